package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.AppletLoaderPluginCallback;
import com.sun.smartcard.gui.client.plugin.AppletLoaderPluginGuiCtx;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardEventListener;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.ListCellRenderer;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class CardAppletLoader extends JFrame 
    implements AppletLoaderPluginCallback, Taggable, Runnable {

    /**
     * The style argument is 0 for plain, 1 for bold and 2 for italic, the values of Font.PLAIN,
     * Font.BOLD and Font.ITALIC.
     */
    protected Font dialogPlain12 = new java.awt.Font
	("Dialog", 0, 12);

    protected Font dialogPlain11 = new java.awt.Font
	("Dialog", 0, 11);

    protected Font dialogPlain10 = new java.awt.Font
	("Dialog", 0, 10);

    protected Font dialogBold14 = new java.awt.Font
	("Dialog", 1, 14);

    protected Font dialogBold12 = new java.awt.Font
	("Dialog", 1, 12);

    protected Font dialogBold10 = new java.awt.Font
	("Dialog", 1, 10);

    protected Font dialogBold9 = new java.awt.Font
	("Dialog", 1, 9);

    protected Font sanSerif10 = new java.awt.Font
	("SansSerif", 0, 10);
	
    protected Font sanSerif9 = new java.awt.Font
	("SansSerif", 0, 9);
	
    protected Font monospaced12 = new java.awt.Font
	("MonoSpaced", 0, 12);
	
    protected Font monospaced9 = new java.awt.Font
	("MonoSpaced", 0, 9);
	
	
    /**
     * Entries are "name<padding> (card)", with one extra trailing space once the card's properties
     * have been edited.
     */
    DefaultListModel dm = new DefaultListModel();

    // This is a place to cache our icons until the GUI closes.  We
    // store images in a Hashtable instead of an array, because images
    // in this application will be frequently searched by name.
    protected Hashtable cachedIcons = new Hashtable();

    protected DefaultTreeModel treemodel;
    /**
     * The root is hidden. Its children are applet nodes "name (card)", and their children are
     * "card in reader" leaves or the placeholder.
     */
    protected DefaultMutableTreeNode root=new DefaultMutableTreeNode("root");
    protected DefaultMutableTreeNode appletNode, validCardNode;    

    // The capx filename to load.
    protected String capxFileName;
    /**
     * Maps each card name to its own Hashtable, read through the keys "<card>.name",
     * "<card>.description" and "<card>.aid".
     */
    protected Hashtable propertiesByCard;
    protected SmartCardEventListener scel = new cardActionListener();

    protected SmartCardService svc;
    protected boolean disposalInProgress = false;
    /**
     * This placeholder is matched by exact equality in the click handler, the install loop, the
     * checked test and the tree renderer, so the text must stay identical in all of them.
     */
    protected final String NO_COMPATABLE_DEVICES_INSERTED = 
	"No compatible devices inserted.";
    protected SymListSelection lSymListSelection;
    protected SymWindow aSymWindow;
    protected static ProgressMonitor progMonitor = null;
    protected static int progCounter = 0;
    
    // Location for the next WorkingDialog().
    protected int DlXPos = 0, DlYPos = 0;
    // Vector of (possibly still-running) WorkingDialog() windows.
    protected Vector DlWindows = new Vector();
    

    Properties cfgprops;
    SmartCardPlugin plugin;
    // Used for addNotify check.
    boolean frameSizeAdjusted = false;

    JLabel JLabel1 = new JLabel();
    JLabel JLabel2 = new JLabel();
    JLabel JLabel3 = new JLabel();
    JLabel JLabel4 = new JLabel();
    JLabel JLabel5 = new JLabel();
    JPanel JPanel2 = new JPanel();
    JScrollPane JScrollPane1 = new JScrollPane();
    JTree AppletTree = new JTree();
    JScrollPane JScrollPane2 = new JScrollPane();
    JList AppletList = new JList();
    JPanel JPanel1 = new JPanel();
    JButton HelpButton = new JButton();
    JButton CancelButton = new JButton();
    JButton InstallButton = new JButton();
    JButton EditButton = new JButton();
    JButton ArrowButton = new JButton();
    JButton TrashButton = new JButton();
    JEditorPane JEditorPane1 = new JEditorPane();

    ImageIcon TrashIcon = ScConsole.getIcon("TrashEnabled");
    ImageIcon TrashDisabledIcon = ScConsole.getIcon("TrashDisabled");
    ImageIcon RightArrowIcon = ScConsole.getIcon("RightArrowEnabled");

    // Not used with this UI.
    boolean CardReaderInstalled = false;
    boolean SmartCardInstalled = false;
    boolean LoadOldConfiguration = true;

    // Taggable attribute; it is stored and returned but not
    // interpreted in this class.
    String theTag = null;

    //------------------------------------------------------------------
    // Window constructor.
    //------------------------------------------------------------------
    public CardAppletLoader(String filename, Hashtable cardProps, 
	Properties configProps, SmartCardService scService) 
    {
	super();

	this.capxFileName = filename;
	this.svc = scService;
	this.propertiesByCard = cardProps;
	this.cfgprops = configProps;
	setTitle(ScConsole.getResource("CardAppletLoaderTitle") + capxFileName);
	setResizable(false);
	setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
	getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
	getContentPane().setFont(dialogPlain12);
	setSize(701, 384);
	// This goes through the override below, and only showing the window moves it.
	setVisible(false);
	// With a null layout every component is placed by setBounds. The frame is not resizable, so
	// these fixed bounds hold.
	JPanel2.setLayout(null);

	getContentPane().add(JPanel2);
	JPanel2.setBounds(0, 0, 611, 384);
	JScrollPane1.setOpaque(true);
	JPanel2.add(JScrollPane1);
	JScrollPane1.setBounds(389, 75, 296, 212);
	AppletTree.setRootVisible(false);
	JScrollPane1.getViewport().add(AppletTree);
	AppletTree.setFont(monospaced9);
	AppletTree.setBounds(0, 0, 293, 209);
	JScrollPane2.setOpaque(true);
	JPanel2.add(JScrollPane2);
	JScrollPane2.setBounds(20, 75, 302, 212);
	JScrollPane2.getViewport().add(AppletList);
	AppletList.setFont(dialogPlain10);
	AppletList.setBounds(0, 0, 229, 209);

	JPanel1.setLayout(null);
	JPanel2.add(JPanel1);
	JPanel1.setForeground(java.awt.Color.black);
	JPanel1.setFont(dialogPlain12);
	// This panel lies beyond the 701-pixel frame width and is hidden.
	JPanel1.setBounds(753, 80, 521, 81);
	JPanel1.setVisible(false);

	HelpButton.setText(ScConsole.getResource("CardAppletLoaderHelpButton"));
	HelpButton.setActionCommand("Help");
	JPanel2.add(HelpButton);
	HelpButton.setFont(dialogBold12);
	HelpButton.setBounds(596, 338, 88, 26);

	CancelButton.setText
	    (ScConsole.getResource ("CardAppletLoaderCancelButton"));
	CancelButton.setActionCommand("Cancel");
	JPanel2.add(CancelButton);
	CancelButton.setFont(dialogBold12);
	CancelButton.setBounds(493, 338, 88, 27);

	InstallButton.setText
	    (ScConsole.getResource("CardAppletLoaderInstallButton"));
	InstallButton.setActionCommand("Install");
	JPanel2.add(InstallButton);
	InstallButton.setFont(dialogBold12);
	InstallButton.setBounds(390, 338, 88, 27);

	// Install stays disabled until some device leaf is checked.
	InstallButton.setEnabled(false);

	EditButton.setHorizontalTextPosition
	    (javax.swing.SwingConstants.LEFT);
	EditButton.setText
	    (ScConsole.getResource("CardAppletLoaderEditButton"));
	EditButton.setActionCommand("Edit");
	JPanel2.add(EditButton);
	EditButton.setFont(dialogBold12);
	EditButton.setBounds(134, 338, 88, 27);

	JLabel2.setText
	    (ScConsole.getResource("CardAppletLoaderJLabel2"));
	JLabel2.setFont(dialogBold9);
	JPanel2.add(JLabel2);
	JLabel2.setForeground(java.awt.Color.black);
	JLabel2.setBounds(20, 55, 91, 20);

	JLabel1.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	JLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	JLabel1.setText 
	    (capxFileName + 
	     ScConsole.getResource("CardAppletLoaderJLabel1"));
	JPanel2.add(JLabel1);
	JLabel1.setForeground(java.awt.Color.black);
	JLabel1.setFont(dialogBold12);
	JLabel1.setBounds(20, 19, 232, 27);

	JLabel4.setText
	    (ScConsole.getResource("CardAppletLoaderJLabel4"));
	JLabel4.setFont(dialogBold9);
	JPanel2.add(JLabel4);
	JLabel4.setForeground(java.awt.Color.black);
	JLabel4.setBounds(225, 55, 91, 20);

	JLabel3.setText
	    (ScConsole.getResource("CardAppletLoaderJLabel3"));
	JLabel3.setFont(dialogBold9);
	JPanel2.add(JLabel3);
	JLabel3.setForeground(java.awt.Color.black);
	JLabel3.setBounds(394, 55, 296, 20);

	JLabel5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
	JLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
	JLabel5.setText
	    (ScConsole.getResource("CardAppletLoaderJLabel5"));
	JPanel2.add(JLabel5);
	JLabel5.setForeground(java.awt.Color.black);
	JLabel5.setFont(dialogBold12);
	JLabel5.setBounds(344, 19, 296, 27);

	JPanel2.add(ArrowButton);
	ArrowButton.setBounds(340, 153, 30, 40);

	// The arrow stays disabled until a list entry is selected.
	ArrowButton.setEnabled(false);

	JPanel2.add(TrashButton);
	TrashButton.setBounds(519, 293, 44, 40);

	JEditorPane1.setOpaque(false);
	JPanel2.add(JEditorPane1);
	JEditorPane1.setFont(dialogPlain12);
	JEditorPane1.setBounds(21, 286, 229, 40);
	JEditorPane1.setEditable(false);

	AppletList.setSelectionMode
	    (javax.swing.ListSelectionModel.SINGLE_SELECTION);

	attachComponentBorders();
	initializeComponents();
	
	// Install window listener.
	aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);

	// Object configuration.
	lSymListSelection = new SymListSelection();
	SymAction lSymAction = new SymAction();
	SymChange lSymChange = new SymChange();
	SymMouse aSymMouse = new SymMouse(this);
	SymKey aSymKey = new SymKey(this);

	// Event registration.
	AppletTree.addMouseListener(aSymMouse);
	AppletList.addMouseListener(aSymMouse);
	TrashButton.addActionListener(lSymAction);
	ArrowButton.addActionListener(lSymAction);
	EditButton.addActionListener(lSymAction);
	HelpButton.addActionListener(lSymAction);
	InstallButton.addActionListener(lSymAction);
	CancelButton.addActionListener(lSymAction);
	AppletList.addListSelectionListener(lSymListSelection);

	// Select first item in list.
	AppletList.setSelectedIndex(0);

	// Listen for insert/remove of smart cards.
	svc.addCardEventListener(scel);

	String pluginclass = null;
	String jarfile = null;
	if (cfgprops != null) {
	    pluginclass = (String) cfgprops.get("loaderpluginclass");
	    pluginclass = (pluginclass == null) ? "" : pluginclass;
	    jarfile = (String) cfgprops.get("jarfile");
	    jarfile = (jarfile == null) ? "" : jarfile;
	}
	else {
	    pluginclass = "";
	    jarfile = "";
	}

	// If the plugin class or jarfile is not configured, there is no
	// way to perform authentication and the GUI operates in
	// developer mode.
	    
	String s = null;
	String curJar = null;
	AppletLoaderPluginGuiCtx pgc;
	plugin = null;
	// A missing or empty class name or jar list leaves plugin null and the window opens without a
	// plugin.
	if ((pluginclass == null) || (jarfile == null) ||
	    pluginclass.equals("") || jarfile.equals(""))
	    {
		// Developer mode.
	    }
	else {
	    // Try each jarfile on the search list until the plugin
	    // can be instantiated.
	    pgc = new AppletLoaderPluginGuiCtx(this, null, this);

	    // jarfile is a whitespace-separated search list. Each entry is tried in order, the first
	    // plugin instantiated wins, and an exception only moves on to the next entry.
	    StringTokenizer st = new StringTokenizer(jarfile);
	    while (st.hasMoreTokens() && (plugin == null))
		{
		    // Take another attempt.
		    curJar = st.nextToken();
	    
		    try {
			plugin = svc.instantiatePlugin
			    (curJar, pluginclass, cfgprops, pgc);
		    }
		    catch (Exception e) {
			plugin = null;
		    }
		}
	    // When a plugin is configured but none could be loaded, the window is disposed before it
	    // is added to the open-window list or shown.
	    if (plugin == null) {
		// Not allowed.
		ScUtil.popupError
		    (l10n("CardAppletLoaderNotAllowed"),
		     l10n("CardAppletLoaderEventDismissedReason"));
		svc.removeCardEventListener(scel);
		dispose();
		return;
	    }
	}
	
	ScUtil.addToOpenWindowList(this);
	setVisible(true);

    }

    void AppletList_mouseClicked(MouseEvent event)
    {
	int CurrentItem;

	// The editor opens on the list's current selection, not on the clicked index.
	if (event.getClickCount() == 2)
	    {
		CurrentItem = AppletList.locationToIndex(event.getPoint());

		// Launch editor window on this applet.
            	openCapxEditorWindow();
	    }

    }

    void AppletTree_mouseClicked(MouseEvent event)
    {
	TreePath selectionPath = AppletTree.getSelectionPath();

	if (selectionPath == null)
	    return;

	String SelectedValue;
	DefaultMutableTreeNode tn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

	if (tn == null)
	    return;

	SelectedValue = tn.toString();

	if (SelectedValue == null)
	    return;

	// Applet nodes are labelled "name (card)" and device leaves "card in reader", so a "(" marks
	// an applet node. Clicking one only enables the trash can and never toggles it.
	if (SelectedValue.indexOf("(") != -1) 
	    {
		TrashButton.setEnabled(true);
		return;
	    }

	TrashButton.setEnabled(false);

	if (SelectedValue.equals(NO_COMPATABLE_DEVICES_INSERTED)) 
	    return;

	int px;

	// Tree leaves keep their checkbox state in their own text. A trailing space means unchecked
	// and no trailing space means checked. A click toggles that one space, so "card in reader"
	// becomes "card in reader " and back again. The renderer, isSomethingChecked and
	// installAppletsToDevices all read the same convention.
	if (SelectedValue.endsWith(" ")) 
	    {
		px = SelectedValue.length() - 1;
		SelectedValue = SelectedValue.substring(0, px);
	    } 
	else 
	    SelectedValue = SelectedValue + " ";

	tn.setUserObject(SelectedValue);
	treemodel.reload(tn);
	AppletTree.setSelectionPath(selectionPath);

	// Determine if any applets are selected for installation.
	if (isSomethingChecked())
	    InstallButton.setEnabled(true);
	else
	    InstallButton.setEnabled(false);

    }

    public void CapxTargetEnablement(boolean NewState) 
    {
	// The help button is enabled only while the capx target is not.
	HelpButton.setEnabled(!NewState);
    }

    void CardAppletLoader_windowClosed(WindowEvent event) 
    {
	svc.removeCardEventListener(scel);

	// Cancel calls this handler directly, and the dispose below fires windowClosed again through
	// SymWindow. The flag lets only the first call hide, unlist and dispose the window.
	if (!disposalInProgress) 
	    {
		disposalInProgress = true;
		setVisible(false);
		ScUtil.removeFromOpenWindowList(this);
		dispose();
	    }

    }

    // This function strips white space in the right-hand side of a string.
    public static String Crop(String s) 
    {
	String x = new String(s);
	if (x.length() == 0)
	    return new String("");

	char c = x.charAt(x.length() - 1);
	// Every char up to ' ' counts as white space, including tabs and newlines. For example "ab \n"
	// becomes "ab" and "   " becomes "". A null argument throws NullPointerException at new
	// String.
	while ((c <= ' ') && (x.length() > 0)) 
	    {
		x = x.substring(0, x.length() - 1);
		if (x.length() > 0)
		    c = x.charAt(x.length() - 1);
	    }
	
	return x;
    }

    // Once the peer exists, grow the frame by its insets and menu bar
    // height so the content keeps its designed size.
    public void addNotify()
    {
        // The size is read before super.addNotify because insets are only valid once the peer
        // exists. The flag makes the growth happen only once even if addNotify runs again.
        Dimension size = getSize();
        super.addNotify();
		  
        if (frameSizeAdjusted)
            return;
				
        frameSizeAdjusted = true;
			
        // Adjust size of frame according to the insets
        Insets insets = getInsets();
		  
        JMenuBar menuBar = getRootPane().getJMenuBar();
        int menuBarHeight = 0;
        if (menuBar != null)
	    menuBarHeight = menuBar.getPreferredSize().height;
			  
        // For example, 701x384 with insets of 23 top and 4 on the other sides, and no menu bar,
        // becomes 709x411.
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuBarHeight);
    }

    public void attachComponentBorders() { }

    // There is no apply button in this window.
    public void disableApplyButton() 
    {
	// Do nothing.
    }

    // There is no apply button in this window.
    public void enableApplyButton() 
    {
	// Do nothing.
    }

    //-------------------------------------------------
    // Get the icon image associated with this card.
    //-------------------------------------------------
    public ImageIcon getCardIcon (String card) 
    {

	ImageIcon icon = null;
	String cardName = null;

	if (card == null)
	    cardName = "defaultCard";
	else 
	    cardName = card;

	// The cache key is the card name, or "defaultCard" for null, so a null card and a card named
	// "defaultCard" share one entry.
	if (((icon = (ImageIcon) cachedIcons.get(cardName)) != null))
	    return icon;

	// The lookup order is the service's icon base name, then the card name itself in the
	// supplemental path, then the shared default image.
	File f = new File
	    (ScConsole.getResource("SupplementalIconsPath") + 
	     svc.getIconBaseName(cardName) + "Service16.gif");

	if (!f.exists())
	    f = new File
		(ScConsole.getResource("SupplementalIconsPath") + 
		 cardName + "Service16.gif");

	// If even the default file is missing the method returns null. With nothing cached, each later
	// call repeats the file checks.
	if  (!f.exists())
	    f = new File
		(ScConsole.getResource("GuiIconsPath") + "DefaultService16.gif");

	if (f.exists())
	    icon = new ImageIcon(f.getPath());
	
	// A Hashtable cannot hold null, so only found icons are cached.
	if (icon != null)
	    cachedIcons.put(cardName, icon);
	return icon;
    }

    public Properties getCfg() 
    {
	return null;
    }

    //-----------------------------------------------------------------
    // Return any arbitrary tag information from setTag().  This
    // information is not interpreted or used in any way here; it is
    // simply provided as a convenience feature for GUI application
    // programmers.
    //-----------------------------------------------------------------
    public String getTag() 
    {
	return theTag;
    }

    //---------------------------------------------------------
    // Callback from CapxEditorWindow to allow user to update
    // information in memory after editing.
    //---------------------------------------------------------
    void hashtableCallback(String cardName, Hashtable ht) 
    {
	// The edited table replaces the one used for descriptions and for later installs of this card.
	propertiesByCard.put(cardName, ht);

	// Mark card with "modified" indicator.
	String s;
	for(int i=0; i < dm.getSize(); i++) 
	    {
		s = (String) dm.elementAt(i);
		if (s.indexOf
		    ( "(" + cardName + ")") != -1) 
		    {
			// Only one trailing space is ever added, so editing the same card twice does not stack
			// marks.
			if (!s.endsWith(" "))
			    s = s + " ";
			dm.setElementAt(s, i);
			// The selection has not changed, so the event is fired by hand to make the description
			// pane show "*Modified*" straight away.
			lSymListSelection.valueChanged(new ListSelectionEvent(AppletList, AppletList.getSelectedIndex(), AppletList.getSelectedIndex(), false));
		    }
	    }
    }

    //---------------------------------------------------------
    // Initialize GUI table components.
    //---------------------------------------------------------
    public void initializeComponents() 
    {

	String cardName, appletName;
	cardName = null;
	appletName = null;
	Hashtable cardProps;

	treemodel = new DefaultTreeModel(root);
	AppletTree.setModel(treemodel);
	AppletTree.setSelectionRow(0);
	AppletTree.setCellRenderer(new CheckboxTreeCellRenderer(this));

	ArrowButton.setIcon(RightArrowIcon);
	TrashButton.setIcon(TrashIcon);
	TrashButton.setDisabledIcon(TrashDisabledIcon);
	TrashButton.setEnabled(false);

	AppletList.setCellRenderer(new IconicCellRenderer(this));
	AppletList.setModel(dm);

	for (Enumeration e = propertiesByCard.keys(); e.hasMoreElements(); )
	    {
		cardName = (String) e.nextElement();
		// Each card's table must hold "<card>.name". Without it appletName is null and the length
		// check throws NullPointerException. A 6-character name gets pad(19), so the " ("
		// separator always begins at column 25.
		cardProps = (Hashtable) propertiesByCard.get(cardName);

		// Find the applet's user-friendly name. The key is
		// built by appending ".name" to the card name. 
		appletName = (String) cardProps.get(cardName + ".name");

		// Pad short applet names to 25 columns so that the
		// card names line up in the list display.
		if (appletName.length() < 25)
		    dm.addElement(appletName + pad(25 - appletName.length()) + 
				  " (" + cardName + ")");
		else
		    dm.addElement(appletName + " (" + cardName + ")");

	    }

    }

    void insertSelectedAppletIntoTree()
    {
	int px, qx;
	String appletsTargetCardName = null;
	String appletName = null;
	String listEntry = (String) AppletList.getSelectedValue();

	if (listEntry == null)
	    return;

	if ((px = listEntry.indexOf(" ")) != -1)
	    appletName = new String(listEntry.substring(0, px));

	px = listEntry.indexOf("(");
	qx = listEntry.indexOf(")");
	if ((px != -1) && (qx != -1))
	    appletsTargetCardName = new String(listEntry.substring(px + 1, qx));

	// List entries look like "name<padding> (card)" and may end with the modified space.
	// Rebuilding them as "name (card)" keeps padding and the modified mark out of the tree label,
	// so the duplicate check below compares like with like. Only the text before the first space
	// is kept as the name.
	listEntry = appletName + " (" + appletsTargetCardName +")";

	// Browse the root nodes to see if parent node exists.
	DefaultMutableTreeNode rootsChild;
	String childAppletUnique;

	boolean appletAlreadyInTree = false;
	for (Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
	    {
		rootsChild = (DefaultMutableTreeNode) rootsChildren.nextElement();
		childAppletUnique = (String) rootsChild.getUserObject();
		if (childAppletUnique.equals(listEntry))
		    appletAlreadyInTree = true;
	    }

	// There is at most one node per applet and card pair, so pressing the arrow again for the same
	// entry leaves the tree unchanged.
	if (!appletAlreadyInTree)
	    {
		appletNode = new DefaultMutableTreeNode(listEntry);
		root.add(appletNode);
	    }

    }

    // Start a loader thread for every applet in the tree that is
    // checked for a device.
    void installAppletsToDevices()
    {
	String targetCard = null;
	String targetReader = null;
	int px, qx;

	for(Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
	    {
		DefaultMutableTreeNode rootsChild = 		    
		    (DefaultMutableTreeNode) rootsChildren.nextElement();

		String appletName = (String) rootsChild.getUserObject();		    

		// Check if this applet appears in the list of 
		// devices found attached to the computer.
		for(Enumeration childsLeaves = 
			rootsChild.children(); childsLeaves.hasMoreElements(); )
		    {
			DefaultMutableTreeNode checkboxLeaf = 
			    (DefaultMutableTreeNode) childsLeaves.nextElement();
			
			// Check if this checkbox is checked.
			String cbxLine = (String) checkboxLeaf.getUserObject();
			// A leaf counts as checked when it has no trailing space and is not the placeholder
			// text. isSomethingChecked repeats this exact test, so the two must change together.
			if (!cbxLine.endsWith(" ") && !cbxLine.equals(NO_COMPATABLE_DEVICES_INSERTED))
			    {
				// Found a valid target cardInfo/card+reader to install this applet on.
				
				px = appletName.indexOf("(");
				// The target card is parsed before the name is stripped below. Since appletName is
				// reassigned inside this loop, later checked leaves of the same applet find no
				// parentheses and keep targetCard from the first leaf.
				qx = appletName.indexOf(")");
				if ((px != -1) && (qx != -1))
				    targetCard = appletName.substring(px + 1, qx);
				
				// The reader is everything after " in ". The 4 is the length of that separator, so
				// "card in slot 1" yields "slot 1".
				px = cbxLine.indexOf(" in ");
				if (px != -1)
				    targetReader = cbxLine.substring(px + 4);
				
				// The " (card)" suffix is cut off so the loader gets the bare applet name. Each
				// checked leaf starts its own CardletLoader thread, and with it its own progress
				// window.
				px = appletName.indexOf(" (");
				if (px != -1)
				    appletName = appletName.substring(0, px);

				// Install applet on target cardInfo/card+reader.
				new CardletLoader(this, appletName, targetCard, targetReader,
						  (Hashtable) propertiesByCard.get(targetCard)).start();

			    }
		    }		
	    }    
    }

    boolean isSomethingChecked()
    {
	for(Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
	    {
		DefaultMutableTreeNode rootsChild = 		    
		    (DefaultMutableTreeNode) rootsChildren.nextElement();

		String appletName = 
		    (String) rootsChild.getUserObject();		    

		// Check if something is checked that should be.
		for(Enumeration childsLeaves = 
			rootsChild.children(); childsLeaves.hasMoreElements(); )
		    {
			DefaultMutableTreeNode checkboxLeaf = 
			    (DefaultMutableTreeNode) childsLeaves.nextElement();

			// Check if this checkbox is checked.
			String cbxLine = (String) checkboxLeaf.getUserObject();
			if (!cbxLine.endsWith(" ") && !cbxLine.equals(NO_COMPATABLE_DEVICES_INSERTED))
			    return true;
		    }
	    }

	return false;
    }

    String l10n(String s)
    {
	return ScConsole.getResource(s);
    }

    public static void main(String[] args) { }

    void openCapxEditorWindow()
    {
	int px, qx;
	String appletsTargetCardName = null;
	String appletName = null;

	// With no selection there is nothing to edit. Otherwise the editor gets the "name (card)"
	// label and that card's table, and is handed this loader.
	if ((px = AppletList.getSelectedIndex()) == -1)
	    return;

	String listEntry = (String) AppletList.getSelectedValue();
	
	if ((px = listEntry.indexOf(" ")) != -1)
	    appletName = new String(listEntry.substring(0, px));

	px = listEntry.indexOf("(");
	qx = listEntry.indexOf(")");

	if ((px != -1) && (qx != -1))
	    appletsTargetCardName = new String(listEntry.substring(px + 1, qx));

	listEntry = appletName + " (" + appletsTargetCardName +")";

	Hashtable ht = (Hashtable) propertiesByCard.get(appletsTargetCardName);

	CapxEditorWindow capxEditor = 
	    new CapxEditorWindow(capxFileName, listEntry, ht, svc, this);
	capxEditor.setVisible(true);

    }

    /**
     * n must not exceed the length of the space literal, or substring throws
     * StringIndexOutOfBoundsException. The only caller passes 1 to 25.
     */
    public static String pad (int n)
    {

	// Now create a string of the requested length.
	return "                                              ".substring(0, n);

    }

    public void run() 
    {
        JRootPane topRoot = SwingUtilities.getRootPane(this);
        if (topRoot != null) {
            // Walks up through nested root panes to the outermost one. It stops when there is no
            // parent, no enclosing root pane, or the same root pane is found again, so the loop
            // always ends.
            while (true) {
                Container rootParent = topRoot.getParent();
                if (rootParent == null) {
                    break;
                }
                JRootPane possibleRoot = 
		    SwingUtilities.getRootPane(rootParent);
                if (possibleRoot == null) {
                    break;
                } else 
		    if (possibleRoot != topRoot) {
			topRoot = possibleRoot;
		    } 
		    else {
			break;
		    }
            }
            SwingUtilities.updateComponentTreeUI(topRoot);
        }
    }

    // Show the given text in the description pane.
    public void setDescription(String desc)
    {
	JEditorPane1.setText(desc);
    }

    // Tag is set to any application-specific arbitrary String
    // representation of this object.  It is not interpreted here,
    // simply implemented as a convenience feature to GUI application
    // developers.
    public void setTag(String x) 
    {
	theTag = x;
    }

    public void setVisible(boolean b) 
    {
	// Showing the window always moves it to (200, 200).
	if (b)
	    setLocation(200, 200);

	super.setVisible(b);
    }

    /**
     * This is called from the arrow button and from card insert/remove events, and both rebuild
     * the same tree. It clears all device leaves, then adds one leaf per matching inserted card,
     * then adds the placeholder to applet nodes left empty.
     */
    synchronized void updatePendingAppletTree(Vector insertedCardsVector)
    {
	int px, qx;
	String installableAppletName = null;
	String installableAppletAndTarget = null;
	String insertedCardSlashDevice = null;
	String insertedCardName = null;
	String targetCardName = null; 
	String insertedCardsReaderName = null;
	boolean cardInstalled;
		
	// Delete everything under the leaves.
	for(Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
	    {
		DefaultMutableTreeNode rootsChild = 		    
		    (DefaultMutableTreeNode) rootsChildren.nextElement();
		rootsChild.removeAllChildren();
	    }

	// Loop through each inserted card and build tree based on the applets defined for each card.
	Enumeration e = insertedCardsVector.elements();
	while(e.hasMoreElements()) 
	    {

		insertedCardSlashDevice = (String) e.nextElement();		
		// Inserted cards are reported as "card/reader". The card name is the text before the first
		// slash and the reader is everything after it.
		if ((px = insertedCardSlashDevice.indexOf("/")) != -1)
		    {
			insertedCardName = insertedCardSlashDevice.substring(0, px);
			if (px < insertedCardSlashDevice.length())
			    insertedCardsReaderName = insertedCardSlashDevice.substring(px + 1);
		    }

		// Loop through each applet node in the tree.
		cardInstalled = false;
		targetCardName = null;
		for(Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
		    {
			DefaultMutableTreeNode rootsChild = 		    
			    (DefaultMutableTreeNode) rootsChildren.nextElement();

			// Get the applet name and target card from the parent node of the tree.
			installableAppletAndTarget = (String) rootsChild.getUserObject();
			if ((px = installableAppletAndTarget.indexOf(" ")) != -1)
			    installableAppletName = installableAppletAndTarget.substring(0, px);
			px = installableAppletAndTarget.indexOf("(");
			qx = installableAppletAndTarget.indexOf(")");
			if ((px != -1) && (qx != -1))
			    targetCardName = installableAppletAndTarget.substring(px + 1, qx); 
			
		        // Each matching inserted card gets a leaf with no trailing space, so every
		        // compatible device starts out checked. Because every rebuild recreates the
		        // leaves, a device the user had unchecked comes back checked after any card insert
		        // or removal.
		        if (insertedCardName.equals(targetCardName)) 
			    {
				// Match found.  Add target cardInfo/card+reader as checkbox in tree.
				validCardNode = new DefaultMutableTreeNode(targetCardName + " in " + 
									   insertedCardsReaderName);
				rootsChild.add(validCardNode);
			    }
		    }
	    }
	
	// If card not found on the system, then add this message to the tree.

	// Loop through each applet node in the tree.
	for(Enumeration rootsChildren = root.children(); rootsChildren.hasMoreElements(); )
	    {
		DefaultMutableTreeNode rootsChild = 		    
		    (DefaultMutableTreeNode) rootsChildren.nextElement();
		// getLastLeaf returns the node itself only when it has no children, which means no
		// inserted card matched this applet's target.
		if (rootsChild.getLastLeaf() == rootsChild)
		    rootsChild.add(new DefaultMutableTreeNode(NO_COMPATABLE_DEVICES_INSERTED));
	    }
	
	// Update the display to reflect the new matching.
	treemodel.reload(root);

	// Allow a little time to pass before expanding all nodes.
	try 
	    {
		Thread.sleep(25);
	    }
	catch (Exception e1) { }

	// Expand every node in the tree.
	for(int i = 0; i < AppletTree.getRowCount(); i++) 
	    {
		// Check if visible.
		if (AppletTree.isCollapsed(i))
		    AppletTree.expandRow(i);
	    }

    }

/**
 * One instance draws every row by switching CardLayout cards. "1" is the label for applet nodes,
 * "2" is the checkbox for device leaves, and "3" is the italic label for the placeholder.
 */
static class CheckboxTreeCellRenderer extends JPanel implements TreeCellRenderer
{
    private final CardAppletLoader outer;

    public Font dialogPlain12, dialogItalic12, dialogBold14, dialogBold12, dialogBold10, dialogBold9, monospaced12;
    JLabel lab, missing;
    JCheckBox cb;

    public CheckboxTreeCellRenderer(CardAppletLoader outer)
    {
	this.outer = outer;

	dialogPlain12 = new java.awt.Font("Dialog", 0, 12);
	dialogItalic12 = new java.awt.Font("Dialog", 2, 12);
	dialogBold14 = new java.awt.Font("Dialog", 1, 14);
	dialogBold12 = new java.awt.Font("Dialog", 1, 12);
	dialogBold10 = new java.awt.Font("Dialog", 1, 10);
	dialogBold9 = new java.awt.Font("Dialog", 1, 9);
	monospaced12 = new java.awt.Font("MonoSpaced", 0, 12);

	lab = new JLabel();
	missing = new JLabel();
	cb = new JCheckBox();
	this.setOpaque(true);
	// The card names added here must match the strings passed to cl.show below.
	this.setLayout(new java.awt.CardLayout(0, 0));
	this.add("1", lab);
	this.add("2", cb);
	this.add("3", missing);

	lab.setOpaque(true);
	cb.setOpaque(true);
	missing.setOpaque(true);

	lab.setBackground(java.awt.Color.white);
	cb.setBackground(java.awt.Color.white);
	missing.setBackground(java.awt.Color.white);
	lab.setForeground(java.awt.Color.black);
	cb.setForeground(java.awt.Color.black);
	missing.setForeground(java.awt.Color.black);
	lab.setFont(dialogPlain12);
	cb.setFont(dialogPlain12);
	missing.setFont(dialogItalic12);
    }

    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {

	java.awt.CardLayout cl = (java.awt.CardLayout)getLayout();
	String SelectedValue;

	TreeNode tn = (TreeNode)value;
	SelectedValue = tn.toString();
	if (leaf)
	    {
		if (SelectedValue.equals(outer.NO_COMPATABLE_DEVICES_INSERTED))
		    cl.show(this, "3");
		else
		    {
			// Leaf for a compatible device: show it as a checkbox.
			cl.show(this, "2");

			// Now check the state of the checkbox.
			if (SelectedValue.endsWith(" "))
			    cb.setSelected(false);
			else
			    cb.setSelected(true);

			cb.setBackground(selected ? new java.awt.Color(204, 204, 255) : 
					 java.awt.Color.white);
		    }

	    }
	else 
	    {
		// Put branch node in display.
		cl.show(this, "1");
		String s;
		s = SelectedValue;
		int px = s.indexOf("(");
		int qx = s.indexOf(")");

		if ((px != -1) && (qx != -1))
		    lab.setIcon(outer.getCardIcon(s.substring(px + 1, qx)));
		setSelected(true);
		lab.setBackground(selected ? new java.awt.Color(204, 204, 255) : 
				  java.awt.Color.white);
	    }

	// The text goes to all three components so whichever card is showing carries it.
	setText(value.toString());
	return this;
    }

    public boolean isSelected() 
    {
	return cb.isSelected();
    }
	
    public void setSelected(boolean b) 
    {
	cb.setSelected(b);
    }

    public void setText(String text) 
    {
	lab.setText(text);
	cb.setText(text);
	missing.setText(text);
    }

}

/**
 * One label draws every row, so its font, colour and background are set again on each call.
 */
static class IconicCellRenderer extends JLabel implements ListCellRenderer
{

    private final CardAppletLoader outer;

    public Font monospaced11, monospacedItalic11;

    public IconicCellRenderer(CardAppletLoader outer) 
    {

	this.outer = outer;
	monospaced11 = new java.awt.Font("MonoSpaced", 0, 11);
	monospacedItalic11 = new java.awt.Font("MonoSpaced", 2, 11);
	setOpaque(true);
	setFont(monospaced11);

    }

    public Component getListCellRendererComponent(JList list, Object value, int index, 
						  boolean isSelected, boolean cellHasFocus) 
    {

	String s;
	int px, qx;

	setText(value.toString());
	setBackground(isSelected ? new java.awt.Color(204, 204, 255) : 
		      java.awt.Color.white);

	// Make modified applet entries (with a space at the end) red and italic in the list.
	if (value.toString().endsWith(" "))
	    {
		setFont(monospacedItalic11);
		setForeground(java.awt.Color.red);		    
	    }
	else 
	    {
		setFont(monospaced11);
		setForeground(java.awt.Color.black);
	    }	

	s = value.toString();
	px = s.indexOf("(");
	qx = s.indexOf(")");
	if ((px != -1) && (qx != -1))
	    this.setIcon(outer.getCardIcon(s.substring(px + 1, qx)));

	return this;

    }

}


static class CheckboxCellRenderer extends JCheckBox implements ListCellRenderer
{

    private final CardAppletLoader outer;

    public CheckboxCellRenderer(CardAppletLoader outer) 
    {
	this.outer = outer;
	setOpaque(true);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index, 
						  boolean isSelected, boolean cellHasFocus) 
    {
	setText(value.toString());
	setBackground(isSelected ? new java.awt.Color(204, 204, 255) : 
		      java.awt.Color.white);
	setForeground(java.awt.Color.black);
	setSelected(true);
	return this;
    }

}


static class SymWindow extends WindowAdapter 
{
    private final CardAppletLoader outer;

    SymWindow(CardAppletLoader o) 
    {
	outer = o;
    }
    
    public void windowClosed(WindowEvent event) 
    {
	Object object = event.getSource();
	if (object == outer) 
	    {
		outer.CardAppletLoader_windowClosed(event);
	    }
	else if (object instanceof WorkingDialog) 
	    {
		System.out.println(ScConsole.getResource("CardAppletLoaderMessage"));
		outer.DlWindows.remove(object);
	    }
    }

}


class SymListSelection implements javax.swing.event.ListSelectionListener 
{

    public void valueChanged(javax.swing.event.ListSelectionEvent event) 
    {

	boolean modified = false;
	int px, qx;
	Hashtable cardHt;

	// With no selection the arrow is disabled and the description is left as it was.
	String listEntry = (String) AppletList.getSelectedValue();
	if (listEntry == null)
	    {
		ArrowButton.setEnabled(false);
		return;
	    }
	else
	    ArrowButton.setEnabled(true);

	// Check if modified.
        if (listEntry.endsWith(" ")) 
	    modified = true;

	// Determine the name of the applet.
	String appletName = null;
	String appletsTargetCardName = null;
	if ((px = listEntry.indexOf(" ")) != -1)
	    appletName = new String(listEntry.substring(0, px));

	// Determine the target card the applet installs to.
	px = listEntry.indexOf("(");
	qx = listEntry.indexOf(")");
	if ((px != -1) && (qx != -1))
	    appletsTargetCardName = new String(listEntry.substring(px + 1, qx));
	
	// Get the applet's description in the card-specific
	// hashtable.
	cardHt = (Hashtable) 
	    propertiesByCard.get(appletsTargetCardName);
	if (modified) 
	    {
		// String.valueOf makes a missing description show as "null" rather than fail.
		JEditorPane1.setText(String.valueOf(cardHt.get(appletsTargetCardName + ".description")) + 
				     "\n(" + cardHt.get(appletsTargetCardName + ".aid") + ")   " + 
				     "*Modified*");
	    } 
	else 
	    {
		JEditorPane1.setText(String.valueOf(cardHt.get(appletsTargetCardName + ".description")) + 
				     "\n(" + cardHt.get(appletsTargetCardName + ".aid") + ")");
	    }

    }

}


class SymAction implements java.awt.event.ActionListener 
{
    int i = 0;
    int px, qx;

    public void actionPerformed(java.awt.event.ActionEvent event) 
    {

	Object o = event.getSource();
	if (o == ArrowButton) 
	    {
		Vector v = new Vector();
		// The inserted cards are copied into a Vector once, and that snapshot drives the whole
		// rebuild.
		Enumeration e = svc.findInsertedCards();
		while(e.hasMoreElements())
		    {
			v.add(e.nextElement());
		    }

		// The applet node must exist before the rebuild, so it receives its device leaves in the
		// same pass.
		insertSelectedAppletIntoTree();
		updatePendingAppletTree(v);

		// Determine if any applets are selected for installation.
		if (isSomethingChecked())
		    InstallButton.setEnabled(true);
		else
		    InstallButton.setEnabled(false);

		return;
	    } 
	else if (o == TrashButton)
	    { 
		TreePath selectionPath = AppletTree.getSelectionPath();

		if (selectionPath == null)
		    return;

		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) selectionPath.getLastPathComponent();

		if (tn == null)
		    return;

		// Removing a node also removes its children, so trashing an applet node drops all of its
		// device leaves with it.
		tn.removeFromParent();			

		treemodel.reload(root);	

		// Expand every node in the tree.
		i = 0;
		// getRowCount is read on every pass, and expanding a row adds its children as new rows, so
		// rows exposed during the loop are expanded too.
		while (i < AppletTree.getRowCount()) 
		    {
			AppletTree.expandRow(i);
			i++;
		    }

		// Nothing selected in tree, so disable the trash can.
		TrashButton.setEnabled(false);

		return;
	    }
	else if (o == HelpButton) 
	    {
		ScUtil.displayHelp("Applet.html");
	    } 
	else if (o == CancelButton) 
	    {
		// The close handler is called directly with a synthetic event. Its disposal flag stops the
		// real windowClosed that follows dispose from running the teardown a second time.
		CardAppletLoader_windowClosed
		    (new WindowEvent(CardAppletLoader.this, WindowEvent.WINDOW_CLOSED));
	    } 
	else if (o == InstallButton) 
	    {
		// User wants to install applets to target devices.
		installAppletsToDevices();
	    } 
	else if (o == EditButton) 
	    {
		// User wants to edit applet information.
		openCapxEditorWindow();
	    }

    }

}


static class CardletLoader extends Thread 
{
    private final CardAppletLoader outer;
    String cardName, readerName, appletName;
    Hashtable appletProps;
    WorkingDialog wrkAnimation;
    
    /**
     * The progress frame is built and shown by the WorkingDialog thread started here, and the
     * frame is recorded in DlWindows. run() then calls installBinary on this loader's own thread,
     * not the caller's.
     */
    public CardletLoader(CardAppletLoader o, String applet, String card, String reader, Hashtable props) 
    {
	outer = o;
	wrkAnimation = null;
	appletName = applet;
	cardName = card;
	readerName = reader;
	appletProps = props;
	wrkAnimation = new WorkingDialog(o, appletName, cardName, readerName);
	o.DlWindows.add(wrkAnimation);
	wrkAnimation.start();
    }

    // The animated frame is started by the constructor; this thread
    // performs the actual load and then halts the frame with the result.
    public void run() 
    {
	boolean loadSucceeded = 
	    outer.svc.installBinary(cardName, readerName, appletProps);
	// The frame must exist before it can be halted.
	try {
	    wrkAnimation.join();
	}
	catch (InterruptedException ie) { }
	// Halt the animated frame and display the result of
	// the load operation.
	if (loadSucceeded)
	    wrkAnimation.halt(ScConsole.getResource("CardAppletLoaderSuccessfulMessage"), true);
	else
	    wrkAnimation.halt(ScConsole.getResource("CardAppletLoaderErrorMessage"), false);
    }

}


static class WorkingDialog extends Thread implements java.awt.event.ActionListener 
{
    private final CardAppletLoader outer;
    String applet, card, reader;
    JFrame frame;
    JProgressBar progBar = null;
    int counter = 0;
    ImageIcon[] iconSet = null;
    ImageIcon infoIcon = null; 
    ImageIcon warnIcon = null;
    int imageIndex = 0, bufX, bufY = 0;
    // NOTE: If you change the number of images in the animation image
    // series, be sure to update this constant.
    int imageCount = 14;
    JLabel imageLabel = null;
    javax.swing.Timer timer = null;
    boolean halted = false;

    public WorkingDialog(CardAppletLoader o, String applet, String card, String reader) 
    {
	outer = o;
	this.applet = applet;
	this.card = card;
	this.reader = reader;
	infoIcon = ScConsole.getIcon("SwingDialogInformIcon");
	warnIcon = ScConsole.getIcon("SwingDialogWarnIcon");
	// Load up all animation images.
	iconSet = new ImageIcon[imageCount];
	String imageTag;
	for (int i = 1; i <= imageCount; i++) 
	    {
		// Image numbers are always two digits, so i=3 gives "03" and i=12 gives "12".
		imageTag = (i < 10) ? ("0" + String.valueOf(i)) : String.valueOf(i);
		iconSet[i - 1] = 
		    ConsoleUtility.loadImageIcon
		    (ScConsole.getResource("SpinningGlobeAnimationBase") + imageTag + ".gif", getClass());
	    }
	imageLabel = new JLabel(iconSet[0]);
	imageLabel.setBorder(new BevelBorder(BevelBorder.LOWERED));
    }

    public void actionPerformed(java.awt.event.ActionEvent e) 
    {
	// Timer tick: advance to the next animation image and indicate
	// that the screen needs repainting.
	imageIndex++;	
	// The index wraps after the last image. With the 100 ms timer a full cycle of 14 images takes
	// 1.4 s.
	if (imageIndex == imageCount) 
	    imageIndex = 0;
	imageLabel.setIcon(iconSet[imageIndex]);
	imageLabel.repaint();
    }

    /**
     * We create a JFrame to hold all of our sub-components, start the
     * animation timer and show the frame.
     */
    public void displayProgressDialog() 
    {

	int frameWidth = 340, frameHeight = 160;

	GridBagConstraints c = new GridBagConstraints();
	frame = new JFrame(ScConsole.getResource("CardAppletLoaderFrameTitle"));
	frame.setSize(frameWidth, frameHeight);
	frame.getContentPane().setLayout(new FlowLayout());
	// DlXPos and DlYPos are shared by every dialog of this loader and advance once per dialog.
	synchronized (outer) {
	frame.setLocation(outer.DlXPos, outer.DlYPos);

	// Apply a slight horizontal and vertical offset to each
	// successive dialog.
	outer.DlYPos += 50;
	// Each dialog moves 50 pixels down. Past 640 (4 × 160) the next column starts at the top, 50
	// pixels to the right, so a column holds 13 dialogs at y = 0 to 600. Past 1020 (3 × 340)
	// across, placement returns to (0, 0).
	if (outer.DlYPos > (4 * frameHeight)) 
	    {
		outer.DlYPos = 0;
		outer.DlXPos += 50;
	    }
	if (outer.DlXPos > (3 * frameWidth)) 
	    {
		outer.DlXPos = 0;
		outer.DlYPos = 0;
	    }
	}

	JPanel panel = new JPanel(new GridBagLayout());
	frame.getContentPane().add(panel);
	frame.setResizable(false);
	panel.setLayout(new GridBagLayout());

	// Now add the two panels within which the other components will
	// reside --- the upper panel contains the labels and the image;
	// the lower panel contains the OK button.
	JPanel pUpper = new JPanel(new GridBagLayout());
	pUpper.setBorder(new BevelBorder(BevelBorder.RAISED));
	setSize(pUpper, 324, 80);
	JPanel pLower = new JPanel(new GridBagLayout());
	setSize(pLower, 300, 70);

	c.weighty = 1.0;
	c.weightx = 1.0;
	c.gridheight = 3;
	c.gridwidth = 1;
	c.gridx = 0;
	c.gridy = 0;
	c.anchor = GridBagConstraints.NORTH;
	c.insets = new Insets(0, 0, 10, 0);

	panel.add(pUpper, c);

	c.gridheight = 1;
	c.gridy = 3;
	c.anchor = GridBagConstraints.NORTH;
	panel.add(pLower, c);

	// We add three boxes to the upper panel --- left, middle and right.
	// The left is for the text descriptions, and the middle is for the
	// parameter values belonging to those descriptions.  The right is
	// for the globe image.
	JPanel pLeft = new JPanel(new GridBagLayout());
	setSize(pLeft, 83, 84);
	JPanel pMiddle = new JPanel(new GridBagLayout());
	setSize(pMiddle, 163, 84);
	JPanel pRight = new JPanel(new GridBagLayout());
	setSize(pRight, 80, 84);

	c.gridheight = 1;
	c.gridwidth = 1;
	c.gridx = 0;
	c.gridy = 0;
	c.anchor = GridBagConstraints.NORTHEAST;
	c.insets = new Insets(0, 0, 0, 0);
	pUpper.add(pLeft, c);

	c.gridx = 1;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.insets = new Insets(0, 0, 0, 0);
	pUpper.add(pMiddle, c);

	c.gridx = 2;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.insets = new Insets(0, 0, 0, 0);
	pUpper.add(pRight, c);

	// These labels come from the text box labels.
	JLabel label1a = new JLabel(ScConsole.getResource("CardAppletLoaderlabel1a"), JLabel.RIGHT);
	JLabel label2a = new JLabel(ScConsole.getResource("CardAppletLoaderlabel2a"), JLabel.RIGHT);
	JLabel label3a = new JLabel(ScConsole.getResource("CardAppletLoaderlabel3a"), JLabel.RIGHT);
	JLabel label4a = new JLabel(ScConsole.getResource("CardAppletLoaderlabel4a"), JLabel.RIGHT);

	// These labels come from the textEntry box values.
	JLabel label1b = new JLabel(outer.capxFileName, JLabel.LEFT);
	JLabel label2b = new JLabel(applet, JLabel.LEFT);
	JLabel label3b = new JLabel(card, JLabel.LEFT);
	JLabel label4b = new JLabel(reader, JLabel.LEFT);

	label1a.setForeground(java.awt.Color.black);
	label1a.setFont(outer.dialogBold10);
	label1b.setFont(outer.dialogBold10);

	label2a.setForeground(java.awt.Color.black);
	label2a.setFont(outer.dialogBold10);
	label2b.setFont(outer.dialogBold10);

	label3a.setForeground(java.awt.Color.black);
	label3a.setFont(outer.dialogBold10);
	label3b.setFont(outer.dialogBold10);

	label4a.setForeground(java.awt.Color.black);
	label4a.setFont(outer.dialogBold10);
	label4b.setFont(outer.dialogBold10);

	c.weighty = 1.0;
	c.weightx = 1.0;
	c.gridheight = 1;
	c.gridwidth = 1;
	c.gridx = 0;
	c.anchor = GridBagConstraints.NORTHWEST;
	c.insets = new Insets (5, 20, 0, 0);

	c.gridy =0;
	pLeft.add(label1a, c);
	c.insets = new Insets (0, 20, 0, 0);

	c.gridy = 1;
	pLeft.add(label2a, c);
	
	c.gridy = 2;
	pLeft.add(label3a, c);
	
	c.gridy = 3;
	pLeft.add(label4a, c);
		
	c.insets = new Insets(5, 0, 0, 0);
	c.gridy = 0;
	pMiddle.add(label1b, c);

	c.insets = new Insets(0, 0, 0, 0);
	c.gridy = 1;
	pMiddle.add(label2b, c);

	c.gridy = 2;
	pMiddle.add(label3b, c);
	
	c.gridy = 3;
	pMiddle.add(label4b, c);
	
	c.gridheight = 1;
	c.gridwidth = 1;
	c.gridx = 0;
	c.gridy = 0;
	c.anchor = GridBagConstraints.NORTHEAST;
	c.insets = new Insets(10, 0, 0, 20);
	pRight.add(imageLabel, c);
	
	JButton button = new JButton("OK");
	c.gridwidth = 1;
	c.gridheight = 1;
	c.gridx = 0;
	c.gridy = 0;
	c.anchor = GridBagConstraints.NORTH;
	c.insets = new Insets(0, 0, 7, 0);
	pLower.add(button, c);
	
	button.addActionListener(new java.awt.event.ActionListener() 
	    {
		public void actionPerformed(java.awt.event.ActionEvent ev) 
		{
		    // OK only hides the frame while the load is still running. halt shows a hidden frame
		    // again, so the result is still seen, and a later OK then disposes it.
		    frame.setVisible(false);
		    // Once the load has finished, release the frame.
		    if (halted) 
			{
			    frame.dispose(); 
			}
		}
		
	    });
	timer = new javax.swing.Timer(100, this);
	timer.start();
	frame.setVisible(true);
    }

    public void halt(String status, boolean loadSucceeded) 
    {
	// Stop the animation and show the result of the load.
	if (timer != null) 
	    timer.stop();
	frame.setTitle(status);
	// The frame is shown again in case OK was pressed during the load.
	if (!frame.isVisible())
	    frame.setVisible(true);
	if (loadSucceeded)
	    // We successfully loaded the binary.	    
	    imageLabel.setIcon(infoIcon);
	else
	    // Assume error occured during binary load.
	    imageLabel.setIcon(warnIcon);	    
	imageLabel.repaint();
	imageLabel.setBorder(null);
	halted = true;
    }

    public void run() 
    {
	displayProgressDialog();
    }

    /**
     * Minimum, maximum and preferred sizes are all equal, so GridBagLayout keeps the panel at
     * exactly w × h.
     */
    public void setSize(javax.swing.JComponent c, int w, int h) 
    {
	c.setMinimumSize(new java.awt.Dimension(w, h));
	c.setMaximumSize(new java.awt.Dimension(w, h));
	c.setPreferredSize(new java.awt.Dimension(w, h));
    }

    public void terminate() 
    {
	if (timer != null) 
	    timer.stop();
	frame.setVisible(false);
	frame.dispose();
    }

}


class cardActionListener implements SmartCardEventListener 
{

    public void cardInserted() 
    {
	refreshTree();
    }

    public void cardRemoved() 
    {
	refreshTree();
    }

    /**
     * Each insert or removal rebuilds the device leaves from a fresh snapshot of the inserted
     * cards.
     */
    public void refreshTree() 
    {

	Vector v = new Vector();
	Enumeration e = svc.findInsertedCards();
	while(e.hasMoreElements())
	    {
		v.add(e.nextElement());
	    }
		    
	updatePendingAppletTree(v);

    }
}


class SymChange implements javax.swing.event.ChangeListener 
{
    public void stateChanged(javax.swing.event.ChangeEvent event) { }
}

static class SymMouse extends java.awt.event.MouseAdapter 
{

    private final CardAppletLoader outer;

    SymMouse(CardAppletLoader o) 
    {
	outer = o;
    }
    
    public void mouseClicked(java.awt.event.MouseEvent event) 
    {	
	Object object = event.getSource();
	if (object == outer.AppletTree) 
	    {
		outer.AppletTree_mouseClicked(event);
	    } 
	else if (object == outer.AppletList) 
	    {
		outer.AppletList_mouseClicked(event);
	    } 
    }

    public void mousePressed(java.awt.event.MouseEvent event) { }

}

static class SymKey extends java.awt.event.KeyAdapter 
{

    private final CardAppletLoader outer;
	
    SymKey(CardAppletLoader o) 
    {
	outer = o;
    }

    public void keyPressed(java.awt.event.KeyEvent event) { }

}

}
