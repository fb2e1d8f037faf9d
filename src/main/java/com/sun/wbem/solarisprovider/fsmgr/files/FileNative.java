/*
 * Wraps three native methods from the solprov library in static methods that return null or -1
 * instead when the library did not load. The static initializer sets library_loaded once, and each
 * wrapper checks it before calling native code.
 */
package com.sun.wbem.solarisprovider.fsmgr.files;

/** 
 * Interface to native calls
 */
public class FileNative 
{
    //Loaded 
    private static boolean library_loaded = false;

    static {
	try {
	    System.loadLibrary("solprov");
	    library_loaded = true;
	} catch (Exception e) {
	    library_loaded = false;
	} catch (UnsatisfiedLinkError e) {
	    library_loaded = false;
	}
    }

    // native calls...
    private static native String getFSType(String filename);
    private static native String getFileSys(String filename);
    private static native long getLastAccess(String filename);

    // wrapper calls...
    public static String getFileSystemName(String filename) {
	if (library_loaded) {
	    return getFileSys(filename);
	} 
	return null;
    }


    public static String getFileSystemType(String filename) {
	if (library_loaded) {
	    return getFSType(filename);
	}
	return null;
    }


    public static long getLastAccessDate(String filename) {
	if (library_loaded) {
	    return getLastAccess(filename);
	} 
	return -1;
    }
}
