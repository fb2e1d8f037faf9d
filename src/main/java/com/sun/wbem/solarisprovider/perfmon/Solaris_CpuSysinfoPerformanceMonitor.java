/*
 * Serves per-CPU association instances that link a Solaris_CpuSysinfo statistics object to its
 * Solaris_Processor, both keyed by the CPU id and the local host name. initialize must run first.
 * It stores the CIMOM handle and provider utility in static fields and creates the logger and
 * PerformanceMonitor that the other methods rely on. Both enumInstances variants check
 * authentication, ask the PerformanceMonitor for all CPUSysinfo objects, and build one
 * Stats/Element pair per CPU, either as object path keys or as instance properties. getInstance
 * rebuilds an instance from the keys of a given path, and the create, delete, set and query
 * operations only log the request and report that they are not supported.
 */
package com.sun.wbem.solarisprovider.perfmon;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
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
 * The provider object is created by the CIMOM, and its instance fields stay null until initialize
 * runs.
 */
public class Solaris_CpuSysinfoPerformanceMonitor implements InstanceProvider {

    /**
     * Name of this provider.
     */
    public static final String PROVIDERNAME =
	"Solaris Performance Monitor";

    /**
     * Caption prefix, followed by the CPU id.
     */
    public static final String CAPTION =
	"Solaris per Cpu System Statistical Information : CpuID# ";

    /**
     * This field is static, so every instance of this provider shares it, and each call to
     * initialize replaces it.
     */
    private static CIMOMHandle cimomHandle = null;
    /**
     * This field is static and is replaced by each initialize call; the authentication checks and
     * getProviderUtil read it.
     */
    private static ProviderUtility provUtil = null;
    private  LogUtil logUtil = null;
    /**
     * Supplies the per-CPU CPUSysinfo objects and turns caught exceptions into logged error
     * messages; initialize creates it.
     */
    private PerformanceMonitor perfMon = null;


    public Solaris_CpuSysinfoPerformanceMonitor() {
    }


    public void cleanup() throws CIMException {

    }


    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
			throws CIMException {

	// Logging is best effort: a CIMException from writeLog is swallowed, so the caller still
	// receives CIM_ERR_NOT_SUPPORTED.
	try {
            String[] obsArgs = {"Create Instance"};
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                 "LM_9603", obsArgs, null, false,
                 0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }


    public void deleteInstance(CIMObjectPath cop) throws CIMException {

	try {
            String[] obsArgs = {"Delete Instance"};
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                 "LM_9603", obsArgs, null, false,
                 0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }


    /**
     * Returns object paths rather than instances: each element is a path of the requested class
     * whose Stats and Element keys are themselves object paths for one CPU.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
			throws CIMException {

	Vector enumInstances = new Vector();
	Vector getVec = null;

        // An authentication failure is logged and reported as access denied; if the logging itself
        // throws, that exception's id and parameters are rethrown instead.
        try {
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce4) {
	    String[] obsArgs = {"enumInstances"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                "LM_9602", obsArgs, null, false,
                0, 2);
            } catch (javax.wbem.cim.CIMException e) {
                throw new CIMException(e.getID(), e.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {
            Vector CpuSysinfoObjs = perfMon.getAllCpuSysinfoObjs();

            // A null list from the monitor yields null rather than an empty vector, so callers
            // must handle both outcomes.
            if(CpuSysinfoObjs == null) {
                return(null);
            }
            // Builds one association per CPU. For a CPU with id 3, the Solaris_CpuSysinfo path
            // gets Name and DeviceID "3" and the Solaris_Processor path gets DeviceID "3". Both
            // paths get the local host name as SystemName and Solaris_ComputerSystem as
            // SystemCreationClassName.
            for(int i=0; i< CpuSysinfoObjs.size(); i++) {
                CIMInstance ci = null;
                CIMObjectPath ref0 = null;
                CIMObjectPath ref1 = null;
                CIMObjectPath ref2 = null;
                CIMValue value = null;
                /**
                 * Refer 0
                 */
                ref0 = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
                ref1 = new CIMObjectPath("Solaris_CpuSysinfo");
                ref1 = new CIMObjectPath(ref1.getObjectName(),
                    ref1.getNameSpace());
                ref1.addKey("Name", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref1.addKey("DeviceID", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref1.addKey("CreationClassName",
                    new CIMValue("Solaris_CpuSysinfo"));
                // The host name is looked up again for every key that needs it; a lookup failure
                // is caught below and reported as a general provider exception.
                ref1.addKey("SystemName", new CIMValue(
                    InetAddress.getLocalHost().getHostName()));
                ref1.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                value = new CIMValue(ref1);
                // Stats refers to the statistics object and Element, added below, refers to the
                // processor, which matches the key names getInstance reads back.
                ref0.addKey("Stats", value);

                /**
                 * Refer 1
                 */
                ref2 = new CIMObjectPath("Solaris_Processor");
                ref2 = new CIMObjectPath(ref2.getObjectName(),
                    ref2.getNameSpace());
                ref2.addKey("DeviceID", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref2.addKey("CreationClassName",
                    new CIMValue("Solaris_Processor"));
                ref2.addKey("SystemName", new CIMValue(
                    InetAddress.getLocalHost().getHostName()));
                ref2.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                value = new CIMValue(ref2);
                ref0.addKey("Element", value);
                enumInstances.addElement(ref0);

            }
        } catch (Exception e1) {
            // Any failure while building the paths, including a cast error if the list holds
            // something other than CPUSysinfo, is logged through the monitor and rethrown with the
            // message the monitor returns.
            String errMsg2 = perfMon.writeLog(2,
                    null, null, e1);
            throw new CIMProviderException(
                CIMProviderException.GENERAL_EXCEPTION, errMsg2);
	}

	return(enumInstances);

   }


    /**
     * Builds full instances of cc instead of bare paths and sets Stats and Element as properties;
     * the referenced keys match the path-only variant, and localOnly and deep are not read.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean deep,
         CIMClass cc, boolean localOnly) throws CIMException  {

        Vector enumInstances = new Vector();
	Vector getVec = null;

        try {
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce4) {
	    String[] obsArgs = {"enumInstances"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                "LM_9602", obsArgs, null, false,
                0, 2);
            } catch (javax.wbem.cim.CIMException e) {
                throw new CIMException(e.getID(), e.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {
            Vector CpuSysinfoObjs = perfMon.getAllCpuSysinfoObjs();

            if(CpuSysinfoObjs == null) {
                return(null);
            }
            for(int i=0; i< CpuSysinfoObjs.size(); i++) {
                // A new instance is made for each CPU, so each vector element carries only that
                // CPU's two references.
                CIMInstance ci = cc.newInstance();
                CIMObjectPath ref1 = null;
                CIMObjectPath ref2 = null;
                CIMValue value = null;

                /**
                 * Refer 0
                 */
                ref1 = new CIMObjectPath("Solaris_CpuSysinfo");
                ref1 = new CIMObjectPath(ref1.getObjectName(),
                    ref1.getNameSpace());
                ref1.addKey("Name", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref1.addKey("DeviceID", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref1.addKey("CreationClassName",
                    new CIMValue("Solaris_CpuSysinfo"));
                ref1.addKey("SystemName", new CIMValue(
                    InetAddress.getLocalHost().getHostName()));
                ref1.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                value = new CIMValue(ref1);
                ci.setProperty("Stats", value);

                /**
                 * Refer 1
                 */
                ref2 = new CIMObjectPath("Solaris_Processor");
                ref2 = new CIMObjectPath(ref2.getObjectName(),
                    ref2.getNameSpace());
                ref2.addKey("DeviceID", new CIMValue(String.valueOf(
                    ((CPUSysinfo)
                    CpuSysinfoObjs.elementAt(i)).getCpuId())));
                ref2.addKey("CreationClassName",
                    new CIMValue("Solaris_Processor"));
                ref2.addKey("SystemName", new CIMValue(
                    InetAddress.getLocalHost().getHostName()));
                ref2.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                value = new CIMValue(ref2);
                ci.setProperty("Element", value);
                enumInstances.addElement(ci);

            }
        } catch (Exception e1) {
            String errMsg2 = perfMon.writeLog(2,
                    null, null, e1);
            throw new CIMProviderException(
                CIMProviderException.GENERAL_EXCEPTION, errMsg2);
        }
        return(enumInstances);

    }



    public Vector execQuery(CIMObjectPath cop, String query, int lang,
                            CIMClass cc)  throws CIMException  {

	try {
            String[] obsArgs = {"execQuery"};
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                 "LM_9603", obsArgs, null, false,
                 0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }


    /**
     * Lets other classes in this package use the handle stored by initialize; it is null until
     * initialize has run.
     */
    protected static CIMOMHandle getCimomHandle() {
	return cimomHandle;
    }


    /**
     * Gets the requested association instance, built from the
     * Stats and Element keys of the given object path.
     *
     * @param cop CIMObjectPath of the requested instance.
     * @param cc CIMClass of the requested instance.
     * @param deep not used
     * @return the requested CIMInstance.
     * @throws CIMException thrown if there is a problem
     */
    public CIMInstance getInstance(CIMObjectPath cop,
								   CIMClass cc, boolean deep)
					   throws CIMException {

	CIMObjectPath jobPath = null;
	CIMObjectPath termService = null;

        try {
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce4) {
	    String[] obsArgs = {"getInstance"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                "LM_9602", obsArgs, null, false,
                0, 2);
            } catch (javax.wbem.cim.CIMException e) {
                throw new CIMException(e.getID(), e.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

	CIMInstance ci = null;
	ci = cc.newInstance();
	try {
	    // Keys are matched by name ignoring case. If a name appears twice, the last one wins. A
	    // missing key leaves its path null when the property is set below.
	    Enumeration keyList = cop.getKeys().elements();
	    while(keyList.hasMoreElements()) {
		CIMProperty p = (CIMProperty)keyList.nextElement();
		if(((CIMElement) p).getName().equalsIgnoreCase("Stats")) {
		    CIMValue dpve = p.getValue();
		    // The key value must hold an object path; any other type causes a ClassCastException,
		    // which the catch below reports as a general provider exception.
		    jobPath = (CIMObjectPath)dpve.getValue();
		}
		if(((CIMElement) p).getName().equalsIgnoreCase("Element")) {
		    CIMValue dpve = p.getValue();
		    termService = (CIMObjectPath)dpve.getValue();
		}
	    }
	    ci.setProperty("Stats", new CIMValue(jobPath));
	    ci.setProperty("Element", new CIMValue(termService));
	    return (ci);
	} catch (Exception e) {
	    String errMsg2 = perfMon.writeLog(2,
		    null, null, e);
	    throw new CIMProviderException(
		CIMProviderException.GENERAL_EXCEPTION, errMsg2);
	}

    }


    /**
     * Shares the utility with classes in this package; it is null before initialize and is
     * replaced by each call.
     */
    protected static ProviderUtility getProviderUtil() {
	return provUtil;
    }


    /**
     * Initializes the per Cpu System Performance Monitor provider
     *
     * @param cimom CIMOMHandle of this CIMOM
     * @throws CIMException thrown if the provider utility can't be created
     */
    public void initialize(CIMOMHandle cimom) throws CIMException {

	// The handle is stored first because the logger and the ProviderUtility below are both built
	// from the static field.
	Solaris_CpuSysinfoPerformanceMonitor.cimomHandle = cimom;

        logUtil = LogUtil.getInstance(cimomHandle);

        try {
            provUtil = new ProviderUtility(Solaris_CpuSysinfoPerformanceMonitor.cimomHandle,
                    "Solaris per Cpu System Performance Monitor");
        } catch (CIMException ce) {
            // The caught failure is replaced by a generic CIM_ERR_FAILED, so its own id does not
            // reach the caller.
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }

        // The monitor is created last because it is given both logUtil and provUtil, which must
        // already exist.
        perfMon = new PerformanceMonitor(cimomHandle,logUtil,provUtil);

    }


    public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci)
	    throws CIMException {

	try {
            String[] obsArgs = {"Set Instance"};
            logUtil.writeLog(PROVIDERNAME, "LM_9600",
                 "LM_9603", obsArgs, null, false,
                 0, 0);
	} catch (javax.wbem.cim.CIMException ce) {
	}
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }

}
