package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.JListEditor;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;

//////////////////////////////////////////////////////
// User-specified machines step
//////////////////////////////////////////////////////
public class MultiSysTypeNameStep extends VWizardCard {

  // Handle to applications
  VPatchMgr theApp;
  // Resource bundle
  ResourceBundle bundle;
  // Patch Add wizard
  private MultiSysPatchAddWiz wiz;
  // Top panel text label
  private FlowArea topFA;
  // System name list panel
  private JListEditor sysNameListEditor;
  // Action and informational panel
  private ActionString actionString;
  /**
   * Read only at the top of start and stop.
   */
  private boolean enterKey = false;
  private GenInfoPanel infoPanel;
  private PatchContextHelpListener overviewHelpListener;
  // Template comparator for the target systems
  private SystemComparator sc = null;
  // Help cache size
  public static final int HELP_CACHE_SIZE = 3;
  
  public MultiSysTypeNameStep(VPatchMgr theApp, MultiSysPatchAddWiz wiz) {
    this.theApp = theApp;
    this.bundle = theApp.getResourceBundle();
    this.wiz = wiz;
    super.setTitle(ResourceStrings.getString(this.bundle,"mm_wiz_typenames_step"));
    constructStep();
  }
  
  public void constructStep() {
    setLayout(new GridBagLayout());
    int yPos = 0;
    
    // Upper panel text label
    topFA = new FlowArea(ResourceStrings.
      getString(this.bundle, "mm_wiz_type_name_explain"));
    Constraints.constrain(this, topFA, 0, yPos, 2, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
        24, 12, 0, 0);
    yPos++;
    
    // Upper panel - Name of systems
    JLabel sysNameLabel = new JLabel();
    setLabelMnemonic(sysNameLabel, "mm_wiz_systemname");
    Constraints.constrain(this, sysNameLabel, 0, yPos, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
        5, 12, 0, 0);
    yPos++;
    sysNameListEditor = new JListEditor(new Vector(0), false);
    // Each entry added in the editor goes through AddKeyListener, which decides whether to accept
    // it.
    sysNameListEditor.setVerifyListener(new AddKeyListener());
    sysNameListEditor.setColumns(20);
    sysNameListEditor.setVisibleRows(5);
    sysNameListEditor.setUpAddShortcut();
    sysNameListEditor.setLabel(sysNameLabel);
    Constraints.constrain(this, sysNameListEditor, 0, yPos, 1, 1, 
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 1.0, 1.0,
        5, 24, 0, 0);
    
  } // End constructStep()
  
  public void loadHelp() {
    
    Vector helpCache = new Vector(HELP_CACHE_SIZE);
    
    // Top-level info help
    infoPanel = this.wiz.getInfoPanel();
    overviewHelpListener = new PatchContextHelpListener(this.theApp, helpCache, 
      infoPanel, "add_multi_wiz_s2_overview");
      
    // Target hosts name list editor
    PatchContextHelpListener nameListener = new PatchContextHelpListener(
      this.theApp, helpCache, infoPanel, "add_multi_wiz_s2_sys_name");
    
    PatchContextHelpListener listListener = new PatchContextHelpListener(
      this.theApp, helpCache, infoPanel, "add_multi_wiz_s2_sys_list");
    
    sysNameListEditor.setFocusListeners(nameListener, listListener, null, 
      null, null, null);
    
    ContextHelpListener.loadHelp(helpCache);
  }
  
  /**
   * Does nothing.
   */
  public void reset() {
  }

  /**
   * initialize Card values when starting
   */
  public void start() {
    // Returning from file type-in of hosts
    if (enterKey == true) {
      enterKey = false;
      return;
    }
    super.start();
    sysNameListEditor.requestFocus();
    updateStatus();
    // Toggle navigation state for the cards
    setProperty("vwp.canmovebackward", "vwp.true");
    setProperty("vwp.finishstate", "vwp.false");
    // Back always leads to the method selection card, whichever card was shown before.
    getManager().setPrevious(getManager().getCurrent(),"selectMethodCard");
    infoPanel.setFocusListener(overviewHelpListener, true);
  }

  /**
   * Stop the card -- used to validate input before moving on.
   */
  public boolean stop(boolean forward) {
    if (!forward) {
      return true;
    }
    Vector machineList = sysNameListEditor.getOutItems();
    // No machines were specified
    if (machineList.size() <= 0) {
      setProperty("vwp.canmoveforward", "vwp.false");
      return false;
    }
    // Returning from file type-in of hosts
    if (enterKey == true) {
      return false;
    }
    // Set target machines 
    wiz.setMMWMachineList(machineList);
    
    // Next step path
    getManager().setNext(getManager().getCurrent(),"patchLocCard");
    
    return true;
  }
  
  /**
   * Preferred height is the base height plus the flow area's height. For example, 300 + 40 = 340;
   * the width is unchanged.
   */
  public Dimension getPreferredSize ()  {
    Dimension initialD = super.getPreferredSize();
    int width = (int)initialD.getWidth();
    int height = (int)initialD.getHeight() + (int)topFA.getPreferredSize().getHeight();
    // The Dimension returned by the superclass is modified in place and returned.
    initialD.setSize(new Dimension(width, height));
    return initialD;
  }
  
  
  /**
   * override isSubStep in VWizardCard.
   * @return boolean to denote non-substep status
   */
  public boolean isSubStep() {
    return false;
  }

  //////////////////////////////////////////////////
  //  Utilities
  //////////////////////////////////////////////////
  
  protected void updateStatus() {
    // Update UI when applicable
    if (sysNameListEditor.getOutItems().size() > 0) {
      setProperty("vwp.canmoveforward", "vwp.true");
    } else {
      setProperty("vwp.canmoveforward", "vwp.false");
    }
  }
    
  class AddKeyListener implements ActionListener {
    public AddKeyListener() {}
    
    /**
     * Adds machine to input list of machines.
     */
    public void actionPerformed(ActionEvent ae) {
      // Leading and trailing blanks are dropped, so input of only spaces counts as blank and is
      // rejected.
      String machineName = ae.getActionCommand().trim();

      // Error check for blank name
      if ((machineName == null) || (machineName.length() == 0)) {
        sysNameListEditor.acceptInput(false);
        updateStatus(); 
        return;
      }
      // Machines already in the list
      Vector machines = sysNameListEditor.getOutItems();
      // Reset sc
      if (machines.size() == 0) {
        // Once the list has been emptied, the held template is dropped, so the next accepted
        // machine becomes the new template.
        sc = null;
      }
      // Error check for duplicate names
      String mName = machineName.toLowerCase();
      Vector machinesLC = new Vector(machines.size());
      int mSize = machines.size();
      for (int i = 0; i < mSize; ++i) {
        String aMachine = ((String)machines.elementAt(i)).toLowerCase();
        machinesLC.addElement(aMachine);         
      }
      if (machinesLC.contains(mName)) {
        String tmpErrMsg = ResourceStrings.getString(
          bundle, "er_duplicate_machine_name");
        Object[] arguments = {machineName};
        new ErrorDialog(null, MessageFormat.format(tmpErrMsg, arguments));
        // Reset text field
        sysNameListEditor.acceptInput(false);
        updateStatus();
        return;
      // Check if machine name is resolvable
      } else {
        // Set cursor to HOURGLASS
        wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
          Cursor.WAIT_CURSOR));
        ServiceWrapper svcW = null;
        ToolInfrastructure ti = theApp.getToolInfrastructure();
        ToolContext pe = theApp.getApplicationContext().getToolContext();
        AdminMgmtScope mScope = null;
        try {
          // Create file based mgmt scope based on machineName online.
          mScope = new AdminMgmtScope("file", 
            "mgmtScope" + machineName, machineName, machineName);
        } catch (VException e) {
          wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
          new ErrorDialog(null, e.getLocalizedMessage());
          updateStatus();
          return;
        }
        ApplicationContext mAppContext = 
          new ApplicationContext(theApp, pe, mScope);
        try {
          // Any failure to get a service wrapper is reported as a connection error, and the entry
          // is not accepted.
          svcW =  mAppContext.getServiceWrapper(ti);
        } catch (AdminException adminEx) {
          Object[] argArray = {machineName};
          String tmpErrMsg = "";
          tmpErrMsg = ResourceStrings.getString(bundle, 
            "er_host_not_connect");
          wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
            Cursor.DEFAULT_CURSOR));
          tmpErrMsg = MessageFormat.format(tmpErrMsg, argArray);
          new ErrorDialog(null, tmpErrMsg);
          updateStatus();
          return;
        } // End of catch
        // Template
        if (sc == null) {
          // The first machine becomes the template. A non-null result is an error message; the
          // template is then discarded, so the next entry tries again.
          sc = new SystemComparator(theApp, bundle);
          String sysDiff = sc.setTemplate(machineName, svcW);
          if (sysDiff == null) {
            // Accept new data
            sysNameListEditor.acceptInput(true);
          // Dialog w/ error
          } else {
            wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
              Cursor.DEFAULT_CURSOR));
            new ErrorDialog(null, sysDiff);
            // Reset saved template
            sc = null;
          } 
        // Compare to template (sc)
        } else {
          // A machine that differs from the template is rejected with the returned message, and
          // the template is kept.
          String sysDiff = sc.compareToTemplate(machineName, svcW);
          if (sysDiff == null) {
            // Accept new data
            sysNameListEditor.acceptInput(true);
          // Dialog w/ error
          } else {
            wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
              Cursor.DEFAULT_CURSOR));
            new ErrorDialog(null, sysDiff);
          } 
        } // End comparator
      } // End else for  new name check
      // Update UI
      updateStatus();
      // Set cursor to DEFAULT_CURSOR
      wiz.typeNamesCard.setCursor(Cursor.getPredefinedCursor(
        Cursor.DEFAULT_CURSOR));
    } // End actionPerformed
  } // End AddKeyListener
  
  /**
   * The label text and displayed mnemonic come from one resource key; the shared actionString
   * field is overwritten.
   */
  private void setLabelMnemonic (JLabel labeledButton, String resKey) {
    actionString = new ActionString(bundle, resKey);
    labeledButton.setText(actionString.getString());
    labeledButton.setDisplayedMnemonic(actionString.getMnemonic());
  } // End setLabelMnemonic()

} // End MultiSysTypeNameStep
