package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Component;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelEvent;
import javax.swing.plaf.TableUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VTable extends JTable 
    implements PropertyChangeListener, 
	       VConsoleActionListener, 
	       VDisplayModel {

    /**
     * This field hides JTable's own dataModel field. super.setModel still sets the inherited
     * field, and this one holds the same object typed as VDataModel.
     */
    protected VDataModel          dataModel          = null;           // table data model
    protected VConsoleProperties  properties         = null;           // console properties
    protected Vector              listeners          = null;           // listeners of this events
    protected VStyledTableCellRenderer renderer      = null;           // renderer used for the column
    protected VStyledTableHeaderRenderer headerRenderer = null;           // renderer used for the column header
    protected VTableListener        tableListener    = null;           // local table listener, handles mouse events and such
    protected VTableUI              tableUI          = null;           // local UI object, handles painting and such
    protected String                tableID          = null;           // selection flag passed to the UI and renderer
    protected int                   largeRowHeight   = 75;             // this is the large h-view row height
    protected VTableSorter          sorter           = null;           // column sorting module
    protected String                tableState       = null;           // current icon style (large/list/details...)
	protected boolean[][]           gridSelection    = null;           // the selections preserved for a grid model
    protected int                   recentRow        = -1;             // used for anchor
    protected int                   recentCol        = -1;             // used for anchor

    //**************************************************   
    // Constructors
    //**************************************************    
    
    public VTable() {}

    public VTable(int numRows, int numColumns) {}

    public VTable(VDataModel dm) 
    {
    }

    public VTable(VDataModel dm, TableColumnModel tcm) {
    }

    public VTable(VDataModel dm, TableColumnModel tcm, ListSelectionModel lsm) {
    }

    public VTable(Vector rowData, Vector columnNames) {
    }

    public VTable(Object[][] rowData, Object[][] columnNames) {
    }

    //**************************************************   
    // Public Accessors
    //**************************************************  

    /**
     * Adds <b>VConsoleActionListener</b> that will receive VConsoleEvent 
     * when the state changes.
     *
     * @param l                 the VConsoleActionListener
     *@see VConsoleEvent 
     */
    public void addConsoleActionListener(VConsoleActionListener l) {
	// The list is created on first use. Adding the same listener twice makes it receive each event
	// twice.
	if (listeners==null) {listeners=new Vector();}
	listeners.addElement(l);
    }

    /**
     *  Add a knew selected node to the list and notify listeners.
     */

    public void addSelectedNode(VScopeNode node)
    {
	try {
	    if (node==null) {return;}
	    int cc = getColumnCount();
	    int index,row,col;
	    // In details view each row holds one node, so a flat index is the row itself. Otherwise
	    // index/cc and index%cc give the cell, so index 9 with 4 columns is (2,1).
	    if (tableState.equals("details")) {cc=1;}
	    VScopeNode parent = (VScopeNode)node.getParent();
	    index          = parent.getIndex(node);
	    VScopeNode nav = getSelectedNavigationNode();
	    // Children of the navigation node's internal root come after the navigation node's own
	    // children. If the navigation node has 5 children, internal-root child 2 maps to flat
	    // index 7.
	    if (nav != null) {
		if (parent == nav.getInternalRoot()) {
		    index+=getSelectedNavigationNode().getChildCount();
		}
	    }
	    row = index/cc;
	    col = index%cc;
	    gridSelection[row][col]=true;
	    notifyOfSelection();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Adds the cells from index0 to index1 to the selection. Indexes are
     * mapped to grid coordinates by the column count.
     */

    public void addSelectionInterval(int index0, int index1)
    {
	try {
	    int t;

	    if (index1 < index0) {
		t=index0;index0=index1;index1=t;
	    }
	    int cc = getColumnCount();
	    int x,row,col;

	    // As in the other index methods, a details view maps indexes to rows. index0 and index1
	    // are inclusive and may be given in either order.
	    if (tableState.equals("details")) {cc=1;}
	    for(x=index0; x<=index1;x++) {
		row = x/cc;
		col = x%cc;
		gridSelection[row][col]= true;
	    }
	    notifyOfSelection();
	}
	catch (Exception e) {
	    e.printStackTrace();

	}
    }
    
    /**
     * This routine is invoked when the child is opened.
     * The passed in parameters are the row and column of the item.
     */

    public void childOpened(int row, int column)
    {
	Object o = getValueAt(row, column);
	try {
	    if (o instanceof VScopeNode) {
		VScopeNode node = (VScopeNode)o;
		VScopeNode parent = getSelectedNavigationNode();
		// A direct child of the navigation node is navigated to. Any other node opens its result
		// pane, or else its properties pane, in a new frame. A leaf with neither pane is reported
		// as opened. Exceptions here are discarded.
		if (node.getParent() == parent) {
		    VConsoleEvent vce = new VConsoleEvent(this, 
							  "vconsole.scopeselected", 
							  o);
		    notifyListeners(vce);
		} else {
		    if (node.getResultPane() != null) {
			VFrame f = new VFrame();
			f.setComponent(node.getResultPane());
			f.showCenter(null);
		    } else if (node.getPropsPane() != null) {
			VFrame f = new VFrame();
			f.setComponent(node.getPropsPane());
			f.showCenter(null);
		    } else if (node.getChildCount() > 0) {
			System.err.println("Not Yet Implemented: Future will " +
					   "launch new window with " + 
					   node.getText() + " as the root.");
		    } else {
			VConsoleEvent vce = new VConsoleEvent(this, 
							      "vconsole.scopechildopened", 
							      node);
			notifyListeners(vce);
		    }
		}
	    }
	} catch (Exception e) {
	}
    }

    /**
     * Clear the entire grid model.
     */

    public void clearGridModel()
    {
	try {
	    int x,y;

	    for(x=0;x<getRowCount();x++) {
		for(y=0;y<getColumnCount();y++) {
		    gridSelection[x][y]=false;
		}
	    }
	} catch (Exception e) { 
	}
	// -1 means no anchor, so the next drag starts without a previous cell.
	recentRow=-1;recentCol=-1;
    }

    /**
     * Clears the selection and notifies listeners.
     */

    public void clearSelection()
    {
	initSelectionModel();
	notifyOfSelection();
    }
    //**************************************************
    // VConsoleActionListener
    //**************************************************
    
    /**
     * Invoked when an action has occurred.
     *
     * @param   e                the <b>VConsoleEvent</b>
     */
    public void consoleAction(VConsoleEvent e) {
	String eventID = e.getID();
        if (eventID.equals("vconsole.selectall")) {
	    selectAll();		
        } else if (eventID.equals("vconsole.deselectall")) {
	    clearSelection();
        } else if ((eventID.equals("vconsole.scopeselected")) && 
		   (properties != null)) {
	    // On a new scope selection, select-all is enabled only if the new scope has nodes.
	    if (getNodeCount() == 0) {
		properties.setProperty("vconsole.selectallenabled","false");
	    } else {
		properties.setProperty("vconsole.selectallenabled","true");
	    }
	}	
    }
    
    /**
     * The position of a node in this view: the navigation node's children come first, then the
     * children of its internal root. -1 for a node not shown.
     */
    public int getIndexForViewNode(VScopeNode node) {
	VScopeNode nav = getSelectedNavigationNode();
	if (nav == null || node == null) {return -1;}
	VScopeNode parent = (VScopeNode)node.getParent();
	if (parent == nav) {return nav.getIndex(node);}
	if (parent != null && parent == nav.getInternalRoot()) {
	    return nav.getChildCount() + parent.getIndex(node);
	}
	return -1;
    }

    /**
     * The node shown at the given position of this view, or null.
     */
    protected VScopeNode getViewNode(int index) {
	VScopeNode nav = getSelectedNavigationNode();
	if (nav == null || index < 0 || index >= getNodeCount()) {return null;}
	if (index < nav.getChildCount()) {return (VScopeNode)nav.getChildAt(index);}
	return (VScopeNode)nav.getInternalRoot().getChildAt(index - nav.getChildCount());
    }

    public VScopeNode getNextViewNode(VScopeNode node) {
	int index = getIndexForViewNode(node);
	return (index < 0) ? null : getViewNode(index + 1);
    }

    public VScopeNode getPreviousViewNode(VScopeNode node) {
	return getViewNode(getIndexForViewNode(node) - 1);
    }

    public int getNodeCount() {
	VScopeNode node = getSelectedNavigationNode();
	if (node == null) {return 0;}
	// The count includes the navigation node's children plus the children of its internal root, if
	// it has one.
	int count = node.getChildCount();
	if (node.getInternalRoot() != null) {
	    count += node.getInternalRoot().getChildCount();
	}
	return count;
    }
    /**
     * Returns an array of the selected indices.
     */

    public int[] getSelectedIndexes()
    {
	try {
	    int cc = getColumnCount();
	    int x,y,i,trueIndex;

	    if (tableState.equals("details")) {cc=1;}
	    Vector sel = new Vector();
	    for(x=0;x<gridSelection.length;x++) {
		for(y=0;y<gridSelection[0].length && y<cc;y++) {
		    if (gridSelection[x][y]) {
			// The flat index is row*cc+col. Cells without a value are left out, so selected cells
			// with no node never produce an index.
			trueIndex = (x*cc)+y;
			if (getValueAt(x,y)!=null) {sel.addElement(new Integer(trueIndex));}
		    }
		}
	    }
	    int [] selections = new int[sel.size()];
	    for(x=0;x<sel.size();x++) {
		selections[x]=((Integer)sel.elementAt(x)).intValue();
	    }
	    return selections;
	} catch(Exception e) {
	    e.printStackTrace();

	}
	return new int[0];
    }

    /**
     * Returns the VScopeNode of this view/model.
     */

    public VScopeNode getSelectedNavigationNode()
    {
	if (dataModel!=null) {
	    return dataModel.getSelectedNavigationNode();
	} else {
	    return null;
	}
    }    

    public Vector getSelectedNodes() 
    {
	try {
	    Vector sel = new Vector();
	    int x,y;
	    int cc = getColumnCount();

	    if (tableState.equals("details")) {cc=1;}
	    for(x=0;x<gridSelection.length;x++) {
		for(y=0;y<cc;y++) {
		    if (gridSelection[x][y]) {
			sel.addElement(getValueAt(x,y));
		    }
		}
	    }
	    return sel;
	}
	catch (Exception e) {
	    e.printStackTrace();
	    return null;
	}
    }

    /** 
     * Get the selection Mode.
     */

    public int getSelectionMode()
    {
	return getSelectionModel().getSelectionMode();
    }

    //**************************************************
    // Protected Methods
    //**************************************************

    /**
     * This routine initializes all the columns of the view to have the same renderers.
     */

    protected void initColumns()
    {
	TableColumnModel m = getColumnModel();
	int x,pw;
 
	if (m != null) {
	    for(x=0;x<m.getColumnCount(); x++) {
		try {
		    TableColumn t1 = m.getColumn(x);
		    t1.setCellRenderer(renderer);
		    pw = dataModel.getColumnWidth(x);
		    // -1 from the data model means the column keeps its default width.
		    if (pw != -1) {t1.setPreferredWidth(pw);}
		    t1.setHeaderRenderer(headerRenderer);
		}
		catch (Exception e) {};
	      } 
	}
    }

    /**
     * this routine initializes the header for the view
     */

    public void initHeader()
    {
	// The column header is shown only in details view.
	if ((tableState != null) && (!tableState.equals("details"))) {
	    try {
		// The table is expected to sit in a viewport inside a JScrollPane, so the scroll pane is
		// its grandparent. Any other parent chain is ignored.
		JScrollPane sp = (JScrollPane) getParent().getParent();
		sp.setColumnHeaderView(null);
	    } catch (Exception e) {}
	}
    }

    /**
     * This routine initializes the selection model
     */

    protected void initSelectionModel()
    {
	// The grid is sized to the current row and column counts. Any previous selection and the
	// anchor are discarded.
	gridSelection=new boolean[getRowCount()][getColumnCount()];
	clearGridModel();
    }

    /**
     * This routine fills the store with -1
     */

    protected void initStore(int [] store)
    {
	int x;

	// A null store is left untouched. Otherwise -1 marks a slot with no saved index.
	if (store==null) {return;}
	for(x=0;x<store.length;x++) {
	    store[x]=-1;
	}
    }

    /**
     * Initialize the table and associated components
     */
    protected void initTable()
    {
	// The tableID string is handed to both the UI and the cell renderer, so they share the same
	// selection flag.
	tableID = "VTable." + "ITEM";
	tableUI = new VTableUI();
	tableUI.setSelectedFlag(tableID);
	tableUI.setProperties(properties);
	setUI(tableUI);
	setOpaque(false);
	setCellSelectionEnabled(true);
	setShowGrid(false);
	setBorder(new EmptyBorder(0,0,0,0));
	getTableHeader().setReorderingAllowed(false);
	getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	getColumnModel().getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// Assumes the icon style property is set whenever properties is non-null.
	if ((properties!=null) && (properties.getProperty("vconsole.iconstyle").equals("large"))) {
	    setRowHeight(largeRowHeight);
	} else {
	    setRowHeight(20);
	}
	renderer = new VStyledTableCellRenderer();
	renderer.setSelectedFlag(tableID);
	renderer.setProperties(properties);
	renderer.setHorizontalAlignment(SwingUtilities.LEFT);
	headerRenderer = new VStyledTableHeaderRenderer();
	headerRenderer.setHorizontalAlignment(SwingUtilities.LEFT);
	// initColumns installs renderer and headerRenderer, so both must be built first.
	// initSelectionModel sizes the grid from the model's current row and column counts.
	initColumns();
	initSelectionModel();
    }

    /**
     * Returns true if the specified cell is selected. With cell selection
     * enabled the grid model is consulted, otherwise the row and column
     * selection.
     */
    public boolean isGridCellSelected(int row, int column) {
        if (cellSelectionEnabled)
	{
	    try {
		// An index outside the grid, or a grid that has not been allocated yet, reads as
		// unselected.
		return gridSelection[row][column];
	    } catch (Exception e) {return false;}
        } 
	else 
	{
	    return (getRowSelectionAllowed() && isRowSelected(row)) ||
	      (getColumnSelectionAllowed() && isColumnSelected(column));
        }
    }
    
    /**
     * Returns true if the given index is selected.
     *  
     */

    public boolean isSelectedIndex(int index)
    {
	try {
	    int cc = getColumnCount();
	    int row,col;

	    if (tableState.equals("details")) {cc=1;}
	    row = index/cc;
	    col = index%cc;
	    return gridSelection[row][col];
	} catch (Exception e) { 
	    e.printStackTrace();
	}
	return false;
    }
    
    /**
      * Returns true if nothing is selected.
     */

    public boolean isSelectionEmpty()
    {
	int x,y;

	for(x=0;x<gridSelection.length;x++) {
	    for(y=0;y<gridSelection[0].length;y++) {
		if (gridSelection[x][y]) {
		    return false;
		}
	    }
	}
	return true;
    }

    /**
     * This method is responsible for notifying all the VConsoleActionListeners
     * of particular VConsoleEvents.
     */

    protected void notifyListeners(VConsoleEvent e)
    {
	if (listeners==null) {return;}
	int x;
	// Listeners are notified in the order they were added. The size is read again on each pass, so
	// a listener added during dispatch is also notified.
	for(x=0;x<listeners.size();x++) {
	    ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
	}
    }

    /**
     * Build the payload and notify of selection
     */
    protected void notifyOfSelection()
    {
	int x,y;

	try {
	    // The payload holds only cells whose value is a VScopeNode.
	    Vector payload = new Vector();
	    for(x=0;x<getRowCount();x++) {
		for(y=0;y<getColumnCount();y++) {
		    if (gridSelection[x][y]) {
			Object o = getValueAt(x,y);
			if (o instanceof VScopeNode) {
			    payload.addElement(o);
			}
		    }
		}
	    }
	    if (properties != null) {
		if (payload.size() > 0) {
		    properties.setProperty("vconsole.deselectallenabled","true");
		    // Select-all is disabled only when every node counted by getNodeCount is selected.
		    // With nothing selected it stays enabled and deselect-all is disabled.
		    if (payload.size() == getNodeCount()) {
			properties.setProperty("vconsole.selectallenabled","false");
		    } else  {
			properties.setProperty("vconsole.selectallenabled","true");
		    }

		} else {
		    properties.setProperty("vconsole.deselectallenabled","false");
		    properties.setProperty("vconsole.selectallenabled","true");
		}
	    }
	    VConsoleEvent vce = new VConsoleEvent(this,"vconsole.scopechildselected",payload);
	    notifyListeners(vce);
	} 
	catch (Exception e) {

	}
    }

    /**
     * Overridden from super class -- forces table cells to be highlighted in style
     * Prepare a component to draw itself in a particular location.
     */
    public Component prepareRenderer(TableCellRenderer r, int rowIndex, int vColIndex) {
	Object value = getValueAt(rowIndex, vColIndex);

	boolean isSelected = false;
	try {
	    // Highlighting comes from gridSelection, not from JTable's row and column selection
	    // models. A cell outside the grid renders as unselected.
	    isSelected = gridSelection[rowIndex][vColIndex];
	}
	catch (Exception e) {}

	boolean rowIsAnchor = getSelectedRow() == rowIndex;
	boolean colIsAnchor = getSelectedColumn() == vColIndex;

	// Only the anchor cell draws focus, and only while the table itself has keyboard focus.
	boolean hasFocus = (rowIndex == recentRow) && (vColIndex == recentCol) && hasFocus();

	Component comp =
	    r.getTableCellRendererComponent(this, value, isSelected, hasFocus, rowIndex, vColIndex);
	return comp;
    }

    /**
     * Preserves the selection from a grid to a list (0,0->n,m). Or vice versa. 
     */

    protected void preserveSelectionsAndResize(String newValue)
    {
	int oldRowNum=-1,oldColNum=-1,x,y,count,trueRow,row,col;
	int selStore[] = null;

	// first check the gridSelection state before changing the tablestate

	if ((gridSelection != null) && (gridSelection.length > 0)) {
	    // initialize all our variables so that we know the extents of the table-view
	    oldRowNum=gridSelection.length;
	    oldColNum=gridSelection[0].length;

	    // The selection must be captured in the old state's layout before tableState is replaced.
	    // List and details views keep their selection in column 0, while other styles use every
	    // cell.
	    if ((tableState.equals("list")) || (tableState.equals("details"))) {
		// preserve the old state in list-style format
		selStore = new int[oldRowNum];
		initStore(selStore);
		count = 0;
		for(x=0;x<oldRowNum;x++) {
		    if (gridSelection[x][0]) {
			selStore[count++]= x;
		    }
		}
	    } else {
		// preserve the old state in grid-style format
		selStore = new int[oldRowNum*oldColNum];
		initStore(selStore);
		count = 0;
		for(x=0;x<oldRowNum;x++) {
		    for(y=0;y<oldColNum;y++) {
			if (gridSelection[x][y]) {
			    selStore[count++]=(x*oldColNum)+y;
			}
		    }
		}
	    }
	}
	// Now we change our resize

	tableState=newValue;
	if (dataModel!=null) {dataModel.selectionChanged();}
	if ((gridSelection != null) && (gridSelection.length > 0)) {
	    oldRowNum=gridSelection.length;
	    oldColNum=gridSelection[0].length;
	    if ((!tableState.equals("list")) && (!tableState.equals("details"))) {
		// setup picture from list-style
		for(x=0;x<selStore.length;x++) {
		    if (selStore[x] != -1) {
			trueRow=selStore[x];
			row   = trueRow/gridSelection[0].length;
			col   = trueRow%gridSelection[0].length;
			gridSelection[row][col]=true;
		    }
		}
	    } else {
		// setup picture from grid-style
		for(x=0;x<selStore.length;x++) {
		    if (selStore[x] != -1) {
			gridSelection[selStore[x]][0]=true;
		    }
		}
	    }
	}
    }

    //**************************************************
    // PropertyChangeListener
    //**************************************************
    
    /**
     * This method is invoked when a PropertyChangedEvent occurs. It determines
     * what has occurred. If the icon style is large, then setRowHeight(largeRowHeight).
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String key      = pce.getPropertyName();
        String newValue = (String)pce.getNewValue();
        if (key.equals("vconsole.currentselection")) {
	    validate();
	    repaint();
        } else if (key.equals("vconsole.iconstyle")) {
	    if (newValue.equals("large")) {
		setRowHeight(largeRowHeight);
	    } else {
		setRowHeight(22);
	    }
	    if (newValue.equals("details")) {
		try {
		    JScrollPane sp = (JScrollPane)getParent().getParent();
		    // Columns are recreated from the model before the header is attached, so the details
		    // header matches the model's columns.
		    createDefaultColumnsFromModel();
		    sp.setColumnHeaderView(tableHeader);
		} catch (Exception e) {}
	    } else {
		try {
		    JScrollPane sp = (JScrollPane)getParent().getParent();
		    sp.setColumnHeaderView(null);
		}
		catch (Exception e) {}
	    }
	    // The selection is carried over only after the row height and header have been set for the
	    // new style.
	    preserveSelectionsAndResize(newValue);
        }
    }

    /**
     * This routine removes a selected node to the list. 
     */

    public void removeSelectedNode(VScopeNode node)
    {
	try {
	    if (node==null) {return;}
	    int cc = getColumnCount();
	    int index,row,col;
	    
	    if (tableState.equals("details")) {cc=1;}
	    VScopeNode parent = (VScopeNode)node.getParent();
	    index             = parent.getIndex(node);
	    VScopeNode nav    = getSelectedNavigationNode();
	    if (nav!=null) {
		if (parent == nav.getInternalRoot()) {
		    index+=getSelectedNavigationNode().getChildCount();
		}
	    }
	    row = index/cc;
	    col = index%cc;
	    gridSelection[row][col]=false;
	    notifyOfSelection();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}
    }

    /**
     * Remove all the particular indexes from an index 0 to an index 1
     */

    public void removeSelectionInterval(int index0, int index1)
    {
	try {
	    int t;

	    if (index1 < index0) {
		t=index0;index0=index1;index1=t;
	    }

	    int cc = getColumnCount();
	    int x,row,col;

	    if (tableState.equals("details")) {cc=1;}
	    for(x=index0; x<=index1;x++) {
		row = x/cc;
		col = x%cc;
		gridSelection[row][col]= false;
	    }
	    notifyOfSelection();
	} 
	catch (Exception e) {
	    e.printStackTrace();
	}
    }	

    /** 
     * Preserve the selections and resize buffers accordingly
     */

    public void resizeAndPreserve() 
    {
	preserveSelectionsAndResize(tableState);
    }

    /**
     * Selects all cells and notifies listeners.
     */
	 
    public void selectAll()
    {
	selectAllGridModel();
	notifyOfSelection();
    }

    /**
     * This routine sets all the grid to be true.
     */

    public void selectAllGridModel()
    {
	try {
	    int x,y;

	    for(x=0;x<getRowCount();x++) {
		for(y=0;y<getColumnCount();y++) {
		    gridSelection[x][y]=true;
		}
	    }
	} catch (Exception e) { 
	}
	// After select-all, the anchor is the first cell.
	recentRow=0;recentCol=0;
    }

    /**
     * This routine sets the cells in a box from row0, col0 to row1, col1 to the
     * given state. When selecting, the grid is cleared first.
     */

    public void setGridBoxSelected(int row0, int col0, int row1, int col1, boolean bClearAll)
    {
	int x,y,startRow,endRow,startCol,endCol;

	try {
	    // bClearAll is also the value written into the box. True clears the grid and selects the
	    // box, and false deselects the box and leaves other cells unchanged.
	    if (bClearAll) { clearGridModel(); }

	    if (row0<row1) {startRow=row0;endRow=row1;} else {startRow=row1;endRow=row0;}
	    if (col0<col1) {startCol=col0;endCol=col1;} else {startCol=col1;endCol=col0;}
	    for(x=startRow;x<=endRow;x++) {
		if (col0 == col1) { gridSelection[x][col0]=bClearAll; }
		for(y=startCol;y<=endCol;y++) {
		    gridSelection[x][y]=bClearAll;
		}
	    }
	    // The row1/col1 corner becomes the anchor, so a later drag extends from that corner.
	    recentRow=row1;recentCol=col1;
	}
	catch (Exception e) { 

	}
	notifyOfSelection();
	validate();
	repaint();
    }

    /**
     * This method will set the desired grid cell to be true. If a toggle cell is
     * selected then it reverses the state. When extending, it fills the range from
     * the last toggled or clicked cell.
     */
     
    public void setGridCellSelected(int row, int col, boolean bToggle, boolean bDragging)
    {
	int x,startCol,endCol,startRow,endRow;

	// A plain click replaces the selection, while toggle and drag keep the existing cells.
	if ((!bToggle) && (!bDragging)) {clearGridModel();}
	if (gridSelection == null) {initSelectionModel();}
	try 
	{
	    if (bToggle)
	    {
		if (isGridCellSelected(row,col))
		{
		    gridSelection[row][col] = false;
		} else {
		    gridSelection[row][col] = true;
		}
	    } else {
		gridSelection[row][col]=true;
	    }
	    if ((bDragging) && ((recentRow != row) || (recentCol != col)))
	    {
		// Dragging extends from the anchor (recentRow, recentCol) to the clicked cell in reading
		// order. When the click is above the anchor, the click becomes the start and the anchor
		// column becomes the end.
		if (recentRow<row)
		{
		    startRow=recentRow;endRow=row;startCol=recentCol;endCol=col;
		} else {
		    startRow=row;endRow=recentRow;
		    if (recentRow==row)
		    {
			if (recentCol<col) {startCol=recentCol;endCol=col;}
			else {startCol=col;endCol=recentCol;}
		    } else {
			startCol=col;endCol=recentCol;
		    }
		}
		if (startRow==endRow) {
		    for(x=startCol;x<=endCol;x++) {
			gridSelection[startRow][x]=true;
		    } 
		} else {
		    for(x=startCol;x<getColumnCount();x++) {
			gridSelection[startRow][x]=true;
		    }
		    startRow++;
		    while(startRow<endRow) {
			for(x=0;x<getColumnCount();x++) {
			    gridSelection[startRow][x]=true;
			}
			startRow++;
		    }
		    for(x=0;x<=endCol;x++) {
			gridSelection[startRow][x]=true;
		    }
		}
	    }
	} catch (Exception e) { 
	}
	// The clicked cell becomes the anchor for the next drag, whether or not the cell was toggled
	// off.
	recentRow=row;recentCol=col;
	notifyOfSelection();
	validate();
	repaint();
    }

    /**
     * Sets the data model and initializes the table.
     *
     * @param         dataModel
     */

    public void setModel(VDataModel dataModel) {
	// The field is assigned before super.setModel because JTable.setModel calls tableChanged with
	// a header-row event. That path reaches initColumns, which reads column widths from this
	// field.
	this.dataModel = dataModel;
	super.setModel(dataModel);
	initTable();
    } 

   /**
     * @param             properties
     */
    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
        if (properties != null) {
	    // Registers for property changes, then passes the properties to any parts already created.
	    // Parts created later receive them in initTable.
	    properties.addPropertyChangeListener(this);
	    if (tableUI != null) {
		tableUI.setProperties(properties);
	    }
	    if (renderer != null) {
		renderer.setProperties(properties);
	    }
	    if (sorter != null) {
		sorter.setProperties(properties);
	    }
	    if (tableListener != null) {
		tableListener.setProperties(properties);
	    }
	    // Assumes the icon style property is present. Only the large style changes the row height
	    // here.
	    tableState = properties.getProperty("vconsole.iconstyle");
	    if (tableState.equals("large")) { setRowHeight(largeRowHeight); }
	    // Publishes this table as the console's display model.
	    properties.setPropertyObject("vconsole.displaymodel",this);
	}
    }

    /**
     * This routine will set the selection to a list of VScopeNodes
     */

    public void setSelectedNodes(Vector selections) 
    {
	try {
	    if (selections==null) {return;}
	    clearGridModel();
	    int x,row,col,index;
	    int cc = getColumnCount();

	    if (tableState.equals("details")) {cc=1;}
	    for (x=0;x<selections.size();x++) {
		Object o = selections.elementAt(x);
		if (o instanceof VScopeNode) {
		    VScopeNode node = (VScopeNode)o;
		    VScopeNode parent = (VScopeNode)node.getParent();
		    index  = parent.getIndex(node);
		    VScopeNode nav = getSelectedNavigationNode();
		    if (nav!=null) {
			if (parent == nav.getInternalRoot()) {
			    index+=getSelectedNavigationNode().getChildCount();
			}
		    }
		    row = index/cc;
		    col = index%cc;
		    gridSelection[row][col]=true;
		}
	    }
	    notifyOfSelection();
	}
	catch (Exception e) {
	    e.printStackTrace();
	}

    }

    /**
     * Replaces the selection with the cells from index0 to index1.
     */

    public void setSelectionInterval(int index0, int index1)
    {
	// The grid is cleared first, so only the new interval remains selected.
	clearGridModel();
	addSelectionInterval(index0,index1);
    }

    /** 
     * Set the current ui for the view
     */

    public void setUI(TableUI ui)
    {
	// Only a VTableUI is accepted. Any other TableUI, such as one installed by a look-and-feel
	// update, is ignored so the custom painting stays in place.
	if ((this.ui != ui) && (ui instanceof VTableUI)) {
	    super.setUI(ui);
	    repaint();
	}
    }

    /**
     * Invoked when this object receives a tableChanged event
     * notification from the model. Handles column creation if necessary
     *
     */
    public void tableChanged(TableModelEvent e) {
	if (e == null || e.getFirstRow() == -1)
        {
	    if (getAutoCreateColumnsFromModel())
            {
		// This will effect invalidation of the JTableHeader and the JTable.
		createDefaultColumnsFromModel();
            }
            resizeAndRepaint();
            if (tableHeader != null) {
		tableHeader.resizeAndRepaint();
	    }
	    initColumns();
	    initSelectionModel();
	    return;
        }
        if (e.getType() == TableModelEvent.INSERT) {
	    tableRowsInserted(e);
	    initColumns();
	    initSelectionModel();
            return;
        }
        if (e.getType() == TableModelEvent.DELETE) {
	    tableRowsDeleted(e);
	    initColumns();
	    initSelectionModel();
            return;
        }
        int modelColumn = e.getColumn();
        int start = e.getFirstRow();
        int end = e.getLastRow();

        Rectangle dirtyRegion;
        // A header-row change marks everything from the top as dirty.
        if (start == TableModelEvent.HEADER_ROW) {
	    start = 0;
	    // HEADER_ROW means the whole table changed, so dirtying starts at row 0 and end uses
	    // Integer.MAX_VALUE as an open-ended marker.
	    end = Integer.MAX_VALUE;
        }
        int rowHeight = getRowHeight() + rowMargin;
        if (modelColumn == TableModelEvent.ALL_COLUMNS) {
	    dirtyRegion = new Rectangle(0, start * rowHeight,
					getColumnModel().getTotalColumnWidth(), 0);
        }
	else {
            int column = convertColumnIndexToView(modelColumn);
            dirtyRegion = getCellRect(start, column, false);
        }

        // Now adjust the height of the dirty region according to the value of "end".
        // Check for Integer.MAX_VALUE as this will cause an overflow.
        if (end != Integer.MAX_VALUE) {
	    dirtyRegion.height = (end - start + 1) * rowHeight;
	    repaint(dirtyRegion.x, dirtyRegion.y, dirtyRegion.width, dirtyRegion.height);
        }
	// In fact, if the end is Integer.MAX_VALUE then everything past
        // start must be invalidated.
	else {
	    resizeAndRepaint();
        }
	initColumns();
	initSelectionModel();
    }

    //**************************************************
    // Privates
    //**************************************************     

    private void tableRowsDeleted(TableModelEvent e)
    {
        int start = e.getFirstRow();
	int end = e.getLastRow();
        // A negative first row is treated as row 0. A negative last row means the change runs
        // through the last row.
        if (start < 0) {
	    start = 0;
        }

        int deletedCount = e.getLastRow() - end + 1;
        int previousRowCount = getRowCount() + deletedCount;

        int rowHeight = getRowHeight() + rowMargin;
        Rectangle drawRect = new Rectangle(0, start * rowHeight,
					   getColumnModel().getTotalColumnWidth(),
					   (previousRowCount - start) * rowHeight);
        if (selectionModel != null) {
	    if (end < 0) {
		end = getRowCount() - 1;
	    }
	    selectionModel.removeIndexInterval(start, end);
        }
        revalidate();
    }

    private void tableRowsInserted(TableModelEvent e)
    {
        int start = e.getFirstRow();
        int end = e.getLastRow();
        if (start < 0) {
	    start = 0;
        }

        int rowHeight = getRowHeight() + rowMargin;
        Rectangle drawRect = new Rectangle(0, start * rowHeight,
					   getColumnModel().getTotalColumnWidth(),
					   (getRowCount() - start) * rowHeight);

	if (selectionModel != null) {
	    if (end < 0) {
		end = getRowCount() - 1;
	    }
	    // Inserted rows shift the existing row selection down by the inserted count.
	    int length = end - start + 1;
	    selectionModel.insertIndexInterval(start, length, true);
        }
	revalidate();
    }
}
