package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.gui.VOptionPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/*
 * This is the top level panel for the Slice general properties, which all slices (both custom
 * and preset) contain.  Including the graphic of the disk (DiskGraphic plus toolbar), the
 * slice size panel (holding the start and size endcaps), and the usedFor and access combo boxes.
 * 
 */
public class SliceGenPropPanel extends JPanel implements AbstractPropsPanel
{
    public static final int HELP_CACHE_SIZE = 2;
    // Instantiate the standard panel of name information...
    GenInfoPanel infoPanel;
    Vector helpCache;
    DiskMgrContextHelpListener helpListener;
    private VOptionPane optionPane;
    private SlicePropDialog dialog;
    private ResourceBundle bundle;
    private DiskData diskData;
    private SliceData sliceData;
    private SliceSizePanel sliceSizePanel;
    private DiskGraphic diskGraphic;
    private DiskGraphicBtnPanel btnPanel;
    private ActionString actionString;
    private JLabel usedForLabel = new JLabel();
    private JComboBox usedForCombo;
    private JLabel accessLabel = new JLabel();
    private JComboBox accessCombo;
    private Vector vUsedFor = new Vector(11);
    private Vector vAccess = new Vector(4);
    
    
    public SliceGenPropPanel(VDiskMgr theApp, VOptionPane theOptionPane) 
    {
	GridBagConstraints gbc = new GridBagConstraints();       
	setLayout(new GridBagLayout());
	
        // Useful for all the labels/components...
        bundle = theApp.getResourceBundle();
        optionPane = theOptionPane;
	// The option pane must be a SlicePropDialog, or this cast throws.
	dialog = (SlicePropDialog) theOptionPane;
	// Create the disk and slice data objects from the passed data...
        diskData = dialog.getDiskData();
        sliceData = dialog.getSliceData();
        
        // Add the combo boxes for used-for and access...
	// Sub-container for properties like used-for/access combo boxes...
	JPanel propsPanel = new JPanel();
        propsPanel.setLayout(new GridBagLayout());
        
        // Build label/combo for usedFor...
        initLabel(usedForLabel, "SliceUsedFor");
        Constraints.constrain(propsPanel, usedForLabel, 0, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            6, 6, 6, 6);
        buildUsedForCombo();
        usedForLabel.setLabelFor(usedForCombo);
	// The info panel and help cache are shared by both help listeners below.
	infoPanel = new GenInfoPanel(theOptionPane);
	helpCache = new Vector(2);
	// Set up context sensitive help mapping for the used-for combo box
	// and add this as a focus listener...
        helpListener = new DiskMgrContextHelpListener(
	    theApp, helpCache, infoPanel, "diskpart_use");
        theApp.addHelpListener(helpListener, usedForCombo);
        Constraints.constrain(propsPanel, usedForCombo, 1, 0, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
            6, 0, 6, 6);
        
        // Build label/combo for access...
        initLabel(accessLabel, "SliceAccess");
        Constraints.constrain(propsPanel, accessLabel, 0, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 0.0, 0.0,
            6, 6, 6, 6);
        buildAccessCombo();
        accessLabel.setLabelFor(accessCombo);
	// Set up context sensitive help mapping for the access combo box
	// and add this as a focus listener...
        helpListener = new DiskMgrContextHelpListener(
	    theApp, helpCache, infoPanel, "diskpart_access");
        theApp.addHelpListener(helpListener, accessCombo);
        Constraints.constrain(propsPanel, accessCombo, 1, 1, 1, 1,
            GridBagConstraints.NONE, GridBagConstraints.WEST, 1.0, 0.0,
            6, 0, 6, 6);
		    
	// Add a divider...
	Constraints.constrain(propsPanel, new JSeparator(), 0, 2, 2, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0, 6, 0, 6, 0);
	
	// Add the props panel created above...
	Constraints.constrain(this, propsPanel, 0, 0, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0, 0, 0, 0, 0);
			
	// Create the disk graphic and button panels and add them...
        diskGraphic = new DiskGraphic(theApp, diskData, dialog.getSliceData(), true);
        // Rows are size panel, buttons, then disk graphic, with a filler at row 4 taking the spare
        // height.
        btnPanel = new DiskGraphicBtnPanel(theApp, theOptionPane);
	// Create the slice size panel...
        sliceSizePanel = new SliceSizePanel(theApp, theOptionPane);
	Constraints.constrain(this, sliceSizePanel, 0, 1, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0, 0, 0, 0, 0);
	
	Constraints.constrain(this, btnPanel, 0, 2, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0, 6, 0, 0, 0);
			
	Constraints.constrain(this, diskGraphic, 0, 3, 1, 1,
            GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 
	    1.0, 0, 0, 6, 6, 6);
		
	// Add this panel to soak up excess panel space...
	Constraints.constrain(this, new JPanel(), 0, 4, 1, 1,
            GridBagConstraints.BOTH, GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);
    }
    
    /*
     * Creates a label and extracts the mnemonic...
     */
    private void initLabel(JLabel label, String strCode) {
        // The actionString field is overwritten on each call; only its text and mnemonic are used
        // here.
        actionString = new ActionString(bundle, strCode);
        label.setText(actionString.getString());
        label.setDisplayedMnemonic(actionString.getMnemonic());
    }
    
    /*
     * Build the usedFor combo box...
     */
    private void buildUsedForCombo() {
        vUsedFor.addElement("unassigned");
	vUsedFor.addElement("boot");
	vUsedFor.addElement("root");
	vUsedFor.addElement("swap");
	vUsedFor.addElement("usr");
        // Tag 5 is the backup tag
        if(sliceData.getTag() == SliceData.BACKUP ||
           diskData.hasBackup() == false) {
            vUsedFor.addElement("backup");
        }
	vUsedFor.addElement("stand");
	vUsedFor.addElement("var");
	vUsedFor.addElement("home");
	vUsedFor.addElement("altsctr");
        vUsedFor.addElement("cache");
        usedForCombo = new JComboBox(vUsedFor);
    }
    
    /*
     * Constructs the access combo box values...
     */
    private void buildAccessCombo() {
        vAccess.addElement(ResourceStrings.getString(bundle, "MountRW"));
        vAccess.addElement(ResourceStrings.getString(bundle, "UMountRW"));
        vAccess.addElement(ResourceStrings.getString(bundle, "MountRO"));
        vAccess.addElement(ResourceStrings.getString(bundle, "UMountRO"));
        accessCombo = new JComboBox(vAccess);
    }
    
    /******************
    * Accessors/Mutators...
    *******************/
    public DiskGraphic getDiskGraphic() {
        return diskGraphic;
    }
    
    public DiskGraphicBtnPanel getBtnPanel() {
        return btnPanel;
    }
    
    public SliceSizePanel getSliceSizePanel() {
        return sliceSizePanel;
    }
    
    
    /*
    **  This method is called at optionPane OK handling time to exchange
    **  data from the panel with the passed object.
    */
    public void dialogDataExchange(Object data) throws DiskMgrException
    {
        short tag;
        short access;

	// This is the object being saved, which may differ from the sliceData field set in
	// dialogDataInitialize; the backup check below reads its tag.
	SliceData sliceData = (SliceData)data;
	// Process the "used for" combo limit...
	int used = usedForCombo.getSelectedIndex();
	// -1 means nothing is selected.
	if(used != -1) {
            tag = (short)used;
            // Skip over the backup tag (5) when the backup option was left
            // out of the list because a backup slice already exists...
            if((diskData.hasBackup() && 
               (sliceData.getTag() != SliceData.BACKUP)) && used >= 5) {
                tag++;
            }
        sliceData.setTag(tag);
	} else {
	    throw new DiskMgrException("EXM_DM_GUI_NOUSEDFOR");
	}
        // Process the "access" combo limit...
	int accessIndex = accessCombo.getSelectedIndex();
	// Map combo positions to flag values 0, 1, 16 and 17. This must stay in step with the order of
	// vAccess and with the reverse mapping in dialogDataInitialize.
	if(accessIndex == 0)
	    access = 0;
	else if (accessIndex == 1)
	    access = 1;
	else if(accessIndex == 2)
	    access = 16;
	else if(accessIndex == 3)
	    access = 17;
	else
	    throw new DiskMgrException("EXM_DM_GUI_NOACCESS");
	sliceData.setFlag(access);
        // Get the range from the start and end spin controls...
        int startCyl = sliceSizePanel.getStartCyl();
        int endCyl = sliceSizePanel.getEndCyl();
        // Make sure start is before end
        if (startCyl > endCyl || (startCyl == endCyl && startCyl > 0)) {
            throw new DiskMgrException("EXM_DM_GUI_CYLRANGE");
	}
        sliceData.setStartCylinder(startCyl);
        sliceData.setEndCylinder(endCyl);
    }

    /*
    **  This method initializes the panel based on the current contents 
    **  of the passed object.
    */
    public void dialogDataInitialize(Object data) {
	sliceData = (SliceData)data;
	short access = sliceData.getFlag();
	// Any other flag value leaves the access selection unchanged.
	if(access == 0)
	    accessCombo.setSelectedIndex(0);
	else if(access == 1)
	    accessCombo.setSelectedIndex(1);
	else if(access == 16)
	    accessCombo.setSelectedIndex(2);
	else if(access == 17)
	    accessCombo.setSelectedIndex(3);
        // Set slice data objects and filters...
        sliceSizePanel.setSliceData(sliceData);
        // Finally call setSelectedIndex based on starting tag...
        usedForCombo.addItemListener(new BackupListener());
        // Without a tag string the combo is left with no selection, and dialogDataExchange then
        // rejects it.
        if(sliceData.getTagAsString() != null) {
            usedForCombo.setSelectedItem(sliceData.getTagAsString());
        } else {
            usedForCombo.setSelectedIndex(-1);
        }
    }
    
    /***************************************************
     * State class to trap changing to/from backup tag...
     ***************************************************/
    private class BackupListener implements ItemListener {
    
        private int totalCyls;
        String selectedStr;
        boolean bBackupLast;
        private int lastStartCyl;
        private int lastStartFloor;
        private int lastStartCeiling;
        private int lastEndCyl;
        private int lastEndFloor;
        private int lastEndCeiling;
    
        private BackupListener() {
            // This is the highest cylinder index. A disk with 1000 Solaris cylinders gives 999, so
            // a backup slice spans 0..999.
            totalCyls = diskData.getSolarisCylinders()-1;
            // See if the current selection is the backup
            selectedStr = (String)usedForCombo.getSelectedItem();
            if(selectedStr != null && selectedStr.equals("backup")) {
                bBackupLast = true;
            }
            // Store values recalled from book keeping...
            lastStartCyl = sliceSizePanel.getStartCyl();
            lastStartFloor = sliceSizePanel.getStartSpin().getFloor();
            lastStartCeiling = sliceSizePanel.getStartSpin().getCeiling();
            lastEndCyl = sliceSizePanel.getEndCyl();
            lastEndFloor = sliceSizePanel.getEndSpin().getFloor();
            lastEndCeiling = sliceSizePanel.getEndSpin().getCeiling();
        }
    
        /*** ItemListener interface method ***/
        public void itemStateChanged(ItemEvent e) {
            // Get the selected index
            int used = usedForCombo.getSelectedIndex();
            // With no selection, used is -1 and tag is -1.
            short tag = (short)used;
            // Skip over the backup tag (5) when the backup option was left
            // out of the list because a backup slice already exists...
            if(diskData.hasBackup() && (sliceData.getTag() != SliceData.BACKUP) && 
                                       (used >= 5)) {
                tag++;
            }
            sliceSizePanel.setCurrentTag(tag);

            // Get the selected string in the combo and see if this is a backup slice...
            String selectedStr= (String)usedForCombo.getSelectedItem();
            boolean bBackupNow = (selectedStr != null && selectedStr.equals("backup"));
            sliceSizePanel.setBackup(bBackupNow);

            // A backup slice always covers the whole disk, so both spins are opened to the full
            // range and pinned to its ends.
            if(bBackupNow) {
                // Set endpoints of start/end spin controls to full disk...
                sliceSizePanel.getStartSpin().setFloor(0);
                sliceSizePanel.getStartSpin().setCeiling(totalCyls);
                sliceSizePanel.setStartCyl(0);
                sliceSizePanel.getEndSpin().setFloor(0);
                sliceSizePanel.getEndSpin().setCeiling(totalCyls);
                sliceSizePanel.setEndCyl(totalCyls);
            } else {
                // If the last selection was not backup, remember the current
                // values before restoring them...
                if(bBackupLast == false) {
                    lastStartCyl = sliceSizePanel.getStartCyl();
                    lastStartFloor = sliceSizePanel.getStartSpin().getFloor();
                    lastStartCeiling = sliceSizePanel.getStartSpin().getCeiling();
                    lastEndCyl = sliceSizePanel.getEndCyl();
                    lastEndFloor = sliceSizePanel.getEndSpin().getFloor();
                    lastEndCeiling = sliceSizePanel.getEndSpin().getCeiling();
                }
                // Restore start and end spin settings...
                sliceSizePanel.getStartSpin().setFloor(lastStartFloor);
                sliceSizePanel.getStartSpin().setCeiling(lastStartCeiling);
                sliceSizePanel.setStartCyl(lastStartCyl);
                sliceSizePanel.getEndSpin().setFloor(lastEndFloor);
                sliceSizePanel.getEndSpin().setCeiling(lastEndCeiling);
                sliceSizePanel.setEndCyl(lastEndCyl);
            }
            // Book keep last selected...
            bBackupLast = bBackupNow;
        }
    }
}
