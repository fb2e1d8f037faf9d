/*
 * Declares a second remote form of the HostMgr operations, with the same names, argument order and
 * result types but with a SecurityToken inserted as the first parameter. Every method here adds
 * AuthenticationException to the exceptions its HostMgr counterpart declares, so callers of this
 * form catch that type on top of the AdminException, HostAuthException or HostException they
 * already handle. It also extends java.rmi.Remote, so each method declares RemoteException, and
 * non-remote arguments and results pass by serialized copy when called through a stub. The two
 * interfaces stay matching only if a change to one operation is made to both.
 */
package com.sun.admin.hostmgr.server;

/**
 * The remote operations of HostMgrImpl's container: HostMgr's operations, each taking the
 * caller's security token first.
 */
public interface HostMgrImpl_IContainer extends java.rmi.Remote {

    /**
     * Takes the token t ahead of hostData; apart from t and AuthenticationException the signature
     * is the same as HostMgr.addHost.
     */
    void addHost(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * addNetwork follows the same pattern: the token first, then the single NetworkData that
     * HostMgr.addNetwork takes.
     */
    void addNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void addTemplate(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TemplateData templateData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void addTnrhdb(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * As in HostMgr, addTnzonecfg and deleteTnzonecfg declare HostException rather than
     * HostAuthException, so code handling both forms needs a catch for that type on these two.
     */
    void addTnzonecfg(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostException, java.rmi.RemoteException;

    void deleteHost(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * deleteNetwork receives a whole NetworkData object, not a name or address String, just as
     * deleteHost receives a whole HostData.
     */
    void deleteNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTemplate(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TemplateData templateData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTnrhdb(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void deleteTnzonecfg(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostException, java.rmi.RemoteException;

    /**
     * Keeps HostMgr's order of token, then name, then addr; the two String parameters sit side by
     * side, so swapping them compiles without any error and has to be caught by the caller.
     */
    com.sun.admin.hostmgr.common.HostData getHostByNameAddr(com.sun.management.viperimpl.services.authentication.SecurityToken t, java.lang.String name, java.lang.String addr)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector getHostOtherAddrs(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.HostData hostData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Returns a raw Vector, so the compiler checks no element type and callers cast each element
     * they read.
     */
    java.util.Vector getHostsByName(com.sun.management.viperimpl.services.authentication.SecurityToken t, java.lang.String name)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * getNetwork takes and returns NetworkData, while getNetworkByAddr takes only an address
     * String and still returns a NetworkData.
     */
    com.sun.admin.hostmgr.common.NetworkData getNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    com.sun.admin.hostmgr.common.NetworkData getNetworkByAddr(com.sun.management.viperimpl.services.authentication.SecurityToken t, java.lang.String addr)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Besides AuthenticationException, initializeScope declares only AdminException and
     * RemoteException; it is the only method here without HostAuthException or HostException.
     */
    void initializeScope(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.management.viper.AdminMgmtScope scope)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, java.rmi.RemoteException;

    java.util.Vector listHosts(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * listHostsByNetwork returns its results in a single Vector for the given network and
     * ListProperties, with no follow-up calls in its signature.
     */
    java.util.Vector listHostsByNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * listHostsByNetworkEnd and listHostsByNetworkNext take nothing but the token, so any listing
     * state they use is held on the remote side between calls rather than passed in.
     */
    void listHostsByNetworkEnd(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listHostsByNetworkNext(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Takes the same network and ListProperties as listHostsByNetwork but returns an int rather
     * than the rows.
     */
    int listHostsByNetworkPrime(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void listHostsEnd(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * listHostsNext likewise takes only the token and returns a Vector; listHostsPrime is the call
     * in this family that receives the ListProperties.
     */
    java.util.Vector listHostsNext(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    int listHostsPrime(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listNetworkSubnets(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData networkData, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listNetworks(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.cis.common.ListProperties props)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listTemplate(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Takes the address before the name, the reverse of getHostByNameAddr's name-then-address
     * order, and returns one TnrhdbData rather than a Vector.
     */
    com.sun.admin.hostmgr.common.TnrhdbData listTnrhdbByIPAddress(com.sun.management.viperimpl.services.authentication.SecurityToken t, java.lang.String ipAddress, java.lang.String name)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * listTnrhdbByTemplate takes a single name String and returns a raw Vector, unlike the single
     * result of listTnrhdbByIPAddress.
     */
    java.util.Vector listTnrhdbByTemplate(com.sun.management.viperimpl.services.authentication.SecurityToken t, java.lang.String name)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    java.util.Vector listTnzonecfg(com.sun.management.viperimpl.services.authentication.SecurityToken t)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * modTemplate, modTnrhdb and modTnzonecfg take the token, then the existing entry, then its
     * replacement; since both entries share a type, a reversed call still compiles.
     */
    void modTemplate(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TemplateData oldData, com.sun.admin.hostmgr.common.TemplateData newData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    void modTnrhdb(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnrhdbData oldData, com.sun.admin.hostmgr.common.TnrhdbData newData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * modTnzonecfg declares HostAuthException, unlike addTnzonecfg and deleteTnzonecfg, which
     * declare HostException.
     */
    void modTnzonecfg(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.TnzonecfgData oldData, com.sun.admin.hostmgr.common.TnzonecfgData newData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * Takes the token, the host, the new name and an Integer option and returns an int; this
     * interface gives no meaning to either number.
     */
    int renameHost(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.HostData hostData, java.lang.String newName, java.lang.Integer option)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * setHost takes the token, then the existing HostData, then the new one, matching the
     * old-then-new order of the mod methods.
     */
    void setHost(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.HostData oldHostData, com.sun.admin.hostmgr.common.HostData newHostData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;

    /**
     * setNetwork keeps that same old-then-new order for NetworkData after the token.
     */
    void setNetwork(com.sun.management.viperimpl.services.authentication.SecurityToken t, com.sun.admin.hostmgr.common.NetworkData oldNetworkData, com.sun.admin.hostmgr.common.NetworkData newNetworkData)
	throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException, com.sun.admin.hostmgr.common.HostAuthException, java.rmi.RemoteException;
}
