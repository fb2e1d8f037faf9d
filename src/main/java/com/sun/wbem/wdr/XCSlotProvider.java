/*
 * Plugs XCSlot into the slot provider: createSlot hands back a new XCSlot on every call.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;

public class XCSlotProvider extends SlotProvider
{
    public XCSlotProvider()
    {
        super();
        Logger.logDebug(getClass().getName() + " constructor");
    }

    protected Slot createSlot() throws CIMException
    {
        return new XCSlot();
    }
}
