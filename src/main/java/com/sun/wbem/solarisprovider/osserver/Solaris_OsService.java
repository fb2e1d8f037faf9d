package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Solaris_OsService method provider
 */
public class Solaris_OsService extends OsServerProvider implements MethodProvider, 
									Authorizable { 

	/**
	 * Names of the CIM keys and properties this provider reads and writes. Key names are matched
	 * case-insensitively.
	 */
	private static String FIELDNAME_LOCALE = "Locale";
	private static String FIELDNAME_PLATFORM = "Platform";
	private static String FIELDNAME_CLUSTER = "Cluster";
	private static String FIELDNAME_MEDIA_PATH = "MediaPath";
	private static String FIELDNAME_TYPEOFUPDATE = "TypeOfUpdate";
	/**
	 * These are the TypeOfUpdate values. "filesystem" runs only the native step, "database" only
	 * the host record, and "all" runs both. A null or empty value is treated as "all".
	 */
	private static String UPDATE_FILESYSTEM = "filesystem"; // if in filesystem only
	private static String UPDATE_DATABASE = "database"; // if in database only
	private static String UPDATE_ALL = "all"; // if in all

	/**
	 * class name of this class
	 */
	protected String providerName = "Solaris_OsService";

    public void cleanup() throws CIMException { }


	/**
	* back-end function for createInstance().
	* @param op  object path
	* @param cc CIMInstance c
	*/
	public synchronized CIMObjectPath createInstance(
		CIMObjectPath op, CIMInstance cc) 
		throws CIMException {

	   // createInstance, deleteInstance and invokeMethod are synchronized on the provider, so
	   // changes run one at a time. The read methods are not synchronized.
	   Enumeration fields;
	   OsService oss = new OsService();
	   String mgmtScope = null;
	   CIMProperty property;
	   String hostName = null;

	   // Rights are checked before any attribute is read or any native call is made.
	   provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

	   // gather the attributes
	   fields = op.getKeys().elements();
	   while(fields.hasMoreElements()) {
	       property = (CIMProperty)fields.nextElement();
	       // Only Platform is taken from the keys. Cluster, MediaPath and Locale come from the
	       // instance properties below.
	       if (((CIMElement) property).getName().equalsIgnoreCase(FIELDNAME_PLATFORM)) {
	           oss.setPlatform((String)property.getValue().getValue());
	       }
	   }
	   // gather the attributes
	   oss.setClusters((String) cc.getProperty(FIELDNAME_CLUSTER).getValue().getValue());
	   oss.setMediaPath((String) cc.getProperty(FIELDNAME_MEDIA_PATH).getValue().getValue());
	   oss.setLocales((String) cc.getProperty(FIELDNAME_LOCALE).getValue().getValue());
	   // Here TypeOfUpdate comes from the instance, but deleteInstance reads it from the object
	   // path keys.
	   String typeUpdate = (String) 
	   	cc.getProperty(FIELDNAME_TYPEOFUPDATE).getValue().getValue();
	   // Any other value, including an unrecognized one, skips the native step and goes straight
	   // to the database update.
	   if (typeUpdate == null || typeUpdate.length() == 0) {
		typeUpdate = UPDATE_ALL;
	   }
	
	   // updating filesystem
	   if (typeUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM) || 
							    typeUpdate.equalsIgnoreCase(UPDATE_ALL)) {
	   	// call native
	   	
	   	OsServerLog log = new OsServerLog();
	   	// The native call reports through log. writeLog runs before the error check, so failures
	   	// are written out too.
	   	OsServerNative.oss_add(oss, log);
	   	String logMsg = log.writeLog(providerName, this.cimomhandle);
	   	// check return code
	   	if (log.isError()) {
	       		throw new CIMProviderException("GENERAL_EXCEPTION",
               	logMsg);
	   	}
		// A filesystem-only update stops here and returns null instead of an object path. No
		// database record is touched.
		if (typeUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM)) {
	   		logSuccess("LM_11040");
			return null;
		}
	   }

	   // updating the database

	   // get our mgmt scope
	   try {
	   	// The scope selects the database table and supplies the SystemCreationClassName and
	   	// SystemName keys below.
	   	mgmtScope = getMgmtScope(op);
	   } catch (CIMException e) {
	   	logErrorAndThrow("LM_11001", "LM_11035");
	   }
 
	   try {
		// The database record is keyed by this host's name, not by platform.
		hostName = InetAddress.getLocalHost().getHostName();
	   } catch (Exception e) {
	   	logErrorAndThrow("LM_11001", "LM_11037");
	   }

	   DBTableWrapper db = new DBTableWrapper(provUtil, mgmtScope);
	   try {
		// If this fails after the native step, the filesystem change stays in place; nothing here
		// undoes it.
		db.addOsService(hostName);
	   } catch (Exception e) {
	   	logErrorAndThrow("LM_11001", e.getLocalizedMessage());
	   }
	   
	   // create the ObjectPath of the instance
	   CIMObjectPath newPath = new 
		CIMObjectPath(op.getObjectName(), op.getNameSpace());
	   newPath.addKey(FIELDNAME_PLATFORM,
		      new CIMValue(oss.getPlatform()));
	   // The resolved value is used, so an empty TypeOfUpdate comes back as "all".
	   newPath.addKey(FIELDNAME_TYPEOFUPDATE,
	      new CIMValue(typeUpdate));

	   newPath.addKey("SystemCreationClassName", new CIMValue(provUtil.
		getScopeClassType(mgmtScope)));
	   newPath.addKey("SystemName", new CIMValue(provUtil.getScopeDomainName(
		mgmtScope)));

	   if (typeUpdate.equalsIgnoreCase(UPDATE_DATABASE)) {
	   	logSuccess("LM_11041");
	   }

	   // A database-only create logs LM_11041 and then this general success message as well.
	   logSuccess("LM_11002", "LM_11003", oss.getPlatform());
		
	   return newPath;
	}


	/**
	* back-end function for deleteInstance().
	* @param op  object path
	*/	
	public synchronized void deleteInstance(CIMObjectPath op) 
	throws  CIMException {

	   Enumeration fields;
	   OsService oss = new OsService();
	   CIMProperty property;
	   String typeUpdate = null;
	   String hostName = null;
	   String mgmtScope = null;

	   // Same rights check and flow as createInstance, except that TypeOfUpdate is read from the
	   // keys.
	   provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

	   // gather the attributes
	   fields = op.getKeys().elements();
		while(fields.hasMoreElements()) {
	       property = (CIMProperty)fields.nextElement();
	       if (((CIMElement) property).getName().equalsIgnoreCase(FIELDNAME_PLATFORM)) {
	           oss.setPlatform((String)property.getValue().getValue());
	       } else if (((CIMElement) property).getName().equalsIgnoreCase(FIELDNAME_TYPEOFUPDATE)) {
	           typeUpdate = (String)property.getValue().getValue();
	       }
	   }
	   if (typeUpdate == null || typeUpdate.length() == 0) {
		typeUpdate = UPDATE_ALL;
	   }

	   // updating filesystem
	   if (typeUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM) || 
		typeUpdate.equalsIgnoreCase(UPDATE_ALL)) {

	   // call native
	   OsServerLog log = new OsServerLog();
	   OsServerNative.oss_delete(oss, log);
	   String logMsg = log.writeLog(providerName, this.cimomhandle);
	   // check return code
	   if (log.isError()) {
	       throw new CIMProviderException("GENERAL_EXCEPTION",
               	logMsg);
	   }
	   // A filesystem-only delete returns here without touching the database record.
	   if (typeUpdate.equalsIgnoreCase(UPDATE_FILESYSTEM)) {
	   	logSuccess("LM_11042");
		return;
	   }
	   }

	  // updating the database

	    // get our mgmt scope
	   try {
	   	mgmtScope = getMgmtScope(op);
	   } catch (CIMException e) {
	   	logErrorAndThrow("LM_11004", "LM_11036");
	   }

   	   try {
		hostName = InetAddress.getLocalHost().getHostName();
	   } catch (Exception e) {
	   	logErrorAndThrow("LM_11004", "LM_11038");
	   }

	   DBTableWrapper db = new DBTableWrapper(provUtil, mgmtScope);
	   try {
		// The record removed is the one for the local host name. If this fails, the native delete
		// has already taken effect.
		db.deleteOsService(hostName);
	   } catch (Exception e) {
	   	logErrorAndThrow("LM_11004", e.getLocalizedMessage());
	   }

	   if (typeUpdate.equalsIgnoreCase(UPDATE_DATABASE)) {
	   	logSuccess("LM_11043");
	   }

	   logSuccess("LM_11006", "LM_11007", oss.getPlatform());
	}

	/**
	* back-end function for enumInstanceNames().
	*
	* @param op  object path
	* @param deep true if deep is used in call
	* @param cc  CIMClass (unused)
	* @return an array of CIMObjectPaths.
	* @exception CIMException 
	*/
	public Vector enumInstances(CIMObjectPath op, boolean deep,
						   CIMClass cc) throws CIMException {
		

	    Vector ov = new Vector();
	    OsService oss = null;

	    provUtil.checkRights("solaris.admin.dcmgr.read", op);

	    // get the CLI commands and return CIMObject
	    OsServerLog log = new OsServerLog();
	    OsServerNative.oss_list(ov, log);
	    String logMsg = log.writeLog(providerName, cimomhandle);
	    // check return code
	    if (log.isError()) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
					       logMsg);
	    }
	    // Returns null, not an empty Vector, when the native list is empty. Result also stays null
	    // if no entry has a platform.
	    int size = ov.size();
	    if (size == 0) {
	        return null;
	    }

	    int i;
	    Vector result = null;
	    String platform = null;

	    for (i =0;i<size;i++) {
	        oss = (OsService)ov.elementAt(i);

	   	    // Entries that are null or have no platform are skipped.
	   	    if (oss != null &&
	   	    ((platform = oss.getPlatform()) != null)) {

	            CIMObjectPath newPath = new 
		    		CIMObjectPath(op.getObjectName(), op.getNameSpace());
	            if (result == null) {
	   		        result = new Vector();
	   	        }	

	            newPath.addKey(FIELDNAME_PLATFORM,
		    new CIMValue(platform));
	            // Every path reports TypeOfUpdate "all", whatever value the service was created
	            // with.
	            newPath.addKey(FIELDNAME_TYPEOFUPDATE,
	   	    new CIMValue(UPDATE_ALL));
	   	        result.addElement(newPath);
	     	  }
	    }

	    return result;
	}

	/**
	* back-end function for enumInstances().
	*
	* @param op  object path
	* @param deep  (unused)
	* @param cc  CIMClass for the instances
	* @return an array of CIMInstances, null if no instances.
	* @exception CIMException 
	*/
	public Vector enumInstances(CIMObjectPath op, boolean deep,
				    CIMClass cc, boolean localOnly) throws CIMException {

	    Vector ov = new Vector();
	    OsService oss = null;

	    provUtil.checkRights("solaris.admin.dcmgr.read", op);

	    // get the CLI commands and return CIMObject
	    OsServerLog log = new OsServerLog();
	    OsServerNative.oss_list(ov, log);
	    String logMsg = log.writeLog(providerName, cimomhandle);
	    // check return code
	    if (log.isError()) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
					       logMsg);
	    }
	    int size = ov.size();
	    // Returns null rather than an empty Vector, as in the names variant.
	    if (size == 0) {
	        return null;
	    }

	    int i;
	    CIMInstance do_;
	    Vector result = null;
	    String platform = null;

	    for (i =0;i<size;i++) {
	        oss = (OsService)ov.elementAt(i);

	   	    if (oss != null &&
	   	    ((platform = oss.getPlatform()) != null)) {

	   	        // A null filter keeps every entry that has a platform. The deep and localOnly
	   	        // flags have no effect.
	   	        do_ = getCimOss(cc, oss, null);
	    	    if (result == null) {
	   		        result = new Vector();
	   	        }
	            result.addElement(do_);
	        }
	     }

	     return result;
	}

	/**
	* Special query method is required to be overidden but unsupported
	* @param op the object path
	* @param query query to be executed
	* @param ql the query language
	* @param cc the class 
	*/
	public Vector execQuery(CIMObjectPath op, String query, 
		int ql, CIMClass cc) throws CIMException {

		// Queries are always refused, but the read-rights check still runs first.
		provUtil.checkRights("solaris.admin.dcmgr.read", op);
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Builds an instance from oss. Returns null when oss or its platform is null, or when
	 * filteredPlatform is set and differs; the comparison is exact and case-sensitive. MediaPath
	 * is never filled in, and TypeOfUpdate is always "all".
	 */
	private CIMInstance getCimOss(CIMClass cc,  OsService oss, String filteredPlatform)
		throws CIMException {

	       CIMInstance do_ = null;
	       String platform;
	       
	       if (oss != null &&
	   	   ((platform = oss.getPlatform()) != null)) {

	   	   if (filteredPlatform != null &&
	   		   filteredPlatform.compareTo(platform) != 0) {
	   		   return null;
	   	   }
	   	   // create the CIMInstance from oss attributes
	   	   do_ = cc.newInstance();
	   	   String locale = null;
		   String cluster = null;
		   do_.setProperty("Platform", new CIMValue(platform));
		   do_.setProperty("TypeOfUpdate", new CIMValue("all"));
	   	   if ((locale = oss.getLocales()) != null) {
	   			do_.setProperty(FIELDNAME_LOCALE,
		    			new CIMValue(locale));
	       	}
		   if ((cluster = oss.getClusters()) != null) {
	   			do_.setProperty(FIELDNAME_CLUSTER,
		    			new CIMValue(cluster));
	       	}
	   }
	   return do_;
	}


	/**
	* back-end function for getInstance().
	*
	* @param op  object path
	* @param cc  CIMClass for the instance
	* @param deep  (unused)
	* @return CIMInstance
	* @exception CIMException 
	*/
	public CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean deep)
							   throws CIMException {

	    String platform = null;	
	    OsService oss_ = null;
	    Enumeration fields;
	    CIMInstance do_  = null;
	    CIMProperty property;
	
	    provUtil.checkRights("solaris.admin.dcmgr.read", op);

	    // pull the oss info keys
	    fields = op.getKeys().elements();
	    while(fields.hasMoreElements()) {
	        property = (CIMProperty)fields.nextElement();
	        if (((CIMElement) property).getName().equalsIgnoreCase(FIELDNAME_PLATFORM)) {
	           platform = (String)property.getValue().getValue();
		}
	    }
	    // Platform is the only key used to find the service.
	    if (platform == null) {
		logErrorAndThrow("LM_11008", "LM_11009", FIELDNAME_PLATFORM);
	    }

	    Vector ov = new Vector();
	    // get the CLI commands and return CIMObject
	    OsServerLog log = new OsServerLog();
	    OsServerNative.oss_list(ov, log);
	    String logMsg = log.writeLog(providerName, cimomhandle);
	    // check return code
	    if (log.isError()) {
		throw new CIMProviderException("GENERAL_EXCEPTION",
					       logMsg);
	    }
	    int size = ov.size();
	    if (size == 0) {
	        // Returns null when the native list is empty or no platform matches. The first
	        // matching entry wins.
	        return null;
	    }
	
	    int i;

	    for (i =0;i<size; i++) {
	        oss_ = (OsService)ov.elementAt(i);

	   	    // found the matching entry
	        do_ = getCimOss(cc, oss_, platform);
	        if (do_ != null) {
	   	        return do_;
	        }
	    }
	    return null;
	}

	 /**
	* back-end function for invokeMethod().
	* @param op  object path
	* @param methodName name of the method
	* @param in Vector of the input parameters
	* @param out Vector of the output parameters
	* @return CIMValue the return value
	* @exception CIMException 
	*/
	public  synchronized CIMValue invokeMethod(CIMObjectPath op,
		String methodName,
		Vector in,
		Vector out) 
		throws CIMException {

		// Method names match case-insensitively. Methods that change patches or clients need the
		// admin right, while list methods need only the read right. Unknown method names return
		// null.
		CIMValue ret_value_ = null;
   	    String patchId = null;

		
		if (methodName.equalsIgnoreCase("synchronizeSpooledPatches")) {
			provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

   	    	// call the synchronizeSpooledPatches() method
			ret_value_ = new CIMValue(new Integer(PatchScript.
				synchronizeSpooledPatches(this)));
				
			// log success in syslog and system log
			logSuccess("LM_11170", "LM_11170");
   			return ret_value_;
		}

		else if (methodName.equalsIgnoreCase("updateClients")) {
                        provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

                        ret_value_ = new CIMValue(new Integer(PatchScript.
                                updateClients(this)));
			
			logSuccess("LM_11171", "LM_11171");

                        return ret_value_;
                }
		// add one patch
		else if (methodName.equalsIgnoreCase("addPatch")) {

			// The patch id is the first input parameter and is expected to be a String CIMValue.
			provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

			// get the param
			patchId = (String) ((CIMValue)in.elementAt(0)).getValue();
			   	    
	   	    // call the addPatch() method
			ret_value_ = new CIMValue(new Integer(PatchScript.
				addPatch(this, patchId)));

			logSuccess("LM_11172", "LM_11173", patchId);
				
			return ret_value_;
		}
		else if (methodName.equalsIgnoreCase("removePatch")) {

			provUtil.checkRights("solaris.admin.dcmgr.admin", op);// check if os server admin

			// get the param
			patchId = (String) ((CIMValue)in.elementAt(0)).getValue();

			   	    
	   	    	// call the removePatch() method
			ret_value_ =  new CIMValue(new Integer(PatchScript.
				removePatch(this, patchId)));

			logSuccess("LM_11174", "LM_11175", patchId);

			return ret_value_;
		}

		// list the spooled patches
		else if (methodName.equalsIgnoreCase("listSpooledPatches")) {

			provUtil.checkRights("solaris.admin.dcmgr.read", op);

			ret_value_ = new CIMValue(new Integer(PatchScript.
				listSpooledPatches(this, out)));
			return ret_value_;
		}
		
		// listServicesAndPatches()
		else if (methodName.equalsIgnoreCase(
			"listServicesAndPatches")) {
			
			provUtil.checkRights("solaris.admin.dcmgr.read", op);

	   	    	// call the listServicesAndPatches() method
			ret_value_ = new CIMValue(new Integer(PatchScript.
				listServicesAndPatches(this, out)));

			return ret_value_;
		}

		// list clones and patches
		else if (methodName.equalsIgnoreCase(
			"listClonesAndPatches")) {
			
			provUtil.checkRights("solaris.admin.dcmgr.read", op);

	   	    	// call the listClonesAndPatches() method
			ret_value_ = new CIMValue(new Integer(PatchScript.
				listClonesAndPatches(this, out)));

			return ret_value_;
		}

	// the requested method is unknown
	return null;
	}

}
