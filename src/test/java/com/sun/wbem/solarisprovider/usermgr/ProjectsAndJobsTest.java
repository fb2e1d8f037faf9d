/*
 * Drives the project, cron job and time zone providers through a live object manager that Sandbox
 * starts once for the whole class. The tests then check the files the providers wrote under the
 * sandbox's copies of /etc, the cron spool and /var/cron. Each test logs in as root, or as
 * "plain", with a fresh client. It builds instances from the class schema the server returns,
 * reads them back through enumeration and deletes them, so no entry is left for the other tests.
 * The time zone test also calls the provider class directly in this JVM.
 */
package com.sun.wbem.solarisprovider.usermgr;

import static com.sun.wbem.solarisprovider.usermgr.Sandbox.instance;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.login;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.names;
import static com.sun.wbem.solarisprovider.usermgr.Sandbox.path;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMClient;
import com.sun.wbem.solarisprovider.tz.Solaris_TimeZone;

import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Projects, cron jobs and time zones through the object manager, as a client uses them. */
public class ProjectsAndJobsTest {

    /**
     * Shared by every test of the class, so one object manager serves them all and each test
     * removes what it adds.
     */
    private static Sandbox sb;

    @BeforeClass
    public static void start() throws Exception {
        sb = new Sandbox();
    }

    @AfterClass
    public static void stop() throws Exception {
        // The Sandbox constructor may throw, or skip when unshare is refused, before sb is
        // assigned, which leaves it null here.
        if (sb != null) {
            sb.stop();
        }
    }

    /**
     * Creates a job that runs daily at 03:15. The empty day and month vectors are expected to
     * become "*" fields, giving the line "15 3 * * * command" that the tests check.
     */
    private static void addJob(CIMClient cc, String owner, String name, String command)
        throws Exception {
        cc.createInstance(path("Solaris_ScheduledJob_Cron"), instance(cc,
            "Solaris_ScheduledJob_Cron", "Owner", owner, "Name", name, "Command", command,
            "Hours", new Vector(List.of(new UnsignedInt16(3))),
            "Minutes", new Vector(List.of(new UnsignedInt16(15))),
            "DaysOfTheWeek", new Vector(), "DaysOfTheMonth", new Vector(), "Months", new Vector()));
    }

    @Test
    public void aProjectIsAddedListedAndDeleted() throws Exception {
        CIMClient cc = login("root", "rootpw");
        cc.createInstance(path("Solaris_Project"), instance(cc, "Solaris_Project",
            "ProjectName", "study", "ProjectID", new UnsignedInt32(200),
            "Description", "Study group"));
        // A project line is name:id:description: and then its remaining fields, as in
        // study:200:Study group:.
        assertTrue(sb.file("etc/project").contains("study:200:Study group:"));
        assertTrue(names(cc, "Solaris_Project", "ProjectName").contains("study"));
        cc.deleteInstance(path("Solaris_Project", "ProjectName", "study"));
        assertFalse(sb.file("etc/project").contains("study:"));
    }

    @Test
    public void aCronJobIsAddedListedAndDeleted() throws Exception {
        CIMClient cc = login("root", "rootpw");
        addJob(cc, "root", "nightly", "/bin/true");
        assertTrue(sb.file("crontabs/root").contains("15 3 * * * /bin/true"));
        assertTrue(names(cc, "Solaris_ScheduledJob_Cron", "Command").contains("/bin/true"));
        // A cron job is found by its owner and name together.
        cc.deleteInstance(path("Solaris_ScheduledJob_Cron", "Owner", "root", "Name", "nightly"));
        assertFalse(sb.file("crontabs/root").contains("/bin/true"));
    }

    /** A name of the generated form's prefix but no checksum is kept and found as given. */
    @Test
    public void aJobNamedLikeAGeneratedNameIsFoundByItsName() throws Exception {
        CIMClient cc = login("root", "rootpw");
        addJob(cc, "root", "job_weekly", "/bin/weekly");
        assertTrue(names(cc, "Solaris_ScheduledJob_Cron", "Name").contains("job_weekly"));
        cc.deleteInstance(path("Solaris_ScheduledJob_Cron", "Owner", "root", "Name", "job_weekly"));
        assertFalse(sb.file("crontabs/root").contains("/bin/weekly"));
    }

    /** A job's status is its newest run in the cron log, whose end is the log's last line. */
    @Test
    public void aJobStatusComesFromTheEndOfTheCronLog() throws Exception {
        CIMClient cc = login("root", "rootpw");
        addJob(cc, "root", "late", "/bin/late");
        StringBuilder log = new StringBuilder();
        // A hundred runs of another command, with process ids 100 to 199, fill the log ahead of
        // the job's own run, so 300 lines of other entries come before it.
        for (int i = 0; i < 100; i++) {
            log.append(">  CMD: /bin/other\n>  root ").append(100 + i)
                .append(" c Mon Jan  1 03:15:00 2024\n<  root ").append(100 + i)
                .append(" c Mon Jan  1 03:15:01 2024\n");
        }
        // The job's run, process 77, ends with rc=1, so the status is expected to start with
        // "Finished" and end with "exit code 1".
        log.append(">  CMD: /bin/late\n>  root 77 c Tue Jan  2 03:15:00 2024\n")
            .append("<  root 77 c Tue Jan  2 03:15:01 2024 rc=1\n");
        // Inside the object manager's mount namespace, cron/log here is /var/cron/log.
        Files.write(sb.dir.resolve("cron/log"), log.toString().getBytes());
        try {
            String status = (String) cc.getInstance(path("Solaris_ScheduledJob_Cron",
                "Owner", "root", "Name", "late"), false).getProperty("JobStatus").getValue().getValue();
            assertTrue(status, status.startsWith("Finished") && status.endsWith("exit code 1"));
        } finally {
            // The log and the job are removed even when the assertion fails, because the object
            // manager and its files are shared with the other tests.
            Files.delete(sb.dir.resolve("cron/log"));
            cc.deleteInstance(path("Solaris_ScheduledJob_Cron", "Owner", "root", "Name", "late"));
        }
    }

    /** cron.allow lets a user listed there schedule his own jobs without solaris.jobs.user. */
    @Test
    public void theCronAllowFileIsRead() throws Exception {
        // plain has no line in user_attr, so the job can only be added because cron.allow lists
        // plain.
        Files.createDirectories(sb.dir.resolve("etc/cron.d"));
        Files.write(sb.dir.resolve("etc/cron.d/cron.allow"), "plain\n".getBytes());
        try {
            addJob(login("plain", "plainpw"), "plain", "mine", "/bin/date");
            assertTrue(sb.file("crontabs/plain").contains("/bin/date"));
        } finally {
            Files.delete(sb.dir.resolve("etc/cron.d/cron.allow"));
        }
    }

    /** The object manager's zone (this machine's) and, in this JVM, zones with daylight rules. */
    @Test
    public void theTimeZoneIsRead() throws Exception {
        CIMClient cc = login("root", "rootpw");
        String zone = TimeZone.getDefault().getID();
        // The object manager is a child JVM on this machine, so its zone is the default zone this
        // JVM reads.
        assertEquals(List.of(zone), names(cc, "Solaris_TimeZone", "StandardName"));
        assertTrue(names(cc, "Solaris_SystemTimeZone", "Setting").get(0).contains(zone));
        // The schema is fetched from the server because the provider is then called directly in
        // this JVM, where the default zone can be switched.
        CIMClass tzc = cc.getClass(path("Solaris_TimeZone"), false);
        try {
            // Each pair holds a zone and its expected DaylightMonth, DaylightDay, DaylightHour,
            // StandardMonth, StandardDay and StandardHour, joined by commas in that order.
            String[][] zones = {{"America/Santiago", "8,2,4,3,2,3"}, {"Asia/Beirut", "2,-1,0,9,-1,0"}};
            for (String[] z : zones) {
                TimeZone.setDefault(TimeZone.getTimeZone(z[0]));
                CIMInstance ci = (CIMInstance) new Solaris_TimeZone()
                    .enumInstances(path("Solaris_TimeZone"), false, tzc, true).get(0);
                StringBuilder b = new StringBuilder();
                for (String p : new String[] {"DaylightMonth", "DaylightDay", "DaylightHour",
                                              "StandardMonth", "StandardDay", "StandardHour"}) {
                    // A comma goes before every value except the first.
                    b.append(b.length() > 0 ? "," : "").append(ci.getProperty(p).getValue().getValue());
                }
                assertEquals(z[0], z[1], b.toString());
            }
        } finally {
            // Resets the default so that later code sees the machine's zone again.
            TimeZone.setDefault(null);
        }
    }
}
