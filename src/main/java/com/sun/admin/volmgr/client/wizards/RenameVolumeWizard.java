/*
 * Two-card wizard that renames a volume. The first card asks for the new name, prefilled with the
 * next free dN in the volume's disk set. The second shows the metarename command built from the
 * old and new names, and runs it on Finish. The manager links the cards name to review.
 */
package com.sun.admin.volmgr.client.wizards;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.admin.volmgr.common.Device;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Renames a volume (metarename): the new name, then the command to run.
 */
public class RenameVolumeWizard extends VWizard {

    private Device volume;
    private JTextField nameField = new JTextField(12);

    public RenameVolumeWizard(Device volume) {
	super(Util.getResourceString("rename_title"));
	this.volume = volume;
    }

    public void init() {
	final String oldName = Util.getDeviceBaseName(volume);
	// The suggested name is "d" followed by the next available number in the same disk set as the
	// volume; the user may replace it.
	nameField.setText("d" + Util.getNextAvailableVolumeNumber(
	    Util.getDiskSetName(volume)));

	VWizardCard nameStep = new VWizardCard() {
	    public void start() {
		setProperty("vwp.canmovebackward", "vwp.false");
		setProperty("vwp.canmoveforward", "vwp.true");
		setProperty("vwp.finishstate", "vwp.false");
	    }

	    public void reset() {
	    }

	    public boolean stop(boolean forward) {
		// Blank or all-space text keeps the wizard on this card. The review card trims the same
		// text again when it builds the command.
		return nameField.getText().trim().length() > 0;
	    }
	};
	nameStep.setTitle(Util.getResourceString("rename_name_step"));
	nameStep.setLayout(new FlowLayout(FlowLayout.LEFT));
	JLabel label = new JLabel();
	Util.initLabel(label, "rename_new_name", nameField);
	nameStep.add(new JLabel(Util.getResourceString("rename_old_name")
	    + " " + oldName));
	nameStep.add(label);
	nameStep.add(nameField);

	CommandReviewStep review = new CommandReviewStep() {
	    String[] getCommands() {
		// Built on each call from the field's current text, so a name edited after going back is
		// used.
		return new String[] {Util.getBasedir() + "usr/sbin/metarename"
		    + Util.getDiskSetFlag(volume) + ' ' + oldName + ' '
		    + nameField.getText().trim()};
	    }

	    String getComment() {
		return Util.getResourceString("volume_rename_cmd", oldName);
	    }
	};
	addCard("name", nameStep);
	addCard("review", review);
	setFirst("name");
	((com.sun.management.viper.console.gui.wizard.VWizardManager)manager)
	    .setNext("name", "review");
	((com.sun.management.viper.console.gui.wizard.VWizardManager)manager)
	    .setPrevious("review", "name");
    }
}
