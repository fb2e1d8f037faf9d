package com.sun.wbem.solarisprovider.scheduledjob;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * Provider class for the Solaris_JobScheduler_Cron class.
 *<p>Being exposed to clients by the provider, this class provides the cron
 * server's logging status and the locations of the user and root crontab files.
 */
public class Solaris_JobScheduler_Cron extends ScheduledJobProvider
		implements	MethodProvider, Authorizable {
	/**
	 * Reported as the JobTypes property by the enumInstances overload that returns full instances.
	 */
	private static String[] CRON_JOB_TYPES = {"Cron", "At"};

	/**
	 * Fixed Name key. The provider exposes exactly one scheduler instance per host.
	 */
	private static String CRON_NAME = "Cron";

	// Cron specific constants.
	private static String CREATION_CLASS_NAME = 
                                       "Solaris_JobScheduler_Cron";
	private static String SYSTEM_CREATION_CLASS_NAME = 
                                       "Solaris_ComputerSystem";

	// Field name constants.
	private static String FIELDNAME_JOB_TYPES = "JobTypes";
	private static String FIELDNAME_LOGGING_ON = "LoggingOn";
	private static String FIELDNAME_USER_PATH = "UserPath";
	private static String FIELDNAME_ROOT_PATH = "RootPath";
	private static String FIELDNAME_NAME = "Name";
	private static String FIELDNAME_CREATION_CLASS_NAME = "CreationClassName";
    private static String FIELDNAME_SYSTEM_CREATION_CLASS_NAME = "SystemCreationClassName";
    private static String FIELDNAME_SYSTEM_NAME = "SystemName";

    protected String	providerName	= "Solaris_JobScheduler_Cron";

	private CronConfiguration cronConfiguration = null;

	public Solaris_JobScheduler_Cron() {}

    /** Method enumerates the instance of the class managed by the
     *  provider. Only one instance is provided.
     *
     * 
     *@param objName CIMObjectPath.
     *@param deep boolean.
     *@param cimClass CIMClass.
     *@return Vector with one object path of Solaris_JobScheduler_Cron.
     *@exception CIMException Thrown if the namespace for the instance can't be determined.
     */
    public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass) throws CIMException {
		// Read access follows checkAdminViewRights, so the user right alone is enough to
		// enumerate.
		checkAdminViewRights(objName);

		Vector instVector = new Vector();
		// Returns object paths only, built from the fixed keys. The cron configuration is not read
		// here.
		CIMObjectPath instObj = new CIMObjectPath(objName.getObjectName(),
		    objName.getNameSpace());
		instObj.addKey(FIELDNAME_CREATION_CLASS_NAME, new
		    CIMValue(CREATION_CLASS_NAME));
		instObj.addKey(FIELDNAME_SYSTEM_CREATION_CLASS_NAME,
			   new CIMValue(SYSTEM_CREATION_CLASS_NAME));
        instObj.addKey(FIELDNAME_NAME, new CIMValue(CRON_NAME));
        // Get the system name.        
		try { 
			// If the local host name cannot be resolved, the path is returned without a SystemName
			// key instead of failing.
			instObj.addKey(FIELDNAME_SYSTEM_NAME, new
			    CIMValue(InetAddress.getLocalHost().getHostName()));        
		} catch (UnknownHostException exc) { }

		instVector.addElement(instObj);
		return instVector;
	}

    /** Method enumerates the instance of the class managed by the
     *  provider. Only one instance is provided.
     *
     *@param objName CIMObjectPath.
     *@param deep boolean.
     *@param cimClass CIMClass.
     *@param localOnly boolean.
     *@return Vector with one instance of Solaris_JobScheduler_Cron.
     *@exception CIMException Thrown if the user lacks the required rights.
     */
    public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass cimClass, boolean localOnly) throws CIMException {
        checkAdminViewRights(objName);

        Vector	instancesVector	= new Vector();

        // The configuration is reloaded on every call, so the instance reflects the current
        // settings and not a cached copy.
        cronConfiguration.loadCronConfiguration();

        CIMInstance thisInstance = cimClass.newInstance();
        // Set simple properties
        thisInstance.setProperty(FIELDNAME_CREATION_CLASS_NAME, new
	    	    CIMValue(CREATION_CLASS_NAME));
	    	thisInstance.setProperty(FIELDNAME_SYSTEM_CREATION_CLASS_NAME,
	    		    new CIMValue(SYSTEM_CREATION_CLASS_NAME));
       	thisInstance.setProperty(FIELDNAME_NAME, new CIMValue(CRON_NAME));
	    		// Get the system name.        
        try { 
        		// As in the path enumeration, a failed host lookup leaves SystemName unset.
        		thisInstance.setProperty(FIELDNAME_SYSTEM_NAME, new
        		    CIMValue(InetAddress.getLocalHost().getHostName()));        
        	} catch (UnknownHostException exc) { }

        // Add the job settings to the instance.
        thisInstance.setProperty(FIELDNAME_JOB_TYPES, new
            CIMValue(CRON_JOB_TYPES));
        thisInstance.setProperty(FIELDNAME_LOGGING_ON, new
            CIMValue(new Boolean(cronConfiguration.getLoggingOn())));
        thisInstance.setProperty(FIELDNAME_USER_PATH,new
            CIMValue(cronConfiguration.getUserPath()));
        thisInstance.setProperty(FIELDNAME_ROOT_PATH,new
            CIMValue(cronConfiguration.getRootPath()));

        instancesVector.addElement(thisInstance);

        return instancesVector;
    }

    /** Method not supported for provider.
     *
     *@param objName Not used.
     *@return Not used.
     *@exception CIMException CIM_ERR_NOT_SUPPORTED
     */
    public Vector execQuery(CIMObjectPath objName, String query, int queryLang, CIMClass resultClass) throws CIMException {
        // The rights check comes first, so an unauthorized caller gets the security error, not
        // CIM_ERR_NOT_SUPPORTED.
        checkAdminViewRights(objName);
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Gets the instance that the objName represents.
     * @param objName Object path representing the instance to get.
     * @param cimClass Class used to create the instance.
     * @param deep Not used.
     * @return CIMInstance of the instance requested.
     *
     * @exception CIMException Thrown if the user lacks the required rights.
     */
    public CIMInstance getInstance(CIMObjectPath objName, CIMClass cimClass, boolean deep) throws CIMException {
		checkAdminViewRights(objName);
		// The configuration is loaded only after the rights check, so denied callers cause no file
		// reads.
		cronConfiguration.loadCronConfiguration();

    	CIMInstance thisInstance = cimClass.newInstance();
        thisInstance.setProperty(FIELDNAME_CREATION_CLASS_NAME, new
        	    CIMValue(CREATION_CLASS_NAME));
        thisInstance.setProperty(FIELDNAME_SYSTEM_CREATION_CLASS_NAME,
        		    new CIMValue(SYSTEM_CREATION_CLASS_NAME));
        thisInstance.setProperty(FIELDNAME_NAME, new CIMValue(CRON_NAME));
		// Get the system name.        
		try { 
			// If the host name cannot be resolved, the instance is returned without SystemName.
			thisInstance.setProperty(FIELDNAME_SYSTEM_NAME, new
			                                  CIMValue(InetAddress.getLocalHost().getHostName()));        
		} catch (UnknownHostException exc) { }	    

		thisInstance.setProperty(FIELDNAME_LOGGING_ON, new
		    CIMValue(new Boolean(cronConfiguration.getLoggingOn())));
		thisInstance.setProperty(FIELDNAME_USER_PATH,new
		    CIMValue(cronConfiguration.getUserPath()));
		thisInstance.setProperty(FIELDNAME_ROOT_PATH,new
		    CIMValue(cronConfiguration.getRootPath()));

		return thisInstance;
	}

	/**
	 * Initializes the CronProvider.
	 *
	 * @param cimom CIMOMHandle object for local or remote provider.
	 *
	 * @exception CIMException Thrown if provider fails exception.
	 */
	public void initialize(CIMOMHandle cimom) throws CIMException {
		// The base initialize runs first so the logging and rights helpers exist before
		// CronConfiguration is built around this provider.
		super.initialize(cimom);
		cronConfiguration = new CronConfiguration(this);
	}

	/**
	 * Executes the method described by methodname.
	 * <p>
	 * @param		objName			Name of the object.
	 * @param		methodName		Method to execute.
	 * @param		inParams		Any input parameters needed to execute the method.
	 * @param		outParams		The returned output parameters from the
	 *                            executed method.
	 *
	 * @return		CIMValue		The results from the executed method, or null
	 *                            for an unknown method.
	 *
	 * @exception	CIMException	Thrown for any error with failure to execute the
	 *                            method.
	 */
	public CIMValue invokeMethod(CIMObjectPath objName, String methodName,
	    Vector inParams, Vector outParams) throws CIMException {
		// The method name is matched case-insensitively. Any other name returns null rather than
		// an error.
		if (methodName.equalsIgnoreCase("getScheduledJobsAuthorization")) {
			// do an authenticated check (must be a user)
			checkAuthenticated();
			// Only an authenticated client reaches this point. The result is the access bitmask
			// from getScheduledJobsAuthorization, for example 0xf for an admin.
			return new CIMValue(new Integer(
			    getScheduledJobsAuthorization(objName)));
		}
		return null;
	}

	/**
	 * Sets the instance that the objName represents using the newInstance
	 * instance.  The logging status and the root and user paths of the cron
	 * configuration are updated and saved.
	 * <p>
	 * @param		objName			Object path
	 * @param		newInst			The new instance with values to be updated.
	 *
	 * @exception	CIMException	Thrown if the user lacks the required rights.
	 */
	public void setInstance(CIMObjectPath objName, CIMInstance newInst)
	    throws CIMException {
		// Changing the cron configuration needs the admin right. The user right is not enough
		// here.
		checkAdminModifyRights(objName);
		// The current settings are loaded before the new values are applied, so anything the
		// configuration holds beyond these three properties is kept when it is saved.
		cronConfiguration.loadCronConfiguration();

		// set the modifiable properties of the instance
		cronConfiguration.setLoggingOn(((Boolean)newInst.getProperty(
		    FIELDNAME_LOGGING_ON).getValue().getValue()).booleanValue());
		// All three properties must be present with values. LoggingOn must hold a Boolean and both
		// paths must be Strings, or the casts throw ClassCastException before anything is saved.
		cronConfiguration.setRootPath(
		    (String)newInst.getProperty(FIELDNAME_ROOT_PATH).getValue().getValue());
		cronConfiguration.setUserPath(
		    (String)newInst.getProperty(FIELDNAME_USER_PATH).getValue().getValue());
		// The configuration is saved once, after all three values are set. A failure while reading
		// the new instance therefore leaves the saved configuration unchanged.
		cronConfiguration.saveCronConfiguration();
		logSuccess("LM_7506", "LM_7507");
	}

}
