package com.sun.wbem.solarisprovider.fsmgr.common;

/**
 * Represents a filesystem integer option. The option name is of the form
 * "option=value", where "value" is an integer. If an incorrect value is specified, an
 * error will occur.
 */
public class FsMgrIntegerOption implements Cloneable {
    /**
     * The one-argument constructor stores -1. There is no separate "unset" state, so such an
     * option prints as "name=-1".
     */
    private int value;
    private String      optionName;
    private static String EQUALS = "=";

    /**
     * Create a new instance of FsMgrIntegerOption. Initialize the option
     * name to a String containing the name, and the value to -1.
     *
     * @param name A String containing the name for this option.
     */
    public FsMgrIntegerOption(String name) {
        this(name, -1);
    }

    /**
     * Create a new instance of FsMgrIntegerOption. Initialize a new option
     * with the given name and value. The value must be in integer format
     *
     * @param optName A String containing the name of the option.
     * @param optValue An integer that specifies the value for the integer
     *        option.
     */
    public FsMgrIntegerOption(String optName, int optValue) {
        optionName = optName;
        value= optValue;
    }

    /**
     * Create a new instance of FsMgrIntegerOption. Initialize a new option
     * with the given name and value. The value must be an integer.
     *
     * @param optName A String containing the name of the option.
     * @param optValue A String containing the value for the integer option.
     * @exception NumberFormatException optValue does not parse as an integer.
     */
    public FsMgrIntegerOption(String optName, String optValue)
      throws NumberFormatException {
        optionName = optName;
        setValue(optValue);
    }


    /**
     * FsMgrIntegerOption objects are Cloneable. This method performs a
     * deep clone of the options.
     *
     * @return A clone of this object, which is a deep copy (the String name
     *         is included in the clone). If the clone must be cast to a
     *         FsMgrIntegerOption object before using it.
     */
    public Object clone() {
        try {
            // The only fields are an int and an immutable String, so the shallow superclass copy
            // is a full copy. The catch cannot run because the class is Cloneable.
            return super.clone();
        }
        catch (CloneNotSupportedException e) {
            // can't happen since both classes should be clonable
            return null;
        }
    }


    /**
     * Performs a comparison of this object with the given object. The two
     * objects must be of the same class, and their option names must be
     * identical. The internal value must also be identical.
     *
     * @param obj The object to be compared with this object.
     * @return true if both this object and the given object contain
     *         an equivalent option name and value. If either the given
     *         object is null, or if the option names or the values
     *         are different, the method returns false.
     */
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!(obj instanceof FsMgrIntegerOption))
            return false;
        FsMgrIntegerOption other = (FsMgrIntegerOption)obj;
        // The integer value is checked first, then the name; two null names count as equal.
        if (other.getValue() != value) {
            return false;
        }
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
     * Get the option value. 
     *
     * @return The integer value specified for the integer option.
     */
    public int getValue() {
        return value;
    }

    /**
     * Set the value for this integer option. 
     *
     * @param optValue The integer value for this integer option.
     */
    public void setValue(int optValue) {
        value = optValue;
    }

    /**
     * Set the value for this integer option. The value must be in
     * integer format.
     *
     * @param optValue The value for this integer option.
     * @exception NumberFormatException optValue does not parse as an
     *            integer.
     */
    public void setValue(String optValue) throws NumberFormatException {
        // Parses decimal only. Null, surrounding spaces or a value outside the int range throw
        // NumberFormatException and leave the old value unchanged.
        value = new Integer(optValue).intValue();
    }

    /**
     * Return a String representation of this object. The format of the
     * String returned by this method matches what would appear in the
     * mount command or the /etc/vfstab file. The format is of the form
     * "Optionname=value".
     *
     * @return A String containing a representation of this object, suitable
     *         for display.
     */
    public String toString() {
        // For example, name "retry" with value 3 gives "retry=3". A null name is appended as the
        // text "null".
        StringBuffer         buf = new StringBuffer(32);
        buf.append(optionName);
        buf.append(EQUALS);
        String strValue = Integer.toString(value);
        buf.append(strValue);
        return buf.toString();
    }

}
