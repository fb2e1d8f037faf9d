/*
 * Stand-in for the patch analysis library's (PatchPro's) ordered list of patches, each with its
 * selection status and an error, if one was found for it.
 */
package com.sun.patchpro.patch;

public interface PatchList {
    int size();

    Patch getPatchAt(int i) throws NoSuchPatchException;

    boolean hasAnyErrors();

    boolean hasErrorAt(int i);

    String getErrorAt(int i);

    boolean getSelectionStatus(int i);

    void setSelectionStatus(int i, boolean selected);
}
