package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Disk manager tool for the console. The console drives it through setToolContext and
 * setProperties, then init, then start, stop and destroy, and it forwards console events to
 * consoleAction.
 */
public class VDiskMgr
	implements Tool, PropertyChangeListener, VConsoleActionListener {

	// members
	private ServiceWrapper diskMgr;

	// platform type
	private boolean bX86 = false;

	// initialized
	private boolean bInitialized = false;
	
	// reference to VConsole properties
	private VConsoleProperties properties = null;

	// reference to application context
	private ApplicationContext applicationContext = null;

	// reference to tool infrastructure
	private ToolInfrastructure infrastructure = null;

	// running flag
	private boolean bRunning = false;
	
	// Vector of listeners
	private Vector consoleListeners = new Vector();
	private Vector navigationSelectionListeners = new Vector();

	// VConsole DisplayModel
	VDisplayModel displayModel;

	// original console view setting
	private String origViewSetting = "";

	// our menu bars
	private DiskMenuBar diskMenuBar = null;
	private SliceMenuBar sliceMenuBar = null;

	// our tool bars
	private DiskToolBar diskToolBar = null;
	private SliceToolBar sliceToolBar = null;

	// our tree
	private DiskMgrTree theTree = null;

	// the resource bundle for all text in this tool
	private ResourceBundle resourceBundle = null;

	// a saved exception thrown at tool load time
	private AdminException initException = null;
	private boolean isCriticalStop = false;

	// main frame
	private JFrame frame = null;

	/**
	 * If the bundle cannot be loaded, resourceBundle stays null and every string lookup below
	 * receives null.
	 */
	public VDiskMgr() {
		try {
			resourceBundle =
				ResourceManager.getBundle(
					"com.sun.admin.diskmgr.client.resources.Resources", this.getClass());
		} catch (Exception e) {
			resourceBundle = null;
		}

		// The bars and tree must exist before getScopeNode is called, because the scope node is
		// the tree's root node.
		diskMenuBar = new DiskMenuBar(this);
		sliceMenuBar = new SliceMenuBar(this);
		diskToolBar = new DiskToolBar(this);
		sliceToolBar = new SliceToolBar(this);
		theTree = new DiskMgrTree(this);

		String desc = ResourceStrings.getString(resourceBundle, "FetchDisksTitle");
		getScopeNode().setResultPane(new VBusyPanel(desc));
		fireConsoleAction(
			new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
	}

	// VConsoles lifecycle methods
	public void init(ToolInfrastructure infrastructure)
		throws CriticalStopException {
		// setToolContext must have run first. Otherwise applicationContext is still null here.
		this.infrastructure = infrastructure;

		// opening the connection returns a ServiceWrapper
		try {
			// On failure diskMgr stays null, and the saved exception is reported by start.
			diskMgr = applicationContext.getServiceWrapper(infrastructure);
		} catch (AdminException e) {
			// report initial load problem
			initException = e;

			// set error state
			String text = "<HTML><BODY>"
							  + ResourceStrings.getString(resourceBundle, "DESCRIPTION");
			text = text + "</p>" + "<p>" + e.getLocalizedMessage()
				   + "</p>";
			text = text + "</BODY></HTML>";
			// The error page is built as HTML: the DESCRIPTION text, then the failure message in
			// its own paragraph.
			ChangeAppState.setErrorState(getScopeNode(), text);

			// log event
			VLogEvent logEvent =
				new VLogEvent(this, 30, new Date(),
							  ResourceStrings.getString(resourceBundle, "LoadFailure"),
							  ResourceStrings.getString(resourceBundle, "LoadFailure"),
							  e.getLocalizedMessage(), e, null);
			fireConsoleAction(
				new VConsoleEvent(this, "vconsole.logevent", logEvent));

			// destroy current result pane and reset scope node
			getScopeNode().setResultPane(null);
			fireConsoleAction(
				new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
		}
	}

	/**
	 * Is this an x86 platform?
	 *
	 * @return the platform type
	 */
	public boolean isX86() {
		return bX86;
	}

	/**
	 * Set the platform type
	 *
	 * @param bX86 is this an x86 platform?
	 */
	public void setX86(boolean bX86) {
		// Only the first call pushes the platform to the menu bars. Later calls change only the
		// value returned by isX86.
		this.bX86 = bX86;
		if (!bInitialized) {
			diskMenuBar.setX86(bX86);
			sliceMenuBar.setX86(bX86);
		}
		bInitialized = true;
	}

	/**
	 * After a failed init, the first start reports the error and throws CriticalStopException. Any
	 * later start returns quietly without setting the running flag.
	 */
	public void start() throws CriticalStopException {
		// check for initial load problem
		if (initException != null) {
			if (isCriticalStop == true)
				return;
			else {
				reportErrorException(initException);
				isCriticalStop = true;
				throw new CriticalStopException(initException.getLocalizedMessage());
			}
		}

		// set running flag
		bRunning = true;

		// set view style to details
		origViewSetting = properties.getProperty("vconsole.iconstyle");
		properties.setProperty("vconsole.iconviewsenabled",
							   "false");
		properties.setProperty("vconsole.iconstyle",
							   "details");

		// fire a scopeselected event for the selected navigation node
		fireNavigationSelection(
			new VConsoleEvent(this, "vconsole.scopeselected",
							  displayModel.getSelectedNavigationNode()));
	}

	/**
	 * Calling stop twice is harmless, because only the first call after a start restores the icon
	 * style.
	 */
	public void stop() throws CriticalStopException {
		// return if not running
		if (!bRunning)
			return;

		// reset running flag
		bRunning = false;

		// restore the view setting
		properties.setProperty("vconsole.iconviewsenabled",
							   "true");
		properties.setProperty("vconsole.iconstyle",
							   origViewSetting);
	}

	public void destroy() {
		try {
			// A failed close is ignored, so destroy never throws.
			applicationContext.closeConnection(infrastructure);
		} catch (AdminException e) {
		}
	}

	/**
	 * Command line invocation.
	 *
	 * Not yet implemented.
	 *
	 * @param args command line arguments.
	 * @param in the input stream.
	 * @param out the output stream.
	 * @param err the error stream.
	 *
	 * @return exit value: 0 means success; non-zero means some kind of failure.
	 */
	public int runCommandLine(String[] args, InputStream in, PrintStream out,
							  PrintStream err) {
		// Always returns -1, so command-line runs report failure.
		return -1;
	}

	/**
	 * Set the VConsole properties. This can be viewed as a getter because the
	 * properties object in VConsole carries pointers to many needed objects.
	 *
	 * @param properties VConsole properties.
	 */
	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
		
		if (properties != null) {
		
			// Both objects are read only when the properties object is non-null. With null
			// properties, frame and displayModel keep their previous values.
			frame = (JFrame)properties.getPropertyObject("vconsole.frame");
			displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");

			// listen for display model changes
			properties.addPropertyChangeListener(this);
		}
	}

	/**
	 * Set the VConsole tool context.
	 *
	 * @param context tool context.
	 */
	public void setToolContext(ToolContext context) {
		applicationContext = new ApplicationContext(this, context);
	}

	/**
	 * Get the VConsole properties.
	 *
	 * @return the VConsole properties.
	 */
	public VConsoleProperties getProperties() {
		// Re-reads the display model on every call, in case the console has swapped it. Fails if
		// setProperties has not run.
		displayModel =
			(VDisplayModel) properties.getPropertyObject("vconsole.displaymodel");
		return properties;
	}

	/**
	 * Get the VConsole display model.
	 *
	 * @return the display model.
	 */
	public VDisplayModel getDisplayModel() {
		return displayModel;
	}

	/**
	 * Handle display model changes.
	 *
	 * @param event the property change event.
	 */
	public void propertyChange(PropertyChangeEvent event) {
		// Keeps displayModel in step when the console replaces it. Other property changes are
		// ignored.
		if (event.getPropertyName().equals("vconsole.displaymodel")==true)
			displayModel = (VDisplayModel)event.getNewValue();
	}

	/**
	 * Add a VConsole action listener.
	 *
	 * @param listener the listener.
	 */
	public void addConsoleActionListener(VConsoleActionListener listener) {
		if (listener != null)
			consoleListeners.addElement(listener);
	}

	/**
	 * Listeners are called in the order they were added, on the caller's thread.
	 */
	public void fireConsoleAction(VConsoleEvent event) {
		Enumeration elements = consoleListeners.elements();
		while (elements.hasMoreElements()) {
			VConsoleActionListener listener =
				(VConsoleActionListener) elements.nextElement();
			listener.consoleAction(event);
		}
	}

	/**
 	 * Add a NavigationListener
	 *
 	 * @param listener the listener
 	 */
	public void addNavigationSelectionListener(NavigationSelectionListener listener) {
		navigationSelectionListeners.addElement(listener);
	}

	/**
 	 * Fire navigation selection change event
 	 *
 	 * @param event the event
 	 */
	protected void fireNavigationSelection(VConsoleEvent event) {
		Enumeration elements = navigationSelectionListeners.elements();
		while (elements.hasMoreElements()) {
			NavigationSelectionListener listener =
				(NavigationSelectionListener) elements.nextElement();
			// The event payload must be a VScopeNode, otherwise the cast fails.
			listener.valueChanged((VScopeNode) event.getPayload());
		}
	}

	/**
 	 * VConsole Action notification API
 	 *
 	 * @param event the event
 	 */
	public void consoleAction(VConsoleEvent event) {
		// if not running, return
		if (!bRunning)
			return;

		String id = event.getID();

		if (id.equals("vconsole.scopeselected")) {
			// a node of this tool was selected in the console's tree
			fireNavigationSelection(event);
		} else if (id.equals("vconsole.refresh")) {
			// generate a refresh event
			ActionEvent ev = new ActionEvent(this,
									 ActionEvent.ACTION_PERFORMED,
									 "Refresh");

			// call the diskActionListener
			DiskActionsListener listener = new DiskActionsListener(this, false);
			listener.actionPerformed(ev);
		} else if (id.equals("vconsole.sechelpselection")) {
			Vector helpSelections = (Vector)event.getPayload();
			// Assumes the current node carries TreeNodeData as its payload.
			TreeNodeData data = (TreeNodeData)getCurrentNode().getPayload();
			data.getContent().onSelection(helpSelections);
		} else if (id.equals("vconsole.scopechildopened")) {
			TreeNodeData data = (TreeNodeData)getCurrentNode().getPayload();
			data.getContent().onDoubleClick();
		} else if (id.equals("vconsole.displayproperties")) {
			// generate a properties event
			ActionEvent ev =
				new ActionEvent(this, ActionEvent.ACTION_PERFORMED,
								"Properties");

			// call the diskActionListener
			DiskActionsListener listener = new DiskActionsListener(this, false);
			listener.actionPerformed(ev);
		} else if (id.equals("vconsole.sortup") || 
			 id.equals("vconsole.sortdown")) {
			TreeNodeData data = (TreeNodeData) getCurrentNode().getPayload();
			data.getContent().saveSortPreference();
		}
	}

	/**
 	 * Get the scope node
 	 *
 	 * @return the scope node
 	 */
	public VScopeNode getScopeNode() {
		return theTree.getRootNode();
	}

	/**
 	 * Get the disk menu bar
 	 *
 	 * @return disk menu bar
 	 */
	public DiskMenuBar getDiskMenuBar() {
		return diskMenuBar;
	}

	/**
 	 * Get the slice menu bar
 	 *
 	 * @return slice menu bar
 	 */
	public SliceMenuBar getSliceMenuBar() {
		return sliceMenuBar;
	}


	/**
 	 * Get the slice tool bar
 	 *
 	 * @return slice tool bar
 	 */
	public SliceToolBar getSliceToolBar() {
		return sliceToolBar;
	}

	/**
 	 * Get the disk tool bar
 	 *
 	 * @return disk tool bar
 	 */
	public DiskToolBar getDiskToolBar() {
		return diskToolBar;
	}

	/**
 	 * Get the current node
 	 *
 	 * @return scope node
 	 */
	public VScopeNode getCurrentNode() {
		return theTree.getCurrentNode();
	}

	/**
 	 * Get the diskMgr API wrapper
 	 *
 	 * @return ServiceWrapper
 	 */
	public ServiceWrapper getDiskMgr() {
		return diskMgr;
	}

	/**
 	 * Add a context help listener
 	 *
 	 * @param listener help listener
 	 * @param comp component
 	 */
	public void addHelpListener(
		DiskMgrContextHelpListener listener, Component comp) {
		// Containers are walked depth first, so every child gets the listener before its container
		// does.
		if (comp instanceof Container) {
			Component[] comps = ((Container) comp).getComponents();
			for (int i = 0; i < comps.length; i++)
				addHelpListener(listener, comps[i]);
		}
		comp.addFocusListener(listener);
	}

	/**
 	 * Get the tree
 	 *
 	 * @return tree
 	 */
	public DiskMgrTree getTree() {
		return theTree;
	}

	/**
 	 * Get the frame
 	 *
 	 * @return frame
 	 */
	public JFrame getFrame() {
		return frame;
	}
	
	/**
 	 * Get the resource bundle
 	 *
 	 * @return resource bundle
 	 */
	public ResourceBundle getResourceBundle() {
		return resourceBundle;
	}

	/**
 	 * Set the infobar text
 	 *
 	 * @param text the text
 	 */
	public void setInfoBar(String text) {
		// text must not be null. An empty string becomes a single space before it is sent.
		if (text.length() == 0)
			text = " ";
		fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo", text));
	}

	/**
 	 * Set the statusbar text
 	 *
 	 * @param text the text
 	 */
	public void setStatusBar(String text) {
		if (text.length() == 0)
			text = " ";
		fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus", text));
	}

	/**
 	 * Load an image icon
 	 *
 	 * @param resource resource
 	 * @return image icon
 	 */
	public ImageIcon loadImageIcon(String resource) {
		return ConsoleUtility.loadImageIcon("images/" + resource, this.getClass());
	}

	/**
 	 * Report error
 	 *
 	 * @param e exception
 	 */
	public void reportErrorException(Exception e) {
		reportErrorException(e, getFrame());
	}

	/**
 	 * Report error
 	 *
 	 * @param e exception
 	 * @param frame frame
 	 */
	public void reportErrorException(Exception e, JFrame frame) {
		// Follows the chain of embedded AdminExceptions and puts each message on its own line. For
		// example, an AdminException "a" wrapping an exception "b" yields "\na\nb".
		String text = "";
		while (e != null) {
			if (e instanceof AdminException) {
				AdminException ce = (AdminException) e;
				text = text + "\n" + ce.getLocalizedMessage();
				// A non-AdminException, or an AdminException with no embedded exception, ends the
				// chain.
				if (ce.isEmbeddedException() == true)
					e = ce.getEmbeddedException();
				else
					e = null;
			} else {
				text = text + "\n" + e.getLocalizedMessage();
				e = null;
			}
		}

		new ErrorDialog(frame,
						ResourceStrings.getString(resourceBundle, "ErrorTitle"),
						text);
	}
	
	/**
 	 * Turn on wait indicator
 	 */
	public void waitOn() {
		properties.setProperty("vconsole.working", "true");
	}
	
	/**
 	 * Turn off wait indicator
 	 */
	public void waitOff() {
		properties.setProperty("vconsole.working", "false");
	}

	/**
 	 * Get wait setting
 	 */
	public boolean isWaitOn() {
		// A missing property counts as off.
		return "true".equals(
			properties.getProperty("vconsole.working"));
	}							
}
