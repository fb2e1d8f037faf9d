package com.sun.wbem.solarisprovider.usermgr.execs;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDataType;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMMethodException;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

/**
 * Provider for the execution attribute entries of the Solaris management
 * repository. The attributes of an entry are carried as a single string
 * in the "SolarisAttrKeyValue" property.
 */
public class Solaris_ExecutionProfile extends UMgrProvider 
    implements MethodProvider, Authorizable {

    /**
     * The first six names are the keys of every object path this class builds. Incoming keys are
     * matched against them case-insensitively.
     */
    private final static String DOMAIN_TYPE  = "SystemCreationClassName";
    private final static String DOMAIN_NAME  = "SystemName";
    private final static String PROF_NAME	 = "ProfileName";
    private final static String POLICY_NAME  = "PolicyName";
    private final static String EXEC_TYPE	 = "Type";  
    private final static String EXEC_ID    	 = "ExecID";
    private final static String KEY_VALUE    = "SolarisAttrKeyValue";
    private final static String EXEC_CLASS   = "Solaris_ExecutionProfile";
	public final static String PROFMGR_WRITE_RIGHT = "solaris.profmgr.write";
	public final static String PROFMGR_READ_RIGHT = "solaris.profmgr.read";


//-------------------------- Abstract Methods
    
    /** 
     * Enumerate Instance Names
     *
     * @param path - object path from the initial client request
     * @param cimc - class of the instances
     * @return CIMObjectPath[] - object paths of all entries
     * @exception CIMException - CIM error
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path, CIMClass cimc)
	throws CIMException {
	Vector vec = new Vector();
        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	ExecAttrObj[] execObjs = null;
        CIMObjectPath cimop = null;

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    msgArgs = getKeys(path);
	    // getKeys leaves one spare slot after the key values, so this writes into that slot and
	    // overwrites no key. With no keys at all the array has length one and index zero is used.
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_2310", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}
	
	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    execObjs = exectab.listExecAttributes();
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

	// A null list from the table is treated as empty, so an empty array is returned.
	for (int iter=0; execObjs!=null && iter < execObjs.length; iter++) {
	    // Each entry gets a new path. The two scope keys are the same for every entry in one call.
	    cimop = new CIMObjectPath(path.getObjectName(), path.getNameSpace());
	    
		cimop.addKey(
	            PROF_NAME,
		        new CIMValue(execObjs[iter].getProfName()));
    	
		cimop.addKey(
			    DOMAIN_TYPE,
       			new CIMValue(provUtil.getScopeClassType(mgmtScope)));

		cimop.addKey(
			    DOMAIN_NAME,
   		    	new CIMValue(
					provUtil.getScopeDomainName(mgmtScope)));

		cimop.addKey(
			    EXEC_TYPE,
       			new CIMValue(execObjs[iter].getType()));

		cimop.addKey(
			    EXEC_ID,
       			new CIMValue(execObjs[iter].getId()));

		cimop.addKey(
			    POLICY_NAME,
	       		new CIMValue(execObjs[iter].getPolicy()));

		vec.addElement(cimop);
	}

	    //
            // create the object to return
            //
	CIMObjectPath[] o;

	o = new CIMObjectPath[vec.size()];
	vec.toArray(o);

	return o;
    }

    /** 
     * Enumerate the instances of the execution attribute entries
     *
     * @param op - object path from the initial client request
     * @param localOnly - return only the local elements
     * @param includeQualifiers - include qualifiers
     * @param includeClassOrigin - include class origin
     * @param propertyList - properties to return
     * @param cc - class of the instances we return
     * @return CIMInstance[] - the instances
     * @exception CIMException - CIM error
     */
    public CIMInstance[] enumerateInstances(
	CIMObjectPath op,
	boolean localOnly, 
	boolean includeQualifiers,
        boolean includeClassOrigin, 
	String propertyList [], 
	CIMClass cc)
	throws CIMException {

        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	Vector vec = new Vector();
	ExecAttrObj[] execObjs = null;
        CIMInstance cimi = null;

	try {
	    mgmtScope = provUtil.getMgmtScope(op);
	} catch (CIMException e) {
	    msgArgs = getKeys(op);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_2310", "LM_7000", msgArgs, 
		    op.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    execObjs = exectab.listExecAttributes();
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

	// When localOnly is set, the local elements are taken before the property filter is applied.
	for (int iter=0; execObjs != null && iter < execObjs.length; iter++) {
	    cimi = execToCim(execObjs[iter], cc, mgmtScope);
	    if (localOnly) {
		cimi = cimi.localElements();
	    }

	    vec.addElement(
		cimi.filterProperties(
		    propertyList, includeQualifiers, includeClassOrigin));
	}

	    // create the object to return

        CIMInstance[] i = new CIMInstance[vec.size()];
        vec.toArray(i);

	return i;
    }

    /**
     * Get an instance of an entry of the execution attribute table
     *
     * @param path object path of this instance
     * @param localOnly return only the local elements
     * @param includeQualifiers include qualifiers
     * @param includeClassOrigin include class origin
     * @param propertyList properties to return
     * @param cc class of the instance
     * @return CIMInstance the representation of the instance
     * @exception CIMException if the instance is not found or there is another 
     *   problem
     */
    public CIMInstance getInstance(
	CIMObjectPath path,
	boolean localOnly, 
	boolean includeQualifiers,
        boolean includeClassOrigin, 
	String propertyList [], 
	CIMClass cc)
	throws CIMException {

        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	ExecAttrObj localExecObj = null;
        CIMInstance cimi = null;
	String name = null, type= null, id = null, policy = null;

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_7005", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

        // Key names match case-insensitively. The two scope keys in the path are ignored, because
        // the lookup uses the scope from getMgmtScope.
        Enumeration e = path.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();

            if (p.getName().equalsIgnoreCase(PROF_NAME))
		name = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_TYPE))
		type = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_ID))
		id = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(POLICY_NAME))
		policy = (String)p.getValue().getValue();
	}

	// If any of the four keys is missing, the call fails with CIM_ERR_FAILED before the table is
	// opened.
	if ((name == null) || (type == null) ||
	    			(id == null) || (policy == null)) { 
			
		msgArgs = getKeys(path);
		msgArgs[msgArgs.length - 1] = "name, type, id and policy"; 
			// replace the last item

	    String msgStr = logUtil.writeLog(providerName, "LM_7005", "LM_7000", 
		    msgArgs, path.toString(), true, 0, 2);
	    throw new CIMException(CIMException.CIM_ERR_FAILED, msgStr);
	}

	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    localExecObj = exectab.readExecAttr(name, type, id, policy);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

	// A lookup that finds nothing is reported as CIM_ERR_NOT_FOUND, with the four key values in
	// the message.
	if (exectab == null || localExecObj == null) {
		
	    String msgStr = writeLog(1, "LM_7005", 
				"LM_7002", name, type, id, policy);
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, msgStr);
	}

	cimi = execToCim(localExecObj, cc, mgmtScope);
	if (localOnly) {
	    cimi = cimi.localElements();
	}

	return cimi.filterProperties(
	    propertyList, includeQualifiers, includeClassOrigin);
    }

    /**
     * Set an instance in the execution attribute repository
     *
     * @param path object path of this instance
     * @param ci the new values of the instance
     * @exception CIMException if the instance can not be set 
     */
    public void setInstance(CIMObjectPath path, CIMInstance ci)
	throws CIMException  {
	//check the auth of the user
	//solaris.profmgr.write is needed to make any change to any 
	//profile
	//
	provUtil.checkRights(PROFMGR_WRITE_RIGHT, path);

        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	ExecAttrObj localExecObj = null;
	ExecAttrObj newExecObj = null;
	String name = null, type= null, id = null, policy = null;

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_7001", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

        Enumeration e = path.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();

            if (p.getName().equalsIgnoreCase(PROF_NAME))
		name = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_TYPE))
		type = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_ID))
		id = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(POLICY_NAME))
		policy = (String)p.getValue().getValue();
	}

	if ((name == null) || (type == null) || 
	     				(id == null) || (policy == null)) {
				
			
		msgArgs = getKeys(path);
		msgArgs[msgArgs.length - 1] = "name, type, id and policy"; 
			// replace the last item

	    String msgStr = logUtil.writeLog(providerName, "LM_7001", 
		    "LM_7000", msgArgs, path.toString(), true, 0, 2);
	    throw new CIMException(CIMException.CIM_ERR_FAILED, msgStr);
	}
	
	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    localExecObj = exectab.readExecAttr(name, type, id, policy);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}
	if (localExecObj == null) {
		
	    String msgStr = writeLog(1, "LM_7001", 
				"LM_7002", name, type, id, policy);
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, msgStr);
	}

	// The path keys only locate the existing entry. The entry that is written is built entirely
	// from the instance ci.
	newExecObj = cimToExec(ci);

	try {
	    exectab.writeExecAttr(newExecObj);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

        // success, write log
        writeLog(0, "LM_7003", "LM_7004", name, type, id, policy);
    }

    /**
     * Create an instance in the execution attribute repository
     *
     * @param path object path of this instance
     * @param ci the values of the new instance
     * @return CIMObjectPath the resulting object path
     * @exception CIMException if the instance can not be created 
     */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance ci)
	throws CIMException  {
	//check the auth of the user
	//solaris.profmgr.write is needed to make any change to any profiles 
	//
	provUtil.checkRights(PROFMGR_WRITE_RIGHT, path);

        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	ExecAttrObj localExecObj = null;
	ExecAttrObj newExecObj = null;
        CIMObjectPath cimop = null;
	String name = null, id = null, type= null, policy= null;

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_2310", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

        Enumeration e = path.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();

            if (p.getName().equalsIgnoreCase(PROF_NAME))
		name = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_TYPE))
		type = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_ID))
		id = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(POLICY_NAME))
		policy = (String)p.getValue().getValue();
	}

	if ((name == null) || (type == null) || (id == null) ||
	    						(policy == null)) { 

	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "name, type, id and policy"; 
			// replace the last item
	    String msgStr = logUtil.writeLog(providerName, "LM_2310", 
		    "LM_7000", msgArgs, path.toString(), true, 0, 2);
	    throw new CIMException(CIMException.CIM_ERR_FAILED, msgStr);
	}

	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    localExecObj = exectab.readExecAttr(name, type, id, policy);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}
	// An entry with the same four keys must not exist yet. Otherwise the call fails with
	// CIM_ERR_ALREADY_EXISTS and nothing is written.
	if (localExecObj != null) {
		
	    String msgStr = writeLog(1, "LM_7018", 
				"LM_7019", name, type, id, policy);
	    throw new CIMException(
		CIMException.CIM_ERR_ALREADY_EXISTS, msgStr);
	}

	    //convert the CIMInstance to a ExecAttrObj
	newExecObj = cimToExec(ci);

	try {
	    exectab.writeExecAttr(newExecObj);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

	    //
			// create the object to return
	    //
	cimop = new CIMObjectPath(path.getObjectName(), path.getNameSpace());
		
	cimop.addKey(
	            PROF_NAME,
		    new CIMValue(newExecObj.getProfName()));
    	
	cimop.addKey(
		    DOMAIN_TYPE,
       		    new CIMValue(provUtil.getScopeClassType(mgmtScope)));
		
	cimop.addKey(
		    DOMAIN_NAME,
                    new CIMValue(provUtil.getScopeDomainName(mgmtScope)));

	cimop.addKey(
		    EXEC_TYPE,
       		    new CIMValue(newExecObj.getType()));
		
	cimop.addKey(
		    EXEC_ID,
       		    new CIMValue(newExecObj.getId()));
		
	cimop.addKey(
		    POLICY_NAME,
       		    new CIMValue(newExecObj.getPolicy()));

        // success, write log
        writeLog(0, "LM_7020", "LM_7021", name, type, id, policy);

	return cimop;
    }

    /**
     * Delete an entry of the execution attribute table
     *
     * @param path object path of this instance
     * @exception CIMException if the instance can not be removed or there is
     *   another problem
     */
    public void deleteInstance(CIMObjectPath path) throws CIMException {
	//check the auth of the user
	//solaris.profmgr.write is needed to make any change to any profiles 
	//
	provUtil.checkRights(PROFMGR_WRITE_RIGHT, path);

        String [] msgArgs = null;  // possible arguments for messages
        SolarisExecAttrTable exectab = null;
	String mgmtScope = null;
	String name = null, type= null, id= null, policy= null;

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_2310", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

	    // The table is opened before the keys are checked, so a missing key is reported only after
	    // it has been opened.
	    exectab = new SolarisExecAttrTable(mgmtScope);

        Enumeration e = path.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();

            if (p.getName().equalsIgnoreCase(PROF_NAME))
		name = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_TYPE))
		type = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(EXEC_ID))
		id = (String)p.getValue().getValue();
            if (p.getName().equalsIgnoreCase(POLICY_NAME))
		policy = (String)p.getValue().getValue();
	}

	// Only name, type and id are required here. Policy may still be null and is passed on as it
	// is.
	if ((name == null) || (type == null) || (id == null)) {
	    msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "name, type, id and policy"; 
			// replace the last item
	    String msgStr = logUtil.writeLog(providerName, "LM_2310", 
		    "LM_7000", msgArgs, path.toString(), true, 0, 2);
	    throw new CIMException(CIMException.CIM_ERR_FAILED, msgStr);
	}

	ExecAttrObj localExecObj2 = new ExecAttrObj(name);
	localExecObj2.setType(type);
	localExecObj2.setId(id);
	localExecObj2.setPolicy(policy);
			
	try {
	    exectab.removeExecAttr(localExecObj2);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, "LM_7008", ex.getMessage(), 
							null, null, null, null);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	} catch (Exception ex) {
	    String msgStr = writeLog(2, "LM_7008", ex.getMessage(), 
							null, null, null, null);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}

	// success, write log
	writeLog(0, "LM_7006", "LM_7007", name, type, id, policy);
    }

    /** 
     * Execute a WQL query against all the instances of the class.
     *
     * @param op - object path from the initial client request
     * @param queryValue - the WQL query text
     * @param queryLanguage - WQL
     * @param cc - class of the instances
     * @return CIMInstance[] - the matching instances
     * @exception CIMException - CIM exception
     */
    public CIMInstance[] execQuery(
	CIMObjectPath op,
	String queryValue, 
	String queryLanguage, 
	CIMClass cc)
	throws CIMException {

	// getBytes uses the platform default charset to turn the query text into bytes for the parser.
	ByteArrayInputStream bis = new ByteArrayInputStream(queryValue.getBytes());
	WQLParser parser = new WQLParser(bis);
	Vector v = new Vector();
    try {
		SelectExp exp = parser.querySpecification();
		SelectList selectList = exp.getSelectList();
		NonJoinExp from = (NonJoinExp) exp.getFromClause();
	    QueryExp where = exp.getWhereClause();
		// Every instance is fetched with local elements only, no qualifiers, no class origin and
		// all properties. The WHERE clause is then applied, and the select list projects each
		// match.
		CIMInstance[] instances = enumerateInstances(
			       op, true, false, false, null, cc);
		for (int i = 0; i < instances.length; i++) {
			if(where != null && !where.apply(instances[i]))
 				continue;
		    v.addElement(selectList.apply(instances[i]));
		}
	} catch(Exception e) {
		throw new CIMException(
		   CIMException.CIM_ERR_FAILED, e.toString());
	}
	CIMInstance[] i = new CIMInstance[v.size()];
	v.toArray(i);
	return i;
    }

    /**
     * Invoke a method of the execution attribute class.
     * Only the "bulkData" method is supported.
     *
     * @param path - object path from the initial client request
     * @param methodCall - string containing the name of the method
     * @param params - vector of input parameters, possible none
     * @param retValues - vector of all return values
     * @exception CIMException - any error generally is a CIMProcessing 
     *   CIMException
     */
    public CIMValue invokeMethod(
	CIMObjectPath path, 
	String methodCall, 
	Vector params,
	Vector retValues) 
	throws CIMException {

	String mgmtScope = null;
	CIMObjectPath cimObjPath;
	CIMClass cc = null;
	String name = null;
	// The class definition is always fetched from root\\cimv2, whatever namespace the request path
	// names.
	cimObjPath = new CIMObjectPath(EXEC_CLASS, "root\\cimv2");

	cc = ((CIMOMHandle)cimomhandle).getClass(cimObjPath, false, 
							true, true, null);   

	try {
	    mgmtScope = provUtil.getMgmtScope(path);
	} catch (CIMException e) {
	    String[] msgArgs = getKeys(path);
	    msgArgs[msgArgs.length - 1] = "Scope";  // replace the scope item
	    String msgStr = logUtil.writeLog(
		    providerName, "LM_2310", "LM_7000", msgArgs, 
		    path.toString(), true, 0, 2);
	    throw new CIMException(e.getID(), msgStr);
	}

        Enumeration e = path.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();

            if (p.getName().equalsIgnoreCase(PROF_NAME))
		name = (String)p.getValue().getValue();
	}

	// Method names match case-insensitively. A null name fails with CIM_ERR_FAILED, and any other
	// name fails with NO_SUCH_METHOD.
	if (methodCall == null) {
	    throw new CIMProviderException(CIMProviderException.CIM_ERR_FAILED);
	} else if (methodCall.equalsIgnoreCase("bulkData")) {
	    // do bulkData method
	    //same as execToCim() except this returns the string array which 
	    //contains all the fields to the client app CIMV
	    // instead of setting the instance values
	    return bulkData(cc, mgmtScope, params, retValues);
	} else {
	    throw new CIMMethodException(
			CIMMethodException.NO_SUCH_METHOD,
			methodCall, path.getObjectName());
	}
    }

    //-------------------------------------------------------------------------
    // private methods
    //-------------------------------------------------------------------------
	//this method is same as execToCim() except this returns the string array 
	//which contains all the fields
	//to the client app
	//CIMV instead of setting the instance values
	private CIMValue bulkData(
	CIMClass cc,
	String mgmtScope,
	Vector inP,
	Vector outP) 
	throws CIMException {

	// bulkData checks the read right itself, with no object path, before it reads the table.
	provUtil.checkRights(PROFMGR_READ_RIGHT, (CIMObjectPath)null);
	// The return value is always zero. The entries go back to the caller only through outP.
	CIMValue cv = new CIMValue(new Integer(0));
	SolarisExecAttrTable exectab = null;
	ExecAttrObj[] execObjs = null;
	String pName = null;
	String type = null;
	String policy = null;
	
	// Filters are read only when at least three parameters are given, and by position. With fewer,
	// all three filters stay null.
	if ((inP != null) && (inP.size() > 2)) {
	    try {
		//the order in which these params are retrieved
		//matters, it must match the mof definition
		pName = (String)((CIMValue)inP.elementAt(0)).getValue();
		type = (String)((CIMValue)inP.elementAt(1)).getValue();
		// A blank type or policy is treated the same as one that was never given.
		if (type != null && type.trim().length() == 0) {
			type = null;
		}
		policy = (String)((CIMValue)inP.elementAt(2)).getValue();
		if (policy != null && policy.trim().length() == 0) {
			policy = null;
		}
	    } catch (Exception ex) {
		// A failure while reading the parameters is logged and the call fails, so no filter is
		// silently dropped.
		String msgStr = writeLog(2, ex);
		throw new CIMProviderException(
		    CIMProviderException.GENERAL_EXCEPTION, msgStr);
	    }

	}

	try {
	    exectab = new SolarisExecAttrTable(mgmtScope);
	    execObjs = exectab.readExecAttrs(pName, type, policy);
	} catch (DirectoryTableException ex) {
	    String msgStr = writeLog(2, ex);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, msgStr);
	}
	
	// The out parameter uses the same type code with a null vector, so the caller sees one
	// parameter type whether or not there are entries.
	if (execObjs == null) {
	    // no entries: the out parameter is a null string array
	    outP.addElement(new CIMValue((Vector)null, new CIMDataType(22)));
	    return (cv);
	}
	Vector vec = new Vector();
	for (int i = 0; i < execObjs.length; i++) {
	    // Each entry is sent as its own string form, one element per entry, in the order the table
	    // returns them.
	    vec.addElement(execObjs[i].toString());
	}
	CIMDataType type22 = new CIMDataType(22);

    outP.addElement(new CIMValue(vec, type22));
	return cv;
    }

    /**
     * CIM object to Exec object
     *
     * @param instance cimInstance to convert
     * @return ExecAttrObj 
     * @exception CIMException on failure
     */
    private ExecAttrObj cimToExec(CIMInstance instance) throws CIMException {

	ExecAttrObj eo = null;
	String tmp = null;

	// Any failure while reading the instance, such as a value that is not a string, becomes
	// CIM_ERR_FAILED with no message.
	try {
	    eo = new ExecAttrObj(((String)instance.getProperty(PROF_NAME)
        												.getValue().getValue()));


	    // A null type, policy, id or attribute string is skipped, so the new object keeps whatever
	    // value its constructor set. The profile name is passed as it is.
	    if ((tmp = (String)instance.getProperty(EXEC_TYPE)
	    					.getValue().getValue()) != null) {

		eo.setType(tmp);
	    }

	    if ((tmp = (String)instance.getProperty(POLICY_NAME)
					.getValue().getValue()) != null) {
		eo.setPolicy(tmp);
	    }

	    if ((tmp = (String)instance.getProperty(EXEC_ID)
					.getValue().getValue()) != null) {
		eo.setId(tmp);
	    }

	    if ((tmp = (String)instance.getProperty(KEY_VALUE)
					.getValue().getValue()) != null) {
		eo.putAttributeString(tmp);
	    }
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED);
	}

	return eo;
    }

    /**
     * Exec Object to Cim object
     *
     * @param eo - object to convert to cimObject
     * @param cc - class of the instance we return
     * @param mgmtScope - management scope of the entry
     * @return CIMInstance- the value
     * @exception CIMException. 
     */
    private CIMInstance execToCim(
	ExecAttrObj eo,
	CIMClass cc,
	String mgmtScope)
    throws CIMException {

	CIMInstance cimi = null;
	cimi = cc.newInstance();

	//
	// fill the object
	//
	cimi.setProperty(
	    DOMAIN_TYPE, new CIMValue(provUtil.getScopeClassType(mgmtScope)));
	cimi.setProperty(
	DOMAIN_NAME, new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
	cimi.setProperty(PROF_NAME, new CIMValue(eo.getProfName()));
	cimi.setProperty(EXEC_TYPE, new CIMValue(eo.getType()));
	cimi.setProperty(EXEC_ID, new CIMValue(eo.getId()));
	cimi.setProperty(POLICY_NAME, new CIMValue(eo.getPolicy()));
	
	// All attributes of the entry travel as the single string in SolarisAttrKeyValue.
	cimi.setProperty(KEY_VALUE, new CIMValue(eo.getAttributeString()));

	return cimi;
    }

    /**
     * Get all the keys from a CIMObjectPath for purposes of logging messages.
     * @param op object path
     * @return array of String values, one per key plus a spare last slot
     */
    private String[] getKeys(CIMObjectPath op) {
        // The array has one slot more than the number of keys, so every caller can put its own
        // text into the last element, even for a path with no keys.
        String[] locArray = new String[op.getKeys().size() + 1];	 

	int i = 0;
        Enumeration e = op.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty) e.nextElement();
            locArray[i] = (String)p.getValue().getValue();

	    if (locArray[i] == null) {
		// A blank stands in for a key with a null value, so the message arguments never hold null.
		locArray[i] = " "; // placeholder for a missing key value
	    }

	    i++;
	}

	return locArray;
    }
}
