/*
 * Final card of the fdisk wizard: it lists every entry of the disk data's partition vector with
 * its number, its size in gigabytes and its use. The whole layout is rebuilt on each start, so the
 * table shows what earlier cards changed. start also enables Finish. stop links Back to the custom
 * card of the last partition and, on a forward move, calls the wizard's doFinish. The static
 * getMaxStepSize builds a size estimate from the same strings, and the wizard uses it to size its
 * first card.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.management.viper.console.gui.wizard.VWizardCard;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class FdiskReviewStep extends VWizardCard {
   
    public static final String NAME = "FdiskReviewStep";
    public static final int HELP_CACHE_SIZE = 1;
    /**
     * Static, and overwritten by each constructor; getMaxStepSize uses its own bundle parameter
     * instead of this field.
     */
    private static ResourceBundle bundle = null;

    GenInfoPanel infoPanel;
    Vector helpCache;
    DiskMgrContextHelpListener helpListener;
    
    DiskData diskData;
    FdiskWizard wizard;
    VDiskMgr theApp;

    /**
     * Filled by constructStep; stop reads its size, which works because the constructor already
     * runs constructStep once.
     */
    Vector partitions;

    public FdiskReviewStep(VDiskMgr theApp, FdiskWizard wizard) {
	this.theApp = theApp;
	this.wizard = wizard;
	diskData = wizard.getDiskData();
	bundle = theApp.getResourceBundle(); 
	infoPanel = new GenInfoPanel(wizard);
	helpCache = new Vector(HELP_CACHE_SIZE);

	helpListener = new DiskMgrContextHelpListener(theApp, helpCache,
	    infoPanel, "fdisk_wiz_review");

        infoPanel.setFocusListener(helpListener, true);
	setTitle(ResourceStrings.getString(bundle, "FdiskWizReviewStep"));
	constructStep();
    }

    private void constructStep() {
	// Needed because start calls constructStep again; without it each visit would stack another
	// copy of every component.
	removeAll();
	GridBagConstraints cst = new GridBagConstraints();
	this.setLayout(new GridBagLayout());   

	// This local panel shadows the infoPanel field; it holds only the warning text and leaves the
	// GenInfoPanel field untouched.
	JPanel infoPanel = new JPanel();
	infoPanel.setLayout(new GridBagLayout()); 
	Constraints.constrain(infoPanel, new FlowArea(ResourceStrings.getString(bundle, 
	    "FdiskWizReviewWarning"), 30, Constants.PROPS_RO_VALUE_FONT),
	    0, 0, 1, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
	    1.0, 0, 6, 6, 6, 6);
	Constraints.constrain(this, infoPanel, 0, 0, 1, 1, GridBagConstraints.HORIZONTAL ,
	    GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);  


	JPanel mainPanel = new JPanel();  
	mainPanel.setLayout(new GridBagLayout());   
 
	// constrain header labels 
	Constraints.constrain(mainPanel, new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewPart")),
	     0, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
	     0, 0, 6, 6, 6, 6);
	Constraints.constrain(mainPanel, new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewSize")),
	     1, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
	     0, 0, 6, 6, 6, 6);
	Constraints.constrain(mainPanel, new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewUse")),
	     2, 0, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
	     0, 0, 6, 6, 6, 6);
	// Column 4 filler with horizontal weight takes the spare width so columns 0 to 2 keep their
	// preferred widths at the left.
	Constraints.constrain(mainPanel, new JPanel(), 4, 0, 1, 1,
	     GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
	
	// Row counter: the headers use row 0, so three partitions fill rows 1, 2 and 3.
	int cnt = 1;
	partitions = diskData.getVPartitions(); 
	FdiskData fdData = null;
	Enumeration enumeration = partitions.elements(); 
	while (enumeration.hasMoreElements()) {
	    // Each element must be an FdiskData, or the cast throws ClassCastException.
	    fdData = (FdiskData)enumeration.nextElement();
	    Constraints.constrain(mainPanel, new JLabel(Short.toString(fdData.getPartition())),
		0, cnt, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0, 0, 3, 6, 6, 6);
	    // The size is shown through Content.formatSuffix with the localized Gigabytes suffix.
	    Constraints.constrain(mainPanel, new JLabel(Content.formatSuffix(
	        fdData.getSize(), ResourceStrings.getString(bundle, "Gigabytes"))),
		1, cnt, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0, 0, 3, 6, 6, 6);
	    Constraints.constrain(mainPanel, new JLabel(fdData.getUsedForString()),
		2, cnt, 1, 1, GridBagConstraints.NONE, GridBagConstraints.CENTER,
		0, 0, 3, 6, 6, 6);
	    Constraints.constrain(mainPanel, new JPanel(), 4, cnt, 1, 1,
	        GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);
	    cnt++;
	}
	Constraints.constrain(this, mainPanel, 0, 1, 1, 1, GridBagConstraints.HORIZONTAL,
	    GridBagConstraints.WEST, 1.0, 0, 0, 0, 0, 0);

	// filler keeps the content at the top-left corner
	Constraints.constrain(this, new JPanel(), 0, 3, 1, 1, GridBagConstraints.BOTH ,
	    GridBagConstraints.WEST, 1.0, 1.0, 0, 0, 0, 0);    
    }
    
    public void start() {
	super.start();       
	// Rebuilt on each visit because the partition vector may have changed in the custom cards
	// since the last build.
	constructStep();
	getManager().setNext(NAME, "");
	setProperty("vwp.canmovebackward", "vwp.true");
	// This card is last in the flow, so Finish is enabled each time it is shown.
	setProperty("vwp.finishstate", "vwp.true");
	setProperty("vwp.canmoveforward", "vwp.true");
    }

    public void reset() {}

    public boolean isSubStep() {
	return true;
    }

    /**
     * Back is relinked on both forward and backward moves. Example: four partitions give the name
     * "FdiskCustomStep3".
     */
    public boolean stop(boolean fwd) {
	// previous card is the custom step of the last partition
	String prevCard = "FdiskCustomStep".concat(
	    Integer.toString(partitions.size() - 1));
	getManager().setPrevious(NAME, prevCard);
	
	if (fwd) {
	    // User has clicked on Finish
	    wizard.doFinish();
        } else {
	    // Leaving backward turns Finish off again; start turns it back on when this card is shown
	    // next.
	    setProperty("vwp.finishstate", "vwp.false");
	}
	return true;
    }

    /**
     * Estimates the card size: the width is the larger of the padded warning width and the sum of
     * the three padded column widths. The height adds the warning, the three header labels, four
     * data rows and a 12-pixel margin.
     */
    public static Dimension getMaxStepSize(ResourceBundle bundle, 
        String capacity) {

	int maxWidth = 0;
        int totalHeight = 0;
	
	FlowArea warning = new FlowArea(ResourceStrings.getString(bundle, 
	    "FdiskWizReviewWarning"), 30, Constants.PROPS_RO_VALUE_FONT);

	int infoWidth = warning.getPreferredSize().width + 12;
        int infoHeight = warning.getPreferredSize().height + 12;
     
	int mainWidth = 0;
	int mainHeight = infoHeight;

        JLabel label =  new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewPart")); 
	mainHeight += label.getPreferredSize().height + 12;
	mainWidth += label.getPreferredSize().width + 12;
	JLabel label1 = new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewSize"));
	mainHeight += label1.getPreferredSize().height + 12;
        // The size column is as wide as the larger of its header and the full disk capacity
        // formatted with the Gigabytes suffix.
        mainWidth += Math.max(label1.getPreferredSize().width + 12, (new JLabel(
	   Content.formatSuffix(capacity, ResourceStrings.getString(bundle, 
	   "Gigabytes"))).getPreferredSize().width + 12));
	JLabel label2 = new JLabel(ResourceStrings.getString(bundle, "FdiskWizReviewUse"));
	mainHeight +=  label2.getPreferredSize().height + 12;
	mainWidth += label2.getPreferredSize().width + 12;
        // Four rows, the most partitions the first card's combo offers.
        mainHeight += 4*(label2.getPreferredSize().height + 12);
   
	maxWidth = Math.max(infoWidth, mainWidth);
	totalHeight += mainHeight;
	
	totalHeight += 12;

	return new Dimension(maxWidth, totalHeight);
    }
}
