package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Wizard card that lists every slice with its size, tag and file-system flag above a graphic of
 * the disk. Its contents are rebuilt each time the card starts.
 */
public class SliceReviewStep extends VWizardCard {

    /**
     * The number of cached HTML strings for context-sensitive help.
     */
    public static final int HELP_CACHE_SIZE = 1;
    
    public static final String NAME="SliceReviewStep";
    /**
     * Static, so every constructor overwrites it and the last instance built decides the strings
     * for all instances.
     */
    private static ResourceBundle bundle;

    GenInfoPanel infoPanel;
    Vector helpCache;
    DiskMgrContextHelpListener helpListener;

    DiskData diskData;
    VDiskMgr theApp;
    SliceWizard wizard;
    Vector slices;

/**
 * Constructs the slice review step of the slice wizard.
 *
 * @param app the top-level application object.
 * @param parent the wizard this step belongs to.
 */

public SliceReviewStep(VDiskMgr app, SliceWizard parent) {

    theApp = app;
    wizard = parent;
    
    diskData = parent.getDiskData();
    bundle = app.getResourceBundle();

    // Create a panel to handle context-sensitive help.
    infoPanel = new GenInfoPanel(parent);
    
    helpCache = new Vector(HELP_CACHE_SIZE);
    helpListener = new DiskMgrContextHelpListener(theApp,
        helpCache, infoPanel, "disk_wiz_review");
    infoPanel.setFocusListener(helpListener, true);

    setTitle(ResourceStrings.getString(bundle, "SliceWizReviewStep"));
    constructStep();
}

/**
 * Builds four rows: warning text, slice table, disk graphic, and a vertical filler. removeAll
 * comes first because start() calls this again, and the widgets would otherwise be added twice.
 */
private void constructStep() {
    GridBagConstraints cgb;

    removeAll();
    cgb = new GridBagConstraints();
    setLayout(new GridBagLayout());
    int row = 0;

    JPanel warningPanel = new JPanel();
    warningPanel.setLayout(new GridBagLayout());
    Constraints.constrain(warningPanel,
        new FlowArea(ResourceStrings.getString(bundle, "SliceWizReviewWarning"),
            30, Constants.PROPS_RO_VALUE_FONT),
        0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1f, 0f, 6, 6, 6, 6);
    Constraints.constrain(this, warningPanel, 0, row++, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1f, 0f, 0, 0, 0, 0);

    // This local panel hides the help field of the same name.
    JPanel infoPanel = new JPanel();
    infoPanel.setLayout(new GridBagLayout());
    Constraints.constrain(infoPanel,
        new JLabel(ResourceStrings.getString(bundle, "SliceWizPartition")),
        0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
        6, 6, 6, 6);
    Constraints.constrain(infoPanel,
        new JLabel(ResourceStrings.getString(bundle, "SliceWizSize")),
        1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
        6, 6, 6, 6);
    Constraints.constrain(infoPanel,
        new JLabel(ResourceStrings.getString(bundle, "SliceWizUsedFor")),
        2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
        6, 6, 6, 6);
    Constraints.constrain(infoPanel,
        new JLabel(ResourceStrings.getString(bundle, "SliceWizFileSystem")),
        3, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
        6, 6, 6, 6);
    // Column 4 takes all the spare width, so columns 0 to 3 keep their natural widths on the left.
    Constraints.constrain(infoPanel, new JPanel(),
        4, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1f, 0f, 0, 0, 0, 0);
    int sliceRow = 1;

    slices = wizard.getSlices();
    SliceData data;
    JLabel label;
    JLabel sizeLabel;
    int i = 0;
    String fs;

    // The backup slice adds one row on top of the wizard's slice count.
    int numSlices = wizard.getNumSlices();
    if (wizard.hasBackup())
        numSlices++;

    for (i=0; i<numSlices; i++) {

        // The backup slice has an arbitrary order in the table,
        // so order its slices specially.

        int order = i;
        // With a backup and only two rows, the second row reads vector element 2 instead of 1, so
        // the rows show elements 0 and 2. With three or more rows, elements 0 to numSlices-1 are
        // read in order.
        if (wizard.hasBackup() && (numSlices < 3) && (i == 1))
            order = 2;

        // The vector must hold at least order+1 elements, or elementAt throws.
        data = (SliceData)slices.elementAt(order);

        // Create and add the partition number labels.

        label = new JLabel(Integer.toString(order));
        // The partition column shows the vector index used, not the slice's own partition field.
        Constraints.constrain(infoPanel, label, 0, sliceRow, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
            3, 6, 6, 6);

        // Create and add the labels for slice sizes.

        sizeLabel = new JLabel(Content.formatSuffix(data.getSize(),
            ResourceStrings.getString(bundle, "Gigabytes")));
        Constraints.constrain(infoPanel, sizeLabel, 1, sliceRow, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
            3, 6, 6, 6);

        // Create and add the labels for tag types.

        JLabel tagLabel = new JLabel(data.getTagAsString());
        Constraints.constrain(infoPanel, tagLabel, 2, sliceRow, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
            3, 6, 6, 6);

        // Create and add the labels for file systems.

        fs = ResourceStrings.getString(bundle, "No");
        if (data.getFS())
            fs = ResourceStrings.getString(bundle, "Yes");
        JLabel fsLabel = new JLabel(fs);
        // Tag 5 is the backup slice.
        if (data.getTag() == SliceData.BACKUP) {
            // Backup rows get a blank file-system cell, a backup tag text and italic labels.
            fsLabel.setText("");
            label.setFont(Constants.ITALIC_DIALOG_FONT);
            sizeLabel.setFont(Constants.ITALIC_DIALOG_FONT);
            tagLabel.setText(ResourceStrings.getString(bundle, "SliceWizBackup"));
            tagLabel.setFont(Constants.ITALIC_DIALOG_FONT);
        }
        // sliceRow is incremented here, so the filler below uses sliceRow-1 to stay on the same
        // row.
        Constraints.constrain(infoPanel, fsLabel, 3, sliceRow++, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.CENTER, 0f, 0f,
            3, 6, 6, 6);

        Constraints.constrain(infoPanel, new JPanel(), 4, sliceRow-1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
            1f, 0f, 0, 0, 0, 0);
    } 

    Constraints.constrain(this, infoPanel, 0, row++, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1f, 0f, 0, 0, 0, 0);
    
    JPanel diskGraphicPanel = new JPanel();
    diskGraphicPanel.setLayout(new GridBagLayout());
    Constraints.constrain(diskGraphicPanel,
        new DiskGraphic(theApp, diskData, (SliceData) null, false), 
        0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
        1f, 0f, 6, 6, 6, 6); 

    slices = wizard.getSlices();
    Constraints.constrain(this, diskGraphicPanel, 0, row++, 1, 1,
        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1f, 0f, 0, 0, 0, 0);

    // Weight 1 in both directions takes the spare height, so the rows above stay at the top.
    Constraints.constrain(this, new JPanel(), 0, row++, 1, 1,
        GridBagConstraints.BOTH, GridBagConstraints.WEST, 1f, 1f, 0, 0, 0, 0); 
}

    /**
     * The card is rebuilt on every start so that changes from earlier steps show up. An empty next
     * step plus finishstate true makes this card the last one.
     */
    public void start() {
        super.start();
        constructStep();
        getManager().setNext("SliceReviewStep", "");
        setProperty( "vwp.canmovebackward", "vwp.true" );
        setProperty( "vwp.finishstate", "vwp.true" );
        setProperty( "vwp.canmoveforward", "vwp.true" );
    }

    public void reset() {}

    public boolean isSubStep() {
        return true;
    }

    /**
     * Going back always returns to SliceFsStep. Going forward finishes; doFinish closes the wizard once it succeeds.
     * Always returns true, so leaving is never refused.
     */
    public boolean stop(boolean forward) {
        getManager().setPrevious("SliceReviewStep", "SliceFsStep");
        if (forward) {
            wizard.doFinish();
        } else {
            setProperty( "vwp.finishstate", "vwp.false" );
        }
        return true;
    }

/**
 * Compute the maximum size for the give wizard panel and return the information
 * as a Dimension object.
 *
 * @param bundle The resource bundle used for the panel's strings.
 * @param size The size string used to measure the size column.
 *
 * @return A Dimension sized to fit this panel's widgets.
 */
    public static Dimension getMaxStepSize(ResourceBundle bundle, String size) {

        // Static size estimate built from the same strings as constructStep. Each cell adds 12 px
        // for its 6 px insets on both sides.
        int width = 0;
        int height = 0;
        
        // Constraint for the row after the informative text.

        FlowArea info = new FlowArea(ResourceStrings.getString(bundle, "SliceWizReviewWarning"),
            30, Constants.PROPS_RO_VALUE_FONT);
        // The warning text is wrapped at 30, as in constructStep.
        width += info.getPreferredSize().width + 12;
        height += info.getPreferredSize().height + 12;

        // Constraint for the row after the set of slice labels.

        int tableWidth = 0;
        JLabel part = new JLabel(ResourceStrings.getString(bundle, "SliceWizPartition"));
        height += part.getPreferredSize().height + 12;
        tableWidth += part.getPreferredSize().width+12;

        JLabel sliceSize = new JLabel(ResourceStrings.getString(bundle, "SliceWizSize"));
        JLabel gbSize = new JLabel(Content.formatSuffix(size,
            ResourceStrings.getString(bundle, "Gigabytes")));
        // The size column is as wide as the wider of its header and a sample value, e.g. a 60 px
        // header and a 70 px sample give 82.
        tableWidth += Math.max(sliceSize.getPreferredSize().width+12, gbSize.getPreferredSize().width+12);
        JLabel usedFor = new JLabel(ResourceStrings.getString(bundle, "SliceWizUsedFor"));
        tableWidth += usedFor.getPreferredSize().width+12;

        JLabel fsWidth = new JLabel(ResourceStrings.getString(bundle, "SliceWizFileSystem"));
        // The width is the larger of the warning row and the sum of the four table columns.
        width = Math.max(width, tableWidth + fsWidth.getPreferredSize().width+12);
        // Room is always reserved for 8 slice rows, e.g. 16 px labels add 8 * 28 = 224 px,
        // whatever the actual slice count.
        height += 8 * (fsWidth.getPreferredSize().height + 12);

        // Constraint for the graph row.

        height += 134;
        
        // Bottom margin below the graph row.
        height += 12;
        return new Dimension(width, height);
    }
}
