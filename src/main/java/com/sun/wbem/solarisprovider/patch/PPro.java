package com.sun.wbem.solarisprovider.patch;

import com.sun.patchpro.host.ReadOnlyHost;
import com.sun.patchpro.model.NonFatalException;
import com.sun.patchpro.model.PatchPro;
import com.sun.patchpro.model.PatchProAccessor;
import com.sun.patchpro.model.PatchProEvent;
import com.sun.patchpro.model.PatchProException;
import com.sun.patchpro.model.PatchProListener;
import com.sun.patchpro.model.PatchProModel;
import com.sun.patchpro.model.PatchProProperties;
import com.sun.patchpro.patch.PatchList;
import com.sun.patchpro.server.FileSystemPatchServiceProviderException;
import com.sun.patchpro.server.ServerPatchServiceProviderException;
import com.sun.patchpro.util.NoResultException;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.client.Debug;

/**
 * The PPro.java class wraps the patch provider model.
 *
 * The <i>PPro.java</i> class implements the patch provider listener and
 * registers itself as a listener on the model. The
 * waitForThread() method is used to wait for
 * those events so that it can return normally or throw
 * an exception when a fatal problem was reported.
 *
 * In addition, this class converts patch provider exceptions to PatchException.
 * The reason code of a server patch service provider exception is
 * mapped to an equivalent PatchException message.
 *
 * Several of the methods in this class (such as init and cleanup) are just
 * wrappers for the similar patch provider methods.
 */
public class PPro implements PatchProListener {

    /**
     * Set to true by patchproDone on the model's event thread and polled by waitForThread.
     * prepForThread clears it before each operation.
     */
    volatile boolean done = false;    // Used to wait for operation to complete.

    protected PatchPro model = null;
    protected Thread monitorThread = null;
    protected ReadOnlyHost host;
    protected PatchProEventMonitor eventMonitor;
    protected Vector patchListVec = new Vector();
    protected String targetDir = new String();
    protected static ProviderUtility provUtil;
    /**
     * Holds the failure from the current operation. waitForThread turns it into the exception it
     * throws, and prepForThread clears it.
     */
    protected Throwable fatalProblem;
    /**
     * prepForThread does not clear this vector, so non-fatal messages gather across operations.
     */
    protected Vector nonfatalProblems = new Vector();
    /**
     * Must equal the length of EXMIndex, because init uses it as the upper bound when indexing
     * that array by reason code.
     */
    private static int PPENumExcep = 9;
    //This array corrolates reason codes to patchpro 
    //messages.
    private static String EXMIndex[] = {"EXM_PP_UNKNOWN_ERR",
                                        "EXM_PP_KEYSTORE_LOC",
                                        "EXM_PP_CERTS_IMPORT",
                                        "EXM_PP_SERVER_UNKNOWN" ,
                                        "EXM_PP_SERVER_NOT_SSL" ,
                                        "EXM_PP_CERT_SN",
                                        "EXM_PP_CERT_REVOKED",
                                        "EXM_PP_UNKNOWN_ERR",
                                        "EXM_PP_MALFORMED_SRV_URL"};


    /**
     * The init() method calls on the PatchProAccessor to initialize the patch
     * provider. The initialization includes creating a model (through 
     * PatchProAccessor), creating a monitor thread, and registering the PPro 
     * class as a listener.
     *
     * @throws PatchException
     */ 
    protected void init() throws PatchException {
        PatchException pe = null;
        try {
            model = new PatchProAccessor().getPatchPro();
        } catch (PatchProException ppe) {
            java.lang.Throwable tObj = ppe.getTargetException();
            if (tObj != null) {
                try {
                    // Rethrowing the wrapped target lets the catch clauses below choose the
                    // message by exception type.
                    throw (tObj);
                } catch (ServerPatchServiceProviderException nex) {
                    // A reason code from 0 to 8 selects the matching EXMIndex entry. Any other
                    // code, and every other exception type, maps to EXMIndex[0].
                    int rCode = nex.getReasonCode();
                    //Build the PatchException
                    if (rCode >= 0 && rCode < PPENumExcep)
                        pe = new PatchException(EXMIndex[rCode]);
                    else
                        pe = new PatchException(EXMIndex[0]);
                } catch (FileSystemPatchServiceProviderException nex) {
                    pe = new PatchException(EXMIndex[0]);
                } catch (Throwable tt) {
                    pe = new PatchException(EXMIndex[0]);
                }
            } else
                pe = new PatchException(EXMIndex[0]);
        }

        // pe is set only when getting the model failed. In that case no monitor thread is started
        // and no listener is added.
        if (pe != null) {
            if (provUtil != null)
                provUtil.writeLog(2,pe);
            Debug.trace3(pe.getLocalizedMessage());
            throw pe;
        }

        monitorThread = null;
        eventMonitor = new PatchProEventMonitor(model);
        monitorThread = new Thread(eventMonitor);
        monitorThread.start();

        // Register myself as a listener.
        model.addListener(this);
    }

    /**
     * The cleanup() method resets the patch provider environment by removing
     * this listener from the model and freeing the patch provider properties.
     * 
     */
    protected void cleanup() {
        // model is still null when init failed. The properties are freed below in that case too.
        if (model != null)
            model.removeListener(this);

        PatchProProperties.freeInstance();
    }

    /**
     * The analyzeHost method invokes the analyzeHost method in the model and
     * waits for it to complete by using the <i>prepForThread</i> and
     * waitForThread() methods.
     *
     * Any relevant subclass can access the host that is created
     * by using the <i>host</i> variable.
     *
     * @exception PatchException Thrown in the event of an analyzeHost failure. 
     */
    protected void analyzeHost() throws PatchException {
        // Clear the done flag and the fatal error.
        prepForThread();
        Debug.trace3("Before analyze host");

        // The flags were cleared above, before the operation starts, so a done event that arrives
        // early is not erased.
        model.analyzeHost();
        Debug.trace3("After analyze host");
        waitForThread();
        Debug.trace3("Before getHost");
        try {
            // Read only after waitForThread returned, so the analysis finished without a fatal
            // problem.
            host = model.getHost();
        } catch (NoResultException nre) {
            // The listener is removed and the properties freed before the exception propagates, so
            // init must run again before further use.
            cleanup();
            if (provUtil != null)
                provUtil.writeLog(2,nre);
            throw new PatchException(nre.getLocalizedMessage());
        }
        Debug.trace3("After getHost");
    }

    /**
     * The resolve() method passes the given patch IDs to the patch provider
     * as the provided patches and returns the resulting list of needed
     * patches. The provided patches property is cleared afterwards.
     *
     * @param patchIDList List of patch to check
     * @return Patch list of needed patches.
     * @exception PatchException Thrown when determining the needed patches fails.
     */ 
    protected PatchList resolve(Vector patchIDList) throws PatchException {
        // patchIDList must hold at least one element. The IDs are joined with commas, so "A" and
        // "B" give "A,B".
        String list = new String();
        PatchProProperties p;
        PatchList rv;
        Enumeration e = patchIDList.elements();
        for (;;) {
            list += (String)e.nextElement();
            if (e.hasMoreElements())
                list += "," ;
            else
                break;
        }
        p = PatchProProperties.getInstance();
        p.setProperty("patchpro.patches.provided", list);
        rv = getNeededPatches();
        // Clearing the property keeps these IDs out of later assessments. It runs only when
        // getNeededPatches returns normally.
        p.setProperty("patchpro.patches.provided", "");
        return rv;
    }

    /**
     * Hands the host this object holds (a serialized one read back) to the model, in place of
     * analyzing the host again.
     */
    protected void setHost() {
        model.setHost(host);
    }

    /**
     * The <i>initalizeDB</i> method initializes the patch provider database.
     * The method calls the <i>waitForThread</i> method to wait for the
     * initialization to complete.
     *
     * @exception PatchException Thrown when the <i>initalizeDB</i> method fails.
     */
    protected void initializeDB() throws PatchException {
        // As in analyzeHost, the flags are cleared before the database operation starts.
        prepForThread();
        Debug.trace3("initializeDB");
        model.initializeDatabase();
        waitForThread();
        Debug.trace3("initializeDB");
    }

    /**
     * The getNeededPatches() method returns a list of patches that need installing
     * on the target host, as assessed by the patch provider.
     *
     * The method invokes the waitForThread method to wait for the
     * assessment to complete.
     *
     * @return A filtered list of needed patches based on host's current patch 
     *         list.
     * @exception PatchException Thrown when getNeededPatches() fails.
     * @see #waitForThread()
     */
    protected PatchList getNeededPatches() throws PatchException {
        // The flags are cleared before the assessment starts, so an early done event is kept.
        prepForThread();
        Debug.trace3("Before assessNeededPatches().");
        model.assessNeededPatches();
        waitForThread();
        Debug.trace3("Before getNeededPatches().");
        try {
            PatchList patchList = model.getNeededPatches();
            return patchList;
        } catch (NoResultException nre) {
            // As in analyzeHost, cleanup runs before the exception propagates.
            cleanup();
            if (provUtil != null)
                provUtil.writeLog(2,nre);
            throw new PatchException(nre.getLocalizedMessage());
        }
    }

    public void patchproProgress(PatchProEvent event) {
    }

    public void patchproDone(PatchProEvent event) {
        // Only this callback ends the wait in waitForThread. patchproFailed records a problem but
        // leaves done unchanged.
        done = true;
    }

    public void patchproFailed(PatchProEvent event) {
        // A failure only records the problem, and the wait still ends on patchproDone. A source
        // that is not a PatchProModel counts as fatal.
        Object eventSource = event.getSource();
        if (eventSource instanceof PatchProModel) {
            Throwable t = ((PatchProModel)eventSource).getPatchProFailure();
            // The Manipulable notice is recognized by exact equality of its localized message. Any
            // other wording is collected as a problem.
            if (t instanceof NonFatalException) { 
                // Non-fatal problems are collected, except for
                // Manipulable event notices; anything else is fatal.
                if (!t.getLocalizedMessage().
                                equals("Received a Manipulable event."))
                    nonfatalProblems.add(t.getLocalizedMessage());
            } else
                fatalProblem = ((PatchProModel)eventSource).getPatchProFailure();
        } else
             fatalProblem = new RuntimeException(
                            "Error: Event source not PatchProModel");
    }

    /**
     * The prepForThread() method takes no arguments and clears out fields
     * that are used to record the success or failure of the thread
     * completion.
     */
    protected void prepForThread() {
        // Must run before the model operation starts, not after it, or a done event already
        // received would be lost.
        done = false;
        fatalProblem = null;
    }

    /**
     * Polls done every two seconds. An interrupt neither ends the wait nor restores the interrupt
     * status. A fatal RuntimeException is then rethrown as is. A PatchProException becomes a
     * PatchException carrying its toString text, and any other throwable is wrapped in a new
     * RuntimeException.
     */
    protected void waitForThread() throws PatchException {
        while (!done) {
          try {
            Thread.sleep(2000);
          } catch (InterruptedException e) {
            // Keep waiting.
          }
        }

        // Check on result of thread completion.

        if (fatalProblem == null) {
          return;    // Normal termination.
        }

        if (fatalProblem instanceof RuntimeException)
            throw (RuntimeException)fatalProblem;

        if (fatalProblem instanceof PatchProException)
            throw new PatchException(fatalProblem.toString());

        // Any other throwable.
        throw new RuntimeException("Unexpected throwable "
                                    + fatalProblem.toString());
    }
}
