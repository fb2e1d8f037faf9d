package com.sun.wbem.solarisprovider.fsmgr.common;

/**
 * Base class representing a NFS boolean option
 *
 */
public class FsMgrBooleanOption implements Cloneable {

    /*
     * The value of this setting
     */
    private boolean value;

    /**
     * The name of this option
     */
    private String optionName;

    /**
     * Create a boolean option with this name and value = true
     */
    public FsMgrBooleanOption(String name) {
        // An option given by name alone is taken as set.
        this(name, true);
    }

    /**
     * Create a boolean option with this name and this value
     */
    public FsMgrBooleanOption(String name, boolean value) {
        optionName = name;
        this.value = value;
    }

    /**
     * Overrides clone in Object.
     */
    public Object clone() {
        FsMgrBooleanOption cloned = null;
        try {
            // A shallow copy is enough here, because the fields are a boolean and an immutable
            // String.
            cloned = (FsMgrBooleanOption)super.clone();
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
        if (!(obj instanceof FsMgrBooleanOption)) {
            return false;
        }

        FsMgrBooleanOption bool = (FsMgrBooleanOption)obj;
        // Both the value and the name must match.
        if (bool.getValue() != value) {
            return false;
        }
        String name = bool.getOptionName();
        if (name == optionName || (name != null && (optionName != null
                                   && name.equals(optionName)))) {
            return true;
        }
        return false;
    }
     
    /**
     * Prints the name of the option
     */
    public String toString() {
        // Only the name is printed, whatever the value is. The name must not be null, or String's
        // copy constructor throws NullPointerException.
        return new String(optionName);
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
     * Get the value of this option
     *
     * @return the value of this option
     */
    public boolean getValue() {
        return value;
    }

    /**
     * Set the value of this option
     *
     * @param value - the value of this option
     */
    public void setValue(boolean value) {
        this.value = value;
    }
}
