/*
 * Stand-in for the patch analysis library's (PatchPro's) patch id: "base-revision", e.g.
 * 123456-02; a later revision of the same base replaces an earlier one.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;

public class PatchID implements Serializable {
    private final String id;

    public PatchID(String id) {
        this.id = id.trim();
    }

    public String getPatchID() {
        return id;
    }

    public String getBase() {
        int i = id.indexOf('-');
        return i < 0 ? id : id.substring(0, i);
    }

    public int getRevision() {
        int i = id.indexOf('-');
        try {
            return i < 0 ? 0 : Integer.parseInt(id.substring(i + 1));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** True if this id is the same base as other at the same or a later revision. */
    public boolean covers(PatchID other) {
        return getBase().equals(other.getBase()) && getRevision() >= other.getRevision();
    }

    public String toString() {
        return id;
    }
}
