package com.sun.wbem.wdr;

/**
 * Dynamic Reconfiguration JNI logger class.  This class utilizes a JNI
 * object to do system logging through syslog().
 *
 * @see ConfigFile
 */
class Logger implements SyslogConstants {

    static {
	// Loaded once at class initialization, so the first use of Logger or a subclass such as
	// ConfigFile fails if the wdr native library cannot be loaded.
	System.loadLibrary("wdr");
    }

    // ---------------------------
    // --- logging methods -------
    // ---------------------------
    
    public static int logAlert(String errorMessage) {
        // Priorities follow the syslog levels, from 0 for emergency up to 7 for debug, with 3 for
        // error and 4 for warning.
        return writeLog (1, errorMessage);
    }

    public static int logCrit(String errorMessage) {
        return writeLog (2, errorMessage);
    }

    public static int logDebug(String errorMessage) {
        return writeLog (7, errorMessage);
    }

    public static int logEmerg(String errorMessage) {
        return writeLog (0, errorMessage);
    }

    public static int logErr(String errorMessage) {
        return writeLog (3, errorMessage);
    }

    public static int logInfo(String errorMessage) {
        return writeLog (6, errorMessage);
    }

    public static int logNotice(String errorMessage) {
        return writeLog (5, errorMessage);
    }

    public static int logWarning(String errorMessage) {
        return writeLog (4, errorMessage);
    }

    // ---------------------------
    // --- JNI Native functions --
    // ---------------------------

    /**
     * This native JNI method writes a message to syslog().
     */
    public native static int writeLog (int priority, String errorMessage);

}
