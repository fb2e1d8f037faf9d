package com.sun.wbem.solarisprovider.fsmgr.common;

import java.util.Vector;

/**
 * Represents one line in the Access= entry for the mount options field. This
 * line contains the Access= item followed by a list of hosts specifying which
 * hosts have access to the given file or directory.
 */
public class FsMgrAccessListOption implements Cloneable {
    /**
     * Null and an empty Vector differ: a value-less constructor leaves null, setValue(String)
     * always leaves a Vector. Both print as "", but equals treats null and empty as unequal.
     */
    private Vector    value = null;
    private String    optionName = null;

    private static String EQUALS = "=";
    private static String COLON = ":";

    /**
     * Create a new instance of FsMgrAccessListOption. Initialize the option
     * name to a String containing the name, and leave the value null.
     *
     * @param name A String containing the name for this option.
     */
    public FsMgrAccessListOption(String name) {
        // With a null value string no list is created, so getValue() returns null until a value is
        // added or set.
        this(name, null);
    }

    /**
     * Create a new instance of FsMgrAccessListOption. Initialize a new option
     * with the given name and value. The value must be a human-readable
     * String, and consist of a list of hosts (in human-readable IP address
     * format) separated by colons.
     *
     * @param optName A String containing the name of the option.
     * @param optValue A String containing a list of values (hosts, expressed
     *        as human-readable IP addresses) separated by colons.
     */
    public FsMgrAccessListOption(String optName, String optValue) {
        optionName = optName;
        if (optValue != null) {
            value = new Vector();
            addToList(optValue);
        }
    }

    /**
     * Add one element to the access list option. Adding null elements to
     * the list has no effect.
     *
     * @param optValue A String containing a list of one or more hosts, 
     *        separated by colons.
     */
    public void addToList(String optValue) {
        // Handle special cases:
        if (optValue == null)
            return;

        // Verify arguments:
        if (value == null)
            value = new Vector();

        // Parse the string into elements and store in vector:
        int     startidx = 0;
        int     number = 0;
        // indexOf(int, int) takes the delimiter as a char code. Pieces are trimmed and appended
        // after any existing elements; nothing already in the list is removed.
        int     delimiter = (int)':';
        boolean isMore = true;
        // Each pass stores the text up to the next colon and moves past it, e.g. "hostA:hostB"
        // stores "hostA" then "hostB".
        while (isMore) {
            String element = null;
            // find next index of delimiter from last index
            int endidx = optValue.indexOf(delimiter, startidx);
            // if there are no more delimiters we have reached the end
            if (endidx == -1) {
                // if this is the case then we cannot verify this String
                // so return as null and stop
                if (startidx > optValue.length()) {
                    return;
                }
                else {
                    // get rest of input as token
                    element = optValue.substring(startidx).trim();
                    // The rest of the input becomes the last element even when empty, so a
                    // trailing colon stores an empty final element.
                    isMore = false;
                }
            }
            else  {
                // get the next element along the string (token)
                element = optValue.substring(startidx, endidx).trim();
                // we are done with this element so increment to next
                startidx = endidx + 1;
            }
            // store this element into the vector
            value.addElement(element);
        }
    }

    /**
     * FsMgrAccessListOption objects are Cloneable. This method performs a
     * deep clone of the options. If the internal vector is null, the cloned
     * copy will also have a null vector. 
     *
     * @return A clone of this object, which is a deep copy (the String names
     *         are included in the clone). If the clone must be cast to a
     *         FsMgrAccessListOption object before using it.
     */
    public Object clone() {
        Object opt= null;
        try {
            // The superclass copy shares the Vector with this object, so it is replaced below.
            // After that, adding to the clone's list leaves this one unchanged. The String
            // elements are still shared.
            opt = super.clone();
            // Clone the vector too (the superclass won't do this):
            if (value != null)
                ((FsMgrAccessListOption)opt).value = (Vector) value.clone();
        }
        catch (CloneNotSupportedException e) {
            // should never happen
        }
        // Null only if super.clone() threw, which the Cloneable declaration rules out.
        return opt;
    }


    /**
     * Performs a comparison of this object with the given object. The two
     * objects must be of the same class, and their option names must be
     * identical. The internal values arrays must also be identical. 
     *
     * @param obj The object to be compared with this object.
     * @return true if both this object and the given object contain 
     *         an equivalent option name and value set. If either the given
     *         object is null, or if the option names or the values
     *         are different, the method returns false.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof FsMgrAccessListOption))
            return false;
        FsMgrAccessListOption other = (FsMgrAccessListOption)obj;
        // Values are compared before names, element by element and in order, so the same hosts in
        // a different order are not equal.
        if (!valuesAreEqual(other.getValue(),value))
            return false;

        String       otherName = other.getOptionName();

        // If other name and this name are both null, or they are the
        // same object, or the contents are equivalent, then they are equal:
        if ((otherName == optionName) ||
            (otherName != null && optionName != null &&
             otherName.equals(optionName)))
            return true;

        // One is null and the other isn't, or their contents aren't
        // equal, so they aren't equal.
        return false;
    }


    /**
     * Get the option name. If no option name has been assigned, the method
     * returns null.
     *
     * @return A String containing the name associated with this option,
     *         or null if no name has been assigned.
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * Get the option value(s). If no value has been assigned, the method
     * returns null.
     *
     * @return A Vector containing one or more String elements associated
     *         with the access list.
     */
    public Vector getValue() {
        // This is the live internal Vector; changes made by the caller change this option.
        return value;
    }

    /**
     * Set the list of values for this option.  Replaces any pre-existing
     * elements with the elements passed in.
     * If you just want to set a single value, use this method, which will
     * automatically format the string and place it into the internal
     * structure.
     *
     * @param theValue A String containing the value for the option. The 
     *        string should consist of a list of values (hosts expressed as
     *        human-readable IP addresses) separated by colons.  A null
     *        value leaves the list empty.
     */
    public void setValue(String theValue) {
        // A fresh Vector is created even for a null argument, so afterwards the list is empty
        // rather than null.
        value = new Vector();
        addToList(theValue);
    }

    /**
     * Set the internal list of values for this option. Each member of
     * the list is a different value for the option list for this option
     * name. If you want to add values to a pre-defined list, use the
     * addToList() method.
     *
     * @param theValue A Vector containing one or more Strings. Each String
     *        must contain the name of a host, expressed as a human-readable
     *        IP address.
     */
    public void setValue(Vector theValue) {
        // The caller's Vector is kept by reference, not copied. Its elements must be Strings for
        // toString and equals to work.
        value = theValue;
    }

    /**
     * Return a String representation of this object. The format of the
     * String returned by this method matches what would appear in the
     * mount command or the /etc/vfstab file. Each value is separated by
     * a colon.
     *
     * @return A String containing a representation of this object, suitable
     *         for display.
     */
    public String toString() {
        // An option with no hosts prints nothing at all, not even its name.
        if (value == null || value.size() == 0)
            return new String();
        StringBuffer         buf = new StringBuffer(64);
        // For example, name "access" with ["hostA", "hostB"] gives "access=hostA:hostB".
        buf.append(optionName);
        buf.append(EQUALS);
        String longName = new String(optionName);
        longName = longName.concat(EQUALS);
        int len = value.size();
        for (int i = 0; i < len; i++) {
            if (i != 0)
                buf.append(COLON);
            buf.append((String)value.elementAt(i));
        }
        return buf.toString();
    }

    //
    // Private methods:
    //

    /** 
     * Test whether two Vectors contain identical Strings, in the same
     * order.
     *
     * @return true if the two vectors have the same contents (including the
     *         order), or if both values are null. The method returns false
     *         if either vector is null and the other isn't, or if either
     *         vector is of a different length than the other, or if any
     *         element of one vector is a different String or in a 
     *         different position than the contents of the other.
     */
    private boolean valuesAreEqual(Vector val1, Vector val2) {
        // Callers pass the other object's list first. Elements are cast to String, so both lists
        // must hold only non-null Strings.
        if (val1 == val2)
            // same object or both null, so they are equivalent:
            return true;
        if (val1 == null || val2 == null)
            // one is null but the other isn't, so they aren't equivalent:
            return false;
        int len = val1.size();
        // lengths differ, so they are not equivalent:
        if (len != val2.size())
            return false;
        // test elementwise equivalence:
        for (int i=0; i < len; i++) {
            String s1 = (String)val1.elementAt(i);
            String s2 = (String)val2.elementAt(i);
            if (!s1.equals(s2))
                return false;
        }
        // If we got this far and didn't return, they are equivalent:
        return true;
    }

}
