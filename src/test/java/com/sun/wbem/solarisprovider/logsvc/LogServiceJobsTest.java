/*
 * Runs LogServiceTry once in a child process before the tests and collects its name=value lines
 * into out; most tests then check those results. The child works in a private mount and network
 * namespace, and the class is skipped where unshare cannot run. The last tests call LogFilter,
 * LogRecord, DataStore, PropertyUtil and LogService directly in this JVM.
 */
package com.sun.wbem.solarisprovider.logsvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import com.sun.wbem.solarisprovider.common.PropertyUtil;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The log service's jobs through the clients against the object manager, run (LogServiceTry) in
 * a private mount and network namespace where /etc is a throwaway copy with the RBAC files and
 * the users: reader (read), writer (read, write), logadm (a profile with logsvc.*) and other
 * (no rights).
 */
public class LogServiceJobsTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The results, keyed by the text before the first =. run fills them once, and the tests only
     * read them.
     */
    static Map<String, String> out = new HashMap<>();
    /**
     * The folder of the child's properties file, kept so a test can read back what the log service
     * saved.
     */
    static Path props;

    @BeforeClass
    public static void run() throws Exception {
	// Skips every test in the class, instead of failing them, when the host forbids a new mount
	// and network namespace.
	assumeTrue("unshare is not allowed here",
		   new ProcessBuilder("unshare", "-m", "-n", "true").start().waitFor() == 0);
	Path etc = tmp.newFolder("etc").toPath();
	props = tmp.newFolder("props").toPath();
	// The copy of the host's /etc is bind-mounted over /etc in the child, so the users and RBAC
	// files written here stay out of the real system.
	new ProcessBuilder("cp", "-a", "/etc/.", etc.toString()).start().waitFor();
	Files.createDirectories(etc.resolve("security"));
	// reader gets read, writer read and write, and logadm the Log Management profile whose auths
	// match solaris.admin.logsvc.*. other has no line, so it has no rights.
	Files.writeString(etc.resolve("user_attr"), "logadm::::profiles=Log Management\n"
	    + "reader::::auths=solaris.admin.logsvc.read\n"
	    + "writer::::auths=solaris.admin.logsvc.read,solaris.admin.logsvc.write\n");
	Files.writeString(etc.resolve("security/prof_attr"),
	    "Log Management:::Manage the log:auths=solaris.admin.logsvc.*\n");
	Files.writeString(etc.resolve("security/policy.conf"), "PROFS_GRANTED=Basic Solaris User\n");
	Path syslog = tmp.newFolder("syslog").toPath();
	// Notice messages go to a folder of this test, whose messages file holds the two lines the
	// viewer test expects back.
	Files.writeString(etc.resolve("syslog.conf"), "*.notice\t" + syslog + "/messages\n");
	Files.writeString(syslog.resolve("messages"), "Jan  1 00:00:01 server one\nJan  1 00:00:02 server two\n");
	Files.writeString(props.resolve("WbemServices.properties"),
	    "wbem.logging.file.dir=" + tmp.getRoot() + "/log\nwbem.logging.file.num=3\n");
	Files.copy(Path.of("stubs/cimom/stoprmi"), props.resolve("stoprmi"));
	new File(props.toFile(), "stoprmi").setExecutable(true);
	String java = System.getProperty("java.home") + "/bin/java";
	// The script gets $1 to $5: the /etc copy, the java binary, the properties folder, the
	// repository folder and the class path. It brings up the loopback, mounts an empty tmpfs on
	// /var and gives the four users the password secret1 before exec replaces the shell with the
	// JVM.
	String script = "ip link set lo up && mount --bind \"$1\" /etc && mount -t tmpfs tmpfs /var"
	    + " && for u in reader writer logadm other; do useradd -M $u && echo $u:secret1 | chpasswd -c SHA512; done"
	    + " && exec \"$2\" -Djava.library.path=target/native -Dpropdir=\"$3\" -Dlogdir=\"$4\" -cp \"$5\""
	    + " com.sun.wbem.solarisprovider.logsvc.LogServiceTry";
	Process p = new ProcessBuilder("unshare", "-m", "-n", "--propagation", "private", "sh", "-c",
	    script, "sh", etc.toString(), java, props.toString(), tmp.newFolder("repo").toString(),
	    System.getProperty("surefire.test.class.path", System.getProperty("java.class.path")))
	    .redirectErrorStream(true).start();
	// All output, stderr merged in, is read before waitFor, so the child never stalls on a full
	// pipe.
	String text = new String(p.getInputStream().readAllBytes());
	p.waitFor();
	for (String line : text.split("\n")) {
	    int eq = line.indexOf('=');
	    // Only keys without a space count, so other output that holds = is left out: "own=..." is
	    // kept, "at x = y" is not.
	    if (eq > 0 && line.substring(0, eq).indexOf(' ') < 0) {
		out.put(line.substring(0, eq), line.substring(eq + 1));
	    }
	}
	// Without own the child stopped early, and its whole output becomes the failure message.
	assertTrue(text, out.containsKey("own"));
    }

    @Test
    public void recordsAreWrittenListedAndQueried() {
	// The records come newest first, and every one was written by writer.
	assertEquals("third,second,first", out.get("enum"));
	assertEquals("writer,writer,writer", out.get("users"));
	assertEquals("third", out.get("severity2"));
	assertEquals("second,first", out.get("category1or0"));
    }

    @Test
    public void propertiesChangeOnlyWithTheWriteRight() throws Exception {
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("setprops.reader"));
	assertEquals("done", out.get("setprops.writer"));
	// The second props line holds FileSize, NumFiles and SyslogSwitch after the writer's change.
	assertEquals("2,4,off", out.get("props"));
	assertEquals("past 2 GB", out.get("big"));
	// the last change gave a size and a count of 0, which keep the settings in force
	java.util.Properties saved = new java.util.Properties();
	saved.load(Files.newInputStream(props.resolve("WbemServices.properties")));
	// 4096 comes from the size set for the past-2-GB record and 4 from the earlier change, though
	// the child's last change asked for 0 and 0.
	assertEquals("4096,4", saved.getProperty("wbem.logging.file.size") + ","
	    + saved.getProperty("wbem.logging.file.num"));
    }

    @Test
    public void theLogsSettingsAreReadOnlyWithTheReadRight() {
	assertEquals("done", out.get("settings.reader"));
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("settings.other"));
    }

    @Test
    public void clearingBacksUpTheLogOnlyWithThePurgeRight() {
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("clear.writer"));
	assertEquals("done", out.get("clear.logadm"));
	// After clearing there are two logs; the old one is frozen, and its record count follows the
	// comma.
	assertEquals("2", out.get("logs.after"));
	assertTrue(out.get("backup"), out.get("backup").startsWith("true,"));
    }

    @Test
    public void theObjectManagersOwnRecordsAreLogged() {
	assertEquals("CIM_ERR_ACCESS_DENIED", out.get("wrong"));
	assertEquals("User logadm logged in from 127.0.0.1.,User reader logged in from 127.0.0.1.,"
	    + "User writer logged in from 127.0.0.1.,"
	    + "The login of user reader from 127.0.0.1 was refused.,"
	    + "The CIM object manager started on 127.0.0.1: RMI port 5987, CIM-XML port -1"
	    + " (-1 for none).", out.get("own"));
    }

    @Test
    public void anOlderRecordIsWrittenWithoutASyslogFlagAndAnOrQueryReadsBothLogs() {
	assertEquals("done", out.get("noflag"));
	assertEquals("2", out.get("either"));
    }

    @Test
    public void entriesOfBothLogsNamedInAnOrAndOfTheLogNotNamedByInequality() {
	assertEquals("2", out.get("entries.either"));
	assertEquals("1", out.get("entries.other"));
    }

    @Test
    public void theLogViewersClientReadsASyslogsLines() {
	assertEquals("Jan  1 00:00:01 server one|Jan  1 00:00:02 server two", out.get("viewer.syslog"));
    }

    @Test
    public void aFilterTakesANewStartOrEndGivenInTwentyFourHours() throws Exception {
	LogRecord r = new LogRecord("app", 0, 0, "u", "c", "a", "s", "d", null);
	r.setDate(new java.text.SimpleDateFormat("MM/dd/yyyy HH:mm:ss").parse("01/04/2026 12:00:00"));
	LogFilter from = new LogFilter(), to = new LogFilter();
	from.setStartDate("01/02/2026", "02:00:00 PM");
	to.setEndDate("01/09/2026", "02:00:00 PM");
	// Both starts and ends are given in twelve-hour and in twenty-four-hour form; the record's
	// noon date lies inside the first pair and outside the second.
	assertTrue(from.checkConstraints(r) && to.checkConstraints(r));
	from.setStartDate("01/05/2026", "14:30:00");
	to.setEndDate("01/03/2026", "14:30:00");
	assertFalse(from.checkConstraints(r));
	assertFalse(to.checkConstraints(r));
    }

    @Test
    public void aRecordWithoutDataReadsBackWithNone() throws Exception {
	LogRecord r = new LogRecord("app", 0, 0, "u", "c", "a", "s", "d", null);
	r.setDate(new java.util.Date());
	r.addData((String)null);
	// A null data item must read back as an empty string after formatRecord and parsing.
	assertEquals("", new LogRecord(r.formatRecord(), "1").getData());
    }

    @Test
    public void aLogOfAccentedTextStaysWithinItsMaximumSize() throws Exception {
	DataStore ds = new DataStore(tmp.newFile().getPath());
	// In UTF-8 each é takes two bytes, so this text is 50 characters but 100 bytes.
	String text = "\u00e9".repeat(50);
	// Keeps writing until writeRecord returns 0 or less; the file must then be no larger than 260
	// bytes.
	while (ds.writeRecord(text, 260) > 0) {
	}
	assertTrue(String.valueOf(ds.getFileSize()), ds.getFileSize() <= 260);
    }

    @Test
    public void createModeMakesAPropertiesFileThatIsNotThereYet() throws Exception {
	File f = new File(tmp.newFolder(), "new.properties");
	// Create mode lets saveProps write a file that does not exist yet.
	PropertyUtil pu = new PropertyUtil(f.getPath(), PropertyUtil.ADMIN_PROP_MODE_CREATE);
	pu.putProp("a", "b");
	pu.saveProps(null);
	assertTrue(Files.readString(f.toPath()).contains("a=b"));
    }

    @Test
    public void aFailedMoveOfTheLogsKeepsTheBackupsMovedAlready() throws Exception {
	String propdir = System.getProperty("propdir");
	// propdir points at an empty folder for this test and is restored in finally, or cleared if it
	// was unset.
	System.setProperty("propdir", tmp.newFolder().getPath());
	try {
	    File old = tmp.newFolder(), to1 = tmp.newFolder(), to2 = tmp.newFolder();
	    new DataStore(old + "/wbem_log.1").close();
	    new DataStore(old + "/wbem_log.2").close();
	    LogService svc = new LogService("wbem_log", old.getPath(), "1", "3", "off");
	    // a folder in the way of a name: its rename and its copy fail
	    Files.createDirectories(to1.toPath().resolve("wbem_log.2/taken"));
	    Files.createDirectories(to2.toPath().resolve("wbem_log/taken"));
	    for (File to : new File[] {to1, to2}) {
		try {
		    // Each move throws partway, so its AdminLogException is swallowed and the next move
		    // starts from what the last one left.
		    svc.setProperties(0, 0, null, to.getPath());
		} catch (AdminLogException e) {
		}
	    }
	    // .1 went to the first folder, .2 to the second; their old places are empty
	    assertTrue(new File(to1, "wbem_log.1").isFile() && new File(to2, "wbem_log.2").isFile());
	} finally {
	    if (propdir == null) {
		System.clearProperty("propdir");
	    } else {
		System.setProperty("propdir", propdir);
	    }
	}
    }
}
