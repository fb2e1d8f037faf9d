package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.query.SelectExp;

import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashMap;

import javax.management.snmp.SnmpStatusException;

/**
 * SGEventProvider waits, receives SNMP traps, and throws indications
 * based upon the traps. 
 *
 * Available Indications:
 *
 * Solaris_SGBoardPresenceChange:    This class represents an event indicating
 *                                   a change in the presence of a board.
 * Solaris_SGSlotAssignmentChange:   This class represents an event indicating
 *                                   a change in the assignment state of a board.
 * Solaris_SGDomainAclChange:        This class represents an event indicating
 *                                   a change in the permissions for managing a domain.
 * Solaris_SGBoardStateChange:       This class represents an event indicating
 *                                   a change in the state of a board.
 * Solaris_SGDomainStateChange:      This class represents an event indicating
 *                                   a change of state in a domain.
 * Solaris_SGSlotAvailabilityChange: This class represents an event indicating
 *                                   a change in the availability of a board.
 *
 *
 */

public class SGEventProvider extends ResourceProvider {

//=======================================================================
// instance variables
//=======================================================================
    protected ProviderCIMOMHandle cimom;
    protected SGSNMPTrap mySGSNMPTrap;
    /**
     * Each event's bit position equals its trap type number in SGSNMPOID. For example, domain
     * state trap 9 maps to 2^9 = 512 = 0x200. Keep the two in step when adding an event.
     */
    protected static final int Solaris_SGBoardPresenceChange =  (int) Math.pow(2,1);
    protected static final int Solaris_SGSlotAssignmentChange = (int) Math.pow(2,2);
    protected static final int Solaris_SGDomainAclChange =      (int) Math.pow(2,3);
    protected static final int Solaris_SGBoardStateChange =     (int) Math.pow(2,4);
    protected static final int Solaris_SGDomainStateChange =    (int) Math.pow(2,9);
    protected static final int Solaris_SGSlotAvailabilityChange=(int) Math.pow(2,19);
    private static HashMap hashMap=null;
    /**
     * This set is shared by every provider instance and read by the static raise methods. A filter
     * activated through one instance therefore enables raising for all instances.
     */
    protected static int activeEventsSet = 0;
			
//=======================================================================
// constructors
//=======================================================================

    public SGEventProvider () {
	super();
        Logger.logDebug("SGEventProvider constructor called");
        // The lookup table is built once, by the first instance constructed. Keys are lowercase
        // because determineEventType lowercases its argument before lookup.
        if (SGEventProvider.hashMap == null) {
            SGEventProvider.hashMap = new HashMap(20);
            SGEventProvider.hashMap.put("solaris_sgboardpresencechange", 
                new Integer(Solaris_SGBoardPresenceChange));
            SGEventProvider.hashMap.put("solaris_sgslotassignmentchange", 
                new Integer(Solaris_SGSlotAssignmentChange));
            SGEventProvider.hashMap.put("solaris_sgdomainaclchange", 
                new Integer(Solaris_SGDomainAclChange));
            SGEventProvider.hashMap.put("solaris_sgboardstatechange", 
                new Integer(Solaris_SGBoardStateChange));
            SGEventProvider.hashMap.put("solaris_sgdomainstatechange", 
                new Integer(Solaris_SGDomainStateChange));
            SGEventProvider.hashMap.put("solaris_sgslotavailabilitychange", 
                new Integer(Solaris_SGSlotAvailabilityChange));
        }
    }

//=======================================================================
// method definition
//=======================================================================
    /**
     * Called when a filter is activated. On the first activation the
     * event type is added to the active set and SNMP trap monitoring is
     * started if it is not running yet.
     * 
     * @param filter The filter used to subscribe
     * @param eventType The event type of the filter
     * @param classPath The path of the event class
     * @param firstActivation Is this the first consumer
     * @exception com.sun.wbem.cim.CIMException If there is a failure.
     *
     */
    public void activateFilter  (SelectExp filter, String eventType, CIMObjectPath classPath, boolean firstActivation) throws CIMException {
        Logger.logDebug("activateFilter called; classPath: " + classPath );

        // Only the first subscriber for an event type changes state; later activations of the same
        // type are ignored.
        if (firstActivation) {
        
            // An unknown type contributes 0, so the set is unchanged, but trap monitoring may
            // still start.
            activeEventsSet |= determineEventType(eventType);
            Logger.logDebug("activateFilter for eventType " + eventType + ", activeEventsSet = 0x" + Integer.toHexString(activeEventsSet));

            // start SGSNMPTrap monitoring if it is not already started
            if (mySGSNMPTrap == null) {
                // Monitoring starts once per provider instance, using the handle stored by
                // initialize. Nothing in this class stops it, since cleanup does nothing.
                try {
                    SGSNMPTrap trap = new SGSNMPTrap (this.cimom);
                    trap.startTrapMonitoring();
                    mySGSNMPTrap = trap;
                    Logger.logDebug("trap monitoring started");
                } catch (SnmpStatusException sse) {
                    // Each SNMP setup failure becomes a CIMException. An unknown host is reported
                    // as an invalid parameter, and the others as a general failure.
                    throw new CIMException ("CIM_ERR_FAILED", ResourceMessage.getMsg("WDR.initializeSnmpFailed", new Object[]{sse.getLocalizedMessage()}));
                } catch (UnknownHostException uhe) {
                    throw new CIMException ("CIM_ERR_INVALID_PARAMETER", ResourceMessage.getMsg("WDR.unknownHost", new Object[]{uhe.getLocalizedMessage()}));
                } catch (SocketException se) {
                    throw new CIMException ("CIM_ERR_FAILED", ResourceMessage.getMsg("WDR.socketException", new Object[]{se.getLocalizedMessage()}));
                }
            }
        }
	
    }
    /**
     * Authorization of filters is not supported.
     * 
     * @param filter The filter used to subscribe
     * @param eventType The event type of the filter
     * @param classPath The path of the event class
     * @param owner The user attempting authorization
     * @exception com.sun.wbem.cim.CIMException Always, as it is not supported.
     */
    public void authorizeFilter (SelectExp filter, String eventType, CIMObjectPath classPath, String owner) throws CIMException {
	Logger.logDebug("authorizeFilter should never be called;  eventType: " + eventType + ", owner: " + owner);
        throw new CIMException ("CIM_ERR_NOT_SUPPORTED", eventType);
    }
    /**
      * Does nothing.
      * 
      * @exception com.sun.wbem.cim.CIMException If cleanup fails.
      */
    public void cleanup() throws CIMException {
    }

    /**
     * Called when a filter is deactivated. On the last deactivation the
     * event type is removed from the active set.
     * 
     * @param filter The filter used to subscribe
     * @param eventType The event type of the filter
     * @param classPath The path of the event class
     * @param lastActivation Is this the last consumer
     * @exception com.sun.wbem.cim.CIMException If deactivation fails.
     */
    public void deActivateFilter (SelectExp filter, String eventType, CIMObjectPath classPath, boolean lastActivation) throws CIMException {
        Logger.logDebug( "deActivateFilter called; classPath: " + classPath);
        if (lastActivation) {
            // Masking out the bit value clears it. An unknown type masks out nothing and
            // leaves the set unchanged.
            activeEventsSet &= ~determineEventType(eventType);
            Logger.logDebug("deActivateFilter for eventType " + eventType + ", activeEventsSet = 0x" + Integer.toHexString(activeEventsSet));
        }
    }

    protected int determineEventType(String eventTypeString) {
        // Matching ignores case, so "Solaris_SGDomainStateChange" and its lowercase form both map
        // to 0x200. Unknown names are logged and give 0.
        Integer i = (Integer) SGEventProvider.hashMap.get(eventTypeString.toLowerCase());
        if (i != null) {
            return(i.intValue());
        } else {
            Logger.logErr("No match for event type string: " + eventTypeString);
            return(0);
        }
    }

    /**
     * Lists the names of set bits in a fixed order. For example, 0x210 gives
     * "Solaris_SGBoardStateChange Solaris_SGDomainStateChange". trim drops the trailing space, and
     * 0 gives an empty string.
     */
    protected static String eventTypeToString(int eventSet) {
        StringBuffer sb = new StringBuffer();
        if ((eventSet & Solaris_SGBoardPresenceChange)    != 0) sb.append("Solaris_SGBoardPresenceChange ");
        if ((eventSet & Solaris_SGSlotAssignmentChange)   != 0) sb.append("Solaris_SGSlotAssignmentChange ");
        if ((eventSet & Solaris_SGDomainAclChange)        != 0) sb.append("Solaris_SGDomainAclChange ");
        if ((eventSet & Solaris_SGBoardStateChange)       != 0) sb.append("Solaris_SGBoardStateChange ");
        if ((eventSet & Solaris_SGDomainStateChange)      != 0) sb.append("Solaris_SGDomainStateChange ");
        if ((eventSet & Solaris_SGSlotAvailabilityChange) != 0) sb.append("Solaris_SGSlotAvailabilityChange ");
        return(sb.toString().trim());
    }

    /**
     * Stores the handle to the CIMOM.
     * 
     * @param cimom The handle to the CIMOM
     * @exception com.sun.wbem.cim.CIMException If initialization fails.
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {
        Logger.logDebug("initialize called");
        // The cast requires a ProviderCIMOMHandle, so any other handle type fails here with a
        // ClassCastException. Trap monitoring later receives this stored handle.
        this.cimom = (ProviderCIMOMHandle)cimom;
    }
    /**
     * Polling is never needed for the supported event types.
     * 
     * @param filter The filter used to subscribe
     * @param eventType The event type of the filter
     * @param classPath The path of the event class
     * 
     * @return false if the event type is supported
     * @exception com.sun.wbem.cim.CIMException If the event type is not supported.
     */
    public boolean mustPoll (SelectExp filter, String eventType, CIMObjectPath classPath) throws CIMException {
        int busy;

        Logger.logDebug("mustPoll called for eventType " + eventType);
        // Any known type returns false. An unknown type maps to 0 and is reported as not
        // supported.
        busy = determineEventType(eventType);
        if (busy != 0) {
            return (false);
        } 

        throw new CIMException ("CIM_ERR_NOT_SUPPORTED", eventType);
    }

    static void raiseSolarisSGBoardPresenceChange (Object objectHandle, String chassisSerialNumber, String logicalId, int boardType) {

        // Each raise method returns at once unless its bit is in the active set, so no indication
        // is built for events nobody has subscribed to.
        if ((SGEventProvider.activeEventsSet & Solaris_SGBoardPresenceChange) == 0) return;

        SGBoardPresenceChange indication = new SGBoardPresenceChange(chassisSerialNumber,
                                                                     logicalId,
                                                                     boardType);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    static void raiseSolarisSGBoardStateChange (Object objectHandle, String chassisSerialNumber, String logicalId, int assignmentState, int powerStatus) {

        Logger.logDebug( "raiseSolarisSGBoardStateChange called");

        if ((SGEventProvider.activeEventsSet & Solaris_SGBoardStateChange) == 0) return;

        SGBoardStateChange indication = new SGBoardStateChange(chassisSerialNumber,
                                                               logicalId,
                                                               assignmentState,
                                                               powerStatus);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    static void raiseSolarisSGDomainAclChange (Object objectHandle, int domain, int domainAclSet) {

        if ((SGEventProvider.activeEventsSet & Solaris_SGDomainAclChange) == 0) return;

        SGDomainAclChange indication = new SGDomainAclChange(domain, domainAclSet);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    static void raiseSolarisSGDomainStateChange (Object objectHandle, int domain, int domainState, int domainKeyswitchPosition) {

        if ((SGEventProvider.activeEventsSet & Solaris_SGDomainStateChange) == 0) return;

        SGDomainStateChange indication = new SGDomainStateChange(domain,
                                                                 domainState,
                                                                 domainKeyswitchPosition);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    static void raiseSolarisSGSlotAssignmentChange (Object objectHandle, int domain, String chassisSerialNumber, String logicalId, int assignmentState) {

        if ((SGEventProvider.activeEventsSet & Solaris_SGSlotAssignmentChange) == 0) return;

        SGSlotAssignmentChange indication = new SGSlotAssignmentChange(domain,
                                                                       chassisSerialNumber,
                                                                       logicalId,
                                                                       assignmentState);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    static void raiseSolarisSGSlotAvailabilityChange (Object objectHandle, int domain, String chassisSerialNumber, String logicalId, int assignmentState) {

        if ((SGEventProvider.activeEventsSet & Solaris_SGSlotAvailabilityChange) == 0) return;

        // The constructor takes the serial number and logical id before the domain, unlike this
        // method's parameter order.
        SGSlotAvailabilityChange indication = new SGSlotAvailabilityChange(chassisSerialNumber,
                                                                           logicalId,
                                                                           domain,
                                                                           assignmentState);
        indication.raiseIndication((ProviderCIMOMHandle) objectHandle);
    }

    public String  toString() {

        return(new String( 
                             "\n" + this.getClass().getName() 		 + ":\n" +
 	                     "-----------------------------\n" 		 +
                      	     "activeEventsSet: 0x"    + Integer.toHexString(activeEventsSet) + ":\n" +
                      	     "("    + SGEventProvider.eventTypeToString(activeEventsSet)      + ")\n" +
                      	     "cimom: "    + cimom                                              + "\n"
 			  )); 
    }
}
