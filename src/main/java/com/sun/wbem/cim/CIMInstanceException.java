/*
 * Signals a semantic problem with a CIM instance. Every constructor hands its message, plus up to
 * three separate arguments or one array of any length, unchanged to the matching
 * CIMSemanticException constructor.
 */
package com.sun.wbem.cim;

/**
 * <p>An exception thrown when a semantic exception is detected.</p>
 */
public class CIMInstanceException extends CIMSemanticException {
    
    public CIMInstanceException() {
        super();
    }
    
    public CIMInstanceException(String message) {
        super(message);
    }
    
    public CIMInstanceException(String message, Object arg1) {
        super(message, arg1);
    }
    
    public CIMInstanceException(String message, Object arg1, Object arg2) {
        super(message, arg1, arg2);
    }
    
    public CIMInstanceException(String message, Object arg1, Object arg2,
    Object arg3) {
        super(message, arg1, arg2, arg3);
    }
    
    public CIMInstanceException(String message, Object args[]) {
        super(message, args);
    }
    
}
