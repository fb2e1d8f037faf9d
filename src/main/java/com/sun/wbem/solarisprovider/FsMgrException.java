package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMException;

/**
 * The exception that is used to make a CIMException for a
 * file system management error.
 *
 */

public class FsMgrException extends CIMException {


    /**
     * Takes up to three String message arguments, passed to CIMException in the same order.
     */
    public FsMgrException(String msg) {
	super(msg);	
    }

    public FsMgrException(String msg, String exStr) {
	super(msg, exStr);	
    }

    public FsMgrException(String msg, String exStr1, String exStr2) {
	super(msg, exStr1, exStr2);	
    }

    public FsMgrException(String msg, String exStr1, String exStr2, String exStr3) {
	super(msg, exStr1, exStr2, exStr3);	
    }
}
