package com.sun.wbem.solarisprovider.serialport;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.net.InetAddress;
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
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Instance provider implementation for the Solaris_SerialPortSetting
 * class.
 *
 * <p>This class does not allow creation of data, and does not allow update
 * of the data.
 */
public class Solaris_SerialPortSetting
	implements InstanceProvider {

    /**
     * Both fields are replaced by initData on every enumeration. num_ports is only meaningful
     * after initData has run.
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
     * @throws javax.wbem.cim.CIMException               Provider specific error message
     */
    public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin,
			String[] propertyList, CIMClass cc) throws CIMException {
	// Keys are matched case-insensitively and returned as given. Nothing checks that the
	// referenced objects exist, and a missing key leaves that property null. The flags and
	// propertyList are not applied.
	CIMObjectPath elem = null;
	CIMObjectPath sett = null;

	Enumeration keys = cop.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty prop = (CIMProperty)keys.nextElement();
	    if (prop.getName().equalsIgnoreCase("Element")) {
		elem = (CIMObjectPath)prop.getValue().getValue();
	    }
	    if (prop.getName().equalsIgnoreCase("Setting")) {
		sett = (CIMObjectPath)prop.getValue().getValue();
	    }
	}

	// construct a instance using both obj and return it
	CIMInstance inst = cc.newInstance();
	inst.setProperty("Element", new CIMValue(elem));
	inst.setProperty("Setting", new CIMValue(sett));

	return inst;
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
     * @throws javax.wbem.cim.CIMException               If error occurs during the enumeration.
     */
    public synchronized CIMInstance[] enumerateInstances(CIMObjectPath cop,
		    boolean localOnly,
		    boolean includeQualifiers,
		    boolean includeClassOrigin,
		    String[] propertyList,
		    CIMClass cc) throws CIMException {

	CIMInstance inst = null;
	// obtain the data object

	Vector result = new Vector();
	CIMObjectPath elem = null;
	CIMObjectPath sett = null;
        // initData object
        dat = initData();

	// Instances are rebuilt from fresh port data on each call. With no ports, an empty array is
	// returned.
	for (int i = 0; i < num_ports; i++) {
	    // construct a instance using both obj and return it
            inst = cc.newInstance();

	    // Both references always point into root/cimv2, whatever namespace the request names.
	    elem = new CIMObjectPath("Solaris_SerialPort");
	    elem.setNameSpace("root/cimv2");
            sett = new CIMObjectPath("Solaris_SerialPortConfiguration");
	    sett.setNameSpace("root/cimv2");

            CIMObjectPath elem_b = new CIMObjectPath(
                    elem.getObjectName(), elem.getNameSpace());
            CIMObjectPath sett_b = new CIMObjectPath(
                    sett.getObjectName(), sett.getNameSpace());
	    elem_b.addKey("DeviceID", new CIMValue(dat.getPortName(i)));
	    // The Element reference always carries all four keys, matching the reference
	    // enumerateInstanceNames builds.
		elem_b.addKey("SystemCreationClassName",
			    new CIMValue("Solaris_ComputerSystem"));
		// If the host name cannot be resolved, the enumeration fails.
		try {
		    elem_b.addKey("SystemName",
			    new CIMValue(InetAddress.getLocalHost().getHostName()));
		} catch (Exception ex) {
		    String mes = provUtil.writeLog(2, ex);
		    throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
		}
		elem_b.addKey("CreationClassName",
			    new CIMValue("Solaris_SerialPort"));
	    // These keys match the paths that Solaris_SerialPortConfiguration enumerates, so the
	    // Setting reference names one of its instances.
	    sett_b.addKey("PortName",
			new CIMValue(dat.getPortName(i)));
            sett_b.addKey("ServiceTag",
			new CIMValue(dat.getServiceTag(dat.getPortName(i))));

	    inst.setProperty("Element", new CIMValue(elem_b));
	    inst.setProperty("Setting", new CIMValue(sett_b));

	    if (localOnly) {
		inst = inst.localElements();
            }
	    result.addElement(inst.filterProperties(propertyList,
		    includeQualifiers, includeClassOrigin));
	}
	CIMInstance[] resInst = new CIMInstance[result.size()];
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
     *
     * Results are returned by returning them. If no instances are
     * available, a ObjectPath array of zero length is returned (not null).
     *
     * @return An array of ObjectPaths
     *
     * @throws javax.wbem.cim.CIMException               If error during enumeration
     */
    public synchronized CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop,
	    CIMClass cc) throws CIMException {

	Vector result = new Vector();
	// get objs for each port
        // initData object
        dat = initData();

	for (int i = 0; i < num_ports; i++) {

	    // The association path uses the request's class and namespace. Only the two references are
	    // fixed to root/cimv2.
	    CIMObjectPath obj = new CIMObjectPath(cop.getObjectName(),
		    cop.getNameSpace());

	    CIMObjectPath elem = new CIMObjectPath(
		    "Solaris_SerialPort");
	    elem.setNameSpace("root/cimv2");
            CIMObjectPath sett = new CIMObjectPath(
	      "Solaris_SerialPortConfiguration");
	    sett.setNameSpace("root/cimv2");

            CIMObjectPath elem_b = new CIMObjectPath(
                    elem.getObjectName(), elem.getNameSpace());
            CIMObjectPath sett_b = new CIMObjectPath(
                    sett.getObjectName(), sett.getNameSpace());
	    elem_b.addKey("DeviceID",
		    new CIMValue(dat.getPortName(i)));
	    // Here all four Element keys are always added, with no flag to shorten them.
	    elem_b.addKey("SystemCreationClassName",
		    new CIMValue("Solaris_ComputerSystem"));
	    try {
		elem_b.addKey("SystemName",
			new CIMValue(InetAddress.getLocalHost().getHostName()));
		} catch (Exception ex) {
		    String mes = provUtil.writeLog(2, ex);
		    throw new CIMException(CIMException.CIM_ERR_FAILED, mes);
	    }
	    elem_b.addKey("CreationClassName",
		new CIMValue("Solaris_SerialPort"));

	    sett_b.addKey("PortName",
		    new CIMValue(dat.getPortName(i)));
            sett_b.addKey("ServiceTag",
                        new CIMValue(dat.getServiceTag(dat.getPortName(i))));

	    obj.addKey("Element", new CIMValue(elem_b));
	    obj.addKey("Setting", new CIMValue(sett_b));
	    result.addElement(obj);
	}
	CIMObjectPath [] objList = new CIMObjectPath[result.size()];
	result.toArray(objList);
	return objList;
    }

    /**
     * This capability is not supported
     */
    public void setInstance(CIMObjectPath cop, CIMInstance cimInstance)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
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
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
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
     * Runs a WQL query against all instances of this class.
     */
    public CIMInstance[] execQuery(CIMObjectPath cop,
	    String query, String queryLanguage, CIMClass cc)
	    throws CIMException {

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

	    // The CIM spec says the SelectList must be
	    // '*' but we support actual properties here
	    // as well.

	    CIMInstance[] instances =
		    enumerateInstances(cop, false, false, false, null, cc);

	    for (int i = 0; i < instances.length; i++) {
		if (whereExp != null &&
		    !whereExp.apply(instances[i])) {
		    continue;
		}
		// Apply the SelectList to each instance
		// and only save the properties in the selectList
		rs.addElement(selectList.apply(instances[i]));
	    }
	} catch (Exception e) {
	    // Every failure is returned as CIM_ERR_FAILED, including a CIMException from
	    // enumerateInstances.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
	}

	CIMInstance[] s = new CIMInstance[rs.size()];
	rs.toArray(s);

	return s;
    }
}
