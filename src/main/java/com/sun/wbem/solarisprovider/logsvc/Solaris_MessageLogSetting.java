/*
 * Serves read-only CIM instances of Solaris_MessageLogSetting, each linking one message log to the
 * log service properties object. Every read method first checks the read right, then fetches the
 * LogService singleton into the shared logsvc field if it is still null. Enumeration builds one
 * setting for each listed log file that has a storage name. getInstance instead rebuilds a single
 * setting from the references in the request path. execQuery runs a WQL query over
 * enumerateInstances, while writes and association traversal throw CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.logsvc;

import com.sun.wbem.solarisprovider.common.ProviderUtility;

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
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

public class Solaris_MessageLogSetting
    implements InstanceProvider,  AssociatorProvider
    ,Authorizable
 {

	/**
	 * The authorization <code>rights</code> name for writing to the log service.
	 */
	public static final String LOGSVC_WRITE_RIGHT = "solaris.admin.logsvc.write";

	/**
	 * The authorization <code>rights</code> name for purging the contents of a log.
	 */
	public static final String LOGSVC_PURGE_RIGHT = "solaris.admin.logsvc.purge";

	/**
	 * The authorization <code>rights</code> name for reading the contents of a log.
	 */
	public static final String LOGSVC_READ_RIGHT = "solaris.admin.logsvc.read";

	// Constants

	public static final String SOLARIS_LOG_SETTING = "Solaris_MessageLogSetting";

	public static final String SOLARIS_MESG_LOG = "Solaris_MessageLog";

	public static final String SOLARIS_LOGSERVICE_PROPS = "Solaris_LogServiceProperties";

	/**
	 * Key property of the setting class; its value is an object path to a Solaris_MessageLog, not
	 * a plain string.
	 */
	public static final String MESG_LOG = "MessageLog";

	/**
	 * Second key property; its value is an object path to the Solaris_LogServiceProperties object.
	 */
	public static final String PROPS = "Properties";

	public static final String NAME = "Name";

	public static final String CCN = "CreationClassName";

	/**
	 * Key name inside the properties reference; the enumeration methods always give it the value
	 * "logprops".
	 */
	public static final String ID = "PropSettingName";

	// Instance Variables

	private LogService logsvc = null;

	/**
	 * Handle kept from initialize; the provider otherwise uses it only to build provUtil.
	 */
	private CIMOMHandle cimomhandle = null;
	/**
	 * Created in initialize, so initialize must run before any request method, because they all
	 * call provUtil.checkRights.
	 */
	private ProviderUtility provUtil = null;
    
	// life cycle methods

	public Solaris_MessageLogSetting() {

	}

	public void initialize(CIMOMHandle ch) throws CIMException {

	    cimomhandle = ch;
            provUtil = new ProviderUtility(cimomhandle,  "Logging Service");
	}

	public void cleanup() throws CIMException {

}
	// instance provider methods

	public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly,
			boolean includeQualifiers, boolean includeClassOrigin, 
			String[] propertyList, CIMClass cimClass)
			throws CIMException {
		// The rights check comes before the log service is contacted, so a denied caller causes no
		// log service work.
		provUtil.checkRights(LOGSVC_READ_RIGHT, cop);

		// check log service running

		if (logsvc == null) {

			try {
			    
			    // The singleton is cached in the field; if getInstance fails the field stays null
			    // and the next request tries again.
			    logsvc = LogService.getInstance();
			    
			} catch (AdminLogException lex) {
			    
			    
			    // AdminLogException is wrapped as a general provider exception carrying its
			    // localized message.
			    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, lex.getLocalizedMessage());
				
			}
		}

		// get key properties

		Enumeration keys = cop.getKeys().elements();

		CIMObjectPath ref1 = null;

		CIMObjectPath ref2 = null;

		// Key names are matched case-insensitively; a key that is absent leaves its reference
		// null.
		while (keys.hasMoreElements()) {

			CIMProperty cp = (CIMProperty) keys.nextElement();

			if (cp.getName().equalsIgnoreCase(MESG_LOG)) {

				ref1 = (CIMObjectPath) cp.getValue().getValue();

			}

			if (cp.getName().equalsIgnoreCase(PROPS)) {

				ref2 = (CIMObjectPath) cp.getValue().getValue();

			}

		} // get log name

		// The log name comes from the Name key inside the MessageLog reference, so a path whose
		// reference holds Name="mylog" gives name "mylog".
		Enumeration cplist = ref1.getKeys().elements();

		String name = null;

		while (cplist.hasMoreElements()) {

			CIMProperty cp = (CIMProperty) cplist.nextElement();

			if (cp.getName().equalsIgnoreCase(NAME)) {

				name = (String) cp.getValue().getValue();

			}

		}

		// Check if log file exists

		try {

			// The returned log type is discarded; the call serves only to test that the named log
			// exists.
			logsvc.getLogType(name);

		} catch (Exception lex) {

			// Any failure of the existence probe, whatever its cause, is reported as
			// CIM_ERR_NOT_FOUND.
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND);

		} // Get Instance

        // The new instance gets the two references exactly as they appeared in the request path;
        // nothing is rebuilt from the log service.
        CIMInstance cop2= cimClass.newInstance();

		// set properties

		cop2.setProperty(MESG_LOG, new CIMValue(ref1));

		cop2.setProperty(PROPS, new CIMValue(ref2));
		
		if(localOnly == true)
		{
		    // localOnly trims the instance first, and filterProperties then applies the property
		    // list and qualifier and class-origin flags.
		    cop2 = cop2.localElements();
		}
		
		cop2 = cop2.filterProperties(propertyList, 
		    includeQualifiers, includeClassOrigin);

		return cop2;
	}

	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, 
			CIMClass cc)
			throws CIMException {
		provUtil.checkRights(LOGSVC_READ_RIGHT, cop);

		// check log service running

		if (logsvc == null) {

			try {
			    
			    logsvc = LogService.getInstance();
				
			} catch (AdminLogException lex) {

			    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, lex.getLocalizedMessage());

			}
		}

		// loop through log types running

		Vector vec = new Vector();

		try {

			// A null list from the log service yields an empty result array rather than an error.
			String arr[] = logsvc.listLogFiles();
			
			if (arr != null) {
	
			    for (int i = 0; i < arr.length; i++) {
	
			        // Logs for which no storage name is returned are skipped and produce no
			        // setting.
			        String names = logsvc.getLogStorageName(arr[i]);
			        
			        if (names != null) {
	
				    // Create log setting instance
				    
				    CIMObjectPath log_setting = new CIMObjectPath(
					    SOLARIS_LOG_SETTING);
				    
				    log_setting.setNameSpace(cop.getNameSpace());
				    
				    // The log reference is keyed by both Name and CreationClassName so it forms a
				    // full Solaris_MessageLog path in the caller's namespace.
				    CIMObjectPath ref1 = new CIMObjectPath(
					    SOLARIS_MESG_LOG);
				    
				    ref1.setNameSpace(cop.getNameSpace());
				    
			            ref1.addKey(NAME, new CIMValue(arr[i]));
				    ref1.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
				    
				    log_setting.addKey(MESG_LOG, new CIMValue(ref1));
	
				    CIMInstance cop3 = null;
	
				    CIMObjectPath ref2 = new CIMObjectPath(
					    SOLARIS_LOGSERVICE_PROPS);
				    
				    ref2.setNameSpace(cop.getNameSpace());

					// Because this key value is fixed, every setting points to the same properties
					// object.
					ref2.addKey(ID, new CIMValue("logprops"));

				    log_setting.addKey(PROPS, new CIMValue(ref2));
				    
				    vec.addElement(log_setting);
	
				}
	
			    }
			    
			}
			

		} catch (AdminLogException lex) {

			throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, lex.getLocalizedMessage());

		}

		// The Vector is copied into a typed array of exactly its size, so callers never see null
		// slots.
		CIMObjectPath[] l = new CIMObjectPath[vec.size()];

		vec.toArray(l);

		return l;
	}

	public CIMInstance[] enumerateInstances(CIMObjectPath cop, 
			boolean localOnly, boolean includeQualifiers, 
			boolean includeClassOrigin, String[] propertyList, CIMClass cc)
			throws CIMException {
		provUtil.checkRights(LOGSVC_READ_RIGHT, cop);

		// create instance 

		CIMInstance cop2 = cc.newInstance();

		// check log service running

		if (logsvc == null) {

			try {
			    

			    logsvc = LogService.getInstance();
				
			} catch (AdminLogException lex) {

			    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, lex.getLocalizedMessage());
					
			}
		}

		// loop through log types running

		Vector vec = new Vector();

		try {

			String arr[] = logsvc.listLogFiles();
			
			if (arr != null) {
	
			    for (int i = 0; i < arr.length; i++) {
	
				String names = logsvc.getLogStorageName(arr[i]);
				
				if (names != null) {
	
				    CIMObjectPath log_setting = new CIMObjectPath(
					    SOLARIS_LOG_SETTING);
				    
				    
				    log_setting.setNameSpace(cop.getNameSpace());
				    
				    CIMObjectPath ref1 = new CIMObjectPath(
					    SOLARIS_MESG_LOG);
				    
				    
				    ref1.setNameSpace(cop.getNameSpace());
				    
				    ref1.addKey(NAME, new CIMValue(arr[i]));
					ref1.addKey(CCN, new CIMValue(SOLARIS_MESG_LOG));
                                        
					log_setting.addKey(MESG_LOG, new CIMValue(ref1));

				    CIMInstance cop3 = null;
				    
				    CIMObjectPath ref2 = new CIMObjectPath(
					    SOLARIS_LOGSERVICE_PROPS);
				    
				    
				    ref2.setNameSpace(cop.getNameSpace());

					ref2.addKey(ID, new CIMValue("logprops"));

				    // Fill the instance
				    
				    cop2.setProperty(MESG_LOG, new CIMValue(ref1));
					
				    // One instance object, cop2, is reused for every log; each pass overwrites
				    // both references before filtering.
				    cop2.setProperty(PROPS, new CIMValue(ref2));

				    // When localOnly is set, cop2 is reassigned to its local-elements form, and
				    // later passes set properties on that reassigned object.
				    if(localOnly == true)
                    {
                            cop2 = cop2.localElements();
                    }
                    
				    // What is stored is the result of filterProperties on cop2, so the stored
				    // element reflects the property list and flags of this call.
				    vec.addElement(cop2.filterProperties(propertyList, 
                		    includeQualifiers, includeClassOrigin));

				}

			    }
			}
				

		} catch (AdminLogException lex) {

		    throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, lex.getLocalizedMessage());
				
		}

		CIMInstance[] l = new CIMInstance[vec.size()];

		vec.toArray(l);

		return l;
	}

	public void setInstance(CIMObjectPath cop, CIMInstance cop2) 
			throws CIMException {

		// Settings are derived from the log list and cannot be modified; this throws before any
		// rights check.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

	public CIMObjectPath createInstance(CIMObjectPath add_object, 
			CIMInstance add_object2)
			throws CIMException {

		// Creation is rejected the same way, with no rights check.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

	public void deleteInstance(CIMObjectPath cop) throws CIMException {

		// Deletion is rejected the same way, with no rights check.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

	// query methods

	public CIMInstance[] execQuery(CIMObjectPath cop, String query, 
			String ql, CIMClass cc)
			throws CIMException {
		// Setup Parser

		ByteArrayInputStream is = new ByteArrayInputStream(query.getBytes());

		// The query text is turned into bytes with the platform default charset before the WQL
		// parser reads it.
		WQLParser wp = new WQLParser(is);

		// Set up Vector

		Vector vec = new Vector();

		// Process query

		try {

			SelectExp select = wp.querySpecification();

			SelectList slist = select.getSelectList();

			NonJoinExp fclause = (NonJoinExp) select.getFromClause();
			
			QueryExp wclause = select.getWhereClause();

			// A null property list with all flags false makes enumerateInstances return full
			// instances, so the select list and where clause can see every property.
			String [] plist = null;

			// Enumerate Instances

				CIMInstance[] tempcim = 
				    enumerateInstances(cop, false, false, false, plist, cc);

			// Objects

			if (tempcim != null) {

				for (int i = 0; i < tempcim.length; i++) {
					
						CIMInstance result = tempcim[i];

					// Without a WHERE clause every instance is projected through the select list;
					// otherwise only instances for which the clause is true are kept.
					if (wclause == null) {

						CIMInstance r2 = slist.apply(result);

						vec.addElement(r2);

					} else {

						boolean comp = wclause.apply(result);

						if (comp) {

							CIMInstance r2 = slist.apply(result);

							vec.addElement(r2);

						}

					}
				}
			}
		} catch (Exception ex) {

                        // Parse errors, rights failures and log service errors from
                        // enumerateInstances all end up here as CIM_ERR_FAILED, with the exception
                        // text as the message.
                        throw new CIMException(CIMException.CIM_ERR_FAILED,
                            ex.toString());

		}

		// return matching objects

		CIMInstance []cimi = new CIMInstance[vec.size()];

		vec.toArray(cimi);

		return cimi;
	}

	// association methods

	public Vector associators(CIMObjectPath cop, CIMObjectPath object_name, 
			String result_class, String role,
			String result_role, boolean include_qualifiers, 
			boolean include_class_origin, String[] properties)
			throws CIMException {

		// Although the class implements AssociatorProvider, associator traversal always throws
		// CIM_ERR_NOT_SUPPORTED.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

	public CIMObjectPath[] associatorNames(CIMObjectPath cop, 
			CIMObjectPath object_name, 
			String result_class, String result_role, String role)
			throws CIMException {

		// associatorNames is not supported and always throws, as associators does.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	public Vector references(CIMObjectPath cop, CIMObjectPath object_name, 
			String result_class, 
			boolean include_qualifiers, boolean include_class_origin, 
			String[] properties)
			throws CIMException {

		// references is not supported and always throws CIM_ERR_NOT_SUPPORTED.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

	public CIMObjectPath[] referenceNames(CIMObjectPath cop, 
			CIMObjectPath object_name, 
			String result_class)
			throws CIMException {

		// referenceNames is not supported and always throws, like the other association methods.
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

}
