/*
 * Holds one slot's change of domain assignment and turns it into a CIM indication. The constructor
 * fixes the domain, chassis serial number, logical ID and assignment state. raiseIndication then
 * builds a Solaris_SGSlotAssignmentChange instance from those four values and delivers it to the
 * CIMOM handle in the inherited namespace m_NameSpace.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.util.Vector;

/**
 * WildCat slot assignment EventChange.
 */
class SGSlotAssignmentChange
    extends SGEventChange
{
    protected int            domain;
    protected String         chassisSerialNumber;
    protected String         logicalId;
    protected int            assignmentState;

    //
    // Constructor.
    //
    SGSlotAssignmentChange
    (   int         aDomain,
        String      aChassisSerialNumber,
        String      aLogicalId,
        int         aAssignmentState)
    {
        domain = aDomain;
        chassisSerialNumber = aChassisSerialNumber;
        logicalId = aLogicalId;
        assignmentState = aAssignmentState;
    }

    //
    // Utility method.
    //
    protected String domainStateToString (int domainState)
    {
        // The array index is the state code, so "0" at index 0 only holds the position and is
        // never returned.
        String stateToString[] = {
            "0",
            "Unknown(1)",
            "Running Post(2)",
            "Standby(3)",
            "Active(4)",
            "Powered Off(5)",
            "Domain Idle(6)",
            "Running OBP(7)",
            "Booting(8)",
            "Running Solaris(9)",
            "Halted(10)",
            "ResetA(11)",
            "Panic(12)",
            "Debugger(13)",
            "Hang Detected(14)"
        };
        // Codes 0 or less and 15 or more print as "Unknown(n)"; for example 9 prints "Running
        // Solaris(9)".
        if ((domainState <= 0) || (domainState >= stateToString.length))
            return new StringBuffer("Unknown(").append(domainState).append(")").toString();
        else
           return stateToString[domainState];
    }
    
    //
    // Event factory.
    //
    void raiseIndication(ProviderCIMOMHandle   cimomHandle)
    {
        CIMClass cc = new CIMClass("Solaris_SGSlotAssignmentChange");    
        CIMInstance ci = cc.newInstance();
        Vector propList = new Vector();
        propList.add(new CIMProperty("LogicalID", 
            new CIMValue(logicalId)));    
        propList.add(new CIMProperty("ChassisSerialNumber",     
            new CIMValue(chassisSerialNumber)));    
        // Domain and assignment state are sent as unsigned 32-bit CIM values, and the int is
        // passed to UnsignedInt32 as it stands.
        propList.add(new CIMProperty("AssignedDomain",     
            new CIMValue(new UnsignedInt32(domain))));    
        propList.add(new CIMProperty("AssignmentState",     
            new CIMValue(new UnsignedInt32(assignmentState))));              
        ci.setProperties(propList);
        Logger.logDebug(new StringBuffer("ci = ").append(ci).toString());
        // Delivery goes to m_NameSpace, which is inherited and is not set in this class.
        cimomHandle.deliverEvent(m_NameSpace, ci);
    }

    //
    // Dump.
    //
    public String toString()
    {
        // The fields after the header are appended with no separators between them, and the
        // assignment state is printed through the domain-state name table.
        return new String(new StringBuffer("\n").append(getClass().getName()).append(":").append("\n").append("-----------------------------\n").append("domain: ").append(domain).append("chassisSerialNumber: ").append(chassisSerialNumber).append("logicalId: ").append(logicalId).append("assignmentState: ").append(domainStateToString(assignmentState)).toString());
    }

}
