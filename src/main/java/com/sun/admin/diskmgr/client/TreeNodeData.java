package com.sun.admin.diskmgr.client;

import com.sun.admin.diskmgr.common.DiskData;

import java.awt.Dimension;

import javax.swing.ImageIcon;

//--------------------------------------------------------------------------
//
// Data content for a node in the tree.
//
//--------------------------------------------------------------------------


public class TreeNodeData {

    /*
     * Private Members data
     */
    private Content content;             // Content associated with this
                                         // node.

    private DiskData diskData;           // A node can be disks, a
                                         // slice or partition.

    private ImageIcon smallImageIcon;    // Icon when displayed in tree 
    private ImageIcon largeImageIcon;    // Icon when displayed in iconview
    private Dimension preferredSize;     // Preferred dimension of the node
    private String name;                 // Name of the node.
    private String helpName;             // HelpID for the icon 


    /**
     * Main Constructor 
     *
     * @param name String that will be displayed in the tree node
     * @param content Content that will display when node is selected
     * @param diskData associated with this node
     * @param smallImageIcon Icon to be displayed in the tree
     * @param largeImageIcon bigger lookin Icon for DiskMgr viewmodes
     * @param helpName helpID
     */

    public TreeNodeData(String name, Content content,
	DiskData diskData, ImageIcon smallImageIcon,
	ImageIcon largeImageIcon, String helpName) {

        this.name = name;
        this.content = content;
        this.diskData = diskData;
        this.smallImageIcon = smallImageIcon;
	this.largeImageIcon = largeImageIcon;
        this.helpName = helpName;
        // No preferred size is set at construction, so getPreferredSize() returns null until
        // setPreferredSize is called.
        this.preferredSize = null;
    }

    /**
     * Used by the tree when it needs to know the content of the node.
     *
     * @return Returns the content which panel will be displayed when
     * the node is clicked in the tree, or when the object is selected in the
     * InspectorWindow.
     *
     */
    public Content getContent() {
        return this.content;
    }

    /**
     * Used by the Tree when Content Panel for node is initializing.
     *
     * @param content content which is going to be displayed when the tree 
     * node is clicked, or when object is selected in the InspectorWindow.
     *
     */
    public void setContent(Content content) {
        this.content = content;
    }

    /**
     * Accessor Method to get the disk data
     */
    public DiskData getDiskData() {
	return diskData;
    }

    /** 
     * Setter method to set the disk data
     */ 
    public void setDiskData(DiskData diskData) {
	// Replaces the reference only. The content already built for this node is not updated.
	this.diskData = diskData;
    }

    /**
     * 
     * @return Returns the name of the node displayed in the tree.
     *
     */
    public String getName() {
	return name;
    }

    /**
     *  Set name of the node that is displayed in the tree
     * 
     * @param name Name of the node that is displayed in the tree
     */
    public void setName( String name) {
        this.name = name;
    }

    /** 
     * Accessor method to get the current small tree imageicon
     */
    public ImageIcon getSmallImageIcon() {
	return smallImageIcon;
    }

    /**
     * Accessor method to get the larger nicer images for IconViews
     */
    public ImageIcon getLargeImageIcon() {
	return largeImageIcon;
    }

    /**
     * Sets the imge icons to be used under  normal status
     *
     */
    public void setImageIcons(ImageIcon smIcon, ImageIcon lgIcon) {
        // Both icons are replaced together. Passing null for one clears it.
        this.smallImageIcon = smIcon;
	this.largeImageIcon = lgIcon;
    }

    /** 
     *  Setter method for the HelpID  
     */ 
    public void setHelpName(String helpName) {
	this.helpName = helpName;
    }

    /** 
     *  Accessor method for the helpID  
     */ 
    public String getHelpName() {
	return helpName;
    }

    /**
     *  Sets the prefered size of the node in the tree
     */ 
    public void setPreferredSize( Dimension size ) {
        this.preferredSize = size;
    }

    /**
     *  Returns the prefered size of the node in the tree
     */
    public Dimension getPreferredSize() {
        return preferredSize;
    }

    /**
     * Returns the name of the node
     */
    public String toString () {
      // The tree shows what toString returns, so the node label follows setName. A null name
      // yields null here.
      return name;
    }

}
