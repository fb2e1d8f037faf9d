package wdrhw;

/*
 * Stand-in for the service processor (system controller) of the two server families, over the
 * same state file as WdrHardware (setting wdr.state) and the platform configuration file
 * (setting wdr.config, see WdrHardware):
 * - its SNMP agent (UDP port 161 at the configuration's SCIPAddress, snmp4j): gets answer from
 *   the state with the read or write community, sets need the write community (others are
 *   dropped, as agents do). Chassis row 0 (serial number: setting wdr.serial, default 0);
 *   slot table rows ".0.<index>" for the slots named SB<n>/IB<n>... (index 400 + n, 500 + n):
 *   name, board type (2 empty, 3 CPU, 4 IO), state (2 free, 3 assigned, 4 active), test
 *   status (state's test state + 1), power (2 on, 3 off), domain (domain + 2, 1 none; settable,
 *   as is power); domain rows 0..3 (index, domain + 2, ACL: the boards assigned to the
 *   domain or free; for a domain of the state also its status and keyswitch). A set of a slot's domain sends the
 *   slotAssignmentChanged v2 trap to DomainIPAddress<d> at SCTrapPort of the configuration.
 * - its event socket (the Unix domain socket path given as the argument): to each connected
 *   client, a change of a slot or attachment point in the state is sent as an event, an int
 *   length then "source|code|priority|text|seconds": a slot's power as a board event (source 3,
 *   code 2 on, 3 off), any other change as an OS DR event of its board (source 5, code 19 + n
 *   for SB<n>, 37 + n for IO<n>), text the domain's letter and the ID.
 *   java -Dwdr.state=<file> -Dwdr.config=<file> -cp ... wdrhw.ServiceProcessor <socket path>
 */

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.StandardProtocolFamily;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

public class ServiceProcessor implements CommandResponder {

    static final String SLOT = "1.3.6.1.4.1.42.2.70.2.1.1.", DOMAIN = "1.3.6.1.4.1.42.2.70.12.1.1.",
	SERIAL = "1.3.6.1.4.1.42.2.70.1.1.1.25.0";

    final Map<String, String> config;
    final Snmp snmp;

    ServiceProcessor(Map<String, String> config) throws IOException {
	this.config = config;
	snmp = new Snmp(new DefaultUdpTransportMapping(
	    new UdpAddress(InetAddress.getByName(config.get("SCIPAddress")), 161)));
	snmp.addCommandResponder(this);
	snmp.listen();
    }

    /** The slot table index of a slot ID (SB01 is 401, IB7 507), or -1. */
    static int index(String id) {
	int base = id.startsWith("SB") ? 400 : id.startsWith("IB") ? 500 : -1;
	try {
	    int n = Integer.parseInt(id.substring(2));
	    return base < 0 || n < 0 || n > 9 ? -1 : base + n;
	} catch (NumberFormatException e) {
	    return -1;
	}
    }

    static String[] slot(List<String[]> recs, int index) {
	for (String[] w : recs) {
	    if (w[0].equals("slot") && index(w[1]) == index) {
		return w;
	    }
	}
	return null;
    }

    /** The value of an OID in the state, or null where the MIB has none. */
    static Variable get(List<String[]> recs, String oid) {
	if (oid.equals(SERIAL)) {
	    return new OctetString(System.getProperty("wdr.serial", "0"));
	}
	if (oid.startsWith(SLOT)) {
	    String[] p = oid.substring(SLOT.length()).split("\\.");
	    String[] w = p.length == 3 && p[1].equals("0") ? slot(recs, Integer.parseInt(p[2])) : null;
	    if (w == null) {
		return null;
	    }
	    boolean free = w[3].equals("-1");
	    switch (p[0]) {
	    case "10":
		return new OctetString(w[1].substring(0, 2) + index(w[1]) % 100);
	    case "4":
		return new Integer32(w[2].equals("true") ? 2 : w[1].startsWith("SB") ? 3 : 4);
	    case "5":
		return new Integer32(free ? 2 : w[4].equals("2") ? 4 : 3);
	    case "6":
		return new Integer32(Integer.parseInt(w[7]) + 1);
	    case "7":
		return new Integer32(w[6].equals("1") ? 2 : 3);
	    case "8":
		return new Integer32(free ? 1 : Integer.parseInt(w[3]) + 2);
	    default:
		return null;
	    }
	}
	if (oid.startsWith(DOMAIN)) {
	    String[] p = oid.substring(DOMAIN.length()).split("\\.");
	    int row = p.length == 2 ? Integer.parseInt(p[1]) : -1;
	    if (row < 0 || row > 3) {
		return null;
	    } else if (p[0].equals("1")) {
		return new Integer32(row);
	    } else if (p[0].equals("2")) {
		return new OctetString(String.valueOf(row + 2));
	    } else if (p[0].equals("8")) {
		StringBuilder acl = new StringBuilder();
		for (String[] w : recs) {
		    if (w[0].equals("slot") && index(w[1]) > 0
			&& (w[3].equals("-1") || w[3].equals(String.valueOf(row)))) {
			acl.append(acl.length() > 0 ? " " : "").append(w[1].substring(0, 2))
			    .append(index(w[1]) % 100);
		    }
		}
		return new OctetString(acl.toString());
	    }
	    String[] d = WdrHardware.record(recs, "domain", String.valueOf(row));
	    if (d == null) {
		return null;
	    }
	    switch (p[0]) {
	    case "9":
		return new Integer32(Integer.parseInt(d[2]));
	    case "14":
		return new Integer32(Integer.parseInt(d[3]));
	    default:
		return null;
	    }
	}
	return null;
    }

    /** Sets a slot's domain or power in the state; false where the MIB has no such writable item. */
    boolean set(List<String[]> recs, String oid, Variable v) throws IOException {
	String[] p = oid.startsWith(SLOT) ? oid.substring(SLOT.length()).split("\\.") : new String[0];
	String[] w = p.length == 3 && p[1].equals("0") ? slot(recs, Integer.parseInt(p[2])) : null;
	if (w == null || !(v instanceof Integer32)) {
	    return false;
	}
	int value = v.toInt(), was = Integer.parseInt(w[3]);
	if (p[0].equals("8") && value >= 1 && value <= 5) {
	    w[3] = String.valueOf(value == 1 ? -1 : value - 2);
	    w[4] = value == 1 ? "0" : "1";
	} else if (p[0].equals("7") && (value == 2 || value == 3)) {
	    w[6] = value == 2 ? "1" : "0";
	} else {
	    return false;
	}
	WdrHardware.write(recs);
	if (p[0].equals("8")) {
	    trap(value == 1 ? was : value - 2, Integer.parseInt(p[2]), recs);
	}
	return true;
    }

    /** The slotAssignmentChanged trap to the domain's address. */
    void trap(int domain, int index, List<String[]> recs) throws IOException {
	String host = domain < 0 ? null : config.get("DomainIPAddress" + domain);
	if (host == null) {
	    return;
	}
	PDU pdu = new PDU();
	pdu.setType(PDU.TRAP);
	pdu.add(new VariableBinding(SnmpConstants.sysUpTime, new TimeTicks(0)));
	pdu.add(new VariableBinding(SnmpConstants.snmpTrapOID, new OID("1.3.6.1.4.1.42.2.70.18.2")));
	pdu.add(new VariableBinding(new OID(DOMAIN + "1." + domain), new Integer32(domain)));
	pdu.add(new VariableBinding(new OID("1.3.6.1.4.1.42.2.70.1.1.1.1.0"), new Integer32(0)));
	pdu.add(new VariableBinding(new OID(SLOT + "2.0." + index), new Integer32(index)));
	pdu.add(new VariableBinding(new OID(SLOT + "5.0." + index), get(recs, SLOT + "5.0." + index)));
	CommunityTarget<UdpAddress> target = new CommunityTarget<>(new UdpAddress(
	    InetAddress.getByName(host), Integer.parseInt(config.getOrDefault("SCTrapPort", "162"))),
	    new OctetString(config.getOrDefault("platformRComm", "P-public")));
	target.setVersion(SnmpConstants.version2c);
	snmp.send(pdu, target);
    }

    public <A extends Address> void processPdu(CommandResponderEvent<A> e) {
	PDU req = e.getPDU();
	String community = new String(e.getSecurityName());
	boolean write = community.equals(config.getOrDefault("platformWComm", "P-private"));
	if (req == null || !(write || community.equals(config.getOrDefault("platformRComm", "P-public")))
	    || (req.getType() == PDU.SET && !write)) {
	    return;
	}
	PDU resp = (PDU) req.clone();
	resp.setType(PDU.RESPONSE);
	try {
	    synchronized (WdrHardware.class) {
		List<String[]> recs = WdrHardware.read();
		for (int i = 0; i < resp.size(); i++) {
		    VariableBinding vb = resp.get(i);
		    Variable v = req.getType() == PDU.SET
			? (set(recs, vb.getOid().toDottedString(), vb.getVariable()) ? vb.getVariable() : null)
			: get(recs, vb.getOid().toDottedString());
		    if (v == null) {
			resp.setErrorStatus(req.getType() == PDU.SET ? PDU.notWritable : PDU.noSuchName);
			resp.setErrorIndex(i + 1);
			break;
		    }
		    vb.setVariable(v);
		}
	    }
	    e.getMessageDispatcher().returnResponsePdu(e.getMessageProcessingModel(),
		e.getSecurityModel(), e.getSecurityName(), e.getSecurityLevel(), resp,
		e.getMaxSizeResponsePDU(), e.getStateReference(), new StatusInformation());
	    e.setProcessed(true);
	} catch (Exception ex) {
	    ex.printStackTrace();
	}
    }

    /** The slot and attachment point records by kind and ID, each as its line. */
    static Map<String, String[]> snapshot() throws IOException {
	Map<String, String[]> m = new HashMap<>();
	for (String[] w : WdrHardware.read()) {
	    if (w[0].equals("slot") || w[0].equals("ap")) {
		m.put(w[0] + " " + w[1], w);
	    }
	}
	return m;
    }

    /** Sends the events of the state's changes to one client until it goes. */
    static void events(SocketChannel client) {
	try (DataOutputStream out = new DataOutputStream(Channels.newOutputStream(client))) {
	    Map<String, String[]> before = snapshot();
	    while (true) {
		Thread.sleep(200);
		Map<String, String[]> now = snapshot();
		for (Map.Entry<String, String[]> c : now.entrySet()) {
		    String[] w = c.getValue(), old = before.get(c.getKey());
		    if (old == null || String.join(" ", w).equals(String.join(" ", old))) {
			continue;
		    }
		    String board = w[1].replaceAll("::.*", "");
		    int n = Integer.parseInt(board.replaceAll("\\D", "").isEmpty() ? "0" : board.replaceAll("\\D", ""));
		    int domain = Integer.parseInt(w[0].equals("slot") ? w[3] : w[2]);
		    String event = w[0].equals("slot") && !w[6].equals(old[6])
			? "3|" + (w[6].equals("1") ? 2 : 3)
			: "5|" + ((board.startsWith("IO") ? 37 : 19) + n);
		    byte[] b = (event + "|1|" + (char) ('A' + Math.max(domain, 0)) + " " + w[1] + "|"
				+ System.currentTimeMillis() / 1000).getBytes();
		    out.writeInt(b.length);
		    out.write(b);
		    out.flush();
		}
		before = now;
	    }
	} catch (IOException | InterruptedException e) {
	    // the client went
	}
    }

    public static void main(String[] args) throws Exception {
	new ServiceProcessor(WdrHardware.configuration());
	Path sock = Path.of(args[0]);
	Files.deleteIfExists(sock);
	ServerSocketChannel server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
	server.bind(UnixDomainSocketAddress.of(sock));
	System.out.println("service processor ready");
	while (true) {
	    SocketChannel client = server.accept();
	    new Thread(() -> events(client)).start();
	}
    }
}
