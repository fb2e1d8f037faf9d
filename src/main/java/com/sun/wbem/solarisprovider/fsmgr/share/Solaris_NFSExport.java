/*
 * Serves the NFS export CIM class by turning entries of the share table and of the dfstab table
 * into instances whose LocalFS and Directory keys are references built from each share's pathname.
 * Read operations check the fsmgr read authorization and write operations the write one, before
 * any table access. Creating an instance writes the share table and then brings the dfstab entry
 * for the same pathname into line with ShareAtBootEntry; deleting removes only the share table
 * entry, and the deleteDfstabEntry method removes the dfstab one. Enumeration merges both tables
 * through mergeShareLists, which leaves one flag per entry in the sabIndex field for
 * enumerateInstances to read by position, so the merge has to run before that loop. A successful
 * create or delete posts an audit event when a platform audit session exists.
 */
package com.sun.wbem.solarisprovider.fsmgr.share;

import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrProvider;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;
import com.sun.audit.AuditEvent_filesystem_add;
import com.sun.audit.AuditEvent_filesystem_delete;
import com.sun.audit.AuditSession;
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

/**
 * This class provides the implementation for NFS Export CIM class.
 *
 */
public class Solaris_NFSExport extends FsMgrProvider implements Authorizable,
 MethodProvider {

    //Table names, CIM property names and CIM class names used by this provider
    private static final String shareTable = FsMgrShareTable.SHARETAB;
    private static final String dfsTable = FsMgrDfsTable.DFSTAB;
    private static final String	DIRECTORY 	= "Directory";
    private static final String LFS 	= "LocalFS";
    private static final String NAME = "Name";
    private static final String CS_CREATION_CLASS	= "CSCreationClassName";
    private static final String FS_CREATION_CLASS   = "FSCreationClassName";
    private static final String CREATION_CLASS = "CreationClassName";
    private static final String SOLARIS_CS = "Solaris_ComputerSystem";
    private static final String CS_NAME = "CSName";
    private static final String FSNAME = "FSName";
    private static final String OPTIONS = "ShareOptions";
    private static final String EXPORTED_DIR_NAME = "ExportedDirectoryName";
    private static final String DESCRIPTION = "Description";
    private static final String NFS_TYPE = "nfs";
    private static final String UFS_TYPE = "ufs";
    private static final String HSFS_TYPE = "hsfs";
    private static final String SOLARIS_DIR = "Solaris_Directory";
    protected static final String SOLARIS_UFS = "Solaris_UFS";
    protected static final String SOLARIS_HSFS = "Solaris_HSFS";
    private static final String SHARE_AT_BOOT = "ShareAtBootEntry";
    /**
     * Set on the Directory and LocalFS reference paths that createInstance and deleteInstance
     * receive.
     */
    private static final String NAME_SPACE = "/root/cimv2";

    /**
     * Holds one flag per share table entry from the latest mergeShareLists call: 1 when an equal
     * dfstab entry exists, 0 otherwise. Each enumeration replaces it, including
     * enumerateInstanceNames, which does not read it.
     */
    private int[] sabIndex;

    public CIMObjectPath createInstance(CIMObjectPath cimObjectPath,
	CIMInstance cimInstance) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.write", cimObjectPath);

	CIMProperty prop = null;
	FsMgrShare share = null;
	CIMValue rValue = null;
	CIMObjectPath dirObjPath = null;
	String sName = null;
	String resource = null;
	String options = null;
	String description = null;
	boolean shareAtBoot = false;
	// Every share created here gets the type "nfs"; enumeration instead asks the native code for
	// each pathname's file system type.
	String type = NFS_TYPE;

	//Now let's get all the properties of the instance
        prop = cimInstance.getProperty(DIRECTORY);
	rValue = prop.getValue();
        dirObjPath = (CIMObjectPath) rValue.getValue();
	// The namespace is forced on the Directory reference whatever namespace the caller gave it.
	dirObjPath.setNameSpace(NAME_SPACE);

	// The share key is the Name key of the Directory reference. If that reference has no Name key,
	// sName stays null and is passed on as it is.
	Enumeration e = dirObjPath.getKeys().elements();
	while(e.hasMoreElements()) {
            prop = (CIMProperty) e.nextElement();
            if((prop.getName()).equalsIgnoreCase(NAME)) {
                sName = (String) prop.getValue().getValue();
	    }
	}

        prop = cimInstance.getProperty(EXPORTED_DIR_NAME);
        rValue = prop.getValue();
        resource = (String) rValue.getValue();

        prop = cimInstance.getProperty(OPTIONS);
        rValue = prop.getValue();
        options = (String) rValue.getValue();

        prop = cimInstance.getProperty(DESCRIPTION);
        rValue = prop.getValue();
        description = (String) rValue.getValue();

	prop = cimInstance.getProperty(SHARE_AT_BOOT);
	rValue = prop.getValue();
	// ShareAtBootEntry must hold a Boolean, because it is cast and unboxed directly.
	shareAtBoot = ((Boolean) rValue.getValue()).booleanValue();

        share = new FsMgrShare(sName, resource, type, options, description);

	if(share == null) {
	    return(null);
	}

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);

	FsMgrShare otherShare = null;
	boolean equal = false;

	try {
            // The dfstab lookup runs first, so a failure reading dfstab aborts before the share
            // table is written. FsMgrShareData.equals decides whether an existing entry already
            // matches the new share.
            otherShare =
	    wrap.getShareEntry(dfsTable, sName);
            if (otherShare != null)
            {
                FsMgrShareData sd = new FsMgrShareData(share);
                FsMgrShareData osd = new FsMgrShareData(otherShare);
                equal = sd.equals(osd);
	    }
	    // The share table is written on every path. If a later dfstab step fails, this entry stays
	    // in place and the caller gets an exception.
	    wrap.addShare(share, shareTable);
	    // For example, with ShareAtBootEntry true and a dfstab entry for the same pathname but
	    // with other options, equal is false, so the old entry is removed and the new one added.
	    // With matching data nothing changes, and with no entry the share is added. With the flag
	    // false, any existing dfstab entry is removed.
	    if (shareAtBoot == true)
	    {
		if (equal == false)
		{ // equal == true means already in DFSTAB, so nothing to do
		    if ((equal == false) && (otherShare != null))
		    {
			wrap.removeShare(otherShare, dfsTable);
			wrap.addShare(share, dfsTable);
		    }
		    else if (otherShare == null)
		    {
			wrap.addShare(share, dfsTable);
		    }
		}
	    }
	    else // not share at boot, so should not be in DFSTAB
	    {
	        if (otherShare != null)
		{
		    wrap.removeShare(otherShare, dfsTable);
		}
	    }
	} catch (FsMgrException fsme) {
            // A failure in any of the wrapper calls is logged at level 2 and rethrown as a
            // CIMProviderException carrying the logged message.
            String errorMsg = provUtil.writeLog(2, fsme);
            throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
	}

	// Without a platform audit session the method returns after the tables have been changed,
	// posting no event. It returns null in both cases.
	AuditSession sessAudit =
	    (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (sessAudit == null) {
	    return(null);
	}
	// The whole instance is formatted into the token that is recorded as the event's initial
	// values.
	String tok = provUtil.formatAuditToken(cimInstance);
	String scope = provUtil.getMgmtScope(cimObjectPath);
	AuditEvent_filesystem_add adt = new AuditEvent_filesystem_add(sessAudit);
	adt.object_name(cimObjectPath.getObjectName());
	provUtil.setDomainScopeTokens(provUtil, scope, adt);
	adt.auth_used("solaris.admin.fsmgr.write");
	adt.initial_values(tok);
	adt.putEvent(0, 0);
	return(null);
    }

    public void deleteInstance(CIMObjectPath cimObjectPath) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.write", cimObjectPath);

	CIMProperty prop = null;
	FsMgrShare share = null;
	CIMValue rValue = null;
	CIMObjectPath localFsPath = null;
	String sName = null;

	//Now let's get all the properties of the instance
        Enumeration e = cimObjectPath.getKeys().elements();
	// The share key is reached through the LocalFS key reference and then that reference's own
	// Name key.
	while(e.hasMoreElements()) {
	    prop = (CIMProperty) e.nextElement();
	    if(prop.getName().equalsIgnoreCase(LFS)) {
		rValue = prop.getValue();
		localFsPath = (CIMObjectPath) rValue.getValue();
		localFsPath.setNameSpace(NAME_SPACE);
	    }
	}

	e = localFsPath.getKeys().elements();
	while(e.hasMoreElements()) {
            prop = (CIMProperty) e.nextElement();
            if((prop.getName()).equalsIgnoreCase(NAME)) {
                sName = (String) prop.getValue().getValue();
	    }
	}
	// A path without a Name key returns quietly, with no error and no audit event.
	if(sName == null)
	    return;

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);

        try {
            // Only the share table entry is removed; a dfstab entry for the same pathname stays
            // until deleteDfstabEntry is called. If no share table entry exists, the method
            // returns with no audit event.
            share = wrap.getShareEntry(shareTable, sName);

	    if(share == null)
	        return;

	    wrap.removeShare(share, shareTable);

        } catch (FsMgrException fsme) {
            String errorMsg = provUtil.writeLog(2, fsme);
            throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
        }

	AuditSession sessAudit =
	    (AuditSession) provUtil.getAuditSession().getPlatformAuditSession();
	if (sessAudit == null) {
	    return;
	}
	String scope = provUtil.getMgmtScope(cimObjectPath);
	AuditEvent_filesystem_delete adt = new AuditEvent_filesystem_delete(sessAudit);
	adt.object_name(cimObjectPath.getObjectName());
	provUtil.setDomainScopeTokens(provUtil, scope, adt);
	adt.auth_used("solaris.admin.fsmgr.write");
	// The deleted value recorded is the share pathname, not the whole instance.
	adt.delete_values(sName);
	adt.putEvent(0, 0);
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cimObjectPath,
	CIMClass cimClass) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cimObjectPath);

	CIMObjectPath[] pathArray = null;
	Vector vec = new Vector();
	CIMObjectPath newPath = null;
	CIMObjectPath lfsPath = null;
	CIMObjectPath dirPath = null;
	FsMgrShare share = null;

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);

	Vector pShareList = new Vector();
	Vector dShareList = new Vector();
	Vector retr = null;

	try {
	    // Both tables must be readable, so a dfstab failure aborts the whole enumeration. An empty
	    // share table returns null rather than an empty array, and dfstab entries with no share
	    // table entry are never listed.
	    pShareList = wrap.getShareList(shareTable);
	    dShareList = wrap.getShareList(dfsTable);
	    if(pShareList.size() > 0)
	        retr = mergeShareLists(pShareList, dShareList);
	    else
		return(null);
	} catch(FsMgrException fsme) {
	    String errorMsg = provUtil.writeLog(2, fsme);
	    fsme.printStackTrace();
            throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
	}

	for (int i =0; (retr != null) && ((i < retr.size())); i++) {

            share = (FsMgrShare) retr.elementAt(i);
	    // The native file system type of each pathname picks the LocalFS class: "hsfs" in any
	    // letter case gives Solaris_HSFS, and any other type gives Solaris_UFS.
	    String type = Solaris_FileSystem_Native.GetFSType(share.getPathname());
	    CIMObjectPath tmpDirPath = null;

	    // Create the local file system object path
	    CIMObjectPath lfs = new CIMObjectPath(SOLARIS_DIR);
	    boolean isHsfs = false;

	    if (type.equalsIgnoreCase(HSFS_TYPE))
		isHsfs = true;

	    if (isHsfs == true)
		tmpDirPath = new CIMObjectPath(SOLARIS_HSFS);
	    else
	        tmpDirPath = new CIMObjectPath(SOLARIS_UFS);

	    // Builds key-less paths that copy only the class name and namespace; each share gets its
	    // own pair, to which the keys are added.
	    CIMObjectPath dir = new CIMObjectPath(lfs.getObjectName(),
					lfs.getNameSpace());

	    lfsPath = new CIMObjectPath(tmpDirPath.getObjectName(),
		tmpDirPath.getNameSpace());

	    lfsPath.addKey(NAME, new CIMValue(share.getPathname()));
	    lfsPath.addKey(CS_CREATION_CLASS,
	       new CIMValue(SOLARIS_CS));
	    // If the host name cannot be resolved, the CSName key is left out and the path is still
	    // returned.
	    try {
	        lfsPath.addKey(CS_NAME, new CIMValue(
			InetAddress.getLocalHost().getHostName()));
	    }
	    catch(Exception ex) {
	    }

	    if (isHsfs == true)
	        lfsPath.addKey(CREATION_CLASS, 
		    new CIMValue(SOLARIS_HSFS));
	    else
	        lfsPath.addKey(CREATION_CLASS, 
		    new CIMValue(SOLARIS_UFS));

	    dirPath = new CIMObjectPath(dir.getObjectName(),
		    dir.getNameSpace());
	    dirPath.addKey(NAME, new CIMValue(share.getPathname()));
	    dirPath.addKey(CS_CREATION_CLASS,
	        new CIMValue(SOLARIS_CS));
	    try {
	        dirPath.addKey(CS_NAME, new CIMValue(
		        InetAddress.getLocalHost().getHostName()));
	    }
	    catch(Exception ex) {
	    }

	    dirPath.addKey(CREATION_CLASS, 
		new CIMValue(SOLARIS_DIR));
	    // FSName and FSCreationClassName both take the raw type string. For a ufs share at
	    // /export/home, the Directory reference is Solaris_Directory with Name=/export/home,
	    // CSCreationClassName=Solaris_ComputerSystem, CSName set to the host name,
	    // CreationClassName=Solaris_Directory, and FSName and FSCreationClassName both "ufs".
	    dirPath.addKey(FSNAME, new CIMValue(type));
	    dirPath.addKey(FS_CREATION_CLASS, new CIMValue(type));
		    
	    // Finally, the whole NFSExport path
	    newPath = new CIMObjectPath(cimObjectPath.getObjectName(),
			cimObjectPath.getNameSpace());

	    // The outer path takes the class name and namespace of the requested path, with the two
	    // references as its only keys.
	    newPath.addKey(LFS, new CIMValue(lfsPath));
	    newPath.addKey(DIRECTORY, new CIMValue(dirPath));
            vec.addElement(newPath);
	}
	pathArray = new CIMObjectPath[vec.size()];
        vec.toArray(pathArray);
	return(pathArray);
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cimObjectPath,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertyList, CIMClass cimClass) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cimObjectPath);

	CIMInstance[] instArray = null;
	Vector vec = new Vector();
	CIMInstance newInst = null;
	CIMObjectPath lfsPath = null;
	CIMObjectPath dirPath = null;
	FsMgrShare share = null;

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);
	Vector pShareList = new Vector();
	Vector dShareList = new Vector();
	Vector retr = null;

	try {
	    pShareList = wrap.getShareList(shareTable);
	    dShareList = wrap.getShareList(dfsTable);
	    // As in enumerateInstanceNames, an empty share table gives null, and the merge also fills
	    // sabIndex for the loop below.
	    if(pShareList.size() > 0)
		retr = mergeShareLists(pShareList, dShareList);
	    else
		return(null);
	} catch(FsMgrException fsme) {
	     String errorMsg = provUtil.writeLog(2, fsme);
	     throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
	}

	for (int i =0; (retr != null) && ((i < retr.size())); i++) {

	    newInst = cimClass.newInstance();
            share = (FsMgrShare) retr.elementAt(i);
	    // The key references are built exactly as in enumerateInstanceNames, so the names of these
	    // instances match the names that method returns.
	    String type = Solaris_FileSystem_Native.GetFSType(share.getPathname());
	    CIMObjectPath tmpDirPath = null;

	    // Create the local file system object path
	    CIMObjectPath lfs = new CIMObjectPath(SOLARIS_DIR);
	    boolean isHsfs = false;

	    if (type.equalsIgnoreCase(HSFS_TYPE))
		isHsfs = true;

	    if (isHsfs == true)
		tmpDirPath = new CIMObjectPath(SOLARIS_HSFS);
	    else
	        tmpDirPath = new CIMObjectPath(SOLARIS_UFS);

	    CIMObjectPath dir = new CIMObjectPath(lfs.getObjectName(),
					lfs.getNameSpace());

	    lfsPath = new CIMObjectPath(tmpDirPath.getObjectName(),
		tmpDirPath.getNameSpace());

	    lfsPath.addKey(NAME, new CIMValue(share.getPathname()));
	    lfsPath.addKey(CS_CREATION_CLASS,
	       new CIMValue(SOLARIS_CS));
	    try {
	        lfsPath.addKey(CS_NAME, new CIMValue(
			InetAddress.getLocalHost().getHostName()));
	    }
	    catch(Exception ex) {
	    }

	    if (isHsfs == true)
	        lfsPath.addKey(CREATION_CLASS, 
		    new CIMValue(SOLARIS_HSFS));
	    else
	        lfsPath.addKey(CREATION_CLASS, 
		    new CIMValue(SOLARIS_UFS));

	    dirPath = new CIMObjectPath(dir.getObjectName(),
		    dir.getNameSpace());
	    dirPath.addKey(NAME, new CIMValue(share.getPathname()));
	    dirPath.addKey(CS_CREATION_CLASS,
	        new CIMValue(SOLARIS_CS));
	    try {
	        dirPath.addKey(CS_NAME, new CIMValue(
		        InetAddress.getLocalHost().getHostName()));
	    }
	    catch(Exception ex) {
	    }

	    dirPath.addKey(CREATION_CLASS, 
		new CIMValue(SOLARIS_DIR));
	    dirPath.addKey(FSNAME, new CIMValue(type));
	    dirPath.addKey(FS_CREATION_CLASS, new CIMValue(type));

	    newInst.setProperty(LFS, new CIMValue(lfsPath));
	    newInst.setProperty(DIRECTORY, new CIMValue(dirPath));
	    newInst.setProperty(EXPORTED_DIR_NAME, 
		    new CIMValue(share.getResource()));
	    newInst.setProperty(OPTIONS, 
		    new CIMValue(share.getOptions()));
	    newInst.setProperty(DESCRIPTION, 
		    new CIMValue(share.getDescription()));
	    // Index i lines up because mergeShareLists returns the share table entries in their
	    // original order and sizes sabIndex to that list. For example, if entry 2 has an equal
	    // dfstab entry, sabIndex[2] is 1 and ShareAtBootEntry is true.
	    if(sabIndex[i] == 1)
		    newInst.setProperty(SHARE_AT_BOOT,
		        new CIMValue(new Boolean("true")));
	    else
		    newInst.setProperty(SHARE_AT_BOOT,
		        new CIMValue(new Boolean("false")));

	    // localOnly trims the instance to its local elements first; filterProperties then applies
	    // the property list and the qualifier and class-origin flags.
	    if(localOnly)
		newInst = newInst.localElements();
	    newInst = newInst.filterProperties(propertyList, includeQualifiers,
		includeClassOrigin);
	    vec.addElement(newInst);
	}
	instArray = new CIMInstance[vec.size()];
	vec.toArray(instArray);
	return(instArray);
    }

    public CIMInstance getInstance(CIMObjectPath cimObjectPath,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertyList, CIMClass cimClass) throws CIMException {

	provUtil.checkRights("solaris.admin.fsmgr.read", cimObjectPath);

	CIMProperty prop = null;
	CIMInstance instance = null;
	CIMObjectPath localFsPath = null;
	CIMObjectPath dirPath = null;
	CIMValue rValue = null;
	String sName = null;
	boolean shareAtBoot = false;

	//Now let's get all the needed keys of the object path
	Enumeration e = cimObjectPath.getKeys().elements();
        // The LocalFS and Directory references are read from the path and put back into the
        // instance as given, without being rebuilt. Only the LocalFS reference's Name key is used
        // for the lookup.
        while(e.hasMoreElements()) {
            prop = (CIMProperty) e.nextElement();
            if((prop.getName()).equalsIgnoreCase(LFS)) {
                rValue = prop.getValue();
		localFsPath = (CIMObjectPath) rValue.getValue();
	    }
            if((prop.getName()).equalsIgnoreCase(DIRECTORY)) {
                rValue = prop.getValue();
		dirPath = (CIMObjectPath) rValue.getValue();
	    }
	}

	e = localFsPath.getKeys().elements();
        while(e.hasMoreElements()) {
            prop = (CIMProperty) e.nextElement();
            if((prop.getName()).equalsIgnoreCase(NAME)) {
                sName = (String) prop.getValue().getValue();
	    }
	}

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);
	// A LocalFS reference without a Name key gives null rather than an error.
	if(sName == null)
	    return(null);

	FsMgrShare ret = null;
	FsMgrShare otherEntry = null;

        try {
            // Both lookups must succeed, so a dfstab error fails the call even when the share
            // exists. ShareAtBootEntry is true only when dfstab has an entry for the same pathname
            // that is equal by FsMgrShareData; enumeration instead compares against every dfstab
            // entry.
            ret = wrap.getShareEntry(shareTable, sName);
            otherEntry = wrap.getShareEntry(dfsTable, sName);
            if ((otherEntry != null) && (ret != null))
            {
                FsMgrShareData fsd = new FsMgrShareData(ret);
                FsMgrShareData dsd = new FsMgrShareData(otherEntry);
                if (fsd.equals(dsd))
                    shareAtBoot = true;
            }

        } catch (FsMgrException fsme) {
            String errorMsg = provUtil.writeLog(2, fsme);
            throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
        }
	// A pathname found only in dfstab gives null, because the instance data comes from the share
	// table entry.
	if(ret == null)
	    return(null);

	FsMgrShare share = ret;

	instance = cimClass.newInstance();
	instance.setProperty(LFS, 
		new CIMValue(localFsPath));
	instance.setProperty(DIRECTORY, 
		new CIMValue(dirPath));
	instance.setProperty(EXPORTED_DIR_NAME, 
		new CIMValue(share.getResource()));
	instance.setProperty(OPTIONS, 
		new CIMValue(share.getOptions()));
	instance.setProperty(DESCRIPTION, 
		new CIMValue(share.getDescription()));
	instance.setProperty(SHARE_AT_BOOT,
		new CIMValue(new Boolean(shareAtBoot)));

	if(localOnly)
	    instance = instance.localElements();
        instance = instance.filterProperties(propertyList, includeQualifiers,
            includeClassOrigin);
	return(instance);
    }

    public CIMValue invokeMethod(CIMObjectPath objectName, String methodName, Vector inParams, Vector outParams)
                                throws CIMException {

	CIMValue returnValue = null;

	// The method name is matched ignoring case. Any other name returns null with no rights check,
	// and outParams is never filled.
	if(methodName.equalsIgnoreCase("deleteDfstabEntry")) {
	    provUtil.checkRights("solaris.admin.fsmgr.write", objectName);
	    // The first input parameter must be a CIMValue holding the String pathname.
	    String key = (String) ((CIMValue) inParams.elementAt(0)).getValue();
	    Integer ret = deleteDfstabEntry(key);
	    returnValue = new CIMValue(ret);
	}
	return(returnValue);
    }

    /**
     * Returns -1 when dfstab has no entry for the key and 0 once the entry is removed; the share
     * table is not touched.
     */
    public Integer deleteDfstabEntry(String sName) throws CIMException {

	FsMgrShare share = null;

	FsMgrShareWrapper wrap = new FsMgrShareWrapper(this);

	boolean removed = false;

        try {
            share = wrap.getShareEntry(dfsTable, sName);

	    if(share == null)
	        return(new Integer(-1));

	    // BSM auditing is switched on with the current user, client host and audit id only around
	    // the removal. The finally block switches it off even when the removal throws.
	    BSMAudit.auditActive(cimomhandle.getCurrentUser(), 
		cimomhandle.getCurrentClientHost(),
		cimomhandle.getCurrentAuditId());

	    try {
	        wrap.removeShare(share, dfsTable);
	        removed = true;
	    } finally {
	        BSMAudit.auditOff();
	    }

        } catch (FsMgrException fsme) {
            String errorMsg = provUtil.writeLog(2, fsme);
            throw new CIMProviderException("GENERAL_EXCEPTION", errorMsg);
	} catch(BSMAuditException bsme) {
	    // A BSMAuditException raised after the removal succeeded, which can come only from
	    // auditOff, is ignored and 0 is returned. One raised before that point becomes an error.
	    // If the removal throws and auditOff then throws too, the audit exception replaces the
	    // first one.
	    if (!removed)
	        throw new CIMProviderException("GENERAL_EXCEPTION", bsme.getMessage());
	}

	return(new Integer(0));
    }

    // Returns the shares of the first list; sabIndex[i] is 1 when entry i also appears in the second list
    private Vector mergeShareLists(Vector a, Vector b)
    {

	// Each entry of a is compared with the entries of b by FsMgrShareData.equals, stopping at the
	// first match, so the cost is up to a.size() times b.size() comparisons. For example, with
	// a=[A,B] and b=[C] where C equals B, the result is [A,B] and sabIndex is [0,1]; an empty or
	// null b gives all zeros.
	Vector vec = new Vector();
	sabIndex = new int[a.size()];
	FsMgrShare aEntry = null;
	FsMgrShare bEntry = null;

	for (int i = 0; (a != null) && (i < a.size()); i++)
	{
	    aEntry = (FsMgrShare) a.elementAt(i);
	    FsMgrShareData aData = new FsMgrShareData(aEntry);
	    boolean result = false;

	    for (int j = 0; (b != null) && (j < b.size()); j++)
	    {
		bEntry = (FsMgrShare) b.elementAt(j);
		FsMgrShareData ad = new FsMgrShareData(bEntry);

		result = aData.equals(ad);
		if (result == true)
		    break;
	    }
	    vec.addElement(aEntry);
	    if (result == true)
	    {
		sabIndex[i] = 1;
	    }
	    else
	        sabIndex[i] = 0;
	}
	return(vec);
    }
}
