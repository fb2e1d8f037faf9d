/*
 * Adds an idle section to the inherited label properties panel, with one combo box for the idle
 * time and one for the idle action. The constructor builds the GUI, registers context help on both
 * boxes and then loads help on a background thread. createIdlePanel fills the boxes from resource
 * strings and preselects them from the user's "idletime"/"idlecmd" attributes or from
 * tsolDefaults. updateTsolUserLabelProps maps each selected index back through the fixed value
 * arrays, so item positions must stay aligned with those arrays.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.admin.usermgr.common.UserAttrObj;
import com.sun.admin.usermgr.common.UserObj;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class TsolUserLabelProps extends TsolLabelProps {

  /**
   * Entry i pairs with resource key tsol_label_props_idleTimeOption i; the stored value is this
   * array entry, not the displayed text.
   */
  private static final String defIdleTime[] = {"1","2","3","4","5","10","15","30","60","120","0"};
  /**
   * Index 0 pairs with idleActionOption1 and index 1 with idleActionOption2, because the update
   * writes defIdleCmd at the selected index.
   */
  private static final String defIdleCmd[] = {"lock","logout"};
  private static final String USER_ATTR_IDLECMD_KW = "idlecmd";
  private static final String USER_ATTR_IDLETIME_KW = "idletime";

  private JComboBox idleTimeChoice;
  private JComboBox idleActionChoice;

  public TsolUserLabelProps (VUserMgr parent, UserObj user, GenInfoPanel parentPanel) {
    super(parent, user, parentPanel);
    
    createGui();

    // The same list is handed to both help listeners.
    Vector contextHelpObjs = new Vector(10);

    /*
     * Context Help Activation Mechanism. Associate context help
     * objects with the components which need them.
     */
  
    parent.addHelpListener(
        idleTimeChoice,
        new UMgrContextHelpListener(
            parent,
            contextHelpObjs,
            infoPanel,
            "uprop_tsol_label_idletime"));

    parent.addHelpListener(
        idleActionChoice,
        new UMgrContextHelpListener(
            parent,
            contextHelpObjs,
            infoPanel,
            "uprop_tsol_label_idlecmd"));

    (new Thread() {
      public void run() {
        try {  
          // The help load runs off the constructor's thread, and any exception it throws is
          // ignored so the panel still opens.
          ContextHelpListener.loadHelp(
              (UMgrContextHelpListener) getFocusListener());
        } catch (Exception e) {};
      }
    }).start();            

  }

  private void createGui() {
    otherPanel.add(createIdlePanel(),"South");
  }

  // Creates the panel holding the idle time and idle action choices.
  private JPanel createIdlePanel() {
    // Make the panel
    JPanel panel = new JPanel();

    panel.setLayout(new GridBagLayout());

    JLabel idleTimeText = new JLabel(
      ResourceStrings.getString(bundle, "tsol_label_props_idleTimeText"),
      SwingConstants.LEFT);

    idleTimeChoice = new JComboBox();
    idleTimeChoice.setEditable(false);
    // Looping over defIdleTime.length keeps the combo index equal to the array index used when
    // saving.
    for(int i=0;i<defIdleTime.length;i++){
      String idleTimeText1  = "tsol_label_props_idleTimeOption" + i;
      idleTimeChoice.addItem(ResourceStrings.getString(bundle, idleTimeText1)); 
    }

    JLabel idleActionText = new JLabel(
      ResourceStrings.getString(bundle, "tsol_label_props_idleActionText"),
      SwingConstants.LEFT);

    idleActionChoice = new JComboBox();
    idleActionChoice.setEditable(false);
    idleActionChoice.addItem(
      ResourceStrings.getString(bundle, "tsol_label_props_idleActionOption1")); 
    idleActionChoice.addItem(
      ResourceStrings.getString(bundle, "tsol_label_props_idleActionOption2")); 

    GridBagConstraints gbc = new GridBagConstraints();

    // Each label takes one cell and its combo box uses REMAINDER to end the row, so each label and
    // box pair gets its own row.
    gbc.gridwidth = 1;
    gbc.anchor = GridBagConstraints.NORTHWEST;
    gbc.weighty = 0.5;
    gbc.weightx = 0.0;
    gbc.insets = new Insets (0, 5, 0, 0);
    panel.add(idleTimeText, gbc);
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(idleTimeChoice, gbc);

    gbc.gridwidth = 1;
    gbc.weightx = 0.0;
    gbc.weighty = 0.5;
    panel.add(idleActionText, gbc);
    gbc.weightx = 1.0;
    gbc.weighty = 0.0;
    gbc.fill = GridBagConstraints.HORIZONTAL;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    panel.add(idleActionChoice, gbc);
        
    // initialize values
    String idleTime = null;
    // The value comes from the user's attribute when it has exactly one value, otherwise from
    // tsolDefaults, otherwise it stays null.
    if(userAttr == null) {
      idleTime = (tsolDefaults == null) ? null : tsolDefaults.getIdleTime();
    }
    else {
        String [] valArray = userAttr.getAttributeArray(USER_ATTR_IDLETIME_KW);
        if((valArray == null) || (valArray.length != 1)) {
          idleTime = (tsolDefaults == null) ? null : tsolDefaults.getIdleTime();
        }
        else {
          idleTime = valArray[0];
        }
    }
    // Index 4 is "5" and is used when there is no value or the value is not listed; for example,
    // "7" selects "5".
    int idlindx = 4;
    if (idleTime != null) {
        for( int i = 0; i < defIdleTime.length; i++)  {
          if (idleTime.equals(defIdleTime[i])) {
            idlindx = i;
            break;
          }
        }
    }
    idleTimeChoice.setSelectedIndex(idlindx);

    String idleCmd = null;
   if(userAttr == null) {
     idleCmd = (tsolDefaults == null) ? null : tsolDefaults.getIdleCommand();
   }
   else {
        String [] valArray = userAttr.getAttributeArray(USER_ATTR_IDLECMD_KW);
        if((valArray == null) || (valArray.length != 1)) {
          idleCmd = (tsolDefaults == null) ? null : tsolDefaults.getIdleCommand();
        }
        else {
          idleCmd = valArray[0];
        }
   }
    // Only an exact "logout" selects index 1; null or any other string selects index 0, "lock".
    if ( idleCmd == null){
          idleActionChoice.setSelectedIndex(0);
    }
    else {
      if(idleCmd.equals(defIdleCmd[1])){ idleActionChoice.setSelectedIndex(1); }
      else { idleActionChoice.setSelectedIndex(0); }
    }
    return panel;
  }


   public UserObj updateTsolUserLabelProps(UserObj user) {
    // The base class applies its label changes first, and the idle attributes are then added to
    // the object it returns.
    UserObj tmpUser=updateTsolLabelProps(user);
    UserAttrObj attrObj = tmpUser.getSolAuthAttrs();
    // A fresh attribute object ensures the later setSolAuthAttrs call gets a non-null value.
    if(attrObj == null) {
      attrObj = new UserAttrObj();
    }
    int action= idleActionChoice.getSelectedIndex();
    attrObj.setAttribute(USER_ATTR_IDLECMD_KW, defIdleCmd[action]);

    // The index maps straight to the stored string, so the last item, index 10, writes "0".
    int t= idleTimeChoice.getSelectedIndex();
    attrObj.setAttribute(USER_ATTR_IDLETIME_KW,defIdleTime[t]);
    tmpUser.setSolAuthAttrs(attrObj);
    return tmpUser;
  }   
}
