/*
 * Exposes DemoMgrImpl through the ServiceWrapper methods. init must run first: it stores the
 * implementation object and calls setScope with the "File" datastore, which seeds the demo tables.
 * Each host and network method then delegates one-to-one, passing arguments and results through
 * and converting a RemoteException into a HostException keyed "EXM_REMOTE" that carries the
 * original, while AdminExceptions propagate unchanged. Read and write authorization are always
 * granted.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.management.viper.AdminMgmtScope;

import java.rmi.RemoteException;
import java.util.Vector;

public abstract class DemoServiceWrapper extends ServiceWrapper
{
    /**
     * Set only by init; until then every delegating method fails with a NullPointerException.
     */
    private DemoMgrImpl hostMgrServer = null;

    /* constructor */
    public DemoServiceWrapper() 
    {
    }

    /**
     * Returns true for any caller; hasReadAuthorization below does the same.
     */
    public boolean hasWriteAuthorization()
    {
	return true;
    }

    public boolean hasReadAuthorization()
    {
	return true;
    }

    /**
     * impl must be a DemoMgrImpl or the cast throws ClassCastException; handle and scope are not
     * used. Calling init again runs setScope again, which rebuilds both tables from the bootstrap
     * data.
     */
    public void init(Object impl, Object handle, AdminMgmtScope scope)
        throws Exception
    {
        hostMgrServer = (DemoMgrImpl)impl;

	try {
	    hostMgrServer.setScope("File", "", "");
	}
        catch(Exception e) {
            // Rethrown unchanged, so the caller sees setScope's own exception.
            throw(e);
	}

    }

    /**
     * No connection state is held here, so there is nothing to release.
     */
    public void terminateConnection()
        throws Exception
    {
    }

    public Vector listHosts(ListProperties l) 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHosts(l);
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * The wrapper keeps no paging state of its own; the cursor lives in the DemoMgrImpl instance,
     * so prime, next and end calls must all go through the same wrapper.
     */
    public int listHostsPrime(ListProperties l) 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHostsPrime(l);
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public Vector listHostsNext() 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHostsNext();
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public void listHostsEnd() 
                 throws AdminException 
    {
	try {
	    hostMgrServer.listHostsEnd();
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public Vector listHostsByNetwork(NetworkData homeNetwork,
				     ListProperties l) 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHostsByNetwork(homeNetwork, l);
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public int listHostsByNetworkPrime(NetworkData homeNetwork,
				     ListProperties l) 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHostsByNetworkPrime(homeNetwork, l);
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }


    public Vector listHostsByNetworkNext() 
                 throws AdminException 
    {
	try {
	    return hostMgrServer.listHostsByNetworkNext();
	} catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public void listHostsByNetworkEnd() 
                 throws AdminException 
    {
        try {
            hostMgrServer.listHostsByNetworkEnd();
        } catch (RemoteException e){
            throw new HostException("EXM_REMOTE", e);
        }
    }

    public void addHost(HostData h)
                 throws AdminException
    {
        try {
	    hostMgrServer.addHost(h);
        } catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
        }
    }

    public void setHost(HostData hOld, HostData hNew)
                 throws AdminException
    {
        try {
	    hostMgrServer.setHost(hOld, hNew);
        } catch (RemoteException e){
	    throw new HostException("EXM_REMOTE", e);
        }
    }

    /**
     * firstOnly must be non-null; the count returned is the number of entries found under the old
     * name, so a caller can see when firstOnly 0 left several entries unchanged.
     */
    public int renameHost(HostData h, String newHostName, Integer firstOnly)
                 throws AdminException
    {
        try {
	    return hostMgrServer.renameHost(h, newHostName, firstOnly);
        } catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
        }
    }

    public void deleteHost(HostData h)
                 throws AdminException
    {
	try {
	    hostMgrServer.deleteHost(h);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }
     
    /**
     * The name is passed through although the implementation matches on IPaddress alone.
     */
    public HostData getHostByNameAddr(String name, String IPaddress)
                 throws AdminException
    {
	try {
	    return hostMgrServer.getHostByNameAddr(name, IPaddress);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public Vector getHostOtherAddrs(HostData h)
                 throws AdminException
    {
	try {
	    return hostMgrServer.getHostOtherAddrs(h);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    /**
     * The implementation returns nd itself, without a table lookup.
     */
    public NetworkData getNetwork(NetworkData nd)
		throws AdminException
    {
        try {
            return hostMgrServer.getNetwork(nd);
        }
        catch (RemoteException e) {
            throw new HostException("EXM_REMOTE", e);
        }
    }

    /**
     * Networks come back in table order; props does not filter or sort them.
     */
    public Vector listNetworks(ListProperties props)
                throws AdminException
    {
	try {
	    return hostMgrServer.listNetworks(props);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public Vector listNetworkSubnets(NetworkData parentNetwork,
				     ListProperties props)
                throws AdminException
    {
	try {
	    return hostMgrServer.listNetworkSubnets(parentNetwork, props);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public void addNetwork(NetworkData network)
		throws AdminException
    {
	try {
	    hostMgrServer.addNetwork(network);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public void deleteNetwork(NetworkData network)
		throws AdminException
    {
	try {
	    hostMgrServer.deleteNetwork(network);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }

    public void setNetwork(NetworkData oldData, NetworkData newData)
			throws AdminException
    {
	try {
	    hostMgrServer.setNetwork(oldData, newData);
	} catch (RemoteException e) {
	    throw new HostException("EXM_REMOTE", e);
	}
    }
}
