/*
 * Carries one spooled patch's parsed description: its id, SunOS release, architecture, four lists
 * of patch or package names, and an optional PatchPropertiesConfig. SpooledPatchUtil fills it from
 * a spool line, and the ordering and verification code reads the lists through getters. Those
 * getters return the stored Vector itself, so a change made to a returned list is seen by every
 * holder.
 */
package com.sun.admin.patchmgr.common;

import java.io.Serializable;
import java.util.Vector;

/*
 * Class representing patch data for target install.
 */
public class SpooledPatchData implements Serializable {

    /**
     * Strings and lists start empty rather than null. setSpooledPatchDataObj only replaces them
     * with non-empty values, so a parsed object with blank fields still returns an empty String or
     * Vector.
     */
    private String patchId = new String();
    private String sunOsRelease = new String();
    private String architecture = new String();
    private Vector requires = new Vector();
    private Vector packages = new Vector();
    private Vector obsoletes = new Vector();
    private Vector incompatibles = new Vector();
    /**
     * Stays null until its setter runs; toString then leaves the properties text out.
     */
    private PatchPropertiesConfig ppc = null;

    public String getPatchId() {
        return patchId;
    }

    public void setPatchId(String patchId) {
        this.patchId = patchId;
    }

    public Vector getObsoletes() {
        return obsoletes;
    }

    public void setObsoletes(Vector obsoletes) {
        this.obsoletes = obsoletes;
    }

    public Vector getRequires() {
        return requires;
    }

    public void setRequires(Vector requires) {
        this.requires = requires;
    }

    /**
     * The conflicting list and the incompatibles field are the same data: this getter and its
     * setter read and write incompatibles.
     */
    public Vector getConflicting() {
        return incompatibles;
    }

    public void setConflicting(Vector incompatibles) {
        this.incompatibles = incompatibles;
    }

    public Vector getPackages() {
        return packages;
    }

    public void setPackages(Vector packages) {
        this.packages = packages;
    }

    public String getArchitecture() {
        return architecture;
    }

    public void setArchitecture(String architecture) {
        this.architecture = architecture;
    }

    public String getSunOsRelease() {
        return sunOsRelease;
    }

    public void setSunOsRelease(String sunOsRelease) {
        this.sunOsRelease = sunOsRelease;
    }

    public PatchPropertiesConfig getPatchPropertiesConfig() {
        return ppc;
    }

    public void setPatchPropertiesConfig(PatchPropertiesConfig ppc) {
        this.ppc = ppc;
    }

    /**
     * Joins the fields with tildes in parse order, printing each Vector in its bracketed list
     * form, then appends the properties text when it is present.
     */
    public String toString() {
        String msg = new String();
        msg = msg + patchId + "~";
        msg = msg + sunOsRelease + "~";
        msg = msg + architecture + "~";
        msg = msg + requires + "~";
        msg = msg + packages + "~";
        msg = msg + obsoletes + "~";
        msg = msg + incompatibles + "~";

        if(ppc != null) {
            msg = msg + ppc.toString();
        }
        return msg;
    }
}
