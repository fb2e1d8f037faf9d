package com.sun.wbem.snmpprovider;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cimom.CIMOMDaemon;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;

/**
 * Run by SnmpJobsTest inside a private namespace (its own loopback with snmpd on port 161 and
 * the SNMP master agent stand-in on 1161, /etc a copy with the users snmpread and snmpadm,
 * /var a tmpfs): "setup" starts the object manager and, as root, names the SNMP adapter and
 * the agent's write community; a second run (the adapter then starts) does the SNMP group's
 * jobs through the client, printing one line a result.
 */
public class SnmpTry {

    static CIMClient as(String user) throws Exception {
	return new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), user, "secret1");
    }

    static CIMObjectPath system(String host) {
	CIMObjectPath p = new CIMObjectPath("Solaris_SNMPSystem");
	p.addKey("SystemCreationClassName", new CIMValue("Solaris_SNMPSystem"));
	p.addKey("SystemName", new CIMValue(host));
	return p;
    }

    static String value(CIMInstance ci, String name) {
	CIMValue v = ci.getProperty(name).getValue();
	return v == null ? null : String.valueOf(v.getValue());
    }

    static String refusal(CIMClient c, CIMObjectPath p, String prop, String value) {
	try {
	    c.setProperty(p, prop, new CIMValue(value));
	    return "done";
	} catch (CIMException e) {
	    return e.getID();
	}
    }

    static String run(String... cmd) throws Exception {
	Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
	return new String(p.getInputStream().readAllBytes()).trim().replace('\n', '|');
    }

    public static void main(String[] args) throws Exception {
	CIMOMDaemon d = new CIMOMDaemon("127.0.0.1", 5987, -1);
	d.start();
	try {
	    CIMClient root = as("root");
	    if (args.length > 0 && args[0].equals("setup")) {
		CIMInstance a = root.getClass(new CIMObjectPath("Solaris_ClientAdapter"), false).newInstance();
		a.setProperty("Name", new CIMValue("snmp"));
		a.setProperty("ClassName", new CIMValue("com.sun.wbem.cimom.adapters.client.snmp.SnmpImpl"));
		root.createInstance(new CIMObjectPath("Solaris_ClientAdapter"), a);
		CIMInstance c = root.getClass(new CIMObjectPath("Solaris_SNMPSystemConf"), false).newInstance();
		c.setProperty("SystemName", new CIMValue("127.0.0.1"));
		c.setProperty("PortNumber", new CIMValue(new UnsignedInt32(161)));
		c.setProperty("RequestTimeout", new CIMValue(new UnsignedInt32(3000)));
		c.setProperty("ReadCommunity", new CIMValue("public"));
		c.setProperty("WriteCommunity", new CIMValue("cimwrite"));
		root.createInstance(new CIMObjectPath("Solaris_SNMPSystemConf"), c);
		System.out.println("setup=done");
		return;
	    }
	    CIMClient reader = as("snmpread"), admin = as("snmpadm");
	    // the agent at the defaults (localhost:161): one instance, the system group
	    StringBuilder names = new StringBuilder();
	    for (Enumeration e = reader.enumInstances(new CIMObjectPath("Solaris_SNMPSystem"), true, false);
		 e.hasMoreElements();) {
		CIMInstance ci = (CIMInstance) e.nextElement();
		names.append(names.length() > 0 ? "," : "").append(value(ci, "sysName"));
	    }
	    System.out.println("enum=" + names);
	    CIMObjectPath here = system("127.0.0.1");
	    CIMInstance got = reader.getInstance(here, false);
	    System.out.println("descr=" + value(got, "sysDescr"));
	    System.out.println("services=" + value(got, "sysServices"));
	    System.out.println("set.snmpread=" + refusal(reader, here, "sysContact", "mallory"));
	    System.out.println("set.snmpadm=" + refusal(admin, here, "sysContact", "ops@example.org"));
	    System.out.println("contact=" + value(reader.getInstance(here, false), "sysContact"));
	    // read, change one value, write the whole instance back
	    CIMInstance rmw = admin.getInstance(here, false);
	    rmw.setProperty("sysContact", new CIMValue("noc@example.org"));
	    try {
		admin.setInstance(here, rmw);
		System.out.println("setinstance=done");
	    } catch (CIMException e) {
		System.out.println("setinstance=" + e.getID() + " " + java.util.Arrays.toString(e.getParams()));
	    }
	    System.out.println("contact2=" + value(reader.getInstance(here, false), "sysContact"));
	    // the agent at the defaults (localhost:161) with the write community private, which the
	    // agent does not take: the set goes unanswered
	    System.out.println("set.unanswered=" + refusal(admin, system("localhost"), "sysContact", "x@example.org"));
	    // the native provider's class through the JNI provider adapter
	    StringBuilder loads = new StringBuilder();
	    for (Enumeration e = reader.enumInstances(new CIMObjectPath("Solaris_LoadAverage"), true, false);
		 e.hasMoreElements();) {
		CIMInstance ci = (CIMInstance) e.nextElement();
		loads.append(value(ci, "Name")).append(";").append(value(ci, "Processes"));
	    }
	    System.out.println("loadavg=" + loads);
	    // the object manager's values through the master agent and the SNMP adapter
	    System.out.println("snmpget=" + run("snmpget", "-v1", "-c", "public", "-On", "127.0.0.1:1161",
		"1.3.6.1.3.1.1.0"));
	    System.out.println("snmpgetlong=" + run("snmpget", "-v1", "-c", "public-".repeat(20), "-On",
		"127.0.0.1:1161", "1.3.6.1.3.1.1.0"));
	    System.out.println("snmpwalk=" + run("snmpwalk", "-v2c", "-c", "public", "-On", "127.0.0.1:1161",
		"1.3.6.1.3.1"));
	    // the adapter's own records (SnmpJobsTest adds a map table of another version)
	    for (Enumeration e = root.enumInstances(new CIMObjectPath("Solaris_LogRecord"), true, false);
		 e.hasMoreElements();) {
		CIMInstance ci = (CIMInstance) e.nextElement();
		if ("SNMP Adapter".equals(value(ci, "AppName"))) {
		    System.out.println("snmplog=" + value(ci, "SummaryMessage") + "|" + value(ci, "DetailedMessage"));
		}
	    }
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	} finally {
	    d.stop();
	    System.exit(0);
	}
    }
}
