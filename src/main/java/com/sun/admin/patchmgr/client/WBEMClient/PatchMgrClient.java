/*
 * Carries patch-management requests to a WBEM server over one CIMClient and turns the replies into
 * the shared patch data types. init stores the connection. Each operation then builds an object
 * path on a Solaris class and does one of three things: enumerates or fetches instances, creates
 * or deletes a Solaris_Patch instance, or invokes an extrinsic method whose output Vector is read
 * by position. setPatchObj, with listOf and getBool, converts patch instances to PatchMgrObj.
 * Mount and directory work goes through a FsMgrMountClient on the same connection. A CIMException
 * with id GENERAL_EXCEPTION becomes an operation-specific ClientProxyException key; other failures
 * go through mapException.
 */
package com.sun.admin.patchmgr.client.WBEMClient;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.fsmgr.client.WBEMClient.FsMgrMountClient;
import com.sun.admin.fsmgr.common.FsMgrMount;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.admin.patchmgr.common.InstallPatchesByPolicyResults;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.admin.patchmgr.common.PatchPropertiesConfig;
import com.sun.admin.patchmgr.common.RemoteFileData;
import com.sun.admin.patchmgr.common.SpooledPatchUtil;
import com.sun.admin.patchmgr.common.SunOSInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.client.CIMClient;
import javax.wbem.client.PasswordCredential;
import javax.wbem.client.UserPrincipal;

/**
* <P>
* Client-side Proxy for handling all PatchMgr management objects to/from the agent.
*/
public class PatchMgrClient
{

     // WBEM server connection
     private CIMClient cc = null;

     /* The following constants apply to what's in the MOF file. WE DON'T CONTROL THESE,*/

          // Attributes
          private static final String SOLARIS_PATCH = "Solaris_Patch";
          /**
           * Together with SOLARIS_PATCH above, these are the CIM classes whose object paths the
           * operations build. Solaris_Patch serves patches and all the patch extrinsic methods;
           * the others serve packages, the operating system, the computer system and getFile. A
           * value here must match the class name the server publishes, or every call on that class
           * fails.
           */
          private static final String SOLARIS_PACKAGE = "Solaris_Package";
          private static final String SOLARIS_SUN_OS = "Solaris_OperatingSystem";
          private static final String SOLARIS_CS = "Solaris_ComputerSystem";
          private static final String SOLARIS_DIR = "Solaris_Directory";

          /**
           * Property names read from or written to instances. NAME is also the key that addresses
           * one patch or package. PATCH_DIR_NAME and PATCH_BACKOUT_DIR join it as the three
           * properties of a created patch instance. The last six name the boolean flags that
           * setPatchObj reads through getBool.
           */
          private static final String NAME = "Name";
          private static final String OBSOLETES = "Obsoletes";
          private static final String REQUIRES = "Requires";
          private static final String INCOMPATIBLES = "Incompatibles";
          private static final String PACKAGES = "Packages";
          private static final String PATCH_DIR_NAME = "PatchDirectoryName";
          private static final String PATCH_BACKOUT_DIR = "BackoutDirectory";
          private static final String DESCRIPTION = "Description";
          private static final String TARGET_OS = "TargetOperatingSystem";
          private static final String INSTALL_DATE = "InstallDate";
          private static final String RELEASE_DATE = "ReleaseDate";
          private static final String ARCH = "Architecture";
          private static final String PATCH_SOLARIS_REL = "PatchSolarisRelease";
          private static final String PATCH_SUNOS_REL = "PatchSunOSRelease";
          private static final String BACK_UP_FILES = "BackUpFiles";
          private static final String SUM_REC = "SingleUserRecommended";
          private static final String SUM_REQ = "SingleUserRequired";
          private static final String REB_AFT = "RebootAfter";
          private static final String REB_IMM = "RebootImmediate";
          private static final String REC_AFT = "ReconfigAfter";
          private static final String REC_IMM = "ReconfigImmediate";


          // METHODS
          private static final String GETSPOOLEDPATCHINFO = "GetSpooledPatchInfo";
          /**
           * Extrinsic method names passed to invokeMethod on the Solaris_Patch class path. Each
           * caller matches inputs and outputs by position, so the order in which a caller adds
           * parameters and reads output slots must follow the server's method signature.
           */
          private static final String GETSPOOLEDPATCHREADME = "GetSpooledPatchReadme";
          private static final String ASSESS_NEEDED_PATCHES = "AssessNeededPatches";
          private static final String DOWNLOAD_PATCHES = "DownloadPatches";
          private static final String DOWNLOAD_PATCHES_IN_JAR_FORMAT = "DownloadPatchesInJarFormat";
          private static final String INSTALL_PATCHES_BY_POLICY = "InstallPatchesByPolicy";

          /* END of stuff that ONLY appilies to what's in the MOF file. */

     //----------------------------------------------------------------------------------------------------------

     /* The following constants apply to what's in the system. WE DON'T CONTROL THESE,*/
          private static final String ISA_TYPE_PROP = "ISAType";
          /**
           * With ISA_TYPE_PROP above, these are read from the first operating-system and
           * computer-system instance by getSystemArch and getSunOSRelease. OTHER_VERSION_DESC
           * names the property OtherTypeDescription.
           */
          private static final String OS_VERSION = "Version";
          private static final String OTHER_VERSION_DESC = "OtherTypeDescription";
     /* END of stuff that ONLY appilies to what's in the system.  */


     //----------------------------------------------------------------------------------------------------------

     /* The following constants are things that we as developers use or need to use. WE CONTROL THESE.*/

          private static final String EMPTY_STR = "";

          /**
           * Public so callers can know where mountPatchServer mounts the patch server;
           * testApplySinglePatch also uses it as the patch directory after mounting.
           * mountPatchServer creates the directory with the same path written as a literal, so the
           * two must change together.
           */
          public static final String DEFAULT_MNT_POINT = "/patch_spool";

          /**
           * Used as the boolean flags of enumerateInstances, as the last PatchPropertiesConfig
           * argument and as the console loop's state.
           */
          private static final boolean TRUE = true;
          private static final boolean FALSE = false;

          /**
           * Package looked up by isPatchProOnSystem; it is both the key of the request and the
           * value the returned Name must equal for a true answer.
           */
          private static final String PKG_PATCHPRO_NAME = "SUNWppro";
     /* END of stuff that we use or need.  */


     //----------------------------------------------------------------------------------------------------------


     /**
      * This method is used to initialize an instance in the WBEM server.
      * @param cimClient  The CIMClient connection
     */
     public void init(CIMClient cimClient) throws AdminException
     {
          // Stores the connection every later call uses, and nothing checks it. Before init, cc is
          // null, and methods that call it inside their try block turn the NullPointerException
          // into EXM_NO_MESSAGE through mapException.
          cc = cimClient;
     }


     //----------------------------------------------------------------------------------------------------------

     /**
      * Return a list of all of the available patches on system.
      *    @return   List of the patches
      */
     public Vector getPatchList() throws AdminException
     {
          // Each Solaris_Patch instance returned becomes one PatchMgrObj through setPatchObj, kept
          // in enumeration order. Only a failure makes this method throw; otherwise it returns a
          // Vector.
          Vector patchList = new Vector();

        try
        {
             //*****************************************************************************************************
            //              DEFINE CIMOBJECTPATH
            //*****************************************************************************************************

            CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);


            //*****************************************************************************************************
            //                ENUMERATE INSTANCES
            //*****************************************************************************************************

            Enumeration enumeration = cc.enumerateInstances(cop,TRUE,FALSE,FALSE,FALSE,null);


             PatchMgrObj pmo;
             CIMInstance ci;

            // The enumeration is requested with the TRUE, FALSE, FALSE, FALSE flags and a null
            // property list; a null enumeration simply leaves the list empty.
            if(enumeration != null)
            {
                while (enumeration.hasMoreElements())
                {
                     ci = (CIMInstance) enumeration.nextElement();
                     pmo = setPatchObj (ci);
                     patchList.addElement(pmo);
                }

            }
        }
        catch (CIMException ce)
        {
                // A GENERAL_EXCEPTION is reported with the read-all key and no detail. Any other
                // id goes through mapException; for example, CIM_ERR_ACCESS_DENIED becomes
                // EXM_AUTH_SEC.
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    throw new ClientProxyException("EXM_PATCH_READALL");
                }else{
                    throw mapException(ce);
                }
        }
        catch (Exception e)
        {
                // Non-CIM failures, such as a ClassCastException while setPatchObj reads a
                // property, become EXM_NO_MESSAGE.
                throw mapException(e);
        }


          // **************************************************************************
          // Two cases, there is no patch in the array list and a list was returned
          if(patchList == null || patchList.size() == 0)
          {
               // Either way the caller receives a non-null Vector, with size zero when there are
               // no patches.
               patchList = new Vector(0);
          }

          return patchList;

     }

     //----------------------------------------------------------------------------------------------------------

     /**
      * Return a Hashtable of all of the packages.
      *    @return   Table of the package names
      */
     public Hashtable getPackageList() throws AdminException
     {
          // Only instance names are enumerated, so no package properties travel. The Name key of
          // each path is stored as both key and value, which makes the Hashtable behave as a set:
          // a duplicate name collapses into one entry.
          Hashtable packageList = new Hashtable();

          try
          {
               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************
               CIMObjectPath cop = new CIMObjectPath(SOLARIS_PACKAGE);


               //*****************************************************************************************************
               //                ENUMERATE INSTANCE NAMES
               //
               //   cc.enumerateInstanceNames(CIMObjectPath path)
               //*****************************************************************************************************

               Enumeration enumeration = cc.enumerateInstanceNames(cop);

               CIMObjectPath ciopa;
               Enumeration keys;
               CIMProperty cpnm;
               String packageName= null;

               if(enumeration != null)
               {
                    while (enumeration.hasMoreElements())
                    {
                         // The enumeration returns a CIMObjectPath for each instance of the class
                         // To get the Key, you need to call getKeys on the OP, this returns a Vector
                         // That you would have to step through to get each key.  Just grab the Key of Name.

                         ciopa = (CIMObjectPath) enumeration.nextElement();
                         // getKeys returns the key properties of the path. The inner loop stops at
                         // the first one whose name matches Name without regard to case.
                         keys = ciopa.getKeys().elements();

                         while (keys.hasMoreElements())
                         {
                              cpnm = (CIMProperty) keys.nextElement();
                              if(cpnm.getName().equalsIgnoreCase(NAME))
                              {
                                   packageName = (String) cpnm.getValue().getValue();
                                   break;
                              }
                         }
                         // packageName is declared outside the loop and not reset, so it holds the
                         // last Name found up to and including this path.
                         packageList.put(packageName, packageName );
                    }
               }
        }
        catch (CIMException ce)
        {
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    // Unlike getPatchList, this passes the exception's localized message as the
                    // detail of the read-all key.
                    throw new ClientProxyException("EXM_PACKAGE_READALL",ce.getLocalizedMessage());
                }else{
                    throw mapException(ce);
                }
        }
        catch (Exception e)
        {
                throw mapException(e);
        }

          return packageList;

     }

     //----------------------------------------------------------------------------------------------------------


     /**
      * Get information, class implementation, for the given patch.
      *    @return   the patch data, or null if no instance was returned
      */
     public PatchMgrObj getPatchData(String patchId) throws AdminException
     {
          // Addresses one Solaris_Patch by its Name key. The result stays null when getInstance
          // returns null; otherwise setPatchObj fills it. The GENERAL_EXCEPTION message names the
          // requested patchId.
          PatchMgrObj pmo = null;

          try
          {
               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************
               CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

               //*****************************************************************************************************
               //                GET CIMINSTANCE
               //*****************************************************************************************************

               cop.addKey(NAME, new CIMValue(patchId));
               CIMInstance ci = cc.getInstance( cop, false, false, false, null);

               if(ci != null)
               {
                    pmo = setPatchObj( ci );
               }
        }catch (CIMException ce)
        {
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    throw new ClientProxyException("EXM_PATCH_READ",patchId);
                }else{
                    throw mapException(ce);
                }
        } catch (Exception e)
        {
                throw mapException(e);
        }
          return pmo;
     }

     //----------------------------------------------------------------------------------------------------------

     /**
      * Apply one patch/problem to the system.
      * @param   pmo  the patch data to be created.
     */
     public void applySinglePatch(PatchMgrObj pmo) throws AdminException
     {
          // Applying a patch is expressed as createInstance on Solaris_Patch. No result is read,
          // so success means only that no exception was thrown.
          try
          {
               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************
               Vector vKeys = new Vector();

               // The same three properties are used twice: as the keys of the object path and as
               // the property values of the new instance. The provider therefore receives the
               // patch name, the directory to read it from and the backout directory in both
               // places.
               CIMProperty key = new CIMProperty(NAME);
               key.setValue(new CIMValue(pmo.getPatchName()));
               vKeys.addElement(key);


               CIMProperty patchname = new CIMProperty(PATCH_DIR_NAME);
               patchname.setValue(new CIMValue(pmo.getPatchDirName()));
               vKeys.addElement(patchname);


               CIMProperty directory = new CIMProperty(PATCH_BACKOUT_DIR);
               directory.setValue(new CIMValue(pmo.getBackoutDir()));
               vKeys.addElement(directory);


               CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH, vKeys);

               //*****************************************************************************************************
               //                DEFINE CIMINSTANCE
               //*****************************************************************************************************
               CIMInstance ni = new CIMInstance();
               ni.setClassName(SOLARIS_PATCH);
               ni.setProperties(vKeys);

               cc.createInstance(cop, ni);
        }catch (CIMException ce)
        {
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    // For GENERAL_EXCEPTION, the provider's own message, when present, is the
                    // first entry of getParams and is shown through EXM_PATCH_ADD_FAILED. Without
                    // params, only the patch name is shown, through EXM_PATCH_ADD_UNEXP.
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        throw new ClientProxyException("EXM_PATCH_ADD_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PATCH_ADD_UNEXP",pmo.getPatchName());
                    }
                }else{
                    throw mapException(ce);
                }
        }  catch (Exception e)
        {
                throw mapException(e);
        }
     }

     //----------------------------------------------------------------------------------------------------------

     /**
      * Remove one patch/problem from the system.
      * @param   pmo   the patch data for the patch to be removed
     */
     public void removeSinglePatch(PatchMgrObj pmo) throws AdminException
     {
          // Only the Name key is set, so only pmo.getPatchName matters and the other fields of pmo
          // are ignored. Removing a patch is expressed as deleteInstance on that path.
          try
          {
               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************
               CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);
               cop.addKey(NAME, new CIMValue(pmo.getPatchName()));

               //*****************************************************************************************************
               //                REMOVE INSTANCE
               //*****************************************************************************************************
               cc.deleteInstance(cop);
        }catch (CIMException ce)
        {
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    // Same convention as applySinglePatch: the first param carries the provider's
                    // message, and its absence falls back to the patch name.
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        throw new ClientProxyException("EXM_PATCH_REMOVE_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PATCH_REMOVE_UNEXP",pmo.getPatchName());
                    }
                }else{
                    throw mapException(ce);
                }
        } catch (Exception e)
        {
                throw mapException(e);
        }
     }


     //----------------------------------------------------------------------------------------------------------

     private void checkForExports(FsMgrMountClient fsMgrClient, String mountDevice) throws AdminException {

		/*
		* Before we perform a mount, check the shares of the NFS server named
		* in the mount device ("host:directory").
		*/
		String host = new String();
		// Splitting on ':' turns "srv:/export/patches" into "srv" and "/export/patches".
		// StringTokenizer skips empty tokens, so the loop keeps the first token, "srv", as the
		// host. A device without ':' yields the whole string; an empty device, or one made only of
		// colons, yields no tokens and leaves host empty.
		StringTokenizer remoteParts = new StringTokenizer(mountDevice, ":");
		int romVolNum = remoteParts.countTokens();
		for (int i = 0; i < romVolNum ; i++)
		{
		  if (remoteParts.hasMoreTokens())
	        {
		     host = remoteParts.nextToken();
                   if (host != "")
		         break;
		  }
		}


		try {
                 // showExports is called only for a non-empty host, so an empty device skips the
                 // export check. Its AdminException is rethrown unchanged, and each caller
                 // replaces it with its own key.
                 if(host != null && !host.equals(""))
		          fsMgrClient.showExports(host);

        }
		catch (AdminException ex) {
		        	throw ex;
        }

	}

     //----------------------------------------------------------------------------------------------------------

     /**
      * Mounts the Patch Server
      * @param  mountDevice   remote host and directory of patches, as host:directory
     */
     public void mountPatchServer(String mountDevice) throws AdminException
     {
         // Order matters: the export check runs first. Any failure there ends the call as
         // EXM_MOUNT_FAILED naming the device, before the mount point is created or the mount
         // table is touched.
         FsMgrMountClient fsMgrClient = new FsMgrMountClient();
         fsMgrClient.init(cc);

		 try {
		 	checkForExports(fsMgrClient,mountDevice);
		 }
		 catch (AdminException ae) {
		     throw new ClientProxyException("EXM_MOUNT_FAILED",mountDevice);
         }

         // Creates the mount point. Failures from makeDirectory are not caught here and reach the
         // caller as thrown.
         fsMgrClient.makeDirectory("/patch_spool");

         //Check to see if this already exists..
         FsMgrMount fsMgr = null;
         // Any exception from the lookup is swallowed and treated as a missing entry, so addMount
         // is attempted. An existing entry for this device and DEFAULT_MNT_POINT skips addMount,
         // so repeated calls add one entry.
         try {
              fsMgr = fsMgrClient.getMountEntry(mountDevice, DEFAULT_MNT_POINT);
	     } catch (Exception e) { }

         //if so don't try to add it.
         if (fsMgr == null)
              fsMgrClient.addMount(new FsMgrMount(mountDevice, EMPTY_STR, DEFAULT_MNT_POINT, "NFS", EMPTY_STR, "no", EMPTY_STR));

	}

     //----------------------------------------------------------------------------------------------------------

     /**
      * Unmount the Patch Server
      * @param  mountDevice   remote host and directory of patches, as host:directory
     */
     public void unmountPatchServer(String mountDevice) throws AdminException
     {
          // Mirrors mountPatchServer: the host's exports are checked first. A failure becomes
          // EXM_UNMOUNT_FAILED, which names the local mount point rather than the device. No
          // directory is created or removed here.
          FsMgrMountClient fsMgrClient = new FsMgrMountClient();
          fsMgrClient.init(cc);
          String localDir = DEFAULT_MNT_POINT;

		  try{
		  	checkForExports(fsMgrClient,mountDevice);
		  }
		  catch (AdminException ae) {
		      throw new ClientProxyException("EXM_UNMOUNT_FAILED",localDir);
          }


          FsMgrMount fsMgr = null;
          // A failed lookup counts as no entry. removeMount is called only when an entry for this
          // device and mount point exists, so unmounting something never mounted does nothing
          // beyond the export check.
          try {
               fsMgr = fsMgrClient.getMountEntry(mountDevice, localDir);
	      } catch (Exception e) {}

          if(fsMgr != null)
               fsMgrClient.removeMount(new FsMgrMount(mountDevice, EMPTY_STR, localDir, "NFS", EMPTY_STR, EMPTY_STR, EMPTY_STR));

	}

     //----------------------------------------------------------------------------------------------------------

     /**
      * Queries for patch info. from the spool directory.
      * @param  spoolDir   Directory of patches
      * @return  the spooled info
     */
     public Vector getSpooledPatchInfo(String spoolDir) throws AdminException
     {
          // Invokes GetSpooledPatchInfo on the class path with spoolDir as its only input. Output
          // slot 0 must hold a CIMValue wrapping a Vector, which is returned as is. An empty
          // output Vector raises ArrayIndexOutOfBoundsException, which the last catch maps to
          // EXM_NO_MESSAGE.
          try
          {
                Vector m_params=new Vector();
                Vector m_outputVec=new Vector();
                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                m_params.addElement(new CIMValue(spoolDir));
                cc.invokeMethod(cop,GETSPOOLEDPATCHINFO, m_params, m_outputVec);
                Vector result = ((Vector)((CIMValue)m_outputVec.elementAt(0)).getValue());

                return result;

          } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        // When the provider supplies a message as the first param, it travels with
                        // the directory in EXM_PATCH_SPOOL_READ; otherwise only the directory is
                        // shown.
                        throw new ClientProxyException("EXM_PATCH_SPOOL_READ",spoolDir,exception);
                    }else{
                        throw new ClientProxyException("EXM_SPOOL_READ_UNEXP",spoolDir);
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
    }


     //----------------------------------------------------------------------------------------------------------

     /**
      * Queries for patch read me from the spool directory.
      * @param  spoolDir   Directory of patches
      * @return  the patch id read me
     */
     public String getSpooledPatchReadme(String spoolDir, String patchId) throws AdminException
     {
          // Inputs are positional, spoolDir first and then patchId. Output slot 0 holds the README
          // text and is cast directly to String, so a value of another type ends as
          // EXM_NO_MESSAGE.
          try
          {
                Vector m_params=new Vector();
                Vector m_outputVec=new Vector();
                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                m_params.addElement(new CIMValue(spoolDir));
                m_params.addElement(new CIMValue(patchId));
                cc.invokeMethod(cop,GETSPOOLEDPATCHREADME, m_params, m_outputVec);

                return (String)((CIMValue)m_outputVec.elementAt(0)).getValue();

        } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        // Both message keys take patchId before spoolDir, the reverse of the input
                        // order above.
                        throw new ClientProxyException("EXM_PATCH_SPOOL_README",patchId,spoolDir,exception);
                    }else{
                        throw new ClientProxyException("EXM_SPOOL_README_UNEXP", patchId, spoolDir );
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
    }

     //----------------------------------------------------------------------------------------------------------

     /**
      *  Get the SunOS release from the client
	  * @return SunOSInfo object containing the "actual ugliness" of Version and
	  * OtherVersionDescription.
     */
     public SunOSInfo getSunOSRelease() throws AdminException
     {
          try
          {
               // Reads only the first Solaris_OperatingSystem instance. A null enumeration or a
               // null first element falls through to the final return null, so callers must handle
               // null. Either field of the SunOSInfo may be null when its property has no value.
               SunOSInfo sunOSinfo = null;
               String ver = null;
               String otherDesc = null;

               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************

               CIMObjectPath cop = new CIMObjectPath(SOLARIS_SUN_OS);


               //*****************************************************************************************************
               //                ENUMERATE INSTANCES
               //*****************************************************************************************************

               Enumeration enumeration = cc.enumerateInstances(cop,TRUE,FALSE,FALSE,FALSE,null);

               //There should be only one instance, if we find one then get the information.

               if(enumeration != null)
               {
                    CIMInstance ci;

                    // nextElement is called without hasMoreElements. An empty enumeration throws
                    // NoSuchElementException, which the catch-all maps to EXM_NO_MESSAGE instead
                    // of returning null.
                    ci = (CIMInstance) enumeration.nextElement();

                    if(ci != null)
                    {
                         // The information we need is the Version and OtherVersionDescription
                         CIMProperty attrib = ci.getProperty(OS_VERSION);
                         CIMValue value = attrib.getValue();
                         if(value != null)
                         {
                              ver = (String) value.getValue();
                         }

                         // The second value comes from the OtherTypeDescription property, read the
                         // same way as Version.
                         attrib = ci.getProperty(OTHER_VERSION_DESC);
                         value = attrib.getValue();
                         if(value != null)
                         {
                              otherDesc = (String) value.getValue();
                         }
                         sunOSinfo = new SunOSInfo(ver, otherDesc);
                         return sunOSinfo;
                    }

               }
        }catch (CIMException ce)
        {
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    throw new ClientProxyException("EXM_SUN_OS_VERSION",ce.getLocalizedMessage());
                }else{
                    throw mapException(ce);
                }
        } catch (Exception e)
        {
                throw mapException(e);
        }

        return null;
     }


     //----------------------------------------------------------------------------------------------------------

     /**
      *  Get the system's type or ISA(instruction set architecture)
     */
     public String getSystemArch() throws AdminException
     {
          try
          {
              // Takes the ISAType of the first Solaris_ComputerSystem instance and maps it through
              // archTypes: 1 gives "sparc" and 2 gives "i386". A value of 0, a missing value, a
              // null enumeration or a null instance gives null.
              UnsignedInt16 isaValue = null;

               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************

               CIMObjectPath cop = new CIMObjectPath(SOLARIS_CS);


               //*****************************************************************************************************
               //                ENUMERATE INSTANCES
               //*****************************************************************************************************

               Enumeration enumeration = cc.enumerateInstances(cop,TRUE,FALSE,FALSE,FALSE,null);

               //There should be only one instance, if we find one then get the information.
			   String archTypes[] = {"sparc", "i386"};

               if(enumeration != null)
               {
                    CIMInstance ci;

                    ci = (CIMInstance) enumeration.nextElement();

                    if(ci != null)
                    {
                         /*
                          * The information we need is the ISAType
                          */
                         CIMProperty attrib = ci.getProperty(ISA_TYPE_PROP);
                         CIMValue value2 = attrib.getValue();
                         if(value2 != null)
                         {
                              isaValue = (UnsignedInt16) value2.getValue();
                              // ISAType values start at 1
                              if(isaValue.intValue() > 0) {
                                  // The index is the value minus one. A value above 2 falls
                                  // outside the two-entry table, and the
                                  // ArrayIndexOutOfBoundsException ends as EXM_NO_MESSAGE through
                                  // the catch-all.
                                  return archTypes[isaValue.intValue() - 1];
                              } else {
                                  return null;
                              }
                         }
                    }
               }
          } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    throw new ClientProxyException("EXM_SYSTEM_ARCHITECTURE",ce.getLocalizedMessage());
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
        return null;
     }


     //----------------------------------------------------------------------------------------------------------

     /**
      * Assess the needed patches on the system
      * @return Vector of Assessed patch data
     */
     public Vector assessNeededPatches() throws AdminException
     {
         // AssessNeededPatches takes no inputs and answers with two parallel Vectors, names in
         // slot 0 and versions in slot 1, paired by index. For names [p1, p2] and versions [v1,
         // v2], the result holds (p1, v1) and then (p2, v2) as AssessedPatchData.
         try
          {   Vector outputVec=new Vector();
                Vector m_params=new Vector();//blank to invoke the method
                Vector patchNamesVector;
                Vector patchVersionsVector;

                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                cc.invokeMethod(cop, ASSESS_NEEDED_PATCHES,m_params,outputVec);

                //out param 0 - Vector of Names
                //out param 1 - Vector of Versions
                patchNamesVector=(Vector)((CIMValue)outputVec.elementAt(0)).getValue();
                patchVersionsVector=(Vector)((CIMValue)outputVec.elementAt(1)).getValue();

                int size = 0;
                Vector assessedPatchesVec=null;
                // With a null names Vector, size stays 0 and the method returns null, not an empty
                // Vector. The versions Vector must be at least as long as the names Vector, or
                // elementAt throws.
                if(patchNamesVector != null){
                 size = patchNamesVector.size();
                 assessedPatchesVec = new Vector(size);
                }

                AssessedPatchData ud=null;
                for(int i = 0; i < size; i++){
                    ud = new AssessedPatchData(
                                (String)patchNamesVector.elementAt(i),
                                (String)patchVersionsVector.elementAt(i));
                    assessedPatchesVec.addElement(ud);
                }
                return assessedPatchesVec;
        }  catch (CIMException ce){
                // EXM_PAN_FAILED carries the provider's message from the first param;
                // EXM_PAN_UNEXP is used when there is none.
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        throw new ClientProxyException("EXM_PAN_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PAN_UNEXP");
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }

    }


     //----------------------------------------------------------------------------------------------------------


     /**
      * Download the patches for install
      * @param  patchIdsVec Vector of patch Ids to download
      * @param  downloadDir Directory to download the patches into
      * @return  the requested, downloaded and failed patch ids
     */
     public DownloadPatchesResults downloadPatches(Vector patchIdsVec,
                                                   String downloadDir)
                                                   throws AdminException
     {
          // Sends the requested ids and the target directory, in that order, to DownloadPatches.
          // Output slot 0 holds the downloaded ids and slot 1 the failed ones. A null CIMValue in
          // either slot leaves that list null in the result, which also receives patchIdsVec as
          // the requested list.
          try
          {
                Vector m_params=new Vector();
                Vector m_outputVec=new Vector();
                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                CIMValue val = null;
                m_params.addElement(new CIMValue(patchIdsVec));
                m_params.addElement(new CIMValue(downloadDir));

                cc.invokeMethod(cop, DOWNLOAD_PATCHES, m_params, m_outputVec);
                val = (CIMValue)m_outputVec.elementAt(0);
                Vector dloadedPatches= null;
                if(val != null){
                    dloadedPatches = (Vector)val.getValue();
                }
                val = (CIMValue)m_outputVec.elementAt(1);
                Vector dloadedFailedPatches = null;
                if(val != null){
                    dloadedFailedPatches = (Vector)val.getValue();
                }
                return (new DownloadPatchesResults(patchIdsVec, dloadedPatches, dloadedFailedPatches) );
        } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        // The EXM_PDL keys are shared with downloadPatchesInJarFormat and
                        // installPatchesByPolicy, so the message alone does not tell which of them
                        // failed.
                        throw new ClientProxyException("EXM_PDL_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PDL_UNEXP");
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
    }


     //----------------------------------------------------------------------------------------------------------


     /**
      * Download the patches for install in jar format
      * @param  patchIdsVec Vector of patch Ids to download
      * @param  downloadDir Directory to download the patches into
      * @return  the requested, downloaded and failed patch ids
     */
     public DownloadPatchesResults downloadPatchesInJarFormat(Vector patchIdsVec,
                                                   String downloadDir)
                                                   throws AdminException
     {
          // Same inputs, output slots and error keys as downloadPatches; only the invoked method
          // name, DownloadPatchesInJarFormat, differs.
          try
          {
                Vector m_params=new Vector();
                Vector m_outputVec=new Vector();
                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                CIMValue val = null;
                m_params.addElement(new CIMValue(patchIdsVec));
                m_params.addElement(new CIMValue(downloadDir));

                cc.invokeMethod(cop, DOWNLOAD_PATCHES_IN_JAR_FORMAT, m_params, m_outputVec);
                val = (CIMValue)m_outputVec.elementAt(0);
                Vector dloadedPatches= null;
                if(val != null){
                    dloadedPatches = (Vector)val.getValue();
                }
                val = (CIMValue)m_outputVec.elementAt(1);
                Vector dloadedFailedPatches = null;
                if(val != null){
                    dloadedFailedPatches = (Vector)val.getValue();
                }
                return (new DownloadPatchesResults(patchIdsVec, dloadedPatches, dloadedFailedPatches) );
        } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        throw new ClientProxyException("EXM_PDL_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PDL_UNEXP");
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
    }




     //----------------------------------------------------------------------------------------------------------

     /**
      * Check to see if the patch utility is on the system.
      * @return boolean true exists false, does not exist
     */
     public boolean isPatchProOnSystem() throws AdminException
     {
          // Fetches the package instance keyed by PKG_PATCHPRO_NAME. The answer is true only when
          // the instance's own Name equals that name. A null instance gives false, and so does a
          // null Name value, which is compared as the empty string.
          boolean bExists = false;

          try
          {
               //*****************************************************************************************************
               //              DEFINE CIMOBJECTPATH
               //*****************************************************************************************************
               CIMObjectPath cop = new CIMObjectPath(SOLARIS_PACKAGE);
               cop.addKey(NAME, new CIMValue(PKG_PATCHPRO_NAME));

               //*****************************************************************************************************
               //                GET CIMINSTANCE
               //*****************************************************************************************************

               CIMInstance ci = cc.getInstance( cop, false, false, false, null);

               if(ci == null)
               {
                    return bExists;
               }

               CIMProperty pn = ci.getProperty(NAME);
               CIMValue v = pn.getValue();
               String name = EMPTY_STR;
               if(v != null)
               {
                    name = (String) v.getValue();
               }

               if(name.equals(PKG_PATCHPRO_NAME))
               {
                    bExists = true;
               }


          } catch (Exception e)
          {
                // There is no GENERAL_EXCEPTION branch here: every failure, CIM or not, goes
                // through mapException, so a GENERAL_EXCEPTION becomes EXM_REMOTE or
                // EXM_NO_MESSAGE.
                throw mapException(e);
          }

          return bExists;
     }

     //----------------------------------------------------------------------------------------------------------

     /**
      * Get the spool directory data.
      *    @return  the remote file data
     */
      public RemoteFileData getDirInfo(String patchDirectory) throws AdminException
      {
        try
        {
            // Invokes getFile on the Solaris_Directory class path with the directory as its single
            // input. The three output slots are read as name, permission string and a Boolean
            // directory flag, and passed to RemoteFileData in that order.
            Vector m_params = new Vector();
            Vector m_outputVec = new Vector();

            CIMObjectPath cop = new CIMObjectPath(SOLARIS_DIR);
            m_params.addElement(new CIMValue(patchDirectory));

            cc.invokeMethod(cop, "getFile", m_params, m_outputVec);

            String name = (String) ((CIMValue) m_outputVec.elementAt(0)).getValue();
            String perm = (String) ((CIMValue) m_outputVec.elementAt(1)).getValue();
            Boolean isDir = (Boolean) ((CIMValue) m_outputVec.elementAt(2)).getValue();

            return new RemoteFileData(name, perm, isDir);
        }catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    // GENERAL_EXCEPTION reports only the directory, without the provider's
                    // message.
                    throw new ClientProxyException("EXM_DIR_ACCESS",patchDirectory);
                }else{
                    throw mapException(ce);
                }
        } catch (Exception e) {
                throw mapException(e);
        }
    }


     //----------------------------------------------------------------------------------------------------------

     public void createDirectory(String directory) throws AdminException
     {
         // Uses a fresh FsMgrMountClient on the same connection. An AdminException from
         // makeDirectory is rewrapped by mapException, which picks its key from the exception's
         // class and CIM id rather than from the original message.
         FsMgrMountClient fsMgrClient = new FsMgrMountClient();
         fsMgrClient.init(cc);
         try
         {
              fsMgrClient.makeDirectory(directory);
         } catch (AdminException e) {
              throw mapException(e);
         }

     }

     //----------------------------------------------------------------------------------------------------------

     // HELPER METHODS

     /*
      * helper method to set the properties on a the patch object
      */
     /** A list property as the patch providers give it: one string of blank-separated items. */
     private static Vector listOf(CIMValue value)
     {
          // Accepts both shapes a list property can take. A value that is not a String is cast to
          // Vector and returned as is. A String is split on whitespace, so "A-01 B-02" becomes
          // [A-01, B-02] and an empty string becomes an empty Vector. value must not be null;
          // setPatchObj checks that before calling.
          if (!(value.getValue() instanceof String))
               return (Vector) value.getValue();
          Vector v = new Vector();
          StringTokenizer st = new StringTokenizer((String) value.getValue());
          while (st.hasMoreTokens())
               v.addElement(st.nextToken());
          return v;
     }

     /**
      * Copies each property into a new PatchMgrObj, setting a field only when the value is present
      * and non-empty, so absent properties leave PatchMgrObj's own defaults. The six flags always
      * go into a new PatchPropertiesConfig, with a missing flag read as false.
      */
     private PatchMgrObj setPatchObj(CIMInstance ci)
     {
           PatchMgrObj pmo = new PatchMgrObj();

         CIMProperty attrib = ci.getProperty(NAME);
         CIMValue value = attrib.getValue();
         String name = EMPTY_STR;
         if(value != null)
         {
              name = (String) value.getValue();
         }
         // The emptiness test trims, but the untrimmed name is stored; a blank name leaves the
         // patch name unset.
         if(name != null && name.trim().length() > 0)
         {
               pmo.setPatchName(name);
         }

         attrib = ci.getProperty(OBSOLETES);
         value = attrib.getValue();
         Vector obs = null;
         if(value != null)
         {
              obs = listOf(value);
         }
         // A list with no items, including an empty string split by listOf, leaves obsoletes
         // unset. Packages, requires and incompatibles below follow the same rule.
         if(obs != null && obs.size() > 0)
         {
               pmo.setObsoletes(obs);
         }

         attrib = ci.getProperty(PACKAGES);
         value = attrib.getValue();
         Vector pkgs = null;
         if(value != null)
         {
              pkgs = listOf(value);
         }
         if(pkgs != null && pkgs.size() > 0)
         {
               pmo.setPackages(pkgs);
         }

         attrib = ci.getProperty(REQUIRES);
         value = attrib.getValue();
         Vector req = null;
         if(value != null)
         {
              req = listOf(value);
         }
         if(req != null && req.size() > 0)
         {
               pmo.setRequires(req);
         }

         attrib = ci.getProperty(INCOMPATIBLES);
         value = attrib.getValue();
         Vector inc = null;
         if(value != null)
         {
              inc = listOf(value);
         }
         if(inc != null && inc.size() > 0)
         {
               pmo.setIncompatibles(inc);
         }

          attrib = ci.getProperty(PATCH_BACKOUT_DIR);
         value = attrib.getValue();
         String backoutDir = null;
         if(value != null)
         {
              backoutDir = (String) value.getValue();
         }
         // Strings here are tested by length without trimming, so a value made only of spaces is
         // stored, unlike the name above.
         if(backoutDir != null && backoutDir.length() > 0)
         {
               pmo.setBackoutDir(backoutDir);
         }

          attrib = ci.getProperty(DESCRIPTION);
         value = attrib.getValue();
         String descrptn = null;
         if(value != null)
         {
              descrptn = (String) value.getValue();
         }
         if(descrptn != null && descrptn.length() > 0)
         {
               pmo.setDescription(descrptn);
         }


          attrib = ci.getProperty(INSTALL_DATE);
         value = attrib.getValue();
         CIMDateTime cimDate = null;
         if(value != null)
         {
              cimDate = (CIMDateTime) value.getValue();
         }
         if( cimDate != null)
         {
               // The CIMDateTime is converted through getCalendar().getTime() into a
               // java.util.Date; the release date below is handled the same way.
               pmo.setInstallDate(cimDate.getCalendar().getTime());
         }

         attrib = ci.getProperty(RELEASE_DATE);
         value = attrib.getValue();
          cimDate = null;
         if(value != null)
         {
              cimDate = (CIMDateTime) value.getValue();
         }
         if( cimDate != null)
         {
               pmo.setReleaseDate(cimDate.getCalendar().getTime());
         }


          attrib = ci.getProperty(ARCH);
         value = attrib.getValue();
         String arch = null;
         if(value != null)
         {
              arch = (String) value.getValue();
         }
         if(arch != null && arch.length() > 0)
         {
               pmo.setArchitecture(arch);
         }

          attrib = ci.getProperty(PATCH_SOLARIS_REL);
         value = attrib.getValue();
         String solRel = null;
         if(value != null)
         {
              solRel = (String) value.getValue();
         }
         if(solRel != null && solRel.length() > 0)
         {
               pmo.setSolRelease(solRel);
         }

          attrib = ci.getProperty(PATCH_SUNOS_REL);
         value = attrib.getValue();
         String sunOSRel = null;
         if(value != null)
         {
              sunOSRel = (String) value.getValue();
         }
         if(sunOSRel != null && sunOSRel.length() > 0)
         {
               pmo.setSunOSRelease(sunOSRel);
         }

         attrib = ci.getProperty(BACK_UP_FILES);
         value = attrib.getValue();
         if(value != null)
         {
              // BackUpFiles is set only when present and must wrap a Boolean; when absent, the
              // PatchMgrObj keeps its default.
              pmo.setBackUpFiles( ((Boolean) value.getValue()).booleanValue() );
         }

         // Each flag goes through getBool, so a missing value reads as false rather than leaving a
         // default.
         boolean bRec = getBool(ci, SUM_REC);
         boolean bReq = getBool(ci, SUM_REQ);
         boolean rebAft = getBool(ci, REB_AFT);
         boolean rebImmed = getBool(ci, REB_IMM);
         boolean recAft = getBool(ci, REC_AFT);
         boolean recImmed = getBool(ci, REC_IMM);


         PatchPropertiesConfig props = null;
          // The first six arguments follow the order SingleUserRecommended, SingleUserRequired,
          // RebootAfter, RebootImmediate, ReconfigAfter, ReconfigImmediate; the seventh is always
          // FALSE.
          props = new PatchPropertiesConfig(bRec,
                                            bReq,
                                            rebAft,
                                            rebImmed,
                                            recAft,
                                            recImmed,
                                            FALSE);

         pmo.setPatchPropertiesConfig(props);

     return pmo;

     }

     /*
      * helper method to get the boolean property value
      */
     private boolean getBool(CIMInstance ci, String attr)
     {
          // A null value reads as false; a non-null value must wrap a Boolean, or the cast throws.
          boolean bRet = FALSE;

          CIMProperty attrib = ci.getProperty(attr);
          CIMValue value = attrib.getValue();
          if(value != null)
          {
               bRet = ((Boolean) value.getValue()).booleanValue();
          }
          return bRet;
     }

     /*
      * helper method to translate CIM errors to a comprehensible form
      */
     private AdminException mapException( Exception e)
     {
          // Chooses the message key from the CIM id. CIM_ERR_ACCESS_DENIED gives EXM_AUTH_SEC.
          // GENERAL_EXCEPTION gives EXM_REMOTE with the first param as detail, or EXM_NO_MESSAGE
          // without params. CIM_ERR_INVALID_QUERY gives EXM_AUTH_QUERY. Any other id, a blank id
          // and any non-CIM exception give EXM_NO_MESSAGE. The result carries only strings, not
          // the original exception.
          AdminException ae = null;
          if(e instanceof CIMException)
          {
               String id = ((CIMException) e).getID();

               if(id != null && id.trim().length() != 0)
               {
                    if(id.equals("CIM_ERR_ACCESS_DENIED"))
                    {
                         //Authentication or Authorization failure
                         ae = new ClientProxyException("EXM_AUTH_SEC");

                    }else if(id.equals("GENERAL_EXCEPTION")){
                        Object[] params = ((CIMException) e).getParams();
                        if(params != null && params.length > 0){
                            String exception = (String)params[0];
                            ae = new ClientProxyException("EXM_REMOTE",exception);
                        }else{
                            ae = new ClientProxyException("EXM_NO_MESSAGE");
                        }
                    }else if(id.equals("CIM_ERR_INVALID_QUERY"))
                    {
                         //Invalid Query
                         ae = new ClientProxyException("EXM_AUTH_QUERY");
                    }else{
                        ae = new ClientProxyException("EXM_NO_MESSAGE");
                    }

               }else{
                    ae = new ClientProxyException("EXM_NO_MESSAGE");
               }

          }else{
            ae = new ClientProxyException("EXM_NO_MESSAGE");
          }

          return ae;
     }






     //----------------------------------------------------------------------------------------------------------


     //****************************************************************************************************************
     //****************************************************************************************************************

     //                        START OF THE TEST METHODS AND MAIN BELOW!!!!!!!

     //****************************************************************************************************************
     //****************************************************************************************************************



     private void test()
     {
          // Console menu loop run from main. Each pass prints the choices, reads one line and
          // dispatches to a test helper or a public operation. The loop stops on 'q' or at end of
          // input.
          boolean go = FALSE;

          while(go == FALSE)
          {
               System.out.println("1 - List Patches");
               System.out.println("2 - Get Patch");
               System.out.println("3 - Apply a single Patch");
               System.out.println("4 - Remove a single Patch");
               System.out.println("5 - Mount Patch Server");
               System.out.println("6 - Unmount Patch Server");
               System.out.println("7 - Retrieve spooled patch id README file:");
               System.out.println("8 - Retrieve spooled patch info:");
               System.out.println("9 - Check if PatchPro is on system:");
               System.out.println("a - Get the system's arch type(ISA):");
               System.out.println("b - Get the system's SunOs Info, release/version:");
               System.out.println("c - Download Patches:");
               System.out.println("d - Assess the needed patches for your system:");
               System.out.println("e - Validate directory: ");

               System.out.println("q - To quit");
               System.out.println("");
               System.out.print("Enter option: ");

               try
               {
                    byte buff[] = new byte[100];
                    // A single read of up to 100 bytes. A choice counts only when exactly two
                    // bytes arrive, as in "1\n". Longer lines, "1\r\n" included, and a bare
                    // newline just redisplay the menu.
                    int reading = System.in.read(buff);
                    System.out.println("");
                    // end of input quits
                    if(reading < 0)
                    {
                         // Setting go ends the while test; continue skips the dispatch for this
                         // pass.
                         go = TRUE;
                         continue;
                    }
                    // accept only a single character followed by a newline
                    if(reading != 2 )
                    {
                         continue;
                    }

                    char c = (char) buff[0];
                    // Characters without a case, upper-case letters included, fall through and the
                    // menu is shown again.
                    switch(c)
                    {

                              case '1': testList(); break;
                              case '2': testGetPatch(); break;
                              case '3': testApplySinglePatch(); break;
                              case '4': testRemoveSinglePatch(); break;
                              case '5': testMountPatchServer(); break;
                              case '6': testUnmountPatchServer(); break;
                              case '7': testGetSpooledPatchReadme(); break;
                              case '8': testGetSpooledPatchInfo(); break;
                              case '9': testPProPkgs(); break;
                              case 'a':
                                      {
                                        // These two cases call the operations directly and print
                                        // the result. A null SunOSInfo makes toString throw, and
                                        // the catch below prints that exception.
                                        String arch = getSystemArch();
                                        System.out.println("Arch.: " + arch);
                                        break;
                                      }
                              case 'b':
                                      {
                                        SunOSInfo sunOS = getSunOSRelease();
                                        System.out.println(sunOS.toString());
                                        break;
                                      }
                              case 'c': testDownloadPatches(); break;
                              case 'd': testAssessNeededPatches(); break;
                              case 'e': testGetDirInfo(); break;
                              case 'q': go = TRUE; break;
                    }


               } catch (Exception e)
               {
                    // Any exception from an operation is printed and the loop continues, so one
                    // failed call does not end the session.
                    e.printStackTrace();
               }

               System.out.println("");
          }
     }

     //----------------------------------------------------------------------------------------------------------

     private String getKeyBoard(String sPrompt)
     {
          // Reads one chunk of at most 100 bytes, turns a trailing newline into a NUL and builds a
          // String from the whole buffer, so "abc\n" gives "abc". At end of input, read returns -1
          // and the index becomes negative; the catch then prints the exception and returns an
          // empty string.
          String read = null;
          System.out.print(sPrompt);
          try
          {
                 byte buff[] = new byte[100];
                 int reading = System.in.read(buff);
                 if( (char) buff[reading-1] == '\n' )
                 {
                    buff[reading-1] = '\0';
                 }
                 // new String(buff) decodes all 100 bytes with the platform charset, so the unused
                 // zero bytes are part of the string until trim removes them along with
                 // surrounding blanks.
                 String str = new String( buff );
                 read = str.trim();
           } catch (Exception e)
          {
               System.out.println("Exception: " + e);
               e.printStackTrace();
               read = new String("");
          }
          return read;
    }


     /**
      * Sends the patch ids and the policy name, in that order, to InstallPatchesByPolicy and wraps
      * output slot 0, the installed ids, in InstallPatchesByPolicyResults. A null slot value gives
      * a null list. Failures use the EXM_PDL keys shared with the download methods.
      */
     public InstallPatchesByPolicyResults installPatchesByPolicy(Vector patchIdsVec,
                                                   String policyName) throws AdminException
     {
          try
          {
                Vector m_params=new Vector();
                Vector m_outputVec=new Vector();
                CIMObjectPath cop = new CIMObjectPath(SOLARIS_PATCH);

                CIMValue val = null;
                m_params.addElement(new CIMValue(patchIdsVec));
                m_params.addElement(new CIMValue(policyName));

                cc.invokeMethod(cop, INSTALL_PATCHES_BY_POLICY, m_params, m_outputVec);
                val = (CIMValue)m_outputVec.elementAt(0);
                Vector installedPatches= null;
                if(val != null){
                    installedPatches = (Vector)val.getValue();
                }
                return (new InstallPatchesByPolicyResults(installedPatches) );
        } catch (CIMException ce){
                if(ce.getID().equals("GENERAL_EXCEPTION")){
                    Object[] params = ce.getParams();
                    if(params != null && params.length > 0){
                        String exception = (String)params[0];
                        throw new ClientProxyException("EXM_PDL_FAILED",exception);
                    }else{
                        throw new ClientProxyException("EXM_PDL_UNEXP");
                    }
                }else{
                    throw mapException(ce);
                }
          } catch (Exception e) {
                throw mapException(e);
          }
    }




     //----------------------------------------------------------------------------------------------------------

     private void testList() throws AdminException
     {
          // getPatchList never returns null, so the loop needs no null check; each entry is
          // printed through its toString.
          Vector pl;
          PatchMgrObj pmo;

          System.out.println("------ List Patches Begin -------\n");
          pl = getPatchList();
          for(int i = 0; i < pl.size(); i++)
          {
               pmo = (PatchMgrObj) pl.elementAt(i);
               System.out.println(pmo.toString());
          }
          System.out.println("\n------ List Patches End -------\n");
     }
     //----------------------------------------------------------------------------------------------------------

     private void testGetPatch() throws AdminException
     {
          // getPatchData returns null when the server returns no instance; that case prints a
          // message instead of throwing.
          PatchMgrObj pmo;

          System.out.println("------ Get Patch Begin -------\n");
          String id = getKeyBoard("Patch ID: ");
          pmo = getPatchData( id );
          if(pmo == null)
          {
               System.out.println("Patch not found");
          }else{
               System.out.println(pmo.toString());
          }
          System.out.println("\n------ Get Patch End -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testApplySinglePatch() throws AdminException
     {
          // Answering exactly "y" mounts a patch server first and uses DEFAULT_MNT_POINT as the
          // patch directory; any other answer asks for a local directory. Empty entries below
          // leave the matching PatchMgrObj field unset.
          PatchMgrObj pmo;
          System.out.println("------ Apply Single Patch Begin -------\n");


          String patchSpool = null;
          String backout = null;
          boolean bMountUnMount = false;

          String msg = "Do you need to mount the patch server?(y or n)";
          String answer = getKeyBoard(msg);
          if(answer.equals("y"))
          {
               testMountPatchServer();
               bMountUnMount = true;
               patchSpool = DEFAULT_MNT_POINT;
          }else{
               patchSpool = getKeyBoard("Local Patch Directory: ");
          }



          String id = getKeyBoard("Enter a patch id: ");
          backout = getKeyBoard("Enter non-default backout directory: ");
          pmo = new PatchMgrObj();
          if(id != null && id.trim().length() > 0)
          {
               pmo.setPatchName(id);
          }

          if(patchSpool != null && patchSpool.trim().length() > 0)
          {
               pmo.setPatchDirName(patchSpool);
          }

          if(backout != null && backout.trim().length() > 0)
          {
               pmo.setBackoutDir(backout);
          }

          applySinglePatch(pmo);

          // The unmount prompts for the host and directory again. It is reached only if
          // applySinglePatch returned without an exception.
          if(bMountUnMount)
          {
               testUnmountPatchServer();
          }

          System.out.println("\n------ Apply Single Patch End -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testRemoveSinglePatch() throws AdminException
     {
          // Looks the patch up first, so a missing id prints a message instead of issuing a
          // delete.
          PatchMgrObj pmo;
          System.out.println("------ Remove Single Patch Begin -------\n");
          String id = getKeyBoard("Patch ID: ");
          pmo = getPatchData( id );
          if(pmo == null)
          {
               System.out.println("Patch not found");
          }else{
               removeSinglePatch( pmo );
          }
          System.out.println("\n------ Remove Single Patch End -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testMountPatchServer() throws AdminException
     {
          // Joins the two answers as host:directory, the device form checkForExports splits. An
          // empty host still yields ":dir", whose only token, "dir", is then taken as the host.
          System.out.println("------ Mount Patch Server -------\n");
          String hostName = null;
          String patchDir = null;
          hostName = getKeyBoard("Remote host where patches reside: ");
          patchDir = getKeyBoard("The exported/shared Directory: ");
          mountPatchServer(  hostName + ":" + patchDir);
          System.out.println("\n------ Mount Patch Server -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testUnmountPatchServer() throws AdminException
     {
          // The answers must match the ones given when mounting, or the entry lookup in
          // unmountPatchServer finds nothing and no mount is removed.
          System.out.println("------ Unmount Patch Server -------\n");
          String hostName = null;
          String patchDir = null;

          hostName = getKeyBoard("Remote host where patches reside: ");
          patchDir = getKeyBoard("The exported/shared Directory: ");
          unmountPatchServer(    hostName + ":" + patchDir);
          System.out.println("\n------ Unmount Patch Server -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testGetSpooledPatchInfo() throws AdminException
     {
          // Prints each raw entry, then derives the patch ids through
          // SpooledPatchUtil.getHashTable and getPatchIds and prints those.
          System.out.println("------ GetSpooledPatchInfo Begin -------\n");
          Vector info;
          String dir = getKeyBoard("Spooled Patch Dir: ");

          info = getSpooledPatchInfo( dir );
          Vector testVec = null;
          int i = 0;

          while(info != null && i < info.size()) {
               System.out.println((String)info.elementAt(i));
               i++;
          }
          System.out.println();
         testVec =  SpooledPatchUtil.getPatchIds(SpooledPatchUtil.getHashTable(info));

          i = 0;
          while(testVec != null && i < testVec.size()) {
               System.out.println((String)testVec.elementAt(i));
               i++;
          }
          System.out.println("");
          // After the second loop, i equals the number of ids printed, so that is the count shown.
          System.out.println("Number of Patches: " + i);

          System.out.println("\n------ GetSpooledPatchInfo End -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testGetSpooledPatchReadme() throws AdminException
     {
          // The directory is asked before the id, matching the parameter order of
          // getSpooledPatchReadme.
          System.out.println("------ GetSpooledPatchReadme Begin -------\n");
          String readme;
          String dir = getKeyBoard("Spooled Patch Dir: ");
          String id = getKeyBoard("Patch Id: ");

          readme = getSpooledPatchReadme( dir, id );
          System.out.println();
          System.out.println(readme);
          System.out.println();
          System.out.println("\n------ GetSpooledPatchReadme End -------\n");
     }
     //----------------------------------------------------------------------------------------------------------

     private void testGetDirInfo() throws AdminException
     {
          // getDirInfo throws rather than returning null, so print is called on whatever
          // RemoteFileData it built.
          System.out.println("------ GetDirInfo Begin -------\n");
          RemoteFileData rfd;
          String dir = getKeyBoard("Enetr directory: ");
          rfd = getDirInfo( dir );
          rfd.print();
          System.out.println("\n------ GetDirInfo End -------\n");
     }


     //----------------------------------------------------------------------------------------------------------

     private void testPProPkgs() throws AdminException
     {
          System.out.println("------ Testing for PatchPro packages Begin -------\n");
          // The boolean answer is compared with the TRUE constant to choose the message.
          if(isPatchProOnSystem() == TRUE)
          {
               System.out.println("Hey guess what?!?!?!?  PatchPro is on the targeted system");
          }else{
               System.out.println("Hey guess what? PatchPro is not on the targeted system, :-(");
          }
          System.out.println("\n------ Testing for PatchPro packages End -------\n");
     }

     //----------------------------------------------------------------------------------------------------------

     private void testDownloadPatches() throws AdminException
     {
          // Collects ids one per prompt until 'b'. An empty entry decrements i before the loop
          // increments it, so the same number is shown again. For the entries "A", "", "B", "b",
          // the prompts are numbered 1, 2, 2, 3 and the list is [A, B].
          System.out.println("------ Download Patches Begin -------\n");
          Vector patchIds = new Vector();
          String id = "";

          for(int i = 1; ;i++)
          {
               id = getKeyBoard("" + i + ") "+ "Patch IDs list(type 'b' to break): ");
               if(id.length() == 0)
               {
                    i--;
                    continue;
               }else if(id.equals("b")){
                    break;
               }else{
                    patchIds.addElement(id);
               }
          }

          String patchSpool = getKeyBoard("Download Directory: ");

          // The list is empty if 'b' is entered first; it is sent to the server as is.
          downloadPatches(patchIds, patchSpool);
          System.out.println();

          System.out.println();
          System.out.println("\n------ Download Patches End -------\n");
     }
     //----------------------------------------------------------------------------------------------------------

     private void testAssessNeededPatches() throws AdminException
     {
          // The null check covers assessNeededPatches returning null when the server's names
          // Vector is null.
          System.out.println("------  AssessNeededPatches Begin -------\n");
          Vector assessedPatchesVec = assessNeededPatches();
          System.out.println();
          int i = 0;
          AssessedPatchData patchData = null;
          while(assessedPatchesVec != null && i < assessedPatchesVec.size()) {
               patchData = (AssessedPatchData)assessedPatchesVec.elementAt( i );
               System.out.println(patchData.toString());
               i++;
          }
          System.out.println();
          System.out.println("\n------ AssessNeededPatches End -------\n");
     }
    //-----------------------
    // main - for testing only
    public static void main(String argv[])
    {
          // Expects host, user name and password, in that order; the host string becomes the
          // CIMNameSpace. Any other argument count prints the usage and exits with status 1 before
          // a connection is made.
          if(argv.length != 3)
          {
               String usage = "Usage: PatchMgrObjClient host username password";
               System.out.println(usage);
               System.exit(1);
          }

          CIMClient client = null;

        try
        {
                CIMNameSpace cns = new CIMNameSpace(argv[0]);
                UserPrincipal user = new UserPrincipal(argv[1]);
                PasswordCredential password = new PasswordCredential(argv[2]);

                // One connection serves the whole session: it is handed to init, test runs until
                // the user quits, and the connection is then closed.
                client = new CIMClient(cns,user,password);

               PatchMgrClient ns = new PatchMgrClient();
               ns.init(client);
               ns.test();
        }
        catch (Exception e)
        {
                e.printStackTrace();
        }

        // The connection is closed even after an exception, and errors from close are ignored.
        if(client != null ) {
            try {client.close();} catch (Exception ee) {}
        }

    }


}
