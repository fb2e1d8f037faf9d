/*
 * Exposes the processes of the local system as Solaris_Process CIM instances and serves
 * enumeration, single-instance lookup, WQL queries, deletion (which kills the process),
 * modification of priority and scheduling class, and the extrinsic methods suspend, resume, start
 * and getExtendedProperty. initialize must run before anything else, because it stores the CIMOM
 * handle and builds the ProviderUtility, LogUtil and ProcessManager that the other methods depend
 * on. The instance operations and invokeMethod check access first: reads need only authentication,
 * while per-process changes need admin rights or ownership of the process, and setInstance needs
 * admin rights alone. Process data comes from ProcessManager plus native calls keyed by the PID
 * string held in the "Handle" key. Failures are logged and rethrown as CIMException or
 * CIMProviderException.
 */
package com.sun.wbem.solarisprovider.process;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDateTime;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMSecurityException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt16;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.cim.UnsignedInt64;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * The static fields cimomHandle and provUtil are shared by every object of this class and are
 * overwritten on each initialize call, while logUtil and procMgr belong to one provider object.
 */
public class Solaris_Process implements InstanceProvider, MethodProvider, Authorizable {
    /**
     * This rights name is tested only in getExtendedProperty, and only when no process handle is
     * given; the admin rights are an alternative to it there.
     */
    public static final String PROCESS_USER_RIGHTS = "solaris.admin.procmgr.user";
    /**
     * Holding these rights skips the ownership test in checkAuthorizationAndOwnership, and
     * setInstance requires them.
     */
    public static final String PROCESS_ADMIN_RIGHTS = "solaris.admin.procmgr.admin";
    /**
     * Set by initialize. It stays null until then, and getCimomHandle exposes it to other classes
     * in the package.
     */
    private static CIMOMHandle cimomHandle = null;
    /**
     * Created in initialize from the CIMOM handle. It performs the authentication and rights tests
     * used by every access check in this class.
     */
    private static ProviderUtility provUtil = null;
    /**
     * Obtained from LogUtil.getInstance in initialize and used for every writeLog call made
     * directly by this class.
     */
    private LogUtil logUtil = null;
    /**
     * Built in initialize from the shared helpers. It supplies process lists, per-process data and
     * the kill, suspend, resume, priority and scheduling operations.
     */
    private ProcessManager procMgr = null;
    /**
     * Passed as the first argument of every logUtil.writeLog call and to the ProviderUtility
     * constructor.
     */
    public static final String PROVIDERNAME = "Process Provider";

    static {
        // Loaded when the class is initialised. If the library cannot be found, the class fails
        // with UnsatisfiedLinkError before any method can run.
        System.loadLibrary("solprov");
    }

    /**
     * The native lookups take the PID as a decimal string such as "1234". The static ones can be
     * called without a provider object.
     */
    public static native String GetProcessOwner(String pid);

    // Native methods for retreiving process information
    native String GetProcessName(String pid);

    /**
     * The result fills both Description and Caption of an instance.
     */
    native String GetProcessArgs(String pid);

    /**
     * The result is wrapped in UnsignedInt32 for the Priority property.
     */
    native int GetProcessPriority(String pid);

    /**
     * The int result becomes WorkingSetSize through a decimal-string round trip into BigInteger.
     */
    native int GetProcessSize(String pid);

    /**
     * Called for ExecutionState and again inside getStatus, so a full instance build reads the
     * state twice.
     */
    native int GetProcessState(String pid);

    /**
     * The long result is cast to int and formatted as the ParentHandle string.
     */
    native long GetParentPID(String pid);

    /**
     * The result is cast to int before being turned into UserKernelModeTime.
     */
    native long GetUsrSysTime(String pid);

    /**
     * The result is multiplied by 1000 before being passed to Date, so it is treated as seconds
     * since the epoch.
     */
    native long GetProcessStart(String pid);

    native int KillProcess(String pid);

    public static native String GetProcessEnv(String pid);

    public static native int SeteUid(int uid);

    public static native int GeteUid();

    public static native int GetpwName(String username);

    native String GetOSName();

    /**
     * buildCIMObject
     *
     * Used to build a CIMObjectPath with key value of input parameter
     * @param pid EmbeddedObject
     * @return CIMObjectPath
     */
    private CIMObjectPath buildCIMObjectPath(String pid) {
        // The path carries no namespace and only the Handle key. That is all
        // checkAuthorizationAndOwnership and the rights tests read from it here.
        CIMObjectPath cop = new CIMObjectPath();
        cop.setObjectName("Solaris_Process");
        cop.addKey("Handle", new CIMValue(pid));
        return cop;
    }

    /**
     * check Authorization and ownership
     *
     * A caller holding the process admin rights is authorised.
     * Otherwise the client user name must be the owner of the process
     * given by the Handle key, else access is denied.
     *
     * @param op CIMObjectPath
     * @exception CIMException
     */
    private void checkAuthorizationAndOwnership(CIMObjectPath op) throws CIMException {
        // The user name stays empty when the caller holds admin rights, because it is only fetched
        // for the ownership comparison.
        String clientUserName = "";

        // Admin callers return at once without any Handle being read, so for them even a missing
        // or non-numeric Handle passes.
        if (!provUtil.testRights(PROCESS_ADMIN_RIGHTS, op)) {
            clientUserName = provUtil.getClientUserName();

            String pid = null;
            // Every key is scanned, and if several keys are named Handle (in any case), the last
            // one wins.
            Enumeration e = op.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();
                if (((CIMElement)p).getName().equalsIgnoreCase("Handle")) {
                    pid = (String)p.getValue().getValue();
                }
            }
            // A missing Handle fails with CIM_ERR_FAILED rather than access denied. Callers in
            // this class catch it and report access denied anyway.
            if (pid == null) {
                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
            int hipid;

            try {
                // The Handle must be a decimal int: "1234" gives 1234, while "abc" or "" fails
                // with CIM_ERR_FAILED.
                hipid = Integer.parseInt(pid);
            } catch (NumberFormatException ne) {

                throw new CIMException(CIMException.CIM_ERR_FAILED);
            }
            // The comparison is an exact, case-sensitive equals between the client user name and
            // the owner reported by ProcessManager. A null owner therefore never matches.
            if (clientUserName.equals(procMgr.getProcessOwner(hipid)) == false) {
                // The denial is logged through ProcessManager with a security exception before the
                // plain access-denied exception is thrown.
                procMgr.writeLog(1, null, null, new CIMSecurityException(CIMException.CIM_ERR_ACCESS_DENIED));
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
            }
        }
    }

    /**
     * Nothing is released here; the shared helpers remain in place after cleanup.
     */
    public void cleanup()
	throws CIMException {
    }

    /**
     * createInstance(CIMObjectPath cop, CIMInstance ci)
     *
     * Create the given instance and return its CIMObjectPath.
     * 
     * Currently CreateInstance() is not supported
     *
     * @param cop CIMObjectPat
     * @param ci CIMInstance
     * @return CIMObjectPath
     * @exception CIMException
     */

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {

        // The attempt is logged, and any javax.wbem.cim.CIMException from logging is swallowed, so
        // the caller always receives CIM_ERR_NOT_SUPPORTED.
        try {
            String args[] = {"Create Instance"};
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10616", args, null, false, 0, 0);
        } catch (javax.wbem.cim.CIMException e) {
        }
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }   //End createInstance

    /**
     * deleteInstance(CIMObjectPath cop)
     *
     * Public method to delete (kill) a passed on Process (cop.Handle) Instance.
     * The caller must hold the process admin rights or be the owner of
     * the given process Handle, else a CIMException
     * CIMException.CIM_ERR_ACCESS_DENIED is thrown.
     *
     * @param cop CIMObjectPath
     * @exception CIMException
     */
    public void deleteInstance(CIMObjectPath cop)
	throws CIMException {

        //Throw an exception if the user has no admin rights and is not
        //the owner of the process Id to be terminated (deleted).

        try {
            // Any failure from the check, including a missing or unparseable Handle, is turned
            // into CIM_ERR_ACCESS_DENIED below.
            checkAuthorizationAndOwnership(cop);
        } catch (CIMException ce) {
            String args[] = {"Delete Instance"};
            try {
            // If writing the log entry fails, that error is rethrown with its own ID and
            // parameters in place of the access-denied error.
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }

            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        try {
            //Get process to be killed handle (process id) from the operation
            //path, "Handle" property ( key value )
            String pid = null;

            // The Handle is read again here because the ownership check does not return it. The
            // last matching key is used.
            Enumeration e = cop.getKeys().elements();
            while (e != null && e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();

                //Get value for the property that is to be compared
                if (((CIMElement)p).getName().equalsIgnoreCase("Handle")) {
                    pid = (String)p.getValue().getValue();
                }
            }
            // For admin callers this is the first parse of the Handle. A null or non-numeric value
            // throws NumberFormatException, which the catch below turns into CIMProviderException.
            int ipid = Integer.parseInt(pid);

            // Any non-zero result from killProcess counts as failure. The CIMProviderException
            // thrown for it is also caught by the outer catch, so the caller sees the message
            // produced by procMgr.writeLog.
            if (procMgr.killProcess(ipid) != 0) {
                String[] logParams = new String[1];
                logParams[0] = pid;
                String logErrMessage = logUtil.writeLog(PROVIDERNAME, "LM_10600",
                                                        "LM_10605",
                                                        logParams, null, false,
                                                        0,
                                                        2);
                throw new CIMProviderException(
                    CIMProviderException.GENERAL_EXCEPTION, logErrMessage);
            }

            // Success is logged with the PID as the only message argument and a final level
            // argument of 0, whereas failures here use 2.
            String[] logParams = new String[1];
            logParams[0] = pid;
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10606", logParams, null,
                             false, 0, 0);
        } catch (Exception ee) {
            // procMgr.writeLog returns the logged text, and that text becomes the
            // CIMProviderException message.
            String logErrMessage = procMgr.writeLog(2, null, null, ee);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }

    }

    /**
     * enumInstances(CIMObjectPath cop,
     *		     boolean  deep,
     *		     CIMClass cc)
     *
     * Enumerate all of the instances of the Solaris_Process objects
     * The enumeration only retrieves the key values of the properties.
     * It is fast enumeration
     *
     * @param cop CIMObjectPath
     * @param deep boolean
     * @param cc CIMClass
     * @return Vector -  A vector of CIMObjectPaths, one for each
     * Process instance
     * @exception CIMException
     */

    public Vector enumInstances(CIMObjectPath cop,
            boolean deep,
            CIMClass cc)
            throws CIMException {


        String userName = null;
        String password = null;
        Vector instances = new Vector();

        try {
            // Only authentication is checked, so any authenticated caller can list every process.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String args[] = {"enumInstances"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {
            // A null process list returns null rather than an empty Vector.
            Vector procList = procMgr.getAllProcesses();
            if (procList == null) {
                return null;
            }

            // When the native OS name is unavailable, OSName falls back to "SunOS" for every path.
            String osNameValue = procMgr.getOSName();
            if (osNameValue == null) {
                osNameValue = "SunOS";
            }

            // One path is built per process, in the caller's class name and namespace, holding six
            // keys: three class-name constants, the host name, the OS name and the PID.
            for (int i = 0; i < procList.size(); i++) {
                CIMObjectPath coprRef = null;
                coprRef = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());

                coprRef.addKey("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                try {
                    // The host name is resolved once per process. A failure aborts the whole
                    // enumeration with a CIMException, which the outer catch rewraps as
                    // CIMProviderException.
                    coprRef.addKey("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
                }
                coprRef.addKey("CreationClassName", new CIMValue("Solaris_Process"));
                coprRef.addKey("OSCreationClassName", new CIMValue("Solaris_OperatingSystem"));
                // Handle is the PID string from ProcessData. It is the key that getInstance,
                // deleteInstance and the ownership checks read back.
                coprRef.addKey("Handle", new CIMValue(((ProcessData)procList.elementAt(i)).getPID()));
                coprRef.addKey("OSName", new CIMValue(osNameValue));
                instances.addElement(coprRef);
            }
            // The Vector holds CIMObjectPath objects, not instances.
            return instances;

        } catch (Exception e) {
            String logErrMessage = procMgr.writeLog(2, null, null, e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }
    }

    /**
     * enumInstances(CIMObjectPath cimObjectPath,
     *		     boolean           deep,
     *		     CIMClass          cimClass,
     *               boolean           keyOnly);
     *
     * Enumerate all of the instances of the class.
     *
     * @param cimObjectPath CIMObjectPath - Passed in by CIMOM
     * @param deep boolean - Passed in by CIMOM
     * @param cimClass CIMClass - Passed in by CIMOM
     * @param keyOnly boolean - if true, the extended properties are not set
     * @return Vector - A Vector of Process instances
     * @exception CIMException
     */
    public Vector enumInstances(CIMObjectPath cimObjectPath,
            boolean deep,
            CIMClass cimClass, boolean keyOnly)
            throws CIMException {
        // Build an instance for each process found

        String userName = null;
        String password = null;
        CIMInstance capInstance;
        Vector instances = new Vector();
        ProcessData pd;

        try {
            // As with the path enumeration, authentication alone is enough to read full data for
            // every process.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {

            String args[] = {"enumInstances"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }

            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        try {
            // A null list returns null before any instance is built.
            Vector procList = procMgr.getAllProcesses();
            if (procList == null) {
                return null;
            }
            String osNameValue = procMgr.getOSName();
            if (osNameValue == null) {
                osNameValue = "SunOS";
            }

            // Each ProcessData entry yields one new instance of the caller's class, added to the
            // result in list order.
            for (int i = 0; i < procList.size(); i++) {
                //Build a Process instance
                capInstance = cimClass.newInstance();
                // The PID is taken first because every native lookup below is keyed by this
                // string.
                pd = (ProcessData)procList.elementAt(i);
                String temppid = pd.getPID();
                if (pd != null) {
                    //Handle anbd other basic properties
                    capInstance.setProperty("Handle", new CIMValue(temppid));
                    // These properties are copied as strings straight from ProcessData and are
                    // present whether or not keyOnly is set.
                    capInstance.setProperty("ProcessOwner", new CIMValue(pd.getPUSER()));
                    capInstance.setProperty("ProcessExecutable", new CIMValue(pd.getPNAME()));
                    capInstance.setProperty("ProcessMemoryAddr", new CIMValue(pd.getPADDR()));
                    capInstance.setProperty("ParentHandle", new CIMValue(pd.getPPID()));
                    capInstance.setProperty("GroupHandle", new CIMValue(pd.getPGID()));
                    capInstance.setProperty("ProcessUserPriority", new CIMValue(pd.getPPRI()));
                    capInstance.setProperty("PercentCPUTime", new CIMValue(pd.getPCPU()));
                    capInstance.setProperty("PercentMemorySize", new CIMValue(pd.getPMEM()));
                    // The virtual size string is parsed as a decimal BigInteger, so "4096" gives
                    // 4096. A non-numeric string such as "-" makes it 0 instead.
                    try {
                        capInstance.setProperty("ProcessVMSize",
                                                new CIMValue(new UnsignedInt64(new BigInteger(pd.getPVSZ()))));
                    } catch (NumberFormatException e) {
                        capInstance.setProperty("ProcessVMSize",
                                                new CIMValue(new UnsignedInt64(new BigInteger("0"))));
                    }
                    // The resident set size uses the same rule, with 0 as the fallback for
                    // non-numeric text.
                    try {
                        capInstance.setProperty("ProcessResidentSetSize",
                                                new CIMValue(new UnsignedInt64(new BigInteger(pd.getPRSS()))));
                    } catch (NumberFormatException e) {
                        capInstance.setProperty("ProcessResidentSetSize",
                                                new CIMValue(new UnsignedInt64(new BigInteger("0"))));
                    }
                    capInstance.setProperty("ProcessControllingTerminal", new CIMValue(pd.getPTTY()));
                    capInstance.setProperty("SystemSchedulingPriority", new CIMValue(pd.getPNICE()));
                    capInstance.setProperty("ProcessSchedulingClass", new CIMValue(pd.getPCLASS()));
                    capInstance.setProperty("ProcessStartTime", new CIMValue(pd.getPSTIME()));
                    capInstance.setProperty("CumulativeExecutionTime", new CIMValue(pd.getPTIME()));
                    capInstance.setProperty("ProcessStateString", new CIMValue(pd.getPSTATE()));
                    capInstance.setProperty("BoundProcessorNumber", new CIMValue(pd.getPPSR()));
                    capInstance.setProperty("ProcessWaitingAddr", new CIMValue(pd.getPWCHAN()));
                    capInstance.setProperty("ExecutingCommand", new CIMValue(pd.getPCMD()));

                    // With keyOnly true, the instance stops here. It then holds only the
                    // ProcessData properties above, without the class-name and host keys or the
                    // native-derived values.
                    if (keyOnly != true) {
                        //Set Key properties
                        capInstance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                        capInstance.setProperty("CreationClassName", new CIMValue("Solaris_Process"));
                        capInstance.setProperty("OSCreationClassName", new CIMValue("Solaris_OperatingSystem"));

                        // A host lookup failure leaves CSName unset here, whereas the path-only
                        // enumeration aborts in that case.
                        try {
                            capInstance.setProperty("CSName",
                                                    new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (UnknownHostException e) {

                        }
                        capInstance.setProperty("OSName",
                                                new CIMValue(osNameValue));

                        //Set rest of the properties
                        try {
                            // A NumberFormatException while building the value leaves Priority
                            // unset; other properties are still filled.
                            capInstance.setProperty("Priority",
                                                    new CIMValue(new UnsignedInt32(GetProcessPriority(temppid))));
                        } catch (NumberFormatException e) {
                            //priority remains unset

                        }
                        try {
                            // The int size is converted through its decimal string, so 2048
                            // becomes BigInteger 2048 and then UnsignedInt64 2048.
                            capInstance.setProperty("WorkingSetSize",
                                                    new CIMValue(new UnsignedInt64(new BigInteger(Integer.toString(GetProcessSize(temppid))))));
                        } catch (NumberFormatException e) {
                            //WorkingSetSize remains at default value

                        }
                        // Name comes from the native call, separate from ProcessExecutable set
                        // earlier from ProcessData.
                        capInstance.setProperty("Name", new CIMValue(GetProcessName(temppid)));
                        capInstance.setProperty("Description", new CIMValue(GetProcessArgs(temppid)));
                        capInstance.setProperty("Caption", new CIMValue(GetProcessArgs(temppid)));
                        try {
                            capInstance.setProperty("ExecutionState",
                                                    new CIMValue(new UnsignedInt16(GetProcessState(temppid))));
                        } catch (NumberFormatException e) {
                            //ExecutionState remains at default value
                        }
                        // Status is the string mapped by getStatus from the native state code.
                        capInstance.setProperty("Status", new CIMValue(getStatus(temppid)));
                        // This replaces the ParentHandle set from ProcessData earlier. A parent
                        // PID of 1L becomes "1".
                        capInstance.setProperty("ParentHandle", new CIMValue(Integer.toString((int)GetParentPID(temppid))));
                        try {
                            // A NumberFormatException here leaves UserKernelModeTime unset.
                            capInstance.setProperty("UserKernelModeTime",
                                                    new CIMValue(new UnsignedInt64(new BigInteger(Integer.toString((int)GetUsrSysTime(temppid))))));
                        } catch (NumberFormatException e) {
                            //UserKernelModeTime remains at default value
                        }
                        // UserModeTime and KernelModeTime are always filled with zero rather than
                        // measured.
                        capInstance.setProperty("UserModeTime",
                                                new CIMValue(new UnsignedInt64(new BigInteger("0"))));

                        capInstance.setProperty("KernelModeTime",
                                                new CIMValue(new UnsignedInt64(new BigInteger("0"))));

                        // The start time is read in seconds and scaled to milliseconds, so
                        // 1000000000 becomes 1000000000000 ms. The same Date fills both
                        // CreationDate and InstallDate.
                        java.util.Date javaDate = new Date(1000L * GetProcessStart(temppid));
                        capInstance.setProperty("CreationDate", new CIMValue(new CIMDateTime(javaDate)));
                        capInstance.setProperty("InstallDate", new CIMValue(new CIMDateTime(javaDate)));
                    }
                    instances.addElement(capInstance);

                }   //End if

            }   // End for
        } catch (Exception e) {
            // Any exception in the loop, including a ClassCastException from a list entry that is
            // not a ProcessData, discards the partial result and is reported as one
            // CIMProviderException.
            String logErrMessage = procMgr.writeLog(2, null, null, e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }
        return instances;
    }   //End enumInstaces

    /**
     * execQuery()
     *
     * Runs a WQL query against the process instances, applying the
     * where clause and the select list to each instance.
     *
     */
    public Vector execQuery(CIMObjectPath cop,
			    String queryExpr,
			    int queryType,
			    CIMClass cc)
	throws CIMException {	

        try {
            // Queries need only authentication, as with enumeration.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {

            String args[] = {"execQuery"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }

            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        QueryExp qryWhere;
        SelectList qrySl;
        NonJoinExp qryFm;
        Vector v = new Vector();

        // The query text is turned into bytes in the platform default charset for the WQL parser.
        WQLParser p = new WQLParser(new ByteArrayInputStream(queryExpr.getBytes()));

        try {
            // Parse errors surface as exceptions and are handled by the catch below, which logs
            // them together with the query text.
            SelectExp q = p.querySpecification();
            qrySl = q.getSelectList();
            // The FROM clause is cast to NonJoinExp, so a join query fails here with
            // ClassCastException and is reported as a provider error.
            qryFm = (NonJoinExp)q.getFromClause();
            qryWhere = q.getWhereClause();
            Vector hostNames = new Vector();

            // Instances are built with keyOnly true. The WHERE and SELECT clauses therefore see
            // only the ProcessData-derived properties, and properties such as Name, Priority or
            // CSName are absent.
            Vector vc = enumInstances(cop, false, cc, true);

            for (int i = 0; i < vc.size(); i++) {
                // A null WHERE clause matches every instance; otherwise each instance is tested on
                // its own.
                if (qryWhere == null || qryWhere.apply((CIMInstance)vc.elementAt(i))) {
                    // The select list is applied to each matching instance, and the result is
                    // added in enumeration order.
                    v.addElement(qrySl.apply((CIMInstance)vc.elementAt(i)));
                }
            }

        } catch (Exception e) {

            String args[] = {queryExpr};
            // This overload of writeLog takes a message ID and the query text as arguments,
            // instead of the null pair used elsewhere.
            String logErrMessage = procMgr.writeLog(2, "LM_10640", args, e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);

        }

        return v;

    }

    protected static CIMOMHandle getCimomHandle() {
	// Returns null until initialize has run.
	return cimomHandle;
    }

    private Date getDate(String strDateValue) {
        DateFormat df;
        Date d = null;

        // Parsing uses the default locale's short time format, so the Date carries only a time of
        // day.
        df = DateFormat.getTimeInstance(DateFormat.SHORT);
        try {
            d = df.parse(strDateValue);
        } catch (ParseException pe) {
            // A parse failure prints the stack trace and returns null rather than throwing.
            pe.printStackTrace();
        }
        return d;
    }

    public Integer getExtendedProperty(String CSCreationClassName,
                                      // For query of process
                                      String CSName, Vector Values) throws
            CIMException {
        /* Check if the caller is the owner of the process or has the rights */
        /* Else throw cimexception */

        try {
            // A null or empty second argument means no process is named. The caller then needs
            // either user or admin rights, followed by authentication.
            if (CSName == null || CSName.equals("")) {
                // The path is built from the null or empty value itself and serves only for the
                // rights tests.
                CIMObjectPath proccop = buildCIMObjectPath(CSName);
                if (provUtil.testRights(PROCESS_USER_RIGHTS, proccop) ||
                    (provUtil.testRights(PROCESS_ADMIN_RIGHTS, proccop))) {

                    try {
                    provUtil.checkAuthenticated();
                    } catch (javax.wbem.cim.CIMException le) {
                        throw new CIMException(le.getID(), le.getParams());
                    }
                } else {
                    String args[] = {"getExtendedProperty"};
                    try {
                    logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args,
                                     null, false, 0, 2);
                    } catch (javax.wbem.cim.CIMException le) {
                        throw new CIMException(le.getID(), le.getParams());
                    }

                    // This access-denied exception is caught by the outer catch below, so the
                    // denial is logged a second time there.
                    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
                }
            } else {
                // A non-empty second argument is treated as a PID. The caller must be an admin or
                // own that process.
                checkAuthorizationAndOwnership(buildCIMObjectPath(CSName));
            }
        } catch (CIMException e) {

            // Every CIMException from either branch, including authentication failures, ends here
            // and becomes CIM_ERR_ACCESS_DENIED.
            String args[] = {"getExtendedProperty"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args,
                             null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }

            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {
            // ProcessManager receives both string arguments unchanged.
            Vector res = procMgr.getExtendedProperty(CSCreationClassName,
                                                     CSName);
            // A null result yields -1 and adds nothing to Values.
            if (res == null) {
                return new Integer(-1);
            } else {
                // The whole result Vector is wrapped in a single CIMValue and appended to the
                // caller's Values vector, which invokeMethod passes in as its output parameters.
                Values.addElement(new CIMValue(res));
            }
        } catch (ProcessProviderException e) {
            // The ProcessProviderException message is passed through without being logged again.
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           e.getLocalizedMessage());
        } catch (Exception e2) {
            String logErrMessage = procMgr.writeLog(2, null, null, e2);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }
        // 0 signals that a value was appended to Values.
        return new Integer(0);
    }

    private String getHandle(CIMObjectPath cop) {
        // Unlike the other key scans in this class, this returns the first Handle found, not the
        // last.
        Enumeration e = cop.getKeys().elements();

        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty)e.nextElement();

            //Get value for the property that is to be compared
            if (((CIMElement)p).getName().equalsIgnoreCase("Handle")) {
                String temp = (String)p.getValue().getValue();
                return (temp);
            }

        }
        // Handle property not found
        return "-1";

    }   // End getHandle

    private void checkParamOwnership(CIMObjectPath cop, Vector inParamValues) throws CIMException {
        // The first input parameter must be a CIMValue holding an Integer. For example, 42 becomes
        // "42" for comparison with the path's Handle string.
        String pid = String.valueOf(((Integer)((CIMValue)inParamValues.
                elementAt(0)).getValue()).intValue());
        // When the parameter PID equals the path's Handle, the caller has already checked it. Only
        // a different PID gets its own check.
        if (!pid.equals(getHandle(cop))) {
            // The new path keeps the original class name and namespace but carries only the
            // parameter PID as Handle.
            CIMObjectPath pcop = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
            pcop.addKey("Handle", new CIMValue(pid));
            checkAuthorizationAndOwnership(pcop);
        }
    }

    /**
     * getInstance
     * 
     * Returns the Instance of the Process object described by the cop.
     *
     * @param cop CIMObjectPath
     * @param cc CIMClass
     * @param localOnly boolean
     *
     * @return CIMINstance
     * @exception CIMException
     */

    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
            boolean localOnly)
            throws CIMException {
        String userName = null;
        String password = null;

        CIMInstance capInstance;
        ProcessData pd;
        try {
            // Only authentication is checked, so any authenticated caller can read any single
            // process.
            provUtil.checkAuthenticated();
        } catch (javax.wbem.cim.CIMException ce) {
            String args[] = {"getInstance"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }
        try {
            String temppid = null;
            // The last Handle key found is used. If there is none, temppid stays null and is
            // passed on as is.
            Enumeration e = cop.getKeys().elements();
            while (e != null && e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();
                if (((CIMElement)p).getName().equalsIgnoreCase("Handle")) {
                    temppid = (String)p.getValue().getValue();
                }
            }

            // Unknown PIDs make the lookup return null, which is logged and answered with a null
            // instance rather than an exception.
            pd = procMgr.getProcessData(temppid);
            if (pd == null) {
                String args[] = {"getInstance"};
                logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10607", args, null, false, 0, 2);
                return null;
            }

            // The OS name falls back to "SunOS" as in the enumerations.
            String osNameValue = procMgr.getOSName();
            if (osNameValue == null) {
                osNameValue = "SunOS";
            }

            //Build a Process instance
            capInstance = cc.newInstance();

            //Handle anbd other basic properties
            capInstance.setProperty("Handle", new CIMValue(temppid));
            // This is the same ProcessData copy as in enumInstances, so both operations give the
            // same values for a process.
            capInstance.setProperty("ProcessOwner", new CIMValue(pd.getPUSER()));
            capInstance.setProperty("ProcessExecutable", new CIMValue(pd.getPNAME()));
            capInstance.setProperty("ProcessMemoryAddr", new CIMValue(pd.getPADDR()));
            capInstance.setProperty("ParentHandle", new CIMValue(pd.getPPID()));
            capInstance.setProperty("GroupHandle", new CIMValue(pd.getPGID()));
            capInstance.setProperty("ProcessUserPriority", new CIMValue(pd.getPPRI()));
            capInstance.setProperty("PercentCPUTime", new CIMValue(pd.getPCPU()));
            capInstance.setProperty("PercentMemorySize", new CIMValue(pd.getPMEM()));
            // A non-numeric virtual size string becomes 0, matching the enumeration.
            try {
                capInstance.setProperty("ProcessVMSize",
                                        new CIMValue(new UnsignedInt64(new BigInteger(pd.getPVSZ()))));
            } catch (NumberFormatException e2) {
                capInstance.setProperty("ProcessVMSize", new CIMValue(new UnsignedInt64(new BigInteger(
                                                                                                  "0"))));
            }
            try {
                capInstance.setProperty("ProcessResidentSetSize",
                                        new CIMValue(new UnsignedInt64(new BigInteger(pd.getPRSS()))));
            } catch (NumberFormatException e2) {
                capInstance.setProperty("ProcessResidentSetSize", new CIMValue(new UnsignedInt64(new BigInteger(
                                                                                                              "0"))));
            }
            capInstance.setProperty("ProcessControllingTerminal", new CIMValue(pd.getPTTY()));
            capInstance.setProperty("SystemSchedulingPriority", new CIMValue(pd.getPNICE()));
            capInstance.setProperty("ProcessSchedulingClass", new CIMValue(pd.getPCLASS()));
            capInstance.setProperty("ProcessStartTime", new CIMValue(pd.getPSTIME()));
            capInstance.setProperty("CumulativeExecutionTime", new CIMValue(pd.getPTIME()));
            capInstance.setProperty("ProcessStateString", new CIMValue(pd.getPSTATE()));
            capInstance.setProperty("BoundProcessorNumber", new CIMValue(pd.getPPSR()));
            capInstance.setProperty("ProcessWaitingAddr", new CIMValue(pd.getPWCHAN()));
            capInstance.setProperty("ExecutingCommand", new CIMValue(pd.getPCMD()));

            // localOnly true returns only the ProcessData-derived properties, just as keyOnly does
            // in enumInstances.
            if (localOnly == true) {
                return capInstance;
            }

            capInstance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
            capInstance.setProperty("CreationClassName", new CIMValue("Solaris_Process"));
            capInstance.setProperty("OSCreationClassName", new CIMValue("Solaris_OperatingSystem"));

            // A failed host lookup leaves CSName unset and does not abort the lookup.
            try {
                capInstance.setProperty("CSName",
                                        new CIMValue(InetAddress.getLocalHost().getHostName()));
            } catch (UnknownHostException eex) {

            }
            capInstance.setProperty("OSName",
                                    new CIMValue(osNameValue));

            //Set the rest of the properties. If an exception occures just leave the property empty
            // Priority
            try {
                // A NumberFormatException leaves Priority unset, and the remaining properties are
                // still set.
                capInstance.setProperty("Priority",
                                        new CIMValue(new UnsignedInt32(GetProcessPriority(temppid))));
            } catch (NumberFormatException e2) {
                // Priority is left unset
            }
            //WorkingSetSize
            try {
                // The int size is converted through its decimal string into UnsignedInt64.
                capInstance.setProperty("WorkingSetSize", new CIMValue(new UnsignedInt64(new BigInteger(Integer.toString(
                        GetProcessSize(temppid))))));
            } catch (NumberFormatException e2) {
                // WorkingSizeSet is left at default value
            }
            //Name
            capInstance.setProperty("Name", new CIMValue(GetProcessName(temppid)));

            //Description
            capInstance.setProperty("Description", new CIMValue(GetProcessArgs(temppid)));

            //Caption
            capInstance.setProperty("Caption", new CIMValue(GetProcessArgs(temppid)));

            //ExecutionState
            try {
                // A NumberFormatException while wrapping the state leaves ExecutionState unset.
                capInstance.setProperty("ExecutionState", new CIMValue(new UnsignedInt16(GetProcessState(temppid))));
            } catch (NumberFormatException e2) {
                // ExecutionState is left at default value
            }
            // Status
            capInstance.setProperty("Status", new CIMValue(getStatus(temppid)));

            // ParentHandle
            capInstance.setProperty("ParentHandle", new CIMValue(Integer.toString(
                    (int)GetParentPID(temppid))));

            //UserKernelModeTime
            try {
                // The long CPU time is cast to int before becoming UnsignedInt64.
                capInstance.setProperty("UserKernelModeTime", new CIMValue(new UnsignedInt64(new BigInteger(Integer.toString(
                        (int)GetUsrSysTime(temppid))))));
            } catch (NumberFormatException e2) {
                // UserKernelModeTime is left at dfault value
            }
            //UserModeTime
            capInstance.setProperty("UserModeTime", new CIMValue(new UnsignedInt64(new BigInteger("0"))));

            //KernelModeTime
            capInstance.setProperty("KernelModeTime", new CIMValue(new UnsignedInt64(new BigInteger("0"))));

            // CreationDate
            java.util.Date javaDate = new Date(1000L * GetProcessStart(temppid));
            // The start time in seconds is scaled by 1000, and the same Date is used for
            // CreationDate and InstallDate.
            capInstance.setProperty("CreationDate", new CIMValue(new CIMDateTime(
                    javaDate)));
            //InstallDate
            capInstance.setProperty("InstallDate", new CIMValue(new CIMDateTime(
                    javaDate)));

            return capInstance;
        } catch (Exception ee) {
            // Any failure while building the instance, including a failed log write, discards it
            // and raises CIMProviderException with the logged message.
            String logErrMessage = procMgr.writeLog(2, null, null, ee);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }
    }

    protected static ProviderUtility getProviderUtil() {
	// Returns null until initialize has run.
	return provUtil;
    }

    private String getStatus(String pid) {
        int stateInt;

        // The state code comes from a fresh native call, separate from the one used for
        // ExecutionState.
        stateInt = GetProcessState(pid);

        // Codes 1, 4, 5 and 6 map to "OK", while 3 and every other code map to "Unknown". For
        // example, 4 gives "OK" and 2 gives "Unknown".
        switch (stateInt) {
        case 1:
        case 6:
            return ("OK");
        case 4:
            return ("OK");
        case 5:
            return ("OK");
        case 3:
            return ("Unknown");
        default:
            break;
        }
        return ("Unknown"); // Return string is guaranteed not null in this case
    }

    /**
     * Initialize the Instance
     */
    public void initialize(CIMOMHandle handle)
            throws CIMException {
        // Because the fields are static, a later initialize on any object of this class replaces
        // the handle and ProviderUtility for all of them.
        cimomHandle = handle;
        logUtil = LogUtil.getInstance(cimomHandle);
        try {
            // A ProviderUtility failure is replaced by a bare CIM_ERR_FAILED, and the original
            // exception is not attached.
            provUtil = new ProviderUtility(cimomHandle, PROVIDERNAME);
        } catch (CIMException e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
        // ProcessManager must be created after provUtil and logUtil, since it receives both.
        procMgr = new ProcessManager(cimomHandle, provUtil, logUtil);
    }

    
    /**
     * Execute the specified method.
     *
     * invokeMethod(CIMObjectPath cop, String methodName,
     *		    Vector inParamValues, Vector outputParams)
     *
     * @param cop CIMObjectPath
     * @param methodName String - Name of the method to execute
     * @param inParamValues Vector -  List of CIMValues
     * @param outputParams Vector -  List of output values
     *
     * @return CIMValue -  The return value of the method invoked
     * @exception CIMException
     */
    public CIMValue invokeMethod(CIMObjectPath cop, String methodName, Vector inParamValues, Vector outputParams) throws
            CIMException {

        // Method names are compared case-insensitively.
        if (methodName.equalsIgnoreCase("suspendProcess")) {
            // When the path has no non-null Handle, the PID from the first input parameter is
            // added to the caller's own path object as its Handle.
            if ((Solaris_Process.this.objectPathHasKey(cop)) != true) {
                String pid = String.valueOf(((Integer)((CIMValue)inParamValues.
                        elementAt(0)).getValue()).intValue());
                cop.addKey("Handle", new CIMValue(pid));
            }
            /* Check if the caller is the owner of the process or has admin rights */
            /* Else throw cimexception */
            try {
                // Both checks must pass. A path Handle of 10 with a parameter of 20 requires
                // rights over 10 and over 20.
                checkAuthorizationAndOwnership(cop);
                checkParamOwnership(cop, inParamValues);
            } catch (CIMException ce) {
                String args[] = {"suspend process"};
                try {
                logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
            }


            // The process acted on is always the one in the first input parameter, not the one in
            // the path.
            return new CIMValue(suspendProcess(((Integer)((CIMValue)
                                                          inParamValues.elementAt(0)).getValue()).intValue()));

        }
        // Matching is case-insensitive, so "resumeProcess" also selects this branch.
        if (methodName.equalsIgnoreCase("resumeprocess")) {
            /* Check if the caller is the owner of the process or has admin rights */
            /* Else throw cimexception */
            if ((Solaris_Process.this.objectPathHasKey(cop)) != true) {
              // The Handle is filled from the first input parameter exactly as for suspendProcess.
              String pid = String.valueOf(((Integer)((CIMValue)inParamValues.
                                                    elementAt(0)).getValue()).intValue());
              cop.addKey("Handle", new CIMValue(pid));
            }
            
            // The path check runs first, then the parameter check, and either failure is reported
            // as access denied.
            try {
                checkAuthorizationAndOwnership(cop);
                checkParamOwnership(cop, inParamValues);
            } catch (CIMException ce) {
                String args[] = {"Resume process"};
                try {
                logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
                }

            // The return value is resumeProcess's result, which is non-zero when the manager
            // reports failure.
            return new CIMValue(resumeProcess(((Integer)((CIMValue)inParamValues.
                                                        elementAt(0)).getValue()).intValue()));
        }

        if (methodName.equalsIgnoreCase("startNewProcByUid")) {
            try {
                // Starting a process requires only authentication here. Any further restriction by
                // user ID is left to ProcessManager.
                provUtil.checkAuthenticated();
            } catch (javax.wbem.cim.CIMException ce) {

                String args[] = {"Start New Process"};
                try {
                logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);

            }

            String[] rEnv;
            Vector v;
            // The third input parameter is expected to be a Vector of environment strings.
            v = (Vector)((CIMValue)inParamValues.elementAt(2)).getValue();

            // A null or empty Vector passes a null environment to the process start.
            if (v == null || v.size() == 0) {
                rEnv = null;
            } else {
                rEnv = new String[v.size()];

                try {
                    // copyInto fills the array in Vector order. The IndexOutOfBoundsException
                    // fallback also gives a null environment.
                    v.copyInto(rEnv);
                } catch (IndexOutOfBoundsException e) {
                    rEnv = null;
                }
            }

            // Start the new process
            return new CIMValue(
                    startNewProcByUid(
                            (String)((CIMValue)inParamValues.elementAt(0)).getValue()
                            ,
                            (String)((CIMValue)inParamValues.elementAt(1)).getValue(),
                            rEnv, (String)((CIMValue)inParamValues.elementAt(3)).
                            getValue()));

        }

        // The method authenticates first, then passes the first two string parameters on.
        // outputParams receives the result vector through getExtendedProperty.
        if (methodName.equalsIgnoreCase("getExtendedProperty")) {

            try {
            provUtil.checkAuthenticated();
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }

            return new CIMValue(getExtendedProperty(
                    (String)((CIMValue)inParamValues.elementAt(0)).getValue(),
                    (String)((CIMValue)inParamValues.elementAt(1)).getValue(),
                    outputParams));
        }

        // If we get here then we did not understand the function call
        return null;
    }   //End invokeMethod

    /**
     * objectPathHasKey
     *
     * Used to determine does the objectPath has a propery named Handle
     * identifying a Process
     *
     * @param cop CIMObjectPath
     *
     * @return boolean 
     */
    private boolean objectPathHasKey(CIMObjectPath cop) {
        // The result is true only when a key named Handle (in any case) exists and its value is
        // non-null.
        String pHandleValue = null;

        Enumeration e = cop.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty p = (CIMProperty)e.nextElement();
            if (((CIMElement)p).getName().equalsIgnoreCase("Handle")) {
                // Each match overwrites the value, so the last Handle key decides.
                pHandleValue = (String)p.getValue().getValue();
            }
        }

        if (pHandleValue == null) {
            return false;
        }
        return true;
    }

    /**
     * resumeProcess
     *
     * Used to resume a suspended process
     *
     * @param hpid int - process id
     *
     * @return Integer
     * 
     */
    public Integer resumeProcess(int hpid) throws CIMException {
        String spid = String.valueOf(hpid);
        int ret;
        try {
            // A return of 0 from the manager means success, and any other value means failure.
            ret = procMgr.resumeProcess(hpid);
            if (ret == 0) {
                String args[] = {spid};
                // Success is logged with the PID as the only message argument.
                logUtil.writeLog(PROVIDERNAME, "LM_10641", "LM_10604", args, null, false, 0, 0);
            } else {
                String args[] = {spid};
                // A failure is logged, but the non-zero code is still returned to the caller
                // rather than thrown.
                logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10603", args, null, false, 0, 2);
            }
        } catch (Exception e) {
            // Any exception, including a failed log write, is turned into CIMProviderException
            // with the message from procMgr.writeLog.
            String logErrMessage = procMgr.writeLog(2, null, null, e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,logErrMessage);
        }
        return new Integer(ret);
    }

    /**
     * setInstance
     * 
     * Modify the Process Instance described by the cop
     *
     * @param cop CIMObjectPath
     * @param ci CIMInstance
     *
     * @exception CIMException
     */
    public synchronized void setInstance(CIMObjectPath cop, CIMInstance ci) throws
            CIMException {
        // When the path lacks a Handle, the Handle property of the supplied instance is added to
        // the caller's path.
        if ((Solaris_Process.this.objectPathHasKey(cop)) != true) {
            String pid =(String)ci.getProperty("Handle").getValue().getValue();
            cop.addKey("Handle", new CIMValue(pid));
        }

        // Only admin rights are accepted here. Process owners without them cannot change priority
        // or scheduling class.
        if (!provUtil.testRights(PROCESS_ADMIN_RIGHTS, cop)) {
            String args[] = {"Modify Instance"};
            try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10613", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
	    throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

	try {
	    String pid = null;
	    CIMValue cv = null;

	    String piduser = null;
	    String pidsched = null;
	    int nice = 0;
            
	    // The PID comes from the instance's Handle property, not from the path.
	    cv = ci.getProperty("Handle").getValue();
	    pid = (String)cv.getValue();
            
        // The current process data is fetched so that only properties that differ from it are
        // applied.
        ProcessData pd = procMgr.getProcessData(pid);

        // The requested ProcessUserPriority is read as a string, compared with the current value
        // as a string, and parsed as the new nice value.
        cv = ci.getProperty("ProcessUserPriority").getValue();
        piduser = (String)cv.getValue();

        cv = ci.getProperty("ProcessSchedulingClass").getValue();
        pidsched = (String)cv.getValue();

        // A non-numeric priority such as "high" fails here, before any change is made, and ends in
        // the catch below.
        nice = Integer.parseInt(piduser);

	int ipid = Integer.parseInt(pid);

        // The priority is changed only if its string differs from the current one. For example,
        // "10" against "10" changes nothing, while "5" against "10" calls setProcessUserPriority
        // with 5.
        if(!piduser.equals(pd.getPPRI()))
        {
            // A non-zero result is failure. The exception thrown here is caught by the outer
            // catch, which logs again and replaces its message.
            if(procMgr.setProcessUserPriority(ipid,nice)!=0)
            {
                String args[] = {"Process Priority"};
                String logErrMessage = logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10614", args, null, false,0,2);
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, logErrMessage);
            }

            String args[] = {"Process Priority"};
	    logUtil.writeLog(PROVIDERNAME, "LM_10641", "LM_10615", args, null, false, 0, 0);
        }
        
        // The scheduling class is applied after the priority. If the class change fails, a
        // priority change that already succeeded stays in effect.
        if(!pidsched.equals(pd.getPCLASS()))
        {
            if(procMgr.setProcessSchedClass(ipid,pidsched)!=0)
            {
                String args[] = {"Process Scheduling Class"};
                String logErrMessage = logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10614", args, null, false,0,2);
                throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, logErrMessage);
            }

            String args[] = {"Process Scheduling Class"};
	    logUtil.writeLog(PROVIDERNAME, "LM_10641", "LM_10615", args, null, false, 0, 0);
        }
    } catch (Exception ix) {

        // Every failure in the block, whether from parsing, lookup or either setter, ends in one
        // provider exception whose logged arguments name both properties.
        String args[] = {"Priority/Scheduling Class"};
        String logErrMessage = null;
        try {
        logErrMessage = logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10614", args, null, false,0,2);
        } catch (javax.wbem.cim.CIMException le) {
            // If the log write fails, its error is rethrown with its own ID and parameters
            // instead.
            throw new CIMException(le.getID(), le.getParams());
        }
        throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION, logErrMessage);

    }
    }

    /**
     * startNewProcByUid
     *
     * Used to start a new process for a valid user id on the system
     * 
     *
     * @param charUid String
     * @param tcommand String
     * @param env String[]
     * @param tpriority String
     *
     * @exception CIMException
     */
    public Integer startNewProcByUid(String charUid, String tcommand, String[] env, String tpriority) throws
            CIMException {
        try {
            // Whatever the manager returns is not examined, and the method yields 0 whenever the
            // call completes without an exception.
            procMgr.startNewProcByUid(charUid, tcommand, env, tpriority);
        } catch (ProcessProviderException e) {
            // The ProcessProviderException message goes to the caller unchanged and is not logged
            // here.
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           e.getLocalizedMessage());
        } catch (Exception e) {
            // Any other exception is logged through ProcessManager, and the returned text becomes
            // the message.
            String logErrMessage = procMgr.writeLog(2, null, null, e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,
                                           logErrMessage);
        }
        return new Integer(0);
    }

    /**
     * suspendProcess
     *
     * Used to suspend a process
     * 
     *
     * @param hpid int - process id
     *
     * @return Integer
     *
     * @exception CIMException
     */
    public Integer suspendProcess(int hpid) throws CIMException {

        String spid = String.valueOf(hpid);
        int ret ;
   
        try {
            // A return of 0 from the manager means the suspend succeeded.
            ret = procMgr.suspendProcess(hpid);
            if (ret == 0) {
                String args[] = {spid};
                try {
                // A failed log write becomes a CIMException. The catch below then rewraps it as
                // CIMProviderException.
                logUtil.writeLog(PROVIDERNAME, "LM_10641", "LM_10602", args, null, false, 0, 0);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
            } else {
                  String args[] = {spid};
	          try {
	          // A failure is logged, and the non-zero code is returned instead of thrown.
	          logUtil.writeLog(PROVIDERNAME, "LM_10600", "LM_10601", args, null, false, 0, 2);
	          } catch (javax.wbem.cim.CIMException le) {
	              throw new CIMException(le.getID(), le.getParams());
	          }
            }
        } catch (CIMException e) {
            String logErrMessage = procMgr.writeLog(2, null, null,e);
            throw new CIMProviderException(CIMProviderException.GENERAL_EXCEPTION,logErrMessage);
        }

        // The manager's result code is returned unchanged: 0 on success, any other value on
        // failure.
        return new Integer(ret);
    }

}   //end Solaris_Process
