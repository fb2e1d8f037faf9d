/*
 * Runs the older prodreg command-line program in-process against a registry under a temporary root
 * and checks what it prints: registering datasheets, listing, lookup, unregistering, errors, the
 * line-by-line command mode, package articles with install dates, cluster filing and datasheet
 * section splitting. run swaps System.out, System.in and the program's own stderr field for
 * buffers, and each test resets the static registry cache so every command reads the registry file
 * as a fresh process would. The pkgroot system property set in setUp points every command at the
 * temporary root; tearDown restores the streams and clears that property and the cache.
 */
package com.sun.prodreg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The older prodreg program's commands on a registry under a throwaway root. */
public class OldProdRegTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private final PrintStream out = System.out;
    private final InputStream in = System.in;

    @Before public void setUp() throws Exception {
        File root = tmp.newFolder("root");
        // The registry directory is created up front, so every test starts with an empty install
        // tree under the root.
        new File(root, "var/sadm/install").mkdirs();
        System.setProperty("prodreg.pkgroot", root.getPath());
    }

    @After public void tearDown() {
        System.setOut(out);
        System.setIn(in);
        ProdReg.stderr = System.err;
        System.clearProperty("prodreg.pkgroot");
        // allRegistries is static, so a cache left by one test would otherwise carry into the
        // next.
        ProdReg.allRegistries = null;
    }

    /** Runs the program with args and stdin; returns what it printed on stdout and stderr. */
    private String run(String stdin, String... args) throws Exception {
        ProdReg.allRegistries = null;  // each run starts from the registry file, as a new process
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        System.setOut(new PrintStream(b, true));
        // stderr goes into the same buffer, so error messages show up in run's result; it stays
        // redirected until tearDown.
        ProdReg.stderr = new PrintStream(b, true);
        System.setIn(new ByteArrayInputStream(stdin.getBytes()));
        ProdReg.main(args);
        // Only stdout is put back here; System.in keeps the used buffer until tearDown.
        System.setOut(out);
        return b.toString();
    }

    @Test public void registerListLookupUnregisterVersion() throws Exception {
        String loc = tmp.newFolder("toolbox").getPath();
        // Three datasheets: a "-" line separates them and "--" ends the input; toolbox names its
        // two children under articles, and each child names toolbox as its parent.
        String sheets = "mnemonic=toolbox\ntitle=Tool Box\nversion=1.2\ninstalllocation=" + loc
            + "\narticles=tbxcore tbxdocs\n-\nmnemonic=tbxcore\ntitle=Tool Box Core\nversion=1.2\n"
            + "parent=toolbox\n-\nmnemonic=tbxdocs\ntitle=Tool Box Manuals\nversion=1.2\n"
            + "parent=toolbox\n--\n";
        assertTrue(run(sheets, "register").contains("Registered."));

        String list = run("", "list", "mnemonic", "mnemonic", "title", "parent");
        // The printed columns are mnemonic, title and parent, tab-separated; toolbox has no
        // parent, so its line ends with an empty column.
        assertTrue(list, list.contains("toolbox\tTool Box\t\n"));
        assertTrue(list, list.contains("tbxcore\tTool Box Core\ttoolbox\n"));
        assertTrue(list, list.contains("tbxdocs\tTool Box Manuals\ttoolbox\n"));
        assertTrue(run("", "lookup", "toolbox").contains("Tool Box 1.2"));
        assertEquals("tbxcore tbxdocs", run("", "lookupComponents", "toolbox", "1.2").trim());

        // unregister takes a mnemonic and a location; "-" is given as the location.
        assertTrue(run("", "unregister", "tbxdocs", "-").contains("Unregistered."));
        list = run("", "list", "mnemonic", "mnemonic");
        assertFalse(list, list.contains("tbxdocs"));
        assertTrue(list, list.contains("tbxcore"));

        assertEquals("3.0", run("", "version").trim());
    }

    @Test public void reRegisteringWithoutLocationRevisesTheArticle() throws Exception {
        String sheet = "mnemonic=toolbox\ntitle=Tool Box\nversion=1.2\n--\n";
        assertTrue(run(sheet, "register").contains("Registered."));
        assertTrue(run(sheet, "register").contains("Registered."));
        // Counts occurrences of "toolbox": one match splits into 2 pieces, so the result is 1;
        // limit -1 keeps trailing empty pieces, so a match at the very end is still counted.
        assertEquals(1, run("", "list", "mnemonic", "mnemonic").split("toolbox", -1).length - 1);
    }

    @Test public void unknownSubcommandAndBadArgumentsPointToHelp() throws Exception {
        String s = run("", "bogus");
        assertTrue(s, s.contains("Unknown subcommand: bogus"));
        assertTrue(s, s.contains("prodreg help"));
        // Given only a mnemonic, unregister reports that it also needs a location.
        assertTrue(run("", "unregister", "x").contains("unregister needs a mnemonic and a location."));
    }

    /** Commands piped to the command mode run one per line. */
    @Test public void commandModeRunsOneCommandPerLine() throws Exception {
        // commandnp reads commands from stdin, so two "version" lines must print "3.0" twice.
        assertEquals(2, run("version\nversion\n", "commandnp").split("3\\.0", -1).length - 1);
    }

    /**
     * Writes var/sadm/pkg/<pkg>/pkginfo under the root with PKG and VERSION=1.0, followed by any
     * extra lines in info.
     */
    private static void pkginfo(File root, String pkg, String info) throws Exception {
        File d = new File(root, "var/sadm/pkg/" + pkg);
        d.mkdirs();
        Files.write(new File(d, "pkginfo").toPath(), ("PKG=" + pkg + "\nVERSION=1.0\n" + info).getBytes());
    }

    /** A package a product lists, opened in the viewer, hangs under that product with its date. */
    @Test public void productPackageHasItsProductAsParentAndItsInstallDate() throws Exception {
        File root = new File(System.getProperty("prodreg.pkgroot"));
        pkginfo(root, "TBXpkg", "INSTDATE=May 05 2004 11:11\n");
        run("mnemonic=toolbox\ntitle=Tool Box\nversion=1.2\npkgs=TBXpkg\n--\n", "register");
        // The cache is dropped and the registries reopened without running a command, so the
        // articles below come from the registry file as written.
        ProdReg.allRegistries = null;
        Registry.openAllRegistries(false);
        Article toolbox = Article.lookup("toolbox");
        Article pkg = (Article)toolbox.getChild(0);
        // The package is loaded before its parent and revisions are read.
        pkg.load();
        assertEquals(toolbox, pkg.getParent());
        // INSTDATE "May 05 2004 11:11" must come out as that minute in the default time zone,
        // which is how this GregorianCalendar is built.
        assertEquals(new GregorianCalendar(2004, Calendar.MAY, 5, 11, 11).getTimeInMillis(),
            pkg.revisions[pkg.revisions.length - 1].installDate);
    }

    /** The viewer files installed packages under its folders despite a blank .clustertoc line. */
    @Test public void installedPackagesAreFiledDespiteBlankClusterLine() throws Exception {
        File root = new File(System.getProperty("prodreg.pkgroot"));
        pkginfo(root, "SUNWq", "");
        File admin = new File(root, "var/sadm/system/admin");
        admin.mkdirs();
        // The empty line between the METACLUSTER and CLUSTER entries is the blank .clustertoc line
        // under test.
        Files.write(new File(admin, ".clustertoc").toPath(),
            "METACLUSTER=SUNWCreq\nEND\n\nCLUSTER=SUNWCdt\nEND\n".getBytes());
        Files.write(new File(admin, "CLUSTER").toPath(), "CLUSTER=SUNWCreq\n".getBytes());
        // A command is run first, then the version and build date fields are set before the
        // registries are opened directly.
        run("", "version");
        ProdReg.versionRes = "3.0";
        ProdReg.buildDateRes = "2000/01/01";
        ProdReg.allRegistries = null;
        Registry.openAllRegistries(false);
        ClusterArticle.readClusterInfo();
        // SUNWq is in no cluster listed above, so it is expected under the
        // "prodreg.othernonsystem" folder.
        assertEquals("prodreg.othernonsystem", PKGArticle.lookupPKG("SUNWq").getAttribute("parent"));
    }

    /** Datasheets: a "-" line ends a section, a "--" line or the end of input ends them all. */
    @Test public void dataSheetSectionsAreReadOneByOne() throws Exception {
        // Each case is the input followed by the sections expected in order; in the first case
        // "c=3" follows "--", so it is never read.
        String[][] cases = {{"a=1\n-\nb=2\n--\nc=3\n", "{a=1}", "{b=2}"},
                            {"a=1\n-\nb=2\n", "{a=1}", "{b=2}"}};
        for (String[] c : cases) {
            DataSheetStream d = new DataSheetStream(new ByteArrayInputStream(c[0].getBytes()));
            for (int i = 1; i < c.length; i++) {
                // reOpen must return true before each section, and load then reads only up to that
                // section's end.
                assertTrue(d.reOpen());
                Properties p = new Properties();
                p.load(d);
                assertEquals(c[i], p.toString());
            }
            // After the last section, reOpen returns false whether the input ended with "--" or
            // simply stopped.
            assertFalse(d.reOpen());
        }
    }
}
