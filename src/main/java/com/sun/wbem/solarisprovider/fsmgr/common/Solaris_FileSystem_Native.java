/*
 * Tries once, at class load, to load the native "fsmgr" library, and swallows any failure. Both
 * public wrappers then return null instead of calling the native methods, which avoids an
 * UnsatisfiedLinkError.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

public class Solaris_FileSystem_Native {
    static private boolean library_loaded = false;

    static {
	try {
	    System.loadLibrary("fsmgr");
	    library_loaded = true;
	} catch (Exception | UnsatisfiedLinkError e) {
	}
    }

    public static Object getFileSystemData() {
	if (library_loaded) {
	  return loadMnttabData();
	} else {
	  return null;
	}
    }

    /** 
     ** Call JNI on solaris native code routines to ask for FS 
     **/
    private static native Object loadMnttabData();
    
    public static String GetFSType(String blockDeviceDirectory) {
	if (library_loaded) {
	  return getFSType(blockDeviceDirectory);
	} else {
	  return null;
	}
    }
    
    private static native String getFSType(String blockDeviceDirectory);
}
