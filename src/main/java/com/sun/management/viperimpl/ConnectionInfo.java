/*
 * Records a connected user's identity and logon time plus the names of the tools and services
 * loaded for that connection, kept in two Vectors that the add and remove methods update.
 */
package com.sun.management.viperimpl;

import java.io.Serializable;
import java.util.Date;
import java.util.Vector;

public class ConnectionInfo implements java.io.Serializable {

    private VCallerImpl user;
    private Date logonTime;
    private Vector loadedTools = new Vector();
    private Vector loadedServices = new Vector();
    
    public ConnectionInfo (VCallerImpl userId, Date userLogonTime) {
	user = userId;
	logonTime = userLogonTime;
    }

    /**
     * Null is ignored and duplicates are kept, so a name added twice needs two removes to
     * disappear.
     */
    public void addService(String service) {
	if(service!=null) {
	    loadedServices.add(service);
	}
    }
    public void addTool(String tool) {
	if(tool!=null) {
	    loadedTools.add(tool);
	}
    }

    /**
     * Both list getters hand back the live Vector itself.
     */
    public Vector getLoadedServices() {
	return loadedServices;
    }
    public Vector getLoadedTools() {
	return loadedTools;
    }
    public VCallerImpl getUserId() {
	return user;
    }
    public Date getUserLogonTime() {
	return logonTime;
    }

    public void removeService(String service) {
	if(service!=null) {
	    loadedServices.remove(service);
	}
    }
    public void removeTool(String tool) {
	if(tool!=null) {
	    loadedTools.remove(tool);
	}
    }
}
