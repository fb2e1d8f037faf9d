package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * The tools' dialog frame: the help pane (a GenInfoPanel) on the left, the
 * subclass's content in the right panel (a BorderLayout) and a row of OK,
 * Apply and Cancel buttons. The buttons do nothing until the subclass adds
 * listeners.
 */
public class AdminDialog extends JDialog {

    private final GenInfoPanel infoPanel = new GenInfoPanel(this);
    private final JPanel rightPanel = new JPanel(new BorderLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JButton okBtn = new JButton(ResourceStrings.getString("ok_button"));
    private final JButton applyBtn = new JButton(ResourceStrings.getString("apply_button"));
    private final JButton cancelBtn = new JButton(ResourceStrings.getString("cancel_button"));

    public AdminDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        infoPanel.setPreferredSize(new Dimension(200, 300));
        buttonPanel.add(okBtn);
        buttonPanel.add(applyBtn);
        buttonPanel.add(cancelBtn);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(infoPanel, BorderLayout.WEST);
        getContentPane().add(rightPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
    }

    public GenInfoPanel getInfoPanel() {
        return infoPanel;
    }

    public JPanel getRightPanel() {
        return rightPanel;
    }

    public JPanel getbuttonPanel() {
        return buttonPanel;
    }

    public JButton getOKBtn() {
        return okBtn;
    }

    public JButton getApplyBtn() {
        return applyBtn;
    }

    public JButton getCancelBtn() {
        return cancelBtn;
    }

    /** Shows the listener's help when the help pane gains focus (and now, if showNow). */
    public void setDefaultFocusListener(ContextHelpListener listener, boolean showNow) {
        infoPanel.setFocusListener(listener, showNow);
    }
}
