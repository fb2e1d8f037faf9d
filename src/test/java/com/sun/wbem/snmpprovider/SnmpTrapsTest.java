/*
 * Drives SnmpTraps with a proxy ProviderCIMOMHandle that answers getClass with a hand-built
 * CIM_SNMPTrapIndication class and queues the arguments of every deliverEvent call. An SNMPv1 trap
 * sent with SNMP4J to a free loopback port must arrive as an indication carrying the trap's fields
 * while a filter is active. Nothing may arrive within two seconds once the filter is deactivated.
 * The port and address reach the provider through system properties set before it is created and
 * initialized.
 */
package com.sun.wbem.snmpprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.client.ProviderCIMOMHandle;

import org.junit.Test;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.PDUv1;
import org.snmp4j.Snmp;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * A trap sent to the SNMP provider's trap port becomes a CIM_SNMPTrapIndication delivered to
 * the object manager while a filter is active, and is dropped after the last one goes. (The
 * object manager has no subscriptions yet; its handle is played here.)
 */
public class SnmpTrapsTest {

    static CIMProperty prop(String name, int type) {
	CIMProperty p = new CIMProperty(name);
	p.setType(new CIMDataType(type));
	return p;
    }

    @Test
    public void aTrapReachesTheObjectManagerWhileAFilterIsActive() throws Exception {
	int port;
	// Binding port 0 lets the system pick a free port. The socket is closed at once so that the
	// provider can bind the same port.
	try (DatagramSocket s = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
	    port = s.getLocalPort();
	}
	System.setProperty("snmp.trap.port", String.valueOf(port));
	System.setProperty("snmp.trap.address", "127.0.0.1");
	CIMClass indication = new CIMClass("CIM_SNMPTrapIndication");
	Vector props = new Vector();
	props.add(prop("Enterprise", CIMDataType.STRING));
	props.add(prop("AgentAddress", CIMDataType.STRING));
	props.add(prop("GenericTrap", CIMDataType.UINT16));
	props.add(prop("SpecificTrap", CIMDataType.UINT32));
	props.add(prop("TimeStamp", CIMDataType.DATETIME));
	props.add(prop("VarBindNames", CIMDataType.STRING_ARRAY));
	props.add(prop("VarBindValues", CIMDataType.STRING_ARRAY));
	props.add(prop("VarBindSyntaxes", CIMDataType.UINT16_ARRAY));
	indication.setProperties(props);
	BlockingQueue<Object[]> delivered = new LinkedBlockingQueue<>();
	// The proxy answers every call: getClass yields the indication class and deliverEvent records
	// its arguments. Any other method returns 0 if its return type is int, and null otherwise.
	ProviderCIMOMHandle handle = (ProviderCIMOMHandle) Proxy.newProxyInstance(
	    getClass().getClassLoader(), new Class[] { ProviderCIMOMHandle.class }, (p, m, a) -> {
		if (m.getName().equals("getClass")) {
		    return indication;
		} else if (m.getName().equals("deliverEvent")) {
		    delivered.add(a);
		}
		return m.getReturnType() == int.class ? Integer.valueOf(0) : null;
	    });
	SnmpTraps traps = new SnmpTraps();
	traps.initialize(handle);
	CIMObjectPath ns = new CIMObjectPath("", "root/cimv2");
	// Only after this activation are received traps turned into indications; the namespace path is
	// what delivery reports as its first argument.
	traps.activateFilter(null, "CIM_SNMPTrapIndication", ns, true);

	Snmp snmp = new Snmp(new DefaultUdpTransportMapping());
	CommunityTarget target = new CommunityTarget(new UdpAddress("127.0.0.1/" + port),
	    new OctetString("public"));
	target.setVersion(SnmpConstants.version1);
	PDUv1 trap = new PDUv1();
	trap.setType(PDU.V1TRAP);
	trap.setEnterprise(new OID("1.3.6.1.4.1.8072.2.3"));
	trap.setAgentAddress(new IpAddress("127.0.0.1"));
	trap.setGenericTrap(PDUv1.ENTERPRISE_SPECIFIC);
	trap.setSpecificTrap(17);
	trap.setTimestamp(4200);
	trap.add(new VariableBinding(new OID("1.3.6.1.4.1.8072.2.3.2.1"), new OctetString("disk full")));
	try {
	    snmp.send(trap, target);
	    // Delivery happens on another thread, so the test waits up to ten seconds on the queue
	    // instead of checking at once.
	    Object[] got = delivered.poll(10, TimeUnit.SECONDS);
	    assertTrue("no indication delivered", got != null);
	    assertEquals("root/cimv2", got[0]);
	    // The second argument of deliverEvent is the indication instance built from the trap.
	    CIMInstance ci = (CIMInstance) got[1];
	    assertEquals("1.3.6.1.4.1.8072.2.3", ci.getProperty("Enterprise").getValue().getValue());
	    assertEquals("127.0.0.1", ci.getProperty("AgentAddress").getValue().getValue());
	    assertEquals("17", ci.getProperty("SpecificTrap").getValue().getValue().toString());
	    assertEquals("[1.3.6.1.4.1.8072.2.3.2.1]", ci.getProperty("VarBindNames").getValue().getValue().toString());
	    assertEquals("[disk full]", ci.getProperty("VarBindValues").getValue().getValue().toString());
	    // the trap's time stamp (4200 hundredths): the agent's 42 seconds up, an interval
	    assertEquals("00000000000042.000000:000", ci.getProperty("TimeStamp").getValue().getValue().toString());

	    traps.deActivateFilter(null, "CIM_SNMPTrapIndication", ns, true);
	    snmp.send(trap, target);
	    // With no filter active, the same trap must produce no delivery within two seconds.
	    assertNull(delivered.poll(2, TimeUnit.SECONDS));
	} finally {
	    // Closing the session in finally releases its UDP transport even when an assertion fails.
	    snmp.close();
	}
    }
}
