package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.CheckSyntax;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ISOLatinField;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.UMgrContextHelpListener;
import com.sun.admin.usermgr.client.VUserMgr;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.TitledBorder;

/**
 * Wizard step for typing in the user names. Gathers information needed to
 * create a user, and displays the added users in a list.
 *
 */
public class AdminMultiUserTypeNamesStep extends VWizardCard {

    VUserMgr theApp;

    ResourceBundle bundle;

    private AdminMultiUserWiz wiz;

    private FlowArea topExplainFA;

    private FlowArea bottomExplainFA;

    private ISOLatinField userNameField;

    private ISOLatinField fullNameField;

    private ISOLatinField descriptionField;

    private JScrollPane scrollPane;

    private UserTable userTable;

    private JButton addBtn;

    private JButton deleteBtn;

    private TableFocusListener tableFocusListener;

    private TableMouseListener tableMouseListener;

    private ActionString actionString;

    private static final String ADD = "add";

    private static final String DELETE = "delete";

    private static final int VISIBLE_ROWS = 4;

    private GenInfoPanel infoPanel;

    private UMgrContextHelpListener overviewHelpListener;

    public static final int HELP_CACHE_SIZE = 5;

    public AdminMultiUserTypeNamesStep(VUserMgr app, AdminMultiUserWiz wiz) {

        theApp = app;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;

        this.setTitle(ResourceStrings.getString(bundle, "mu_wiz_typenames_step"));

        constructStep();

    }

    public void constructStep() {

        GridBagLayout layout;
        JPanel table, userInfoPanel;
        JLabel mLabel;

        // set the layout of this step's top-level panel.

        layout = new GridBagLayout();

        setLayout(layout);

        // create a flow area to display the top explanation for this step

        topExplainFA = new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_type_name_explain"));

        // Spans both columns so the text runs above the buttons as well.
        Constraints.constrain(this, topExplainFA, 0, 0, 2, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 5, 0, 5);

        // create a panel for the user information
        // and set the layout of the user information panel

        TitledBorder border = BorderFactory.createTitledBorder(ResourceStrings.getString(bundle, "mu_wiz_userinfo"));

        userInfoPanel = new JPanel();

        userInfoPanel.setLayout(layout);

        userInfoPanel.setBorder(border);

        Constraints.constrain(this, userInfoPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 10, 5, 0, 5);

        // add the contents - a label and text fields
        // uid label and text field

        mLabel = new JLabel();
        setLabelMnemonic(mLabel, "au_wiz_username");

        Constraints.constrain(userInfoPanel, mLabel, 0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 5, 10, 0, 0);

        userNameField = new ISOLatinField(32, "", 15);

        userNameField.setMinimumSize(userNameField.getPreferredSize());

        userNameField.addKeyListener(new EnterKeyListener());

        mLabel.setLabelFor(userNameField);

        Constraints.constrain(userInfoPanel, userNameField, 1, 0, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 5);

        // full name label and text field

        mLabel = new JLabel();
        setLabelMnemonic(mLabel, "au_wiz_full_name");

        Constraints.constrain(userInfoPanel, mLabel, 0, 1, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 5, 10, 0, 0);

        fullNameField = new ISOLatinField(-1, "", 15);

        fullNameField.setMinimumSize(fullNameField.getPreferredSize());

        fullNameField.addKeyListener(new EnterKeyListener());

        mLabel.setLabelFor(fullNameField);

        Constraints.constrain(userInfoPanel, fullNameField, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 0, 5);

        // description label and text field

        mLabel = new JLabel();
        setLabelMnemonic(mLabel, "mu_wiz_description");

        Constraints.constrain(userInfoPanel, mLabel, 0, 3, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 5, 10, 5, 0);

        descriptionField = new ISOLatinField(256, "", 15);

        descriptionField.setMinimumSize(descriptionField.getPreferredSize());

        descriptionField.addKeyListener(new EnterKeyListener());

        mLabel.setLabelFor(descriptionField);

        Constraints.constrain(userInfoPanel, descriptionField, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 5, 5);

        // add the add button

        addBtn = new JButton();
        setButtonMnemonic(addBtn, "mu_wiz_usernames_btn2");

        // The add button sits in the second column beside the user info panel, anchored to its top
        // right.
        Constraints.constrain(this, addBtn, 1, 1, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST,
                1.0, 0.0, 17, 0, 0, 5);

        addBtn.addActionListener(new AddKeyListener());

        addBtn.setActionCommand(ADD);

        // add the label for the table heading

        mLabel = new JLabel();
        setLabelMnemonic(mLabel, "mu_wiz_userstoadd");

        Constraints.constrain(this, mLabel, 0, 2, 1, 1, GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
                15, 5, 0, 0);

        // create a panel with layout to hold the user table

        table = new JPanel();

        table.setLayout(layout);

        table.setBackground(Color.white);

        Constraints.constrain(this, table, 0, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0,
                0.0, 5, 5, 0, 5);

        // create the scrollpane and proper dimensions

        scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);

        Dimension dimension = new Dimension(100, 80);

        // The same 100 x 80 size is used as both preferred and minimum, so the list area keeps
        // that size when the card shrinks.
        scrollPane.setPreferredSize(dimension);

        scrollPane.setMinimumSize(dimension);

        Constraints.constrain(table, scrollPane, 0, 0, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0,
                1.0, 0, 0, 0, 0);

        // create the table

        userTable = new UserTable(theApp);

        // add focus listener and mouse listener to the table

        tableMouseListener = new TableMouseListener();

        tableFocusListener = new TableFocusListener();

        userTable.addFocusListener(tableFocusListener);

        userTable.addMouseListener(tableMouseListener);

        userTable.setMinimumSize(userTable.getPreferredSize());

        mLabel.setLabelFor(userTable);

        // The scroll pane shows the inner table from getUserTable(), while the listeners are
        // attached to the UserTable wrapper.
        scrollPane.setViewportView(userTable.getUserTable());

        // create and layout the delete button

        deleteBtn = new JButton();
        setButtonMnemonic(deleteBtn, "mu_wiz_usernames_btn3");

        // Starts disabled because the table is empty and nothing is selected.
        deleteBtn.setEnabled(false);

        deleteBtn.addActionListener(new DeleteKeyListener());

        deleteBtn.setActionCommand(DELETE);

        Constraints.constrain(this, deleteBtn, 1, 3, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHEAST,
                1.0, 0.0, 6, 0, 0, 5);

        // create a flow area to display bottom explanation for this step

        bottomExplainFA = new FlowArea(ResourceStrings.getString(bundle, "mu_wiz_list_explain"));

        // The bottom explanation and the filler both have vertical weight 1.0, so they share any
        // extra height.
        Constraints.constrain(this, bottomExplainFA, 0, 4, 2, 1, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.NORTHWEST, 1.0, 1.0, 5, 5, 0, 5);

        // create a vertical filler panel to finish off the card.
        JPanel filler = new JPanel();

        Constraints.constrain(this, filler, 0, 5, 1, 1, GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0,
                0, 0, 0, 0);

    }

    public void loadHelp() {

        // One list is shared by all the help listeners and then loaded at once. HELP_CACHE_SIZE
        // only sets its initial capacity.
        Vector list = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();

        // create focus listeners to show context help for each GUI component

        userNameField
                .addFocusListener(new UMgrContextHelpListener(theApp, list, infoPanel, "uadd_temp_uname"));

        fullNameField.addFocusListener(new UMgrContextHelpListener(theApp, list, infoPanel, "uadd_temp_name"));

        descriptionField
                .addFocusListener(new UMgrContextHelpListener(theApp, list, infoPanel, "uadd_temp_descript"));

        overviewHelpListener = new UMgrContextHelpListener(theApp, list, infoPanel, "uadd_multi_wiz_type_names_step");

        ContextHelpListener.loadHelp(list);

    }

    /**
     * Called every time this step is loaded. Make sure the correct buttons are
     * shown in the header and footer.
     *
     */
    public void start() {

        super.start();

        // Rows may remain from an earlier visit, so the forward state is recomputed each time the
        // card is entered.
        updateStatus();

        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");

        // Back always returns to the method selection card.
        getManager().setPrevious(getManager().getCurrent(), "selectMethodCard");

        // infoPanel and overviewHelpListener are set in loadHelp, so loadHelp must run first.
        infoPanel.setFocusListener(overviewHelpListener, false);

    }

    /**
     * Called when this card is exited either by going to the next page, going
     * to the previous page, or by finishing the wizard. Stores the typed users
     * in the wizard and sets the next card.
     *
     */
    public boolean stop(boolean nextSelected) {

        // Runs on every exit, back as well as next. The current rows are always stored, with add
        // type 0 and the row count, and true is always returned.
        wiz.setAddType(0);

        Vector vusers = userTable.getVUsers();

        wiz.setNumUsers(vusers.size());

        wiz.setUserData(vusers);

        // go to next card
        getManager().setNext(getManager().getCurrent(), "acctInfoCard");

        return true;
    }

    public Dimension getPreferredSize() {

        // The explanation heights are added on top of the layout's own height. Example: 300 + 40 +
        // 30 gives a preferred height of 370, and the width is unchanged.
        Dimension size = super.getPreferredSize();
        int width = (int) size.getWidth();
        int height = (int) size.getHeight();

        // add the heights of the explanation flow areas

        height += (int) topExplainFA.getPreferredSize().getHeight() + (int) bottomExplainFA.getPreferredSize()
                .getHeight();

        size.setSize(new Dimension(width, height));

        return size;

    }

    public boolean isSubStep() {

        return false;

    }

    public void reset() {

        return;

    }

    private void updateStatus() {

        // if the table is empty, disable the forward button
        if (userTable.getRowCount() > 0) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }

    }

    // go to next text field when Return is pressed

    class EnterKeyListener extends KeyAdapter {

        public void keyPressed(KeyEvent event) {

            // Enter moves focus from user name to full name to description. In the description
            // field it does nothing, and it never adds a user.
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {

                if (userNameField.hasFocus()) {

                    fullNameField.requestFocus();

                }

                else if (fullNameField.hasFocus()) {

                    descriptionField.requestFocus();

                }

                else if (descriptionField.hasFocus()) {

                }

            }

        }

    }

    // checks the typed user name and adds the user to the table
    class AddKeyListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // check the user name

            String user = userNameField.getText().trim();

            // A blank or whitespace-only name is ignored silently, with no error dialog.
            if ((user == null) || (user.length() == 0)) {
                return;
            }

            // trim() already drops characters up to U+0020, so this catches a control character
            // above that range, such as U+007F. Only one leading character is removed.
            if (Character.getType(user.charAt(0)) == Character.CONTROL) {
                user = user.substring(1);
            }
            if (!(CheckSyntax.isNameOK(user))) {
                userNameField.requestFocus();
                new ErrorDialog(null, CheckSyntax.getErrorString());
                return;
            }

            // We need to check for duplicate user names
            if (userTable.getUser(user) != null) {
                userNameField.requestFocus();
                new ErrorDialog(null, ResourceStrings.getString(bundle, "mu_wiz_uid_exist_err"));
                return;
            }

            String name = fullNameField.getText().trim();

            String description = descriptionField.getText().trim();

            // Column order is user name, full name, description. Full name and description may be
            // empty.
            String[] data = {new String(user), new String(name), new String(description)};

            userTable.addUser(data);

            // update the button status

            AdminMultiUserTypeNamesStep.this.updateStatus();

            // reset the text fields for next round

            userNameField.setText("");

            fullNameField.setText("");

            descriptionField.setText("");

        }

    }

    class DeleteKeyListener implements ActionListener {

        public void actionPerformed(ActionEvent event) {

            // Check to see if anything is selected - don't want
            // to process if there is nothing to act upon
            int[] deleteRows = userTable.getSelectedRows();
            if (deleteRows.length == 0) {
                return;
            }
            /*
			 * Each deletion shifts the following rows up by one, so every
			 * selected index is reduced by the number of rows already removed.
			 */
            for (int i = 0; i < deleteRows.length; i++) {
                // Example: selected rows {1, 3, 4} become removals at 1, 2 and 2. This only works
                // if the selected indices are in ascending order.
                userTable.removeUser(deleteRows[i] - i);
            }
            // After rows are removed the old selection no longer matches, so the selection is
            // cleared and delete is disabled until a new row is picked.
            updateStatus();
            userTable.clearSelection();
            deleteBtn.setEnabled(false);

        }

    }

    private void setLabelMnemonic(JLabel label, String token) {
        actionString = new ActionString(bundle, token);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }

    private void setButtonMnemonic(AbstractButton button, String token) {
        actionString = new ActionString(bundle, token);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }

    // updates the delete button when the user table gains or loses focus
    class TableFocusListener implements FocusListener {

        /**
         * Both gaining and losing focus re-check the selection, so the button follows whatever
         * selection remains.
         */
        public void focusGained(FocusEvent event) {
            updateDelete();
        }

        public void focusLost(FocusEvent event) {
            updateDelete();
        }

    }

    class TableMouseListener implements MouseListener {

        /**
         * Only clicks update the delete button. Selection changes made from the keyboard are
         * picked up only when focus changes.
         */
        public void mouseClicked(MouseEvent event) {
            updateDelete();
        }

        public void mouseEntered(MouseEvent event) {

        }

        public void mouseExited(MouseEvent event) {

        }

        public void mousePressed(MouseEvent event) {

        }

        public void mouseReleased(MouseEvent event) {

        }

    }

    // this is called by the focus and mouse listeners
    // the main thing we are trying to catch is when there is a highlightedRow
    // selected, if there is we need to enable the delete button
    private void updateDelete() {

        int row = userTable.getSelectedRow();

        // Delete is enabled only when a selected row has a non-empty first column. getSelectedRow
        // returns -1 when nothing is selected.
        if (row >= 0 && userTable.getRowCount() > 0 && userTable.getValueAt(row, 0) != null &&
                ((String) userTable.getValueAt(row, 0)).length() > 0) {
            deleteBtn.setEnabled(true);
        } else {
            deleteBtn.setEnabled(false);
        }

    }

}
