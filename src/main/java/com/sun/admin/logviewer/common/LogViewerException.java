package com.sun.admin.logviewer.common;

import com.sun.admin.cis.common.AdminException;

/**
 * Exception class for application errors.
 * This class contains a unique error key and an optional list
 * of arguments for constructing meaningful error messages.
 *
 */

public class LogViewerException extends AdminException {

	/**
	 * Same bundle that LogRecordHeader uses for labels, so error texts and labels are looked up in
	 * one place.
	 */
	private static final String RESOURCECLASS =
	    "com.sun.admin.logviewer.common.resources.Exceptions";

    public LogViewerException(String errKey)
    {
        super(errKey);
    }

    public LogViewerException(String errKey, Exception e)
    {
        super(errKey, e);
    }

    /**
     * Arguments are added in parameter order, so their position in the message follows the order
     * passed here.
     */
    public LogViewerException(String errKey, Object arg)
    {
        super(errKey);
        addArg(arg);
    }

    public LogViewerException(String errKey, Object arg, Exception e)
    {
        super(errKey, e);
        addArg(arg);
    }

    public LogViewerException(String errKey, Object arg1, Object arg2)
    {
        super(errKey);
        addArg(arg1);
        addArg(arg2);
    }

    public LogViewerException(String errKey, Object arg1, Object arg2,
	Exception e)
    {
        super(errKey, e);
        addArg(arg1);
        addArg(arg2);
    }

    public LogViewerException(String errKey, Object arg1, Object arg2,
	Object arg3)
    {
        super(errKey);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
    }

    public LogViewerException(String errKey, Object arg1, Object arg2,
	Object arg3, Exception e)
    {
        super(errKey, e);
        addArg(arg1);
        addArg(arg2);
        addArg(arg3);
    }

    /**
     * Returns the name of the resource bundle used to extract
     * The error message components from the Resource object
     *
     * @return the name of the resource bundle.
     */
    protected String getBundleName() {
	return(RESOURCECLASS);
    }

    /**
     * Returns the resource Class Loader.
     * @return the resource class loader.
     */
    protected ClassLoader getResourceClassLoader() {
	// Falls back to the system class loader when asking the class for its loader throws.
	try {
	    return(this.getClass().getClassLoader());
	} catch (Exception ex) {
	    return(ClassLoader.getSystemClassLoader());
	}
    }
}
