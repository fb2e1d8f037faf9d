package com.sun.admin.logviewer.common;

/**
 * This interface allows filter managers to define which types of filters
 * to retrieve and sort data with.  A filter type allows the veto of data,
 * sets a sort direction, and creates a CIMql select string.
 */
public interface Filterable {
	/**
	 * Returning false drops the record, and true keeps it.
	 */
	public boolean checkConstraints(LogRecord record);
	public String  createQueryString();
	public int    getSortDirection();
}
