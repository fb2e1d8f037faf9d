/*
 * Keeps the console's action properties in step with what the user selects. On each navigation
 * change it moves a content listener from the old content to the new one, resets the delete, find,
 * filter and properties flags, then sets properties-enabled from the new content's selection
 * count. Each later item press in the content repeats that count check. The inner button class
 * shows an icon or, when the image cannot load, localized text, and sends its action command to a
 * shared DiskActionsListener.
 */
package com.sun.admin.diskmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class DiskToolBar extends JToolBar {

	/**
	 * A single listener instance is reused across contents so that it can be removed from the
	 * previous content.
	 */
	private ContentListener contentListener;

	/**
	 * Content of the last selected navigation node; null until the first selection.
	 */
	private Content content;

	private int newButtonPosition;
	
    // A handle to 'here'
    private VDiskMgr theApp;
    
    // Button listener
    DiskActionsListener buttonClickListener;
    

    public DiskToolBar(VDiskMgr theApp) {
		
        this.theApp = theApp;
        GridBagConstraints c = new GridBagConstraints();
        // Shared by every ToolBarButton as its action listener.
        buttonClickListener = new DiskActionsListener(theApp);
        
        setLayout(new GridBagLayout());
		
	// Start off with a light horizontal spring.
     	Dimension min = new Dimension(1, 1);
	Dimension pref = new Dimension(1, 1);
	Dimension max = new Dimension(1, 1);
	Constraints.constrain(this, new Box.Filler(min, pref, max), -1, 0, 0, 1,
		   GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, 1.0, 0.0,
		   0, 0, 0, 0);
	
	contentListener = new ContentListener() {

	    public void itemPressed(ContentEvent e) {
		Content c = e.getSource();
		notifySelectionChange(c.getNumSelections());
	    }
	};
	
	theApp.addNavigationSelectionListener(new NavigationSelectionListener() {
	    
		public void valueChanged(VScopeNode n) {
		    
		    // Detaching first stops the old content from updating the properties after the
		    // selection moves.
		    if (content != null) {
		    	content.removeContentListener(contentListener);
		    }
		    
		    // The node payload must be a TreeNodeData; any other type causes a ClassCastException.
		    TreeNodeData tnd = (TreeNodeData)n.getPayload();
		    content = tnd.getContent();
		    
		    // register toolbars to listen for changes in the content
		    content.addContentListener(contentListener);
		    
		    configureForContent();
		
		    // Runs after configureForContent so that the count overrides its default of true; for
		    // example, zero selections turns properties back to false.
		    notifySelectionChange(content.getNumSelections());
		}
	    });
    }
    
class ToolBarButton extends JButton {
    
    // Icon used while enabled
    private ImageIcon enabledIcon;
    // default border used while the button is enabled
    private Border defaultBorder;

    public ToolBarButton(String tag) 
    {
	this(tag, "???", "undefined");
    }
    
    public ToolBarButton(String tag, String icon_file, String action) 
    {
	ResourceBundle bundleUI = theApp.getResourceBundle();

	enabledIcon = theApp.loadImageIcon(icon_file+".gif");
	// A height of -1 means the image did not load, so the localized tag text is shown instead.
	if ((enabledIcon == null) || (enabledIcon.getIconHeight() == -1)) {
	    setText(ResourceStrings.getString(bundleUI, tag));
	} else {
	    setIcon(enabledIcon);
	}

	setBorderPainted(true);
	// Saved so that showAsEnabled can restore it after showAsDepressed swaps in a lowered bevel.
	defaultBorder = getBorder();

	setFocusPainted(false);
	setActionCommand(action);
	setToolTipText(ResourceStrings.getString(bundleUI, tag + "Tooltip"));
	setMargin(null);
	addActionListener(buttonClickListener);
    }

    public void showAsDepressed() 
    {
	// Only the border changes; the enabled state is left as it is.
	setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
    }

    public void showAsEnabled() 
    {
	setBorder(defaultBorder);
	setEnabled(true);
    }
}
    
	private void configureForContent() {
	    
	    // Reset the console's action properties for the newly
	    // selected content.
	    VConsoleProperties     vp;
	    vp = theApp.getProperties();
	    vp.setProperty("vconsole.deleteenabled", "false");
	    vp.setProperty("vconsole.findenabled", "false");
	    vp.setProperty("vconsole.filterenabled", "false");
	    
	    vp.setProperty("vconsole.propertiesenabled", "true");

	}

	// Update the console properties for the current selection count
	private void notifySelectionChange(int num_selections) {
	    // Properties is enabled only for a single selection
	    VConsoleProperties  vp = theApp.getProperties();
	  
	    String propsEnabled = "false";
	    // For example, three selections leave the value at false.
	    if (num_selections == 1) {
	        propsEnabled = "true";
	    }
	   vp.setProperty("vconsole.propertiesenabled", propsEnabled); 	
	}
    
}
