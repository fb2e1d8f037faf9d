/*
 * Gives static access to native routines in the "solprov" library, which is loaded once when the
 * class initializes. Each public method calls its private native method only if that load
 * succeeded; otherwise it returns -1, or null from getArchitecture.
 */
package com.sun.wbem.solarisprovider.serialport;

/**
 * Class that provides the interface for making system calls
 * 
 */
public class Solaris_SerialNative { 

    /**
     * Set only after loadLibrary returns without throwing, so a failed load leaves it false and
     * the native methods are never invoked.
     */
    private static boolean library_loaded = false;
    static {
	try {
	    System.loadLibrary("solprov");
	    library_loaded = true;
	} catch (Exception | UnsatisfiedLinkError e) {
	}
    }

    public static int doStat(String dir) {
	if (library_loaded) {
	    return runStat(dir);
	}
	return -1;
    }

    public static int isConsole(String portName) {
        if (library_loaded) {
            return isPortConsole(portName);
        }       
        return -1;
    }
 
    public static int eepromSet(String value) {
	if (library_loaded) {
            return doEEprom(value);
        }
        return -1; 
    }
  
    public static String getArchitecture() { 
	if (library_loaded) {
            return getArch();
	}
        // Callers must treat null as "library unavailable" here.
        return null;
    }
  
    public static int checkTTYLabel(String architecture, String timeout) {
	if (library_loaded) {
	    return checkLabel(architecture, timeout);	
	}
        return -1;
    }

    private static native int runStat(String dir);

    private static native int isPortConsole(String portName);

    private static native int doEEprom(String port);

    private static native String getArch();

    private static native int checkLabel(String arch, String timeout); 
}
