/*
 * Holds one option as a name and a string value, rendered as "name=value". clone makes a shallow
 * copy that shares the two strings with the original. equals and hashCode both use only the name
 * and the value, so equal objects hash alike.
 */
package com.sun.wbem.solarisprovider.fsmgr.common;

public class FsMgrStringOption implements Cloneable {
    
    private String value;
    private String optionName;
    private static String EQUALS = "=";
    
    /**
     * The value starts as null, so toString gives "name=null" until setValue is called, because
     * StringBuffer.append writes a null String as "null".
     */
    public FsMgrStringOption(String optionName) {
        this(optionName, null);
    }    
    
    public FsMgrStringOption(String optionName, String value) {
        this.optionName = optionName;
        this.value = value;
    }
    
    public Object clone() {
        Object copy = null;
        
        try {
            copy =  super.clone();    
        } catch (CloneNotSupportedException e) {
            copy = null;
        }    
        
        return copy;
    }
    
    public boolean equals(Object newOptionsTemp) {
        
        // check parms for null
        if (newOptionsTemp == null)
            return false;
            
        // check type of parm    
        if  (!(newOptionsTemp instanceof FsMgrStringOption))
            return false;
            
        FsMgrStringOption newOptions = (FsMgrStringOption) newOptionsTemp;
        
        String tempValue = newOptions.getValue();
        // The reference test covers both-null and same-instance first. Only when the references
        // differ does a single null mean inequality; otherwise String.equals decides.
        if (tempValue != this.value) {
            if (tempValue == null || this.value == null)
                return false;
                
            if (!tempValue.equals(this.value))
                return false;
        }
        
        String tempOptionName = newOptions.getOptionName();
        // The name uses the same null-tolerant check as the value, so two options with null names
        // and equal values are equal.
        if (tempOptionName != this.optionName) {
            if (tempOptionName == null || this.optionName == null)
                return false;
                
            if (!tempOptionName.equals(this.optionName))
                return false;
        }
        
        return true; 
    }
    
    /**
     * With both fields null the result is 17*31 = 527, then 527*31 = 16337; each non-null field
     * adds its String hash at its step.
     */
    public int hashCode() {
        int result = 17;
        result = 31 * result + (this.optionName == null ? 0 : this.optionName.hashCode());
        result = 31 * result + (this.value == null ? 0 : this.value.hashCode());
        return result;
    }
    
    public String toString() {    
        StringBuffer sb = new StringBuffer(32);
                
        sb.append(this.optionName); 
        sb.append(EQUALS); 
        sb.append(this.value);
        
        return sb.toString();
    }
    
    public String getOptionName() {
        return this.optionName;
    }
    
    public String getValue() {
        return this.value;
    }
    
    public void setValue(String value) {
        this.value = value;
    }    
}
