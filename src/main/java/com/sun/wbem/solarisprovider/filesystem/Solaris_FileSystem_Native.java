package com.sun.wbem.solarisprovider.filesystem;

import java.util.Vector;

/**
 * This class interacts with the underlying host OS to retrieve
 * file system data on the system.
 *
 */
public class Solaris_FileSystem_Native{

    /**
     * Stays false if loadLibrary throws an Exception or UnsatisfiedLinkError, in which case getFileSystemData returns
     * null.
     */
    private static boolean library_loaded = false;

    static {
        try {
            System.loadLibrary("solprov");
            library_loaded = true;
        } catch (UnsatisfiedLinkError e) {
        } catch (Exception e) {
        }
    }
    /**
     * This method retrieves the file system data on the system.
     * The method makes a call to the actual native method
     * loadMnttabData()
     *
     * @return Returns a Vector representing the file system
     *  data on the system, or null if the library is not loaded.
     */
    public static Vector getFileSystemData(){

        if (library_loaded) {
            // The cast assumes the native result is a Vector whose elements are all
            // Solaris_FileSystem_Data, since Solaris_FileSystem casts each element.
            return (Vector)loadMnttabData();
        }
        
        return null;
    }
    /** Loads Mnttab Data in OS specific way. The data will represent
     * each filesystem on this system. The data will be returned as
     * an Object to the caller.
     */
    private static native Object loadMnttabData();
}
