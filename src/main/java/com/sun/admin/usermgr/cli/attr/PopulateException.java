package com.sun.admin.usermgr.cli.attr;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Exception whose message is a resource key. The text is built on request from the bundle named by
 * getBundleName, filled with up to ten arguments.
 */
public class PopulateException extends Exception {

    private Vector subargs = null;
    private Exception subexcept = null;

    /** 
     *  Create Populate Exception.
     *
     *  @param  message     exception message
     */
    public PopulateException(String message) {
        super(message);
    }

    /** 
     *  Create Populate Exception.
     *
     *  @param  message     exception message
     *  @param  arg1        argument for message
     */
    public PopulateException(String message, String arg1) {
        super(message);
        addNextArg(arg1);
    }

    /** 
     *  Create Populate Exception.
     *
     *  @param  message     exception message
     *  @param  arg1        argument for message
     *  @param  arg2        argument for message
     */
    public PopulateException(String message, String arg1, String arg2) {
        super(message);
        addNextArg(arg1);
        addNextArg(arg2);
    }

    /** 
     *  Create Populate Exception.
     *
     *  @param  message     exception message
     *  @param  arg1        argument for message
     *  @param  arg2        argument for message
     *  @param  arg3        argument for message
     */
    public PopulateException(String message, String arg1, String arg2,
                             String arg3) {
        super(message);
        addNextArg(arg1);
        addNextArg(arg2);
        addNextArg(arg3);
    }

    /** 
     *  Add an argument to this exception which will be
     *  used in the formatting of the message when the text
     *  of the exception is requested.
     *
     *  @param  o           argument for message
     */
    public void addArg(Object o) {
        addNextArg(o);
    }

    /** 
     *  Add an argument to this exception which will be
     *  used in the formatting of the message when the text
     *  of the exception is requested.
     *
     *  @param  o           argument for message
     */
    public void addArg(String o) {
        addNextArg(o);
    }

    /** 
     *  Add an argument to this exception which will be
     *  used in the formatting of the message when the text
     *  of the exception is requested.
     *
     *  @param  o           argument for message
     */
    public void addArg(Integer o) {
        addNextArg(o);
    }

    /** 
     *  Add an argument to this exception which will be
     *  used in the formatting of the message when the text
     *  of the exception is requested.
     *
     *  @param  o           argument for message
     */
    public void addArg(Long o) {
        addNextArg(o);
    }

    /** 
     *  Add an argument to this exception which will be
     *  used in the formatting of the message when the text
     *  of the exception is requested.
     *
     *  @param  o           argument for message
     */
    public void addArg(Date o) {
        addNextArg(o);
    }

    /** 
     *  Get the exception message for use with standard Java error
     *  display procedure.
     *
     *  @return     exception message
     */
    public String getMessage() {

        // Uses the empty (root) locale rather than the default one, so the base bundle text is
        // asked for.
        return (getLocalizedMessage(new Locale("","")));
    }

    /** 
     *  Get the exception message localized to the user's locale.
     *
     *  @return     exception message
     */
    public String getLocalizedMessage() {

        return (getLocalizedMessage(Locale.getDefault()));
    }

    /** 
     *  Get the exception message localized to a user's locale.
     *
     *  @param  locale  user's locale to use for localized messages
     *  @return         exception message
     */
    public String getLocalizedMessage(Locale locale) {

        // The stored message is the lookup key. E.g. a key whose bundle text is "{0} exists", with
        // argument "x", yields "x exists". If no text is found the key is the pattern; if
        // formatting throws, the raw key is returned.
        String message = super.getMessage();
        int nelems = 0;
        if (subargs != null)
            nelems = subargs.size();
        Object[] largs = new Object[nelems];
        for (int i = 0; i < nelems; i++) {
            largs[i] = subargs.elementAt(i);
        }
        try {
            // The text always passes through MessageFormat, even with no arguments, so a bundle
            // text must double a single quote to keep it.
            message = MessageFormat.format(getPattern(message, locale), largs);
        } catch (Exception e) {
        }

        return (message);
    }

    /** 
     *  Is there sub exceptions with the exception
     *
     *  @return     true if sub exceptions
     */
    public boolean isImbeddedException() {

        return (subexcept != null);
    }

    /** 
     *  Get imbedded exception
     *
     *  @return     exception that caused this one
     */
    public Exception getImbeddedException() {

        return (subexcept);
    }

    /** 
     *  Override default implementation to localize messages
     *
     *  @return     String representation of class exception message  
     */
    public String toString() {

        String className = getClass().getName();
        String descr = getLocalizedMessage();
        // descr is null only for a null key, because then lookup and formatting both fail and the
        // null key is returned.
        if (descr != null) {
            className = className.concat(": ").concat(descr);
        }
        return className;
    }

    /** 
     *  Override default implementation print imbedded sub exceptions
     */
    public void printStackTrace() {
        super.printStackTrace();
        if (subexcept != null) {
            subexcept.printStackTrace();
        }
    }

    /** 
     *  Get the name of the resource bundle.
     *
     *  @return         resource bundle name
     */
    protected String getBundleName() {

        return ("com.sun.admin.usermgr.cli.attr.resources.Exceptions");
    }

    /** 
     *  Add the next arg to the list of substitution args;
     *  at most ten are kept.
     *
     *  @param  o           arg to add to the list
     */
    private void addNextArg(Object o) {
        // Arguments after the tenth are dropped without notice, so only {0} to {9} can be filled.
        if (subargs == null)
            subargs = new Vector();
        if (subargs.size() < 10) {
            subargs.addElement(o);
        }
    }

    /** 
     *  Get pattern from resource base.
     *
     *  @param  pattern     pattern name
     *  @param  locale      locale of the user
     *  @return             pattern localized to the user's locale
     */
    private String getPattern(String pattern, Locale locale) {
        PropertyResourceBundle resources = null;
        ResourceBundle r = null;
        String msg = null;

        if (locale == null)
            locale = Locale.getDefault();

        String name = getBundleName();

        try {
            r = ResourceBundle.getBundle(name, locale);
            // A bundle that is not a PropertyResourceBundle fails this cast and, like a missing
            // bundle or key, falls back to the key itself.
            resources = (PropertyResourceBundle)r;
            msg = resources.getString(pattern) ;
        } catch (Exception e) {
            msg = pattern;
        }

        return (msg);
    }

}
