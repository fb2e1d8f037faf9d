/*
 * Reads and writes the state of one system board slot over SNMP through an SGSNMP object that
 * every SGSlot shares and that the first no-argument constructor creates. setLogicalID turns an ID
 * such as "SB4" or "IB7" into the numeric slot index that every SNMP call is keyed on. getResource
 * then reads five integer values into the inherited Slot fields, and getResources does that for
 * all ten slot IDs. hardwareFunc writes one value to assign a slot to a domain, veto that
 * assignment, or switch its power. The *ToString helpers exist only to print those integer codes
 * in toString.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.net.UnknownHostException;
import java.util.Vector;

import javax.management.snmp.SnmpStatusException;

/** 
 * Wildcat SGSlot class
*/

public class SGSlot extends Slot
{
    // SGSNMP is used to communicate with the System Controller.
    protected static SGSNMP m_SGSNMP = null;

    // Note:  The slot names are System dependent.
    // Other slot prefixes known to logicalIDToSlotIndex:
    //   SC - System Controller boards
    //   PS - power supplies
    //   FT - Fan Trays
    //   RP - Repeaters

    public static final int MAX_SB_BOARD = 5;
    /**
     * SB numbers run 0..MAX_SB_BOARD and IB numbers run MAX_SB_BOARD+1..MAX_IB_BOARD in
     * isValidSlotName, while logicalIDToSlotIndex uses MAX_IB_BOARD as the upper bound for every
     * prefix.
     */
    public static final int MAX_IB_BOARD = 9;


    /**
     * Must equal the length of numberToSlotID, because getResources indexes that array from 0 up
     * to this count.
     */
    public static final int MAX_NUMBER_SGSLOTS = 10;
    /**
     * Array position i holds the ID of slot i, so six SB boards (0..5) are followed by four IB
     * boards (6..9), matching the ranges that isValidSlotName accepts.
     */
    protected static final String[] numberToSlotID = {
        "SB0",
        "SB1",
        "SB2",
        "SB3",
        "SB4",
        "SB5",
        "IB6",
        "IB7",
        "IB8",
        "IB9"
    };


    // The conversion from Logical ID to slotIndex is:
    // slotIndex = boardTypeBase + logicalIDNumericValue
    // where boardTypeBase is:
    //    System Controller (SC)           100
    //    Fan Tray (FT)                    200
    //    Power Supply (PS)                300
    //    CPU/Memory Board (SB)            400
    //    I/O Controller Board (IB)        500
    //    Repeater (RP)                    610
    // To find slotIndex from logicalID, first convert the logicalID
    // prefix to boardTypeBase.  Then, convert the
    // logicalIDNumericValue (i.e., the digits after the logicalIDPrefix,
    // e.g. 1=PS1, 4=SB4) to integer.  Finally, calculate the slotIndex 
    // using the above formula.
    //
    protected static final int SB_BOARD_BASE = 400;      // 4 * 100
    /**
     * For example "IB7" gives 500 + 7 = 507 and "SB4" gives 400 + 4 = 404.
     */
    protected static final int IB_BOARD_BASE = 500;      // 5 * 100

    /**
     * Reset value for assignment, power and test state in getResource; each to-string helper
     * prints it as "Unknown(1)".
     */
    protected static final int UNKNOWNSTATE = 1;


    /**
     * Only setLogicalID assigns this, and it does so only when the ID converts successfully.
     */
    protected int m_slotIndex;    // used with SNMP


    // relate snmp assignedDomain values to Domain.Assignment.AssignedDomain
    protected final static int ASSIGNEDDOMAIN_NONE = -1;
    /**
     * Domains A..D are 0..3, the same range hardwareFunc accepts for domainId; SNMP reports them
     * shifted by two.
     */
    protected final static int ASSIGNEDDOMAIN_A = 0;
    protected final static int ASSIGNEDDOMAIN_B = 1;
    protected final static int ASSIGNEDDOMAIN_C = 2;
    protected final static int ASSIGNEDDOMAIN_D = 3;

    // snmp slotBoardType values
    final static int BOARDTYPE_UNKNOWN = 1;
    /**
     * getResource turns board type 1 into an unknown m_Empty (null) and 2 into true; any other
     * value means a board is present.
     */
    final static int BOARDTYPE_EMPTY = 2;


    // relate snmp assignmentState values to Domain.Assignment.AssignmentState
    final static int ASSIGNMENTSTATE_FREE = 2;
    /**
     * Codes read from the assignment state item are stored unchanged in m_AssignmentState and are
     * named only by assignmentStateToString.
     */
    final static int ASSIGNMENTSTATE_ASSIGNED = 3;
    final static int ASSIGNMENTSTATE_ACTIVE = 4;
   
    /**
     * Only the first construction opens the SNMP connection, and later instances reuse it.
     */
    SGSlot() 
        throws CIMException
    {
        Logger.logDebug("SGSlot constructor");
        if (m_SGSNMP == null) {
            try {
                m_SGSNMP = new SGSNMP();
            }
            catch (UnknownHostException uhe) {
                // A host lookup failure is reported as an invalid parameter and an SNMP status
                // failure as CIM_ERR_FAILED, both with the cause's message.
                throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                                       ResourceMessage.getMsg("WDR.unknownHost", // "UnknownHost: ",
                                                              new Object[] {uhe.getLocalizedMessage()}));
            }
            catch (SnmpStatusException e) {
                throw new CIMException("CIM_ERR_FAILED",
                                       ResourceMessage.getMsg("WDR.snmpFailedInSGSlot", // "SNMP failed: ",
                                                              new Object[] {e.getLocalizedMessage()}));
            }
        }
    }


    //
    // Initialize SGSlot from its superclass, Slot.
    //
    SGSlot(Slot slot) 
    { 
        // This does not create the shared SGSNMP, so SNMP calls on such a copy depend on an
        // earlier SGSlot() having set it.
        super(slot); 
        Logger.logDebug("Slot copy constructor");
    }


    ///////////////////////////////////////////////////////////////////////////
    // UTILITY
    ///////////////////////////////////////////////////////////////////////////
    protected String assignedDomainToString(int assignedDomain)
    {
        // Values outside -1..3 come from an SNMP domain reading other than 1..5 after the offset
        // of two, and print as "Unknown(n)".
        switch (assignedDomain) {
        case ASSIGNEDDOMAIN_NONE:
            return "None(-1)";
        case ASSIGNEDDOMAIN_A:
            return "A(0)";
        case ASSIGNEDDOMAIN_B:
            return "B(1)";
        case ASSIGNEDDOMAIN_C:
            return "C(2)";
        case ASSIGNEDDOMAIN_D:
            return "D(3)";
        default:
            return new StringBuffer("Unknown(").append(assignedDomain).append(")").toString();
        }
    }

    protected String assignmentStateToString(int assignmentState)
    {
        switch (assignmentState) {
        case UNKNOWNSTATE:
            return "Unknown(1)";
        case ASSIGNMENTSTATE_FREE:
            return "Free(2)";
        case ASSIGNMENTSTATE_ASSIGNED:
            return "Assigned(3)";
        case ASSIGNMENTSTATE_ACTIVE:
            return "Active(4)";
        default:
            return new StringBuffer("Unknown(").append(assignmentState).append(")").toString();
        }
    }

    protected String boardTypeToString(int boardType)
    {
        // Codes 3..11 have no named constants; any value outside 1..11 prints as "Unknown(n)".
        switch (boardType) {
        case BOARDTYPE_UNKNOWN:
            return "Unknown(1)";
        case BOARDTYPE_EMPTY:
            return "Empty(2)";
        case 3:    // CPU
            return "CPU(3)";
        case 4:    // IO
            return "IO(4)";
        case 5:    // CPUWIB
            return "CPUWIB(5)";
        case 6:    // IOWIB
            return "IOWIB(6)";
        case 7:    // SC
            return "SC(7)";
        case 8:    // L2
            return "L2(8)";
        case 9:    // Fan
            return "Fan(9)";
        case 10:   // Power
            return "Power Supply(10)";
        case 11:   // LA
            return "Logic Analyzer(11)";
        default:
            return new StringBuffer("Unknown(").append(boardType).append(")").toString();
        }
    }

    protected boolean getResource(String logicalID, StringBuffer error)
        throws CIMException
    {
        Logger.logDebug(new StringBuffer(getClass().getName()).append(".getResource(").append(logicalID).append(")").toString());
        if (error == null) {
            error = new StringBuffer();
        }
        // Clearing the buffer is needed because every read below treats any text in it as a
        // failure.
        error.setLength(0);

        // Sets m_slotIndex, which all five reads use; an invalid ID only logs, so the reads use
        // whatever index was set before.
        setLogicalID(logicalID);

        try {
            //
            // Initialize state.
            //
            m_Empty = null;
            // Resets the fields before reading, so an early return leaves the fields not yet read
            // at these defaults instead of values from an earlier call.
            m_AssignedDomain = ASSIGNEDDOMAIN_NONE;
            m_AssignmentState = UNKNOWNSTATE;
            m_PowerState = UNKNOWNSTATE;
            m_TestState = UNKNOWNSTATE;
            int r;

            //
            // Get all state via SNMP.
            //
            // Update assignmentState using the board instance zero
            // specific instance id.
            r = m_SGSNMP.getSerengetiMibItemInt(m_slotIndex,
                                                "1.3.6.1.4.1.42.2.70.2.1.1.5.0", error);
            // A read fails if it returns -1 or leaves text in error; the method then logs and
            // returns false, and only the fields already assigned keep new values.
            if ((r == -1) || (error.length() != 0)) {
                Logger.logErr(new StringBuffer("getSerengetiMibItemInt(").append(m_slotIndex).append(", slotState0) failed").append(" for LogicalID ").append(logicalID).toString());
                if (error.length() != 0) {
                    Logger.logErr(new StringBuffer("Error: ").append(error).toString());
                }
                return false;
            }
            m_AssignmentState = r;

            r = m_SGSNMP.getSerengetiMibItemInt(m_slotIndex,
                                                "1.3.6.1.4.1.42.2.70.2.1.1.4.0", error);
            if ((r == -1) || (error.length() != 0)) {
                Logger.logErr(new StringBuffer("getSerengetiMibItemInt(").append(m_slotIndex).append(", slotBoardType0) failed").append(" for LogicalID ").append(logicalID).toString());
                if (error.length() != 0) {
                    Logger.logErr(new StringBuffer("Error: ").append(error).toString());
                }
                return false;
            }
            m_BoardType = r;
            // m_Empty is a Boolean rather than a boolean so that null can stand for an unknown
            // board type (1).
            if (m_BoardType == BOARDTYPE_UNKNOWN) {
                m_Empty = null;
            } else if (m_BoardType == BOARDTYPE_EMPTY) {
                m_Empty = new Boolean(true);
            } else {
                m_Empty = new Boolean(false);
            }

            r = m_SGSNMP.getSerengetiMibItemInt(m_slotIndex,
                                                "1.3.6.1.4.1.42.2.70.2.1.1.7.0", error);
            if ((r == -1) || (error.length() != 0)) {
                Logger.logErr(new StringBuffer("getSerengetiMibItemInt(").append(m_slotIndex).append(", slotPowerStatus0) failed").append(" for LogicalID ").append(logicalID).toString());
                if (error.length() != 0) {
                    Logger.logErr(new StringBuffer("Error: ").append(error).toString());
                }
                return false;
            }
            m_PowerState = r;

            r = m_SGSNMP.getSerengetiMibItemInt(m_slotIndex,
                                                "1.3.6.1.4.1.42.2.70.2.1.1.6.0", error);
            if ((r == -1) || (error.length() != 0)) {
                Logger.logErr(new StringBuffer("getSerengetiMibItemInt(").append(m_slotIndex).append(", slotTestStatus0) failed").append(" for LogicalID ").append(logicalID).toString());
                if (error.length() != 0) {
                    Logger.logErr(new StringBuffer("Error: ").append(error).toString());
                }
                return false;
            }
            m_TestState = r;  

            r = m_SGSNMP.getSerengetiMibItemInt(m_slotIndex,
                                                "1.3.6.1.4.1.42.2.70.2.1.1.8.0", error);
            if ((r == -1) || (error.length() != 0)) {
                Logger.logErr(new StringBuffer("getSerengetiMibItemInt(").append(m_slotIndex).append(", slotDomain0) failed").append(" for LogicalID ").append(logicalID).toString());
                if (error.length() != 0) {
                    Logger.logErr(new StringBuffer("Error: ").append(error).toString());
                }
                return false;
            }
            // For example SNMP 2 gives A(0), 5 gives D(3) and 1 gives None(-1); hardwareFunc adds
            // the same 2 when it writes a domain.
            m_AssignedDomain = r - 2 ;    // snmp slotDomain values are offset by 2
            Logger.logDebug(new StringBuffer(getClass().getName()).append(".getResource(").append(logicalID).append("):").append("SGSlot = ").append (this).toString());
            return true;
        } 
        catch (SnmpStatusException sse) {
            // Any SNMP status exception from the five reads becomes a CIMException that names this
            // slot's logical ID.
            throw new CIMException("CIM_ERR_FAILED",
                                   ResourceMessage.getMsg("WDR.snmpGetFailed", // "SNMP get failed for Slot.LogicalID= ",
                                                          new Object[] {m_LogicalID, sse.getLocalizedMessage()}));
        }
    }

    public boolean getResource(StringBuffer error)
        throws CIMException
    {
        // Re-reads the slot using the ID already stored, which also recomputes m_slotIndex.
        return getResource(m_LogicalID, error);
    }

    public Vector getResources(StringBuffer error)
        throws CIMException
    {
        // Each of the ten IDs in numberToSlotID is read into a new SGSlot; slots whose read
        // returns false are left out, so the vector may hold fewer than ten.
        Vector v = new Vector(MAX_NUMBER_SGSLOTS);
        SGSlot[] slots = new SGSlot[MAX_NUMBER_SGSLOTS];

        for(int i = 0; i < MAX_NUMBER_SGSLOTS; i++) {
            SGSlot s = slots[i];
            // The same error buffer is passed on each pass and getResource clears it first, so
            // afterwards it holds only the last failed read's message; a CIMException stops the
            // whole loop.
            if ((s == null) && !(s = new SGSlot()).getResource(numberToSlotID[i], error)) {
                s = null;
            } else {
                v.add(s);
            }
        }
        return v; 
    }

    ///////////////////////////////////////////////////////////////////////////
    // METHOD
    ///////////////////////////////////////////////////////////////////////////
    public int hardwareFunc(int domainId, int function, StringBuffer error)
    {
        boolean success = false;
        int slotIndex = -1;
        int newMibValue = -1;
        String mibItemToSet;

        // Any value outside 0..3 returns 12 before the error buffer is touched.
        if ((domainId < 0) || (domainId > 3)) {    // this method only supports domains A through D
            Logger.logErr(new StringBuffer("nativeHardwareFunc called with invalid domainId ").append(domainId).toString());
            return 12;
        }

        if (error == null) {
            error = new StringBuffer();
        }
        error.setLength(0);

        // The index is derived again from m_LogicalID rather than taken from m_slotIndex; an
        // unconvertible ID returns 13.
        slotIndex = logicalIDToSlotIndex(m_LogicalID);
        if (slotIndex == -1) {
            Logger.logErr(new StringBuffer("nativeHardwareFunc called with invalid LogicalID ").append(m_LogicalID).toString());
            return 13;
        }

        switch (function) {
        case 0:    // assign to domain
        case 1:    // veto domain assignment
            // set slotDomain index
            mibItemToSet = "1.3.6.1.4.1.42.2.70.2.1.1.8.0";
            // Assigning writes domainId + 2 (for example domain C, 2, writes 4), which is the
            // inverse of the offset applied in getResource; a veto writes 1.
            if (function == 0) {
                newMibValue = domainId + 2;
            } else {
                newMibValue = 1;
            }
            break;
        case 2:    // power on
        case 3:    // power off
            // set slotPower index
            mibItemToSet = "1.3.6.1.4.1.42.2.70.2.1.1.7.0";
            // Power on and off write the function number itself, 2 or 3, to the slot power item.
            newMibValue = function;
            break;
        default:
            Logger.logErr(new StringBuffer("nativeHardwareFunc called with invalid function ").append(function).toString());
            return 12;
        }
        try {
            success = m_SGSNMP.setSerengetiMibItemInt(slotIndex,
                                                      mibItemToSet, newMibValue, error);
        } catch (SnmpStatusException e) {
            // An SNMP status exception returns 12 without logging.
            return 12;
        }
        if (!success || (error.length() != 0)) {
            Logger.logErr(new StringBuffer("setSerengetiMibItemInt(slotIndex ").append(slotIndex).append(", mibItemToSet ").append(mibItemToSet).append(", domainID ").append(domainId).append(") failed").append(" for LogicalID ").append(m_LogicalID).append(", newMibValue ").append(newMibValue).append(", and function ").append(function).toString());
            if (error.length() != 0) {
                Logger.logErr(new StringBuffer("Error: ").append(error).toString());
            }
            return 12;
        }
        // 0 means the set call returned true and left the error buffer empty.
        return 0;
    }

    protected Integer hardwareFunc(int function, Vector inParams, Vector outParams)
    {
        // Exactly one input parameter is accepted, a CIMValue that holds the domain as an Integer;
        // any other count returns 12 and adds nothing to outParams.
        int expectedParamCount = 1;
        int status = 12;
        Integer domainId = null;

        // Check the number of input parameters
        if (inParams.size() == expectedParamCount) {
            for (int i = 0; i < inParams.size(); i++) {
                Object obj = ((CIMValue)inParams.elementAt(i)).getValue();
                switch (i) {
                case 0: /* first input parameter */
                    domainId = (Integer)obj;
                    break;
                default:
                    ;
                }
            }
            StringBuffer error = new StringBuffer();
            // Delegates to the int overload, so the status codes 0, 12 and 13 come from there.
            status = hardwareFunc(domainId.intValue(), function, error);
            // The error text is always added as the single output value, as an empty string when
            // the call succeeds.
            outParams.add(new CIMValue(error.toString()));
        } else {
            Logger.logErr("hardwareFunc called with the wrong number of arguments");
        }
        return new Integer(status);
    }

    boolean isValidSlotName(CIMObjectPath op)
    {

        // The slot name is the string value of the first key of the object path.
        CIMProperty    property = (CIMProperty)op.getKeys().elementAt(0);
        CIMValue        value = property.getValue();
        String        slotName = (String)value.getValue();
        String        SysBoardPrefix = "SB";
        String        IOBoardPrefix = "IB";
        int            slotNum = 0;
        boolean        validSlot = false;
        // Both prefixes are two characters long, so stripping the length of "SB" leaves the number
        // for IB names too; for example "IB7" gives 7.
        String        slotNumStr = slotName.substring("SB".length());


        try {
            slotNum = Integer.parseInt(slotNumStr);
        }
        catch (NumberFormatException e) {
            return validSlot;
        }

        // "SB0".."SB5" and "IB6".."IB9" are valid, while "SB7" or "IB3" are not; a number that
        // does not parse returns false.
        if (slotName.startsWith("SB") &&
            ((slotNum >= 0) && (slotNum <= MAX_SB_BOARD))) {
            validSlot = true;
        }
        else if (slotName.startsWith("IB") &&
                 ((slotNum > MAX_SB_BOARD) && (slotNum <= MAX_IB_BOARD))) {
            validSlot = true;
        } 

        return validSlot;
    }

    static int logicalIDToSlotIndex(String logicalID)
    {
        int boardTypeBase = Integer.MIN_VALUE;
        int boardInstance = Integer.MIN_VALUE;

        // IDs shorter than two characters make substring throw instead of returning -1.
        String logicalIDPrefix = logicalID.substring(0,2);
        if (logicalIDPrefix.equals("SB")) {
            boardTypeBase = SB_BOARD_BASE;
        } else if (logicalIDPrefix.equals("IB")) {
            boardTypeBase = IB_BOARD_BASE;
        } else if (logicalIDPrefix.equals("SC")) {
            boardTypeBase = 100;
        } else if (logicalIDPrefix.equals("FT")) {
            boardTypeBase = 200;
        } else if (logicalIDPrefix.equals("PS")) {
            boardTypeBase = 300;
        } else if (logicalIDPrefix.equals("RP")) {
            boardTypeBase = 610;
        } else {
            return -1;
        }
        try {
            // Everything after the prefix must parse as an integer, so "SB4x" returns -1.
            boardInstance = Integer.parseInt(logicalID.substring(2));
        } catch (NumberFormatException e) {
            return -1;
        }
        // The 0..9 bound applies to every prefix, so "PS9" gives 309 but "PS10" gives -1.
        if ( (boardInstance < 0) || (boardInstance > MAX_IB_BOARD)) {
            return -1;
        }
        // For example "RP2" gives 610 + 2 = 612.
        return boardTypeBase + boardInstance;
    }

    ///////////////////////////////////////////////////////////////////////////
    // HELPER
    ///////////////////////////////////////////////////////////////////////////
    public void populateSubclassMembers()
    { }

    protected String powerStateToString(int powerState)
    {
        switch (powerState) {
        case UNKNOWNSTATE:
            return "Unknown(1)";
        case 2:    // On
            return "On(2)";
        case 3:    // Off
            return "Off(3)";
        case 4:    // Failed
            return "Failed(4)";
        default:
            return new StringBuffer("Unknown(").append(powerState).append(")").toString();
        }
    }

    public void setLogicalID(String logicalID)
    {
        int slotIndex = -1;
        slotIndex = logicalIDToSlotIndex(logicalID);
        // On an invalid ID, neither m_LogicalID nor m_slotIndex is changed.
        if (slotIndex == -1) {
            Logger.logErr(new StringBuffer("setLogicalID called with invalid logicalID ").append(logicalID).toString());
            return;
        }

        m_LogicalID = logicalID;
        m_slotIndex = slotIndex;
    }

    protected String testStateToString(int testState)
    {
        // Codes outside 1..8 print as "Unknown(n)".
        switch (testState) {
        case UNKNOWNSTATE:
            return "Unknown(1)";
        case 2:            // Not Tested
            return "Not Tested(2)";
        case 3:            // Passed
            return "Passed(3)";
        case 4:            // Failed
            return "Failed(4)";
        case 5:             // Test
            return "Test(5)";
        case 6:             // Start Test
            return "Start Test(6)";
        case 7:             // Degraded
            return "Degraded(7)";
        case 8:             // Unusable
            return "Unusable(8)";
        default:
            return new StringBuffer("Unknown(").append(testState).append(")").toString();
        }
    }

    public String toString()
    {
        String keyswitchPositionString = "(undefined)";
        String stateString = "(undefined)";
        // Produces a multi-line dump in which each integer code is named by its helper, and
        // m_Empty prints as null when the board type is unknown.
        String str = new StringBuffer("\nSGSlot:\n").append("Slot LogicalID =  ").append(m_LogicalID).append("\n").append("Empty =           ").append(m_Empty).append(" (null means unknown)").append("\n").append("AssignedDomain =  ").append(assignedDomainToString(m_AssignedDomain)).append("\n").append("AssignmentState = ").append(assignmentStateToString(m_AssignmentState)).append("\n").append("BoardType =       ").append(boardTypeToString(m_BoardType)).append("\n").append("PowerState =      ").append(powerStateToString(m_PowerState)).append("\n").append("TestState =       ").append(testStateToString(m_TestState)).append("\n").append("SNMP slotIndex =  ").append(m_slotIndex).append("\n").toString();
        return str;
    }
}
