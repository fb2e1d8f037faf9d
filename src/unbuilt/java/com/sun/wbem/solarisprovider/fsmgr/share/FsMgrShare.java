package com.sun.wbem.solarisprovider.fsmgr.share;

import java.io.Serializable;
import java.util.Objects;
import java.util.Vector;

/**
 * Class FsMgrShare
 *
 */
public class FsMgrShare implements Serializable {
    //
    // instance declarations
    //
    private String description;
    /**
     * All fields except rawString are set only by the constructor.
     */
    private String fsType;
    private String options;
    private String pathname;
    /**
     * rawString stays null until setRawString is called. FsMgrDfsTable needs it to modify or
     * remove the matching row.
     */
    private String rawString;
    private String resource;

    /**
     * These switches must match the options FsMgrDfsTable.parseShareEntry recognises.
     */
    private String fsTypeSwitch = "-F";
    private String optionsSwitch = "-o";
    private String descriptionSwitch = "-d";

    /**
     * Constructor FsMgrShare
     *
     * @param  path
     * @param  rsrc
     * @param  fst
     * @param  opts
     * @param  desc
     *
     */
    public FsMgrShare(String path, String rsrc, String fst, String opts, 
                      String desc) { 

        //
        // init instance variables
        //
        pathname      = path;
        resource      = rsrc;
        fsType        = fst;
        options       = opts;
        description   = desc;

    } // FsMgrShare

    /**
     * Method equals
     *
     * @param  aShare
     *
     * @return true if the objects are equal, false otherwise.
     *
     */
    public boolean equals(FsMgrShare aShare) {
        // This overloads equals and does not override Object.equals, so collections still compare
        // by identity. The pathname must be non-null; the other fields may be null. rawString is
        // not compared.
        if (pathname.equals(aShare.pathname) && 
            Objects.equals(resource, aShare.resource) &&
            Objects.equals(fsType, aShare.fsType) && 
            Objects.equals(options, aShare.options) && 
            Objects.equals(description, aShare.description))
        {
            return true;
        }
        return false;
    } // equals

    /**
     * Method equals
     *
     * @param  aString
     *
     * @return true if the the string denotes the same pathname.
     *
     */
    public boolean equals(String aString) {
        // Only the pathname is compared; the other fields are ignored.
        if (pathname.equals(aString)) {
            return true;
        }

        return false;

    } // equals

    /**
     * Method getDescription
     *
     * @return the description of the object.
     *
     */
    public String getDescription() {
        return description;
    } // getDescription

    /**
     * Method getFsType
     *
     * @return the file system type for the share.
     *
     */
    public String getFsType() {
        return fsType;
    }

    /**
     * Method getOptions
     *
     * @return an optional string of options for the share command.
     *
     */
    public String getOptions() {
        return options;
    } // getOptions

    /**
     * Method getPathname
     *
     * @return the path name of the shared file system.
     *
     */
    public String getPathname() {
        return pathname;
    } // getPathname

    /**
     * Method getRawString
     *
     * @return the raw strings as returned from the directory table.
     *
     */
    public String getRawString() {
        return rawString;
    } // getRawString

    /**
     * Method getResource
     *
     * @return the share command argument.
     *
     */
    public String getResource() {
        return resource;
    } // getResource

    /**
     * Method print
     *
     */
    public void print() {
    } // print

    /**
     * Method setRawString
     *
     * @param  rawString
     *
     */
    public void setRawString(String rawString) {
        this.rawString = rawString;
    } // setRawString

    /**
     * Method toArray
     *
     * @return a string array of items to be passed to exec
     *
     */
    public String[] toArray() {
        // The unquoted form is for exec, where each element is a separate argument and needs no
        // quotes.
        return toArray(false);
    } // toArray

    /**
     * Method toArray
     *
     * @param  useQuotedString
     *
     * @return a string array of items to be passed to exec
     *
     */
    public String[] toArray(boolean useQuotedString) {
        String token = "/usr/sbin/share";
        Vector temp = new Vector();
        temp.addElement(token);

        // fsType and options are left out when null or blank. A non-null description is always
        // written, even when empty.
        if (fsType != null && fsType.trim().length() != 0) {
            temp.addElement(fsTypeSwitch);
            temp.addElement(fsType);
        } // if

        if (options != null && options.trim().length() != 0) {
            temp.addElement(optionsSwitch);
            temp.addElement(options);
        } // if

        if (description != null) {
            temp.addElement(descriptionSwitch);
            if (useQuotedString) {
                // Example: the description my disk becomes "my disk" with the quotes included, so
                // it stays one field when a row is tokenized.
                temp.addElement(new StringBuffer(String.valueOf('"')).append(description).append('"').toString());
            } else {
                temp.addElement(description);
            } // if
        } // if

        // The pathname always follows the options, and the resource follows it; parsers depend on
        // this order.
        temp.addElement(pathname);

        if (resource != null && resource.length() != 0) {
            temp.addElement(resource);
        } // if

        String[] retval = new String[temp.size()];
        temp.copyInto(retval);

        return retval;

    } // toArray

    /**
     * Method toString
     *
     * @return string representation of the object.
     *
     */
    public String toString() {
        String retval = "\n\t";
        retval = new StringBuffer(retval).append("pathname: ").append(pathname).append("\n\t").toString();
        retval = new StringBuffer(retval).append("resource: ").append(resource).append("\n\t").toString();
        retval = new StringBuffer(retval).append("fsType: ").append(fsType).append("\n\t").toString();
        retval = new StringBuffer(retval).append("options: ").append(options).append("\n\t").toString();
        retval = new StringBuffer(retval).append("description: ").append(description).append("\n\t").toString();
        return retval;
    } // toString

} // FsMgrShare
