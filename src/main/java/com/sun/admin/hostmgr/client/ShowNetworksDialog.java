/*
 * A modal dialog with one radio button per row, all three in one button group, so at most one is
 * selected at a time. The show value handed in picks the starting choice and getShowValue reads
 * the current choice back as 1, 2 or 3. The Apply button is removed, and Cancel only closes the
 * dialog.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminDialog;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Which networks the tree shows: 1 those of the networks table, 2 those too that only the hosts'
 * addresses and the netmasks name, 3 none. The caller listens to the OK button.
 */
public class ShowNetworksDialog extends AdminDialog {
    private JRadioButton[] choices = new JRadioButton[3];

    public ShowNetworksDialog(VHostMgr theApp, JFrame frame, Integer show) {
        super(frame, "", true);
        ResourceBundle bundle = theApp.getResourceBundle();
        setTitle(ResourceStrings.getString(bundle, "ShowNetworksTitle"));
        JPanel panel = getRightPanel();
        panel.setLayout(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();
        String[] keys = {"ShowNetworksStatic", "ShowNetworksAll", "ShowNetworksNone"};
        for (int i = 0; i < choices.length; i++) {
            choices[i] = new JRadioButton(ResourceStrings.getString(bundle, keys[i]));
            group.add(choices[i]);
            Constraints.constrain(panel, choices[i], 0, i, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0, 5, 10, 5, 10);
        }
        // A null show counts as 1, and any value outside 1 to 3 falls back to the first choice, so
        // show 3 selects choices[2] while 0 or 7 select choices[0].
        int v = (show == null) ? 1 : show.intValue();
        choices[(v >= 1 && v <= 3) ? v - 1 : 0].setSelected(true);
        getbuttonPanel().remove(getApplyBtn());
        // Cancel only disposes the dialog and records nothing, so getShowValue would still report
        // whichever button is selected.
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        pack();
        setLocationRelativeTo(frame);
    }

    /**
     * Returns the selected index plus one. The constructor always selects a button, so the final 1
     * is reached only when no button is selected.
     */
    public int getShowValue() {
        for (int i = 0; i < choices.length; i++)
            if (choices[i].isSelected())
                return i + 1;
        return 1;
    }
}
