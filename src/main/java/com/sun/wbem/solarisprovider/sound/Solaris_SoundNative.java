package com.sun.wbem.solarisprovider.sound;

public class Solaris_SoundNative {
    private static boolean library_loaded = false;
    private static Object loaderror = null;
    static {
	try {
	    // Loaded once when the class initializes. A load failure is kept in loaderror and leaves
	    // library_loaded false.
	    System.loadLibrary("solprov");
            library_loaded = true;
	} catch (Exception | UnsatisfiedLinkError e) {
		//cannot load native library
		loaderror = e;
	}
    }

    /**
     * Without the library this returns loaderror, the error raised while loading the library.
     */
    public static Object GetSoundDeviceInfo()  {
	if(library_loaded) {
	    return getSoundDeviceInfo();
	} else
	    return loaderror;
    }


    //---------------------------------------------------------
    private static native Object getSoundDeviceInfo();
    //---------------------------------------------------------
}
