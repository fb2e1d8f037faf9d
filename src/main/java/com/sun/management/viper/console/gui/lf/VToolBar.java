package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JToolBar;
import javax.swing.border.EmptyBorder;

/**
 * extension of JToolBar foundation class, providing
 * pre-defined toolbar substitutes for SmartCard Management Console
 * supported features
 * <p>
 * pre-defined toolbar buttons include:
 * <ol>
 * <li>NEW CARD CONSOLE (vconsole.newconsole)</li>
 * <li>OPEN CONSOLE (vconsole.openconsole)</li>
 * <li>CUT (vconsole.cut)</li>
 * <li>COPY (vconsole.copy)</li>
 * <li>PASTE (vconsole.paste)</li>
 * <li>DELETE (vconsole.delete)</li>
 * <li>PROPERTIES (vconsole.displayproperties)</li>
 * <li>VIEWS (VIEWS)</li>
 * </ol>
 */

public class VToolBar extends JToolBar implements 
	PropertyChangeListener
{

    /** ***********************************************************
     * custom action commands
     */
    public static final String VIEWS        = "VIEWS";

    /** ***********************************************************
     * local variables
     */

    // references to the toolbar buttons
    protected AbstractButton	nconsoleButton = null;
    protected AbstractButton	oconsoleButton = null;
    protected AbstractButton	upLevelButton  = null;
    protected AbstractButton	addHostButton  = null;
    protected AbstractButton	remHostButton  = null;
    protected AbstractButton    propsButton    = null;
    protected AbstractButton    refreshButton  = null;
    protected AbstractButton	deleteButton  = null;
    protected AbstractButton	cutButton     = null;
    protected AbstractButton	copyButton    = null;
    protected AbstractButton	pasteButton   = null;
    protected AbstractButton	viewsButton   = null;
    protected JPopupMenu	viewsMenu     = null;

    protected ActionListener buttonListener = null;

    /**
     * Used by every button as its minimum, maximum and preferred size, so each one stays 22 by 22
     * pixels whatever its icon.
     */
    protected Dimension buttonSize = new Dimension(22, 22);

    protected ButtonGroup group = new ButtonGroup();

    protected VConsoleProperties properties = null;

    /**
     * Created on the first registration; until then it is null and notifyListeners returns at
     * once.
     */
    protected Vector listeners = null;

    /**
     * Icon style items in menu order Large, Small, List, Details; null until the VIEWS button is
     * built, and the style setters do nothing while any of them is null.
     */
    protected JRadioButtonMenuItem lItem = null;
    protected JRadioButtonMenuItem sItem = null;
    protected JRadioButtonMenuItem liItem = null;
    protected JRadioButtonMenuItem dItem = null;

    protected AbstractButton    findButton  = null;
    protected AbstractButton    filterButton  = null;

    /**
     * Anchor class handed to ConsoleUtility.loadImageIcon for every toolbar icon.
     */
    protected Class imageClass = null;

    /** ***********************************************************
     * Constructor
     *
     * instantiate VToolBar instance
     */
    public VToolBar() {
	super();
	try{
	    // A lookup failure is swallowed, so construction never fails here; imageClass then stays
	    // null and is still passed to every icon load.
	    imageClass = Class.forName("com.sun.management.viper.console.gui.lf.VToolBar");
	}catch(Exception ex){
	}

    } // VToolBar


    /** ***********************************************************
     * public methods
     */

    /**
     * toolbar components are comprised of instances of JButton; 
     * this method creates the JButton identified by the name provided,
     * adds it to the toolbar and returns a reference to it.
     * <p>
     * @param buttonID specification of the button to create
     * @return AbstractButton instance representing button specified
     */
    protected AbstractButton addButton(String buttonID) {

	// result
	AbstractButton returnButton = null;

	// process buttonID name
	if (buttonID.equals("vconsole.newconsole")) {

	    // CONSOLE NEW
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/new.object.16.gif",
		    imageClass);

	    // super.add returns the component it was given, so this cast always holds.
	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.newconsole",
			null);
		    // Listeners see the toolbar, not the button, as event source; only the command string
		    // tells the buttons apart.
		    notifyListeners(vce);
		}
	    });

	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("New Console"));
	    returnButton.setActionCommand("vconsole.newconsole");
	    // Kept in a field so the matching set...Enabled method can reach it; those methods do
	    // nothing while the field is null.
	    nconsoleButton = returnButton;

	} else if (buttonID.equals("vconsole.openconsole")) {

	    // CONSOLE OPEN
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/open.console.gif",
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.openconsole",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Open Console"));
	    returnButton.setActionCommand("vconsole.openconsole");
	    oconsoleButton = returnButton;

	} else if (buttonID.equals("vconsole.upscopelevel")) {

	    // UP ONE LEVEL
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/uplevel.16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.upscopelevel",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Up one level"));
	    returnButton.setActionCommand("vconsole.upscopelevel");
	    // Starts disabled; only a "vconsole.upscopeenabled" change to "true" enables it.
	    returnButton.setEnabled(false);
	    upLevelButton = returnButton;

	} else if (buttonID.equals("vconsole.displayproperties")) {

	    // CONSOLE PROPERTIES
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/properties.16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.displayproperties",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Properties"));
	    returnButton.setActionCommand("vconsole.displayproperties");
	    // Starts disabled until "vconsole.propertiesenabled" is set to "true".
	    returnButton.setEnabled(false);
	    propsButton = returnButton;

	} else if (buttonID.equals("vconsole.refresh")) {

	    // CONSOLE REFRESH
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/refresh.16.gif",
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.refresh",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Refresh"));
	    returnButton.setActionCommand("vconsole.refresh");
	    refreshButton = returnButton;

	} else if (buttonID.equals("vconsole.addhost")) {

	    // CONSOLE ADD
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/add.server.16.gif",
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.addhost",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Add machine"));
	    returnButton.setActionCommand("vconsole.addhost");
	    addHostButton = returnButton;

	} else if (buttonID.equals("vconsole.removehost")) {

	    // CONSOLE REMOVE
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/delete.server.16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.removehost",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Remove machine"));
	    returnButton.setActionCommand("vconsole.removehost");
	    returnButton.setEnabled(false);
	    remHostButton = returnButton;

	} else if (buttonID.equals("vconsole.delete")) {

	    // CONSOLE DELETE
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/delete16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.delete",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Delete"));
	    returnButton.setActionCommand("vconsole.delete");
	    // Delete, cut, copy and paste all start disabled; each is enabled only when its own
	    // enabled property changes to "true".
	    returnButton.setEnabled(false);
	    deleteButton = returnButton;

	} else if (buttonID.equals("vconsole.cut")) {

	    // CONSOLE CUT
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/cut16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.cut",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Cut"));
	    returnButton.setActionCommand("vconsole.cut");
	    returnButton.setEnabled(false);
	    cutButton = returnButton;

	} else if (buttonID.equals("vconsole.copy")) {

	    // CONSOLE COPY
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/copy16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.copy",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Copy"));
	    returnButton.setActionCommand("vconsole.copy");
	    returnButton.setEnabled(false);
	    copyButton = returnButton;

	} else if (buttonID.equals("vconsole.paste")) {

	    // CONSOLE PASTE
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/paste16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.paste",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Paste"));
	    returnButton.setActionCommand("vconsole.paste");
	    returnButton.setEnabled(false);
	    pasteButton = returnButton;

	} else if (buttonID.equals(VToolBar.VIEWS)) {

	    // VIEWS MENU
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/view.options.16.gif",
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));
	    // Kept in a field so ViewsMenuMouseAdapter can show it under the button.
	    viewsMenu = new JPopupMenu();
	    // This local group makes the four style items mutually exclusive; it is separate from the
	    // group field.
	    ButtonGroup bg = new ButtonGroup();

	    lItem = new JRadioButtonMenuItem(ResourceManager.getString("Large"));
	    lItem.setFont(ResourceManager.menuFont);

	    // Choosing an item only writes the property; the radio selection is then reasserted
	    // through propertyChange and setIconStyle. Without properties the click only moves the
	    // radio selection.
	    lItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (properties != null) {
			properties.setProperty("vconsole.iconstyle", 
						"large");
		    }
		}
	    });

	    sItem = new JRadioButtonMenuItem(ResourceManager.getString("Small"));
	    sItem.setFont(ResourceManager.menuFont);
	    sItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (properties != null) {
			properties.setProperty("vconsole.iconstyle", 
						"small");
		    }
		}
	    });

	    liItem = new JRadioButtonMenuItem(ResourceManager.getString("List"));
	    liItem.setFont(ResourceManager.menuFont);
	    liItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (properties != null) {
			properties.setProperty("vconsole.iconstyle", 
						"list");
		    }
		}
	    });

	    dItem = new JRadioButtonMenuItem(ResourceManager.getString("Details"));
	    dItem.setFont(ResourceManager.menuFont);
	    dItem.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (properties != null) {
			properties.setProperty("vconsole.iconstyle", 
						"details");
		    }
		}
	    });

	    bg.add(lItem);
	    bg.add(sItem);
	    bg.add(liItem);
	    bg.add(dItem);

	    viewsMenu.add(lItem);
	    viewsMenu.add(sItem);
	    viewsMenu.add(liItem);
	    viewsMenu.add(dItem);

	    // Initial choice only; syncProperties replaces it with the stored style once properties
	    // are set.
	    lItem.setSelected(true);

	    // The button's own action does nothing and sends no console event.
	    returnButton.addActionListener(new NoOpActionListener());

	    // the popup menu is shown on mouse press
	    returnButton.addMouseListener(new ViewsMenuMouseAdapter(this));

	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("View Options"));
	    returnButton.setActionCommand(VToolBar.VIEWS);
	    viewsButton = returnButton;

	} else if (buttonID.equals("vconsole.find")) {

	    // FIND
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/find_16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    // The command sent differs from the ID: "vconsole.find" sends "vconsole.showfindcontrol".
	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.showfindcontrol",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Find"));
	    returnButton.setActionCommand("vconsole.showfindcontrol");
	    findButton = returnButton;


	} else if (buttonID.equals("vconsole.filter")) {

	    // FILTER
	    ImageIcon icon = ConsoleUtility.loadImageIcon(
		    "images/filter_16.gif", 
		    imageClass);

	    returnButton = (JButton)super.add(new JButton(icon));

	    // Likewise "vconsole.filter" sends "vconsole.showfiltercontrol".
	    returnButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    VConsoleEvent vce = new VConsoleEvent(
			VToolBar.this,
			"vconsole.showfiltercontrol",
			null);
		    notifyListeners(vce);
		}
	    });
	    returnButton.setDisabledIcon(ConsoleUtility.getDisabledIcon(icon));
	    returnButton.setToolTipText(ResourceManager.getString("Filter"));
	    returnButton.setActionCommand("vconsole.showfiltercontrol");
	    filterButton = returnButton;
	}


	// set common attributes
	returnButton.setMinimumSize(buttonSize);
	// These setters assume a matched ID; any other buttonID leaves returnButton null, and
	// setMinimumSize above throws NullPointerException.
	returnButton.setMaximumSize(buttonSize);
	returnButton.setPreferredSize(buttonSize);

	// leave here
	return returnButton;

    } // addButton


    /**
     * add an instance of VConsoleActionListener to the list of
     * objects listening for VConsoleEvents fired by this toolbar
     * <p>
     * @param listener an instance of VConsoleActionListener
     */
    public void addConsoleActionListener(VConsoleActionListener listener) {

	if (listeners == null) {
	    listeners = new Vector();
	}

	// No duplicate check; a listener registered twice is notified twice for each event.
	listeners.addElement(listener);

    } // addConsoleActionListener


    /**
     * default value of space width used for separators;  set to 8 pixels
     */
    public void addSeparator() {
	// An invisible strut 8 pixels wide rather than JToolBar's own separator.
	add(Box.createHorizontalStrut(8));

    } // addSeparator


    /**
     * configurable space width to use with separators
     *
     * @param size width component of size should be set to appropriate value
     */
    public void addSeparator(Dimension size) {
	// Only the width is used; the height of size is ignored.
	add(Box.createHorizontalStrut(size.width));

    } // addSeparator


    /**
     * creates default toolbar
     * uses default layout, default toolbar orientation, and adds default buttons in standardized order
     */
    protected void createDefaultToolBar() {

	// replace default border
	setBorder(new EmptyBorder(4,6,4,3));

	// not floatable
	setFloatable(false);

	buttonListener = new ToggleBorderListener();

	// add buttons -- "File" commands
	addButton("vconsole.newconsole");
	addButton("vconsole.openconsole");
	// Buttons appear left to right in call order; the struts split them into File, Edit, object,
	// views and find/filter groups.
	addSeparator();

	// add buttons -- "Edit" commands
	addButton("vconsole.cut");
	addButton("vconsole.copy");
	addButton("vconsole.paste");
	addSeparator();

	// add buttons -- remaining commands
	addButton("vconsole.delete");
	addButton("vconsole.displayproperties");
	addSeparator();

	// view options menu
	addButton(VToolBar.VIEWS);
	addSeparator();

	// find and filter
	addButton("vconsole.find");
	addButton("vconsole.filter");

    } // createDefaultToolBar


    /**
     * get size information toolbar is using for button dimensions
     * <p>
     * @return Dimension buttonSize
     */
    public Dimension getButtonSize() {
	// Returns the shared instance, not a copy.
	return this.buttonSize;

    } // getButtonSize


    /**
     * each listener's consoleAction method is called, passing the provided 
     * instance of VConsoleEvent to the listener
     * <p>
     * @param e instance of VConsoleEvent to pass to registered listeners
     */
    private void notifyListeners(VConsoleEvent e) {

	if (listeners == null) {return;}

	// Called in registration order; size is re-read on each pass, so a listener added during
	// dispatch also receives this event. An exception from one listener stops the rest.
	for (int x = 0; x < listeners.size(); x++) {
	    ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
	}

    } // notifyListeners


    /**
     * Once registered as a property listener, this method is called when 
     * a VConsoleProperties property's value is changed via the property's
     * corresponding setProperty method.
     * <p>
     * This method makes sure that the GUI agent is in sync with the current  
     * property values.  It does this by calling the appropriate GUI agent 
     * method that will make the necessary changes to the GUI agent.
     * <p>
     * @param pce PropertyChangeEvent instance
     */
    public void propertyChange(PropertyChangeEvent pce) {

	String key = pce.getPropertyName();
	// The new value must be a String or null; any other type throws ClassCastException.
	// Unrecognised keys are ignored.
	String newValue = (String)pce.getNewValue();

	if (key.equals("vconsole.iconstyle")){

	    // ICON STYLE
	    this.setIconStyle(newValue);

	} else if (key.equals("vconsole.upscopeenabled")){

	    // SHOW UP SCOPE OPTION
	    this.setUpScopeEnabled(newValue);

	} else if (key.equals("vconsole.propertiesenabled")) {

	    // PROPERTIES OPTION
	    this.setPropertiesEnabled(newValue);

	} else if (key.equals("vconsole.iconviewsenabled")){

	    // SHOW VIEWS OPTION
	    this.setIconViewsEnabled(newValue);

	} else if (key.equals("vconsole.deleteenabled")){

	    // DELETE OPTION
	    this.setDeleteEnabled(newValue);

	} else if (key.equals("vconsole.cutenabled")){

	    // CUT OPTION
	    this.setCutEnabled(newValue);

	} else if (key.equals("vconsole.copyenabled")){

	    // COPY OPTION
	    this.setCopyEnabled(newValue);

	} else if (key.equals("vconsole.pasteenabled")){

	    // PASTE OPTION
	    this.setPasteEnabled(newValue);

	} else if(key.equals("vconsole.findenabled")) {

	    this.setFindEnabled(newValue);
	} else if(key.equals("vconsole.filterenabled")) {

	    this.setFilterEnabled(newValue);
	}

    } // propertyChange


    /**
     * enables the "copy" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setCopyEnabled(String value) {

	if (copyButton != null) {

	    // Only the exact string "true" enables; null, "TRUE" or any other value disables. The
	    // other enable setters follow the same rule.
	    if (value != null && value.equals("true")) {
		copyButton.setEnabled(true);
	    } else {
		copyButton.setEnabled(false);
	    }
	}
    } // setCopyEnabled


    /**
     * enables the "cut" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setCutEnabled(String value) {

	if (cutButton != null) {

	    if (value != null && value.equals("true")) {
		cutButton.setEnabled(true);
	    } else {
		cutButton.setEnabled(false);
	    }
	}
    } // setCutEnabled


    /**
     * enables the "delete" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setDeleteEnabled(String value) {

	if (deleteButton != null) {

	    if (value != null && value.equals("true")) {
		deleteButton.setEnabled(true);
	    } else {
		deleteButton.setEnabled(false);
	    }
	}
    } // setDeleteEnabled

    /**
     * enables the "filter" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setFilterEnabled(String value) {

	if (filterButton != null) {

	    if (value != null && value.equals("true")) {
		filterButton.setEnabled(true);
	    } else {
		filterButton.setEnabled(false);
	    }
	}
    } // setFilterEnabled

    /**
     * enables the "find" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setFindEnabled(String value) {

	if (findButton != null) {
	    if (value != null && value.equals("true")) {
		findButton.setEnabled(true);
	    } else {
		findButton.setEnabled(false);
	    }
	}
    } // setFindEnabled

    /**
     * set icon view style to one of:  LARGE, SMALL, LIST, DETAILS
     * <p>
     * @param newValue
     */
    protected void setIconStyle(String newValue) {

	// Does nothing when newValue is null or any item is missing; any value other than large, small
	// or list selects Details.
	if (lItem != null && sItem != null && liItem != null && dItem != null && newValue != null) {
	    if (newValue.equals("large")) {
		lItem.setSelected(true);
	    } else if (newValue.equals("small")) {
		sItem.setSelected(true);
	    } else if (newValue.equals("list")) {
		liItem.setSelected(true);
	    } else {
		dItem.setSelected(true);
	    }
	}
    } // setIconStyle


    /**
     * set icon views button to "on" or "off" based upon the result of
     * evaluating to the new value
     * <p>
     * @param newValue
     */
    protected void setIconViewsEnabled(String newValue) {

	if (viewsButton == null) {return;}

	// newValue must not be null here; unlike the other setters, null is not treated as false.
	if (newValue.equals("true")) {
	    viewsButton.setEnabled(true);
	} else if (newValue.equals("false")) {
	    viewsButton.setEnabled(false);
	} else {
	    // must be multiple-value; enable/disable specific values

	    if (lItem == null || sItem == null || liItem == null || dItem == null) {
		return;
	    }

	    // Any other value is read as a list matched by substring. For example, "large,details"
	    // enables Large and Details, disables Small and List, and leaves the button's own state
	    // unchanged.
	    if (newValue.indexOf("large") == -1) {
		lItem.setEnabled(false);
	    } else {
		lItem.setEnabled(true);
	    }

	    if (newValue.indexOf("small") == -1) {
		sItem.setEnabled(false);
	    } else {
		sItem.setEnabled(true);
	    }

	    if (newValue.indexOf("list") == -1) {
		liItem.setEnabled(false);
	    } else {
		liItem.setEnabled(true);
	    }

	    if (newValue.indexOf("details") == -1) {
		dItem.setEnabled(false);
	    } else {
		dItem.setEnabled(true);
	    }
	}
    } // setIconViewsEnabled


    /**
     * enables the "paste" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setPasteEnabled(String value) {

	if (pasteButton != null) {

	    if (value != null && value.equals("true")) {
		pasteButton.setEnabled(true);
	    } else {
		pasteButton.setEnabled(false);
	    }
	}
    } // setPasteEnabled


    /**
     * sets the current properties instance; not valid to use more than
     * once
     * <p>
     * @param properties instance to use for synchronization
     */
    public void setProperties(VConsoleProperties properties) {

	// set local reference
	this.properties = properties;

	// add as a property change listener
	if (properties != null) {
	    // Registering before the buttons exist is harmless, since every setter skips missing
	    // buttons.
	    properties.addPropertyChangeListener(this);
	    // Each non-null call appends another full button set, repoints the fields at it and
	    // registers again, so call this once.
	    createDefaultToolBar();
	    // Must follow createDefaultToolBar, because setIconStyle needs the menu items. Only icon
	    // style is synced; enable states keep their addButton defaults until a property changes.
	    syncProperties();
	}

    } // setProperties


    /**
     * enables the "properties" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setPropertiesEnabled(String value) {

	if (propsButton != null) {

	    if (value != null && value.equals("true")) {
		propsButton.setEnabled(true);
	    } else {
		propsButton.setEnabled(false);
	    }
	}
    } // setPropertiesEnabled


    /**
     * enables the "up scope level" button if the provided value is "true",
     * disables it otherwise
     */
    protected void setUpScopeEnabled(String value) {

	if (upLevelButton != null) {

	    if (value != null && value.equals("true")) {
		upLevelButton.setEnabled(true);
	    } else {
		upLevelButton.setEnabled(false);
	    }
	}
    } // setUpScopeEnabled


    /**
     * synchronize toolbar gui agent with toolbar relevant preferences
     * as defined and configured by instance of VConsoleProperties
     */
    protected void syncProperties() {

	String value = null;

	// ICON STYLE
	value = properties.getProperty("vconsole.iconstyle");
	// properties is non-null here only because setProperties calls this after its own null check.
	setIconStyle(value);

    } // syncProperties


} // VToolBar
