/*
 * Serves the Solaris_Directory CIM class. getInstance copies the requested Name key into a new
 * instance with fixed host keys and never looks at the file system. invokeMethod answers four
 * file-system calls chosen by method name; each helper works through java.io.File, appends its
 * results to outParms in a fixed order and returns 0 as the status. getInstance and invokeMethod
 * first check the read right through provUtil, so initialize must run before them. Creating a
 * directory that does not yet exist also needs the write right. An FsMgrException from a helper is
 * logged and rethrown as a CIMProviderException.
 */
package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;
import com.sun.wbem.utility.common.CommonTools;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;

public class Solaris_Directory
	implements InstanceProvider, MethodProvider, Authorizable{

	private CIMOMHandle cimomhandle = null;
	/**
	 * Created in initialize from the CIMOM handle and used for rights checks and error logging; it
	 * is null until initialize runs.
	 */
	private ProviderUtility provUtil;
	private static final String providerName ="Solaris_Directory";
	private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
	private static final String FSMGR_WRITE_RIGHT = "solaris.admin.fsmgr.write";

	 /*****************************************************************************
	 * initialize
	 */
	public void initialize(CIMOMHandle ch) throws CIMException {
		this.cimomhandle = ch;
		provUtil = new ProviderUtility(this.cimomhandle,providerName);
	}

	 /*****************************************************************************
	 * cleanup
	 */
	public void cleanup() throws CIMException {;}

	 /*****************************************************************************
	 * createInstance
	 */
	public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	 /*****************************************************************************
	 * setInstance
	 */
	public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	 /*****************************************************************************
	 * deleteInstance
	 */
	public void deleteInstance(CIMObjectPath cop) throws CIMException{
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	 /*****************************************************************************
	 * execQuery
	 */
	public CIMInstance[] execQuery(CIMObjectPath op,String QueryLanguage,
		String Query,CIMClass Class)
		throws CIMException {
		// Queries are not served; null is returned rather than an error.
		return null;
	}

	 /*****************************************************************************
	 * enumerateInstanceNames - not supported for this class.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op,CIMClass cimclass) throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}

	 /*****************************************************************************
	 * enumerateInstances - not supported for this class.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath op,boolean localOnly,boolean includeQualifiers,
		boolean includeClassOrigin,String propertyList[],CIMClass cimclass)
		throws CIMException {
		throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}


	/*****************************************************************************
	 * getInstance - return directory instance whose object path matches op.
	 */
	public CIMInstance getInstance(CIMObjectPath op,boolean localOnly,
		boolean includeQualifiers,boolean includeClassOrigin,
		String propertyList[],CIMClass cimclass)
		throws CIMException {

		// Stays null when the path has no Name key, and the instance's Name is then built from
		// null.
		String		name = null;

		// Check read rights
		provUtil.checkRights(FSMGR_READ_RIGHT,op);

		//
		// Find the path keys
		//
		for (Enumeration myEnum = op.getKeys().elements();myEnum.hasMoreElements();) {
			CIMProperty cimproperty = (CIMProperty)myEnum.nextElement();

			// Key names match in any letter case; if several keys match, the last one wins.
			if (cimproperty.getName().equalsIgnoreCase("Name")) {
				name = (String) (cimproperty.getValue()).getValue();
			}
		}
		CIMInstance cimInstance;

		// Get a new instance of the directory class
		cimInstance = cimclass.newInstance();

		cimInstance.setProperty("Name", new CIMValue(name));
		cimInstance.setProperty("CSCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		try {
			// A failed host-name lookup is ignored, which leaves CSName unset instead of failing
			// the request.
			cimInstance.setProperty("CSName", new CIMValue(InetAddress.getLocalHost().getHostName()));
		} catch (Exception e) {
				// Ignore
		}
		cimInstance.setProperty("CreationClassName", new CIMValue("Solaris_Directory"));

		// The localOnly reduction runs before filterProperties, so the property list is applied to
		// the reduced instance.
		if (localOnly) {
		    cimInstance = cimInstance.localElements();
		}

		return cimInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
	}

	//
	//  METHOD PROVIDER
	//
	 public CIMValue invokeMethod(CIMObjectPath cop, String methodName,
			 Vector inParms, Vector outParms) throws CIMException {

		//
		// Authorize
		//
		provUtil.checkRights(FSMGR_READ_RIGHT,cop);

		try {
			// Method names match in any letter case. An unknown name skips every branch and
			// reaches the final return null.
			if (methodName.equalsIgnoreCase("getFile")) {
				// Each method takes its path from the first in-parameter, a CIMValue holding a
				// String. Only FsMgrException is translated below, so other exceptions, such as a
				// failed cast, pass out unchanged.
				String path =  (String)((CIMValue)inParms.elementAt(0)).getValue();
				return new CIMValue(getFile(path,outParms));
			} else if (methodName.equalsIgnoreCase("getDirectoryList")) {
				String path =  (String)((CIMValue)inParms.elementAt(0)).getValue();
				return new CIMValue(getDirectoryList(path,outParms));
			} else if (methodName.equalsIgnoreCase("makeDirectory")) {
				String path =  (String)((CIMValue)inParms.elementAt(0)).getValue();
				// The write right is checked only when a directory would be created. For an
				// existing path mkdir changes nothing, so the read right checked above is enough.
				if (path == null || !new File(path).exists()) {
					provUtil.checkRights(FSMGR_WRITE_RIGHT,cop);
				}
				return new CIMValue(makeDirectory(path,outParms));
			} else if (methodName.equalsIgnoreCase("getFilesystemType")) {
				String path =  (String)((CIMValue)inParms.elementAt(0)).getValue();
				return new CIMValue(getFSType(path,outParms));
			}
		} catch (FsMgrException e) {
			// log at error level
			String errMsg = provUtil.writeLog(2,e);
			// writeLog with level 2 logs at error level and returns the message text that the
			// CIMProviderException carries.
			throw new CIMProviderException ("GENERAL_EXCEPTION",errMsg);
		}
		return null;
	 }
	//
	// This method will give the filesystem type identification
	// name.
	//
	public Integer getFSType(String fileSystemName, Vector outParms) {

		// A null name returns -1 and leaves outParms untouched. Otherwise the status is 0 even
		// when the native lookup returns null because the library did not load, and outParms then
		// holds a null-valued CIMValue.
		if (fileSystemName != null) {
			String fsType = Solaris_FileSystem_Native.GetFSType(fileSystemName);
			outParms.addElement(new CIMValue(fsType));
			return new Integer(0);
		} else {
			return new Integer(-1);
		}
	}
	//
	// This method will return the parent path, file name,
	// and boolean indicating if file is a regular file or
	// a directory.
	//
	public Integer getFile(String path, Vector outParms) throws FsMgrException {
		// Any failure, including the missing-path case thrown inside this try, ends as the same
		// EXM_FSS_GETFILE_ERROR. For /usr/bin, outParms receives /usr, bin and true; for / the
		// parent is null.
		try {
			File f = new File(path);

			if (f.exists()) {
				// Write parent, file, and directory values out
				outParms.addElement(new CIMValue(f.getParent()));
				outParms.addElement(new CIMValue(f.getName()));
				outParms.addElement(new CIMValue(new Boolean(f.isDirectory())));
			} else {
				throw new FsMgrException("EXM_FSS_GETFILE_ERROR", path);
			}
		} catch (Exception e) {
			throw new FsMgrException("EXM_FSS_GETFILE_ERROR", path);
		}
		return new Integer(0);
	}
	//
	// This method will return a list of parent paths, file names,
	// and boolean indicating if file is a regular file or
	// a directory.
	//
	public Integer getDirectoryList(String parent, Vector outParms) throws FsMgrException {
		try {
			File f = new File(parent);

			// A regular file or a missing path is rejected. If list still returns null, the length
			// access throws and the catch turns that into the same error.
			if (f.exists() && f.isDirectory()) {
				String fileList[] = f.list();

				String parents[] = new String[fileList.length];
				String files[] = new String[fileList.length];
				Boolean isDir[] = new Boolean[fileList.length];

				for (int i = 0; i < fileList.length; i++) {
					File curFile = new File(f, fileList[i]);
					// Each entry's parent is the requested path itself. For /tmp holding a and b,
					// the parents are /tmp and /tmp and the names are a and b.
					parents[i] = curFile.getParent();
					files[i] = curFile.getName();
					isDir[i] = new Boolean(curFile.isDirectory());
				}
				// Load values into a vector
				Vector parentVector = new Vector(parents.length);
				Vector fileVector = new Vector(files.length);
				Vector isDirVector = new Vector(isDir.length);

				for (int i = 0; i < parents.length; i++) {
					parentVector.addElement(parents[i]);
				}

				for (int i = 0; i < files.length; i++) {
					fileVector.addElement(files[i]);
				}

				for (int i = 0; i < isDir.length; i++) {
					isDirVector.addElement(isDir[i]);
				}

				// Write arrays out
				outParms.addElement(new CIMValue(parentVector));
				outParms.addElement(new CIMValue(fileVector));
				outParms.addElement(new CIMValue(isDirVector));
			} else {
				throw new FsMgrException("EXM_FSS_GETLIST_ERROR", parent);
			}
		} catch (Exception e) {
			throw new FsMgrException("EXM_FSS_GETLIST_ERROR", parent);
		}
		return new Integer(0);
	}
	//
	// This method will make a directory
	//
	public Integer makeDirectory(String path, Vector outParms) throws FsMgrException {
		try {
			boolean success;
			// mkdir also reports success for a path that already exists, even a regular file; in
			// that case the third out-parameter is false.
			success = mkdir(path);
			if (success) {
				// Return information regarding the new directory
				File f = new File(path);
				outParms.addElement(new CIMValue(f.getParent()));
				outParms.addElement(new CIMValue(f.getName()));
				outParms.addElement(new CIMValue(new Boolean(f.isDirectory())));
			} else {
				throw new FsMgrException("EXM_FSS_MAKEDIR_ERROR", path);
			}
		} catch (Exception e) {
			throw new FsMgrException("EXM_FSS_MAKEDIR_ERROR", path);
		}
		return new Integer(0);
	}

	private boolean mkdir(String path) {
		int rc = 0;

		File f = new File(path);

		boolean success = false;

		// Only a missing path is created. mkdirs also makes any missing parent directories. chmod
		// 755 then runs on the final directory alone, whether or not mkdirs succeeded, and -f
		// keeps chmod from reporting errors.
		if (!f.exists()) {
		    success = f.mkdirs();
		    // set permission on the created directory.
		    CommonTools.CMN_exec(new String[] {"/usr/bin/chmod", "-f", "755", f.getAbsolutePath()});
		} else {
			success = true;
		}
		return success;
	}
}
