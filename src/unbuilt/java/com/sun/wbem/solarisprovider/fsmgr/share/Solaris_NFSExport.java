package com.sun.wbem.solarisprovider.fsmgr.share;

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
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;
import com.sun.wbem.utility.log.BSMAudit;
import com.sun.wbem.utility.log.BSMAuditException;

import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
  * This class provides the instrumentation of CIM class Solaris_NFSExport
  * by implementing the getInstance(), enumInstances, createInstance,
  * and deleteInstance methods.
  */

public class Solaris_NFSExport
	extends FsMgrProvider
	implements Authorizable, MethodProvider

{

	private static final String shareTable = FsMgrShareTable.SHARETAB;
	private static final String dfsTable = FsMgrDfsTable.DFSTAB;

	private static final String DIRECTORY = "Directory";
	private static final String LFS = "LocalFS";

	private static final String NAME = "Name";
	private static final String CS_CREATION_CLASS = "CSCreationClassName";
	private static final String FS_CREATION_CLASS = "FSCreationClassName";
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
	private static final String NAME_SPACE = "/root/cimv2";

	/**
	 * Rewritten by each mergeShareLists call, with one slot per sharetab entry. A value of 1 means
	 * the entry also has a matching dfstab line. The four-argument enumInstances reads it right
	 * after merging.
	 */
	private int[] sabIndex;

	/**
	 * Share a directory and, if requested, keep it as a dfstab entry.
	 * @param op		the name of the instance to create.
	 * @param inst		the instance to create
	 * @exception		CIMException
	 */
	public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance inst)
		throws CIMException {
		// Check write authorization
		provUtil.checkRights("solaris.admin.fsmgr.write", op);

		// Add the share to the share table.
		// Most of the properties to be added are available
		// from the CIM path or CIM instance properties.

		// Get the name of the Solaris_Directory Object. Use this to find
		// the resource. Only the key feilds are valid. If they
		// do not exist then the path is invalid.

		String resource = null;

		// Get the directory path from the Directory property
		CIMObjectPath co = (CIMObjectPath)
		((inst.getProperty(DIRECTORY)).
			getValue()).getValue();

		// Set the name space so that a match can be made
		co.setNameSpace(NAME_SPACE);


		// Get the name feild of the path to get the resource name
		for (Enumeration e = co.getKeys().elements();
		     e.hasMoreElements(); ) {
			// The resource is the Name key of the Directory path. With no Name key, resource stays
			// null and is passed on as is.
			CIMProperty p = (CIMProperty)e.nextElement();
			String prop = (String) p.getName();
			if (prop.equalsIgnoreCase(NAME)) {
				resource = (String)p.getValue().getValue();
			}
		}


		String fsType = NFS_TYPE;

		// Get the resource from the instance prop
		String dir = (String)
			((inst.getProperty(EXPORTED_DIR_NAME)).
				getValue().getValue());

		// Get the share options
		String opt = (String)
			((inst.getProperty(OPTIONS)).
				getValue().getValue());

		String desc = (String)
			((inst.getProperty(DESCRIPTION)).
				getValue().getValue());


        	// Throws NullPointerException if the instance carries no ShareAtBootEntry value, since
        	// it is unboxed without a check.
        	boolean sab = ((Boolean)((inst.getProperty(SHARE_AT_BOOT)).
				getValue().getValue())).booleanValue();

		FsMgrShare fsData = new FsMgrShare(resource, dir, fsType, opt, desc);

		if (fsData == null) {
			return null;
		};

		// Check whether a matching dfstab entry already exists.
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);
		try {
			boolean isDfstab = false;
			FsMgrShare dfsData = null;
			// The dfstab entry is looked up before the share is added to sharetab. isDfstab says
			// whether the boot entry already equals the requested share.
			if ((dfsData = shareWrap.getShareEntry(dfsTable,
							resource)) != null) {
				isDfstab = (new FsMgrShareData(fsData)).equals
					(new FsMgrShareData(dfsData));
			}
			shareWrap.addShare(fsData, shareTable);

			// With ShareAtBootEntry set, a differing dfstab entry is replaced by the new share and
			// a missing one is added. An equal one is left as is.
			if (sab) {
				if (!isDfstab) {
					if ((!isDfstab) && (dfsData != null)) {
						shareWrap.
							removeShare(dfsData,
								    dfsTable);
						shareWrap.
							addShare(fsData,
								 dfsTable);
					} else if (dfsData == null) {
						shareWrap.addShare(fsData,
								   dfsTable);
					}
				}
			} else {
				if (dfsData != null) {
					shareWrap.removeShare(dfsData, dfsTable);
				}
			}
		} catch (FsMgrException e) {
			String msg = provUtil.writeLog(2, e);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}

		// Send an audit record.
		Object ao = (Object)
			provUtil.getAuditSession().getPlatformAuditSession();
		// When the platform has no audit session, the sharetab and dfstab changes above stand, but
		// no audit record is written.
		if (ao == null) {
			// Auditing not configured.
			return null;
		}
		AuditSession sessAudit = (AuditSession) ao;

		AuditEvent_filesystem_add adt = null;
		String tok = provUtil.formatAuditToken(inst);
		String scope = provUtil.getMgmtScope(op);
		adt = new AuditEvent_filesystem_add(sessAudit);
		adt.object_name(op.getObjectName());
		provUtil.setDomainScopeTokens(provUtil, scope, adt);
		adt.auth_used("solaris.admin.fsmgr.write");
		adt.initial_values(tok);
		// Write the audit record
		adt.putEvent(0, 0);

		// Always returns null, whether or not an audit record was written.
		return null;
	}

	/**
	* Remove the entry from the dfstab table.
	* Returns -1 if there is no such entry, 0 otherwise.
	*/
	public Integer deleteDfstabEntry(String path)
		throws CIMException {
		// Remove the single dfstab entry
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);

		try {
			FsMgrShare dfsData = null;
			if ((dfsData = shareWrap.getShareEntry(dfsTable,
							       path)) != null) {
				// auditActive ties the removal to the current user, client host and audit id, and
				// auditOff follows the removal. A BSMAuditException from any of these calls ends
				// the block with a CIMProviderException.
				try {
					BSMAudit.
						auditActive
						(cimomhandle.
						 getCurrentUser(),
						 cimomhandle.
						 getCurrentClientHost(),
						 cimomhandle.
						 getCurrentAuditId());
					try {
						shareWrap.removeShare(dfsData, dfsTable);
					} finally {
						BSMAudit.auditOff();
					}
				} catch (BSMAuditException be) {
					throw new CIMProviderException(
						"GENERAL_EXCEPTION", be.getMessage());
				}

			} else {
				// -1 tells the caller through invokeMethod that dfstab had no entry for this path.
				return new Integer(-1);
			}
		} catch (FsMgrException e) {
			String msg = provUtil.writeLog(2, e);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}

		return new Integer(0);
	}

	/**
	 * Delete the named instance.   If the instance has already been deleted,
	 * an exception may be thrown.
	 * @param		op - the object path of the requested instance
	 * @exceptions		CIMException
	 */
	public void deleteInstance(CIMObjectPath op) throws CIMException {
		// Check write authorization
		provUtil.checkRights("solaris.admin.fsmgr.write", op);

		// Get the key value props
		CIMObjectPath resPath = null;
		String dirName = null;
		CIMProperty prop = null;
		Enumeration keys = op.getKeys().elements();

		// Get the local dir from the LFS property
		while (keys.hasMoreElements()) {
			prop = ((CIMProperty)keys.nextElement());
			String name = (String) ((CIMElement)prop).getName();

			// The share is found through the LocalFS key. resPath stays null if op has no such
			// key.
			if (name.equalsIgnoreCase (LFS)) {
				resPath = (CIMObjectPath)(prop.getValue()).
					getValue();

				// Set the name space so that a match can be made
				resPath.setNameSpace(NAME_SPACE);
			}
		}
		// Get the name feild of the path to get the resource name
		keys = resPath.getKeys().elements();
		while (keys.hasMoreElements()) {
			prop = (CIMProperty)keys.nextElement();
			String propName = (String) ((CIMElement)prop).getName();

			if (propName.equalsIgnoreCase(NAME)) {
				dirName = (String)prop.getValue().getValue();
			}
		}

		// With no Name key in the LocalFS path, nothing is removed and no audit record is written.
		if (dirName == null) {
			return;
		}

		// Remove the share if it is in the share table.
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);
		try {
			FsMgrShare fsData = null;
			if ((fsData = shareWrap.getShareEntry(shareTable,
				dirName)) != null) {
				// Only the sharetab entry is removed. A dfstab boot entry for the same path stays
				// until deleteDfstabEntry is invoked.
				shareWrap.removeShare(fsData, shareTable);
			} else {
				// A path that is not shared returns quietly with no audit record, rather than
				// throwing.
				return;
			}

		} catch (FsMgrException e) {
			String msg = provUtil.writeLog(2, e);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}

		// Send an audit record.
		Object ao = (Object)
			provUtil.getAuditSession().getPlatformAuditSession();
		// The share is already removed at this point. A missing audit session only skips the
		// record.
		if (ao == null) {
			// Auditing not configured.
			return;
		}
		AuditSession sessAudit = (AuditSession) ao;

		// Get the scope of the op
		String scope = provUtil.getMgmtScope(op);

		AuditEvent_filesystem_delete adt = null;
		adt = new AuditEvent_filesystem_delete(sessAudit);
		adt.object_name(op.getObjectName());
		provUtil.setDomainScopeTokens(provUtil, scope, adt);
		adt.auth_used("solaris.admin.fsmgr.write");
		adt.delete_values(dirName);
		// Write the audit record
		adt.putEvent(0, 0);
	}

	/**
	 * Return the object paths of the exported directories.
	 */
	public Vector enumInstances(CIMObjectPath op,
		boolean enumPath,
		CIMClass cc)
		throws CIMException {
		// Check read authorization
		provUtil.checkRights("solaris.admin.fsmgr.read", op);

		Vector v = new Vector();

		CIMObjectPath resPath = null;
		CIMObjectPath localPath = null;
		CIMObjectPath dirPath = null;
		CIMObjectPath fsPath = null;

		// Get the list of available system file systems available
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);
		try {
			Vector s = shareWrap.getShareList(shareTable);
			Vector dfsS = shareWrap.getShareList(dfsTable);

			// Returns null, not an empty Vector, when nothing is shared. This happens even if
			// dfstab has entries, because only shared directories are listed.
			if (s.size() <= 0) {
				return null;
			}
			s = mergeShareLists(s, dfsS);

			for (int i = 0; (s != null) && (i < s.size()); i++) {
				FsMgrShare fsData = (FsMgrShare)s.elementAt(i);
				String fsType = Solaris_FileSystem_Native.
					GetFSType(fsData.
						  getPathname());

				// Make up a path to create the path to
				// instance's directory
				resPath = new CIMObjectPath(SOLARIS_DIR);

				// Pick the file system class from the
				// file system type
				boolean hsfs = fsType.
					equalsIgnoreCase(HSFS_TYPE);

				// Any type other than hsfs, including a type GetFSType cannot place, is reported
				// as Solaris_UFS.
				if (hsfs) {
					localPath = new CIMObjectPath
					(SOLARIS_HSFS);
				} else {
					localPath = new CIMObjectPath
					(SOLARIS_UFS);
				}

				// Construct the directory and file system paths.
				dirPath = new CIMObjectPath
					(resPath.getObjectName(),
					resPath.getNameSpace());
				fsPath = new CIMObjectPath
					(localPath.getObjectName(),
					localPath.getNameSpace());

				fsPath.addKey(NAME,
					new CIMValue(fsData.getPathname()));

				// The source file system
				fsPath.addKey(CS_CREATION_CLASS,
					new CIMValue(SOLARIS_CS));
				// If the local host name cannot be resolved, the CSName key is left out of the
				// path and enumeration goes on.
				try {
					fsPath.addKey(CS_NAME,
					new CIMValue(InetAddress.getLocalHost().
						     getHostName()));
				} catch (Exception ex) {
				}

				if (hsfs) {
					fsPath.addKey(CREATION_CLASS,
						new CIMValue(SOLARIS_HSFS));
				} else {
					fsPath.addKey(CREATION_CLASS,
						new CIMValue(SOLARIS_UFS));
				}

				// The directory keys
				dirPath.addKey(NAME,
					new CIMValue(fsData.getPathname()));

				dirPath.addKey(CS_CREATION_CLASS,
					new CIMValue(SOLARIS_CS));
				try {
					dirPath.addKey(CS_NAME,
						new CIMValue(InetAddress.
							     getLocalHost().
							     getHostName()));
				} catch (Exception ex) {
				}
				dirPath.addKey(CREATION_CLASS,
					new CIMValue(SOLARIS_DIR));

				// FSName and FSCreationClassName both receive the raw type string from GetFSType,
				// for example "ufs".
				dirPath.addKey(FSNAME,
					new CIMValue(fsType));

				dirPath.addKey(FS_CREATION_CLASS,
					new CIMValue(fsType));

				// Create a new path for this instance
				CIMObjectPath pathforInstance =
				new CIMObjectPath(op.getObjectName(),
						  op.getNameSpace());
				// Put the Local_Dir name in the path
				pathforInstance.addKey(LFS,
					new CIMValue(fsPath));
				pathforInstance.addKey(DIRECTORY,
					new CIMValue(dirPath));

				// Add the path to the vector
				v.addElement(pathforInstance);
			}
		} catch (FsMgrException e) {
			String msg = provUtil.writeLog(2, e);
			e.printStackTrace();
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}
		return v;
	}

	/**
	 * Return the instances of the exported directories.
	 */
	public Vector enumInstances(CIMObjectPath op,
		boolean enumPath,
		CIMClass cc,
		boolean localOnly)
		throws CIMException {
		// Check read authorization
		provUtil.checkRights("solaris.admin.fsmgr.read", op);

		CIMInstance inst = null;
		Vector v = new Vector();

		CIMObjectPath resPath = null;
		CIMObjectPath localPath = null;
		CIMObjectPath dirPath = null;
		CIMObjectPath fsPath = null;

		// Get the list of available system file systems available
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);
		try {
			Vector s = shareWrap.getShareList(shareTable);
			Vector dfsS = shareWrap.getShareList(dfsTable);

			// Same empty-sharetab rule as the path-only enumInstances: null is returned rather
			// than an empty Vector.
			if (s.size() <= 0) {
				return null;
			}
			s = mergeShareLists(s, dfsS);

			for (int i = 0; (s != null) && (i < s.size()); i++) {
				inst = cc.newInstance();
				FsMgrShare fsData = (FsMgrShare)s.elementAt(i);
				String fsType = Solaris_FileSystem_Native.
					GetFSType(fsData.
						  getPathname());

				// Make up a path to create the path to
				// instance's directory
				resPath = new CIMObjectPath(SOLARIS_DIR);

				// Pick the file system class from the
				// file system type
				boolean hsfs = fsType.
					equalsIgnoreCase(HSFS_TYPE);

				if (hsfs) {
					localPath = new CIMObjectPath
					(SOLARIS_HSFS);
				} else {
					localPath = new CIMObjectPath
					(SOLARIS_UFS);
				}

				// Construct the directory and file system paths.
				dirPath = new CIMObjectPath
					(resPath.getObjectName(),
					resPath.getNameSpace());
				fsPath = new CIMObjectPath
					(localPath.getObjectName(),
					localPath.getNameSpace());

				fsPath.addKey(NAME,
					new CIMValue(fsData.getPathname()));

				// The source file system
				fsPath.addKey(CS_CREATION_CLASS,
					new CIMValue(SOLARIS_CS));
				try {
					fsPath.addKey(CS_NAME,
					new CIMValue(InetAddress.getLocalHost().
						     getHostName()));
				} catch (Exception ex) {
				}

				if (hsfs) {
					fsPath.addKey(CREATION_CLASS,
						new CIMValue(SOLARIS_HSFS));
				} else {
					fsPath.addKey(CREATION_CLASS,
						new CIMValue(SOLARIS_UFS));
				}

				// The directory keys
				dirPath.addKey(NAME,
					new CIMValue(fsData.getPathname()));

				dirPath.addKey(CS_CREATION_CLASS,
					new CIMValue(SOLARIS_CS));
				try {
					dirPath.addKey(CS_NAME,
						new CIMValue(InetAddress.
							     getLocalHost().
							     getHostName()));
				} catch (Exception ex) {
				}
				dirPath.addKey(CREATION_CLASS,
					new CIMValue(SOLARIS_DIR));

				dirPath.addKey(FSNAME,
					new CIMValue(fsType));

				dirPath.addKey(FS_CREATION_CLASS,
					new CIMValue(fsType));

				inst.setProperty(LFS, new CIMValue(fsPath));
				inst.setProperty(DIRECTORY, new CIMValue(dirPath));

				inst.setProperty(EXPORTED_DIR_NAME,
					new CIMValue(fsData.getResource()));

				inst.setProperty(OPTIONS,
					new CIMValue(fsData.getOptions()));

				inst.setProperty(DESCRIPTION,
					new CIMValue(fsData.getDescription()));
				// Relies on the mergeShareLists call above having filled sabIndex for this same
				// list, so index i lines up with s.elementAt(i).
				if (sabIndex[i] == 1) {
					inst.setProperty(SHARE_AT_BOOT,
					 new CIMValue(new Boolean(true)));
				} else {
					inst.setProperty(SHARE_AT_BOOT,
					new CIMValue(new Boolean(false)));
				}

				// Add the instance to the vector
				v.addElement(inst);
			}
		} catch (FsMgrException e) {
			String msg = provUtil.writeLog(2, e);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}
		return v;
	}

	/**
	 * Return a copy of an NFS export instance.
	 * @param op the name of the requested instance
	 * @param cc the class used to create the instance
	 * @param localOnly not used
	 * @exception CIMProviderException will be thrown.
	 */
	public CIMInstance getInstance(CIMObjectPath op,
		CIMClass cc,
		boolean localOnly)
		throws CIMException {
		// Check read authorization
		provUtil.checkRights("solaris.admin.fsmgr.read", op);

		// op should have a valid directory key. It will be used
		// to get a map of the instance requested.

			// Get the key value props
		CIMProperty prop = null;
		Enumeration e = op.getKeys().elements();
		CIMObjectPath localPath = null;
		CIMObjectPath dirPath = null;

		while (e.hasMoreElements()) {
			prop = ((CIMProperty)e.nextElement());
			String name = (String) ((CIMElement)prop).getName();

			// LocalFS and Directory are taken from op unchanged and copied into the returned
			// instance as key properties.
			if (name.equalsIgnoreCase(LFS)) {
				localPath = (CIMObjectPath)(prop.getValue()).
					getValue();
			}

			// Get the resource path
			if (name.equalsIgnoreCase(DIRECTORY)) {
				dirPath = (CIMObjectPath)(prop.getValue()).
					getValue();
			}
		}

		String directory = null;

		// Get the name feild of the local directory dirPath
		e = localPath.getKeys().elements();
		while (e.hasMoreElements()) {
			prop = (CIMProperty)e.nextElement();
			String name = (String) ((CIMElement)prop).getName();

			// The sharetab lookup uses the Name key of the LocalFS path. The Directory path is
			// only echoed back.
			if (name.equalsIgnoreCase(NAME)) {
				directory = (String) prop.getValue().getValue();
				continue;
			}
		}
		FsMgrShareWrapper shareWrap = new FsMgrShareWrapper(this);

		// Make sure directory key is valid.
		if (directory == null) {
			return null;
		}

		// See if the directory is exported. If it has an entry in the share table
		// then it is exported. It may also have a boot entry in dfstab
		FsMgrShare fsData = null;
		FsMgrShare dfsData = null;
		boolean isDfstab = false;
		try {
			fsData = (FsMgrShare)shareWrap.
				getShareEntry(shareTable, directory);
			dfsData = (FsMgrShare)shareWrap.
				getShareEntry(dfsTable, directory);
			// ShareAtBootEntry is true only when a dfstab entry exists and equals the sharetab
			// entry field for field. A differing boot entry reports false.
			if (dfsData != null) {
				isDfstab = (new FsMgrShareData(fsData)).
					equals(new FsMgrShareData(dfsData));
			}
		} catch (FsMgrException fme) {
			String msg = provUtil.writeLog(2, fme);
			throw new CIMProviderException(
				"GENERAL_EXCEPTION", msg);
		}

		// A directory that is not in sharetab is reported as no instance, even if dfstab lists it.
		if ((fsData == null)) {
			return null;
		}

		CIMInstance inst = null;

		// Construct the instance on this specific file
		inst = cc.newInstance();

		// Set the properties

		// LFS and DIR are key properties and are special because
		// they are not printable strings but are CIMObjectPaths.
		// As such they are set as a value of a CIMValue
		inst.setProperty(LFS, new CIMValue(localPath));
		inst.setProperty(DIRECTORY, new CIMValue(dirPath));

		inst.setProperty(EXPORTED_DIR_NAME,
			new CIMValue(fsData.getResource()));

		inst.setProperty(OPTIONS,
			new CIMValue(fsData.getOptions()));

		inst.setProperty(DESCRIPTION,
			new CIMValue(fsData.getDescription()));

		inst.setProperty(SHARE_AT_BOOT,
		 new CIMValue(new Boolean(isDfstab)));

		return inst;
	}

	public CIMValue invokeMethod(CIMObjectPath path,
		String methodName,
		java.util.Vector inParams,
		java.util.Vector outParams)
		throws CIMException {
		// deleteDfstabEntry is the only method handled, and it needs write rights. Its first input
		// parameter must be a CIMValue holding the path string. Any other method name returns
		// null.
		if (methodName.equalsIgnoreCase("deleteDfstabEntry")) {
			// Check write authorization
			provUtil.checkRights("solaris.admin.fsmgr.write", path);
			String path_special =
			(String) ((CIMValue)inParams.elementAt(0)).getValue();
			return (new CIMValue(deleteDfstabEntry(path_special)));
		}
		return null;
	}

	// Utility methods

		// Return the shares in the sharetab and record in sabIndex
		// which of them also have a matching dfstab entry.
	private Vector mergeShareLists(Vector s, Vector dS) {
		Vector merged = new Vector();

		// 1 at an index means the share at that index
		// is also in dfstab.
		sabIndex = new int[s.size()];

		// Keep every share and note whether dS has a
		// matching entry
		for (int i = 0; (s != null) && (i < s.size()); i++) {
			// Every sharetab entry is kept whether or not it is in dfstab. Entries found only in
			// dfstab never appear in the result.
			FsMgrShare shareElement = (FsMgrShare)s.elementAt(i);
			FsMgrShareData shareData =
				new FsMgrShareData(shareElement);
			boolean inDfstab = false;

			for (int j = 0; (dS != null) && (j < dS.size()); j++) {
				FsMgrShare dfsElement = (FsMgrShare)dS.
					elementAt(j);
				FsMgrShareData dfsData =
					new FsMgrShareData(dfsElement);

				// A share counts as in dfstab only when FsMgrShareData.equals matches the whole
				// entry, not just the path. The first match ends the search, so duplicate dfstab
				// entries change nothing.
				if (shareData.equals(dfsData)) {
					inDfstab = true;
					break;
				}
			}
			merged.addElement(shareElement);
			// sabIndex[i] describes merged.elementAt(i), which holds only because merged keeps
			// every share of s in the same order and adds nothing else.
			sabIndex[i] = inDfstab ? 1 : 0;
		}

		return merged;
	}
}
