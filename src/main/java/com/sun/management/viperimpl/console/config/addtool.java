/*
 * Command-line tool that reads a console configuration file, adds one node to it and writes the
 * resulting XML. main registers the options with a CommandParser, copies their values into locals
 * and loads the configuration from the in-file. When a folder path is given, findFolderNode is
 * used to move the insertion point to that folder. The node added is a toolbox URL node if a
 * toolbox URL was given, otherwise a folder node if a name was given, otherwise a tool node for
 * the class. The static folderName holds the path built during the folder search and must be "/"
 * whenever a search starts from a top-level child.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class addtool {

    private static CommandOption scopeOption = new CommandOption ("scope", "Scope of tool", "S", 1, true, false, null, false);
    private static CommandOption serverOption = new CommandOption ("server", "Server where tool is located", "s", 1, true, false, "localhost", false);
    private static CommandOption classOption = new CommandOption ("class", "Class name of tool", "c", 1, true, false, null, false);
    private static CommandOption propsOption = new CommandOption ("key:value", "Properties", "p", 1, true, true, null, false);
    private static CommandOption folderOption = new CommandOption ("folder path", "Folder Path", "F", 1, true, true, null, false);
    private static CommandOption tbxOption = new CommandOption ("tbxURL", "ToolBox URL", "t", 1, true, false, null, false);
    private static CommandOption loadOption = new CommandOption ("load", "Load on console init", "l", 0, true, false, null, false);
    private static CommandOption bgOption = new CommandOption ("background", "Don't block on load", "b", 0, true, false, null, false);
    private static CommandOption NameOption = new CommandOption ("Folder/Toolbox Name", "Folder/Toolbox Name", "n", 1, true, false, null, false);
    private static CommandOption DescOption = new CommandOption ("Folder/Toolbox Description", "Folder/Toolbox Description", "d", 1, true, false, null, false);
    private static CommandOption SmallIconOption = new CommandOption ("Folder/Toolbox Small Icon", "Folder/Toolbox Small Icon", "m", 1, true, false, null, false);
    private static CommandOption LargeIconOption = new CommandOption ("Folder Large Icon", "Folder Large Icon", "L", 1, true, false, null, false);
    private static CommandOption helpOption = new CommandOption ("help", "Help", "h", 0, true, false, null, false);
    private static CommandOption fileinOption  = new CommandOption ("in-file", "Input file", "f", 1, false, false, null, false);
    private static CommandOption fileoutOption = new CommandOption ("out-file", "Output file", "o", 1, true, false, "-", false);

    /**
     * Path reached so far by findFolderNode, written with a leading and a trailing slash.
     * Recursive calls share it, so it has to be "/" before each search from a top-level child.
     */
    private static String folderName = "/";
    /**
     * Tool class that gets special handling: its tool node takes its name from the Name property
     * and is hidden from the tree display.
     */
    private static String legacyToolName = "LegacyAppTool.client.LaunchLegacyAppTool";

    /**
     * Exits the process with status 1 when the toolbox location does not end in ".tbx" or cannot
     * be parsed as a URL; otherwise returns 0.
     */
    protected static int checkURLValidity(String U, String inFile, String outFile) {

	URL url = null;
        String fileSep = System.getProperty("file.separator");

	if (!U.endsWith(".tbx")) {
	    System.out.println ("\nToolbox URL should always end with \".tbx\" extension.\n");
	    System.exit(1);
        }

	// A bare absolute path gets a "file:" scheme so it can parse as a URL, e.g. "/opt/tools/x.tbx"
	// becomes "file:/opt/tools/x.tbx". Values containing "://" or already starting with "file:"
	// are left as they are.
	if ((U.indexOf("://")<0) && !U.startsWith("file:") && U.startsWith(fileSep))
	    U = "file:"+U;

	try {
	    url = new URL(U);
	} catch (MalformedURLException e) {
	    System.out.println ("\n"+e+"\n");
	    System.exit(1);
	}

	return 0;
    }
    
    /**
     * Depth-first search for the folder whose full path equals name, which must be in the
     * normalized "/A/B/" form. A node that is not a folder, or has no name, ends that branch at
     * once.
     */
    protected static VBaseNode findFolderNode(VBaseNode node, String name) {

	if (!(node instanceof FolderNode))
	    return null;

	if (node.getName() == null)
	    return null;


        // Full path of this node: with folderName "/A/" and node name "B" it is "/A/B/". A target
        // that does not begin with this path cannot lie below the node.
        String l_name = folderName + node.getName() + "/";

	if (!name.startsWith(l_name))
	    return null;

	// folderName is advanced before recursing so that the children build on this node's path.
	// parentName keeps the old value so it can be restored if no child matches.
	String parentName = folderName;
	folderName = l_name;

	// On a match folderName is left at the path that was found.
	if (name.equals(folderName))
	    return node;

	try {
	    VBaseNode child = null;
	    Enumeration e = node.children();

	    while (e.hasMoreElements()) {
		child = findFolderNode((VBaseNode)e.nextElement(), name);

		if (child != null)
		    return child;
	    }
	} catch (Exception e)
	{
	    // Any failure while walking the children ends the program with status 1.
	    e.printStackTrace();
	    System.exit(1);
	}

	// No match below this node, so the advance is undone and the caller's remaining siblings are
	// compared against the caller's own path.
	folderName = parentName;
	return null;
    }

    public static void main (String[] args) {

	ResourceManager.seed(false);

	CommandParser parser = new CommandParser ("addtool", "Tool to add tools", true, System.in, System.out);
	
	parser.addOption(fileinOption);
	parser.addOption(fileoutOption);

	parser.addOption(scopeOption);
	parser.addOption(serverOption);
	parser.addOption(classOption);
	parser.addOption(propsOption);
	parser.addOption(tbxOption);
	parser.addOption(folderOption);
	parser.addOption(loadOption);
	parser.addOption(bgOption);
	parser.addOption(NameOption);
	parser.addOption(DescOption);
	parser.addOption(SmallIconOption);
	parser.addOption(LargeIconOption);
	parser.addOption(helpOption);

	String inFile = null;
	String outFile = null;

	String className = null;
	String scope = null;
	String server = null;
	String tbxUrl = null;
	String folder = null;

        Properties props = new Properties ();
	int port = -1;

        if (!parser.parseArgs (args)) {
            System.out.println ("Failed to parse args");

            System.exit (1);
        }

	if (helpOption.wasSet()) {
	    parser.printUsage(null);

	    System.exit(0);
	}

	inFile = (String) fileinOption.getValue();

	OutputStream outStream = System.out;

	try {
	    if (fileoutOption.wasSet()) {
		outFile = (String) fileoutOption.getValue();
	    }
	} catch (Exception e) {
	    System.out.println ("\n"+e+"\n");
	    System.exit(1);
	}

	if (scopeOption.wasSet())
	    scope = (String) scopeOption.getValue();

        if (tbxOption.wasSet ())
	    tbxUrl = (String) tbxOption.getValue ();

        if (folderOption.wasSet ()) {
            folder = (String) folderOption.getValue ();

            // Folder paths are put into the "/A/B/" form that findFolderNode compares against,
            // e.g. "A/B" becomes "/A/B/".
            if (!folder.startsWith("/"))
                folder = "/" + folder;

            if (!folder.endsWith("/"))
                folder = folder + "/";
        }

	if (serverOption.wasSet ()) {
	    server = (String) serverOption.getValue ();

	    // A host:port value is split at the first colon. "host:8080" gives server "host" and port
	    // 8080, while "host:" keeps port at -1.
	    int i = server.indexOf(':');

	    if (i >= 0) {
		String tmp = server;
		server = tmp.substring(0, i);

		String portString = tmp.substring(i+1);

		if (portString.length() > 0) {
		    port = new Integer(portString).intValue();
		}
	    }
	}

	boolean load = false, background = false;

	if (loadOption.wasSet()) load = true;

	if (bgOption.wasSet()) background = true;

	if (propsOption.wasSet ()) {
	    Enumeration e = propsOption.getValues ().elements ();

	    while (e.hasMoreElements ()) {
		String tmp = ((String) e.nextElement()).trim ();

		// Each property is split at its first colon: "Name:My Tool" gives key "Name" and value "My
		// Tool", and "a:b:c" gives key "a" and value "b:c". An entry with no colon ends the
		// program with status 1, and for a repeated key the last value wins.
		int i = tmp.indexOf (":");

		if (i < 0) {
		    System.out.println ("\nProperty \"" + tmp + "\" should be given as key:value.\n");
		    System.exit(1);
		}

		String key = tmp.substring (0, i);
		String value = tmp.substring (i+1);

		props.setProperty (key, value);
	    }
	}

        if (classOption.wasSet ()) {
	    className = ((String) classOption.getValue ()).trim ();
	}

	try {
	    // Any failure while loading, inserting or writing is caught below and ends the program
	    // with status 1.
	    VBaseConfiguration config = VBaseConfiguration.createConfiguration((new File(inFile)).toURL(), true, true);

	    VBaseNode node = (VBaseNode) config.getRootNode();
	    VBaseNode folderNode = null;

	    // Only the root's children and their subtrees are searched, so the root is never matched
	    // as a folder. If nothing matches, the new node is added under the root.
	    if (folder != null) {
		VBaseNode child = null;
		Enumeration e = node.children();

		while (e.hasMoreElements()) {
		    VBaseNode tmp = (VBaseNode)e.nextElement();

		    child = findFolderNode(tmp, folder);

		    if (child != null) {
			folderNode = child;
			break;
		    }
		    folderName = "/";	// Folder is not in this sub-tree; reset name
		}
	    }

	    if (folderNode != null)
		node = folderNode;

	    // A toolbox URL takes precedence; the name and class options are only used when no toolbox
	    // URL was given.
	    if (tbxUrl == null) {
		if (NameOption.wasSet()) {
			Object folderNameL = null;
			Object folderDesc = null;
			Object smallIcon = null;
			Object largeIcon = null;
			Object bgIcon = null;

			// Only the name is needed for a new folder; the description and icons stay null when
			// their options are not set.
			folderNameL = ((String) NameOption.getValue()).trim();
			folderDesc = DescOption.wasSet() ? ((String) DescOption.getValue()).trim() : null;
			smallIcon = SmallIconOption.wasSet() ? ((String) SmallIconOption.getValue()).trim() : null;
			largeIcon = LargeIconOption.wasSet() ? ((String) LargeIconOption.getValue()).trim() : null;

  		        FolderNode cfn = config.createFolderNode((String)folderNameL, (String)folderDesc,
		    (String)smallIcon, (String)largeIcon, scope);

                        folderNode = cfn;

                        node.appendChild(folderNode);
		} else {
		    Object vcn = null;

		    // The special tool class gets its display name from the Name property and is kept out
		    // of the tree display.
		    if (className.equals(legacyToolName)) {
		        vcn = config.createToolNode(server, port, className, load,
			    background, scope, props, props.getProperty("Name"), null, null, null);
			((VBaseNode)vcn).setTreeDisplay(false);
		    } else {
		        vcn = config.createToolNode(server, port, className, load,
			    background, scope, props);
		    }

		    node.appendChild ((VBaseNode)vcn);
		}

	    } else {

		// The location is checked before the node is created, so a bad toolbox location stops the
		// program before any output is written.
		checkURLValidity(tbxUrl, inFile, outFile);

		Object tbx = null;

		tbx = config.createToolBoxURLNode(tbxUrl);

		node.appendChild ((VBaseNode)tbx);
	    }

	    // Without an out-file the XML is written to standard output.
	    if (outFile != null)
		outStream = new FileOutputStream(outFile);

	    ((XmlDocument)config).write(outStream);
	} catch (Exception e)
	{
	    e.printStackTrace();
	    System.exit(1);
	}

	System.exit (0);
    }
}
