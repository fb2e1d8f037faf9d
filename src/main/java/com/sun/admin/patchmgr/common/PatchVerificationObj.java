/*
 * Judges one patch id against the patches installed on a target system, the spooled (downloaded)
 * patch data, the installed package list and a list of ids already verified, and records each
 * finding in boolean flags and Vectors. The constructor indexes installed patches by name and
 * indexes the pre-verified ids that have spooled data. Each check method then reads the spooled or
 * installed entry for the patch and fills its own flags, and reportVerificationAnalysis renders
 * them all as text. The checks share patchBaseNum and patchRevNum, which only hasBeenApplied or
 * checkIfInPreVerifiedList fill, so base-number matching in checkObsolescedPatches and
 * checkPreVerfiedListForObsoletes depends on one of those running first. No flag is ever reset,
 * and running a check twice appends to its lists again.
 */
package com.sun.admin.patchmgr.common;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class PatchVerificationObj implements Serializable {

    /**
     * Maps a patch id to its SpooledPatchData. It is replaced by the constructor argument, which
     * may be null; then every spooled lookup yields null and the spool-based halves of the checks
     * find nothing.
     */
    private Hashtable    spoolPatchHashTable = new Hashtable();
    /**
     * Installed patches keyed by PatchMgrObj.getPatchName(), built once from patchObjVec by the
     * constructor and used for exact-id and base-number lookups against the system.
     */
    private Hashtable    systemPatchHashTable = new Hashtable();
    /**
     * Installed PatchMgrObj entries in list form. Checks that scan each installed patch's own
     * obsoletes or incompatibles lists walk this list rather than the hashtable, and return early
     * when it is null.
     */
    private Vector       patchObjVec;
    private String       patchToBeChecked = new String();
    private String       targetSystemOS = new String();
    private String       targetSystemArch = new String();
    /**
     * Package name to a String value; checkRequiredPackages treats any non-null value as installed
     * and reads nothing else from it.
     */
    private Hashtable          packageListHT = new Hashtable();
    /**
     * checkIfInPreVerifiedList walks this list of ids directly, while the pre-verified conflict
     * and obsolete checks use preVerifiedListHT.
     */
    private Vector       preVerifiedList;
    /**
     * The subset of preVerifiedList that has spooled data, mapping id to SpooledPatchData. Ids
     * with no spool entry are absent, so they never match a conflict or obsolete rule.
     */
    private Hashtable          preVerifiedListHT = new Hashtable();

    /**
     * Set by hasBeenApplied: the exact id is installed, a same-base patch is installed at a lower
     * revision, or a same-base patch is installed at an equal or higher revision under another
     * name.
     */
    private boolean      patchHasBeenApplied = false;
    private boolean      olderPatchRevHasBeenApplied = false;
    private boolean      newerPatchRevHasBeenApplied = false;
    /**
     * Base and revision of patchToBeChecked, as returned by VerifyPatch; filled by hasBeenApplied
     * or checkIfInPreVerifiedList, never by the constructor.
     */
    private String       patchBaseNum  = new String();
    private String       patchRevNum  = new String();
    /**
     * Set false by checkSunOsAndArch when the spooled release differs from the target release.
     */
    private boolean      validSunOS = true;

    // Assume target architecture does not match until it does.
    private boolean      validArch = false;

    /**
     * Filled by checkConflictingPatches, together with the two Vectors below.
     */
    private boolean      aPatchOnSystemHasConflict = false;
    private boolean      thisPatchConflictsWithAnExistingPatch = false;

    // Holds the list of patches on the system that this patch
    // declares a conflict with.
    private Vector       thisPatchConflicts = new Vector();

    // Holds the list of patches on the system that declare a conflict
    // with this patch.
    private Vector       patchOnSystemHasConflict = new Vector();

    /**
     * Filled by checkObsolescedPatches: the first flag is set when this patch's own obsoletes list
     * matches an installed patch, the second when an installed patch obsoletes this one.
     */
    private boolean      obsolescedByAnExistingPatch = false;
    private boolean      aPatchOnSystemObsolescedThisPatch = false;

    // Holds the list of patches on the system that this patch obsoletes.
    private Vector       thisPatchObsoletes = new Vector();

    /**
     * Names of installed patches whose obsoletes list names this patch or its base number.
     */
    private Vector       thisPatchIsObsoletedBy = new Vector();

    /**
     * Starts true and is cleared only by checkRequiredPackages.
     */
    private boolean      allRequiredPkgsAreOnSystem = true;

    /**
     * Each required package missing from packageListHT, collected even when the flag above stays
     * true.
     */
    private Vector       pkgsNotOnSystem = new Vector();

    /**
     * rpo is fed and run only when this patch has a non-empty requires list; otherwise it stays as
     * constructed.
     */
    private boolean      thisPatchRequiresPatches = false;
    private RequiredPatchesObj rpo = new RequiredPatchesObj();

    /**
     * Filled by checkPreVerfiedListForConflicts. The Vectors hold the ids from this patch's
     * conflict list that hit pre-verified patches, and the ids of pre-verified patches whose
     * conflict list hits this patch.
     */
    private boolean      conflictsWithPreVerifiedPatch = false;
    private boolean      aPreVerifiedPatchHasConflict = false;
    private Vector       thisPatchConflictsWithVerifiedPatch = new Vector();
    private Vector       preVerifiedPatchHasConflict = new Vector();

    /**
     * Filled by checkPreVerfiedListForObsoletes, in the same two directions as the conflict fields
     * above.
     */
    private boolean      obsoletesAPreVerifiedPatch = false;
    private boolean      preVerifiedPatchObsoletesThisPatch = false;
    private Vector       thisPatchObsoletesAPreVerifiedPatch = new Vector();
    private Vector       aPreVerifiedPatchObsoletesThisPatch = new Vector();

    /**
     * Filled by checkIfInPreVerifiedList.
     */
    private boolean      thisPatchIsInThePreVerifiedList = false;
    private boolean      preVerifiedListHasOlderRev = false; 
    private boolean      preVerifiedListHasNewerRev = false;

    /**
     * Stores its arguments and builds the two lookup tables. No check runs here, so every flag
     * keeps its initial value until the caller invokes the check methods. A null or empty
     * pre-verified list leaves preVerifiedListHT empty, so the pre-verified conflict and obsolete
     * checks then find nothing.
     */
    public PatchVerificationObj(String patchToBeChecked, 
                                Hashtable spoolPatchHashTable,
                                Vector  patchObjVec, 
                                Hashtable packageListHT,
                                String targetSystemOS, 
                                String targetSystemArch,
                                Vector preVerifiedList) {

        this.patchToBeChecked = patchToBeChecked;
        this.targetSystemOS = targetSystemOS;
        this.targetSystemArch = targetSystemArch;
        this.spoolPatchHashTable = spoolPatchHashTable;
        this.patchObjVec = patchObjVec;
        this.packageListHT = packageListHT;
        this.preVerifiedList = preVerifiedList;

        // Convert the Vector to a Hashtable for search efficiency.
        makeSystemPatchHashTabel();

        if ((this.preVerifiedList != null) &&
            (this.preVerifiedList.size() > 0)) {
            makePreVerifiedListHT();
        }
    }

    public String getPatchToBeChecked() {
        return this.patchToBeChecked;
    }

    public boolean getValidSunOS() {
        return this.validSunOS;

    }

    public boolean getValidArch() {
        return this.validArch;
    }

    public boolean getPatchHasBeenApplied() {
        return this.patchHasBeenApplied;
    }

    public boolean getPatchIsInThePreVerifiedList() {
        return this.thisPatchIsInThePreVerifiedList;
    }

    public boolean getPreVerifiedListHasOlderRev() {
        return this.preVerifiedListHasOlderRev;
    }

    public boolean getPreVerifiedListHasNewerRev() {
        return this.preVerifiedListHasNewerRev;
    }

    public boolean getObsoletesAPreVerifiedPatch() {
        return this.obsoletesAPreVerifiedPatch;
    }

    public boolean getPreVerifiedPatchObsoletesThisPatch() {
        return this.preVerifiedPatchObsoletesThisPatch;
    }

    public boolean getConflictsWithPreVerifiedPatch() {
        return this.conflictsWithPreVerifiedPatch;
    }

    public boolean getPreVerifiedPatchHasConflict() {
        return this.aPreVerifiedPatchHasConflict;
    }

    /**
     * Both this flag and the next can be true together when several revisions of the same base are
     * installed.
     */
    public boolean getOlderPatchRevHasBeenApplied() {
        return this.olderPatchRevHasBeenApplied;
    }

    public boolean getNewerPatchRevHasBeenApplied() {
        return this.newerPatchRevHasBeenApplied;
    }


    public boolean getAPatchOnSystemHasConflict() {
        return this.aPatchOnSystemHasConflict;
    }

    public boolean getThisPatchConflictsWithAnExistingPatch() {
        return this.thisPatchConflictsWithAnExistingPatch;
    }

    public boolean getObsolescedByAnExistingPatch() {
        return this.obsolescedByAnExistingPatch;
    }

    public boolean getAPatchOnSystemObsolescedThisPatch() {
        return this.aPatchOnSystemObsolescedThisPatch;
    }

    public boolean getAllRequiredPkgsAreOnSystem() {
        return this.allRequiredPkgsAreOnSystem;
    }

    public String getTargetedSystemOS() {
        return(this.targetSystemOS);
    }

    public String getTargetedSystemArch() {
        return(this.targetSystemArch);
    }

    public Hashtable getPackageListHT() {
        return(this.packageListHT);
    }

    public Vector getPkgsNotOnSystem() {
        return (this.pkgsNotOnSystem);
    }

    public boolean getThisPatchRequiresPatches() {
        return(this.thisPatchRequiresPatches);
    }

    public RequiredPatchesObj getRequiredPatchesObj() {
        return(this.rpo);
    }

    /**
     * The list getters from here on return the internal Vectors themselves, so a caller that
     * changes one changes this object's state and the report.
     */
    public Vector getPatchConflictsWithVerifiedPatchList() {
        return(this.thisPatchConflictsWithVerifiedPatch);
    }

    public Vector getPreVerifiedPatchHasConflictList() {
        return(this.preVerifiedPatchHasConflict);
    }

    public Vector getPatchObsoletesAPreVerifiedPatchList() {
        return(this.thisPatchObsoletesAPreVerifiedPatch);
    }

    public Vector getPreVerifiedPatchObsoletesThisPatchList() {
        return(this.aPreVerifiedPatchObsoletesThisPatch);
    }

    public Vector getThisPatchConflictsList() {
        return(this.thisPatchConflicts);
    }

    public Vector getPatchOnSystemHasConflictList() {
        return(this.patchOnSystemHasConflict);
    }

    public Vector getPatchObsoletesList() {
        return(this.thisPatchObsoletes);
    }

    public Vector getPatchIsObsoletedByList() {
        return(this.thisPatchIsObsoletedBy);
    }

    /**
     * Decides whether the patch has a non-empty requires list, taking it from the spooled data
     * when present and otherwise from the installed PatchMgrObj. A patch found in neither place
     * returns with the flag false. When requirements exist, rpo receives both lookup tables plus
     * whichever source object was used, and processRequireDependency resolves them. Callers read
     * the results later through getRequiredPatchesObj and the report.
     */
    public void checkRequiredPatches() {

        PatchMgrObj         pmo = null;
        SpooledPatchData    spd = getSpooledPatchData();

        if (spd == null) {
            // can be on the system.
            pmo = getPatchMgrObj();

            if (pmo == null) {
                return;
            }

            // Check to see if this patch requires patches.
            Vector  requires = pmo.getRequires();

            if ((requires != null) &&
                (requires.size() > 0)) {
                    this.thisPatchRequiresPatches = true;
            }
        } else {
            Vector  requires = spd.getRequires();

            if ((requires != null) &&
                (requires.size() > 0)) {
                    this.thisPatchRequiresPatches = true;
            }
        }

        // Spooled data takes precedence over the installed entry, the same order used above to
        // pick the requires list.
        if (this.thisPatchRequiresPatches) {
            this.rpo.setSpoolList(this.spoolPatchHashTable);
            this.rpo.setSystemList(this.systemPatchHashTable);

            if (spd != null) {
                // download patch.
                this.rpo.setSpooledPatchData(spd);
            } else {
                if (pmo == null) {
                    return;
                }
                this.rpo.setPatchMgrObj(pmo);
            }
            this.rpo.processRequireDependency();
        }
    }

    /**
     * Only a spooled patch is checked; an installed-only patch leaves allRequiredPkgsAreOnSystem
     * true. Each package missing from packageListHT goes into pkgsNotOnSystem, but the flag is
     * cleared only when every listed package is missing. Example: with 3 packages and 1 missing,
     * the list holds that one name and the flag stays true. With all 3 missing, countPkgNotFound
     * reaches 3, equals max, and the flag becomes false.
     */
    public void checkRequiredPackages() {

        SpooledPatchData    spd = getSpooledPatchData();
        Vector  pkgList = null;

        // Check if this patch has required packages if it has not been
        // applied.

        if (spd != null) {
            pkgList = spd.getPackages();
        }

        if ((pkgList != null) && (pkgList.size() > 0)) {
        
            int max = pkgList.size();
            int countPkgNotFound = 0;

            for(int i=0; i<max; i++) {
                String  packageName = (String) pkgList.elementAt(i);

                String pkgInstalled = (String) this.packageListHT.get(packageName);

                // A one-package list is the "all missing" case handled at once: record the name,
                // clear the flag and stop.
                if ((pkgInstalled == null) && (max == 1)) {
                    this.allRequiredPkgsAreOnSystem = false;
                    this.pkgsNotOnSystem.addElement(packageName);
                    return;
                } else if (pkgInstalled == null) {
                    countPkgNotFound++;
                    this.pkgsNotOnSystem.addElement(packageName);
                }
            }

            if (countPkgNotFound == max) {
                this.allRequiredPkgsAreOnSystem = false;
                return;
            }

        }
    }

    /**
     * Works in two directions. First, each id in this patch's spooled obsoletes list is matched
     * against installed patches by exact name, or by base number at any revision. Second, each
     * installed patch's obsoletes list is scanned for this patch's exact id or its base number.
     * The base test reads this.patchBaseNum, so it finds base matches only after hasBeenApplied or
     * checkIfInPreVerifiedList has filled that field.
     */
    public void checkObsolescedPatches() {

        // Check if this patch obsoletes a patch on the system. This
        // can be true only if the PATCH ID is in the download dir.

        SpooledPatchData    spd = getSpooledPatchData();
        Vector              list = null;

        // can be in download dir but not on the system
        if (spd != null) {
            list = spd.getObsoletes();
        }

        if (list != null) {
            int max = list.size();

            for(int i=0; i<max; i++) {
                String  patchId = (String) list.elementAt(i);

                // resolveSystemPatchRevs ignores revisions: an entry naming revision 2 still
                // matches an installed revision 7 of the same base.
                if (resolveSystemPatchRevs(patchId)) {
                    this.obsolescedByAnExistingPatch = true;
                    this.thisPatchObsoletes.addElement(patchId);
                }
            }
        }

        // Now check if this patch is obsolesced by other current patches
        // on system.

        if (this.patchObjVec == null) {
            return;
        }

        Vector  pmoList = new Vector();
        int     x = this.patchObjVec.size();

        for(int i=0; i < x; i++) {
            PatchMgrObj  pmo = (PatchMgrObj) this.patchObjVec.elementAt(i);

            if (pmo == null) {
                continue;
            }

            // Check if this patch (patchToBeChecked) has been obsolesced.
            Vector  obsoletes = pmo.getObsoletes();
            int     obSize = 0;

            if (obsoletes != null) {
                obSize = obsoletes.size();
            }

            // Breaking at the first hit records each installed patch at most once, even if its
            // list names several revisions of this patch.
            for(int k=0; k < obSize; k++) {

                String  obsoletePatchId = (String) obsoletes.elementAt(k);

                if ((obsoletePatchId != null) &&
                    (obsoletePatchId.length() > 0)) {

                    if (this.patchToBeChecked.equals(obsoletePatchId)) {
                        this.aPatchOnSystemObsolescedThisPatch = true;
                        this.thisPatchIsObsoletedBy.add(pmo.getPatchName());
                        break;
                    } else {
                        // Get the base num.
                        String  obsoletePatchIdBaseNum = VerifyPatch.getPatchBaseNum(obsoletePatchId);

                        if (obsoletePatchIdBaseNum == null) {
                            continue;
                        }

                        // If base nums match then any revision of this patch is obsoleted.
                        if (this.patchBaseNum.equals(obsoletePatchIdBaseNum)) {
                            this.aPatchOnSystemObsolescedThisPatch = true;
                            this.thisPatchIsObsoletedBy.add(pmo.getPatchName());
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Also works in two directions, but with exact ids only. Ids in this patch's spooled conflict
     * list are looked up directly in systemPatchHashTable, so another installed revision of a
     * named patch does not count. Installed patches whose incompatibles list contains this exact
     * id are recorded. There is no break, so an installed patch that lists the id twice is
     * recorded twice.
     */
    public void checkConflictingPatches() {

        SpooledPatchData    spd = getSpooledPatchData();
        Vector  list = null;

        if (spd != null) {
            list = spd.getConflicting();
        }

        if ((list != null) && (list.size() > 0)) {

            int max = list.size();
            PatchMgrObj  pmo = null;

            for(int i=0; i<max; i++) {
                String  patchId = (String) list.elementAt(i);
                pmo = (PatchMgrObj) this.systemPatchHashTable.get(patchId);

                if (pmo != null) {
                    this.thisPatchConflictsWithAnExistingPatch = true;
                    this.thisPatchConflicts.addElement(patchId);
                }
            }
        }

        // Now check if any of the patches on the system declares a conflict with me.

        if (this.patchObjVec == null) {
            return;
        }

        Vector  pmoList = new Vector();
        int     x = this.patchObjVec.size();

        for(int i=0; i < x; i++) {
            PatchMgrObj  pmo = (PatchMgrObj) this.patchObjVec.elementAt(i);

            if (pmo == null) {
                continue;
            }

            // Check if this patch (patchToBeChecked) is ok.
            Vector  incompatibles = pmo.getIncompatibles();
            int     inSize = 0;

            if (incompatibles != null) {
                inSize = incompatibles.size();
            }

            for(int k=0; k < inSize; k++) {

                String  conflictPatchId = (String) incompatibles.elementAt(k);

                if ((conflictPatchId != null) &&
                    (conflictPatchId.length() > 0)) {

                    // Exact match only: unlike checkObsolescedPatches, there is no base-number
                    // comparison here.
                    if (this.patchToBeChecked.equals(conflictPatchId)) {
                        this.aPatchOnSystemHasConflict = true;
                        this.patchOnSystemHasConflict.addElement(pmo.getPatchName());
                    }
                }
            }
        }
    }

    /**
     * A spooled OS release that differs from the target release clears validSunOS. An
     * installed-only patch returns early and leaves validArch false.
     */
    public void checkSunOsAndArch() { 

        SpooledPatchData    spd = getSpooledPatchData();

        // Patch is on the system not in download directory.
        if (spd == null) {
            return;
        }

        String  osRel = spd.getSunOsRelease();
        String  arch = spd.getArchitecture();

        // A null release passes; only a present release that differs from the target clears
        // validSunOS.
        if ((osRel != null) && !osRel.equals(this.targetSystemOS)) {
            this.validSunOS = false;
        }

        if (arch != null) {
            // This is a prefix test: the spooled architecture string only has to begin with the
            // target architecture string to count as valid.
            if (arch.startsWith(this.targetSystemArch)) {
                this.validArch = true;
            }
        }
    }

    /**
     * Computes and stores patchBaseNum and patchRevNum, then compares this patch with every
     * installed patch. An exact name sets patchHasBeenApplied; a same-base entry sets the older or
     * newer flag by integer revision comparison. A null patchObjVec returns before base and
     * revision are stored. An id whose base or revision comes back null has that null stored and
     * stops the method.
     */
    public void hasBeenApplied() {

        if ((this.patchToBeChecked == null) ||
            (this.patchToBeChecked.length() == 0)) {
                // There is nothing to be done.
                return;
        }

        if (this.patchObjVec == null) {
            return;
        }

        this.patchBaseNum = VerifyPatch.getPatchBaseNum(this.patchToBeChecked);
        this.patchRevNum = VerifyPatch.getPatchRevNum(this.patchToBeChecked);

        if ((this.patchBaseNum == null) || 
            (this.patchRevNum == null)) {
            // Could be a bad patch Id.
            return;
        }

        int max = this.patchObjVec.size();

        for(int i=0; i<max; i++) {
            PatchMgrObj pmo = (PatchMgrObj) this.patchObjVec.elementAt(i);

            if (this.patchToBeChecked.equals(pmo.getPatchName())) {
                this.patchHasBeenApplied = true;
            } else {
                // See if the base numbers match. If so
                // find out which is higher.
                String  baseNumOfOnSystemPatch = VerifyPatch.getPatchBaseNum(pmo.getPatchName());

                if (baseNumOfOnSystemPatch != null) {
                    if (baseNumOfOnSystemPatch.equals(this.patchBaseNum)) {

                        Integer iThisPatchRevNum = new Integer(this.patchRevNum);
                        
                        String  strSystemPatchRevNum = VerifyPatch.getPatchRevNum(pmo.getPatchName());

                        Integer iSystemPatchRevNum = new Integer(strSystemPatchRevNum);

                        // Worked case: this revision 5 against installed revision 3 gives 5 > 3,
                        // so an older revision is installed. Against installed revision 5 or 8 the
                        // else branch runs, so an equal revision under a different name counts as
                        // newer.
                        if (iThisPatchRevNum.intValue() > iSystemPatchRevNum.intValue()) {
                            // Older patch has been applied.
                            this.olderPatchRevHasBeenApplied = true;
                        } else {
                            // newer patch has been applied.
                            this.newerPatchRevHasBeenApplied = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same classification as hasBeenApplied, but against the pre-verified id strings
     * instead of installed patches, and needs no spooled data. It fills patchBaseNum and
     * patchRevNum itself when they are still empty, so it can run before or after hasBeenApplied.
     */
    public void checkIfInPreVerifiedList() {

        if ((this.patchToBeChecked == null) ||
            (this.patchToBeChecked.length() == 0)) {
                // There is nothing to be done.
                return;
        }

        if (this.preVerifiedList == null) {
            return;
        }

        // Make sure that this base and rev number is info is available.

        if ((this.patchBaseNum == null) ||
            (this.patchBaseNum.length() == 0)) {
            this.patchBaseNum = VerifyPatch.getPatchBaseNum(this.patchToBeChecked);
        }
        if ((this.patchRevNum == null) ||
            (this.patchRevNum.length() == 0)) {
            this.patchRevNum = VerifyPatch.getPatchRevNum(this.patchToBeChecked);
        }
    

        int max = this.preVerifiedList.size();
        
        for(int i=0; i<max; i++) {
            String  preVerifiedPatchId = (String) this.preVerifiedList.elementAt(i);

            if (this.patchToBeChecked.equals(preVerifiedPatchId)) {
                this.thisPatchIsInThePreVerifiedList = true;
            } else {
                // See if the base numbers match. If so
                // find out which is higher.
                String  preVerifiedIdBaseNum = VerifyPatch.getPatchBaseNum(preVerifiedPatchId);

                if (preVerifiedIdBaseNum != null) {
                    if (preVerifiedIdBaseNum.equals(this.patchBaseNum)) {

                        Integer iThisPatchRevNum = new Integer(this.patchRevNum);
                        
                        String  strPreVerifiedPatchRevNum = VerifyPatch.getPatchRevNum(preVerifiedPatchId);

                        Integer iPreVerifiedPatchRevNum = new Integer(strPreVerifiedPatchRevNum);

                        // Example: this revision 4 against pre-verified revision 2 sets the older
                        // flag; against pre-verified revision 4 or 6 it sets the newer flag.
                        if (iThisPatchRevNum.intValue() > iPreVerifiedPatchRevNum.intValue()) {
                            // An older revision is in the pre-verified list.
                            this.preVerifiedListHasOlderRev = true;
                        } else {
                            // A newer revision is in the pre-verified list.
                            this.preVerifiedListHasNewerRev = true;
                        }
                    }
                }
            }
        }
    }

    /**
     * The first half resolves each id in this patch's spooled conflict list against pre-verified
     * patches with revision comparison (flag 1). The second half checks every pre-verified patch's
     * own conflict list for this patch's base. An entry counts when this patch's revision is at
     * least the entry's revision: a conflict declared against revision 3 catches this patch at
     * revision 3 or 5, but not at 2. Base and revision are recomputed here, so this method does
     * not depend on hasBeenApplied.
     */
    public void checkPreVerfiedListForConflicts() {
        
        SpooledPatchData    spd = getSpooledPatchData();
        Vector  incompatibleList = null;

        if (spd != null) {
            incompatibleList = spd.getConflicting();
        }

        if (incompatibleList != null) {

            int max = incompatibleList.size();

            for(int i=0; i < max; i++) {
                String  patchId = (String) incompatibleList.elementAt(i);

                // Flag 1 means a same-base pre-verified patch counts only at or above the revision
                // named in the conflict list.
                if (resolvePreVerifyListRevs(patchId, 1)) {
                    this.conflictsWithPreVerifiedPatch = true;
                    this.thisPatchConflictsWithVerifiedPatch.addElement(patchId);
                }
            }
        }

        // Iterates preVerifiedListHT, so pre-verified ids with no spooled data are never examined
        // here.
        Enumeration e = this.preVerifiedListHT.elements();

        while (e.hasMoreElements()) {
            SpooledPatchData    i_spd = (SpooledPatchData) e.nextElement();

            if (i_spd != null) {
                // See if that patch and I have the same base id. If so, compare the rev number.
                Vector  inList = i_spd.getConflicting();
                int     max = 0;

                if (inList != null) {
                    max = inList.size();
                }

                for(int i=0; i < max; i++) {
                    String  otherPatchIdInConflictWithMe = (String) inList.elementAt(i);
                    String  myPatchBaseNum = VerifyPatch.getPatchBaseNum(this.patchToBeChecked);
                    String  otherPatchIdBaseNum = VerifyPatch.getPatchBaseNum(otherPatchIdInConflictWithMe);

                    if ((otherPatchIdBaseNum != null) && (myPatchBaseNum != null)) {

                        if (otherPatchIdBaseNum.equals(myPatchBaseNum)) {
                            // Compare the two rev number.
                            String  myRevNum = VerifyPatch.getPatchRevNum(this.patchToBeChecked);
                            String  otherRevNum = VerifyPatch.getPatchRevNum(otherPatchIdInConflictWithMe);

                            if ((otherRevNum != null) && (myRevNum != null)) {
                                Integer myRevNumInt = new Integer(myRevNum);
                                Integer otherRevNumInt = new Integer(otherRevNum);

                                if (myRevNumInt.intValue() >= otherRevNumInt.intValue()) {
                                    this.aPreVerifiedPatchHasConflict = true;
                                    // Adds the pre-verified patch's id once per matching entry in
                                    // its conflict list.
                                    this.preVerifiedPatchHasConflict.addElement(i_spd.getPatchId());
                                }
                            }    
                        }
                    }
                }
            }
        }
    }

    /**
     * The first half uses flag 0, so any pre-verified patch with the same base as an obsoleted id
     * counts, whatever its revision. The second half scans each pre-verified patch's obsoletes
     * list for this exact id or for this patch's base; a base hit records that patch and stops
     * scanning its list. The base comparison reads this.patchBaseNum, so it finds base matches
     * only after hasBeenApplied or checkIfInPreVerifiedList has filled that field.
     */
    public void checkPreVerfiedListForObsoletes() {
        
        SpooledPatchData    spd = getSpooledPatchData();
        SpooledPatchData    i_spd = null;
        Vector  obsoleteList = null;

        if (spd != null) {
            obsoleteList = spd.getObsoletes();
        }

        if (obsoleteList != null) {

            int max = obsoleteList.size();

            for(int i=0; i < max; i++) {
                String  patchId = (String) obsoleteList.elementAt(i);

                if (resolvePreVerifyListRevs(patchId, 0)) {
                    this.obsoletesAPreVerifiedPatch = true;
                    this.thisPatchObsoletesAPreVerifiedPatch.addElement(patchId);
                }
            }
        }

        Enumeration e = this.preVerifiedListHT.elements();

        while (e.hasMoreElements()) {
            // Values here are never null: makePreVerifiedListHT stores only entries it found, and
            // a Hashtable rejects null values.
            i_spd = (SpooledPatchData) e.nextElement();
            // See if that patch obsoletes me or another revision of me.
            Vector  inList = i_spd.getObsoletes();

            if (inList != null) {
                int max = inList.size();

                for(int i=0; i < max; i++) {
                    String  otherPatchIdInfo = (String) inList.elementAt(i);

                    if ((otherPatchIdInfo == null) ||
                        (otherPatchIdInfo.length() == 0)) {
                            continue;
                    }
                    if (this.patchToBeChecked.equals(otherPatchIdInfo)) {
                        this.preVerifiedPatchObsoletesThisPatch= true;
                        this.aPreVerifiedPatchObsoletesThisPatch.addElement(i_spd.getPatchId());
                    } else {
                        // See if the base numbers match.
                        String  preVerifiedIdBaseNum = VerifyPatch.getPatchBaseNum(otherPatchIdInfo);

                        if (preVerifiedIdBaseNum != null) {
                            if (this.patchBaseNum.equals(preVerifiedIdBaseNum)) {
                                // Another revision of this patch is obsoleted,
                                // whether older, higher or equal.
                                this.preVerifiedPatchObsoletesThisPatch= true;
                                this.aPreVerifiedPatchObsoletesThisPatch.addElement(i_spd.getPatchId());
                                break;
                            } else {
                                continue;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Indexes patchObjVec by patch name and skips null elements. When two installed entries share
     * a name, the later one replaces the earlier in the table.
     */
    private void makeSystemPatchHashTabel() {
        int i = 0;
        int listSize = 0;

        if (this.patchObjVec != null) {
            listSize = this.patchObjVec.size();
        }

        for(i=0; i < listSize; i++) {
            PatchMgrObj pmo = (PatchMgrObj) this.patchObjVec.elementAt(i);
            if (pmo != null) {
                this.systemPatchHashTable.put(pmo.getPatchName(), pmo);
            }
        }

    }

    /**
     * Keeps only the pre-verified ids found in spoolPatchHashTable, each mapped to its
     * SpooledPatchData. With no spool table, nothing is kept.
     */
    private void makePreVerifiedListHT() {

        if (this.spoolPatchHashTable == null) {
            return;
        }

        int max = this.preVerifiedList.size();

        for(int i=0; i<max; i++) {
            String  preVerifiedId = (String) this.preVerifiedList.elementAt(i);
            SpooledPatchData    spd = (SpooledPatchData) this.spoolPatchHashTable.get(preVerifiedId);

            if (spd != null) {
                this.preVerifiedListHT.put(preVerifiedId, spd);
            }
        }
    }

    /**
     * Returns the spooled entry for this patch, or null when there is no spool table, no id, or no
     * entry. Every check treats null as "not in the download directory" and skips its spool-based
     * work.
     */
    protected SpooledPatchData getSpooledPatchData() {
        if ((this.spoolPatchHashTable == null) ||
            (this.patchToBeChecked == null) ||
            (this.patchToBeChecked.length() <= 0)) {

            // Can be on the system so not in the download directory.
            return(null);
        }

        return((SpooledPatchData) this.spoolPatchHashTable.get(this.patchToBeChecked));
    }

    /**
     * The installed counterpart: an exact-name lookup in systemPatchHashTable, returning null when
     * the entry is absent or the id is empty.
     */
    private PatchMgrObj getPatchMgrObj() {
        if ((this.systemPatchHashTable == null) ||
            (this.patchToBeChecked == null) ||
            (this.patchToBeChecked.length() <= 0)) {

            return(null);
        }

        return((PatchMgrObj) this.systemPatchHashTable.get(this.patchToBeChecked));

    }

    /**
     * True when patchId is installed under its exact name, or when any installed patch shares its
     * base number, whatever the revision. False when no base can be derived from patchId.
     * Hashtable key order is unspecified, but the answer does not depend on it, since any match
     * returns true.
     */
    private boolean resolveSystemPatchRevs(String patchId) {

        PatchMgrObj  pmo = (PatchMgrObj) this.systemPatchHashTable.get(patchId);
        String  fPatchBaseId = null;

        if (pmo != null) {
            return(true);
        }

        fPatchBaseId = VerifyPatch.getPatchBaseNum(patchId);

        if (fPatchBaseId == null) {
            return(false);
        }

        // If the Base Patch Id matches with a system patch, think
        // of that as a match, and return true.

        Enumeration e = this.systemPatchHashTable.keys();
        String  key = null;
        PatchMgrObj pmo2 = null;
        String  baseNum2 = null;

        while ((fPatchBaseId != null) &&
            e.hasMoreElements()) {

            key = (String) e.nextElement();
            baseNum2 = VerifyPatch.getPatchBaseNum(key);

            if (baseNum2 == null) {
                continue;
            }

            if (fPatchBaseId.equals(baseNum2)) {
                return(true);
            }
        }

        return(false);
    }

    /**
     * An exact id in preVerifiedListHT always matches. Otherwise a same-base pre-verified id
     * matches at any revision when the flag is 0, and only at a revision at least that of patchId
     * when the flag is 1. Example with flag 1: patchId at revision 3 matches a pre-verified
     * revision 3 or 5. A revision 2 does not match, and the loop goes on to other keys. Any other
     * flag value finds exact ids only.
     */
    private boolean resolvePreVerifyListRevs(String patchId, int conflictOrObsoleteFlag) {

        // conflictORObsoleteFlag == 1 then called by conflict.
        // conflictORObsoleteFlag == 0 then called by obsolete.
        // If called by an obsolete, then dont compare rev.
        // If called by an conflict, then do compare rev.

        SpooledPatchData  spd = (SpooledPatchData) this.preVerifiedListHT.get(patchId);
        String fPatchBaseId = null;

        if (spd != null) {
            return(true);
        }

        fPatchBaseId = VerifyPatch.getPatchBaseNum(patchId);

        if (fPatchBaseId == null) {
            return(false);
        }

        Enumeration e = this.preVerifiedListHT.keys();
        String  key = null;
        SpooledPatchData spd2 = null;
        String  baseNum2 = null;
        String  revNum1 = null;
        String  revNum2 = null;
        String  baseNum1 = null;

        while (e.hasMoreElements()) {

            key = (String) e.nextElement();
            baseNum2 = VerifyPatch.getPatchBaseNum(key);

            if (baseNum2 == null) {
                continue;
            }

            // If called by an obsolete, then dont compare rev.
            // If called by an conflict, then do compare rev.

            if (fPatchBaseId.equals(baseNum2) &&
                (conflictOrObsoleteFlag == 0)) {
                return(true);
            }

            if (fPatchBaseId.equals(baseNum2) &&
                (conflictOrObsoleteFlag == 1)) {

                revNum1 = VerifyPatch.getPatchRevNum(patchId);
                revNum2 = VerifyPatch.getPatchRevNum(key);

                Integer iRevNum1 = new Integer(revNum1); 
                Integer iRevNum2 = new Integer(revNum2); 

                if (iRevNum2.intValue() >= iRevNum1.intValue()) {
                    return(true);
                }
            }
        }

        return(false);
    }

    /**
     * Renders every flag and list as plain text in a fixed order. It runs no checks itself, so
     * anything not yet checked prints its initial value, for example validArch false and
     * allRequiredPkgsAreOnSystem true.
     */
    public String reportVerificationAnalysis() {

        StringBuffer  sb = new StringBuffer();

            sb.append("\n\n---------------------------------------------\n\n");

            sb.append("Patch Id: ");
            sb.append(this.patchToBeChecked);
            sb.append("\n");

            sb.append("target system OS release: ");
            sb.append(this.targetSystemOS);
            sb.append("\n");

            sb.append("target system architecture: ");
            sb.append(this.targetSystemArch);
            sb.append("\n");

            sb.append("\n\n---------------------------------------------\n\n");

            sb.append("Patch has been applied: ");
            sb.append(this.patchHasBeenApplied);
            sb.append("\n");

            sb.append("Older patch revision has been applied: ");
            sb.append(this.olderPatchRevHasBeenApplied);
            sb.append("\n");

            sb.append("Newer patch revision has been applied: ");
            sb.append(this.newerPatchRevHasBeenApplied);
            sb.append("\n");

            sb.append("Valid SunOS release: ");
            sb.append(this.validSunOS);
            sb.append("\n");

            sb.append("Valid Architecture: ");
            sb.append(this.validArch);
            sb.append("\n");

            sb.append("A patch on this system has a conflict with this patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" : ");
            sb.append(this.aPatchOnSystemHasConflict);
            sb.append("\n");

            sb.append("This patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(", conflicts with an existing patch: ");
            sb.append(this.thisPatchConflictsWithAnExistingPatch);
            sb.append("\n");

            sb.append("This patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(",  obsolesced an existing patch on the system: ");
            // Prints obsolescedByAnExistingPatch, which the first half of checkObsolescedPatches
            // sets when this patch's obsoletes list matches an installed patch.
            sb.append(this.obsolescedByAnExistingPatch);
            sb.append("\n");

            sb.append("A patch on this system has obsolesced this patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" : ");
            sb.append(this.aPatchOnSystemObsolescedThisPatch);
            sb.append("\n");

            // The package names print only when the flag is false, that is, when every listed
            // package was missing. Partially missing packages stay in pkgsNotOnSystem but are not
            // printed here.
            if (this.allRequiredPkgsAreOnSystem) {
                sb.append("All required packages are on the system.\n");
            } else {
                sb.append("List of required packages not on the system:\n");
                if (this.pkgsNotOnSystem != null) {
                    for(int i =0; i< this.pkgsNotOnSystem.size(); i++) {
                        sb.append("\tPackage Name: ");
                        sb.append((String) this.pkgsNotOnSystem.elementAt(i));
                        sb.append("\n");
                    }
                }
            }

            // Each required id is printed with a label taken from
            // RequiredPatchesObj.requiredPatchIs at the position given by rpo's index Vector. The
            // two Vectors must therefore have the same length, and each index must lie inside that
            // array.
            if (this.thisPatchRequiresPatches) {
                Vector  rpv = this.rpo.getRequiredPatchVector();
                if (rpv != null) {
                    sb.append("The required patches are:\n");
                    Vector  rpIndex = this.rpo.getRequiredPatchIndex();
                    for(int i = 0; i < rpv.size(); i++) {
                        sb.append("\tPatchId: ");
                        sb.append((String) rpv.elementAt(i));
                        sb.append(" ");
                        int rpIndexInt = ((Integer) rpIndex.elementAt(i)).intValue();
                        sb.append(RequiredPatchesObj.requiredPatchIs[rpIndexInt]);
                        sb.append("\n");
                    }
                }

            } else {
                sb.append("This patch ");
                sb.append(this.patchToBeChecked);
                sb.append(", does not require other patches.\n\n");
            }

            if (this.thisPatchIsInThePreVerifiedList) {
                sb.append("This patch is already in the pre verified list.\n");
            } else {
                sb.append("This patch is NOT in the pre verified list.\n");
            }

            sb.append("A pre verified patch has an older revision: ");
            sb.append(this.preVerifiedListHasOlderRev);
            sb.append("\n");

            sb.append("A pre verified patch has a newer revision: ");
            sb.append(this.preVerifiedListHasNewerRev);
            sb.append("\n");

            sb.append("A pre verified patch obsoletes this patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" : ");
            sb.append(this.preVerifiedPatchObsoletesThisPatch);
            sb.append("\n");

            sb.append("This patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" , obsoletes a pre-verified patch: ");
            sb.append(this.obsoletesAPreVerifiedPatch);
            sb.append("\n");

            sb.append("A pre verified patch conflicts with this patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" : ");
            sb.append(this.aPreVerifiedPatchHasConflict);
            sb.append("\n");

            sb.append("This patch, ");
            sb.append(this.patchToBeChecked);
            sb.append(" , conflicts with a pre-verified patch: ");
            sb.append(this.conflictsWithPreVerifiedPatch);
            sb.append("\n");

            return(sb.toString());
    }
}
