/*
 * Keeps two Vectors and shows each one in its JList. Every move edits the Vectors in place and
 * then reloads both lists from them through show. The Vectors passed to the constructor or the
 * setters are stored as given, not copied, so a caller holding them sees each move. The buttons
 * and double clicks both end in move, with the direction fixed by moveInToOut or moveOutToIn.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.util.VActionString;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Two lists side by side, the "in" items on the left and the "out" items on the right, with
 * buttons between them that move the selected items across. A double click on an item moves it
 * too, unless turned off.
 */
public class VMemberSelectorPanel extends JPanel {

	protected Vector inItems;
	protected Vector outItems;
	protected JList inList = new JList();
	protected JList outList = new JList();
	protected JLabel inLabel = new JLabel();
	protected JLabel outLabel = new JLabel();
	protected JButton moveRightButton = new JButton(">");
	protected JButton moveLeftButton = new JButton("<");
	/**
	 * When set, each reload of a non-empty list selects its first item, so a button can act
	 * without a click first.
	 */
	protected boolean selectFirst;
	protected boolean doubleClickEnabled = true;

	protected ActionListener moveRightButtonActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			moveInToOut();
		}
	};
	protected ActionListener moveLeftButtonActionListener = new ActionListener() {
		public void actionPerformed(ActionEvent e) {
			moveOutToIn();
		}
	};

	public VMemberSelectorPanel(Vector in, Vector out, boolean selectFirst) {
		this.selectFirst = selectFirst;
		setLayout(new BorderLayout());
		// Three equal columns with an 8-pixel gap; the button column is inserted between the two
		// lists further down.
		JPanel lists = new JPanel(new GridLayout(1, 3, 8, 0));
		lists.add(column(inLabel, inList));
		lists.add(column(outLabel, outList));
		JPanel buttons = new JPanel();
		buttons.setLayout(new BoxLayout(buttons, BoxLayout.Y_AXIS));
		buttons.add(moveRightButton);
		buttons.add(moveLeftButton);
		JPanel middle = new JPanel(new GridBagLayout());
		middle.add(buttons);
		add(lists, BorderLayout.CENTER);
		// Index 1 puts the buttons between the in and out columns, giving in, buttons, out from
		// left to right.
		lists.add(middle, 1);
		moveRightButton.addActionListener(moveRightButtonActionListener);
		moveLeftButton.addActionListener(moveLeftButtonActionListener);
		inList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// The first click of a double click has already selected the item, so the move
				// takes that item across.
				if (doubleClickEnabled && e.getClickCount() == 2) {
					moveInToOut();
				}
			}
		});
		outList.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				if (doubleClickEnabled && e.getClickCount() == 2) {
					moveOutToIn();
				}
			}
		});
		setInItems(in);
		setOutItems(out);
	}

	protected JPanel column(JLabel label, JList list) {
		JPanel p = new JPanel(new BorderLayout());
		// Links the label to the list, so the label's mnemonic moves focus to the list.
		label.setLabelFor(list);
		p.add(label, BorderLayout.NORTH);
		p.add(new JScrollPane(list), BorderLayout.CENTER);
		return p;
	}

	/**
	 * Labels of the two lists and the two buttons; the last two labels are taken for the callers'
	 * sake and not shown.
	 */
	public void setLabels(VActionString in, VActionString out, VActionString right,
			VActionString left, VActionString allRight, VActionString allLeft) {
		// A null label leaves that text and mnemonic as they are, so callers can change only some
		// of them.
		if (in != null) {
			inLabel.setText(in.getString());
			inLabel.setDisplayedMnemonic(in.getMnemonic());
		}
		if (out != null) {
			outLabel.setText(out.getString());
			outLabel.setDisplayedMnemonic(out.getMnemonic());
		}
		if (right != null) {
			moveRightButton.setText(right.getString());
			moveRightButton.setMnemonic(right.getMnemonic());
		}
		if (left != null) {
			moveLeftButton.setText(left.getString());
			moveLeftButton.setMnemonic(left.getMnemonic());
		}
	}

	public void setDoubleClickEnabled(boolean enabled) {
		doubleClickEnabled = enabled;
	}

	public JList getInList() { return inList; }
	public JList getOutList() { return outList; }
	public JButton getMoveRightButton() { return moveRightButton; }
	public JButton getMoveLeftButton() { return moveLeftButton; }
	public Vector getInItems() { return inItems; }
	public Vector getOutItems() { return outItems; }

	public void setInItems(Vector items) {
		// Null becomes an empty Vector, so move and show never meet a null list of items.
		inItems = (items == null) ? new Vector() : items;
		show(inList, inItems);
	}

	public void setOutItems(Vector items) {
		outItems = (items == null) ? new Vector() : items;
		show(outList, outItems);
	}

	protected void show(JList list, Vector items) {
		list.setListData(items);
		if (selectFirst && items.size() > 0) {
			list.setSelectedIndex(0);
		}
	}

	protected void move(JList fromList, Vector from, JList toList, Vector to) {
		// The selected values are taken as a snapshot before the Vectors change.
		Object[] sel = fromList.getSelectedValues();
		for (int i = 0; i < sel.length; i++) {
			// removeElement drops only the first equal item, so with duplicates one copy moves per
			// selected value. For example, in = [a, b, c] with b and c selected leaves in = [a]
			// and appends b, c to out.
			from.removeElement(sel[i]);
			to.addElement(sel[i]);
		}
		// Both lists reload from the edited Vectors; with selectFirst each one reselects its first
		// item.
		show(fromList, from);
		show(toList, to);
	}

	protected void moveInToOut() {
		move(inList, inItems, outList, outItems);
	}

	protected void moveOutToIn() {
		move(outList, outItems, inList, inItems);
	}
}
