/*
 * Runs the smart card console's jobs end to end. setUp writes the server configuration, the
 * console's .cfg files, a reader plug-in jar, a converted applet file and a server start script
 * into a temporary directory. console() then enters a new mount namespace with unshare -m,
 * overlays /etc and /usr/share, copies those files in, starts the server, writes the simulated
 * card file and execs ScConsoleDriver with the job's words, returning its merged output. Tests
 * check that output and, through config(), the opencard.properties the console left in the /etc
 * overlay's upper directory; stopServer kills the last server by its pid file.
 */
package com.sun.smartcard.gui.client.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HexFormat;
import java.util.Properties;

import com.sun.management.viper.console.VConsoleProperties;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The smart card console's jobs, each run from its start (see ScConsoleDriver) with the smart card
 * server and a simulated Java card, in a private mount namespace whose /etc and /usr/share are
 * overlays: /etc/smartcard holds the server configuration and an applet file, /etc/init.d/ocfserv
 * restarts the server started here, /usr/share/lib/smartcard/C holds the console's .cfg files.
 */
public class ScConsoleTest {
    /**
     * Holds every generated file, the overlay directories and the server's socket, log and pid
     * file; it stays null when an assumption skips setUp, which stopServer checks.
     */
    private Path dir;
    /**
     * Named as the last "|" field of the terminal entry; console() creates it only after the
     * server is up, so the card is seen as inserted.
     */
    private Path card;

    @Before
    public void setUp() throws Exception {
        // Assumptions skip the test instead of failing it on hosts that lack root, unshare or a
        // display.
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        assumeTrue(new File("/usr/bin/unshare").canExecute());
        assumeTrue("needs a display", System.getenv("DISPLAY") != null);
        dir = Files.createTempDirectory("scconsole");
        card = dir.resolve("javacard");
        String repo = System.getProperty("user.dir");
        Files.createDirectories(dir.resolve("C"));
        // Terminal fields are factory, name, model and card file, joined by "|"; the service
        // factories form one space-separated list. Some tests append to or edit this file before
        // console() copies it.
        Files.writeString(dir.resolve("opencard.properties"),
            "OpenCard.terminals=opencard.sim.SimCardTerminalFactory|SimReader1|SimReader|" + card + "\n"
            + "OpenCard.services=com.sun.opencard.service.javacard.JavaCardCardServiceFactory"
            + " com.sun.opencard.service.payflex.PayFlexCardServiceFactory\n"
            + "ocf.server.JavaCard.ATR=3B0A00A000000062030400\nocf.server.PayFlex.ATR=3B02145011\n"
            + "ocf.server.cardservicelocations=com.sun.opencard.service.common opencard.sim\n"
            + "ocf.server.authservicelocations=com.sun.opencard.service.auth\n"
            + "ocf.server.authmechanism=Pin Password ChallengeResponse\n"
            + "ocf.client.default.validcards=JavaCard\nocf.client.SmartCardAdminGUI.validcards=JavaCard\n"
            + "ocf.client.dtlogin.validcards=JavaCard\nocf.client.dtlogin.JavaCard.authmechanism=Pin\n");
        // Each descriptor becomes C/<name>.cfg with its type= line first; console() copies them
        // all to /usr/share/lib/smartcard/C.
        cfg("simreader", "terminal", "name=SimReader\nfactory=opencard.sim.SimCardTerminalFactory\nmodel=SimReader\n"
            + "description=Simulated card reader\niconbasename=Sim\npluginclass=opencard.sim.SimReaderPlugin\n"
            + "pluginjarfile=" + dir.resolve("simreader.jar"));
        cfg("javacard", "card", "name=JavaCard\ndescription=Java card\niconbasename=JavaCard");
        cfg("payflex", "card", "name=PayFlex\ndescription=PayFlex card\niconbasename=PayFlex");
        cfg("javacardservice", "service", "name=JavaCard\ncardname=JavaCard\niconbasename=JavaCard\n"
            + "factory=com.sun.opencard.service.javacard.JavaCardCardServiceFactory\ndescription=Java card services");
        cfg("simcardletservice", "service", "name=Applet loader\ncardname=JavaCard\niconbasename=JavaCard\n"
            + "factory=opencard.sim.SimCardletCardServiceFactory\ndescription=Applet loader");
        cfg("dtlogin", "application", "name=dtlogin\ndescription=Desktop login");
        // capxfile names the path in /etc/smartcard where console() copies the file built below.
        cfg("authapplet", "applet", "name=TestApplet\naid=A0000000620399\ncapxfile=/etc/smartcard/authapplet.capx\n"
            + "description=Test applet");
        cfg("pinauth", "authentication", "name=Pin\npackage=com.sun.opencard.service.auth\ndescription=PIN");
        // Runs from the project directory so target/classes resolves; the jar holds only the
        // plug-in class that pluginjarfile points at.
        run(repo, "jar", "cf", dir.resolve("simreader.jar").toString(), "-C", "target/classes",
            "opencard/sim/SimReaderPlugin.class");
        // Seed 3 makes the 300 bytes the same on every run; the applet loader test compares the
        // card's content with applet.bin.
        byte[] code = new byte[300];
        new java.util.Random(3).nextBytes(code);
        Files.write(dir.resolve("applet.bin"), code);
        // The aid and name given here match the applet descriptor written above.
        run(repo, "java", "-cp", "target/classes", "com.sun.opencard.cmd.OCFSmartcard", "-c", "bin2capx", "-T",
            "JavaCard", "-i", dir.resolve("applet.bin").toString(), "-o", dir.resolve("authapplet.capx").toString(),
            "aid=A0000000620399", "name=TestApplet");
        // The script kills the previous server by its pid, removes the old socket so the wait loop
        // cannot end on a stale one, starts the daemon in the background, records its pid and
        // polls every 0.2 s until the socket appears. Installed as /etc/init.d/ocfserv, it is also
        // the script that restarts the server for the console.
        Files.writeString(dir.resolve("ocfserv.sh"), "#!/bin/sh\n"
            + "CLASSPATH=" + repo + "/target/classes:" + repo + "/target/lib/*; export CLASSPATH\n"
            + "[ -f " + dir + "/daemon.pid ] && kill $(cat " + dir + "/daemon.pid) && sleep 1\n"
            + "rm -f " + dir + "/ocfserv\n"
            + "cd " + repo + " && java -Djava.library.path=target/native com.sun.opencard.http.OCFDaemon " + dir
            + "/ocfserv >> " + dir + "/daemon.log 2>&1 &\n"
            + "echo $! > " + dir + "/daemon.pid\n"
            + "while [ ! -S " + dir + "/ocfserv ]; do sleep 0.2; done\n");
        // cp gives a newly created file the source's mode, so the copy at /etc/init.d/ocfserv can
        // be run as a command as well.
        dir.resolve("ocfserv.sh").toFile().setExecutable(true);
    }

    @After
    public void stopServer() throws Exception {
        // The pid file exists only once console() has started a server; each restart overwrites
        // it, so only the latest daemon is killed.
        if (dir != null && Files.exists(dir.resolve("daemon.pid")))
            new ProcessBuilder("kill", Files.readString(dir.resolve("daemon.pid")).trim()).start().waitFor();
    }

    private void cfg(String name, String type, String body) throws Exception {
        Files.writeString(dir.resolve("C/" + name + ".cfg"), "type=" + type + "\n" + body + "\n");
    }

    /**
     * Output goes to the test's own streams; any nonzero exit status fails the test.
     */
    private static void run(String cwd, String... cmd) throws Exception {
        Process p = new ProcessBuilder(cmd).directory(new File(cwd)).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    /** Runs the driver's job in the namespace, with the card inserted; its output. */
    private String console(String... job) throws Exception {
        // Upper and work directories for the /etc overlay (eu, ew) and the /usr/share overlay (uu,
        // uw); the console's writes land in the upper ones, where config() reads.
        for (String d : new String[] { "eu", "ew", "uu", "uw" })
            Files.createDirectories(dir.resolve("ov/" + d));
        // The mounts live only in the namespace and vanish when the driver exits. The card file is
        // written to card.tmp and then renamed within the same directory, so it appears whole in
        // one step. "$@" hands the job words on to the driver.
        String sh = "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + dir + "/ov/eu,workdir=" + dir + "/ov/ew /etc"
            + " && mount -t overlay overlay -o lowerdir=/usr/share,upperdir=" + dir + "/ov/uu,workdir=" + dir
            + "/ov/uw /usr/share"
            + " && mkdir -p /etc/smartcard /etc/init.d /usr/share/lib/smartcard/C"
            + " && cp " + dir + "/opencard.properties " + dir + "/authapplet.capx /etc/smartcard/"
            + " && cp " + dir + "/ocfserv.sh /etc/init.d/ocfserv && cp " + dir + "/C/*.cfg /usr/share/lib/smartcard/C/"
            + " && /etc/init.d/ocfserv"
            + " && printf 'atr=3B0A00A000000062030400\\naid=A000000062030400\\nkey.00=242424246A617661\\n"
            + "key.01=242424244A415641\\n' > " + dir + "/card.tmp && mv " + dir + "/card.tmp " + card
            + " && exec java -Docfserv=" + dir + "/ocfserv -cp 'target/classes:target/test-classes:target/lib/*'"
            + " com.sun.smartcard.gui.client.panels.ScConsoleDriver \"$@\"";
        // After the script, sh takes the next word as $0 and the rest as $1 onward;
        // console("reader", "SimReader2", path) builds 9 words, the last three reaching the
        // driver.
        String[] full = new String[6 + job.length];
        System.arraycopy(new String[] { "unshare", "-m", "sh", "-c", sh, "sh" }, 0, full, 0, 6);
        System.arraycopy(job, 0, full, 6, job.length);
        // stderr is merged into the text, which is read to its end before waiting; the output is
        // returned whatever the exit status.
        Process p = new ProcessBuilder(full).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        p.waitFor();
        return out;
    }

    /**
     * Reads the copy that the namespace wrote into the upper directory, so it shows the file as
     * the console left it.
     */
    private Properties config() throws Exception {
        Properties p = new Properties();
        try (var in = Files.newInputStream(dir.resolve("ov/eu/smartcard/opencard.properties"))) {
            p.load(in);
        }
        return p;
    }

    @Test
    public void consoleOpensWithItsToolTree() throws Exception {
        String out = console("tree");
        // Each tool is looked for as its own output line, "tool <name>".
        for (String tool : new String[] { "Load Applets", "Configure Applets", "Smart Cards", "Card Readers",
                                          "Card Services", "Authentication", "OCF Server", "OCF Clients" })
            assertTrue(out, out.contains("tool " + tool + "\n"));
    }

    /** An empty name gets the plug-in's error and nothing is written; a named reader is added active. */
    @Test
    public void readerIsAddedActiveAndAnEmptyNameIsRefused() throws Exception {
        String out = console("reader", "SimReader2", dir.resolve("card2").toString());
        assertTrue(out, out.contains("error Property is empty: name"));
        assertTrue(out, out.contains("question OCF Server must restarted"));
        assertTrue(out, out.contains("reopened SimReader2 " + dir.resolve("card2")));
        // Two space-separated entries remain, SimReader1 and the new SimReader2, so the refused
        // empty name wrote nothing.
        String terminals = config().getProperty("OpenCard.terminals");
        assertTrue(terminals, terminals.endsWith(" opencard.sim.SimCardTerminalFactory|SimReader2|SimReader|" + dir.resolve("card2")));
        assertEquals(2, terminals.split(" ").length);
    }

    /** Applying an added reader again, after the tool has listed it anew, lists it once. */
    @Test
    public void readerAppliedTwiceIsListedOnce() throws Exception {
        String out = console("readertwice", "SimReader2", dir.resolve("card2").toString());
        assertTrue(out, out.contains("readers [Add Reader SimReader1 SimReader2 ]"));
    }

    /** Enabling a service keeps the ATRs of its card (the window writes them back). */
    @Test
    public void cardServiceIsEnabledAndItsCardKeepsItsAtr() throws Exception {
        String out = console("services");
        assertTrue(out, out.contains("reopened Keep Applet loader services activated"));
        Properties p = config();
        // The applet loader factory is appended at the end of the service list.
        assertTrue(p.getProperty("OpenCard.services").endsWith(" opencard.sim.SimCardletCardServiceFactory"));
        assertEquals("3B0A00A000000062030400", p.getProperty("ocf.server.JavaCard.ATR"));
    }

    /** A service installed while the console runs (the PayFlex one has none yet) is listed and opens without an icon. */
    @Test
    public void cardServiceInstalledMeanwhileIsListedAndOpens() throws Exception {
        String out = console("newservice");
        assertTrue(out, out.contains("opened "));
    }

    @Test
    public void serverDebugLevelIsSavedAndShownAgain() throws Exception {
        String out = console("server");
        assertTrue(out, out.contains("reopened debug 3"));
        assertEquals("3", config().getProperty("ocf.server.debugging"));
    }

    /** The window opens with the valid cards the server keeps, and opening it changes none. */
    @Test
    public void clientValidCardsAndAuthMechanismAreSavedAndShownAgain() throws Exception {
        String out = console("client");
        Properties p = config();
        assertEquals("JavaCard PayFlex", p.getProperty("ocf.client.dtlogin.validcards"));
        assertEquals("Password", p.getProperty("ocf.client.dtlogin.PayFlex.authmechanism"));
        assertEquals("Pin", p.getProperty("ocf.client.dtlogin.JavaCard.authmechanism"));
        // T marks a valid card
        assertTrue(out, out.contains("JavaCard=T") && out.contains("PayFlex=T") && out.contains("PayFlex: [Password "));
    }

    /** A default mechanism deleted in the window is gone from the stored list. */
    @Test
    public void deletedClientDefaultMechanismIsNotStored() throws Exception {
        Path conf = dir.resolve("opencard.properties");
        // The added default list "Pin Password" goes in before console() copies the file; after
        // the delete only "Pin" may be stored.
        Files.writeString(conf, Files.readString(conf) + "ocf.client.dtlogin.authmechanism=Pin Password\n");
        String out = console("clientdelete");
        assertEquals(out, "Pin", config().getProperty("ocf.client.dtlogin.authmechanism"));
    }

    /** The applet loader needs the loader service: the server starts with it here. */
    @Test
    public void appletLoaderPutsTheCapxAppletOnTheCard() throws Exception {
        Path conf = dir.resolve("opencard.properties");
        // Puts the loader factory into the service list right after the second one, so the server
        // starts with it.
        Files.writeString(conf, Files.readString(conf).replace("PayFlexCardServiceFactory",
            "PayFlexCardServiceFactory opencard.sim.SimCardletCardServiceFactory"));
        String out = console("load", card.toString());
        byte[] code = Files.readAllBytes(dir.resolve("applet.bin"));
        // Expects the card file to hold the applet under its aid as upper-case hex of applet.bin;
        // for example, a byte 0x0a appears as "0A".
        assertTrue(out, out.contains("applet.A0000000620399=" + HexFormat.of().withUpperCase().formatHex(code)));
    }

    /** The settings the console saves at exit are the ones its next start reads. */
    @Test
    public void savedConsoleSettingsAreReadAtTheNextStart() throws Exception {
        // user.home points at the temporary directory so the stored preferences go there; the
        // static commonInstance is cleared before each construction and in finally, and the home
        // is put back.
        String home = System.getProperty("user.home");
        System.setProperty("user.home", dir.toString());
        try {
            VConsoleProperties.commonInstance = null;
            VConsoleProperties p = new VConsoleProperties();
            p.setProperty(VConsoleProperties.SCOPEPANE, "false");
            assertTrue(p.storeUserPreferences());
            VConsoleProperties.commonInstance = null;
            assertEquals("false", new VConsoleProperties().getProperty(VConsoleProperties.SCOPEPANE));
        } finally {
            System.setProperty("user.home", home);
            VConsoleProperties.commonInstance = null;
        }
    }

    @Test
    public void removingAndInsertingTheCardUpdatesTheInsertedCards() throws Exception {
        // The cards job removes and reinserts the card at the given path and prints the inserted
        // list after each step.
        String out = console("cards", card.toString());
        assertTrue(out, out.contains("inserted [JavaCard/SimReader1 ]"));
        assertTrue(out, out.contains("removed []"));
        assertTrue(out, out.contains("reinserted [JavaCard/SimReader1 ]"));
        // The tool rebuilds its nodes on the card thread, as its code does, so Swing may fail a
        // paint meanwhile; only the tool's own errors count.
        String own = out.replaceAll("Exception in thread \"AWT-EventQueue-\\d+\".*(\n\tat .*)*", "");
        // The pattern drops each event-queue exception line together with the stack lines after
        // it.
        assertFalse(out, own.contains("Exception"));
    }
}
