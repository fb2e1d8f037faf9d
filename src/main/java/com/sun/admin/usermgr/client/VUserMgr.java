/*
 * Implements the console Tool lifecycle for user management. setToolContext builds the
 * ApplicationContext, setProperties wires in the console frame and display model, init obtains the
 * ServiceWrapper and security service, and start, stop and destroy follow. A failure during init
 * is kept in initException and only surfaces when start shows one error dialog and throws
 * CriticalStopException. Console events reach consoleAction and are passed to navigation selection
 * listeners, to a new UserActionsListener, or to the content of the current tree node. The tool's
 * panels share state through this object: lookup caches, a private clipboard, a busy counter that
 * drives a wait-cursor glass pane, and dialog-based error reporting.
 */
package com.sun.admin.usermgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ChangeAppState;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.IClientResource;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.VCommonInfo;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.admin.usermgr.client.email.EmailContent;
import com.sun.admin.usermgr.client.email.UMgrEmailTBar;
import com.sun.admin.usermgr.client.groups.UMgrGroupTBar;
import com.sun.admin.usermgr.client.rbac.UMgrRightTBar;
import com.sun.admin.usermgr.client.rbac.UMgrRoleTBar;
import com.sun.admin.usermgr.client.templates.UMgrTemplTBar;
import com.sun.admin.usermgr.client.users.UMgrUserTBar;
import com.sun.admin.usermgr.common.ApplicationContext;
import com.sun.admin.usermgr.common.AuthAttrObj;
import com.sun.admin.usermgr.common.ProfAttrObj;
import com.sun.admin.usermgr.common.ServiceWrapper;
import com.sun.admin.usermgr.common.UserException;
import com.sun.admin.usermgr.server.SecurityServiceException;
import com.sun.admin.usermgr.server.SecurityServiceInterface;
import com.sun.admin.usermgr.server.SecurityServiceProperties;
import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VLogEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;
import com.sun.trustedsolaris.TsolAttrs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.datatransfer.Clipboard;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VUserMgr implements Tool, IClientResource,
        PropertyChangeListener, VConsoleActionListener {


    /**
     * Stored by setProperties and null until then; stop and the email icon-view handling in
     * consoleAction write view settings back into it.
     */
    private VConsoleProperties properties = null;
    /**
     * Kept current by propertyChange; start reads its selected navigation node, so setProperties
     * must run before start.
     */
    private VDisplayModel displayModel = null;
    /**
     * Parent frame for error dialogs and the owner of the glass pane; replaced when a
     * vconsole.frame property change arrives.
     */
    private JFrame consoleFrame = null;
    /**
     * Created only in setToolContext; init, destroy and doesEtcShellsExist dereference it, so
     * setToolContext must be called first.
     */
    private ApplicationContext applicationContext = null;
    private ToolInfrastructure infrastructure = null;
    /**
     * True between start and stop; consoleAction drops every event while it is false, and stop
     * returns early if it is already false.
     */
    private boolean bRunning = false;
    /**
     * Holds VConsoleActionListener instances that fireConsoleAction calls in insertion order;
     * addConsoleActionListener never adds null.
     */
    private Vector consoleListeners = new Vector();

    /**
     * Lookup caches shared by the tool's panels. Each one stays null until its setter stores a
     * value, except etcShellExist and etcShellList, which fill lazily on first read.
     */
    private Vector allUsersCache = null;
    private Vector allTemplsCache = null;
    private Vector allGroupsCache = null;
    private Vector allRolesCache = null;
    private AuthAttrObj [] authListCache = null;
    private String [] adminAuthCache = null;
    private ProfAttrObj [] profListCache = null;
    private String [] adminProfCache = null;
    private String [] adminRoleCache = null;
    private Vector rightListCache = null;
    /**
     * Boxed so that null can mean the shells file has not been checked yet.
     */
    private Boolean etcShellExist = null;
    private ArrayList etcShellList = null;
    private Vector allProjectsCache = null;

    private Vector navigationSelectionListeners = new Vector();
    private String iconView = null;
    /**
     * Set when email content forced the icon style from details to list; cleared once details is
     * restored, either in consoleAction or in stop.
     */
    private boolean changeBackToDetails = false;

    /**
     * Number of waitOn calls not yet matched by waitOff; the glass pane is visible while this is
     * above zero.
     */
    private int busyCount = 0;
    /**
     * Frame glass pane with a wait cursor; null until setProperties, and setBusy does nothing
     * while it is null.
     */
    private Component glassPane = null;

    private UserMgrTree theTree = null;

    private ResourceBundle resourceBundle = null;
    private ResourceBundle cisBundle = null;

    /**
     * Set by init when the service wrapper cannot be obtained or read authorization is missing;
     * start checks it before running.
     */
    private AdminException initException = null;
    /**
     * Becomes true after start has reported initException once, so later start calls return
     * silently.
     */
    private boolean isCriticalStop = false;
    private Clipboard umClipBoard = new Clipboard("umgr");

    /**
     * Built in setToolContext and passed to initializeService every time getSecurityService runs.
     */
    private SecurityServiceProperties serviceProperties;

    /**
     * Loads the resource bundles and creates the tool tree.
     */
    public VUserMgr() {
    
        // A bundle that fails to load is reported and left null, and construction continues. The
        // dialog has no parent frame at this point because setProperties has not run yet.
        try {
            resourceBundle = ResourceManager.getBundle(
                    "com.sun.admin.usermgr.client.resources.Resources",
                    this.getClass());
        } catch (Exception e) {
            reportErrorException(e);
            resourceBundle = null;
        }

        try {
            cisBundle = ResourceManager.getBundle(
                    VCommonInfo.resourceClass,
                    this.getClass());
        } catch (Exception e) {
            reportErrorException(e);
            cisBundle = null;
        }

        // This needs to be created before init(infrastructure) is called.
        theTree = new UserMgrTree(this);
    }

    /**
     * 1. Store the infrastructure.
     * 2. Set up the userMgr service wrapper and its security service.
     * 3. Check the read authorization.
     */
    public void init (ToolInfrastructure infrastructure) throws
            CriticalStopException {
        // Stored first because getSecurityService, getAuthenticatedUser and isRoleAssumed all read
        // this field.
        this.infrastructure = infrastructure;
    
        try {
            // Depends on setToolContext having created applicationContext.
            userMgr = applicationContext.getServiceWrapper(infrastructure);
            // Set the Service Proxy Object.
            try {
                userMgr.setSecurityService(getSecurityService());
            } catch (SecurityServiceException e) {
                // The error has already been reported
            }
        } catch (AdminException e) {
            // On failure the tool stays loaded, but its scope node is put into an error state, a
            // log event goes to console listeners, and the exception is kept so that start can
            // refuse to run.
            initException = e;
            // The tooltip is the DESCRIPTION text followed by the message in its own paragraph,
            // for example <HTML><BODY>desc</p><p>msg</p></BODY></HTML>.
            String toolTipText =
                "<HTML><BODY>" +
                ResourceStrings.getString(resourceBundle, "DESCRIPTION");
            toolTipText += "</p><p>" + e.getLocalizedMessage() + "</p>";
            toolTipText += "</BODY></HTML>";

            ChangeAppState.setErrorState(this.getScopeNode(), toolTipText);

            // Add log attribute
            String summarytext =
                ResourceStrings.getString(resourceBundle, "err_log_summary");
            String messagetext =
                ResourceStrings.getString(resourceBundle, "err_log_message");
            String detailtext = e.getLocalizedMessage();
            VLogEvent ve =
                new VLogEvent(this, 30, new Date(),
                    summarytext, messagetext,
                    detailtext, e, null);

            fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", ve));
            
            return;
        }

        // Without read authorization init stops here with a warning state instead of an error
        // state. initException is still set, so start rejects the tool in the same way.
        if (!userMgr.hasUserMgrReadAuth()) {
            String detailtext = ResourceStrings.getString(
                resourceBundle, "warn_log_detail");
            // Wraps the localized detail text in an exception so that start reports it like any
            // other init failure.
            initException = new UserException(detailtext);
            String ttText =
                "<HTML><BODY>" +
                ResourceStrings.getString(resourceBundle, "DESCRIPTION");
            ttText += "</p><p>" + initException.getLocalizedMessage() + "</p>";
            ttText += "</BODY></HTML>";

            ChangeAppState.setWarningState(getScopeNode(), ttText);

            // Add log attribute
            String summarytext =
                ResourceStrings.getString(resourceBundle, "warn_log_summary");
            String messagetext =
                ResourceStrings.getString(resourceBundle, "warn_log_message");
            VLogEvent ve =
                new VLogEvent(this, 20, new Date(),
                                summarytext, messagetext,
                                initException.getLocalizedMessage(), initException, null);
            fireConsoleAction(new VConsoleEvent(this, "vconsole.logevent", ve));

            return;
        }

        try {
            // Called again only for its effect of initializing the service with serviceProperties;
            // the returned proxy is discarded, and any error is shown while init continues.
            this.getSecurityService();
        } catch (Exception e) {
            reportErrorException(e);
        }



        // On a trusted system policy, fetches TsolAttrs from the trusted security service and
        // stores them on the application context. A missing service is turned into an exception so
        // that it is reported the same way as a failed call.
        if ( applicationContext.getPolicy().isTsol() ) {
            try {
                TrustedSecurityServiceInterface trustedService =
                    (TrustedSecurityServiceInterface) infrastructure.getServiceByName(
                        "com.sun.admin.tsol.server.TrustedSecurityService");
                if (trustedService == null) {
                    throw new NullPointerException("No Trusted Security Service");
                }
                TsolAttrs tsolAttrs = trustedService.getTsolAttrs();
                applicationContext.setTsolAttrs(tsolAttrs);
            } catch (Exception e) {
                reportErrorException(e);
            }
        }
    }

    public void start()
            throws CriticalStopException {

        // Init failures surface only here. The first call shows the dialog and throws; later calls
        // return without running the tool.
        if (initException != null) {
            if (isCriticalStop) {
                // Prevents duplicate error dialogs.
                return;
            } else {
                reportErrorException(initException);
                isCriticalStop = true;
                throw new CriticalStopException(initException.getLocalizedMessage());
            }
        }

        // Marks the tool as running so consoleAction starts handling events, then passes the
        // currently selected node to navigation listeners as a scope-selection event would.
        bRunning = true;

        // say that a node is selected
        fireNavigationSelection(new VConsoleEvent(this,
                            "vconsole.scopeselected",
                            (Object)displayModel.getSelectedNavigationNode()));
    }
    public void stop()
            throws CriticalStopException {

        if (!bRunning) {
            return;
        }

        // Undoes the switch that email content made, so the details view is enabled and selected
        // again.
        if (changeBackToDetails) {
            properties.setProperty("vconsole.iconviewsenabled",
                               "smalllargelistdetails");
            properties.setProperty("vconsole.iconstyle",
                                   "details");
            changeBackToDetails = false;
        }
        bRunning = false;
    }

    public void destroy() {
        try {
            // Errors while closing the connection are ignored.
            applicationContext.closeConnection(infrastructure);
        } catch (AdminException ae) {
            // nothing to do
        }
    }

    public int runCommandLine(String[] args,
                   InputStream in, PrintStream out, PrintStream err) {
        
        // Command-line use is not handled: the method always returns -1 without reading args or
        // the streams.
        return -1;
    }

    public void setProperties(VConsoleProperties properties) {
        // Null properties are stored, but all of the setup below is then skipped.
        this.properties = properties;
        if (properties != null) {
            displayModel = (VDisplayModel)properties.
                    getPropertyObject("vconsole.displaymodel");

            consoleFrame = (JFrame)properties.
                getPropertyObject("vconsole.frame");
            // set up the glass pane
            glassPane = getFrame().getGlassPane();
            // The wait cursor and a listener that absorbs mouse presses are set up once here;
            // setBusy only toggles the pane's visibility.
            glassPane.setCursor(
                Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glassPane.addMouseListener(new MouseAdapter() {
                public void mousePressed(MouseEvent e) {
                    // consume mouse clicks while the glass pane is shown
                }
            });

            // Registers for changes so that displayModel and consoleFrame follow later console
            // updates.
            properties.addPropertyChangeListener(this);

            // Set properties on the toolbars
            int i = 0;
            // Expects the root's children in a fixed order: users, templates, rights, roles,
            // groups, email. Each toolbar is cast to the matching class, so reordering the tree
            // means reordering these casts.
            VScopeNode node;
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrUserTBar)node.getToolBar()).setProperties(properties);
            }
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrTemplTBar)node.getToolBar()).setProperties(properties);
            }
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrRightTBar)node.getToolBar()).setProperties(properties);
            }
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrRoleTBar)node.getToolBar()).setProperties(properties);
            }
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrGroupTBar)node.getToolBar()).setProperties(properties);
            }
            node = (VScopeNode)getScopeNode().getChildAt(i++);
            if (node != null) {
                ((UMgrEmailTBar)node.getToolBar()).setProperties(properties);
            }
        }
    }

    public void setToolContext(ToolContext tc) {
        // Must run before init. It creates the ApplicationContext and the properties later given
        // to the security service: legacyDisplay comes from the viper.legacydisplay system
        // property and adminMgmtScope from the new context.
        this.applicationContext = new ApplicationContext(this, tc);
        serviceProperties = new SecurityServiceProperties();
        serviceProperties.put("legacyDisplay",
                              System.getProperty("viper.legacydisplay"));
        serviceProperties.put("adminMgmtScope",
                              getApplicationContext().getMgmtScope());
    }

    public ApplicationContext getApplicationContext() {
        return this.applicationContext;
    }

    public VConsoleProperties getProperties() {
        return properties;
    }

    public VDisplayModel getDisplayModel() {
        return displayModel;
    }

    public void propertyChange(PropertyChangeEvent pce) {
        String name = pce.getPropertyName();
        // Only display model and frame changes are tracked; any other property name is ignored.
        if (name.equals("vconsole.displaymodel")) {
            displayModel = (VDisplayModel)pce.getNewValue();
        } else if (name.equals("vconsole.frame")) {
            consoleFrame = (JFrame)pce.getNewValue();
        }
    }

    public UserMgrTree getTree() {
        return theTree;
    }

    public JFrame getFrame() {
        return consoleFrame;
    }

    public ResourceBundle getResourceBundle() {
        return resourceBundle;
    }

    public ResourceBundle getCisBundle() {
        return cisBundle;
    }

    /**
     * A dialog's OK and Cancel buttons, right-aligned: OK runs the action and closes the dialog
     * once the action succeeds; Cancel closes it.
     */
    public JPanel okCancelButtons(final JDialog dialog, JButton ok,
            final BooleanSupplier action) {
        // The caller creates and labels OK; only Cancel is made here, labelled from the common
        // bundle. The action runs on each OK press, and returning false keeps the dialog open.
        // Cancel never runs the action.
        JButton cancel = new JButton(ResourceStrings.getString(cisBundle, "cancel_button"));
        ok.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (action.getAsBoolean())
                    dialog.dispose();
            }
        });
        cancel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dialog.dispose();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(ok);
        buttons.add(cancel);
        return buttons;
    }

    public void setStatusBar (String text) {
        // Empty text becomes a single space so the status area receives non-empty text; null text
        // throws NullPointerException at this check.
        if (text.length() == 0)
            text = " ";
        fireConsoleAction(new VConsoleEvent(this,
                       "vconsole.updateselinfo",
                       text));
    }

    /**
     * This allows sub-processes access to load images/icons without getting
     * the toolcontext.
     * It uses the context path of "class" to find the loader.
     */
    public ImageIcon loadImageIcon (String file,
                                    String description) {

        // The description argument is unused. The file is resolved under images/ relative to this
        // class, so a.gif loads images/a.gif.
        return ConsoleUtility.loadImageIcon("images/" + file, this.getClass());
    }

    /**
     * Add listeners of console activity
     */
    public void addConsoleActionListener(VConsoleActionListener l) {
        if (l != null) {
            consoleListeners.addElement(l);
        }
    }

    public void fireConsoleAction(VConsoleEvent e) {
        // Listeners are called synchronously, on the caller's thread, in registration order.
        for (int i = 0; i < consoleListeners.size(); i++) {
            ((VConsoleActionListener)(consoleListeners.elementAt(i))).
                consoleAction(e);
        }
    }

    /**
     * Add listeners of navigation selection
     */
    public void addNavigationSelectionListener(NavigationSelectionListener l) {
        // These listeners receive the selected VScopeNode both from start and from scope-selected
        // console events.
        navigationSelectionListeners.addElement(l);
    }

    private void fireNavigationSelection(VConsoleEvent e) {
        // The payload is cast to VScopeNode, so only events that carry a scope node may be passed
        // in.
        for (int i = 0; i < navigationSelectionListeners.size(); i++) {
            ((NavigationSelectionListener)
                (navigationSelectionListeners.elementAt(i))).valueChanged((VScopeNode)e.getPayload());
        }
    }


    /**
     * Handle messages from the console.
     */
    public void consoleAction(VConsoleEvent ce) {

        // Events that arrive before start or after stop are dropped.
        if (!bRunning) {
            return;
        }
        String id = ce.getID();

        if (id.equals("vconsole.scopeselected")) {
            fireNavigationSelection(ce);
        } else if (id.equals("vconsole.refresh")) {
            // Refresh, display-properties and delete events are each turned into an ActionEvent
            // with a fixed command and handled by a new UserActionsListener, sharing one handler
            // with those commands.
            ActionEvent actionEvent = new ActionEvent(this,
                                ActionEvent.ACTION_PERFORMED, "Refresh");
            UserActionsListener al;
            al = new UserActionsListener(this, false);
            al.actionPerformed(actionEvent);
        } else if (id.equals("vconsole.sechelpselection")) {

            // Selection and double-click are delegated to the content of the current node, whose
            // payload must be a TreeNodeData.
            Vector scopeNodes = (Vector)ce.getPayload();
            ((TreeNodeData)(this.getCurrentNode().getPayload()))
                .getContent().onSelection(scopeNodes);
        } else if (id.equals("vconsole.scopechildopened")) {
            ((TreeNodeData)(this.getCurrentNode().getPayload()))
                .getContent().onDoubleClick();
        } else if (id.equals("vconsole.sortup") ||
                    (id.equals("vconsole.sortdown"))) {

            // Save the sorting order when changing sort ups or downs.
            TreeNodeData treeNodeData =
                (TreeNodeData)getCurrentNode().getPayload();
            treeNodeData.getContent().saveSortPreferences();
            
        } else if (id.equals("vconsole.displayproperties")) {
            ActionEvent actionEvent = new ActionEvent(this,
                                ActionEvent.ACTION_PERFORMED, "ViewProps");
            UserActionsListener al;
            al = new UserActionsListener(this, false);
            al.actionPerformed(actionEvent);
        } else if (id.equals("vconsole.delete")) {
            ActionEvent actionEvent = new ActionEvent(this,
                                ActionEvent.ACTION_PERFORMED, "Delete");
            UserActionsListener al;
            al = new UserActionsListener(this, false);
            al.actionPerformed(actionEvent);
        } else if (id.equals("vconsole.updateselinfo")) {
            // Email content cannot use the details view. If details was selected it switches to
            // list and sets the flag, so that leaving email content, or stopping, restores
            // details; any other content re-enables details.
            Object payload =  (((TreeNodeData)this.getCurrentNode().
                                    getPayload()).getContent());
            if (payload instanceof EmailContent) {
                iconView = properties.getProperty("vconsole.iconstyle");
                if (iconView.equals("details")) {
                    properties.setProperty("vconsole.iconstyle",
                                   "list");
                    changeBackToDetails = true;
                }
                properties.setProperty("vconsole.iconviewsenabled",
                                   "smalllargelist");
            } else {
                properties.setProperty("vconsole.iconviewsenabled",
                                   "smalllargelistdetails");
                if (changeBackToDetails) {
                    properties.setProperty("vconsole.iconstyle",
                                   "details");
                    changeBackToDetails = false;
                }
            }
        }
    }


    public VScopeNode getScopeNode() {
        return theTree.getRootNode();
    }

    public VScopeNode getCurrentNode() {
        return theTree.getCurrentNode();
    }

    private ServiceWrapper userMgr;
    public ServiceWrapper getUserMgr() {
        return this.userMgr;
    }

    public ToolInfrastructure getToolInfrastructure() {
        return infrastructure;
    }

    /**
     * Recursively walk the tree and add a help event listener
     */
    public void addHelpListener(Component comp, ContextHelpListener chl) {
        // Walks the tree depth-first. Children get the listener before their container, and every
        // component gets it, including leaves and non-containers.
        if (comp instanceof Container) {
            Component cList[] = ((Container)comp).getComponents();
            for (int i = 0; i < cList.length; i++) {
                addHelpListener(cList[i], chl);
            }
        }
        comp.addFocusListener(chl);
    }

    public Clipboard getClipBoard() {
        return umClipBoard;
    }

    public boolean doesEtcShellsExist() {
        // Computed once and then cached. Only a local management scope asks the service; other
        // scopes report false. On error the dialog is shown and false is cached, so the check is
        // not retried unless setEtcShellsExist resets it.
        if (etcShellExist == null) {
            boolean exists = false;

            try {
                if (this.getApplicationContext().isLocalScope()) {
                    exists = this.getUserMgr().doesShellsFileExist();
                }
            } catch (AdminException e) {
                reportErrorException(e);
            }
            etcShellExist = new Boolean(exists);
        }
        return etcShellExist;
    }

    public void setEtcShellsExist(Boolean exist) {
        etcShellExist = exist;
    }

    public ArrayList getEtcShellsList() {
        // cache the list of possible shells in /etc/shells

        if (etcShellList == null) {
            try {
                // On failure the cache stays null, so this call returns null and the next call
                // tries again.
                etcShellList = this.getUserMgr().listEtcShells();
             } catch (AdminException e) {
                reportErrorException(e);
            }

        }
        return etcShellList;
    }

    public void setEtcShellsList(ArrayList list) {
        this.etcShellList = list;
    }

    /**
     * The cache accessors store and return references directly without copying, and passing null
     * clears a cache.
     */
    public Vector getAllUsersCache() {
        return this.allUsersCache;
    }

    public void setAllUsersCache(Vector vec) {
        allUsersCache = vec;
    }

    public Vector getAllGroupsCache() {
        return this.allGroupsCache;
    }

    public void setAllGroupsCache(Vector vec) {
        allGroupsCache = vec;
    }

    public Vector getAllTemplsCache() {
        return this.allTemplsCache;
    }

    public void setAllTemplsCache(Vector vec) {
        allTemplsCache = vec;
    }

    public Vector getAllRolesCache() {
        return this.allRolesCache;
    }

    public void setAllRolesCache(Vector vec) {
        allRolesCache = vec;
    }

    public AuthAttrObj [] getAuthListCache() {
        return this.authListCache;
    }

    public void setAuthListCache(AuthAttrObj [] vec) {
        authListCache = vec;
    }

    public ProfAttrObj [] getProfListCache() {
        return this.profListCache;
    }

    public void setProfListCache(ProfAttrObj [] vec) {
        profListCache = vec;
    }

    public Vector getRightListCache() {
        return this.rightListCache;
    }

    public void setRightListCache(Vector vec) {
        rightListCache = vec;
    }

    public String [] getAdminAuthCache() {
        return this.adminAuthCache;
    }

    public void setAdminAuthCache(String [] vec) {
        adminAuthCache = vec;
    }

    public String [] getAdminProfCache() {
        return this.adminProfCache;
    }

    public void setAdminProfCache(String [] vec) {
        adminProfCache = vec;
    }

    public String [] getAdminRoleCache() {
        return this.adminRoleCache;
    }

    public void setAdminRoleCache(String [] vec) {
        adminRoleCache = vec;
    }

    public Vector getAllProjectsCache() {
        return this.allProjectsCache;
    }

    public void setAllProjectsCache(Vector projs) {
        allProjectsCache = projs;
    }

    public String getAuthenticatedUser() {
        String name = null;
        // Returns null when the infrastructure has no identity. init must have stored the
        // infrastructure before this is called.
        VIdentity identity = infrastructure.getIdentity();
        if (identity != null) {
            name = identity.getName();
        }
        return name;
    }

    public boolean isRoleAssumed() {
        boolean ret = false;
        // Returns false when the infrastructure has no identity.
        VIdentity identity = infrastructure.getIdentity();
        if (identity != null) {
            ret = identity.isInRole();
        }
        return ret;
    }

    public void reportErrorException(Exception ex) {

        String message = "";

        // Walks the chain of embedded AdminExceptions, appending each localized message on its own
        // line, and stops at the first exception of any other type, whose plain message ends the
        // text. For example, an AdminException A that wraps AdminException B, which wraps an
        // IOException C, gives "\nA\nB\nC" in a single dialog.
        while(ex != null) {

            if (ex instanceof AdminException) {
                message += "\n";
                message +=
                    ((AdminException)ex).getLocalizedMessage();
                if (((AdminException)ex).isEmbeddedException())
                    ex = ((AdminException)ex).getEmbeddedException();
                else
                    ex = null;
            } else {
                message += "\n";
                message += ex.getMessage();
                ex = null;
            }
        }
        // The dialog's parent is null until setProperties has stored the frame.
        new ErrorDialog(getFrame(), message);
    }

    public void waitOn () {
        // Calls must come in pairs with waitOff; nested pairs keep the pane up until the outermost
        // waitOff.
        setBusy(true);
    }

    public void waitOff () {
        setBusy(false);
    }

    public boolean isWaitOn () {
        return busyCount > 0;
    }

    /**
     * Synchronized so that concurrent callers update busyCount consistently. Calls made before
     * setProperties return before counting, so they are neither shown nor tracked.
     */
    private synchronized void setBusy (boolean on) {
        if (glassPane == null)
            return;
        if (on) {
            busyCount++;
            if (busyCount == 1) {
                // Turn on only the first time that busy is requested
                glassPane.setVisible(true);
            }
        } else {
            busyCount--;
            // protect against bad callers
            busyCount = Math.max(0, busyCount);
            // Turn it off only when the count goes to 0
            if (busyCount == 0) {
                glassPane.setVisible(false);
                // The frame cursor is also reset to the default once the last busy request ends.
                getFrame().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
        }
    }

    /*
     * Use this method to get SecurityService proxy object.
     */
    public SecurityServiceInterface getSecurityService()
    throws SecurityServiceException {
        // Each call looks up the service by name and initializes it again with serviceProperties.
        // A SecurityServiceException from initialization is shown but not thrown, and other
        // initialization errors are ignored. A failed lookup, a wrong type or a missing service is
        // both reported and rethrown, wrapped in SecurityServiceException.
        Object securityService = null;
        try {
            securityService = (SecurityServiceInterface) infrastructure.getServiceByName(
                    "com.sun.admin.usermgr.server.SecurityService");
            if (securityService == null) {
                throw new NullPointerException("No security service");
            }
            try {
                ((SecurityServiceInterface)securityService).initializeService(
                        serviceProperties);
            } catch (SecurityServiceException se) {
                reportErrorException(se);
            } catch (Exception e) {
                // nothing to do
            }
        } catch (Exception e) {
                reportErrorException(e);
                throw new SecurityServiceException(e);
        }

        return (SecurityServiceInterface)securityService;
    }

}
