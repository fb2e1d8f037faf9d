/*
 * Descriptor-parsing exception whose messages are keys resolved through this package's resource
 * bundle. Constructors either pass an explicit parameter array to the superclass or take one to
 * three objects. Those objects are appended with addArg in order, so they fill the message
 * parameters by position. The variants that take originalException also keep the cause.
 */
package com.sun.management.viperimpl.xml;

import com.sun.management.viper.VException;

/** Exception generated during parsing of descriptor(s). */

public class ParseException extends VException {

    public ParseException(String message0) {
        super(message0);
    }

    public ParseException(String message0, String[] params, Exception originalException) {
        super(message0, params, originalException);
    }

    public ParseException(String message0, Exception originalException) {
        super(message0, originalException);
    }
    
    /**
     * For example, new ParseException("InvalidScope", value) gives the key one argument, the
     * rejected scope string.
     */
    public ParseException(String message, Object p1) {
        super(message);
        addArg(p1);
    }
    
    public ParseException(String message, Object p1, Exception originalException) {
        super(message, originalException);
        addArg(p1);
    }
    
    public ParseException(String message, Object p1, Object p2) {
        super(message);
        addArg(p1);
        addArg(p2);
    }
    
    public ParseException(String message, Object p1, Object p2, Exception originalException) {
        super(message, originalException);
        addArg(p1);
        addArg(p2);
    }

    public ParseException(String message, Object p1, Object p2, Object p3) {
        super(message);
        addArg(p1);
        addArg(p2);
        addArg(p3);
    }

    public ParseException(String message, Object p1, Object p2, Object p3,
                          Exception originalException) {
        super(message, originalException);
        addArg(p1);
        addArg(p2);
        addArg(p3);
    }
    
    /**
     * Names the bundle in which this exception's message keys, such as ParseError, InvalidScope
     * and InvalidRootElement, are looked up.
     */
    protected String getBundleName() {
        return "com.sun.management.viperimpl.xml.ExceptionResources";
    }
}
