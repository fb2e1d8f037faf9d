/*
 * Hosts the log viewer as a console tool: the console calls setToolContext, init, setProperties,
 * start and stop, and this object holds the service wrapper, current log file name and filter that
 * its getters hand to the UI parts. Data calls go to the ServiceWrapper; each AdminException
 * becomes an error dialog and a fallback value is returned instead. Console events arrive through
 * consoleAction and become LogActionsListener commands or calls on the selected node's content.
 * Outgoing events fan out to the listener vectors.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.logviewer.common.Filterable;
import com.sun.admin.logviewer.common.LogFilter;
import com.sun.admin.logviewer.common.LogRecord;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

public class VLogViewer implements
	Tool,
	java.beans.PropertyChangeListener,
	VConsoleActionListener
{
  public static final int PROGRESS_WAIT = 3000;

  private ServiceWrapper logViewer;

  private VConsoleProperties properties = null;
  private ApplicationContext applicationContext = null;
  private ToolInfrastructure infrastructure = null;
  /**
   * True only between start and stop; consoleAction ignores every event while it is false.
   */
  private boolean bRunning = false;
  private java.util.Vector consoleListeners = new java.util.Vector();
  private java.util.Vector propertyChangeListeners = new java.util.Vector();
  private Vector navigationSelectionListeners = new Vector();

  // Model for the selected scope node
  private VDisplayModel displayModel;

  // MENU BAR
  private MainMenuBar menuBar = null;

  // TOOL BAR
  private MainToolBar toolBar = null;

  // Tree
  private LogViewerTree theTree = null;

  // Resourcebundle holding string resources for this object
  private ResourceBundle resourceBundle = null;

  private LogVFilterPanel filterPanel = null;

// Hold an initialization error for later reporting
  private AdminException initException = null;
  /**
   * Set once start has reported initException, so later start calls return at once instead of
   * showing the error and throwing again.
   */
  private boolean isCriticalStop = false;

  /**
   * Console window taken from the vconsole.frame property in setProperties; used as the parent of
   * error dialogs and null until then.
   */
  private JFrame frame = null;

  // The current log fie selected
  private String fileName = "";

  /**
   * View style in effect before start switched the console to details, put back by stop.
   */
  private String origViewSetting = "";

  /**
   * Filter passed to every getList call; setFilter replaces the whole object.
   */
  private LogFilter logFilter = new LogFilter();

  // flag to enable the details process
  private boolean bDetailsEnabled = true;

  private JFrame consoleFrame = null;

  public VLogViewer()
  {
    super();

    try
    {
      // A failed bundle lookup is reported and leaves resourceBundle null; no frame has been set
      // yet, so that dialog has no parent.
      resourceBundle = ResourceManager.getBundle(
	  "com.sun.admin.logviewer.client.resources.Resources", getClass());
    }
    catch( Exception e )
    {
      reportErrorException(e);
      resourceBundle = null;
    }

    // Each UI part is built with a reference back to this tool.
    menuBar = new MainMenuBar( this );
    toolBar = new MainToolBar( this );
    theTree = new LogViewerTree( this );
    filterPanel = new LogVFilterPanel(this);
    logFilter.setDirection(0);
  }

  public void aboutTool()
  {
    VAboutBox aboutBox = new VAboutBox();
    // Set up the about box title string
    aboutBox.setTitle(
	new StringBuffer(String.valueOf(ResourceStrings.getString(resourceBundle,
	"MARKETING_NAME"))).append(" ").append(
	ResourceStrings.getString(resourceBundle, "VERSION")).toString());

    aboutBox.setDescription(ResourceStrings.getString(resourceBundle,
	"Copyright"));
    // Adjust the size of the dialog to hold multiple lines of text
    Dimension mindim = aboutBox.getMinimumSize();
    FontMetrics metric = aboutBox.getFontMetrics(aboutBox.getFont());
    mindim.height += 2 * metric.getHeight();
    aboutBox.setMinimumSize(mindim);
    // Create the dialog that will contain the about box
    VDialog aboutDialog = new VDialog(consoleFrame, true);
    aboutBox.setContainer(aboutDialog);

    aboutDialog.setTitle(new ActionString(resourceBundle,
	"HelpAbout").getString());

    aboutDialog.getContentPane().setLayout(new BorderLayout());
    aboutDialog.getContentPane().add(aboutBox, BorderLayout.CENTER);

    aboutDialog.pack();

    aboutDialog.showCenter(consoleFrame);
  }


  public void addConsoleActionListener(VConsoleActionListener vCAL)
  {
    if (vCAL != null)
    {
      consoleListeners.addElement(vCAL);
    }
  }

  /**
   * Add a LogContextHelpListener as focus listener to the component
   * and all of its child components
   * @param helpListener
   * @param component
   */
  public void addHelpListener(LogContextHelpListener helpListener, Component component)
  {
    // Recurses depth-first, so every descendant gets the listener before the component itself; a
    // component with no children just gets the listener.
    if (component instanceof java.awt.Container)
    {
      Component[] components = ((java.awt.Container) component).getComponents();
      for (int i=0; i<components.length; i++)
      {
	addHelpListener(helpListener, components[i]);
      }
    }
    component.addFocusListener(helpListener);
  }


  public void addNavigationSelectionListener(NavigationSelectionListener l )
  {
    // No null or duplicate check here, unlike addConsoleActionListener; a listener added twice is
    // notified twice.
    navigationSelectionListeners.addElement(l);
  }

  public void backUp(String fName) {
      try {
	// Clears the named log, then takes the service's current log file name so fileName follows the
	// service after the clear.
	getLogViewer().clearLog(fName);
        setFileName( getLogViewer().getCurrentLogFileName() );
	getToolBar().configureForContent();
      } catch (AdminException e) {
	reportErrorException( e );
      }
      // Runs even when the clear failed, so the displayed content is refreshed either way;
      // deleteFile does the same steps without this refresh.
      getTree().getCurrentContent().refresh();
  }

  public void consoleAction(VConsoleEvent vce) {
      // Events that arrive before start or after stop are dropped.
      if (!bRunning)
      {
        return;
      }

      String actionID = vce.getID();

      // Refresh, delete, display-properties and filter events become ActionEvents with the
      // commands Refresh, Delete, Details and Filter, each handled by a fresh LogActionsListener.
      if (actionID.equals( "vconsole.refresh" ))
      {
        ActionEvent evt = new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED,
                    "Refresh");
        new LogActionsListener(this, false).actionPerformed(evt);

      } else if (actionID.equals("vconsole.sechelpselection"))
      {
	// The payload is the console's selection vector, handed to the content of the current tree
	// node.
	Vector w = (Vector) vce.getPayload();
	TreeNodeData tND = (TreeNodeData) getCurrentNode().getPayload();
	tND.getContent().onSelection( w );

      } else if (actionID.equals("vconsole.scopechildopened")) {
	getTree().getCurrentContent().onDoubleClick();

      } else if (actionID.equals("vconsole.delete"))
      {
        ActionEvent evt = new ActionEvent(this,
                    ActionEvent.ACTION_PERFORMED,
                    "Delete");
        new LogActionsListener(this, false).actionPerformed(evt);

      } else if (actionID.equals("vconsole.displayproperties"))
      {
	ActionEvent evt = new ActionEvent(this,
		    ActionEvent.ACTION_PERFORMED,
		    "Details");
	new LogActionsListener(this, false).actionPerformed(evt);
      } else if (actionID.equals( "vconsole.sortup" )) {
	// Both sort directions only save the content's sort preferences.
	TreeNodeData tND = (TreeNodeData) getCurrentNode().getPayload();
	tND.getContent().saveSortPreferences();


      } else if (actionID.equals( "vconsole.sortdown" )) {
	TreeNodeData tND = (TreeNodeData) getCurrentNode().getPayload();
	tND.getContent().saveSortPreferences();

      } else if (actionID.equals( "vconsole.filter" )){
	 ActionEvent evt = new ActionEvent(this,
		    ActionEvent.ACTION_PERFORMED,
		    "Filter");
        new LogActionsListener(this, false).actionPerformed(evt);
      }

  }


  public void deleteFile(String file)
  {
      try {
	getLogViewer().clearLog(file);
        setFileName( getLogViewer().getCurrentLogFileName() );
	getToolBar().configureForContent();
      } catch (AdminException e) {
	reportErrorException( e );
      }
  }


  /** Release any resources acquired by the Tool in init or start and call
   *  fireToolDestroyed.
   *  Actual parameters:
   *  <OL>
   *  <LI> None.
   *  </OL>
   */
  public void destroy()
  {
    fireToolDestroyed();
  } // destroy()


  public void fireConsoleAction( VConsoleEvent vce ) {
    // Listeners run in the order added on the caller's thread; an exception from one stops the
    // rest.
    for (int i = 0; i < consoleListeners.size(); i++)
    ((VConsoleActionListener) consoleListeners.elementAt(i)).
	consoleAction(vce);

  }


  private void fireNavigationSelection(VConsoleEvent ve)
  {
    // The event payload must be a VScopeNode; start passes the display model's selected navigation
    // node.
    for (int i = 0; i < navigationSelectionListeners.size(); i++)
    {
      ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).
          valueChanged( (VScopeNode)ve.getPayload() );
    }
  }


  public void firePropertyChanged(java.beans.PropertyChangeEvent pe)
  {
    for (int i = 0; i < propertyChangeListeners.size(); i++)
    ((java.beans.PropertyChangeListener)propertyChangeListeners.elementAt(i)).
	propertyChange(pe);
  }


  /** Notify the navigation selection listeners that the tool was destroyed.
   */
  private void fireToolDestroyed()
  {
    for( int i=0; i<navigationSelectionListeners.size(); i++ )
    {
      ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).
            toolDestroyed();
    }
  }


  private void fireToolStopped()
  {
    for( int i=0; i<navigationSelectionListeners.size(); i++ )
    {
      ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).
            toolStopped();
    }
  }


  public ApplicationContext getApplicationContext() {
    return applicationContext;
  }


  /**
   * Obtain the current scope node from the tree.
   */
  public VScopeNode getCurrentNode() {
    return theTree.getCurrentNode();
  }

  public boolean getDetailsEnabled() {
    return bDetailsEnabled;
  }

  public VDisplayModel getDisplayModel() {
    return displayModel;
  }
// get the file name
  public String getFileName() {
      return fileName;
  }


  public Filterable getFilter() {
    return this.logFilter;
  }

  public LogVFilterPanel getFilterPanel() {
    return filterPanel;
  }

  //Return the used frame
  public JFrame getFrame() {
    return frame;
  }

  //get a list of all of the files
  public String[] getListOfFiles()
  {
    // Stays null when the service call fails, so callers get a null array after the error dialog.
    String[] s = null;

    try
    {
      s = getLogViewer().listLogFiles();
    }
    catch (AdminException e)
    {
      reportErrorException(e);
    }

    return s;
  }

  //get the maximum file size
  public int getLogFileSize()
  {
       int fileSize = 0;
     try
     {
       // The service's long value is narrowed to int; 0 is returned after a reported failure.
       fileSize = (int)getLogViewer().getMaxLogFileSize(fileName);
     }
     catch (AdminException ex1)
     {
       reportErrorException(ex1);
     }
     return fileSize;
  }

// get the log record
  public LogRecord getLogRecord(long start, int reclen)
  {
    LogRecord rec = null;
    try
    {
      // Reads from the current fileName; the result is null after a reported failure.
      rec = getLogViewer().readRecord(start, reclen, getFileName());
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }

    return rec;
  }

  public LogRecord getLogRecord(long start, int reclen, String fName)
  {
    LogRecord rec = null;
    try
    {
      rec = getLogViewer().readRecord(start, reclen, fName);
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }

    return rec;
  }
  // get the service wrapper
  public ServiceWrapper getLogViewer() {
    return logViewer;
  }


  /*
   * Return the MainMenuBar object.
   */
  public MainMenuBar getMenuBar() {
    return menuBar;
  }

  //Return the number of log files
  public int getNumLogFiles() {
    int num = 0;
    try
    {
      num = getLogViewer().getNumLogFiles();
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }
    return num;
  }

  //return the directory of the log files
  public String getPathLogFile() {
    String path = null;
    try
    {
      path = getLogViewer().getLogFileDir();
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }
    return path;
  }


  public com.sun.management.viper.console.VConsoleProperties getProperties()
  {
    return properties;
  }


  public ResourceBundle getResourceBundle() {
      return resourceBundle;
  }


  public int getRowCount() {
      try {
	  // Returns -1 after a reported failure, so callers can tell it from an empty log; the count
	  // is narrowed to int.
	  return (int)getLogViewer().getNumRecords(getFileName());
      } catch (AdminException eAE) {
          reportErrorException(eAE);
      }
      return -1;
  }

  // get the row count for a single file

  public int getRowCount(String fName) {
    long numRecs = 0;
      try {
	  // Unlike getRowCount(), a failure yields 0 here.
	  return (int)getLogViewer().getNumRecords(fName);
      } catch (AdminException eAE) {
          reportErrorException(eAE);
      }
      return 0;
  }


  // get all of the Row Headers fo current file
  public Vector getRowHeaders() {
    Vector vec = new Vector();

    try
    {
      long numRecs = getRowCount();
      // A failed count gives -1 and an empty log gives 0; both skip the service call and return an
      // empty vector. With 120 records, getList is asked for 120 entries from index 0 using the
      // current filter.
      if (numRecs > 0)
      {
	vec = getLogViewer().getList((int)numRecs, getFilter(), 0, getFileName());
      }
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }

    return vec;
  }

  /**
   * Get the root scope node for this tool.
   * @return the scope node for this tool.
   */
  public VScopeNode getScopeNode()
  {
    return theTree.getRootNode();
  }

  // get all of the Row Headers of the given file
  public Vector getSelectedFileHeaders(String fName) {
    Vector vec = new Vector();
    long numRecs = 0;

    try
    {
      // A failed count leaves numRecs at 0, so the second block skips getList and the empty vector
      // comes back after one error dialog.
      numRecs = getLogViewer().getNumRecords(fName);
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }

    try {
	if (numRecs > 0) {
          vec = getLogViewer().getList((int)numRecs, getFilter(), 0, fName);
	}
    } catch (AdminException eAE) {
	reportErrorException (eAE);
    }
    return vec;
  }


  public String getSwitch() {
    String sw = null;
    try
    {
      sw = getLogViewer().getSyslogSwitch();
    }
    catch (AdminException ex1)
    {
      reportErrorException(ex1);
    }

    return sw;
  }


  public MainToolBar getToolBar() {
    return toolBar;
  }

  // Return the LogViewerTree
  public LogViewerTree getTree() {
    return theTree;
  }

  /** Prepare the tool for execution; on failure the error is kept
   *  for start() and reported to the console.
   *  Actual parameters:
   *  <OL>
   *  <LI> ToolInfrastructure toolInfrastructure
   *    The infrastructure for this tool.
   *  </OL>
   */
  public void init(ToolInfrastructure toolInfrastructure)
    throws CriticalStopException {
    infrastructure = toolInfrastructure;
    try
    {
// Get the ServiceWrapper for this application
      logViewer = applicationContext.getServiceWrapper(infrastructure);

      // Starts on the log file the service reports as current.
      setFileName( logViewer.getCurrentLogFileName() );

    }
    catch (AdminException e) {
      // The failure is kept for start, which shows it and throws CriticalStopException; it is also
      // shown on the root scope node as an HTML page and sent to the console as a log event.
      initException = e;
      String msgTemplate = new StringBuffer("<HTML><BODY>").
	  append( ResourceStrings.getString(resourceBundle,
					    "DESCRIPTION") ).toString();
      // Builds the page as <HTML><BODY>, the DESCRIPTION resource, </p><p>, the exception's
      // localized message, </p>, </BODY></HTML>.
      String msg = new StringBuffer(msgTemplate).append("</p><p>").
	  append( ((VException)e).getLocalizedMessage()).
	  append("</p>").toString();
      String html = new StringBuffer(msg).append("</BODY></HTML>").toString();

      ChangeAppState.setErrorState( getScopeNode(), html);

      VLogEvent eventLog = new VLogEvent( this,
				30,
				new Date(),
				ResourceStrings.getString(resourceBundle,
						      "LoadFailure"),
				ResourceStrings.getString(resourceBundle,
						      "LoadFailure"),
				((VException)e).getLocalizedMessage(),
				e,
				null);

      VConsoleEvent ce = new VConsoleEvent(this, "vconsole.logevent", eventLog);
      fireConsoleAction(ce);

    }


  }


  public boolean isWaitOn()
  {
    // True only when vconsole.working is exactly "true", as set by waitOn; a missing property
    // counts as false.
    return "true".equals(((Properties)properties).getProperty("vconsole.working"));
  } // isWaitOn()

  /*
   * Returns ImageIcon, or null if the path was invalid.
   */
  public ImageIcon loadImageIcon(String name) {
    // Looks under images/ relative to this class, so the name icon.gif becomes images/icon.gif.
    return ConsoleUtility.loadImageIcon(
      new StringBuffer("images/").append(name).toString(), getClass());
  }


  /** This method gets called when a bound property is changed.
    * @param evt A PropertyChangeEvent object describing the event source
    *    and the property that has changed.
    */
  public void propertyChange(java.beans.PropertyChangeEvent evt)
  {
    // Keeps displayModel in step when the console replaces its display model after start.
    if (evt.getPropertyName().equals("vconsole.displaymodel"))
    {
      displayModel = (VDisplayModel)evt.getNewValue();
    }
  }

  public void reportErrorException(Exception e) {
    // The whole exception chain, one message per line, goes into a dialog parented on the console
    // frame.
    new ErrorDialog(getFrame(),
          ResourceStrings.getString(resourceBundle, "ErrorTitle"),
          unwindErrorException(e));
  }


  public int runCommandLine(String[] String, InputStream
	InputStream, PrintStream PrintStream, PrintStream
	PrintStream1) {
    return -1;
  }


  public void setDetailsEnabled(boolean onOff) {
     this.bDetailsEnabled = onOff;

     // The menu bar gets the flag as well, so its details item follows it.
     this.getMenuBar().setDetailsEnabled(onOff);

  }


  public void setFileName(String fName) {
      fileName = fName;
  }

  public void setFilter(LogFilter f) {
      logFilter = f;
  }

  public void setInfoBar(String msg)
  {
    // An empty message is sent as a single space; a null msg throws NullPointerException here.
    if (msg.length() == 0)
    {
      msg = " ";
    }
    fireConsoleAction(new VConsoleEvent( this,
	"vconsole.updateselinfo",
	msg) );

  }

  /**
   * Sets the VConsoleProperties for this tool
   * @param a VConsoleProperties object containing various properties used by
   * the VConsole.
  */
  public void setProperties(VConsoleProperties vConsoleProperties )
  {
    properties = vConsoleProperties;

    if (properties != null)
    {
      /*
       * Get the VConsole's JFrame and set it
       * for this service
       */

      frame = (JFrame)properties.getPropertyObject( "vconsole.frame" );

      // After frame is taken from the properties, the filter panel is installed on the root node
      // only when it has no filter control yet, so repeated calls keep the first one.
      if (getScopeNode() != null)
      {
          if (getScopeNode().getFilterControl() == null) {
	      getScopeNode().setFilterControl(filterPanel);
	  }
      }


      /**
       * Now add those property change listeners to the console properties
       */
      for (int i = 0; i < propertyChangeListeners.size(); i++)
      {
            properties.addPropertyChangeListener(
		(java.beans.PropertyChangeListener)propertyChangeListeners.elementAt(i));
      }

      // Tells local listeners the current vconsole.buttondisplay value, with an empty string as
      // the old value.
      firePropertyChanged(
      new java.beans.PropertyChangeEvent( this,
	"vconsole.buttondisplay",
	"",
	((Properties)properties).getProperty("vconsole.buttondisplay")));

      }
    }

  // pass the settings panel values to the service

  public void setProps(LogSettings logSet)  throws AdminException
    {

      int fileSize = 0;
      int numFiles = 0;
      String fileName = null;
      String switchValue = null;
      // Reads size, file count, file name and syslog switch from the settings panel; the service
      // takes them in the order size, count, switch, name.
      fileSize = logSet.getPanel().getFileSize();
      numFiles = logSet.getPanel().getNumFiles();
      fileName = logSet.getPanel().getFileName();
      switchValue = logSet.getPanel().getSysLogValue();
      try
       {
       getLogViewer().setProperties(fileSize, numFiles, switchValue, fileName);
       }
       catch (
       AdminException ex1) {
         // Rethrows the failure unchanged, so the caller reports it rather than this tool.
         throw ex1;
       }
     }


  public void setStatusBar(String msg)
  {
    if (msg.length() == 0)
    {
      msg = " ";
    }
    fireConsoleAction(new VConsoleEvent( this,
	"vconsole.updatestatus",
	msg) );

  }


  /**
   * This method sets the ToolContext on this service.
   *
   * @param aToolContext - The ToolContext for this tool.
   */
  public void setToolContext(ToolContext aToolContext) {
    // Must come before init, which gets the service wrapper from this context.
    applicationContext = new ApplicationContext(this, aToolContext);

  }

  /** Enables the current view and starts processing for this tool.
   *  Actual parameters:
   *  <OL>
   *  <LI> None
   *  </OL>
   */
  public void start() throws CriticalStopException
{
    // The first start after a failed init reports the error and throws CriticalStopException; any
    // later start returns at once without running the tool.
    if (initException != null)
    {
      if (isCriticalStop) {
            return;
      } else {
          reportErrorException( initException );
          isCriticalStop = true;
          throw new CriticalStopException( ((VException)initException).
             getLocalizedMessage() );
      }
    }

    bRunning = true;
    // Menu and tool bar are configured only when the service grants read or write authorization.
    if (getLogViewer().hasReadAuthorization() ||
	  getLogViewer().hasWriteAuthorization())
    {
      getMenuBar().configureForContent();
      getToolBar().configureForContent();
    }

    // Requires setProperties to have supplied properties before start.
    displayModel = (VDisplayModel) properties.
	getPropertyObject("vconsole.displaymodel");
    // Save the original view setting and then set to details
    origViewSetting = ((Properties)properties).getProperty("vconsole.iconstyle");
    /** Details Only **/
    properties.setProperty("vconsole.iconviewsenabled", "false");
    // The old icon style was saved just above so stop can restore it; icon views are disabled and
    // details forced while the tool runs.
    properties.setProperty( "vconsole.iconstyle", "details");

    // Announces the currently selected navigation node to navigation listeners as if it had just
    // been chosen.
    fireNavigationSelection(new VConsoleEvent( this,
	 "vconsole.scopeselected",
	 displayModel.getSelectedNavigationNode()) );
  } // start()




  public void stop() throws CriticalStopException
  {
    // Restores the icon style that start saved.
    properties.setProperty( "vconsole.iconstyle", origViewSetting);

    bRunning = false;
    fireToolStopped();
  } // stop()


  public String unwindErrorException( Exception eggs ) {

    String s ="";

    // Walks the chain of embedded AdminExceptions, one message per line; the first
    // non-AdminException ends it. An AdminException "Cannot read" embedding an IOException
    // "denied" gives "Cannot read\ndenied".
    while (eggs != null)
    {
      if (s.length() > 0) {
          s = new StringBuffer(s).append("\n").toString();
      }

      if (eggs instanceof AdminException)
      {
          AdminException eAO = (AdminException)eggs;

          s = new StringBuffer(s).append(eAO.getLocalizedMessage()).toString();

          if (eAO.isEmbeddedException())
          {
	    eggs = eAO.getEmbeddedException();
          }
          else
          {
	    eggs = null;
          }
      } else {
          // A null getMessage result is appended as the text null.
          s = new StringBuffer(s).append(eggs.getMessage()).toString();
          eggs = null;
      }
    }

    return s;
  }



  public void waitOff()
  {
    // Clears the busy flag that isWaitOn reads; waitOn sets it.
    properties.setProperty("vconsole.working", "false");
  } // waitOff()



  public void waitOn()
  {
    properties.setProperty("vconsole.working", "true");
  } // waitOn()

} // VLogViewer class
