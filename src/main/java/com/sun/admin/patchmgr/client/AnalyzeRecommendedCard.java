/*
 * Shows the patches the wizard collected as a two-column, single-selection table of patch id and
 * synopsis. Each time the card is shown, start rebuilds the whole layout sized to the patch count,
 * clears the model and refills it from the wizard's patch list. DataTableModel reads and changes
 * the card's vPatches vector directly, so the vector is the single copy of the rows. start relies
 * on loadHelp having already set infoPanel and overviewHelpListener. Moving forward is enabled and
 * moving back is disabled; stop sends a forward move to the "analyzedownloaddir" card.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ContextHelpListener;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.WarningDialog;
import com.sun.admin.patchmgr.common.AssessedPatchData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class AnalyzeRecommendedCard extends VWizardCard {
    
    private ResourceBundle bundle = null;
    
    private JTable patchTable;    
    private JScrollPane scrollPane;
    
    /**
     * Row store shared with DataTableModel: row index equals vector index, and the same vector
     * outlives every model rebuilt by updateTableSize.
     */
    private Vector vPatches = new Vector(); 
    private DataTableModel model ;
    
    private static final int N_COLS = 2;
    private AnalyzeAddPatchWizard wiz = null;
    private ActionString actionString = null;
    
    private GenInfoPanel infoPanel = null;
    private PatchContextHelpListener overviewHelpListener = null;
    
    /**
     * Pixel width of the patch id column; calcColWidth replaces this starting value in the
     * constructor before any table is built.
     */
    private int columnWidth = 25;
    public static final int HELP_CACHE_SIZE = 2;
    public static final int VISIBLE_ROWS = 10;
    
    private VPatchMgr theApp;
    
    /**
     * Selects row 0 whenever the table gains or loses keyboard focus.
     */
    class ListListener implements FocusListener {
        
        public void focusGained(FocusEvent event) {
            patchTable.getSelectionModel().setSelectionInterval(0, 0);
        }

        public void focusLost(FocusEvent event) {
            patchTable.getSelectionModel().setSelectionInterval(0, 0);
        }
        
    }
    
    /**
     * Column 0 is the patch id and column 1 the synopsis; the model holds no rows of its own and
     * works through the card's vPatches.
     */
    static class DataTableModel extends AbstractTableModel {
        
         private final AnalyzeRecommendedCard card;
         DataTableModel(AnalyzeRecommendedCard card) {
                this.card = card;
        }
        
        public int getColumnCount() {
            return N_COLS;
        }
        
        public int getRowCount() {
            return card.vPatches.size();
        }
        
        public Object getValueAt(int row, int col) {
            
            if(card.vPatches == null || card.vPatches.size() == 0)
                return null;
            
            // Indices past the current row or column count give null instead of an exception.
            if(row >= getRowCount() || col >= getColumnCount())
                return null;
            
            AssessedPatchData d = 
                (AssessedPatchData) card.vPatches.elementAt(row);
            if(d == null) 
                return null;
            
            String patchId = d.getPatchId();
            String synopsis = d.getSynopsis();
            
            // Any column other than 0 yields the synopsis.
            if(col == 0) return patchId;
            else return synopsis;
            
        }
        
        /**
         * Appends at the end and fires an insert for that one row; with 3 rows present the new row
         * and the return value are 3.
         */
        public int insertRow(AssessedPatchData d) {
            
            card.vPatches.addElement(d);
            int row = card.vPatches.size() - 1;
            fireTableRowsInserted(row, row);
            return row;
        }
        
        public void deleteAllRows() {
            // The last index is taken before clearing because the size is 0 afterwards; 4 rows
            // fire rowsDeleted(0, 3), and an empty vector fires nothing.
            int nRows = card.vPatches.size();
            
            if(nRows > 0) {
                int n = nRows - 1;      
                card.vPatches.removeAllElements();
                fireTableRowsDeleted(0, n);
            }
        }
        
    }
    
    
    // constructor
    public AnalyzeRecommendedCard(VPatchMgr app, AnalyzeAddPatchWizard wiz) {
        
        this.theApp = app;
        bundle = theApp.getResourceBundle();
        this.wiz = wiz;
        
        super.setTitle(ResourceStrings.getString(bundle, "analyze_step2_title"));
        
        // Must come before constructStep, which reads columnWidth, and after bundle is set, since
        // the header text is measured.
        calcColWidth();
        constructStep(VISIBLE_ROWS, columnWidth);
        
    }
    
    /**
     * Builds the label and a fresh model, table and scroll pane into this panel; updateTableSize
     * calls it again after removeAll, so each call replaces the earlier components.
     */
    private void constructStep(int visibleRows, int colWidth) {
        
        this.setLayout(new GridBagLayout());
        
        actionString = new ActionString(bundle, "aa_wiz_recommended_lbl");
        
        JLabel patchLbl = new JLabel(actionString.getString());
        patchLbl.setDisplayedMnemonic(actionString.getMnemonic());
        Constraints.constrain(this, patchLbl, 0, 0, 1, 1,
                GridBagConstraints.NONE, GridBagConstraints.WEST,
                0.0, 0.0,
                24, 12, 0, 0);
        
        model = new DataTableModel(this);     
        patchTable = new JTable(model);
        
        patchTable.setColumnSelectionAllowed(false);
        patchTable.setRowSelectionAllowed(true);
        patchTable.setShowGrid(true);
        patchTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        patchLbl.setLabelFor(patchTable);
        patchTable.addFocusListener(new ListListener());
        patchTable.getTableHeader().setReorderingAllowed(false);        
        
        TableColumnModel tcm = patchTable.getColumnModel();        
        TableColumn col0 = tcm.getColumn(0);
        col0.setMinWidth(colWidth);
        col0.setPreferredWidth(colWidth);        
        col0.setHeaderValue(ResourceStrings.getString(bundle, "table_patchid"));
        
        TableColumn col1 = tcm.getColumn(1);
        col1.setHeaderValue(ResourceStrings.getString(bundle, "table_description"));
        
        scrollPane = new JScrollPane(patchTable);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        
        // Height is the visible rows times the row height, plus the header, plus the scroll pane's
        // own overhead (its preferred height minus its viewport's); for example 10 rows of 16 px,
        // a 20 px header and 3 px overhead give 183.
        double tableTotalHeight = (visibleRows * patchTable.getRowHeight()) +
            patchTable.getTableHeader().getPreferredSize().getHeight() +
            (scrollPane.getPreferredSize().getHeight() -
                scrollPane.getViewport().getPreferredSize().getHeight());


        
        double tableWidth = scrollPane.getPreferredSize().getWidth();
        
        
        scrollPane.setPreferredSize(new Dimension((int) tableWidth, (int)tableTotalHeight));
        scrollPane.setMinimumSize(scrollPane.getPreferredSize());
        
        // The description column gets the rest of the width; a 450 px pane with a 96 px id column
        // leaves 354 px.
        int col1Width = (int) tableWidth - colWidth;
        
        col1.setMinWidth(col1Width);
        col1.setPreferredWidth(col1Width);
        
        // Later resizing changes only the description column, so the id column keeps its measured
        // width.
        patchTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);        
        
        Constraints.constrain(this, scrollPane, 0, 1, 1, 1,
                GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
                1.0, 1.0,
                5, 12, 0, 0);
        
    }


    /**
     * Width is the larger of the header text plus "AAAA" in the label font, and a sample id
     * "XXXXXX-YY" in the body font plus "AA" in the label font; 60+36=96 against 70+18=88 gives
     * 96.
     */
    private void calcColWidth() {
        
        JLabel label = new JLabel();
        label.setFont(ResourceManager.labelFont);
        FontMetrics labelM = label.getFontMetrics(ResourceManager.labelFont);
        
        label.setFont(ResourceManager.bodyFont);
        FontMetrics fontMetrics = label.getFontMetrics(ResourceManager.bodyFont);
        
        
        int len0 = labelM.stringWidth(ResourceStrings.getString(bundle, "table_patchid")) + labelM.stringWidth("AAAA");
        
        int len1 = fontMetrics.stringWidth("XXXXXX-YY") + labelM.stringWidth("AA");
        
        columnWidth = Math.max(len0, len1);
    }
    
    /**
     * A size of 0 or less keeps 10 rows, 3 patches give 3 rows, and 25 give 10 rows with
     * scrolling; validate and repaint make the rebuilt layout appear.
     */
    private void updateTableSize(int size) {
        
        int visibleRows;
        if(size <= 0)  visibleRows = VISIBLE_ROWS;
        else  visibleRows = Math.min(size, VISIBLE_ROWS);
        
        this.removeAll();
        constructStep(visibleRows, columnWidth);
        this.invalidate();
        this.validate();
        this.repaint();
    }
    
    /**
     * Builds one overview help listener that shares a two-slot cache, then passes that cache to
     * ContextHelpListener.loadHelp.
     */
    public void loadHelp(){
        
        Vector cache = new Vector(HELP_CACHE_SIZE);
        infoPanel = wiz.getInfoPanel();        
        overviewHelpListener = new PatchContextHelpListener(theApp, cache, 
                infoPanel, "analyze_wiz_s2_recommended");
        
        ContextHelpListener.loadHelp(cache);
    }
   
    public void start() {
        
        super.start();
        
        Vector ids = wiz.getPatchList();
        int size = ids.size();
        
        // The resize runs before the refill because it rebuilds the table and model around
        // vPatches.
        updateTableSize(size);
        // vPatches keeps the rows from an earlier visit, so without this clear a revisit would
        // list each patch twice.
        model.deleteAllRows();
        
        for(int i=0; i<size; i++) {
            AssessedPatchData d = (AssessedPatchData) ids.elementAt(i);
            model.insertRow(d);
        }
        
        setProperty("vwp.canmoveforward", "vwp.true");
        setProperty("vwp.canmovebackward", "vwp.false");
        setProperty("vwp.finishstate",   "vwp.false");
        infoPanel.setFocusListener(overviewHelpListener, true);
        
    }
    
    /**
     * A backward move changes nothing; a forward move sets the card after the current one to
     * "analyzedownloaddir". It returns true in both cases, so leaving is never blocked.
     */
    public boolean stop(boolean nextStepIsForward) {
        
        if(!nextStepIsForward)
            return true;
        
        getManager().setNext(getManager().getCurrent(), "analyzedownloaddir");
        return true;
    }
    
    public boolean isSubStep() { return false; }
    
    /**
     * Clears preventCancel and builds a warning dialog with the wrn_message text; its resume
     * button's listener sets preventCancel back to true.
     */
    public void reset() { 
        wiz.setPreventCancel(false);
        
        JPanel panel = new JPanel(new GridBagLayout());
        Constraints.constrain(panel, new FlowArea(ResourceStrings.getString(bundle, "wrn_message"), 30),
        0, 0, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.NORTHWEST,
        1.0, 1.0, 
        5, 5, 5, 5);
        
        
        ActionListener taskObj = new ActionListener() {
            
            public void actionPerformed(ActionEvent event) {
                wiz.setPreventCancel(true);
                
            }
            
        };
        
        WarningDialog dlg = new WarningDialog(theApp.getFrame(), panel,
                taskObj, ResourceStrings.getString(bundle, "wrn_btn_resume"));
        
    }
    
    /**
     * Sets the button's text and mnemonic from the bundle entry msgKey, overwriting the shared
     * actionString field.
     */
    private void initButton(JButton button, String msgKey) {
        actionString = new ActionString(bundle, msgKey);
        button.setText(actionString.getString());
        button.setMnemonic(actionString.getMnemonic());
    }
    
    
}
