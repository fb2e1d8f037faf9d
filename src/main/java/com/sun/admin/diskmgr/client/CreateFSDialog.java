/*
 * Shows a confirmation dialog for creating a filesystem on one slice, titled with the slice's
 * partition number. The constructor fills the content pane with a label and wrapped text, and the
 * button pane with OK and Cancel. A shared listener sends OK to doOK and Cancel to doCancel. doOK
 * creates the filesystem on a worker thread while the app is marked busy. On success it closes the
 * dialog, marks the slice as having a filesystem and refreshes the current view. On a
 * DiskMgrException it shows the dialog again with the error.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Create Filesystem Dialog
 */

public class CreateFSDialog extends VOptionPane {

  /**
   * Initial capacity of the helpCache Vector that is handed to the context help listener.
   */
  public static final int HELP_CACHE_SIZE = 1;

  GenInfoPanel infoPanel;
  Vector helpCache;
  DiskMgrContextHelpListener helpListener;

  SliceData sliceData;
  ResourceBundle bundle;
  VDiskMgr theApp;
  GridBagConstraints gbc;
  JButton okButton, cancelButton;
  
  public CreateFSDialog(VDiskMgr app, SliceData s) {
    this.theApp = app;
    this.sliceData = s;
    bundle = theApp.getResourceBundle();
    String title = ResourceStrings.getString(bundle, "CreateFSTitle");
    Object[] objs = new Object[1];
    // The partition number fills argument 0 of the localized title pattern, so partition 3 turns
    // {0} into "3".
    objs[0] = Short.toString(sliceData.getPartition());
    setTitle(MessageFormat.format(title, objs));

    infoPanel = new GenInfoPanel(this);
    helpCache = new Vector(HELP_CACHE_SIZE);
    helpListener = new DiskMgrContextHelpListener(theApp,
                           helpCache, infoPanel, "disk_fs_create");
    infoPanel.setFocusListener(helpListener, true);
    gbc = new GridBagConstraints();
    
    // The content pane and the button pane each get one panel, placed in cell 0,0 and filling the
    // pane both ways.
    JComponent pane = getContentPane();
    pane.setLayout(new GridBagLayout());
    Constraints.constrain(pane, buildContentPanel(),
             0, 0, 1, 1,
             GridBagConstraints.BOTH,
             GridBagConstraints.WEST,
             1.0D, 1.0D, 0, 0,
             0, 0);

    pane = getButtonPane();
    pane.setLayout(new GridBagLayout());
    Constraints.constrain(pane, buildButtonPanel(),
             0, 0, 1, 1,
             GridBagConstraints.BOTH,
             GridBagConstraints.WEST,
             1.0D, 1.0D, 0, 0,
             0, 0);
  }

  private JPanel buildContentPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    
    JLabel label;
    String msg = ResourceStrings.getString(bundle, "CreateFSLabel");
    label = new JLabel(msg);
    Constraints.constrain(panel, label,
              0, 0, 1, 1,
              GridBagConstraints.NONE,
              GridBagConstraints.WEST,
              1.0D, 0.0D, 6, 6, 6, 6);

    msg = ResourceStrings.getString(bundle, "CreateFSText");
    FlowArea area = new FlowArea(msg, 30);
    Constraints.constrain(panel, area,
              0, 1, 1, 1,
              GridBagConstraints.HORIZONTAL,
              GridBagConstraints.WEST,
              1.0D, 0.0D, 12, 12, 12, 12);

    // pad the bottom with an empty JPanel
    Constraints.constrain(panel, new JPanel(),
              0, 2, 1, 1,
              GridBagConstraints.BOTH,
              GridBagConstraints.WEST,
              1.0D, 1.0D, 0, 0, 0, 0);
    return panel;
  }

  private JPanel buildButtonPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());

    // first add a blank JPanel, so the buttons line up on the right
    Constraints.constrain(panel, new JPanel(),
              0, 0, 1, 1,
              GridBagConstraints.HORIZONTAL,
              GridBagConstraints.WEST,
              1.0D, 0.0D, 0, 0, 0, 0);

    ButtonListener listener = new ButtonListener();
    
    // OK Button
    String btnLabel = new String(ResourceStrings.getString(bundle, "OK"));
    okButton = new JButton(btnLabel);
    okButton.addActionListener(listener);
    Constraints.constrain(panel, okButton,
              1, 0, 1, 1,
              GridBagConstraints.NONE,
              GridBagConstraints.WEST,
              0.0D, 0.0D, 6, 6, 6, 6);

    // Cancel Button
    btnLabel = new String(ResourceStrings.getString(bundle, "Cancel"));
    cancelButton = new JButton(btnLabel);
    cancelButton.addActionListener(listener);
    Constraints.constrain(panel, cancelButton,
              2, 0, 1, 1,
              GridBagConstraints.NONE,
              GridBagConstraints.WEST,
              0.0D, 0.0D, 6, 6, 6, 6);
    return panel;
  }

  class ButtonListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
      // Any other source is treated as Cancel; only the two buttons built here register this
      // listener.
      if (event.getSource() == okButton) {
        doOK();
      } else {
        doCancel();
      }
    }
  }

  /**
   * The disk manager call runs off the event thread, and the dialog frame stays hidden while it
   * runs.
   */
  public void doOK() {
    // do the actual work in a separate thread
    new Thread() {
      // This field is initialized when the thread object is built, so the frame is looked up on
      // the calling thread before start().
      JFrame parent = getParentFrame();

      public void run() {
        // While waitOn is in effect, DiskActionsListener instances built for user actions return
        // early; waitOff at the end lifts that.
        theApp.waitOn();
        parent.setVisible(false);

        // do the dirty work
        try {
          theApp.getDiskMgr().createFS(sliceData);
          // The frame is disposed before the slice is marked and the view refreshed.
          // DiskContent.refresh uses invokeAndWait, so it has to run on this worker thread.
          doCancel();  // close the dialog

          // Set SliceData fs value and refresh the display.
          sliceData.setFS(true);
          theApp.getTree().getCurrentContent().refresh();

        // catch any worthy errors
        } catch (DiskMgrException e) {
          // The hidden dialog is shown again, so the user can press OK again or cancel, and the
          // error is reported against it.
          parent.setVisible(true);
          theApp.reportErrorException(e, parent);
        }
        theApp.waitOff();
      }
    }.start();
  }

  public void doCancel() {
    // Disposing the container frame closes the dialog; doOK also calls this after a successful
    // create.
    getParentFrame().dispose();
  }

  private JFrame getParentFrame() {
    // The container set through setContainer must be a JFrame, or this cast throws
    // ClassCastException.
    return (JFrame)getContainer();
  }
}
