package com.sun.wbem.apps.common;

import java.util.Enumeration;
import java.util.Vector;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.client.CIMClient;

/**
 * The namespaces of the object manager the app is logged in to.
 */
public class NameSpaceDialog {

    /**
     * Every namespace under root, each a CIMObjectPath naming it, as the
     * object manager lists them; none when the listing fails (the error is
     * shown to the user).
     */
    public static Enumeration getAllNameSpaces() {
        CIMClient client = CIMClientObject.getClient();
        try {
            return client.enumNameSpace(new CIMObjectPath("", "root"), true);
        } catch (CIMException e) {
            CIMErrorDialog.display(null, e);
            return new Vector().elements();
        }
    }
}
