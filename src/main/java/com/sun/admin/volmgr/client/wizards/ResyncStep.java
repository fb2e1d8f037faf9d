/*
 * Builds the review card shared by the mirror and RAID resync wizards.
 */
package com.sun.admin.volmgr.client.wizards;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;

/**
 * The review step of a resync: "metasync [-s set] dN".
 */
class ResyncStep {

    static CommandReviewStep of(final Device volume) {
	final String name = Util.getDeviceBaseName(volume);
	// The base name and set flag are read once, when the card is created, so the command does not
	// follow later changes to the device.
	final String command = Util.getBasedir() + "usr/sbin/metasync"
	    + Util.getDiskSetFlag(volume) + ' ' + name;
	return new CommandReviewStep() {
	    String[] getCommands() {
		return new String[] {command};
	    }

	    String getComment() {
		return Util.getResourceString("volume_resync_cmd", name);
	    }
	};
    }
}
