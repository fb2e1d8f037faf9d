/*
 * Sends syslog messages through a native routine in the provutil library, which is loaded once at
 * class initialization; a static flag records whether loading succeeded and gates each call.
 */
package com.sun.wbem.solarisprovider.logsvc;

public class LogSvcNative {
    
    private static boolean library_loaded = false;
    
    static {
        
        try {
            System.loadLibrary("provutil");
            // Reached only if loadLibrary returned, so any exception or link error leaves the flag
            // false.
            library_loaded = true;
            
        }
        catch (Exception ule) {
            
        }
        catch (UnsatisfiedLinkError ule) {
            
        }
        
    }
    
    /**
     * Throws EXM_NNL when the native library did not load, so callers can fall back.
     */
    public static void
        writeToSyslog(String ident, String msg, int severity)
        throws AdminLogException {
            if (library_loaded) {
                doSyslog(ident, msg, severity);
                return;
            }
            throw new AdminLogException("EXM_NNL", "libLogSvc");
        }
    
    /**
     * Resolved from provutil, so it is called only behind the flag check.
     */
    private static native void
        doSyslog(String ident, String msg, int severity);
    
}
