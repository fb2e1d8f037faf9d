package com.sun.admin.cis.common;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Common helpers of the admin tools: the trace output their command-line forms open.
 */
public class AdminCommonTools {

    public static final int TRACE_OFF = 0;

    private static int trace_level = TRACE_OFF;
    private static PrintWriter trace_pw;

    /**
     * Opens the trace at the given level, to "stdout", "stderr" or a file of that name in the
     * temporary directory; a blank target turns tracing off. A second call changes nothing.
     */
    public static void CMN_TraceOpen(int level, String traceTo) {
        if (trace_pw != null)
            return;
        if (traceTo == null || traceTo.trim().length() == 0) {
            trace_level = TRACE_OFF;
            return;
        }
        trace_level = level;
        if (traceTo.equals("stdout"))
            trace_pw = new PrintWriter(System.out, true);
        else if (traceTo.equals("stderr"))
            trace_pw = new PrintWriter(System.err, true);
        else {
            try {
                trace_pw = new PrintWriter(new FileWriter(
                    System.getProperty("java.io.tmpdir") + "/" + traceTo.trim()), true);
            } catch (IOException e) {
                trace_level = TRACE_OFF;
            }
        }
    }
}
