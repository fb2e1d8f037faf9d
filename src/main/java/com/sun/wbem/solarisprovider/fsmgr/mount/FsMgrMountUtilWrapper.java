package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.common.CommonTools;

import java.util.Vector;

import javax.wbem.cim.CIMValue;

/**
 * Runs showmount for NFS export lists and logs through the provider.
 */
public class FsMgrMountUtilWrapper {

    private FsMgrProvider provider;
    // Commands
    private static final String showmountStr = new String
        ("/usr/sbin/showmount");
    private static final String switchStr = new String("-e");
    private static final String exportStr = new String("export list for");
    private static final String noExportStr = new String
        ("no exported file systems for");


    /**
     * FsMgrMountUtilWrapper constructor.
     */
    public FsMgrMountUtilWrapper(FsMgrProvider newProvider) {
        this.provider = newProvider;
    }

    /**
     * Lists the file systems exported by the given host and returns a
     * status, 0 is a success.  The list is added to tempVector.
     * This is used for NFS file systems
     *
     */
    public Integer showExports(String shareResource,
            Vector tempVector)
            throws FsMgrException {

        // The show mount command is used to get the file systems that are exported
        String[] showmountCmd = new String [3];
        showmountCmd [0] = showmountStr;
        showmountCmd [1] = switchStr;
        showmountCmd [2] = shareResource;

        // Runs "showmount -e <host>"; any stderr line is treated as failure.
        Vector resultVector = CommonTools.CMN_exec(showmountCmd, true);
        String[] stdOut = (String[])resultVector.elementAt(0);
        String[] stdErr = (String[])resultVector.elementAt(1);

        // stdErr of length 0 == success
        if (stdErr.length != 0)  {
            writeLog(2, "LM_4052",
                "LM_4099", stdErr[0], null, null, null);
            // Skips only the colon, so the message keeps its leading space. With no colon, the
            // whole line is used.
            int i = stdErr[0].indexOf(':') + 1;  // The line contains a ":"
            throw new FsMgrException("EXM_FSS_SHOWEXPORTS_ERROR",
                shareResource, stdErr[0].substring(i));
        }

        // Null or empty output becomes an empty array, so an empty list is still added below.
        if (stdOut == null || stdOut.length < 1){
            stdOut = new String[0];
        }

        Vector mountListVector = new Vector();
        for (int i=0; i<stdOut.length; i++){
            String tmpStr = stdOut[i].trim();
            // Header lines are dropped by prefix on the trimmed line. Every other line is kept
            // whole.
            if (!tmpStr.startsWith(exportStr) &&
                    !tmpStr.startsWith(noExportStr)) {
                mountListVector.addElement (tmpStr);
            }
        }

        // Adds exactly one CIMValue per call to the caller's vector, holding every export line.
        tempVector.addElement(new CIMValue(mountListVector));

        // Only ever returns 0; all failures are thrown instead.
        return new Integer(0);
    }

    /**
     * Wrapper for logging.
     */
    public void writeLog(int level, String messageId, String actionId,
            String arg1, String arg2, String arg3, String arg4) {
        provider.writeLog(level, messageId, actionId, arg1, arg2, arg3, arg4);

    }

}
