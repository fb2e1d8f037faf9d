/*
 * Binds slot operations to native calls keyed by the slot's m_LogicalID: getResource and the
 * public hardwareFunc pass it along with the caller's error buffer, while the protected
 * hardwareFunc unpacks a CIM argument list into a domain ID before calling them. isValidSlotName
 * separately checks that an object path names a slot of the form SB or IO followed by a number
 * below MAX_NUMBER_SLOTS.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

public class XCSlot extends Slot
{
    /**
     * Exclusive upper bound on the slot number accepted by isValidSlotName, so numbers 0 through
     * 17 pass.
     */
    public static final int MAX_NUMBER_SLOTS = 18;

    public XCSlot()
    {
        super();
            //m_LogicalID : this is the name of XC Slot
        Logger.logDebug("XCSlot constructor");
    }

    public XCSlot(Slot slot)
    {
        super(slot);
        Logger.logDebug("Slot copy constructor");
    }

    public boolean getResource(StringBuffer error)  throws CIMException
    {
        return nativeGetResource(m_LogicalID, error);
    }

    public native Vector getResources(StringBuffer error)  throws CIMException;

    public int hardwareFunc(int domainID, int function, StringBuffer error)
    {
        return nativeHardwareFunc(m_LogicalID, domainID, function, error);
    }

    protected Integer hardwareFunc(int function, Vector inParams, Vector outParams)
    {
        int expectedParamCnt = 1;
        int status = 12;
        Integer domainID = null;
        Boolean force = null;
        String hardwareOptions = null;

        // Exactly one argument is accepted; otherwise status keeps its initial 12 and nothing is
        // added to outParams.
        if (inParams.size() == expectedParamCnt)
        {
            for (int i = 0; i < inParams.size(); i++)
            {
                // Each element is taken to be a CIMValue; at index 0 the wrapped object is cast to
                // Integer and used as the domain ID.
                Object obj = ((CIMValue)inParams.elementAt(i)).getValue();
 
                switch (i)
                {
                    case 0:
                        domainID = (Integer) obj;
                        break;

                    default:
                    
                        // indices greater than expectedParamCnt will be ignored
                        
                        break;
                }
            }

            StringBuffer error = new StringBuffer();

            status = hardwareFunc(domainID.intValue(), function, error);
            
            // The error text is appended as one CIMValue whenever the native call is made, even if
            // the buffer is empty.
            outParams.add(new CIMValue(error.toString()));
        }
        else
        {
            // only the domain ID parameter is accepted
            Logger.logErr("hardwareFunc called with the wrong number of arguments");
        }

        return new Integer(status);
    }

    boolean isValidSlotName(CIMObjectPath op)
    {
        Vector v = op.getKeys();
        // The first key of the path is read as the slot name string.
        CIMProperty p = (CIMProperty)v.elementAt(0);
        CIMValue val = p.getValue();
        String slotName = ((String)val.getValue());

        final String SysBoardPrefix = "SB";
        final String IOBoardPrefix = "IO";

        boolean validSlot = false;

        if(slotName.startsWith(SysBoardPrefix)
              || slotName.startsWith(IOBoardPrefix))
        {
            // Both prefixes are two characters, so cutting at the SB length also strips IO; for
            // example SB17 yields 17 and passes, IO18 fails the range test, and a bare SB leaves
            // an empty string that parseInt rejects.
            String slotNumStr = slotName.substring(SysBoardPrefix.length());

            try
            {
                int slotNum = Integer.parseInt(slotNumStr);
          
                if((slotNum >= 0) && (slotNum < MAX_NUMBER_SLOTS))
                    validSlot = true;
            }
            catch(NumberFormatException nfe)
            {
                // not a number: the slot name is invalid
            }
        }

        return validSlot;
    }

    protected native boolean nativeGetResource(String logicalID, StringBuffer error);
    protected native int nativeHardwareFunc(String logicalID,
                                int domainID,
                                int function,
                                StringBuffer error);

    public void populateSubclassMembers()
    {
    }
}
