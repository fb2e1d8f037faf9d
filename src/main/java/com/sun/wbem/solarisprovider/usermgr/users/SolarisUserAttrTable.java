/*
 * Reads and writes rows of the user_attr directory table for one scope, turning each row's name,
 * qualifier and attr columns into a UserAttrObj. Every table method opens the table through
 * openUserAttrTable and closes it in a finally block, so no table handle outlives a call.
 * addRoleToUsers and removeRoleFromUsers call readUserAttr and then writeUserAttr or
 * removeUserAttr for each user, so each changed user opens the table twice. A normal user whose
 * attributes, apart from type, serialize to nothing is kept out of the table: writeUserAttr skips
 * adding it or deletes its row.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.usermgr.common.KeyValue;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class SolarisUserAttrTable 
    implements UserAttrTable
{
    /**
     * Scope string passed to DirectoryTableFactory each time the table is opened; set once by the
     * constructor.
     */
    private String scope;
 
    public SolarisUserAttrTable(String s)
    {
        scope = s;
        Class noParams[] = new Class[0];
        Class stringArrayParam[] = new Class[1];
        stringArrayParam[0] = String[].class;
        UserAttrObj obj = new UserAttrObj();
    }

    public void addRoleToUsers(String roleName, Vector users)
        throws DirectoryTableException
    {
        UserAttrObj uao = null;
        // A null or empty user list does nothing. A user with no row starts as a new normal-type
        // object, so the role ends up in a newly added row.
        if(users != null && users.size() > 0)
        {
            for(Enumeration unames = users.elements(); unames.hasMoreElements();)
            {
                String uname = (String)unames.nextElement();
                UserAttrObj uao0 = readUserAttr(uname);
                if(uao0 == null)
                    uao0 = new UserAttrObj(uname, "normal");
                // Users whose type is role are skipped; getUserType reports normal when no type is
                // stored, so untyped rows get the role.
                if(uao0.getUserType().equals("normal"))
                {
                    Vector roles = uao0.getAttribute("roles");
                    if(roles == null)
                        roles = new Vector(1);
                    // Writes only when the role is missing, so a repeated call or a name listed
                    // twice adds the role once, because the second pass reads the updated row.
                    if(roles.indexOf(roleName) < 0)
                    {
                        roles.addElement(roleName);
                        uao0.setAttribute("roles", roles);
                        writeUserAttr(uao0);
                    }
                }
            }

        }
    }

    public void createUserAttrTable()
        throws DirectoryTableException
    {
        boolean exists = false;
        DirectoryTable dt = null;
        TableDefinitions tableDef = null;
        // Opening the table is the existence test: DirectoryTableDoesNotExistException means the
        // table must be created, and any other table error closes the handle and propagates.
        try
        {
            dt = DirectoryTableFactory.getDirectoryTableInstance(scope);
            dt.open(table);
            exists = true;
        }
        catch(DirectoryTableDoesNotExistException dd)
        {
            exists = false;
        }
        catch(DirectoryTableException de)
        {
            if(dt != null)
                dt.close();
            throw de;
        }
        try
        {
            if(!exists)
            {
                // The user_attr definitions are loaded into the handle's definitions instance
                // before create is called.
                tableDef = dt.getTableDefinitionsInstance();
                tableDef.loadTableDefinitions(table);
                dt.create(table);
            }
        }
        catch(DirectoryTableException nf)
        {
            throw nf;
        }
        finally
        {
            // The handle from the open attempt is closed whether or not the table was created.
            dt.close();
        }
    }

    /**
     * Scans every row whatever its type and counts each roles entry equal to roleName, so a row
     * listing the role twice adds two.
     */
    public int getRoleAssignCount(String roleName)
        throws DirectoryTableException
    {
        int roleCount = 0;
        DirectoryTable dt = openUserAttrTable();
        try
        {
        TableDefinitions tableDef = dt.getCurrentTableDefinitions();
        DirectoryRow rows = dt.getAll();
        if(rows != null)
        {
            // Row numbers run from 1 to getNumberOfRows inclusive.
            for(int i = 1; i <= rows.getNumberOfRows(); i++)
            {
                String uname = rows.getColumn(tableDef.getColumnNumber("name"), i);
                UserAttrObj uao = new UserAttrObj(uname);
                String attrString = rows.getColumn(tableDef.getColumnNumber("attr"), i);
                KeyValue.getAttributes(attrString, uao.attrSet);
                String names[] = uao.getRoleNames();
                if(names != null)
                {
                    for(int x = 0; x < names.length; x++)
                        if(names[x].equals(roleName))
                            roleCount++;
                }

            }

        }
        }
        finally
        {
            dt.close();
        }
        return roleCount;
    }

    /**
     * Collects the names of rows whose type is role; rows with no type count as normal and are
     * left out.
     */
    public String[] getRolesList()
        throws DirectoryTableException
    {
        Vector roles = new Vector();
        DirectoryTable dt = openUserAttrTable();
        try
        {
        TableDefinitions tableDef = dt.getCurrentTableDefinitions();
        DirectoryRow rows = dt.getAll();
        if(rows != null)
        {
            for(int i = 1; i <= rows.getNumberOfRows(); i++)
            {
                String uname = rows.getColumn(tableDef.getColumnNumber("name"), i);
                UserAttrObj uao = new UserAttrObj(uname);
                String attrString = rows.getColumn(tableDef.getColumnNumber("attr"), i);
                KeyValue.getAttributes(attrString, uao.attrSet);
                if(uao.getUserType().equals("role"))
                    roles.addElement(uname);
            }

        }
        }
        finally
        {
            dt.close();
        }
        // Gives a zero-length array, not null, when no roles are found.
        String roleList[] = new String[roles.size()];
        roles.copyInto(roleList);
        return roleList;
    }

    /**
     * Unlike getRoleAssignCount, only normal users are considered, and each user is added at most
     * once because the inner loop breaks on the first match.
     */
    public Vector getUsersInRole(String roleName)
        throws DirectoryTableException
    {
        Vector users = new Vector();
        DirectoryTable dt = openUserAttrTable();
        try
        {
        TableDefinitions tableDef = dt.getCurrentTableDefinitions();
        DirectoryRow rows = dt.getAll();
        if(rows != null)
        {
            for(int i = 1; i <= rows.getNumberOfRows(); i++)
            {
                String uname = rows.getColumn(tableDef.getColumnNumber("name"), i);
                UserAttrObj uao = new UserAttrObj(uname);
                String attrString = rows.getColumn(tableDef.getColumnNumber("attr"), i);
                KeyValue.getAttributes(attrString, uao.attrSet);
                if(uao.getUserType().equals("normal"))
                {
                    String names[] = uao.getRoleNames();
                    if(names != null)
                    {
                        for(int x = 0; x < names.length; x++)
                            if(roleName.equals(names[x]))
                            {
                                users.addElement(uname);
                                break;
                            }

                    }
                }
            }

        }
        }
        finally
        {
            dt.close();
        }
        return users;
    }

    /**
     * Works on a clone of the attribute table, so removing type leaves uao unchanged; the
     * remaining attributes are serialized with KeyValue.putAttributes and the object counts as
     * empty when that yields null or only whitespace. For example, an object holding only a type
     * value is empty.
     */
    public boolean isEmpty(UserAttrObj uao)
    {
        boolean empty = true;
        Hashtable attr = (Hashtable)uao.attrSet.clone();
        attr.remove("type");
        String attrString = KeyValue.putAttributes(null, attr, false);
        if(attrString != null && attrString.trim().length() != 0)
            empty = false;
        return empty;
    }

    /**
     * Unlike the other scans, keeps every row with its qualifier and full attributes; returns an
     * empty array when there are no rows.
     */
    public UserAttrObj[] listUserAttrs()
        throws DirectoryTableException
    {
        Vector userAttrs = new Vector();
        DirectoryTable dt = openUserAttrTable();
        try
        {
            TableDefinitions tableDef = dt.getCurrentTableDefinitions();
            DirectoryRow rows = dt.getAll();
            if(rows != null)
            {
                for(int i = 1; i <= rows.getNumberOfRows(); i++)
                {
                    UserAttrObj uao = new UserAttrObj();
                    uao.setUserName(rows.getColumn(tableDef.getColumnNumber("name"), i));
                    uao.setQualifier(rows.getColumn(tableDef.getColumnNumber("qualifier"), i));
                    KeyValue.getAttributes(rows.getColumn(tableDef.getColumnNumber("attr"), i), uao.attrSet);
                    userAttrs.addElement(uao);
                }

            }
        }
        finally
        {
            dt.close();
        }
        UserAttrObj uaList[] = new UserAttrObj[userAttrs.size()];
        userAttrs.copyInto(uaList);
        return uaList;
    }

    /**
     * Builds an object in memory only; nothing reaches the table until writeUserAttr. No type is
     * set, so getUserType reports normal.
     */
    public UserAttrObj newUserAttr(String uname)
        throws DirectoryTableException
    {
        UserAttrObj newUAO = new UserAttrObj(uname);
        return newUAO;
    }

    public UserAttrObj newUserAttr(String uname, String qualifier)
        throws DirectoryTableException
    {
        UserAttrObj newUAO = new UserAttrObj(uname);
        newUAO.setQualifier(qualifier);
        return newUAO;
    }

    /**
     * Returns an open handle on user_attr for this scope; the caller owns it and must close it.
     */
    private DirectoryTable openUserAttrTable()
        throws DirectoryTableException
    {
        DirectoryTableFactory factory = new DirectoryTableFactory();
        DirectoryTable dt = DirectoryTableFactory.getDirectoryTableInstance(scope);
        dt.open(table);
        return dt;
    }

    public UserAttrObj readUserAttr(String uname)
        throws DirectoryTableException
    {
        return readUserAttr(uname, null);
    }

    /**
     * With a null qualifier the search matches on name alone and the first matching row wins,
     * whatever its qualifier. Returns null when no row matches; otherwise the object's qualifier
     * is taken from the row.
     */
    public UserAttrObj readUserAttr(String uname, String qualifier)
        throws DirectoryTableException
    {
        UserAttrObj uao = null;
        DirectoryTable dt = openUserAttrTable();
        try
        {
            TableDefinitions tableDef = dt.getCurrentTableDefinitions();
            DirectoryRow searchRow = new DirectoryRow(tableDef.getNumberOfColumns());
            searchRow.putColumn(tableDef.getColumnNumber("name"), uname);
            if(qualifier != null)
                searchRow.putColumn(tableDef.getColumnNumber("qualifier"), qualifier);
            DirectoryRow rows = dt.getFirstRow(searchRow);
            if(rows != null)
            {
                uao = new UserAttrObj(uname);
                uao.setQualifier(rows.getColumn(tableDef.getColumnNumber("qualifier")));
                String attrString = rows.getColumn(tableDef.getColumnNumber("attr"));
                KeyValue.getAttributes(attrString, uao.attrSet);
            }
        }
        finally
        {
            dt.close();
        }
        return uao;
    }

    public void removeRoleFromUsers(String roleName, Vector users)
        throws DirectoryTableException
    {
        UserAttrObj uao = null;
        if(users != null && users.size() > 0)
        {
            for(Enumeration unames = users.elements(); unames.hasMoreElements();)
            {
                String uname = (String)unames.nextElement();
                UserAttrObj uao0 = readUserAttr(uname);
                // Users with no row and role-type users are skipped.
                if(uao0 != null && uao0.getUserType().equals("normal"))
                {
                    Vector roles = uao0.getAttribute("roles");
                    if(roles != null)
                    {
                        // Only the first occurrence of the role is removed.
                        int index = roles.indexOf(roleName);
                        if(index >= 0)
                        {
                            roles.removeElementAt(index);
                            uao0.setAttribute("roles", roles);
                            // If only type would remain, the whole row is deleted instead of being
                            // rewritten with an empty attr column.
                            if(isEmpty(uao0))
                                removeUserAttr(uao0);
                            else
                                writeUserAttr(uao0);
                        }
                    }
                }
            }

        }
    }

    public void removeUserAttr(UserAttrObj uao)
        throws DirectoryTableException
    {
        removeUserAttr(uao.getUserName(), uao.getQualifier());
    }

    public void removeUserAttr(String uname)
        throws DirectoryTableException
    {
        removeUserAttr(uname, null);
    }

    /**
     * Deletes only the first row matching the name, and the qualifier when one is given; no match
     * is ignored without error.
     */
    public void removeUserAttr(String uname, String qualifier)
        throws DirectoryTableException
    {
        DirectoryTable dt = openUserAttrTable();
        try
        {
            TableDefinitions tableDef = dt.getCurrentTableDefinitions();
            DirectoryRow searchRow = new DirectoryRow(tableDef.getNumberOfColumns());
            searchRow.putColumn(tableDef.getColumnNumber("name"), uname);
            if(qualifier != null)
                searchRow.putColumn(tableDef.getColumnNumber("qualifier"), qualifier);
            DirectoryRow rows = dt.getFirstRow(searchRow);
            if(rows != null)
                dt.deleteRow(rows);
        }
        finally
        {
            dt.close();
        }
    }

    public void writeUserAttr(UserAttrObj uao)
        throws DirectoryTableException
    {
        DirectoryTable dt = openUserAttrTable();
        try
        {
            TableDefinitions tableDef = dt.getCurrentTableDefinitions();
            // The search row doubles as the new row: it gets name and qualifier here and the attr
            // column below, then is added or used to modify the found row.
            DirectoryRow searchRow = new DirectoryRow(tableDef.getNumberOfColumns());
            searchRow.putColumn(tableDef.getColumnNumber("name"), uao.getUserName());
            // Unlike readUserAttr, qualifier is always part of the search, so an object from the
            // no-argument constructor searches with an empty qualifier.
            searchRow.putColumn(tableDef.getColumnNumber("qualifier"), uao.getQualifier());
            DirectoryRow rows = dt.getFirstRow(searchRow);
            String attrString = null;
            if(rows != null)
                attrString = rows.getColumn(tableDef.getColumnNumber("attr"));
            // When a row exists, its stored attr string is passed to KeyValue.putAttributes
            // together with attrSet to build the new column value.
            attrString = KeyValue.putAttributes(attrString, uao.attrSet, false);
            searchRow.putColumn(tableDef.getColumnNumber("attr"), attrString);
            // Only normal users can be treated as empty; a role row is kept even when it holds
            // nothing but its type.
            boolean empty = false;
            if(uao.getUserType().equals("normal"))
                empty = isEmpty(uao);
            // No row and empty does nothing; no row and not empty adds; an existing row and empty
            // deletes; otherwise the row is modified.
            if(rows == null)
            {
                if(!empty)
                    dt.addRow(searchRow);
            } else
            if(empty)
                dt.deleteRow(rows);
            else
                dt.modifyRow(rows, searchRow);
        }
        finally
        {
            dt.close();
        }
    }

    /**
     * Table name used by every open, create and definition load.
     */
    private static final String table = new String("user_attr");
    private static final String emptyString = new String("");
    private static final String nameCol = "name";
    private static final String qualCol = "qualifier";
    private static final String attrCol = "attr";
    private static final String res1Col = "res1";
    private static final String res2Col = "res2";

}
