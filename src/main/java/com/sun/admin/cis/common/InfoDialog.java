package com.sun.admin.cis.common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * A modal dialog around a panel, with OK, Filter and Cancel buttons. Each
 * button runs its listener and closes the dialog. The constructor shows the
 * dialog.
 */
public class InfoDialog extends JDialog {

    public InfoDialog(Frame owner, String title, JPanel panel, ActionListener ok,
            ActionListener filter, ActionListener cancel) {
        super(owner, title, true);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(button("ok_button", ok));
        buttons.add(button("filter_button", filter));
        buttons.add(button("cancel_button", cancel));
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
        setLocationRelativeTo(owner);
        setVisible(true);
    }

    private JButton button(String key, ActionListener listener) {
        JButton b = new JButton(ResourceStrings.getString(key));
        b.addActionListener(e -> dispose());
        b.addActionListener(listener);
        return b;
    }
}
