/*
 * Translates authorization-attribute filter property names into auth_attr table column names, with
 * the parent ProviderDirectoryFilter built for that table.
 */
package com.sun.wbem.solarisprovider.usermgr.auths;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;

public class AuthProviderDirectoryFilter extends ProviderDirectoryFilter
{
    private static final String	AUTH_COLUMN_NAME = "name";
    private static final String	AUTH_COLUMN_DESC = "short_descr";
    private static final String AUTH_CLASS_NAME = "Solaris_AuthorizationAttribute";
    private static final String AUTH_TABLE_NAME = "auth_attr";
	private static final String AUTH_PROP_NAME = "authName";
	private static final String AUTH_PROP_DESC = "shortDesc";

	public AuthProviderDirectoryFilter(ProviderFilter filter)
		throws ProviderException
	{
		super(filter, AUTH_TABLE_NAME);
	}
		
	/**
	 * Maps authName to the name column and shortDesc to short_descr; exact, case-sensitive
	 * matching is used.
	 */
	public String mapPropertyToColumnName(String propertyName)
	{
		String colName = null;
		
		if (propertyName != null) {
			if (propertyName.equals(AUTH_PROP_NAME))
				colName = AUTH_COLUMN_NAME;
			else
			if (propertyName.equals(AUTH_PROP_DESC))
				colName = AUTH_COLUMN_DESC;
		}
		// Null is returned for a null propertyName or any property other than the two recognized
		// ones.
		return colName;
	}
}
