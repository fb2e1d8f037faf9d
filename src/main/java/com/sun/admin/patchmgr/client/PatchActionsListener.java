/*
 * Routes menu and toolbar action commands. Each recognized command string is forwarded to the
 * content object currently shown in the application's tree, except the about command, which goes
 * to the application itself. Listeners built as user actions drop events while the application
 * reports that it is waiting. A command string matching none of the constants does nothing.
 */
package com.sun.admin.patchmgr.client;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

public class PatchActionsListener implements ActionListener {

        /**
         * The fired event's action command must equal one of these strings exactly, case included,
         * because each is tested with compareTo(...) == 0.
         */
        public static final String DELETE = "Delete";
        public static final String DOWNLOAD ="Download" ;
        public static final String UPGRADE = "Upgrade";
	public static final String MULTIMACHINEADD = "MultiMachineAdd";
        public static final String ADD = "AddPatch";
        public static final String PROPERTIES= "viewDetails";
        public static final String REFRESH = "refresh";
        public static final String ABOUTBOX= "aboutBox";


        private boolean isUserAction;
        private Content content = null;
        private VPatchMgr theApp;
        private ResourceBundle bundle;

       public PatchActionsListener(VPatchMgr theApp) {
                this(theApp, true);
                // Only this constructor sets bundle; a listener made with the two-argument
                // constructor keeps it null.
                bundle = theApp.getResourceBundle();
       }

       public PatchActionsListener(VPatchMgr theApp, boolean isUserAction) {
                this.theApp = theApp;
                this.isUserAction = isUserAction;
       }

       public void actionPerformed(ActionEvent e) {
                // The wait check applies only when isUserAction is true, so a listener built with
                // false still dispatches while the application is busy.
                if (isUserAction && theApp.isWaitOn()) return;

                String actionCommand = e.getActionCommand();

                if (actionCommand.compareTo(DELETE) ==  0) {
                  // Every branch fetches the current content at dispatch time, so the action hits
                  // whichever view is selected when the event fires, not when the listener was
                  // built.
                  theApp.getTree().getCurrentContent().deleteSelected();
                }
                else if (actionCommand.compareTo(ADD) == 0) {
                  theApp.getTree().getCurrentContent().installPatch();
                }
                else if (actionCommand.compareTo(DOWNLOAD) == 0) {
                  theApp.getTree().getCurrentContent().downloadPatch();
                }
                else if (actionCommand.compareTo(UPGRADE) == 0) {
                  theApp.getTree().getCurrentContent().analyzePatch();
                  }
		else if (actionCommand.compareTo(MULTIMACHINEADD) == 0) {
                  theApp.getTree().getCurrentContent().installMMPatch();
                }
                else if (actionCommand.compareTo(REFRESH) == 0) {
                  theApp.getTree().getCurrentContent().refresh();
                }
                else if (actionCommand.compareTo(PROPERTIES) == 0) {
                  theApp.getTree().getCurrentContent().viewDetails();
                }
                else if (actionCommand.compareTo(ABOUTBOX) == 0) {
                 theApp.aboutPatchMgr();
                }

        }
}
