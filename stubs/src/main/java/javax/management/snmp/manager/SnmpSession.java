package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

import java.io.IOException;

import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpVarBindList;

import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/** A manager session: sends requests to its default peer, each answered in an SnmpRequest. */
public class SnmpSession {

    private final String name;
    private SnmpPeer peer;
    private Snmp snmp;

    public SnmpSession(String name) throws SnmpStatusException {
	this.name = name;
	try {
	    snmp = new Snmp(new DefaultUdpTransportMapping());
	    snmp.listen();
	} catch (IOException e) {
	    throw new SnmpStatusException(e.toString());
	}
    }

    public void setDefaultPeer(SnmpPeer p) {
	peer = p;
    }

    public boolean isSessionActive() {
	return snmp != null;
    }

    public void destroySession() {
	try {
	    if (snmp != null) {
		snmp.close();
	    }
	} catch (IOException e) {
	    // closed anyway
	}
	snmp = null;
    }

    /** A get of the list's identifiers; callback is not used (null: wait on the request). */
    public SnmpRequest snmpGetRequest(Object callback, SnmpVarBindList list) throws SnmpStatusException {
	return send(PDU.GET, list, false);
    }

    public SnmpRequest snmpGetNextRequest(Object callback, SnmpVarBindList list) throws SnmpStatusException {
	return send(PDU.GETNEXT, list, false);
    }

    public SnmpRequest snmpSetRequest(Object callback, SnmpVarBindList list) throws SnmpStatusException {
	return send(PDU.SET, list, true);
    }

    private SnmpRequest send(int type, SnmpVarBindList list, boolean write)
	throws SnmpStatusException {
	if (snmp == null) {
	    throw new SnmpStatusException("session " + name + " destroyed");
	}
	SnmpParameters p = peer.getParams();
	CommunityTarget target = new CommunityTarget(
	    new UdpAddress(peer.getDestAddr(), peer.getDestPort()),
	    new OctetString(write ? p.getWrCommunity() : p.getRdCommunity()));
	target.setVersion(p.getProtocolVersion());
	target.setRetries(0);
	target.setTimeout(60000);
	PDU pdu = p.getProtocolVersion() == 0 ? new PDUv1() : new PDU();
	pdu.setType(type);
	SnmpRequest request = new SnmpRequest(list);
	for (int i = 0; i < list.size(); i++) {
	    pdu.add(request.binding(i));
	}
	try {
	    snmp.send(pdu, target, null, request);
	} catch (IOException e) {
	    throw new SnmpStatusException(e.toString());
	}
	return request;
    }
}
