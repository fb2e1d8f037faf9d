/*
 * Tests the browser's registry on a registry file copied from a test resource into a temporary
 * root: how components split into user and system folders, parents, children, dependents and data,
 * and the interactive uninstaller run with a view manager whose queries are answered without a
 * user. setUp copies the file, adds the resource package to the Localizer and initializes a fresh
 * WebstartRegistry on that root before each test, so changes made by one test do not reach the
 * next. Lookups go through get, which wraps an ID in a RegistryQuery, and ids turns component
 * lists into lists of IDs for the checks.
 */
package com.sun.prodreg.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.prodreg.event.SubprocessDoneEvent;
import com.sun.prodreg.util.Localizer;
import com.sun.prodreg.util.Utils;
import com.sun.prodreg.view.ComponentSelectableView;
import com.sun.prodreg.view.ViewManager;
import com.sun.wbem.prodreg.RegistryQuery;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Vector;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The browser's registry (through ProdRegAPI's native registry) on a registry file made for the
 * test: a product with features and components, one component with a dependent, a system folder.
 */
public class WebstartRegistryTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private WebstartRegistry reg;
    private File file;

    @Before public void setUp() throws Exception {
        File root = tmp.newFolder("root");
        // The file is placed at var/sadm/install/productregistry under the root, the path the
        // registry is initialized with.
        file = new File(root, "var/sadm/install/productregistry");
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("productregistry.xml")) {
            Files.copy(in, file.toPath());
        }
        Localizer.addResourcePackage("com.sun.prodreg");
        reg = new WebstartRegistry();
        reg.initialize(null, null, null, root.getPath());
    }

    /**
     * Maps a Vector of ComponentDescription to a Vector of their IDs, in the same order.
     */
    private static Vector ids(Vector cds) {
        Vector v = new Vector();
        for (int i = 0; i < cds.size(); i++)
            v.addElement(((ComponentDescription)cds.elementAt(i)).getID());
        return v;
    }

    private ComponentDescription get(String id) throws Exception {
        return reg.getComponent(new RegistryQuery(id, 1, null, null, null));
    }

    @Test public void systemFoldersLoadApartFromTheRest() throws Exception {
        Vector user = ids(reg.getAllComponents(1, null));
        // Six components load with argument 1 and two with argument 0; the system set holds the
        // system node and sys-base, and sys-base is not among the six.
        assertEquals(6, user.size());
        assertTrue(user.contains("ps-help") && !user.contains("sys-base"));
        Vector system = ids(reg.getAllComponents(0, null));
        assertEquals(2, system.size());
        assertTrue(system.contains(ProdReg.SYSTEM_NODE_ID) && system.contains("sys-base"));

        ComponentDescription core = get("ps-core");
        // ps-core has ps-filters as its first dependent, which is why the uninstall test below
        // keeps ps-core.
        assertEquals("ps-filters",
            ((ComponentReference)core.getDependentComponents().elementAt(0)).getID());
        assertEquals("ps-editor", core.getParent().getID());
        assertEquals("PSTcore", core.getData("pkgs"));
        assertNull(core.getUninstaller());
        // ps-editor has two children here; after ps-help is uninstalled, one is left.
        assertEquals(2, get("ps-editor").getChildren().length);
    }

    /** The interactive uninstaller, answered OK throughout, unregisters a leaf without packages. */
    @Test public void interactiveUninstallOfALeafUnregistersIt() throws Exception {
        // A one-element array lets the listener lambda store the return value; -1 means no value
        // was reported.
        final int[] rc = {-1};
        ComponentDescription help = get("ps-help");
        InteractiveUninstaller u = new InteractiveUninstaller(help, new OkViewManager(), reg);
        u.addSubprocessDoneListener(e -> rc[0] = e.getReturnValue());
        u.run();
        assertEquals(0, rc[0]);
        // Once unregistered, the lookup returns null, and the registry file no longer contains the
        // ID.
        assertNull(get("ps-help"));
        assertEquals(1, get("ps-editor").getChildren().length);
        assertTrue(!new String(Files.readAllBytes(file.toPath())).contains("ps-help"));
    }

    /** A component with a dependent keeps its registration. */
    @Test public void interactiveUninstallKeepsAComponentWithDependents() throws Exception {
        InteractiveUninstaller u = new InteractiveUninstaller(get("ps-core"), new OkViewManager(), reg);
        u.run();
        assertEquals("ps-core", get("ps-core").getID());
    }

    /** Of a component's packages, only those installed are offered for removal. */
    @Test public void interactiveUninstallOffersOnlyInstalledPackages() throws Exception {
        ComponentDescription core = get("ps-core");
        // Two packages are set, but only PSTcore gets a pkginfo file below, so PSTgone counts as
        // not installed.
        core.setData("pkgs", "PSTcore PSTgone");
        File root = new File(tmp.getRoot(), "root");
        File pkg = new File(root, "var/sadm/pkg/PSTcore");
        pkg.mkdirs();
        new File(pkg, "pkginfo").createNewFile();
        final Vector asked = new Vector();
        // The property points the uninstaller's package check at the temporary root; finally
        // clears it even if run throws.
        System.setProperty("prodreg.pkgroot", root.getPath());
        try {
            new InteractiveUninstaller(core, new OkViewManager() {
                // OK to start, Skip at the package step
                public int query(String t, String m, String d, String[] b) {
                    asked.addElement(m);
                    // Queries with three buttons get index 2; all others get 0.
                    return b.length == 3 ? 2 : 0;
                }
            }, reg).run();
        } finally {
            System.clearProperty("prodreg.pkgroot");
        }
        // The second query's message is expected to be the package removal prompt that lists the
        // packages offered.
        String pkgrm = (String)asked.elementAt(1);
        assertTrue(pkgrm, pkgrm.contains("PSTcore") && !pkgrm.contains("PSTgone"));
    }

    /** The tree lists every component, also two that share a display name. */
    @Test public void componentsSharingADisplayNameAreAllListed() throws Exception {
        Vector v = new Vector();
        v.addElement(get("ps-help"));
        v.addElement(get("ps-filters"));
        for (int i = 0; i < v.size(); i++)
            ((ComponentDescription)v.elementAt(i)).setDisplayName(Utils.getLocaleName(), "Same");
        Vector listed = ids(Utils.alphaCache(v));
        assertTrue(listed.toString(), listed.contains("ps-help") && listed.contains("ps-filters"));
    }

    /**
     * Answers every query with 0, returns null for the tree view and 0 for the options, and
     * ignores showComponent and the log messages.
     */
    private static class OkViewManager implements ViewManager {
        public void showComponent(ComponentDescription c) { }
        public void setTreeView(ComponentSelectableView v) { }
        public ComponentSelectableView getTreeView() { return null; }
        public void logMessage(String m) { }
        public void logWarning(String w) { }
        public void logError(String e) { }
        public int query(String title, String msg, String details, String[] buttons) { return 0; }
        public void setOptions(int o) { }
        public int getOptions() { return 0; }
    }
}
