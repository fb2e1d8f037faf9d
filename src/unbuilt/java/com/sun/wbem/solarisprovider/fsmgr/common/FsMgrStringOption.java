/*
 * Holds a single name=value option whose value is any string, and gives it value equality and a
 * name=value text form.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

public class FsMgrStringOption
    implements Cloneable {

    private String optionName;
    private String value;
    private static String EQUALS = "=";

    /**
     * Leaves value null until setValue is called; toString then prints the text null after the
     * equals sign.
     */
    public FsMgrStringOption(String name) {
        this(name, null);
    }

    public FsMgrStringOption(String name, String value) {
        this.optionName = name;
        this.value = value;
    }

    /**
     * The field copy is enough here, as both fields are immutable Strings.
     */
    public Object clone() {
        try {
            return super.clone();
        }
        catch (CloneNotSupportedException cnse) {
            // Won't happen
            return null;
        }
    }

    public boolean equals(Object right) {
        if (right == null) return false;

        if (!(right instanceof FsMgrStringOption))
            return false;

        FsMgrStringOption rightObj = (FsMgrStringOption)right;

        String rightValue = rightObj.getValue();
        // Two values are equal when they are the same reference, including both null, or when both
        // are non-null and equal by String.equals; a null on one side only is a mismatch.
        if (rightValue != this.value &&
            (rightValue == null ||
             this.value == null ||
             !rightValue.equals(this.value)))
            return false;

        // check option name
        String rightName = rightObj.getOptionName();

        if (rightName != this.optionName &&
                (rightName == null ||
                 this.optionName == null ||
                 !rightName.equals(this.optionName)))
            return false;

        // all checks out
        return true;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String newVal) {
        value = newVal;
    }

    public String toString() {
        StringBuffer strRet = new StringBuffer(32);
        strRet.append(optionName);
        strRet.append(EQUALS);
        strRet.append(value);
        return strRet.toString();
    }
}
