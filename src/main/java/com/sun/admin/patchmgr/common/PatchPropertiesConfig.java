/*
 * Holds seven boolean switches for one spooled patch: two sum flags, reboot and reconfiguration
 * timing flags (after or immediate), and an unrecognizable flag. SpooledPatchUtil.parseLine builds
 * this object from fields 7 to 14 of a tilde-separated spool line and attaches it to a
 * SpooledPatchData, whose toString appends this object's text. The constructor sets every flag,
 * and each one can be changed later through its setter.
 */
package com.sun.admin.patchmgr.common;

/*
 * Class representing attribute host/patch data that controls patch installation flow.
 */
public class PatchPropertiesConfig {
    /**
     * Every field starts false, but the only constructor overwrites all seven, so these
     * initializers never show through.
     */
    private boolean sumRecommended = false;
    private boolean sumRequired = false;
    private boolean rebootAfter = false;
    private boolean rebootImmediate = false;
    private boolean reconfigAfter = false;
    private boolean reconfigImmediate = false;
    private boolean unrecognizable = false;

    /**
     * All seven parameters are positional booleans, so their order must match the call in
     * parseLine: sum recommended, sum required, reboot after and immediate, reconfig after and
     * immediate, then unrecognizable. Swapping two of them still compiles.
     */
    public PatchPropertiesConfig(boolean sumRecommended,
                                 boolean sumRequired,
                                 boolean rebootAfter,
                                 boolean rebootImmediate,
                                 boolean reconfigAfter,
                                 boolean reconfigImmediate,
                                 boolean unrecognizable) {
        this.sumRecommended = sumRecommended;
        this.sumRequired = sumRequired;
        this.rebootAfter = rebootAfter;
        this.rebootImmediate = rebootImmediate;
        this.reconfigAfter = reconfigAfter;
        this.reconfigImmediate = reconfigImmediate;
        this.unrecognizable = unrecognizable;
    }

    public boolean getSumRecommended() {
        return sumRecommended;
    }

    public void setSumRecommended(boolean sumRecommended) {
        this.sumRecommended = sumRecommended;
    }
    public boolean getSumRequired() {
        return sumRequired;
    }

    public void setSumRequired(boolean sumRequired) {
        this.sumRequired = sumRequired;
    }

    public boolean getRebootAfter() {
        return rebootAfter;
    }

    public void setRebootAfter(boolean rebootAfter) {
        this.rebootAfter = rebootAfter;
    }

    public boolean getRebootImmediate() {
        return rebootImmediate;
    }

    public void setRebootImmediate(boolean rebootImmediate) {
        this.rebootImmediate = rebootImmediate;
    }

    public boolean getReconfigAfter() {
        return reconfigAfter;
    }

    public void setReconfigAfter(boolean reconfigAfter) {
        this.reconfigAfter = reconfigAfter;
    }

    public boolean getReconfigImmediate() {
        return reconfigImmediate;
    }

    public void setReconfigImmediate(boolean reconfigImmediate) {
        this.reconfigImmediate = reconfigImmediate;
    }

    public boolean getUnrecognizable() {
        return unrecognizable;
    }

    public void setUnrecognizable(boolean unrecognizable) {
        this.unrecognizable = unrecognizable;
    }

    /**
     * Builds one "name: value" line per flag. The first five lines end with a newline and a tab,
     * and the last two end with a plain newline.
     */
    public String toString() {
        String msg = new String();
        msg = msg + "sumRecommended: " + sumRecommended + "\n\t";
        msg = msg + "sumRequired: " + sumRequired + "\n\t";
        msg = msg + "rebootAfter: " + rebootAfter + "\n\t";
        msg = msg + "rebootImmediate: " + rebootImmediate + "\n\t";
        msg = msg + "reconfigAfter: " + reconfigAfter + "\n\t";
        msg = msg + "reconfigImmediate: " + reconfigImmediate + "\n";
        msg = msg + "unrecognizable: " + unrecognizable + "\n";
        return msg;
    }
}
