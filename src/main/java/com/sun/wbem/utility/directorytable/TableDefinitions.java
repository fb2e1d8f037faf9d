/*
 * Declares the shared vocabulary for directory tables: TN_ strings name tables, CN_ strings name
 * their columns, and TA_, CA_ and ACCESS_ ints are bit-flag words. The methods form the contract a
 * table definition offers, with getters and setters for names, mapping, type, columns, separators
 * and access. Columns are addressed either by CN_ string or by int column number, and
 * getColumnNumber translates a name into a number. Every setter declares DirectoryTableException,
 * and so does every getter that takes a column number or key, so callers must handle it on each
 * per-column read and on each write.
 */
package com.sun.wbem.utility.directorytable;

/**
 * Fields of an interface are implicitly public static final and are inherited by implementing
 * classes, so implementations can use these names unqualified; the TA_, CA_ and ACCESS_ families
 * reuse the same low bit values, so a word only has meaning with the method it is handed to.
 */
public interface TableDefinitions {


    // These are the standard table (and column) names
    public static final String TN_HOSTS		= "hosts";
    public static final String CN_HOSTS_ADDR	= "addr";
    public static final String CN_HOSTS_CNAME	= "cname";
    public static final String CN_HOSTS_ALIASES	= "aliases";
    public static final String CN_HOSTS_COMMENT = "comment";

    public static final String TN_ETHERS    = "ethers";
    public static final String CN_ETHERS_ADDR   = "addr";
    public static final String CN_ETHERS_NAME   = "name";
    public static final String CN_ETHERS_COMMENT = "comment";

    public static final String TN_NETMASKS  = "netmasks";
    public static final String CN_NETMASKS_ADDR  = "addr";
    public static final String CN_NETMASKS_MASK  = "mask";
    public static final String CN_NETMASKS_COMMENT = "comment";

    public static final String TN_NETWORKS   = "networks";
    public static final String CN_NETWORKS_CNAME = "cname";
    public static final String CN_NETWORKS_ADDR  = "addr";
    public static final String CN_NETWORKS_ALIASES = "aliases";
    public static final String CN_NETWORKS_COMMENT = "comment";

    public static final String TN_PROTOCOLS = "protocols";
    public static final String CN_PROTOCOLS_CNAME  = "cname";
    public static final String CN_PROTOCOLS_NUMBER = "number";
    public static final String CN_PROTOCOLS_ALIASES = "aliases";
    public static final String CN_PROTOCOLS_COMMENT = "comment";

    public static final String TN_SERVICES = "services";
    public static final String CN_SERVICES_CNAME = "cname";
    public static final String CN_SERVICES_PORT  = "port";
    public static final String CN_SERVICES_PROTO = "proto";
    public static final String CN_SERVICES_ALIASES = "aliases";
    public static final String CN_SERVICES_COMMENT = "comment";

    public static final String TN_RPC = "rpc";
    public static final String CN_RPC_CNAME = "cname";
    public static final String CN_RPC_NUMBER  = "number";
    public static final String CN_RPC_ALIASES = "aliases";
    public static final String CN_RPC_COMMENT = "comment";

    /**
     * auto_master, auto_home and later pkginfo all use the same two column strings "key" and
     * "value".
     */
    public static final String TN_AUTO_MASTER = "auto_master";
    public static final String CN_AUTO_MASTER_KEY   = "key";
    public static final String CN_AUTO_MASTER_VALUE = "value";

    public static final String TN_AUTO_HOME = "auto_home";
    public static final String CN_AUTO_HOME_KEY   = "key";
    public static final String CN_AUTO_HOME_VALUE = "value";

    /**
     * The table name and its password column both hold "passwd", so a bare "passwd" string alone
     * does not tell table from column; "group" has the same overlap with CN_PROJECT_GROUP.
     */
    public static final String TN_PASSWD	= "passwd";
    public static final String CN_PASSWD_NAME	= "name";
    public static final String CN_PASSWD_PASSWD	= "passwd";
    public static final String CN_PASSWD_UID	= "uid";
    public static final String CN_PASSWD_GID	= "gid";
    public static final String CN_PASSWD_GCOS	= "gcos";
    public static final String CN_PASSWD_HOME	= "home";
    public static final String CN_PASSWD_SHELL	= "shell";

    /**
     * Nine column names, the longest fixed list of the lowercase tables above the attr group.
     */
    public static final String TN_SHADOW	= "shadow";
    public static final String CN_SHADOW_NAME	 = "name";
    public static final String CN_SHADOW_PASSWD	 = "passwd";
    public static final String CN_SHADOW_LASTCHG = "lastchg";
    public static final String CN_SHADOW_MIN     = "min";
    public static final String CN_SHADOW_MAX	 = "max";
    public static final String CN_SHADOW_WARN	 = "warn";
    public static final String CN_SHADOW_INACTIVE = "inactive";
    public static final String CN_SHADOW_EXPIRE	  = "expire";
    public static final String CN_SHADOW_FLAG	  = "flag";

    public static final String TN_GROUP		= "group";
    public static final String CN_GROUP_NAME	= "name";
    public static final String CN_GROUP_PASSWD	= "passwd";
    public static final String CN_GROUP_GID     = "gid";
    public static final String CN_GROUP_MEMBERS	= "members";

    /**
     * This table name is the same string as the "aliases" column of hosts, networks, protocols,
     * services and rpc.
     */
    public static final String TN_ALIASES	    = "aliases";
    public static final String CN_ALIASES_ALIAS	    = "alias";
    public static final String CN_ALIASES_EXPANSION = "expansion";
    public static final String CN_ALIASES_COMMENT = "comment";

    /**
     * user_attr, auth_attr, prof_attr and exec_attr all carry "res1", "res2" and a final "attr"
     * column; only exec_attr adds "policy", "type" and "id".
     */
    public static final String TN_USER_ATTR	= "user_attr";
    public static final String CN_USER_ATTR_NAME	= "name";
    public static final String CN_USER_ATTR_QUALIFIER	= "qualifier";
    public static final String CN_USER_ATTR_RES1	= "res1";
    public static final String CN_USER_ATTR_RES2	= "res2";
    public static final String CN_USER_ATTR_ATTR	= "attr";

    public static final String TN_AUTH_ATTR		= "auth_attr";
    public static final String CN_AUTH_ATTR_NAME	= "name";
    public static final String CN_AUTH_ATTR_RES1	= "res1";
    public static final String CN_AUTH_ATTR_RES2	= "res2";
    public static final String CN_AUTH_ATTR_SHORT_DESCR	= "short_descr";
    public static final String CN_AUTH_ATTR_LONG_DESCR	= "long_descr";
    public static final String CN_AUTH_ATTR_ATTR	= "attr";


    public static final String TN_PROF_ATTR	= "prof_attr";
    public static final String CN_PROF_ATTR_NAME		= "name";
    public static final String CN_PROF_ATTR_RES1		= "res1";
    public static final String CN_PROF_ATTR_RES2		= "res2";
    public static final String CN_PROF_ATTR_LONG_DESCR	= "long_descr";
    public static final String CN_PROF_ATTR_ATTR		= "attr";

    public static final String TN_EXEC_ATTR		= "exec_attr";
    public static final String CN_EXEC_ATTR_NAME	= "name";
    public static final String CN_EXEC_ATTR_POLICY	= "policy";
    public static final String CN_EXEC_ATTR_TYPE	= "type";
    public static final String CN_EXEC_ATTR_RES1	= "res1";
    public static final String CN_EXEC_ATTR_RES2	= "res2";
    public static final String CN_EXEC_ATTR_ID		= "id";
    public static final String CN_EXEC_ATTR_ATTR	= "attr";

    public static final String TN_AUDIT_USER			= "audit_user";
    public static final String CN_AUDIT_USER_NAME		= "name";
    public static final String CN_AUDIT_USER_ALWAYSAUDITFLAGS	= "alwaysauditflags";
    public static final String CN_AUDIT_USER_NEVERAUDITFLAGS	= "neverauditflags";

    /**
     * "RR" is the only table name here that is not all lowercase.
     */
    public static final String TN_RR	= "RR";
    public static final String CN_RR_OWNER	= "owner";
    public static final String CN_RR_TTL	= "ttl";
    public static final String CN_RR_CLASS	= "class";
    public static final String CN_RR_TYPE	= "type";
    public static final String CN_RR_DATA	= "data";

    /**
     * These extra hosts columns use exactly the strings of CN_RR_CLASS, CN_RR_TYPE and CN_RR_TTL,
     * declared apart from the earlier hosts columns.
     */
    public static final String CN_HOSTS_CLASS = "class";
    public static final String CN_HOSTS_TYPE  = "type";
    public static final String CN_HOSTS_TTL   = "ttl";


    /**
     * Five columns, two of them split into "public_data" and "private_data".
     */
    public static final String TN_CRED	= "cred";
    public static final String CN_CRED_CNAME	= "cname";
    public static final String CN_CRED_AUTH_TYPE= "auth_type";
    public static final String CN_CRED_AUTH_NAME= "auth_name";
    public static final String CN_CRED_PUBLIC_DATA	= "public_data";
    public static final String CN_CRED_PRIVATE_DATA	= "private_data";

    /**
     * CN_PASSWD_SHADOW holds "shadow", the same string as TN_SHADOW.
     */
    public static final String CN_PASSWD_SHADOW	    = "shadow";
    public static final String CN_ALIASES_OPTIONS   = "options";

    /********* for passwd ***********/
    public static final String CN_PASSWD_LONG_NAME  = "cn";
    /**
     * "description" is shared by passwd, shadow and sharetab columns.
     */
    public static final String CN_PASSWD_DESCRIPTION= "description";

    /********* for shadow ***********/
    public static final String CN_SHADOW_DESCRIPTION= "description";

    public static final String TN_SHARETAB			= "sharetab";
    public static final String CN_SHARETAB_PATHNAME		= "pathname";
    public static final String CN_SHARETAB_RESOURCE		= "resource";
    public static final String CN_SHARETAB_FSTYPE		= "fstype";
    public static final String CN_SHARETAB_OPTIONS		= "options";
    public static final String CN_SHARETAB_DESCRIPTION	= "description";

    public static final String TN_BOOTPARAMS	= "bootparams";
    public static final String CN_BOOTPARAMS_CLIENTNAME	= "clientname";
    public static final String CN_BOOTPARAMS_IDENTIFIERS= "identifiers";
    public static final String CN_BOOTPARAMS_COMMENT	= "comment";

    /**
     * Table and first column are both named "timezone".
     */
    public static final String TN_TIMEZONE	= "timezone";
    public static final String CN_TIMEZONE_TIMEZONE = "timezone";
    public static final String CN_TIMEZONE_DOMAIN   = "domain";
    public static final String CN_TIMEZONE_COMMENT  = "comment";

    public static final String TN_PROJECT	= "project";
    public static final String CN_PROJECT_NAME	    = "name";
    public static final String CN_PROJECT_ID	    = "id";
    public static final String CN_PROJECT_COMMENT   = "comment";
    public static final String CN_PROJECT_USER	    = "user";
    public static final String CN_PROJECT_GROUP	    = "group";
    public static final String CN_PROJECT_KEYVALUE  = "keyvalue";

    /**
     * Five schedule fields precede "command" and "comment", seven columns in all.
     */
    public static final String TN_CRONTAB	= "crontab";
    public static final String CN_CRONTAB_MINUTE	= "minute";
    public static final String CN_CRONTAB_HOUR		= "hour";
    public static final String CN_CRONTAB_DAYOFMONTH	= "dayofmonth";
    public static final String CN_CRONTAB_MONTH		= "month";
    public static final String CN_CRONTAB_DAYOFWEEK	= "dayofweek";
    public static final String CN_CRONTAB_COMMAND	= "command";
    public static final String CN_CRONTAB_COMMENT	= "comment";

    /**
     * dfstab has only two columns, "command" and "comment".
     */
    public static final String TN_DFSTAB	= "dfstab";
    public static final String CN_DFSTAB_COMMAND	= "command";
    public static final String CN_DFSTAB_COMMENT	= "comment";

    public static final String TN_NFSSEC	= "nfssec";
    public static final String CN_NFSSEC_MODENAME	= "modename";
    public static final String CN_NFSSEC_MODENUMBER	= "modenumber";
    public static final String CN_NFSSEC_GSSNAME	= "gssname";
    public static final String CN_NFSSEC_GSSQUALITY	= "gssquality";
    public static final String CN_NFSSEC_GSSSERVICES	= "gssservices";
    public static final String CN_NFSSEC_COMMENT	= "comment";

    /**
     * Unlike the lowercase names above, netconfig, mounttab and usagetable keep mixed case inside
     * the string, e.g. "networkId" and "fsckDevice", and each ends with a "filler" column.
     */
    public static final String TN_NETCONFIG	= "netconfig";
    public static final String CN_NETCONFIG_NETWORKID	    = "networkId";
    public static final String CN_NETCONFIG_SEMANTICS	    = "semantics";
    public static final String CN_NETCONFIG_FLAGS	    = "flags";
    public static final String CN_NETCONFIG_PROTOFAMILY	    = "protoFamily";
    public static final String CN_NETCONFIG_PROTONAME	    = "protoName";
    public static final String CN_NETCONFIG_DEVICE	    = "device";
    public static final String CN_NETCONFIG_NAMETOADDRLIBS  = "nameToAddrLibs";
    public static final String CN_NETCONFIG_FILLER	    = "filler";

    public static final String TN_MOUNTTAB	    = "mounttab";
    public static final String CN_MOUNTTAB_RESOURCE	= "resource";
    public static final String CN_MOUNTTAB_FSCKDEVICE	= "fsckDevice";
    public static final String CN_MOUNTTAB_MOUNTPOINT	= "mountPoint";
    public static final String CN_MOUNTTAB_FSTYPE	= "fsType";
    public static final String CN_MOUNTTAB_FSCKPASS	= "fsckPass";
    public static final String CN_MOUNTTAB_BOOTMOUNT	= "bootMount";
    public static final String CN_MOUNTTAB_OPTIONS	= "options";
    public static final String CN_MOUNTTAB_FILLER	= "filler";

    /**
     * Seven columns, with "mountPoint" spelled exactly as in mounttab.
     */
    public static final String TN_USAGETABLE		    = "usagetable";
    public static final String CN_USAGETABLE_FILESYSTEM	    = "fileSystem";
    public static final String CN_USAGETABLE_TOTALBYTES	    = "totalBytes";
    public static final String CN_USAGETABLE_USEDBYTES	    = "usedBytes";
    public static final String CN_USAGETABLE_AVAILBYTES	    = "availBytes";
    public static final String CN_USAGETABLE_CAPACITY	    = "capacity";
    public static final String CN_USAGETABLE_MOUNTPOINT	    = "mountPoint";
    public static final String CN_USAGETABLE_FILLER	    = "filler";

        /**
         * Eight columns, all lowercase.
         */
        public static final String TN_PATCHDB           = "patchdb";
    public static final String CN_PATCHDB_PKGID         = "pkgid";
    public static final String CN_PATCHDB_INSTALLED     = "installed";
    public static final String CN_PATCHDB_OBSOLETE      = "obsolete";
    public static final String CN_PATCHDB_REQUIRED      = "required";
    public static final String CN_PATCHDB_INCOMPAT      = "incompat";
    public static final String CN_PATCHDB_OSVERSIONS    = "osversions";
    public static final String CN_PATCHDB_ARCH          = "arch";
    public static final String CN_PATCHDB_TYPE          = "type";

    /**
     * The table string is "pkginfo", a word not found in the constant's own name, so code matching
     * on table strings must use "pkginfo".
     */
    public static final String TN_PROPERTIES    = "pkginfo";
    public static final String CN_PROPERTIES_KEY    = "key";
    public static final String CN_PROPERTIES_VALUE  = "value";

    /**
     * A single-column table whose only column is "line".
     */
    public static final String TN_TEXT = "text";
    public static final String CN_TEXT_LINE = "line";

    /* Table attributes */
    public static final int TA_READONLY                 = 0x01; //* 00001 */
    /**
     * TA_ values are distinct single bits, so any set can be ORed into one int; for example
     * TA_READONLY | TA_CASESENSITIVE is 0x01 | 0x08 = 0x09, and (attrs & TA_CASESENSITIVE) != 0
     * reads that one flag back.
     */
    public static final int TA_SINGLESEPARATOR          = 0x02; //* 00010 */
    public static final int TA_ALLOWSINLINECOMMENT      = 0x04; //* 00100 */
    public static final int TA_CASESENSITIVE            = 0x08; //* 01000 */
    public static final int TA_ALLOWESCAPES             = 0x10; //* 10000 */
    /**
     * From here the values keep doubling, 0x20, 0x40, 0x80 and 0x100, without the binary trailing
     * comments, giving nine flags in the low nine bits.
     */
    public static final int TA_ALLOWSENDLINECONTINUATION= 0x20;
    public static final int TA_ALLOWSSTARTNEXTCONTINUATION	= 0x40;
    public static final int TA_DBFILE				= 0x80;
    public static final int TA_NAMEDCONFFILE			= 0x100;

    /* Column attributes */
    public static final int CA_SEARCHABLE       = 0x01;
    /**
     * Column bits reuse the numbers of the table bits, e.g. 0x01 is both CA_SEARCHABLE and
     * TA_READONLY, so a column word and a table word must not be mixed.
     */
    public static final int CA_TYPE_ADDR	= 0x02;
    public static final int CA_TYPE_INTEGER	= 0x04;
    public static final int CA_TYPE_STRING	= 0x08;
    /**
     * The three type bits 0x02, 0x04 and 0x08 union to 0x0E, so attrs & CA_TYPE_ALL isolates the
     * type: 0x19 (searchable, string, optional) & 0x0E = 0x08, which is CA_TYPE_STRING.
     */
    public static final int CA_TYPE_ALL		= CA_TYPE_ADDR | CA_TYPE_INTEGER | CA_TYPE_STRING;
    public static final int CA_OPTIONAL		= 0x10;
    public static final int CA_DN 		= 0x20;
    /**
     * The highest column bit, 0x40, stays clear of CA_TYPE_ALL like CA_OPTIONAL and CA_DN.
     */
    public static final int CA_FREEFORM_TO_END  = 0x40;

    /* Access Attributes */

    public static final int ACCESS_OWNER_READ   = 0x00001;
    /**
     * Each of the four classes, owner, group, world and nobody, gets its own hex digit, with read,
     * modify, create and delete as that digit's bits 1, 2, 4 and 8.
     */
    public static final int ACCESS_OWNER_MODIFY = 0x00002;
    public static final int ACCESS_OWNER_CREATE = 0x00004;
    public static final int ACCESS_OWNER_DELETE = 0x00008;
    /**
     * Write is modify | create | delete = 0x2 | 0x4 | 0x8 = 0x0E, and ALL adds read for 0x0F.
     */
    public static final int ACCESS_OWNER_WRITE  = ACCESS_OWNER_MODIFY
						    | ACCESS_OWNER_CREATE
						    | ACCESS_OWNER_DELETE;
    public static final int ACCESS_OWNER_ALL    = ACCESS_OWNER_READ
						    | ACCESS_OWNER_WRITE;

    public static final int ACCESS_GROUP_READ   = 0x00010;
    public static final int ACCESS_GROUP_MODIFY = 0x00020;
    public static final int ACCESS_GROUP_CREATE = 0x00040;
    public static final int ACCESS_GROUP_DELETE = 0x00080;
    /**
     * The group set repeats the owner pattern one hex digit higher, so ACCESS_GROUP_WRITE is 0xE0
     * and ACCESS_GROUP_ALL is 0xF0.
     */
    public static final int ACCESS_GROUP_WRITE  = ACCESS_GROUP_MODIFY
						    | ACCESS_GROUP_CREATE
						    | ACCESS_GROUP_DELETE;
    public static final int ACCESS_GROUP_ALL    = ACCESS_GROUP_READ
						    | ACCESS_GROUP_WRITE;
    /**
     * World bits sit in the third hex digit, so ACCESS_WORLD_ALL is 0xF00; e.g. ACCESS_OWNER_ALL |
     * ACCESS_GROUP_READ | ACCESS_WORLD_READ = 0x0F | 0x10 | 0x100 = 0x11F, and because digits do
     * not overlap each class can be tested on its own.
     */
    public static final int ACCESS_WORLD_READ   = 0x00100;
    public static final int ACCESS_WORLD_MODIFY = 0x00200;
    public static final int ACCESS_WORLD_CREATE = 0x00400;
    public static final int ACCESS_WORLD_DELETE = 0x00800;
    public static final int ACCESS_WORLD_WRITE  = ACCESS_WORLD_MODIFY
						    | ACCESS_WORLD_CREATE
						    | ACCESS_WORLD_DELETE;
    public static final int ACCESS_WORLD_ALL    = ACCESS_WORLD_READ
						    | ACCESS_WORLD_WRITE;
    /**
     * Nobody bits fill the fourth hex digit, so ACCESS_NOBODY_ALL is 0xF000.
     */
    public static final int ACCESS_NOBODY_READ   = 0x01000;
    public static final int ACCESS_NOBODY_MODIFY = 0x02000;
    public static final int ACCESS_NOBODY_CREATE = 0x04000;
    public static final int ACCESS_NOBODY_DELETE = 0x08000;
    public static final int ACCESS_NOBODY_WRITE  = ACCESS_NOBODY_MODIFY
						    | ACCESS_NOBODY_CREATE
						    | ACCESS_NOBODY_DELETE;
    public static final int ACCESS_NOBODY_ALL    = ACCESS_NOBODY_READ
						    | ACCESS_NOBODY_WRITE;

    /**
     * At 0x10000 this bit lies above all four class digits, so ORing it in changes no class bit.
     */
    public static final int ACCESS_BY_TEMPLATE	= 0x10000;

    /**
     * Whole-table getters such as this one declare no exception, unlike the setters and
     * column-indexed getters.
     */
    public String getTableName();

    public void setTableName(String tableName) throws DirectoryTableException;

    /**
     * Two getters read a mapped table name, but setMappedTableName is the only setter that pairs
     * with them.
     */
    public String getRawMappedTableName();

    public String getMappedTableName();

    public void setMappedTableName(String mappedTableName) throws DirectoryTableException;

    public String getTableType();
    
    public void setTableType(String tableType) throws DirectoryTableException;

    /**
     * The column count is set separately from the per-column names, mapped names and attributes
     * that are indexed by column number.
     */
    public int getNumberOfColumns();

    public void setNumberOfColumns(int numberOfColumns) throws DirectoryTableException;

    /**
     * Per-column access takes an int column number and declares DirectoryTableException.
     */
    public String getColumnName(int columnNumber) throws DirectoryTableException;

    public void setColumnName(int columnNumber, String columnName) throws DirectoryTableException;

    /**
     * Reverse of getColumnName: a name goes in and its column number comes out.
     */
    public int getColumnNumber(String columnName) throws DirectoryTableException;

    public String getMappedColumnName(int columnNumber) throws DirectoryTableException;

    public void setMappedColumnName(int columnNumber, String mappedColumnName) throws DirectoryTableException;

    /**
     * Returns the CA_ word for one column, not a TA_ word.
     */
    public int getColumnAttributes(int columnNumber) throws DirectoryTableException;

    public void setColumnAttributes(int columnNumber, int attributes) throws DirectoryTableException;

    /**
     * The TA_ word for the table as a whole.
     */
    public int getTableAttributes();

    public void setTableAttributes(int attributes) throws DirectoryTableException;

    /**
     * Column and comment separators are each held as a String rather than a single char.
     */
    public String getColumnSeparators();

    public void setColumnSeparators(String columnSeparators) throws DirectoryTableException;

    public String getCommentSeparators();

    public void setCommentSeparators(String commentSeparators) throws DirectoryTableException;

    /**
     * Takes a file name and declares DirectoryTableException for failures.
     */
    public void loadTableDefinitions(String fileName) throws DirectoryTableException;

    /**
     * Access, user and group are plain int values, each with a setter that declares
     * DirectoryTableException.
     */
    public int getAccess();

    public void setAccess(int type) throws DirectoryTableException;

    public int getUser();

    public void setUser(int which) throws DirectoryTableException;

    public int getGroup();

    public void setGroup(int which) throws DirectoryTableException;

    /**
     * Auxilliary data is a String per int key, read and written through this getter and setter
     * pair.
     */
    public String getAuxilliaryColumnData(int key) throws DirectoryTableException;

    public void setAuxilliaryColumnData(int key, String data) throws DirectoryTableException;

}
