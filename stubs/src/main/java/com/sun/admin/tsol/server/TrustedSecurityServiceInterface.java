// Stand-in for the Trusted Extensions service of the management server
// (com.sun.admin.tsol.server): label conversions and checks, which only a labelled system
// answers; no such service is registered here.
package com.sun.admin.tsol.server;

import com.sun.admin.tsol.common.BadLabelException;
import com.sun.admin.tsol.common.TrustedSolarisDefaults;
import com.sun.management.viper.Service;
import com.sun.trustedsolaris.TsolAttrs;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface TrustedSecurityServiceInterface extends Service, Remote {

    TsolAttrs getTsolAttrs() throws RemoteException;

    TrustedSolarisDefaults getDefaultTsolInfo(String user) throws RemoteException;

    String hexLabelToString(String hex, String user) throws BadLabelException, RemoteException;

    String hexClearanceToString(String hex, String user) throws BadLabelException, RemoteException;

    boolean checkClearanceDominance(String minLabel, String clearance, String user)
	throws BadLabelException, RemoteException;

    String stringLabelToHex(String label, String user) throws BadLabelException, RemoteException;

    String stringClearanceToHex(String clearance, String user)
	throws BadLabelException, RemoteException;
}
