/*
 * Wraps a VTree over the console's data model in a scroll pane and relays events both ways. What
 * the tree sends goes to every listener added here, in order of adding; console events passed to
 * consoleAction go to the tree.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.gui.VTree;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The navigation pane: the scope tree of the console's data model. The tree's events go to this
 * pane's listeners and the console's events go to the tree.
 */
public class VScopePane extends JPanel implements VConsoleActionListener {

	protected Vector listeners = new Vector();
	protected VConsoleProperties properties = null;
	protected VTree tree = null;
	protected JScrollPane scroller = new JScrollPane();

	public VScopePane() {
		setLayout(new BorderLayout());
		scroller.getViewport().setBackground(Color.white);
		add(scroller, BorderLayout.CENTER);
	}

	public void addConsoleActionListener(VConsoleActionListener l) {
		listeners.addElement(l);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
		// Properties set before a model is given are kept and handed to the tree when setModel
		// builds it.
		if (tree != null) {
			tree.setProperties(properties);
		}
	}

	public void setModel(VDataModel model) {
		if (model == null) {
			// A null model clears the view and drops the tree, so later console events go nowhere.
			tree = null;
			scroller.setViewportView(null);
			return;
		}
		// Each call builds a new tree for the given model.
		tree = new VTree(model);
		tree.setProperties(properties);
		tree.addConsoleActionListener(new VConsoleActionListener() {
			public void consoleAction(VConsoleEvent e) {
				for (int x = 0; x < listeners.size(); x++) {
					((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
				}
			}
		});
		scroller.setViewportView(tree);
		validate();
	}

	public void consoleAction(VConsoleEvent e) {
		if (tree != null) {
			tree.consoleAction(e);
		}
	}
}
