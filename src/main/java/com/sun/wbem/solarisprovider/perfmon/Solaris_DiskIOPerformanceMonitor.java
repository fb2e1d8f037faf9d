package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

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

/**
 *  CIM Provider Instance Provider class for the Solaris_DiskIO
 *  Performance Monitor instance.
 */
public class Solaris_DiskIOPerformanceMonitor
	implements	InstanceProvider {

    /**
    * Name of provider.
    */
    public static final String PROVIDERNAME =
	"Solaris Disk IO Performance Monitor";

    /**
    * Caption property
    */
    public static final String CAPTION =
			"Solaris Disk IO Statistical Information : DeviceID# ";

    /**
    * A reference to the CIMOM Handle
    */

    //note static because only one is created for each Class.

    static private javax.wbem.client.CIMOMHandle cimomHandle = null;

    /**
    * a reference to the ProviderUtility class, which has
    * methods that are useful to all providers.
    */
    static private  ProviderUtility provUtil = null;

    /**
    * A reference to the Logging class
    */
    private LogUtil logUtil = null;

    /**
     * Constructor.
     */
    public Solaris_DiskIOPerformanceMonitor() {
    }

    /**
    * Overriden method call from provider class
    */
    public void initialize(javax.wbem.client.CIMOMHandle handle)
			throws javax.wbem.cim.CIMException {

	// cimomHandle is static, so every instance shares it and the last initialize call replaces it
	// for all of them.
	this.cimomHandle = handle;

	// logUtil is per instance and stays null until initialize runs, so every method that logs
	// needs initialize to be called first.
	logUtil = LogUtil.getInstance(cimomHandle);

	try {
		// provUtil is static like cimomHandle, so the last initialize call also replaces it for
		// every instance.
		this.provUtil = new ProviderUtility(cimomHandle, PROVIDERNAME);
	} catch (CIMException c) {
		// The cause from ProviderUtility is dropped, so callers only ever see CIM_ERR_FAILED.
		throw new CIMException(CIMException.CIM_ERR_FAILED);
	}
    }

    /**
     * Getter for cimomHandle;
     */

     protected static CIMOMHandle getCimomHandle() {
	// Returns null until some instance has been initialized.
	return cimomHandle;
     }

     /**
     * Getter for provUtil;
     */

     protected static ProviderUtility getProviderUtil() {
	return provUtil;
     }

    /**
     * This method is called to signify that all use of this
     * provide is finished.
     *
     * This provider has nothing to clean up, so this method is simply empty.
     */
    public void cleanup() throws javax.wbem.cim.CIMException {
    }


    /*
    *
    * This provider is just for performance monitoring. We don't support
    * implementation of any of the operations besides getInstance and
    * the enumerations.
    */
    public javax.wbem.cim.CIMInstance[] execQuery(
	javax.wbem.cim.CIMObjectPath objectName,
	String query,
	String queryLanguage,
	javax.wbem.cim.CIMClass cimClass)
	throws javax.wbem.cim.CIMException {

	// This method doesn't do anything except throw an exception.  We
	// don't support general query, just objectpath queries.
	try {
		// The operation name fills the single placeholder of the LM_9603 message.
		String[] fillers = {"execQuery"};
		logUtil.writeLog(PROVIDERNAME,
			 "LM_9600",
			 "LM_9603",
			 fillers,
			 null,
			 false,
			 0,
			 0);
	} catch (CIMException e) {
		// eat the exception, can't do anything about it here.
	}
	// Logging failures are swallowed above, so callers always get CIM_ERR_NOT_SUPPORTED.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public javax.wbem.cim.CIMObjectPath createInstance(
				javax.wbem.cim.CIMObjectPath instanceName,
				javax.wbem.cim.CIMInstance cimInstance)
				throws javax.wbem.cim.CIMException {
								// not supported

	// This method doesn't do anything except throw an exception.
	try {
		String[] fillers = {"Create Instance"};
		logUtil.writeLog(PROVIDERNAME,
				 "LM_9600",
			 	 "LM_9603",
				 fillers,
				 null,
				 false,
				 0,
				 0);
	} catch (CIMException e) {
		// eat the exception, can't be handled here.
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    public void deleteInstance(javax.wbem.cim.CIMObjectPath objectName)
				throws javax.wbem.cim.CIMException {
							// not supported
	// This method doesn't do anything except throw an exception.
	try {
		String[] fillers = {"Delete Instance"};
		logUtil.writeLog(PROVIDERNAME,
			 	 "LM_9600",
			 	 "LM_9603",
			 	 fillers,
			 	null,
			 	 false,
			 	 0,
			 	 0);
	} catch (CIMException e) {
		// eat the exception, can't be handled here.
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    /**
     * Return the requested instance.
     *
     * @param  instanceName  The object path specifying the requested instance
     * @param  localOnly  Don't include superclass properties if true
     * @param  includeQualifiers  Include qualifiers?
     * @param  includeClassOrigin Include class origin qualifiers?
     * @param  propertyList  Properties to include in results. All if null.
     *
     * @return CIMInstance the requested instance.
     *
     * @exception CIMException
     */

    public CIMInstance getInstance(CIMObjectPath instanceName,
			boolean localOnly,
			boolean includeQualifiers,
			boolean includeClassOrigin,
			String[] propertyList,
			CIMClass cimClass)
			throws javax.wbem.cim.CIMException {

	//get the values from the incoming object path.
	CIMObjectPath element = null;
	// If the path lacks a Stats or Element key, the matching property is set to a null value
	// rather than failing.
	CIMObjectPath stats = null;

	try {
		provUtil.checkAuthenticated();
	 } catch (CIMException c) {
		String[] fillers = {"getInstance"};
		logUtil.writeLog(PROVIDERNAME,
                    "LM_9600",
                    "LM_9602",
                     fillers,
                     null,
                     false,
                     0,
                     2);
		// The authentication failure is logged with type 2 and its cause is not passed on.
		throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	 }

        CIMInstance inst;
        // This is outside the try below, so a failure here propagates without the
        // GENERAL_EXCEPTION wrapping.
        inst = cimClass.newInstance();

        try {

	    //get the keys
	    Enumeration keys = instanceName.getKeys().elements();
	    // Key names are matched case-insensitively, and if a key repeats, the last one wins.
	    while (keys.hasMoreElements()) {
		CIMProperty prop = (CIMProperty)keys.nextElement();
		if (prop.getName().equalsIgnoreCase("Stats")) {
			stats = (CIMObjectPath)prop.getValue().getValue();
		}
		if (prop.getName().equalsIgnoreCase("Element")) {
			element = (CIMObjectPath)prop.getValue().getValue();
		}

	    }

	    //
	    // Fill in the instance properties.
	    //
	    inst.setProperty("Stats", new CIMValue(stats));
            inst.setProperty("Element", new CIMValue(element));

	} catch (Exception e) {
	    // Print stack dump to logfile, and throw exception
            e.printStackTrace();
	    String locMsg = writeLog(2,
				     null, // message ID
				     null, // positional params
				     e);
            throw new CIMProviderException(
				"GENERAL_EXCEPTION", locMsg);
	}

	// Filter results and return instance
	if (localOnly) inst = inst.localElements();
	// localOnly trimming happens before the property list and qualifier filtering.
	return inst.filterProperties(propertyList, includeQualifiers,
				     includeClassOrigin);

    }

    /**
     * Return the set of instance names
     *
     * @param  instanceName  The object path specifying the class
     * @param  cimClass  The class of the instances
     *
     * @return CIMObjectPath[] object paths of the instances.
     *
     * @exception CIMException
     */

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath instanceName,
					    CIMClass cimClass)
					    throws javax.wbem.cim.CIMException {

	Vector instances = new Vector();
	try {
                provUtil.checkAuthenticated();
	} catch (CIMException c) {
		String[] fillers = {"enumInstances"};
		logUtil.writeLog(PROVIDERNAME,
                     "LM_9600",
                     "LM_9602",
                      fillers,
                     null,
                     false,
                     0,
                     2);
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	}
	try {
                // Enumerate the names of the Solaris_DiskIOInformation
                // instances
                CIMObjectPath fsPath = new CIMObjectPath("Solaris_DiskIOInformation",
					instanceName.getNameSpace());
		// One association is produced per Solaris_DiskIOInformation name found in the caller's
		// namespace.
		Enumeration result = cimomHandle.enumerateInstanceNames(fsPath);
		// A null enumeration leaves the vector empty, so an empty array is returned, not an error.
		if (result != null) {
		    while (result.hasMoreElements()) {
			CIMObjectPath ref = (CIMObjectPath) result.nextElement();
			// Null entries are skipped so they never reach buildSolarisDiskDriveRef.
			if (ref == null)
			    continue;
			//
			// Create the object path of the association
			//

			// The element is just DiskDrive

			CIMObjectPath objectPath = new CIMObjectPath(
			     instanceName.getObjectName(),
			     instanceName.getNameSpace());
			objectPath.addKey("Stats", new CIMValue(ref));
			// Element is derived from the Name key of the Stats path. The try covers the whole
			// loop, so one failing entry aborts the enumeration.
			objectPath.addKey("Element",
					new CIMValue(buildSolarisDiskDriveRef(ref)));
			instances.addElement(objectPath);
		    }
		}
	    } catch (Exception e) {
			// Print stack dump to logfile, and throw exception
		e.printStackTrace();
		String locMsg = writeLog(2,
				     null,       // message ID
				     null,       // positional params
				     e);
		// Any exception lands here, including the CIMProviderException already raised by
		// buildSolarisDiskDriveRef, and is wrapped again as GENERAL_EXCEPTION.
		throw new CIMProviderException("GENERAL_EXCEPTION", locMsg);
	    }

	// Convert instance vector to array and return result
	CIMObjectPath[] instArray = new CIMObjectPath[instances.size()];
	// The array is sized exactly to the vector, so toArray fills it in place.
	instances.toArray(instArray);

            return instArray;
    }

    /**
     * Return the set of instances
     *
     * @param  instanceName  The object path specifying the class
     * @param  localOnly  Don't include superclass properties if true
     * @param  includeQualifiers  Include qualifiers?
     * @param  includeClassOrigin Include class origin qualifiers?
     * @param  propertyList  Properties to include in results. All if null.
     *
     * @return CIMInstance[] the instances.
     *
     * @exception CIMException
     */

    public CIMInstance[] enumerateInstances(CIMObjectPath instanceName,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String[] propertyList,
					    CIMClass cimClass)
					    throws javax.wbem.cim.CIMException {

	Vector instances = new Vector();
	try {
                provUtil.checkAuthenticated();
	} catch (CIMException c) {
		String[] fillers = {"enumInstances"};
		logUtil.writeLog(PROVIDERNAME,
                     "LM_9600",
                     "LM_9602",
                      fillers,
                     null,
                     false,
                     0,
                     2);
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
	}
	try {
                // Enumerate the names of the Solaris_DiskIOInformation
                // instances
                CIMObjectPath fsPath = new CIMObjectPath("Solaris_DiskIOInformation",
					instanceName.getNameSpace());
		// This must match enumerateInstanceNames so names and instances describe the same set of
		// associations.
		Enumeration result = cimomHandle.enumerateInstanceNames(fsPath);
		if (result != null) {
		    while (result.hasMoreElements()) {
			CIMObjectPath ref = (CIMObjectPath) result.nextElement();
			if (ref == null)
			    continue;

			// The element is just DiskDrive

			CIMInstance inst = cimClass.newInstance();
			inst.setProperty("Stats", new CIMValue(ref));
			inst.setProperty("Element",
					new CIMValue(buildSolarisDiskDriveRef(ref)));
			// Filtering is applied per instance, with the same order as in getInstance.
			if (localOnly) inst = inst.localElements();
			instances.addElement(inst.filterProperties(propertyList,
				     includeQualifiers, includeClassOrigin));
		    }
		}
	    } catch (Exception e) {
			// Print stack dump to logfile, and throw exception
		e.printStackTrace();
		String locMsg = writeLog(2,
				     null,       // message ID
				     null,       // positional params
				     e);
		throw new CIMProviderException("GENERAL_EXCEPTION", locMsg);
	    }

	// Convert instance vector to array and return result
	CIMInstance[] instArray = new CIMInstance[instances.size()];
	instances.toArray(instArray);

            return instArray;
    }


    /**
     * Set the instance. Not supported.
     *
     * @exception CIMException
     */

    public synchronized void setInstance(javax.wbem.cim.CIMObjectPath instanceName,
	javax.wbem.cim.CIMInstance cimInstance)
	throws javax.wbem.cim.CIMException {

				// not supported

	// This method doesn't do anything except throw an exception.
	try {
		String[] fillers = {"Set Instance"};
		logUtil.writeLog(PROVIDERNAME,
			 	"LM_9600",
			 	"LM_9603",
			 	fillers,
			 	null,
			 	false,
			 	0,
			 	0);
	} catch (CIMException e) {
		// eat the exception, no way to handle within the method.
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    private String getDeviceName(CIMObjectPath p) throws CIMException {
	String name = null;
	try {

            //
            // Get Name from path
            //
	    Enumeration keys = p.getKeys().elements();
	    while (keys.hasMoreElements()) {
		CIMProperty prop = (CIMProperty)keys.nextElement();
		// The first key named Name in any case is used, and its value must be a String. Any other
		// type raises ClassCastException, which becomes GENERAL_EXCEPTION.
		if (prop.getName().equalsIgnoreCase("Name")) {
			name = (String)prop.getValue().getValue();
			return name;
		}
	    }
	} catch (Exception e) {
	    // Print stack dump to logfile, and throw exception
            e.printStackTrace();
	    String locMsg = writeLog(2,
				     null, // message ID
				     null, // positional params
				     e);
            throw new CIMProviderException(
				"GENERAL_EXCEPTION", locMsg);
	}
	// Reached only when no Name key exists, so null is returned and the Element path gets a null
	// Name.
	return name;
    }

    /**
     * Utility method to create a CIMObjectPath for Solaris_DiskDrive. This is
     * used as the Element reference of the enumerated instances.
     */
    private CIMObjectPath buildSolarisDiskDriveRef( CIMObjectPath stats )
	throws CIMProviderException {

	CIMObjectPath op = null;
	try {
		op = new CIMObjectPath("Solaris_DiskDrive", stats.getNameSpace());
		// The device name comes from the Stats path, but the other keys are fixed or come from the
		// local host.
		op.addKey("Name", new CIMValue(getDeviceName(stats)));
		op.addKey("CreationClassName",
		new CIMValue("Solaris_DiskDrive"));
		op.addKey("SystemName", new CIMValue(
		InetAddress.getLocalHost().getHostName()));
		op.addKey("SystemCreationClassName",
		new CIMValue("Solaris_ComputerSystem"));
	} catch (Exception e) {
		// Print stack dump to logfile, and throw exception
		e.printStackTrace();
		String locMsg = writeLog(2,
				         null,	// message ID
				         null,	// positional arguments
				         e);
		throw new CIMProviderException(
			"GENERAL_EXCEPTION", locMsg);
        }
        return op;

    }


    /**
     * Utility function for writing messages into the CIM log.
     * Takes a message Id as a parameter so that this can be
     * an internationalized message from the MOF file.
     *
     */

    protected String writeLog(int type, String messageId,
		String[] fillers, Exception e) {
	String desc = null;
	String exceptText = null;
	boolean gotMsg = false;


        //
        //   Format the message outside the logger's catch block
        //  because if we get an exception out of this, it is due
        //  to a problem in the message id and or the token fillers.
        //

        try {
                // Because this is inside the try, a null e is swallowed here, leaving exceptText
                // null.
                exceptText = e.getLocalizedMessage();
		// gotMsg is always false when it is passed here.
		logUtil.writeLog(PROVIDERNAME,
				"LM_9600",
				messageId,
				fillers,
				exceptText, gotMsg, 0, type);
        }  catch (Exception t) {
 		// eat it, no way to handle with in this routine
        }


	//  If we have a message Id, we had better get a description


	if (messageId != null) {
           // Every caller in this class passes a null messageId, so they take the else branch.
           desc = logUtil.getLocalizedMessage(messageId, fillers);
	   // A null exceptText is appended as the text "null". For example, "msg" becomes "msg null".
	   desc += " " + exceptText;
	} else {
		// The return value may be null when the exception has no localized message.
		desc = exceptText;
	}
	return desc;

    }

}
