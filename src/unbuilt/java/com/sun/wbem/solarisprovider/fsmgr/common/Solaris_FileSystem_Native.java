/*
 * Loads the native solprov library once, when the class loads, and exposes two of its functions,
 * returning null instead when the library could not be loaded.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

public class Solaris_FileSystem_Native {

    /**
     * Written only by the static block; each public wrapper checks it before calling a native
     * method, so a missing library never raises UnsatisfiedLinkError from those calls.
     */
    private static boolean library_loaded = false;

    static {
        try {
            System.loadLibrary("solprov");
            library_loaded = true;
        } catch (Exception e) {
            // Error checking should be in caller
            library_loaded = false;
        } catch (UnsatisfiedLinkError e) {
            // library not available, callers get null
            library_loaded = false;
        }
    }

    private static native String getFSType(String fileName);
    private static native Object loadMnttabData();

    public static String GetFSType(String fileName) {
        if (library_loaded)
            return getFSType(fileName);
        else
            return null;
    }

    public static Object getFileSystemData() {
        if (library_loaded)
            return loadMnttabData();
        else
            return null;
    }
}
