/*
 * Serves CIM instance requests for the Solaris_Template class by checking the caller's
 * authorization and then passing each call unchanged to the CIMOM's internal provider. Reads need
 * solaris.admin.usermgr.read and writes need solaris.admin.usermgr.write, both checked through the
 * inherited checkRights before any data is touched. Any exception from the internal provider call
 * is rethrown as a CIMProviderException with code GENERAL_EXCEPTION and the original message.
 */
package com.sun.wbem.solarisprovider.usermgr.template;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;

import java.util.Vector;

public class Solaris_Template extends UMgrProvider implements Authorizable
{
	private static final String TEMPL_CLASS = "Solaris_Template";
	
    public CIMObjectPath createInstance ( CIMObjectPath cop, CIMInstance ci ) throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.write", cop );
   		
   		// checkRights is called before the try, so an authorization failure reaches the caller as
   		// thrown rather than being wrapped in GENERAL_EXCEPTION.
   		try
   		{
   			cimomhandle.getInternalProvider().createInstance(cop, ci);
   		}
   		catch( Exception e)
   		{
   			// Of the operations here, only createInstance logs the failure (at level 2) before
   			// wrapping it.
   			writeLog(2, e);
   			// Wrapping keeps only the message, so the caller loses the original exception type and
   			// any CIM error code.
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
   		
		return null;
    }


    public void deleteInstance ( CIMObjectPath cop ) throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.write", cop );
   		
   		try
   		{
   			cimomhandle.getInternalProvider().deleteInstance(cop);
   		}
   		catch( Exception e )
   		{
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
    }


    /**
     * Passes deep and cc through unchanged and returns whatever Vector the internal provider
     * produced.
     */
    public Vector enumInstances ( CIMObjectPath cop, boolean deep, CIMClass cc )
        throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.read", cop );
   		Vector instancevec = null;
   		
   		try
   		{
   			instancevec = cimomhandle.getInternalProvider().enumInstances(cop, deep, cc);
   		}
   		catch( Exception e ) 
   		{
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
   		
   		return instancevec;
    }


    /**
     * Same flow as the three-argument form, with localOnly also passed straight through.
     */
    public Vector enumInstances ( CIMObjectPath cop, boolean deep, CIMClass cc,
                                  boolean localOnly ) throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.read", cop );
   		Vector instancevec = null;
   		
   		try
   		{
   			instancevec = cimomhandle.getInternalProvider().enumInstances(cop, deep, cc, localOnly);
   		}
   		catch( Exception e ) 
   		{
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
   		
   		return instancevec;
    }


    /**
     * Makes no rights check and no delegation, so every query yields null.
     */
    public Vector execQuery ( CIMObjectPath cop, String query,
                              int queryLanguage, CIMClass cc )
    {
    	
        return null;
    }


    /**
     * Follows the same order as enumInstances: check the read right, then call getInstance
     * directly on the internal provider.
     */
    public CIMInstance getInstance ( CIMObjectPath cop, CIMClass cc, boolean localOnly )
        throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.read", cop );
   		CIMInstance ci = null;
   		
   		try
   		{
   			ci = cimomhandle.getInternalProvider().getInstance(cop, cc, localOnly);
   		}
   		catch( Exception e ) 
   		{
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
   		
   		return ci;
   	}


    /**
     * Needs the write right, like createInstance and deleteInstance, and returns nothing on
     * success.
     */
    public void setInstance ( CIMObjectPath cop, CIMInstance ci ) throws CIMException
    {
    	//can only do this if authorized to do so
   		checkRights( "solaris.admin.usermgr.write", cop );
   		
   		try
   		{
   			cimomhandle.getInternalProvider().setInstance(cop, ci);
   		}
   		catch( Exception e ) 
   		{
   			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
   		}
   		
    }
}
