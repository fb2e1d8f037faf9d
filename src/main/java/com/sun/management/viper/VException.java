package com.sun.management.viper;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * VException is a "superclass" for Viper exceptions.
 * The purpose of VException is to support localization of exception messages
 * and linkage of exceptions to a standard format.
 *
 * <P> Exceptions can be written to a log as a delimited string
 * (see formatForLogging) and rebuilt from it (see parseLogStr).
 */
public class VException extends Exception {
    /**
     * When null, getBundleName returns DEFAULT_BUNDLE, so logging and message lookup both use the
     * default bundle.
     */
    protected String bundleName = null;		// default bundle when null
    /** Only use this if you know what you are doing with it. */
    protected ClassLoader resourceClassLoader = null;

    /**
     * Arguments for the message format (at most 10 are kept).
     */
    protected Vector subargs = null;
    /**
     * The embedded exception lives only in this field and is not passed to Exception as a cause.
     * getEmbeddedException and printStackTrace are the only ways it is reported.
     */
    protected Exception subexcept = null;
    /**
     * Default resource bundle holding the exception messages.
     */
    public static final String DEFAULT_BUNDLE =
    "com.sun.management.viper.resources.ExceptionResources";

    /**
     * Constructor when there is no embedded exception and no args besides
     * the format string message.
     *
     * @param strKey
     */
    public VException( String strKey) {
        // The superclass message is a resource key, not display text. getMessage and
        // getLocalizedMessage look it up and format it.
        super(strKey);
    }

    /**
     * Constructor when there is an embedded exception and no args besides
     * the format string message.
     *
     * @param strKey
     * @param x
     */
    public VException( String strKey, Exception x)  {
        super(strKey);
        subexcept = x;
    }

    /**
     * Constructor when there is no embedded exception but there are args.
     *
     * @param strKey
     * @param strArgs
     */
    public VException( String strKey, String strArgs[], Exception x)  {
        this(strKey, strArgs);
        subexcept = x;
    }

    public VException( String strKey, String strArgs[])  {
        super(strKey);
        // strArgs must not be null. As with addArg, only the first ten entries are kept.
        for (int i=0; i < strArgs.length; i++) {
            addArg(strArgs[i]);
        }
    }


    /** @param arg */
    public void addArg(Integer arg) {
        addNextArg(arg);
    }
    /** @param arg */
    public void addArg(Long arg) {
        addNextArg(arg);
    }
    /** @param arg */
    public void addArg(Object arg) {
        addNextArg(arg);
    }
    /** @param arg */
    public void addArg(String arg) {
        addNextArg(arg);
    }
    /** @param arg */
    public void addArg(Date arg) {
        addNextArg(arg);
    }
    /** @param arg */
    protected void addNextArg(Object arg) {
        if (subargs == null) {
            subargs = new Vector();
        }
        // Arguments past the tenth are dropped silently. MessageFormat then leaves placeholders
        // such as {10} in the text unreplaced.
        if (subargs.size() < 10) {
            subargs.addElement(arg);
        }
    }
    /**
     * Formats the bundle name, message key and arguments as a
     * "&!$"-delimited string.
     * @return The String to be logged or send.
     */
    public String formatForLogging() {
        // Bundle, key and each argument's toString are joined by "&!$", so bundle "B", key "k" and
        // args 5 and "x" give "B&!$k&!$5&!$x". A null argument throws NullPointerException in the
        // loop below.
        String fmtMesg = "";
        fmtMesg = getBundleName();
        fmtMesg += "&!$";
        fmtMesg += super.getMessage();
        Object x = null;
        if (subargs != null) {
            for (int i=0; i < subargs.size(); i++) {
                fmtMesg += "&!$";
                x = subargs.elementAt(i);
                fmtMesg += x.toString();
            }
        }
        return fmtMesg;
    }
    /**
     * @return the name of the bundle that contains the localized message.
     * but does NOT include a period(.) at the end of it.
     */
    protected String getBundleName() {
        if (bundleName == null) {
            return DEFAULT_BUNDLE;
        } else {
            return bundleName;
        }
    }
    /**
     * @return an embedded Exception.
     */
    public Exception getEmbeddedException() {
        return subexcept;
    }


    /** @return the exception's localized message */
    public String getLocalizedMessage() {
        Locale loc = Locale.getDefault();
        return getLocalizedMessage(loc);
    }
    /**
     * @param loc
     * @return the exception's localized message
     */
    public String getLocalizedMessage(Locale loc) {
        String message = super.getMessage();
        int count = 0;
        if (subargs != null) {
            count = subargs.size();
        }
        // Arguments keep the order they were added in, so {0} is the first one added.
        Object[] oargs = new Object[count];
        for (int i=0; i < (count); i++) {
            oargs[i] = subargs.elementAt(i);
        }
        // If formatting fails, the exception is dropped and the unformatted key is returned.
        try {
            message = MessageFormat.format(getPattern(message,loc),oargs);
        } catch (Exception e) { };
        return message;
    }

    /**
     * This method will return the message in the root locale. Use
     * getLocalizedMessage to get the message in your installed locale.
    * @return the exception's message
     */
    public String getMessage() {
        // Asks for the root locale rather than the default one, so results can differ from
        // getLocalizedMessage().
        Locale loc = new Locale("","");
        return getLocalizedMessage(loc);
    }

    /**
     * @param key
     * @param loc
     * @return the pattern
     */
    protected String getPattern(String key, Locale loc) {
        ResourceBundle resourceBundle = null;
        String pattern = null;
        // A null locale means the default locale.
        if (loc == null) {
            loc = Locale.getDefault();
        }
        String baseName = getBundleName();
        try {
            // With no loader set, getBundle uses the caller's class loader. Bundles it cannot
            // reach need setResourceClassLoader.
            if (getResourceClassLoader() == null) {
                resourceBundle = ResourceBundle.getBundle(baseName, loc);
            } else {
                resourceBundle = ResourceBundle.getBundle(baseName,
                        loc, getResourceClassLoader());
            }
            // A missing bundle or key makes the key itself the pattern, so lookup never throws.
            pattern = resourceBundle.getString(key);
        } catch (Exception e) {
            pattern =  key;
        }
        return pattern;
    }

    /**
     * @return whatever class loader was set on exception
     */
    protected ClassLoader getResourceClassLoader() {
        return resourceClassLoader;
    }
    /**
     *
     * @return If this VException has an embedded Exception.
     */
    public boolean isEmbeddedException() {
        return !(subexcept == null);

    }
    /**
     * A simple String to create a VException.
     * @param logVal
     * @return A VException to handle the String passed.
     */
    public static VException parseLogStr(String logVal) {
        StringTokenizer strtok = null;
        if (logVal != null) {
            // Each of '&', '!' and '$' is a separate delimiter and runs of them collapse. Empty
            // fields vanish, and any of these characters inside a key or argument splits it.
            strtok = new StringTokenizer(logVal,"&!$",false);
        }
        if (strtok != null) {
            String bundle;
            String mesgKey;
            try {
                // Null input, or fewer than two tokens, yields null.
                bundle  = strtok.nextToken();
                mesgKey = strtok.nextToken();
            } catch (NoSuchElementException e) { return null; }

            // Arguments come back as Strings whatever their logged type, and at most ten are kept.
            VException ex = new VException(mesgKey);
            ex.setBundleName(bundle);
            while (strtok.hasMoreTokens()) {
                try {
                    ex.addArg(strtok.nextToken());
                } catch (NoSuchElementException e) {
                    break;
                }
            }
            return ex;
        } else {
            return null;
        }
    }


    /**
     * Prints current stack trace as well as embedded exception stack
     * trace, if it has one.
     */
    public void printStackTrace() {
        // The embedded trace is printed separately because it is not registered as the cause.
        super.printStackTrace();
        if (subexcept!= null) {
            subexcept.printStackTrace();
        }
    }
    /**
     * Should be used with VExceptions that have a different resource bundle
     * from the "standard" one.
     * @param bundleName
     */
    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }
    /**
     * If your exception does not come from the Viper framework bundle,
     * then you will need to set the resource ClassLoader
     * @param cl to find the resource of this exception.
     * */
    public void setResourceClassLoader(ClassLoader cl) {
        resourceClassLoader = cl;
    }
    /**
     * Translates the VException to String
     * @return the VException to a String
     */
    public String toString() {
        // Uses the default locale, unlike getMessage, which uses the root locale.
        String className = getClass().getName();
        String message = getLocalizedMessage();
        if (message != null) {
            className += ": ";
            className += message;
        }
        return className;
    }
}
