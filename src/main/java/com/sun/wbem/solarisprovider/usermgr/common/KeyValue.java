/*
 * Converts between a ';'-separated list of key=value entries, where a key's values are
 * ','-separated and a backslash escapes a delimiter, and a Hashtable that maps each key to an
 * AttrObj. Both getAttributes and putAttributes parse through parseAttrListIntoKeyValues, which
 * yields one KeyValue per entry and leaves null slots for entries it folded into a later one.
 * putAttributes writes entries back with Attr2String, which adds the escapes the parser removes,
 * so a list survives a parse and rewrite.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

// a key and its values parsed from a ';' separated attribute list
public class KeyValue {

    private static final String BACKSLASH = "\\";
    /**
     * Set only by parseAttrListIntoKeyValues; it stays null for an entry with no '=' after its
     * first character, and both public methods skip such instances.
     */
    String keyName = null;
    /**
     * Trimmed to the count actually parsed; "k=" gives an empty array rather than null.
     */
    String[] values = null;

    // utility
    private static String Attr2String(String keyName, String[] s) {
        // Builds "key=v1,v2" with each '=', ',', ':' or ';' inside a value prefixed by a
        // backslash, e.g. key "k" with values {"a;b","c"} gives "k=a\;b,c". Null and empty values
        // are skipped, and a null array yields just "k=".
        String r = keyName+"=";
        if (s == null) {
            return r;
        }
        for (int i = 0; i < s.length; ++i) {
            StringTokenizer tok;
            if (s[i] == null)
                continue;
            tok = new StringTokenizer(s[i], "=,:;", true);
            if (tok.countTokens() == 0)
                continue;
            String t = "";
            while (tok.hasMoreTokens()) {
                String p = tok.nextToken();
                t += ("=,:;".indexOf(p) >= 0 ? BACKSLASH : "") + p;
            }
            r += t;
            if (i < (s.length-1))
                r += ",";
        }
        return r;
    }

    /**
     * A key already in table has its values passed to the stored AttrObj's add, while a new key
     * gets a fresh AttrObj filled by set. Because table is checked per entry, "a=1;a=2" puts key a
     * once and then adds to it.
     */
    public static void getAttributes(String attrList, Hashtable table) {
        KeyValue[] keyValuePair = parseAttrListIntoKeyValues(attrList);
        if (keyValuePair == null)
            return;
        for (int i = 0; i < keyValuePair.length; ++i) {
            String key;
            AttrObj val;
            if (keyValuePair[i] != null && keyValuePair[i].keyName != null) {
                key = keyValuePair[i].keyName;
                if (table.containsKey(key)) {
                    val = (AttrObj)table.get(key);
                    val.add(keyValuePair[i].values);    // add multi-values
                } else {
                    val = new AttrObj(key);
                    val.set(keyValuePair[i].values);    // set multi-values
                    table.put(key,val);
                }
            }
        }
    }

    /**
     * Splits on ';' and joins a piece ending in a backslash to the next piece, so "a=1;b=x\;y"
     * gives {a, null, b} with b's value "x;y". The array is sized to the raw piece count, each
     * join leaving a null slot. Values are split on ',' the same way, then "\=" and "\:" are
     * unescaped. Returns null when there is no non-empty piece, as for ";;".
     */
    private static KeyValue[] parseAttrListIntoKeyValues(String attrList) {
        StringTokenizer tok;
        KeyValue[] keyValuePair;
        String entry, entry2, prevEntry = null;
        int i;

        tok = new StringTokenizer(attrList, ";");
        if (tok.countTokens() == 0)
            return null;
        keyValuePair = new KeyValue[tok.countTokens()]; // maximum memory size
        for (i = 0; tok.hasMoreTokens(); ) {
            entry2 = tok.nextToken();
            if (prevEntry != null) {
                entry = prevEntry + entry2;
                prevEntry = null;
            } else
                entry = entry2;
            if (entry.endsWith(BACKSLASH)) {
                entry = entry.substring(0,entry.length()-1) + ";";
                if (tok.hasMoreTokens()) {
                    prevEntry = entry;
                    keyValuePair[i++] = null; // will be ignored later
                    continue;
                }
            }
            keyValuePair[i] = new KeyValue();
            // find key and value
            int pos = entry.indexOf('=');
            // A position of 0 means an empty key, as in "=v"; the slot keeps a KeyValue whose
            // keyName is null.
            if (pos <= 0) {

                System.out.println("Invalid key value entry");
            } else {
                keyValuePair[i].keyName = entry.substring(0,pos);
                try {
                    String val = entry.substring(pos+1);
                    int k = 0;
                    if (val != null && val.length() > 0) {
                        StringTokenizer tok2;
                        tok2 = new StringTokenizer(val, ","); // it does not treat "\," specially
                        keyValuePair[i].values = new String[tok2.countTokens()];
                        entry2 = null;
                        while (tok2.hasMoreTokens()) {
                            entry = tok2.nextToken();
                            if (entry2 != null) {
                                entry = entry2 + entry;
                                entry2 = null;
                            }
                            // Same escaping for ','. For example, "a\,b,c" gives {"a,b", "c"}.
                            if (entry.endsWith(BACKSLASH)) {
                                entry2 = entry.substring(0,entry.length()-1) + ",";
                                continue;
                            }
                            keyValuePair[i].values[k++] = entry.replace("\\=", "=").replace("\\:", ":");
                        }
                        if (entry2 != null)
                            keyValuePair[i].values[k++] = entry2.replace("\\=", "=").replace("\\:", ":");
                        // Joined tokens leave unused slots, e.g. "a\,b,c" has three tokens but two
                        // values, so the array is cut to k.
                        keyValuePair[i].values = java.util.Arrays.copyOf(keyValuePair[i].values, k);
                    } else {
                        // empty string value
                        keyValuePair[i].values = new String[0];
                    }
                } catch (IndexOutOfBoundsException e) {
                    System.out.println("Invalid key value entry");
                }
            }
            i++;
        }
        return keyValuePair;
    }

    /**
     * Old entries keep their order and table entries follow in Hashtable enumeration order, which
     * is not defined. With allowEmptyValue false, a key whose AttrObj.get returns null, an empty
     * array or an empty first value is dropped from the result entirely, because its old entry was
     * already skipped for being in table.
     */
    public static String putAttributes(String attrList,
                                Hashtable table,
                                boolean allowEmptyValue) {
        StringBuffer val = new StringBuffer("");
        // first keep the old entries of attrList that are not in table
        if (attrList != null) {
            KeyValue[] keyValuePair = parseAttrListIntoKeyValues(attrList);
            if (keyValuePair != null) {
                for (int i = 0; i < keyValuePair.length; ++i) {
                    if (keyValuePair[i] != null
                        && keyValuePair[i].keyName != null
                        && !table.containsKey(keyValuePair[i].keyName)) {
                        if (val.length() > 0) {
                            val.append(';');
                        }
                        val.append(Attr2String(keyValuePair[i].keyName,
                                               keyValuePair[i].values));
                    }
                }
            }
        }
        // then add new entries from table
        Enumeration e = table.keys();
        while (e.hasMoreElements()) {
            String key, values[];
            key = (String)e.nextElement();
            values = ((AttrObj)table.get(key)).get();
            if (allowEmptyValue || (values != null && values.length > 0 && values[0].length() > 0)) {
                if (val.length() > 0) {
                    val.append(';');
                }
                val.append(Attr2String(key,values));
            }
        }
        return val.toString();
    }
}
