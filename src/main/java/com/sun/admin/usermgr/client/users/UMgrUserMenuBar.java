/*
 * Builds the Action menu and a matching pop-up menu for the user view. Each call to item() creates
 * a labelled menu item and a pop-up item that share one listener, and the listener runs a Runnable
 * calling one UserContent operation. Both menus therefore trigger the same code, in the order
 * item() is called. getPopupMenu hands the pop-up to whoever shows it.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * The Action menu of the user view, and the same items as its pop-up menu; each item runs the
 * view's operation.
 */
public class UMgrUserMenuBar extends JMenuBar {

    private JMenu actionMenu;
    /**
     * Filled by item() in step with actionMenu, so both hold the same nine entries in the same
     * order.
     */
    private JPopupMenu popupMenu = new JPopupMenu();
    private final UserContent content;

    public UMgrUserMenuBar(VUserMgr theApp, UserContent content) {
	this.content = content;
	ResourceBundle bundle = theApp.getResourceBundle();
	ActionString a = new ActionString(bundle, "menu_action");
	actionMenu = new JMenu(a.getString());
	actionMenu.setMnemonic(a.getMnemonic());
	actionMenu.setActionCommand("VMenuID.ACTION");
	add(actionMenu);
	// Each Runnable calls the UserContent passed to this constructor when the item is chosen, not
	// when the menu is built.
	item(bundle, "menu_add_user_wizard", new Runnable() { public void run() { content.createProperties(); } });
	item(bundle, "menu_add_user_templ", new Runnable() { public void run() { content.addUserWithTempl(); } });
	item(bundle, "menu_add_multi", new Runnable() { public void run() { content.addMultiUsers(); } });
	item(bundle, "menu_add_multi_templ", new Runnable() { public void run() { content.addMultiUsersWithTempl(); } });
	item(bundle, "menu_copy_users", new Runnable() { public void run() { content.copyUsers(); } });
	item(bundle, "menu_assign_right", new Runnable() { public void run() { content.assignRight(); } });
	item(bundle, "menu_properties", new Runnable() { public void run() { content.viewProperties(); } });
	item(bundle, "menu_delete", new Runnable() { public void run() { content.deleteSelected(); } });
	item(bundle, "menu_refresh", new Runnable() { public void run() { content.refresh(); } });
    }

    /**
     * The menu item gets the ActionString's text and mnemonic, while the pop-up copy gets only the
     * text. Both share listener l.
     */
    private void item(ResourceBundle bundle, String key, final Runnable action) {
	ActionListener l = new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action.run();
	    }
	};
	ActionString s = new ActionString(bundle, key);
	JMenuItem m = new JMenuItem(s.getString());
	m.setMnemonic(s.getMnemonic());
	m.addActionListener(l);
	actionMenu.add(m);
	// A separate JMenuItem is needed because a Swing component has only one parent; adding m to
	// the pop-up would take it out of actionMenu.
	JMenuItem p = new JMenuItem(s.getString());
	p.addActionListener(l);
	popupMenu.add(p);
    }

    public JPopupMenu getPopupMenu() {
	return popupMenu;
    }
}
