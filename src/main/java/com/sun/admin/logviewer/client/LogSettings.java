/*
 * Builds the log settings dialog, with a LogSettingsPanel in the content pane and an OK/Cancel row
 * in the button pane. doOK checks the panel's fields, saves through the panel and closes the
 * dialog only when saving succeeds; any problem is reported through the application. The panel
 * calls back into this dialog for its OK button, so the buttons have to exist before the panel is
 * created.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.logviewer.common.LogViewerException;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;

public class LogSettings extends VOptionPane {

  public static final int HELP_CACHE_SIZE = 2;

  GenInfoPanel infoPanel;
  Vector helpCache;
  LogContextHelpListener helpListener;
  VLogViewer theApp;
  ResourceBundle bundle;
  LogSettingsPanel genPanel;
  JButton okBtn;
  JButton cancelBtn;

  GridBagConstraints gbc = new GridBagConstraints();


  public LogSettings(VLogViewer theApp) {
    super();

    this.theApp = theApp;
    bundle = theApp.getResourceBundle();
    setTitle(ResourceStrings.getString(bundle, "main_title"));

    infoPanel = new GenInfoPanel(this);
    helpCache = new Vector(HELP_CACHE_SIZE);
    // Shows the settings overview help in the info panel when that panel gains focus; the cache
    // Vector is shared with the listener.
    helpListener = new LogContextHelpListener(theApp, helpCache,
      infoPanel, "lm_ctx_dlg_settings_overview");
    infoPanel.setFocusListener(helpListener, true);

    // The buttons are built before the panel because the panel's constructor fills its fields, and
    // their document events call getOKBtn; if okBtn were still null, that call would fail.
    JPanel bPanel = buildBtnPanel();
    Container container = this.getButtonPane();
    container.setLayout(new GridBagLayout());
    Constraints.constrain(container, bPanel, 0, 0, 1, 1, 1, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

    genPanel = new LogSettingsPanel(theApp, this);
    Container cp = this.getContentPane();
    cp.setLayout(new GridBagLayout());
    Constraints.constrain(cp, genPanel, 0, 0, 1, 1, 1, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
  }

  protected JPanel buildBtnPanel() {
    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());

    // Ensures the buttons in the row aren't stretched if there are a lot of them.
    Constraints.constrain(p, new JPanel(), 0, 0, 1, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
      1.0, 0.0, 0, 0, 0, 0);

    BtnListener listener = new BtnListener();

    String s = new String(ResourceStrings.getString(bundle, "okBtn"));
    okBtn = new JButton(s);
    okBtn.addActionListener(listener);
    Constraints.constrain(p, okBtn, 1, 0, 1, 1, 0, GridBagConstraints.WEST,
      0.0, 0.0, 6, 6, 6, 6);

    s = new String(ResourceStrings.getString(bundle, "cancelBtn"));
    cancelBtn = new JButton(s);
    cancelBtn.addActionListener(listener);
    Constraints.constrain(p, cancelBtn, 2, 0, 1, 1, 0,
      GridBagConstraints.WEST, 0.0, 0.0, 6, 0, 6, 6);

    return p;
  }

  /**
   * Closes the dialog by disposing its host window, which must be a VFrame for the cast to
   * succeed.
   */
  public void doCancel() {
    ((VFrame) getContainer()).dispose();
  }

  public void doOK() {
    theApp.waitOn();

    // A zero in either numeric field, such as a maximum size of 0, passes the panel's OK-button
    // check but is rejected here, so the dialog stays open with an error.
    if (!genPanel.areFieldsOK()) {
      LogViewerException ae = new LogViewerException("EXM_LV_GUI_BAD_SETTINGS");
      theApp.reportErrorException(ae);

    } else {
      try {
        genPanel.updateSettings();
        // The dialog closes only after a successful save, so the user can correct the values when
        // setProps fails.
        doCancel();
      } catch (AdminException e) {
        theApp.reportErrorException(e);
      }
    }
    // Reached after the invalid, saved and failed-save paths alike.
    theApp.waitOff();
  }

  public JButton getOKBtn() {
    return okBtn;
  }

  public LogSettingsPanel getPanel() {
    return genPanel;
  }

/**
 * One listener serves both buttons and tells them apart by event source.
 */
class BtnListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (e.getSource() == okBtn) {
        doOK();
      } else if (e.getSource() == cancelBtn) {
      doCancel();
      }
    }
  }
}
