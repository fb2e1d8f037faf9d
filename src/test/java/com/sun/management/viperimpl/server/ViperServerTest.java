/*
 * Starts the server once for the whole class as a child process on a throwaway home, then drives
 * it from outside through HTTP pages, deserialized objects, a digest login and its command socket.
 * Before the start, start() writes prereg fragments and a toolbox into the home, and it polls the
 * merged output log until "server is ready" appears. The static fields vh, server, log and port
 * are shared by every test. Methods run in name order, so the a_ and b_ tests find the server
 * running, c_ shuts it down, and d_ builds and starts its own separate home.
 */
package com.sun.management.viperimpl.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.services.authentication.AuthenticationLoginException;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.DigestAuthFlavor;
import com.sun.management.viperimpl.services.authentication.DigestAuthenticatorSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestConfirmSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestMessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestResponseSecurityToken;
import com.sun.management.viperimpl.services.authentication.DigestSecurityUtil;
import com.sun.management.viperimpl.services.authentication.RequestSecurityToken;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.security.Security;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The server started as "ViperServer -p <port> start" on a throwaway installation: its web
 * pages, a login through its authentication service, and "status" and "stop" through the
 * command socket.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ViperServerTest {

    static final String SERVER = "com.sun.management.viperimpl.server.ViperServer";
    static final String USER = "smctry10";
    static final String PASSWORD = "Tr1ed-pw";
    /**
     * Numeric id given to the user here and expected back from getUid() after login.
     */
    static final int UID = 5010;

    /**
     * Stays null when the root assumption skips start(), which is how end() knows there is nothing
     * to clean up.
     */
    static ViperHome vh;
    static Process server;
    static Path log;
    static int port;

    @BeforeClass
    public static void start() throws Exception {
        // A failed assumption skips every test in the class instead of failing them.
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        vh = new ViperHome();
        vh.registerCoreServices();
        // Each fragment's install command appends "<section>:$VIPER_HOME" to the file installed
        // under the runtime home, so the order of lines in that file records the order the server
        // ran the commands in.
        String install = "install=/bin/sh -c \"echo %s:$VIPER_HOME >> $SMC_RTHOME/installed\"\n";
        // pkgA lists late (regLevel 5) before early (regLevel 1), and pkgB adds middle (regLevel
        // 3). Order in the files therefore differs from regLevel order, and the expected result is
        // early, middle, late.
        ViperHome.write(vh.home.resolve("prereg/pkgA/a.mcreg"),
            "[late]\n" + String.format(install, "late") + "regLevel=5\n[early]\n" + String.format(install, "early") + "regLevel=1\n");
        // One toolbox named demo, which /toolboxes/ must list as exactly one entry with id "demo".
        ViperHome.write(vh.rthome.resolve("toolboxes/demo/demo.tbx"), "<?xml version=\"1.0\"?>\n"
            + "<!DOCTYPE ToolBox PUBLIC \"-//Sun Microsystems, Inc.//Solaris Management Console Toolbox//EN\" \"toolbox.dtd\">\n"
            + "<ToolBox version=\"1.0\"><Name>Demo Toolbox</Name></ToolBox>\n");
        ViperHome.write(vh.home.resolve("prereg/pkgB/b.mcreg"), "[middle]\n" + String.format(install, "middle") + "regLevel=3\n");
        // Binding port 0 lets the system pick a free port, and the socket is closed again so the
        // server can bind that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            port = s.getLocalPort();
        }
        log = vh.root.resolve("server.out");
        // Error output is merged into the log file so that the readiness poll and the failure
        // messages see everything the server printed.
        server = new ProcessBuilder(vh.command(vh.etcWithUser(USER, UID, PASSWORD), SERVER, "-p", "" + port, "start"))
            .redirectErrorStream(true).redirectOutput(log.toFile()).start();
        // Polls at most 300 times with a 100 ms pause, about 30 seconds, and fails at once with
        // the log if the process has already exited.
        for (int i = 0; i < 300 && !Files.readString(log).contains("server is ready"); i++) {
            if (!server.isAlive())
                fail("server ended:\n" + Files.readString(log));
            Thread.sleep(100);
        }
        assertTrue(Files.readString(log), Files.readString(log).contains("server is ready"));
    }

    @AfterClass
    public static void end() throws Exception {
        if (vh == null)
            return;
        // After c_ the server has already exited, so it is only killed when a test failed before
        // the stop.
        if (server.isAlive())
            server.destroyForcibly().waitFor();
        vh.delete();
    }

    /**
     * Asserts the status code first. HttpURLConnection gives the body of a 4xx or 5xx answer only
     * through getErrorStream, so the stream is chosen by that same status.
     */
    static byte[] get(String path, int status) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        assertEquals(path, status, c.getResponseCode());
        try (InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void a_preregFragmentsAreInstalledInRegLevelOrderAndRecorded() throws Exception {
        String h = vh.home.toString();
        // Expected order traced from the regLevels 1, 3 and 5: early, then middle, then late, each
        // followed by the home path.
        assertEquals("early:" + h + "\nmiddle:" + h + "\nlate:" + h + "\n", Files.readString(vh.rthome.resolve("installed")));
        String reg = Files.readString(vh.rthome.resolve("properties/registry.properties"));
        assertTrue(reg, reg.contains("[early]") && reg.contains("[middle]") && reg.contains("[late]") && reg.contains("timestamp="));
        // Three fragments were written, so the progress page must report 3 completed out of 3.
        assertTrue(new String(get("/info/startupProgress", 200)).startsWith("completed: 3\ntotal: 3\n"));
    }

    /**
     * The command writes 200000 bytes to its error output, and the timeout turns a child blocked
     * on unread output into a test failure instead of a hang.
     */
    @Test(timeout = 60000)
    public void a_aFragmentCommandWritingMuchToItsErrorOutputEnds() throws Exception {
        StringBuffer out = new StringBuffer();
        // runCommand returns the child's exit status, 3 here. The captured text holds only the
        // standard output line, as a newline and two spaces before "done", so none of the error
        // output's bytes are in it.
        assertEquals(3, new Registry().runCommand("/bin/sh -c \"head -c 200000 /dev/zero >&2; echo done; exit 3\"", out));
        assertEquals("\n  done", out.toString());
    }

    @Test
    public void a_servesConsoleCodebaseToolboxesInfoAndRegistryStub() throws Exception {
        assertTrue(new String(get("/console/", 200)).contains("Management console"));
        // The jar is written after the server started. classlist.txt maps a class path to a jar
        // and a folder in the form "class : jar : folder", and /vipercodebase/demo/Hello.class is
        // answered with that jar entry's bytes.
        try (java.util.jar.JarOutputStream jar = new java.util.jar.JarOutputStream(
                 Files.newOutputStream(vh.rthome.resolve("codebase/tools/classes.jar")))) {
            jar.putNextEntry(new java.util.zip.ZipEntry("demo/Hello.class"));
            jar.write("class bytes".getBytes());
        }
        ViperHome.write(vh.rthome.resolve("properties/classlist.txt"), "demo/Hello.class : tools/classes.jar : tools\n");
        assertEquals("class bytes", new String(get("/vipercodebase/demo/Hello.class", 200)));
        // A file requested by its jar path is served as is. A missing jar gives 404, and
        // servlets.properties under /console/ is refused with 403.
        ViperHome.write(vh.rthome.resolve("codebase/tools/demo.jar"), "jar bytes");
        assertEquals("jar bytes", new String(get("/vipercodebase/tools/demo.jar", 200)));
        get("/vipercodebase/tools/none.jar", 404);
        get("/console/servlets.properties", 403);
        assertTrue(new String(get("/info/serverInfo", 200)).contains("viper.impl.version=1.1"));
        // /toolboxes/ answers with a serialized array of VConfigurationInfo, one element per
        // toolbox.
        com.sun.management.viperimpl.console.config.VConfigurationInfo[] list = (com.sun.management.viperimpl.console.config.VConfigurationInfo[])
            new ObjectInputStream(new ByteArrayInputStream(get("/toolboxes/", 200))).readObject();
        assertEquals(1, list.length);
        assertEquals("demo", list[0].getId());
        assertTrue(new String(get("/toolboxes/demo.tbx", 200)).contains("<Name>Demo Toolbox</Name>"));
        assertEquals("1.1.0", viper().getViperImplVersion());
    }

    @Test
    public void a_aHelpLocaleWithoutAFileIsNotFound() throws Exception {
        get("/help/auths/locale/C", 404);
    }

    /**
     * Each call fetches the serialized remote stub again from /remoteregistry/server_vstub and
     * deserializes it into a Viper.
     */
    static Viper viper() throws Exception {
        return (Viper) new ObjectInputStream(new ByteArrayInputStream(get("/remoteregistry/server_vstub", 200))).readObject();
    }

    /** The password hash the shadow file holds for a DES password (crypt(3) through perl). */
    static byte[] crypt(String password, String salt) throws Exception {
        // print adds no newline, so the bytes read are exactly the crypt result for this password
        // and salt. A nonzero perl exit fails the test.
        Process p = new ProcessBuilder("perl", "-e", "print crypt($ARGV[0], $ARGV[1])", password, salt).start();
        byte[] out = p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
        return out;
    }

    /** The client side of the digest login; returns the caller the server then knows. */
    static VCallerImpl login(String user, String password) throws Exception {
        // Runs on every login, before any digest in this method is made, with the SUN provider,
        // SHA, DSA and a key size of 1024.
        DigestSecurityUtil.initialize(Security.getProvider("SUN"), "SHA", "DSA", "DSA", 1024);
        Viper v = viper();
        // "negotiate" returns the salt of the stored hash, a server challenge and the security id
        // that every later token must carry.
        DigestResponseSecurityToken r = (DigestResponseSecurityToken) v.authRequest("negotiate",
            new RequestSecurityToken(new DigestAuthFlavor(), new AuthenticationPrincipal(AuthenticationPrincipal.AUTH_SOLARIS_USER, user, null)));
        byte[] hash = crypt(password, new String(r.getPasswordSalt()));
        // sk is derived from the server challenge and the shadow hash, so only a side that knows
        // the right password's hash gets the same value.
        byte[] sk = DigestSecurityUtil.generateDigest(r.getChallenge(), hash, null);
        byte[] pw = password.getBytes();
        // buf has the length of sk, with the password bytes at its start and zeros after them. A
        // password longer than sk makes arraycopy throw.
        byte[] buf = new byte[sk.length];
        System.arraycopy(pw, 0, buf, 0, pw.length);
        // The random 20-byte client key, 16-byte client challenge and 20-byte session value are
        // new on every login.
        byte[] clientKey = new byte[20], challenge = new byte[16], session = new byte[20];
        SecureRandom rnd = new SecureRandom();
        rnd.nextBytes(clientKey);
        rnd.nextBytes(challenge);
        rnd.nextBytes(session);
        DigestAuthenticatorSecurityToken a = new DigestAuthenticatorSecurityToken(r.getSecurityId());
        a.setMessageDigest(DigestSecurityUtil.encryptDigest(buf, sk));
        a.setAuthenticatorDigest(DigestSecurityUtil.generateDigest(a.getMessageDigest(), clientKey, pw));
        a.setClientKey(clientKey);
        a.setChallenge(challenge);
        a.setSessionDigest(session);
        // A wrong password is expected to end this exchange with AuthenticationLoginException,
        // which b_ relies on.
        DigestConfirmSecurityToken c = (DigestConfirmSecurityToken) v.authRequest("authenticate", a);
        // The server proves it holds the same hash by answering the client challenge with a digest
        // over the hash and "success".
        assertArrayEquals(DigestSecurityUtil.generateDigest(challenge, hash, "success".getBytes()), c.getMessageDigest());
        DigestMessageSecurityToken m = new DigestMessageSecurityToken(r.getSecurityId());
        // The last token is the server challenge encrypted under the session value, which is
        // itself encrypted under sk. getCallerImpl turns that token into the logged-in caller.
        m.setDigest(DigestSecurityUtil.encryptDigest(r.getChallenge(), DigestSecurityUtil.encryptDigest(session, sk)));
        return v.getCallerImpl(m);
    }

    @Test
    public void b_aLocalUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        VCallerImpl caller = login(USER, PASSWORD);
        assertEquals(USER, caller.getName());
        assertEquals(UID, caller.getUid());
        try {
            login(USER, "Wrong-pw");
            fail("a wrong password logged in");
        } catch (AuthenticationLoginException e) {
            // refused
        }
        // The server log must record both the successful session and the refused login.
        String log = Files.readString(vh.rthome.resolve("logs/smcserver.log"));
        assertTrue(log, log.contains("Authentication Service: Session opened - User " + USER + " logged in from ")
                   && log.contains("Login failed - Login of user " + USER + " from "));
    }

    @Test
    public void c_statusAndStopThroughTheCommandSocketAfterARefusedSecondStart() throws Exception {
        // The first server still holds the port, so a second start exits with status 1 and names
        // the port as not available.
        ViperHome.Run again = vh.run(SERVER, "-p", "" + port, "start").expect(1);
        assertTrue(again.out, again.out.contains("server port " + port + " not available"));
        ViperHome.Run status = vh.run(SERVER, "-p", "" + port, "status").expect(0);
        assertTrue(status.out, status.out.contains("running on port " + port));
        ViperHome.Run stop = vh.run(SERVER, "-p", "" + port, "stop").expect(0);
        assertTrue(stop.out, stop.out.contains("Shutting down SMC server on port " + port));
        // stop ends the class's server with exit status 0. Every later test that needs a running
        // server must therefore start its own.
        assertEquals(0, server.waitFor());
        assertTrue(vh.run(SERVER, "-p", "" + port, "status").expect(0).out.contains("not running"));
    }

    @Test
    public void d_aCoreServiceThatTheLogServiceLoadsFirstIsStillACoreService() throws Exception {
        // A fresh home registers a log service descriptor with a load dependency on Authorization,
        // then the shipped core descriptor CORE[1]. The server must still reach "server is ready".
        ViperHome other = new ViperHome();
        try {
            other.run("com.sun.management.viperimpl.server.repository.InfoAdder", "-R", other.descriptor("log.xml", "<service>"
                + "<interface>com.sun.management.viper.services.Log</interface>"
                + "<provider-class>com.sun.management.viperimpl.services.log.LogService</provider-class><is-singleton>true</is-singleton>"
                + "<load-dependency>com.sun.management.viper.services.Authorization</load-dependency></service>\n").toString()).expect(0);
            other.run("com.sun.management.viperimpl.server.repository.InfoAdder", "-R",
                      ViperHome.shipped(ViperHome.CORE[1]).toString()).expect(0);
            int p;
            try (ServerSocket s = new ServerSocket(0)) {
                p = s.getLocalPort();
            }
            Path out = other.root.resolve("server.out");
            Process started = new ProcessBuilder(other.command(SERVER, "-p", "" + p, "start"))
                .redirectErrorStream(true).redirectOutput(out.toFile()).start();
            // Stops waiting early if the process has already exited.
            for (int i = 0; i < 300 && started.isAlive() && !Files.readString(out).contains("server is ready"); i++)
                Thread.sleep(100);
            boolean ready = Files.readString(out).contains("server is ready");
            // A clean stop is sent only to a server that is ready, and the forced kill makes sure
            // the process is gone before the home is deleted. The assertion comes after both steps
            // so a failure still cleans up.
            if (ready)
                other.run(SERVER, "-p", "" + p, "stop").expect(0);
            started.destroyForcibly().waitFor();
            assertTrue(Files.readString(out), ready);
        } finally {
            other.delete();
        }
    }
}
