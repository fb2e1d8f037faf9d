package com.sun.smartcard.gui.client.console;

import com.sun.dt.Xsession;
import com.sun.smartcard.gui.client.util.ScCommon;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VGUIConsole;
import com.sun.management.viper.console.gui.VSplashScreen;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;

/**
  * The main Smart Card console frame.
  */
public class ScConsole extends VGUIConsole {

    // console state related variables
    protected VDialog         aboutDialog = null;
    /**
     * The bundle is static and reassigned by every new console. The static getResource and getIcon
     * helpers read it.
     */
    protected static ResourceBundle toolBundle = null;
    protected static JFrame mainFrame;
    protected static Container mainContainer;
    protected VAboutBox aboutBox = null;
    protected static BufferedReader d = null;
    /**
     * getIcon loads images relative to this class. It is set by the constructor.
     */
    protected static Class consoleClass = null;
    /**
     * The service and infrastructure are shared by all consoles. main and openConsole both
     * reassign them.
     */
    static SmartCardService svc = null;
    static ScToolInfrastructure infrastructure = null;
    static ToolInfrastructure inf = null;
    static VScopeNode readerExposedNode = null;

    /**
     * Create an instance of the VGUIConsole class for the main console
     * frame or an embedded frame.
     * <p>This method creates a new instance of the console but will not
     * initialize it with any tools.  That process won't happen until the
     * init() method is called.
     */
    public ScConsole () {
	// Assigned first so that getIcon works for any tool built after this console.
	consoleClass = getClass ();

	// Turn the tool pane off by default
	properties.setProperty ("vconsole.toolpane", "false");

	properties.setProperty ("vconsole.infopane", "true");

	// By default the location pane is turned off
	properties.setProperty ("vconsole.locationpane", "false");

	properties.setProperty ("vconsole.useridentity",
				System.getProperty ("user.name"));

	// Clear the status message
	notifyListeners (new VConsoleEvent (this, "vconsole.updatestatus", ""));

	// Set the default look and feel
	setLookAndFeel (null);

	// main calls getResource only after constructing a console, because that needs this bundle.
	toolBundle = ResourceManager.getBundle (
			"com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources",
			 getClass ());

	ScUtil.setConsoleObject (this);
    }

    /**
      * Called by registered console action listeners.
      */
    public void consoleAction (VConsoleEvent vce) {
	// Pass the event to the parent object
	super.consoleAction (vce);

        // Get the ID of this event
        String eventID = vce.getID ();

	if (eventID.equals ("vconsole.scopechildopened")) {
	    Object o = vce.getPayload ();

	    if (o != null && o instanceof VScopeNode) {
		    VScopeNode node = (VScopeNode) o;
	    }
	}
    }

    /**
     * Returns an ImageIcon for the specified name.
     */
    public static ImageIcon getIcon (String resourceName) {
	// The key names a bundle entry whose value is the icon file, loaded relative to consoleClass.
	return ConsoleUtility.loadImageIcon (getResource (resourceName),
					     consoleClass);
    }

    /**
      * @return An array of strings containing a list of directory
      *         names in the order that they should be searched when
      *         looking for a file that has been localized for the
      *         current locale.
      */
    public static String[] getLocaleFileDirs () {
	// Directories go from most to least specific, ending in "C". For example, en_US with encoding
	// UTF-8 gives en_US.UTF-8, en_US, en.UTF-8, en, C. The file.encoding property must be set.
	Locale sysLocale = ResourceManager.getCurrentLocale ();
	String langStr = sysLocale.getLanguage ();
	String countryStr = sysLocale.getCountry ();
	String encodingStr = System.getProperty ("file.encoding");

	// The code must traverse from most specific directory to least
	// as shown below

	if (countryStr.length () != 0) {
	    if (encodingStr.length () != 0 ) {
		String dirNames[] = {
		    langStr + "_" + countryStr + "." + encodingStr,
		    langStr + "_" + countryStr,
		    langStr + "." + encodingStr,
		    langStr,
		    "C"
		};

		return dirNames;
	    } else {
		String dirNames[] = {
		    langStr + "_" + countryStr,
		    langStr,
		    "C"
		};

		return dirNames;
	    }
	}

	if (encodingStr.length () != 0) {
	    String dirNames[] = {
		langStr + "." + encodingStr,
		langStr,
		"C"
	    };

	    return dirNames;
	}

	String dirNames[] = {
	    langStr,
	    "C"
	};

	return dirNames;
    }

    /**
     * Null unless openConsole granted full authorization.
     */
    public static VScopeNode getReaderExposedNode () {
	return readerExposedNode;
    }

    /**
     * Returns the resource string for the specified name and the toolBundle.
     */
    public static String getResource (String key) {
	String resourceValue = ResourceManager.getString (key, toolBundle);

	return resourceValue;
    }
/**
      * Helper method to load icons from a file
      *
      * @param filename    String representing the file name of the icon to
      *			load.
      */
    ImageIcon loadIcon (String filename) {
        return ConsoleUtility.loadImageIcon (filename, getClass ());
    }

    /**
     * Starts the Smart Card console application: shows a splash screen,
     * creates and shows the main frame, then looks up the smart card
     * service.
     *
     * @param	args	SmartCard console application takes following arguments:
     *
     *      -debug               turns on debugging/tracing mode for activation
     *                           of debug output to editor / command window
     *      -res_cmd <cmdstring> resident command string to execute in editor(s)
     *                           (default is /usr/dt/bin/sdtsmartcardadmin)
     *      -clipboard <string>  sets the default text to go on	copy/paste
     *                           (also -clip)
     *      -dbgoutput <string>  file name (default is stdout) to direct debug
     *                           output to (if not directed to a command window)
     *
     */
    public static void main (String args[]) {

	String startupCmd = new String("/usr/dt/bin/sdtsmartcardadmin");
        int argptr;
        // An option that takes a value reads the next argument only if one exists. A trailing
        // option with no value is ignored, and unknown arguments are skipped.
        int maxArgIdx = args.length - 1;

	for (int i = 0; i < args.length; i++) {
	    System.out.println(i + ": " + args[i]);
	}

	argptr = 0;
	while (argptr < args.length) {
	    // Check for debug mode
	    if (args[argptr].equals("-debug")) {
		ScCommon.dbg = true;

	    // Resident command argument - name of the resident command to exec
	    } else if (args[argptr].equals("-res_cmd")) {
		if (argptr < maxArgIdx) {
		    argptr += 1;
		    startupCmd = args[argptr];
		}

	    // Clipboard argument -
	    } else if (args[argptr].equals("-clipboard") || args[argptr].equals("-clip")) {
		if (argptr < maxArgIdx) {
		    argptr += 1;
		    ScCommon.clipboard = args[argptr];
		}

	    // Debug output argument - file name to direct debug output
	    } else if (args[argptr].equals("-dbgoutput")) {
		if (argptr < maxArgIdx) {
		    argptr += 1;
		    ScCommon.dbgoutput = args[argptr];
		}
        }
	    argptr += 1;
        }


         /* Display splash window.  */
	 VSplashScreen VSS = new VSplashScreen("SmartCard Console 1.0");
	 Font f = new Font("SansSerif", Font.PLAIN,20);
	 VSS.setTextFont(f);
	 VSS.show();

	// Create a VGUIConsole instance
	ScConsole vc = new ScConsole ();

	// Create the main frame for the console and attach the VGUIConsole
	// instance
	mainContainer = VGUIConsole.newMainFrame (getResource ("ScConsoleSmartCardConsole"), vc, null);

	// The splash stays up until the main frame has been created.
	VSS.dispose();

	try {
	    // Initialize the vc instance
	    vc.init(null);

	    vc.setDoubleBuffered (true);

	    //Window does have Icon

            ImageIcon Smartcard32 = new ImageIcon
		("/usr/dt/appconfig/sdtscgui/icons/SmartCard48.gif");
	    if (Smartcard32 != null){
		((JFrame)mainContainer).setIconImage (Smartcard32.getImage ());
	    }

	    // Start the console.
	    mainContainer.setVisible (true);
	    // Any Throwable from the window-manager command is printed and ignored, so startup
	    // continues.
	    try {
		Xsession.WMcommand(mainContainer, startupCmd);
	    } catch (Throwable t) {t.printStackTrace(); }
	    // Done after setVisible, because AWT returns null graphics for a component that is not yet
	    // displayable.
	    ScUtil.setConsoleGraphics (mainContainer.getGraphics ());
	    ScUtil.setConsoleContainer (mainContainer);
	    vc.start();
        } catch (Exception e) {
            e.printStackTrace ();
        }


	// A 210x75 message window is placed by the frame's centre. For an 800x600 frame at (0,0), it
	// goes to (295,225).
	Window w = new Window (new Frame ());
  	w.setSize(210,75);
	Label jl = new Label("   "+ScConsole.getResource("ServiceImpl27"));
	w.setForeground(Color.black);
  	w.add(jl);
	int mx,my,mw,mh;
	mx = mainContainer.getX();
	my = mainContainer.getY();
	mh = mainContainer.getHeight();
	mw = mainContainer.getWidth();
	mw = mw/2-105;
	mh = mh/2-75;
	w.setLocation(mx+mw,my+mh);
 	w.setVisible(true);

    // Look up the smart card service while the message window is shown
	infrastructure = new ScToolInfrastructure ();
	inf = infrastructure;
        try {
		svc = (SmartCardService)
		    inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	} catch (Exception e){}
	if (w!=null){w.setVisible(false);w.dispose();}

	ScUtil.setService (svc);

	// enable debug mode in scservice if specified by user
	if (ScCommon.dbg) {
	    svc.enableDebugMode (true);
	    System.err.println("sdtscgui: Running (Debug Mode Enabled)");
	}
    }

    /**
     * The frame is created only for the "vconsole.frame" and "vconsole.internalframe" types. Any
     * other type shows the container left by an earlier console.
     */
    public void newConsole (Point loc) {
	if (properties != null) {
	    // Create a VGUIConsole instance
	    ScConsole vc = new ScConsole ();

	    // If we're running inside a frame...
	    if (properties.getProperty ("vconsole.dialogtype").equals (
			"vconsole.frame")) {
		// Create the main frame for the console and attach the
		// VGUIConsole instance
		mainContainer = VGUIConsole.newMainFrame (
				getResource ("ScConsoleSmartCardConsole"),
				vc, loc);

	    // We're running inside an internal frame
	    } else if (properties.getProperty ("vconsole.dialogtype").equals (
			"vconsole.internalframe")) {
		// Create the main frame for the console and attach the
		// VGUIConsole instance
		mainContainer =
		    VGUIConsole.newMainInternalFrame (
				getResource ("ScConsoleSmartCardConsole"),
				vc, loc,
				(JDesktopPane)
		 	 properties.getPropertyObject ("vconsole.desktoppane"));
	    }

	    try {
	        // Initialize the vc instance
		vc.init (null);
	  
	        // Start the console.
		mainContainer.setVisible (true);

		vc.start ();
	    } catch (Exception e) {
		e.printStackTrace ();
	    }
	}
    }

    /**
     * Builds the scope tree with the tools available to the current user
     * and sets it as the console's data model.
     */
    protected void openConsole () {

	if (ScCommon.dbg) {
	    System.out.println ("Entering openConsole()");
	}

	infrastructure = new ScToolInfrastructure ();
	inf = infrastructure;

try {
	if (ScCommon.dbg) {
	    System.out.println ("calling getServiceByName()");
	}

	// On failure, svc keeps whatever value an earlier lookup left.
	svc = (SmartCardService)
	    inf.getServiceByName ("com.sun.smartcard.gui.server.SmartCardServiceImpl");
} catch (Exception e) { }

	ScUtil.setConsoleProperties (properties);

	// Cleared at the end of this method. An exception in between leaves the flag "true".
	properties.setProperty ("vconsole.working", "true");
	notifyListeners (new VConsoleEvent (this, "vconsole.updatestatus",
					    getResource ("ScConsoleStatusMessage")));

	if (ScCommon.dbg) {
	    System.out.println ("calling garbageCollector()");
	}

	System.gc ();

	if (ScCommon.dbg) {
	    System.out.println ("back from garbageCollector()");
	}

	if (ScCommon.dbg) {
	    System.out.println ("setting up catagory nodes()");
	}

	VScopeNode rootNode = new VScopeNode ();
	    rootNode.setText (getResource ("ScConsoleSmartCard"));
	    rootNode.setDescription (getResource ("SpotHelpRootNode"));
	    rootNode.setSmallIcon (loadIcon (resourceString ("ConsoleIconSmall")));
	    rootNode.setLargeIcon (loadIcon (resourceString ("ConsoleIconLarge")));

	// Applet tools are added for every user. The scope tree lists tools in the order they are
	// added.
	ScAppletLoadTool al = new ScAppletLoadTool ();
	// Events are wired both ways: the console notifies the tool, and the tool notifies the
	// console. Each tool gets its properties before init().
	addConsoleActionListener (al);
        al.setProperties (properties);
	al.init (new ScToolInfrastructure ());
	al.addConsoleActionListener (this);
	rootNode.add (al.getScopeNode ());

	ScAppletCfgTool ac = new ScAppletCfgTool ();
	addConsoleActionListener (ac);
	ac.setProperties (properties);
	ac.init (infrastructure);
	ac.setContainer (mainContainer);
	ac.addConsoleActionListener (this);
	rootNode.add (ac.getScopeNode ());

	String   curgid = null;
	String   ocpgid = null;

	/* allow full authorization if user is root

	   allow full authorization if the user's current group-id equals
	   the gid configured for the scgui client

	   otherwise only the applet tools above are available
	*/

	boolean fullAuthorization = false;

	// Root always gets every tool. Any other user needs the current group id to equal the "gid"
	// property of the "scgui" client.
	if (System.getProperty ("user.name").equals("root"))
	    fullAuthorization = true;
	else {
	    try {
		Runtime rt = Runtime.getRuntime();
		// If the command fails or prints nothing, curgid stays null and authorization stays
		// partial.
		Process p  = rt.exec("/usr/xpg4/bin/id -g");			// get current gid
		BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
		p.waitFor();
		curgid = br.readLine().trim();
	    } catch (Exception e) { }

            // This needs a service. It is reached whenever the user is not root.
            svc.registerClient("scgui");
	    ocpgid = svc.getClientProperty("gid","scgui");
	    if (ocpgid != null)
		ocpgid = ocpgid.trim();
            svc.unregisterClient("scgui");

	    // Both values are trimmed, so " 14\n" matches "14". A missing gid never matches.
	    if (curgid != null && curgid.equals(ocpgid))
		fullAuthorization = true;
	}

	if (fullAuthorization) {

	    ScSmartCardTool sc = new ScSmartCardTool ();
	    addConsoleActionListener (sc);
	    sc.setProperties (properties);
	    sc.init (infrastructure);
	    sc.addConsoleActionListener (this);
	    rootNode.add (sc.getScopeNode ());

	    ScCardReaderTool cr = new ScCardReaderTool ();
	    addConsoleActionListener (cr);
	    cr.setProperties (properties);
	    cr.init (infrastructure);
	    cr.addConsoleActionListener (this);
	    // This is the only place readerExposedNode is set.
	    readerExposedNode = cr.getScopeNode ();
	    rootNode.add (cr.getScopeNode ());

        ScServicesTool st = new ScServicesTool ();
        addConsoleActionListener (st);
        st.setProperties (properties);
	    st.init (infrastructure);
	    st.addConsoleActionListener (this);
        rootNode.add (st.getScopeNode ());


	ScAuthTool at = new ScAuthTool ();
	addConsoleActionListener (at);
	at.setProperties (properties);
	at.init (infrastructure);
	at.addConsoleActionListener (this);
	rootNode.add (at.getScopeNode ());

	ScServerTool sv = new ScServerTool ();
	addConsoleActionListener (sv);
	sv.setProperties (properties);
	sv.init (infrastructure);
	sv.addConsoleActionListener (this);
	rootNode.add (sv.getScopeNode ());

	ScClientTool ct = new ScClientTool ();
	addConsoleActionListener (ct);
	ct.setProperties (properties);
	ct.init (infrastructure);
	ct.addConsoleActionListener (this);
	rootNode.add (ct.getScopeNode ());

	// check if we have any plugins installed.
	if (svc != null) {
	    Enumeration en =
	        svc.listCfgFiles ("plugin");

	    if (en.hasMoreElements ()) {
		ScPluginTool sp = new ScPluginTool ();
		addConsoleActionListener (sp);
		sp.setProperties (properties);
		sp.init (infrastructure);
		sp.addConsoleActionListener (this);
		rootNode.add (sp.getScopeNode ());
	    }
	}

	// The dispatcher gets console events but has no node in the scope tree.
	ScDispatchTool dispatcher = new ScDispatchTool ();
	addConsoleActionListener (dispatcher);
	dispatcher.setProperties (properties);
	dispatcher.init (new ScToolInfrastructure ());
	dispatcher.addConsoleActionListener (this);

	    if (ScCommon.dbg) {
		System.out.println ("catagory tool nodes created ()");
	    }

	    if (ScCommon.dbg) {
		System.out.println ("calling garbage Collector()");
	    }

	    System.gc ();

	    if (ScCommon.dbg) {
		System.out.println ("back from garbage Collector()");
	    }
	}

	// Create the data model that extracts the data for the selected
	// scope.
	VDataModel dataModel = new VDataModel (rootNode);
	
	if (VConsoleProperties.commonInstance != null) {
	    dataModel.setProperties (VConsoleProperties.commonInstance);
	}

	// Set the model in the main panel
	setModel (dataModel);

	// Let off some sec help info that is being set to the root node
	Vector v = new Vector ();
	// The selection payload is a Vector holding the root node. The scope event that follows
	// selects the root.
	v.add (rootNode);
	notifyListeners (new VConsoleEvent (this,
				"vconsole.sechelpselection",
				v));

	notifyListeners (new VConsoleEvent (this,
				"vconsole.scopeselected",
				rootNode));

	properties.setProperty ("vconsole.working", "false");

	if (ScCommon.dbg) {
	    System.out.println ("leaving openConsole()");
	}
    }

    /**
      * Command line method to prompt for enter prior to proceeding.
      */
    protected void prompt (String x) {
	// The reader over System.in is created once and shared. Read errors are ignored.
	if (d == null) {
	    d = new BufferedReader (new InputStreamReader (System.in));
	}

	System.out.print (x);

	try {
	    d.readLine ();
	} catch (Exception e) {
	}
    }

    private String resourceString (String key) {
	return ResourceManager.getString (key, toolBundle);
    }

    /**
      * Send a console event on behalf of the source.
      * @param source   The object that is to be credited with posting
      *                 the event.  If source is null then the invoking
      *		       object will be used.
      * @param eventId  The type of the event
      * @param payLoad  The object to be stored in the event object's
      *		       payload.
      */
    public void sendConsoleEvent (Object source, String eventId,
				  Object payLoad) {
	// Events go through consoleAction, which passes them to the superclass first.
	Object theSource = source;

	if (theSource == null) {
	    theSource = this;
	}

	consoleAction (new VConsoleEvent (theSource, eventId, payLoad));
    }

    /**
     * The about box is built once and reused. A null dialog type is treated as "vconsole.frame".
     */
    protected void showAboutInfo () {
	// Create the VAboutBox if it is not yet built
	if (aboutBox == null) {
	    aboutBox = new VAboutBox ();

	    aboutBox.setTitle (getResource ("ScConsoleTitle"));
	    aboutBox.setDescription (getResource ("ScConsoleDescription1") +
				     "\n\n" +
				     getResource ("ScConsoleDescription2"));
	    aboutBox.requestDefaultFocus ();

	    // Create a VDialog to hold the aboutBox according to the dialog type
	    // set for this console
	    String dType =
		properties.getProperty ("vconsole.dialogtype");

	    // If the console is running inside of a frame or an internal frame...
	    if (dType == null ||
		dType.equals ("vconsole.frame") ||
		dType.equals ("vconsole.internalframe")) {

		JFrame frame = (JFrame)
			properties.getPropertyObject ("vconsole.frame");

		VDialog d = new VDialog (frame, getResource ("ScConsoleAboutSMC"),
					 true);

		aboutBox.setContainer (d);

		// Add the aboutbox to the content pane of the dialog
		d.setComponent (aboutBox);
	    }
	}

	// Center the dialog box over the main frame and show it
	aboutBox.getContainer ().showCenter (null);
    }

    public void showHelpInfo () {
       ScUtil.displayHtmlFile ("helpTOC.html");
    }

}
