package com.sun.wbem.cim;

/**
 * An exception thrown when a CIM class is in error.
 */
public class CIMClassException extends CIMSemanticException {

    /**
     * Each constructor passes its error id and up to three arguments, or an argument array,
     * unchanged to CIMSemanticException.
     */
    public CIMClassException() {
        super();
    }

    public CIMClassException(String message) {
        super(message);
    }

    public CIMClassException(String message, Object arg1) {
        super(message, arg1);
    }

    public CIMClassException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
    }

    public CIMClassException(String message, Object arg1, Object arg2, Object arg3) {
        super(message, arg1, arg2, arg3);
    }

    public CIMClassException(String message, Object args[]) {
        super(message, args);
    }
}
