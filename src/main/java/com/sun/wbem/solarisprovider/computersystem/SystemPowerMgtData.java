/*
 * Reads and rewrites the autoshutdown entry of /etc/power.conf, then runs /usr/sbin/pmconfig. The
 * static getSystemPowerMgtData returns the fields of the last autoshutdown line, split by
 * parseLine. To write, a caller builds an instance with idle time, start and stop hour and minute,
 * and a behavior code, then calls setSystemPowerMgtData. That method validates with sanityCheck,
 * reads the whole file, rewrites it through writeSysPowerMgtData with newLine replacing each
 * autoshutdown line, and runs pmconfig. Failures are logged through ProviderUtility and rethrown
 * as CIMProviderException.
 */
package com.sun.wbem.solarisprovider.computersystem;

import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/* Class Description:
 * Contains the "/etc/power.conf" data for
 * Autoshutdown state and parameters.
 */

public class SystemPowerMgtData {

    private static final String powerconf_file = "/etc/power.conf";
    private static final String autoshutdown = "autoshutdown";

    /**
     * Raw values from the constructor; sanityCheck holds the ranges they must meet before a write.
     */
    private int idletime;
    private int starttimehour;
    private int starttimemin;
    private int stoptimehour;
    private int stoptimemin;
    private int behavior;
    /**
     * Text forms filled by newLine and getBehavior and logged after a write, so they stay empty if
     * the file had no autoshutdown line and newLine was never called.
     */
    private String idleTime = "";
    private String startTime = "";
    private String stopTime = "";
    private String behaviorStr = "";

    /**
     * Static, so each construction replaces the logger seen by every instance; it is null until
     * the first instance is built.
     */
    private static ProviderUtility provUtil = null;

    SystemPowerMgtData(int idletime, int starttimehour, int starttimemin,
                       int stoptimehour, int stoptimemin, int behavior,
                       ProviderUtility provUtil1) {

        this.idletime = idletime;
        this.starttimehour = starttimehour;
        this.starttimemin = starttimemin;
        this.stoptimehour = stoptimehour;
        this.stoptimemin = stoptimemin;
        this.behavior = behavior;
        this.provUtil = provUtil1;
    }

    /**
     * Despite the name, returns nothing: it sets behaviorStr from codes 1 to 5, and any other
     * code, such as 0 or 6, yields noshutdown just like 2.
     */
    public void getBehavior() {
        if (behavior == 1) {
            behaviorStr = "shutdown";
        } else if (behavior == 2) {
            behaviorStr = "noshutdown";
        } else if (behavior == 3) {
            behaviorStr = "autowakeup";
        } else if (behavior == 4) {
            behaviorStr = "default";
        } else if (behavior == 5) {
            behaviorStr = "unconfigured";
        } else {
            behaviorStr = "noshutdown";
        }
    }

    /**
     * Every line starting with autoshutdown replaces the result, so the last such line wins; with
     * none the Vector is empty. A missing file returns null instead of throwing, while other
     * errors are logged and rethrown.
     */
    public static Vector getSystemPowerMgtData() throws Exception {

        Vector vLine = new Vector();
        BufferedReader pmconf_file_in;
        try {
            pmconf_file_in = new BufferedReader(new FileReader(
                                 powerconf_file));
            String pmconf_firstLine = "";
            try {
                while((pmconf_firstLine = pmconf_file_in.readLine()) != null) {
                    if (pmconf_firstLine.startsWith(autoshutdown)) {
                        vLine = parseLine(pmconf_firstLine);
                    }
                }
            } finally {
                pmconf_file_in.close();
            }

        } catch (FileNotFoundException eFileNotFound) {
            return null;
        } catch (Exception e1) {
            Solaris_ComputerSystem.provUtil.writeLog(2, e1);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                         e1.getMessage());
        }

        return vLine;
    }

    /**
     * Builds the replacement autoshutdown line and, as a side effect, stores idleTime, startTime,
     * stopTime and behaviorStr for the later log. Each time field under 10 gets a leading zero:
     * idle 30, start 9:5, stop 17:30 and behavior 2 give autoshutdown, tab, 30, two tabs, 09:05
     * 17:30, two tabs, noshutdown.
     */
    public String newLine() {

        String str = new String();
        String tempstarthour = "";
        String tempstartmin = "";
        String tempstophour = "";
        String tempstopmin = "";

        if (starttimehour < 10) {
            tempstarthour = new StringBuffer("0").append(
                                starttimehour).toString();
        } else {
            tempstarthour = new Integer(starttimehour).toString();
        }

        if (starttimemin < 10) {
            tempstartmin = new StringBuffer("0").append(starttimemin).toString();
        } else {
            tempstartmin = new Integer(starttimemin).toString();
        }

        if (stoptimehour < 10) {
            tempstophour = new StringBuffer("0").append(stoptimehour).toString();
        } else {
            tempstophour = new Integer(stoptimehour).toString();
        }

        if (stoptimemin < 10) {
            tempstopmin = new StringBuffer("0").append(stoptimemin).toString();
        } else {
            tempstopmin = new Integer(stoptimemin).toString();
        }

        idleTime = new Integer(idletime).toString();
        startTime = new StringBuffer(tempstarthour).append(
                        ":").append(tempstartmin).toString();
        stopTime = new StringBuffer(tempstophour).toString().concat(":").concat(
                       tempstopmin);

        getBehavior();

        str = new StringBuffer(autoshutdown).append("\t").append(
                  idletime).append("\t\t").append(startTime).append(
                  " ").append(stopTime).append("\t\t").append(
                  behaviorStr).toString();
        return str;
    }

    /**
     * Splits on tabs, spaces and newlines and drops the first token, the keyword itself; the line
     * newLine writes yields [30, 09:05, 17:30, noshutdown]. The line must hold at least one token,
     * which callers meet by passing only lines that start with autoshutdown.
     */
    public static Vector parseLine(String line) {

        Vector vTokens = new Vector();
        StringTokenizer st = new StringTokenizer(line, "\t \n");

        String item;

        item = st.nextToken(); //"autoshutdown"
        while (st.hasMoreTokens()) {
            item = st.nextToken();
            vTokens.addElement((Object)item);
        }

        return vTokens;
    }

    /**
     * Returns -1 at the first field out of range, otherwise 0: idle time 0 to 1440, hours 0 to 23,
     * minutes 0 to 59, all inclusive. The behavior code is not checked; getBehavior maps unknown
     * codes to noshutdown.
     */
    public int sanityCheck() {
        if (idletime < 0 || idletime > 1440) {
            return -1;
        } else if (starttimehour < 0 || starttimehour > 23) {
            return -1;
        } else if (starttimemin < 0 || starttimemin > 59) {
            return -1;
        } else if (stoptimehour < 0 || stoptimehour > 23) {
            return -1;
        } else if (stoptimemin < 0 || stoptimemin > 59) {
            return -1;
        }
        return 0;
    }

    /**
     * Reads and discards the stream to its end in 512-byte chunks, then closes it even if a read
     * fails, so the child process is not left blocked writing to a full pipe.
     */
    private static void drainAndClose(InputStream in) throws IOException {
        try {
            byte[] buf = new byte[512];
            while (in.read(buf) != -1) {
            }
        } finally {
            in.close();
        }
    }

    /**
     * Closes the child's input so it sees end of input, drains standard output and then standard
     * error, and waits for exit. Returns 0 whenever no exception occurs, whatever the exit status.
     */
    public int setSysPowerProperties() throws Exception {
        Process p = null;
        Runtime r = null;
        String cmd = "/usr/sbin/pmconfig";
        try {
            r = Runtime.getRuntime();
            p = r.exec(cmd);
            p.getOutputStream().close();
            drainAndClose(p.getInputStream());
            drainAndClose(p.getErrorStream());
            p.waitFor();
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                         e.getMessage());
        }
        return 0;
    }

    /**
     * Order matters: validation runs before the file is touched, the whole file is read into
     * memory before writeSysPowerMgtData truncates it, and pmconfig runs only after the write
     * returns 0. The sanity failure is thrown inside the try, so the catch below logs it again and
     * wraps it in a new CIMProviderException.
     */
    public int setSystemPowerMgtData() throws Exception {
        try {
            Vector vTokens = new Vector();
            Vector vLine = new Vector();
            BufferedReader pmconf_file_in;
            String line;

            if (sanityCheck() < 0) {
                provUtil.writeLog(2,
                                  "LM_9000", "LM_9002",
                                  null,
                                  null,
                                  null,
                                  null);
                throw new CIMProviderException("GENERAL_EXCEPTION");
            }

            pmconf_file_in = new BufferedReader(new FileReader(
                                                    powerconf_file));
            try {
                while((line = pmconf_file_in.readLine()) != null) {
                    vLine.addElement((Object)line);
                }
            } finally {
                pmconf_file_in.close();
            }

            if (writeSysPowerMgtData(vLine) == 0) {
                setSysPowerProperties();
            }

            provUtil.writeLog(0,
                              "LM_9000", "LM_9003",
                              idleTime,
                              startTime,
                              stopTime,
                              behaviorStr);
        } catch (Exception e1) {
            provUtil.writeLog(2, e1);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                         e1.getMessage());
        }


        return 0;
    }

    /**
     * Truncates and rewrites the file from vLine: each line starting with autoshutdown becomes
     * newLine(), others are copied unchanged, each followed by the platform line separator. A file
     * with no autoshutdown line gets none added.
     */
    public int writeSysPowerMgtData(Vector vLine)
        throws Exception {
        try {
            BufferedWriter bw = null;
            bw = new BufferedWriter(new OutputStreamWriter(
                                        new FileOutputStream(powerconf_file)));

            try {
                int nument = vLine.size();
                for (int i = 0; i < nument; i++) {
                    String result = (String)vLine.elementAt(i);
                    if (result.startsWith(autoshutdown)) {
                        bw.write(newLine());
                        bw.newLine();
                    } else {
                        bw.write(result);
                        bw.newLine();
                    }
                }
            } finally {
                bw.close();
            }
        } catch (Exception e) {
            provUtil.writeLog(2, e);
            throw new CIMProviderException("GENERAL_EXCEPTION",
                                           e.getMessage());
        }

        return 0;
    }
}
