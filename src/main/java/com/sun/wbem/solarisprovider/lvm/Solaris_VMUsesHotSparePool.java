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
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * This provider serves the Solaris_VMUsesHotSparePool association, built from
 * ExtentRedundancyComponent relations between hot spare pools and the devices that use them. It
 * also answers association, property and indication requests for it.
 */
public class Solaris_VMUsesHotSparePool 
	implements InstanceProvider,
		   AssociatorProvider, PropertyProvider,
	           Authorizable, EventProvider {

/******************************************************************************/
/* Used to test the provider from the command line.
/******************************************************************************/
    public static void main(String args[]) {
	// This is a command-line check. It exits with 0 after printing every pool's relations and with
	// 1 on a RemoteException.
	try {
	    SVM slvm = SVM.instance();
			    
	    // Print the associations

	    System.out.println("HotSpare associations:");
	    System.out.println();

	    // The "Hsp" device type selects hot spare pools.
	    Vector devs = slvm.getDevices("Hsp");
	    for (int i = 0; i < devs.size(); i++) {
		Device dev = (Device)devs.get(i);

		// ExtentRedundancyComponent

		Solaris_VMUtil.printAntecedents(slvm, dev, 
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(slvm, dev, 
		    "BasedOn", "Based On");
		Solaris_VMUtil.printAntecedents(slvm, dev, 
		    "ResidesOn", "Resides On");

		Solaris_VMUtil.printDependents(slvm, dev, 
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(slvm, dev, "BasedOn", "Based On");
		Solaris_VMUtil.printDependents(slvm, dev, 
		    "ResidesOn", "ResidesOn");
	    }

	    System.exit(0);

	} catch (java.rmi.RemoteException re) {
	    System.out.println("Exception: " + re.getMessage());
	    System.exit(1);
	}
    }


    //==========================================================================
    // Provider interface methods
    //==========================================================================
    //--------------------------------------------------------------------------
    // This method is called before any other methods are called giving the 
    //   provider an opportunity to do any extra, one-time set up.
    //
    // @param cimomhandle CIMOM handle the provider MAY use to make upcalls into 
    //   the CIMOM.  See CIMOM Handle documentation for details.
    // @exception CIMException.
    //--------------------------------------------------------------------------
    public void initialize(CIMOMHandle cimomhandle )
        throws javax.wbem.cim.CIMException
    { 
	this.cimomhandle = cimomhandle;

	// SVM.instance() can fail in two ways. A RemoteException whose message parses as an integer is
	// passed on as CIM_ERR_FAILED carrying that number; any other message is passed on as it
	// stands. An UnsatisfiedLinkError is absorbed and leaves slvm null, so the provider still
	// loads.
	try {
	    slvm = SVM.instance();
        } catch (RemoteException re) {
	    String msg = re.getMessage();

	    Integer suffix = null;

	    try {
		suffix = new Integer(msg);
	    } catch (NumberFormatException e) {
	    }

	    if (suffix == null) {
		throw new CIMException(msg);
	    } else {
		throw new CIMException("CIM_ERR_FAILED", suffix);
	    }
	} catch (UnsatisfiedLinkError e) {
	    // A null slvm is the "volume manager unavailable" state. Read methods then return empty
	    // results or null, and createInstance throws CIM_ERR_METHOD_NOT_AVAILABLE.
	    slvm = null;
	}

	// Look up the local host name

	try {
	    // A failure to resolve the local host name is ignored, so initialize never fails on it.
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException uhe) {
	}
    }

    //--------------------------------------------------------------------------
    // This method is called after the provider has finished executing all 
    //   requests so that the provider can cleanup any state information it may 
    //   have saved.
    //
    // @exception CIMException.
    //--------------------------------------------------------------------------
    public void cleanup() throws CIMException {
    }

    //==========================================================================
    // Interface methods
    //==========================================================================
  /**
   * Used to inform the provider that indications are being subscribed 
   *   to.  This method is called before activateFilter is called
   *   so that the Provider can determine if the activatFilter request
   *   is valid for this Provider.
   *
   * @exception CIMException
   */

  public void authorizeFilter(javax.wbem.query.SelectExp query, 
    String eventType, CIMObjectPath cop, String owner) throws CIMException 
  {
    // The handle must be the ProviderCIMOMHandle given to initialize. Calls made before
    // initialize, or with another handle type, fail on this cast.
    Solaris_VMUtil.authorizeFilter(cop, (ProviderCIMOMHandle) cimomhandle);
  }


  /**
   * Used to determine if query can be satisfied by polling 
   *   or if it must be an active query.
   *
   * @exception CIMException
   */
  public boolean mustPoll(javax.wbem.query.SelectExp query, 
    String eventType, CIMObjectPath cop) throws CIMException 
  {
    return Solaris_VMUtil.mustPoll(eventType);
  }

  /**
   * Used to inform the provider that indications for a particular
   *   class are being subscribed to.  Upon activateFilter
   *   being called, The provider should active and begin monitoring
   *   conditions for indications.
   *
   * @exception CIMException
   */
  public void activateFilter(javax.wbem.query.SelectExp query, 
    String eventType, CIMObjectPath cop, 
    boolean firstActivation) throws CIMException 
  {
    Solaris_VMUtil.activateFilter(eventType, cop, firstActivation, 
	(ProviderCIMOMHandle) cimomhandle, slvm);
  }


  /**
   * Used to inform the provider that indications for a particular
   *   class/component are no longer being subscribed to.
   *
   * @exception CIMException
   */
  public void deActivateFilter(javax.wbem.query.SelectExp query, 
    String eventType, CIMObjectPath cop, 
    boolean lastActivation) throws CIMException 
  {
    // Monitoring stops only on the last deactivation of this filter. Earlier calls leave it
    // running for the subscribers that remain.
    if (lastActivation) {
	Solaris_VMUtil.deActivateFilter(eventType, cop, 
	    (ProviderCIMOMHandle) cimomhandle, slvm);
    }
  }

    //--------------------------------------------------------------------------
    // This operation is used to retrieve an instance from the implementing 
    //   name space.  The instance should be fully populated.
    //
    // @param name CIMObjectPath containg the information used to build the 
    //   WHERE clause
    // @param localOnly flag indicating if only locally set properties should be 
    //   retrieved
    // @param includeQualifiers flag indicating if qualifiers should be retrieved 
    //   with the properties
    // @param includeClassOrigin flag indicating if class origin information 
    //   should be included in the instance.
    // @param propertyList list of string containing the localized names of the 
    //   properties to retrieve
    // @param cimClass the CIMClass object represeting the above instance
    //--------------------------------------------------------------------------

    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly, 
	    boolean includeQualifiers, boolean includeClassOrigin, 
	    String[] propertyList, CIMClass cimClass) throws CIMException {

	CIMInstance ci = null;

	// With no volume manager this returns null rather than throwing.
	if (slvm == null) {
	    return null;
	}

	// Split name into the group and part components

	CIMObjectPath gc = 
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(name, "GroupComponent");

	CIMObjectPath pc = 
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(name, "PartComponent");

	// Both keys are required. A path missing either one is rejected as CIM_ERR_INVALID_PARAMETER
	// without touching the volume manager.
	if ((gc != null) && (pc != null)) {

	    try {
		// Get each device.

		Device sp = Solaris_VMUtil.getDeviceByOP(slvm, pc);
		Device lv = Solaris_VMUtil.getDeviceByOP(slvm, gc);

		// If either doesn't exist, no instance

		if (sp == null) {
		    throw new CIMException("CIM_ERR_NOT_FOUND", pc);
		}

		if (lv == null) {
		    throw new CIMException("CIM_ERR_NOT_FOUND", gc);
		}

		ci = hspCompAssocToCI(name, lv, sp, cimClass, 
			includeQualifiers, includeClassOrigin, propertyList);
	    } catch (CIMException ce) {
		throw ce;
	    } catch (Exception e) {
		throw new CIMException("CIM_ERR_FAILED", 
		    e.getMessage());
	    }

	} else {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", 
		name);
	}

	return ci;
    }

    //--------------------------------------------------------------------------
    // This operation is used to retrieve object paths for the instances that 
    //   have the same class, or derived class, as the parameterized class.
    //
    // Failure Code: this function should throw exception only when some other 
    //   serious failure occurs. E.g: Lost socket connection with the managed 
    //   object.
    //
    // @param inputRef CIMObjectPath simple logical object name for the class
    // @param cimClass the CIMClass object represeting the above class
    //--------------------------------------------------------------------------

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath inputRef, 
	CIMClass cimClass) throws CIMException {

	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    ArrayList a = new ArrayList();
	    Vector hspools = slvm.getDevices("Hsp");

	    for (int i = 0; (hspools != null) && (i < hspools.size()); i++) {

		Device sp = (Device)hspools.elementAt(i);

		// Each hot spare pool paired with each of its ExtentRedundancyComponent antecedents is one
		// association. For example, 2 pools with 3 components each give 6 names. Null vectors
		// count as empty.
		Vector comps = 
		    slvm.getAntecedents(sp, "ExtentRedundancyComponent");
		for (int j = 0; (comps != null) && (j < comps.size()); j++) {

		    // Convert to instance and get COPs

		    Device comp = (Device)comps.elementAt(j);

		    // The full instance is built only to read back its two keys. Qualifiers, class origin
		    // and the property list are left off so both keys survive filtering.
		    CIMInstance ci = hspCompAssocToCI(inputRef, comp, sp, cimClass, 
			false, false, null);

		    CIMObjectPath ref = 
			new CIMObjectPath("Solaris_VMUsesHotSparePool", 
			inputRef.getNameSpace());

		    // The property value is unwrapped to the raw object path and then wrapped again as the
		    // key value.
		    ref.addKey("GroupComponent", 
			new CIMValue(ci.getProperty("GroupComponent").
			getValue().getValue()));

		    ref.addKey("PartComponent", 
			new CIMValue(ci.getProperty("PartComponent").
			getValue().getValue()));

		    a.add(ref);
		}
	    }

	    CIMObjectPath[] ci_array = new CIMObjectPath[a.size()];
	    a.toArray(ci_array);

	    return ci_array;
	} catch (Exception e) {
	    // Any failure, such as a cast error or a missing property, becomes CIM_ERR_FAILED.
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //--------------------------------------------------------------------------
    // Retrieves instances that have the same class, or derived class, as the 
    //   parameterized class.
    //
    // Failure Code: this function should throw exception only when some other 
    //   serious failure occurs. E.g: Lost socket connection with the managed 
    //   object.
    //
    // @param inputRef CIMObjectPath simple logical object name space the that 
    //   list of names belong to
    // @param localOnly flag indicating if only locally set properties should be 
    //   retrieved
    // @param includeQualifiers flag indicating if qualifiers should be retrieved 
    //   with the properties
    // @param includeClassOrigin flag indicating if class origin information 
    //   should be included in the instance.
    // @param propertyList list of string containing the localized names of the 
    //   properties to retrieve
    // @param cimClass the CIMClass object represeting the above class
    //--------------------------------------------------------------------------

    public CIMInstance[] enumerateInstances(CIMObjectPath inputRef, 
	boolean localOnly, boolean includeQualifiers, 
	boolean includeClassOrigin, String[] propertyList, 
	CIMClass cimClass) throws CIMException {

	try {
	    if (slvm == null) {
		return new CIMInstance[0];
	    }

	    ArrayList a = new ArrayList();
	    Vector hspools = slvm.getDevices("Hsp");

	    for (int i = 0; (hspools != null) && (i < hspools.size()); i++) {

		Device sp = (Device)hspools.elementAt(i);

		Vector comps = 
		    slvm.getAntecedents(sp, "ExtentRedundancyComponent");
		for (int j = 0; (comps != null) && (j < comps.size()); j++) {
		    Device comp = (Device)comps.elementAt(j);

		    // The component is passed first, so it becomes the GroupComponent, and the pool
		    // becomes the PartComponent.
		    CIMInstance ci = hspCompAssocToCI(inputRef, comp, sp, cimClass, 
			includeQualifiers, includeClassOrigin, propertyList);

		    a.add(ci);
		}
	    }

	    CIMInstance[] ci_array = new CIMInstance[a.size()];
	    a.toArray(ci_array);

	    return ci_array;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //--------------------------------------------------------------------------
    // A CIMOM uses this method to ask the provider to create an instance of the 
    //   provider's Class with the given property values.
    //
    // @param name CIMObjectPath simple logical object name for the instance
    // @param ci CIMInstance containing the property values for the new instance
    //--------------------------------------------------------------------------

    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance ci)
	throws CIMException {

	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	// The rights check runs only after the slvm check, so a caller without rights still gets
	// CIM_ERR_METHOD_NOT_AVAILABLE when the volume manager is missing.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle, 
	    "solaris.admin.volmgr.write", name);

	String diskset = null;

	CIMObjectPath gc = (CIMObjectPath)Solaris_VMUtil.getValue(ci,
	    "GroupComponent");

	CIMObjectPath pc = (CIMObjectPath)Solaris_VMUtil.getValue(ci,
	    "PartComponent");

	if ((gc == null) || (pc == null)) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", ci);
	}

	// The GroupComponent is resolved as the hot spare pool and goes after -h. The PartComponent is
	// the volume, passed as the last argument, so the command reads: metaparam [-s set] -h pool
	// volume.
	Device sp = Solaris_VMUtil.getDeviceByOP(slvm, gc);
	if (sp == null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", gc);
	}

	Device lv = Solaris_VMUtil.getDeviceByOP(slvm, pc);
	if (lv == null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", pc);
	}

	// The diskset comes from the volume, not the pool. A null diskset leaves out -s entirely.
	diskset = Solaris_VMUtil.getDiskSet(slvm, lv);

	// Build the command

	ArrayList a = new ArrayList();

	a.add("/usr/sbin/metaparam");
	if (diskset != null) {
	    a.add("-s"); a.add(diskset);
	}
	a.add("-h"); 
	a.add((String)sp.getProperty("name"));
	a.add((String)lv.getProperty("name"));

	// Run the command

	Solaris_VMUtil.run(a, hostName);

	CIMObjectPath ciop = 
	    new CIMObjectPath("Solaris_VMUsesHotSparePool", 
		name.getNameSpace());

	// The returned path reuses the caller's keys as given. They are not read back from the system
	// after the command runs.
	ciop.addKey("GroupComponent", new CIMValue(gc));
	ciop.addKey("PartComponent", new CIMValue(pc));

	return ciop;
    }

    //--------------------------------------------------------------------------
    // A CIMOM uses this method to delete an instance with a given name.
    //
    // @param name CIMObjectPath simple logical object name of the instance to 
    //   delete
    //--------------------------------------------------------------------------

    public void deleteInstance(CIMObjectPath name) throws CIMException {

	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle, 
	    "solaris.admin.volmgr.write", name);

	String diskset = null;

	// Only the PartComponent matters for removal, because "-h none" detaches whatever pool the
	// named device uses. The GroupComponent is never read.
	CIMObjectPath pc = 
	    (CIMObjectPath)Solaris_VMUtil.getOPValue(name, "PartComponent");

	if (pc == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", 
		name);
	}

	Device sp = Solaris_VMUtil.getDeviceByOP(slvm, pc);
	if (sp == null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", pc);
	}

	diskset = Solaris_VMUtil.getDiskSet(slvm, sp);

	// Build the command

	ArrayList a = new ArrayList();

	a.add("/usr/sbin/metaparam");
	if (diskset != null) {
	    a.add("-s"); a.add(diskset);
	}
	a.add("-h");
	// "none" in place of a pool name clears the hot spare pool setting on the device that follows.
	a.add("none");
	a.add((String)sp.getProperty("name"));

	// Run the command

	Solaris_VMUtil.run(a, hostName);
    }

    //--------------------------------------------------------------------------
    // This Update call is used to modify property values of the instance 
    //   specified by the "name" parameter. The set of property values to be 
    //   changed are indicated by the value of the "localOnly" parameter and the
    //   value of the "propertyList" parameter. 
    //
    // @param name CIMObjectPath simple logical object name of the instance to 
    //   update.
    // @param ci CIMInstance to be used to update the instance.
    //--------------------------------------------------------------------------

    public void setInstance(CIMObjectPath name, CIMInstance ci)
	throws CIMException {

	// Beyond create and delete, the association is read-only. To change a pairing, delete it and
	// create it again.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[] execQuery(CIMObjectPath name, String queryStr, 
	String queryLang, CIMClass cimClass) throws CIMException {

	// The query is evaluated in memory over the full enumeration, built with no qualifiers, no
	// class origin and no property list.
	return Solaris_VMUtil.execQuery(
	    enumerateInstances(name, false, false, false, null, 
	    cimClass), queryStr, queryLang);
    }

    //--------------------------------------------------------------------------
    // Retrieves instances that have the same class, or derived class, as the 
    //   parameterized class.
    //
    // Failure Code: this function should throw exception only when some other 
    //   serious failure occurs. E.g: Lost socket connection with the managed 
    //   object.
    //
    // @param associationPath CIMObjectPath simple logical object name of the 
    //   association for navigation
    // @param sourcePath CIMObjectPath simple logical object name of the source 
    //   item for which to find associations
    // @param resultClass string containing the name of the result class
    // @param role string containing the role name
    // @param resultRole string containing the result role name
    // @param includeQualifiers flag indicating if qualifiers should be retrieved 
    //   with the properties
    // @param includeClassOrigin flag indicating if class origin information 
    //   should be included in the instance.
    // @param propertyList list of string containing the localized names of the 
    //   properties to retrieve
    //--------------------------------------------------------------------------
    public Vector associators(CIMObjectPath associationPath, 
		      CIMObjectPath sourcePath, 
		      String resultClass, String role, 
              String resultRole, boolean includeQualifiers, boolean includeClassOrigin, 
		      String propertyList[]) throws CIMException
    {

	String cls = sourcePath.getObjectName();
	String ns = sourcePath.getNameSpace();
	// The direction is chosen by the source class name, compared without case. A hot spare pool
	// source walks its dependents; any other source walks its antecedents and keeps only hot spare
	// pools.
	boolean antecedents = cls.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    Vector objectList = new Vector();
	    if (slvm == null) {
		return objectList;
	    }

	    // Get the source device

	    Device sp = Solaris_VMUtil.getDeviceByOP(slvm, sourcePath);
	    if (sp == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", 
		    sourcePath);
	    }

	    Vector devs = null;

	    if (antecedents) {
		devs = slvm.getDependents(sp, "ExtentRedundancyComponent");
	    } else {
		devs = slvm.getAntecedents(sp, "ExtentRedundancyComponent");
	    }

	    CIMInstance inst = null;
	    for (int i = 0; (devs != null) && (i < devs.size()); i++) {
		Device dev = (Device)devs.elementAt(i);
		String type = (String)dev.getProperty("type");
		String className = Solaris_VMUtil.deviceTypeToClass(type);
		CIMObjectPath op = null;
		if (antecedents) {
		    // Diskset devices in the dependent list are left out of the results.
		    if (type.equals("Diskset")) {
			continue;
		    }

		    // The dependent is the simple volume

		    op = new CIMObjectPath(className, ns);
		    op.addKey("CreationClassName", new CIMValue(className));
		    // Volumes are keyed by "device key", while pools are keyed by "name" in the branch
		    // below.
		    op.addKey("Name", 
			new CIMValue(dev.getProperty("device key").toString()));
		} else {
		    if (!type.equals("Hsp")) {
			continue;
		    }
	
		    // The antecedent is the hot spare pool

		    op = new CIMObjectPath(className, ns);
		    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("Name", 
			new CIMValue(dev.getProperty("name")));
		}
		
		// With a resultClass, a device is kept only when its class is a subclass or superclass of
		// resultClass in either direction. Each device costs two getClass upcalls.
		if (resultClass != null) {
		    CIMObjectPath subClass = new CIMObjectPath(className, ns);
		    CIMObjectPath superClass = new CIMObjectPath(resultClass, 
							  ns);
		    CIMClass sub = cimomhandle.getClass(subClass, false,
		       includeQualifiers, includeClassOrigin, propertyList);
		    CIMClass sup = cimomhandle.getClass(superClass, false,
		       includeQualifiers, includeClassOrigin, propertyList);
		    
		    if (!Solaris_VMUtil.isSuperClass(sub, sup) &&
			!Solaris_VMUtil.isSuperClass(sup, sub)) {
			continue;
		    }
		}
		
		// The full instance is fetched through the CIMOM, so the provider of that class fills in
		// its properties. A null result is raised as CIM_ERR_NOT_FOUND, which the catch below
		// rewraps as CIM_ERR_FAILED.
		inst = cimomhandle.getInstance(op, false, includeQualifiers,
		    includeClassOrigin, propertyList);

		if (inst == null) {
		    throw new CIMException("CIM_ERR_NOT_FOUND", op);
		}
		objectList.addElement(inst);
	    }

	    return objectList;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //--------------------------------------------------------------------------
    // Retrieves instances that have the same class, or derived class, as the 
    //   parameterized class.
    //
    // Failure Code: this function should throw exception only when some other 
    //   serious failure occurs. E.g: Lost socket connection with the managed 
    //   object.
    //--------------------------------------------------------------------------
    public CIMObjectPath[] associatorNames(CIMObjectPath associationPath, 
				    CIMObjectPath sourcePath, 
				    String resultClass,
				    String role,
				    String resultRole) throws CIMException 
    {

	String cls = sourcePath.getObjectName();
	String ns = sourcePath.getNameSpace();
	boolean antecedents = cls.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    // Get the source device

	    Device sp = Solaris_VMUtil.getDeviceByOP(slvm, sourcePath);
	    if (sp == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", 
		    sourcePath);
	    }

	    Vector devs = null;

	    if (antecedents) {
		devs = slvm.getDependents(sp, "ExtentRedundancyComponent");
	    } else {
		devs = slvm.getAntecedents(sp, "ExtentRedundancyComponent");
	    }

	    ArrayList objectList = new ArrayList();
	    CIMObjectPath op = null;
	    for (int i = 0; (devs != null) && (i < devs.size()); i++) {
		Device dev = (Device)devs.elementAt(i);
		String type = (String)dev.getProperty("type");
		String className = Solaris_VMUtil.deviceTypeToClass(type);
		if (antecedents) {
		    if (type.equalsIgnoreCase("Diskset")) {
			continue;
		    }
		    op = new CIMObjectPath(className, ns);
	    	    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("Name", 
			new CIMValue(dev.getProperty("device key").toString()));
		} else {
		    if (!type.equalsIgnoreCase("Hsp")) {
			continue;
		    }
		    op = new CIMObjectPath(className, ns);
	    	    op.addKey("CreationClassName", new CIMValue(className));
		    op.addKey("Name", 
			new CIMValue((String)dev.getProperty("name")));
		}
		
		if (resultClass != null) {
		    CIMObjectPath subClass = new CIMObjectPath(className, ns);
		    CIMObjectPath superClass = new CIMObjectPath(resultClass, 
							  ns);
		    // Only the class hierarchy is needed for the filter, so qualifiers, class origin and
		    // properties are not requested.
		    CIMClass sub = cimomhandle.getClass(subClass, false,
		       false, false, null);
		    CIMClass sup = cimomhandle.getClass(superClass, false,
		       false, false, null);
		    
		    if (!Solaris_VMUtil.isSuperClass(sub, sup) &&
			!Solaris_VMUtil.isSuperClass(sup, sub)) {
			continue;
		    }
		}
		objectList.add(op);
	    }

	    // Convert arraylist to array

	    CIMObjectPath[] ofa = new CIMObjectPath[objectList.size()];
	    objectList.toArray(ofa);

	    return ofa;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //--------------------------------------------------------------------------
    //  Retrieves the association instances between the Part Components and
    //    the corresponding Group Components for the source object.
    //    
    // @param associationPath 
    // @param sourcePath 
    // @param role
    // @param includeQualifiers 
    // @param includeClassOrigin 
    // @param propertyList
    //--------------------------------------------------------------------------
    public Vector references(CIMObjectPath associationPath, 
			      CIMObjectPath sourcePath, String role,
			      boolean includeQualifiers, 
			      boolean includeClassOrigin, 
			      String propertyList[]) throws CIMException
    {

	String cls = sourcePath.getObjectName();
	String ns = sourcePath.getNameSpace();
	boolean antecedents = cls.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    Vector objectList = new Vector();
	    if (slvm == null) {
		return objectList;
	    }

	    // Get the source device

	    Device sp = Solaris_VMUtil.getDeviceByOP(slvm, sourcePath);
	    if (sp == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", 
		    sourcePath);
	    }

	    Vector devs = null;

	    if (antecedents) {
		devs = slvm.getDependents(sp, "ExtentRedundancyComponent");
	    } else {
		devs = slvm.getAntecedents(sp, "ExtentRedundancyComponent");
	    }

	    CIMObjectPath op = new CIMObjectPath("Solaris_VMUsesHotSparePool", 
			ns);

	    // The association class is looked up once, outside the loop, and shared by every instance
	    // built below.
	    CIMClass cimClass = 
		cimomhandle.getClass(op, false, includeQualifiers,
		    includeClassOrigin, propertyList);

	    CIMInstance inst = null;
	    for (int i = 0; (devs != null) && (i < devs.size()); i++) {
		Device dev = (Device)devs.elementAt(i);
		String type = (String)dev.getProperty("type");
		if (antecedents) {
		    // The dependent is the simple volume

		    if (type.equalsIgnoreCase("Diskset")) {
			// Disksets are skipped

		    } else {
			inst = hspCompAssocToCI(sourcePath, dev, sp, cimClass, 
			    includeQualifiers, includeClassOrigin, propertyList);
			objectList.addElement(inst);
		    }
		} else {
		    if (!type.equalsIgnoreCase("Hsp")) {
			continue;
		    }

		    // The antecedent is the hot spare pool

	    	    inst = hspCompAssocToCI(sourcePath, sp, dev, cimClass, 
			includeQualifiers, includeClassOrigin, propertyList);

		    objectList.addElement(inst);
		}
	    }

	    return objectList;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    //--------------------------------------------------------------------------
    // Retrieves the object paths of the associations between the Part 
    //   Components and the corresponding Group Components for the source
    //   object.
    //
    // @param associationPath 
    // @param sourcePath 
    // @param role
    //--------------------------------------------------------------------------
    public CIMObjectPath[] referenceNames(CIMObjectPath associationPath, 
			      CIMObjectPath sourcePath, String role) 
	throws CIMException {

	String cls = sourcePath.getObjectName();
	String ns = sourcePath.getNameSpace();
	boolean antecedents = cls.equalsIgnoreCase("Solaris_VMHotSparePool");

	try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    // Get the source device

	    Device sp = Solaris_VMUtil.getDeviceByOP(slvm, sourcePath);
	    if (sp == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", 
		    sourcePath);
	    }

	    Vector devs = null;

	    if (antecedents) {
		devs = slvm.getDependents(sp, "ExtentRedundancyComponent");
	    } else {
		devs = slvm.getAntecedents(sp, "ExtentRedundancyComponent");
	    }

	    ArrayList a = new ArrayList();
	    for (int i = 0; (devs != null) && (i < devs.size()); i++) {
		Device dev = (Device)devs.elementAt(i);
		String type = (String)dev.getProperty("type");
		// A fresh path is built on each pass so that every reference carries exactly its own two
		// keys. Reusing one path would pile up keys from earlier devices.
		CIMObjectPath op = 
		    new CIMObjectPath("Solaris_VMUsesHotSparePool", 
			ns);

		if (antecedents) {
		    if (type.equalsIgnoreCase("Diskset")) {
			continue;
		    } else {
			String className = Solaris_VMUtil.deviceTypeToClass(type);

			CIMObjectPath sub = new CIMObjectPath(className, ns);
	    		sub.addKey("CreationClassName", new CIMValue(className));
			sub.addKey("Name", 
			    new CIMValue(dev.getProperty("device key").toString()));
			// When the source is the pool, the source path is the GroupComponent and the volume is
			// the PartComponent. The other branch reverses these roles.
			op.addKey("GroupComponent", new CIMValue(sourcePath));
			op.addKey("PartComponent", new CIMValue(sub));
		    }
		} else {
		    if (!type.equalsIgnoreCase("Hsp")) {
			continue;
		    }
		    String className = Solaris_VMUtil.deviceTypeToClass(type);

		    CIMObjectPath sup = new CIMObjectPath(className, ns);
	    	    sup.addKey("CreationClassName", new CIMValue(className));
		    sup.addKey("Name", 
			new CIMValue((String)dev.getProperty("name")));
			op.addKey("PartComponent", new CIMValue(sourcePath));
			op.addKey("GroupComponent", new CIMValue(sup));
		}

		a.add(op);
	    }

	    // Convert ArrayList to array

	    CIMObjectPath[] ofa = new CIMObjectPath[a.size()];
	    a.toArray(ofa);

	    return ofa;
	} catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }


    //--------------------------------------------------------------------------
    // Method to get a property value.
    //
    // @param cop CIMObjectPath simple logical object name for the instance
    // @param originClass string containing the origin class name
    // @param propertyName string containing the property name
    //--------------------------------------------------------------------------
    public CIMValue getPropertyValue(CIMObjectPath cop, String originClass, 
				      String propertyName)
        throws CIMException
    {   
	if (propertyName == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", 
		"propertyName");
	}

        // The value is read through a CIMOM upcall, so it reflects what getInstance of the owning
        // provider returns. An unknown property name is reported as CIM_ERR_INVALID_PARAMETER.
        CIMInstance ci = cimomhandle.getInstance(cop, false, false, false, 
	    null);

	if (ci == null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", cop);
	}

	CIMProperty cp = ci.getProperty(propertyName);

	if (cp == null) {
	    throw new CIMException("CIM_ERR_INVALID_PARAMETER", 
		propertyName);
	}

	return cp.getValue();
    }


    //--------------------------------------------------------------------------
    // Method to set a property value.
    //
    // @param path CIMObjectPath simple logical object name for the instance
    // @param originClass string containing the origin class name
    // @param propertyName string containing the property name
    // @param propertyValue CIMValue object holding the property value to set
    //--------------------------------------------------------------------------
    public void setPropertyValue(CIMObjectPath path, String originClass, 
                 String propertyName, CIMValue propertyValue)
        throws CIMException
    {
	// Property writes are refused, in line with setInstance.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


    ///////////////////////////////////////////////////////////////////////
    //                      Private methods                              //
    ///////////////////////////////////////////////////////////////////////
    private CIMInstance hspCompAssocToCI(CIMObjectPath cop, Device from, 
	Device to, CIMClass cc, boolean iq, boolean ico, String[] pl) 
	throws CIMProviderException {

	// from becomes the GroupComponent, keyed by CreationClassName and CollectionID taken from its
	// "name" property. to becomes the PartComponent, keyed by CreationClassName and Name taken
	// from its "device key" property. Callers pick the roles by the order in which they pass the
	// devices.
	String fromName = Solaris_VMUtil.deviceTypeToClass((String)from.getProperty("type"));
	String ns = cop.getNameSpace();
	String toName = Solaris_VMUtil.deviceTypeToClass((String)to.getProperty("type"));

	try {
	    CIMObjectPath fromOP = 
		new CIMObjectPath(fromName, ns);
	    String fromHsp = (String)from.getProperty("name");
	    fromOP.addKey("CreationClassName", new CIMValue(fromName));
	    fromOP.addKey("CollectionID", new CIMValue(fromHsp));

	    CIMObjectPath toOP = 
		new CIMObjectPath(toName, ns);
	    // If a device has no "device key", toString throws here. The catch below reports that as
	    // CIM_ERR_FAILED.
	    String toDev = to.getProperty("device key").toString();
	    toOP.addKey("CreationClassName", new CIMValue(toName));
	    toOP.addKey("Name", new CIMValue(toDev));

	    // Build the instance

	    CIMInstance inst = cc.newInstance();
	    inst.setProperty("GroupComponent", new CIMValue(fromOP));
	    inst.setProperty("PartComponent", new CIMValue(toOP));

	    // The propertyList and the qualifier and class-origin flags are applied to the finished
	    // instance before it is returned.
	    return inst.filterProperties(pl, iq, ico);

	} catch (Exception e) {
	    throw new CIMProviderException("CIM_ERR_FAILED", e);
	}
    }

    private CIMOMHandle cimomhandle = null;
    /**
     * This is null until initialize succeeds, and stays null when the native library cannot be
     * linked.
     */
    private SVM slvm = null;
    private String hostName = null;
}
