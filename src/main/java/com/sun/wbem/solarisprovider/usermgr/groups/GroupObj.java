/*
 * Holds one group's name, OS type, ID, password and member user list as strings, filled and read
 * through paired getters and setters that do no checking. equals compares every field, treating
 * nulls with care, then compares the user lists element by element in order. clone gives a shallow
 * copy, and debugPrint writes every field through the common trace call.
 */
package com.sun.wbem.solarisprovider.usermgr.groups;

import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;

/* This class contains group name information */

public class GroupObj implements Cloneable {

    /**
     * Text fields start as empty strings and the user list starts as null, so two new objects are
     * equal: their empty strings match and both lists are null.
     */
    private String strName     = "";
    private String strOSType   = "";
    private String strGid      = "";
    private String strUsers [] = null;
    private String strPassword = "";
    /**
     * These bounds are declared here but no code in this class checks against them, and the ID
     * itself is kept as a String.
     */
    public static final int MAX_GID_INTEGER_VALUE = 2147483647;
    public static final int MIN_GID_SYSTEM_INTEGER_VALUE = 0;
    public static final int MIN_GID_USER_INTEGER_VALUE = 16;

    public GroupObj() { }

    public GroupObj(String strNames) {
        this.strName = strNames;
    }

    /**
     * super.clone copies field references, so a clone shares the same user array with the
     * original; the catch cannot normally run because the class implements Cloneable.
     */
    public Object clone() {
        try {
            return (super.clone());
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void debugPrint() {
        AdminCommonTools.CMN_Trace3("--------------------------------");
        AdminCommonTools.CMN_Trace3("Group name is " + strName);
        AdminCommonTools.CMN_Trace3("Group type is " + strOSType);
        AdminCommonTools.CMN_Trace3("Group ID is " + strGid);
        AdminCommonTools.CMN_Trace3("Password is " + strPassword);
        // A null user list prints no user section at all.
        if (strUsers != null) {
            AdminCommonTools.CMN_Trace3("List of users is: ");
            for (int j = 0; j < strUsers.length; j++)
                AdminCommonTools.CMN_Trace3(" " + strUsers [j]);
        }
        AdminCommonTools.CMN_Trace3("--------------------------------");
    }

    /**
     * Overloads equals with a GroupObj parameter; each text field uses the same pattern, where two
     * nulls match, a single null fails, and otherwise String.equals decides.
     */
    public boolean equals(GroupObj grp) {

        String temp = grp.getGroupName();
        if (strName != null) {  // verify the getGroupName() result
            if (temp == null)
                return (false);
            else if (!strName.equals(temp))
                return (false);
        } else if (temp != null) {
            return (false);
        }

        temp = grp.getGroupID();
        if (strGid != null) {  // verify the getGroupID() result
            if (temp == null)
                return (false);
            else if (!strGid.equals(temp))
                return (false);
        } else if (temp != null) {
            return (false);
        }

        temp = grp.getGroupType();
        if (strOSType != null) {  // verify the getGroupType() result
            if (temp == null)
                return (false);
            else if (!strOSType.equals(temp))
                return (false);
        } else if (temp != null) {
            return (false);
        }

        temp = grp.getGroupPassword();
        if (strPassword != null) {  // verify the getGroupPassword() result
            if (temp == null)
                return (false);
            else if (!strPassword.equals(temp))
                return (false);
        } else if (temp != null) {
            return (false);
        }
        // If both lists are null the method returns true here, since the four text fields have
        // already matched; if only one is null it returns false.
        String temp1[] = grp.getGroupUsers();
        if (strUsers != null) {
            if (temp1 == null)
                return (false);            
        } else if ( temp1 != null) {
            return (false);            
        } else {
            return (true);            
        }

        // Make sure the arrays of user lists are the same
        if (strUsers.length != temp1.length) {
            return (false);
        }
        for (int i = 0; i < strUsers.length; ++i)
            if (!strUsers[i].equals(temp1[i]))
                return (false);

        // if all the comparisons pass, then return true.
        return (true);
    }

    public String getGroupID() {
        return strGid;
    }

    public String getGroupName() {
        return (strName);
    }

    public String getGroupPassword() {
        return (strPassword);
    }

    public String getGroupType() {
        return (strOSType);
    }

    public String[] getGroupUsers() {
        return (strUsers);
    }

    public void setGroupID(String name) {
        strGid = name;
    }

    public void setGroupName(String name) {
        strName = name;
    }

    public void setGroupPassword(String pwd) {
        strPassword = pwd;
    }

    public void setGroupType(String os) {
        strOSType = os;
    }

    public void setGroupUsers(String[] list) {
        strUsers = list;
    }
}
