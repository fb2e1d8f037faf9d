/*
 * Stand-in for the patch analysis library's (PatchPro's) patch list.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatchListImpl implements PatchList, Serializable {
    private final List<Patch> patches = new ArrayList<>();
    private final List<String> errors = new ArrayList<>();
    private final List<Boolean> selected = new ArrayList<>();

    public void add(Patch p, String error) {
        patches.add(p);
        errors.add(error);
        selected.add(Boolean.TRUE);
    }

    public boolean contains(PatchID id) {
        for (Patch p : patches) {
            if (p.getPatchID().getPatchID().equals(id.getPatchID())) {
                return true;
            }
        }
        return false;
    }

    public int size() {
        return patches.size();
    }

    public Patch getPatchAt(int i) throws NoSuchPatchException {
        if (i < 0 || i >= patches.size()) {
            throw new NoSuchPatchException("No patch at " + i);
        }
        return patches.get(i);
    }

    public boolean hasAnyErrors() {
        for (String e : errors) {
            if (e != null) {
                return true;
            }
        }
        return false;
    }

    public boolean hasErrorAt(int i) {
        return errors.get(i) != null;
    }

    public String getErrorAt(int i) {
        return errors.get(i);
    }

    public boolean getSelectionStatus(int i) {
        return selected.get(i);
    }

    public void setSelectionStatus(int i, boolean s) {
        selected.set(i, s);
    }
}
