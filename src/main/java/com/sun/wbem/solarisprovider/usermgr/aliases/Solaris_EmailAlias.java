/*
 * Exposes the mail aliases of a management scope as CIM instances, keyed by the scope's class
 * type, the scope's domain name and the alias name. Each operation first checks a read or write
 * authorization, then resolves the management scope from the object path, builds a UMgrWrapper for
 * that scope and works through EmailAliasObj values that carry an alias name and its expansion.
 * Wrapper failures that are not already CIMProviderException are rethrown as GENERAL_EXCEPTION
 * provider exceptions carrying the original message. Queries, both through execQuery and through
 * the bulkData method, are parsed into a ProviderFilter wrapped in AliasProviderDirectoryFilter,
 * which the wrapper receives.
 */
package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;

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

/**
 * Serves the standard instance operations plus one extrinsic method, bulkData, all against the
 * alias store reached through UMgrWrapper.
 */
public class Solaris_EmailAlias extends UMgrProvider
	implements MethodProvider, Authorizable {
	/**
	 * Property and key names shared by every operation below, so instances built here and
	 * instances read from callers use the same spelling.
	 */
	private static final String ALIAS_NAME = "aliasName";
	private static final String ALIAS_COMMENT = "aliasComment";
	private static final String ALIAS_MEMBERS = "aliasMembers";
	/**
	 * execQuery serves a query only when the target class name equals this string exactly, case
	 * included.
	 */
	private static final String ALIAS_CLASS = "Solaris_EmailAlias";

	/**
	 * Requires a non-blank alias name; a missing or null member property becomes an empty string,
	 * so the alias is created with an empty expansion. Returns null instead of building a path.
	 */
	public CIMObjectPath createInstance(CIMObjectPath newInstance, CIMInstance cimInstance)  
		throws CIMException {

		// The authorization check runs before the scope is resolved, so an unauthorized caller
		// fails without touching the store.
		checkRights("solaris.admin.usermgr.write", newInstance);

		//Get the management scope
		String mgmtScope = provUtil.getMgmtScope(newInstance);
		try {
			String aliasName=null, aliasMembers="";

			if (cimInstance.getProperty(ALIAS_NAME)!=null && cimInstance.getProperty(ALIAS_NAME).getValue()!=null)
				aliasName= (String)cimInstance.getProperty(ALIAS_NAME).getValue().getValue();

			// A name such as "  " trims to an empty string and is rejected just as a missing name
			// is.
			if (aliasName==null || aliasName.trim().equals("")) {
				CIMException ce = new CIMException("CIM_ERR_INVALID_PARAMETER");
				throw ce;
			}

			if (cimInstance.getProperty(ALIAS_MEMBERS)!=null && cimInstance.getProperty(ALIAS_MEMBERS).getValue()!=null)
				aliasMembers= (String)cimInstance.getProperty(ALIAS_MEMBERS).getValue().getValue();

			UMgrWrapper umgr = new UMgrWrapper(provUtil, mgmtScope);
			EmailAliasObj aliasobj = new EmailAliasObj(aliasName);
			aliasobj.setAliasExpansion(aliasMembers);
			umgr.addEmailAlias(aliasobj);

		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
		return null;
	}

	/**
	 * Locates the aliasName key by a case-insensitive match and deletes that alias in the resolved
	 * scope.
	 */
	public void deleteInstance(CIMObjectPath instanceName)
		throws CIMException {

		checkRights("solaris.admin.usermgr.write", instanceName);
		String aliasName = null;
        UMgrWrapper umgr = null;

		//Get a management scope
		String mgmtScope = provUtil.getMgmtScope(instanceName);

		//Get the keys from the passed instance
		Enumeration keys = ((instanceName.getKeys()).elements());
		CIMProperty keyItem;

		// Every key is scanned; if aliasName appears more than once, the last non-null value wins.
		while (keys.hasMoreElements()){
			keyItem = (CIMProperty) keys.nextElement();
			if (keyItem.getName().equalsIgnoreCase("aliasName")) {
				if (keyItem.getValue() != null) {
					aliasName = (String)keyItem.getValue().getValue();
				}
			}
		}

		// A path without a usable aliasName key is a silent no-op rather than an error.
		if (aliasName == null) {
			return ;
		}

		try {
			umgr = new UMgrWrapper(provUtil, mgmtScope);
			EmailAliasObj aliasObj = new EmailAliasObj(aliasName);
			umgr.deleteEmailAlias(aliasObj);
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
	}

	/**
	 * Builds one object path per alias in the scope, each with the same two system keys and a
	 * different aliasName key.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath name, CIMClass theClass)
		 throws CIMException {
		checkRights("solaris.admin.usermgr.read", name);
		String mgmtScope = null;
		CIMObjectPath[] instancePaths;
		Vector instancePathsV = new Vector();
		Vector usersPathV = new Vector();
		Vector alStrs = null;
		int index =0;
		EmailAliasObj alObj;

		//Get the management scope
		mgmtScope = provUtil.getMgmtScope(name);
		try {
			UMgrWrapper umgr = new UMgrWrapper(provUtil, mgmtScope);
			alStrs = umgr.getAllEmailAliases();
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}

		// A null list from the wrapper ends the loop at once, so the caller gets an empty array.
		while (alStrs != null && index < alStrs.size()) {
			alObj = (EmailAliasObj)alStrs.elementAt(index);
			//Create a path for the system
			CIMObjectPath aPath = new CIMObjectPath(name.getObjectName(), name.getNameSpace());
			aPath.addKey("SystemCreationClassName", new CIMValue(provUtil.getScopeClassType(mgmtScope)));
			aPath.addKey("SystemName", new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
			aPath.addKey(ALIAS_NAME, new CIMValue(alObj.getAliasName()));
			instancePathsV.addElement(aPath);
			index++;
		}

		instancePaths = new CIMObjectPath[instancePathsV.size()];
		instancePathsV.toArray(instancePaths);
		return instancePaths;
	}

	/**
	 * Builds a full instance for each alias, then trims it according to the caller's flags and
	 * property list.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath name, boolean localOnly, boolean includeQualifiers,
											boolean includeClassOrigin, String properties[], CIMClass theClass)
		throws CIMException {
		checkRights("solaris.admin.usermgr.read", name);
		int index;
		EmailAliasObj alObj = null;
		Vector alStrs = null;
		Vector instances = new Vector();
		String mgmtScope = null;

		//Get the scope of the new instance
		mgmtScope = provUtil.getMgmtScope(name);
		try {
			UMgrWrapper umgr = new UMgrWrapper(provUtil, mgmtScope);
			alStrs = umgr.getAllEmailAliases();
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}

		index = 0;
		while (alStrs!=null && index<alStrs.size()) {
			alObj = (EmailAliasObj)alStrs.elementAt(index++);
			// A fresh instance is taken from the class each time, so no property values carry over
			// between aliases.
			CIMInstance cl = theClass.newInstance();
			cl.setProperty("SystemCreationClassName", new CIMValue(provUtil.getScopeClassType(mgmtScope)));
			cl.setProperty("SystemName", new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
			cl.setProperty(ALIAS_NAME, new CIMValue(alObj.getAliasName()));
			cl.setProperty(ALIAS_MEMBERS, new CIMValue(alObj.getAliasExpansion()));

            // Inherited elements are dropped before filtering, so the property list is applied
            // only to what remains.
            if (localOnly)
				cl = cl.localElements();
            instances.addElement(cl.filterProperties(properties, includeQualifiers, includeClassOrigin));
		}
        CIMInstance cinstance[] = new CIMInstance[instances.size()];
        instances.toArray(cinstance);
        return cinstance;
	}

	/**
	 * Reads the aliasName key from the path, fetches that alias's attributes from the store and
	 * returns a single trimmed instance; returns null when the key is absent.
	 */
	public CIMInstance getInstance(CIMObjectPath name, boolean localOnly, boolean includeQualifiers,
								   boolean includeClassOrigin, String propNames[], CIMClass theClass)
		throws CIMException {
		checkRights("solaris.admin.usermgr.read", name);
		String mgmtScope = null;
		CIMInstance nInstance = null;
		String aliasName = null;
		EmailAliasObj alObj = null;

		//Get the scope of the new instance
		mgmtScope = provUtil.getMgmtScope(name);

		//read the properties of the alias.
		//Get the keys from the passed instance
		Enumeration keys = ((name.getKeys()).elements());
		CIMProperty keyItem;

		while (keys.hasMoreElements()){
			keyItem = (CIMProperty) keys.nextElement();
			if (keyItem.getName().equalsIgnoreCase("aliasName")) {
				if (keyItem.getValue() != null) {
					aliasName = (String)keyItem.getValue().getValue();
				}
			}
		}

		if (aliasName == null) {
			return null;
		}

		alObj = new EmailAliasObj(aliasName);
		try {
			UMgrWrapper umgr = new UMgrWrapper(provUtil, mgmtScope);
			// The wrapper returns the filled-in object, which replaces the placeholder that held
			// only the name.
			alObj = umgr.getEmailAliasAttributes(alObj);
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}

		nInstance = theClass.newInstance();
		nInstance.setProperty("SystemCreationClassName", new CIMValue(provUtil.getScopeClassType(mgmtScope)));
		nInstance.setProperty("SystemName", new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
		nInstance.setProperty(ALIAS_NAME, new CIMValue(alObj.getAliasName()));
		nInstance.setProperty(ALIAS_MEMBERS, new CIMValue(alObj.getAliasExpansion()));

		if (localOnly)
			nInstance = nInstance.localElements();

		return nInstance.filterProperties(propNames, includeQualifiers, includeClassOrigin);
	}

	/**
	 * Takes the alias name from the instance, not from the path, reads the alias's current state,
	 * then hands both the new and the existing objects to modifyEmailAlias.
	 */
	public void setInstance(CIMObjectPath name, CIMInstance cInstance)
		throws CIMException {
        String aliasName=null, aliasMembers=null;
		EmailAliasObj sysObj = null;
		EmailAliasObj existAlObj=null;
		UMgrWrapper umgr;

	    checkRights("solaris.admin.usermgr.write", name);

		//Get the scope of the new instance
		String mgmtScope = provUtil.getMgmtScope(name);

        if (cInstance.getProperty(ALIAS_NAME)!=null && cInstance.getProperty(ALIAS_NAME).getValue()!=null)
			aliasName = (String)cInstance.getProperty(ALIAS_NAME).getValue().getValue();

        if (cInstance.getProperty(ALIAS_MEMBERS)!=null && cInstance.getProperty(ALIAS_MEMBERS).getValue()!=null)
			aliasMembers = (String)cInstance.getProperty(ALIAS_MEMBERS).getValue().getValue();

		// Unlike createInstance, only a null name is rejected here; this exception is raised
		// outside any try block, so it reaches the caller unchanged.
		if (aliasName==null) {
			CIMException ce = new CIMException("CIM_ERR_FAILED");
			throw ce;
		}

		//fill up the new attributes
		sysObj = new EmailAliasObj(aliasName);
		// When the members property is missing, the new object's expansion is left unset instead
		// of being cleared.
		if (aliasMembers!=null) {
			sysObj.setAliasExpansion(aliasMembers);
		}

		//get the current attributes from the resource
		existAlObj = new EmailAliasObj(aliasName);
		try {
			umgr = new UMgrWrapper(provUtil, mgmtScope);
			// The current attributes are read before the modify so the wrapper gets the old and
			// the new values together.
			existAlObj = umgr.getEmailAliasAttributes(existAlObj);
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}

		//now modify the alias with new attributes
		try {
			// umgr is always assigned at this point, because each catch in the previous block
			// rethrows.
			umgr.modifyEmailAlias(sysObj, existAlObj);
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}
	}

	/**
	 * Parses the query first, so a malformed query fails before any store access; both parse
	 * failures are logged, and any non-CIM error becomes CIM_ERR_INVALID_QUERY.
	 */
	public CIMInstance[] execQuery(CIMObjectPath name, String query, String ql, CIMClass theClass)
		throws CIMException {
		EmailAliasObj alObj = null;
		String mgmtScope = null;
		int index;
		Vector alStrs = new Vector(0);
		UMgrWrapper umgr = null;
		AliasProviderDirectoryFilter df = null;
		Vector vPaths = new Vector();

		checkRights("solaris.admin.usermgr.read", name);
		mgmtScope = provUtil.getMgmtScope(name);
		try {
			ProviderFilter pf = new ProviderFilter(theClass, query);
			df = new AliasProviderDirectoryFilter(pf);

		} catch (CIMException e) {
			writeLog(2, "LM_2098", "LM_2114",
					 e.getLocalizedMessage(), null, null, null);
			throw e;
		} catch (Exception e) {
			writeLog(2, "LM_2098", "LM_2114",
					 e.getLocalizedMessage(), null, null, null);
			throw new CIMException("CIM_ERR_INVALID_QUERY");
		}

		// Subclasses and other class names fall to the else branch and get GENERAL_EXCEPTION.
		if (theClass.getName().equals(ALIAS_CLASS)) {
			try {
				umgr = new UMgrWrapper(provUtil, mgmtScope);
				alStrs = umgr.getAllEmailAliases(df);
			} catch (CIMProviderException e) {
				throw e;
			} catch (Exception e) {
				throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
			}

			index = 0;
			// Instances here carry all four properties; no localOnly or property-list trimming is
			// applied.
			while (alStrs!=null && index<alStrs.size()) {
				alObj = (EmailAliasObj)alStrs.elementAt(index++);
				CIMInstance cl = theClass.newInstance();
				cl.setProperty("SystemCreationClassName", new CIMValue(provUtil.getScopeClassType(mgmtScope)));
				cl.setProperty("SystemName", new CIMValue(provUtil.getScopeDomainName(mgmtScope)));
				cl.setProperty(ALIAS_NAME, new CIMValue(alObj.getAliasName()));
				cl.setProperty(ALIAS_MEMBERS, new CIMValue(alObj.getAliasExpansion()));
				vPaths.addElement(cl);
			}
            CIMInstance cinstance[] = new CIMInstance[vPaths.size()];
            vPaths.toArray(cinstance);
            return cinstance;
		}
		else {
			throw new CIMProviderException("GENERAL_EXCEPTION");
		}
	}

	/**
	 * Supports only bulkData; it loads the class definition from root\cimv2 to parse queries
	 * against, and falls back to the default scope when the path gives none.
	 */
	public CIMValue invokeMethod(CIMObjectPath path, String methodName, Vector inParams, Vector outParams)
		throws CIMException {
		String mgmtScope = null;

		//Get a CIMClass
		CIMObjectPath objPath = new CIMObjectPath("Solaris_EmailAlias", "root\\cimv2");
		CIMClass objectClass = ((CIMOMHandle)cimomhandle).getClass(objPath, false, true, true, null);
		try {
			mgmtScope = provUtil.getMgmtScope(path);
		} catch (CIMException e) {
			mgmtScope = getDefaultScope();
		}

		//Get the keys from the passed instance
		Enumeration keys = ((path.getKeys()).elements());
		CIMProperty keyItem;
		String aliasName = "";

		while (keys.hasMoreElements()){
			keyItem = (CIMProperty) keys.nextElement();
			if (keyItem.getName().equalsIgnoreCase("aliasName")) {
				if (keyItem.getValue() != null) {
					aliasName = (String)keyItem.getValue().getValue();
				}
			} 
		}

		// Any other method name is logged and rejected with NO_SUCH_METHOD naming the path's
		// class.
		if (methodName.equals("bulkData")) {
			return bulkData(objectClass, mgmtScope, inParams, outParams);
		}
		else {
			writeLog(2, "LM_2098", "LM_2109", 
						null, null, null, null);
			throw new CIMMethodException("NO_SUCH_METHOD", methodName, path.getObjectName());
		}
	}

	/**
	 * Always returns 0 as its value and appends one out parameter: a flat list that alternates
	 * alias name and expansion. For example, aliases a and b give [a, expansionOfA, b,
	 * expansionOfB].
	 */
	private CIMValue bulkData(CIMClass theClass, String mgmtScope, Vector inParams, Vector outParams) 
		throws CIMException {
		CIMValue cv = null;
		Vector result=null;
		UMgrWrapper umgr=null;
		EmailAliasObj alObj=null;
		String aliasQuery=null;
		AliasProviderDirectoryFilter df=null;

        // Authorization is checked against a null path, because this method gets no object path.
        provUtil.checkRights("solaris.admin.usermgr.read", (CIMObjectPath)null);

        cv = new CIMValue(new Integer(0));

		// Only the first input parameter is read; a value that is not a String is ignored, which
		// leaves aliasQuery null.
		if (inParams!=null && inParams.size()>0) {
		//the first input parameter, if present, holds the query
			try { 
				CIMValue v0 = (CIMValue)inParams.elementAt(0);
				aliasQuery = (String)v0.getValue();
			} catch (Exception e) {}
		}

		// Without a query, df stays null and the wrapper is called with no filter object.
		if (aliasQuery != null) {
			try {
				ProviderFilter pf = new ProviderFilter(theClass, aliasQuery);
				df = new AliasProviderDirectoryFilter(pf);
			} catch (Exception e) {
				writeLog(2, "LM_2098", "LM_2116",
						 e.getLocalizedMessage(), null, null, null);
				throw new CIMException("CIM_ERR_INVALID_QUERY");
			}
		}

		try {
			umgr = new UMgrWrapper(provUtil, mgmtScope);
			result = umgr.getAllEmailAliases(df);
		} catch (CIMProviderException e) {
			throw e;
		} catch (Exception e) {
			throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
		}

		// A null result is treated as an empty list, so the out parameter is still added, just
		// empty.
		if (result == null)
			result = new Vector(0);
		Vector vecObjs = new Vector();
		Enumeration resEnum = result.elements();
		while(resEnum.hasMoreElements()) {
			alObj = (EmailAliasObj) resEnum.nextElement();
			vecObjs.addElement(alObj.getAliasName());
			vecObjs.addElement(alObj.getAliasExpansion());
		}
		CIMDataType arrInstData = new CIMDataType(22);
		// The list is appended to outParams, so entries the caller already placed there stay ahead
		// of it.
		outParams.addElement(new CIMValue(vecObjs, arrInstData));
		return cv;
	}
}
