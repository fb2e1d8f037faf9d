/*
 * Turns volume-manager events into CIM lifecycle indications and hands them to the CIMOM for
 * delivery. Each event's device name, type code, disk set name and device type go to
 * mapToIndication. That method switches on the type code, looks up the current device through the
 * SVM connection where needed, picks a subscription handle by an upper-cased class-plus-action
 * key, and calls a builder helper; each builder wraps its subject instance via getCIMIndication.
 * The handle field is shared state: mapToIndication overwrites it and handleSVMEvent then delivers
 * through it, so the lookup must come before delivery.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;
import com.sun.admin.volmgr.server.SVMEvent;
import com.sun.admin.volmgr.server.SVMEventListener;

import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.ProviderCIMOMHandle;

/**
    SVMEventListener method handleSVMEvent maps SVMEvents to 
    CIM indication instances.
*/    
public class Solaris_VMEventListener implements SVMEventListener { 

    /**
         Constructor stores a namespace name 
         and a SVM object which represents the 
         connection to SVM.
    */
    public Solaris_VMEventListener(SVM par_svm,
				   String namespaceName) {
	svm = par_svm;
	nameSpace = namespaceName;
    } 

    /**
        This is the method that's called when an SVM event occurs.
	The mapped indication, if any, is delivered through the
	subscription handle found while mapping.
    */

    public void handleSVMEvent (SVMEvent event) { 
	// Any exception from mapping or delivery is caught below and dropped, so a failing event
	// produces no indication and does not propagate to whoever raised the event.
	try {
	    String name = event.getDeviceName();
	    String diskSetName = event.getDisksetName();
	    
	    // mapToIndication also assigns the handle field as a side effect; the deliverEvent call
	    // below relies on that assignment.
	    CIMInstance inst = mapToIndication(name, 
					       event.getEventType(),
					       diskSetName,
					       event.getDeviceType());
	    // Null means, for example, that the type code had no case, no device was found, no handle
	    // was returned for the key, or the instance lookup came back empty.
	    if (inst == null)
		return;
	    // Delivers through the handle chosen for this event; the field is reassigned by every case
	    // that builds a result, so it matches the lookup that produced inst.
	    handle.deliverEvent(nameSpace, inst);
	} catch (Exception e) { 
	}
    } 

    /**
         This method maps SVMEvent events to CIM instances.
	 It returns a CIMInstance object, or null if there is
	 nothing to deliver, taking the following parameters:
	 @param devname
	 @param eventtype
	 @param setname
	 @param devtype
         @return CIMInstance
	 @throws CIMException
    */
		

    private CIMInstance mapToIndication(String devname,
					int eventtype,
					String setname, 
					String devtype) throws CIMException {
	

	// Stays null unless a case builds an indication, so type codes without a case reach default
	// and return null.
	CIMInstance result = null;

	try {
	    String devicename="";
	    String cimClass = null;
	    Device dev = null;
	    
	    devicename = devname;
	    // Class derived from the event's own device type string; it is used directly by case 3 and
	    // the modify group, while cases 2, 7 and 42 rederive the class from the looked-up device's
	    // "type" property.
	    cimClass = Solaris_VMUtil.deviceTypeToClass(devtype);

	    
            switch (eventtype) {

            case 2:
		
		// Metadb creations are rejected, but because the throw sits inside the try, the outer
		// catch rewraps it as CIM_ERR_FAILED carrying the original message.
		if (devtype != null && devtype.equalsIgnoreCase("Metadb")) {
		    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
		}
	        // The device must be found by name through SVM; if it is not, no creation indication
	        // is produced.
	        dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		if (dev == null)
		    return result;
	    
		String type = (String)dev.getProperty("type");
		String createClass = Solaris_VMUtil.deviceTypeToClass(type);
		// Key is the class name plus "Create", upper-cased; a null handle ends the case with
		// result still null.
		handle = Solaris_VMUtil.
		    getSubscriptionKey((createClass + "Create").toUpperCase());

		if (handle != null) {
		    CIMObjectPath op = new CIMObjectPath(createClass, nameSpace);

		    // set key properties

		    Long dkeyLong =(Long) dev.getProperty("device key");
		    // Key value comes from the numeric "device key" when present, so a Long 42 becomes
		    // "42"; otherwise the device's "name" property is used. The same fallback recurs in
		    // getComponentIndication, getModIndication, getSubmirrorIndication and case 42.
		    String dkey = null;
		    if (dkeyLong != null)
			dkey = dkeyLong.toString();
		    else 
			dkey = (String) dev.getProperty("name");

		    // Key properties depend on the device type: disk sets use CollectionID alone, soft
		    // partitions use SystemCreationClassName, CreationClassName and DeviceID, and all
		    // other types use CreationClassName plus Name.
		    if (type.equals("Diskset")) 
			op.addKey("CollectionID", new CIMValue(dkey));
		    else if (type.equals("SoftPartition")) {
			op.addKey("SystemCreationClassName", 
				new CIMValue("Solaris_ComputerSystem"));
			op.addKey("CreationClassName", new CIMValue(createClass));
			op.addKey("DeviceID", new CIMValue(dkey));
		    } else {
			op.addKey("CreationClassName", 
			    new CIMValue(createClass));
			op.addKey("Name", new CIMValue(dkey));
		    }
		    // Fetches the live instance from the CIMOM by the built path, so the creation
		    // indication carries its current property values; a null answer leaves the return
		    // value null.
		    CIMInstance ci = handle.getInstance(op, 
							     false, 
							     false, 
							     false, 
							     null);
		    if (ci != null) {
			result =  getCIMIndication("Creation", ci);
		    }
		}
                break;

            case 3:
		// Deletion needs a class mapping for the event's device type; without one, the
		// NOT_SUPPORTED thrown in the else branch is likewise rewrapped as CIM_ERR_FAILED.
		if (cimClass != null) {

		    handle = Solaris_VMUtil.
			getSubscriptionKey((cimClass + "Delete").toUpperCase());
		    if (handle != null) {
			CIMObjectPath cop = new CIMObjectPath(cimClass, 
							      nameSpace);
			// No device lookup or instance fetch here: a blank instance is made from the class
			// definition and only its identifying property is filled from the event's device name.
			CIMClass ccl =handle.getClass(cop, 
							    false, 
							    false, 
							    false, 
							    null);
			CIMInstance cci = ccl.newInstance();
			// Identifying property by type, compared case-insensitively: Diskset sets
			// CollectionID, Metadb and SoftPartition set DeviceID, Hsp sets Name, and any other
			// type sets MetaDevice.
			if (devtype.equalsIgnoreCase("Diskset"))
			    cci.setProperty("CollectionID", new CIMValue(devicename));
			else if (devtype.equalsIgnoreCase("Metadb") || 
				devtype.equalsIgnoreCase("SoftPartition")) 
			    cci.setProperty("DeviceID", new CIMValue(devicename));
			else if (devtype.equalsIgnoreCase("Hsp"))
			    cci.setProperty("Name", new CIMValue(devicename));
			else
			    cci.setProperty("MetaDevice", new CIMValue(devicename));
			result = getCIMIndication("Deletion", cci);
		    }
		} else 
		    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
		break;
	    case 6:
	    case 9:
	    case 16:
	    case 17:
	    case 18:
	    case 19:
	    case 21:
	    case 22:
	    case 23:
	    case 24:
	    case 25:
	    case 26:
	    case 28:
		// All these type codes share one path: look up the device, then fetch a Modification
		// indication for the class derived from the event's device type, using cimClass plus
		// "Modify" as the key.
		dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		if (dev == null) {
		    break;
		}
		handle = Solaris_VMUtil.
		    getSubscriptionKey((cimClass + "Modify").toUpperCase());
		if (handle != null) {
		    if (handle != null) {
			result = getModIndication(handle, nameSpace, 
						  dev, cimClass);
		    }
	        }
		break;
	    case 35:
	    case 36:
		dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		if (dev == null) {
		    break;
		}
		// Both codes share the mirror-submirror handle, and the indication's GroupComponent points
		// at the looked-up mirror itself.
		handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMMirrorSubmirrorsModify".toUpperCase());
		if (handle != null) {
		    result = getSubmirrorIndication(handle, nameSpace,
						    dev, "Modification");
	        }
		break;
	case 32:
	case 33:
	    // No device lookup here; the event's device name is passed straight to getHostIndication
	    // as the disk set's CollectionID.
	    handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHostInDiskSetModify".toUpperCase());
	    if (handle != null) {
		result = getHostIndication(handle, nameSpace,
					   devicename, "Modification");
	    }
	    break;
	    case 38:
		dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		if (dev == null) {
		    break;
		}
		// The device's own type decides the association reported: Mirror gives a submirror
		// deletion, Trans gives a trans-log deletion, and any other type leaves result null.
		type = (String)dev.getProperty("type");
		if (type.equals("Mirror")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMMirrorSubmirrorsDelete".toUpperCase());
		    if (handle != null) {
			result = getSubmirrorIndication(handle, nameSpace,
							dev, "Deletion");
		    }
		} else if (type.equals("Trans")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMTransLogDelete".toUpperCase());
		    if (handle != null) {
			result = getTransLogIndication(handle, nameSpace,
						       dev, "Deletion");
		    }
		}
		break;
	    case 40:
		dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		if (dev == null)
		    return result;
	    
		type = (String)dev.getProperty("type");
		if (type.equals("Mirror")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMMirrorSubmirrorsCreate".toUpperCase());
		    if (handle != null) {
			result = getSubmirrorIndication(handle, nameSpace,
							dev, "Creation");
		    }
		} else if (type.equals("Trans")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMTransLogCreate".toUpperCase());
		    result = getTransLogIndication(handle, nameSpace,
						   dev, "Creation");
		}
		break;
	    case 5:

		// This comparison is case-sensitive, unlike the matching test in case 4, so only exactly
		// "Disk" takes the drive path; every other type goes the hot-spare route keyed by the
		// looked-up device.
		if (devtype.equals("Disk")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMDriveInDiskSetDelete".toUpperCase());
		    if (handle != null) {
			result = getDriveIndication(handle, nameSpace,
						    setname, "Deletion");
		    }
		} else {
		    dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		    if (dev == null) {
			break;
		    }
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMHotSparesDelete".toUpperCase());
		    if (handle != null) {
			result =  getHotSpareIndication(handle, nameSpace, 
							dev, "Deletion");
		    }
		}
                break;

	    // ADD HOT SPARE

	    case 4:
		if (devtype.equalsIgnoreCase("Disk")) {
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMDriveInDiskSetCreate".toUpperCase());
		    if (handle != null) {
			result = getDriveIndication(handle, nameSpace,
						    setname, "Creation");
		    }
		} else {
		    dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		    if (dev == null) { 
			break;
		    }
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMHotSparesCreate".toUpperCase());
		    if (handle != null) {
			result =  getHotSpareIndication(handle, nameSpace, 
							dev, "Creation");
		    }			
	        }
		break;

	    case 12:
		// Codes 12 and 13 here, and 32 and 33 above, all go through getHostIndication and differ
		// only in handle key and indication type.
		handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMHostInDiskSetCreate".toUpperCase());
		if (handle != null) {
		    result = getHostIndication(handle, nameSpace,
					       devicename, "Creation");
		}
		break;

	    case 13:
		handle =  Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMHostInDiskSetDelete".toUpperCase());
		if (handle != null) {
		    result =  getHostIndication(handle, nameSpace,
						devicename, "Deletion");
		}		    
		break;
	    
	    case 7:
		    dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		    if (dev == null) 
			return result;

		// The looked-up device's type picks the path: soft partitions get a modification of the
		// partition itself, every other type gets a component-creation indication using
		// createClass plus "ComponentCreate" as the key.
		String dtype = (String)dev.getProperty("type");
		createClass = Solaris_VMUtil.deviceTypeToClass(dtype);

		if (dtype.equalsIgnoreCase("SoftPartition")) {
		    handle =  Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMSoftPartitionModify".toUpperCase());
		    if (handle != null) {
			result = getSoftPartIndication(handle, nameSpace,
						       dev);
		    }
		} else {
		    handle = Solaris_VMUtil.
			getSubscriptionKey((createClass + "ComponentCreate").toUpperCase());
		    if (handle != null) {
			result = getComponentIndication(handle, createClass, 
					     nameSpace, dev, "Creation");
		    }
		}

		break;

	    case 42:
		    dev = Solaris_VMUtil.getDeviceByName(svm, devicename);
		    if (dev == null) 
			return result;
		    String mDeviceClass = Solaris_VMUtil.deviceTypeToClass(
			(String)dev.getProperty("type"));
		    handle = Solaris_VMUtil.
			getSubscriptionKey("Solaris_VMUsesHotSparePoolModify".toUpperCase());
			    if (handle != null) {
				// Builds a blank Solaris_VMUsesHotSparePool instance whose PartComponent
				// references the device's own class path, keyed by Name and CreationClassName.
				CIMObjectPath op = new CIMObjectPath("Solaris_VMUsesHotSparePool", 
								     nameSpace);
				CIMClass cl = handle.getClass(op, 
							    false, 
							    false, 
							    false, 
							    null);
				CIMInstance ci = cl.newInstance();
				op = new CIMObjectPath(mDeviceClass, nameSpace);
				Long dkeyLong =(Long) dev.getProperty("device key");
				String dkey = null;
				if (dkeyLong != null)
				    dkey = dkeyLong.toString();
				else 
				    dkey = (String) dev.getProperty("name");
				op.addKey("Name", new CIMValue(dkey));
				op.addKey("CreationClassName", new CIMValue(mDeviceClass));
				if (ci != null) {
				    ci.setProperty("PartComponent", new CIMValue(op));
				}
				result = getCIMIndication("Modification", ci);
			    }
	    // Case 42 has no break and falls through here, which only breaks, so the result it built
	    // is kept.
	    default:
		break;
            } 
        } catch (Exception e) {
    	    // Every exception inside the switch, including the NOT_SUPPORTED ones thrown above,
    	    // leaves as CIM_ERR_FAILED with only the message kept.
    	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
        } 
        return result; 
    } 

    // GET COMPONENT
    private CIMInstance getComponentIndication(ProviderCIMOMHandle subscrKey,
					       String className, 
					       String nameSpace, 
					       Device dev,
					       String indicationType) throws CIMException {
    	// Builds an indication for the "Component" association of className: a blank association
    	// instance whose GroupComponent references the parent device path, keyed by Name only.
    	CIMInstance result = null;
        try {
	    CIMClass cc = null;
	    CIMInstance ci = null;
	    CIMObjectPath op = new CIMObjectPath(className, nameSpace);
	    Long dkeyLong =(Long) dev.getProperty("device key");
	    String dkey = null;
	    if (dkeyLong != null)
		dkey = dkeyLong.toString();
	    else 
		dkey = (String) dev.getProperty("name");
	    op.addKey("Name", new CIMValue(dkey));
	    CIMObjectPath cop = new CIMObjectPath(className + "Component", 
						  nameSpace);

	    // The association class name is className plus "Component", so a class "Solaris_VMMirror"
	    // would give "Solaris_VMMirrorComponent".
	    cc = subscrKey.getClass(cop, false, false, false, null);
	    ci = cc.newInstance();

	    if (ci != null) {
		ci.setProperty("GroupComponent", new CIMValue(op));
		result = getCIMIndication(indicationType,ci);
	    }
	    
        } catch (Exception e) {
    	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
        } 
        return result;
    }
    
    /**
     * Builds a hot-spare association indication: a blank Solaris_VMHotSpares instance whose Group
     * references the pool path, keyed by CreationClassName and the parent's "name" property, with
     * no device-key fallback.
     */
    private CIMInstance getHotSpareIndication(ProviderCIMOMHandle subscrKey,
					      String nameSpace, 
					      Device parent,
					      String indicationType) throws CIMException {
	CIMInstance result = null;
	CIMClass cc = null;
	try {

	    CIMObjectPath partCompOp = new CIMObjectPath("Solaris_VMHotSparePool", 
							 nameSpace);
	    partCompOp.addKey("CreationClassName", 
			      new CIMValue("Solaris_VMHotSparePool"));

	    partCompOp.addKey("Name", 
		  new CIMValue(parent.getProperty("name")));

	    cc = subscrKey.getClass(new CIMObjectPath("Solaris_VMHotSpares", 
						    nameSpace), 
				  false, 
				  false, 
				  false, 
				  null);
	    CIMInstance ci = cc.newInstance();
	    ci.setProperty("Group", new CIMValue(partCompOp));
	    result = getCIMIndication(indicationType, ci);
	    
	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
	return result;
    }

    /**
     * Builds a drive-in-disk-set indication carrying only the Collection property, set to the disk
     * set name as a plain string rather than an object path.
     */
    private CIMInstance getDriveIndication(ProviderCIMOMHandle subscrKey,
					   String nameSpace, 
					   String diskSetName,
					   String indicationType) throws CIMException {

        CIMClass cimClass = null;
	CIMInstance ci = null;
	CIMInstance result = null;
	try {
	    CIMObjectPath op = new CIMObjectPath("Solaris_VMDriveInDiskSet", nameSpace);
	    cimClass = subscrKey.getClass(op, false, false, false, null);

	    ci = cimClass.newInstance();
	    // An empty disk set name is reported as "default"; a null name makes equals throw, which
	    // the catch rewraps as CIM_ERR_FAILED.
	    if (diskSetName.equals("")) {
		ci.setProperty("Collection", new CIMValue("default"));
	    } else  {
		ci.setProperty("Collection", new CIMValue(diskSetName));
	    }

	    result = getCIMIndication(indicationType, ci);
	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
	return result;
    }
	
    /**
     * Fetches the current instance of the device's class by CreationClassName and Name and wraps
     * it as a Modification indication; if the CIMOM returns null, the result stays null.
     */
    private CIMInstance getModIndication(ProviderCIMOMHandle subscrKey,
					 String nameSpace, 
					 Device parent,
					 String className) throws CIMException {
        CIMInstance result = null; 
	CIMInstance ci = null;

	try { 
	    CIMObjectPath partCompOp = new CIMObjectPath(className, 
							 nameSpace);
	partCompOp.addKey("CreationClassName", 
			      new CIMValue(className));
	Long dkeyLong =(Long) parent.getProperty("device key");
	String dkey = null;
	if (dkeyLong != null)
	    dkey = dkeyLong.toString();
	else 
	    dkey = (String) parent.getProperty("name");
	partCompOp.addKey("Name", new CIMValue(dkey));
	ci = subscrKey.getInstance(partCompOp, false, false, false, null);
	if (ci != null) {
	    result = getCIMIndication("Modification", ci);
	}
    } catch(Exception e) {
	throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
    }
	return result;
    }
    
  /**
   * Builds a mirror-submirror association instance whose GroupComponent references the parent
   * mirror by CreationClassName and Name; the indication type comes from the caller.
   */
  private CIMInstance getSubmirrorIndication(ProviderCIMOMHandle subscrKey,
					     String nameSpace, 
					     Device parent,
					     String indicationType) throws CIMException {

        CIMClass cimClass = null;
	CIMInstance ci = null;
	CIMInstance result = null;
	try {
	    CIMObjectPath op = new CIMObjectPath("Solaris_VMMirrorSubmirrors", nameSpace);

	    cimClass = subscrKey.getClass(op, false, false, false, null);

	    ci = cimClass.newInstance();
	    if (ci != null) {
		Long dkeyLong =(Long) parent.getProperty("device key");
		String dkey = null;
		if (dkeyLong != null)
		    dkey = dkeyLong.toString();
		else 
		    dkey = (String) parent.getProperty("name");

		CIMObjectPath partCompOp = new CIMObjectPath("Solaris_VMMirror", 
							     nameSpace);
		partCompOp.addKey("CreationClassName", new CIMValue("Solaris_VMMirror"));
		partCompOp.addKey("Name", new CIMValue(dkey));
		ci.setProperty("GroupComponent", new CIMValue(partCompOp));

		result = getCIMIndication(indicationType, ci);
	    } 
	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
	return result;
    }

  /**
   * Fetches the live soft-partition instance for a Modification indication, keyed by
   * CreationClassName, SystemCreationClassName and DeviceID.
   */
  private CIMInstance getSoftPartIndication(ProviderCIMOMHandle subscrKey,
					     String nameSpace, 
					    Device parent)
                                       throws CIMException {
	CIMInstance ci = null;
	CIMInstance result = null;
	try {
	    Long dkeyLong =(Long) parent.getProperty("device key");
	    String dkey = null;
	    // Unlike the other helpers, there is no fallback to the "name" property: a device without
	    // a device key yields null and nothing is delivered.
	    if (dkeyLong != null)
		dkey = dkeyLong.toString();
	    else 
		return result;

	    CIMObjectPath partCompOp = new CIMObjectPath("Solaris_VMSoftPartition", 
							 nameSpace);

	    partCompOp.addKey("CreationClassName", 
			      new CIMValue("Solaris_VMSoftPartition"));

	    partCompOp.addKey("SystemCreationClassName", 
			      new CIMValue("Solaris_ComputerSystem"));

	    partCompOp.addKey("DeviceID", 
			      new CIMValue(dkey));

	    ci = subscrKey.getInstance(partCompOp, false, false,  false, null);

	    if (ci != null) {
	        result = getCIMIndication("Modification", ci);
	    } 
	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED,
				   e.getMessage());
	}
	return result;
    }

   /**
    * Builds a trans-log association instance whose Dependent references the trans device path,
    * keyed by Name and CreationClassName.
    */
   private CIMInstance getTransLogIndication(ProviderCIMOMHandle subscrKey,
						   String nameSpace, 
					      Device parent,
					      String indicationType) throws CIMException {

        CIMClass cimClass = null;
	CIMInstance ci = null;
	CIMInstance result = null;
	try {
	    String name = (String) parent.getProperty("name");

	    // The device key is required here; a missing one makes toString throw, and the catch turns
	    // that into CIM_ERR_FAILED.
	    String dkey = parent.getProperty("device key").toString();

	    CIMObjectPath partCompOp = new CIMObjectPath("Solaris_VMTrans", 
							 nameSpace);

	    partCompOp.addKey("Name", 
			      new CIMValue(dkey));

	    partCompOp.addKey("CreationClassName", 
			      new CIMValue("Solaris_VMTrans"));

	    CIMObjectPath op = new CIMObjectPath("Solaris_VMTransLog", nameSpace);

	    cimClass = subscrKey.getClass(op, false, false, false, null);
	    ci = cimClass.newInstance();
	    ci.setProperty("Dependent", new CIMValue(partCompOp));

	    result = getCIMIndication(indicationType, ci);
	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
	return result;
    }

   /**
    * Builds a host-in-disk-set association instance whose Collection references the disk set path,
    * keyed by CreationClassName and the given name as CollectionID.
    */
   private CIMInstance getHostIndication(ProviderCIMOMHandle subscrKey,
					 String nameSpace, 
					 String diskSetName,
					 String indicationType) 
       throws CIMException {
	CIMObjectPath diskSetOp = null;
	CIMInstance ci = null;
	CIMInstance result = null;

	try {
	    // The association class is fetched through a path with no namespace, while the disk set
	    // reference does carry the namespace.
	    CIMObjectPath op = new CIMObjectPath("Solaris_VMHostInDiskSet");
	    diskSetOp = new CIMObjectPath("Solaris_VMDiskSet", 
					  nameSpace);
	    diskSetOp.addKey("CreationClassName", 
			      new CIMValue("Solaris_VMDiskSet"));
	    diskSetOp.addKey("CollectionID", 
			      new CIMValue(diskSetName)); 
	    
	    CIMClass parentclass = null;

	    parentclass = subscrKey.getClass(op, false, false, false, null);
	    ci = parentclass.newInstance();
	    ci.setProperty("Collection", new CIMValue(diskSetOp));

	    result = getCIMIndication(indicationType, ci);

	} catch(Exception e) {
	    throw new CIMException(CIMException.CIM_ERR_FAILED, e.getMessage());
	}
	return result;
    }

   /**
    * Wraps a subject instance in an indication whose class name is "CIM_Inst" plus the type, so
    * "Creation" yields "CIM_InstCreation" and "Deletion" yields "CIM_InstDeletion".
    */
   private CIMInstance getCIMIndication(String indicationType, CIMInstance ci) 
                                          throws CIMException { 
       try {
	   // A null subject gives a null indication, which handleSVMEvent treats as nothing to
	   // deliver.
	   if (ci == null)
	       return null;
	   CIMInstance cci = new CIMInstance();
	   cci.setClassName("CIM_Inst"+indicationType);
	   CIMProperty cp = new CIMProperty();
	   cp.setName("SourceInstance");
	   cp.setValue(new CIMValue(ci));

	   // The indication carries exactly one property, SourceInstance, holding the whole subject
	   // instance as an embedded value.
	   Vector cv = new Vector();
	   cv.addElement(cp);
	   
	   cci.setProperties(cv);

	   return cci;

       } catch (Exception e) {
	   throw new CIMException(CIMException.CIM_ERR_FAILED,
				  e.getMessage());
       }
    }

    /**
     * Connection used for device lookups by name.
     */
    private SVM svm = null;
    /**
     * Overwritten by subscription lookups in mapToIndication and read afterwards by
     * handleSVMEvent; when an event's case performs no lookup, it keeps the value from an earlier
     * event.
     */
    private ProviderCIMOMHandle handle = null;
    /**
     * Namespace for every object path built here that carries one, and for deliverEvent.
     */
    private String nameSpace = null;
}
