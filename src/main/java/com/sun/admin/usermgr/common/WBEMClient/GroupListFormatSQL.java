/*
 * Names the class and properties that the list's filter columns turn into in the group list's
 * query.
 */
package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListProperties;

/**
 * The filters of the group list as a query of Solaris_UserGroup.
 */
public class GroupListFormatSQL extends ListFormatSQL {

    protected String className() {
	return "Solaris_UserGroup";
    }

    /**
     * Only group name, ID and members have properties; formatQuery skips filters on any other
     * column.
     */
    protected String property(String column) {
	if (ListProperties.USER_COLUMN_GROUPNAME.equals(column))
	    return "GroupName";
	if (ListProperties.USER_COLUMN_GID.equals(column))
	    return "GroupID";
	if (ListProperties.USER_COLUMN_MEMBERS.equals(column))
	    return "GroupMembers";
	return null;
    }
}
