package com.sun.admin;

import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viperimpl.console.ViperConsole;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListModel;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

/**
 * The console window (ViperConsole's arguments) with a hand on the tools' own menus: each line
 * read from standard input names a menu item (its text or action command) of a tool's menu bar,
 * found through the navigation tree's nodes or, for the shown tool, in the console's menus, and
 * presses it, as choosing it in the tool's menu would; the line "rows" prints the rows of the
 * window's tables, the line "lists" the items of the lists shown in its windows (a wizard's).
 */
public class ToolMenuTry {

    public static void main(String[] args) throws Exception {
        new Thread(() -> {
            try {
                ViperConsole.main(args);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            String name = line.trim();
            if (name.equals("rows")) {
                SwingUtilities.invokeAndWait(() -> {
                    for (Frame f : Frame.getFrames())
                        rows(f);
                });
                continue;
            }
            if (name.equals("lists")) {
                SwingUtilities.invokeAndWait(() -> {
                    for (Window w : Window.getWindows())
                        lists(w);
                });
                continue;
            }
            SwingUtilities.invokeAndWait(() -> {
                JMenuItem item = find(name);
                System.out.println("menu " + name + (item == null ? ": not found"
                    : item.isEnabled() ? ": pressed" : ": disabled"));
                if (item != null)
                    item.doClick();
            });
        }
    }

    static JMenuItem find(String name) {
        for (Frame f : Frame.getFrames()) {
            JTree tree = tree(f);
            if (tree == null)
                continue;
            Enumeration e = ((VScopeNode) tree.getModel().getRoot()).breadthFirstEnumeration();
            while (e.hasMoreElements()) {
                VScopeNode node = (VScopeNode) e.nextElement();
                JMenuItem item = node.getMenuBar() == null ? null : find(node.getMenuBar(), name);
                if (item != null)
                    return item;
            }
            // the shown tool's items, lent to the console's menus
            JMenuItem item = inBars(f, name);
            if (item != null)
                return item;
        }
        return null;
    }

    static JMenuItem inBars(Component c, String name) {
        if (c instanceof JMenuBar)
            return find((JMenuBar) c, name);
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JMenuItem i = inBars(k, name);
                if (i != null)
                    return i;
            }
        return null;
    }

    static JMenuItem find(MenuElement m, String name) {
        if (m instanceof JMenuItem && !(m instanceof JMenu)) {
            JMenuItem i = (JMenuItem) m;
            return name.equals(i.getText()) || name.equals(i.getActionCommand()) ? i : null;
        }
        for (MenuElement c : m.getSubElements()) {
            JMenuItem i = find(c, name);
            if (i != null)
                return i;
        }
        return null;
    }

    /** Prints each row of the tables in c, "row | cell | cell...". */
    static void rows(Component c) {
        if (c instanceof JTable) {
            JTable t = (JTable) c;
            for (int r = 0; r < t.getRowCount(); r++) {
                StringBuilder b = new StringBuilder("row");
                for (int k = 0; k < t.getColumnCount(); k++)
                    b.append(" | ").append(t.getValueAt(r, k));
                System.out.println(b);
            }
        } else if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                rows(k);
    }

    /** Prints the items of each list shown in c, "list | item | item...". */
    static void lists(Component c) {
        if (c instanceof JList && c.isShowing()) {
            ListModel m = ((JList) c).getModel();
            StringBuilder b = new StringBuilder("list");
            for (int i = 0; i < m.getSize(); i++)
                b.append(" | ").append(m.getElementAt(i));
            System.out.println(b);
        } else if (c instanceof Container)
            for (Component k : ((Container) c).getComponents())
                lists(k);
    }

    static JTree tree(Component c) {
        if (c instanceof JTree && ((JTree) c).getModel().getRoot() instanceof VScopeNode)
            return (JTree) c;
        if (c instanceof Container)
            for (Component k : ((Container) c).getComponents()) {
                JTree t = tree(k);
                if (t != null)
                    return t;
            }
        return null;
    }
}
