/*
 * Builds a menu bar with an Action menu and a Help menu, plus a separate popup menu that repeats
 * the disk and slice actions and adds Properties. Every item sends its action command to one
 * shared DiskActionsListener. Nothing is built until setX86 runs, and each call rebuilds all the
 * menus. On the first build a navigation listener is registered: each time a tree node is chosen,
 * it moves the content listener onto that node's Content, enables items by write authorization,
 * then narrows them by the selected slice.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.ActionString;
import com.sun.admin.cis.common.JMenuPlus;
import com.sun.admin.diskmgr.common.SliceData;
import com.sun.management.viper.console.VScopeNode;

import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;

/*
 * SliceMenuBar
 * Menu Bar class for all disk/slice menu operations
 * relies on caller to tell it if this is x86
 */
public class SliceMenuBar extends JMenuBar {

    private VDiskMgr theApp;
    private ResourceBundle bundle;

    private JMenuPlus actionMenu;   
    private JMenuItem miCreateFdisk;    // X86 only
    /**
     * Popup twin of miCreateFdisk, also created only when bX86 is true; each action item has such
     * a twin, and both are always enabled or disabled together.
     */
    private JMenuItem miPopupCreateFdisk;
    private JMenuItem miChangeFdisk;    // X86 only 
    private JMenuItem miPopupChangeFdisk;
    private JMenuItem miFormat;
    private JMenuItem miPopupFormat;
    private JMenuItem miCreateFS;   
    private JMenuItem miPopupCreateFS; 
    private JMenuItem miPopupProperties; 

    private JMenuPlus popupMenu;

    private JMenuPlus helpMenu;
    private JMenuItem miAbout;
 
    private ContentListener contentListener;
    /**
     * Content of the currently selected tree node; it is tracked so the listener can be detached
     * from it when the selection moves.
     */
    private Content content = null;
    private boolean bX86 = false; 

    public SliceMenuBar(VDiskMgr vDiskMgr) {
	theApp = vDiskMgr;
	bundle = vDiskMgr.getResourceBundle();
	bX86 = vDiskMgr.isX86();
    }

    private void buildMenu() {
	// Clears the menus from any earlier build so that repeated setX86 calls do not stack duplicate
	// menus.
	removeAll();
    	DiskActionsListener dal = new DiskActionsListener(theApp);

	ActionString as = new ActionString(bundle, "ActionMenu");
	actionMenu = new JMenuPlus(as.getString());
	actionMenu.setMnemonic(as.getMnemonic());	
	actionMenu.setActionCommand("VMenuID.ACTION");	
	
	if (bX86) {
	    as = new ActionString(bundle, "ActionCreateFdisk");
	    actionMenu.add(miCreateFdisk = new JMenuItem(as.getString()));
	    miCreateFdisk.setMnemonic(as.getMnemonic());	    
	    miCreateFdisk.setActionCommand("CreateFdisk");
	    miCreateFdisk.addActionListener(dal);
	    // Items start disabled and are enabled only by configureForContent or
	    // notifySelectionChange once a node is selected.
	    miCreateFdisk.setEnabled(false);

	    as = new ActionString(bundle, "ActionChangeFdisk");
	    actionMenu.add(miChangeFdisk = new JMenuItem(as.getString()));
	    miChangeFdisk.setMnemonic(as.getMnemonic());	    
	    miChangeFdisk.setActionCommand("ChangeFdisk");
	    miChangeFdisk.addActionListener(dal);
	    miChangeFdisk.setEnabled(false);
	}

	as = new ActionString(bundle, "ActionFormat");
	actionMenu.add(miFormat = new JMenuItem(as.getString()));
	miFormat.setMnemonic(as.getMnemonic());	    
	miFormat.setActionCommand("Format");
	miFormat.addActionListener(dal);
	miFormat.setEnabled(false);

	as = new ActionString(bundle, "ActionCreateFS");
	actionMenu.add(miCreateFS = new JMenuItem(as.getString()));
	miCreateFS.setMnemonic(as.getMnemonic());	    
	miCreateFS.setActionCommand("CreateFS");
	miCreateFS.addActionListener(dal);
	miCreateFS.setEnabled(false);

	add(actionMenu);

	as = new ActionString(bundle, "HelpMenu");
	helpMenu = new JMenuPlus(as.getString());
	helpMenu.setMnemonic(as.getMnemonic());	    
	helpMenu.setActionCommand("VMenuID.HELP");

   	as = new ActionString(bundle, "HelpAbout");
   	helpMenu.add(miAbout = new JMenuItem(as.getString()));
	miAbout.setMnemonic(as.getMnemonic());
	miAbout.setActionCommand("About");
	miAbout.addActionListener(dal);
	miAbout.setEnabled(true);

	add(helpMenu);

	as = new ActionString(bundle, "ActionMenu");
	popupMenu = new JMenuPlus(as.getString());
	popupMenu.setMnemonic(as.getMnemonic());	

	if (bX86) {
            as = new ActionString(bundle, "ActionCreateFdisk");
            popupMenu.add(miPopupCreateFdisk = new JMenuItem(as.getString()));
            miPopupCreateFdisk.setMnemonic(as.getMnemonic());            
            miPopupCreateFdisk.setActionCommand("CreateFdisk");
            miPopupCreateFdisk.addActionListener(dal);
            miPopupCreateFdisk.setEnabled(false);

            as = new ActionString(bundle, "ActionChangeFdisk");
            popupMenu.add(miPopupChangeFdisk = new JMenuItem(as.getString()));
            miPopupChangeFdisk.setMnemonic(as.getMnemonic());            
            miPopupChangeFdisk.setActionCommand("ChangeFdisk");
            miPopupChangeFdisk.addActionListener(dal);
            miPopupChangeFdisk.setEnabled(false);
	    
	    popupMenu.add(new JSeparator());
	}

	as = new ActionString(bundle, "ActionFormat");
	popupMenu.add(miPopupFormat = new JMenuItem(as.getString()));
	miPopupFormat.setMnemonic(as.getMnemonic());	    
	miPopupFormat.setActionCommand("Format");
	miPopupFormat.addActionListener(dal);
	miPopupFormat.setEnabled(false);

	as = new ActionString(bundle, "ActionCreateFS");
	popupMenu.add(miPopupCreateFS = new JMenuItem(as.getString()));
	miPopupCreateFS.setMnemonic(as.getMnemonic());	    
	miPopupCreateFS.setActionCommand("CreateFS");
	miPopupCreateFS.addActionListener(dal);
	miPopupCreateFS.setEnabled(false);

	popupMenu.add(new JSeparator());

	as = new ActionString(bundle, "ActionProperties");
	popupMenu.add(miPopupProperties = new JMenuItem(as.getString()));
	miPopupProperties.setMnemonic(as.getMnemonic());	    
	miPopupProperties.setActionCommand("Properties");
	miPopupProperties.addActionListener(dal);
	miPopupProperties.setEnabled(false);

	// Uses the preferred size of the freshly built menus as the minimum size, so the bar cannot be
	// squeezed narrower than its menus.
	setMinimumSize(getPreferredSize());

	// Guarded so that rebuilds by setX86 do not register a second navigation listener with the
	// application.
	if (contentListener == null) {
	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent ce) {
		Content c = ce.getSource();
		notifySelectionChange(c.getNumSelections());
	    }
	};

	theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
	    public void valueChanged(VScopeNode scopeNode) {
		// Detaches from the previous content so that only the current node's selections drive item
		// states.
		if (content != null)
		    content.removeContentListener(contentListener);

		TreeNodeData data = (TreeNodeData) scopeNode.getPayload();
		content = data.getContent();
		content.addContentListener(contentListener);

		// Order matters: configureForContent enables items broadly by permission, and
		// notifySelectionChange then narrows them for the selected slice.
		configureForContent();
		notifySelectionChange(content.getNumSelections());
	    }
	});
	}

    }

    private void configureForContent() {
	boolean bHasPermission = theApp.getDiskMgr().hasWriteAuthorization();

	if (bX86) {
	    miCreateFdisk.setEnabled(bHasPermission);
	    miPopupCreateFdisk.setEnabled(bHasPermission);

	    miChangeFdisk.setEnabled(bHasPermission);
	    miPopupChangeFdisk.setEnabled(bHasPermission);
	}

	    miFormat.setEnabled(bHasPermission);
	    miPopupFormat.setEnabled(bHasPermission);

	    miCreateFS.setEnabled(bHasPermission);
	    miPopupCreateFS.setEnabled(bHasPermission);
    }

    /**
     * Changes nothing unless the tree's current content is a DiskContent with a selected node;
     * otherwise the states from configureForContent stand. nSelections comes from the event, but
     * the slice inspected is the tree's selected node.
     */
    private void notifySelectionChange(int nSelections) {
	boolean bHasPermission = theApp.getDiskMgr().hasWriteAuthorization();
	VScopeNode node = theApp.getTree().getCurrentContent().getSelectedNode();

	if (node != null && theApp.getTree().getCurrentContent() instanceof DiskContent) {
	    SliceData sliceData = (SliceData) node.getPayload();
	
	/* If the disk is not solaris partitioned, disable FORMAT. */
	boolean bEnable = bHasPermission && sliceData.getDiskData().hasSolarisPartitions();
	    miFormat.setEnabled(bEnable);
	    miPopupFormat.setEnabled(bEnable);
	
	    // A slice spanning zero cylinders cannot get a file system; for example start 100 and end
	    // 100 gives 0, so bGoodCyl is false, while start 0 and end 100 gives true.
	    boolean bGoodCyl = (sliceData.getEndCylinder() - sliceData.getStartCylinder() > 0);

	    int tag = sliceData.getTag();	
	    bEnable = bHasPermission && bGoodCyl && tag != SliceData.BACKUP && !sliceData.getFS();
	    miCreateFS.setEnabled(bEnable);
	    miPopupCreateFS.setEnabled(bEnable);

	    // Properties depends only on exactly one selection, not on write authorization, and is set
	    // nowhere else.
	    bEnable = (nSelections == 1);
	    miPopupProperties.setEnabled(bEnable);

	    if (bX86) {
		/* For X86, make sure CreateFdisk and ChangeFdisk enabled correctly */
		bEnable = bHasPermission;

		    miCreateFdisk.setEnabled(bEnable);
		    miPopupCreateFdisk.setEnabled(bEnable);

		// ChangeFdisk needs more than one entry in the disk's partition list; with a single entry
		// it stays disabled even with write authorization.
		bEnable = bHasPermission && sliceData.getDiskData().getVPartitions().size() > 1;
		
		    miChangeFdisk.setEnabled(bEnable);
		    miPopupChangeFdisk.setEnabled(bEnable);
	    }
	}
    }

    /**
     * Only valid after setX86 has built the menus, since popupMenu is null until then.
     */
    public JPopupMenu getPopupMenu() {
	return popupMenu.getPopupMenu();
    }

    public void setX86(boolean bX86) {
	this.bX86 = bX86;
	buildMenu();
    }
}
