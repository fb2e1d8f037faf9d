/*
 * Wizard card that records where backed-out patch files go. Moving forward with valid input stores
 * an empty string for the default choice, or the custom directory, in the wizard, then routes to
 * the review card. Its help listeners share one cache vector and are attached to the backout
 * panel's fields.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;

import java.util.Vector;

public class PatchBackoutCard extends CommonBackoutCard {
      private PatchAddWizard wiz;
      private GenInfoPanel infoPanel;
      private PatchContextHelpListener overviewHelpListener;
      /**
       * Initial capacity of the shared help cache vector.
       */
      public static final int HELP_CACHE_SIZE = 2;

   public PatchBackoutCard(VPatchMgr theApp, PatchAddWizard wiz) {
      super(theApp);
      this.theApp = theApp;
      this.wiz = wiz;
      bundle = theApp.getResourceBundle();
      super.setTitle(ResourceStrings.getString(bundle, "patch_add_step4_title"));
   }


   /* Loads help for this card. */
   public void loadHelp() {
       Vector helpVector = new Vector(HELP_CACHE_SIZE);
       // start() relies on infoPanel and overviewHelpListener set here, so loadHelp must have run
       // first.
       infoPanel = wiz.getInfoPanel();
       overviewHelpListener = new PatchContextHelpListener(theApp,
           helpVector, infoPanel, "add_wiz_s3_overview");
       PatchContextHelpListener defaultHelpListener =
           new PatchContextHelpListener(theApp,
           helpVector, infoPanel, "add_wiz_s3_backout_radio");
       PatchContextHelpListener customHelpListener =
           new PatchContextHelpListener(theApp,
           helpVector, infoPanel, "add_wiz_s3_backout_custom");

       // The first two focus slots share the default-choice help; the third gets the
       // custom-directory help.
       bp.setFocusListeners(defaultHelpListener, defaultHelpListener, customHelpListener);
       ContextHelpListener.loadHelp(helpVector);
    }

    public void start() {
       super.start();
       infoPanel.setFocusListener(overviewHelpListener, true);
       }

     public boolean stop(boolean fwd) {
       // Moving backward skips validation and saves nothing.
       if (!fwd) {
              return true;
              }

       if (!isDataOK()) {
              return false;
              }

       // An empty string stands for the default backout location.
       if (bp.isDefaultSelected()) {
               wiz.setWBackoutDir("");
              } else {
                      wiz.setWBackoutDir(bp.getBackoutDir());
             }

       // Makes the review card this card's successor.
       getManager().setNext(getManager().getCurrent(), PatchAddWizard.PATCH_REVIEW_CARD);
       return true;
    }

}
