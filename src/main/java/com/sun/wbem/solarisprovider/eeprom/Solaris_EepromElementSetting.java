package com.sun.wbem.solarisprovider.eeprom;

import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.InstanceProvider;

/**
  * The InstanceProvider for association  Solaris_EepromElementSetting.
  */
public class Solaris_EepromElementSetting implements InstanceProvider {

    public static final String PROVIDERNAME = "Solaris Eeprom Provider";
    public static final String CAPTION =
            "Solaris Eeprom Parameter Configuration.";

    private static CIMOMHandle cimomHandle = null;
    private static ProviderUtility provUtil = null;
    private LogUtil logUtil = null;

    /**
      * Initializes the Provider. It is called immediately after the provider is
      * instanciated. It notifies the provider that it is successfully loaded
      *
      * @param cimomHandle - the handle to the Common Information Model Object Manager.
      * @exception CIMException if an error occurs.
      */
    public void initialize(CIMOMHandle cimomHandle) throws CIMException {
        Solaris_EepromElementSetting.cimomHandle = cimomHandle;
        logUtil = LogUtil.getInstance(cimomHandle);
        try {
            provUtil = new ProviderUtility(cimomHandle, PROVIDERNAME);
        } catch (CIMException ce2) {
            throw new CIMException(CIMException.CIM_ERR_FAILED);
        }
    }

    /**
      * Get the provider handle.
      * @return handle, a CIMOMHandle.
      */
    protected static CIMOMHandle getCimomHandle() {
        return cimomHandle;
    }

    /**
      * Get the provider utility.
      * @return provUtil, a ProviderUtility.
      */
    protected static ProviderUtility getProviderUtil() {
        return provUtil;
    }

    /**
      * Cleans up the Provider.
      * @exception CIMException if an error occurs.
      */
    public void cleanup() throws CIMException {
    }

    /**
      * Queries the Provider for instances that satisfy the query criteria
      * given in query.  See interface description for details.
      *
      * @param inInstanceName - A CIMObjectPath representing the class name
      * for the association.
      * @param queryLanguage - The language in which the query is expressed.
      * @param query - The query expression.
      * @param cimClass - The definition of the class which is the return type.
      * @return The array of CIMInstances for the given query parameters.
      * @exception CIMException if an error occurs.
      */
    public CIMInstance[] execQuery(CIMObjectPath inInstanceName,
        String queryLanguage, String query, CIMClass cimClass)
        throws CIMException {
      try{
            String args[] = new String[1];
            args[0] = "execQuery";
            logUtil.writeLog(PROVIDERNAME, "LM_9633",
                "LM_9603", args, null, false, 0, 0);
       }catch (CIMException exce){
       }
        // Not Supported.
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Creates a new Instance of the given class.
     *
     * @param instanceName - A CIMObjectPath repesenting the class of the
     * Instance to create. The instance may have some or all of the
     * key values already filled.
     * @param cimInstance - A CIMInstance representing instance to create.
     * @return CIMObjectPath that represents a reference to the newly
     * created instance.
     * @exception CIMException if an error occurs.
     */
    public CIMObjectPath createInstance(CIMObjectPath instanceName,
        CIMInstance cimInstance) throws CIMException {
        // Not supported.
       try{
            String args[] = new String[1];
            args[0] = "Create Instance";
            logUtil.writeLog(PROVIDERNAME, "LM_9633",
                "LM_9603", args, null, false, 0, 0);
       }catch (CIMException exce){
       }
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
      * Deletes the Instance identified by name
      *
      * @param instanceName A CIMObjectPath representing the class of the
      * Instance to delete. The instance should have it's key values filled.
      * @exception CIMException if an error occurs.
      */
    public void deleteInstance (CIMObjectPath instanceName)
        throws CIMException {
        // Not Supported.
       try{
            String args[] = new String[1];
            args[0] = "Delete Instance";
            logUtil.writeLog(PROVIDERNAME, "LM_9633",
                "LM_9603", args, null, false, 0, 0);
       }catch (CIMException exce){
       }
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
      * Obtains the Instance identified by cop.
      *
      * @param name -A CIMObjectPath representing the class and key
      * values of the instance to return
      * @param localOnly boolean indicating whether only the properties
      * of the instance that were defined in the class should be returned
      *
      * @param includeQualifiers boolean indicating whether qualifiers for class
      * components should be returned.
      *
      * @param includeClassOrigin boolean indicating whether classorigin
      * information should be returned
      * @param propertiesList String[] indicating what properties are to be
      * returned
      * @param cimClass - The CIM definition of the Namespace in which the
      * association resides.
      *
      * @return A CIMInstance corresponding to the CIMObjectPath passed in
      * @exception CIMException if an error occurs.
      */
    public CIMInstance getInstance(
        CIMObjectPath name,
        boolean localOnly,
        boolean includeQualifiers,
        boolean includeClassOrigin,
        String propertyList[],
        CIMClass cimClass)
        throws CIMException {

        CIMObjectPath cop_element = null;
        CIMObjectPath cop_setting = null;

        try {
            provUtil.checkAuthenticated();
        } catch (CIMException ce) {
            //If Access is denied, just return CIM_ERR_ACCESS_DENIED
            String args[] = new String[1];
            args[0] = "getInstance";
            (logUtil).writeLog(PROVIDERNAME, "LM_9633",
                "LM_9602", args, null, false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        CIMInstance inst = cimClass.newInstance();

        try {
            Vector keys = name.getKeys();
            Enumeration e = keys.elements();
            while (e.hasMoreElements()) {
                CIMProperty prop = (CIMProperty)e.nextElement();
                if (prop.getName().equalsIgnoreCase("Setting")) {
                    cop_setting = (CIMObjectPath)prop.getValue().getValue();
                }
                if (prop.getName().equalsIgnoreCase("Element")) {
                    cop_element = (CIMObjectPath)prop.getValue().getValue();
                }
            }
            inst.setProperty("Setting", new CIMValue(cop_setting));
            inst.setProperty("Element", new CIMValue(cop_element));
        } catch (Exception ex) {
            String msg = writeLog(2, null, null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        if (localOnly) {
            inst = inst.localElements();
        }
        return inst.filterProperties(propertyList, includeQualifiers,
            includeClassOrigin);
    }

    /**
      * Obtains the object paths of the instances of the association class
      *
      * @param name  A CIMObjectPath representing the class for which
      * the instances have to be returned.
      *
      * @param cimClass - The CIM definition of the Namespace in which the
      * association resides.
      *
      * @return an array of the object paths of the instances of association
      * class
      *
      * @exception CIMException if an error occurs.
      */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath name,
        CIMClass cimClass)
        throws CIMException {

        Vector instances = new Vector();

        try {
            provUtil.checkAuthenticated();
        } catch (CIMException ce) {
            // If Access is denied, just return CIM_ERR_ACCESS_DENIED
            String args[] = new String[1];
            args[0] = "enumInstances";
            (logUtil).writeLog(PROVIDERNAME, "LM_9633",
                "LM_9602", args, null, false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {

            // Get all the instances of the Solaris_EepromSetting class
            CIMObjectPath tmpPath = new CIMObjectPath("Solaris_EepromSetting",
                name.getNameSpace());
            Enumeration e3 = cimomHandle.enumerateInstanceNames(tmpPath);
            if (e3 != null) {
                // For each instances of Solaris_EepromSetting
                while (e3.hasMoreElements()) {
                    // Get the Solaris_EepromSetting object path
                    tmpPath = (CIMObjectPath)e3.nextElement();
                    if (tmpPath != null) {
                        // Add the association object path linking the setting
                        // to the Solaris_Eeprom to the vector of instances
                        CIMObjectPath cop =
                            new CIMObjectPath(name.getObjectName(),
                            name.getNameSpace());
                        cop.addKey("Setting", new CIMValue(tmpPath));
                        cop.addKey("Element",
                            new CIMValue(getSolarisEepromReference(name)));
                        instances.addElement(cop);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            String msg = writeLog(2, null, null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        CIMObjectPath[] cops = new CIMObjectPath[instances.size()];
        instances.toArray(cops);
        return cops;
    }

    /**
      * Obtains the instances of the association class
      *
      * @param name  A CIMObjectPath representing the class for which
      * the instances have to be returned.
      *
      * @param localOnly boolean indicating whether only the properties
      * of the instance that were defined in the class should be returned
      *
      * @param includeQualifiers boolean indicating whether qualifiers for class
      * components should be returned.
      *
      * @param includeClassOrigin boolean indicating whether classorigin
      * information should be returned
      * @param propertiesList String[] indicating what properties are to be
      * returned
      * @param cimClass - The CIM definition of the Namespace in which the
      * association resides.
      *
      * @return an array of instances of the association class
      *
      * @exception CIMException if an error occurs.
      */
    public CIMInstance[] enumerateInstances(CIMObjectPath name,
        boolean localOnly,
        boolean includeQualifiers,
        boolean includeClassOrigin,
        String[] propertyList,
        CIMClass cimClass)
        throws CIMException {

        Vector instances = new Vector();

        try {
            provUtil.checkAuthenticated();
        } catch (CIMException ce) {
            // If Access is denied, just return CIM_ERR_ACCESS_DENIED
            String args[] = new String[1];
            args[0] = "enumInstances";
            (logUtil).writeLog(PROVIDERNAME, "LM_9633",
                "LM_9602", args, null, false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_ACCESS_DENIED);
        }

        try {

            // Get all the instances of the Solaris_EepromSetting class
            CIMObjectPath tmpPath = new CIMObjectPath("Solaris_EepromSetting",
                name.getNameSpace());
            Enumeration e3 = cimomHandle.enumerateInstanceNames(tmpPath);
            if (e3 != null) {
                // For each instances of Solaris_EepromSetting
                while (e3.hasMoreElements()) {
                    // Get the Solaris_EepromSetting object path
                    tmpPath = (CIMObjectPath)e3.nextElement();
                    if (tmpPath != null) {
                        // Add an association instance linking the setting
                        // to the Solaris_Eeprom to the vector of instances
                        CIMInstance inst = cimClass.newInstance();
                        inst.setProperty("Setting", new CIMValue(tmpPath));
                        inst.setProperty("Element",
                            new CIMValue(getSolarisEepromReference(name)));
                        if (localOnly)
                            inst = inst.localElements();
                        instances.addElement(inst.filterProperties(propertyList,
                            includeQualifiers, includeClassOrigin));
                    }
                }
            }
        } catch (Exception ex) {
            String msg = writeLog(2, null, null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        CIMInstance[] inst = new CIMInstance[instances.size()];
        instances.toArray(inst);
        return inst;
    }

    /**
      * setInstance is not supported
      *
      * @param name A CIMObjectPath representing the class of the
      * Instance to modify. The instance should have
      * its key values filled.
      *
      * @param cimInstance - A CIMInstance representing the instance with
      * modified property values and qualifiers
      * @exception CIMException if an error occurs.
      */
    public synchronized void setInstance(CIMObjectPath name,
        CIMInstance cimInstance)
        throws CIMException {
        // Not supported.
       try{
            String args[] = new String[1];
            args[0] = "Set Instance";
            logUtil.writeLog(PROVIDERNAME, "LM_9633",
                "LM_9603", args, null, false, 0, 0);
       }catch (CIMException exce){
       }
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }


    /**
      * From input CIMObjectPath, returns an string representing the parameter
      * name
      *
      * @param name - A CIMObjectPath representing the EEPROM parameter
      * @return A String representing the EEPROM parameter name
      * @exception CIMException if an error occurs.
      */
    private String getParameterName(CIMObjectPath name)
        throws CIMException {

        String parameterName = null;

        try{
            Vector keyv = name.getKeys();
            Enumeration keyEnum = keyv.elements();
            CIMProperty prop1 = null;

            while(keyEnum.hasMoreElements()) {
                prop1  = (CIMProperty)keyEnum.nextElement();
                if(prop1.getName().equalsIgnoreCase("ParameterKey")) {
                    parameterName = (String)prop1.getValue().getValue();
                    break;
                }
            }
        } catch(Exception ex) {
            ex.printStackTrace();
            String msg = writeLog(2, null, null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        return parameterName;
    }

    /**
      * Returns an Solaris_Eeprom reference
      *
      * @param name - A CIMObjectPath representing the EEPROM parameter
      * @return A CIMObjectPath representing the Solaris_Eeprom instance
      * @exception CIMProviderException if an error occurs.
      */
    private CIMObjectPath getSolarisEepromReference(CIMObjectPath name)
        throws CIMProviderException {

        Enumeration instEnum = null;
        CIMObjectPath cop = null;

        try {
            CIMObjectPath tmpPath = new CIMObjectPath("Solaris_Eeprom",
                name.getNameSpace());
            instEnum = cimomHandle.enumerateInstanceNames(tmpPath);

            // Get only one instance of the Solaris Eeprom resource and return
            // the object path.
            if ( instEnum != null) {
              while (instEnum.hasMoreElements()) {
                cop = (CIMObjectPath) instEnum.nextElement();
                if (cop != null)
                  break;
              }
            }
        } catch(Exception ex) {
            String msg = writeLog(2, null, null, ex);
            throw new CIMProviderException("GENERAL_EXCEPTION", msg);
        }
        return cop;
    }
    /**
      * Writes error messages to the log file
      *
      * @param MsgID - message ID.
      * @param Args[] - Arguments for the message.
      * @return error message.
      */
    protected String writeLog(int severity,
        String MsgID, String Args[], Exception e) {

        String OrigMsg = null;
        String errorMsg = null;
        boolean custom = false;

        try {
            OrigMsg = e.getLocalizedMessage();
            (logUtil).writeLog(PROVIDERNAME, "LM_9600", MsgID,
                Args, OrigMsg, custom, 0, severity);
        } catch(Exception ex) {
            // catch general exception & ignore
        }

        if (MsgID != null) {
            String _errorMsg = logUtil.getLocalizedMessage(MsgID, Args);
            errorMsg = _errorMsg + " " + OrigMsg;
        } else {
            errorMsg = OrigMsg;
        }

        return errorMsg;
    }

}
