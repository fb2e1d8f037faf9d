/*
 * Serves a single CIM instance for the host's audio device, keyed by a fixed device path, the
 * local host name and fixed class names. Device details come from a native call whose result
 * vector is read by position: index 0 is the name, 1 the configuration and 2 the version. The
 * full-instance methods store the name in a static field that getManufacturer then reads, so the
 * name must be set before that call. initialize must run first, because the general-exception
 * handlers log through the utility it creates. Create, delete, modify and query requests are
 * rejected as not supported.
 */
package com.sun.wbem.solarisprovider.sound;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMProviderException;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.net.InetAddress;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 *  CIM Provider for Solaris_SoundDevice
**/

public class Solaris_SoundDevice implements com.sun.wbem.provider20.InstanceProvider {

    /**
     * DeviceID key value of the single sound device reported by this provider.
     */
    private String soundDevice = "/dev/audio";
    private final String DEVICE_ID = "DeviceID";
    private final String DEVICE_NAME = "DeviceName";
    private final String MANUFACTURER = "Manufacturer";
    private final String CONFIGURATION = "Configuration";
    private final String VERSION = "Version";
    private final String SYSTEM_CREATION_CLASS_NAME = "SystemCreationClassName";
    private final String SOLARIS_COMPUTER_SYSTEM = "Solaris_ComputerSystem";
    private final String SYSTEM_NAME = "SystemName";
    private final String CREATION_CLASS_NAME = "CreationClassName";
    /**
     * Static, so getManufacturer sees the last name read by any provider object on any thread.
     */
    public static String deviceName;
    private ProviderCIMOMHandle cimomhandle = null;
    private ProviderUtility provUtil = null;
    private String providerName = "Solaris_SoundDevice";
    /**
     * Holds the latest native result and is rewritten on each full enumeration or get.
     */
    public Vector soundVector;
    
    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath objectPath, CIMInstance instance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath objectPath) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
   
    /**
     * Builds only the object path without calling the native layer, using the same four keys the
     * other methods set as properties. A failed host-name lookup is logged and reported as a
     * general provider exception.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean deep, CIMClass cimClass) throws CIMException {

        Vector instances = new Vector();
	  
        try {      
	       CIMObjectPath theInstance = new CIMObjectPath(objectPath.getObjectName(), objectPath.getNameSpace());
	       theInstance.addKey(DEVICE_ID, new CIMValue(soundDevice));
	       theInstance.addKey(SYSTEM_CREATION_CLASS_NAME, new CIMValue(SOLARIS_COMPUTER_SYSTEM));
		   theInstance.addKey(SYSTEM_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));		
	       theInstance.addKey(CREATION_CLASS_NAME, new CIMValue(providerName));
	       instances.addElement(theInstance);
	       
	       return instances;
       } 
       catch (Exception e) {
	       // Logged before rethrowing, since the caller only sees a general exception carrying the
	       // original message.
	       provUtil.writeLog(2, "LM_8500", "LM_8501", null, null, null, null);
	       throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage());
       }
    }

    public Vector enumInstances(CIMObjectPath objectPath, boolean deep, CIMClass cimClass, boolean onlyName) throws CIMException {
        
        Vector instances = new Vector();  
        // newInstance and the native call sit outside the try, so failures there propagate without
        // being logged.
        CIMInstance theInstance = cimClass.newInstance();
        soundVector = (Vector)Solaris_SoundNative.GetSoundDeviceInfo();
        
        try {
	      // An empty vector leaves only the four key properties set. A vector with fewer than
	      // three elements makes elementAt throw, and a null vector makes isEmpty throw; the catch
	      // below turns either into a general exception.
	      if (new Boolean(!soundVector.isEmpty()).booleanValue())  {
                
                // Manufacturer is derived from the name, so it is set only when a name exists, and
                // deviceName is assigned first because getManufacturer reads it.
                if (((String)soundVector.elementAt(0)) != null) {
                 deviceName = (String)soundVector.elementAt(0);
                 theInstance.setProperty(DEVICE_NAME, new CIMValue(deviceName));
                 theInstance.setProperty(MANUFACTURER, new CIMValue(getManufacturer()));
                }
                
                if (((String)soundVector.elementAt(1)) != null)
		            theInstance.setProperty(CONFIGURATION, new CIMValue((String)soundVector.get(1)));
		        
                if (((String)soundVector.elementAt(2)) != null)
		            theInstance.setProperty(VERSION, new CIMValue((String)soundVector.get(2)));
	             
              }
              
	      theInstance.setProperty(DEVICE_ID, new CIMValue(soundDevice));
	      theInstance.setProperty(SYSTEM_CREATION_CLASS_NAME, new CIMValue(SOLARIS_COMPUTER_SYSTEM));
			theInstance.setProperty(SYSTEM_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));		
	      theInstance.setProperty(CREATION_CLASS_NAME, new CIMValue(providerName));
	      instances.addElement(theInstance);

	      return instances;
       } 
       catch (Exception e) {
	          provUtil.writeLog(2, "LM_8500", "LM_8501", null, null, null, null);		
	          throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage() );
	   }
    }

    public Vector execQuery(CIMObjectPath objectPath, String queryString, int queryLanguage, CIMClass cimClass) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Accepts a request whose DeviceID key equals the fixed path, or one with no DeviceID key at
     * all, because deviceId defaults to that path; other keys are not checked. For example, a
     * DeviceID of "/dev/dsp" gives CIM_ERR_NOT_FOUND before any native call is made. A non-string
     * DeviceID value fails the cast and becomes a general exception.
     */
    public CIMInstance getInstance(CIMObjectPath objectPath, CIMClass cimClass, boolean onlyName) throws CIMException{

        try {
            CIMProperty prop, keys[];
            keys = (CIMProperty[]) (objectPath.getKeys()).
	                                toArray(new CIMProperty[0]);
           
            String deviceId = soundDevice;
            for (int i = 0; i < keys.length; i++) {
	        prop = keys[i];
                if ((prop.getName()).equalsIgnoreCase(DEVICE_ID)) {
					deviceId = (String)prop.getValue().getValue();
                }	
            }
            if (!soundDevice.equals(deviceId)) {
                throw new CIMException("CIM_ERR_NOT_FOUND");
            }

            soundVector = (Vector)Solaris_SoundNative.GetSoundDeviceInfo();
            CIMInstance theInstance = cimClass.newInstance();
	      
		    theInstance.setProperty(DEVICE_ID, new CIMValue(soundDevice));       		    

	        if (new Boolean(!soundVector.isEmpty()).booleanValue()) {

	            if (((String)soundVector.elementAt(0)) != null) {
		            deviceName =  (String)soundVector.elementAt(0);
		            theInstance.setProperty(DEVICE_NAME, new CIMValue(deviceName));
                    theInstance.setProperty(MANUFACTURER, new CIMValue(getManufacturer()));

                }

		        if (((String)soundVector.elementAt(1)) != null)
		            theInstance.setProperty(CONFIGURATION, new CIMValue((String)soundVector.get(1)));
		        
                if (((String)soundVector.elementAt(2)) != null)
		            theInstance.setProperty(VERSION, new CIMValue((String)soundVector.get(2)));
		}
	    
    	
	    theInstance.setProperty(SYSTEM_CREATION_CLASS_NAME, new CIMValue(SOLARIS_COMPUTER_SYSTEM));
			theInstance.setProperty(SYSTEM_NAME, new CIMValue(InetAddress.getLocalHost().getHostName()));		
	    theInstance.setProperty(CREATION_CLASS_NAME, new CIMValue(providerName));
	    return theInstance;
        } 
        catch (CIMException e) {
	    throw e;
        }
        catch (Exception e) {
	    provUtil.writeLog(2, "LM_8500", "LM_8501", null, null, null, null);
	    throw new CIMProviderException("GENERAL_EXCEPTION", e.getMessage() );
        }
    }
   
    /**
     * Splits the device name on commas and compares the first token exactly with "SUNW". For
     * "SUNW,abc" it returns a fixed vendor string, and for "xyz,abc" it returns "unknown". A null
     * name, or one with no tokens such as ",", makes the tokenizer throw.
     */
    public String getManufacturer(){
	 String V_manufacturer;       
	 StringTokenizer strTk = new StringTokenizer(deviceName,",");
     if(strTk.nextToken().equals("SUNW")) {
        V_manufacturer = "Sun Microsystems, Inc.";
     } else {
	    V_manufacturer = "unknown";
       }
	 return V_manufacturer;
   }      

    public void initialize(CIMOMHandle ch) throws CIMException {
	    this.cimomhandle = (ProviderCIMOMHandle)ch;
	    provUtil = new ProviderUtility(ch, providerName);
    }
    
    public void setInstance(CIMObjectPath objectPath, CIMInstance instance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
