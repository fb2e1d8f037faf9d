package com.sun.wbem.solarisprovider.usermgr.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The key=value;key=value attributes of a user_attr, prof_attr or exec_attr entry. Each key
 * holds an AttrObj with its values; the string form is the one KeyValue reads and writes.
 */
public class ExtAttrObj {

    public Hashtable attrSet = new Hashtable();

    /** Copies this object's attributes into target (each AttrObj cloned). */
    protected void clone(ExtAttrObj target) {
        target.attrSet = new Hashtable();
        Enumeration e = attrSet.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            AttrObj obj = new AttrObj(key);
            obj.set(((AttrObj)attrSet.get(key)).getVector());
            target.attrSet.put(key, obj);
        }
    }

    public void debugPrint() {
        Enumeration e = attrSet.elements();
        while (e.hasMoreElements()) {
            ((AttrObj)e.nextElement()).debugPrint();
        }
    }

    public boolean equals(ExtAttrObj obj) {
        if (attrSet.size() != obj.attrSet.size())
            return false;
        Enumeration e = attrSet.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            AttrObj other = (AttrObj)obj.attrSet.get(key);
            if (other == null || !((AttrObj)attrSet.get(key)).equals(other))
                return false;
        }
        return true;
    }

    /** A copy of the key's values, or null when the key is absent. */
    public Vector getAttribute(String key) {
        AttrObj obj = (AttrObj)attrSet.get(key);
        return obj == null ? null : obj.getVector();
    }

    /** The key's values, or null when the key is absent. */
    public String[] getAttributeArray(String key) {
        AttrObj obj = (AttrObj)attrSet.get(key);
        return obj == null ? null : obj.get();
    }

    private AttrObj attr(String key) {
        AttrObj obj = (AttrObj)attrSet.get(key);
        if (obj == null) {
            obj = new AttrObj(key);
            attrSet.put(key, obj);
        }
        return obj;
    }

    public void setAttribute(String key, String value) {
        attr(key).set(value);
    }

    public void setAttribute(String key, String[] values) {
        attr(key).set(values);
    }

    public void setAttribute(String key, Vector values) {
        attr(key).set(values);
    }

    public void addAttribute(String key, String value) {
        attr(key).add(value);
    }

    public void addAttribute(String key, String[] values) {
        attr(key).add(values);
    }

    public void addAttribute(String key, Vector values) {
        attr(key).add(values);
    }

    public void delAttribute(String key, String value) {
        AttrObj obj = (AttrObj)attrSet.get(key);
        if (obj != null)
            obj.del(value);
    }

    public void delAttribute(String key, String[] values) {
        AttrObj obj = (AttrObj)attrSet.get(key);
        if (obj != null)
            obj.del(values);
    }

    /** Removes the key and its values. */
    public void clearAttribute(String key) {
        attrSet.remove(key);
    }

    /** The attributes as a key=v1,v2;key2=v3 string; keys without values are left out. */
    public String getAttributeString() {
        return KeyValue.putAttributes(null, attrSet, false);
    }

    /** Adds the attributes of a key=v1,v2;key2=v3 string. */
    public void putAttributeString(String attrString) {
        if (attrString != null)
            KeyValue.getAttributes(attrString, attrSet);
    }
}
