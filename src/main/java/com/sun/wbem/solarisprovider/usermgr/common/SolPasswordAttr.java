/*
 * Holds a user's password settings: password bytes, an encrypted password string, four day counts
 * kept as strings, and three flags, with a shallow clone, a field comparison and trace output. The
 * constructor sets every string to "", so the string getters return non-null until a setter stores
 * null; passwd starts null.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

import java.io.Serializable;

// this class represents password attr value structure
public class SolPasswordAttr
    implements Serializable, Cloneable {

    // Password information
    private String encryptedPasswd;
    /**
     * Null until setPasswd, which keeps the caller's array itself, so later writes to it show
     * here.
     */
    private byte[] passwd;
    /**
     * Day counts stay strings, "" meaning unset; nothing here parses them as numbers.
     */
    private String mustChangeDays;
    private String cannotChangeDays;
    private String alertChangeDays;
    private String inactiveDays;
    /**
     * Read back through differently named getters: changePassword by hasPasswordChanged,
     * hasPassword by isThereAPassword, forceModify by requireModify.
     */
    private boolean changePassword = false;

    private boolean hasPassword = true;
    private boolean forceModify = false;

    public SolPasswordAttr() {
        // string value cannot be null
        encryptedPasswd = "";
        mustChangeDays = "";
        cannotChangeDays = "";
        alertChangeDays = "";
        inactiveDays = "";
        hasPassword = true;
        changePassword = false;
        forceModify = false;
    }

    /**
     * Object.clone copies field values, so the clone shares the same passwd array; Cloneable is
     * implemented, so the null branch is not reached.
     */
    public Object clone() {
        try {
            return (SolPasswordAttr)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
       }
    }

    public void debugPrint() {
        if (passwd != null) {
            // Concatenating a byte array prints its type and hash code, not its bytes.
            AdminCommonTools.CMN_Trace3("Password is "+passwd);
        } else {
            AdminCommonTools.CMN_Trace3("Password is empty");
        }
        AdminCommonTools.CMN_Trace3("Must Change in "+mustChangeDays+" days");
        AdminCommonTools.CMN_Trace3("Cannot change before "+cannotChangeDays+" days");
        AdminCommonTools.CMN_Trace3("Alert in "+alertChangeDays+" days");
        AdminCommonTools.CMN_Trace3("Inactive for "+inactiveDays+" days");
        AdminCommonTools.CMN_Trace3("Has user changed the Password? "+changePassword);
        AdminCommonTools.CMN_Trace3("Does user have a Password? "+hasPassword);
        AdminCommonTools.CMN_Trace3("Force a Modify of Password Values? "+forceModify);
    }

    /**
     * Compares the four day strings with two nulls counted equal, passwd byte by byte, then
     * changePassword and hasPassword. encryptedPasswd and forceModify are not compared, so objects
     * differing only there are equal. Like SolAccountAttr, this overloads rather than overrides
     * Object.equals.
     */
    public boolean equals(SolPasswordAttr xattr) {
        // check values
        String val = xattr.getMustChangeDays();
        if (mustChangeDays != null) {
            if (val == null || (!mustChangeDays.equals(val))) {
                return false;
            }
        } else if (val != null) {
            return false;
        }
        val = xattr.getCannotChangeDays();
        if (cannotChangeDays != null) {
            if (val == null || (!cannotChangeDays.equals(val))) {
                return false;
            }
        } else if (val != null) {
            return false;
        }
        val = xattr.getAlertChangeDays();
        if (alertChangeDays != null) {
            if (val == null || (!alertChangeDays.equals(val))) {
                return false;
            }
        } else if (val != null) {
            return false;
        }
        val = xattr.getInactiveDays();
        if (inactiveDays != null) {
            if (val == null || (!inactiveDays.equals(val))) {
                return false;
            }
        } else if (val != null) {
            return false;
        }
        // check password
        byte[] byteVal = xattr.getPasswd();
        // Differing lengths fail before the loop, so it never reads past byteVal; {1,2} against
        // {1,3} fails at index 1.
        if (passwd != null) {
            if (byteVal == null
                || passwd.length != byteVal.length) {
                return false;
            }
            for (int i = 0; i < passwd.length; ++i) {
                if (passwd[i] != byteVal[i]) {
                    return false;
                }
            }
        } else if (byteVal != null) {
            return false;
        }
        if (changePassword != xattr.hasPasswordChanged()) {
            return false;
        }
        if (hasPassword != xattr.isThereAPassword()) {
            return false;
        }
        return true;
    }

    public String getAlertChangeDays() {
        return alertChangeDays;
    }

    public String getCannotChangeDays() {
        return cannotChangeDays;
    }

    public String getInactiveDays() {
        return inactiveDays;
    }

    public String getMustChangeDays() {
        return mustChangeDays;
    }

    public byte[] getPasswd() {
        return passwd;
    }

    public String getUnixEPasswd() {
        return encryptedPasswd;
    }

    public boolean hasPasswordChanged() {
        return changePassword;
    }

    public boolean isThereAPassword() {
        return hasPassword;
    }

    public boolean requireModify() {
        return forceModify;
    }

    public void setAlertChangeDays(String num) {
        alertChangeDays = num;
    }

    public void setCannotChangeDays(String num) {
        cannotChangeDays = num;
    }

    public void setChangePassword(boolean bool) {
        changePassword = bool;
    }

    public void setForceModify(boolean force) {
        forceModify = force;
    }

    public void setHasPassword(boolean bool) {
        hasPassword = bool;
    }

    public void setInactiveDays(String num) {
         inactiveDays = num;
    }

    public void setMustChangeDays(String num) {
       mustChangeDays = num;
    }

    public void setPasswd(byte[] newPasswd) {
        passwd = newPasswd;
    }

    public void setUnixEPasswd(String pwd) {
        encryptedPasswd = pwd;
    }
}
