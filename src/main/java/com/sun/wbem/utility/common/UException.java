package com.sun.wbem.utility.common;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Base exception whose message is a resource key resolved to a
 * localized, parameterized message.
 */
public class UException extends Exception implements Serializable
{
    /**
     * Null means the default bundle; parseLogStr sets it from the logged text.
     */
    protected String bundleName = null;

   /**
    * Constructs a UException with the specified key, for example
    * throw new UException("EXM_SERVER_ID"). The key is looked up in
    * the exception resource bundle.
    * 
    * @param message any message.
    */
    public UException(String message)
    {
	// The message is a resource key; getLocalizedMessage resolves it.
	super(message);
    }

   /**
    * Constructs a UException with an exception in English where
    * string array objects replace parameterized objects.  Intended
    * for use in subclass constructors where it is desired that the
    * base class message resource lookup mechanism is used. 
    * 
    * @param   shortMessage an exception in English.
    * @param   substringArray array of string substitutions to be 
    *          used in the message.
    */
    public UException(String shortMessage, String[] substringArray)
    {
	super(shortMessage);
	// A null array throws NullPointerException; only the first ten entries are kept.
	for (int i = 0; i < substringArray.length; i++)
	{
	    addArg(substringArray[i]);
	}
    }

    /**
    * Constructs a UException with an embedded exception.
    * 
    * @param shortMessage exception or warning text with valid key.
    * @param subexcept embedded exception.
    */
    public UException(String shortMessage, Exception subexcept)
    {
	super(shortMessage);
	this.subexcept = subexcept;
    }

   /**
    * Adds an Object to the array used in the argument list of a
    * parameterized message.
    * 
    * @param arg object to be added to the arguments list.
    */
    public void addArg(Object arg)
    {
	addNextArg(arg);
    }

   /**
    * Adds a String to the array used in the argument list of a
    * parameterized message.
    * 
    * @param arg String to be added to the arguments list.
    */
    public void addArg(String arg)
    {
	addNextArg(arg);
    }

   /**
    * Adds an Integer to the array used in the argument list of a
    * parameterized message.
    * 
    * @param arg Integer to be added to the arguments list.
    */
    public void addArg(Integer arg)
    {
	addNextArg(arg);
    }

   /**
    * Adds an Long to the array used in the argument list of a
    * parameterized message.
    * 
    * @param arg Long to be added to the arguments list.
    */
    public void addArg(Long arg)
    {
	addNextArg(arg);
    }

   /**
    * Adds a Date to the array used in the argument list of a
    * parameterized message.
    * 
    * @param arg Date to be added to the arguments list.
    */
    public void addArg(Date arg)
    {
	addNextArg(arg);
    }

    /**
     * Gets the detail message in the root locale.
     * 
     * @return the detail message in the root locale.
     */ 
    public String getMessage() 
    {
	// Uses the root locale rather than the JVM default.
	return getLocalizedMessage(new Locale("", ""));
    }

    /**
     * Gets the detail message in the default locale.
     * 
     * @return the detail message in the default locale.
     */ 
    public String getLocalizedMessage()
    {
	return getLocalizedMessage(Locale.getDefault());
    }

    /**
     * Gets the detail message in a specific locale.
     * 
     * @param locale the locale for the message.
     * @return the detail message in a specific locale.
     */ 
    public String getLocalizedMessage(Locale locale)
    {
	// Any formatting failure leaves the raw key as the result.
	String mesg = super.getMessage();
	int cnt = 0;
	if (subargs != null)
	{
	    cnt = subargs.size();
	}
	// Arguments fill {0}, {1}, ... in the order they were added.
	Object[] iargs = new Object[cnt];
	for (int i=0; i<cnt; i++)
        {
	    iargs[i] = subargs.elementAt(i);
        }
	try
	{
	    mesg = MessageFormat.format(getPattern(mesg, locale), iargs);
        }
	catch (Exception e)
	{
        }
	return mesg;
    }

    /**
     * Used to find out whether the exception was embedded.
     *
     * @return true if an embedded exception exists, else returns false.
     */
    public boolean isImbeddedException()
    {
	return (subexcept == null) ? false : true;
    }

    /**
     * Used to get back the embedded exception.
     *
     * @return embedded exception. Returns null if no embedded exception exists.
     */
    public Exception getImbeddedException()
    {
	return subexcept;
    }

   /**
    * Returns the class name followed by the localized message.
    * 
    * @return exception message.
    */
    public String toString()
    {
	String result = getClass().getName();
	String message = getLocalizedMessage();
	return (message != null) ? (result + ": " + message) : result;
    }

    /**
     * Prints stack trace an embedded exception as well.
     */
    public void printStackTrace()
    {
        // Prints the embedded exception's trace after this one's.
        super.printStackTrace();
	if (subexcept != null)
        {
	    subexcept.printStackTrace();
        }
    }

    public String formatForLogging()
    {
	String logstr = "";
	String bundle = getBundleName();
	// Produces bundle&!$key&!$arg..., e.g.
	// "com.sun.wbem.utility.common.resources.Exceptions&!$EXM_PNF&!$port".
	logstr = bundle + "&!$";
	logstr += super.getMessage();
	if (subargs != null)
	{
	    String argstr;
	    for (int i=0; i<subargs.size(); i++)
	    {
		// A null argument throws NullPointerException here.
		argstr = (subargs.elementAt(i)).toString();
		logstr = logstr + "&!$" + argstr;
	    }
	}
	return logstr;
    }

    /**
     * Reverses formatForLogging. StringTokenizer splits on each of &, ! and $ singly, so arguments
     * containing them, or empty ones, do not round-trip. A null buffer or fewer than two tokens
     * yields null; arguments come back as Strings.
     */
    public static UException parseLogStr(String buffer)
    {
	StringTokenizer stkn = null;
	UException ue = null;
	if (buffer != null)
	{
	    stkn = new StringTokenizer(buffer, "&!$", false);
	}
	if (stkn != null)
	{
	    String bundle = null;
	    String msgstr = null;
	    try
	    {
		bundle = stkn.nextToken(); 
		msgstr = stkn.nextToken(); 
	    }
	    catch (NoSuchElementException e)
	    {
		return null;
	    }
	    // The restored exception has no embedded cause.
	    ue = new UException(msgstr);
	    ue.setBundleName(bundle);

	    String tmpstr;
	    while (stkn.hasMoreTokens())
	    {
		try
		{
		    tmpstr = stkn.nextToken();
		    ue.addArg(tmpstr);
		}
		catch (NoSuchElementException e)
		{
		    return ue;
		}
	    }
	}
	return ue;
    }

    /*
     * Set the name of resource bundle from which a localized error message
     * is retrieved
     */
    public void setBundleName(String bundleName)
    {
        this.bundleName = bundleName;
    }

    /*
     * Gets the location for the error messages
     */
    protected String getBundleName()
    {
        // Without setBundleName the shared Exceptions bundle is used.
        return (bundleName == null) ?  _qualifiedClassName : bundleName;
    }

    private void addNextArg(Object object)
    {
	if (subargs == null)
	{
	    subargs = new Vector();
	}
	// Arguments beyond the tenth are silently dropped.
	if (subargs.size() < 10)
	{
	    subargs.addElement(object);
	}
    }

private String getPattern(String key, Locale locale)
    {
    PropertyResourceBundle rb = null;
    String pattern = null;
    if (locale == null) 
       {
       locale = Locale.getDefault();
       }
    String bname = getBundleName();
    try {
        // A missing bundle or key, or a bundle that is not a PropertyResourceBundle, makes the key
        // itself the pattern.
        rb = (PropertyResourceBundle) ResourceBundle.getBundle(bname, locale);
        pattern = (rb.getString(key));
    } catch(Exception e){
           pattern = key;
        }
    return pattern;
	} 


    private Vector subargs = null;
    private Exception subexcept = null;
    private static final String _qualifiedClassName =
	"com.sun.wbem.utility.common.resources.Exceptions";
}
