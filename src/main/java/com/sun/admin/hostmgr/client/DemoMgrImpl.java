/*
 * Serves host and network records from two in-memory tables, "hosts" and "networks", stored in the
 * directory Hashtable that DemoDirectoryFactory returns for the datastore name. setScope must run
 * first: it seeds both tables from the static bootstrap arrays and records each column's index,
 * which the four row converters use to move fields between HostData or NetworkData and String[]
 * rows. Every query re-fetches a table, reads all of its rows through listHosts or listNetworks,
 * and filters them in table order; updates delete the matched row and append a new one.
 * listHostsPrime, listHostsNext and listHostsEnd share the paging fields and are meant to be
 * called in that order.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.DemoDirectoryFactory;
import com.sun.admin.cis.common.DemoTable;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;

import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.Vector;

public class  DemoMgrImpl {

    /**
     * Key passed to getDirectoryInstance by every method that touches a table; it stays null until
     * setScope runs.
     */
    private String hostDatastore;

    private String hostDomain;

    private String hostNameserver;

    // column indices of the data tables
    private int ethersColumnAddr = 0;
    private int ethersColumnName = 0;
    private int ethersColumnComment = 0;
    private int hostsColumnAddr = 0;
    private int hostsColumnCname = 0;
    private int hostsColumnAliases = 0;
    private int hostsColumnComment = 0;
    private int hostEtherIndex = 0 ;
    private int netmasksColumnAddr = 0;
    private int netmasksColumnMask = 0;
    private int netmasksColumnComment = 0;
    private int networksColumnCname = 0;
    private int networksColumnAddr = 0;
    private int networksColumnAliases = 0;
    private int networksColumnComment = 0;
    private int networkNetmaskIndex = 0 ;

    /**
     * Paging state written by listHostsPrime and read by listHostsNext; chunkSize is the most rows
     * one listHostsNext call returns, so while it is 0 (before priming or after listHostsEnd) each
     * call returns an empty Vector.
     */
    private int chunkSize = 0;
    private String sortAttribute = "";
    private boolean sortAscending = true;
    /**
     * hostListIndex is the next row to hand out and hostListLimit the stop value: one past the
     * last row when ascending, -1 when descending; paging stops when the two are equal.
     */
    private int hostListIndex = 1;
    private int hostListLimit = 1;

    /**
     * Each bootstrap row gives its values in this column order; rows that share a name, like the
     * three rout1 entries, model one host with several addresses and a single ethernet address.
     */
    static String hostColumns[] = { "name", "addr", "comment", "alias", "ether"};
    static String hostDataBootstrap [][] = {
        {"alder",     "203.0.113.14",   "lab1 machine",                 "",  "8:0:20:01:82:c3"},
        {"birch",     "203.0.113.19",   "control room",                 "",  "8:0:20:02:82:c3"},
        {"india",     "203.0.113.3",    "lab2 machine",                 "",  "8:0:20:03:82:c3"},
        {"cedar",     "203.0.113.4",    "kims test machine",            "",  "8:0:20:04:82:c3"},
        {"dogwood",   "203.0.113.5",    "lab1 machine",                 "",  "8:0:20:05:82:c3"},
        {"nailer",    "203.0.113.6",    "lab1 machine",                 "",  "8:0:20:06:82:c3"},
        {"olive",     "203.0.113.7",    "robins machine",               "t", "8:0:20:07:82:c3"},
        {"rout1",     "203.0.113.1",    "router for 11 net",            "",  "8:0:20:08:82:c3"},
        {"rout1",     "203.0.113.131",  "router for 13 net",            "",  "8:0:20:08:82:c3"},
        {"rout1",     "203.0.113.211",  "router for 21 net",            "",  "8:0:20:08:82:c3"},
        {"strat",     "203.0.113.9",    "lab2 machine",                 "",  "8:0:20:09:82:c3"},
        {"surfer",    "203.0.113.210",  "old test machine in lab1",     "",  "8:0:20:10:82:c3"},
        {"tangle",    "203.0.113.200",  "lab2 machine",                 "",  "8:0:20:10:82:c3"},
        {"vertigo",   "203.0.113.130",  "lees OS test machine",         "",  "8:0:20:10:82:c3"},
    };
    /**
     * The network column order differs from the host order (alias before comment), so the network
     * converters use their own stored indices rather than the host ones.
     */
    static String networkColumns[] = { "name", "addr", "alias", "comment", "netmask"};
    static String networkDataBootstrap [][] = {
        {"Software",	"203.0.113.0",	"",		"",		"255.255.255.0"},
        {"Hardware",	"203.0.113.64",	"",		"",		"255.255.255.0"},
        {"Finance",	"203.0.113.128",	"",		"",		"255.255.255.0"},
    };

    public  DemoMgrImpl()
        throws RemoteException, AdminException {
    }

    /**
     * Each call builds new hosts and networks tables from the bootstrap arrays and puts them under
     * the same keys, replacing any table already stored there. Until this runs every column index
     * is 0 and hostDatastore is null, so the converters and lookups depend on it having been
     * called.
     */
    public  void
        setScope(String hostDatastore, String hostDomain, String hostNameserver)
        throws RemoteException, AdminException {

        // setup private variables
        this.hostDatastore = hostDatastore;
        this.hostDomain = hostDomain;
        this.hostNameserver = hostNameserver;

        // get handle to demo directory
        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");

        // initialize hosts table
        DemoTable t = new DemoTable("hosts", hostColumns);
        for (int i=0 ; i < hostDataBootstrap.length ; i++)
            t.addRow(hostDataBootstrap[i]);
        jndiTree.put("hosts", t);
        // get column indices of the hosts table
        hostsColumnCname = t.getColumnIndex("name");
        hostsColumnAddr = t.getColumnIndex("addr");
        hostsColumnComment = t.getColumnIndex("comment");
        hostsColumnAliases = t.getColumnIndex("alias");
        hostEtherIndex = t.getColumnIndex("ether");

        // initialize networks
        t = new DemoTable("networks", networkColumns);
        for (int i=0 ; i < networkDataBootstrap.length ; i++)
            t.addRow(networkDataBootstrap[i]);
        jndiTree.put("networks", t);
        // get column indices of the networks table
        networksColumnCname = t.getColumnIndex("name");
        networksColumnAddr = t.getColumnIndex("addr");
        networksColumnComment = t.getColumnIndex("comment");
        networksColumnAliases = t.getColumnIndex("alias");
        networkNetmaskIndex = t.getColumnIndex("netmask");
    }

    /**
     * Builds a NetworkData from the alias alone; the networks table is not consulted.
     */
    public  NetworkData
        getNetwork(String alias)
        throws RemoteException, AdminException {
        return new NetworkData(alias);
}

    /**
     * Returns the argument itself, unchanged.
     */
    public  NetworkData
        getNetwork(NetworkData network)
        throws RemoteException, AdminException {
        return network;
    }
    /**
     * Returns a new empty Vector, as do listNetworkSubnets, listNetworkTree and listHostsByNetwork
     * below.
     */
    public  Vector
        listNetworkTableTree()
        throws RemoteException, AdminException {
        return new Vector();
    }

    /**
     * Converts every row of the networks table, in table order, into NetworkData; the
     * ListProperties argument does not filter or sort.
     */
    public  Vector
        listNetworks(ListProperties l)
        throws RemoteException, AdminException {
        Vector v = new Vector();
        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");

        DemoTable t = (DemoTable) jndiTree.get("networks");
        if (t == null) return v;

        for (int i=0 ; i < t.getRowCount() ; i++) {
            NetworkData n = tableRow2NetworkData(t.getRow(i));
            v.addElement(n);
        }
        return v;
    }

    public  Vector
        listNetworkSubnets(NetworkData network, ListProperties l)
        throws RemoteException, AdminException {
        return new Vector();
    }

    public  Vector
        listNetworkTree()
        throws RemoteException, AdminException {
        return new Vector();
    }

    public  Vector
        listHostsByNetwork(NetworkData network, ListProperties l)
        throws RemoteException, AdminException {
        return new Vector();
    }

    /**
     * Returns 0 and stores no paging state; listHostsByNetworkNext does not read any.
     */
    public  int
        listHostsByNetworkPrime(NetworkData network, ListProperties l)
        throws RemoteException, AdminException {
        return 0;
    }

    /**
     * Ignores any network and the chunk state: each call returns every host, so repeated calls
     * return the full list again.
     */
    public  Vector
        listHostsByNetworkNext()
        throws RemoteException, AdminException {
        // do whole network
        return listHosts(null);
    }

    public  void
        listHostsByNetworkEnd()
        throws RemoteException, AdminException {
    }

    /**
     * Does nothing; among the network updates only deleteNetwork changes the networks table.
     */
    public  void
        setNetwork(NetworkData networkOld, NetworkData networkNew)
        throws RemoteException, AdminException {
    }

    public  void
        addNetwork(NetworkData network)
        throws RemoteException, AdminException {
    }

    /**
     * Builds a row from the network's fields and removes the row findRow matches; a negative
     * result means no match and nothing changes.
     */
    public  void
        deleteNetwork(NetworkData network)
        throws RemoteException, AdminException {

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");

        DemoTable t = (DemoTable) jndiTree.get("networks");
        int row = t.findRow(networkData2TableRow(network));
        if (row < 0)
            return;
        t.deleteRow(row);
    }
    /**
     * Returns the first host, in table order, whose ethernet address equals addr exactly; an empty
     * addr returns null without scanning, so hosts with no ethernet address never match one
     * another.
     */
    private HostData
        getHostByEtherAddr(String addr)
            throws RemoteException, AdminException {

            if (addr.length() == 0)
                return null;

            Vector v = listHosts(null);
            for (int i=0; i < v.size(); i++) {
                HostData h = (HostData)v.elementAt(i);
                if (addr.compareTo(h.getEthernetAddress()) == 0)
                    return h;
            }
            return null;
    }

    /**
     * Returns the ethernet address of the first row named host, or "" when none matches; for
     * "rout1" this is 8:0:20:08:82:c3, taken from the first of its three rows.
     */
    private String
        getEtherAddrByHost(String host)
            throws RemoteException, AdminException {

            Vector v = listHosts(null);
            for (int i=0; i < v.size(); i++) {
                HostData h = (HostData)v.elementAt(i);
                if (host.compareTo(h.getHostName()) == 0)
                    return h.getEthernetAddress();
            }
            return "";
    }

    // ethernet addresses are kept in the "ether" column of the hosts table
    private void
        setEthernetAddress(HostData hostOld, HostData hostNew)
            throws RemoteException, AdminException {
    }

    private void
        addEthernetAddress(HostData host)
            throws RemoteException, AdminException {
    }

    private void
        deleteEthernetAddress(HostData host)
            throws RemoteException, AdminException {
    }

    /**
     * Linear scan of all hosts returning the first whose network address equals addr exactly, else
     * null; addHost uses it to find an address already taken.
     */
    private HostData
        getHostByAddress(String addr)
            throws RemoteException, AdminException {

        Vector v = listHosts(null);
        for (int i=0; i < v.size(); i++) {
            HostData h = (HostData)v.elementAt(i);
            if (addr.compareTo(h.getNetworkAddress()) == 0)
                return h;
        }
        return null;
    }

    public  HostData
        getHostByNameAddr(String name, String addr)
            throws RemoteException, AdminException {

        // lookup is done by address only
        return getHostByAddress(addr);
    }

    public  Vector
        getHostOtherAddrs(HostData host)
            throws RemoteException, AdminException {

        // get all host entries
        Vector vAll = listHosts(null);
        // create an empty vector for desired values
        Vector v = new Vector();
        for (int i=0; i < vAll.size(); i++) {
            HostData h = (HostData)vAll.elementAt(i);
            // check for host name match
            if (h.getHostName().compareTo(host.getHostName()) == 0)
                // check for exclusion of same IP address
                if (h.getNetworkAddress().compareTo(host.getNetworkAddress()) != 0)
                    v.addElement((Object) h.getNetworkAddress());
        }
        return v;
    }


    /**
     * Returns new HostData copies of every row whose name equals name exactly, in table order;
     * "rout1" yields three entries, an unknown name an empty Vector.
     */
    public  Vector
        getHostsByName(String name)
            throws RemoteException, AdminException {
        Vector v = listHosts(null);
        Vector vNew = new Vector();
        for (int i=0; i < v.size(); i++) {
            HostData h = (HostData)v.elementAt(i);
            // look for exact name match
            if (h.getHostName().compareTo(name) == 0) {
                HostData hn = new HostData();
                hn.setHostName(h.getHostName());
                hn.setDescription(h.getDescription());
                hn.setNetworkAddress(h.getNetworkAddress());
                hn.setAliases(h.getAliases());
                hn.setEthernetAddress(h.getEthernetAddress());
                vNew.addElement(hn);
            }
        }
        return vNew;
    }

    /**
     * Reads every hosts row in table order; the ListProperties argument does not filter or sort,
     * and a missing hosts table yields an empty Vector.
     */
    public  Vector listHosts(ListProperties l)
        throws RemoteException, AdminException {
        Vector v = new Vector();
        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");

        DemoTable t = (DemoTable) jndiTree.get("hosts");
        if (t == null) return v;

        for (int i=0 ; i < t.getRowCount() ; i++) {
            HostData h = tableRow2HostData(t.getRow(i));
            v.addElement(h);
        }
        return v;
    }

    /**
     * l must be non-null. The cursor is placed at one end of the stored row order and the total
     * row count is returned; sortAttribute is recorded but does not reorder rows. With the 14
     * bootstrap hosts ascending, index starts at 0 with limit 14; descending, at 13 with limit -1.
     */
    public  int
        listHostsPrime(ListProperties l)
            throws RemoteException, AdminException {
            chunkSize = l.getChunkSize();
            sortAttribute = l.getSortColumn();
            sortAscending = l.isSortOrderAscending();

            Vector v = listHosts(l);

            if (sortAscending) {
                hostListIndex = 0;
                hostListLimit = v.size();
            }
            else {
                hostListIndex = v.size() - 1;
                hostListLimit = -1;
            }

            return v.size();
    }

    /**
     * Re-reads the full host list and copies up to chunkSize rows starting at the cursor, moving
     * it one step per row in the primed direction. With 14 hosts and chunkSize 5 ascending,
     * successive calls return rows 0-4, 5-9, 10-13, then an empty Vector once the index reaches
     * 14.
     */
    public  Vector listHostsNext()
        throws RemoteException, AdminException {

            Vector result = null;
            Vector v = null;
            result = new Vector();
            v = listHosts(null);

            for (int i = chunkSize; i > 0; i--) {
                if (hostListIndex == hostListLimit)
                    break;

                HostData h = new HostData();
                HostData e = (HostData) v.elementAt(hostListIndex);
                h.setHostName (e.getHostName());
                h.setNetworkAddress (e.getNetworkAddress());
                h.setDescription(e.getDescription());
                h.setAliases(e.getAliases());
                h.setEthernetAddress(e.getEthernetAddress());
                result.addElement((Object) h);

                if (sortAscending)
                    hostListIndex++;
                else
                    hostListIndex--;
            }

            return (result);
    }

    /**
     * Moves the cursor to its limit and zeroes chunkSize, so later listHostsNext calls return an
     * empty Vector until listHostsPrime runs again.
     */
    public  void
        listHostsEnd()
        throws RemoteException, AdminException {
        hostListIndex = hostListLimit;
        chunkSize = 0;
    }

    /**
     * Replaces the row matching oldHost with newHost's values; the new row is appended, so it
     * moves to the end of the table. Unlike addHost, no address or ethernet conflict checks are
     * made, and an unmatched oldHost leaves the table unchanged.
     */
    public  void
        setHost(HostData oldHost, HostData newHost)
        throws RemoteException, AdminException {
        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");

        DemoTable t = (DemoTable) jndiTree.get("hosts");
        int row = t.findRow(hostData2TableRow(oldHost));
        if (row < 0)
            return;

        t.deleteRow(row);

        t.addRow(hostData2TableRow(newHost));
    }

    /**
     * Checks for conflicts before inserting: an address already in the table raises EXM_HST1 if
     * held under the same name and EXM_HST5 if held by another name, and an ethernet address held
     * by a differently named host raises EXM_HST4. The host's ethernet address must be non-null,
     * since its length is read.
     */
    public  void
        addHost(HostData host)
        throws RemoteException, AdminException {
        HostData hTmp = null;

        hTmp = getHostByAddress(host.getNetworkAddress());

        if (hTmp != null) {
            if (host.getHostName().equals(hTmp.getHostName()))
                throw new HostException("EXM_HST1", host.getHostName(), host.getNetworkAddress());
            else
                throw new HostException("EXM_HST5",
                          host.getHostName(), hTmp.getHostName(), host.getNetworkAddress());
        }
        // Only a different name conflicts: a further address for an existing host may reuse that
        // host's ethernet address, as the rout1 rows do.
        if (host.getEthernetAddress().length() > 0) {
            hTmp = getHostByEtherAddr(host.getEthernetAddress());
            if (hTmp != null && !host.getHostName().equals(hTmp.getHostName()))
                throw new HostException("EXM_HST4", host.getHostName(),
                                        hTmp.getHostName(), hTmp.getEthernetAddress());
        }

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("hosts");

        // The new row is appended at the end of the hosts table.
        t.addRow(hostData2TableRow(host));
    }

    /**
     * Removes the row findRow matches for the row built from all five of host's fields; a negative
     * result means no match and nothing is removed.
     */
    public  void
        deleteHost(HostData host)
            throws RemoteException, AdminException {
        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("hosts");

        int row = t.findRow(hostData2TableRow(host));
        if (row < 0)
            return;

        t.deleteRow(row);
    }

    /**
     * With firstOnly 0 and more than one entry under the old name, nothing changes; above 1 every
     * such entry is renamed; otherwise only entries whose address equals oldHost's are. firstOnly
     * must be non-null. Both return paths give the number of entries found under the old name, not
     * the number renamed: rout1 with firstOnly 0 returns 3.
     */
    public  int
        renameHost(HostData oldHost,  String newName, Integer firstOnly)
            throws RemoteException, AdminException {
        Vector v = new Vector();
        try {
            v = getHostsByName(oldHost.getHostName());
            if (firstOnly.intValue() == 0 && v.size() > 1) {
                return v.size();
            }
            DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
            Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
            DemoTable t = (DemoTable) jndiTree.get("hosts");

            // Rename all instances of the host, or only the instance
            // with the old host's network address
            for (int i=0; i < v.size(); i++) {
                HostData h = (HostData)v.elementAt(i);
                if (firstOnly.intValue() > 1 ||
                        ((oldHost.getNetworkAddress()).equals(h.getNetworkAddress()))) {

                    // Deleting first removes the entry's own address from the table, so addHost's
                    // duplicate-address check does not reject the renamed entry against itself.
                    deleteHost(h);

                    h.setHostName(newName);

                    try {
                        addHost(h);
                    } catch (AdminException ae) {
                        // put the entry back under its old name
                        h.setHostName(oldHost.getHostName());
                        // The old row is added straight to the table, bypassing addHost's checks,
                        // and lands at the end of the table.
                        t.addRow(hostData2TableRow(h));
                        throw ae;
                    }
                }
            }
        } catch (Exception e){
            // Exceptions are printed and then passed on to the caller.
            System.out.println("Failed to rename host" + e.getMessage());
            e.printStackTrace();
            // Every call in the try declares only AdminException and RemoteException, so any other
            // exception reaching here is unchecked and the final cast succeeds.
            if (e instanceof AdminException)
                throw (AdminException) e;
            if (e instanceof RemoteException)
                throw (RemoteException) e;
            throw (RuntimeException) e;
        }
            return v.size();
    }

    /**
     * Places each field at the column index recorded by setScope; the array length is the hosts
     * table's current column count, and findRow comparisons in setHost and deleteHost use rows
     * built here.
     */
    private String[]
        hostData2TableRow(HostData host) {

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("hosts");

        String [] row = new String [t.getColumnCount()];
        row[hostsColumnCname] = host.getHostName();
        row[hostsColumnAddr] = host.getNetworkAddress();
        row[hostsColumnComment] = host.getDescription();
        row[hostsColumnAliases] = host.getAliases();
        row[hostEtherIndex] = host.getEthernetAddress();
        return row;
    }

    /**
     * Reads each field through the same stored indices as hostData2TableRow, so a row converted to
     * HostData and back keeps all five values in place.
     */
    private HostData
        tableRow2HostData(String [] row) {

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("hosts");

        HostData host = new HostData();
        host.setHostName(row[hostsColumnCname]);
        host.setNetworkAddress(row[hostsColumnAddr]);
        host.setDescription(row[hostsColumnComment]);
        host.setAliases(row[hostsColumnAliases]);
        host.setEthernetAddress(row[hostEtherIndex]);
        return host;
    }

    /**
     * Same mapping for networks using the network indices: the network name goes to the "name"
     * column and the netmask to "netmask".
     */
    private String[]
        networkData2TableRow(NetworkData network) {

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("networks");

        String [] row = new String [t.getColumnCount()];
        row[networksColumnCname] = network.getNetworkName();
        row[networksColumnAddr] = network.getNetworkAddress();
        row[networksColumnComment] = network.getDescription();
        row[networksColumnAliases] = network.getAliases();
        row[networkNetmaskIndex] = network.getNetmask();
        return row;
    }

    private NetworkData
        tableRow2NetworkData(String [] row) {

        DemoDirectoryFactory  ddf = new DemoDirectoryFactory();
        Hashtable jndiTree = ddf.getDirectoryInstance(hostDatastore, "", "");
        DemoTable t = (DemoTable) jndiTree.get("networks");

        NetworkData network = new NetworkData();
        network.setNetworkName(row[networksColumnCname]);
        network.setNetworkAddress(row[networksColumnAddr]);
        network.setDescription(row[networksColumnComment]);
        network.setAliases(row[networksColumnAliases]);
        network.setNetmask(row[networkNetmaskIndex]);
        return network;
    }
}
