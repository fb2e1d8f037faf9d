package com.sun.wbem.solarisprovider.logsvc;

/**
 * DataRecord encapsulates a log Record with the log Record offset in the file.
 * The convenience methods are also provided to access the data.
 */
class DataRecord {

    /**
     * offset is the record's start position in the log file; FilterThread uses it as the record
     * id.
     */
    long offset;
    int hash;
    Object record;
    int length;
    String version;

    public DataRecord(long offset, int hash, Object record, int len, String ver) {
	this.offset = offset;
	this.hash = hash;
	this.record = record;
	this.length = len;
	this.version = ver;
    }
	
    /**
     * Parses recstr into a LogRecord first, so a CorruptDataException leaves no record built.
     */
    public DataRecord(long offset, int hash, String recstr, int len, String ver)
	throws CorruptDataException {
	Object obj = new LogRecord(recstr, ver); 

	this.offset = offset;
	this.hash = hash;
	this.record = obj;
	this.length = len;
	this.version = ver;

    }

    long getOffset() {
	return offset;
    }

    int getHash() {
	return hash;
    }

    Object getRecord() {
	return record;
    }

    int getLength() {
	return length;
    }

    //return the version string
    String getVersion() {
	return version;
    }

} // end of DataRecord
