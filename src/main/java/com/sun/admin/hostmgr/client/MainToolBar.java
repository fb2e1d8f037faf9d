/*
 * Builds a toolbar whose single "New" slot holds one of three buttons, swapping in the host,
 * network or subnetwork button each time the navigation selection changes. It also keeps the
 * console's properties and delete enable flags in step with how many items the current content has
 * selected. When a node is selected, the navigation listener moves the content listener from the
 * old content to the new one. It then calls configureForContent before notifySelectionChange, so
 * the button swap and write-authorization check come before the flags are set. Each button follows
 * the console's button-display preference on its own, and all clicks go to one shared
 * HostActionsListener.
 */
package com.sun.admin.hostmgr.client;

import com.sun.admin.cis.common.Constraints;
import com.sun.admin.cis.common.ResourceStrings;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

public class MainToolBar extends JToolBar {
    private ToolBarButton tbNewHost;
    private ToolBarButton tbNewNetwork;
    private ToolBarButton tbNewSubnetwork;

    private ContentListener contentListener;
    /**
     * Content of the currently selected node; null until the first navigation change, and the only
     * content the content listener is attached to.
     */
    private Content content;

    /**
     * Index in this container's component list of the slot holding the active New button;
     * configureForContent removes and re-inserts at this index.
     */
    private int newButtonPosition;

    private VHostMgr theApp;

    // Width of space between buttons in groups.
    private final int groupGap = 9;

    HostActionsListener buttonClickListener;

    public MainToolBar(VHostMgr theApp) {

	super();

	this.theApp = theApp;
	// Created before any button, because each ToolBarButton constructor adds this listener;
	// building buttons first would leave them without a click handler.
	buttonClickListener = new HostActionsListener(this.theApp);
	setLayout(new GridBagLayout());

	// The "New" button. We start with the New Host button, then swap
	// it later.
	Constraints.constrain(this,
		tbNewHost = new ToolBarButton("TBNewHost", "toolbar_add_host_enabled", "New"),
		GridBagConstraints.RELATIVE, 0,
		1, 1,
		0, 5, 0, 0);
	// The New host button was the first component added, so the swappable slot is index 0.
	newButtonPosition = 0;

	// Can't add these until I'm sure of the content type.
	tbNewNetwork = new ToolBarButton("TBNewNetwork", "toolbar_add_network_enabled", "New");

	tbNewSubnetwork = new ToolBarButton("TBNewSubnetwork", "toolbar_add_subnetwork_enabled", "New");

	// Fixed gap of groupGap pixels that separates the New slot from what follows it.
	Constraints.constrain(this,
		new Box.Filler(new Dimension(groupGap, 1), new Dimension(groupGap, 1), new Dimension(groupGap, 1)),
		GridBagConstraints.RELATIVE, 0,
		1, 1);

	// Weight the final filler.
	Constraints.constrain(this,
		new Box.Filler(new Dimension(1,1), new Dimension(1,1), new Dimension(1,1)),
		GridBagConstraints.RELATIVE, 0,
		0, 1, GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST,
		1.0, 0.0, 0, 0, 0, 0);

	// Recomputes the enable flags whenever the user presses an item in the current content, using
	// that content's current selection count.
	contentListener = new ContentListener() {
	    public void itemPressed(ContentEvent ce) {
		Content source = ce.getSource();
		notifySelectionChange(source.getNumSelections());
	    }
	};

	// Listen for a change of node.
	this.theApp.addNavigationSelectionListener(
	    new NavigationSelectionListener() {
		public void valueChanged(VScopeNode newSelectedNode) {
		    // Detaching from the previous content first stops it from driving the flags after the
		    // user navigates away.
		    if (content != null)
			content.removeContentListener(contentListener);

		    TreeNodeData data = (TreeNodeData)
			newSelectedNode.getPayload();
		    // Every node's payload must be a TreeNodeData, or the cast fails.
		    content = data.getContent();
		    content.addContentListener(contentListener);

		    configureForContent();

		    // Applies the new content's existing selection, e.g. a content with 2 selected items
		    // sets properties off and delete on.
		    notifySelectionChange(content.getNumSelections());
		}

		public void toolStopped() { }
		public void toolDestroyed() { }
	    });

    } // ctor

    /**
    * Implements a button on this toolbar.
    */

    class ToolBarButton extends JButton
	implements PropertyChangeListener {
	/**
	 * Kept even while only text is shown, so the icon-only and text-and-icon modes can restore it.
	 */
	private ImageIcon enabledIcon;

	private Border defaultBorder;
	private String text;

	public ToolBarButton(String nameResource) {
	    this(nameResource, "???", "undefined");
	}
	public ToolBarButton(String nameResource, String iconBase, 
					String actionCommand) {
	    super();

	    ResourceBundle ctsrb = theApp.getResourceBundle();

	    // Loads iconBase plus ".gif"; a null icon or a height of -1 means no usable image, and the
	    // button then shows its localized text instead.
	    enabledIcon
		= theApp.loadImageIcon(iconBase + ".gif");

	    // The tooltip uses the same resource key with "Tooltip" appended.
	    text = ResourceStrings.getString(ctsrb, nameResource);

	    if (null == enabledIcon || -1 == enabledIcon.getIconHeight())
		setText(text);
	    else
		setIcon(enabledIcon);
	    setBorderPainted(true);
	    // Saved after border painting is enabled so showAsEnabled can put it back after
	    // showAsDepressed swaps in a bevel.
	    defaultBorder = this.getBorder();
	    setFocusPainted(false);
	    setActionCommand(actionCommand);
	    setToolTipText(ResourceStrings.getString(ctsrb, nameResource + "Tooltip"));
	    setMargin(null);
	    setFont(ResourceManager.bodyFont);

	    addActionListener(buttonClickListener);

	    // Registers with the application so a later change to the button-display preference
	    // re-renders this button.
	    theApp.addPropertyChangeListener(this);
	}

	/**
	 * Reads the new mode from the console properties rather than from the event, and maps
	 * text-only, icon-only and text-and-icon to icon and text pairs; any other value leaves icon
	 * and text as they are.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
	    if (evt.getPropertyName().equals(
		"vconsole.buttondisplay")) {
		String newValue =
		    theApp.getProperties().getProperty(
			"vconsole.buttondisplay");
		if (newValue.equals("vconsole.textonly")) {
		    setIcon(null);
		    setText(text);
		} else if (newValue.equals("vconsole.icononly")) {
		    setIcon(enabledIcon);
		    setText("");
		} else if (newValue.equals("vconsole.textandicon")) {
		    setIcon(enabledIcon);
		    setText(text);
		}
		// A null margin makes Swing fall back to the look-and-feel default margin after the
		// content changes.
		setMargin(null);
	    }
	}

	public void showAsDepressed() {
	    setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
	}

	/**
	 * Undoes showAsDepressed by restoring the border saved at construction, and also enables the
	 * button.
	 */
	public void showAsEnabled() {
	    setBorder(defaultBorder);
	    setEnabled(true);
	}

    } // class ToolBarButton

    /**
    * Reconfigures this toolbar, to match the content of the current node.
    */

    private void configureForContent() {

	VConsoleProperties props = theApp.getProperties();
	ApplicationContext context = theApp.getApplicationContext();

	// Swap in the correct new button.

	remove(newButtonPosition);
	// After the removal, the component that shifted into this index (the gap filler) has its
	// layout constraints copied and reused, so the inserted button takes the same cell settings.
	Component item = getComponent(newButtonPosition);
	item.setCursor(Cursor.getDefaultCursor());
	GridBagLayout l = (GridBagLayout) getLayout();
	GridBagConstraints c = l.getConstraints(item);
	// Network contents get the network or subnetwork button depending on whatAmI, enabled only if
	// the context supports networks; any other content gets the host button.
	if (content instanceof NetworkContent) {
	    ToolBarButton newButton;
	    if (content.whatAmI().equals("networks"))
		newButton = tbNewNetwork;
	    else
		newButton = tbNewSubnetwork;
	    add(newButton, c, 0);
	    newButton.setEnabled(context.isNetworksSupported());
	} else
	    add(tbNewHost, c, 0);

	// Without write authorization all three New buttons are disabled and delete is turned off,
	// whichever button is shown.
	if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    tbNewHost.setEnabled(false);
	    tbNewNetwork.setEnabled(false);
	    tbNewSubnetwork.setEnabled(false);
	    props.setProperty("vconsole.deleteenabled", "false");
	}

    }

    /**
     * Properties is enabled only for exactly one selection and delete for one or more; e.g. 3
     * selections give properties false and delete true, and 0 gives both false.
     */
    private void notifySelectionChange(int numSelections) {
	VConsoleProperties props = theApp.getProperties();

	if (numSelections == 1)
	    props.setProperty("vconsole.propertiesenabled", "true");
	else
	    props.setProperty("vconsole.propertiesenabled", "false");

	boolean enableDelete = true;
	if (numSelections == 0)
	    enableDelete = false;

	props.setProperty("vconsole.deleteenabled",
			    false == enableDelete ? "false" : "true");
	// Authorization is checked after the count-based flags are set, so without write access delete
	// is forced off and the host and network buttons are disabled.
	if (!theApp.getHostMgr().hasWriteAuthorization()) {
	    tbNewHost.setEnabled(false);
	    tbNewNetwork.setEnabled(false);
	    props.setProperty("vconsole.deleteenabled", "false");
	}
    }

}
