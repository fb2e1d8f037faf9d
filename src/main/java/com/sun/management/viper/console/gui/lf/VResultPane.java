/*
 * Shows in one scroll pane either the selected scope's own result component or a VTable built over
 * the data model. It chooses again on each scope selection, or on an update of the shown scope.
 * Table events go out to this pane's listeners, and consoleAction hands each console event to the
 * table before deciding what to show.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VTable;
import com.sun.management.viper.console.gui.VTableListener;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * The result pane: the selected scope's own result pane when it has one, else the table of its
 * nodes. A selection in the table is passed on as "vconsole.scopechildselected" and, for the
 * information pane, as "vconsole.sechelpselection".
 */
public class VResultPane extends JPanel implements VConsoleActionListener {

	protected Vector listeners = new Vector();
	protected VConsoleProperties properties = null;
	protected VTable table = null;
	protected JScrollPane scroller = new JScrollPane();
	protected VScopeNode shown = null;

	public VResultPane() {
		setLayout(new BorderLayout());
		scroller.getViewport().setBackground(Color.white);
		add(scroller, BorderLayout.CENTER);
	}

	public void addConsoleActionListener(VConsoleActionListener l) {
		listeners.addElement(l);
	}

	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
	}

	public void setModel(VDataModel model) {
		// Dropping the old table first means a null model shows an empty view.
		table = null;
		if (model != null) {
			table = new VTable();
			if (properties != null) {
				table.setProperties(properties);
			}
			table.setModel(model);
			// The listener registers itself on the table in its constructor; properties may still
			// be null here.
			new VTableListener(table).setProperties(properties);
			table.addConsoleActionListener(new VConsoleActionListener() {
				public void consoleAction(VConsoleEvent e) {
					notifyListeners(e);
					// A child selection goes out twice: first as it came, then as a help selection
					// with the same payload.
					if (e.getID().equals("vconsole.scopechildselected")) {
						notifyListeners(new VConsoleEvent(VResultPane.this,
							"vconsole.sechelpselection", e.getPayload()));
					}
				}
			});
		}
		showView(table);
	}

	/** Lays the current view out anew, after the panes around it changed. */
	public void initView() {
		if (table != null) {
			table.initHeader();
		}
		validate();
		repaint();
	}

	protected void showView(Component c) {
		scroller.setViewportView(c);
		// A column header appears only while the table itself is shown in the "details" icon
		// style; a scope's own pane never gets one.
		if (table != null && c == table && VConsoleProperties.DETAILS.equals(
				(properties == null) ? null : properties.getProperty(VConsoleProperties.ICONSTYLE))) {
			scroller.setColumnHeaderView(table.getTableHeader());
		} else {
			scroller.setColumnHeaderView(null);
		}
		validate();
		repaint();
	}

	public void consoleAction(VConsoleEvent e) {
		if (table != null) {
			table.consoleAction(e);
		}
		String id = e.getID();
		// A selection always switches views; an update does so only for the tree's selected node
		// or the scope already shown, and only once a table exists.
		if (e.getPayload() instanceof VScopeNode && (id.equals("vconsole.scopeselected")
				|| (id.equals("vconsole.updatescope") && table != null
					&& (e.getPayload() == table.getSelectedNavigationNode() || e.getPayload() == shown)))) {
			// the scope shown, whose update may take its own result pane down
			shown = (VScopeNode)e.getPayload();
			Component own = shown.getResultPane();
			// A scope without its own pane falls back to the table, which is null when no model is
			// set.
			showView((own != null) ? own : table);
		}
	}

	protected void notifyListeners(VConsoleEvent e) {
		for (int x = 0; x < listeners.size(); x++) {
			((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
		}
	}
}
