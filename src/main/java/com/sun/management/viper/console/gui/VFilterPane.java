/*
 * Builds a dialog pane with Unfilter, Filter, Clear and Close buttons that drives whichever
 * VFilter is current: the pane's own default filter, or the filter control supplied by the scope
 * node most recently selected. consoleAction forwards every console event to the default filter
 * and, on "vconsole.scopeselected", records the node and swaps in and wires up the matching
 * filter. Filter applies the current filter and sends a "vconsole.filter" event with the result to
 * the registered listeners. Unfilter sends the same event with a null payload and turns filtering
 * off.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;

public class VFilterPane extends VOptionPane
			implements	PropertyChangeListener,
					VConsoleActionListener {

	protected	VDefaultFilter		defaultFilter;

	protected	Vector			listeners;
	protected	VFilter			filter;
	protected	Action			filterAction;

	protected	JButton			unfilterButton;
	protected	JButton			filterButton;
	protected	JButton			clearButton;
	protected	JButton			closeButton;

	protected	VConsoleProperties	properties;
	protected	VDataModel		dataModel;

	protected	VScopeNode		selNode;

	public VFilterPane() {
		super();

		// init variables
		this.defaultFilter = null;

		this.listeners = null;
		this.filter = null;
		this.filterAction = null;

		this.unfilterButton = null;
		this.filterButton = null;
		this.clearButton = null;
		this.closeButton = null;

		this.properties = null;
		this.dataModel = null;

		this.selNode = null;

		// create action
		filterAction = new AbstractAction() {
			// Each filter receives this action through setFilterAction; triggering it clicks the
			// Filter button, so a filter-initiated run takes the same path as a user click.
			public void actionPerformed(ActionEvent e) {
				if (filterButton != null) {
					filterButton.doClick();
				}
			}
			// Enabling the action enables Filter and disables Unfilter, and disabling does the
			// reverse. Because super.setEnabled is never called, the action's own enabled property
			// does not change.
			public void setEnabled(boolean value) {
				if (filterButton != null) {
					filterButton.setEnabled(value);
				}
				if (unfilterButton != null) {
					unfilterButton.setEnabled(!value);
				}
			}
		};

		// set up default filter
		defaultFilter = new VDefaultFilter();
		// Filter mode (find mode off) is what separates this pane's default filter from the one in
		// the find pane.
		defaultFilter.setFindMode(false);
		defaultFilter.setOptionPane(this);
		defaultFilter.setFilterAction(filterAction);

		// The default filter stays current until a selected scope node supplies its own filter
		// control.
		filter = defaultFilter;

		// create unfilter button
		unfilterButton = new JButton(ResourceManager.getString("Unfilter"));
		unfilterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// fire event
				VConsoleEvent vce = new VConsoleEvent(
						VFilterPane.this,
						"vconsole.filter",
						null
						);
				notifyListeners(vce);

				// disable filter
				filter.setFilterEnabled(false);
				unfilterButton.setEnabled(false);
			}
		});
		// Unfilter starts disabled and is enabled only after a filter run that the condition below
		// accepts.
		unfilterButton.setEnabled(false);

		// create filter button
		filterButton = new JButton(ResourceManager.getString("Filter"));
		filterButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFilter filter = VFilterPane.this.filter;
				VScopeNode node = VFilterPane.this.selNode;
				// The default filter is always applied with a null node, while a node-supplied
				// filter receives the selected node. For example, if node X supplies filter F, the
				// call is F.applyFilter(X).
				if (filter == defaultFilter)
					node = null;
				if (filter != null) {
					Vector v = filter.applyFilter(node);
					// A tool's own filter control answers null and filters in setFilterEnabled; for
					// the default filter a null result means nothing was applied.
					if (v != null || filter != defaultFilter) {
						// enable filter
						filter.setFilterEnabled(true);

						// fire event
						VConsoleEvent vce = new VConsoleEvent(
								VFilterPane.this,
								"vconsole.filter",
								v
							);
						notifyListeners(vce);

						// Unfilter becomes clickable only here, after listeners have already
						// received the filtered result.
						unfilterButton.setEnabled(true);
					}
				}
			}
		});

		// create clear button
		clearButton = new JButton(ResourceManager.getString("Clear"));
		clearButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (filter != null)
					filter.clearFilter();
			}
		});

		// create close button
		closeButton = new JButton(ResourceManager.getString("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});

		getButtonPane().add(unfilterButton);
		getButtonPane().add(filterButton);
		getButtonPane().add(clearButton);
		getButtonPane().add(closeButton);

		// update font and color
		updateFontAndColor();
	}

	/**
	 * Listeners are kept in registration order. Duplicates are not checked, so a listener added
	 * twice is notified twice. Any exception is discarded.
	 */
	public void addConsoleActionListener(VConsoleActionListener listener) {
		try {
			if (listeners == null) {
				listeners = new Vector();
			}
			// The listener is stored here for this pane's events and is also given to the
			// default filter.
			listeners.addElement(listener);

			defaultFilter.addConsoleActionListener(listener);
		} catch (Exception e) {
		}
	}

	/**
	 * The default filter sees every event, even while a node's own filter is current. If the
	 * payload is not a VScopeNode, the cast throws, the catch discards the exception, and selNode
	 * and the current filter keep their previous values.
	 */
	public void consoleAction(VConsoleEvent e) {
		try {
			defaultFilter.consoleAction(e);

			String eventID = e.getID();

			if (eventID.equals("vconsole.scopeselected")) {
				selNode = (VScopeNode)(e.getPayload());

				VFilter filter;
				filter = selNode.getFilterControl();
				if (filter != null) {
					this.filter = filter;
				} else {
					this.filter = defaultFilter;
				}
				filter = this.filter;

				// A newly chosen filter gets the same wiring the default filter received in the
				// constructor, plus the stored properties, which may still be null if
				// setProperties has not been called.
				filter.setFindMode(false);
				filter.setOptionPane(this);
				filter.setFilterAction(filterAction);
				filter.setProperties(properties);

			}
		} catch (Exception exception) {
		}
	}

	/**
	* For testing purposes.
	*/
	public static void main(String args[]) {
		ResourceManager rm = new ResourceManager();

		VFrame f = new VFrame();
		VFilterPane fp = new VFilterPane();

		fp.setContainer(f);
		fp.showCenter(null);
	}

	/**
	 * Delivery is synchronous and follows registration order.
	 */
	protected void notifyListeners(VConsoleEvent vce) {
		if (listeners != null) {
			for (int x = 0; x < listeners.size(); x++) {
				((VConsoleActionListener)(listeners.elementAt(x))).consoleAction(vce);
			}
		}
	}

	/**
	 * Only the menu font and color keys matter, because all four buttons use them. The new values
	 * are read from ResourceManager's static fields, not from the event.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String eventID = pce.getPropertyName();

		if (eventID.equals("vconsole.menufont") ||
		    eventID.equals("vconsole.menucolor")) {

			updateFontAndColor();
		}
	}

	public void setModel(VDataModel dataModel) {
		try {
			this.dataModel = dataModel;
			defaultFilter.setModel(dataModel);
		} catch (Exception e) {
		}
	}

	/**
	 * The properties are stored so that later scope selections can pass them to node-supplied
	 * filters. The default filter receives them immediately.
	 */
	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;

		defaultFilter.setProperties(properties);

		if (properties != null)
			properties.addPropertyChangeListener(this);
	}

	protected void updateFontAndColor() {
		unfilterButton.setFont(ResourceManager.menuFont);
		unfilterButton.setForeground(ResourceManager.menuColor);

		filterButton.setFont(ResourceManager.menuFont);
		filterButton.setForeground(ResourceManager.menuColor);

		clearButton.setFont(ResourceManager.menuFont);
		clearButton.setForeground(ResourceManager.menuColor);

		closeButton.setFont(ResourceManager.menuFont);
		closeButton.setForeground(ResourceManager.menuColor);
	}
}
