package com.sun.admin.fsmgr.common;

import java.io.Serializable;
import java.util.Vector;

/*
 * The FsMgrMount class represents a mount point.
 *
 */

public class FsMgrMount
    implements Serializable {


    /**
     * Not set by the constructor; stays null until setRawString is called.
     */
    private String rawString;
    private String resource;
    private String fsckDevice;
    private String mountPoint;
    private String fsType;
    private String fsckPass;
    private String bootMount;
    private String options;

    /**
     * Command-line switches that toArray puts before the file system type and the option string.
     */
    private String fsTypeSwitch = "-F";
    private String optionsSwitch = "-o";

    /**
     * FsMgrMount constructor.
     *
     */
    public FsMgrMount(String resource, String fsckDevice, String mountPoint,
            String fsType, String fsckPass, String bootMount, String options) {
        // Values are stored as given; null and blank are both allowed, and toArray and toString
        // each handle them their own way.
        this.resource = resource;
        this.fsckDevice = fsckDevice;
        this.mountPoint = mountPoint;
        this.fsType = fsType;
        this.fsckPass = fsckPass;
        this.bootMount = bootMount;
        this.options = options;
    }

    /**
     * Set the rawString.
     *
     * @param value String value to be assigned to rawString
     */
    public void setRawString(String value) {
        rawString = value;
    }

    /**
     * Return the rawString.
     *
     * @return String
     */
    public String getRawString() {
        return rawString;
    }

    /**
     * Return the resource.
     *
     * @return String
     */
    public String getResource() {
        return resource;
    }

    /**
     * Return the fsckDevice.
     *
     * @return String
     */
    public String getFsckDevice() {
        return fsckDevice;
    }

    /**
     * Return the mountPoint.
     *
     * @return String
     */
    public String getMountPoint() {
        return mountPoint;
    }

    /**
     * Return the fsType.
     *
     * @return String
     */
    public String getFsType() {
        return fsType;
    }

    /**
     * Return the fsckPass.
     *
     * @return String
     */
    public String getFsckPass() {
        return fsckPass;
    }

    /**
     * Return the bootMount.
     *
     * @return String
     */
    public String getBootMount() {
        return bootMount;
    }

    /**
     * Set the bootMount.
     *
     * @param value String value to be assigned to bootMount
     */
    public void setBootMount(String value) {
        bootMount = value;
    }

    /**
     * Return the options.
     *
     * @return String
     */
    public String getOptions() {
        return options;
    }

    /**
     * Convert to a mount command line as a String[].
     *
     */
    public String[] toArray() {
        // Builds the argument vector for mount. The type and option pairs are added only when the
        // value is non-blank, while resource and mount point always come last, even when null. For
        // example, fsType "ufs" with blank options gives {"/usr/sbin/mount", "-F", "ufs",
        // resource, mountPoint}.
        String comMount = "/usr/sbin/mount";
        String[] result = null;
        Vector temp = new Vector();
        temp.addElement(comMount);
        if (fsType != null && fsType.trim().length() != 0) {
            temp.addElement(fsTypeSwitch);
            temp.addElement(fsType);
        }
        if (options != null && options.trim().length() != 0) {
            temp.addElement(optionsSwitch);
            // The options are passed untrimmed; trim is used only for the blank test above.
            temp.addElement(options);
        }
        temp.addElement(resource);
        temp.addElement(mountPoint);
        result = new String[temp.size()];
        temp.copyInto(result);
        return result;
    }

    /**
     * toString method.
     *
     */
    public String toString() {
        // Each field goes on its own tab-indented line, and null fields print as "null".
        String result = "\n\t";
        result += "resource: " + resource + "\n\t";
        result += "fsckDevice: " + fsckDevice + "\n\t";
        result += "mountPoint: " + mountPoint + "\n\t";
        result += "fsType: " + fsType + "\n\t";
        result += "fsckPass: " + fsckPass + "\n\t";
        result += "bootMount: " + bootMount + "\n\t";
        result += "options: " + options + "\n\t";
        return result;
    }

    /**
     * Print this FsMgrMount.
     *
     */
    public void print() {
    }
}
