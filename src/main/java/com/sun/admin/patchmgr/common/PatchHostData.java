package com.sun.admin.patchmgr.common;

import com.sun.admin.patchmgr.client.ServiceWrapper;

import java.io.Serializable;

/*
 * Struct for info about patch hosts
 */
public class PatchHostData implements Serializable {

    private String patchHost;
    private String patchDir;
    private boolean dirShared;
    private ServiceWrapper hostSvrWrapper;

    public PatchHostData() {
	// Host and directory start empty rather than null, so toString and the getters give non-null
	// text until a setter passes null.
	this.patchHost = new String();
	this.patchDir  = new String();
	this.dirShared = false;
	this.hostSvrWrapper = null;
    }

    /**
     * Returns host name.
     */

    public String getPatchHost() {
	return this.patchHost;
    }

    /**
     * Sets patch host name for the instance.
     */

    public void setPatchHost(String patchHost) {
	this.patchHost = patchHost;
    }

    /**
     * Returns patch directory.
     */
    public String getPatchDir() {
	return this.patchDir;
    }

    /**
     * Set patch directory for instance.
     */
    public void setPatchDir(String patchDir) {
	this.patchDir = patchDir;
    }

    /**
     * Shared patch directory.
     */
    public void setDirShared() {
	// Sharing is set by paired no-argument calls rather than by a boolean setter; the default is
	// not shared.
	this.dirShared = true;
    }

    /**
     * Not shared patch directory.
     */

    public void setDirNotShared() {
	this.dirShared = false;
    }

    /**
     * Is directory shared or not.
     */
    public boolean isDirShared() {
	return this.dirShared;
    }

    /**
     * Returns the ServiceWrapper.
     */

    public ServiceWrapper getHostSvrWrapper() {
	return this.hostSvrWrapper;
    }

    /**
     * Sets the ServiceWrapper.
     */
    public void setHostSvrWrapper(ServiceWrapper hostSvrWrapper) {
	this.hostSvrWrapper = hostSvrWrapper;
    }

    /**
     * Overriding to string.
     */

    public String toString() {

	String str = new String();

	// The leading newline and tab indent this block inside a larger listing. For host h1 and
	// directory /p the result is "\n\tmachineName: h1\n\tpatchDirectory: /p\n\t". The sharing flag
	// and the wrapper are left out.
	str = "\n\t";
	str += "machineName: " + patchHost + "\n\t";
	str += "patchDirectory: " + patchDir + "\n\t";

	return str;
    }
}
