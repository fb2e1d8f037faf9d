package com.sun.wbem.solarisprovider;

import java.io.Serializable;
import java.util.Vector;

/**
 * This class encapsulates the functionality of a "mnttab" entry as 
 * described in detail in the mnttab(4) man page.  The specific values 
 * are used along with a <code>mount</code> to mount a file system.
 *
 */
public class FsMgrMount implements Serializable, Cloneable {

    /**
     *     The device to fsck. It indicates the raw (character) device.  
     * If the file system does not have a raw device, or if the 
     * raw device should not be checked for any reason then a  minus  sign 
     * (-) should appear in this field. 
     */
    private String fsckDevice;

    /**
     * Boot or mount. Either "yes", "no", or, for a swap partition, "swap".
     */
    private String bootMount;

    /**
     * The raw or character special device name for resource.
     */
    private String resource;

    /**
     * The directory where the file is to be mounted.
      */
    private String mountPoint;

    /**
     * The type of file system.  This is found in /etc/vfstab as
     * well as local configuration files.  The type cannot be 
     * determined dynamically.   
     */
    private String fsType;

    /**
     * The pass number on which the file system is to be  
     * checked. The kernel  reads this field when the
     * system is booted and performs checks in the pass number order.
     * If the pass number is set to zero (0), then fsck does not
     * check the file system.   
     */
    private String fsckPass;


    /**
     * The mount options. The mount options can be either those found in
     * the /etc/vfstab file and/or local configuration files. 
     */
    private String options;

    /**
     * Neither field is set by the constructor; rawString stays null until setRawString is called.
     */
    private int context;
    private String  rawString;

    /**
     * Internal use.
     */
    private static final String mountCommand  = "/usr/sbin/mount"; 
    private static final String fsTypeSwitch  = "-F"; 
    private static final String optionsSwitch = "-o"; 


    /**
     * Constructs a <code>FsMgrMount</code> object with the specified values.
     * @param resource 	This is the device name of the file system, for 
     * example, /dev/dsk/c0d0s0.	 
     * @param fsckDevice   The device to fsck.
     * @param mountPoint   The directory where the file system is mounted.
     * @param fsType	The type (ufs, nfs) of the file system.
     * @param fsckPass	The fsck pass number.
     * @param bootMount	Whether to mount at boot.
     * @param options	The mount options.
     */    
    public FsMgrMount(	String resource, 
			String fsckDevice,
			String mountPoint,
			String fsType,
			String fsckPass,
			String bootMount,
			String options
		)
    {
	// All seven arguments are positional Strings. Swapping two still compiles but mislabels the
	// fields.
	super();
	this.resource = resource;
	this.fsckDevice = fsckDevice;
	this.mountPoint = mountPoint;
	this.fsType = fsType;
	this.fsckPass = fsckPass;
	this.bootMount = bootMount;
	this.options = options;
    }

    /**
     * Clones the object.
     */
    public Object clone() {
	// Fields are immutable Strings, so the shallow copy shares nothing that can change. The catch
	// cannot run, because this class implements Cloneable.
	try {
	    return super.clone();
	} catch (CloneNotSupportedException ex) {
	    return null;
	}
    }


    /**
     * @return boot/mount or swap 
     */
    public String getBootMount() { return bootMount; }


    /**
     * @return the type of the file system 
     */
    public String getFsType() { return fsType; }

    
    /**
     * @return the device to fsck
     */
    public String getFsckDevice() { return fsckDevice; }


    /**
     * @return the pass number on which the file system
     * is to be checked 
     */
    public String getFsckPass() { return fsckPass; }

    
    /**
     * @return the mountPoint
     */
    public String getMountPoint() { return mountPoint; }

    /**
     * @return  the options
     */
    public String getOptions()  { return options; }
  
    /**
     * @return the raw string value of the mnttab entry
     */
    public String getRawString()  { return rawString; }
  
    /**
     * @return the resource  
     */
    public String getResource() { return resource; }
 
    /**
     * @param bootMount
     */
    public void setBootMount(String bootMount) { this.bootMount = bootMount; }
 
    /**
     * Set the "raw string" for logging purposes.  A mnttab record
     * consists of a list of fields. The rawString field contains
     * the actual string value of the mnttab record for logging purposes.
     * @param mnttabEntry raw string value of the mnttab entry
     */
    public void setRawString(String mnttabEntry ) { rawString =  mnttabEntry; }
    
    /**
     * This method returns a <code>mount</code> command that when 
     * executed, mounts the file system.  The type and options are
     * inserted only if they are set.   For example:
     * <pre>
     *    "/usr/sbin/mount", "-F", "type", "-o", "options", "resource", mountPoint.
     * </pre>
     */
    public String[] toArray() {
	Vector v = new Vector();
	v.addElement(mountCommand);
	// A blank type or blank options drop both the switch and its value.
	if ( fsType != null && fsType.trim().length() != 0 ) {
	    v.addElement(fsTypeSwitch);
	    v.addElement(fsType);
	}
	if ( options != null && options.trim().length() != 0 ) {
	    v.addElement(optionsSwitch);
	    v.addElement(options);
	}
	// resource and mountPoint are always the last two elements and are added without checks. A
	// null value becomes a null element.
	v.addElement(resource);
	v.addElement(mountPoint);
	    
	// Example: type "ufs", empty options, resource /dev/dsk/c0d0s0 and mount point /mnt give
	// {"/usr/sbin/mount", "-F", "ufs", "/dev/dsk/c0d0s0", "/mnt"}.
	String[] elems = new String[v.size()];
	v.copyInto(elems);
	return elems;

    }

    /**
     * Overrides Object:toString to provide all the values in a FsMgrMount object.
     *
     * @return String, the string representation of the instance.
     */
    public String toString(){

	
	String tempString = null;
	// Each field is on its own line after a newline and tab; null fields print as "null".
	tempString = "\n\t";
	tempString += "resource: " + resource + "\n\t";
	tempString += "fsckDevice: " + fsckDevice + "\n\t";
	tempString += "mountPoint: " + mountPoint + "\n\t";
	tempString += "fsType: " + fsType + "\n\t";
	tempString += "fsckPass: " + fsckPass + "\n\t";
	tempString += "bootMount: " + bootMount + "\n\t";
	tempString += "options: " + options + "\n\t";

	return tempString;
    }

}
