/*
 * Builds a find dialog with a Find/Close button bar, a panel for the filter's own controls, and
 * below it a sortable two-column table of the scope nodes that were found. getContentPane returns
 * that upper panel rather than the dialog's real content pane, so anything a filter adds lands
 * above the results. Find runs the current filter and passes the returned vector straight to the
 * results panel. Go To Item sends a "vconsole.scopeselected" event for the chosen row to the
 * pane's listeners. Scope selection only records the node; in this class's code, the filter is
 * always the find-mode default filter.
 */
package com.sun.management.viper.console.gui;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class VFindPane extends VOptionPane
			implements	PropertyChangeListener,
					VConsoleActionListener {

	protected	VDefaultFilter		defaultFilter;

	protected	Vector				listeners;
	protected	VFilter				filter;
	protected	Action				filterAction;

	protected	JButton				findButton;
	protected	JButton				closeButton;

	protected	JPanel				cPane;

	protected	VConsoleProperties	properties;

	protected	findResults			results;

	protected	VDataModel			dataModel;

	protected	VScopeNode			selNode;

	public VFindPane() {
		super();

		// init variables
		this.listeners = null;
		this.filter = null;
		this.filterAction = null;

		this.findButton = null;
		this.closeButton = null;

		this.cPane = null;

		this.properties = null;

		this.results = null;

		this.dataModel = null;

		this.selNode = null;

		// create action
		filterAction = new AbstractAction() {
			// The filter triggers this action to run a search through the Find button's click
			// path.
			public void actionPerformed(ActionEvent e) {
				if (findButton != null) {
					findButton.doClick();
				}
			}
			// Only Find is toggled here, since this pane has no Unfilter button.
			public void setEnabled(boolean value) {
				if (findButton != null) {
					findButton.setEnabled(value);
				}
			}
		};

		// create find button
		findButton = new JButton(ResourceManager.getString("Find"));
		findButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				VFilter filter = VFindPane.this.filter;
				VScopeNode node = VFindPane.this.selNode;
				// Because the filter is only ever assigned the default filter, this branch always
				// passes a null node.
				if (filter == defaultFilter)
					node = null;
				if (filter != null) {
					Vector v = filter.applyFilter(node);

					// The result is passed on even when it is null. A null result empties the
					// table (getRowCount returns 0) and leaves the count field showing a single
					// space.
					results.setTableData(v);
				}
			}
		});

		// create close button
		closeButton = new JButton(ResourceManager.getString("Close"));
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelAction();
			}
		});

		getButtonPane().add(findButton);
		getButtonPane().add(closeButton);

		cPane = new JPanel();

		// Uses super.getContentPane because this class overrides getContentPane to return cPane.
		super.getContentPane().setLayout(new BorderLayout());
		super.getContentPane().add(cPane,BorderLayout.NORTH);

		// The results panel must exist before setProperties or propertyChange run, since both call
		// into it without a null check.
		results = new findResults(this);

		super.getContentPane().add(results,BorderLayout.CENTER);

		// set up default filter
		defaultFilter = new VDefaultFilter();
		// Find mode on is what separates this default filter from the filter pane's.
		defaultFilter.setFindMode(true);
		defaultFilter.setOptionPane(this);
		defaultFilter.setFilterAction(filterAction);
		filter = defaultFilter;

		// update font and color
		updateFontAndColor();
	}

	public void addConsoleActionListener(VConsoleActionListener listener) {
		try {
			if (listeners == null) {
				listeners = new Vector();
			}
			listeners.addElement(listener);

			defaultFilter.addConsoleActionListener(listener);
		} catch (Exception e) {
		}
	}

	/**
	 * Unlike the filter pane, selecting a scope here never replaces the filter; it only records
	 * the node.
	 */
	public void consoleAction(VConsoleEvent e) {
		try {
			defaultFilter.consoleAction(e);

			String eventID = e.getID();

			if (eventID.equals("vconsole.scopeselected")) {
				selNode = (VScopeNode)(e.getPayload());
			}
		} catch (Exception exception) {
		}
	}

	/**
	 * Callers that add components to the content pane get cPane, the north area above the results.
	 */
	public JComponent getContentPane() {

		return cPane;
	}

	/**
	* For testing purposes.
	*/
	public static void main(String args[]) {
		ResourceManager rm = new ResourceManager();

		VFrame f = new VFrame();
		VFindPane fp = new VFindPane();
		fp.setContainer(f);
		fp.showCenter(null);
	}

	protected void notifyListeners(VConsoleEvent vce) {
		if (listeners != null) {
			for (int x = 0; x < listeners.size(); x++) {
				((VConsoleActionListener)(listeners.elementAt(x))).consoleAction(vce);
			}
		}
	}

	/**
	 * Label and body keys are included because the results panel uses label fonts for its headings
	 * and a body font for the count field.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String eventID = pce.getPropertyName();

		if (eventID.equals("vconsole.menufont") ||
			eventID.equals("vconsole.menucolor") ||
			eventID.equals("vconsole.labelfont") ||
			eventID.equals("vconsole.labelcolor") ||
			eventID.equals("vconsole.bodyfont") ||
			eventID.equals("vconsole.bodycolor")) {

			updateFontAndColor();
			results.updateFontAndColor();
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
	 * The properties reach the current filter and, through the results panel, its renderer,
	 * keyboard listener and sorter.
	 */
	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;

		filter.setProperties(properties);
		results.setProperties(properties);

		if (properties != null)
			properties.addPropertyChangeListener(this);
	}

	protected void updateFontAndColor() {

		findButton.setFont(ResourceManager.menuFont);
		findButton.setForeground(ResourceManager.menuColor);

		closeButton.setFont(ResourceManager.menuFont);
		closeButton.setForeground(ResourceManager.menuColor);
	}

	// inner class
	static class findResults
		extends	JPanel {

		/**
		 * Outer pane whose listeners receive Go To Item events. The reference is held explicitly
		 * because this nested class is static.
		 */
		final VFindPane findPane;
		protected	JTable				table;

		protected	JTextField			itemField;
		/**
		 * The caller's vector is stored by reference, and the table model reads rows from it by
		 * model index.
		 */
		protected	Vector				tableData;

		protected	String				name;
		protected	String				desc;

		protected	JLabel				jl2;
		protected	JLabel				jl1;

		protected	JButton				gotoButton;

		protected	TableModel			tableModel;
		protected	VStyledTableCellRenderer	renderer;
		protected	VTableListener		tableListener;
		protected	VTableSorter		sorter;

		public findResults(final VFindPane findPane) {
			super();

			this.findPane = findPane;
			table = null;

			itemField = null;
			tableData = null;

			name = null;
			desc = null;

			jl2 = null;
			jl1 = null;

			gotoButton = null;

			tableModel = null;
			renderer = null;
			tableListener = null;
			sorter = null;

			setLayout(new BorderLayout());
			setBorder(new EmptyBorder(0, 12, 0, 10));

			// The leading space is part of the column header text.
			name = new StringBuffer(" ")
						.append(ResourceManager.
							getString("Name"))
						.toString();
			desc = new StringBuffer(" ")
						.append(ResourceManager.
							getString("Description"))
						.toString();

			JPanel p1 = new JPanel();
			p1.setLayout(new FlowLayout(FlowLayout.LEFT));

			jl2 = new JLabel(ResourceManager.getString("Find Results"));
			p1.add(jl2);

			JPanel p10 = new JPanel();
			p10.setLayout(new BorderLayout());
			p10.add(new horizontalBar(findPane), BorderLayout.NORTH);
			p10.add(p1, BorderLayout.SOUTH);

			add(p10,BorderLayout.NORTH);

			// create a TableModel for the JTable
			tableModel = new AbstractTableModel() {
				public int getColumnCount() { return 2; }
				public String getColumnName(int col) {
					if (col == 0)
						return name;
					else
						return desc;
				}
				public int getRowCount() {
					if (tableData == null) {

						return 0;
					} else {

						return tableData.size();
					}
				}
				// Column 0 returns a JLabel holding the node's text and small icon, with toString
				// overridden to return the text; column 1 returns the description. Any exception,
				// such as an out-of-range row or an element that is not a node, yields null.
				public Object getValueAt(int row, int col) {
					try {
						VScopeNode node = (VScopeNode)tableData.elementAt(row);
						if (col == 0) {
							return new JLabel(node.getText(), node.getSmallIcon(), JLabel.LEFT) {
								public String toString() { return getText(); }
							};
						} else {
							return node.getDescription();
						}
					} catch (Exception e) { }
					return null;
				}
				public boolean isCellEditable(int row, int col) { return false; }
				public void setValueAt(Object value, int row, int col) { }
			};

			// TableCellRenderer to display icon and text
			DefaultTableCellRenderer r = new DefaultTableCellRenderer() {
				protected void setValue(Object value) {
					if (value instanceof JLabel) {
						JLabel l = (JLabel)value;
						setText(l.getText());
						setIcon(l.getIcon());
					}
				}
			};

			// The table views the sorter, not the model, so view row numbers can differ from
			// tableData positions.
			sorter = new VTableSorter(tableModel);
			sorter.setIgnoreIconStyle(true);

			table = new JTable(sorter) {
				 // Go To Item is enabled only while a row is selected. A selection event that
				 // arrives before gotoButton is created throws, and the catch discards it.
				 public void valueChanged(ListSelectionEvent e) {
					super.valueChanged(e);
					int row = getSelectedRow();
					try {
						if (row == -1) {

							gotoButton.setEnabled(false);
						} else {

							gotoButton.setEnabled(true);
						}
					} catch (Exception exception) {
					}
				}
			};
			table.setFont(ResourceManager.bodyFont);
			table.setForeground(ResourceManager.bodyColor);
			table.setRowHeight(20);
			table.setBackground(Color.white);
			table.setShowGrid(false);
			// Single selection lets Go To Item act on exactly one row.
			table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			table.setColumnSelectionAllowed(false);

			tableListener = new VTableListener(table);
			tableListener.setIgnoreIconStyle(true);
			tableListener.installKeyboardActions(table);

			TableColumnModel tcm = table.getColumnModel();

			TableColumn t1 = tcm.getColumn(0);
			t1.setPreferredWidth(100);
			// One renderer instance serves both columns.
			renderer = new VStyledTableCellRenderer();
			renderer.setIgnoreIconStyle(true);
			t1.setCellRenderer(renderer);

			// One left-aligned header renderer serves both columns.
			VStyledTableHeaderRenderer headerRenderer = new VStyledTableHeaderRenderer();
			headerRenderer.setHorizontalAlignment(SwingConstants.LEFT);
			t1.setHeaderRenderer(headerRenderer);

			try {
				DefaultTableCellRenderer hr = (DefaultTableCellRenderer)(t1.getHeaderRenderer());
				hr.setHorizontalAlignment(SwingConstants.LEFT);
			} catch (Exception e) { }


			t1 = tcm.getColumn(1);
			t1.setPreferredWidth(200);
			t1.setHeaderRenderer(headerRenderer);
			t1.setCellRenderer(renderer);

			try {
				DefaultTableCellRenderer hr = (DefaultTableCellRenderer)(t1.getHeaderRenderer());
				hr.setHorizontalAlignment(SwingConstants.LEFT);
			} catch (Exception e) { }

			table.getTableHeader().setReorderingAllowed(false);
			sorter.addMouseListenerToHeaderInTable(table);

			JScrollPane sp = new JScrollPane(table);

			// Fills the corner above the vertical scrollbar with a plain panel.
			sp.setCorner(JScrollPane.UPPER_RIGHT_CORNER, new JPanel());

			JPanel tp = new JPanel();
			tp.setBackground(Color.white);
			tp.setLayout(new BorderLayout());
			tp.add(sp, BorderLayout.CENTER);

			add(tp,BorderLayout.CENTER);

			JPanel p2 = new JPanel();
			p2.setBorder(new EmptyBorder(8, 0, 0, 0));
			p2.setLayout(new BoxLayout(p2, BoxLayout.X_AXIS));

			gotoButton = new JButton(ResourceManager.getString("Go To Item"));
			gotoButton.setMargin(new Insets(0,3,0,3));
			gotoButton.setEnabled(false);
			gotoButton.addActionListener(new ActionListener() {

				public void actionPerformed(ActionEvent e) {

					try {
						JTable t = table;
						int selRow = t.getSelectedRow();
						if (selRow != -1) {
							// sorter.indexes serves as the view-to-model row map. For example, if
							// view row 0 has indexes[0] == 3, tableData element 3 is sent.
							VScopeNode node = (VScopeNode)tableData.elementAt(sorter.indexes[selRow]);

							// The event's source is this anonymous listener, not the find pane.
							VConsoleEvent vce = new VConsoleEvent(
									this,
									"vconsole.scopeselected",
									node);

							findPane.notifyListeners(vce);
						}
					} catch (Exception exception) { }
				}
			});
			JPanel p4 = new JPanel();
			p4.setLayout(new BorderLayout());
			p4.add(gotoButton, BorderLayout.WEST);

			p2.add(p4);

			p2.add(Box.createHorizontalGlue());

			jl1 = new JLabel(ResourceManager.getString("Total Items:"));

			p2.add(jl1);

			// Four columns wide and read-only, so it only displays the count.
			itemField = new JTextField(4);
			itemField.setHorizontalAlignment(SwingConstants.RIGHT);
			itemField.setEditable(false);

			// Capping the maximum size at the preferred size keeps BoxLayout from stretching the
			// count field into the space the glue should take.
			JPanel p3 = new JPanel() {
				public Dimension getMaximumSize() {
					return getPreferredSize();
				}
			};
			p3.setLayout(new BorderLayout());
			p3.add(itemField, BorderLayout.EAST);

			p2.add(Box.createHorizontalStrut(5));
			p2.add(p3);

			add(p2, BorderLayout.SOUTH);

			updateFontAndColor();

			validate();
			repaint();
		}

		public void setProperties(VConsoleProperties properties) {

			renderer.setProperties(properties);
			tableListener.setProperties(properties);
			sorter.setProperties(properties);
		}

		/**
		 * The selection is cleared before the model change is fired, so no stale row stays
		 * selected. The count field then shows " N" for N rows, or " " for a null vector.
		 */
		public void setTableData(Vector tableData) {

			this.tableData = tableData;
			if (table != null) {

				// clear the selection
				table.clearSelection();

				// update the model
				try {

					((AbstractTableModel)tableModel).fireTableDataChanged();
				} catch (Exception e) { }
			}

			itemField.setText(" ");

			if (tableData != null)

				itemField.setText(new StringBuffer(" ").append(tableData.size())
										.toString());

			// disable the go to button
			gotoButton.setEnabled(false);
		}

		public void updateFontAndColor() {

			jl1.setFont(ResourceManager.labelFont);
			jl1.setForeground(ResourceManager.labelColor);

			jl2.setFont(ResourceManager.labelFont);
			jl2.setForeground(ResourceManager.labelColor);

			gotoButton.setFont(ResourceManager.menuFont);
			gotoButton.setForeground(ResourceManager.menuColor);

			itemField.setFont(ResourceManager.bodyFont);
			itemField.setForeground(ResourceManager.bodyColor);
		}
	}

	/**
	 * A separator strip whose height is fixed at 6 pixels at the minimum, preferred and maximum
	 * sizes, placed above the "Find Results" heading.
	 */
	static class horizontalBar extends JPanel {

		private final VFindPane findPane;

		horizontalBar(VFindPane findPane) {
			super();

			this.findPane = findPane;
		}

		public Dimension getMaximumSize() {

			return new Dimension(super.getMaximumSize().width,6);
		}

		public Dimension getMinimumSize() {

			return new Dimension(super.getMinimumSize().width,6);
		}

		public Dimension getPreferredSize() {

			// The preferred height is the fixed 6 pixels, and the preferred width is the widest
			// allowed.
			return getMaximumSize();
		}

		public void paint(Graphics g) {

			g.setColor(Color.lightGray);
			// Draws a raised 4-pixel band starting 2 pixels down, across the full current width.
			g.fill3DRect(0,2,this.getSize().width,4,true);
		}
	}
}
