package com.sun.management.viper.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
    This class is the data structure for an option of a command.
*/
public class CommandOption {

	/**
	    Value indicating that this is a boolean argument.
	*/
	public static final int BOOLEAN = 0;

	/**
	    Value indicating that this is a string argument.
	*/
	public static final int STRING = 1;

	/**
	    Value indicating that this is an integer argument.
	*/
	public static final int INTEGER = 2;

	/**
	    Value indicating that this is a float argument.
	*/
	public static final int FLOAT = 3;

	/**
	    The variable name of the command option.
	*/
	protected String name = null;

	/**
	    The description of the command option.
	*/
	protected String description = null;

	/**
	    The flag for this option.
	*/
	protected String flag = null;

	/**
	    The argument type for the option.
	*/
	protected int type = 0;

	/**
	    True if this option has an argument.
	*/
	protected boolean argument = false;

	/**
	    True if this option is optional.
	*/
	protected boolean optional = true;

	/**
	    True if this option allows multiple values.
	*/
	protected boolean multiple = true;

	/**
	    The values of this option.
	*/
	protected Vector values = null;

	/**
	    True if this option has a default value.
	*/
	protected boolean hasDefault = false;

	/**
	    True if a value has been set for this option.
	*/
	protected boolean wasSet = false;

	/**
	    True if the input is sensitive.
	*/
	protected boolean sensitive = false;

	/**
	    All flags of this option, the first being flag; a flag longer
	    than one letter may also be given with two dashes ("--port").
	*/
	protected String[] flags = null;

	/**
	    True if the option is left out of the usage.
	*/
	protected boolean hidden = false;

	/**
	    True if setting this option (help, say) lifts the need for the
	    required options.
	*/
	protected boolean priority = false;

	/**
	    This is the constructor for the CommandOption class.

	    @param name The variable name of the command option.
	    @param description The description of the command option.
	    @param flag The flag for this option.
	    @param type The argument type for the option.
	    @param optional True if this option is optional.
	    @param multiple True if this option allows multiple values.
	    @param defaultValue The default option value for this option.
	    @param sensitive True if the input is sensitive.
	*/
	public CommandOption(String name, String description,
		String flag, int type, boolean optional, boolean multiple,
		Object defaultValue, boolean sensitive) {
	    values = new Vector(1);

	    this.name = name;
	    this.description = description;
	    this.flag = flag;
	    this.flags = new String[] { flag };
	    this.type = type;

	    // Only non-boolean options take an argument. A boolean option always has a default, false
	    // unless a Boolean default is passed, so its values list is never empty.
	    if (type != BOOLEAN) {
		this.argument = true;
		// With no default, values stays empty until addValue succeeds, so getValue must not be
		// called before then.
		if (defaultValue != null) {
		    hasDefault = true;
		    values.addElement(defaultValue);
		}
	    } else {
		hasDefault = true;

		if ((defaultValue != null) && (defaultValue instanceof Boolean)) {
		    values.addElement(defaultValue);
		} else {
		    Boolean value = new Boolean(false);
		    values.addElement(value);
		}
	    }

	    this.optional = optional;
	    this.multiple = multiple;
	    this.sensitive = sensitive;

	}


	/**
	    This constructor takes all flags of the option, the short one
	    first, as in { "p", "port" }.
	*/
	public CommandOption(String name, String description,
		String[] flags, int type, boolean optional, boolean multiple,
		Object defaultValue, boolean sensitive) {
	    this(name, description, flags[0], type, optional, multiple,
		defaultValue, sensitive);
	    this.flags = flags;
	}


	/**
	    True if the flag, as given after its first "-", names this option.
	*/
	boolean hasFlag(String f) {
	    for (int x = 0; x < flags.length; x++) {
		if (f.equals(flags[x]) ||
		    ((flags[x].length() > 1) && f.equals("-" + flags[x]))) {
		    return true;
		}
	    }
	    return false;
	}


	public void setHidden(boolean hidden) {
	    this.hidden = hidden;
	}


	public void setPriority(boolean priority) {
	    this.priority = priority;
	}


	/**
	    Adds a value for this option.

	    @param value The value to add for this option.
	    @throws Exception if there is a problem with adding the value.
	*/
	public void addValue(Object value) throws Exception {

	    switch (type) {
	    case BOOLEAN:

		// isValidValue runs before the old value is cleared, so a value rejected by a subclass
		// leaves the previous value in place.
		if (value instanceof Boolean) {
		    isValidValue(value);
		    values.removeAllElements();
		    values.add(value);
		    wasSet = true;

		} else if ((value != null) && (value instanceof String)) {
		    // Accepts y, yes, n or no in any case. The break inside each branch leaves the switch
		    // and skips the throw below.
		    String val = ((String)value).toLowerCase();
		    if (val.equals("y") || val.equals("yes")) {
			values.removeAllElements();
			values.add(new Boolean(true));
			wasSet = true;
			break;
		    } else if (val.equals("n") || val.equals("no")) {
			values.removeAllElements();
			values.add(new Boolean(false));
			wasSet = true;
			break;
		    }
		    throw new Exception(name + " : " +
			ResourceManager.getString(
			"Invalid argument:") + " " + value.toString());
		} else {
		    throw new Exception(name + " : " +
			ResourceManager.getString(
			"Invalid argument:") + " " + value.toString());
		}
		break;

	    case STRING:

		if (value instanceof String) {
		    isValidValue(value);
		    // The default is dropped on the first real value, and later values append. For
		    // example, default "a" followed by adding "b" and "c" gives [b, c].
		    if (hasDefault) {
			hasDefault = false;
			values.removeAllElements();
		    }

		    values.addElement(value);
		    wasSet = true;
		} else {
		    throw new Exception(name + " : " +
			ResourceManager.getString( "Invalid argument:") +
			" " + value.toString());
		}
		break;

	    case INTEGER:

		{
		    Integer i = null;
		    try {
			// A non-String value and unparsable text both end in the same invalid-argument
			// message.
			i = new Integer((String)value);
		    } catch (Exception e) {
			throw new Exception(name + " : " +
			    ResourceManager.getString("Invalid argument:") +
			    " " + value.toString());
		    }

		    isValidValue(i);
		    if (hasDefault) {
			hasDefault = false;
			values.removeAllElements();
		    }

		    values.addElement(i);
		    wasSet = true;

		    break;
		}

	    case FLOAT:

		{
		    Float f = null;
		    try {
			f = new Float((String)value);
		    } catch (Exception e) {
			throw new Exception(name + " : " +
			    ResourceManager.getString("Invalid argument:") +
			    " " + value.toString());
		    }

		    isValidValue(f);
		    if (hasDefault) {
			hasDefault = false;
			values.removeAllElements();
		    }

		    values.addElement(f);
		    wasSet = true;

		    break;
		}

	    default:
		throw new Exception(
		    ResourceManager.getString("Problem parsing arguments."));
	    }

	    // The check runs after the add, so when it throws, the extra value is already stored and
	    // wasSet is true.
	    if ((values.size() > 1) && (multiple == false)) {
		throw new Exception( ResourceManager.getString(
		    "Too many arguments for -") + flag + " : " +
		    value.toString());
	    }

	}


	/**
	    Returns true if option allows multiple values.

	    @return True if option allows multiple values.
	*/
	public boolean allowsMultiple() {
	    return multiple;
	}


	/**
	    Returns the description of the option.

	    @return The description of the option.
	*/
	public String getDescription() {
	    return description;
	}


	/**
	    Returns the flag associated with this option.

	    @return The flag associated with this option.
	*/
	public String getFlag() {
	    return flag;
	}


	/**
	    Returns the variable name of this option.

	    @return The variable name of this option.
	*/
	public String getName() {
	    return name;
	}


	/**
	    Returns the type of this option.

	    @return The type of this option.
	*/
	public int getType() {
	    return type;
	}


	/**
	    Returns a value of this option.

	    @return A value of this option.
	*/
	public Object getValue() {

	    // Returns the first value and throws if values is empty, which happens only for a
	    // non-boolean option with no default and no added value.
	    return values.elementAt(0);

	}


	/**
	    Returns all of the values of this option.

	    @return All of the values of this option.
	*/
	public Vector getValues() {
	    // Returns the live Vector, not a copy.
	    return values;
	}


	/**
	 * Has default object been set?
	 *
	 * @return boolean
	 */
	public boolean hasDefault() {
		return hasDefault;
	}


	/**
	    Returns true if option has an argument.

	    @return True if option has an argument.
	*/
	public boolean isArgument() {
	    return argument;
	}


	/**
	    Returns true if the option is optional.

	    @return True if the option is optional.
	*/
	public boolean isOptional() {
	    return optional;
	}


	/**
	    Returns true if the input is sensitive.

	    @return True if the input is sensitive.
	*/
	public boolean isSensitive() {
	    return sensitive;
	}


	/**
	 * Verify argument value if necessary.
	 *
	 * @throws Exception if argument is invalid
	 */
	protected void isValidValue(Object value) throws Exception {
	}


	/**
	    Prints the option in short form to the specified output stream.

	    @param out The PrintStream to write the usage information to.
	*/
	public void printUsage(PrintStream out) {

	    if (hidden) {
		return;
	    }

	    // For an optional, multi-valued option with flag "f" and name "file", this prints "[-f
	    // file ...] ".
	    if (optional) {
		out.print("[");
	    }

	    out.print("-" + flag + " ");

	    if (argument) {
		out.print(name);
	    }

	    if (multiple) {
		out.print(" ...");
	    }

	    if (optional) {
		out.print("]");
	    }

	    out.print(" ");

	}


	/**
	    Prints the option in verbose form to the specified output stream.

	    @param out The PrintStream to write the usage information to.
	*/
	public void printUsageVerbose(PrintStream out) {

	    if (hidden) {
		return;
	    }

	    out.print("\t");

	    out.print("-" + flag + "\t");

	    if (argument) {
		// len counts the name plus 4 for " ...". Below 8, an extra tab keeps the descriptions
		// aligned. For example, "pin" with multiple gives 7 and gets the tab.
		int len = name.length();

		out.print(name + " ");
		if (multiple) {
		    out.print("...");
		    len += 4;
		}

		if (len < 8) {
		    out.print("\t");
		}
	    } else {
		out.print("\t");
	    }

	    out.print("\t: " + description);
	    if (optional) {
		out.print(" " + ResourceManager.getString("(optional)"));
	    } else {
		out.print(" " + ResourceManager.getString("(required)"));
	    }

	    out.println();

	}


	/**
	    Prompts user for input value.

	    @return True on succesful input, false on error (or exit).
	*/
	public boolean promptUser(InputStream in, PrintStream out) {

	    if ((in == null) || (out == null)) {
		return false;
	    }

	    // A single-valued option that is already set is not asked again. Multi-valued options are
	    // always prompted.
	    if (wasSet && (multiple == false)) {
		return true;
	    }

	    out.println("\n" + ResourceManager.getString("Type '/?' for help, pressing <enter> accepts the default denoted by [ ]"));

	    if (multiple) {
		out.println(ResourceManager.getString(
		    "Enter multiple values by separating each value with a space."));
	    }

	    if (type == BOOLEAN) {
		out.print( ResourceManager.getString(
		    "Please enter a boolean value for:") + " " + name);
		if (hasDefault) {
		    // If the stored value is not a Boolean, the prompt falls back to showing yes as the
		    // default.
		    try {
			Boolean b = (Boolean)getValue();
			if (b.booleanValue()) {
			    out.print(" " + ResourceManager.getString("([yes] | no)"));
			} else {
			    out.print(" " + ResourceManager.getString("(yes | [no])"));
			}
		    } catch (Exception e1) {
			out.print(" " + ResourceManager.getString("([yes] | no)"));
		    }
		} else {
		    out.print(" " + ResourceManager.getString("([yes] | no)"));
		}
	    } else {
		if (type == INTEGER) {
		    out.print( ResourceManager.getString(
			"Please enter an integer value for:") + " " + name);
		} else if (type == FLOAT) {
		    out.print( ResourceManager.getString(
			"Please enter a decimal value for:") + " " + name);
		} else {
		    out.print( ResourceManager.getString(
			"Please enter a string value for:") + " " + name);
		}
		if (hasDefault) {
		    out.print(" [" + getValue().toString() + "]");
		}
	    }

	    out.print(" :: ");
	    String input = null;
	    try {
		// Sensitive input goes through SecureReader, and a newline is printed after it.
		if (sensitive) {
		    input = SecureReader.readLine(in);
		    out.println();
		} else {
		    input = readLine(in);
		}
	    } catch (IOException ioe) {
		return false;
	    }

	    if (input == null) {
		return false;
	    }

	    input = input.trim();

	    String[] tokens = null;
	    try {
		StringTokenizer parser = new StringTokenizer(input);
		int tokenCount = parser.countTokens();

		// Only with more than one token is input replaced by the first token. For example, "a b c"
		// gives input "a" and tokens [a, b, c]. The remaining tokens are added later only for
		// multi-valued options; otherwise they are dropped.
		if (tokenCount > 1) {
		    tokens = new String[tokenCount];
		    for (int x = 0; x < tokenCount; x++) {
			tokens[x] = parser.nextToken();
		    }
		    input = tokens[0];
		}
	    } catch (Exception e2) {
		return false;
	    }

	    // Help and an empty answer with no default both reprint usage and prompt again by
	    // recursion. This repeats until there is a valid value, end of stream or a read error.
	    if (input.equals("/?")) {
		out.println();
		printUsageVerbose(out);
		out.println();
		return promptUser(in, out);
	    } else if (input.length() == 0) {
		// An empty answer keeps the default and marks the option as set.
		if (hasDefault) {
		    wasSet = true;
		    return true;
		} else {
		    out.println();
		    printUsageVerbose(out);
		    out.println();
		    return promptUser(in, out);
		}
	    }

	    try {
		addValue(input);
		if ((multiple == true) && (tokens != null)) {
		    for (int x = 1; x < tokens.length; x++) {
			addValue(tokens[x]);
		    }
		}

		return true;
	    } catch (Exception e) {
		out.println("\n" + ResourceManager.getString("Error:") +
		    " " + e.getMessage());
		printUsageVerbose(out);
		out.println();
		return promptUser(in, out);
	    }
	}


	/**
	    True if a value has been set for this option.

	    @return True if a value has been set for this option.
	*/
	public boolean wasSet() {
	    return wasSet;
	}


	/**
	    Reads one line from the stream without reading past its end.
	*/
	private static String readLine(InputStream in) throws IOException {
	    ByteArrayOutputStream buf = new ByteArrayOutputStream();
	    int c;
	    while (((c = in.read()) != -1) && (c != '\n')) {
		buf.write(c);
	    }
	    if ((c == -1) && (buf.size() == 0)) {
		return null;
	    }
	    String line = buf.toString();
	    if (line.endsWith("\r")) {
		line = line.substring(0, line.length() - 1);
	    }
	    return line;
	}

}
