package com.sun.opencard.common;

/**
 * The UID of the caller whose request the current thread is serving.
 */
public class OCFGlobals {
    private static final ThreadLocal currentUID = new ThreadLocal();

    public static void storeCurrentUID(String uid) { currentUID.set(uid); }

    public static String getCurrentUID() { return (String) currentUID.get(); }
}
