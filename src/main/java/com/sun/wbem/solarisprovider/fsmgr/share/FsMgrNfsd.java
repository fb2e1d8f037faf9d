package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.utility.common.CommonTools;

import java.util.Vector;

/** This class provides methods to start/query NFS daemons */

public class FsMgrNfsd {

  /** Executables */
  private static final String pgrepCmd = new String("/usr/bin/pgrep");

  /** Creates a new <code>FsMgrNfsd</code> instance.
   */
  public FsMgrNfsd() {
  }

  /**
   * Query the status of nfsd.
   * @return A boolean indicating whether nfsd is running. 
   */
  public boolean isNfsdRunning()
      throws FsMgrException 
  {
    // pgrep -x matches the exact process name. nfsd counts as running only if the first output
    // line parses as an integer pid.
    boolean isRunning = false;

    // element 0 holds the output lines, element 1 the error lines
    Vector cmdResult = CommonTools.CMN_exec(new String[] { pgrepCmd, "-x", "nfsd" }, true);
    String err[] = (String[])cmdResult.elementAt(1);
    if ( err.length == 0 ) {
      String running[] = (String[])cmdResult.elementAt(0);
      if (running.length != 0) {
        try {
          // The value is parsed only to check that the line is a pid.
          Integer pid = Integer.valueOf(running[0].trim());
          isRunning = true;
	      } catch (NumberFormatException e) {} 
      }
    } else {
      // The reason is the text after the first colon. With no colon, indexOf gives -1, so the
      // whole line is used.
      int index = err[0].indexOf(':') + 1;
      throw new FsMgrException("EXM_FSS_NOSTAT_TRY", "nfsd", err[0].substring(index));
    }

    return isRunning;
  }

  /**
   * Query the status of mountd.
   * @return A boolean indicating whether mountd is running. 
   */
  public boolean isMountdRunning()
      throws FsMgrException 
  {
    // This is the same check as isNfsdRunning, applied to mountd.
    boolean isRunning = false;

    Vector cmdResult = CommonTools.CMN_exec(new String[] { pgrepCmd, "-x", "mountd" }, true);
    String err[] = (String[])cmdResult.elementAt(1);
    if ( err.length == 0 ) {
      String running[] = (String[])cmdResult.elementAt(0);
      if (running.length != 0) {
        try {
          Integer pid = Integer.valueOf(running[0].trim());
          isRunning = true;
	      } catch (NumberFormatException e) {} 
      }
    } else {
      int index = err[0].indexOf(':') + 1;
      throw new FsMgrException("EXM_FSS_NOSTAT_TRY", "mountd", err[0].substring(index));
    }

    return isRunning;
  }


  /**
   * Start nfsd
   * @return A boolean indicating the start state. 
   */
  public boolean startNfsd() 
    throws FsMgrException
  {
    String command = new String("/usr/lib/nfs/nfsd -a 16");

    // Returns true or throws; it never returns false. Empty error output, or a null first error
    // line, counts as success.
    String err[] = (String[])CommonTools.CMN_exec(command, true).elementAt(1);
    if (err.length == 0 || err[0] == null) {
      return true;
    } else {
      int index = err[0].indexOf(':') + 1;
      throw new FsMgrException("EXM_FSS_NOSTART_TRY", "nfsd", err[0].substring(index));
    } 
  }

  /**
   * Start mountd.
   * @return A boolean indicating the start state. 
   */
  public boolean startMountd() 
    throws FsMgrException
  {
    String command = new String("/usr/lib/nfs/mountd");

    // Success is judged the same way as in startNfsd.
    String err[] = (String[])CommonTools.CMN_exec(command, true).elementAt(1);
    if (err.length == 0 || err[0] == null) {
      return true;
    } else {
      int index = err[0].indexOf(':') + 1;
      throw new FsMgrException("EXM_FSS_NOSTART_TRY", "mountd", err[0].substring(index));
    } 
  }

}
