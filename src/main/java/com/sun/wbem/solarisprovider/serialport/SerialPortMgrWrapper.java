package com.sun.wbem.solarisprovider.serialport;

import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMClient;

/**
 * Wrapper class for serial port config CIM class
 *
 */
public class SerialPortMgrWrapper {
    
    /**
     * init must run before any other method. Until then cimClient is null and every call throws
     * NullPointerException.
     */
    CIMClient cimClient = null;
    CIMObjectPath serialPortConfig = null;
    
    /**
     * Initializes the wrapper
     *
     * @param cc A CIMClient object used for communications with  
     * the Common Information Model (CIM). 
     * @throws CIMException Any CIM failure.
     */
    public void init(CIMClient cc) throws CIMException {
        
        cimClient = cc;
        // getPortInfo and setPortInfo build their own paths with this same class name, so a rename
        // must change all three.
        serialPortConfig = 
            new CIMObjectPath("Solaris_SerialPortConfiguration");
    }
    
    /**
     * Method to retrieve all the configurable serial ports 
     *
     * @return A Vector object containing one or more SerialPortData objects.
     * @throws CIMException Any CIM failure.
     */
    public Vector getSerialPorts() throws CIMException {
        
	Vector portList = new Vector();
	
	CIMInstance instance = null;
	String portName = "";
	SerialPortData data = null;
         
        Enumeration enm = cimClient.enumerateInstances(serialPortConfig, 
            true, false, true, true, null);      
        
	// A null enumeration yields an empty vector rather than an error.
	if (enm != null) {
	    while (enm.hasMoreElements()) {
		instance = (CIMInstance) enm.nextElement();
		// Each property is assumed present with a non-null CIMValue. One missing property aborts
		// the whole listing with NullPointerException.
		portName = (String) instance.getProperty("PortName").
		    getValue().getValue();
		data = new SerialPortData(portName);
		// Defaults go in first, so fields the instance does not carry keep them. A null string
		// value also leaves its default, since the string setters ignore null. A null Boolean
		// value throws instead.
		data.setDefaults(portName);
		data.setEnable(((Boolean)instance.getProperty("ServiceEnabled").
		    getValue().getValue()).booleanValue());
                data.setTTYLabel((String) instance.getProperty("BaudRate").
                    getValue().getValue());
                data.setTerminalType((String) 
                    instance.getProperty("TerminalType").getValue().getValue());
                // Because setDefaults already set the tags, this moves "tty" + portName into
                // oldServiceTag. setPortMonTag below likewise moves "zsmon" into oldPortMonTag.
                data.setServiceTag((String) 
                    instance.getProperty("ServiceTag").getValue().getValue()); 
                boolean ttyFlag_Init = 
                    ((Boolean) instance.getProperty("TTYFlag_Init").
                     getValue().getValue()).booleanValue();
                boolean ttyFlag_Bidirectional = ((Boolean) instance.
                    getProperty("TTYFlag_Bidirectional").getValue().
                    getValue()).booleanValue();
                boolean ttyFlag_CarrierConnect = ((Boolean) instance.
                    getProperty("TTYFlag_CarrierConnect").getValue().
                    getValue()).booleanValue();
                data.setTTYFlags(ttyFlag_Init, ttyFlag_Bidirectional, 
                    ttyFlag_CarrierConnect);
                data.setSoftwareCarrier(
                    ((Boolean) instance.getProperty("SoftwareCarrier").
                    getValue().getValue()).booleanValue());
                // With CreateUtmp false, portFlags keeps the "ux" left by setDefaults, because
                // setPortFlags never removes letters.
                data.setPortFlags(((Boolean) 
                    instance.getProperty("CreateUtmp").
                    getValue().getValue()).booleanValue());
                data.setPrompt((String) instance.getProperty("LoginPrompt").
                    getValue().getValue());
                data.setComment((String) instance.getProperty("Comment").
                    getValue().getValue());
                data.setPortMonTag((String) instance.getProperty("PortmonTag").
                    getValue().getValue());
                // Goes through setServiceCmdLine, so a program with spaces comes back wrapped in
                // quotes.
                data.setServiceCmdLine((String) 
                    instance.getProperty("ServiceProgram").
                    getValue().getValue());
                data.setModules((String) 
                    instance.getProperty("StreamsModules").
                    getValue().getValue());
                // A Timeout of "never" leaves the default "30" in place.
                data.setTimeoutVal((String) instance.getProperty("Timeout").
                    getValue().getValue());
                // The property name is "deviceName" in lower camel case, unlike the others, and
                // must match exactly.
                data.setDeviceName((String) instance.getProperty("deviceName").
                    getValue().getValue());
		portList.addElement(data);
	    }
	}	
	return portList;
    }
    
    /**
     * Method to retrieve data for a specific serial port 
     *
     * @param portName A String object containing the name of the serial 
     * port for which the caller wishes to retrieve data.
     *
     * @return A SerialPortData object for the serial port.
     * @throws CIMException Any CIM failure.
     */
    public SerialPortData getPortInfo(String portName) 
        throws CIMException {
            
	SerialPortData data = new SerialPortData(portName);
        
        CIMObjectPath cop = 
            new CIMObjectPath("Solaris_SerialPortConfiguration");
        // PortName is the key that picks the single instance to fetch.
        cop.addKey("PortName", new CIMValue(portName));
	CIMInstance instance = cimClient.getInstance(cop, false, true, true,
            null);
	
	// Same mapping as getSerialPorts. Changes to either must be made in both.
	data.setDefaults(portName);
	data.setEnable(((Boolean)instance.getProperty("ServiceEnabled").
	    getValue().getValue()).booleanValue());
        data.setTTYLabel((String) instance.getProperty("BaudRate").
            getValue().getValue());
        data.setTerminalType((String) instance.getProperty("TerminalType").
            getValue().getValue());
        data.setServiceTag((String) instance.getProperty("ServiceTag").
            getValue().getValue()); 
        boolean ttyFlag_Init = 
            ((Boolean) instance.getProperty("TTYFlag_Init").
            getValue().getValue()).booleanValue();
        boolean ttyFlag_Bidirectional = 
            ((Boolean) instance.getProperty("TTYFlag_Bidirectional").
            getValue().getValue()).booleanValue();
        boolean ttyFlag_CarrierConnect = 
            ((Boolean) instance.getProperty("TTYFlag_CarrierConnect").
            getValue().getValue()).booleanValue();
        data.setTTYFlags(ttyFlag_Init, ttyFlag_Bidirectional, 
            ttyFlag_CarrierConnect);
        data.setSoftwareCarrier(
            ((Boolean) instance.getProperty("SoftwareCarrier").
            getValue().getValue()).booleanValue());
        data.setPortFlags(((Boolean) 
            instance.getProperty("CreateUtmp").
            getValue().getValue()).booleanValue());
        data.setPrompt((String) instance.getProperty("LoginPrompt").
            getValue().getValue());
        data.setComment((String) instance.getProperty("Comment").
            getValue().getValue());
        data.setPortMonTag((String) instance.getProperty("PortmonTag").
            getValue().getValue());
        data.setServiceCmdLine((String) 
            instance.getProperty("ServiceProgram").
            getValue().getValue());
        data.setModules((String) 
            instance.getProperty("StreamsModules").
            getValue().getValue());
            data.setTimeoutVal((String) instance.getProperty("Timeout").
        getValue().getValue());
        data.setDeviceName((String) instance.getProperty("deviceName").
            getValue().getValue());
	
	return data;
    }
    
    /**
     * Builds and saves the Solaris_SerialPortConfiguration instance for a specific
     * serial port 
     *
     * @param portName A String object containing the name of the serial 
     * port for which the caller wishes to set data.
     * @param data A SerialPortData object containing data used to 
     * build the serial port instance.
     * @param newPort A boolean indicating whether this port is newly 
     * defined (currently unused).
     *
     * @throws CIMException Any CIM failure.
     */
    public void setPortInfo(String portName, SerialPortData data, 
        boolean newPort) throws CIMException {

        // Property names mirror those read in getPortInfo and getSerialPorts. Keep the three lists
        // in step.
        CIMInstance instance = 
            cimClient.getClass(serialPortConfig, false).newInstance();
        instance.setProperty("PortName", new CIMValue(portName));
        instance.setProperty("ServiceTag", 
            new CIMValue(data.getServiceTag()));
        instance.setProperty("ServiceEnabled", 
            new CIMValue(new Boolean(data.isEnableSet())));
        instance.setProperty("PortmonTag", 
            new CIMValue(data.getPortMonTag()));
        instance.setProperty("Comment", 
            new CIMValue(data.getComment()));
        instance.setProperty("BaudRate", 
            new CIMValue(data.getTTYLabel()));
        instance.setProperty("TerminalType", 
            new CIMValue(data.getTerminalType()));
        instance.setProperty("TTYFlag_Init", 
            new CIMValue(new Boolean(data.isInitializeSet())));
        instance.setProperty("TTYFlag_Bidirectional", 
            new CIMValue(new Boolean(data.isBidirectionalSet())));
        instance.setProperty("TTYFlag_CarrierConnect", 
            new CIMValue(new Boolean(data.isConnectOnCarrierSet())));
        instance.setProperty("SoftwareCarrier", 
            new CIMValue(new Boolean(data.isSoftwareCarrier())));
        instance.setProperty("CreateUtmp", 
            new CIMValue(new Boolean(data.isUTMPSet())));
        instance.setProperty("LoginPrompt", 
            new CIMValue(data.getPrompt()));
        instance.setProperty("ServiceProgram", 
            new CIMValue(data.getServiceCmdLine()));
        instance.setProperty("StreamsModules", 
            new CIMValue(data.getModules()));
        instance.setProperty("Timeout", 
            new CIMValue(data.getTimeoutVal()));
        instance.setProperty("deviceName", 
            new CIMValue(data.getDeviceName()));
        CIMObjectPath cop = 
            new CIMObjectPath("Solaris_SerialPortConfiguration");
        cop.addKey("PortName", new CIMValue(portName));
        cimClient.setInstance(cop, instance);
    }

    /**
     * Method to delete serial port service
     *
     * @param portName A String object containing the name of the serial 
     * port for which to perform the delete service option.
     * @return A Vector object containing zero or more SerialPortData objects
     * for the serial ports available
     *
     * @throws CIMException Any CIM failure.
     */
    public Vector deletePort(String portName) 
	    throws CIMException {

        // Call the disablePortService method
	CIMObjectPath cop = new CIMObjectPath("Solaris_SerialPort");
        // This targets the Solaris_SerialPort class keyed by DeviceID, not the configuration
        // class. The port name is used as the device ID.
        cop.addKey("DeviceID", new CIMValue(portName));
	Vector inParams = new Vector();
	Vector outParams = new Vector();
	// disablePortService takes no input parameters, and nothing is read from outParams.
	cimClient.invokeMethod(cop, "disablePortService", inParams, outParams);

	// The list is fetched again after the call, so it reflects the state after the service was
	// disabled.
	return getSerialPorts();
    }
   
}
