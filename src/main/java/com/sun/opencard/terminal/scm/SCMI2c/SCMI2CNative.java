/*
 * Loads a native library when constructed, then forwards each I2C card-reader operation to a
 * static native method. Every instance method except the two constructors is a thin wrapper: it
 * takes the int descriptor that open returns, sometimes traces its arguments, and passes through
 * the native result or exception. Callers construct an instance, which loads the library or throws
 * I2CDeviceAccessException, then open a device to get a descriptor, use it with the other
 * wrappers, and finally close it.
 */
package com.sun.opencard.terminal.scm.SCMI2c;

import opencard.core.util.Tracer;

public class SCMI2CNative{
    
    
    /**
     * Name given to System.loadLibrary, which maps it to a platform file name such as
     * libSCMI2CNative.so on Linux or SCMI2CNative.dll on Windows and searches java.library.path
     * for it.
     */
    private String nativeLibrary;
    private String nativeLibrary_def = "SCMI2CNative";
    private String devName;
    
    private Tracer itracer = new Tracer
                (this, com.sun.opencard.terminal.scm.SCMI2c.SCMI2CNative.class);
    
    /**
     * The library is loaded inside the constructor, so a failed load means no instance is returned
     * and no native method is reached through this class.
     */
    public SCMI2CNative() throws I2CDeviceAccessException {
        this.nativeLibrary = nativeLibrary_def;
        init();
    }

    public SCMI2CNative(String nativelibrary) throws I2CDeviceAccessException {
        this.nativeLibrary = nativelibrary;
        init();
    }

    /* Init */
    private void init() throws I2CDeviceAccessException {
        /* O  Load native library 'nativeLibrary' */
        itracer.debug("SCMI2CNative", "instantiated, nativeLibrary = [" + nativeLibrary + "]");

        try {
            // Repeated loads of the same name in the same class loader are ignored by the JDK, so
            // several instances can share one loaded library.
            System.loadLibrary(nativeLibrary);
        } catch (Exception | UnsatisfiedLinkError e) {
            // UnsatisfiedLinkError is an Error, not an Exception, so it has to be listed to be
            // caught. Its text goes only to the trace; the thrown exception carries just the
            // library name.
            itracer.debug("SCMI2CNative", "can't load native library\n" +
                                   "    nativeLibrary = [" + nativeLibrary + "]\n" +
                                   "      (exception) = " + e.toString() );
            throw new I2CDeviceAccessException("can't load native library [" + nativeLibrary + "]");
        }

        itracer.debug("SCMI2CNative", "loaded native library\n" +
                               "    nativeLibrary = [" + nativeLibrary + "]");
    } /* end init */
    
    /* wrapper routines */
    public int open(String DevName) throws I2CDeviceAccessException {
        this.devName = DevName;
        itracer.debug("SCMI2CNative", "open: devName = [" + devName + "]");
        // The descriptor comes straight from native code and is not checked here; the sign test in
        // close is the only check on it.
        return nativeOpen(DevName);
    }
    
    public int close(int fd) throws I2CDeviceAccessException {
        // Negative descriptors are rejected before reaching native code; zero and positive values
        // pass through.
        if (fd < 0) {
            throw new I2CDeviceAccessException("close error: device not open");
        }
        return nativeClose(fd);
    }
    
    public void cardpowermanagement(int fd, int mode) throws I2CDeviceAccessException, I2CErrorException {
        nativeCardPowerManagement(fd, mode);
    }
    
    /**
     * Nothing is returned, so the caller learns the outcome only from a normal return or one of
     * the declared exceptions.
     */
    public void cardpresent(int fd) throws I2CDeviceAccessException, I2CErrorException, I2CNoCardException {
        nativeCardpresent(fd);
    }
    public void checkshortcircuit(int fd) throws I2CDeviceAccessException, I2CErrorException, I2CShortCircuitException {
        nativeCheckShortCircuit(fd);
    }
    public void disablerxtxpolling(int fd) throws I2CDeviceAccessException, I2CErrorException {
        nativeDisablerxtxpolling(fd);
    }



    public void enablerxtxpolling(int fd) throws I2CDeviceAccessException, I2CErrorException {
        nativeEnablerxtxpolling(fd);
    }

    public int getnumreceived(int fd) throws I2CDeviceAccessException, I2CErrorException {
        int num;

        num = nativeGetnumreceived(fd);
        return num;
    }

    public int sendblock(int fd, byte [] buffer, int length) throws I2CTimeoutException, I2CErrorException, I2CNoCardException, I2CDeviceAccessException {
        int num;

        itracer.debug("SCMI2CNative", "sendblock: length = " + length);
        // The length is passed as given, separately from the buffer, and the native count is
        // returned unchanged.
        num = nativeSendblock(fd, buffer, length);
        return num;
    }

    public int receiveblock(int fd, byte [] buffer, int num) throws I2CDeviceAccessException, I2CErrorException, I2CNoCardException, I2CTimeoutException {
        int rc;

        itracer.debug("SCMI2CNative", "receiveblock: num = " + num); 
	// The native side writes into the caller's buffer; rc is returned as is.
	rc = nativeReceiveblock(fd, buffer, num);
        return rc;
    }

    public void setreceivetimeout(int fd, int timeout) throws I2CDeviceAccessException, I2CErrorException {
	nativeSetReceiveTimeout(fd, timeout);
    }

    public void setsendtimeout(int fd, int timeout) throws I2CDeviceAccessException, I2CErrorException {
	nativeSetSendTimeout(fd, timeout);
    }

    public byte readregister(int fd, int reg) throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException {
        byte value;

        // Traced in hex without a prefix from toHexString, so reg 31 shows as 0x1f.
        itracer.debug("SCMI2CNative", "readregister: register = 0x" + Integer.toHexString(reg));
        value = nativeReadregister(fd, reg);
        return value;
    }

    public void writeregister(int fd, int reg, byte value) throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException {
        itracer.debug("SCMI2CNative", "writeregister: register = 0x" + Integer.toHexString(reg) + " value = 0x" + Integer.toHexString(value));
        nativeWriteregister(fd, reg, value);
    }

    /* implementing routines */
    public static native int nativeOpen(String devName) throws I2CDeviceAccessException;
    /**
     * These are static, so they need no instance, but they link only after System.loadLibrary has
     * run. JNI resolves each one by package, class and method name, so renaming or moving this
     * class breaks the binding at the first call.
     */
    public static native int nativeClose(int fd) throws I2CDeviceAccessException;

    public static native void nativeCardPowerManagement(int fd, int rstpow) throws I2CDeviceAccessException, I2CErrorException;
    public static native void nativeCardpresent(int fd) throws I2CDeviceAccessException, I2CErrorException, I2CNoCardException;
    public static native void nativeCheckShortCircuit(int fd) throws I2CDeviceAccessException, I2CErrorException, I2CShortCircuitException;
    public static native void nativeDisablerxtxpolling(int fd) throws I2CDeviceAccessException, I2CErrorException;
    public static native void nativeEnablerxtxpolling(int fd) throws I2CDeviceAccessException, I2CErrorException;
    public static native int nativeGetnumreceived(int fd) throws I2CDeviceAccessException, I2CErrorException;
    public static native int nativeSendblock(int fd, byte [] buffer, int length) throws I2CTimeoutException, I2CErrorException, I2CNoCardException, I2CDeviceAccessException;
    public static native int nativeReceiveblock(int fd, byte [] buffer, int num) throws I2CTimeoutException, I2CErrorException, I2CNoCardException, I2CDeviceAccessException;
    public static native void nativeSetReceiveTimeout(int fd, int timeout) throws I2CDeviceAccessException, I2CErrorException;
    public static native void nativeSetSendTimeout(int fd, int timeout) throws I2CDeviceAccessException, I2CErrorException;
    public static native byte nativeReadregister(int fd, int reg) throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException;
    public static native void nativeWriteregister(int fd, int reg, byte value) throws I2CDeviceAccessException, I2CErrorException, I2CIllegalRegisterException;

} /* end class SCMI2CNative */
