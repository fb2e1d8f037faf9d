package com.sun.admin.logviewer.common;

import com.sun.wbem.cim.CIMException;

/**
 * This class represents an exception thrown when some kind of error has
 * occurred in the Admin API.
 */
public class AdminLogException extends CIMException {
    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     */
    public AdminLogException(String s) {
        super(s);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param e The exception to chain to this instance.
     */
    public AdminLogException(String s, Exception e) {
        super(s, e);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param arg The argument to insert into the error message if s is a
     *            key into the resource bundle.
     */
    public AdminLogException(String s, Object arg) {
        super(s, arg);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param arg The argument to insert into the error message if s is a
     *            key into the resource bundle.
     * @param e The exception to chain to this instance.
     */
    public AdminLogException(String s, Object arg, Exception e) {
        // The superclass takes the chained exception before the insert argument, so e is passed
        // second here, not last.
        super(s, e, arg);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param arg1 The first argument to insert into the error message if s
     *             is a key into the resource bundle.
     * @param arg2 The second argument to insert into the error message if s
     *             is a key into the resource bundle.
     */
    public AdminLogException(String s, Object arg1, Object arg2) {
        super(s, arg1, arg2);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param arg1 The first argument to insert into the error message if s
     *             is a key into the resource bundle.
     * @param arg2 The second argument to insert into the error message if s
     *             is a key into the resource bundle.
     * @param e The exception to chain to this instance.
     */
    public AdminLogException(String s, Object arg1, Object arg2, Exception e) {
        // As above, e goes ahead of arg1 and arg2 in the superclass call.
        super(s, e, arg1, arg2);
    }

    /**
     * Admin API CIM Exception constructor.
     *
     * @param s The exception message or key into the resource bundle.
     * @param arg1 The first argument to insert into the error message if s
     *             is a key into the resource bundle.
     * @param arg2 The second argument to insert into the error message if s
     *             is a key into the resource bundle.
     * @param arg3 The third object to insert into the error message if s is
     *             a key into the resource bundle.
     */
    public AdminLogException(String s, Object arg1, Object arg2, Object arg3) {
        // Three inserts is the most any constructor here takes, and this three-insert form has no
        // chained exception.
        super(s, arg1, arg2, arg3);
    }

    /**
     * Names the resource bundle that holds the text when s is a key. CorruptDataException does not
     * override this, so it uses the same bundle.
     */
    protected String getBundleName() {
        return "com.sun.admin.logviewer.common.resources.Exceptions";
    }
}
