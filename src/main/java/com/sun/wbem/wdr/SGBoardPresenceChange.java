/*
 * Carries one board presence change and publishes it as a CIM indication. The constructor stores
 * the chassis serial number, logical id and board type. raiseIndication then copies them into a
 * new Solaris_SGBoardPresenceChange instance and delivers it to the inherited m_NameSpace.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.ProviderCIMOMHandle;

import java.util.Vector;

class SGBoardPresenceChange extends SGEventChange {

    protected String chassisSerialNumber;
    protected String logicalId;
    protected int boardType;

    SGBoardPresenceChange(String chassisSerialNumber, 
			  String logicalId,
			  int boardType) {

	this.chassisSerialNumber = chassisSerialNumber;
	this.logicalId = logicalId;
	this.boardType = boardType;
    }

    void raiseIndication(ProviderCIMOMHandle cimomHandle) {
	Logger.logDebug("raiseIndication called");
	CIMClass cc = new CIMClass("Solaris_SGBoardPresenceChange");

	CIMInstance ci = cc.newInstance();
	Vector propList = new Vector();

	// Add in LogicalId ////////////////////////////////////////////////////
	propList.addElement(new CIMProperty("LogicalID", 
					    new CIMValue(logicalId)));

	// Add in chassisSerialNumber //////////////////////////////////////////
	propList.addElement(new CIMProperty("ChassisSerialNumber", 
					    new CIMValue(chassisSerialNumber)));

	// Add in BoardType ////////////////////////////////////////////////////
	propList.addElement(new CIMProperty("BoardType",
					    new CIMValue(new UnsignedInt32(boardType))));

	// All three properties are set at once; BoardType goes out as an UnsignedInt32 rather than a
	// Java int.
	ci.setProperties(propList);

	Logger.logDebug("ci = " + ci);
	// The event is sent to the namespace held in the inherited m_NameSpace field, so that field
	// must be set before this call.
	cimomHandle.deliverEvent(m_NameSpace, ci);
    }

    public String toString() {

	// boardType is shown through the inherited boardTypeToString rather than as its number.
	return new String("\n"
			  + getClass().getName() + ":\n"
			  + "-----------------------------\n"
			  + "chassisSerialNumber: " + chassisSerialNumber
			  + "logicalId: " + logicalId
			  + "boardType: " + boardTypeToString(boardType));
    }

}
