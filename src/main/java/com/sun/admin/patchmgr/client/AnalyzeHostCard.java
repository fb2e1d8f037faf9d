/*
 * Runs the first step of the patch-analysis wizard, where the chosen host is checked for needed
 * patches before the user may go on. start() locks navigation and hands the work to an
 * AssessThread, which reads and updates this card's package-visible progressBar, statusLabel,
 * instructionFlow and resetCalled fields. When assessment succeeds, that thread stores the patch
 * list in the wizard and re-enables Next. stop() then routes the wizard forward to the
 * recommended-patches card. reset() arms a flag so that the next start() skips the analysis.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class AnalyzeHostCard extends VWizardCard {
    VPatchMgr theApp;
    ResourceBundle bundle;

    final JProgressBar progressBar = new JProgressBar();
    FlowArea statusLabel;
    /**
     * Set by reset() and checked by start(). It is cleared either by start() when it skips one
     * analysis or by AssessThread when an assessment finishes successfully.
     */
    boolean resetCalled = false;
    /**
     * Holds the most recent AssessThread. A new one is created on every start() that is not
     * skipped.
     */
    private Thread startThread = null;

    AnalyzeAddPatchWizard wiz;

    private ActionString actionString;
    private GenInfoPanel infoPanel;
    private PatchContextHelpListener overviewHelpListener;
    /**
     * Package-visible so AssessThread can make it visible once the assessment succeeds.
     */
    FlowArea instructionFlow;

    /** help cache size */
    public static final int HELP_CACHE_SIZE = 1;

    private static final String ANALYZE_WIZ_S1_OVERVIEW = "analyze_wiz_s1_overview";

    public AnalyzeHostCard(VPatchMgr theApp, AnalyzeAddPatchWizard theWizard) {
        super();

        this.theApp = theApp;
        this.bundle = theApp.getResourceBundle();
        this.wiz = theWizard;

        String title = ResourceStrings.getString(bundle, "analyze_step1_title");

        super.setTitle(title);

        constructStep();
    }

    private void constructStep() {
        setLayout(new GridBagLayout());

        // Show indeterminate progress bar with status text
        progressBar.setBorderPainted(true);
        progressBar.setIndeterminate(false); // Set true once analysis starts
        Constraints.constrain(this, progressBar, 0, 0, 1, 1, GridBagConstraints.NONE,
                GridBagConstraints.WEST, 0.0, 0.0, 24, 12, 0, 0);

        // The single format argument is the wizard's hostname. AssessThread formats the same
        // string again when it runs.
        String title = ResourceStrings.getString(bundle, "AnalyzingHost");
        Object[] messageArgs = new Object[1];
        messageArgs[0] = wiz.getHostname();

        // Create a read-only FlowArea below the progressbar and LHS aligned
        statusLabel = new FlowArea(MessageFormat.format(title, messageArgs));

        Constraints.constrain(this, statusLabel,
                0, 1,
                1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                0.0, 0.0, /* weight */
                5, 12, /* insets */
                0, 0 /* ipad */ );

        // FlowArea instruction text below status label
        instructionFlow = new FlowArea(ResourceStrings.getString(bundle,
                "aa_wiz_host_instruct"), 35);

        Constraints.constrain(this, instructionFlow,
                0, 2,
                1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0,
                5, 12, /* pad */
                0, 0);

        // Remove instruction from view until analysis complete
        instructionFlow.setVisible(false);

        // Fill the space following the instruction
        JPanel spacePanel = new JPanel();
        Constraints.constrain(this, spacePanel,
                0, 3,
                1, 1,
                GridBagConstraints.BOTH, GridBagConstraints.WEST,
                1.0, 1.0,
                0, 0, 0, 0);
    }

    public void loadHelp() {
        Vector helpVector = new Vector(HELP_CACHE_SIZE);

        infoPanel = wiz.getInfoPanel();

        // Install HelpListener for overview text
        overviewHelpListener = new PatchContextHelpListener(theApp,
                helpVector, infoPanel, ANALYZE_WIZ_S1_OVERVIEW);

        ContextHelpListener.loadHelp(helpVector);
    }

    /**
     * Each normal entry disables all navigation and starts a fresh assessment. Only the Cancel
     * path in the wizard stays usable until the thread finishes.
     */
    public void start() {
        /* Skip the analysis once after reset() was called */
        if (resetCalled) {
            // The flag is consumed here, so only the first start() after a reset() is skipped.
            resetCalled = false;
            return;
        }

        super.start();

        // Prevent user from moving either forward or backward until
        // analysis complete
        setProperty("vwp.canmoveforward", "vwp.false");
        setProperty("vwp.canmovebackward", "vwp.false");
        setProperty("vwp.finishstate", "vwp.false");

        infoPanel.setFocusListener(overviewHelpListener, true);

        // Do the work of assessing needed patches in AssessThread
        startThread = new AssessThread(this);
        // The assessment runs off this thread so that start() returns immediately. Navigation
        // stays locked until AssessThread sets canmoveforward.
        startThread.start();
    }

    /**
     * Backward moves use whatever default the manager has. Forward moves are always sent to the
     * "recommendedpatches" card, and leaving is never refused.
     */
    public boolean stop(boolean forward) {
        if (forward) {
            getManager().setNext(getManager().getCurrent(), "recommendedpatches");
        }

        return true;
    }

    public boolean isSubStep() {
        return false;
    }

    public void reset() {
        // Clears the wizard's cancel guard and arms resetCalled, so returning to this card does
        // not rerun the analysis.
        wiz.setPreventCancel(false);
        resetCalled = true;
    }
} /* end of class AnalyzeHostCard */
