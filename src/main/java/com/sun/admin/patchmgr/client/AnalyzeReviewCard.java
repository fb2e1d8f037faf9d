/*
 * Review card that shows the patch ids from the wizard's list together with the chosen download
 * and backout directories. The layout is built once in the constructor, and start refills the list
 * and both fields each time the card is shown. An empty backout directory is shown as the
 * localized default text. Forward and finish are enabled only when the wizard's isItOKToInstall
 * flag is set, and a forward stop calls the wizard's doFinish. start relies on loadHelp having set
 * infoPanel and overviewHelpListener.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.SelectableLabel;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class AnalyzeReviewCard extends VWizardCard {
    
    
    private ResourceBundle bundle = null;
    private AnalyzeAddPatchWizard wiz = null;
    private ActionString actionString = null;
    
    private GenInfoPanel infoPanel = null;
    private PatchContextHelpListener overviewHelpListener = null;
    private PatchContextHelpListener   patchHelp = null;
    private PatchContextHelpListener   downHelp = null;
    private PatchContextHelpListener   backHelp = null;
    
    private VPatchMgr theApp;
    
    private SelectableLabel downdirField = null;
    private SelectableLabel backdirField = null;
    
    private JList reviewList = null;
    private JLabel patchLbl = new JLabel();
    private JLabel downLbl = new JLabel();
    private JLabel backLbl = new JLabel();
    
    /**
     * Four entries: the overview listener plus the three field listeners made in loadHelp.
     */
    public static final int HELP_CACHE_SIZE = 4;
    public static final int VISIBLE_ROWS = 8;
    private static final String ANALYZE_WIZ_S5_OVERVIEW = 
        "analyze_wiz_s5_overview";
    private static final String ANALYZE_WIZ_S5_PATCH =
        "analyze_wiz_s5_patch";
    private static final String ANALYZE_WIZ_S5_DOWNDIR =
        "analyze_wiz_s5_downdir";
    private static final String ANALYZE_WIZ_S5_BACKDIR =
        "analyze_wiz_s5_backdir";
    
    public AnalyzeReviewCard(VPatchMgr app, AnalyzeAddPatchWizard wiz) {
        this.theApp = app;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        super.setTitle(ResourceStrings.getString(bundle, "analyze_step5_review"));
        constructStep();
    }
    
    private void constructStep() {
        
        setLayout(new GridBagLayout());
        
        initLabel(patchLbl, "aa_wiz_patch_lbl");
        reviewList = new JList();
        // Same count as VISIBLE_ROWS, which sizes the scroll pane below.
        reviewList.setVisibleRowCount(8);
        // The prototype string fixes the cell width that is used below to compute the pane width.
        reviewList.setPrototypeCellValue("RXXXXXX-XX ");
        
        Font f = patchLbl.getFont();
        // Cell height is the label's font size plus 3, so a 12-point font gives 15 px; 20 px is
        // the fallback when the label has no font.
        if (f != null) {
            reviewList.setFixedCellHeight(f.getSize() + 3);
        } else {
            reviewList.setFixedCellHeight(20);
        }

        reviewList.setBackground(this.getBackground());
        patchLbl.setLabelFor(reviewList);
        JScrollPane sp = new JScrollPane(reviewList);
        sp.getViewport().add(reviewList, null, -1);

        // Eight cells plus the scroll pane's overhead (its preferred height minus its viewport's);
        // 15 px cells and 4 px overhead give 124.
        double tableTotalHeight = (VISIBLE_ROWS * reviewList.getFixedCellHeight()) +
            (sp.getPreferredSize().getHeight() - sp.getViewport().getPreferredSize().getHeight());

        // The vertical scrollbar width is added to the prototype cell width so a shown scrollbar
        // does not cover the ids.
        double vWidth = sp.getVerticalScrollBar().getPreferredSize().getWidth();
        double tableWidth =  vWidth + (double) reviewList.getFixedCellWidth();
        sp.setPreferredSize(new Dimension((int) tableWidth, (int) tableTotalHeight));
        sp.setMinimumSize(sp.getPreferredSize());
        
        initLabel(downLbl, "aa_wiz_downdir_lbl");
        // Empty, 18-column read-only field; start fills in its text.
        downdirField = new SelectableLabel("", 18);
        downLbl.setLabelFor(downdirField);
        
        initLabel(backLbl, "aa_wiz_backdir_lbl");
        backdirField = new SelectableLabel("", 18);
        backLbl.setLabelFor(backdirField);
        
        Constraints.constrain(this, patchLbl, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 24, 12, 0, 0);

        Constraints.constrain(this, sp, 1, 0, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                0.0, 0.0, 24, 12, 0, 5);

        Constraints.constrain(this, downLbl, 0, 1, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0, 5, 12, 0, 0);

        Constraints.constrain(this, downdirField, 1, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
                0.0, 0.0, 5, 12, 0, 5);

        Constraints.constrain(this, backLbl, 0, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 12, 0, 0);

        Constraints.constrain(this, backdirField, 1, 2, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                0.0, 0.0, 5, 12, 0, 5);
        
        // filler
        Constraints.constrain(this, new JPanel(), 2, 2, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                1.0, 1.0, 5, 12, 0, 5);
        
    }
    
    /**
     * Four listeners share one cache before ContextHelpListener.loadHelp receives it; three are
     * attached to the list and the two directory fields.
     */
    public void loadHelp(){
        
        Vector cache = new Vector(HELP_CACHE_SIZE);
        infoPanel = wiz.getInfoPanel();
        
        overviewHelpListener = new PatchContextHelpListener(theApp, 
                cache, infoPanel, ANALYZE_WIZ_S5_OVERVIEW);
        
        patchHelp = new PatchContextHelpListener(theApp, cache,
                infoPanel, ANALYZE_WIZ_S5_PATCH);
        
        downHelp = new PatchContextHelpListener(theApp, cache, 
                infoPanel, ANALYZE_WIZ_S5_DOWNDIR);
        
        backHelp = new PatchContextHelpListener(theApp, cache, 
                infoPanel, ANALYZE_WIZ_S5_BACKDIR);
        
        // The overview listener is not attached here; start hands it to the info panel instead.
        reviewList.addFocusListener(patchHelp);
        downdirField.addFocusListener(downHelp);
        backdirField.addFocusListener(backHelp);
        
        ContextHelpListener.loadHelp(cache);
    }
    
    /**
     * Sets the label's text and mnemonic from the bundle entry msgKey, overwriting the shared
     * actionString field.
     */
    private void initLabel(JLabel lbl, String msgKey) {
        actionString = new ActionString(bundle, msgKey);
        lbl.setText(actionString.getString());
        lbl.setDisplayedMnemonic(actionString.getMnemonic());
    }
    
    public void start() {
        
        super.start();
        
        // Every element is cast to AssessedPatchData, and only its patch id reaches the list,
        // which is replaced in full on each start.
        Vector ids = wiz.getPatchList();
        Vector data;
        int size = ids.size();
        data = new Vector(size);
        AssessedPatchData d = null;
        
        for(int i=0; i<size; i++) {
            d = (AssessedPatchData) ids.elementAt(i);
            data.addElement(d.getPatchId());
        }
        
        reviewList.setListData(data);
        
        String s = wiz.getDownloadDir();
        downdirField.setText(s);
        
        s = wiz.getBackoutDir();
        // An empty backout directory is shown as the localized default text, not as a blank field.
        if(s.equals("")) {
            s = ResourceStrings.getString(bundle, "cmn_default");
            backdirField.setText(s);
            
        }else
            backdirField.setText(s);
        
        // Backward is always allowed; forward and finish both follow the wizard's isItOKToInstall
        // flag.
        if(wiz.isItOKToInstall) {
            setProperty("vwp.canmovebackward", "vwp.true");
            setProperty("vwp.canmoveforward", "vwp.true");
            setProperty("vwp.finishstate",   "vwp.true");
        } else {
            setProperty("vwp.canmovebackward", "vwp.true");
            setProperty("vwp.canmoveforward", "vwp.false");
            setProperty("vwp.finishstate",   "vwp.false");
        }
        infoPanel.setFocusListener(overviewHelpListener, true);
    }
    
    /**
     * Only a forward move acts, by calling the wizard's doFinish; the result is always true, so
     * leaving is never blocked.
     */
    public boolean stop(boolean nextStepIsForward) {
        if(!nextStepIsForward)
            return true;
        wiz.doFinish();
        return true;
    }
    
    public boolean isSubStep() { return false; }
    
    /**
     * Only clears the wizard's preventCancel flag; no warning dialog is shown here.
     */
    public void reset() { wiz.setPreventCancel(false); }
    
    
}
