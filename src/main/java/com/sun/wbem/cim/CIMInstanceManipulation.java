/*
 * Groups the create, delete and modify instance operations, each taking an instance as an XML
 * string, on top of the intrinsic-method dispatcher it extends.
 */
package com.sun.wbem.cim;

import java.net.MalformedURLException;
import java.util.Hashtable;

public class CIMInstanceManipulation extends CIMIntrinsicMethod {
    private Hashtable defaults = new Hashtable(7);
    private String Xml = new String("");
    
    public CIMInstanceManipulation() throws  CIMException,
        MalformedURLException {
        super();
    }
    
    public CIMInstanceManipulation(Hashtable hashtable)  throws CIMException,
        MalformedURLException {
        this();
        // Keeps the caller's table itself rather than a copy, so later changes the caller makes to
        // it show through here.
        defaults = hashtable;
    }
    
    public String CreateInstance(String XmlInstance) {
        return new String();
    }
    
    public void DeleteInstance(String XmlInstance) {
    }
    
    public void ModifyInstance(String XmlInstance) {
    }
}
