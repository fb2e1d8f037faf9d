/*
 * Command-line tool that prints the node tree of a console configuration as indented text art.
 * main parses the options and, only when the list option is set, loads the in-file through
 * listConfiguration, which passes the root to printTree. printTree walks the tree depth first,
 * calls printNode for each node's own lines and closes each level with an underscore rule. indent
 * builds the "|  " column prefix that both of them trim and extend.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;
import com.sun.xml.tree.ElementNode;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Properties;

public class listtool {

    private static CommandOption listOption = new CommandOption ("list", "List Legacy Tools", "l", 0, true, false, null, false);
    private static CommandOption fileinOption  = new CommandOption ("in-file", "Input file", "f", 1, false, false, null, false);

    /**
     * Returns c copies of "|  ", three characters per level, e.g. indent(2) is "|  |  ". printNode
     * and printTree trim against this three-character width.
     */
    protected static String
    indent (int c)
    {
	String s = "";
	for (int i=0; i<c; i++)
	    s += "|  ";

	return s;
    }

    protected static void
    listConfiguration(String configURLStr)
    {
	URL configURL = null;
	VBaseConfiguration config = null;

	// The argument is first tried as a URL. A string with no protocol, such as "/tmp/conf.xml",
	// throws MalformedURLException and is then retried as a file path.
	try {
	    try {
		configURL = new URL (configURLStr);
		config = VBaseConfiguration.createConfiguration(configURL, true);
	    } catch (MalformedURLException e) {
		configURL = (new File(configURLStr)).toURL();
		config = VBaseConfiguration.createConfiguration(configURL, true);
	    }

	    VBaseNode node = (VBaseNode) config.getRootNode();

	    // A configuration with no root node prints nothing.
	    if (node == null) return;

	    printTree(node, 0);
	} catch (MalformedURLException e)
	{
	    e.printStackTrace();
	    System.exit(1);
	} catch (Exception e)
	{
	    e.printStackTrace();
	    System.exit(1);
	}
    } 

    public static void main (String[] args) {

	ResourceManager.seed(false);

	CommandParser parser = new CommandParser ("listtool", "Tool to list legacy tools", true, System.in, System.out);

	String inFile = null;
	parser.addOption(fileinOption);
	parser.addOption(listOption);

        if (!parser.parseArgs (args)) {
            System.out.println ("Failed to parse args");

            System.exit (1);
        }

	inFile = (String)fileinOption.getValue();

	// Without the list option nothing is printed, and the program still exits with status 0.
	if (listOption.wasSet ())
	    listConfiguration(inFile);

	System.exit (0);
    }

    protected static void printNode(VBaseNode node, int level) {
	if (node instanceof FolderNode) {
	    String indent = indent(level);

	    // For folders the last column marker is replaced by the branch "+--", e.g. level 2 "|  |
	    // " becomes "|  +--". Levels 0 and 1 both print just "+--".
	    if (indent.length() > 3) {
		indent = indent.substring(0, indent.length()-3) + "+--";
	    } else {
		indent = "+--";
	    }

	    System.out.println (indent+((ElementNode)node).getNodeName()+
		": "+node.getName()+" (scope = "+node.getScope()+")");

	} else if (node instanceof ToolNode) {
	    String indent = indent(level);

	    // The last column is dropped so that the "+--" printed below takes its place, matching the
	    // folder layout.
	    indent = indent.substring(0, indent.length()-3);

	    String className = ((ToolNode)node).getClassName();

	    // Tools of the special class are shown by their Name, Command and Type properties instead
	    // of the class name; a missing Type prints as empty.
	    if (!className.equals("LegacyAppTool.client.LaunchLegacyAppTool")) {
		System.out.println (indent+"+--"+((ElementNode)node).getNodeName()+
		    " (scope = "+node.getScope()+")");

	        System.out.println (indent+"|\tname  = "+ className);

	    } else {
		System.out.println (indent+"+--"+"Legacy Tool"+
		    " (scope = "+node.getScope()+")");

		Properties props = ((ToolNode)node).getParameters();

		if (props != null) {
		    System.out.println (indent+"|\tname    = "+(props.getProperty("Name")).trim());
		    System.out.println (indent+"|\tcommand = "+(props.getProperty("Command")).trim());
		    System.out.println (indent+"|\ttype    = "+(props.getProperty("Type", "")).trim());
		} else {
	            System.out.println (indent+"|\tNo Properties");
		}
	    }

	} else if (node instanceof ToolBoxURLNode) {
	    String indent = indent(level);
	    indent = indent.substring(0, indent.length()-3);

	    String name = ((ToolBoxURLNode)node).getURL().toString().trim();

            System.out.println (indent+"+--"+((ElementNode)node).getNodeName()+
		" (scope = "+node.getScope()+")");

            System.out.println (indent+"|\ttbxURL = "+ name);

	} else if (node instanceof ToolBoxNode) {
	    // Toolbox nodes print with the full column prefix and no branch marker.
	    String indent = indent(level);
	    System.out.println (indent+((ElementNode)node).getNodeName()+": "+
		node.getName()+" (scope = "+node.getScope()+")");
	}		
    }
    
    protected static void printTree(VBaseNode node, int level) {

	// A line holding only the column prefix separates each node from the output above it.
	System.out.println (indent(level));

	printNode (node, level);


	Enumeration e = node.children ();

	// A null enumeration is treated as having no children.
	while (e != null && e.hasMoreElements()) {
	    printTree((VBaseNode)e.nextElement(), level+1);
	}

	// For end of the children level
	String indent = indent(level);

	// From level 2 on, the closing rule drops the last two characters and pads with underscores to
	// 76 characters. Level 2 gives "|  |" followed by 72 underscores, while levels 0 and 1 print
	// only their prefix.
	if (indent.length() > 3) {
	    indent = indent.substring(0, indent.length()-2);	// to move to future level
	    indent += "______________________________________________________";

	    if (indent.length() < 76) {
		int l = 76-indent.length();
		for (int i=0; i<l; i++)
		    indent += "_";
	    }
	}

	System.out.println (indent);

    }
}
