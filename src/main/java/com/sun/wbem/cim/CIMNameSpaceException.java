package com.sun.wbem.cim;

/**
 * An exception thrown when a CIM namespace is in error.
 */
public class CIMNameSpaceException extends CIMException {

    /**
     * Each constructor passes its error id and up to three arguments, or an argument array,
     * unchanged to CIMException.
     */
    public CIMNameSpaceException() {
        super();
    }

    public CIMNameSpaceException(String message) {
        super(message);
    }

    public CIMNameSpaceException(String message, Object arg1) {
        super(message, arg1);
    }

    public CIMNameSpaceException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
    }

    public CIMNameSpaceException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
    }

    public CIMNameSpaceException(String message, Object args[]) {
        super(message, args);
    }
}
