/*
 * Calls ProcessManager and returns Integer 0 on success or -1 on failure, rethrowing any
 * CIMException as CIM_ERR_FAILED; each call makes a fresh ProcessManager.
 */
package com.sun.wbem.solarisprovider.process;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

public class ProcessManagerWrapper
{
    public ProcessManagerWrapper() throws CIMException {}

    public synchronized Integer getExtendedProperty(String pID, String category, Vector value) throws CIMException {
        ProcessManager pMan = new ProcessManager();
	try{
                Vector pData = pMan.getExtendedProperty( pID, category);
		// A null result means failure, and nothing is added to value.
		if ( pData==null)
                     return new Integer(-1);
		else 
		{
		   // The data reaches the caller only through its Vector, appended as one CIMValue.
		   value.addElement(new CIMValue(pData));
                   return new Integer( 0 );
		}
        }catch(CIMException ce){
		throw new CIMException("CIM_ERR_FAILED", ce);
	}
    }

    public synchronized Integer resumeProcess(int pid) throws CIMException {
        ProcessManager pMan = new ProcessManager();
	try{
		int retVal = pMan.resumeProcess( pid );
		// Any nonzero code becomes -1, so callers cannot tell failure codes apart.
		if ( retVal != 0 )
			return new Integer(-1);
		else
		{
			return new Integer(0);
		}
	}catch(CIMException ce){
		throw new CIMException("CIM_ERR_FAILED", ce);
	}
    }

    public synchronized Integer suspendProcess(int pid) throws CIMException {
        ProcessManager pMan = new ProcessManager();
	try{
		int retVal = pMan.suspendProcess( pid );
		// Nonzero becomes -1, as in resumeProcess.
		if ( retVal != 0 )
			return new Integer(-1);
		else
		{
			return new Integer(0);
		}
	}catch(CIMException ce){
		throw new CIMException("CIM_ERR_FAILED", ce);
	}
    }
 
}
