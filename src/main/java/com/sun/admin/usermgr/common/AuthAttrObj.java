/*
 * Holds one authorization's name and two descriptions on top of the inherited key/value attribute
 * store, with the help file name kept under the "help" key; matches compares the name alone.
 */
package com.sun.admin.usermgr.common;

import com.sun.admin.cis.common.ExtAttrObj;

/**
 * One auth_attr entry: the authorization's name, its short and long descriptions, and its
 * key=value attributes.
 */
public class AuthAttrObj extends ExtAttrObj implements Cloneable {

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
        // The constructor and setters copy the three own fields, and then the copy is handed to
        // the inherited clone(Object) for the attribute part.
        AuthAttrObj copy = new AuthAttrObj(authName);
        copy.setShortDesc(shortDesc);
        copy.setLongDesc(longDesc);
        super.clone(copy);
        return copy;
    }

    /**
     * Key under which setHelpFileName stores and getHelpFileName reads the help file name.
     */
    public static final String SOLARIS_AUTH_HELP = "help";

    /** The same authorization: its name equals the other's (false when either is null). */
    public boolean matches(AuthAttrObj authattr) {
        return (authName != null) && (authattr != null) && authName.equals(authattr.getAuthName());
    }

    public String getHelpFileName() {
        // Only the first value of the help attribute is returned; a missing or empty attribute
        // gives null.
        java.util.Vector help = getAttribute(SOLARIS_AUTH_HELP);
        if ((help != null) && (help.size() > 0))
            return (String) help.elementAt(0);
        return null;
    }

    public void setHelpFileName(String name) {
        setAttribute(SOLARIS_AUTH_HELP, name);
    }
}
