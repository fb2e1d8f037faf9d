/*
 * Builds a throwaway system for the user manager tests and runs the object manager inside it. The
 * constructor copies /etc into a temporary directory and adds the test users and the rights files.
 * It then starts the daemon under unshare with a shell that mounts a tmpfs on /var, bind-mounts
 * each MOUNTS entry over its system path and then execs Java. The constructor returns only once
 * root can log in. Tests use the static helpers to log in, build object paths and instances and
 * list property values, and they read through file() what the providers wrote. stop() ends the
 * daemon and removes the directory.
 */
package com.sun.wbem.solarisprovider.usermgr;

import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.security.PasswordCredential;
import com.sun.wbem.security.UserPrincipal;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.codec.digest.Crypt;

/**
 * The object manager started from its start line in a private mount namespace whose /etc,
 * /home, /var/mail and cron spool are throwaway copies made here (and /var/cron, for cron's log,
 * and /var/sadm, where its log service writes, empty ones; /var itself a tmpfs, so the mount
 * points are made there), on a
 * loopback address of its own. root logs in with
 * "rootpw"; "plain" (uid 5555) with "plainpw" and holds no rights.
 */
class Sandbox {

    /**
     * The daemon binds this loopback address, which must be free before it starts.
     */
    static final String HOST = "127.0.0.23";

    /**
     * Each pair is a directory under dir and the system path it is bind-mounted over. Both the
     * creation loop and the mount script walk this array.
     */
    private static final String[][] MOUNTS = {
        {"etc", "/etc"}, {"home", "/home"}, {"mail", "/var/mail"},
        {"crontabs", "/var/spool/cron/crontabs"}, {"cron", "/var/cron"}, {"sadm", "/var/sadm"}};

    final Path dir;
    private final Process cimom;

    Sandbox() throws Exception {
        // Skips every test, rather than failing it, where a mount namespace cannot be made.
        assumeTrue("unshare -m is not allowed here",
            new ProcessBuilder("unshare", "-m", "true").start().waitFor() == 0);
        // A successful connection means another object manager already serves this address and
        // port. The expected case is the IOException below.
        try (java.net.Socket s = new java.net.Socket(HOST, 5987)) {
            fail("another object manager listens on " + HOST);
        } catch (java.io.IOException e) {
            // the address is free for this one
        }
        dir = Files.createTempDirectory("usermgr");
        Path etc = dir.resolve("etc");
        // Copying /etc/. takes the directory's contents, hidden files included, and creates etc
        // itself.
        run("cp", "-a", "/etc/.", etc.toString());
        for (String[] m : MOUNTS) {
            Files.createDirectories(dir.resolve(m[0]));
        }
        // The log and prop directories are passed to the daemon as -Dlogdir and -Dpropdir.
        Files.createDirectories(dir.resolve("log"));
        Files.createDirectories(dir.resolve("prop"));
        // The stoprmi file is copied from the stubs directory, relative to the working directory.
        Files.copy(new File("stubs/cimom/stoprmi").toPath(), dir.resolve("prop/stoprmi"));
        Files.createDirectories(etc.resolve("security"));
        Files.createDirectories(etc.resolve("mail"));
        Files.write(etc.resolve("mail/aliases"), "postmaster: root\n".getBytes());
        // The project file starts with only system and default, so any other line in it comes from
        // a test.
        Files.write(etc.resolve("project"), "system:0::::\ndefault:3::::\n".getBytes());
        // plain gets uid 5555, group 100 and home /tmp. Since no user_attr line is written for
        // plain, it holds no rights.
        append(etc.resolve("passwd"), "plain:x:5555:100:Plain User:/tmp:/bin/sh\n");
        append(etc.resolve("shadow"), "plain:" + Crypt.crypt("plainpw", "pl") + ":19000::::::\n");
        // Only the hash in root's copied shadow line changes, so root logs in with rootpw whatever
        // the host's password is.
        setPassword(etc.resolve("shadow"), "root", Crypt.crypt("rootpw", "ro"));
        // Overwrites the copied user_attr, so root is the only entry and holds every auth matching
        // solaris.*.
        Files.write(etc.resolve("user_attr"), "root::::auths=solaris.*;profiles=All\n".getBytes());
        Files.write(etc.resolve("security/auth_attr"),
            ("solaris.admin.usermgr.:::User Accounts::\n"
             + "solaris.admin.usermgr.write:::Manage Users::\n"
             + "solaris.admin.usermgr.read:::View Users::\n").getBytes());
        Files.write(etc.resolve("security/prof_attr"),
            ("All:::Execute any command as the user::\n"
             + "User Management:::Manage users and groups:auths=solaris.admin.usermgr.*\n").getBytes());
        Files.write(etc.resolve("security/exec_attr"),
            "User Management:suser:cmd:::/usr/sbin/useradd:euid=0\n".getBytes());

        // The tmpfs goes on /var first. The mkdir -p of the /var mount points then happens on the
        // tmpfs, not on the host's /var, and the later binds sit on top of it instead of being
        // hidden.
        StringBuilder mounts = new StringBuilder("mount -t tmpfs tmpfs /var && ");
        for (String[] m : MOUNTS) {
            mounts.append("mkdir -p ").append(m[1]).append(" && mount --bind ")
                .append(dir.resolve(m[0])).append(' ').append(m[1]).append(" && ");
        }
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // sh -c runs the mount chain and then exec "$@", which replaces the shell with the Java
        // command that follows; the first "sh" fills $0. Under surefire the test class path is
        // used, otherwise java.class.path.
        List<String> cmd = new ArrayList<>(List.of("unshare", "-m", "--propagation", "private",
            "sh", "-c", mounts + "exec \"$@\"", "sh", java,
            "-Djava.library.path=" + new File("target/native").getAbsolutePath(),
            "-Dwbem.host=" + HOST, "-Dwbem.http.port=-1", "-Dlogdir=" + dir.resolve("log"),
            "-Dpropdir=" + dir.resolve("prop"),
            "-cp", System.getProperty("surefire.test.class.path",
                                      System.getProperty("java.class.path")),
            "com.sun.wbem.cimom.CIMOMDaemon"));
        // Standard error is merged into cimom.out, which the start-up failure message prints.
        cimom = new ProcessBuilder(cmd).redirectErrorStream(true)
            .redirectOutput(dir.resolve("cimom.out").toFile()).start();
        // Tries up to 300 logins 200 ms apart, about a minute, and stops early if the daemon
        // exits. The first login that succeeds ends the constructor.
        for (int i = 0; i < 300 && cimom.isAlive(); i++) {
            try {
                login("root", "rootpw").close();
                return;
            } catch (CIMException e) {
                Thread.sleep(200);
            }
        }
        // Reached when the daemon has exited or the minute has run out, and the message carries
        // its output.
        fail("object manager did not start: " + Files.readString(dir.resolve("cimom.out")));
    }

    void stop() throws Exception {
        cimom.destroy();
        cimom.waitFor();
        // Removes the copies only after the daemon has exited.
        run("rm", "-rf", dir.toString());
    }

    private static void run(String... cmd) throws Exception {
        new ProcessBuilder(cmd).inheritIO().start().waitFor();
    }

    private static void append(Path file, String text) throws Exception {
        Files.writeString(file, Files.readString(file) + text);
    }

    private static void setPassword(Path shadow, String user, String hash) throws Exception {
        StringBuilder out = new StringBuilder();
        for (String line : Files.readAllLines(shadow)) {
            // The limit -1 keeps trailing empty fields, so the join gives back the same number of
            // colons. For example, "root:x:1::::::" keeps its six empty fields.
            String[] f = line.split(":", -1);
            if (f[0].equals(user)) {
                f[1] = hash;
                line = String.join(":", f);
            }
            // Every line, changed or not, is written back with a newline at its end.
            out.append(line).append('\n');
        }
        Files.writeString(shadow, out.toString());
    }

    /** A file of the copies, by its path under the sandbox (etc/passwd, mail/ann, ...). */
    String file(String name) throws Exception {
        // Reads the copy itself, which is what the object manager wrote through its bind mount.
        return Files.readString(dir.resolve(name));
    }

    static CIMClient login(String user, String password) throws CIMException {
        return new CIMClient(new CIMNameSpace(HOST, "root/cimv2"),
            new UserPrincipal(user), new PasswordCredential(password), 1);
    }

    /**
     * keys alternate name and value, and each value is wrapped as a string. An odd count throws on
     * the missing last value.
     */
    static CIMObjectPath path(String cls, String... keys) {
        CIMObjectPath op = new CIMObjectPath(cls);
        op.setNameSpace("root/cimv2");
        for (int i = 0; i < keys.length; i += 2) {
            op.addKey(keys[i], new CIMValue(keys[i + 1]));
        }
        return op;
    }

    static CIMInstance instance(CIMClient cc, String cls, Object... props) throws CIMException {
        // Starts from the class as the server defines it, so only the property values need
        // setting. props alternate name and value, and the names must be Strings.
        CIMInstance ci = cc.getClass(path(cls), false).newInstance();
        for (int i = 0; i < props.length; i += 2) {
            ci.setProperty((String) props[i], new CIMValue(props[i + 1]));
        }
        return ci;
    }

    /** The values of prop over the instances of cls, trimmed. */
    static List<String> names(CIMClient cc, String cls, String prop) throws CIMException {
        List<String> names = new ArrayList<>();
        for (Enumeration e = cc.enumInstances(path(cls), true, false); e.hasMoreElements();) {
            Object v = ((CIMInstance) e.nextElement()).getProperty(prop).getValue().getValue();
            // String.valueOf turns numbers and other values into text before they are trimmed.
            names.add(String.valueOf(v).trim());
        }
        return names;
    }
}
