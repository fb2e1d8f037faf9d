/*
 * Maps each action command string to a call on the content of the navigation tree's current node;
 * About goes to the application instead. A command that matches no constant is ignored. Every
 * command except About is also ignored when the current node has no content.
 */
package com.sun.admin.hostmgr.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener for the tool bar's, menus' and console's actions: each goes to the current node's
 * content.
 */
public class HostActionsListener implements ActionListener {

    /**
     * Components must set exactly these strings as their action command. Matching uses equals, so
     * it is exact and case-sensitive.
     */
    public static final String NEW = "New";
    public static final String VIEW_PROPS = "ViewProps";
    public static final String DELETE = "Delete";
    public static final String RENAME = "Rename";
    public static final String OPEN = "Open";
    public static final String REFRESH = "Refresh";
    public static final String SHOW = "ShowByType";
    public static final String ABOUT = "About";

    /**
     * When true, commands are dropped while the app is busy, so repeated toolbar or menu clicks do
     * nothing.
     */
    private boolean isUserAction;
    private VHostMgr theApp;

    public HostActionsListener(VHostMgr parent) {
        // Events from this constructor count as user actions, so they are dropped while the
        // application is busy.
        this(parent, true);
    }

    public HostActionsListener(VHostMgr parent, boolean userAction) {
        theApp = parent;
        isUserAction = userAction;
    }

    public void actionPerformed(ActionEvent e) {
        if (isUserAction && theApp.isWaitOn())
            return;
        String command = e.getActionCommand();
        // About is handled before the content lookup, so it still works when the current node has
        // no content.
        if (command.equals(ABOUT)) {
            theApp.aboutTool();
            return;
        }
        Content content = theApp.getTree().getCurrentContent();
        if (content == null)
            return;
        if (command.equals(NEW))
            content.createProperties();
        else if (command.equals(VIEW_PROPS))
            content.viewProperties();
        else if (command.equals(DELETE))
            content.deleteSelected();
        else if (command.equals(RENAME))
            content.renameSelected();
        else if (command.equals(OPEN))
            content.openSelected();
        else if (command.equals(REFRESH))
            content.refresh();
        else if (command.equals(SHOW))
            content.showByType();
    }
}
