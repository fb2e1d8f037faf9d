/*
 * Lists the given namespaces in a single-selection list with the first row preselected, and
 * records the choice when a button closes the dialog. The constructor builds the list, wires OK
 * and Cancel, then sizes, centres and shows the dialog itself.
 */
package com.sun.wbem.apps.common;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import com.sun.wbem.util.I18N;

/**
 * A modal dialog that lists the namespaces and returns the one chosen on OK
 * (null on Cancel).
 */
public class NameSpaceSelectionDialog extends AdminDialog {

    private final JList list;
    /**
     * Stays null until a button is pressed and after Cancel; OK stores the list's selection.
     */
    private Object selected;

    public NameSpaceSelectionDialog(Frame parent, Vector nameSpaces) {
        super(parent, I18N.loadString("TIP_ADMIN"), true);
        list = new JList(nameSpaces);
        list.setVisibleRowCount(10);
        list.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // An empty vector has no row 0, so nothing is selected and OK yields null.
        list.setSelectedIndex(0);

        JPanel panel = getRightPanel();
        panel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        panel.setLayout(new ColumnLayout(LAYOUT_ALIGNMENT.EXPAND));
        panel.add(new JLabel(I18N.loadString("LBL_NAMESPACE") + ":"));
        panel.add(new JScrollPane(list));

        getOKBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected = list.getSelectedValue();
                dispose();
            }
        });
        getCancelBtn().addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                selected = null;
                dispose();
            }
        });
        // This must follow adding every component, because positionWindow packs to their preferred
        // sizes before centring.
        Util.positionWindow(this, parent);
        setVisible(true);
    }

    public Object getSelectedObject() {
        return selected;
    }
}
