/*
 * Maintains host entries (address, canonical name, aliases, comment) in the "hosts" directory
 * table, reached through DirectoryTableFactory for the scope given at construction. Each public
 * operation that reaches the table opens its own instance through openHostTable and looks up a
 * matching row with checkHostEntry. It converts between DirectoryRow and HostObject with makeRow
 * and makeHostObject, and closes the table before returning or before rethrowing a
 * DirectoryTableException. Adding treats name and address as separate unique keys, trying the name
 * first, while delete and get query once on every non-blank key given. A console menu in main
 * exercises the operations against a local file scope.
 */
package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class HostTable {
    /**
     * Passed to DirectoryTable.open and used as the argument of the EXM_ADD_EXIST and EXM_DEL_INV
     * errors.
     */
    private String table = new String("hosts");
    /**
     * Column names are turned into indexes through the open table's TableDefinitions on each use,
     * so they must match the definition of the table for the scope.
     */
    private String ipAddrCol = "addr";
    private String hostNameCol = "cname";
    private String aliasesCol = "aliases";
    private String commentCol = "comment";
    private String scope = null;

    public HostTable(String scmScope) {
        scope = scmScope;
    }

    /**
     * Name and address must be non-blank and the address must pass host.isIPAddr, else
     * EXM_HOSTENTRY_BAD is thrown before the table is opened. If a row already has this name or,
     * failing that, this address, nothing is added: a row equal to host by HostObject.equals makes
     * the call a no-op, any other raises EXM_ADD_EXIST.
     */
    public void addHostEntry(HostObject host)
        throws DBTableException ,DirectoryTableException {

        DirectoryTable dTable = null;
        DirectoryRow dRow = null;

        String name = host.getHostName();
        String addr = host.getIPAddr();

        // Neither addr nor host name can be "" or null
        if (!(name == null || name.trim().length() == 0)
            && !(addr == null || addr.trim().length() == 0)
            && host.isIPAddr(addr)) {
            try {
                dTable = openHostTable();

                HostObject hostCopy = null;
                DirectoryRow dRowCheck = checkHostEntry(dTable, host, false);
                if (dRowCheck == null) {
                    dRow = makeRow(dTable, host);
                    dTable.addRow(dRow);

                } else {
                    hostCopy = makeHostObject(dTable, dRowCheck);
                    // Closed here because both branches below leave the method before the close at
                    // the end of the try.
                    dTable.close();
                    if (hostCopy.equals(host)) {
                        // Host table already has this entry
                        return;
                    } else {
                        throw new DBTableException("EXM_ADD_EXIST",
                                table);
                    }
                }
            } catch (DirectoryTableException e) {
                // dTable stays null if the open itself failed, so only an opened table is closed
                // before the exception propagates.
                if (dTable != null){
                    dTable.close();
                }
                throw e;
            }
            // Only the new-row path reaches this close; the existing-row paths already closed the
            // table.
            dTable.close();
        } else {
            throw new DBTableException("EXM_HOSTENTRY_BAD", name, addr);
        }

        return;
    }

    /**
     * Returns the first row found for host's non-blank name and address, or null when both are
     * blank or nothing is found; the caller owns dTable and must close it. With checkAll false the
     * two keys are queried separately, name first; with checkAll true they go into one key row
     * queried once.
     */
    private DirectoryRow checkHostEntry(DirectoryTable dTable,
        HostObject host, boolean checkAll) throws DirectoryTableException {

        DirectoryRow dRow = null;
        String name = host.getHostName();
        String addr = host.getIPAddr();

        if (!( (name == null || name.trim().length() == 0)
            && (addr == null || addr.trim().length() == 0) )) {
            TableDefinitions tDef = dTable.getCurrentTableDefinitions();
            // Sized to the table's column count; only the columns filled in below carry key
            // values.
            DirectoryRow keyRow = new DirectoryRow(
                tDef.getNumberOfColumns());

/*
 * If checkAll == false, treat the host table as if it has unique
 * entries of addr and name columns as is the case with host
 * files.  If name is specified, then check if it is in the table.
 * If it is not in the table, then check if addr is in the table.
 */
            if (checkAll == false) {
                // check for entry by name and then by addr
                if (name != null && name.trim().length() != 0) {
                    keyRow.putColumn(tDef.getColumnNumber(hostNameCol),
                        name);

                    // query table for entry with name
                    dRow = dTable.getFirstRow(keyRow);

                    if (dRow != null) {
                        // entry with name exists
                        return dRow;
                    }
                }

                if (addr != null && addr.trim().length() != 0) {
                    // query table for entry with addr
                    keyRow = new DirectoryRow(tDef.getNumberOfColumns());
                    keyRow.putColumn(tDef.getColumnNumber(ipAddrCol),
                        addr);
                    dRow = dTable.getFirstRow(keyRow);

                    if (dRow != null) {
                        // entry with addr exists
                        return dRow;
                    }
                }
            } else {
                // check for entry by name and addr
                if (name != null && name.trim().length() != 0) {
                    // Unlike the other path, neither key is tried alone here: one getFirstRow call
                    // receives whichever of name and address is non-blank.
                    keyRow.putColumn(tDef.getColumnNumber(hostNameCol),
                        name);
                }

                if (addr != null && addr.trim().length() != 0) {
                    keyRow.putColumn(tDef.getColumnNumber(ipAddrCol), addr);
                }

            // query table for entry with matching name and addr
            dRow = dTable.getFirstRow(keyRow);

            if (dRow != null) {
                // entry with name and addr exists
                return dRow;
            }
            }
        }

        return null;
    }

    /**
     * Deletes the row found with checkAll true; a host that matches nothing is a silent no-op, not
     * an error. At least one of name and address must be non-blank, else EXM_DEL_INV is thrown
     * without opening the table.
     */
    public void deleteHostEntry(HostObject host)
        throws DBTableException , DirectoryTableException {

        DirectoryTable dTable = null;
        DirectoryRow dRow = null;
        String name = host.getHostName();
        String addr = host.getIPAddr();

        // Either addr or host name must be given
        if (!(name == null || name.trim().length() == 0)
            || !(addr == null || addr.trim().length() == 0)) {

            try {
                dTable = openHostTable();

                // Check is entry is in the table
                dRow = checkHostEntry(dTable, host, true);

                if (dRow != null) {
                    dTable.deleteRow(dRow);
                } else {
                    // Closed before the early return, since the close after the try is skipped by
                    // it.
                    dTable.close();
                    // Host table does not have this entry
                    return;
                }
            } catch (DirectoryTableException e) {
                if (dTable != null){
                    dTable.close();
                }
                throw e;
            }
            dTable.close();
        } else {
            throw new DBTableException("EXM_DEL_INV", table);
        }

        return;
    }

    /**
     * HostObject's one-string constructor decides which key the string becomes.
     */
    public void deleteHostEntry(String addr)
        throws DBTableException , DirectoryTableException {
            deleteHostEntry(new HostObject(addr));
    }

    /**
     * Returns a new HostObject built from the first row found for host's non-blank keys queried
     * together, or null when nothing matches or both keys are blank.
     */
    public HostObject getHostEntry(HostObject host)
        throws DirectoryTableException {

        DirectoryTable dTable = null;
        DirectoryRow dRow = null;
        HostObject hostEntry = null;

        try {
            dTable = openHostTable();

            // Check is entry is in the table
            dRow = checkHostEntry(dTable, host, true);
            if (dRow != null) {
                hostEntry = makeHostObject(dTable, dRow);
            }
        } catch (DirectoryTableException e) {
            if (dTable != null){
                dTable.close();
            }
            throw e;
        }
        dTable.close();

        return hostEntry;
    }

    public HostObject getHostEntry(String name)
        throws DirectoryTableException{
            return getHostEntry(new HostObject(name));
    }

    /**
     * The string goes into the address slot of the four-argument constructor (address, name,
     * aliases, comment), so only the address is used as a key.
     */
    public HostObject getHostEntryByAddr(String name)
        throws DirectoryTableException {
            return getHostEntry(new HostObject(name, null, null, null));
    }

    public HostObject getHostEntryByName(String name)
        throws DirectoryTableException {
            // Same lookup with the string in the name slot.
            return getHostEntry(new HostObject(null, name, null, null));
    }

    /**
     * Reads one chunk of at most 100 bytes from standard input, turns a trailing newline into a
     * NUL byte and lets trim strip it along with the unused zero bytes; "abc\n" gives x = 4, b[3]
     * becomes 0, and the result is "abc".
     */
    private String getInput(String prompt) {
        System.out.print(prompt);

        try {
            byte b[] = new byte[100];

            int x =  (char) System.in.read(b);

            if ((char) b[x - 1] =='\n') {
                b[x - 1] = 0;
            }

            return new String(b).trim();

        } catch (Exception e) {
            // On end of input, or any exception while reading, the prompt yields an empty string.
            System.out.println("Exception: " + e);
            return new String("");
        }
    }

    /**
     * Returns every row as a HostObject in the order getFirstRow and getNextRow yield them; an
     * empty table gives an empty Vector.
     */
    public Vector list() throws DirectoryTableException {
        Vector v = new Vector();
        DirectoryTable dTable = null;
        DirectoryRow dRow = null;

        try {
            dTable = openHostTable();

            // walk all rows of the table
            dRow = dTable.getFirstRow();
            while (dRow != null) {
                v.addElement(makeHostObject(dTable, dRow));
                // getNextRow takes no key and continues from where getFirstRow started on this
                // same open instance, so the walk must stay on one table.
                dRow = dTable.getNextRow();
            }
        }
        catch (DirectoryTableException e) {
            if (dTable != null){
                dTable.close();
            }
            throw e;
        }
        dTable.close();

        return v;
    }

    /**
     * Runs tests against the local file scope, one menu choice per line read.
     */
    public static void main(String[] args) {
        HostTable hosts = null;
        int modifyLoop = 0;
        char option;

        try {
            hosts = new HostTable("File://localhost");
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            return;
        }

        while (modifyLoop == 0) {
            System.out.println("1 - Add hosts entry");
            System.out.println("2 - Delete hosts entry");
            System.out.println("3 - Get hosts entry");
            System.out.println("4 - List hosts table");
            System.out.println("9 - Exit");
            System.out.print("Enter option: ");

            try {
                byte b[] = new byte[100];

                int x =  (char) System.in.read(b);
                System.out.println("");

                // Only a single character plus newline gives x == 2 (e.g. "1\n"); longer input
                // such as "12\n", end of input, or any option other than 1 to 4 (including 9) ends
                // the loop.
                if (x != 2) {
                    modifyLoop = 1;
                    continue;
                } else {
                    option = (char) b[0];
                    switch (option) {
                    case '1':
                        hosts.testAdd();
                        break;
                    case '2':
                        hosts.testDelete();
                        break;
                    case '3':
                        hosts.testGet();
                        break;
                    case '4':
                        hosts.testList();
                        break;

                    default:
                        modifyLoop = 1;
                        break;
                    }
                }
            } catch (Exception e) {
                // An exception from a test is printed and the menu is shown again.
                System.out.println("Exception: " + e);
            }

            System.out.println("");
        }

    }

    /**
     * Reads the four columns by name and passes them to HostObject in the order address, name,
     * aliases, comment, the same order getHostEntryByAddr and getHostEntryByName rely on.
     */
    private HostObject makeHostObject(DirectoryTable dTable, DirectoryRow dRow)
        throws DirectoryTableException {

        HostObject host = null;
        String temp = null;
        TableDefinitions tDef = dTable.getCurrentTableDefinitions();

        temp = dRow.getColumn(tDef.getColumnNumber(ipAddrCol));
        String ipAddr = temp;

        temp = dRow.getColumn(tDef.getColumnNumber(hostNameCol));
        String hostName = temp;

        temp = dRow.getColumn(tDef.getColumnNumber(aliasesCol));
        String aliases = temp;

        temp = dRow.getColumn(tDef.getColumnNumber(commentCol));
        String comment = temp;
        host =new HostObject(ipAddr, hostName, aliases, comment);

        return host;
    }

    /**
     * Builds a row sized to the table definition and sets only the fields that are non-blank; the
     * rest stay as a new DirectoryRow holds them.
     */
    private DirectoryRow makeRow(DirectoryTable dTable, HostObject host)
        throws DirectoryTableException {

        TableDefinitions tDef = dTable.getCurrentTableDefinitions();
        DirectoryRow dRow = new DirectoryRow(tDef.getNumberOfColumns());

        String addr = host.getIPAddr();
        if (addr != null && addr.trim().length() != 0) {
            dRow.putColumn(tDef.getColumnNumber(ipAddrCol), addr);
        }

        String name = host.getHostName();
        if (name != null && name.trim().length() != 0) {
            dRow.putColumn(tDef.getColumnNumber(hostNameCol), name);
        }

        String aliases = host.getAliases();
        if (aliases != null && aliases.trim().length() != 0) {
            dRow.putColumn(tDef.getColumnNumber(aliasesCol), aliases);
        }

        String comment = host.getComment();
        if (comment != null && comment.trim().length() != 0) {
            dRow.putColumn(tDef.getColumnNumber(commentCol), comment);
        }

        return dRow;
    }

    /**
     * This is delete followed by add, not one atomic step. If the add throws, the old entry is
     * added back. If oldHost is not found, this acts as a plain add.
     */
    public void modifyHostEntry(HostObject oldHost, HostObject newHost)
        throws DBTableException ,DirectoryTableException {
        // Read before the delete so a copy of the stored entry exists for the restore; it is null
        // when nothing matches oldHost.
        HostObject old = getHostEntry(oldHost);
        deleteHostEntry(oldHost);
        boolean added = false;
        try {
            addHostEntry(newHost);
            // Set only once addHostEntry returns, which includes its no-op return when an
            // identical entry already exists.
            added = true;
        } finally {
            if (!added && old != null) {
                // If this restore throws too, its exception replaces the one from the failed add.
                addHostEntry(old);
            }
        }
    }

    public void modifyHostEntry(String oldHostName, HostObject newHost)
        throws DBTableException ,DirectoryTableException {

        // Builds the old host from one string, as deleteHostEntry(String) does.
        modifyHostEntry(new HostObject(oldHostName), newHost);
    }

    /**
     * Returns a table already opened on "hosts"; the caller must close it. The catch only
     * rethrows, so a failed open propagates unchanged.
     */
    protected DirectoryTable openHostTable() throws DirectoryTableException {

        DirectoryTable dTable = null;

        try {
            dTable = DirectoryTableFactory.getDirectoryTableInstance(scope);
            dTable.open(table);

        } catch (DirectoryTableException e) {
            throw e;
        }

        return dTable;
    }

    private void  testAdd() throws Exception  {
        System.out.println("****Start testAdd****");

        // Blank answers become empty strings, which addHostEntry rejects for address and name and
        // makeRow leaves unset for aliases and comment.
        String addr = getInput("IP Address: ");
        String hName = getInput("Host Name: ");
        String alias = getInput("Aliases: ");
        String comment = getInput("Comment: ");
        HostObject host= new HostObject(addr, hName, alias, comment);
        addHostEntry(host);

        System.out.println("****End of test****");
    }

    private void  testDelete() throws Exception  {
        System.out.println("****Start testDelete****");

        System.out.println("(Only IP Address or Host Name required)");
        String addr = getInput("IP Address: ");
        String hName = getInput("Host Name: ");
        String alias = getInput("Aliases: ");
        String comment = getInput("Comment: ");
        // Fields left empty count as absent keys, so one of address or name is enough to select
        // the row.
        HostObject host= new HostObject(addr, hName, alias, comment);
        deleteHostEntry(host);

        System.out.println("****End of test****");
    }

    private void  testGet() throws Exception  {
        System.out.println("****Start testGet****");

        HostObject host;

        // The same kind of input goes through the one-string, by-address and by-name lookups in
        // turn; a miss prints "null".
        String name = getInput("IP Address or Host Name: ");
        host = getHostEntry(name);
        System.out.println("    Got:\t" + host);

        name = getInput("IP Address: ");
        host = getHostEntryByAddr(name);
        System.out.println("    Got:\t" + host);

        name = getInput("Host Name:");
        host = getHostEntryByName(name);
        System.out.println("    Got:\t" + host);

        System.out.println("****End of test****");
    }

    private void  testList() throws Exception  {
        System.out.println("****Start testList****");

        Vector v = list();

        System.out.println("Host Table ("+ v.size() + " entries) :::");

        HostObject host;
        int i = 0;
        // Prints each entry through HostObject.toString in list order.
        while (v != null && i < v.size()) {
            host = (HostObject) v.elementAt(i);
            System.out.println(host);
            i++;
        }

        System.out.println("****End of test****");
    }

}
