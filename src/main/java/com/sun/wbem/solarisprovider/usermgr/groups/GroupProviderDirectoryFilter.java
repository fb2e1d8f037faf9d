package com.sun.wbem.solarisprovider.usermgr.groups;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderException;
import com.sun.wbem.solarisprovider.common.ProviderFilter;

/**
 * Binds the shared directory filter to the "group" table through the superclass constructor.
 */
public class GroupProviderDirectoryFilter extends ProviderDirectoryFilter {

    private static final String GROUP_COLUMN_NAME = "name";
    private static final String GROUP_COLUMN_ID = "gid";
    private static final String GROUP_CLASS_NAME = "Solaris_UserGroup";
    private static final String GROUP_TABLE_NAME = "group";
    private static final String GROUP_NAME = "GroupName";
    private static final String GROUP_ID = "GroupID";

    public GroupProviderDirectoryFilter(ProviderFilter passedInFilter )
				throws ProviderException {
	super(passedInFilter, GROUP_TABLE_NAME);
    }

    /**
     * This method maps a provider property into a DIT specific column name
     * e.g.  it may map a property like OSType to some column called ost
     */
    public String mapPropertyToColumnName(String propertyName) {

	// Only GroupName and GroupID map to a column, to name and gid respectively, and the match is
	// case-sensitive. A null or any other property gives null.
	if (propertyName == null) {
            return (null);
        }

	if (propertyName.equals(GROUP_NAME) == true) {
	    return (GROUP_COLUMN_NAME);
	} else if (propertyName.equals(GROUP_ID) == true) {
	    return (GROUP_COLUMN_ID);
	}

	return (null);
    }

}
