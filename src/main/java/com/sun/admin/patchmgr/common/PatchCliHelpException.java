package com.sun.admin.patchmgr.common;

/**
 * Patch Manager Command Line User Help Exception
 */

public class PatchCliHelpException extends PatchException {

    /**
     * Create an PatchCliHelpException with the given message name
     *
     * @param messageKey The message key name for this exception
     */
    public PatchCliHelpException(String messageKey) {
        super(messageKey);
    }

    /**
     * Create a PatchCliHelpException with the given message name and
     * a single message argument
     *
     * @param messageKey The message key name for this exception
     * @param _arg0 The message argument
     */
    public PatchCliHelpException(String messageKey, String _arg0) {
        super(messageKey);
        // The message text for messageKey must expect this one argument.
        addArg(_arg0);
    }

    /**
     * Create a PatchCliHelpException with the given message name and
     * the given message arguments
     *
     * @param messageKey The message key name for this exception
     * @param _arg0 The first message argument
     * @param _arg1 The second message argument
     */
    public PatchCliHelpException(String messageKey, String _arg0, String _arg1) {
        super(messageKey);
        // Arguments are added in call order, so the first always precedes the second in the
        // message.
        addArg(_arg0);
        addArg(_arg1);
    }

    /**
     * Return the name of the bundle in which this exceptions resources
     * can be found.
     *
     * @return The name of the exception resource bundle
     */
    protected String getBundleName() {

        // Return name of properties files

        return "com.sun.admin.patchmgr.common.resources.Exceptions";
    }

    /**
     * Return the appropriate classloader to load the properties file
     * for this exception.
     *
     * @return The classloader to load the properties file for this
     *         exception.
     */
    protected ClassLoader getResourceClassLoader() {

        // Return the classloader of this instance to load the
        // properties file. Failing that, return the system classloader.

        try {
            return this.getClass().getClassLoader();
        } catch (Exception e) {
            // Reached only when getClassLoader throws, for example a SecurityException; a null
            // loader from the bootstrap loader is returned unchanged.
            return ClassLoader.getSystemClassLoader();
        }
    }
}
