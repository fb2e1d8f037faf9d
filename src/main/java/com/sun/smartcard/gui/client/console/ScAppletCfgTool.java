/*
 * Shows each inserted smart card as a child scope node in a management console, and opens an
 * applet configuration panel for a card when its node is opened. The exposed node gets its
 * internal root in init, and start clears that root and refills it with one node per card the
 * service reports. Card insert and remove events and refresh all rerun start. Opening a child of
 * the root starts a launcher thread that raises the console's working flag, posts a status message
 * and creates a CardAppletConfig tagged with the card name. start relies on init having set the
 * service and the root, and on setContainer having supplied the container for the wait cursor.
 */
package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.CardAppletConfig;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardEventListener;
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

import java.awt.Container;
import java.awt.Cursor;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
  Applet configuration tool.
  */

public class ScAppletCfgTool implements    Tool, 
                                           PropertyChangeListener,
                                           VConsoleActionListener,
                                           SmartCardEventListener {

    /**
     * Set by setProperties. Launcher threads write "vconsole.working" on it, so it must be set
     * before any node is opened.
     */
    protected VConsoleProperties properties = null;
    protected ToolInfrastructure inf        = null;
    protected VScopeNode        exposedNode = null;
    /**
     * Created in init and refilled by start. consoleAction compares a node's parent with it by
     * identity to decide whether the node is a card node.
     */
    protected VScopeNode        rootNode    = null;
    /**
     * Created lazily by the first addConsoleActionListener call. notifyListeners does nothing
     * while it is null.
     */
    protected Vector            listeners   = null;

    protected ImageIcon lgObjIcon = null;
    protected ImageIcon smObjIcon = null;
    protected ImageIcon svcIcon = null;

    protected VScopeNode addNewNode = null;
    protected JPopupMenu      popup = null;
    protected SmartCardService SCservice;
    
    protected ResourceBundle toolBundle = null;

    /**
     * Holds the same service as SCservice once init succeeds. Launchers pass this field to the
     * panel.
     */
    public SmartCardService svc = null;

    public ScAppletCfgTool() {
	
	toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());

	lgObjIcon = ScConsole.getIcon("CardIconLarge");
	smObjIcon = ScConsole.getIcon("CardIconSmall");
	svcIcon = ScConsole.getIcon("AppletIcon");

	// The top node carries the category title and spot help from resources and has no payload.
	// Card nodes hang under rootNode, not directly under this node.
	exposedNode = new VScopeNode( null, 
				      null,
				      null,
				      null,
				      null,
				      null,
				      smObjIcon,
				      lgObjIcon,
				      ScConsole.getResource("CatagoryConfigureApplets"),
				      ScConsole.getResource("SpotHelpConfigureApplets"),
				      null,
				      -1,
				      null
				      );

	exposedNode.setTool(this);
    }

    /**
     * A null listener is ignored. A listener added twice is notified twice.
     */
    public void addConsoleActionListener(VConsoleActionListener listener) {
	if (listeners == null)
	    listeners = new Vector();

	if (listener != null)
	    listeners.addElement(listener);
    }

    /**
     * Each card event rebuilds the whole list through start instead of adding or removing one
     * node.
     */
    public void cardInserted(){
	//rebuild the card list
	start();
    }
    public void cardRemoved(){
	//rebuild the card list
	start();
    }

    /**
     * Filled on the first launch by loadClass and then reused.
     */
    static Class cardAppletConfigClass;

    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so callers
     * need no catch clause.
     */
    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }


    /**
     * Other event IDs are ignored. Exceptions, such as a payload that is not a VScopeNode, are
     * printed and not passed on.
     */
    public void consoleAction(VConsoleEvent event) {
	
	String eventID = event.getID();

	if (eventID.equals("vconsole.scopechildopened")) {
	    try {
		VScopeNode node = (VScopeNode)event.getPayload();

		if (node.getParent() == rootNode) {
		    launchServiceMgr(node);
		}
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }

    public void destroy() {
    }

    /**
       Return the scope node corresponding to this ctool.
       */
    public VScopeNode getScopeNode() {
	return exposedNode;
    }


    private String getString(String key) {
	return ResourceManager.getString(key, toolBundle);
    }

    /**
     * If the service lookup throws, the method returns before rootNode is created and before this
     * tool is registered for card events.
     */
    public void init(ToolInfrastructure inf) {

	this.inf = inf;
	try {
	    SCservice =
		(SmartCardService)
		inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	} catch(Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	    return;
	}

	svc = SCservice;

	rootNode = new VScopeNode();
	exposedNode.setInternalRoot(rootNode);

	svc.addCardEventListener(this);

    }

    protected void launchServiceMgr(VScopeNode node) {
	launcher t = new launcher(this, node);
	t.start();
    }

    public void log(String msg) {
	System.out.println(msg);
    }

    /**
     * Listeners run in the order they were added, on the caller's thread.
     */
    protected void notifyListeners(VConsoleEvent e) {
	if (e == null || listeners == null) return;

	for (int x=0; x<listeners.size(); x++) {
	    ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
	}
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    public void refresh() {
	start();
    }

    protected void removeSelectedEntries() {
	VDisplayModel model = (VDisplayModel) properties.getPropertyObject("vconsole.displaymodel");
	model.getSelectedIndexes();
	Vector entries = null;
		
		notifyListeners(new VConsoleEvent( this,
						   "vconsole.updatescope",
						   exposedNode));
    }

    public int runCommandLine(String[] args, 
			      InputStream input,
			      java.io.PrintStream output, java.io.PrintStream error) 
	{
	    return -1;
	}

    public Container mainContainer;
    public void setContainer(Container mc) {
	mainContainer = mc;
    }

    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
	
	if (properties != null) {
	    properties.addPropertyChangeListener(this);
	}
    }

    public void setToolContext(ToolContext context) {
    }
    /**
     * The first update event lets the console drop the old children before the list is rebuilt.
     */
    public synchronized void start() {
	SmartCardService svc = null;
	svc=SCservice;

	rootNode.removeAllChildren();
	notifyListeners(new VConsoleEvent( this,
						   "vconsole.updatescope",
						   exposedNode));

		
	mainContainer.setCursor(new Cursor(Cursor.WAIT_CURSOR));

	Enumeration en = svc.findInsertedCards();
	while(en.hasMoreElements()){
	    String name = (String)en.nextElement();
	    File f;

	    StringTokenizer st = 
		new StringTokenizer(name, "/");

	    String card=null;
	    // Only the text before the first "/" names the card type; for example, "Foo/reader0" gives
	    // "Foo". An empty name leaves card null, and StringBuffer then appends "null" to the icon
	    // paths.
	    if(st.hasMoreTokens())
		card = st.nextToken();

	    // The check ignores case and surrounding spaces, so " UnknownCard " is skipped as well.
	    if(card!=null && card.trim().toLowerCase().equals("unknowncard"))
		continue;

			// For card type "Foo", the small icon path is SupplementalIconsPath +
			// "FooService16.gif". If that file is missing, Card16.gif under GuiIconsPath is used.
			f = new File((new StringBuffer()).append(getString("SupplementalIconsPath")).append(card).append("Service16.gif").toString());
			if (f.exists()) {
			    // This overwrites the field, so after the loop it holds the last card's small
			    // icon.
			    smObjIcon = ConsoleUtility.loadImageIcon(f.getPath(), getClass());
			} else {
			    smObjIcon = ConsoleUtility.loadImageIcon((new StringBuffer()).append(getString("GuiIconsPath")).append("Card16.gif").toString(), getClass());
			}

			f = new File((new StringBuffer()).append(getString("SupplementalIconsPath")).append(card).append("Service32.gif").toString());
			if (f.exists()) {
			    svcIcon = ConsoleUtility.loadImageIcon(f.getPath(), getClass());
			} else {
			    svcIcon = ConsoleUtility.loadImageIcon((new StringBuffer()).append(getString("GuiIconsPath")).append("Card32.gif").toString(), getClass());
			}

	    
	    try {
		// The payload is the full card name. The launcher reads it back as both the panel's card
		// name and its window tag.
		VScopeNode node = 
		    new VScopeNode( null, 
				    null,
				    null,
				    null,
				    null,
				    popup,
				    smObjIcon,
				    svcIcon,
				    name,
				    "Inserted Card",
				    null,
				    -1,
				    name
				    );

		rootNode.add(node);
	    } catch (Exception e) {
		System.out.println(e);
		e.printStackTrace();
		return;
	    }
	    
	}
	// The second update event lets the console show the rebuilt children.
	mainContainer.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	notifyListeners(new VConsoleEvent( this,
						   "vconsole.updatescope",
						   exposedNode));

    }

    public void stop() {
    }


    // INNER CLASSES

    static class GlobeSpinnerThread extends Thread {

	/**
	 * Sets the working flag and posts the status message, then sleeps in one-second steps until
	 * kill is called. kill clears the flag.
	 */
	private final ScAppletCfgTool outer;
	boolean killed;

	GlobeSpinnerThread(ScAppletCfgTool outer){
	    this.outer = outer;
	    killed = false;
	}

	void kill() {
	    killed = true;
	    this.outer.properties.setProperty("vconsole.working", "false");
	}

	public void run() {
	    this.outer.properties.setProperty("vconsole.working", "true");
	    this.outer.notifyListeners(new VConsoleEvent( this.outer,
							  "vconsole.updatestatus",
							  ScConsole.getResource("ScAppletCfgToolMessage")
							  ));

	    Cursor waitCursor = new Cursor(Cursor.WAIT_CURSOR);

	    while (true) {
		try {
		    Thread.sleep(1000); // milliseconds
		} catch (Exception e) {
		}
		// killed is checked only after each sleep, so the thread can take up to a second to end
		// after kill.
		if(killed) break;
		
		// try to keep the thread responsive to 'kills'
	    }
	}
    }

    /**
     * Runs the panel launch off the caller's thread. The working flag is raised before the try
     * block and cleared in finally, even if the panel throws.
     */
    private static class launcher extends Thread {
	private final ScAppletCfgTool outer;
	private VScopeNode node;

	public launcher (ScAppletCfgTool outer, VScopeNode node) {
	    this.outer = outer;
	    this.node = node;
	}

	public void run() {
	    String name = "";
	    
	    this.outer.properties.setProperty("vconsole.working", "true");
	    try {
	    this.outer.notifyListeners(new VConsoleEvent( this,
							  "vconsole.updatestatus",
							  ScConsole.getResource("ScAppletCfgToolMessage")
							  ));
	    
	    // A missing or non-String payload leaves the name as the empty string.
	    if(node.getPayload() != null &&
	       node.getPayload() instanceof java.lang.String)
		name = (String)node.getPayload();
	    
	    
	    // A new panel is created only if no window of this class is already open under this card
	    // name. The tag lets a later open find it.
	    // Launchers take turns on their own class: start() holds the tool while it runs.
	    synchronized (launcher.class) {
	    if (!ScUtil.windowOpen(cardAppletConfigClass != null ? cardAppletConfigClass : (cardAppletConfigClass = loadClass("com.sun.smartcard.gui.client.panels.CardAppletConfig")), name)) {
		(new CardAppletConfig(name, this.outer.svc)).setTag(name);
	    }
	    }
	    } finally {
	    this.outer.properties.setProperty("vconsole.working", "false");
	    }
	}
    }

}
