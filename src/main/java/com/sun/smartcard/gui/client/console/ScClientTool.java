package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.ClientApplicationsWindow;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Console tool that lists one child node per application configuration file from the smart card
 * service. Opening one of those nodes opens its configuration window on a separate thread.
 */
public class ScClientTool implements Tool, PropertyChangeListener,
	VConsoleActionListener
{
    protected VConsoleProperties properties = null;
    protected ToolInfrastructure inf = null;
    protected VScopeNode exposedNode = null;
    protected VScopeNode rootNode = null;
    protected Vector listeners = null;
    protected ImageIcon lgObjIcon = null;
    protected ImageIcon smObjIcon = null;
    protected ImageIcon svcIcon = null;
    protected VScopeNode addNewNode = null;
    protected JPopupMenu popup = null;
    protected ResourceBundle toolBundle = null;
    protected SmartCardService SCservice;

    public
    ScClientTool () {
	toolBundle = ResourceManager.getBundle (
		"com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources",
		 getClass ());

	// ScConsole.getIcon reads the static bundle and class set in ScConsole's constructor, so an
	// ScConsole must be built before this tool.
	lgObjIcon = ScConsole.getIcon ("ClientToolIconLarge");
	smObjIcon = ScConsole.getIcon ("ClientToolIconSmall");
	svcIcon = ScConsole.getIcon ("ClientIcon");

	// This node is what the console shows for the tool. Its internal root is attached only in
	// init().
	exposedNode = new VScopeNode (
			null,  // parent object
			null,  // parent
			null,  // internal root
			null,  // internal object
			null,  // exposedRoot
			null,  // perspective menu
			smObjIcon,
			lgObjIcon,
			ScConsole.getResource ("CatagoryConfigureOCFClients"),
			ScConsole.getResource ("SpotHelpConfigureOCFClients"),
			null,  // data model
			-1,    // plug point id
			null   // payload
			);

	exposedNode.setTool (this);
    }

    /**
      * Add a new VConsoleActionListener to the list of objects that are
      * to be notified of VConsoleActionEvent instances that are posted
      * from this object.
      */
    public void addConsoleActionListener (VConsoleActionListener listener) {
	// The list is created lazily. Null listeners are dropped, but duplicates are kept and would be
	// notified twice.
	if (listeners == null) {
	    listeners = new Vector ();
	}

	if (listener != null) {
	    listeners.addElement (listener);
	}
    }

    /**
     * Handles console events; opening a client node launches its
     * configuration window.
     */
    public void consoleAction (VConsoleEvent event) {
	String eventID = event.getID ();

	// Only children of rootNode, which are the nodes built in start(), open a window. Any
	// exception, such as a payload that is not a VScopeNode, is printed and swallowed.
	if (eventID.equals ("vconsole.scopechildopened")) {
	    try {
		VScopeNode node = (VScopeNode) event.getPayload ();

		if (node.getParent () == rootNode) {
		    launchServiceMgr (node);
		}
	    } catch (Exception e) {
		e.printStackTrace ();
	    }
	}
    }

    /**
      * Destroy the tool.  Nothing needs to be cleaned up here.
      */
    public void destroy () {
    }

    /**
      * Returns the root scope object that the VScopePanel should request
      * when it is populating the scope list.
      */
    public VScopeNode getScopeNode () {
	return exposedNode;
    }

    private String getString (String key) {
	return ResourceManager.getString (key, toolBundle);
    }

    public void init (ToolInfrastructure inf) {
	this.inf = inf;

	// If the lookup fails, the method returns before rootNode is created. start() needs both
	// rootNode and SCservice.
	try {
            SCservice = (SmartCardService)
		inf.getServiceByName ("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	} catch (Exception e) {
	    System.out.println (e);
	    e.printStackTrace ();
	    return;
	}

	rootNode = new VScopeNode ();
	exposedNode.setInternalRoot (rootNode);
    }

    protected void launchServiceMgr (VScopeNode node) {
	// The window is built on its own thread, so consoleAction returns without waiting for it.
	launcher t = new launcher (this, node);
	t.start ();
    }

    /**
      * Prints a message to standard output.
      */
    public void log (String msg) {
	System.out.println (msg);
    }

    protected void notifyListeners (VConsoleEvent e) {
	// Return now if we're not properly initialized
	if (e == null || listeners == null) {
	    return;
	}

	// Listeners are called in the order they were added, on the caller's thread.
	for (int x = 0; x < listeners.size (); x++) {
	    VConsoleActionListener listener = (VConsoleActionListener)
					listeners.elementAt (x);

	    listener.consoleAction (e);
	}
    }

    public void propertyChange (PropertyChangeEvent e) {
    }

    /**
     * Refreshing rebuilds every client node from the configuration files.
     */
    public void refresh () {
	start ();
    }

    protected void removeSelectedEntries () {
	VDisplayModel model = (VDisplayModel)
		properties.getPropertyObject ("vconsole.displaymodel");
	int selections[] = model.getSelectedIndexes ();
	Vector entries = null;

	notifyListeners (new VConsoleEvent (this,
					    "vconsole.updatescope",
					    exposedNode));
    }

    /**
     * There is no command-line mode. This always returns -1.
     */
    public int runCommandLine (String[] args, InputStream input,
			       PrintStream output, PrintStream error) {
	return -1;
    }

    public void setProperties (VConsoleProperties properties) {
	this.properties = properties;

	if (properties != null) {
	    properties.addPropertyChangeListener (this);
	}
    }

    public void setToolContext (ToolContext context) {
    }

    /**
      * Start the tool.  Rebuilds the client application nodes from the
      * application configuration files.
      */
    public void start () {
	// Clearing first keeps repeated start() or refresh() calls from duplicating nodes.
	rootNode.removeAllChildren ();

	Enumeration en = SCservice.listCfgFiles("application");

	while (en.hasMoreElements ()) {
	    File f = (File) en.nextElement ();
	    Properties p = SCservice.getProperties (f);
	    String name = "";

	    if (p != null) {
		name = p.getProperty ("name", "");
	    }

	    // The fallback name is the file name up to its first dot, so "pay.cfg.bak" gives "pay". A
	    // name with no dot makes substring(0, -1) throw out of start().
	    if (p == null || name.equals ("")) {
		name = f.getName ();
		name = name.substring (0, name.indexOf ("."));
	    }

	    // The launcher reads "cfgfile" from this payload. "props" is null when the service
	    // returned no properties.
	    Hashtable ht = new Hashtable ();

	    ht.put ("type",    "client");
	    ht.put ("cfgfile", f);
	    ht.put ("props",   p);

	    try {
		VScopeNode  node = new VScopeNode (
				null,                   // parent object
				null,                   // parent
				null,                   // internal root
				null,                   // internal object
				null,                   // exposedRoot
				popup,			// perspective menu
				smObjIcon,
				svcIcon,
				name,
				name + " " +
				ScConsole.getResource("ScClientToolClientApplication"),
				null,                   // data model
				-1,                     // plug point id
				ht                      // payload
				);

		rootNode.add (node);
	    } catch (Exception e) {
		// A failure here ends the rebuild, keeping the nodes already added and skipping the
		// remaining files.
		System.out.println (e);
		e.printStackTrace ();
		break;
	    }
	}

	// One scope update is sent after the rebuild, also when there are no files.
	notifyListeners (new VConsoleEvent (this,
					    "vconsole.updatescope",
					    exposedNode));
    }

    /**
      * Stop the tool.
      */
    public void stop () {
    }


    /**********************************************************************
      * The following are not part of the VConsole API.
      **********************************************************************/

    private static class launcher extends Thread {
	private final ScClientTool tool;
	private VScopeNode node;

	public launcher (ScClientTool tool, VScopeNode node) {
	    this.tool = tool;
	    this.node = node;
	}
	    
	/**
	 * The working flag is cleared when the window step ends, normally or by an exception.
	 */
	public void run () {
	    tool.properties.setProperty ("vconsole.working", "true");
	    try {
	    tool.notifyListeners (new VConsoleEvent (this,
				        	     "vconsole.updatestatus",
						     ScConsole.getResource ("ScClientToolMessage")));

	    Hashtable ht = (Hashtable) node.getPayload ();
	    File f = (File) ht.get ("cfgfile");

	    // Windows are tagged with the file name, so each configuration file has at most one open
	    // window.
	    synchronized (tool) {
	    if (!ScUtil.windowOpen(ClientApplicationsWindow.class, f.getName())) {
		ClientApplicationsWindow w = new ClientApplicationsWindow (tool.SCservice, f);
		w.setTag (f.getName());
	    }
	    }
	    } finally {
	    tool.properties.setProperty ("vconsole.working", "false");
	    }
	}
    }
}
