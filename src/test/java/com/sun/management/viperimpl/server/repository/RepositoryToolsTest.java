package com.sun.management.viperimpl.server.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.tools.ToolProvider;

import com.sun.management.viperimpl.server.ViperHome;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The repository tools run as commands on a throwaway viper.rthome: InfoAdder registers a tool
 * and attaches a jar and its properties, InfoPrinter lists them, InfoCheck reports them by exit
 * code, InfoRemover takes them away; PolicyAdder appends a policy's authorizations.
 */
public class RepositoryToolsTest {

    static final String P = "com.sun.management.viperimpl.server.repository.";
    ViperHome vh;

    @Before
    public void setUp() throws Exception {
        vh = new ViperHome();
    }

    @After
    public void tearDown() throws Exception {
        vh.delete();
    }

    Path tool() throws Exception {
        return vh.descriptor("tool.xml", "<property name=\"color\">blue</property>\n"
            + "<tool><provider-class>demo.DemoTool</provider-class><scope>file</scope></tool>\n");
    }

    @Test
    public void aToolIsRegisteredListedCheckedAndRemoved() throws Exception {
        String tool = tool().toString();
        vh.run(P + "InfoAdder", "-R", tool).expect(0);
        assertTrue(vh.run(P + "InfoAdder", "-A", "demo.DemoTool", "res.jar").expect(0).out
                   .contains("codebase/tools/demo.DemoTool@res.jar"));
        vh.run(P + "InfoAdder", "-P", "k1=\"v1\":k2=\"v2\"", "demo.DemoTool", "res.jar").expect(0);
        String list = vh.run(P + "InfoPrinter").expect(0).out;
        assertTrue(list, list.contains("has 1 tool(s)") && list.contains("demo.DemoTool")
                   && list.contains("color=blue") && list.contains("= res.jar") && list.contains("k2=v2"));
        vh.run(P + "InfoCheck", "-R", tool).expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "other.jar").expect(2);
        vh.run(P + "InfoCheck", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(0);

        vh.run(P + "InfoRemover", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(1);
        vh.run(P + "InfoRemover", "-D", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "res.jar").expect(2);
        vh.run(P + "InfoRemover", "demo.DemoTool").expect(0);
        vh.run(P + "InfoCheck", "-R", tool).expect(1);
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("has NO tool(s)"));
    }

    @Test
    public void anUnknownBeanOrABadDescriptorIsReported() throws Exception {
        assertTrue(vh.run(P + "InfoAdder", "-A", "demo.None", "res.jar").expect(0).out.contains("demo.None"));
        Path bad = vh.descriptor("bad.xml", "<tool><provider-class>demo.T</provider-class><scope>moon</scope></tool>\n");
        ViperHome.Run r = vh.run(P + "InfoAdder", "-R", bad.toString()).expect(1);
        assertTrue(r.out, r.out.contains("Unknown management scope: moon"));
        vh.run(P + "InfoCheck", "-R", bad.toString()).expect(1);
    }

    /** Until the container generator runs on this JDK (issue 11), a service without generated containers is refused. */
    @Test
    public void aServiceWithoutContainerClassesIsNotRegistered() throws Exception {
        Path svc = vh.descriptor("svc.xml", "<service><interface>java.rmi.Remote</interface>"
            + "<provider-class>java.lang.Object</provider-class></service>\n");
        assertTrue(vh.run(P + "InfoAdder", "-R", svc.toString()).expect(0).out.contains("are not on the class path"));
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("has NO service(s)"));
    }

    @Test
    public void policyRowsAreAppendedToAPrivateAuthAttr() throws Exception {
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        Path src = Files.createDirectories(vh.root.resolve("src/demo"));
        Files.writeString(src.resolve("DemoPolicy.java"), "package demo;\n"
            + "public class DemoPolicy extends com.sun.management.viper.VPolicy {\n"
            + "  public DemoPolicy() { super(new String[][] {\n"
            + "    { \"r\", \"demo.read.all\", \"demo\", \"DemoRead.html\" }, { \"old\", \"solaris.existing\" } }); }\n}\n");
        Path classes = Files.createDirectories(vh.root.resolve("classes"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
            "-cp", System.getProperty("java.class.path"), src.resolve("DemoPolicy.java").toString()));
        Path machine = Path.of("/etc/security/auth_attr");
        String before = Files.exists(machine) ? Files.readString(machine) : null;
        Path sec = Files.createDirectories(vh.root.resolve("security"));
        Files.writeString(sec.resolve("auth_attr"), "solaris.existing:::Old::\n");
        List<String> java = vh.command(P + "PolicyAdder", "demo.DemoPolicy");
        java.set(java.indexOf("-cp") + 1, classes + File.pathSeparator + System.getProperty("java.class.path"));
        String script = "mount --bind " + sec + " /etc/security && exec \"$@\"";
        List<String> cmd = new java.util.ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c", script, "sh"));
        cmd.addAll(java);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        assertTrue(out, out.contains("/usr/lib/help/auths/locale\tdemo\tDemoRead.html"));
        assertEquals("solaris.existing:::Old::\n# Automatically added by Viper\ndemo.read.all:::::help=DemoRead.html\n",
                     Files.readString(sec.resolve("auth_attr")));
        assertEquals(before, Files.exists(machine) ? Files.readString(machine) : null);
    }
}
