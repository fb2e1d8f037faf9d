package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SunOSInfo;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.ServiceList;

import java.security.PermissionCollection;
import java.util.Hashtable;
import java.util.Vector;

/**
 * ServiceWrapper 
 * This class abstracts services available from the viper framework
 * and their access methods from the actual GUI.
 */

public abstract class ServiceWrapper {

    /**
     * Authorization names for the two rights the abstract checks below report on.
     */
    public static final String PATCHMGR_WRITE_RIGHT = "solaris.admin.patchmgr.write";
    public static final String PATCHMGR_READ_RIGHT = "solaris.admin.patchmgr.read";

    /**
     * Permission collection for this tool.
     */
    protected PermissionCollection permissionCollection = null;


    // Methods for accessing authorization services

    /**
     * Determine whether the current user has the right to write changes
     * to patch data.
     * @return true if user has right
     */
    public abstract boolean hasPatchWriteAuthorization();


    /**
     * Determine whether the current user has the right to read the config
     * ie whether the user should be allowed in.
     * @return true if user has right
     */
    public abstract boolean hasPatchReadAuthorization();


    /**
     * Initialize the service wrapper object and cache the permission info
     */
	public void init(Object vm, Object context, AdminMgmtScope scope) throws Exception {
    	// context must be a ToolInfrastructure, otherwise the cast throws ClassCastException
    	// before any permissions are read.
    	ToolInfrastructure infrastructure = (ToolInfrastructure)context; 

		// Authorization
		Authorization authorization = (Authorization)
			infrastructure.getServiceByName(ServiceList.AUTHORIZATION);
	   
		// Exception will occur if user is not authorized to call readUserPermissions
		try {
				// get and cache the permissions
			permissionCollection = authorization.readUserPermissions(
				infrastructure.getIdentity());
		} catch (Exception e) {
	    }
    }

    /**
     * Cleaning up for the service wrapper object and closes the connection to the server,
	 * if the tool has one, will be overwritten in all tool sub classes
     */
    protected abstract void terminateConnection() throws Exception;

    // Methods for accessing configuration data services

	/**
	 * This method retrieves the appropriate data from the server given the
	 * patch name
	 * @param name the name of the patch
	 * @return the data retrieved from the server
	 */
	 public abstract PatchMgrObj getPatchMgrData(String name)
			 throws AdminException;


	/**
	 * This method retrieves info for all patches on the system
	 * @return the installed version info
	 */
	 public abstract Vector getAllInstalledPatches () throws AdminException;


	/**
	 * This method mounts the netserver.
	 * @param netServer the netserver name.
	 */
	 public abstract void mountPatchServer (String netServer) throws AdminException;


	/**
	 * This method unmounts the netserver.
	 * @param netServer the netserver name.
	 */
	 public abstract void unmountPatchServer(String netServer) throws AdminException;







	/**
	 * This method returns the list of all patchids in a given dir
	 * (or mounted file system)
	 * @param spoolDir the spool directory.
	 */
	 public abstract Vector getPatchIdsFromSpool(String spoolDir) throws AdminException;
	
	

	/**
	 * This method returns a hashtable of all patches in a given dir 
	 * (or mounted file system).
	 * The hashtable contains the patchId,version as key, and the
	 * actual patchname as data
	 * @param spoolDir the spool directory.
	 */
	 public abstract Hashtable getSpooledPatchHashTable(String spoolDir) throws AdminException;



	// 
	// This method returns the "pkginfo" of all installed packages
	// basically used to determine whether packages are on the host
	// to test dependencies
	//
	public abstract Hashtable getPkgHashTable() throws AdminException;



	/**
	 * Failures surface as AdminException rather than a null result.
	 */
	public abstract String getArch() throws AdminException;


 	public abstract SunOSInfo getOS() throws AdminException;


    /**
     * Add data associated with patch.
     * Insert associated files used by patch.
     * @param patchData the patch data
     */
	 public abstract void addPatchData(PatchMgrObj patchData) throws AdminException;


    /**
     * Delete data associated with patch
     * Delete associated files used by patch
     * @param patchData the PatchMgrObj
     */
	 public abstract void deletePatchData(PatchMgrObj patchData) throws AdminException;


	/**
	 * This method retrieves the readme from the server given the
	 * patch id and directory.
	 * @param name the name of the patch
	 * @param dir the directory of the patch
	 * @return the data retrieved from the server
	 */
	 public abstract String getReadmeOfPatch(String name, String dir)
			 throws AdminException;


	 /**
	  * Both download variants take the same patch list and backout directory and return the same
	  * result type.
	  */
	 public abstract DownloadPatchesResults downloadPatches (
		Vector installPatchList, String backoutDir) throws AdminException;

   public abstract DownloadPatchesResults downloadPatchesInJarFormat (
		Vector installPatchList, String backoutDir) throws AdminException;

	 public abstract Vector assessNeededPatches ()
			 throws AdminException;

	 /**
	  * Declared to throw AdminException, so a failed check is distinct from a false answer.
	  */
	 public abstract boolean isPatchProOnSystem () throws AdminException;


	/**
	 * Collects the file info for all files in the passed dirpath
	 * @param dirPath
	 * @return dir info for the given name
	 */
	 public abstract RemoteFileData getDirInfo (String dirPath)
			 throws AdminException;


	/**
	 * Makes a dir path
	 * @param dirPath the path to be made
	 */
	 public abstract void makeDefaultDir (String dirPath)
			 throws AdminException;

	 /**
	  * Same inputs as the download methods, with its own result type.
	  */
	 public abstract InstallPatchesByPolicyResults installPatchesByPolicy (
		Vector installPatchList, String backoutDir) throws AdminException;




	}
