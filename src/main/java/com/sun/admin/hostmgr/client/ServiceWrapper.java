/*
 * Abstract contract for the host manager back end: write and read authorization checks, connection
 * setup and teardown, host and network reads and updates, and maintenance of templates, tnrhdb and
 * tnzonecfg entries. Every method is abstract, so all behaviour comes from a subclass, and callers
 * such as NetworkPropsDialog reach one through the application's host manager. Bulk listings exist
 * as a single call returning a Vector and as Prime, Next and End calls that split one listing into
 * several steps.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnrhdbData;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.rmi.RemoteException;
import java.util.Vector;

public abstract class ServiceWrapper {   

    //
    // EXPORTED FUNCTIONS
    //

    public abstract boolean hasWriteAuthorization();


    public abstract boolean hasReadAuthorization();


    /**
     * Both connection arguments are typed Object, so the subclass alone decides what they hold;
     * terminateConnection closes what this sets up.
     */
    public abstract void init(Object patientEntOrHostName, 
                              Object portOrUserID, 
                              AdminMgmtScope adminMgmtScope) throws Exception;
       
    public abstract void terminateConnection() throws Exception;



    public abstract Vector listHosts(ListProperties lopt) throws AdminException;
    
    /**
     * Returns an int, while the Next call takes no arguments, so the listing's position has to be
     * held inside the implementing object between calls.
     */
    public abstract int listHostsPrime(ListProperties lopt) throws AdminException;
    
    public abstract Vector listHostsNext() throws AdminException; 
    			       
    public abstract void listHostsEnd() throws AdminException; 


    /**
     * Same four-call pattern as listHosts, limited to hosts of the given network.
     */
    public abstract Vector listHostsByNetwork(NetworkData theNetworkObj, ListProperties lopt) throws AdminException;
    
    public abstract int listHostsByNetworkPrime(NetworkData theNetworkObj, ListProperties lopt) throws AdminException;
    			       
    public abstract Vector listHostsByNetworkNext() throws AdminException; 
    			       
    public abstract void listHostsByNetworkEnd() throws AdminException; 
    			       
    public abstract void addHost(HostData hd) throws AdminException;

    /**
     * Takes both the old and the new host, matching setNetwork, which NetworkPropsDialog calls
     * with the entry as opened and the edited copy.
     */
    public abstract void setHost(HostData oldHd, HostData newHd) throws AdminException;

    /**
     * The new address is passed as an Integer object, and the result is an int.
     */
    public abstract int renameHost(HostData theHostObj, String newName, Integer newAddress) throws AdminException;

    public abstract void deleteHost(HostData hd) throws AdminException;

    public abstract HostData getHostByNameAddr(String name, String address) throws AdminException;

    public abstract Vector getHostOtherAddrs(HostData hd) throws AdminException;

    /**
     * Looks an entry up from a NetworkData key; NetworkPropsDialog uses it to re-read an entry
     * after a warning during add or update.
     */
    public abstract NetworkData getNetwork(NetworkData theNetworkData) throws AdminException;

    public abstract Vector listNetworks(ListProperties lopt) throws AdminException;
    
    /**
     * Lists the subnets of the given network, filtered by the list options.
     */
    public abstract Vector listNetworkSubnets(NetworkData network, ListProperties lopt) throws AdminException;

    public abstract void addNetwork(NetworkData theNetworkData) throws AdminException;
			       
    public abstract void deleteNetwork(NetworkData theNetworkData) throws AdminException;

    public abstract void setNetwork(NetworkData oldNetworkData, NetworkData newNetworkData) throws AdminException;

    //
    // security authorization
    //
    public abstract boolean hasSecurityWriteAuthorization();


    /**
     * Security authorization is checked apart from the general write and read checks above, for
     * the template, tnrhdb and tnzonecfg groups below.
     */
    public abstract boolean hasSecurityReadAuthorization();

    public abstract Vector getHostsByName(String name) throws AdminException; 

    //
    // templates
    //

    public abstract void addTemplate(TemplateData template)
        throws AdminException, DirectoryTableException, HostAuthException;

     /**
      * Old and new values are passed together, as in the other modify methods.
      */
     public abstract void modTemplate(TemplateData oldTemplate
        , TemplateData newTemplate)throws AdminException,
        DirectoryTableException, HostAuthException;
 
    public abstract void deleteTemplate(TemplateData template)
        throws AdminException,DirectoryTableException, RemoteException;

    public abstract Vector listTemplate()
        throws AdminException, DirectoryTableException;

    //
    // tnrhdb
    //
    public abstract void addTnrhdb(TnrhdbData tnrhdb)
        throws RemoteException, AdminException, DirectoryTableException,
            HostAuthException;

    public abstract void modTnrhdb(TnrhdbData oldTnrhdb,
        TnrhdbData newTnrhdb)
        throws RemoteException, AdminException, DirectoryTableException,
            HostAuthException;

    public abstract Vector listTnrhdbByTemplate(String templateName)
        throws AdminException,  DirectoryTableException, RemoteException;

    /**
     * Looks up one entry by two address strings and returns a single object, not a Vector.
     */
    public abstract TnrhdbData listTnrhdbByIPAddress (String laddress, String raddress)
        throws AdminException,  DirectoryTableException, RemoteException;

    public abstract void deleteTnrhdb(TnrhdbData tnrhdb)
        throws AdminException,  DirectoryTableException, RemoteException;

    //
    // tnzonecfg
    //
    public abstract void addTnzonecfg(TnzonecfgData tnzonecfg)
        throws RemoteException, AdminException, HostException;

    /**
     * Its declared exceptions differ from addTnzonecfg, which declares HostException rather than
     * HostAuthException, so callers must handle each method's own list.
     */
    public abstract void modTnzonecfg(TnzonecfgData oldTnzonecfg,
        TnzonecfgData newTnzonecfg)
        throws RemoteException, AdminException, HostAuthException;

    public abstract Vector listTnzonecfg()
        throws RemoteException, AdminException, HostAuthException;

    public abstract void deleteTnzonecfg(TnzonecfgData tnzonecfg)
        throws RemoteException, AdminException, HostException;

}
