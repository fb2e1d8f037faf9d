package com.sun.wbem.apps.common;

import java.net.InetAddress;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.client.CIMClient;

/**
 * The connection an app logs in with, held for all its windows: one client to
 * the object manager on a host and namespace, as one user.
 */
public class CIMClientObject {

    private static CIMClient client;
    private static String hostName;
    private static String nameSpace;
    private static String userName;

    /**
     * Logs in to the namespace (root\security or root/security) on the host
     * (the local host when empty) as the user. A refused or failed login is shown to the user and gives false;
     * the earlier connection, if any, then stays.
     */
    public static boolean initialize(String host, String ns, String user, String password) {
        try {
            // the object manager names its namespaces with slashes (root/security)
            CIMClient c = new CIMClient(new CIMNameSpace(host, ns.replace('\\', '/')), user,
                password);
            if (client != null) {
                try {
                    client.close();
                } catch (CIMException e) {
                    // the old session is given up either way
                }
            }
            client = c;
            hostName = host;
            nameSpace = ns;
            userName = user;
            return true;
        } catch (CIMException e) {
            CIMErrorDialog.display(null, e);
            return false;
        }
    }

    public static CIMClient getClient() {
        return client;
    }

    /** The host logged in to; the local host's name where none was given. */
    public static String getHostName() {
        if (hostName == null || hostName.length() == 0) {
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                return "localhost";
            }
        }
        return hostName;
    }

    public static String getNameSpace() {
        return nameSpace;
    }

    public static String getUserName() {
        return userName;
    }
}
