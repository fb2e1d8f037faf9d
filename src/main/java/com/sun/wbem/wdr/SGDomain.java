/*
 * Reads the state of up to four domains from a system controller over SNMP, through one SGSNMP
 * helper that all instances share, and stores the result as an id, a keyswitch position, a state
 * and a ten-entry board relationship array. getResource(Id) runs fixed steps in order: it finds
 * the domain's MIB row index, reads the keyswitch, reads the ACL bitmask, classifies every board,
 * and reads the status. Any failed lookup is logged and returns false, while SNMP status
 * exceptions become CIMExceptions. getResources builds a new SGDomain for each id and keeps the
 * ones that load, and toString turns the numeric codes into text through lookup tables.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

import java.net.UnknownHostException;
import java.util.Vector;

import javax.management.snmp.SnmpStatusException;

class SGDomain extends Logger implements NativeDomainRetriever{

    /**
     * Board indices 0 to 9 follow boardIndexToSlotID: indices 0 to 5 are SB slots and 6 to 9 are
     * IB slots.
     */
    protected static final int m_MAX_NUMBER_OF_BOARDS        = 10;
                                                                                                                                     
    public static final int m_MAX_NUMBER_SGDOMAINS   =  4;
    public static final int m_CPU_BOARD              =  3;
    public static final int m_IO_BOARD               =  4;
    public static final int m_CPUWIB_BOARD           =  5;
    public static final int m_IOWIB_BOARD            =  6;
    /**
     * Highest board index that is handled as an SB slot; setDomainBoardsInAcl uses the IB base for
     * larger indices.
     */
    public static final int m_MAX_SB_BOARD           =  5;
    public static final int m_MAX_IB_BOARD           =  9;
    /**
     * A slot's SNMP instance is base plus board index, for example SB2 gives 402 and IB7 gives
     * 507.
     */
    protected static final int m_SB_BOARD_BASE       = 400;
    protected static final int m_IB_BOARD_BASE       = 500;
    protected static final int m_ISOLATED_DOMAIN     =   1;
    protected static final int m_SLOTSTATE_UNKNOWN   =   1;
                                                                                                                                     
    protected int m_Id;
    /**
     * One entry per board index, each holding one of the m_BOARD_* codes once setDomainBoardsInAcl
     * has run.
     */
    protected int[] m_BoardRelationship;
    static final int m_BOARD_NOT_AVAILABLE           =   1;
    static final int m_BOARD_AVAILABLE               =   2;
    static final int m_BOARD_ASSIGNED                =   3;
    static final int m_BOARD_ACTIVE                  =   4;
    protected int m_KeyswitchPosition;
    protected int m_State;
                                                                                                                                     
    /**
     * Indexed by the raw keyswitch value; entry 0 is a placeholder that toString never prints.
     */
    protected static final String[] keyswitchPositionToString = {"0","Unknown","Off","Standby","On","Diag","Secure","Off To Standby","Off To On","Off To Diag","Off To Secure","Standby To Off","Active To Off","Active To Standby","Reboot To On","Reboot To Diag","Reboot To Secure"};
    /**
     * Indexed by the raw domain status value, for example 9 gives "Running Solaris"; entry 0 is a
     * placeholder.
     */
    protected static final String[] stateToString = {"0", "Unknown", "Running Post", "Standby","Active","Powered Off","Domain Idle", "Running OBP", "Booting","Running Solaris","Halted","Reset","Panic","Debugger","Hang Detected"};

    protected static final char[] domainNumberToLetter = { 'A', 'B', 'C', 'D' };
                                                                                                                                     
    /**
     * Static, so the first constructor creates it and every later instance reuses the same helper.
     */
    protected static SGSNMP m_SGSNMP = null;
 
    /**
     * Maps a board index to its slot name, for example 4 gives "SB4" and 8 gives "IB8".
     */
    private static final String[] boardIndexToSlotID = { "SB0", "SB1", "SB2", "SB3", "SB4", "SB5", "IB6", "IB7", "IB8", "IB9" };
						
    /**
     * Creates the shared SNMP helper only if none exists yet and turns its setup failures into
     * CIMExceptions.
     */
    SGDomain() throws CIMException {
	if (m_SGSNMP == null) {
	    try {
		m_SGSNMP = new SGSNMP();
	    } catch (UnknownHostException uhe) {
		// An unresolvable controller host is reported as an invalid parameter.
		throw new CIMException(
		    CIMException.CIM_ERR_INVALID_PARAMETER,
		    ResourceMessage.getMsg("WDR.unknownHost", 
			new Object[] { uhe.getLocalizedMessage()}));
	    } catch (SnmpStatusException e) {
		// Any other SNMP failure during setup is reported as a general failure.
		throw new CIMException(
		    CIMException.CIM_ERR_FAILED,
		    ResourceMessage.getMsg("WDR.snmpFailedInSGDomain", 
			new Object[] { e.getLocalizedMessage()}));
	    }
	}
        // Starts all zero, which matches none of the m_BOARD_* codes, until getResource fills it.
        m_BoardRelationship  = new int[m_MAX_NUMBER_OF_BOARDS];
    }
                                                                                                                                     
    public int[] getBoardRelationship() {
        return m_BoardRelationship;
    }
    public int getId() {
        return m_Id;
    }
    public int getKeyswitchPosition() {
        return m_KeyswitchPosition;
    }
                                                                                                                                     
    /**
     * Uses the current m_Id, which is 0 unless setId or getResource has changed it.
     */
    public boolean getResource() 
        throws com.sun.wbem.cim.CIMException {
	return getResource(m_Id);
    }

    /**
     * Returns false for an out-of-range Id or a failed or empty lookup, and throws CIMException on
     * SnmpStatusException. Fields that are set before a later step fails keep their new values.
     */
    public boolean getResource(
		int Id
	    ) throws com.sun.wbem.cim.CIMException {
        // Column OIDs of the domain table: the row index, the keyswitch (column 14) and the status
        // (column 9).
        String domainMIBKey = "1.3.6.1.4.1.42.2.70.12.1.1.1";
        String domainKey = "1.3.6.1.4.1.42.2.70.12.1.1.14";        // Keyswitch
        String domainStatusKey = "1.3.6.1.4.1.42.2.70.12.1.1.9";
        boolean result;
        StringBuffer errorMessage = new StringBuffer();
        int MIBIndex;
        int value;
                                                                                                                                     
	// This check runs before setId, so setId's own range check cannot reject the value here.
	if (Id<0 || Id>=m_MAX_NUMBER_SGDOMAINS) {
            logErr("getResource called with invalid Id " + Id);
            return false;
	}
	// m_Id must be set before step 4, because setDomainBoardsInAcl matches slot owners against it.
	setId(Id);
                                                                                                                                     
// Step 1. Retrieve MIB index of the given domain
	try {
            MIBIndex = m_SGSNMP.searchForDomainMibItemInt(
												Id, domainMIBKey,
												errorMessage);
            // A value of -1 or any text in the shared buffer counts as failure; each step returns
            // on text, so the buffer is empty when the next step starts.
            if (MIBIndex == -1 || errorMessage.length() != 0) {
                logErr("searchForDomainMibItemInt(" + Id + ", domainIndex)" +
                        " failed for getResource Id " + Id);
                if (errorMessage.length() != 0)
                        logErr("Error: "+ errorMessage);
                return false;
            }
                                                                                                                                     
// Step 2. Retrieve KeySwitch position of the given domain
		value = m_SGSNMP.getSerengetiMibItemInt(MIBIndex,
							    domainKey,
							    errorMessage);
		if (value == -1 || errorMessage.length() != 0) {
                logErr("getSerengetiMibItemInt(" + MIBIndex + 
					", domainKeyswitch) failed"         +
                        " for getResource Id " + Id);
                if (errorMessage.length() != 0)
                        logErr("Error: "+ errorMessage);
                return false;
            }
            // Stored at once, so if a later step fails, this domain has a new keyswitch but an old
            // state and boards.
            m_KeyswitchPosition = value;
                                                                                                                                     
// Step 3. Retrieve domainAclSet of the given domain
            value =
                m_SGSNMP.getDomainAclSet(MIBIndex, errorMessage);
            // Here value holds the ACL bitmask, in which bit n stands for board index n.
            if (value == -1 || errorMessage.length() != 0) {
                logErr("getDomainAclSet failed for MIB Index " +
                        MIBIndex +
                        " and getResource Id " + Id);
                if (errorMessage.length() != 0) {
                        logErr("Error: "+ errorMessage);
                }
                return false;
            }
                                                                                                                                     
// Step 4. Set the domain boards
            result = setDomainBoardsInAcl(value);
            // setDomainBoardsInAcl fills its own error buffer, so the local buffer tested below is
            // empty at this point.
            if (result == false) {
                logErr("setDomainBoardsInAcl failed for getResource" +
                        " Id " + Id);
                if (errorMessage.length() != 0) {
                        logErr("Error: "+ errorMessage);
                }
                return false;
            }
                                                                                                                                     
// Step 5. Retrieve Domain Status
            value = m_SGSNMP.getSerengetiMibItemInt(MIBIndex,
                                                            domainStatusKey,
                                                            errorMessage);
            if (value == -1 || errorMessage.length() != 0) {
                logErr("getSerengetiMibItemInt(" + MIBIndex +
                                        ", domainStatus) failed for" +
                        " getResource");
                if (errorMessage.length() != 0)
                        logErr("Error: "+ errorMessage);
                return false;
            }
            // The state is the last field written, so it is only updated when every earlier step
            // succeeded.
            m_State = value;
	} catch (SnmpStatusException sse) {
		// m_Id equals Id here because setId ran with an Id that passed the range check.
		throw new com.sun.wbem.cim.CIMException(
			com.sun.wbem.cim.CIMException.CIM_ERR_FAILED,
			ResourceMessage.getMsg("WDR.snmpGetFailed", 
				new Object[] { new Integer(m_Id), 
					       sse.getLocalizedMessage() }));
	}
 
        return true;
    }
    /**
     * Each id from 0 to 3 gets a new SGDomain, and the ids whose getResource returns false are
     * dropped. The vector therefore holds zero to four domains in id order, and a CIMException
     * from any id aborts the whole call.
     */
    public Vector getResources() throws CIMException {
	Vector v = new Vector(m_MAX_NUMBER_SGDOMAINS);
		
	SGDomain[] domains = new SGDomain[m_MAX_NUMBER_SGDOMAINS];

	for (int i=0; i<m_MAX_NUMBER_SGDOMAINS; i++)  {
	    SGDomain d = domains[i];

	    if (d == null) {
	        d = new SGDomain();
	        if (d.getResource(i) == false)  {
		    d = null;
	        } else {
		    v.add(d);
		}
	    } else {
		v.add(d);
	    }
        }
        return v;
    }
    public int getState() {
        return m_State;
    }
                                                                                                                                     
    /**
     * Joins the values with single spaces, for example {2,3,1} gives "2 3 1". The array needs at
     * least one element, because the final read at index i assumes one is there.
     */
    protected String intArrayToString(int[] intArray) {
        int i;
        String intArrayString = new String();
                                                                                                                                     
        for (i = 0; i < intArray.length - 1; i++) {
                intArrayString += intArray[i] + " ";
        }
        intArrayString += intArray[i];
        return intArrayString;
    }
                                                                                                                                     
    /**
     * Keeps the caller's array itself, so later changes the caller makes to it show up here.
     */
    public void setBoardRelationship(int[] boardRelationship) {
        m_BoardRelationship = boardRelationship;
    }
                                                                                                                                     
    /**
     * For each board index it asks SNMP which domain owns the slot. A board owned by this domain
     * takes its relationship from the slot state; any other board is available or not available
     * according to its ACL bit. Example: with mask 0x05 and no owned boards, boards 0 and 2 are
     * available and the rest are not available.
     */
    private boolean setDomainBoardsInAcl(
		    int domainAclSet
		) throws com.sun.wbem.cim.CIMException {
	String slotStateKey       = "1.3.6.1.4.1.42.2.70.2.1.1.5.0";
	String slotDomainIdKey    = "1.3.6.1.4.1.42.2.70.2.1.1.8.0";
	// Indexed by slot state 0 to 4: states 0 to 2 map to available, 3 to assigned and 4 to active.
	int[]  toRelationship     = { m_BOARD_AVAILABLE,
				      m_BOARD_AVAILABLE,
				      m_BOARD_AVAILABLE,
				      m_BOARD_ASSIGNED,
				      m_BOARD_ACTIVE };

	StringBuffer errorMessage = new StringBuffer();
	int slotInstance;
	int slotDomainId;
	int slotState;
                                                                                                                                 
        logDebug("domainAclSet = " + Integer.toHexString(domainAclSet));
	//SB0,SB1,SB2,SB3,SB4,SB5,IB6,IB7,IB8,IB9
	try {
		// Replaced on each call, so no entry from an earlier load survives.
		m_BoardRelationship = new int[m_MAX_NUMBER_OF_BOARDS];
	    for (int brd = 0; brd<m_MAX_NUMBER_OF_BOARDS; brd++) {
		// For example, brd 6 gives instance 506 and brd 3 gives 403.
		if (brd>m_MAX_SB_BOARD) {
			slotInstance =  m_IB_BOARD_BASE + brd;
		} else {
			slotInstance =  m_SB_BOARD_BASE + brd;
		}
		// Cleared for each board, so an error text from one slot does not mark the next slot as
		// failed.
		errorMessage.setLength(0);
		slotDomainId = m_SGSNMP.getSerengetiMibItemInt(slotInstance,
			slotDomainIdKey, errorMessage);
		// Slot domain ids are offset by 2 from m_Id, so domain 0 owns slots that report 2;
		// SGDomainInfo uses the same offset.
		if ((slotDomainId - 2) == m_Id)  {
		     slotState = m_SGSNMP.getSerengetiMibItemInt(slotInstance, 
			slotStateKey, errorMessage);
		     if (slotState == -1 || errorMessage.length() != 0) {
			 // If the state read fails, an owned board is still recorded as assigned rather than
			 // left at 0.
			 m_BoardRelationship[brd] = m_BOARD_ASSIGNED;
			 if (errorMessage.length() != 0) {
			 	logErr("getSerengetiMibItemInt(" + slotInstance +
				  ", slotState" + 0 +") failed for " + 
				  "setDomainBoardsInAcl");
				logErr("Error: "+ errorMessage);
			 }
		     } else {
			 m_BoardRelationship[brd] = toRelationship[slotState];
		     }
		} else {
			// After the shifts, bit 0 of the mask is this board's bit.
			if ((domainAclSet & 0x01) != 0) {
				m_BoardRelationship[brd] = m_BOARD_AVAILABLE;
			} else {
				m_BoardRelationship[brd] = m_BOARD_NOT_AVAILABLE;
			}
		}
		// Moves the next board's bit into position 0. For example, 0x0A gives board 0 not
		// available, board 1 available, board 2 not available and board 3 available.
		domainAclSet = domainAclSet >> 1;
	    }
	    return true;
	} catch (SnmpStatusException sse) {
		throw new com.sun.wbem.cim.CIMException(
			com.sun.wbem.cim.CIMException.CIM_ERR_FAILED,
			ResourceMessage.getMsg("WDR.snmpGetFailed", 
				new Object[] { new Integer(m_Id), 
					       sse.getLocalizedMessage() }));
	}
    }
    /**
     * An out-of-range Id is logged and ignored, and m_Id keeps its previous value.
     */
    public void setId(int Id) {
	if (Id<0 || Id>=m_MAX_NUMBER_SGDOMAINS) {
            logErr("setId called with invalid Id " + Id);
	    return;
	}
        m_Id = Id;
    }
    public void setKeyswitchPosition(int keyswitchPosition) {
        m_KeyswitchPosition = keyswitchPosition;
    }
    public void setState(int state) {
        m_State = state;
    }
                                                                                                                                     
    // Convert a slot location name (like SB0, IB6) to a slot index (0-9)
    private static int slotIdToBoardIndex(String slotId) {
        int boardInstance = -1;
                                                                                                                                     
        // Parses the digits after the two-letter prefix, for example "SB3" gives 3. A non-numeric
        // suffix returns -1. A string shorter than two characters throws
        // StringIndexOutOfBoundsException, which is not caught here.
        try {
            boardInstance = Integer.parseInt(slotId.substring(2));
        } catch (NumberFormatException e) {
            return -1;
        }
                                                                                                                                     
        String slotIdPrefix = slotId.substring(0, 2);
        // The number must fit the prefix: SB takes 0 to 5 and IB takes 6 to 9, so "SB7" and "IB2"
        // give -1, as does any other prefix.
        if (slotIdPrefix.equals("SB")) {
            if (boardInstance < 0 || boardInstance > 5) {
                return -1;
            }
        } else if (slotIdPrefix.equals("IB")) {
            if (boardInstance < 6 || boardInstance > 9) {
                return -1;
            }
        } else {
            return -1;
        }
        return boardInstance;
    }
    public String toString() {

        String keyswitchPositionString = "(undefined)";
        String stateString = "(undefined)";

	// Zero, negative or too-large codes print "(undefined)", followed by the raw number in
	// parentheses.
	if (m_KeyswitchPosition > 0 && 
		m_KeyswitchPosition < keyswitchPositionToString.length) {
	    keyswitchPositionString = keyswitchPositionToString[m_KeyswitchPosition];
	}

	if (m_State > 0 && m_State < stateToString.length) {
	    stateString = stateToString[m_State];
	}

        String str = new String("\nSGDomain:\n"+
            "-----------------\n" +
            "Id =                " + m_Id + "\n" +
            "BoardRelationship = " + intArrayToString(m_BoardRelationship) + 
		" (1=not,2=available,3=assigned," + "4=active)\n" +
            "KeyswitchPosition = " + keyswitchPositionString + 
		" (" + m_KeyswitchPosition + ")\n" +
            "State =             " + stateString + 
		" (" + m_State + ")\n" +
            "\n"
        );
        return str;
    }
                                                                                                                                     
}
