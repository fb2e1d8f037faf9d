/*
 * Wizard that resyncs a RAID-5 volume. It has one card, built by ResyncStep, which shows the
 * metasync command for the volume and runs it on Finish.
 */
package com.sun.admin.volmgr.client.wizards;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.gui.wizard.VWizard;

/**
 * Resynchronizes a RAID-5 volume (metasync).
 */
public class RAIDResyncWizard extends VWizard {

    private Device raid;

    public RAIDResyncWizard(Device raid) {
	super(Util.getResourceString("raid_resync_title"));
	this.raid = raid;
    }

    public void init() {
	addCard("review", ResyncStep.of(raid));
	setFirst("review");
    }
}
