package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.CardReaderQuestionDialog;
import com.sun.smartcard.gui.client.panels.CardReadersWindow;
import com.sun.smartcard.gui.client.plugin.ScTerminalPropertyFormatException;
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
import com.sun.management.viper.util.ConsoleUtility;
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
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * Class which implements the Card Reader Tool for the Smart Card Management Console
 */


public class ScCardReaderTool
    implements Tool, PropertyChangeListener, VConsoleActionListener
{
    protected VConsoleProperties properties = null;
    protected ToolInfrastructure inf = null;
    protected VScopeNode exposedNode = null;
    protected VScopeNode rootNode = null;
    protected Vector listeners = null;

    protected ImageIcon lgObjIcon = null;
    protected ImageIcon smObjIcon = null;
    protected ImageIcon svcIconActive = null;
    protected ImageIcon svcIconTemplate = null;
    protected ImageIcon svcIconInactive = null;

    protected VScopeNode addNewNode = null;
    protected JPopupMenu popup = null;
    protected ResourceBundle toolBundle = null;
    protected SmartCardService svc;

    /**
     * Debug is on when the system property "debug" is set to any value, including an empty one.
     */
    private boolean debug = System.getProperty("debug") != null;

    public ScCardReaderTool()
    {
	// Get resource bundles for strings local to the tool.
	toolBundle = ResourceManager.getBundle(
		"com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources",
	    getClass());

	lgObjIcon = ScConsole.getIcon("ReaderToolIconLarge");
	smObjIcon = ScConsole.getIcon("ReaderToolIconSmall");

	// Construct the scope node that we expose as the object of the tool
	exposedNode = new VScopeNode(null, null, null, null, null, null, smObjIcon, lgObjIcon, 
	    ScConsole.getResource("CatagoryConfigureCardReaders"), 
	    ScConsole.getResource ("SpotHelpConfigureCardReaders"), null, -1, null);
	// The exposed node gets no internal root until init succeeds, so it has no reader children
	// before then.
	exposedNode.setTool(this);
    }

    public void addConsoleActionListener(VConsoleActionListener listener)
    {
	// The list is created on first use. A null listener is ignored, and a listener added twice is
	// kept twice and gets every event twice.
	if (listeners == null) {
	    listeners = new Vector();
	}

	if (listener != null) {
	    listeners.addElement(listener);
	}
    }

    /**
     * Add a node specified by an event to the internal root node of the tool.
     */

    public void addNode(VScopeNode node)
    {
	// rootNode is null until init has found the service, so calling this earlier throws
	// NullPointerException.
	rootNode.add(node);
    }

    /**
     * These are resolved on first use by the launcher thread. Class.forName yields the same Class
     * each time, so two launchers filling the cache together store the same value.
     */
    static Class cardReadersWindowClass;
    static Class cardReaderQuestionDialogClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, which the catch (Exception) blocks
     * in this tool do not catch.
     */
    static Class classForName(String className) {
        try {
           return Class.forName(className);
        } catch (ClassNotFoundException e) {
           throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Event action handler.
     */
    public void consoleAction(VConsoleEvent event)
    {
	String eventID = event.getID();

	// Only the opening of a child node is handled; every other event ID is ignored.
	if (eventID.equals("vconsole.scopechildopened")) {
	    try {
		VScopeNode node = (VScopeNode) event.getPayload();
		// Properties extends Hashtable, so a Properties payload from an unmatched reader also
		// enters this branch. Its own "type" entry is "terminal", so it launches here.
		if (node.getPayload() instanceof Hashtable) {
		    Hashtable ht = (Hashtable)node.getPayload();
		    Object o = ht.get("type");
		    if (o == null) {
		    } else {
			if (o instanceof String) {
			    String s = (String)o;
			    if (s.toLowerCase().trim().equals("terminal")) {
				Properties p = (Properties)ht.get("props");
				launchterminalMgr(node);
			    }
			}
		    }
		}
		else if (node.getPayload() instanceof Properties) {
		    Properties p = (Properties)node.getPayload();
		    String type = (String)p.get("type"); 
		    if (type.toLowerCase().trim().equals("terminal")) {
			launchterminalMgr(node);
		    }
		}
		else if (node.getPayload() instanceof String) {
		    if (((String)node.getPayload()).equals("AddNewReader")) {
			launchterminalMgr(node);
		    }
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    /** 
     * Shut down the tool.
     */
    public void destroy() {
    }

  
    /**
     * Get the VScopeNode that the tool wants to expose to the VConsole for viewing. The Tool
     * Registry service will request this at appropriate times.
     */
    public VScopeNode getScopeNode() 
    {
	return exposedNode;
    }

    /**
     * Get a string by its key from the tool resource bundle.
     */
    private String getString(String key)
    {
	return ResourceManager.getString(key, toolBundle);
    }

    /**
     * Initialize the tool with the given tool infrastructure supplied by the host.
     */
    public void init(ToolInfrastructure inf)
    {
	this.inf = inf;
	try {
	    // The service is looked up by its implementation class name. If the lookup fails, init
	    // returns before rootNode exists, so no reader list is built.
	    svc = (SmartCardService) inf.getServiceByName ("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	} catch (Exception e) {
	    System.out.println (e) ;
	    e.printStackTrace();
	    return;
	}
	// rootNode must be set before listReaders, which clears and refills it.
	rootNode = new VScopeNode();  // Create a root node for ourselves.
	exposedNode.setInternalRoot(rootNode);

	listReaders ();
    }


    protected void launchterminalMgr(VScopeNode node)
    {
	// Window creation runs on its own thread, not the caller's. The launcher reads the node
	// payload to decide what to open.
	launcher t = new launcher(this, node);
	// The thread handles the selection of an already running window or
	//    the creation of a new window.
	t.start();  // Launch the thread
    }

    /**
     * List the available card reader for the tool's object. Each reader is a 
     * card reader available to the system.
     */
    public void listReaders()
    {
	String name = null;
	String description = null;
	String longdescription = null;
	String iconbasename = null;
	String factory = null;
	String cfgModel = null;
	String cfgFactory = null;
	String model = null;
	String port = null;

        // Every call rebuilds the list from scratch, so refresh does not duplicate nodes.
        rootNode.removeAllChildren(); // clear all card devices from list.

	// Setup the message string
	properties.setProperty("vconsole.working", "true");
	notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus", 
	    ScConsole.getResource("ScCardReaderToolMessage")));


	// First load in the icons for the smartcard service

	svcIconTemplate = ConsoleUtility.loadImageIcon(getString("GuiIconsPath")
	    + "AddReader32.gif", getClass());

	try {
	    // Create the node that will allow you to add a new reader.
	    // This node is the first in the node list.
	    //
	    ImageIcon altSmObjIcon = ScConsole.getIcon("AddReader16");
	    // The add-reader node is always first. Its String payload "AddNewReader" is the value
	    // consoleAction and the launcher test for.
	    VScopeNode node = new VScopeNode(null, null, null, null, null, popup, altSmObjIcon, 
		svcIconTemplate, getString("ScCardReaderToolInfoTag"),
		getString("ScCardReaderToolInfoText"), null, -1, "AddNewReader");
	    node.setTool(this);
	    rootNode.add(node);

	} catch (Exception e) {
	    System.out.println (e) ;
	    e.printStackTrace();
	    return;
	}

	// Each reader node carries its terminal properties as payload,
	//	together with the matching config file when one is found.

	// First handle the active readers... Each gets a node with the
	//	active icon, whether or not a config file matches.

	String terminals = svc.getProperty ("OpenCard.terminals");
	// Default StringTokenizer delimiters are whitespace, so each token is one terminal
	// description. An empty string yields no reader nodes.
	StringTokenizer stMajor = new StringTokenizer(terminals);
	while (stMajor.hasMoreElements()){
	    Properties tp = null;
	    Properties p = null;

	    try {

		 name = (stMajor.nextToken()).trim();
		 tp = ScUtil.terminalStringToProperties(name);
		 tp.setProperty("type", "terminal");
		 // Only active readers get an "active" entry. Inactive readers never set it, and a config
		 // file cannot add it because the name is reserved.
		 tp.setProperty("active", "smeg");

		factory = tp.getProperty("factory");
		name = tp.getProperty("name");
		model = tp.getProperty("model");
		port = tp.getProperty("port");

		// Walk the terminal config files to see if we have a match...

		boolean foundCfg = false;
		// The config files are listed again for every terminal. The first file whose factory and
		// model match wins.
		Enumeration terminalCfgFiles = svc.listCfgFiles("terminal");
		while(terminalCfgFiles.hasMoreElements()) {

		    File cf =  (File)terminalCfgFiles.nextElement();
		    p = svc.getProperties(cf);

		    // Every terminal config file must define factory and model. A missing one throws
		    // NullPointerException, which the format-exception catch below does not handle.
		    cfgFactory = p.getProperty("factory").trim();
		    cfgModel = p.getProperty("model").trim();

		    //
		    // Check to see if the model and factory names look like
		    // they match.
		    //
		    if (factory.equals(cfgFactory)  && model.equals(cfgModel))  {
			//
			// Copy the information in the cfg file over to the
			// props we got from the serivce.
			//
			mergeConfigProperties (p, tp);

			//
			// Now set some special properties that are not copied
			// to props.
			//
			if ((description = p.getProperty("description")) != null) {
			    description = description.trim();
			} else {
			    description = "Card Terminal Model " + model;
			}

			tp.setProperty("description", description);
			// For model "CT1" on port "2" with no description in the file, this gives "Card
			// Terminal Model CT1 on port 2".
			longdescription = description + " on port " + port;
			tp.setProperty("longdescription", longdescription);

			// A matched config file must define iconbasename, or this throws NullPointerException.
			iconbasename = ((String)p.get("iconbasename")).trim();
			tp.setProperty("iconbasename", iconbasename);

			// Plugin settings from the config file win. Otherwise the built-in defaults apply.
			tp.setProperty("pluginjarfile",
			    p.getProperty("pluginjarfile",
			    "/usr/share/lib/smartcard/scgui_plugins.jar"));
			tp.setProperty("pluginclass",
			    p.getProperty("pluginclass",
			    "com.sun.smartcard.gui.supplemental.plugins.terminal.DefaultTerminalPlugin"));
			tp.setProperty("jarfile",
			    p.getProperty("jarfile",
			    "/usr/share/lib/smartcard/scgui_plugins.jar"));


			// The icon file name is SupplementalIconsPath + iconbasename + "Reader16.gif". If that
			// file is absent, the default icon is used.
			File f = new File(getString("SupplementalIconsPath") +
			    iconbasename + "Reader16.gif");
			if (f.exists()) {
			    smObjIcon = ConsoleUtility.loadImageIcon(
				f.getPath(), getClass());
			} else {
			    smObjIcon = ConsoleUtility.loadImageIcon(
				getString("GuiIconsPath") + "DefaultReader16.gif", getClass());
			}

			f = new File(getString("SupplementalIconsPath") +
			    iconbasename + "Reader32.gif");
			if (f.exists()) {
			    svcIconActive =
				ConsoleUtility.loadImageIcon(f.getPath(), getClass());
			} else {
			    svcIconActive = ConsoleUtility.loadImageIcon(
				getString("GuiIconsPath") + "DefaultReader32.gif", getClass());
			}



			//
			// Connect the props to a hashtable to connect to the payload.
			//

			Hashtable ht = new Hashtable();
			// Matched readers carry a Hashtable payload holding the config File next to the props.
			// The launcher reads "props" from it.
			ht.put("type", "terminal");
			ht.put("cfgfile", cf);
			ht.put("props", tp);

			try {

			    VScopeNode node = new VScopeNode(null, null, null, null, null, popup,
				smObjIcon, svcIconActive, name, longdescription,
				null, -1, ht);
			    node.setTool(this);
			    rootNode.add(node);
			    foundCfg = true;
			} catch (Exception e) {
			    System.out.println(e);
			    e.printStackTrace();
			    // If node creation fails, the next config file is tried. foundCfg stays false, so
			    // the fallback node below is still built if no file succeeds.
			    continue;
			}
			// Stop at the first matching config file.
			break;
		    }

		} // end while

		// Unmatched readers carry the terminal Properties directly as payload, with no "cfgfile"
		// entry.
		if (!foundCfg) {
		    // At this point we know we did not have a match with a 
		    // previously declared device (based on factory and model)
		    // so we make a node based on the svc properties.
		    //

		    // Reconstruct the longdescription

		    description = "Card Terminal Model " + model;
		    tp.setProperty("description", description);
		    longdescription = description + " on port " + port;
		    tp.setProperty("longdescription", longdescription);

		    // Set the required values
		    tp.setProperty("pluginclass",
			"com.sun.smartcard.gui.supplemental.plugins.terminal.DefaultTerminalPlugin");
		    tp.setProperty("pluginjarfile", "/usr/share/lib/smartcard/scgui_plugins.jar");

		    // Set the correct icons.
		    smObjIcon = ConsoleUtility.loadImageIcon(
			getString("GuiIconsPath") + "DefaultReader16.gif", getClass());
		    svcIconActive = ConsoleUtility.loadImageIcon(
			getString("GuiIconsPath") + "DefaultReader32.gif", getClass());


		    //
		    // Create the node

		    try {
			VScopeNode node = new VScopeNode(null, null, null, null, null, popup,
			    smObjIcon, svcIconActive, name, longdescription,
			    null, -1, tp);
			node.setTool(this);
			rootNode.add(node);
		    } catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		    }
		}
	    } catch (ScTerminalPropertyFormatException stpfe) {
		// The format exception is thrown before name is reassigned, so the name shown is the
		// raw terminal description that failed to parse.
		System.out.println("Active Terminal name: [" + name + "] " + stpfe.getMessage());
	    }

	}

	// Second handle the inactive readers... If we have a match, we create an
    	//	inactive node. If we don't, we create an inactive node anyway.				

	terminals = svc.getProperty ("OpenCard.inactiveterminals");
	// Inactive readers go through the same matching as active ones. They differ in having no
	// "active" entry, no "jarfile" default, and a red-X large icon.
	stMajor = new StringTokenizer(terminals);
	while (stMajor.hasMoreElements()){
	    Properties tp = null;
	    Properties p = null;

	    try {

		 name = (stMajor.nextToken()).trim();
		 tp = ScUtil.terminalStringToProperties(name);
		 tp.setProperty("type", "terminal");

		factory = tp.getProperty("factory");
		name = tp.getProperty("name");
		model = tp.getProperty("model");
		port = tp.getProperty("port");

		// Walk the terminal config files to see if we have a match...

		boolean foundCfg = false;
		Enumeration terminalCfgFiles = svc.listCfgFiles("terminal");
		while(terminalCfgFiles.hasMoreElements()) {

		    File cf =  (File)terminalCfgFiles.nextElement();
		    p = svc.getProperties(cf);

		    cfgFactory = ((String)p.get("factory")).trim();
		    cfgModel = ((String)p.get("model")).trim();


		    //
		    // Check to see if the model and factory names look like
		    // they match.
		    //
		    if (factory.equals(cfgFactory) && model.equals(cfgModel)) {
			//
			// Copy the information in the cfg file over to the
			// props we got from the serivce.
			//
			mergeConfigProperties (p, tp);

			//
			// Now set some special properties that are not copied
			// to props.
			//
			if ((description = p.getProperty("description")) != null) {
			    description = description.trim();
			} else {
			    description = "Card Terminal Model " + model;
			}

			tp.setProperty("description", description);
			longdescription = description + " on port " + port;
			tp.setProperty("longdescription", longdescription);

			iconbasename = ((String)p.get("iconbasename")).trim();
			tp.setProperty("iconbasename", iconbasename);

			tp.setProperty("pluginjarfile",
			    p.getProperty("pluginjarfile",
			    "/usr/share/lib/smartcard/scgui_plugins.jar"));
			tp.setProperty("pluginclass",
			    p.getProperty("pluginclass",
			    "com.sun.smartcard.gui.supplemental.plugins.terminal.DefaultTerminalPlugin"));


			String ibase = iconbasename;
			File f = new File(getString("SupplementalIconsPath") +
					    ibase + "Reader16.gif");
			if (f.exists()) {
			    smObjIcon = ConsoleUtility.loadImageIcon(
				f.getPath(), getClass());
			} else {
			    smObjIcon = ConsoleUtility.loadImageIcon(
				getString("GuiIconsPath") + "DefaultReader16.gif",
				getClass());
			}

			f = new File(getString("SupplementalIconsPath") +
					    ibase + "Reader32.gif");
			if (f.exists()) {
			    svcIconInactive =
				ConsoleUtility.loadImageIcon(
				    f.getPath(), getClass());
			} else {
			    svcIconInactive = ConsoleUtility.loadImageIcon(
				getString("GuiIconsPath") + "DefaultReader32.gif",
				getClass());
			}

			// Only the large icon gets the red X. The small icon is the same as for an active
			// reader.
			svcIconInactive = ScUtil.addRedX(svcIconInactive);


			//
			// Connect the props to a hashtable to connect to the payload.
			//

			Hashtable ht = new Hashtable();
			ht.put("type", "terminal");
			ht.put("cfgfile", cf);
			ht.put("props", tp);


			//
			// Create the node
			//
			try {
			    VScopeNode node = new VScopeNode(null, null, null, null, null, popup,
				smObjIcon, svcIconInactive, name, longdescription,
				null, -1, ht);
			    node.setTool(this);
			    rootNode.add(node);
			    foundCfg = true;
			} catch (Exception e) {
			    System.out.println(e);
			    e.printStackTrace();
			    continue;
			}

			// Stop at the first matching config file.
			break;
		    }

		} // end while

		if (!foundCfg) {
		    // At this point we know we did not have a match with a
		    // previously declared device (based on factory and model)
		    // so we make a node based on the svc properties.
		    //

		    // Reconstruct the longdescription

		    description = "Card Terminal Model " + model;
		    tp.setProperty("description", description);
		    longdescription = description + " on port " + port;
		    tp.setProperty("longdescription", longdescription);

		    // Set the required values
		    tp.setProperty("pluginclass",
			"com.sun.smartcard.gui.supplemental.plugins.terminal.DefaultTerminalPlugin");
		    tp.setProperty("pluginjarfile", "/usr/share/lib/smartcard/scgui_plugins.jar");

		    // Set the icons
		    smObjIcon = ConsoleUtility.loadImageIcon(
			getString("GuiIconsPath") + "DefaultReader16.gif", getClass());
		    svcIconInactive = ConsoleUtility.loadImageIcon(
			getString("GuiIconsPath") + "DefaultReader32.gif", getClass());
		    svcIconInactive = ScUtil.addRedX(svcIconInactive);


		    //
		    // Create the node

		    try {
			VScopeNode node = new VScopeNode(null, null, null, null, null, popup,
			    smObjIcon, svcIconInactive, name, longdescription,
			    null, -1, tp);
			node.setTool(this);
			rootNode.add(node);
		    } catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
		    }
		}
	    } catch (ScTerminalPropertyFormatException stpfe) {
		System.out.println("Inactive Terminal name: [" + name + "] " + stpfe.getMessage());
	    }

	}

	//
	// Now that all nodes have been added, notify the VConsole
	// to update its display.
	//

	notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", exposedNode));
	properties.setProperty("vconsole.working", "false");

    }

    /**
     * propertyNames also returns defaults of cfgProps. Each non-reserved name overwrites any value
     * the terminal already had.
     */
    private void mergeConfigProperties(Properties cfgProps, Properties terminalProps) {
	Enumeration cfgEnum = cfgProps.propertyNames();
	String propName;

	while(cfgEnum.hasMoreElements()) {
	    propName = (String)cfgEnum.nextElement();
	    if (!reservedPropName(propName)) {
		terminalProps.setProperty(propName, cfgProps.getProperty(propName));
	    }
	}

    }

    public void notifyListeners(VConsoleEvent e)
    {
	// Events sent before any listener registers are dropped.
	if ((e == null) || (listeners == null)) {
	    return;
	}

	for (int x=0; x < listeners.size(); x++) {
	    VConsoleActionListener listener = (VConsoleActionListener)listeners.elementAt(x);
	    listener.consoleAction(e);
	}
    }

    /**
     * Property change events are ignored.
     */
    public void propertyChange(PropertyChangeEvent e)
    {
    }
    
    /**
     * Refresh the content of the tool. 
     */
    public void refresh()
    {
	listReaders();
    }

    protected void removeSelectedEntries()
    {
	VDisplayModel model = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
	model.getSelectedIndexes();
	Vector entries = null;
	notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", exposedNode));
    }

    /**
     * These names come from the terminal string or are derived by listReaders, so config files
     * must not replace them.
     */
    private boolean reservedPropName(String propName) {

	if (propName.equals("type")) {
    	    return true;
	}
	if (propName.equals("active")) {
	    return true;
	}
	if (propName.equals("description")) {
	    return true;
	}
	if (propName.equals("longdescription")) {
	    return true;
	}
	if (propName.equals("factory")) {
	    return true;
	}

	if (propName.equals("name")) {
	    return true;
	}

	if (propName.equals("model")) {
	    return true;
	}

	if (propName.equals("port")) {
	    return true;
	}

	if (propName.equals("iconbasename")) {
    	    return true;
	}


	if (propName.equals("pluginjarfile")) {
    	    return true;
	}

	if (propName.equals("pluginclass")) {
	    return true;
	}

	if (propName.equals("jarfile")) {
	    return true;
	}

	// Return false if none of the above.
	return false;
    }

    public int runCommandLine(String args[], InputStream input, PrintStream output, PrintStream error)
    {
	// Every invocation returns -1; the tool runs only inside the console.
	return -1;
    }

    public void setProperties(VConsoleProperties properties)
    {
	this.properties = properties;
	if (properties != null) {
	    // The tool registers for changes, but propertyChange ignores them.
	    properties.addPropertyChangeListener(this);
	}
    }

    public void setToolContext(ToolContext context)
    {
    }

    /** 
     * Start the tool.
     */ 
    public void start()
    {
    }

    /** 
     * Stop the tool.
     */ 
    public void stop()
    {
    }


    // Inner class to allow for threading.
    private static class launcher extends Thread {

	private final ScCardReaderTool tool;
	private VScopeNode node = null;

	public launcher(ScCardReaderTool  tool, VScopeNode node) 
	{
	    this.tool = tool;
	    this.node = node;

	}

	public void run()
	{
	    // The working flag stays "true" while the dialog is built. The event's source is this
	    // thread, not the tool.
	    tool.properties.setProperty("vconsole.working", "true");
	    try {
	    tool.notifyListeners(new VConsoleEvent(this, 
		"vconsole.updatestatus",
		ScConsole.getResource("ScCardReaderToolTerminalMessage")));

	    Properties p = null;
	    String s = null;

            String readerName = null;
	    // The payload shapes match those built by listReaders. A String payload leaves p null and
	    // is handled in the else branch.
	    Object o1 = node.getPayload();
	    if (o1 instanceof Properties) {
		p = (Properties)node.getPayload();
		// The model, trimmed, becomes the window tag. Every terminal payload must carry "model".
		readerName = ((String) p.get("model")).trim();
	    } else if (o1 instanceof String) {
		s = (String)o1;
	    } else if (o1 instanceof Hashtable) {
		Hashtable ht = (Hashtable)o1;
		p = (Properties)ht.get("props");
		readerName = ((String) p.get("model")).trim();
	    }

	    if (p != null) {

		// The active icon is reloaded per reader. Its red-X copy serves as the inactive icon
		// inside the window.
		ImageIcon activeIcon;
		File f = new File(tool.getString("SupplementalIconsPath") +
		    p.get("iconbasename") + "Reader32.gif");
		if (f.exists()) {
		    activeIcon = ConsoleUtility.loadImageIcon(f.getPath(), getClass());
		} else {
		    activeIcon = ConsoleUtility.loadImageIcon(
			tool.getString("GuiIconsPath") + "DefaultReader32.gif", getClass());
		}

		// dialogActive defaults to "true" only when absent or empty. p is the node's own payload,
		// so the value stays with the node.
		if (p.get("dialogActive") == null || p.get("dialogActive").equals("")) {
		    p.put("dialogActive", "true");
		}

		// Create and deploy the dialog.
		// But first, make sure one isn't opened first...

		synchronized (tool) {
		if (!ScUtil.windowOpen((cardReadersWindowClass != null) ? cardReadersWindowClass :
			(cardReadersWindowClass = classForName("com.sun.smartcard.gui.client.panels.CardReadersWindow")))) {
		    CardReadersWindow cpw = new CardReadersWindow(node, tool.svc, activeIcon,
			ScUtil.addRedX(activeIcon), p);
		    cpw.setTag(readerName);
		}
		}
	    } else {
		// Only the "AddNewReader" payload opens the question dialog; other strings do nothing.
		if (s.equals("AddNewReader")) {
                    synchronized (tool) {
                    if (!ScUtil.windowOpen((cardReaderQuestionDialogClass != null) ? cardReaderQuestionDialogClass :
			(cardReaderQuestionDialogClass = classForName("com.sun.smartcard.gui.client.panels.CardReaderQuestionDialog")))) {
			new CardReaderQuestionDialog(tool, tool.svc, tool.popup);
		    }
		    }
		}

	    }
	    // The flag is reset when run ends, normally or by an exception.
	    } finally {
	    tool.properties.setProperty("vconsole.working", "false");
	    }
	}
    }

}
