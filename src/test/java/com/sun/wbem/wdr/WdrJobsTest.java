/*
 * Builds a throwaway system inside one private mount and network namespace and runs, in order: a
 * first WdrTry pass, a long-running WdrTry object manager, and two ClassRemover runs. Output lines
 * shaped like key=value are collected into a static map in a single @BeforeClass. All the tests
 * then assert on that one shared run. The script's positional arguments are $1 the etc copy, $2
 * the java binary, $3 the props folder, $4 the repo folder, $5 the class path and $6 the temporary
 * root.
 */
package com.sun.wbem.wdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The dynamic-reconfiguration jobs through the client against the object manager (WdrTry), in a
 * private mount and network namespace: /etc a throwaway copy with the users drop (may change
 * and assign in domain 0) and guest (may list), the wdr stand-in's state file a copy of
 * wdr/wdr.state, /var/opt a throwaway folder with the platform configuration file and the service
 * processor stand-in's event socket; then ClassRemover from its main, with a wrong and the right
 * root password.
 */
public class WdrJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled once by run and shared by every test; the full output is also stored under the key
     * text.
     */
    static Map<String, String> out = new HashMap<>();

    @BeforeClass
    public static void run() throws Exception {
	// The test class is skipped, not failed, where mount and network namespaces cannot be created.
	assumeTrue("unshare is not allowed here",
		   new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
	Path etc = tmp.newFolder("etc").toPath(), props = tmp.newFolder("props").toPath();
	Path dir = tmp.getRoot().toPath();
	new ProcessBuilder("cp", "-a", "/etc/.", etc.toString()).start().waitFor();
	Files.createDirectories(etc.resolve("security"));
	// user_attr and prof_attr start empty, and policy.conf grants only the Basic Solaris User
	// profile.
	Files.writeString(etc.resolve("user_attr"), "");
	Files.writeString(etc.resolve("security/prof_attr"), "");
	Files.writeString(etc.resolve("security/policy.conf"), "PROFS_GRANTED=Basic Solaris User\n");
	Files.copy(Path.of("src/test/resources/wdr/wdr.state"), dir.resolve("wdr.state"));
	Path cfg = dir.resolve("opt/SUNWWDR/cfg");
	Files.createDirectories(cfg);
	Files.createDirectories(dir.resolve("opt/SUNWSMS/data"));
	// The platform configuration file, under the temporary root's opt tree, is seen under /var/opt
	// once opt is bind-mounted there.
	Files.writeString(cfg.resolve("serengeti-wdr-cfg.dat"), "SCIPAddress:127.0.0.1\nSCTrapPort:10162\n"
	    + "platformRComm:P-public\nplatformWComm:P-private\nDomainIPAddress0:127.0.0.1\n");
	Files.copy(Path.of("stubs/cimom/stoprmi"), props.resolve("stoprmi"));
	// Made executable so it can be run from the props folder.
	props.resolve("stoprmi").toFile().setExecutable(true);
	// Sends the object manager's log directory into the temporary root.
	Files.writeString(props.resolve("WbemServices.properties"), "wbem.logging.file.dir=" + dir.resolve("log") + "\n");
	String java = System.getProperty("java.home") + "/bin/java";
	// Brings up loopback in the new network namespace and bind-mounts the etc copy, so the added
	// users and passwords touch only the copy. ServiceProcessor then starts on its event socket,
	// and the script polls up to 50 × 0.2 s = 10 s for the socket before the first WdrTry. The
	// background WdrTry is awaited until its log shows started=yes, for up to 120 s. ClassRemover
	// gets a wrong and then the right password, each exit code echoed. Finally the file given to
	// WdrTry is created, the script waits for WdrTry to exit, and prints its log.
	String script = "ip link set lo up && mount --bind \"$1\" /etc"
	    + " && for u in drop guest; do useradd -M $u; done"
	    + " && for u in root drop guest; do echo $u:secret1 | chpasswd -c SHA512; done"
	    + " && J=\"$2 -Djava.library.path=target/native -Dwdr.state=$6/wdr.state -Dpropdir=$3 -Dlogdir=$4 -cp $5\""
	    + " && mount --bind \"$6/opt\" /var/opt"
	    + " && { $J wdrhw.ServiceProcessor /var/opt/SUNWSMS/data/efeSock & s=$!; }"
	    + " && i=0; while [ $i -lt 50 ] && [ ! -S /var/opt/SUNWSMS/data/efeSock ]; do sleep 0.2; i=$((i+1)); done"
	    + " && WDR_LOG_STDERR=1 $J com.sun.wbem.wdr.WdrTry; kill $s"
	    + " && { $J com.sun.wbem.wdr.WdrTry \"$6/removed\" > \"$6/om.log\" 2>&1 & p=$!;"
	    + " i=0; while [ $i -lt 120 ] && ! grep -q started=yes \"$6/om.log\"; do sleep 1; i=$((i+1)); done;"
	    + " echo wrong | $J com.sun.wbem.wdr.ClassRemover xc; echo remover.wrong=$?;"
	    + " echo secret1 | $J com.sun.wbem.wdr.ClassRemover xc; echo remover=$?;"
	    + " touch \"$6/removed\"; wait $p; cat \"$6/om.log\"; }";
	// The extra "sh" after the script becomes $0, so the paths that follow are $1 to $6.
	Process p = new ProcessBuilder("unshare", "-m", "-n", "--propagation", "private", "sh", "-c",
	    script, "sh", etc.toString(), java, props.toString(), tmp.newFolder("repo").toString(),
	    System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")),
	    dir.toString()).redirectErrorStream(true).start();
	String text = new String(p.getInputStream().readAllBytes());
	p.waitFor();
	// A line counts as a result only if it has '=' after its first character and no space before
	// it, so log lines such as "LogicalID = ..." are skipped.
	for (String line : text.split("\n")) {
	    int eq = line.indexOf('=');
	    if (eq > 0 && line.substring(0, eq).indexOf(' ') < 0) {
		out.put(line.substring(0, eq), line.substring(eq + 1));
	    }
	}
	out.put("text", text);
	// Fails every test early, with the whole output shown, if the xcslot result never appeared.
	assertTrue(text, out.containsKey("xcslot"));
    }

    @Test
    public void theDomainsSlotsBoardsAndAttachmentPointsEnumerate() {
	assertEquals("0", out.get("domains"));
	assertEquals("SB00,SB01,IO00", out.get("slots"));
	assertEquals("SB00,SB01", out.get("boards"));
	assertEquals("0", out.get("cpus"));
	// deep: each point once, though the base class's provider answers them all
	assertEquals("SB00,SB01,SB00::cpu0", out.get("points"));
    }

    @Test
    public void connectAndConfigureChangeTheStateReadNext() {
	assertEquals("0", out.get("connect"));
	// The values read after connect and after configure differ only in the part after the slash.
	assertEquals("3/4", out.get("after.connect"));
	assertEquals("0", out.get("configure"));
	assertEquals("3/5", out.get("after.configure"));
    }

    @Test
    public void boardsAndSlotsAreAssignedAndUnassigned() {
	assertEquals("true", out.get("assigned"));
	assertEquals("false", out.get("unassigned"));
	assertEquals("0", out.get("slot.domain"));
	// Once unassigned, the slot reports domain -1.
	assertEquals("-1", out.get("slot.after"));
    }

    @Test
    public void aUserWithoutTheRightIsRefused() {
	// guest lacks the right, so both calls fail with CIM_ERR_ACCESS_DENIED instead of taking
	// effect.
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("connect.guest"));
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("assign.slot.guest"));
    }

    @Test
    public void theServiceProcessorsDomainsAndSlotsEnumerateAndASlotIsAssigned() {
	assertEquals("0", out.get("sgdomains"));
	assertEquals("SB0,SB1", out.get("sgslots"));
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("sg.assign.guest"));
	assertEquals("0", out.get("sg.assign"));
	assertEquals("0", out.get("sg.slot.domain"));
	assertEquals("true SB0,SB1", out.get("sg.assigned"));
    }

    @Test
    public void eventsOfTheStandInReachTheObjectManagersDelivery() {
	String text = out.get("text");
	// The events are checked in the object manager's log text, not among the key=value results.
	assertTrue(text, text.matches("(?s).*Delivering instance of Solaris_XCSystemBoardConfigChange.*LogicalID = \"SB1\".*"));
	assertTrue(text, text.matches("(?s).*ci = instance of Solaris_SGSlotAssignmentChange.*"));
    }

    @Test
    public void theMCCPUServesItsCpuIdList() {
	assertEquals("0,1 0", out.get("mccpu"));
    }

    @Test
    public void classRemoverRemovesTheClassesOnlyWithTheRootPassword() {
	// ClassRemover exits 1 with the wrong root password and 0 with the right one; after that,
	// querying the class gives CIM_ERR_NOT_FOUND.
	assertEquals(out.get("text"), "1", out.get("remover.wrong"));
	assertEquals(out.get("text"), "0", out.get("remover"));
	assertEquals("CIM_ERR_NOT_FOUND", out.get("xcslot"));
    }
}
