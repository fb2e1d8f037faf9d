package com.sun.admin.usermgr.client;

import com.sun.management.viper.console.VScopeNode;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.InputStreamReader;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

/**
 * The console (its arguments as ViperConsole's) with a way in for the user manager's menu items
 * the console does not show yet: each line "menu text" read from the standard input clicks the
 * item of that text in the menu bar of the node selected in the console's navigation tree (or of
 * the nearest node above it that has one), as choosing it in the menu would.
 */
public class UserMgrMenuTry {

    public static void main(String[] args) throws Exception {
	new Thread(() -> {
	    try {
		com.sun.management.viperimpl.console.ViperConsole.main(args);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}).start();
	BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
	for (String line; (line = in.readLine()) != null;) {
	    if (!line.startsWith("menu "))
		continue;
	    String text = line.substring(5).trim();
	    SwingUtilities.invokeLater(() -> System.out.println("menu " + text + ": " + click(text)));
	}
    }

    private static boolean click(String text) {
	for (Window w : Window.getWindows()) {
	    JTree tree = tree(w);
	    TreePath p = tree == null ? null : tree.getSelectionPath();
	    for (Object n = p == null ? null : p.getLastPathComponent(); n instanceof VScopeNode;
		    n = ((VScopeNode) n).getParent()) {
		JMenuBar bar = ((VScopeNode) n).getMenuBar();
		for (int i = 0; bar != null && i < bar.getMenuCount(); i++) {
		    JMenuItem item = find(bar.getMenu(i), text);
		    if (item != null) {
			item.doClick();
			return true;
		    }
		}
	    }
	}
	return false;
    }

    private static JMenuItem find(JMenu menu, String text) {
	for (int i = 0; menu != null && i < menu.getItemCount(); i++) {
	    JMenuItem item = menu.getItem(i);
	    if (item instanceof JMenu) {
		JMenuItem sub = find((JMenu) item, text);
		if (sub != null)
		    return sub;
	    } else if (item != null && text.equals(item.getText().replace("&", ""))) {
		return item;
	    }
	}
	return null;
    }

    private static JTree tree(Component c) {
	if (c instanceof JTree && ((JTree) c).getSelectionPath() != null
		&& ((JTree) c).getSelectionPath().getLastPathComponent() instanceof VScopeNode)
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
