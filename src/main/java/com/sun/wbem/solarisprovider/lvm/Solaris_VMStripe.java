package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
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
    Stripe Provider.
*/
public class Solaris_VMStripe implements InstanceProvider,
    Authorizable, PropertyProvider, MethodProvider, EventProvider
{

    /**
      Test routine, the instance is not supposed to be an exectuable !.
    */
    public static void main(String args[]) throws RemoteException {
	Device device;
	SVM slvm = SVM.instance();
	try {
	    Vector v = slvm.getDevices(STRIPE);
	    System.out.println("Stripes:");
	    for (int i = 0; i < v.size(); i++) {
		device = (Device)v.get(i);
		System.out.println(device);
		Solaris_VMUtil.printDependents(slvm, device,
		    "ExtentInDiskGroup", "ExtentInDiskGroup:");
		Solaris_VMUtil.printDependents(slvm, device,
		    "BasedOn", "BasedOn:");
		Solaris_VMUtil.printAntecedents(slvm, device,
		    "BasedOn", "BasedOn:");
		Solaris_VMUtil.printAntecedents(slvm, device,
		    "ExtentRedundancyComponent", "ExtentRedundancyComponent:");
	    }
	} catch (RemoteException e) {
	    // Exit status is 1 on failure and 0 on success.
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}
	System.exit(0);
    }

    /**
      Initialize this instance of the provider
      @exception CIMException CIM_ERR_FAILED if provider could not be initialized
      @see javax.wbem.provider.Provider#initialize
    */
    public void initialize(CIMOMHandle cimom)  throws CIMException {

	_cimomhandle = cimom;

	try {
	    _slvm = SVM.instance();
	} catch (RemoteException re) {
	    String error = re.getMessage();
	    Integer i = null;
	    try {
		// A numeric RemoteException message is passed on as the CIM_ERR_FAILED parameter. Any
		// other message becomes the text of a plain CIMException.
		i = new Integer(error);
	    } catch (NumberFormatException _e) {}
	    if (i == null) {
		CIMException e =  new CIMException(error);
		throw e;
	    } else {
		CIMException e = new CIMException(CIM_ERR_FAILED, i);
		throw e;
	    }
	}catch (UnsatisfiedLinkError ule) {
		_slvm = null;
	}

	try {
	    // If the lookup fails, _hostName stays null and is still passed to every command run.
	    _hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException ex) {}
    }

    /**
      Nothing to clean up.
      @see javax.wbem.provider.Provider#cleanup
    */
    public void cleanup() throws CIMException {
    }

    /**
      Authorize the filter for the given object path.
    */
    public void authorizeFilter(SelectExp query, String className, CIMObjectPath objectPath,
	String userName) throws CIMException {
	Solaris_VMUtil.authorizeFilter(objectPath, (ProviderCIMOMHandle)_cimomhandle);
    }

    /**
      Indicates if filter is to be run on a polling basis (or general event management).
      @return value indicating whether this activation necessitates polling.
    */
    public boolean mustPoll(SelectExp query, String className, CIMObjectPath objectPath)
	throws CIMException {
	return Solaris_VMUtil.mustPoll(className);
    }

    /**
      Receive notification that a filter has been activated.
    */
    public void activateFilter(SelectExp query, String className, CIMObjectPath objectPath,
	boolean firstActivation) throws CIMException {
	Solaris_VMUtil.activateFilter(className, objectPath, firstActivation,
		(ProviderCIMOMHandle)_cimomhandle, _slvm);
    }

    /**
      Receive notification that a filter has been de-activated.
      Only the last de-activation is passed on.
    */
    public void deActivateFilter(SelectExp query, String className, CIMObjectPath objectPath,
	boolean lastActivation) throws CIMException {

	// Filters are shared, so only the final deactivation is passed on to stop event handling.
	if (lastActivation)
	    Solaris_VMUtil.deActivateFilter(className, objectPath,
		(ProviderCIMOMHandle)_cimomhandle, _slvm);
    }


    /**
      Gets a specific named instance of a class
      @return CIMInstance - the result of the query, or null if SVM is not available.
      @exception CIMException CIM_ERR_NOT_FOUND if the device could not be found
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#getDeviceByOP
    */
    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
	boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc) throws CIMException {

	Device device;

	// Returns null rather than failing when SVM could not be loaded.
	if (_slvm == null)
	    return null;

	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, op)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, op);
	try {
	    return stripeToCI(device, cc, localOnly, includeQualifiers,
		includeClassOrigin, propertyList);
	} catch (Exception e) {
	    throw new CIMException(CIM_ERR_FAILED, e.getMessage());
	}
    }

    /**
      Enumerate instance names of the class
      <p>
      @return An array of CIMObjectPath elements
    */
    public CIMObjectPath[] enumerateInstanceNames (CIMObjectPath cop, CIMClass cc)
    throws CIMException {
	try {
	    // With no SVM, an empty array is returned instead of an error.
	    if (_slvm == null)
		return new CIMObjectPath[0];
	    ArrayList al = new ArrayList();
	    Vector v = _slvm.getDevices(STRIPE);
	    if (v != null) {
		for (int i = 0; i < v.size(); i++) {
		    Device device = (Device)v.get(i);
		    CIMObjectPath op = new CIMObjectPath(
			cop.getObjectName(), cop.getNameSpace());
		    op.addKey("CreationClassName", new CIMValue(CLASSNAME));
		    String name = null;
		    // The device key is preferred and the name is the fallback. This rule must match the
		    // Name set in stripeToCI, or enumerated paths and instances will disagree.
		    Long key = (Long)device.getProperty("device key");
		    if (key != null)
			name = key.toString();
		    else
			name = (String)device.getProperty("name");
		    op.addKey("Name", new CIMValue(name));
		    al.add(op);
		}
	    }
	    CIMObjectPath[] ops = new CIMObjectPath[al.size()];
	    return (CIMObjectPath[])al.toArray(ops);
	} catch (Exception e) {
	    throw new CIMException(CIM_ERR_FAILED, e);
	}
    }

    /**
      Enumerate instances of the class
      <p>
      @return an array of CIMInstance objects.
    */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
	boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
	String[] propertyList, CIMClass cc)
	throws CIMException {

	try {
	    if (_slvm == null)
		return new CIMInstance[0];
	    ArrayList al = new ArrayList();
	    Vector v = _slvm.getDevices(STRIPE);
	    if (v != null) {
		for (int i = 0; i < v.size(); i++) {
		    al.add(stripeToCI((Device)v.get(i), cc, localOnly,
			includeQualifiers, includeClassOrigin, propertyList));
		}
	    }
	    CIMInstance[] ins = new CIMInstance[al.size()];
	    return (CIMInstance[])al.toArray(ins);
	} catch (Exception e) {
	    throw new CIMException(CIM_ERR_FAILED, e);
	}
    }

    /**
      Create a new instance of this class.
      <p>
      The following parameters are required:
      <ul>
      <li> StripeComponents : Must be at least two as an array of strings containing
      the names of the stripe components.
      </ul>
      The following parameters are optional:
      <ul>
      <li> MetaDevice   : Name of the new Stripe device. A free name is
                          chosen if none is given.
      <li> Interlace    : The interlace size in blocks.
      </ul>
      <p>
      @return The object path of the new Solaris_VMStripe.
    */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {

	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)_cimomhandle, WRITEAUTH, cop);
	Vector stripeComponents = (Vector)Solaris_VMUtil.getValue(ci, "StripeComponents");
	// A stripe needs at least two components; a missing or shorter list is rejected.
	if ((stripeComponents == null) || (stripeComponents.size() < 2))
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, "StripeComponents");
	String metaDevice = (String)Solaris_VMUtil.getValue(ci, "MetaDevice");
	// When no name is given, a free metadevice name is chosen.
	if (metaDevice == null)
	    metaDevice = Solaris_VMUtil.getMDName(_slvm, false);
	UnsignedInt64 interlace =
	    (UnsignedInt64)Solaris_VMUtil.getValue(ci, "Interlace");
	// The disk set is taken from the first component only, and every later step uses that one set.
	String diskSet = Solaris_VMUtil.getSliceDiskSet(_slvm,
	    (String)stripeComponents.get(0));

	// Builds "metainit [-s set] name 1 n comp1 .. compn [-i Nb]". For example, d10 with two slices
	// and interlace 32 gives "/usr/sbin/metainit d10 1 2 c0t0d0s0 c1t0d0s0 -i 32b".
	ArrayList al = new ArrayList();
	al.add(LVM_COMM);
	if (diskSet != null) {
	    al.add(DISK_SET);
	    al.add(diskSet);
	}
	al.add(metaDevice);
	al.add("1");
	int n = stripeComponents.size();
	al.add(String.valueOf(n));
	for (int i = 0; i < n; i++) {
	    al.add((String)stripeComponents.get(i));
	}
	if (interlace != null) {
	    al.add("-i");
	    // The "b" suffix gives the size in blocks, so 32 becomes "32b".
	    al.add(interlace.toString()+"b");
	}
	Solaris_VMUtil.run(al, _hostName);
	// This runs after the command and before the name lookup below, which must find the device
	// just created.
	Solaris_VMUtil.flush(_slvm, diskSet);

	CIMObjectPath op = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
	Long key = null;
	String mdName;
	// Devices in a disk set are looked up as "set/name", for example "blue/d10". Devices outside a
	// set use the bare name.
	if (diskSet != null)
	    mdName = diskSet + "/" + metaDevice;
	else
	    mdName = metaDevice;
	Device device = Solaris_VMUtil.getDeviceByAttr(_slvm, mdName, NAME, TSTRIPE);
	// The returned Name key is the device key, not the metadevice name. It matches what the
	// enumerate methods report for a device that has a key.
	key = (Long)device.getProperty(DEV_KEY);
	op.addKey("CreationClassName", new CIMValue(CLASSNAME));
	op.addKey("Name", new CIMValue(key.toString()));
	return op;
    }

    /**
      Delete the instance of this class.
      <p>
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#getDiskSet
    */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)_cimomhandle, WRITEAUTH, cop);
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	// Only devices that carry a device key can be deleted, renamed, attached to or given a hot
	// spare pool. Others give CIM_ERR_NOT_SUPPORTED.
	Long key = (Long)device.getProperty(DEV_KEY);
	if (key == null)
	    throw new CIMException(CIM_ERR_NOT_SUPPORTED);
	String name = (String)device.getProperty(NAME);
	if (name == null)
	    throw new CIMException(CIM_ERR_FAILED, NAME);
	String diskSet = Solaris_VMUtil.getDiskSet(_slvm, device);
	ArrayList al = new ArrayList();
	// Builds "metaclear [-s set] -f name"; -f is passed on every delete.
	al.add(LVM_CLEAR);
	if (diskSet != null) {
	    al.add(DISK_SET);
	    al.add(diskSet);
	}
	al.add("-f");
	al.add(name);
	Solaris_VMUtil.run(al, _hostName);
    }

    /**
      Modify the instance of the class.
      <p></p>
      The following properties can be modified.
      <ul>
      <li> MetaDevice
      </ul>
      <p>
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#rename
    */
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
	throws CIMException {

	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)_cimomhandle, WRITEAUTH, cop);
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	Long key = (Long)device.getProperty(DEV_KEY);
	if (key == null)
	    throw new CIMException(CIM_ERR_NOT_SUPPORTED);
	String metaDevice = (String)Solaris_VMUtil.getValue(ci, "MetaDevice");
	Solaris_VMUtil.rename(_slvm, device, metaDevice);
    }


    /**
      Returns the instances that satisfy a query.
      @see #enumerateInstances(CIMObjectPath,boolean,boolean,boolean,String[],CIMClass)
    */
    public CIMInstance[] execQuery(CIMObjectPath cop, String ql,
	String query, CIMClass cc) throws CIMException {
	// Every stripe is built with all properties, and the query is then applied to that full list.
	CIMInstance[] instances = enumerateInstances(cop, false, false, false, null, cc);
	return Solaris_VMUtil.execQuery(instances, ql, query);
    }

    /**
      Invoke a Method on this Instance
    */
    public CIMValue invokeMethod(CIMObjectPath cop,
	String methodName, Vector inParams, Vector outParams) throws CIMException {

	// Rights are checked before dispatch, so an unknown method name still requires write
	// authorization. Method names match case-insensitively.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)_cimomhandle, WRITEAUTH, cop);
	if (methodName.equalsIgnoreCase("attach"))
	   return attach(inParams, cop);
	else if (methodName.equalsIgnoreCase("useHSP"))
	   return useHSP(inParams, cop);
	else
	    throw new CIMException(CIM_ERR_FAILED, methodName);
    }

    /**
      Get the Property Value from this Instance. If propertyName is null,
      a CIMException with CIM_ERR_INVALID_PARAMETER is thrown.
      @exception CIMException - If the property does not exist
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#getDeviceByOP
    */
    public CIMValue getPropertyValue(CIMObjectPath cop,
	String cn, String propertyName) throws CIMException {

	if (_slvm == null)
	    return null;
	if (propertyName == null)
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, "propertyName");
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	// The whole instance is built just to read one property. The class is fetched without
	// local-only, qualifier or origin filtering.
	CIMInstance ci = stripeToCI(device,
	    _cimomhandle.getClass(cop, false, false, false, null),
	    false, false, false, null);
	CIMProperty cp = ci.getProperty(propertyName);
	if (cp == null)
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, propertyName);
	return cp.getValue();
    }

    /**
      Set the Property Value of this instance. Only write access to
      MetaDevice is supported; any other property name gives
      a CIMException with CIM_ERR_INVALID_PARAMETER.
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#rename
    */
    public void setPropertyValue(CIMObjectPath cop, String cn,
	String propertyName, CIMValue cv) throws CIMException {

	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)_cimomhandle, WRITEAUTH, cop);
	// The property name is matched case-insensitively, so "metadevice" is accepted.
	if (!propertyName.equalsIgnoreCase("MetaDevice"))
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, propertyName);
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	Long key = (Long)device.getProperty(DEV_KEY);
	if (key == null)
	    throw new CIMException(CIM_ERR_NOT_SUPPORTED);
	String metaDevice = (String)cv.getValue();
	Solaris_VMUtil.rename(_slvm, device, metaDevice);
    }

    /**
      method attach.
      <p>
      The input parameters are:
      <ul>
      <li> Interlace in blocks. 0 leaves the interlace unspecified.
      <li> Components. List of slice names.
      </ul>
      <p>
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#getDiskSet
    */
    private CIMValue attach(Vector inParams, CIMObjectPath cop)
	throws CIMException {
	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	Long key =  (Long)device.getProperty(DEV_KEY);
	if (key == null)
	    throw new CIMException(CIM_ERR_NOT_SUPPORTED);
	String name = (String)device.getProperty(NAME);
	if (name == null)
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, "Name");
	// Expects exactly two parameters in order: an UnsignedInt32 interlace, then a Vector of slice
	// names.
	if (inParams.size() != 2)
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, "inParams");
	UnsignedInt32 interlace = (UnsignedInt32)inParams.get(0);
	Vector components = (Vector)inParams.get(1);
	String diskSet = Solaris_VMUtil.getDiskSet(_slvm, device);
	// Builds "metattach [-s set] [-i Nb] name comp..". The -i option must come before the name. An
	// empty component list adds no slices to the command.
	ArrayList al = new ArrayList();
	al.add(LVM_ATTACH);
	if (diskSet != null) {
	    al.add(DISK_SET);
	    al.add(diskSet);
	}
	// An interlace of 0 leaves -i out, so the command picks its own interlace.
	if (interlace.intValue() != 0) {
	    al.add("-i");
	    al.add(interlace.toString()+"b");
	}
	al.add(name);
	for (int i = 0; i < components.size(); i++)
	    al.add((String)components.get(i));
	Solaris_VMUtil.run(al, _hostName);
	return null;
    }

    /**
      method useHSP
      Assign a Hot Spare Pool to this Stripe.
      The input parameter is the name of an existing Hot Spare Pool.
      @see com.sun.wbem.solarisprovider.lvm.Solaris_VMUtil#useHSP
    */
    private CIMValue useHSP(Vector inParams, CIMObjectPath cop)
	throws CIMException {
	if (_slvm == null)
	    throw new CIMException(CIM_ERR_METHOD_NOT_AVAILABLE);
	Device device;
	if ((device = Solaris_VMUtil.getDeviceByOP(_slvm, cop)) == null)
	    throw new CIMException(CIM_ERR_NOT_FOUND, cop);
	Long key = (Long)device.getProperty(DEV_KEY);
	if (key == null)
	    throw new CIMException(CIM_ERR_NOT_SUPPORTED);
	// Exactly one parameter is allowed: the hot spare pool name.
	if (inParams.size() != 1)
	    throw new CIMException(CIM_ERR_INVALID_PARAMETER, "inParams");
	Solaris_VMUtil.useHSP(inParams, device, _slvm, _hostName);
	return null;
    }

    /**
       Builds a CIM Instance from Stripe representaion obtained from SVM
    */
    private CIMInstance stripeToCI(Device device, CIMClass cc,
	boolean localOnly, boolean includeQualifiers,
	boolean includeClassOrigin, String[] propertyList) {

	CIMInstance ci = cc.newInstance();
	String name = (String)device.getProperty(NAME);
	ci.setProperty("MetaDevice", new CIMValue(name));
	String status = "";
	// Submirror state takes precedence over trans log state. A stripe that is neither reports an
	// empty Status.
	Device mirror = Solaris_VMUtil.getMyMirror(_slvm, device);
	if (mirror != null)
	    status = Solaris_VMUtil.getSubmirrorState(_slvm, device, mirror);
	else if (Solaris_VMUtil.isATransLog(device))
	    status = Solaris_VMUtil.getTransLogState(device);
	ci.setProperty("Status", new CIMValue(status));
	String mountPoint = (String)device.getProperty(MNTPT);
	ci.setProperty("MountPoint", new CIMValue(mountPoint));
	Long size = (Long)device.getProperty("size");
	// Size, Interlace and InstallDate are set only when SVM reports them. Otherwise they keep the
	// class defaults.
	if (size != null)
	    ci.setProperty("Size", new CIMValue(
		new UnsignedInt64(size.toString())));
	Long interlace = (Long)device.getProperty("interlace");
	if (interlace != null)
	    ci.setProperty("Interlace", new CIMValue(
		new UnsignedInt64(String.valueOf(interlace.longValue()))));
	// These values are the same for every stripe instance; none is read from the device.
	ci.setProperty("TypeOfAlgorithm", new CIMValue(
	    new UnsignedInt16(0)));
	ci.setProperty("StorageRedundancy", new CIMValue(
	    new UnsignedInt16(0)));
	ci.setProperty("IsStriped", new CIMValue(
	    Boolean.TRUE));
	ci.setProperty("IsConcatenated", new CIMValue(
	    Boolean.FALSE));
	ci.setProperty("CreationClassName", new CIMValue(CLASSNAME));
	String name_attr = null;
	// Same Name rule as enumerateInstanceNames: the device key if present, else the device name.
	Long key = (Long)device.getProperty(DEV_KEY);
	if (key != null)
	    name_attr = key.toString();
	else
	    name_attr = (String)device.getProperty(NAME);
	ci.setProperty("Name", new CIMValue(name_attr));
	ci.setProperty("RedundancyStatus", new CIMValue(
	    new UnsignedInt16(1)));
	Date date = (Date)device.getProperty("time");
	if (date != null) {
	    CIMDateTime dateTime = new CIMDateTime(date);
	    ci.setProperty("InstallDate", new CIMValue(dateTime));
	}
	// localOnly is applied before filtering, so propertyList can only narrow the local set
	// further.
	if (localOnly)
	   ci = ci.localElements();
	return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }

    /**
     * STRIPE and TSTRIPE hold the same text but serve different calls. STRIPE is passed to
     * getDevices and TSTRIPE to getDeviceByAttr.
     */
    private static final String STRIPE = "Stripe";
    private static final String TSTRIPE = "Stripe";
    private static final String CLASSNAME = "Solaris_VMStripe";
    private static final String WRITEAUTH = "solaris.admin.volmgr.write";
    private static final String LVM_COMM = "/usr/sbin/metainit";
    private static final String LVM_CLEAR = "/usr/sbin/metaclear";
    private static final String LVM_ATTACH = "/usr/sbin/metattach";
    private static final String DISK_SET = "-s";
    private static final String NAME = "name";
    private static final String DEV_KEY = "device key";
    private static final String MNTPT = "mountpoint";

    private static final String CIM_ERR_FAILED = "CIM_ERR_FAILED";
    private static final String CIM_ERR_NOT_FOUND = "CIM_ERR_NOT_FOUND";
    private static final String CIM_ERR_NOT_SUPPORTED = "CIM_ERR_NOT_SUPPORTED";
    private static final String CIM_ERR_INVALID_PARAMETER = "CIM_ERR_INVALID_PARAMETER";
    private static final String CIM_ERR_METHOD_NOT_AVAILABLE = "CIM_ERR_METHOD_NOT_AVAILABLE";

    private CIMOMHandle _cimomhandle = null;
    private SVM _slvm = null;
    private String _hostName = null;
}
