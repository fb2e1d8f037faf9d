/*
 * Converts a ProviderFilter into a filter on the "aliases" directory table by passing it to
 * ProviderDirectoryFilter together with that table name. It also supplies mapPropertyToColumnName,
 * which turns the alias property names into table column names.
 */
package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;

public class AliasProviderDirectoryFilter extends ProviderDirectoryFilter {

    private static final String
	    ALIAS_COLUMN_NAME = "alias",
	    ALIAS_COLUMN_EXP = "expansion",
	    ALIAS_CLASS_NAME = "Solaris_EmailAlias",
	    ALIAS_TABLE_NAME = "aliases",
	    ALIAS_PROP_NAME = "aliasName",
	    ALIAS_PROP_MEM = "aliasMembers";
    /**
	 *
	 * @param filter ProviderFilter object that needs to be converted to
	 * Filter object
	 * @exception ProviderException if <code>ProviderFilter</code> cannot be
     * converted to <code>Filter</code>
	 *
	 */
    public AliasProviderDirectoryFilter(ProviderFilter filter)
	    throws ProviderException {
	super(filter, ALIAS_TABLE_NAME);
    }

    /**
     * aliasName maps to the "alias" column and aliasMembers to "expansion"; any other name, or
     * null, yields null.
     */
    public String mapPropertyToColumnName(String propName) {
        String columnName = null;
        if (propName != null) {
            if (propName.equals(ALIAS_PROP_NAME)) {
                columnName = ALIAS_COLUMN_NAME;
            }
            else if (propName.equals(ALIAS_PROP_MEM)) {
                columnName = ALIAS_COLUMN_EXP;
            }
        }
        return columnName;
    }
}
