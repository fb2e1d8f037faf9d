/*
 * Declares the remote operations a client calls to read and change host, network, template, tnrhdb
 * and tnzonecfg entries, passing data objects such as TnrhdbData and TnzonecfgData as arguments
 * and results. Because it extends java.rmi.Remote, every method declares RemoteException, and
 * through an RMI stub arguments and results travel as serialized copies, which RMI can do for
 * TnrhdbData and TnzonecfgData because they implement Serializable. The listHosts and
 * listHostsByNetwork families pair a Prime call with Next and End calls that take no arguments, so
 * those two can act only on state the remote object keeps between calls.
 */
package com.sun.admin.hostmgr.server;

/**
 * The host manager service: hosts, networks and subnets of a scope's name service tables, and
 * Trusted Extensions templates, host assignments and zones.
 */
public interface HostMgr extends java.rmi.Remote {

    /**
     * Returns nothing, so when called through an RMI stub any field the server sets on its own
     * serialized copy of hostData never reaches the caller's object.
     */
    void addHost(com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void addNetwork(com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void addTemplate(com.sun.admin.hostmgr.common.TemplateData templateData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void addTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * addTnzonecfg and deleteTnzonecfg declare HostException where the other add and delete
     * operations declare HostAuthException; modTnzonecfg declares HostAuthException.
     */
    void addTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostException, java.rmi.RemoteException;

    void deleteHost(com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteNetwork(com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTemplate(com.sun.admin.hostmgr.common.TemplateData templateData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostException, java.rmi.RemoteException;

    /**
     * Takes both a name and an address and returns a single HostData, whereas getHostsByName takes
     * only a name and returns a raw Vector, so its callers cast each element.
     */
    com.sun.admin.hostmgr.common.HostData getHostByNameAddr(java.lang.String name, java.lang.String addr)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector getHostsByName(java.lang.String name)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    com.sun.admin.hostmgr.common.NetworkData getNetwork(com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * getNetworkByAddr looks up by an address String, while getNetwork takes a NetworkData
     * argument and returns a NetworkData.
     */
    com.sun.admin.hostmgr.common.NetworkData getNetworkByAddr(java.lang.String addr)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * The only operation declaring neither HostAuthException nor HostException, just
     * AdminException and RemoteException.
     */
    void initializeScope(com.sun.management.viper.AdminMgmtScope scope)
	throws com.sun.admin.cis.common.AdminException, java.rmi.RemoteException;

    java.util.Vector listHosts(com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void listHostsByNetworkEnd()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listHostsByNetworkNext()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Takes the same NetworkData and ListProperties as listHostsByNetwork but returns an int
     * instead of a Vector of results.
     */
    int listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void listHostsEnd()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listHostsNext()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    int listHostsPrime(com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listNetworks(com.sun.admin.cis.common.ListProperties props)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * listTemplate takes no argument, so no ListProperties reach it the way they reach listHosts
     * and listNetworks.
     */
    java.util.Vector listTemplate()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Returns one TnrhdbData for an address and a name, where listTnrhdbByTemplate returns a
     * Vector. TnrhdbData's validateIPAddress and validatePrefixLen can check an entry before it
     * goes to addTnrhdb or modTnrhdb.
     */
    com.sun.admin.hostmgr.common.TnrhdbData listTnrhdbByIPAddress(java.lang.String ipAddress, java.lang.String name)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listTnrhdbByTemplate(java.lang.String name)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listTnzonecfg()
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * The mod operations take the existing entry and its replacement as two separate objects of
     * the same type, so passing them swapped still compiles.
     */
    void modTemplate(com.sun.admin.hostmgr.common.TemplateData oldData, com.sun.admin.hostmgr.common.TemplateData newData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void modTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData oldData, com.sun.admin.hostmgr.common.TnrhdbData newData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * The port lists inside TnzonecfgData are Vectors; through an RMI stub the server gets
     * serialized copies, so edits the caller makes to those Vectors after the call are not seen by
     * it.
     */
    void modTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData oldData, com.sun.admin.hostmgr.common.TnzonecfgData newData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * The only operation with an Integer argument and an int result; this interface fixes no
     * meaning for either value.
     */
    int renameHost(com.sun.admin.hostmgr.common.HostData hostData, java.lang.String newName, java.lang.Integer option)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void setHost(com.sun.admin.hostmgr.common.HostData oldHostData, com.sun.admin.hostmgr.common.HostData newHostData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * setNetwork, like setHost, takes the old object before the new one, the same order as the mod
     * operations.
     */
    void setNetwork(com.sun.admin.hostmgr.common.NetworkData oldNetworkData, com.sun.admin.hostmgr.common.NetworkData newNetworkData)
	throws com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;
}
