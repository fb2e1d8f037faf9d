package com.sun.opencard.common;

import com.sun.opencard.utils.OCFUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This class contains all of the methods that are needed for debugging
 * information.
 *
 * Debugging is enabled by setting the property
 * <CODE>ocf.server.debugging</CODE> to a value other than 0.
 */
public class OCFDebug {

    private static String OCFDEBUG = "ocf.server.debugging";
    private static String OCFDEBUG_FILE = "ocf.server.debugging.filename";
    private static boolean _isOn = false;
    private static boolean _initialised = false;
    private static PrintStream _os = null;

    /**
     * Print without a newline at the end
     */
    public static void debug(String s)
	throws Exception
    {
	if (!_initialised) {
	    init();
	}
	if (_isOn) {
	    _os.print(s);
	}
    }

    /**
     * Print out the contents of the array
     */
    public static void debugArray(Object o[])
	throws Exception
    {
	if (!_initialised) {
	    init();
	}
	if (_isOn) {
	    for (int i=0; i<o.length; i++)
		_os.print(o[i] + " ");
	    _os.println("");
	}
    }

    /**
     * Print out one per line
     */
    public static void debugArrayln(Object o[])
	throws Exception
    {
	if (!_initialised) {
	    init();
	}
	if (_isOn) {
	    for (int i=0; i < o.length; i++)
		_os.println("Array [" + i + "] : " + o[i]);
	}
    }

    /**
     * Print followed by a newline
     */
    public static void debugln(String s)
	throws Exception
    {
	if (!_initialised) {
	    init();
	}
	if (_isOn) {
	    _os.println(s);
	}
    }

    /**
     * Initialises the state of this class upon first use.  Checks the
     * ocf.server.debugging parameter to see if debugging is on...
     */
    protected static void init()
	throws Exception
    {
	if(!(OCFUtils.getProperty(OCFDEBUG, "0")).equals("0")) {
	    _isOn = true;
	}

	if (_isOn) {
	    _os = openStream(OCFDEBUG_FILE, System.out);
	}
	_initialised = true;
    }

    /**
     * Tries to open a {@link PrintStream} on a file, falling back to
     * /dev/null if an existing file is not writable.
     */
    protected static PrintStream openStream(String filenameKey,
					    Object defaultValue)
	throws Exception
    {
	PrintStream ps = null;
	String fileName = null;
	File file = null;
	fileName = OCFUtils.getProperty(filenameKey, null);

	if (fileName == null) {
	    // hey, no filename get default values...
	    if (defaultValue instanceof String) {
		// yeah, it's a file
		file = new File((String)defaultValue);
		if (file.exists()) {
		    // then try to open it
		    if (!file.canWrite()) {
			System.out.println("Cannot access debug log file: '"+
					   ((String)defaultValue) +
					   "'.  Using /dev/null");
			return new PrintStream(new FileOutputStream("/dev/null",
								    true));
		    } else {
			ps = new PrintStream(new FileOutputStream(((String)defaultValue), true));
		    }
		} else {
		    ps = new PrintStream(new FileOutputStream(((String)defaultValue), true));
		}
	    } else {
		// no filename, wasn't a file just get one anyhow
		ps = new PrintStream((OutputStream) defaultValue);
	    }
	} else {
	    // hey, filename, try to use it
	    file = new File(fileName);
	    if (file.exists()) {
		// check if we can write using this file
		if (!file.canWrite()) {
		    System.out.println("Cannot access debug log file: '"+
				       fileName+"'.  Using /dev/null");
		    return new PrintStream(new FileOutputStream("/dev/null",
								true));
		} else {
		    ps = new PrintStream(new FileOutputStream(fileName, true));
		}
	    } else {
		ps = new PrintStream(new FileOutputStream(fileName, true));
	    }
	}

	return ps;
    }
}
