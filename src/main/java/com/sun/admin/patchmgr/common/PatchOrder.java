package com.sun.admin.patchmgr.common;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Patches are ordered based on two lists of verification information.
 *  - required patches
 *  - obsoleted patches
 */
public class PatchOrder {
    /**
     * Patch ids in their current order, keyed by position from 1 to n; orderPatchVec walks the
     * keys in that range.
     */
    protected Vector patchList = new Vector();
    protected Hashtable spoolPatchesHT = new Hashtable();
    protected Hashtable patchListHT = new Hashtable();
    protected Hashtable hMapOrder = new Hashtable();
    private int hMapSize;
    protected boolean install_reverse_flag_set = false;
    /**
     * Base number to the highest revision seen for it; theResolver rebuilds dependency keys from it.
     */
    private HashMap hMapUtil = new HashMap();
    private static final char DASH = '-';
    /**
     * Counts dependency matches over the whole ordering run and is never reset, so it also bounds
     * the recursion through orderPatchVec.
     */
    int circularDependency = 0;

    /*
     * Executes an ordering algorithm to determine a legitimate patch
     * installation order of patch ids in the patch list.
     *
     * NOTE: duplicate base numbers in the patch list are handled;
     *       hMapUtil is used below to detect them.
     *
     * @throws PreVerifyException
     *
     * @return Vector containing patch ids ordered for sequential installation
     */
    protected Vector orderedList() throws PreVerifyException {
        Vector pvec = null;
        int index = 0;

        // An empty or null list yields null rather than an empty Vector.
        if(patchList == null || patchList.size() == 0)
            return null;

        int size = patchList.size();
        for(int i=0; i < size; i++) {
            // for easy reverse lookup of patch id, associate with
            // an ascending integer key (1 thru n patches)
            String pid = (String)patchList.elementAt(i);
            // Keys start at 1 so they line up with the 1..hMapSize loop in orderPatchVec and with
            // newHashMap.
            Integer hashIndex = new Integer(++index);
            hMapOrder.put(hashIndex, pid);

            // for easy test of adding duplicate base numbers put
            // base numbers/rev numbers in a hashmap (this is used
            // for processing attempts to add duplicate base numbers
            // to HashMap hMapOrder above)
            String baseNum = VerifyPatch.getPatchBaseNum(pid);
            String revNum = VerifyPatch.getPatchRevNum(pid);
            String prevRevNum = (String)hMapUtil.get(baseNum);
            if (prevRevNum != null) {
                // The following method is called in case
                // duplicate base numbers are present.
                checkForDupBaseNum(pid, baseNum, revNum, prevRevNum);
            }
            // Stored after the duplicate check, so checkForDupBaseNum still sees the earlier
            // revision.
            if (prevRevNum == null
                    || Integer.parseInt(revNum) > Integer.parseInt(prevRevNum))
                hMapUtil.put(baseNum,revNum);
        }

        pvec = orderPatchVec(patchList);
        return pvec;
    }

    /*
     * Accepts/rejects patches in the patch vector for install order purposes.
     *
     * @param patch vector contains patch list that is ordered by this method
     *
     * @return Vector containing patch ids ordered for sequential installation
     */
    private Vector orderPatchVec(Vector pvec) throws PreVerifyException {
        SpooledPatchData spd;
        String pid = null;
        // The reordering works on a copy; patchList keeps its input order.
        Vector tvec = new Vector(pvec);

        if(hMapOrder == null) {
            return null;
        }

        hMapSize =  hMapOrder.size();
        for (int i=1; i<=hMapSize; i++) {
            pid = (String)hMapOrder.get(new Integer(i));
            spd = (SpooledPatchData)patchListHT.get(pid);
            if (spd != null) {
                // Requires and obsoletes are resolved the same way, each able to move pid ahead of
                // a listed patch.
                tvec = theResolver(pid, spd.getRequires(),tvec);
                tvec = theResolver(pid, spd.getObsoletes(),tvec);
            }
        }
        return tvec;
    }

    /**
     * Patch ordering algorithm
     *
     * @param patch id
     *        dependencies of patch (requires or obsoletes)
     *        current patch order
     *
     * @return Vector containing patch ids ordered for sequential
     *         installation
     */
    private Vector theResolver(String pid, Vector depends, Vector tvec)
        throws PreVerifyException {

        String key = null;
        String currentPatchRev = null;
        String currentPatchBaseNum = null;
        boolean match = false;
        int dependvecsize = 0;
        int circularCheckLimit;

        /* if there is no dependency list then just return the tvec */
        dependvecsize = (depends != null) ? depends.size() : 0;
        if (dependvecsize == 0)
            return tvec;

        for (int k=0; k<dependvecsize; k++) {
            currentPatchRev = null;
            currentPatchBaseNum = null;
            key = (String)depends.elementAt(k);

            // First test the original string, matching patch revisions exactly.
            match = hMapOrder.containsValue(key);

            if (!match) {
                // Try the baseNum, maybe a minimum revision was satisfied
                // by a selected patch upgrade.
                currentPatchBaseNum = VerifyPatch.getPatchBaseNum(key);
                match = hMapUtil.containsKey(currentPatchBaseNum);

                if (match) {
                    // re-create the key
                    currentPatchRev = (String)hMapUtil.get(currentPatchBaseNum);
                    // For example, base "100001" with stored revision "02" gives the key
                    // "100001-02".
                    key =
                        new StringBuffer().append(currentPatchBaseNum)
                                                .append(DASH)
                                                  .append(currentPatchRev)
                                                          .toString();
                }
            }

            if (match) {

                //Detect Circular dependencies
                circularCheckLimit = (hMapSize * 50);
                if (circularDependency++ == circularCheckLimit) {
                    throw new PreVerifyException("Circular Dependency");
                }

                //locate dependent package location
                int dp_loc = tvec.indexOf(key);
                int pid_loc = tvec.indexOf(pid);

                // For example, [B, A] where A depends on B: A is inserted at 0 giving [A, B, A],
                // and the later copy at index 2 is removed, leaving [A, B].
                if ((pid_loc != -1) && (dp_loc != -1) && (pid_loc  > dp_loc)) {
                        // found a patch that needs to be reordered
                        install_reverse_flag_set = true;
                        tvec.add(dp_loc,pid);
                                // remove the one at pid_loc+1; the one previously added
                        tvec.removeElementAt(pid_loc+1);
                                // a patch has changed order...this means some or all
                                // hMapOrder entries may need to be recalculated so do it
                        hMapOrder = newHashMap(tvec);
                        // Each move restarts the walk from position 1; only the circular
                        // dependency limit stops a cycle of moves.
                        return orderPatchVec(tvec);
                }
                else if ((pid_loc != -1) && (dp_loc != -1)) {
                    // The flag is also set when both patches are present and already in the
                    // required order.
                    install_reverse_flag_set = true;
                }
            } // end match
        }
        return tvec;
    }

    // Convenience routine populates HashMap for reverse lookups;
    // since HashMap started out as a reverse lookup into patch names
    // when patches are reordered the prior HashMap needs to be recreated.
    private static Hashtable newHashMap(Vector pvec) {
        String patch = null;
        Integer hashIndex;
        Hashtable hMapOrder = new Hashtable();

        // A null vector gives an empty table.
        int plistsize = (pvec != null) ? pvec.size() : 0;
        for(int i=0; i < plistsize; i++) {
            patch = (String)pvec.elementAt(i);
            hashIndex = new Integer(i+1);
            hMapOrder.put(hashIndex, patch);
        }
        return hMapOrder;
    }

    // This method is called when the same base number is added to
    // the patch order Hashtable (hMapOrder).  The patch with the lower
    // revision is recorded in the obsolete dependency list of the
    // SpooledPatchData of the patch with the higher revision.
    private void checkForDupBaseNum(String currentPatch,
                                    String currentBaseNum,
                                    String currentRev,
                                    String prevRev) {
        // Revisions must be decimal integers; Integer(String) throws NumberFormatException
        // otherwise, and "05" and "5" compare equal.
        Integer previousRev = new Integer(prevRev);
        Integer thisRev = new Integer(currentRev);
        String keepPatch = null;

        // Equal revisions mean the same patch id, so no obsoletes entry is added.
        if (previousRev.equals(thisRev))
            return ;

        StringBuffer removeBuf = new StringBuffer();
        StringBuffer keepBuf = new StringBuffer();
        if (thisRev.intValue() > previousRev.intValue()) {
            keepBuf.append(currentPatch);
            removeBuf.append(currentBaseNum);
            removeBuf.append(DASH);
            removeBuf.append(prevRev);
        } else {
            keepBuf.append(currentBaseNum);
            keepBuf.append(DASH);
            keepBuf.append(prevRev);
            removeBuf.append(currentPatch);
        }

        // Insert the dropped patch into the obsoletes list of the
        // kept patch.
        keepPatch = keepBuf.toString();
        // keepPatch must already be in patchListHT, or spd is null here.
        SpooledPatchData spd = (SpooledPatchData)patchListHT.get(keepPatch);
        patchListHT.remove(keepPatch);
        Vector obsoleteVec = spd.getObsoletes();
        if (obsoleteVec == null) {
            obsoleteVec = new Vector();
        }
        obsoleteVec.addElement(removeBuf.toString());
        spd.setObsoletes(obsoleteVec);
        patchListHT.put(keepPatch, spd);
    }

    /**
     * Taking patch list vector from verification process to complete a
     * Hashtable containing only the patches found in the verifications process
     * from the spooledPatchHT.  This method should only be invoked when
     * the patch list has been decided by the verification process.
     *
     */
    protected void makePatchListHT() {

        // Only patches that are in patchList and found in the spool reach patchListHT; the others
        // are never reordered.
        if(spoolPatchesHT == null)
            return;

        SpooledPatchData spd;
        int size = patchList.size();
        for(int i=0; i < size; i++) {
            String pid = (String)patchList.elementAt(i);
            spd = (SpooledPatchData)spoolPatchesHT.get(pid);
            if(spd != null) {
                patchListHT.put(pid,spd);
            }
        }
    }
}
