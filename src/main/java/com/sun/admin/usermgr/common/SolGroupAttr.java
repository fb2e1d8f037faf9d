/*
 * Holds a primary group name and a list of secondary group names, with the list's count stored in
 * a separate field. Objects can be serialized, shallow-copied, written to the trace log and
 * compared field by field. Nothing here ties the stored count to the array's length.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.AdminCommonTools;

import java.io.Serializable;

/* This class contains group attribute information */

public class SolGroupAttr implements Serializable, Cloneable {

    private String primaryGroup;
    private String secondaryGroups [];
    /**
     * Kept apart from secondaryGroups.length. debugPrint relies on it alone, while equals checks
     * both the count and the arrays.
     */
    private int numberSecondaryGroups;

    public SolGroupAttr() {
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the secondaryGroups array with the
     * original.
     */
    public Object clone() {
        try {
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /**
     * Indexes secondaryGroups up to numberSecondaryGroups, so the count must not exceed the array
     * length. A positive count with a null array throws NullPointerException.
     */
    public void debugPrint() {
        
        AdminCommonTools.CMN_Trace3("Primary Group is " + primaryGroup);
        AdminCommonTools.CMN_Trace3("Number of secondary groups is " + numberSecondaryGroups);
        AdminCommonTools.CMN_Trace3("Secondary group list:");
        for (int i = 0; i < numberSecondaryGroups; i++)
            AdminCommonTools.CMN_Trace3(secondaryGroups[i] + " ");
        AdminCommonTools.CMN_Trace3(" ");
    }

    /**
     * Compares the primary group first, with null matching only null, then the counts, then the
     * arrays. For example, {"staff","adm"} against {"staff","adm"} with counts 2 and 2 is equal,
     * but the same arrays with counts 2 and 1 are not.
     */
    public boolean equals(SolGroupAttr grpAttr) {

        String temp = grpAttr.getPrimaryGroup();
        if (primaryGroup != null) {  // verify the getPrimaryGroup() result
            if (temp == null)
                return (false);
            else if (!primaryGroup.equals(temp))
                return (false);
        } else if (temp != null) {
            return (false);
        }
        if (grpAttr.getNumberSecondaryGroups() != numberSecondaryGroups)
            return (false);

        // If both arrays are null, the objects are equal, because the primary group and count have
        // already matched.
        String temp1[] = grpAttr.getSecondaryGroups();
        if (secondaryGroups != null) {
            if (temp1 == null)
                return (false);
        } else if (temp1 != null) {
            return (false);
        } else {
            // they are both null - return true.
            return (true);
        }

        // Make sure the arrays of group lists are the same
        if (secondaryGroups.length != temp1.length) {
            return (false);
        }
        // Order matters, and a null element in this object's array throws NullPointerException.
        for (int i = 0; i < secondaryGroups.length; ++i)
            if (!secondaryGroups[i].equals(temp1[i]))
                return (false);

        // if all comparisons pass, then the two objects are equal.
        return (true);
    }

    public static int getMaximumGroupNumber() {
        return (16);
    }

    public int getNumberSecondaryGroups() {
        return (numberSecondaryGroups);
    }

    public String getPrimaryGroup() {
        return (primaryGroup);
    }

    public String[] getSecondaryGroups() {
        return (secondaryGroups);
    }

    public void setNumberSecondaryGroups(int i) {
        numberSecondaryGroups = i;
    }

    public void setPrimaryGroup(String name) {
        primaryGroup = name;
    }

    /**
     * Stores the reference and leaves numberSecondaryGroups unchanged, so the count must be set
     * separately.
     */
    public void setSecondaryGroups(String[] list) {
        secondaryGroups = list;
    }
}
