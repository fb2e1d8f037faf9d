/*
 * Builds and shows a modal warning dialog with an icon, a message panel and an OK/Cancel button
 * row. Each constructor stores its arguments in fields and then calls createWarningDialog, which
 * lays out, packs, centres and shows the dialog. Because the dialog is modal, setVisible(true)
 * blocks the calling constructor until the dialog is disposed. OK runs the caller's listener and
 * then closes; Cancel and Escape only close; Enter acts as OK.
 */
package com.sun.wbem.apps.common;

import com.sun.wbem.apps.logviewer.LogVMainPanel;
import com.sun.wbem.util.I18N;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class encapsulates the <em>warning</em> dialog.
 */
public class WarningDialog {

    private JDialog dialog;
    private JButton okBtn;
    private JButton cancelBtn;
    private JFrame parent;
    /**
     * This is the default used by the constructors that take no title argument.
     */
    private String title = I18N.loadString("warning_title");
    private JPanel msgPanel = null;
    /**
     * This is the default used by the constructors that take no button label.
     */
    private String btnLabel = I18N.loadString("w_ok_button");
    private ActionListener listener;

    /**
     * The screen size is read once, when the class loads, and centerDialog reuses it for every
     * dialog.
     */
    private static final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
    /**
     * The icon is loaded once and shared by all instances; getIconLabel wraps it in a new label
     * for each dialog.
     */
    private static final ImageIcon warningIcon = LogVMainPanel.instance().loadImageIcon(I18N.loadString("WarningGif"),
                                                                                        "WarningGif");

    public WarningDialog(JFrame parent, String title, String msg, ActionListener listener,
                         String btnLabel) {
        this.parent = parent;
        this.title = title;
        this.btnLabel = btnLabel;
        this.listener = listener;

        JPanel msgContainer = new JPanel();
        msgContainer.setLayout(new GridBagLayout());
        // The string message is wrapped in a FlowArea and placed in a GridBag container that fills
        // both ways, so this constructor ends up on the same panel path as the JPanel
        // constructors.
        FlowArea msgBox = new FlowArea(msg, 30, Constants.ERROR_DIALOG_FONT);
        msgBox.setSize(msgBox.getPreferredSize());
        Constraints.constrain(msgContainer, msgBox, 0, 0, 1, 1, GridBagConstraints.BOTH,
                              GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
        msgPanel = msgContainer;
        createWarningDialog();
    }

    public WarningDialog(JFrame parent, String title, JPanel msgPanel, ActionListener listener) {
        this.parent = parent;
        this.title = title;
        this.msgPanel = msgPanel;
        this.listener = listener;
        createWarningDialog();
    }

    public WarningDialog(JFrame parent, String title, JPanel msgPanel, ActionListener listener,
                         String btnLabel) {
        this.parent = parent;
        this.title = title;
        this.msgPanel = msgPanel;
        this.btnLabel = btnLabel;
        this.listener = listener;
        createWarningDialog();
    }

    public WarningDialog(JFrame parent, JPanel msgPanel, ActionListener listener) {
        this.parent = parent;
        this.msgPanel = msgPanel;
        this.listener = listener;
        createWarningDialog();
    }

    public WarningDialog(JFrame parent, JPanel msgPanel, ActionListener listener,
                         String btnLabel) {
        this.parent = parent;
        this.msgPanel = msgPanel;
        this.btnLabel = btnLabel;
        this.listener = listener;
        createWarningDialog();
    }

    /**
     * this method is used to display the dialog in the centre of the screen
     * when packed which is the case always
     */
    public void centerDialog() {
        // Example: on a 1024x768 screen with a packed 300x150 dialog, the location is (512-150,
        // 384-75) = (362, 309). This reads the current size, so it centres correctly only after
        // pack.
        dialog.setLocation(screenSize.width / 2 - dialog.getSize().width / 2,
                           screenSize.height / 2 - dialog.getSize().height / 2);
    }

    private void createWarningDialog() {
        dialog = new JDialog(parent, title, true);
        GridBagLayout gridbag = new GridBagLayout();
        JPanel mainContainer = new JPanel();
        mainContainer.setLayout(gridbag);

        //to handle keypress events
        SpecialKeyListener keyListener = new SpecialKeyListener(this);
        // The same key listener is also added to the OK button, so Enter and Escape work whether
        // the dialog or OK has focus.
        dialog.addKeyListener(keyListener);

        JPanel warningPanel = new JPanel();
        warningPanel.setLayout(gridbag);
        // Grid height 2 keeps the icon column beside both the message row and the button row, and
        // weighty 1.0 lets it stretch vertically.
        Constraints.constrain(mainContainer, warningPanel, 0, 0, 1, 2, GridBagConstraints.VERTICAL,
                              GridBagConstraints.WEST, 0.0, 1.0, 5, 5, 5, 0);
        Constraints.constrain(warningPanel, getIconLabel(), 0, 0, 1, 1,
                              GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0, 5, 5, 5,
                              5);
        // This empty panel takes the extra vertical space below the icon, which keeps the icon at
        // the top.
        Constraints.constrain(warningPanel, new JPanel(), 0, 1, 1, 1, GridBagConstraints.VERTICAL,
                              GridBagConstraints.WEST, 0.0, 1.0, 0, 0, 0, 0);

        // The panel is sized to its preferred size before layout, so pack uses that size.
        msgPanel.setSize(msgPanel.getPreferredSize());
        Constraints.constrain(mainContainer, msgPanel, 1, 0, 1, 1, GridBagConstraints.BOTH,
                              GridBagConstraints.WEST, 1.0, 1.0, 20, 10, 20, 20);

        JPanel buttonContainer = new JPanel();
        buttonContainer.setLayout(gridbag);

        // This filler has weightx 1.0 and absorbs the horizontal slack, which pushes OK and Cancel
        // to the right.
        Constraints.constrain(buttonContainer, new JPanel(), 0, 0, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0,
                              0, 0, 0);
        okBtn = new JButton(btnLabel);
        okBtn.addActionListener(new OKBtnListener());
        okBtn.addKeyListener(keyListener);
        Constraints.constrain(buttonContainer, okBtn, 1, 0, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 5, 5, 5, 5);
        cancelBtn = new JButton(I18N.loadString("w_cancel_button"));
        cancelBtn.addActionListener(new CancelBtnListener());
        Constraints.constrain(buttonContainer, cancelBtn, 2, 0, 1, 1, GridBagConstraints.NONE,
                              GridBagConstraints.WEST, 0.0, 0.0, 5, 0, 5, 5);

        Constraints.constrain(mainContainer, buttonContainer, 1, 1, 1, 1,
                              GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0, 0,
                              0, 0, 0);

        dialog.getContentPane().setLayout(gridbag);
        Constraints.constrain(dialog.getContentPane(), mainContainer, 0, 0, 1, 1,
                              GridBagConstraints.BOTH, GridBagConstraints.CENTER, 1.0, 1.0, 0, 0, 0,
                              0);
        // pack must run before centerDialog, because centring depends on the packed size.
        dialog.pack();
        dialog.setResizable(false);
        centerDialog();
        // OK asks for focus before the dialog is shown, so its key listener receives the first
        // Enter or Escape.
        okBtn.requestFocus();
        dialog.setVisible(true);
    }


    private JLabel getIconLabel() {
        return new JLabel(warningIcon);
    }


    class OKBtnListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            // A throwaway button delivers the click to the caller's listener, so the event source
            // that listener sees is this new button and not okBtn.
            AbstractButton doButton = new JButton();
            doButton.addActionListener(listener);
            doButton.doClick();
            // The dialog is disposed only after the listener has returned.
            dialog.dispose();
        }
    }


    class CancelBtnListener implements ActionListener {

        public void actionPerformed(ActionEvent evt) {
            dialog.dispose();
        }
    }

    protected static class SpecialKeyListener extends KeyAdapter {

        /**
         * The class is static, so it needs this reference to reach the owner's buttons and dialog.
         */
        private final WarningDialog owner;

        protected SpecialKeyListener(WarningDialog owner) {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event) {
            if (event.getKeyCode() == KeyEvent.VK_ENTER) {
                // Enter clicks OK, so it goes through OKBtnListener and runs the caller's listener
                // before closing.
                owner.okBtn.doClick();
            } else if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {
                // Escape only disposes, like Cancel, and the caller's listener is not notified.
                owner.dialog.dispose();
            }

        }
    }
}
