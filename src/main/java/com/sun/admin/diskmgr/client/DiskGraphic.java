package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constants;
import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.FlowArea;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.admin.cis.common.sort.Compare;
import com.sun.admin.cis.common.sort.Sort;
import com.sun.admin.diskmgr.common.DiskData;
import com.sun.admin.diskmgr.common.DiskMgrException;
import com.sun.admin.diskmgr.common.SliceData;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.MessageFormat;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.LineBorder;

/*
 * Builds and lays out the disk graphic, whose parts
 * represent the slices and the free space of the disk.
 */

public class DiskGraphic extends JPanel {

	public static final int NUM_SLICES = 8;
	private static final Dimension GRAPHIC_DIM = new Dimension(280,80);
	ResourceBundle bundle;
	VDiskMgr theApp;
	boolean bShowPreviewText;
	JPanel diskPanel;
	TopPanel topPanel;
	FlowArea overlapFA;
	private Vector vPanels;
	private DiskData diskData;
	private SliceData sliceData;
	private float capacity;
	public GridBagConstraints gbc;

	public DiskGraphic(VDiskMgr app, DiskData disk, SliceData slice,
			   boolean showPreview) {
		super();
		theApp = app;
		bundle = theApp.getResourceBundle();
		diskData = disk;
		sliceData = slice;
		// Every slice weight is divided by this capacity.
		capacity = new Float(disk.getDiskCapacity()).floatValue();
		bShowPreviewText = showPreview;

		setBorder(new LineBorder(Color.darkGray));
		gbc = new GridBagConstraints();
		setLayout(new GridBagLayout());

		// Must run before setPreferredSize, because getMaxGraphicSize reads overlapFA, which
		// layoutGraphic creates.
		layoutGraphic(disk);
		setPreferredSize(getMaxGraphicSize());
	}

	/**
	* determine the maximum possible graphic size
	*/
	private Dimension getMaxGraphicSize() {
		// These panels are built only to be measured. They are never added.
		TopPanel top = new TopPanel(bShowPreviewText);
		KeyPanel key = new KeyPanel();

		int w = Math.max(Math.max(
			GRAPHIC_DIM.width,
			top.getPreferredSize().width),
			key.getPreferredSize().width);

		int overlapW = overlapFA.getPreferredSize().width;

		int h = GRAPHIC_DIM.height +
			top.getPreferredSize().height +
			key.getPreferredSize().height;

		// extra vertical room
		h += 24;

		int overlapH = overlapFA.getPreferredSize().height;
		// The result fits either layout: the slice graphic with its top and key panels, or the
		// overlap text.
		return new Dimension(Math.max(overlapW, w), Math.max(overlapH, h));
	}

	/**
	* layout the disk graphic
	*       top - top panel (e.g. text of previewing btn and labels)
	*       middle - disk panel, to hold all the slices
	*       bottom - key panel
	*       [partition] - if any partition overlaps, display other label
	*/
	public void layoutGraphic(DiskData disk) {
		// Remove old slices
		this.removeAll();

		// Disk panel
		diskPanel = new JPanel();
		diskPanel.setBorder(LineBorder.createBlackLineBorder());
		diskPanel.setBackground(Color.black);
		diskPanel.setLayout(new GridBagLayout());

		// Build the slice panels
		vPanels = createSlicePanels(disk);

		// This is created on every layout, even when there is no overlap, because
		// getMaxGraphicSize measures it.
		overlapFA = new FlowArea(ResourceStrings.getString(bundle, "NoGraphicFA"), 35);
		if (!disk.hasSliceOverlap()) {
			topPanel = new TopPanel(bShowPreviewText);
			Constraints.constrain(this, topPanel, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 3, 12, 0, 12);

			// Add each slice
			layoutPanels(vPanels);

			// add disk panel in
			diskPanel.setPreferredSize(GRAPHIC_DIM);
			Constraints.constrain(this, diskPanel, 0, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 12, 0, 12);

			// add key
			KeyPanel keyPan = new KeyPanel();
			Constraints.constrain(this, keyPan, 0, 2, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 12, 0, 12);
		} else {
			Constraints.constrain(this, overlapFA, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 12, 0, 12);
		}
	}

	/**
	* create all the slice panels
	*/
	protected Vector createSlicePanels(DiskData disk) {
		Vector vPan = new Vector();
		// Add slices; empty slices are skipped unless they are the backup slice
		SliceData slice;
		SlicePanel sliceP;
		Enumeration e = disk.getVSlices().elements();
		while (e.hasMoreElements()) {
			slice = (SliceData)e.nextElement();
			// Zero-size slices are left out, except the slice whose tag isBackup treats as backup.
			// That slice is always drawn as its own row.
			if (slice.computeSize() != 0.0f || slice.getTag() == SliceData.BACKUP) {
				sliceP = new SlicePanel(slice);
				vPan.addElement(sliceP);
			}
		}

		// add free
		Enumeration freeSlices = disk.getFreeCylRanges().elements();
		while(freeSlices.hasMoreElements()) {
			int[] cylRange = (int [])freeSlices.nextElement();
			sliceP = new SlicePanel(cylRange);
			vPan.addElement(sliceP);
		}
		return vPan;
	}

	/**
	* layout the slice panels
	*/
	public void layoutPanels(Vector vPan) {
		// create physical order of slice panels.
		sortSlicePanels(vPan);

		diskPanel.removeAll();

		// Whether we have added one yet, for free space
		boolean addedOne = false;
		SlicePanel slicePan;
		int next = 0;

		Enumeration v = vPan.elements();
		while (v.hasMoreElements()) {
			slicePan = (SlicePanel)v.nextElement();

			// The backup slice logically spans one row so
			// set its preferred size.
			if (slicePan.isBackup()) {
				slicePan.setPreferredSize(new Dimension(
					GRAPHIC_DIM.width, 12));

				// The backup row sits under the slice row. A gridwidth of vPan.size() is at least
				// the number of row 0 columns, so it spans the full width.
				Constraints.constrain(diskPanel, slicePan,
					0, 1, vPan.size(), 1,
					GridBagConstraints.HORIZONTAL,
					GridBagConstraints.WEST,
					1.0, 0.0,
					0, 0, 0, 0);

			// Add a regular slice just across the next cell
			} else {
				// The weightx is the slice's share of capacity, so column widths are proportional
				// to slice size. Each non-backup panel takes the next column of row 0.
				Constraints.constrain(diskPanel, slicePan,
					next, 0,
					1, 1,	//gridwidth, gridheight
					GridBagConstraints.BOTH,
					GridBagConstraints.WEST,
					slicePan.getWeight(),
					1.0,
					0, 0, 0, 0);	// no insets

				next++;
				addedOne = true;
			}
		} // end while

		// If none of the existing slices occupies a parcel of the
		// disk, create a large, free-space region.
		if (!addedOne) {
			// There are no proportional panels, only possibly backup. The whole range from 0 to
			// getSolarisCylinders() - 1 is shown as one white free region.
			int [] cylinders = new int[] {0, diskData.getSolarisCylinders() - 1};

			SlicePanel sPan = new SlicePanel(cylinders);
			sPan.setMinimumSize(new Dimension(
				GRAPHIC_DIM.width, 20));

			Constraints.constrain(diskPanel, sPan,
				0, 0, 1, 1,
				GridBagConstraints.BOTH,
				GridBagConstraints.WEST,
				1.0, 1.0,
				0, 0, 0, 0);
		}
	}

	/**
	* set panels to a preview state
	*/
	public void preview(int startCyl, int endCyl) {
		DiskData disk = (DiskData)diskData.clone();
		disk.sortSlicesByPartition();
		Vector v = disk.getVSlices();
		// After sortSlicesByPartition, this indexes the vector by partition number, so the vector
		// position must equal the partition number. The setters change only the clone, so diskData
		// and vPanels still describe the real layout, and reset restores from them.
		SliceData slice = (SliceData)v.elementAt(sliceData.getPartition());
		slice.setStartCylinder(startCyl);
		slice.setEndCylinder(endCyl);

		// If the previewed range would overlap another slice, nothing is redrawn and the graphic
		// keeps its current state.
		if (!disk.hasSliceOverlap()) {
			// layoutGraphic rebuilds vPanels from the previewed disk, so until reset the neighbour
			// lookups below see the previewed layout.
			layoutGraphic(disk);
			layoutPanels(createSlicePanels(disk));

			// revalidate layout
			this.validate();
			this.repaint();
		}
	}

	/**
	* reset panels to a non-preview state
	*/
	public void reset() {
		layoutGraphic(diskData);
		layoutPanels(vPanels);
		this.validate();
		this.repaint();
	}

	/**
	 * Returns -1 when no panel matches, so an unknown slice has no neighbours. Free
	 * panels have null slice data and never match. Indices follow vPanels, the vector layoutPanels
	 * sorts.
	 */
	private int getSlicePanelIndex(SliceData slice) {
		int index = -1;
		for(int i=0; i<vPanels.size(); i++) {
			SliceData current = ((SlicePanel)vPanels.elementAt(i)
				).getSliceData();
			if (current != null && current.equals(slice)) {
				index = i;
				break;
			}
		}
		return index;

	}

	protected SlicePanel getPreviousSlicePanel(SliceData slice) {
		int index = getSlicePanelIndex(slice) -1;
		SlicePanel panel = null;
		if(index >= 0) {
			panel = (SlicePanel)vPanels.elementAt(index);
		}
		return panel;
	}

	protected SlicePanel getNextSlicePanel(SliceData slice) {
		int index = getSlicePanelIndex(slice) + 1;
		SlicePanel panel = null;
		if(index > 0 && index < vPanels.size()) {
			panel = (SlicePanel)vPanels.elementAt(index);
		}
		return panel;
	}

	/**
	* return the start cylinder of the previous slice
	* return -1 for no previous
	*/
	public int getPreviousStartCylinder(SliceData slice) {
		SlicePanel panel = getPreviousSlicePanel(slice);
		int cyl = -1;
		// Only a free-space neighbour counts. A neighbouring slice also yields -1, so -1 means
		// there is no adjacent free region.
		if (panel != null && panel.getSliceData() == null) {
			cyl = panel.getStartCylinder();
		}
		return cyl;
	}

	/**
	* return the end cylinder of the next slice
	* return -1 for no next
	*/
	public int getNextEndCylinder(SliceData slice) {
		SlicePanel panel = getNextSlicePanel(slice);
		int cyl = -1;
		// As above, -1 also results when the next panel is a slice rather than free space.
		if (panel != null && panel.getSliceData() == null) {
			cyl = panel.getEndCylinder();
		}
		return cyl;
	}

	/**
	* sort the slice panels by start cylinder, backup last
	*/
	protected void sortSlicePanels(Vector vPan) {
		Sort.sort(vPan, new SortSlicePanelsByStartCyl());
	}

	/********************************************************
	 * class TopPanel, this is the upper section of the graphic
	 ********************************************************/
	private class TopPanel extends JPanel {

		public TopPanel(boolean showPreview) {
			setLayout(new GridBagLayout());

			// previewing info
			String titleStr = ResourceStrings.getString(bundle, "GraphicLabel");
			JPanel titlePanel = new JPanel();
			titlePanel.setLayout(new GridBagLayout());

			if (showPreview) {
				JLabel previewLbl = new JLabel(titleStr);
				Constraints.constrain(titlePanel, previewLbl, 0, 1, 1, 1,
					GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
					1.0, 0.0, 6, 6, 6, 6);

				FlowArea previewFA = new FlowArea(ResourceStrings.getString(bundle, "GraphicFA"), 35);
				Constraints.constrain(titlePanel, previewFA, 0, 2, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 6, 6, 6);
			}

			Constraints.constrain(this, titlePanel, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 0, 0, 0);

			// graphic label
			JPanel lblPanel = new JPanel();
			lblPanel.setLayout(new GridBagLayout());

			String label = Content.formatSuffix("0",
				ResourceStrings.getString(bundle, "CylinderNum"));
			JLabel startLbl = new JLabel(label);
			Constraints.constrain(lblPanel, startLbl, 0, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.SOUTHWEST,
				0.0, 0.0, 6, 0, 0, 0);

			JPanel lblSpacerPanel = new JPanel();
			Constraints.constrain(lblPanel, lblSpacerPanel, 1, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0,
				0, 0, 0, 0);

			// Cylinders are numbered from 0, so the last label is total minus one.
			label = Content.formatSuffix(
				Integer.toString(diskData.getTotalCylinders() - 1),
				ResourceStrings.getString(bundle, "CylinderNum"));
			JLabel endLbl = new JLabel(label);
			Constraints.constrain(lblPanel, endLbl, 2, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.SOUTHEAST,
				0.0, 0.0, 6, 0, 0, 0);

			label = ResourceStrings.getString(bundle, "GraphicLine");
			JLabel startLine = new JLabel(label);
			Constraints.constrain(lblPanel, startLine, 0, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHWEST,
				0.0, 0.0,
				0, 0, 0, 0);

			label = ResourceStrings.getString(bundle, "GraphicLine");
			JLabel endLine = new JLabel(label);
			Constraints.constrain(lblPanel, endLine, 2, 1, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.NORTHEAST,
				1.0, 0.0,
				0, 0, 0, 0);

			Constraints.constrain(this, lblPanel, 0, 1, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 0, 0, 0);
		}
	}

	/********************************************************
	 * class KeyPanel, this is the bottom section of the graphic
	 ********************************************************/
	private class KeyPanel extends JPanel {

		public KeyPanel() {
			setLayout(new GridBagLayout());
			JPanel spaceLabel = new JPanel();
			Constraints.constrain(this, spaceLabel, 0, 0, 1, 1,
				GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
				1.0, 0.0, 0, 0, 0, 0);
			JPanel key = getKey();
			Constraints.constrain(this, key, 1, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 6, 6, 6, 6);

			JLabel keyLabel =  new JLabel(ResourceStrings.getString(bundle, "GraphicFree"));
			Constraints.constrain(this, keyLabel, 2, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.WEST,
				0.0, 0.0, 6, 0, 6, 6);
		}

		private JPanel getKey() {
			Dimension d = new Dimension(5,5);
			JPanel key = new JPanel();
			key.setBorder(LineBorder.createBlackLineBorder());
			key.setSize(d);
			// White matches the free-space panels, so this swatch identifies free space next to
			// the GraphicFree label.
			key.setBackground(Color.white);
			return key;
		}
	}

	/********************************************************
	 * class SlicePanel, behavior of each region
	 ********************************************************/
	private class SlicePanel extends JPanel {

		protected SliceData sliceData = null;
		protected JLabel label = new JLabel();
		protected float weight;
		protected int startCyl;
		protected int endCyl;

		/**
		* has slice data, not free
		*/
		public SlicePanel(SliceData sData) {
			super();
			sliceData = sData;
			startCyl = sData.getStartCylinder();
			endCyl = sData.getEndCylinder();
			computeWeight();

			setLayout(new GridBagLayout());
			setBorder(LineBorder.createBlackLineBorder());
			setBackground(Color.gray);

			label.setFont(Constants.PROPS_RO_VALUE_FONT);
			label.setForeground(Color.black);
			label.setText(Short.toString(sData.getPartition()));
			Constraints.constrain(this, label, 0, 0, 1, 1,
				GridBagConstraints.NONE, GridBagConstraints.CENTER,
				1.0, 1.0, 0, 0, 0, 0);
			setToolTipText(makeToolTip());
		}

		/**
		 * cylRange holds {start, end} of a free region. It has no slice data, and its white
		 * background matches the key.
		 */
		public SlicePanel(int[] cylRange) {
			super();
			startCyl = cylRange[0];
			endCyl = cylRange[1];
			computeWeight();

			setLayout(new GridBagLayout());
			setBorder(LineBorder.createBlackLineBorder());
			setBackground(Color.white);
			setToolTipText(makeToolTip());
		}

		protected String makeToolTip() {
			String ttStr =
				ResourceStrings.getString(bundle, "GraphicToolTip");

			Object[] messageArgs = {new Integer(startCyl).toString(),
						new Integer(endCyl).toString(),
						null};

			MessageFormat format = new MessageFormat(ttStr);
			// show size in gbytes
			float size = diskData.cylinderToGB(endCyl > startCyl ? endCyl - startCyl + 1 : 0);
			String unit = ResourceStrings.getString(bundle, "Gigabytes");
			messageArgs[2] = Content.formatSuffix(
				new Float(size).toString(), unit);
			return format.format(messageArgs);
		}
		public SliceData getSliceData() {
			return sliceData;
		}

		public int getStartCylinder() {
			return startCyl;
		}

		public void setStartCylinder(int start) {
			startCyl = start;
			computeWeight();
		}

		public int getEndCylinder() {
			return endCyl;
		}

		public void setEndCylinder(int end) {
			endCyl = end;
			computeWeight();
		}

		protected void computeWeight() {
			// The +1 treats the range as inclusive, so 0..99 gives 100 cylinders. A range with
			// start equal to end gets weight 0. For example, 2 GB on an 8 GB disk gives weight
			// 0.25. A capacity of 0 makes the float division yield Infinity or NaN rather than
			// throw.
			int cyls = endCyl - startCyl;
			if (cyls > 0)
				cyls = cyls + 1;
			float size = diskData.cylinderToGB(cyls);
			weight = size/capacity;
		}

		public float getWeight() {
			return weight;
		}

		public boolean isBackup() {
			return (sliceData != null &&
				sliceData.getTag() == SliceData.BACKUP);
		}
	}

	/********************************************************
	 * class SortSlicePanelsByStartCyl, sort slices in disk graphic
	 ********************************************************/
	public class SortSlicePanelsByStartCyl implements Compare {
		/**
		* compare slice panels based on the start cylinder
		*/
		public final int doCompare(Object oPanel1, Object oPanel2) {

			int retval = 0;

			SlicePanel panel1 = (SlicePanel)oPanel1;
			SlicePanel panel2 = (SlicePanel)oPanel2;

			int start1 = panel1.startCyl;
			int start2 = panel2.startCyl;

			// Backup is always last
			if (panel1.isBackup() && panel2.isBackup()) {
				retval = 0;
			} else if (panel1.isBackup()) {
				retval = 1;
			} else if (panel2.isBackup()) {
				retval = -1;
			} else if (start1 > start2) {
				retval = 1;
			} else if (start1 < start2) {
				retval = -1;
			} else {
				// internal error
				DiskMgrException e = new DiskMgrException("EXM_DM_GUI_DISKGRAPHIC");
				theApp.reportErrorException(e);
			}
			return retval;
		}
	}
}
