/*
 * Holds the three Vectors returned by a patch download request, as given to the constructor, and
 * offers a static helper that compares two Vectors by content regardless of order.
 */
package com.sun.admin.patchmgr.common;

import java.util.Collections;
import java.util.Vector;

/**
 * Class to encapsulate the results of a download patches request.
 *
 */
public class DownloadPatchesResults {
    private Vector patchesToBeDownloaded;
    private Vector patchListClosure;
    private Vector patchesNotDownloaded;

    public DownloadPatchesResults(Vector patchesToBeDownloaded, Vector patchListClosure, Vector patchesNotDownloaded) {
       this.patchesToBeDownloaded = patchesToBeDownloaded;
       this.patchListClosure = patchListClosure;
       this.patchesNotDownloaded = patchesNotDownloaded;
    }

    public Vector getPatchesToBeDownloaded(){
        return patchesToBeDownloaded;
    }
    public Vector getPatchListClosure(){
        return patchListClosure;
    }
    public Vector getPatchesNotDownloaded(){
        return patchesNotDownloaded;
    }
    /**
     * Sorts both arguments in place, so callers see their order changed, and elements must be
     * mutually Comparable. Equal-size vectors match only if every sorted pair is equal, while two
     * empty vectors give false because the loop never sets the flag.
     */
    public static boolean areVecContentsSame(Vector vec1, Vector vec2){
        boolean arr_contents_same= false;
        Collections.sort(vec1);
        Collections.sort(vec2);
        int size1= vec1.size();
        if (size1 != vec2.size())
            return false;
        for(int i=0; i<size1; i++){
            if (vec1.elementAt(i).equals(vec2.elementAt(i)))
               arr_contents_same= true;
            else {
               arr_contents_same= false;
               break;
            }
        }
        return arr_contents_same;
    }
}
