package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.common.CommonTools;

import java.util.Vector;

/**
 * Class FsMgrNfsd
 *
 */
public class FsMgrNfsd {
    //
    // static declarations
    //
    private static final String pgrepCmd = new String("/usr/bin/pgrep");

    /**
     * Constructor FsMgrNfsd
     */
    public FsMgrNfsd() { 
    }

    /**
     * Method isMountdRunning
     *
     * @return true if the mountd daemon is running.
     *
     * @throws FsMgrException if an error occurred.
     *
     */
    public boolean isMountdRunning() throws FsMgrException {

        boolean retval;

        // -x makes pgrep match the whole process name, so processes whose names merely contain
        // mountd are not counted.
        String pname = "mountd";
        String[] cmd = new String[]{pgrepCmd, "-x", pname};
        // Element 0 of the result holds the stdout lines.
        Vector result = CommonTools.CMN_exec(cmd, true);
        // element 1 holds stderr lines
        String errstring[] = (String [])result.elementAt(1);

        // Any stderr output counts as failure. Text up to the first colon is dropped; with no
        // colon, indexOf gives -1 and the whole line is kept.
        if (errstring.length != 0) {
            int index = errstring[0].indexOf(':');
            errstring[0] = errstring[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_NOSTAT_TRY", pname, errstring[0]);
        } 

        // element 0 holds stdout lines
        String o[] = (String[])result.elementAt(0);
                                                                                
        // The daemon counts as running only if the first stdout line parses as an integer (a pid).
        // No output means it is not running.
        if (o.length != 0) {
            try {
                Integer.parseInt(o[0].trim());
                retval = true;
            } catch (NumberFormatException e) {
                retval = false;
            } // try block
        } else {
            retval = false;
        } // if 

        return retval;

    } // isMountdRunning

    /**
     * Method isNfsdRunning
     *
     * @return true if the nfsd daemon is running.
     *
     * @throws FsMgrException if an error occurred.
     *
     */
    public boolean isNfsdRunning() throws FsMgrException {

        boolean retval;

        String pname = "nfsd";
        String[] cmd = new String[]{pgrepCmd, "-x", pname};

        Vector result = CommonTools.CMN_exec(cmd, true);
        String errstring[] = (String [])result.elementAt(1);

        // This uses the same stderr rule as isMountdRunning.
        if (errstring.length != 0) {
            int index = errstring[0].indexOf(':');
            errstring[0] = errstring[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_NOSTAT_TRY", pname, errstring[0]);
        } 

        String o[] = (String[])result.elementAt(0);
                                                                                
        if (o.length != 0) {
            try {
                Integer.parseInt(o[0].trim());
                retval = true;
            } catch (NumberFormatException e) {
                retval = false;
            } // try block
        } else {
            retval = false;
        } // if 

        return retval;

    } // isNfsdRunning

    /**
     * Method startMountd
     *
     * @return true if the mountd daemon was started.
     *
     * @throws FsMgrException if we couldn't start the daemon
     *
     */
    public boolean startMountd() throws FsMgrException {

        String pname = "mountd";
        // The command goes to CMN_exec as one string, not as the argument array used for pgrep.
        String cmd = new String("/usr/lib/nfs/mountd");

        Vector result = CommonTools.CMN_exec(cmd, true);
        String errstring[] = (String []) result.elementAt(1);

        // Only stderr decides failure. Any other outcome returns true without checking that the
        // daemon is up.
        if (errstring.length != 0 && errstring[0] != null) {
            int index = errstring[0].indexOf(':');
            errstring[0] = errstring[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_NOSTART_TRY", pname, errstring[0]);
        } // if

        return true;

    } // startMountd

    /**
     * Method startNfsd
     *
     * @return true if the nfsd daemon was started.
     *
     * @throws FsMgrException if we couldn't start nfsd
     *
     */
    public boolean startNfsd() throws FsMgrException {

        String pname = "nfsd";
        String cmd = new String("/usr/lib/nfs/nfsd -a 16");

        Vector result = CommonTools.CMN_exec(cmd, true);
        String errstring[] = (String []) result.elementAt(1);

        if (errstring.length != 0 && errstring[0] != null) {
            int index = errstring[0].indexOf(':');
            errstring[0] = errstring[0].substring(index+1);
            throw new FsMgrException("EXM_FSS_NOSTART_TRY", pname, errstring[0]);
        } // if

        return true;

    } // startNfsd

} // FsMgrNfsd
