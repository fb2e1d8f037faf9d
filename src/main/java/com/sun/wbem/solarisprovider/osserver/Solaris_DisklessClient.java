package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CIM provider for diskless clients of this server. Create and delete act on the file system
 * through OsServerNative and on the scope's database table through DBTableWrapper. TypeOfUpdate
 * chooses between them: "filesystem", "database" or "all", with empty meaning "all". Changes need
 * the solaris.admin.dcmgr.clients right and reads need solaris.admin.dcmgr.read. The changing
 * methods and invokeMethod are synchronized; the reads are not.
 */
public class Solaris_DisklessClient
    extends OsServerProvider
    implements MethodProvider, Authorizable
{
    //
    // instance key field names
    //
    private static String FIELDNAME_HOST_NAME = "HostName";

    //
    // instance non-key field names
    //
    private static String FIELDNAME_PW = "Pw";

    private static String FIELDNAME_NETMASK = "Netmask";

    private static String FIELDNAME_SECURITY_POLICY = "SecurityPolicy";

    private static String FIELDNAME_TERMINAL = "Terminal";

    private static String FIELDNAME_LOCALE = "Locale";

    private static String FIELDNAME_PASSWORD = "Password";

    private static String FIELDNAME_IP_ADDRESS = "IpAddress";  

    private static String FIELDNAME_ETHERNET_ADDRESS = "EthernetAddress";  

    private static String FIELDNAME_OS = "Os";

    private static String FIELDNAME_FILE_SERVER = "FileServer";

    private static String FIELDNAME_ROOT = "Root";

    private static String FIELDNAME_SWAP = "Swap";

    private static String FIELDNAME_NAME_SERVER_IP_ADDRESS = 
        "NameServerIpAddress";

    private static String FIELDNAME_DUMP = "Dump";

    private static String FIELDNAME_TIME_ZONE = "TimeZone";

    private static String FIELDNAME_NAME_SERVICE =  "NameService";

    private static String FIELDNAME_NAME_SERVER = "NameServer";

    private static String FIELDNAME_DOMAIN = "Domain";

    private static String FIELDNAME_SWAP_SIZE = "SwapSize";

    private static String FIELDNAME_DUMP_SIZE = "DumpSize"; 

    private static String FIELDNAME_SYSIDCFG = "Sysidcfg";
     
    private static String FIELDNAME_TYPEOFUPDATE = "TypeOfUpdate";

    private static String UPDATE_FILESYSTEM = "filesystem";

    private static String UPDATE_DATABASE = "database";

    private static String UPDATE_ALL = "all";

    private static String BOOTTYPE_DI = "di";

    private static String DEFAULT_ROOT = "/export/root/";

    private static String DEFAULT_SWAP = "/export/swap/";

    private static int DEFAULT_SWAP_SIZE = 24;
    private static int DEFAULT_DUMP_SIZE = 24;

    /**
     * The provider name used when writing log entries
     */
    protected String providerName = "Solaris_DisklessClient";

    /**
     * called when the provider is being unloaded
     * returns nothing
     */
    public void cleanup() throws CIMException { }

    /**
     * Create an instance of DisklessClient.
     * @param objectPath the CIMObjectPath to run the method against.
     * @param cimInstance the handle to the CIMInstance.
     * @return CIMObjectPath the objectPath of the instance that was created
     */
    public synchronized CIMObjectPath createInstance(CIMObjectPath objectPath,
        CIMInstance cimInstance)
        throws CIMException
    {
	// The steps run in this order: host name key, instance properties, defaults, native add, then
	// scope lookup and database row. A native failure stops before the database. A database
	// failure after a successful native add leaves the file system change in place.
	DisklessClient client = null;

	String password = null;
	String hostName = null;
	String typeOfUpdate = null;

	CIMValue cimValue = null;
	Vector sysidcfg = null;
	OsServerLog log = null;
	UnsignedInt16 size16 = null;
	String logMsg = null;

        client = new DisklessClient();

        // Make sure that the requester is allowed
        provUtil.checkRights("solaris.admin.dcmgr.clients", objectPath);

	// Get the required hostname parameter from the objectPath
	Enumeration pathKeys = objectPath.getKeys().elements();
        // Keys are matched case-insensitively. If HostName appears more than once, the last one
        // wins.
        while (pathKeys.hasMoreElements()) {
            CIMProperty property = (CIMProperty)pathKeys.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_HOST_NAME)) {
		hostName = (String)property.getValue().getValue();
                client.setHostName(hostName);
	    }
        }

	if (client.getHostName() == null) {
	    logErrorAndThrow(
			"LM_11010", 
			"LM_11011", 
			FIELDNAME_HOST_NAME);
	}
        // One scratch variable carries every string property in turn, and only the Password value
        // is decrypted. Each property is read with no presence check, so the instance has to carry
        // all of them, even when their values are null.
        password =  (String)cimInstance.getProperty(
            FIELDNAME_NETMASK).getValue().getValue();
	client.setNetmask(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_SECURITY_POLICY).getValue().getValue();
	client.setSecurityPolicy(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_TERMINAL).getValue().getValue();
	client.setTerminal(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_LOCALE).getValue().getValue();
	client.setLocale(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_PASSWORD).getValue().getValue();
	// A null password is passed through as null without decryption.
	if (password != null) {
	    password = provUtil.decryptPassword(password);
	}
	client.setPassword(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_IP_ADDRESS).getValue().getValue();
	client.setIpAddress(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_ETHERNET_ADDRESS).getValue().getValue();
        client.setEthernetAddress(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_OS).getValue().getValue();
	client.setOs(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_FILE_SERVER).getValue().getValue();
	client.setFileServer(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_ROOT).getValue().getValue();
	client.setRoot(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_SWAP).getValue().getValue();
	client.setSwap(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_NAME_SERVER_IP_ADDRESS).getValue().getValue();
	client.setNameServerIpAddress(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_DUMP).getValue().getValue();
	client.setDump(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_TIME_ZONE).getValue().getValue();
	client.setTimeZone(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_NAME_SERVICE).getValue().getValue();
	client.setNameService(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_NAME_SERVER).getValue().getValue();
	client.setNameServer(password);

        password =  (String)cimInstance.getProperty(
            FIELDNAME_DOMAIN).getValue().getValue();
	client.setDomain(password);

        cimValue = cimInstance.getProperty(
            FIELDNAME_SWAP_SIZE).getValue();
        size16 = (UnsignedInt16)cimValue.getValue();
        // An absent size leaves the client value untouched, and the defaults further down replace
        // a 0.
        if (size16 != null) {
            client.setSwapSize(size16.intValue());
        }

        cimValue = cimInstance.getProperty(
            FIELDNAME_DUMP_SIZE).getValue();
        size16 = (UnsignedInt16)cimValue.getValue();
        if (size16 != null) {
            client.setDumpSize(size16.intValue());
        }

        cimValue = cimInstance.getProperty(
            FIELDNAME_SYSIDCFG).getValue();
        sysidcfg = (Vector)cimValue.getValue();
	client.setSysidcfg(sysidcfg);

        cimValue =  cimInstance.getProperty(
            FIELDNAME_TYPEOFUPDATE).getValue();
        typeOfUpdate = (String)cimValue.getValue();
        // If not given, the update type defaults to "all"
	if (typeOfUpdate == null || typeOfUpdate.length() == 0) { 
	    typeOfUpdate = UPDATE_ALL;
	}

	// Set the default values of the root and the swap
	// if not specified
	if (client.getRoot() == null) {
	    // For example, host name "c1" gives root "/export/root/c1" and swap "/export/swap/c1".
	    client.setRoot(DEFAULT_ROOT+client.getHostName());
	}

	if (client.getSwap() == null) {
	    client.setSwap(DEFAULT_SWAP+client.getHostName());
	}

	// Swap size always gets the default of 24 when it is still 0. Dump size gets a default only
	// when a dump path is set, so a client without a dump keeps size 0. These defaults are applied
	// before dc_add, so both the native add and the database see them.
	if (client.getSwapSize() == 0) { 
	    client.setSwapSize(DEFAULT_SWAP_SIZE);
	}

	if (client.getDump() != null &&
	    client.getDumpSize() == 0) { 
	    client.setDumpSize(DEFAULT_DUMP_SIZE);
	}

        // Commit the changes to the disklessclient
	// if filesystem or all
	if (typeOfUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM) || 
	    typeOfUpdate.equalsIgnoreCase(UPDATE_ALL)) {
	    // Any update type that is neither "filesystem" nor "all", including an unrecognised word,
	    // skips the native add and goes straight to the database step. When the native add logs an
	    // error, the log text is thrown and the database is left untouched.
	    log = new OsServerLog();
	    OsServerNative.dc_add(client, log);
	    logMsg = log.writeLog(providerName, cimomhandle);
	    if (log.isError()) {
	        throw new CIMProviderException("GENERAL_EXCEPTION",
		    logMsg);
	    }

	    // If operated on filesystem only
	    if (typeOfUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM)) {
	        logSuccess("LM_11044");
	        // A filesystem-only create returns null instead of an object path, since no scope
	        // lookup or database row happens.
	        return null;
	    }
	}

	//
	// For the database if
	// the update type is database or all
	//
	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11010", 
			"LM_11025");
	}

	// Set the fileServer to the local host if fileServer is not set
	if (client.getFileServer() == null ||
	    client.getFileServer().length() == 0) {
	    String localhost = null;
	    try {
	        localhost = InetAddress.getLocalHost().getHostName();
	    } catch (Exception e) {
	            logErrorAndThrow(
			    "LM_11010", 
			    "LM_11030");
	    }
	    client.setFileServer(localhost);
	}

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);
	try {
	    dbwrapper.addDisklessClient(client);
	} catch (Exception e) {
	    
	        logErrorAndThrow(
			"LM_11010", 
			e.getLocalizedMessage());
	}

	// Create an instance of path to return
        CIMObjectPath objPath = new CIMObjectPath(objectPath.getObjectName(),
            objectPath.getNameSpace());
	// The returned path carries the resolved update type, so a request without one comes back with
	// "all".
	objPath.addKey(FIELDNAME_HOST_NAME, 
	    new CIMValue(client.getHostName()));
	objPath.addKey(FIELDNAME_TYPEOFUPDATE, 
	    new CIMValue(typeOfUpdate));


	// Assign the service class type to 
	// SystemCreationClassName of the CIM_Service model
	objPath.addKey("SystemCreationClassName",
	    new CIMValue(provUtil.getScopeClassType(mgmtScope)));
	// Assign the domain name to "SystemName" of the 
	// CIM_Service model
	objPath.addKey("SystemName",
	    new CIMValue(provUtil.getScopeDomainName(mgmtScope)));

	// A database-only create logs this extra message in addition to the general success message,
	// not instead of it.
	if (typeOfUpdate.equalsIgnoreCase(UPDATE_DATABASE)) {
	    logSuccess("LM_11045");
	} 
	logSuccess("LM_11012",
		"LM_11013",
		client.getHostName());
	return objPath;
    }

    /**
     * Create a new instance and set non-key value fields for the instance
     * @param cimc the CIMClass to create the new instance for
     * @param dc the DisklessClient class
     * @return a CIMInstance representing the (new) instance
     */
    private CIMInstance createNewInstance(CIMClass cimc, 
	DisklessClient dc,
	String mgmtScope) 
    {
        // Builds the instance returned by getInstance and by the full enumInstances. TypeOfUpdate
        // is always reported as "all", whatever type created the client. Only host name, root,
        // swap, dump, the two sizes, IP address, ethernet address and time zone are set from dc.
        // Netmask, locale, name service and the other create inputs are not.
        CIMInstance newInstance = cimc.newInstance();
        newInstance.setProperty("SystemCreationClassName", 
            new CIMValue(provUtil.getScopeClassType(mgmtScope)));
        newInstance.setProperty("SystemName", 
            new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
        newInstance.setProperty(FIELDNAME_HOST_NAME,
            new CIMValue(dc.getHostName()));
        newInstance.setProperty(FIELDNAME_TYPEOFUPDATE,
            new CIMValue(UPDATE_ALL));
        newInstance.setProperty(FIELDNAME_ROOT,
            new CIMValue(dc.getRoot()));
        newInstance.setProperty(FIELDNAME_SWAP,
            new CIMValue(dc.getSwap()));
        newInstance.setProperty(FIELDNAME_DUMP,
            new CIMValue(dc.getDump()));
	// Sizes are narrowed to a signed short before the positive check, so a size above 32767 wraps
	// and is left out. For example, 40000 becomes -25536 and 65536 becomes 0. A size of 0, such as
	// an unset dump size, also leaves the property unset.
	short shortValue = (new Integer(
	    dc.getSwapSize())).shortValue();
	if (shortValue > 0) {
	    UnsignedInt16 size16 = convertShortToCIMUnsignedInt16(shortValue);
            newInstance.setProperty(FIELDNAME_SWAP_SIZE,
                new CIMValue(size16));
	}
	shortValue = (new Integer(
	    dc.getDumpSize())).shortValue();
	if (shortValue > 0) {
	    UnsignedInt16 size16 = convertShortToCIMUnsignedInt16(shortValue);
            newInstance.setProperty(FIELDNAME_DUMP_SIZE,
                new CIMValue(size16));
	}

        newInstance.setProperty(FIELDNAME_IP_ADDRESS,
            new CIMValue(dc.getIpAddress()));
        newInstance.setProperty(FIELDNAME_ETHERNET_ADDRESS,
            new CIMValue(dc.getEthernetAddress()));
        newInstance.setProperty(FIELDNAME_TIME_ZONE,
            new CIMValue(dc.getTimeZone()));
        return newInstance;
    }

    /**
     * Deletes an instance of an Solaris_DisklessClient.
     * @param objectPath the handle to the instance.
     */
    public synchronized void deleteInstance(CIMObjectPath objectPath) 
	throws CIMException
    {
	// Deletion follows the same order as creation: native delete first, then the database row. The
	// choice comes from the TypeOfUpdate key of the path, not from instance values. Paths from
	// enumInstances carry "all", so deleting one of them removes both.
	DisklessClient client = null;
	String hostName = null;
	CIMProperty property = null;
	String typeOfUpdate = null;

	OsServerLog log = null;
	String logMsg = null;
        client = new DisklessClient();

        // Make sure that the requester is allowed
        provUtil.checkRights("solaris.admin.dcmgr.clients", objectPath);

	// Get the required hostname parameter from the objectPath
	Enumeration pathKeys = objectPath.getKeys().elements();
        while (pathKeys.hasMoreElements()) {
            property = (CIMProperty)pathKeys.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_HOST_NAME)) {
	        hostName = (String)property.getValue().getValue();
                client.setHostName(hostName);
		continue;
	    }

            if (property.getName().equalsIgnoreCase(FIELDNAME_TYPEOFUPDATE)) {
	        typeOfUpdate = (String)property.getValue().getValue();
		continue;
	    }
        }

	if (client.getHostName() == null) {
	    logErrorAndThrow(
			"LM_11018", 
			"LM_11019", 
			FIELDNAME_HOST_NAME);
	}

        if (typeOfUpdate == null || typeOfUpdate.length() == 0) {
	    typeOfUpdate = UPDATE_ALL;
	}

	if (typeOfUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM) || 
	    typeOfUpdate.equalsIgnoreCase(UPDATE_ALL)) { 
	    log = new OsServerLog();
	    OsServerNative.dc_delete(client, log);
	    logMsg = log.writeLog(providerName, cimomhandle);
	    if (log.isError()) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
		    logMsg);
	    }

	    // If operated on filesystem only
	    if (typeOfUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM)) {
	        logSuccess("LM_11046");
	        return;
	    }
	}
	

	//
	// For the database if
	// the update type is database or all
	//
	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11018", 
			"LM_11026");
	}

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);
	try {
	    dbwrapper.deleteDisklessClient(client.getHostName());
	} catch (Exception e) {
	        logErrorAndThrow(
			"LM_11018", 
			e.getLocalizedMessage());
	}

	if (typeOfUpdate.equalsIgnoreCase(UPDATE_DATABASE)) {
	    logSuccess("LM_11047");
	} 

	logSuccess("LM_11020",
		"LM_11021",
		client.getHostName());

    }

    /**
     * Gets the names of all instances.
     * @param objectPath the CIMObjectPath to run the method against.
     * @param deep false returns only local properties, true returns all 
     * properties
     * @param cimc in indication of a specific class
     * @return Vector the CIMObjectPaths of the instances
     */
    public Vector enumInstances(CIMObjectPath objectPath,
        boolean deep,
        CIMClass cimc)
        throws CIMException
    {
	// Make sure that the requester is allowed
	provUtil.checkRights("solaris.admin.dcmgr.read", objectPath);

	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11024", 
			"LM_11029");
	}

	Vector hostnameVector = null;
	Vector returnVector = null;

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);
	try { 
	    hostnameVector = dbwrapper.getDisklessClientKeys();
	} catch (Exception e) {
	        logErrorAndThrow(
			"LM_11024", 
			e.getLocalizedMessage());
	}

        //
        // iterate through the vector of DisklessClientes
        //
	for (int i = 0; hostnameVector != null && i < hostnameVector.size(); ++i) {
	    // Construct a CIMObjectPath with a key
	    String name = (String)hostnameVector.elementAt(i);

            CIMObjectPath objectPathNew = new 
		CIMObjectPath(objectPath.getObjectName(),
                    objectPath.getNameSpace());
	    objectPathNew.addKey(FIELDNAME_HOST_NAME,
                new CIMValue(name));
	    objectPathNew.addKey(FIELDNAME_TYPEOFUPDATE,
                new CIMValue(UPDATE_ALL));


	    // Assign the service class type to 
	    // SystemCreationClassName of the CIM_Service model
	    objectPathNew.addKey("SystemCreationClassName", 
                new CIMValue(provUtil.getScopeClassType(mgmtScope)));
	    // Assign the domain name to "SystemName" of the 
	    // CIM_Service model
	    objectPathNew.addKey("SystemName", 
		new CIMValue(provUtil.getScopeDomainName(mgmtScope)));

	    // The vector is created lazily, so a scope with no clients yields null rather than an
	    // empty vector. The full enumInstances behaves the same way.
	    if (returnVector == null) {
		returnVector = new Vector();
	    }
	    returnVector.addElement(objectPathNew);
	}

	return returnVector;
    }

    /**
     * Gets all instances.
     * @param objectPath the CIMObjectPath to run the method against.
     * @param deep false returns only local properties, true returns all 
     * properties
     * @param cimc in indication of a specific class
     * @param newAPI an indication that this is a Solaris 2.7 API call
     * @return Vector the CIMInstances
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean deep, 
			CIMClass cimc, boolean newAPI) 
	throws CIMException
    {
	// Make sure that the requester is allowed
	provUtil.checkRights("solaris.admin.dcmgr.read", objectPath);

	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11024", 
			"LM_11029");
	}

	Vector dcVector = null;
	Vector returnVector = null;
	CIMInstance cimInstanceNew = null;

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);
	try { 
	    dcVector = dbwrapper.listDisklessClients();
	} catch (Exception e) {
	        logErrorAndThrow(
			"LM_11024", 
			e.getLocalizedMessage());
	}

        //
        // iterate through the vector of Disklessclientes
        //
	for (int i = 0; dcVector != null && i < dcVector.size(); ++i) {
	    DisklessClient dc = (DisklessClient)dcVector.elementAt(i);
	    cimInstanceNew = createNewInstance(cimc, dc, mgmtScope);

	    if (returnVector == null) {
		returnVector = new Vector();
	    }
	    returnVector.addElement(cimInstanceNew);
	}

	return returnVector;
    }

    /**
     * Runs a query for CIMObjectPaths.
     * @param objectPath the CIMObjectPath to run the method against.
     * @param queryExpr the CQL expression to run.
     * @param cimc in indication of a specific class
     * @return Vector a set of CIMObjectPaths
     */
    public Vector execQuery(CIMObjectPath objectPath,
        String queryExpr,
        int queryExprLanguage,
        CIMClass cimc)
        throws CIMException
    {
	// Make sure that the requester is allowed
	provUtil.checkRights("solaris.admin.dcmgr.read", objectPath);

	// The rights check runs first, so a caller lacking read rights gets that failure rather than
	// CIM_ERR_NOT_SUPPORTED.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");

    } 

    /**
     * Returns the specified instance
     * @param objectPath the CIMObjectPath to run the method against.
     * @param cimc the CIMClass that determines the properties of the returned
     * instance
     * @param localOnly if true, only local properties are requested
     * @return CIMObjectInstance the instance
     */
    public CIMInstance getInstance(CIMObjectPath objectPath,
        CIMClass cimc,
        boolean localOnly)
        throws CIMException
    {
	CIMProperty property = null;

	String hostName = null;
	DisklessClient dc = null;

	// Make sure that the requester is allowed
	provUtil.checkRights("solaris.admin.dcmgr.read", objectPath);

	// Get the required hostname parameter from the objectPath
	Enumeration pathKeys = objectPath.getKeys().elements();
        while (pathKeys.hasMoreElements()) {
            property = (CIMProperty)pathKeys.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_HOST_NAME)) {
	        hostName = (String)property.getValue().getValue();
	    }
        }

	if (hostName == null) {
	    logErrorAndThrow(
			"LM_11022", 
			"LM_11023", 
			FIELDNAME_HOST_NAME);
	}

	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11022", 
			"LM_11028");
	}

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);

	try {
	    dc = dbwrapper.getDisklessClient(hostName);
	} catch (Exception e) {
	        logErrorAndThrow(
			"LM_11022", 
			e.getLocalizedMessage());
	}

        return createNewInstance(cimc, dc, mgmtScope);
    }
    
    /**
     * Invoke the getBestNetIf method
     * @param objectPath the CIMObjectPath to run the method against.
     * @param methodName the name of the method to run
     * @param inParams the input parameters: host name, client os and
     * client architecture
     * @param outParams the output parameters, receives the best net interface
     * @return CIMValue the return values of a method, "0" = success
     */
    public synchronized CIMValue invokeMethod(
        CIMObjectPath objectPath, 
        String methodName,
        Vector inParams, 
        Vector outParams)
        throws CIMException
    {
	// Unknown method names return 1 without any rights check. getBestNetIf returns 0 on success.
	CIMValue cv = new CIMValue(new Integer(1));

	CIMValue cimValue = null;
	String hostName = null;
	String clientOs = null;
	String clientArch = null;
	String bestNetIf = null;
	OsServerLog log = null;
	String logMessage = null;

        if (methodName.equalsIgnoreCase("getBestNetIf")) {

	    // Make sure that the requester is allowed
	    provUtil.checkRights("solaris.admin.dcmgr.read", objectPath);

	    // Get the hostname, os and architecture from the input parameters
	    cimValue = (CIMValue)inParams.elementAt(0);
	    // Inputs are taken by position: host name, then client OS, then client architecture. With
	    // fewer than three entries, elementAt throws.
	    hostName =  (String)cimValue.getValue(); 
	    cimValue = (CIMValue)inParams.elementAt(1);
	    clientOs = (String)cimValue.getValue();
	    cimValue = (CIMValue)inParams.elementAt(2);
	    clientArch = (String)cimValue.getValue();

	    log = new OsServerLog();
	    bestNetIf = OsServerNative.dc_get_best_net_if(
                hostName, clientOs, clientArch, log);
		// The output value is added before the error check. So outParams receives the interface,
		// or an empty string when the native call found none, even when the call then throws.
		if (bestNetIf != null) { 
	            outParams.add(new CIMValue(bestNetIf));
		} else {
	            outParams.add(new CIMValue(new String("")));
		}
	    // throw if error
	    logMessage = log.writeLog(providerName, cimomhandle);
	    if (log.isError()) {
	        throw new CIMProviderException("GENERAL_EXCEPTION",
		    logMessage);
	    }
	    return new CIMValue(new Integer(0));
	} 

        return cv;
    }

    /**
     * Modifies an instance of an Solaris_DisklessClient.
     * @param objectPath CIMObjectPath
     * @param cimInstance CIMObjectInstance
     */
    public synchronized void setInstance(CIMObjectPath objectPath, 
	CIMInstance cimInstance) 
	throws CIMException
    {
	String hostName = null;
	CIMProperty property = null;
	String ethernetAddress = null;
	String timeZone = null;

	// Only the ethernet address and time zone are changed, and only in the database; no native
	// call runs. The ethernet address is required, while the time zone may be null.
	DisklessClient client = new DisklessClient();

        // Make sure that the requester is allowed
        provUtil.checkRights("solaris.admin.dcmgr.clients", objectPath);

	// Get the required hostname parameter from the objectPath
	Enumeration pathKeys = objectPath.getKeys().elements();
        while (pathKeys.hasMoreElements()) {
            property = (CIMProperty)pathKeys.nextElement();
            if (property.getName().equalsIgnoreCase(FIELDNAME_HOST_NAME)) {
	        hostName = (String)property.getValue().getValue();
                client.setHostName(hostName);
	    }
	}

	if (client.getHostName() == null) {
	    logErrorAndThrow(
			"LM_11014", 
			"LM_11015", 
			FIELDNAME_HOST_NAME);
        }

        ethernetAddress =  (String)cimInstance.getProperty(
            FIELDNAME_ETHERNET_ADDRESS).getValue().getValue();
	client.setEthernetAddress(ethernetAddress);

	if (client.getEthernetAddress() == null) {
	    logErrorAndThrow(
			"LM_11014", 
			"LM_11015", 
			FIELDNAME_ETHERNET_ADDRESS);
        }

        timeZone =  (String)cimInstance.getProperty(
            FIELDNAME_TIME_ZONE).getValue().getValue();
	client.setTimeZone(timeZone);

	// Commit the changes to the database
	String mgmtScope = null;
	try {
    	    mgmtScope = getMgmtScope(objectPath);
	} catch (CIMException e) {
	        logErrorAndThrow(
			"LM_11014", 
			"LM_11027");
	}

	DBTableWrapper dbwrapper =  
	    new DBTableWrapper(provUtil, mgmtScope);
	try {
	    dbwrapper.modifyDisklessClient(client);
	} catch (Exception e) {
	        logErrorAndThrow(
			"LM_11014", 
			e.getLocalizedMessage());
	}

	logSuccess("LM_11016",
		"LM_11017",
		client.getHostName());
    }

}
