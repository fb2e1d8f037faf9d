/*
 * Builds a temporary setup for the daemon tests: the constructor writes a server configuration
 * naming two simulated readers, each backed by a card file in the temp directory, plus a keys
 * file, and skips the tests unless run as root with unshare available. insertCard and
 * insertJavaCard create the card files those readers read. start launches java in a new mount
 * namespace where an overlay on /etc supplies /etc/smartcard without touching the host's /etc; it
 * copies files the constructor wrote, so it must come after construction.
 */
package com.sun.opencard.http;

import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A throwaway smart card setup: a simulated PayFlex card file and a server configuration, and
 * programs started in a private mount namespace whose /etc is an overlay holding /etc/smartcard.
 */
public class SmartCardSetup {
    /**
     * Used both in the configuration's PayFlex ATR line and in the card file insertCard writes, so
     * the simulated card is recognized as that type.
     */
    public static final String ATR = "3B02145011";
    public final Path dir;
    public final Path card;

    public SmartCardSetup() throws Exception {
        // assumeTrue marks the tests skipped rather than failed when a condition is not met.
        assumeTrue("needs root for a private mount namespace", "root".equals(System.getProperty("user.name")));
        assumeTrue(new File("/usr/bin/unshare").canExecute());
        dir = Files.createTempDirectory("smartcard");
        // Opens the directory to other users so processes under other uids can reach the socket
        // created inside it.
        Files.setPosixFilePermissions(dir, PosixFilePermissions.fromString("rwxr-xr-x"));
        card = dir.resolve("card.properties");
        // SimReader0 reads its card from card.properties and SimReader1 from the javacard file;
        // neither file exists yet, so both readers start empty.
        Files.writeString(dir.resolve("opencard.properties"),
            "OpenCard.terminals=opencard.sim.SimCardTerminalFactory|SimReader0|SimReader|" + card
            + " opencard.sim.SimCardTerminalFactory|SimReader1|SimReader|" + dir.resolve("javacard") + "\n"
            + "OpenCard.services=com.sun.opencard.service.payflex.PayFlexCardServiceFactory"
            + " com.sun.opencard.service.javacard.JavaCardCardServiceFactory\n"
            + "ocf.server.PayFlex.ATR=" + ATR + "\n"
            + "ocf.server.JavaCard.ATR=3B0A00A000000062030400\n"
            + "ocf.server.cardservicelocations=com.sun.opencard.service.common\n"
            + "ocf.server.authservicelocations=com.sun.opencard.service.auth\n"
            + "ocf.client.default.validcards=PayFlex JavaCard\n"
            + "ocf.client.login.PayFlex.authmechanism=Pin Password=CDELOGIN ChallengeResponse=CDELOGIN\n"
            + "ocf.client.login.JavaCard.authmechanism=Pin Password=CDELOGIN ChallengeResponse=CDELOGIN\n");
        Files.writeString(dir.resolve("keys"), "ocf.server.keys.chkey.appTag.userName=0123456789ABCDEF\n");
    }

    /** A blank card with user PIN "$$$$java". */
    public void insertCard() throws Exception {
        Files.writeString(dir.resolve("card.tmp"),
            "atr=" + ATR + "\nfiles=3F00 5F00 5F10 5F30 5F40 0001\n"
            + "key.10=242424246A617661\nread.5F40=10\nwrite.5F30=10\nwrite.5F40=10\nwrite.0001=10\nread.0001=FF\n"
            + "rec.5F30.1=0000000000000000\nrec.5F30.3=0000000000000000\nrec.5F40.1=0000000000000000\n");
        // The move makes the card appear whole; without REPLACE_EXISTING it fails if a card is
        // already inserted.
        Files.move(dir.resolve("card.tmp"), card);
    }

    /** A card with the authentication applet and user PIN "$$$$java", in the second reader. */
    public void insertJavaCard() throws Exception {
        Files.writeString(dir.resolve("card.tmp"),
            "atr=3B0A00A000000062030400\naid=A000000062030400\nkey.00=242424246A617661\n");
        Files.move(dir.resolve("card.tmp"), dir.resolve("javacard"));
    }

    /** Starts java with the arguments in the namespace; /etc/smartcard has the configuration and keys. */
    public Process start(String... javaArgs) throws Exception {
        Files.createDirectories(dir.resolve("ov/up"));
        Files.createDirectories(dir.resolve("ov/wk"));
        // "sh" is passed as $0, so the java arguments become "$@"; each && stops the chain at the
        // first failure, and exec runs the JVM in place of the shell. The overlay's upper and work
        // directories live in the temp directory, so the copies into /etc/smartcard land there,
        // not in the host's /etc.
        List<String> cmd = new ArrayList<>(Arrays.asList("unshare", "-m", "sh", "-c",
            "mount -t overlay overlay -o lowerdir=/etc,upperdir=" + dir + "/ov/up,workdir=" + dir + "/ov/wk /etc"
            + " && mkdir -p /etc/smartcard && cp " + dir + "/opencard.properties /etc/smartcard/"
            + " && cp " + dir + "/keys /etc/smartcard/.keys"
            + " && exec java -cp target/classes:target/test-classes -Djava.library.path=target/native \"$@\"",
            "sh"));
        cmd.addAll(Arrays.asList(javaArgs));
        return new ProcessBuilder(cmd).redirectErrorStream(true).start();
    }
}
