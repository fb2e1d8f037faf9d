/*
 * Serves MCCPU attachment points to the CIM layer: it creates MCCPU objects for the current user,
 * dispatches the one CPU-specific method, and copies ID, Speed and ECache onto CIM instances.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Vector;

/**
 * Provider for MCCPU attachment points.
 */
public class MCCPUProvider extends AttachmentPointProvider
{
    public 
    MCCPUProvider()
    {
        Logger.logDebug("MCCPUProvider constructor");
	m_ProviderClass = getClass().getName();
    }
    
    protected AttachmentPoint
    createAttachmentPoint()
    {
	return new MCCPU(m_Provider.getCurrentUser());
    }
    
    protected Integer
    invokeSubclassMethod(AttachmentPoint attachPoint,
			 String methodName,
			 Vector inParams,
			 Vector outParams)
	throws CIMException
    {
	Integer status = null;
	MCCPU 	mccpu = (MCCPU)attachPoint;

	 Logger.logDebug("MCCPUProvider::invokeSubclassMethod called");

	// The name match ignores case; any other method name gets status 3 and leaves outParams
	// untouched.
	if(methodName.equalsIgnoreCase("GetCpuIdDelimeter")) {
	    status = mccpu.getcpuiddelimeter(outParams);
	} else {
	    status = new Integer(3);
	}
	
	return status;
    }

    public void
    updateLocalProps(CIMInstance inst,
		     AttachmentPoint ap)
    {
	Logger.logDebug("MCCPUProvider::updateLocalProps");
	// Other attachment point types leave the instance unchanged.
	if(ap instanceof MCCPU) {
	    MCCPU cpu = (MCCPU)ap;
	    inst.setProperty("ID", new CIMValue(new String(cpu.getID())));
	    // Speed and ECache go out as unsigned 32-bit CIM values built from the int fields.
	    inst.setProperty("Speed", new CIMValue(new UnsignedInt32(cpu.getSpeed())));
	    inst.setProperty("ECache", new CIMValue(new UnsignedInt32(cpu.getECache())));
	}
    }
}
