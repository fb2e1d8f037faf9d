/*
 * Reports a missing log, passing the log name as the single message argument.
 */
package com.sun.wbem.solarisprovider.logsvc;

public class LogFileNotFoundException extends AdminLogException {

    public LogFileNotFoundException(String msgKey, String logName) {
	super(msgKey, logName);
    }

}
