package com.sun.wbem.snmpprovider;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider.PropertyProvider;
import com.sun.wbem.provider20.AssociatorProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.management.snmp.SnmpCounter;
import javax.management.snmp.SnmpCounter64;
import javax.management.snmp.SnmpGauge;
import javax.management.snmp.SnmpInt;
import javax.management.snmp.SnmpIpAddress;
import javax.management.snmp.SnmpOid;
import javax.management.snmp.SnmpOpaque;
import javax.management.snmp.SnmpStatusException;
import javax.management.snmp.SnmpString;
import javax.management.snmp.SnmpStringFixed;
import javax.management.snmp.SnmpTimeticks;
import javax.management.snmp.SnmpValue;
import javax.management.snmp.manager.SnmpParameters;
import javax.management.snmp.manager.SnmpPeer;
import javax.management.snmp.manager.SnmpRequest;
import javax.management.snmp.manager.SnmpSession;
import javax.management.snmp.manager.SnmpVar;
import javax.management.snmp.manager.SnmpVarbindList;

/**
 * This class gets and sets values of SNMP MIBs mapped onto CIM classes.
 */
public class SnmpProvider implements Authorizable, PropertyProvider, InstanceProvider,
                AssociatorProvider {

    public static final String PROVIDERNAME = "SNMP Provider";
    public static final String SNMP_WRITE_RIGHT = "solaris.snmp.write";
    public static final String SNMP_READ_RIGHT = "solaris.snmp.read";

    public static final String SCCN_PROP = "SystemCreationClassName";
    public static final String SYS_NAME_PROP = "SystemName";
    public static final String CFG_GRP_NAME_PROP = "GroupName";
    public static final String PORT_NUM_PROP = "PortNumber";
    public static final String REQ_TIMEOUT_PROP = "RequestTimeout";
    public static final String READ_COMMUNITY_PROP = "ReadCommunity";
    public static final String WRITE_COMMUNITY_PROP = "WriteCommunity";

    public static final String ASSOC_SYSTEM_PROP = "SNMPSystem";
    public static final String ASSOC_MIB_PROP = "SNMPMib";
    public static final String SOL_SYSTEM_CLASS = "Solaris_SNMPSystem";
    public static final String SNMP_GROUP_CLASS = "Solaris_SNMPGroupConf";
    public static final String SNMP_SYSTEM_CLASS = "Solaris_SNMPSystemConf";
    public static final String SNMP_ASSOC_SUFFIX = "_SNMP_System";

    /**
     * The first 5 chars of a string denoting an OID in ASCII format
     */
    public static final String OID_PREFIX = "snmp:";
    /**
     * 5, the length of "snmp:".
     */
    public static final int OID_PREFIX_LEN = OID_PREFIX.length();

    /* qualifiers */
    public static final String Q_KEY = "Key";
    public static final String Q_MAPPING_STRING = "MappingString";
    public static final String Q_MAPPING_TYPE = "MappingType";
    public static final String Q_PROPAGATED = "Propagated";
    public static final String Q_WRITE = "Write";

    public static final String ASN1_INTEGER32 = "Integer32";
    public static final String ASN1_OBJECT_ID = "Object Identifier";
    public static final String ASN1_TIMETICKS = "TimeTicks";
    public static final String ASN1_OPAQUE = "Opaque";
    public static final String ASN1_STRING = "String";
    public static final String ASN1_ = "";
    
    public static final CIMDataType CIMDATATYPE_OPAQUE = new CIMDataType(15);

    /**
     * Set operations pass !GET_OPERATION.
     */
    public static final boolean GET_OPERATION = true;

    public static final char OID_DELIM = '.';

    /**
     * 0x7FFFFFFF, used as a mask that clears the sign bit of an int.
     */
    public static final int UNSIGNED32_BITS = Integer.MAX_VALUE;

    private ProviderCIMOMHandle cimomhandle = null;
    
    private ProviderUtility provUtil = null;
    private LogUtil logUtil = null;


    /**
     * @param op_objName the object path of the association
     * @param op_source the object path whose associators are being requested
     * @param assocClass String value for the name of the association class
     * @param resultClass String value for the name of the result class
     * @param role String value for the name of a property of the
     * association object that references op_source.
     */

    public Vector associatorNames(CIMObjectPath op_objName, CIMObjectPath op_source,
				  String assocClass, String resultClass, String role)
	throws CIMException {

	securityCheck("associatorNames", SNMP_READ_RIGHT, op_objName); // throws CIMException

	try {
	    return doAssociatorNames(op_objName, op_source, assocClass, resultClass, role);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}
    }

    /**
    * @param objName the object path of the association
    * @param op_source the object path whose associators are being requested
    * @param assocClass String value for the name of the association class
    * @param resultClass String value for the name of the result class
    * @param role String value for the name of a property of the
    * association object that references op_source.
    * @param includeQualifiers boolean value specifying whether all
    * qualifiers for the class (and any Reference properties) should
    * be included in the response.
    * @param includeClassOrigin boolean value specifying whether the
    * CLASSORIGIN attribute should be present on all appropriate
    * elements in the returned class.
    * @param propertyList String array of property names.
    */

    public Vector associators(CIMObjectPath objName, CIMObjectPath op_source,
			      String assocClass, String resultClass, String role,
			      boolean includeQualifiers, boolean includeClassOrigin,
			      String propertyList[]) throws CIMException {

	securityCheck("associators", SNMP_READ_RIGHT, objName); // throws CIMException

        try {
            return doAssociators(objName, op_source, assocClass, resultClass, role,
                                 includeQualifiers, includeClassOrigin, propertyList);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    /**
     * Return a CIMInstance of <I>theCimClass</I> with the property values
     * taken from the response varbind list, or null if no property was set.
     *
     * @param theCimClass the class of the instance to build
     * @param theCimProps the requested properties, in request order
     * @param rqVblist the request varbind list
     * @param rspVblist the response varbind list
     * @param cimIndexTripet name, mapping type and value triplets of the index keys
     * @exception CIMException general CIMException
     */
    private CIMInstance buildCimResponse (CIMClass theCimClass, Vector theCimProps, 
					  SnmpVarbindList rqVblist, SnmpVarbindList rspVblist,
					  ArrayList cimIndexTripet)
	throws CIMException {

	CIMInstance oneCimInst = theCimClass.newInstance();

	// setting instance properties
	SnmpVar oneSvar;

	Enumeration V_enumObjName;
	CIMElement oneCimProp = null;
	Vector saveProps = new Vector(theCimProps.size());

	V_enumObjName = rspVblist.elements();
	while (V_enumObjName.hasMoreElements()) {
	    oneSvar = (SnmpVar)V_enumObjName.nextElement();  /* retrieve associated MIB object */

	    if (oneSvar.hasVbException()) {
		// variables in error are skipped; status 4 is not reported
		int vbStatus = oneSvar.getValueStatus();
		// Status 4 is skipped silently. Other variable errors print their legend to standard
		// output, and the variable is skipped.
		if (vbStatus != 4) {
		    System.out.println("value status legend = " +
				       oneSvar.getValueStatusLegend());
		}
		continue;
	    }

	    // A position in the request varbind list is also the position in theCimProps, because both
	    // come from the same ordered property list.
	    oneCimProp = (CIMProperty)theCimProps
		.elementAt(rqVblist.indexOfOid(oneSvar));

	    svarToProperty(oneCimInst, oneSvar, oneCimProp.getName());
        }


	// no property could be filled in
	if (oneCimProp == null) {
	    // oneCimProp stays null when the response is empty or every variable carried an exception.
	    // Callers read null as no instance.
	    return null;
	}

	// setting the index key properties
	if (cimIndexTripet != null) {
	    // This steps over triplets by 3 and skips the placeholder triplet whose name is empty.
	    if ((cimIndexTripet.size() != 0) &&
		! ((String)cimIndexTripet.get(0)).equals("")) {
		for (int j = 0; j < cimIndexTripet.size(); j += 3) {

		    // get the key name
		    String thisKeyName = (String)cimIndexTripet.get(j);

		    // get the key value
		    CIMValue theParenteValue = (CIMValue)cimIndexTripet.get(j+2);

		    // Key values come from the requested path, not from the agent's response.
		    oneCimInst.setProperty(thisKeyName, theParenteValue);
		}
	    }
	}

	return oneCimInst;
    }

    /**
     * Get the SNMP PDU build based on oid array and value
     */
    private SnmpVarbindList buildSnmpSetSvar(Vector theCimProps, ArrayList theOids) throws CIMException {

	SnmpVarbindList VBsend = new SnmpVarbindList ("SNMP Provider list");

	// setting instance properties
	SnmpVar oneSvar;
	CIMProperty oneCimProp;

	// The i-th property pairs with the i-th oid, so both lists must keep the same order.
	for (int i = 0; i < theCimProps.size(); i++ ) {
	    oneCimProp = (CIMProperty)theCimProps.elementAt(i);
	    System.out.println("buildSnmpSetSvar property = \n" + oneCimProp);
	    oneSvar = propertyToSvar((String)theOids.get(i), oneCimProp);
	    VBsend.addVariable( oneSvar );
	}

        return VBsend;
    }

    /**
     * Instructs the provider that the provider client has completed
     * its use of it. Nothing to clean up here.
     */
    public void cleanup() throws CIMException {
    }

    // converts a string into its OID form: the length followed by each char as a byte value
    private String convertToOidString(int inputLen, String inputStr) {
	StringBuffer outValue = new StringBuffer();
	byte oneByte;
	char oneChar;

	if ((inputStr == null) || (inputStr.length() == 0)) {
	    // an empty input gives an empty oid
	    return "";
	}

	int currInputStrLen = inputStr.length();

	// prepare outstring
	outValue.append(new Integer(inputLen).toString());
	for (int i = 0; i < inputLen; i++) {
	    if (i < currInputStrLen) {
		oneChar = inputStr.charAt(i);
	    } else {
		// padding with zero(s)
		oneChar = '0';
	    }
	    // The char is narrowed to its low 8 bits, printed as 0 to 255.
	    oneByte = (byte)oneChar;
	    outValue.append('.').append(oneByte & 0xFF);
	}

	return outValue.toString();
    }

    /**
     * This method is not supported by the mib instance provider.
     * <BR>@param op_className CIMObjectPath of the class for the new instance.
     * <BR>@param aInstanceProps CIMInstance the new instance.
     * <BR>@exception CIMException always CIM_ERR_NOT_SUPPORTED
     */

    public CIMObjectPath createInstance(CIMObjectPath op_className, CIMInstance aInstanceProps)

	throws CIMException {

	// Rights are checked first, so an unauthorized caller gets the rights error rather than
	// CIM_ERR_NOT_SUPPORTED.
	securityCheck("createInstance", SNMP_WRITE_RIGHT, op_className); // throws CIMException


	String lmText[] = {"createInstance"};
        String msg = logError("LM_11800", "LM_11803", lmText);
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, msg);
    }

    /**
     * This method is not supported by the mib instance provider.
     * <BR>@param op_name the CIMObjectPath of the instance to be deleted.
     * <BR>@exception CIMException always CIM_ERR_NOT_SUPPORTED
     */

    public void deleteInstance(CIMObjectPath op_name) throws CIMException {

        securityCheck("deleteInstance", SNMP_WRITE_RIGHT, op_name); // throws CIMException

        String lmText[] = {"deleteInstance"};
        String msg = logError("LM_11800", "LM_11803", lmText);
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED, msg);
    }


    /**
     * Do the real work.
     */
    public Vector doAssociatorNames(CIMObjectPath op_source, CIMObjectPath op_ref,
				    String assocClass, String resultClass, String role)
	throws CIMException {

	/**
	 * op_source is the association; op_ref is either a
	 * Solaris_SNMPSystem object or a mib object
	 */

	Vector thisRetVector = null;

	// Here op_source is the association path and op_ref is the object whose associators are
	// wanted. For a system, the group instances are turned into paths of the group class named by
	// the association.
	if (op_ref.getObjectName().equalsIgnoreCase(SOL_SYSTEM_CLASS)) {
	    Vector thisRes = doAssociators(op_source, op_ref, assocClass, resultClass,
					   role, true, true, null);
	    // convert the instances into object paths
	    String assocGroupname = getAssocGroupName(op_source);
	    CIMObjectPath thisOp = new CIMObjectPath(assocGroupname);
	    thisOp.setNameSpace(op_source.getNameSpace());
	    thisRetVector = getKeyValuePairs(thisOp, thisRes);
	} else {
	    // For a mib object, the single result is the system path built from its SystemName key.
	    String thisSystemName = getSystemName(op_ref, SYS_NAME_PROP);

	    CIMObjectPath solSysObj = new CIMObjectPath(SOL_SYSTEM_CLASS,
                	                                op_source.getNameSpace());
	    solSysObj.addKey(SCCN_PROP, new CIMValue(SOL_SYSTEM_CLASS));
            solSysObj.addKey(SYS_NAME_PROP, new CIMValue(thisSystemName));

	    thisRetVector = new Vector(1);
	    thisRetVector.addElement(solSysObj);
	}

	return thisRetVector;
    }

    public Vector doAssociators(CIMObjectPath op_source, CIMObjectPath op_ref,
				String assocClass, String resultClass, String role,
				boolean includeQualifiers, boolean includeClassOrigin,
				String propertyList[])
	throws CIMException {

	CIMClass thisClass = null;

	Vector thisRet = new Vector();

	if (op_ref.getObjectName().equalsIgnoreCase(SOL_SYSTEM_CLASS)) {
	    String assocGroupname = getAssocGroupName(op_source);
	    CIMObjectPath thisGrOP = new CIMObjectPath(assocGroupname,
						       op_source.getNameSpace());

	    // The configuration is looked up under the group named by the association class, not under
	    // the class of op_ref.
	    ConfigData currentConfig = getConfigInfo(thisGrOP, getSystemName(op_ref, SYS_NAME_PROP),
						     assocGroupname);

	    thisClass = ((CIMOMHandle)cimomhandle).getClass(thisGrOP, true);

	    thisRet = doEnumInstances(thisGrOP, true, thisClass, true, currentConfig);

	} else {

	    // op_ref is a mib object, return its Solaris_SNMPSystem
	    String thisSystemName = getSystemName(op_ref, SYS_NAME_PROP);

	    CIMObjectPath solSysObj = new CIMObjectPath(SOL_SYSTEM_CLASS,
							op_source.getNameSpace());
	    thisClass = ((CIMOMHandle)cimomhandle).getClass(solSysObj, true);
	    CIMInstance thisInst = thisClass.newInstance();

	    thisInst.setProperty(SCCN_PROP, new CIMValue(SOL_SYSTEM_CLASS));
            thisInst.setProperty(SYS_NAME_PROP, new CIMValue(thisSystemName));

	    thisRet.addElement(thisInst);
	}

	return thisRet;
    }

    /**
     * For each property of the class, walk the corresponding MIB table
     * and return one instance per table row.
     */
    private Vector doEnumInstances(CIMObjectPath op_ref,  boolean deep,
				   CIMClass theClass, boolean localOnly, ConfigData currentConfig) throws CIMException {

	Vector theRetVect = new Vector();

	try {
	    // No index is passed for the walk, so the oids are the bare column oids.
	    CIMInstance theInstance = theClass.newInstance();  // general instance

	    // determine requested snmpOids and extract property list
	    Vector theProps = verifyPropertiesMakeSnmp(GET_OPERATION, theInstance, null, null);

	    // make object list from Vector of Properties
	    ArrayList theOids = makeOidList(theProps, new ArrayList());

	    // retrieve snmp info if possible and extract class property list
	    return  snmpGetTableBuildResponse(theClass, theProps, theOids, currentConfig);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    /**
     * @param op_className - the name of the class for which to return instances.
     *  Return the reference (object path) of every instance of <I>theCIMClass</I>.
     * <BR>@param deep boolean
     * <BR>@param theCIMClass - CIMClass the class to retrieve instances from.
     * <BR>@exception CIMException
     */
    public Vector enumInstances(CIMObjectPath op_className, boolean deep, CIMClass theCIMClass)
	throws CIMException {

	// This method performs no rights check of its own; the four-argument enumInstances it calls
	// performs it.
	try {
	    // convert the instances into object paths

	    return getKeyValuePairs(op_className,
				    enumInstances(op_className, deep, theCIMClass, true));

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    /**
     * @param op_className - the name of the class for which to return instances.
     *  Return the actual instances of <I>theClass</I>.
     * <BR>@param deep boolean
     * <BR>@param theClass - CIMClass the class to retrieve instances from.
     * <BR>@param localOnly - a boolean that specifies the list of properties in
     * each instance.
     * <BR>@exception CIMException
     */

    public Vector enumInstances(CIMObjectPath op_className, boolean deep,
				CIMClass theClass, boolean localOnly) throws CIMException {

	/**
	 * Each instance property carries the mapping string of a SNMP MIB
	 * object; the values are read from the configured system with
	 * SNMP requests.
	 */

	securityCheck("enumInstances", SNMP_READ_RIGHT, op_className); // throws CIMException

	// When the path carries no SystemName, the default host of ConfigData is queried.
	String thisSystemName = getSystemName(op_className, SYS_NAME_PROP);

	ConfigData currentConfig = getConfigInfo(op_className, thisSystemName, null);

	return doEnumInstances(op_className, deep, theClass, localOnly, currentConfig);
    }

    /**
     * Enumerates all instances and returns the selected properties of those
     * that match the where clause.
     */
    public Vector execQuery(CIMObjectPath op_ref, String query, int query_language,
			    CIMClass theClass) throws CIMException {

	ByteArrayInputStream Comment2Reject = null;
	String nameSpace = op_ref.getNameSpace();

	Comment2Reject = new ByteArrayInputStream(query.getBytes());

	Vector retInstances = new Vector();

	securityCheck("execQuery", SNMP_READ_RIGHT, op_ref);

	try {
	    /* parse query   */
	    SelectExp selectStmt = new SelectExp(query);
	    SelectList Select = selectStmt.getSelectList();
	    NonJoinExp From = (NonJoinExp)selectStmt.getFromClause();
	    QueryExp Where = selectStmt.getWhereClause();

	    // All rows are fetched through the rights-checked enumInstances and then filtered in
	    // memory. Without a where clause every row is kept and projected.
	    Vector allInstance = enumInstances(op_ref, false, theClass, false);

	    /* build return vector */

	    for (int i=0; i < allInstance.size(); i++){

		if (Where == null) {
		    retInstances.addElement(Select.apply((CIMInstance)allInstance.elementAt(i)));
		} else if(Where.apply((CIMInstance)allInstance.elementAt(i))) {
		    retInstances.addElement(Select.apply((CIMInstance)allInstance.elementAt(i)));
		}
	    }

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11808", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }

	return retInstances;
    }

    private String getAssocGroupName(CIMObjectPath acObjectPath) {
	// returns the GroupName form the associator object path name

	String commonClassName = acObjectPath.getObjectName();
	// The class name must end with SNMP_ASSOC_SUFFIX. Its length is cut off without checking, so
	// "Foo_SNMP_System" gives "Foo".
	String tmpGrpName = commonClassName.substring(0, commonClassName.length() - SNMP_ASSOC_SUFFIX.length());

	return tmpGrpName;
    }

    /**
     * Builds the SNMP configuration of a group on a system from the
     * Solaris_SNMPGroupConf instance, or else from the
     * Solaris_SNMPSystemConf instance; defaults are kept where nothing
     * is configured.
    */
    private ConfigData getConfigInfo(CIMObjectPath theInstancePath, String thisSystemName, String thisGroupName) {

	// any failure does not throw but leaves the config values
	// completely or partially at their defaults

	CIMInstance theConfigInstance = null;
	// Defaults: host localhost, port 161, read community "public", write community "private",
	// timeout 3000.
	ConfigData currentConfig = new ConfigData();

	// Without an explicit group name, the class name of the path serves as the group name.
	if (thisGroupName == null) {
	    thisGroupName = theInstancePath.getObjectName();
	}
	currentConfig.setGroupName(thisGroupName);

	// Without a system name no lookup is done, and the request goes to the default host.
	if (thisSystemName == null)
	    return currentConfig;
	currentConfig.setSystemName(thisSystemName);

	try {

	    // Group-specific settings come first. The system-wide Solaris_SNMPSystemConf instance is
	    // used only when none is found.
	    if (thisGroupName != null && thisGroupName.length() > 0) {

		CIMObjectPath solGrpObj = new CIMObjectPath(SNMP_GROUP_CLASS,
							    theInstancePath.getNameSpace());
		solGrpObj.addKey(SYS_NAME_PROP, new CIMValue(thisSystemName));
		solGrpObj.addKey(CFG_GRP_NAME_PROP, new CIMValue(thisGroupName));

		try {
		    theConfigInstance = ((CIMOMHandle)cimomhandle)
			.getInstance(solGrpObj, true);
		} catch (CIMException cimExcp) {
		    theConfigInstance = null;
		}
	    }

	    if (theConfigInstance == null) {
		CIMObjectPath cfgObj = new CIMObjectPath
		    (SNMP_SYSTEM_CLASS, theInstancePath.getNameSpace());
		cfgObj.addKey(SYS_NAME_PROP, new CIMValue(thisSystemName));

		try {
		    theConfigInstance = ((CIMOMHandle)cimomhandle)
			.getInstance(cfgObj, true);
		} catch (CIMException cimExcp) {
		    theConfigInstance = null;
		}
	    }

	    if (theConfigInstance != null) {

		// extract config parms from theConfig
		CIMProperty aProp = null;
		CIMValue configValue = null;

		// The settings are read in this order. An exception, for example a value of another type,
		// stops the reading there: earlier settings are kept and later ones keep their defaults.
		aProp = theConfigInstance.getProperty(PORT_NUM_PROP);
		configValue = aProp.getValue();
		if (configValue != null) {
		    currentConfig.setPortNumber(((UnsignedInt32)configValue.getValue()).intValue());
		}

		aProp = theConfigInstance.getProperty(REQ_TIMEOUT_PROP);
		configValue = aProp.getValue();
		if (configValue != null) {
		    currentConfig.setReqTimeout(((UnsignedInt32)configValue.getValue()).intValue());
		}

		aProp = theConfigInstance.getProperty(READ_COMMUNITY_PROP);
		configValue = aProp.getValue();
		if (configValue != null) {
		    currentConfig.setReadCommunity((String)configValue.getValue());
		}

		aProp = theConfigInstance.getProperty(WRITE_COMMUNITY_PROP);
		configValue = aProp.getValue();
		if (configValue != null) {
		    currentConfig.setWriteCommunity((String)configValue.getValue());
		}
	    }

	} catch (Exception excp) {
	    // do not print out a message here just let config be only partially set
	}

	return currentConfig;
    }

    /**
     * extract the group Oid of an instance from its MappingString qualifier
     */
    private String getGroupOid(CIMInstance theInstance) throws CIMException {

	Vector       qualifVec = null;
	String       oid = null;
	CIMValue     qualifValue = null;

	String msg;
	String msgEsc[];

	// extract oid
	boolean qualiFound = false;

	try {
	    qualifVec = theInstance.getQualifiers();

	    Enumeration V_qualifEnum = qualifVec.elements();
	    while (V_qualifEnum.hasMoreElements()) {

		CIMQualifier oneQualif = (CIMQualifier)V_qualifEnum.nextElement();

		// The first MappingString qualifier found on the instance is used, matched
		// case-insensitively. A missing qualifier, a null value or a missing "snmp:" prefix all
		// end in LM_11825.
		if (oneQualif.getName().equalsIgnoreCase(Q_MAPPING_STRING)) {
		    qualiFound = true;
		    qualifValue = oneQualif.getValue();
		    break;
		}
	    }

	    if (! qualiFound) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    if (qualifValue == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    oid = (String)qualifValue.getValue();

	    // check for valid qualifier value
	    // oid should always start with "snmp:"
	    if (! oid.startsWith(OID_PREFIX)) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	} catch(CIMException cimExcp) {
	    msgEsc = new String[] {Q_MAPPING_STRING};
	    msg = logError("LM_11800", "LM_11825", msgEsc);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}

	return oid;
    }

    /**
     * Retrieves the MIB values of the instance named by the object path
     * with an SNMP get request.
     */
    public CIMInstance getInstance(CIMObjectPath op_instanceName, CIMClass theClass,
				   boolean localOnly) throws CIMException {

	CIMInstance retInstance = null;

	securityCheck("getInstance", SNMP_READ_RIGHT, op_instanceName); // throws CIMException

	try {
            String thisSystemName = getSystemName(op_instanceName, SYS_NAME_PROP);

            ConfigData currentConfig = getConfigInfo(op_instanceName, thisSystemName, null);

	    // The result is null when the agent times out or no variable could be filled in.
	    retInstance = theClass.newInstance();

	    // determine requested snmpOids and extract property list
	    Vector theProps = verifyPropertiesMakeSnmp(GET_OPERATION, retInstance, null, null);

	    // build the index from the keys of the object path
	    ArrayList propagIndices = verifyKeysBuildIndex(op_instanceName, retInstance);

	    // make object list from Vector of Properties
	    ArrayList theOids = makeOidList(theProps, propagIndices);

	    /**
	     * return property list
	     */
	    retInstance = snmpGetGroupBuildResponse(theClass, theProps, theOids,
						    propagIndices, currentConfig);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11806", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }

	return retInstance;
    }

    /**
     * converts a vector of instances into a vector of object paths
     * built from their key values
     */
    private Vector getKeyValuePairs(CIMObjectPath acObjectPath,
				    Vector namedPropLessFilteredVectIns)
	throws CIMException {

	Vector retVectOPs = new Vector();

	Enumeration V_processEn = namedPropLessFilteredVectIns.elements();

	while (V_processEn.hasMoreElements()) {

	    CIMInstance workingInstance = (CIMInstance)V_processEn.nextElement();

	    Vector keyBindingvec = workingInstance.getKeyValuePairs();

	    CIMObjectPath op = new CIMObjectPath(acObjectPath.getObjectName(),
						 acObjectPath.getNameSpace());
	    op.setKeys(keyBindingvec);
	    retVectOPs.addElement(op);
	}

	return retVectOPs;
    }

    /**
     * extract the names of the non propagated key properties (the indices)
     * and their mapping types, as name/type pairs
     */
    private ArrayList getOrderedIndexTypes(CIMInstance instanziel)
	throws CIMException {

	int i = 0;

	ArrayList retVal = new ArrayList();

	Vector propertyVector = instanziel.getProperties();

	Enumeration V_propertyEnumObjName = propertyVector.elements();
	while (V_propertyEnumObjName.hasMoreElements()) {
	    CIMProperty oneProp = (CIMProperty)V_propertyEnumObjName.nextElement();

	    // Name/type pairs are kept in class property order, so the list steps by 2. Propagated
	    // keys are left out, and keys without a valid mapping type fail in getPropertyMappingType.
	    if (oneProp.getQualifier(Q_PROPAGATED) != null)
		continue;

	    else if (oneProp.getQualifier(Q_KEY) != null) {

		// extract mappingType
		String localMappingType = getPropertyMappingType(oneProp);

		retVal.add(oneProp.getName());
		retVal.add(localMappingType);
	    }
	}

	return retVal;
    }

    /**
     * extract mappingType off of the variable mappingType
     */
    private String getPropertyMappingType(CIMProperty oneProp)
	throws CIMException {

	CIMQualifier theQualif = null;
	String       mappingType = null;
	CIMValue     qualifValue = null;

	String msg;

	try {
	    theQualif = oneProp.getQualifier(Q_MAPPING_TYPE);

	    if (theQualif == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    qualifValue = theQualif.getValue();
	    if (qualifValue == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    mappingType = (String)qualifValue.getValue();

	    // check for valid qualifier value
	    // mappingType should always start with "Snmp"
	    if (! mappingType.startsWith(ASN1_ + "Snmp")) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	} catch(CIMException cimExcp) {
	    String[] msgEsc = new String[] {Q_MAPPING_TYPE, ((CIMElement)oneProp).getName()};
	    msg = logError("LM_11800", "LM_11826", msgEsc);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}

	return mappingType;
    }

    /**
     * extract the Oid of a property from its MappingString qualifier
     */
    private String getPropertyOid(CIMProperty theProperty) throws CIMException {

	CIMQualifier theQualif = null;
	String       oid = null;
	CIMValue     qualifValue = null;

	String msg;

	try {
	    theQualif = theProperty.getQualifier(Q_MAPPING_STRING);

	    if (theQualif == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    qualifValue = theQualif.getValue();
	    if (qualifValue == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	    oid = (String)qualifValue.getValue();

	    // check for valid qualifier value
	    // oid should always start with "snmp:"
	    if (! oid.startsWith(OID_PREFIX)) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER);
	    }

	} catch(CIMException cimExcp) {
	    String[] msgEsc = new String[] {Q_MAPPING_STRING, ((CIMElement)theProperty).getName()};
	    msg = logError("LM_11800", "LM_11826", msgEsc);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}

	return oid;
    }

    public CIMValue getPropertyValue(CIMObjectPath op_objName, String className, String propertyName)
	throws CIMException {

	CIMValue retVal = null;

	securityCheck("getPropertyValue", SNMP_READ_RIGHT, op_objName); // throws CIMException

	try {
            String thisSystemName = getSystemName(op_objName, SYS_NAME_PROP);

            ConfigData currentConfig = getConfigInfo(op_objName, thisSystemName, null);

	    CIMClass thisClass = ((CIMOMHandle)cimomhandle).getClass(op_objName, true);
	    CIMInstance retInstance = thisClass.newInstance();

	    // determine requested snmpOids and extract property list
	    Vector theProps = verifyPropertiesMakeSnmp(GET_OPERATION, retInstance, propertyName, null);

	    // build the index from the keys of the object path
	    ArrayList propagIndices = verifyKeysBuildIndex(op_objName, retInstance);

	    // make object list from Vector of Properties
	    ArrayList theOids = makeOidList(theProps, propagIndices);

	    /**
	     * return property list
	     */
	    retInstance = snmpGetGroupBuildResponse(thisClass, theProps, theOids,
						    propagIndices, currentConfig);
	    if (retInstance == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);
	    }

	    retVal = retInstance.getProperty(propertyName).getValue();

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11806", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }

	return retVal;
    }

    private String getSystemName(CIMObjectPath acObjectPath, String refKeyName) {
	// get the value of the named key from the object path

	String sCreationClassName = null;
	Vector keys = acObjectPath.getKeys();
	// Key names match case-insensitively, and the last match wins. The result is null when the key
	// is absent or has a null value.
	for (Enumeration max = keys.elements(); max.hasMoreElements(); ) {
	    CIMProperty oneKey = (CIMProperty)max.nextElement();
	    if (((CIMElement)oneKey).getName().equalsIgnoreCase(refKeyName)) {
		CIMValue v = (CIMValue)oneKey.getValue();
		if (v != null) {
		    sCreationClassName = (String)v.getValue();
		}
	    }
	}

	return sCreationClassName;
    }

    /**
     * Used by CIMOM to initialize the provider
     * @param ch the CIMOM handle
     */

    public void initialize(CIMOMHandle ch) throws CIMException {

	this.cimomhandle = (ProviderCIMOMHandle)ch;
	this.provUtil = new ProviderUtility(ch, PROVIDERNAME);
	this.logUtil = LogUtil.getInstance(ch);
    }

    private String logError(String lmStr, String detailStr, String[] lmTokens) throws CIMException {

	String ident = logUtil.writeLog(PROVIDERNAME, lmStr, detailStr, lmTokens, null,
					false, 0, 2);

	// get short message
	String shortMsg = logUtil.getSummaryMesg(lmStr, true);

	// The caller gets the short summary and the log identifier, separated by a newline.
	return shortMsg + "\n" + ident;
    }

    private String logException(String lmStr, String detailStr, String[] lmTokens,
			      Exception theExcp) throws CIMException{

	int iNextArg = 0;
	if (lmTokens == null) {
	    lmTokens = new String[] {};
	}
	// One slot is added for the exception message, placed after the given tokens. For example,
	// null tokens give a one-element array holding only the message.
	String revisedLmTokens[] = new String[lmTokens.length + 1];
	for (iNextArg = 0; iNextArg < lmTokens.length; iNextArg++) {
	    revisedLmTokens[iNextArg] = lmTokens[iNextArg];
	}
	revisedLmTokens[iNextArg] = theExcp.getMessage();

	String ident = logUtil.writeLog(PROVIDERNAME, lmStr, detailStr, revisedLmTokens, null,
					false, 0, 2);

	// get short message
	String shortMsg = logUtil.getSummaryMesg(lmStr, true);

	return shortMsg + "\n" + ident;
    }

    /**
     * loop the properties vector and extract the OID value of each one,
     * then append the index built from the index triplets
     * (name, mapping type, value)
     */
    private ArrayList makeOidList(Vector propertyVector,
				  ArrayList indexInfo) throws CIMException {

	String oidExtension = "";
	String baseOid = "";

	Enumeration V_propertyEnumObjName;

	// indexInfo holds triplets of name, mapping type and value, so it steps by 3. For example,
	// keys 5 (SnmpInt) and "ab" (SnmpString) give the extension ".5.2.97.98". The placeholder
	// triplet from verifyKeysBuildIndex gives ".0".
	if (indexInfo.size() > 0) {
	    String keyMappingType;
	    Object keyValue;

	    for (int i = 0; i < indexInfo.size(); i+=3) {
		keyMappingType = (String)indexInfo.get(i+1);
		keyValue = ((CIMValue)indexInfo.get(i+2)).getValue();

		// translate based on mapping type
		if (keyMappingType.startsWith(ASN1_ + "SnmpString")) {
		    String tmpValue = (String)keyValue;
		    // convertToOidString returns no leading dot; the dot is added below.
		    keyValue = convertToOidString(tmpValue.length(), tmpValue);

		}

		oidExtension += "." + keyValue.toString();

	    }
	}

	ArrayList oids = new ArrayList(propertyVector.size());
	V_propertyEnumObjName = propertyVector.elements();
	while (V_propertyEnumObjName.hasMoreElements()) {
	    CIMProperty oneProp = (CIMProperty)V_propertyEnumObjName.nextElement();

	    baseOid = (String)oneProp.getQualifier(Q_MAPPING_STRING).getValue().getValue();
	    // "snmp:1.2.3" becomes "1.2.3". The prefix was already checked by getPropertyOid in
	    // verifyPropertiesMakeSnmp.
	    baseOid = baseOid.substring(OID_PREFIX_LEN, baseOid.length());   // take away oid prefix
	    // Every column gets the same index. The list keeps the order of propertyVector, and
	    // buildCimResponse and buildSnmpSetSvar pair oids with properties by position.
	    oids.add(baseOid + oidExtension);
	}

        return oids;
    }

    /**
     * Takes a one CIMProperty of mapping type and build an SnmpVar out of this
     */
    private SnmpVar propertyToSvar(String oid, CIMProperty theProp)
	throws CIMException {

	SnmpVar destVar = null;

	// A null property yields a null variable.
	if (theProp == null)
	    return destVar;

	SnmpOid      destElem   = null;
	destElem = new SnmpOid(oid);
	destVar  = new SnmpVar (destElem);

	// Mapping types are compared case-sensitively here, while setIndexProperties ignores case. The
	// expected value types are Integer for SnmpInt, Long for counters, gauges and timeticks,
	// String for strings, oids and addresses, and a Vector of Byte for opaque. Other types throw a
	// ClassCastException that the callers report.
	String mappingType = (String)theProp.getQualifier(Q_MAPPING_TYPE).getValue().getValue();

	CIMValue typeConvertedValue = theProp.getValue();

	if (mappingType.equals("SnmpString")) {
	    destVar.setSnmpStringValue((String)typeConvertedValue.getValue());
        } else if (mappingType.equals("SnmpInt")) {
	    destVar.setSnmpIntValue(((Integer)typeConvertedValue.getValue()).longValue());
	} else if (mappingType.equals("SnmpCounter")) {
 	    destVar.setSnmpCounterValue(((Long)typeConvertedValue.getValue()));
	} else if (mappingType.equals("SnmpGauge")) {
 	    destVar.setSnmpGaugeValue(((Long)typeConvertedValue.getValue()));
	} else if (mappingType.equals("SnmpOid")) {
	    destVar.setSnmpOidValue((String)typeConvertedValue.getValue());
	} else if (mappingType.equals("SnmpIpAddress")) {
	    destVar.setSnmpIpAddressValue((String)typeConvertedValue.getValue());
	} else if (mappingType.equals("SnmpTimeticks")) {
 	    destVar.setSnmpTimeticksValue(((Long)typeConvertedValue.getValue()));
	} else if (mappingType.equals("SnmpOpaque")) {

	    Vector sourceOc = (Vector)typeConvertedValue.getValue();
	    byte oc[] = new byte[sourceOc.size()]; // array of octets

	    for (int i = 0; i < sourceOc.size(); i++) {
		oc[i] = ((Byte)sourceOc.elementAt(i)).byteValue();
	    }
	    destVar.setSnmpOpaqueValue(oc);
	} else if (mappingType.equals("SnmpCounter64")) {
	    destVar.setSnmpCounter64Value((Long)typeConvertedValue.getValue());
	} else {
	    // SnmpStringFixed and unknown mapping types cannot be written and are rejected here.
	    String xoxo[] = new String[] {mappingType};
	    String msg = logError("LM_11805", "LM_11822", xoxo);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}

	return destVar;
    }

    /**
     * @param op_objName the object path of the association
     * @param op_source the object path from which the association originates
     * @param assocClass String value for the name of the association class
     */

    public java.util.Vector referenceNames(CIMObjectPath op_objName,
					   CIMObjectPath op_source,
					   String assocClass)
	throws CIMException {

	Vector retVal = new Vector();

	securityCheck("referenceNames", SNMP_READ_RIGHT, op_objName); // throws CIMException

	try {
	    Vector retInstances = references(op_objName, op_source, assocClass, true, true, null);

	    // extract the properties of each association instance and plug them
	    // into an object path
	    Enumeration enumInstances = retInstances.elements();
	    while (enumInstances.hasMoreElements()) {

		CIMInstance workingInstance = (CIMInstance)enumInstances.nextElement();

		// All properties of the association instance, its two references, serve as the keys of the
		// path.
		Vector keyBindingvec = workingInstance.getProperties();

		CIMObjectPath op = new CIMObjectPath(op_objName.getObjectName(),
						     op_objName.getNameSpace());
		op.setKeys(keyBindingvec);
		retVal.addElement(op);
	    }

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }

	return retVal;
    }

    /**
     * @param op_objName the object path of the association
     * @param op_source the object path from which the association originates
     * @param assocClass String value for the name of the association class
     * @param includeQualifiers boolean
     * @param includeClassOrigin boolean
     * @param propertyList String array of property names
     */
    public Vector references(CIMObjectPath op_objName, CIMObjectPath op_source,
			     String assocClass, boolean includeQualifiers,
			     boolean includeClassOrigin, String propertyList[])
	throws CIMException{

	CIMClass theClass = null;

	securityCheck("references", SNMP_READ_RIGHT, op_objName); // throws CIMException

	try {

	    CIMObjectPath solSystemObj   = null;
	    CIMObjectPath solMibObj      = null;
	    Vector assocVector           = null;

	    // From a system, the first mib object path is used to get the system path back. An empty
	    // result makes elementAt(0) throw, which is reported as a general exception.
	    if (op_source.getObjectName().equalsIgnoreCase(SOL_SYSTEM_CLASS)) {
		// the mib objects of the system, then the system from the first of them
		assocVector = doAssociatorNames(op_objName, op_source, null, null, null);
		solMibObj = (CIMObjectPath)assocVector.elementAt(0);

		solSystemObj = (CIMObjectPath)doAssociatorNames(op_objName, solMibObj, null, null, null)
		    .elementAt(0);

	    } else {
		// the system of the mib object, then all mib objects of that system
		assocVector = doAssociatorNames(op_objName, op_source, null, null, null);
		solSystemObj = (CIMObjectPath)assocVector.elementAt(0);

		// From a mib object, assocVector is replaced by all mib objects of its system. One
		// association instance is built below for each of them.
		assocVector = doAssociatorNames(op_objName, solSystemObj, null, null, null);
		solMibObj = (CIMObjectPath)assocVector.elementAt(0);

	    }

	    theClass = ((CIMOMHandle)cimomhandle).getClass(op_objName, true);

	    Vector localRetVector = new Vector(assocVector.size());
	    Enumeration V_enumObjName = assocVector.elements();
	    while (V_enumObjName.hasMoreElements()) {
		solMibObj = (CIMObjectPath)V_enumObjName.nextElement();

		// build an instance.
		CIMInstance oneCimInst = theClass.newInstance();

		// setting instance properties
		oneCimInst.setProperty(ASSOC_MIB_PROP, new CIMValue(solMibObj));
		oneCimInst.setProperty(ASSOC_SYSTEM_PROP, new CIMValue(solSystemObj));
		localRetVector.addElement(oneCimInst);
	    }

	    return localRetVector;

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11807", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    private void securityCheck(String theMeth, String theRight, CIMObjectPath op_objName)
	throws CIMException {

	try {
	    // Only CIMSecurityException is turned into LM_11802; other exceptions pass through
	    // unchanged.
	    provUtil.checkRights(theRight, op_objName);
	} catch (CIMSecurityException e) {
	    String lmText[] = {theMeth};
	    String msg = logError("LM_11800", "LM_11802", lmText);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}
    }

    /**
     * sets the index key properties of an instance from an index oid
     * and the key name/type pairs
     */
    private void setIndexProperties(CIMInstance instanzel, String index, ArrayList indexTypes)
	throws CIMException {

	/**
	 * The index oid starts with a dot; each key consumes its part of the
	 * index, the rest must be empty at the end.
	 */

	try {
	    // The index is a dot-prefixed oid tail, and keys are read from it in the order of
	    // indexTypes. For example, ".5.2.97.98" with keys (SnmpInt, SnmpString) gives 5, leaves
	    // ".2.97.98", then gives "ab" and leaves "", so it is accepted.
	    String inputIndex = index;
	    String keyMappingType;
	    String keyName;
	    CIMValue keyValue;
	    int endDotIndex;

	    // without keys the index is ignored
	    if (indexTypes.size() == 0) {
		// Scalar rows carry a trailing index such as ".0". Clearing it lets the final leftover
		// check pass when the class has no index keys.
		inputIndex = "";
	    }

	    for (int i = 0; i < indexTypes.size(); i+=2) {
		keyName = (String)indexTypes.get(i);
		keyValue = null;
		keyMappingType = (String)indexTypes.get(i+1);

		if (keyMappingType.equalsIgnoreCase("SnmpInt")) {

		    // The search starts at 1 to step over the leading dot. Without a further dot the
		    // number runs to the end. For example, ".7" gives 7, and ".7.3" gives 7 and leaves
		    // ".3". The remainder keeps its leading dot, which the next key expects.
		    endDotIndex = inputIndex.indexOf(OID_DELIM, 1);
		    // removing first dot
		    if (endDotIndex == -1) {
			endDotIndex = inputIndex.length();
		    }
		    String tmpStr = inputIndex.substring(1, endDotIndex);
		    Integer intValue = new Integer(tmpStr);
		    keyValue = new CIMValue(intValue);

		} else if (keyMappingType.equalsIgnoreCase("SnmpIpAddress")) {

		    endDotIndex = 0;
		    int octetCounter = 0;
		    while (octetCounter < 4) {
			endDotIndex = inputIndex.indexOf(OID_DELIM, endDotIndex + 1);
			if ((endDotIndex == -1) && (octetCounter == 3)) {
			    endDotIndex = inputIndex.length();
			}
			octetCounter++;
		    }

		    String tmpStr = inputIndex.substring(1, endDotIndex);
		    keyValue = new CIMValue(tmpStr);

		} else if (keyMappingType.equalsIgnoreCase("SnmpString") ||
			   keyMappingType.equalsIgnoreCase("SnmpStringFixed")) {

		    // first get the number of bytes
		    int prevDotIndex;

		    // String keys are length-prefixed. For example, ".2.97.98" means 2 bytes, 97 and 98,
		    // giving "ab". Each byte component is one byte value of the string, 0..255.
		    endDotIndex = inputIndex.indexOf(OID_DELIM, 1);
		    if (endDotIndex == -1) {
			endDotIndex = inputIndex.length();
		    }
		    prevDotIndex = endDotIndex;
		    String tmpStr = inputIndex.substring(1, endDotIndex);
		    int numBintes = new Integer(tmpStr).intValue();

		    StringBuffer allBytes = new StringBuffer();
		    String aByteValue;

		    for (int durchlauf=0; durchlauf < numBintes; durchlauf++) {
			endDotIndex = inputIndex.indexOf(OID_DELIM, prevDotIndex + 1);
			if (endDotIndex == -1) {
			    endDotIndex = inputIndex.length();
			}
			aByteValue = inputIndex.substring(prevDotIndex+1, endDotIndex);
			allBytes.append((char)Integer.parseInt(aByteValue));

			prevDotIndex = endDotIndex;
		    }

		    keyValue = new CIMValue(allBytes.toString());
		} else {
		    String xoxo[] = new String[] {keyMappingType};
		    String msg = logError("LM_11807", "LM_11828", xoxo);
		    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
		}

		// cut off the consumed part of the index
		inputIndex = inputIndex.substring(endDotIndex,
						 inputIndex.length());

		instanzel.setProperty(keyName, keyValue);
	    }

	    // the whole index must have been consumed
	    if (inputIndex.length() > 0) {
		// Components left over mean the index has more parts than the key list describes. The full
		// index and the unconsumed rest both go into the message.
		String xoxo[] = new String[] {index, inputIndex};
		String msg = logError("LM_11807", "LM_11833", xoxo);
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	    }

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            // Parse failures of any kind, such as a bad number or an index too short for its keys,
            // end up here as LM_11827.
            String msg = logException("LM_11807", "LM_11827", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }


    /**
     * Writes the property values of the instance with an SNMP set request.
     */
    public void setInstance(CIMObjectPath op_instanceName, CIMInstance theInstance)
	throws CIMException {

	Vector keyBinding = new Vector();

	securityCheck("setInstance", SNMP_WRITE_RIGHT, op_instanceName); // throws CIMException

	try {

	    // get key Vector out of theInstance
	    keyBinding = theInstance.getKeyValuePairs();

	    // object path carrying the keys of the instance
	    CIMObjectPath instanceToPick = new CIMObjectPath(op_instanceName
							     .getObjectName(), op_instanceName.getNameSpace());
	    // The index comes from the key values of theInstance, while the system name and
	    // configuration come from op_instanceName.
	    instanceToPick.setKeys(keyBinding);
	    String thisSystemName = getSystemName(op_instanceName, SYS_NAME_PROP);

	    ConfigData currentConfig = getConfigInfo(op_instanceName, thisSystemName, null);


	    // determine requested snmpOids and extract property list
	    Vector theProps = verifyPropertiesMakeSnmp(! GET_OPERATION,
                                                       theInstance, null, null);  // get all props

	    ArrayList propagIndices = verifyKeysBuildIndex(instanceToPick, theInstance);

	    // make object list from Vector of Properties
	    ArrayList theOids = makeOidList(theProps, propagIndices);

	    snmpSetGroup(theProps, theOids, currentConfig);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11805", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    /**
     * @param op_objName the object path of the instance
     * @param className String the name of the class
     * @param propertyName String the name of the property whose value is to be set.
     * @param newValue CIMValue the new value for the property.
     * @exception CIMException a general CIMException
     */
    public void setPropertyValue(CIMObjectPath op_objName, String className,
				 String propertyName, CIMValue newValue)
	throws CIMException{

	CIMClass thisClass = null;

	securityCheck("setPropertyValue", SNMP_WRITE_RIGHT, op_objName); // throws CIMException

	try {
            String thisSystemName = getSystemName(op_objName, SYS_NAME_PROP);

            ConfigData currentConfig = getConfigInfo(op_objName, thisSystemName, null);

	    thisClass = ((CIMOMHandle)cimomhandle).getClass(op_objName, true);
	    CIMInstance thisInstance = thisClass.newInstance();

	    // determine requested snmpOids and extract property list
	    Vector theProps = verifyPropertiesMakeSnmp(! GET_OPERATION, thisInstance,
						       propertyName, newValue);

	    // build the index from the keys of the object path
	    ArrayList propagIndices = verifyKeysBuildIndex(op_objName, thisInstance);

	    // make object list from Vector of Properties
	    ArrayList theOids = makeOidList(theProps, propagIndices);

	    snmpSetGroup(theProps, theOids, currentConfig);

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (Exception excp) {
            String msg = logException("LM_11805", "LM_11812", null, excp);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        }
    }

    private CIMInstance snmpGetGroupBuildResponse(CIMClass theClass, Vector theProps,
						  ArrayList theOids, ArrayList indexInfo,
						  ConfigData currentConfig) throws CIMException {

	// issue the snmp request to obtain value using snmp request package


	SnmpRequest dumo             = null;
	SnmpPeer    peerAgent        = null;
	SnmpSession mySession        = null;
	SnmpParameters snmpParms     = null;
	CIMInstance retInstance      = null;


	try {


	    // A new peer and session are built for each request from the configuration of this call.
	    peerAgent = new SnmpPeer( currentConfig.getSystemName(),
				      currentConfig.getPortNumber() );

	    snmpParms = new SnmpParameters( currentConfig.getReadCommunity(),
					    currentConfig.getWriteCommunity());
	    peerAgent.setSnmpParam(snmpParms);

            mySession = new SnmpSession("SimpleManager session");
	    mySession.setDefaultPeer(peerAgent);

	    // create a request packet and specify the oid of the object
	    // you want to query
	    SnmpVarbindList VBget = new SnmpVarbindList ("SNMP Provider varbind list");
	    for ( int i = 0; i < theOids.size(); i++ ) {
		VBget.addVariable( (String)theOids.get(i) );
	    }

	    dumo = mySession.snmpGet( null, VBget );


	    // wait for the response
	    if (! dumo.waitForCompletion(currentConfig.getReqTimeout()) ) {
		String xoxo[] = new String[] {(new Integer(currentConfig.getReqTimeout())).toString()};
		String msg = logError("LM_11800", "LM_11823", xoxo);
		return retInstance; // aka, null
	    }


	    // check for error status
	    int errorStatus = dumo.getErrorStatus();
	    // A non-zero error status fails the whole request. No partial instance is built.
	    if (errorStatus != 0) {

		String xoxo[] = new String[] {SnmpRequest.snmpErrorToString(errorStatus)};
		String msg = logError("LM_11806", "LM_11824", xoxo);
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);

	    }

	    // getting the result
	    retInstance = buildCimResponse(theClass, theProps, VBget,
					   dumo.getResponseVbList(), indexInfo);

	    if (retInstance != null) {
		// SystemCreationClassName receives the group name, and SystemName the agent host from the
		// configuration.
		retInstance.setProperty(SCCN_PROP, new CIMValue(currentConfig.getGroupName()));
		retInstance.setProperty(SYS_NAME_PROP, new CIMValue(currentConfig.getSystemName()));
	    }

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (SnmpStatusException snmpExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName(),
                                          (new Integer(currentConfig.getPortNumber())).toString(),
                                          snmpExcp.getMessage()};
            String msg = logError("LM_11806", "LM_11831", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        } catch (UnknownHostException hostExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName()};
            String msg = logError("LM_11806", "LM_11832", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	} finally {
	    // destroy the current session
	    if ( mySession != null && mySession.isSessionActive() ) {
		mySession.destroySession();
	    }
	}

	return retInstance;
    }

    /**
     * snmp table walk starting at the first instance;
     * use getNext until the end of the MIB, an oid outside the
     * requested columns, or the first index comes round again
     */
    private Vector snmpGetTableBuildResponse(CIMClass theClass, Vector theProps,
					     ArrayList theOids, ConfigData currentConfig)
	throws CIMException{

	// issue the snmp request to obtain value using snmp request package

	SnmpPeer    peerAgent        = null;
	SnmpSession mySession        = null;
	SnmpRequest response         = null;
	SnmpParameters snmpParms     = null;
	CIMElement oneCimProp        = null;

	Vector retVect = new Vector();
	boolean exitLoop = false;
	// This starts empty, so the first getNext asks for the column oids themselves and the agent
	// answers with the first row.
	String currInstanceOID = "";

	String prevGlobalIndexAsOid = "";
	String currGlobalIndexAsOid = "";
	String firstIndexAsOid = "";

	boolean graceEnd = false;

	try {
	    peerAgent = new SnmpPeer( currentConfig.getSystemName(), currentConfig.getPortNumber() );

	    snmpParms = new SnmpParameters(currentConfig.getReadCommunity(), currentConfig.getWriteCommunity());
	    peerAgent.setSnmpParam(snmpParms);

	    mySession = new SnmpSession("SimpleManager session");
	    mySession.setDefaultPeer(peerAgent);

	    // order of the index keys, used to set the key properties of each row
	    ArrayList orderedKeysProp = getOrderedIndexTypes(theClass.newInstance());

	    int oneOidIndex = 0;
	    do {
		// request the next row after the current index

		SnmpVarbindList VBget = new SnmpVarbindList ("varbind list");

		for ( int i = 0; i < theOids.size(); i++ ) {
		    // Column oid plus the index of the last row read. getNext on it returns the following
		    // row of each column.
		    VBget.addVariable( ((String)theOids.get(i)) + currInstanceOID);
		}

		response = mySession.snmpGetNext(null, VBget);

		// wait for the response
		if ( response.waitForCompletion(currentConfig.getReqTimeout())) {

		    int errorStatus = response.getErrorStatus();
		    if (errorStatus != 0) {
			String xoxo[] = new String[] {SnmpRequest.snmpErrorToString(errorStatus)};
			String msg = logError("LM_11807", "LM_11824", xoxo);
			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
		    }

		    // getting the result
		    Vector recvdVB = response.getResponseVbList();

		    CIMInstance singleRet = theClass.newInstance();
		    Enumeration V_retValuesEnumObjName = recvdVB.elements();

		    /* retrieve SnmpVar's elements */
		    String nextSvarOid;
		    SnmpVar oneSvar;


		    while(V_retValuesEnumObjName.hasMoreElements()) {
			oneSvar = (SnmpVar) V_retValuesEnumObjName.nextElement();  /* retrieve SnmpVar */

			nextSvarOid = oneSvar.getOid().toString();

			// find the requested column this oid belongs to
			oneOidIndex = -1;

			for (int indxPointer = 0; indxPointer < theOids.size(); indxPointer++) {
			    String oneOid = (String)theOids.get(indxPointer);
			    // The added dot keeps column "1.2.1" from matching a value under "1.2.10".
			    if (nextSvarOid.startsWith(oneOid + ".")) {
				oneOidIndex = indxPointer;
				// The row index is taken from the first varbind that falls under a requested
				// column, as the part after the column oid. For example, "1.2.3.5.7" under column
				// "1.2.3" gives ".5.7".
				if (currGlobalIndexAsOid.length() == 0) {
				    currGlobalIndexAsOid = nextSvarOid.substring(oneOid.length(),
									 nextSvarOid.length());
				    setIndexProperties (singleRet, currGlobalIndexAsOid, orderedKeysProp);
				    // The index of the first row is kept, so that a walk that comes round again to
				    // that row can be detected.
				    if (firstIndexAsOid.length() == 0) {
					firstIndexAsOid = currGlobalIndexAsOid;
				    }
				    break;
				}
			    }
			}

			if (oneSvar.getValueStatus() == 5) {
			    // end of the MIB reached, the walk should stop
			    exitLoop = true;
			}

			// A varbind outside the requested columns ends the walk. The whole current row is
			// dropped, including values already set from earlier varbinds in it.
			if (exitLoop || oneOidIndex <= -1) {
			    // no usable value in this row
			    exitLoop = true;
			    oneCimProp = null;
			    break;
			}

			oneCimProp = (CIMProperty)theProps.elementAt(oneOidIndex);

			svarToProperty(singleRet, oneSvar, oneCimProp.getName());
		    }

		    if (oneCimProp != null) {

			// prevGlobalIndexAsOid is empty only on the first pass, so the first row is never
			// compared with itself. Seeing its index again later stops the walk without adding a
			// duplicate.
			if ((prevGlobalIndexAsOid.length() > 0) &&
			    (firstIndexAsOid.equals(currGlobalIndexAsOid))) {
			    // index is back at the first row
			    graceEnd = true;

			} else {
			    // SystemCreationClassName receives the group name, as in
			    // snmpGetGroupBuildResponse.
			    singleRet.setProperty(SCCN_PROP, new CIMValue(currentConfig.getGroupName()));
			    singleRet.setProperty(SYS_NAME_PROP, new CIMValue(currentConfig.getSystemName()));
			    retVect.addElement(singleRet);
			}

		    } else {
			graceEnd = true;
		    }

		    // The next request continues from this row's index. An empty index here goes with
		    // graceEnd, so it does not restart the walk.
		    prevGlobalIndexAsOid = currGlobalIndexAsOid;
		    currInstanceOID = currGlobalIndexAsOid;
		    currGlobalIndexAsOid = "";
		} else {
		    // A timeout is only logged. The walk stops and the rows collected so far are returned
		    // without an exception.
		    String xoxo[] = new String[] {(new Integer(currentConfig.getReqTimeout())).toString()};
		    String msg = logError("LM_11800", "LM_11823", xoxo);
		    graceEnd = true;
		    break;
		}

	    } while(! graceEnd);


        } catch(CIMProviderException excp) {
            throw excp;
        } catch (SnmpStatusException snmpExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName(),
                                          (new Integer(currentConfig.getPortNumber())).toString(),
                                          snmpExcp.getMessage()};
            String msg = logError("LM_11806", "LM_11831", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        } catch (UnknownHostException hostExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName()};
            String msg = logError("LM_11806", "LM_11832", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	} finally {
	    // destroy the current session
	    if ( mySession != null && mySession.isSessionActive() ) {
		mySession.destroySession();
	    }
	}

	return retVect;

    }

    private void snmpSetGroup(Vector theProps, ArrayList theOids,
			      ConfigData currentConfig)
	throws CIMException{

	// issue the snmp request to set values using snmp request package

	SnmpRequest dumo             = null;
	SnmpPeer    peerAgent        = null;
	SnmpSession mySession        = null;
	Vector      recvdVB          = null;
	SnmpParameters snmpParms     = null;

	try {

	    peerAgent = new SnmpPeer( currentConfig.getSystemName(),
				      currentConfig.getPortNumber() );

	    snmpParms = new SnmpParameters( currentConfig.getReadCommunity(),
					    currentConfig.getWriteCommunity());
	    peerAgent.setSnmpParam(snmpParms);

            mySession = new SnmpSession("SimpleManager session");
	    mySession.setDefaultPeer(peerAgent);

	    // create a request packet with the oids and values to set
	    SnmpVarbindList VBsend = buildSnmpSetSvar (theProps, theOids);

	    dumo = mySession.snmpSet( null, VBsend );

	    // wait for the response
	    if (! dumo.waitForCompletion(currentConfig.getReqTimeout()) ) {
		String xoxo[] = new String[] {(new Integer(currentConfig.getReqTimeout())).toString()};
		String msg = logError("LM_11800", "LM_11823", xoxo);
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	    }


	    // check for error status
	    int errorStatus = dumo.getErrorStatus();
	    if (errorStatus != 0) {

		String xoxo[] = new String[] {SnmpRequest.snmpErrorToString(errorStatus)};
		String msg = logError("LM_11805", "LM_11824", xoxo);
		throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);

	    }

	    // getting the result
	    recvdVB = dumo.getResponseVbList();

        } catch(CIMProviderException excp) {
            throw excp;
        } catch (SnmpStatusException snmpExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName(),
                                          (new Integer(currentConfig.getPortNumber())).toString(),
                                          snmpExcp.getMessage()};
            String msg = logError("LM_11805", "LM_11831", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
        } catch (UnknownHostException hostExcp) {
            String xoxo[] = new String[] {currentConfig.getSystemName()};
            String msg = logError("LM_11805", "LM_11832", xoxo);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	} finally {
	    // destroy the current session
	    if ( mySession != null && mySession.isSessionActive() ) {
		mySession.destroySession();
	    }
	}
    }

    /**
     * converts the value of an SnmpVar into a CIMValue and sets it
     * as the named property of the instance
     */
    private void svarToProperty(CIMInstance parentInstance, SnmpVar oneSvar,
				String propName) throws CIMException{

	CIMValue theQueryValue = null;

	SnmpValue    localSvarValue = oneSvar.getSnmpValue();
	String       theSnmpType = localSvarValue.getTypeName();

	SnmpOpaque	localSnmpOpaque;
	SnmpCounter64   localSnmp64;
	SnmpIpAddress   localSnmpIpAddr;
	SnmpTimeticks   localSnmpUpTime;
	SnmpOid	   localSnmpOID;
	SnmpCounter     localSnmpCounter;
	SnmpInt	 localSnmpInteger;
	SnmpString      localSnmpSTR;
	SnmpGauge       localSnmpGauge;
	SnmpStringFixed localSnmpStrFixed;

	// The checks run in this order and the first matching type wins. Opaque values can come in
	// through the SnmpString branch, which is why that branch looks at the type name.
	if (localSvarValue instanceof SnmpCounter) {
	    localSnmpCounter = oneSvar.getSnmpCounterValue();
	    int strangeValue = localSnmpCounter.intValue();
	    long retValue;
	    if (strangeValue < 0) {   // read back as unsigned 32 bit value
		// A negative int here is an unsigned 32-bit value with the top bit set. The mask clears
		// the sign bit and 2^31 is added back. For example, -1 becomes 2147483647 + 2147483648 =
		// 4294967295, and Integer.MIN_VALUE becomes 0 + 2147483648.
		retValue = (strangeValue & UNSIGNED32_BITS) + ((long)Integer.MAX_VALUE + 1L);
		theQueryValue = new CIMValue(new UnsignedInt32(retValue));

	    } else {
		theQueryValue = new CIMValue(new UnsignedInt32(localSnmpCounter.longValue()));
	    }

	} else if (localSvarValue instanceof SnmpString) {
	    localSnmpSTR = oneSvar.getSnmpStringValue();

	    // Inside the SnmpString branch, the type name decides between a byte vector and a String,
	    // not the Java class.
	    String internalType = theSnmpType;

	    // opaque values become a vector of bytes, the others a String
	    if (internalType.equals(ASN1_OPAQUE)) {
		Byte theValue[] = localSnmpSTR.toByte();
		Vector byteAsVector = new Vector(theValue.length);
		for (int i = 0; i < theValue.length; i++) {
		    byteAsVector.addElement(theValue[i]);
		}

		theQueryValue = new CIMValue(byteAsVector, CIMDATATYPE_OPAQUE);

	    } else {

		String sReturn = localSnmpSTR.toString();

		theQueryValue = new CIMValue(sReturn);
	    }
	} else if (localSvarValue instanceof SnmpInt) {
	    localSnmpInteger = oneSvar.getSnmpIntValue();

	    String internalType = theSnmpType;

	    if (internalType.equals(ASN1_TIMETICKS)) {
		long retTime;

		if (localSnmpInteger.intValue() < 0) {
		    // TimeTicks carried in an SnmpInt give a Long when the int is negative (-2 gives
		    // 4294967294) and an Integer otherwise. The Java type of the CIM value therefore
		    // depends on the sign.
		    retTime = (localSnmpInteger.intValue() & UNSIGNED32_BITS) + ((long)Integer.MAX_VALUE + 1L);
		    theQueryValue = new CIMValue(new Long(retTime));

		} else {
		    theQueryValue = new CIMValue(localSnmpInteger.toInteger());
		}

	    } else {
		Integer intValue = localSnmpInteger.toInteger();
		theQueryValue = new CIMValue(intValue);
	    }
	} else if (localSvarValue instanceof SnmpGauge) {
	    localSnmpGauge = oneSvar.getSnmpGaugeValue();
	    int strangeValue = localSnmpGauge.intValue();
	    long retValue;
	    if (strangeValue < 0) {
		// This is the same unsigned conversion as for counters. For example, a gauge read as -2
		// becomes 2147483646 + 2147483648 = 4294967294.
		retValue = (strangeValue & UNSIGNED32_BITS) + ((long)Integer.MAX_VALUE + 1L);
		theQueryValue = new CIMValue(new UnsignedInt32(retValue));

	    } else {
		theQueryValue = new CIMValue(new UnsignedInt32(localSnmpGauge.longValue()));
	    }

	} else if (localSvarValue instanceof SnmpOid) {
	    localSnmpOID = oneSvar.getSnmpOidValue();
	    theQueryValue = new CIMValue(localSnmpOID.toString());

	} else if (localSvarValue instanceof SnmpIpAddress) {
	    localSnmpIpAddr = oneSvar.getSnmpIpAddressValue();
	    theQueryValue =  new CIMValue(localSnmpIpAddr.stringValue());

	} else if (localSvarValue instanceof SnmpTimeticks) {
	    localSnmpUpTime = oneSvar.getSnmpTimeticksValue();

	    int strangeValue = localSnmpUpTime.intValue();
	    long retValue;
	    if (strangeValue < 0) {   // read back as unsigned 32 bit value
		// This is the same unsigned conversion. For example, timeticks read as -1 become
		// 4294967295.
		retValue = (strangeValue & UNSIGNED32_BITS) + ((long)Integer.MAX_VALUE + 1L);
		theQueryValue = new CIMValue(new UnsignedInt32(retValue));

	    } else {
		theQueryValue = new CIMValue(new UnsignedInt32(localSnmpUpTime.longValue()));
	    }

	} else if (localSvarValue instanceof SnmpOpaque) {
	    localSnmpOpaque = (SnmpOpaque)oneSvar.getSnmpOpaqueValue();
	    Byte theValue[] = ((SnmpString)localSnmpOpaque).toByte();
	    Vector byteAsVector = new Vector(theValue.length);
	    for (int i = 0; i < theValue.length; i++) {
		byteAsVector.addElement(theValue[i]);
	    }
	    theQueryValue = new CIMValue(byteAsVector, CIMDATATYPE_OPAQUE);

	} else if (localSvarValue instanceof SnmpStringFixed) {
	    localSnmpStrFixed = oneSvar.getSnmpStringFixedValue();

	    // translate value into a String value
	    theQueryValue = new CIMValue(localSnmpStrFixed.toString());

	} else if (localSvarValue instanceof SnmpCounter64) {
	    localSnmp64 = oneSvar.getSnmpCounter64Value();

	    // translate value into a long value
	    theQueryValue = new CIMValue(localSnmp64.toLong());

	} else {
	    String xoxo[] = new String[] {oneSvar.toString()};
	    String msg = logError("LM_11806", "LM_11821", xoxo);
	    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, msg);
	}

	parentInstance.setProperty(propName, theQueryValue);
    }

    /**
     * builds the index triplets (name, mapping type, value) from the keys
     * of the object path other than SystemCreationClassName and SystemName
     */
    private ArrayList verifyKeysBuildIndex(CIMObjectPath objectPath, CIMInstance theInstance)
	throws CIMException {

	int i;
	String msg;

	ArrayList retSet = new ArrayList();

	Vector theKeys = objectPath.getKeys();
	// At least two keys are required before any names are looked at. Fewer keys end in LM_11809.
	if (theKeys.size() < 2) {
	    msg = logError("LM_11800", "LM_11809", new String[0]);
	    throw new CIMProviderException(CIMProviderException
					   .GENERAL_EXCEPTION, msg);
	}

	try {
	    Enumeration V_keysEnumObjName = theKeys.elements();

	    while (V_keysEnumObjName.hasMoreElements()) {
		CIMProperty theKeyProp = (CIMProperty)V_keysEnumObjName.nextElement();
		// SystemCreationClassName and SystemName select the agent, not the MIB row, so they stay
		// out of the index.
		if (! ((CIMElement)theKeyProp).getName().equalsIgnoreCase(SCCN_PROP) &&
		    ! ((CIMElement)theKeyProp).getName().equalsIgnoreCase(SYS_NAME_PROP)) {

		    CIMValue theKeyVal = theKeyProp.getValue();

		    if (theKeyVal != null) {
			retSet.add(((CIMElement)theKeyProp).getName());

			// The mapping type is read from the class definition in theInstance, not from the
			// path.
			String keyMappingType = getPropertyMappingType(theInstance.
								       getProperty(((CIMElement)theKeyProp)
										   .getName()));
			retSet.add(keyMappingType);

			// Triplets are added in path key order, and that order becomes the order of the index
			// components in the oid.
			retSet.add(theKeyVal);
		    } else {
			String xoxo[] = new String[] {((CIMElement)theKeyProp).getName()};
			msg = logError("LM_11800", "LM_11804", xoxo);
			throw new CIMProviderException(CIMProviderException
						       .GENERAL_EXCEPTION, msg);
		    }
		}
	    }

	} catch (CIMException cimExcp) {
	    throw cimExcp;
	}

	// without index keys the index is a single 0
	if (retSet.size() == 0) {
	    // This placeholder is used when no index keys exist: an empty name, SnmpInt and "0".
	    // makeOidList turns it into ".0", and buildCimResponse skips it by its empty name.
	    retSet.add("");
	    retSet.add("SnmpInt");
	    retSet.add(new CIMValue("0"));
	}

	return retSet;
    }

    /**
     * selects the properties to request: for a set only those with a value;
     * keys and properties whose oid is outside the group oid are dropped
     */

    private Vector verifyPropertiesMakeSnmp(boolean GET, CIMInstance theInstance,
					    String propertyName, CIMValue propertyValue)
	throws CIMException{

	Vector useProps = new Vector();

	try {
	    if (! GET) {
		if (propertyName == null) {
		    useProps = theInstance.getProperties();
		} else {
		    CIMProperty aProp = theInstance.getProperty(propertyName);

		    // The new value is set on the fresh class instance, so the null filter below applies
		    // to it. A null newValue leaves no property and ends in LM_11820.
		    aProp.setValue(propertyValue);
		    useProps.addElement(aProp);
		}

		// do not perform sets on properties that do not have values
		for (int i = 0; i < useProps.size(); i++) {
		    if ( ((CIMProperty)useProps.elementAt(i))
			 .getValue() == null ) {
			// i-- rechecks the element that moved into slot i after the removal.
			useProps.removeElementAt(i--);
		    }
		}

	    } else {
                if (propertyName == null) {
                    useProps = theInstance.getProperties();
                } else {
                    useProps.addElement(theInstance.getProperty(propertyName));
                }
	    }

	    // The group oid comes from the class-level MappingString qualifier. Both it and the
	    // property oids keep the "snmp:" prefix, so the prefix test compares like with like.
	    String thisGigansGemsBattle = getGroupOid(theInstance);

	    // Properties that remain have their mapping type checked now, so a bad qualifier fails
	    // before any SNMP traffic.
	    for (int i = 0; i < useProps.size(); i++) {
		CIMProperty aGigan = (CIMProperty)useProps.elementAt(i);

		// Keys are dropped here because their values go into the index, not into column requests.
		if ((aGigan.getQualifier(Q_KEY) != null)) {
		    useProps.removeElementAt(i--);

		} else if (! getPropertyOid(aGigan).startsWith(thisGigansGemsBattle)) {

		    // the property does not belong to this group
		    useProps.removeElementAt(i--);

		} else {
		    // validates the mapping type
		    String tmp = getPropertyMappingType(aGigan);
		}
	    }

        } catch(CIMException excp) {
            throw excp;
        }

	// An empty list is rejected here, so the oid and varbind builders never get an empty request.
	if (useProps.size() == 0) {
	    String msg = logError("LM_11800", "LM_11820", new String[0]);
	    throw new CIMProviderException(CIMProviderException
					   .GENERAL_EXCEPTION, msg);
	}

	return useProps;
    }

    /**
     * private class holding current group configuration information
     */
    private class ConfigData {

	/**
	 * Values used when no configuration instance supplies them.
	 */
	private String hostName     = "localhost";
	private String groupName    = null;
	private String rdcs         = "public";
	private String wrcs         = "private";
	private int portNumber      = 161;
	private int reqTimeout      = 3000;

	ConfigData() {
	}

	public String getGroupName() {
	    return groupName;
	}

	public int getPortNumber() {
	    return portNumber;
	}

	public String getReadCommunity() {
	    return rdcs;
	}

	public int getReqTimeout() {
	    return reqTimeout;
	}

	public String getSystemName() {
	    return hostName;
	}

	public String getWriteCommunity() {
	    return wrcs;
	}

	public void setGroupName(String groupName) {
	    this.groupName = groupName;
	}

	public void setPortNumber(int portNumber) {
	    this.portNumber = portNumber;
	}

	public void setReadCommunity(String rdcs) {
	    this.rdcs = rdcs;
	}

	public void setReqTimeout(int reqTimeout) {
        this.reqTimeout = reqTimeout;
	}

	public void setSystemName(String hostName) {
	    this.hostName = hostName;
	}

	public void setWriteCommunity(String wrcs) {
	    this.wrcs = wrcs;
	}

	public String toString() {

	    String one   = "system " + this.hostName + "/ngroup = " + this.groupName;
	    String two   = "/nport = " + this.portNumber +
					"/nread community = " + rdcs;
	    String three = "/nwrite community = " + wrcs + "/n";

	    return one + two + three;
	}
    }
}
