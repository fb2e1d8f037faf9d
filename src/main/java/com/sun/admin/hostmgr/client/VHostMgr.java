package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.Gears;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.LogWindow;
import com.sun.admin.cis.common.Policy;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VAboutBox;
import com.sun.management.viper.console.gui.VBusyPanel;
import com.sun.management.viper.console.gui.VDialog;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;
import com.sun.trustedsolaris.TsolAttrs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * VHostMgr is a class which manages the infrastructure for the Host Manager.
 * This class is a Viper compatible Tool.
 *
 */
public class VHostMgr
        implements
            Tool,
            IClientResource,
            PropertyChangeListener,
            VConsoleActionListener {
    /* The remote access object. */
    private ServiceWrapper hostMgr;

    /* The current Viper tool context property object */
    private VConsoleProperties properties = null;

    /* The current Viper display model object */
    private VDisplayModel displayModel = null;

    /* The console frame */
    private JFrame consoleFrame = null;

    /* The application context */
    private ApplicationContext applicationContext = null;

    /* The infrastructure of the tool */
    private ToolInfrastructure infrastructure = null;

    /* A flag used to indicate the current state */
    private boolean bRunning = false;

    /* A vector of listeners */
    private Vector consoleListeners = new Vector();

    /* A vector of listeners */
    private Vector propertyChangeListeners = new Vector();

    /* A vector of listeners */
    private Vector navigationSelectionListeners = new Vector();

    /* A vector of content instances created by action listeners */
    private Vector contentInstances = new Vector();

    /* Menus and toolbars */
    private MainMenuBar menuBar = null;
    private MainToolBar toolBar = null;

    /* The single tree which represents the networks being served. */
    private HostMgrTree theTree = null;

    /* The resource bundle for localized strings */
    private ResourceBundle resourceBundle = null;

    /* Number of outstanding busy requests */
    private int busyCount = 0;

    /* The exception that caused the failure to initialize */
    private AdminException shutdownException = null;

    /* A flag set to detect critical stop conditions */
    private boolean isCriticalStop = false;

    /* Trace output destination */
    private String traceDevice = null;
    private LogWindow traceWindow = null;

    /**
     * Constructs a new main console Tool object.
     */
    public VHostMgr() {
        //
        // Acquire the shared resource bundle handler
        //
        try {
            // If the bundle cannot be loaded, the error is only printed and the bundle stays null;
            // construction continues and every later string lookup receives the null bundle.
            resourceBundle = ResourceManager.getBundle(
                    "com.sun.admin.hostmgr.client.resources.Resources", this
                    .getClass());
        } catch (Exception e) {
            e.printStackTrace();
            resourceBundle = null;
        }

        //
        // Register a listener for the Tool Properties
        //
        addPropertyChangeListener(this);

        //
        // Setup service classes
        //
        menuBar = new MainMenuBar(this);
        toolBar = new MainToolBar(this);
        // The tree must exist before getScopeNode() below, which reads its root node.
        theTree = new HostMgrTree(this);

        //
        // Attempt to load the trace device
        //
        try {
            // getProperty can throw, for example a SecurityException; any failure leaves the
            // device null, which turns Trace into a no-op.
            traceDevice = System.getProperty("hostmgr.traceDevice");
        } catch (Exception e) {
            traceDevice = null;
        }
        //
        // Start the spinning gear thread which provides
        // a notification to client that I'm doing work!
        //
        new Thread() {
            // Gears is constructed on its own thread so that the constructor does not wait on it.
            public void run() {
                new Gears();
            }
        }.start();
        //
        // Show a busy panel
        //
        String title = ResourceStrings.getString(resourceBundle,
                "FetchNetworksTitle");
        // The busy panel stays on the root scope node until shutDown clears the result pane.
        getScopeNode().setResultPane(new VBusyPanel(title));
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope",
                getScopeNode()));
    }

    /**
     * Used to allow a Tool to initialize itself at start of day time.
     * Acquires the service wrapper, checks read authorization and sets the
     * security family of the root content.
     * 
     * @param infrastructure
     *            the Tool infrastructure provider object
     * @exception CriticalStopException
     *                indicates that a fatal error occurred during the
     *                initializing of the Tool
     * 
     * @see com.sun.management.viper.Tool#init
     */
    public void init(ToolInfrastructure infrastructure)
            throws CriticalStopException {
        // setToolContext must already have run, because applicationContext is dereferenced here.
        this.infrastructure = infrastructure;
        try {
            hostMgr = applicationContext.getServiceWrapper(infrastructure);
        } catch (AdminException e) {
            // shutDown does not throw, so init returns normally; the recorded exception makes
            // start() throw CriticalStopException afterwards.
            shutDown(e, 30, "LoadFailure",
                    "LoadFailure");
            return;
        }

        if (!hostMgr.hasReadAuthorization()) {
            shutDown(
                    new HostException("EXM_HST_GUI_NO_AUTHS", infrastructure
                            .getIdentity().getName()),
                    20, "AuthFailure", "AuthFailure");
            return;
        }
        //
        // Set the security level preference
        //
        Policy policy = applicationContext.getPolicy();
        // The root node's content is cast to NetworkContent, so the root must always carry that
        // content type.
        TreeNodeData nd = ((TreeNodeData) theTree.getRootNode()
                .getPayload());
        NetworkContent tc = (NetworkContent) nd.getContent();

        if (policy.isTsol() == false) {
            tc.setSecurityFamily(false);
        } else {
            tc.setSecurityFamily(true);

            /*
             * Get the default tsol attributes, and store them in the app ctx.
             */
            try {
                // A missing service is turned into an exception so it is reported through the same
                // error dialog as other failures. Such a failure does not stop init; the Trusted
                // Solaris attributes are simply never stored.
                TrustedSecurityServiceInterface tsolServ = (TrustedSecurityServiceInterface) infrastructure
                        .getServiceByName("com.sun.admin.tsol.server.TrustedSecurityService");
                if (tsolServ == null) {
                    throw new NullPointerException(
                            "No Trusted Security Service");
                }

                TsolAttrs tattrs = tsolServ.getTsolAttrs();
                applicationContext.setTsolAttrs(tattrs);
            } catch (Exception e) {
                reportErrorException(e);
            }

        }
    }

    /**
     * Called indicating that a problem occurred at Tool startup and the Tool
     * cannot continue. The scope node is put into an error state if the
     * severity is critical, otherwise into a warning state, and a log event
     * is fired.
     * 
     * @param cause
     *            the exception which caused startup failure
     * @param severity
     *            the severity level of the problem
     */
    public void shutDown(AdminException cause, int severity, String errorKey,
            String severityKey) {
        //
        // Save the exception
        //
        shutdownException = cause;

        //
        // Set the scope pane into error state.
        //
        String desc = "<HTML><BODY>"
                + ResourceStrings.getString(resourceBundle, "DESCRIPTION");
        // The localized description is followed by the cause's message in its own paragraph.
        desc += "</p><p>" + cause.getLocalizedMessage() + "</p>";
        desc += "</BODY></HTML>";

        // 30 is the critical error severity
        if (severity == 30) {
            // Only severity 30 gives the error state. Any other value, such as the 20 used for
            // missing authorization, gives the warning state.
            ChangeAppState.setErrorState(getScopeNode(), desc);
        } else {
            ChangeAppState.setWarningState(getScopeNode(), desc);
        }

        //
        // Fire a log event to produce the correct UI action
        //
        VLogEvent evt = new VLogEvent(this, // origin
                severity, // severity
                new Date(), // date
                ResourceStrings.getString(resourceBundle, errorKey), // msg
                ResourceStrings.getString(resourceBundle, severityKey), // type
                cause.getLocalizedMessage(), cause, null);
        fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", evt));

        //
        // Clean up scope panel and reenable dispatch
        //
        getScopeNode().setResultPane(null);
        // This removes the busy panel that the constructor installed on the root node.
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope",
                getScopeNode()));
    }

    /**
     * Called indicating the Tool is running/restarted and can interact
     * immediately with the user. If initialization failed, the failure is
     * reported once and a CriticalStopException is thrown.
     * 
     * @exception CriticalStopException
     *                indicates that a fatal error occurred during the starting
     *                of the Tool and the Tool should be stopped.
     * 
     * @see com.sun.management.viper.Tool#start
     */
    public void start() throws CriticalStopException {

        //
        // If tool initialization failed, report the reason
        //
        if (shutdownException != null) {
            // The failure is reported and thrown only on the first start. Later calls return
            // quietly with bRunning still false, so console actions stay ignored.
            if (isCriticalStop)
                return;

            //
            // Show the exception in an error dialog
            //
            reportErrorException(shutdownException);

            //
            // Restart fails
            //
            isCriticalStop = true;

            throw new CriticalStopException(shutdownException
                    .getLocalizedMessage());
        }

        //
        // Set the running flag
        //
        bRunning = true;

        //
        // Enable the view styles and default the current view style
        // to details if none is set
        //
        properties.setProperty("vconsole.iconviewsenabled",
                "smalllargelistdetails");
        // This assumes setProperties has supplied a non-null properties object and that the
        // property is never null. An empty value means no style is set, so details becomes the
        // default.
        if (properties.getProperty("vconsole.iconstyle").length() == 0) {
            properties.setProperty("vconsole.iconstyle", "details");
        }
        //
        // Notify listeners of the selection
        //
        fireNavigationSelection(new VConsoleEvent(this,
                "vconsole.scopeselected", displayModel.getSelectedNavigationNode()));
    }

    /**
     * Called indicating that the Tool should stop performing any function.
     * If the Tool is not running, the call is ignored.
     * 
     * @exception CriticalStopException
     *                indicates that a fatal error occurred during the stopping
     *                of the Tool and the Tool should be destroyed.
     * 
     * @see com.sun.management.viper.Tool#stop
     */
    public void stop() throws CriticalStopException {

        //
        // If already in stop state, ignore
        //
        if (!bRunning)
            return;

        //
        // Clear the running flag
        //
        bRunning = false;

        //
        // Notify listeners to tool stoppage
        //
        fireToolStopped();
    }

    /**
     * Called indicating that the tool should perform cleanup and free resources
     * as it is about to be shutdown.
     * 
     * @see com.sun.management.viper.Tool#destroy
     */
    public void destroy() {
        //
        // Notify listeners to pending tool destruction
        //
        fireToolDestroyed();
    }

    /**
     * Command line execution is not supported by this tool.
     * 
     * @param args
     *            the command line arguments
     * @param in
     *            the input stream
     * @param out
     *            the output stream
     * @param err
     *            the error stream
     * @return always -1
     * 
     * @see com.sun.management.viper.Tool#runCommandLine
     */
    public int runCommandLine(String[] args, InputStream in, PrintStream out,
            PrintStream err) {
        // -1 tells the caller that command line execution is not supported.
        return -1;
    }

    /**
     * Used to initialize a Tool with the properties of the console. Caches
     * the display model and console frame and installs the registered
     * property change listeners on the new properties object.
     * 
     * @param properties
     *            the visual console properties
     * 
     * @see com.sun.management.viper.Tool#setProperties
     */
    public void setProperties(VConsoleProperties properties) {
        //
        // Initialize properties
        //
        this.properties = properties;

        // With null properties, displayModel and consoleFrame keep whatever values were cached
        // before.
        if (properties != null) {
            //
            // Cache the value of the configured values we use later
            //
            displayModel = (VDisplayModel) properties
                    .getPropertyObject("vconsole.displaymodel");
            consoleFrame = (JFrame) properties
                    .getPropertyObject("vconsole.frame");

            //
            // Install the listeners in the added notifier
            //
            for (int i = 0; i < propertyChangeListeners.size(); i++) {
                // Listeners registered before properties existed, including this tool itself, are
                // attached now. Listeners added later are attached directly by
                // addPropertyChangeListener.
                properties
                        .addPropertyChangeListener((PropertyChangeListener) propertyChangeListeners
                                .elementAt(i));
            }

            //
            // Override initial mode
            //
            firePropertyChanged(new PropertyChangeEvent(this,
                    "vconsole.buttondisplay", "", properties
                            .getProperty("vconsole.buttondisplay")));
        }
    }

    /**
     * Installs a property change listener. The listener is kept in an
     * internal list and, if properties are already set, also added to them.
     * 
     * @param item
     *            the listener
     * 
     * @see com.sun.management.viper.Tool#addPropertyChangeListener
     */
    public void addPropertyChangeListener(PropertyChangeListener item) {
        // Null is ignored. Duplicates are not checked, so a listener added twice is notified
        // twice.
        if (item == null)
            return;

        propertyChangeListeners.addElement(item);

        if (properties != null) {
            properties.addPropertyChangeListener(item);
        }
    }

    /**
     * Allows the host Viper client to provide a ToolContext object to the
     * tool. An application context is created from it.
     * 
     * @param toolContext
     *            the ToolContext to provide
     * 
     * @see ToolContext
     * @see com.sun.management.viper.Tool#setToolContext
     */
    public void setToolContext(ToolContext toolContext) {
        // Each call replaces the previous context, and it must come before init, which uses the
        // context.
        applicationContext = new ApplicationContext(this, toolContext);
    }

    /**
     * Returns the application context
     * 
     * @return the application context
     */
    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * Returns the tool properties
     * 
     * @return the tool properties
     */
    public VConsoleProperties getProperties() {
        return properties;
    }

    /**
     * Returns the display model
     * 
     * @return the display model
     */
    public VDisplayModel getDisplayModel() {
        return displayModel;
    }

    /**
     * The properties have changed for the tool.
     * 
     * @param pce
     *            the property change event
     */
    public void propertyChange(PropertyChangeEvent pce) {
        String name = pce.getPropertyName();

        // This keeps the cached model and frame in step with the console when it swaps them after
        // setProperties.
        if (name.equals("vconsole.displaymodel")) {
            displayModel = (VDisplayModel) pce.getNewValue();
        } else if (name.equals("vconsole.frame")) {
            consoleFrame = (JFrame) pce.getNewValue();
        }
    }

    /**
     * Installs a console action listener.
     * 
     * @param item
     *            the listener
     */
    public void addConsoleActionListener(VConsoleActionListener item) {
        if (item == null)
            return;

        consoleListeners.addElement(item);
    }

    /**
     * Fire console action to all listeners
     */
    public void fireConsoleAction(VConsoleEvent evt) {
        // The size is re-read on every pass, so a listener added during dispatch is also notified.
        for (int i = 0; i < consoleListeners.size(); i++) {
            ((VConsoleActionListener) consoleListeners.elementAt(i))
                    .consoleAction(evt);
        }
    }

    /**
     * Make firePropertyChanged available to UI components.
     */
    public void firePropertyChanged(PropertyChangeEvent evt) {
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener) propertyChangeListeners.elementAt(i))
                    .propertyChange(evt);
        }
    }

    /**
     * Installs a navigation selection listener.
     */
    public void addNavigationSelectionListener(NavigationSelectionListener item) {
        navigationSelectionListeners.addElement(item);
    }

    /**
     * Notifies navigation selection listeners of a selected scope node.
     */
    private void fireNavigationSelection(VConsoleEvent evt) {
        // The event payload must be a VScopeNode.
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener) navigationSelectionListeners
                    .elementAt(i))
                    .valueChanged((VScopeNode) evt.getPayload());
        }
    }

    /**
     * Notifies navigation selection listeners that the tool stopped.
     */
    private void fireToolStopped() {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener) navigationSelectionListeners
                    .elementAt(i)).toolStopped();
        }
    }

    /**
     * Notifies navigation selection listeners that the tool is destroyed.
     */
    private void fireToolDestroyed() {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener) navigationSelectionListeners
                    .elementAt(i)).toolDestroyed();
        }
    }

    /**
     * Dispatch action notifications to the Tool components
     * 
     * @param evt
     *            the action event
     */
    public void consoleAction(VConsoleEvent evt) {
        //
        // Ignore console actions if not in running state
        //
        if (!bRunning)
            return;

        String id = evt.getID();

        if (id.equals("vconsole.scopeselected")) {
            // A node of this tool was selected in the console's tree.
            fireNavigationSelection(evt);
        } else if (id.equals("vconsole.refresh")) {
            // 1001 is ActionEvent.ACTION_PERFORMED. The command string chooses what
            // HostActionsListener does.
            ActionEvent ae = new ActionEvent(this, 1001,
                    "Refresh");
            new HostActionsListener(this, false).actionPerformed(ae);
        } else if (id.equals("vconsole.sechelpselection")) {

            Vector vec = (Vector) evt.getPayload();
            // The content of the currently selected node handles the selection. The payload is the
            // Vector of selected items.
            TreeNodeData nd = ((TreeNodeData) getCurrentNode()
                    .getPayload());
            TreeContent tc = nd.getContent();
            tc.onSelection(vec);

        } else if (id.equals("vconsole.scopechildopened")) {

            TreeNodeData nd = ((TreeNodeData) getCurrentNode()
                    .getPayload());
            TreeContent tc = nd.getContent();
            tc.onDoubleClick();

        } else if (id.equals("vconsole.delete")) {

            ActionEvent ae = new ActionEvent(this, 1001,
                    "Delete");
            new HostActionsListener(this, false).actionPerformed(ae);

        } else if (id.equals("vconsole.displayproperties")) {

            ActionEvent ae = new ActionEvent(this, 1001,
                    "ViewProps");
            new HostActionsListener(this, false).actionPerformed(ae);

        } else if (id.equals("vconsole.sortup")) {
	        // Both sort directions do the same thing here: the content saves its sort preferences.
	        TreeNodeData nd =
			((TreeNodeData) getCurrentNode().getPayload());
		TreeContent tc = nd.getContent();
		tc.saveSortPreferences();
        } else if (id.equals("vconsole.sortdown")) {
	        TreeNodeData nd =
			((TreeNodeData) getCurrentNode().getPayload());
		TreeContent tc = nd.getContent();
    	        tc.saveSortPreferences();
        }
    }

    /**
     * Show the about box
     */
    public void aboutTool() {
        //
        // Popup the about box dialog
        //
        VAboutBox vab = new VAboutBox();
        vab.setTitle(ResourceStrings.getString(resourceBundle, "MARKETING_NAME")
                + " " + ResourceStrings.getString(resourceBundle, "VERSION"));
        vab.setDescription(ResourceStrings.getString(resourceBundle, "Copyright"));

        // Increase the size by two lines to cope with longer multi-lingual
        // descriptions
        Dimension d = vab.getMinimumSize();
        FontMetrics fm = vab.getFontMetrics(vab.getFont());
        // For example, a font height of 15 pixels adds 30 pixels to the minimum height.
        d.height += (2 * fm.getHeight());
        vab.setMinimumSize(d);

        // The dialog is modal to the console frame and centred on it.
        VDialog vd = new VDialog(consoleFrame, true);
        vab.setContainer(vd);
        vd.setTitle(new ActionString(resourceBundle,
                "HelpAbout").getString());
        vd.getContentPane().setLayout(new BorderLayout());
        vd.getContentPane().add(vab, BorderLayout.CENTER);
        vd.pack();
        vd.showCenter(consoleFrame);
    }

    /**
     * Returns the tree root.
     */
    public VScopeNode getScopeNode() {
        return theTree.getRootNode();
    }

    /**
     * Returns the menu bar.
     */
    public MainMenuBar getMenuBar() {
        return menuBar;
    }

    /**
     * Returns the tool bar.
     */
    public MainToolBar getToolBar() {
        return toolBar;
    }

    /**
     * Returns the content instances.
     */
    public Vector getContentInstances() {
        return contentInstances;
    }

    /**
     * Returns the tree node selected.
     */
    public VScopeNode getCurrentNode() {
        return theTree.getCurrentNode();
    }

    /**
     * Return the remote access object.
     */
    public ServiceWrapper getHostMgr() {
        return hostMgr;
    }

    /**
     * Return the networks tree
     */
    public HostMgrTree getTree() {
        return theTree;
    }

    /**
     * Return the console frame
     */
    public JFrame getFrame() {
        return consoleFrame;
    }

    /** Return the resource bundle */
    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    /**
     * Set the infobar on the status bar
     * 
     * @param msg
     *            the message to display
     */
    public void setInfoBar(String msg) {
        // An empty message is replaced by a single space, so the bar always receives a non-empty
        // string. A null message throws.
        if (msg.length() == 0) {
            msg = " ";
        }
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo",
                msg));
    }

    /**
     * Set the statusbar on the status bar
     * 
     * @param msg
     *            the message to display
     */
    public void setStatusBar(String msg) {
        if (msg.length() == 0) {
            msg = " ";
        }
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus",
                msg));
    }

    /**
     * Load an image from the file system by looking for the image file in the
     * package.
     * 
     * @param imageFileName
     *            the filename to match
     * @return an ImageIcon instance
     */
    public ImageIcon loadImageIcon(String imageFileName) {
        // The path is resolved relative to this class, under "images/".
        return ConsoleUtility
                .loadImageIcon("images/" + imageFileName, this.getClass());
    }

    /**
     * Reports an exception in the error dialog.
     * 
     * @param re
     *            the exception to report
     */
    public void reportErrorException(Exception re) {
        //
        // Provide direct access to exeception messages
        //
        String message = "";

        //
        // Allow AdminException objects to be embedded
        //
        while (re != null) {
            // Each AdminException in the embedded chain adds one line. A non-Admin exception ends
            // the walk, and its own cause is not followed. For example, an AdminException wrapping
            // an IOException gives "\n<admin text>\n<io text>".
            if (re instanceof AdminException) {
                AdminException e = (AdminException) re;
                message += "\n" + e.getLocalizedMessage();
                if (e.isEmbeddedException()) {
                    re = e.getEmbeddedException();
                } else {
                    re = null;
                }
            } else {
                // getMessage may return null, which is appended as the text "null".
                message += "\n" + re.getMessage();
                re = null;
            }
        }

        new ErrorDialog(getFrame(), ResourceStrings.getString(
                resourceBundle, "ErrorTitle"), message);
    }

    /**
     * Turns on the busy condition.
     */
    public void waitOn() {
        setBusy(true);
    }

    /**
     * Turns off the busy condition.
     */
    public void waitOff() {
        setBusy(false);
    }

    /**
     * Returns true if the app is in the busy condition.
     */
    public boolean isWaitOn() {
        // This reads the count without synchronization, so the value may be stale.
        return busyCount > 0;
    }

    /**
     * Turns on and off the busy condition.
     * 
     * @param bBusy
     *            the busy state
     */
    private synchronized void setBusy(boolean bBusy) {
        // Busy requests nest, and only the 0→1 and 1→0 transitions change the console's working
        // flag. For example, on, on, off leaves the count at 1 and the flag still true.
        if (bBusy) {
            busyCount++;
            if (busyCount == 1) {
                // properties must be set before the first busy request.
                properties.setProperty("vconsole.working", "true");
            }

        } else {
            busyCount--;
            // An unmatched waitOff clamps the count at 0. It still sets working to false.
            busyCount = Math.max(0, busyCount);
            if (busyCount == 0) {
                properties.setProperty("vconsole.working", "false");
            }
        }
    }

    /**
     * Trace a message to the device named by the hostmgr.traceDevice system
     * property (stdout, stderr or window).
     * 
     * @param message
     *            The message to be traced out to the console
     */
    public void Trace(String message) {
        if (traceDevice == null)
            return;

        // The device names are matched exactly and case-sensitively. Any other value traces
        // nothing.
        if (traceDevice.equals("stdout")) {
            System.out.println(message);
        } else if (traceDevice.equals("stderr")) {
            System.err.println(message);
        } else if (traceDevice.equals("window")) {
            // Before a console frame exists, window tracing falls back to stdout.
            if (getFrame() == null) {
                System.out.println(message);
                return;
            }

            // The window is created once, on first use, and then reused for every later message.
            if (traceWindow == null) {
                traceWindow = new LogWindow(
                        getFrame(), 40, 40);
                traceWindow.setTitle("Computers & Networks Trace Window");
                traceWindow.setVisible(true);
            }

            traceWindow.appendToLog(message);
        }
    }

    /**
     * Return the infrastructure of the tool
     */
    public ToolInfrastructure getToolInfrastructure() {
        return infrastructure;
    }
}
