package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cimom.CIMOMDaemon;
import com.sun.wbem.client.CIMClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Run by WdrJobsTest inside a private namespace (its own loopback, /etc a copy with the users
 * drop and guest, the wdr stand-in's state file named by wdr.state): starts the object manager
 * and does the dynamic-reconfiguration jobs through the client, one line a result; given a file
 * name, it only starts the object manager, waits until ClassRemover (run beside it) has made
 * that file, and reads whether a class ClassRemover names is still there. The service processor
 * stand-in runs beside it; first the event providers' filters are activated as the object
 * manager does for a subscription (no client in the tree subscribes to these indications), on
 * the providers the object manager loaded, so its jobs' events reach the object manager's
 * delivery (the wdr log says "Delivering" / "ci = " before it).
 */
public class WdrTry {

    static CIMClient as(String user) throws Exception {
	return new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), user, "secret1");
    }

    static String value(CIMInstance ci, String name) {
	CIMValue v = ci.getProperty(name).getValue();
	return v == null ? null : String.valueOf(v.getValue());
    }

    static String list(CIMClient c, String cls, String prop) throws CIMException {
	StringBuilder b = new StringBuilder();
	for (Enumeration e = c.enumInstances(new CIMObjectPath(cls), true, false); e.hasMoreElements();) {
	    b.append(b.length() > 0 ? "," : "").append(value((CIMInstance) e.nextElement(), prop));
	}
	return b.toString();
    }

    static CIMObjectPath ap(String cls, String id) {
	CIMObjectPath p = new CIMObjectPath(cls);
	p.addKey("LogicalID", new CIMValue(id));
	p.addKey("DomainID", new CIMValue(new UnsignedInt32(0)));
	return p;
    }

    static CIMObjectPath slot(String id) {
	CIMObjectPath p = new CIMObjectPath("Solaris_XCSlot");
	p.addKey("LogicalID", new CIMValue(id));
	return p;
    }

    static String call(CIMClient c, CIMObjectPath p, String method, Object... in) {
	Vector args = new Vector(), out = new Vector();
	for (Object o : in) {
	    args.add(new CIMValue(o));
	}
	try {
	    return String.valueOf(c.invokeMethod(p, method, args, out).getValue());
	} catch (CIMException e) {
	    return e.getID();
	}
    }

    /** The object manager's own instance of the class's provider, activated for the class. */
    static void activate(CIMOMDaemon d, String cls) throws Exception {
	Field f = CIMOMDaemon.class.getDeclaredField("cimom");
	f.setAccessible(true);
	Object server = f.get(d);
	f = server.getClass().getDeclaredField("providers");
	f.setAccessible(true);
	Object pm = f.get(server);
	Method m = pm.getClass().getDeclaredMethod("providerOf", String.class,
						   com.sun.wbem.cim.CIMClass.class);
	m.setAccessible(true);
	Object p = m.invoke(pm, "root/cimv2", as("root").getClass(new CIMObjectPath(cls), false));
	p.getClass().getMethod("activateFilter", com.sun.wbem.query.SelectExp.class, String.class,
			       CIMObjectPath.class, boolean.class)
	    .invoke(p, null, cls, new CIMObjectPath(cls), Boolean.TRUE);
    }

    public static void main(String[] args) throws Exception {
	CIMOMDaemon d = new CIMOMDaemon("127.0.0.1", 5987, -1);
	d.start();
	if (args.length > 0) {
	    System.out.println("started=yes");
	    java.io.File done = new java.io.File(args[0]);
	    for (int i = 0; i < 300 && !done.exists(); i++) {
		Thread.sleep(500);
	    }
	    try {
		as("root").getClass(new CIMObjectPath("Solaris_XCSlot"), false);
		System.out.println("xcslot=present");
	    } catch (CIMException e) {
		System.out.println("xcslot=" + e.getID());
	    }
	    d.stop();
	    System.exit(0);
	}
	try {
	    // root lets every user of root/cimv2 write there; the wdr rights decide the rest
	    CIMClient sec = new CIMClient(new CIMNameSpace("127.0.0.1", "root/security"), "root", "secret1");
	    CIMInstance acl = sec.getClass(new CIMObjectPath("Solaris_NamespaceAcl"), false).newInstance();
	    acl.setProperty("nspace", new CIMValue("root/cimv2"));
	    acl.setProperty("capability", new CIMValue("rw"));
	    sec.createInstance(new CIMObjectPath("Solaris_NamespaceAcl"), acl);
	    CIMClient drop = as("drop"), guest = as("guest");
	    activate(d, "Solaris_XCSystemBoardConfigChange");
	    activate(d, "Solaris_SGSlotAssignmentChange");
	    System.out.println("domains=" + list(guest, "Solaris_XCDomain", "Id"));
	    System.out.println("slots=" + list(guest, "Solaris_XCSlot", "LogicalID"));
	    System.out.println("boards=" + list(guest, "Solaris_CHSystemBoard", "LogicalID"));
	    System.out.println("cpus=" + list(guest, "Solaris_CHCPU", "ID"));
	    System.out.println("points=" + list(guest, "Solaris_WDRAttachmentPoint", "LogicalID"));
	    Object[] noForce = {Boolean.FALSE, "", Integer.valueOf(0), Integer.valueOf(0)};
	    CIMObjectPath sb1 = ap("Solaris_WDRAttachmentPoint", "SB01");
	    System.out.println("connect.guest=" + call(guest, sb1, "Connect", noForce));
	    System.out.println("connect=" + call(drop, sb1, "Connect", noForce));
	    CIMInstance got = guest.getInstance(sb1, false);
	    System.out.println("after.connect=" + value(got, "ReceptacleState") + "/" + value(got, "OccupantState"));
	    System.out.println("configure=" + call(drop, sb1, "Configure", noForce));
	    got = guest.getInstance(sb1, false);
	    System.out.println("after.configure=" + value(got, "ReceptacleState") + "/" + value(got, "OccupantState"));
	    CIMObjectPath board = ap("Solaris_CHSystemBoard", "SB01");
	    System.out.println("assign.board=" + call(drop, board, "Assign", Boolean.FALSE, ""));
	    System.out.println("assigned=" + value(guest.getInstance(board, false), "Assigned"));
	    System.out.println("unassign.board=" + call(drop, board, "Unassign", Boolean.FALSE, ""));
	    System.out.println("unassigned=" + value(guest.getInstance(board, false), "Assigned"));
	    System.out.println("assign.slot.guest=" + call(guest, slot("SB01"), "Assign", Integer.valueOf(0)));
	    System.out.println("assign.slot=" + call(drop, slot("SB01"), "Assign", Integer.valueOf(0)));
	    System.out.println("slot.domain=" + value(guest.getInstance(slot("SB01"), false), "AssignedDomain"));
	    System.out.println("unassign.slot=" + call(drop, slot("SB01"), "Unassign", Integer.valueOf(0)));
	    System.out.println("slot.after=" + value(guest.getInstance(slot("SB01"), false), "AssignedDomain"));
	    System.out.println("sgdomains=" + list(guest, "Solaris_SGDomain", "Id"));
	    System.out.println("sgslots=" + list(guest, "Solaris_SGSlot", "LogicalID"));
	    CIMObjectPath sg1 = new CIMObjectPath("Solaris_SGSlot");
	    sg1.addKey("LogicalID", new CIMValue("SB1"));
	    System.out.println("sg.assign.guest=" + call(guest, sg1, "Assign", Integer.valueOf(0)));
	    System.out.println("sg.assign=" + call(drop, sg1, "Assign", Integer.valueOf(0)));
	    System.out.println("sg.slot.domain=" + value(guest.getInstance(sg1, false), "AssignedDomain"));
	    // the query closes the session the providers share; their next request needs it
	    System.out.println("sg.assigned=" + new SGSNMP().boardAssignedToDomain("SB1", 0, null)
			       + " " + list(guest, "Solaris_SGSlot", "LogicalID"));
	    CIMObjectPath mc = ap("Solaris_MCCPU", "SB00::cpu0");
	    System.out.println("mccpu=" + value(guest.getInstance(mc, false), "ID") + " "
			       + call(guest, mc, "GetCpuIdDelimeter"));
	    Thread.sleep(8000);
	} catch (Exception e) {
	    e.printStackTrace(System.out);
	} finally {
	    d.stop();
	    System.exit(0);
	}
    }
}
