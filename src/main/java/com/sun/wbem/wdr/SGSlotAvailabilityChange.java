/*
 * Holds one slot's availability change and turns it into a CIM indication. The constructor fixes
 * the chassis serial number, logical ID, domain and assignment state. raiseIndication builds a
 * Solaris_SGSlotAvailabilityChange instance from the logical ID, domain and assignment state and
 * delivers it in the inherited namespace m_NameSpace. The chassis serial number appears only in
 * toString.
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
 * WildCat slot availability EventChange.
 */
class SGSlotAvailabilityChange
    extends SGEventChange
{
    protected String         chassisSerialNumber;
    protected String         logicalId;
    protected int            domain;
    protected int            assignmentState;

    //
    // Constructor.
    //
    SGSlotAvailabilityChange
    (   String      aChassisSerialNumber,
        String      aLogicalId,
        int         aDomain,
        int         aAssignmentState)
    {
        chassisSerialNumber = aChassisSerialNumber;
        logicalId = aLogicalId;
        domain = aDomain;
        assignmentState = aAssignmentState;
    }

    //
    // Event factory.
    //
    void raiseIndication(ProviderCIMOMHandle   cimomHandle)
    {
        Logger.logDebug("raiseIndication");
        CIMClass cc = new CIMClass("Solaris_SGSlotAvailabilityChange");    
        CIMInstance ci = cc.newInstance();
        Vector propList = new Vector();
        propList.add(new CIMProperty("LogicalID", 
            new CIMValue(logicalId)));    
        // Domain and assignment state go out as unsigned 32-bit CIM values built from the stored
        // ints.
        propList.add(new CIMProperty("AssignedDomain",     
            new CIMValue(new UnsignedInt32(domain))));    
        propList.add(new CIMProperty("AssignmentState",     
            new CIMValue(new UnsignedInt32(assignmentState))));              
        ci.setProperties(propList);
        Logger.logDebug(new StringBuffer("ci = ").append(ci).toString());
        cimomHandle.deliverEvent(m_NameSpace, ci);
    }

    //
    // Dump.
    //
    public String toString()
    {
        // The fields after the header are appended with no separators, and the assignment state is
        // printed through domainStateToString.
        return new String(new StringBuffer("\n").append(getClass().getName()).append(":").append("\n").append("-----------------------------\n").append("chassisSerialNumber: ").append(chassisSerialNumber).append("logicalId: ").append(logicalId).append("domain: ").append(domain).append("assignmentState: ").append(domainStateToString(assignmentState)).toString());
    }

}
