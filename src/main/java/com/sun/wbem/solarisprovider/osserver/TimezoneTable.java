package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

/**
 * Reads and edits the "timezone" directory table for one scope. Each public method opens the
 * table, does its work and closes it before returning or rethrowing. Rows are matched by the
 * hostname ("domain") column only.
 */
public class TimezoneTable {

    private String  table = new String("timezone");

    private String  timezoneCol = "timezone",
                    hostnameCol = "domain",
                    commentCol = "comment";

    /**
     * Column positions are resolved once in the constructor from the table definitions. Every row
     * read and write goes through these numbers, so a column renamed in the definitions must also
     * be renamed in the column-name fields above.
     */
    private int     timezoneColNum = 0,
                    hostnameColNum = 0,
                    commentColNum = 0;

    private String  scope = null;

    //////////////////////////////////////////////////////////////////////////
    // Constructors
    //////////////////////////////////////////////////////////////////////////

    /**
     * Create a TimezoneTable object with given scope
     * @param scope New scope
     */
    public TimezoneTable(String scope) throws DirectoryTableException  {
        this.scope = scope;
        // The definitions come from the same scope that openTimezoneTable later opens, so the
        // column numbers fit the rows it returns.
        TableDefinitions def = DirectoryTableFactory.getDirectoryTableInstance(scope).getTableDefinitionsInstance();
        def.loadTableDefinitions("timezone");
        this.timezoneColNum = def.getColumnNumber(timezoneCol);
        this.hostnameColNum = def.getColumnNumber(hostnameCol);
        this.commentColNum = def.getColumnNumber(commentCol);
    }


    //////////////////////////////////////////////////////////////////////////
    // Methods
    //////////////////////////////////////////////////////////////////////////
    /**
     * Add timezone entry to timezone table.
     * @param newEntry New timezone entry
     * @exception DBTableException
     */
    public void addTimezoneEntry(TimezoneObject newEntry)
                                      throws DBTableException,
                                      DirectoryTableException {
        // Adding is idempotent. If a row with this hostname already holds an equal entry, the
        // method returns without change. A different entry under that hostname raises
        // EXM_ADD_EXIST instead of being overwritten. Hostname and timezone are required; comment
        // is optional.
        DirectoryTable splTable = null;
        DirectoryRow splRow = null;
        TimezoneObject oldEntry = null;
        // EXM_ADD_INV - hostname and timezone must be of nonzero length
        // because these are required fields.
        if (newEntry.getHostName() == null ||
            newEntry.getHostName().trim().length() == 0  ||
            newEntry.getTimezone() == null ||
            newEntry.getTimezone().trim().length() == 0 ) {
            throw new DBTableException("EXM_ADD_INV", table);
        }
        try {
            //first check to see if the entry(s) already exists
            splTable = openTimezoneTable();
            splRow = checkTimezoneEntry(splTable, newEntry);
            if (splRow != null) {
                oldEntry = makeTimezoneObject(splRow);
                // Closed here because both the quiet return and the EXM_ADD_EXIST throw leave
                // before the close at the end of the method.
                splTable.close();
                // Equality is decided by TimezoneObject.equals, so re-adding an identical entry
                // counts as success.
                if (oldEntry.equals(newEntry)) {
                    // not an error....
                    return;
                }
                // EXM_ADD_EXIST - can't add this entry when the old entry
                // exists
                throw new DBTableException("EXM_ADD_EXIST", table);
            }

            // makeRow leaves blank fields unset, so an empty comment is not stored as an empty
            // string.
            splTable.addRow(makeRow(splTable, newEntry));

        } catch (DirectoryTableException e) {
            if (splTable != null) {
                splTable.close();
            }
            throw e;
        }

        splTable.close();
        return;
    }

    /**
     * Private function not to used externally. It is used ot check if
     * timezone entry exists in table. The entry matching criteria is by
     * hostname.
     * @param splTable timezone table
     * @param entry Timezone entry to check for
     * @return DirectoryRow Object or null
     * @exception DirectoryTableException
     */
    private DirectoryRow checkTimezoneEntry(DirectoryTable splTable,
                                         TimezoneObject entry)
                                         throws DirectoryTableException {
        // The do/while(false) lets a blank hostname break out and return null without querying.
        // Otherwise a row with only the hostname column filled serves as the match template. Only
        // the first matching row is returned, or null if none matches.
        DirectoryRow splRow = null;
        do {
            String hostname = entry.getHostName();
            if (hostname == null || hostname.trim().length() == 0) {
                break;
            }
            splRow = splTable.getRowInstance();
            splRow.putColumn(hostnameColNum, hostname);

            splRow = splTable.getFirstRow(splRow);
        } while (false);

        return splRow;
    }


    /**
     * Delete timezone entry from timezone table.
     * @param entry Timezone entry to delete
     * @exception DBTableException, DirectoryTableException
     */
    public void deleteTimezoneEntry(TimezoneObject  entry)
                                     throws DBTableException,
                                     DirectoryTableException {
        // A missing hostname is the only error. Deleting a hostname that has no row is silently
        // accepted. Timezone and comment in the passed entry play no part in matching.
        DirectoryTable      splTable = null;
        DirectoryRow        splRow = null;

        // EXM_DEL_INV (invalid entry) if host not specified.
        if (entry.getHostName() == null ||
            entry.getHostName().trim().length() == 0) {
            throw new DBTableException("EXM_DEL_INV", table);
        }

        try {
            splTable = openTimezoneTable();
            splRow = checkTimezoneEntry(splTable, entry);
            if (splRow == null) {
                splTable.close();
                return;
            }
            splTable.deleteRow(splRow);
        } catch (DirectoryTableException e) {
            if (splTable != null) {
                splTable.close();
            }
            throw e;
        }

        splTable.close();
        return;
    }


    /**
     * Delete timezone entry from timezone table. Convenience method with only
     * entry String arg.
     * @param entry String for timezone entry. Goes in HostName field.
     * @exception DBTableException, DirectoryTableException
     */
    public void deleteTimezoneEntry(String  entry)
                                     throws DBTableException,
                                     DirectoryTableException {

        // Only the hostname is filled. The constructor order is (timezone, hostname, comment), as
        // in makeTimezoneObject.
        deleteTimezoneEntry(new TimezoneObject(null, entry, null));
        return;
    }

    /**
     * Private function not to used externally. It is used to get user input.
     * @param msg input message
     * @return input String
     */
    private String getInput(String  msg) {
        // Reads one line of at most 100 bytes for the test menu. The trailing newline becomes a
        // zero byte, and trim strips it together with the unused zero bytes of the buffer. For
        // example, typing "abc" and Enter reads 4 bytes, buf[3] becomes 0, and the 100-byte string
        // trims to "abc". Any exception yields "".
        String  oName = null;

        System.out.print(msg);

        try {
            byte[]  buf = new byte[100];
            char    n = (char)System.in.read(buf);
            
            if ((char)buf[n-1] == '\n')
                buf[n-1] = 0;

            oName = new String(buf);
            oName = oName.trim();
        } catch (Exception e) {
            System.out.println("Exception: "+e);
            oName = new String("");
        }

        return oName;
    }

    /**
     * Get timezone entry from timezone table.
     * @param entry Timezone entry for get
     * @exception DirectoryTableException
     * @return TimezoneObject object or null
     */
    public TimezoneObject getTimezoneEntry(TimezoneObject   entry)
                                        throws DirectoryTableException {
        // Lookup uses only the entry's hostname. Returns null when no row matches or the hostname
        // is blank.
        DirectoryTable      splTable = null;
        DirectoryRow        splRow = null;
        TimezoneObject      returnEntry = null;

        try {
            splTable = openTimezoneTable();
            splRow = checkTimezoneEntry(splTable, entry);
            if (splRow != null) {
                returnEntry = makeTimezoneObject(splRow);
            }
        } catch (DirectoryTableException e) {
            if (splTable != null) {
                splTable.close();
            }
            throw e;
        }

        splTable.close();
        return returnEntry;
    }

   /**
    * Get timezone entry from timezone table by hostname.  Convenience method.
    * @param host host name used for the HostName field
    * @exception DirectoryTableException
    * @return TimezoneObject
    */
    public TimezoneObject getTimezoneEntry(String   host)
                                        throws DirectoryTableException {

        return getTimezoneEntry(new TimezoneObject(null, host, null));
    }


    /**
     * List all entries from timezone table
     * @exception DirectoryTableException
     * @return vector of TimezoneObject
     */
    public Vector list()
                        throws DirectoryTableException {
        // Returns every row in the order getFirstRow/getNextRow yield them. An empty table gives
        // an empty vector, not null.
        Vector              returnVec = new Vector();
        DirectoryTable      splTable = null;
        DirectoryRow        splRow = null;

        try {
            splTable = openTimezoneTable();
            splRow = splTable.getFirstRow();
            while (splRow != null) {
                returnVec.addElement(makeTimezoneObject(splRow));
                splRow = splTable.getNextRow();
            }
        } catch (DirectoryTableException e) {
            if (splTable != null) {
                splTable.close();
            }
            throw e;
        }
        splTable.close();
        return returnVec;
    }


    /**
     * Main function for testing purposes.
     * @param args input args
     */

    public static void main(String[] args) {
        TimezoneTable tab = null;
        boolean     done = false;

        try {
            tab = new TimezoneTable("File://dirhost.example");
        } catch (Exception e) {
            System.out.println("Exception: "+e);
            return;
        }

        while (!done) {
            System.out.println("1 - Add timezone entry");
            System.out.println("2 - Delete timezone entry");
            System.out.println("3 - Get timezone entry");
            System.out.println("4 - List timezone table");
            System.out.println("9 - Exit");
            System.out.print("Enter option: ");
            try {
                byte[]  buf = new byte[100];
                char    n = (char)System.in.read(buf);
                System.out.println("");
                // A valid choice is one digit plus newline, exactly 2 bytes. Any other length ends
                // the loop, including end of input, where -1 cast to char is 65535.
                if (n != 2) {
                    done = true;
                    continue;
                }
                char    c = (char)buf[0];
                switch(c) {
                    case '1':
                        tab.testAdd();
                        break;
                    case '2':
                        tab.testDelete();
                        break;
                    case '3':
                        tab.testGet();
                        break;
                    case '4':
                        tab.testList();
                        break;
                    default:
                        done = true;
                        break;
                }
            } catch (Exception e) {
                    // A failing test is reported and the menu is shown again.
                    System.out.println("Exception: "+e);
            }
            System.out.println("");
        }
    }




    /**
     * Private Convenience Method
     * @param table DirectoryTable
     * @param entry TimezoneObject
     * @exception DirectoryTableException
     * @return DirectoryRow object
     */
    private DirectoryRow makeRow(DirectoryTable table, TimezoneObject entry)
                                              throws DirectoryTableException {
        // Fields that are null or only whitespace are left unset. Non-blank values are stored as
        // given, without trimming.
        DirectoryRow returnRow = table.getRowInstance();
        String  str = null;

        // TIMEZONE
        if ((str = entry.getTimezone()) != null && str.trim().length() != 0) {
            returnRow.putColumn(timezoneColNum, str);
        }
        // DOMAIN
        if ((str = entry.getHostName()) != null && str.trim().length() != 0) {
            returnRow.putColumn(hostnameColNum, str);
        }
        // COMMENT
        if ((str = entry.getComment()) != null && str.trim().length() != 0) {
            returnRow.putColumn(commentColNum, str);
        }

        return returnRow;
    }

    /**
     * Private Convenience Method
     * @param row timezone Row
     * @exception DirectoryTableException
     * @return TimezoneObject object
    */
    private TimezoneObject makeTimezoneObject(DirectoryRow row)
                                       throws DirectoryTableException {

        String timezone = row.getColumn(timezoneColNum);
        String hostname = row.getColumn(hostnameColNum);
        String comment = row.getColumn(commentColNum);
        TimezoneObject returnObject = new TimezoneObject(timezone,
                                                   hostname,
                                                   comment);
        return returnObject;
    }


    /**
     * modify timezone entry from timezone table.
     * @param oldEntry TimezoneObject to modify
     * @param newEntry new TimezoneObject
     * @exception DirectoryTableException
     */
    public void modifyTimezoneEntry(TimezoneObject oldEntry,
                                 TimezoneObject newEntry)
                                 throws DBTableException,
                                 DirectoryTableException  {
        // Delete runs before add, so replacing an entry under the same hostname does not hit
        // EXM_ADD_EXIST. If the add throws, the old row is added back.
        TimezoneObject savedEntry = getTimezoneEntry(oldEntry);
        deleteTimezoneEntry(oldEntry);
        boolean added = false;
        try {
            addTimezoneEntry(newEntry);
            added = true;
        } finally {
            if (!added && savedEntry != null) {
                addTimezoneEntry(savedEntry);
            }
        }

        return;
    }

    /**
     * modify timezone entry from timezone table.
     * @param oldHostname String hostname to modify.
     * @param newEntry new TimezoneObject to replace
     * @exception DirectoryTableException
     */
    public void modifyTimezoneEntry(String  oldHostname,
                                 TimezoneObject newEntry)
                                 throws DBTableException,
                                 DirectoryTableException {
        // Same delete-then-add order as the TimezoneObject variant, which it runs. Only the
        // hostname selects the row removed.
        modifyTimezoneEntry(new TimezoneObject(null, oldHostname, null), newEntry);
        return; 
    }


    /**
     * Private function open timezone table.
     * @exception DirectoryTableException
     * @return DirectoryTable object
     */
    private DirectoryTable openTimezoneTable()
                         throws DirectoryTableException {

        // Opens the table for this scope. If it does not exist, it is created instead, so the
        // first add on a new scope can proceed. Callers close the returned table.
        DirectoryTable returnTable = null;

        try {
            returnTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
            returnTable.open(table);

        } catch (DirectoryTableDoesNotExistException e) {
            // create is a catch-all --
            // try to create any directory table
            returnTable.create(table);
        } catch (DirectoryTableException e) {
            throw e;
        }

        return returnTable;
    }


    /**
     * Add test TimezoneObject
     * @exception Exception
     */

    private void testAdd() throws Exception {
        TimezoneObject  row;
        String      hostname;
        String      timezone;
        String      comment;

        System.out.println("****Start testAdd****");

        // Blank answers are passed through as is. addTimezoneEntry rejects a blank hostname or
        // timezone.
        timezone = getInput("Timezone: ");
        hostname = getInput("Host/Domain Name: ");
        comment = getInput("Comment: ");

        row = new TimezoneObject(timezone, hostname, comment);

        addTimezoneEntry(row);

        System.out.println("****End of test****");
        return;
    }


    /**
     * Delete test TimezoneObject
     * @exception Exception
     */

    private void testDelete() throws Exception {
        TimezoneObject  row;
        String          hostname;
        String          timezone;
        String          comment;

        System.out.println("****Start testDelete****");
        System.out.println("(Only Host/Domain Name required)");

        // Timezone and comment are read but only the hostname decides which row is deleted.
        timezone = getInput("Timezone: ");
        hostname = getInput("Host/Domain Name: ");
        comment = getInput("Comment: ");

        row = new TimezoneObject(timezone, hostname, comment);

        deleteTimezoneEntry(row);

        System.out.println("****End of test****");
        return;
    }

    /**
     * Get test TimezoneObject
     * @exception Exception
     */

    private void testGet() throws Exception {
        TimezoneObject  row;
        String          hostname;

        System.out.println("****Start testGet****");

        hostname = getInput("Host/Domain Name: ");

        row = getTimezoneEntry(hostname);

        System.out.println("    Got:\t"+row);

        System.out.println("****End of test****");
        return;
    }




    /**
     * List test TimezoneObjects
     * @exception Exception
     */

    private void testList() throws Exception {
        Vector  list;
        TimezoneObject  row;

        System.out.println("****Start testList****");
        row = null;

        list = list();
        System.out.println("Timezone Table ("+list.size()+" entries) :::");
        for (int x=0; list != null && x<list.size(); x++) {
            row = (TimezoneObject)list.elementAt(x);
            System.out.println(row);
        }

        System.out.println("****End of test****");
        return;
    }
}
