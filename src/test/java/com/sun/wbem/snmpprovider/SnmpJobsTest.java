/*
 * Runs SnmpTry twice inside a new mount and network namespace: first to set up the object manager,
 * then to do the SNMP jobs. It collects the key=value lines those runs print. Class setup copies
 * /etc with RBAC entries added, writes an snmpd configuration and copies the stoprmi script, then
 * passes the paths to a shell script as positional parameters. Every test only reads the shared
 * map filled from that output. All tests are skipped if namespaces cannot be created or the SNMP
 * tools are absent.
 */
package com.sun.wbem.snmpprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The SNMP group's jobs through the client against the object manager, run (SnmpTry) in a
 * private mount and network namespace: its own loopback with Debian's snmpd on port 161 and the
 * SNMP master agent stand-in on 1161, /etc a throwaway copy with the RBAC files and the users
 * snmpread (solaris.snmp.read) and snmpadm (read and write), /var a tmpfs holding the SNMP
 * adapter's map table and FIFOs.
 */
public class SnmpJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    static Map<String, String> out = new HashMap<>();
    static String host;

    @BeforeClass
    public static void run() throws Exception {
	// A trial unshare decides up front whether private namespaces are allowed, and a failed
	// assumption skips the class rather than failing it.
	assumeTrue("unshare is not allowed here",
		   new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
	assumeTrue("needs Debian's snmpd and snmp", new File("/usr/sbin/snmpd").exists()
	    && new File("/usr/bin/snmpget").exists());
	// The host name is the value the system group's enumeration and the agent's answer to snmpget
	// are expected to show.
	host = InetAddress.getLocalHost().getHostName();
	Path etc = tmp.newFolder("etc").toPath(), props = tmp.newFolder("props").toPath();
	Path dir = tmp.getRoot().toPath();
	// Copying /etc/. includes hidden files, so the bind mount over /etc still carries the system's
	// files next to the RBAC entries written below.
	new ProcessBuilder("cp", "-a", "/etc/.", etc.toString()).start().waitFor();
	Files.createDirectories(etc.resolve("security"));
	Files.writeString(etc.resolve("user_attr"), "snmpread::::auths=solaris.snmp.read\n"
	    + "snmpadm::::auths=solaris.snmp.read,solaris.snmp.write\n");
	Files.writeString(etc.resolve("security/prof_attr"), "");
	Files.writeString(etc.resolve("security/policy.conf"), "PROFS_GRANTED=Basic Solaris User\n");
	// snmpd listens on loopback port 161 alone, with a read community and a separate write
	// community. It reports sysServices as 72, which the services test reads back.
	Files.writeString(dir.resolve("snmpd.conf"), "agentAddress udp:127.0.0.1:161\n"
	    + "rocommunity public 127.0.0.1\nrwcommunity cimwrite 127.0.0.1\nsysServices 72\n");
	Files.copy(Path.of("stubs/cimom/stoprmi"), props.resolve("stoprmi"));
	new File(props.toFile(), "stoprmi").setExecutable(true);
	String java = System.getProperty("java.home") + "/bin/java";
	// In the script, $1 is the /etc copy, $2 the java binary, $3 the property folder, $4 the
	// repository folder, $5 the class path and $6 the temporary root. Both agents run in the
	// background. The second SnmpTry run starts only if setup succeeds, and both agents are killed
	// afterwards.
	String script = "ip link set lo up && mount --bind \"$1\" /etc && mount -t tmpfs tmpfs /var"
	    + " && mkdir -p /var/sadm/wbem/snmp/map /var/lib/snmp"
	    + " && cp stubs/snmp/loadavg.map /var/sadm/wbem/snmp/map/"
	    + " && echo Version 2.0 > /var/sadm/wbem/snmp/map/old.map"
	    + " && for u in snmpread snmpadm; do useradd -M $u; done"
	    + " && for u in root snmpread snmpadm; do echo $u:secret1 | chpasswd -c SHA512; done"
	    + " && { /usr/sbin/snmpd -f -Lf \"$6/snmpd.log\" -C -c \"$6/snmpd.conf\" & a=$!;"
	    + " \"$2\" -Dsnmp.master.port=1161 -cp \"$5\" snmpmaster.SnmpMasterAgent > \"$6/master.log\" 2>&1 & m=$!;"
	    + " J=\"$2 -Djava.library.path=target/native -Dpropdir=$3 -Dlogdir=$4 -cp $5\";"
	    + " $J com.sun.wbem.snmpprovider.SnmpTry setup && $J com.sun.wbem.snmpprovider.SnmpTry;"
	    + " kill $a $m; }";
	Process p = new ProcessBuilder("unshare", "-m", "-n", "--propagation", "private", "sh", "-c",
	    script, "sh", etc.toString(), java, props.toString(), tmp.newFolder("repo").toString(),
	    System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
	    dir.toString()).redirectErrorStream(true).start();
	String text = new String(p.getInputStream().readAllBytes());
	p.waitFor();
	// Only lines whose text before the first = has no space become entries, so most stack-trace
	// and log lines are skipped. A later line with the same key replaces an earlier one.
	for (String line : text.split("\n")) {
	    int eq = line.indexOf('=');
	    if (eq > 0 && line.substring(0, eq).indexOf(' ') < 0) {
		out.put(line.substring(0, eq), line.substring(eq + 1));
	    }
	}
	// snmpwalk is one of the last jobs printed, so its key shows the second run got that far; the
	// whole output becomes the failure message.
	assertTrue(text, out.containsKey("snmpwalk"));
    }

    @Test
    public void theSystemGroupEnumeratesAndReadsFromTheAgent() {
	assertEquals(host, out.get("enum"));
	assertTrue(out.get("descr"), out.get("descr").startsWith("Linux"));
	assertEquals("72", out.get("services"));
    }

    @Test
    public void aValueIsSetOnlyWithTheWriteRight() {
	assertEquals("GENERAL_EXCEPTION", out.get("set.snmpread"));
	assertEquals("done", out.get("set.snmpadm"));
	assertEquals("ops@example.org", out.get("contact"));
	assertEquals("done", out.get("setinstance"));
	assertEquals("noc@example.org", out.get("contact2"));
    }

    @Test
    public void aSetTheAgentDoesNotAnswerIsReportedAsFailed() {
	assertEquals("GENERAL_EXCEPTION", out.get("set.unanswered"));
    }

    @Test
    public void theAdapterLogsAMapTableItCannotReadInWords() {
	assertEquals("SNMP map table not read|The map table /var/sadm/wbem/snmp/map/old.map does not"
	    + " start with the line Version 1.0.", out.get("snmplog"));
    }

    @Test
    public void theNativeProvidersClassEnumeratesThroughTheJniAdapter() {
	assertTrue(out.get("loadavg"), out.get("loadavg").matches(host + ";[1-9][0-9]*"));
    }

    @Test
    public void snmpClientsReadTheObjectManagersValuesThroughTheMasterAgent() {
	assertEquals(".1.3.6.1.3.1.1.0 = STRING: \"" + host + "\"", out.get("snmpget"));
	// SnmpTry joins the command's output lines with |, so walk[1] and walk[2] are the walk's
	// second and third objects.
	String[] walk = out.get("snmpwalk").split("\\|");
	assertTrue(out.get("snmpwalk"), walk[1].startsWith(".1.3.6.1.3.1.2.0 = STRING: \"")
	    && walk[2].startsWith(".1.3.6.1.3.1.3.0 = Gauge32: "));
    }

    @Test
    public void anSnmpClientWithACommunityOfOver127CharactersIsAnswered() {
	// 160 characters: the community's length takes the long form
	assertEquals(".1.3.6.1.3.1.1.0 = STRING: \"" + host + "\"", out.get("snmpgetlong"));
    }
}
