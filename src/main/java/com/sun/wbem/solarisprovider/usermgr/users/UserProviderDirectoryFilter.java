/*
 * Maps Solaris_UserAccount property names used in provider filters to column names of the "passwd"
 * directory table, which is handed to ProviderDirectoryFilter at construction.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;

/**
 * <p>This class holds the mapping between the Solaris_UserAccount properties
 * and the database columns for all properties of the class.
 */
public class UserProviderDirectoryFilter extends ProviderDirectoryFilter {

    // constants for provider properties
    private static final String USER_COLUMN_NAME = "name";
    private static final String USER_COLUMN_UID = "uid";
    private static final String USER_COLUMN_DESC = "gcos";
    private static final String USER_CLASS_NAME = "Solaris_UserAccount";
    private static final String USER_TABLE_NAME = "passwd";
    private static final String USER_PROP_NAME = "Name";
    private static final String USER_PROP_UID = "userUID";
    private static final String USER_PROP_DESC = "userDescr";

    public UserProviderDirectoryFilter(ProviderFilter filter)
	throws ProviderException {
	super(filter, USER_TABLE_NAME);
    }

    /**
     * Exact, case-sensitive match: "Name" becomes "name", "userUID" becomes "uid", "userDescr"
     * becomes "gcos". A null or any other property gives null.
     */
    public String mapPropertyToColumnName(String prop) {

	String colName = null;
	if (prop != null) {
	    if (prop.equals(USER_PROP_NAME)) {
	    	colName = USER_COLUMN_NAME;
	    } else if (prop.equals(USER_PROP_UID)) {
		colName = USER_COLUMN_UID;
	    } else if (prop.equals(USER_PROP_DESC)) {
		colName = USER_COLUMN_DESC;
	    }
	}
	return colName;
    }
}
