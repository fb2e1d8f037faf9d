/*
 * Keeps share command lines in a file-backed directory table named by DFSTAB and converts them to
 * and from FsMgrShare objects. addShare opens the table, or creates it if it does not exist, and
 * appends one row whose command column holds the share arguments joined by tabs. getShareEntry and
 * list scan the rows, parse each command line with parseShareEntry, and attach that row's raw text
 * to each share they return. modifyShare and removeShare rebuild a row from that raw text to find
 * the stored entry, so they need a share obtained from getShareEntry or list. Each public method
 * opens its own table and closes it before it returns or rethrows.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.FileDirectoryTable;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Class FsMgrDfsTable
 *
 */
public class FsMgrDfsTable implements FsMgrShareInterface {
    /**
     * Table name passed to both open and create, so readers and writers use the same file.
     */
    public static final String DFSTAB = new String("dfstab");
    private static final String[] shareCommands = {
        new String("/usr/sbin/share"), 
        new String("share") 
    };
    /**
     * Flags that parseShareEntry recognizes; each is followed by a value token.
     */
    private static final String descOption = new String("-d");
    private static final String FSSpecOption = new String("-o");
    private static final String FSTypeOption = new String("-F");
    private static final String emptyString = new String("");
    private static final String quote = new String("\"");
    private static final String space = new String(" ");
    private static final String fileType = new String("File");
    /**
     * The whole command line lives in this one column; makeRow, parseShareEntry, getRowAsString
     * and parseStringIntoRow all address it.
     */
    private static final int commandColumn = 1;
    //
    // instance declarations
    //
    private Object wrapper = null;

    /**
     * Constructor FsMgrDfsTable
     */
    public FsMgrDfsTable(Object wrapper) { 

        //
        // init instance variables
        //
        this.wrapper = wrapper;
    }

    /**
     * Method addShare
     *
     * @param  aShare
     *
     * @throws com.sun.wbem.utility.directorytable.DirectoryTableException
     *
     */
    public void addShare(FsMgrShare aShare) 
            throws com.sun.wbem.utility.directorytable.DirectoryTableException {

        DirectoryTable aTable;

        // Opening first means an existing table gets a new row appended; only the does-not-exist
        // case falls through to creating the table.
        try {
            aTable = openDfsTable();
        } catch (DirectoryTableDoesNotExistException e) {
            // Other exceptions from open propagate before any table exists, so there is nothing to
            // close on that path.
            aTable = createDfsTable();
        } // try block

        // The table is closed on both the success and the failure path, and the original exception
        // is rethrown after closing.
        try {
            aTable.addRow(makeRow(aTable, aShare));
            aTable.close();
        } catch (DirectoryTableException e) {
            aTable.close();
            throw e;
        } // try block

    } // addShare

    /**
     * Method createDfsTable
     *
     * @return The DirectoryTable that was created.
     *
     * @throws DirectoryTableException if an error occurred.
     *
     */
    private DirectoryTable createDfsTable()
        throws com.sun.wbem.utility.directorytable.DirectoryTableException
    {

        DirectoryTable aTable;

        // lint: CHECKED_EXCEPTION IGNORE 1
        // this should never throw.
        DirectoryTableFactory factory = new DirectoryTableFactory();
        // Uses the same "File" type and empty arguments as openDfsTable, so the table created here
        // is the one that later opens read.
        aTable = DirectoryTableFactory.getDirectoryTableInstance(fileType,
                                                                 emptyString,
                                                                 emptyString);
        // addShare adds its row to the table returned here without opening it again.
        aTable.create(DFSTAB);

        return aTable;

    } // createDfsTable

    /**
     * Method getShareEntry
     *
     * @param  path
     *
     * @return the FsMgrShare object for the specified path or null
     *
     * @throws com.sun.wbem.utility.directorytable.DirectoryTableException
     *
     */
    public FsMgrShare getShareEntry(String path) 
            throws com.sun.wbem.utility.directorytable.DirectoryTableException {

        FsMgrShare aShare  = null;
        DirectoryRow aRow  = null;
        DirectoryTable aTable = null;

        try {
            aTable = openDfsTable();
            aRow = aTable.getFirstRow();
            while (aRow != null) {
                aShare = parseShareEntry(aRow);
                if (aShare != null) {
                    // Shares are matched only by exact pathname, and rows that fail to parse are
                    // skipped.
                    if (path.equals(aShare.getPathname())) {
                        // Stores the row's command column as text; modifyShare and removeShare
                        // parse it back into a row to locate this entry.
                        aShare.setRawString(
                                ((FileDirectoryTable)aTable).getRowAsString(
                                        aRow, commandColumn));
                        // The first matching row wins when the same path appears more than once;
                        // close below still runs because break only leaves the loop.
                        break;
                    } else {
                        // Reset so that a parsed but non-matching last row is not returned.
                        aShare = null;
                    } // if (path.equals(aShare.getPathname()))
                } // if (aShare != null)

                aRow = aTable.getNextRow();
            } // while

            aTable.close();
        } catch (DirectoryTableDoesNotExistException e) { 
        } catch (DirectoryTableException e) {
            if (aTable != null) {
                aTable.close();
            }
            throw e;
        } // try block

        // Null when no row matches, or when the table does not exist, since that exception is
        // caught and ignored.
        return aShare;

    } // getShareEntry

    /**
     * Method list
     *
     * @return List of shares.
     *
     * @throws DirectoryTableException if an error occured.
     *
     */
    public Vector list() 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {

        // Returned empty when the table does not exist.
        Vector aVector = new Vector();
        DirectoryRow aRow  = null;
        DirectoryTable aTable = null;

        try {
            aTable = openDfsTable();
            FsMgrShare aShare;

            aRow = aTable.getFirstRow();
            while (aRow != null) {
                aShare = parseShareEntry(aRow);
                if (aShare != null) {
                    // Each listed share carries its raw row text, so any of them can be passed
                    // directly to modifyShare or removeShare.
                    aShare.setRawString(
                            ((FileDirectoryTable)aTable).getRowAsString(
                                    aRow, commandColumn));
                    aVector.addElement(aShare);
                } // if (aShare != null)

                aRow = aTable.getNextRow();
            } // while

            aTable.close();
        } catch (DirectoryTableDoesNotExistException e) { 
        } catch (DirectoryTableException e) {
            if (aTable != null) {
                aTable.close();
            }
            throw e;
        } // try block

        return aVector;

    } // list

    /**
     * Method makeRow
     *
     * @param  aTable
     * @param  aShare
     *
     * @return a row object.
     *
     * @throws DirectoryTableException if an error occured.
     *
     */
    private DirectoryRow makeRow(DirectoryTable aTable, FsMgrShare aShare) 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {

        DirectoryRow aRow;
        // The row comes from the same table it will be added to or compared against.
        aRow = aTable.getRowInstance();

        // 
        // building the share string
        //
        String[] args = aShare.toArray(true);
        String cmdString = emptyString;
        // Each argument is followed by a tab, including the last. For example, fsType "nfs",
        // description "a b" and pathname "/x" give "/usr/sbin/share\t-F\tnfs\t-d\t\"a b\"\t/x\t".
        for (int i=0; i<args.length; i++) {
            cmdString = new StringBuffer(cmdString).append(args[i]).append(
                    "\t").toString();
        } // for

        //
        // putting the string in the column
        //
        aRow.putColumn(commandColumn,
                       cmdString);

        return aRow;

    } // makeRow

    /**
     * Method modifyShare
     *
     * @param  oldShare
     * @param  newShare
     *
     * @throws com.sun.wbem.utility.directorytable.DirectoryTableException
     *
     */
    public void modifyShare(FsMgrShare oldShare, FsMgrShare newShare) 
            throws com.sun.wbem.utility.directorytable.DirectoryTableException {

        DirectoryRow aRow;
        // Unlike addShare, a missing table is not created here; the exception propagates.
        DirectoryTable aTable = openDfsTable();
        try {
            // Rebuilds the stored row from the old share's raw text so that modifyRow can identify
            // which row to replace.
            aRow = aTable.getRowInstance();
            ((FileDirectoryTable)aTable).parseStringIntoRow(
                   oldShare.getRawString(), aRow, commandColumn);
            // The replacement row is built the same way addShare builds a row, so it parses back
            // identically.
            aTable.modifyRow(aRow, 
                             makeRow(aTable, newShare));
            aTable.close();
        } catch (DirectoryTableException e) {
            aTable.close();
            throw e;
        } // try block

    } // modifyShare

    /**
     * Method openDfsTable
     *
     * @return a DirectoryTable object.
     *
     * @throws DirectoryTableException if an error occurred.
     *
     */
    private DirectoryTable openDfsTable() 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {

        DirectoryTable aTable;

        // lint: CHECKED_EXCEPTION IGNORE 1
        DirectoryTableFactory factory = new DirectoryTableFactory();
        aTable = DirectoryTableFactory.getDirectoryTableInstance(fileType,
                                                                 emptyString,
                                                                 emptyString);

        // When the table is absent, addShare, getShareEntry and list catch the does-not-exist
        // exception from this call.
        aTable.open(DFSTAB);

        return aTable;

    } // openDfsTable

    /**
     * Method parseShareEntry
     *
     * @param  aRow
     *
     * @return a share object.
     *
     * @throws DirectoryTableException if an error occurred.
     *
     */
    private FsMgrShare parseShareEntry(DirectoryRow aRow) 
        throws com.sun.wbem.utility.directorytable.DirectoryTableException 
    {

        FsMgrShare retval;

        retval = null;

        String pathname = "";
        String resource = "";
        String fsType   = "";
        String options  = "";
        String description = "";
        String command  = FsMgrDfsTable.emptyString;

        String commandString = aRow.getColumn(commandColumn);
        StringTokenizer commandTokens = 
                new StringTokenizer(commandString, " \t", false);
        // Compared with numTokensSeen at the end to reject lines that have extra trailing tokens.
        int tokenCount = commandTokens.countTokens();
        int numTokensSeen = 0;

        boolean iterating;
        boolean quoteSeen;

        //
        // skip the share command itself.
        //
        commandTokens.nextToken();
        numTokensSeen++;
        iterating = true;

        // Options are consumed in any order; the first token that is not an option stops the loop
        // and becomes the pathname.
        while (commandTokens.hasMoreTokens() && iterating) {
            command = commandTokens.nextToken();
            numTokensSeen++;
            if (command == null) {
                return null;
            } else if (command.equals(FSTypeOption)) {
                fsType = commandTokens.nextToken();
                numTokensSeen++;
            } else if (command.equals(FSSpecOption)) {
                options = commandTokens.nextToken();
                numTokensSeen++;
            } else if (command.equals(descOption)) {
                quoteSeen = false;
                int quoteOffset;
                // Seeded with a non-empty value so the inner loop runs at least once.
                String aToken = space; 
                // Keeps taking tokens while an odd number of quote characters has been seen. For
                // example, tokens "\"my" and "share\"" toggle the flag on and then off, giving
                // "\"my share\"".
                while (commandTokens.hasMoreTokens() && 
                       aToken.length() != 0)
                {
                    aToken = commandTokens.nextToken();
                    numTokensSeen++;
                    quoteOffset = 0;
                    while ((quoteOffset = aToken.indexOf(quote, quoteOffset)) != -1 ) {
                        // Moves past the quote just found so that indexOf finds the next one.
                        ++quoteOffset;
                        quoteSeen = !quoteSeen;
                    } // while

                    if (!description.equals(FsMgrDfsTable.emptyString)) {
                        description = new StringBuffer(description).append(
                                space).append(aToken).toString();
                    } else {
                        description = aToken;
                    } // if (!description.equals(""))

                    // An unquoted description therefore takes exactly one token.
                    if (!quoteSeen) {
                        break;
                    } // if (!quoteSeen)
                } // while 

                //
                // if the string was quoted, then lose the quotes.
                //
                if (description.startsWith(quote) && description.endsWith(quote)) {
                    description =
                            description.substring(1, 
                                                  description.length() - 1);
                } // if

                if (description == null) {
                    return null;
                } // if (description == null)
            } else {
                // This token is kept in command and becomes the pathname below.
                iterating = false;
            } // if null
        } // while

        pathname = command;

        //
        // peek ahead if we have more tokens to avoid an exception.
        //
        if (commandTokens.hasMoreTokens()) {
            // The token after the pathname, if any, is the resource; otherwise "-" is used.
            resource = commandTokens.nextToken();
            numTokensSeen++;
        } else {
            resource = "-";
        } // if 

        //
        // make sure we've seen as many tokens as are in the command line.
        //
        if (numTokensSeen < tokenCount) {
            return null;
        } // if (numTokensSeen < tokenCount)

        // Options that are absent stay as empty strings rather than null.
        retval = new FsMgrShare(pathname,
                                resource,
                                fsType,
                                options,
                                description);

        return retval;

    } // parseShareEntry

    /**
     * Method removeShare
     *
     * @param  aShare
     *
     * @throws com.sun.wbem.utility.directorytable.DirectoryTableException
     *
     */
    public void removeShare(FsMgrShare aShare) 
            throws com.sun.wbem.utility.directorytable.DirectoryTableException {

        DirectoryRow aRow;
        // A missing table propagates as an exception, as in modifyShare.
        DirectoryTable aTable = openDfsTable();
        try {
            // The raw text from list or getShareEntry identifies the exact row to delete.
            aRow = aTable.getRowInstance();
            ((FileDirectoryTable)aTable).parseStringIntoRow(
                   aShare.getRawString(), aRow, commandColumn);
            aTable.deleteRow(aRow);
            aTable.close();
        } catch (DirectoryTableException e) {
            aTable.close();
            throw e;
        } // try block


    } // removeShare

} // FsMgrDfsTable
