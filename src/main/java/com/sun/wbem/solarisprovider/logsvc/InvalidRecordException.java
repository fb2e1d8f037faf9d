package com.sun.wbem.solarisprovider.logsvc;

/**
 * Defined Constructors
 *
 * InvalidRecordException(String msg_key)
 *
 * Where InvalidRecordExceptions are thrown:
 *
 * DataStore: writeRecord, readNumRecordsAsStr,
 *            readSpecificRecordAsStr
 */
public class InvalidRecordException extends AdminLogException {

    String message;

    /**
     * Carries only a message key, such as EXLOG_OFF, EXLOG_NUL or EXLOG_HSH.
     */
    public InvalidRecordException(String msgKey) {
	super(msgKey);
    }
}
