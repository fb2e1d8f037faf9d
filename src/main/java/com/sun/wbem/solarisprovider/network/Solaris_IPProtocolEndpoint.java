package com.sun.wbem.solarisprovider.network;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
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
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Class : Solaris_IPProtocolEndpoint
 * Purpose:  Implements InstanceProvider to get instance information
 * of Solaris Network IPProtocolEndpoint
 *
 * This class handles IP network information and allows to get IP address,
 * network mask, MaxDataSize(mtu), OptionsEnabled & IP version
 * details for a given interface.
 * AddressType and IPVersionSupport are set to 1 for IPv4, otherwise 0.
*/

public class Solaris_IPProtocolEndpoint implements InstanceProvider {
    private static final String SOLARIS_IPPE = "Solaris_IPProtocolEndpoint";
    private static final String SOLARIS_CS = "Solaris_ComputerSystem";

    private static final String IP_ADDRESS = "Address";
    private static final String NETMASK = "SubnetMask";
    private static final String ADDRESS_TYPE = "AddressType";
    private static final String IPVERSION_SUPPORT = "IPVersionSupport";
    private static final String DESCRIPTION = "Description";
    private static final String STATUS = "Status";
    private static final String MAX_DATA_SIZE = "MaxDataSize";
    private static final String INDEX = "Index";
    private static final String BROADCAST = "Broadcast";
    private static final String OPTIONS = "OptionsEnabled";
    private static final String NAME = "Name";
    private static final String SYSTEM_CREATION_CLASS_NAME =
	"SystemCreationClassName";
    private static final String SYSTEM_NAME = "SystemName";
    private static final String CREATION_CLASS_NAME =
	"CreationClassName";

    private Hashtable hash = null;
    private CIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;

    private static final String providerName = SOLARIS_IPPE;

/**
    * Cleanup is called when ProviderManager shuts-down and need to cleanup
    * any resource or do any other clean up activity before disconnecting
    *    @throws CIMException
 */
    public void cleanup() throws CIMException {
    }
/**
    * Creating instances of Solaris_IPProtocolEndpoint is not supported.
    * @param cop Object Path which contains keys required to create instance
    * @param inst Instance of the class to be created
    * @return never returns normally
    * @throws CIMException always
*/
    public CIMObjectPath createInstance(CIMObjectPath cop,
	CIMInstance inst) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
    private CIMInstance createNewInstance(CIMClass cc,
	NetworkConfigData data) {
	 CIMInstance inst = cc.newInstance();

	// Name
	inst.setProperty(NAME,
	    new CIMValue(data.getInterfaceName()));

	// Address
	inst.setProperty(IP_ADDRESS,
	    new CIMValue(data.getIPAddress()));

	// AddressType
	int a_type = 0;
	if (data.getAddressType().equalsIgnoreCase("IPv4")) {
	    a_type = 1;
	}
	inst.setProperty(ADDRESS_TYPE,
	    new CIMValue(new Integer(a_type)));

	// IPVersionSupport
	inst.setProperty(IPVERSION_SUPPORT,
	    new CIMValue(new Integer(a_type)));

	// SubnetMask
	inst.setProperty(NETMASK,
	    new CIMValue(data.getNetmask()));

	// MaxDataSize
	inst.setProperty(MAX_DATA_SIZE,
	    new CIMValue(data.getMtu()));

	// Index
	inst.setProperty(INDEX,
	    new CIMValue(data.getIndex()));

	// OptionsEnabled
	inst.setProperty(OPTIONS,
	    new CIMValue(data.getOptionsEnabled()));

	// Description
	inst.setProperty(DESCRIPTION,
	    new CIMValue(data.getDescription()));

	// Broadcast
	inst.setProperty(BROADCAST,
	    new CIMValue(data.getBroadcast()));

	// Status
	inst.setProperty(STATUS,
		new CIMValue("Running"));


	// CreationClassName
	inst.setProperty(CREATION_CLASS_NAME,
			 new CIMValue(SOLARIS_IPPE));

	// SystemCreationClassName
	inst.setProperty(SYSTEM_CREATION_CLASS_NAME,
			 new CIMValue(SOLARIS_CS));

	// SystemName
	try {
	    inst.setProperty(SYSTEM_NAME,
		new CIMValue(InetAddress.getLocalHost().getHostName()));
	} catch (Exception e) {}

	return inst;
    }

/**
    * Deleting instances of Solaris_IPProtocolEndpoint is not supported.
    * @param cop Object Path of the instance
    * @throws CIMException always
*/
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
/**
    * Enumerates the object paths of all instances of the
    * Solaris_IPProtocolEndpoint CIM Class
    * @param cop Object Path of the instance
    * @param iq Qualifier
    * @param cc CIM Class for the given model path
    * @return Vector of object paths, or null if there is no network data
    * @throws CIMException
*/
    public Vector enumInstances(CIMObjectPath cop, boolean iq, CIMClass cc)
	throws CIMException {
	Vector vec = new Vector();
	try {
	    hash = getData();
	    if (hash != null) {
		NetworkConfigData data = null;
		Enumeration e = hash.elements();

		while (e.hasMoreElements()) {

		   CIMObjectPath op = new CIMObjectPath(cop.getObjectName(),
			cop.getNameSpace());
		   data = (NetworkConfigData)e.nextElement();

		    // Name
		    op.addKey(NAME,
			new CIMValue(data.getInterfaceName()));

		    // CreationClassName
		    op.addKey(CREATION_CLASS_NAME,
				 new CIMValue(SOLARIS_IPPE));

		    // SystemCreationClassName
		    op.addKey(SYSTEM_CREATION_CLASS_NAME,
				 new CIMValue(SOLARIS_CS));

		    // SystemName
		    try {
			op.addKey(SYSTEM_NAME,
			    new CIMValue(InetAddress.getLocalHost().getHostName
				()));
		    } catch (Exception ex) {}

		    // Add object path to vector
		    vec.addElement(op);
		}
		return vec;
	    } else {
		// No Network configuration data
		return null;
	    }
	} catch (Exception ex) {
	    provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}
    }
/**
    * returns an array of instances of the Solaris_IPProtocolEndpoint CIM Class
    * @param cop Object Path of the instance
    * @param iq Qualifier
    * @param cc CIM Class for the given model path
    * @param deep Boolean
    * @return Vector of instances, or null if there is no network data
    * @throws CIMException
*/
    public Vector enumInstances(CIMObjectPath cop, boolean iq, CIMClass cc,
	boolean deep) throws CIMException {

	Vector vec = new Vector();
	try {
	    hash = getData();

	    if (hash != null) {
		CIMInstance inst = null;
		NetworkConfigData data = null;
		Enumeration e = hash.elements();

		while (e.hasMoreElements()) {

		    data = (NetworkConfigData)e.nextElement();
		    inst = createNewInstance(cc, data);
		    vec.addElement(inst);
		}

	    } else {
		// No Network configuration data
		return null;
	    }

	    return vec;
	} catch (Exception ex) {
	    provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}
    }

   /**
    * Query Support for the Solaris_IPProtocolEndpoint CIM Class
    * @param cop is reference to CIM Object
    * @param query is the Query string
    * @param ql is query language
    * @param cc is reference to CIM Object Class
    * @exception CIMException, CIMProviderException
    * @return  Vector of the selected results
    */
    public Vector execQuery(CIMObjectPath cop, String query,  int ql,
	CIMClass cc) throws CIMException {

	//parsing the query

	ByteArrayInputStream bais = new ByteArrayInputStream (query.getBytes());
	WQLParser parser = new WQLParser (bais);

	Vector retval = new Vector();
	try {
	    //Retrieve the Select Expression
	    SelectExp selectexp = parser.querySpecification();

	    //Get the select list from select expression
	    SelectList selectlist = selectexp.getSelectList ();

	    //Get the from clause
	    NonJoinExp fromexp = (NonJoinExp) selectexp.getFromClause ();

	    //Get the where clause
	    QueryExp where = selectexp.getWhereClause ();

	    Vector result = new Vector();
	    Vector vec = enumInstances(cop, false, cc, true);

	    for (int i = 0; i < vec.size(); i++) {
		// keep the instances matching the where clause

		if ((where == null)
		    || (where.apply((CIMInstance)vec.elementAt(i)))) {
		    retval.addElement(selectlist.apply
			((CIMInstance)vec.elementAt(i)));
		}
	    }
	    return retval;

	} catch (Exception ex) {
	    throw new CIMException("CIM_ERR_FAILED", ex.toString());
	}
    }


    private Hashtable getData() throws Exception {
	Hashtable data = null;
	try {
	    NetworkConfigInfo netInfo = new NetworkConfigInfo(provUtil);
	    data = netInfo.initData();
	    if (data != null) {
		    return data;
	    } else {
		return null;
	    }
	} catch (Exception ex) {
	    provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}

    }
/**
    * getIntance returns the CIMInstance for the corresponding CIM Class
    * Solaris_IPProtocolEndpoint by parsing the objectpath
    * @param cop Object Path contains the value of the keys
    * @param cc CIMClass for the object path
    * @param deep boolean if true
    * @return  CIMInstance instance of the object path
    * @exception CIMException, CIMProviderException
    */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, boolean deep)
	throws CIMException {

	try {
	    String interfaceTag = null;
	    CIMElement prop = null;
	    CIMValue cv = null;

	    // Get Name
	    Enumeration e = cop.getKeys().elements();
	    while (e.hasMoreElements()) {
		prop = (CIMProperty)e.nextElement();
		if (prop.getName().equalsIgnoreCase(NAME)) {
		    interfaceTag = (String)((CIMProperty)prop).getValue
			().getValue();
		}
	    }

	    if (interfaceTag != null) {
		// Get data from the network interface information
		NetworkConfigData lif = getNetworkConfigData(interfaceTag);
		if (lif == null) {
		    return null;
		}
		return createNewInstance(cc, lif);
	     } else {
		return null;
	     }
	} catch (Exception ex) {
	 	provUtil.writeLog(2, ex);
		throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}

    }
    private NetworkConfigData getNetworkConfigData(String ifName)
	throws Exception {
	Hashtable data = null;
	String mod = null;

	try {
	    data = getData();
	} catch (Exception ex) {
	    provUtil.writeLog(2, ex);
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}
	if (data == null) {
	    return null;
	} else {
	    NetworkConfigData lif = (NetworkConfigData)data.get(ifName);
	    if (lif == null) {
		return null;
	    } else {
		return lif;
	    }

	}
    }

/**
    * Initializes the cimom handle
    * @param cimom CIMOM Handle to get new instances and interact with CIMOM
    * @throws CIMException
*/
    public void initialize(CIMOMHandle cimom) throws CIMException {
	try {
	    cimomhandle = cimom;
	    provUtil = new ProviderUtility(cimomhandle,
		Solaris_IPProtocolEndpoint.providerName);
	} catch (CIMException ex) {
	    if (provUtil != null) {
		provUtil.writeLog(2, ex);
	    }
	    throw new CIMProviderException("GENERAL_EXCEPTION", ex.toString());
	}
    }
/**
    * set is not supported for the properties in this class.
    * @param cop Object Path
    * @param inst  CIMInstance which has the properties with new values to set
    * @throws CIMException
*/
    public void setInstance(CIMObjectPath cop, CIMInstance inst)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
