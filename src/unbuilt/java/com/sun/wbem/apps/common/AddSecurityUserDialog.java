/*
 * Asks for a user name and one namespace and keeps them for the caller, who reads them back
 * through getUserName and getNameSpace. Every document callback recomputes the OK state, so OK is
 * live only while the name field holds non-blank text. OK refuses the name root in any letter case
 * and keeps the dialog open; otherwise it stores the untrimmed name and the selected entry's
 * namespace and disposes. Cancel sets both results to null and disposes.
 */
package com.sun.wbem.apps.common;

import com.sun.wbem.cim.CIMObjectPath;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class AddSecurityUserDialog extends AdminDialog
    implements DocumentListener {

    private JButton okBtn;
    private JButton cancelBtn;
    private JList nameSpaceList;
    private JTextField userNameField;
    private String username;
    private String namespace;
    private JPanel mainPanel;
    /**
     * Field initializers run after the AdminDialog constructor returns, so the info panel already
     * exists when it is read here.
     */
    protected GenInfoPanel infoPanel = getInfoPanel();

    public AddSecurityUserDialog(Frame parent, Vector nameSpaces) {
        super(parent, I18N.loadString("TTL_USER_ACCESS"), false);

        okBtn = getOKBtn();
        // Each button gets its own listener instance, and the listener tells the buttons apart by
        // event source.
        okBtn.addActionListener(new OKCancelButtonListener());

        cancelBtn = getCancelBtn();
        cancelBtn.addActionListener(new OKCancelButtonListener());

        mainPanel = getRightPanel();
        mainPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        mainPanel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND));

        userNameField = new JTextField(20);
        userNameField.getDocument().addDocumentListener(this);
        userNameField.addFocusListener(new TextFieldFocusListener());

        JPanel textPanel = new JPanel(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND,
                    0, 5));
        textPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        JLabel label = new JLabel(I18N.loadString("LBL_USERNAME",
                    "com.sun.wbem.apps.common.common") + ":");
        textPanel.add(label);
        textPanel.add(userNameField);

        // Entries must be CIMObjectPath objects because OK casts the selected value to that type;
        // the first entry is preselected.
        nameSpaceList = new JList(nameSpaces);
        JScrollPane nameSpaceScroller = new JScrollPane(nameSpaceList);
        nameSpaceList.setVisibleRowCount(10);
        nameSpaceList.getSelectionModel().setSelectionMode(
            ListSelectionModel.SINGLE_SELECTION);
        nameSpaceList.setSelectedIndex(0);

        mainPanel.add(textPanel);
        mainPanel.add(new JLabel(I18N.loadString("LBL_NAMESPACE") + ":"));
        mainPanel.add(nameSpaceScroller);
        // Help pages are attached through focus listeners: a default one for the dialog and one
        // each for the name field and the namespace list, all aimed at the info panel.
        setDefaultFocusListener(new ContextHelpListener(infoPanel, "cimadmin", "admAddUser_000.htm"), 
                true);
        userNameField.addFocusListener(new ContextHelpListener(infoPanel, "cimadmin", "admAddUser_010.htm"));
        nameSpaceList.addFocusListener(new ContextHelpListener(infoPanel, "cimadmin", "admAddUser_020.htm"));
        // The field starts empty, so this leaves OK disabled until a name is typed.
        setOKEnabled();

        Util.positionWindow(this, parent);
        setVisible(true);
    }

    /**
     * Updates the OK button state when the document changes.
     */
    public void changedUpdate(DocumentEvent event) {
        setOKEnabled();
    }

    public void focusGained(FocusEvent event) {
        if (event.getComponent() instanceof JTextField) {
            JTextField pw = (JTextField) event.getComponent();

            // Only editable, non-empty fields get their whole text selected on entry, so typing
            // replaces it; empty or read-only fields are left alone.
            if (pw.isEditable() && pw.getText().length() > 0) {
                pw.setCaretPosition(pw.getText().length());
                pw.selectAll();
            }
        }
    }

    public void focusLost(FocusEvent event) {
        if (event.getComponent() instanceof JTextField) {
            JTextField pw = (JTextField) event.getComponent();
            // Collapses any selection so the text is not left highlighted after focus moves away.
            pw.select(0, 0);
        }
    }

    /**
     * Stays null until OK succeeds, and Cancel sets it back to null.
     */
    public String getNameSpace() {
        return namespace;
    }

    /**
     * Get the user name
     *
     * @return	The users name.
     */
    public String getUserName() {
        // The text is returned exactly as typed, spaces included: " bob " comes back as " bob ".
        return username;
    }

    /**
     * Updates the OK button state on insertion.
     */
    public void insertUpdate(DocumentEvent event) {
        setOKEnabled();
    }

    /**
     * Updates the OK button state on removal.
     */
    public void removeUpdate(DocumentEvent event) {
        setOKEnabled();
    }

    /**
     * Updates whether or not the OK button is sensitive based on the userName
     * field.
     */
    public void setOKEnabled() {
        // Because of the trim, a field holding only spaces, such as "   ", still keeps OK
        // disabled.
        okBtn.setEnabled(userNameField.getText().trim().length() != 0);
    }

    /**
     * Request focus to the username field on window open.
     */
    public void windowOpened(WindowEvent event) {
        userNameField.requestFocus();
    }

    /**
     * This class implements an ActionListener target for the OK and Cancel
     * buttons.
     */
    class OKCancelButtonListener implements ActionListener {

	/**
	 * Keep track of the items that the user manipulated.
	 */
	public void actionPerformed(ActionEvent event) {
            // Cancel clears both results so the caller sees null for each.
            if (event.getSource() == cancelBtn) {
                namespace = null;
                username  = null;
                dispose();
            } else if (event.getSource() == okBtn) {
            
                // validate to see whether user has type in root as username
                username = userNameField.getText();
                // The match is on the whole text ignoring case, so "Root" is refused; the early
                // return keeps the dialog open and leaves namespace unchanged for another try.
                if (username.equalsIgnoreCase("root")) {
                    JOptionPane.showMessageDialog(mainPanel,
                        Util.wrapText(I18N.loadString("ERR_ROOT_PRIVILEGES")),
                        I18N.loadString("TTL_USER_ACCESS"),
                        JOptionPane.WARNING_MESSAGE);
                    return;
                }
            
                namespace = ((CIMObjectPath) nameSpaceList.getSelectedValue()).getNameSpace();
                dispose();
            }
        }
    }
}
