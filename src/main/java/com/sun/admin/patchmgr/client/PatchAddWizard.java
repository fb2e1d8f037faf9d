/*
 * Runs the add-patch wizard. Four cards (location, patch list, backout, review) collect the patch
 * directory, server details, backout directory and patch names into this object through the
 * setW/getW accessors. Building the wizard disables delete, multi-system add, analyze and download
 * in the toolbar and menu bar. The thread started by doMultiFinish re-enables them when it ends.
 * That thread hides the wizard and adds each listed patch through the service wrapper while
 * updating a progress panel and logging an equivalent smpatch command to the console. It then
 * unmounts any mounted patch server and refreshes the current view.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ProgressPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.patchmgr.common.PatchMgrObj;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.gui.wizard.VWizard;

import java.awt.Component;
import java.awt.Frame;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

public class PatchAddWizard extends VWizard {
        private ServiceWrapper patchMgrWrapper;
        VPatchMgr theApp;
        private ResourceBundle bundle;
        /**
         * Self reference used by the anonymous finishing thread to read the wizard's fields.
         */
        PatchAddWizard wizard;
        private GenInfoPanel infoPanel;
        public static Frame tmpFrame;
	private boolean local = true;
        private boolean netserver = false;
        private String patchName;
        /**
         * Empty means no directory was chosen; doMultiFinish then uses /patch_spool instead.
         */
        String patchDirName = "";
        /**
         * Null means no patch server is mounted. A non-null value is unmounted after all adds and
         * then reset to null.
         */
        private String mountedResource = null;
        private String netServerName = "";
        private String sharedDir = "";
        /**
         * The backout card stores an empty string here for the default choice. doMultiFinish
         * passes the value unchanged to PatchMgrObj.setBackoutDir.
         */
        String backoutDirName = "";
        /**
         * Elements are patch names cast to String one by one in doMultiFinish. The cast sits
         * inside the per-patch try, so a non-String element is reported like any other add
         * failure.
         */
        Vector patchList = new Vector();
        private boolean verifyStatus;
        /**
         * Set to true when doMultiFinish starts and back to false when its background thread
         * finishes.
         */
        boolean finishState = false;
	private Vector vAvailPatches = null;

        /* Card name constants. */
        public static final String PATCH_LOC_CARD = "patchLocCard";
        public static final String PATCH_LIST_CARD = "patchListCard";
        public static final String PATCH_BACKOUT_CARD = "patchBackoutCard";
        public static final String PATCH_REVIEW_CARD = "patchReviewCard";

        PatchLocCard patchLocCard;
        PatchListCard patchListCard;
        PatchBackoutCard patchBackoutCard;
        PatchReviewCard patchReviewCard;


        public PatchAddWizard(VPatchMgr theApp, String title) {
                this.patchMgrWrapper = theApp.getpatchM();
                this.theApp = theApp;
                wizard = this;
                theApp.getToolBar().disableDelete();
                theApp.getMenuBar().disableDelete();
                theApp.getMenuBar().disableMultiSysAdd();
                theApp.getMenuBar().disableAnalyzeAdd();
                theApp.getMenuBar().disableDownload();

                infoPanel = new GenInfoPanel(this);
                this.setTitle(title);
                bundle = theApp.getResourceBundle();
                // The location card loads its help synchronously here. Help for the other three
                // cards loads on the thread started by loadHelp().
                patchLocCard = new PatchLocCard(theApp, wizard);
                patchLocCard.loadHelp();
                patchListCard = new PatchListCard(theApp, wizard);
                patchBackoutCard = new PatchBackoutCard(theApp, wizard);
                patchReviewCard = new PatchReviewCard(theApp, wizard);

                addCard(PATCH_LOC_CARD, patchLocCard);
                addCard(PATCH_LIST_CARD, patchListCard);
                addCard(PATCH_BACKOUT_CARD, patchBackoutCard);
                addCard(PATCH_REVIEW_CARD, patchReviewCard);
                loadHelp();
                setFirst(PATCH_LOC_CARD);
                setShowsSteps(false);
                // Gives the review card an empty next-card name; the backout card's stop() points
                // its own successor at the review card.
                getManager().setNext(PATCH_REVIEW_CARD, "");
                finishState = false;
        }


        /* This method pre-loads the help files in a separate thread. */
        private void loadHelp() {
                // The three loadHelp calls run on a new thread, so construction returns before
                // their help is loaded.
                new Thread() {
                        public void run() {
                                patchListCard.loadHelp();
                                patchBackoutCard.loadHelp();
                                patchReviewCard.loadHelp();
                        }
                }.start();
        }

        public void init() {
                super.init();
        }

        /**
         * Hides the container and then the wizard, and resets the location card. Any exception
         * from hiding the container is swallowed, so the remaining steps still run.
         */
        public void cancelWizard() {

                Component container = getContainer();
                try {
                        container.setVisible(false);
                } catch (Exception e) {

                }
                this.setVisible(false);
                patchLocCard.reset();
        }


       public void doMultiFinish() {
                finishState = true;
                ResourceBundle resourceBundle = theApp.getResourceBundle();
                String title = ResourceStrings.getString(resourceBundle, "AddPatchTitle");
		// Progress panel width is the title length with a floor of 10, e.g. a 7-character title
		// gives 10 and a 25-character title gives 25.
		int size = Math.max(title.length(), 10);
		ProgressPanel progressPanel = new ProgressPanel(theApp.getFrame(), 1, size, true);
                // One more step than there are patches, e.g. 3 patches gives 0..4; the loop sets
                // the value to i+1 after each patch.
                progressPanel.setRange(0, wizard.patchList.size() + 1);
                progressPanel.setValue(0);
                progressPanel.setTitle(title);

                (new Thread() {
                        public void run() {

                                Vector vObjects = new Vector();
                                Object patchObj = null;
                                Object[] patchObjs = null;
                                Object[] messageArgs;

                                String patchDir = wizard.patchDirName;
                                Vector pN = wizard.patchList;
                                PatchMgrObj pObj = new PatchMgrObj();
                                if (patchDir.length() > 0) {
                                    pObj.setPatchDirName(patchDir);
                                } else {
                                   /*
                                    * If patchDir is the zero length string then
                                    * default to "/patch_spool".
                                    */
                                    pObj.setPatchDirName("/patch_spool");
                                }
                                // Directory and backout values are copied into pObj before
                                // cancelWizard() hides the wizard and resets its first card.
                                pObj.setBackoutDir(wizard.backoutDirName);
                                // A single patch gets an indeterminate bar. Otherwise the range
                                // and value are set again to the same bounds as in the outer
                                // method.
                                if (patchList.size()== 1) {
                                       progressPanel.setIndeterminate(true);
                                } else {
				     progressPanel.setRange(0, patchList.size() + 1);
				     progressPanel.setValue(0);
                                     }
                                
                                cancelWizard();
		                progressPanel.setVisible(true);

                                String hostName = theApp.getServerName();
                                String cliString = "/usr/sadm/bin/smpatch add";
                                String cliHostString = " -H " + hostName;

                                VConsoleEvent cliEvt = null;
                                // Slot 0 holds the patch name, slot 1 the host, and slots 2 to 4
                                // the command fragments, all formatted through the CLIAddPatch
                                // resource string.
                                messageArgs = new Object[5];

                                for (int i = 0; i < patchList.size(); i ++) {
                                    try {
                                        // set patch name to smpatch object.
                                        pObj.setPatchName(
                                            (String)patchList.elementAt(i));
                                        String addPatchStr = ResourceStrings.getString(resourceBundle, "AddingPatches");
                                        Object[] patchArray = new Object[1];
                                        patchArray[0] = pObj.getPatchName();
                                        messageArgs[0] = patchArray[0];
                                        progressPanel.setText(MessageFormat.format(addPatchStr, patchArray));
                                        // The same PatchMgrObj is reused for every patch; only its
                                        // patch name changes between iterations.
                                        theApp.getpatchM().addPatchData(pObj);
                                    } // end try block
                                    catch(Exception e) {
                                         // A failing patch is reported and the loop continues with
                                         // the next one. The panel is disposed during the report
                                         // and made visible again afterwards.
                                         progressPanel.dispose();
                                         theApp.reportErrorException(e);
                                         progressPanel.setVisible(true);
                                         }  // end catch block
                                     // Progress advances and the command line is logged whether or
                                     // not the add succeeded.
                                     progressPanel.setValue(i + 1);

					messageArgs[1] = hostName;
            				// Each " \\" is a space and a backslash, a shell line continuation.
            				// For example, host h1, the default directory and patch P log "... add
            				// -H h1 -- \", " -d /patch_spool \", " -i P".
            				messageArgs[2] = cliString + cliHostString + " --" + " \\";
		    			messageArgs[3] = " -d " + pObj.getPatchDirName() + " \\";
		    			messageArgs[4] = " -i " + messageArgs[0];
					cliEvt = new VConsoleEvent(theApp, "vconsole.appendcommandlog",
					        MessageFormat.format(ResourceStrings.getString(resourceBundle, "CLIAddPatch"),messageArgs));
					theApp.fireConsoleAction(cliEvt);
                                    }  // end for loop


                                // The unmount happens once, after all adds. A failure is reported,
                                // but the field is still cleared.
                                if (wizard.getWMountedResource() != null) {
                                    try {
                                        theApp.getpatchM().unmountPatchServer(wizard.getWMountedResource());
                                    }  // end try block
                                    catch(Exception e) {  theApp.reportErrorException(e); }
                                    wizard.setWMountedResource(null);
                                    } // end if
				theApp.getTree().getCurrentContent().refresh();
				progressPanel.setVisible(false);
				progressPanel.dispose();
                                finishState = false;
                                // Re-enables the actions disabled in the constructor.
                                theApp.getToolBar().enableDelete();
                                theApp.getMenuBar().enableDelete();
                                theApp.getMenuBar().enableMultiSysAdd();
				theApp.getMenuBar().enableAnalyzeAdd();
	                    	theApp.getMenuBar().enableDownload();
                                } // end run
                        } // end thread
                                ).start();
                        } // end doMultiFinish


        public void setWPatchName(String s) {
                this.patchName = s;
                }

        public String getWPatchName() {
                return this.patchName;
                }

        public void setWPatchDir(String s) {
                this.patchDirName = s;
                }

        public String getWPatchDir() {
                return this.patchDirName;
                }

        public void setWNetserverName(String s) {
               this.netServerName = s;
               }

        public String getWNetserverName() {
               return this.netServerName;
               }

        public void setWSharedDir(String s) {
              this.sharedDir = s;
              }

        public String getWSharedDir() {
               return this.sharedDir;
               }

        public void setWMountedResource(String s) {
              this.mountedResource = s;
              }

        public String getWMountedResource() {
               return this.mountedResource;
               }

        public String getWBackoutDir() {
               return this.backoutDirName;
               }

        public void setWBackoutDir(String s) {
                this.backoutDirName = s;
               }

        /**
         * Stores the caller's Vector reference, so later changes to it are seen by doMultiFinish.
         */
        public void setWPatchList(Vector pName) {
                this.patchList = pName;
                }

        public Vector getWPatchList() {
                return this.patchList;
                }

        public Vector getAvailablePatches() {
                return vAvailPatches;
               }

        public void setAvailablePatches(Vector av) {
                vAvailPatches = av;
               }

        public boolean getFinishState() {
               return this.finishState;
               }

         public GenInfoPanel getInfoPanel() {
                return infoPanel;
             }

}
