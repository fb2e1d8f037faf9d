/*
 * Both listens and reports. New models and console events are passed on to the combo, and the
 * combo's own selection changes go to registered listeners as scope selections. The following flag
 * marks changes that come from outside, so they are not reported back as if the user had chosen
 * them.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * "Location:" with a drop-down of the scope tree; choosing a node selects that scope.
 */
public class VLocationBar extends JPanel implements VConsoleActionListener {

	protected Vector listeners = new Vector();
	protected VConsoleProperties properties = null;
	protected VNavTreeCombo combo = new VNavTreeCombo();
	/**
	 * True only while setModel or consoleAction is updating the combo.
	 */
	protected boolean following = false;

	public VLocationBar() {
		setLayout(new BorderLayout(4, 0));
		setBorder(new EmptyBorder(2, 4, 2, 4));
		add(new JLabel(ResourceManager.getString("Location:")), BorderLayout.WEST);
		add(combo, BorderLayout.CENTER);
		combo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VScopeNode node = combo.getSelectedNode();
				// Skips echoes of outside updates and empty selections.
				if (!following && node != null) {
					notifyListeners(new VConsoleEvent(VLocationBar.this,
						"vconsole.scopeselected", node));
				}
			}
		});
	}

	public void addConsoleActionListener(VConsoleActionListener l) {
		listeners.addElement(l);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
	}

	public void setModel(VDataModel model) {
		// A new model can change the combo's selection; the flag keeps that change from being
		// reported as a choice.
		following = true;
		combo.setModel(model);
		following = false;
	}

	public void consoleAction(VConsoleEvent e) {
		// Raising the flag around the forward stops the combo's change from going back out, which
		// would send the console its own selection as a new one.
		following = true;
		combo.consoleAction(e);
		following = false;
	}

	protected void notifyListeners(VConsoleEvent e) {
		// Listeners are called in the order they were added; one added twice is called twice.
		for (int x = 0; x < listeners.size(); x++) {
			((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
		}
	}
}
