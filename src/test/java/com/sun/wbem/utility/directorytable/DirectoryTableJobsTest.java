/*
 * Runs the directory table programs in a child JVM through PrivateEtc, whose /etc is a per-test
 * copy, then checks what they print and the files they leave behind. Each test seeds inet/hosts,
 * plus any other files it needs, before the run. SETUP is the main class for the dump, transfer,
 * validate and scopes commands, with scopes written as File:/, File:/host/host, dns:/host/zone or
 * Nis:/host/domain. The local host name matters because this machine's file scope is named after
 * it.
 */
package com.sun.wbem.utility.directorytable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The directory table programs, each run as a user would, on a throwaway /etc. */
public class DirectoryTableJobsTest {

    /**
     * Has a full-line comment and rows out of name order (zeta before alpha), so sorted listings
     * differ from file order and rewrites must keep the comment.
     */
    private static final String HOSTS = "127.0.0.1\tlocalhost\n# comment\n"
        + "192.0.2.10\tzeta\tz-alias\n192.0.2.2\talpha\n";
    private static final String SETUP =
        "com.sun.wbem.utility.directorytable.DirectoryTableSetup";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private PrivateEtc etc;
    private String host;

    @Before
    public void setUp() throws Exception {
        etc = new PrivateEtc(tmp.getRoot());
        etc.write("inet/hosts", HOSTS);
        // Scope names built below embed this name, because the file scope for this machine is
        // named after the host.
        host = InetAddress.getLocalHost().getHostName();
    }

    @Test
    public void factoryMainAddsModifiesListsSortedAndDeletes() throws Exception {
        // DirectoryTableFactory's main works on the hosts table by itself; Row 0 is the program's
        // own row as it stands after its changes, and the rest are listed sorted by cname, with
        // empty columns printed as nothing between the spaces.
        String out = etc.run("com.sun.wbem.utility.directorytable.DirectoryTableFactory");
        assertTrue(out, out.contains("Row 0: addr = 203.0.113.98 cname = testhost3 "
                                     + "aliases = testalias2 comment = test entry2 \n"));
        assertTrue(out, out.contains("Row 1: addr = 192.0.2.2 cname = alpha aliases =  comment =  \n"
            + "Row 2: addr = 127.0.0.1 cname = localhost aliases =  comment =  \n"
            + "Row 3: addr = 192.0.2.10 cname = zeta aliases = z-alias comment =  \n"
            + "Close the table\n"));
        // The file is byte for byte as seeded, so the program's row was deleted again and the
        // comment line survived.
        assertEquals(HOSTS, etc.read("inet/hosts"));
    }

    @Test
    public void dumpPrintsEveryRow() throws Exception {
        etc.write("passwd", "root:x:0:0:root:/root:/bin/bash\n"
                  + "alice:x:1001:1001:Alice:/home/alice:/bin/sh\n");
        // dump numbers rows from 1 in file order and prints each column as name = value followed
        // by a space.
        assertEquals("Row 1: name = root passwd = x uid = 0 gid = 0 gcos = root home = /root "
                     + "shell = /bin/bash \n"
                     + "Row 2: name = alice passwd = x uid = 1001 gid = 1001 gcos = Alice "
                     + "home = /home/alice shell = /bin/sh \n",
                     etc.run(SETUP, "dump", "File:/", "passwd"));
    }

    @Test
    public void transferBetweenFileScopesEchoesRowsAndRefusesDuplicates() throws Exception {
        // Both file scopes are this host's files, so every copied row is already there.
        String out = etc.run(SETUP, "transfer", "File:/", "File:/" + host + "/" + host, "hosts");
        // The transfer echoes each row as it copies it, beginning with the first hosts line.
        assertTrue(out, out.startsWith("Row 1: addr = 127.0.0.1 cname = localhost "));
        assertTrue(out, out.endsWith("The row is not unique: the table already holds a "
                                     + "matching row.\n"));
        // Refusing the duplicate leaves the hosts file exactly as seeded.
        assertEquals(HOSTS, etc.read("inet/hosts"));
    }

    @Test
    public void transferIntoDnsZoneFillsClassAndTypeOfEveryRow() throws Exception {
        // named.conf maps the zone to db.example under /etc; the zone file starts with only its
        // SOA record.
        etc.write("named.conf", "options {\n\tdirectory \"/etc\";\n};\nzone \"example.test\" {\n"
                  + "\ttype master;\n\tfile \"db.example\";\n};\n");
        etc.write("db.example", "@ IN SOA ns.example.test. root.example.test. ( 1 3600 600 86400 3600 )\n");
        etc.run(SETUP, "transfer", "File:/", "dns:/" + host + "/example.test", "hosts");
        // Each copied row is appended as name, two spaces, IN A, address and aliases; a row
        // without aliases keeps its trailing space.
        assertTrue(etc.read("db.example"), etc.read("db.example").contains(
            "zeta  IN A 192.0.2.10 z-alias\nalpha  IN A 192.0.2.2 \n"));
        // Reading the zone back gives class IN and type A filled in, with ttl left empty.
        assertTrue(etc.run(SETUP, "dump", "dns:/" + host + "/example.test", "hosts")
                   .contains("Row 3: cname = alpha ttl =  class = IN type = A addr = 192.0.2.2 "));
    }

    @Test
    public void dumpFindsZoneNamedWithoutQuotes() throws Exception {
        // The same zone written without quotes in named.conf must still be found.
        etc.write("named.conf", "options {\n\tdirectory \"/etc\";\n};\nzone example.test {\n"
                  + "\ttype master;\n\tfile \"db.example\";\n};\n");
        etc.write("db.example", "@ IN SOA ns.example.test. root.example.test. ( 1 3600 600 86400 3600 )\n"
                  + "alpha  IN A 192.0.2.2\n");
        String out = etc.run(SETUP, "dump", "dns:/" + host + "/example.test", "hosts");
        assertTrue(out, out.contains("cname = alpha ttl =  class = IN type = A addr = 192.0.2.2 "));
    }

    @Test
    public void validateAnswersForGoodAndBadScopes() throws Exception {
        // Only the fully named file scope is accepted; bare File:/ and this NIS scope are both
        // reported not valid.
        assertEquals("Scope is valid\n",
                     etc.run(SETUP, "validate", "File:/" + host + "/" + host));
        assertEquals("Scope is not valid\n", etc.run(SETUP, "validate", "File:/"));
        assertEquals("Scope is not valid\n",
                     etc.run(SETUP, "validate", "Nis:/" + host + "/example.test"));
    }

    @Test
    public void scopesListsTheFileScope() throws Exception {
        // The listed scope comes back with a lowercase file: scheme, although the commands accept
        // File:.
        assertEquals("Getting list of managable scopes...\nScope 1 file:/" + host + "/" + host
                     + "\n", etc.run(SETUP, "scopes"));
    }

    @Test
    public void switchOrderStopsAtNotFoundReturn() throws Exception {
        // group's order stops at the NOTFOUND=return action, so ldap is left out and files is
        // reported as file; hosts has no line, so null is printed.
        etc.write("nsswitch.conf", "passwd: files\ngroup:  files nis [NOTFOUND=return] ldap\n");
        assertEquals("[file, nis]\nnull\n",
                     etc.run(NsswitchProbe.class.getName(), "group", "hosts"));
    }
}
