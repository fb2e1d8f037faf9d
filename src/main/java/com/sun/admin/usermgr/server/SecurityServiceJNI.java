package com.sun.admin.usermgr.server;

import java.util.Vector;

/**
 * The security service's native library (libsecurityservice): the system's privileges.
 */
public class SecurityServiceJNI implements SecurityServiceJNIInterface {

    static {
	System.loadLibrary("securityservice");
    }

    /** Every privilege of this system, in the system's order. */
    public native Vector nativeGetAllPrivileges();

    /**
     * Checks a privilege string (names separated by sep; "all", "none", "basic" and names with
     * a leading "!" or "-" are allowed): null when it is valid, else the first name that is no
     * privilege.
     */
    public native String nativeValidatePrivilegeString(String info, String sep);

    /**
     * The privilege string as a set, written with sep in the system's order: "all" or "none"
     * when it is one of those; with align 1 the basic privileges it holds are written "basic".
     */
    public native String nativeFormatPrivilegeString(String info, String sep, int align);
}
