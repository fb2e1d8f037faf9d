/*
 * Gives ListFormatSQL the class name and the property behind each user-list filter column: user
 * name, description, UID and primary group map to Name, userDescr, userUID and primaryGroup.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListProperties;

/**
 * The filters of the user list as a query of Solaris_UserAccount.
 */
public class UserListFormatSQL extends ListFormatSQL {

    protected String className() {
	return "Solaris_UserAccount";
    }

    protected String property(String column) {
	if (ListProperties.USER_COLUMN_USERNAME.equals(column))
	    return "Name";
	if (ListProperties.USER_COLUMN_DESCRIPTION.equals(column))
	    return "userDescr";
	if (ListProperties.USER_COLUMN_UID.equals(column))
	    return "userUID";
	if (ListProperties.USER_COLUMN_UGROUP.equals(column))
	    return "primaryGroup";
	// Any other column gives null.
	return null;
    }
}
