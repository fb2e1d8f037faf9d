/*
 * Each test builds a small tree of VScopeNode hosts, opens it the way a tool does and then looks
 * up the Swing parts by walking the frame's component tree, so the checks do not depend on field
 * access into the console. The checks cover the tree selection, the details table, the HTML info
 * pane, the merged menus and pop-up menu, the filter and find panes and the status pane. Most
 * tests run their whole body on the event thread through invokeAndWait. The Console subclass keeps
 * its settings in the inherited properties object, which the model and the table are both read
 * through.
 */
package com.sun.management.viper.console.gui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;

import com.sun.management.viper.console.gui.lf.VMenuBar;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Proxy;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** Needs a display (run under xvfb-run). */
public class VGUIConsoleTest {

    /** Set up the way the smart card console sets itself up. */
    static class Console extends VGUIConsole {
        /**
         * The pane settings are written before setLookAndFeel so that building the look and feel
         * sees them; statusPaneFollowsItsOwnSetting depends on the same order.
         */
        Console() {
            properties.setProperty("vconsole.toolpane", "true");
            properties.setProperty("vconsole.locationpane", "true");
            properties.setProperty("vconsole.iconstyle", "details");
            setLookAndFeel(null);
        }

        /** Opens the tree the way ScConsole.openConsole does. */
        void open(VScopeNode root) {
            // The model is handed the console's own properties object, so the details icon style
            // chosen in the constructor decides its rows and columns. The scope-selected event
            // then tells the console's listeners which node is chosen, as a click in the tree
            // would.
            VDataModel model = new VDataModel(root);
            model.setProperties(properties);
            setModel(model);
            notifyListeners(new VConsoleEvent(this, "vconsole.scopeselected", root));
        }

        /**
         * The table is fetched back from the properties under the display-model key; the cast
         * assumes whatever is stored there is a VTable.
         */
        VTable displayModel() {
            return (VTable)properties.getPropertyObject("vconsole.displaymodel");
        }
    }

    /**
     * Apart from the name, the description and the name again, the long constructor gets nulls and
     * -1. The column value is keyed "Address" so that it matches the header the tests put on the
     * parent, which puts it in column 1 of the details table.
     */
    static VScopeNode host(String name, String address) {
        VScopeNode n = new VScopeNode(null, null, null, null, null, null, null, null,
                                      name, "host " + name, null, -1, name);
        n.setHTMLText("<html><body>" + name + " is a host</body></html>");
        Hashtable v = new Hashtable();
        v.put("Address", address);
        n.setColumnValues(v);
        return n;
    }

    /**
     * A depth-first walk that adds a component before its children, so matches come out in
     * pre-order and index 0 is the outermost match, which the tests use for the tree and the menu
     * bar.
     */
    static void collect(Component c, Class type, Vector found) {
        if (type.isInstance(c)) {
            found.add(c);
        }
        if (c instanceof Container) {
            Component[] cs = ((Container)c).getComponents();
            for (int i = 0; i < cs.length; i++) {
                collect(cs[i], type, found);
            }
        }
    }

    /**
     * Joins the text of every editor pane found, so a contains check passes whichever pane holds
     * the HTML.
     */
    static String infoText(Component root) {
        Vector panes = new Vector();
        collect(root, JEditorPane.class, panes);
        StringBuffer b = new StringBuffer();
        for (int i = 0; i < panes.size(); i++) {
            b.append(((JEditorPane)panes.get(i)).getText());
        }
        return b.toString();
    }

    @Test
    public void selectionShowsTheNodesColumnsAndHtmlText() throws Exception {
        // invokeAndWait rethrows an assertion failure from the lambda wrapped in
        // InvocationTargetException, which still fails the test.
        SwingUtilities.invokeAndWait(() -> {
            Console console = new Console();
            Container frame = VGUIConsole.newMainFrame("Test console", console, null);
            VScopeNode root = new VScopeNode();
            root.setText("Hosts");
            root.setHTMLText("<html><body>all the hosts</body></html>");
            root.setColumnHeaders(new String[][] {{"Address", "120"}});
            VScopeNode alpha = host("alpha", "127.0.0.2");
            root.add(alpha);
            root.add(host("beta", "127.0.0.3"));
            console.open(root);
            assertSame(root, console.getScopeNode());

            Vector trees = new Vector();
            collect(frame, VTree.class, trees);
            // Opening the root also selects it in the navigation tree.
            assertSame(root, ((VTree)trees.get(0)).getLastSelectedPathComponent());
            VTable table = console.displayModel();
            assertNotNull(table);
            // In details view each child is one row: alpha is row 0 and beta row 1. Column 0 holds
            // the node itself and column 1 its Address value.
            assertEquals(2, table.getRowCount());
            assertEquals("Address", table.getColumnName(1));
            assertSame(alpha, table.getValueAt(0, 0));
            assertEquals("127.0.0.3", table.getValueAt(1, 1));
            assertTrue(infoText(frame).contains("all the hosts"));

            Vector sel = new Vector();
            sel.add(alpha);
            // Selecting alpha replaces the root's HTML in the info pane with alpha's own.
            table.setSelectedNodes(sel);
            assertEquals(sel, table.getSelectedNodes());
            assertTrue(infoText(frame).contains("alpha is a host"));
            // in details view a row is one node, whichever of its cells are selected
            table.selectAll();
            assertArrayEquals(new int[] {0, 1}, table.getSelectedIndexes());
            ((java.awt.Window)frame).dispose();
        });
    }

    /** A tool's menus and pop-up menu, handed in on its nodes, show in the console. */
    @Test
    public void theSelectedNodesMenusJoinTheConsolesAndItsPopUpMenuShowsOnItsRow() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Console console = new Console();
            java.awt.Window frame = (java.awt.Window)VGUIConsole.newMainFrame("Test console", console, null);
            // The frame is shown because a pop-up menu can only be shown over a component that is
            // on screen.
            frame.setVisible(true);
            JMenuBar tool = new JMenuBar();
            JMenu action = new JMenu("Tool");
            // The menu carries the action command that the console matches to merge it; the test
            // expects its item to appear in the console's second menu.
            action.setActionCommand("VMenuID.ACTION");
            JMenuItem add = action.add(new JMenuItem("Add host"));
            tool.add(action);
            JPopupMenu popup = new JPopupMenu();
            // The tool's menu bar and the pop-up menu are passed on the root; beta also gets the
            // pop-up, while alpha from host gets none.
            VScopeNode root = new VScopeNode(null, null, null, tool, null, popup, null, null,
                                             "Hosts", null, null, -1, null);
            root.add(host("alpha", "127.0.0.2"));
            root.add(new VScopeNode(null, null, null, null, null, popup, null, null, "beta", null, null, -1, null));
            console.open(root);

            Vector bars = new Vector();
            collect(frame, VMenuBar.class, bars);
            JMenu consoleAction = ((JMenuBar)bars.get(0)).getMenu(1);
            // The very same item object is found in the console's menu. A Swing component has only
            // one parent, so the item is moved out of the tool's menu and not copied.
            assertSame(add, consoleAction.getMenuComponent(0));

            VTable table = console.displayModel();
            // Row 1 is beta, the node that carries the pop-up; the press lands 5 pixels inside its
            // first cell, with the right button and the pop-up trigger flag set.
            Rectangle r = table.getCellRect(1, 0, true);
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                                               r.x + 5, r.y + 5, 1, true, MouseEvent.BUTTON3));
            assertTrue(popup.isVisible());
            popup.setVisible(false);

            // another node without menus: the tool's menu has its item back
            console.open(new VScopeNode());
            // Once the item has been moved back, the console's menu is left with the three
            // components that are asserted next.
            assertSame(add, action.getMenuComponent(0));
            assertEquals(3, consoleAction.getMenuComponentCount());
            frame.dispose();
        });
    }

    /** Filter turns on the selected node's own filter control, whose applyFilter answers null. */
    @Test
    public void filterTurnsOnTheSelectedNodesOwnFilter() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            VFilterPane pane = new VFilterPane();
            Vector on = new Vector();
            VScopeNode node = new VScopeNode();
            node.setFilterControl((VFilter)Proxy.newProxyInstance(VFilter.class.getClassLoader(),
                new Class[] {VFilter.class}, (p, m, a) -> {
                    if (m.getName().equals("setFilterEnabled")) on.add(a[0]);
                    return m.getReturnType() == boolean.class ? Boolean.FALSE : null;
                }));
            // The pane is sent the scope-selected event directly, without a console around it.
            pane.consoleAction(new VConsoleEvent(this, "vconsole.scopeselected", node));
            Vector buttons = new Vector();
            collect(pane, JButton.class, buttons);
            for (int i = 0; i < buttons.size(); i++) {
                // The button is found by its localized label, so the test follows whatever text
                // the resources give for Filter.
                if (((JButton)buttons.get(i)).getText().equals(ResourceManager.getString("Filter")))
                    ((JButton)buttons.get(i)).doClick();
            }
            // "[true]" shows exactly one call, and that call enabled the filter.
            assertEquals("[true]", on.toString());
        });
    }

    /** The omit list matches with its own match-case setting, not the search list's. */
    @Test
    public void findOmitsByTheOmitListsOwnMatchCase() {
        VScopeNode root = new VScopeNode();
        VScopeNode alpha = host("alpha", "127.0.0.2");
        root.add(alpha);
        root.add(host("Alpha2", "127.0.0.3"));
        // The search text and the omit text differ only in case. With these settings Alpha2 is
        // dropped and alpha is kept, leaving exactly one node.
        Vector found = VSearch.applySearch(root, new VSearchCriteria("alpha", "Alpha", false, true, false, false));
        assertEquals(1, found.size());
        assertSame(alpha, found.get(0));
    }

    /** Go To sends the node on the selected row after the results are sorted by a header click. */
    @Test
    public void findGoToSendsTheSelectedRowsNodeAfterASort() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            VFindPane pane = new VFindPane();
            Vector sent = new Vector();
            // Each Go To event's payload is recorded; the final check relies on the node's
            // toString giving its name.
            pane.addConsoleActionListener(e -> sent.add(e.getPayload()));
            VScopeNode alpha = host("alpha", "127.0.0.2");
            Vector found = new Vector();
            found.add(host("beta", "127.0.0.3"));
            found.add(alpha);
            // The results start in the order beta, alpha, so row 0 holds beta until the header
            // click re-sorts them.
            pane.results.setTableData(found);
            Component header = pane.results.table.getTableHeader();
            // A click at (5, 5) lands on the first column header, which sorts by name and moves
            // alpha to row 0.
            header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
            pane.results.table.setRowSelectionInterval(0, 0);
            pane.results.gotoButton.doClick();
            assertEquals("[alpha]", sent.toString());
        });
    }

    /** The status pane follows its own saved setting, not the location pane's. */
    @Test
    public void statusPaneFollowsItsOwnSetting() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The instance initializer runs after the Console constructor, so setLookAndFeel is
            // called a second time, now with the status pane switched off.
            var console = new Console() {
                {
                    properties.setProperty("vconsole.statuspane", "false");
                    setLookAndFeel(null);
                    // the consoles made after this one in the run keep their status pane
                    properties.remove("vconsole.statuspane");
                }
                // Reads the component placed in the south slot of the current look and feel's
                // container; null means no status pane was put there. The cast assumes that
                // container uses a BorderLayout.
                Component south() {
                    Container lf = (Container)currentLF.getComponent();
                    return ((BorderLayout)lf.getLayout()).getLayoutComponent(BorderLayout.SOUTH);
                }
            };
            assertNull(console.south());
        });
    }
}
