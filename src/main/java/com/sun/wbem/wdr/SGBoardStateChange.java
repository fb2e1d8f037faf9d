/*
 * Carries one board state change and publishes it as a CIM indication. The constructor stores the
 * chassis serial number, logical id, assignment state and power status. raiseIndication then
 * copies them into a new Solaris_SGBoardStateChange instance and delivers it to the inherited
 * m_NameSpace.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.util.Vector;

class SGBoardStateChange extends SGEventChange {

    protected String chassisSerialNumber;
    protected String logicalId;
    protected int assignmentState;
    protected int powerStatus;

    SGBoardStateChange(String chassisSerialNumber,
		       String logicalId,
		       int assignmentState,
		       int powerStatus) {

	this.chassisSerialNumber = chassisSerialNumber;
	this.logicalId = logicalId;
	this.assignmentState = assignmentState;
	this.powerStatus = powerStatus;
    }

    void raiseIndication(ProviderCIMOMHandle cimomHandle) {

	CIMClass cc = new CIMClass("Solaris_SGBoardStateChange");

	CIMInstance ci = cc.newInstance();
	Vector propList = new Vector();

	// Add in LogicalId ////////////////////////////////////////////////////
	propList.addElement(new CIMProperty("LogicalID", new CIMValue(logicalId)));

	// Add in chassisSerialNumber //////////////////////////////////////////
	propList.addElement(new CIMProperty("ChassisSerialNumber", new CIMValue(chassisSerialNumber)));

	// Add in PowerState ////////////////////////////////////////////////////
	propList.addElement(new CIMProperty("PowerState",
					    new CIMValue(new UnsignedInt32(powerStatus))));

	// Add in AssignmentState //////////////////////////////////////////////
	propList.addElement(new CIMProperty("AssignmentState",
					    new CIMValue(new UnsignedInt32(assignmentState))));

	// Properties are set in the order LogicalID, ChassisSerialNumber, PowerState, AssignmentState,
	// and both int fields go out as UnsignedInt32 values.
	ci.setProperties(propList);

	Logger.logDebug("ci = " + ci);
	// The event is sent to the namespace in the inherited m_NameSpace field, which must be set
	// before this call.
	cimomHandle.deliverEvent(m_NameSpace, ci);
    }

    public String toString() {

	// The two int fields are turned into text by inherited helpers rather than printed as numbers.
	return new String("\n"
			  + getClass().getName() + ":\n"
			  + "-----------------------------\n"
			  + "chassisSerialNumber: " + chassisSerialNumber
			  + "logicalId: " + logicalId
			  + "assignmentState: " + domainStateToString(assignmentState)
			  + "powerStatus: " + keyswitchPositionToString(powerStatus));
    }

}
