/*
 * Holds one rights profile's name, description, profile attributes and list of command entries.
 * clone gives a field-by-field copy that shares profAttr and the execAttrs list with this object.
 * deepClone starts from clone and then swaps in clones of those two members.
 */
package com.sun.admin.usermgr.common;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;
import java.util.ArrayList;

/**
 * A right (rights profile): its name and description, its prof_attr entry and its exec_attr entries (ExecAttrObj).
 */
public class RightObj implements Serializable, Cloneable {

    private String rightName;
    private String rightDescription;
    private ProfAttrObj profAttr;
    /**
     * Untyped list: deepClone casts each element to ExecAttrObj, so any other element type makes
     * deepClone throw ClassCastException.
     */
    private ArrayList execAttrs;

    public RightObj(String rightName) {
	this.rightName = rightName;
    }

    public String getRightName() {
	return rightName;
    }

    public void setRightName(String rightName) {
	this.rightName = rightName;
    }

    public String getRightDescription() {
	return rightDescription;
    }

    public void setRightDescription(String rightDescription) {
	this.rightDescription = rightDescription;
    }

    public ProfAttrObj getProfAttr() {
	return profAttr;
    }

    public void setProfAttr(ProfAttrObj profAttr) {
	this.profAttr = profAttr;
    }

    public ArrayList getExecAttrs() {
	return execAttrs;
    }

    public void setExecAttrs(ArrayList execAttrs) {
	this.execAttrs = execAttrs;
    }

    public Object clone() {
	try {
	    // Object.clone copies each field, so the copy shares profAttr and the execAttrs list with
	    // this object.
	    return super.clone();
	} catch (CloneNotSupportedException e) {
	    return null;
	}
    }

    /** A copy whose profile and command entries are copies too. */
    public Object deepClone() {
	// Starting from the shallow copy carries over the name and description strings; only the two
	// mutable members are replaced after it.
	RightObj r = (RightObj) clone();
	if (profAttr != null)
	    r.profAttr = (ProfAttrObj) profAttr.clone();
	// A null execAttrs stays null in the copy rather than becoming an empty list.
	if (execAttrs != null) {
	    r.execAttrs = new ArrayList(execAttrs.size());
	    // Elements are cloned in list order, so index i of the copy corresponds to index i of this
	    // list.
	    for (int i = 0; i < execAttrs.size(); i++)
		r.execAttrs.add(((ExecAttrObj) execAttrs.get(i)).clone());
	}
	return r;
    }

}
