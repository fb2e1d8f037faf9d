/*
 * Holds one record read from DataStore with its file offset, stored hash, byte length and format
 * version. The String constructor parses the text into a LogRecord, which FilterThread later casts
 * getRecord back to. It rethrows the logsvc package's CorruptDataException as this package's type,
 * so callers catch one type.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.logsvc.LogRecord;

/**
 * This class holds a single record read from a DataStore together with
 * its file offset, hash code, length and version.
 */

class DataRecord  { 

	long offset;
	int hash;
	Object record; 
	int length;
	String version;

	public DataRecord(long offset, int hash, Object record, 
	    int length, String version) 
	{
	    this.offset = offset;
	    this.hash = hash;
	    this.record = record;
	    this.length = length;
	    this.version = version;
	}

	public DataRecord(long offset, int hash, String record, 
	    int length, String version) throws CorruptDataException {
	    LogRecord log_record;
	    try {
		log_record = new LogRecord(record, version);
	    } catch (com.sun.wbem.solarisprovider.logsvc.CorruptDataException e) {
		// Only the message key carries over; the original exception is not attached as a cause.
		throw new CorruptDataException(e.getMessage());
	    }
	    this.offset = offset;
	    this.hash = hash;
	    this.record = log_record;
	    this.length = length;
	    this.version = version;
	}

	int getHash() {
	   return hash; 
	}

	int getLength() {
	   return length; 
	}

	long getOffset() {
	   return offset; 
	}

	Object getRecord() {
	   return record; 
	}

	String getVersion() {
	   return version;
	}
}
