/*
 * Runs the dcpatch script with one option to add, remove, list or synchronize patches and to
 * update clients, and turns the script's standard-error lines into provider log calls. Every
 * public method goes through runCmd, which starts the process, discards its standard output, reads
 * standard error to the end, then polls once a second until the process exits. logScriptMessages
 * then parses those lines: warnings and errors go to the provider, and only plain messages come
 * back. The list methods wrap the returned messages in one CIMValue appended to the caller's
 * vector, and each method returns the script's exit code, or -1 if it could not be started.
 */
package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

/**
 * A class that interacts with solaris patch scripts
 *
 */
public class PatchScript {


// membervars
    private static final String DCPATCH_SCRIPT_PATH =
	"/usr/sadm/lib/wbem/dcpatch";

// methods
    public static int addPatch(OsServerProvider provider, String patchnum)
	throws CIMException {
	// The patch number is passed as a separate argument after the option; no output vector is
	// given, so plain messages are dropped and only warnings and errors reach the provider.
	return runCmd(provider,
	    new String []{DCPATCH_SCRIPT_PATH, " -a ", patchnum}, null, null);
    } 

    /**
     * A header line is exactly "M", "W" or "E", and the other single-type checks compare the whole
     * line the same way.
     */
    private static boolean isTypeError(String s) {
	if (s.compareTo("E") == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private static boolean isTypeHeader(String s) {
	if (s.compareTo("M") == 0 || s.compareTo("W") == 0 ||
	    s.compareTo("E") == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private static boolean isTypeMessage(String s) {
	if (s.compareTo("M") == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    private static boolean isTypeWarning(String s) {
	if (s.compareTo("W") == 0) {
	    return true;
	} else {
	    return false;
	}
    }

    public static int listClonesAndPatches(OsServerProvider provider,
	Vector instances) throws CIMException { 
	Vector stdout = new Vector();
	int rc = runCmd(provider,
	    new String []{DCPATCH_SCRIPT_PATH, " -c"}, null, stdout);
	// All message lines go into one CIMValue that holds the whole vector, so instances grows by
	// exactly one element even when the script printed nothing.
	CIMValue cv = new CIMValue(stdout);
	instances.addElement(cv);
	return rc;
    }

    public static int listServicesAndPatches(OsServerProvider provider,
	Vector instances) throws CIMException {
	Vector stdout = new Vector();
	int rc = runCmd(provider,
	    new String []{DCPATCH_SCRIPT_PATH, " -o"}, null, stdout);
	CIMValue cv = new CIMValue(stdout);
	instances.addElement(cv);
	return rc;
    }

    public static int listSpooledPatches(OsServerProvider provider,
	Vector instances) throws CIMException {
	Vector stdout = new Vector();
	int rc = runCmd(provider,
	    new String []{DCPATCH_SCRIPT_PATH, " -p"}, null, stdout);
	CIMValue cv = new CIMValue(stdout);
	instances.addElement(cv);
	return rc;
    }

    /**
     * Groups the lines into records: a header line followed by up to four text components, with
     * any further text lines joined onto the fourth by a space. Lines before the first header are
     * skipped, and a header with no text after it is ignored. For example, W, a, b, M, x logs the
     * warning (a, b) and returns [x]. M followed by l1 to l6 returns [l1, l2, l3, "l4 l5 l6"].
     * Returns null when the input is empty or no M record has text.
     */
    private static Vector logScriptMessages(OsServerProvider provider,
	Vector lines) throws CIMException {
	String msgHeader = null;
	String msgText = null;
	String[] tempComps = new String[4];
	Vector rv = null;

	if (lines == null || lines.size() == 0) {
	    return rv;
	}

	for (int i = 0, j = 0; i < lines.size(); ++i) {
	    msgHeader = (String)lines.elementAt(i);
	    if (isTypeHeader(msgHeader)) {
		for (j = 0, ++i; i < lines.size(); ++i) {
		    msgText = (String)lines.elementAt(i);
		    if (isTypeHeader(msgText)) {
			// Stepping back lets the outer loop's increment land on this header, so it starts the
			// next record.
			--i; // message header, need to process
			break;
		    } else {
			if (j < 4) {
			    tempComps[j] = msgText;
			    ++j;
			} else { // all components are filled, gather message
			    tempComps[3] =
				tempComps[3] + " " + msgText;
			}
		    }
		}
		// Only the first j slots are read, so values left in tempComps by an earlier record never
		// leak into this one.
		if (j > 0) {
		    if (isTypeError(msgHeader)) {
			switch(j) {
			    // The component count picks the overload, so the provider receives exactly the
			    // parts the script printed.
			    case 1: provider.logErrorAndThrow(tempComps[0]);
			    break;
			    case 2: provider.logErrorAndThrow(
				tempComps[0], tempComps[1]);
			    break;
			    case 3: provider.logErrorAndThrow(
				tempComps[0], tempComps[1], tempComps[2]);
			    break;
			    case 4: provider.logErrorAndThrow(
				tempComps[0], tempComps[1], tempComps[2], 
				tempComps[3]);
			    break;
			    default: break;
			}
		    } else if (isTypeWarning(msgHeader)) {
			switch(j) {
			    case 1: provider.logWarning(tempComps[0]);
			    break;
			    case 2: provider.logWarning(
				tempComps[0], tempComps[1]);
			    break;
			    case 3: provider.logWarning(tempComps[0],
				tempComps[1], tempComps[2]);
			    break;
			    case 4: provider.logWarning(tempComps[0],
				tempComps[1], tempComps[2], tempComps[3]);
			    break;
			    default: break;
			}
		    } else if (isTypeMessage(msgHeader)) {
			// The result vector is created only at the first M record that has text, which is why
			// a run with only warnings or errors returns null.
			if (rv == null) {
			    rv = new Vector();
			}
			switch(j) {
			    case 1: rv.add(tempComps[0]);
			    break;
			    case 2: rv.add(tempComps[0]);
				rv.add(tempComps[1]);
			    break;
			    case 3: rv.add(tempComps[0]);
				rv.add(tempComps[1]);
				rv.add(tempComps[2]);
			    break;
			    case 4: rv.add(tempComps[0]);
				rv.add(tempComps[1]);
				rv.add(tempComps[2]);
				rv.add(tempComps[3]);
			    break;
			    default: break;
			}
		    }
		}
	    }
	}
	return rv;
    }

    public static int removePatch(OsServerProvider provider, String patchnum)
	throws CIMException {
	return runCmd(provider,
	    new String []{DCPATCH_SCRIPT_PATH, " -r ", patchnum}, null, null);
    } 

    private static int runCmd(OsServerProvider provider, String[] cmd,
	String[] envp, Vector stdout)
	throws CIMException { 
	Process process = null;
	// Stays -1 when exec fails, because the caught exception leaves process null and all the later
	// steps are skipped.
	int rc = -1;
	BufferedReader reader = null;
	String msgText = null;
	Vector scriptMessages = null;

	Runtime rt = Runtime.getRuntime(); 
	try {
	    if (envp != null) {
		process = rt.exec(cmd, envp); 
	    } else {
		process = rt.exec(cmd); 
	    }
	} catch (Exception e) {
	    if (process != null) {
		process = null;
	    }
	}
	if (process != null) {
	    boolean finished = false;
	    // Standard output is discarded by a separate thread; standard error is read to its end
	    // before the exit is polled.
	    drainStream(process.getInputStream());
	    try {
		reader = new BufferedReader(new InputStreamReader(
		    process.getErrorStream()));
		// Each line is kept whole here; grouping into records waits until the process has exited.
		while ((msgText = reader.readLine()) != null) {
		    if (scriptMessages == null) {
			scriptMessages = new Vector();
		    }
		    scriptMessages.add(msgText);
		}
	    } catch (IOException ioe) {
	    } finally {
		if (reader != null) {
		    try {
			reader.close();
		    } catch (IOException ioe) {
		    }
		}
	    }
	    // exitValue throws IllegalThreadStateException while the process is still running, so the
	    // loop sleeps a second and retries until it gets the exit code.
	    while (!finished) {
		try {
		    Thread.currentThread().sleep(1000);
		} catch (InterruptedException ie) {
		}
		try {
		    rc = process.exitValue();
		    finished = true;
		} catch (IllegalThreadStateException e) {
		    rc = 0;
		} // try
	    } // while
	    try {
		process.getOutputStream().close();
	    } catch (IOException ioe) {
	    }
	    // Parsing runs on the full set of stderr lines at once, and warnings and errors are passed
	    // to the provider at this point.
	    scriptMessages = logScriptMessages(provider, scriptMessages);
	    // Only M message components are copied into the caller's vector, in order; the process's
	    // real standard output never reaches it.
	    if (stdout != null && scriptMessages != null) {
		for (int i = 0; i < scriptMessages.size(); ++i) {
		    stdout.addElement(scriptMessages.elementAt(i));
		}
	    }
	} // if
	return rc;
    }

    /**
     * Reads and throws away the stream on a daemon thread, so the script is not blocked writing
     * output that nobody reads and the thread does not keep the JVM alive. The stream is closed
     * when it ends or a read fails.
     */
    private static void drainStream(final InputStream in) {
	Thread t = new Thread() {
	    public void run() {
		byte[] buf = new byte[1024];
		try {
		    while (in.read(buf) != -1) {
		    }
		} catch (IOException ioe) {
		} finally {
		    try {
			in.close();
		    } catch (IOException ioe) {
		    }
		}
	    }
	};
	t.setDaemon(true);
	t.start();
    }

    public static int synchronizeSpooledPatches(OsServerProvider provider)
	throws CIMException {
	// Runs with only the -m option; as in the other calls without a vector, plain messages are
	// dropped.
	return runCmd(provider, new String []{DCPATCH_SCRIPT_PATH, " -m"},
	    null, null);
    } 

    public static int updateClients(OsServerProvider provider)
	throws CIMException {
	return runCmd(provider, new String []{DCPATCH_SCRIPT_PATH, " -u"},
	    null, null);
    } 
}
