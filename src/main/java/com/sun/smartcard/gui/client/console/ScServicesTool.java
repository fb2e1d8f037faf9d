package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.CardServicesWindow;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.ServiceFactoryInfo;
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
 * <p> This is the Service Manager Tool.  This tool is responsible for
 * surfacing properties about the set of services availible in this box
 * and allowing an administrator to modify them (add or delete them from
 * the list of services used by the oserv.
 */
public class ScServicesTool implements Tool, PropertyChangeListener, VConsoleActionListener {

    protected VConsoleProperties properties = null;
    protected ToolInfrastructure inf = null;
    protected VScopeNode exposedNode = null;
    protected VScopeNode rootNode = null;
    protected Vector listeners = null;
    protected ImageIcon lgObjIcon = null;
    protected ImageIcon smObjIcon = null;
    protected ImageIcon svcIconActive = null;
    protected ImageIcon svcIconInactive = null;
    protected JPopupMenu popup = null;
    protected ResourceBundle toolBundle = null;
    protected SmartCardService svc;
    public Vector factories = null;

    public ScServicesTool () {

        // Load resources
        toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());

        // Create icon
        lgObjIcon = ScConsole.getIcon("ServiceToolIconLarge");
        smObjIcon = ScConsole.getIcon("ServiceToolIconSmall");

        exposedNode = new VScopeNode(null, null, null, null, null, null, smObjIcon, lgObjIcon, ScConsole.getResource("CatagoryActivateCardServices"), ScConsole.getResource("SpotHelpActivateCardServices"), null, -1, null);
        exposedNode.setTool( this );

    }

    /**
     * Adds a listener
     *
     */
    public void addConsoleActionListener ( VConsoleActionListener listener ) {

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

	    eventID = event.getID();

	    // Check messages
	    if ( eventID.equals( "vconsole.scopechildopened" ) ) {
                    try {
                        VScopeNode node = (VScopeNode)event.getPayload();
                        // Only nodes whose payload Hashtable has "type" equal to "service" open
                        // the dialog; case and surrounding whitespace are ignored. Every node
                        // built in listServices() carries this tag.
                        if (node.getPayload() instanceof Hashtable) {
                            Hashtable ht = (Hashtable)node.getPayload();
                            Object o = ht.get("type");
                            if ((o != null) && (o instanceof String)) {
                                String s = (String)o;
                                if (s.toLowerCase().trim().equals("service")) {
                                    launchServiceMgr(node);
                                }
                            }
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
     * Splits on single spaces only; runs of spaces yield no empty tokens, tabs are not separators,
     * and null gives an empty enumeration. Example: "a.F b.G" yields "a.F", then "b.G".
     */
    public Enumeration enumerateProperty(String property) {

        Vector v = new Vector();

        if (property != null) {
            StringTokenizer st =
                new StringTokenizer(property, " ");
            while (st.hasMoreTokens()) {
                v.add(st.nextToken());
            }
        }

        return(v.elements());
    }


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

        try {
           svc = (SmartCardService)inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
        } catch (Exception e) {
            System.out.println(ScConsole.getResource("ScServicesToolErrorMessage"));
            e.printStackTrace();
            return;
        }

        lgObjIcon = ScConsole.getIcon("ServiceToolIconLarge");
        smObjIcon = ScConsole.getIcon("ServiceToolIconSmall");

	// Get a root ScopeNode, and link it up
        rootNode = new VScopeNode ();

        exposedNode.setInternalRoot(rootNode);

        // listServices() writes to properties, so setProperties() must be called before init().
        listServices();

    }


    /**
     * Display the service configuration window in a separate thread
     */
    protected void launchServiceMgr(VScopeNode node){

        // The dialog is built on its own thread, so consoleAction() returns at once.
        ServiceMgrThread t = new ServiceMgrThread(this, node);
        t.start();

    }

    public void listServices () {

        ServiceFactoryInfo sfi = null;
        VScopeNode node = null;

        // Reset the root node
        rootNode.removeAllChildren();
        // factories survives between listings. The code here only ever adds to it, so entries from
        // earlier calls are kept and reused.
        if (factories == null) {
            factories = new Vector();
        }

        properties.setProperty( "vconsole.working", "true" );
        notifyListeners( new VConsoleEvent( this, "vconsole.updatestatus", ScConsole.getResource("ScServicesToolStatusMessage")));

        // Get registered services from oserv
        Enumeration serviceCfgFiles = svc.listCfgFiles("service");

        while (serviceCfgFiles.hasMoreElements()) {

            File cf = (File)serviceCfgFiles.nextElement();
            Properties p = svc.getProperties(cf);

            // add the jarfile named in the properties to the
            // classpath for the oserv
            svc.addJarToClasspath(p.getProperty("jarfile"));

            // determine if we already have a factory
            // instance for the named config file
            Enumeration en = factories.elements();

            // Matching is by file name only, not full path, so same-named files in different
            // directories count as one entry.
            boolean alreadyInList = false;
            while (en.hasMoreElements()) {
                sfi = (ServiceFactoryInfo)en.nextElement();
                if (sfi.getCfgFile() != null && sfi.getCfgFile().getName().equals(cf.getName())) {
                    alreadyInList = true;
                    break;
                }
            }
            if (!alreadyInList) {
                sfi = new ServiceFactoryInfo(p.getProperty("factory"), false, true, p, cf, svc);
                factories.add(sfi);
            }
        }

        // Clear every active flag; the loop below sets it again for each listed factory.
        Enumeration all = factories.elements();
        while (all.hasMoreElements()) {
            ((ServiceFactoryInfo)all.nextElement()).setActive(false);
        }

        // Check each active service against the list
        String svcprop = svc.getProperty("OpenCard.services");
        Enumeration activeFactoryNames = enumerateProperty(svcprop);
        while (activeFactoryNames.hasMoreElements()) {

            String activeFactoryName = (String)activeFactoryNames.nextElement();

            // determine if we already added the service factory
            Enumeration en = factories.elements();
            boolean alreadyInList = false;
            while (en.hasMoreElements()) {
                sfi = (ServiceFactoryInfo)en.nextElement();
                if (sfi.getFactoryName().equals(activeFactoryName)) {
                    alreadyInList = true;
                    break;
                }
            }
            // An active factory with no config file gets an entry built from its name alone, so
            // its node carries no "cfgfile".
            if (!alreadyInList) {
                sfi = new ServiceFactoryInfo(activeFactoryName, svc);
                factories.add(sfi);
            }
            // Sets true; flags of factories no longer listed in OpenCard.services were cleared
            // above.
            sfi.setActive(true);
        }

        // now let's get info about all Services
        Enumeration en = factories.elements();
        while (en.hasMoreElements()) {
            sfi = (ServiceFactoryInfo)en.nextElement();
            // Display name fallback order: the config "name", then the card name, then the factory
            // name.
            String displayName = sfi.getCfgProperty("name");
            if (displayName == null) {
                displayName = sfi.getCardName();
            }
            if (displayName == null) {
                displayName = sfi.getFactoryName();
            }
            // The file name is formed as SupplementalIconsPath + icon basename + "Service32.gif".
            // Example: basename "Foo" gives "<path>FooService32.gif". If the file is missing, the
            // default 32-pixel icon is used.
            File f = new File(getString("SupplementalIconsPath") +
                              sfi.getIconBasename() +
                              "Service32.gif");
            if (f.exists()) {
                svcIconActive = ConsoleUtility.loadImageIcon(getString("SupplementalIconsPath") +
                                                             sfi.getIconBasename() +
                                                             "Service32.gif",
                                                             getClass());
            } else {
                svcIconActive = ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "DefaultService32.gif", getClass());
            }
            // The inactive icon is always the active one with a red X added.
            svcIconInactive = ScUtil.addRedX(svcIconActive);
            f = new File(getString("SupplementalIconsPath") +
                         sfi.getIconBasename() +
                         "Service16.gif");
            if (f.exists()) {
                // smObjIcon is a field and is overwritten on each pass, so after the loop it holds
                // the last service's small icon.
                smObjIcon = ConsoleUtility.loadImageIcon(getString("SupplementalIconsPath") +
                                                       sfi.getIconBasename() +
                                                       "Service16.gif",
                                                       getClass());
            } else {
                smObjIcon = ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "DefaultService16.gif", getClass());
            }

            // If either load produced null, both icons fall back to the generic ServiceIconActive
            // image.
            if ((svcIconActive == null) || (svcIconInactive == null)) {
                svcIconActive = ScConsole.getIcon("ServiceIconActive");
                svcIconInactive = ScUtil.addRedX(svcIconActive);
            }

            // Nodes show the inactive icon unless the entry has been marked active.
            ImageIcon serviceIcon = svcIconInactive;
            if (sfi.isActive()) {
                serviceIcon = svcIconActive;
            }

            // add this to the list
            try {

                // ServiceMgrThread reads the "object" key, and consoleAction() checks the "type"
                // key.
                Hashtable ht = new Hashtable();
                ht.put("type", "service");
                f = sfi.getCfgFile();
                if (f != null) {
                    ht.put("cfgfile", f);
                }

                // Save the ServiceFactoryInfo object
                // as part of the payload for easy
                // access to it later.
                ht.put("object", sfi);

                node = new VScopeNode(null, null, null, null, null, popup, smObjIcon, serviceIcon,
				  displayName, sfi.getFactoryDescription(),null,-1,ht);
                node.setTool( this );
                rootNode.add(node);

            } catch ( Exception e ) {
                System.out.println(e);
                e.printStackTrace();
                return;
            }

        }

        // notify console we there is an update
        notifyListeners( new VConsoleEvent (this, "vconsole.updatescope", exposedNode ) );

        properties.setProperty( "vconsole.working", "false" );

    }

    /**
     * Notify all listeners of an event
     *
     * @param e Event to send.
     */
    public void notifyListeners( VConsoleEvent e ) {

        VConsoleActionListener l = null;

        if ( ( e == null ) || ( listeners == null ) ) {
            return;
        }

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
    	// Refresh re-lists the services; start() does nothing for this tool.
    	listServices();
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
     * Does nothing.
     *
     */
    public void start () {  }


    /**
     * Called when the Tool is de-selected or when the infrastructure
     * is shutting down.
     */
    public void stop () { }


    private static class ServiceMgrThread
		 extends Thread {

		 private final ScServicesTool owner;

         private VScopeNode node;

		 public ServiceMgrThread(ScServicesTool owner, VScopeNode node){
		    this.owner = owner;
                this.node = node;
		 }

		 public void run(){

                    owner.properties.setProperty( "vconsole.working", "true" );
                    try {
                    owner.notifyListeners( new VConsoleEvent( this, "vconsole.updatestatus", ScConsole.getResource("ScServicesToolLaunchMessage")));

                    // The payload must be a Hashtable holding a ServiceFactoryInfo under "object",
                    // which listServices() always stores.
                    Hashtable ht = (Hashtable)node.getPayload();
                    ServiceFactoryInfo sfi =
                        (ServiceFactoryInfo)ht.get("object");

                    // These icons are kept local to this thread, apart from the tool's shared
                    // fields that listServices() overwrites.
                    ImageIcon iconActive =
                        ConsoleUtility.loadImageIcon(owner.getString("SupplementalIconsPath")+owner.svc.getIconBaseName(sfi.getCardName())+"Service32.gif", getClass());
                    if (iconActive == null) {
                        iconActive = ScConsole.getIcon("ServiceIconActive");
                    }
                    ImageIcon iconInactive =
                        ScUtil.addRedX(iconActive);

                    // The flag is set before the window is built. While it stays set, opening the
                    // same service again shows no second window.
                    boolean openDialog;
                    synchronized (sfi) {
                        openDialog = ! sfi.isDialogActive();
                        if (openDialog) {
                            sfi.setDialogActive(true);
                        }
                    }
                    if (openDialog) {

                        // display end user service configuration window
                        CardServicesWindow cw =
                            new CardServicesWindow(node,
                                               sfi,
                                               owner.svc,
                                               iconActive,
                                               iconInactive);
                    }

                    } finally {
                    owner.properties.setProperty( "vconsole.working", "false" );
                    }

		 }

	}


}
