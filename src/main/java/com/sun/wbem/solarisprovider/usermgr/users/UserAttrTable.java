/*
 * Declares operations on the user attribute table: reading, writing and removing entries keyed by
 * user name and an optional qualifier, listing every entry and every role, and adding or removing
 * one role across a list of users. Every operation except isEmpty may throw
 * DirectoryTableException.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.util.Vector;

public interface UserAttrTable
{

    public abstract void addRoleToUsers(String s, Vector vector)
        throws DirectoryTableException;

    public abstract int getRoleAssignCount(String s)
        throws DirectoryTableException;

    public abstract String[] getRolesList()
        throws DirectoryTableException;

    public abstract Vector getUsersInRole(String s)
        throws DirectoryTableException;

    /**
     * Judges an in-memory object only, so it declares no table exception.
     */
    public abstract boolean isEmpty(UserAttrObj userattrobj);

    public abstract UserAttrObj[] listUserAttrs()
        throws DirectoryTableException;

    public abstract UserAttrObj newUserAttr(String s)
        throws DirectoryTableException;

    public abstract UserAttrObj newUserAttr(String s, String s1)
        throws DirectoryTableException;

    public abstract UserAttrObj readUserAttr(String s)
        throws DirectoryTableException;

    public abstract UserAttrObj readUserAttr(String s, String s1)
        throws DirectoryTableException;

    public abstract void removeRoleFromUsers(String s, Vector vector)
        throws DirectoryTableException;

    public abstract void removeUserAttr(UserAttrObj userattrobj)
        throws DirectoryTableException;

    public abstract void removeUserAttr(String s)
        throws DirectoryTableException;

    public abstract void removeUserAttr(String s, String s1)
        throws DirectoryTableException;

    public abstract void writeUserAttr(UserAttrObj userattrobj)
        throws DirectoryTableException;
}
