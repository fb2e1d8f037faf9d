package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.GenInfoPanel;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.FdiskData;
import com.sun.management.viper.console.gui.VOptionPane;
import com.sun.management.viper.console.gui.propsheet.VPropertySheet;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Disk Fdisk properties panel
 */
public class DiskFdiskPropPanel	extends VPropertySheet implements AbstractPropsPanel {
	/**
	 * The panel shows one column per fdisk attribute for the partitions of the disk it was built
	 * with. Nothing on it can be edited.
	 */
	public static final String NAME = "Fdisk Properties";
 	public static final int HELP_CACHE_SIZE = 1;

	GenInfoPanel infoPanel;
	Vector helpCache;
	DiskMgrContextHelpListener helpListener;

        private VOptionPane optionPane;

	public ResourceBundle bundle;

	private GridBagConstraints gbc;

	private DiskData diskData;
	private ActionString actionString;

        //constructor

	public DiskFdiskPropPanel(VDiskMgr app,
                DiskData diskData,
                VOptionPane optionPane,
                String tabName,
                String compName) {

                super(tabName, compName);

		this.diskData = diskData;

		this.gbc = new GridBagConstraints();
		bundle = app.getResourceBundle();
		this.optionPane = optionPane;
		infoPanel = new GenInfoPanel(optionPane);

		/*
		 * Initialize the help cache.
		 */

		helpCache = new Vector(HELP_CACHE_SIZE);

		// This must run after diskData and bundle are assigned, because constructPanel reads both.
		constructPanel();
	}


	/**
	 * Each attribute gets its own GridBagLayout column panel, with the header in row 0 and
	 * partition rows below it. Rows line up across the columns only while every cell in a row is a
	 * single label with the same insets.
	 */
	private void constructPanel() {

		JPanel L, partitionPanel, sizePanel, usedForPanel, activePanel, rhs;
		JLabel lp;

		L = new JPanel();
		L.setLayout(new GridBagLayout());

		/*
		 * One column panel per attribute, each headed by a label.
		 */

		partitionPanel = new JPanel();
		partitionPanel.setLayout(new GridBagLayout());
		lp = new JLabel(ResourceStrings.getString(bundle,"DiskFdiskPartition"));
		Constraints.constrain(partitionPanel,lp,
				      0,0,1,1,
				      GridBagConstraints.NONE,GridBagConstraints.CENTER,
				      0.0,0.0,
				      12,12,6,12);

		sizePanel = new JPanel();
		sizePanel.setLayout(new GridBagLayout());
		lp = new JLabel(ResourceStrings.getString(bundle,"DiskFdiskSize"));
		Constraints.constrain(sizePanel,lp,
				      0,0,1,1,
				      GridBagConstraints.NONE,GridBagConstraints.CENTER,
				      0.0,0.0,
				      12,12,6,12);

		usedForPanel = new JPanel();
		usedForPanel.setLayout(new GridBagLayout());
		lp = new JLabel(ResourceStrings.getString(bundle,"DiskFdiskUsedFor"));
		Constraints.constrain(usedForPanel,lp,
				      0,0,1,1,
				      GridBagConstraints.NONE,GridBagConstraints.CENTER,
				      0.0,0.0,
				      12,12,6,12);

		activePanel = new JPanel();
		activePanel.setLayout(new GridBagLayout());
		lp = new JLabel(ResourceStrings.getString(bundle,"DiskFdiskActive"));
		Constraints.constrain(activePanel,lp,
				      0,0,1,1,
				      GridBagConstraints.NONE,GridBagConstraints.CENTER,
				      0.0,0.0,
				      12,12,6,12);

		/*
		 * One row per fdisk partition in each column.
		 */

		int row=1;

		// row advances in the loop update, so the first partition lands in row 1 under the header.
		// If the partition vector is empty, only the four headers are shown.
		for (Enumeration e = diskData.getVPartitions().elements() ; e.hasMoreElements() ;row++) {

			// Every element must be an FdiskData, or this cast throws ClassCastException.
			FdiskData info = (FdiskData)e.nextElement();

			// Create a new JLabel here with partition # in it
			JLabel lp1 = new JLabel(Short.toString(info.getPartition()));
			Constraints.constrain(partitionPanel,lp1,
					      0,row,1,1,
					      GridBagConstraints.NONE,GridBagConstraints.CENTER,
					      0.0,0.0,
					      6,12,6,12);

			// Create a new JLabel here with size in it
			lp1 = new JLabel(Content.formatSuffix(info.getSize(), ResourceStrings.getString(bundle,"Gigabytes")));
			Constraints.constrain(sizePanel,lp1,
					      0,row,1,1,
					      GridBagConstraints.NONE,GridBagConstraints.CENTER,
					      0.0,0.0,
					      6,12,6,12);

			String s3 = info.getUsedForString();
			// A partition with no used-for text shows the localized "unknown" instead of an empty
			// cell.
			if (s3 == null)  {
				s3 = ResourceStrings.getString(bundle,"unknown");
			}
			lp1 = new JLabel(s3);
			Constraints.constrain(usedForPanel,lp1,
					      0,row,1,1,
					      GridBagConstraints.NONE,GridBagConstraints.CENTER,
					      0.0,0.0,
					      6,12,6,12);

			// The text starts as "Yes" and becomes "No" only when the partition is not active.
			String s4 = ResourceStrings.getString(bundle, "Yes");
			if( !info.getActive() ) {
				s4 = ResourceStrings.getString(bundle, "No");
			}
			lp1 = new JLabel(s4);
			Constraints.constrain(activePanel,lp1,
					      0,row,1,1,
					      GridBagConstraints.NONE,GridBagConstraints.CENTER,
					      0.0,0.0,
					      6,12,6,12);

		} // end for

		/*
		 * Lay the columns out side by side.
		 */

		Constraints.constrain(L,partitionPanel,
					 0,0,1,1,
					 GridBagConstraints.NONE,GridBagConstraints.WEST,
					 0.0,0.0,
					 0,0,
					 0,0);

		Constraints.constrain(L,sizePanel,
					 1,0,1,1,
				         GridBagConstraints.NONE,GridBagConstraints.WEST,
					 0.0,0.0,
				         0,0,
					 0,0);

		Constraints.constrain(L,usedForPanel,
					 2,0,1,1,
					 GridBagConstraints.NONE,GridBagConstraints.WEST,
					 0.0,0.0,
					 0,0,
					 0,0);

		Constraints.constrain(L,activePanel,
					 3,0,
					 1,1,
					 GridBagConstraints.NONE,GridBagConstraints.WEST,
					 0.0,0.0,
					 0,0,
					 0,0);


		// here add one more jpanel to push the above panels to the left
		rhs = new JPanel();
		// This is the only cell with weightx 1.0, so it takes all extra width and keeps the four
		// columns packed at the left.
		Constraints.constrain(L,rhs,
					 4,0,
					 1,1,
					 GridBagConstraints.HORIZONTAL,GridBagConstraints.WEST,
					 1.0,0.0,
					 0,0,
					 0,0);

		// here add one more jpanel to push the above panels to the top
		rhs = new JPanel();
		// weighty 1.0 in row 1 takes all extra height, which pins the columns to the top.
		Constraints.constrain(L,rhs,
					 0,1,
					 1,1,
					 GridBagConstraints.VERTICAL,GridBagConstraints.WEST,
					 0.0,1.0,
					 0,0,
					 0,0);

		// adjust the layout
		setLayout(new GridBagLayout());
		Constraints.constrain(this,L,
					 0,0,1,1,
					 GridBagConstraints.BOTH,GridBagConstraints.WEST,
					 1.0,1.0,
					 0,0,
					 0,0);
	}

        /**
	 * Invoked from the OK/Apply button
	 * @return boolean -true if apply completed, false if it failed
	 */

	public boolean apply() {
		// With no editable state, apply always reports false.
		return false;
	}

	/**
	 * Invoked from the Reset button
	 */
	
	public void reset() {
	}

	/**
	 * This will be called by the VPropertySheet when it is
	 * displayed on the screen. It should do whatever is needed
	 * to make the panel active.
	 */

	public void start() {

	}

	/**
	 * This will be called by the VPropertySheet when it is
	 * no longer displayed on the screen. It should do whatever is
	 * needed to make the panel inactive.
	 */

	public boolean stop() {
		// stop always reports false.
		return false;
	}

	/**
	 * Called to do data exchange between local and global state.
	 */
			
	public void dialogDataExchange(Object dataObject)
		throws DiskMgrException {
	}

	/**
	 * Called to initialize the data for the property sheet.
	 */

	public void dialogDataInitialize(Object dataObject) {}

		
}
