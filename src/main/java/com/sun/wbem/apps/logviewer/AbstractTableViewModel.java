/*
 * Table model base; subclasses must also supply each cell's date value.
 */
package com.sun.wbem.apps.logviewer;

import javax.swing.table.AbstractTableModel;

public abstract class AbstractTableViewModel extends AbstractTableModel {

	public abstract Object getDateValueAt(int rowIndex, int columnIndex) throws Exception;
	
}
