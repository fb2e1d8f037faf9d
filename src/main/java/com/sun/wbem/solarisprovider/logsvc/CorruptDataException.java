package com.sun.wbem.solarisprovider.logsvc;

/**
 * Defined Constructors
 *
 * CorruptDataException(String msg_key)
 *
 * Where CorruptDataExceptions are thrown:
 *
 * DataStore: autoCheck, checkMark, 
 *            writeRecord, readNumRecordsAsStr 
 *            readSpecificRecordAsStr
 */
public class CorruptDataException extends AdminLogException {

    /**
     * Takes only a message key; no arguments or cause are attached.
     */
    public CorruptDataException(String msgKey) {
	super(msgKey);
    }


}
