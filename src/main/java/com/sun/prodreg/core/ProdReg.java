/*
 * Runs a product registry browser: main picks an AWT or Swing UI provider, and the constructor
 * starts a thread that creates the view manager, initializes the registry and then fills a tree
 * view from it. The tree first holds two placeholder folders, each with a dummy child, whose real
 * contents a SystemLoader thread fetches the first time either one is selected or expanded.
 * Installs and uninstalls run on their own threads and report back through subprocessDone, which
 * shows the result and rebuilds the tree after a success. The selection desc,
 * activeUninstallerCount and the view manager's option bits (1 uninstall, 2 install) together
 * decide when uninstall is enabled.
 */
package com.sun.prodreg.core;

import com.sun.prodreg.awt.AWTUIProvider;
import com.sun.prodreg.event.ExpansionEvent;
import com.sun.prodreg.event.ExpansionListener;
import com.sun.prodreg.event.NoExpansionException;
import com.sun.prodreg.event.ProgressListener;
import com.sun.prodreg.event.SubprocessDoneEvent;
import com.sun.prodreg.event.SubprocessDoneListener;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.Log;
import com.sun.prodreg.util.TypedSystemSubprocess;
import com.sun.prodreg.util.Utils;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ComponentSelectableViewListener;
import com.sun.prodreg.view.ComponentView;
import com.sun.prodreg.view.TreeView;

import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/** 
* ProdReg Product Registry Library program.  This class controls the
* main package registry actions: initialize, build tree, show component,
* close/cleanup.
* Any special handling of the system folders is done here.
*/ 
public class ProdReg implements InstallManager, ComponentSelectableViewListener, SubprocessDoneListener, ProgressListener, ExpansionListener, Runnable {
    /**
     * Name of the system property read by initializeReg as the registry root; main sets it from
     * the -R argument, and a blank value is removed so the registry falls back to its default
     * root.
     */
    public static final String ROOT_PROPERTY = "prodreg.pkgroot";        
    public static final String SYSTEM_NODE_ID = "a01ee8dd-1dd1-11b2-a3f2-0800209a5b6b";
    public static final String UNCLASSIFIED_NODE_ID = "8f64eabf-1dd2-11b2-a3f1-0800209a5b6b";
    /**
     * ID of the placeholder folder that stands in for the system folder until SystemLoader
     * replaces it with the component whose ID is SYSTEM_NODE_ID.
     */
    private static final String SYSTEM_TMP_NODE_ID = "ProdRegSystemSoftware";
    /**
     * ID of the placeholder for the unclassified folder; it is kept and relabelled if the registry
     * has no component with UNCLASSIFIED_NODE_ID.
     */
    private static final String UNCLASSIFIED_TMP_NODE_ID = "ProdRegUnclassifiedSoftware";

    public static final int MAX_NAME_LENGTH = 50;
    /** debug flag; set to true for debugging info to be written to stdout */
    public static boolean debug = false;

    /**
     * Number of uninstall processes still running; only the synchronized increment and decrement
     * methods change it, and showComponent reads it under the same lock, so uninstall stays
     * disabled while it is above zero.
     */
    private int activeUninstallerCount = 0;

    private Registry reg = null;
    private ProdRegViewManager vm = null;
    private UIProvider provider = null;
    private Log log = null;
    /**
     * The currently selected component, set only by showComponent; it is null before any selection
     * and after every resetRegistry.
     */
    private ComponentDescription desc = null;
    /**
     * False until SystemLoader has fetched the system components; while false, selecting or
     * expanding a placeholder starts a loader instead of showing real children.
     */
    private boolean sysLoaded = false;
    private TreeView tv = null;

    /**
     * rootDesc, systemDesc and unclassifiedDesc are recreated by every getRegistryData call, and
     * currentComponentUninstallable compares desc to them by identity.
     */
    private ComponentDescription rootDesc = null;
    private ComponentDescription systemDesc = null;
    private ComponentDescription unclassifiedDesc = null;

    /**
     * The thread runs run(), so the whole setup happens off the caller's thread and main returns
     * right after constructing this object.
     */
    public ProdReg(UIProvider p) {
        provider = p;
        Thread t = new Thread(this);
        t.start();
    }

    /**
    * Close and cleanup the libPRODREG object.
    */
    private void cleanup() {
        // Any exception from closing the log or the registry is caught and reported through
        // logError, so close still reaches System.exit.
        try {
            log.close();
            reg.cleanup();
        } catch (Exception e) {
            logError("Error cleaning up: " + e);
        }
    }

    /**
     * Close and cleanup the libPRODREG object, then exit.
     *
     * @param status The return value for this process.
     */
    public void close(int status) {
        cleanup();
        System.exit(status);
    }

    /**
     * Implements interface method componentSelected.
     *
     * @param   cv The selected componentView object.
     * @param   cd The selected component object.
     */
    public void componentSelected(
        ComponentSelectableView cv, ComponentDescription cd) {

        // Before the system components are loaded, selecting a placeholder starts the loader with
        // full expansion off; the placeholder itself is still shown below.
        if(sysLoaded == false) {
            if(cd.getID().equals(SYSTEM_TMP_NODE_ID)
                || cd.getID().equals(UNCLASSIFIED_TMP_NODE_ID))
                expandSystemFolders(cd, false);
        }

        showComponent(cd);
    }

    /**
     * Determines if the selected component can be uninstalled.  It cannot
     * if the option "noUninstall" is "true", if it is the root or system
     * folder, or if it has dependent components but neither packages nor
     * an uninstaller.
     *
     * @return Whether the current component can be uninstalled.
     */
    private boolean currentComponentUninstallable() {

        // Returns false for no selection, for a component whose "noUninstall" data is "true" (any
        // case), and for the root or system folders. Otherwise it returns false only when the
        // component has dependents, no package list and no uninstaller; for example a folder with
        // two dependents, null from listPackages and no uninstaller cannot be uninstalled, while
        // the same folder with an uninstaller can.
        if (desc == null)
            return false;

        boolean hasShare =
            (desc == null)
            ? false
            : (Utils.listPackages(desc) == null)
            ? false
            : true;

        boolean hasChildren =
            (desc == null)
            ? false
            : (desc.getDependentComponents() == null)
            ? false
            : (desc.getDependentComponents().size() > 0)
            ? true
            : false;

        boolean hasUninstaller =
            (desc == null)
            ? false
            : (desc.getUninstaller() == null)
            ? false
            : true;

        String s = desc.getData("noUninstall");
        if (s != null && s.equalsIgnoreCase("true"))
            return false;

        // The root and system placeholders, and the system folder that replaces its placeholder.
        if ((desc == rootDesc)
            || (desc == systemDesc) || desc.getID().equals(SYSTEM_NODE_ID))
            return false;

        if (hasShare == false && hasChildren == true && hasUninstaller == false)
            return false;
        else
            return true;
    }

    /**
     * Keep track of how many processes are currently working on an
     * uninstall.  When there are 0 or less, make the uninstall button
     * active.
     */
    private synchronized void decrementActiveUninstallerCount() {
        // The count never drops below zero, so an extra decrement cannot make a later increment
        // leave uninstall enabled.
        if (activeUninstallerCount > 0)
            --activeUninstallerCount;

        int options = vm.getOptions();

        // This method only ever sets the uninstall bit and never clears it; it stays off if the
        // current selection cannot be uninstalled.
        if (activeUninstallerCount <= 0 && currentComponentUninstallable() == true) {
            // enable uninstall
            options |= 1;
        }
        vm.setOptions(options);
    }

    /**
     * Temporarily expand a system folder.
     *
     * @param cd The component to expand.
     * @param expand Whether to have the entire tree fully expanded or not.
     */
    private void expandSystemFolders(ComponentDescription cd, boolean expand) {
        // Only the two placeholder IDs start a load. The tree is disabled until SystemLoader
        // re-enables it, and the vector carries the placeholder ID so the loader knows which real
        // folder to open.
        if (cd.getID().equals(SYSTEM_TMP_NODE_ID)
            || cd.getID().equals(UNCLASSIFIED_TMP_NODE_ID)) {
            tv.setEnabled(false);
            Vector v = new Vector();
            v.addElement(cd.getID());
            SystemLoader cl = new SystemLoader(this, v, expand);
            Thread t = new Thread(cl, "SystemResolver");
            t.start();
        }
    }

    /**
     * Implements the interface ExpansionListener
     *
     * @param e Expansion event
     * @exception NoExpansionException
     */
    public void expanding(ExpansionEvent e) throws NoExpansionException{
        ComponentDescription cd = (ComponentDescription)e.getSource();

        // Only expansion is intercepted, and only while the system components are unloaded;
        // collapsing and later expansions pass through untouched.
        if (e.isExpanding() == true) {
            if(sysLoaded == false) {
                if(cd.getID().equals(SYSTEM_TMP_NODE_ID)
                    || cd.getID().equals(UNCLASSIFIED_TMP_NODE_ID)) {
                    // The loader is asked to expand fully, and NoExpansionException is thrown back
                    // to the caller of expanding instead of returning normally.
                    expandSystemFolders(cd, true);
                    throw new NoExpansionException();
                }
            }
        }
    }

    /**
     * Retrieves all components from the registry and builds a tree structure
     * of them and their children.
     *
     * @return The root node (or container) of the tree structure.
     */
    private ProdRegTreeNode getRegistryData() throws RegistryNotAvailableException {
        Vector roots;

        if (debug) System.out.println("Java diving into JNI at " + new Date().getTime());

        long start = new Date().getTime();
        // Fetch with a first argument of 1, passing this object as the progress listener, so
        // setProgress updates the view manager during the fetch.
        roots = reg.getAllComponents(1, this);
        long end = new Date().getTime();

        double elapsed = (end - start) / 1000.0;

        if (debug) System.out.println("Java emerging from JNI.  Total time: " + elapsed + " seconds");

        Vector realRoots = new Vector();
        int i;

        // fill in all the components
        ComponentDescriptionLookup.removeAll();
        for (i = 0; i < roots.size(); i++) {
            ComponentDescription cd = (ComponentDescription)roots.elementAt(i);
            ComponentDescriptionLookup.add(cd.getID(), cd);
        }

        // now get all the top level components
        for (i = 0; i < roots.size(); i++) {
            ComponentDescription cd = (ComponentDescription)roots.elementAt(i);

            if (cd.getParent() == null) {
                realRoots.addElement(cd);
            } else {
                // Walks up the parent chain and stops at the first parent missing from the lookup.
                // For a damaged C whose parent is B and grandparent A, both B and A get
                // "isDamaged" set to "true"; a damaged top-level component has no parent and marks
                // nothing.
                if (cd.isDamaged()) {
                    // mark every ancestor of a damaged component as damaged
                    ComponentReference up = cd.getParent();
                    while (up != null) {
                        ComponentDescription parent =
                            ComponentDescriptionLookup.get(up.getID());
                        if (parent != null) {
                            parent.setData("isDamaged", "true");
                            up = parent.getParent();
                        } else {
                            up = null;
                        }
                    }
                }
            }
        }

        systemDesc = new ComponentDescription(SYSTEM_TMP_NODE_ID);
        String s = Localizer.resolve("<L ProdRegResources.SystemSoftware>");
        systemDesc.setDisplayName(s);
        // The dummy children give each placeholder a child so it can be expanded; they are never
        // replaced with real data, and the placeholders are swapped out once loading is done.
        ComponentDescription sysChild = new ComponentDescription(SYSTEM_TMP_NODE_ID+ " child");
        sysChild.setDisplayName("Never Seen");

        unclassifiedDesc = new ComponentDescription(UNCLASSIFIED_TMP_NODE_ID);
        String u = Localizer.resolve("<L ProdRegResources.UnclassifiedSoftware>");
        unclassifiedDesc.setDisplayName(u);
        ComponentDescription uncChild = new ComponentDescription(UNCLASSIFIED_TMP_NODE_ID+ " child");
        uncChild.setDisplayName("Never Seen");

        // Placeholders and their dummy children go into the lookup as well, so code that looks up
        // IDs finds them like real components.
        ComponentDescriptionLookup.add(systemDesc.getID(), systemDesc);
        ComponentDescriptionLookup.add(unclassifiedDesc.getID(), unclassifiedDesc);
        ComponentDescriptionLookup.add(sysChild.getID(), sysChild);
        ComponentDescriptionLookup.add(uncChild.getID(), uncChild);

        rootDesc = new ComponentDescription("root");
        ProdRegTreeNode root = new ProdRegTreeNode(rootDesc);
        String r = Localizer.resolve("<L ProdRegResources.SystemRegistry>");
        root.getComponentDescription().setDisplayName(r);

        systemDesc.addChild(sysChild);
        unclassifiedDesc.addChild(uncChild);
        // Child order under the root is the system placeholder, the unclassified placeholder, then
        // the top-level registry components in fetch order.
        root.getComponentDescription().addChild(systemDesc);
        root.getComponentDescription().addChild(unclassifiedDesc);

        for (i = 0; i < realRoots.size(); i++) {
            ComponentDescription cd = (ComponentDescription)realRoots.elementAt(i);
            root.getComponentDescription().addChild(cd);
        }

        // Forces the progress display to 100 before hiding it, whatever the last value the
        // registry reported.
        setProgress(100);
        vm.hideProgress();

        return root;
    }

    /**
     * Get, if possible, the UIProvider for Swing.
     *
     * @return UIProvider The UIProvider implementation for Swing, or null if
     *                    this cannot be instantiated.
     */
    private static UIProvider getSwingProvider() {
        UIProvider temp = null;
        try {
            // Loaded by name through reflection, so this class works where the Swing provider
            // classes are absent; any failure, including a missing javax.swing, yields null and
            // main falls back to AWT.
            Class cl = Class.forName("com.sun.prodreg.swing.SwingUIProvider");
            // make sure the Swing classes themselves are available
            Class.forName("javax.swing.JPanel");
    
            temp = (UIProvider)cl.newInstance();
        } catch (Exception e) {
            temp = null;
        }

        return temp;
    }

    /**
     * Get the JTree view.
     *
     * @return TreeView The tree view.  Returns null if not available, or
     *                  if getRegistryData failed.
     */
    private TreeView getTreeView() {
        // This local shadows the tv field; callers assign the result. On
        // RegistryNotAvailableException the error is logged and null is returned.
        TreeView tv = null;

        try {
            ProdRegTreeNode root = getRegistryData();
            tv = provider.getTreeView(root);
            // Both listeners are added here and removed again in resetRegistry before the tree is
            // replaced, so an old tree stops sending events.
            tv.addComponentSelectableViewListener((ComponentSelectableViewListener)this);

            tv.addExpansionListener((ExpansionListener)this);
        } catch (RegistryNotAvailableException ex) {
            if (debug) System.out.println("ProdReg: reg not available: " + ex.toString());
            logError(Localizer.resolve("<L ProdRegResources.NotAvail>"));
        }

        return tv;
    }

    /**
     * Keep track of how many processes are currently working on an
     * uninstall.  While one is running, the uninstall button is disabled.
     */
    private synchronized void incrementActiveUninstallerCount() {
        // Every increment is balanced by one decrement: in uninstallDone for uninstallers started
        // by newUninstall, and in subprocessDone for interactive uninstallers.
        ++activeUninstallerCount;
        int options = vm.getOptions();
        // disable uninstall
        options &= ~1;
        vm.setOptions(options);
    }

    /**
     * Initialize the libPRODREG.
     */
    private void initializeReg() {
        // Both the registry and the log are created before the try, so logError in the catch below
        // has a log to write to.
        reg = new WebstartRegistry();
        log = new Log();

        if (debug) System.out.println("Java initializing libprodreg...");

        try {
            String rootName = System.getProperty(ROOT_PROPERTY);
            // A -R argument of only spaces trims to "", so the property is removed and null is
            // passed, making the registry use its default root.
            if (rootName != null && rootName.trim().equals("")) {
                Properties p  = System.getProperties();
                p.remove(ROOT_PROPERTY);
                System.setProperties(p);
                rootName = null;
            }
            if (rootName != null && debug)
                System.out.println("ProdReg using root: " + rootName);
            // vm must already exist here, which is why run calls initializeUI before this method.
            reg.initialize(vm, provider, this, rootName);

            if (debug) System.out.println("Java done initializing libprodreg...");

        } catch (Exception re) {
            if (debug) {
                System.out.println("Error during registry initializatin:" + re.toString());
                re.printStackTrace();
            }

            logError(Localizer.resolve("<L ProdRegResources.InitError>"));
        }
    }

    /**
     * Initialize the GUI components and layout.
     */
    private void initializeUI() {
        String pleaseWait = Localizer.resolve("<L ProdRegResources.PleaseWait>");

        ComponentView detailView = provider.getMoreView();
        ComponentView summaryView = provider.getSummaryView();

        // The view manager is created first because every later step, including logError, uses vm.
        vm = new ProdRegViewManager(provider, (InstallManager)this, summaryView, detailView, null);
        int options = vm.getOptions();
        // disable install and uninstall
        options &= ~2 & ~1;
        vm.setOptions(options);

        vm.showProgress();
        vm.setProgress(0);
        vm.setProgressMessage(pleaseWait);
    }

    /**
     * On success the dialog is shown before the tree is rebuilt so the new component appears; a
     * failed install only shows the output and leaves the tree as it is.
     */
    private void installDone(int val, String output) {
        String ok = Localizer.resolve("<L ProdRegResources.OK>");

        if (val == 0) {
            String title = Localizer.resolve("<L ProdRegResources.InstallSuccessTitle>");
            String msg = Localizer.resolve("<L ProdRegResources.InstallSuccess>");
            vm.query(title, msg, output, new String[]{ok});
            resetRegistry();
        } else {
            String title = Localizer.resolve("<L ProdRegResources.InstallFailedTitle>");
            String cancel = Localizer.resolve("<L ProdRegResources.Cancel>");
            String msg = Localizer.resolve("<L ProdRegResources.InstallFailed>");
            vm.query(title, msg, output, new String[]{ok});
        }
    }

    private void logError(String err) {
        // Writes to both the log file and the view, so it needs log and vm to exist; before
        // initializeReg log is null.
        log.logMessage(err, 2);
        vm.logError(err);
    }

    /**
     * Main method.
     *
     * @param args Arguments: <code>-awt</code> (AWT UI), <code>-swing</code>
     *             (Swing UI), <code>-debug</code> (turn on debugging),
     *             <code>-R</code> Root (specify a non-default path.)
     */
    public static void main(String[] args) {

        UIProvider temp = null;
        boolean useSwing = false;
        boolean useAWT = false;

        // A plain string comparison of the version text; "1.1.2" sorts before "1.1.3" and exits
        // with status 1.
        if ( (System.getProperty("java.version")).compareTo("1.1.3") < 0) {
            System.err.println(Localizer.resolve("Sorry, Java 1.1.3 or greater is required"));
            System.exit(1);
        }

        Localizer.addResourcePackage("com.sun.prodreg");

        // -awt and -swing are mutually exclusive: giving one after the other calls usage, which
        // exits. -R consumes the next argument as the root, and any unknown argument prints it and
        // exits.
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-swing")) {
                if (useAWT == true)
                    usage();
                else {
                    useSwing = true;
                    useAWT = false;
                }
            } else if (args[i].equals("-awt")) {
                if (useSwing == true)
                    usage();
                else {
                    useSwing = false;
                    useAWT = true;
                }
            } else if (args[i].equals("-debug")) {
                debug = true;
                TypedSystemSubprocess.debug = true;
            } else if (args[i].equals("-R")) {
                if (i + 1 < args.length) {
                    System.setProperty(ROOT_PROPERTY, args[i + 1]);
                    ++i;
                } else {
                    usage();
                }
            } else {
                System.err.println(Localizer.resolve("<L ProdRegResources.UnrecognizedArg>:") +
                    args[i]);
                usage();
            }
        }

        // Without -awt, Swing is tried first and AWT is the fallback; the warning is printed only
        // when -swing was asked for explicitly. An InternalError while creating a provider is
        // reported as no display, with exit status 1.
        try {
            if (useAWT) {
                temp = new AWTUIProvider();
            } else {
                temp = getSwingProvider();
                if (temp == null) {
                    if (useSwing) {
                        String s = Localizer.resolve("<L ProdRegResources.WarnNoSwing>");
                        System.err.println(s);
                    }
                    temp = new AWTUIProvider();
                }
            }
        } catch (InternalError e) {
            System.err.println(Localizer.resolve("<L ProdRegResources.NoDisplay>"));
            System.exit(1);
        }

        new ProdReg(temp);
    }

    public void newInstall(String dir, String file) {
        TypedSystemSubprocess tss =
            new TypedSystemSubprocess(dir, file);
        // The "NewInstall" tag is what subprocessDone matches to send the result to installDone.
        tss.addSubprocessDoneListener((SubprocessDoneListener)this, "NewInstall");
        Thread t = new Thread(tss, "new installer");
        t.start();
    }

    /**
     * The public uninstall method.  This is activated by the main GUI.  It
     * handles warnings and will call the InteractiveUninstaller if needed.
     * Otherwise it simply calls the component's uninstall binary.
     *
     * @param forceUI Whether to use the InteractiveUninstaller.
     */
    public void newUninstall(boolean forceUI) {
        if (desc == null)
            return;

        boolean hasShare =
            (desc == null)
            ? false
            : (Utils.listPackages(desc) == null)
            ? false
            : true;

        boolean hasChildren =
            (desc == null)
            ? false
            : (desc.getDependentComponents() == null)
            ? false
            : (desc.getDependentComponents().size() > 0)
            ? true
            : false;

        boolean hasUninstaller =
            (desc == null)
            ? false
            : (desc.getUninstaller() == null)
            ? false
            : true;

        // Warning box explaining the problem
        if (!forceUI && hasChildren == true) {
        
                String names = "";
                Vector children = desc.getDependentComponents();
                // Builds a quoted, comma-separated list; for dependents A and B the loop gives
                // "\"A\", \"B\", " and the substring drops the final ", ".
                for (int i = 0; i < children.size(); i++) {
                    ComponentReference ref = (ComponentReference)children.elementAt(i);
                    ComponentDescription child =
                      ComponentDescriptionLookup.get(ref.getID());
                    names += ("\"" + child.getDisplayName() + "\", ");
                }
                names = names.substring(0, names.length() - 2);
                String info[] = new String[2];
                info[0] = "<bold>\"" + Utils.getDisplayName(desc) + "</bold>\"";
                info[1] = names;

                String s = Localizer.resolve("<L ProdRegResources.Warning>");
                String o = Localizer.resolve("<L ProdRegResources.OK>");
                String c = Localizer.resolve("<L ProdRegResources.Cancel>");
                String msg = Localizer.resolve("<L ProdRegResources.UninstallDependency>", info);

                // first button is Cancel
                if (vm.query(s, msg, null, new String[]{c, o}) == 0)
                    return;
        }

        // InteractiveUninstaller
        if (forceUI) {
            InteractiveUninstaller ui = new InteractiveUninstaller(desc, vm, reg);
            ui.addSubprocessDoneListener(this);
            // The count is raised before the thread starts, so a quick completion cannot decrement
            // first and leave the count out of step.
            incrementActiveUninstallerCount();
            Thread t = new Thread(ui);
            t.start();
        } else { // specified uninstaller
                String s1 = desc.getUninstaller();
                // With no usable uninstaller the user is offered the interactive uninstaller;
                // pressing OK (index 1) re-enters with forceUI true.
                if (s1 == null || s1.trim().equals("")) {
                    String info[] = new String[1];
                    info[0] = "\"" + Utils.getDisplayName(desc) + "\"";

                    String s = Localizer.resolve("<L ProdRegResources.UninstallFailedTitle>");
                    String o = Localizer.resolve("<L ProdRegResources.OK>");
                    String c = Localizer.resolve("<L ProdRegResources.Cancel>");
                    String msg = Localizer.resolve("<L ProdRegResources.NoUninstaller>", info);

                    // second button is OK
                    if (vm.query(s, msg, null, new String[]{c, o}) == 1)
                        newUninstall(true);
                } else {
                    // The uninstaller path and the localized prompt are each passed through
                    // TypedSystemSubprocess.escape with a space, then joined with spaces after
                    // "bin/rootrun"; the command runs in the directory named by the prodreg.home
                    // property.
                    String s5 = "bin/rootrun " +
                        TypedSystemSubprocess.escape(' ', desc.getUninstaller());
                    String s6 = Localizer.resolve("<L ProdRegResources.EnterRootPassword>");
                    String s4 =
                        s5 + " " +
                        TypedSystemSubprocess.escape(' ', s6);

                    String s8 = System.getProperty("prodreg.home");
                    if (debug) System.out.println("ProdReg: running -->" + s4 + "<--");
                    TypedSystemSubprocess tss = new TypedSystemSubprocess(s8, s4, 2);
                    // The component itself is the listener data, so subprocessDone hands
                    // uninstallDone the component that was uninstalled even if the selection has
                    // changed since.
                    tss.addSubprocessDoneListener(this, desc);
                    incrementActiveUninstallerCount();
                    Thread t = new Thread(tss,
                                "NewUnInstall for file " + desc.getUninstaller());
                    t.start();
                }
        }
    }

    /**
     * Rebuild the tree view from the registry.
    */
    private void resetRegistry() {
        String wait = Localizer.resolve("<L ProdRegResources.PleaseWait>");
        // Install and uninstall stay disabled while the tree is rebuilt.
        int options = vm.getOptions();
        // disable install and uninstall
        options &= ~2 & ~1;
        vm.setOptions(options);
        TreeView old = (TreeView)vm.getTreeView();
        if (old != null) {
            old.removeComponentSelectableViewListener((ComponentSelectableViewListener)this);
            old.removeExpansionListener((ExpansionListener)this);
        }
        vm.setTreeView(null);
        // Clearing the selection sets desc to null, so at the end currentComponentUninstallable is
        // false and uninstall stays off until something is selected again.
        showComponent(null);

        // The fresh tree has new placeholders, so loading must start again from unloaded.
        sysLoaded = false;
        tv = null;
        tv = getTreeView();
        vm.setTreeView(tv);
        options = vm.getOptions();
        options |= 2;
        if (currentComponentUninstallable() == true)
            options |= 1;
        vm.setOptions(options);
    }

    public void run() {
        try {
            // Order matters: initializeUI creates vm, initializeReg creates the registry and log
            // using vm, and showUI reads from the registry.
            initializeUI();
            initializeReg();
            showUI();
        } catch (InternalError ie) {
            System.err.println(Localizer.resolve("<L ProdRegResources.NoDisplay>"));
            close(1);
        }
    }

    /**
     * Implements the interface ProgressListener
     *
     * @param percent The percent complete.
     */
    public void setProgress(int percent) {
        // Called by the registry during getAllComponents and by SystemLoader through its listener,
        // so it can run on threads other than the UI's.
        vm.setProgress(percent);
    }

    /**
     * Show the selected component.
     *
     * @param dtc The component for which the detail view should be displayed.
     */
    public synchronized void showComponent(ComponentDescription dtc) {
        // Uninstall is enabled only when no uninstaller is running and the new selection is
        // uninstallable. With one uninstaller active the bit is not set here, so it keeps the
        // value from incrementActiveUninstallerCount, which is off.
        desc = dtc;
        int options = vm.getOptions();
        if (activeUninstallerCount <= 0)
            options |= 1;
        if (currentComponentUninstallable() == false)
            options &= ~1;
        vm.setOptions(options);
        vm.showComponent(dtc);
    }

    /**
     * Initialize the UI.
     */
    private void showUI() {
        // If getTreeView returned null the view manager is given null. Install is enabled, while
        // uninstall stays off because nothing is selected yet.
        tv = getTreeView();
        vm.setTreeView(tv);
        int options = vm.getOptions();
        options |= 2;
        if (currentComponentUninstallable() == true)
            options |= 1;
        vm.setOptions(options);
    }

    /**
     * Implements ProdReg's SubprocessDoneListener interface
     *
     * @param e The returned event from the process.
     */
    public void subprocessDone(SubprocessDoneEvent e) {
        // Results are routed by source and data: interactive uninstallers by source, scripted
        // uninstalls by their ComponentDescription, installs by the "NewInstall" tag. A String
        // with any other value is ignored, and null or other data is logged as an error.
        if (e.getSource() instanceof InteractiveUninstaller) {
            if (e.getReturnValue() == 0)
                resetRegistry();
            // Balances the increment made when the interactive uninstaller was started, whatever
            // its return value.
            decrementActiveUninstallerCount();
        } else {
            Object o = e.getData();
            if (o != null && o instanceof ComponentDescription) {
                uninstallDone((ComponentDescription)o, e.getReturnValue(), e.getMessage());
            } else if (o != null && o instanceof String) {
                String s = (String)o;
                if (s.equals("NewInstall")) {
                    installDone(e.getReturnValue(), e.getMessage());
                }
            } else
                logError("Internal Error: unknown process completed");
        }
    }

    private void uninstallDone(ComponentDescription dtc, int val, String output) {
        int ret;

        if (val != 0) { // uninstall failed
            boolean hasShare =
                (dtc == null)
                ? false
                : (Utils.listPackages(dtc) == null)
                ? false
                : true;

            boolean hasChildren =
                (dtc == null)
                ? false
                : (dtc.getDependentComponents() == null)
                ? false
                : (dtc.getDependentComponents().size() > 0)
                ? true
                : false;

            boolean hasUninstaller =
                (dtc == null)
                ? false
                : (dtc.getUninstaller() == null)
                ? false
                : true;

            String info[] = new String[2];
            info[0] = "\"" +
                "<italics>" +
                Utils.getDisplayName(dtc) +
                "\"" +
                "</italics>";
            info[1] = "<bold> " + val + " </bold>";

            String s = Localizer.resolve("<L ProdRegResources.UninstallFailedTitle>");
            String o = Localizer.resolve("<L ProdRegResources.OK>");
            String c = Localizer.resolve("<L ProdRegResources.Cancel>");
            // A component with dependents and no package list gets only an OK button at index 0,
            // so ret cannot be 1 and no interactive uninstaller is offered.
            if (hasChildren == true && hasShare == false) {
                String msg = Localizer.resolve("<L ProdRegResources.UninstallFailedNoInt>", info);
                ret = vm.query(s, msg, output, new String[]{o});
            } else {
                String msg = Localizer.resolve("<L ProdRegResources.UninstallFailed>", info);
                ret = vm.query(s, msg, output, new String[]{c, o});
            }
            // Index 1 is OK in the two-button dialog. The new uninstaller raises the count before
            // the decrement below, so a count of 1 goes to 2 and back to 1, keeping uninstall
            // disabled until the interactive one reports.
            if (ret == 1) {
                InteractiveUninstaller ui = new InteractiveUninstaller(dtc, vm, reg);
                ui.addSubprocessDoneListener(this);
                incrementActiveUninstallerCount();
                Thread t = new Thread(ui);
                t.start();
            }
        } else { // uninstall succeeded
            String info[] = new String[2];
            info[0] = "\"" +
                "<italics>" +
                Utils.getDisplayName(dtc) +
                "\"" +
                "</italics>";
            info[1] = "<bold> " + val + " </bold>";

            String s = Localizer.resolve("<L ProdRegResources.UninstallSuccessTitle>");
            String o = Localizer.resolve("<L ProdRegResources.OK>");
            String msg = Localizer.resolve("<L ProdRegResources.UninstallSuccess>", info);
            ret = vm.query(s, msg, output, new String[]{o});
            // Rebuilds the tree so the removed component disappears; this clears the selection.
            resetRegistry();
        }
        // Runs on every path and balances the increment made in newUninstall for this scripted
        // uninstall.
        decrementActiveUninstallerCount();
    }

    /**
     * Prints the usage line and always exits with status 1, so callers in main do not continue
     * after it.
     */
    private static void usage() {
        System.err.print(Localizer.resolve("<L ProdRegResources.Usage>:"));
        System.err.println("prodreg [-awt] [-swing] [-R <root>]");
        System.exit(1);
    }

    /**
     * Fetches the system components on its own thread, then puts the real folders under the root
     * in place of the placeholders. It shares vm, reg, tv and the description fields with the
     * outer object.
     */
    class SystemLoader implements Runnable {

        private ProgressListener pl = null;
        private boolean failed = false;
        /**
         * Placeholder IDs the user asked to open; they are mapped to the matching real folder IDs
         * before the tree is refreshed.
         */
        private Vector idsToExpand = null;
        private boolean expand = false;

        public SystemLoader(ProgressListener p, Vector v, boolean expand) {
            pl = p;
            idsToExpand = v;
            this.expand = expand;
        }

        public boolean hasFailed() {
            return failed;
        }

        /**
         * Calls the registry with a first argument of 0, unlike the initial build; the lookup is
         * added to here and not cleared, so entries from the first fetch remain.
         */
        private void resolveSystemComponents() throws RegistryNotAvailableException {
            String pleaseWait = Localizer.resolve("<L ProdRegResources.SystemPleaseWait>");
            vm.showProgress();
            vm.setProgress(0);
            vm.setProgressMessage(pleaseWait);
            Vector roots = reg.getAllComponents(0, pl);
            vm.hideProgress();

            Vector realRoots = new Vector();
            int i;

            for (i = 0; i < roots.size(); i++) {
                ComponentDescription cd = (ComponentDescription)roots.elementAt(i);
                ComponentDescriptionLookup.add(cd.getID(), cd);
                if (cd.getParent() == null) {
                    realRoots.addElement(cd);
                }
            }

            setLocalizedFolderNames();

            Vector v = new Vector();
            boolean unclassified = false;
            for (i = 0; i < realRoots.size(); i++) {
                ComponentDescription cd = (ComponentDescription)realRoots.elementAt(i);
                rootDesc.addChild(cd);
                // For example, after expanding the unclassified placeholder idsToExpand holds
                // UNCLASSIFIED_TMP_NODE_ID, and a top-level component with UNCLASSIFIED_NODE_ID
                // puts that real ID into v.
                if (cd.getID().equals(SYSTEM_NODE_ID)) {
                    if (idsToExpand.contains(SYSTEM_TMP_NODE_ID))
                        v.addElement(cd.getID());
                } else if (cd.getID().equals(UNCLASSIFIED_NODE_ID)) {
                    unclassified = true;
                    if (idsToExpand.contains(UNCLASSIFIED_TMP_NODE_ID))
                        v.addElement(cd.getID());
                }
            }

            // The system placeholder is always removed. The unclassified one is removed only if a
            // real unclassified folder came back; otherwise it stays, relabelled and marked not
            // selectable.
            rootDesc.removeChild(systemDesc);
            if (unclassified == true)
                rootDesc.removeChild(unclassifiedDesc);
            else {
                String s = Localizer.resolve("<L ProdRegResources.NoUnclassifiedSoftware>");
                unclassifiedDesc.setDisplayName(Utils.getLocaleName(), s);
                unclassifiedDesc.setData("isSelectable", "false");
            }

            tv.refresh(v, expand);
            // sysLoaded is set only after the refresh, and the tree is enabled last, so no
            // placeholder event reaches the listeners while the tree is being changed.
            sysLoaded = true;
            tv.setEnabled(true);
        }

        public void run() {
            // Reset at the start so hasFailed reflects only the latest run.
            failed = false;

            try {
                resolveSystemComponents();
            } catch (RegistryNotAvailableException rnae) {
                // On failure sysLoaded stays false, so the next selection or expansion of a
                // placeholder tries the load again; the tree is re-enabled so the user can do
                // that.
                failed = true;
                vm.hideProgress();
                tv.setEnabled(true);
                logError(Localizer.resolve("<L ProdRegResources.NotAvail>"));
            }
        }

        /*
         * Set the localized display names of the known system folder nodes.
         */
        private void setLocalizedFolderNames() {
            // Relabels the known folders that are present in the lookup and skips any that are
            // absent. The system folder's label is built with its version as the argument.
            ComponentDescription sysCD =
                ComponentDescriptionLookup.get(SYSTEM_NODE_ID);
            if (sysCD != null) {
                String oldVers = sysCD.getVersion();
                String newVers = Localizer.resolve("<L ProdRegResources.SystemSoftwareReload>",
                    new Object[]{oldVers});
                sysCD.setDisplayName(newVers);
            }

            ComponentDescription l10nCD =
                ComponentDescriptionLookup.get("a8dcab4f-1dd1-11b2-a3f2-0800209a5b6b");
            if (l10nCD != null) {
                String newVers = Localizer.resolve("<L ProdRegResources.L10NSoftwareExpand>");
                l10nCD.setDisplayName(newVers);
            }

            ComponentDescription addCD =
                ComponentDescriptionLookup.get("b1c43601-1dd1-11b2-a3f2-0800209a5b6b");
            if (addCD != null) {
                String newVers = Localizer.resolve("<L ProdRegResources.AdditinalSoftwareExpand>");
                addCD.setDisplayName(newVers);
            }

            ComponentDescription sysL10NCD =
                ComponentDescriptionLookup.get("b96ae9a9-1dd1-11b2-a3f2-0800209a5b6b");
            if (sysL10NCD != null) {
                String newVers = Localizer.resolve("<L ProdRegResources.SystemL10NSoftwareExpand>");
                sysL10NCD.setDisplayName(newVers);
            }

            ComponentDescription unclassifiedCD =
                ComponentDescriptionLookup.get(UNCLASSIFIED_NODE_ID);
            if (unclassifiedCD != null) {
                String newVers = Localizer.resolve("<L ProdRegResources.UnclassifiedSoftware>");
                unclassifiedCD.setDisplayName(newVers);
            }
        }
    }
}
