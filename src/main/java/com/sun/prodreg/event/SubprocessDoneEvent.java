package com.sun.prodreg.event;

import java.util.EventObject;

/**
 * An event signalling that a subprocess has finished.
 *
 * Contains the return value, command and message of the subprocess.
 */
public class SubprocessDoneEvent extends EventObject {
    private int returnValue = 0;
    private String msg = null;
    private String cmd = null;
    private Object appData = null;

    /**
     * The data is not set here but attached afterwards through setData, so getData returns null
     * until then.
     */
    public SubprocessDoneEvent(Object source,
	    int returnValue, String cmd, String msg) {
        super(source);
	this.returnValue = returnValue;
	this.msg = msg;
	this.cmd = cmd;
    }

    public String getCommand() {
	return cmd;
    }

    public Object getData() {
	return appData;
    }

    public String getMessage() {
	return msg;
    }


    /**
     * Returns the result of the command execution.
     * @return int
     */
    public int getReturnValue() {
	return returnValue;
    }

    public void setData(Object appData) {
	this.appData = appData;
    }
}
