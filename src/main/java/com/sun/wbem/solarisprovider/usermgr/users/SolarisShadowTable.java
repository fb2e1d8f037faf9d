/*
 * Reads and writes one user's row in the shadow directory table for a scope, mapping FlatUserObj
 * fields onto the name, passwd, lastchg, min, max, warn, inactive and expire columns. Each public
 * method opens the table through openShadowTable, finds the first row whose name column matches,
 * and reads or changes it. Every public method except modifyShadowUsername closes the table in a
 * finally block, which modifyShadowUsername skips only when oldName is null or blank, before
 * anything is opened. Passwords arrive encrypted in the object, are decrypted by ProviderUtility
 * and turned into the stored form by AdminSecurityUtil.createUnixPassword. Dates are stored as
 * whole days since 1970 in GMT. In nisplus scope, additions, deletions, renames and password
 * changes also update the cred table by running nisaddcred or nistbladm.
 */
package com.sun.wbem.solarisprovider.usermgr.users;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.AdminCommonTools;
import com.sun.wbem.solarisprovider.usermgr.common.AdminSecurityUtil;
import com.sun.wbem.solarisprovider.usermgr.common.SolAccountAttr;
import com.sun.wbem.utility.common.UException;
import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class SolarisShadowTable {
	private static String tableName = "shadow";
	private String emptyString = new String("");
	private String fileType = new String("File");
	/**
	 * Used to turn epoch seconds into whole days; integer division truncates, so any moment within
	 * a GMT day yields that day's number.
	 */
	private long secondsInaDay = 24 * 60 * 60; // 86,400
	private String GMT_TIMEZONE= "GMT";
	private String nullPassword = "";
	/**
	 * Passwd value that marks a locked account: getShadowRow compares against it, and
	 * modifyShadowRow writes it when locking and clears it when unlocking.
	 */
	private String accountLockedValue = "*LK*";
	private String nameCol = "name";
	private String passwdCol = "passwd";
	private String lastchngCol = "lastchg";
	private String minCol = "min";
	private String maxCol = "max";
	private String warnCol = "warn";
	private String inactiveCol = "inactive";
	private String exCol = "expire";
	private String flagCol = "flag";

	/**
	 * Passed to DirectoryTableFactory to get the table instance and to ProviderUtility to get the
	 * scope type and domain name; set once in the constructor.
	 */
	private String scope;

/*
 * Constructor
 */

	public SolarisShadowTable(String scope) throws Exception {
		this.scope = scope;
	}
	
	/**
	 * Builds a new row from obj and adds it, writing only the aging fields that are non-null. In
	 * nisplus scope it then creates cred entries and blanks obj's current password.
	 */
	public void addShadowRow(FlatUserObj obj
		, ProviderUtility utils)
		throws Exception {
		DirectoryTable tab = null;
		 String passwdVal = nullPassword;
		 String lastchg = nullPassword;

		String clearPasswd = null;
		// Only a non-blank encrypted password is decrypted; otherwise passwdVal stays empty and
		// the row is stored with an empty passwd.
		if ((obj.getCurPassword() != null)
			&& (obj.getCurPassword().trim().length()!=0)){
			clearPasswd = utils.decryptPassword(obj.getCurPassword());
			passwdVal = AdminSecurityUtil.createUnixPassword(clearPasswd);
		}

		try {
			tab = openShadowTable();
		} catch(DirectoryTableException ex) {
			throw ex;
		}

		try {
			TableDefinitions defs = tab.getCurrentTableDefinitions();
			DirectoryRow newRow = new DirectoryRow
						(defs.getNumberOfColumns());
			if (obj.getUserName() != null) {
				newRow.putColumn(defs.getColumnNumber(nameCol)
					, obj.getUserName());
			}

			// passwdVal starts empty and createUnixPassword's result replaces it, so with a blank
			// password this branch still writes an empty passwd and today's lastchg.
			if (passwdVal != null) {
				newRow.putColumn(defs.getColumnNumber(passwdCol)
					, passwdVal);
				lastchg = computeLastChangeCol();
				newRow.putColumn
					(defs.getColumnNumber(lastchngCol), lastchg);
			}

			if (obj.getMustChangePasswdInDays() != null) {
				newRow.putColumn(defs.getColumnNumber(minCol)
					, obj.getMustChangePasswdInDays());
			}
			if (obj.getDoNotReUsePwdForDays() != null) {
				newRow.putColumn(defs.getColumnNumber(maxCol)
					, obj.getDoNotReUsePwdForDays());
			}
			if (obj.getWarnBeforePwdExpiresDays() != null) {
				newRow.putColumn(defs.getColumnNumber(warnCol)
					, obj.getWarnBeforePwdExpiresDays());
			}
			if (obj.getPwdInactiveDays() != null) {
				newRow.putColumn(defs.getColumnNumber(inactiveCol)
					, obj.getPwdInactiveDays());
			}

			// A null expiry date leaves expire empty, which writes an empty column; an unparsable
			// date makes setUpExpirationDate return null and the column is not set.
			String expire = emptyString;
			if (obj.getAccountExpireDate() != null) {
				expire = setUpExpirationDate(obj.getAccountExpireDate());
			}
			if (expire != null) {
				newRow.putColumn(defs.getColumnNumber(exCol), expire);
			}

			tab.addRow(newRow);
			// Cred setup runs only after the row is added, so a failed addRow never creates
			// credentials.
			String scopeType = utils.getScopeType(scope);
    		if (scopeType.equals("nisplus")) {
				try {
					setupCredTableEntry(obj, utils);
					obj.setCurPassword(emptyString);
    			} catch(Exception ex) {
					throw ex;
    		}
    	}
		} catch(DirectoryTableInvalidParameterException ex) {
			((UException)ex).printStackTrace();
			throw ex;
		} catch(DirectoryTableAccessException ex) {
			((UException)ex).printStackTrace();
			throw ex;
		} catch(DirectoryTableConnectionException ex) {
			((UException)ex).printStackTrace();
			throw ex;
		} catch(DirectoryTableException ex) {
			((UException)ex).printStackTrace();
			throw ex;
		} catch(Exception ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			// The finally runs after success and after every rethrown exception, so the table
			// opened above is released on each path.
			if (tab != null) {
				tab.close();
			}
		}

	}

	/**
	 * Example: at 1,000,000,000,000 ms the code gets 1,000,000,000 s, divides by 86,400 and
	 * returns "11574".
	 */
	private String computeLastChangeCol() {

		long todaysMillisecs = System.currentTimeMillis();
		long todaysSecs = todaysMillisecs/1000;
		long todaysdays = todaysSecs/(secondsInaDay);
		String retVal = String.valueOf(todaysdays);
		return retVal;

	}

	/**
	 * The cred entry is removed whether or not a shadow row exists, and before the row is deleted.
	 * Directory table errors are rethrown; any other exception is swallowed, and the table is
	 * still closed.
	 */
	public void deleteShadowRow(FlatUserObj obj, ProviderUtility utils)
		throws DirectoryTableException {

		//Make table availble
		 DirectoryTable table = null;
	
		try {
			table = openShadowTable();
		} catch(DirectoryTableException ex) {
			throw ex;
		}
	
		try {
			String userName = obj.getUserName();
			TableDefinitions defs = table.getCurrentTableDefinitions();
			DirectoryRow firstCriteria = new DirectoryRow
				(defs.getNumberOfColumns());
			firstCriteria.putColumn(defs.getColumnNumber(nameCol)
				, userName);
			DirectoryRow firstRow = table.getFirstRow(firstCriteria);

			if(firstRow != null) {
				removeCredTableEntry(obj, utils);
				table.deleteRow(firstRow);
			} else {
			// remove cred table entry
			removeCredTableEntry(obj, utils);
			}

		} catch(DirectoryTableInvalidParameterException ex) {
			throw ex;
		} catch(DirectoryTableAccessException ex) {
			throw ex;
		} catch(DirectoryTableConnectionException ex) {
			throw ex;
		} catch(DirectoryTableException ex) {
			throw ex;
		} catch(Exception ex) {
			// other failures are ignored
		} finally {
			if (table != null) {
				table.close();
			}
		}
	}

	/**
	 * Turns a stored day count back into a date string in SolAccountAttr.DATE_FORMAT, formatted in
	 * GMT. Example: "1" gives (86,400 + 1) * 1000 = 86,401,000 ms, which is January 2, 1970. A
	 * non-numeric value makes Long.parseLong throw NumberFormatException.
	 */
	private String getExpirationDate(String expire) {
		String retVal = "";
		long daysSinceEpoch = Long.parseLong(expire);
		// one second past midnight of the given day since January 1, 1970
		long millisSinceEpoch = ((daysSinceEpoch * 
                secondsInaDay) + 1) * 1000;

		Date date = new Date(millisSinceEpoch);
		DateFormat dateFormatter = new 
                SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
			dateFormatter.setTimeZone
				(TimeZone.getTimeZone(GMT_TIMEZONE));
			dateFormatter.setLenient(false);
		retVal = dateFormatter.format(date);
		return retVal ;

	}

	/**
	 * Fills obj's aging, lock, has-password and expiry fields from the user's row and returns the
	 * same object. When no row matches, only the three defaults below are applied and other fields
	 * keep their earlier values.
	 */
	public FlatUserObj getShadowRow(FlatUserObj obj)
		throws Exception {

		//Make table availble
		DirectoryTable tab = null;
		try {
			tab = openShadowTable();
		} catch(DirectoryTableException ex) {
			throw ex;
		}

		// Defaults
		obj.setChangePasswd(false);
		obj.setCurPassword(null);
		obj.setAccountExpireDate(null);

		String userName = obj.getUserName();

        	try {
			TableDefinitions defs = tab.getCurrentTableDefinitions();
			DirectoryRow firstCriteria = new DirectoryRow
				(defs.getNumberOfColumns());
			firstCriteria.putColumn(defs.getColumnNumber(nameCol)
				, userName);


			DirectoryRow firstRow = tab.getFirstRow(firstCriteria);
			if (firstRow == null) {
				// No entry found, keep the defaults
				return obj;
			}
			obj.setMustChangePasswdInDays
				(firstRow.getColumn(defs.getColumnNumber(minCol)));
			obj.setDoNotReUsePwdForDays
				(firstRow.getColumn(defs.getColumnNumber(maxCol)));
			obj.setWarnBeforePwdExpiresDays
				(firstRow.getColumn(defs.getColumnNumber(warnCol)));
			obj.setPwdInactiveDays
				(firstRow.getColumn(defs.getColumnNumber(inactiveCol)));

			String passwd = 
				firstRow.getColumn(defs.getColumnNumber(passwdCol));
			// The locked marker is non-empty, so a locked account is also reported as having a
			// password further down.
			if(passwd.equals(accountLockedValue)){
				obj.setIsAccountLocked(true);
			} else {
				obj.setIsAccountLocked(false);
			}

			String expire = 
				firstRow.getColumn(defs.getColumnNumber(exCol));
			// A missing or empty column becomes an empty date string, unlike the null that is kept
			// when no row exists.
			if((expire == null) || (expire.equals(""))) {
				obj.setAccountExpireDate("");
			} else {
					obj.setAccountExpireDate(getExpirationDate(expire));
				}
			if (passwd.length() != 0) {
				obj.setHasPasswd(true);
			} else {
				obj.setHasPasswd(false);
			}
			obj.setChangePasswd(false);
			obj.setCurPassword(null);

		} catch(DirectoryTableInvalidParameterException ex) {
			throw ex;
		} catch(DirectoryTableAccessException ex) {
			throw ex;
		} catch(DirectoryTableConnectionException ex) {
			throw ex;
		} catch(DirectoryTableException ex) {
			throw ex;
		} catch(Exception ex) {
			throw ex;
		} finally {
			if (tab != null) {
			tab.close();
			}
		}
		return obj;
	}
	
	/**
	 * Returns true unconditionally, so the checks in the cred methods never skip processing.
	 */
	private boolean isCredProcessingNecessary() {
		String environ = "on";
		return true;
	}

	/**
	 * Renames the user's principal in the cred table for its LOCAL and DES entries, running
	 * nistbladm once for each. Outside nisplus scope it does nothing, and a failed command is only
	 * traced, never thrown.
	 */
	private void modifyCredUserName(String newUserName
		, String oldUserName
		, ProviderUtility utils)
		throws DirectoryTableException {

		String scopeType = utils.getScopeType(scope);
		if (!scopeType.equals("nisplus")) return;

		if (!isCredProcessingNecessary()) return;

		String domainName = utils.getScopeDomainName(scope);

		String oldPrinName = new String(oldUserName
					+ "."
					+ domainName);
		// Principals are fully qualified: user u in domain d.x gives "u.d.x.", and a domain that
		// already ends in a dot gets no second one.
		if(!oldPrinName.endsWith(".")) { oldPrinName = oldPrinName + "."; }

		String newPrinName = new String(newUserName
					+ "."
					+ domainName);
		if(!newPrinName.endsWith(".")) { newPrinName = newPrinName + "."; }

		// The bracketed index selects the entry with the old principal and auth_type LOCAL; cname=
		// gives the new principal. The second command does the same for DES.
		String cmd = new String ("/usr/bin/nistbladm -E cname="
					+ newPrinName
					+ " [cname="
					+ oldPrinName
					+ ",auth_type=LOCAL],cred.org_dir");
		try {
			AdminCommonTools.CMN_exec(cmd, true);
		} catch (Exception ex) {
			AdminCommonTools.CMN_Trace1("change principal in cred table"
				+ " failed");
		}

		cmd = new String ("/usr/bin/nistbladm -E cname="
					+ newPrinName
					+ " [cname="
					+ oldPrinName
					+ ",auth_type=DES],cred.org_dir");
		try {
			AdminCommonTools.CMN_exec(cmd, true);
		} catch (Exception ex) {
			AdminCommonTools.CMN_Trace1("nistbladm to change principal"
				+ " name in cred table failed");
		}
	}

	/**
	 * Rewrites the user's existing row from obj, or hands off to addShadowRow when none exists.
	 * The password is replaced only when the change flag is set, the lock flag then overrides it,
	 * and aging and expiry columns change only when obj supplies them.
	 */
	public void modifyShadowRow(FlatUserObj obj, ProviderUtility utils)
		throws Exception {

		//Make table availble
		DirectoryTable tab = null;
		String clearPasswd = emptyString;
		try {
			tab = openShadowTable();
		} catch(DirectoryTableException ex) {
			throw ex;
		}
		
		try {
			String userName = obj.getUserName();
			TableDefinitions defs = tab.getCurrentTableDefinitions();
			DirectoryRow firstCriteria = new DirectoryRow
				(defs.getNumberOfColumns());
			firstCriteria.putColumn(defs.getColumnNumber(nameCol)
				, userName);
	
	
			DirectoryRow firstRow = tab.getFirstRow(firstCriteria);

			if(firstRow == null) {
				// No entry found, so add one
				addShadowRow(obj, utils);
				return;
			}
				
			// row_to_replace is built from firstRow by extractRows, while firstRow is kept both as
			// the key for modifyRow and as the old value for the lastchg comparison.
			DirectoryRow row_to_replace = firstRow.extractRows(1,1);
			row_to_replace.putColumn(defs.getColumnNumber(nameCol)
				, userName);

			String passwd = (firstRow.getColumn
				(defs.getColumnNumber(passwdCol)));
			try {
				
				// With the change flag set, a blank current password clears passwd to empty; a
				// decryption failure is printed and rethrown.
				if(obj.getChangePasswd()) {
					passwd = nullPassword;
					try {
					if ((obj.getCurPassword() != null) 
						&& (obj.getCurPassword().trim().length() != 0)) {
						clearPasswd = utils.decryptPassword
							(obj.getCurPassword());
						passwd = AdminSecurityUtil.createUnixPassword
                                                        (clearPasswd);
					}

					} catch(Exception ex) {
						System.out.println("Shadow Entry " + obj.getUserName()
                                                + " could not decrypt password");
						throw ex;
					}
					}
			} catch(Exception ex) {
				throw ex;
			}

			// A null or empty date yields "", clearing the column; an unparsable date yields null,
			// so the stored expire is kept.
			String expire = setUpExpirationDate(obj.getAccountExpireDate());
			// Example: unlocking a row stored as *LK* with no password change leaves an empty
			// passwd. Locking stores *LK* whatever was computed above.
			if(obj.getIsAccountLocked()) {
				passwd  = accountLockedValue;
			} else {
				// The account was previously locked
				if( passwd.equals(accountLockedValue)) {
					passwd = nullPassword;
				}
			}

			row_to_replace.putColumn
				(defs.getColumnNumber(passwdCol), passwd);
			String newLastChange = emptyString;

			// Only reset the last change date when the password changed
				if(!passwd.equals(firstRow.getColumn
					(defs.getColumnNumber(passwdCol)))) {
				newLastChange = computeLastChangeCol();
			} else {
				newLastChange = firstRow.getColumn
					(defs.getColumnNumber(lastchngCol));
			}
			row_to_replace.putColumn
				(defs.getColumnNumber(lastchngCol), newLastChange);

			if((obj.getMustChangePasswdInDays() != null)) {
				row_to_replace.putColumn
					(defs.getColumnNumber(minCol)
					, obj.getMustChangePasswdInDays());
			}
			if((obj.getDoNotReUsePwdForDays() != null)) {
				row_to_replace.putColumn
					(defs.getColumnNumber(maxCol)
					, obj.getDoNotReUsePwdForDays());
			}
			if((obj.getWarnBeforePwdExpiresDays() != null)) {
				row_to_replace.putColumn
					(defs.getColumnNumber(warnCol)
					, obj.getWarnBeforePwdExpiresDays());
			}
			if((obj.getPwdInactiveDays() != null)) {
				row_to_replace.putColumn
					(defs.getColumnNumber(inactiveCol)
					, obj.getPwdInactiveDays());
			}
			if(expire != null) {
				row_to_replace.putColumn
					(defs.getColumnNumber(exCol), expire);
			}

			tab.modifyRow(firstRow, row_to_replace);

			// clearPasswd is non-empty only if a new password was decrypted above, so cred entries
			// are rewritten only on a password change; setupCredTableEntry decrypts again from
			// obj.
			if (clearPasswd.trim().length() != 0) {
				setupCredTableEntry(obj, utils);
				clearPasswd = "";
			}

		} catch(DirectoryTableInvalidParameterException ex) {
			throw ex;
		} catch(DirectoryTableAccessException ex) {
			throw ex;
		} catch(DirectoryTableConnectionException ex) {
			throw ex;
		} catch(DirectoryTableException ex) {
			throw ex;
		} catch(Exception ex) {
			throw ex;
		} finally {
			if (tab != null) {
				tab.close();
			}
		}
	}

	/**
	 * Changes the name column of oldName's row to newName and renames the cred principal. Without
	 * a matching row only the cred rename is tried, and its errors are ignored.
	 */
	public void modifyShadowUsername(String newName
		, String oldName
		, ProviderUtility utils)
		throws DirectoryTableException {

		if (oldName == null) return;
		if (oldName.trim().length() == 0) return;
			DirectoryTable table = null;
			try {
				table = openShadowTable();
			} catch(DirectoryTableException ex) {
				throw ex;
			}
	
	try {
		TableDefinitions defs =
			table.getCurrentTableDefinitions();

		// First we find the row with the user name to be modified
		DirectoryRow oldUserNameRow = new DirectoryRow
			(defs.getNumberOfColumns());
		oldUserNameRow.putColumn(defs.getColumnNumber(nameCol)
			, oldName);
		DirectoryRow foundRows = table.getFirstRow(oldUserNameRow);
		if(foundRows != null) {

			// Criteria row holding the old name
			DirectoryRow newUserNameRow = 
                        new DirectoryRow(defs.getNumberOfColumns());
			newUserNameRow.putColumn(defs.getColumnNumber(nameCol)
				, oldName);
			foundRows.putColumn(defs.getColumnNumber(nameCol)
				, newName);
			// foundRows now carries newName and is written as the replacement for the row matched
			// by the criteria holding the old name.
			table.modifyRow(newUserNameRow, foundRows);
			modifyCredUserName(newName, oldName, utils);
		} else {
			try {
				modifyCredUserName(newName, oldName, utils);
			} catch (Exception ex) {
			}
		}

	} catch(DirectoryTableInvalidParameterException ex) {
		throw ex;
	} catch(DirectoryTableAccessException ex) {
		throw ex;
	} catch(DirectoryTableConnectionException ex) {
		throw ex;
	} catch(DirectoryTableException ex) {
		throw ex;
	} catch(Exception ex) {
		// other failures are ignored
	} finally {
			if (table != null) {
			table.close();
		}
	}
	}

/*
 * ------------- Helper functions
 */

	private DirectoryTable openShadowTable()
		throws DirectoryTableException {

		// Gets a table instance for the scope and opens the shadow table; each caller closes what
		// this returns. Every catch rethrows, so any DirectoryTableException reaches the caller
		// unchanged.
		DirectoryTable table = null;

		try {
			table = DirectoryTableFactory.getDirectoryTableInstance(scope);
			table.open(this.tableName);
		} catch (DirectoryTableInvalidParameterException e) {
			throw e;
		} catch (DirectoryTableDoesNotExistException e) {
			throw e;
		} catch (DirectoryTableConnectionException e) {
			throw e;
		} catch (DirectoryTableException e) {
			throw e;
		}
		return table;
	}

	private void removeCredTableEntry(FlatUserObj obj, ProviderUtility utils)
		throws DirectoryTableException {

		// Runs nisaddcred -r on the user's fully qualified principal, only in nisplus scope and
		// only for a non-blank user name. Any exec or wait failure is ignored.
		String scopeType = utils.getScopeType(scope);
		if (!scopeType.equals("nisplus")) return;

		if (!isCredProcessingNecessary()) return;

		String domainName = utils.getScopeDomainName(scope);

		String userName = obj.getUserName();
	if((userName == null) || (userName.trim().length() == 0)) {
		return;
	}

		// Remove the credentials of the principal
		String secureRPCPrinName = new String(userName
					+ "."
					+ domainName);
		if(!secureRPCPrinName.endsWith(".")) {
			secureRPCPrinName = secureRPCPrinName
                        + ".";
		}

		String[] removeCmd = new String[] {
				"nisaddcred", "-r", secureRPCPrinName };
		Process removeSecProc = null;
		Runtime removeSecRun = null;
		try {
			removeSecRun = Runtime.getRuntime();
			removeSecProc = removeSecRun.exec(removeCmd);
			// The child's stdin, stdout and stderr are all closed at once, so nothing is read from
			// it and waitFor only waits for it to exit.
			removeSecProc.getOutputStream().close();
			removeSecProc.getInputStream().close();
	                removeSecProc.getErrorStream().close();
			removeSecProc.waitFor();
		} catch (Exception ex) {
		}
	}

	/**
	 * Converts a date in SolAccountAttr.DATE_FORMAT, read as GMT, to whole days since 1970. Strict
	 * parsing returns null for fields out of range, such as a thirteenth month, and null or empty
	 * input gives "". Example: midnight GMT on January 2, 1970 is 86,400,000 ms, which is 86,400
	 * s, so the result is "1".
	 */
	private String setUpExpirationDate(String expire) {
	
		String returnVal = "";
		if((expire == null) || (expire.equals(""))) {
			return returnVal;
		}
			
		DateFormat dateFormatter = new 
			SimpleDateFormat(SolAccountAttr.DATE_FORMAT);
			dateFormatter.setTimeZone
				(TimeZone.getTimeZone(GMT_TIMEZONE));
			dateFormatter.setLenient(false);

		Date theDate;
		try {
			theDate = dateFormatter.parse(expire);
		} catch (Exception ex) {
			return null;
		}
		long millisSinceEpoch = theDate.getTime();
		long secondsSinceEpoch = millisSinceEpoch / 1000;
		long daysSinceEpoch = secondsSinceEpoch/(secondsInaDay);
		returnVal = String.valueOf(daysSinceEpoch);
		return returnVal;
	}

	/**
	 * Creates nisplus credentials in two steps: a LOCAL entry linking the UID to the principal,
	 * then a DES entry for unix.<uid>@<domain> built with the clear password. It returns early
	 * outside nisplus scope or when the password, UID or user name is blank, and ignores every
	 * command failure.
	 */
	private void setupCredTableEntry(FlatUserObj obj, ProviderUtility utils) {

		String scopeType = utils.getScopeType(scope);
		if (!scopeType.equals("nisplus")) return;

		String clearPasswd = null;

		if ((obj.getCurPassword() != null)
			&& (obj.getCurPassword().trim().length() != 0)){
			clearPasswd = utils.decryptPassword(obj.getCurPassword());
		} else return;

	if ((clearPasswd == null) || (clearPasswd.trim().length() == 0)) return;

	if (!isCredProcessingNecessary()) return;

	String domainName = utils.getScopeDomainName(scope);


	String uid = obj.getUserUID();

	if((uid == null) || (uid.trim().length() == 0)) return;

	String userName = obj.getUserName();
		if((userName == null) || (userName.trim().length() == 0)) return;

		// First add the local entry
		String secureRPCPrinName = new String(userName
					+ "."
					+ domainName);
		if(!secureRPCPrinName.endsWith(".")) {
			secureRPCPrinName = secureRPCPrinName
                        + ".";
		}

		// nisaddcred with local adds the LOCAL credential mapping uid to the fully qualified
		// principal.
		String[] removeSecCmd = new String[] {
				"nisaddcred", "-p", uid,
				"-P", secureRPCPrinName,
				"local" };
			Process removeSecProc = null;
			Runtime removeSecRun = null;
			try {
				removeSecRun = Runtime.getRuntime();
				removeSecProc = removeSecRun.exec(removeSecCmd);
				removeSecProc.getOutputStream().close();
				removeSecProc.getInputStream().close();
				removeSecProc.getErrorStream().close();
				removeSecProc.waitFor();
			} catch (Exception ex) {
			}

		// then add the des entry
		String unixNetName = new String
			("unix." + uid + "@" + domainName);

		// -l hands the clear password to nisaddcred on its command line; the local variable is
		// blanked once the array is built.
		String[] addCmd = new String[] {
				"nisaddcred", "-p", unixNetName,
				"-P", secureRPCPrinName,
				"-l", clearPasswd,
				"des" };
		clearPasswd = emptyString;

		Process addProc = null;
		Runtime addRun = null;
		try {
			addRun = Runtime.getRuntime();
			addProc = addRun.exec(addCmd);
			addProc.getOutputStream().close();
			addProc.getInputStream().close();
                addProc.getErrorStream().close();
			addProc.waitFor();
		} catch (Exception ex) {

		}
			
		return;

	}

}
