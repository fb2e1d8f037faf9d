package com.sun.admin.volmgr.client.wizards;

import com.sun.admin.volmgr.client.util.Util;
import com.sun.management.viper.console.gui.wizard.VWizard;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The last step of a volume wizard: shows the commands the wizard will
 * run; Finish runs them on the server and closes the wizard.
 */
abstract class CommandReviewStep extends VWizardCard {

    private JTextArea area = new JTextArea(4, 40);

    CommandReviewStep() {
	setTitle(Util.getResourceString("wizard_review"));
	setLayout(new BorderLayout(0, 6));
	area.setEditable(false);
	add(new JLabel(Util.getResourceString("wizard_review_text")),
	    BorderLayout.NORTH);
	add(new JScrollPane(area), BorderLayout.CENTER);
    }

    /** The commands to run, as the steps before have set them. */
    abstract String[] getCommands();

    /** The comment logged with the commands. */
    abstract String getComment();

    public void start() {
	StringBuffer text = new StringBuffer();
	String[] commands = getCommands();
	for (int i = 0; i < commands.length; i++) {
	    text.append(commands[i]).append('\n');
	}
	area.setText(text.toString());
	setProperty("vwp.canmovebackward", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.false");
	setProperty("vwp.finishstate", "vwp.true");
    }

    public void reset() {
    }

    public boolean stop(boolean forward) {
	if (!forward) {
	    return true;
	}
	if (Util.executeCommands(getCommands(), getComment())) {
	    ((VWizard)deck).cancelWizard();
	    return true;
	}
	return false;
    }
}
