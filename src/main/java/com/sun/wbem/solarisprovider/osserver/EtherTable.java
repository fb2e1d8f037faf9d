package com.sun.wbem.solarisprovider.osserver;

import com.sun.wbem.utility.directorytable.DirectoryRow;
import com.sun.wbem.utility.directorytable.DirectoryTable;
import com.sun.wbem.utility.directorytable.DirectoryTableDoesNotExistException;
import com.sun.wbem.utility.directorytable.DirectoryTableException;
import com.sun.wbem.utility.directorytable.DirectoryTableFactory;
import com.sun.wbem.utility.directorytable.TableDefinitions;

import java.util.Vector;

public class EtherTable {
    private String table = new String("ethers");
    private String ethernetCol = "addr";
    private String hostNameCol = "name";
    private String commentCol = "comment";

    //Row column numbers used in this table
    private int ethernetColNum = 0;
    private int hostNameColNum = 0;
    private int commentColNum = 0;

    //The database scope that will be opened.
    private String scope;

    public EtherTable(String scope) throws DirectoryTableException {
        this.scope = scope;
        DirectoryTable diradmin =
                DirectoryTableFactory.getDirectoryTableInstance(scope);
        TableDefinitions tabledef = diradmin.getTableDefinitionsInstance();
        tabledef.loadTableDefinitions(table);
        ethernetColNum = tabledef.getColumnNumber(ethernetCol);
        hostNameColNum = tabledef.getColumnNumber(hostNameCol);
        commentColNum = tabledef.getColumnNumber(commentCol);
    }

    public void addEtherEntry(EtherObject eObj)
        throws DBTableException, DirectoryTableException {
        DirectoryTable et = null;
        DirectoryRow row = null;

        String hostName = eObj.getHostName();
        String etherAddr = eObj.getEthernetAddr();
        // make sure we only insert ethers complete with enet addr && hostname
        if (hostName == null || hostName.trim().length() == 0 ||
                etherAddr == null || etherAddr.trim().length() == 0 ||
                !eObj.isEthernetAddr(etherAddr)) {
            throw new DBTableException("EXM_ETHERENTRY_BAD", hostName,
                etherAddr);
        }
        try {
            et = openEtherTable();
            row = checkEtherEntry(et, eObj, false);
            if (row != null) {
                EtherObject old = makeEtherObject(row);
                et.close();
                if (old.equals(eObj)) {
                    return;
                } else {
                    throw new DBTableException("EXM_ADD_EXIST", table);
                }
            }
            et.addRow(makeRow(et, eObj));
        } catch (DirectoryTableException e) {
            if (et != null) {
                et.close();
            }
            throw e;
        }
        et.close();
    }

    /*
    * Browse the passed EtherTable and find an entry that matches the host
    * Name and/or Ethernet address.
    *
    * If exactMatch is true the hostname and enet address must both match.
    * If false, it returns on the first match of either hostname or enet
    * addr.
    *
    * @param et (table to paw through)
    * @param eObj (host name and enet address we're looking for)
    * @param exactMatch (correlate host name + enet address or stop on 1st)
    * @returns the row or null if it doesn't exist
    * @throws DirectoryTableException
    */
    private DirectoryRow checkEtherEntry(DirectoryTable et, EtherObject eObj,
            boolean exactMatch) throws DirectoryTableException {
        DirectoryRow row = null;
        DirectoryRow trow = null;
        String hostName = eObj.getHostName();
        String etherAddr = eObj.getEthernetAddr();

        if (((hostName == null) || (hostName.trim().length() == 0)) &&
            ((etherAddr == null) || (etherAddr.trim().length() == 0))) {
            return null;
        }
        // get the criterion you're looking for
        trow = et.getRowInstance();
        if (exactMatch) {
            // exact is one hit gets them all
            if ((hostName != null) && (hostName.trim().length() != 0)) {
                trow.putColumn(hostNameColNum, hostName);
            }
            if ((etherAddr != null) && (etherAddr.trim().length() != 0)) {
                trow.putColumn(ethernetColNum, etherAddr);
            }
            return et.getFirstRow(trow);
        } else {
            // non-exact you get the first one that matches either
            // host or etherAddr
            if ((hostName != null) && (hostName.trim().length() != 0)) {
                trow.putColumn(hostNameColNum, hostName);
                row = et.getFirstRow(trow);
                if (row != null) {
                    return row;
                }
            }
            if ((etherAddr != null) && (etherAddr.trim().length() != 0)) {
                trow = et.getRowInstance();
                trow.putColumn(ethernetColNum, etherAddr);
                row = et.getFirstRow(trow);
                if (row != null) {
                    return row;
                }
            }
        }
        return null;
    }

    public void deleteEtherEntry(EtherObject eObj)
        throws DBTableException, DirectoryTableException {
        DirectoryTable et = null;
        DirectoryRow row = null;
        String hostName = eObj.getHostName();
        String etherAddr = eObj.getEthernetAddr();

        /* need at least an enet addr or a hostname to delete */
        if (((hostName == null) || (hostName.trim().length() == 0)) &&
            ((etherAddr == null) || (etherAddr.trim().length() == 0))) {
            throw new DBTableException("EXM_DEL_INV", table);
        }
        try {
            et = openEtherTable();
            row = checkEtherEntry(et, eObj, true);
            if (row == null) {
                et.close();
                return;
            }
            et.deleteRow(row);
        } catch (DirectoryTableException e) {
            if (et != null) {
                et.close();
            }
            throw e;
        }
        et.close();
    }

    public void deleteEtherEntry(String ethernetAddr)
        throws DBTableException, DirectoryTableException {
        deleteEtherEntry(new EtherObject(ethernetAddr));
    }

    public EtherObject getEtherEntry(EtherObject eObj)
        throws DirectoryTableException {
        DirectoryTable et = null;
        DirectoryRow row = null;
        EtherObject elt = null;
        try {
            et = openEtherTable();
            row = checkEtherEntry(et, eObj, true);
            if (row != null) {
                elt = makeEtherObject(row);
            }
        } catch (DirectoryTableException e) {
            if (et != null) {
                et.close();
            }
            throw e;
        }
        et.close();
        return elt;
    }

    /*
     * This function gets an EtherObjet entry from the database given either
     * hostname or address.
     *
     * @param hostname or address
     * @return EtherObject
     * @throws DirectoryTableException
     */
    public EtherObject getEtherEntry(String ethernetAddr)
        throws DirectoryTableException {
        return getEtherEntry(new EtherObject(ethernetAddr));
    }

    /*
     * This function gets an EtherObjet entry from the database given only
     * the ethernet address.
     *
     * @param ethernet address (in string form)
     * @return EtherObject
     * @throws DirectoryTableException
     */
    public EtherObject getEtherEntryByAddr(String ethernetAddr)
        throws DirectoryTableException {
        return getEtherEntry(new EtherObject(ethernetAddr, null, null));
    }

    /*
     * This function gets an EtherObjet entry from the database given only
     * the host name.
     *
     * @param host name
     * @return EtherObject
     * @throws DirectoryTableException
     */
    public EtherObject getEtherEntryByName(String hostName)
        throws DirectoryTableException {
        return getEtherEntry(new EtherObject(null, hostName, null));
    }

    /**
     * getInput - A general purpose input reading function.
     */
    private String getInput(String msg) {
        System.out.print(msg);
        try {
            byte[] buf = new byte[100];
            char bytes = (char)System.in.read(buf);
            if (((char)buf[bytes-1]) == '\n') {
                buf[bytes-1] = '\u0000';
            }
            String s = new String(buf);
            return s.trim();
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            return new String("");
        }
    }

    /*
     * This function returns the entire contents of an ethernet table.
     * @returns java.util.Vector
     * @throws DirectoryTableException
     */
    public Vector list() throws DirectoryTableException {
        Vector etherList = new Vector();
        DirectoryTable et = null;
        DirectoryRow row = null;
        try {
            et = openEtherTable();
            row = et.getFirstRow();
            while (row != null) {
                etherList.addElement(makeEtherObject(row));
                row = et.getNextRow();
            }
        } catch (DirectoryTableException e) {
            if (et != null) {
                et.close();
            }
            throw e;
        }
        et.close();
        return etherList;
    }

    public static void main (String[] argv) {
        EtherTable et;
        boolean done = false;
        try {
            String makefilePath = "File://host1.example";
            et = new EtherTable(makefilePath);
        } catch (Exception e) {
            System.out.println("Exception: " + e);
            return;
        }
        while (!done) {
            byte[] prompt = new byte[100];
            char option = '0';

            System.out.println("1 - Add ethers entry");
            System.out.println("2 - Delete ethers entry");
            System.out.println("3 - Get ethers entry");
            System.out.println("4 - List ethers table");
            System.out.println("9 - Exit");
            System.out.print("Enter option: ");
            try {
                int bytes = System.in.read(prompt);
                System.out.println("");
                if (bytes != 2) {
                    done = true;
                    continue;
                }
                option = (char)prompt[0];
                switch (option) {
                    case '1':
                        et.testAdd();
                        break;
                    case '2':
                        et.testDelete();
                        break;
                    case '3':
                        et.testGet();
                        break;
                    case '4':
                        et.testList();
                        break;
                    default:
                        done = true;
                }

            } catch (Exception e) {
                System.out.println("Exception: " + e);
            }
            System.out.println("");
        }
    }

    /**
     * @param DirectoryRow
     * @returns Etherobject
     */
    private EtherObject makeEtherObject(DirectoryRow row)
        throws DirectoryTableException {
        String ethernetAddr = row.getColumn(ethernetColNum);
        String hostName = row.getColumn(hostNameColNum);
        String comment = row.getColumn(commentColNum);
        return (new EtherObject(ethernetAddr, hostName, comment));
    }

    private DirectoryRow makeRow(DirectoryTable table, EtherObject eObj)
        throws DirectoryTableException {
        DirectoryRow row = table.getRowInstance();

        // Make a new row, that can be added to the initially defined table.
        String ethernetAddr = eObj.getEthernetAddr();
        if ((ethernetAddr != null) && (ethernetAddr.trim().length() != 0)) {
            row.putColumn(ethernetColNum, ethernetAddr);
        }
        String hostName = eObj.getHostName();
        if ((hostName != null) && (hostName.trim().length() != 0)) {
            row.putColumn(hostNameColNum, hostName);
        }
        String comment = eObj.getComment();
        if ((comment != null) && (comment.trim().length() != 0)) {
            row.putColumn(commentColNum, comment);
        }
        return row;
    }

    public void modifyEtherEntry(EtherObject oldObj, EtherObject newObj)
        throws DBTableException, DirectoryTableException {
        String hostName = newObj.getHostName();
        String etherAddr = newObj.getEthernetAddr();
        if (((hostName == null) || (hostName.trim().length() == 0)) ||
            ((etherAddr == null) || (etherAddr.trim().length() == 0)) ||
            (!newObj.isEthernetAddr(etherAddr))) {
            throw new DBTableException("EXM_MODIFYETHER_BAD", hostName,
                etherAddr);
        }
        
        hostName = oldObj.getHostName();
        etherAddr = oldObj.getEthernetAddr();
        if (((hostName == null) || (hostName.trim().length() == 0)) ||
            ((etherAddr == null) || (etherAddr.trim().length() == 0)) ||
            (!oldObj.isEthernetAddr(etherAddr))) {
            throw new DBTableException("EXM_MODIFYETHER_BAD", hostName,
                etherAddr);
        }
            
        EtherObject old = getEtherEntry(oldObj);
        deleteEtherEntry(oldObj);
        boolean added = false;
        try {
            addEtherEntry(newObj);
            added = true;
        } finally {
            if (!added && old != null) {
                addEtherEntry(old);
            }
        }
    }

    public void modifyEtherEntry(String ethernetAddr, EtherObject newObj)
        throws DBTableException, DirectoryTableException {
        String hostName = newObj.getHostName();
        String etherAddr = newObj.getEthernetAddr();
        if (((hostName == null) || (hostName.trim().length() == 0)) ||
            ((etherAddr == null) || (etherAddr.trim().length() == 0)) ||
            (!newObj.isEthernetAddr(etherAddr))) {
            throw new DBTableException("EXM_MODIFYETHER_BAD", hostName,
                etherAddr);
        }
        
        if ((ethernetAddr == null) ||
            (ethernetAddr.trim().length() == 0)) {
            throw new DBTableException("EXM_MODDC_NULL");
        }
            
        EtherObject old = getEtherEntry(ethernetAddr);
        deleteEtherEntry(ethernetAddr);
        boolean added = false;
        try {
            addEtherEntry(newObj);
            added = true;
        } finally {
            if (!added && old != null) {
                addEtherEntry(old);
            }
        }
    }

    private DirectoryTable openEtherTable()
            throws DirectoryTableException {
        DirectoryTable et = null;
        try {
            et = DirectoryTableFactory.getDirectoryTableInstance(scope);
            et.open(table);
        } catch (DirectoryTableDoesNotExistException e) {
            // create the table and returned the newly created table
            et.create(table);
        } catch (DirectoryTableException e) {
            throw e;
        }
        return et;
    }

    /**
     * testAdd - A simple text harness for add(..) function
     */
    private void testAdd() throws Exception {
        System.out.println("****Start testAdd****");
        String ethernetAddr = getInput("Ethernet Address: ");
        String hostName = getInput("Host Name: ");
        String comment = getInput("Comment: ");
        EtherObject eObj = new EtherObject(ethernetAddr, hostName, comment);
        addEtherEntry(eObj);
        System.out.println("****End of test****");
    }

    /**
     * testDelete - A simple text harness for delete(..) function
     */
    private void testDelete() throws Exception {
        System.out.println("****Start testDelete****");
        System.out.println("(Only Ethernet Address or Host Name required)");
        String ethernetAddr = getInput("Ethernet Address: ");
        String hostName = getInput("Host Name: ");
        String comment = getInput("Comment: ");
        EtherObject eObj = new EtherObject(ethernetAddr, hostName, comment);
        deleteEtherEntry(eObj);
        System.out.println("****End of test****");
    }

    /**
     * testGet - A simple text harness for get(..) function
     */
    private void testGet() throws Exception {
        System.out.println("****Start testGet****");

        EtherObject anEthernet;
        String ethernetOrHost = getInput("Ethernet Address or Host Name: ");
        anEthernet = getEtherEntry(ethernetOrHost);
        System.out.println("    Got:\t" + anEthernet);

        String ethernetOnly = getInput("Ethernet Address: ");
        anEthernet = getEtherEntryByAddr(ethernetOnly);
        System.out.println("    Got:\t" + anEthernet);

        String hostOnly = getInput("Host Name:");
        anEthernet = getEtherEntryByName(hostOnly);
        System.out.println("    Got:\t" + anEthernet);

        System.out.println("****End of test****");
    }

    /**
     * testList - A simple text harness for list(..) function
     */
    private void testList() throws Exception {
        System.out.println("****Start testList****");
        Vector etherTable = list();
        System.out.println("Ether Table (" + etherTable.size() + " entries) :::");
        EtherObject anEthernet;
        for (int i=0; (etherTable!=null) && (i<etherTable.size()); i++) {
            anEthernet = (EtherObject) etherTable.elementAt(i);
            System.out.println(anEthernet);
        }
        System.out.println("****End of test****");
    }
}
