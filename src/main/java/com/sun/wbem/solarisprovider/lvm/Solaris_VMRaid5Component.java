/*
 * Publishes the CIM association between a RAID-5 volume (Solaris_VMRaid5) and its slice or
 * soft-partition components (Solaris_VMRaid5Component), reading device relationships from the SVM
 * model. initialize must run first because it sets the three fields every other method uses: the
 * CIMOM handle, the SVM handle and the host name. When the SVM handle is null, read methods return
 * null or empty results instead of failing, and createInstance throws. Enumeration and association
 * walks follow "BasedOn" links, antecedents from the raid side and dependents from the component
 * side, keeping only Slice or SoftPartition components and Raid volumes. raidCompAssocToCI builds
 * each instance. createInstance attaches a component by running metattach.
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
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

public class Solaris_VMRaid5Component
    implements InstanceProvider, AssociatorProvider, PropertyProvider,
    Authorizable, EventProvider {

    //if started from the command line
    public static void main(String args[]) {
        try {
            // Run standalone, this prints each Raid device's antecedents and dependents for three
            // relationship names; any RemoteException, including one from obtaining the SVM
            // handle, exits with status 1.
            SVM	svm = SVM.instance();
            System.out.println("RAID associations:");
            System.out.println();

	    Vector devices;
	    Device currDev = null;
            devices = svm.getDevices("Raid");
            for (int x = 0; x < devices.size(); x++) {
                currDev = (Device)devices.get(x);

                Solaris_VMUtil.printAntecedents(svm, currDev,
                                 "ExtentRedundancyComponent",
                                 "Extent Redundancy Component");

                Solaris_VMUtil.printAntecedents(svm, currDev, "BasedOn",
                                 "Based On");

                Solaris_VMUtil.printAntecedents(svm, currDev, "ResidesOn",
                                 "Resides On");

                Solaris_VMUtil.printDependents(svm, currDev,
                                "ExtentRedundancyComponent",
                                "Extent Redundancy Component");

                Solaris_VMUtil.printDependents(svm, currDev, "BasedOn",
                                "Based On");

                Solaris_VMUtil.printDependents(svm, currDev, "ResidesOn",
                                "ResidesOn");
            }
            // The process exits with status 0 once every Raid device has been printed.
            System.exit(0);
        } catch (RemoteException re) {
            System.out.println("Exception: " + re.getMessage());
            System.exit(1);
        }
    }

    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomhandle = ch;
        // A RemoteException message is tried as an integer errno: a message of "5" becomes
        // CIMException("CIM_ERR_FAILED", 5), while a non-numeric message is passed through as the
        // exception text.
        try {
            slvm = SVM.instance();
        } catch (RemoteException re) {
            String msg = re.getMessage();
            Integer errno = null;
            try {
                errno = new Integer(msg);
            } catch (NumberFormatException nfe) {
                //it wasn't the errno we expected
            }
            if (errno == null) {
                //throw the msg as it.
                throw new CIMException(msg);
            } else {
                throw new CIMException("CIM_ERR_FAILED", errno);
            }
        } catch (UnsatisfiedLinkError ule) {
            slvm = null;
        }

	// If the local host name cannot be resolved, hostName stays null and later becomes the
	// SystemName key of component paths built in the association methods.
	try {
	    hostName = InetAddress.getLocalHost().getHostName();
	}
	catch (UnknownHostException uhe) {}
    }

    public void cleanup() throws CIMException {}

    public void authorizeFilter(SelectExp se, String eventType,
				CIMObjectPath op, String us) 
	throws CIMException {
	// Filter authorization is handed to Solaris_VMUtil, using the provider CIMOM handle from
	// initialize.
	Solaris_VMUtil.authorizeFilter(op, (ProviderCIMOMHandle)cimomhandle);
    }

    public boolean mustPoll(SelectExp se, String eventType, CIMObjectPath op)
	throws CIMException {
	return Solaris_VMUtil.mustPoll(eventType);
    }

    public void activateFilter(SelectExp se, String eventType,
			       CIMObjectPath cop, boolean lco)
	throws CIMException {
	Solaris_VMUtil.activateFilter(eventType, cop, lco, 
				      (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public void deActivateFilter(SelectExp se, String eventType,
				 CIMObjectPath cop, boolean lco)
	throws CIMException {
	// Deactivation is delegated only when lco is true; otherwise the call does nothing.
	if (lco == true) {
	    Solaris_VMUtil.deActivateFilter(eventType, cop,
					    (ProviderCIMOMHandle)cimomhandle,
					    slvm);
	}
    }

    public CIMInstance getInstance(CIMObjectPath path,
            boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin,
            String[] propertyList, CIMClass cimClass)
     	throws CIMException {

	// Without an SVM handle there is nothing to look up, so no instance is returned rather than an
	// error.
	if (slvm == null) {
	    return null;
	}
        //check the paths
        CIMObjectPath raidCOP =
            (CIMObjectPath) Solaris_VMUtil.getOPValue(path, "GroupComponent");
        CIMObjectPath compCOP =
            (CIMObjectPath) Solaris_VMUtil.getOPValue(path, "PartComponent");

        // Both references must be present in the key; a path with only one of them is rejected as
        // an invalid parameter.
        if ((raidCOP == null) || (compCOP == null)) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", path);
        }
        try {
	    // The part is resolved first. A missing component reports its own path, while a missing
	    // raid, or a component not among the raid's BasedOn antecedents, reports the whole
	    // association path.
	    Device partDev = Solaris_VMUtil.getDeviceByOP(slvm, compCOP);
	    
	    if (partDev == null) {
		throw new CIMException("CIM_ERR_NOT_FOUND", compCOP);
	    }
	    Device raidDev = Solaris_VMUtil.getDeviceByOP(slvm, raidCOP);
	    if ((raidDev == null) ||
		!slvm.getAntecedents(raidDev, "BasedOn").contains(partDev)) {
		throw new CIMException("CIM_ERR_NOT_FOUND", path);
	    }
	    
            // Passing -1 as the offset makes raidCompAssocToCI compute Order through
            // Solaris_VMUtil.getCompOrder instead of using a list index.
            return raidCompAssocToCI(raidCOP, partDev, cimClass, -1,
                                     includeQualifiers,
                                     includeClassOrigin, propertyList);
        } catch (CIMException e) {
            // CIMExceptions are rethrown unchanged so NOT_FOUND and similar codes are not
            // rewrapped as CIM_ERR_FAILED below.
            throw e;
        } catch (Exception e) {

	    throw new CIMException("CIM_ERR_FAILED", e.getMessage());

        }

    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc)
            throws CIMException {
        CIMObjectPath _cop;
        try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }
	    ArrayList paths = new ArrayList();
            Vector devices = slvm.getDevices("Raid");

            // A null device list is treated as empty, and the result is an empty array.
            for (int x = 0; (devices != null) && (x < devices.size()); x++) {
                Device mdDev = (Device)devices.elementAt(x);

		//build the raid key
		CIMObjectPath raidCOP =
		    new CIMObjectPath("Solaris_VMRaid5", cop.getNameSpace());
		
		// The raid is keyed by its "device key" property rendered with toString, the same key
		// built by enumerateInstances and the association methods.
		raidCOP.addKey("Name",
			       new CIMValue(mdDev.getProperty(
					    "device key").toString()));
		
		raidCOP.addKey("CreationClassName",
			       new CIMValue("Solaris_VMRaid5"));
		
		//figure out the comps

		Vector comps = slvm.getAntecedents(mdDev, "BasedOn");

		// y is the index in the full antecedent list, so skipped non-slice entries leave gaps in
		// the Order values. For example, components at indexes 0 and 2 get Order 0 and 2.
		for (int y = 0; (comps != null) && (y < comps.size()); y++) {
		    Device compDev = (Device)comps.elementAt(y);
		    String cType = (String)compDev.getProperty("type");

		    // Only slices and soft partitions count as RAID-5 parts; any other BasedOn antecedent
		    // is left out of the result.
		    if ((cType.equals("Slice")) ||
			(cType.equals("SoftPartition"))) {

			// A full instance is built here only to reuse its reference construction; its two
			// reference values are then copied into the key of the returned path.
			CIMInstance assoc = 
			    raidCompAssocToCI(raidCOP, compDev, cc, y,
					      false,
					      false, null);

	    
			//convert to a cop
			_cop = new CIMObjectPath("Solaris_VMRaid5Component",
						 cop.getNameSpace());

			_cop.addKey("GroupComponent", 
				    new CIMValue(assoc.getProperty("GroupComponent").
						 getValue().getValue()));
			
			_cop.addKey("PartComponent", 
				    new CIMValue(assoc.getProperty("PartComponent").
						 getValue().getValue()));

			paths.add(_cop);
		    }
		}
	    }

	    CIMObjectPath[] paths_obj_arr = new CIMObjectPath[paths.size()];

	    paths.toArray(paths_obj_arr);

	    return paths_obj_arr;

        } catch (Exception e) {
            // Any failure inside the walk, including a missing device property, surfaces as
            // CIM_ERR_FAILED carrying the original exception.
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly,
					    boolean includeQualifiers, 
					    boolean includeClassOrigin,
					    String[] propertyList, CIMClass cc) 
	throws CIMException {

        try {

	    if (slvm == null) {
		return new CIMInstance[0];
	    }

	    ArrayList instances = new ArrayList();
	    // This is the same walk as enumerateInstanceNames, but it returns full instances filtered
	    // by the caller's property list and qualifier flags.
	    Vector devices = slvm.getDevices("Raid");

	    for (int x = 0; (devices != null) && (x < devices.size()); x++) {
		Device currDev = (Device)devices.elementAt(x);

		Vector subRaids = slvm.getAntecedents(currDev, 
						      "BasedOn");

		for (int y = 0; (subRaids != null) && (y < subRaids.size()); y++) {
		    Device currSubRaid = (Device)subRaids.elementAt(y);
		    String rType = (String)currSubRaid.getProperty("type");

		    if ((rType.equals("Slice")) ||
			(rType.equals("SoftPartition"))) {

			//build the raid key
			CIMObjectPath raidCOP =
			    new CIMObjectPath("Solaris_VMRaid5",
					      cop.getNameSpace());
			
			raidCOP.addKey("CreationClassName",
				       new CIMValue("Solaris_VMRaid5"));
			
			raidCOP.addKey("Name",
				       new CIMValue(currDev.getProperty("device key").
						    toString()));
			
			// The list index y becomes Order here as well, matching the names that
			// enumerateInstanceNames returns for the same device list.
			instances.add(
			    raidCompAssocToCI(raidCOP, 
					      currSubRaid, cc, y, 
					      includeQualifiers,
					      includeClassOrigin, 
					      propertyList));
                    }
                }
            }

            CIMInstance[] instances_ins_arr = 
		new CIMInstance[instances.size()];
	    
            instances.toArray(instances_ins_arr);
	    
            return instances_ins_arr;

        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
            throws CIMException {
	if (slvm == null) {
	    throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
	}

	// The write authorization is checked before any device lookup or command runs.
	Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
				   "solaris.admin.volmgr.write", cop);

	CIMObjectPath groupCOP =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, 
						   "GroupComponent");
	CIMObjectPath compCOP =
	    (CIMObjectPath)Solaris_VMUtil.getValue(ci, 
						   "PartComponent");

	if ((groupCOP == null) || (compCOP == null)) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
        }
	
	// The raid must already be known to SVM; only the component may be absent from the model.
	Device md = Solaris_VMUtil.getDeviceByOP(slvm, groupCOP);
	
	if (md == null) {
	    throw new CIMException("CIM_ERR_NOT_FOUND", groupCOP);
	}
	
	Device comp = Solaris_VMUtil.getDeviceByOP(slvm, compCOP);
	String compName = null;
	
	// A component unknown to SVM is named by the DeviceID key of its path, so a device not yet in
	// the model can still be attached by name.
	if (comp != null) {
	    compName = (String)comp.getProperty("name");
        } else {
	    compName = (String)Solaris_VMUtil.getOPValue(compCOP, 
							 "DeviceID");
        }
	
	// A null disk set means no -s option is given.
	String diskSet = Solaris_VMUtil.getDiskSet(slvm, md);
	
	ArrayList argv = new ArrayList();
	
	// The command line is built in order: for example, /usr/sbin/metattach, then -s and the set
	// when a set is present, then the raid name, then the component name.
	argv.add("/usr/sbin/metattach");
	
	if (diskSet != null) {
	    argv.add("-s");
            argv.add(diskSet);
        }
	
	argv.add((String)md.getProperty("name"));
	
	argv.add(compName);
	
	Solaris_VMUtil.run(argv, hostName);
	
	// The caller's path is returned as given; no path is rebuilt from the resulting device state.
	return cop;
    }

    public void deleteInstance(CIMObjectPath cop) throws CIMException {
	// Associations can be added through createInstance but cannot be removed through this
	// provider.
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void setInstance(CIMObjectPath cop, CIMInstance ci)
            throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String query, 
				   String query_language, CIMClass cc)
            throws CIMException {
        // Every instance is enumerated unfiltered, with no qualifiers and no property list, and
        // the query is then applied to that array by Solaris_VMUtil.execQuery.
        return Solaris_VMUtil.execQuery(enumerateInstances(cop, false, false,
							   false, null,
							   cc), query,
                query_language);
    }

    public java.util.Vector associators(
            CIMObjectPath op,
            CIMObjectPath cop,
            String resultClass,
            String role,
            String resultRole,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList
            )
            throws CIMException {
        /*
        do it class by class and not instance by instance.
        all the types provided by this instance are the same.
        if cop is a RAID class then you get CompVolumes.
        if cop is a vol class then you get a Raid.
         */
        String className = cop.getObjectName();
        String _ns = cop.getNameSpace();

	// The match is case-insensitive. Any class name other than Solaris_VMRaid5 is handled as the
	// component side, so the walk goes to dependents.
	boolean isRaidClass = className.equalsIgnoreCase("Solaris_VMRaid5");

        try {
            CIMObjectPath cop_i;

            Vector out = new Vector();
	    
	    if (slvm == null) {
		return out;
	    }

	    // An object path that maps to no SVM device yields an empty result, not an error.
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);

	    if (dev == null) {
		return out;
	    }
	    
	    Vector related = null;

	    if (isRaidClass) {
		//if the raid is a raid, you need the base on comps in
		//this example
		related = slvm.getAntecedents(dev, "BasedOn");
	    }
	    else {
		//if the comp is a speical raid, you wont the special
		//raid it is a based of of
		related = slvm.getDependents(dev, "BasedOn");
	    }

	    Device related_indv_dev = null;

	    for (int x = 0; (related != null) && (x < related.size()); x++) {
		
		boolean add = false;

		related_indv_dev = (Device)related.elementAt(x);

		String type = 
		    (String)related_indv_dev.getProperty("type");

		// The related class comes from the device type and is used both for the key and for the
		// resultClass check.
		String relatedClass = Solaris_VMUtil.deviceTypeToClass(type);

		cop_i = null;

		if (isRaidClass) {
		    if ((type.equals("Slice")) ||
			(type.equals("SoftPartition"))) {

			cop_i =
			    new CIMObjectPath(relatedClass, _ns);

			// Component paths carry the four keys used in raidCompAssocToCI, except that
			// SystemName here comes from the cached hostName field.
			cop_i.addKey("SystemCreationClassName",
				     new CIMValue(
					 "Solaris_ComputerSystem"));

			cop_i.addKey("SystemName",
				     new CIMValue(hostName));

			cop_i.addKey("CreationClassName",
				     new CIMValue(relatedClass));

			// Slices are identified by their "name" property and soft partitions by "device key",
			// which must match the DeviceID given by raidCompAssocToCI.
			if (type.equals("Slice")) {
			    cop_i.addKey("DeviceID",
					 new CIMValue((String)related_indv_dev.
						      getProperty("name")));
			}
			else {
			    cop_i.addKey("DeviceID",
					 new CIMValue(related_indv_dev.
						      getProperty("device key").
						      toString()));
			}

			add = true;
		   }
		}
		else if (type.equals("Raid")) {
		    //build the raid key
		    cop_i =
			new CIMObjectPath(relatedClass,
					  _ns);
		    
		    cop_i.addKey("CreationClassName",
				 new CIMValue(relatedClass));
		
		    cop_i.addKey("Name", 
				 new CIMValue(related_indv_dev.
					      getProperty("device key").
					      toString()));

		    add = true;
		}
		
		// With a resultClass, a related object is kept only when its class and resultClass are
		// related as superclass and subclass in either direction; a null resultClass keeps
		// everything.
		if (add == true) {
		    if (resultClass != null) {

			CIMObjectPath _cop =
			    new CIMObjectPath(relatedClass, _ns);

			CIMObjectPath cop_class =
			    new CIMObjectPath(resultClass, _ns);

			// Both class lookups go through the CIMOM, so each kept object costs two getClass
			// calls before its instance is fetched.
			CIMClass cop_ccl =
			    cimomhandle.getClass(_cop, false, 
						   includeQualifiers,
						   includeClassOrigin,
						   propertyList);
			CIMClass class_cl =
			    cimomhandle.getClass(cop_class,
						   false, includeQualifiers,
						   includeClassOrigin,
						   propertyList);
		
			if (!Solaris_VMUtil.isSuperClass(cop_ccl, class_cl) 
			    &&
			    !Solaris_VMUtil.isSuperClass(class_cl, cop_ccl)) {
			    continue;
			}
		    }
		    
		    //I need to get the instance
		    CIMInstance inst_ii = 
			cimomhandle.getInstance(cop_i, false,
						  includeQualifiers, 
						  includeClassOrigin,
						  propertyList);

		    // This NOT_FOUND is caught by the catch block below and rethrown wrapped as
		    // CIM_ERR_FAILED.
		    if (inst_ii == null) {
			throw new CIMException(
			    "CIM_ERR_NOT_FOUND",
			    cop_i);
		    }

		    out.addElement(inst_ii);
		}
	    }

            return out;

        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    public CIMObjectPath[] associatorNames(CIMObjectPath op,
					   CIMObjectPath cop,
					   String resultClass, 
					   String role, String resultRole)
            throws CIMException {
        // This mirrors associators but returns paths only, without fetching instances; class
        // checks fetch the classes with no qualifiers or property list.
        String className = cop.getObjectName();

        String _ns = cop.getNameSpace();

	boolean isRaidClass = className.equalsIgnoreCase("Solaris_VMRaid5");

        try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }
	    
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	    
	    if (dev == null) {
		return new CIMObjectPath[0];
	    }
	    
	    Vector related = null;
	    
	    if (isRaidClass) {
		related = slvm.getAntecedents(dev, "BasedOn");
	    } 
	    else {
		// From a component, the BasedOn dependents are the volumes built on it, and only those of
		// type Raid are kept below.
		related = slvm.getDependents(dev, "BasedOn");
	    }
	    
	    Device related_indv_dev = null;

	    ArrayList _paths = new ArrayList();

	    for (int x = 0; (related != null) && (x < related.size()); x++) {
		CIMObjectPath currCOP = null;
		related_indv_dev = (Device)related.elementAt(x);
		
		String type =
		    (String)related_indv_dev.getProperty("type");
		String relatedClass = Solaris_VMUtil.deviceTypeToClass(type);

		boolean add = false;

		if (isRaidClass) {
		    if ((type.equals("Slice")) ||
			(type.equals("SoftPartition"))) {
			
			currCOP =
			    new CIMObjectPath(relatedClass, _ns);
			
			currCOP.addKey("SystemCreationClassName",
				     new CIMValue(
					 "Solaris_ComputerSystem"));

			currCOP.addKey("SystemName",
				       new CIMValue(hostName));

			currCOP.addKey("CreationClassName",
				     new CIMValue(relatedClass));
			
			if (type.equals("Slice")) {
			    currCOP.addKey("DeviceID",
					 new CIMValue((String)related_indv_dev.
						      getProperty("name")));
			}
			else {
			    currCOP.addKey("DeviceID",
					 new CIMValue(related_indv_dev.
						      getProperty("device key").
						      toString()));
			}

			add = true;
		    }
		}
		else if (type.equals("Raid")) {
		    //build the raid key
		    currCOP =
			new CIMObjectPath(relatedClass,
					  _ns);
		    
		    currCOP.addKey("CreationClassName",
				 new CIMValue(relatedClass));
		    
		    currCOP.addKey("Name",
				 new CIMValue(related_indv_dev.
					      getProperty("device key").
					      toString()));

		    add = true;
		}

		if (add == true) {
		    //check to see if there is a result class named and if
                    //there is if this obj is part of it.
		    if (resultClass != null) {
			CIMObjectPath _cop =
			    new CIMObjectPath(relatedClass, _ns);

			CIMObjectPath cop_class =
			    new CIMObjectPath(resultClass, _ns);

			CIMClass cop_ccl =
			    cimomhandle.getClass(_cop, false, false, false,
						     null);

			CIMClass class_cl =
			    cimomhandle.getClass(cop_class, false, false, false,
						     null);

			// A class that is unrelated to resultClass is skipped; the path is not added.
			if (!Solaris_VMUtil.isSuperClass(cop_ccl, class_cl)
			    && !Solaris_VMUtil.isSuperClass(class_cl, cop_ccl)) {
			    //not a part of this group
			    continue;
			}
		    }

		    _paths.add(currCOP);
		}
            }

	    CIMObjectPath[] _paths_arr = new CIMObjectPath[_paths.size()];
	    _paths.toArray(_paths_arr);
	    return _paths_arr;
	}
	catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    public Vector references(
            CIMObjectPath path_obj,
            CIMObjectPath cop,
            String role,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String propertyList[])
            throws CIMException {
	String className = cop.getObjectName();
	String _ns = cop.getNameSpace();
	// The same case-insensitive test as in associators decides which end of the association cop
	// is.
	boolean isRaidClass = className.equalsIgnoreCase("Solaris_VMRaid5");
        try {

            CIMInstance ci;
            Vector out = new Vector();

	    if (slvm == null) {
		return out;
	    }
	    
	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);
	    if (dev == null) {
		return out;
	    }

	    Vector related = null;

	    if (isRaidClass) {
		related = slvm.getAntecedents(dev, "BasedOn");
	    }
	    else {
            //if the comp is a speical raid, you wont the special
	    //raid it is a based of of
		related = slvm.getDependents(dev, "BasedOn");
	    }
	    
	    Device currD = null;
	    //grab the RaidComponent class
	    CIMObjectPath raidComp_rop =
		new CIMObjectPath("Solaris_VMRaid5Component", _ns);

	    // The association class is fetched once, before the loop, and serves as the template for
	    // every instance built in it.
	    CIMClass raidComp_cl = cimomhandle.getClass(raidComp_rop,
							false, includeQualifiers, 
							includeClassOrigin,
							propertyList);

	    for (int w = 0; (related != null) && (w < related.size()); w++) {

		ci = null;
		currD = (Device)related.elementAt(w);
		String dType = (String)currD.getProperty("type");
		
		// From the raid side, w is the index in the full related list and becomes the
		// Order value, as in enumerateInstances.
		if (isRaidClass) {
		    if ((dType.equals("Slice")) ||
			(dType.equals("SoftPartition"))) {

			// The caller's own path becomes GroupComponent as given, so its key order and form
			// come back unchanged.
			ci = raidCompAssocToCI(cop, currD, raidComp_cl,
						   w,
						   includeQualifiers,
						   includeClassOrigin,
						   propertyList);
		    }
		}
		else if (dType.equals("Raid")) {
		    // From the component side the found raid becomes the group and dev itself the part. An
		    // offset of -1 has Order computed from the raid rather than taken from the list
		    // position.
		    String dClassName = Solaris_VMUtil.deviceTypeToClass(dType);

		    CIMObjectPath raidCOP =
			new CIMObjectPath(dClassName, _ns);
		    
		    raidCOP.addKey("CreationClassName", 
				   new CIMValue(dClassName));
		    
		    raidCOP.addKey("Name",
				   new CIMValue((String)currD.
						getProperty("device key")));

		ci = raidCompAssocToCI(raidCOP, 
				       dev, raidComp_cl, -1,
				       includeQualifiers,
				       includeClassOrigin,
				       propertyList);
                }

		// Devices of other types leave ci null and are not added.
		if (ci != null) {
		    out.addElement(ci);
		}
            }
            return out;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    public CIMObjectPath[] referenceNames(CIMObjectPath path_obj,
					  CIMObjectPath cop,
					  String role) throws CIMException {
	String className = cop.getObjectName();
	String _ns = cop.getNameSpace();
	boolean isRaidClass = className.equalsIgnoreCase("Solaris_VMRaid5");
        try {
	    if (slvm == null) {
		return new CIMObjectPath[0];
	    }

	    Device dev = Solaris_VMUtil.getDeviceByOP(slvm, cop);

	    if (dev == null) {
		return new CIMObjectPath[0];
	    }

	    Vector related = null;

	    if (isRaidClass) {
		related = slvm.getAntecedents(dev, "BasedOn");
	    }
	    else {
		related = slvm.getDependents(dev, "BasedOn");
	    }

	    ArrayList _paths = new ArrayList();

	    for (int x = 0; (related != null) && (x < related.size()); x++) {
		CIMObjectPath currCOP = null;
		Device related_indv_dev = (Device)related.elementAt(x);

		String type =
		    (String)related_indv_dev.getProperty("type");
		String relatedClass = Solaris_VMUtil.deviceTypeToClass(type);

		if (isRaidClass) {
		    // Non-component antecedents are skipped before any path is built, unlike the add-flag
		    // pattern used in associatorNames.
		    if (!(type.equals("Slice")) &&
			!(type.equals("SoftPartition"))) {
			continue;
		    }

		    currCOP =
			new CIMObjectPath(relatedClass, _ns);

		    currCOP.addKey("SystemCreationClassName",
				   new CIMValue(
				       "Solaris_ComputerSystem"));

		    currCOP.addKey("SystemName",
				   new CIMValue(hostName));

		    currCOP.addKey("CreationClassName",
				   new CIMValue(relatedClass));

		    if (type.equals("Slice")) {
			currCOP.addKey("DeviceID",
				       new CIMValue((String)related_indv_dev.
						    getProperty("name")));
		    }
		    else {
			currCOP.addKey("DeviceID",
				       new CIMValue(related_indv_dev.
						    getProperty("device key").
						    toString()));
		    }
		}
		else {
		    // From the component side, only dependents of type Raid produce a reference.
		    if (!type.equals("Raid")) {
			continue;
		    }

		    //build the raid key
		    currCOP =
			new CIMObjectPath(relatedClass, _ns);

		    currCOP.addKey("CreationClassName",
				   new CIMValue(relatedClass));

		    currCOP.addKey("Name",
				   new CIMValue(related_indv_dev.
						getProperty("device key").
						toString()));
		}

		//the raid is always the group, the component the part
		CIMObjectPath refCOP =
		    new CIMObjectPath("Solaris_VMRaid5Component", _ns);

		// The caller's path fills whichever role matches its class, and the related path fills the
		// other.
		if (isRaidClass) {
		    refCOP.addKey("GroupComponent", new CIMValue(cop));
		    refCOP.addKey("PartComponent", new CIMValue(currCOP));
		}
		else {
		    refCOP.addKey("PartComponent", new CIMValue(cop));
		    refCOP.addKey("GroupComponent", new CIMValue(currCOP));
		}

		_paths.add(refCOP);
	    }

	    CIMObjectPath[] _paths_arr = new CIMObjectPath[_paths.size()];
	    _paths.toArray(_paths_arr);
	    return _paths_arr;
	}
	catch (Exception e) {
	    throw new CIMException("CIM_ERR_FAILED", e);
	}
    }

    public CIMValue getPropertyValue(CIMObjectPath cop, String nameSpace,
				     String propertyName)
    throws CIMException {
        // A null property name is rejected before any instance lookup.
        if (propertyName == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");
        }
        // The whole association instance is fetched through the CIMOM, without qualifiers or class
        // origin, and one property is read from it.
        CIMInstance instance_comp = cimomhandle.getInstance(cop,
							    false,
							    false, false, 
							    null);
        if (instance_comp == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND", cop);
        }

        CIMProperty prop = instance_comp.getProperty(propertyName);
        // A name that the instance does not carry is reported as an invalid parameter, not as not
        // found.
        if (prop == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", propertyName);
        }
        return prop.getValue();
    }

    public void setPropertyValue(CIMObjectPath cop, String name2, String name3,
				 CIMValue cv)
    throws CIMException {
	throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    private CIMInstance raidCompAssocToCI(CIMObjectPath raidCOP,
                                          Device comp_dev,
                                          CIMClass class_cim, int offset,
					  boolean includeQualifiers,
					  boolean includeClassOrigin,
					  String propertyList[])
	throws CIMProviderException {
	
	// The device type selects both the component class and which property names the component.
	String type = (String)comp_dev.getProperty("type");
	
	String compClass = Solaris_VMUtil.deviceTypeToClass(type);
	
	try {

	    String _name = null;
	    CIMObjectPath compCOP = null;
	    
	    compCOP = 
		new CIMObjectPath(compClass, raidCOP.getNameSpace());
	    
	    // Slices are keyed by "name" and every other type by "device key", matching the DeviceID
	    // values built in the association methods.
	    if (type.equals("Slice")) {
		_name = (String)comp_dev.getProperty("name");
	    } else {
		_name = comp_dev.getProperty("device key").toString();
	    }
	    
	    compCOP.addKey("SystemCreationClassName",
			   new CIMValue("Solaris_ComputerSystem"));
	    
	    // The host name is resolved again on each call instead of read from hostName; a resolution
	    // failure is wrapped as CIMProviderException.
	    compCOP.addKey("SystemName",
			   new CIMValue(InetAddress.getLocalHost().getHostName()));
	    
	    compCOP.addKey("CreationClassName", new CIMValue(compClass));
	    compCOP.addKey("DeviceID", new CIMValue(_name));
	    
	    CIMInstance ci = class_cim.newInstance();
	    ci.setProperty("GroupComponent", new CIMValue(raidCOP));
	    ci.setProperty("PartComponent", new CIMValue(compCOP));
	    
	    // -1 is the sentinel for "no list index known": Order is then looked up from the raid and
	    // component name through Solaris_VMUtil.getCompOrder.
	    if (offset != -1) {
		//use what was provided
		ci.setProperty("Order", new CIMValue(new Integer(offset)));
	    } else {
		//calculate it
		int orderVal = 
		    Solaris_VMUtil.getCompOrder(slvm, raidCOP, _name);
		
		ci.setProperty("Order", new CIMValue(new Integer(orderVal)));
        }

	    // NoParity is the negation of this flag: a component marked as a parity component gets
	    // NoParity false. A missing flag throws and is reported as CIM_ERR_FAILED.
	    Boolean srp = 
		(Boolean)comp_dev.getProperty("raid parity component");
	    
	    if (srp.equals(Boolean.TRUE)) {
		ci.setProperty("NoParity", new CIMValue(Boolean.FALSE));
	    } 
	    else {
		ci.setProperty("NoParity", new CIMValue(Boolean.TRUE));
	    }
	    
	    // Filtering is applied last, so Order and NoParity are computed even when the property
	    // list later drops them.
	    ci = ci.filterProperties(propertyList, includeQualifiers,
				     includeClassOrigin);
	    return ci;

	} catch (Exception e) {
	    throw new CIMProviderException("CIM_ERR_FAILED", e);
	}
    }
    
    /**
     * Set by initialize and cast to ProviderCIMOMHandle for authorization and event filters.
     */
    private CIMOMHandle	cimomhandle = null;
    /**
     * Null when the native SVM library failed to link; every query method checks it before any
     * device access.
     */
    private SVM slvm = null;
    /**
     * Cached local host name, used as the SystemName key in component paths built by the
     * association methods.
     */
    private String hostName = null;
}
