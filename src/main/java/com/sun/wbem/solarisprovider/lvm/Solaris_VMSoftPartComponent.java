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
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * Instance, association and property provider for the class
 * <pre>
 *   --Solaris_VMSoftPartComponent
 * </pre>
 *
 * The association links a Solaris_VMSoftPartition to the extent
 * (Solaris_VMExtent or Solaris_VMStorageVolume) it is based on.
 * The following is required by this provider:
 * <pre>
 *    SVM library available
 * </pre>
 */
public class Solaris_VMSoftPartComponent
	implements InstanceProvider, AssociatorProvider, PropertyProvider,
		Authorizable
{
	// private class data
	private CIMOMHandle cimomhandle = null;
	/**
	 * Null when the native SVM library could not be linked; every request method checks this
	 * before using it.
	 */
	private SVM slvm = null;
	/**
	 * Cached once in initialize for SystemName keys; null when the lookup failed.
	 */
	private String hostName = null; // cache hostname
/**
 * Prints the associations of all soft partitions.
 */
public static void main(String args[]) {
	try {
		SVM obj = SVM.instance();
		Device device;

		System.out.println("SoftPart associations:");
		System.out.println();

		Object dummy = null;
		// For each soft partition, prints both directions of three association kinds; it needs the
		// SVM library locally and exits with 0 on success, 1 on a RemoteException.
		Vector devs = obj.getDevices("SoftPartition");
		for (int i =0; i < devs.size(); i++) {
			device = (Device)devs.get(i);
			Solaris_VMUtil.printAntecedents(obj, device,
				"ExtentRedundancyComponent",
				"Extent Redundancy Component");
			Solaris_VMUtil.printAntecedents(obj, device,
				"BasedOn",
				"Based On");
			Solaris_VMUtil.printAntecedents(obj, device,
				"ResidesOn",
				"Resides On");
			Solaris_VMUtil.printDependents(obj, device,
				"ExtentRedundancyComponent",
				"Extent Redundancy Component");
			Solaris_VMUtil.printDependents(obj, device,
				"BasedOn",
				"Based On");
			Solaris_VMUtil.printDependents(obj, device,
				"ResidesOn",
				"ResidesOn");
		}
		System.exit(0);
	} catch (RemoteException e) {
		System.out.println("Exception: " + e.getMessage());
		System.exit(1);
		return;
	}
}

/**
 * Initializes the provider.
 *
 * @param	handle the CIMOM handle
 **/
public void initialize(CIMOMHandle handle) throws CIMException
{
	// The handle is kept for the class and instance lookups done by the association and property
	// methods.
	cimomhandle = handle;

	try {
		slvm = SVM.instance();
	} catch (RemoteException e) {
		// A RemoteException whose message parses as an integer, such as "12", is rethrown as
		// CIM_ERR_FAILED carrying that number as its status; any other message text becomes the
		// message of a plain CIMException.
		String emess = e.getMessage();
		Integer iStatus = null;

		try {
			///convert the error message to an integer
			iStatus = new Integer(emess);
		} catch (NumberFormatException x) {
		}
		if (iStatus ==  null)
		    throw new CIMException(emess);
		else
		    throw new CIMException(CIMException.CIM_ERR_FAILED, iStatus);
	} catch (UnsatisfiedLinkError e) {
		// Without the native library the provider still loads: slvm stays null and every request
		// method then answers CIM_ERR_METHOD_NOT_AVAILABLE instead of touching SVM.
		slvm = null;
	}
	// A failed host name lookup is ignored and leaves hostName null, so every SystemName key built
	// from the cached value is then built from null.
	try {
	  	hostName =
			InetAddress.getLocalHost().getHostName();
	} catch (java.net.UnknownHostException uhe) {

	}
}

/**
 * Called on provider termination.
 **/
public void cleanup() throws CIMException { }

/** -------------------------------------------------------------
 * Returns an instance of this association for the group and
 * part components of the given object path.
 * @param obj_path The object path where we received this QI request
 * @param local_only Should include only truly local properties, not inherited
 * @param include_quals true we should include qualifiers in return instance
 * @param include_classorig true we should include classorig in return inst
 * @param prop_list optional list of properties we're most interested in
 * @param cc class with more information about how to build instance.
 * @return the instance which satisfies the QI request
 * @throws CIMException for all errors
 *
 */

public CIMInstance getInstance(
	CIMObjectPath obj_path,
	boolean local_only,
	boolean include_quals,
	boolean include_classorig,
	String property_list[],
	CIMClass cc
) throws CIMException {

	///ensure that the SVM library is available
	if (slvm == null) {
		// Checked before the object path is read, so a missing library is reported even for a
		// malformed path.
		throw new  CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
	}
	// Both ends are resolved through SVM, and the GroupComponent is copied into the result as given.
	CIMObjectPath groupComponent =
			(CIMObjectPath)Solaris_VMUtil.getOPValue(obj_path,
					"GroupComponent");
	CIMObjectPath partComponent =
			(CIMObjectPath)Solaris_VMUtil.getOPValue(obj_path,
					"PartComponent");
	Device d = null;

	///make sure caller supplied both a GroupComponent and a PartComponent
	if ((groupComponent == null) || (partComponent == null)) {
		throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
			obj_path);
	}
	// Every other exception in this block reaches the caller as CIM_ERR_FAILED with the original
	// message.
	try {
		///does a device exist on SVM for the object path of the PartComponent
		///that the caller supplied in request
		d = Solaris_VMUtil.getDeviceByOP(slvm, partComponent);
		if (d == null) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
				partComponent);
		}
		///a part the soft partition is not based on is no pair of theirs
		Device sp = Solaris_VMUtil.getDeviceByOP(slvm, groupComponent);
		if (sp == null || !slvm.getAntecedents(sp, "BasedOn").contains(d)) {
			throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, obj_path);
		}
		///return the instance which is based on the group and part components
		return softPartCompAssocToCI(groupComponent, d, cc,
				include_quals, include_classorig, property_list);
	} catch (CIMException e) {
		throw e;
	} catch (Exception e) {
		throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
}
/** ------------------------------------------------------------------------
 * Gets the list of Solaris_VMSoftPartComponent  instances.
 *
 * @param group_component path whose namespace is used for the returned
 *  ObjectPaths.
 * @param cc providers can/should use the class to get more info
 * @return the enumeration list of SoftPartitionComponent ObjectPaths
 * @throw CIMException for all errors
 */

public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath group_component,
					CIMClass cc)
    		throws CIMException {

	try {
		///make sure the SVM library is available
        	if (slvm == null) {
                   throw new  CIMException(
			CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
		}
		///will be our list of ObjectPath's.
		ArrayList returnList = new ArrayList();

		/// get a list of all the soft partitions
		Vector devices = slvm.getDevices("SoftPartition");
		int i = 0;
		Device device = null;
		///loop through all of them and build an association path
		///for each extent it is based on
		while ((devices != null) && (i < devices.size())) {
			device = (Device) devices.elementAt(i);

			///an ObjectPath for the softPartition
			CIMObjectPath housingGroup =
				new CIMObjectPath(
					"Solaris_VMSoftPartition",
					group_component.getNameSpace());
			housingGroup.addKey("SystemCreationClassName",
				new CIMValue("Solaris_ComputerSystem"));
			housingGroup.addKey("SystemName",
				new CIMValue(hostName));
			housingGroup.addKey("DeviceID",
				new CIMValue(
					device.getProperty("device key").toString()));
			housingGroup.addKey("CreationClassName",
				new CIMValue("Solaris_VMSoftPartition"));

			// Each BasedOn antecedent of type Extent becomes one association, so one soft
			// partition may yield several names and one with none yields nothing.
			Vector inst_vector = slvm.getAntecedents(device, "BasedOn");
			int j = 0;
			while ((inst_vector != null) && (j < inst_vector.size())) {
				///get the antecedent device
				Device a_device = (Device)inst_vector.elementAt(j);

				///is it an extent
				if (((String) a_device.getProperty("type")).equals(
							"Extent")) {
					///return an CIMInstance that reflects the
					///a_device and housingGroup
					CIMInstance t_inst = softPartCompAssocToCI(
						housingGroup,
						a_device, cc, false, false, null);
					// create object path from instance
					CIMObjectPath t_op = new CIMObjectPath(
							"Solaris_VMSoftPartComponent",
						group_component.
							getNameSpace());
					// The keys are copied from the instance built by softPartCompAssocToCI, so
					// each name carries the same Antecedent and Dependent paths as its instance.
					t_op.addKey("Antecedent",
						new CIMValue(
							t_inst.getProperty(
								"Antecedent").
							getValue().getValue()));
					t_op.addKey("Dependent",
						new CIMValue(
							t_inst.getProperty(
								"Dependent").
							getValue().getValue()));
					///insert the new object path
					returnList.add(t_op);
				}
				///next antecedent
				j++;
			}
			///next device
			i++;
		}
		///return an array of object paths built from the above loop
		CIMObjectPath[] op_array =
				new CIMObjectPath[returnList.size()];
		returnList.toArray(op_array);
		return op_array;
	} catch (Exception e) {
	  	throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}

}

/** -------------------------------------------------------------------
 * Gets the list of Solaris_VMSoftPartComponent instances.
 *
 *
 * @param group_component path whose namespace is used for the returned
 *  instances.
 * @param local_only true if we should have only the non-inherited
 *  properties
 * @param incl_quals true if client would like all the qualifer for each prop
 * @param incl_classorig true if classname of class that defins prop.
 * @param prop_list list of prop clients is most interested in...NULL if ...
 * @param cc providers can/should use the class to get more info
 * @return the instances this provider knows about
 * @exception CIMException for any errors
 */

public CIMInstance[] enumerateInstances(CIMObjectPath group_component,
				boolean local_only,
				boolean incl_quals,
				boolean incl_classorig,
				String prop_list[],
				CIMClass cc
) throws CIMException {

	// Any failure while building the list, including a missing library, reaches the caller as
	// CIM_ERR_FAILED; no partial list is returned.
	try {
		///make sure the SVM library is available
        	if (slvm == null) {
           		throw new  CIMException(
				CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
			}
		///will be our list of instances.
		ArrayList returnList = new ArrayList();

		/// get a list of all the soft partitions
		Vector SoftParts = slvm.getDevices("SoftPartition");
		int i = 0;
		Device SoftPart = null;
		///loop through all of them and build an instance
		///for each extent it is based on
		while ((SoftParts != null) && (i < SoftParts.size())) {
           		SoftPart = (Device) SoftParts.elementAt(i);
			// Same rule as enumerateInstanceNames: one instance per Extent antecedent, none for a
			// soft partition without one.
			Vector inst_vector = slvm.getAntecedents(SoftPart, "BasedOn");
			int j = 0;
			while ((inst_vector != null) && (j < inst_vector.size())) {
				///get the antecedent device
				Device a_device = (Device)inst_vector.elementAt(j);
				///is it an extent
				if (((String) a_device.getProperty("type")).equals(
							"Extent")) {
					///create an ObjectPath for the soft partition device
					///we are looping on
					CIMObjectPath SoftPartGroup =
						new CIMObjectPath(
							"Solaris_VMSoftPartition",
							group_component.getNameSpace());
					SoftPartGroup.addKey("SystemCreationClassName",
						new CIMValue("Solaris_ComputerSystem"));
					SoftPartGroup.addKey("SystemName",
						new CIMValue(hostName));
					SoftPartGroup.addKey("CreationClassName",
						new CIMValue("Solaris_VMSoftPartition"));
					SoftPartGroup.addKey("DeviceID",
				 		new CIMValue(
							SoftPart.getProperty(
							"device key").toString()));
					///return an CIMInstance that reflects the
					///a_device and SoftPartGroup
					returnList.add(
							softPartCompAssocToCI(
								SoftPartGroup,
								a_device, cc,
								incl_quals,
								incl_classorig,
								prop_list));
				}
				///next antecedent
				j++;
			}
			///next SoftPart
			i++;
		}
		///return an array of instances built from the above loop
		CIMInstance[] op_array =
				new CIMInstance[returnList.size()];
		returnList.toArray(op_array);
		return op_array;
	} catch (Exception e) {
	  	throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	}

}

/**
 * This provider does not support create instance
 */
public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance cc)
throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
}
/**
 * This provider does not support delete instance
 */
public void deleteInstance(CIMObjectPath name) throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
}

/**
 * This provider does not support set instance
 */
public void setInstance(CIMObjectPath name, CIMInstance gp)
	throws CIMException {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
}
/** -----------------------------------------------------------------
 * Execute a simple query over all instances of this association.
 *
 * @param cop path to the VMSoftPartComponent class
 * @param query the query string
 * @param ql the query language of the query
 * @param cc optional class that has some info for query
 * @return  list of instances that satisfy this query
 * @throw CIMException for any type of error
 */

public CIMInstance[] execQuery(CIMObjectPath cop,
				String query,
				String ql,
				CIMClass cc) throws CIMException {
	// filter all the soft partition component instances
	return Solaris_VMUtil.execQuery(enumerateInstances(cop, false, false,false, null, cc), query, ql);
}
/**
 * Returns the instances associated with the given object path
 * through this association.
 * @param cop the association class path
 * @param obj_path the object path for an instance we are associated to
 * @param result_class the result class restrict
 * @param role this association restriction (not used)
 * @param result_role this association restriction (not used)
 * @param incl_quals  input parm...true if qualifier is desired
 * @param incl_classorig  input parm...true if class origin is desired
 * @param properties a suggestion of a set of properties to return
 * @return  vector of the associated instances
 * @throw CIMException for all errors
 */
public Vector associators(CIMObjectPath cop,
			CIMObjectPath obj_path,
			String result_class,
			String role,
			String result_role,
			boolean incl_quals,
			boolean incl_classorig,
			String properties[])
		  throws CIMException  {

	String results = obj_path.getObjectName();
	String namespace = obj_path.getNameSpace();
	// The direction is chosen from the class name of obj_path alone, ignoring case: a soft
	// partition walks to its BasedOn antecedents, any other class walks to its BasedOn dependents.
	boolean VMSPassoc = results.
		equalsIgnoreCase("Solaris_VMSoftPartition");

	try {
		///will be our list of instances.
		Vector returnList = new Vector();

		///make sure the SVM library is available
		if (slvm == null) {
			throw new  CIMException(
					CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        	}
		Device instance = Solaris_VMUtil.getDeviceByOP(slvm, obj_path);
		// An object SVM does not know yields an empty result here, unlike getInstance, which
		// reports NOT_FOUND for an unknown part.
		if (instance == null) {
			return returnList;
		}
		Vector inst_vector = null;
		if (VMSPassoc) {
		    ///get the devices this soft partition is based on
		    inst_vector = slvm.getAntecedents(instance, "BasedOn");
		}
		else {
		    ///get the devices based on this device
		    inst_vector = slvm.getDependents (instance, "BasedOn");
		}
		CIMObjectPath opath = null;
		String classname = null;
		for (int i = 0; (inst_vector != null) && (i < inst_vector.size());
			i++) {
			///get the device
			Device element = (Device) inst_vector.elementAt(i);
			///get the device type
			String t = (String) element.getProperty("type");
			///device name
			String t_name = (String) element.getProperty("name");
			///yes, get object paths based on Device key
			if (VMSPassoc) {
				// Only antecedents of type Extent are associated; any other type is skipped before
				// the result class filter is applied.
				if (t.equals("Extent")) {
				   ///get the class name
					Device temp_D = Solaris_VMUtil.
						getDeviceByAttr(slvm, t_name,
						"name", "Slice");
					// This is the same slice-then-any-name lookup as in softPartCompAssocToCI, so
					// the class chosen here matches the Antecedent class of the association
					// instance.
					if (temp_D == null) {
						temp_D = Solaris_VMUtil.
							getDeviceByName(
							 slvm, t_name);
						if (temp_D == null)
						 throw new CIMException(
							CIMException.CIM_ERR_NOT_FOUND,
							t_name);
					}
					classname = Solaris_VMUtil.
						deviceTypeToClass(
							(String) temp_D.getProperty(
									"type"));
					///create an ObjectPath
					opath = new CIMObjectPath(classname,
						namespace);

					opath.addKey("SystemCreationClassName",
						new CIMValue(
							"Solaris_ComputerSystem"));
					opath.addKey("SystemName",
						new CIMValue(hostName));
					opath.addKey("CreationClassName",
						new CIMValue(classname));
					Long key = (Long) temp_D.getProperty(
						"device key");
					// DeviceID falls back to the device name when no device key is recorded.
					if (key != null)
						opath.addKey("DeviceID",
							new CIMValue(
								key.toString()));
					else
						opath.addKey("DeviceID",
							new CIMValue(t_name));

				}
				else {

					continue;
				}

			}
			///no, we are getting a VMSoftPartition
			else {
				// Only Extent dependents of the given object are followed, and from each of those
				// its own BasedOn dependents give the soft partitions.
				if (t.equals("Extent")) {
					///this must be via an extent object
					Vector based_vect = slvm.getDependents(element,
						"BasedOn");
					///loop through the devices based on the extent
					for (int ii = 0; (based_vect != null) &&
						(ii < based_vect.size()); ii++) {
						element = (Device)based_vect.elementAt(ii);
						classname = Solaris_VMUtil.deviceTypeToClass(
							"SoftPartition");
						opath = new CIMObjectPath(
							"Solaris_VMSoftPartition",
							namespace);
						opath.addKey("SystemCreationClassName",
							new CIMValue(
							"Solaris_ComputerSystem"));
						opath.addKey("SystemName",
							new CIMValue(hostName));
							opath.addKey("CreationClassName",
								new CIMValue(
								"Solaris_VMSoftPartition"));

							opath.addKey("DeviceID",
								new CIMValue(
								element.getProperty(
									"device key").toString()));
					}
				}
				else {
					continue;
				}

			}

			///do we have criteria to narrow the list
			CIMObjectPath thisOne = null;
			// With result_class set, a result is kept only when its class and result_class lie on
			// one inheritance line, either one above the other; unrelated classes are dropped, and
			// classname must already hold the class of opath.
			if (result_class != null) {
				///create an ObjectPath for our result_class
				thisOne = new CIMObjectPath(
						result_class, namespace);

				///create and ObjectPath for the filter_out path
				CIMObjectPath otherOne = new CIMObjectPath(classname,
					namespace);
				///get classes
				CIMClass cop_class = cimomhandle.getClass(otherOne,
					false, incl_quals, incl_classorig, properties);
				CIMClass result_c = cimomhandle.getClass(thisOne,
					false, incl_quals, incl_classorig, properties);
				///is the filter-out class of the same type or
				///of a different tree
				if (!Solaris_VMUtil.isSuperClass(cop_class, result_c) &&
				   !Solaris_VMUtil.isSuperClass(result_c,
						cop_class)) {
				    continue;
				}
			}
			// go get instance & add it to the array
			CIMInstance i_new = cimomhandle.getInstance(opath,
				false, incl_quals,incl_classorig, properties);
			// A path the CIMOM cannot resolve ends the whole call as an error rather than being
			// skipped.
			if (i_new == null)
			   throw  new CIMException(CIMException.CIM_ERR_NOT_FOUND,
				opath);
			// Properties, qualifiers and class origin are trimmed to the request after the full
			// instance is fetched.
			returnList.addElement(i_new.filterProperties(
				properties, incl_quals, incl_classorig));
		}

		return(returnList);
	} catch (Exception e) {
               throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	 }
}
/** ---------------------------------------------------------------
 * Returns the object paths of the instances associated with the given
 * object path through this association.
 *
 * @param cop the association class path
 * @param obj_path the object path for an instance we are associated to
 * @param result_class the result class restrict
 * @param role this association restriction (not used)
 * @param result_role this association restriction (not used)
 * @return an array of key values for instances
 * @throw CIMException for any type of error or
 *          illegal values passed to this interface
 */
public CIMObjectPath[] associatorNames(CIMObjectPath cop,
					CIMObjectPath obj_path,
					String result_class,
					String role,
					String result_role)
	throws CIMException  {

	String results = obj_path.getObjectName();
	String namespace = obj_path.getNameSpace();
	boolean VMSPassoc = results.
		equalsIgnoreCase("Solaris_VMSoftPartition");

	try {
		if (slvm == null) {
			throw new CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        	}
		ArrayList t_list = new ArrayList();
		Device instance = Solaris_VMUtil.getDeviceByOP(slvm, obj_path);
		// An object SVM does not know gives an empty array, not an error.
		if (instance == null) {
			return new CIMObjectPath[0];
		}
		Vector inst_vector = null;
		if (VMSPassoc) {
		    inst_vector = slvm.getAntecedents(instance, "BasedOn");
		}
		else {
		    inst_vector = slvm.getDependents (instance, "BasedOn");
		}
		CIMObjectPath opath = null;
		String classname = null;
		for (int i = 0; (inst_vector != null) && (i < inst_vector.size());
			i++) {
			///get the device
			Device element = (Device) inst_vector.elementAt(i);
			///get the device type
			String t = (String) element.getProperty("type");
			///yes, get object paths based on Device key
			String t_name = (String) element.getProperty("name");
			if (VMSPassoc) {
				// Same direction and Extent-only rule as in associators; only paths are built, no
				// instances fetched.
				if (t.equals("Extent")) {
				   ///get the class name
					Device temp_D = Solaris_VMUtil.
						getDeviceByAttr(slvm, t_name,
						 "name", "Slice");
					if (temp_D == null) {
						temp_D = Solaris_VMUtil.
							getDeviceByName(
							 slvm, t_name);
						if (temp_D == null)
						 throw new CIMException(
							CIMException.CIM_ERR_NOT_FOUND,
							t_name);
					}
					classname = Solaris_VMUtil.
						deviceTypeToClass(
							(String) temp_D.getProperty(
									"type"));
					///create an ObjectPath
					opath = new CIMObjectPath(classname,
						namespace);

					opath.addKey("SystemCreationClassName",
						new CIMValue(
							"Solaris_ComputerSystem"));
					opath.addKey("SystemName",
						new CIMValue(hostName));
					opath.addKey("CreationClassName",
						new CIMValue(classname));
					Long key = (Long) temp_D.getProperty(
						"device key");
					// DeviceID is the looked-up device's key, or its name when that key is absent.
					if (key != null)
						opath.addKey("DeviceID",
							new CIMValue(
								key.toString()));
					else
						opath.addKey("DeviceID",
							new CIMValue(t_name));

				}
				else {
					continue;
				}

			}
			///no, we are getting a VMSoftPartition
			else {
				if (t.equals("Extent")) {
					///this must be via an extent object
					Vector based_vect = slvm.getDependents(element,
								       "BasedOn");
					///loop through the devices based on the extent
					for (int ii = 0; (based_vect != null) &&
						(ii < based_vect.size()); ii++) {
						element = (Device)based_vect.elementAt(ii);
						classname = Solaris_VMUtil.deviceTypeToClass(
								"SoftPartition");
						opath = new CIMObjectPath(classname,
							namespace);
						opath.addKey("SystemCreationClassName",
							new CIMValue("Solaris_ComputerSystem"));
						opath.addKey("SystemName",
							new CIMValue(hostName));
						opath.addKey("CreationClassName",
							new CIMValue("Solaris_VMSoftPartition"));

						opath.addKey("DeviceID",
							new CIMValue(
								element.getProperty(
									"device key").toString()));
					}

				}
				else {
					continue;
				}

			}
			///see if we should filter out based due to overall result class
			///retrieval list
			if (result_class != null) {
				///create an ObjectPath for our result_class
				CIMObjectPath thisOne = new CIMObjectPath(
							result_class, namespace);

				///create and ObjectPath for the filter_out path
				CIMObjectPath otherOne = new CIMObjectPath(classname,
							   namespace);
				///get classes
				CIMClass cop_class = cimomhandle.getClass(otherOne,
					  false, false, false, null);
				// Only the inheritance check uses these classes, so they are fetched without
				// qualifiers, class origin or a property list.
				CIMClass result_c = cimomhandle.getClass(thisOne,
					  false, false, false, null);
				///is the filter-out class of the same type or
				///of a different tree
				if (!Solaris_VMUtil.isSuperClass(cop_class, result_c) &&
					!Solaris_VMUtil.isSuperClass(result_c, cop_class)) {
				    continue;
				}
			}



			// move to array and let the caller know
			t_list.add(opath);
		}

		CIMObjectPath out[] = new CIMObjectPath[t_list.size()];
		t_list.toArray(out);
		return(out);
	} catch (Exception e) {
               throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	 }
}
/** ----------------------------------------------------------
 * Returns the association instances that refer to the given
 * object path.
 * @param cop the association class path
 * @param obj_path the object path for an instance we are associated to
 * @param role this association restriction (not used)
 * @param include_quals  input parm...true if qualifier is desired
 * @param include_classorig  input parm...true if class origin is desired
 * @param prop_list a suggestion of a set of properties to return
 * @return a vector of results for this association
 * @throw CIMException for any type of error or
 *          illegal values passed to this interface
 */
public Vector references(CIMObjectPath cop,
			CIMObjectPath obj_path,
			String role,
			boolean include_quals,
			boolean include_classorig, String[] prop_list)
		throws CIMException  {


	String results = obj_path.getObjectName();
	String namespace = obj_path.getNameSpace();
	boolean VMSPassoc = results.
		equalsIgnoreCase("Solaris_VMSoftPartition");

	try {
		Vector returnList = new Vector();

		if (slvm == null) {
			throw new  CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        	}
		Device instance = Solaris_VMUtil.getDeviceByOP(slvm, obj_path);
		if (instance == null) {
			return returnList;
		}
		Vector inst_vector = null;
		if (VMSPassoc) {
		    inst_vector = slvm.getAntecedents(instance, "BasedOn");
		}
		else {
		    inst_vector = slvm.getDependents (instance, "BasedOn");
		}
		// The association class is fetched once and reused to build every returned instance.
		CIMObjectPath cmp_path = new CIMObjectPath(
			"Solaris_VMSoftPartComponent",
			obj_path.getNameSpace());
		CIMClass cop_class = cimomhandle.getClass(cmp_path,
			false, include_quals, include_classorig, prop_list);
		for (int i = 0; (inst_vector != null) && (i < inst_vector.size());
			i++) {
			CIMInstance temp = null;
			///get the device
			Device element = (Device) inst_vector.elementAt(i);
			///get the device type
			String t = (String) element.getProperty("type");
			if (VMSPassoc) {
				if (t.equals("Extent")) {
					// The given soft partition path becomes the Dependent and each Extent
					// antecedent supplies the Antecedent.
					temp =  softPartCompAssocToCI(obj_path,
						element, cop_class, include_quals,
						include_classorig, prop_list);
				}
				else {
					continue;
				}
			}
			else {
				if (t.equals("Extent")) {
					Vector based_vect = slvm.getDependents(element,
								       "BasedOn");
					for (int ii = 0; (based_vect!= null) &&
						(ii < based_vect.size()); ii++) {
						Device part = (Device)based_vect.elementAt(ii);
						CIMObjectPath opath = new CIMObjectPath("Solaris_VMSoftPartition",
							namespace);
						opath.addKey("CreationClassName",
							new CIMValue("Solaris_VMSoftPartition"));
						opath.addKey("SystemCreationClassName",
						     new CIMValue("Solaris_ComputerSystem"));
						opath.addKey("SystemName",
						     new CIMValue(hostName));
						opath.addKey("DeviceID",
							new CIMValue(
							part.getProperty("device key").toString()));
						// The extent is passed as the device, so it supplies the Antecedent and
						// the StartingAddress while opath supplies the Dependent.
						temp  =  softPartCompAssocToCI(
								      opath, element, cop_class,
								      include_quals, include_classorig,
								      prop_list);

					}
				}
				else
					continue;
			}
			returnList.addElement(temp.filterProperties(
						prop_list,include_quals,include_classorig));
		}
		return returnList;
	} catch (Exception e) {
               throw new CIMException(CIMException.CIM_ERR_FAILED,e);
	 }
}
/**
 * Returns the object paths of the association instances that refer
 * to the given object path.
 *
 * @param cop the association class path
 * @param obj_path the object path for an instance we are associated to
 * @param role this association restriction (not used)
 * @return an array of key values that satisfy the referenceNames request
 * @throw CIMException for any type of error or
 *          illegal values passed to this interface
 */
public CIMObjectPath[] referenceNames(CIMObjectPath cop,
					CIMObjectPath obj_path,
					String role) throws CIMException {
	int i = 0;
	String results = obj_path.getObjectName();
	String namespace = obj_path.getNameSpace();
	boolean VMSPassoc = results.
		equalsIgnoreCase("Solaris_VMSoftPartition");

	try {

		if (slvm == null) {
			throw new  CIMException(CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        	}
		ArrayList returnList = new ArrayList();
		Device instance = Solaris_VMUtil.getDeviceByOP(slvm, obj_path);
		if (instance == null) {
			return new CIMObjectPath[0];
		}
		Vector inst_vector = null;
		if (VMSPassoc) {
		    inst_vector = slvm.getAntecedents(instance, "BasedOn");
		}
		else {
		    inst_vector = slvm.getDependents (instance, "BasedOn");
		}
		CIMObjectPath cmp_path = null;
		String classname = null;
		for (i = 0; (inst_vector != null) && (i < inst_vector.size());
			i++) {
			CIMObjectPath opath = null;
			///get the device
			Device element = (Device) inst_vector.elementAt(i);
			///get the device type
			String t = (String) element.getProperty("type");
			///get the class name
			classname = Solaris_VMUtil.deviceTypeToClass(t);
			///yes, get object paths based on Device key
			String t_name = (String) element.getProperty("name");
			if (VMSPassoc) {
				// The extent path is built the same way as in associatorNames, so both calls name
				// the same objects.
				if (t.equals("Extent")) {
				   ///get the class name
					Device temp_D = Solaris_VMUtil.
						getDeviceByAttr(slvm, t_name,
						"name", "Slice");
					if (temp_D == null) {
						temp_D = Solaris_VMUtil.
							getDeviceByName(
							 slvm, t_name);
						if (temp_D == null)
						 throw new CIMException(
							CIMException.CIM_ERR_NOT_FOUND,
							t_name);
					}
					classname = Solaris_VMUtil.
						deviceTypeToClass(
							(String) temp_D.getProperty(
									"type"));
					///create an ObjectPath
					opath = new CIMObjectPath(classname,
						namespace);

					opath.addKey("SystemCreationClassName",
						new CIMValue(
							"Solaris_ComputerSystem"));
					opath.addKey("SystemName",
						new CIMValue(hostName));
					opath.addKey("CreationClassName",
						new CIMValue(classname));
					Long key = (Long) temp_D.getProperty(
						"device key");
					if (key != null)
						opath.addKey("DeviceID",
							new CIMValue(
								key.toString()));
					else
						opath.addKey("DeviceID",
							new CIMValue(t_name));

				}
				else {
					continue;
				}

			}
			///no, we are getting a VMSoftPartition
			else {
				if (t.equals("Extent")) {
					///this must be via an extent object
					Vector based_vect = slvm.getDependents(element,
								       "BasedOn");
					///loop through the devices based on the extent
					for (int ii = 0; (based_vect != null) &&
						(ii < based_vect.size()); ii++) {
						element = (Device)based_vect.elementAt(ii);
						opath = new CIMObjectPath("Solaris_VMSoftPartition",
							namespace);
						opath.addKey("SystemCreationClassName",
							     new CIMValue("Solaris_ComputerSystem"));
						opath.addKey("SystemName",
							     new CIMValue(hostName));
						opath.addKey("CreationClassName",
							     new CIMValue("Solaris_VMSoftPartition"));
						opath.addKey("DeviceID",
							     new CIMValue(element.getProperty(
									     "device key").toString()));

					}
				}
				else {
					continue;
				}

			}

			cmp_path = new CIMObjectPath("Solaris_VMSoftPartComponent",
						     obj_path.getNameSpace());
			// These are the two keys getInstance reads back: it resolves PartComponent through SVM
			// and copies GroupComponent into the instance as the Dependent. The soft partition
			// path always fills GroupComponent, whichever end obj_path named.
			if (VMSPassoc) {
				///group first
				cmp_path.addKey("GroupComponent", new CIMValue(obj_path));
				cmp_path.addKey("PartComponent", new CIMValue(opath));
			}
			else {
				cmp_path.addKey("PartComponent", new CIMValue(obj_path));
				cmp_path.addKey("GroupComponent", new CIMValue(opath));
			}
			// move to array and let the caller know
			returnList.add(cmp_path);
		}
		CIMObjectPath out[] = new CIMObjectPath[returnList.size()];
		returnList.toArray(out);
		return out;
	} catch (Exception e) {
		throw new CIMException(CIMException.CIM_ERR_FAILED, e);
	 }
}
/**
 * PropertyProvider interface method...returns the value of a property
 * of the instance at the given path
 */
public CIMValue getPropertyValue(CIMObjectPath path,
				String qualifier,
				String property)
    	throws CIMException {
    // The qualifier argument is ignored; the value comes from the whole instance fetched through
    // the CIMOM handle.
    if (property == null) {
    	throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				"propertyName");
	}
    ///get the instance based on class property
    CIMInstance instance = cimomhandle.getInstance(path,
	  false, false, false, null);
    if (instance == null) {
    	throw new CIMException(
		CIMException.CIM_ERR_NOT_FOUND, path);
	}
    ///what CIMProperty object is referenced
    CIMProperty prop = instance.getProperty(property);
    // A property the instance does not have is reported as INVALID_PARAMETER naming that property,
    // not as NOT_FOUND.
    if (prop == null) {
    	throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER,
				property);
	}
    return prop.getValue();
}
/**
 * PropertyProvider interface behavior method...does not support
 */
public void setPropertyValue(CIMObjectPath path,
				String qualifier,
				String property,
				CIMValue value) throws CIMException  {
	throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
}
/** ---------------------------------------------------------------------
 * Common utility used to create an Association CIMInstance object
 * @param object_path the SoftPartition object path used as Dependent
 * @param device the extent device the soft partition is based on
 * @param cc class/interface for basic class information
 * @param incl_quals  input param...true if qualifer is desired
 * @param incl_classorig  input param...true if class origin is desired
 * @param prop_list list of properties to keep in the returned instance
 * @return a CIMInstance that represents an association between a given
 *  <pre>
 * 		object_path instance (SoftPartition) and the device it is
 *		based on (Solaris_VMExtent or Solaris_VMStorageVolume)
 * </pre>
 */
private CIMInstance softPartCompAssocToCI(CIMObjectPath object_path,
				Device device,
				CIMClass cc,
				boolean incl_quals,
				boolean incl_classorig, String prop_list[]) throws CIMProviderException {
	CIMInstance returnMe = null;
	try {
	    ///get the device
	    String t_name = (String) device.getProperty("name");
	    // look up the slice with this name, else any device with this name
	    Device temp_d = Solaris_VMUtil.getDeviceByAttr(slvm, t_name,
		"name",  "Slice");
	    // The antecedent's name resolves to a slice when one exists; otherwise any SVM device with
	    // that name is used, and with neither the whole call fails with NOT_FOUND.
	    if (temp_d == null) {
		temp_d = Solaris_VMUtil.getDeviceByName(slvm, t_name);
		if (temp_d == null)
		    throw new CIMException(CIMException.CIM_ERR_NOT_FOUND,
			    t_name);
	    }
	    String t = (String) temp_d.getProperty("type");
	    String classname = null;
	    String instname = null;
	    CIMObjectPath antecedent_path = null;
	    // Anything whose looked-up type is not Slice is keyed as a Solaris_VMStorageVolume by its
	    // numeric device key; a slice is keyed as a Solaris_VMExtent by its name, so the two
	    // DeviceID forms differ.
	    if (!t.equals("Slice")) {
		classname = "Solaris_VMStorageVolume";
		antecedent_path = new CIMObjectPath(classname, object_path.getNameSpace());
		antecedent_path.addKey("CreationClassName", new CIMValue(classname));
		instname = temp_d.getProperty("device key").toString();
	    } else {
		classname = "Solaris_VMExtent";
		antecedent_path = new CIMObjectPath(classname, object_path.getNameSpace());
		antecedent_path.addKey("CreationClassName", new CIMValue(classname));
		instname = (String) temp_d.getProperty("name");
	    }
	    antecedent_path.addKey("SystemCreationClassName",
			new CIMValue(
				"Solaris_ComputerSystem"));
	    // The host name is looked up again here rather than taken from the cached hostName, so a
	    // failed lookup makes this method throw instead of writing a null SystemName.
	    antecedent_path.addKey("SystemName",
			new CIMValue(
			    InetAddress.getLocalHost().getHostName()));
	    antecedent_path.addKey("DeviceID",
			new CIMValue(instname));
	    returnMe = cc.newInstance();
	    // Dependent is always the soft partition path exactly as the caller gave it; Antecedent is
	    // the path built above.
	    returnMe.setProperty("Dependent", new CIMValue(object_path));
	    returnMe.setProperty("Antecedent", new CIMValue(antecedent_path));
	    // The start block is read from the device passed in, not from the looked-up temp_d, so
	    // StartingAddress is the offset recorded for this extent.
	    Long startBlk = (Long) device.getProperty("startblock");
	    returnMe.setProperty("StartingAddress", new CIMValue(startBlk));
	    return returnMe.filterProperties(prop_list, incl_quals, incl_classorig);
	} catch (Exception e) {
	    // Every failure here, including the NOT_FOUND above, reaches callers as a
	    // CIMProviderException with CIM_ERR_FAILED.
	    throw new CIMProviderException(CIMException.CIM_ERR_FAILED, e);
	}
}

}
