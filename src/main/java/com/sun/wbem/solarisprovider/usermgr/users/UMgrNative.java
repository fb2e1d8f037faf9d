/*
 * Exposes a user name check implemented in the native solprov library; checkUserName returns -1
 * without calling native code when the library failed to load, because load errors are swallowed
 * at class initialization.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

public class UMgrNative {

    private native static int checkUser(String username);

    public static int checkUserName(String username) {
        int retVal = -1;
        if (library_loaded)
            retVal = checkUser(username);
        return retVal;
    }

    private static boolean library_loaded = false;
    static {
        try {
            System.loadLibrary("solprov");
            library_loaded = true;
        } catch (Exception | UnsatisfiedLinkError ex) {
        }
    }
}
