/*
 * Serves remote host and network administration through the directory-table layer. It reads and
 * edits the hosts, ethers, networks and netmasks tables, plus the Trusted Extensions tnrhtp,
 * tnrhdb and tnzonecfg tables, for one management scope. initializeScope must run first: it stores
 * the scope URL that every table call uses and resolves the column numbers held in fields, which
 * stay 0 until then. Public methods check a right through checkRights, open a DirectoryTable,
 * close it in finally, and map directory-table exceptions to nested HostException keys; successful
 * writes are audited, and host and network writes are also logged through writeLog. The paged host
 * listings share one cursor (hostListRow, hostListIndex, hostListLimit, hostListIncrement,
 * chunkSize), so callers run Prime, then Next until it comes back short or empty, then End, one
 * listing at a time. Changes to tnrhdb and tnzonecfg entries are also passed to /usr/sbin/tnctl.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.FilterItem;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.cis.common.QuickVector;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.HostWarningException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnrhdbData;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.admin.tsol.server.TrustedSecurityServiceInterface;
import com.sun.audit.AuditEvent_network_add;
import com.sun.audit.AuditEvent_network_delete;
import com.sun.audit.AuditEvent_network_modify;
import com.sun.audit.AuditEvent_uauth;
import com.sun.audit.AuditSession;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.VAuditSessionImpl;
import com.sun.wbem.utility.directorytable.DirectoryFilter;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The paged-listing cursor and the ethers cache are instance fields. A second Prime on the same
 * instance replaces the first listing's state, and listHosts also replaces the ethers template
 * that listHostsNext reads.
 */
public class HostMgrImpl extends VService implements HostMgr {

	// Global constants

	private static final String LOCAL_HOST_NAME = "localhost";

	private static final boolean EXPOSE_BAD_NETWORKS = true;

	/**
	 * Bundle class name used in two places: to load the bundle in the constructor, and as the
	 * message resource passed with every writeLog record. The LM_ message ids and the
	 * DirTableErrorData and MethodErrorData formats used here must exist in it.
	 */
	static private final String MSGRESOURCECLASS = "com.sun.admin.hostmgr.common.resources.LogMessages";

	// Directory table column numbers

	private int ethersColumnAddr = 0;

	/**
	 * The ethers, hosts, netmasks, networks, tnrhdb and tnrhtp column numbers start at 0 and are
	 * filled from the table definitions by initializeScope. Any row read or built before that call
	 * uses column 0 for every one of them.
	 */
	private int ethersColumnName = 0;

	/**
	 * Stays 0 in LDAP scopes, because initializeScope looks up the ethers comment column only when
	 * isLdap is false.
	 */
	private int ethersColumnComment = 0;

	private int hostsColumnAddr = 0;

	private int hostsColumnCname = 0;

	private int hostsColumnAliases = 0;

	private int hostsColumnComment = 0;

	private int templateColumnName = 0;

	private int templateColumnAttr = 0;

	private int tnrhdbColumnIpAddress = 0;

	private int tnrhdbColumnTemplateType = 0;

	/**
	 * Separator that insertEscapeChar escapes before a tnrhdb address is stored and that
	 * removeEscapeChar unescapes when it is read. The same character joins address and template in
	 * the tnctl request, e.g. "fe80::1" is stored as "fe80\:\:1".
	 */
	private static final String TNRHDB_DELIMITER = ":";

	/**
	 * Filled by deleteTemplate from the freshly loaded tnrhtp definitions just before it builds
	 * its match row.
	 */
	private int tnrhtpColumnName = 0;

	private int tnrhtpColumnType = 0;

	private int tnrhdbColumnTemplateName = 0;

	/**
	 * The five tnzonecfg column numbers are resolved lazily by initTnzonecfgInfo, not by
	 * initializeScope, so every tnzonecfg method calls that first.
	 */
	private int tnzonecfgColumnName = 0;

	private int tnzonecfgColumnLabel = 0;

	private int tnzonecfgColumnPolicy = 0;

	private int tnzonecfgColumnMlpLocal = 0;

	private int tnzonecfgColumnMlpShared = 0;

	/**
	 * Set once initTnzonecfgInfo succeeds. initializeScope never clears it, so the tnzonecfg
	 * column numbers found for the first scope stay for the life of this instance.
	 */
	private boolean tnzoneVarsInit = false;

	private int netmasksColumnAddr = 0;

	private int netmasksColumnMask = 0;

	private int netmasksColumnComment = 0;

	private int networksColumnCname = 0;

	private int networksColumnAddr = 0;

	private int networksColumnAliases = 0;

	private int networksColumnComment = 0;

	// Cached ethers data used by listHostsPrime and listHostsNext
	private DirectoryRow etherListRow = null;

	/**
	 * Template row created by cacheEthersList. listHostsNext overwrites its name column for each
	 * host and matches it against etherListRow.
	 */
	private DirectoryRow etherMatchRow = null;

	// These are used to handle listHostsPrime and listHostsNext
	// Used when invoking Prime, Next, and End.
	private DirectoryRow hostListRow = null;

	/**
	 * Hosts returned per Next call, copied from ListProperties.getChunkSize() by listHostsPrime or
	 * listHostsByNetworkPrime; both reject values below 1.
	 */
	private int chunkSize = 0;

	/**
	 * Sort direction stored by the Prime calls; Next follows the direction only through
	 * hostListIncrement.
	 */
	private boolean sortAscending = true;

	/**
	 * Exclusive end of the cursor over hostListRow: the row count + 1 when ascending, 0 when
	 * descending. This and hostListIndex both start at 1, so a Next call before any Prime finds
	 * them equal and returns no hosts.
	 */
	private int hostListLimit = 1;

	/**
	 * 1-based index of the next row Next will read; it moves by hostListIncrement after each row.
	 */
	private int hostListIndex = 1;

	/**
	 * +1 ascending, -1 descending. For example, 3 rows descending give index 3 and limit 0, so
	 * Next visits rows 3, 2, 1.
	 */
	private int hostListIncrement = 1;

	private int etherListIndex = 1;

	/**
	 * Ethers definitions set by cacheEthersList and needed by listHostsNext to match rows in
	 * etherListRow. listHostsEnd clears it, which turns off ethernet lookups until cacheEthersList
	 * runs again.
	 */
	private TableDefinitions ethersTableDefn = null;

	/**
	 * Set to true by initializeScope when the management scope type is "ldap"; its only effect is
	 * to skip the ethers comment column lookup.
	 */
	private boolean isLdap = false;

	/**
	 * Directory table URL given to DirectoryTableFactory by every table method. The constructor
	 * seeds a File URL for the local host, and initializeScope replaces it with the caller's
	 * scope.
	 */
	private String scope = "";

	// Holder of the log service
	private Log logsvc = null;

	// Authorization service
	private Authorization authsvc = null;

	/**
	 * Permission object rebuilt by every checkRights call.
	 */
	private VPermission perm;

	/**
	 * Identity of the current caller, refreshed on each checkRights and writeLog call.
	 */
	private VIdentity userIdent;

	/**
	 * Caller name set by writeLog and getStringLabel; getStringLabel passes it to the hex label
	 * translation.
	 */
	private String userName;

	/**
	 * Host the caller authenticated from, as recorded in each log record.
	 */
	private String clientName;

	// Resource bundle, used to lookup error strings.
	private ResourceBundle bundle = null;

	// Name of the domain we're using.
	private String domName = null;

	// Name of the naming service we're using.
	private String name_service = null;

	/**
	 * Compared case-insensitively with the scope URL prefix. A match makes name_service "files"
	 * and makes getDomainToken return null.
	 */
	private final static String FILE_SCOPE_TYPE = "file";

	// Value for the "files" naming service token.
	private final static String FILES_SCOPE = "files";

	// Trusted Extensions service
	private TrustedSecurityServiceInterface txService = null;

	/**
	 * Constructor for HostMgrImpl.
	 * 
	 * This just loads the resource bundle used for looking up localized
	 * strings.
	 */

	public HostMgrImpl() throws RemoteException, com.sun.admin.cis.common.AdminException {
		String localHostName = ("");

		try {
			localHostName = InetAddress.getLocalHost().getHostName();
		} catch (Exception e) {
			localHostName = "";
		}

		// Default scope until initializeScope runs, e.g. a local host named alpha gives
		// "File:/alpha/alpha".
		scope = new String("File:/" + localHostName + "/" + localHostName);

		// Bundle for the default locale, used by logDirTableException and logException to format
		// extra log data. A missing bundle class makes the constructor throw
		// MissingResourceException.
		bundle = ResourceBundle.getBundle(MSGRESOURCECLASS, java.util.Locale.getDefault());
	}

	/**
	 * Set the scope.
	 * 
	 * @param scp
	 *            the new scope
	 * @exception
	 *                RemoteException
	 * @exception
	 *                AdminException
	 */
	public void initializeScope(AdminMgmtScope scp) throws RemoteException, com.sun.admin.cis.common.AdminException {
		// Name of the table whose definitions are being loaded, so each catch block logs the table
		// that actually failed.
		String _tableName = "unknown";
		TableDefinitions _defs = null;
		TableDefinitions _defsEthers = null;
		TableDefinitions _defsNetmasks = null;
		TableDefinitions _defsNetworks = null;
		TableDefinitions _defsTnrhtp = null;
		TableDefinitions _defsTnrhdb = null;
		// Holds a failure to obtain the Log service. It is reported only after scope, name service
		// and all column numbers are set, so a logging problem never blocks initialization.
		Exception logEx = null;

		try {
			logsvc = (Log) inf.getServiceByName(Log.class.getName());
		} catch (Exception e) {
			// irregular behavior save the exception until after the probe of
			// current scope is complete
			logEx = e;
		}

		// Save off the scope.
		scope = scp.toDirectoryTableURL();

		// Extract other data from the scope.
		domName = scp.getMgmtDomainName();

		// getScopeType returns the URL text before the first ':'. A "File" prefix in any case maps
		// to the "files" token used in audit records; any other prefix is used as it stands.
		String type = getScopeType(scope);
		name_service = type.equalsIgnoreCase(FILE_SCOPE_TYPE) ? FILES_SCOPE : type;

		// isLdap comes from the management scope type, not from the URL prefix.
		if (("ldap").equals(scp.getMgmtScopeType())) {
			isLdap = true;
		}

		// Each table's definitions load into a fresh TableDefinitions instance, and only their
		// column numbers are kept. Later methods load the definitions again every time they open a
		// table.
		try {
			// Load up the directory table information
			DirectoryTable _dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			_defs = _dirTable.getTableDefinitionsInstance();
			_tableName = "ethers";
			_defs.loadTableDefinitions(_tableName);

			ethersColumnAddr = _defs.getColumnNumber("addr");
			ethersColumnName = _defs.getColumnNumber("name");
			// The ethers comment column is looked up only outside LDAP scopes, leaving
			// ethersColumnComment at 0 for LDAP.
			if (!isLdap) {
				ethersColumnComment = _defs.getColumnNumber("comment");
			}

			// Now do hosts.

			_defsEthers = _dirTable.getTableDefinitionsInstance();
			// This instance holds the hosts definitions; the four hosts column numbers below come
			// from it.
			_tableName = "hosts";
			_defsEthers.loadTableDefinitions(_tableName);

			hostsColumnAddr = _defsEthers.getColumnNumber("addr");
			hostsColumnCname = _defsEthers.getColumnNumber("cname");
			hostsColumnAliases = _defsEthers.getColumnNumber("aliases");
			hostsColumnComment = _defsEthers.getColumnNumber("comment");

			// Now do netmasks.

			_defsNetmasks = _dirTable.getTableDefinitionsInstance();
			_tableName = "netmasks";
			_defsNetmasks.loadTableDefinitions(_tableName);

			netmasksColumnAddr = _defsNetmasks.getColumnNumber("addr");
			netmasksColumnMask = _defsNetmasks.getColumnNumber("mask");
			netmasksColumnComment = _defsNetmasks.getColumnNumber("comment");

			// Now do networks.

			_defsNetworks = _dirTable.getTableDefinitionsInstance();
			_tableName = "networks";
			_defsNetworks.loadTableDefinitions(_tableName);

			networksColumnCname = _defsNetworks.getColumnNumber("cname");
			networksColumnAddr = _defsNetworks.getColumnNumber("addr");
			networksColumnAliases = _defsNetworks.getColumnNumber("aliases");
			networksColumnComment = _defsNetworks.getColumnNumber("comment");

			// Now do tnrhdb

			_defsTnrhdb = _dirTable.getTableDefinitionsInstance();
			_tableName = "tnrhdb";
			_defsTnrhdb.loadTableDefinitions(_tableName);

			// The tnrhdb "addr" column holds the escaped address with an optional "/prefix"; its
			// "name" column holds the template name, read through tnrhdbColumnTemplateType.
			tnrhdbColumnIpAddress = _defsTnrhdb.getColumnNumber("addr");
			tnrhdbColumnTemplateType = _defsTnrhdb.getColumnNumber("name");

			// Now do tnrhtp

			_defsTnrhtp = _dirTable.getTableDefinitionsInstance();
			_tableName = "tnrhtp";
			_defsTnrhtp.loadTableDefinitions(_tableName);

			templateColumnName = _defsTnrhtp.getColumnNumber("name");
			templateColumnAttr = _defsTnrhtp.getColumnNumber("attributes");

			_defsTnrhtp = _dirTable.getTableDefinitionsInstance();
			_tableName = "tnrhtp";
			_defsTnrhtp.loadTableDefinitions(_tableName);

			templateColumnName = _defsTnrhtp.getColumnNumber("name");
			templateColumnAttr = _defsTnrhtp.getColumnNumber("attributes");

		} catch (DirectoryTableAccessException X) {
			// Specific directory-table failures are caught before the general
			// DirectoryTableException. Each is logged against _tableName with its own message id
			// and rethrown as EXM_HST_SRV28 wrapping a cause key: SRV30 for access, SRV31 for
			// connection, SRV32 for any other table error.
			logDirTableException("LM_3202", _tableName, X);
			HostException p = new HostException("EXM_HST_SRV30");
			throw new HostException("EXM_HST_SRV28", p);
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", _tableName, X);
			HostException p = new HostException("EXM_HST_SRV31");
			throw new HostException("EXM_HST_SRV28", p);
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3011", _tableName, X);
			HostException p = new HostException("EXM_HST_SRV32");
			throw new HostException("EXM_HST_SRV28", p);
		}

		// Reached only after every column number is set, so a caller can treat this warning as
		// non-fatal and keep using the service.
		if (logEx != null) {
			throw new com.sun.admin.hostmgr.common.HostWarningException("EXM_HST_LOGSVC_ERR", logEx.getLocalizedMessage());
		}
		// Writes the initialization record. writeLog ignores errors from the log service itself,
		// so an exception here comes from the identity lookup that runs before it.
		try {
			writeLog(100, "LM_3010", "LM_3010", null, null);
		} catch (Exception e) {
			throw new com.sun.admin.hostmgr.common.HostWarningException("EXM_HST_WRITELOG_ERR", e.getLocalizedMessage());
		}
	}

	/**
	 * Write record to the log service.
	 */
	private void writeLog(int severity, String msgid, String keystr, String[] args, String extra_data) throws com.sun.admin.cis.common.AdminException {
		int i, len;
		String[] argvals;

		// Turn off logging if the logsvc was never initialized with our scope.
		if (logsvc == null) {
			// Logging is silently off when initializeScope has not run or could not fetch the Log
			// service.
			return;
		}

		// Add the user with the access and the host originated from
		userIdent = inf.getIdentity();
		// Every log record starts with the caller's name and originating host. Fetching them also
		// overwrites the shared userIdent, userName and clientName fields.
		userName = userIdent.getName();

		// Host computer name from which the connection was made.
		clientName = userIdent.getAuthenHost();
		// A connection recorded as "localhost" is logged under the machine's real host name; if
		// that lookup fails, the name stays "localhost".
		if (clientName.equalsIgnoreCase(LOCAL_HOST_NAME)) {
			try {
				clientName = InetAddress.getLocalHost().getHostName();
			} catch (java.net.UnknownHostException ex) {
				;
			}
		}

		len = (args != null) ? args.length : 0;

		argvals = new String[2 + len];

		argvals[0] = userName;
		argvals[1] = clientName;

		for (i = 0; i < len; ++i) {
			argvals[2 + i] = args[i];
		}

		try {
			// Log service errors are ignored so that logging never fails the operation that called
			// it.
			logsvc.writeLog("SOURCE", "application", severity, msgid, keystr, argvals, MSGRESOURCECLASS, extra_data);
		} catch (Exception ex) {
			; // Ignore.
		}
	}

	/**
	 * Log an error from the directory table.
	 * 
	 * @param msgid
	 *            message key
	 * @param tableName
	 *            name of the directory table
	 * @param ex
	 *            exception thrown by the directory table
	 */
	private void logDirTableException(String msgid, String tableName, Exception ex) throws com.sun.admin.cis.common.AdminException {
		// Logged at severity 400 under LM_3200 with the caller's message id as key. The extra data
		// is DirTableErrorData filled with scope, table name and the exception's localized
		// message.
		writeLog(400, "LM_3200", msgid, null, MessageFormat.format(ResourceStrings.getString(bundle, "DirTableErrorData"), scope, tableName, ex.getLocalizedMessage()));
	}

	/**
	 * Log an exception.
	 * 
	 * @param msgid
	 *            message key
	 * @param methodName
	 *            name of the method that failed
	 * @param ex
	 *            the exception that was thrown
	 */
	private void logException(String msgid, String methodName, Exception ex) throws com.sun.admin.cis.common.AdminException {
		// Same record layout as logDirTableException, but MethodErrorData carries the failing
		// method's name in place of scope and table.
		writeLog(400, "LM_3201", msgid, null, MessageFormat.format(ResourceStrings.getString(bundle, "MethodErrorData"), methodName, ex.getLocalizedMessage()));
	}

	// Public network methods follow

	/**
	 * Gets a network described by arg The application distinguishes between
	 * three types of network data: 1. networks table data 2. netmasks table
	 * data 3. prime data derived from table data A network name or an IP
	 * address can be fed into this method
	 * 
	 * @param arg
	 *            The network object, may or may not have a name, description,
	 *            alias, and netmask
	 * @return next The network object, may or may not have a name, description,
	 *         alias, and netmask
	 */
	public NetworkData getNetwork(NetworkData arg) throws HostAuthException, RemoteException, com.sun.admin.cis.common.AdminException {
		// Only the read right on networks is checked here; getNetmask checks the read right on
		// netmasks separately.
		checkRights("solaris.network.hosts.read", "networks");
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		// Two-term filter on the networks address column, filled in below.
		DirectoryFilter l_filter = new DirectoryFilter(2);
		NetworkData retValue = null;
		String netmask = "";

		// The netmask is looked up only for network addresses; otherwise it stays "" and any
		// result carries an empty mask.
		if (arg.isNetwork())
			netmask = getNetmask(arg);

		// Without a name, only netmask data is returned and the networks table is not read. The
		// result is a new object with address and mask, or null when no mask is recorded.
		if (arg.getNetworkName().length() == 0) {
			// no name, so only the prime (netmask) data is returned
			if (netmask.length() > 0) {
				retValue = new NetworkData(arg.getNetworkAddress());
				retValue.setNetmask(netmask);
			}
			return retValue;
		}

		// continue on getting a full network definition
		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			// The address is normalized through its long form before filtering. The second term
			// uses the address followed by a dot, e.g. "10.1" also yields "10.1.".
			String addr = arg.convertLongToAddress(arg.getNetworkAddressLong());
			l_filter.add(networksColumnAddr, 1, 5, addr);
			l_filter.add(networksColumnAddr, 3, 3, addr + ".");

			// A null result is treated as no match and leaves retValue null.
			l_row = l_dirTable.getAll(l_filter);

			if (l_row != null) {
				// DirectoryRow indices are 1-based, running from 1 to getNumberOfRows().
				for (int lookup_index = 1; lookup_index <= l_row.getNumberOfRows(); lookup_index++) {

					// Only walk the valid IPs.
					try {
						// Rows whose addresses fail validation are skipped instead of failing the
						// whole lookup.
						NetworkData.validateIPAddress(l_row.getColumn(networksColumnAddr, lookup_index));
					} catch (Exception ex) {
						// Skip addresses that are not valid.
						continue;
					}

					// A row must carry the requested name, and netAddrCompare against the argument
					// must return 0; the first such row fills the result and ends the loop.
					if (arg.getNetworkName().equals(l_row.getColumn(networksColumnCname, lookup_index))) {
						retValue = new NetworkData(l_row.getColumn(networksColumnAddr, lookup_index));
						if (arg.netAddrCompare(retValue) == 0) {
							retValue.setNetworkName(l_row.getColumn(networksColumnCname, lookup_index));
							retValue.setAliases(l_row.getColumn(networksColumnAliases, lookup_index));
							retValue.setDescription(l_row.getColumn(networksColumnComment, lookup_index));
							retValue.setNetmask(netmask);

							break;
						}
					}
				}
			}
		} catch (DirectoryTableRowNotFoundException X) {
			// RowNotFound becomes EXM_HST_SRV1 with cause SRV42. A missing networks table is not
			// an error: retValue is returned as it stands.
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV42"));
		} catch (DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3106", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			// Any other failure is logged with the method name and wrapped with cause SRV99, which
			// carries the original exception.
			logException("LM_3106", "getNetwork", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV99", X));
		} finally {
			// The table is closed on every path, including the early return for a missing table.
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Get a network description based on the network address.
	 * 
	 * @param arg
	 *            the network address
	 * @return the network object, may or may not have a name, description,
	 *         alias, and netmask
	 */
	public NetworkData getNetworkByAddr(String arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "networks");
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		// Starts as an empty object, so a missing networks table returns this empty NetworkData
		// rather than null.
		NetworkData retValue = new NetworkData();

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			// Row template with only the address set; getFirstRow matches on it.
			l_dirRow.putColumn(networksColumnAddr, arg);
			l_row = l_dirTable.getFirstRow(l_dirRow);

			// Not in the networks table: the bare address is returned with its netmask if it is a
			// network address that has one. Otherwise the result is null.
			if (l_row == null) {
				retValue.setNetworkAddress(arg);
				if (retValue.isNetwork()) {
					retValue.setNetmask(getNetmask(retValue));
					if (retValue.getNetmask().length() == 0)
						retValue = null;
				} else
					retValue = null;
			} else {

				retValue.setNetworkAddress(l_row.getColumn(networksColumnAddr));
				retValue.setNetworkName(l_row.getColumn(networksColumnCname));
				retValue.setAliases(l_row.getColumn(networksColumnAliases));
				retValue.setDescription(l_row.getColumn(networksColumnComment));

				// A found row gets a netmask only when its address is a network address.
				if (retValue.isNetwork()) {
					retValue.setNetmask(getNetmask(retValue));
				}
			}

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV42"));
		} catch (DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3106", "networks", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV1", p);
		} catch (Exception X) {
			logException("LM_3106", "getNetworkByAddr", X);
			throw new HostException("EXM_HST_SRV1", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Gets all the networks described by networks and netmasks table data
	 * 
	 * @param props
	 *            ListProperties contain what parts of the data set that the
	 *            return contains, if host networks should be included in the
	 *            list, sort settings
	 * 
	 * @return Vector of NetworkData.
	 */
	public Vector listNetworks(ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		// The result merges three sources in ascending address order: networks rows, then networks
		// derived from host addresses (optional), then netmask networks.
		checkRights("solaris.network.hosts.read", "networks");

		if (props == null)
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

		// blow up if we don't have at least the hostnet property
		if (!props.hasCustomBooleanArg1BeenSet()) {
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));
		}

		int row_count = 0;

		// Net id of the last entry added, so consecutive rows sharing a net id add only one entry.
		long nextNetId = 0;
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		NetworkData retValue = null;
		QuickVector vResult = new QuickVector();

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			// Sorting by address keeps rows with the same net id adjacent, which the nextNetId
			// test relies on, and hands the merge steps an ordered list.
			l_row = l_dirTable.getAll();

			// rows that remain
			if (l_row != null) {

				// sort by columns that allow the prime list
				l_row.sortByColumn(networksColumnAddr, _defs);
				row_count = l_row.getNumberOfRows();
				// retValue is created only when rows exist, since the loop below runs only then.
				retValue = new NetworkData();

			}

			for (int lookup_index = 1; lookup_index <= row_count; lookup_index++) {

				String address = l_row.getColumn(networksColumnAddr, lookup_index);

				// Validation failures are ignored here, so invalid addresses are still listed,
				// unlike in the other listings.
				try {
					NetworkData.validateIPAddress(address);
				} catch (java.lang.Exception e) {
					// Invalid addresses are still listed.
				}

				retValue.setNetworkAddress(address);

				// A row is added when its address is a network, or when its net id differs from
				// the previous entry's. A non-network address is replaced by its net id, so two
				// such rows in one net id produce a single entry.
				if (retValue.isNetwork() || (nextNetId != retValue.getNetIdLong())) {
					// Network rows keep their name, aliases and comment; net id entries made from
					// other rows carry only address and mask.
					if (retValue.isNetwork()) {
						retValue.setNetworkName(l_row.getColumn(networksColumnCname, lookup_index));
						retValue.setAliases(l_row.getColumn(networksColumnAliases, lookup_index));
						retValue.setDescription(l_row.getColumn(networksColumnComment, lookup_index));
						retValue.setNetmask(getNetmask(retValue));
					} else {
						retValue.setNetworkAddress(retValue.getNetId());
					}
					retValue.setNetmask(getNetmask(retValue));

					nextNetId = retValue.getNetIdLong();

					// A fresh object is created after each add, so later rows cannot change
					// entries already in the list.
					vResult.addElement(retValue);
					retValue = new NetworkData();
				}

			}

		} catch (DirectoryTableDoesNotExistException X) {
			// leave rows empty
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3107", "networks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV2", p);
		} catch (Exception X) {
			logException("LM_3107", "listNetworks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// this is where we start on getting our prime data

		Object[] objResult = null;
		// Host and netmask networks are merged after the networks table is closed. Each merge
		// inserts in sorted position and skips net ids already present.
		if (props.getCustomBooleanArg1()) {
			listHostNetworks(vResult);
		}
		listNetmaskNetworks(vResult);

		// Descending order reverses the merged list in place by swapping ends. For example, 5
		// entries give half = 2 swaps, (0,4) and (1,3), and the middle stays put.
		if (props.isSortOrderAscending() == false) {
			int half = vResult.size() / 2;
			for (int i = 0; i < half; ++i) {
				vResult.quickSwapElementsAt(i, vResult.size() - i - 1);
			}
		}

		return vResult;
	}

	/**
	 * Adds host networks to list, walks hosts and adds the network if not found
	 * in list
	 * 
	 * @param vResult
	 *            QuickVector
	 */
	private void listHostNetworks(QuickVector vResult) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		// Mutates vResult in place and relies on it being sorted by net id.
		checkRights("solaris.network.hosts.read", "hosts");

		int row_count = 0;
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		NetworkData hostNet = null;
		NetworkData listNet = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			l_row = l_dirTable.getAll();
			// No host rows leaves vResult unchanged.
			if (l_row == null)
				return;

			// pick first element of the list and use it as the place where we
			// start
			if (vResult.size() > 0)
				listNet = (NetworkData) vResult.quickElementAt(0);
			else
				listNet = new NetworkData("255");

			// listNet acts as the last entry seen. It starts as the first list entry, or as a
			// placeholder built from "255" when the list is empty.
			for (int lookup_index = 1; lookup_index <= l_row.getNumberOfRows(); lookup_index++) {

				try {
					NetworkData.validateIPAddress(l_row.getColumn(hostsColumnAddr, lookup_index));
				} catch (java.lang.Exception e) {

					// Skip the ip addresses we can't process.
					continue;
				}

				hostNet = new NetworkData(l_row.getColumn(hostsColumnAddr, lookup_index));

				// Hosts on the same net id as the last entry seen are skipped without searching.
				// Otherwise the list is scanned from index 0 for the first entry not below the
				// host's net id.
				if (hostNet.netIdCompare(listNet) != 0) {
					int start = 0;
					boolean done = false, insert = false;

					if (start < vResult.size()) {
						listNet = (NetworkData) vResult.quickElementAt(start);
						while (!done) {
							int cmp = hostNet.netIdCompare(listNet);
							// Equal net id means already listed. Greater keeps scanning and
							// appends at the end if no entries remain. Less inserts before this
							// entry: list [10, 30] with host net 20 stops at index 1 and inserts
							// there.
							if (cmp == 0) {
								done = true;
								insert = false;
							} else if (cmp > 0) {
								// hostNet > listNet so get the next listNet
								start++;
								if (start < vResult.size()) {
									listNet = (NetworkData) vResult.quickElementAt(start);
								} else {
									done = true;
									insert = true;
								}
							} else {
								done = true;
								insert = true;
							}
						}
					} else
						insert = true;

					if (insert) {
						// A host address that is not a network is replaced by its net id before
						// the netmask for it is looked up.
						if (!hostNet.isNetwork())
							hostNet.setNetworkAddress(hostNet.getNetId());

						hostNet.setNetmask(getNetmask(hostNet));

						vResult.insertElementAt(hostNet, start);

						// The inserted entry becomes the last seen, so following hosts on that net
						// id skip the scan.
						listNet = hostNet;
					}
				}
			}

		} catch (DirectoryTableDoesNotExistException X) {
			return;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3107", "hosts", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV2", p);
		} catch (Exception X) {
			logException("LM_3107", "listHostNetworks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null)
				l_dirTable.close();
		}
	}

	/**
	 * Adds netmask networks to list, walks netmasks and adds the network if
	 * not found in list
	 * 
	 * @param vResult
	 *            QuickVector
	 */
	private void listNetmaskNetworks(QuickVector vResult) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "netmasks");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		NetworkData netmaskNet = null;
		NetworkData listNet = null;
		// start persists across rows. Because the netmask rows are sorted, each search resumes
		// where the last one stopped, so the pass is a single merge rather than a scan per row.
		int start = 0;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("netmasks");

			l_dirTable.open(_defs);

			l_row = l_dirTable.getAll();
			if (l_row == null)
				return;

			// Sorted rows are what let each search resume from start instead of index 0.
			l_row.sortByColumn(netmasksColumnAddr, _defs);

			// pick first element of the list and use it as the place where we
			// start
			if (vResult.size() > 0)
				listNet = (NetworkData) vResult.quickElementAt(0);
			else
				listNet = new NetworkData("255");

			for (int lookup_index = 1; lookup_index <= l_row.getNumberOfRows(); lookup_index++) {

				try {
					NetworkData.validateIPAddress(l_row.getColumn(netmasksColumnAddr, lookup_index));
				} catch (java.lang.Exception e) {

					// Skip the invalid ip addresses.
					continue;
				}

				netmaskNet = new NetworkData(l_row.getColumn(netmasksColumnAddr, lookup_index));

				boolean done = false, insert = false;

				// Once start reaches the end of the list, the remaining netmask networks are
				// appended.
				if (start < vResult.size()) {
					while (!done) {
						int cmp = netmaskNet.netIdCompare(listNet);
						// Equal net id is already present; greater advances the shared cursor;
						// less inserts at start. After an insert, listNet is the new entry at
						// start, so the next row is compared with it.
						if (cmp == 0) {
							done = true;
							insert = false;
						} else if (cmp > 0) {
							// netmaskNet > listNet so get the next listNet
							start++;
							if (start < vResult.size()) {
								listNet = (NetworkData) vResult.quickElementAt(start);
							} else {
								done = true;
								insert = true;
							}
						} else {
							done = true;
							insert = true;
						}
					}
				} else
					insert = true;

				if (insert) {
					// A non-network netmask address is reduced to its net id, and the mask for
					// that net id is then read back from the netmasks table.
					if (!netmaskNet.isNetwork())
						netmaskNet.setNetworkAddress(netmaskNet.getNetId());

					netmaskNet.setNetmask(getNetmask(netmaskNet));

					vResult.insertElementAt(netmaskNet, start);

					listNet = netmaskNet;
				}

			}

		} catch (DirectoryTableDoesNotExistException X) {
			return;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "netmasks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "netmasks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3107", "netmasks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV2", p);
		} catch (Exception X) {
			logException("LM_3107", "listNetmaskNetworks", X);
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null)
				l_dirTable.close();
		}
	}

	/**
	 * Gets a list of network subnets
	 * 
	 * @param networkData
	 * @param props
	 * @return Vector
	 */
	public Vector listNetworkSubnets(NetworkData networkData, ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "networks");

		if (networkData == null)
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

		if (props == null)
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));

		// blow up if we don't have at least the hostsubnet property
		if (!props.hasCustomBooleanArg1BeenSet()) {
			throw new HostException("EXM_HST_SRV2", new HostException("EXM_HST_SRV99"));
		}

		int row_count = 0;
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		NetworkData net = new NetworkData();
		QuickVector l_rows = new QuickVector();
		// Subnets are networks-table addresses that begin with this net id and a dot and are not
		// network addresses themselves. For example, net id "10.1" matches "10.1.2" but not
		// "10.10.2".
		String network_addr = networkData.getNetId();

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			// Get all data from the directory server then process the
			// subnets.
			l_row = l_dirTable.getAll();

			if (l_row != null) {
				row_count = l_row.getNumberOfRows();
			}

			// The whole table is read and filtered in memory rather than through a
			// DirectoryFilter.
			for (int lookup_index = 1; lookup_index <= row_count; lookup_index++) {

				String address = l_row.getColumn(networksColumnAddr, lookup_index);

				// Only use valid data
				try {
					NetworkData.validateIPAddress(address);
				} catch (java.lang.Exception e) {

					// Skip the entry if the ip address is bad.
					continue;
				}

				if (address.startsWith(network_addr + ".")) {
					net.setNetworkAddress(address);

					if (!net.isNetwork()) {

						// Save sorted; -1 means already in the list
						int index = l_rows.size();
						// Sorted insert by netAddrCompare. index becomes the position of the first
						// larger entry, or the end; -1 marks a duplicate, which is dropped. E.g.
						// list [A, C] with B between them gives index 1.
						for (int lookup2 = 0; lookup2 < l_rows.size(); lookup2++) {
							int cmp = ((NetworkData) l_rows.quickElementAt(lookup2)).netAddrCompare(net);
							if (cmp == 0) {
								index = -1;
								break;
							}
							if (cmp > 0) {
								index = lookup2;
								break;
							}
						}

						if (index >= 0) {
							net.setNetworkName(l_row.getColumn(networksColumnCname, lookup_index));
							net.setAliases(l_row.getColumn(networksColumnAliases, lookup_index));
							net.setDescription(l_row.getColumn(networksColumnComment, lookup_index));
							// The subnet mask comes from networkData as the caller passed it;
							// networkData's own mask is refreshed from the netmasks table only
							// after this loop.
							net.setNetmaskForSubnet(networkData.getNetmask());
							l_rows.insertElementAt(net, index);
							// A new object is created only after an insert, so a dropped
							// duplicate's object is reused for the next row.
							net = new NetworkData();
						}
					}
				}
			}

		} catch (DirectoryTableDoesNotExistException X) {
			// leave rows empty
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3108", "networks", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3108", "listNetworkSubnets", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// Materialize the results.
		Object[] objResult = null;
		// The network's mask is read from the netmasks table before host subnets are derived.
		// listHostSubnets masks host addresses with it and adds nothing when it is 0.
		networkData.setNetmask(getNetmask(networkData));
		// Host subnets are merged into l_rows in place, so the returned vector is not needed.
		if (props.getCustomBooleanArg1())
			listHostSubnets(l_rows, networkData);

		// Descending order reverses the sorted list by swapping ends.
		if (props.isSortOrderAscending() == false) {

			int half = l_rows.size() / 2;
			for (int i = 0; i < half; i++) {
				l_rows.quickSwapElementsAt(i, l_rows.size() - i - 1);
			}
		}

		return l_rows;
	}

	/**
	 * Gets Subnets based on the host listing
	 * 
	 * @param l_rows
	 * @param networkData
	 * @return Vector
	 * @exception RemoteException
	 */
	private Vector listHostSubnets(QuickVector l_rows, NetworkData networkData) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		int row_count = 0;
		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		NetworkData net = new NetworkData();
		// mask is the network's netmask as a number; 0 (no mask) leaves l_rows unchanged.
		long mask = networkData.getNetmaskLong();

		if (mask == 0)
			return l_rows;

		String network_addr = networkData.getNetId();

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			// Get all data from the directory server then process the
			// subnets.
			l_row = l_dirTable.getAll();

			if (l_row != null) {
				row_count = l_row.getNumberOfRows();
			}

			for (int lookup_index = 1; lookup_index <= row_count; lookup_index++) {

				String address = l_row.getColumn(hostsColumnAddr, lookup_index);

				// Only use valid data
				try {
					NetworkData.validateIPAddress(address);
				} catch (java.lang.Exception e) {

					// Skip the entry with bad ip addresses.
					continue;
				}

				// Only hosts whose address begins with the net id and a dot are considered.
				if (address.startsWith(network_addr + ".")) {
					net.setNetworkAddress(address);
					net.setNetworkAddress(net.convertLongToAddress(mask & net.getNetworkAddressLong()));

					// Results that are network addresses are skipped. The rest are inserted in
					// sorted order with duplicates dropped, so many hosts on one subnet add a
					// single entry.
					if (!net.isNetwork()) {

						// Save sorted; -1 means already in the list
						int index = l_rows.size();
						for (int lookup2 = 0; lookup2 < l_rows.size(); lookup2++) {
							int cmp = ((NetworkData) l_rows.quickElementAt(lookup2)).netAddrCompare(net);
							if (cmp == 0) {
								index = -1;
								break;
							}
							if (cmp > 0) {
								index = lookup2;
								break;
							}
						}

						if (index >= 0) {
							// The object is stored before its mask is set, which still works
							// because the list holds that same object; a new object then replaces
							// net for the next host.
							l_rows.insertElementAt(net, index);
							net.setNetmaskForSubnet(networkData.getNetmask());
							net = new NetworkData();
						}
					}
				}
			}

		} catch (DirectoryTableDoesNotExistException X) {
			return l_rows;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3108", "hosts", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3108", "listHostSubnets", X);
			throw new HostException("EXM_HST_SRV3", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return l_rows;
	}

	/**
	 * When arg is null then the table data is returned unchanged otherwise the
	 * data is processed according to the netmask. The return only contains the
	 * hosts that fall within the network map of arg
	 * 
	 * @param arg
	 *            network Map
	 * @param props
	 *            ListProperties
	 * @return Vector
	 */
	public Vector listHostsByNetwork(NetworkData arg, ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		if (props == null) {
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
		}

		// With no network given, the result is the plain listHosts result with that method's
		// filters and sort.
		if (arg == null) {
			// just let properties settings determine the listing
			return listHosts(props);
		}

		boolean subnet = false;
		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRows = null;
		DirectoryFilter l_filter;
		Vector vHostData = null;

		try {
			// A non-network argument must have a netmask in the netmasks table, otherwise
			// EXM_HST_SRV46 is thrown.
			if (!arg.isNetwork()) {
				// One of the complications of this method is that given the IP
				// less LDAP
				// Semantics Filter handling, we have to use a separate filter
				// to get ALL
				// the data regardless of how the subnet boundaries line up.
				arg.setNetmask(getNetmask(arg));
				if (arg.getNetmask().length() == 0)
					throw new HostException("EXM_HST_SRV46");

				// A shift count that is not a multiple of 8 means the range does not end on an
				// octet boundary. The dotted-prefix filter cannot select it, so a range filter is
				// used instead.
				if ((arg.getNetmaskShiftCount() % 8) != 0) {
					subnet = true;
				}
			}

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			if (subnet) {
				// We are doing subnet processing - use the alternate
				// (expanded)
				// filter
				l_filter = new DirectoryFilter(2);

				// Filter on addresses between the lower and upper boundaries.
				String addrLowerBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong() - 1);
				// The range is bounded by the address one below the network and by the network
				// address plus 2^shift. For example, a shift count of 6 puts the upper bound 64
				// addresses above the network address.
				String addrUpperBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong() + (1 << arg.getNetmaskShiftCount()));

				l_filter.add(hostsColumnAddr, 1, 8, addrLowerBoundary);
				l_filter.add(hostsColumnAddr, 2, 7, addrUpperBoundary);
			} else {
				l_filter = new DirectoryFilter(1);

				// Test for the actual network number
				String addrBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong());

				// Octet-aligned case: addresses that start with the network address followed by a
				// dot.
				l_filter.add(hostsColumnAddr, 1, 3, addrBoundary + ".");
			}
			l_dirRows = l_dirTable.getAll(l_filter);

			// No matching rows gives an empty vector rather than null.
			if (l_dirRows == null)
				return new Vector();

			// The sort column comes from props through mapHostColumnToNum, which throws for
			// unknown names and for the ethernet column.
			l_dirRows.sortByColumn(mapHostColumnToNum(props.getSortColumn()), _defs);

			int i, stride, end;

			vHostData = new Vector(l_dirRows.getNumberOfRows());

			// Direction decides start, exclusive end and step. For example, 4 rows ascending visit
			// 1 to 4 with end 5; descending visit 4 to 1 with end 0.
			if (props.isSortOrderAscending() == true) {
				i = 1;
				end = l_dirRows.getNumberOfRows() + 1;
				stride = 1;
			} else {
				i = l_dirRows.getNumberOfRows();
				end = 0;
				stride = -1;
			}

			for (; i != end; i += stride) {
				HostData h = new HostData();

				// Use valid data only.
				try {
					// Hosts with invalid addresses are dropped, so the result can be shorter than
					// the row count.
					HostData.validateIPAddress(l_dirRows.getColumn(hostsColumnAddr, i));
				} catch (java.lang.Exception e) {
					// Skip the entry with bad ip
					// addresses.
					continue;
				}

				h.setNetworkAddress(l_dirRows.getColumn(hostsColumnAddr, i));
				h.setHostName(l_dirRows.getColumn(hostsColumnCname, i));
				h.setAliases(l_dirRows.getColumn(hostsColumnAliases, i));
				h.setDescription(l_dirRows.getColumn(hostsColumnComment, i));
				// Each host's ethernet address costs one separate ethers lookup, and that lookup
				// also checks the read right on ethers.
				h.setEthernetAddress(getEtherAddrByHost(h.getHostName()));

				vHostData.addElement(h);
			}

		} catch (DirectoryTableDoesNotExistException X) {
			// A missing hosts table returns vHostData, which is still null when the table fails at
			// open.
			return vHostData;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3009", "hosts", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV4", p);
		} catch (Exception X) {
			logException("LM_3009", "listHostsByNetwork", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return vHostData;
	}

	/**
	 * Fetches a host list based on factors. This is to be followed be the use
	 * of listHostsByNetworkNext and listHostsByNetworkEnd.
	 * 
	 * @param arg
	 *            the network Map
	 * @param props
	 *            ListProperties
	 * @return int count of host objects
	 */
	public int listHostsByNetworkPrime(NetworkData arg, ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		boolean subnet = false;
		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRows = null;
		DirectoryFilter l_filter;

		// Needs props with a chunk size of at least 1 and a non-null network; otherwise
		// EXM_HST_SRV21 is thrown.
		if (props != null && props.getChunkSize() >= 1) {
			if (arg == null) {
				throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
			}

			// Chunk size and direction are stored before the query, so they change even when the
			// query then fails.
			chunkSize = props.getChunkSize();
			sortAscending = props.isSortOrderAscending();

			try {
				if (!arg.isNetwork()) {
					// One of the complications of this method is that given the
					// IP less LDAP
					// Semantics Filter handling, we have to use a separate
					// filter to get ALL
					// the data regardless of how the subnet boundaries line up.
					arg.setNetmask(getNetmask(arg));
					if (arg.getNetmask().length() == 0)
						throw new HostException("EXM_HST_SRV46");

					if ((arg.getNetmaskShiftCount() % 8) != 0) {
						subnet = true;
					}
				}

				l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

				TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
				_defs.loadTableDefinitions("hosts");

				l_dirTable.open(_defs);

				if (subnet) {
					// We are doing subnet processing - use the alternate
					// (expanded) filter
					l_filter = new DirectoryFilter(2);

					// Filter on addresses between the lower and upper
					// boundaries.
					String addrLowerBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong() - 1);
					String addrUpperBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong() + (1 << arg.getNetmaskShiftCount()));

					l_filter.add(hostsColumnAddr, 1, 8, addrLowerBoundary);
					l_filter.add(hostsColumnAddr, 2, 7, addrUpperBoundary);
				} else {
					l_filter = new DirectoryFilter(1);

					// Test for the actual network number
					String addrBoundary = arg.convertLongToAddress(arg.getNetworkAddressLong());

					l_filter.add(hostsColumnAddr, 1, 3, addrBoundary + ".");
				}
				l_dirRows = l_dirTable.getAll(l_filter);

				// The fetched rows become the cursor's data. The table is closed in finally, and
				// listHostsByNetworkNext reads only these in-memory rows.
				hostListRow = l_dirRows;

				if (l_dirRows == null) {
					return 0;
				}

				l_dirRows.sortByColumn(mapHostColumnToNum(props.getSortColumn()), _defs);

				// Cursor setup shared with listHostsPrime, so a later Prime of either kind
				// replaces it.
				if (sortAscending == true) {
					hostListIndex = 1;
					hostListLimit = l_dirRows.getNumberOfRows() + 1;
					hostListIncrement = 1;
				} else {
					hostListIndex = l_dirRows.getNumberOfRows();
					hostListLimit = 0;
					hostListIncrement = -1;
				}

			} catch (DirectoryTableDoesNotExistException X) {
				// No host data to display.
			} catch (DirectoryTableAccessException X) {
				logDirTableException("LM_3202", "hosts", X);
				throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV30"));
			} catch (DirectoryTableConnectionException X) {
				logDirTableException("LM_3203", "hosts", X);
				throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV31"));
			} catch (DirectoryTableException X) {
				logDirTableException("LM_3009", "hosts", X);
				throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV32"));
			} catch (HostException p) {
				throw new HostException("EXM_HST_SRV4", p);
			} catch (Exception X) {
				logException("LM_3009", "listHostsByNetworkPrime", X);
				throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV99", X));
			} finally {
				if (l_dirTable != null) {
					l_dirTable.close();
				}
			}

		} else
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
		// Returns the number of rows fetched, including rows Next will later skip for invalid
		// addresses; 0 when there is no table or no rows.
		return (l_dirRows != null) ? l_dirRows.getNumberOfRows() : 0;
	}

	/**
	 * Fetches the next group of data from the fetched table data
	 * 
	 * @return Vector
	 */
	public Vector listHostsByNetworkNext() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		Vector vHostData = null;
		// limit counts hosts added, not rows read: rows with invalid addresses are skipped without
		// using up the chunk.
		int limit = chunkSize;

		vHostData = new Vector(chunkSize);

		// Finished, or never primed: returns an empty vector.
		if (hostListIndex == hostListLimit)
			return new Vector();

		try {
			while ((limit > 0) && (hostListIndex != hostListLimit)) {
				HostData h = new HostData();

				// Use valid data only
				try {
					// On an invalid address the cursor must advance before continue, or the loop
					// would read the same row forever.
					HostData.validateIPAddress(hostListRow.getColumn(hostsColumnAddr, hostListIndex));
				} catch (java.lang.Exception e) {
					// Just skip the record
					hostListIndex = hostListIndex + hostListIncrement;
					continue;
				}

				h.setNetworkAddress(hostListRow.getColumn(hostsColumnAddr, hostListIndex));
				h.setHostName(hostListRow.getColumn(hostsColumnCname, hostListIndex));
				h.setAliases(hostListRow.getColumn(hostsColumnAliases, hostListIndex));
				h.setDescription(hostListRow.getColumn(hostsColumnComment, hostListIndex));
				// The ethernet address comes from a per-host ethers lookup, not from a cache.
				h.setEthernetAddress(getEtherAddrByHost(h.getHostName()));

				vHostData.addElement(h);

				limit--;
				// The cursor moves in the stored direction, and the next call resumes from here.
				hostListIndex = hostListIndex + hostListIncrement;
			}
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3009", "hosts", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3009", "listHostsByNetworkNext", X);
			throw new HostException("EXM_HST_SRV4", new HostException("EXM_HST_SRV99", X));
		}

		return vHostData;
	}

	/**
	 * Ends the prime, next, end listing and resets the fetch state.
	 */
	public void listHostsByNetworkEnd() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		// Dropping the rows and setting index equal to limit makes every following Next return
		// empty until a new Prime.
		hostListRow = null;
		hostListIndex = hostListLimit;
	}

	/**
	 * Network setter modifies a records table data
	 * 
	 * @param curr
	 *            the network data object
	 * @param neww
	 *            the network data object
	 */
	public void setNetwork(NetworkData curr, NetworkData neww) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.write", "networks");

		DirectoryRow lookup_dirRows = null;
		DirectoryRow l_dirRow = null;
		DirectoryTable l_dirTable = null;
		boolean madeChange = false;
		// A new value without a name is a netmask-only change. A named current network is removed
		// from the networks table first, then the mask is updated.
		if (neww.getNetworkName().length() == 0) {
			// no name so we will isolate netmask processing here
			if (curr.getNetworkName().length() > 0) {
				String currNetmask = curr.getNetmask();
				// The mask is blanked for the delete so deleteNetwork's netmask step does nothing,
				// then restored so setNetmask still sees the current mask.
				curr.setNetmask("");
				deleteNetwork(curr);
				curr.setNetmask(currNetmask);
			}
			madeChange = setNetmask(curr, neww);
			// setNetmask returns false when the new network already has the same mask; that counts
			// as no change here and raises EXM_HST_SRV45.
			if (madeChange == false)
				throw new HostException("EXM_HST_SRV45");

			return;
		}

		// The netmask is changed first. madeChange then turns any networks-table failure below
		// into a HostWarningException, because the mask change stays in place.
		madeChange = setNetmask(curr, neww);

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(networksColumnCname, curr.getNetworkName());
			l_dirRow.putColumn(networksColumnAddr, curr.getNetworkAddress());
			l_dirRow.putColumn(networksColumnAliases, curr.getAliases());
			l_dirRow.putColumn(networksColumnComment, curr.getDescription());

			lookup_dirRows = l_dirTable.getRowInstance();
			lookup_dirRows.putColumn(networksColumnCname, neww.getNetworkName());
			lookup_dirRows.putColumn(networksColumnAddr, neww.getNetworkAddress());
			lookup_dirRows.putColumn(networksColumnAliases, neww.getAliases());
			lookup_dirRows.putColumn(networksColumnComment, neww.getDescription());

			// An unnamed current network gaining a name is added as a new row. Otherwise, the row
			// matching all four current columns is replaced by the new values.
			if (curr.getNetworkName().length() == 0 && neww.getNetworkName().length() > 0) {
				l_dirTable.addRow(lookup_dirRows);
			} else
				// get record to modify and modify it
				l_dirTable.modifyRow(l_dirRow, lookup_dirRows);

		} catch (DirectoryTableRowNotFoundException X) {
			HostException e = new HostException("EXM_HST_SRV42");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} catch (DirectoryTableDoesNotExistException X) {
			HostException e = new HostException("EXM_HST_SRV40");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			HostException e = new HostException("EXM_HST_SRV30");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			HostException e = new HostException("EXM_HST_SRV31");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3105", "networks", X);
			HostException e = new HostException("EXM_HST_SRV32");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} catch (Exception X) {
			logException("LM_3105", "setNetwork", X);
			HostException e = new HostException("EXM_HST_SRV99", X);
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV5_WARN", e);
			else
				throw new HostException("EXM_HST_SRV5", e);
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// audit before we log from server
		auditEventNetworkModify(formatNetworkToken(neww), "networks", "solaris.network.hosts.write");
		// Both the audit, which records the new values, and this log record, which names the
		// current network, happen only after both tables succeeded.
		writeLog(100, "LM_3104", "LM_3152", new String[] { curr.getNetworkName(), curr.getNetworkAddress() }, null);
	}

	/**
	 * Adds a network
	 * 
	 * @param arg
	 *            network data object
	 */
	public void addNetwork(NetworkData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.write", "networks");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;
		boolean madeChange = false;
		// getNetwork checks the read right as well, so adding needs both read and write rights.
		// The add is rejected with cause SRV47 when getNetwork finds a match: a named row, or an
		// existing netmask for an unnamed argument.
		NetworkData net = getNetwork(arg);
		if (net != null)
			throw new HostException("EXM_HST_SRV6", new HostException("EXM_HST_SRV47"));

		// The netmask is added first. An unnamed network stops after that, without audit or log.
		madeChange = addNetmask(arg);

		if (arg.getNetworkName().length() == 0)
			return;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(networksColumnCname, arg.getNetworkName());
			l_dirRow.putColumn(networksColumnAddr, arg.getNetworkAddress());
			l_dirRow.putColumn(networksColumnAliases, arg.getAliases());
			l_dirRow.putColumn(networksColumnComment, arg.getDescription());

			l_dirTable.addRow(l_dirRow);

		} catch (DirectoryTableRowNotUniqueException X) {
			// Once a netmask was added, table failures are reported as HostWarningException
			// (EXM_HST_SRV6_WARN), telling the caller that part of the add stands.
			HostException e = new HostException("EXM_HST_SRV44");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} catch (DirectoryTableDoesNotExistException X) {
			HostException e = new HostException("EXM_HST_SRV40");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			HostException e = new HostException("EXM_HST_SRV30");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			HostException e = new HostException("EXM_HST_SRV31");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3101", "networks", X);
			HostException e = new HostException("EXM_HST_SRV32");
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} catch (Exception X) {
			logException("LM_3101", "addNetwork", X);
			HostException e = new HostException("EXM_HST_SRV99", X);
			if (madeChange)
				throw new HostWarningException("EXM_HST_SRV6_WARN", e);
			else
				throw new HostException("EXM_HST_SRV6", e);
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// audit before we log from server
		auditEventNetworkAdd(formatNetworkToken(arg), "networks", "solaris.network.hosts.write");
		writeLog(100, "LM_3100", "LM_3150", new String[] { arg.getNetworkName(), arg.getNetworkAddress() }, null);
	}

	/**
	 * Deletes a network
	 * 
	 * @param arg
	 *            network data object
	 */
	public void deleteNetwork(NetworkData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "networks");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		// The netmask row goes first, and nothing happens for an empty mask. An unnamed network
		// stops there, without audit or log.
		deleteNetmask(arg);

		if (arg.getNetworkName().equals(""))
			return;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("networks");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(networksColumnCname, arg.getNetworkName());
			l_dirRow.putColumn(networksColumnAddr, arg.getNetworkAddress());
			// The row to delete is matched on name, address and aliases; the comment is not part
			// of the match, and the audit records only the name.
			l_dirRow.putColumn(networksColumnAliases, arg.getAliases());

			l_dirTable.deleteRow(l_dirRow);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV42"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV40"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "networks", X);
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "networks", X);
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3103", "networks", X);
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3103", "deleteNetwork", X);
			throw new HostException("EXM_HST_SRV7", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// audit before we log from server
		auditEventNetworkDelete(arg.getNetworkName(), "networks", "solaris.network.hosts.write");
		writeLog(100, "LM_3102", "LM_3151", new String[] { arg.getNetworkName(), arg.getNetworkAddress() }, null);
	}

	/**
	 * Gets the netmask
	 * 
	 * @param arg
	 *            network data object
	 * @return mask
	 */
	private String getNetmask(NetworkData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		// Most network listings call this once per entry, and each call checks the read right on
		// netmasks and opens the table again.
		checkRights("solaris.network.hosts.read", "netmasks");

		DirectoryRow l_row = null;
		DirectoryFilter l_filter = new DirectoryFilter(2);
		DirectoryTable l_dirTable = null;
		String mask = "";

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("netmasks");

			l_dirTable.open(_defs);

			// Matches the netmasks address column against the net id and the net id plus a dot,
			// e.g. "10.1" and "10.1."; the first matching row supplies the mask.
			l_filter.add(netmasksColumnAddr, 1, 5, arg.getNetId());

			l_filter.add(netmasksColumnAddr, 3, 3, arg.getNetId() + ".");

			l_row = l_dirTable.getFirstRow(l_filter);
			// No match returns "", which callers treat as no netmask.
			if (l_row != null)
				mask = l_row.getColumn(netmasksColumnMask);

		} catch (DirectoryTableRowNotFoundException X) {
			// RowNotFound is reported as EXM_HST_SRV8 with cause SRV43, while a missing table
			// simply returns "".
			throw new HostException("EXM_HST_SRV8", new HostException("EXM_HST_SRV43"));
		} catch (DirectoryTableDoesNotExistException X) {
			return mask;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "netmasks", X);
			throw new HostException("EXM_HST_SRV8", new HostException("EXM_HST_SRV30", X));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "netmasks", X);
			throw new HostException("EXM_HST_SRV8", new HostException("EXM_HST_SRV31", X));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3106", "netmasks", X);
			throw new HostException("EXM_HST_SRV8", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3106", "getNetmask", X);
			throw new HostException("EXM_HST_SRV8", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return mask;
	}

	/**
	 * Sets the netmask data
	 * 
	 * @param curr
	 *            current network object
	 * @param neww
	 *            new network object
	 * @return true if the mask was changed
	 */
	private boolean setNetmask(NetworkData curr, NetworkData neww) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "netmasks");

		DirectoryRow l_row = null;
		DirectoryFilter l_filter = new DirectoryFilter(2);
		DirectoryTable l_dirTable = null;

		// Cases in order: an empty new mask deletes curr's mask and returns true; an empty current
		// mask adds neww's and returns addNetmask's result; otherwise the existing row is updated.
		if (neww.getNetmask().length() == 0) {
			deleteNetmask(curr);
			return true;
		}

		if (curr.getNetmask().length() == 0)
			return addNetmask(neww);

		// If the address moves, the target network must not already have a different mask
		// (EXM_HST_SRV45). An identical mask there means nothing to do, and false is returned.
		if (!curr.getNetworkAddress().equals(neww.getNetworkAddress())) {
			String mask;
			try {
				mask = getNetmask(neww);
			} catch (HostException e) {
				throw new HostException("EXM_HST_SRV10", e);
			}
			if (mask != null && mask.length() > 0) {
				if (mask.equals(neww.getNetmask()) == false)
					throw new HostException("EXM_HST_SRV45");
				else
					return false;
			}
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("netmasks");

			l_dirTable.open(_defs);

			l_filter.add(netmasksColumnAddr, 1, 5, curr.getNetId());
			l_filter.add(netmasksColumnAddr, 3, 3, curr.getNetId() + ".");

			// The current row is found by curr's net id. If none is found, SRV43 is thrown, which
			// the HostException catch wraps as EXM_HST_SRV10.
			l_row = l_dirTable.getFirstRow(l_filter);
			if (l_row == null)
				throw new HostException("EXM_HST_SRV43");

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(netmasksColumnMask, neww.getNetmask());
			// An unchanged address keeps the stored text, preserving the row's exact form;
			// otherwise the new network address is written.
			if (curr.getNetworkAddress().equals(neww.getNetworkAddress()))
				l_dirRow.putColumn(netmasksColumnAddr, l_row.getColumn(netmasksColumnAddr));
			else
				l_dirRow.putColumn(netmasksColumnAddr, neww.getNetworkAddress());

			// modifyRow matches on the row actually fetched, not on a template.
			l_dirTable.modifyRow(l_row, l_dirRow);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV43"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV41"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "netmasks", X);
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "netmasks", X);
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3105", "netmasks", X);
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV10", p);
		} catch (Exception X) {
			logException("LM_3105", "setNetmask", X);
			throw new HostException("EXM_HST_SRV10", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// true means a netmask row changed; setNetwork uses this to downgrade later failures to
		// warnings.
		return true;
	}

	/**
	 * Adds a netmask
	 * 
	 * @param arg
	 *            Network data object
	 * @return Boolean if addNetmask changed mask on data
	 */
	private boolean addNetmask(NetworkData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "netmasks");

		// No mask to add: returns false and writes nothing.
		if (arg.getNetmask().length() == 0)
			return false;

		String mask;
		try {
			mask = getNetmask(arg);
		} catch (HostException e) {
			throw new HostException("EXM_HST_SRV11", e);
		}

		// An existing mask for the same net id returns false when identical and raises
		// EXM_HST_SRV45 when different, so this method never gives one net id two masks.
		if (mask != null && mask.length() > 0) {
			if (mask.equals(arg.getNetmask()) == false)
				throw new HostException("EXM_HST_SRV45");
			else
				return false;
		}

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("netmasks");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(netmasksColumnMask, arg.getNetmask());
			// The row stores the full network address as given, not the net id.
			l_dirRow.putColumn(netmasksColumnAddr, arg.getNetworkAddress());

			l_dirTable.addRow(l_dirRow);

		} catch (DirectoryTableRowNotUniqueException X) {
			// A duplicate reported by the table itself also maps to cause SRV45.
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV45"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV41"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "netmasks", X);
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "netmasks", X);
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3101", "netmasks", X);
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3101", "addNetmask", X);
			throw new HostException("EXM_HST_SRV11", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return true;
	}

	/**
	 * Deletes a netmask
	 * 
	 * @param arg
	 *            Network data object
	 */
	private void deleteNetmask(NetworkData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "netmasks");

		// An empty mask means there is nothing to remove; setNetwork relies on this to skip the
		// netmask step.
		if (arg.getNetmask().length() == 0)
			return;

		DirectoryRow l_row = null;
		DirectoryFilter l_filter = new DirectoryFilter(2);
		DirectoryTable l_dirTable = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("netmasks");

			l_dirTable.open(_defs);

			l_filter.add(netmasksColumnAddr, 1, 5, arg.getNetId());
			l_filter.add(netmasksColumnAddr, 3, 3, arg.getNetId() + ".");

			l_row = l_dirTable.getFirstRow(l_filter);
			// No row for the net id throws SRV43 inside the try. The generic catch below takes it,
			// logs it and wraps it as EXM_HST_SRV12 with cause SRV99.
			if (l_row == null)
				throw new HostException("EXM_HST_SRV43");

			// The delete template combines the stored address text with the caller's mask.
			DirectoryRow matchRow = l_dirTable.getRowInstance();
			matchRow.putColumn(netmasksColumnAddr, l_row.getColumn(netmasksColumnAddr));
			matchRow.putColumn(netmasksColumnMask, arg.getNetmask());

			l_dirTable.deleteRow(matchRow);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV43"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV41"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "netmasks", X);
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "netmasks", X);
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3103", "netmasks", X);
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3103", "deleteNetmask", X);
			throw new HostException("EXM_HST_SRV12", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}
	}

	// Host oriented methods follow

	/**
	 * Gets the host that owns the given ethernet address.
	 * 
	 * @param arg
	 *            the ethernet address
	 * @return HostData or null if not found
	 */
	private HostData getHostByEtherAddr(String arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		HostData retValue = null;
		// An empty ethernet address returns null without a lookup.
		if (arg.length() == 0)
			return retValue;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			// Fill lookup data (only ethernet address)
			l_dirRow.putColumn(ethersColumnAddr, arg);

			l_row = l_dirTable.getFirstRow(l_dirRow);
			if (l_row != null) {
				// The result carries only the host name and the ethernet address.
				retValue = new HostData(l_row.getColumn(ethersColumnName));
				retValue.setEthernetAddress(arg);
			}

		} catch (DirectoryTableRowNotFoundException X) {
			// It just means that a row can't be found - not an error per-se
			// for our purposes.
			return retValue;
		} catch (DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3008", "getHostByEtherAddr", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Gets an ethernet address by host name.
	 * 
	 * @param arg
	 *            the host name
	 * @return the ethernet address
	 */
	private String getEtherAddrByHost(String arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		// Returns "" when the ethers table is missing or no row matches the host.
		checkRights("solaris.network.hosts.read", "ethers");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		String retValue = "";

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			// Fill lookup data (only host name)
			l_dirRow.putColumn(ethersColumnName, arg);

			l_row = l_dirTable.getFirstRow(l_dirRow);
			if (l_row != null) {
				retValue = l_row.getColumn(ethersColumnAddr);
			}

		} catch (DirectoryTableRowNotFoundException X) {
			// Unlike a missing table, RowNotFound is an error here: EXM_HST_SRV15 with cause
			// SRV63.
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV63"));
		} catch (DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "ethers", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3008", "getEtherAddrByHost", X);
			throw new HostException("EXM_HST_SRV15", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Gets all ethernet addresses out of the given data base.
	 * 
	 * @return the data table or null
	 */
	private DirectoryRow cacheEthersList() throws RemoteException, com.sun.admin.cis.common.AdminException {
		// Loads the whole ethers table in one read. As a side effect it sets ethersTableDefn and
		// etherMatchRow, which listHostsNext uses. It checks no rights itself; its callers do.
		DirectoryTable l_dirTable = null;

		try {
			// Fill the ethernet address cache
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			ethersTableDefn = l_dirTable.getTableDefinitionsInstance();
			ethersTableDefn.loadTableDefinitions("ethers");

			l_dirTable.open(ethersTableDefn);
			etherMatchRow = l_dirTable.getRowInstance();

			// The rows are returned after finally has closed the table; callers match against them
			// in memory.
			return l_dirTable.getAll();
		} catch (DirectoryTableDoesNotExistException X) {
			// A missing ethers table returns null, so hosts are then listed without ethernet
			// addresses.
			return null;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostException("EXM_HST_SRV16", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostException("EXM_HST_SRV16", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3009", "ethers", X);
			throw new HostException("EXM_HST_SRV16", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3009", "cacheEthersList", X);
			throw new HostException("EXM_HST_SRV16", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}
	}

	/**
	 * Sets ethernet address for a host.
	 * 
	 * @param curr
	 *            the host data for the ethers table
	 * @param neww
	 *            the host data for the ethers table
	 */
	private void setEthernetAddress(HostData curr, HostData neww) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "ethers");

		// Order of cases: unchanged does nothing, cleared deletes curr's row, newly set adds
		// neww's row, and otherwise the existing row is rewritten.
		if (curr.getEthernetAddress().equals(neww.getEthernetAddress()))
			return;

		if (neww.getEthernetAddress().length() == 0) {
			deleteEthernetAddress(curr);
			return;
		}

		if (curr.getEthernetAddress().length() == 0) {
			addEthernetAddress(neww);
			return;
		}

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;

		// An ethernet address already owned by a different host is refused with
		// EXM_HST_SRV70_WARN.
		HostData existingHostData = getHostByEtherAddr(neww.getEthernetAddress());

		if (existingHostData != null && !neww.getHostName().equals(existingHostData.getHostName())) {
			HostWarningException X = new HostWarningException("EXM_HST_SRV70_WARN");

			throw X;
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(ethersColumnName, curr.getHostName());
			l_dirRow.putColumn(ethersColumnAddr, curr.getEthernetAddress());

			l_row = l_dirTable.getRowInstance();
			l_row.putColumn(ethersColumnName, neww.getHostName());
			l_row.putColumn(ethersColumnAddr, neww.getEthernetAddress());

			// Matched on the current name and address, then replaced by the new name and address.
			l_dirTable.modifyRow(l_dirRow, l_row);

		} catch (DirectoryTableRowNotFoundException X) {
			// Every failure here is a HostWarningException, since setHost calls this after its
			// hosts row has already changed.
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV63"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV61"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3005", "ethers", X);
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3005", "setEthernetAddress", X);
			throw new HostWarningException("EXM_HST_SRV17_WARN", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}
	}

	/**
	 * Adds a record to the ethers table host data
	 * 
	 * @param arg
	 *            host data
	 */
	private void addEthernetAddress(HostData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "ethers");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;
		// Collects a warning instead of throwing at once, so the table is closed before the
		// warning is raised at the end.
		HostWarningException retValue = null;

		// Do not validate ethernet address

		if (arg.getEthernetAddress().length() == 0)
			return;

		HostData existingHostData = getHostByEtherAddr(arg.getEthernetAddress());

		// If the address already belongs to this host, nothing is added; if it belongs to another
		// host, EXM_HST_SRV70_WARN is thrown.
		if (existingHostData != null) {
			if (!arg.getHostName().equals(existingHostData.getHostName())) {
				retValue = new HostWarningException("EXM_HST_SRV70_WARN");

				throw retValue;
			} else
				return;
		}

		String etherAddr = getEtherAddrByHost(arg.getHostName());

		// A host that already has a different ethernet address still gets the new row, with
		// EXM_HST_SRV72_WARN; a later table failure replaces that warning.
		if (etherAddr.length() > 0 && !etherAddr.equals(arg.getEthernetAddress())) {
			retValue = new HostWarningException("EXM_HST_SRV72_WARN");
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			// The ethers table is created when it does not exist yet.
			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(ethersColumnName, arg.getHostName());
			l_dirRow.putColumn(ethersColumnAddr, arg.getEthernetAddress());

			l_dirTable.addRow(l_dirRow);

		} catch (DirectoryTableRowNotUniqueException X) {
			retValue = new HostWarningException("EXM_HST_SRV18_WARN", new HostException("EXM_HST_SRV65"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			retValue = new HostWarningException("EXM_HST_SRV18_WARN", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			retValue = new HostWarningException("EXM_HST_SRV18_WARN", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3001", "ethers", X);
			retValue = new HostWarningException("EXM_HST_SRV18_WARN", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3001", "addEthernetAddress", X);
			retValue = new HostWarningException("EXM_HST_SRV18_WARN", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (retValue != null)
			throw retValue;
	}

	/**
	 * Removes the ethers row matching both the ethernet address and the host name. It does nothing
	 * for an empty address; a missing row or table throws EXM_HST_SRV19.
	 */
	private void deleteEthernetAddress(HostData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "ethers");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		if (arg.getEthernetAddress().length() == 0)
			return;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(ethersColumnAddr, arg.getEthernetAddress());
			l_dirRow.putColumn(ethersColumnName, arg.getHostName());

			l_dirTable.deleteRow(l_dirRow);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV63"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV61"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3003", "ethers", X);
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3003", "deleteEthernetAddress", X);
			throw new HostException("EXM_HST_SRV19", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}
	}

	/**
	 * Gives every ethers row of the old host name the new name. A missing table, or no rows for
	 * the name, is silently ignored.
	 */
	private void renameEthernetAddress(HostData arg, String newName) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "ethers");

		DirectoryTable l_dirTable = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			// Fill lookup data (only host name)
			l_dirRow.putColumn(ethersColumnName, arg.getHostName());

			DirectoryRow lookup_dirRows = l_dirTable.getAll(l_dirRow);
			if (lookup_dirRows == null)
				return;

			for (int lookup_index = 1; lookup_index <= lookup_dirRows.getNumberOfRows(); lookup_index++) {
				// Two separate extracted copies of row i: one serves as the match and the other
				// gets the new name, so changing one does not alter the match.
				l_dirRow = lookup_dirRows.extractRows(lookup_index, lookup_index);
				DirectoryRow l_dirRow2 = lookup_dirRows.extractRows(lookup_index, lookup_index);
				l_dirRow2.putColumn(ethersColumnName, newName);

				l_dirTable.modifyRow(l_dirRow, l_dirRow2);
			}

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException X) {
			return;
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException X) {
			return;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "ethers", X);
			throw new HostException("EXM_HST_SRV27", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "ethers", X);
			throw new HostException("EXM_HST_SRV27", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3005", "ethers", X);
			throw new HostException("EXM_HST_SRV27", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3005", "renameEthernetAddress", X);
			throw new HostException("EXM_HST_SRV27", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}
	}

	/**
	 * Looks up a hosts row by exact address and returns only its address and name. Returns null
	 * when no row matches or the table is missing; addHost and setHost use it to keep one host per
	 * address.
	 */
	private HostData getHostByAddress(String arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		HostData retValue = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			// Fill lookup data (only IP address)
			l_dirRow.putColumn(hostsColumnAddr, arg);

			l_row = l_dirTable.getFirstRow(l_dirRow);
			if (l_row != null) {
				retValue = new HostData();
				retValue.setNetworkAddress(l_row.getColumn(hostsColumnAddr));
				retValue.setHostName(l_row.getColumn(hostsColumnCname));
			}

		} catch (DirectoryTableRowNotFoundException X) {
			return retValue;
		} catch (DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3008", "getHostByAddress", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Requires both name and address to match. Returns the full host including its ethernet
	 * address, or null.
	 */
	public HostData getHostByNameAddr(String hostname, String ipaddress) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;
		HostData hostdata = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			l_dirRow.putColumn(hostsColumnCname, hostname);
			l_dirRow.putColumn(hostsColumnAddr, ipaddress);
			l_row = l_dirTable.getFirstRow(l_dirRow);

			if (l_row == null) {
				return hostdata; // we return null
			}

			hostdata = new HostData();
			hostdata.setNetworkAddress(l_row.getColumn(hostsColumnAddr));
			hostdata.setHostName(l_row.getColumn(hostsColumnCname));
			hostdata.setAliases(l_row.getColumn(hostsColumnAliases));
			hostdata.setDescription(l_row.getColumn(hostsColumnComment));
			hostdata.setEthernetAddress(getEtherAddrByHost(hostdata.getHostName()));

		} catch (DirectoryTableDoesNotExistException X) {
			return hostdata;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV20", p);
		} catch (Exception X) {
			logException("LM_3008", "getHostByNameAddr", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return hostdata;
	}

	/**
	 * Gets all other address beside the given HostData
	 * 
	 * @param arg
	 *            HostData
	 * @return Vector list of address
	 */
	public Vector getHostOtherAddrs(HostData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryRow lookup_dirRows = null;
		DirectoryTable l_dirTable = null;
		Vector vResult = new Vector();

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			// Match rows by host name.
			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(hostsColumnCname, arg.getHostName());

			lookup_dirRows = l_dirTable.getAll(l_dirRow);
			if (lookup_dirRows == null)
				return vResult;

			String baseAddr = arg.getNetworkAddress();
			for (int lookup_index = 1; lookup_index <= lookup_dirRows.getNumberOfRows(); lookup_index++) {
				if (lookup_dirRows.getColumn(hostsColumnAddr, lookup_index).length() > 0 && !baseAddr.equals(lookup_dirRows.getColumn(hostsColumnAddr, lookup_index)))
					vResult.addElement(lookup_dirRows.getColumn(hostsColumnAddr, lookup_index));
			}

		} catch (DirectoryTableDoesNotExistException X) {
			return vResult;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3008", "getHostOtherAddrs", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return vResult;
	}

	/**
	 * Gets a Vector of host data found in hostmgr: table data given the host
	 * name (case sensitive) string matching
	 * 
	 * @param arg
	 *            that is a host name
	 * @return Vector of matching HostData objects
	 */
	public Vector getHostsByName(String arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryTable l_dirTable = null;
		Vector retValue = new Vector();

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			// Match rows by host name.
			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			// The host name is matched exactly through a row template; each match then costs one
			// ethers lookup.
			l_dirRow.putColumn(hostsColumnCname, arg);

			DirectoryRow lookup_dirRows = l_dirTable.getAll(l_dirRow);
			if (lookup_dirRows == null)
				return retValue;

			// Unlike listHosts, rows are neither validated nor sorted.
			retValue = new Vector(lookup_dirRows.getNumberOfRows());
			for (int lookup_index = 1; lookup_index <= lookup_dirRows.getNumberOfRows(); lookup_index++) {
				HostData m = new HostData();
				m.setNetworkAddress(lookup_dirRows.getColumn(hostsColumnAddr, lookup_index));
				m.setHostName(lookup_dirRows.getColumn(hostsColumnCname, lookup_index));
				m.setAliases(lookup_dirRows.getColumn(hostsColumnAliases, lookup_index));
				m.setDescription(lookup_dirRows.getColumn(hostsColumnComment, lookup_index));
				m.setEthernetAddress(getEtherAddrByHost(m.getHostName()));
				retValue.addElement(m);
			}

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException X) {
			return retValue;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3008", "hosts", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV20", p);
		} catch (Exception X) {
			logException("LM_3008", "getHostsByName", X);
			throw new HostException("EXM_HST_SRV20", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return retValue;
	}

	/**
	 * Gets the entire hostmgr: table data or subset of data which is described
	 * by the listProperties. The ethernet address is also filled in from the
	 * ethers table when that table exists.
	 * 
	 * @param props
	 *            ListProperties
	 * @return Vector list of data based on hosts table and list properties
	 */
	public Vector listHosts(ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		if (props == null) {
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
		}

		int i = 0, step = 0, end = 0, filt_index = 0, k = 0;
		DirectoryRow l_dirRows = null;
		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;
		QuickVector vReturn = null;

		try {

			// The ethers cache is loaded first. This also replaces ethersTableDefn and
			// etherMatchRow, which an ongoing listHostsNext listing would then use.
			DirectoryRow ethersDirRows = cacheEthersList();
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			// Ethers definitions are loaded separately because the cached ethers rows are matched
			// with them below.
			TableDefinitions _defsEthers = l_dirTable.getTableDefinitionsInstance();
			_defsEthers.loadTableDefinitions("ethers");

			l_dirTable.open(_defs);

			// If the filters have been set-up, use them
			Vector l_filters = props.getFilters();
			// Each FilterItem maps to a hosts column by attribute name; its boolean operator,
			// operator and value go to DirectoryFilter unchanged.
			if (l_filters != null && !l_filters.isEmpty()) {
				DirectoryFilter l_filter = new DirectoryFilter(l_filters.size());
				for (filt_index = 0; filt_index < l_filters.size(); filt_index++) {
					FilterItem l_item = (FilterItem) l_filters.elementAt(filt_index);
					l_filter.add(mapHostColumnToNum(l_item.getAttribute()), l_item.getBooleanOperator(), l_item.getOperator(), l_item.getValue());
				}

				l_dirRows = l_dirTable.getAll(l_filter);
			} else {
				l_dirRows = l_dirTable.getAll();
			}

			if (l_dirRows != null) {
				// Do any sorting
				l_dirRows.sortByColumn(mapHostColumnToNum(props.getSortColumn()), _defs);

				vReturn = new QuickVector(l_dirRows.getNumberOfRows());
				// Presized so that quickSetElementAt can fill positions 0..n-1 through k.
				vReturn.setSize(l_dirRows.getNumberOfRows());

				if (props.isSortOrderAscending() == true) {
					i = 1;
					end = l_dirRows.getNumberOfRows() + 1;
					step = 1;
				} else {
					i = l_dirRows.getNumberOfRows();
					end = 0;
					step = -1;
				}
			} else {
				// No rows: i and end are both 0, so the loop does nothing and an empty vector is
				// returned.
				vReturn = new QuickVector(0);
				vReturn.setSize(0);
			}

			for (; i != end; i = i + step) {
				HostData h = new HostData();
				h.setNetworkAddress(l_dirRows.getColumn(hostsColumnAddr, i));
				h.setHostName(l_dirRows.getColumn(hostsColumnCname, i));
				h.setAliases(l_dirRows.getColumn(hostsColumnAliases, i));
				h.setDescription(l_dirRows.getColumn(hostsColumnComment, i));

				/* Fill the Ethernet Address */
				if (ethersDirRows != null) {
					// A hosts-table row instance serves only as a template carrying the host name
					// in the ethers name column.
					l_dirRow = l_dirTable.getRowInstance();
					l_dirRow.putColumn(ethersColumnName, h.getHostName());

					// getFirstRow returns a 1-based index into the cached ethers rows; a positive
					// value means a match.
					int matchAt = ethersDirRows.getFirstRow(l_dirRow, _defsEthers);
					if (matchAt > 0) {
						h.setEthernetAddress(ethersDirRows.getColumn(ethersColumnAddr, matchAt));
					}
				}

				vReturn.quickSetElementAt(h, k++);
			}
		} catch (DirectoryTableDoesNotExistException X) {
			// A missing hosts table returns vReturn, which is still null if the table failed at
			// open.
			return vReturn;
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3009", "hosts", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV21", p);
		} catch (Exception X) {
			logException("LM_3009", "listHosts", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		return vReturn;
	}

	/**
	 * Fetches a row count given a list of data factors. This is to be followed
	 * be the use of listHostsNext and listHostEnd.
	 * 
	 * @return int count of host objects
	 */
	public int listHostsPrime(ListProperties props) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRows = null;

		// Null props or a chunk size below 1 is rejected with EXM_HST_SRV21.
		if (props != null && props.getChunkSize() >= 1) {

			chunkSize = props.getChunkSize();
			sortAscending = props.isSortOrderAscending();

			try {
				// Ethers rows are cached for the whole listing in etherListRow, and listHostsNext
				// reads ethernet addresses from them rather than from the table.
				etherListRow = cacheEthersList();
				l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

				TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
				_defs.loadTableDefinitions("hosts");

				l_dirTable.open(_defs);

				// If the filters have been set-up, use them
				Vector l_filters = props.getFilters();
				if (l_filters != null && !l_filters.isEmpty()) {
					DirectoryFilter l_filter = new DirectoryFilter(l_filters.size());
					int filt_index = 0;
					for (filt_index = 0; filt_index < l_filters.size(); filt_index++) {
						FilterItem l_item = (FilterItem) l_filters.elementAt(filt_index);
						l_filter.add(mapHostColumnToNum(l_item.getAttribute()), l_item.getBooleanOperator(), l_item.getOperator(), l_item.getValue());
					}

					l_dirRows = l_dirTable.getAll(l_filter);
				} else {
					l_dirRows = l_dirTable.getAll();
				}
				// The rows become the cursor's data. Unlike the by-network listing, Next does no
				// address validation on them.
				hostListRow = l_dirRows;

				if (l_dirRows == null) {
					return 0;
				}

				l_dirRows.sortByColumn(mapHostColumnToNum(props.getSortColumn()), _defs);

				if (sortAscending == true) {
					hostListIndex = 1;
					hostListLimit = l_dirRows.getNumberOfRows() + 1;
					hostListIncrement = 1;
				} else {
					hostListIndex = l_dirRows.getNumberOfRows();
					hostListLimit = 0;
					hostListIncrement = -1;
				}

			} catch (DirectoryTableDoesNotExistException X) {
				// No host data to display.
			} catch (DirectoryTableAccessException X) {
				logDirTableException("LM_3202", "hosts", X);
				throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV30"));
			} catch (DirectoryTableConnectionException X) {
				logDirTableException("LM_3203", "hosts", X);
				throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV31"));
			} catch (DirectoryTableException X) {
				logDirTableException("LM_3009", "hosts", X);
				throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV32"));
			} catch (HostException p) {
				throw new HostException("EXM_HST_SRV21", p);
			} catch (Exception X) {
				logException("LM_3009", "listHostsPrime", X);
				throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99", X));
			} finally {
				if (l_dirTable != null) {
					l_dirTable.close();
				}
			}
		} else
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99"));
		// Returns the total row count so the caller can plan its Next calls.
		return (l_dirRows != null) ? l_dirRows.getNumberOfRows() : 0;
	}

	/**
	 * Fetches the next chunk of data from the fetched table data
	 * 
	 * @return Vector
	 */
	public Vector listHostsNext() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.read", "hosts");

		int limit = chunkSize, k = 0;
		QuickVector vReturn = null;

		// Presized to chunkSize and trimmed to k at the end; e.g. a chunk of 50 with 12 rows left
		// returns 12 hosts.
		vReturn = new QuickVector(chunkSize);

		try {
			vReturn.setSize(chunkSize);

			while ((limit > 0) && (hostListIndex != hostListLimit)) {
				HostData h = new HostData();
				h.setNetworkAddress(hostListRow.getColumn(hostsColumnAddr, hostListIndex));
				h.setHostName(hostListRow.getColumn(hostsColumnCname, hostListIndex));
				h.setAliases(hostListRow.getColumn(hostsColumnAliases, hostListIndex));
				h.setDescription(hostListRow.getColumn(hostsColumnComment, hostListIndex));

				/* Fill the Ethernet Address */
				if (etherListRow != null && ethersTableDefn != null) {
					// The shared template's name column is overwritten for each host.
					etherMatchRow.putColumn(ethersColumnName, h.getHostName());

					int matchAt = etherListRow.getFirstRow(etherMatchRow, ethersTableDefn);
					if (matchAt > 0) {
						h.setEthernetAddress(etherListRow.getColumn(ethersColumnAddr, matchAt));
					}
				}

				vReturn.quickSetElementAt(h, k++);
				limit--;
				hostListIndex = hostListIndex + hostListIncrement;
			}
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3009", "hosts", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3009", "listHostsNext", X);
			throw new HostException("EXM_HST_SRV21", new HostException("EXM_HST_SRV99", X));
		}

		if (k < chunkSize) {
			vReturn.setSize(k);
		}

		return vReturn;
	}

	/**
	 * Ends this session on fetched table data and resets fetch state.
	 */
	public void listHostsEnd() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.read", "hosts");

		// Clears the cursor and the ethers cache; any Next afterwards returns an empty vector.
		hostListRow = null;
		hostListIndex = hostListLimit;
		etherListRow = null;
		ethersTableDefn = null;
	}

	/**
	 * Host modifier. This method uses host names.
	 * 
	 * @param curr
	 *            current host data object
	 * @param neww
	 *            new host data object
	 */
	public void setHost(HostData curr, HostData neww) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.write", "hosts");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;

		// Changing the address to one already used by another row fails: cause SRV64 if that row
		// has the new name, SRV69 otherwise.
		if (curr.getNetworkAddress().equals(neww.getNetworkAddress()) == false) {
			HostData existingHostData = getHostByAddress(neww.getNetworkAddress());
			if (existingHostData != null) {
				if (existingHostData.getHostName().equals(neww.getHostName()))
					throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV64"));
				else
					throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV69"));
			}
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			// The old row is matched on all four current columns and replaced by the four new
			// values.
			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(hostsColumnCname, curr.getHostName());
			l_dirRow.putColumn(hostsColumnAddr, curr.getNetworkAddress());
			l_dirRow.putColumn(hostsColumnAliases, curr.getAliases());
			l_dirRow.putColumn(hostsColumnComment, curr.getDescription());

			l_row = l_dirTable.getRowInstance();
			l_row.putColumn(hostsColumnCname, neww.getHostName());
			l_row.putColumn(hostsColumnAddr, neww.getNetworkAddress());
			l_row.putColumn(hostsColumnAliases, neww.getAliases());
			l_row.putColumn(hostsColumnComment, neww.getDescription());

			// do modify
			l_dirTable.modifyRow(l_dirRow, l_row);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV62"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV60"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3005", "hosts", X);
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3005", "setHost", X);
			throw new HostException("EXM_HST_SRV22", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// The ethers update comes after the hosts row has changed. A warning from it propagates,
		// which leaves the hosts change in place and skips the audit and log below.
		setEthernetAddress(curr, neww);

		// audit before we log from server
		auditEventNetworkModify(formatHostToken(neww), "hosts", "solaris.network.hosts.write");
		writeLog(100, "LM_3004", "LM_3052", new String[] { curr.getHostName() }, null);
	}

	/**
	 * Adds a record to the hosts table
	 * 
	 * @param arg
	 *            host data
	 */
	public void addHost(HostData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {

		checkRights("solaris.network.hosts.write", "hosts");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		// One host per address: an existing row at this address rejects the add, with SRV64 for
		// the same name and SRV69 for a different one.
		HostData existingHostData = getHostByAddress(arg.getNetworkAddress());

		if (existingHostData != null) {
			if (existingHostData.getHostName().equals(arg.getHostName()))
				throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV64"));
			else
				throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV69"));
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(hostsColumnCname, arg.getHostName());
			l_dirRow.putColumn(hostsColumnAddr, arg.getNetworkAddress());
			l_dirRow.putColumn(hostsColumnAliases, arg.getAliases());
			l_dirRow.putColumn(hostsColumnComment, arg.getDescription());

			l_dirTable.addRow(l_dirRow);

		} catch (DirectoryTableRowNotUniqueException X) {
			// A duplicate reported by the table itself also maps to SRV64.
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV64"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV60"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3001", "hosts", X);
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3001", "addHost", X);
			throw new HostException("EXM_HST_SRV23", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// The ethernet address is added after the host row; a warning from it propagates and skips
		// the audit and log.
		addEthernetAddress(arg);

		// audit before we log from server
		auditEventNetworkAdd(formatHostToken(arg), "hosts", "solaris.network.hosts.write");
		writeLog(100, "LM_3000", "LM_3050", new String[] { arg.getHostName(), arg.getNetworkAddress() }, null);
	}

	/**
	 * Host remover. This method uses host names.
	 * 
	 * @param arg
	 *            host data
	 */
	public void deleteHost(HostData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "hosts");

		DirectoryRow l_row = null;
		DirectoryTable l_dirTable = null;

		// The "localhost" entry cannot be deleted: EXM_HST_SRV24 with cause SRV71.
		if (arg.getHostName().equals(LOCAL_HOST_NAME)) {
			HostException p = new HostException("EXM_HST_SRV71");
			throw new HostException("EXM_HST_SRV24", p);
		}

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			l_row = l_dirTable.getRowInstance();
			l_row.putColumn(hostsColumnCname, arg.getHostName());
			l_row.putColumn(hostsColumnAddr, arg.getNetworkAddress());
			// The match uses name, address and aliases; the comment is ignored.
			l_row.putColumn(hostsColumnAliases, arg.getAliases());

			l_dirTable.deleteRow(l_row);

		} catch (DirectoryTableRowNotFoundException X) {
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV62"));
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV60"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3003", "hosts", X);
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV32"));
		} catch (Exception X) {
			logException("LM_3003", "deleteHost", X);
			throw new HostException("EXM_HST_SRV24", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// The host's ethers row is deleted next. An empty ethernet address skips this, but a
		// missing ethers row raises EXM_HST_SRV19 after the host row is already gone.
		deleteEthernetAddress(arg);

		// audit before we log from server
		auditEventNetworkDelete(arg.getHostName(), "hosts", "solaris.network.hosts.write");
		writeLog(100, "LM_3002", "LM_3051", new String[] { arg.getHostName(), arg.getNetworkAddress() }, null);
	}

	/**
	 * Host renamer.
	 * 
	 * @param arg
	 *            current host data
	 * @param newName
	 *            the host name
	 * @param mode
	 *            0 renames only a single matching row, above 1 renames all
	 *            rows with the host name
	 */
	public int renameHost(HostData arg, String newName, Integer mode) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.hosts.write", "hosts");

		DirectoryRow lookup_dirRows = null;
		DirectoryTable l_dirTable = null;
		// Mode 0 renames only when a single row has the name; with more rows it changes nothing
		// and returns their count. Modes 0 and 1 rename only rows whose address equals arg's, and
		// any higher mode renames every row with the name.
		int mval = mode.intValue();

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("hosts");

			l_dirTable.open(_defs);

			// Match rows by the current host name.
			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(hostsColumnCname, arg.getHostName());

			lookup_dirRows = l_dirTable.getAll(l_dirRow);
			// No row with the name: EXM_HST_SRV62, wrapped as EXM_HST_SRV25 by the HostException
			// catch.
			if (lookup_dirRows == null)
				throw new HostException("EXM_HST_SRV62");

			// For example, mode 0 with 3 rows for the name returns 3 and leaves them untouched;
			// mode 0 with 1 row renames it if its address matches.
			if (mval == 0 && lookup_dirRows.getNumberOfRows() > 1) {
				return lookup_dirRows.getNumberOfRows();
			} else {

				for (int lookup_index = 1; lookup_index <= lookup_dirRows.getNumberOfRows(); lookup_index++) {
					if (mval > 1 || arg.getNetworkAddress().equals(lookup_dirRows.getColumn(hostsColumnAddr, lookup_index)) == true) {
						// Two separate copies of the row: one serves as the match, the other
						// carries the new name.
						l_dirRow = lookup_dirRows.extractRows(lookup_index, lookup_index);
						DirectoryRow l_dirRow2 = lookup_dirRows.extractRows(lookup_index, lookup_index);
						l_dirRow2.putColumn(hostsColumnCname, newName);

						l_dirTable.modifyRow(l_dirRow, l_dirRow2);
					}
				}
			}
		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_HST_SRV25", new HostException("EXM_HST_SRV60"));
		} catch (DirectoryTableAccessException X) {
			logDirTableException("LM_3202", "hosts", X);
			throw new HostException("EXM_HST_SRV25", new HostException("EXM_HST_SRV30"));
		} catch (DirectoryTableConnectionException X) {
			logDirTableException("LM_3203", "hosts", X);
			throw new HostException("EXM_HST_SRV25", new HostException("EXM_HST_SRV31"));
		} catch (DirectoryTableException X) {
			logDirTableException("LM_3007", "hosts", X);
			throw new HostException("EXM_HST_SRV25", new HostException("EXM_HST_SRV32"));
		} catch (HostException p) {
			throw new HostException("EXM_HST_SRV25", p);
		} catch (Exception X) {
			logException("LM_3007", "renameHost", X);
			throw new HostException("EXM_HST_SRV25", new HostException("EXM_HST_SRV99", X));
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// Every ethers row of the old name is renamed, whatever the mode.
		renameEthernetAddress(arg, newName);

		// audit before we log from server
		String oldname = arg.getHostName();
		// The new name is swapped in only while building the audit token, then restored, so arg is
		// unchanged for the log call.
		arg.setHostName(newName);
		auditEventNetworkModify(formatHostToken(arg), "hosts", "solaris.network.hosts.write");
		arg.setHostName(oldname);
		writeLog(100, "LM_3006", "LM_3053", new String[] { arg.getHostName(), newName }, null);
		// Returns the number of rows with the old name, not the number actually renamed.
		return lookup_dirRows.getNumberOfRows();

	}

	/**
	 * Gets the column number given a HostMgr filter property The 'getAttribute'
	 * method of the ListProperties object can be fed into this method
	 * 
	 * @param att
	 *            a string that is a ListProperties filter attribute
	 * @return int that pertains to the column data
	 */
	private int mapHostColumnToNum(String att) throws RemoteException, com.sun.admin.cis.common.AdminException {
		int retValue = 0;

		// A null or empty attribute is EXM_HST_SRV99, as is any name not listed below.
		if ((att == null) || (att.length() == 0)) {
			throw new HostException("EXM_HST_SRV99");
		}

		if (att.equals("hostListComputerName")) {
			retValue = hostsColumnCname;
		} else if (att.equals("hostListIPAddress")) {
			retValue = hostsColumnAddr;
		} else if (att.equals("hostListAliases")) {
			retValue = hostsColumnAliases;
		} else if (att.equals("hostListComment")) {
			retValue = hostsColumnComment;
		} else if (att.equals("hostListEnetAddress")) {
			// The ethernet column is not in the hosts table, so it cannot be sorted or filtered
			// on: EXM_HST_SRV67.
			throw new HostException("EXM_HST_SRV67");
		} else {
			throw new HostException("EXM_HST_SRV99");
		}

		return retValue;
	}

	// Security methods

	/**
	 * do the authorization checks
	 * 
	 * @exception HostAuthException
	 */
	private void checkRights(String right, String objectname) throws com.sun.admin.hostmgr.common.HostAuthException {

		// The Authorization service is fetched once and kept. Failure to get it throws
		// HostAuthException EXM_HST_AUTHSVC_ERR.
		if (authsvc == null) {
			try {
				authsvc = (Authorization) inf.getServiceByName(Authorization.class.getName());
			} catch (Exception X) {
				throw new com.sun.admin.hostmgr.common.HostAuthException("EXM_HST_AUTHSVC_ERR", X.getLocalizedMessage());
			}
		}

		userIdent = inf.getIdentity();
		perm = new VPermission(right);

		try {
			// Any exception from checkPermission counts as a denial: an unauthorized-access audit
			// record is written, then EXM_SERVER_NOT_AUTHORIZED is thrown.
			authsvc.checkPermission(userIdent, perm);
		} catch (Exception Y) {
			// no perms
			auditEventUauthFailed(objectname, right);
			throw new com.sun.admin.hostmgr.common.HostAuthException("EXM_SERVER_NOT_AUTHORIZED");
		}
	}

	// audit support

	/**
	 * Gets the domain token for auditing.
	 * 
	 * @return the domain name, or null for a file scope
	 */
	private String getDomainToken() {
		Object domain_token = null;
		String ns = getScopeType(scope);

		// File scopes give a null domain; other scopes give the management domain name saved by
		// initializeScope.
		if (!ns.equalsIgnoreCase(FILE_SCOPE_TYPE)) {
			domain_token = domName;
		}

		return (String) domain_token;
	}

	/**
	 * Measures whole seconds between start and stop, and start must come first. Integer division
	 * truncates, e.g. 2999 ms gives 2.
	 */
	class StopWatch {
		Date startTime;

		Date stopTime;

		public void start() {
			startTime = new Date();
		}

		public long stop() {
			stopTime = new Date();

			return (stopTime.getTime() - startTime.getTime()) / 1000;
		}
	}

	/**
	 * Gets the string representation of a templatedata object.
	 * 
	 * @param arg
	 *            templatedata tnrhtp object
	 */
	private String formatTemplateToken(TemplateData arg) {
		String audit = "";

		// Builds "key=value;" pairs: the name always, optional fields only when non-empty, e.g.
		// "templateName=t1;doi=1;".
		audit = audit.concat("templateName" + "=").concat(arg.getTemplateName()).concat(";");

		String hostType = arg.getHostType();
		if (hostType != null && !hostType.equals(""))
			audit = audit.concat("host_type").concat("=").concat(hostType).concat(";");

		String minSL = arg.getMinSL();
		if (minSL != null && !minSL.equals(""))
			audit = audit.concat("min_sl").concat("=").concat(minSL).concat(";");

		String maxSL = arg.getMaxSL();
		if (maxSL != null && !maxSL.equals(""))
			audit = audit.concat("max_sl").concat("=").concat(maxSL).concat(";");

		String def_label = arg.getDefLabel();
		if (def_label != null && !def_label.equals(""))
			audit = audit.concat("def_label").concat("=").concat(def_label).concat(";");

		String doi = arg.getDoi();
		if (doi != null && !doi.equals(""))
			audit = audit.concat("doi").concat("=").concat(doi).concat(";");

		String sl_set = arg.SLSetToString(arg.getSLSet());
		// sl_set is left out when SLSetToString reports "empty".
		if (!sl_set.equals("empty")) {
			audit = audit.concat("sl_set").concat("=").concat(sl_set).concat(";");
		}

		return audit;
	}

	/**
	 * Gets the string representation of a networkdata object.
	 * 
	 * @param arg
	 */
	private String formatNetworkToken(NetworkData arg) {
		String audit = "";

		// The name is always written, then address, aliases and comment when non-empty, e.g.
		// "networkName=eng;networkAddress=10.1;".
		audit = audit.concat("networkName" + "=").concat(arg.getNetworkName()).concat(";");

		String field = arg.getNetworkAddress();
		if (field != null && !field.equals(""))
			audit = audit.concat("networkAddress").concat("=").concat(field).concat(";");

		field = arg.getAliases();
		if (field != null && !field.equals(""))
			audit = audit.concat("aliases").concat("=").concat(field).concat(";");

		field = arg.getDescription();
		if (field != null && !field.equals(""))
			audit = audit.concat("comment").concat("=").concat(field).concat(";");

		return audit;
	}

	/**
	 * Gets the string representation of a hostdata object.
	 * 
	 * @param arg
	 */
	private String formatHostToken(HostData arg) {
		String audit = "";

		// Same layout as the network token, with hostName and ipAddress keys; used for host add,
		// modify and rename audits.
		audit = audit.concat("hostName" + "=").concat(arg.getHostName()).concat(";");

		String field = arg.getNetworkAddress();
		if (field != null && !field.equals(""))
			audit = audit.concat("ipAddress").concat("=").concat(field).concat(";");

		field = arg.getAliases();
		if (field != null && !field.equals(""))
			audit = audit.concat("aliases").concat("=").concat(field).concat(";");

		field = arg.getDescription();
		if (field != null && !field.equals(""))
			audit = audit.concat("comment").concat("=").concat(field).concat(";");

		return audit;
	}

	/**
	 * Gets the string representation of a tnrhdb data object.
	 * 
	 * @param arg
	 */
	public String formatTnrhdbToken(TnrhdbData arg) {
		String audit = "";

		// The template type is always written and the address only when non-empty; the prefix
		// length is not included.
		audit = audit.concat("templateType" + "=").concat(arg.getTemplateType()).concat(";");

		String ipAddress = arg.getIpAddress();
		if (ipAddress != null && !ipAddress.equals(""))
			audit = audit.concat("ipAddress").concat("=").concat(ipAddress).concat(";");

		return audit;
	}

	/**
	 * Gets the string representation of a tnzonecfg data object.
	 * 
	 * @param arg
	 */
	public String formatTnzonecfgToken(TnzonecfgData arg) {
		String audit = "";

		// zonename, label and policymatch are always written; the two MLP fields only when their
		// string forms are non-empty.
		audit = audit.concat("zonename").concat("=").concat(arg.getZoneName()).concat(";").concat("label").concat("=").concat(arg.getLabel()).concat(";").concat("policymatch").concat("=").concat(arg.getPolicyMatch()).concat(";");

		String field = arg.MLPLocalToString();
		if (field != null && !field.equals(""))
			audit = audit.concat("mlp-zone").concat("=").concat(field).concat(";");

		field = arg.MLPSharedToString();
		if (field != null && !field.equals(""))
			audit = audit.concat("mlp-shared").concat("=").concat(field).concat(";");
		return audit;
	}

	/**
	 * Gets the scope type from the prefix (before the first ':') of a
	 * directory table URL.
	 * 
	 * @param scope
	 *            String
	 * @return the scope type, or "" if there is none
	 */
	private String getScopeType(String scope) {
		if (scope == null || scope.trim().length() <= 0)
			return "";

		// For example, "File:/alpha/alpha" gives "File", while a string with no ':' or starting
		// with ':' gives "".
		int colonIndex = scope.indexOf(':');
		if (colonIndex > 0)
			return scope.substring(0, colonIndex);

		// Should never get here - should always have a ':'.

		return "";
	}

	/**
	 * Audits a network modify event
	 * 
	 * @param changes
	 *            the changed values
	 * @param obj_name
	 *            the table name
	 * @param auth_used
	 *            the authorization used
	 */
	private void auditEventNetworkModify(String changes, String obj_name, String auth_used) {
		AuditEvent_network_modify modify;
		AuditSession au_session;

		try {
			// Audit failures never reach the caller: a null session is traced, and exceptions are
			// caught and traced as warnings.
			au_session = (AuditSession) VAuditSessionImpl.getPlatformAuditSession(getContext());
			if (au_session != null) {
				modify = new AuditEvent_network_modify(au_session);
				if (modify != null) {
					modify.object_name(obj_name);
					// The domain is null for file scopes; name_service is the token set by
					// initializeScope.
					modify.domain(getDomainToken());
					modify.name_service(name_service);
					modify.auth_used(auth_used);
					modify.changed_values(changes);
					modify.putEvent(0, 0);
				} else
					Debug.trace("HostMgr::auditEventNetworkModify", Debug.WARNING, "null AuditEvent_network_modify", null);
			} else
				Debug.trace("HostMgr::auditEventNetworkModify", Debug.WARNING, "null platform AuditSession", null);
		} catch (Exception Y) {
			Debug.trace("HostMgr::auditEventNetworkModify", Debug.WARNING, "Auditing threw exception", Y);
		}
	}

	/**
	 * Audits a network add event
	 * 
	 * @param changes
	 *            the initial values
	 * @param obj_name
	 *            the table name
	 * @param auth_used
	 *            the authorization used
	 */
	private void auditEventNetworkAdd(String changes, String obj_name, String auth_used) {
		AuditEvent_network_add add;
		AuditSession au_session;

		try {
			// Same pattern as the modify audit, recording initial values instead of changed ones.
			au_session = (AuditSession) VAuditSessionImpl.getPlatformAuditSession(getContext());
			if (au_session != null) {
				add = new AuditEvent_network_add(au_session);
				if (add != null) {
					add.object_name(obj_name);
					add.domain(getDomainToken());
					add.name_service(name_service);
					add.auth_used(auth_used);
					add.initial_values(changes);
					add.putEvent(0, 0);
				} else
					Debug.trace("HostMgr::auditEventNetworkAdd", Debug.WARNING, "null AuditEvent_network_modify", null);
			} else
				Debug.trace("HostMgr::auditEventNetworkAdd", Debug.WARNING, "null platform AuditSession", null);
		} catch (Exception Y) {
			Debug.trace("HostMgr::auditEventNetworkAdd", Debug.WARNING, "Auditing threw exception", Y);
		}
	}

	/**
	 * Audits a network delete
	 * 
	 * @param delete
	 *            the deleted values
	 * @param obj_name
	 *            the table name
	 * @param auth_used
	 *            the authorization used
	 */
	private void auditEventNetworkDelete(String delete, String obj_name, String auth_used) {
		AuditEvent_network_delete delet;
		AuditSession au_session;

		try {
			// Records the deleted values; callers pass only a name or template type here.
			au_session = (AuditSession) VAuditSessionImpl.getPlatformAuditSession(getContext());
			if (au_session != null) {
				delet = new AuditEvent_network_delete(au_session);
				if (delet != null) {
					delet.object_name(obj_name);
					delet.domain(getDomainToken());
					delet.name_service(name_service);
					delet.auth_used(auth_used);
					delet.delete_values(delete);
					delet.putEvent(0, 0);
				} else
					Debug.trace("HostMgr::auditEventNetworkDelete", Debug.WARNING, "null AuditEvent_network_modify", null);
			} else
				Debug.trace("HostMgr::auditEventNetworkDelete", Debug.WARNING, "null platform AuditSession", null);
		} catch (Exception Y) {
			Debug.trace("HostMgr::auditEventNetworkDelete", Debug.WARNING, "Auditing threw exception", Y);
		}
	}

	/**
	 * Audits an unauthorized access attempt.
	 * 
	 */
	private void auditEventUauthFailed(String obj_name, String auth_used) {
		AuditEvent_uauth uauth;
		AuditSession au_session;

		try {
			// Records the object and the right that was refused; checkRights calls this before it
			// throws the denial.
			au_session = (AuditSession) VAuditSessionImpl.getPlatformAuditSession(getContext());
			if (au_session != null) {
				uauth = new AuditEvent_uauth(au_session);
				if (uauth != null) {
					uauth.objectname(obj_name);
					uauth.auth_used(auth_used);
					uauth.putEvent(-1, 0);
				} else
					Debug.trace("HostMgr::auditEventUauthFailed", Debug.WARNING, "null AuditEvent_network_modify", null);
			} else
				Debug.trace("HostMgr::auditEventUauthFailed", Debug.WARNING, "null platform AuditSession", null);
		} catch (Exception Y) {
			Debug.trace("HostMgr::auditEventUauthFailed", Debug.WARNING, "Auditing threw exception", Y);
		}
	}

	// Trusted Extension Methods follow.

	// Trusted Extensions Templates

	/**
	 * Add a record to the tnrhtp table of trusted extension data.
	 * 
	 * @param arg
	 *            template data
	 */
	public void addTemplate(TemplateData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.security.write", "tnrhtp");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhtp");

			// The tnrhtp table is created when missing, so the first template can be added to an
			// empty scope.
			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			l_dirRow = l_dirTable.getRowInstance();

			// The row is the template name plus its attributes as serialized by
			// getAttributeString.
			l_dirRow.putColumn(templateColumnName, arg.getTemplateName());
			l_dirRow.putColumn(templateColumnAttr, arg.getAttributeString());

			l_dirTable.addRow(l_dirRow);

		} catch (DirectoryTableRowNotUniqueException Y) {
			// Errors map straight to EXM_SERVER_* keys without logging, unlike the host and
			// network methods.
			throw new HostException("EXM_SERVER_ROW_NOT_UNIQUE");
		} catch (DirectoryTableAccessException Z) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (DirectoryTableConnectionException A) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException B) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception C) {
			throw new HostException("EXM_SERVER_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// Audited only after the row has been added.
		auditEventNetworkAdd(formatTemplateToken(arg), "tnrhtp", "solaris.network.security.write");
	}

	/**
	 * Modifies the value of a tnrhtp record in the table.
	 * 
	 * @param arg
	 * @param newTemplate
	 */
	public void modTemplate(TemplateData arg, TemplateData newTemplate) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.security.write", "tnrhtp");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhtp");

			l_dirTable.open(_defs);

			// The old row is matched on name and the full attribute string. A template changed
			// since it was read is not found and gives EXM_SERVER_ROW_NOT_FOUND with its name.
			DirectoryRow l_dirRow1 = l_dirTable.getRowInstance();
			l_dirRow1.putColumn(templateColumnName, arg.getTemplateName());
			l_dirRow1.putColumn(templateColumnAttr, arg.getAttributeString());

			l_dirRow = l_dirTable.getRowInstance();

			l_dirRow.putColumn(templateColumnName, newTemplate.getTemplateName());
			l_dirRow.putColumn(templateColumnAttr, newTemplate.getAttributeString());

			l_dirTable.modifyRow(l_dirRow1, l_dirRow);

		} catch (DirectoryTableRowNotFoundException Y) {
			throw new HostException("EXM_SERVER_ROW_NOT_FOUND", arg.getTemplateName());
		} catch (DirectoryTableDoesNotExistException Z) {
			throw new HostException("EXM_SERVER_TABLE_NOT_EXIST");
		} catch (DirectoryTableRowNotUniqueException A) {
			throw new HostException("EXM_SERVER_ROW_NOT_UNIQUE");
		} catch (DirectoryTableAccessException B) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (DirectoryTableConnectionException C) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException D) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception E) {
			throw new HostException("EXM_SERVER_ERROR");

		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		auditEventNetworkModify(formatTemplateToken(newTemplate), "tnrhtp", "solaris.network.security.write");
	}

	/**
	 * List records in the trusted extensions tnrhtp table.
	 * 
	 * @return a vector of TemplateData
	 */
	public Vector listTemplate() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		Vector vTemplates = new Vector();
		DirectoryTable l_dirTable = null;
		checkRights("solaris.network.security.read", "tnrhtp");

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhtp");

			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				// Returns null, not an empty vector, when the table is missing, on any
				// directory-table error, or when no usable rows exist.
				return null;
			}

			DirectoryRow lookup_dirRows = l_dirTable.getAll();

			// Get it into a vector
			if (lookup_dirRows != null) {
				int rowCount = lookup_dirRows.getNumberOfRows();
				for (int lookup_index = 0; lookup_index < rowCount; lookup_index++) {
					String name = lookup_dirRows.getColumn(templateColumnName, lookup_index + 1);
					String strAttr = lookup_dirRows.getColumn(templateColumnAttr, lookup_index + 1);

					// Rows with a null or empty name or attribute string are skipped.
					if (name == null || strAttr == null)
						continue;
					if (name.length() == 0 || strAttr.length() == 0)
						continue;

					TemplateData ttp = new TemplateData();
					ttp.setTemplateName(name);
					// putAttributeString parses the stored attribute text back into the template
					// object.
					ttp.putAttributeString(strAttr);
					vTemplates.add(ttp);
				}
			}
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableException X) {
			return null;
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (vTemplates.size() == 0)
			return null;

		return vTemplates;
	}

	/**
	 * Removes an arg tnrhtp record from the table.
	 * 
	 * @param arg
	 */
	public void deleteTemplate(TemplateData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.security.write", "tnrhtp");

		DirectoryTable l_dirTable = null;
		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhtp");

			l_dirTable.open(_defs);

			// A plain DirectoryRow sized to the table's column count serves as the match template.
			DirectoryRow l_dirRow = new DirectoryRow(_defs.getNumberOfColumns());

			// The column number is looked up here from the definitions just loaded.
			tnrhtpColumnName = _defs.getColumnNumber("name");
			if (arg.getTemplateName() != null) {
				l_dirRow.putColumn(tnrhtpColumnName, arg.getTemplateName());
			} else {
				// A null name is rejected with EXM_EMPTY_NAME.
				throw new HostException("EXM_EMPTY_NAME");
			}

			DirectoryRow l_dirRows = l_dirTable.getFirstRow(l_dirRow);

			// The delete uses the fetched row. When no row matches, nothing is deleted, but the
			// audit record is still written.
			if (l_dirRows != null)
				l_dirTable.deleteRow(l_dirRows);

		} catch (DirectoryTableDoesNotExistException X) {
			throw new HostException("EXM_SERVER_TABLE_NOT_EXIST");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableException X) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		auditEventNetworkDelete(arg.getTemplateName(), "tnrhtp", "solaris.network.security.write");
	}

	// Trusted Extensions Host DB

	/**
	 * Add record to tnrhdb
	 * 
	 * @param arg
	 */
	public void addTnrhdb(TnrhdbData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostException {
		checkRights("solaris.network.security.write", "tnrhdb");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;
		int mval = 0;
		String upIpAddress = null;
		boolean update = false; // set when tnctl must be called

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhdb");

			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			l_dirRow = l_dirTable.getRowInstance();
			// The address is escaped and, when a prefix length is given, stored as
			// "address/prefix"; e.g. "fe80::" with prefix "64" becomes "fe80\:\:/64".
			upIpAddress = insertEscapeChar(arg.getIpAddress(), TNRHDB_DELIMITER);
			if (arg.getPrefixLen() != null) {
				upIpAddress = upIpAddress + "/" + arg.getPrefixLen();
				l_dirRow.putColumn(tnrhdbColumnIpAddress, upIpAddress);
			} else
				l_dirRow.putColumn(tnrhdbColumnIpAddress, upIpAddress);

			l_dirRow.putColumn(tnrhdbColumnTemplateType, arg.getTemplateType());

			l_dirTable.addRow(l_dirRow);
			// update is set only after the row is added, so tnctl runs only for an entry that was
			// stored.
			update = true;

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException e1) {
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_UNIQUE");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException e1) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException e2) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException D) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception C) {
			throw new HostException("EXM_SERVER_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (update) {
			String tnctlReq = upIpAddress + ":" + arg.getTemplateType();
			execCmd("/usr/sbin/tnctl", "-h", tnctlReq);
		}

		auditEventNetworkAdd(formatTnrhdbToken(arg), "tnrhdb", "solaris.network.security.write");
	}

	/**
	 * Modify record in tnrhdb
	 * 
	 * @param curr
	 * @param newTnrhdb
	 */
	public void modTnrhdb(TnrhdbData curr, TnrhdbData newTnrhdb) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.security.write", "tnrhdb");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;
		int mval = 0;
		String upIpAddress = null;
		String upIpAddress1 = null;
		boolean update = false; // set when tnctl must be called

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhdb");

			l_dirTable.open(_defs);

			DirectoryRow l_dirRow1 = l_dirTable.getRowInstance();
			// The old row is matched on the escaped current address (with prefix) and the template
			// type.
			upIpAddress1 = insertEscapeChar(curr.getIpAddress(), TNRHDB_DELIMITER);
			if (curr.getPrefixLen() != null) {
				String ipWithprefix = upIpAddress1 + "/" + curr.getPrefixLen();
				l_dirRow1.putColumn(tnrhdbColumnIpAddress, ipWithprefix);
			} else
				l_dirRow1.putColumn(tnrhdbColumnIpAddress, upIpAddress1);

			l_dirRow1.putColumn(tnrhdbColumnTemplateType, curr.getTemplateType());

			l_dirRow = l_dirTable.getRowInstance();

			upIpAddress = insertEscapeChar(newTnrhdb.getIpAddress(), TNRHDB_DELIMITER);
			if (newTnrhdb.getPrefixLen() != null) {
				upIpAddress = upIpAddress + "/" + newTnrhdb.getPrefixLen();
				l_dirRow.putColumn(tnrhdbColumnIpAddress, upIpAddress);
			} else
				l_dirRow.putColumn(tnrhdbColumnIpAddress, upIpAddress);

			l_dirRow.putColumn(tnrhdbColumnTemplateType, newTnrhdb.getTemplateType());

			l_dirTable.modifyRow(l_dirRow1, l_dirRow);

			update = true;

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException e2) {
			// The not-found message uses the unescaped current address with its prefix.
			String ipWithPrefix = curr.getIpAddress();
			if (curr.getPrefixLen() != null) {
				ipWithPrefix = ipWithPrefix + "/" + curr.getPrefixLen();
			}
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_FOUND", ipWithPrefix);
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException e2) {
			throw new HostException("EXM_SERVER_TNRHDB_TABLE_NOT_EXIST");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException e1) {
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_UNIQUE");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException e1) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException e2) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException D) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception C) {
			throw new HostException("EXM_SERVER_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (update) {
			// tnctl -h is sent the new entry; no tnctl call is made for the old entry.
			String tnctlReq = upIpAddress + ":" + newTnrhdb.getTemplateType();
			execCmd("/usr/sbin/tnctl", "-h", tnctlReq);
		}

		auditEventNetworkModify(formatTnrhdbToken(newTnrhdb), "tnrhdb", "solaris.network.security.write");
	}

	/**
	 * List to tnrhdb based on template selection
	 * 
	 * @param templateName
	 */
	public Vector listTnrhdbByTemplate(String templateName) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		// Lists every tnrhdb entry that uses the template; null when there are none.
		return listTnrhdb(templateName, null, null);
	}

	/**
	 * List to tnrhdb based on IP address
	 * 
	 * @param ipAddress
	 */
	public TnrhdbData listTnrhdbByIPAddress(String ipAddress, String prefixLen) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		TnrhdbData retValue = null;
		// Returns the first entry matching the address and the prefix rule of listTnrhdb, or null.
		Vector templateV = listTnrhdb(null, ipAddress, prefixLen);
		if (templateV == null)
			return null;
		if (templateV.size() == 0)
			return null;
		retValue = (TnrhdbData) templateV.get(0);
		return retValue;
	}

	private Vector listTnrhdb(String templateName, String ipAddress, String prefixLen) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		Vector vTnrhdbs = new Vector();
		DirectoryTable l_dirTable = null;
		checkRights("solaris.network.security.read", "tnrhdb");
		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhdb");

			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				// A missing table returns null.
				return null;
			}

			DirectoryRow lookup_dirRows = l_dirTable.getAll();
			if (lookup_dirRows != null) {
				int rowCount = lookup_dirRows.getNumberOfRows();
				for (int lookup_index = 0; lookup_index < rowCount; lookup_index++) {
					String templateType = lookup_dirRows.getColumn(tnrhdbColumnTemplateType, lookup_index + 1);
					// Filters are applied in memory: exact template match first, then address,
					// then prefix.
					if (templateName != null && !templateType.equals(templateName))
						continue;
					TnrhdbData tnrhdb = new TnrhdbData();

					tnrhdb.setTemplateType(templateType);
					// Stored addresses are unescaped and split at the first '/' into address and
					// prefix length.
					String ipWithPrefix = removeEscapeChar(lookup_dirRows.getColumn(tnrhdbColumnIpAddress, lookup_index + 1), TNRHDB_DELIMITER);
					int prefixIndex = ipWithPrefix.indexOf('/', 0);
					String ipAddress1 = null;
					String prefixLen1 = null;
					if (prefixIndex != -1) {
						ipAddress1 = ipWithPrefix.substring(0, prefixIndex);
						prefixLen1 = ipWithPrefix.substring(prefixIndex + 1);
						tnrhdb.setPrefixLen(prefixLen1);
					} else
						ipAddress1 = ipWithPrefix;
					if (ipAddress != null && !ipAddress1.equals(ipAddress))
						continue;
					if (prefixLen != null && prefixLen1 != null && !prefixLen1.equals(prefixLen))
						continue;
					tnrhdb.setIpAddress(ipAddress1);
					// Each kept entry gets the host name of the hosts row with the same address,
					// if there is one.
					HostData host = getHostByAddress(ipAddress1);
					if (host != null)
						tnrhdb.setHostName(host.getHostName());
					vTnrhdbs.add(tnrhdb);
				}

			}
		} catch (Exception X) {
			// Any failure, including one from getHostByAddress, is printed and rethrown as a
			// HostException built from the exception's message.
			X.printStackTrace();
			throw new HostException(X.getMessage());
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// No matches returns null.
		if (vTnrhdbs.size() == 0)
			return null;

		return vTnrhdbs;
	}

	/**
	 * Delete record of tnrhdb
	 * 
	 * @param arg
	 */
	public void deleteTnrhdb(TnrhdbData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostException {
		checkRights("solaris.network.security.write", "tnrhdb");

		DirectoryTable l_dirTable = null;
		boolean update = false;
		DirectoryRow l_dirRows = null;
		String ipAddress = null;

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnrhdb");

			// The table is created if missing; nothing then matches and nothing is deleted.
			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			DirectoryRow l_dirRow = new DirectoryRow(_defs.getNumberOfColumns());
			// The match uses the escaped address with optional prefix plus the template type, the
			// same form addTnrhdb stores.
			ipAddress = insertEscapeChar(arg.getIpAddress(), TNRHDB_DELIMITER);
			if (arg.getPrefixLen() == null)
				l_dirRow.putColumn(tnrhdbColumnIpAddress, ipAddress);
			else {
				ipAddress = ipAddress + "/" + arg.getPrefixLen();
				l_dirRow.putColumn(tnrhdbColumnIpAddress, ipAddress);
			}
			l_dirRow.putColumn(tnrhdbColumnTemplateType, arg.getTemplateType());
			l_dirRows = l_dirTable.getFirstRow(l_dirRow);
			if (l_dirRows != null) {
				l_dirTable.deleteRow(l_dirRows);
				// tnctl is called only when a row was actually deleted.
				update = true;
			}

		} catch (DirectoryTableException X) {
			throw new HostException(X.getMessage());
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (update) {
			String tnctlReq = ipAddress + ":" + arg.getTemplateType();
			// tnctl -d -h removes the same escaped "address:template" entry.
			execCmd("/usr/sbin/tnctl", "-d", "-h", tnctlReq);
		}

		// The audit records the template type as the deleted value, even when no row matched.
		auditEventNetworkDelete(arg.getTemplateType(), "tnrhdb", "solaris.network.security.write");
	}

	// Trusted Extensions Database of Zones.

	/**
	 * Add a record to tnzonecfg
	 * 
	 * @param arg
	 */
	public void addTnzonecfg(TnzonecfgData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostException {
		checkRights("solaris.network.security.write", "tnzonecfg");

		DirectoryTable l_dirTable = null;

		// Column numbers must be resolved before any row is built, since initializeScope does not
		// resolve them for tnzonecfg.
		initTnzonecfgInfo();

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnzonecfg");

			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();

			l_dirRow.putColumn(tnzonecfgColumnName, arg.getZoneName());

			l_dirRow.putColumn(tnzonecfgColumnLabel, arg.getLabel());

			l_dirRow.putColumn(tnzonecfgColumnPolicy, arg.getPolicyMatch());

			// The MLP lists are stored in their string forms.
			l_dirRow.putColumn(tnzonecfgColumnMlpLocal, arg.MLPLocalToString());

			l_dirRow.putColumn(tnzonecfgColumnMlpShared, arg.MLPSharedToString());

			l_dirTable.addRow(l_dirRow);

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException e1) {
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_UNIQUE");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException e1) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException e2) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException D) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception C) {
			throw new HostException("EXM_SERVER_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// Unlike modTnzonecfg, adding does not call tnctl.
		auditEventNetworkAdd(formatTnzonecfgToken(arg), "tnzonecfg", "solaris.network.security.write");
	}

	/**
	 * Modify record of tnzonecfg.
	 * 
	 * @param curr
	 * @param newTnzonecfg
	 */
	public void modTnzonecfg(TnzonecfgData curr, TnzonecfgData newTnzonecfg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		checkRights("solaris.network.security.write", "tnzonecfg");

		DirectoryTable l_dirTable = null;
		DirectoryRow l_dirRow = null;

		initTnzonecfgInfo();

		try {

			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnzonecfg");

			l_dirTable.open(_defs);

			// The old row is matched on all five current values.
			DirectoryRow l_dirRow1 = l_dirTable.getRowInstance();
			l_dirRow1.putColumn(tnzonecfgColumnName, curr.getZoneName());
			l_dirRow1.putColumn(tnzonecfgColumnLabel, curr.getLabel());
			l_dirRow1.putColumn(tnzonecfgColumnPolicy, curr.getPolicyMatch());
			l_dirRow1.putColumn(tnzonecfgColumnMlpLocal, curr.MLPLocalToString());
			l_dirRow1.putColumn(tnzonecfgColumnMlpShared, curr.MLPSharedToString());

			l_dirRow = l_dirTable.getRowInstance();
			l_dirRow.putColumn(tnzonecfgColumnName, newTnzonecfg.getZoneName());
			l_dirRow.putColumn(tnzonecfgColumnLabel, newTnzonecfg.getLabel());
			l_dirRow.putColumn(tnzonecfgColumnPolicy, newTnzonecfg.getPolicyMatch());
			l_dirRow.putColumn(tnzonecfgColumnMlpLocal, newTnzonecfg.MLPLocalToString());
			l_dirRow.putColumn(tnzonecfgColumnMlpShared, newTnzonecfg.MLPSharedToString());

			l_dirTable.modifyRow(l_dirRow1, l_dirRow);

		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException e2) {
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_FOUND", curr.getZoneName());
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException e2) {
			throw new HostException("EXM_SERVER_TNRHDB_TABLE_NOT_EXIST");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException e1) {
			throw new HostException("EXM_SERVER_TNRHDB_ROW_NOT_UNIQUE");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableAccessException e1) {
			throw new HostException("EXM_SERVER_ACCESS_ERROR");
		} catch (com.sun.wbem.utility.directorytable.DirectoryTableConnectionException e2) {
			throw new HostException("EXM_SERVER_CONNECTION_ERROR");
		} catch (DirectoryTableException D) {
			throw new HostException("EXM_SERVER_TABLE_ERROR");
		} catch (Exception C) {
			throw new HostException("EXM_SERVER_ERROR");
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		// After the table change, tnctl -fm gets the zone name and both MLP strings joined by ':'.
		// A failure throws EXM_HST_SRV74 with the table already changed and skips the audit.
		String tnctlReq = newTnzonecfg.getZoneName() + ":" + newTnzonecfg.MLPLocalToString() + ":" + newTnzonecfg.MLPSharedToString();
		execCmd("/usr/sbin/tnctl", "-fm", tnctlReq);

		auditEventNetworkModify(formatTnzonecfgToken(newTnzonecfg), "tnzonecfg", "solaris.network.security.write");
	}

	/**
	 * List the values of the tnzonecfg table.
	 */
	public Vector listTnzonecfg() throws RemoteException, com.sun.admin.cis.common.AdminException, HostAuthException {
		Vector vTnzonecfgs = new Vector();
		DirectoryTable l_dirTable = null;
		checkRights("solaris.network.security.read", "tnzonecfg");
		initTnzonecfgInfo();
		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnzonecfg");

			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				// A missing table returns null; an empty table also ends as null below.
				return null;
			}

			DirectoryRow lookup_dirRows = l_dirTable.getAll();
			if (lookup_dirRows != null) {
				int rowCount = lookup_dirRows.getNumberOfRows();
				for (int lookup_index = 0; lookup_index < rowCount; lookup_index++) {
					String name = lookup_dirRows.getColumn(tnzonecfgColumnName, lookup_index + 1);

					String label = lookup_dirRows.getColumn(tnzonecfgColumnLabel, lookup_index + 1);

					String policyMatch = lookup_dirRows.getColumn(tnzonecfgColumnPolicy, lookup_index + 1);

					String mlpZone = lookup_dirRows.getColumn(tnzonecfgColumnMlpLocal, lookup_index + 1);

					String mlpShared = lookup_dirRows.getColumn(tnzonecfgColumnMlpShared, lookup_index + 1);

					TnzonecfgData t = new TnzonecfgData();
					t.setZoneName(name);
					// Labels beginning with "0x" are converted to readable form; other labels pass
					// through unchanged.
					t.setLabel(getStringLabel(label));
					t.setPolicyMatch(policyMatch);
					t.setMLPLocal(mlpZone);
					t.setMLPShared(mlpShared);
					vTnzonecfgs.add(t);
				}
			}
		} catch (Exception X) {
			X.printStackTrace();
			throw new HostException(X.getMessage());
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		if (vTnzonecfgs.size() == 0)
			return null;

		return vTnzonecfgs;
	}

	/**
	 * Delete and entry in tnzonecfg.
	 * 
	 * @param arg
	 */
	public void deleteTnzonecfg(TnzonecfgData arg) throws RemoteException, com.sun.admin.cis.common.AdminException, HostException {
		DirectoryTable l_dirTable = null;

		checkRights("solaris.network.security.write", "tnzonecfg");
		initTnzonecfgInfo();

		try {
			l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);

			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnzonecfg");

			// The table is created if missing.
			boolean create = false;
			try {
				l_dirTable.open(_defs);
			} catch (DirectoryTableDoesNotExistException oX) {
				create = true;
			}
			if (create == true) {
				l_dirTable.create(_defs);
			}

			DirectoryRow l_dirRow = l_dirTable.getRowInstance();
			// Only the zone name is matched; a null name is rejected with EXM_EMPTY_NAME.
			if (arg.getZoneName() != null)
				l_dirRow.putColumn(tnzonecfgColumnName, arg.getZoneName());
			else {
				throw new HostException("EXM_EMPTY_NAME");
			}
			DirectoryRow l_dirRows = l_dirTable.getFirstRow(l_dirRow);
			if (l_dirRows != null) {
				// No match deletes nothing, but the audit is still written.
				l_dirTable.deleteRow(l_dirRows);
			}

		} catch (DirectoryTableException X) {
			throw new HostException(X.getMessage());
		} finally {
			if (l_dirTable != null) {
				l_dirTable.close();
			}
		}

		auditEventNetworkDelete(arg.getZoneName(), "tnzonecfg", "solaris.network.security.write");
	}

	/**
	 * 
	 * Initialize the tnzonecfg table column numbers.
	 * 
	 * @throw HostException.
	 */
	private void initTnzonecfgInfo() throws HostException {

		// Runs once per instance; later calls return at once.
		if (tnzoneVarsInit == true)
			return;

		try {
			// The table is never opened; only its definitions are loaded to find the column
			// numbers.
			DirectoryTable l_dirTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
			TableDefinitions _defs = l_dirTable.getTableDefinitionsInstance();
			_defs.loadTableDefinitions("tnzonecfg");

			tnzonecfgColumnName = _defs.getColumnNumber("name");
			tnzonecfgColumnLabel = _defs.getColumnNumber("label");
			tnzonecfgColumnPolicy = _defs.getColumnNumber("policy");
			tnzonecfgColumnMlpLocal = _defs.getColumnNumber("mlp_local");
			tnzonecfgColumnMlpShared = _defs.getColumnNumber("mlp_shared");

			tnzoneVarsInit = true;

		} catch (DirectoryTableAccessException X) {
			// Errors map as in initializeScope, to EXM_HST_SRV28 with cause SRV30, SRV31 or SRV32,
			// but without logging. tnzoneVarsInit stays false, so the next call retries.
			HostException p = new HostException("EXM_HST_SRV30");
			throw new HostException("EXM_HST_SRV28", p);
		} catch (DirectoryTableConnectionException X) {
			HostException p = new HostException("EXM_HST_SRV31");
			throw new HostException("EXM_HST_SRV28", p);
		} catch (DirectoryTableException X) {
			HostException p = new HostException("EXM_HST_SRV32");
			throw new HostException("EXM_HST_SRV28", p);
		}
	}

	/**
	 * Remove the escape character for a IP address.
	 * 
	 * @param ip
	 *            , ip address with escape character.
	 * 
	 * @return ipAdress without escape character.
	 */
	private String removeEscapeChar(String ip, String delim) {
		int index = -1;

		char[] c = { '\\' };
		// escChar is the two-character sequence of a backslash followed by delim.
		String escChar = new String(c) + delim;

		StringBuffer ipWOEscSt = new StringBuffer(ip);
		index = ip.indexOf(escChar);
		// Each pass deletes the backslash of the first remaining escape and searches again from
		// the start; e.g. "fe80\:\:1" becomes "fe80:\:1" and then "fe80::1".
		while (index != -1) {
			ipWOEscSt.deleteCharAt(index);
			index = ipWOEscSt.toString().indexOf(escChar);
		}
		String ipAddress = ipWOEscSt.toString();

		return ipAddress;
	}

	/**
	 * Add the escape character for a IP address.
	 * 
	 * @param ipAddress
	 *            , original ip address
	 * 
	 * @return ipAdress with escape character.
	 */
	private String insertEscapeChar(String ipAddress, String delim) {
		final char escChar = '\\';
		int index = 0;
		StringBuffer ipAdd = new StringBuffer(ipAddress);

		// A backslash is inserted before each delimiter, and index + 2 skips past the backslash
		// and delimiter just handled; e.g. "fe80::1" becomes "fe80\:\:1".
		index = ipAddress.indexOf(delim, 0);
		while (index != -1) {
			ipAdd.insert(index, escChar);
			index = index + 2;
			index = ipAdd.toString().indexOf(delim, index);
		}
		ipAddress = ipAdd.toString();
		return ipAddress;
	}

	/**
	 * Execute the command
	 * 
	 * @param cmd
	 *            , the command and its arguments
	 * 
	 * @return the result string from stdout.
	 * 
	 * @throw HostException
	 */
	private String execCmd(String... cmd) throws HostException {
		// Runs the command as an argument array, without a shell, and returns its stdout lines
		// joined with no separator; e.g. lines "a" and "b" give "ab".
		String result = new String("");

		try {
			// execute the command with runtime
			Process process = Runtime.getRuntime().exec(cmd);

			// read the output from StdOut
			InputStreamReader ins = new InputStreamReader(process.getInputStream());
			BufferedReader bins = new BufferedReader(ins);
			String line = bins.readLine();
			while (line != null) {
				result = result + line;
				line = bins.readLine();
			}

			// close all streams.
			bins.close();
			ins.close();
			// The streams are closed before waitFor; the callers in this class ignore the returned
			// text.
			process.getInputStream().close();
			process.getErrorStream().close();

			// waitFor blocks until the command ends. Any exception along the way becomes
			// EXM_HST_SRV74.
			process.waitFor();
			return result;

		} catch (Exception Ex) {
			throw new HostException("EXM_HST_SRV74");
		}
	}

	/**
	 * 
	 * Return the string representation of a hex label.
	 * 
	 * @param label
	 *            the label String.
	 * 
	 * @return the user readable label.
	 */
	private String getStringLabel(String label) {
		String newLabel = label;
		// Only labels beginning with "0x" are translated.
		if (label.startsWith("0x")) {
			// Get TrustedSecurityService instance
			if (txService == null) {
				try {
					// TrustedSecurityService is looked up once by name and cached in txService. If
					// the lookup fails, a message is printed and the label is returned unchanged.
					txService = (TrustedSecurityServiceInterface) inf.getServiceByName("com.sun.admin.tsol.server.TrustedSecurityService");
				} catch (Exception X) {
					System.out.println("Cannot load com.sun.admin.tsol.server.TrustedSecurityService");
				}
			}
			if (txService != null) {
				if (inf.getIdentity() != null) {
					// The caller's name, stored in the shared userName field, is passed to the
					// translation.
					userName = inf.getIdentity().getName();
				}
				// check if we have it
				if (userName != null) {
					// convert hex value
					try {
						// Any Throwable from the translation is printed, and the hex label is
						// kept.
						newLabel = txService.hexLabelToString(label, userName);
					} catch (Throwable t) {
						System.out.println("Unable to translate hex label to String : " + t.getMessage());
					}
				} else {
					System.out.println("Could not get user identity. Cannot translate hex label to string.");
				}
			}
		}
		return newLabel;
	}
}
