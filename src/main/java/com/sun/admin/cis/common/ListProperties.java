/*
 * Holds the settings that shape how a list is fetched and shown: sort order, sort column, a Vector
 * of filter entries, a chunk size, and two values whose meaning is left to the client. The string
 * constants give callers fixed column keys for host, network, user, share, mount, usage, disk,
 * slice and log lists. Only the sort order and sort column are validated, and both throw
 * AdminException on bad input. The other setters store what they are given. print writes the whole
 * state to standard output.
 */
package com.sun.admin.cis.common;

import java.io.Serializable;
import java.util.Vector;

public class ListProperties implements Serializable
{
    public static final String HOST_COLUMN_HOSTNAME     = "hostListComputerName";
    public static final String HOST_COLUMN_IPADDRESS    = "hostListIPAddress";
    public static final String HOST_COLUMN_ALIASES      = "hostListAliases";
    public static final String HOST_COLUMN_COMMENT      = "hostListComment";
    public static final String HOST_COLUMN_ENETADDRESS  = "hostListEnetAddress";

    public static final String NETWORK_COLUMN_NETWORKNAME   = "networkListNetworkName";
    public static final String NETWORK_COLUMN_IPADDRESS     = "networkListIPAddress";
    public static final String NETWORK_COLUMN_ALIASES       = "networkListAliases";
    public static final String NETWORK_COLUMN_COMMENT       = "networkListComment";
    public static final String NETWORK_COLUMN_NETMASK       = "networkListNetmask";

    /**
     * These are the only two values setSortOrder accepts. setSortOrderAscending and
     * setSortOrderDescending assign them directly, so sortOrder never holds anything else and is
     * never null.
     */
    public static final String SORT_ASCEND  = "ascend";
    public static final String SORT_DESCEND = "descend";

    /**
     * The no-arg constructor sets nothing, so a default instance sorts ascending on the empty
     * column "". setSortColumn rejects that empty value, so it can only be present when
     * setSortColumn was never called.
     */
    private String  sortOrder           = SORT_ASCEND;
    private String  sortColumn          = "";
    /**
     * Stays null until setFilters is called. getFilters then returns null, and print skips the
     * filter loop.
     */
    private Vector  filters             = null;
    /**
     * Defaults to 1000. setChunkSize does no range check, so zero or negative sizes are kept as
     * given.
     */
    private int     chunkSize           = 1000;

    // Two fields that can be used for whatever purpose a client wants.
    // Useage is up to the client since they are not used by this class.
    // Use of the set*() methods is optional by clients. After
    // setCustomBooleanArg1() has been called,
    // hasCustomBooleanArg1BeenSet() returns true.
    private boolean booleanArg1         = true;
    /**
     * Needed because booleanArg1 already defaults to true, so its value alone cannot tell an
     * explicit setCustomBooleanArg1(true) from no call at all.
     */
    private boolean booleanArg1BeenSet = false;

    /**
     * Defaults to empty. setCustomStringArg1 checks nothing, so null can be stored and then prints
     * as "null".
     */
    private String  stringArg1          = "";

    //
    // Constants for the column names.
    //

    // These are for Users and Groups
    public static final String USER_COLUMN_USERNAME         = "filter_user_name";
    public static final String USER_COLUMN_DESCRIPTION      = "filter_user_desc";
    public static final String USER_COLUMN_UID              = "filter_user_id";
    public static final String USER_COLUMN_UGROUP           = "filter_user_group";
    public static final String USER_COLUMN_GROUPNAME        = "filter_group_name";
    public static final String USER_COLUMN_GID              = "filter_group_id";
    public static final String USER_COLUMN_MEMBERS          = "filter_group_members";
    // And for Email
    public static final String USER_COLUMN_EMAILNAME        = "filter_email_name";
    public static final String USER_COLUMN_EMAILMEMBERS     = "filter_email_members";

    // These are for the Sharing List
    public static final String SHARE_COLUMN_NAME            = "ShareTableName";
    public static final String SHARE_COLUMN_STATUS          = "ShareTableStatus";
    public static final String SHARE_COLUMN_ACCESS          = "ShareTableAccess";
    public static final String SHARE_COLUMN_DESCRIPTION     = "ShareTableDescription";

    // These are for the Mount List
    public static final String MOUNT_COLUMN_MNTPNT          = "MountTableMountPoint";
    public static final String MOUNT_COLUMN_RESOURCE        = "MountTableResource";
    public static final String MOUNT_COLUMN_TYPE            = "MountTableType";
    public static final String MOUNT_COLUMN_STATUS          = "MountTableStatus";
    public static final String MOUNT_COLUMN_ACCESS          = "MountTableAccess";

    // These are for the Usage List
    public static final String USAGE_COLUMN_FS              = "UsageTableFilesystem";
    public static final String USAGE_COLUMN_PERCENTAGE      = "UsageTablePercentage";
    public static final String USAGE_COLUMN_TOTAL           = "UsageTableTotal";
    public static final String USAGE_COLUMN_USED            = "UsageTableUsed";
    public static final String USAGE_COLUMN_AVAILABLE       = "UsageTableAvailable";
    public static final String USAGE_COLUMN_MOUNTED         = "UsageTableMounted";

    // disk list
    public static final String DISK_COLUMN_DISK             = "diskListDisk";
    public static final String DISK_COLUMN_TYPE             = "diskListType";
    public static final String DISK_COLUMN_LABEL            = "diskListLabel";
    public static final String DISK_COLUMN_CAPACITY         = "diskListCapacity";
    public static final String DISK_COLUMN_USED             = "diskListUsed";
    public static final String DISK_COLUMN_FREE             = "diskListFree";
    public static final String DISK_COLUMN_PERCENTFREE      = "diskListPercentFree";

    // slice list
    public static final String SLICE_COLUMN_SLICE           = "sliceListSlice";
    public static final String SLICE_COLUMN_START_CYLINDER  = "sliceListStartCyl";
    public static final String SLICE_COLUMN_END_CYLINDER    = "sliceListEndCyl";
    public static final String SLICE_COLUMN_SIZE            = "sliceListSize";
    public static final String SLICE_COLUMN_FLAG            = "sliceListFlag";
    public static final String SLICE_COLUMN_USAGE           = "sliceListUsage";
    public static final String SLICE_COLUMN_MOUNTPOINT      = "sliceListMountPoint";

    /**
     * Log column keys. LOG_COLUMN_EVENT carries the key "severity_col".
     */
    public static final String LOG_COLUMN_DATE          = "date_col";
    public static final String LOG_COLUMN_SUMMARY       = "summary_col";
    public static final String LOG_COLUMN_SOURCE        = "source_col";
    public static final String LOG_COLUMN_CATEGORY      = "category_col";
    public static final String LOG_COLUMN_USER          = "user_col";
    public static final String LOG_COLUMN_COMPUTER      = "computer_col";
    public static final String LOG_COLUMN_EVENT         = "severity_col";


    /**
     * Leaves every field at its declared default: ascending order, empty sort column, null
     * filters, chunk size 1000, custom boolean true and not marked as set.
     */
    public ListProperties() throws AdminException
    {

    }

    /**
     * Each value goes through its setter. A bad sort order or an empty or null sort column throws
     * AdminException, and no object is returned.
     */
    public ListProperties(String sortOrder, String sortColumn,
                          Vector filters, int chunkSize) throws AdminException
    {

        // Order matters: the sort order is checked first, so if both it and the column are
        // invalid, the exception comes from setSortOrder. Both setters use the same message, so
        // the message cannot tell which value failed.
        setSortOrder(sortOrder);
        setSortColumn(sortColumn);
        setFilters(filters);
        setChunkSize(chunkSize);

    }

    public int getChunkSize()
    {

        return chunkSize;

    }

    public boolean getCustomBooleanArg1()
    {

        return booleanArg1;

    }

    public String getCustomStringArg1()
    {

        return stringArg1;

    }

    public Vector getFilters()
    {

        return filters;

    }

    public String getSortColumn()
    {

        return sortColumn;

    }

    public String getSortOrder()
    {

        return sortOrder;

    }

    public boolean hasCustomBooleanArg1BeenSet()
    {

        return booleanArg1BeenSet;

    }

    public boolean isSortOrderAscending()
    {

        // Because sortOrder can only be SORT_ASCEND or SORT_DESCEND, a false result always means
        // descending, and equals never meets a null.
        if (sortOrder.equals(SORT_ASCEND)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * The set flag for the custom boolean is not printed. Each filter element is cast to
     * FilterItem, so a Vector holding any other type throws ClassCastException partway through the
     * output.
     */
    public void print()
    {

        System.out.println("***********************************************");
        System.out.println("Sort Order\tis " + sortOrder);
        System.out.println("Sort Column is " + sortColumn);
        System.out.println("Chunk size\tis " + chunkSize);
        System.out.println("Filters are:");

        if (filters != null) {
            for (int i = 0; i < filters.size(); i++) {
                ((FilterItem)filters.elementAt(i)).print();
            }
        }

        System.out.println("Custom boolean arg1 is " + booleanArg1);
        System.out.println("Custom String arg1 is " + stringArg1);

        System.out.println("***********************************************");

    }

    public void setChunkSize(int chunkSize) throws AdminException
    {

        // Stores any int without a check, unlike the sort setters.
        this.chunkSize = chunkSize;

    }

    public void setCustomBooleanArg1(boolean booleanArg1)
    {

        this.booleanArg1 = booleanArg1;
        // The flag only ever turns true. No method resets it, so hasCustomBooleanArg1BeenSet stays
        // true for the life of the object.
        booleanArg1BeenSet  = true;

    }

    public void setCustomStringArg1(String stringArg1)
    {

        this.stringArg1 = stringArg1;

    }

    public void setFilters(Vector filters) throws AdminException
    {

        // no checking is done on the filters here

        this.filters = filters;

    }

    public void setSortColumn(String sortColumn) throws AdminException
    {

        // Only null and length zero are rejected, so a blank " " is accepted. The value is not
        // matched against the column constants, so any non-empty key passes.
        if ((sortColumn == null) ||
            (sortColumn.length() == 0)) {
            throw new AdminException("Invalid value for attribute");
        }

        this.sortColumn = sortColumn;

    }

    public void setSortOrder(String sortOrder) throws AdminException
    {

        // The null test comes first so equals is never called on null. The comparison is
        // case-sensitive, so "Ascend" throws.
        if ((sortOrder == null) || (
            !sortOrder.equals(SORT_ASCEND) &&
            !sortOrder.equals(SORT_DESCEND) )) {

            throw new AdminException("Invalid value for attribute");

        }

        this.sortOrder = sortOrder;

    }

    /**
     * Needs no validation because it assigns a known constant, so unlike setSortOrder it declares
     * no exception.
     */
    public void setSortOrderAscending()
    {

        sortOrder = SORT_ASCEND;

    }

    public void setSortOrderDescending()
    {

        sortOrder = SORT_DESCEND;

    }

}
