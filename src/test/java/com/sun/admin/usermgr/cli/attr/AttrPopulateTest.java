/*
 * Runs AttrPopulate in a JVM of its own, on this test's class path, and checks its exit code and
 * its printed output. run() captures both in one string of the form "code:output". Each test
 * writes auth_attr tables into its own temporary src and dst directories and names them as file
 * scopes on this host. It then copies from one to the other and reads the target file back. The
 * first test also expects a scope on an unknown host to be refused.
 */
package com.sun.admin.usermgr.cli.attr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;

/**
 * AttrPopulate from its main: an authorization table copied from one file scope to another,
 * the target's own entries kept; and a scope of another host refused.
 */
public class AttrPopulateTest {

    static String run(String... args) throws Exception {
        // The first four slots hold the java binary, -cp, the class path and the main class, and
        // the test's own arguments follow them.
        String[] cmd = new String[args.length + 4];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = "com.sun.admin.usermgr.cli.attr.AttrPopulate";
        System.arraycopy(args, 0, cmd, 4, args.length);
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        // The exit code comes first, so one check for a "0:" prefix tests success, and the rest of
        // the string still holds the output.
        return p.waitFor() + ":" + out;
    }

    @Test
    public void anAuthorizationTableIsCopiedBetweenTwoFileScopes() throws Exception {
        Path dir = Files.createTempDirectory("attrpop");
        Path src = Files.createDirectories(dir.resolve("src"));
        Path dst = Files.createDirectories(dir.resolve("dst"));
        Files.writeString(src.resolve("auth_attr"), "solaris.admin.usermgr.:::User Accounts::\n"
            + "solaris.admin.usermgr.read:::View Users::help=UserMgrRead.html\n");
        // dst already holds a write entry that src lacks, so the copy must keep it beside the two
        // entries it adds.
        Files.writeString(dst.resolve("auth_attr"), "solaris.admin.usermgr.write:::Manage Users::\n");
        String host = InetAddress.getLocalHost().getHostName();
        // A file scope is file:/ followed by the host name and the absolute directory, so the
        // directory path is appended straight after the host.
        String out = run("-s", "file:/" + host + src, "-t", "file:/" + host + dst, "auth_attr");
        assertTrue(out, out.startsWith("0:") && out.contains("2 entries read, 2 added or updated."));
        String copied = Files.readString(dst.resolve("auth_attr"));
        assertTrue(copied, copied.contains("solaris.admin.usermgr.write:::Manage Users::")
            && copied.contains("solaris.admin.usermgr.read:::View Users::help=UserMgrRead.html"));

        out = run("-s", "file:/no-such-host" + src, "-t", "file:/" + host + dst, "auth_attr");
        // Only the host part differs from the good call, and AttrPopulate must exit with 2 and
        // print just this one line.
        assertEquals(out, "2:Unknown scope file:/no-such-host" + src + ".\n", out);
    }

    @Test
    public void valuesWithAnEscapedCommaOrAFinalEscapedSemicolonAreCopiedUnchanged() throws Exception {
        Path dir = Files.createTempDirectory("attrpop");
        Path src = Files.createDirectories(dir.resolve("src"));
        Path dst = Files.createDirectories(dir.resolve("dst"));
        // Each doubled backslash in the Java source writes a single backslash, so the file holds
        // an escaped comma in one value and a trailing escaped semicolon in the other.
        String entries = "solaris.try.read:::Try Read::help=Try\\,Read.html\n"
            + "solaris.try.write:::Try Write::help=Write\\;\n";
        Files.writeString(src.resolve("auth_attr"), entries);
        // The target starts empty, so every line found in dst afterwards comes from the copy.
        Files.writeString(dst.resolve("auth_attr"), "");
        String host = InetAddress.getLocalHost().getHostName();
        String out = run("-s", "file:/" + host + src, "-t", "file:/" + host + dst, "auth_attr");
        assertTrue(out, out.startsWith("0:"));
        String copied = Files.readString(dst.resolve("auth_attr"));
        for (String line : entries.split("\n"))
            assertTrue(copied, copied.contains(line + "\n"));
    }
}
