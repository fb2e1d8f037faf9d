/*
 * Except for the configuration, which comes from its own file, each query rereads the whole state
 * file into word arrays, picks records by their first word and ID, and copies the words into the
 * caller's objects by reflection on their private fields, so a renamed field in those classes
 * fails only at run time, as a ReflectiveOperationException. Each change edits the arrays from
 * that same read and then rewrites every record, which drops the file's comments and blank lines.
 * Failures come back as false, null or a result code, with the reason appended to the caller's
 * buffer where one is passed.
 */
package wdrhw;

/*
 * Stand-in for the dynamic-reconfiguration hardware of a large server and its domain library
 * (the wdr natives of com.sun.wbem.wdr: AttachmentPoint, UserPermission; stubs/native/wdr.c
 * forwards to here). The hardware is a state file (setting wdr.state, default
 * /var/opt/SUNWWDR/wdr.state), one record a line, '#' a comment:
 *   ap <logicalID> <domain> <type> <receptacle> <occupant> <condition> <busy> <physicalID>
 *      <className> [misc info ...]
 *   right <user> <list|change|assign|power> <domain|all>
 *   slot <logicalID> <empty true|false> <assignedDomain or -1> <assignmentState> <boardType>
 *      <powerState> <testState>
 *   domain <id> <state> <keyswitchPosition> <activeEthernetBoard> <adminGroup>
 *      <reconfigGroup> <boardRelationship, comma separated>
 * States are the configuration administration ones: receptacle empty 1, disconnected 2,
 * connected 3; occupant unconfigured 4, configured 5. Commands: connect 3, disconnect 4,
 * configure 5, unconfigure 6; board functions: assign 0, unassign 1, power on 2, power off 3
 * (the misc info words "assigned" and "powered-on"); a slot is assigned to a domain (assignment
 * state 1, unassigned 0, domain -1) and unassigned (XCSlot, XCDomain). Results: 0 done, 4 no privilege,
 * 10 insufficient condition, 11 invalid, 12 error. Each change rewrites the file.
 * The platform's shared configuration (SGConfiguration.read) is the file named by wdr.config,
 * default /var/opt/SUNWWDR/cfg/serengeti-wdr-cfg.dat, lines "name:value": SCIPAddress,
 * platformRComm, platformWComm, DomainIPAddress0..3; the service processor stand-in
 * (ServiceProcessor) reads its address and communities from the same file.
 */

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class WdrHardware {

    static final String AP = "com.sun.wbem.wdr.AttachmentPoint";

    static String file() {
	return System.getProperty("wdr.state", "/var/opt/SUNWWDR/wdr.state");
    }

    /** The records of the file, each split in words (an ap's misc info kept whole as word 10). */
    static synchronized List<String[]> read() throws IOException {
	List<String[]> recs = new ArrayList<>();
	try (BufferedReader in = new BufferedReader(new FileReader(file()))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		line = line.trim();
		if (line.length() == 0 || line.startsWith("#")) {
		    continue;
		}
		String[] w = line.split("\\s+", 11);
		if (w[0].equals("ap") && w.length == 10) {
		    w = Arrays.copyOf(w, 11);
		    w[10] = "";
		}
		recs.add(w);
	    }
	}
	return recs;
    }

    static synchronized void write(List<String[]> recs) throws IOException {
	try (PrintWriter out = new PrintWriter(new FileWriter(file()))) {
	    for (String[] w : recs) {
		out.println(String.join(" ", w).trim());
	    }
	}
    }

    static String[] find(List<String[]> recs, String logicalID) {
	for (String[] w : recs) {
	    if (w[0].equals("ap") && w[1].equals(logicalID)) {
		return w;
	    }
	}
	return null;
    }

    /** Whether the state file gives the user the right in the domain. */
    public static boolean may(String user, String right, int domain) {
	try {
	    for (String[] w : read()) {
		if (w[0].equals("right") && w.length >= 4 && w[1].equals(user)
		    && w[2].equals(right)
		    && (w[3].equals("all") || w[3].equals(String.valueOf(domain)))) {
		    return true;
		}
	    }
	} catch (IOException e) {
	    // no file, no rights
	}
	return false;
    }

    public static boolean mayAll(String user, String right) {
	return may(user, right, -2);
    }

    public static boolean isValidDomainID(int domainID) {
	return domainID >= 0 && domainID < 18;
    }

    public static boolean isValidLogicalID(String logicalID) {
	return logicalID != null && logicalID.length() > 0 && logicalID.indexOf(' ') < 0;
    }

    static void fill(Object ap, String[] w, String user) throws ReflectiveOperationException {
	set(ap, "m_LogicalID", w[1]);
	set(ap, "m_DomainID", Integer.valueOf(w[2]));
	set(ap, "m_Type", w[3]);
	set(ap, "m_ReceptacleState", Integer.valueOf(w[4]));
	set(ap, "m_OccupantState", Integer.valueOf(w[5]));
	set(ap, "m_Condition", Integer.valueOf(w[6]));
	set(ap, "m_Busy", Integer.valueOf(w[7]));
	set(ap, "m_PhysicalID", w[8]);
	set(ap, "m_ClassName", w[9]);
	set(ap, "m_MiscInfo", w[10]);
	set(ap, "m_StatusTime", String.valueOf(new java.io.File(file()).lastModified() / 1000));
	if (user != null) {
	    set(ap, "m_UserName", user);
	}
    }

    static void set(Object o, String name, Object v) throws ReflectiveOperationException {
	set(AP, o, name, v);
    }

    static void set(String cls, Object o, String name, Object v) throws ReflectiveOperationException {
	Field f = Class.forName(cls).getDeclaredField(name);
	f.setAccessible(true);
	f.set(o, v);
    }

    public static boolean getResource(Object ap, String logicalID, int domainID, String user,
	StringBuffer error) {
	try {
	    String[] w = find(read(), logicalID);
	    if (w == null) {
		error.append("no attachment point ").append(logicalID);
		return false;
	    }
	    fill(ap, w, null);
	    return true;
	} catch (IOException | ReflectiveOperationException e) {
	    error.append(e);
	    return false;
	}
    }

    /** The domain's attachment points (all domains for -1) as AttachmentPoint objects. */
    public static Vector getResources(int domainID, String user, StringBuffer error) {
	try {
	    Vector v = new Vector();
	    for (String[] w : read()) {
		if (w[0].equals("ap") && (domainID == -1 || w[2].equals(String.valueOf(domainID)))) {
		    Object ap = Class.forName(AP).getConstructor().newInstance();
		    fill(ap, w, user);
		    v.add(ap);
		}
	    }
	    return v;
	} catch (IOException | ReflectiveOperationException e) {
	    error.append(e);
	    return null;
	}
    }

    public static int changeState(String logicalID, int domainID, String user, int command,
	StringBuffer error) {
	try {
	    List<String[]> recs = read();
	    String[] w = find(recs, logicalID);
	    if (w == null) {
		error.append("no attachment point ").append(logicalID);
		return 11;
	    }
	    if (!may(user, "change", Integer.parseInt(w[2]))) {
		error.append(user).append(" may not change ").append(logicalID);
		return 4;
	    }
	    if (w[4].equals("1") && command != 6) {
		error.append(logicalID).append(" is empty");
		return 10;
	    }
	    switch (command) {
	    case 3:
		w[4] = "3";
		break;
	    case 4:
		if (w[5].equals("5")) {
		    error.append(logicalID).append(" is configured");
		    return 10;
		}
		w[4] = "2";
		break;
	    case 5:
		w[4] = "3";
		w[5] = "5";
		break;
	    case 6:
		w[5] = "4";
		break;
	    default:
		error.append("command ").append(command).append(" not supported");
		return 3;
	    }
	    write(recs);
	    return 0;
	} catch (IOException e) {
	    error.append(e);
	    return 12;
	}
    }

    public static int hardwareFunc(String logicalID, int domainID, String user, int function,
	StringBuffer error) {
	String[] rights = {"assign", "assign", "power", "power"};
	String[] words = {"assigned", "assigned", "powered-on", "powered-on"};
	if (function < 0 || function > 3) {
	    error.append("function ").append(function).append(" not supported");
	    return 3;
	}
	try {
	    List<String[]> recs = read();
	    String[] w = find(recs, logicalID);
	    if (w == null) {
		error.append("no attachment point ").append(logicalID);
		return 11;
	    }
	    if (!may(user, rights[function], Integer.parseInt(w[2]))) {
		error.append(user).append(" may not ").append(rights[function]).append(' ')
		    .append(logicalID);
		return 4;
	    }
	    List<String> misc = new ArrayList<>(Arrays.asList(w[10].trim().split("\\s+")));
	    misc.remove("");
	    boolean on = misc.contains(words[function]);
	    if ((function % 2 == 0) == on) {
		error.append(logicalID).append(on ? " is already " : " is not ")
		    .append(words[function]);
		return 10;
	    }
	    if (on) {
		misc.remove(words[function]);
	    } else {
		misc.add(words[function]);
	    }
	    w[10] = String.join(" ", misc);
	    write(recs);
	    return 0;
	} catch (IOException e) {
	    error.append(e);
	    return 12;
	}
    }

    static final String SLOT = "com.sun.wbem.wdr.Slot", DOMAIN = "com.sun.wbem.wdr.XCDomain";

    static String[] record(List<String[]> recs, String kind, String id) {
	for (String[] w : recs) {
	    if (w[0].equals(kind) && w.length > 1 && w[1].equals(id)) {
		return w;
	    }
	}
	return null;
    }

    static void fillSlot(Object slot, String[] w) throws ReflectiveOperationException {
	set(SLOT, slot, "m_LogicalID", w[1]);
	set(SLOT, slot, "m_Empty", Boolean.valueOf(w[2]));
	set(SLOT, slot, "m_AssignedDomain", Integer.valueOf(w[3]));
	set(SLOT, slot, "m_AssignmentState", Integer.valueOf(w[4]));
	set(SLOT, slot, "m_BoardType", Integer.valueOf(w[5]));
	set(SLOT, slot, "m_PowerState", Integer.valueOf(w[6]));
	set(SLOT, slot, "m_TestState", Integer.valueOf(w[7]));
    }

    public static boolean getSlot(Object slot, String logicalID, StringBuffer error) {
	try {
	    String[] w = record(read(), "slot", logicalID);
	    if (w == null) {
		error.append("no slot ").append(logicalID);
		return false;
	    }
	    fillSlot(slot, w);
	    return true;
	} catch (IOException | ReflectiveOperationException e) {
	    error.append(e);
	    return false;
	}
    }

    /** All slots, as objects of the caller's class. */
    public static Vector getSlots(Object self, StringBuffer error) {
	try {
	    Vector v = new Vector();
	    for (String[] w : read()) {
		if (w[0].equals("slot")) {
		    Object slot = self.getClass().getConstructor().newInstance();
		    fillSlot(slot, w);
		    v.add(slot);
		}
	    }
	    return v;
	} catch (IOException | ReflectiveOperationException e) {
	    error.append(e);
	    return null;
	}
    }

    /** Assigns (0) the slot to the domain or unassigns (1) it. */
    public static int slotFunc(String logicalID, int domainID, int function, StringBuffer error) {
	try {
	    List<String[]> recs = read();
	    String[] w = record(recs, "slot", logicalID);
	    if (w == null) {
		error.append("no slot ").append(logicalID);
		return 11;
	    }
	    if (function == 0) {
		if (!w[3].equals("-1")) {
		    error.append(logicalID).append(" is assigned to domain ").append(w[3]);
		    return 10;
		}
		w[3] = String.valueOf(domainID);
		w[4] = "1";
	    } else if (function == 1) {
		if (!w[3].equals(String.valueOf(domainID))) {
		    error.append(logicalID).append(" is not assigned to domain ").append(domainID);
		    return 10;
		}
		w[3] = "-1";
		w[4] = "0";
	    } else {
		error.append("function ").append(function).append(" not supported");
		return 3;
	    }
	    write(recs);
	    return 0;
	} catch (IOException e) {
	    error.append(e);
	    return 12;
	}
    }

    static void fillDomain(Object d, String[] w) throws ReflectiveOperationException {
	set(DOMAIN, d, "m_Id", Integer.valueOf(w[1]));
	set(DOMAIN, d, "m_State", Integer.valueOf(w[2]));
	set(DOMAIN, d, "m_KeyswitchPosition", Integer.valueOf(w[3]));
	set(DOMAIN, d, "m_ActiveEthernetBoard", w[4]);
	set(DOMAIN, d, "m_AdminGroup", w[5]);
	set(DOMAIN, d, "m_ReconfigGroup", w[6]);
	String[] b = w.length > 7 ? w[7].split(",") : new String[0];
	int[] rel = new int[b.length];
	for (int i = 0; i < b.length; i++) {
	    rel[i] = Integer.parseInt(b[i]);
	}
	set(DOMAIN, d, "m_BoardRelationship", rel);
    }

    public static boolean getDomain(Object d, int id) {
	try {
	    String[] w = record(read(), "domain", String.valueOf(id));
	    if (w != null) {
		fillDomain(d, w);
	    }
	    return w != null;
	} catch (IOException | ReflectiveOperationException e) {
	    return false;
	}
    }

    public static Vector getDomains(Object self) {
	Vector v = new Vector();
	try {
	    for (String[] w : read()) {
		if (w[0].equals("domain")) {
		    Object d = self.getClass().getConstructor().newInstance();
		    fillDomain(d, w);
		    v.add(d);
		}
	    }
	} catch (IOException | ReflectiveOperationException e) {
	    return null;
	}
	return v;
    }

    static final String SGCONFIG = "com.sun.wbem.wdr.SGConfiguration";

    static java.util.Map<String, String> configuration() throws IOException {
	java.util.Map<String, String> m = new java.util.HashMap<>();
	String name = System.getProperty("wdr.config", "/var/opt/SUNWWDR/cfg/serengeti-wdr-cfg.dat");
	try (BufferedReader in = new BufferedReader(new FileReader(name))) {
	    String line;
	    while ((line = in.readLine()) != null) {
		int colon = line.indexOf(':');
		if (!line.trim().startsWith("#") && colon > 0) {
		    m.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
		}
	    }
	}
	return m;
    }

    /** Fills an SGConfiguration from the configuration file; false when it can't be read. */
    public static boolean readConfiguration(Object cfg) {
	try {
	    java.util.Map<String, String> m = configuration();
	    if (m.get("SCIPAddress") == null) {
		return false;
	    }
	    set(SGCONFIG, cfg, "m_SCIPAddress", m.get("SCIPAddress"));
	    set(SGCONFIG, cfg, "m_PlatformRComm", m.getOrDefault("platformRComm", "P-public"));
	    set(SGCONFIG, cfg, "m_PlatformWComm", m.getOrDefault("platformWComm", "P-private"));
	    Field f = Class.forName(SGCONFIG).getDeclaredField("m_DomainIPAddress");
	    f.setAccessible(true);
	    String[] ip = (String[]) f.get(cfg);
	    for (int i = 0; i < ip.length; i++) {
		ip[i] = m.get("DomainIPAddress" + i);
	    }
	    return true;
	} catch (IOException | ReflectiveOperationException e) {
	    return false;
	}
    }
}
