package com.sun.admin.usermgr.common.WBEMClient;

import com.sun.admin.cis.common.ListProperties;

/**
 * The filters of the alias list as a query of Solaris_EmailAlias.
 */
public class AliasListFormatSQL extends ListFormatSQL {

    protected String className() {
	return "Solaris_EmailAlias";
    }

    protected String property(String column) {
	if (ListProperties.USER_COLUMN_EMAILNAME.equals(column))
	    return "aliasName";
	if (ListProperties.USER_COLUMN_EMAILMEMBERS.equals(column))
	    return "aliasMembers";
	return null;
    }
}
