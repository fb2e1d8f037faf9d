/*
 * Exposes one mail alias table, bound to the scope given at construction, as list, filtered list,
 * fetch, add, modify and delete calls that turn every failure into a CIMProviderException. Each
 * call builds a new SolarisAliasesTable from the stored scope, so no table object is kept between
 * calls. Every outcome is reported through writeLog: severity 0 on success and severity 2 on
 * failure, where the returned message text becomes the exception detail. Deleting an alias also
 * removes its name from the member lists of all other aliases. Most public methods are
 * synchronized on the wrapper; modifyEmailAlias is not, though each method it calls is.
 */
package com.sun.wbem.solarisprovider.usermgr.aliases;

import com.sun.wbem.solarisprovider.common.ProviderDirectoryFilter;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.common.UserMgrNameNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableAccessException;
import com.sun.wbem.utility.directorytable.DirectoryTableConnectionException;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableInvalidParameterException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotFoundException;
import com.sun.wbem.utility.directorytable.DirectoryTableRowNotUniqueException;

import java.net.InetAddress;
import java.util.Vector;

import javax.wbem.client.CIMProviderException;

public class UMgrWrapper {

    /**
     * Used only by writeLog, and every public method logs on each path, so this must be non-null
     * before any alias call is made.
     */
    ProviderUtility provUtil = null;
    /**
     * Namespace handed to each SolarisAliasesTable constructed below; it is set once in the
     * constructor and never changed.
     */
    private String scope = "";

    /**
     * Stores the utility and scope; a failed host name lookup is swallowed, so it can never abort
     * construction.
     */
    public UMgrWrapper(ProviderUtility provUtil, String ns) throws UserException {
        // store this away for later use
        this.provUtil = provUtil;

        // look up the local host name
        String host = "";
        try {
            // Any exception from the lookup is caught below and leaves host as an empty string.
            host = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            host = "";
        }

        // store the scope away to be used during all transactions
        this.scope = ns;
        return;
    }
    /*
     *********************************
     *  E m a i l    A l i a s e s
     *********************************
     */

    /**
     * Gets all the aliases
     *
     */
    public synchronized Vector getAllEmailAliases()
    throws CIMProviderException {

        // Placeholder only; the table's result replaces it, and it is returned only when the read
        // succeeds.
        Vector ret = new Vector();

        // The specific DirectoryTable exceptions come before the general DirectoryTableException
        // and Exception handlers, so each failure kind is logged with its own message text id.
        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);
            ret = aliasesTable.getAllAliasRows();
        } catch (DirectoryTableInvalidParameterException itpe) {
            // writeLog returns the formatted message, which is passed straight on as the exception
            // detail.
            String lastErr = writeLog(2, "LM_2039","LM_2123",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException itdne) {
            String lastErr = writeLog(2, "LM_2039","LM_2124",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException itae) {
            String lastErr = writeLog(2, "LM_2039","LM_2125",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableException dte) {
            String lastErr = writeLog(2, "LM_2039","LM_2126",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (Exception e) {
        	String lastErr = writeLog(2, "LM_2039","LM_2128",null,null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }
        // Reached only when the try block completed, so a success entry is never logged after a
        // failure.
        writeLog(0, "LM_2038","LM_2112",null,null,null,null);
        return ret;

    }

    /**
     * Gets all the aliases with filter submitted
     *
     */
    public synchronized Vector getAllEmailAliases(ProviderDirectoryFilter providerFilter)
    throws CIMProviderException {

        String lastErr = null;

        Vector ret = new Vector();
        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);

        	// A null filter falls back to the unfiltered read, so passing null behaves like
        	// getAllEmailAliases(); modifyEmailAlias relies on this.
        	if (providerFilter == null) {
        		ret = aliasesTable.getAllAliasRows();
        	} else {
        		ret = aliasesTable.getAllAliasRows(providerFilter);
        	}

        } catch (DirectoryTableInvalidParameterException itpe) {
            lastErr = writeLog(2, "LM_2039","LM_2123",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException itdne) {
            lastErr = writeLog(2, "LM_2039","LM_2124",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException itae) {
            lastErr = writeLog(2, "LM_2039","LM_2125",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableException dte) {
            lastErr = writeLog(2, "LM_2039","LM_2126",null,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (Exception e) {
        	lastErr = writeLog(2, "LM_2039","LM_2128",null,null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        lastErr = writeLog(0, "LM_2038","LM_2112",null,null,null,null);
        return ret;
    }


    /**
     * Fills in alias attributes
     *
     */
    public synchronized EmailAliasObj getEmailAliasAttributes(EmailAliasObj obj)
    throws CIMProviderException {

        // Only a placeholder; the result is whatever getEmailRow returns for the alias name.
        EmailAliasObj EmailAliasObj = new EmailAliasObj();
        String lastErr = null;

        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);
            // Only the alias name of the passed object is used; its other fields play no part in
            // the lookup.
            EmailAliasObj = aliasesTable.getEmailRow(obj.getAliasName());
        } catch (DirectoryTableInvalidParameterException itpe) {
            lastErr = writeLog(2, "LM_2039","LM_2129", obj.getAliasName(),null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException iue) {
            lastErr = writeLog(2, "LM_2039","LM_2130", obj.getAliasName(),null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException tnf) {
            lastErr = writeLog(2, "LM_2039","LM_2131", obj.getAliasName(),null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableException dte) {
            lastErr = writeLog(2, "LM_2039","LM_2132", obj.getAliasName(),null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (UserMgrNameNotFoundException unf) {
        	// A missing alias gets its own message text, separate from the table access failures
        	// above.
        	lastErr = writeLog(2, "LM_2039","LM_2108", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (Exception e) {
        	lastErr = writeLog(2, "LM_2039","LM_2133", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        lastErr = writeLog(0, "LM_2038","LM_2119", obj.getAliasName(),null,null,null);
        return EmailAliasObj;
    }

	/**
     * Deletes an alias
     *
     */
    public synchronized void deleteEmailAlias(EmailAliasObj obj)
        throws CIMProviderException {

        String lastErr = null;

        // A null alias name would throw here, before any handler or table access.
        String name = obj.getAliasName();
        String postmasterMessage = "Postmaster";
        // Both reserved names are compared ignoring case, so "postmaster" or "mailer-daemon" is
        // refused as well, and the table is never touched.
        if (name.equalsIgnoreCase(postmasterMessage)) {
            lastErr = writeLog(2, "LM_2021","LM_2134", postmasterMessage,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }
        String maildaemonMessage = "MAILER-DAEMON";
        if (name.equalsIgnoreCase(maildaemonMessage)) {
            lastErr = writeLog(2, "LM_2021","LM_2134", maildaemonMessage,null,null,null);
            throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);
            // The alias row is removed first, then its name is stripped from other aliases; if the
            // second step fails, the row stays deleted.
            aliasesTable.deleteEmailRow(obj);
            // A CIMProviderException thrown by the cleanup is caught by the final Exception
            // handler below and rethrown with that handler's message text.
            performDeleteAliasFromAddresses(obj);
        } catch (DirectoryTableInvalidParameterException itpe) {
        	lastErr = writeLog(2, "LM_2021","LM_2135", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException idne) {
        	lastErr = writeLog(2, "LM_2021","LM_2136", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException idae) {
        	lastErr = writeLog(2, "LM_2021","LM_2137", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);


        } catch (DirectoryTableConnectionException itce) {
        	lastErr = writeLog(2, "LM_2021","LM_2138", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableException dte) {
        	lastErr = writeLog(2, "LM_2021","LM_2140", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (UserMgrNameNotFoundException unf) {
            // This case is logged but not rethrown, so execution falls through to the success log
            // below.
            lastErr = writeLog(2, "LM_2021","LM_2108", obj.getAliasName(),null,null,null);

        } catch (Exception e) {
        	lastErr = writeLog(2, "LM_2021","LM_2139", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        // Also reached after the name-not-found branch above.
        lastErr = writeLog(0, "LM_2020","LM_2113", obj.getAliasName(),null,null,null);
    }

	/**
     * Creates an alias
     *
     */
    public synchronized void addEmailAlias(EmailAliasObj obj)
        throws CIMProviderException {

        String lastErr = null;

        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);
            // Adding a name that already exists surfaces as RowNotUnique, which maps to the same
            // message text modifyEmailAlias uses for duplicates.
            aliasesTable.addEmailRow(obj);
        } catch (DirectoryTableInvalidParameterException itpe) {
        	lastErr = writeLog(2, "LM_2019","LM_2141", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            lastErr = writeLog(2, "LM_2019","LM_2111", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException idne) {
            lastErr = writeLog(2, "LM_2019","LM_2142", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException idae) {
            lastErr = writeLog(2, "LM_2019","LM_2143", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableConnectionException itce) {
            lastErr = writeLog(2, "LM_2019","LM_2144", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableException dte) {
            lastErr = writeLog(2, "LM_2019","LM_2145", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (Exception e) {
        	// Unexpected exceptions share the message text of the general DirectoryTableException
        	// case.
        	lastErr = writeLog(2, "LM_2019","LM_2145", obj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        lastErr = writeLog(0, "LM_2018","LM_2101", obj.getAliasName(),null,null,null);

    }

	/**
     * Modifies an alias (for the aliasName)
     *
     */
    public EmailAliasObj modifyEmailAlias(EmailAliasObj newObj,
            EmailAliasObj originalObj) throws CIMProviderException {
        String lastErr = null;

        // check to make sure that the new aliasName is not already used
        String newAliasName = newObj.getAliasName();
        String origAliasName = originalObj.getAliasName();
        // The scan runs only when the name changes, and the comparison is case-sensitive. For
        // example, renaming "staff" to "admins" while "admins" exists throws before any write,
        // while keeping the name "staff" skips the scan.
        if (!newAliasName.equals(origAliasName)) {
            // This reads the whole table; its own CIMProviderException propagates unchanged if the
            // read fails.
            Vector v = getAllEmailAliases(null);
            for (int i = 0; i < v.size(); i++) {
                String existingAliasName = ((EmailAliasObj) v.elementAt(i)).getAliasName();
                if (newAliasName.equals(existingAliasName)) {
                    String[] sa = new String[1];
                    sa[0] = newAliasName;
                    lastErr = writeLog(2, "LM_2023","LM_2111", newAliasName,null,null,null);
                    throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
                }
            }
        }

        try {
        	SolarisAliasesTable aliasesTable = new SolarisAliasesTable(scope);
            // The row to replace is found by the original name, so a rename rewrites that row
            // under the new name.
            aliasesTable.modifyEmailRow(newObj, originalObj.getAliasName());
        } catch (DirectoryTableInvalidParameterException itpe) {
        	lastErr = writeLog(2, "LM_2023","LM_2146", originalObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableRowNotUniqueException tnu) {
            lastErr = writeLog(2, "LM_2023","LM_2111", newObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableDoesNotExistException idne) {
            lastErr = writeLog(2, "LM_2023","LM_2147", originalObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableAccessException idae) {
            lastErr = writeLog(2, "LM_2023","LM_2148", originalObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (DirectoryTableRowNotFoundException itnf) {
            // the previous row did not exist, so treat this like an add
            addEmailAlias(newObj);

        } catch (DirectoryTableConnectionException itce) {
            lastErr = writeLog(2, "LM_2023","LM_2149", originalObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

        } catch (UserMgrNameNotFoundException unf) {
            // Logged but not rethrown, so newObj is still returned and success is logged.
            lastErr = writeLog(2, "LM_2023","LM_2108", originalObj.getAliasName(),null,null,null);

        } catch (Exception e) {
        	lastErr = writeLog(2, "LM_2023","LM_2150", originalObj.getAliasName(),null,null,null);
        	throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
        }

        // Success is logged under the new alias name, which differs from the original after a
        // rename.
        lastErr = writeLog(0, "LM_2022","LM_2102", newObj.getAliasName(),null,null,null);
        return newObj;
    }



	/* - - - - - - - - - - - - -
	 | PRIVATE FUNCTIONS		|
	 - - - - - - - - - - - - - */

	/**
	 * delete all alias members with the name of the alias to remove
	 */
	private void performDeleteAliasFromAddresses(EmailAliasObj whatAlias)
		throws CIMProviderException {

		// Holds the message text produced by whichever handler below runs.
		String lastErr = null;

		// Set when the current row lists the alias, and cleared at the end of each row's pass.
		boolean found = false;
		String aliasName = whatAlias.getAliasName();
		// Reused for every matching row; it is cleared before each rebuild so that members from
		// one row never leak into the next.
		Vector newMembers = new Vector();

		int ix = 0;
		int i = 0;

		//
		// get all of the aliases, remove any that have the name in them,
		// and update them
		//
		aliasName = aliasName.trim();

		// Both the target name and each member are trimmed before comparing, so a stored member "
		// staff" matches a deletion of "staff".
		try {
			SolarisAliasesTable aliasTable = new SolarisAliasesTable(scope);

			// Every alias row is scanned; only rows that list the name are written back.
			Vector aliasesOfAliases = aliasTable.getAllAliasRows();

			for (ix = 0; ix < aliasesOfAliases.size(); ix++) {
				EmailAliasObj whatAliasesAlias = (EmailAliasObj)aliasesOfAliases.elementAt(ix);

				String[] aliases = whatAliasesAlias.getAliasExpansionArray();

				// Stops at the first match; the full member list is rebuilt below in any case.
				for (i = 0; i < aliases.length; i++) {
					if (aliasName.equals(aliases[i].trim())) {
						found = true;
						break;
					}
				}

				//
				// check to see if we found it in the comma delimited array of strings.
				//
				if (found == true) {
					//
					// Save all of them except for the one that contains the
					// $name we are deleting
					//
					newMembers.removeAllElements();
					// The rebuild drops every entry equal to the name and every blank entry, and
					// keeps the others untrimmed. For example, ["a", " staff", "", "b"] minus
					// "staff" becomes ["a", "b"].
					for (i = 0; i < aliases.length; i++) {
						String tmpAlias = aliases[i].trim();
						if (!aliasName.equals(tmpAlias) && tmpAlias != null && !tmpAlias.equals("")) {
							newMembers.addElement(aliases[i]);
						}
					}

					// The array is sized to the surviving count, so a row whose only member was
					// the deleted name ends up with an empty member list.
					String[] replacementAliases = new String[newMembers.size()];
					newMembers.copyInto(replacementAliases);

					//
					// clone the alias and replace its members so that we can
					// update the table
					//
					EmailAliasObj newAliasesOfAliases =
						(EmailAliasObj)whatAliasesAlias.clone();
					// The clone takes the new members, so the object read from the table is left
					// unchanged and still gives the original row name.
					newAliasesOfAliases.setAliasMembers(replacementAliases);
					// Each affected row is rewritten right away, so an exception partway through
					// leaves the earlier rows already updated.
					aliasTable.modifyEmailRow(newAliasesOfAliases,
						whatAliasesAlias.getAliasName());
				}
				// Without this reset, every row after the first match would also be rewritten.
				found = false;
			}

		} catch (DirectoryTableDoesNotExistException idne) {
			// All failures share one message text id and pass the cause's localized message as the
			// second substitution; the caller then rewraps the result.
			lastErr = writeLog(2, "LM_2099","LM_2118", whatAlias.getAliasName(), idne.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

		} catch (DirectoryTableException dte) {
			lastErr = writeLog(2, "LM_2099","LM_2118", whatAlias.getAliasName(), dte.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);

		} catch (Exception e) {
			lastErr = writeLog(2, "LM_2099","LM_2118", whatAlias.getAliasName(), e.getLocalizedMessage(), null, null);
			throw new CIMProviderException("GENERAL_EXCEPTION", lastErr);
		}
	}

    /**
     * The four substitution strings fill placeholders in the message identified by messageText;
     * callers pass null for any they do not use.
     */
    public String writeLog(int severity, String messageID, String messageText,
            String substitution1,
            String substitution2,
            String substitution3,
            String substitution4) {
        // Delegates to the provider utility and returns its message string, which callers use as
        // the exception detail.
        return provUtil.writeLog(severity, messageID, messageText,
                substitution1,
                substitution2,
                substitution3,
                substitution4);

    }

}
