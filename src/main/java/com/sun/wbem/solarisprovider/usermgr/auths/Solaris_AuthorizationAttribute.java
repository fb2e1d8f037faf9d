package com.sun.wbem.solarisprovider.usermgr.auths;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMMethodException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.solarisprovider.common.ProviderFilter;
import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.utility.authorization.AuthorizationUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Class for handling requests for the Solaris_AuthorizationAttribute class
 */
public class Solaris_AuthorizationAttribute extends UMgrProvider
	implements MethodProvider, Authorizable 
{
	/**
	 * Key names are compared to this without regard to case.
	 */
	private static final String AUTH_NAME = "authName";
	private static final String SHORT_DESC = "shortDesc";
	private static final String LONG_DESC = "longDesc";

	private static final String KEY_VALUE = "SolarisAttrKeyValue";

	/**
	 *
	 * Retrieves an enumeration of CIMObjectPaths of the
	 * Solaris_AuthorizationAttribute instances
	 *
         * @see        AuthAttrTable
         *
         * @param      cop A CIMObjectPath representation of the parent object
         * @param      localOnly Flag indicating non-inheritance
         * @param      cc A CIMClass representation of the CIMObject
	 * @return	   Vector enumeration of CIMObectPaths
	 *
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
		CIMClass cc)
                throws CIMException
	{	
		Vector cimObjectPaths = new Vector(); 
                AuthAttrObj authObjs[] = null; 
                AuthAttrTable authObj = null; 
		String e = null; 

		// Authentication is checked before the scope is resolved or any table is opened.
		checkAuthenticated();
		String mgmtScope = provUtil.getMgmtScope (cop);

		try {
                	authObj = new SolarisAuthAttrTable(mgmtScope);
                	// A missing table or a null getAll result reaches this point as an exception
                	// and is reported as a general provider error, not as an empty enumeration.
                	authObjs = authObj.listAuthAttributes();
		}
		catch (Exception ex) {
			// The string returned by writeLog becomes the detail of the thrown exception.
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2401", mgmtScope,
				ex.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
		}
 
		// SolarisAuthAttrTable returns an empty array rather than null, so an empty table also
		// gives an empty Vector through the loop.
		if (authObjs == null) 
			return cimObjectPaths;

		for (int x=0; x < authObjs.length; x++) { 
			// Each path carries the same three keys that getInstance and the instance enumerations
			// set, so the returned paths match the instances.
			CIMObjectPath rvCOP = new CIMObjectPath(
						cop.getObjectName(),
						cop.getNameSpace());
		
			rvCOP.addKey("SystemCreationClassName",
				new CIMValue(provUtil.
					getScopeClassType(mgmtScope)));
			rvCOP.addKey("SystemName",
				new CIMValue(provUtil.
					getScopeDomainName(mgmtScope)));
			rvCOP.addKey ("authName", 
				new CIMValue(authObjs[x].getAuthName()));

			cimObjectPaths.addElement(rvCOP);
		}

		return cimObjectPaths;
	}

	/**
	 *
	 * Issue the operational part of the Solaris Provider Instances
	 * enumeration command.
	 *
	 * @see        AuthAttrTable
	 *
	 * @param	cop  A CIMObjectPath representation of the parent object
	 * @param	localOnly Flag indicating non-inheritance
	 * @param	cc   A CIMClass representation of the CIMObject
	 * @param	includeQualifiers include the qualifier elements
	 *
	 * @return	   Vector of CIMInstances
	 *
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean localOnly, 
		CIMClass cc, boolean includeQualifiers) 
		throws CIMException
	{

		Vector cimInstances = new Vector(); 
                AuthAttrObj authObjs[] = null; 
                AuthAttrTable aObj = null; 
                CIMInstance cimInstance = null; 
		String e = null; 

		checkAuthenticated();
		String mgmtScope = provUtil.getMgmtScope (cop);

		try {
                	aObj = new SolarisAuthAttrTable(mgmtScope);
			authObjs = aObj.listAuthAttributes();
		} catch(Exception ex) {
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2401", mgmtScope,
				ex.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
		}
 
		if (authObjs == null) 
			return cimInstances;

		for (int x=0; x < authObjs.length; x++) { 
			AuthAttrObj attr = authObjs[x];

			cimInstance = cc.newInstance();
			// set the object name in the instance path
			cimInstance.setProperty("SystemCreationClassName",
				new CIMValue
					(provUtil.getScopeClassType(mgmtScope)));

			cimInstance.setProperty("SystemName",
				new CIMValue
					(provUtil.getScopeDomainName(mgmtScope)));

			cimInstance.setProperty ("authName", 
					new CIMValue(attr.getAuthName()));

			cimInstance.setProperty ("shortDesc", 
					new CIMValue(attr.getShortDesc()));

			cimInstance.setProperty ("longDesc", 
					new CIMValue(attr.getLongDesc()));

			// The attributes are returned as the single string built by getAttributeString.
			cimInstance.setProperty ("SolarisAttrKeyValue", 
					new CIMValue(attr.getAttributeString()));

			cimInstances.addElement(cimInstance);
		}
		
		return cimInstances;
	}

	/**
	 *
	 * Issue the enumeration of instances of a container class.
	 *
	 * @see        AuthAttrTable
         *
         * @param      cop A CIMObjectPath representation of the parent object
         * @param      query Query string. 
         * @param	   queryLanguage. 
         * @param      cc A CIMClass representation of the CIMObject
         * @return     Vector of CIMInstances
	 *
	 */
	public Vector execQuery(CIMObjectPath cop, String query, 
		int queryLanguage, CIMClass cc) 
                throws CIMException
	{

                Vector cimInstances = new Vector(0);
		String e = null;

		checkAuthenticated();
		String mgmtScope = provUtil.getMgmtScope (cop);

		ProviderFilter provFtr = null;

		try {
			provFtr = new ProviderFilter(cc,query);
		} catch (Exception ex) {
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2403",
				mgmtScope, query, null, null);
			throw new CIMException("CIM_ERR_INVALID_QUERY");
		}

                AuthProviderDirectoryFilter directoryFilter;
                try {
                        // The query is parsed and converted before the table is opened, so an
                        // invalid query is rejected as CIM_ERR_INVALID_QUERY without any directory
                        // access.
                        directoryFilter =
                                new AuthProviderDirectoryFilter(provFtr);
                } catch (Exception ex) {
                         e = provUtil.writeLog(2,
                                 "LM_2400",
                                 "LM_2404",
                                 mgmtScope,
                                 query, ex.getLocalizedMessage(), null);
                        throw new CIMException("CIM_ERR_INVALID_QUERY");
                }

                AuthAttrTable aObj = null; 
                AuthAttrObj authObjs[] = null; 
                CIMInstance cimInstance = null; 

		try {
                	aObj = new SolarisAuthAttrTable(mgmtScope);
			// The filter is applied inside listAuthAttributes, and only matching rows come back.
			authObjs = aObj.listAuthAttributes(directoryFilter);
		} catch(Exception ex) {
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2401", mgmtScope,
				ex.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
		}

		if (authObjs == null) {
			return cimInstances;
                }
 
		for (int x=0; x < authObjs.length; x++) { 
			AuthAttrObj attr = authObjs[x];
			//get a cimInstance from the cc
			cimInstance = cc.newInstance();

			// set the object name in the instance path
			cimInstance.setProperty("SystemCreationClassName", 
				new CIMValue
					(provUtil.getScopeClassType(mgmtScope)));
			cimInstance.setProperty("SystemName", 
				new CIMValue
					(provUtil.getScopeDomainName(mgmtScope)));
			cimInstance.setProperty ("authName", 
					new CIMValue(attr.getAuthName()));

			cimInstance.setProperty ("shortDesc", 
					new CIMValue(attr.getShortDesc()));

			cimInstance.setProperty ("longDesc", 
					new CIMValue(attr.getLongDesc()));

			cimInstance.setProperty ("SolarisAttrKeyValue", 
				new CIMValue(attr.getAttributeString()));

			cimInstances.addElement(cimInstance);
		}
		
		return cimInstances;
	}

	/**
	 * Retrieves a specific instance from the data store
	 *
	 * @see        AuthAttrTable
	 *
	 * @param      cop A CIMObjectPath representation of the parent object 
	 * @param      cc A CIMClass representation of the CIMObject 
	 * @param      localOnly Flag indicating non-inheritance
	 * @return     A CIMInstance representation of the CIMObject
	 *
	 */
	public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc, 
		boolean localOnly) 
		throws CIMException
	{
		CIMInstance cimInstance = null;
		String authName = null; 
		String e = null; 

		checkAuthenticated();
		String mgmtScope = provUtil.getMgmtScope(cop);

		//Get the key value for the object to retrieve
		Enumeration _enum = cop.getKeys().elements();
                // If more than one key is named authName, the last one read wins.
                while( _enum.hasMoreElements()) {
			CIMProperty key = (CIMProperty)_enum.nextElement();
	                if ( ((CIMElement)key).getName().
				equalsIgnoreCase(AUTH_NAME)) {
				authName = (String)key.getValue().getValue();
                        }
		}

		// A path without an authName key is reported as a general provider error, not as
		// CIM_ERR_NOT_FOUND.
		if (authName == null) {
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2402", mgmtScope,
				null, null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
                }

		//Retrieve the requested instance 
                SolarisAuthAttrTable aObj = null; 

		AuthAttrObj attr = null; 
		try {
                	aObj = new SolarisAuthAttrTable(mgmtScope);
			attr = aObj.readAuthAttrObj(authName);
                } catch(DirectoryTableRowNotFoundException notFoundEx) {
			throw new CIMException("CIM_ERR_NOT_FOUND",
				authName);
		} catch(Exception ex) {
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2415",
				authName, mgmtScope,
				ex.getLocalizedMessage(), 
				null);
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
		}
		
		// If unable to retrieve the instance, throw exception
                if (attr == null) {
			// readAuthAttrObj returns null when no row has this name, so an absent authorization
			// arrives here rather than in the catch above.
			throw new CIMException("CIM_ERR_NOT_FOUND",
				authName);
		}
			
		//Get a cimInstance from the cc
		cimInstance = cc.newInstance();

		// set the object name in the instance
                cimInstance.setProperty("SystemCreationClassName", 
			new CIMValue(provUtil.getScopeClassType(mgmtScope)));
                cimInstance.setProperty("SystemName", 
			new CIMValue(provUtil.getScopeDomainName(mgmtScope)));

                cimInstance.setProperty ("authName", 
			new CIMValue(attr.getAuthName()));

		cimInstance.setProperty ("shortDesc", 
			new CIMValue(attr.getShortDesc()));

		cimInstance.setProperty ("longDesc", 
			new CIMValue(attr.getLongDesc()));

		cimInstance.setProperty ("SolarisAttrKeyValue", 
			new CIMValue(attr.getAttributeString()));
                
		return cimInstance;
	}

	// =======================================
	// 	PRIVATE METHODS 
	// =======================================

	/**
	 * This is the implementation method for the invokeMethod getUserAuths
	 * method.
	 *
	 * param inArgs - The method input arguments
	 * param outArgs -  The output arguments
	 * returns Integer - 0 when the authorizations were retrieved
	 *
	 */
	private CIMValue getUserAuths(Vector inArgs, Vector outArgs)
		throws CIMException
	{
		// The return value is always 0. A failed lookup is reported as an exception.
		CIMValue rv = new CIMValue(new Integer(0));
		String userName = null;

		// Extract args to assign to local variables from inArgs 
		if ( inArgs != null ) {
			if ( inArgs.size() > 0 ) {
				try {
					// A first argument that is not a CIMValue holding a String is silently
					// ignored, which leaves userName null and leads to CIM_ERR_NOT_FOUND below.
					userName =
                        			(String)((CIMValue)inArgs.elementAt(0)).getValue();
				} catch ( Exception e) {}
			}
		}

		// Whitespace-only names are rejected as well as null ones.
		if ( userName == null ||  userName.trim().length() == 0) {
			throw new CIMException("CIM_ERR_NOT_FOUND",
					"(null)"); 
		}

		String auths[]=null; 
		
		try {
			auths = AuthorizationUtility.getUserAuths(userName);
		} catch(Exception ex) {
			// Log get failure
			String e = provUtil.writeLog(2, 
				"LM_2400", 
				"LM_2406", userName, 
				ex.getLocalizedMessage(), 
				null, null);
			// A lookup failure is logged and reported as a general provider error.
			throw new CIMProviderException("GENERAL_EXCEPTION",
				e);
		}

		if ( auths == null ) {
			auths = new String[0];
		}

		Vector vals = new Vector(auths.length);	

		for (int y=0; y < auths.length; y++) { 
			vals.addElement(auths[y]); 
		}
		// Exactly one element, a Vector of authorization names, is appended, so outArgs must not
		// be null.
		outArgs.addElement(new CIMValue(vals));

		return rv;
	}

	
	// ================================================
	// CIM InvokeMethod Implementation
	// ================================================

	/**
	 *  Invoke a special method implemented by a provider.  Valid methods:
	 * 	getUserAuths	authorizations assigned to a user 
	 *
 	 * <p>Result: Returns a CIMValue of 0 on success.
	 *
	 * @param q CIMObjectPath - A CIMObjectPath representation of the 
	 * 				target CIMObject 
	 * @param m String - The name of the method to be invoked. 
	 * @param i Vector of CIMValue values - The method input arguments 
	 * @param o Vector of CIMValue values - The method output arguments 
	 * @return CIMValue - Return value of the method with the appropriate 
	 * integer return value. 
	 *
	 * @throws CIMException
	 */
	public CIMValue invokeMethod(CIMObjectPath q, String methodName,
		Vector inArgs, Vector outArgs)
		throws CIMException
	{
		String e = null; 

		CIMValue rv = null;

		checkAuthenticated();
		String scope = getDefaultScope();
		String userName = null; 

		//Get the key value for the object to retrieve
		Enumeration _enum = q.getKeys().elements();
                while (_enum.hasMoreElements()) {
	                CIMProperty k = (CIMProperty)_enum.nextElement();
	                if ( ((CIMElement)k).getName().
				equalsIgnoreCase(AUTH_NAME)) {
		               userName = (String)k.getValue().getValue();
                        }
		}
		  
		// Check for unsupported method
		if ( methodName == null ) { 
			// A null method name is logged and reported as "(null)".
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2405",
				"(null)", null, null, null);
			throw new CIMMethodException(
				"NO_SUCH_METHOD", "(null)", q.getObjectName());
		}

		// The method name is matched exactly and is case-sensitive, and any other name is rejected
		// below.
		if ( methodName.equals("getUserAuths")) {
			rv = getUserAuths(inArgs, outArgs);
		} else {
			// Unsupported method
			e = provUtil.writeLog(2,
				"LM_2400",
				"LM_2405", methodName, null, null, null);
			throw new CIMMethodException(
				"NO_SUCH_METHOD", methodName, q.getObjectName());
		}
	
		return rv;
	}
}
