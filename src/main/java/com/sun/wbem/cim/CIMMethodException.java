package com.sun.wbem.cim;

/**
 * An exception thrown when a CIM method is in error.
 */
public class CIMMethodException extends CIMSemanticException {

    /**
     * Each constructor passes its error id and up to three arguments, or an argument array,
     * unchanged to CIMSemanticException.
     */
    public CIMMethodException() {
        super();
    }

    public CIMMethodException(String message) {
        super(message);
    }

    public CIMMethodException(String message, Object arg1) {
        super(message, arg1);
    }

    public CIMMethodException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
    }

    public CIMMethodException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
    }

    public CIMMethodException(String message, Object args[]) {
        super(message, args);
    }
}
