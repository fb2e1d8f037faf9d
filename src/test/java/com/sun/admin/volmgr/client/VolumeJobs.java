/*
 * Drives the volume manager's tool object the way the console would, but with no console. It uses
 * a proxy infrastructure, a proxy display model whose selection is the static selection vector,
 * and console events passed to consoleAction. The tests share one tool and one volume list and run
 * in name order, each one building on the state the earlier ones left. After c renames d20 to d30
 * and d deletes d10, the later expected lists reflect both changes. volume() sets the selection
 * that the delete and menu tests act on, and find() digs tables, fields and buttons out of
 * dialogs.
 */
package com.sun.admin.volmgr.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.client.volumes.MirrorPropDialog;
import com.sun.admin.volmgr.client.volumes.VMgrVolumesMenuBar;
import com.sun.admin.volmgr.client.volumes.VolumesContent;
import com.sun.admin.volmgr.client.wizards.RenameVolumeWizard;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.console.gui.lf.VMenuBar;
import com.sun.management.viper.util.ResourceManager;
import com.sun.management.viperimpl.services.authorization.AuthorizeService;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.Timeout;
import org.junit.runners.MethodSorters;

/**
 * Run by VolumeManagerTest inside the storage namespace: the tool made and started as the
 * console does it, logged in as voladm; its volume list, a mirror's properties, the rename
 * wizard, the delete action, volro refused, the items it lends the console's Action menu, and
 * a size filter.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class VolumeJobs {

    /**
     * Each test gets at most 60 seconds, so a dialog that never appears fails its test instead of
     * hanging the run.
     */
    @Rule
    public Timeout timeout = Timeout.seconds(60);

    static VVolMgr tool;
    static VolumesContent volumes;
    /**
     * The display model proxy returns a copy of this vector on each getSelectedNodes call, so
     * whatever volume() puts here is what the tool sees as selected.
     */
    static Vector selection = new Vector();

    /** The console's infrastructure for the user: the server's authorization service. */
    static ToolInfrastructure infrastructure(String user) {
        // Only getIdentity and getServiceByName get answers; any other call on this infrastructure
        // returns null.
        return (ToolInfrastructure) Proxy.newProxyInstance(VolumeJobs.class.getClassLoader(),
            new Class[] {ToolInfrastructure.class}, (p, m, a) -> m.getName().equals("getIdentity")
                ? new VIdentity(user) : m.getName().equals("getServiceByName") ? new AuthorizeService() : null);
    }

    @BeforeClass
    public static void start() throws Exception {
        // the console's resources come first, as VConsole makes them
        new ResourceManager();
        tool = new VVolMgr();
        tool.setToolContext(null);
        // voladm's rights decide what this tool may run; e_ makes a second tool for volro to check
        // a refusal.
        tool.init(infrastructure("voladm"));
        VConsoleProperties properties = new VConsoleProperties();
        // the result pane's selection
        properties.setPropertyObject("vconsole.displaymodel", Proxy.newProxyInstance(
            VolumeJobs.class.getClassLoader(), new Class[] {VDisplayModel.class},
            (p, m, a) -> m.getName().equals("getSelectedNodes") ? new Vector(selection) : null));
        tool.setProperties(properties);
        // The volumes content comes from the scope node's payload, and both listed() and volume()
        // read its tree.
        volumes = (VolumesContent) ((TreeNodeData) tool.getScopeNode().getPayload()).getContent();
        tool.start();
    }

    /** The names in the result pane after the console's refresh. */
    static List<String> listed() {
        tool.consoleAction(new VConsoleEvent(VolumeJobs.class, "vconsole.refresh", null));
        List<String> names = new ArrayList<>();
        // The internal root's children are the result pane's nodes, and the names are sorted so
        // the order of listing does not matter.
        for (Enumeration e = volumes.getTreeNode().getInternalRoot().children(); e.hasMoreElements(); ) {
            names.add(((VScopeNode) e.nextElement()).getText());
        }
        Collections.sort(names);
        return names;
    }

    /** The named volume, now the one selected in the result pane. */
    static Device volume(String name) {
        for (Enumeration e = volumes.getTreeNode().getInternalRoot().children(); e.hasMoreElements(); ) {
            VScopeNode n = (VScopeNode) e.nextElement();
            if (n.getText().equals(name)) {
                // The selection is replaced rather than added to, so the actions that follow work
                // on this one volume.
                selection.clear();
                selection.add(n);
                return (Device) n.getPayload();
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /**
     * Walks depth first, checking a component before its children, and adds each instance of type
     * to found, which it also returns.
     */
    static <T> List<T> find(Component c, Class<T> type, List<T> found) {
        if (type.isInstance(c)) {
            found.add(type.cast(c));
        }
        if (c instanceof Container) {
            for (Component k : ((Container) c).getComponents()) {
                find(k, type, found);
            }
        }
        return found;
    }

    @Test
    public void a_theStandInsVolumesAreListed() {
        assertEquals(List.of("d10", "d11", "d12", "d20"), listed());
    }

    @Test
    public void b_aMirrorsPropertiesShowItsSubmirrors() {
        // Util picks the dialog from the device, and a mirror must get MirrorPropDialog.
        Component dialog = Util.getPropertyDialog(volume("d10"));
        assertTrue(String.valueOf(dialog), dialog instanceof MirrorPropDialog);
        List<String> comps = new ArrayList<>();
        for (JTable t : find(dialog, JTable.class, new ArrayList<>())) {
            // Only a table whose first column header matches the name resource string is read, and
            // its rows must be d10's submirrors.
            if (t.getColumnName(0).equals(Util.getResourceString("name"))) {
                for (int i = 0; i < t.getRowCount(); i++) {
                    comps.add((String) t.getValueAt(i, 0));
                }
            }
        }
        assertEquals(List.of("d11", "d12"), comps);
    }

    @Test
    public void c_theRenameWizardRenamesAVolume() {
        RenameVolumeWizard wizard = new RenameVolumeWizard(volume("d20"));
        wizard.init();
        wizard.start();
        // The first text field on the wizard's current card takes the new name.
        find((Component) wizard.getManager().getCurrentCard(), JTextField.class, new ArrayList<>())
            .get(0).setText("d30");
        wizard.moveForward();
        wizard.finish();
        assertEquals(List.of("d10", "d11", "d12", "d30"), listed());
    }

    @Test
    public void d_theDeleteActionRemovesTheSelectedVolume() throws Exception {
        volume("d10");
        // The delete waits for an answer to its warning, so it runs on a thread of its own while
        // this thread looks for the dialog.
        Thread t = new Thread(() -> tool.consoleAction(new VConsoleEvent(VolumeJobs.class, "vconsole.delete", null)));
        t.start();
        // the warning's confirming button
        String label = Util.getResourceString("warning_delete");
        List<AbstractButton> ok = new ArrayList<>();
        // Polls every 200 ms for a visible WarningDialog with a button whose text is the
        // warning_delete resource string; if none ever comes, the timeout rule ends the wait.
        while (ok.isEmpty()) {
            Thread.sleep(200);
            for (Window w : Window.getWindows()) {
                if (w instanceof WarningDialog && w.isVisible()) {
                    find(w, AbstractButton.class, new ArrayList<>()).stream()
                        .filter(b -> label.equals(b.getText())).forEach(ok::add);
                }
            }
        }
        // The click runs on the event thread, and join then waits for the delete to finish before
        // the list is read.
        SwingUtilities.invokeAndWait(ok.get(0)::doClick);
        t.join();
        assertEquals(List.of("d11", "d12", "d30"), listed());
    }

    @Test
    public void e_aUserWithTheReadRightOnlyIsRefused() throws Exception {
        VVolMgr readOnly = new VVolMgr();
        readOnly.init(infrastructure("volro"));
        // metaclear on d30, run under Util's base directory through volro's service wrapper, must
        // end with a non-zero exit code.
        assertNotEquals(0, readOnly.getServiceWrapper().exec(
            new String[] {Util.getBasedir() + "usr/sbin/metaclear d30"})[0].getExitCode());
        // d30 is still listed, so the refused command removed nothing.
        assertEquals(List.of("d11", "d12", "d30"), listed());
    }

    @Test
    public void f_theConsolesActionMenuOpenedFirstGreysTheRootItemsOfAPlainVolume() throws Exception {
        volume("d11");
        VMenuBar bar = new VMenuBar();
        JFrame frame = new JFrame();
        // The menu bar and frame are built and shown on the event thread, as Swing requires.
        SwingUtilities.invokeAndWait(() -> {
            bar.setNodeMenuBar(VMgrVolumesMenuBar.getMenuBar(volumes));
            frame.setJMenuBar(bar);
            frame.pack();
            frame.setVisible(true);
        });
        // the console's Action menu, opened the first time: the tool's items come first
        // (properties, rename, delete, resynchronize, mount as root, unmount as root)
        JMenu action = bar.getMenu(1);
        SwingUtilities.invokeAndWait(() -> action.doClick(0));
        // Index 0 is properties, which is enabled for d11; indexes 4 and 5 are mount and unmount
        // as root, which are greyed out for a plain volume.
        assertTrue(action.getMenuComponent(0).isEnabled());
        assertFalse(action.getMenuComponent(4).isEnabled());
        assertFalse(action.getMenuComponent(5).isEnabled());
        SwingUtilities.invokeAndWait(() -> {
            // The open menu path is cleared before the frame is disposed, so no menu stays
            // selected afterwards.
            MenuSelectionManager.defaultManager().clearSelectedPath();
            frame.dispose();
        });
    }

    @Test
    public void g_aPerformanceFigureIsRoundedInALocaleWithADecimalComma() {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            // With Germany's locale the decimal separator is a comma, yet formatDouble must still
            // round to a value equal to 3.14.
            assertEquals(3.14, Util.formatDouble(3.14159).doubleValue(), 0);
        } finally {
            // The previous default locale is restored even if the assertion fails, so the tests
            // that follow keep their own formatting.
            Locale.setDefault(before);
        }
    }

    @Test
    public void h_aSizeFilterComparesNumbers() throws Exception {
        // blocks: d11 and d12 30240, d30 20480
        volumes.getListProperties().getFilters().add(
            new FilterItem("size", FilterItem.ATTR_GREATER_THAN, "9999", FilterItem.BOOLEAN_NULL));
        assertEquals(List.of("d11", "d12", "d30"), listed());
    }
}
