package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.AssociatorProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

/** 
 * This class is the instance provider for Solaris_MessageLogSetting.
 */

public class
    Solaris_MessageLogSetting
    implements InstanceProvider, AssociatorProvider, Authorizable
{

    public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";
    public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";
    public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

    public static final String SOLARIS_LOG_SETTING =
	"Solaris_MessageLogSetting";
    public static final String SOLARIS_MESG_LOG =
	"Solaris_MessageLog";
    public static final String SOLARIS_LOGSERVICE_PROPS =
	"Solaris_LogServiceProperties";

    public static final String MESG_LOG = "MessageLog";
    public static final String PROPS = "Properties";

    public static final String NAME = "Name";
    public static final String CCN = "CreationClassName";
    /**
     * Key property of Solaris_LogServiceProperties. Every setting uses the value "logprops".
     */
    public static final String ID = "PropSettingName";

    /**
     * Set lazily by enumInstances or getInstance. It remains null until LogService.getInstance
     * succeeds.
     */
    private LogService logsvc = null;

    /**
     * Handle to the CIMOMHandle.
     */
    private CIMOMHandle cimomhandle = null;

    /**
     * Instance of the utility class.
     */
    private ProviderUtility provUtil = null;

    /**
     * Returns a list of the names of the instances associated to the
     *  specified source instance through an instance of an association class.
     * @param reference - The CIMObjectPath reference specifies the 
     *  computer system, privilege model, and credential, or CIMSession.
     * @param instName - The CIMObjectPath reference of the instance to
     *  return the associations from.
     * @param resultClass - The CIMObjectPath reference of the result
     *  instance class.
     * @return Vector
     * <br> Vector of object paths of the associated instances.
     * @exception CIMException
     */
    public Vector
	associatorNames(CIMObjectPath reference, CIMObjectPath instName,
	    String assocClass, String resultClass, String role)
	throws CIMException {
	    // Association traversal is not provided by this class. Every associator and reference call
	    // reports CIM_ERR_NOT_SUPPORTED.
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns a list of the instances associated to the specified source
     *  instance through an instance of an association class.
     * @param reference - The CIMObjectPath reference specifies the 
     *  computer system, privilege model, and credential, or CIMSession.
     * @param instName - The CIMObjectPath reference of the instance to
     *  return the associations from.
     * @param resultClass - The CIMObjectPath reference of the result
     *  instance class.
     * @return Vector
     * <br> Vector of references plus a cimInstance for each associated.
     * @exception CIMException
     */
    public Vector
	associators(CIMObjectPath reference, CIMObjectPath instName,
	    String assocClass, String resultClass, String role,
	        boolean local, boolean incQualifiers, String[] propList)
	    throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Enables the provider to perform required cleanup functions.
     * @throws CIMException
     */
    public void cleanup() throws CIMException {}

    /**
     * Create an instance of a CIM class.
     * @param path - The CIM object path containing the namespace and
     *  classname of the instance to be created.
     * @param cimInst - The CIM instance containing the key property
     *  values of the instance to be created.
     * @return CIMObjectPath
     * <br> This provider function performs an operation equivalent to
     *  the CIM operation CreateInstance.
     * @exception CIMException
     */
    public CIMObjectPath
	createInstance(CIMObjectPath path, CIMInstance cimInst)
	    throws CIMException {
		// Settings are derived from the log service's list of logs, so they cannot be created,
		// deleted or modified here.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Delete an instance of a CIM class from the local namespace of the
     *  server.
     * @param path - The CIM object path of the CIM object to be deleted,
     *  including the namespace.
     * @return void
     * <br> This provider function performs an operation equivalent to
     *  the CIM operation DeleteInstance.
     * @exception CIMException
     */
    public void
	deleteInstance(CIMObjectPath path) throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * This method is overloaded. Returns a list of instances complete
     *  with key and non-key properties.
     * @param path - The CIM object path specifying the namespace of the
     *  CIM objects to be returned.
     * @param local - This boolean indicates only class-related
     *  properties are to be returned. Providers for both indications and
     *  instances must support returning only class-related properties.
     * @param cimClass - The class definition for the pertinent CIM
     *  class instances.
     * @return Vector
     * <br> List of instances complete with key and non-key properties.
     * @exception CIMException
     */
    public Vector
	enumInstances(CIMObjectPath path, boolean local, CIMClass cimClass)
	    throws CIMException {

    provUtil.checkRights(LOGSVC_READ_RIGHT, path);

    // The log service is fetched on first use and kept. If getInstance fails, the field stays
    // null, so the next call tries again instead of reusing a failed lookup.
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	}
	catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
	    ale.getLocalizedMessage());
	}
    }

    Vector vector = new Vector();

    try {
	// A null list from the log service yields an empty vector rather than an error, because the
	// loop condition checks for null.
	String[] names = logsvc.listLogFiles();
	for (int i = 0; names != null && i < names.length; i++) {
	    String storage = logsvc.getLogStorageName(names[i]);
	    // Logs without a storage name get no setting. The storage name is only tested for null and
	    // is not otherwise used.
	    if (storage != null) {
		// A setting is identified by two reference keys: MessageLog, which points to the log, and
		// Properties, which points to the shared properties instance.
		CIMObjectPath logsetpath = new CIMObjectPath(SOLARIS_LOG_SETTING);
		logsetpath.setNameSpace(path.getNameSpace());

		CIMObjectPath mesgpath = new CIMObjectPath(SOLARIS_MESG_LOG);
		mesgpath.setNameSpace(path.getNameSpace());
		mesgpath.addKey(NAME, new CIMValue(names[i]));
		mesgpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
		logsetpath.addKey(MESG_LOG, new CIMValue(mesgpath));

		CIMInstance fileinstance = null;
		CIMObjectPath filepath =
			new CIMObjectPath(SOLARIS_LOGSERVICE_PROPS);
		filepath.setNameSpace(path.getNameSpace());
		// Every setting refers to the same single properties instance, keyed by PropSettingName
		// "logprops".
		filepath.addKey(ID, new CIMValue("logprops"));

		// Fails if the log service properties instance is missing.
		cimomhandle.getInstance(filepath, false);
		// This key is added only after the lookup above returns. A CIMException from that lookup
		// is not caught here, so it ends the whole enumeration rather than skipping one log.
		logsetpath.addKey(PROPS, new CIMValue(filepath));
		// The vector collects object paths, not CIMInstance objects.
		vector.addElement(logsetpath);
	    }
	}
	return (vector);
    }
    catch (AdminLogException ale) {
	throw new CIMProviderException("GENERAL_EXCEPTION",
	    ale.getLocalizedMessage());
    }

    }

    /**
     * This method is overloaded. If the IncludeQualifiers flag is
     *  TRUE.
     * @param path - The CIM object path specifying the namespace of the
     *  CIM objects to be returned.
     * @param local - This boolean indicates only class-related
     *  properties are to be returned. Providers for both indications and
     *  instances must support returning only class-related properties.
     * @param cimClass - The class definition for the pertinent CIM
     *  class instances.
     * @param IncludeQualifiers - Return all class qualifiers.
     * @return Vector
     * <br> Vector of instances with key and non-key property values as
     *  well as qualifiers.
     * @exception CIMException
     */
    public Vector
	enumInstances(CIMObjectPath path, boolean local, CIMClass cimClass,
	    boolean IncludeQualifiers)
	throws CIMException {
    CIMInstance zonelog_inst = null;

    provUtil.checkRights(LOGSVC_READ_RIGHT, path);

    // Built as the three-argument overload, but each entry is an instance. IncludeQualifiers and
    // local do not change the result.
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	}
	catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		ale.getLocalizedMessage());
	}
    }

    Vector vector = new Vector();

    try {
	String[] names = logsvc.listLogFiles();
	for (int i = 0; names != null && i < names.length; i++) {
	    String storage = logsvc.getLogStorageName(names[i]);
	    if (storage != null) {
		CIMObjectPath logsetpath = new CIMObjectPath(SOLARIS_LOG_SETTING);
		logsetpath.setNameSpace(path.getNameSpace());

		CIMObjectPath mesgpath = new CIMObjectPath(SOLARIS_MESG_LOG);
		mesgpath.setNameSpace(path.getNameSpace());
		mesgpath.addKey(NAME, new CIMValue(names[i]));
		mesgpath.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
		logsetpath.addKey(MESG_LOG, new CIMValue(mesgpath));

		CIMInstance fileinstance = null;
		CIMObjectPath filepath =
			new CIMObjectPath(SOLARIS_LOGSERVICE_PROPS);
		filepath.setNameSpace(path.getNameSpace());
		filepath.addKey(ID, new CIMValue("logprops"));

		// Fails if the log service properties instance is missing.
		cimomhandle.getInstance(filepath, false);
		logsetpath.addKey(PROPS, new CIMValue(filepath));
		CIMInstance inst = cimClass.newInstance();
		inst.setProperty(MESG_LOG, new CIMValue(mesgpath));
		inst.setProperty(PROPS, new CIMValue(filepath));
		vector.addElement(inst);
	    }
	}
	return (vector);
    }
    catch (AdminLogException ale) {
	throw new CIMProviderException("GENERAL_EXCEPTION",
	    ale.getLocalizedMessage());
    }
    }

    /**
     * Execute a query in a namespace specified by the object path.
     * @param path - The CIM object path specifying the namespace of the
     *  query to be executed.
     * @param query - The query statement (in the format of a
     *  SELECT... WHERE... query).
     * @param iQueryLanguage - This is the type representing a CIM property
     *  query language, for example, query language for CIM.
     * @param cimClass - The class definition for the pertinent CIM
     *  class.
     * @return Vector
     * <br> List of instances resulting from the query execution.
     * @exception CIMException
     */
    public Vector
	execQuery(CIMObjectPath path, String query, int
	    iQueryLanguage, CIMClass cimClass) throws CIMException {
	    // getBytes uses the platform default charset, so non-ASCII query text is encoded that way
	    // before parsing.
	    ByteArrayInputStream is = new ByteArrayInputStream(query.getBytes());
	    com.sun.wbem.query.WQLParser wq = new WQLParser(is);

	    Vector vec = new Vector();

	    try {
		// Any failure, from parsing, enumeration or filtering, is rethrown as CIM_ERR_FAILED with
		// the original exception's text. This includes a CIMException raised by enumInstances.
		SelectExp s = (SelectExp)(wq.querySpecification());
		SelectList sl = (SelectList)s.getSelectList();
		NonJoinExp f = (NonJoinExp) s.getFromClause();
		QueryExp w = (QueryExp)s.getWhereClause();

		Vector matchedObjects = new Vector();

		// Every setting is enumerated first and then filtered in memory, so the query's cost grows
		// with the number of logs.
		Vector instv = enumInstances(path, false, cimClass, true);

		for (int i = 0; i < instv.size(); i++) {
		    // A query with no WHERE clause matches every enumerated entry.
		    if (w == null || w.apply((CIMInstance)instv.elementAt(i))) {
			// Only the projection of the SELECT list is returned, not the full entry.
			vec.addElement(
			    sl.apply((CIMInstance)instv.elementAt(i)));
		    }
		}
		return (vec);
	    }
	    catch (Exception e) {
		throw (new CIMException("CIM_ERR_FAILED",
		    e.toString()));
    	}
    }

    /**
     * This method is overloaded.
     * @param path - The CIM object path to return, and includes the
     *  key-chain for the instance. The following is an example of a format
     *  for the key chain. Key1=Value1, Key2=Value2 .
     * @param cimClass - The CIM Class used to get the information for
     *  this instance.
     * @param local - Indicates to return only CIM qualifiers. Options
     *  are TRUE or FALSE.
     * @return CIMInstance
     * <br> If the local parameter is set, then only the properties that
     *  are defined or overridden in the instance's associated class are
     *  enumerated.
     * @exception CIMException
     */
    public CIMInstance
	getInstance(CIMObjectPath path, CIMClass cimClass, boolean local)
	throws CIMException {
    provUtil.checkRights(LOGSVC_READ_RIGHT, path);
    if (logsvc == null) {
	try {
	    logsvc = LogService.getInstance();
	}
	catch (AdminLogException ale) {
	    throw new CIMProviderException("GENERAL_EXCEPTION",
		ale.getLocalizedMessage());
	}
    }

    CIMObjectPath logpath=null, logpropspath=null;
    // Key names are matched without regard to case. If a key appears twice, the later one wins.
    // The path must carry a MessageLog key, or logpath stays null and the next loop cannot read
    // its keys.
    Enumeration cimenum = path.getKeys().elements();
    while (cimenum.hasMoreElements()) {
	CIMProperty cimprop = (CIMProperty)cimenum.nextElement();
	if (((CIMElement) cimprop).getName().equalsIgnoreCase(MESG_LOG)) {
	    CIMValue value = cimprop.getValue();
	    logpath = (CIMObjectPath) value.getValue();
	}
	if (((CIMElement) cimprop).getName().equalsIgnoreCase(PROPS)) {
	    CIMValue value = cimprop.getValue();
	    logpropspath = (CIMObjectPath) value.getValue();
	}
    }

    String name=null;
    // Only the Name key of the log reference is used. CreationClassName is not checked.
    cimenum = logpath.getKeys().elements();
    while (cimenum.hasMoreElements()) {
	CIMProperty cimprop = (CIMProperty)cimenum.nextElement();
	if (((CIMElement) cimprop).getName().equalsIgnoreCase(NAME)) {
	    CIMValue value = cimprop.getValue();
	    name = (String) value.getValue();
	}
    }

    // Verifies that the named log exists.
    try {
	// The returned type is discarded; this call serves only as an existence check.
	logsvc.getLogType(name);
    }
    catch (Exception e) {
	throw new CIMException("CIM_ERR_NOT_FOUND");
    }
    // The instance is rebuilt from the references in the request. The Properties reference is
    // copied back as given and is not verified against the server. If that key was absent, the
    // property is set to a null-valued reference.
    CIMInstance inst = cimClass.newInstance();
    inst.setProperty(MESG_LOG, new CIMValue(logpath));
    inst.setProperty(PROPS, new CIMValue(logpropspath));
    return (inst);
    }

    /**
     * Initializes the instance provider. This method is called once
     *  after the InstanceProvider is successfully loaded.
     * @param cimomhandle - The server handle.
     * @throws CIMException is required for the signature but is not
     *  thrown by this implementation.
     */
    public void
	initialize(CIMOMHandle cimomhandle) throws CIMException {
	    // enumInstances looks up the properties instance through this handle, so enumeration
	    // depends on initialize having run first.
	    this.cimomhandle = cimomhandle;
	    provUtil = new ProviderUtility(cimomhandle, "Logging Service");
    }

    /**
     * Returns a list of object paths that represent all the associations
     *  where this reference is listed as the participating class.
     * @param reference - The CIMObjectPath reference specifies the 
     *  computer system, privilege model, and credential, or CIMSession.
     * @param instName - The CIMObjectPath reference of the instance to
     *  return associated instances references for.
     * @param assocClass - The CIMObjectPath reference of the 
     *  association class.
     * @return Vector
     * <br> Vector of associated reference instances.
     * @exception CIMException
     */
    public Vector
	referenceNames(CIMObjectPath reference, CIMObjectPath instName,
	    String assocClass) throws CIMException {
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns a list of all the association instances where this
     *  reference is listed as an instance participating in this 
     *  association.
     * @param reference - The CIMObjectPath reference specifies the 
     *  computer system, privilege model, and credential, or CIMSession.
     * @param instName - The CIMObjectPath reference of the instance to
     *  return associated instances references for.
     * @param assocClass - The CIMObjectPath reference of the 
     *  association class.
     * @return Vector
     * <br> Vector of references plus a cimInstance for each associated.
     * @exception CIMException
     */
    public Vector
	references(CIMObjectPath reference, CIMObjectPath instName,
	    String assocClass, boolean local, boolean includeQualifiers,
		String[] propList) throws CIMException {
		    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Modify an instance of a CIM class.
     * @param path - The CIM object path containing the namespace and
     *  class name of the instance to be modified.
     * @param instance - The CIM instance containing the key property
     *  values of the instance to be modified.
     * @return void
     * <br> This provider function performs an operation equivalent to
     *  the CIM operation SetInstance.
     * @exception CIMException
     */
    public void
	setInstance(CIMObjectPath path, CIMInstance instance)
	    throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
