/*
 * Reports one association that links this host's computer system to the time zone the JVM had when
 * the provider was created. The result pairs an Element reference, keyed by the local host name
 * and class name, with a Setting reference, keyed by the zone ID and class name. One enumeration
 * returns that pair as keys of an object path and the other as properties of a full instance.
 * getInstance echoes a requested pair back only if its Setting names the current zone. Failures
 * are logged through the utility set up by initialize and reported as CIM_ERR_FAILED with a fixed
 * message.
 */
package com.sun.wbem.solarisprovider.tz;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.net.InetAddress;
import java.util.TimeZone;
import java.util.Vector;

public class Solaris_SystemTimeZone 
    implements com.sun.wbem.provider20.InstanceProvider {
    /**
 *  CIM Provider for Solaris_SystemTimeZone
**/
    private CIMOMHandle cimomhandle = null;
    /**
     * Created in initialize, and every catch block writes through it, so a failing request made
     * before initialize ends in a NullPointerException from the logging call.
     */
    private LogUtil logUtil = null;

    private ProviderUtility prov_util=null;
    private String PROVIDER_NAME="SystemTimeZone";
    /**
     * Message arguments passed with every log entry, naming the provider.
     */
    String[] msg = { PROVIDER_NAME};

    /**
     * Captured once when the provider is constructed, so later changes to the JVM default zone are
     * not seen.
     */
    TimeZone tz = TimeZone.getDefault();

    public void cleanup() throws CIMException {
    }

    public CIMObjectPath createInstance(CIMObjectPath objectPath, CIMInstance instance) 
      throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath objectPath) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Returns one object path in the request's class and namespace whose two keys are references
     * to the host and the zone, not plain values.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean deep, CIMClass cimClass)
    throws CIMException {
        Vector instances = new Vector();
        
        try {
            CIMInstance instance = cimClass.newInstance();
            CIMObjectPath assocPath = new CIMObjectPath(objectPath.getObjectName(), objectPath.getNameSpace());
            
            // The referenced paths take their class and namespace from templates built from bare
            // class names, not from the request's namespace.
            CIMObjectPath computerSystemTmplt = new CIMObjectPath("Solaris_ComputerSystem");
            CIMObjectPath timeZoneTmplt = new CIMObjectPath("Solaris_TimeZone");
            
            CIMObjectPath compSysPath = new CIMObjectPath(computerSystemTmplt.getObjectName(), 
                                                          computerSystemTmplt.getNameSpace());
            
            CIMObjectPath timeZonePath = new CIMObjectPath(timeZoneTmplt.getObjectName(), 
                                                           timeZoneTmplt.getNameSpace());
            
            
            // The computer-system reference carries its keys, Name (this host) and CreationClassName.
            compSysPath.addKey("Name", new CIMValue(InetAddress.getLocalHost().getHostName()));
            compSysPath.addKey("CreationClassName", new CIMValue("Solaris_ComputerSystem"));
            // A failure reading the zone ID is wrapped here, but the outer catch replaces it with
            // its fixed CIM_ERR_FAILED message.
            try {
                timeZonePath.addKey("StandardName", new CIMValue(tz.getID()));
            } catch (Exception e) {
                throw new CIMException("CIM_ERR_FAILED", e);
            }
            timeZonePath.addKey("CreationClassName", new CIMValue("Solaris_TimeZone"));
            
            assocPath.addKey("Element", new CIMValue(compSysPath));
            assocPath.addKey("Setting", new CIMValue(timeZonePath));
            
            instances.addElement(assocPath);
            return instances;
            
        } catch (Exception e){
            // Only a javax.wbem.cim.CIMException from logging is dropped, so a logging failure of
            // that type still lets the fixed error reach the caller.
            try {
                logUtil.writeLog(PROVIDER_NAME, "LM_8606",
                    "LM_8607", msg, "FAILURE", false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
            }
            throw new CIMException("CIM_ERR_FAILED", "enumInstance of SystemTimeZone Failed");
        }
    }

    /**
     * Same keys as the path-only variant, but set as properties of a new instance of the given
     * class so that a full instance is returned.
     */
    public Vector enumInstances(CIMObjectPath objectPath, boolean deep, CIMClass cimClass, 
                                boolean onlyName) throws CIMException {
         Vector instances = new Vector();
         
         try{
             CIMInstance instance = cimClass.newInstance();
            
             CIMObjectPath computerSystemTmplt = new CIMObjectPath("Solaris_ComputerSystem");
             CIMObjectPath timeZoneTmplt = new CIMObjectPath("Solaris_TimeZone");
            
             CIMObjectPath compSysPath = new CIMObjectPath(computerSystemTmplt.getObjectName(), 
                                                          computerSystemTmplt.getNameSpace());
            
             CIMObjectPath timeZonePath = new CIMObjectPath(timeZoneTmplt.getObjectName(), 
                                                           timeZoneTmplt.getNameSpace());
            
            
             compSysPath.addKey("Name", new CIMValue(InetAddress.getLocalHost().getHostName()));
             compSysPath.addKey("CreationClassName", new CIMValue("Solaris_ComputerSystem"));
            try {
                timeZonePath.addKey("StandardName", new CIMValue(tz.getID()));
            } catch (Exception e) {
                throw new CIMException("CIM_ERR_FAILED", e);
            }
             timeZonePath.addKey("CreationClassName", new CIMValue("Solaris_TimeZone"));
             
             instance.setProperty("Element", new CIMValue(compSysPath));
             instance.setProperty("Setting", new CIMValue(timeZonePath));
             instances.addElement(instance);
             return instances;
         
            }  catch (Exception e) {
                try {
                    logUtil.writeLog(PROVIDER_NAME, "LM_8606",
                    "LM_8607", msg, "FAILURE", false, 0, 2);
                } catch (javax.wbem.cim.CIMException le) {
                }
                throw new CIMException("CIM_ERR_FAILED", "enumInstance of SystemTimeZone Failed");
            }
    }

    public Vector execQuery(CIMObjectPath objectPath, String queryString, int queryLanguage, CIMClass cimClass) {
	return null;
    }

    /**
     * Echoes the Element and Setting references from the request keys after checking that both
     * are present and that Setting names the current time zone.
     */
    public CIMInstance getInstance(CIMObjectPath objectPath, CIMClass cimClass, boolean onlyName) 
        throws CIMException {
        CIMProperty prop;
        CIMProperty keys[];
        // Both stay null unless the matching key is present, which the check below relies on.
        CIMObjectPath element = null, setting = null;;
        boolean notFound = false;
        
        try{
            keys = (CIMProperty[])
            (objectPath.getKeys()).toArray(new CIMProperty[0]);
            for (int i = 0; i < keys.length; i++) {
                prop = keys[i];
                // Key names match without regard to case. A key whose value is not an object path
                // fails the cast and ends as CIM_ERR_FAILED.
                if ((((CIMElement)prop).getName()).equalsIgnoreCase("Element")) {
             	    element = (CIMObjectPath)prop.getValue().getValue();
                }	
                if ((((CIMElement)prop).getName()).equalsIgnoreCase("Setting")) {
                    setting = (CIMObjectPath)prop.getValue().getValue();
                }	
            }
            
            // Element is only checked for presence and is not compared with this host. For
            // example, with the zone ID "UTC", a Setting whose StandardName is "America/New_York"
            // is reported as not found.
            if (element == null || setting == null || !isCurrentZone(setting)) {
                // Set before throwing because the catch below also catches this exception; the
                // flag makes it rethrow NOT_FOUND without writing a failure log entry.
                notFound = true;
                throw new CIMException("CIM_ERR_NOT_FOUND");
            }
            
            CIMInstance instance = cimClass.newInstance();
            instance.setProperty("Element", new CIMValue(element));
            instance.setProperty("Setting", new CIMValue(setting));
            
            // If this success log write throws, the catch logs a failure and the caller gets
            // CIM_ERR_FAILED even though the instance was built.
            logUtil.writeLog(PROVIDER_NAME, "LM_8604",
                "LM_8605", msg, "Success", false, 0, 0);
            return instance;
         }catch (Exception e){
            if (notFound) {
                throw new CIMException("CIM_ERR_NOT_FOUND");
            }
            try {
                logUtil.writeLog(PROVIDER_NAME, "LM_8606",
                    "LM_8607", msg, "FAILURE", false, 0, 2);
            } catch (javax.wbem.cim.CIMException le) {
            }
            throw new CIMException("CIM_ERR_FAILED", "getInstance of SystemTimeZone Failed");
         }
    }

    public void initialize(CIMOMHandle ch) throws CIMException {
	    this.cimomhandle = ch;
        logUtil=LogUtil.getInstance(ch);
        prov_util=new ProviderUtility(ch, PROVIDER_NAME);
    }
    /**
     * Scans the Setting path's keys for StandardName, matched without regard to case, and compares
     * its value exactly with the stored zone ID. A null value is skipped, a non-string value never
     * equals the ID, and with no such key the method returns false.
     */
    private boolean isCurrentZone(CIMObjectPath setting) {
        CIMProperty[] sk = (CIMProperty[]) (setting.getKeys()).toArray(new CIMProperty[0]);
        for (int i = 0; i < sk.length; i++) {
            if (sk[i].getName().equalsIgnoreCase("StandardName") && sk[i].getValue() != null
                && tz.getID().equals(sk[i].getValue().getValue())) {
                return true;
            }
        }
        return false;
    }
    public void setInstance(CIMObjectPath objectPath, CIMInstance instance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
