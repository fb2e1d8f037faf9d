package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.audit.AuditEvent_filesystem_add;
import com.sun.audit.AuditEvent_filesystem_delete;
import com.sun.audit.AuditSession;
import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.log.BSMAudit;
import com.sun.wbem.utility.log.BSMAuditException;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_Mount extends FsMgrProvider
	implements
		Authorizable,
		MethodProvider {

	private static final String mntTable = FsMgrMountTable.MOUNTTAB;
	private static final String vfsTable = FsMgrVfsTable.VFSTAB;
	private static final String YES = "yes";
	private static final String RESOURCE = "Antecedent";
	private static final String MOUNTPOINT = "Dependent";
	private static final String NAME = "Name";
	private static final String FSNAME = "FSName";
	private static final String FSTYPE = "FsType";
	private static final String FSCK_DEVICE = "FsckDevice";
	private static final String FSCK_PASS = "FsckPass";
	private static final String MOUNT_AT_BOOT = "MountAtBootEntry";
	private static final String OPTIONS = "MountOptions";
	private static final String NAME_SPACE = "/root/cimv2";
	private static final String SOLARIS_DIR = "Solaris_Directory";
	private static final String CS_CREATION_CLASS = "CSCreationClassName";
	private static final String FS_CREATION_CLASS = "FSCreationClassName";
	private static final String CREATION_CLASS = "CreationClassName";
	private static final String SOLARIS_CS = "Solaris_ComputerSystem";
	private static final String CS_NAME = "CSName";
	private static final String NFS_TYPE = "nfs";
	private static final String UFS_TYPE = "ufs";
	private static final String HSFS_TYPE = "hsfs";
	protected static final String SOLARIS_NFS = "Solaris_NFS";
	protected static final String SOLARIS_UFS = "Solaris_UFS";
	protected static final String SOLARIS_HSFS = "Solaris_HSFS";
        
	protected String fsType = null;
	protected String solarisFSProvider = null;
	private boolean MountAtBoot = false;

	/**
	* Perform a create instance on the class using the passed in CIMInstance.
	* The mount is added to /etc/mnttab and, depending on the boot flag,
	* /etc/vfstab is updated. Always returns null. A CIMException is thrown
	* indicating why the created instance failed.
	*/
	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
                throws CIMException {
            provUtil.checkRights("solaris.admin.fsmgr.write", cop);

            // Parse the passed in instance for all of the properties of
            // the instance
            CIMProperty cp = null;
            CIMValue cv = null;
            String resourceName = null;
            String mountpointName = null;
            String mountoptions = null;
            boolean mountatboot = false;
            FsMgrMount mount = null;

            // Get the name of the block device for the file system to be mounted 
            cp = (CIMProperty) ci.getProperty(RESOURCE);
            cv = cp.getValue();
            CIMObjectPath tempop = (CIMObjectPath) cv.getValue();
            tempop.setNameSpace(NAME_SPACE);
            Enumeration en = tempop.getKeys().elements();
            while (en.hasMoreElements()) {
                cp = (CIMProperty) en.nextElement();
                if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
                    cv = cp.getValue();
                    resourceName = (String) cv.getValue();
                }
            }

            // Get the mount point for the file system
            cp = (CIMProperty) ci.getProperty(MOUNTPOINT);
            cv = cp.getValue();
            tempop = (CIMObjectPath) cv.getValue();
            tempop.setNameSpace(NAME_SPACE);
            en = tempop.getKeys().elements();
            while (en.hasMoreElements()) {
               cp = (CIMProperty) en.nextElement();
               if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
                   cv = cp.getValue();
                   mountpointName = (String) cv.getValue();
               }
             }

            // Get the mount options for the file system
            cp = (CIMProperty) ci.getProperty(OPTIONS);
            cv = cp.getValue();
            mountoptions = (String) cv.getValue();

            // Get the boot mount flag for the file system
            cp = (CIMProperty) ci.getProperty(MOUNT_AT_BOOT);
            cv = cp.getValue();
            mountatboot = ((Boolean) cv.getValue()).booleanValue();

            String fsckDevice = "";
            String fsckPass = "";

            String fsTypeLC = fsType.toLowerCase();
            if (mountatboot && fsTypeLC.equals(UFS_TYPE)) {
                cp = (CIMProperty) ci.getProperty(FSCK_DEVICE);
                cv = cp.getValue();
                fsckDevice = (String) cv.getValue();

                cp = (CIMProperty) ci.getProperty(FSCK_PASS);
                cv = cp.getValue();
                fsckPass = (String) cv.getValue();
            }

            // Create the mount entry from the passedin data
            mount = new FsMgrMount(resourceName, fsckDevice, mountpointName,
                                   fsTypeLC, fsckPass, YES, mountoptions);

            // Create the mount wrapper
            FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);

            try {
                BSMAudit.auditActive(cimomhandle.getCurrentUser(),
                                     cimomhandle.getCurrentClientHost(),
                                     cimomhandle.getCurrentAuditId());
                try {
                // Initialzie all of the variables needed
                boolean same = false;
                boolean atBoot = false;
                FsMgrMount vfsTabEntry = null;

                // Get the /etc/vfstab entry associated with the mount point
                vfsTabEntry = mountWrapper.getMountEntry(vfsTable, resourceName,
                        mountpointName);
                if (vfsTabEntry != null) {

                    // If an /etc/vfstab entry exists, check to see if it matches
                    // the entry being created
                    FsMgrMountData mountData = new FsMgrMountData(mount);
                    FsMgrMountData vfsTabData =
                            new FsMgrMountData(vfsTabEntry);
                    same = mountData.equals(vfsTabData);

                    // If an /etc/vfstab entry exists, check to see if it is 
                    // marked 'yes' for boot access
                    atBoot = vfsTabEntry.getBootMount().equalsIgnoreCase(YES);
                }

                if (mountatboot) {
                    // If the mount is to be a boot mount, the we should have
                    // an entry in the /etc/vfstab table
                    if (same && atBoot) {
                        // If the entries are the same and the file is marked for
                        // boot access already, case nowork is necessary
                    } else if (same && !atBoot) {
                        // If the entries are the same but the boot access is
                        // not marked for boot access already, then delete the 
                        // boot access line from vfstab and add a new line to
                        //the bottom of the file with the same informaiton
                        mountWrapper.removeMount(vfsTabEntry, vfsTable);
                        mountWrapper.addMount(mount, vfsTable);
                    } else if (!same && (vfsTabEntry != null)) {
                        // If the entries are not the same, but there is an
                        // entry in the vfstab table, then delete the existing
                        // vfstab entry and add a new one with the same 
                        // information
                        mountWrapper.removeMount(vfsTabEntry, vfsTable);
                        mountWrapper.addMount(mount, vfsTable);
                    } else if (vfsTabEntry == null) {
                        // If an /etc/vfstab entry does not exist for the
                        // mount point, create one.
                        mountWrapper.addMount(mount, vfsTable);
                    }
                } else {
                    // If the mount is not a boot mount, and the entry in the
                    // /etc/vfstab table for the mount point is marked for boot
                    // access, delete the entry in the /etc/vfstab table.
                    if (atBoot) {
                        mountWrapper.removeMount(vfsTabEntry, vfsTable);
                    }
                }
                // Add a new entry to the /etc/mnttab table
                mountWrapper.addMount(mount, mntTable);
                } finally {
                    BSMAudit.auditOff();
                }
            } catch (FsMgrException fa) {
                String str = provUtil.writeLog(2, fa);
                throw new CIMProviderException("GENERAL_EXCEPTION",
                        str);
            } catch (BSMAuditException ba) {
                throw new CIMProviderException("GENERAL_EXCEPTION",
                        ba.getMessage());
            }

            AuditSession auditSession = (AuditSession)provUtil.getAuditSession().getPlatformAuditSession();
            
            if(auditSession == null) {
                return null;
            }  

            // Format the the audit string
            String auditToken = provUtil.formatAuditToken(ci);
            String domain = provUtil.getMgmtScope( cop);         
            AuditEvent_filesystem_add addEvent = new AuditEvent_filesystem_add(auditSession);
            addEvent.object_name(cop.getObjectName());
            provUtil.setDomainScopeTokens(provUtil, domain, addEvent);
            addEvent.auth_used("solaris.admin.fsmgr.write");
            addEvent.initial_values(auditToken);
            addEvent.putEvent(0, 0);
            
            return null;
        }
	    
        
        private CIMInstance createNewInstance(CIMObjectPath antecedentCop, CIMObjectPath dependentCop, CIMClass cc, FsMgrMount fsMount) {

                // create the instance from the passedin object
                CIMInstance cin = cc.newInstance();

                // Set the antecedent property
                cin.setProperty(RESOURCE, new CIMValue(antecedentCop));

                // Set the dependent property
                cin.setProperty(MOUNTPOINT, new CIMValue(dependentCop));

                // Set the filesystem type
                cin.setProperty(FSTYPE, new CIMValue(fsType));

                // Set the mount options
		cin.setProperty(OPTIONS, new CIMValue(fsMount.getOptions()));
                
		String tempString = fsMount.getBootMount();

		if (tempString.equalsIgnoreCase(YES)) {
                        if (fsType.equalsIgnoreCase(UFS_TYPE)) {
                            // Set the fsck device
                            cin.setProperty(FSCK_DEVICE, new CIMValue(fsMount.getFsckDevice()));
                            // Set the fsck pass
                            cin.setProperty(FSCK_PASS, new CIMValue(fsMount.getFsckPass()));
                        }

			// Set the mount at boot
			cin.setProperty(MOUNT_AT_BOOT, new CIMValue(new Boolean("true")));
		} else {
			// Set the mount at boot
			cin.setProperty(MOUNT_AT_BOOT, new CIMValue(new Boolean("false")));
		}
		return cin;
	}

	/**
	 * Deletes the Solaris_Mount instance specified by the passed
	 * in CIMObjectPath.
	 */
	public void deleteInstance(CIMObjectPath cop) throws CIMException {
            provUtil.checkRights("solaris.admin.fsmgr.write", cop);

            // Parse the passed in path for the antecedent and dependent
            // object paths
            Enumeration en = cop.getKeys().elements();
            CIMProperty cp = null;
            CIMValue cv = null;
            CIMObjectPath cop_dep = null;
            CIMObjectPath cop_ant = null;
            while (en.hasMoreElements()) {
               cp = (CIMProperty) en.nextElement();
               if (((CIMElement) cp).getName().equalsIgnoreCase(RESOURCE)) {
                 cv = cp.getValue();
                 cop_ant = (CIMObjectPath) cv.getValue();
                 cop_ant.setNameSpace(NAME_SPACE);
               }

               if (((CIMElement) cp).getName().equalsIgnoreCase(MOUNTPOINT)) {
                 cv = cp.getValue();
                 cop_dep = (CIMObjectPath) cv.getValue();
                 cop_dep.setNameSpace(NAME_SPACE);
               }
             }

            String mntPointName = null;
            String resourceName = null;

            // Get the resource name for the file system
            en = cop_ant.getKeys().elements();
            while (en.hasMoreElements()) {
                cp = (CIMProperty) en.nextElement();
                if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
                    cv = cp.getValue();
                    resourceName = (String) cv.getValue();
                }
            }

            // Get the mount point for the file system
            en = cop_dep.getKeys().elements();
            while (en.hasMoreElements()) {
                cp = (CIMProperty) en.nextElement();
                if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
                    cv = cp.getValue();
                    mntPointName = (String) cv.getValue();
                }
            }

            // If they are not null, then just continue with the deleteInstance
            // call
            if ((resourceName != null) && (mntPointName != null)) {
                // create a mount wrapper object
                FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);
                try {
                    // See if the passed in mount point has an entry in the /etc/mnttab
                    // table
                    FsMgrMount mntEntry = mountWrapper.getMountEntry(mntTable,
                            resourceName, mntPointName);
                    if (mntEntry == null) {
                        // if the passen in name is invalid, just return. This method
                        // does not fail jsut because the passed in name does not have
                        // and actual filesystem attached to it
                        return;
                    }

                    BSMAudit.auditActive(cimomhandle.getCurrentUser(),
                    cimomhandle.getCurrentClientHost(),
                    cimomhandle.getCurrentAuditId());
                    try {
                        // Remove the entry from the /etc/mnttab
                        mountWrapper.removeMount(mntEntry, mntTable);
                    } finally {
                        BSMAudit.auditOff();
                    }
                } catch (FsMgrException fa) {
                    String str = provUtil.writeLog(2, fa);
                    throw new CIMProviderException("GENERAL_EXCEPTION", str);
                } catch (BSMAuditException ba) {
                    throw new CIMProviderException("GENERAL_EXCEPTION", ba.getMessage());
                }

                AuditSession auditSession = (AuditSession)provUtil.getAuditSession().getPlatformAuditSession();
                if(auditSession == null) {
                    return;
                }
                String domain = provUtil.getMgmtScope( cop);
                AuditEvent_filesystem_delete delEvent = new AuditEvent_filesystem_delete(auditSession);
                delEvent.object_name(cop.getObjectName());
                provUtil.setDomainScopeTokens(provUtil, domain, delEvent);
                delEvent.auth_used("solaris.admin.fsmgr.write");
                delEvent.delete_values(mntPointName);
                delEvent.putEvent(0, 0);
            }
        }
        
        public Integer deleteVfstabEntry(String nameOfBlk, String mntPointName) throws CIMException {
            // create a mount wrapper object
            FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);
            try {
                // See if the passed in mount point has an entry in the /etc/vfstab
                // table
                FsMgrMount vfstabEntry = mountWrapper.getMountEntry(vfsTable,
                        nameOfBlk, mntPointName);
                if (vfstabEntry == null) {
                    // if the passen in name is invalid, just return. This method
                    // does not fail jsut because the passed in name does not have
                    // and actual filesystem attached to it
                    return new Integer(-1);
                }

                BSMAudit.auditActive(cimomhandle.getCurrentUser(),
                cimomhandle.getCurrentClientHost(),
                cimomhandle.getCurrentAuditId());
                try {
                    // Remove the entry from the /etc/vfstab
                    mountWrapper.removeMount(vfstabEntry, vfsTable);
                } finally {
                    BSMAudit.auditOff();
                }
            } catch (FsMgrException fa) {
                String str = provUtil.writeLog(2, fa);
                throw new CIMProviderException("GENERAL_EXCEPTION", str);
            } catch (BSMAuditException ba) {
                throw new CIMProviderException("GENERAL_EXCEPTION", ba.getMessage());
            }
            return new Integer(0);
        }
	    
        
	/**
	 * This method returns the CIMObjectPaths of the instances
	 * associated with the class.  The expected ObjectPath would
	 * look something like the following.
	 * <operation NAMESPACE="root/cimv2">
	 *<op:GETINSTANCE LOCALONLY="true">
	 *       <localnameSpacepath>
	 *         <namespace NAME="root"/>
	 *         <namespace NAME="cimv2"/>
	 *       </localnameSpacepath>
	 *       <path CLASSNAME="Solaris_Mount">
	 *         <keybinding NAME="Dependent">
	 *           <keyvalue>
	 *             <namespace NAME="root"/>
	 *             <namespace NAME="cimv2"/>
	 *             <classpath CLASSNAME="Solaris_NFS">
	 *               <keybinding NAME="CreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_ComputerSystem</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSName">
	 *                 <keyvalue TYPE="string">host1.example</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="Name">
	 *                 <keyvalue TYPE="string">/bin</keyvalue>
	 *               </keybinding>
	 *             </classpath>
	 *           </keyvalue>
	 *         </keybinding>
	 *         <keybinding NAME="Antecedent">
	 *           <keyvalue>
	 *             <namespace NAME="root"/>
	 *             <namespace NAME="cimv2"/>
	 *             <classpath CLASSNAME="Solaris_Directory">
	 *               <keybinding NAME="CSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_ComputerSystem</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_Directory</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSName">
	 *                 <keyvalue TYPE="string">host1.example</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="FSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="FSName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="Name">
	 *                 <keyvalue TYPE="string">server1.example:/bin</keyvalue>
	 *               </keybinding>
	 *             </classpath>
	 *           </keyvalue>
	 *         </keybinding>
	 *       </path>
	 *     </op:GETINSTANCE>
	 *   </operation>
	 */
	public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc)
		throws CIMException {
		provUtil.checkRights("solaris.admin.fsmgr.read", cop);

		// Initialize all of the variables needed
		Vector vector = new Vector();
                Vector fsMntVector = null;
		FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);
                try {
                        // Get the /etc/mnttab and /etc/vfstab mount list 
                        Vector mntVector = mountWrapper.getMountList(mntTable, fsType);
                        Vector vfsTabVector = mountWrapper.getMountList(vfsTable, fsType);

                        if (mntVector.size() <= 0) { 
                                return null; 
                        }

                        fsMntVector = mergeMountLists(mntVector, vfsTabVector);
                } catch (FsMgrException fa) {
                        String str = provUtil.writeLog(2, fa);
                        throw new CIMProviderException("GENERAL_EXCEPTION", str);
                }

		// Build an object path for each FsMgrMount object
                for (int i = 0; (fsMntVector != null) && (i < fsMntVector.size()); i++) {
                        FsMgrMount fsMount = (FsMgrMount) fsMntVector.elementAt(i);

                        // Create the paths for the antecedent and the dependent
                        CIMObjectPath dirCOP = new CIMObjectPath(SOLARIS_DIR);
                        CIMObjectPath testCOP = new CIMObjectPath(solarisFSProvider);
                        CIMObjectPath antecedentCop = new CIMObjectPath(dirCOP.getObjectName(), dirCOP.getNameSpace());
                        CIMObjectPath dependentCop = new CIMObjectPath(testCOP.getObjectName(), testCOP.getNameSpace());
                        
                        // Add keys to the dependentCop
                        dependentCop.addKey(CS_CREATION_CLASS, new CIMValue(SOLARIS_CS));
                        try {
                                dependentCop.addKey(CS_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (Exception e) {
                        }
                        dependentCop.addKey(CREATION_CLASS, new CIMValue(solarisFSProvider));
                        dependentCop.addKey(NAME, new CIMValue(fsMount.getMountPoint()));

                        // Add keys to the antecedentCop
                        antecedentCop.addKey(CS_CREATION_CLASS, new CIMValue(SOLARIS_CS));
                        try {
                                antecedentCop.addKey(CS_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (Exception e) {
                        }
                        antecedentCop.addKey(FS_CREATION_CLASS, new CIMValue(fsType));
                        antecedentCop.addKey(FSNAME, new CIMValue(fsType));
                        antecedentCop.addKey(CREATION_CLASS, new CIMValue(SOLARIS_DIR));
                        antecedentCop.addKey(NAME, new CIMValue(fsMount.getResource()));

                        CIMObjectPath resultCop = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());

                        resultCop.addKey(RESOURCE, new CIMValue(antecedentCop));
                        resultCop.addKey(MOUNTPOINT, new CIMValue(dependentCop));
                        vector.addElement(resultCop);
                }

		return vector;
	}

	/**
	 * This method returns the instances associated with the class.
	 * The expected ObjectPath would look something like the following.
	 * <operation NAMESPACE="root/cimv2">
	 *<op:GETINSTANCE LOCALONLY="true">
	 *       <localnameSpacepath>
	 *         <namespace NAME="root"/>
	 *         <namespace NAME="cimv2"/>
	 *       </localnameSpacepath>
	 *       <path CLASSNAME="Solaris_Mount">
	 *         <keybinding NAME="Dependent">
	 *           <keyvalue>
	 *             <namespace NAME="root"/>
	 *             <namespace NAME="cimv2"/>
	 *             <classpath CLASSNAME="Solaris_NFS">
	 *               <keybinding NAME="CreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_ComputerSystem</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSName">
	 *                 <keyvalue TYPE="string">host1.example</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="Name">
	 *                 <keyvalue TYPE="string">/bin</keyvalue>
	 *               </keybinding>
	 *             </classpath>
	 *           </keyvalue>
	 *         </keybinding>
	 *         <keybinding NAME="Antecedent">
	 *           <keyvalue>
	 *             <namespace NAME="root"/>
	 *             <namespace NAME="cimv2"/>
	 *             <classpath CLASSNAME="Solaris_Directory">
	 *               <keybinding NAME="CSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_ComputerSystem</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_Directory</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="CSName">
	 *                 <keyvalue TYPE="string">host1.example</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="FSCreationClassName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="FSName">
	 *                 <keyvalue TYPE="string">Solaris_NFS</keyvalue>
	 *               </keybinding>
	 *               <keybinding NAME="Name">
	 *                 <keyvalue TYPE="string">server1.example:/bin</keyvalue>
	 *               </keybinding>
	 *             </classpath>
	 *           </keyvalue>
	 *         </keybinding>
	 *       </path>
	 *     </op:GETINSTANCE>
	 *   </operation>
	 */
       public Vector enumInstances(CIMObjectPath cop, boolean deep, CIMClass cc, boolean createInstances) throws CIMException {
		provUtil.checkRights("solaris.admin.fsmgr.read", cop);

		// Initialize all of the variables needed
		Vector vector = new Vector();
                Vector fsMntVector = null;
		FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);
                try {
                        // Get the /etc/mnttab and /etc/vfstab mount list 
                        Vector mntVector = mountWrapper.getMountList(mntTable, fsType);
                        Vector vfsTabVector = mountWrapper.getMountList(vfsTable, fsType);

                        if (mntVector.size() <= 0) { 
                                return null; 
                        }

                        fsMntVector = mergeMountLists(mntVector, vfsTabVector);
                } catch (FsMgrException fa) {
                        String str = provUtil.writeLog(2, fa);
                        throw new CIMProviderException("GENERAL_EXCEPTION", str);
                }

		// Convert each FsMgrMount object to a CIM instance
                for (int i = 0; (fsMntVector != null) && (i < fsMntVector.size()); i++) {
                        FsMgrMount fsMount = (FsMgrMount) fsMntVector.elementAt(i);

                        // Create the paths for the antecedent and the dependent
                        CIMObjectPath dirCOP = new CIMObjectPath(SOLARIS_DIR);
                        CIMObjectPath testCOP = new CIMObjectPath(solarisFSProvider);
                        CIMObjectPath antecedentCop = new CIMObjectPath(dirCOP.getObjectName(), dirCOP.getNameSpace());
                        CIMObjectPath dependentCop = new CIMObjectPath(testCOP.getObjectName(), testCOP.getNameSpace());
                        
                        // Add keys to the dependentCop
                        dependentCop.addKey(CS_CREATION_CLASS, new CIMValue(SOLARIS_CS));
                        try {
                                dependentCop.addKey(CS_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (Exception e) {
                        }
                        dependentCop.addKey(CREATION_CLASS, new CIMValue(solarisFSProvider));
                        dependentCop.addKey(NAME, new CIMValue(fsMount.getMountPoint()));

                        // Add keys to the antecedentCop
                        antecedentCop.addKey(CS_CREATION_CLASS, new CIMValue(SOLARIS_CS));
                        try {
                                antecedentCop.addKey(CS_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));
                        } catch (Exception e) {
                        }
                        antecedentCop.addKey(FS_CREATION_CLASS, new CIMValue(fsType));
                        antecedentCop.addKey(FSNAME, new CIMValue(fsType));
                        antecedentCop.addKey(CREATION_CLASS, new CIMValue(SOLARIS_DIR));
                        antecedentCop.addKey(NAME, new CIMValue(fsMount.getResource()));

			CIMInstance resultCI = createNewInstance(antecedentCop, dependentCop, cc, fsMount);
                        vector.addElement(resultCI);
                }

		return vector;
	}
        
        public Vector execQuery(CIMObjectPath objectPath, String query, int queryLanguage, CIMClass cimClass) throws CIMException {
                throw new CIMException("CIM_ERR_NOT_SUPPORTED");
        }

	/**
	 * This method returns the instance of Solaris_Mount to the caller.
	 */
	public CIMInstance getInstance(
		CIMObjectPath cop_inst,
		CIMClass cc,
		boolean local)
		throws CIMException {
		provUtil.checkRights("solaris.admin.fsmgr.read", cop_inst);

		// Parse the passed in path to get all of the names for each object
		String mntPointName = null;
		String resourceName = null;

		CIMProperty cp = null;
		CIMValue cv = null;
		CIMObjectPath cop_dep = null;
		CIMObjectPath cop_ant = null;

		Enumeration en = cop_inst.getKeys().elements();
		while (en.hasMoreElements()) {
			cp = (CIMProperty) en.nextElement();
			if (((CIMElement) cp).getName().equalsIgnoreCase(RESOURCE)) {
				cv = cp.getValue();
				cop_ant = (CIMObjectPath) cv.getValue();
			}

			if (((CIMElement) cp).getName().equalsIgnoreCase(MOUNTPOINT)) {
				cv = cp.getValue();
				cop_dep = (CIMObjectPath) cv.getValue();
			}
		}

		// Since the valid object path was passed in, there should be valid
		// dependent and antecedent path objects here
		if ((cop_dep == null) || (cop_ant == null)) {
			return null;
		}

		// Get the mount point for the file system
		en = cop_dep.getKeys().elements();
		while (en.hasMoreElements()) {
			cp = (CIMProperty) en.nextElement();
			if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
				cv = cp.getValue();
				mntPointName = (String) cv.getValue();
			}
		}

		// If it is not valid or just not there, then return null
		if (mntPointName == null) {
			return null;
		}

		// Get the resource device for the file system
		en = cop_ant.getKeys().elements();
		while (en.hasMoreElements()) {
			cp = (CIMProperty) en.nextElement();
			if (((CIMElement) cp).getName().equalsIgnoreCase(NAME)) {
				cv = cp.getValue();
				resourceName = (String) cv.getValue();
			}
		}

		// If it is not valid or just isn't there, return null
		if (resourceName == null) {
			return null;
		}

		// Get the mntFs and vfstabFS associated with the mnt point and
		// resource name passed in from the user
		FsMgrMount mntFs = null;
		FsMgrMount vfstabFS = null;
		FsMgrMountWrapper mountWrapper = new FsMgrMountWrapper(this);
		try {
			mntFs =
				mountWrapper.getMountEntry(
					mntTable,
					resourceName,
					mntPointName);
			vfstabFS =
				mountWrapper.getMountEntry(
					vfsTable,
					resourceName,
					mntPointName);

			// Compare the entry in /etc/mnttab and /etc/vfstab to see that
			// if they are truly the same device. A mount performed by
			// another program could yeild results in the two files for that
			// resource name and mount point to have different properties
			if (vfstabFS != null) {
			        FsMgrMountData mntFsData = new FsMgrMountData(mntFs);
				FsMgrMountData vfstabFsData = new FsMgrMountData(vfstabFS);

				if (vfstabFS.getBootMount().equalsIgnoreCase(YES) &&
 				    !(mntFsData.equals(vfstabFsData)) ) {  
 					vfstabFS = null;
				} 
			}
		} catch (FsMgrException fa) {
			String str = provUtil.writeLog(2, fa);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION",
				str);
		}

		CIMInstance ci = null;

		if (mntFs == null) {
			return null;
		}

		FsMgrMount fsMount = null;
		if (vfstabFS == null) {
			fsMount = mntFs;
		} else {
			fsMount = vfstabFS;
		}

                ci = createNewInstance(cop_ant, cop_dep, cc, fsMount);

		return ci;
	}

	/**
	 * Invokes showExports or deleteVfstabEntry, depending on the
	 * passed in method name.
	 */
	public CIMValue invokeMethod(
		CIMObjectPath cop_inst,
		String methodName,
		Vector in,
		Vector out)
		throws CIMException {

		// Perform the method associated with the passed in method name
		if (methodName.equalsIgnoreCase("showExports")) {
	
			CIMValue cv = (CIMValue) in.elementAt(0);

			return new CIMValue(
				showExports((String) cv.getValue(), out));
		} else if (methodName.equalsIgnoreCase("deleteVfstabEntry")) {
			provUtil.checkRights("solaris.admin.fsmgr.write", cop_inst);
	
			CIMValue cv1 = (CIMValue) in.elementAt(0);
			CIMValue cv2 = (CIMValue) in.elementAt(1);
			return new CIMValue(deleteVfstabEntry((String)cv1.getValue(),
				(String)cv2.getValue()));
		}

		// If the method isn't equal to any of the above, then
		// just return null
		return null;
	}

	/**
	* showExports
	*/
	public Integer showExports(
		String hostName,
		Vector out)
		throws CIMException {
		// Fill the out vector with the exports of the given host
		FsMgrMountUtilWrapper mountUtilWrapper = new FsMgrMountUtilWrapper(this);
		try {
			mountUtilWrapper.showExports(hostName, out);
		} catch (FsMgrException fa) {
			String str = provUtil.writeLog(2, fa);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION",
				str);
		}
		return new Integer(0);
	}

        private Vector mergeMountLists(Vector mntVector, Vector vfsTabVector) {
                Vector fsMntVector = new Vector();
                for (int i = 0; (mntVector != null) && (i < mntVector.size()); i++) {
                        FsMgrMount mntFs = (FsMgrMount) mntVector.elementAt(i);
		        boolean foundIt = false;
                        FsMgrMountData mntFsData = new FsMgrMountData(mntFs);

                        // Select the entry from the mnttab if it is not in the vfstab
                        // file. This will happen when a filesystem is manually mounted
                        // at the command prompt.
                        for (int j = 0; (vfsTabVector != null) && (j < vfsTabVector.size()); j++) {
        	                FsMgrMount vfstabFS = (FsMgrMount) vfsTabVector.elementAt(j);
        		        // Compare the entry in /etc/mnttab and /etc/vfstab to see that
			        // if they are truly the same device. A mount performed by
			        // another program could yeild results in the two files for that
			        // resource name and mount point to have different properties
		                FsMgrMountData vfstabFsData = new FsMgrMountData(vfstabFS);
    			        if (mntFsData.equals(vfstabFsData)) { 
    				        fsMntVector.addElement(vfstabFS);
				        foundIt = true;
				        break;
			        }
                        }
                        if (!foundIt) { fsMntVector.addElement(mntFs); }
                }
                return fsMntVector;
        }
        
	/**
	 * This method is not supported.
	 */
	public void setInstance(CIMObjectPath objectPath, CIMInstance ci)
		throws CIMException {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}
}
