/*
 * Stand-in for the patch analysis library's (PatchPro's) patch: its id and description.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;

public class Patch implements IPatch, Serializable {
    private final PatchID id;
    private final PatchInfo info;

    public Patch(PatchID id, PatchInfo info) {
        this.id = id;
        this.info = info;
    }

    public PatchID getPatchID() {
        return id;
    }

    public PatchInfo getPatchInfo() {
        return info;
    }
}
