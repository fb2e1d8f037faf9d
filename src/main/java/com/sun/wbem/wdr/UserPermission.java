/*
 * Declares static native checks of whether a named user may assign, unassign or power a board,
 * change an attach point's state, or list attach points for one domain or for all.
 */
package com.sun.wbem.wdr;

/**
 * Return true if the user has permission to access, false if not.
 */
public class UserPermission extends Logger {

    static public native boolean mayAssignBoard(String user, int ap_id,
				String uboard);

    static public native boolean mayChangeAttachPointState(String user, int ap_id,
			String uboard);

    static public native boolean mayListAllAttachPoints(String user);

    static public native boolean mayListAttachPoints(String user, int domainid);

    static public native boolean mayPowerBoard(String user, int ap_id,
			String uboard);

    static public native boolean mayUnassignBoard(String user, int ap_id,
			String uboard);

}
