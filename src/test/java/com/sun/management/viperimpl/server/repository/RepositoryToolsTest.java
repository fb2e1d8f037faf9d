/*
 * Runs the repository tools as separate java processes on a throwaway home, one new home per test
 * made in setUp and deleted in tearDown, and checks their exit codes, their output and the files
 * they leave. tool() writes a tool descriptor. compile() builds demo classes with the system
 * compiler, and addService() runs InfoAdder -R with those classes put before the test class path.
 * The policy test runs PolicyAdder inside a private mount namespace so that /etc/security is
 * replaced by a copy in the home.
 */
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

    /**
     * The descriptor has one property, color=blue, and one tool, demo.DemoTool, with scope file.
     */
    Path tool() throws Exception {
        return vh.descriptor("tool.xml", "<property name=\"color\">blue</property>\n"
            + "<tool><provider-class>demo.DemoTool</provider-class><scope>file</scope></tool>\n");
    }

    @Test
    public void aToolIsRegisteredListedCheckedAndRemoved() throws Exception {
        String tool = tool().toString();
        vh.run(P + "InfoAdder", "-R", tool).expect(0);
        // -A attaches a jar to a bean, and the output shows the codebase path as
        // "codebase/tools/<bean>@<jar>".
        assertTrue(vh.run(P + "InfoAdder", "-A", "demo.DemoTool", "res.jar").expect(0).out
                   .contains("codebase/tools/demo.DemoTool@res.jar"));
        // -P takes name="value" pairs separated by a colon and attaches them to the given bean and
        // jar.
        vh.run(P + "InfoAdder", "-P", "k1=\"v1\":k2=\"v2\"", "demo.DemoTool", "res.jar").expect(0);
        String list = vh.run(P + "InfoPrinter").expect(0).out;
        assertTrue(list, list.contains("has 1 tool(s)") && list.contains("demo.DemoTool")
                   && list.contains("color=blue") && list.contains("= res.jar") && list.contains("k2=v2"));
        // InfoCheck exit codes as this test traces them: 0 when the item is present, 2 when the
        // jar is not attached to the bean (other.jar, or res.jar after -D), 1 when the property or
        // the registration is missing.
        vh.run(P + "InfoCheck", "-R", tool).expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "other.jar").expect(2);
        vh.run(P + "InfoCheck", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(0);

        // Removal goes from the inside out: the property, then the jar with -D, then the bean
        // itself. Each step is followed by a check that returns the matching missing code.
        vh.run(P + "InfoRemover", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-P", "k1=\"v1\"", "demo.DemoTool", "res.jar").expect(1);
        vh.run(P + "InfoRemover", "-D", "demo.DemoTool", "res.jar").expect(0);
        vh.run(P + "InfoCheck", "-A", "demo.DemoTool", "res.jar").expect(2);
        vh.run(P + "InfoRemover", "demo.DemoTool").expect(0);
        vh.run(P + "InfoCheck", "-R", tool).expect(1);
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("has NO tool(s)"));
    }

    @Test
    public void propertiesOfAJarAttachedToAllAreWrittenAndRemoved() throws Exception {
        // ALL takes the place of a bean name and attaches the jar to every bean. InfoPrinter shows
        // it as "attached to ALL."
        vh.run(P + "InfoAdder", "-A", "ALL", "lib.jar").expect(0);
        vh.run(P + "InfoAdder", "-P", "k=\"v\":k2=\"v2\"", "ALL", "lib.jar").expect(0);
        vh.run(P + "InfoCheck", "-P", "k=\"v\"", "ALL", "lib.jar").expect(0);
        String list = vh.run(P + "InfoPrinter").expect(0).out;
        assertTrue(list, list.contains("attached to ALL.\n\tlib.jar\n") && list.contains("\t\tk=v\n") && list.contains("\t\tk2=v2\n"));
        // Without a jar name, InfoRemover -P exits 0 and prints nothing. The removal that the
        // checks then observe is the one given the jar name.
        assertTrue(vh.run(P + "InfoRemover", "-P", "k=\"v\"", "ALL").expect(0).out.isEmpty());
        vh.run(P + "InfoRemover", "-P", "k=\"v\"", "ALL", "lib.jar").expect(0);
        vh.run(P + "InfoCheck", "-P", "k=\"v\"", "ALL", "lib.jar").expect(1);
        // Removing k leaves k2 on the same jar.
        vh.run(P + "InfoCheck", "-P", "k2=\"v2\"", "ALL", "lib.jar").expect(0);
    }

    @Test
    public void anUnknownBeanOrABadDescriptorIsReported() throws Exception {
        // An unknown bean still exits 0, and the output names it.
        assertTrue(vh.run(P + "InfoAdder", "-A", "demo.None", "res.jar").expect(0).out.contains("demo.None"));
        // "moon" is not a known scope, so both InfoAdder and InfoCheck exit 1, and InfoAdder names
        // the scope in its message.
        Path bad = vh.descriptor("bad.xml", "<tool><provider-class>demo.T</provider-class><scope>moon</scope></tool>\n");
        ViperHome.Run r = vh.run(P + "InfoAdder", "-R", bad.toString()).expect(1);
        assertTrue(r.out, r.out.contains("Unknown management scope: moon"));
        vh.run(P + "InfoCheck", "-R", bad.toString()).expect(1);
    }

    @Test
    public void aToolWithAnEmptyPropertyIsRegistered() throws Exception {
        Path tool = vh.descriptor("tool.xml", "<property name=\"note\"></property>\n"
            + "<tool><provider-class>demo.DemoTool</provider-class><scope>file</scope></tool>\n");
        vh.run(P + "InfoAdder", "-R", tool.toString()).expect(0);
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("demo.DemoTool"));
    }

    @Test
    public void aDescriptorWithASystemDoctypeIsRegistered() throws Exception {
        Path tool = vh.root.resolve("system.xml");
        ViperHome.write(tool, "<?xml version=\"1.0\"?>\n<!DOCTYPE component SYSTEM \"viperbean_1_0.dtd\">\n"
            + "<component version=\"1.0\"><tool><provider-class>demo.DemoTool</provider-class></tool></component>\n");
        vh.run(P + "InfoAdder", "-R", tool.toString()).expect(0);
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("demo.DemoTool"));
    }

    /** Compiles the given classes of package demo into the home's classes folder. */
    Path compile(String... nameAndSource) throws Exception {
        Path src = Files.createDirectories(vh.root.resolve("src/demo"));
        Path classes = Files.createDirectories(vh.root.resolve("classes"));
        List<String> args = new java.util.ArrayList<>(Arrays.asList("-d", classes.toString(),
            "-cp", System.getProperty("java.class.path")));
        for (int i = 0; i < nameAndSource.length; i += 2) {
            Files.writeString(src.resolve(nameAndSource[i] + ".java"), "package demo;\n" + nameAndSource[i + 1]);
            args.add(src.resolve(nameAndSource[i] + ".java").toString());
        }
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        return classes;
    }

    /** InfoAdder -R on a service whose classes are in classes. */
    ViperHome.Run addService(Path classes, String cls) throws Exception {
        // The descriptor names the service interface demo.Greeter and the given class as its
        // singleton provider.
        Path svc = vh.descriptor(cls + ".xml", "<service><interface>demo.Greeter</interface>"
            + "<provider-class>demo." + cls + "</provider-class><is-singleton>true</is-singleton></service>\n");
        List<String> java = vh.command(P + "InfoAdder", "-R", svc.toString());
        // Replaces the value after -cp so that InfoAdder's process can load the compiled demo
        // classes before everything else.
        java.set(java.indexOf("-cp") + 1, classes + File.pathSeparator + System.getProperty("java.class.path"));
        // InfoAdder exits 0 even when it refuses the service, so callers must read the output to
        // tell success from refusal.
        return vh.run(java).expect(0);
    }

    /**
     * A remote interface: every method declares RemoteException, and forget also declares
     * IOException.
     */
    static final String GREETER = "public interface Greeter extends com.sun.management.viper.Service {\n"
        + "  String greet(String who, int times) throws java.rmi.RemoteException;\n"
        + "  void forget(long[] ids) throws java.rmi.RemoteException, java.io.IOException;\n}\n";

    @Test
    public void aServiceGetsItsContainerClassesAndIsRegistered() throws Exception {
        Path classes = compile("Greeter", GREETER, "GreeterService",
            "public class GreeterService extends com.sun.management.viper.VService implements Greeter {\n"
            + "  public String greet(String who, int times) { return who; }\n"
            + "  public void forget(long[] ids) {}\n}\n");
        ViperHome.Run r = addService(classes, "GreeterService");
        assertTrue(r.out, r.out.contains("codebase/services/demo.GreeterService.jar"));
        // The generated container classes are left under the home root in the demo folder, and
        // none of their sources remain.
        for (String c : new String[] { "_Agent", "_Container", "_IContainer", "_Container_Stub" }) {
            assertTrue(c, Files.exists(vh.root.resolve("demo/GreeterService" + c + ".class")));
            assertTrue(c, !Files.exists(vh.root.resolve("demo/GreeterService" + c + ".java")));
        }
        String list = vh.run(P + "InfoPrinter").expect(0).out;
        assertTrue(list, list.contains("has 1 service(s)") && list.contains("demo.GreeterService"));
    }

    /** A class that is no remote service, or whose remote methods give containers that do not compile, is not registered. */
    @Test
    public void aServiceWhoseContainersCannotBeMadeIsNotRegistered() throws Exception {
        // Plain implements no remote interface. Careless.run declares no RemoteException, and the
        // expected output reports that the sources generated for CarelessService do not compile.
        Path classes = compile("Greeter", GREETER, "Plain", "public class Plain {}\n",
            "Careless", "public interface Careless extends com.sun.management.viper.Service { void run(); }\n",
            "CarelessService", "public class CarelessService extends com.sun.management.viper.VService implements Careless {\n"
            + "  public void run() {}\n}\n");
        ViperHome.Run r = addService(classes, "Plain");
        assertTrue(r.out, r.out.contains("rmic: class demo.Plain does not implement a remote interface")
                   && r.out.contains("No registry entry is added."));
        r = addService(classes, "CarelessService");
        assertTrue(r.out, r.out.contains("rmic: the generated sources of demo.CarelessService do not compile")
                   && r.out.contains("No registry entry is added."));
        // The sources of a failed generation are removed as well.
        assertTrue(!Files.exists(vh.root.resolve("demo/CarelessService_Container.java")));
        assertTrue(vh.run(P + "InfoPrinter").expect(0).out.contains("has NO service(s)"));
    }

    @Test
    public void policyRowsAreAppendedToAPrivateAuthAttr() throws Exception {
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        Path src = Files.createDirectories(vh.root.resolve("src/demo"));
        // The first row has four fields: name, authorization, help folder and help file. The
        // second names an authorization that the private auth_attr already holds.
        Files.writeString(src.resolve("DemoPolicy.java"), "package demo;\n"
            + "public class DemoPolicy extends com.sun.management.viper.VPolicy {\n"
            + "  public DemoPolicy() { super(new String[][] {\n"
            + "    { \"r\", \"demo.read.all\", \"demo\", \"DemoRead.html\" }, { \"old\", \"solaris.existing\" } }); }\n}\n");
        Path classes = Files.createDirectories(vh.root.resolve("classes"));
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", classes.toString(),
            "-cp", System.getProperty("java.class.path"), src.resolve("DemoPolicy.java").toString()));
        Path machine = Path.of("/etc/security/auth_attr");
        // The machine's own auth_attr is read first so the end of the test can show that only the
        // private copy changed; null stands for an absent file.
        String before = Files.exists(machine) ? Files.readString(machine) : null;
        Path sec = Files.createDirectories(vh.root.resolve("security"));
        // demo.read.allx has demo.read.all as its start, and the expected result still appends
        // demo.read.all. solaris.existing, in contrast, is not appended again.
        Files.writeString(sec.resolve("auth_attr"), "solaris.existing:::Old::\ndemo.read.allx:::::\n");
        List<String> java = vh.command(P + "PolicyAdder", "demo.DemoPolicy");
        java.set(java.indexOf("-cp") + 1, classes + File.pathSeparator + System.getProperty("java.class.path"));
        // Runs in a new mount namespace, binds the private security folder over /etc/security and
        // then execs the java command passed as positional arguments. The "sh" after the script
        // becomes $0.
        String script = "mount --bind " + sec + " /etc/security && exec \"$@\"";
        List<String> cmd = new java.util.ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c", script, "sh"));
        cmd.addAll(java);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        // The tool prints the help folder path, the folder name and the help file, separated by
        // tabs.
        assertTrue(out, out.contains("/usr/lib/help/auths/locale\tdemo\tDemoRead.html"));
        // The original lines stay as they were, then come a marker comment and the new row with
        // its help file as help=.
        assertEquals("solaris.existing:::Old::\ndemo.read.allx:::::\n# Automatically added by Viper\ndemo.read.all:::::help=DemoRead.html\n",
                     Files.readString(sec.resolve("auth_attr")));
        assertEquals(before, Files.exists(machine) ? Files.readString(machine) : null);
    }
}
