/*
 * Drives the object manager from the command line. main opens one client on the loopback
 * root/cimv2 namespace, then hands each later argument to job. job splits the argument on colons,
 * switches on the first word and returns a text that is printed beside the argument. Every job
 * shares the static client cc, which login replaces, so later jobs run as the new user. A
 * CIMException from a job prints its ID and parameters and the loop goes on; any other exception
 * ends main before cc.close. first, key and show find an instance path, read a key from a path and
 * format instances.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A user's session with the object manager (run inside the private root system-root.sh sets
 * up): the older API's client, logged in as args[0] with password args[1], doing each job and
 * printing one "job: result" line. Jobs: enum:Class[:Prop,...] (the instances, with the
 * properties named), get:Class[:Prop,...] (the first instance's name got again),
 * getkey:Class:Key=value (the instance of that key got), prop:Class:Prop (that property of
 * the first instance, got alone), query:Prop,...:WQL (the instances the query selects),
 * assoc:Class:Association (what the first instance is linked to), kill:name:owner (deletes
 * the first process of that name and owner), ext:name:owner:PROPERTY (that process's
 * getExtendedProperty), call:Class:Method[:arg...] (invokes it on the first
 * instance with those string arguments, - for an empty one), names:Class (the
 * instances' names; an association's name holds the paths it links), login:user:password,
 * addprinter:name:description, delprinter:name, setclock:datetime (sets the operating
 * system's LocalDateTime), set:Class:Prop=value (sets a string property of the first instance),
 * create:Class:Prop=value,... (creates an instance with those string properties),
 * file:path (the lines of a file),
 * grant:rootpassword:user (gives the user write access to root/cimv2, as root).
 */
public class SystemTries {
    /**
     * The session every job uses. login closes it and stores a new one here, so the order of the
     * arguments decides which user each later job runs as.
     */
    static CIMClient cc;

    public static void main(String[] args) throws Exception {
        cc = new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), args[0], args[1]);
        // Jobs start after the user and password pair and run in the order given.
        for (int i = 2; i < args.length; i++) {
            try {
                System.out.println(args[i] + ": " + job(args[i]));
            } catch (CIMException e) {
                // A refused or failed job prints its CIMException ID and parameters in place of a
                // result, and the next job still runs.
                System.out.println(args[i] + ": " + e.getID() + " "
                    + java.util.Arrays.toString(e.getParams()));
            }
        }
        cc.close();
        // System.exit stops the JVM at once, whatever threads the client left running.
        System.exit(0);
    }

    static String job(String name) throws Exception {
        // Fields are colon-separated. addprinter splits again with a limit of 3 so its description
        // keeps any colons: addprinter:lp1:Floor 2: east gives a[2] = "Floor 2: east".
        String[] a = name.split(":");
        if (a[0].equals("addprinter")) {
            a = name.split(":", 3);
        }
        switch (a[0]) {
        // The old session is closed before the new one opens, so if the login throws, cc is left
        // holding the closed client.
        case "login":
            cc.close();
            cc = new CIMClient(new CIMNameSpace("127.0.0.1", "root/cimv2"), a[1], a[2]);
            return a[1];
        case "enum":
            // With no property list, show prints only the count of instances.
            return show(cc.enumInstances(new CIMObjectPath(a[1]), true, false),
                a.length > 2 ? a[2].split(",") : new String[0]);
        // A second client on root/security logs in as root with the given password and leaves cc
        // untouched. The ACL instance's three properties also serve as the keys of its path.
        case "grant": {
            CIMClient sec = new CIMClient(new CIMNameSpace("127.0.0.1", "root/security"),
                "root", a[1]);
            CIMInstance acl = new CIMInstance();
            acl.setClassName("Solaris_UserAcl");
            Vector p = new Vector();
            p.addElement(new CIMProperty("username", new CIMValue(a[2])));
            p.addElement(new CIMProperty("nspace", new CIMValue("root/cimv2")));
            p.addElement(new CIMProperty("capability", new CIMValue("rw")));
            acl.setProperties(p);
            sec.createInstance(new CIMObjectPath("Solaris_UserAcl", p), acl);
            sec.close();
            return a[2] + " rw";
        }
        case "setclock": {
            // Works on the first Solaris_OperatingSystem instance. a[1] goes to CIMDateTime as
            // typed.
            CIMObjectPath op = first("Solaris_OperatingSystem");
            CIMInstance ci = cc.getInstance(op, false);
            ci.setProperty("LocalDateTime", new CIMValue(new com.sun.wbem.cim.CIMDateTime(a[1])));
            cc.setInstance(op, ci);
            return "set";
        }
        case "set": {
            CIMObjectPath op = first(a[1]);
            CIMInstance ci = cc.getInstance(op, false);
            // Splits at the first = only, so a value may hold = signs: Caption=a=b sets Caption to
            // "a=b". A pair without = leaves pv one element long, and reading pv[1] throws.
            String[] pv = a[2].split("=", 2);
            ci.setProperty(pv[0], new CIMValue(pv[1]));
            cc.setInstance(op, ci);
            return "set";
        }
        case "create": {
            CIMInstance ci = new CIMInstance();
            ci.setClassName(a[1]);
            Vector p = new Vector();
            // Each comma-separated pair becomes a string property, and the same vector gives the
            // new path its keys, so every property given is also sent as a key.
            for (String kv : a[2].split(",")) {
                String[] pv = kv.split("=", 2);
                p.addElement(new CIMProperty(pv[0], new CIMValue(pv[1])));
            }
            ci.setProperties(p);
            cc.createInstance(new CIMObjectPath(a[1], p), ci);
            return "created";
        }
        case "file":
            // The lines are joined with " | " so that the whole file fits the one printed result
            // line.
            return String.join(" | ", java.nio.file.Files.readAllLines(java.nio.file.Path.of(a[1])));
        case "names": {
            StringBuilder b = new StringBuilder();
            // The two-argument enumInstances is read here, as in delprinter, as a listing of
            // object paths, so each name printed is a path's text.
            for (Enumeration e = cc.enumInstances(new CIMObjectPath(a[1]), true);
                 e.hasMoreElements();) {
                b.append(b.length() > 0 ? " | " : "").append(e.nextElement());
            }
            return b.toString();
        }
        case "get": {
            CIMObjectPath op = first(a[1]);
            Vector v = new Vector();
            v.addElement(cc.getInstance(op, false));
            // The fetched instance goes into a one-element Vector so that show formats it like a
            // listing: the path, then " -> 1", then any named properties.
            return op + " -> " + show(v.elements(), a.length > 2 ? a[2].split(",") : new String[0]);
        }
        case "prop":
            // Asks the server for the one property instead of the whole instance; String.valueOf
            // prints a null value as "null".
            return String.valueOf(cc.getProperty(first(a[1]), a[2]).getValue());
        case "query":
            // Splits again with a limit of 3 so the WQL keeps its colons: in query:Name:select *
            // from X where Caption = 'a:b', a[2] is the whole statement.
            a = name.split(":", 3);
            return show(cc.execQuery(new CIMObjectPath(), a[2], 0), a[1].split(","));
        case "getkey": {
            // The path carries only the one key given, split at its first =.
            String[] kv = a[2].split("=", 2);
            Vector p = new Vector();
            p.addElement(new CIMProperty(kv[0], new CIMValue(kv[1])));
            return String.valueOf(cc.getInstance(new CIMObjectPath(a[1], p), false));
        }
        case "assoc": {
            StringBuilder b = new StringBuilder();
            // Only the association class a[2] narrows the walk; the other arguments are null or
            // false. The walk starts from the first instance of a[1].
            for (Enumeration e = cc.associators(first(a[1]), a[2], null, null, null, false,
                 false, null); e.hasMoreElements();) {
                CIMInstance ci = (CIMInstance) e.nextElement();
                // Each linked instance prints as its class name and its Name value, joined with "
                // | ".
                b.append(b.length() > 0 ? " | " : "").append(ci.getClassName()).append(' ')
                    .append(ci.getProperty("Name").getValue().getValue());
            }
            return b.toString();
        }
        case "kill":
            // Whole instances are listed to match on Name and ProcessOwner. The path listing is
            // then searched for the same Handle key, because deleteInstance takes a path. Only the
            // first match is deleted.
            for (Enumeration e = cc.enumInstances(new CIMObjectPath("Solaris_Process"), true,
                 false); e.hasMoreElements();) {
                CIMInstance ci = (CIMInstance) e.nextElement();
                if (a[1].equals(ci.getProperty("Name").getValue().getValue())
                    && a[2].equals(ci.getProperty("ProcessOwner").getValue().getValue())) {
                    String pid = (String) ci.getProperty("Handle").getValue().getValue();
                    for (Enumeration n = cc.enumInstances(new CIMObjectPath("Solaris_Process"),
                         true); n.hasMoreElements();) {
                        CIMObjectPath op = (CIMObjectPath) n.nextElement();
                        // key compares the key names without case and returns the value as text,
                        // so the Handle strings are compared as text.
                        if (pid.equals(key(op, "Handle"))) {
                            cc.deleteInstance(op);
                            return "deleted " + pid;
                        }
                    }
                }
            }
            return "no process " + a[1];
        case "ext":
            for (Enumeration e = cc.enumInstances(new CIMObjectPath("Solaris_Process"), true,
                 false); e.hasMoreElements();) {
                CIMInstance ci = (CIMInstance) e.nextElement();
                if (a[1].equals(ci.getProperty("Name").getValue().getValue())
                    && a[2].equals(ci.getProperty("ProcessOwner").getValue().getValue())) {
                    // The inputs are the property name, then the matched process's Handle. The
                    // method is invoked on the first Solaris_Process path, so the matched process
                    // reaches it only through the Handle argument.
                    Vector in = new Vector(), out = new Vector();
                    in.addElement(new CIMValue(a[3]));
                    in.addElement(ci.getProperty("Handle").getValue());
                    return cc.invokeMethod(first("Solaris_Process"), "getExtendedProperty", in,
                        out).getValue() + " " + out;
                }
            }
            return "no process " + a[1];
        case "call": {
            Vector out = new Vector();
            Vector in = new Vector();
            for (int i = 3; i < a.length; i++) {
                // A lone - stands for an empty string because split drops trailing empty fields:
                // call:C:M:x:- passes "x" and "".
                in.addElement(new CIMValue(a[i].equals("-") ? "" : a[i]));
            }
            CIMValue r = cc.invokeMethod(first(a[1]), a[2], in, out);
            // A null return prints as "null", followed by the output vector.
            return (r == null ? null : r.getValue()) + " " + out;
        }
        case "addprinter": {
            CIMInstance ci = new CIMInstance();
            ci.setClassName("Solaris_Printer");
            Vector p = new Vector();
            p.addElement(new CIMProperty("DeviceID", new CIMValue(a[1])));
            p.addElement(new CIMProperty("Description", new CIMValue(a[2])));
            // The new printer is never made the default.
            p.addElement(new CIMProperty("DefaultPrinter", new CIMValue(Boolean.FALSE)));
            ci.setProperties(p);
            cc.createInstance(new CIMObjectPath("Solaris_Printer", p), ci);
            return "created";
        }
        case "delprinter":
            // Searches the paths for the DeviceID, because deleteInstance takes a path; only the
            // first match is deleted.
            for (Enumeration e = cc.enumInstances(new CIMObjectPath("Solaris_Printer"), true);
                 e.hasMoreElements();) {
                CIMObjectPath op = (CIMObjectPath) e.nextElement();
                if (a[1].equals(key(op, "DeviceID"))) {
                    cc.deleteInstance(op);
                    return "deleted";
                }
            }
            return "no printer " + a[1];
        default:
            throw new IllegalArgumentException(name);
        }
    }

    static CIMObjectPath first(String cls) throws Exception {
        // Returns the path of whichever instance is listed first, or null when the class has none;
        // the jobs pass that null on to the client as it is.
        Enumeration e = cc.enumInstances(new CIMObjectPath(cls), true);
        return e.hasMoreElements() ? (CIMObjectPath) e.nextElement() : null;
    }

    static String key(CIMObjectPath op, String name) {
        // Scans the path's keys in order and returns the first whose name matches without case, or
        // null when none does.
        for (Object o : op.getKeys()) {
            CIMProperty p = (CIMProperty) o;
            if (p.getName().equalsIgnoreCase(name)) {
                return String.valueOf(p.getValue().getValue());
            }
        }
        return null;
    }

    /** The number of instances, then each one's named properties. */
    static String show(Enumeration e, String[] props) {
        // Every instance is counted, but it is formatted only when properties were asked for: two
        // instances and [Name] give "2 {Name=a} {Name=b}".
        StringBuilder b = new StringBuilder();
        int n = 0;
        while (e.hasMoreElements()) {
            CIMInstance ci = (CIMInstance) e.nextElement();
            n++;
            if (props.length == 0) {
                continue;
            }
            b.append(" {");
            for (String p : props) {
                CIMProperty cp = ci.getProperty(p);
                // A property the instance lacks, or one without a value, prints as null.
                CIMValue v = cp == null ? null : cp.getValue();
                b.append(p).append('=').append(v == null ? null : v.getValue()).append(' ');
            }
            // Removes the space after the last property before the closing brace.
            b.setLength(b.length() - 1);
            b.append('}');
        }
        return n + b.toString();
    }
}
