/*
 * Lays out the settings form: a directory field and a maximum size field in one titled box, a
 * number-of-files field in a second box, and a system log checkbox below them. The constructor
 * builds every control, then initFields loads the current values from the application. Each text
 * field reports edits to this class as its DocumentListener, and every edit re-evaluates whether
 * the dialog's OK button is enabled. When OK is pressed, the dialog calls areFieldsOK and then
 * updateSettings.
 */
package com.sun.admin.logviewer.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WholeNumField;

import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

public class LogSettingsPanel extends JPanel  implements 
DocumentListener {
  /**
   * Initial capacity of the help cache shared by the four help listeners below.
   */
  public static final int HELP_CACHE_SIZE = 4;

  VLogViewer theApp;
  ResourceBundle bundle;
  GenInfoPanel infoPanel;
  Vector helpCache;
  /**
   * Reassigned for each control, so after construction it holds only the last listener, the one
   * for the checkbox.
   */
  LogContextHelpListener helpListener;
  private ActionString actionString;
  private JTextField fileField;
  private JCheckBox sysLogChk;
  private WholeNumField fileSizeField;
  private WholeNumField numFilesField;
  /**
   * The owning dialog; setOKEnabled reaches its OK button, and updateSettings passes it to the
   * application.
   */
  LogSettings logSettings;


  public LogSettingsPanel(VLogViewer theApp, LogSettings logSettings) {
    super();

    this.theApp = theApp;
    this.logSettings = logSettings;
    bundle = theApp.getResourceBundle();

    GridBagConstraints gbc = new GridBagConstraints();


    JPanel jp = new JPanel();
    jp.setLayout(new GridBagLayout());
    JPanel panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(
      BorderFactory.createTitledBorder(
        ResourceStrings.getString(bundle, "top_log_lbl")));

    JPanel p = new JPanel();
    p.setLayout(new GridBagLayout());
    String s = ResourceStrings.getString(bundle, "specify_lbl");
    FlowArea fl = new FlowArea(s);
    Constraints.constrain(p, fl, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
      GridBagConstraints.WEST, 1.0, 0.0, 6, 6, 6, 6);
    Constraints.constrain(panel, p, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
      GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    // Directory/filename specification
    JPanel p1 = new JPanel();
    p1.setLayout(new GridBagLayout());
    Constraints.constrain(p1, new JLabel(ResourceStrings.getString(bundle, "dir_name_lbl")),
      0, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);

    // The listener is added after construction, so this initial text raises no event; initFields
    // later replaces it with the application's path.
    fileField = new JTextField("/var/sadm/wbem/log/", 20);
    // Pins the minimum size to the preferred size so that GridBagLayout does not shrink the
    // 20-column field when the dialog is narrowed.
    fileField.setMinimumSize(fileField.getPreferredSize());
    fileField.getDocument().addDocumentListener(this);
    infoPanel = new GenInfoPanel(logSettings);
    helpCache = new Vector(HELP_CACHE_SIZE);
    // Each focusable control gets its own listener and help key, and all of them share one info
    // panel and one cache.
    helpListener = new LogContextHelpListener(theApp, helpCache,
      infoPanel, "lm_ctx_dlg_settings_directory");
    theApp.addHelpListener(helpListener, fileField);
    Constraints.constrain(p1, fileField, 1, 0, 1, 1, 0,
      GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 6, 6);
    Constraints.constrain(panel, p1, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
      GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    // File Size specification
    JPanel p2 = new JPanel();
    p2.setLayout(new GridBagLayout());
    Constraints.constrain(p2, new JLabel(ResourceStrings.getString(bundle, "max_file_size")), 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);
    fileSizeField = new WholeNumField(-1, 2, 2);
    fileSizeField.getDocument().addDocumentListener(this);
    helpListener = new LogContextHelpListener(theApp, helpCache,
      infoPanel, "lm_ctx_dlg_settings_maxsize");
    theApp.addHelpListener(helpListener, fileSizeField);
    fileSizeField.setHorizontalAlignment(JTextField.RIGHT);
    Constraints.constrain(p2, fileSizeField, 1, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);
    Constraints.constrain(p2, new JLabel(ResourceStrings.getString(bundle, "megabytes")), 2, 0, 1, 1, 0, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 6, 6);
    Constraints.constrain(panel, p2, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
      GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    // Add the "Specify Top Log File" panel
    Constraints.constrain(jp, panel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    panel = new JPanel();
    panel.setLayout(new GridBagLayout());
    panel.setBorder(BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "bot_log_lbl")));

    // Backup file specification
    p = new JPanel();
    p.setLayout(new GridBagLayout());
    s = ResourceStrings.getString(bundle, "back_up_lbl");
    fl = new FlowArea(s);
    Constraints.constrain(p, fl, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 6, 6, 6, 6);
    Constraints.constrain(panel, p, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    p1 = new JPanel();
    p1.setLayout(new GridBagLayout());
    Constraints.constrain(p1, new JLabel(ResourceStrings.getString(bundle, "keep_lbl")), 0, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 6, 6, 6);

    numFilesField = new WholeNumField(-1, 2, 10);
    numFilesField.getDocument().addDocumentListener(this);
    helpListener = new LogContextHelpListener(theApp, helpCache,
      infoPanel, "lm_ctx_dlg_settings_backup");
    theApp.addHelpListener(helpListener, numFilesField);
    numFilesField.setHorizontalAlignment(JTextField.RIGHT);
    Constraints.constrain(p1, numFilesField, 1, 0, 1, 1, 0, GridBagConstraints.WEST, 0.0, 0.0, 0, 0, 6, 6);

    Constraints.constrain(p1, new JLabel(ResourceStrings.getString(bundle, "back_log_file_lbl")), 2, 0, 1, 1, 0, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 6, 6);
    Constraints.constrain(panel, p1, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    // Add the "Specify Bottom Log File" panel
    Constraints.constrain(jp, panel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

    // Add the "Specify System Log Setting" panel
    JPanel cp = new JPanel();
    cp.setLayout(new GridBagLayout());
    sysLogChk = new JCheckBox(ResourceStrings.getString(bundle, "sys_log_lbl"));
    helpListener = new LogContextHelpListener(theApp, helpCache,
      infoPanel, "lm_ctx_dlg_settings_enable");
    theApp.addHelpListener(helpListener, sysLogChk);
    Constraints.constrain(cp, sysLogChk, 0, 0, 1, 1, 0, GridBagConstraints.WEST, 1.0, 0.0, 12, 12, 12, 6);
    JPanel gfill = new JPanel();
    gfill.setLayout(new GridBagLayout());
    // Filler that takes the remaining height, keeping the checkbox at the top.
    Constraints.constrain(cp, gfill, 0, 1, 1, 1,
      GridBagConstraints.BOTH, GridBagConstraints.WEST,
      1.0, 1.0, 0, 0, 0, 0);

    // This third row carries the only vertical weight in jp, so extra dialog height goes here and
    // the two titled boxes keep their natural height.
    Constraints.constrain(jp, cp, 0, 2, 1, 1,
      GridBagConstraints.BOTH, GridBagConstraints.WEST,
      1.0, 1.0, 0, 0, 0, 0);

    // Finally add our panel to the main "content panel" in the dialog
    this.setLayout(new GridBagLayout());
    Constraints.constrain(this, jp, 0, 0, 1, 1,
      GridBagConstraints.BOTH, GridBagConstraints.WEST,
      1.0, 1.0, 0, 0, 0, 0);

    // Runs last because the text it sets fires document events, and setOKEnabled then reads every
    // field.
    initFields();
  }

  /**
   * Called by the dialog on OK. Only zero is rejected here; negative values are left to
   * setOKEnabled, which disables OK for them.
   */
  public boolean areFieldsOK() {
    boolean isOK = true;
    if (numFilesField.getValue() == 0 || fileSizeField.getValue() == 0)
      isOK = false;
    return isOK;
  }

  /**
   * All three document events share one handler, since any insert, removal or attribute change can
   * alter whether the form is complete.
   */
  public void changedUpdate(DocumentEvent e) {
    setOKEnabled();
  }

  protected String getFileName() {
    String s = null;
    // The text is trimmed, so a directory made only of spaces counts as empty and disables OK.
    s = fileField.getText().trim();
    return s;
  }

  protected int getFileSize() {
    int i = 0;
    i = fileSizeField.getValue();
    return i;
  }

  protected int getNumFiles() {
    int i = 1;
    i = numFilesField.getValue();
    return i;
  }

  /**
   * Maps the checkbox to the strings "on" and "off", the same strings initFields compares against
   * getSwitch.
   */
  protected String getSysLogValue()  {
    String rc = new String("on");
    String tc = new String("off");
    if (sysLogChk.isSelected())
      return rc;
    else
      return tc;
  }

  public void initFields() {
    // directory
    fileField.setText(theApp.getPathLogFile());
    // max file size
    fileSizeField.setValue(theApp.getLogFileSize());
    // number of backups
    numFilesField.setValue(theApp.getNumLogFiles());
    // default system log status is ON
    sysLogChk.setSelected(true);
    // equals is case-sensitive, so only exactly "off" clears the box; any other value, such as
    // "on" or "OFF", leaves it selected.
    if (theApp.getSwitch().equals("off")) {
      sysLogChk.setSelected(false);
    }
  }
  public void insertUpdate(DocumentEvent e) {
    setOKEnabled();
  }

  public void removeUpdate(DocumentEvent e) {
    setOKEnabled();
  }

  /**
   * Example: directory "/var/log", size 2 and 5 files enable OK only if the user also has write
   * authorization. Clearing the directory, or lacking authorization, disables OK whatever the
   * numbers are.
   */
  protected void setOKEnabled() {
    boolean isOK = true;
    if (!(getFileName().length() != 0  && getFileSize() >= 0 && getNumFiles() >= 0)) {
      isOK = false;
    }
    if (!(theApp.getLogViewer().hasWriteAuthorization())) {
      isOK = false;
    }
    // The state is pushed straight to the dialog's button, so the dialog must have created that
    // button before this panel is constructed.
    logSettings.getOKBtn().setEnabled(isOK);
  }

  /**
   * Hands the whole dialog, not individual values, to the application, and rethrows any
   * AdminException unchanged so doOK can report it and keep the dialog open.
   */
  public void updateSettings() throws AdminException {
    try {                       
      theApp.setProps(logSettings);
    } catch (AdminException e) {
      throw e;
    }
  }
}
