package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.VCommonInfo;
import com.sun.admin.patchmgr.common.PatchException;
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

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
 * MAIN CLASS OF THE APPLICATION.
 * IT BUILDS THE APPLICATION, AND MEMBERS INTERACT WITH IT
 * ASYNCHRONOUSLY, VIA CONSOLE EVENTS.
 */

public class VPatchMgr implements Tool, PropertyChangeListener, VConsoleActionListener, IClientResource {

  private ServiceWrapper patchm;
  private VConsoleProperties properties = null;
  private VDisplayModel displayModel = null;
  private JFrame consoleFrame = null;
  private ApplicationContext applicationContext = null;
  private ToolInfrastructure infrastructure = null;
  private String MgmtServerName = "";
  private boolean bRunning = false; // Running = the tool's start() method has been called (started remains true until stop() is called.)

  private Vector consoleListeners = new Vector(); // the listeners to console events
  private Vector propertyChangeListeners = new Vector();
  private Vector navigationSelectionListeners = new Vector();

  private VDisplayModel model;

  private MainMenuBar menuBar = null;
  private MainToolBar toolBar = null;
  private PatchTree theTree = null;

  private ResourceBundle resourceBundle = null;
  private ResourceBundle cisBundle = null;

  private int busyCount = 0;

  private Component glassPane = null;
  private VBusyPanel busyPanel = null;

    // An error may occur at the initialization step, set those variables accordingly
    private AdminException initException = null; // If this object is not null, then start() has to trigger a critical stop
    private boolean isCriticalStop = false; // Allows us to delay the critical stop until the first start() call.

    private String origViewSetting = "";

    public VPatchMgr() {
        // Get the resource bundle for this console
        try {
            // A failed load leaves the bundle null. It is reported with a dialog, and construction
            // still goes on.
            resourceBundle = ResourceManager.getBundle(VPatchMgrInfo.RESOURCECLASS, getClass());
        } catch (Exception e) {
            reportErrorException(e);
            resourceBundle = null;
        }

        // Get the resource bundle for CIS
        try {
            cisBundle = ResourceManager.getBundle(VCommonInfo.resourceClass, getClass());
        } catch (Exception e) {
            reportErrorException(e);
            cisBundle = null;
        }

        // theTree must exist before getScopeNode() below, since the root node comes from it.
        menuBar    = new MainMenuBar(this);
        toolBar    = new MainToolBar(this);
        theTree    = new PatchTree(this);

        // Add the busy panel as the result pane of the root node.
        String localeString = ResourceStrings.getString(resourceBundle, "FetchPatches");
        busyPanel = new VBusyPanel(localeString);
        getScopeNode().setResultPane(busyPanel);
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatescope", getScopeNode()));
    }

    public void addConsoleActionListener(VConsoleActionListener listener) {
        if (listener != null) {
            consoleListeners.addElement(listener);
        }
    }

    public void fireConsoleAction(VConsoleEvent event) {
        for (int i = 0; i < consoleListeners.size(); i++) {
            ((VConsoleActionListener)consoleListeners.elementAt(i)).consoleAction(event);
        }
    }

    //================================================================
    // Property Change methods
    //================================================================
    public void addPropertyChangeListener(PropertyChangeListener listener) {
        // Listeners are kept so setProperties can attach them to properties set later. If
        // properties already exist, the listener is attached now as well.
        if (listener == null) return;
        propertyChangeListeners.addElement(listener);
        if (properties != null) {
            properties.addPropertyChangeListener(listener);
        }
    }

    public void firePropertyChanged(PropertyChangeEvent event) {
        for (int i = 0; i < propertyChangeListeners.size(); i++) {
            ((PropertyChangeListener)propertyChangeListeners.elementAt(i)).propertyChange(event);
        }
    }

    public void addNavigationSelectionListener(NavigationSelectionListener listener) {
        navigationSelectionListeners.addElement(listener);
    }

    private void fireNavigationSelection(VConsoleEvent event) {
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)navigationSelectionListeners.elementAt(i)).valueChanged((VScopeNode)event.getPayload());
        }
    }

    public VScopeNode getCurrentNode() {
        return theTree.getCurrentNode();
    }

    public ServiceWrapper getpatchM() {
        return patchm;
    }

    public void destroy() {

    }

    public VScopeNode getScopeNode() {
        return theTree.getRootNode();
    }

    /**
     * Requires setToolContext to have run, since applicationContext is only assigned there. On
     * failure the method returns normally and records initException, so start() can raise the
     * critical stop.
     */
    public void init(ToolInfrastructure infrastructure) throws CriticalStopException {
        this.infrastructure = infrastructure;

        // Create an object to interface with the PatchService
        try {
            // When this fails, patchm stays null. getInstalledPatches must not be reached in that
            // state.
            patchm = applicationContext.getServiceWrapper(infrastructure);
        } catch (AdminException ex) {
            initException = ex;

            // Build the description field
            String description = "<HTML><BODY>";

            // Get the description
            description += ResourceStrings.getString(resourceBundle, "DESCRIPTION");

            // Add the exception description
            description += "</p><p>" + ex.getLocalizedMessage() + "</p>";

            // End the html code
            description += "</BODY></HTML>";

            // Set the tool state
            ChangeAppState.setErrorState(getScopeNode(), description);

            // Log the error
            String summary = ResourceStrings.getString(resourceBundle, "err_log_summary");
            String message = ResourceStrings.getString(resourceBundle, "err_log_message");
            String details = ex.getLocalizedMessage();
            VLogEvent logEvent = new VLogEvent(this, 30, new Date(), summary, message, details, ex, null);
            fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", logEvent));

            return;
        }

        // This UI is useless without the Patch Manager Read Authorization
        if (!patchm.hasPatchReadAuthorization()) {
            String message = ResourceStrings.getString(resourceBundle, "warn_log_detail");
            initException = new PatchException(message);

            // Build the description field
            String description = "<HTML><BODY>";

            // Get the description
            description += ResourceStrings.getString(resourceBundle, "DESCRIPTION");

            // Add the exception description
            description += "</p><p>" + initException.getLocalizedMessage() + "</p>";

            // End the html code
            description += "</BODY></HTML>";

            // Set the tool state
            ChangeAppState.setWarningState(getScopeNode(), description);

            // Log the warning
            String summary = ResourceStrings.getString(resourceBundle, "warn_log_summary");
            String msg = ResourceStrings.getString(resourceBundle, "warn_log_message");
            String details = initException.getLocalizedMessage();
            VLogEvent logEvent = new VLogEvent(this, 20, new Date(), summary, msg, details, initException, null);
            fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", logEvent));

            return;
        }
    }

    public ToolInfrastructure getToolInfrastructure() {
	return infrastructure;
    }

    public String getServerName() {
        String serverName = "";
        return applicationContext.getMGMTserverName();
    }

    // This method should parse the arguments to the tool, run any command-line actions, and exit with an appropriate return-code.
    // As it is not relevant to our case, this method always return -1
    public int runCommandLine(String[] args, InputStream in, PrintStream out, PrintStream err) {
        return -1;
    }

    public void setProperties(VConsoleProperties properties) {
        // properties must be assigned before getFrame(), which reads the frame from it.
        this.properties = properties;
        if (properties != null) {

            // Get the glass pane, to disable the console when it's busy
            glassPane = getFrame().getGlassPane();
            glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // An empty listener is enough. A glass pane with a mouse listener takes the clicks
            // meant for the components under it.
            glassPane.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent event) {}
            });

            displayModel = (VDisplayModel)properties.getPropertyObject("vconsole.displaymodel");
            consoleFrame = (JFrame)properties.getPropertyObject("vconsole.frame");

            // Attaches listeners that were added before any properties existed.
            for (int i = 0; i < propertyChangeListeners.size(); i++) {
                properties.addPropertyChangeListener((PropertyChangeListener)propertyChangeListeners.elementAt(i));
            }

            // We first have to set the tool button display in order that
            // tool controls can be correctly set inside our Content Pane
            firePropertyChanged(new PropertyChangeEvent(this,
                                                        "vconsole.buttondisplay",
                                                        "",
                                                        properties.getProperty("vconsole.buttondisplay")));
        }
    }

    public void setToolContext(ToolContext context) {
        applicationContext = new ApplicationContext(this, context);
    }

    public ApplicationContext getApplicationContext() {
        return applicationContext;
    }

    /**
     * IN THIS METHOD THE FLOW OF THE APPLICATION WHEN IT IS RUN
     * IS CONFIGURED.
     * WE MAINTAIN THE BOOLEAN VARIABLE "bRunning" that indicates if the
     * start() method has been triggered.
     */
    public void start() throws CriticalStopException {
        // If the creation of the service wrapper failed in the initialization method, report the error now
        if (initException != null) {
            // On the first call with an init failure, the error is reported and a critical stop is
            // thrown. Later calls return quietly. In both cases bRunning stays false, so console
            // events keep being ignored.
            if (isCriticalStop) return;

            reportErrorException(initException);

            // We first change this boolean value to allow
            // multiple call to the start method.
            isCriticalStop = true;

            // We throw a critical stop exception in order to stop the tool
            throw new CriticalStopException(initException.getLocalizedMessage());
        }

        bRunning = true;
        // Get current icon style
        origViewSetting = properties.getProperty("vconsole.iconstyle");

        // We disabled the ability to change the Icon style
        properties.setProperty("vconsole.iconviewsenabled", "false");

        // Show a detail-style view
        properties.setProperty("vconsole.iconstyle", "details");

        // Specify which column header is to be used in the detail-view
        properties.setProperty("vconsole.defaultcolumnheader",
                               ResourceStrings.getString(getResourceBundle(), "PatchIDColHeader"));

        // Show the first column sorted by ascending order
        fireConsoleAction(new VConsoleEvent(this, "vconsole.sortup", new Integer[]{new Integer(0)}));

        // model is only assigned here, so getDisplayModel returns null until the tool has started.
        model = ((VDisplayModel)properties.getPropertyObject("vconsole.displaymodel"));
        fireNavigationSelection(new VConsoleEvent(this, "vconsole.scopeselected", model.getSelectedNavigationNode()));
    }

    /**
     * Stop the tool.
     */
    public void stop() throws CriticalStopException {
        // Set the original icon style
        properties.setProperty("vconsole.iconstyle", origViewSetting);

        bRunning = false;
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public void propertyChange(PropertyChangeEvent event) {
        String propName = event.getPropertyName();
        if (propName.equals("vconsole.displaymodel")) {
            displayModel = (VDisplayModel)(event.getNewValue());
        } else if (propName.equals("vconsole.frame")) {
            consoleFrame = (JFrame)(event.getNewValue());
        }
    }

    public void consoleAction(VConsoleEvent event) {
        // Ignore console events until the tool has been started.
        if (!bRunning) return;

        String id = event.getID();

        if (id.equals("vconsole.refresh")) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "refresh");
            // Console actions are routed through PatchActionsListener by command name, such as
            // "refresh", "Delete" or "viewDetails".
            new PatchActionsListener(this,false).actionPerformed(e);
        } else if (id.equals("vconsole.sechelpselection")) {

            Vector helpItemsVector = (Vector)event.getPayload();
	    ((((TreeNodeData)(getCurrentNode().getPayload())).getContent())).onSelection(helpItemsVector);

        } else if (id.equals("vconsole.scopechildopened")) {

            getTree().getCurrentContent().onDoubleClick();

        } else if (id.equals("vconsole.delete")) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "Delete");
            new PatchActionsListener(this,false).actionPerformed(e);

       } else if (id.equals("vconsole.displayproperties")) {
            ActionEvent e = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "viewDetails");
            new PatchActionsListener(this,false).actionPerformed(e);
       } else if (id.equals("vconsole.sortup") || id.equals("vconsole.sortdown")) {
            ((((TreeNodeData)(getCurrentNode().getPayload())).getContent())).saveSortPreferences();
        }
    }

    public void aboutPatchMgr()
    {
        VAboutBox panel = new VAboutBox();
        panel.setTitle(ResourceStrings.getString(resourceBundle, "MARKETING_NAME") + " " + ResourceStrings.getString(resourceBundle, "VERSION"));
        panel.setDescription(ResourceStrings.getString(resourceBundle, "Copyright"));

        // adjust panel size to fit all text
        Dimension size = panel.getMinimumSize();
        FontMetrics fm = panel.getFontMetrics(panel.getFont());
        // Adds room for two text lines. With a font height of 15 px, the minimum height grows by
        // 30 px.
        size.height += 2 * fm.getHeight();
        panel.setMinimumSize(size);

        VDialog dialog = new VDialog(consoleFrame, true);
        panel.setContainer(dialog);
        dialog.setTitle((new ActionString(resourceBundle, "HelpAbout")).getString());
        dialog.getContentPane().setLayout(new BorderLayout());
        dialog.getContentPane().add(panel, BorderLayout.CENTER);
        dialog.pack();
        dialog.showCenter(consoleFrame);
    }

    public MainMenuBar getMenuBar() {
        return menuBar;
    }

    public MainToolBar getToolBar() {
        return toolBar;
    }

    public PatchTree getTree() {
        return theTree;
    }

    public JFrame getFrame()
    {
	return (JFrame) properties.getPropertyObject("vconsole.frame");
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public ResourceBundle getCisBundle() {
        return cisBundle;
    }

    public VDisplayModel getDisplayModel() {
        return model;
    }

    public void setInfoBar(String str) {
        // An empty string goes out as a single space, so listeners never get empty text. A null
        // str throws NullPointerException.
        if (str.length() == 0) str = " ";
        fireConsoleAction(new VConsoleEvent(this, "vconsole.updateselinfo", str));
    }

    public void setStatusBar(String str)
    {
        // Same rule as setInfoBar: empty text becomes a single space.
        if (str.length() == 0) str = " ";

        fireConsoleAction(new VConsoleEvent(this, "vconsole.updatestatus", str));
    }

    public ImageIcon loadImageIcon(String path) {
        return ConsoleUtility.loadImageIcon("images/" + path, getClass());
    }

    public void reportErrorException(Exception exception) {
        String msg = "";
	com.sun.admin.cis.common.AdminException cisEx = null;
	// Follows the chain of embedded AdminExceptions. The first exception of any other type ends
	// the chain. An AdminException wrapping an IOException gives two lines, each starting with
	// "\n".
	Exception e = exception;
        // Collect the messages of the exception and of its embedded exceptions
        while (e != null) {
            if (e instanceof com.sun.admin.cis.common.AdminException) {
                cisEx = (com.sun.admin.cis.common.AdminException) e;
                msg += "\n" + cisEx.getLocalizedMessage();
                if (cisEx.isEmbeddedException()) {
                    e = cisEx.getEmbeddedException();
                } else {
                    e = null;
                }
	    } else {
                msg += "\n" + e.getMessage();
                e = null;
            }
	}
        new ErrorDialog(properties == null ? null : getFrame(), ResourceStrings.getString(resourceBundle,
                                                              "ErrorTitle"),
                        msg);
    }

    public void waitOn() {
        setBusy(true);
    }

    public void waitOff() {
        setBusy(false);
    }

    public boolean isWaitOn() {
        return (busyCount > 0);
    }

    /**
     * Calls nest. Only the first waitOn sets "vconsole.working" to true, and only the matching
     * last waitOff sets it back. For example, on, on, off keeps it true, and a second off clears
     * it. An extra waitOff cannot drive the count below zero. Before setProperties, glassPane is
     * null and this does nothing.
     */
    private synchronized void setBusy(boolean busy) {
        if (glassPane == null) return;

        if (busy) {
            busyCount++;
            if (busyCount == 1) {
                properties.setProperty("vconsole.working", "true");
            }
        } else {
            busyCount--;
            busyCount = Math.max(0, busyCount);
            if (busyCount == 0) {
                properties.setProperty("vconsole.working", "false");
            }
        }
    }

    public Vector getInstalledPatches() {
        Vector allPatches = new Vector();
        // When reading fails, the error dialog is shown and an empty Vector is returned.
        try {
            allPatches = getpatchM().getAllInstalledPatches();
        } catch(AdminException adme) {
            reportErrorException(adme);
        }
        return allPatches;
    }
}
