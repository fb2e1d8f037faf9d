/*
 * Routes toolbar and menu action commands either to the application or to the content currently
 * shown in the tree. Each command string is matched against the constants below: most call one
 * method of the current content, About goes to the application, and Filter or any unrecognised
 * command does nothing. Listeners created for user actions ignore events while the application is
 * busy.
 */
package com.sun.admin.logviewer.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

/**
 * Listener for log toolbar/menubar actions
 */

public class LogActionsListener implements ActionListener {

    public static final String COLUMNS_DISPLAY = "ColumnsDisplay";
    public static final String OPEN = "Open";
    public static final String OPENFILE = "OpenFile";
    public static final String BACKUP = "Backup";
    public static final String ABOUT = "About";
    public static final String DELETE = "Delete";
    public static final String REFRESH = "Refresh";
    public static final String SILENT_REFRESH = "SilentRefresh";
    public static final String FILTER = "Filter";
    public static final String SETTINGS = "Settings";
    public static final String SORT_ATTR_PREFIX = "sortBy-";
    public static final String DETAILS = "Details";

    /**
     * True when events come from the user; such listeners drop events while the application's wait
     * flag is set.
     */
    private boolean isUserAction;

    private Content content = null;

    private VLogViewer theApp;
    private ResourceBundle bundle;

    /**
     * Constructor
     */
    public LogActionsListener(VLogViewer parent) {
        // Delegates with userAction true, so this listener is subject to the busy check; only this
        // constructor sets bundle.
        this(parent, true);
        bundle = parent.getResourceBundle();
    }

    public LogActionsListener(VLogViewer parent, boolean userAction) {
        theApp = parent;
        isUserAction = userAction;
    }

    /**
     * Handle toolbar/menubar actions by passing them to the current content.
     */

    public void actionPerformed(ActionEvent e) {
        // Listeners built with userAction false, such as the OK listener in FetchPanel, bypass
        // this check.
        if (isUserAction && theApp.isWaitOn()) {
            // Someone bonked the menu/toolbar twice
            return;
        }
        String command = e.getActionCommand();

        // compareTo returning 0 means the command equals the constant exactly, so matching is
        // case-sensitive.
        if (command.compareTo(ABOUT) == 0) {
            theApp.aboutTool();
        } else if (command.compareTo(OPENFILE) == 0) {
           theApp.getTree().getCurrentContent().openFile();
        } else if (command.compareTo(BACKUP) == 0) {
           theApp.getTree().getCurrentContent().backUpFile();
        } else if (command.compareTo(DELETE) == 0) {
           theApp.getTree().getCurrentContent().deleteSelected();
        } else if (command.compareTo(REFRESH) == 0) {
           theApp.getTree().getCurrentContent().refresh();
        } else if (command.compareTo(SILENT_REFRESH) == 0) {
           // A silent refresh calls the same refresh as REFRESH; nothing here distinguishes the
           // two.
           theApp.getTree().getCurrentContent().refresh();
        } else if (command.compareTo(SETTINGS) == 0) {
           theApp.getTree().getCurrentContent().viewSettings();
        } else if (command.compareTo(DETAILS) == 0) {
           // Details, also sent by Content.onDoubleClick, are shown only while the application
           // reports them enabled; otherwise the command does nothing.
           if (theApp.getDetailsEnabled()) {
               theApp.getTree().getCurrentContent().viewDetails();
           }
        } else if (command.compareTo(FILTER) == 0) {
           // filtering is not handled here
        }
    }

}
