package com.sun.wbem.solarisprovider.process;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.common.LaunchProcException;
import com.sun.wbem.utility.common.ProcLauncher;
import com.sun.wbem.utility.common.UException;
import com.sun.wbem.utility.log.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProcessManager {

    //
    // Commands
    //
    private static final String[] GET_ACTIVE_PROCESSES = {"/usr/bin/ps", "-eflo user, fname, addr, pid, ppid, pgid, pri, pcpu, pmem," + "vsz, rss, tty, nice, class, stime, time, s, psr, wchan, args"};

    private static final String[] ENV_ARGS = {"LC_ALL=C", "LC_MESSAGES=C", "LANG=C"};
    private static final String PSTOP = "/usr/proc/bin/pstop";
    private static final String PRESUME = "/usr/proc/bin/prun";
    private static final String PKILL = "/usr/bin/kill";
    private static final String KILLBYNAME = "/usr/bin/pkill";
    private static final String PLIMIT = "/usr/bin/plimit";
    private static final String PSTACK = "/usr/proc/bin/pstack";
    private static final String PTREE = "/usr/proc/bin/ptree";
    private static final String PFLAGS = "/usr/proc/bin/pflags";
    private static final String PCRED = "/usr/proc/bin/pcred";
    private static final String PMAP = "/usr/proc/bin/pmap";
    private static final String PLDD = "/usr/proc/bin/pldd";
    private static final String PFILE = "/usr/proc/bin/pfiles";
    private static final String PWDX = "/usr/proc/bin/pwdx";
    private static final String PTIME = "/usr/proc/bin/ptime";
    private static final String PSIG = "/usr/proc/bin/psig";
    private static final String NFSSTATS = "/usr/bin/nfsstat";
    private static final String VMSTATS = "/usr/bin/vmstat";
    private static final String OSNAME = "/usr/bin/uname";
    private static final String VOLUME_MANAGER = "/etc/init.d/volmgt";
    private static final String AUTOMOUNT_DAEMON = "/etc/init.d/autofs";
    private static final String CRON_DAEMON = "/etc/init.d/cron";
    private static final String NFS_DAEMON = "/etc/init.d/nfs.server";
    private static final String SENDMAIL_DAEMON = "/etc/init.d/sendmail";
    private static final String MOUNT_DAEMON = "/etc/init.d/nfs.server";
    private static final String USRLIBNFSD = "/usr/lib/nfs/nfsd";
    private static final String SYSTEM_SCHED_INTERFACE = "/usr/bin/priocntl";

    //
    // Helper classes
    //
    private ProviderUtility provUtil = null;
    private LogUtil logUtil = null;
    private CIMOMHandle cimomhandle = null;

    //
    // Constants
    //
    protected static final String PROVIDERNAME = "Process Provider";

    //
    // Constructor
    //
    public ProcessManager(CIMOMHandle cimomhandle, ProviderUtility provUtil, LogUtil logUtil) {
        this.provUtil = provUtil;
        this.cimomhandle = cimomhandle;
        this.logUtil = logUtil;
    }

    //
    // ProcessManager methods
    ////////////////////////////////////////////////////////////////////////////

    /**
     * Lists all active processes, without the ps header line.
     *
     * @return - a Vector of Strings
     */
    public synchronized Vector displayActiveProcesses() throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector processesDataVector = null;
        try {
            processManagerRunCmd = new ProcessManagerRunCmd(GET_ACTIVE_PROCESSES);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10617", null));
            } else {
                processesDataVector = processManagerRunCmd.getOutput();
                processesDataVector.removeElementAt(0);
                processManagerRunCmd.dispose();
                return processesDataVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10617", null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the address space map of the process. This information
     * under columns ADDRESS, KBYTES and MODE are as per the respective entries
     * in the pmap(1) man page.
     *
     * @param pid
     * @return
     * @throws CIMException
     */
    public synchronized Vector displayProcessAddrMap(int pid) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector processPmapVector = null;
        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PMAP, pidStr};
        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10622", pidStr);
            } else {
                processPmapVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return processPmapVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10622", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays process ancestry.
     *
     * @param pid
     * @return
     * @throws CIMException
     */
    public synchronized Vector displayProcessAncestry(int pid) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector ptreeVector = null;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException ne) {
            String errString = writeLog(2, null, null, ne);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String[] runCmdArgs = {PTREE, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10631", pidStr);
            } else {
                ptreeVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return ptreeVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the process working directory
     */
    public synchronized Vector displayProcessCWD(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector pwdxVector = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PWDX, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10626", pidStr);
            } else {
                pwdxVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return pwdxVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10626", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays real, effective, saved and supplementary UIDs and GIDs.
     */
    public synchronized Vector displayProcessCredentials(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector processCredentialsVector = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PCRED, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10621", new String[]{pidStr}));
            } else {
                processCredentialsVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return processCredentialsVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10621", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the shared objects linked. The dynamic library entries under
     * this property are as per the pldd(1) man page.
     *
     * @param pid
     * @return
     * @throws CIMException
     */
    public synchronized Vector displayProcessDynamicLibs(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;

        String pidStr = String.valueOf(pid);
        Vector pLDD = null;
        String[] runCmdArgs = {PLDD, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10623", pidStr);
            } else {
                pLDD = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return pLDD;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10623", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays flags of the process as given by pflags(1).
     *
     * @param pid
     * @return
     * @throws CIMException
     */
    public synchronized Vector displayProcessFlags(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector pFlags = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PFLAGS, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10620", new String[]{pidStr}));
            } else {
                pFlags = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return pFlags;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays system open files data for the given pid
     * @param pid
     * @return Vector of Strings. Each String corresponds to the o/p
     *         generated by pfiles pid.
     * @throws CIMException
     */
    public synchronized Vector displayProcessOpenFilesInfo(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector pfilesVector = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PFILE, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10625", pidStr);
            } else {
                pfilesVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return pfilesVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10625", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the user priority parameters of the given process
     * @param pid - the process id
     * @return Vector of Strings, each element being a line
     *         of the o/p of priocntl -d pid
     * @throws CIMException
     */
    public synchronized Vector displayProcessPriorityParams(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector priocntlVector = null;

        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw new CIMException("CIM_ERR_FAILED", nfe);
        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String runCmdArgs = "-d";
            String[] runCmdStrArgs = {SYSTEM_SCHED_INTERFACE, runCmdArgs, pidStr};
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdStrArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10639", pidStr);
            } else {
                priocntlVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return priocntlVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the resource limits of the process (like max stack size,
     * max address space etc)
     * @param pid - The process id
     * @return Vector of Strings
     * @throws CIMException
     */
    public synchronized Vector displayProcessResourceLimits(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector plimitsVector = null;

        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw new CIMException("CIM_ERR_FAILED");
        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        try {
            String[] runCmdArgs = {PLIMIT, "-km", pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs, ENV_ARGS);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10628", pidStr);
            } else {
                plimitsVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return plimitsVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the signal actions associated with a given process.
     * @param pid
     * @return Vector of Strings, each element being a signal action
     *         as displayed by psig pid
     * @throws CIMException
     */
    public synchronized Vector displayProcessSignalActions(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector psigVector = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PSIG, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10624", pidStr);
            } else {
                psigVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return psigVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10624", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays stack trace and hex and symbolic name of the given process id.
     */
    public synchronized Vector displayProcessStack(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector pStack = null;
        String pidStr = String.valueOf(pid);

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String[] runCmdArgs = {PSTACK, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10632", pidStr);
            } else {
                pStack = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return pStack;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays system scheduler configuration
     * @return Vector of Strings, each element correspondingto an element
     *         in the system scheduler configuration given by priocntl -l
     * @throws CIMException
     */
    public synchronized Vector displaySystemSchedConfig() throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector priocntlVector = null;

        String runCmdArgs = "-l";
        String[] runCmdStrArgs = {SYSTEM_SCHED_INTERFACE, runCmdArgs};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdStrArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10633");
            } else {
                priocntlVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return priocntlVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Displays the time of the given process
     * @param pid - The process id
     * @return Vector of Strings corresponding to the o/p of given by
     *         ptime pid.
     * @throws CIMException
     */
    public synchronized Vector displayTimedProcessInfo(int pid) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector ptimeVector = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PTIME, pidStr};

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new ProcessProviderException("LM_10627", pidStr);
            } else {
                ptimeVector = processManagerRunCmd.getOutput();
                processManagerRunCmd.dispose();
                return ptimeVector;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10627", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Gets the number of active processes from the ps output.
     *
     * @return - the number of active processes
     */

    // ps -elf
    public synchronized int getActiveProcessesCount() throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        PsCmdData psCmdData;
        int activeProcessesCount = 0;

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(GET_ACTIVE_PROCESSES, ENV_ARGS);

            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10618", null));
            } else {
                psCmdData = new PsCmdData(processManagerRunCmd.getOutput());
                processManagerRunCmd.dispose();
                activeProcessesCount = psCmdData.getActiveProcessesCount();
                return activeProcessesCount;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10618", null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Returns all the processes on the system in a vector.
     *
     * @return - the Vector containing the processes.
     */

    // ps -elf
    public synchronized Vector getAllProcesses() throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        PsCmdData psCmdData;
        Vector processData = null;
        try {
            processManagerRunCmd = new ProcessManagerRunCmd(GET_ACTIVE_PROCESSES, ENV_ARGS);

            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10617", null));
            } else {
                psCmdData = new PsCmdData(processManagerRunCmd.getOutput());
                processManagerRunCmd.dispose();
                if (psCmdData != null) {
                    processData = psCmdData.getProcessDataVector();

                }
                return processData;
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10617", null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Get the value of an extended property. With an empty identifier only
     * LIST_ACTIVE_PROCESSES is supported; the other properties are looked up
     * for the process id given by the identifier.
     *
     * @param extProp
     * @param identifier
     * @return
     * @throws ProcessProviderException
     * @throws CIMException
     */
    public synchronized Vector getExtendedProperty(String extProp, String identifier) throws ProcessProviderException, CIMException {

        Vector procData = new Vector();

        if ((identifier == null) || (identifier.equals(""))) {
            if (extProp.equalsIgnoreCase("LIST_ACTIVE_PROCESSES")) {
                try {
                    procData = displayActiveProcesses();
                } catch (Exception d) {
                    String errString = writeLog(2, null, null, d);
                    throw new CIMProviderException("GENERAL_EXCEPTION", errString);
                }
            } else {
                throw new CIMException("CIM_ERR_FAILED");
            }
        } else {
            if (extProp.endsWith("_LC")) {
                return getLCXtendedProperty(extProp, identifier);
            }
            int id = 0;
            try {
                id = Integer.parseInt(identifier);
            } catch (NumberFormatException nFE) {
                String errString = writeLog(2, null, null, nFE);
                throw new CIMProviderException("GENERAL_EXCEPTION", errString);
            } // end catch

            try {
                if (extProp.equalsIgnoreCase("PROCESS_FLAGS")) {
                    procData = displayProcessFlags(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_CRED")) {
                    procData = displayProcessCredentials(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_ADDRMAP")) {
                    procData = displayProcessAddrMap(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_LDD")) {
                    procData = displayProcessDynamicLibs(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_SIG")) {
                    procData = displayProcessSignalActions(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_FILES")) {
                    procData = displayProcessOpenFilesInfo(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_CWD")) {
                    procData = displayProcessCWD(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_TREE")) {
                    procData = displayProcessAncestry(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_STACK")) {
                    procData = displayProcessStack(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_RESOURCE_LIMITS")) {
                    procData = displayProcessResourceLimits(id);
                } else if (extProp.equalsIgnoreCase("PROCESS_RLIMITS")) {
                    procData = getProcRLIMITS(identifier);
                } else if (extProp.equalsIgnoreCase("PROCESS_ENV")) {
                    procData = getProcessEnv(identifier);
                } else {
                    throw new ProcessProviderException("LM_10616", extProp);
                } // end if else
            } catch (Exception d) {
                String errString = writeLog(2, null, null, d);
                throw new CIMProviderException("GENERAL_EXCEPTION", errString);
            } // end catch

        } // end else
        return procData;
    } // end getExtendedProperty method

    private Vector getLCXtendedProperty(String extProp, String identifier) throws ProcessProviderException, CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector procData = null;

        String pidStr = identifier;
        String[] runCmdArgs = null;

        // Now check for pid validity.
        ProcessData pData = getProcessData(pidStr);
        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new ProcessProviderException(errString);
        }

        if (extProp.equalsIgnoreCase("PROCESS_FLAGS_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PFLAGS);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_CRED_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PCRED);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_ADDRMAP_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PMAP);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_LDD_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PLDD);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_SIG_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PSIG);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_FILES_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PFILE);
            Array.set(runCmdArgs, 0, PFILE);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_CWD_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PWDX);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_TREE_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PTREE);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_STACK_LC")) {
            runCmdArgs = new String[2];
            Array.set(runCmdArgs, 0, PSTACK);
            Array.set(runCmdArgs, 1, pidStr);
        } else if (extProp.equalsIgnoreCase("PROCESS_RESOURCE_LIMITS_LC")) {
            runCmdArgs = new String[3];
            String arg1 = "-km";
            Array.set(runCmdArgs, 0, PLIMIT);
            Array.set(runCmdArgs, 1, arg1);
            Array.set(runCmdArgs, 2, pidStr);
        } else {
            throw new ProcessProviderException("LM_10616", extProp);
        }

        processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs, ENV_ARGS);
        if (processManagerRunCmd.getResult() == 0) {
            procData = processManagerRunCmd.getOutput();
            processManagerRunCmd.dispose();
            return procData;
        } else {
            String info = "unknown";
            Vector errVector = processManagerRunCmd.getErrors();
            if (errVector != null) {
                info = errVector.toString();
            }

            String errString = null;
            if (info.indexOf("cannot examine") >= 0) {
                String[] args = new String[1];
                args[0] = pidStr;
                try {
                errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10629", args, info, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
            } else {
                String[] args = new String[2];
                args[0] = pidStr;
                args[1] = info;
                try {
                errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10642", args, info, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
            }
            processManagerRunCmd.dispose();
            throw new ProcessProviderException(errString);
        }
    }

    /**
     * Gets the local hostname.
     *
     * @return - the local hostname
     */
    protected String getLocalHostname() throws CIMException {

        Object localHost = null;
        String hostName = null;
        try {
            localHost = InetAddress.getLocalHost();
            hostName = ((InetAddress) localHost).getHostName();
        } catch (Exception e) {
            String errString = writeLog(2, null, null, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return hostName;
    } // end method getLocalHostname

    /**
     * This method returns the host's Operating System Name.
     *
     * @return - the host's OS Name
     */
    protected String getOSName() throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        Vector osVector = null;
        String osName = null;
        final String runCmdArgs[] = {OSNAME, "-s"};
        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            if (processManagerRunCmd.getResult() != 0) {
                osName = "SunOS";
                processManagerRunCmd.dispose();
            } else {
                osVector = processManagerRunCmd.getOutput();
                osName = (String) osVector.elementAt(0);
                processManagerRunCmd.dispose();
            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return osName;
    }

    /**
     * Gets the process group id of the given process. The values are
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - the pid of any process.
     */

    // ps -elf
    public synchronized String getParentGID(int pid) throws CIMException {
        String parentGID = null;
        try {
            parentGID = getProcessData(String.valueOf(pid)).getPGID();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return parentGID;
    }

    /**
     * Gets the process id of the parent of the given process. The process data
     * is retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - the pid of any process.
     */

    // ps -elf
    public synchronized String getParentPID(int pid) throws CIMException {
        String parentPID = null;
        try {
            parentPID = getProcessData(String.valueOf(pid)).getPPID();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return parentPID;
    }

    /**
     * Gets the file size, heap size, stack size, cpu time, file descriptor,
     * core file size and virtual memory limits of a process in a vector,
     * each element as "max current".
     *
     * @param pid - the process pid.
     *
     * @return - the resource limit vector.
     */
    public synchronized Vector getProcRLIMITS(String pid) throws CIMException {
        Vector vector = new Vector();
        ProcessResourceLimits rLimits = null;
        try {
            rLimits = new ProcessResourceLimits(pid);
            vector.addElement(String.valueOf(rLimits.getMaxFileSizeLimit()) + " " + String.valueOf(rLimits.getCurrentFileSizeLimit()));
            vector.addElement(String.valueOf(rLimits.getMaxHeapSizeLimit()) + " " + String.valueOf(rLimits.getCurrHeapSizeLimit()));
            vector.addElement(String.valueOf(rLimits.getMaxStackSizeLimit()) + " " + String.valueOf(rLimits.getCurrStackSizeLimit()));
            vector.addElement(String.valueOf(rLimits.getMaxCPUTIMELimit()) + " " + String.valueOf(rLimits.getCurrentCPUTIMELimit()));
            vector.addElement(String.valueOf(rLimits.getMaxFileDescriptorLimit()) + " " + String.valueOf(rLimits.getCurrFileDescriptorLimit()));
            vector.addElement(String.valueOf(rLimits.getMaxCoreFileSizeLimit()) + " " + String.valueOf(rLimits.getCurrCoreFileSizeLimit()));
            vector.addElement(String.valueOf(rLimits.getMaxVirtualMemorySizeLimit()) + " " + String.valueOf(rLimits.getCurrVirtualMemorySizeLimit()));
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10628", new String[]{pid}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return vector;
    }

    /**
     * Gets the physical address of the process data structure. The process data is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id
     *
     * @return - the process address.
     */

    // ps -elf
    public synchronized String getProcessAddr(int pid) throws CIMException {
        String processAddr = null;
        try {
            processAddr = getProcessData(String.valueOf(pid)).getPADDR();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processAddr;
    }

    /**
     * Gets the command name of a given process. The pid
     * value is used to retrieve the wrapper class from the process
     * table.  That value is then used to retrieve the CMD column value
     * and assigned to the return value for this method.
     *
     * @param pid - any process id
     * @return - the process cmd.
     */

    // ps -elf
    public synchronized String getProcessCMD(int pid) throws CIMException {
        String processCMD = null;
        try {
            processCMD = getProcessData(String.valueOf(pid)).getPCMD();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processCMD;
    }

    /**
     * Gets the cpu percentage that the given process uses. The cpu value is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     */

    // ps -elf
    public synchronized String getProcessCPU(int pid) throws CIMException {
        String processCPU = null;
        try {
            processCPU = getProcessData(String.valueOf(pid)).getPCPU();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processCPU;
    }

    /**
     * Gets the cumulative execution time for a process. The value is retrieved
     * from the ProcessData wrapper class for the ps command.
     *
     * @param pid - the pid of any process.
     */

    // ps -elf
    public synchronized String getProcessCumulativeTime(int pid) throws CIMException {
        String processCumTime = null;
        try {
            processCumTime = getProcessData(String.valueOf(pid)).getPTIME();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processCumTime;
    }

    /**
     * Gets an individual ProcessData object from the process table. Only
     * the pid field is required. The other values are retrieved from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pidStr
     * @return
     */

    // ps -elf
    public synchronized ProcessData getProcessData(String pidStr) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        PsCmdData psCmdData;
        try {
            processManagerRunCmd = new ProcessManagerRunCmd(GET_ACTIVE_PROCESSES, ENV_ARGS);
            if (processManagerRunCmd.getResult() != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
                processManagerRunCmd.dispose();
                throw new CIMException(logUtil.getLocalizedMessage("LM_10619", new String[]{pidStr}));
            } else {
                psCmdData = new PsCmdData(processManagerRunCmd.getOutput());
                processManagerRunCmd.dispose();
                return (ProcessData) (psCmdData.getProcessDataTable()).get(pidStr);
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10619", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

    }

    /**
     * Gets the environment of the given process.
     *
     * @param pid - the pid of the proc.
     *
     * @return - A vector with one environment entry per element.
     */
    public synchronized Vector getProcessEnv(String pid) throws CIMException {
        ProcessData pData = getProcessData(pid);

        if (pData == null) {
            String[] args = {pid};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        Vector returnVector = new Vector();
        String procEnv = Solaris_Process.GetProcessEnv(pid);
        if ((procEnv == null) || procEnv.equals("null")) {
            String[] args = {pid};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10630", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        } else {
            procEnv = procEnv.trim();
        }

        StringTokenizer envTokens = new StringTokenizer(procEnv, "\n");

        try {
            while (envTokens.hasMoreTokens()) {
                returnVector.addElement(envTokens.nextToken());
            }
        } catch (NoSuchElementException ne) {
            String errString = writeLog(2, "LM_10630", new String[]{pid}, ne);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return returnVector;
    }

    /**
     * Gets the process memory of a given process. The value comes from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     */

    // ps -elf
    public synchronized String getProcessMemory(int pid) throws CIMException {
        String processMemory = null;
        try {
            processMemory = getProcessData(String.valueOf(pid)).getPMEM();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processMemory;
    }

    /**
     * Gets the process name of the given process. The value comes from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pid - the id of any process.
     */

    // ps -elf
    public synchronized String getProcessName(int pid) throws CIMException {
        String processName = null;
        try {
            processName = getProcessData(String.valueOf(pid)).getPNAME();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processName;
    }

    /**
     * Gets the current nice value of the given process. The nice value is
     * from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     */

    // ps -elf
    public synchronized String getProcessNiceVal(int pid) throws CIMException {
        String processNiceVal = null;
        try {
            processNiceVal = getProcessData(String.valueOf(pid)).getPNICE();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processNiceVal;
    }

    /**
     * Gets the process Owner of the given process. The value comes from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     */

    // ps -elf
    public synchronized String getProcessOwner(int pid) throws CIMException {
        String processOwner = null;
        try {
            processOwner = getProcessData(String.valueOf(pid)).getPUSER();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processOwner;
    }

    /**
     * Gets the processor number to which the given process is bound. The
     * value is retrieved from the ProcessData wrapper class for the ps
     * command.
     *
     * @param pid - any process id.
     *
     * @return - the processor on which the process is scheduled.
     */

    // ps -elf
    public synchronized String getProcessPSR(int pid) throws CIMException {
        String processPSR = null;
        try {
            processPSR = getProcessData(String.valueOf(pid)).getPPSR();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processPSR;
    }

    /**
     * Gets the current process priority for the given process. This value is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     *
     * @return - the process priority.
     */
    public synchronized String getProcessPriority(int pid) throws CIMException {
        String processPriority = null;

        try {
            processPriority = getProcessData(String.valueOf(pid)).getPPRI();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        return processPriority;
    }

    /**
     * Gets the resident set size, in kbytes, of the process. The value is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     *
     * @return - the rss of the process.
     */

    // ps -elf
    public synchronized String getProcessRSS(int pid) throws CIMException {
        String processRSS = null;
        try {
            processRSS = getProcessData(String.valueOf(pid)).getPRSS();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processRSS;
    }

    /**
     * Gets the scheduling class of the given process. The value comes from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pid - the pid of any process.
     */
    public synchronized String getProcessSchedClass(int pid) throws CIMException {
        String processSchedClass = null;
        try {
            processSchedClass = getProcessData(String.valueOf(pid)).getPCLASS();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processSchedClass;
    }

    /**
     * Gets the size, in kbytes, of the process. This value is retrieved from
     * the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id
     *
     * @return - the size of the process.
     */

    // ps -elf
    public synchronized String getProcessSize(int pid) throws CIMException {
        String processSize = null;
        try {
            processSize = getProcessData(String.valueOf(pid)).getPVSZ();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processSize;
    }

    /**
     * Gets the time at which the given process was started. The value is
     * retrieved from the ProcessData wrapper class for the ps command.
     * The value is retrieved from the process table
     *
     * @param pid - the pid of any process.
     *
     * @return - the start time of the process.
     */

    // ps -elf
    public synchronized String getProcessStartTime(int pid) throws CIMException {
        String processStartTime = null;
        try {
            processStartTime = getProcessData(String.valueOf(pid)).getPSTIME();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processStartTime;
    }

    /**
     * Gets the state of the given process. The value is retrieved from the
     * ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     *
     * @return - the state of the process.
     */

    // ps -elf
    public synchronized String getProcessState(int pid) throws CIMException {
        String processState = null;
        try {
            processState = getProcessData(String.valueOf(pid)).getPSTATE();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processState;
    }

    /**
     * Gets the terminal associated with the given process. The value is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     *
     * @return - the tty of the process.
     */

    // ps -elf
    public synchronized String getProcessTTY(int pid) throws CIMException {
        String processTTY = null;
        try {
            processTTY = getProcessData(String.valueOf(pid)).getPTTY();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processTTY;
    }

    /**
     * Gets the wait channel address of the given process. The value is
     * retrieved from the ProcessData wrapper class for the ps command.
     *
     * @param pid - any process id.
     *
     * @return - the wait channel address.
     */

    // ps -elf
    public synchronized String getProcessWCHAN(int pid) throws CIMException {
        String processWCHAN = null;
        try {
            processWCHAN = getProcessData(String.valueOf(pid)).getPWCHAN();
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return processWCHAN;
    }

    /**
     * Sends the default signal of /usr/bin/kill to the given process.
     *
     * @param pid - the pid of the process to be killed.
     *
     * @return - exit value of the kill operation.
     */
    public synchronized int killProcess(int pid) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PKILL, pidStr};

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10637", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Resumes the suspended process.
     *
     * @param pid - the id the process to be resumed.
     */
    public synchronized int resumeProcess(int pid) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;

        String pidStr = String.valueOf(pid);
        String[] runCmdArgs = {PRESUME, pidStr};
        int code = -1;

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            code = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (code != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10636", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        return code;
    }

    private int runCmd(String[] cmdArgs, String[] env) {

        Runtime r = Runtime.getRuntime();

        Process p = null;
        int exitValue = -1;
        String line;
        BufferedReader errorReader;
        String err = "";

        try {

            if (env != null) {
                p = r.exec(cmdArgs, env);
            } else {
                p = r.exec(cmdArgs);
            }

        } catch (Exception e) {
            writeLog(1, null, null, e);
            if (p != null) {
                p = null;
            }
        }

        if (p != null) {

            try {
                Thread.sleep(600L);
            } catch (InterruptedException e) {
            }

            // a process that is still running counts as success
            try {
                exitValue = p.exitValue();
            } catch (IllegalThreadStateException e) {
                exitValue = 0;
            }

            if (exitValue == -1) {

                try {
                    // collect the error output of the command
                    errorReader = new BufferedReader(new InputStreamReader(p.getErrorStream()));
                    while ((line = errorReader.readLine()) != null) {
                        err = err.concat(line + "\n");
                    }
                } catch (IOException e) {
                    writeLog(1, null, null, e);
                }

                if (err != null) {
                    writeLog(1, err);
                }
            }
        }
        return exitValue;
    }

    /**
     * Sets the cpu time limits for the given process.
     *
     * @param pid - any process identified by its pid.
     *
     * @param softLimit - soft limit value.
     *
     * @param hardLimit - hard limit value.
     */
    public synchronized int setProcessCPUTIMELimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            }
            String[] runCmdArgs = {PLIMIT, "-t", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
            return exitValue;
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
    }

    /**
     * Sets the core file size limits for the given process.
     *
     * @param pid - any process id that can be identified by its pid.
     *
     * @param softLimit - The soft limit value.
     *
     * @param hardLimit - The hard limit value.
     */
    public synchronized int setProcessCoreFileSizeLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            } else {
                softLimit += "k";
            }

            if (!hardLimit.equals("unlimited")) {
                hardLimit += "k";
            }

            String[] runCmdArgs = {PLIMIT, "-c", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * sets the file descriptor limits for the given process
     *
     * @param pid - any process id which can be identified by its pid.
     *
     * @param softLimit - the soft limit value.
     *
     * @param hardLimit - the hard limit value.
     */
    public synchronized int setProcessFileDescriptorLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            }
            String[] runCmdArgs = {PLIMIT, "-n", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * sets the file size limits for the given process.
     *
     * @param pid - any process id identifiable by the pid.
     *
     * @param softLimit - the soft limit value.
     *
     * @param hardLimit - the hard limit value.
     */
    public synchronized int setProcessFileSizeLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            } else {
                softLimit += "k";
            }

            if (!hardLimit.equals("unlimited")) {
                hardLimit += "k";
            }

            String[] runCmdArgs = {PLIMIT, "-f", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Sets the heap size limits for the given process.
     *
     * @param pid - any process id.
     * @param softLimit - the soft limit value.
     * @param hardLimit - the hard limit value.
     */
    public synchronized int setProcessHeapSizeLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            }
            String[] runCmdArgs = {PLIMIT, "-d", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Moves the process from the current scheduling class to the given
     * scheduling class.
     *
     * @param pid - the process identified by the pid.
     * @param schedClass - the target scheduling class.
     */
    public synchronized int setProcessSchedClass(int pid, String schedClass) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;

        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String[] runCmdStrArgs = {SYSTEM_SCHED_INTERFACE, "-s", "-c", schedClass, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdStrArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }

        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Sets the stack size limits for the given process.
     *
     * @param pid - any process id.
     * @param softLimit - the soft limit value.
     * @param hardLimit - the hard limit value.
     */
    public synchronized int setProcessStackSizeLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            }
            String[] runCmdArgs = {PLIMIT, "-s", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }

        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Sets the time quantum for the given process
     * @param pid - the process Id.
     * @param stValue - value passed to priocntl after "-st "
     * @param rValue - value passed to priocntl after "-r "
     */
    public synchronized int setProcessTimeQuantum(int pid, int stValue, int rValue) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            String errString = writeLog(2, null, null, nfe);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String st = String.valueOf(stValue);
            String r = String.valueOf(rValue);

            String[] runCmdStrArgs = {SYSTEM_SCHED_INTERFACE, "-st", st, "-r", r, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdStrArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Sets the user priority of the given (time shared) process
     *
     * @param pid - the process Id.
     * @param userPri - the user priority value.
     */
    public synchronized int setProcessUserPriority(int pid, int userPri) throws CIMException {

        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            String errString = writeLog(2, null, null, nfe);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            String userPriStr = String.valueOf(userPri);
            String[] runCmdArgs = {SYSTEM_SCHED_INTERFACE, "-s", "-p", userPriStr, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(2, errVector.toString());
                }

            }

        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10638", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Sets the virtual memory size limits for the given process.
     *
     * @param pid - any process id.
     * @param softLimit - the soft limit value.
     * @param hardLimit - the hard limit value.
     */
    public synchronized int setVirtualMemorySizeLimits(int pid, String softLimit, String hardLimit) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        int exitValue = 0;
        String pidStr;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException nfe) {
            throw (new CIMException("CIM_ERR_FAILED", nfe));

        }

        ProcessData pData = getProcessData(pidStr);

        if (pData == null) {
            String[] args = {pidStr};
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", args, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        try {
            if (softLimit.equals("unlimited")) {
                hardLimit = "unlimited";
            }
            String[] runCmdArgs = {PLIMIT, "-v", softLimit, ",", hardLimit, pidStr};

            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }

            }
        } catch (Exception ce) {
            String errString = writeLog(2, null, null, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    /**
     * Starts the given program, optionally with command line arguments
     * and environment variables. Each launcher status other than success is
     * logged and thrown as a ProcessProviderException.
     *
     * @param program - path of the program to start
     * @param argString - The text that goes into the command line arguments
     * @param envArray - array of environment variables
     * @param workdir - Working directory for the program
     *
     * @throws CIMException
     * @throws ProcessProviderException
     */
    public synchronized void startNewProcByUid(String program, String argString, String[] envArray, String workdir) throws ProcessProviderException, CIMException {

        // check for the existence of the Command
        String[] args = new String[1];
        File command = new File(program);
        if (!command.exists()) {
            args[0] = program;
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10702", "LM_10703", args, "", false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new ProcessProviderException(errString);
        }

        // check whether the given file is a valid file
        if (command.isDirectory()) {
            args[0] = program;
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10702", "LM_10704", args, "", false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new ProcessProviderException(errString);
        }

        //
        // 1. program
        // 2. then any arguments
        // separate arguments with spaces
        //

        String[] runCmdArgs;
        StringTokenizer argTokens;

        //
        // If argString is not empty
        // Build an array "runCmdArgs" containing the program name and the parsed argument string
        // Else
        // "runCmdArgs" is only the program name itself
        //
        if ((argString != null) && (!argString.equals(""))) {

            //
            // Split the argument string on whitespace
            //
            argTokens = new StringTokenizer(argString.trim(), " \t\n\r\f");
            int tokens = argTokens.countTokens();
            runCmdArgs = new String[tokens + 1];
            try {
                // Capture the program name in 0
                runCmdArgs[0] = program;
                // Capture the program arguments starting from the 1st position
                for (int i = 1; i <= tokens; i++) {
                    runCmdArgs[i] = argTokens.nextToken();
                }
            } catch (NoSuchElementException e) {
                throw new ProcessProviderException("LM_10634", program, e);
            }

        } else {
            runCmdArgs = new String[1];
            // Capture the program name in 0
            runCmdArgs[0] = program;
        }

        ProcLauncher starter = null;

        try {
            starter = new ProcLauncher(program, workdir, runCmdArgs, envArray, true);
        } catch (LaunchProcException lpe) {
            throw new ProcessProviderException(((UException) lpe).getLocalizedMessage());
        } catch (Exception e) {
            throw new ProcessProviderException(e.getMessage());
        }

        String errMsg = starter.getErrorString();
        if (errMsg == null) {
            errMsg = "";
        }

        switch (starter.getStatus()) {
            case 0:
                args[0] = program;
                try {
                logUtil.writeLog("Process Provider", "LM_10700", "LM_10701", args, "", false, 0, 0);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                return;
            case 2:
                args[0] = program;
                String errString = null;
                try {
                errString = logUtil.writeLog("Process Provider", "LM_10702", "LM_10703", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString);
            case 7:
                String errString3 = null;
                try {
                errString3 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10705", null, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString3);
            case 8:
                args[0] = program;
                String errString4 = null;
                try {
                errString4 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10706", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString4);
            case 11:
                String errString5 = null;
                try {
                errString5 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10707", null, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString5);
            case 12:
                String errString6 = null;
                try {
                errString6 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10708", null, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString6);
            case 13:
                String errString7 = null;
                try {
                errString7 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10709", null, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString7);
            case 20:
                args[0] = program;
                String errString8 = null;
                try {
                errString8 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10710", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString8);
            case 21:
                args[0] = program;
                String errString9 = null;
                try {
                errString9 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10704", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString9);
            case 26:
                args[0] = program;
                String errString10 = null;
                try {
                errString10 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10718", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString10);
            case 67:
                args[0] = program;
                String errString11 = null;
                try {
                errString11 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10711", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString11);
            case 78:
                String errString12 = null;
                try {
                errString12 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10712", null, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString12);
            case 90:
                args[0] = program;
                String errString13 = null;
                try {
                errString13 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10713", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString13);
            case 1001:
                args[0] = workdir;
                String errString14 = null;
                try {
                errString14 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10714", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString14);
            case 1002:
                args[0] = workdir;
                String errString15 = null;
                try {
                errString15 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10715", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString15);
            case 1003:
                args[0] = workdir;
                String errString16 = null;
                try {
                errString16 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10716", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString16);
            default:
                args[0] = errMsg;
                String errString17 = null;
                try {
                errString17 = logUtil.writeLog("Process Provider", "LM_10702", "LM_10717", args, errMsg, false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                    throw new CIMException(le.getID(), le.getParams());
                }
                throw new ProcessProviderException(errString17);
        }
    }

    /**
     * Suspend the given process by its pid.
     *
     * @param pid - the process id.
     * @return - the exit value of the operation, non-zero if suspend
     *         failed.
     */
    public synchronized int suspendProcess(int pid) throws CIMException {
        ProcessManagerRunCmd processManagerRunCmd = null;
        String pidStr = null;
        try {
            pidStr = String.valueOf(pid);
        } catch (NumberFormatException e) {
            String errString = writeLog(2, "LM_10635", new String[]{pidStr}, e);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        ProcessData pData = getProcessData(pidStr);
        if (pData == null) {
            String errString = null;
            try {
            errString = logUtil.writeLog("Process Provider", "LM_10600", "LM_10607", new String[]{pidStr}, null, false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
                throw new CIMException(le.getID(), le.getParams());
            }
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }

        String[] runCmdArgs = {PSTOP, pidStr};
        int exitValue = -1;

        try {
            processManagerRunCmd = new ProcessManagerRunCmd(runCmdArgs);
            exitValue = processManagerRunCmd.getResult();
            processManagerRunCmd.dispose();

            if (exitValue != 0) {
                Vector errVector = processManagerRunCmd.getErrors();
                if (errVector != null) {
                    writeLog(1, errVector.toString());
                }
            }
        } catch (Exception ce) {
            String errString = writeLog(2, "LM_10635", new String[]{pidStr}, ce);
            throw new CIMProviderException("GENERAL_EXCEPTION", errString);
        }
        return exitValue;
    }

    // The following method is used to write an entry to syslog when we do not really have
    // an exception or a string from a CIM file.

    protected void writeLog(int logLevel, String in) {

        try {
            logUtil.writeLog(PROVIDERNAME, "LM_10600", null, null, in, false, 0, logLevel);
        } catch (Exception _ignored) {
        }
    }
    /**
     * This method is to write error, warning and messages to log.
     *
     * @param logLevel - <i>int</i> log level
     * @param messageKey - <i>String</i> message key
     * @param messageArgs - <i>String[]</i> message replacement parameters in the message
     * @param e - <i>Exception</i> the exception to be logged
     *
     * @return <i>String</i> a string in the format of a message followed by the Exception text if present
     */
    protected String writeLog(int logLevel, String messageKey, String[] messageArgs, Exception e) {

        String errorString = null;
        boolean appendPrimaryEx = false;

        try {
            errorString = e.getLocalizedMessage();

            // write to log
            logUtil.writeLog(PROVIDERNAME, "LM_10600", messageKey, messageArgs, errorString, appendPrimaryEx, 0, logLevel);
        } catch (Exception _ignored) {
        }

        String programmaticString = null;

        if (messageKey != null) {
            programmaticString = logUtil.getLocalizedMessage(messageKey, messageArgs);
            return programmaticString + " " + errorString;
        }
        return errorString;
    }
}
