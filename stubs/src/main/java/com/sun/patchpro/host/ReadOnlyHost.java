/*
 * Stand-in for the patch analysis library's (PatchPro's) analyzed host: the patches installed on
 * it (from the patch database /var/sadm/patch/.patchDB, one "Patch: id Obsoletes: ... Requires:
 * ... Incompatibles: ... Packages: ..." line each) and its packages (the directories of
 * /var/sadm/pkg).
 */
package com.sun.patchpro.host;

import com.sun.patchpro.patch.Patch;
import com.sun.patchpro.patch.PatchID;
import com.sun.patchpro.patch.PatchInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ReadOnlyHost implements Serializable {
    public static final String PATCH_DB = "/var/sadm/patch/.patchDB";
    public static final String PKG_DIR = "/var/sadm/pkg";

    private final List<Patch> installed = new ArrayList<>();
    private final Set<String> packages = new TreeSet<>();

    /** Reads the host's patch database and package directory. */
    public static ReadOnlyHost analyze() throws IOException {
        ReadOnlyHost h = new ReadOnlyHost();
        File db = new File(PATCH_DB);
        if (db.exists()) {
            try (BufferedReader r = new BufferedReader(new FileReader(db))) {
                for (String line; (line = r.readLine()) != null;) {
                    if (line.startsWith("Patch:")) {
                        h.installed.add(parse(line));
                    }
                }
            }
        }
        String[] pkgs = new File(PKG_DIR).list();
        for (int i = 0; pkgs != null && i < pkgs.length; i++) {
            if (new File(PKG_DIR, pkgs[i]).isDirectory()) {
                h.packages.add(pkgs[i]);
            }
        }
        return h;
    }

    private static Patch parse(String line) {
        String[] t = line.trim().split("\\s+");
        PatchInfo info = new PatchInfo("");
        List<String> into = null;
        for (int i = 2; i < t.length; i++) {
            switch (t[i]) {
            case "Obsoletes:": into = info.getObsoletes(); break;
            case "Requires:": into = info.getRequires(); break;
            case "Incompatibles:": into = info.getIncompatibles(); break;
            case "Packages:": into = info.getPackages(); break;
            default:
                if (into != null) {
                    into.add(t[i].replace(",", ""));
                }
            }
        }
        return new Patch(new PatchID(t[1]), info);
    }

    public List<Patch> getInstalledPatches() {
        return installed;
    }

    public Set<String> getPackages() {
        return packages;
    }

    /** True if an installed patch is id at the same or a later revision, or obsoletes it. */
    public boolean isInstalled(PatchID id) {
        for (Patch p : installed) {
            if (p.getPatchID().covers(id)) {
                return true;
            }
            for (String o : p.getPatchInfo().getObsoletes()) {
                if (new PatchID(o).covers(id)) {
                    return true;
                }
            }
        }
        return false;
    }
}
