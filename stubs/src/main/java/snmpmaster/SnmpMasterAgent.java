package snmpmaster;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.TreeMap;

import javax.management.snmp.SnmpMessage;
import javax.management.snmp.SnmpNull;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpVarBind;

/**
 * Stand-in for the system's SNMP master agent, the one that hands the object manager's SNMP
 * adapter (SnmpService) the requests for the objects it serves. It takes SNMP GET and
 * GET-NEXT requests (v1, v2c) on a UDP port of its own and passes each through the adapter's
 * FIFOs: a frame (byte count, size of the security part, the security part naming the user the
 * agent runs as, the request) into _adapter_snd.fifo, the reply (byte count, bytes) out of
 * _adapter_rcv.fifo, which it sends back. A GET-NEXT is passed on as the GET of the next object
 * the map tables (the adapter's, *.map in the map folder) name; past the last one it answers
 * endOfMibView (v2c) or noSuchName (v1) itself.
 *
 * Settings: snmp.master.address (default 127.0.0.1), snmp.master.port (default 161),
 * snmp.master.dir (the FIFOs' folder, default /var/sadm/wbem/snmp; the FIFOs are made there
 * when missing), snmp.master.mapdir (default &lt;dir&gt;/map).
 */
public class SnmpMasterAgent {

    private static final byte SECURITY_TAG_USER = 0x10;

    private final File dir;
    private final File mapDir;
    private OutputStream toAdapter;

    public SnmpMasterAgent(File dir, File mapDir) {
	this.dir = dir;
	this.mapDir = mapDir;
    }

    public static void main(String[] args) throws Exception {
	File dir = new File(System.getProperty("snmp.master.dir", "/var/sadm/wbem/snmp"));
	SnmpMasterAgent agent = new SnmpMasterAgent(dir,
	    new File(System.getProperty("snmp.master.mapdir", new File(dir, "map").getPath())));
	agent.fifos();
	DatagramSocket socket = new DatagramSocket(Integer.getInteger("snmp.master.port", 161).intValue(),
	    InetAddress.getByName(System.getProperty("snmp.master.address", "127.0.0.1")));
	System.out.println("SNMP master agent on " + socket.getLocalSocketAddress() + ", FIFOs in " + dir);
	byte[] buf = new byte[65535];
	while (true) {
	    DatagramPacket p = new DatagramPacket(buf, buf.length);
	    socket.receive(p);
	    byte[] request = new byte[p.getLength()];
	    System.arraycopy(buf, 0, request, 0, request.length);
	    try {
		byte[] reply = agent.answer(request);
		socket.send(new DatagramPacket(reply, reply.length, p.getSocketAddress()));
	    } catch (Exception e) {
		System.err.println("SNMP master agent: " + e);
	    }
	}
    }

    /** Makes the two FIFOs where missing. */
    void fifos() throws IOException, InterruptedException {
	for (String name : new String[] { "_adapter_snd.fifo", "_adapter_rcv.fifo" }) {
	    File f = new File(dir, name);
	    if (!f.exists()
		&& new ProcessBuilder("mkfifo", f.getPath()).inheritIO().start().waitFor() != 0) {
		throw new IOException("mkfifo " + f);
	    }
	}
    }

    /** The reply to one request. */
    synchronized byte[] answer(byte[] request) throws Exception {
	SnmpMessage msg = new SnmpMessage();
	msg.decodeMessage(request, request.length);
	SnmpPduRequest pdu = (SnmpPduRequest) msg.decodePdu();
	if (pdu.type != 161) {
	    return passOn(request);
	}
	// GET-NEXT: the GET of the next mapped object of each binding
	TreeMap oids = mapped();
	for (int i = 0; i < pdu.varBindList.length; i++) {
	    String next = nextOid(oids, pdu.varBindList[i].oid.toString());
	    if (next == null) {
		return endOfMib(pdu, i);
	    }
	    pdu.varBindList[i] = new SnmpVarBind(new SnmpOid(next), new SnmpNull());
	}
	pdu.type = 160;
	return passOn(encode(pdu));
    }

    private static byte[] encode(SnmpPduRequest pdu) throws Exception {
	SnmpMessage out = new SnmpMessage();
	out.encodePdu(pdu, 65000);
	byte[] bytes = new byte[65535];
	int n = out.encodeMessage(bytes);
	byte[] r = new byte[n];
	System.arraycopy(bytes, 0, r, 0, n);
	return r;
    }

    private static byte[] endOfMib(SnmpPduRequest pdu, int index) throws Exception {
	pdu.type = 162;
	if (pdu.version == 0) {
	    pdu.errorStatus = org.snmp4j.PDU.noSuchName;
	    pdu.errorIndex = index + 1;
	} else {
	    pdu.varBindList[index] = new SnmpVarBind(pdu.varBindList[index].oid, new SnmpNull(org.snmp4j.smi.SMIConstants.EXCEPTION_END_OF_MIB_VIEW));
	}
	return encode(pdu);
    }

    /** The objects of the map tables, in identifier order. */
    TreeMap mapped() throws IOException {
	TreeMap oids = new TreeMap();
	File[] files = mapDir.listFiles();
	for (int i = 0; files != null && i < files.length; i++) {
	    if (files[i].getName().endsWith(".map")) {
		for (String line : Files.readAllLines(files[i].toPath(), StandardCharsets.ISO_8859_1)) {
		    String[] w = line.trim().split("\\s+");
		    if (w.length == 4 && !w[0].startsWith("#")) {
			org.snmp4j.smi.OID oid = new org.snmp4j.smi.OID(w[0].startsWith(".") ? w[0].substring(1) : w[0]);
			oids.put(oid, oid.toDottedString());
		    }
		}
	    }
	}
	return oids;
    }

    static String nextOid(TreeMap oids, String oid) {
	Object k = oids.higherKey(new org.snmp4j.smi.OID(oid));
	return k == null ? null : (String) oids.get(k);
    }

    /** Hands the request to the adapter through the FIFOs and returns its reply. */
    byte[] passOn(byte[] request) throws IOException {
	byte[] user = System.getProperty("user.name").getBytes(StandardCharsets.ISO_8859_1);
	byte[] security = new byte[user.length + 2];
	security[0] = SECURITY_TAG_USER;
	security[1] = (byte) user.length;
	System.arraycopy(user, 0, security, 2, user.length);
	int total = 2 + security.length + request.length;
	byte[] frame = new byte[2 + total];
	frame[0] = (byte) (total >> 8);
	frame[1] = (byte) total;
	frame[2] = (byte) (security.length >> 8);
	frame[3] = (byte) security.length;
	System.arraycopy(security, 0, frame, 4, security.length);
	System.arraycopy(request, 0, frame, 4 + security.length, request.length);
	if (toAdapter == null) {
	    // kept open: the adapter's service ends when its request FIFO is closed
	    toAdapter = new FileOutputStream(new File(dir, "_adapter_snd.fifo"));
	}
	toAdapter.write(frame);
	toAdapter.flush();
	try (DataInputStream in = new DataInputStream(new FileInputStream(new File(dir, "_adapter_rcv.fifo")))) {
	    byte[] reply = new byte[in.readUnsignedShort()];
	    in.readFully(reply);
	    return reply;
	}
    }
}
