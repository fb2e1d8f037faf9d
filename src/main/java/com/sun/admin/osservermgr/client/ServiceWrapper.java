package com.sun.admin.osservermgr.client;

import com.sun.admin.osservermgr.common.DisklessClientData;
import com.sun.admin.osservermgr.common.OsServerMgrException;
import com.sun.admin.osservermgr.common.OsServiceData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.Vector;

/**
 * Base for the wrappers ApplicationContext loads by name as <type>ServiceWrapper in this package.
 * Subclasses need a public no-argument constructor.
 */
public abstract class ServiceWrapper {  

    /**
     * initialize the service wrapper
     */
    public void init(Object client, Object infrastructio, AdminMgmtScope scope)
	throws Exception {
      
	// This base version reads only the infrastructure; client and scope are not used here. An
	// argument that is not a ToolInfrastructure fails this cast with ClassCastException.
	ToolInfrastructure infrastructure = (ToolInfrastructure)infrastructio;
 	Authorization authService =
	  (Authorization)infrastructure.getServiceByName(
		    			    ServiceList.AUTHORIZATION);

	// A failed permission read is swallowed and leaves permissionCollection unset. If the service
	// lookup above returned null, the resulting error is also caught here. A failure inside the
	// lookup itself propagates.
	try {
	    permissionCollection = 
		authService.readUserPermissions(infrastructure.getIdentity());
	} catch (Exception e) {
           // permissions stay unset
	}
    } 

    protected abstract boolean isDemo();

    /**
     * updates diskless clients
     */
    public abstract void updateClients()
	throws OsServerMgrException;
	

    /**
     * lists all diskless clients 
     */

    public abstract Vector getAllDisklessClients()
	throws OsServerMgrException;

    /**
     * gets information about a diskless client
     */
    public abstract DisklessClientData getDisklessClient(
        DisklessClientData disklessClient)
	throws OsServerMgrException;

    /**
     * adds a diskless client
     */
    public abstract void addDisklessClient(
        DisklessClientData disklessClient)
	throws OsServerMgrException;

    /**
     * modifies a diskless client 
     */
    public abstract void modifyDisklessClient(
        DisklessClientData oldDisklessClient,
        DisklessClientData newDisklessClient)
	throws OsServerMgrException;
 
    /**
     * deletes a diskless client 
     */
    public abstract void deleteDisklessClient(
        DisklessClientData disklessClient)
	throws OsServerMgrException;

    /**
     * gets the best network interface for a diskless client
     */
    public abstract String getBestNetIf(
        DisklessClientData disklessClient)
	throws OsServerMgrException;

    /**
     * lists all OS services  
     */
    public abstract Vector getAllOsServices()
	throws OsServerMgrException;
        
    /**
     * gets os service information
     */
    public abstract OsServiceData getOsService(
        OsServiceData osService)
	throws OsServerMgrException;
 
    /**
     * adds an OS service 
     */
    public abstract void addOsService(
        OsServiceData osService)
	throws OsServerMgrException;
 
    /**
     * deletes an OS service 
     */
    public abstract void deleteOsService(
        OsServiceData osService)
	throws OsServerMgrException;

    /**
     * synchronize spooling areas 
     */
    public abstract void synchronizeSpooledPatches()
	throws OsServerMgrException;

    /**
     * add patch    
     */
    public abstract void addPatch(String patchId)
	throws OsServerMgrException;

    /**
     * removes a patch 
     */
    public abstract void removePatch(String patchId)
	throws OsServerMgrException;

    /**
     * lists spooled patches 
     */
    public abstract Vector listSpooledPatches()
	throws OsServerMgrException;

    /**
     * list clones and software with patches for each one 
     */
    public abstract Vector listClonesAndPatches()
	throws OsServerMgrException;

    /**
     * list OS services and software with patches for each one 
     */
    public abstract Vector listServicesAndPatches()
	throws OsServerMgrException;

 
    /**
     * terminates conection with the server
     */
    protected abstract void terminateConnection() 
	throws Exception; 

    /**
     * Stays null until init reads permissions successfully, so subclasses must allow for null.
     */
    protected PermissionCollection permissionCollection;
}
