package com.sun.wbem.solarisprovider.fsmgr.mount;

/** Representation of HSFS mount point info
*/
public class Solaris_HSFSMount extends Solaris_Mount {

	/**
	 * This class differs from Solaris_Mount only in the fs type and provider name set here.
	 */
	public Solaris_HSFSMount() {
		fsType = new String("HSFS");
		solarisFSProvider = "Solaris_HSFS";
	}
}
