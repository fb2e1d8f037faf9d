/*
 * An AdminLogException subtype that passes its message key to the superclass.
 */
package com.sun.wbem.solarisprovider.logsvc;

public class LogRecordNotFoundException extends AdminLogException {
    
    public LogRecordNotFoundException(String mesgKey) { 
        super(mesgKey);
    }
    
}
