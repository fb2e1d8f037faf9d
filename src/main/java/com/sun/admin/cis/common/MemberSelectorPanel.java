package com.sun.admin.cis.common;

import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.event.FocusListener;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Picks members out of the available items: two lists, "available" and
 * "members", with Add and Remove buttons that move the selected entries
 * between them.
 */
public class MemberSelectorPanel extends JPanel {

    private final DefaultListModel available = new DefaultListModel();
    private final DefaultListModel members = new DefaultListModel();
    private final JList availList = new JList(available);
    private final JList memberList = new JList(members);
    private final JLabel availLabel = new JLabel();
    private final JLabel memberLabel = new JLabel();
    private final JButton addBtn = new JButton(ResourceStrings.getString("add_button"));
    private final JButton removeBtn = new JButton(ResourceStrings.getString("remove_button"));
    private final boolean sorted;

    /**
     * @param avail the items that can be added
     * @param memberItems the items that are members now
     * @param sorted keep both lists in sorted order
     */
    public MemberSelectorPanel(Vector avail, Vector memberItems, boolean sorted) {
        this.sorted = sorted;
        JListEditor.fill(available, avail, sorted);
        JListEditor.fill(members, memberItems, sorted);
        JPanel buttons = new JPanel(new GridLayout(2, 1, 0, 6));
        buttons.add(addBtn);
        buttons.add(removeBtn);
        availLabel.setLabelFor(availList);
        memberLabel.setLabelFor(memberList);
        Constraints.constrain(this, availLabel, 0, 0, 1, 1, 0, 0, 3, 0);
        Constraints.constrain(this, memberLabel, 2, 0, 1, 1, 0, 0, 3, 0);
        Constraints.constrain(this, new JScrollPane(availList), 0, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
        Constraints.constrain(this, buttons, 1, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0.0, 0.0, 0, 6, 0, 6);
        Constraints.constrain(this, new JScrollPane(memberList), 2, 1, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
        addBtn.addActionListener(e -> move(availList, available, members));
        removeBtn.addActionListener(e -> move(memberList, members, available));
    }

    private void move(JList from, DefaultListModel src, DefaultListModel dst) {
        Vector moved = new Vector(from.getSelectedValuesList());
        Vector rest = JListEditor.items(dst);
        rest.addAll(moved);
        JListEditor.fill(dst, rest, sorted);
        for (int i = 0; i < moved.size(); i++) {
            src.removeElement(moved.elementAt(i));
        }
    }

    /** Labels the two lists and the two buttons. */
    public void setLabels(ActionString availText, ActionString memberText,
            ActionString addText, ActionString removeText) {
        availLabel.setText(availText.getString());
        availLabel.setDisplayedMnemonic(availText.getMnemonic());
        memberLabel.setText(memberText.getString());
        memberLabel.setDisplayedMnemonic(memberText.getMnemonic());
        addBtn.setText(addText.getString());
        addBtn.setMnemonic(addText.getMnemonic());
        removeBtn.setText(removeText.getString());
        removeBtn.setMnemonic(removeText.getMnemonic());
    }

    /** @return the members */
    public Vector getOutItems() {
        return JListEditor.items(members);
    }

    /**
     * Gives the available list, the member list, Add and Remove their focus
     * listeners (null for none). The panel has no parts for the last two.
     */
    public void setFocusListeners(FocusListener availL, FocusListener memberL,
            FocusListener addL, FocusListener removeL, FocusListener fifth,
            FocusListener sixth) {
        JListEditor.listen(availList, availL);
        JListEditor.listen(memberList, memberL);
        JListEditor.listen(addBtn, addL);
        JListEditor.listen(removeBtn, removeL);
    }
}
