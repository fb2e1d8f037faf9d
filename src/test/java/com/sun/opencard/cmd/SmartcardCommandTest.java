/*
 * Tests the smartcard command, and the client library beneath it, against a smart card server
 * started once for the class. startServer writes an OpenCard configuration with a simulated reader
 * backed by a plain card file, writes that card file, starts OCFDaemon on a socket path and waits
 * for the socket to appear. Each command test runs OCFSmartcard as a separate process through
 * run(), which can first set up a private mount namespace and switch to another user. The tests
 * then read the exit code, the output and the card file, where the simulated card stores what the
 * commands write.
 */
package com.sun.opencard.cmd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.sun.opencard.http.SmartCardSetup;
import com.sun.smartcard.AIDSpec;
import com.sun.smartcard.Card;
import com.sun.smartcard.CardSpec;
import com.sun.smartcard.PinCardService;
import com.sun.smartcard.ReaderSpec;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardException;
import com.sun.smartcard.SmartcardNoSuchPropertyException;
import com.sun.smartcard.SmartcardReaderNotSupportedException;
import com.sun.smartcard.TimeoutSpec;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The smartcard command, run as a user runs it, against the smart card server with a simulated
 * card that has the authentication applet (user PIN "$$$$java", master PIN "$$$$JAVA").
 */
public class SmartcardCommandTest {
    private static SmartCardSetup setup;
    private static Process daemon;
    private static Path socket;
    private static Path card;

    @BeforeClass
    public static void startServer() throws Exception {
        setup = new SmartCardSetup();
        card = setup.dir.resolve("javacard");
        // The terminal entry names the factory, the reader names and the path of the card file.
        // The client entries allow only JavaCard cards.
        Files.writeString(setup.dir.resolve("opencard.properties"),
            "OpenCard.terminals=opencard.sim.SimCardTerminalFactory|SimReader1|SimReader|" + card + "\n"
            + "OpenCard.services=com.sun.opencard.service.javacard.JavaCardCardServiceFactory"
            + " opencard.sim.SimCardletCardServiceFactory\n"
            + "ocf.server.JavaCard.ATR=3B0A00A000000062030400\n"
            + "ocf.server.cardservicelocations=com.sun.opencard.service.common opencard.sim\n"
            + "ocf.client.default.validcards=JavaCard\nocf.client.OCFLoad.validcards=JavaCard\n");
        // The card file holds the answer to reset, the applet id and two key entries. Later tests
        // find what the server writes back here.
        Files.writeString(card, "atr=3B0A00A000000062030400\naid=A000000062030400\n"
            + "key.00=242424246A617661\nkey.01=242424244A415641\n");
        socket = setup.dir.resolve("ocfserv");
        // The server passes a serialized table through a String in the default charset;
        // ISO-8859-1 keeps every byte.
        daemon = setup.start("com.sun.opencard.http.OCFDaemon", socket.toString());
        // Waits at most 100 times 100 ms for the socket file, and does not fail if it never
        // appears.
        for (int i = 0; i < 100 && !Files.exists(socket); i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stopServer() {
        if (daemon != null)
            daemon.destroy();
    }

    /** Runs the command (as uid, unless 0, and after the shell setup, if any); exit code and output. */
    private static String[] run(int uid, String setupShell, String... args) throws Exception {
        // The mount setup runs in the shell before setpriv, so it keeps the test's privileges and
        // only the java command drops to the given uid, gid and no supplementary groups.
        List<String> cmd = new ArrayList<>();
        if (setupShell != null)
            cmd.addAll(Arrays.asList("unshare", "-m", "sh", "-c", setupShell + " && exec \"$@\"", "sh"));
        if (uid != 0)
            cmd.addAll(Arrays.asList("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups"));
        cmd.addAll(Arrays.asList("java", "-Docfserv=" + socket, "-cp", "target/classes",
                                 "com.sun.opencard.cmd.OCFSmartcard"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        // Output is read to its end before waitFor, so a child that prints a lot cannot block on a
        // full pipe.
        String out = new String(p.getInputStream().readAllBytes());
        // Index 0 holds the exit code as text and index 1 the merged output.
        return new String[] { String.valueOf(p.waitFor()), out };
    }

    private static String cardFile() throws Exception { return Files.readString(card); }

    private static String hex16(String s) {
        // Pads the string's bytes with zeros, or cuts them, to 16 bytes and prints them as
        // uppercase hex. For "alice", 5 bytes are followed by 11 zero bytes, so the result has 32
        // hex digits ending in 22 zeros.
        return HexFormat.of().withUpperCase().formatHex(Arrays.copyOf(s.getBytes(), 16));
    }

    @Test
    public void initWritesUserInfoOnlyWithTheRightPinAndListsTheNames() throws Exception {
        // A wrong PIN exits 1, and nothing for the application is written to the card.
        String[] r = run(0, null, "-c", "init", "-A", "A000000062030400", "-P", "wrong",
                         "application=CDELOGIN", "user=bob", "password=x");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].contains("The PIN is not valid."));
        assertFalse(cardFile().contains("app.CDELOGIN"));

        r = run(0, null, "-c", "init", "-A", "A000000062030400", "-P", "$$$$java",
                "application=CDELOGIN", "user=alice", "password=s3cret");
        assertEquals(r[1], "0", r[0]);
        assertTrue(cardFile().contains("app.CDELOGIN.name=" + hex16("alice")));
        assertTrue(cardFile().contains("app.CDELOGIN.pass=" + hex16("s3cret")));

        // -L lists the fields the application takes, each with its description.
        r = run(0, null, "-c", "init", "-A", "A000000062030400", "-L");
        assertTrue(r[1], r[1].contains("user: user name") && r[1].contains("password: password of the user"));
    }

    @Test
    public void bin2capxFileIsLoadedOntoTheCardAndUnloadedWithTheMasterPin() throws Exception {
        byte[] code = new byte[450];
        // A fixed seed gives the same 450 bytes on every run.
        new java.util.Random(7).nextBytes(code);
        Path bin = setup.dir.resolve("applet.bin");
        Path capx = setup.dir.resolve("applet.capx");
        Files.write(bin, code);
        String[] r = run(0, null, "-c", "bin2capx", "-T", "JavaCard", "-i", bin.toString(), "-o", capx.toString(),
                         "aid=A0000000620399");
        assertEquals(r[1], "0", r[0]);
        r = run(0, null, "-c", "bin2capx", "-T", "JavaCard", "-i", bin.toString(), "-o",
                setup.dir.resolve("nodir/applet.capx").toString(), "aid=A0000000620399");
        assertEquals(r[1], "1", r[0]);

        r = run(0, null, "-c", "init", "-A", "A000000062030400");
        assertEquals(r[1], "", r[1].trim());  // a card with no applets lists none
        // Loading needs the master PIN: with the user PIN the command exits 1 and the card file
        // gains no applet entry.
        r = run(0, null, "-c", "load", "-P", "$$$$java", "-i", capx.toString());
        assertEquals("1", r[0]);
        assertFalse(cardFile().contains("applet."));

        r = run(0, null, "-c", "load", "-P", "$$$$JAVA", "-i", capx.toString());
        assertEquals(r[1], "0", r[0]);
        // The card stores the original binary bytes in hex under the applet id given to bin2capx.
        assertTrue(cardFile().contains("applet.A0000000620399=" + HexFormat.of().withUpperCase().formatHex(code)));
        r = run(0, null, "-c", "init", "-A", "A000000062030400");
        assertTrue(r[1], r[1].contains("A0000000620399"));

        // -u with -A unloads by applet id and removes the entry from the card file.
        r = run(0, null, "-c", "load", "-P", "$$$$JAVA", "-u", "-A", "A0000000620399");
        assertEquals(r[1], "0", r[0]);
        assertFalse(cardFile().contains("applet."));
    }

    @Test
    public void aPlainBinaryIsLoadedWhole() throws Exception {
        byte[] code = new byte[300];
        new java.util.Random(9).nextBytes(code);
        Path bin = setup.dir.resolve("plain.bin");
        Files.write(bin, code);
        String[] r = run(0, null, "-c", "load", "-P", "$$$$JAVA", "-i", bin.toString(), "aid=A0000000620398");
        assertEquals(r[1], "0", r[0]);
        // The trailing newline shows that nothing was added after the 300 bytes.
        assertTrue(cardFile().contains("applet.A0000000620398=" + HexFormat.of().withUpperCase().formatHex(code) + "\n"));
        r = run(0, null, "-c", "load", "-P", "$$$$JAVA", "-u", "-A", "A0000000620398");
        assertEquals(r[1], "0", r[0]);
    }

    @Test
    public void enableAndDisableAsRootSetTheClientPropertiesAndPamLinesButNotAsAnotherUser() throws Exception {
        assumeTrue(new File("/bin/ksh").canExecute());
        // uid 65534 is not root, so enable refuses with exit 1.
        String[] r = run(65534, null, "-c", "enable");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].contains("You must be root"));

        Path c = setup.dir.resolve("client");
        // Upper folders for overlays on /etc and /usr/share. The copied admin file shows up under
        // /usr/share/lib/smartcard inside the namespace, and writes to /etc land in c/etc, where
        // pam.conf is read from.
        Files.createDirectories(c.resolve("share/lib/smartcard"));
        Files.copy(Path.of("stubs/smartcard/CDESmartCardAdmin"), c.resolve("share/lib/smartcard/CDESmartCardAdmin"));
        for (String d : new String[] { "etc", "etcwk", "sharewk" })
            Files.createDirectories(c.resolve(d));
        String ns = "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + c + "/etc,workdir=" + c + "/etcwk /etc"
            + " && mount -t overlay overlay -o lowerdir=/usr/share,upperdir=" + c + "/share,workdir=" + c + "/sharewk /usr/share";
        Path pam = c.resolve("etc/pam.conf");
        Path server = setup.dir.resolve("ov/up/smartcard/opencard.properties");
        // enable must set useSmartCard to True and put pam_smartcard on the dtsession password
        // line, and disable must set False and put back pam_unix.
        for (String[] step : new String[][] { { "enable", "True", "pam_smartcard" }, { "disable", "False", "pam_unix" } }) {
            r = run(0, ns, "-c", step[0]);
            assertEquals(r[1], "0", r[0]);
            assertTrue(Files.readString(server).contains("ocf.client.dtlogin.root.useSmartCard=" + step[1]));
            String want = "dtsession password required   /usr/lib/security/" + step[2] + ".so.1";
            // Waits up to 50 times 100 ms, since the pam line may appear after the command has
            // returned.
            for (int i = 0; i < 50 && !(Files.exists(pam) && Files.readString(pam).contains(want)); i++)
                Thread.sleep(100);
            assertTrue(Files.readString(pam).contains(want));
        }
        // Both steps leave the re-authentication timeout at 20.
        assertTrue(Files.readString(server).contains("ocf.client.dtsession.root.reauthTimeout=20"));
    }

    @Test
    public void adminPrintsAndSetsServerPropertiesForRootOnly() throws Exception {
        // "name=value" sets a server property, no argument prints all of them, and a bare name
        // prints only its value. An unknown name exits 1, and a set by a non-root user is refused.
        String[] r = run(0, null, "-c", "admin", "debugging=2");
        assertEquals(r[1], "0", r[0]);
        r = run(0, null, "-c", "admin");
        assertTrue(r[1], r[1].contains("debugging=2\n") && r[1].contains("JavaCard.ATR=3B0A00A000000062030400\n"));
        r = run(0, null, "-c", "admin", "debugging");
        assertEquals("2\n", r[1]);
        r = run(0, null, "-c", "admin", "nosuch");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].startsWith("OCF_NoSuchProperty"));
        r = run(65534, null, "-c", "admin", "debugging=3");
        assertEquals("1", r[0]);
        assertTrue(r[1], r[1].startsWith("OCF_UnauthorizedAccess"));
    }

    @Test
    public void clientLibraryTurnsTheServersAnswersIntoResultsOrExceptions() throws Exception {
        // With the socket property pointing at a missing path the constructor throws. The finally
        // restores the real socket for every later client in this JVM.
        System.setProperty("ocfserv", setup.dir.resolve("nothing").toString());
        try {
            new Smartcard();
            assertTrue("no server, no client", false);
        } catch (SmartcardException e) {
            // expected
        } finally {
            System.setProperty("ocfserv", socket.toString());
        }
        Smartcard sc = new Smartcard("default", "1");
        try {
            try {
                sc.getProperty("nosuch");
                assertTrue(false);
            } catch (SmartcardNoSuchPropertyException e) {
                // expected
            }
            try {
                // An unknown reader name is reported as unsupported, and a card type other than
                // JavaCard gives a message starting with OCF_CardNotSupported.
                sc.waitForCardInserted(new CardSpec(), new ReaderSpec("NoReader"), new AIDSpec(), new TimeoutSpec());
                assertTrue(false);
            } catch (SmartcardReaderNotSupportedException e) {
                // expected
            }
            try {
                sc.waitForCardInserted(new CardSpec("PayFlex"), new ReaderSpec(), new AIDSpec(), new TimeoutSpec(1, 0));
                assertTrue(false);
            } catch (SmartcardException e) {
                assertTrue(e.getMessage(), e.getMessage().startsWith("OCF_CardNotSupported"));
            }
            Card c = sc.waitForCardInserted(new CardSpec(), new ReaderSpec(), new AIDSpec(), new TimeoutSpec(1, 0));
            assertEquals("JavaCard", c.getCardName());
            PinCardService pin = (PinCardService) c.getCardService("com.sun.smartcard.PinCardService");
            // A wrong PIN gives false rather than an exception.
            assertFalse(pin.validateAndUnlock("wrong"));
            assertTrue(pin.validateAndUnlock("$$$$java"));
        } finally {
            sc.cleanup();
        }
    }

    @Test
    public void getoptReadsOptionsLikeGetopt3() {
        // Trace: "-vifile" gives v, then i with the rest "file"; "-o" takes "out"; "-x" is unknown
        // and gives '?'; "-i" takes the next argument "--" as its value; "-v" gives v. "a=b" is no
        // option, so getopt returns -1 with index 7 pointing at it.
        OCFGetOpt g = new OCFGetOpt(new String[] { "-vifile", "-o", "out", "-x", "-i", "--", "-v", "a=b" }, "vi:o:");
        assertEquals('v', g.getopt());
        assertEquals('i', g.getopt());
        assertEquals("file", g.optArgGet());
        assertEquals('o', g.getopt());
        assertEquals("out", g.optArgGet());
        assertEquals('?', g.getopt());
        assertEquals('i', g.getopt());
        assertEquals("--", g.optArgGet());
        assertEquals('v', g.getopt());
        assertEquals(-1, g.getopt());
        assertEquals(7, g.optIndexGet());
        // A non-option argument stops parsing before the later "-v", and the index stays at 1.
        g = new OCFGetOpt(new String[] { "-u", "name=value", "-v" }, "uv");
        assertEquals('u', g.getopt());
        assertEquals(-1, g.getopt());
        assertEquals(1, g.optIndexGet());
        // An option that needs a value but has none gives '?', then -1.
        g = new OCFGetOpt(new String[] { "-P" }, "P:");
        assertEquals('?', g.getopt());
        assertEquals(-1, g.getopt());
    }
}
