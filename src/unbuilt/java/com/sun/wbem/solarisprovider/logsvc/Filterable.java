package com.sun.wbem.solarisprovider.logsvc;

/**
 * Returning true from checkConstraints keeps a record, and false drops it.
 */
public interface Filterable {
	
	/**
	 * Verify that a LogRecord passed into this method meets certain criteria.
	 *
	 * @return <code>boolean</code> true if this <code>Filterable</code> object
	 * 	validates the <code>LogRecord</code> meets the criteria we've set
	 */
	boolean checkConstraints(LogRecord r);
}
