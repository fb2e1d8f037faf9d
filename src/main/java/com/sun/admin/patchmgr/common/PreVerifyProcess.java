package com.sun.admin.patchmgr.common;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Top level class that runs pre-verification process.
 *
 * <p>
 * PreVerifyProcess.verifyPatch() is the main entry point for this class.
 */
public class PreVerifyProcess {

    private String patchName;
    private Hashtable spoolPatchesHT;
    private Vector systemPatchesVec;
    private Hashtable systemPkgsHT;
    private String systemSunOS;
    private String systemArch;
    private Vector verifiedPatchList;
    /**
     * Collects one PatchVerificationObj per patch checked; the target patch's object is always
     * first.
     */
    private Vector pvoData = new Vector();

    /**
     * Constructor
     *
     * @param patchName     Name of target patch.
     * @param spoolHt       Hashtable of all spool info.
     * @param systemVec     Vector with installed patch info.
     * @param systemHt      Hashtable with installed package info.
     * @param sunos         SunOS version.
     * @param arch          SunOS architecture.
     */
    public PreVerifyProcess(String patchName, Hashtable spoolHt, Vector systemVec, Hashtable systemHt, String sunos, String arch) {
        this.patchName = patchName;
        this.spoolPatchesHT = spoolHt;
        this.systemPatchesVec = systemVec;
        this.systemPkgsHT = systemHt;
        this.systemSunOS = sunos;
        this.systemArch = arch;
        this.verifiedPatchList = null;
    }

    /**
     * Constructor
     * @param patchName     Name of target patch.
     * @param spoolHt       Hashtable of all spool info.
     * @param systemVec     Vector with installed patch info.
     * @param systemHt      Hashtable with installed package info.
     * @param sunos         SunOS version.
     * @param arch          SunOS architecture.
     * @param verifiedVec   Vector of patches for target.
     */
    public PreVerifyProcess(String patchName, Hashtable spoolHt, Vector systemVec, Hashtable systemHt, String sunos, String arch, Vector verifiedVec) {
        this.patchName = patchName;
        this.spoolPatchesHT = spoolHt;
        this.systemPatchesVec = systemVec;
        this.systemPkgsHT = systemHt;
        this.systemSunOS = sunos;
        this.systemArch = arch;
        this.verifiedPatchList = verifiedVec;
    }

    /**
     * Calls number of individual methods to verifyPatch target patch.
     *
     * @return Vector of verification objs defined in PatchVerificationObj.
     */
    public Vector verifyPatch() {
        PatchVerificationObj pvo;
        Vector requiredPatches = null;
        Vector nextRequired = null;
        HashMap hmThisPatchToBeChecked = null;
        boolean preVerifyBegin= false;

        // Null when patchName is null or empty, and verifyPatch then returns null.
        pvo = startPreVerifyProcess();
        if(pvo != null) {
            pvoData.addElement(pvo);

            // Evaluate dependency chain to grab required patches
            preVerifyBegin = pvo.getThisPatchRequiresPatches();
            if(preVerifyBegin) {
                RequiredPatchesObj rpo;
                rpo = pvo.getRequiredPatchesObj();
                // A copy, so the clear and addAll below leave the target's own list as it is.
                requiredPatches = new Vector(rpo.getRequiredPatchVector());
                nextRequired = new Vector();
                // Used as a set of patch ids already verified; the values are always null.
                hmThisPatchToBeChecked = new HashMap(200);

                // Keep track of who we've examined
                hmThisPatchToBeChecked.put(
                    pvo.getPatchToBeChecked(),null);
            }

            // loop until we run out of dependencies
            while (preVerifyBegin) {
                int rpSize = 0;

                // Required patches may be null (none, point of recursion)
                if(requiredPatches != null)
                    rpSize = requiredPatches.size();

                for(int j=0; j < rpSize; j++) {
                    /*
                     * Retrieve a required patch from this vector and
                     * locate in spool.
                     *
                     */
                    String reqdPatch = (String)requiredPatches.elementAt(j);

                    // If the spool has an equal or later revision of this
                    // patch, reqdPatch is updated with that name to keep
                    // the dependency chain unbroken.

                    Enumeration keys = spoolPatchesHT.keys();
                    while(keys.hasMoreElements()) {
                        String candidate = (String)keys.nextElement();
                        if (VerifyPatch.isEqualOrLaterPatchRev(
                                                reqdPatch,candidate)) {
                            // Overwrite this requires patch, moving up to
                            // install the later revision
                            reqdPatch = candidate;
                        }
                    }
                    // Determining if we've already been through this patch id
                    // and if not processing it and registering it.
                    if(!hmThisPatchToBeChecked.containsKey(reqdPatch)) {
                        // Update patchName for scope
                        patchName = reqdPatch;
                        pvo = startPreVerifyProcess();

                        // Collect the requires of this patch for the
                        // next pass through the list.
                        if(pvo.getThisPatchRequiresPatches())
                            nextRequired.addAll(
                                pvo.getRequiredPatchesObj().
                                    getRequiredPatchVector());

                        // Feed data into main pvo vector
                        pvoData.addElement(pvo);

                        // mark updated patch name as been checked
                        hmThisPatchToBeChecked.put(
                            pvo.getPatchToBeChecked(),null);
                    }
                } // end for
                // The loop ends only after a pass that adds no new requirements.
                if(nextRequired.isEmpty()) {
                    // we hit the last of the list
                    preVerifyBegin = false;
                } else {
                    requiredPatches.clear();
                    requiredPatches.addAll(nextRequired);
                    nextRequired.clear();
                }
            } // end while loop
            return pvoData;
        } // end if
        return null;
    }

    /**
     * Generates a PatchVerificationObj
     *
     * <p>
     * Internal method to execute individual checks and collect results
     *
     * @return patch verification object defined in PatchVerificationObj
     */
    private PatchVerificationObj startPreVerifyProcess() {
        if((patchName == null) || (patchName.length() == 0))
            return null;

        PatchVerificationObj pvo;


        pvo = new PatchVerificationObj(patchName, spoolPatchesHT,
                                       systemPatchesVec, systemPkgsHT,
                                       systemSunOS, systemArch,
                                       verifiedPatchList);

        // perform pre-verification checks
        pvo.checkSunOsAndArch();
        pvo.hasBeenApplied();
        pvo.checkConflictingPatches();
        pvo.checkObsolescedPatches();
        pvo.checkRequiredPackages();
        pvo.checkRequiredPatches();

        // Checks against the pre-verified list run only with the seven-argument constructor and a
        // non-empty list.
        if((verifiedPatchList != null) && (verifiedPatchList.size() > 0)) {
            pvo.checkIfInPreVerifiedList();
            pvo.checkPreVerfiedListForConflicts();
            pvo.checkPreVerfiedListForObsoletes();
        }
        return pvo;
    }
}
