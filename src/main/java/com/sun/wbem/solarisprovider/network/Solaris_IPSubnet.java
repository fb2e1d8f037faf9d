/*
 * Serves the host's IP subnets, read through IPSubnetInfo.getNetmasksData(), as read-only
 * Solaris_IPSubnet CIM instances; create, set and delete reject with CIM_ERR_NOT_SUPPORTED. Each
 * enumeration, get or query builds a fresh IPSubnetInfo and reads its Hashtable again, so results
 * reflect the data at call time. getInstance finds a subnet by the value of the Name key, which
 * createNewInstance fills with the subnet number. execQuery builds every instance, filters with
 * the WQL where clause and projects the select list. initialize must run first, because the error
 * paths log through provUtil.
 */
package com.sun.wbem.solarisprovider.network;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Solaris_IPSubnet implements InstanceProvider {
    private static final String SOLARIS_IP_SUBNET = "Solaris_IPSubnet";
    private static final String SOLARIS_CS = "Solaris_ComputerSystem";

// properties of Solaris_IPSubnet

    private static final String SUBNET_NUMBER = "SubnetNumber";
    private static final String SUBNET_MASK = "SubnetMask";
    private static final String ADDRESS_TYPE = "AddressType";

// properties of Solaris_IPSubnet and Solaris_ComputerSystem

    private static final String NAME = "Name";
    private static final String SYSTEM_CREATION_CLASS_NAME = 
        "SystemCreationClassName";
    private static final String SYSTEM_NAME = "SystemName";
    private static final String CREATION_CLASS_NAME = "CreationClassName";

    /**
     * Overwritten by each enumInstances call; getInstance works from its own lookup instead.
     */
    private Hashtable hash = null;

    private CIMOMHandle cimomhandle = null;
    /**
     * Stays null until initialize succeeds, so an error raised before then fails inside the catch
     * block when writeLog is called.
     */
    private ProviderUtility provUtil = null;
    private static final String providerName = SOLARIS_IP_SUBNET;

    public void cleanup() throws CIMException {
	return;
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Name and SubnetNumber both hold the subnet number, so a path built from Name leads
     * getIPSubnetData back to this same entry.
     */
    private CIMInstance createNewInstance(CIMClass cc, IPSubnetData ips) {
        CIMInstance cimInstance = cc.newInstance();
            
	cimInstance.setProperty(NAME, new CIMValue(ips.getSubnetNumber()));
	cimInstance.setProperty(SUBNET_NUMBER ,
	    new CIMValue(ips.getSubnetNumber()));
	cimInstance.setProperty(SUBNET_MASK ,
	    new CIMValue(ips.getSubnetMask()));
	cimInstance.setProperty(ADDRESS_TYPE ,
	    new CIMValue(new Integer(ips.getAddressType())));

	cimInstance.setProperty(CREATION_CLASS_NAME ,
	    new CIMValue(SOLARIS_IP_SUBNET));
	cimInstance.setProperty(SYSTEM_CREATION_CLASS_NAME ,
	    new CIMValue(SOLARIS_CS));
	// If the host name cannot be resolved, SystemName is left unset rather than failing the whole
	// instance.
	try {
	    cimInstance.setProperty(SYSTEM_NAME,
		new CIMValue(InetAddress.getLocalHost().getHostName()));
	} catch (Exception e) {
	}

	return cimInstance;
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Returns only object paths, one per hashtable entry, and returns null rather than an empty
     * vector when getData yields null.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
	CIMClass cc) throws CIMException {

        Vector keyV = new Vector();
	try {
	    hash = getData();
	    if (hash == null) {
		return null;
	    }
	    Enumeration iter = hash.elements();
	    while (iter.hasMoreElements()) {
		// A new path for each entry keeps keys from piling up on one shared object, which would
		// make every element of keyV the same path.
		cop = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
		IPSubnetData ips = (IPSubnetData)iter.nextElement();
		cop.addKey(NAME, new CIMValue(ips.getSubnetNumber()));
	        cop.addKey(CREATION_CLASS_NAME, new CIMValue(SOLARIS_IP_SUBNET));
	        cop.addKey(SYSTEM_CREATION_CLASS_NAME, new CIMValue(SOLARIS_CS));
	        try {
		    cop.addKey(SYSTEM_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));
	        } catch (Exception e) {
	        }
		keyV.addElement(cop);
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2,  e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
	return keyV;
    }

    /**
     * Builds full instances; execQuery relies on this overload to get objects it can filter.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
        CIMClass cc, boolean localInstancePath) throws CIMException {

        Vector v = new Vector();

	try {
	    hash = getData();
	    if (hash == null) {
		return null;
	    }

	    Enumeration iter = hash.elements();
	    while (iter.hasMoreElements()) {
		IPSubnetData ips = (IPSubnetData)iter.nextElement();
		v.addElement(createNewInstance(cc, ips));
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2,  e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
	return v;
    }

    public Vector execQuery(CIMObjectPath cop, String query, int queryType, CIMClass cc)
	throws CIMException {
    com.sun.wbem.query.WQLParser parser = null;
    // getBytes uses the platform's default charset to encode the query text.
    ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
        parser = new com.sun.wbem.query.WQLParser(bais);

        Vector exv = new Vector();
        SelectExp sExp;
        com.sun.wbem.query.SelectList sList;
        NonJoinExp nonJoin;
        QueryExp qExp;

        try {
            sExp = parser.querySpecification();
            sList = sExp.getSelectList();
            // The cast assumes a single-class FROM clause; any other form throws here and is
            // reported as CIM_ERR_FAILED. The class named in FROM is not checked against this
            // provider.
            nonJoin = (NonJoinExp) sExp.getFromClause();
            qExp = sExp.getWhereClause();

            Vector valueVector = new Vector();

            // If no subnet data exists this is null, size() throws, and the query fails with
            // CIM_ERR_FAILED instead of returning an empty result.
            Vector objectVector = enumInstances(cop, false, cc, true);
            for (int i = 0; i < objectVector.size(); i++) {
                // build valueVector
                // if whereClause == null, OR
                // if an object applies to the whereClause, it is added to
                // the return list
                if (qExp == null || qExp.apply((CIMInstance)objectVector.elementAt(i)) == true) {
                    valueVector.addElement(
                        sList.apply((CIMInstance)objectVector.elementAt(i)));
                }
            }
            return valueVector;
        }   catch (Exception e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
        }
    }

    /**
     * The null from getNetmasksData is passed through so callers can tell "no data" from an error.
     */
    private Hashtable getData () throws Exception {
            Hashtable h = null;
            IPSubnetInfo ipsi = null;

	try {
            ipsi = new IPSubnetInfo();
            h = ipsi.getNetmasksData();
	    if (h != null) {
	        return h;
	    } else {
		return null;
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2, e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
    }

    /**
     * Returns null both when no data exists and when no entry matches name.
     */
    private IPSubnetData getIPSubnetData (String name) throws Exception {
            Hashtable h = null;
            IPSubnetData ips = null;

        try {
            h = getData();
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
        }

        if (h == null) {
            return null;
        } else {
            ips = (IPSubnetData)h.get(name);
            if (ips == null) {
                return null;
            } else {
                return ips;
            }
        }
    }

    /**
     * Keys are matched to "Name" ignoring case, and the last such key wins. A missing Name key
     * returns null, and a Name value that is not a String fails the cast and becomes
     * GENERAL_EXCEPTION.
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean localOnly) throws CIMException {
	String name = null;
	CIMProperty cp = null;
	IPSubnetData ips = null;

        try {
	    Vector prop = cop.getKeys();
	    Enumeration iter = prop.elements();
	    while (iter.hasMoreElements()) {
	        cp = (CIMProperty) iter.nextElement();
	        if (cp.getName().equalsIgnoreCase(NAME)) {
		    name = (String)cp.getValue().getValue();
	        }
	    }

	    if (name != null) {
	        ips = getIPSubnetData(name);
	        if (ips != null) {
	            return createNewInstance(cc, ips);
	        }
	    } else {
		return null;
	    }
	} catch (Exception e) {
	    provUtil.writeLog(2,  e);
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
	}
	// Reached only when a Name key was given but no subnet matched it.
	throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
    }

    public void initialize(CIMOMHandle cimomhandle) throws CIMException {
    	try {
            this.cimomhandle = cimomhandle;
            this.provUtil = new ProviderUtility(cimomhandle, providerName);
    	} catch (CIMException e) {
            // The ProviderUtility constructor is the call that can throw, so provUtil may still be
            // null at this point.
            if (provUtil != null) {
                provUtil.writeLog(2,  e);
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", e.toString());
    	}
        return;
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
