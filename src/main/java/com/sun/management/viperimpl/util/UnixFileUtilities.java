/*
 * Creates a directory with a given mode through the native sys_mkdir, returning true only when the
 * native library is loaded and the call returns 0.
 */
package com.sun.management.viperimpl.util;

public class UnixFileUtilities {

    public static boolean mkdir(String path, int mode) {
        if (UnixUtilities.isLoaded()) {
            return (sys_mkdir(path, mode) == 0);
        } else {
            return false;
        }
    }

    private static native int sys_mkdir(String path, int mode);
}
