/*
 * Exposes product registry entries as CIM instances by forwarding every provider operation,
 * including create, modify and delete, to a ProductRegistryImpl. initialize must run first: it
 * obtains the registry for the given CIMOM handle, and until then prod_impl is null, so any other
 * call throws NullPointerException.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.productregistry.ProductRegistryImpl;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Vector;

public class Solaris_Product implements InstanceProvider {
    private ProductRegistryImpl prod_impl = null;
    private CIMOMHandle cimomhandle = null;

    public void cleanup() throws CIMException {
    }
    
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {
	return prod_impl.createProductInstance(cop, ci);
    }
    
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	prod_impl.deleteProductInstance(cop);
    }
    
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
	throws CIMException {
	return prod_impl.enumProductInstances(cop, deep, cc);
    }
    
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc,
				boolean localOnly) 
	throws CIMException {
	return prod_impl.enumProductInstances(cop, deep, cc, localOnly);
    }
    
    /**
     * Query handling belongs entirely to the registry; this method adds no checks or filtering.
     */
    public Vector execQuery(CIMObjectPath cop, String query, int queryLanguage,
			    CIMClass cc)
	throws CIMException {
	return prod_impl.execQuery(cop, query, queryLanguage, cc);
    }
    
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, 
				   boolean localOnly) 
	throws CIMException {
	return prod_impl.getProductInstance(cop, cc, localOnly);
    }

    public void initialize ( CIMOMHandle cimom ) throws CIMException
    {
	cimomhandle = cimom;
	// get the registry implementation; fail when none is available
	prod_impl = ProductRegistryImpl.getInstance( cimom );
	// A null registry fails initialization with CIM_ERR_FAILED and the EXPROD_FATAL message,
	// rather than leaving prod_impl null for later calls.
	if ( prod_impl == null )
	    throw new CIMException( "CIM_ERR_FAILED", "EXPROD_FATAL");
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci) 
	throws CIMException {
	prod_impl.setProductInstance(cop, ci);
    }
}
