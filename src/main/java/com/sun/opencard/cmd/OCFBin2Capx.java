/*
 * Command-line tool that gathers properties for one card type into a Hashtable and writes it with
 * Java serialization to a .capx file. parseCmdLine fills the table from the options, from trailing
 * name=value arguments, and from an optional properties file, binary file and existing .capx file,
 * in that order. run then serializes the table. Keys get the type and a dot as a prefix unless
 * they already begin with the type string.
 */
package com.sun.opencard.cmd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

public class OCFBin2Capx
{ 
	/**
	 * Table that gets serialized; command-line and properties-file values are Strings, and the -i
	 * file's contents are stored as a byte array under type.binary.
	 */
	private Hashtable hash = new Hashtable();
	private ObjectOutputStream oos = null;
	private String outFile = ".capx";
	private boolean verbose = false;
	private String propFile = "";
	private String inFile = "";
	private String capxFile = "";
	private String type = "";
    	private static ResourceBundle messages;
    	private static MessageFormat msgFormatter;
    	/**
    	 * Holds each option character as it is seen, so that hasOption can later tell whether an
    	 * option was given.
    	 */
    	private StringBuffer optionsOnCmdLine = new StringBuffer("");

	/**
	 * Prints the localized usage text and exits with status 1, so no caller continues after it; it
	 * needs messages to be set by initialize.
	 */
	private void Usage ()
	{

		System.out.println(messages.getString("OCFBin2Capx.usage") );
		System.exit(1);
	}

	private boolean hasOption(int ch) {
		if (optionsOnCmdLine.toString().indexOf(ch) == -1)
			return false;
		else
			return true;
	}
	private static void initialize()
	{
                try {
        		Locale locale = CmdUtils.initLocale();
               		msgFormatter = new MessageFormat("");
                	msgFormatter.setLocale(locale);
                	messages = CmdUtils.getMessageBundle(locale);
                }
		catch (Exception ex) {
			System.out.println (ex.getMessage());
			System.exit(1);
		}
	}

	public static void main (String[] args)
		throws Exception
	{
		(new OCFBin2Capx()).run(args);
	}

	private void parseCmdLine (String[] args)
		throws Exception
	{
		int c=-1;
		OCFGetOpt opt = new OCFGetOpt(args, "I:T:p:vi:o:");
		while ((c=opt.getopt()) != -1) {
			optionsOnCmdLine.append((char) c);
			switch (c)
			{
				case 'v':
					verbose=true;
					break;
				case 'T':
					type = opt.optArgGet();
					break;
				case 'o':
					outFile = opt.optArgGet();	
					break;
				case 'p':
					propFile = opt.optArgGet();
					break;
				case 'I':
					capxFile = opt.optArgGet();
					break;
				// Setting -i also resets outFile to the input name plus .capx, so an -o given
				// after -i takes effect but one given before it is replaced.
				case 'i':
					inFile = opt.optArgGet();
					outFile = inFile + ".capx";
					break;
				default:	
					Usage();
					break;
			}
		}

		if (! validArgs()) 
			Usage();

		hash.put("type", type);
    
		for (int i=opt.optIndexGet(); i<args.length; i++) {
			String name = "";
			String value = "";

			// Each remaining argument must be name=value, split at the first "=": a=b=c gives
			// name a, value b=c.
			if (args[i].indexOf("=") == -1)
				Usage ();

			int eq = args[i].indexOf("=");
			name = args[i].substring(0, eq);
			value = args[i].substring(eq + 1);
			if (name.equals("") || value.equals(""))
				Usage();
			
			/* Contains the type already? */
			if (!name.startsWith(type)) {  /* no, we need to add it */
				// The test is a plain prefix check: with type foo, name foobar is stored as foobar
				// and name x as foo.x.
				hash.put(new String(type + "." + name), value);
			}
			else { 				/* yes, add it directly */
				hash.put(name, value);
			}
		}

		// The properties file is read after the trailing arguments, so its values replace theirs
		// for the same key; a failure is printed and processing continues.
		if (hasOption('p')) {
			try {
				parsePropFile(propFile, hash);
			}
			catch (Exception ex) {
			    ex.printStackTrace();
				System.out.println (messages.getString("OCFBin2Capx.parsePropfile"));
			} 
		}
		if (hasOption('i')) {
			try {
				FileInputStream fis = new FileInputStream(inFile);
				byte[] value = CmdUtils.inputStreamToByteArray(fis);
				hash.put(new String(type + ".binary"), value);
			}
			catch (Exception ex) {
				ex.printStackTrace();
                                System.out.println (messages.getString("OCFBin2Capx.parsefile"));
			}
		}
		if (hasOption('I')) {
			try {
				FileInputStream fis = new FileInputStream(capxFile);
				ObjectInputStream ois = new ObjectInputStream(fis);
				Hashtable hashfile;
				try {
					hashfile = (Hashtable) ois.readObject();
				} finally {
					ois.close();
				}

				if (verbose) {
				    System.out.print("Merging "+capxFile);
				    System.out.println(" to the output file");
		    		    System.out.println("props: "+hash);
				}
				// Merging into hashfile first and then copying it back gives the union of both
				// tables, with the values already in hash winning on any shared key.
				hashfile.putAll(hash);
				hash.putAll(hashfile);
			}
			catch (Exception ex) {
			    ex.printStackTrace();
				System.out.println (messages.getString("OCFBin2Capx.parsefile"));
			} 
		}
	}

	/**
	 * Applies the same type-prefix rule as the command-line arguments to every key in the file.
	 */
	private void parsePropFile(String propFile, Hashtable ht)
		throws Exception
	{
		FileInputStream fis = new FileInputStream (propFile);
		Properties p = new Properties ();
		try {
			p.load(fis);
		} finally {
			fis.close();
		}

		for (Enumeration e = p.propertyNames();
		     e.hasMoreElements();) {
		     
			String name = (String) e.nextElement();
			if (!name.startsWith(type))
				ht.put(new String(type + "." + name),
				       p.getProperty(name));
			else
				ht.put(name, p.getProperty(name));
		}
	}

	public void run (String[] args) throws Exception
	{
		// initialize must run before parseCmdLine because Usage and the error paths read messages.
		initialize();
		parseCmdLine(args);
		oos = new ObjectOutputStream(new FileOutputStream(outFile));	

		if (verbose)
			System.out.println ("Properties set are: " + hash );

		if (! validArgs()) Usage();
		if (args.length == 0) Usage();
		else oos.writeObject(hash);	
		oos.close();
	}

	private boolean validArgs()
	{
		if (type.equals("")) 
			return false;
		return true;
	}
}
