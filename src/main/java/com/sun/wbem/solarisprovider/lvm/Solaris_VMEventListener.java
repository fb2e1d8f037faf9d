/*
 * Turns volume manager events into CIM lifecycle indications and delivers them to subscribers.
 * handleSVMEvent passes each event's device name, event type, diskset name and device type to
 * mapToIndication. mapToIndication switches on the numeric event type, looks up a subscription
 * handle under an upper-cased key made of a class name and an operation suffix, and builds a
 * device or association instance, mostly through a get*Indication helper. getCIMIndication then
 * wraps that instance as the SourceInstance of a CIM_Inst<event> indication. The handle field
 * carries the subscription handle found during mapping over to the delivery call, and an event
 * with no subscriber, no matching device or an unmapped type delivers nothing.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;
import com.sun.admin.volmgr.server.SVMEvent;
import com.sun.admin.volmgr.server.SVMEventListener;

import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;

/*
 * This class implements the SVMEventListener interface so that we will be
 * notified of events that occur.
 *
 **/

public class Solaris_VMEventListener implements SVMEventListener
{

    /**
     * Keeps the SVM used to look up devices by name and the namespace used in every object path
     * and in delivery; the handle field stays null until mapping finds a subscription.
     */
    public Solaris_VMEventListener(SVM incomingSVM, String incomingNameSpace) {
	svm = incomingSVM;
	nameSpace = incomingNameSpace;
    }

    /**
     * Reports the event's diskset name as the parent device name, then delivers through whatever
     * handle mapToIndication last stored. Any exception, including a CIMException from mapping or
     * delivery, is dropped, so a failed event produces no indication and no error.
     */
    public void handleSVMEvent(SVMEvent event) {

        try {
	    String deviceName = event.getDeviceName();
            String parentDeviceName = event.getDisksetName();
            CIMInstance cimIndication = mapToIndication(deviceName, event.getEventType(), parentDeviceName, event.getDeviceType());

            // Null means nobody subscribed, the device was not found, or the event type has no
            // mapping.
            if (cimIndication == null) {
                return;
            }

            // Relies on mapToIndication having just set the handle field; a non-null indication is
            // only returned after a non-null handle was found, except in the Trans branch of event
            // 40.
            handle.deliverEvent(nameSpace, cimIndication);
        } catch (Exception ex) {
            return;
        }
    }

    /**
     * Chooses the indication by event type. deviceClass is derived from the event's own device
     * type, while most other cases re-read the type from the live device found by name. Every
     * exception inside the try, including the CIM_ERR_NOT_SUPPORTED thrown here, is caught by the
     * outer catch and rethrown as CIM_ERR_FAILED carrying the original message.
     */
    private CIMInstance mapToIndication(String deviceName, int eventType, String parentDeviceName, String deviceType) 
		throws CIMException {
        CIMInstance cimIndication = null;
        CIMInstance assocInstance = null;

	try {

            String className = null;
            Device device = null;
            // Computed before the switch and used by the delete and generic modify cases; it can
            // be null, which only the delete case checks.
            String deviceClass = Solaris_VMUtil.deviceTypeToClass(deviceType);
            switch (eventType) {

                case 2: // create
		    // Metadb creation is rejected before any lookup; the outer catch turns this into
		    // CIM_ERR_FAILED.
		    if (deviceType != null && deviceType.equalsIgnoreCase("Metadb"))
			throw new CIMException("CIM_ERR_NOT_SUPPORTED");
                    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }
		    // The live device's type replaces the event's type, so the class name and subscription
		    // key follow what the device actually is.
		    deviceType = (String)device.getProperty("type");
                    className = Solaris_VMUtil.deviceTypeToClass(deviceType);
		    String subcriptionName = className+"Create";
                    // Keys are upper-cased before lookup, so a class name C gives the key for C +
                    // "Create" in capitals; a null handle ends the case with no indication.
                    handle = Solaris_VMUtil.getSubscriptionKey(subcriptionName.toUpperCase());


                    if (handle != null) {
                        CIMObjectPath instPath = new CIMObjectPath(className, nameSpace);
			// The key string is the decimal device key when present, for example key 42 gives
			// "42", and otherwise the device name.
			Long deviceKey = (Long)device.getProperty("device key");
			String deviceKeyString = null;
			// Prefer the device key; fall back to the device name
			if (deviceKey != null)
				deviceKeyString = deviceKey.toString();
			else
				deviceKeyString = (String)device.getProperty("name");
			// Key properties depend on type: a Diskset is named by CollectionID alone, a
			// SoftPartition by system class, creation class and DeviceID, and every other type by
			// CreationClassName and Name.
			if (deviceType.equals("Diskset"))
				instPath.addKey("CollectionID", new CIMValue(deviceKeyString));
			else {
				if (deviceType.equals("SoftPartition")) {
					instPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
					instPath.addKey("CreationClassName", new CIMValue(className));
					instPath.addKey("DeviceID", new CIMValue(deviceKeyString));
				} else {
					instPath.addKey("CreationClassName", new CIMValue(className));
					instPath.addKey("Name", new CIMValue(deviceKeyString));
				}
			}
                        // Fetches the current instance so the indication carries its present
                        // property values; a null result leaves the indication null.
                        assocInstance = ((CIMOMHandle)handle).getInstance(instPath, false,false,false,null);

                        if (assocInstance != null) {
                            cimIndication = getCIMIndication("Creation", assocInstance);
                        }
                    }

                    break;

                // The device no longer exists, so nothing is looked up by name. Instead a blank
                // instance is made from the class definition and only its naming property is set
                // to the event's device name. A null deviceClass is rejected and surfaces as
                // CIM_ERR_FAILED.
                case 3: // delete:
		    if (deviceClass == null)
			throw new CIMException("CIM_ERR_NOT_SUPPORTED");
                    handle = Solaris_VMUtil.getSubscriptionKey((deviceClass+"Delete").toUpperCase());
                    if (handle == null) {
                        return cimIndication;
                    }
                    CIMObjectPath classPath = new CIMObjectPath(deviceClass, nameSpace);
                    assocInstance = ((CIMOMHandle)handle).getClass(classPath, false,false,false,null).newInstance();

                    // These comparisons ignore case. Metadb and SoftPartition are named by
                    // DeviceID, Hsp by Name, Diskset by CollectionID and every other type by
                    // MetaDevice.
                    if (deviceType.equalsIgnoreCase("Diskset")) {
                        assocInstance.setProperty("CollectionID", new CIMValue(deviceName));
		    } else {
			if (deviceType.equalsIgnoreCase("Metadb") || deviceType.equalsIgnoreCase("SoftPartition"))
				assocInstance.setProperty("DeviceID", new CIMValue(deviceName));
			else if (deviceType.equalsIgnoreCase("Hsp"))
				assocInstance.setProperty("Name", new CIMValue(deviceName));
                    	else
				assocInstance.setProperty("MetaDevice", new CIMValue(deviceName));
		    }

                    cimIndication = getCIMIndication("Deletion", assocInstance);

                    break;
                // A Disk type means a drive joined a diskset, identified only by the diskset name.
                // Any other type is treated as a hot spare added to a pool, which requires the
                // named device to exist.
                case 4: // add
                    // figure out deviceType:
                    if (deviceType.equalsIgnoreCase("Disk")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMDriveInDiskSetCreate".toUpperCase());
		    		if (handle != null) {
                                cimIndication = getDriveIndication(handle, nameSpace, parentDeviceName, "Creation");
		    		}
                    } else {
                    	device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    	if (device == null) {
                        	return cimIndication;
                    	}
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHotSparesCreate".toUpperCase());
			if (handle != null) {
                            cimIndication = getHotSpareIndication(handle, nameSpace, device, "Creation");
			}
                    }
                    break;
                // Same split as the add case, but here the Disk test is case-sensitive, so only
                // the exact spelling takes the drive branch.
                case 5: // remove:
                    // figure out deviceType:
                    if (deviceType.equals("Disk")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMDriveInDiskSetDelete".toUpperCase());
			if (handle != null) {
                            cimIndication = getDriveIndication(handle, nameSpace, parentDeviceName, "Deletion");
			}
                    } else {
                    	device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    	if (device == null) {
                        	return cimIndication;
                    	}
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHotSparesDelete".toUpperCase());
			if (handle != null) {
                            cimIndication = getHotSpareIndication(handle, nameSpace, device, "Deletion");
			}
		    }
                    break;

		// Every listed event type is reported as a Modification of the device's current instance,
		// using the class derived from the event's device type. A missing device returns null
		// before any subscription lookup.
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
		{
		    // for all event we don't yet support, inform a modify 
		    // operation has been performed 
		    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }

                    // With a null deviceClass the concatenation yields "null", so the lookup key
                    // becomes "NULLMODIFY".
                    handle = Solaris_VMUtil.getSubscriptionKey((deviceClass + "Modify").toUpperCase());
		    if (handle != null) {
			if (handle != null) {
                            cimIndication = getModIndication(handle, nameSpace,
                                device, deviceClass);
			}
                    }
		    break;

		}

		
                // The type is re-read from the live device. Soft partitions are reported as a
                // Modification of the soft partition itself, and every other type as creation of a
                // className + "Component" association.
                case 7: // unit create
                    // SOFT PARTITIONS DO NOT FIRE CREATION NOTIFICATIONS!
                    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }
		    deviceType = (String)device.getProperty("type");
		    className = Solaris_VMUtil.deviceTypeToClass(deviceType);

		    if (deviceType.equalsIgnoreCase("SoftPartition")) {
                    	handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMSoftPartitionModify".toUpperCase());
			if (handle != null) {
                            cimIndication = getSoftPartIndication(handle, nameSpace, device);
			}
                    } else {
                    	handle = Solaris_VMUtil.getSubscriptionKey((className + "ComponentCreate").toUpperCase());
			if (handle != null) {
                            cimIndication = getComponentIndication(handle, className, nameSpace, device, "Creation");
			}
		    }
                    break;

                // For host events the event's device name is used as the diskset name.
                case 12:
                    // add host to diskset:
                    handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHostInDiskSetCreate".toUpperCase());
		    if (handle != null) {
                        cimIndication = getHostIndication(handle, nameSpace, deviceName, "Creation");
		    }
                    break;
                case 13:
                    // remove host from diskset:
                    handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHostInDiskSetDelete".toUpperCase());
		    if (handle != null) {
		        cimIndication = getHostIndication(handle, nameSpace, deviceName, "Deletion");
		    }
                    break;

		// Both event types report a Modification of the host-in-diskset association for the
		// diskset named by the event.
		case 32:
		case 33:
		{
                    handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMHostInDiskSetModify".toUpperCase());
		    if (handle != null) {
                        cimIndication = getHostIndication(handle, nameSpace, deviceName, "Modification");
		    }
                    break;
		}

		// Both event types report a Modification of the mirror-to-submirror association, and the
		// named device must exist.
		case 35:
		case 36:
		{
                    // Mirror unit modification
                    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }
                    handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMMirrorSubmirrorsModify".toUpperCase());
		    if (handle != null) {
                    	cimIndication = getSubmirrorIndication(handle, nameSpace, device, "Modification");
		    }
                    break;
		}

		// The live type decides between the Mirror and Trans association; these tests are
		// case-sensitive, and any other type leaves the indication null.
		case 38:
		{
                    // Mirror unit delete
                    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }
		    deviceType = (String)device.getProperty("type");
                    if (deviceType.equals("Mirror")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMMirrorSubmirrorsDelete".toUpperCase());
			if (handle != null) {
                        	cimIndication = getSubmirrorIndication(handle, nameSpace, device, "Deletion");
			}
		    } else if (deviceType.equals("Trans")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMTransLogDelete".toUpperCase());
			if (handle != null) {
			    cimIndication = getTransLogIndication(handle, nameSpace, device, "Deletion");
			}
		    }
                    break;
		}

                // Same Mirror/Trans split as event 38, but reporting Creation.
                case 40:
                {
                    // Mirror unit create
                    device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    if (device == null) {
                        return cimIndication;
                    }

		    deviceType = (String)device.getProperty("type");
                    if (deviceType.equals("Mirror")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMMirrorSubmirrorsCreate".toUpperCase());
			if (handle != null) {
                            cimIndication = getSubmirrorIndication(handle, nameSpace, device, "Creation");
			}
                    } else if (deviceType.equals("Trans")) {
                        handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMTransLogCreate".toUpperCase());
		        cimIndication = getTransLogIndication(handle, nameSpace, device, "Creation");
                    }

                    break;
                }

		// Builds a UsesHotSparePool association whose PartComponent points at the device, keyed by
		// Name (device key or name) and CreationClassName from the device's live type.
		case 42:
		{
			// hot spare pool usage modification
                    	device = Solaris_VMUtil.getDeviceByName(svm, deviceName);
                    	if (device == null) {
                        	return cimIndication;
                    	}
		    	className = Solaris_VMUtil.deviceTypeToClass((String)device.getProperty("type"));
                   	handle = Solaris_VMUtil.getSubscriptionKey("Solaris_VMUsesHotSparePoolModify".toUpperCase());
			if (handle != null) {
                        	CIMObjectPath classObject = new CIMObjectPath("Solaris_VMUsesHotSparePool", nameSpace);
                        	CIMInstance assocInst = ((CIMOMHandle)handle).getClass(classObject, false, false, false,
                            		null).newInstance();

			    CIMObjectPath instPath = new CIMObjectPath(className, nameSpace);
                	    Long deviceKey = (Long)device.getProperty("device key");
			    String deviceKeyString = null;
				
                	    if (deviceKey != null)
				deviceKeyString = deviceKey.toString();
			    else
				deviceKeyString = (String)device.getProperty("name");
                        	instPath.addKey("Name", new CIMValue(deviceKeyString));
			    	instPath.addKey("CreationClassName", new CIMValue(className));
                        	if (assocInst != null) {
                            		assocInst.setProperty("PartComponent", new CIMValue(instPath));
                        	}
                        	cimIndication = getCIMIndication("Modification", assocInst);
			}
		    break;
		}

                default:
                    break;

            }

            // Null for the default case and for any branch where no subscription or instance was
            // found.
            return cimIndication;

	} catch (Exception ex) {
		// Callers see CIM_ERR_FAILED for every failure here, whatever the original error code was.
		throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
	}
    }

	/**
	 * Points GroupComponent of a blank className + "Component" instance at the device's path,
	 * which is keyed only by Name (device key, or the name when there is no key). Returns null
	 * only when newInstance yields null.
	 */
	private CIMInstance getComponentIndication(ProviderCIMOMHandle handle, String className, String nameSpace, Device device,
						String eventName) throws CIMException {

		CIMInstance classInstance = null;
		CIMInstance cimIndication = null;

		try {

			CIMObjectPath instPath = new CIMObjectPath(className, nameSpace);
                	Long deviceKey = (Long)device.getProperty("device key");
			String deviceKeyString = null;
                	if (deviceKey != null)
				deviceKeyString = deviceKey.toString();
			else
				deviceKeyString = (String)device.getProperty("name");
                	instPath.addKey("Name", new CIMValue(deviceKeyString));
                        
		
	     		CIMObjectPath classPath = new CIMObjectPath(className + "Component", nameSpace);
	     		classInstance = ((CIMOMHandle)handle).getClass(classPath, false,false,false,null).newInstance();

			if (classInstance != null) {
            			classInstance.setProperty("GroupComponent", new CIMValue(instPath)); 
				cimIndication = getCIMIndication(eventName, classInstance);
			}

			return cimIndication;

		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

	}

	/**
	 * Uses the device's name property directly as the pool's Name key, with no device-key lookup,
	 * and sets it as Group on a blank Solaris_VMHotSpares instance.
	 */
	private CIMInstance getHotSpareIndication(ProviderCIMOMHandle handle, String nameSpace, Device device,
			String eventName) throws CIMException {
	
		CIMInstance cimIndication = null;
		CIMInstance classInstance = null;

		try {

		    	CIMObjectPath instPath = new CIMObjectPath("Solaris_VMHotSparePool", nameSpace);
			instPath.addKey("CreationClassName", new CIMValue("Solaris_VMHotSparePool"));
			instPath.addKey("Name", new CIMValue(device.getProperty("name")));

			CIMObjectPath classPath = new CIMObjectPath("Solaris_VMHotSpares", nameSpace);
			classInstance = ((CIMOMHandle)handle).getClass(classPath, false,false,false,null).newInstance();
			classInstance.setProperty("Group", new CIMValue(instPath));
			cimIndication = getCIMIndication(eventName, classInstance);

		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

		return cimIndication;
	}

	/**
	 * Sets only Collection on a blank Solaris_VMDriveInDiskSet instance. An empty diskset name
	 * maps to "default", and a null name throws, which surfaces as CIM_ERR_FAILED.
	 */
	private CIMInstance getDriveIndication(ProviderCIMOMHandle handle, String nameSpace, String parentDeviceName,
					String eventName) throws CIMException {
	
		CIMInstance cimIndication = null;
		CIMInstance classInstance = null;

		try {
			CIMObjectPath classObject = new CIMObjectPath("Solaris_VMDriveInDiskSet", nameSpace);
			classInstance = ((CIMOMHandle)handle).getClass(classObject,false,false,false,null).newInstance();
			
			if (parentDeviceName.equals(""))
				classInstance.setProperty("Collection", new CIMValue("default"));
			else
				classInstance.setProperty("Collection", new CIMValue(parentDeviceName));

			cimIndication = getCIMIndication(eventName, classInstance);

		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

		return cimIndication;
	}

	/**
	 * Keys the path by CreationClassName and Name, where Name is the device key or else the device
	 * name, and fetches the live instance through the provider handle without a cast. No instance
	 * means no indication.
	 */
	private CIMInstance getModIndication(ProviderCIMOMHandle handle, String nameSpace,
					Device device, String className) throws CIMException {

		CIMInstance instance = null;
		CIMInstance cimIndication = null;
		try {
	     		CIMObjectPath classPath = new CIMObjectPath(className, nameSpace);
                	classPath.addKey("CreationClassName", new CIMValue(className));
                	
                	Long deviceKey = (Long)device.getProperty("device key");
			String deviceKeyString = null;
                	if (deviceKey != null)
				deviceKeyString = deviceKey.toString();
			else
				deviceKeyString = (String)device.getProperty("name");
                	classPath.addKey("Name", new CIMValue(deviceKeyString));
                        
	     		instance = handle.getInstance(classPath, false,false,false,null);
	     		if (instance != null) {
				cimIndication = getCIMIndication("Modification", instance);
	     		}
		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

		return cimIndication;

	}

        /**
         * The association's GroupComponent names only the mirror, keyed by its device key or else
         * its name, so the indication does not say which submirror changed.
         */
        private CIMInstance getSubmirrorIndication(ProviderCIMOMHandle handle, String nameSpace,
                                Device device, String eventName) throws CIMException {
		CIMInstance cimIndication = null;
		CIMInstance classInstance = null;
		CIMObjectPath classPath = null;

		try {
	     		classPath = new CIMObjectPath("Solaris_VMMirrorSubmirrors", nameSpace);
	     		classInstance = ((CIMOMHandle)handle).getClass(classPath, false,false,false,null).newInstance();
	     		if (classInstance != null) {
                		Long deviceKey = (Long)device.getProperty("device key");
				String deviceKeyString = null;
				
                		if (deviceKey != null)
					deviceKeyString = deviceKey.toString();
				else
					deviceKeyString = (String)device.getProperty("name");
				CIMObjectPath instPath = new CIMObjectPath("Solaris_VMMirror", nameSpace);
				instPath.addKey("CreationClassName", new CIMValue("Solaris_VMMirror"));
				instPath.addKey("Name", new CIMValue(deviceKeyString));
				classInstance.setProperty("GroupComponent", new CIMValue(instPath));
				cimIndication = getCIMIndication(eventName, classInstance);	
	     		}
		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

		return cimIndication;
	}

	/**
	 * Unlike the other helpers, this one does not fall back to the device name: without a device
	 * key it returns null. Otherwise it fetches the live soft partition by its three keys and
	 * reports a Modification.
	 */
	private CIMInstance getSoftPartIndication(ProviderCIMOMHandle handle, String nameSpace, Device device) throws CIMException {
		CIMInstance instance = null;
		CIMInstance cimIndication = null;
		try {
                	Long deviceKey = (Long)device.getProperty("device key");
			String deviceKeyString = null;
			
                	if (deviceKey != null)
				deviceKeyString = deviceKey.toString();
			else
				return cimIndication;
	     		CIMObjectPath classPath = new CIMObjectPath("Solaris_VMSoftPartition", nameSpace);
                	classPath.addKey("CreationClassName", new CIMValue("Solaris_VMSoftPartition"));
                	classPath.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                	classPath.addKey("DeviceID", new CIMValue(deviceKeyString));
			instance = handle.getInstance(classPath, false, false, false, null);
	     		if (instance != null) {
				cimIndication = getCIMIndication("Modification", instance);
	     		}
		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}
		return cimIndication;
	}

	/**
	 * Requires a device key; a missing key makes toString throw, which surfaces as CIM_ERR_FAILED.
	 * The Dependent of a blank Solaris_VMTransLog instance is set to the trans device's path,
	 * keyed by that key.
	 */
	private CIMInstance getTransLogIndication(ProviderCIMOMHandle handle, String nameSpace,
		Device device, String eventName) throws CIMException {

		CIMInstance cimIndication = null;
		CIMInstance classInstance = null;

		try {
	     		String deviceName = (String)device.getProperty("name");
	     		String deviceID = device.getProperty("device key").toString();

	     		CIMObjectPath instPath = new CIMObjectPath("Solaris_VMTrans", nameSpace);
	     		instPath.addKey("Name", new CIMValue(deviceID));
			instPath.addKey("CreationClassName", new CIMValue("Solaris_VMTrans"));                        

	     		CIMObjectPath classPath = new CIMObjectPath("Solaris_VMTransLog", nameSpace);
			classInstance = ((CIMOMHandle)handle).getClass(classPath, false,false,false,null).newInstance();
	     		classInstance.setProperty("Dependent", new CIMValue(instPath));
			cimIndication = getCIMIndication(eventName, classInstance);

		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

		return cimIndication;

	}
	
	/**
	 * The association class path carries no namespace, while the diskset path it refers to does.
	 * Collection is set to the diskset path with CollectionID equal to the given name.
	 */
	private CIMInstance getHostIndication(ProviderCIMOMHandle handle, String nameSpace,
		String disksetName, String eventName) throws CIMException {

		CIMInstance cimIndication = null;
		CIMInstance classInstance = null;

		try {

			CIMObjectPath assocClassObject = new CIMObjectPath("Solaris_VMHostInDiskSet");
		        CIMObjectPath instPath = new CIMObjectPath("Solaris_VMDiskSet", nameSpace);
		        instPath.addKey("CreationClassName", new CIMValue("Solaris_VMDiskSet"));
			instPath.addKey("CollectionID", new CIMValue(disksetName));
		        classInstance = ((CIMOMHandle)handle).getClass(assocClassObject,false,false,false,null).newInstance();
		        classInstance.setProperty("Collection", new CIMValue(instPath));

			cimIndication = getCIMIndication(eventName, classInstance);

		} catch (Exception ex) {
			throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
		}

	        return cimIndication;
	}

    /**
     * Builds the indication class name by suffixing the event name, so "Creation", "Deletion" and
     * "Modification" give CIM_InstCreation, CIM_InstDeletion and CIM_InstModification. The
     * indication has exactly one property, SourceInstance, which embeds the instance. A null
     * instance gives null.
     */
    private CIMInstance getCIMIndication(String eventName, CIMInstance instance) throws CIMException {
       
        try {
            if (instance == null) {
                return null;
            }
            CIMInstance cimIndication = new CIMInstance();
            cimIndication.setClassName("CIM_Inst"+eventName);

            CIMProperty prop = new CIMProperty();
            prop.setName("SourceInstance");
            prop.setValue(new CIMValue(instance));

            Vector properties = new Vector();
            properties.addElement(prop);
            cimIndication.setProperties(properties);
            return cimIndication;
        } catch (Exception ex) {
            throw new CIMException("CIM_ERR_FAILED", ex.getMessage());
        }
    }

    /**
     * Source of the live devices that mapToIndication finds by name.
     */
    private SVM svm = null;
    /**
     * Overwritten on each event by the subscription lookup and read by handleSVMEvent for
     * delivery.
     */
    private ProviderCIMOMHandle handle = null;
    /**
     * Namespace used for every object path and for event delivery.
     */
    private String nameSpace = null;
}
