/*
 * Forwards host, network, template, tnrhdb and tnzonecfg operations to a HostMgr server object,
 * and answers authorization checks from a permission collection. That collection is read once
 * during init. init must run before any other call: it stores the server and infrastructure
 * objects, reads the caller's permissions through the authorization service, then initializes the
 * server's scope. Most forwarding methods turn java.rmi.RemoteException into a HostException keyed
 * "EXM_REMOTE". deleteTemplate, listTnrhdbByTemplate, listTnrhdbByIPAddress, deleteTnrhdb and the
 * four tnzonecfg methods let RemoteException reach the caller unchanged.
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
import com.sun.admin.hostmgr.server.HostMgr;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.security.PermissionCollection;
import java.util.Vector;

public class ViperServiceWrapper extends ServiceWrapper {

    /**
     * Null until init runs; every forwarding method dereferences it, so any call made before init
     * fails with a NullPointerException.
     */
    private HostMgr hostMgrServer = null;
    /**
     * Stays null if init was never called or reading permissions failed; each authorization check
     * then returns false.
     */
    private PermissionCollection permissionCollection = null;
    /**
     * Used only inside init, to look up the authorization service and the caller's identity.
     */
    private ToolInfrastructure infrastructure = null;

    public ViperServiceWrapper() {
    }

    /**
     * Returns true only when a permission collection was loaded and it implies the hosts write
     * permission; otherwise it returns false.
     */
    public boolean hasWriteAuthorization() {
        VPermission writePermission = new VPermission("solaris.network.hosts.write");
        if (permissionCollection != null && permissionCollection.implies(writePermission)) {
            return true;
        }
        return false;
    }

    public boolean hasReadAuthorization() {
        VPermission readPermission = new VPermission("solaris.network.hosts.read");
        if (permissionCollection != null && permissionCollection.implies(readPermission)) {
            return true;
        }
        return false;
    }

    /**
     * The casts run outside any try, so an object of the wrong type ends init with a
     * ClassCastException before permissions are read or the scope is set.
     */
    public void init(Object serverObject, Object infrastructureObject, AdminMgmtScope scope) throws Exception {
        hostMgrServer = (HostMgr) serverObject;
        infrastructure = (ToolInfrastructure) infrastructureObject;
        try {
            // Any failure here, whether in the lookup, the cast or reading permissions, is
            // swallowed, so init still goes on to initialize the scope.
            Authorization authService = (Authorization) infrastructure.getServiceByName(ServiceList.AUTHORIZATION);
            permissionCollection = authService.readUserPermissions(infrastructure.getIdentity());
        } catch (Exception permissionErr) {
        // Collection stays unset, so every authorization check denies
        }
        try {
            // A failure here is rethrown unchanged; the server and infrastructure fields stay
            // assigned, and so does the permission collection if it was read.
            hostMgrServer.initializeScope(scope);
        } catch (Exception e) {
            throw e;
        }
    }

    /**
     * Holds no connection state of its own, so there is nothing to release here.
     */
    public void terminateConnection() throws Exception {
    }

    /**
     * Returns the whole result from one server call, unlike the listHostsPrime, listHostsNext and
     * listHostsEnd group.
     */
    public Vector listHosts(ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listHosts(search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * The int comes back from the server unchanged. This class keeps no cursor, so any link
     * between this call and listHostsNext or listHostsEnd rests on state held by the server
     * object.
     */
    public int listHostsPrime(ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listHostsPrime(search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Takes no search argument; it relies entirely on whatever listHostsPrime set up in the
     * server.
     */
    public Vector listHostsNext() throws AdminException {
        try {
            return hostMgrServer.listHostsNext();
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Nothing is returned; only a remote failure is reported, wrapped as a HostException.
     */
    public void listHostsEnd() throws AdminException {
        try {
            hostMgrServer.listHostsEnd();
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Same single-call form as listHosts, with the network passed to the server as given.
     */
    public Vector listHostsByNetwork(NetworkData network, ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listHostsByNetwork(network, search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Works like listHostsPrime: the server's int is returned unchanged and no state is kept here.
     */
    public int listHostsByNetworkPrime(NetworkData network, ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listHostsByNetworkPrime(network, search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public Vector listHostsByNetworkNext() throws AdminException {
        try {
            return hostMgrServer.listHostsByNetworkNext();
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void listHostsByNetworkEnd() throws AdminException {
        try {
            hostMgrServer.listHostsByNetworkEnd();
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Adds the host through the server; only RemoteException is wrapped, and other AdminException
     * subtypes from the server pass through.
     */
    public void addHost(HostData host) throws AdminException {
        try {
            hostMgrServer.addHost(host);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Both HostData arguments go to the server in the same order, and this class does not compare
     * them.
     */
    public void setHost(HostData host, HostData hostTuple) throws AdminException {
        try {
            hostMgrServer.setHost(host, hostTuple);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * The confirm value, which may be null, goes to the server as is, and the server's int result
     * is returned untouched.
     */
    public int renameHost(HostData host, String newName, Integer confirm) throws AdminException {
        try {
            return hostMgrServer.renameHost(host, newName, confirm);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void deleteHost(HostData host) throws AdminException {
        try {
            hostMgrServer.deleteHost(host);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Name and address are passed through unchecked, and the server decides how to match them.
     */
    public HostData getHostByNameAddr(String name, String addr) throws AdminException {
        try {
            return hostMgrServer.getHostByNameAddr(name, addr);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public Vector getHostOtherAddrs(HostData host) throws AdminException {
        try {
            return hostMgrServer.getHostOtherAddrs(host);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public NetworkData getNetwork(NetworkData network) throws AdminException {
        try {
            return hostMgrServer.getNetwork(network);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public Vector listNetworks(ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listNetworks(search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public Vector listNetworkSubnets(NetworkData network, ListProperties search) throws AdminException {
        try {
            return hostMgrServer.listNetworkSubnets(network, search);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void addNetwork(NetworkData network) throws AdminException {
        try {
            hostMgrServer.addNetwork(network);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void deleteNetwork(NetworkData network) throws AdminException {
        try {
            hostMgrServer.deleteNetwork(network);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void setNetwork(NetworkData oldData, NetworkData newData) throws AdminException {
        try {
            hostMgrServer.setNetwork(oldData, newData);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Checks the security write permission, which is separate from the hosts write permission; a
     * loaded collection must imply this one for the method to return true.
     */
    public boolean hasSecurityWriteAuthorization() {
        VPermission writePermission = new VPermission("solaris.network.security.write");
        if (permissionCollection != null && permissionCollection.implies(writePermission)) {
            return true;
        }
        return false;
    }

    /**
     * Returns false when no collection was loaded, just like the other three checks.
     */
    public boolean hasSecurityReadAuthorization() {
        VPermission readPermission = new VPermission("solaris.network.security.read");
        if (permissionCollection != null && permissionCollection.implies(readPermission)) {
            return true;
        }
        return false;
    }

    public Vector getHostsByName(String name) throws AdminException {
        try {
            return hostMgrServer.getHostsByName(name);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * DirectoryTableException and HostAuthException from the server pass straight through; only
     * RemoteException is wrapped.
     */
    public void addTemplate(TemplateData tmpData) throws AdminException, DirectoryTableException, HostAuthException {
        try {
            hostMgrServer.addTemplate(tmpData);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void modTemplate(TemplateData oldTmpData, TemplateData newTmpData) throws AdminException, DirectoryTableException, HostAuthException {
        try {
            hostMgrServer.modTemplate(oldTmpData, newTmpData);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Has no try block, so a RemoteException reaches the caller as is rather than as a
     * HostException, unlike addTemplate and modTemplate.
     */
    public void deleteTemplate(TemplateData tmpData) throws AdminException, DirectoryTableException, java.rmi.RemoteException {
        hostMgrServer.deleteTemplate(tmpData);
    }

    /**
     * Prints the remote failure's stack trace to standard error before wrapping it, which no other
     * method in this class does.
     */
    public Vector listTemplate() throws AdminException, DirectoryTableException {
        try {
            return hostMgrServer.listTemplate();
        } catch (java.rmi.RemoteException rexception) {
            rexception.printStackTrace();
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Wraps only RemoteException, in the same way as the template add and modify calls.
     */
    public void addTnrhdb(TnrhdbData tnrhdb) throws AdminException, DirectoryTableException, HostAuthException {
        try {
            hostMgrServer.addTnrhdb(tnrhdb);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    public void modTnrhdb(TnrhdbData oldTnrhdb, TnrhdbData newTnrhdb) throws AdminException, DirectoryTableException, HostAuthException {
        try {
            hostMgrServer.modTnrhdb(oldTnrhdb, newTnrhdb);
        } catch (java.rmi.RemoteException rexception) {
            throw new HostException("EXM_REMOTE", rexception);
        }
    }

    /**
     * Direct pass-through: every exception, including RemoteException, reaches the caller
     * unchanged.
     */
    public Vector listTnrhdbByTemplate(String templateName) throws AdminException, DirectoryTableException, java.rmi.RemoteException {
        return hostMgrServer.listTnrhdbByTemplate(templateName);
    }

    /**
     * Returns one TnrhdbData, not a Vector, for the given address and template, straight from the
     * server.
     */
    public TnrhdbData listTnrhdbByIPAddress(String address, String template) throws AdminException, DirectoryTableException, java.rmi.RemoteException {
        return hostMgrServer.listTnrhdbByIPAddress(address, template);
    }

    /**
     * Also unwrapped, so callers must handle RemoteException themselves.
     */
    public void deleteTnrhdb(TnrhdbData tnrhdb) throws AdminException, DirectoryTableException, java.rmi.RemoteException {
        hostMgrServer.deleteTnrhdb(tnrhdb);
    }

    /**
     * All four tnzonecfg methods call the server directly with no wrapping, so RemoteException is
     * declared and propagated as is.
     */
    public void addTnzonecfg(TnzonecfgData tnzonecfg) throws java.rmi.RemoteException, AdminException, HostException {
        hostMgrServer.addTnzonecfg(tnzonecfg);
    }

    public void modTnzonecfg(TnzonecfgData oldTnzonecfg, TnzonecfgData newTnzonecfg) throws java.rmi.RemoteException, AdminException, HostAuthException {
        hostMgrServer.modTnzonecfg(oldTnzonecfg, newTnzonecfg);
    }

    /**
     * Returns the server's Vector unchanged and takes no search argument.
     */
    public Vector listTnzonecfg() throws java.rmi.RemoteException, AdminException, HostAuthException {
        return hostMgrServer.listTnzonecfg();
    }

    public void deleteTnzonecfg(TnzonecfgData tnzonecfg) throws java.rmi.RemoteException, AdminException, HostException {
        hostMgrServer.deleteTnzonecfg(tnzonecfg);
    }
}
