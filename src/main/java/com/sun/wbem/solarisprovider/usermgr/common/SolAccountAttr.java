/*
 * Holds an account's expiry date string and locked flag, with a shallow clone, a field comparison
 * and trace output through AdminCommonTools.
 */
package com.sun.wbem.solarisprovider.usermgr.common;

import java.io.Serializable;

// this class represents account attr value structure
public class SolAccountAttr
    implements Serializable, Cloneable {
    // Account information
    private String accountExpires = "";
    private boolean accountIsLocked = false;

    public static String DATE_FORMAT = "ddMMyyyy";  // DDMMYYYY
    /**
     * Cloneable is implemented, so super.clone does not throw here and null is not returned.
     */
    public Object clone() {
        try {
            SolAccountAttr acctattr = (SolAccountAttr)super.clone();
            if (this.accountExpires != null)
                acctattr.setAccountExpires(this.accountExpires);
            return acctattr;
        } catch (CloneNotSupportedException e) {
            return null;
       }
    }

    /**
     * The default "" is not null, so an unset expiry prints "Expires on: " with nothing after it.
     */
    public void debugPrint() {
        if (accountExpires != null) {
            AdminCommonTools.CMN_Trace3("Expires on: "+accountExpires);
        } else {
            AdminCommonTools.CMN_Trace3("Does not expire");
        }
        AdminCommonTools.CMN_Trace3("Account is locked is "+accountIsLocked);

    }

    /**
     * Overloads rather than overrides Object.equals, so it is chosen only when the argument's
     * static type is SolAccountAttr; two null expiry strings count as equal.
     */
    public boolean equals(SolAccountAttr xattr) {
        // check values
        String val = xattr.getAccountExpires();
        if (accountExpires != null) {
            if (val == null || (!accountExpires.equals(val))) {
                return false;
            }
        } else if (val != null) {
            return false;
        }
        if (accountIsLocked != xattr.isAccountLocked()) {
            return false;
        }
        return true;
    }

    public String getAccountExpires() {
        return accountExpires;
    }

    public boolean isAccountLocked() {
        return accountIsLocked;
    }

    public void setAccountExpires(String date) {
        accountExpires = date;
    }

    public void setAccountIsLocked(boolean bool) {
        accountIsLocked = bool;
    }

}
