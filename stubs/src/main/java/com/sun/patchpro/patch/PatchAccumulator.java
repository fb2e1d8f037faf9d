/*
 * Stand-in for the patch analysis library's (PatchPro's) accumulator: what a host needs from the
 * available patches. A patch is needed when no installed patch is it at the same or a later
 * revision or obsoletes it, and it patches a package the host has (or names none); its closure
 * is the patch after the patches it requires that the host lacks.
 */
package com.sun.patchpro.patch;

import com.sun.patchpro.host.ReadOnlyHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PatchAccumulator {
    private final ReadOnlyHost host;
    private final List<Patch> available;

    public PatchAccumulator(ReadOnlyHost host, List<Patch> available) {
        this.host = host;
        this.available = available;
    }

    /** The latest available revision of id's base, if it is id's revision or a later one. */
    private Patch find(PatchID id) {
        Patch best = null;
        for (Patch p : available) {
            if (p.getPatchID().covers(id)
                && (best == null || p.getPatchID().covers(best.getPatchID()))) {
                best = p;
            }
        }
        return best;
    }

    public PatchList getPatchClosure(PatchID id) {
        PatchListImpl l = new PatchListImpl();
        if (!host.isInstalled(id) && find(id) != null) {
            add(id, l, new HashSet<String>());
        }
        return l;
    }

    private String add(PatchID id, PatchListImpl l, Set<String> seen) {
        Patch p = find(id);
        if (p == null) {
            return "Required patch " + id + " is not available";
        }
        if (!seen.add(p.getPatchID().getBase())) {
            return null;
        }
        String error = null;
        for (String r : p.getPatchInfo().getRequires()) {
            PatchID rid = new PatchID(r);
            if (!host.isInstalled(rid)) {
                String e = add(rid, l, seen);
                error = e != null ? e : error;
            }
        }
        for (String c : p.getPatchInfo().getIncompatibles()) {
            if (host.isInstalled(new PatchID(c))) {
                error = "Conflicts with installed patch " + c;
            }
        }
        l.add(p, error);
        return null;
    }

    /** The patches the host needs, each after those it requires; only those in provided if any. */
    public PatchList getNeededPatches(Set<String> provided) {
        PatchListImpl needed = new PatchListImpl();
        Set<String> seen = new HashSet<>();
        for (Patch p : available) {
            PatchID id = p.getPatchID();
            if (find(id) != p || host.isInstalled(id)
                || (!provided.isEmpty() && !provided.contains(id.getPatchID()))) {
                continue;
            }
            boolean applies = p.getPatchInfo().getPackages().isEmpty();
            for (String pkg : p.getPatchInfo().getPackages()) {
                applies |= host.getPackages().contains(pkg);
            }
            if (applies) {
                add(id, needed, seen);
            }
        }
        return needed;
    }
}
