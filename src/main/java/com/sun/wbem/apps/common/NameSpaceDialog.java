package com.sun.wbem.apps.common;

import java.util.Enumeration;
import java.util.Vector;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMClient;

/**
 * The namespaces of the object manager the app is logged in to.
 */
public class NameSpaceDialog {

    /**
     * Every namespace under root, each a CIMObjectPath whose name (and
     * toString) is the namespace in the form the access lists keep, such as
     * root\cimv2; none when the listing fails (the error is shown to the user).
     */
    public static Enumeration getAllNameSpaces() {
        CIMClient client = CIMClientObject.getClient();
        Vector all = new Vector();
        try {
            Enumeration e = client.enumNameSpace(new CIMObjectPath("", "root"), true);
            while (e.hasMoreElements()) {
                Object o = e.nextElement();
                String name;
                if (o instanceof CIMNameSpace) {
                    name = ((CIMNameSpace) o).getNameSpace();
                } else if (o instanceof CIMObjectPath
                        && ((CIMObjectPath) o).getNameSpace().length() > 0) {
                    name = ((CIMObjectPath) o).getNameSpace();
                } else if (o instanceof CIMObjectPath) {
                    name = ((CIMObjectPath) o).getObjectName();
                } else {
                    name = o.toString();
                }
                name = name.replace('/', '\\');
                while (name.startsWith("\\")) {
                    name = name.substring(1);
                }
                while (name.endsWith("\\")) {
                    name = name.substring(0, name.length() - 1);
                }
                all.addElement(new CIMObjectPath(name));
            }
        } catch (CIMException e) {
            CIMErrorDialog.display(null, e);
        }
        return all.elements();
    }
}
