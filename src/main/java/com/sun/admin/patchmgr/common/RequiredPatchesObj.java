package com.sun.admin.patchmgr.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * This class stores a vector of requires patches and indicates the
 * location of the patch via an index.
 */
public class RequiredPatchesObj {
    private Hashtable spooledList;
    private Hashtable systemList;
    private SpooledPatchData spd;
    private PatchMgrObj pmo;
    private Vector requiredPatches = new Vector();
    /**
     * Parallel to requiredPatches: entry i gives the location of required patch i, filled only by
     * processRequireDependency.
     */
    private Vector requiredPatchIndex = new Vector();

    /**
     * Required patch is on system/in spool area/not found.
     */
    public static final int REQUIRED_PATCH_ON_SYSTEM = 0;
    /**
     * These values are also indexes into requiredPatchIs, so the two must stay in step.
     */
    public static final int REQUIRED_PATCH_IN_SPOOL = 1;
    public static final int REQUIRED_PATCH_NOT_FOUND = 2;

    /**
     * Indicates status of required patches
     * (on server, in spool, not found).
     */
    public static final String[] requiredPatchIs = {
        "Required patch is on the system",
        "Required patch is in the patch spool area",
        "Required patch is not found on the system or in the spool"
    };

    /**
     * Set list of spooled patches.
     *
     * @param spoolHt   Hashtable of spooled patches.
     */
    public void setSpoolList(Hashtable spoolHt) {
        this.spooledList = spoolHt;
    }

    /**
     * Sets list of installed patches.
     *
     * @param systemHt  Hashtable of installed patches
     */
    public void setSystemList(Hashtable systemHt) {
        this.systemList = systemHt;
    }
    
    /**
     * Sets the SpooledPatchData obj.
     *
     * @param spd   Spooled patch data obj.
     */
    public void setSpooledPatchData(SpooledPatchData spd) {
        this.spd = spd;
        // Appends to the current list rather than replacing it; spd.getRequires() must not be
        // null.
        requiredPatches.addAll(spd.getRequires());
    }
    
    /**
     * Sets the PatchMgrObj.
     *
     * @param pmo   Patch mgr object.
     */
    public void setPatchMgrObj(PatchMgrObj pmo) {
        this.pmo = pmo;
        // Replaces the list with the PatchMgrObj's own Vector, so changes made to it later through
        // getRequiredPatchVector reach that object.
        requiredPatches = pmo.getRequires();
    }
    
    /**
     * Gets the vector of required patches
     *
     * @return requiredPatches   vector of required patches.
     */
    public Vector getRequiredPatchVector() {
        // Returns the internal Vector, not a copy.
        return requiredPatches;
    }

    /**
     * Retrieves an index vector which indicates the location
     * of a required patch.
     *
     * @return Vector index populated with fields of:
     *             <code>REQUIRED_PATCH_ON_SYSTEM</code>,
     *             <code>REQUIRED_PATCH_IN_SPOOL</code>,
     *             <code>REQUIRED_PATCH_NOT_FOUND</code>.
     */
    public Vector getRequiredPatchIndex() {
        return requiredPatchIndex;
    }
    
    /**
     * Walks through list of required patches to construct
     * index which describes location of required patch.
     * Results are used by verification process.
     */
    public void processRequireDependency() {

        String patch;
        int requiredPatchesSize=0;
        int counter=0;
        Integer index;

        // setSystemList and setSpoolList must be called first whenever there are required patches.
        if (requiredPatches != null) {
            requiredPatchesSize = requiredPatches.size();
        }
        // requiredPatchIndex is never cleared, so each call appends another full set of entries.
        while(counter < requiredPatchesSize) {
            patch = (String)requiredPatches.elementAt(counter);
            // The system is checked before the spool, so a patch in both is reported as on the
            // system.
            if ((PatchMgrObj)systemList.get(patch) != null) {
                index = new Integer(REQUIRED_PATCH_ON_SYSTEM);
                requiredPatchIndex.addElement(index);
            } else {
                if ((SpooledPatchData)spooledList.get(patch) != null) {
                    index = new Integer(REQUIRED_PATCH_IN_SPOOL);
                    requiredPatchIndex.addElement(index);
                } else {
                    index = new Integer(REQUIRED_PATCH_NOT_FOUND);
                    requiredPatchIndex.addElement(index);
                }
            }
            counter++;
        }
    }
}
