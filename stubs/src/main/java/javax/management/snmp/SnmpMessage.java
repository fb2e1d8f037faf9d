/*
 * Decodes and encodes SNMP community messages, with snmp4j doing the BER work. decodeMessage reads
 * the outer sequence, version and community and keeps the remaining bytes, which decodePdu turns
 * into an SnmpPduTrap for a v1 trap or an SnmpPduRequest otherwise. For sending, encodePdu must
 * run before encodeMessage, because it fills the PDU bytes, version and community that
 * encodeMessage wraps in the outer sequence.
 */
package javax.management.snmp;

/*
 * Stand-in for the SNMP API the object manager's SNMP adapter and the SNMP provider import
 * (javax.management.snmp): only the members they call; the protocol work is done by snmp4j.
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.asn1.BER;
import org.snmp4j.asn1.BERInputStream;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;

/** A community message (version, community, PDU), decoded from and encoded to BER. */
public class SnmpMessage {

    public int version;
    public byte[] community;
    private byte[] pdu;

    /** Reads the message's header; the PDU itself is read by decodePdu. */
    public void decodeMessage(byte[] bytes, int length) throws SnmpStatusException {
	try {
	    BERInputStream in = new BERInputStream(ByteBuffer.wrap(bytes, 0, length));
	    BER.MutableByte type = new BER.MutableByte();
	    BER.decodeHeader(in, type);
	    if (type.getValue() != BER.SEQUENCE) {
		throw new SnmpStatusException("not a message");
	    }
	    version = BER.decodeInteger(in, type);
	    community = BER.decodeString(in, type);
	    pdu = new byte[(int) (length - in.getPosition())];
	    in.read(pdu);
	} catch (IOException e) {
	    throw new SnmpStatusException(e.toString());
	}
    }

    public SnmpPduPacket decodePdu() throws SnmpStatusException {
	try {
	    PDU p = version == 0 ? new PDUv1() : new PDU();
	    p.decodeBER(new BERInputStream(ByteBuffer.wrap(pdu)));
	    SnmpPduPacket r;
	    if (p.getType() == PDU.V1TRAP) {
		PDUv1 t = (PDUv1) p;
		SnmpPduTrap trap = new SnmpPduTrap();
		trap.enterprise = new SnmpOid(t.getEnterprise().toDottedString());
		trap.agentAddr = new SnmpIpAddress(t.getAgentAddress().toString());
		trap.genericTrap = t.getGenericTrap();
		trap.specificTrap = t.getSpecificTrap();
		trap.timeStamp = t.getTimestamp();
		r = trap;
	    } else {
		SnmpPduRequest req = new SnmpPduRequest();
		req.requestId = p.getRequestID().getValue();
		req.errorStatus = p.getErrorStatus();
		req.errorIndex = p.getErrorIndex();
		r = req;
	    }
	    r.type = p.getType() & 0xff;
	    r.version = version;
	    r.community = community;
	    r.varBindList = new SnmpVarBind[p.size()];
	    for (int i = 0; i < p.size(); i++) {
		r.varBindList[i] = SnmpVarBind.of(p.get(i));
	    }
	    return r;
	} catch (IOException e) {
	    throw new SnmpStatusException(e.toString());
	}
    }

    /** Takes the PDU (and its version and community) to send; maxSize bounds its encoding. */
    public void encodePdu(SnmpPduPacket packet, int maxSize)
	throws SnmpStatusException, SnmpTooBigException {
	PDU p = packet.version == 0 ? new PDUv1() : new PDU();
	p.setType((byte) packet.type);
	if (packet instanceof SnmpPduTrap) {
	    SnmpPduTrap t = (SnmpPduTrap) packet;
	    PDUv1 v1 = (PDUv1) p;
	    v1.setEnterprise(new OID(t.enterprise.toString()));
	    v1.setAgentAddress(new IpAddress(t.agentAddr.stringValue()));
	    v1.setGenericTrap(t.genericTrap);
	    v1.setSpecificTrap(t.specificTrap);
	    v1.setTimestamp(t.timeStamp);
	} else {
	    SnmpPduRequest r = (SnmpPduRequest) packet;
	    p.setRequestID(new Integer32(r.requestId));
	    p.setErrorStatus(r.errorStatus);
	    p.setErrorIndex(r.errorIndex);
	}
	for (int i = 0; packet.varBindList != null && i < packet.varBindList.length; i++) {
	    if (packet.varBindList[i] != null) {
		p.add(packet.varBindList[i].toVariableBinding());
	    }
	}
	ByteArrayOutputStream out = new ByteArrayOutputStream();
	try {
	    p.encodeBER(out);
	} catch (IOException e) {
	    throw new SnmpStatusException(e.toString());
	}
	if (out.size() > maxSize) {
	    throw new SnmpTooBigException(out.size() + " bytes");
	}
	pdu = out.toByteArray();
	version = packet.version;
	community = packet.community == null ? new byte[0] : packet.community;
    }

    /** Writes the message into out; returns its length. */
    public int encodeMessage(byte[] out) throws SnmpTooBigException {
	try {
	    ByteArrayOutputStream body = new ByteArrayOutputStream();
	    BER.encodeInteger(body, BER.INTEGER, version);
	    BER.encodeString(body, BER.OCTETSTRING, community);
	    body.write(pdu);
	    ByteArrayOutputStream msg = new ByteArrayOutputStream();
	    BER.encodeHeader(msg, BER.SEQUENCE, body.size());
	    body.writeTo(msg);
	    if (msg.size() > out.length) {
		throw new SnmpTooBigException(msg.size() + " bytes");
	    }
	    System.arraycopy(msg.toByteArray(), 0, out, 0, msg.size());
	    return msg.size();
	} catch (IOException e) {
	    throw new SnmpTooBigException(e.toString());
	}
    }
}
