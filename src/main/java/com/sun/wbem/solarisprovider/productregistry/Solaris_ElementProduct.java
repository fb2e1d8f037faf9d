/*
 * An instance provider for element-product objects that keeps no data of its own. Every operation
 * is passed to the ProductRegistryImpl that initialize obtains from the CIMOM handle. Create,
 * delete and set go to the ElementProduct methods, while enumerate and get go to the association
 * methods. Any CIMException raised by the registry reaches the caller unchanged.
 */
package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;

import java.util.Vector;

/**
 * Provider that hands every operation to the shared ProductRegistryImpl. Every method except
 * cleanup depends on initialize having set prod_impl.
 */
public class Solaris_ElementProduct implements InstanceProvider {

    private CIMOMHandle cimomhandle = null;
    private RegistryLog util = null;
    private ProductRegistryImpl prod_impl = null;

    /**
     * Nothing is released here, so prod_impl stays set and any later call still reaches the
     * registry.
     */
    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(
	  CIMObjectPath cop,
	  CIMInstance cinst) throws CIMException {

	return (prod_impl.createElementProduct(cop, cinst));
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {

	prod_impl.deleteElementProduct(cop);
    }

    public Vector enumInstances(
	  CIMObjectPath cop,
	  boolean shallow,
	  CIMClass cimclass) throws CIMException {

	// This overload has no localOnly argument, so the three-argument enumAssociations decides that
	// behaviour.
	return (prod_impl.enumAssociations(cop, shallow, cimclass));
    }

    public Vector enumInstances(
	  CIMObjectPath cop,
	  boolean shallow,
	  CIMClass cimclass,
	  boolean localOnly) throws CIMException {

	return (prod_impl.enumAssociations(cop, shallow, cimclass, localOnly));
    }

    public Vector execQuery(
	  CIMObjectPath cop,
	  String s,
	  int i,
	  CIMClass cimclass) throws CIMException {

	// The query text and the integer are passed on unchanged, so the registry alone interprets
	// them.
	return (prod_impl.execQuery(cop, s, i, cimclass));
    }

    public CIMInstance getInstance(
	  CIMObjectPath cop,
	  CIMClass cimclass,
	  boolean shallow) throws CIMException {

	return (prod_impl.getAssociation(cop, cimclass, shallow));
    }

    public void initialize(
	  CIMOMHandle cimom) throws CIMException {

	cimomhandle = cimom;
	util = RegistryLog.getInstance(cimom);
	// The same handle is used for logging and for the registry, so both act on the same CIMOM
	// connection.
	prod_impl = ProductRegistryImpl.getInstance(cimom);
	// A null registry is fatal here, so the provider never starts without a backing
	// implementation.
	if (prod_impl == null) {
	    throw new CIMException("CIM_ERR_FAILED",
		    "EXPROD_FATAL");
	}
    }

    public void setInstance(
	  CIMObjectPath cop,
	  CIMInstance cinst) throws CIMException {

	prod_impl.setElementProduct(cop, cinst);
    }
}
