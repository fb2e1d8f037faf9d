package com.sun.wbem.solarisprovider;

import java.util.Vector;

/**
 * Native interface to Solaris OS calls
 */
public class Solaris_FileSystem_Native {

    /**
     * This is false unless the static block reached the end of loadLibrary.
     */
    private static boolean library_loaded = false;

    /**
     * Load libNativeUnix before the class is used.
     */
    static {
	// The catches handle Exception subclasses and UnsatisfiedLinkError, so a missing library
	// leaves library_loaded false.
	try {
	    System.loadLibrary("NativeUnix");
	    library_loaded = true;
	} catch (Exception exc) {
	} catch (UnsatisfiedLinkError err) {
	}
    }

    /**
     * Returns the mounted file systems, or null if the native
     * library could not be loaded.
     */
    public static Vector getFileSystemData() {
	if (library_loaded) {
	    // The native result is cast to Vector, so any other type throws ClassCastException.
	    return (Vector)loadMnttabData();
	} else {
	    return null;
	}
    }

    /**
     * Native call to read in the data from mnttab
     */
    private static native Object loadMnttabData();
}
