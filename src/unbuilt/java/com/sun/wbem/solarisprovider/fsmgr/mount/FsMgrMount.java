package com.sun.wbem.solarisprovider.fsmgr.mount;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class represents one entry in the mount table
 * 
 */
public class FsMgrMount implements Serializable {
	/**
	 * The constructor does not set this field; it stays null until setRawString is called.
	 */
	private String rawString;
	private String resource;
	private String fsckDevice;
	private String mountPoint;
	private String fsType;
	private String fsckPass;
	private String bootMount;
	private String options;
	
	// These are the on-the-fly switches for the mount command
	private String fsTypeSwitch = "-F";
	/**
	 * These switches are used only by toArray, and only when the matching field is non-blank.
	 */
	private String optionsSwitch = "-o";

	/**
	 * Constructor takes the fields of one mount table entry.
	 * 
	 * @params strResource String
	 * @params fsckDevice String
	 * @params mountPoint String
	 * @params fsType String
	 * @params fsckPass String
	 * @params bootMount String
	 * @params options String
	 */
	public FsMgrMount(
		String strResource,
		String strFsckDevice,
		String strMountPoint,
		String strFsType,
		String strFsckPass,
		String strBootMount,
		String strOptions) {

		this.resource = strResource;
		this.fsckDevice = strFsckDevice;
		this.mountPoint = strMountPoint;
		this.fsType = strFsType;
		this.fsckPass = strFsckPass;
		this.bootMount = strBootMount;
		this.options = strOptions;
	}

	/**
	 * This method is an accessor method for variable 'bootMount'
	 * 
	 * @return bootMount.
	 */
	public String getBootMount() {
		return bootMount;
	}

	/**
	 * This method is an accessor method for variable 'fsType'
	 * 
	 * @return fsType.
	 */
	public String getFsType() {
		return fsType;
	}

	/**
	 * This method is an accessor method for variable 'fsckDevice'
	 * 
	 * @return fsckDevice.
	 */
	public String getFsckDevice() {
		return fsckDevice;
	}

	/**
	 * This method is an accessor method for variable 'fsckPass'
	 * 
	 * @return fsckPass.
	 */
	public String getFsckPass() {
		return fsckPass;
	}

	/**
	 * This method is an accessor method for variable 'mountPoint'
	 * 
	 * @return mountPoint.
	 */
	public String getMountPoint() {
		return mountPoint;
	}

	/**
	 * This method is an accessor method for variable 'options'
	 * 
	 * @return options.
	 */
	public String getOptions() {
		return options;
	}

	/**
	 * This method is an accessor method for variable 'rawString'
	 * 
	 * @return rawString.
	 */
	public String getRawString() {
		return rawString;
	}

	/**
	 * This method is an accessor method for variable 'resource'
	 * 
	 * @return resource.
	 */
	public String getResource() {
		return resource;
	}

	/**
	 * Does nothing.
	 */
	public void print() {
	}

	/**
	 * This method is an setter method for variable 'bootMount'
	 * 
	 * @params strBootMount String.
	 */
	public void setBootMount(String strBootMount) {
		this.bootMount = strBootMount;
	}

	/**
	 * This method is an setter method for variable 'rawString'
	 * 
	 * @params strRawString String.
	 */
	public void setRawString(String strRawString) {
		this.rawString = strRawString;
	}

    /**
     *  This method returns a String array that can be used as
     *   the argument list of a mount command
     *
     * @return StringArray containing the arguments for the mount command
     */
    public String[] toArray() {
    	// Example: fsType "ufs", options "rw", resource "/dev/dsk/x", mountPoint "/mnt" give
    	// {"/usr/sbin/mount", "-F", "ufs", "-o", "rw", "/dev/dsk/x", "/mnt"}. A null or blank
    	// fsType or options drops that switch and its value. Options are passed untrimmed.
    	// Resource and mountPoint are always appended, even when null.
    	String command = "/usr/sbin/mount";
    	Vector newVector = new Vector();
        newVector.addElement(command);
		if (fsType != null && fsType.trim().length() != 0) {
            newVector.addElement(fsTypeSwitch);
            newVector.addElement(fsType);
		}
		if (options != null && options.trim().length() != 0) {
			newVector.addElement(optionsSwitch);
			newVector.addElement(options);	
		}
		newVector.addElement(resource);
		newVector.addElement(mountPoint);
		
        String[] newResult = new String[newVector.size()];
        newVector.copyInto(newResult);
        return newResult;
    	
    }

	/**
	 * This method returns a string representation of this
	 * mount object.
	 * @return String representation of this object.
	 */
	public String toString() {
		// rawString is left out. Null fields print as "null".
		String tmpString = "\n\t";
		tmpString += "resource: " + resource + "\n\t";
		tmpString += "fsckDevice: "+ fsckDevice + "\n\t";
		tmpString += "mountPoint: " + mountPoint + "\n\t";
		tmpString += "fsType: " + fsType + "\n\t";
		tmpString += "fsckPass: " + fsckPass + "\n\t";
		tmpString += "bootMount: " + bootMount + "\n\t";
		tmpString += "options: " + options + "\n\t";
		return tmpString;
	}
}
