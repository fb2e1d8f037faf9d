/*
 * Reads the volume manager's state file into Device objects, indexed by "type name". Devices that
 * are only mentioned in lists are added as well: slices, disks, hosts and hot spares. Every public
 * query first calls load(false), which rereads the file only if its modification time or length
 * has changed. Associations are not stored; they are computed from the list properties on each
 * call. After each reload except the first, the old and new device sets are compared and listeners
 * receive CREATE, CHANGE and DELETE events. All public methods synchronize on the single instance.
 */
package com.sun.admin.volmgr.server;

import com.sun.admin.volmgr.common.Device;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The volume manager's device model: the volumes, hot spare pools, state database replicas,
 * disk sets and the slices, disks and hosts they use, with the associations between them.
 * It is read from the volume manager's state file, STATE_FILE, which the meta* commands keep;
 * each line is "Type name key=value ...". Lists (comps, spares, hosts, drives) are comma
 * separated. SVM reloads the file when it changes and tells its listeners what changed.
 */
public class SVM {

    public static final String STATE_FILE = "/etc/lvm/md.state";

    /**
     * Created lazily by instance(); every caller shares this one model.
     */
    private static SVM svm = null;

    /**
     * -1 until the first load, so the first query always reads the file, and load can tell the
     * first read apart and send it no events.
     */
    private long loadedStamp = -1;
    private Vector devices = new Vector();
    /**
     * Maps "type name" to the device, for example "Mirror blue/d10". Names inside a disk set carry
     * the "set/" prefix.
     */
    private Hashtable byName = new Hashtable();
    private Vector listeners = new Vector();

    public static synchronized SVM instance() throws RemoteException {
	if (svm == null) {
	    svm = new SVM();
	}
	return svm;
    }

    /**
     * Duplicates are found with equals and ignored, so a listener registered twice is called once
     * per event.
     */
    public synchronized void addSVMEventListener(SVMEventListener l) {
	if (!listeners.contains(l)) {
	    listeners.add(l);
	}
    }

    public synchronized void removeSVMEventListener(SVMEventListener l) {
	listeners.remove(l);
    }

    /** All devices of the given type ("Concat", "Mirror", "Slice", "Diskset", ...). */
    public synchronized Vector getDevices(String type) throws RemoteException {
	// Matches the "type" property exactly and returns a new Vector each time; the Device objects
	// are the model's own.
	load(false);
	Vector v = new Vector();
	for (int i = 0; i < devices.size(); i++) {
	    Device d = (Device) devices.get(i);
	    if (type.equals(d.getProperty("type"))) {
		v.add(d);
	    }
	}
	return v;
    }

    /** The devices the given device rests on, through the named association. */
    public synchronized Vector getAntecedents(Device d, String assoc)
	throws RemoteException {
	load(false);
	// The caller's Device may come from an earlier load; it is looked up again by type and name. A
	// device that is gone gives an empty result.
	Device cur = current(d);
	Vector v = new Vector();
	if (cur == null) {
	    return v;
	}
	String type = (String) cur.getProperty("type");
	// BasedOn, TransLogOn and ExtentRedundancyComponent read the comps, log and spares lists. The
	// disk-group associations apply only to a Diskset. ResidesOn applies only to a Slice. Any
	// other pairing gives an empty Vector.
	if (assoc.equals("BasedOn")) {
	    addNamed(v, cur, "comps", "Slice");
	} else if (assoc.equals("TransLogOn")) {
	    addNamed(v, cur, "log", "Slice");
	} else if (assoc.equals("ExtentRedundancyComponent")) {
	    addNamed(v, cur, "spares", "Slice");
	} else if (assoc.equals("ExtentInDiskGroup") && type.equals("Diskset")) {
	    for (int i = 0; i < devices.size(); i++) {
		Device x = (Device) devices.get(i);
		if (cur.getProperty("name").equals(x.getProperty("set"))) {
		    v.add(x);
		}
	    }
	} else if (assoc.equals("DriveInDiskGroup") && type.equals("Diskset")) {
	    addNamed(v, cur, "drives", "Disk");
	} else if (assoc.equals("HostInDiskGroup") && type.equals("Diskset")) {
	    addNamed(v, cur, "hosts", "Host");
	} else if (assoc.equals("ResidesOn") && type.equals("Slice")) {
	    Device disk = find("Disk", diskOf((String) cur.getProperty("name")));
	    if (disk != null) {
		v.add(disk);
	    }
	}
	return v;
    }

    /** The devices that rest on the given device, through the named association. */
    public synchronized Vector getDependents(Device d, String assoc)
	throws RemoteException {
	load(false);
	Device cur = current(d);
	Vector v = new Vector();
	if (cur == null) {
	    return v;
	}
	for (int i = 0; i < devices.size(); i++) {
	    Device x = (Device) devices.get(i);
	    // Computed by inverting getAntecedents over all devices, with contains matching on type
	    // and device key. Example: a slice's BasedOn dependents are the volumes whose comps list
	    // names that slice.
	    if (x != cur && getAntecedents(x, assoc).contains(cur)) {
		v.add(x);
	    }
	}
	return v;
    }

    /** The device as the volume manager now has it, or null when it is gone. */
    public synchronized Device updateState(Device d) throws RemoteException {
	load(false);
	return current(d);
    }

    /** Rereads the state now, telling the listeners what changed. */
    public synchronized void reload() throws RemoteException {
	load(true);
    }

    private Device current(Device d) {
	return find((String) d.getProperty("type"), (String) d.getProperty("name"));
    }

    private Device find(String type, String name) {
	return (Device) byName.get(type + " " + name);
    }

    private void addNamed(Vector v, Device d, String prop, String dfltType) {
	String list = (String) d.getProperty(prop);
	if (list == null || list.length() == 0) {
	    return;
	}
	// Example: comps "d10,c1t0d0s0" inside set "blue" resolves "blue/d10" to whatever volume has
	// that name, and "c1t0d0s0" to its Slice. Names that resolve to nothing are skipped.
	String[] names = list.split(",");
	for (int i = 0; i < names.length; i++) {
	    Device x = byAnyType(qualify(d, names[i]), dfltType);
	    if (x != null) {
		v.add(x);
	    }
	}
    }

    /** A metadevice named inside a disk set is "set/dN". */
    private String qualify(Device d, String name) {
	String set = (String) d.getProperty("set");
	// Only names of the form dN or hspN are prefixed; slice names stay unqualified, matching how
	// load names slices.
	if (set != null && name.matches("d[0-9]+|hsp[0-9]+")) {
	    return set + "/" + name;
	}
	return name;
    }

    /**
     * Disks, hot spares and replicas are skipped, so a spare's name resolves to its Slice rather
     * than the HotSpare that shares the name. If no other device matches, the lookup falls back to
     * dfltType.
     */
    private Device byAnyType(String name, String dfltType) {
	for (int i = 0; i < devices.size(); i++) {
	    Device x = (Device) devices.get(i);
	    if (name.equals(x.getProperty("name"))
		&& !"Disk".equals(x.getProperty("type"))
		&& !"HotSpare".equals(x.getProperty("type"))
		&& !"Metadb".equals(x.getProperty("type"))) {
		return x;
	    }
	}
	return find(dfltType, name);
    }

    /** "c1t0d0s2" lies on disk "c1t0d0". */
    static String diskOf(String slice) {
	// Example: "c1t0d0s2" cuts at the 's' at index 6, giving "c1t0d0". "c0d0p1" cuts at the 'p',
	// giving "c0d0". Without a numeric suffix after the last s or p, the name is returned
	// unchanged.
	int s = slice.lastIndexOf('s');
	int p = slice.lastIndexOf('p');
	int cut = Math.max(s, p);
	if (cut > 0 && slice.substring(cut + 1).matches("[0-9]+")) {
	    return slice.substring(0, cut);
	}
	return slice;
    }

    private void load(boolean force) throws RemoteException {
	File f = new File(STATE_FILE);
	// Combines modification time and length, so an edit within the same timestamp that changes the
	// size still triggers a reload. A missing file gives 0 and loads as no devices.
	long stamp = f.exists() ? f.lastModified() * 31 + f.length() : 0;
	if (!force && stamp == loadedStamp) {
	    return;
	}
	// The new list and index are built aside; readers see the old model until the swap below.
	Vector old = devices;
	Vector nd = new Vector();
	Hashtable nb = new Hashtable();
	if (f.exists()) {
	    try {
		BufferedReader in = new BufferedReader(new FileReader(f));
		String line;
		while ((line = in.readLine()) != null) {
		    line = line.trim();
		    if (line.length() == 0 || line.startsWith("#")) {
			continue;
		    }
		    // Example: "Mirror d10 set=blue comps=d11,d12 state=0" becomes a Mirror named
		    // "blue/d10" with comps and state properties. Tokens without '=', or starting with
		    // '=', are ignored.
		    String[] w = line.split("\\s+");
		    if (w.length < 2) {
			continue;
		    }
		    Device d = new Device(w[0], w[1]);
		    for (int i = 2; i < w.length; i++) {
			int eq = w[i].indexOf('=');
			if (eq > 0) {
			    setValue(d, w[i].substring(0, eq), w[i].substring(eq + 1));
			}
		    }
		    String set = (String) d.getProperty("set");
		    // Disk sets, slices and replicas keep their bare names; all other records in a set get
		    // the "set/" prefix that qualify produces for lookups.
		    if (set != null && !w[0].equals("Diskset")
			&& !w[0].equals("Slice") && !w[0].equals("Metadb")) {
			d.setProperty("name", set + "/" + w[1]);
		    }
		    add(nd, nb, d);
		}
		in.close();
	    } catch (IOException e) {
		throw new RemoteException(e.getMessage());
	    }
	}
	// slices, disks, hosts and hot spares named by the records
	for (int i = 0; i < nd.size(); i++) {
	    // Devices appended by implied during this loop are visited too, but they carry no list
	    // properties, so they add nothing more.
	    Device d = (Device) nd.get(i);
	    String type = (String) d.getProperty("type");
	    if (type.equals("Metadb")) {
		implied(nd, nb, "Slice", (String) d.getProperty("name"));
	    }
	    String[] props = {"comps", "spares", "log", "drives", "hosts"};
	    for (int p = 0; p < props.length; p++) {
		String list = (String) d.getProperty(props[p]);
		if (list == null || list.length() == 0) {
		    continue;
		}
		String[] names = list.split(",");
		for (int j = 0; j < names.length; j++) {
		    if (props[p].equals("drives")) {
			implied(nd, nb, "Disk", names[j]);
		    } else if (props[p].equals("hosts")) {
			implied(nd, nb, "Host", names[j]);
		    } else if (!names[j].matches("d[0-9]+")) {
			implied(nd, nb, "Slice", names[j]);
			if (props[p].equals("spares")) {
			    Device hs = implied(nd, nb, "HotSpare", names[j]);
			    hs.setProperty("hsp", d.getProperty("name"));
			}
		    }
		}
	    }
	}
	// Runs after every slice exists, including those just implied, so each gets its Disk.
	for (int i = 0; i < nd.size(); i++) {
	    Device d = (Device) nd.get(i);
	    if ("Slice".equals(d.getProperty("type"))) {
		implied(nd, nb, "Disk", diskOf((String) d.getProperty("name")));
	    }
	}
	// Must be read before loadedStamp is overwritten below.
	boolean first = loadedStamp == -1;
	// Swapped in before the trans pass, because addNamed resolves names through the devices and
	// byName fields, not the local copies.
	devices = nd;
	byName = nb;
	loadedStamp = stamp;
	// the parts of a trans device know what they are
	for (int i = 0; i < nd.size(); i++) {
	    // Marks the devices named in a trans device's comps as "master" and those in its log as
	    // "log"; the mark is set on the shared Device objects.
	    Device d = (Device) nd.get(i);
	    if ("Trans".equals(d.getProperty("type"))) {
		Vector m = new Vector();
		addNamed(m, d, "comps", "Slice");
		for (int j = 0; j < m.size(); j++) {
		    ((Device) m.get(j)).setProperty("trans component type", "master");
		}
		m.clear();
		addNamed(m, d, "log", "Slice");
		for (int j = 0; j < m.size(); j++) {
		    ((Device) m.get(j)).setProperty("trans component type", "log");
		}
	    }
	}
	mountPoints(nd);
	// The first load only builds the model; later loads report the differences to listeners.
	if (!first) {
	    fireChanges(old, nd);
	}
    }

    /**
     * Returns the existing device when one of that type and name is already known, so a slice
     * named by several records is created only once.
     */
    private Device implied(Vector nd, Hashtable nb, String type, String name) {
	Device d = (Device) nb.get(type + " " + name);
	if (d == null) {
	    d = new Device(type, name);
	    // Derived from the name hash and masked to a non-negative value, because implied devices
	    // have no key in the file.
	    d.setProperty("device key", Long.valueOf(name.hashCode() & 0x7fffffffL));
	    if (type.equals("Slice")) {
		d.setProperty("startblock", Long.valueOf(0));
		d.setProperty("state", Integer.valueOf(0));
	    }
	    add(nd, nb, d);
	}
	return d;
    }

    private void add(Vector nd, Hashtable nb, Device d) {
	nd.add(d);
	nb.put(d.getProperty("type") + " " + d.getProperty("name"), d);
    }

    private static final String[] INTS = {"state", "passnumber", "readoption",
	"writeoption", "flags", "percent done", "count"};

    /**
     * Converts known keys to typed values: key to Long "device key", time (milliseconds) to Date,
     * owner to Boolean, size-like keys to Long. A value that is not a number makes valueOf throw
     * NumberFormatException.
     */
    private void setValue(Device d, String k, String v) {
	if (k.equals("key")) {
	    d.setProperty("device key", Long.valueOf(v));
	} else if (k.equals("time")) {
	    d.setProperty("time", new Date(Long.parseLong(v)));
	} else if (k.equals("owner")) {
	    d.setProperty("owner", Boolean.valueOf(v));
	} else if (k.equals("size") || k.equals("interlace")
	    || k.equals("startblock") || k.equals("blocks")) {
	    d.setProperty(k, Long.valueOf(v));
	} else {
	    for (int i = 0; i < INTS.length; i++) {
		// The file writes multi-word keys with underscores, so "percent_done=40" is stored as
		// Integer 40 under "percent done". Unknown keys stay Strings.
		if (INTS[i].replace(' ', '_').equals(k)) {
		    d.setProperty(INTS[i], Integer.valueOf(v));
		    return;
		}
	    }
	    d.setProperty(k, v);
	}
    }

    /** A volume mounted from /dev/md/[set/]dsk/name has that mount point. */
    private void mountPoints(Vector nd) {
	try {
	    BufferedReader in = new BufferedReader(new FileReader("/proc/self/mounts"));
	    String line;
	    while ((line = in.readLine()) != null) {
		String[] w = line.split(" ");
		if (w.length < 2 || !w[0].startsWith("/dev/md/")) {
		    continue;
		}
		// Example: "/dev/md/dsk/d10" gives "d10", and "/dev/md/blue/dsk/d10" gives "blue/d10",
		// matching the names load assigns.
		String name = w[0].substring(8).replace("dsk/", "").replace("rdsk/", "");
		for (int i = 0; i < nd.size(); i++) {
		    Device d = (Device) nd.get(i);
		    // Any device whose name matches gets the mount point. If the mounts file cannot be
		    // read, no mount points are set.
		    if (name.equals(d.getProperty("name"))) {
			d.setProperty("mountpoint", w[1]);
		    }
		}
	    }
	    in.close();
	} catch (IOException e) {
	}
    }

    /**
     * Devices are matched by "type name". Only a change in the "state" property counts as CHANGE;
     * other property changes send no event.
     */
    private void fireChanges(Vector old, Vector now) {
	if (listeners.size() == 0) {
	    return;
	}
	Hashtable was = new Hashtable();
	for (int i = 0; i < old.size(); i++) {
	    Device d = (Device) old.get(i);
	    was.put(d.getProperty("type") + " " + d.getProperty("name"), d);
	}
	for (int i = 0; i < now.size(); i++) {
	    Device d = (Device) now.get(i);
	    // Matched entries are removed from the map, so whatever is left after this loop existed
	    // only before and is reported as DELETE.
	    Device o = (Device) was.remove(d.getProperty("type") + " " + d.getProperty("name"));
	    if (o == null) {
		fire(SVMEvent.CREATE, d);
	    } else if (!String.valueOf(o.getProperty("state")).equals(
		String.valueOf(d.getProperty("state")))) {
		fire(SVMEvent.CHANGE, d);
	    }
	}
	for (Enumeration e = was.elements(); e.hasMoreElements(); ) {
	    fire(SVMEvent.DELETE, (Device) e.nextElement());
	}
    }

    private void fire(int type, Device d) {
	SVMEvent ev = new SVMEvent(this, type, (String) d.getProperty("name"),
	    (String) d.getProperty("type"), (String) d.getProperty("set"));
	// Iterating over a copy lets a listener add or remove listeners during dispatch without
	// disturbing this loop.
	Vector l = (Vector) listeners.clone();
	for (int i = 0; i < l.size(); i++) {
	    ((SVMEventListener) l.get(i)).handleSVMEvent(ev);
	}
    }
}
