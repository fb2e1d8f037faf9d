package javax.management.snmp.manager;

/*
 * Stand-in for the SNMP manager API the SNMP provider imports (javax.management.snmp.manager):
 * only the members it calls; requests and traps travel over UDP through snmp4j.
 */

import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpPduTrap;

/** Takes the traps an SnmpEventReportDispatcher receives. */
public interface SnmpTrapListener {

    void processSnmpTrapV1(SnmpPduTrap trap);

    void processSnmpTrapV2(SnmpPduRequest trap);
}
