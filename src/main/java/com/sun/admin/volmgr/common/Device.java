package com.sun.admin.volmgr.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One object the volume manager knows: a volume (Concat, Stripe, Mirror, Raid, Trans,
 * SoftPartition), a hot spare pool (Hsp) or hot spare, a state database replica (Metadb), a
 * Slice, Disk, Diskset or Host. Its attributes are named properties ("type", "name",
 * "device key", "size", "state", ...); a property the device does not have is null.
 */
public class Device implements Serializable {

    private Hashtable props = new Hashtable();

    public Device(String type, String name) {
	setProperty("type", type);
	setProperty("name", name);
    }

    public Object getProperty(String key) {
	return props.get(key);
    }

    /** A null value removes the property. */
    public void setProperty(String key, Object value) {
	if (value == null) {
	    props.remove(key);
	} else {
	    props.put(key, value);
	}
    }

    public Enumeration getPropertyNames() {
	return props.keys();
    }

    /** Devices are the same when they have the same type and device key. */
    public boolean equals(Object o) {
	if (!(o instanceof Device)) {
	    return false;
	}
	Device d = (Device) o;
	return String.valueOf(getProperty("type")).equals(
		String.valueOf(d.getProperty("type")))
	    && String.valueOf(getProperty("device key")).equals(
		String.valueOf(d.getProperty("device key")));
    }

    public int hashCode() {
	return String.valueOf(getProperty("device key")).hashCode();
    }

    public String toString() {
	return getProperty("type") + " " + getProperty("name") + " " + props;
    }
}
