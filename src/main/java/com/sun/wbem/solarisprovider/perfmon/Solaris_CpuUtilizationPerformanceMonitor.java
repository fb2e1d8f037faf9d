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
 * Solaris_CpuUtilizationInformation class
 *
 */


public class Solaris_CpuUtilizationPerformanceMonitor implements InstanceProvider {

    /**
     * Each CPU reported by PerformanceMonitor becomes one instance keyed by two object path
     * references, Stats and Element. Create, delete, set and query are refused. This name is the
     * source for every log entry and differs from the name given to ProviderUtility in initialize.
     */
    public static final String PROVIDERNAME = "Solaris Cpu Performance Monitor";
    public static final String CAPTION = "Solaris Cpu Utilization " +
                                	"Statistical Information : CpuID# ";

    /**
     * Static, so every instance of this class shares the handle and utility. Each initialize call
     * replaces them, and the static getters return null until the first one runs.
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

		// Nothing is released, so the shared handle and utility stay set after cleanup.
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

	    // A failure to write the log entry is swallowed, so the caller always gets
	    // CIM_ERR_NOT_SUPPORTED and never a logging error.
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

	    // As in createInstance, a log failure is ignored and the call always fails as unsupported.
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
	 * Enumerate the instances for CpuUtilization information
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

        	// Returns object paths only; deep and lops are not consulted.
        	Vector ret = new Vector();
		Vector v = null;

        	// Authentication is checked before any statistics are read. The original exception is
        	// logged and replaced by CIM_ERR_ACCESS_DENIED.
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

        		v = perfMon.getAllCpuUtilObjects();
        		// A null list from the monitor gives null rather than an empty vector; an empty
        		// list gives an empty vector.
        		if (v == null) {
            			return null;
        		}
			for (int i = 0; i < v.size(); i++) {

            			CIMInstance valInstance = null;
				
				// The returned path takes its class name and namespace from ref, so callers get
				// paths for the class they asked about.
				CIMObjectPath newCop = 
					new CIMObjectPath(ref.getObjectName(),
					    	ref.getNameSpace());

            			// 
            			// Object path to contain the statistics key values
            			// 
            			CIMObjectPath valInstanceOP =
					new CIMObjectPath(
						"Solaris_CpuUtilizationInformation");
            			valInstanceOP = new CIMObjectPath(
					    valInstanceOP.getObjectName(),
					    valInstanceOP.getNameSpace());

            			// Name and DeviceID both hold the CPU id as text, so CPU 3 gives "3" here
            			// and in the Element DeviceID below, tying both references to the same
            			// processor.
            			valInstanceOP.addKey("Name", 
                        			new CIMValue(String.
                            				valueOf(((CpuUtilization)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CpuUtilization)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("CreationClassName",
                        			new CIMValue("Solaris_CpuUtilizationInformation"));
            			// The host name is looked up again for every key. A lookup failure falls
            			// into the catch below and is reported as GENERAL_EXCEPTION.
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
                            				valueOf(((CpuUtilization)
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
			// One path per CPU, in the order the monitor returned them.
			return ret;

    		} catch (Exception e) {
            
			// Any failure, including a list element that is not a CpuUtilization, is logged
			// through the monitor, and the returned message key is carried in the
			// CIMProviderException.
			String messageKey = perfMon.writeLog(2, 
						null, null, e);
				throw new CIMProviderException(
						"GENERAL_EXCEPTION",
						messageKey);
    		}

	}

	/**
	 * Enumerate the instances for CpuUtilization information
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param ref  The object path  specifying the namespace and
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

        	// Returns full instances that have only the Stats and Element references set; deep and
        	// incqualifiers are not consulted.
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

        		v = perfMon.getAllCpuUtilObjects();
        		if (v == null) {
            			return null;
        		}
			for (int i = 0; i < v.size(); i++) {

            			// A fresh instance for each CPU, because setProperty changes the instance
            			// it is called on; sharing one would leave every entry holding the last
            			// CPU's references.
            			CIMInstance instance = wantClass.newInstance();
            			// 
            			// Object path to contain the statistics key values
            			// 
            			CIMObjectPath valInstanceOP =
					new CIMObjectPath(
					    "Solaris_CpuUtilizationInformation");
				valInstanceOP = 
					new CIMObjectPath(
					    valInstanceOP.getObjectName(),
					    valInstanceOP.getNameSpace());

            			valInstanceOP.addKey("Name", 
                        			new CIMValue(String.
                            				valueOf(((CpuUtilization)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("DeviceID", 
                        			new CIMValue(String.
                            				valueOf(((CpuUtilization)
					    			v.elementAt(i)).
								getCpuId())));

            			valInstanceOP.addKey("CreationClassName",
                        			new CIMValue(
						    "Solaris_CpuUtilizationInformation"));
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
                            				valueOf(((CpuUtilization)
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

			String messageKey = perfMon.writeLog(2, 
						null, null, e);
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
	    // The query text is never evaluated; after the logging attempt the call is always refused.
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
	    // Returns the handle from the most recent initialize of any instance of this class, or
	    // null before the first.
	    return cimomHandle;
	}

	/**
	 * Return CpuUtilizationInformation object
	 * @precondition initialize() has been performed
 	 * @preserves initialize() has been performed
	 * @param lop  The object path which specifies an instance of CpuUtilizationInformation 
	 * @param wantClass class provided by the CIMOM for informational
	 * @param incVals  Whether values are included
	 *
	 * @exception com.sun.wbem.cim.CIMException
	 */
        public CIMInstance getInstance(CIMObjectPath lop, CIMClass wantClass, boolean incVals)
            throws CIMException {

		// Builds the instance only from the keys in lop. The monitor is not consulted and incVals
		// is ignored, so any well-formed path is echoed back.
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

		// Created outside the try, so a failure here is not wrapped as GENERAL_EXCEPTION.
		CIMInstance instance = wantClass.newInstance();

        	try {
			Vector keys = lop.getKeys();

			Enumeration list1 = keys.elements();

        		while (list1.hasMoreElements()) {

				CIMProperty tempProperty =
			    		(CIMProperty)list1.nextElement();
			
				// Key names match case-insensitively. If a key repeats, the last one wins.
				if (tempProperty.getName().
					equalsIgnoreCase("Stats")) {

					// A key whose value is not an object path fails the cast and is reported as
					// GENERAL_EXCEPTION.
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
			// A missing key leaves its reference null, and the property is then set to a CIMValue
			// holding null.
			instance.setProperty("Stats",
				new CIMValue(statsOP));
			instance.setProperty("Element",
				new CIMValue(elementOP));

		} catch (Exception e) {
			String messageKey = perfMon.writeLog(2, 
						null, null, e);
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

		// This writes the shared static field, so the latest provider to initialize replaces the
		// handle for every instance.
		this.cimomHandle = cimomHandle;
		logUtil = LogUtil.getInstance(cimomHandle);

		try {
			// On failure the cause is dropped in favour of CIM_ERR_FAILED, and perfMon is not
			// rebuilt.
			provUtil = new ProviderUtility(this.cimomHandle, 
			    "Solaris Cpu Utilization Performance Monitor");
		} catch (CIMException e) {
			throw new CIMException("CIM_ERR_FAILED");
		}
		// Built last because it needs both the log utility and the provider utility created above.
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

	    // As with the other write operations, a log failure is ignored and the call is always
	    // refused.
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
