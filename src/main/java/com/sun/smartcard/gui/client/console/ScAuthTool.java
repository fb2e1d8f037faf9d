package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.AuthenticationWindow;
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
 * Console tool that lists authentication configuration files as child nodes. Each child's payload
 * is a Hashtable with "type", "cfgfile" and "props"; consoleAction relies on that "type" value.
 */
public class ScAuthTool implements Tool, PropertyChangeListener, VConsoleActionListener {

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

    public ScAuthTool() {
        this.toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());
        this.lgObjIcon = ScConsole.getIcon("AuthToolIconLarge");
        this.smObjIcon = ScConsole.getIcon("AuthToolIconSmall");
        this.svcIconActive = ScConsole.getIcon("AuthIconActive");
        this.svcIconInactive =
        ScUtil.addRedX(svcIconActive);
        this.exposedNode = new VScopeNode(null, null, null, null,
        null, null, smObjIcon, lgObjIcon, ScConsole.getResource("CatagoryActivateAuthenticationMechanisms"),
        ScConsole.getResource("SpotHelpActivateAuthenticationMechanisms"), null,
        -1, null);
        this.exposedNode.setTool(this);
    }


    public void addConsoleActionListener(VConsoleActionListener l)
    {
        // The list is created on first use. Null listeners are ignored, but the same listener can
        // be added twice and would then be notified twice.
        if (listeners == null) {
            listeners = new Vector();
        }
        if (l != null) {
            listeners.addElement(l);
        }
    }

    public void consoleAction(VConsoleEvent event)
    {
        String eventID = event.getID();
        if (eventID.equals("vconsole.scopechildopened")) {
            // respond to open child
            try {
                VScopeNode node = (VScopeNode)event.getPayload();
                if (node.getPayload() instanceof Hashtable) {
                    Hashtable ht = (Hashtable)node.getPayload();
                    Object o = ht.get("type");
                    if (o != null && o instanceof String) {
                        String s = (String)o;
                        // Compared trimmed and lower-cased, so " Authentication " matches the
                        // "authentication" value stored by listServices.
                        if (s.toLowerCase().trim().equals("authentication")) {
                            launchServiceMgr(node);
                        }
                    }
                }

            } catch (Exception e) {
                // Exceptions are printed and swallowed so one bad node does not propagate out of
                // the listener call.
                e.printStackTrace();
            }
        }
    }

    public void destroy() {
        //nop
    }

    /**
     * Returns an enumeration of individual elements (tokens) within
     * a property.  For example, if the property was
     * "element1 element2 element3", the enumeration would return
     * element1, element2, element3
     *
     * @param property the property to enumerate
     * @return the enumeration
     */
    public Enumeration enumerateProperty(String property)
    {
        Vector v = new Vector();
        if (property != null) {
            // Only the space character separates tokens; runs of spaces yield no empty tokens, so
            // "a  b" gives a, b. A tab stays inside a token.
            StringTokenizer st = new StringTokenizer(property, " ");
            while(st.hasMoreTokens()) {
                v.add(st.nextToken());
            }
        }
        return v.elements();
    }

    /**
     * Every tool has an exposed node that represents the top level
     * of the tree that the tool is capable of representing in the console.
     * This method returns the exposed node to the caller.
     *
     * @return the exposed node
     */
    public VScopeNode getScopeNode()
    {
        return exposedNode;
    }

    private String getString(String s) {
        return ResourceManager.getString(s, toolBundle);
    }

    /**
     * Initializes the tool by passing it a service provider.
     * The tool can use the services found in the service provider
     * to gather information about the current state of the plaform's
     * management objects
     *
     * @param inf the service provider
     */

    public void init(ToolInfrastructure inf) {
        this.inf = inf;

        try {
            svc = (SmartCardService)inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
        } catch (Exception e) {
            e.printStackTrace();
            // On lookup failure init stops here, so the icons below are not loaded, the root node
            // is not created and nothing is listed.
            return;
        }

        // Loads the icons named in the tool's resource bundle
        lgObjIcon = ConsoleUtility.loadImageIcon(getString("ServiceToolIconLarge"), this.getClass());
        smObjIcon = ConsoleUtility.loadImageIcon(getString("ServiceToolIconSmall"), this.getClass());

        // create the root scope node, that will be used as parent for all other nodes.
        rootNode = new VScopeNode();
        // set the root scope node as the root node for the internal data of this scope node.
        exposedNode.setInternalRoot(rootNode);

        // populate the list
        listServices();
    }


    /**
     * Launches the request properties gui
     */
    protected void launchServiceMgr(VScopeNode node) {
        // The dialog is opened on its own thread so the console's event call returns without
        // waiting.
        ServiceMgrThread svcThread = new ServiceMgrThread(this, node);
        svcThread.start();
    }

    public void listServices() {

        //set the working property
        properties.setProperty("vconsole.working", "true");
        notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus", ScConsole.getResource("ScAuthToolMessage")));

        Enumeration serviceCfgFiles = svc.listCfgFiles("authentication");
        while (serviceCfgFiles.hasMoreElements()) {
            File cf = (File)serviceCfgFiles.nextElement();
            Properties p = svc.getProperties(cf);

            // here we will go through the files and create nodes.
            // we will extract the service name first, then determine if
            // the service is active or inactive.  Then we will assign icons
            // accordingly.
            //
            // we will assign the file names to the nodes.
            //
            ImageIcon serviceIcon = null;
            // A service counts as active when its "name" appears in the "authmechanism" property;
            // this only chooses which icon the node gets.
            if (serviceIsActive((String)p.get("name"))) {
                serviceIcon = svcIconActive;
            } else {
                serviceIcon = svcIconInactive;
            }

            try {

                // The keys here are the contract read by consoleAction and ServiceMgrThread.
                Hashtable ht = new Hashtable();
                ht.put("type", "authentication");
                ht.put("cfgfile", cf);
                ht.put("props", p);

                VScopeNode node =
                new VScopeNode(null, null, null, null,
                null, popup, smObjIcon, serviceIcon, (String)p.get("name"),
                (String)p.get("description"), null, -1, ht);
                node.setTool(this);

                rootNode.add(node);

            } catch (Exception e) {
                System.out.println(e);
                e.printStackTrace();
                return;
            }
        }

        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", exposedNode));
        properties.setProperty("vconsole.working", "false");

    }


    /**
     * Sends a VConsoleEvent to the listeners contained
     * by this class.
     *
     * @param e the event
     */
    public void notifyListeners(VConsoleEvent e)
    {
        if (e != null) {
            if (listeners != null) {
                // Listeners are called in registration order, synchronously on the caller's
                // thread.
                for (int x=0; x<listeners.size(); x++) {
                    ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
                }
            }
        }
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void refresh() {
        // Existing children are cleared first so relisting does not duplicate nodes.
        rootNode.removeAllChildren();
        listServices();
    }

    /**
     * Removes the selected entries
     */

    protected void removeSelectedEntries() {
	VDisplayModel model = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
        model.getSelectedIndexes();
        Vector entries = null;

        notifyListeners(new VConsoleEvent(this, "vconsole.updatescope", exposedNode));
    }



    /**
     * Runs this tool in command line mode (when the console is used in command line only
     * mode.)  The tool should be prepared for this at any time.
     *
     * @param args the arguments
     * @param stdin the standard input
     * @param stdout the standard output
     * @param stderr the standard error
     * @return the return value of the tool
     */
    public int runCommandLine(String[] args, InputStream stdin,
    PrintStream stdout, PrintStream stderr) {
        //nop
        return -1;
    }

    public boolean serviceIsActive(String name) {
        return ScUtil.presentInProperty("authmechanism", name, false, svc);
    }

    /**
     * Sets the properties object of the console.  The tool must
     * forward all events generated by the properties object
     * to the listeners of this tool.
     *
     * @param properties the properties object
     */

    public void setProperties(VConsoleProperties properties)
    {
        this.properties = properties;
        if (properties != null) {
            // Registers for property changes; propertyChange currently does nothing with them.
            properties.addPropertyChangeListener(this);
        }
    }

    public void setToolContext(ToolContext ctxt) {
        //nop
    }

    public void start() {
        //nop
    }

    public void stop() {
        //nop
    }

    private static class ServiceMgrThread extends Thread {
        private final ScAuthTool tool;
        private VScopeNode node;

        public ServiceMgrThread(ScAuthTool tool, VScopeNode node) {
            this.tool = tool;
            this.node = node;
        }

        public void run() {

            //set the working property
            tool.properties.setProperty("vconsole.working", "true");
            try {
            // The event source is this thread, not the tool.
            tool.notifyListeners(new VConsoleEvent(this, "vconsole.updatestatus",
            ScConsole.getResource("ScAuthToolStatusMessage")));

            if (node == null) {
                System.out.println(ScConsole.getResource("ScAuthToolErrorMessage"));
            }



            // Assumes the payload is the Hashtable built in listServices.
            Hashtable ht = (Hashtable)node.getPayload();
            Properties p = (Properties)ht.get("props");
            // open the dialog only if none is already open on this service
            boolean first = false;
            if (p != null) {
                synchronized (p) {
                    first = p.get("dialogActive") == null;
                    if (first) {
                        // This Properties object is the same one handed to the window below, so the window
                        // sees the marker too.
                        p.put("dialogActive", "true");
                    }
                }
            }
            if (first) {
                new AuthenticationWindow(node, tool.svc, tool.svcIconActive,
                tool.svcIconInactive, p);
            }

            } finally {
            tool.properties.setProperty("vconsole.working", "false");
            }
        }
    }
}
