// Stand-in for the system's privilege library (getppriv, priv_str_to_set, priv_set_to_str) that
// the user manager's security service reaches through libsecurityservice
// (stubs/native/securityservice.c, which calls these methods): this system's privileges are the
// names listed in the file named by the property securityservice.privnames (default
// /etc/security/priv_names), one a line; lines starting with "#" or blank space are skipped.
package privileges;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.StringTokenizer;
import java.util.Vector;

public class PrivilegeNames {

    /** The basic set: what every process holds. */
    private static final String[] BASIC =
	{"file_link_any", "proc_exec", "proc_fork", "proc_info", "proc_session"};

    public static Vector all() {
	Vector v = new Vector();
	String file = System.getProperty("securityservice.privnames", "/etc/security/priv_names");
	try (BufferedReader in = new BufferedReader(new FileReader(file))) {
	    for (String line; (line = in.readLine()) != null;) {
		if (line.length() == 0 || line.startsWith("#") || Character.isWhitespace(line.charAt(0)))
		    continue;
		String name = line.trim().toLowerCase();
		if (!v.contains(name))
		    v.addElement(name);
	    }
	} catch (IOException e) {
	}
	return v;
    }

    private static Vector basic(Vector all) {
	Vector b = new Vector();
	for (int i = 0; i < BASIC.length; i++)
	    if (all.contains(BASIC[i]))
		b.addElement(BASIC[i]);
	return b;
    }

    /** The set the string stands for, in the system's order; null with bad[0] set when invalid. */
    private static LinkedHashSet toSet(String info, String sep, Vector all, String[] bad) {
	LinkedHashSet set = new LinkedHashSet();
	StringTokenizer t = new StringTokenizer(info, sep);
	while (t.hasMoreTokens()) {
	    String n = t.nextToken().trim().toLowerCase();
	    boolean remove = n.startsWith("!") || n.startsWith("-");
	    if (remove)
		n = n.substring(1);
	    Vector names;
	    if (n.equals("all") || n.equals("zone"))
		names = all;
	    else if (n.equals("none"))
		names = new Vector();
	    else if (n.equals("basic"))
		names = basic(all);
	    else if (all.contains(n)) {
		names = new Vector();
		names.addElement(n);
	    } else {
		bad[0] = n;
		return null;
	    }
	    if (remove)
		set.removeAll(names);
	    else if (n.equals("none"))
		set.clear();
	    else
		set.addAll(names);
	}
	LinkedHashSet ordered = new LinkedHashSet();
	for (int i = 0; i < all.size(); i++)
	    if (set.contains(all.elementAt(i)))
		ordered.add(all.elementAt(i));
	return ordered;
    }

    public static String validate(String info, String sep) {
	String[] bad = new String[1];
	return (toSet(info, sep, all(), bad) == null) ? bad[0] : null;
    }

    public static String format(String info, String sep, int align) {
	Vector all = all();
	String[] bad = new String[1];
	LinkedHashSet set = toSet(info, sep, all, bad);
	if (set == null)
	    return null;
	if (set.isEmpty())
	    return "none";
	if (set.size() == all.size())
	    return "all";
	StringBuffer b = new StringBuffer();
	Vector basic = basic(all);
	if (align == 1 && !basic.isEmpty() && set.containsAll(basic)) {
	    set.removeAll(basic);
	    b.append("basic");
	}
	for (Object n : set) {
	    if (b.length() > 0)
		b.append(sep);
	    b.append(n);
	}
	return b.toString();
    }
}
