package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

/** 
 * Wildcat Slot instance provider for the physical domain.
 */

public class SGSlotProvider
    extends SlotProvider
{
    public SGSlotProvider()
    {
        Logger.logDebug(new StringBuffer(getClass().getName()).append(" constructor").toString());
    }

    /**
     * Each call builds a new SGSlot. The first one also opens the shared SNMP session and may
     * throw CIMException.
     */
    protected Slot createSlot()
        throws CIMException
    {
        return new SGSlot();
    }
}
