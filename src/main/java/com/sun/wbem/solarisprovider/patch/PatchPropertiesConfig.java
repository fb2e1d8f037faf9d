/*
 * Holds seven independent boolean flags and renders them as name: value lines. The constructor
 * sets all seven together, and each flag can then be read or changed on its own. No check ties one
 * flag to another, so any combination is stored as given, for example rebootAfter and
 * rebootImmediate both true.
 */
package com.sun.wbem.solarisprovider.patch;

public class PatchPropertiesConfig {
    /**
     * The only constructor overwrites every field, so these false defaults are never observable.
     */
    private boolean sumRecommended = false;
    private boolean sumRequired = false;
    private boolean rebootAfter = false;
    private boolean rebootImmediate = false;
    private boolean reconfigAfter = false;
    private boolean reconfigImmediate = false;
    private boolean unrecognizable = false;

    // Constructors
    public PatchPropertiesConfig( boolean sumRecommended, boolean sumRequired, boolean rebootAfter, boolean rebootImmediate, boolean reconfigAfter, boolean reconfigImmediate, boolean unrecognizable ) {
	// Arguments map to fields strictly by position, so swapping two boolean arguments at a call
	// site compiles silently and stores the wrong flags.
	this.sumRecommended = sumRecommended;
	this.sumRequired = sumRequired;
	this.rebootAfter = rebootAfter;
	this.rebootImmediate = rebootImmediate;
	this.reconfigAfter = reconfigAfter;
	this.reconfigImmediate = reconfigImmediate;
        this.unrecognizable = unrecognizable;
    }

    // Accessors and mutators
    public boolean getSumRecommended(){
        return sumRecommended;
    }

    public void setSumRecommended( boolean sumRecommended ){
	this.sumRecommended = sumRecommended;
    }

    public boolean getSumRequired(){
        return sumRequired;
    }

    public void setSumRequired( boolean sumRequired ){
	this.sumRequired = sumRequired;
    }

    public boolean getRebootAfter(){
        return rebootAfter;
    }

    public void setRebootAfter( boolean rebootAfter ){
	this.rebootAfter = rebootAfter;
    }

    public boolean getRebootImmediate(){
        return rebootImmediate;
    }

    public void setRebootImmediate( boolean rebootImmediate ){
	this.rebootImmediate = rebootImmediate;
    }

    public boolean getReconfigAfter(){
        return reconfigAfter;
    }

    public void setReconfigAfter( boolean reconfigAfter ){
	this.reconfigAfter = reconfigAfter;
    }

    public boolean getReconfigImmediate(){
        return reconfigImmediate;
    }

    public void setReconfigImmediate( boolean reconfigImmediate ){
	this.reconfigImmediate = reconfigImmediate;
    }

    public boolean getUnrecognizable(){
        return unrecognizable;
    }

    public void setUnrecognizable( boolean unrecognizable ){
	this.unrecognizable = unrecognizable;
    }

    public String toString(){
	final String NEWLINE = "\n";
	// Builds seven lines in field order, each ending with a newline, including the last. With only
	// sumRequired true, the second line reads sumRequired: true and the other six read false.
	String s = new String();

	s += "sumRecommended: " + sumRecommended + NEWLINE;
	s += "sumRequired: " + sumRequired + NEWLINE;
	s += "rebootAfter: " + rebootAfter + NEWLINE;
	s += "rebootImmediate: " + rebootImmediate + NEWLINE;
	s += "reconfigAfter: " + reconfigAfter + NEWLINE;
	s += "reconfigImmediate: " + reconfigImmediate + NEWLINE;
	s += "unrecognizable: " + unrecognizable + NEWLINE;

	return s;
    }
}
