/*
 * Exception for failures while parsing command-line arguments, carrying a message key plus zero,
 * one or two string arguments; its overrides give the resource bundle name and classloader for its
 * message text.
 */
package com.sun.admin.patchmgr.common;

public class PatchCliArgParsingException extends PatchException{

    public PatchCliArgParsingException(String messageKey) {
        super(messageKey);
    }

    public PatchCliArgParsingException(String messageKey, String _arg0) {
        super(messageKey);
	addArg(_arg0);
    }

    public PatchCliArgParsingException(String messageKey, String _arg0, String _arg1) {
        super(messageKey);
	// Added in order, so _arg0 becomes the first message argument and _arg1 the second.
	addArg(_arg0);
	addArg(_arg1);
    }

    protected String getBundleName() {
        return "com.sun.admin.patchmgr.common.resources.Exceptions";
    }

    protected ClassLoader getResourceClassLoader() {

        // Return the classloader of this instance to load the
        // properties file. Failing that, return the system classloader.

        try {
            return this.getClass().getClassLoader();
        } catch (Exception e) {
            return ClassLoader.getSystemClassLoader();
        }
    }
}
