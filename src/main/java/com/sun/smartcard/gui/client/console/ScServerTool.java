package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.OCFServerWindow;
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
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * <p> This is the OCF Server Manager Tool.  This tool is
 * responsible for surfacing properties about the OCF server.
 */
public class ScServerTool implements Tool, PropertyChangeListener, VConsoleActionListener {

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
    protected String serverHostname;

    /**
     * Builds the exposed node up front so getScopeNode() has something to return before init();
     * its internal root is only attached in init().
     */
    public ScServerTool () {

        // Load resources
        toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());

        // Create icon
        lgObjIcon = ScConsole.getIcon("OCFtoolIconLarge");
        smObjIcon = ScConsole.getIcon("OCFtoolIconSmall");
        svcIcon = ScConsole.getIcon("OCFtoolIconLarge");
        exposedNode = new VScopeNode(null, null, null, null, null, null, smObjIcon, lgObjIcon, ScConsole.getResource("CatagoryCOnfigureOCFServer"), ScConsole.getResource("SpotHelpCOnfigureOCFServer"), null, -1, null);
        exposedNode.setTool( this );
    }

    /**
     * Adds a listener
     *
     */
    public void addConsoleActionListener ( VConsoleActionListener listener ) {

        // The listener vector is created on first use. Null listeners are ignored, and adding the
        // same listener twice makes it receive every event twice.
        if ( listeners == null ) {
            listeners = new Vector();
        }

        if ( listener != null ) {
            listeners.addElement( listener );
        }

    }


    /**
     * Processes VConsoleEvents
     *
     */
    public void consoleAction( VConsoleEvent event ) {
        String eventID = null;

	    // The event and its ID must be non-null; this line is outside the try block.
	    eventID = event.getID();

	    // Check messages
	    if ( eventID.equals( "vconsole.scopechildopened" ) ) {
                    // Any exception here, including a payload that is not a VScopeNode, is printed
                    // and does not reach the caller.
                    try {
                        VScopeNode node = (VScopeNode)event.getPayload();
                        // Only direct children of this tool's internal root open the server
                        // window.
                        if ( node.getParent() == rootNode ){
                            launchServiceMgr( node );
                        }

                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
        }
    }

    /**
     * Does Nothing!
     */
    public void destroy () { }


    /**
     * Returns the top level (root) <code>VScopeNode</code> for this
     * <code>Tool</code>.
     *
     * @return VScopeNode  The top level (root) <code>VScopeNode</code>
     * for this <code>Tool</code>.
     */
    public VScopeNode getScopeNode () {
        return exposedNode;
    }


    /**
     * Looks up a string in the tool's resource bundle.
     */
    private String getString(String key) {
        return ResourceManager.getString(key, toolBundle);
    }


    /**
     * Called when the Tool is registered with a running Console.
     *
     * @param inf          The <code>ToolInfrastructure</code> object
     * from the running Console that may be used by the Tool.
     */
    public void init ( ToolInfrastructure inf ) {

        // Save off the infrastructure
        this.inf = inf;

        // If the service lookup fails, the method returns before serverHostname and rootNode are
        // set, so init() must succeed before start() or refresh() is called.
        try {
           SCservice =
             (SmartCardService)inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
        } catch (Exception e) {
            System.out.println(e);
            e.printStackTrace();
            return;
        }

        // The local host name is preferred. If it cannot be resolved, the host name reported by
        // the service is used. Either way it becomes the label of the node built in start().
        try {
             InetAddress ia = InetAddress.getLocalHost();
             serverHostname = ia.getHostName();
        } catch (Exception uhe) {
             serverHostname = SCservice.getServerHostname();
        }


	// Get a root ScopeNode, and link it up
        rootNode = new VScopeNode ();

        // Children of rootNode appear under this tool's entry in the console. start() clears and
        // refills it.
        exposedNode.setInternalRoot(rootNode);


    }

    /**
     * Display the OCF server window
     */
    protected void launchServiceMgr(VScopeNode node){

        // The window is opened on its own thread, so consoleAction() returns without waiting for
        // it to be built.
        launcher t = new launcher(this, node);
        t.start();

    }

    /**
     * @param msg The log message.
     */
    public void log ( String msg ) {
        System.out.println( msg );
    }


    /**
     * Notify all listeners of an event
     *
     * @param e Event to send.
     */
    protected void notifyListeners( VConsoleEvent e ) {

        VConsoleActionListener l = null;

        if ( ( e == null ) || ( listeners == null ) ) {
            return;
        }

        // Listeners are called in registration order on the caller's thread. An exception from one
        // skips the rest.
        for ( int x = 0; x < listeners.size(); x++ ) {
            l =
                ( VConsoleActionListener )listeners.elementAt( x );
            l.consoleAction( e );
        }

    }


    /**
     * @param e A <code>PropertyChangeEvent</code> object that describes
     * the changes to a property.
     */
    public void propertyChange ( PropertyChangeEvent e ) { }


    /**
     * Tells the Tool to clear, and re-evaluate itself.
     *
     */
    public void refresh () {
        // Same effect as start(): the tree is rebuilt from serverHostname.
        start(  );
    }


    protected void removeSelectedEntries () {

        VDisplayModel model = null;
        Vector entries = null;
        int selected[] = null;

        model =
            ( VDisplayModel )properties.
            getPropertyObject( "vconsole.displaymodel" );
        selected = model.getSelectedIndexes(  );

        entries = null;

        // notify console we there is an update
        notifyListeners( new VConsoleEvent
            ( this, "vconsole.updatescope", exposedNode ) );

    }


    /**
     * Runs the tool as it would from the command line.
     */
    public int runCommandLine ( String args[], InputStream in, PrintStream out, PrintStream err) {
        return( -1 );
    }


    /**
     * Tells the Tool to use a new set of Console properties.
     *
     * @param properties  The properties to use.
     */
    public void setProperties ( VConsoleProperties properties ) {

        this.properties = properties;

        if ( properties != null ) {
            properties.addPropertyChangeListener( this );
        }

    }


    /**
     * Passes the Console's <code>ToolContext</code> to the Tool.
     *
     * @param context  The Console's <code>ToolContext</code> used by
     * the Tool.
     */
    public void setToolContext ( ToolContext context ) {  }


    /**
     * Tells the Tool to clear, and re-evaluate itself.
     *
     */
    public void start () {

        // Each call clears the tree and adds exactly one node, so repeated calls never pile up
        // duplicates.
        rootNode.removeAllChildren();


        try {

            VScopeNode node = new VScopeNode(null, null, null, null, null, popup, smObjIcon, svcIcon, serverHostname, ScConsole.getResource("ScServerToolOCFServer"),null,-1,null);
            rootNode.add(node);

        } catch ( Exception e ) {
            System.out.println(e);
            e.printStackTrace();
            return;
        }

        // notify console we there is an update
        notifyListeners( new VConsoleEvent
                (this, "vconsole.updatescope", exposedNode ) );


    }


    /**
     * Called when the Tool is de-selected or when the infrastructure
     * is shutting down.
     */
    public void stop () { }


    /**
     * Filled in by the first launcher run and reused afterwards.
     */
    static Class ocfServerWindowClass;

    /**
     * Turns the checked ClassNotFoundException into an Error, so it can be used inside an
     * expression without a catch.
     */
    static Class classForName(String class_name) {
        try {
            return Class.forName(class_name);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    private static class launcher
	extends Thread {

	private final ScServerTool owner;
        private VScopeNode node;

	public launcher(ScServerTool owner, VScopeNode node){
	    this.owner = owner;
            this.node = node;
	}

        public void run(){

            // properties must have been set before a launch, or this line throws.
            owner.properties.setProperty( "vconsole.working", "true" );
            try {
            owner.notifyListeners( new VConsoleEvent( this, "vconsole.updatestatus", ScConsole.getResource("ScServerToolStatusMessage")));

            // A new server window is built only when ScUtil.windowOpen reports false for
            // OCFServerWindow.
            synchronized ( owner ) {
            if ( !ScUtil
                  .windowOpen(
                      ocfServerWindowClass != null ? ocfServerWindowClass :
                      (ocfServerWindowClass = classForName(
                          "com.sun.smartcard.gui.client.panels.OCFServerWindow")) ) ) {
                OCFServerWindow cw =
                    new OCFServerWindow( owner.SCservice, owner.serverHostname );
            }
            }

            } finally {
            owner.properties.setProperty( "vconsole.working", "false" );
            }

        }

    }


}
