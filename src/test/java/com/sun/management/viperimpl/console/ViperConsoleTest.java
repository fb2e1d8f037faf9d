/*
 * Runs the console as a separate program against one server started for the whole class, and also
 * drives the console's window classes in this JVM. start registers the core services, the greeter
 * service and the demo tool, writes their jars and a demo toolbox into the runtime home, picks a
 * free port and waits for the server to report it is ready. Every test then logs in to that port
 * as USER, who exists only in the copied /etc the server runs over, which is why the class needs
 * root. end stops the server and deletes the temporary tree.
 */
package com.sun.management.viperimpl.console;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VGUIConsole;
import com.sun.management.viper.console.gui.VTable;
import com.sun.management.viperimpl.ToolInfrastructureImpl;
import com.sun.management.viperimpl.client.ViperClient;
import com.sun.management.viperimpl.console.demo.DemoTool;
import com.sun.management.viperimpl.server.ViperHome;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The console against a server started as from the README, whose throwaway repository holds the
 * demo tool and its greeter service, logged in as a throwaway local user with a DES password.
 */
public class ViperConsoleTest {

    /**
     * Package prefix of the demo classes; jar and the descriptors below append class names to it.
     */
    static final String D = "com.sun.management.viperimpl.console.demo.";
    static final String CONSOLE = "com.sun.management.viperimpl.console.ViperConsole";
    static final String USER = "smctry29";
    static final String PASSWORD = "Tr1ed-pw";

    static ViperHome vh;
    static Process server;
    static int port;

    /** A jar in the server's codebase holding the given classes, as an installation puts it. */
    static void jar(String name, Path base, String... classes) throws Exception {
        // Each class file is read from base under its package path and stored under that same path
        // in the jar; for example c = "DemoTool" gives the entry
        // com/sun/management/viperimpl/console/demo/DemoTool.class.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(vh.rthome.resolve("codebase/" + name)))) {
            for (String c : classes) {
                String file = (D + c).replace('.', '/') + ".class";
                jar.putNextEntry(new ZipEntry(file));
                jar.write(Files.readAllBytes(base.resolve(file)));
            }
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        // A failed assumption skips the class instead of failing it; end still runs but returns at
        // once, because vh is still null.
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        vh = new ViperHome();
        vh.registerCoreServices();
        String adder = "com.sun.management.viperimpl.server.repository.InfoAdder";
        // Each descriptor is registered through InfoAdder, and the setup stops unless the run
        // exits 0; the greeter is declared a singleton.
        vh.run(adder, "-R", vh.descriptor("greeter.xml", "<service><interface>" + D + "Greeter</interface><provider-class>"
            + D + "GreeterService</provider-class><is-singleton>true</is-singleton></service>\n").toString()).expect(0);
        vh.run(adder, "-R", vh.descriptor("tool.xml", "<tool><provider-class>" + D + "DemoTool</provider-class></tool>\n")
            .toString()).expect(0);
        // The directory or jar the test classes were loaded from; the DemoTool class file is read
        // from it.
        Path classes = Path.of(DemoTool.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // The greeter's classes are read from vh.root, the working directory of the InfoAdder runs
        // above, not from the test classes.
        jar("services/" + D + "GreeterService.jar", vh.root, "GreeterService_Agent", "GreeterService_Container",
            "GreeterService_Container$1", "GreeterService_IContainer", "GreeterService_Container_Stub");
        jar("tools/" + D + "DemoTool.jar", classes, "DemoTool");
        ViperHome.write(vh.rthome.resolve("properties/classlist.txt"), "");
        Files.copy(vh.home.resolve("lib/dtds/toolbox.dtd"), Files.createDirectories(vh.rthome.resolve("toolboxes")).resolve("toolbox.dtd"));
        // One folder holding the demo tool; the window test waits for this toolbox to load as
        // demo, and the node test expects this folder to end with one child.
        ViperHome.write(vh.rthome.resolve("toolboxes/demo/demo.tbx"), "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"toolbox.dtd\">\n"
            + "<ToolBox version=\"1.0\"><Name>Demo Toolbox</Name><Folder><Name>Demo Folder</Name>"
            + "<Tool><ClassName>" + D + "DemoTool</ClassName></Tool></Folder></ToolBox>\n");
        // Port 0 lets the system choose a free port; the socket closes at once so the server can
        // bind that number.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        Path log = vh.root.resolve("server.out");
        // The server runs over the copied /etc holding USER with uid 5029, so logins as USER can
        // be checked; its output and errors both go to server.out.
        server = new ProcessBuilder(vh.command(vh.etcWithUser(USER, 5029, PASSWORD), "com.sun.management.viperimpl.server.ViperServer", "-p", "" + port, "start"))
            .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Polls the log every 100 ms for at most 300 tries, about 30 seconds, and fails at once
        // with the log's contents if the server process ends first.
        for (int i = 0; i < 300 && !Files.readString(log).contains("server is ready"); i++) {
            if (!server.isAlive())
                fail("server ended:\n" + Files.readString(log));
            Thread.sleep(100);
        }
    }

    @AfterClass
    public static void end() throws Exception {
        if (vh == null)
            return;
        // waitFor after destroyForcibly makes sure the server has ended before its directory tree
        // is deleted.
        if (server.isAlive())
            server.destroyForcibly().waitFor();
        vh.delete();
    }

    ViperHome.Run console(String password, String... rest) throws Exception {
        String[] args = new String[rest.length + 6];
        System.arraycopy(new String[] { "-H", "127.0.0.1:" + port, "-u", USER, "-p", password }, 0, args, 0, 6);
        System.arraycopy(rest, 0, args, 6, rest.length);
        return vh.run(CONSOLE, args);
    }

    @Test
    public void theCommandLineFormRunsTheToolThroughTheServerAndExitsWithItsResult() throws Exception {
        // The tool's result becomes the console's exit code: two arguments give 2, and from the
        // command line the runtime context printed is TC_APPLICATION_NONGUI.
        ViperHome.Run r = console(PASSWORD, "-t", D + "DemoTool", "--", "one", "two").expect(2);
        assertTrue(r.out, r.out.contains("Hello, " + USER + " one two (TC_APPLICATION_NONGUI)"));
    }

    @Test
    public void aWrongPasswordOrAnUnknownToolEndsWithTheConsolesMessage() throws Exception {
        // Each bad case must exit 1 with the console's own message; for the bad password and the
        // two bad scopes, the tool must never have greeted.
        ViperHome.Run r = console("Wrong-pw", "-t", D + "DemoTool").expect(1);
        assertTrue(r.out, r.out.contains("cannot authenticate your identity") && !r.out.contains("Hello"));
        r = console(PASSWORD, "-t", "demo.NoTool").expect(1);
        assertTrue(r.out, r.out.contains("tool class could not be found"));
        // A port that is not a number is reported as an invalid argument, with no exception text
        // in the output.
        r = vh.run(CONSOLE, "-H", "127.0.0.1:abc", "-u", USER, "-p", PASSWORD).expect(1);
        assertTrue(r.out, r.out.contains("Invalid argument: 127.0.0.1:abc") && !r.out.contains("Exception"));
        r = console(PASSWORD, "-D", "nis:/here", "-t", D + "DemoTool").expect(1);
        assertTrue(r.out, r.out.contains("names no server followed by a /") && !r.out.contains("Hello"));
        r = console(PASSWORD, "-D", "file:", "-t", D + "DemoTool").expect(1);
        assertTrue(r.out, r.out.contains("The management scope is malformed") && !r.out.contains("Hello"));
    }

    /** A tool asks for another console running a command-line tool, as the user manager's wizard does. */
    @Test
    public void execConsoleRunsAToolInANewConsoleLoggedInAsTheSameUser() throws Exception {
        ViperClient client = new ViperClient("127.0.0.1", port);
        client.login(USER, PASSWORD);
        // Logs in through a client in this JVM and asks for a new console process running the tool
        // with the argument string "a b c", which reaches the tool as three arguments, so the
        // process exits 3.
        Process p = new ToolInfrastructureImpl(client).execConsole(0, null, null, D + "DemoTool", null, null, "a b c");
        // All output is read before waitFor, so the child cannot block on a full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 3, p.waitFor());
        assertTrue(out, out.contains("Hello, " + USER + " a b c (TC_APPLICATION_NONGUI)"));
        client.logout();
    }

    /** The window's start, under a display (run under xvfb-run): each tool of the toolbox starts and reaches its service. */
    @Test
    public void theWindowOpensTheToolboxWithTheStartedTool() throws Exception {
        // Without -t the console opens its window and loads the toolbox, so this test needs a
        // display.
        Process p = new ProcessBuilder(vh.command(CONSOLE, "-H", "127.0.0.1:" + port, "-u", USER, "-p", PASSWORD))
            .redirectErrorStream(true).start();
        try (BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            StringBuilder out = new StringBuilder();
            // Reads until the load message shows up or the output ends; the window stays open,
            // which is why the finally block kills the process.
            for (String line; !out.toString().contains("successfully loaded") && (line = in.readLine()) != null;)
                out.append(line).append('\n');
            // The three lines must come in a row: the toolbox load, the tool's start line printed
            // by DemoTool.start, then the load report.
            assertTrue(out.toString(), out.toString().contains("Loading Toolbox: demo\nDemoTool started: Welcome, " + USER
                                                               + "\nToolbox: demo successfully loaded."));
        } finally {
            p.destroyForcibly().waitFor();
        }
    }

    /** The demo tool makes its node when it starts: the node shows in its folder then. */
    @Test
    public void aToolsNodeMadeWhenItStartsShowsInItsFolder() throws Exception {
        ViperClient client = new ViperClient("127.0.0.1", port);
        client.login(USER, PASSWORD);
        ViperConsole console = new ViperConsole(client, null);
        // The main frame exists only while the tree is opened and the tools start, and it is
        // disposed inside the same event-thread task.
        java.awt.Window frame = (java.awt.Window) VGUIConsole.newMainFrame("t", console, null);
        VScopeNode root = console.buildTree(com.sun.management.viperimpl.console.config.VBaseConfiguration
            .createConfiguration(new java.net.URL(client.getServerURL(), "toolboxes/demo.tbx"), true).getRootNode());
        // invokeAndWait runs open and startTools on the event thread and returns only when they
        // are done, so the tree is complete before the assertions read it.
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            console.open(root);
            console.startTools();
            frame.dispose();
        });
        VScopeNode folder = (VScopeNode) root.getChildAt(0);
        // The folder's text and child count are joined into one string: "Demo Folder 1" means the
        // node the tool made when it started was added under the folder.
        assertEquals("Demo Folder 1", folder.getText() + " " + folder.getChildCount());
        assertEquals("Demo Tool", ((VScopeNode) folder.getChildAt(0)).getText());
        client.logout();
    }

    /**
     * Depth-first search for the first VTable in the component tree; once one is found the
     * remaining children are not searched, and the result is null if there is none.
     */
    static VTable table(java.awt.Component c) {
        if (c instanceof VTable)
            return (VTable) c;
        VTable t = null;
        if (c instanceof java.awt.Container)
            for (java.awt.Component k : ((java.awt.Container) c).getComponents())
                t = (t != null) ? t : table(k);
        return t;
    }

    /** A row selected in the result pane reaches the shown node's tool as its selection (the log viewer's Details waits for it). */
    @Test
    public void aRowSelectionReachesTheShownNodesTool() throws Exception {
        ViperClient client = new ViperClient("127.0.0.1", port);
        java.util.Vector<String> got = new java.util.Vector<>();
        // A proxy standing in for a tool: each consoleAction call records the event id followed by
        // its payload, and every other call does nothing and returns null.
        com.sun.management.viper.Tool tool = (com.sun.management.viper.Tool) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { com.sun.management.viper.Tool.class, VConsoleActionListener.class },
            (p, m, a) -> { if (m.getName().equals("consoleAction")) got.add(((VConsoleEvent) a[0]).getID()
                               + ((VConsoleEvent) a[0]).getPayload()); return null; });
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ViperConsole console = new ViperConsole(client, null);
            java.awt.Window frame = (java.awt.Window) VGUIConsole.newMainFrame("t", console, null);
            VScopeNode root = new VScopeNode(), row = new VScopeNode();
            row.setText("row1");
            root.setTool(tool);
            root.add(row);
            console.open(root);
            // Selecting root makes it the shown node, so its tool is the one that should receive
            // the table's row selection.
            console.consoleAction(new VConsoleEvent(console, "vconsole.scopeselected", root));
            java.util.Vector sel = new java.util.Vector();
            sel.add(row);
            // Selecting row1 in the result table should send vconsole.sechelpselection to root's
            // tool, with a payload that prints as [row1].
            table(frame).setSelectedNodes(sel);
            frame.dispose();
        });
        assertTrue(got.toString(), got.contains("vconsole.sechelpselection[row1]"));
    }

    /** A node tool bar's text button, sized as an icon button, tells its text when pointed at; a tool tip of its own stays. */
    @Test
    public void aNodeToolBarsTextButtonHasItsTextAsItsToolTip() throws Exception {
        ViperClient client = new ViperClient("127.0.0.1", port);
        // text has no tool tip of its own and tipped has one; once the node's tool bar is shown,
        // text should take its label as its tip while tipped keeps its own.
        javax.swing.JButton text = new javax.swing.JButton("Refresh"), tipped = new javax.swing.JButton("Add");
        tipped.setToolTipText("Add a patch");
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ViperConsole console = new ViperConsole(client, null);
            java.awt.Window frame = (java.awt.Window) VGUIConsole.newMainFrame("t", console, null);
            VScopeNode root = new VScopeNode();
            root.setToolBar(new javax.swing.JToolBar());
            root.getToolBar().add(text);
            root.getToolBar().add(tipped);
            console.open(root);
            console.consoleAction(new VConsoleEvent(console, "vconsole.scopeselected", root));
            frame.dispose();
        });
        assertEquals("Refresh, Add a patch", text.getToolTipText() + ", " + tipped.getToolTipText());
    }

    /** A tool's own selection of one of its nodes (its pop-up Open of a row) comes back to it; its own refresh does not. */
    @Test
    public void aToolsOwnSelectionReachesIt() throws Exception {
        ViperClient client = new ViperClient("127.0.0.1", port);
        java.util.Vector<String> got = new java.util.Vector<>();
        // Same recording proxy as above: each consoleAction call is kept as the event id plus its
        // payload.
        com.sun.management.viper.Tool tool = (com.sun.management.viper.Tool) java.lang.reflect.Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class[] { com.sun.management.viper.Tool.class, VConsoleActionListener.class },
            (p, m, a) -> { if (m.getName().equals("consoleAction")) got.add(((VConsoleEvent) a[0]).getID()
                               + ((VConsoleEvent) a[0]).getPayload()); return null; });
        javax.swing.SwingUtilities.invokeAndWait(() -> {
            ViperConsole console = new ViperConsole(client, null);
            VScopeNode root = new VScopeNode(), disk = new VScopeNode();
            disk.setText("disk1");
            root.setTool(tool);
            root.add(disk);
            console.open(root);
            // Both events come from the tool itself; only the selection of disk1 comes back to it,
            // and the refresh does not, so exactly one record is expected.
            console.consoleAction(new VConsoleEvent(tool, "vconsole.scopeselected", disk));
            console.consoleAction(new VConsoleEvent(tool, "vconsole.refresh", null));
        });
        assertEquals("[vconsole.scopeselecteddisk1]", got.toString());
    }
}
