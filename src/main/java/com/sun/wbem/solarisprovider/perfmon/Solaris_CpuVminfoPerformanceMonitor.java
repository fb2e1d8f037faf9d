package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * This is an provider class for the 
 * Solaris_CpuVminfo class
 *
 */


public class Solaris_CpuVminfoPerformanceMonitor implements InstanceProvider {

    /**
     * Each CPU from PerformanceMonitor's virtual memory list becomes one instance keyed by Stats
     * and Element references. All write and query operations are refused. This is the log source
     * name, distinct from the name given to ProviderUtility.
     */
    public static final String PROVIDERNAME = "Solaris Performance Monitor";
    public static final String CAPTION = "Solaris per Cpu Virtual Memory " +
				    "Statistical Information : CpuID# ";

    /**
     * Shared by all instances of this class and replaced on every initialize; both static getters
     * return null before the first one.
     */
    private static CIMOMHandle cimomHandle = null;
    private static ProviderUtility provUtil = null;

    private LogUtil logUtil = null;
    private PerformanceMonitor perfMon = null;

	/**
	 * Cleans up anything before the provider is unloaded
	 * @precondition  initialize has been performed
 	 * @preserves initialize has been performed or cleanup has been performed
	 */
	public void cleanup() throws CIMException {

		// Nothing is released; the shared statics keep their values.
		return;
	}

	/**
	 * Creates a class instance in the CIM Repository
	 * @precondition initialize has been performed
 	 * @preserves initialize has been performed
	 * @param ref  The object path which serves as the model object.  It
	 * contains the namespace, classname and any keys to be set in the new
	 * instance
	 * @param newInst The properties which are to be set in the new instance
	 * 
	 * @exception  com.sun.wbem.cim.CIMException always, not supported
	 */
	public CIMObjectPath createInstance(CIMObjectPath ref, CIMInstance newInst)
			throws CIMException {

	    // A logging failure is deliberately ignored so the result is always CIM_ERR_NOT_SUPPORTED.
	    try {
		String args[] = new String[1];
		args[0] = "Create Instance";

		logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", args,
					null, false, 0, 0);

	    } catch (javax.wbem.cim.CIMException e) {
	    }

	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Deletes an instance from the CIM Repository
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param ref  The object path to the instance to be deleted.
	 *
	 * @exception  com.sun.wbem.cim.CIMException
	 */
	public void deleteInstance(CIMObjectPath ref)
			throws CIMException {

	    // Always refused, whether or not the log entry is written.
	    try {
		String args[] = new String[1];
		args[0] = "Delete Instance";

		logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", args,
					null, false, 0, 0);

	    } catch (javax.wbem.cim.CIMException e) {
	    }

	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}


	/**
	 * Enumerate the instances for per Cpu virtual memory information
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param ref  The object path (without keys) specifying the namespace and
	 * classname to enumerate from
	 * @param deep  If true, enumerate instances of subtypes of the specified
	 * class
	 * @param lops  The class definition
	 *
	 * @exception com.sun.wbem.cim.CIMException
	 */
        public Vector enumInstances(CIMObjectPath ref, boolean deep,
			CIMClass lops)
		    throws CIMException {

        	// Produces object paths only; deep and lops have no effect.
        	Vector ret = new Vector();
		Vector v = null;

        	// Authentication comes before the statistics are read, and any failure surfaces only
        	// as CIM_ERR_ACCESS_DENIED after being logged.
        	try {
            		provUtil.checkAuthenticated();
        	} catch (javax.wbem.cim.CIMException e) {
			String args[] = new String[1];
			args[0] = "enumInstances";
			try {
			logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", args,
				null, false, 0, 2);
			} catch (javax.wbem.cim.CIMException le) {
			    throw new CIMException(le.getID(), le.getParams());
			}

            		throw new CIMException("CIM_ERR_ACCESS_DENIED");
		}
		try {

        		v = perfMon.getAllCpuVMObjs();
        		// null from the monitor is passed on as null; an empty list gives an empty vector.
        		if (v == null) {
            			return null;
        		}
			for (int i = 0; i < v.size(); i++) {

            			CIMInstance valInstance = null;
				
				// Class name and namespace come from the requested ref.
				CIMObjectPath newCop = 
					new CIMObjectPath(ref.getObjectName(),
					    	ref.getNameSpace());

            			// 
            			// Object path to contain the statistics key values
            			// 
            			CIMObjectPath valInstanceOP = 
					new CIMObjectPath(
						"Solaris_CpuVminfo");
				// Here the Stats reference uses Solaris_CpuVminfo for both the class name and
				// CreationClassName.
				valInstanceOP = new CIMObjectPath(
						valInstanceOP.getObjectName(),
						valInstanceOP.getNameSpace());

            			// The CPU id becomes the text of Name and DeviceID, for example 0 gives
            			// "0". The Element DeviceID uses the same value so both references name
            			// one processor.
            			valInstanceOP.addKey("Name", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("CreationClassName",
                        			new CIMValue("Solaris_CpuVminfo"));
            			// Resolved for each key; an unknown host ends in the catch below as
            			// GENERAL_EXCEPTION.
            			valInstanceOP.addKey("SystemName",
                    				new CIMValue(InetAddress.
					    			getLocalHost().
                    						getHostName()));

				valInstanceOP.addKey("SystemCreationClassName",
				    	new CIMValue("Solaris_ComputerSystem"));
							

        			newCop.addKey("Stats", 
                        		new CIMValue(valInstanceOP));
				
            			// 
            			// Object path to contain the processor key values
            			// 
            			CIMObjectPath elemInstanceOP = 
					new CIMObjectPath("Solaris_Processor");
				elemInstanceOP = 
					new CIMObjectPath(
					    elemInstanceOP.getObjectName(),
					    elemInstanceOP.getNameSpace());

            			elemInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			elemInstanceOP.addKey("CreationClassName",
                        			new CIMValue("Solaris_Processor"));
            			elemInstanceOP.addKey("SystemName",
                    				new CIMValue(InetAddress.
						    getLocalHost().
                    							getHostName()));

				elemInstanceOP.addKey("SystemCreationClassName",
				    	new CIMValue("Solaris_ComputerSystem"));
							
        			newCop.addKey("Element", 
                        		new CIMValue(elemInstanceOP));

        			// 
        			// Placing the object path in the vector
        			// 
        			ret.addElement(newCop);
        		}
			return ret;

    		} catch (Exception e) {
            
				// Covers host lookup and element cast failures alike. The message key returned by
				// the monitor's log call is passed to the caller in the exception.
				String messageKey =
				    perfMon.writeLog(2, null, null, e);
				throw new CIMProviderException(
							"GENERAL_EXCEPTION",
							messageKey);
    		}

	}

	/**
	 * Enumerate the instances for per Cpu virtual memory information
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param ref  The object path specifying the namespace and
	 * classname to enumerate from
	 * @param deep  If true, enumerate instances of subtypes of the specified
	 * class
	 * @param wantClass  The class definition for the instances enumerated
	 * @param incqualifiers  Specifies whether qualifiers must be enumerated
	 *
	 * @exception com.sun.wbem.cim.CIMException
	 */
        public Vector enumInstances(CIMObjectPath ref, boolean deep,
			CIMClass wantClass, boolean incqualifiers)
		    throws CIMException {

        	// Returns instances with only Stats and Element set; deep and incqualifiers are
        	// ignored.
        	Vector ret = new Vector();
		Vector v = null;

        	try {
            		provUtil.checkAuthenticated();
        	} catch (javax.wbem.cim.CIMException e) {
			String args[] = new String[1];
			args[0] = "enumInstances";
			try {
			logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", args,
				null, false, 0, 2);
			} catch (javax.wbem.cim.CIMException le) {
			    throw new CIMException(le.getID(), le.getParams());
			}
            		throw new CIMException("CIM_ERR_ACCESS_DENIED");
		}
		try {

        		v = perfMon.getAllCpuVMObjs();
        		if (v == null) {
            			return null;
        		}
			for (int i = 0; i < v.size(); i++) {

            			// A new instance for each CPU, since setProperty changes the instance in
            			// place; reusing one would make all entries identical.
            			CIMInstance instance = wantClass.newInstance();
            			// 
            			// Object path to contain the statistics key values
            			// 
            			CIMObjectPath valInstanceOP =
					new CIMObjectPath(
					    "Solaris_CpuVminfo");
				valInstanceOP = 
					new CIMObjectPath(
					    valInstanceOP.getObjectName(),
					    valInstanceOP.getNameSpace());

            			valInstanceOP.addKey("Name", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("CreationClassName",
                        			new CIMValue("Solaris_CpuVminfo"));
            			valInstanceOP.addKey("SystemName",
                    				new CIMValue(InetAddress.
						    getLocalHost().
                    							getHostName()));

				valInstanceOP.addKey("SystemCreationClassName",
				    	new CIMValue("Solaris_ComputerSystem"));
							
        			instance.setProperty("Stats", 
                        		new CIMValue(valInstanceOP));

            			// 
            			// Object path to contain the processor key values
            			// 
            			CIMObjectPath elemInstanceOP = 
					new CIMObjectPath(
						"Solaris_Processor");
				
				elemInstanceOP = 
					new CIMObjectPath(
					    elemInstanceOP.getObjectName(),
					    elemInstanceOP.getNameSpace());

            			elemInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CPUVminfo)
					    			v.elementAt(i)).
								getCpuId())));

            			elemInstanceOP.addKey("CreationClassName",
                        			new CIMValue("Solaris_Processor"));
            			elemInstanceOP.addKey("SystemName",
                    				new CIMValue(InetAddress.
								getLocalHost().
                    							getHostName()));

				elemInstanceOP.addKey("SystemCreationClassName",
				    	new CIMValue("Solaris_ComputerSystem"));
							
        			instance.setProperty("Element", 
                        		new CIMValue(elemInstanceOP));

        			// 
        			// Placing the instance in the vector
        			// 
        			ret.addElement(instance);
        		}
			return ret;

    		} catch (Exception e) {

			String messageKey =
			    perfMon.writeLog(2, null, null, e);
			throw new CIMProviderException(
						"GENERAL_EXCEPTION",
						messageKey);
    		}

	}

	/**
	 * Executes a query against the CIM Repository
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param ref  The object path which specifies the namespace
	 * @param query  A string representing the query to execute against the
	 * repository
	 * @param queryType Type of query -- QUERY_LEVEL_ZERO or
	 * QUERY_LEVEL_ONE
	 * @param lops  The class definition
	 *
	 * @exception com.sun.wbem.cim.CIMException
	 */
        public Vector execQuery(CIMObjectPath ref, String query,
			int queryType, CIMClass lops)
		    throws CIMException {

	    try {
		String args[] = new String[1];
		args[0] = "execQuery";

		logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", args,
					null, false, 0, 0);

	    } catch (javax.wbem.cim.CIMException e) {
	    }
	    // No query is run; this always fails as unsupported.
	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Returns the CIMOMHandle used to initialize this class
	 * @return the CIMOMHandle
	 * @precondition initialize() called
	 * @postcondition
	 */
	protected static CIMOMHandle getCimomHandle()
	{
	    // Returns the handle from whichever instance last ran initialize, or null before that.
	    return cimomHandle;
	}

	/**
	 * Return Cpu object
	 * @precondition initialize
 	 * @preserves initialize
	 * @param lop  The object path which specifies an instance of
	 *	CPUVminfo
	 * @param wantClass class provided by the CIMOM for informational
	 * @param incVals  Whether values are included
	 *
	 * @exception com.sun.wbem.cim.CIMException
	 */
        public CIMInstance getInstance(CIMObjectPath lop, CIMClass wantClass, boolean incVals)
            throws CIMException {

		// The result mirrors the keys of lop. No statistics are fetched and incVals is ignored.
		CIMObjectPath statsOP = null;
		CIMObjectPath elementOP = null;

        	try {
            		provUtil.checkAuthenticated();
        	} catch (javax.wbem.cim.CIMException e) {
			String args[] = new String[1];
			args[0] = "getInstance";
			try {
			logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9602", args,
				null, false, 0, 2);
			} catch (javax.wbem.cim.CIMException le) {
			    throw new CIMException(le.getID(), le.getParams());
			}

            		throw new CIMException("CIM_ERR_ACCESS_DENIED");
		}

		// Outside the try, so a failure here propagates unwrapped.
		CIMInstance instance = wantClass.newInstance();

        	try {
			Vector keys = lop.getKeys();

			Enumeration list1 = keys.elements();

        		while (list1.hasMoreElements()) {

				CIMProperty tempProperty =
			    		(CIMProperty)list1.nextElement();
			
				// Case-insensitive match on the key name; a repeated key overwrites the earlier
				// value.
				if (tempProperty.getName().
					equalsIgnoreCase("Stats")) {

					// A non-path value makes the cast fail and becomes GENERAL_EXCEPTION.
					statsOP = 
						(CIMObjectPath)tempProperty.
							getValue().getValue();
				}
				if (tempProperty.getName().
					equalsIgnoreCase("Element")) {

					elementOP = 
						(CIMObjectPath)tempProperty.
							getValue().getValue();
				}
			}
			// If lop lacked either key, that property is set to a CIMValue holding null.
			instance.setProperty("Stats",
				new CIMValue(statsOP));
			instance.setProperty("Element",
				new CIMValue(elementOP));

		} catch (Exception e) {
			String messageKey =
			    perfMon.writeLog(2, null, null, e);
			throw new CIMProviderException(
						"GENERAL_EXCEPTION",
						messageKey);
		}

		return instance;
	}

	/**
	 * Returns the ProviderUtility used to initialize this class
	 * @return the ProviderUtility
	 * @precondition initialize() called
	 * @postcondition
	 */
	protected static ProviderUtility getProviderUtil()
	{
	    return provUtil;
	}

	/**
	 * Initializes this Provider
	 * @param cimomHandle The CIMOMHandle associated with this provider
	 * @precondition 
 	 * @postcondition 
	 */
	public void initialize(CIMOMHandle cimomHandle) throws CIMException {

		// This writes the static field, so the handle changes for every instance of this class.
		this.cimomHandle = cimomHandle;
		logUtil = LogUtil.getInstance(cimomHandle);

		try {
			// A failure is reported as CIM_ERR_FAILED without its cause, and perfMon is left as it
			// was.
			provUtil = new ProviderUtility(this.cimomHandle, 
			    "Solaris per Cpu Virtual Memory Performance Monitor");
		} catch (CIMException e) {
			throw new CIMException("CIM_ERR_FAILED");
		}
		// Must follow the log and provider utilities, which it receives as arguments.
		perfMon = new PerformanceMonitor(cimomHandle, logUtil, provUtil);
	}

    	/**
         * Sets the CIMInstance of the CIM Class
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
         * @param lop The path to the instance
         * @param inst The instance to set
         *
         * @exception com.sun.wbem.cim.CIMException
         */
        public synchronized void setInstance(CIMObjectPath lop, CIMInstance inst)
		throws CIMException {

	    // The log attempt may fail silently; the call is always refused.
	    try {
		String args[] = new String[1];
		args[0] = "Set Instance";

		logUtil.writeLog(PROVIDERNAME, "LM_9600", "LM_9603", args,
					null, false, 0, 0);

	    } catch (javax.wbem.cim.CIMException e) {
	    }

	    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
        }

}
