/*
 * Checks whether a configuration file holds a described entry, or removes that entry and writes
 * the changed configuration to an output file. The entry can be a tool, a folder or a toolbox URL.
 * main parses the options and picks a handler by the target value. Most handlers load the
 * configuration from a URL or a file path, walk the root's children, optionally narrow to one
 * folder, and hand nodes to a matching routine that ends the process on the first match. Results
 * mostly come back as exit statuses. The urlLink target copies a toolbox file instead, and the
 * toolbox target writes a new one-toolbox document. The static folderName is a path prefix shared
 * by the folder searches, and callers must reset it to "/" after each search.
 */
package com.sun.management.viperimpl.console.config;

import com.sun.management.viper.util.CommandOption;
import com.sun.management.viper.util.CommandParser;
import com.sun.management.viper.util.ResourceManager;
import com.sun.xml.tree.ElementNode;
import com.sun.xml.tree.XmlDocument;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TreeMap;

public class checktool {

    /**
     * Each option pairs a long name, a description and a one-letter flag. -p is the only option
     * built with the sixth argument true, and main reads it through getValues() as a list rather
     * than as a single value.
     */
    private static CommandOption fileinOption = new CommandOption("in-file", "Input file", "f", 1, true, false, null, false);
    private static CommandOption fileoutOption = new CommandOption("out-file", "output file", "o", 1, true, false, null, false);
    private static CommandOption classOption = new CommandOption("CLASS", "Class name of tool", "c", 1, true, false, null, false);
    private static CommandOption argsOption = new CommandOption("args", "Application Arguments", "p", 1, true, true, null, false);
    private static CommandOption serverOption = new CommandOption("server", "Server where tool is located", "s", 1, true, false, null, false);
    private static CommandOption scopeOption = new CommandOption("scope", "Scope of tool", "S", 1, true, false, null, false);
    private static CommandOption tbxURLOption = new CommandOption("tbxURL", "ToolBox URL", "t", 1, true, false, null, false);
    private static CommandOption folderOption = new CommandOption("folder name", "Folder Path", "F", 1, true, false, null, false);
    /**
     * main reads target and operation without checking wasSet and trims both. The target is
     * compared with legacy, tool, tbxURL, urlLink, folder and toolbox, and operation is compared
     * only with "check"; any other operation value takes the removing branch.
     */
    private static CommandOption targetOption = new CommandOption("target", "smcconf target - legacy|tool|tbxURL|urlLink|folder|toolbox", "T", 1, false, false, null, false);
    private static CommandOption operationOption = new CommandOption("operation", "operation - check/delete", "O", 1, false, false, null, false);
    private static CommandOption NameOption = new CommandOption("Folder/Toolbox Name", "Folder/Toolbox Name", "n", 1, true, false, null, false);
    private static CommandOption DescOption = new CommandOption("Folder/Toolbox Description", "Folder/Toolbox Description", "d", 1, true, false, null, false);
    private static CommandOption SmallIconOption = new CommandOption("Folder/Toolbox Small Icon", "Folder/Toolbox Small Icon", "m", 1, true, false, null, false);
    private static CommandOption LargeIconOption = new CommandOption("Folder/Toolbox Large Icon", "Folder/Toolbox Large Icon", "L", 1, true, false, null, false);
    private static CommandOption helpOption = new CommandOption("help", "Help", "h", 0, true, false, null, false);
    /**
     * Path prefix that starts at "/" and that findFolderNode and getFolderNode extend with each
     * folder name as they descend, giving paths like "/Apps/Tools/". Callers reset it to "/" after
     * each search so the next search starts at the root; main's folder branch has a local of the
     * same name that hides this field.
     */
    private static String folderName = "/";

    /**
     * Finds the folder named foldername directly inside folder, matching on its full path. With
     * "check", the process exits 0 when the folder exists and 1 when it does not. Any other
     * operation removes the folder through checkFolderChildNode and exits 0, or exits 2 when it is
     * missing. Errors during loading or searching exit 1.
     */
    protected static int checkFolder(String checkfile, String fileout, String folder, String operation, String foldername) {
        String folderPath = null;
        VBaseNode folderNode = null;
        int returnvalue = -1;
        try {
            VBaseConfiguration config;
            try {
                // checkfile is tried as a URL first; a MalformedURLException means it is a plain
                // path, which is turned into a file URL.
                config = VBaseConfiguration.createConfiguration(new URL(checkfile), true, true);
            } catch (MalformedURLException u) {
                config = VBaseConfiguration.createConfiguration(new File(checkfile).toURL(), true, true);
            }
            VBaseNode viperRoot = (VBaseNode) config.getRootNode();
            // A configuration with no root returns 1, which main passes to System.exit.
            if (viperRoot == null) {
                return 1;
            }
            Enumeration rootChildren = viperRoot.children();
            // An empty root cannot match, so this uses the same statuses as a miss below: 1 for
            // check and 2 for a removal.
            if (!rootChildren.hasMoreElements()) {

                if (operation.equals("check")) {
                    System.exit(1);
                } else {
                    System.exit(2);
                }
            }
            // "/" is the top level and needs no lookup of the parent; any other folder is searched
            // for first under each root child.
            if (!folder.equals("/")) {
                while (rootChildren.hasMoreElements()) {
                    folderNode = (VBaseNode) rootChildren.nextElement();
                    folderNode = getFolderNode(folderNode, folder);
                    if (folderNode != null) {
                        break;
                    }
                    // A child that did not match leaves the prefix at "/" for the next root child.
                    folderName = "/";
                }
                // A found folder leaves its parent's path in the prefix; the search below starts
                // at the root again.
                folderName = "/";
            }

            // Example: folder "/Apps/" and foldername "Tools" give "/Apps/Tools/", the form
            // getFolderNode builds.
            String childPath = folder + foldername + "/";
            rootChildren = viperRoot.children();
            // getFolderNode returns only FolderNode instances, so a hit either exits 0 on check or
            // reaches checkFolderChildNode, which removes it and exits. The loop finishes only
            // when no root child held the path.
            while (rootChildren.hasMoreElements()) {
                folderNode = getFolderNode((VBaseNode) rootChildren.nextElement(), childPath);
                if (folderNode == null) {
                    // Restores the root prefix before the next root child is searched.
                    folderName = "/";
                } else {
                    if (operation.equals("check")) {
                        //found folder
                        System.exit(0);
                    } else {
                        checkFolderChildNode(folderNode, operation, fileout, config, childPath, foldername);
                    }
                }
            }
            //didin't find node
            if (folderNode == null) {
                // A miss exits 1 for check and 2 for a removal, so the caller can tell "absent"
                // from "nothing to delete".
                if (operation.equals("check")) {
                    System.exit(1);
                    return 1;
                } else {
                    System.exit(2);
                }
            }
        } catch (Exception e) {
            // Any exception while loading or walking the tree prints its trace and exits 1.
            e.printStackTrace();
            System.exit(1);
        }
        return 1;
    }

    /**
     * Treats any FolderNode it is given as the match. With check it exits 0; otherwise it detaches
     * the node, writes the whole configuration to fileout and exits 0, or exits 1 if writing
     * fails. Non-folder nodes fall through. It recurses into their children only when folder is
     * null, and checkFolder never passes null, so a non-folder simply returns 1.
     */
    protected static int checkFolderChildNode(VBaseNode nd, String operation, String fileout, VBaseConfiguration config, String folder, String fldrname) {
        boolean matched = false;
        if (nd == null) {
            return 1;
        }
        // checkFolder only passes nodes whose path already matched, so being a folder is the only
        // test left here.
        if (nd instanceof FolderNode) {
            matched = true;
        }
        if (matched) {
            if (operation.equals("check")) {
                //verified folder
                System.exit(0);
            } else {
                //remove folder
                nd.removeFromParent();
                PrintStream savedout = System.out;
                // The cast requires the configuration object to be an XmlDocument. A
                // ClassCastException, like any write error, lands in the catch and exits 1.
                try {
                    ((XmlDocument) config).write(new FileOutputStream(fileout));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(1);
                }
                System.exit(0);
            }
        }
        // A null folder means no folder restriction, so the search continues through the whole
        // subtree below nd.
        if (folder == null) {
            try {
                Enumeration children = nd.children();
                while (children.hasMoreElements()) {
                    checkFolderChildNode((VBaseNode) children.nextElement(), operation, fileout, config, folder, fldrname);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }
        }
        return 1;
    }

    /**
     * Checks only icon values that contain ":/", parsing them as URLs. A value that fails to parse
     * ends the process with 3 for the small icon or 4 for the large one. For example,
     * "file:/icons/a.gif" is parsed, while "icons/a.gif" is not checked and 0 is returned.
     */
    private static int checkIconValidity(String DirNm, boolean smallIcon) {
        URL iconURL = null;
        int returnVal = 0;
        int exitval = 0;
        int expected = 0;
        if (smallIcon) {
            exitval = 3;
            expected = 16;
        } else {
            exitval = 4;
            expected = 32;
        }
        if (DirNm.indexOf(":/") >= 0) {
            try {
                iconURL = new URL(DirNm);
            } catch (Exception ex) {
                System.exit(exitval);
            }
        }
        return returnVal;
    }

    /**
     * Matches a ToolNode against the class name, parameter text, server name and port from the
     * command line, and returns 1 at the first difference. Both sides null counts as equal, while
     * null on just one side is a mismatch. A differing ToolNode returns before its children are
     * visited. On a match, check exits 0 and any other operation removes the node, writes fileout
     * and exits 0.
     */
    protected static int checkLegacyChildNode(VBaseNode nd, String sclass, String sparams, String folder, String sServer, int sport,
            String operation, String fileout, VBaseConfiguration config) {
        boolean matched = false;
        if (nd == null) {
            return 1;
        }
        if (nd instanceof ToolNode) {
            //check for each attribute
            if (!((ToolNode) nd).getClassName().equals(sclass)) {
                return 1;
            }
            String nodeParams = null;
            Hashtable parameters = ((ToolNode) nd).getParameters();
            if (parameters != null) {
                // Parameters are compared as the key-sorted text form "{key=value, ...}" against
                // the text built the same way in main.
                nodeParams = new TreeMap(parameters).toString();
            }
            // Example: node parameters {b=2, a=1} become "{a=1, b=2}" and match "-p b:2 -p a:1"; a
            // node with parameters against no -p is a mismatch.
            if (!(nodeParams == null && sparams == null)) {
                if (nodeParams == null || sparams == null) {
                    return 1;
                }
                if (!nodeParams.equals(sparams)) {
                    return 1;
                }
            }
            // The node's server name is trimmed and a blank one becomes null, so a name of spaces
            // matches an absent -s.
            String nodeSever = ((ToolNode) nd).getServerName();
            if (nodeSever != null) {
                nodeSever = nodeSever.trim();
                if (nodeSever.length() <= 0) {
                    nodeSever = null;
                }
            }
            if (nodeSever != null) {
                nodeSever = nodeSever.trim();
                if (nodeSever.length() <= 0) {
                    nodeSever = null;
                }
            }
            // The server name is compared after the port has been split off in main, so "-s
            // host:898" compares "host".
            if (!(nodeSever == null && sServer == null)) {
                if (nodeSever == null || sServer == null) {
                    return 1;
                }
                if (!nodeSever.equals(sServer)) {
                    return 1;
                }
            }
            // -1 stands for "no port" on both sides. A node with port 898 matches "-s host:898"
            // but not "-s host", because the latter leaves sport at -1.
            int ServerPort = ((ToolNode) nd).getServerPort();
            if (!(ServerPort == -1 && sport == -1)) {
                if ((ServerPort == -1) || (sport == -1)) {
                    return 1;
                }
                if (ServerPort != sport) {
                    return 1;
                }
            }

            matched = true;
        }
        if (matched) {
            if (operation.equals("check")) {
                //verified legacy tool
                System.exit(0);
            } else {
                //remove legacy tool
                nd.removeFromParent();
                PrintStream savedout = System.out;
                // The configuration without the removed node replaces fileout's contents. A write
                // failure exits 1 before the exit 0 below is reached.
                try {
                    ((XmlDocument) config).write(new FileOutputStream(fileout));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(1);
                }
                System.exit(0);
            }
        }
        // Recurses only without a folder restriction; inside a folder, only the folder's direct
        // children are examined by the caller.
        if (folder == null) {
            try {
                Enumeration children = nd.children();
                while (children.hasMoreElements()) {
                    checkLegacyChildNode((VBaseNode) children.nextElement(), sclass, sparams, folder, sServer, sport, operation, fileout, config);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }
        }
        return 1;
    }

    /**
     * Finds a legacy tool matching the given attributes. Without a folder, each root child's
     * subtree is searched through checkLegacyChildNode. With a folder, findFolderNode locates it
     * under the first root child that holds it, and only that folder's direct children are
     * compared. A match ends the process inside the child routine.
     */
    protected static int checkLegacyTool(String checkfile, String fileout, String sclass, String sparams, String folder,
            String sServer, int sport, String operation) {
        String matchedAttrs = null;
        VBaseNode nd = null;
        try {
            VBaseConfiguration config;
            try {
                // Same URL-then-file loading as checkFolder.
                config = VBaseConfiguration.createConfiguration(new URL(checkfile), true, true);
            } catch (MalformedURLException u) {
                config = VBaseConfiguration.createConfiguration(new File(checkfile).toURL(), true, true);
            }
            VBaseNode viperRoot = (VBaseNode) config.getRootNode();
            if (viperRoot == null) {
                return 1;
            }
            Enumeration rootChildren = viperRoot.children();
            if (!rootChildren.hasMoreElements()) {

                // An empty root exits 1 for check and 2 for a removal.
                if (operation.equals("check")) {
                    System.exit(1);
                } else {
                    System.exit(2);
                }
            }
            while (rootChildren.hasMoreElements()) {
                nd = (VBaseNode) rootChildren.nextElement();
                if (folder == null) {
                    checkLegacyChildNode(nd, sclass, sparams, folder, sServer, sport, operation, fileout, config);
                } else {
                    nd = findFolderNode(nd, folder);
                    // findFolderNode leaves the found folder's path in the shared prefix, so it is
                    // reset before any further search.
                    folderName = "/";
                    if (nd != null) {
                        try {
                            Enumeration children = nd.children();
                            while (children.hasMoreElements()) {
                                checkLegacyChildNode((VBaseNode) children.nextElement(), sclass, sparams, folder, sServer, sport, operation, fileout, config);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.exit(1);
                        }
                        // Only the first root child containing the folder is examined.
                        break;
                    }
                }
            }
            //didin't find node
            if (nd == null) {
                // nd is null here only when a folder was requested and no root child contained it.
                // A tool missing from a found folder, or any miss without a folder, returns 1
                // instead, which main turns into exit status 1.
                System.exit(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Load failures and unexpected exceptions print a trace and exit 1.
            System.exit(1);
        }
        return 1;
    }

    /**
     * Matches ToolBoxURLNode entries by their URL text. A match follows the same check-or-remove
     * path as the tool matchers. Other node types are descended into only when folder is null.
     */
    protected static int checkTbxUrlChildNode(VBaseNode nd, String tbxURL, String operation, String fileout, VBaseConfiguration config, String folder) {
        boolean matched = false;
        if (nd == null) {
            return 1;
        }
        if (nd instanceof ToolBoxURLNode) {
            //check for each attribute
            String nodeURL = ((ToolBoxURLNode) nd).getURL().toString();
            nodeURL = nodeURL.trim();
            // The trimmed node URL text must equal the trimmed -t value as a whole string; an
            // absent -t, passed as null, does not match any such node.
            if (!(tbxURL == null && nodeURL == null)) {
                if (tbxURL == null || nodeURL == null) {
                    return 1;
                }
                if (!tbxURL.equals(nodeURL)) {
                    return 1;
                }
            }
            matched = true;
        }
        if (matched) {
            // With check, the process exits 0 on the first matching URL entry.
            if (operation.equals("check")) {
                //verified toolbox URL
                System.exit(0);
            } else {
                //remove toolbox URL
                nd.removeFromParent();
                PrintStream savedout = System.out;
                try {
                    ((XmlDocument) config).write(new FileOutputStream(fileout));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(1);
                }
                System.exit(0);
            }
        }
        if (folder == null) {
            try {
                Enumeration children = nd.children();
                while (children.hasMoreElements()) {
                    checkTbxUrlChildNode((VBaseNode) children.nextElement(), tbxURL, operation, fileout, config, folder);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }
        }
        return 1;
    }

    /**
     * Follows the same flow and exit statuses as checkLegacyTool, applied to toolbox URL entries.
     */
    protected static int checkTbxUrlTool(String checkfile, String fileout, String tbxURL, String operation, String folder) {
        String matchedAttrs = null;
        VBaseNode nd = null;
        int returnvalue = -1;
        try {
            VBaseConfiguration config;
            try {
                config = VBaseConfiguration.createConfiguration(new URL(checkfile), true, true);
            } catch (MalformedURLException u) {
                config = VBaseConfiguration.createConfiguration(new File(checkfile).toURL(), true, true);
            }
            VBaseNode viperRoot = (VBaseNode) config.getRootNode();
            if (viperRoot == null) {
                return 1;
            }
            Enumeration rootChildren = viperRoot.children();
            if (!rootChildren.hasMoreElements()) {

                if (operation.equals("check")) {
                    System.exit(1);
                } else {
                    System.exit(2);
                }
            }
            while (rootChildren.hasMoreElements()) {
                nd = (VBaseNode) rootChildren.nextElement();
                if (folder == null) {
                    checkTbxUrlChildNode(nd, tbxURL, operation, fileout, config, folder);
                } else {
                    // Only the direct children of the first folder found are compared, because
                    // folder is non-null in each nested call.
                    nd = findFolderNode(nd, folder);
                    folderName = "/";
                    if (nd != null) {
                        try {
                            Enumeration children = nd.children();
                            while (children.hasMoreElements()) {
                                checkTbxUrlChildNode((VBaseNode) children.nextElement(), tbxURL, operation, fileout, config, folder);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.exit(1);
                        }
                        break;
                    }
                }
            }
            //didin't find node
            if (nd == null) {
                // Reached only when a folder was given and no root child contained it.
                System.exit(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        return 1;
    }

    protected static int checkUrlLink(String tbxURL, String fileout) {
        String urlToBeAdded = tbxURL;
        String fileSep = "/";
        // The platform separator decides what counts as a path, replacing the "/" default.
        fileSep = System.getProperty("file.separator");
        // Text with "://" or a "file:" start is already a URL and only gets the .tbx suffix check
        // below.
        if (!((urlToBeAdded.indexOf("://") >= 0) || (urlToBeAdded.startsWith("file:")))) {
            // A bare name with no separator and no .tbx suffix names a toolbox directory holding a
            // file of the same name, as in "Admin" becoming "Admin/Admin".
            if (!((urlToBeAdded.indexOf(fileSep) >= 0) || (urlToBeAdded.endsWith(".tbx")))) {
                //Just the name of toolbox, relative to the toolboxes directory
                urlToBeAdded = urlToBeAdded + fileSep + urlToBeAdded;
            }
            // A relative path such as "x.tbx" or "Admin/Admin" is resolved under the toolboxes
            // directory of the viper.rthome system property.
            if (!urlToBeAdded.startsWith(fileSep)) {
                //Relative path (from toolboxes directory is given)
                String rthome = System.getProperty("viper.rthome");
                rthome = rthome + "/toolboxes/";
                urlToBeAdded = "file:" + rthome + urlToBeAdded;
            } else {
                //absolute path is given
                urlToBeAdded = "file:" + urlToBeAdded;
            }
        }
        // Example: "file:/opt/x" becomes "file:/opt/x.tbx"; a name already ending in .tbx is left
        // alone.
        if (!urlToBeAdded.endsWith(".tbx")) {
            // add .tbx to the file name
            urlToBeAdded = urlToBeAdded + ".tbx";
        }
        BufferedReader reader = null;
        DataOutputStream myData = null;
        try {
            URL tbxUrl = new URL(urlToBeAdded);
            // URLConnection supplies the reader for file:, http: and other handled schemes alike.
            URLConnection con = tbxUrl.openConnection();
            reader = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String line = null;
            // Without a platform separator in fileout there is no directory part, and fileLoc is
            // empty.
            String fileLoc = fileout.substring(0, Math.max(0, fileout.lastIndexOf(fileSep)));
            //Create Dir if not there
            File toolboxesDir = new File(fileLoc);
            // The parent directories of fileout are created first, so the output file can be
            // created inside them.
            if (!toolboxesDir.exists()) {
                toolboxesDir.mkdirs();
            }
            File outFile = new File(fileout);
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            // FileOutputStream truncates an existing fileout, so the copy replaces any earlier
            // contents.
            myData = new DataOutputStream(
                    new FileOutputStream(fileout));
            // readLine strips line endings, so each line is written back with "\n", encoded in
            // the platform default charset used to read it.
            while ((line = reader.readLine()) != null) {
                line = line + "\n";
                myData.write(line.getBytes());
            }
            reader.close();
            myData.close();

        } catch (MalformedURLException mfe) {
            // A bad URL or any I/O failure is printed to standard output and reported as 1 through
            // main's exit status.
            System.out.println("\n" + mfe + "\n");
            return 1;
        } catch (IOException ex) {
            System.out.println("\n" + ex + "\n");
            return 1;
        } finally {
            // The finally block closes whatever was opened when an exception interrupts the copy,
            // ignoring errors from closing.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ioe) {
                }
            }
            if (myData != null) {
                try {
                    myData.close();
                } catch (IOException ioe) {
                }
            }
        }

        return 0;
    }

    /**
     * Matches a ToolNode in a fixed order: class name, scope, server name, port, then parameter
     * text. It returns 1 at the first difference. Both sides null counts as equal for scope,
     * server and parameters, and -1 on both sides counts as equal for the port. On a match, check
     * exits 0 and any other operation removes the node, writes fileout and exits 0.
     */
    protected static int checkViperChildNode(VBaseNode nd, String className, String Scope, String Server, String Parameters,
            String operation, String fileout, VBaseConfiguration config, int sport, String folder) {
        boolean matched = false;
        if (nd == null) {
            return 1;
        }
        if (nd instanceof ToolNode) {
            //check for each attribute
            if (!((ToolNode) nd).getClassName().equals(className)) {
                return 1;
            }
            String nodescope = ((ToolNode) nd).getScope();
            if (nodescope != null) {
                // A scope starting with "file:/" is treated as no scope, so such a node matches
                // only when -S is absent.
                if (nodescope.startsWith("file:/")) {
                    nodescope = null;
                }
            }
            // Example: -S "user" matches a node whose scope is "user" and does not match a node
            // with no scope.
            if (!(Scope == null && nodescope == null)) {
                if (Scope == null || nodescope == null) {
                    return 1;
                }
                if (!Scope.equals(nodescope)) {
                    return 1;
                }
            }

            // Blank server names on the node are treated as absent, as in the legacy matcher.
            String nodeSever = ((ToolNode) nd).getServerName();
            if (nodeSever != null) {
                nodeSever = nodeSever.trim();
                if (nodeSever.length() <= 0) {
                    nodeSever = null;
                }
            }
            if (!(nodeSever == null && Server == null)) {
                if (nodeSever == null || Server == null) {
                    return 1;
                }
                if (!nodeSever.equals(Server)) {
                    return 1;
                }
            }
            // Port -1 means none; main sets sport only from a "host:port" value for -s.
            int ServerPort = ((ToolNode) nd).getServerPort();
            if (!(ServerPort == -1 && sport == -1)) {
                if ((ServerPort == -1) || (sport == -1)) {
                    return 1;
                }
                if (ServerPort != sport) {
                    return 1;
                }
            }
            Hashtable existingParams = ((ToolNode) nd).getParameters();
            if (!(existingParams == null && Parameters == null)) {
                if (existingParams == null || Parameters == null) {
                    return 1;
                }
                // Both sides are key-sorted text, so "-p b:2 -p a:1" gives "{a=1, b=2}" and
                // matches a node with the same pairs in any insertion order.
                if (!(new TreeMap(existingParams).toString().equals(Parameters))) {
                    return 1;
                }

            }
            matched = true;
        }
        if (matched) {
            if (operation.equals("check")) {
                //verified viper tool
                System.exit(0);
            } else {
                //remove viper tool
                nd.removeFromParent();
                PrintStream savedout = System.out;
                // The write replaces fileout with the configuration minus this tool; failure exits
                // 1.
                try {
                    ((XmlDocument) config).write(new FileOutputStream(fileout));
                } catch (Exception ex) {
                    ex.printStackTrace();
                    System.exit(1);
                }
                System.exit(0);
            }
        }
        // Without a folder the whole subtree is searched; with one, the caller feeds only the
        // folder's direct children.
        if (folder == null) {
            try {
                Enumeration children = nd.children();
                while (children.hasMoreElements()) {
                    checkViperChildNode((VBaseNode) children.nextElement(), className, Scope, Server, Parameters, operation, fileout, config, sport, folder);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                System.exit(1);
            }

        }
        return 1;
    }

    /**
     * Loads the configuration and looks for a tool matching class, scope, server, port and
     * parameters, with the same folder narrowing and exit statuses as checkLegacyTool: 1 for check
     * or 2 for removal on an empty root, 2 when a requested folder is not found, and 1 on errors.
     */
    protected static int checkViperTool(String checkfile, String fileout, String sclass, String Scope, String sServer, String operation, String sparams, int sport, String folder) {
        String matchedAttrs = null;
        VBaseNode nd = null;
        int returnvalue = -1;
        try {
            VBaseConfiguration config;
            try {
                config = VBaseConfiguration.createConfiguration(new URL(checkfile), true, true);
            } catch (MalformedURLException u) {
                config = VBaseConfiguration.createConfiguration(new File(checkfile).toURL(), true, true);
            }
            VBaseNode viperRoot = (VBaseNode) config.getRootNode();
            if (viperRoot == null) {
                return 1;
            }
            Enumeration rootChildren = viperRoot.children();
            if (!rootChildren.hasMoreElements()) {

                if (operation.equals("check")) {
                    System.exit(1);
                } else {
                    System.exit(2);
                }
            }
            while (rootChildren.hasMoreElements()) {
                nd = (VBaseNode) rootChildren.nextElement();
                if (folder == null) {
                    checkViperChildNode(nd, sclass, Scope, sServer, sparams, operation, fileout, config, sport, folder);
                } else {
                    // The first root child holding the folder ends the loop through the break
                    // below, after its direct children have been compared.
                    nd = findFolderNode(nd, folder);
                    folderName = "/";
                    if (nd != null) {
                        try {
                            Enumeration children = nd.children();
                            while (children.hasMoreElements()) {
                                checkViperChildNode((VBaseNode) children.nextElement(), sclass, Scope, sServer, sparams, operation, fileout, config, sport, folder);
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            System.exit(1);
                        }
                        break;
                    }
                }

            }
            //didin't find node
            if (nd == null) {
                // nd is null only when the requested folder was not under any root child.
                System.exit(2);
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        return 1;
    }

    /**
     * Returns the FolderNode whose full path equals path, descending only into folders whose own
     * path is a prefix of it. Non-folder and unnamed nodes return null. On success the prefix
     * stays at the found folder's path, so callers reset it to "/"; on failure it is restored to
     * the parent's path.
     */
    protected static VBaseNode findFolderNode(VBaseNode nd, String path) {
        if (nd instanceof FolderNode) {
            if (nd.getName()==null) {
                return null;
            }
            // The built path ends in "/" like the normalized folder option from main, which is
            // what makes startsWith and equals comparable.
            String tPath = (folderName + nd.getName()) + "/";
            // The trailing slash stops partial-name matches: a folder named "App" gives "/App/",
            // which is not a prefix of "/Apps/Tools/".
            if (path.startsWith(tPath)) {
                // The shared prefix is advanced before descending so each child builds its own
                // full path, such as "/Apps/Tools/", and wound back when nothing below matches.
                String parentName = folderName;
                folderName = tPath;
                if (path.equals(folderName)) {
                    return nd;
                }
                try {
                    Enumeration children = null;
                    children = nd.children();
                    while (children.hasMoreElements()) {
                        // The first child subtree that yields the folder ends the search; siblings
                        // after it are not visited.
                        VBaseNode node = findFolderNode((VBaseNode) children.nextElement(), path);
                        if (node != null) {
                            return node;
                        }
                    }
                } catch (Exception ex) {
                    // Failing to enumerate children prints a trace and exits 1.
                    ex.printStackTrace();
                    System.exit(1);
                }
                folderName = parentName;
            }
        }
        return null;

    }

    /**
     * Unlike findFolderNode, this skips unnamed children. A folder off the requested path ends the
     * descent, since nothing beneath it can match. folderName grows only on a prefix match and is
     * wound back when nothing below matches.
     */
    protected static VBaseNode getFolderNode(VBaseNode nd, String path) {
        VBaseNode node = null;
        if (nd instanceof FolderNode) {
            if (nd.getName()==null) {
                return null;
            }
            // Example: for path "/Apps/Tools/" with prefix "/", folder "Apps" gives "/Apps/", a
            // prefix but not equal, so the prefix becomes "/Apps/". Child "Tools" then gives
            // "/Apps/Tools/", which is equal, and it is returned while the prefix is still
            // "/Apps/".
            String tPath = (folderName + nd.getName()) + "/";
            if (!path.startsWith(tPath)) {
                return null;
            }
            String parentName = folderName;
            if (path.startsWith(tPath)) {
                // The exact match returns before the prefix moves, unlike findFolderNode, which
                // advances the prefix first.
                if (path.equals(tPath)) {
                    return nd;
                }
                folderName = tPath;
            }
            try {
                Enumeration children = nd.children();
                while (children.hasMoreElements()) {
                    VBaseNode tnd = (VBaseNode) children.nextElement();
                    if (tnd.getName()==null) {
                        continue;
                    }
                    node = getFolderNode(tnd, path);
                    if (node != null) {
                        return node;
                    }
                }
            } catch (Exception e) {
                // Failing to enumerate children prints a trace and exits 1.
                e.printStackTrace();
                System.exit(1);
            }
            folderName = parentName;
        }
        return null;
    }

    /**
     * Registers the options, handles help and parse failures, normalizes the shared values (input
     * file, output file, class, folder), then dispatches on the target. Handlers usually exit the
     * process themselves. Any value they return, or 1 when the target is not recognized or urlLink
     * has no -t, becomes the final exit status.
     */
    public static void main(String[] args) {
        int returnvalue = 1;
        ResourceManager.seed(false);
        //parse command line options
        CommandParser parser = new CommandParser("checktool", "Tool to check existing tools", true,
                System.in, System.out);
        parser.addOption(fileinOption);
        parser.addOption(fileoutOption);
        parser.addOption(classOption);
        parser.addOption(argsOption);
        parser.addOption(serverOption);
        parser.addOption(scopeOption);
        parser.addOption(tbxURLOption);
        parser.addOption(folderOption);
        parser.addOption(targetOption);
        parser.addOption(operationOption);
        parser.addOption(NameOption);
        parser.addOption(DescOption);
        parser.addOption(SmallIconOption);
        parser.addOption(LargeIconOption);
        parser.addOption(helpOption);
        String checkfile = null, sclass = null, fileout = null;
        String sserver = null;
        String folder = null;
        Properties parameters = new Properties();
        int sport = -1;
        // Unparseable arguments exit 1 before any option is read.
        if (!parser.parseArgs(args)) {
            System.out.println("Failed to parse args");
            System.exit(1);
        }
        // -h prints the usage text and exits 0 without checking anything.
        if (helpOption.wasSet()) {
            parser.printUsage(null);
            System.exit(0);
        }
        if (fileinOption.wasSet()) {
            checkfile = (String) fileinOption.getValue();
        }
        String target = (String) targetOption.getValue();
        target = target.trim();
        String operation = (String) operationOption.getValue();
        operation = operation.trim();
        if (classOption.wasSet()) {
            sclass = (String) classOption.getValue();
            sclass = sclass.trim();
        }
        if (fileoutOption.wasSet()) {
            fileout = (String) fileoutOption.getValue();
            fileout = fileout.trim();
        }
        // The folder is normalized to the "/a/b/" form the searches build, so "Apps/Tools" becomes
        // "/Apps/Tools/".
        if (folderOption.wasSet()) {
            folder = (String) folderOption.getValue();
            folder = folder.trim();
            if (!folder.startsWith("/")) {
                folder = "/" + folder;
            }
            if (!folder.endsWith("/")) {
                folder = folder + "/";
            }
        }
        if (target.equals("legacy")) {
            int index;
            String params = null;
            // "-s host:898" splits into server "host" and port 898. "host:" leaves the port at -1,
            // and a non-numeric port throws NumberFormatException out of main.
            if (serverOption.wasSet()) {
                sserver = (String) serverOption.getValue();
                sserver = sserver.trim();
                index = sserver.indexOf(':');
                if (index >= 0) {
                    String temp = sserver;
                    sserver = temp.substring(0, index);
                    String s = temp.substring(index + 1);
                    s = s.trim();
                    if (s.length() > 0) {
                        sport = new Integer(s).intValue();
                    }
                }
            }
            if (argsOption.wasSet()) {
                Enumeration e = argsOption.getValues().elements();
                while (e.hasMoreElements()) {
                    String str = (String) e.nextElement();
                    str = str.trim();
                    // Each -p value is "key:value" split at the first colon, so "a:b:c" stores key
                    // "a" with value "b:c". A value without a colon ends the command with status 1.
                    index = str.indexOf(":");
                    if (index < 0) {
                        System.out.println("\nProperty \"" + str + "\" should be given as key:value.\n");
                        System.exit(1);
                    }
                    String prop = str.substring(0, index);
                    String value = str.substring(index + 1);
                    parameters.setProperty(prop, value);
                }
                // Keys are sorted, and a repeated key keeps its last value: "-p a:1 -p a:2" gives
                // "{a=2}", in the same text form the matchers build from a node's parameters.
                params = new TreeMap(parameters).toString();
            }
            // Any return value from the handler becomes the exit status below.
            returnvalue = checkLegacyTool(checkfile, fileout, sclass, params, folder, sserver, sport, operation);
        } // end of legacy tool match
        else if (target.equals("tool")) {
            // The tool target adds the scope to the legacy fields. Server and -p values are parsed
            // by the same rules as in the legacy branch.
            String scope = null;
            int index;
            String params = null;
            
            if (scopeOption.wasSet()) {
                scope = (String) scopeOption.getValue();
                scope = scope.trim();
            }
            if (serverOption.wasSet()) {
                sserver = (String) serverOption.getValue();
                sserver = sserver.trim();
                index = sserver.indexOf(':');
                if (index >= 0) {
                    String temp = sserver;
                    sserver = temp.substring(0, index);
                    String s = temp.substring(index + 1);
                    s = s.trim();
                    if (s.length() > 0) {
                        sport = new Integer(s).intValue();
                    }
                }
            }
           
            if (argsOption.wasSet()) {
                Enumeration e = argsOption.getValues().elements();
                while (e.hasMoreElements()) {
                    String str = (String) e.nextElement();
                    str = str.trim();
                    // A -p value without a colon prints a message and exits 1, just as in the
                    // legacy branch.
                    index = str.indexOf(":");
                    if (index < 0) {
                        System.out.println("\nProperty \"" + str + "\" should be given as key:value.\n");
                        System.exit(1);
                    }
                    String prop = str.substring(0, index);
                    String value = str.substring(index + 1);
                    parameters.setProperty(prop, value);
                }
                // This text is compared with the node parameters in checkViperChildNode.
                params = new TreeMap(parameters).toString();
            }
            returnvalue = checkViperTool(checkfile, fileout, sclass, scope, sserver, operation, params, sport, folder);
        } // end of viper tool match
        else if (target.equals("tbxURL")) {
            String tbxURL = null;
            if (tbxURLOption.wasSet()) {
                tbxURL = (String) tbxURLOption.getValue();
                tbxURL = tbxURL.trim();
            }
            returnvalue = checkTbxUrlTool(checkfile, fileout, tbxURL, operation, folder);
        } else if (target.equals("urlLink")) {
            VBaseConfiguration config = null;
            if (tbxURLOption.wasSet()) {
                String tbxURL = (String) tbxURLOption.getValue();
                tbxURL = tbxURL.trim();
                returnvalue = checkUrlLink(tbxURL, fileout);
            }
        } else if (target.equals("folder")) {

            // Checks or removes a folder named by -n inside the -F folder, or inside the top level
            // when -F is absent.
            String folderPattern = null;
            String folderName = null;
            String folderDesc = null;
            String smallIcon = null;
            String largeIcon = null;
            String folderLoc = null;
            String folderIcon = null;
            VBaseNode nd = null;
            folderName = (String) NameOption.getValue();
            folderName = folderName.trim();
            // One leading and one trailing slash are stripped, so "/Tools/" becomes "Tools"; "a/b"
            // still holds a slash and exits 5.
            if (folderName.startsWith("/")) {
                folderName = folderName.substring(1, folderName.length());
            }
            if (folderName.endsWith("/")) {
                folderName = folderName.substring(0, folderName.length() - 1);
            }
            if (folderName.indexOf("/") > 0) {
                System.exit(5);
            }
            if (folder != null) {
                if (!folder.endsWith("/")) {
                    folder = folder + "/";
                }
            }
            if (DescOption.wasSet()) {
                folderDesc = (String) DescOption.getValue();
                folderDesc = folderDesc.trim();
            }
            // Icon values are checked only when given in URL form; a malformed URL exits 3 for the
            // small icon or 4 for the large one.
            if (SmallIconOption.wasSet()) {
                smallIcon = (String) SmallIconOption.getValue();
                smallIcon = smallIcon.trim();
                checkIconValidity(smallIcon, true);
            }
            if (LargeIconOption.wasSet()) {
                largeIcon = (String) LargeIconOption.getValue();
                largeIcon = largeIcon.trim();
                checkIconValidity(largeIcon, false);
            }
            // Without -F the folder is looked for at the top level, giving a path such as
            // "/Tools/".
            if (folder == null) {
                folder = "/";
            }
            // This passes the local folderName, not the static prefix field of the same name.
            returnvalue = checkFolder(checkfile, fileout, folder, operation, folderName);
        } //end of folder node 
        else if (target.equals("toolbox")) {
            //create the specified toolbox with attributes
            String toolboxName = null;
            String toolboxDesc = null;
            String smallIcon = null;
            String largeIcon = null;
            String shareLevel = null;

            // Writes a new document to fileout holding one toolbox element built from the name,
            // description, icons and -S share level. The input file and operation are not used
            // here.
            if (scopeOption.wasSet()) {
                shareLevel = (String) scopeOption.getValue();
                shareLevel = shareLevel.trim();
            }
            if (NameOption.wasSet()) {
                toolboxName = (String) NameOption.getValue();
                toolboxName = toolboxName.trim();
            }
            if (DescOption.wasSet()) {
                toolboxDesc = (String) DescOption.getValue();
                toolboxDesc = toolboxDesc.trim();
            }
            if (SmallIconOption.wasSet()) {
                smallIcon = (String) SmallIconOption.getValue();
                smallIcon = smallIcon.trim();
            }
            if (LargeIconOption.wasSet()) {
                largeIcon = (String) LargeIconOption.getValue();
                largeIcon = largeIcon.trim();
            }
            PrintStream savedout = System.out;
            ElementNode toolbox = null;
            FileOutputStream out = null;
            try {
                // The file is created if missing, and the stream then truncates it, so any earlier
                // contents are replaced.
                File f = new File(fileout);
                if (!f.exists()) {
                    f.createNewFile();
                }
                out = new FileOutputStream(fileout);
                // The toolbox starts from an empty configuration, and its "Version" attribute is
                // set to "0.0" before the document is written.
                VBaseConfiguration config = VBaseConfiguration.createConfiguration();
                toolbox = config.createToolBoxNode(toolboxName, toolboxDesc, null,
                        smallIcon, largeIcon, shareLevel,
                        null);
                toolbox.setAttribute("Version", "0.0");
                ((XmlDocument) config).appendChild(toolbox);
                ((XmlDocument) config).write(out);
                returnvalue = 0;
            } catch (Exception ex) {
                // Any failure is printed and reported as exit status 1; the finally block closes
                // the stream either way.
                System.out.println("\n" + ex + "\n");
                returnvalue = 1;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException ioe) {
                    }
                }
            }
        }

        // Only handlers that return instead of exiting reach this point, and their value becomes
        // the process exit status.
        System.exit(returnvalue);
    }
}
