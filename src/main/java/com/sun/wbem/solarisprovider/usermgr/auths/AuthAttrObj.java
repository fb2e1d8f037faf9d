/*
 * Holds one authorization's name and its short and long descriptions as plain fields on top of the
 * inherited ExtAttrObj state; clone copies both parts into a new object.
 */
package com.sun.wbem.solarisprovider.usermgr.auths;

import com.sun.wbem.solarisprovider.usermgr.common.ExtAttrObj;

/**
 * One auth_attr entry: the authorization's name, its short and long descriptions, and its
 * key=value attributes.
 */
public class AuthAttrObj extends ExtAttrObj implements Cloneable {

    /**
     * All three fields stay null until set, so the no-argument constructor gives an entry with no
     * name.
     */
    private String authName = null;
    private String shortDesc = null;
    private String longDesc = null;

    public AuthAttrObj() {
    }

    public AuthAttrObj(String authName) {
        this.authName = authName;
    }

    public String getAuthName() {
        return authName;
    }

    public void setAuthName(String authName) {
        this.authName = authName;
    }

    public String getShortDesc() {
        return shortDesc;
    }

    public void setShortDesc(String shortDesc) {
        this.shortDesc = shortDesc;
    }

    public String getLongDesc() {
        return longDesc;
    }

    public void setLongDesc(String longDesc) {
        this.longDesc = longDesc;
    }

    public Object clone() {
        // The copy is built through the constructor rather than Object.clone; the three strings
        // are shared, not duplicated.
        AuthAttrObj copy = new AuthAttrObj(authName);
        copy.setShortDesc(shortDesc);
        copy.setLongDesc(longDesc);
        // The inherited state is passed to the copy through ExtAttrObj.
        super.clone(copy);
        return copy;
    }
}
