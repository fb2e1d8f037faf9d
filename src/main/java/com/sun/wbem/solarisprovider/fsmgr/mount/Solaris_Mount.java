/*
 * Serves a CIM mount association between a resource (Antecedent) and a mount point (Dependent) for
 * one file system type, which a subclass picks by setting fsType and solarisFSProvider. Reads go
 * through FsMgrMountWrapper to the mount table and the vfstab. Enumeration merges the two lists so
 * that a matching vfstab entry stands in for a live mount, and getInstance prefers a matching
 * vfstab entry. createInstance and deleteInstance wrap table changes in BSMAudit.auditActive and
 * auditOff, then post a platform audit event when a session exists. invokeMethod dispatches
 * showExports and deleteVfstabEntry by name. fsType must be set before any call, since
 * createInstance lowercases it.
 */
package com.sun.wbem.solarisprovider.fsmgr.mount;

import com.sun.audit.AuditEvent_filesystem_add;
import com.sun.audit.AuditEvent_filesystem_delete;
import com.sun.audit.AuditSession;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.utility.log.BSMAudit;
import com.sun.wbem.utility.log.BSMAuditException;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.MethodProvider;

public class Solaris_Mount extends FsMgrProvider implements Authorizable,
	MethodProvider {

    /**
     * Table identifiers handed to FsMgrMountWrapper: mntTable selects the live mount table and
     * vfsTable the boot-time table.
     */
    private static final String	        mntTable	= FsMgrMountTable.MOUNTTAB;
    private static final String	        vfsTable	= FsMgrVfsTable.VFSTAB;
    /**
     * Boot flag value, compared case-insensitively with FsMgrMount.getBootMount to tell boot
     * entries apart.
     */
    private static final String         YES = "yes";

    /* CIM_MOUNT */
    private static final String		RESOURCE	= "Antecedent";
    /**
     * Reference property names of the association; each holds an object path whose Name key
     * carries the resource or mount point string.
     */
    private static final String		MOUNTPOINT	= "Dependent";
    private static final String		NAME		= "Name";
    private static final String		FSNAME		= "FSName";
    private static final String		FSTYPE		= "FsType";
    private static final String		FSCK_DEVICE	= "FsckDevice";
    private static final String		FSCK_PASS	= "FsckPass";
    private static final String		MOUNT_AT_BOOT	= "MountAtBootEntry";
    private static final String         OPTIONS        	= "MountOptions";

    /* TYPES */
    private static final String		NAME_SPACE	=
	"/root/cimv2";
    /**
     * Class of the Antecedent path built during enumeration; its Name key is the mounted resource.
     */
    private static final String		SOLARIS_DIR	= "Solaris_Directory";
    private static final String		CS_CREATION_CLASS =
	"CSCreationClassName";
    private static final String		FS_CREATION_CLASS =
	"FSCreationClassName";
    private static final String		CREATION_CLASS	= "CreationClassName";
    private static final String		SOLARIS_CS	=
	"Solaris_ComputerSystem";
    private static final String		CS_NAME		= "CSName";
    private static final String		NFS_TYPE	= "nfs";
    /**
     * Lowercase type compared with fsType; only ufs gets fsck device and pass values.
     */
    private static final String         UFS_TYPE        = "ufs";
    private static final String         HSFS_TYPE       = "hsfs";

    /**
     * Class names of the Dependent file system objects; a subclass copies one into
     * solarisFSProvider.
     */
    protected static final String       SOLARIS_NFS     = "Solaris_NFS";
    protected static final String       SOLARIS_UFS     = "Solaris_UFS";
    protected static final String       SOLARIS_HSFS    = "Solaris_HSFS";


    /* fields representing the file system type we are associating with */

    protected String		        fsType	             = null;
    /**
     * Set by a subclass constructor: fsType is the type passed to the wrapper lists and written
     * into keys, and solarisFSProvider is the Dependent class name; both are null in a bare
     * Solaris_Mount.
     */
    protected String                    solarisFSProvider    = null;

    private boolean MountAtBoot = false;


    /*
     * 'instance' contains the mount association; the mount is added to the
     * mount table and, when requested, kept in the vfstab as a boot entry.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance instance)
	throws CIMException {
	
	provUtil.checkRights("solaris.admin.fsmgr.write", cop);
	String	        resource	= null;
	String	        mntPoint	= null;
	CIMObjectPath	cimResPath	= null;
	CIMObjectPath	cimMntPath	= null;
	CIMValue	cimVal		= null;

	// The Antecedent value is an object path whose Name key, matched case-insensitively, is the
	// resource; if several keys match the last wins, and if none match resource stays null.
	cimVal = (instance.getProperty("Antecedent").getValue());
	cimResPath = (CIMObjectPath) cimVal.getValue();
	cimResPath.setNameSpace(NAME_SPACE);
	Enumeration keys = cimResPath.getKeys().elements();

	/* get the resource name */
	while (keys.hasMoreElements()) {	    
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		resource = (String) ((key.getValue()).getValue());
	    }
	}

	// The mount point comes the same way from the Name key of the Dependent path.
	cimVal = ((instance.getProperty("Dependent").getValue()));
	cimMntPath = (CIMObjectPath) cimVal.getValue();
	cimMntPath.setNameSpace(NAME_SPACE);
	keys = cimMntPath.getKeys().elements();

	/* get the mountpoint name */
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		mntPoint = (String) ((key.getValue()).getValue());
	    }
	}
	
	/* get the mount options */
	cimVal = instance.getProperty(OPTIONS).getValue();
        // A missing MountOptions value gives an empty options string rather than null.
        String opts = "";
        if (cimVal != null) {
	    opts = (String)cimVal.getValue();
	}

	/* mount at boot entry */
	cimVal = instance.getProperty(MOUNT_AT_BOOT).getValue();
	boolean mountAtBootEntry = false;
	if (cimVal != null) {
	    mountAtBootEntry = ((Boolean)cimVal.getValue()).booleanValue();
	}

	// Lowercased so it compares with the lowercase type constants and goes into the entry as, for
	// example, "ufs" for "UFS".
	String fsName               = fsType.toLowerCase();
	String fsckDevice           = "";
	String fsckPass             = "";
	// The entry is built with boot flag yes whatever mountAtBootEntry says; mountAtBootEntry only
	// decides what happens to the vfstab below.
	String bootflag             = YES;

	// Fsck device and pass are read only for a ufs boot entry; otherwise both stay empty.
	if (mountAtBootEntry && fsName.equals(UFS_TYPE)) {
	    cimVal = instance.getProperty(FSCK_DEVICE).getValue();
	    if (cimVal != null) {
		fsckDevice = (String) cimVal.getValue();
	    }

	    cimVal = instance.getProperty(FSCK_PASS).getValue();
	    if (cimVal != null) {
		fsckPass = (String) cimVal.getValue();
	    }
	}

	// Argument order is resource, fsck device, mount point, type, fsck pass, boot flag, options.
	FsMgrMount m = new FsMgrMount(resource, fsckDevice, mntPoint,
				      fsName, fsckPass, bootflag, opts);

	FsMgrMountWrapper mwrap = new FsMgrMountWrapper(this);
	FsMgrMount mbt  = null;
	FsMgrMount deleteObj = null;
	boolean entriesMatch = false;
	boolean currentBootEntry = false;
	
	// Auditing is switched on for the current user, host and audit id before any table change; the
	// inner finally turns it off even when a wrapper call throws.
	try {
	    // start audit
	    BSMAudit.auditActive( cimomhandle.getCurrentUser(),
				  cimomhandle.getCurrentClientHost(),
				  cimomhandle.getCurrentAuditId()
				  );
	    try {

	    // Looks up an existing vfstab entry for the same resource and mount point; entriesMatch
	    // compares it with the new entry through FsMgrMountData.equals, and currentBootEntry
	    // records whether its boot flag is yes.
	    if ((mbt = mwrap.getMountEntry(vfsTable, resource, mntPoint)) != null) {
		FsMgrMountData m1 = new FsMgrMountData(m);
		FsMgrMountData m2 = new FsMgrMountData(mbt);
		entriesMatch = m1.equals(m2);
		currentBootEntry = ((mbt.getBootMount()).equalsIgnoreCase(YES)) ;
	    }

	    // With mount at boot, the vfstab is left alone only when an equal boot entry already
	    // exists; otherwise any old entry for this pair is removed and the new one added. Example:
	    // an equal entry with boot flag no gives deleteObj = mbt, then removal and re-add.
	    if (mountAtBootEntry) {
		if (!entriesMatch || !currentBootEntry) {
		    if (entriesMatch && !currentBootEntry) {
			deleteObj = mbt;
		    } else if (!entriesMatch && mbt != null) {
			deleteObj = mbt;
		    } else if (mbt == null) {
			deleteObj = null;
		    }

		    if (deleteObj != null) {
			mwrap.removeMount(deleteObj, vfsTable);
		    }
		    mwrap.addMount(m, vfsTable);
		}
	    } else {
		// Without mount at boot, an existing boot entry is removed from the vfstab, while a
		// non-boot entry is kept.
		if (currentBootEntry) {
		    mwrap.removeMount(mbt, vfsTable);
		}
	    }
	    // The live mount is added last, after the vfstab has been settled, in every branch.
	    mwrap.addMount(m, mntTable);
	    } finally {
		BSMAudit.auditOff();
	    }
	} catch (FsMgrException fe) {
	    // Wrapper failures are logged and rethrown as a general provider error carrying the log
	    // text.
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	} catch (BSMAuditException be) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", be.getMessage());
	}

	// The audit event is posted only after the change succeeded; with no platform session the
	// method returns without one, and it returns null in both cases.
	AuditSession auditSession =
	    (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (auditSession == null) {
	    return null;
	}
	String auditToken = provUtil.formatAuditToken(instance);
	String domain = provUtil.getMgmtScope(cop);
	AuditEvent_filesystem_add addEvent = new AuditEvent_filesystem_add(auditSession);
	addEvent.object_name(cop.getObjectName());
	provUtil.setDomainScopeTokens(provUtil, domain, addEvent);
	addEvent.auth_used("solaris.admin.fsmgr.write");
	addEvent.initial_values(auditToken);
	addEvent.putEvent(0, 0);
	return null;
    }

    /**
     * Remove the mount identified by the object path from the mount table.
     * Nothing is done if no such mount exists.
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.write", cop);
	CIMObjectPath	dependent	= null;
	CIMObjectPath	antecedent	= null;

	// get resource and mountpoint from cop
	Enumeration keys = cop.getKeys().elements();
	// Both reference keys hold object paths, and each is given the fixed namespace before its Name
	// key is read.
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(RESOURCE)) {
	      antecedent = (CIMObjectPath) ((key.getValue()).getValue());
	      antecedent.setNameSpace(NAME_SPACE);
	    }
	    if ((key.getName()).equalsIgnoreCase(MOUNTPOINT)) {
	        dependent = (CIMObjectPath) ((key.getValue()).getValue());
		dependent.setNameSpace(NAME_SPACE);
	    }
	}

	String resource = null;
	String mntPoint = null;
	
	// get resource name
	keys = antecedent.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		resource = (String) ((key.getValue()).getValue());
	    }
	}

	// get mountpoint name
	keys = dependent.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		mntPoint = (String) ((key.getValue()).getValue());
	    }
	}
	// A missing Name in either path makes the delete a silent no-op.
	if ((resource == null) || (mntPoint == null)) {
	    return;
	}

	FsMgrMountWrapper mwrap = new FsMgrMountWrapper(this);
	FsMgrMount m = null;

	try {
	    // Only the live mount table is searched and changed; vfstab entries are left to
	    // deleteVfstabEntry, and when no entry exists the method returns without auditing.
	    m   = mwrap.getMountEntry(mntTable, resource, mntPoint);
	    if (m == null) {
		return;
	    }
	    // start audit
	    BSMAudit.auditActive( cimomhandle.getCurrentUser(),
				  cimomhandle.getCurrentClientHost(),
				  cimomhandle.getCurrentAuditId()
				  );
	    try {
		mwrap.removeMount(m, mntTable);
	    } finally {
		// end audit
		BSMAudit.auditOff();
	    }
	} catch (FsMgrException fe) {
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	} catch (BSMAuditException e) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
	}

	AuditSession auditSession =
	    (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (auditSession == null) {
	    return;
	}
	String domain = provUtil.getMgmtScope(cop);
	AuditEvent_filesystem_delete delEvent = new AuditEvent_filesystem_delete(auditSession);
	delEvent.object_name(cop.getObjectName());
	provUtil.setDomainScopeTokens(provUtil, domain, delEvent);
	delEvent.auth_used("solaris.admin.fsmgr.write");
	// The delete event records the mount point as the deleted value.
	delEvent.delete_values(mntPoint);
	delEvent.putEvent(0, 0);
    }

    /**
     * Enumerate the names of all instances of a class from the CIM
     * Repository.
     */
    public CIMObjectPath[] enumerateInstanceNames(
	CIMObjectPath cop, CIMClass cimclass) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cop);
				      
	Vector	        retList	= new Vector();
	Vector	        list	= null;
	Vector	        list2	= null;
	FsMgrMountWrapper mwrap	= new FsMgrMountWrapper(this);
	FsMgrMount	m	= null;

	try {
	    // Both tables are listed for fsType; an empty mount table returns null at once, so an
	    // entry found only in the vfstab is never reported.
	    list = mwrap.getMountList(mntTable, fsType);
	    list2 = mwrap.getMountList(vfsTable, fsType);
	    if (list.size() <= 0) {
		return null;
	    }
	
	    // The merge keeps one element per live mount, swapping in the equal vfstab entry when
	    // there is one.
	    list = mergeMountLists(list, list2);
	} catch (FsMgrException fe) {
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	}

	for (int i = 0; list != null && i < list.size(); i++) {
	    m = (FsMgrMount) list.elementAt(i);
	    // These paths only supply a class name and namespace for the fresh key-free paths built
	    // next.
	    CIMObjectPath association = new CIMObjectPath(SOLARIS_DIR);
	    CIMObjectPath dependent = new CIMObjectPath(solarisFSProvider);
	    CIMObjectPath localAssociation = new CIMObjectPath(
		association.getObjectName(),
		association.getNameSpace());
	    CIMObjectPath localDependent = new CIMObjectPath(
		dependent.getObjectName(),
		dependent.getNameSpace());

	    // add keys to localDependent
	    localDependent.addKey(CS_CREATION_CLASS,
				  new CIMValue(SOLARIS_CS));
	    // If the local host name cannot be resolved, the CSName key is left out and the path is
	    // still returned.
	    try {
		localDependent.addKey(CS_NAME,
				      new CIMValue(
					  InetAddress.getLocalHost().
				          getHostName()));
	    } catch (Exception e) {;}

	    localDependent.addKey(CREATION_CLASS,
				  new CIMValue(solarisFSProvider));

	    localDependent.addKey(NAME,
				  new CIMValue(m.getMountPoint()));

	    // add keys to localAssociation
	    localAssociation.addKey(CS_CREATION_CLASS,
				    new CIMValue(SOLARIS_CS));
	    try {
		localAssociation.addKey(CS_NAME,
					new CIMValue(InetAddress.getLocalHost().
						     getHostName()));
	    } catch (Exception e) {
		;
	    }
	    // FSCreationClassName and FSName both carry fsType, for example "UFS" in the UFS subclass.
	    localAssociation.addKey(FS_CREATION_CLASS,
				    new CIMValue(fsType));
	    localAssociation.addKey(FSNAME,
				    new CIMValue(fsType));
	    localAssociation.addKey(CREATION_CLASS,
				    new CIMValue(SOLARIS_DIR));
	    localAssociation.addKey(NAME,
				    new CIMValue(m.getResource()));

	    // add all objects to object path to be returned
	    CIMObjectPath retObj = new CIMObjectPath(cop.getObjectName(),
						     cop.getNameSpace());
	    retObj.addKey(RESOURCE, new CIMValue(localAssociation));
	    retObj.addKey(MOUNTPOINT, new CIMValue(localDependent));
	    retList.addElement(retObj);
	}

	CIMObjectPath[] retobjs = new CIMObjectPath[retList.size()];
	retList.toArray(retobjs);

	return retobjs;

    }

    /**
     * Return an array of CIMInstance objects of types equal to the className
     * or subclasses thereof.
     */
    public CIMInstance[] enumerateInstances(
	CIMObjectPath cop,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cop);

	Vector	    retList	= new Vector();
	Vector	    list	= null;
	Vector	    list2	= null;
	FsMgrMountWrapper mwrap	= new FsMgrMountWrapper(this);
	FsMgrMount	m	= null;

	try {
	    // Listing and merging match enumerateInstanceNames, including the null result when the
	    // mount table is empty.
	    list = mwrap.getMountList(mntTable, fsType);
	    list2 = mwrap.getMountList(vfsTable, fsType);
	    if (list.size() <= 0) {
		return null;
	    }
	
	    list = mergeMountLists(list, list2);
	} catch (FsMgrException fe){
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	}

	for (int i = 0; list != null && i < list.size(); i++) {
	    m = (FsMgrMount) list.elementAt(i);

	    CIMObjectPath association = new CIMObjectPath(SOLARIS_DIR);
	    CIMObjectPath dependent = new CIMObjectPath(solarisFSProvider);
	    CIMObjectPath localAssociation =
		new CIMObjectPath(association.getObjectName(),
				  association.getNameSpace());
	    CIMObjectPath localDependent = new CIMObjectPath(
		dependent.getObjectName(),
		dependent.getNameSpace());

	    // add keys to localDependent
	    localDependent.addKey(CS_CREATION_CLASS,
				    new CIMValue(SOLARIS_CS));
	    try {
		localDependent.addKey(CS_NAME,
				      new CIMValue(
					  InetAddress.getLocalHost().
				          getHostName()));
	    } catch (Exception e) {;}
	    
	    localDependent.addKey(CREATION_CLASS,
				  new CIMValue(solarisFSProvider));

	    localDependent.addKey(NAME,
				  new CIMValue(m.getMountPoint()));

	    // add keys to localAssociation
	    localAssociation.addKey(CS_CREATION_CLASS,
				    new CIMValue(SOLARIS_CS));
	    try {
		localAssociation.addKey(CS_NAME,
					new CIMValue(InetAddress.getLocalHost().
						     getHostName()));
	    } catch (Exception e) {
		;
	    }

	    localAssociation.addKey(FS_CREATION_CLASS,
				    new CIMValue(fsType));
	    localAssociation.addKey(FSNAME,
				    new CIMValue(fsType));
	    localAssociation.addKey(CREATION_CLASS,
				    new CIMValue(SOLARIS_DIR));
	    localAssociation.addKey(NAME,
				    new CIMValue(m.getResource()));

	    CIMInstance retObj = null;

	    // Built from the merged entry, so a matching vfstab entry supplies the boot flag and fsck
	    // values; the result is then trimmed to local elements if asked and filtered by the
	    // property list and qualifier flags.
	    retObj = createNewInstance(localAssociation, localDependent, cc, m);
	    if (localOnly) {
		retObj = retObj.localElements();
	    }
	    retObj = retObj.filterProperties(propertyList,
					     includeQualifiers,
					     includeClassOrigin);
	    retList.addElement(retObj);
	}
	CIMInstance[] retobjs = new CIMInstance[retList.size()];
	retList.toArray(retobjs);
	return retobjs;

    }

    /**
     * Return a CIMInstance whose path equals the path in the object path.
     */
    public CIMInstance getInstance(
	CIMObjectPath cop,
	boolean localOnly,
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String[] propertyList,
	CIMClass cc) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cop);

	String		resource	= null;
	String		mntPoint	= null;
	CIMObjectPath	dependent	= null;
	CIMObjectPath	antecedent	= null;
	CIMInstance	cimi		= null;

	// get resource and mountpoint from cop
	Enumeration keys = cop.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(RESOURCE)) {
	      // Unlike deleteInstance, the paths keep their own namespace, and a missing key or Name
	      // returns null instead of an error.
	      antecedent = (CIMObjectPath) ((key.getValue()).getValue());
	    }
	    if ((key.getName()).equalsIgnoreCase(MOUNTPOINT)) {
	        dependent = (CIMObjectPath) ((key.getValue()).getValue());
	    }
	}
	if ((dependent == null) || (antecedent == null)) {
	    return null;
	}
	
	// get mountPoint name
	keys = dependent.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		mntPoint = (String) ((key.getValue()).getValue());
	    }
	}
	if (mntPoint == null) {
	    return null;
	}
	// get resource name
	keys = antecedent.getKeys().elements();
	while (keys.hasMoreElements()) {
	    CIMProperty key = (CIMProperty) keys.nextElement();
	    if ((key.getName()).equalsIgnoreCase(NAME)) {
		resource = (String) ((key.getValue()).getValue());
	    }
	}
	if (resource == null) {
	    return null;
	}

	FsMgrMountWrapper wrap = new FsMgrMountWrapper(this);
	FsMgrMount	m2 = null;
	FsMgrMount	m = null;

	try {
	    // m is the live mount and m2 the vfstab entry; a vfstab boot entry that differs from the
	    // live mount is dropped, so the instance shows the live values.
	    m = wrap.getMountEntry(mntTable, resource, mntPoint);
	    m2 = wrap.getMountEntry(vfsTable, resource, mntPoint);
	    if (m2 != null) {
		FsMgrMountData m1 = new FsMgrMountData(m);
		FsMgrMountData mbt = new FsMgrMountData(m2);
		if ((m2.getBootMount()).equalsIgnoreCase(YES) &&
		    !m1.equals(mbt)) {
		    m2 = null;
		}
	    }
	} catch (FsMgrException fe) {
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	}
	
	if (m == null) {
	    return null;
	}

	// Without a usable vfstab entry, the live mount fills the instance.
	if (m2 == null) {
	    m2 = m;
	}

	// The caller's own reference paths become the Antecedent and Dependent values.
	cimi = createNewInstance(antecedent, dependent, cc, m2);
	if (localOnly) {
	    cimi = cimi.localElements();
	}
	return cimi.filterProperties(propertyList, includeQualifiers,
				     includeClassOrigin);
    }

    /* FORMAT A CIM MOUNT OBJECT */
    private CIMInstance createNewInstance(
	CIMObjectPath localAntecedent,
	CIMObjectPath localDependent,
	CIMClass cc,
	FsMgrMount m) {
	
	CIMInstance cimi = cc.newInstance();

	cimi.setProperty(RESOURCE, new CIMValue(localAntecedent));
	cimi.setProperty(MOUNTPOINT, new CIMValue(localDependent));
	// FsType comes from the provider's type, not from the entry.
	cimi.setProperty(FSTYPE, new CIMValue(fsType));
	cimi.setProperty(OPTIONS, new CIMValue(m.getOptions()));
	
	/* If entry is in vfsTable, Set bootimage properties */
	if ((m.getBootMount()).equalsIgnoreCase(YES)) {
	    if (fsType.equalsIgnoreCase(UFS_TYPE)) {
		cimi.setProperty(FSCK_DEVICE,
				 new CIMValue(m.getFsckDevice()));
		cimi.setProperty(FSCK_PASS,
				 new CIMValue(m.getFsckPass()));
	    }
	    cimi.setProperty(MOUNT_AT_BOOT,
			     new CIMValue(new Boolean("true")));

	} else {
	    cimi.setProperty(MOUNT_AT_BOOT,
			     new CIMValue(new Boolean("false")));
	}
	return cimi;
    }

    /**
     * Modifying a mount is not supported; every call throws CIM_ERR_NOT_SUPPORTED.
     */
    public void setInstance(
	CIMObjectPath cop,
	CIMInstance cimi) throws CIMException {

	throw new CIMException("CIM_ERR_NOT_SUPPORTED");

    }

    /**
     * Execute a generic query.
     */
    public CIMInstance[] execQuery(
	CIMObjectPath cop,
	String queryLang,
	String query,
	CIMClass cimc) throws CIMException {
	
	return null;

    }

    /**
     * MethodProvider
     */
    public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
				 Vector inParams, Vector outParams) throws CIMException {

	// Method names match case-insensitively, and each branch checks its own authorization (read
	// for showExports, write for deleteVfstabEntry) and wraps the Integer result in a CIMValue; an
	// unknown name returns null.
	if (methodName.equalsIgnoreCase("showExports")) {
	    provUtil.checkRights("solaris.admin.fsmgr.read", cop);
	    // The first input parameter is the resource string, and results go into outParams.
	    CIMValue cv1 = (CIMValue) inParams.elementAt(0);
	    String resource = (String) cv1.getValue();
	    Integer retval = showExports(resource, outParams);
	    return new CIMValue(retval);
	}
	if (methodName.equalsIgnoreCase("deleteVfstabEntry")) {
	    provUtil.checkRights("solaris.admin.fsmgr.write", cop);
	    CIMValue cv1 = (CIMValue) inParams.elementAt(0);
	    String resource = (String) cv1.getValue();
	    // The second input parameter is the mount point.
	    CIMValue cv2 = (CIMValue) inParams.elementAt(1);
	    String mntPoint = (String) cv2.getValue();
	    Integer retval = deleteVfstabEntry(resource, mntPoint);
	    return new CIMValue(retval);
	}
	return null;
    }

    /*  DELETE VFSTAB ENTRIES */
    public Integer deleteVfstabEntry(String resource, String mntPoint) throws CIMException {

	FsMgrMountWrapper mwrap = new FsMgrMountWrapper(this);
	FsMgrMount deleteObj = null;
	try {
	    deleteObj = mwrap.getMountEntry(vfsTable, resource, mntPoint);
	    if (deleteObj == null) {
		return (new Integer(-1));
	    }

	    // Start audit
	    BSMAudit.auditActive( cimomhandle.getCurrentUser(),
				  cimomhandle.getCurrentClientHost(),
				  cimomhandle.getCurrentAuditId()
				  );
	    try {
		mwrap.removeMount(deleteObj, vfsTable);
	    } finally {
		// End audit
		BSMAudit.auditOff();
	    }
	} catch (FsMgrException fe) {
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	} catch (BSMAuditException be) {
	    throw new CIMProviderException("GENERAL_EXCEPTION", be.getMessage());
	}
	return (new Integer(0));
    }

    /*  EXECUTE THE "SHOWMOUNT" FUNCTIONALITY */
    public Integer showExports(String resource, Vector outArg) throws CIMException {

	FsMgrMountUtilWrapper mwrap = new FsMgrMountUtilWrapper(this);

	try {
	    mwrap.showExports(resource, outArg);
	} catch (FsMgrException fe) {
	    String l = provUtil.writeLog(2, fe);
	    throw new CIMProviderException("GENERAL_EXCEPTION", l);
	}
	return (new Integer(0));
    }

    /*  MERGE TWO MOUNT LISTS */
    private Vector mergeMountLists(Vector list1, Vector list2) {

	Vector retVec = new Vector();

	for (int i = 0; list1 != null && i < list1.size(); i++) {
	    FsMgrMount m1 = (FsMgrMount) list1.elementAt(i);
	    FsMgrMountData mbt = new FsMgrMountData(m1);
	    boolean present = false;
	    for (int j = 0; list2 != null && j < list2.size(); j++) {
		FsMgrMount m2 = (FsMgrMount) list2.elementAt(j);
		FsMgrMountData m = new FsMgrMountData(m2);
		if (mbt.equals(m)) {
		    present = true;
		    retVec.addElement(m2);
		    break;
		}
	    }
	    if (!present) {
		retVec.addElement(m1);
	    }
	}
	return retVec;
    }
}
