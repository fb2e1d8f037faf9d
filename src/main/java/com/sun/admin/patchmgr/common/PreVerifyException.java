package com.sun.admin.patchmgr.common;

/*
 * PreVerifyException is the patch admin package's custom exception. It is used
 * within the PreVerifyProcess package.

 * PreVerifyException looks up exception strings in a
 * resource bundle (Exceptions.properties for example), substituting optional
 * args which may be passed into the constructor.
 *
 */
public class PreVerifyException extends PatchException {
    /**
     * Construct an exception with e String as parameter.
     *
     * @param msg     the message
     */
    public PreVerifyException(String msg) {
        super(msg);
    }

    /**
     * Construct an exception with msg and v as parameters.
     *
     * @param msg    the message
     * @param v      the notification string
     */
    public PreVerifyException(String msg, String v) {
        super(msg);
        // v is stored as a substitution argument for the message looked up in the bundle.
        addArg(v);
    }

    /**
     * Construct an exception with msg and v, v2 as parameters.
     *
     * @param msg    the message
     * @param v1     the notification string
     * @param v2     the notification string
     */
    public PreVerifyException(String msg, String v1, String v2) {
        super(msg);
        addArg(v1);
        addArg(v2);
    }

    /**
     * The bundle name where text resides for exceptions.
     *
     */
    protected String getBundleName() {
        // Must name an existing resource bundle on this class's loader, or message lookup cannot
        // find the text.
        return "com.sun.admin.patchmgr.common.resources.Exceptions";
    }

    /**
     * The class loader.
     */
    protected ClassLoader getResourceClassLoader() {
        ClassLoader loader = null;
        try {
            loader = getClass().getClassLoader();
        } catch (Exception e) {
            // If asking for this class's loader throws, the system class loader is used instead.
            loader = ClassLoader.getSystemClassLoader();
        }
        return loader;
    }
}
