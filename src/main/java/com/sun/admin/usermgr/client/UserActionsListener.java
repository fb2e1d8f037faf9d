package com.sun.admin.usermgr.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs a console action on the view now shown: "Refresh" lists its entries again, "ViewProps"
 * opens the selected entry's properties, "Delete" deletes the selected entries, "Add" adds one.
 */
public class UserActionsListener implements ActionListener {

    private VUserMgr theApp;
    private boolean fromMenu;

    public UserActionsListener(VUserMgr theApp) {
	this(theApp, true);
    }

    /** @param fromMenu whether the action comes from the tool's own menus */
    public UserActionsListener(VUserMgr theApp, boolean fromMenu) {
	this.theApp = theApp;
	this.fromMenu = fromMenu;
    }

    public void actionPerformed(ActionEvent e) {
	Content content = theApp.getTree().getCurrentContent();
	if (content == null)
	    return;
	String cmd = e.getActionCommand();
	if (cmd.equalsIgnoreCase("Refresh"))
	    content.refresh();
	else if (cmd.equals("ViewProps"))
	    content.viewProperties();
	else if (cmd.equals("Delete"))
	    content.deleteSelected();
	else if (cmd.equals("Add"))
	    content.createProperties();
    }
}
