package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Wizard card for selecting the method for adding multiple users (from a
 * file, by typing in user names, or by generating names automatically).
 *
 */
public class AdminMultiUserSelectMethodStep extends VWizardCard implements ActionListener {

    VUserMgr theApp;

    ResourceBundle bundle;

    private AdminMultiUserWiz wiz;

    private JRadioButton fileRBtn;

    private JRadioButton typeRBtn;

    private JRadioButton autoRBtn;

    /**
     * Stays 0 until a button fires an action. A preselected button does not fire one, so this
     * field and the buttons can disagree.
     */
    private int radioSelection = 0;

    private ActionString actionString;

    private GenInfoPanel infoPanel;

    private UMgrContextHelpListener overviewHelpListener;

    private static final String FILE_CMD = "select_file";

    private static final String TYPE_CMD = "type_names";

    private static final String AUTO_CMD = "auto_names";

    public static final int HELP_CACHE_SIZE = 2;

    public AdminMultiUserSelectMethodStep(VUserMgr app, AdminMultiUserWiz wiz) {

        theApp = app;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;

        this.setTitle(ResourceStrings.getString(bundle, "mu_wiz_select_method_step"));

        constructStep();

    }

    public void constructStep() {

        GridBagLayout layout;

        JPanel radioPanel;
        FlowArea topMessageFlow;
        JPanel filler;
        ButtonGroup radioBtnGroup;

        // set the layout of this step's top-level panel.

        layout = new GridBagLayout();

        setLayout(layout);

        // create a flow area to display the top explanation for this step

        topMessageFlow = new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_select_method"));

        Constraints.constrain(this, topMessageFlow, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 5, 5);

        // create the middle radio button panel
        // and set the layout of the radio panel

        radioPanel = new JPanel();

        // The card and the radio panel share one GridBagLayout instance.
        radioPanel.setLayout(layout);

        Constraints.constrain(this, radioPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 0, 0, 0, 0);

        // create the radio buttons

        fileRBtn = new JRadioButton();
        setButtonMnemonic(fileRBtn, "mu_wiz_ascii_file");
        // Preselecting the file method gives stop a valid choice even if the user never clicks a
        // button.
        fileRBtn.setSelected(true);
        fileRBtn.setActionCommand(FILE_CMD);

        typeRBtn = new JRadioButton();
        setButtonMnemonic(typeRBtn, "mu_wiz_second_choice");
        typeRBtn.setActionCommand(TYPE_CMD);

        autoRBtn = new JRadioButton();
        setButtonMnemonic(autoRBtn, "mu_wiz_third_choice");
        autoRBtn.setActionCommand(AUTO_CMD);

        // add the radio buttons to the panel

        Constraints.constrain(radioPanel, fileRBtn, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 10);

        Constraints.constrain(radioPanel, typeRBtn, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0.0, 0.0, 10, 10, 0, 10);

        // Only the last button has a vertical weight, so any extra height in the radio panel goes
        // below the three buttons.
        Constraints.constrain(radioPanel, autoRBtn, 0, 2, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 0.0, 1.0, 10, 10, 0, 10);

        // create a filler panel to fill the rest of the card

        filler = new JPanel();

        // The filler takes the remaining space in both directions, which keeps the message and
        // buttons at the top of the card.
        Constraints.constrain(this, filler, 0, 2, 1, 1, GridBagConstraints.BOTH,
                GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);

        radioBtnGroup = new ButtonGroup();
        radioBtnGroup.add(fileRBtn);
        radioBtnGroup.add(typeRBtn);
        radioBtnGroup.add(autoRBtn);

        fileRBtn.addActionListener(this);
        typeRBtn.addActionListener(this);
        autoRBtn.addActionListener(this);

        // compute the minimum sizes of the panels
        topMessageFlow.setMinimumSize(topMessageFlow.getPreferredSize());
        // GridBagLayout falls back to minimum sizes when space is short, so pinning them to the
        // preferred size keeps these panels from collapsing.
        radioPanel.setMinimumSize(radioPanel.getPreferredSize());

    }

    public void loadHelp() {

        // One list is shared by both help listeners and then passed to
        // ContextHelpListener.loadHelp. HELP_CACHE_SIZE only sets its initial capacity.
        Vector list = new Vector(HELP_CACHE_SIZE);
        infoPanel = wiz.getInfoPanel();

        // create focus listeners to show context help for each GUI component
        UMgrContextHelpListener helpListener = new UMgrContextHelpListener(theApp, list, infoPanel,
                "uadd_multi_wiz_select_method");

        fileRBtn.addFocusListener(helpListener);
        typeRBtn.addFocusListener(helpListener);
        autoRBtn.addFocusListener(helpListener);

        // create an overview listener to show overview help for this step
        overviewHelpListener = new UMgrContextHelpListener(theApp, list, infoPanel,
                "uadd_multi_wiz_select_method_step");

        ContextHelpListener.loadHelp(list);

    }

    private void setButtonMnemonic(AbstractButton button, String token) {
        // Text and mnemonic come from the same bundle token. The shared actionString field is
        // overwritten on each call.
        actionString = new ActionString(bundle, token);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    /**
     * Called every time this step is loaded. Make sure the correct buttons are
     * shown in the header and footer.
     *
     */
    public void start() {

        super.start();

        // This is the first card: forward is always allowed because a method is always selected,
        // and there is nothing to go back to.
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.false");

        // set the overview help listeners
        infoPanel.setFocusListener(overviewHelpListener, false);

    }

    /**
     * Called when this card is exited either by going to the next page, going
     * to the previous page, or by finishing the wizard. If going to the next
     * page, set the next card according to the selected method.
     *
     */
    public boolean stop(boolean nextSelected) {

        String nextCardName;

        // Going back or finishing needs no routing, so the card is left without setting a next
        // card.
        if (!nextSelected) {
            return true;
        }

        nextCardName = null;

        // Branches are checked file, type, auto. The ButtonGroup allows only one selected button,
        // and the file button starts selected, so normally one branch matches.
        if (fileRBtn.isSelected()) {
            nextCardName = "textFileCard";
        } else if (typeRBtn.isSelected()) {
            nextCardName = "typeNamesCard";
        } else if (autoRBtn.isSelected()) {
            nextCardName = "autoNamesCard";
        }

        else {
            // Returning false keeps the wizard on this card, since no next card has been chosen.
            return false;
        }

        // The next card is chosen by name, so each name must match the one its card is registered
        // under in the wizard manager.
        getManager().setNext(getManager().getCurrent(), nextCardName);

        return true;

    }

    public boolean isSubStep() {

        return false;

    }

    public void reset() {

        return;

    }

    public void actionPerformed(ActionEvent event) {

        if (event.getActionCommand().equals(FILE_CMD)) {
            // Maps each button's action command to 1, 2 or 3.
            radioSelection = 1;
        }

        else if (event.getActionCommand().equals(TYPE_CMD)) {
            radioSelection = 2;
        }

        else if (event.getActionCommand().equals(AUTO_CMD)) {
            radioSelection = 3;
        }

    }

}
