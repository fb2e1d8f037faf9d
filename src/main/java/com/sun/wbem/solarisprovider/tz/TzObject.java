package com.sun.wbem.solarisprovider.tz;

/**
 * One row of the timezone table: a key (a host or domain name) and its time zone.
 */
public class TzObject {

    private String key;
    private String value;

    public TzObject(String key, String value) {
	this.key = key;
	this.value = value;
    }

    public String getKey() {
	return key;
    }

    public String getValue() {
	return value;
    }

    public boolean equals(Object obj) {
	if (!(obj instanceof TzObject))
	    return false;
	TzObject other = (TzObject) obj;
	return same(key, other.key) && same(value, other.value);
    }

    public int hashCode() {
	return key == null ? 0 : key.hashCode();
    }

    private static boolean same(String a, String b) {
	return a == null ? b == null : a.equals(b);
    }
}
