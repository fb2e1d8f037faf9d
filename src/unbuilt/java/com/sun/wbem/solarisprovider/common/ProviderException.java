package com.sun.wbem.solarisprovider.common;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base exception class for all other exceptions in the Solaris CIM Providers.
 */
public class ProviderException extends Exception {

    /** bundle name */
    protected String bundleName = null;
    /**
     * Created on first addArg. Holds the arguments for MessageFormat in the order they were added.
     */
    private Vector subargs = null;
    private Exception subexcept = null;

    /**
     * Constructor.
     *
     * @param key key for the bundle.
     */
    public ProviderException(String key) {
	super(key);
    }
        
    /**
     * Constructor with an imbedded exception.
     *
     * @param key key for the bundle.
     * @param exception imbedded exception
     */
    public ProviderException(String key, Exception exception) {
	super(key);
	subexcept = exception;
    }

    /**
     * String array constructor.
     * @param key key for the bundle.
     * @param strarr array of argument string values.
     */
    public ProviderException(String key, String strarr[]) {
	super(key);
	for (int i = 0; i < strarr.length; ++i) {
	    addArg(strarr[i]);
	}
    }

    /**
     * Specify an Integer message argument.
     * @param arg Integer message argument to be added.
     */
    public void addArg(Integer arg) {
	addNextArg(arg);
    }

    /**
     * Specify an Long message argument.
     * @param arg Long message argument to be added.
     */
    public void addArg(Long arg) {
	addNextArg(arg);
    }

    /**
     * Specify an Object message argument.
     * @param arg Object message argument to be added.
     */
    public void addArg(Object arg) {
	addNextArg(arg);
    }

    /**
     * Specify a String message argument.
     * @param arg String message argument to be added.
     */
    public void addArg(String arg) {
	addNextArg(arg);
    }
    
    /**
     * Specify a Date message argument.
     * @param arg Date message argument to be added.
     */
    public void addArg(Date arg) {
	addNextArg(arg);
    }

    /**
     * Add the next generic argument; at most 10 arguments are kept.
     * @param arg any message argument to be added.
     */
    private void addNextArg(Object arg) {
	if (subargs == null) {
	    subargs = new Vector();
	}
	// Arguments beyond the tenth are dropped without error.
	if (subargs.size() < 10) {
	    subargs.addElement(arg);
	}
    }

    /**
     * Format the exception for logging.
     * @return String representation for the exception suitable for
     * log file entry.
     */
    public String formatForLogging() {

        String retval = "";
        // parseLogStr splits on each of these three characters, so an argument containing &, ! or
        // $ comes back as several arguments.
        String delim = "&!$";

        // The bundle comes first and the key second, which is the order parseLogStr reads them in.
        retval = getBundleName() + delim + super.getMessage();
	
	if (subargs != null) {
	    for (int i = 0; i < subargs.size(); i++) {
	        retval = retval + delim + subargs.elementAt(i).toString();
	    }
	}

        return retval;
    }

    /**
     * Get the bundle name.
     * @return String name of bundle.
     */
    protected String getBundleName() {

	// Default to common bundle
	if (bundleName == null) {
            // Used whenever setBundleName has not been called and no subclass overrides this
            // method.
            return "com.sun.wbem.solarisprovider.common.Exceptions";
	} else {
            return bundleName;
	}
    }

    /**
     * Get the embedded exception (if any)
     * @return Exception embedded exception for this exception
     */
    public Exception getImbeddedException() {
	return subexcept;
    }

    /**
     * Get the text message (localized to the process' default locale).
     * @return String localized message.
     */
    public String getLocalizedMessage() {
	return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Get the text message using a supplied locale.
     * @return String localized message.
     */
    public String getLocalizedMessage(Locale locale) {

	String retval = super.getMessage();
	Object args[];

	/*
	 * Search for text message in bundle.
	 */
	int nargs = 0;
	if (subargs != null) {
	    nargs = subargs.size();
	}
	args = new Object[nargs];
	for (int i = 0; i < nargs; i++) {
	    args[i] = subargs.elementAt(i);
	}
	try {
	    // If the key is not in the bundle, getPattern returns the key itself as the pattern. If
	    // formatting throws, the unformatted key is returned.
	    retval = new MessageFormat(getPattern(retval, locale),
		(locale != null) ? locale : Locale.getDefault()).format(args);
	} catch (Exception e) {
	    // If we can't localize, leave the original passed in string
	}
	return retval;
    }

    /**
     * Get the exception message.
     * @return String message.
     */
    public String getMessage() {
	// Looks up the bundle with the empty locale rather than the process default, unlike
	// getLocalizedMessage().
	return getLocalizedMessage(new Locale("",""));
    }

    private String getPattern(String key, Locale locale) {

	PropertyResourceBundle prb = null;
	String retval = null;

	if (locale == null) {
	    locale = Locale.getDefault();
	}
	String bundle = getBundleName();
	try {
	    // Any failure falls back to the key, including a missing bundle, a missing key, or a
	    // bundle that is not properties-based.
	    prb = (PropertyResourceBundle) //gets properties
		ResourceBundle.getBundle(bundle, locale);
	    retval = prb.getString(key); //retrieves string from properties
	} catch(Exception e) {
	    // use key instead of getString
	    retval = key;
	}
	return retval;
    }

    /**
     * Is there any imbedded exception ?
     * @return boolean true if there is an imbedded exception.
     */
    public boolean isImbeddedException() {
	return (subexcept != null);
    }
        
    /**
     * Parse a string into a ProviderException. From the string created
     * by calling formatForLogging on a ProviderException.
     * @param logStr the log string to be converted to a ProviderException
     * @return ProviderException the exception
     */
    public static ProviderException parseLogStr(String logStr) {

        ProviderException retval = null;
        StringTokenizer st = null;

        if (logStr != null) {
            // Empty tokens are skipped. With fewer than two tokens nextToken throws before retval
            // is assigned, so null is returned.
            st = new StringTokenizer(logStr, "&!$", false);
        }

        if (st == null) {
            return null;
        }

        try {
            String bundle = st.nextToken();
            String message = st.nextToken();

            retval = new ProviderException(message);
            // The bundle from the log string takes the place of the default returned by
            // getBundleName.
            retval.setBundleName(bundle);

            while (st.hasMoreTokens()) {
                retval.addArg(st.nextToken());
            }

        } catch (NoSuchElementException e) {
            // Ignore this exception and just return what formatting
            // we could do.
        }

        return retval;
    }

    /**
     * Print the stack trace for the exception
     */
    public void printStackTrace() {

        // The embedded exception is not passed to super as a cause, so its trace is printed
        // separately after this one.
        super.printStackTrace();
	// Check if there is a imbedded exception too.
	if (subexcept != null) {
	    subexcept.printStackTrace();
	}
    }

    /**
     * Set the bundle name for use in getPattern
     * @param bundle the bundle name
     */
    public void setBundleName(String bundle) {
	bundleName = bundle;
    }

    /**
     * Return string representation of the exception.
     * @return String exception as a string.
     */
    public String toString() {

	// Uses the default-locale message, while getMessage uses the empty locale.
	String retval = getClass().getName();
	String message = getLocalizedMessage();
	if (message != null) {
	    retval += ": " + message;
	}
	return retval;
    }
}
