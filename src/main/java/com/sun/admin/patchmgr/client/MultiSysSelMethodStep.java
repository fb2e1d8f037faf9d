package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

//////////////////////////////////////////////////////
// Target file select/user specific step
//////////////////////////////////////////////////////
public class MultiSysSelMethodStep extends VWizardCard {

  // Handle to applications
  VPatchMgr theApp;
  // Resource bundle
  ResourceBundle bundle;
  // Patch Add wizard
  private MultiSysPatchAddWiz wiz;
  // Radio buttons
  private JRadioButton fileRBtn = new JRadioButton();
  private JRadioButton typeRBtn = new JRadioButton();
  // Action and informational panel
  private ActionString actionString;
  private GenInfoPanel infoPanel;
  private PatchContextHelpListener overviewHelpListener;
  // Init key strings
  private static final String FILE_CMD = "select_file";
  private static final String TYPE_CMD = "type_names";
  // Help cache size
  public static final int HELP_CACHE_SIZE = 2;

  public MultiSysSelMethodStep(VPatchMgr theApp, MultiSysPatchAddWiz wiz) {
    this.theApp = theApp;
    this.bundle = theApp.getResourceBundle();
    this.wiz = wiz;
    super.setTitle(ResourceStrings.getString(this.bundle,"mm_wiz_select_method_step")
      );
    constructStep();
  }
  
  public void constructStep() {
    setLayout(new GridBagLayout());
    
    // Text explain/label
    FlowArea topFA = new FlowArea(ResourceStrings.
      getString(bundle, "mm_wiz_select_method"));

    Constraints.constrain(this, topFA, 0, 0, 1, 1,
      GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 0.0, 0.0,
        24, 12, 0, 0);
    
    // Type
    initRadioButton(typeRBtn, "mm_wiz_type");
    typeRBtn.setActionCommand(TYPE_CMD);
    // The type-in method is selected by default.
    typeRBtn.setSelected(true);

    // Layout
    Constraints.constrain(this, typeRBtn, 0, 1, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
        5, 12, 0, 0);

    // File
    initRadioButton(fileRBtn, "mm_wiz_ascii_file");
    fileRBtn.setActionCommand(FILE_CMD);

    // Layout
    Constraints.constrain(this, fileRBtn, 0, 2, 1, 1,
      GridBagConstraints.NONE, GridBagConstraints.NORTHWEST, 
      1.0, 1.0, 5, 12, 0, 0);

    // Button group
    ButtonGroup svrBG = new ButtonGroup();
    // The group keeps at most one of the two buttons selected; stop reads whichever is set.
    svrBG.add(typeRBtn);
    svrBG.add(fileRBtn);
    // Pins the explanatory text to its preferred size so the layout does not squeeze it.
    topFA.setMinimumSize(topFA.getPreferredSize());
  } // End constructStep()
  
  public void loadHelp() {
    
    Vector helpCache = new Vector(HELP_CACHE_SIZE);
    
    // Patch analyze method selection radio buttons
    infoPanel = this.wiz.getInfoPanel();
    
    // Analyze type radio button
    PatchContextHelpListener methodListener = new PatchContextHelpListener(
      this.theApp, helpCache, infoPanel, "add_multi_wiz_s1_radio");
      
    fileRBtn.addFocusListener(methodListener);
    typeRBtn.addFocusListener(methodListener);

    // Overview page help
    overviewHelpListener = new PatchContextHelpListener(this.theApp, helpCache, 
      infoPanel, "add_multi_wiz_s1_overview");

    ContextHelpListener.loadHelp(helpCache);
  }

  /**
   * The shared actionString field is replaced on each call; the button gets the text and mnemonic
   * from the resource key.
   */
  private void initRadioButton (JRadioButton labeledButton, String resKey) {
    this.actionString = new ActionString(this.bundle, resKey);
    labeledButton.setText(this.actionString.getString());
    labeledButton.setMnemonic(this.actionString.getMnemonic());
  } // End initRadioButton()

  /**
   * initialize Card values when starting
   */
  public void start() {
    super.start();
    // Set focus
    if (wiz.getMMWUserSpecificFlag() == true) {
      // Focus goes to the method the wizard last recorded, so a return visit lands on the earlier
      // choice.
      typeRBtn.requestFocus();
    } else {
      fileRBtn.requestFocus();
    }

    // Toggle navigation state for the cards
    setProperty("vwp.canmoveforward", "vwp.true");
    // This is the first card, so going back and finishing are both disabled.
    setProperty("vwp.canmovebackward", "vwp.false");
    setProperty("vwp.finishstate", "vwp.false");
    infoPanel.setFocusListener(overviewHelpListener, true);
  }

  /**
   * Stop the card -- used to validate input before moving on.
   */
  public boolean stop(boolean forward) {
    if (!forward) {
      return true;
    }
    // Target specific
    String nextCard = null;
    // Host file
    if (fileRBtn.isSelected()) {
      // Reset target machine array list if navigated here from the 
      // other card
      if (wiz.getMMWFileSpecificFlag() != true) {
        // The machine list is cleared only when the method changes. Returning and keeping the same
        // method keeps the entries already gathered.
        wiz.setMMWMachineList(new Vector());
      }
      // Set flags
      wiz.setMMWFileSpecificFlag(true);
      wiz.setMMWUserSpecificFlag(false);
      nextCard = "textFileCard";
    } 
    // Type in machines
    else if (typeRBtn.isSelected()) {
      // Reset target machine array list if navigated here from the 
      // other card
      if (wiz.getMMWUserSpecificFlag() != true) {
        wiz.setMMWMachineList(new Vector());
      }
      // Move on to typing in names
      nextCard = "typeNamesCard";
      // Set flags
      wiz.setMMWFileSpecificFlag(false);
      wiz.setMMWUserSpecificFlag(true);
    } 
    // No radio button is selected
    else {
      return false;
    }
    // The next card is chosen at run time. The names must match the card names registered with the
    // wizard manager.
    getManager().setNext(getManager().getCurrent(), nextCard);
    return true;
  }

  /**
   * override isSubStep in VWizardCard.
   * @return boolean to denote non -substep status
   */
  public boolean isSubStep() {
    // Always false; this card is a full step.
    return false;
  }
  
  /**
   * Re-enables the tool and menu bar actions and unmounts the patch
   * server if the wizard did not finish.
   */
  public void reset() {
    
    // Re-enables the delete, add, analyze-add and download actions, whether or not the wizard
    // finished.
    theApp.getToolBar().enableDelete();
    theApp.getMenuBar().enableDelete();
    theApp.getMenuBar().enableAdd();
    theApp.getMenuBar().enableAnalyzeAdd();
    theApp.getMenuBar().enableDownload();
    
    // The patch server is unmounted only when the wizard did not finish.
    if (wiz.getFinishState() != true) {
      String dirPath = wiz.getServerDirToMount();
      if (dirPath != null) {
        try { // Unmount the patch server from the server
          // Failures are ignored so reset always completes. The stored directory is cleared only
          // after a successful unmount, so a failed unmount leaves it set.
          theApp.getpatchM().unmountPatchServer(dirPath);
          wiz.setServerDirToMount(null);
        } catch (Exception e) {}
      }
    }
  }

} // End MultiSysSelMethodStep
