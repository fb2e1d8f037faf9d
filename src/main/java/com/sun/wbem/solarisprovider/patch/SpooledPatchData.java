/*
 * Holds one spooled patch's metadata as plain strings, plus an optional properties object, and
 * turns them into a single record with formatString. The setters fill the fields in any order, and
 * formatString then writes fifteen values, each followed by a tilde. The first seven come from the
 * strings. The last eight come from the properties object, or are defaults when no object is set.
 */
package com.sun.wbem.solarisprovider.patch;

import java.io.Serializable;

public class SpooledPatchData implements Serializable {

    /**
     * Fields start as empty strings, so an unset value gives an empty slot between tildes, while a
     * setter given null makes append write "null".
     */
    private String patchId = new String();
    private String packages = new String();
    private String obsoletes = new String();
    private String requires = new String();
    private String incompatibles = new String();
    private String architecture = new String();
    private String sunOsRelease = new String();
    private PatchPropertiesConfig ppc = null;
    /**
     * Ends every field, the last one included, so a record always finishes with a tilde.
     */
    private static char TILDE = '~';
    /**
     * Marker written as the fourteenth field, between the six reboot/reconfig flags and the
     * unrecognizable value.
     */
    private static String VERSION = "VERSION2";

    public SpooledPatchData() {
    }

    public String getPatchId() {
        return patchId;
    }

    public void setPatchId(String patchId){
        this.patchId = patchId;
    }

    public String getObsoletes() {
        return obsoletes;
    }

    public void setObsoletes(String obsoletes) {
        this.obsoletes = obsoletes;
    }

    public String getRequires() {
        return requires;
    }

    public void setRequires(String requires) {
        this.requires = requires;
    }

    /**
     * Reads the incompatibles field, which formatString writes as the seventh value.
     */
    public String getConflicting() {
        return incompatibles;
    }

    public void setConflicting(String incompatibles) {
        this.incompatibles = incompatibles;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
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
     * Example: patchId "100289-10", nothing else set and no properties gives
     * "100289-10~~~~~~~false~false~false~false~false~false~VERSION2~false~".
     */
    public String formatString() {
        StringBuffer sb = new StringBuffer(100);

        sb.append(patchId);
        sb.append(TILDE);
        sb.append(sunOsRelease);
        sb.append(TILDE);
        sb.append(architecture);
        sb.append(TILDE);
        sb.append(requires);
        sb.append(TILDE);
        sb.append(packages);
        sb.append(TILDE);
        sb.append(obsoletes);
        sb.append(TILDE);
        sb.append(incompatibles);
        sb.append(TILDE);

        // Writes the recommended, required, reboot and reconfig flags, then VERSION, then the
        // unrecognizable value, in that fixed order.
        if (ppc != null) {
            sb.append(ppc.getSumRecommended());
            sb.append(TILDE);
            sb.append(ppc.getSumRequired());
            sb.append(TILDE);
            sb.append(ppc.getRebootAfter());
            sb.append(TILDE);
            sb.append(ppc.getRebootImmediate());
            sb.append(TILDE);
            sb.append(ppc.getReconfigAfter());
            sb.append(TILDE);
            sb.append(ppc.getReconfigImmediate());
            sb.append(TILDE);
            sb.append(VERSION);
            sb.append(TILDE);
            sb.append(ppc.getUnrecognizable());
            sb.append(TILDE);
        } else {
            // no properties: write the same field layout with default values
            sb.append(false);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
            sb.append(VERSION);
            sb.append(TILDE);
            sb.append(false);
            sb.append(TILDE);
        }

        return sb.toString();
    }


}
