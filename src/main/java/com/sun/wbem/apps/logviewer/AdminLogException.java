/*
 * Exception for the logging code that carries a message key, up to three message parameters and an
 * optional cause, all passed on to CIMException.
 */
package com.sun.wbem.apps.logviewer;

import com.sun.wbem.cim.CIMException;

public class AdminLogException extends CIMException {
    
    /** Creates a new instance of AdminLogException */
    public AdminLogException(String key) {
        super(key);
    }
    
    public AdminLogException(String key, Exception exception) {
        super(key, exception);
    }
    
    public AdminLogException(String key, Object param0) {
        super(key, param0);
    }
    
    /**
     * The superclass constructor takes the cause ahead of the parameters, so the order is swapped
     * when passing them on; the two-parameter form with a cause does the same.
     */
    public AdminLogException(String key, Object param0, Exception exception) {
        super(key, exception, param0);
    }
    
    public AdminLogException(String key, Object param0, Object param1) {
        super(key, param0, param1);
    }
    
    public AdminLogException(String key, Object param0, Object param1,
                             Exception exception) {
        super(key, exception, param0, param1);
    }
    
    public AdminLogException(String key, Object param0, Object param1,
                             Object param2) {
        super(key, param0, param1, param2);
    }
    
    /**
     * Names the resource bundle for this class, which its subclasses inherit unless they override
     * it.
     */
    protected String getBundleName() {
        return "com.sun.admin.cis.service.logging.resources.Exceptions";
    }
    
}
