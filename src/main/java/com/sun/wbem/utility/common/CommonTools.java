package com.sun.wbem.utility.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.FutureTask;

/**
 * Command and temp-file helpers shared by the directory tables and the providers.
 * The exec methods run a command without a shell. The Vector forms return the stdout lines at
 * index 0 and, when asked for, the stderr lines at index 1 (String[] each, empty when there is no
 * output). A command that cannot be started gives no stdout and its failure as the stderr line.
 * Stdout and stderr lines end in '\n', except with CMN_ExecWithStdErrNoCRLF.
 */
public class CommonTools {

    public static String[] CMN_exec(String cmd) {
        return CMN_exec(split(cmd));
    }

    public static String[] CMN_exec(String[] cmdArray) {
        return (String[]) exec(cmdArray, true).elementAt(0);
    }

    public static Vector CMN_exec(String cmd, boolean errFlag) {
        return CMN_exec(split(cmd), errFlag);
    }

    public static Vector CMN_exec(String[] cmdArray, boolean errFlag) {
        Vector result = exec(cmdArray, true);
        if (!errFlag) {
            result.removeElementAt(1);
        }
        return result;
    }

    public static Vector CMN_ExecWithStdErrNoCRLF(String[] cmdArray) {
        return exec(cmdArray, false);
    }

    /** Creates a new empty file named after the seed in the temp directory. */
    public static File CMN_CreateTempFile(String filenameSeed) throws IOException {
        return Files.createTempFile(filenameSeed + ".", "").toFile();
    }

    /** Writes the strings back to back; each one carries its own line end. */
    public static void CMN_WriteArray(File f, String[] s) throws IOException {
        try (FileOutputStream out = new FileOutputStream(f)) {
            for (int i = 0; i < s.length; i++) {
                out.write(s[i].getBytes());
            }
        }
    }

    private static String[] split(String cmd) {
        StringTokenizer st = new StringTokenizer(cmd);
        String[] a = new String[st.countTokens()];
        for (int i = 0; i < a.length; i++) {
            a[i] = st.nextToken();
        }
        return a;
    }

    private static Vector exec(String[] cmdArray, boolean keepEol) {
        Vector result = new Vector(2);
        try {
            Process p = Runtime.getRuntime().exec(cmdArray);
            p.getOutputStream().close();
            FutureTask<String[]> err =
                new FutureTask<>(() -> lines(p.getErrorStream(), keepEol));
            new Thread(err).start();
            result.addElement(lines(p.getInputStream(), keepEol));
            result.addElement(err.get());
            p.waitFor();
        } catch (Exception e) {
            result.removeAllElements();
            result.addElement(new String[0]);
            result.addElement(new String[] {e + (keepEol ? "\n" : "")});
        }
        return result;
    }

    private static String[] lines(InputStream in, boolean keepEol) throws IOException {
        Vector v = new Vector();
        BufferedReader r = new BufferedReader(new InputStreamReader(in));
        for (String l = r.readLine(); l != null; l = r.readLine()) {
            v.addElement(keepEol ? l + "\n" : l);
        }
        String[] a = new String[v.size()];
        v.copyInto(a);
        return a;
    }
}
