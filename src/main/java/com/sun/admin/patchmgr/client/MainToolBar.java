/*
 * Tool bar with two buttons, add patch and multi-system add, placed in a GridBagLayout; their
 * clicks go to a PatchActionsListener. Like the menu bar, it follows navigation selection by
 * listening to the current scope's Content. It turns the selection count, delete_allowed and the
 * patch manager's write authorization into the vconsole.propertiesenabled and
 * vconsole.deleteenabled properties. Each button also listens for property changes on the
 * application to switch between icon, text, or both.
 */
package com.sun.admin.patchmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/*
 * The class MainToolBar.
 */
public class MainToolBar extends JToolBar {

    /**
     * The toolbar button.
     */
    static class ToolBarButton extends JButton implements PropertyChangeListener {

	private ImageIcon			enabledIcon;
	private String			text;
	private final MainToolBar		toolBar;

	/**
	 * Reads toolBar.theApp and toolBar.buttonClickListener, so both must be set before any button
	 * is built, as the MainToolBar constructor does. It also stores the resource bundle into the
	 * tool bar's shared bundle field.
	 */
	public ToolBarButton(MainToolBar toolBar, String key, String icon, String actionCommand) {
	    super();
	    this.toolBar = toolBar;

	    // Grab the fullname out of the resource bundle.
	    toolBar.bundle = toolBar.theApp.getResourceBundle();
	    enabledIcon = toolBar.theApp.loadImageIcon(icon + ".gif");
	    text = ResourceStrings.getString(toolBar.bundle, key);

	    // Falls back to a text label when the icon did not load, that is when it is null or
	    // reports height -1.
	    if ((enabledIcon != null) && enabledIcon.getIconHeight() != -1)
		setIcon(enabledIcon);
	    else
		setText(text);
	    setBorderPainted(true);
	    setFocusPainted(false);
	    setActionCommand(actionCommand);
	    setToolTipText(ResourceStrings.getString(toolBar.bundle, key + "Tooltip"));
	    setMargin(new Insets(0, 0, 0, 0));
	    addActionListener(toolBar.buttonClickListener);
	    // Registers with the application so console display settings reach this button through
	    // propertyChange.
	    toolBar.theApp.addPropertyChangeListener(this);
	}


	/**
	 * Reacts only to vconsole.buttondisplay; any other value of that setting leaves the button
	 * unchanged.
	 */
	public void propertyChange(PropertyChangeEvent event) {
	    String propName = event.getPropertyName();

	    if (propName.equals("vconsole.buttondisplay")) {
		String bdisplay = toolBar.theApp.getProperties().getProperty("vconsole.buttondisplay");
		if (bdisplay.equals("vconsole.textonly")) {
		    setIcon(null);
		    setText(text);
		    setMargin(new Insets(0, 0, 0, 0));
		} else if (bdisplay.equals("vconsole.icononly")) {
		    setIcon(enabledIcon);
		    setText("");
		    // A null margin lets the look and feel supply its default margin around the icon.
		    setMargin(null);
		} else if (bdisplay.equals("vconsole.textandicon")) {
		    setIcon(enabledIcon);
		    setText(text);
		    setMargin(new Insets(0, 0, 0, 0));
		}
	    }
	}
    }

    private ContentListener		contentListener;
    private Content			content;
    private VPatchMgr			theApp;
    private ResourceBundle		bundle;

    private ToolBarButton		addPatchBtn;
    private ToolBarButton		addMultiMPatchBtn;

    private boolean                     delete_allowed = true;
    PatchActionsListener		buttonClickListener;
    GridBagConstraints			gbc = new GridBagConstraints();

    public MainToolBar(VPatchMgr theApp) {
	this.theApp = theApp;

	//store the click listener to pass to buttons internally
	buttonClickListener = new PatchActionsListener(theApp);

	// Init layout.
	setLayout(new GridBagLayout());


        // Add button
	addPatchBtn = new ToolBarButton(this, "tbar_addpatch", "add_patch", "AddPatch"); 
	Constraints.constrain(this, addPatchBtn, 0, 0, 1, 1, 
			      GridBagConstraints.NONE, GridBagConstraints.WEST, 
			      0.0, 1.0, 
			      0, 0,
			      0, 0);

        // Multi System add button
	addMultiMPatchBtn = new ToolBarButton(this, "tbar_addmmpatch",
						"add_multi_machine",
						"MultiMachineAdd"); 
	// Second column, next to the add button; the buttons are placed in the grid by column number.
	Constraints.constrain(this, addMultiMPatchBtn, 1, 0, 1, 1, 
			      GridBagConstraints.NONE, GridBagConstraints.WEST,
			      1.0, 1.0, 
			      0, 2,
			      0, 0);

 	// Each item press in the current content re-derives the console's delete and properties state.
 	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent event) { 
		Content content = event.getSource();
		notifySelectionChange(content.getNumSelections());
	    }
	};

	theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
	    public void valueChanged(VScopeNode newScope) {
		if (content != null) {
		    content.removeContentListener(contentListener);
		}
		// Assumes every scope node's payload is a TreeNodeData; any other payload throws
		// ClassCastException.
		TreeNodeData tnd = (TreeNodeData)newScope.getPayload();
		content = tnd.getContent();
		content.addContentListener(contentListener);
		notifySelectionChange(content.getNumSelections());
	    }
	});

    }

    /*
     * private notifySelectionChange
     */
    private void notifySelectionChange(int numRows) {
	VConsoleProperties props =
		theApp.getProperties();
	if (numRows == 1) {
	  props.setProperty("vconsole.propertiesenabled", "true");
	} else {
	  props.setProperty("vconsole.propertiesenabled", "false");
	}

	// For example, 3 selected rows with delete allowed gives true; 0 rows gives false whatever the
	// flag says.
	boolean deleteEnabled = (numRows != 0 && delete_allowed);
	if (theApp.getpatchM().hasPatchWriteAuthorization()) {
	  props.setProperty("vconsole.deleteenabled",
			    (deleteEnabled)?"true":"false");
	}
	else {
	    	props.setProperty("vconsole.deleteenabled", "false");
		addPatchBtn.setEnabled(false); 
		addMultiMPatchBtn.setEnabled(false); 
	}
    }

    /*
     * Disable the delete button.
     */
    void disableDelete() {
	delete_allowed = false;
	theApp.getProperties().setProperty("vconsole.deleteenabled","false");
    }

    /*
     * Enable the delete button.
     */
    void enableDelete() {
	delete_allowed = true;
	boolean deleteEnabled = content != null && content.getNumSelections() != 0
		&& theApp.getpatchM().hasPatchWriteAuthorization();
	theApp.getProperties().setProperty("vconsole.deleteenabled",
					   (deleteEnabled)?"true":"false");
    }
}
