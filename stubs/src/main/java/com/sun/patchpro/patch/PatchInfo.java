/*
 * Stand-in for the patch analysis library's (PatchPro's) description of a patch: its synopsis and
 * the patch ids it requires, obsoletes and conflicts with, and the packages it patches.
 */
package com.sun.patchpro.patch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PatchInfo implements Serializable {
    private final String synopsis;
    final List<String> requires = new ArrayList<>();
    final List<String> obsoletes = new ArrayList<>();
    final List<String> incompatibles = new ArrayList<>();
    final List<String> packages = new ArrayList<>();

    public PatchInfo(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public List<String> getRequires() {
        return requires;
    }

    public List<String> getObsoletes() {
        return obsoletes;
    }

    public List<String> getIncompatibles() {
        return incompatibles;
    }

    public List<String> getPackages() {
        return packages;
    }
}
