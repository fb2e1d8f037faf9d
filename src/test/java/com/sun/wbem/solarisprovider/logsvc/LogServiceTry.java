/*
 * Starts an object manager in this JVM on the loopback, RMI port 5987 and no CIM-XML port. It then
 * does each log service job as one of the four users and prints each result as key=value for
 * LogServiceJobsTest to parse. The jobs run in a fixed order that later ones need: records are
 * written before the queries, the property change comes before the clear, and the two log names
 * are read after it. refusal and job turn a refused call into its CIMException ID. The daemon
 * stops in finally.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cimom.CIMOMDaemon;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Run by LogServiceJobsTest inside a private namespace (its own loopback, /etc a copy with the
 * users reader, writer, logadm and other): starts the object manager and does the log service's
 * jobs through the clients, as the log viewers do, printing one line a result.
 */
public class LogServiceTry {

    static CIMClient as(String user) throws Exception {
	// Every user of the run has the password secret1, set by the script that starts this class.
	return new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), user, "secret1");
    }

    static String list(Enumeration e, String prop) {
	StringBuilder b = new StringBuilder();
	while (e.hasMoreElements()) {
	    CIMInstance ci = (CIMInstance) e.nextElement();
	    // Joins one property of each instance with commas, in the order the instances are listed.
	    b.append(b.length() > 0 ? "," : "").append(ci.getProperty(prop).getValue().getValue());
	}
	return b.toString();
    }

    static String refusal(Runnable job) {
	try {
	    job.run();
	    return "done";
	} catch (RuntimeException e) {
	    // job wraps checked exceptions, so a refused call's CIMException is the cause and prints
	    // as its ID. Any other failure prints as text, and a call that returns prints done.
	    return e.getCause() instanceof CIMException ? ((CIMException) e.getCause()).getID() : e.toString();
	}
    }

    interface Job { void run() throws Exception; }

    /**
     * Lets a lambda that throws checked exceptions run as a Runnable.
     */
    static Runnable job(Job j) {
	return () -> { try { j.run(); } catch (Exception e) { throw new RuntimeException(e); } };
    }

    /**
     * A Solaris_MessageLog path keyed by Name and CreationClassName.
     */
    static CIMObjectPath log(String name) {
	CIMObjectPath p = new CIMObjectPath("Solaris_MessageLog");
	p.addKey("Name", new CIMValue(name));
	p.addKey("CreationClassName", new CIMValue("Solaris_MessageLog"));
	return p;
    }

    static String wbemLogs(CIMClient c) throws Exception {
	Vector out = new Vector();
	CIMObjectPath svc = new CIMObjectPath("Solaris_LogService");
	svc.addKey("Name", new CIMValue("Logging Service"));
	svc.addKey("CreationClassName", new CIMValue("Solaris_LogService"));
	c.invokeMethod(svc, "listLogFiles", new Vector(), out);
	// listLogFiles puts a Vector of names in its first output value. They are joined with commas,
	// so split(",").length counts the logs.
	Vector names = (Vector) ((CIMValue) out.elementAt(0)).getValue();
	StringBuilder b = new StringBuilder();
	for (Object n : names) {
	    b.append(b.length() > 0 ? "," : "").append(n);
	}
	return b.toString();
    }

    static void entry(CIMClient c, String category, String severity, String text) throws Exception {
	CIMObjectPath entries = new CIMObjectPath("Solaris_LogEntry");
	// The new instance starts from the class, then gets the properties set below.
	CIMInstance ci = c.getClass(entries, false).newInstance();
	// Category and severity come as text and are sent as Integers.
	ci.setProperty("Category", new CIMValue(Integer.valueOf(category)));
	ci.setProperty("Severity", new CIMValue(Integer.valueOf(severity)));
	ci.setProperty("Source", new CIMValue("LogServiceTry"));
	ci.setProperty("ServerMachineName", new CIMValue("server"));
	ci.setProperty("SummaryMessage", new CIMValue("summary"));
	ci.setProperty("DetailedMessage", new CIMValue(text));
	ci.setProperty("RecordData", new CIMValue("data"));
	ci.setProperty("SyslogFlag", new CIMValue(Boolean.TRUE));
	c.createInstance(entries, ci);
    }

    public static void main(String[] args) throws Exception {
	// The -1 matches the "CIM-XML port -1" in the own record.
	CIMOMDaemon d = new CIMOMDaemon("127.0.0.1", 5987, -1);
	d.start();
	try {
	    // A wrong password for reader; this refused login appears later among the own records.
	    System.out.println("wrong=" + refusal(job(() -> new CIMClient(
		new CIMNameSpace("127.0.0.1", "root/cimv2"), "reader", "wrong"))));
	    CIMClient writer = as("writer"), reader = as("reader"), logadm = as("logadm");
	    CIMObjectPath entries = new CIMObjectPath("Solaris_LogEntry");
	    // Category and severity are 0, 1 and 2 for first, second and third, so the single-value
	    // and OR queries each pick a known subset.
	    String[][] recs = { {"0", "0", "first"}, {"1", "1", "second"}, {"2", "2", "third"} };
	    for (String[] r : recs) {
		entry(writer, r[0], r[1], r[2]);
	    }
	    // Matches only the records of this class, not the object manager's own.
	    String mine = "select * from Solaris_LogEntry where Source = 'LogServiceTry'";
	    System.out.println("enum=" + list(reader.execQuery(entries, mine, 0), "DetailedMessage"));
	    System.out.println("users=" + list(reader.execQuery(entries, mine, 0), "UserName"));
	    System.out.println("severity2=" + list(reader.execQuery(entries,
		"select * from Solaris_LogEntry where Severity = 2", 0), "DetailedMessage"));
	    System.out.println("category1or0=" + list(reader.execQuery(entries,
		mine + " and (Category = 1 or Category = 0)", 0), "DetailedMessage"));

	    // the object manager's own records: its start and the logins, newest first
	    System.out.println("own=" + list(reader.execQuery(entries,
		"select * from Solaris_LogEntry where Source = 'CIMOM'", 0), "DetailedMessage"));

	    CIMObjectPath props = new CIMObjectPath("Solaris_LogServiceProperties");
	    CIMInstance pi = (CIMInstance) reader.enumInstances(props, true, false).nextElement();
	    System.out.println("props=" + pi.getProperty("NumFiles").getValue().getValue() + ","
		+ pi.getProperty("SyslogSwitch").getValue().getValue());
	    // changed is a fixed alias for the lambdas below; pi itself is reassigned after the
	    // re-read.
	    CIMInstance changed = pi;
	    pi.setProperty("FileSize", new CIMValue("2"));
	    pi.setProperty("NumFiles", new CIMValue("4"));
	    pi.setProperty("SyslogSwitch", new CIMValue("off"));
	    CIMObjectPath pp = new CIMObjectPath("Solaris_LogServiceProperties");
	    // The path's only key is the PropSettingName of the instance read back.
	    pp.addKey("PropSettingName", pi.getProperty("PropSettingName").getValue());
	    // The same instance and path are sent as reader, which must be refused, and then as
	    // writer.
	    System.out.println("setprops.reader=" + refusal(job(() -> reader.setInstance(pp, changed))));
	    System.out.println("setprops.writer=" + refusal(job(() -> writer.setInstance(pp, changed))));
	    pi = (CIMInstance) reader.enumInstances(props, true, false).nextElement();
	    System.out.println("props=" + pi.getProperty("FileSize").getValue().getValue() + ","
		+ pi.getProperty("NumFiles").getValue().getValue() + ","
		+ pi.getProperty("SyslogSwitch").getValue().getValue());

	    String current = wbemLogs(reader);
	    System.out.println("logs=" + current);
	    CIMObjectPath settings = new CIMObjectPath("Solaris_MessageLogSetting");
	    System.out.println("settings.reader=" + refusal(job(() -> reader.enumInstances(settings, true, false))));
	    System.out.println("settings.other=" + refusal(job(() -> as("other").enumInstances(settings, true, false))));
	    Thread.sleep(1100); // the next log is named by the second it starts
	    // writer has read and write but not the wildcard that logadm's profile gives.
	    System.out.println("clear.writer=" + refusal(job(() ->
		writer.invokeMethod(log(current), "ClearLog", new Vector(), new Vector()))));
	    System.out.println("clear.logadm=" + refusal(job(() ->
		logadm.invokeMethod(log(current), "ClearLog", new Vector(), new Vector()))));
	    // The list now holds the new log and the old one, so 2 is expected.
	    System.out.println("logs.after=" + wbemLogs(reader).split(",").length);
	    // current still names the old log, which the clear kept.
	    CIMInstance backup = reader.getInstance(log(current), false);
	    System.out.println("backup=" + backup.getProperty("IsFrozen").getValue().getValue() + ","
		+ backup.getProperty("CurrentNumberOfRecords").getValue().getValue());

	    // a maximum size past 2 GB still takes records
	    pi.setProperty("FileSize", new CIMValue("4096"));
	    // Uses the re-read pi, so only FileSize changes, to 4096, the size the test later finds in
	    // the saved file.
	    writer.setInstance(pp, pi);
	    entry(writer, "0", "0", "past 2 GB");
	    System.out.println("big=" + list(reader.execQuery(entries,
		"select * from Solaris_LogEntry where DetailedMessage = 'past 2 GB'", 0), "DetailedMessage"));

	    // the older record class: a record written without a syslog flag, and the records of both
	    // logs named in an OR
	    CIMObjectPath records = new CIMObjectPath("Solaris_LogRecord");
	    CIMInstance rec = writer.getClass(records, false).newInstance();
	    rec.setProperty("category", new CIMValue(Integer.valueOf(0)));
	    rec.setProperty("severity", new CIMValue(Integer.valueOf(0)));
	    rec.setProperty("AppName", new CIMValue("LogServiceTry"));
	    rec.setProperty("SummaryMessage", new CIMValue("summary"));
	    rec.setProperty("DetailedMessage", new CIMValue("no flag"));
	    rec.setProperty("data", new CIMValue("data"));
	    // Written without SyslogFlag; rec is never reassigned, so the lambda may use it.
	    System.out.println("noflag=" + refusal(job(() -> writer.createInstance(records, rec))));
	    // The two log names from after the clear.
	    String[] two = wbemLogs(reader).split(",");
	    java.util.TreeSet files = new java.util.TreeSet();
	    // A TreeSet of file names counts distinct logs, so 2 means the OR matched records in both.
	    for (Enumeration e = reader.execQuery(records, "select * from Solaris_LogRecord where FileName = '"
		     + two[0] + "' or FileName = '" + two[1] + "'", 0); e.hasMoreElements();) {
		files.add(((CIMInstance) e.nextElement()).getProperty("Filename").getValue().getValue());
	    }
	    System.out.println("either=" + files.size());
	    // the log entries of both logs named in an OR, and of the log other than one named by <>
	    String[][] byName = { {"entries.either", "LogName = '" + two[0] + "' or LogName = '" + two[1] + "'"},
				  {"entries.other", "LogName <> '" + two[0] + "'"} };
	    for (String[] q : byName) {
		java.util.TreeSet logs = new java.util.TreeSet();
		for (Enumeration e = reader.execQuery(entries, "select * from Solaris_LogEntry where " + q[1], 0);
		     e.hasMoreElements();) {
		    logs.add(((CIMInstance) e.nextElement()).getProperty("LogName").getValue().getValue());
		}
		System.out.println(q[0] + "=" + logs.size());
	    }

	    // the log viewer tool's client reads a syslog's lines as they are
	    String syslog = null;
	    // The last instance whose Type is Syslog wins; syslog stays null when there is none.
	    for (Enumeration e = reader.enumInstances(new CIMObjectPath("Solaris_MessageLog"), true, false);
		 e.hasMoreElements();) {
		CIMInstance ci = (CIMInstance) e.nextElement();
		if ("Syslog".equals(ci.getProperty("Type").getValue().getValue())) {
		    syslog = (String) ci.getProperty("Name").getValue().getValue();
		}
	    }
	    com.sun.admin.logviewer.client.WbemServiceWrapper viewer =
		new com.sun.admin.logviewer.client.WbemServiceWrapper();
	    // The viewer's client field is private, so reflection puts the reader session there in
	    // place of a login by the wrapper.
	    java.lang.reflect.Field client = viewer.getClass().getDeclaredField("cimClient");
	    client.setAccessible(true);
	    client.set(viewer, reader);
	    try {
		System.out.println("viewer.syslog=" + String.join("|", viewer.getList(0, null, 0, syslog)));
	    } catch (Exception e) {
		// A failure prints as the result, so the test reports it as a mismatch and the run goes
		// on.
		System.out.println("viewer.syslog=" + e);
	    }

	    // a size and a count of 0 keep the settings in force, also in the properties file
	    pi.setProperty("FileSize", new CIMValue("0"));
	    pi.setProperty("NumFiles", new CIMValue("0"));
	    // The last change of the run, so the saved file the test reads reflects it.
	    writer.setInstance(pp, pi);

	} finally {
	    // Stops the daemon even when a job throws; System.exit then ends the JVM.
	    d.stop();
	}
	System.exit(0);
    }
}
