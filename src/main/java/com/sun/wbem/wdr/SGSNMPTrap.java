/*
 * Receives SNMPv2 traps from a dispatcher bound to the SC trap port and routes each one to a
 * handler chosen by trap number, which convertOIDSuffixToInteger derives from the trap OID in
 * varbind 1. Each handler checks how many varbinds arrived, then turns index varbinds into a
 * chassis serial number, a domain number 0 to 3 and a slot name, some through inherited
 * getSerengetiMibItem lookups. It rejects bad values and raises the matching SGEventProvider event
 * with objectHandle. objectHandle is the only state the handlers share, and no trap arrives until
 * startTrapMonitoring has been called.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.net.SocketException;
import java.net.UnknownHostException;

import javax.management.snmp.SnmpPduPacket;
import javax.management.snmp.SnmpPduRequest;
import javax.management.snmp.SnmpPduTrap;
import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpVarBind;
import javax.management.snmp.manager.SnmpEventReportDispatcher;
import javax.management.snmp.manager.SnmpRequest;
import javax.management.snmp.manager.SnmpTrapListener;

/**
 *	This class is the superclass for classes which handle receiving
 *	SNMP traps. SNMPv2 traps are dispatched by trap number to the
 *	specific trap handler methods, which subclasses may override.
 */
class SGSNMPTrap extends SGSNMP implements SnmpTrapListener {
    /**
     * Passed as the first argument of every SGEventProvider raise call; while it is null, each
     * handler logs an error and raises nothing. Only the constructors taking an Object parameter
     * set it.
     */
    protected Object objectHandle = null; // will be passed in as necessary

    // subtracted from the domain ID MIB value to get the domain
    static final int DOMAIN_OFFSET = 2;

    /**
     * Constructors without an Object parameter leave objectHandle null, so traps handled by such
     * an instance are logged but produce no indication.
     */
    public SGSNMPTrap()
	throws UnknownHostException, SnmpStatusException, CIMException {};
    public SGSNMPTrap(long timeOut)
	throws UnknownHostException, SnmpStatusException, CIMException {};

    public SGSNMPTrap(Object objectHandle)
	throws UnknownHostException, SnmpStatusException, CIMException {
	this.objectHandle = objectHandle;
    }
    public SGSNMPTrap(Object objectHandle, long timeOut)
	throws UnknownHostException, SnmpStatusException, CIMException {
	this.objectHandle = objectHandle;
    }

    public SGSNMPTrap(Object objectHandle, String scHostName)
	throws UnknownHostException, SnmpStatusException, CIMException {
	this.objectHandle = objectHandle;
    }
    public SGSNMPTrap(Object objectHandle, String scHostName, long timeOut)
	throws UnknownHostException, SnmpStatusException, CIMException {
	this.objectHandle = objectHandle;
    }

    public SGSNMPTrap(String scHostName)
	throws UnknownHostException, SnmpStatusException, CIMException {};
    public SGSNMPTrap(String scHostName, long timeOut)
	throws UnknownHostException, SnmpStatusException, CIMException {};

    // Convert varBind to an int with info for error message;
    // returns -1 if the value is not an integer
    protected int MIBToInteger(SnmpVarBind varBind, String mibName) {
	// Uses -1 as its failure value, so a varbind whose text really is "-1" cannot be told apart
	// from a non-integer; for example "12" gives 12, while "abc" is logged and gives -1.
	int k;
	try {
	    k = Integer.parseInt(varBind.getStringValue());
	} catch (NumberFormatException e) {
	    Logger.logErr(mibName + " " + varBind +
				" is not an integer");
	    return -1;
	}
	return k;
    }

    /**
     *	convert chassisIndex MIB to a chassis serial number
     **/
    protected String chassisIndexToChassisSystemSerialNumber(
	SnmpVarBind varBind)
	throws SnmpStatusException {
	
	// The chassis index is used as the row for the chassis serial number lookup; a non-integer
	// index yields null, which the handlers treat as invalid.
	int c = MIBToInteger(varBind, "chassisIndex");
	if (c == -1)
	    return null;

	// chassis system serial number OID
	return getSerengetiMibItem(c, "1.3.6.1.4.1.42.2.70.1.1.1.25", null);
    }

    /**
     *	convert domainIndex MIB to domain
     **/
    protected int domainIndexToDomain(SnmpVarBind varBind)
	throws SnmpStatusException {

	int di = MIBToInteger(varBind, "domainIndex");
	if (di == -1)
	    return -1;

	// domain ID OID
	String s;
	// Reads the domain ID column at row di; a null result means the lookup gave nothing and the
	// domain is reported as -1.
	s = getSerengetiMibItem(di, "1.3.6.1.4.1.42.2.70.12.1.1.2", null);
	if (s == null)
	    return -1;

	int d;
	try {
	    // The MIB value is shifted down by DOMAIN_OFFSET, so "5" becomes domain 3 and "2" becomes
	    // domain 0, while "6" becomes 4 and "1" becomes -1, and both are rejected below.
	    d = Integer.parseInt(s) - DOMAIN_OFFSET;
	} catch (NumberFormatException e) {
	    return -1;
	}

	// Only domains 0 through 3 are returned, and -1 covers every failure, so callers need only a
	// range check.
	if (d >= 0 && d < 4)
	    return d;

	return -1;
    }

    /**
     *	dump the varbind structure to the debug log
     **/
    protected void dumpVarBindArray(String comment, SnmpVarBind[] varBind) {
	// Assumes at least two entries: in an SNMPv2 trap, varbind 0 is the uptime and varbind 1 the
	// trap OID, and the trap's own data starts at index 2.
	Logger.logDebug("DUMP: " + comment + " (" + varBind.length + " elements)");
	Logger.logDebug("Time " + varBind[0].getStringValue() +
			", trap OID: " + varBind[1].getStringValue());

	for (int i = 2; i < varBind.length; i++) {
	    Logger.logDebug("[" + i + "]: OID " + varBind[i].oid +
			", value " + varBind[i].getStringValue());
	}
    }

    /**
     *	aclChanged trap.
     **/
    protected void processAclChangedTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {

	StringBuffer errorMessage = new StringBuffer();

	Logger.logDebug("AclChangedTrap 3");

	// Needs four varbinds: the two header entries, then domainIndex at 2 and the ACL string at 3.
	if (!hasVarBinds(varBind, 4, "processAclChangedTrap"))
	    return;

	int domain = domainIndexToDomain(varBind[2]);

	// Trimmed before conversion, so surrounding whitespace in the MIB string does not reach the
	// converter.
	String domainAclString = varBind[3].getStringValue().trim();
	int DomainAclSet = convertDomainAclStringToSet(domainAclString,
							errorMessage);

	// convertDomainAclStringToSet reports failure by appending text to errorMessage, so a
	// non-empty buffer means the returned set must not be used, whatever its value.
	if (errorMessage.length() != 0) {
	    Logger.logErr("Error converting domainACL " + domainAclString + ": " +
			errorMessage);
	    return;
	}

	Logger.logDebug("domain: " + domain);
	Logger.logDebug("domainAclString: " + domainAclString);
	// The ACL set is logged in hex, so each bit reads as one flag in the set.
	Logger.logDebug("bitSet: DomainAclSet " + Integer.toString(DomainAclSet, 16));

	if (domain < 0 || domain >= 4 || domainAclString == null) {
	    Logger.logErr("Invalid processAclChangedTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGDomainAclChange(objectHandle, domain, DomainAclSet);
	} else {
	    Logger.logErr("processAclChangedTrap: null objectHandle--no indication raised");
	}
    }

    /**
     *	boardPresenceChanged trap.
     **/

    protected void processBoardPresenceChangedTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {
	Logger.logDebug("BoardPresenceChangedTrap 1");

	// Five varbinds: the two header entries plus chassisIndex, slotIndex and slotBoardType at
	// indexes 2 to 4.
	if (!hasVarBinds(varBind, 5, "BoardPresenceChangeTrap"))
	    return;

	// if the MIB items can't be retrieved the trap is disregarded
	String chassisSerialNumber = chassisIndexToChassisSystemSerialNumber(
							varBind[2]);
	String logicalId = slotIndexToLogicalId(varBind[3]);
	int boardType = MIBToInteger(varBind[4], "slotBoardType");

	Logger.logDebug("chassisSerialNumber: " + chassisSerialNumber);
	Logger.logDebug("logicalId: " + logicalId);
	Logger.logDebug("boardType: " + boardType);

	// Board type must be positive, which rejects both 0 and the -1 that MIBToInteger returns for a
	// non-integer value.
	if (chassisSerialNumber == null || logicalId == null || boardType <= 0) {
	    Logger.logErr("Invalid BoardPresenceChangeTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGBoardPresenceChange(objectHandle,
		    chassisSerialNumber, logicalId, boardType);
	} else {
	    Logger.logErr("processBoardPresenceChangedTrap: null objectHandle--no indication raised");
	}
    }

    /**
     *	boardStatusChanged trap.
     **/
    protected void processBoardStateChangedTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {

	Logger.logDebug("BoardStatusChangedTrap 4");

	// Six varbinds: the two header entries plus chassisIndex, slotIndex, slotState and
	// slotPowerStatus.
	if (!hasVarBinds(varBind, 6, "BoardStatusChangedTrap"))
	    return;
	// This is the only handler that dumps the whole varbind list, and it does so only after the
	// count check, so the fixed indexes 0 and 1 exist.
	dumpVarBindArray("BoardStatusChangedTrap 4", varBind);

	// if the MIB items can't be retrieved the trap is disregarded
	String chassisSerialNumber = chassisIndexToChassisSystemSerialNumber(
							varBind[2]);
	String logicalId = slotIndexToLogicalId(varBind[3]);
	int assignmentState = MIBToInteger(varBind[4], "slotState");
	int powerStatus = MIBToInteger(varBind[5], "slotPowerStatus");

	Logger.logDebug("chassisSerialNumber: " + chassisSerialNumber);
	Logger.logDebug("logicalId: " + logicalId);
	Logger.logDebug("assignmentState: " + assignmentState);
	Logger.logDebug("powerStatus: " + powerStatus);

	// Both state values must be positive, so a -1 from a non-integer varbind stops the event.
	if (chassisSerialNumber == null || logicalId == null ||
			assignmentState <= 0 || powerStatus <= 0) {
	    Logger.logErr("Invalid BoardPresenceChangedTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGBoardStateChange(objectHandle,
		chassisSerialNumber, logicalId, assignmentState, powerStatus);
	} else {
	    Logger.logErr("processBoardStateChangedTrap: null objectHandle--no indication raised");
	}
    }
    /**
     *	domainStateChange trap.
     **/
    protected void processDomainStateChangeTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {

	Logger.logDebug("DomainStateChangeTrap 9");

	// Five varbinds: the two header entries plus domainIndex, domainStatus and domainKeySwitch.
	if (!hasVarBinds(varBind, 5, "DomainStateChangeTrap"))
	    return;

	int domain = domainIndexToDomain(varBind[2]);
	int domainStatus = MIBToInteger(varBind[3], "domainStatus");
	int domainKeySwitch = MIBToInteger(varBind[4], "domainKeySwitch");

	Logger.logDebug("domain: " + domain);
	Logger.logDebug("domainStatus: " + domainStatus);
	Logger.logDebug("domainKeySwitch: " + domainKeySwitch);

	// The domain must lie in 0 to 3, and the status and key switch values must be positive.
	if (domain < 0 || domain >= 4 ||
			domainStatus <= 0 || domainKeySwitch <= 0) {
	    Logger.logErr("Invalid DomainStateChangeTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGDomainStateChange(objectHandle,
		domain, domainStatus, domainKeySwitch);
	} else {
	    Logger.logErr("processDomainStateChangeTrap: null objectHandle--no indication raised");
	}
    }

    /**
     *	slotAssignment trap.
     **/
    protected void processSlotAssignmentChangedTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {

	Logger.logDebug("SlotAssignmentChangedTrap 2");

	if (!hasVarBinds(varBind, 6, "SlotAssignmentChangedTrap"))
	    return;

	// Varbinds 2 to 5 hold domainIndex, chassisIndex, slotIndex and slotState, each converted
	// through its own lookup.
	int domainId = domainIndexToDomain(varBind[2]);
	String chassisSerialNumber = chassisIndexToChassisSystemSerialNumber(
							varBind[3]);
	String logicalId = slotIndexToLogicalId(varBind[4]);

	int assignmentState = MIBToInteger(varBind[5], "slotState");

	Logger.logDebug("domainId: " + domainId);
	Logger.logDebug("chassisSerialNumber: " + chassisSerialNumber);
	Logger.logDebug("logicalId: " + logicalId);
	Logger.logDebug("assignmentState: " + assignmentState);

	// assignmentState is not part of this check, so whatever MIBToInteger returned, -1 included,
	// is passed to the event.
	if (domainId < 0 || domainId >= 4 ||
		chassisSerialNumber == null || logicalId == null) {
	    Logger.logErr("Invalid SlotAssignmentChangedTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGSlotAssignmentChange(objectHandle,
		domainId, chassisSerialNumber, logicalId, assignmentState);
	} else {
	    Logger.logErr("processSlotAssignmentChangedTrap: null objectHandle--no indication raised");
	}
    }

    /**
     *	slotAvailability trap.
     **/
    protected void processSlotAvailabilityChangeTrap(SnmpVarBind[] varBind)
	throws SnmpStatusException {

	Logger.logDebug("slotAvailabilityChangeTrap 19");

	if (!hasVarBinds(varBind, 6, "SlotAvailabilityChangeTrap"))
	    return;

	int domainId = domainIndexToDomain(varBind[2]);
	// Here varbind 3 is taken as the serial number text itself, with no chassis index lookup.
	String chassisSerialNumber = varBind[3].getStringValue();
	String logicalId = slotIndexToLogicalId(varBind[4]);
	int assignmentState = MIBToInteger(varBind[5], "slotState");

	Logger.logDebug("domainId: " + domainId);
	Logger.logDebug("chassisSerialNumber: " + chassisSerialNumber);
	Logger.logDebug("logicalId: " + logicalId);
	Logger.logDebug("assignmentState: " + assignmentState);

	if (domainId < 0 || domainId >= 4 ||
			chassisSerialNumber == null || logicalId == null ||
			assignmentState <= 0) {
	    Logger.logErr("Invalid SlotAvailabilityChangeTrap data");
	    return;
	}

	if (objectHandle != null) {
	    SGEventProvider.raiseSolarisSGSlotAvailabilityChange(objectHandle,
		domainId, chassisSerialNumber, logicalId, assignmentState);
	} else {
	    Logger.logErr("processSlotAvailabilityChangeTrap: null objectHandle--no indication raised");
	}
    }

    /**
     * Confirms that the array holds at least count entries and that entries 0 to count-1 are
     * non-null, so the handler that follows can index them directly without bounds or null errors.
     */
    private boolean hasVarBinds(SnmpVarBind[] varBind, int count,
				String trapName) {
	if (varBind == null || varBind.length < count) {
	    Logger.logErr("Invalid " + trapName + " data: expected " +
			count + " varbinds");
	    return false;
	}
	for (int i = 0; i < count; i++) {
	    if (varBind[i] == null) {
		Logger.logErr("Invalid " + trapName + " data: varbind " +
			i + " missing");
		return false;
	    }
	}
	return true;
    }

    //
    // SnmpTrapListener implementation
    //
    
    public void processSnmpInternalError(SnmpRequest request, String errmsg) {
	// An internal error from the dispatcher ends the whole JVM with status 1.
	Logger.logErr("Internal error: " + errmsg + " for SnmpRequest " +
				request + " (exiting)");
	System.exit(1);
    }

    /**
     * SNMPv1 traps are only logged; they never reach a handler.
     */
    public void processSnmpTrapV1(SnmpPduTrap aTrapPdu) {
	Logger.logDebug("SNMPv1 Trap received.");
    }

    public void processSnmpTrapV2(SnmpPduRequest aTrapPdu) {

	Logger.logDebug("SNMPv2 Trap received: " +
				((SnmpPduPacket)aTrapPdu).varBindList);

	SnmpVarBind[] varBindList = ((SnmpPduPacket)aTrapPdu).varBindList;
	// Varbind 1 carries the trap OID, so without it there is no way to choose a handler.
	if (varBindList == null || varBindList.length < 2 ||
			varBindList[1] == null) {
	    Logger.logErr("v2trap has no trap OID; disregarded");
	    return;
	}

	String trapOID = varBindList[1].getStringValue();

	Logger.logDebug("trapOID = " + trapOID);

	// A negative result means the OID suffix could not be read as a number.
	int trapNumber = convertOIDSuffixToInteger(trapOID);
	if (trapNumber < 0) {
	    Logger.logErr("v2trap " + trapOID + " for OID " + trapOID +
			" does not end with an integer");
	    return;
	}

	Logger.logDebug("SNMPv2 trap " + trapNumber);

	try {
	    // Trap numbers without a case, such as 5, leave the switch having only been logged at
	    // debug level.
	    switch (trapNumber) {
		case 1:
		    processBoardPresenceChangedTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
		case 2:
		    processSlotAssignmentChangedTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
		case 3:
		    processAclChangedTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
		case 4:
		    processBoardStateChangedTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
		case 9:
		    processDomainStateChangeTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
		case 19:
		    processSlotAvailabilityChangeTrap(
				    ((SnmpPduPacket)aTrapPdu).varBindList);
		    break;
	    } // switch
	} catch (SnmpStatusException sse) {
	    // The handlers' MIB lookups can throw SnmpStatusException, and any such failure stops the
	    // process with status 1 instead of skipping the trap.
	    Logger.logErr("Snmp Status EXCEPTION");
	    sse.printStackTrace(System.err);
	    System.exit(1);
	}
    } // processSnmpTrapV2

   protected String slotIndexToLogicalId(SnmpVarBind varBind) {

	// The hundreds part selects a group and the low digits pick the unit: 400 to 405 map to SB0 to
	// SB5, and 506 to 509 map to IB6 to IB9, keeping the last digit. Any unlisted code, like -1,
	// yields null, which the handlers reject.
	int s = MIBToInteger(varBind, "slotIndex");
	switch (s) {
	    case -1:
		return null; // could this happen if cold booting or
				// something? If so what would be printed?
	    case 100:
		return "SSC0";
	    case 101:
		return "SSC1";
	    case 200:
		return "FT0";
	    case 201:
		return "FT1";
	    case 202:
		return "FT2";
	    case 203:
		return "FT3";
	    case 300:
		return "PS0";
	    case 301:
		return "PS1";
	    case 302:
		return "PS2";
	    case 303:
		return "PS3";
	    case 304:
		return "PS4";
	    case 305:
		return "PS5";
	    case 400:
		return "SB0";
	    case 401:
		return "SB1";
	    case 402:
		return "SB2";
	    case 403:
		return "SB3";
	    case 404:
		return "SB4";
	    case 405:
		return "SB5";
	    case 506:
		return "IB6";
	    case 507:
		return "IB7";
	    case 508:
		return "IB8";
	    case 509:
		return "IB9";
	    case 610:
		return "RP0";
	    case 611:
		return "RP1";
	    default:
		return null;
	}
    }

    //
    // Starts listening for traps on the SC trap port
    // 
    public void startTrapMonitoring() throws UnknownHostException,
					     SnmpStatusException,
					     SocketException {
	SnmpEventReportDispatcher dispatcher;
	// The listening port comes from the inherited configFile.
	dispatcher = new SnmpEventReportDispatcher(super.configFile.getScTrapPort());
	// Registers this instance, so processSnmpTrapV2 and the other listener methods receive the
	// traps this dispatcher gets.
	dispatcher.addTrapListener((SnmpTrapListener)this);
	
	(new Thread(dispatcher)).start();
    }
    
    /**
     * Adds objectHandle below the superclass description, under a header line with the runtime
     * class name.
     */
    public String toString() {
	String superString = super.toString();

	return new String(
	    "\n" + getClass().getName() + ":\n" +
		    "-----------------------------\n" + superString + "\n" +
		    "objectHandle:             " + objectHandle );
    }
}
