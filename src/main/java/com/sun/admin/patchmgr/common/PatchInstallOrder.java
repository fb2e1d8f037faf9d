package com.sun.admin.patchmgr.common;

import java.util.Hashtable;
import java.util.Vector;

/*
 *         This class finds the order to install patches.
 *	   A list of patch ids, already associated with obsoletes and requires, will be passed and their order for
 *	   installation will be generated.
 */
public class PatchInstallOrder extends PatchOrder {

    /**
     * Sets the inherited patchList and spoolPatchesHT. The lookup table is built only for a
     * non-null, non-empty list, so an empty list leaves it unbuilt.
     */
    public PatchInstallOrder(Vector list, Hashtable ht){
	patchList = list;
        spoolPatchesHT = ht;

        if (patchList != null && patchList.size() > 0)
	    makePatchListHT();    // get the patch entries with their required and obsoleted patch logs
    }

    public Vector getInstallOrder() throws PreVerifyException{
	Vector finalList = orderedList();

	// When the inherited reverse flag is set, the computed order is returned back to front.
	if (this.install_reverse_flag_set)
		finalList = reverseIt(finalList);

        return finalList;
    }

    /**
     * Returns null, not an empty vector, for a null or empty list. Elements must be Strings. For
     * example, [A, B, C] becomes [C, B, A].
     */
    private Vector reverseIt(Vector list){
        Vector reversed = null;
        int length;
        String lastOne = null;

	if (list != null && list.size() > 0){
	    length = list.size();
            reversed = new Vector(length);

	    lastOne = null;
	    for (int i = length -1; i >= 0; i--){
		lastOne = (String) list.elementAt(i);
		reversed.addElement(lastOne);
	    }
	    return reversed;
	}
	else
	    return null;
    }
}
