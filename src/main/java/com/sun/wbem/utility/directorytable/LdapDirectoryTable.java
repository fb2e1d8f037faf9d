package com.sun.wbem.utility.directorytable;

import com.sun.wbem.utility.common.UException;

import java.net.InetAddress;
import java.util.Vector;

/**
 * Concrete DirectoryTable class for managing LDAP.
 *
 */
public class LdapDirectoryTable implements DirectoryTable, TableSetup {


    //*******************************************************************
    //
    //	Members
    //
    //*******************************************************************

    TableDefinitions tableDefinitions;
    /**
     * The open-table state is tableDefinitions, allSetMask and sessionDescriptor. It is set by
     * open or create and cleared by close. setContext supplies the server, domain, credentials and
     * port that every call uses.
     */
    boolean needsFlush;
    String domainName, serverName, authName, authPassword;
    int port;
    int sessionDescriptor;
    DirectoryMask allSetMask;

    //*******************************************************************
    //
    //  Constructor
    //
    //*******************************************************************

    /**
     * Default constructor.
     */
    public LdapDirectoryTable() {
        authName = "";
        authPassword = "";
        // -1 marks no open table, the same value close restores.
        sessionDescriptor = -1;
    }

    //*******************************************************************
    //
    //  Table level functions
    //
    //*******************************************************************

    /**
     * Determine the access available to the current user on the given
     * table name. If the table does not exist in the database,
     * 0 is returned.
     * The return value will have the | (logical OR) of one or more
     * of the following values:
     * DirectoryTable.READ, DirectoryTable.WRITE, DirectoryTable.APPEND,
     * DirectoryTable.DELETE, or DirectoryTable.EXECUTE
     * @return Table access permissions for the current user (see above)
     * @param tableName Name of the table. This name should be in standard
     * portable format and it will be converted into the appropriate format
     * for the database used.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public int access(String tableName)
    throws DirectoryTableException {
        int access = 0;
        // Definitions are loaded fresh for each call and are not kept as the open table.
        TableDefinitions tableDefinitionsArg = new LdapTableDefinitions(serverName,
                domainName);

        tableDefinitionsArg.loadTableDefinitions(tableName);

        String checkTable = tableDefinitionsArg.getMappedTableName();

        // A nonzero result for this first check ends the method with 0, and the four permission
        // checks are not made.
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            16, authName, authPassword, port) != 0) {
            return access;
        }

        // The library codes and the returned bits are not the same values. Code 4 sets bit 1, 8
        // sets bit 2, 2 sets bit 8 and 1 sets bit 4, so keep these pairs together when editing.
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            4, authName, authPassword, port) == 0) {
            access |= 1;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            8, authName, authPassword, port) == 0) {
            access |= 2;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            2, authName, authPassword, port) == 0) {
            access |= 8;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            1, authName, authPassword, port) == 0) {
            access |= 4;
        }

        return access;
    }

    /**
     * Determine the access available to the current user on the given
     * table. If the table does not exist in the database,
     * 0 is returned.
     * The return value will have the | (logical OR) of one or more
     * of the following values:
     * DirectoryTable.READ, DirectoryTable.WRITE, DirectoryTable.APPEND,
     * DirectoryTable.DELETE, or DirectoryTable.EXECUTE
     * @return Table access permissions for the current user (see above)
     * @param tableDefinitionsArg Table definitions naming the table.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public int access(TableDefinitions tableDefinitionsArg)
    throws DirectoryTableException {
        int access = 0;
        String checkTable = tableDefinitionsArg.getMappedTableName();

        // A nonzero result for this first check ends the method with 0, and the four permission
        // checks are not made.
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            16, authName, authPassword, port) != 0) {
            return access;
        }

        // Code 4 sets bit 1, 8 sets bit 2, 2 sets bit 8 and 1 sets bit 4; the pairs must stay
        // matched as in access(String).
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            4, authName, authPassword, port) == 0) {
            access |= 1;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            8, authName, authPassword, port) == 0) {
            access |= 2;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            2, authName, authPassword, port) == 0) {
            access |= 8;
        }
        if (DirectoryTableLibrary.ldapAccess(serverName, checkTable,
            1, authName, authPassword, port) == 0) {
            access |= 4;
        }

        return access;
    }

    /**
     * Open a table in the database which matches the given table name. The
     * file should not have already been opened in this process.
     * If the table does not exist in this database or there is a permissions
     * error (use the access() function first to determine the permissions),
     * then an exception is thrown.
     * @param tableName Name of the table. This name should be in standard
     * portable format and it will be converted into the appropriate format
     * for the database used.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     * @exception DirectoryTableDoesNotExistException is thrown if the table
     * does not exist in the database.
     */
    @Override
    public void open(String tableName)
    throws DirectoryTableException {
        // The open table's definitions come from this fresh load, not from any earlier open.
        TableDefinitions tableDefinitionsArg = new LdapTableDefinitions(serverName,
                domainName);
        tableDefinitionsArg.loadTableDefinitions(tableName);

        int n = tableDefinitionsArg.getNumberOfColumns();
        String[] colNames;

        colNames = new String[n];
        for (int i = 0; i < n; ++i) {
            colNames[i] = tableDefinitionsArg.getMappedColumnName(i + 1);
        }

        sessionDescriptor = DirectoryTableLibrary.ldapOpenTable(serverName,
                tableDefinitionsArg.getMappedTableName(), colNames, authName,
                authPassword, port);

        if (sessionDescriptor < 1) {
            // A result below 1 is a failure, and its negation is the error code, e.g. -32 becomes
            // 32. Code 32 is reported as DirectoryTableDoesNotExistException and every other code
            // goes to ldapErrorToException.
            int ldaperror = 0 - sessionDescriptor;
            if (ldaperror == 32) {
                throw new DirectoryTableDoesNotExistException(
                    tableDefinitionsArg.getMappedTableName(),
                    "DN",
                    tableDefinitionsArg.getMappedTableName());
            }
            DirectoryTableLibrary.ldapErrorToException(ldaperror,
                tableDefinitionsArg);
        }

        // State is set only after the status check. tableDefinitions must be assigned before
        // getDirectoryMaskInstance, which builds the mask from it.
        tableDefinitions = tableDefinitionsArg;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
     * Open a table in the database which matches the given table definitions.
     * The file should not have already been opened in this process.
     * If the table does not exist in this database or there is a
     * permissions error (use the access() function first to determine the
     * permissions), then an exception is thrown.
     * @param tableDefinitionsArg TableDefinitions detailing the table layout
     * The name of the table must be filled out in this definition.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     * @exception DirectoryTableDoesNotExistException is thrown if the table
     * does not exist in the database.
     */
    @Override
    public void open(TableDefinitions tableDefinitionsArg)
    throws DirectoryTableException {
        int n = tableDefinitionsArg.getNumberOfColumns();
        String[] colNames;

        colNames = new String[n];
        for (int i = 0; i < n; ++i) {
            colNames[i] = tableDefinitionsArg.getMappedColumnName(i + 1);
        }

        sessionDescriptor = DirectoryTableLibrary.ldapOpenTable(serverName,
                tableDefinitionsArg.getMappedTableName(), colNames, authName,
                authPassword, port);

        if (sessionDescriptor < 1) {
            // A result below 1 is a failure, and its negation is the error code; 32 becomes
            // DirectoryTableDoesNotExistException.
            int ldaperror = 0 - sessionDescriptor;
            if (ldaperror == 32) {
                throw new DirectoryTableDoesNotExistException(
                    tableDefinitionsArg.getMappedTableName(),
                    "DN",
                    tableDefinitionsArg.getMappedTableName());
            }
            DirectoryTableLibrary.ldapErrorToException(ldaperror,
                tableDefinitionsArg);
        }

        // Assign tableDefinitions before getDirectoryMaskInstance, which reads it to size the
        // mask.
        tableDefinitions = tableDefinitionsArg;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
     * Create a table in the database which matches the given table definitions.
     * The file should not have already been opened in this process.
     * If the table already exists in this database, then an exception is thrown.
     * @param tableDefinitionsArg TableDefinitions detailing the table layout
     * The name of the table must be filled out in this definition.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     * @exception DirectoryTableExistsException is thrown if the table
     * already exists in the database.
     */
    @Override
    public void create(TableDefinitions tableDefinitionsArg)
    throws DirectoryTableException {
        char colSep = (tableDefinitionsArg.getColumnSeparators()).charAt(0);
        int rights = DirectoryTableLibrary.convertAccessToRights(
                tableDefinitionsArg.getAccess());
        int n = tableDefinitionsArg.getNumberOfColumns();
        String[] colNames;

        colNames = new String[n];
        for (int i = 0; i < n; ++i) {
            colNames[i] = tableDefinitionsArg.getMappedColumnName(i + 1);
        }

        sessionDescriptor = DirectoryTableLibrary.ldapAddTable(serverName,
                tableDefinitionsArg.getMappedTableName(), rights, colNames,
                authName, authPassword, port);

        // A result below 1 is a failure, and its negation is passed on as the error code.
        if (sessionDescriptor < 1) {
            int ldaperror = 0 - sessionDescriptor;
            DirectoryTableLibrary.ldapErrorToException(ldaperror,
                tableDefinitionsArg);
        }

        tableDefinitions = tableDefinitionsArg;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
     * Create a table in the database which matches the given table name. The
     * file should not have already been opened in this process.
     * If the table already exists in this database, then an exception is thrown.
     * @param tableName Name of the table. This name should be in standard
     * portable format and it will be converted into the appropriate format
     * for the database used.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     * @exception DirectoryTableExistsException is thrown if the table
     * already exists in the database.
     */
    @Override
    public void create(String tableName)
    throws DirectoryTableException {
        TableDefinitions tableDefinitionsArg = new LdapTableDefinitions(serverName,
                domainName);

        tableDefinitionsArg.loadTableDefinitions(tableName);

        char colSep = (tableDefinitionsArg.getColumnSeparators()).charAt(0);
        int rights = DirectoryTableLibrary.convertAccessToRights(
                tableDefinitionsArg.getAccess());
        int n = tableDefinitionsArg.getNumberOfColumns();
        String[] colNames;

        colNames = new String[n];
        for (int i = 0; i < n; ++i) {
            colNames[i] = tableDefinitionsArg.getMappedColumnName(i + 1);
        }

        sessionDescriptor = DirectoryTableLibrary.ldapAddTable(serverName,
                tableDefinitionsArg.getMappedTableName(), rights, colNames,
                authName, authPassword, port);

        if (sessionDescriptor < 1) {
            int ldaperror = 0 - sessionDescriptor;
            DirectoryTableLibrary.ldapErrorToException(ldaperror,
                tableDefinitionsArg);
        }

        tableDefinitions = tableDefinitionsArg;
        allSetMask = getDirectoryMaskInstance();
        allSetMask.setAllColumns();
        needsFlush = false;
    }

    /**
     * Delete a given table. The table should be closed before it is deleted.
     * @param tableDefs Table to be deleted. The table name needs to be
     * filled in the definitions.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public void delete(TableDefinitions tableDefs)
    throws DirectoryTableException {
        int ret = 0;
        // The return code is passed straight to ldapErrorToException, which maps it to an
        // exception.
        ret = DirectoryTableLibrary.ldapDeleteTable(serverName,
                tableDefs.getMappedTableName(), authName, authPassword, port);
        DirectoryTableLibrary.ldapErrorToException(ret, tableDefs);
    }

    /**
     * Delete a given table. The table should be closed before it is deleted.
     * @param tableName Name of the table. This name should be in standard
     * portable format and it will be converted into the appropriate format
     * for the database used.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public void delete(String tableName)
    throws DirectoryTableException {
        int ret = 0;
        TableDefinitions tableDefinitionsArg = new LdapTableDefinitions(serverName,
                domainName);

        tableDefinitionsArg.loadTableDefinitions(tableName);
        ret = DirectoryTableLibrary.ldapDeleteTable(serverName,
                tableDefinitionsArg.getMappedTableName(), authName,
                authPassword, port);
        DirectoryTableLibrary.ldapErrorToException(ret, tableDefinitionsArg);
    }

    /**
     * Close the open table. This should be called after the table has
     * been opened and all of the needed operations have been performed.
     */
    @Override
    public void close() {
        // A failed flush only clears the flag so that closing still goes ahead.
        try {
            this.flush();
        } catch (DirectoryTableException e) {
            needsFlush = false;
        }
        DirectoryTableLibrary.ldapCloseTable(sessionDescriptor);
        tableDefinitions = null;
        // -1 is the same value the constructor sets. After this, the row methods have no
        // tableDefinitions and getCurrentTableDefinitions returns null.
        sessionDescriptor = -1;
        allSetMask = null;
    }

    /**
     * Clear the pending-changes flag; no further work is done.
     */
    @Override
    public void flush()
    throws DirectoryTableException {
        // Nothing is sent to the server; only the pending-changes flag changes.
        if (needsFlush) {
            needsFlush = false;
        }
    }

    //*******************************************************************
    //
    //  Row level functions
    //
    //*******************************************************************

    /**
     * Add a row to the table. At least the
     * dn (distinguished name(s)) column(s) must be present in the row.
     * @param row Row to add to the table.
     * @exception DirectoryTableException is thrown if a server
     * communication error occurs. A DirectoryTableAccessException is
     * thrown if the table is read-only.
     */
    @Override
    public void addRow(DirectoryRow row)
    throws DirectoryTableException {
        String dn = null;

        // Table attribute bit 1 causes "EXM_READONLY" to be thrown before any entry is written.
        if ((tableDefinitions.getTableAttributes() &
                1) == 1) {
           throw new DirectoryTableAccessException("EXM_READONLY");
        }

        // Rows are numbered from 1, and each row is added as its own entry with its own DN.
        for (int i = 1; i <= row.getNumberOfRows(); i++) {

            dn = rowToDN(row,i);
            if ( dn==null) {
                throw new DirectoryTableAccessException("EXM_NOTUNIQUE");
            }

            int ret = DirectoryTableLibrary.ldapAddEntry(sessionDescriptor, dn,
                rowToArray(row,i));
            DirectoryTableLibrary.ldapErrorToException(ret, tableDefinitions);
        }
        // The flag is set only after every row has been processed.
        needsFlush = true;
    }

    /**
     * Delete a row from the table. The dn
     * (distinguished name(s)) column(s) must be present in the row.
     * @param row Row to be deleted from the table.
     * @exception DirectoryTableException if a server communication
     * error occurs. A DirectoryTableAccessException is thrown if the
     * table is read-only.
     */
    @Override
    public void deleteRow(DirectoryRow row)
    throws DirectoryTableException {
        String dn = null;
        int attrCount = 1;
        int n, i, j;

        // Table attribute bit 1 causes "EXM_READONLY" to be thrown before anything is deleted.
        if ((tableDefinitions.getTableAttributes() &
                1) == 1) {
           throw new DirectoryTableAccessException("EXM_READONLY");
        }

        n = row.getNumberOfColumns();
        // Attributes are taken from tableDefinitions, but the count comes from the row; the two
        // must agree.
        for (j = 1; j <= n; j++) {
            if ((tableDefinitions.getColumnAttributes(j) &
                    0x20) != 32) {
                attrCount++;
            }
        }
        // arr[0] holds the table type and the rest holds the non-DN columns (those without
        // attribute 0x20). For example, 5 columns with 2 DN columns give a length of 4.
        String[] arr = new String[attrCount];
        arr[0] = tableDefinitions.getTableType();
        attrCount--;
        // The non-DN columns are filled from the end of arr backwards, so the last non-DN column
        // lands in arr[1]. The loop stops after filling arr[1], leaving arr[0] untouched.
        for (j = 1; j <= n; j++) {
            if ((tableDefinitions.getColumnAttributes(j) &
                    0x20) != 32) {
                arr[attrCount--] = tableDefinitions.getMappedColumnName(j);
            }
        }

        for (i = 1; i <= row.getNumberOfRows(); i++) {
            dn = rowToDN(row, i);
            if ( dn==null) {
                throw new DirectoryTableAccessException("EXM_NOTUNIQUE");
            }

            int ret = DirectoryTableLibrary.ldapDeleteEntry(sessionDescriptor,
                dn, arr);

            DirectoryTableLibrary.ldapErrorToException(ret, tableDefinitions);
        }
        needsFlush = true;
    }

    /**
     * Modify a row in the table. The dn
     * (distinguished name(s)) column(s) must be present in the row.
     * @param searchRow The row to find the data to be replaced.
     * @param replaceRow Row of new data to use to modify the table.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs. A DirectoryTableAccessException is thrown if the
     * table is read-only.
     */
    @Override
    public void modifyRow(DirectoryRow searchRow,
        DirectoryRow replaceRow)
    throws DirectoryTableException {
        if ((tableDefinitions.getTableAttributes() &
                1) == 1) {
           throw new DirectoryTableAccessException("EXM_READONLY");
        }

        // Only row 1 of each argument is used. The old DN comes from searchRow, while the new DN
        // and the values come from replaceRow.
        int ret = DirectoryTableLibrary.ldapModifyEntry(sessionDescriptor,
            rowToDN(searchRow, 1), rowToDN(replaceRow, 1),
            rowToArray(replaceRow, 1));
        DirectoryTableLibrary.ldapErrorToException(ret, tableDefinitions);
        needsFlush = true;
    }

    /**
     * Get the first row available in the table.
     * @return First row available in the table. If none found, return
     * a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getFirstRow()
    throws DirectoryTableException {
        // The empty DirectoryRow is passed as the SearchTemplate, so the first non-empty entry is
        // returned.
        DirectoryRow emptyRow = new DirectoryRow(
            tableDefinitions.getNumberOfColumns());
        return getFirstRow(emptyRow);
    }

    /**
     * Get the next row available in the table after the previously fetched row.
     * @return Next row available in the table. If none found, return
     * a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getNextRow()
    throws DirectoryTableException {
        // The empty DirectoryRow is passed as the SearchTemplate, so every non-empty entry is
        // accepted.
        DirectoryRow emptyRow = new DirectoryRow(
            tableDefinitions.getNumberOfColumns());
        return getNextRow(emptyRow);
    }

    /**
     * Get the first row in the table which matches the given search pattern.
     * @return First row available in the table that matches the search
     * pattern. If none found, return a null value.
     * @param template Template against which searching is done
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getFirstRow(SearchTemplate template)
    throws DirectoryTableException {
        DirectoryRow row;
        String searchStr;
        String[] arr;

        // A null template row searches with "". Matching by template is then done on each returned
        // entry, skipping empty rows.
        DirectoryRow searchRow = template.getTemplateAsRow(tableDefinitions);
        if (searchRow == null) {
            searchStr = "";
        } else {
            searchStr = rowToSearchName(searchRow, 1);
        }

        arr = DirectoryTableLibrary.ldapGetFirstEntry(sessionDescriptor,
                searchStr);
        if (arr == null) {
            return null;
        }
        row = arrayToRow(arr);
        if (!row.isEmpty() && template.matchRow(row, 1, tableDefinitions)) {
            return row;
        } else {
            // The cursor advances past skipped entries, so a later getNextRow continues after the
            // returned row.
            arr = DirectoryTableLibrary.ldapGetNextEntry(sessionDescriptor);
            while (arr != null) {
                row = arrayToRow(arr);
                if (!row.isEmpty() && template.matchRow(row,
                        1, tableDefinitions)) {
                    return row;
                }
                arr = DirectoryTableLibrary.ldapGetNextEntry(sessionDescriptor);
            }
        }
        return null;
    }

    /**
     * Get the next row in the table which matches the given search pattern.
     * @return Next row available in the table that matches the
     * search pattern. If none found, return a null value.
     * @param template Template against which searching is done
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getNextRow(SearchTemplate template)
    throws DirectoryTableException {
        DirectoryRow row;
        // This continues the cursor left by the last getFirstRow or getNextRow. Empty and
        // non-matching entries are passed over.
        String[] arr = DirectoryTableLibrary.ldapGetNextEntry(sessionDescriptor);
        while (arr != null) {
            row = arrayToRow(arr);
            if (!row.isEmpty() && template.matchRow(row, 1, tableDefinitions)) {
                return row;
            }
            arr = DirectoryTableLibrary.ldapGetNextEntry(sessionDescriptor);
        }
        return null;
    }

    /**
     * Get all of the rows available in the table.
     * @return All of the rows available in the table in a multiple row
     * DirectoryRow object. If the table is completely empty, return a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getAll()
    throws DirectoryTableException {
        return getAll(allSetMask);
    }

    /**
     * Get all of the rows available in the table with given column mask applied.
     * @param mask Column mask to determine which columns to fetch.
     * @return All of the rows available in the table in a multiple row
     * DirectoryRow object. If the table is completely empty, return a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getAll(DirectoryMask mask)
    throws DirectoryTableException {
        DirectoryRow row = null;
        DirectoryRow searchRow = null;
        int currentRow = 1;
        int nCol = 0;
        int nRow = 0;

        // The filter comes from a fresh one-row DirectoryRow rather than a template, so the server
        // returns every entry of the table type.
        searchRow = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
        String searchStr = rowToSearchName(searchRow, 1);
        String[] arr = DirectoryTableLibrary.ldapGetAllEntries(sessionDescriptor,
                searchStr);

        // row is still null here, so a null result from the server means null is returned.
        if (arr == null) {
            return row;
        }
        nCol = tableDefinitions.getNumberOfColumns();
        // The server returns nCol values per entry in one flat array, e.g. 12 values over 4
        // columns give 3 rows. Leftover values beyond a whole row are dropped by the integer
        // division.
        nRow = arr.length / nCol;
        row = new DirectoryRow(nCol, nRow);
        arrayIntoRow(arr, 0, row, 1, nRow, mask);
        return row;
    }

    /**
     * Get all of the rows available in the table which matches
     * the given search pattern.
     * @param template Template against which searching is done
     * @return All of the rows available in the table in a multiple row
     * DirectoryRow object. If no row matches, return a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getAll(SearchTemplate template)
    throws DirectoryTableException {
        return getAll(template, allSetMask);
    }

    /**
     * Get all of the rows available in the table which matches the given
     * search pattern, with given column mask applied.
     * @param template Template against which searching is done
     * @param mask Column mask to determine which columns to fetch.
     * @return All of the rows available in the table in a multiple row
     * DirectoryRow object. If no row matches, return a null value.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public DirectoryRow getAll(SearchTemplate template, DirectoryMask mask)
    throws DirectoryTableException {
        DirectoryRow row = new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
        int currentRow = 1;
        int nCol = 0;
        int nRow = 0;
        String searchStr;

        DirectoryRow searchRow = template.getTemplateAsRow(tableDefinitions);
        if (searchRow == null) {
            searchStr = "";
        } else {
            searchStr = rowToSearchName(searchRow, 1);
        }

        String[] arr = DirectoryTableLibrary.ldapGetAllEntries(sessionDescriptor,
                searchStr);

        if (arr == null) {
            return null;
        }

        nCol = tableDefinitions.getNumberOfColumns();
        nRow = arr.length / nCol;

        for ( int i = 0; i < nRow; i++) {
            // Each candidate is written into the spare last row at currentRow. On a match, addRows
            // appends a new spare and currentRow moves on. On a miss, the next candidate
            // overwrites the same slot. For example, with 3 entries of which 2 match, rows 1 and 2
            // are kept and currentRow ends at 3.
            arrayIntoRow(arr, i * nCol, row, currentRow, 1, mask);
            if (!row.isEmpty() && template.matchRow(row, currentRow, tableDefinitions)) {
                row.addRows(1);
                currentRow++;
            }
        }
        // This drops the trailing spare row. currentRow still equal to 1 means nothing matched, so
        // null is returned rather than an empty row.
        row.deleteRow(currentRow);
        if (currentRow == 1) {
            return null;
        } else {
            return row;
        }
    }


    //*******************************************************************
    //
    //  Instance functions
    //
    //*******************************************************************

    /**
     * Get a row instance.
     * @return New row instance generated based on the current table.
     * Each DirectoryRow object has one row
     */
    @Override
    public DirectoryRow getRowInstance() {
        // This needs an open table, since the column count comes from tableDefinitions.
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), 1);
    }

    /**
     * Get a row instance with more then one row.
     */
    @Override
    public DirectoryRow getRowInstance(int rows) {
        return new DirectoryRow(tableDefinitions.getNumberOfColumns(), rows);
    }

    /**
     * Get a table defintions instance compatible with this DirectoryTable.
     */
    @Override
    public TableDefinitions getTableDefinitionsInstance() {
        return new LdapTableDefinitions(serverName, domainName);
    }

    /**
     * Get a directory mask instance compatible with this DirectoryTable.
     * The table on which this function is being called should be an open
     * table.
     * @see DirectoryTable
     * @see DirectoryMask
     */
    @Override
    public DirectoryMask getDirectoryMaskInstance() {
        // This needs tableDefinitions to be set, which open and create do before calling it.
        return new DirectoryMask(tableDefinitions);
    }

    /**
     * Get the TableDefintions definition of the current open table.
     * @return Table definitions of the current open table.
     * If the table is not open, this will return a null.
     * @see DirectoryTable
     * @see DirectoryMask
     */
    @Override
    public TableDefinitions getCurrentTableDefinitions() {
        return tableDefinitions;
    }

    /**
     * Set the directory context to be used by the DirectoryTable
     * @param context String with the directory context to be used.
     * @exception DirectoryTableException is thrown if a server communication
     * error occurs.
     */
    @Override
    public void setContext(String context)
    throws DirectoryTableException {
        String portStr;

        try {
            portStr = DirectoryUtility.getDirectoryTableProperty(
                "directorytable.ldap.port");
            if (portStr == null || portStr.equals("")) {
                portStr = "389";
            }
        } catch (UException e) {
            portStr = "389";
        }
        // The property falls back to 389 when missing, empty or when the lookup throws UException.
        // A non-numeric value throws NumberFormatException here.
        port = new Integer(portStr).intValue();

        // These fields are assigned before the local-server test, so they are already overwritten
        // if that test throws.
        serverName = DirectoryUtility.getContextProperty(context, "serverName");
        domainName = DirectoryUtility.getContextProperty(context, "domainName");
        authName = DirectoryUtility.getContextProperty(context, "authName");
        authPassword = DirectoryUtility.getContextProperty(context, "authPassword");

        // Throw exception if and only if remote server name is not an alias
        // for the local one.
        if ( !DirectoryUtility.isLocalServer(serverName)) {
            throw new DirectoryTableOperationNotSupportedException(
                "Remote LDAP");
        }
    }

    //*******************************************************************
    //
    //  Private functions not intended for external use
    //
    //*******************************************************************

    /**
     * Convert a DirectoryRow into a string array.
     * @param row DirectoryRow to be converted.
     * @param rowNum Row within the DirectoryRow to convert.
     */
    private String[] rowToArray(DirectoryRow row,
        int rowNum)
    throws DirectoryTableException {

        // The object class is not a mapped column, so it goes
        // in the first place.
        int n = row.getNumberOfColumns();
        // The extra slot at index 0 shifts row column i to arr[i], so arr[1] and arr[2] below are
        // columns 1 and 2.
        String arr[] = new String[n + 1];
        arr[0] = tableDefinitions.getTableType();
        for (int i = 1; i < n + 1; i++) {
            arr[i] = row.getColumn(i, rowNum);
        }

        /*
         * For eight-column tables a blank second column takes the
         * value of the first one.
         */
        if ((n == 8) && (arr[2].trim().length() == 0)) {
            arr[2] = arr[1];
        }
        return arr;
    }

    /**
     * Convert a DirectoryRow to the DN of the entry.
     * @param row DirectoryRow to be converted.
     * @param rowNum Row within the DirectoryRow to convert.
     */
    private String rowToDN(DirectoryRow row,
        int rowNum)
    throws DirectoryTableException {

        String name = "";
        boolean first = true;
        int n = row.getNumberOfColumns();

        for (int i = 0; i < n; i++) {
            // Only columns with attribute 0x20 take part in the DN. The result is "" when there
            // are none.
            if ((tableDefinitions.getColumnAttributes(i + 1) &
                    0x20) == 32) {

                // Several DN columns are joined with '+'
                if (!first) {
                    name += "+";
                } else {
                    first = false;
                }

                // A blank DN column takes its value from the column named by its auxiliary column
                // data instead.
                if (row.getColumn(i + 1, rowNum).equals("")) {
                    String altCol =  tableDefinitions.getAuxilliaryColumnData(i + 1);

                    // Each part reads mappedName=escapedValue and parts are joined with '+', e.g.
                    // "a=x+b=y".
                    name += (tableDefinitions.getMappedColumnName(i + 1)
                        + "=" + escapeDNValue(row.getColumn(
                        tableDefinitions.getColumnNumber(altCol) , rowNum)));
                } else {
                    name += (tableDefinitions.getMappedColumnName(i + 1)
                        + "=" + escapeDNValue(row.getColumn(i + 1, rowNum)));
                }
            }
        }
        return name;
    }

    /**
     * Escape an attribute value for use inside a DN.
     * @param value Attribute value.
     */
    private static String escapeDNValue(String value) {
        // A null value is returned as null; an empty value gives "".
        if (value == null) {
            return value;
        }
        int len = value.length();
        StringBuffer sb = new StringBuffer(len);
        for (int i = 0; i < len; i++) {
            char c = value.charAt(i);
            switch (c) {
                // These characters get a leading backslash, so " a,b " becomes "\ a\,b\ ".
                case ',': case '+': case '"': case '\\':
                case '<': case '>': case ';': case '=':
                    sb.append('\\').append(c);
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                // '#' is escaped only as the first character, and a space only as the first or
                // last character; elsewhere they pass through unchanged.
                case '#':
                    if (i == 0) {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                case ' ':
                    if (i == 0 || i == len - 1) {
                        sb.append('\\');
                    }
                    sb.append(c);
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Escape an assertion value for use inside a search filter.
     * The '*' wildcard is kept.
     * @param value Assertion value.
     */
    private static String escapeFilterValue(String value) {
        if (value == null) {
            return value;
        }
        StringBuffer sb = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                // Backslash, parentheses and NUL become hex escapes, while '*' is left alone so
                // wildcards still work. For example, "a(b)*" becomes "a\28b\29*".
                case '\\':
                    sb.append("\\5c");
                    break;
                case '(':
                    sb.append("\\28");
                    break;
                case ')':
                    sb.append("\\29");
                    break;
                case '\0':
                    sb.append("\\00");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Convert string array into DirectoryRow
     * @param arr String array to be converted.
     */
    private DirectoryRow arrayToRow(String arr[])
    throws DirectoryTableException {
        int n = tableDefinitions.getNumberOfColumns();
        DirectoryRow row = new DirectoryRow(n);
        // There is no leading object-class slot here, unlike rowToArray: arr[0] fills column 1.
        // arr must hold at least n values.
        for (int i = 0; i < n; i++) {
            row.putColumn(i + 1, arr[i]);
        }
        return row;
    }

    /**
     * Convert a string array into multi-row DirectoryRow.
     * Provided with mask of columns to be fetched.
     */
    private void arrayIntoRow(String[] arr, int arrIndex,
        DirectoryRow row, int rowIndex, int rowNum, DirectoryMask mask)
    throws DirectoryTableException {

        int n = tableDefinitions.getNumberOfColumns();
        // A rowNum of 0 means "all remaining entries", e.g. 20 values from index 8 with 4 columns
        // gives 3 rows.
        if (rowNum == 0) {
            rowNum = (arr.length - arrIndex) / n;
        }

        for (int rNum = rowIndex; rNum < rowIndex + rowNum; rNum++) {
            for (int i = 0; i < n; i++) {
                if (mask.getColumn(i + 1)) {
                    // Entries are read as a flat array of n values per entry. For example, with
                    // n=4, arrIndex=8 and rowIndex=3, row 3 reads arr[8..11] and row 4 reads
                    // arr[12..15]. Masked-off columns are left as they were.
                    row.putColumn (i + 1, rNum, arr[(rNum - rowIndex)*n + arrIndex + i]);
                }
            }
        }
        return;
    }

    /**
     * Convert a DirectoryRow into a string; the string is used to pull
     * data for the rows of the table.
     * search string is of the format:
     * (&(colName1=value1)(colName2=value2)...(objectClass=tableType))
     */
    private String rowToSearchName(DirectoryRow row, int rowNum)
    throws DirectoryTableException {

        int n = row.getNumberOfColumns();
        boolean firstCol = true;
        String searchName = new String("");

        // An empty row searches by object class alone: "(&(objectClass=T))".
        if (row.isEmpty()) {
            searchName += "(&(objectClass=" + tableDefinitions.getTableType()
                + "))";
            return searchName;
        }

        for (int i = 1; i <= n; i++) {
            // Only columns with attribute bit 1 can add a condition. "(&" is opened at the first
            // such column even if its value is blank, and blank values add nothing.
            if ((tableDefinitions.getColumnAttributes(i) &
                    1) ==
                    1) {
                if (firstCol) {
                    searchName += "(&";
                    firstCol = false;
                }
                if (!row.getColumn(i, rowNum).equals("")) {
                    searchName += ("(" + tableDefinitions.getMappedColumnName(i)
                        + "=" + escapeFilterValue(row.getColumn(i, rowNum)) + ")");
                }
            }
        }

        // When no column has bit 1 the result is "", with no object class filter. Otherwise, for
        // example, a=x and b blank give "(&(a=x)(objectClass=T))".
        if (!firstCol) {
            searchName += "(objectClass=" + tableDefinitions.getTableType() +
                "))";
        }
        return searchName;
    }

    /**
     * Get the list of scopes available for this directory service
     * @param  flags verification for existence of contents
     * @return Vector of String of scope names
     */
    @Override
    public Vector getScopes(int flags) {

        String[] domains = null;
        Vector scopes = null;
        String localServer;
        try {
            localServer = InetAddress.getLocalHost().getHostName();
        } catch (Exception e) {
            // Only this early return gives null; every later path returns a Vector, which may be
            // empty.
            return scopes;
        }
        String portStr;

        try {
            portStr = DirectoryUtility.getDirectoryTableProperty(
                "directorytable.ldap.port");
            if (portStr == null || portStr.equals("")) {
                portStr = "389";
            }
        } catch (UException e) {
            portStr = "389";
        }
        // The port setting is read the same way as in setContext: missing, empty or unreadable
        // falls back to 389. A non-numeric value throws NumberFormatException.
        int sport = new Integer(portStr).intValue();

        domains = DirectoryTableLibrary.ldapGetAllDomains(localServer, sport);
        scopes = new Vector();
        if (domains != null) {
            for (int i = 0; i < domains.length; i++) {
                TableDefinitions tableDefinitionsArg = new LdapTableDefinitions(
                            localServer, domains[i]);
                try {
                    // The passwd table serves as the probe for each domain. The first domain whose
                    // definitions fail to load ends the scan, and the scopes found so far are
                    // returned.
                    tableDefinitionsArg.loadTableDefinitions("passwd");
                } catch (Exception e) {
                    return scopes;
                }

                String checkTable = tableDefinitionsArg.getMappedTableName();

                int n = tableDefinitionsArg.getNumberOfColumns();
                String colNames[];
                try {
                    colNames = new String[n];
                    for (int j = 0; j < n; ++j) {
                        colNames[j] = tableDefinitionsArg.getMappedColumnName(j + 1);
                    }
                } catch (Exception e) {
                    return scopes;
                }
                int session = DirectoryTableLibrary.ldapOpenTable(localServer,
                                checkTable, colNames, authName, authPassword, sport);
                // A session value of 0 or more counts as a usable domain, and the session is
                // closed at once. The scope reads as "ldap:/" + host + "/" + domain, e.g.
                // "ldap:/h/d".
                if (session >= 0) {
                    scopes.addElement("ldap:/" + localServer + "/" + domains[i]);
                    DirectoryTableLibrary.ldapCloseTable(session);
                }
            }
        }
        return scopes;
    }

    /**
     * Overidden from TableSetup.<p>
     * Does nothing; LdapDirectoryTable loads table defs on the fly.
     */
    @Override
    public void setup() {}


    /**
     * Overidden from TableSetup.<p>
     * Does nothing; LdapDirectoryTable loads table defs on the fly.
     */
    @Override
    public void refreshSetup() {}
}
