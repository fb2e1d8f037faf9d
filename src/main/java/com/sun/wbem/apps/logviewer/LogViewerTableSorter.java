/*
 * Orders table rows by date when the model returns dates for a column, and otherwise falls back to
 * the inherited comparison.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.apps.common.sort.TableSorter;

import java.util.Date;

import javax.swing.table.TableModel;

public class LogViewerTableSorter extends TableSorter
{
  public LogViewerTableSorter()
  {
  }

  public LogViewerTableSorter(TableModel model)
  {
    super(model);
  }

  public int compareRowsByColumn(int row1, int row2, int column1)
  {
    Object o1 = null;
    Object o2 = null;
    // The model must be an AbstractTableViewModel; this cast sits outside the try, so a failed
    // cast is not caught.
    AbstractTableViewModel model = (AbstractTableViewModel)getModel();
    try {
      o1 = model.getDateValueAt(row1, column1);
      o2 = model.getDateValueAt(row2, column1);
      // Missing dates sort first: a null against any date returns -1, and two nulls compare equal.
      if ((o1 == null) && (o2 == null))
        return 0;
      if (o1 == null)
        return -1;
      if (o2 == null) {
        return 1;
      }
      Date time1 = (Date)o1;
      Date time2 = (Date)o2;
      if (time1.after(time2))
        return 1;
      if (time1.equals(time2)) {
        return 0;
      }
      return -1;
    }
    catch (Exception e)
    {
      // Not a date column: use the default comparison below.
    }

    return super.compareRowsByColumn(row1, row2, column1);
  }
}
