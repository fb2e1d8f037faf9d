/*
 * Stand-in for the patch analysis library's (PatchPro's) view of a patch by its id.
 */
package com.sun.patchpro.patch;

public interface IPatch {
    PatchID getPatchID();
}
