/*
 * Shows log records fetched through a LogVClient in a sortable, single-selection Swing table, and
 * keeps the main window's menus, toolbar and status bar in step with it. prepareData builds the
 * RealDataModel once; that model connects the client through the CIMClient and loads the first
 * rows into cache. prepareData then wraps the model in a LogViewerTableSorter. populate copies
 * each cached LogRecord into theData row by row, re-sorts and notifies registered
 * LogViewListeners. refresh, setFilteredCache and setSelectedFile choose which rows cache holds
 * from two flags: filtering on or off, and the current file or a saved one. Cache indices and
 * theData rows stay aligned, so a selected view row is mapped back through the sorter to its
 * cached record.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.client.CIMClient;
import com.sun.wbem.util.I18N;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * Must have prepareData called before any method that touches table, tableSorter, cache or
 * theData, because those fields stay null until then.
 */
public class LogPanel extends JPanel
{
protected JTable table;
protected SimpleDateFormat timeform;
protected SimpleDateFormat dateform;
protected JScrollPane scroller;
protected String saved_file_name;
/**
 * Row count shown in the status bar; refresh and the file-selection methods reset it to the cache
 * size.
 */
protected int numOfLogs = 0;
public LogVFilter logVFilter;
public LogSettings logsettings;
public LogFileOpen openlogfile;

private LogVClient logVClient = null;
private RealDataModel dataModel;

private CIMClient cc;
private boolean filterOn;
/**
 * True while the client's current log file is shown, false while a saved file named by
 * saved_file_name is shown; refresh uses it to pick the data source.
 */
private boolean Filecurrent = true;
LogViewerTableSorter tableSorter;
DefaultTableCellRenderer renderer;
int sevInt = 0;

/**
 * Model index of the sorted column, 0 (the date column) at start; with ascendSort false, the first
 * sort is descending.
 */
int theSortColumn = 0;
int oldSortColumn = 0;
boolean ascendSort = false;
/**
 * One row per cached LogRecord, in cache order, with one cell per entry of columnNames;
 * getSelectedItem relies on that order to map a model row back to its record.
 */
private Object[][] theData;
/**
 * Vector of LogRecord objects, replaced wholesale by refresh, setFilteredCache and
 * setSelectedFile.
 */
Vector cache;
Vector vColumns = new Vector();

LogRecord logRecord;
LogDetails logDetails = null;
/**
 * Self reference so the anonymous and nested listeners can reach this panel.
 */
LogPanel logPanel = this;

public final static int TABLE_VIEW = 1;
public static final int ASCEND_SORT = 10;
public static final int DESCEND_SORT = 11;
public static final int NO_SORT = 12;
/**
 * Localised column headers; the *_SORT constants below are the same strings, so a sort attribute
 * is simply a column name.
 */
public static String DATE = I18N.loadString("date_col");
public static String SUMMARY = I18N.loadString("summary_col");
public static String SOURCE = I18N.loadString("source_col");
public static String CATEGORY = I18N.loadString("category_col"); 
public static String USER = I18N.loadString("user_col");
public static String COMPUTER = I18N.loadString("computer_col"); 
public static String EVENT = I18N.loadString("event_col");  
 
public static final String DATE_SORT = DATE;
public static final String SUMMARY_SORT = SUMMARY;
public static final String CAT_SORT = CATEGORY;
public static final String USER_SORT = USER;
public static final String COMP_SORT = COMPUTER;
public static final String SOURCE_SORT = SOURCE;
public static final String EVENT_SORT = EVENT;

String[] columnNames = {DATE, SUMMARY, SOURCE, CATEGORY,
                USER,COMPUTER, EVENT};

private Vector listeners = new Vector();

/**
 * Lazily filled class object of DateTimeEntry, used as the key for the table's custom renderer.
 */
static Class dateTimeEntryClass;

/**
 * Listens on the panel itself: a left press there clears the table selection, and popup triggers
 * are ignored.
 */
static class ViewMouseListener extends MouseAdapter 
{
	private final LogPanel owner;
	ViewMouseListener(LogPanel v){owner = v; }

public void mousePressed(MouseEvent e)
{
    
   if (e.isPopupTrigger())
    {
    	LogPanel p = owner.logPanel;
        //NOT IMPLEMENTED POPUP ON THE TABLE PANEL
       return;
    }
    else
    {
    	if (SwingUtilities.isLeftMouseButton(e))
        {
            	owner.table.clearSelection();
              
        }       
    }
        return;
}
public void mouseReleased(MouseEvent e)
{
	if (e.isPopupTrigger())
    {
	//NOT IMPLEMENTED POPUP ON THE TABLE PANEL		
        return;
    }
}
}

/**
 * Listens on the table: a single press enables the properties toolbar button and View menu item 1,
 * and a double press opens the details dialog. A double click delivers a press with count 1 and
 * then one with count 2, so both actions run.
 */
static class TblMouseListener extends MouseAdapter
{
	private final LogPanel owner;
  TblMouseListener(LogPanel l){{owner = l;}}

public void mousePressed(MouseEvent e)
{
    JMenuItem propItem;
    Point p = e.getPoint();
    int selectedRow = owner.table.rowAtPoint(p);
    int selectedCol = owner.table.columnAtPoint(p);
    propItem = LogVMainPanel.instance().getMB().getMenu(1).getItem(1);
    if (e.getClickCount() == 2)
    {
        owner.displayDetails();
    }
    if (e.getClickCount() == 1) 
    {
         LogVMainPanel.instance().getTBar().getPropBtn().setEnabled(true);                     
         propItem.setEnabled(true);
    }               
}   
public void mouseReleased(MouseEvent e)
{            
    if (e.isPopupTrigger()){
    	// Not implemented
    }
    else
    {
    	return;
    }
 }     
}

/**
 * Table cell for the date column: keeps the record's severity for the renderer's icon and
 * preformats the date and time with the panel's formats.
 */
private class DateTimeEntry 
{
String severity = null;
Date date = null;
String datestring = null, timestring=null;
     
public DateTimeEntry(String s, Date d) 
{
    severity = s;
    date = d;
    datestring = dateform.format(d);
    timestring = timeform.format(d);
    

   } 
public String getSeverity() 
{ 
    return severity; 
}
    
public Date get_date() { 
      return date; 
   }
/**
 * Shows the short date, two spaces, then the time, as built in the constructor.
 */
public String toString() 
{
    String datetimestring = new String(datestring+"  "+timestring);
    return datetimestring;
}
} 


/**
 * Uses the locale's short date format and default time format; the casts assume the locale returns
 * SimpleDateFormat instances.
 */
public LogPanel() 
{ 
	logVClient = new LogVClient();

	dateform = (SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT);
        timeform = (SimpleDateFormat)DateFormat.getTimeInstance();
}

public synchronized void addListViewListener(LogViewListener l) 
{
	listeners.addElement(l);
}

/**
 * Turns a missing class into NoClassDefFoundError, so a caller gets an error instead of a checked
 * exception.
 */
static Class classForName(String s) 
{
	try 
        {
            return Class.forName(s);
        } 
       catch (ClassNotFoundException e) 
       {
            throw new NoClassDefFoundError(e.getMessage());
        }
}

/**
 * Opens a LogDetails dialog for the selected record, or does nothing if no row is selected.
 */
public void displayDetails()
{
    logRecord = null;
    long hashCode = 0l;
    int logId = 0;

    if (getSavedFileName() == null)
    {
        String fileName = logVClient.getFileName();
    }
    int selected_row = table.getSelectedRow();
    logRecord = (LogRecord)getSelectedItem();
    if ( logRecord != null)
    {              
        logDetails = new LogDetails( LogVMainPanel.getFrame(),logPanel,logRecord );
        
        // Prev is disabled on the first view row and Next on the last. For example, with 5 rows
        // and row 4 selected, 4+1 == 5, so Next is disabled.
        if (selected_row == 0)
        {
            logDetails.disablePrev();
        }
        else
        {
            logDetails.enablePrev();
        }
        if (selected_row+1 == theData.length)
        {
            logDetails.disableNext();
        }
        else
        {
            logDetails.enableNext();
        }
        logDetails.setLogRecord(logRecord);
        if (logRecord != null)
        {
            logDetails.setDescription( logRecord );
            logDetails.setData( logRecord );
        }
        else
        {
            System.out.println("LOGREC WAS NULL");
        }
            
        
        logDetails.invalidate();
        logDetails.validate();
        
        logDetails.setVisible( true );
    } 
}

/**
 * Fills the settings dialog from the client's current values. The syslog button is selected for
 * "on" and cleared for "off"; any other switch value leaves it unchanged.
 */
public void displaySettings(LogSettings l)
{

    l.numFilesField.setValue(0);
    l.numFilesField.setValue(logVClient.getLogFilesNum());
    l.fileSizeField.setValue(0);
    l.fileSizeField.setValue(logVClient.getSizeLogFile());
    l.fileTextf.setText("");
    l.fileTextf.setText(logVClient.getPathLogFile());
    if ( logVClient.getSwitch().compareTo("on") == 0)
    {
        l.sysLogBtn.setSelected(true);
    }
    else if (logVClient.getSwitch().compareTo("off") == 0)
    {
        l.sysLogBtn.setSelected(false);
    }

}
/**
 * Sends one LogViewEvent describing the current view type, sort order, sort column name and
 * available column names to each listener, in the order they were added.
 */
public void fireSortChanged()
{
    LogViewEvent event = new LogViewEvent(this, 0, getViewType(),
                         getSortOrder(), getSortAttribute(), getAvailableSortAttributes());
    for (int i = 0; i < listeners.size(); i++)
        ((LogViewListener)listeners.elementAt(i)).sortChanged(event);
}

public Vector getAvailableSortAttributes()
{
	return vColumns;
}

private boolean getFilterState()
{
	return filterOn;
}

protected String[] getLogFiles() 
{
	 return logVClient.getListOfFiles();
}

public LogVClient getLogVClient()
{
    return logVClient;
}


public int getNumSelections() 
{
	return table.getSelectedRowCount();
}

protected String getSavedFileName()
{
    return saved_file_name;
}
/**
 * Takes the first selected view row, converts it to a model row through the sorter, and returns
 * the LogRecord at that index of cache; returns null with no selection.
 */
public Object getSelectedItem() 
{
        Object mgdObjRef = null;

        int rows[] = table.getSelectedRows();

        if ( rows.length == 0 ) {
            return null;
        }
        else {
            int row = rows[0];
            int modelRow = tableSorter.convertRowIndexToModel( row );
            //there is only one for now
            mgdObjRef = cache.elementAt( modelRow );
        }
        return mgdObjRef;
        
}

public String getSev(LogRecord l)
{
    Object rec = null;

    return l.getSeverityString();
}

public int getSevInt(LogRecord l)
{
    int s = 0;
    return l.getSeverity();
}
/**
 * Because header reordering is switched off in prepareData, the view column at theSortColumn is
 * the model column of that index.
 */
public String getSortAttribute() 
{
	return (String) table.getColumnModel().getColumn(theSortColumn).getIdentifier();
}

/**
 * Returns only ASCEND_SORT or DESCEND_SORT; NO_SORT is never reported.
 */
protected int getSortOrder()
{
    if (ascendSort == true)
        return ASCEND_SORT;
    else 
        return DESCEND_SORT;
}

public JTable getTable()
{
    return table;
}

protected int getViewType() 
{
	return TABLE_VIEW;
}

public String get_file_name() 
{
	String name="";
	name = logVClient.getFileName();
	return name;
}

/**
 * Asks the client for its own row count, which can differ from numOfLogs while a filter or saved
 * file is shown.
 */
public int get_num_logs() 
{
    int val = 0;
    val = logVClient.getRowCount();
    return val;
}

private boolean  isFileCurrent()
{
	return Filecurrent;
}

/**
 * Rebuilds theData from cache and must run after any change to cache for the table to show it.
 * Each record is stored in logRecord before addLOGRows, which reads the severity from that field.
 * The sorter is then told the whole model changed, the last sort column and direction are applied
 * again, listeners are notified, and the status bar gets numOfLogs.
 */
public void  populate() 
{
    theData = new Object[cache.size()][dataModel.getMaxColumnCount()];
    for( int j = 0; j < cache.size(); j++ )
    {
        logRecord = (LogRecord)cache.elementAt(j);
        dataModel.addLOGRows(j, logRecord);
    }
    tableSorter.tableChanged( new TableModelEvent( dataModel ) );
    tableSorter.sortByColumn(theSortColumn, ascendSort);
    fireSortChanged();
    setStatusPanel();
}

/**
 * Builds the model, sorter, table and listeners only on the first call; later calls return at
 * once. The table has no rows until populate runs.
 */
public void prepareData()
{

    if (dataModel != null)
        return;

    // Creating the model also initialises the client, loads the current file's rows into cache and
    // resets Filecurrent to true and filterOn to false.
    dataModel = new RealDataModel(this);

     if (Filecurrent == true)
    {
        numOfLogs = logVClient.getRowCount();
    }
    else
    {
        String name = getSavedFileName();
        numOfLogs = logVClient.getRowCount(name);
    }

    Object[] rowHeaders = null;

    logPanel.addMouseListener( new ViewMouseListener(this) );

    tableSorter = new LogViewerTableSorter(dataModel);
    table = new JTable( tableSorter );

    // Order matches columnNames, so getAvailableSortAttributes lists the columns by model index.
    vColumns.addElement(new String(DATE));
    vColumns.addElement(new String(SUMMARY));
    vColumns.addElement(new String(SOURCE));
    vColumns.addElement(new String(CATEGORY));
    vColumns.addElement(new String(USER));
    vColumns.addElement(new String(COMPUTER));
    vColumns.addElement(new String(EVENT));

   table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

    // Registers SeverityRenderer for the DateTimeEntry class, so JTable uses it for any column
    // whose class is DateTimeEntry, which is the date column, as RealDataModel.getColumnClass
    // shows.
    table.setDefaultRenderer(dateTimeEntryClass != null ? dateTimeEntryClass
                                                  : (dateTimeEntryClass = classForName("com.sun.wbem.apps.logviewer.LogPanel$DateTimeEntry")),
                                                  new SeverityRenderer(this));
   
    table.setRowSelectionAllowed(true);
    table.setColumnSelectionAllowed(false);
    ListSelectionModel rowSM = table.getSelectionModel();
    rowSM.addListSelectionListener
      (new ListSelectionListener()
	{
	  public void valueChanged(ListSelectionEvent e)
          {
            ListSelectionModel m = (ListSelectionModel) e.getSource();
            // Only an empty selection changes state here, disabling this panel; a new selection
            // does not re-enable it.
            if(m.isSelectionEmpty())
            {
              LogPanel.this.setEnabled(false);
            }
          }
         });
    table.addMouseListener(new TblMouseListener(this));  
    JTableHeader header = table.getTableHeader();
    // Keeps view and model column indices equal, which getSortAttribute and the header listener
    // depend on.
    header.setReorderingAllowed(false);
    // sorts on a single click on a column header; clicking the sorted column again reverses the order
    header.addMouseListener(
        new MouseAdapter() {
        	// Set on press and cleared on exit, so a click sorts only when the press began on the
        	// header and the pointer stayed there.
        	boolean needSort=false;
             public void mouseClicked(MouseEvent e) 
             {
                if (needSort==false) return;
                needSort=false;

                TableColumnModel colModel = table.getColumnModel();
                int index = colModel.getColumnIndexAtX(e.getX());
                // A click past the last column gives -1, which convertColumnIndexToModel passes
                // through unchanged, so the check below skips it.
                int actualIndex = table.convertColumnIndexToModel( index );

                if (e.getClickCount()== 1 && actualIndex != -1)
                {
                     oldSortColumn = theSortColumn;
                     theSortColumn = actualIndex;

                     // Clicking the sorted column again flips the direction, while a new column
                     // always starts ascending. For example, with column 0 descending, a click on
                     // column 0 sorts it ascending, and a click on column 2 sorts column 2
                     // ascending.
                     if (theSortColumn == oldSortColumn)
                     {
                         ascendSort = !(ascendSort);
                     }
                     else
                     {
                          ascendSort = true;
                     }

                     tableSorter.sortByColumn( theSortColumn, ascendSort );
                     fireSortChanged();
                 }
              }

                public void mouseExited(MouseEvent e) 
                {
                	needSort = false;
                }
                
                public void mousePressed(MouseEvent e) 
                {
                	needSort = true;
                }
              }
        );

       
        scroller = new JScrollPane(table);
        setLayout( new BorderLayout() );
        add( "Center", scroller );
        setBackground( Color.white);
}            
/**
 * Draws the date cell with a severity icon beside the formatted date and time.
 */
private static class SeverityRenderer extends DefaultTableCellRenderer
{
	private final LogPanel owner;
    ImageIcon warningIcon;
    ImageIcon errorIcon;
    ImageIcon infoIcon;

    public SeverityRenderer(LogPanel l) 
    {
    	owner = l;
        warningIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("WarnGif"),"Warning");
        errorIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("ErrorGif"),"Error");
        infoIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("LogInfoGif"),"Information");
    }
/**
 * Maps "WARNING", "ERROR" and "INFO" to their icons; any other severity string gets the error
 * icon. A null severity throws here.
 */
public void setIcon(String sev)
{
    if (sev.equals("WARNING"))
    {
        setIcon(warningIcon);
    }
    else if ( sev.equals("ERROR"))
    {
        setIcon(errorIcon);
    }
    else if ( sev.equals("INFO"))
    {
        setIcon(infoIcon);
    }
    else
    {
        setIcon(errorIcon);
    }
}



/**
 * Only DateTimeEntry values get text and an icon; null and other types render as empty text and
 * keep the last icon set.
 */
protected void setValue(Object value) {
        if (value == null) {
            setText("");
        } else if (value instanceof DateTimeEntry) {
            setText(((DateTimeEntry)value).toString());
            setIcon(((DateTimeEntry)value).getSeverity());
        } else {
            setText("");
        }
    }
}  

/**
 * Reloads cache from one of four sources chosen by filterOn and Filecurrent: the filtered current
 * file (empty file name), the filtered saved file, all rows of the current file, or all rows of
 * the saved file. It then repopulates the table and sets the content label to the file shown.
 */
public void refresh()
{
    if (cache.size() > 0)
        cache.removeAllElements();

    String fname = logVClient.getFileName();
    String name = getSavedFileName();
    


  
    if ( getFilterState()  && isFileCurrent() )
    {
		cache = logVClient.getFilteredRowHeaders("",
                        logVFilter);
                LogVMainPanel.instance().setContents(fname);
    }
    else if (getFilterState() && !isFileCurrent() )  
    {
			cache = logVClient.getFilteredRowHeaders(name,
                        logVFilter); 
			LogVMainPanel.instance().setContents(name);
    } 
    else if ( !getFilterState() && isFileCurrent() )
    {
        cache = logVClient.getRowHeaders();
        LogVMainPanel.instance().setContents(fname);
        LogVMainPanel.instance().invalidate();
        LogVMainPanel.instance().validate();
        LogVMainPanel.instance().repaint();
    }
     else if ( !getFilterState() && !isFileCurrent() )
    {
        cache = logVClient.getSelectedFileHeaders(name);
        LogVMainPanel.instance().setContents(name);
        LogVMainPanel.instance().getContentBar().invalidate();
        LogVMainPanel.instance().getContentBar().validate();
        LogVMainPanel.instance().getContentBar().repaint();
        LogVMainPanel.instance().invalidate();
        LogVMainPanel.instance().validate();
        LogVMainPanel.instance().repaint();  
    } 
    // Counted before populate so the status bar shows the new count.
    numOfLogs = cache.size();
    populate();  
    LogVMainPanel.instance().getTBar().invalidate();
    LogVMainPanel.instance().getTBar().validate();
    LogVMainPanel.instance().getTBar().repaint();
    LogVMainPanel.instance().invalidate();
    LogVMainPanel.instance().validate();
    LogVMainPanel.instance().repaint(); 
        
    AbstractButton filter = LogVMainPanel.instance().getTBar().getFilterBtn();
    AbstractButton refresh = LogVMainPanel.instance().getTBar().getRefreshBtn();
    AbstractButton property = LogVMainPanel.instance().getTBar().getPropBtn();

    JMenu fileMenu = LogVMainPanel.instance().getMB().getMenu(0);
    JMenu viewMenu = LogVMainPanel.instance().getMB().getMenu(1);
    JMenuItem openFileItem = fileMenu.getItem(5);
    JMenuItem refreshItem = fileMenu.getItem(4);
    JMenuItem sortItem = viewMenu.getItem(1);
    
    // Only while the current file is shown are refresh, sort, properties and filter re-enabled;
    // when a saved file is shown their state is left as setSelectedFile set it.
    if (isFileCurrent())
    {
        refreshItem.setEnabled(true);
        sortItem.setEnabled(true);
        property.setEnabled(true);
        filter.setEnabled(true);
        refresh.setEnabled(true);
        
    }
  }
    
/**
 * Empties cache and repopulates, which leaves the table with no rows.
 */
public void  refresh(String fname) 
{
	if (cache.size() > 0)
		cache.removeAllElements();
            populate();   
            fname = logVClient.getFileName();
            
}    

private void saveSelectedFileName(String name)
{
    saved_file_name = name;
}

/**
 * Checks the row one past the target before moving. For example, with 5 rows and row 3 selected,
 * 3+2 == 5, so the move reaches the last row and Next is disabled. In single-selection mode,
 * adding an interval replaces the selection, so only the new row stays selected.
 */
public void selectNextDown()
{
    if ((table.getSelectedRow() + 2) == theData.length)
    {
        logDetails.disableNext();
    }
    else
    {
        logDetails.enableNext();
    }
    table.addRowSelectionInterval(table.getSelectedRow()+1,
        (table.getSelectedRow()+1));
    table.requestFocus();
    setDetailWindow();
}
/**
 * Selected row 1 means the move lands on row 0, so Prev is disabled before the selection moves up.
 */
public void selectNextUp()
{
    if (table.getSelectedRow() == 1)
    {
        logDetails.disablePrev();
    }
    else
    {
        logDetails.enablePrev();
    }
    table.addRowSelectionInterval(table.getSelectedRow()-1,
        (table.getSelectedRow()-1));
    table.requestFocus();
    setDetailWindow();
}

/**
 * Loads the selected record into the details dialog opened by displayDetails; does nothing if no
 * dialog has been opened yet.
 */
public void setDetailWindow()
{
    String fname = logVClient.getFileName(); 
    logRecord = null;
    long hashCode = 0l;
    int logId = 0;
    

    logRecord = (LogRecord)getSelectedItem();
    if (logDetails != null)
    {

        logDetails.setLogRecord( logRecord );
        hashCode = logRecord.getHashCode();
        logId = (int)hashCode;

        logDetails.setDescription( logRecord );
        logDetails.setData( logRecord );

    }
}

private void setFileState(boolean state)
{
    Filecurrent = state;
}

private void setFilterState(boolean v)
{
	filterOn = v; 
}
/**
 * Replaces cache with rows that pass logVFilter, from the current file or the saved one, and turns
 * filtering on so later refresh calls keep it. Table contents change only after populate.
 */
public void setFilteredCache()
{
	if (cache.size() > 0)
        cache.removeAllElements();
    if (isFileCurrent())
    {
		cache = logVClient.getFilteredRowHeaders("",
                                            logVFilter);
		numOfLogs = cache.size();
    }
    else
    {
		String name = getSavedFileName();
		cache = logVClient.getFilteredRowHeaders(name,
							logVFilter);
		numOfLogs = cache.size();
    }

    filterOn = true;
}

/**
 * Loads all rows of the named file into cache and remembers the name for refresh and filtering. If
 * the name equals the client's current file, Filecurrent becomes true, refresh is enabled and Open
 * is disabled. Otherwise refresh and properties are disabled and Open is enabled. The table is not
 * repopulated here.
 */
public void setSelectedFile(String name)
{
    AbstractButton filter = LogVMainPanel.instance().getTBar().getFilterBtn();
    AbstractButton refresh = LogVMainPanel.instance().getTBar().getRefreshBtn();
    AbstractButton property = LogVMainPanel.instance().getTBar().getPropBtn();
    if (cache.size() > 0)
       cache.removeAllElements();
    cache = logVClient.getSelectedFileHeaders(name);
    saveSelectedFileName(name);
    numOfLogs = cache.size();

    if (name.compareTo(logVClient.getFileName()) == 0)
    {
        Filecurrent = true;
        JMenu fileMenu = LogVMainPanel.instance().getMB().getMenu(0); 
        JMenu viewMenu = LogVMainPanel.instance().getMB().getMenu(1);
        JMenuItem openFileItem = fileMenu.getItem(5);
        JMenuItem refreshItem = fileMenu.getItem(4);
        openFileItem.setEnabled(false);
        refreshItem.setEnabled(true);
        JMenuItem propItem = viewMenu.getItem(3);
        JMenuItem sortItem = viewMenu.getItem(1);
        sortItem.setEnabled(true);
        propItem.setEnabled(false);
        property.setEnabled(true);
        filter.setEnabled(true);
        refresh.setEnabled(true);
        
    }
    else
    {
        Filecurrent = false;
        JMenu fileMenu = LogVMainPanel.instance().getMB().getMenu(0);
        JMenu viewMenu = LogVMainPanel.instance().getMB().getMenu(1);
        JMenuItem openFileItem = fileMenu.getItem(5);
        JMenuItem refreshItem = fileMenu.getItem(4);
        JMenuItem propItem = viewMenu.getItem(3);
        JMenuItem sortItem = viewMenu.getItem(1);
        openFileItem.setEnabled(true);
        refreshItem.setEnabled(false);
        sortItem.setEnabled(true);
        propItem.setEnabled(false);
        property.setEnabled(false);
        filter.setEnabled(true);
        refresh.setEnabled(false);
    }

}

/**
 * Sends the settings dialog's values to the client; without a dialog nothing is sent.
 */
public void setSettings()
{
	if (logsettings != null)
                logVClient.setProps(logsettings);
}

public void setStatusPanel()
{
    LogVMainPanel.instance().setStatusBar(numOfLogs);
}
public void sortAscending()
{
    ascendSort = true;
    tableSorter.sortByColumn(theSortColumn, ascendSort);
    fireSortChanged();
}

/**
 * An unknown column name makes getColumnIndex throw, and the sort is then left unchanged.
 * Listeners are notified in both cases.
 */
public void sortByAttribute(String tagname) 
{
    try{
		theSortColumn = table.getColumnModel().getColumnIndex( tagname );
		tableSorter.sortByColumn(theSortColumn, ascendSort);
		fireSortChanged();
    }
    catch(Exception e){
        fireSortChanged();
    }
}

public void sortDescending()
{
    
    ascendSort = false;
    tableSorter.sortByColumn(theSortColumn, ascendSort);
    fireSortChanged();
}

//***********************INNER CLASS*****************************/

static class RealDataModel extends AbstractTableViewModel
{
    private final LogPanel owner;

    /**
     * Connects the owner's client through the application's CIMClient and loads the current file's
     * row headers, so the panel starts unfiltered on the current file. theData starts with zero
     * rows.
     */
    public RealDataModel(LogPanel l)
    {
    	owner = l;

        owner.cc = LogViewer.main_instance().getCIMClient();
        
        owner.logVClient.initialize(owner.cc);
        owner.cache = owner.logVClient.getRowHeaders();
        owner.Filecurrent = true;
        owner.filterOn = false;
        owner.theData = new Object[0][getMaxColumnCount()];
        
   }

  

    /**
     * Writes one row of theData at index id, locating each cell by column name rather than a fixed
     * position. theData must already have at least id+1 rows.
     */
    public void addLOGRows(int id, LogRecord l)
    {
    int col_idx = getColumnModelIndex(DATE);
    // Severity comes from owner.logRecord, which populate has just set to the same record as l.
    DateTimeEntry dtField = owner.new DateTimeEntry(owner.getSev(owner.logRecord), l.getDate());
    owner.theData[id][col_idx] = dtField;
        
    col_idx = getColumnModelIndex(USER);
    owner.theData[id][col_idx] = l.getUserName();

    col_idx = getColumnModelIndex(SUMMARY);
    owner.theData[id][col_idx] = l.getSummaryMesg( false );

    col_idx = getColumnModelIndex(SOURCE);
    owner.theData[id][col_idx] = l.getAppName();

    col_idx = getColumnModelIndex(CATEGORY);
    owner.theData[id][col_idx] = l.getCategoryString();

    col_idx = getColumnModelIndex(COMPUTER);
    owner.theData[id][col_idx] = l.getClientHostName();

    col_idx = getColumnModelIndex(EVENT);
    owner.theData[id][col_idx] = l.getEventId();
        
    }
        
    /**
     * The class of the first row's cell decides the column class. That gives DateTimeEntry for the
     * date column, which selects SeverityRenderer. With no rows, no class can be read.
     */
    public Class getColumnClass( int c ){
       
        try {
            return owner.theData[0][c].getClass();
        }
        catch ( NullPointerException npe ){
            System.out.println("column index = " + c);
            if ( owner.theData == null ) System.out.println("The data is null");
            if ( owner.theData[0] == null ) System.out.println("The data row value is null");
            if ( owner.theData[0][c] == null ) System.out.println("The data column value is null");
            throw npe;
        }
    }

    /**
     * Equals the length of columnNames, the seven column headers.
     */
    public int getColumnCount(){ return 7; }
        
        
    /**
     * Linear search through columnNames; for example, USER gives 4, and a name not in the list
     * gives -1.
     */
    public int getColumnModelIndex( String item ){
         for(int i=0;i<getMaxColumnCount();++i)
            if( item.compareTo(owner.columnNames[i] ) == 0 )return i;
         return -1;
    }

    public String getColumnName( int c ){
         return owner.columnNames[c];
    }

    /**
     * Accepts only the date column and throws for any other; returns the raw Date so sorting
     * compares dates instead of formatted text.
     */
    public Object getDateValueAt(int row, int column) throws Exception{
        if( column != getColumnModelIndex( DATE ) ) throw new Exception();
        try{
           return ((DateTimeEntry)owner.theData[row][column]).get_date();
        }
        catch(Exception e){ throw e; }
    }

    public int getMaxColumnCount(){ return owner.columnNames.length; }
    public int getRowCount(){ return owner.theData.length; }
    /**
     * Returns null with no rows instead of indexing into an empty array.
     */
    public Object getValueAt( int r, int c){
	return (owner.theData.length == 0)?null:owner.theData[r][c];
    }  
}
}
