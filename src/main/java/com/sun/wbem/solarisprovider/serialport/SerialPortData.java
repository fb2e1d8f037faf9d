package com.sun.wbem.solarisprovider.serialport;

import java.io.Serializable;

/**
 * Encapsulation of all the data for one serial port.  Can be used to build
 * a query used to get or set data for a port
 *
 */
public class SerialPortData 
    implements Serializable, Cloneable { 

    /**
     * Every string field starts as "" rather than null, so getters, isEqualTo and the flag scans
     * can call String methods on it. The string setters return early on null, which keeps that
     * rule.
     */
    String portName = "";
    String portMonTag = "";
    String portMonType = "";
    String serviceTag = "";
    String portFlags = "";
    String identity = "";
    String reserve_1 = "";     // reserved for future use
    String reserve_2 = "";     // reserved for future use
    String reserve_3 = "";     // reserved for future use
    String deviceName = "";    // device name of this port, for example 
                               // /dev/term/a
    String ttyFlags = "";
    String countVal = "";
    String serviceCmdLine = "";
    String timeoutVal = "";
    String ttyLabel = "";
    String modules = "";
    String prompt = "";
    String disable = "";
    String terminalType = "";
    /**
     * Software carrier is on by default. isSoftwareCarrier treats any case of "y" as set.
     */
    String softwareCarrier = "y";
    String comment = "";
    boolean noService = false;

    boolean enable = false;
    boolean deleted = false;

    /**
     * setPortMonTag and setServiceTag copy the current tag here before overwriting it. fillData
     * sets both equal to the values just read.
     */
    String oldPortMonTag = "";
    String oldServiceTag = "";

    /**
     * Matches the 20 entries, indices 0 to 19, that fillData reads.
     */
    public static final int NUM_FIELDS = 20;

    /**
     * Constructor
     *
     */
    public SerialPortData(String pn) {
	// Unlike setPortName, this does no null check. A null here makes isEqualTo throw
	// NullPointerException.
	portName = pn;
    }

    /**
     * Sets default values for a serial port
     *
     */
    public void  setDefaults(String index) {
	setEnable(false);
	ttyLabel = "9600";
	terminalType = "tvi925";
	// Gives ttyFlags "b", the bidirectional flag only.
	setTTYFlags(false, true, false);
	setSoftwareCarrier(false);
	// For index "a" this gives prompt "ttya login:", service tag "ttya" and device "/dev/term/a".
	prompt = "tty" + index + " login:";
	comment = "";
	// Order matters. Starting from "", setPortFlags adds "u" and setDisableFlag then adds "x", so
	// a defaulted port ends with "ux" and is marked disabled.
	setPortFlags(true);
	setDisableFlag();
	// These setters also move the previous tag, "" on a new object, into the old-tag field.
	setServiceTag("tty" + index);
	setPortMonTag("zsmon");
	portMonType = "ttymon"; 
	setModules("ldterm,ttcompat");
	setDeviceName("/dev/term/" + index);
	setServiceCmdLine("/usr/bin/login");
	setTimeoutVal("30");
    }

    /**
     * Initializes SerialPortData with values contained in a String array
     *
     * @param serialPortString Serial port configuration information stored in 
     *        a String array
     */
    public void fillData(String[] serialPortString) {
	// The array must hold at least 20 elements or this throws ArrayIndexOutOfBoundsException.
	// Index 19 must be non-null for the compareTo below, and index 3 for the indexOf check.
	portMonTag = serialPortString[0];
	// Old tags start equal to the loaded ones, so a later setter can record what they were.
	oldPortMonTag = portMonTag;
	portMonType = serialPortString[1];
	serviceTag = serialPortString[2];
	oldServiceTag = serviceTag;
	portFlags = serialPortString[3];
	identity = serialPortString[4];
	reserve_1 = serialPortString[5];
	reserve_2 = serialPortString[6];
	reserve_3 = serialPortString[7];
	deviceName = serialPortString[8];
	ttyFlags = serialPortString[9];
	countVal = serialPortString[10];
	serviceCmdLine = serialPortString[11];
	timeoutVal = serialPortString[12];
	ttyLabel = serialPortString[13];
	modules = serialPortString[14];
	prompt = serialPortString[15];
	disable = serialPortString[16];
	terminalType = serialPortString[17];
	softwareCarrier = serialPortString[18];
	comment = serialPortString[19]; 

	// A comment of exactly "#" is stored as empty.
	if (comment.compareTo("#") == 0) {
	    comment = "";
	}

	// An "x" anywhere in the port flags means no service. In that case enable keeps its current
	// value, which is false on a new object.
	if (portFlags.indexOf("x") >= 0) {
	    this.setNoService();
	} else {
	    this.setService();
	    this.setEnable(true);
	}
    }

    /**
     * Returns the port monitor tag
     *
     * @return  the port monitor tag
     */
    public String getPortMonTag() {
	return portMonTag;
    }

    public String getOldPortMonTag() {
	return oldPortMonTag;
    }

    /**
     * Returns the port name (for example, a)
     *
     * @return the port name
     */
    public String getPortName() {
	return portName;
    }

    /**
     * Set the port name (for example, a)
     *
     * @param name of the port
     */
    public void setPortName(String name) {
	if (name == null) {
	    return;
	}
	portName = name;
    }

    /**
     * Returns the service tag
     *
     * @return the service tag
     */
    public String getServiceTag() {
	return serviceTag;
    }

    /**
     * Returns the old service tag
     *
     * @return the old service tag
     */
    public String getOldServiceTag() {
	return oldServiceTag;
    }

    /**
     * Sets the old service tag
     *
     * @param st old service tag
     */
    public void setOldServiceTag(String st) {
	if (st == null) {
	    return;
	}
	oldServiceTag = st;
    }

    /**
     * Sets the old port monitor tag
     *
     * @param pmt old port monitor tag
     */
    public void setOldPortMonTag(String pmt) {
	if (pmt == null) {
	    return;
	}
	oldPortMonTag = pmt;
    }
    /**
     * Sets the port monitor tag
     *
     * @param pmt new port monitor tag
     */
    public void setPortMonTag(String pmt) {
	if (pmt == null) {
	    return;
	}
	// Only one level of history is kept. Two calls in a row lose the tag loaded by fillData.
	oldPortMonTag = this.portMonTag;
	portMonTag = pmt;
    }

    /**
     * Sets the service tag
     *
     * @param st new service tag
     */
    public void setServiceTag(String st) {
	if (st == null) {
	    return;
	}
	// Same single-level history as the port monitor tag.
	oldServiceTag = this.serviceTag;
	serviceTag = st;
    }

    /**
     * Enable/disable a serial port
     *
     * @param enflag true/false
     */
    public void setEnable(boolean enflag) {
	enable = enflag;
    }

    /**
     * check if the serial port is enabled
     *
     * @return true if enabled
     */
    public boolean isEnableSet() {
	return enable;
    }

    /**
     * set a serial port to be deleted
     *
     */
    public void setDeleted() {
	deleted = true;
    }

    /**
     * set a serial port to be not deleted
     *
     */
    public void setNotDeleted() {
	deleted = false;
    }

    /**
     * check if the serial port is to be deleted
     *
     * @return true if to be deleted
     */
    public boolean isDeleted() {
	return deleted;
    }

    /**
     * Returns the serial port device name
     *
     * @return the device name
     */
    public String getDeviceName() {
	return deviceName;
    }

    /**
     * Sets the serial port device name
     *
     * @param name device name
     */
    public void setDeviceName(String name) {
	if (name == null) {
	    return;
	}
	deviceName = name;
    }

    /**
     * Returns the tty label value
     *
     * @return the tty label value
     */
    public String getTTYLabel() {
	return ttyLabel;
    }

    /**
     * Set the tty label value
     *
     * @param value the new tty label value e.g. 9600...
     */
    public void setTTYLabel(String value) {
	if (value == null) {
	    return;
	}
	ttyLabel = value;
    }

    /**
     * returns the name of the service command line
     *
     * @return the command line
     */
    public String getServiceCmdLine() {
	return serviceCmdLine;
    }

    /**
     * Sets the name of the service command line
     *
     * @param scl the command line
     */
    public void setServiceCmdLine(String scl) {
	if (scl == null) {
	    return;
	}

	// Surrounding whitespace is dropped before the space test.
	scl = scl.trim();

	// A command with an inner space is wrapped in double quotes. For example, /usr/bin/login -p is
	// stored as "/usr/bin/login -p".
	if (scl.indexOf(" ") > 0  && scl.indexOf(" ") < scl.length())  {
	    serviceCmdLine = "\"" + scl + "\"";
	} else {
	    serviceCmdLine = scl;
	}
    }

    /**
     * Returns the tty flags
     *
     * @return the flags string 
     */
    public String getTTYFlags() {
	return ttyFlags;
    }

    /**
     * Sets the tty flags
     *
     * @param initflag true/false for init flag
     * @param bidirectionflag true/false for bidirection flag
     * @param connectoncarrierflag true/false for connect on carrier flag
     */
    public void setTTYFlags(boolean initflag, boolean bidirectionflag, 
			    boolean connectoncarrierflag) {
	// Flags are rebuilt from scratch in the fixed order I, b, c. For example, (true, false, true)
	// gives "Ic".
	ttyFlags = "";

	if (initflag) {
	    ttyFlags += "I";
	}

	if (bidirectionflag) {
	    ttyFlags += "b";
	}

	if (connectoncarrierflag) {
	    ttyFlags += "c";
	}
    } 

    /**
     * Check if initialize is set
     *
     * @return true if initialize is set
     */
    public boolean isInitializeSet() {
	if (ttyFlags.indexOf('I') >= 0) {
	    return true;
	}
	else
	    return false;
    }

    /**
     * Set the initialize flag
     *
     * @param ini true/false
     */
    public void setInitialize(boolean ini) {
	// Adding appends at the end, so the order can differ from setTTYFlags, e.g. "bI" versus "Ib".
	// isEqualTo compares ttyFlags as whole strings, so such objects are not equal.
	if (ini) {
	    if (isInitializeSet())
		return;
	    else
		ttyFlags += "I";
	} else {
	    if (!isInitializeSet()) 
		return;
	    else {
		// Only the first 'I' is removed. For example, "bIc" becomes "b" + "c" = "bc".
		int flagPos = ttyFlags.indexOf('I');
		String temp = ttyFlags.substring(0, flagPos);
		if (flagPos < ttyFlags.length() - 1)
		    temp += ttyFlags.substring(flagPos+1);
		ttyFlags = temp;
	    }
	}
    }

    /**
     * Check if bidirectional flag is set
     *
     * @return true if bidirectional flag is set
     */
    public boolean isBidirectionalSet() {
	if (ttyFlags.indexOf('b') >= 0) 
	    return true;
	else
	    return false;
    }

    /**
     * Set the bidirectional flag
     *
     * @param bi true/false
     */
    public void setBidirectional(boolean bi) {
	if (bi) {
	    if (isBidirectionalSet())
		return;
	    else
		ttyFlags += "b";
	} else {
	    if (!isBidirectionalSet())
		return;
	    else {
		// Removes the first 'b' only. For example, "Ibc" becomes "Ic".
		int flagPos = ttyFlags.indexOf('b');
		String temp = ttyFlags.substring(0, flagPos);
		if (flagPos < ttyFlags.length() - 1)
		    temp += ttyFlags.substring(flagPos+1);
		ttyFlags = temp;
	    }
	}
    }

    /**
     * Check if the connect on carrier flag is set
     *
     * @return true if flag is set
     */
    public boolean isConnectOnCarrierSet() {
	if (ttyFlags.indexOf('c') >= 0)
	    return true;
	else
	    return false;
    }

    /**
     * Set the connect on carrier flag to true or false
     *
     * @param conn true/false
     */
    public void setConnectOnCarrier(boolean conn) {
	if (conn) {
	    if (isConnectOnCarrierSet())
		return;
	    else
		ttyFlags += "c";
	} else {
	    if (!isConnectOnCarrierSet())
		return;
	    else {
		// Removes the first 'c' only. For example, "Ibc" becomes "Ib".
		int flagPos = ttyFlags.indexOf('c');
		String temp = ttyFlags.substring(0, flagPos);
		if (flagPos < ttyFlags.length() - 1)
		    temp += ttyFlags.substring(flagPos+1);
		ttyFlags = temp;
	    }
	}
    }

    /**
     * Return modules
     *
     * @return modules
     */
    public String getModules() {
	return modules;
    }

    /**
     * Set the modules value to the given value
     *
     * @param m new module values
     */
    public void setModules(String m) {
	if (m == null) {
	    return;
	}
	modules = m;
    }

    /**
     * Get the login prompt
     *
     * @return the current login prompt
     */
    public String getPrompt() {
	return prompt;
    }

    /**
     * Overwrite the old prompt with pp
     *
     * @param pp the new prompt
     */
    public void setPrompt(String pp) {
	if (pp == null) {
	    return;
	}
	prompt = pp;
    }

    /**
     * Return the timeout value (0 = never timeout)
     *
     * @return the timout value
     */
    public String getTimeoutVal() {
	return timeoutVal;
    }


    /**
     * Set the timeout value; "never" leaves the current value unchanged
     *
     * @param tv the new timeout value
     */
    public void setTimeoutVal(String tv) {
	if (tv == null) {
	    return;
	}
	if (tv.equalsIgnoreCase("never")) {
	    String never = "";
	} else {
	    timeoutVal = tv;
	}
    }

    /**
     * Get the software carrier flag
     *
     * @return y/n
     */
    public String getSoftwareCarrier() {
	return softwareCarrier;
    }

    /**
     * Check if the software carrier flag is set
     *
     * @return true if set
     */
    public boolean  isSoftwareCarrier() {
	if (softwareCarrier.equalsIgnoreCase("y")) {
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Set the software carrier flag
     *
     * @param sc true or false
     */
    public void setSoftwareCarrier(boolean sc) {
	if (sc) {
	    softwareCarrier = "y";
	} else {
	    softwareCarrier = "n";
	}
    }

    /**
     * Get the terminal type value
     *
     * @return the terminal type value
     */
    public String getTerminalType() {
	return terminalType;
    }

    /**
     * Set the terminal type
     *
     * @param tt new terminal type
     */
    public void setTerminalType(String tt) {
	if (tt == null) {
	    return;
	}
	terminalType = tt;
    }

    /**
     * Get the identity flag
     *
     * @return the identity flag
     */
    public String getIdentity() {
	// An empty identity is reported as "root", but the field itself stays empty, and toString
	// prints it raw.
	if (identity == null || identity.length() == 0) {
	    return "root";
	} else { 
	    return identity;
	}
    }

    /**
     * Set the identity flag
     *
     * @param id the new identity flag
     */
    public void setIdentity(String id) {
	if (id == null) {
	    return;
	}
	identity = id;
    }

    /**
     * Get the port flags
     *
     * @return the port flags
     */
    public String getPortFlags() {
	return portFlags;
    }

    /**
     * Set the port flag
     *
     * @param createUtmp true/false
     */
    public void setPortFlags(boolean createUtmp) {
	// This only ever adds "u". Passing false leaves any existing "u", and "x", in place.
	if (createUtmp) {
	    if (portFlags.indexOf("u") < 0) { 
		portFlags += "u";
	    }
	}
    }

    /**
     * Check if the utmp flag is set
     *
     * @return true if set
     */
    public boolean isUTMPSet() {
	if (portFlags.indexOf("u") >= 0) {
	    return true;
	} else { 
	    return false;
	}
    }

    /**
     * Get the comment
     *
     * @return the comment
     */
    public String getComment() {
	return comment;
    }

    /**
     * Set the comment
     *
     * @param cmt the new comment
     */
    public void setComment(String cmt) {
	if (cmt == null) {
	    return;
	}
	comment = cmt;
    }

    /**
     * Check is otherSPD object values matches with this object
     *
     * @param otherSPD  object to be compared
     * @return true if all values match
     */
    public boolean isEqualTo(SerialPortData otherSPD) {
	// All comparisons ignore case. identity, deviceName, portMonType, enable, deleted, noService
	// and the old tags are not compared. A null argument throws NullPointerException.
	return portName.equalsIgnoreCase(otherSPD.getPortName()) &&
	    portMonTag.equalsIgnoreCase(otherSPD.getPortMonTag()) &&
	    serviceTag.equalsIgnoreCase(otherSPD.getServiceTag()) && 
	    portFlags.equalsIgnoreCase(otherSPD.getPortFlags()) &&
	    ttyFlags.equalsIgnoreCase(otherSPD.getTTYFlags()) &&
	    serviceCmdLine.equalsIgnoreCase(otherSPD.getServiceCmdLine()) &&
	    timeoutVal.equalsIgnoreCase(otherSPD.getTimeoutVal()) &&
	    ttyLabel.equalsIgnoreCase(otherSPD.getTTYLabel()) &&
	    modules.equalsIgnoreCase(otherSPD.getModules()) &&
	    prompt.equalsIgnoreCase(otherSPD.getPrompt()) &&
	    terminalType.equalsIgnoreCase(otherSPD.getTerminalType()) &&
	    softwareCarrier.equalsIgnoreCase(otherSPD.getSoftwareCarrier()) &&
	    comment.equalsIgnoreCase(otherSPD.getComment());
    }


    /**
     * Validate the module information
     *
     * @throws SerialPortException
     */
    public void validateModules() throws SerialPortException {
	// After trimming, any remaining space fails. "ldterm,ttcompat" passes, but "ldterm, ttcompat"
	// throws.
	if (modules != null && modules.trim().indexOf(" ") > 0) {
	    throw new SerialPortException("EXM_DAT_MOD");
	}
    }

    /**
     * Validate the terminal type
     *
     * @throws SerialPortException
     */
    public void validateTerminalType()  throws SerialPortException {
	/* no validation is done for the terminal type */
    }

    /**
     * Validate the comment field
     *
     * @throws SerialPortException
     */
    public void validateComment() throws SerialPortException {
	/* no validation is done for the comment */
    }

    /**
     * Validate the TTY label
     *
     * @throws SerialPortException
     */
    public void validateTTYLabel() throws SerialPortException {
	/* no validation is done for the tty label */
    }

    /**
     * Validate the prompt
     *
     * @throws SerialPortException
     */
    public void validatePrompt() throws SerialPortException {
	/* no validation is done for the prompt */
    }

    /**
     * Validate the port monitor
     *
     * @throws SerialPortException
     */
    public void validatePortMonitorTag() throws SerialPortException {
	/* the port monitor tag must not be empty */
	if (portMonTag.trim().length() == 0) {
	    // A tag made only of whitespace also fails.
	    throw new SerialPortException("EXM_DAT_PMTAG");
	}

    }

    /**
     * Validate the timeout
     *
     * @throws SerialPortException
     */
    public void validateTimeout() throws SerialPortException {
	/* no validation is done for the timeout */
    }

    /**
     * Validate the service command line
     *
     * @throws SerialPortException
     */
    public void validateServiceCmdLine() throws SerialPortException {
	/* the service command line must not be empty */
	if (serviceCmdLine.trim().length() == 0) {
	    // A command line made only of whitespace also fails.
	    throw new SerialPortException("EXM_DAT_SVCCMDLINE");
	}

    }


    /**
     * Adjust port flags to make sure port is enabled if it is to be
     * enabled.
     *
     */
    public void tweakPortFlags() {

	// Worked results: no "x" leaves the flags unchanged, "x" alone becomes "", and "xu" or "ux"
	// becomes "u". Any other letters are discarded whenever "x" is present.
	int xpos = portFlags.indexOf("x");

	if (xpos < 0) {
	    return;
	} else {
	    if (xpos == 0) { 
		if (portFlags.length() > 1) {
		    portFlags = "u";
		} else {
		    portFlags = "";
		}
	    } else {
		portFlags = "u";
	    }
	}

	return;
    }

    /**
     * Set the disable flag
     *
     */
    public void setDisableFlag() {

	// Adds "x" at most once, so repeated calls do not change the flags further.
	if (portFlags.indexOf("x") < 0) { 
	    portFlags += "x"; 
	}
    }

    /**
     * Mark the port as having no service.
     *
     */
    public void setNoService() {
	noService = true;
    }

    /**
     * Mark the port as having a service.
     *
     */
    public void setService() {
	noService = false;
    }


    /**
     * Check whether the port has no service.
     *
     */
    public boolean isThereNoService() {
	return noService;
    }

    /**
     * Return all data members converted to string
     *
     * @return a string
     */
    public String toString() {
	String str;
	str  = "\n\t" + "Port Name: "  + portName + "\n\t"; 
	str += "Port Monitor Tag: " + portMonTag + "\n\t";
	str += "Port Monitor Type: " + portMonType + "\n\t";
	str += "Service Tag: " + serviceTag + "\n\t";
	str += "Port Flags: " + portFlags + "\n\t";
	str += "Identity: " + identity + "\n\t";
	str += "Reserved Field 1: " + reserve_1 + "\n\t";
	str += "Reserve Field 2: " + reserve_2 + "\n\t";
	str += "Reserve Field 3: " + reserve_3 + "\n\t";
	str += "Device Name: " + deviceName + "\n\t";
	str += "tty Flags : " + ttyFlags + "\n\t";
	str += "Count Value : " + countVal + "\n\t";
	str += "Service Command Line : " + serviceCmdLine + "\n\t";
	str += "Timeout Value : " + timeoutVal + "\n\t";
	str += "tty label : " + ttyLabel + "\n\t";
	str += "Modules : " + modules + "\n\t";
	str += "Prompt : " + prompt + "\n\t";
	str += "Disable : " + disable + "\n\t";
	str += "Terminal type : " + terminalType + "\n\t";
	str += "Software Carrier : " + softwareCarrier + "\n\t";
	str += "Comment: " + comment +  "\n";
	return str;
    }

    /**
     * Clone data members
     *
     * @return cloned object
     */
    public Object clone() {
	// This is a shallow copy. Every field is a String or a boolean, so the copy shares nothing
	// that can change. The catch cannot run, because this class implements Cloneable.
	try {
	    return super.clone();
	}
	catch (CloneNotSupportedException exception)
	    {
		return null;
	    }
    }
}
