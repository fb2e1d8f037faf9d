package com.sun.wbem.apps.common;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.FocusListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

import com.sun.wbem.util.I18N;

/**
 * The apps' dialog frame: the help pane (a GenInfoPanel) on the left, the
 * subclass's content in the right panel and a row of OK and Cancel buttons
 * (and Apply between them once a subclass asks for it), which do nothing
 * until the subclass adds listeners.
 */
public class AdminDialog extends JDialog {

    private static final String COMMON = "com.sun.wbem.apps.common.common";

    protected GenInfoPanel infoPanel = new GenInfoPanel(this);
    private final JPanel rightPanel = new JPanel(new BorderLayout());
    private final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
    private final JButton okBtn = new JButton(I18N.loadString("LBL_OK", COMMON));
    private final JButton applyBtn = new JButton(I18N.loadString("LBL_APPLY", COMMON));
    private final JButton cancelBtn = new JButton(I18N.loadString("LBL_CANCEL", COMMON));

    public AdminDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        infoPanel.setPreferredSize(new Dimension(200, 250));
        buttonPanel.add(okBtn);
        buttonPanel.add(cancelBtn);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(infoPanel, BorderLayout.WEST);
        getContentPane().add(rightPanel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okBtn);
    }

    public GenInfoPanel getInfoPanel() {
        return infoPanel;
    }

    public JPanel getRightPanel() {
        return rightPanel;
    }

    public JButton getOKBtn() {
        return okBtn;
    }

    public JButton getApplyBtn() {
        if (applyBtn.getParent() == null) {
            buttonPanel.add(applyBtn, 1);
        }
        return applyBtn;
    }

    public JButton getCancelBtn() {
        return cancelBtn;
    }

    /**
     * The help shown when the focus is on a part of the dialog without help
     * of its own (the buttons), and at once when showNow is true.
     */
    public void setDefaultFocusListener(FocusListener listener, boolean showNow) {
        okBtn.addFocusListener(listener);
        applyBtn.addFocusListener(listener);
        cancelBtn.addFocusListener(listener);
        if (showNow && listener instanceof ContextHelpListener) {
            ((ContextHelpListener) listener).showHelp();
        }
    }

    /** Keeps the dialog at this size, its smallest. */
    public void setMySize(Dimension size) {
        setMinimumSize(size);
        setSize(size);
    }
}
