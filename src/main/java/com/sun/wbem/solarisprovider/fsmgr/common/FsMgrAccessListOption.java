package com.sun.wbem.solarisprovider.fsmgr.common;

import java.util.Vector;

/**
 * Represents an access list option of NFS mount options
 *
 */
public class FsMgrAccessListOption implements Cloneable {

    /**
     * The value of this setting, if any
     */
    private Vector value = null;

    /**
     * The name of this option
     */
    private String optionName = null;
    
    private static String EQUALS = "=";
    private static String COLON = ":";


    /**
     * Create an option with this name and no value
     */
    public FsMgrAccessListOption(String optionName) {
        // The cast selects the String constructor, so the option starts with no value list and
        // toString returns an empty string until values are added.
        this(optionName, (String)null);
    }
    
    /**
     * Create an access list option with this name and this colon separated
     * list value
     */
    public FsMgrAccessListOption(String optionName, String value) {
        this.optionName = optionName;
        if (value != null) {
            this.value = new Vector();
            addToList(value);
        }
    }

    /**
     * Overrides clone in Object.
     */
    public Object clone() {
        FsMgrAccessListOption cloned = null;
        try {
            cloned = (FsMgrAccessListOption)super.clone();
            if (this.value != null) {
                // The list is copied so that adding to the clone's list does not change this one;
                // the String elements are shared.
                cloned.value = (Vector)value.clone();
            }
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
        if (!(obj instanceof FsMgrAccessListOption)) {
            return false;
        }
        FsMgrAccessListOption option = (FsMgrAccessListOption) obj;
        // A null list and an empty list are not equal, and values must match in the same order.
        if (!valuesAreEqual(option.getValue(), value)) {
            return false;
        }
        String name = option.getOptionName();
        // Names match when both are null or when they are equal strings.
        if (name == optionName || (name != null && (optionName != null 
                                   && name.equals(optionName)))) {
            return true;
        } 
        return false;

    }

    /**
     * Compares the two Vectors of Strings and returns true if equal
     * @param v1 one Vector of Strings.
     * @param v2 other Vector of Strings.
     * @return true if these Vectors of Strings are equal.
     */
    private boolean valuesAreEqual(Vector v1, Vector v2) {
        if (v1 == v2) {
            return true;
        }

        if ((v1 == null) || (v2 == null)) {
            return false;
        }

        if (v1.size() != v2.size()) {
            return false;
        }

        for (int i = 0; i < v1.size(); i++) {
            // Both lists must hold only Strings, or the cast throws ClassCastException.
            if (!(((String)v1.elementAt(i)).equals((String)v2.elementAt(i)))) {
                return false;
            }
        }
        return true; // the vectors are equal
    }
    
    /**
     * Prints the option as name=value1:value2..., or an empty string
     * if there are no values
     */
    public String toString() {
        // With no values the whole option, name included, prints as an empty string. For example,
        // name "rw" with values "a" and "b" gives "rw=a:b".
        if (this.value != null && value.size() != 0) {
            StringBuffer sb = new StringBuffer(64);
            sb.append(optionName);
            sb.append(EQUALS);
            String opt = new String(optionName).concat(EQUALS);
        
            for (int i = 0; i < value.size(); i++) {
                if (i != 0) {
                    sb.append(COLON);
                }
                String thisValue = (String)value.elementAt(i);
                sb.append(thisValue);
            }
            return sb.toString();
        } else {
            return new String();
        }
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
     * Add a colon separated string to the list of values for this option
     *
     * @param str - the string to add to this option
     */
    public void addToList(String str) {
        // A null string adds nothing and does not create the list.
        if (str == null) {
            return;
        }
        if (value == null) {
            value = new Vector();
        }
        int startIndex = 0;
        int endIndex = 0;
        // Values are appended, not replaced. Each piece is trimmed and empty pieces are kept. For
        // example, "a: b::c" adds "a", "b", "" and "c", and ":a" adds "" and then "a".
        int seperatorChar = ':';

        String thisValue = null;
        boolean moreToParse = true;

        while (moreToParse == true) {
            endIndex = str.indexOf(seperatorChar, startIndex);
            if (endIndex == -1) {
                // A trailing colon, or an empty input string, adds no empty entry.
                if (startIndex == str.length()) {
                    return;
                } else {
                    thisValue = str.substring(startIndex).trim();
                    moreToParse = false;
                }
            } else {
                thisValue = str.substring(startIndex, endIndex).trim();
                startIndex = endIndex + 1;
            }
            this.value.addElement(thisValue);
        }
    }

    /**
     * Get the value of the access list
     * @return the access list
     */
    public Vector getValue() {
        // This is the live list, so changes made through it change this option.
        return value;
    }
    
    /**
     * Set the value of the access list
     * @param value the access list
     */
    public void setValue(Vector value) {
        // The given Vector is stored as is, not copied.
        this.value = value;
    }

    /**
     * Set the value of the access list
     * @param str the colon separated access list
     */
    public void setValue(String str) {
        // The old values are replaced. A null string leaves an empty, non-null list, which prints
        // as "" but is not equal to an option with no list.
        value = new Vector();
        addToList(str);
    }
}
