/*
 * Publishes Solaris Volume Manager mirror devices as Solaris_VMMirror CIM instances and changes
 * them through the metadevice command-line tools. initialize must run first: it fills the
 * cimomhandle, slvm and hostName fields that every other method reads. Reads go through the SVM
 * device model and are converted in mirrorToCI. Writes check the write authorization, then build
 * an argument list (metainit, metaclear, metaparam, metattach, metadetach, metaoffline,
 * metaonline, metareplace) with an optional "-s diskset" prefix, and pass it to Solaris_VMUtil.run
 * with the host name. CIM ReadOption and WriteOption are the device's values plus one, so writes
 * either subtract one or map the number to a keyword.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * Serves instance, property, method and event requests for one CIM class, whose CreationClassName
 * is held in objName. When the native library cannot load, slvm stays null: reads then return null
 * or empty results, while createInstance, deleteInstance, setInstance and the invoked methods
 * throw CIM_ERR_METHOD_NOT_AVAILABLE.
 */
public class Solaris_VMMirror implements
    InstanceProvider,
    Authorizable,
    PropertyProvider,
    MethodProvider,
    EventProvider {

    /**
     * Diagnostic entry point that prints every mirror with its dependents and antecedents over
     * several association names; it exits with status 1 on RemoteException and 0 otherwise.
     */
    public static void
    main(String args[])
	throws RemoteException {
	SVM svm = SVM.instance();
	try {
	    Vector mirrors = svm.getDevices("Mirror");
	    System.out.println("Mirrors:");
	    for (int i = 0; i < mirrors.size(); i++) {
		Device mirror = (Device) mirrors.get(i);
		System.out.println(mirror);
		Solaris_VMUtil.printDependents(svm, mirror, 
		    "ExtentInDiskGroup", "ExtentInDiskGroup:");
		Solaris_VMUtil.printDependents(svm, mirror, 
		    "BasedOn", "BasedOn:");
		Solaris_VMUtil.printDependents(svm, mirror, 
		    "ResidesOn", "ResidesOn:");
		Solaris_VMUtil.printAntecedents(svm, mirror,
		    "BasedOn", "BasedOn:");
		Solaris_VMUtil.printAntecedents(svm, mirror,
		    "ResidesOn", "ResidesOn:");
		Solaris_VMUtil.printAntecedents(svm, mirror,
		    "ExtentRedundancyComponent", 
		    "ExtentRedundancyComponent:");
	    }
	} catch (RemoteException e) {
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}
	System.exit(0);
    }

    /**
     * Bit of the device's "state" integer tested by mustFlush; when it is set, mirrorToCI asks SVM
     * for a fresh copy of the device before reading its properties.
     */
    private final static int MD_UN_RESYNC_ACTIVE  = 0x00010000; 
    

    public Solaris_VMMirror() {}

    /**
     * Must be called before any other provider method, because every other method relies on the
     * fields set here.
     */
    public void 
    initialize(CIMOMHandle ch) throws CIMException {
	cimomhandle = ch;
	// slvm will be null if the native library cannot be found
	try {
	    // An UnsatisfiedLinkError from SVM.instance leaves slvm null instead of failing
	    // initialization, so the provider still loads on a host without the native library.
	    slvm = SVM.instance();
	} catch (RemoteException e) {
	    // the message may carry a numeric error code
	    String t = e.getMessage();
	    // A purely numeric message such as "12" becomes CIMException("CIM_ERR_FAILED", 12); any
	    // other text, or a null message, is used as the exception text itself.
	    Integer I = null;
	    try {
		I = new Integer(t);
	    } catch (NumberFormatException nfe) {
		// ignore
	    }
	    if (I != null) {
		throw new CIMException("CIM_ERR_FAILED", I);
	    } else {
		throw new CIMException(t);
	    }
	} catch (UnsatisfiedLinkError le) { 
	    slvm = null; 
	}
	try {
	    // On UnknownHostException hostName stays null, and every later Solaris_VMUtil.run call
	    // receives it in that state.
	    hostName = 
		InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	}
    }

    public void 
    cleanup() throws CIMException {
    }

    // Authorizable
    public void 
    authorizeFilter(SelectExp filter, String eventType,
	CIMObjectPath path, String owner)
	throws CIMException {
	// Delegates to Solaris_VMUtil; the handle is cast, so it must be a ProviderCIMOMHandle.
	Solaris_VMUtil.authorizeFilter(path,
	    (ProviderCIMOMHandle)cimomhandle);
    }

    // EventProvider
    public boolean 
    mustPoll(SelectExp filter, String eventType, CIMObjectPath path)
	throws CIMException {
	// The polling decision depends only on the event type, not on the filter or path.
	return Solaris_VMUtil.mustPoll(eventType);
    }

    public void 
    activateFilter(SelectExp filter, String eventType, 
	CIMObjectPath path, boolean firstActivation)
	throws CIMException {
	// slvm is passed through even when it is null, so Solaris_VMUtil must handle that case for
	// event registration.
	Solaris_VMUtil.activateFilter(eventType, path, 
	    firstActivation, (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public void deActivateFilter(SelectExp filter, String eventType,
	CIMObjectPath path, boolean lastActivation)
	throws CIMException {
	// Delegates only when the last subscription for this filter goes away, so earlier
	// deactivations leave event delivery running for the remaining subscribers.
	if (lastActivation) {
	    Solaris_VMUtil.deActivateFilter(eventType, path, 
		(ProviderCIMOMHandle)cimomhandle, slvm);
	}
    }

    // InstanceProvider
    public CIMInstance
    getInstance(CIMObjectPath ref, boolean localOnly, boolean includeQualifiers,
         boolean includeClassOrigin, String propertyList[], CIMClass cimClass)
         throws CIMException { 
	// Without the native library this returns null instead of raising an error.
	if (slvm == null) {
	    return null;
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, ref);
	if (mirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ref);
	}
	// Any exception thrown while building the instance is reported as CIM_ERR_FAILED carrying only
	// its message.
	try {
	    return mirrorToCI(mirror, cimClass, localOnly, 
	        includeQualifiers, includeClassOrigin, propertyList);
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, 
		e.getMessage());
	}
    } 

    /**
     * Builds one path per mirror, keyed by CreationClassName = objName and Name = the decimal
     * string of the device's "device key" Long (key 17 gives Name "17"). mirrorToCI and
     * createInstance use the same key form, so all three produce matching paths.
     */
    public CIMObjectPath[] 
    enumerateInstanceNames(CIMObjectPath ref, CIMClass cimClass)
        throws CIMException { 
	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }
	    // A null device list from SVM yields an empty array rather than an error.
	    ArrayList instanceNameList = new ArrayList();
	    Vector mirrors = slvm.getDevices("Mirror");
	    if (mirrors != null) {
		for (int i = 0; i < mirrors.size(); i++) {
		    Device mirror = (Device) mirrors.get(i);
		    CIMObjectPath mPath = new CIMObjectPath(
		        ref.getObjectName(), ref.getNameSpace());
		    mPath.addKey("CreationClassName", 
		        new CIMValue(objName));
		    Long key = (Long) mirror.getProperty("device key");
		    mPath.addKey("Name", new CIMValue(key.toString()));
		    instanceNameList.add(mPath);
		}
	    }
	    CIMObjectPath[] instanceNames = 
	        new CIMObjectPath[instanceNameList.size()];
	    instanceNameList.toArray(instanceNames);
	    return instanceNames;
        } catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }
        
    /**
     * Converts every mirror with mirrorToCI using the caller's filtering flags; any failure,
     * including one on a single device, aborts the whole call as CIM_ERR_FAILED.
     */
    public CIMInstance[] 
    enumerateInstances(CIMObjectPath ref, boolean localOnly, 
	boolean includeQualifiers,
	boolean includeClassOrigin, String propertyList[], CIMClass cimClass)
	throws CIMException {
	try {
	    if (slvm == null) {
		return new CIMInstance[0];
	    }
	    ArrayList instanceList = new ArrayList();
	    Vector mirrors = slvm.getDevices("Mirror");
	    if (mirrors != null) {
		for (int i = 0; i < mirrors.size(); i++) {
		    instanceList.add(mirrorToCI((Device) 
		        mirrors.get(i), cimClass, localOnly, 
			includeQualifiers, includeClassOrigin,
		        propertyList));
		}
	    }
	    CIMInstance[] instances = new CIMInstance[instanceList.size()];
	    instanceList.toArray(instances);
	    return instances;
	} catch (Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}
    }

    /**
     * Requires the SubMirror property to name an existing concat or stripe. It runs metainit to
     * build a one-way mirror on it, then looks the new device up and returns its path.
     */
    public CIMObjectPath 
    createInstance(CIMObjectPath path, CIMInstance cimInstance)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	// authorization: check for "solaris.admin.volmgr.write"
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", path);
	// SubMirror
	String subMirrorName = (String)
	    Solaris_VMUtil.getValue(cimInstance, "SubMirror");
	if (subMirrorName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"SubMirror");
	}
	// The named device must already exist as a Concat or Stripe; otherwise the request fails as an
	// invalid SubMirror parameter.
	Device subMirror = getSubMirror(subMirrorName);
	if (subMirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		"SubMirror");
	}
	// MetaDevice
	String name = (String) 
	    Solaris_VMUtil.getValue(cimInstance, "MetaDevice");
	if (name == null) {
	    // With no MetaDevice given, a volume name is generated by Solaris_VMUtil.getMDName.
	    name = Solaris_VMUtil.getMDName(slvm, false);
	}
	// 
	// The following three values will be checked by metainit,
	// so we do not have to check their validity here (hopefully).
	// 
	// Pass
	UnsignedInt32 pass = (UnsignedInt32)
	    Solaris_VMUtil.getValue(cimInstance, "Pass");
	// ReadOption
	UnsignedInt16 read = (UnsignedInt16)
	    Solaris_VMUtil.getValue(cimInstance, "ReadOption");
	// WriteOption
	UnsignedInt16 write = (UnsignedInt16)
	    Solaris_VMUtil.getValue(cimInstance, "WriteOption");
	// -s diskset
	String setName = Solaris_VMUtil.getDiskSet(slvm, subMirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metainit");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	argv.add(name);		// MetaDevice volume name
	argv.add("-m");	// MetaDevice volume type
	argv.add(subMirrorName);
	// ReadOption 2 adds -g and 3 adds -r. Any other value, such as 1, adds no flag and leaves the
	// metainit default.
	if (read != null) {	// read option
	    int n = read.intValue();
	    if (n == 2) {
		argv.add("-g");
	    } else if (n == 3) {
		argv.add("-r");
	    }
	}
	if (write != null) {	// write option
	    int n = write.intValue();
	    // Only WriteOption 2 adds -S. For example, set "s1", name "d10", submirror "d11",
	    // ReadOption 2, WriteOption 2 and Pass 1 give "metainit -s s1 d10 -m d11 -g -S 1".
	    if (n == 2) {
		argv.add("-S");
	    }
	}
	if (pass != null) {	// pass
	    // The pass number, when given, is the final positional argument after all option flags.
	    argv.add(pass.toString());
	}
	Solaris_VMUtil.run(argv, hostName);
	// flush cache
	Solaris_VMUtil.flush(slvm, setName);
	// create ObjectPath
	CIMObjectPath newPath = 
	    new CIMObjectPath(path.getObjectName(), path.getNameSpace());
	Object setObj = null;
	if (setName != null) {
	    // Inside a disk set the lookup name is qualified as "set/name", for example "s1/d10".
	    name = setName + "/" + name;
	}
	Device mirror = Solaris_VMUtil.getDeviceByAttr(slvm,
	    name, "name", "Mirror");
	// The returned key comes from the device record just found, in the same form as
	// enumerateInstanceNames.
	Long key = (Long) mirror.getProperty("device key");
	newPath.addKey("CreationClassName", new CIMValue(objName));
	newPath.addKey("Name", new CIMValue(key.toString()));
	// return ObjectPath
	return newPath;
    }
 
    /**
     * Removes the mirror with "metaclear [-s set] -f name", using the name read from the device,
     * not from the path.
     */
    public void 
    deleteInstance(CIMObjectPath ref)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	// authorization: check for "solaris.admin.volmgr.write"
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", ref);
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, ref);
	if (mirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ref);
	}
	// get old name
	String oldName = (String) mirror.getProperty("name");
	if (oldName == null) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, "name");
	}
	// get diskset
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metaclear");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	// getting rid of it whether offlined or not
	argv.add("-f");
	argv.add(oldName);
	Solaris_VMUtil.run(argv, hostName);
    }
   
    /**
     * Applies a MetaDevice rename first and then sends only the changed Pass, ReadOption and
     * WriteOption values to a single metaparam call; if none changed, no command runs.
     */
    public void 
    setInstance(CIMObjectPath path, CIMInstance cimInstance)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	// authorization: check for "solaris.admin.volmgr.write"
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", path);
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, path);
	if (mirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	}
	String newName = (String) 
	    Solaris_VMUtil.getValue(cimInstance, "MetaDevice");
	// Called even when newName is null; Solaris_VMUtil.rename decides what to do with that value.
	Solaris_VMUtil.rename(slvm, mirror, newName);
	// now the other three properties
	boolean change0 = false;
	UnsignedInt32 pass = (UnsignedInt32)
	    Solaris_VMUtil.getValue(cimInstance, "Pass");
	boolean change1 = false;
	UnsignedInt16 read = (UnsignedInt16)
	    Solaris_VMUtil.getValue(cimInstance, "ReadOption");
	boolean change2 = false;
	UnsignedInt16 write = (UnsignedInt16)
	    Solaris_VMUtil.getValue(cimInstance, "WriteOption");
	// Pass is compared with the device's "passnumber" unchanged.
	if (pass != null && Solaris_VMUtil.diff(mirror, "passnumber",
	    new Integer(pass.intValue()))) {
	    change0 = true;
	}
	// The CIM value is lowered by one before comparing, because mirrorToCI reports device value
	// plus one; CIM ReadOption 2 is compared with device readoption 1.
	if (read != null && Solaris_VMUtil.diff(mirror, "readoption", 
	    new Integer(read.intValue() - 1))) {
	    change1 = true;
	}
	if (write != null && Solaris_VMUtil.diff(mirror, "writeoption", 
	    new Integer(write.intValue() - 1))) {
	    change2 = true;
	}
	if (change0 || change1 || change2) {
	    String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	    ArrayList argv = new ArrayList();
	    argv.add("/usr/sbin/metaparam");
	    if (setName != null) {	// -s diskset
		argv.add("-s");
		argv.add(setName);
	    }
	    if (change0) {	// pass
		argv.add("-p");
		argv.add(pass.toString());
	    }
	    if (change1) {	// read
		int n = read.intValue();
		argv.add("-r");
		// Read keywords follow CIM numbering: 1 roundrobin, 2 geometric, 3 first; any other number
		// is passed as its decimal text.
		if (n == 1) {
		    argv.add("roundrobin");
		} else if (n == 2) {
		    argv.add("geometric");
		} else if (n == 3) {
		    argv.add("first");
		} else {
		    argv.add(String.valueOf(n));
		}
	    }
	    if (change2) {	// write
		int n = write.intValue();
		argv.add("-w");
		// Write keywords: 1 parallel, 2 serial; any other number is passed as decimal text.
		if (n == 1) {
		    argv.add("parallel");
		} else if (n == 2) {
		    argv.add("serial");
		} else {
		    argv.add(String.valueOf(n));
		}
	    }
	    // metaparam addresses the mirror by the new name when one was given, since the rename
	    // above has already run; otherwise it uses the device's current name.
	    argv.add(newName != null ? newName
		: (String) mirror.getProperty("name"));
	    Solaris_VMUtil.run(argv, hostName);
	}
    }
 
    /**
     * Queries are answered by enumerating every instance with all properties and filtering them in
     * memory with Solaris_VMUtil.execQuery.
     */
    public CIMInstance[] 
    execQuery(CIMObjectPath ref, String queryLanguage, String query,
	CIMClass cimClass)
	throws CIMException { 
	// The following is not optimal.  Execute the query against instances.
	return Solaris_VMUtil.
	    execQuery(enumerateInstances(ref, false, false, false, 
	    null, cimClass), queryLanguage, query);
    }

    // MethodProvider
    public CIMValue 
    invokeMethod(CIMObjectPath objectName, String methodName, Vector inParams, 
	Vector outParams) throws CIMException {  
	// authorization: check for "solaris.admin.volmgr.write"
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle, 
	    "solaris.admin.volmgr.write", objectName);
	if (methodName.equalsIgnoreCase("attach")) {
	    return attach(inParams, objectName);
	}
	if (methodName.equalsIgnoreCase("detach")) {
	    return detach(inParams, objectName);
	}
	if (methodName.equalsIgnoreCase("offline")) {
	    return offline(inParams, objectName);
	}
	if (methodName.equalsIgnoreCase("online")) {
	    return online(inParams, objectName);
	}
	if (methodName.equalsIgnoreCase("replace")) {
	    return replace(inParams, objectName);
	}
	if (methodName.equalsIgnoreCase("resync")) {
	    return resync(inParams, objectName);
	} else {
	    // An unrecognized method name fails as CIM_ERR_FAILED with that name as its parameter.
	    throw new CIMException(CIMException.CIM_ERR_FAILED, methodName);
	}
    }

    // PropertyProvider
    public CIMValue 
    getPropertyValue(CIMObjectPath ref, String className, String propertyName)
	throws CIMException { 
	// Returns null without the native library, like getInstance.
	if (slvm == null) {
	    return null;
	}
	if (propertyName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
	        "propertyName");
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, ref);
	if (mirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ref);
	}
	// Fetches the class from the CIMOM and builds the full instance with mirrorToCI, so a single
	// property costs a full conversion, including the redundancy-status lookups.
	CIMClass cimc = cimomhandle.getClass(ref, false, false, false, null);
	CIMInstance ci = mirrorToCI(mirror, 
	    cimc, false, false, false, null);
	CIMProperty cp = ci.getProperty(propertyName);
	// Names the class does not populate are rejected as invalid parameters instead of returning
	// null.
	if (cp == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
	        propertyName);
	}
	return (cp.getValue());
    } 

    /**
     * Accepts only MetaDevice, Pass, ReadOption and WriteOption, case-insensitively. Unlike
     * setInstance, it does not compare with the current value, so metaparam runs even if the value
     * is unchanged.
     */
    public void 
    setPropertyValue(CIMObjectPath ref, String className, 
	String propertyName, CIMValue newValue)
	throws CIMException { 
	// authorization: check for "solaris.admin.volmgr.write"
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	    "solaris.admin.volmgr.write", ref);
	if (!(propertyName.equalsIgnoreCase("MetaDevice")
	    || propertyName.equalsIgnoreCase("Pass")
	    || propertyName.equalsIgnoreCase("ReadOption")
	    || propertyName.equalsIgnoreCase("WriteOption"))) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, 
	        propertyName);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, ref);
	if (mirror == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ref);
	}
	// get device name
	String mirrorName = (String) mirror.getProperty("name");
	if (propertyName.equalsIgnoreCase("MetaDevice")) {
	    String newName = (String) newValue.getValue();
	    Solaris_VMUtil.rename(slvm, mirror, newName);
	} else if (propertyName.equalsIgnoreCase("Pass")) {
	    // newValue must hold an UnsignedInt32 for Pass and an UnsignedInt16 for the two options;
	    // any other type fails the cast.
	    UnsignedInt32 pass = (UnsignedInt32) newValue.getValue();
	    // get setName
	    String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	    // execute command
	    ArrayList argv = new ArrayList();
	    argv.add("/usr/sbin/metaparam");
	    if (setName != null) {	// -s diskset
		argv.add("-s");
		argv.add(setName);
	    }
	    argv.add("-p");	// pass
	    argv.add(pass.toString());
	    argv.add(mirrorName);
	    Solaris_VMUtil.run(argv, hostName);
	} else if (propertyName.equalsIgnoreCase("ReadOption")) {
	    int n = ((UnsignedInt16) newValue.getValue()).intValue();
	    // get setName
	    String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	    // execute command
	    ArrayList argv = new ArrayList();
	    argv.add("/usr/sbin/metaparam");
	    if (setName != null) {	// -s diskset
		argv.add("-s");
		argv.add(setName);
	    }
	    argv.add("-r"); 	// read option
	    // Same read keyword mapping as setInstance: 1 roundrobin, 2 geometric, 3 first, else the
	    // number itself.
	    if (n == 1) {
		argv.add("roundrobin");
	    } else if (n == 2) {
		argv.add("geometric");
	    } else if (n == 3) {
		argv.add("first");
	    } else {
		argv.add(String.valueOf(n));
	    }
	    argv.add(mirrorName);
	    Solaris_VMUtil.run(argv, hostName);
	} else if (propertyName.equalsIgnoreCase("WriteOption")) {
	    int n = ((UnsignedInt16) newValue.getValue()).intValue();
	    // get setName
	    String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	    // execute command
	    ArrayList argv = new ArrayList();
	    argv.add("/usr/sbin/metaparam");
	    if (setName != null) {	// -s diskset
		argv.add("-s");
		argv.add(setName);
	    }
	    argv.add("-w"); 	// write option
	    // Same write keyword mapping as setInstance: 1 parallel, 2 serial, else the number itself.
	    if (n == 1) {
		argv.add("parallel");
	    } else if (n == 2) {
		argv.add("serial");
	    } else {
		argv.add(String.valueOf(n));
	    }
	    argv.add(mirrorName);
	    Solaris_VMUtil.run(argv, hostName);
	}
    } 
 
    /**
     * Runs "metattach [-s set] mirror device"; inParams must hold exactly one element, the device
     * name as a String.
     */
    private CIMValue 
    attach (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	String mirrorName = (String) mirror.getProperty("name");
	if (mirrorName == null) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
	}
	// The parameter count is checked only after the mirror has been resolved, so an unknown mirror
	// is reported as not found first.
	if (inParams.size() != 1) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	String name = (String) inParams.get(0); // name of device to add
	// get diskset name
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metattach");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	argv.add(mirrorName);
	argv.add(name);
	Solaris_VMUtil.run(argv, hostName);
	return null;
    }

    /**
     * Runs "metadetach [-s set] -f mirror submirror" with exactly one String parameter.
     */
    private CIMValue 
    detach (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	String mirrorName = (String) mirror.getProperty("name");
	if (mirrorName == null) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
	}
	if (inParams.size() != 1) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	String name = (String) inParams.get(0); // name of device to detach
	// get diskset name
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metadetach");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	// detaching not necessarily an offlined component
	argv.add("-f");
	argv.add(mirrorName);
	argv.add(name);
	Solaris_VMUtil.run(argv, hostName);
	return null;
    }

    /**
     * Runs "metaoffline [-s set] -f mirror submirror" with exactly one String parameter.
     */
    private CIMValue 
    offline (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	String mirrorName = (String) mirror.getProperty("name");
	if (mirrorName == null) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
	}
	if (inParams.size() != 1) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	String name = (String) inParams.get(0); // name of submirror
	// get diskset name
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metaoffline");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	// offlining not necessarily a submirror
	argv.add("-f");
	argv.add(mirrorName);
	argv.add(name);
	Solaris_VMUtil.run(argv, hostName);
	return null;
    }

    /**
     * Runs "metaonline [-s set] mirror submirror" without -f, with exactly one String parameter.
     */
    private CIMValue 
    online (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	String mirrorName = (String) mirror.getProperty("name");
	if (mirrorName == null) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
	}
	if (inParams.size() != 1) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	String name = (String) inParams.get(0); // name of submirror
	// get diskset name
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metaonline");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	argv.add(mirrorName);
	argv.add(name);
	Solaris_VMUtil.run(argv, hostName);
	return null;
    }

    /**
     * Runs "metareplace [-s set] mirror old new"; inParams must hold two Strings, the component to
     * replace and then its replacement.
     */
    private CIMValue 
    replace (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	String mirrorName = (String) mirror.getProperty("name");
	if (mirrorName == null) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "Name");
	}
	if (inParams.size() != 2) {
	    throw new CIMException(
	        CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	// names of devices to substitute
	String name1 = (String) inParams.get(0); 	// device to replace
	String name2 = (String) inParams.get(1); 	// replacing device
	// get diskset name
	String setName = Solaris_VMUtil.getDiskSet(slvm, mirror);
	// execute command
	ArrayList argv = new ArrayList();
	argv.add("/usr/sbin/metareplace");
	if (setName != null) {	// -s diskset
	    argv.add("-s");
	    argv.add(setName);
	}
	argv.add(mirrorName);
	argv.add(name1);
	argv.add(name2);
	Solaris_VMUtil.run(argv, hostName);
	return null;
    }

    /**
     * Checks only that the mirror exists and that there is one parameter; building and running the
     * command are left to Solaris_VMUtil.resync.
     */
    private CIMValue 
    resync (Vector inParams, CIMObjectPath objectName)
        throws CIMException { 
	if (slvm == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	Device mirror = Solaris_VMUtil.getDeviceByOP(slvm, objectName);
	if (mirror == null) {
	    throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, objectName);
	}
	if (inParams.size() != 1) {
	    throw new CIMException(
		CIMException.CIM_ERR_INVALID_PARAMETER, "inParams");
	}
	Solaris_VMUtil.resync(inParams, mirror, slvm, hostName);
	return null;
    }

    /**
     * When the resync bit is set, the device is fetched again through updateState. If that throws,
     * the result is a bare new instance of the class with no properties set and no filtering
     * applied.
     */
    private CIMInstance 
    mirrorToCI(Device mirror, CIMClass cimClass, boolean localOnly, 
	boolean includeQualifiers,
	boolean includeClassOrigin,
	String propertyList[]) {
	// update state, if flushed before
	Device newMirror = null;
	if (mustFlush(mirror)) {
	    try {
		newMirror = slvm.updateState(mirror);
	    } catch (RemoteException e) {
	    }
	} else {
	    newMirror = mirror;
	}
	CIMInstance ci = cimClass.newInstance();
	if (newMirror == null) {
	    return ci;
	}
	// set properties
	String name = (String) newMirror.getProperty("name");
	ci.setProperty("MetaDevice", new CIMValue(name));
	String state = "";
	// set Status if transLog
	if (Solaris_VMUtil.isATransLog(newMirror)) {
	    state = Solaris_VMUtil.getTransLogState(newMirror);
	}
	ci.setProperty("Status", new CIMValue(state));
	ci.setProperty("MountPoint", new CIMValue(
	    (String) newMirror.getProperty("mountpoint")));
	Long size = (Long) newMirror.getProperty("size");
	if (size != null) {
	    // Size goes through its decimal string into an UnsignedInt64, so a Long value is not
	    // narrowed.
	    ci.setProperty("Size", new CIMValue(
		new UnsignedInt64(size.toString())));
	}
	Integer pass = (Integer) newMirror.getProperty("passnumber");
	if (pass != null) {
	    ci.setProperty("Pass", new CIMValue(
		new UnsignedInt32(pass.intValue())));
	}
	Integer read = (Integer) newMirror.getProperty("readoption");
	if (read != null) {
	    // Device option values are zero-based and CIM ones one-based: device readoption 0 becomes
	    // ReadOption 1, the value setInstance maps back to roundrobin.
	    ci.setProperty("ReadOption", new CIMValue(
		new UnsignedInt16(read.intValue() + 1)));
	}
	Integer write = (Integer) newMirror.getProperty("writeoption");
	if (write != null) {
	    ci.setProperty("WriteOption", new CIMValue(
		new UnsignedInt16(write.intValue() + 1)));
	}
	Integer percent = (Integer) newMirror.getProperty("percent done");
	if (percent != null) {
	    ci.setProperty("PercentDone", new CIMValue(
		new UnsignedInt16(percent.intValue())));
	}
	// TypeOfAlgorithm is just "RAID1"
	ci.setProperty("TypeOfAlgorithm", new CIMValue(
	    new UnsignedInt16(3)));
	ci.setProperty("StorageRedundancy", new CIMValue(
	    new UnsignedInt16(0)));
	ci.setProperty("IsStriped", new CIMValue(Boolean.FALSE));
	ci.setProperty("IsConcatenated", new CIMValue(Boolean.FALSE));
	// Key properties
	ci.setProperty("CreationClassName", new CIMValue(objName));
	Long key = (Long) newMirror.getProperty("device key");
	// A device without a "device key" fails here with a NullPointerException, which the callers
	// wrap as CIM_ERR_FAILED.
	ci.setProperty("Name", new CIMValue(key.toString()));
	ci.setProperty("RedundancyStatus", getRedundancyStatus(newMirror));
	// Filter
	if (localOnly) {
	    ci = ci.localElements();
	}
	ci = ci.filterProperties(propertyList, 
	    includeQualifiers, includeClassOrigin);
	return ci;
    }

    /**
     * A missing "state" is treated as 0, which yields false. For example, state 0x00010001 ANDed
     * with 0x00010000 gives 0x00010000, which is greater than 0, so the device is refetched.
     */
    private boolean
    mustFlush(Device q) {
	int flag = 0;
	Integer I = (Integer) q.getProperty("state");
	if (I != null) {
	    flag = I.intValue();
	}
	if ((flag & MD_UN_RESYNC_ACTIVE) > 0) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Searches concats first and then stripes for an exact, case-sensitive name match and returns
     * the first hit, or null. A failed query is treated like an empty list.
     */
    private Device
    getSubMirror(String name) {
	// need to look in both concats and stripes
	Vector subs = null;
	try {
	    subs = slvm.getDevices("Concat");
	} catch (RemoteException e) {
	}
	if (subs != null) {
	    for (int i = 0; i < subs.size(); i++) {
		Device sub = (Device) subs.get(i);
		String cname = (String) sub.getProperty("name");
		if (cname!= null && cname.equals(name)) {
		    return sub;
		}
	    }
	}
	try {
	    subs = slvm.getDevices("Stripe");
	} catch (RemoteException e) {
	}
	if (subs != null) {
	    for (int i = 0; i < subs.size(); i++) {
		Device sub = (Device) subs.get(i);
		String cname = (String) sub.getProperty("name");
		if (cname!= null && cname.equals(name)) {
		    return sub;
		}
	    }
	} else {
	    return null;
	}
	// name not found
	return null;
    }

    /**
     * Counts the mirror's BasedOn children of type Concat or Stripe whose submirror state is not
     * "needs maintenance". Fewer than two such children gives 4, otherwise 3 if any submirror is
     * spared, otherwise 2. For example, two usable submirrors, one with a spared slice, give 3.
     */
    private CIMValue
    getRedundancyStatus(Device d) {
    	int n = 0;
    	Vector children = null;
	try {
	    // A RemoteException leaves children null, so n stays 0 and the result is 4.
	    children = slvm.getAntecedents(d, "BasedOn");
	} catch (RemoteException e) {
	}
	boolean foundSpare = false;
    	if (children != null) {
    	    for (int i = 0; i < children.size(); i++) {
    	        Device add = (Device) children.get(i);
		String type = (String) add.getProperty("type");
		if (type.equals("Concat") || type.equals("Stripe")) {
    	            String state = 
			Solaris_VMUtil.getSubmirrorState(slvm, add, d);
		    if (!state.equals("needs maintenance")) {
    	                n++;
		    }
		    // The spare check also runs for submirrors in maintenance, so a spared submirror that
		    // was not counted can still set foundSpare.
		    boolean spared = submirrorIsSpared(add);
		    if (spared) {
			foundSpare = true;
		    }
    	        }
    	    }
	}
	if (n < 2) {
	    return new CIMValue(new UnsignedInt16(4)); // Broken
	} else if (foundSpare) {
	    return new CIMValue(new UnsignedInt16(3)); // Not Redundant
	} else {
	    return new CIMValue(new UnsignedInt16(2)); // OK
	}
    }

    /**
     * True when any Slice under the submirror has at least one ExtentRedundancyComponent
     * dependent; any RemoteException is read as not spared.
     */
    private boolean
    submirrorIsSpared(Device sub) {
	try {
	    Vector kids = slvm.getAntecedents(sub, "BasedOn");
	    if (kids == null) {
		return false;
	    }
	    for (int i = 0; i < kids.size(); i++) {
		Device kid = (Device) kids.get(i);
		String type = (String) kid.getProperty("type");
		if (type.equals("Slice")) {
		    Vector spares = 
			slvm.getDependents(kid, 
			    "ExtentRedundancyComponent");
		    if (spares != null && spares.size() > 0) {
		    	// one slice in any submirror
			return true;
		    }
		}
	    }
	    return false;
	} catch (RemoteException e) {
	}
	return false;
    }

    /**
     * Set once by initialize and shared by all request methods; slvm stays null when the native
     * library is missing.
     */
    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;
    private String hostName = null;
    /**
     * The CreationClassName key written into every path and instance this provider returns.
     */
    private static String objName = "Solaris_VMMirror";
}
