package com.sun.management.viper.util;

import java.io.InputStream;
import java.io.PrintStream;
import java.text.MessageFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

/**
    This class is used to parse an array of arguments using an array
    of CommandOption objects.
*/
public class CommandParser {

	/**
	    The name of the command to parse.
	*/
	protected String commandName = null;

	/**
	    The description of the command to parse.
	*/
	protected String commandDesc = null;

	/**
	    The list of CommandOption objects.
	*/
	protected Vector commandOptions = null;

	/**
	    True if unknown options should be ignored, false otherwise.
	*/
	protected boolean ignoreUnknowns = false;

	/**
	    The InputStream to get user input from.
	*/
	protected InputStream inStream = null;

	/**
	    The PrintStream to output error messages to.
	*/
	protected PrintStream outStream = null;

	/**
	    The list of unmatched CommandOptions.
	*/
	protected Vector unMatchedOptions = null;

	/**
	    The sub-commands by name, in the order they were added.
	*/
	protected Map subCommands = new LinkedHashMap();

	/**
	    The sub-command found by parseArgs, and the arguments from its
	    name on.
	*/
	protected CommandParser subCommand = null;
	protected String[] subCommandLine = null;

	/**
	    True if "-vx" may stand for "-v -x" when v and x are flags
	    without values.
	*/
	protected boolean combineFlags = true;


	/**
	    This is the constructor for the CommandParser class.

	    @param commandName The name of the command.
	    @param commandDesc The command's description.
	    @param ignoreUnknowns True if unknown options should be ignored.
	    @param inStream The InputStream to get user input from.
	    @param outStream The PrintStream to output error messages to.
	*/
	public CommandParser(String commandName, String commandDesc,
		boolean ignoreUnknowns, InputStream inStream,
		PrintStream outStream) {

	    // Null arguments are replaced by placeholders, System.err and System.in, so later code
	    // uses these fields without null checks.
	    this.commandName = commandName;
	    if (commandName == null) {
		this.commandName = "program";
	    }

	    this.commandDesc = commandDesc;
	    if (commandDesc == null) {
		this.commandDesc = "program description";
	    }

	    this.ignoreUnknowns = ignoreUnknowns;

	    this.outStream = outStream;
	    if (outStream == null) {
		this.outStream = System.err;
	    }

	    this.inStream = inStream;
	    if (inStream == null) {
		this.inStream = System.in;
	    }

	    commandOptions = new Vector();
	    unMatchedOptions = new Vector();

	}


	/**
	    Add option to command parser.

	    @param option The option to add.
	*/
	public void addOption(CommandOption option) {

	    // Incomplete or duplicate options are dropped without notice. For a given name or flag,
	    // the first option added wins.
	    if (option == null) {
		return;
	    }

	    // Do we have all the info?
	    if (option.getName() == null ||
		option.getDescription() == null ||
		option.getFlag() == null) {
		return;
	    }

	    // Do we already have an option with the same name or flag?
	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption co = (CommandOption)commandOptions.elementAt(x);

		if (co.getName().equals(option.getName()) ||
		    co.getFlag().equals(option.getFlag())) {
		    return;
		}
	    }

	    commandOptions.addElement(option);
	}


	/**
	    The flags this parser ignored as unknown, each with the words
	    after it, and the stray words it skipped, in order.
	*/
	public String[] getUnmatchedOptions() {
	    return (String[])unMatchedOptions.toArray(new String[0]);
	}


	/**
	    Add a sub-command: a word of the command line, after this
	    command's own options, that hands the rest of the line to the
	    given parser.

	    @param sub The parser of the sub-command, named by its name.
	*/
	public void addSubCommand(CommandParser sub) {
	    subCommands.put(sub.getName(), sub);
	}


	public CommandParser getSubCommand() {
	    return subCommand;
	}


	/**
	    @return The arguments from the sub-command's name on, or null
	    when the line named no sub-command.
	*/
	public String[] getSubCommandLine() {
	    return subCommandLine;
	}


	public String getName() {
	    return commandName;
	}


	public String getDescription() {
	    return commandDesc;
	}


	public void setCombineFlags(boolean combineFlags) {
	    this.combineFlags = combineFlags;
	}


	/**
	    The text of key in the console resources.
	*/
	protected String getMessage(String key) {
	    return ResourceManager.getString(key);
	}


	/**
	    The text of key in the console resources with args put in for
	    {0}, {1} ...
	*/
	protected String getMessage(String key, Object[] args) {
	    if (args == null) {
		return getMessage(key);
	    }
	    return MessageFormat.format(getMessage(key), args);
	}


	/**
	    The option the flag names, or null.
	*/
	protected CommandOption findOption(String flag) {
	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		if (option.hasFlag(flag)) {
		    return option;
		}
	    }
	    return null;
	}


	/**
	    The index of the first word that names a sub-command, skipping
	    the flags and the first value of each flag that takes one; -1
	    if there is none.
	*/
	protected int subCommandIndex(String[] args) {
	    for (int x = 0; x < args.length; x++) {
		if (args[x].startsWith("-")) {
		    CommandOption option = findOption(args[x].substring(1));
		    if ((option != null) && (option.getType() != CommandOption.BOOLEAN)) {
			x++;
		    }
		} else if (subCommands.containsKey(args[x])) {
		    return x;
		}
	    }
	    return -1;
	}


	/**
	    True if an option that lifts the need for the required ones
	    was set.
	*/
	protected boolean prioritySet() {
	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		if (option.priority && option.wasSet()) {
		    return true;
		}
	    }
	    return false;
	}


	/**
	    This method extracts all the arguments prior to the first "--"
	    and returns them in an array.

	    @param args The array of arguments to extract from.
	    @return An array of arguments.
	*/
	public static String[] getPrimaryArgs(String[] args) {

	    // Returns the arguments before the first "--", so {"-a","x","--","y"} gives {"-a","x"}.
	    // With no "--", the same array is returned rather than a copy. A null element makes equals
	    // throw, which is caught and returns null.
	    try {
		if (args == null) {
		    return null;
		}

		// First step, look for "--".
		int split = -1;
		for (int x = 0; x < args.length; x++) {
		    if (args[x].equals("--")) {
			split = x;
			break;
		    }
		}

		if (split > -1) {
		    String[] pArgs = new String[split];
		    for (int y = 0; y < split; y++) {
			pArgs[y] = args[y];
		    }

		    return pArgs;
		} else {
		    return args;
		}
	    } catch (Exception e) {
		return null;
	    }

	}


	/**
	    This method extracts all the arguments after to the first "--"
	    and returns them in an array.

	    @param args The array of arguments to extract from.
	    @return An array of arguments.
	*/
	public static String[] getSecondaryArgs(String[] args) {

	    try {
		if (args == null) {
		    return null;
		}

		// First step, look for "--".
		int split = -1;
		for (int x = 0; x < args.length; x++) {
		    if (args[x].equals("--")) {
			split = x;
			break;
		    }
		}

		if (split > -1) {
		    // Keeps everything after the first "--". For {"-a","--","y","z"}, split is 1, so the
		    // length is 4-1-1 = 2. A trailing "--" gives an empty array, while no "--" gives null.
		    String[] sArgs = new String[(args.length - split) - 1];
		    for (int y = split+1; y < args.length; y++) {
			sArgs[(y - split) - 1] = args[y];
		    }

		    return sArgs;
		} else {
		    return null;
		}
	    } catch (Exception e) {
	    }

	    return null;
	}


	/**
	    Prints the primary and secondary arguments.
	*/
	public static void main(String[] args) {
	    System.err.print("Primary args: ");
	    String[] pArgs = getPrimaryArgs(args);
	    if (pArgs != null) {
		for (int x = 0; x < pArgs.length; x++) {
		    System.err.print(pArgs[x] + " ");
		}
		System.err.println();
	    } else {
		System.err.println();
	    }

	    System.err.print("Secondary args: ");
	    String[] sArgs = getSecondaryArgs(args);
	    if (sArgs != null) {
		for (int x = 0; x < sArgs.length; x++) {
		    System.err.print(sArgs[x] + " ");
		}
		System.err.println();
	    } else {
		System.err.println();
	    }
	}


	/**
	    This method checks if any required options have not been
	    set and returns a string of all missing options.

	    @return A string containing a list of all missing options.
	*/
	protected String missingOptions() {

	    // Builds a list such as " -f -g" from required options that are not set. Returns null, not
	    // an empty string, when none are missing.
	    StringBuffer optionList = new StringBuffer();
	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		if (!option.isOptional()) {
		    if (option.wasSet() == false) {
			optionList.append(" -" + option.getFlag());
		    }
		}
	    }

	    if (optionList.length() > 0) {
		return optionList.toString();
	    }

	    return null;

	}



	/**
	    This method parses the arguments list and sets any values
	    to the appropriate CommandOption objects.

	    @param args The list of arguments.
	    @return True on successful argument parsing, false on error.
	*/
	public boolean parseArgs(String[] args) {

	    try {
		// Only arguments before "--" are parsed here. A null args array ends in the catch below,
		// which prints usage. A sub-command ends this command's own arguments; the rest are
		// parsed by the sub-command's parser.
		String[] own = getPrimaryArgs(args);
		subCommand = null;
		subCommandLine = null;
		int sub = subCommands.isEmpty() ? -1 : subCommandIndex(own);
		if (sub >= 0) {
		    subCommand = (CommandParser)subCommands.get(own[sub]);
		    subCommandLine = new String[args.length - sub];
		    System.arraycopy(args, sub, subCommandLine, 0, subCommandLine.length);
		    String[] head = new String[sub];
		    System.arraycopy(own, 0, head, 0, sub);
		    own = head;
		}
		ArgHandler handler = new ArgHandler(own);

		while (handler.hasMoreOptions()) {
		    String flag = handler.getFlag();
		    // Each pass takes one flag and every following argument that does not start with "-".
		    if (flag != null) {
			parseFlag(flag, handler);
		    }
		}

		// Check for missing required options
		String missingOption = prioritySet() ? null : missingOptions();
		if (missingOption != null) {
		     printUsage(ResourceManager.getString( "Missing Option(s):") +
			" " + missingOption);
		    return false;
		}

		if (subCommand != null) {
		    String[] rest = new String[subCommandLine.length - 1];
		    System.arraycopy(subCommandLine, 1, rest, 0, rest.length);
		    return subCommand.parseArgs(rest);
		}

		return true;
	    } catch (Exception e) {
		// Any exception, including one from addValue, prints usage with its message and makes
		// parsing fail.
		printUsage(e.getMessage());
		return false;
	    }


	}


	/**
	    This is a helper method that parses a flag from the argument
	    handler.

	    @param flag The flag to parse.
	    @param handler The ArgHandler to use for getting arguments.
	    @throws Exception If there is a problem parsing the flag.
	*/
	protected void parseFlag(String flag, ArgHandler handler) throws Exception {

	    if ((flag == null) || (handler == null)) {
		throw new Exception(
		    ResourceManager.getString("Problem parsing input."));
	    }

	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		if (option.hasFlag(flag)) {
		    // A non-boolean option takes all arguments up to the next "-"-prefixed one. A value
		    // that starts with "-", such as "-5", is read as a flag, so "-n -5" reports a missing
		    // argument for -n. Extra values for a single-valued option fail in addValue.
		    if (option.getType() != CommandOption.BOOLEAN) {
			String arg = handler.getArgument();
			if (arg == null) {
			    throw new Exception(
				ResourceManager.getString( "Missing Argument for -") +
				option.getFlag());
			}

			option.addValue(arg);

			arg = handler.getArgument();
			while (arg != null) {
			    option.addValue(arg);
			    arg = handler.getArgument();
			}

		    } else {
			// A boolean flag never takes an argument; its presence sets the option to true.
			option.addValue(new Boolean(true));
		    }
		    return;
		}
	    }

	    // Combined flags: each letter must be a flag without value.
	    if (combineFlags && (flag.length() > 1)) {
		Vector combined = new Vector();
		for (int x = 0; x < flag.length(); x++) {
		    CommandOption option = findOption(flag.substring(x, x + 1));
		    if ((option == null) || (option.getType() != CommandOption.BOOLEAN)) {
			combined = null;
			break;
		    }
		    combined.addElement(option);
		}
		if (combined != null) {
		    for (int x = 0; x < combined.size(); x++) {
			((CommandOption)combined.elementAt(x)).addValue(new Boolean(true));
		    }
		    return;
		}
	    }

	    // When unknowns are ignored, the unknown flag and its arguments are kept as unmatched.
	    if (ignoreUnknowns == false) {
		throw new Exception(
		    ResourceManager.getString( "Unknown option: -") + flag);
	    }
	    unMatchedOptions.addElement("-" + flag);
	    for (String arg = handler.getArgument(); arg != null; arg = handler.getArgument()) {
		unMatchedOptions.addElement(arg);
	    }

	}


	/**
	    Prints the usage of all the options for this command to
	    the output stream specified in the constructor.
	*/
	public void printUsage(String err) {

	    outStream.println("\n" + commandDesc +
		ResourceManager.getString(" - [ ] denotes an optional parameter.") + "\n");

	    if (err != null) {
		outStream.print(ResourceManager.getString("Error:") + " ");
		outStream.println(err);
	    }

	    outStream.print(ResourceManager.getString("Usage:") +
		" " + commandName + " ");

	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		option.printUsage(outStream);
	    }

	    outStream.println("\n");

	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		option.printUsageVerbose(outStream);
	    }

	}


	/**
	    Prompts user for values of all unset command options.

	    @return True on successful completion, false on error or exiting.
	*/
	public boolean promptUser() {

	    for (int x = 0; x < commandOptions.size(); x++) {
		CommandOption option = (CommandOption)commandOptions.elementAt(x);
		// Options with a default are not prompted. Since every boolean option has a default,
		// booleans are never prompted here.
		if (option.wasSet() == false && option.hasDefault() == false) {
		    if (option.promptUser(inStream, outStream) == false) {
			return false;
		    }
		}
	    }

	    return true;

	}


	//---------------- Inner Classes ---------------


	/**
	    This class handles the arguments for a Command invocation.
	*/
	class ArgHandler {

		/**
	    The current list of arguments.
	*/
	protected String[] args = null;

	/**
	    The current position of args.
	*/
	protected int pos = 0;

	/**
	    The Vector of arguments that have been used.
	*/
	protected Vector usedArgs = null;


	/**
	    This is the constructor for the ArgHandler class.
	*/
	public ArgHandler(String[] args) {
	    this.args = args;
	    usedArgs = new Vector();
	}


	/**
	    This method gets the next argument from the current position.

	    @return The next argument if there is one, null otherwise.
	*/
	public String getArgument() {

	    if (pos < args.length) {
		String arg = args[pos++];
		// A "-"-prefixed argument is put back by restoring pos, so getFlag reads it next.
		if (arg.startsWith("-")) {
		    pos--;
		    return null;
		}

		usedArgs.addElement(arg);
		return arg;
	    }

	    return null;
	}


	/**
	    This method gets the next flag.

	    @return The flag.
	*/
	public String getFlag() {

	    if (pos < args.length) {
		String current = args[pos++];
		// Skips arguments that do not start with "-". If no flag remains, null is returned.
		while (current.startsWith("-") == false) {
		    unMatchedOptions.addElement(current);
		    if (pos >= args.length) {
			return null;
		    }
		    current = args[pos++];
		}

		// Strips one leading "-": "-f" gives "f", "--x" gives "-x", and "-" alone gives "".
		return current.substring(1, current.length());
	    }

	    return null;
	}


	/**
	    Get the arguments that have been used.

	    @return A Vector of the arguments that have been used.
	*/
	public Vector getUsedArgs() {
	    return usedArgs;
	}


	/**
	    True if current position is less than the length of the argument
	    array.

	    @return True if current position is less than the length of the argument
	    array.
	*/
	public boolean hasMoreOptions() {

	    if (pos < args.length) {
		return true;
	    }
	    return false;
	}

   }

}
