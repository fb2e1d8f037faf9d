package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 *   XC class that transforms
 *   an System Board Configuration Change event into a CIMInstance
 */
class XCSystemBoardConfigChange extends WDRIndication {              

    protected String codeToLogicalID(int eventCode) {
                
        // Construct a LogicalID based on the board's event code
        final int FIRST_CPU_SYSTEM = 19;
        final int LAST_CPU_SYSTEM  = 36;
        final int FIRST_IO_SYSTEM  = 37;
        final int LAST_IO_SYSTEM   = 54; 
        
        String logicalID = null;   
        
        if (eventCode >= FIRST_CPU_SYSTEM && eventCode <= LAST_CPU_SYSTEM ) {
            
            int boardNum = eventCode - FIRST_CPU_SYSTEM;
            logicalID  = new StringBuffer("SB").append(boardNum).toString();
            
        } else if (eventCode >= FIRST_IO_SYSTEM && eventCode <= LAST_IO_SYSTEM ) {
            
            int boardNum = eventCode - FIRST_IO_SYSTEM;
            logicalID  = new StringBuffer("IO").append(boardNum).toString();
        }
        
        return logicalID;                                       
    }
    
    /**
     *  Create SystemBoardConfigChange properties
     *  @return a vector of CIMProperties for this indication
     */
    protected  Vector getLocalProperties(XCEvent event) {
        
        // Create the LogicalID property
        String logicalID = codeToLogicalID(event.getCode());
                                        
        CIMProperty cp = new CIMProperty("LogicalID",
                                          new CIMValue(logicalID)   );
                                          
        Vector propertyVec = new Vector();

        propertyVec.add(cp);
        
        return propertyVec;
    }    
}
