/*
 * Stand-in for the patch analysis library's (PatchPro's) listener of a model's operations.
 */
package com.sun.patchpro.model;

public interface PatchProListener {
    void patchproProgress(PatchProEvent event);

    void patchproDone(PatchProEvent event);

    void patchproFailed(PatchProEvent event);
}
