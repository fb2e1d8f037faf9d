/*
 * Adds a 90x25 button to a plug-in panel and packs up to three buttons per row into a
 * GridBagLayout row panel appended to the parent. Two static Hashtables keyed by the parent panel
 * remember its current row panel and that row's button count, so the next construction for the
 * same parent continues the row. Clicking the button passes this PluginButton to the plug-in's
 * buttonAction and then enables Apply through the GUI callback.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PluginButton {

    private JButton button = null;
    private JLabel  lb     = null;
    private PluginButton   pb;
    private SmartCardPlugin pcb;
    private ScGuiCallback gcb;
    private Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
    private static Hashtable panelStash;
    private static Hashtable countStash;
    int buttonCnt = 0;

    public PluginButton(JPanel p,
                        String label,
                        SmartCardPlugin pluginCallBack,
                        ScGuiCallback callback) {
        // The maps are created lazily and shared by every PluginButton, so the row state for a
        // parent persists across instances.
        if (panelStash == null) {
            panelStash = new Hashtable();
        }
        if (countStash == null) {
            countStash = new Hashtable();
        }
        pb  = this;
        pcb = pluginCallBack;
        gcb = callback;
        // Sized from the parent's current width. For a 450-wide parent, width is 400 and each row
        // panel is 414 wide.
        int width = (int) p.getSize().getWidth() - 50;
        // buttons share a row panel per parent, at most three per row
        JPanel tp = (JPanel) panelStash.get(p);
        Integer bc = (Integer) countStash.get(p);
        if (bc != null) {
            buttonCnt = bc;
        }
        // A new row starts when the parent has none yet or its row already holds three. The fourth
        // button sees a count of 3, so it opens a fresh row and resets the count to 0.
        if ((tp == null) || (buttonCnt >= 3)) {
            tp = new JPanel();
            tp.setPreferredSize(new Dimension(width + 14, 50));
            tp.setMinimumSize(new Dimension(width + 14, 50));
            tp.setMaximumSize(new Dimension(width + 14, 50));
            tp.setLayout(new GridBagLayout());
            p.add(tp);
            panelStash.put(p, tp);
            countStash.put(p, new Integer(0));
            buttonCnt = 0;
        }
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        // Columns come out as 0, 90 and 180; GridBagLayout only uses their order to place the
        // buttons left to right.
        c.gridx = buttonCnt * 90;
        c.gridy = 0;
        c.insets = new Insets(0, 8, 0, 0);
        c.anchor = GridBagConstraints.CENTER;
        button = new JButton(label);
        button.setMinimumSize(new Dimension(90, 25));
        button.setMaximumSize(new Dimension(90, 25));
        button.setPreferredSize(new Dimension(90, 25));
        button.setFont(dialogBold10);
        tp.add(button, c);
        // The stored count is bumped after adding, so the next construction for this parent knows
        // the column to use.
        countStash.put(p, new Integer(buttonCnt + 1));
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pcb.buttonAction(pb);
                gcb.enableApplyButton();
            }
        });
    }

    public void setEnabled(boolean b) {
        button.setEnabled(b);
    }
}
