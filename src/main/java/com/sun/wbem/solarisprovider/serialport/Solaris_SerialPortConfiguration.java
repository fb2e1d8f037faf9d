package com.sun.wbem.solarisprovider.serialport;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Instance provider implementation for the Solaris_SerialPortConfiguration
 * class.
 *
 * <p>This class allows for the retrieval and update of serial port
 * configuration data on the local machine. Creation and deletion are
 * not supported.</p>
 */
public class Solaris_SerialPortConfiguration implements InstanceProvider,
	Authorizable {

    /**
     * Auth for modifying data in this object.
     */
    public static final String SERIAL_MODIFY_RIGHT =
	"solaris.admin.serialmgr.modify";

    /**
     * Auth for deleting data in this object.
     */
    public static final String SERIAL_DELETE_RIGHT =
	"solaris.admin.serialmgr.delete";

    /**
     * Auth for data in this object.
     */
    public static final String SERIAL_READ_RIGHT =
	"solaris.admin.serialmgr.read";

    /**
     * Both fields are replaced by initData on every request. num_ports is only meaningful after
     * initData has run, and it counts the ports held in dat.
     */
    SerialPortInfo dat = null;
    int num_ports;

    /**
     * Cached copy of the CIMOM Handle
     */
    private CIMOMHandle cimomhandle = null;

    /**
     * use for logging
     */
    private LogUtil util = null;

    /**
     * Utility Class
     */
    private ProviderUtility provUtil = null;


    /**
     * Initialize the provider.
     *
     * @param ch A reference to the CIMOMHandle.
     * @exception javax.wbem.cim.CIMException If an error occurs during
     * initialization.
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
	cimomhandle = ch;
	util = LogUtil.getInstance(ch);
	String appname = util.getMessage("LM_SERIAL_APP_NAME");
	provUtil = new ProviderUtility(cimomhandle, appname);
    }

    /**
     * Perform any cleanup work for this provider. There is nothing to
     * clean up.
     *
     * @exception javax.wbem.cim.CIMException If an error occurs during
     * cleanup.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Gets all (or only specified set) of properties for a CIMInstance.
     *
     * @param cop  The ObjectPath, specifying the desired CIMClass name
     * and key values.
     *
     * @param localOnly  Only local properties should be returned.
     *
     * @param includeQualifiers  Qualifier values should be included.
     *
     * @param includeClassOrigin  ClassOrigin values should be included.
     *
     * @param propertyList  If not null, then only return properties in this
     * list.  If not null, but empty, don't return properties.
     *
     * @param cc The CIMClass of the instance. If provided ralieviates
     * the Provider from loading the Class.
     *
     * Results are returned by returning them.
     *
     * @return The instance that was retrieved
     *
     * @throws javax.wbem.client.CIMProviderException               Provider specific error message
     */
    public synchronized CIMInstance getInstance(CIMObjectPath cop,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc)
	throws CIMException {
        provUtil.checkRights(SERIAL_READ_RIGHT, cop);
	String port_id = "";
	// A fresh SerialPortInfo is loaded on every request, so nothing carries over between calls.
	dat = initData();

	// Key names are matched case-insensitively. A key missing from cop leaves its value as the
	// empty string, and that empty string is then looked up as the port name.
	Enumeration keys = cop.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty prop = (CIMProperty)keys.nextElement();
	    if (prop.getName().equalsIgnoreCase("PortName")) {
		port_id = (String)prop.getValue().getValue();
	    }
	}
	// get the inst, set attrs and return
	CIMInstance inst = null;
	SerialPortData info = null;
	try {
	    info = dat.getPortData(port_id);
	} catch (SerialPortException ex) {
            String mes = ex.getLocalizedMessage();
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION,
		mes);
        } catch(Exception e) {
            String mes = provUtil.writeLog(2, e);
            throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	}
	// cc must be non-null because the instance is built from it.
	inst = cc.newInstance();
	inst.setProperty("PortName", new CIMValue(port_id));
        inst.setProperty("ServiceTag", new CIMValue(info.getServiceTag()));
	inst.setProperty("ServiceEnabled",
		new CIMValue(new Boolean(info.isEnableSet())));
	inst.setProperty("PortDeleted",
		new CIMValue(new Boolean(info.isDeleted())));
	inst.setProperty("PortmonTag",
		new CIMValue(info.getPortMonTag()));
	inst.setProperty("Comment",
		new CIMValue(info.getComment()));
	// BaudRate carries the TTY label string, not a numeric rate.
	inst.setProperty("BaudRate",
		new CIMValue(info.getTTYLabel()));
	inst.setProperty("TerminalType",
		new CIMValue(info.getTerminalType()));
	inst.setProperty("TTYFlag_Init",
		new CIMValue(new Boolean(info.isInitializeSet())));
	inst.setProperty("TTYFlag_Bidirectional",
		new CIMValue(new Boolean(info.isBidirectionalSet())));
	inst.setProperty("TTYFlag_CarrierConnect",
		new CIMValue(new Boolean(info.isConnectOnCarrierSet())));
	inst.setProperty("SoftwareCarrier",
		new CIMValue(new Boolean(info.isSoftwareCarrier())));
	inst.setProperty("CreateUtmp",
		new CIMValue(new Boolean(info.isUTMPSet())));
	inst.setProperty("LoginPrompt",
		new CIMValue(info.getPrompt()));
	inst.setProperty("ServiceProgram",
		new CIMValue(info.getServiceCmdLine()));
	inst.setProperty("StreamsModules",
		new CIMValue(info.getModules()));
	inst.setProperty("Timeout",
		new CIMValue(info.getTimeoutVal()));
	inst.setProperty("deviceName",
                new CIMValue(info.getDeviceName()));

	// localOnly is applied before filterProperties, so propertyList can only narrow what remains.
	if (localOnly) {
	    inst = inst.localElements();
	}
	return inst.filterProperties(propertyList,
	    includeQualifiers, includeClassOrigin);
    }

    /**
     * Returns all (or a filtered set) of instances for this instance's class.
     *
     * @param cop  The ObjectPath, specifying the desired CIMClass name only.
     *
     * @param localOnly  Only local properties should be returned.
     *
     * @param includeQualifiers  Qualifier values should be included.
     *
     * @param includeClassOrigin  ClassOrigin values should be included.
     *
     * @param propertyList  If not null, then only return properties in this
     * list.  If not null, but empty, don't return properties.
     *
     * @param cc The CIMClass of the instances. If provided ralieviates
     * the Provider from loading the Class.
     *
     * Results are returned by returning them. If no instances are
     * available, a CIMInstance array of zero length is returned (not null).
     *
     * @return An array of instances
     *
     * @throws javax.wbem.client.CIMProviderException               If error occurs during the enumeration.
     */
    public synchronized CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc)
	throws CIMException {
        provUtil.checkRights(SERIAL_READ_RIGHT, cop);
	String port_num = "";
	String service_tag = "";
	CIMInstance inst = null;
	SerialPortData info = null;
	// initData object
	dat = initData();
	// get info, set properties and insert the instances into the handler
	Vector result = new Vector();
	// Ports are indexed from 0 to num_ports-1, and num_ports was set by the initData call just
	// above. With no ports, the result is an empty array.
	for (int i = 0; i < num_ports; i++) {
	    inst = cc.newInstance();
	    try {
                // A failure on any port aborts the whole enumeration, and no partial result is
                // returned.
                info = dat.getPortData(dat.getPortName(i));
		inst.setProperty("PortName",
			new CIMValue(dat.getPortName(i)));
	    } catch (SerialPortException ex) {
                String mes = ex.getLocalizedMessage();
		throw new CIMProviderException(
		    CIMProviderException.GENERAL_EXCEPTION,
		    mes);
            } catch(Exception e) {
                String mes = provUtil.writeLog(2, e);
                throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	    }

	    // Here ServiceTag comes from the port data, as in getInstance.
	    inst.setProperty("ServiceTag",
		new CIMValue(info.getServiceTag()));
	    inst.setProperty("ServiceEnabled",
		new CIMValue(new Boolean(info.isEnableSet())));
            inst.setProperty("PortDeleted",
		new CIMValue(new Boolean(info.isDeleted())));
	    inst.setProperty("PortmonTag",
		new CIMValue(info.getPortMonTag()));
	    inst.setProperty("Comment",
		new CIMValue(info.getComment()));
	    inst.setProperty("BaudRate",
		new CIMValue(info.getTTYLabel()));
	    inst.setProperty("TerminalType",
		new CIMValue(info.getTerminalType()));
	    inst.setProperty("TTYFlag_Init",
		new CIMValue(new Boolean(info.isInitializeSet())));
	    inst.setProperty("TTYFlag_Bidirectional",
		new CIMValue(new Boolean(info.isBidirectionalSet())));
	    inst.setProperty("TTYFlag_CarrierConnect",
		new CIMValue(new Boolean(info.isConnectOnCarrierSet())));
	    inst.setProperty("SoftwareCarrier",
		new CIMValue(new Boolean(info.isSoftwareCarrier())));
	    inst.setProperty("CreateUtmp",
		new CIMValue(new Boolean(info.isUTMPSet())));
	    inst.setProperty("LoginPrompt",
		new CIMValue(info.getPrompt()));
	    inst.setProperty("ServiceProgram",
		new CIMValue(info.getServiceCmdLine()));
	    inst.setProperty("StreamsModules",
		new CIMValue(info.getModules()));
	    inst.setProperty("Timeout",
		new CIMValue(info.getTimeoutVal()));
	    inst.setProperty("deviceName",
                new CIMValue(info.getDeviceName()));

	    if (localOnly) {
		inst = inst.localElements();
	    }
	    result.addElement(inst.filterProperties(propertyList,
		includeQualifiers, includeClassOrigin));
	}
	// return array of instances
	CIMInstance [] resInst = new CIMInstance[result.size()];
	result.toArray(resInst);
	return resInst;
    }

    /**
     * Returns all (or a filtered set) of names (object paths) for this
     * instance's class.
     *
     * @param cop  The ObjectPath, specifying the desired CIMClass name only.
     *
     * @param cc The CIMClass of the instances. If provided ralieviates
     * the Provider from loading the Class.
     * Results are returned by returning them. If no instances are
     * available, a ObjectPath array of zero length is returned (not null).
     *
     * @return An array of ObjectPaths
     *
     * @throws javax.wbem.client.CIMProviderException               If error during enumeration
     */
    public synchronized CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	CIMClass cc)
	throws CIMException {
        provUtil.checkRights(SERIAL_READ_RIGHT, cop);

	Vector result = new Vector();
	dat = initData();
	// create an object path per port, set keys and return the objectpaths
	for (int i = 0; i < num_ports; i++) {
	    // Each path takes its class name and namespace from the request. PortName and ServiceTag
	    // together form the key, the same pair getInstance reads.
	    CIMObjectPath obj = new CIMObjectPath(cop.getObjectName(),
		cop.getNameSpace());
	    try {
		obj.addKey("PortName",
		    new CIMValue(dat.getPortName(i)));
                obj.addKey("ServiceTag",
                    new CIMValue(dat.getServiceTag(dat.getPortName(i))));
            } catch (Exception e) {
                String mes = provUtil.writeLog(2, e);
                throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	    }
	    result.addElement(obj);
	}
	// return an array of objectpaths
	CIMObjectPath [] objList = new CIMObjectPath[result.size()];
	result.toArray(objList);
	return objList;
    }

    /**
     * Returns the data from the object counterpart.
     */
    private SerialPortInfo initData() throws CIMException {
	SerialPortInfo dat = null;
	try {
	    dat = new SerialPortInfo(util);
	    num_ports = dat.initData();
	} catch (SerialPortException ex) {
            String mes = ex.getLocalizedMessage();
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION,
		mes);
	} catch(Exception e) {
            String mes = provUtil.writeLog(2, e);
            throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	}
	// return the obj
	return dat;
    }

    /**
     * This capability is not supported
     */
    public CIMObjectPath createInstance(CIMObjectPath cop,
	CIMInstance cimInstance) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * This capability is not supported
     */
    public void deleteInstance(CIMObjectPath cop)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Modifies an existing instance of this class and updates the data
     * corresponding to the values in the object. This method allows all
     * the properties of an instance to be set at once.
     *
     * @param cop  The ObjectPath, specifying the desired CIMClass name
     * and key values.
     * @param ci The instance data.
     *
     * Results are returned by returning them.
     *
     */
    public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {

	// Writing needs the modify right, while the enumerations need the read right.
	provUtil.checkRights(SERIAL_MODIFY_RIGHT, cop);
        String getvtoc_cmd = null;
	dat = initData();
	// create an object and init with the default, current and change values
	String port = (String)ci.getProperty("PortName").getValue().getValue();
	SerialPortData changeData = null;
	SerialPortData currObj = null;

	try {
	    currObj = dat.getPortData(port);
	} catch (SerialPortException ex) {
            String mes = ex.getLocalizedMessage();
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION,
		mes);
	} catch(Exception e) {
            String mes = provUtil.writeLog(2, e);
            throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	}
	// The port's defaults are set first. Then the current portmon and service tags are copied into
	// both the new and the old slots. The old values must be taken from currObj before lines 428
	// and 436 overwrite the new ones from ci. That way the old slots keep the tags now in place,
	// and the new slots hold the client's values.
	changeData = new SerialPortData(port);
	changeData.setDefaults(port);
	changeData.setPortMonTag(currObj.getPortMonTag());
	changeData.setOldPortMonTag(currObj.getPortMonTag());
	changeData.setServiceTag(currObj.getServiceTag());
	changeData.setOldServiceTag(currObj.getServiceTag());
	changeData.setEnable(((Boolean)(ci.getProperty("ServiceEnabled").getValue().getValue())).booleanValue());
	changeData.setTTYLabel((String)ci.getProperty("BaudRate").getValue().getValue());
	changeData.setTerminalType((String)ci.getProperty("TerminalType").getValue().getValue());
	changeData.setServiceTag((String)ci.getProperty("ServiceTag").getValue().getValue());
	changeData.setTTYFlags(((Boolean)(ci.getProperty("TTYFlag_Init").getValue().getValue())).booleanValue(),
				((Boolean)(ci.getProperty("TTYFlag_Bidirectional").getValue().getValue())).booleanValue(),
				((Boolean)(ci.getProperty("TTYFlag_CarrierConnect").getValue().getValue())).booleanValue());
	changeData.setSoftwareCarrier(((Boolean)(ci.getProperty("SoftwareCarrier").getValue().getValue())).booleanValue());
	changeData.setPortFlags(((Boolean)(ci.getProperty("CreateUtmp").getValue().getValue())).booleanValue());
	changeData.setPrompt((String)(ci.getProperty("LoginPrompt").getValue().getValue()));
	changeData.setComment((String)(ci.getProperty("Comment").getValue().getValue()));
	changeData.setPortMonTag((String)(ci.getProperty("PortmonTag").getValue().getValue()));
	changeData.setServiceCmdLine((String)(ci.getProperty("ServiceProgram").getValue().getValue()));
	changeData.setModules((String)(ci.getProperty("StreamsModules").getValue().getValue()));
	changeData.setTimeoutVal((String)(ci.getProperty("Timeout").getValue().getValue()));
	changeData.setDeviceName((String)(ci.getProperty("deviceName").getValue().getValue()));

	// create a boolean value to track diff between the curr and change
	boolean change_flag = !changeData.isEqualTo(currObj);
	try {
	    dat.synchronizedSetPortInfo(port, changeData, change_flag);
	} catch (SerialPortException ex) {
            String mes = ex.getLocalizedMessage();
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION,
		mes);
	} catch(Exception e) {
            String mes = provUtil.writeLog(2, e);
            throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	}
    }


    /**
     * Runs a WQL query against all instances of this class.
     */
    public CIMInstance[] execQuery(CIMObjectPath cop, String query,
	String queryLanguage, CIMClass cc) throws CIMException {

	// getBytes uses the platform default charset, so any non-ASCII text in the query is encoded
	// with it.
	ByteArrayInputStream bais =
	    new ByteArrayInputStream(query.getBytes());
	WQLParser parser = new WQLParser(bais);
	SelectExp stmt;
	SelectList selectList;
	NonJoinExp pathList;
	QueryExp whereExp;
	Vector rs = new Vector();

	try {
	    stmt = parser.querySpecification();
	    selectList = stmt.getSelectList();
	    pathList = (NonJoinExp)stmt.getFromClause();
	    whereExp = stmt.getWhereClause();

	    // Every property is enumerated, inherited ones too, without qualifiers. The read right is
	    // checked inside enumerateInstances.
	    CIMInstance[] instances = enumerateInstances(cop, false, false,
		false, null, cc);

	    for (int i = 0; i < instances.length; i++) {
	        // A query without a WHERE clause keeps every instance.
	        if (whereExp != null && !whereExp.apply(instances[i])) {
		    continue;
	        }

	        // Apply the SelectList to each instance
	        // and only save the properties in the selectList
	        rs.addElement(selectList.apply(instances[i]));

	    }

	} catch (Exception e) {
            // Any failure here is rewrapped as CIM_ERR_FAILED with the exception's text, including
            // a CIMException thrown by enumerateInstances.
            throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
        }

        CIMInstance[] s = new CIMInstance[rs.size()];
        rs.toArray(s);

        return s;
    }

}
