/*
 * Builds the non-floating tool bar of the roles view, with add, properties, delete and refresh
 * buttons in that order. Each button's click calls the matching RoleContent operation.
 */
package com.sun.admin.usermgr.client.rbac;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.VConsoleProperties;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * The tool bar of the role view: add, properties, delete and refresh.
 */
public class UMgrRoleTBar extends JToolBar {

    private final RoleContent content;
    private VConsoleProperties properties;

    public UMgrRoleTBar(VUserMgr theApp, RoleContent content) {
	this.content = content;
	// Keeps the bar docked; it cannot be dragged out of the view.
	setFloatable(false);
	ResourceBundle bundle = theApp.getResourceBundle();
	// There are four buttons, a subset of UMgrRoleMenuBar's six items, with the assign actions
	// left out.
	button(bundle, "menu_add_role", new Runnable() { public void run() { content.createProperties(); } });
	button(bundle, "menu_properties", new Runnable() { public void run() { content.viewProperties(); } });
	button(bundle, "menu_delete", new Runnable() { public void run() { content.deleteSelected(); } });
	button(bundle, "menu_refresh", new Runnable() { public void run() { content.refresh(); } });
    }

    /**
     * Takes the label and mnemonic from the bundle's ActionString and adds the button at the end
     * of the bar.
     */
    private void button(ResourceBundle bundle, String key, final Runnable action) {
	ActionString s = new ActionString(bundle, key);
	JButton b = new JButton(s.getString());
	b.setMnemonic(s.getMnemonic());
	b.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) {
		action.run();
	    }
	});
	add(b);
    }

    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
    }
}
