package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.lang.reflect.Array;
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
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * This provider serves the Solaris_VMHotSpareInUse association between a slice extent (Antecedent)
 * and the hot spare using it (Dependent). Both ends are Solaris_VMExtent paths on this host, and
 * every result is derived from the volume manager's ExtentRedundancyComponent links.
 */
public class Solaris_VMHotSpareInUse implements InstanceProvider,
    AssociatorProvider, PropertyProvider, Authorizable {

    /* used for testing
     */
    public static void main(String args[]) {
	// This test driver prints four relationship types in both directions for every "Hsp" device.
	// It exits with 0 on success and 1 on a RemoteException.
	try {
	    SVM slvm = SVM.instance();
	    System.out.println("HSP associations:");
	    System.out.println();
	    Device antDevs[] = null;
	    Vector objs = slvm.getDevices("Hsp");
	    for (int i = 0; i < objs.size(); i++) {
		Device o = (Device)objs.get(i);
		Solaris_VMUtil.printAntecedents(slvm, o,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printAntecedents(slvm, o,
		    "BasedOn", "Based On");
		Solaris_VMUtil.printAntecedents(slvm, o,
		    "ResidesOn", "Resides On");
		Solaris_VMUtil.printAntecedents(slvm, o,
		    "TransLogOn", "Trans Log");
		Solaris_VMUtil.printDependents(slvm, o,
		    "ExtentRedundancyComponent", "Extent Redundancy Component");
		Solaris_VMUtil.printDependents(slvm, o,
		    "BasedOn", "Based On");
		Solaris_VMUtil.printDependents(slvm, o,
		    "ResidesOn", "ResidesOn");
		Solaris_VMUtil.printDependents(slvm, o,
		    "TransLogOn", "Trans Log");
	    }
	    System.exit(0);
	} catch (RemoteException e) {
	    System.out.println("Exception: " + e.getMessage());
	    System.exit(1);
	}
    }

    /**
     * Gives the provider necessary references for provider initialization.
     *
     * @param  handle A ProviderCIMOMHandle for this provider to use.
     * @exception CIMException If there is an error.
     */
    public void initialize(CIMOMHandle handle) throws CIMException {
	cimomhandle = handle;
	try {
	    slvm = SVM.instance();
	} catch (RemoteException ex) {
	    String emsg = ex.getMessage();
	    Integer errorcode = null;
	    // A RemoteException whose message is a number is reported as CIM_ERR_FAILED with that
	    // number as the code. Any other message is passed through as text.
	    try {
		errorcode = new Integer(emsg);
	    } catch (NumberFormatException e) {
	    }
	    if (errorcode == null)
		throw new CIMException(emsg);
	    else
		throw new CIMException("CIM_ERR_FAILED", errorcode);
	} catch (UnsatisfiedLinkError e) {
	    slvm = null;
	}
	// A failed host lookup leaves hostName null, and every SystemName key built afterwards holds
	// null.
	try {
	    // hostname
	    hostName = InetAddress.getLocalHost().getHostName();
	} catch (UnknownHostException e) {
	}
    }

    /**
     * Cleans up Provider.
     *
     * @exception CIMException If there is an error.
     */
    public void cleanup() throws CIMException {
	// do nothing
    }

    /**
     * Gets the instance corresponding to the parameter <code>path</code>.
     * The instance should be filtered by
     * <code>propertyList</code>, which may be null.
     * All properties should be retrieved if <code>propertyList</code> is null.
     *
     * @param  path               Path for the instance to get.
     * @param  localOnly          Return only the properties that were
     * overridden at the parent-most class level.
     * @param  includeQualifiers  Include qualifiers flag for response.
     * @param  includeClassOrigin Include class origin flag for response.
     * @param  propertyList       properties for response.
     * @param  cimClass						link to the CIM Class object to which this instance refers
     * @return CIMInstance copy of the instance.
     * @exception CIMException If there is an error.
     */
    public CIMInstance getInstance (CIMObjectPath path,
				    boolean localOnly,
				    boolean includeQualifiers,
				    boolean includeClassOrigin,
				    String propertyList[],
				    CIMClass cimClass)
	throws CIMException {

	// Without the native volume manager this returns null rather than throwing. The enumerate and
	// association methods return empty results in the same case.
	if (slvm == null) {
	    return null;
	}

	CIMObjectPath ant_op = (CIMObjectPath)Solaris_VMUtil.getOPValue(path,
	    ANTECEDENT);
	CIMObjectPath dep_op = (CIMObjectPath)Solaris_VMUtil.getOPValue(path,
	    DEPENDENT);
	// Both reference keys must be present in the path, or the request is rejected before any
	// device lookup.
	if (ant_op == null || dep_op == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		path);
	}

	// Other failures in this block reach the caller as CIM_ERR_FAILED carrying only their message.
	try {
	    // get slice mddm object
	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, ant_op);
	    if (d == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, ant_op);
	    }

	    Device hsp = Solaris_VMUtil.getDeviceByOP(slvm, dep_op);
	    if (hsp == null) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, dep_op);
	    }
	    // Two extents that the hot spare does not link as its redundancy component are no pair.
	    if (!slvm.getAntecedents(hsp, erc).contains(d)) {
		throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, path);
	    }

	    return
		hspInUseAssocToCI(path, d, hsp, cimClass,
				    includeQualifiers, includeClassOrigin,
				    propertyList);
	} catch (CIMException ex) {
	    throw ex;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex.getMessage());
	}
    }

    /**
     * Gets the set of all instance names corresponding to the
     * class specified by <code>path</code>.
     *
     * @param path               Path for the instances to get.
     * @param cimClass						link to the CIM Class object to which this instance refers
     * @return CIMObjectPath[] an array of paths for the instances.
     * @exception CIMException If there is an error.
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath path,
						  CIMClass cimClass)
	throws CIMException {

	try {
	    if (slvm == null) {
		return (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		    0);
	    }

	    // The list is copied into an array of exactly its size, so no hot spares gives a
	    // zero-length array, not null.
	    ArrayList al = new ArrayList();
	    
	    // hsp in use tells us which hsp slices in use but
	    // it is only a slice so get the mddm objs
	    Device hsp;
	    Vector hsps;
	    // antecedents
	    hsps = slvm.getDevices("HotSpare");
	    // Instances come from hot spares: each HotSpare device's ExtentRedundancyComponent
	    // antecedents, keeping only those of type Slice, ignoring case. A device with no type
	    // property causes a NullPointerException, which surfaces as CIM_ERR_FAILED.
	    for (int i=0; (hsps!=null) && (i<hsps.size()); i++) {
		hsp = (Device)hsps.elementAt(i);
		Vector sliceantecedents = slvm.getAntecedents(hsp, erc);
		for (int j=0; (sliceantecedents!=null) && (j<sliceantecedents.size());
		    j++) {
		    Device obj = (Device)sliceantecedents.elementAt(j);
		    if (!((String)obj.getProperty("type")).equalsIgnoreCase("Slice"))
			continue;

		    CIMInstance hspuseci = hspInUseAssocToCI(path, obj, hsp, 
			cimClass, false, false, null);
		    // The returned name reuses the keys of a built instance, so it matches what
		    // getInstance resolves from the same path.
		    CIMObjectPath p = new CIMObjectPath(SOLARIS_VMHOTSPAREINUSE,
			path.getNameSpace());
		    p.addKey(ANTECEDENT, new CIMValue(
			hspuseci.getProperty(ANTECEDENT).getValue().getValue()));
		    p.addKey(DEPENDENT, new CIMValue(
			hspuseci.getProperty(DEPENDENT).getValue().getValue()));
		    al.add(p);
		} // iterate hsp slices
	    } // iterate hsps
	    CIMObjectPath[] paths = (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		al.size());
	    al.toArray(paths);
	    return paths;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Gets the set of all instances corresponding to the parameter
     * <code>path</code>. The instances should be filtered by
     * <code>propertyList</code>, which may be null.
     * By default all properties should be retrieved if
     * <code>propertyList</code> is null.
     *
     * @param  path               Path for the instances to get.
     * @param  localOnly          Return only the properties that were overridden
     * at the most parent-most class level.
     * @param  includeQualifiers  Include qualifiers flag for response.
     * @param  includeClassOrigin include class origin flag for response.
     * @param  propertyList       properties for response.
     * @param  cimClass						link to the CIM Class object to which this instance refers
     * @return CIMInstance[] an array of instances.
     * @exception CIMException If there is an error.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath path,
					    boolean localOnly,
					    boolean includeQualifiers,
					    boolean includeClassOrigin,
					    String propertyList[],
					    CIMClass cimClass)
	throws CIMException {

	try {
	    if (slvm == null) {
		return (CIMInstance[])Array.newInstance(CIMInstance.class, 0);
	    }

	    ArrayList ar = new ArrayList();

	    // hsp in use tells us which hsp slices in use but
	    // it is only a slice so get the mddm objs
	    Device hsp;
	    Vector hsps;
	    // antecedents
	    hsps = slvm.getDevices("HotSpare");
	    // This uses the same walk as enumerateInstanceNames, so names and instances list the same
	    // pairs in the same order.
	    for (int i=0; (hsps!=null) && (i<hsps.size()); i++) {
		hsp = (Device)hsps.elementAt(i);
		Vector sliceantecedents = slvm.getAntecedents(hsp, erc);
		for (int j=0; (sliceantecedents!=null) && (j<sliceantecedents.size());
		    j++) {
		    Device obj = (Device)sliceantecedents.elementAt(j);
		    if (!((String)obj.getProperty("type")).equalsIgnoreCase("Slice"))
			continue;

		    ar.add(hspInUseAssocToCI(path, obj, hsp, cimClass,
			includeQualifiers, includeClassOrigin, propertyList));
		} // iterate hsp slices
	    } // iterate hsps
	    CIMInstance[] instances = (CIMInstance[])Array.newInstance(
		CIMInstance.class, ar.size());
	    ar.toArray(instances);
	    return instances;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Creates an instance corresponding to <code>path</code> with the
     * given
     * name value pairs.
     *
     * @param path The path for the instance that is to be created.
     * @param inst The properties and their values for the instance.
     * @return CIMObjectPath An object path for the instance.
     * @exception CIMException If there is an error.
     */
    public CIMObjectPath createInstance (CIMObjectPath path, CIMInstance inst)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Deletes the instance corresponding to <code>path</code>.
     *
     * @param  path               Path for the instance to delete.
     * @exception CIMException If there is an error.
     */
    public void deleteInstance(CIMObjectPath path)
	throws CIMException {

	// This does not remove an association record. It needs the volume manager write right, then
	// writes StatusInfo 3 onto the antecedent extent through the CIMOM, so the extent's own
	// provider carries out the change.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
		"solaris.admin.volmgr.write",
		path);

	CIMInstance slicemddm_o = null;
	try {
	    CIMObjectPath comp_op = (CIMObjectPath)Solaris_VMUtil.getOPValue(
		path, ANTECEDENT);
	    if (comp_op == null) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
		    path);
	    }
	    // get mddm object
	    slicemddm_o = cimomhandle.getInstance(comp_op,
		false, false, false, null);
	    slicemddm_o.setProperty(ST_INFO,
		new CIMValue((new UnsignedInt16(3))));
	    cimomhandle.setInstance(comp_op, slicemddm_o);
	} catch (CIMException e) {
	    // Only CIMException is caught here. If the extent lookup itself failed, slicemddm_o is
	    // still null and the message ends in "null" instead of a DeviceID.
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
		"Cannot enable slice" + (slicemddm_o != null
		    ? slicemddm_o.getProperty("DeviceID") : null));
	}
    }

    /**
     * Sets property values of an existing instance.
     *
     * @param path The path for the instance that is to be updated.
     * @param inst The new property values for the instance.
     * @exception CIMException If there is an error.
     */
    public void setInstance (CIMObjectPath path, CIMInstance inst)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    public CIMInstance[] execQuery(CIMObjectPath path,
				   String query,
				   String ql,
				   CIMClass cimClass)
    				   throws CIMException {

	// A query always enumerates every instance without qualifiers and then filters in memory, so
	// its cost equals a full enumeration.
	CIMInstance enumm[] = this.enumerateInstances(path, false, false, false,
	    null, cimClass);
	return Solaris_VMUtil.execQuery(enumm, query, ql);
    }
    //** default constant values
    // association stuff
    private static final String ANTECEDENT = "Antecedent";
    private static final String DEPENDENT = "Dependent";
    private static final String SOLARIS_VMEXTENT = "Solaris_VMExtent";
    private static final String SOLARIS_VMHOTSPAREINUSE = "Solaris_VMHotSpareInUse";
    /**
     * This is the relationship name passed to the volume manager when walking between slices and
     * hot spares.
     */
    private static final String erc = "ExtentRedundancyComponent";
    private static final String ST_INFO = "StatusInfo";
    //** end default constant values

    //----------------------------------------------------------------
    // AssociatorProvider
    //----------------------------------------------------------------


    /**
     * Returns a Vector of objects for an association operation.
     *
     * @param parentPath Path of the target instance to return associations
     * for, does not have to be an Association. The target instance is derived
     * from the source and target endpoints and the context defn flag.
     *
     * @param obj Fully-instantiated CIMObjectPath that is not in the results.
     *
     * @param resultClass If not null, include only objects from this CIM class
     * (or one of its subclasses).
     *
     * @param role If not null, include only objects that participate in the
     * association in this role.
     *
     * @param resultRole If not null, include only objects that are referenced
     * through this property of the source object.
     *
     * @param includeQualifiers Include qualifiers flag for response.
     *
     * @param includeClassOrigin Include class origin for response.
     *
     * @param propertyList The properties list to be included in the CIMInstance
     * response.
     *
     * @return Vector of the instances associated with the source object.
     *
     * @throws CIMException if a CIM operation failed.
     *
     */

    public Vector associators(CIMObjectPath parentPath,
			      CIMObjectPath obj,
			      String resultClass,
			      String role,
			      String resultRole,
			      boolean includeQualifiers,
			      boolean includeClassOrigin,
			      String propertyList[])
	throws CIMException {

	String className = obj.getObjectName();
	String interopName = obj.getNameSpace();

	try {
	    Vector v = new Vector();
	    if (slvm == null) {
		return v;
	    }

	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, obj);
	    if (d == null) {
		return v; // no mddm obj, return empty
	    }

	    // Direction depends on the source device. For a hot spare, its ExtentRedundancyComponent
	    // antecedents are walked and only Slice entries kept. For anything else, its dependents
	    // are walked and only HotSpare entries kept.
	    boolean isHSP = ((String)d.getProperty("type")).equalsIgnoreCase("HotSpare");
	    Vector vdev = null;
	    if (isHSP) {
		vdev = slvm.getAntecedents(d, erc);
	    } else {
		vdev = slvm.getDependents(d, erc);
	    }

	    String antvtoc = null;
	    String mddmproxyclass = null;
	    if (isHSP) {
		antvtoc = "Slice";
		mddmproxyclass = SOLARIS_VMEXTENT;
	    } else {
		antvtoc = "HotSpare";
		mddmproxyclass = SOLARIS_VMEXTENT;
	    }

	    for (int i=0; (vdev!=null) && (i<vdev.size()); i++) {

		//validate
		Device devitem = (Device)vdev.elementAt(i);
		String antType = (String)devitem.getProperty("type");
		if (antType.equals(antvtoc)) {
		    CIMObjectPath proxy_comp = new CIMObjectPath(
			mddmproxyclass, interopName);
		    proxy_comp.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		    proxy_comp.addKey("SystemName", new CIMValue(hostName));
		    proxy_comp.addKey("DeviceID", new CIMValue((String)devitem.getProperty("name")));
		    proxy_comp.addKey("CreationClassName", new CIMValue(mddmproxyclass));

		    // skip objects not related to the result class
		    if (resultClass != null) {
			CIMObjectPath resclass = new CIMObjectPath(
			    resultClass, interopName);
			CIMObjectPath proxyclass = new CIMObjectPath(
			    mddmproxyclass, interopName);
			CIMClass proxycimclass = cimomhandle.getClass(
			    proxyclass, false, includeQualifiers,
			    includeClassOrigin, propertyList);
			CIMClass resultcimclass = cimomhandle.getClass(
			    resclass,false, includeQualifiers,
			    includeClassOrigin, propertyList);
			// A candidate is kept when either class is a superclass of the other, so asking for a
			// parent class or a subclass of Solaris_VMExtent both match. Any other class skips
			// every item.
			if ((!(Solaris_VMUtil.isSuperClass(proxycimclass,
			    resultcimclass))) &&
			    (!(Solaris_VMUtil.isSuperClass(resultcimclass,
			    proxycimclass)))) {
			    continue; //not correct result class -- skip
			}
		    } // resultClass

		    // Each match costs one CIMOM round trip to load the full extent instance. A missing
		    // instance raises NOT_FOUND, but the outer catch hands it back as CIM_ERR_FAILED.
		    CIMInstance proxy_i = cimomhandle.getInstance(proxy_comp,
			false, includeQualifiers, includeClassOrigin,
			propertyList);
		    if (proxy_i == null) {
			// problem here, this is our shadow store, if we
			// can't do this then throw failed
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
			    proxy_comp);
		    }
		    v.addElement(proxy_i);
		}
	    } // iterate vdevs
	    return v;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Returns a Vector of object paths for an association operation.
     *
     * @param parentPath Path of the target instance to return associations for,
     * does not
     * have to be an Association. The target instance is derived from the source
     * and target
     * endpoints and the context defn flag.
     *
     * @param obj Fully-instantiated CIMObjectPath that is not in the results.
     *
     * @param resultClass If not null, include only objects from this CIM class
     * (or one of
     * its subclasses).
     *
     * @param role If not null, include only objects that participate in the
     * association
     * in this role.
     *
     * @param resultRole If not null, include only objects that are referenced
     * through
     * this property of the source object.
     *
     * @return CIMObjectPath[] of the paths of the objects associated with
     * the source object.
     *
     * @throws CIMException If a CIM operation failed.
     *
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath parentPath,
					   CIMObjectPath obj,
					   String resultClass,
					   String role,
					   String resultRole)
        				   throws CIMException {

	String className = obj.getObjectName();
	String interopName = obj.getNameSpace();

	try {
	    if (slvm == null) {
		return (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		    0);
	    }

	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, obj);
	    if (d == null) {
		return (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		    0);
	    }

	    boolean isHSP = ((String)d.getProperty("type")).equalsIgnoreCase("HotSpare");
	    Vector vdev = null;
	    if (isHSP) {
		vdev = slvm.getAntecedents(d, erc);
	    } else {
		vdev = slvm.getDependents(d, erc);
	    }

	    String antvtoc = null;
	    String mddmproxyclass = null;
	    if (isHSP) {
		antvtoc = "Slice";
		mddmproxyclass = SOLARIS_VMEXTENT;
	    } else {
		antvtoc = "HotSpare";
		mddmproxyclass = SOLARIS_VMEXTENT;
	    }
	    ArrayList al = new ArrayList();
	    for (int i=0; (vdev!=null) && (i<vdev.size()); i++) {

		//validate
		Device devitem = (Device)vdev.elementAt(i);
		String antType = (String)devitem.getProperty("type");
		if (antType.equals(antvtoc)) {
		    CIMObjectPath alias = null;
		    // do we need an association here?
		    CIMObjectPath proxy_comp = new CIMObjectPath(
			mddmproxyclass, interopName);
		    proxy_comp.addKey("CreationClassName", new CIMValue(mddmproxyclass));
		    proxy_comp.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
		    proxy_comp.addKey("SystemName", new CIMValue(hostName));
		    proxy_comp.addKey("DeviceID", new CIMValue((String)devitem.getProperty("name")));
		    
		    // skip objects not related to the result class
		    if (resultClass != null) {
			CIMObjectPath proxyclass = new CIMObjectPath(
			    mddmproxyclass, interopName);
			CIMObjectPath resclass = new CIMObjectPath(
			    resultClass, interopName);
			CIMClass proxycimclass = cimomhandle.getClass(
			    proxyclass, false, false, false, null);
			CIMClass resultcimclass = cimomhandle.getClass(
			    resclass, false, false, false, null);
			if ((!(Solaris_VMUtil.isSuperClass(proxycimclass,
			    resultcimclass))) &&
			    (!(Solaris_VMUtil.isSuperClass(resultcimclass,
			    proxycimclass)))) {
			    continue; //not correct result class -- skip
			}
		    } // resultClass
		    // Only the path is returned and the extent instance is never loaded, so unlike
		    // associators there is no existence check.
		    al.add(proxy_comp);
		}
	    } // iterate vdevs
	    CIMObjectPath[] paths = (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		al.size());
	    al.toArray(paths);
	    return paths;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Gets one or all association instances which refer to this instance.
     *
     * @param  parentPath         Path for this instance.
     * @param  resultClass        Path of the source object.
     * @param  role               If not null, include only objects that participate in the association in this role.
     * @param  includeQualifiers  Include qualifiers flag for response.
     * @param  includeClassOrigin Include class origin for response.
     * @param  propertyList       The properties list to be included in the CIMInstance response.
     * @return Vector of CIMInstances.
     * @exception CIMException If a CIM operation failed.
     */
    public Vector references(CIMObjectPath parentPath,
			     CIMObjectPath resultClass,
			     String role,
			     boolean includeQualifiers,
			     boolean includeClassOrigin,
			     String[] propertyList)
				    		    		 throws CIMException {

	String className = resultClass.getObjectName();
	String interopName = resultClass.getNameSpace();

	try {
	    Vector v = new Vector();
	    if (slvm == null) {
		return v;
	    }

	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, resultClass);
	    if (d == null) {
		return v;
	    }

	    // This is a case-sensitive match on "HotSpare", while associators and associatorNames
	    // ignore case. A device whose type differs only in case is walked in a different direction
	    // here.
	    boolean isHSP = ((String)d.getProperty("type")).equals("HotSpare");
	    Vector vdev = null;
	    if (isHSP) {
		vdev = slvm.getAntecedents(d, erc);
	    } else {
		vdev = slvm.getDependents(d, erc);
	    }

	    // get target class
	    CIMObjectPath hspuseprox = new CIMObjectPath(
		SOLARIS_VMHOTSPAREINUSE, resultClass.getNameSpace());
	    // The association class is fetched once, before the loop, with the caller's qualifier and
	    // property options. referenceNames fetches it again for every device.
	    CIMClass hspuseproxclass = cimomhandle.getClass(hspuseprox,
		false, includeQualifiers, includeClassOrigin, propertyList);
	    for (int i=0; (vdev!=null) && (i<vdev.size()); i++) {

		// get op for tbls
		Device devitem = (Device)vdev.elementAt(i);
		CIMObjectPath x = null;
		String antType = (String)devitem.getProperty("type");

		CIMInstance tblinstance = null;
		// Every call orders the arguments so the slice is Antecedent and the hot spare is
		// Dependent. When the source is the hot spare, devitem is the slice. Otherwise d is the
		// slice and devitem the spare.
		if (isHSP) {
		    //validate
		    if (!antType.equals("Slice")) {
			continue;
		    }
		    tblinstance = hspInUseAssocToCI(resultClass, devitem, d,
			hspuseproxclass, includeQualifiers, includeClassOrigin,
			propertyList);
		} else {
		    //validate
		    if (!antType.equals("HotSpare")) {
			continue;
		    }
		    tblinstance = hspInUseAssocToCI(resultClass, d, devitem,
			hspuseproxclass, includeQualifiers, includeClassOrigin,
			propertyList);
		}
		v.addElement(tblinstance);
	    } // iterate vdevs
	    return v;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Gets one or all of the association object paths which reference this instance.
     *
     * @param  parentPath         Path for this instance.
     * @param  resultClass        Path of the source object.
     * @param  role               If not null, include only objects that participate in the association in this role.
     * @return CIMObjectPath[] of CIMObjectPaths.
     * @exception CIMException If a CIM operation failed.
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath parentPath,
					  CIMObjectPath resultClass,
					  String role)
						  throws CIMException {

	String className = resultClass.getObjectName();
	String interopName = resultClass.getNameSpace();

	try {
	    if (slvm == null) {
		return (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		    0);
	    }

	    Device d = Solaris_VMUtil.getDeviceByOP(slvm, resultClass);
	    if (d == null) {
		return (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		    0);
	    }

	    boolean isHSP = ((String)d.getProperty("type")).equals("HotSpare");
	    Vector vdev = null;
	    if (isHSP) {
		vdev = slvm.getAntecedents(d, erc);
	    } else {
		vdev = slvm.getDependents(d, erc);
	    }

	    ArrayList al = new ArrayList();
	    for (int i=0; (vdev!=null) && (i<vdev.size()); i++) {
		// get op for tbls
		Device devitem = (Device)vdev.elementAt(i);
		String antType = (String)devitem.getProperty("type");
		CIMObjectPath tbllogname = null;

		// do we need a hsp in use association here?
		CIMObjectPath hspuseaop =
		    new CIMObjectPath(SOLARIS_VMHOTSPAREINUSE, interopName);
		CIMInstance tblinstance = null;
		// The class is fetched on each pass, including for devices the type check skips, so each
		// device costs one CIMOM call.
		CIMClass hspuseclass = cimomhandle.getClass(hspuseaop,
		    false, false, false, null);
		if (isHSP) {
		    //validate
		    if (!antType.equalsIgnoreCase("Slice")) {
			continue;
		    }
		    tblinstance = hspInUseAssocToCI(resultClass, devitem, d,
			hspuseclass, false, false, null);
		} else {
		    //validate
		    if (!antType.equals("HotSpare")) {
			continue;
		    }
		    tblinstance = hspInUseAssocToCI(resultClass, d, devitem,
			hspuseclass, false, false, null);
		}
		// hspuseaop is created fresh on every pass of the loop, so adding keys to it through p
		// does not pile up keys from earlier devices. Moving its creation out of the loop would
		// make every returned path share one object.
		CIMObjectPath p = hspuseaop;
		p.addKey("Dependent", new CIMValue((CIMObjectPath)
		    Solaris_VMUtil.getValue(tblinstance, "Dependent")));
		p.addKey("Antecedent", new CIMValue((CIMObjectPath)
		    Solaris_VMUtil.getValue(tblinstance, "Antecedent")));
		al.add(p);
	    } // iterate vdevs
	    CIMObjectPath[] paths = (CIMObjectPath[])Array.newInstance(CIMObjectPath.class,
		al.size());
	    al.toArray(paths);
	    return paths;
	} catch (Exception ex) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * Get a property of a specified instance.
     *
     * @param  parentPath  Path for the instance.
     * @param  className Name of the class
     * @param  propertyName Name of the property to retrieve.
     * @return CIMValue A copy of the value of the property.
     * @exception CIMException If a CIM operation failed.
     */
    public CIMValue getPropertyValue(CIMObjectPath parentPath,
				     String className,
				     String propertyName)
				 	 			     throws CIMException {
	// The whole instance is fetched through the CIMOM just to read one property. A property the
	// instance does not have is reported as INVALID_PARAMETER rather than NOT_FOUND.
	if (propertyName == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, "propertyName");
	}
	CIMInstance proc = cimomhandle.getInstance(parentPath, false,
	    false, false, null);
	if (proc == null) {
	    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, parentPath);
	}
	CIMProperty prop = proc.getProperty(propertyName);
	if (prop == null) {
	    throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, propertyName);
	}
	return prop.getValue();
    }

    /**
     * Sets a property value of an instance.
     *
     * @param  parentPath  Path for the instance.
     * @param  className Name of the class.
     * @param  propertyName Name of the property to retrieved.
     * @param  propertyValue The new value for the property.
     * @exception CIMException If a CIM operation failed.
     */
    public void setPropertyValue(CIMObjectPath parentPath,
				 String className,
				 String propertyName,
				 CIMValue propertyValue)
					     throws CIMException {
	// do nothing , we dont allow it. If allowed we would need to
	// go go grow the lvm objects and that is too dangerous.
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    //----------------------------------------------------------------
    // helpers
    //----------------------------------------------------------------

    private CIMInstance hspInUseAssocToCI(CIMObjectPath parentPath,
					  Device ant,
					  Device dep,
					  CIMClass proxyclass,
					  boolean includeQualifiers,
					  boolean includeClassOrigin,
					  String propertyList[])
					  throws CIMProviderException {
	try {
	    // populate
	    //ResultBase
	    CIMObjectPath aop = new CIMObjectPath(SOLARIS_VMEXTENT,
		parentPath.getNameSpace());
	    CIMObjectPath dop = new CIMObjectPath(SOLARIS_VMEXTENT,
		parentPath.getNameSpace());
	    // SystemName is whatever initialize resolved, and it stays null if the host lookup failed.
	    // DeviceID is the device's "name" property.
	    aop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    aop.addKey("SystemName", new CIMValue(hostName));
	    aop.addKey("CreationClassName", new CIMValue(SOLARIS_VMEXTENT));
	    aop.addKey("DeviceID", new CIMValue(
		(String)ant.getProperty("name")));

	    dop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
	    dop.addKey("SystemName", new CIMValue(hostName));
	    dop.addKey("CreationClassName", new CIMValue(SOLARIS_VMEXTENT));
	    dop.addKey("DeviceID", new CIMValue(
		(String)dep.getProperty("name")));
	    // The inst
	    CIMInstance inst = proxyclass.newInstance();
	    inst.setProperty(ANTECEDENT, new CIMValue(aop));
	    inst.setProperty(DEPENDENT, new CIMValue(dop));
	    // Property filtering happens here, so every caller gets its propertyList and flags applied
	    // the same way. Any failure comes back as a CIMProviderException with CIM_ERR_FAILED.
	    return inst.filterProperties(propertyList, includeQualifiers,
		includeClassOrigin);
	} catch (Exception ex) {
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, ex);
	}
    }

    /**
     * For a Solaris_VMExtent path, the log name is its DeviceID key. For any other class, the path
     * is moved into the caller's namespace, which changes tblop for the caller, and the MetaDevice
     * property is read from the fetched instance. A path without a CreationClassName key throws
     * NullPointerException.
     */
    private String getLogName(CIMObjectPath parentPath, CIMObjectPath tblop)
	throws CIMException {
	CIMInstance inst = null;
	String logname = null;
	if (((String)Solaris_VMUtil.getOPValue(tblop, "CreationClassName")).equalsIgnoreCase(SOLARIS_VMEXTENT)) {
	    logname = (String)Solaris_VMUtil.getOPValue(tblop, "DeviceID");
	} else {
	    tblop.setNameSpace(parentPath.getNameSpace());
	    inst = cimomhandle.getInstance(tblop, false, false, false, null);
	    logname = (String)Solaris_VMUtil.getValue(inst, "MetaDevice");
	}
	return logname;
    }

    //----------------------------------------------------------------
    // member var
    //----------------------------------------------------------------

    private CIMOMHandle cimomhandle = null;
    /**
     * This is null when the native volume manager library could not be loaded, and every method
     * checks it before use.
     */
    private SVM slvm = null;
    // localhost name
    private String hostName = null;
}
