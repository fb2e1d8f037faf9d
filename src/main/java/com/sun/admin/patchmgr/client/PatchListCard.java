/*
 * Second step of the add-patch wizard, where the user moves patches from an In list of available
 * patches into an Out list of patches to add. start fills both lists from the wizard state and
 * keeps earlier Out choices. On a first visit it launches a background thread that fetches the
 * installed patches, the spooled patch table, the package table, the system architecture and the
 * OS release into inherited fields, with a wait cursor shown meanwhile. When moving forward, stop
 * refuses to leave while that thread is alive, then orders the Out list with PatchInstallOrder and
 * hands the result to the wizard. loadHelp must run before start, because start uses the info
 * panel and the overview listener that loadHelp sets.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.patchmgr.common.PatchInstallOrder;

import java.awt.Cursor;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 *	PatchListCard
 *
 *  This card is used in the add wizard to select patches
 *	to install or update.
 *
 */
public class PatchListCard extends CommonListCard {

    PatchAddWizard wiz;
    /**
     * View button listener bound to the wizard's patch directory; start replaces it because that
     * directory can change between visits.
     */
    private CommonListCard.ViewBtnListener vbl = null;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    /**
     * Last fetch thread started by start; stop checks whether it is still running.
     */
    private Thread fetchThread = null;
    public final static int HELP_CACHE_SIZE = 3;

    public PatchListCard(VPatchMgr app, PatchAddWizard w) {

        // Initialize the application and wizard state
        super(app,w);
        theApp = app;
        wiz = w;

        bundle = theApp.getResourceBundle();
        super.setTitle(ResourceStrings.getString(bundle, "patch_add_step2_title"));

        String wPatchDir = wiz.getWPatchDir();

        vbl = new CommonListCard.ViewBtnListener(wPatchDir);
        viewBtn.addActionListener(vbl);
    }

    /**
     * Update status based on user input
     */
    protected void updateStatus() {
        // Forward is allowed only when the Out list has entries, and the next card is always
        // patchBackoutCard.
        if (patchSelect.getOutList().getModel().getSize() > 0) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }
        getManager().setNext(
            getManager().getCurrent(),"patchBackoutCard");
    }

    /**
     * Load help files specific to this card
     */
    public void loadHelp() {
        // Shared by every listener created below and passed to ContextHelpListener.loadHelp only
        // after all of them have received it.
        Vector hhmap = new Vector(3);

        infoPanel = wiz.getInfoPanel();
        // Not attached to any component here; start installs it on the info panel as the card's
        // overview help.
        overviewHelpListener = new PatchContextHelpListener(theApp,
            hhmap, infoPanel,"add_wiz_s2_overview");

        PatchContextHelpListener focusListener = new
            PatchContextHelpListener(theApp,hhmap, infoPanel,
            "add_wiz_s2_patch_avail");
        patchSelect.getInList().addFocusListener(focusListener);

	PatchContextHelpListener focusListener1 = new
            PatchContextHelpListener(theApp,hhmap, infoPanel,
            "add_wiz_s2_patch_to_add");
        patchSelect.getOutList().addFocusListener(focusListener1);

        ContextHelpListener.loadHelp(hhmap);

    }

    /**
     * Initialize component when card is activated
     */
    public void start() {

        // On entry, backward moves are allowed, finishing is not, and forward stays off until the
        // Out list is checked below.
        setProperty("vwp.canmovebackward", "vwp.true");
        setProperty("vwp.finishstate", "vwp.false");
        setProperty("vwp.canmoveforward", "vwp.false");

        String wPatchDir = wiz.getWPatchDir();
        // The old listener is removed before the new one is added, so the view button does not act
        // on a stale directory or fire twice.
        viewBtn.removeActionListener(vbl);
        vbl = new CommonListCard.ViewBtnListener(wPatchDir);
        viewBtn.addActionListener(vbl);

        availPatches = wiz.getAvailablePatches();
        if (availPatches != null) {
            Sort.sort(availPatches);

            // do not add old available patches if there
            // is already patches moved into Out list
            Vector out = patchSelect.getOutItems();
            // The In list is a copy of availPatches minus anything already chosen; for example
            // available A, B, C with B already in Out gives In = A, C and leaves B in Out.
            Vector in = new Vector(availPatches);
            if (out != null) {
                in.removeAll(out);
            }
            patchSelect.setInItems(in);
            // On the first visit getOutItems can be null, so the Out list is given an empty
            // vector.
            if (out == null) {
                patchSelect.setOutItems(new Vector());
            }
        } else {
            // With no available patches both lists are emptied, which drops any earlier choices.
            patchSelect.setInItems(new Vector());
            patchSelect.setOutItems(new Vector());
        }

        // if there are patches to install or update enable button
        if (patchSelect.getOutList().getModel().getSize() > 0) {
            setProperty("vwp.canmoveforward", "vwp.true");
        } else {
            setProperty("vwp.canmoveforward", "vwp.false");
        }

        // the first time into this card, we want to initialize some
        // hash tables
        if (firstLoad) {
            // firstLoad is cleared only by a forward stop, so going back from this card and
            // returning repeats the fetch.
            Thread parseThread = new Thread() {
                public void run() {
                    patchMgrObjVec = new Vector();
                    patchMgrObjVec = theApp.getInstalledPatches();

                    // Get list of available patches and put in hash
                    // table so we can handle dependencies.
                    if (wPatchDir.length() > 0) {
                        try {
                            spooledPatchHashT = theApp.getpatchM().getSpooledPatchHashTable(
                                wPatchDir);
                        } catch (final Exception e) {
                            try {
                                // The failure is reported on the event thread through
                                // invokeAndWait, which also restores the normal cursor; the worker
                                // waits for that to run, then goes on with the next fetch and
                                // leaves the failed field unchanged.
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        theApp.reportErrorException(e);
                                    }
                                });
                            } catch (Exception we) {
                            }
                        }

                    } else {
                        try {
                            spooledPatchHashT = theApp.getpatchM().getSpooledPatchHashTable(
                                "/patch_spool");
                        } catch (final Exception e) {
                            try {
                                SwingUtilities.invokeAndWait(new Runnable() {
                                    public void run() {
                                        wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                        theApp.reportErrorException(e);
                                    }
                                });
                            } catch (Exception we) {
                            }
                        }
                    }

                    // Get the package hash table
                    try {
                        // Every fetch has its own try, so one failing step does not stop the later
                        // ones.
                        pkgHashT = theApp.getpatchM().getPkgHashTable();
                    } catch (final Exception e) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                    theApp.reportErrorException(e);
                                }
                            });
                        } catch (Exception we) {
                        }
                    }

                    // Get system arch
                    try {
                        systArch = theApp.getpatchM().getArch();
                    } catch (final Exception e) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                    theApp.reportErrorException(e);
                                }
                            });
                        } catch (Exception we) {
                        }
                    }

                    // Get system OS
                    try {
                        // systOS holds the SunOS release string taken from the object returned by
                        // getOS.
                        systOS = theApp.getpatchM().getOS().getSunOSRelease();
                    } catch (final Exception e) {
                        try {
                            SwingUtilities.invokeAndWait(new Runnable() {
                                public void run() {
                                    wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                                    theApp.reportErrorException(e);
                                }
                            });
                        } catch (Exception we) {
                        }
                    }
                    // Queued after every fetch has been tried, failed or not, so the wait cursor
                    // set below is cleared when the work ends.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            wiz.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
                        }
                    });

                }
            };


            // The wait cursor is set before the thread starts and stays until the thread's final
            // invokeLater.
            wiz.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // fetchThread is recorded before the thread starts, so stop sees it as soon as it
            // exists.
            fetchThread = parseThread;
            parseThread.start();
        }

        // infoPanel and overviewHelpListener come from loadHelp, so loadHelp must have run before
        // this.
        infoPanel.setFocusListener(overviewHelpListener,true);


    }

    /**
     * Check information and record it in wizard state so it can
     * be used later.  This routine is called when card is changed
     */
    public boolean stop(boolean forward) {

        // Moving backward needs no fetched data, so it is allowed at once and firstLoad stays set.
        if (!forward)
            return true;

        // The tables must be fully fetched before the patches can be ordered.
        if (fetchThread != null && fetchThread.isAlive())
            return false;

        // From here on, start will not refetch the tables.
        firstLoad = false;
        Vector outList = patchSelect.getOutItems();

        // order the patches according to their install sequence numbers
        PatchInstallOrder pio = new PatchInstallOrder(outList, spooledPatchHashT);
        Vector orderedPatches = new Vector();

        // If ordering fails, the error is reported, the empty vector above is stored as the patch
        // list and the card still advances.
        try {
            orderedPatches = pio.getInstallOrder();
        } catch (AdminException e) {
            theApp.reportErrorException(e);
        }

        int size = outList.size();
        wiz.setWPatchList(orderedPatches);
        String patchName = "";

        if (size > 0) {
            // The recorded name is the first patch in the Out list as shown, not the first in
            // install order; an empty selection records an empty name.
            patchName = (String) outList.firstElement();
        }

        wiz.setWPatchName(patchName);
        getManager().setNext(getManager().getCurrent(),
            "patchBackoutCard");
		    
        return true;
    }		    

    public boolean isSubStep() {
        // This card counts as a main wizard step, not a sub-step.
        return false;
    }		    

    public void reset() {
    }
}
