package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.WQLParser;

/**
 * What the volume manager providers share: rights, running the meta* commands, finding the
 * device an object path names, the mapping between device types and CIM classes, queries,
 * indication subscriptions and the state of submirrors and trans logs.
 */
public class Solaris_VMUtil {

    /** The size of a volume manager block, in bytes. */
    public static final UnsignedInt64 BLOCKSIZE = new UnsignedInt64("512");

    private static final String[][] TYPES = {
	{"Concat", "Solaris_VMConcat"},
	{"Stripe", "Solaris_VMStripe"},
	{"Mirror", "Solaris_VMMirror"},
	{"Raid", "Solaris_VMRaid5"},
	{"Trans", "Solaris_VMTrans"},
	{"SoftPartition", "Solaris_VMSoftPartition"},
	{"Hsp", "Solaris_VMHotSparePool"},
	{"HotSpare", "Solaris_VMExtent"},
	{"Slice", "Solaris_VMExtent"},
	{"Metadb", "Solaris_VMStateDatabase"},
	{"Diskset", "Solaris_VMDiskSet"},
	{"Disk", "Solaris_DiskDrive"},
	{"Host", "Solaris_ComputerSystem"},
    };

    /** Superclasses of the classes the providers serve. */
    private static final String[][] SUPERS = {
	{"Solaris_VMConcat", "Solaris_VMStorageVolume"},
	{"Solaris_VMStripe", "Solaris_VMStorageVolume"},
	{"Solaris_VMMirror", "Solaris_VMStorageVolume"},
	{"Solaris_VMRaid5", "Solaris_VMStorageVolume"},
	{"Solaris_VMTrans", "Solaris_VMStorageVolume"},
	{"Solaris_VMStorageVolume", "CIM_StorageVolume"},
	{"Solaris_VMSoftPartition", "CIM_StorageExtent"},
	{"Solaris_VMExtent", "CIM_StorageExtent"},
	{"Solaris_DiskPartition", "CIM_StorageExtent"},
	{"CIM_StorageVolume", "CIM_StorageExtent"},
    };

    /** Subscriptions by class name plus operation, upper-cased. */
    private static Hashtable subscriptions = new Hashtable();
    private static Hashtable listeners = new Hashtable();

    public static void checkRights(ProviderCIMOMHandle handle, String auth,
	CIMObjectPath path) throws CIMException {
	new ProviderUtility(handle, "Solaris_VM").checkRights(auth, path);
    }

    /**
     * Runs a meta* command (a list of strings, the command first) on this host. A command that
     * fails becomes a CIMException carrying what the command wrote.
     */
    public static void run(List cmd, String host) throws CIMException {
	String[] argv = (String[]) cmd.toArray(new String[cmd.size()]);
	try {
	    Process p = new ProcessBuilder(argv)
		.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
	    p.getOutputStream().close();
	    StringBuffer out = new StringBuffer();
	    BufferedReader err = new BufferedReader(
		new InputStreamReader(p.getErrorStream()));
	    String line;
	    while ((line = err.readLine()) != null) {
		out.append(line).append('\n');
	    }
	    int status = p.waitFor();
	    if (status != 0) {
		throw new CIMException(CIMException.CIM_ERR_FAILED,
		    out.toString().trim());
	    }
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    /** Rereads the volume manager's state after a change. */
    public static void flush(SVM slvm, String diskset) throws CIMException {
	try {
	    slvm.reload();
	} catch (RemoteException e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
    }

    public static String deviceTypeToClass(String type) {
	for (int i = 0; i < TYPES.length; i++) {
	    if (TYPES[i][0].equalsIgnoreCase(type)) {
		return TYPES[i][1];
	    }
	}
	return null;
    }

    private static String[] classToDeviceTypes(String cls) {
	ArrayList v = new ArrayList();
	for (int i = 0; i < TYPES.length; i++) {
	    if (isSuperClass(TYPES[i][1], cls)) {
		v.add(TYPES[i][0]);
	    }
	}
	return (String[]) v.toArray(new String[v.size()]);
    }

    /** True when sup is sub or one of its superclasses. */
    public static boolean isSuperClass(CIMClass sub, CIMClass sup) {
	if (sub == null || sup == null) {
	    return false;
	}
	return sup.getName().equalsIgnoreCase(sub.getSuperClass())
	    || isSuperClass(sub.getName(), sup.getName());
    }


    public static boolean isSuperClass(String sub, String sup) {
	if (sub == null || sup == null) {
	    return false;
	}
	while (sub != null) {
	    if (sub.equalsIgnoreCase(sup)) {
		return true;
	    }
	    String next = null;
	    for (int i = 0; i < SUPERS.length; i++) {
		if (SUPERS[i][0].equalsIgnoreCase(sub)) {
		    next = SUPERS[i][1];
		}
	    }
	    sub = next;
	}
	return false;
    }

    /**
     * The device an object path names: a device of the path's class whose device key, name,
     * or start block and name (slices and replicas) is one of the path's key values.
     */
    public static Device getDeviceByOP(SVM slvm, CIMObjectPath path) {
	if (slvm == null || path == null) {
	    return null;
	}
	String[] types = classToDeviceTypes(path.getObjectName());
	Vector keys = path.getKeys();
	try {
	    for (int t = 0; t < types.length; t++) {
		Vector devs = slvm.getDevices(types[t]);
		for (int i = 0; i < devs.size(); i++) {
		    Device d = (Device) devs.get(i);
		    for (int k = 0; keys != null && k < keys.size(); k++) {
			CIMProperty p = (CIMProperty) keys.get(k);
			if (p.getName().endsWith("CreationClassName")
			    || p.getValue() == null) {
			    continue;
			}
			Object v = p.getValue().getValue();
			if (v != null && matches(d, v.toString())) {
			    return d;
			}
		    }
		}
	    }
	} catch (RemoteException e) {
	    throw new RuntimeException(e.getMessage(), e);
	}
	return null;
    }

    private static boolean matches(Device d, String v) {
	Object key = d.getProperty("device key");
	Object name = d.getProperty("name");
	Object start = d.getProperty("startblock");
	return (key != null && v.equals(key.toString()))
	    || v.equals(name)
	    || (start != null && v.equals(start.toString() + name));
    }

    /** The device of the given type whose attribute attr is value. */
    public static Device getDeviceByAttr(SVM slvm, Object value, String attr,
	String type) {
	try {
	    Vector devs = slvm.getDevices(type);
	    for (int i = 0; i < devs.size(); i++) {
		Device d = (Device) devs.get(i);
		Object v = d.getProperty(attr);
		if (v != null && v.toString().equals(String.valueOf(value))) {
		    return d;
		}
	    }
	} catch (RemoteException e) {
	    throw new RuntimeException(e.getMessage(), e);
	}
	return null;
    }

    /** The volume, pool, replica or disk set of the given name, whatever its type. */
    public static Device getDeviceByName(SVM slvm, String name) {
	for (int i = 0; i < TYPES.length; i++) {
	    if (TYPES[i][0].equals("Disk") || TYPES[i][0].equals("Host")) {
		continue;
	    }
	    Device d = getDeviceByAttr(slvm, name, "name", TYPES[i][0]);
	    if (d != null) {
		return d;
	    }
	}
	return null;
    }

    /** The value of a property of an instance, or null. */
    public static Object getValue(CIMInstance ci, String name) {
	CIMProperty p = ci.getProperty(name);
	if (p == null || p.getValue() == null) {
	    return null;
	}
	return p.getValue().getValue();
    }

    /** The value of a key of an object path, or null. */
    public static Object getOPValue(CIMObjectPath op, String name) {
	Vector keys = op.getKeys();
	for (int i = 0; keys != null && i < keys.size(); i++) {
	    CIMProperty p = (CIMProperty) keys.get(i);
	    if (p.getName().equalsIgnoreCase(name)) {
		return p.getValue() == null ? null : p.getValue().getValue();
	    }
	}
	return null;
    }

    /** The disk set of a device, or null for the local set. */
    public static String getDiskSet(SVM slvm, Device d) {
	return (String) d.getProperty("set");
    }

    /** The disk set whose drives hold the given slice, or null for the local set. */
    public static String getSliceDiskSet(SVM slvm, String slice) {
	if (slice == null) {
	    return null;
	}
	try {
	    Vector sets = slvm.getDevices("Diskset");
	    for (int i = 0; i < sets.size(); i++) {
		Device set = (Device) sets.get(i);
		Vector drives = slvm.getAntecedents(set, "DriveInDiskGroup");
		for (int j = 0; j < drives.size(); j++) {
		    String disk = (String) ((Device) drives.get(j)).getProperty("name");
		    if (slice.startsWith(disk + "s")) {
			return (String) set.getProperty("name");
		    }
		}
	    }
	} catch (RemoteException e) {
	    throw new RuntimeException(e.getMessage(), e);
	}
	return null;
    }

    /** The first volume name dN not in use. */
    public static String getMDName(SVM slvm, boolean hsp) {
	String prefix = hsp ? "hsp" : "d";
	Hashtable used = new Hashtable();
	for (int i = 0; i < TYPES.length; i++) {
	    try {
		Vector devs = slvm.getDevices(TYPES[i][0]);
		for (int j = 0; j < devs.size(); j++) {
		    String n = (String) ((Device) devs.get(j)).getProperty("name");
		    used.put(n.substring(n.indexOf('/') + 1), n);
		}
	    } catch (RemoteException e) {
	    }
	}
	for (int n = hsp ? 0 : 0; ; n++) {
	    String name = hsp ? prefix + (n < 10 ? "00" : n < 100 ? "0" : "") + n
		: prefix + n;
	    if (!used.containsKey(name)) {
		return name;
	    }
	}
    }

    /** Renames a volume with metarename. */
    public static void rename(SVM slvm, Device d, String newName)
	throws CIMException {
	if (newName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"MetaDevice");
	}
	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metarename");
	String set = getDiskSet(slvm, d);
	if (set != null) {
	    cmd.add("-s");
	    cmd.add(set);
	}
	String name = (String) d.getProperty("name");
	cmd.add(name.substring(name.indexOf('/') + 1));
	cmd.add(newName);
	run(cmd, null);
	flush(slvm, set);
    }

    /** The mirror the device is a submirror of, or null. */
    public static Device getMyMirror(SVM slvm, Device d) {
	try {
	    Vector deps = slvm.getDependents(d, "BasedOn");
	    for (int i = 0; i < deps.size(); i++) {
		Device m = (Device) deps.get(i);
		if ("Mirror".equals(m.getProperty("type"))) {
		    return m;
		}
	    }
	} catch (RemoteException e) {
	    throw new RuntimeException(e.getMessage(), e);
	}
	return null;
    }

    /** The state of a submirror as the volume manager reports it. */
    public static String getSubmirrorState(SVM slvm, Device sub, Device mirror) {
	return stateText(sub);
    }

    public static boolean isATransLog(Device d) {
	return "log".equals(d.getProperty("trans component type"));
    }

    public static String getTransLogState(Device d) {
	return stateText(d);
    }

    private static String stateText(Device d) {
	Integer s = (Integer) d.getProperty("state");
	if (s == null || s.intValue() == 0) {
	    return "okay";
	}
	switch (s.intValue()) {
	case 1:
	    return "resyncing";
	case 2:
	    return "needs maintenance";
	case 3:
	    return "last erred";
	case 4:
	    return "offline";
	default:
	    return "unknown";
	}
    }

    /** The position of the named component among the antecedents of the device path names. */
    public static int getCompOrder(SVM slvm, CIMObjectPath path, String comp) {
	Device d = getDeviceByOP(slvm, path);
	if (d == null) {
	    return -1;
	}
	try {
	    Vector comps = slvm.getAntecedents(d, "BasedOn");
	    for (int i = 0; i < comps.size(); i++) {
		if (comp.equals(((Device) comps.get(i)).getProperty("name"))) {
		    return i;
		}
	    }
	} catch (RemoteException e) {
	}
	return -1;
    }

    /** True when the device's property differs from value. */
    public static boolean diff(Device d, String prop, Object value) {
	Object v = d.getProperty(prop);
	return v == null ? value != null : !v.equals(value);
    }

    /** Makes the device use the hot spare pool named by the one parameter (metaparam -h). */
    public static void useHSP(Vector params, Device d, SVM slvm, String host)
	throws CIMException {
	String hsp = String.valueOf(params.get(0));
	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metaparam");
	String set = getDiskSet(slvm, d);
	if (set != null) {
	    cmd.add("-s");
	    cmd.add(set);
	}
	cmd.add("-h");
	cmd.add(hsp);
	String name = (String) d.getProperty("name");
	cmd.add(name.substring(name.indexOf('/') + 1));
	run(cmd, host);
	flush(slvm, set);
    }

    /** Resynchronizes a mirror (metasync). */
    public static void resync(Vector params, Device d, SVM slvm, String host)
	throws CIMException {
	ArrayList cmd = new ArrayList();
	cmd.add("/usr/sbin/metasync");
	String set = getDiskSet(slvm, d);
	if (set != null) {
	    cmd.add("-s");
	    cmd.add(set);
	}
	String name = (String) d.getProperty("name");
	cmd.add(name.substring(name.indexOf('/') + 1));
	run(cmd, host);
	flush(slvm, set);
    }

    /**
     * The instances a WQL query selects. Callers name the query and its language in either
     * order, so the query is the argument that is a SELECT.
     */
    public static CIMInstance[] execQuery(CIMInstance[] cis, String a, String b)
	throws CIMException {
	String query = (b != null && b.trim().toLowerCase().startsWith("select")) ? b : a;
	try {
	    SelectExp q = new WQLParser(new ByteArrayInputStream(
		query.getBytes())).querySpecification();
	    QueryExp where = q.getWhereClause();
	    ArrayList out = new ArrayList();
	    for (int i = 0; cis != null && i < cis.length; i++) {
		if (where == null || where.apply(cis[i])) {
		    out.add(q.getSelectList().apply(cis[i]));
		}
	    }
	    return (CIMInstance[]) out.toArray(new CIMInstance[out.size()]);
	} catch (CIMException e) {
	    throw e;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_QUERY, query);
	}
    }

    /** Only users who may change the volumes may subscribe to their changes. */
    public static void authorizeFilter(CIMObjectPath path, ProviderCIMOMHandle handle)
	throws CIMException {
	checkRights(handle, "solaris.admin.volmgr.write", path);
    }

    /** The volume manager tells of its changes itself, so no class is polled. */
    public static boolean mustPoll(String className) {
	return false;
    }

    /**
     * Records the subscriber of a class's creations, deletions and modifications and, on the
     * first activation, listens to the volume manager's changes for it.
     */
    public static void activateFilter(String className, CIMObjectPath path,
	boolean first, ProviderCIMOMHandle handle, SVM slvm) {
	if (className == null) {
	    return;
	}
	String[] ops = {"CREATE", "DELETE", "MODIFY"};
	for (int i = 0; i < ops.length; i++) {
	    subscriptions.put(className.toUpperCase() + ops[i], handle);
	}
	if (slvm != null && listeners.get(className.toUpperCase()) == null) {
	    Solaris_VMEventListener l = new Solaris_VMEventListener(slvm,
		path == null ? null : path.getNameSpace());
	    listeners.put(className.toUpperCase(), l);
	    slvm.addSVMEventListener(l);
	}
    }

    public static void deActivateFilter(String className, CIMObjectPath path,
	ProviderCIMOMHandle handle, SVM slvm) {
	if (className == null) {
	    return;
	}
	String[] ops = {"CREATE", "DELETE", "MODIFY"};
	for (int i = 0; i < ops.length; i++) {
	    subscriptions.remove(className.toUpperCase() + ops[i]);
	}
	Solaris_VMEventListener l = (Solaris_VMEventListener)
	    listeners.remove(className.toUpperCase());
	if (l != null && slvm != null) {
	    slvm.removeSVMEventListener(l);
	}
    }

    /** The subscriber of the class and operation named, e.g. "SOLARIS_VMMIRRORCREATE". */
    public static ProviderCIMOMHandle getSubscriptionKey(String key) {
	return (ProviderCIMOMHandle) subscriptions.get(key);
    }

    public static void printAntecedents(SVM slvm, Device d, String assoc,
	String title) throws RemoteException {
	print(slvm.getAntecedents(d, assoc), title);
    }

    public static void printDependents(SVM slvm, Device d, String assoc,
	String title) throws RemoteException {
	print(slvm.getDependents(d, assoc), title);
    }

    private static void print(Vector v, String title) {
	if (v == null || v.size() == 0) {
	    return;
	}
	System.out.println("    " + title);
	for (Enumeration e = v.elements(); e.hasMoreElements(); ) {
	    System.out.println("\t" + e.nextElement());
	}
    }
}
