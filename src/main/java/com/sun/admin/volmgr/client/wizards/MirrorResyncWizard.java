/*
 * Wizard that resyncs a mirror. It has one card, built by ResyncStep, which shows the metasync
 * command for the mirror and runs it on Finish.
 */
package com.sun.admin.volmgr.client.wizards;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.gui.wizard.VWizard;

/**
 * Resynchronizes a mirror's submirrors (metasync).
 */
public class MirrorResyncWizard extends VWizard {

    private Device mirror;

    public MirrorResyncWizard(Device mirror) {
	super(Util.getResourceString("mirror_resync_title"));
	this.mirror = mirror;
    }

    public void init() {
	// The review card is both the first and the last card, so Back and Next have nowhere to go.
	addCard("review", ResyncStep.of(mirror));
	setFirst("review");
    }
}
