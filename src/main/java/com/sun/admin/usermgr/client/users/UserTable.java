/*
 * Presents users in a three-column table (user name, full name, description) whose rows are String
 * arrays held in vUsers. The table is its own view: userTable is set to this, and the inner model
 * reads vUsers directly. addUser and removeUser change the Vector and then fire a data-changed
 * event so the view redraws. Lookups by index or user name go through getUserRow, with the column
 * positions fixed at 0, 1 and 2.
 */
package com.sun.admin.usermgr.client.users;

import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.usermgr.client.VUserMgr;

import java.awt.Color;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;

public class UserTable extends JTable {

	private VUserMgr theApp;
	private ResourceBundle bundle;

	private JTable userTable;
	private JScrollPane scrollPane;
	/**
	 * Live row store; changes made to it through getVUsers do not update the view, since only
	 * addUser and removeUser notify the model.
	 */
	private Vector vUsers = new Vector();
	private DataTableModel model;

	//
	// static constants
	//
	private static final int N_COLS = 3;

	class DataTableModel extends AbstractTableModel {

		public int getColumnCount() {

			return (N_COLS);
		}

		public int getRowCount() {

			return (vUsers.size());
		}

		/**
		 * Returns null for an empty store or an index past the last row or column; otherwise the
		 * cell is element col of the row array, so each row needs at least three entries.
		 */
		public Object getValueAt(int row, int col) {

			if (vUsers == null) {

				return (null);
			}

			int nrows = vUsers.size();

			if (nrows == 0) {

				return (null);
			}

			if (row >= getRowCount() || col >= getColumnCount()) {

				return (null);
			}

			String[] user = getUserRow(row);

			if (user == null) {

				return (null);
			}

			return (user[col]);
		}
	}

	public UserTable(VUserMgr app) {

		theApp = app;

		bundle = app.getResourceBundle();

		userTable = this;

		GridBagLayout internalPanel = new GridBagLayout();

		userTable.setLayout(internalPanel);

		model = new DataTableModel();

		userTable.setModel(model);

		userTable.setBackground(Color.white);

		userTable.setShowGrid(false);

		userTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

		userTable.getTableHeader().setReorderingAllowed(false);

		TableColumnModel cm = userTable.getColumnModel();

		cm.getColumn(0).setHeaderValue(
			ResourceStrings.getString(
				bundle,
				"table_user_name"));

		cm.getColumn(1).setHeaderValue(
			ResourceStrings.getString(
				bundle,
				"table_full_name"));

		cm.getColumn(2).setHeaderValue(
			ResourceStrings.getString(
				bundle,
				"table_user_desc"));

	}

	public JTable getUserTable() {

		return (userTable);
	}

	public Vector getVUsers() {

		return (vUsers);
	}

	/**
	 * Builds a column-major copy, u[column][row]: with rows {"a","A","x"} and {"b","B","y"}, u[0]
	 * is {"a","b"} and u[2] is {"x","y"}. Null, not an empty array, is returned when there are no
	 * rows.
	 */
	public Object[][] getUsers() {

		if (userTable.getRowCount() == 0) {

			return ((Object[][])null);
		}

		Object[][] u = new Object[N_COLS][userTable.getRowCount()];

		for (int i=0; i < userTable.getRowCount(); ++i) {

			String[] user = getUserRow(i);

			u[0][i] = getUserName(user);

			u[1][i] = getFullName(user);

			u[2][i] = getDescription(user);

		}

		return (u);
	}

	/**
	 * Null or empty arrays are ignored; a non-empty row is appended at the end and the whole table
	 * is told its data changed.
	 */
	public void addUser(String[] newUser) {

		if (newUser == null || newUser.length == 0) {

			return;
		}

		vUsers.addElement(newUser);

		model.fireTableDataChanged();

	}

	public void removeUser(int index) {

		if (index >= getRowCount()) {

			return;
		}

		vUsers.removeElementAt(index);

		model.fireTableDataChanged();

	}

	/**
	 * Returns null only when the store is empty; an out-of-range i is passed to Vector.elementAt,
	 * which throws.
	 */
	public String[] getUserRow(int i) {

		if (vUsers == null) {

			return (null);
		}

		int nrows = vUsers.size();

		if (nrows == 0) {

			return (null);
		}

		return ((String[])vUsers.elementAt(i));
	}

	/**
	 * Linear search by exact, case-sensitive user-name match that returns the first matching row
	 * or null; u must not be null.
	 */
	public String[] getUser(String u) {

		for (int i=0; i < getRowCount(); i++) {

			String[] row = getUserRow(i);

			String username = getUserName(row);

			if (u.equals(username)) {

				return (row);
			}
		}

		return (null);
	}

	public String getUserName(String[] user) {

		if (user == null || user.length == 0) {

			return (null);
		}

		return (user[0]);
	}

	public String getFullName(String[] user) {

		if (user == null || user.length == 0) {

			return (null);
		}

		return (user[1]);
	}

	public String getDescription(String[] user) {

		if (user == null || user.length == 0) {

			return (null);
		}

		return (user[2]);
	}

}
