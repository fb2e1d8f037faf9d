package com.sun.admin.patchmgr.common;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Patches ordering for removal.
 */
public class PatchRemoveOrder extends PatchOrder {
    /**
     * The caller's vector is kept as patchList, so the patch list is shared with the caller.
     */
    public PatchRemoveOrder(Vector plist, Vector spoolvec) {

        patchList = plist;

        // With no spool objects, patchListHT stays empty and getRemoveOrder returns the list in
        // its input order.
        if ((spoolvec != null) && (spoolvec.size() > 0))
            spoolPatchesHT = makeHashtable(spoolvec);

        if((patchList != null) && (patchList.size() > 0))
            makePatchListHT();
    }

    /**
     * Retrieves patch removal order.
     *
     * @see                 PatchOrder#orderedList()
     *
     * @throws PreVerifyException
     *
     * @return a Vector of patch ids set in order for removal
     */
    public Vector getRemoveOrder() throws PreVerifyException {
        // Null when the patch list was null or empty.
        return orderedList();
    }

    private Hashtable makeHashtable(Vector sPatchObjs) {
        Hashtable hTable = new Hashtable();
        PatchMgrObj pmo;
        SpooledPatchData spd;
        for ( int i=0; i<sPatchObjs.size(); i++) {
            pmo = (PatchMgrObj)sPatchObjs.elementAt(i);

            //Need to convert to SpooledPatchData Object to run 
            //through reorder algorithm
            spd = convertPMOtoSPD(pmo);
            // Keyed by patch name; a later object with the same name replaces the earlier one.
            hTable.put(pmo.getPatchName(), spd);
        }
        return hTable;
    }
    private SpooledPatchData convertPMOtoSPD(PatchMgrObj pmo) {
        SpooledPatchData spd = new SpooledPatchData();

        spd.setPatchId(pmo.getPatchName());
        spd.setRequires(pmo.getRequires());
        spd.setObsoletes(pmo.getObsoletes());

        return spd;
    }
}
