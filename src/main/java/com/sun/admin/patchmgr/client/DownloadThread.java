/*
 * Downloads the assessed patches for AnalyzeDownloadCard to the wizard's download directory in the
 * background. It shows a modal-style progress panel and locks navigation while it runs.
 * Throughout, it updates the card's shared flags (hasDownloadStarted, isDownloadCompleted,
 * onlyDoThisOnce, suppressErrorDlg, isItReallyOKToMoveForward), which the card's stop() and
 * reset() read. On success it sets the flags and calls the wizard's moveForward(), so stop(true)
 * now returns true.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.AssessedPatchData;

import java.text.MessageFormat;
import java.util.Vector;

class DownloadThread extends Thread
{
    private final Vector patchList;
    private final AnalyzeDownloadCard card;

    DownloadThread(AnalyzeDownloadCard card, Vector patchList)
    {
	this.card = card;
	this.patchList = patchList;
    }

    public void run() {

	try {
	    // reset() uses these two flags to see that a download is in progress and to offer the
	    // Resume prompt.
	    card.hasDownloadStarted = true;
	    card.isDownloadCompleted = false;

	    // Disable navigation while the download runs.
	    card.setProperty("vwp.canmovebackward", "vwp.false");
	    card.setProperty("vwp.canmoveforward", "vwp.false");

	    String title = ResourceStrings.getString(card.bundle,
						"DownloadPatchTitle");
	    int minstringlen = 10;  // minimum length of progress bar

	    int length = title.length();
	    // The panel width is the title length but never below 10. For example, a 6-character title
	    // gives 10 and a 25-character title gives 25.
	    int maxLength = Math.max(length, minstringlen);

	    card.wiz.progressPanel =
		new ProgressPanel(card.theApp.getFrame(),
		    1, maxLength, true);
	    card.wiz.progressPanel.setValue(0);
	    card.wiz.progressPanel.setIndeterminate(true);

	    card.wiz.progressPanel.setTitle(title);

	    String content = ResourceStrings.getString(card.bundle,
					    "DownloadingPatchesStatus");
	    card.wiz.progressPanel.setText(content);

	    String dirName = card.wiz.getDownloadDir();

	    card.wiz.progressPanel.setVisible(true);

	    int size = 0;
	    // A null patch list yields an empty ID vector, so the download is still requested with no
	    // IDs.
	    if (patchList != null) {
		size = patchList.size();
	    }

	    Vector patchIds = new Vector(size);
	    int i = 0;
	    for (i = 0; i < size; i++) {
		// Each element must be an AssessedPatchData; only its patch ID is passed on to the
		// download.
		AssessedPatchData data =
		    (AssessedPatchData)patchList.elementAt(i);

		patchIds.addElement(data.getPatchId());
	    }

	    try {
		card.downLoadResults =
		    card.theApp.getpatchM().downloadPatchesInJarFormat(patchIds,
				    dirName);

	    } catch (Exception ex) {

		// On download failure the error is reported unless reset() has set suppressErrorDlg after
		// the user chose to stop.
		card.wiz.progressPanel.dispose();

		if (!(card.suppressErrorDlg)) {
		    card.theApp.reportErrorException(ex);
		}

		card.hasDownloadStarted = false;
		// Clearing onlyDoThisOnce lets the next forward attempt call checkBeforeMoving() again and
		// retry.
		card.onlyDoThisOnce = false;
		card.setProperty("vwp.canmovebackward", "vwp.true");
		card.setProperty("vwp.canmoveforward", "vwp.true");
		return;
	    }

	    // Given the results of the download, check to see if the
	    // downLoadVector is empty. If it is not empty, issue an
	    // ErrorDialog.

	    Vector downloadVector =
		card.downLoadResults.getPatchesNotDownloaded();
	    StringBuffer idList = new StringBuffer(50);

	    int vectorSize = 0;

	    if (downloadVector != null) {
			vectorSize = downloadVector.size();
	    }

	    // The IDs that were not downloaded are joined with a trailing space each. For example,
	    // ["A","B"] gives "A B ".
	    for (int j = 0; j < vectorSize; j++) {
			idList.append((String)downloadVector.elementAt(j));
			idList.append(" ");
	    }

	    // Any undownloaded patch is treated as a failure of the whole step: an error dialog is
	    // shown and the wizard is cancelled without the reset prompts.
	    if (idList.length() > 0) {
			card.wiz.progressPanel.setIndeterminate(false);

			if (!card.suppressErrorDlg) {
			    new ErrorDialog(card.theApp.getFrame(),
			ResourceStrings.getString(card.bundle,
			"err_analyze_download_msg"));
			}

			card.wiz.setSkipResetMethods(true);
			card.wiz.setPreventCancel(false);
			card.wiz.cancelWizard();

	    } else {

			card.wiz.progressPanel.setIndeterminate(false);

			if (!card.suppressErrorDlg) {
                Object[] messageArgs = new Object[1];
                messageArgs[0] = dirName;

                String formatStr = ResourceStrings.getString(card.bundle,
                    "info_download_msg");

		// Informational dialog with its own title

		new ErrorDialog(card.theApp.getFrame(), ResourceStrings.getString(card.bundle, "generic_info_title"), MessageFormat.format(formatStr, messageArgs), true);
			}
	    }

	    card.wiz.progressPanel.setIndeterminate(false);
	    card.wiz.progressPanel.dispose();

	    // These flags tell reset() the download finished and make stop(true) return true, so the
	    // following moveForward() is accepted.
	    card.isDownloadCompleted = true;
	    card.isItReallyOKToMoveForward = true;

	    card.setProperty("vwp.canmovebackward", "vwp.true");
	    card.setProperty("vwp.canmoveforward", "vwp.true");

	    // Manually move forward to the next card
	    card.wiz.moveForward();

	    return;

	} catch (Exception e) {

	    // Clears the retry guard and restores navigation. hasDownloadStarted is left as it was.
	    card.onlyDoThisOnce = false;
	    card.setProperty("vwp.canmovebackward", "vwp.true");
	    card.setProperty("vwp.canmoveforward", "vwp.true");
	    if (card.wiz.progressPanel != null) card.wiz.progressPanel.dispose();
	    card.isDownloadCompleted = false;

	    return;
	}
    }

} /* end of class DownloadThread */
