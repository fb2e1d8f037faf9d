/*
 * Runs end-to-end tests against the card daemon: startDaemon launches it through SmartCardSetup
 * with a socket path in the setup's temp directory, and every test talks to it by writing one
 * HTTP/1.0 GET line over that Unix domain socket. line builds the request with Base64-encoded
 * values, send and page read the reply, and parse turns the body into a map holding the raw status
 * and each decoded parameter. The tests run in name order and share state: the first test stores
 * the client and card handles in static fields, and later tests rely on the PIN, stored user data
 * and reader contents left by earlier ones. askAs repeats a request from a separate JVM under
 * another uid to check per-user access.
 */
package com.sun.opencard.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The smart card server daemon, started as a user starts it, with clients talking to it over its
 * socket as root and as other users.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class OCFDaemonTest {
    /**
     * Shared by all tests; the tests rewrite its files to insert, remove and alter simulated
     * cards.
     */
    private static SmartCardSetup setup;
    private static Process daemon;
    private static Path socket;
    /**
     * Handle from registering in the first test; every later test reuses it, so none of them can
     * pass on its own.
     */
    private static String client;
    /**
     * Handle of the PayFlex card found in the first test; d_ removes that card, and from then on
     * tests take handles from fresh waitForCardInserted replies instead.
     */
    private static String card;

    @BeforeClass
    public static void startDaemon() throws Exception {
        setup = new SmartCardSetup();
        socket = setup.dir.resolve("ocfserv");
        daemon = setup.start("com.sun.opencard.http.OCFDaemon", socket.toString());
        // Waits up to 100 × 100 ms = 10 s for the daemon to create its socket file; if it never
        // appears the loop just ends and the first request fails to connect.
        for (int i = 0; i < 100 && !Files.exists(socket); i++)
            Thread.sleep(100);
    }

    @AfterClass
    public static void stopDaemon() {
        // Null when the constructor's assumptions skipped the class before start ran.
        if (daemon != null)
            daemon.destroy();
    }

    /** Sends one request line and gives back the answer's body. */
    static String send(Path socket, String line) throws Exception {
        String p = page(socket, line);
        // 6 is the length of "<body>", so the result is the text strictly between the two tags,
        // with the reply's lines already joined by page.
        return p.substring(p.indexOf("<body>") + 6, p.indexOf("</body>"));
    }

    /** The answer's lines up to the empty line that ends it. */
    static String page(Path socket, String line) throws Exception {
        try (SocketChannel ch = SocketChannel.open(StandardProtocolFamily.UNIX)) {
            ch.connect(UnixDomainSocketAddress.of(socket));
            // The trailing newline terminates the request line.
            ch.write(java.nio.ByteBuffer.wrap((line + "\n").getBytes(StandardCharsets.UTF_8)));
            BufferedReader in = new BufferedReader(new InputStreamReader(Channels.newInputStream(ch)));
            StringBuilder page = new StringBuilder();
            // Stops at the first empty line or at end of stream and drops line breaks, so a page
            // spread over several lines comes back as one string; a reply that neither sends an
            // empty line nor closes blocks here, hence the g_ tests' timeouts.
            for (String l; (l = in.readLine()) != null && !l.isEmpty();)
                page.append(l);
            return page.toString();
        }
    }

    /** Run as another user: prints the body for the request line args[1] sent to socket args[0]. */
    public static void main(String[] args) throws Exception {
        // Entry point for askAs's child JVM, so the request comes from a process whose uid is the
        // one given to setpriv.
        System.out.println(send(Path.of(args[0]), args[1]));
    }

    /**
     * Builds "GET /path?n1=v1&n2=v2 HTTP/1.0" with each name kept and each value Base64-encoded,
     * e.g. ("p", "pin=1234") gives "GET /p?pin=MTIzNA== HTTP/1.0"; an empty value such as "data="
     * stays "data=", and no pairs leave an empty query after "?".
     */
    private static String line(String path, String... nameValues) {
        StringBuilder q = new StringBuilder();
        for (String nv : nameValues) {
            // Splits at the first '=', so later '=' signs belong to the value; an entry with no
            // '=' gets an empty name and its whole text encoded.
            int eq = nv.indexOf('=');
            q.append(q.length() > 0 ? "&" : "").append(nv, 0, eq + 1)
             .append(Base64.getEncoder().encodeToString(nv.substring(eq + 1).getBytes()));
        }
        return "GET /" + path + "?" + q + " HTTP/1.0";
    }

    /** Status under "status", each return parameter decoded under its name. */
    private static Map<String, String> parse(String body) {
        Map<String, String> m = new HashMap<>();
        // The body must begin with "status=", and the status is taken raw, not decoded; split
        // drops trailing empty pieces, so a body ending in "&" adds nothing.
        String[] parts = body.split("&");
        m.put("status", parts[0].substring("status=".length()));
        for (int i = 1; i < parts.length; i++) {
            int eq = parts[i].indexOf('=');
            // Values are decoded with the platform charset, matching getBytes() in line; a
            // repeated name keeps its last value.
            m.put(parts[i].substring(0, eq), new String(Base64.getDecoder().decode(parts[i].substring(eq + 1))));
        }
        return m;
    }

    /**
     * Sends as the test JVM's own user, which the setup requires to be root.
     */
    private static Map<String, String> ask(String path, String... nameValues) throws Exception {
        return parse(send(socket, line(path, nameValues)));
    }

    /**
     * Runs main in a new JVM with real and effective uid and gid set to uid and no supplementary
     * groups, so the daemon sees a non-root peer using the same client handle.
     */
    private static Map<String, String> askAs(int uid, String path, String... nameValues) throws Exception {
        Process p = new ProcessBuilder("setpriv", "--reuid=" + uid, "--regid=" + uid, "--clear-groups", "java",
                                       "-cp", "target/test-classes", OCFDaemonTest.class.getName(), socket.toString(),
                                       line(path, nameValues)).redirectErrorStream(true).start();
        // Output is read to the end before waitFor so the child never blocks on a full pipe;
        // stderr is merged in, so a child's error text reaches parse in place of a body.
        String out = new String(p.getInputStream().readAllBytes()).trim();
        p.waitFor();
        return parse(out);
    }

    private static String status(Map<String, String> m) { return m.get("status"); }

    @Test
    public void a_clientFindsCardValidatesPinKeepsUserInfoAndLogsIn() throws Exception {
        client = ask("OCF/OCFService/register", "name=login", "version=1.0").get("clienthandle");
        // The reader is still empty here, so the presence check reports OCF_NoCard rather than
        // waiting.
        assertEquals("OCF_NoCard", status(ask("OCF/OCFService/isCardPresent", "c=" + client,
                                               "r=WaitForCardSpec_AnyReader", "t=PayFlex")));
        // Inserts the card half a second after the wait below starts, so waitForCardInserted must
        // block until a card arrives instead of finding one already there; timeout=20 bounds that
        // wait.
        Thread insert = new Thread(() -> {
            try {
                Thread.sleep(500);
                setup.insertCard();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        insert.start();
        Map<String, String> found = ask("OCF/OCFService/waitForCardInserted", "c=" + client,
                                        "r=WaitForCardSpec_AnyReader", "t=WaitForCardSpec_DefaultCard",
                                        "a=WaitForCardSpec_DefaultAID", "timeout=20", "slot=-1");
        assertEquals("OCF_Success", status(found));
        assertEquals("PayFlex", found.get("cardname"));
        card = found.get("cardhandle");

        String[] handles = { "c=" + client, "k=" + card };
        // A wrong PIN yields OCF_VerifyError with the card's status word as message; the correct
        // PIN then succeeds.
        Map<String, String> wrong = ask("CardService/PinCardService/validateAndUnlock", handles[0], handles[1], "pin=1234");
        assertEquals("OCF_VerifyError", status(wrong));
        assertEquals("SW 63C2", wrong.get("message"));
        assertEquals("OCF_Success", status(ask("CardService/PinCardService/validateAndUnlock", handles[0], handles[1],
                                               "pin=$$$$java")));

        // User name and password are stored under the tag CDELOGIN, the tag the setup's login
        // authmechanism lines name, and must read back unchanged.
        assertEquals("OCF_Success", status(ask("CardService/UserInfoCardService/setUserInfo", handles[0], handles[1],
                                               "name=alice", "uitag=CDELOGIN")));
        assertEquals("OCF_Success", status(ask("CardService/UserInfoCardService/setUserPassword", handles[0],
                                               handles[1], "password=s3cret", "uitag=CDELOGIN")));
        assertEquals("alice", ask("CardService/UserInfoCardService/getUserInfo", handles[0], handles[1],
                                  "uitag=CDELOGIN").get("username"));
        assertEquals("s3cret", ask("CardService/UserInfoCardService/getUserPassword", handles[0], handles[1],
                                   "uitag=CDELOGIN").get("password"));

        String auth = "Authenticate/OCFAuthenticationService/authenticate";
        // The authenticate exchange is stepwise: an empty AUTH asks for the PIN (tag
        // OCF_EnterPin), AUTH with the PIN returns the stored password (tag OCF_ValidatePassword),
        // and a last empty AUTH gives the overall status.
        assertEquals("OCF_EnterPin", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=").get("tag"));
        Map<String, String> pw = ask(auth, handles[0], handles[1], "cmd=AUTH", "data=$$$$java");
        assertEquals("OCF_ValidatePassword", pw.get("tag"));
        assertEquals("s3cret", pw.get("password"));
        assertEquals("OCFAuth_Success", status(ask(auth, handles[0], handles[1], "cmd=AUTH", "data=")));
    }

    /** A raw APDU goes through to the card and its reply data comes back in hex. */
    @Test
    public void a_passThroughGivesTheCardsReply() throws Exception {
        String[] handles = { "c=" + client, "k=" + card };
        String pt = "CardService/PassThruCardService/sendCommandAPDU";
        // Each APDU goes as Base64 bytes in the apdu parameter; reply data comes back as hex in
        // responseData, and a refusal as OCF_Exception with the status word as message.
        assertEquals("OCF_Success", status(parse(send(socket, apdu(pt, handles, "00A40000025F30")))));
        Map<String, String> read = parse(send(socket, apdu(pt, handles, "00B2010408")));
        assertEquals("OCF_Success", status(read));
        assertEquals("616c696365000000", read.get("responseData"));
        Map<String, String> refused = parse(send(socket, apdu(pt, handles, "00A40000020BAD")));
        assertEquals("OCF_Exception", status(refused));
        assertEquals("SW 6A82", refused.get("message"));
    }

    /**
     * Turns hex into bytes two digits at a time, e.g. "00B2010408" becomes 5 bytes and the
     * parameter apdu=ALIBBAg=; an odd trailing digit is ignored.
     */
    private static String apdu(String path, String[] handles, String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++)
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        // Inserts the parameter before the protocol suffix; the query always holds the handle
        // pairs, so it joins them with '&'.
        return line(path, handles).replace(" HTTP/1.0", "&apdu=" + Base64.getEncoder().encodeToString(b) + " HTTP/1.0");
    }

    @Test
    public void b_onlyRootReadsServerAndRootProperties() throws Exception {
        // A non-root uid is refused both a server property and a client property whose name starts
        // with "root.", while root reads the value of the ocf.server.cardservicelocations line in
        // the configuration.
        assertEquals("OCF_UnauthorizedAccess", status(askAs(65534, "OCF/OCFService/getProperty", "p=cardservicelocations")));
        assertEquals("OCF_UnauthorizedAccess", status(askAs(65534, "OCF/OCFService/setClientProperty", "c=" + client,
                                                            "p=root.useSmartCard", "v=True")));
        assertEquals("com.sun.opencard.service.common",
                     ask("OCF/OCFService/getProperty", "p=cardservicelocations").get("value"));
    }

    @Test
    public void c_cardUnlockedByAUserServesOnlyThatUser() throws Exception {
        String[] handles = { "c=" + client, "k=" + card };
        // Locking first means the unlock below comes from uid 65534 rather than from the earlier
        // unlock made as root.
        assertEquals("OCF_Success", status(ask("CardService/PinCardService/lock", handles[0], handles[1])));
        // A locked card has no PIN to send: the call fails without spending one of the card's tries.
        assertEquals("SW 9101", ask("CardService/UserInfoCardService/getUserPassword", handles[0], handles[1],
                                    "uitag=CDELOGIN").get("message"));
        // Once uid 65534 unlocks the card, uid 1 is refused the password but may still read the
        // user name, while the unlocking uid gets the password.
        assertEquals("OCF_Success", status(askAs(65534, "CardService/PinCardService/validateAndUnlock", handles[0],
                                                 handles[1], "pin=$$$$java")));
        assertEquals("OCF_UnauthorizedAccess", status(askAs(1, "CardService/UserInfoCardService/getUserPassword",
                                                            handles[0], handles[1], "uitag=CDELOGIN")));
        assertEquals("alice", askAs(1, "CardService/UserInfoCardService/getUserInfo", handles[0], handles[1],
                                    "uitag=CDELOGIN").get("username"));
        assertEquals("s3cret", askAs(65534, "CardService/UserInfoCardService/getUserPassword", handles[0], handles[1],
                                     "uitag=CDELOGIN").get("password"));
    }

    @Test
    public void d_loginFailsWhenTheCardAnswersWithAnotherKey() throws Exception {
        // Reads the file while it exists and sets record 1 of file 0001 to another 8-byte value;
        // the pattern changes nothing unless that record is already present, and insertCard writes
        // none, so it must come from the earlier tests' use of the card.
        String props = Files.readString(setup.card).replaceAll("rec\\.0001\\.1=\\w+", "rec.0001.1=0011223344556677");
        // Deleting the file removes the card, which waitForCardRemoved must report before the
        // altered card is put back.
        Files.delete(setup.card);
        assertEquals("OCF_Success", status(ask("OCF/OCFService/waitForCardRemoved", "c=" + client, "k=" + card)));
        // Written under a temporary name and moved in, so the reader never sees a half-written
        // card; the move fails if the card file already exists.
        Files.writeString(setup.card.resolveSibling("card.tmp"), props);
        Files.move(setup.card.resolveSibling("card.tmp"), setup.card);
        Map<String, String> found = ask("OCF/OCFService/waitForCardInserted", "c=" + client, "r=SimReader0",
                                        "t=PayFlex", "a=WaitForCardSpec_AnyAID", "timeout=20", "slot=0");
        String[] handles = { "c=" + client, "k=" + found.get("cardhandle") };
        String auth = "Authenticate/OCFAuthenticationService/authenticate";
        // The card comes back under a new handle; RESET must succeed before the same three AUTH
        // steps, of which only the last now fails.
        assertEquals("OCFAuth_Success", status(ask(auth, handles[0], handles[1], "cmd=RESET", "data=")));
        assertEquals("OCF_EnterPin", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=").get("tag"));
        assertEquals("OCF_ValidatePassword", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=$$$$java").get("tag"));
        assertEquals("OCFAuth_Failed", status(ask(auth, handles[0], handles[1], "cmd=AUTH", "data=")));
    }

    @Test
    public void e_commonServicesRunOnTheAppletCard() throws Exception {
        // The JavaCard goes into the second reader, so the PayFlex card in the first stays
        // present; the wait names that reader and type.
        setup.insertJavaCard();
        Map<String, String> found = ask("OCF/OCFService/waitForCardInserted", "c=" + client, "r=SimReader1",
                                        "t=JavaCard", "a=WaitForCardSpec_AnyAID", "timeout=20", "slot=0");
        String[] handles = { "c=" + client, "k=" + found.get("cardhandle") };
        // As with the locked PayFlex card, reading the password before any PIN is verified fails
        // with SW 9101.
        assertEquals("SW 9101", ask("CardService/UserInfoCardService/getUserPassword", handles[0], handles[1],
                                    "uitag=CDELOGIN").get("message"));
        assertEquals("OCF_VerifyError", status(ask("CardService/PinCardService/validateAndUnlock", handles[0], handles[1],
                                                   "pin=1234")));
        assertEquals("OCF_Success", status(ask("CardService/PinCardService/validateAndUnlock", handles[0], handles[1],
                                               "pin=$$$$java")));
        assertEquals("OCF_Success", status(ask("CardService/UserInfoCardService/setUserInfo", handles[0], handles[1],
                                               "name=bob", "uitag=CDELOGIN")));
        assertEquals("OCF_Success", status(ask("CardService/UserInfoCardService/setUserPassword", handles[0],
                                               handles[1], "password=pw9", "uitag=CDELOGIN")));
        String auth = "Authenticate/OCFAuthenticationService/authenticate";
        assertEquals("OCFAuth_Success", status(ask(auth, handles[0], handles[1], "cmd=RESET", "data=")));
        assertEquals("OCF_EnterPin", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=").get("tag"));
        // On this card the PIN step returns the stored user name.
        assertEquals("bob", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=$$$$java").get("username"));
        assertEquals("OCFAuth_Success", status(ask(auth, handles[0], handles[1], "cmd=AUTH", "data=")));
        // The PIN is changed last and checked with its new value; the next test logs in with it.
        assertEquals("OCF_Success", status(ask("CardService/PinCardService/changePin", handles[0], handles[1],
                                               "old=$$$$java", "new=12345678")));
        assertEquals("OCF_Success", status(ask("CardService/PinCardService/validateAndUnlock", handles[0], handles[1],
                                               "pin=12345678")));
    }

    /** The applet answers with an all-zero key, but no key is stored for its user: login fails. */
    @Test
    public void e_loginOnTheAppletCardFailsWithoutAStoredKey() throws Exception {
        String[] spec = { "c=" + client, "r=SimReader1", "t=JavaCard", "a=WaitForCardSpec_AnyAID", "slot=0" };
        // timeout=0 only picks up the card already in the reader, whose handle waitForCardRemoved
        // needs.
        String present = ask("OCF/OCFService/waitForCardInserted", spec[0], spec[1], spec[2], spec[3], "timeout=0",
                             spec[4]).get("cardhandle");
        Path javacard = setup.dir.resolve("javacard");
        // insertJavaCard writes no app.CDELOGIN entries, so these replacements only act on entries
        // added to the file after the previous test stored user data; a missing entry is left as
        // it is.
        String props = Files.readString(javacard).replaceAll("app\\.CDELOGIN\\.key=\\w+", "app.CDELOGIN.key=0000000000000000")
            .replaceAll("app\\.CDELOGIN\\.name=\\w+", "app.CDELOGIN.name=6361726F6C0000000000000000000000");
        Files.delete(javacard);
        assertEquals("OCF_Success", status(ask("OCF/OCFService/waitForCardRemoved", "c=" + client, "k=" + present)));
        // Same temporary-file-and-move step as in d_, here beside the javacard file.
        Files.writeString(setup.dir.resolve("card.tmp"), props);
        Files.move(setup.dir.resolve("card.tmp"), javacard);
        Map<String, String> found = ask("OCF/OCFService/waitForCardInserted", spec[0], spec[1], spec[2], spec[3],
                                        "timeout=20", spec[4]);
        String[] handles = { "c=" + client, "k=" + found.get("cardhandle") };
        String auth = "Authenticate/OCFAuthenticationService/authenticate";
        assertEquals("OCFAuth_Success", status(ask(auth, handles[0], handles[1], "cmd=RESET", "data=")));
        assertEquals("OCF_EnterPin", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=").get("tag"));
        // The PIN is the one set by changePin in the previous test, which runs first in name
        // order.
        assertEquals("carol", ask(auth, handles[0], handles[1], "cmd=AUTH", "data=12345678").get("username"));
        assertEquals("OCFAuth_Failed", status(ask(auth, handles[0], handles[1], "cmd=AUTH", "data=")));
    }

    /** A card is found by an applet id only when it holds that applet; a timeout of 0 does not wait. */
    @Test
    public void f_waitForAnAbsentCardTimesOut() throws Exception {
        String[] spec = { "c=" + client, "r=SimReader1", "t=JavaCard" };
        // timeout=0 returns at once: OCF_Timeout for an applet id the card does not hold,
        // OCF_Success for the aid in insertJavaCard's file.
        assertEquals("OCF_Timeout", status(ask("OCF/OCFService/waitForCardInserted", spec[0], spec[1], spec[2],
                                               "a=A0000000620399", "timeout=0", "slot=0")));
        assertEquals("OCF_Success", status(ask("OCF/OCFService/waitForCardInserted", spec[0], spec[1], spec[2],
                                               "a=A000000062030400", "timeout=0", "slot=0")));
        // The first reader holds the PayFlex card put back in d_, so a wait there for another card
        // type times out even though a card is present.
        assertTrue(status(ask("OCF/OCFService/waitForCardInserted", "c=" + client, "r=SimReader0", "t=UnknownCard",
                              "a=WaitForCardSpec_AnyAID", "timeout=1", "slot=0")).equals("OCF_Timeout"));
    }

    /** A request line without a query is answered like one with an empty query. */
    @Test(timeout = 10000)
    public void g_lineWithoutAQueryIsAnswered() throws Exception {
        // Matched on the joined page, since the body starts right after "<body>".
        assertTrue(page(socket, "GET /OCF/OCFService/listClients HTTP/1.0").contains("<body>status=OCF_Success&"));
    }

    @Test(timeout = 10000)
    public void g_malformedLineGetsAStatusAndTheEmptyLine() throws Exception {
        // Checked through page rather than send, because here the reply itself must start with the
        // status; page returns only once the empty line or end of stream arrives.
        assertTrue(page(socket, "garbage").startsWith("status=OCF_Exception&message="));
    }

    /** A client whose name begins another's is listed, and sees only its own properties. */
    @Test
    public void h_aClientNamedAsAnotherNamesStartIsKeptApart() throws Exception {
        // "log" is a prefix of the first test's "login"; the exact match on "tries " (the list
        // ends with a space) shows that only this client's one property is listed.
        String log = ask("OCF/OCFService/register", "name=log", "version=1.0").get("clienthandle");
        assertEquals("OCF_Success", status(ask("OCF/OCFService/setClientProperty", "c=" + log, "p=tries", "v=3")));
        assertTrue(Arrays.asList(ask("OCF/OCFService/listClients").get("list").split(" ")).contains("log"));
        assertEquals("tries ", ask("OCF/OCFService/listClientProperties", "c=" + log).get("list"));
    }
}
