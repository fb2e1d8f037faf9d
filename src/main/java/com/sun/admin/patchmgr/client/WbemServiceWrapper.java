/*
 * Carries out the patch-manager client operations over a WBEM connection by handing each request
 * to a PatchMgrClient. init stores the CIMClient it receives. Each data operation then builds a
 * fresh PatchMgrClient, initialises it with that stored client and makes a single call. Most pass
 * the result straight back, while the two spool methods first reshape the returned report with
 * SpooledPatchUtil. Any AdminException raised along the way is rethrown as a new AdminException
 * built only from its localized message, and the two authorization checks test the inherited
 * permissionCollection instead of the connection.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.patchmgr.client.WBEMClient.PatchMgrClient;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SpooledPatchUtil;
import com.sun.admin.patchmgr.common.SunOSInfo;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.VPermission;

import java.util.Hashtable;
import java.util.Vector;

import javax.wbem.client.CIMClient;

/**
 *  @see com.sun.admin.patchmgr.client.ServiceWrapper
 *
 */

public class WbemServiceWrapper extends ServiceWrapper {

    /**
     * The connection saved by init; null until then, and passed to the init of each PatchMgrClient
     * built by the methods below, so init has to come first.
     */
    private  CIMClient cimClient = null;


    public boolean hasPatchWriteAuthorization() {

	// Write access is granted only when the inherited permissionCollection exists and implies this
	// permission name; a null collection gives false rather than an exception.
	VPermission perm = new VPermission("solaris.admin.patchmgr.write");
	if (permissionCollection != null && permissionCollection.implies(perm)){
	    return true;
	}
	else
		return false;
    }

    public boolean hasPatchReadAuthorization() {

	// Same test as the write check, for the read permission name.
	VPermission perm = new VPermission("solaris.admin.patchmgr.read");
	if (permissionCollection != null && permissionCollection.implies(perm)){
	    return true;
	}
	else
		return false;
    }

    public void init(Object connection, Object locale, AdminMgmtScope scope) 
                                             throws Exception {
        // super.init receives the connection, locale and scope first; the cast afterwards throws
        // ClassCastException for any connection that is not a CIMClient, while null passes the
        // cast and leaves cimClient null.
        super.init(connection, locale, scope);
        cimClient = (CIMClient) connection;
    }

    public void terminateConnection() throws Exception {
    }

    public Vector getAllInstalledPatches() throws AdminException {
        PatchMgrClient patchClient = null;
	Vector installedList = null;

        // A new PatchMgrClient is made for each call and dropped afterwards, so nothing is kept on
        // this wrapper between requests.
        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    installedList = patchClient.getPatchList();
            return installedList;

        } catch (AdminException e) {
            // The rethrown exception keeps only the localized text, so a caller sees a plain
            // AdminException without the original subclass or cause; the same pattern recurs in
            // each method below.
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    public PatchMgrObj getPatchMgrData(String patchid) 
                                            throws AdminException {
       PatchMgrClient patchClient = null;
       PatchMgrObj patch  =null;

       patchClient = new PatchMgrClient();
       try {
           patchClient.init(cimClient);
           // Fetches the single patch with the given id through the new client and returns what it
           // gives back.
           patch = patchClient.getPatchData(patchid);

           return patch;

       } catch (AdminException e) {
          throw new AdminException(e.getLocalizedMessage());
       }
    }

   /* wrapper to patch append: applies the given patch object.
     */
    public void addPatchData(PatchMgrObj pObj) 
                                            throws AdminException
    {
       PatchMgrClient patchClient = null;
       patchClient = new PatchMgrClient();
       try {
           patchClient.init(cimClient);
           // Nothing is returned; failure is reported only through the rethrown AdminException.
           patchClient.applySinglePatch(pObj);

      } catch(AdminException e) {
         throw new AdminException(e.getLocalizedMessage());
      }
  }


   /* wrapper to patch delete: removes the given patch object.
     */
    public void deletePatchData(PatchMgrObj pObj) 
                                            throws AdminException
    {
       PatchMgrClient patchClient = null;
       patchClient = new PatchMgrClient();
       try {
           patchClient.init(cimClient);
           patchClient.removeSinglePatch(pObj);

      } catch(AdminException e) {
         throw new AdminException(e.getLocalizedMessage());
      }
   }

  public void mountPatchServer(String mntPoint) throws AdminException {

       PatchMgrClient patchClient = null;
       patchClient = new PatchMgrClient();
       try {
           patchClient.init(cimClient);
           // The mount point string goes straight to the client; mount and unmount each open their
           // own PatchMgrClient, so the two calls share only the stored CIMClient.
           patchClient.mountPatchServer(mntPoint);

      } catch(AdminException e) {
         throw new AdminException(e.getLocalizedMessage());
      }
  }

  public void unmountPatchServer(String mntPoint) throws AdminException {

       PatchMgrClient patchClient = null;
       patchClient = new PatchMgrClient();
       try {
           patchClient.init(cimClient);
           patchClient.unmountPatchServer(mntPoint);

      } catch(AdminException e) {
         throw new AdminException(e.getLocalizedMessage());
      }
  }


    public Vector getPatchIdsFromSpool(String directory) 
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	Hashtable reportHash  = new Hashtable();
	Vector idVec = new Vector();
	Vector reportVec= new Vector();

        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);

            // pay attention to the defaults
            if (directory == null || directory.length() == 0)
                directory = new String("/patch_spool");

            // A null or empty directory has already been replaced by /patch_spool at this point,
            // so the client is always asked about a concrete path.
            reportVec = patchClient.getSpooledPatchInfo(directory);
	    // given a full report string, return vector of patch ids
	    reportHash = SpooledPatchUtil.getHashTable(reportVec);

	    // The raw report lines are first grouped into a Hashtable by SpooledPatchUtil, and the id
	    // Vector is then taken from that table, so ids come out in whatever order getPatchIds
	    // produces.
	    idVec = SpooledPatchUtil.getPatchIds(reportHash);
            return idVec;
	    
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }


    public Hashtable getSpooledPatchHashTable(String directory) 
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	Hashtable reportHash  = new Hashtable();
	SpooledPatchUtil util = new SpooledPatchUtil();
	Vector idVec = new Vector();
	Vector reportVec= new Vector();

        patchClient = new PatchMgrClient();

        // pay attention to the defaults
	if (directory == null || directory.length() == 0)
	   directory = new String("/patch_spool");

        try {
            patchClient.init(cimClient);

            // Here the directory default is applied before the try, but the effect matches
            // getPatchIdsFromSpool; this method returns the grouped table rather than the ids
            // extracted from it.
            reportVec = patchClient.getSpooledPatchInfo(directory);
	    // given a full report string, process to spooled patches on machine
	    reportHash = util.getHashTable(reportVec);

	    return reportHash;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    public Hashtable getPkgHashTable() throws AdminException {
        PatchMgrClient patchClient = null;
	Hashtable pkghash = new Hashtable();

	patchClient = new PatchMgrClient();

        try {
            patchClient.init(cimClient);

	    // The package table comes straight from the client; the empty Hashtable made above is
	    // replaced, not merged.
	    pkghash = patchClient.getPackageList();

	    return pkghash;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

   public String getArch() throws AdminException {
        PatchMgrClient patchClient = null;
	String arch = "";

	patchClient = new PatchMgrClient();

        try {
            patchClient.init(cimClient);

	    arch = patchClient.getSystemArch();

	    return arch;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    public SunOSInfo getOS() throws AdminException {
        PatchMgrClient patchClient = null;
	SunOSInfo os = null;

	patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    os = patchClient.getSunOSRelease();
	    return os;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    /*
     * Return the readme text of a spooled patch id.
     */
    public String getReadmeOfPatch(String patchid, String directory)
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	String readme  = "";

        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);

	    // Unlike the spool listing methods, no default is applied here: a null or empty directory
	    // is passed to the client unchanged.
	    readme = patchClient.getSpooledPatchReadme(patchid, directory);
            return readme;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }


    public DownloadPatchesResults downloadPatches(Vector idlist, String directory) 
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	DownloadPatchesResults dpResults;

        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    
	    dpResults = patchClient.downloadPatches(idlist, directory);

            return dpResults;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    /**
     * Both download methods pass the id list and target directory straight through and return the
     * client's DownloadPatchesResults; they differ only in which client method they call.
     */
    public DownloadPatchesResults downloadPatchesInJarFormat(Vector idlist, String directory) 
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	DownloadPatchesResults dpResults;

        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    
	    dpResults = patchClient.downloadPatchesInJarFormat(idlist, directory);

            return dpResults;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    public Vector assessNeededPatches() throws AdminException {
        PatchMgrClient patchClient = null;
	Vector assessedPatches = new Vector();

	patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    assessedPatches = patchClient.assessNeededPatches();
            return assessedPatches;

        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }
    }

    public boolean isPatchProOnSystem() throws AdminException {
        PatchMgrClient patchClient = null;
	boolean patchpro = false;

	patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    // Returns the client's answer unchanged; on failure an AdminException is thrown rather
	    // than false.
	    patchpro = patchClient.isPatchProOnSystem();
            return patchpro;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
	}
     }
	


    public RemoteFileData getDirInfo(String directory) 
                                throws AdminException {
        PatchMgrClient patchClient = null;
	RemoteFileData rfd = null;

	patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    // Directory details come back as a RemoteFileData from the client; no default directory is
	    // substituted.
	    rfd = patchClient.getDirInfo(directory);
            return rfd;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
	}
    }

	

    public void makeDefaultDir(String directory) throws AdminException {
        PatchMgrClient patchClient = null;
	patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    // Creates exactly the directory passed in through the client's createDirectory; no default
	    // path is filled in here.
	    patchClient.createDirectory(directory);
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
	}
    }


    public InstallPatchesByPolicyResults installPatchesByPolicy(Vector patches, String patchDir) 
                                            throws AdminException {
        PatchMgrClient patchClient = null;
	InstallPatchesByPolicyResults installResults;

        patchClient = new PatchMgrClient();
        try {
            patchClient.init(cimClient);
	    
	    // The patch Vector and directory go through unchanged; the returned
	    // InstallPatchesByPolicyResults holds header-prefixed status lines that its getters split
	    // by category.
	    installResults = patchClient.installPatchesByPolicy(patches, patchDir);

            return installResults;
        } catch (AdminException e) {
            throw new AdminException(e.getLocalizedMessage());
        }

    }
}
