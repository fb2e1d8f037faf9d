/*
 * Adds a labeled check box to a plug-in panel, each in its own 40-pixel-high GridBagLayout row
 * sized from the parent's current width. Clicking it passes this PluginCheckBox to the plug-in's
 * checkBoxAction and then enables Apply through the GUI callback. setChecked and setUnchecked use
 * JCheckBox.setSelected, which fires no action event, so they neither notify the plug-in nor
 * enable Apply.
 */
package com.sun.smartcard.gui.client.plugin;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class PluginCheckBox {

    private JCheckBox cb    = null;
    private JLabel    lb    = null;
    private PluginCheckBox   pcbx;
    private SmartCardPlugin pcb;
    private ScGuiCallback gcb;
    private Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);

    public PluginCheckBox(JPanel p,
                          String label,
                          SmartCardPlugin pluginCallBack,
                          ScGuiCallback callback) {
        pcbx  = this;
        pcb = pluginCallBack;
        gcb = callback;
        // For a 450-wide parent, width is 400 and the row panel is 414 wide.
        int width = (int) p.getSize().getWidth() - 50;
        JPanel tp = new JPanel();
        tp.setPreferredSize(new Dimension(width + 14, 40));
        tp.setMinimumSize(new Dimension(width + 14, 40));
        tp.setMaximumSize(new Dimension(width + 14, 40));
        tp.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.gridx = 0;
        c.gridy = 0;
        c.insets = new Insets(0, 8, 0, 0);
        // Anchors the box to the bottom-left of its 40-pixel row, with the 8-pixel left inset.
        c.anchor = GridBagConstraints.SOUTHWEST;
        cb = new JCheckBox(label);
        cb.setFont(dialogBold10);
        tp.add(cb, c);
        p.add(tp);
        cb.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pcb.checkBoxAction(pcbx);
                gcb.enableApplyButton();
            }
        });
    }

    /**
     * Reports the box's current selection, whether it was set by a click or by setChecked or
     * setUnchecked.
     */
    public boolean getState() {
        return this.cb.isSelected();
    }

    public void setChecked() {
        this.cb.setSelected(true);
    }

    public void setEnabled(boolean b) {
        cb.setEnabled(b);
    }

    public void setUnchecked() {
        this.cb.setSelected(false);
    }
}
