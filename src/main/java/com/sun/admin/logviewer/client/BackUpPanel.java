/*
 * Builds the confirmation panel for backing up the log file and shows it in a WarningDialog.
 * createGUI lays out three localized messages in a GridBagLayout, puts a warning bullet icon
 * before the second and the third, and wires the dialog's backup button to an action. That action
 * starts a background thread. The thread turns on the wait state, sets status text, fires progress
 * events around theApp.backUp(theApp.getFileName()), pauses half a second and turns the wait state
 * off.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.management.viper.console.VConsoleEvent;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JPanel;

/**
 *
 * backup confirmation panel for logviewer
 *
 */
 

class BackUpPanel extends JPanel {

    /**
     * Set from the constructor before createGUI runs; both are read by createGUI and by the backup
     * thread.
     */
    VLogViewer theApp;
    ResourceBundle bundle;
    
    public BackUpPanel(VLogViewer theApp) {

    this.theApp = theApp;
        bundle = theApp.getResourceBundle();
        createGUI();
    }
    /**
     * Field initialisers run before the constructor body, so this reference is already set when
     * createGUI passes it to the WarningDialog.
     */
    BackUpPanel backUpPanel = this;
    
    private void createGUI() {


    Vector currentSelections =
        theApp.getTree().getCurrentContent().getSelected();


    setLayout(new GridBagLayout());

    GridBagConstraints c = new GridBagConstraints();

    //Static message
    String staticMsg = ResourceStrings.getString(bundle, "sure_backup");
    FlowArea component = new FlowArea(staticMsg, 35);
    // Sizing the FlowArea to its preferred size before it is constrained gives it a fixed size in
    // the layout.
    component.setSize(component.getPreferredSize());

    Constraints.constrain(this, component, 1, 0, 2, 1,
                         GridBagConstraints.NONE,
                         GridBagConstraints.WEST,
                         0.0, 0.0, 10, 10, 0, 5);

    // add bullet
    AbstractButton bullet =
        new JButton(theApp.loadImageIcon(ResourceStrings.getString(bundle, "WarnBulletGif")));
    // Zero margin and no painted border make the button show only its icon, so it reads as a
    // bullet.
    bullet.setMargin(new Insets(0, 0, 0, 0));
    bullet.setBorderPainted(false);
    Constraints.constrain(this, bullet, 0, 1, 1, 1,
                          GridBagConstraints.NONE,
                          GridBagConstraints.NORTHWEST,
                          0.0, 0.0, 10, 13, 0, 5);


        String staticMsg2 = ResourceStrings.getString(bundle, "backup_file");
        FlowArea component2 = new FlowArea(staticMsg2, 35);
        component2.setSize(component2.getPreferredSize());

        Constraints.constrain(this, component2, 1, 1, 2, 1,
                         GridBagConstraints.NONE,
                         GridBagConstraints.WEST,
                         0.0, 0.0, 10, 10, 0, 5);

        // add bullet
        AbstractButton bullet2 =
        new JButton(theApp.loadImageIcon(ResourceStrings.getString(bundle, "WarnBulletGif")));
    bullet2.setMargin(new Insets(0, 0, 0, 0));
    bullet2.setBorderPainted(false);
    Constraints.constrain(this, bullet2, 0, 2, 1, 1,
                          GridBagConstraints.NONE,
                          GridBagConstraints.NORTHWEST,
                          0.0, 0.0, 10, 13, 0, 5);


        String staticMsg3 = ResourceStrings.getString(bundle, "max_no");
        FlowArea component3 = new FlowArea(staticMsg3, 35);
        component3.setSize(component3.getPreferredSize());

        Constraints.constrain(this, component3, 1, 2, 2, 1,
                         GridBagConstraints.NONE,
                         GridBagConstraints.WEST,
                         0.0, 0.0, 10, 10, 10, 5);

    // Final so the anonymous backup thread can read it.
    final String titleText = ResourceStrings.getString(bundle, "BackupLogTitle");

        ActionListener backUpAction = new ActionListener() {
        public void actionPerformed(ActionEvent event) {
        // The backup runs off the event thread, so the button handler returns at once while status
        // and progress events update the console.
        Thread th = new Thread() {
            public void run() {
            theApp.waitOn();
                        theApp.setStatusBar(titleText);
            theApp.fireConsoleAction(new VConsoleEvent(theApp,
            "vconsole.updateprogress", null));

                        // Backs up the file currently named by the application.
                        theApp.backUp(theApp.getFileName());
            theApp.setStatusBar(ResourceStrings.getString(bundle, "BackupLogDone"));

                        // Pauses 500 ms before the second progress event; an interruption only
                        // shortens the pause.
                        try {
                Thread.sleep(500);
                        } catch(Exception ex) {}
            theApp.fireConsoleAction(new VConsoleEvent(theApp,
                                   "vconsole.updateprogress", null));

            theApp.waitOff();
            }
        };
        th.start();
        }
    };


        // The dialog receives this panel as its content and backUpAction for the button labelled
        // with the localized "backUpBtn" text.
        WarningDialog warning = new WarningDialog(theApp.getFrame(),
                              ResourceStrings.getString(bundle, "backup_title"),
                              backUpPanel,
                              backUpAction,
                                                          ResourceStrings.getString(bundle, "backUpBtn"));
   }
}
