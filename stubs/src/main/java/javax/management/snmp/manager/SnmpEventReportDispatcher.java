package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.Vector;

import javax.management.snmp.SnmpIpAddress;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpPduPacket;
import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpPduTrap;
import javax.management.snmp.SnmpVarBind;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Receives SNMPv1 and v2c traps on a UDP port and hands each to its listeners; run() serves
 * until close(). The port is the setting snmp.trap.port (default 162, the trap port), on the
 * address snmp.trap.address (default all).
 */
public class SnmpEventReportDispatcher implements Runnable, CommandResponder {

    private final Vector listeners = new Vector();
    private final Snmp snmp;
    private boolean closed;

    public SnmpEventReportDispatcher() throws SocketException {
	this(Integer.getInteger("snmp.trap.port", 162).intValue());
    }

    /** Listens on the port given. */
    public SnmpEventReportDispatcher(int port) throws SocketException {
	try {
	    InetAddress address = InetAddress.getByName(System.getProperty("snmp.trap.address",
		"0.0.0.0"));
	    snmp = new Snmp(new DefaultUdpTransportMapping(new UdpAddress(address, port)));
	} catch (SocketException e) {
	    throw e;
	} catch (IOException e) {
	    throw new SocketException(e.toString());
	}
	snmp.addCommandResponder(this);
    }

    public void addTrapListener(SnmpTrapListener l) {
	listeners.addElement(l);
    }

    public void removeTrapListener(SnmpTrapListener l) {
	listeners.removeElement(l);
    }

    public boolean containsTrapListener(SnmpTrapListener l) {
	return listeners.contains(l);
    }

    public void run() {
	try {
	    snmp.listen();
	    synchronized (this) {
		while (!closed) {
		    wait();
		}
	    }
	} catch (IOException | InterruptedException e) {
	    // the dispatcher ends
	}
    }

    public synchronized void close() {
	closed = true;
	try {
	    snmp.close();
	} catch (IOException e) {
	    // closed anyway
	}
	notifyAll();
    }

    public void processPdu(CommandResponderEvent event) {
	PDU p = event.getPDU();
	SnmpPduPacket packet;
	if (p.getType() == PDU.V1TRAP) {
	    PDUv1 v1 = (PDUv1) p;
	    SnmpPduTrap t = new SnmpPduTrap();
	    t.enterprise = new SnmpOid(v1.getEnterprise().toDottedString());
	    t.agentAddr = new SnmpIpAddress(v1.getAgentAddress().toString());
	    t.genericTrap = v1.getGenericTrap();
	    t.specificTrap = v1.getSpecificTrap();
	    t.timeStamp = v1.getTimestamp();
	    packet = t;
	} else if (p.getType() == PDU.TRAP) {
	    SnmpPduRequest r = new SnmpPduRequest();
	    r.requestId = p.getRequestID().getValue();
	    packet = r;
	} else {
	    return;
	}
	packet.type = p.getType() & 0xff;
	packet.version = event.getMessageProcessingModel();
	packet.community = event.getSecurityName();
	packet.varBindList = new SnmpVarBind[p.size()];
	for (int i = 0; i < p.size(); i++) {
	    packet.varBindList[i] = SnmpVarBind.of(p.get(i));
	}
	event.setProcessed(true);
	Object[] ls = listeners.toArray();
	for (int i = 0; i < ls.length; i++) {
	    if (packet instanceof SnmpPduTrap) {
		((SnmpTrapListener) ls[i]).processSnmpTrapV1((SnmpPduTrap) packet);
	    } else {
		((SnmpTrapListener) ls[i]).processSnmpTrapV2((SnmpPduRequest) packet);
	    }
	}
    }
}
