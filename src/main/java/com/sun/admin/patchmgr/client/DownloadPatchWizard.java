/*
 * Five-card wizard for downloading patches from the managed server. The cards read and write the
 * wizard's shared variables (mode flags, patch ID list, text file name, download directory)
 * through its getters and setters. doFinish closes the wizard and runs the download on a
 * background thread behind a progress panel. That thread logs the equivalent smpatch command line,
 * calls the server's downloadPatches, and picks a result dialog by comparing the returned closure
 * with the requested list. isValidPatchID is a static format check on a patch ID string.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ErrorDialog;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.DownloadPatchesResults;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

public class DownloadPatchWizard extends VWizard {
    
    VPatchMgr theApp;
    ResourceBundle bundle;
    /**
     * Self-reference used by the cards and by the anonymous download thread in doFinish.
     */
    DownloadPatchWizard wizard;
    private GenInfoPanel infoPanel;
    DownloadPatchesResults downLoadResults;
    
    private static final String SPACE = " ";
    
    // Wiz variables
    private boolean specific = true;
    private boolean textFile = false;
    /**
     * Patch ID strings to download; doFinish both reads and logs these.
     */
    Vector patchList = new Vector(); // vector of patchID
    private String textFilename = "";
    String downloadDir = "";
    
    
    // Cards
    public static final String SELECT_MODE_CARD = "selectmodecard";
    public static final String SPECIFIC_PATCH_CARD = "specificpatchcard";
    public static final String TEXT_PATCH_CARD = "textpatchcard";
    public static final String DOWNLOAD_DIR_CARD = "downloaddircard";
    public static final String DOWNLOAD_REVIEW_CARD = "downloadreviewcard";
    
    private DownloadSelectCard selectCard;
    private DownloadSpecificListCard listCard;
    private DownloadTextCard textCard;
    private DownloadDirectoryCard dirCard;
    private DownloadReviewCard reviewCard;
    
    public DownloadPatchWizard(VPatchMgr theApp, String title) {
        this.theApp = theApp;
        wizard = this;
        // Created before the cards' loadHelp runs, because each card fetches it through
        // getInfoPanel.
        infoPanel = new GenInfoPanel(wizard);
        this.setTitle(title);
        this.bundle = theApp.getResourceBundle();
        
        selectCard = new DownloadSelectCard(theApp, wizard);
        listCard = new DownloadSpecificListCard(theApp, wizard);
        textCard = new DownloadTextCard(theApp, wizard);
        dirCard = new DownloadDirectoryCard(theApp, this);
        reviewCard = new DownloadReviewCard(theApp, this);
        
        addCard(SELECT_MODE_CARD, selectCard);
        addCard(SPECIFIC_PATCH_CARD, listCard);
        addCard(TEXT_PATCH_CARD, textCard);
        addCard(DOWNLOAD_DIR_CARD, dirCard);
        addCard(DOWNLOAD_REVIEW_CARD, reviewCard);
        
        // Runs only after every card exists, since each card's loadHelp registers listeners on its
        // own fields.
        loadHelp();
        
        setFirst(SELECT_MODE_CARD);
        setShowsSteps(false);
        // An empty next name for the review card ends the card sequence there.
        getManager().setNext(DOWNLOAD_REVIEW_CARD, "");
        setHelpHTML(selectCard.getOverviewHelp());
    }
    
    private void loadHelp() {
        selectCard.loadHelp();
        listCard.loadHelp();
        textCard.loadHelp();
        dirCard.loadHelp();
        reviewCard.loadHelp();
    }
    
    public void init() {
        super.init();
    }
    
    public void cancelWizard() {
        super.cancelWizard();
    }
    
    /** Default action. Finish processing.
     */
    public void doFinish() {
        
        // get the Progress Panel running here
        String title = ResourceStrings.getString(bundle, "DownloadPatchTitle");
        // The progress panel gets at least 10 as its width argument even for a short title.
        int titleLen = Math.max(title.length(), 10);
        
        final ProgressPanel panel = new ProgressPanel(theApp.getFrame(),
        1, titleLen, true);
        panel.setValue(0);
        panel.setIndeterminate(true);
        panel.setTitle(title);
        
        Thread nThread = new Thread() {
            public void run() {
                String dirName = wizard.downloadDir;
                String downloadStatus = ResourceStrings.getString(bundle,
							"DownloadingPatchesStatus");
                panel.setText(downloadStatus);
                
                // Closes the wizard before the progress panel appears; the needed values are
                // already held in this object's fields.
                cancelWizard();
                panel.setVisible(true);
                
                // construct and log the CLI command
                Object out[] = new Object[4];
                
                String server = theApp.getServerName();
                String cliCommand = "/usr/sadm/bin/smpatch download";
                String cliServer = " -H " + server;
                String cliClosure = " -- " + SPACE + "\\";
                String cliDir = " -d " + dirName + " " + "\\";
                // Each ID becomes " -i ID", and all but the last are followed by a
                // backslash-newline continuation. For example, [A, B] yields " -i A \" then a
                // newline, then " -i B".
                StringBuffer patchIDBuf = new StringBuffer(50);
                for (int i=0; i < patchList.size(); i++) {
                    patchIDBuf.append(" -i " + (String) patchList.elementAt(i));
                    if (i != (patchList.size()-1)) {
                        patchIDBuf.append(" \\\n");
                    }
                }
                
                // These four values fill the placeholders of the "CLIDownloadPatch" message that
                // is written to the console's command log.
                out[0] = dirName;
                out[1] = cliCommand + cliServer + cliClosure;
                out[2] = cliDir;
                out[3] = patchIDBuf;
                // log the command
                VConsoleEvent cliEvent = new VConsoleEvent(theApp,
							"vconsole.appendcommandlog",
							MessageFormat.format(
							ResourceStrings.getString(bundle, 
							"CLIDownloadPatch"), out));
                theApp.fireConsoleAction(cliEvent);
                
                // Any exception closes the progress panel and is reported, and the thread ends
                // without showing a result dialog.
                try {
                    downLoadResults =
                    theApp.getpatchM().downloadPatches(patchList, dirName);
                } catch (Exception e) {
                    panel.dispose();
                    theApp.reportErrorException(e);
                    return;
                }
                
                // update the value on the progress bar.
                String statusDone =
                ResourceStrings.getString(bundle, "DownloadedPatches");
                panel.setIndeterminate(false);
                panel.setText(statusDone);
                
                StringBuffer problemPatches = new StringBuffer(50);
                StringBuffer patches = new StringBuffer(50);
                Vector patchesNotDownloaded =
                downLoadResults.getPatchesNotDownloaded();
                // get the list of patches not downloaded
                int patchCnt = 0;
                // A null list of failed patches is treated as empty.
                if (patchesNotDownloaded != null) {
                    patchCnt = patchesNotDownloaded.size();
                }
                for (int i = 0; i < patchCnt; i++) {
                    problemPatches
                    .append((String) patchesNotDownloaded.elementAt(i));
                    problemPatches.append(SPACE);
                }
                
                Vector patchListClosure = downLoadResults.getPatchListClosure();
                // get the closure of the requested patches
                int patchLC = 0;
                // A null closure is counted as empty here, but it still leads to the warning
                // branch below.
                if (patchListClosure != null) {
                    patchLC = patchListClosure.size();
                }
                for (int i = 0; i < patchLC; i++) {
                    patches.append((String) patchListClosure.elementAt(i));
                    patches.append(SPACE);
                }
                
                // The arguments are the space-separated closure, the patches that failed, and the
                // directory; all four messages are formatted from them, though only one is shown.
                Object[] msgArgs = new Object[3];
                msgArgs[0] = patches.toString();
                msgArgs[1] = problemPatches.toString();
                msgArgs[2] = dirName;
                
                String errorMessage = "";
                String wrnMessage = "";
                String okMessage = "";
                String obsolete = "";
                errorMessage = MessageFormat.format(
                ResourceStrings.getString(bundle,
				"err_download_msg"), msgArgs);
                wrnMessage = MessageFormat.format(
                ResourceStrings.getString(bundle,
				"wrn_download_report"), msgArgs);
                okMessage = MessageFormat.format(
                ResourceStrings.getString(bundle,
				"ok_download_msg"), msgArgs);
                obsolete = MessageFormat.format(
                ResourceStrings.getString(bundle,
				"obs_download_msg"), msgArgs);
                // check the return value and throw appropriate msgs
                if (problemPatches.length() > 0) {
                    // at least some patches could not be downloaded.
                    new ErrorDialog(theApp.getFrame(),errorMessage);
                } else {
                    // check if closure contains the same patchIDs as
                    // were requested to be downloaded
                    if (patchListClosure == null
                        || patchList.size() != patchListClosure.size()) {
                        // closure is different from requested patches
                        new ErrorDialog(theApp.getFrame(),
                        wrnMessage);
                    } else {
                        if (DownloadPatchesResults.areVecContentsSame(
                        patchList,
                        patchListClosure)) {
                            new ErrorDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle,
							     "generic_info_title"),
                            okMessage,
                            true);
                        } else {
                            new ErrorDialog(theApp.getFrame(),
                            ResourceStrings.getString(bundle,
							     "generic_info_title"),
                            obsolete,
                            true);
                        }
                    }
                }
                // The panel is closed only after the result dialog has been created.
                panel.dispose();
            }
            
        };
        nThread.start();
        
    }
    
    
    public Vector getPatchIDList() {
        return patchList;
    }
    
    public void setPatchIDList(Vector pList) {
        // Empties the current vector, then replaces the reference with the caller's vector.
        patchList.removeAllElements();
        patchList = pList;
    }
    
    public String getDownloadDir() {
        return downloadDir;
    }
    
    public void setDownloadDir(String directory) {
        downloadDir = directory;
    }
    
    public boolean getSpecificFlag() {
        return specific;
    }
    
    public void setSpecificFlag(boolean flagSpec) {
        specific = flagSpec;
    }
    
    public boolean getTextFlag() {
        return textFile;
    }
    
    public void setTextFlag(boolean flagText) {
        textFile = flagText;
    }
    
    public String getTextFilename() {
        return textFilename;
    }
    
    public void setTextFilename(String textFile) {
        textFilename = textFile;
    }
    
    public GenInfoPanel getInfoPanel() {
        return infoPanel;
    }
    
    /**
     * Splits on '-' and needs exactly two tokens. The left token, after dropping one leading 'R',
     * must be six characters and parse as an int, and the right token must be two characters and
     * parse as an int. For example, "123456-01" and "R123456-01" pass, while "12345-01",
     * "123456-1", "12a456-01" and "123456-01-02" fail.
     */
    public static boolean isValidPatchID(String patchID) {
        // must have the form NNNNNN-NN or 'R'NNNNNN-NN
        StringTokenizer patchTokens = new StringTokenizer(patchID, "-");
        if (patchTokens.countTokens() != 2) {
            return false;
        } else {
            try {
                String left = patchTokens.nextToken();
                if (left.charAt(0) == 'R') {
                    // then it will have 7 characters
                    left = left.substring(1);
                }
                if (left.length() != 6)
                    return false;
                Integer.parseInt(left);
                
                String right = patchTokens.nextToken();
                if (right.length() != 2)
                    return false;
                Integer.parseInt(right);
            } catch (NumberFormatException nfo) {
                return false;
            }
        }
        return true;
    }
}
