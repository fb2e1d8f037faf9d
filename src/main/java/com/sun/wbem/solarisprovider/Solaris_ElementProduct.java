/*
 * Serves CIM element-product associations by passing every provider operation straight to a shared
 * ProductRegistryImpl obtained in initialize. initialize must run before any other method, because
 * each of them dereferences that registry. Results, exceptions and argument checks all come from
 * the registry. This class adds no logic of its own beyond the null check at start-up.
 */
package com.sun.wbem.solarisprovider;

import com.sun.wbem.solarisprovider.productregistry.ProductRegistryImpl;
import com.sun.wbem.utility.log.LogUtil;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Vector;

public class Solaris_ElementProduct implements InstanceProvider{
    private CIMOMHandle cimomhandle = null;
    private LogUtil util = null;
    private ProductRegistryImpl prod_impl = null;
    /**
     * Initializes the provider
     */
    public void initialize(CIMOMHandle ch)
	throws CIMException
    {
	cimomhandle = ch;
	util = LogUtil.getInstance(ch);
	// The registry comes from a factory given the handle. A null result stops initialization with
	// CIM_ERR_FAILED, so a provider that initialized successfully has a registry to delegate to.
	prod_impl = ProductRegistryImpl.getInstance(cimomhandle);
        if(prod_impl == null){
                throw new CIMException("CIM_ERR_FAILED", "EXPROD_FATAL");
        }
    }

    /**
     * Prepares the provider to be unloaded
     */
    public void cleanup()
	throws CIMException
    {
    }
    /**
     * Creates the instance through the product registry.
     */
    public CIMObjectPath createInstance(CIMObjectPath objectName,
					CIMInstance cimInstance)
	throws CIMException
    {
	return prod_impl.createElementProduct(objectName, cimInstance);
    }
    
    /**
     * Deletes a CIM Instance specified by objectName.
     */
    public void deleteInstance(CIMObjectPath objectName)
	throws CIMException
    {
	prod_impl.deleteElementProduct(objectName);
    }
    
    /**
     * Enumerates the associations through the product registry.
     */

    public Vector enumInstances(CIMObjectPath objectName,
				boolean deep,
				CIMClass aClass)
	throws CIMException
    {
	// Both enumeration forms, this one and the four-argument one below, go to enumAssociations
	// overloads with their flags passed through unchanged.
	return prod_impl.enumAssociations(objectName, deep, aClass);
    }

    public Vector enumInstances(CIMObjectPath objectName,
				boolean areClasses,
				CIMClass aClass,
				boolean localOnly)
	throws CIMException
    {
	return prod_impl.enumAssociations(objectName, areClasses, aClass, localOnly);
    }
    public Vector execQuery(CIMObjectPath obj, String s1, int i, CIMClass cc)
	throws CIMException
    {
	return prod_impl.execQuery(obj, s1, i, cc);
    }
    
    /**
     * Returns the CIM Instance accessed by the specified object path.
     */

    public CIMInstance getInstance(CIMObjectPath objectName, 
				   CIMClass instanceClass,
				   boolean localOnly)
	
	throws CIMException
    {
	// A single association is fetched through getAssociation, with localOnly passed through as
	// given.
	return prod_impl.getAssociation(objectName, instanceClass, localOnly);
    }
    
    /**
     * Sets the value of a property of the instance in objectName
     */
    public void setInstance(
            CIMObjectPath objectName,
            CIMInstance cimInstance) 
        throws 
            CIMException {
	prod_impl.setElementProduct(objectName, cimInstance);
    }
}
