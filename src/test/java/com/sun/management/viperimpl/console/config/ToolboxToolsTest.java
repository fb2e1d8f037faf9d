/*
 * Runs the toolbox programs addtool, checktool, listtool and VBaseConfiguration, each in its own
 * JVM, on a base toolbox written fresh for every test with one System folder, and checks their
 * exit codes, output and the files they write. One test reads a toolbox in this JVM, and another
 * prints bean descriptors with DescriptorManager. setUp makes the temporary installation and
 * base.tbx, and tearDown deletes them.
 */
package com.sun.management.viperimpl.console.config;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.management.viperimpl.server.ViperHome;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * addtool, checktool, listtool and VBaseConfiguration run as commands on a toolbox file made for
 * the try; DescriptorManager prints a bean descriptor.
 */
public class ToolboxToolsTest {

    /**
     * Package prefix of the toolbox programs, run by class name.
     */
    static final String C = "com.sun.management.viperimpl.console.config.";
    ViperHome vh;
    Path base;

    @Before
    public void setUp() throws Exception {
        vh = new ViperHome();
        base = vh.root.resolve("base.tbx");
        ViperHome.write(base, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
            + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"http://www.sun.com/solaris/management/toolbox.dtd\">\n"
            + "<ToolBox version=\"1.0\"><Name>Demo</Name><Description>Made for the try</Description>\n"
            + "<Folder><Name>System</Name><Description>System tools</Description></Folder></ToolBox>\n");
    }

    @After
    public void tearDown() throws Exception {
        vh.delete();
    }

    /**
     * Puts the caller's options first, then the fixed tool spec; for example tool("-b") gives -b
     * -c demo.DemoTool -s localhost -S file.
     */
    String[] tool(String... more) {
        String[] a = { "-c", "demo.DemoTool", "-s", "localhost", "-S", "file" };
        String[] all = new String[more.length + a.length];
        System.arraycopy(more, 0, all, 0, more.length);
        System.arraycopy(a, 0, all, more.length, a.length);
        return all;
    }

    @Test
    public void aToolIsAddedCheckedListedPrintedAndDeleted() throws Exception {
        Path added = vh.root.resolve("added.tbx");
        // -F /System/ puts the tool in the existing folder; the output goes to a separate file, so
        // base stays as written.
        vh.run(C + "addtool", tool("-f", base.toString(), "-o", added.toString(), "-F", "/System/")).expect(0);
        String xml = Files.readString(added);
        assertTrue(xml, xml.contains("<ClassName>demo.DemoTool</ClassName>"));

        vh.run(C + "checktool", tool("-f", added.toString(), "-T", "tool", "-O", "check", "-F", "/System/")).expect(0);
        // A check for a class that is not in the toolbox exits 1.
        vh.run(C + "checktool", "-f", added.toString(), "-T", "tool", "-O", "check", "-c", "demo.Other",
               "-s", "localhost", "-S", "file").expect(1);
        vh.run(C + "checktool", "-f", added.toString(), "-T", "folder", "-O", "check", "-n", "System").expect(0);

        String tree = vh.run(C + "listtool", "-f", added.toString(), "-l").expect(0).out;
        assertTrue(tree, tree.contains("+--Folder: System") && tree.contains("name  = demo.DemoTool"));
        // Run as a program, VBaseConfiguration prints a summary line for the tool as well as its
        // XML.
        String printed = vh.run(C + "VBaseConfiguration", added.toString()).expect(0).out;
        assertTrue(printed, printed.contains("Tool: demo.DemoTool (scope = file)") && printed.contains("<ClassName>demo.DemoTool</ClassName>"));

        Path deleted = vh.root.resolve("deleted.tbx");
        // Deleting the tool leaves no ClassName element at all in the output file.
        vh.run(C + "checktool", tool("-f", added.toString(), "-T", "tool", "-O", "delete", "-o", deleted.toString())).expect(0);
        assertFalse(Files.readString(deleted).contains("ClassName"));
    }

    @Test
    public void optionalFolderFieldsBackgroundLoadAndALegacyToolWithoutType() throws Exception {
        Path out = vh.root.resolve("out.tbx");
        // With no -c, only a folder named Apps is added.
        vh.run(C + "addtool", "-f", base.toString(), "-o", out.toString(), "-n", "Apps").expect(0);
        assertTrue(vh.run(C + "listtool", "-f", out.toString(), "-l").expect(0).out.contains("+--Folder: Apps"));
        // -b is written out as the tool's BackgroundLoad attribute.
        vh.run(C + "addtool", tool("-f", base.toString(), "-o", out.toString(), "-b")).expect(0);
        assertTrue(Files.readString(out).contains("<Tool BackgroundLoad=\"true\">"));
        // A legacy launcher given Name and Command through -p; listtool shows Lister as its name
        // and an empty type.
        vh.run(C + "addtool", "-f", base.toString(), "-o", out.toString(), "-c", "LegacyAppTool.client.LaunchLegacyAppTool",
               "-s", "localhost", "-S", "file", "-p", "Name:Lister", "-p", "Command:/bin/ls -l").expect(0);
        String tree = vh.run(C + "listtool", "-f", out.toString(), "-l").expect(0).out;
        assertTrue(tree, tree.contains("name    = Lister") && tree.contains("type    = \n"));
    }

    @Test
    public void aToolAddedInPlaceKeepsTheToolbox() throws Exception {
        // Input and output are the same file, and the rewritten file must still hold both the
        // existing folder and the new tool.
        vh.run(C + "addtool", tool("-f", base.toString(), "-o", base.toString(), "-F", "/System/")).expect(0);
        String xml = Files.readString(base);
        assertTrue(xml, xml.contains("<Name>System</Name>") && xml.contains("<ClassName>demo.DemoTool</ClassName>"));
    }

    @Test
    public void aFolderInANestedFolderIsFound() throws Exception {
        Path one = vh.root.resolve("one.tbx"), two = vh.root.resolve("two.tbx");
        // Each run adds a folder under the path given by -F, building /System/Sub/Leaf; checktool
        // then finds Leaf there (exit 0) but not None (exit 1).
        vh.run(C + "addtool", "-f", base.toString(), "-o", one.toString(), "-F", "/System/", "-n", "Sub").expect(0);
        vh.run(C + "addtool", "-f", one.toString(), "-o", two.toString(), "-F", "/System/Sub/", "-n", "Leaf").expect(0);
        vh.run(C + "checktool", "-f", two.toString(), "-T", "folder", "-O", "check", "-F", "/System/Sub/", "-n", "Leaf").expect(0);
        vh.run(C + "checktool", "-f", two.toString(), "-T", "folder", "-O", "check", "-F", "/System/Sub/", "-n", "None").expect(1);
    }

    @Test
    public void aToolboxReadWithoutValidationKeepsItsNodeTypes() throws Exception {
        // createConfiguration runs in this JVM and needs viper.home, which is set here and
        // restored afterwards, or cleared if it was unset before.
        String old = System.setProperty("viper.home", vh.home.toString());
        try {
            // false reads the file without validation; the Folder element must still come back as
            // a FolderNode, and the configuration must still make folder nodes.
            VBaseConfiguration config = VBaseConfiguration.createConfiguration(base.toUri().toURL(), false);
            assertTrue(config.getDocumentElement().getElementsByTagName("Folder").item(0) instanceof FolderNode);
            assertTrue(config.createFolderNode("Apps", null, null, null, null) != null);
        } finally {
            if (old == null) System.clearProperty("viper.home"); else System.setProperty("viper.home", old);
        }
    }

    @Test
    public void aToolboxAgainstTheDtdFailsWithTheParseError() throws Exception {
        Path bad = vh.root.resolve("bad.tbx");
        ViperHome.write(bad, Files.readString(base).replace("<Folder>", "<Folder><Bogus/>"));
        for (String main : new String[] { "VBaseConfiguration", "addtool", "checktool" }) {
            String[] args = main.equals("VBaseConfiguration") ? new String[] { bad.toString() }
                : main.equals("addtool") ? tool("-f", bad.toString())
                : new String[] { "-f", bad.toString(), "-T", "folder", "-O", "check", "-n", "System" };
            String out = vh.run(C + main, args).expect(1).out;
            assertTrue(main + ": " + out, out.contains("Parsing error, line 4") && out.contains("\"Bogus\""));
        }
    }

    @Test
    public void aDescriptorIsPrintedAndABadOneFails() throws Exception {
        // A descriptor holding a property and a tool: DescriptorManager prints the impl class and
        // properties and exits 0, while an unknown tool-context value makes it exit 1.
        Path d = vh.descriptor("tool.xml", "<property name=\"color\">blue</property>\n"
            + "<tool><provider-class>demo.DemoTool</provider-class><scope>file</scope><param name=\"size\">3</param></tool>\n");
        String out = vh.run("com.sun.management.viperimpl.xml.viperbean.DescriptorManager", d.toString()).expect(0).out;
        assertTrue(out, out.contains("impl-class=demo.DemoTool") && out.contains("properties={color=blue}")
                   && out.contains("Parsing succeeded."));
        Path bad = vh.descriptor("bad.xml", "<tool><provider-class>demo.DemoTool</provider-class><tool-context>sky</tool-context></tool>\n");
        out = vh.run("com.sun.management.viperimpl.xml.viperbean.DescriptorManager", bad.toString()).expect(1).out;
        assertTrue(out, out.contains("Unknown tool context: sky") && out.contains("Parsing failed."));
    }
}
