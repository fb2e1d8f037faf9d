/*
 * Performs the host patch assessment for AnalyzeHostCard on its own thread. It spins the card's
 * progress bar, shows the status text and logs an equivalent command line to the console. It then
 * asks the patch manager for the needed patches. On success it saves them in the wizard, shows the
 * finished status and instructions, and enables Next. On an empty result or any exception it shows
 * a dialog and cancels the wizard.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleEvent;

import java.text.MessageFormat;
import java.util.Vector;

class AssessThread extends Thread {
    private final AnalyzeHostCard card;

    AssessThread(AnalyzeHostCard card) {
        this.card = card;
    }

    public void run() {
        card.progressBar.setIndeterminate(true);

        String title = ResourceStrings.getString(card.bundle,
                "AnalyzingHost");
        Object[] messageArgs = new Object[1];
        messageArgs[0] = card.wiz.getHostname();

        card.statusLabel.setText(MessageFormat.format(title, messageArgs));
        card.validate();
        card.repaint();

        // Log the equivalent command line to the console
        Object[] args = new Object[2];
        // The logged command is built from the server name. For example, host "h1" gives
        // "/usr/sadm/bin/smpatch update -H h1 --".
        String hostname = card.theApp.getServerName();
        String option1 = "/usr/sadm/bin/smpatch update";
        String option2 = " -H " + hostname;

        args[0] = hostname;
        args[1] = option1 + option2 + " --";

        VConsoleEvent event = new VConsoleEvent(card.theApp,
                "vconsole.appendcommandlog", MessageFormat.format(
                ResourceStrings.getString(card.bundle, "CLIAnalyzePatch"), args));

        card.theApp.fireConsoleAction(event);

        try {
            Vector assessedPatchIds = card.theApp.getpatchM().assessNeededPatches();

            /*
             * Cancel the wizard when no patches are needed.
             */
            if (assessedPatchIds == null || assessedPatchIds.size() == 0) {
                // A null or empty result is treated as "nothing to install": an informational
                // dialog is shown instead of an error.
                card.progressBar.setIndeterminate(false);

                new ErrorDialog(card.theApp.getFrame(),
                ResourceStrings.getString(card.bundle, "generic_info_title"),
                ResourceStrings.getString(card.bundle, "wrn_no_patches_msg"), true);

                // Reset methods are skipped and the cancel guard is cleared before cancelWizard(),
                // so cancelling goes ahead without the cards' reset prompts.
                card.wiz.setSkipResetMethods(true);
                card.wiz.setPreventCancel(false);
                card.wiz.cancelWizard();

                return;
            }
            card.wiz.setPatchList(assessedPatchIds);
        } catch (Exception ex) {
            // Setting maximum 1 and value 1 leaves the bar drawn as full after the failure. The
            // exception's localized message becomes the dialog text.
            card.progressBar.setIndeterminate(false);
            card.progressBar.setMaximum(1);
            card.progressBar.setValue(1);

            new ErrorDialog(card.theApp.getFrame(),
            ResourceStrings.getString(card.bundle, "generic_info_title"),
            ex.getLocalizedMessage(), true);

            card.wiz.setSkipResetMethods(true);
            card.wiz.setPreventCancel(false);
            card.wiz.cancelWizard();

            return;
        }

        // Reached only after setPatchList has stored a non-empty list, which the download card
        // later reads.
        String analysisDone = ResourceStrings.getString(card.bundle, "AnalysisDone");
        card.statusLabel.setText(analysisDone);
        card.progressBar.setIndeterminate(false);
        card.progressBar.setMaximum(1);
        card.progressBar.setValue(1);

        card.instructionFlow.setVisible(true);

        card.validate();
        card.repaint();
        card.setProperty("vwp.canmoveforward", "vwp.true");
        // Clears any reset() made while the assessment ran, so the next start() runs normally.
        card.resetCalled = false;
    }
} /* end of class AssessThread */
