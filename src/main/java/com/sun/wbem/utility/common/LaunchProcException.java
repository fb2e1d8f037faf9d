package com.sun.wbem.utility.common;

/**
 * Thrown by ProcLauncher when a process cannot be started.
 */
public class LaunchProcException extends UException {

    public LaunchProcException(String key, Exception cause) {
        super(key, cause);
    }

    public LaunchProcException(String key, String arg) {
        super(key);
        addArg(arg);
    }
}
