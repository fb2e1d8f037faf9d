/*
 * Dispatches menu and tool bar action commands to whatever content the app's tree currently shows.
 * Most commands call a method on that content directly. CreateFS casts the content to DiskContent
 * and Clone casts it to AppContent, so those two commands must only arrive while such a view is
 * current.
 */
package com.sun.admin.diskmgr.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DiskActionsListener
    implements ActionListener
{
    private Content content = null;
    private VDiskMgr theApp;

    public final static String OPEN = "Open";
    public final static String CREATEFDISK = "CreateFdisk";
    public final static String CHANGEFDISK = "ChangeFdisk";
    public final static String FORMAT = "Format";
    public final static String CLONE = "Clone";
    public final static String CREATEFS = "CreateFS";
    public final static String REFRESH = "Refresh";
    public final static String PROPERTIES = "Properties";
    public final static String ABOUT = "About";

    /**
     * The one-argument constructor sets this to true.
     */
    private boolean isUserAction;

    public DiskActionsListener(VDiskMgr theApp) {
        this(theApp, true);
    }

    public DiskActionsListener(VDiskMgr theApp, boolean userAction) {
        this.theApp = theApp;
        this.isUserAction = userAction;
    }
    
    public void actionPerformed(ActionEvent ev) {
        // While the app is busy, events from user-action listeners are dropped; a listener built
        // with false runs the command anyway.
        if (isUserAction && theApp.isWaitOn()) {
            return;
        }

        String command = ev.getActionCommand();
        
        // Commands must match a constant exactly, case included; an unrecognised command does
        // nothing.
        if (command.compareTo(OPEN) == 0) {
            theApp.getTree().getCurrentContent().openSelected();
        } else if (command.compareTo(CREATEFDISK) == 0) {
            theApp.getTree().getCurrentContent().fdiskSelected();
        } else if (command.compareTo(CHANGEFDISK) == 0) {
            theApp.getTree().getCurrentContent().changeActiveFdisk();
        } else if (command.compareTo(CREATEFS) == 0) {
            ((DiskContent)theApp.getTree().getCurrentContent()).createFS();
        } else if (command.compareTo(FORMAT) == 0) {
            theApp.getTree().getCurrentContent().formatSelected();
        } else if (command.compareTo(CLONE) == 0) {
            ((AppContent)theApp.getTree().getCurrentContent()).cloneSelected();
        } else if (command.compareTo(REFRESH) == 0) {
            // Refresh gets its own thread because DiskContent.refresh calls
            // SwingUtilities.invokeAndWait, which may not be called from the event dispatch
            // thread. waitOn and waitOff mark the app busy meanwhile.
            new Thread() {
                public void run() {
                    theApp.waitOn();
                    theApp.getTree().getCurrentContent().refresh();
                    theApp.waitOff();
                }
            }.start();
        } else if (command.compareTo(PROPERTIES) == 0) {
            theApp.getTree().getCurrentContent().viewProperties();
        } else if (command.compareTo(ABOUT) == 0) {
            theApp.getTree().getCurrentContent().aboutBox();
        }
    }
}
