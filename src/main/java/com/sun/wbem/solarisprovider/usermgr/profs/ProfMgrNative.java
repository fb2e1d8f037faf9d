package com.sun.wbem.solarisprovider.usermgr.profs;

public class ProfMgrNative {

    private static boolean library_loaded = false;

    /*
     * try to load the "solprov" shared library
     */
    static {
        try {
            System.loadLibrary("solprov");
            library_loaded = true;
        } catch (Exception | UnsatisfiedLinkError e) {
            ;
        }
    }


    // native method to get a list of execs associated
    // with a given profile
    private native static String[] getExecs(String profName);

    /**
     * Get the array of execs associated with a profile name.
     * @param profName the name of the profile
     * @return the array of execs
     */
    public static String[] getExecutables(String profName) {
        // Null here means the native library failed to load, not that the profile has no execs.
        if (library_loaded)
            return(getExecs(profName));
        else
            return(null);
    }
}
