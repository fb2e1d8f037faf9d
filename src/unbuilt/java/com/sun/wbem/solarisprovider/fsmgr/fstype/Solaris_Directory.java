/*
 * Exposes directories as CIM objects, but only through getInstance and four methods dispatched by
 * invokeMethod; create, delete, enumerate, query and modify all throw CIM_ERR_NOT_SUPPORTED.
 * initialize must run first, because it builds the ProviderUtility that getInstance and
 * invokeMethod use for rights checks and logging. On success each helper appends CIMValues to the
 * caller's outParams vector and returns 0. Failures inside the file helpers surface as
 * FsMgrException, which invokeMethod logs and rethrows as CIMProviderException.
 */
package com.sun.wbem.solarisprovider.fsmgr.fstype;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider.MethodProvider;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.solarisprovider.fsmgr.common.FsMgrException;
import com.sun.wbem.solarisprovider.fsmgr.common.Solaris_FileSystem_Native;
import com.sun.wbem.utility.common.CommonTools;

import java.io.File;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Directory provider
 */

public class Solaris_Directory implements 
InstanceProvider, MethodProvider, Authorizable
{

    //rights
    private static final String FSMGR_READ_RIGHT = "solaris.admin.fsmgr.read";
    /**
     * Only makeDirectory asks for this right, and only when the target path is null or does not
     * yet exist.
     */
    private static final String FSMGR_WRITE_RIGHT = "solaris.admin.fsmgr.write";

    //Pointer to the cimom handle
    private CIMOMHandle cimomhandle = null;

    //provider utility
    private ProviderUtility provUtil = null;

    /**
     * provider name
     */
    private static final String providerName = "Solaris_Directory";
    

    public void	cleanup() 
	throws com.sun.wbem.cim.CIMException
    {
    }

  
    public CIMObjectPath createInstance(CIMObjectPath objectPath,
					CIMInstance newInst) 
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    public void deleteInstance(CIMObjectPath objectPath) 
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath objectPath,
				boolean localOnly,
				CIMClass cimClass)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector enumInstances(CIMObjectPath objectPath,
				boolean localOnly,
				CIMClass cimClass,
				boolean deep)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public Vector execQuery(CIMObjectPath objectPath,
			    String queryExpr,
			    int queryLang,
			    CIMClass cimClass)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    /**
     * Appends three parallel arrays: parent paths, entry names and isDirectory flags, where index
     * i in each describes the same entry. Any failure, including the missing-path throw inside the
     * try, is rethrown as EXM_FSS_GETLIST_ERROR.
     */
    public Integer getDirectoryList(String name, Vector result) 
	throws FsMgrException
    {

	try 
	{
	    File f = new File(name);
	    
	    if (!f.exists() || !f.isDirectory()) {
		throw new FsMgrException(
			"EXM_FSS_GETLIST_ERROR", name);
	    }

	    // File.list() returns null on an I/O error; the NullPointerException that follows is
	    // caught below and reported as the same error.
	    String[] filelist = f.list();
	    
	    String[] dirs = new String[filelist.length];
	    String[] files = new String[filelist.length];
	    Boolean[] isdir = new Boolean[filelist.length];
	   
	    for (int i = 0; i < filelist.length; i++) {
		File ff = new File(f, filelist[i]);
		// Every child is built from f, so each slot holds the same parent path.
		dirs[i] = ff.getParent();
		files[i] = ff.getName();
		isdir[i] = new Boolean(ff.isDirectory());
	    }
	    
	    Vector v1 = new Vector(dirs.length);
	    Vector v2 = new Vector(files.length);
	    Vector v3 = new Vector(isdir.length);
	    
	    for (int i = 0; i < dirs.length; i++) {
		v1.addElement(dirs[i]);
	    }
	    
	    for (int i = 0; i < files.length; i++) {
		v2.addElement(files[i]);
	    }
	    
	    for (int i = 0; i < isdir.length; i++) {
		v3.addElement(isdir[i]);
	    }
	    
	    // Callers read outParams by position, so this order (parents, names, flags) must be kept.
	    result.addElement(new CIMValue(v1));
	    result.addElement(new CIMValue(v2));
	    result.addElement(new CIMValue(v3));
	    
	} catch (Exception e) {
	    throw new FsMgrException("EXM_FSS_GETLIST_ERROR", name);
	}
	return new Integer(0);
    }


    /**
     * A null name yields -1 with nothing appended, instead of throwing.
     */
    public Integer getFSType(String name, Vector result) {
	Integer returnCode = null;
	if (name != null) {
	    String type = Solaris_FileSystem_Native.GetFSType(name);
	    result.addElement(new CIMValue(type));
	    returnCode = new Integer(0);
	} else {
	    returnCode = new Integer(-1);
	}
	return returnCode;
    }


    /**
     * This method checks if the named file/directory exists. If the file
     * exists it returns the Directorys properties.
     */
    public Integer getFile(String name, Vector result) 
	throws FsMgrException
    {	
	try {
	    File f = new File(name);
	    if(!f.exists()) {
		throw new FsMgrException("EXM_FSS_GETFILE_ERROR", name);
	    } 
	    // Same three values and order as getDirectoryList, but single values instead of arrays.
	    result.addElement(new CIMValue(f.getParent()));
	    result.addElement(new CIMValue(f.getName()));
	    result.addElement(new CIMValue(new Boolean(f.isDirectory())));

	} catch (Exception e) {
	    throw new FsMgrException("EXM_FSS_GETFILE_ERROR", name);
	}
	return new Integer(0);
    }

    public CIMInstance getInstance(CIMObjectPath objectPath, 
				   CIMClass cimClass,
				   boolean localOnly)
	throws CIMException
    {
	//authenticate a user
	provUtil.checkRights(FSMGR_READ_RIGHT, objectPath);
	
	String name = null;
	// Keys other than Name are ignored. With no Name key the instance is built with a null Name,
	// and the path is never checked against the file system.
	Enumeration enumeration = objectPath.getKeys().elements();
	while (enumeration.hasMoreElements()) {
	    // Get a key from the enumerator.
	    CIMProperty p = (CIMProperty)enumeration.nextElement();
	    if (((CIMElement)p).getName().equalsIgnoreCase("Name")) {
		name = (String)((p.getValue()).getValue());
	    }
	} 
	CIMInstance inst = cimClass.newInstance();
	inst.setProperty("Name", new CIMValue(name));
	inst.setProperty("CSCreationClassName", 
	new CIMValue("Solaris_ComputerSystem"));
	
	// If the local host name cannot be resolved, CSName is left unset rather than failing the
	// whole call.
	try {
	    inst.setProperty("CSName", 
           new CIMValue(InetAddress.getLocalHost().getHostName()));
	} catch (Exception e) {}

	inst.setProperty("CreationClassName", new CIMValue("Solaris_Directory"));
	return inst;
    }


    public void initialize(CIMOMHandle cimomhandle) 
	throws CIMException
    {
	// getInstance and invokeMethod dereference provUtil, so this must be called before either.
	this.cimomhandle = cimomhandle;
	provUtil = new ProviderUtility(this.cimomhandle, providerName);
    }

    public CIMValue invokeMethod(CIMObjectPath objectPath,
				 String methodName, 
				 Vector inParams, 
				 Vector outParams)
	throws CIMException
    {
	
	//authenticate a user
	provUtil.checkRights(FSMGR_READ_RIGHT, objectPath);

	try {
	    if (methodName.equalsIgnoreCase("getFile")) {
		String name = 
		    (String)((CIMValue)inParams.elementAt(0)).getValue();
		Integer returnCode = getFile(name, outParams);
		return (new CIMValue(returnCode));
	    } else if (methodName.equalsIgnoreCase("getDirectoryList")) {
		String name = 
		    (String)((CIMValue)inParams.elementAt(0)).getValue();
		Integer returnCode = getDirectoryList(name, outParams);
		return (new CIMValue(returnCode));
	    } else if (methodName.equalsIgnoreCase("makeDirectory")) {
		String name = 
		    (String)((CIMValue)inParams.elementAt(0)).getValue();
		// For example, makeDirectory on an existing /tmp needs only the read right, since no
		// directory is created.
		if (name == null || !new File(name).exists()) {
		    provUtil.checkRights(FSMGR_WRITE_RIGHT, objectPath);
		}
		Integer returnCode = makeDirectory(name, outParams);
		return (new CIMValue(returnCode));
	    } else if (methodName.equalsIgnoreCase("getFilesystemType")) {
		String name =
		    (String)((CIMValue)inParams.elementAt(0)).getValue();
		Integer returnCode = getFSType(name, outParams);
		return (new CIMValue(returnCode));
	    } else {
		// An unknown method name returns null rather than an error.
		return null;
	    }
	} catch (FsMgrException e) {
	    String logMsg = provUtil.writeLog(2, e);
	    throw new CIMProviderException(
	      "GENERAL_EXCEPTION", logMsg);
	    
	} 
    }

    public Integer makeDirectory(String name, Vector result) 
	throws FsMgrException
    {
	try {
	    // mkdir reports success for any existing path, so an existing plain file comes back with
	    // its isDirectory flag false instead of as an error.
	    if (!mkdir(name)) {
		throw new FsMgrException("EXM_FSS_MAKEDIR_ERROR", name);
	    } 
	    File f = new File(name);
	    result.addElement(new CIMValue(f.getParent()));
	    result.addElement(new CIMValue(f.getName()));
	    result.addElement(new CIMValue(new Boolean(f.isDirectory())));

	} catch (Exception e) {
	    throw new FsMgrException("EXM_FSS_MAKEDIR_ERROR", name);
	}
	return new Integer(0);
    }

    /**
     * Make  a directory. Set permissions to 755.
     */
    private boolean mkdir(String name) {
	boolean b;
	File f = new File(name);
	// mkdirs also creates missing parents, but chmod is applied only to the final directory. The
	// chmod result is not checked, so b reflects mkdirs alone.
	if (!f.exists()) {
	    b = f.mkdirs();
	    CommonTools.CMN_exec(new String[] {"/usr/bin/chmod", "-f", "755", f.getAbsolutePath()});	    
	} else {
	    b = true;
	}	
	return b;
    }

    public void setInstance(CIMObjectPath objectPath,
			    CIMInstance modifiedInst)
	throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
