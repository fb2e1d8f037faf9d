package com.sun.wbem.solarisprovider.fsmgr.common;

/**
 * Represents an integer option of NFS mount options
 *
 */
public class FsMgrIntegerOption implements Cloneable {


    /**
     * The value of this setting
     */
    private int value;

    /**
     * The name of this option
     */
    private String optionName;
    
    private static String EQUALS = "=";


    /**
     * Create an option with this name and the value -1
     */
    public FsMgrIntegerOption(String optionName) {
        // The value -1 is stored like any other value, so toString prints "name=-1".
        this(optionName, -1);
    }
    
    /**
     * Create an integer option with this name and this integer value
     */
    public FsMgrIntegerOption(String optionName, int value) {
        this.optionName = optionName;
        this.value = value;
    }

    /**
     * Create an integer option with this name and this string integer value
     * @param optionName the name of this option
     * @param strVal - the string value of this option
     *
     * @throws NumberFormatException - if the String is an invalid number
     */
    public FsMgrIntegerOption(String optionName, String strVal)
    throws NumberFormatException {
        this.optionName = optionName;
        // If parsing fails, the NumberFormatException propagates and no option is created.
        setValue(strVal);
    }

    /**
     * Overrides clone in Object.
     */
    public Object clone() {
        FsMgrIntegerOption cloned = null;
        try {
            // A shallow copy is enough here, because the fields are an int and an immutable
            // String.
            cloned = (FsMgrIntegerOption)super.clone();
        //
        // This should never happen since this class
        // implements cloneable
        //
        } catch (CloneNotSupportedException e) {
        }
        return cloned;
    }
    
    /**
     * This overrides Object's equals method.  Compares another Object to
     * this one.
     *
     * @param obj The other Object to which this one is compared to.
     * @return true if these Objects are equal; otherwise false.
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof FsMgrIntegerOption)) {
            return false;
        }
        FsMgrIntegerOption option = (FsMgrIntegerOption) obj;
        // Both the value and the name must match.
        if (option.getValue() != value) {
            return false;
        }
        String name = option.getOptionName();
        if (name == optionName || (name != null && (optionName != null
                                   && name.equals(optionName)))) {
            return true;
        }
        return false;
    }
     
    /**
     * Prints the option as name=value
     */
    public String toString() {
        // The value is always printed. For example, name "x" with value 30 gives "x=30". A null
        // name prints as "null".
        StringBuffer sb = new StringBuffer(32);
        sb.append(optionName);
        sb.append(EQUALS);
        sb.append(Integer.toString(value));
        return sb.toString();
    }

    /**
     * Get the name of this option
     *
     * @return the name of this option
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * Get  the value of this option
     *
     * @return the value of this option
     */
    public int getValue() {
        return value;
    }

    /**
     * Set the value of this option
     *
     * @param value - the value of this option
     */
    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Set the value of this option
     *
     * @param strVal - the string value of this option
     *
     * @throws NumberFormatException - if the String is an invalid number
     */
    public void setValue(String strVal) throws NumberFormatException {
        // Only a plain decimal with an optional sign is accepted, with no surrounding spaces.
        // Null, " 5" and "0x10" throw NumberFormatException, and the old value is kept.
        value = (new Integer(strVal)).intValue();
    }

}
