/*
 * Provides a Swing window that edits the smart card service's settings for the client "default":
 * the class path, the debug and trace levels, the debug file, the valid cards, the default card,
 * and the authentication mechanisms with their tags. The constructor registers the client, reads
 * the current values from the service, builds an absolutely positioned layout of three tabs, fills
 * the list models and state hashtables, and then attaches listeners. Edits stay in those models
 * and tables until Apply writes them back to the service. OK applies and then closes, while Cancel
 * only closes. Rows are edited in place by overlaying a text field (and, for auth rows, a combo
 * box) on the selected cell, and cancelEditSaveData or TaggedCancelEditSaveData commits the open
 * edit before almost every other action.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.Smartcard;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;

/**
 * Implements Taggable by storing a tag string in theTag, and Runnable through run, which refreshes
 * the look and feel of the whole component tree.
 */
public class OCFServerWindow extends JFrame implements Taggable, Runnable {

    protected Font dialogPlain12 =		new Font("Dialog", Font.PLAIN, 12);
    protected Font dialogPlain11 =		new Font("Dialog", Font.PLAIN, 11);
    protected Font dialogPlain10 =		new Font("Dialog", Font.PLAIN, 10);
    protected Font dialogBold14 =		new Font("Dialog", Font.BOLD, 14);
    protected Font dialogBold12 =		new Font("Dialog", Font.BOLD, 12);
    protected Font dialogBold10 =		new Font("Dialog", Font.BOLD, 10);
    protected Font dialogBold9 =		new Font("Dialog", Font.BOLD, 9);
    protected Font sanSerif10 =			new Font("SansSerif", Font.PLAIN, 10);
    protected Font sanSerif9 =			new Font("SansSerif", Font.PLAIN, 9);
    protected Font monospaced9 =		new Font("MonoSpaced", Font.PLAIN, 9);
    protected Font monospaced10 =		new Font("MonoSpaced", Font.PLAIN, 10);
    protected Font monospaced11 =		new Font("MonoSpaced", Font.PLAIN, 11);
    protected Font monospaced12 =		new Font("MonoSpaced", Font.PLAIN, 12);

	/**
	 * Debug level last read from or written to the service; ItemChanged compares the slider with
	 * it to decide whether Apply should be enabled.
	 */
	int dbgLevel = 0;
	/**
	 * Trace level last read from or written to the service, compared against TraceSlider the same
	 * way dbgLevel is compared against DebugSlider.
	 */
	int trcLevel = 0;
	String dbgFile = null;
	/**
	 * Scratch holder for property strings read in the constructor; catagorySelected declares a
	 * local of the same name.
	 */
	String si = null;
	SmartCardService sc;
	/**
	 * Row being edited in whichever list was edited last; both the class path editor and the auth
	 * editor set and read this one index.
	 */
	int curEditIdx = 0;
	boolean editing = false;
	/**
	 * When true, the next blank-row check in cancelEditSaveData keeps a blank row once and then
	 * clears the flag, so the row just inserted by Add survives the commit that
	 * ModifyButton_actionPerformed performs first.
	 */
	boolean addingField = true;
	boolean tagEditing = false;
	/**
	 * Same role as addingField, but for the auth list and TaggedCancelEditSaveData.
	 */
	boolean tagAddingField = true;
	/**
	 * Set on the first close so the client is unregistered and the window is disposed only once,
	 * even when both a button and the windowClosed event reach OCFServerWindow_windowClosed.
	 */
	boolean windowClosing = false;
	int selectionCache [] = new int [4];
	static int cnt = 0;

	/**
	 * Values stored in smartcardHt, defaultCardHt and protocolHt; Apply compares them with ==, so
	 * entries must hold these constants and not equal strings built elsewhere.
	 */
	final static String SELECTED =   "T";
	final static String UNSELECTED = "F";

	/**
	 * Makes addNotify grow the frame by its insets only the first time a peer is created.
	 */
	boolean frameSizeAdjusted = false;

	/**
	 * Maps a category label to its state table; the auth mechanism category has no entry, so
	 * lookups for it return null and the renderers leave cells unchanged.
	 */
	Hashtable catagoryHt = new Hashtable();
	/**
	 * Card name to SELECTED or UNSELECTED, telling whether the card is among the valid cards;
	 * several cards may be selected.
	 */
	Hashtable smartcardHt = new Hashtable();
	Hashtable protocolHt = new Hashtable();
	/**
	 * Card name, plus the localized no-default entry, to SELECTED or UNSELECTED; the code keeps
	 * exactly one entry selected.
	 */
	Hashtable defaultCardHt = new Hashtable();

	JPanel BackgroundPanel = new JPanel();
	JPanel BottomPanel = new JPanel();
	JPanel DefaultsPanel = new JPanel();
	JPanel CardPanel = new JPanel();
	JPanel UntaggedListPanel = new JPanel();
	JPanel TaggedListPanel = new JPanel();

	JLabel JLabel1 = new JLabel();
	JLabel JLabel2 = new JLabel();
	JLabel JLabel3 = new JLabel();
	JLabel JLabel36 = new JLabel();
	JLabel JLabel38 = new JLabel();
	JLabel DefaultLabel = new JLabel();
	JButton TaggedAddButton = new JButton();
	JButton TaggedModifyButton = new JButton();
	JButton TaggedDeleteButton = new JButton();
	JButton TaggedUpArrowButton = new JButton();
	JButton TaggedDownArrowButton = new JButton();
	JTabbedPane JTabbedPane1 = new JTabbedPane();
	JScrollPane JScrollPane1 = new JScrollPane();
	JScrollPane JScrollPane3 = new JScrollPane();
	JScrollPane ClasspathScrollpane = new JScrollPane();
	JScrollPane DefaultScrollPane = new JScrollPane();
	JList DefaultCatagoriesList = new JList();
	JList DefaultValuesList = new JList();
	JList classpathList = new JList();
	JList DefaultList = new JList();
	JPanel DebugPanel = new JPanel();
	JPanel ClasspathPanel = new JPanel();
	JPanel TopPanel = new JPanel();
	JTextField DebugFilename = new JTextField();
	JTextField ClasspathTextField  = new JTextField();
	JTextField EditorTextField  = new JTextField();
	JComboBox EditorComboBox  = new JComboBox();
	JSlider DebugSlider = new JSlider();
	JSlider TraceSlider = new JSlider();
	JLabel JLabel37 = new JLabel();
	JLabel JLabel5 = new JLabel();
	JLabel Line1 = new JLabel();
	JLabel CardTitle = new JLabel();
	JLabel JLabel51 = new JLabel();
	JButton BrowseButton = new JButton();
	JButton AddButton = new JButton();
	JButton ModifyButton = new JButton();
	JButton DeleteButton = new JButton();
	JButton UpArrowButton = new JButton();
	JButton DownArrowButton = new JButton();
	JButton OKButton = new JButton();
	JButton ApplyButton = new JButton();
	JButton CancelButton = new JButton();
	JButton HelpButton = new JButton();

	/**
	 * Class path entries in order; this model is the working copy that Apply sends with
	 * setClassPath.
	 */
	DefaultListModel classpathData  = new DefaultListModel();
	DefaultListModel catagoryData = new DefaultListModel();
	/**
	 * Rows shown in DefaultValuesList; refilled from the state table of whichever category is
	 * selected.
	 */
	DefaultListModel resourceValues = new DefaultListModel();
	DefaultListModel	defaultCardData = new DefaultListModel();
	/**
	 * Auth rows, each an auth name padded to 20 columns followed by its tag, as built by
	 * insertCurrentAuths and TaggedCancelEditSaveData.
	 */
	DefaultListModel	DefaultData = new DefaultListModel(); 

	/**
	 * Switches CardPanel between the "untagged" value list and the "tagged" auth list.
	 */
	CardLayout cardLayout = new CardLayout();
	BevelBorder LoweredBevelBorder = new BevelBorder(BevelBorder.LOWERED,
												Color.lightGray, Color.darkGray);
	LineBorder swingLineBorder = new LineBorder(Color.black, 1);
	EtchedBorder LineBorder = new EtchedBorder();

	ImageIcon UpArrow = 	ScConsole.getIcon("UpArrowEnabled");
	ImageIcon DownArrow = 	ScConsole.getIcon("DownArrowEnabled");
	ImageIcon UpArrow2 = 	ScConsole.getIcon("UpArrowEnabled");
	ImageIcon DownArrow2 = 	ScConsole.getIcon("DownArrowEnabled");
	ImageIcon ObjectIcon =	ScConsole.getIcon("OCFtoolIconLarge");
	ScUtil util = null;
	JButton RestartButton = new JButton(l10n("OCFServerWindowRestart"));
	static Smartcard defaultClientH = null;
	String theTag = null;

    /**
     * Registers the client "default" first, because the later getClientProperty calls and Apply
     * address that client.
     */
    public OCFServerWindow(SmartCardService sms, String serverHostname) {
	sc = sms;
	sc.registerClient("default");

	// An empty debugging property leaves the level at 0.
	si = sc.getProperty("debugging");
	if (! si.equals("") )
	    dbgLevel = Integer.parseInt(si);

	// The trace level is read from the first "package:level" entry
	si = sc.getProperty("OpenCard.trace");
	// For "com.sun:3 opencard.core:3" the first colon is at 7 and the next space at 9, so
	// substring(8,9) gives 3. A single entry with no space after its colon leaves trcLevel at 0,
	// and parse errors are swallowed so the level also stays 0.
	if (!si.equals("")) {
	    try {
		int delim1 = si.indexOf(":");
		if (delim1 != -1) {
		    int delim2 = si.indexOf(" ", delim1);
		    if (delim2 != -1)
			trcLevel = Integer.parseInt(si.substring(delim1+1, delim2));
		}
	    } catch (Exception e) {
	    }
	}
	// A helper built over the same service.
	util = new ScUtil(sc);
	dbgFile = sc.getProperty("debugging.filename");

	setTitle(ScConsole.getResource("OCFServerWindowTitle"));
	setResizable(false);
	setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
	getContentPane().setLayout(new GridLayout(1,1,0,0));
	getContentPane().setFont(dialogPlain12);
	// These are content sizes; addNotify later adds the frame insets so the designed area stays
	// fully visible.
	setSize(493,510);
	// The overridden setVisible only moves the frame when it is shown, so hiding here just keeps
	// the half-built frame off screen until the end of the constructor.
	setVisible(false);
	// With a null layout every child needs explicit setBounds, so a component added without bounds
	// does not appear.
	BackgroundPanel.setLayout(null);
	getContentPane().add(BackgroundPanel);
	BackgroundPanel.setBounds(0,0,440,510);
	BottomPanel.setLayout(null);
	BackgroundPanel.add(BottomPanel);
	BottomPanel.setBounds(20,100,455,410);
	BottomPanel.add(JTabbedPane1);
	JTabbedPane1.setBounds(0,0,455,320);
	DefaultsPanel.setLayout(null);
	JTabbedPane1.add(DefaultsPanel);
	DefaultsPanel.setBounds(0,0,455,320);
	JLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
	JLabel1.setHorizontalAlignment(SwingConstants.CENTER);
	JLabel1.setText(ScConsole.getResource("OCFServerWindowJLabel1"));
	JLabel1.setOpaque(true);
	DefaultsPanel.add(JLabel1);
	JLabel1.setBackground(new java.awt.Color(204,204,204));
	JLabel1.setForeground(Color.black);
	JLabel1.setFont(dialogBold12);
	JLabel1.setBounds(70,15,300,15);
	JLabel2.setText(ScConsole.getResource("OCFServerWindowJLabel2"));
	DefaultsPanel.add(JLabel2);
	JLabel2.setForeground(Color.black);
	JLabel2.setFont(dialogBold10);
	JLabel2.setBounds(13,50,198,21);
	JLabel3.setText(" ");
	DefaultsPanel.add(JLabel3);
	JLabel3.setForeground(Color.black);
	JLabel3.setFont(dialogBold10);
	JLabel3.setBounds(177,50,198,21);
	DefaultLabel.setText(" ");
	DefaultsPanel.add(DefaultLabel);
	DefaultLabel.setForeground(Color.black);
	DefaultLabel.setFont(dialogBold10);
	DefaultLabel.setBounds(177, 37, 198, 21);
	EditorTextField.setFont(monospaced11);
	EditorTextField.setVisible(false);
	EditorComboBox.setFont(monospaced11);
	EditorComboBox.setVisible(false);
	// The editor field and combo box are children of the list itself, so
	// TaggedModifyButton_actionPerformed can position them over a cell using the list's own cell
	// coordinates.
	DefaultList.add(EditorTextField);
	DefaultList.add(EditorComboBox);
	DefaultList.setBounds(0,0,220,177);
	DefaultList.setFont(monospaced11);
	DefaultList.setSelectedIndex(0);
	TaggedUpArrowButton.setIcon(UpArrow2);
	TaggedUpArrowButton.setBounds(240,57,30,30);
	TaggedListPanel.add(TaggedUpArrowButton);
	TaggedDownArrowButton.setIcon(DownArrow2);
	TaggedDownArrowButton.setBounds(240,92,30,30);
	TaggedListPanel.add(TaggedDownArrowButton);
	TaggedAddButton.setBounds(0,185,75,25);
	TaggedAddButton.setText(l10n("OCFServerWindowAddButton"));
	TaggedAddButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedAddButton);
	TaggedModifyButton.setBounds(79,185,75,25);
	TaggedModifyButton.setText(l10n("OCFServerWindowModifyButton"));
	TaggedModifyButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedModifyButton);
	TaggedDeleteButton.setBounds(159,185,75,25);
	TaggedDeleteButton.setText(l10n("OCFServerWindowDeleteButton"));
	TaggedDeleteButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedDeleteButton);
	DefaultScrollPane.setOpaque(true);
	TaggedListPanel.add(DefaultScrollPane);
	DefaultScrollPane.setBounds(0,0,235,177);
	DefaultScrollPane.getViewport().add(DefaultList);
	JScrollPane1.setOpaque(true);
	DefaultsPanel.add(JScrollPane1);
	JScrollPane1.setBounds(13,67,150,210);
	JScrollPane1.getViewport().add(DefaultCatagoriesList);
	DefaultCatagoriesList.setBounds(0,0,150,210);
	JScrollPane3.setOpaque(true);
	JScrollPane3.setBounds(0,0,255,210);
	JScrollPane3.getViewport().add(DefaultValuesList);
	DefaultValuesList.setBounds(0,0,255,210);
	UntaggedListPanel.setLayout(null);
	UntaggedListPanel.setBounds(177,67,270,210);
	UntaggedListPanel.add(JScrollPane3);
	TaggedListPanel.setLayout(null);
	TaggedListPanel.setBounds(177,67,270,210);
	// The names "untagged" and "tagged" must match the strings catagorySelected passes to
	// cardLayout.show.
	CardPanel.setLayout(cardLayout);
	CardPanel.setBounds(177,67,270,210);
	CardPanel.add(UntaggedListPanel, "untagged");
	CardPanel.add(TaggedListPanel, "tagged");
	DefaultsPanel.add(CardPanel);
	DebugPanel.setLayout(null);
	// Tab order matters: Defaults is tab 0, Debug tab 1 and Classpath tab 2, which setTitleAt
	// relies on below.
	JTabbedPane1.add(DebugPanel);
	DebugPanel.setBounds(2,27,395,291);
	DebugPanel.setVisible(false);
	JLabel36.setText(ScConsole.getResource("OCFServerWindowJLabel36"));
	DebugPanel.add(JLabel36);
	JLabel36.setForeground(Color.black);
	JLabel36.setFont(dialogBold12);
	JLabel36.setBounds(45,21,355,21);
	JLabel38.setText(ScConsole.getResource("OCFServerWindowJLabel38"));
	DebugPanel.add(JLabel38);
	JLabel38.setForeground(Color.black);
	JLabel38.setFont(dialogBold12);
	JLabel38.setBounds(45,112,355,21);
	DebugFilename.setText(ScConsole.getResource("OCFServerWindowDebugFilename"));
	DebugPanel.add(DebugFilename);
	DebugFilename.setFont(dialogPlain12);
	DebugFilename.setBounds(45,231,278,28);
	// Replaces the resource text set above with the debug file name read from the service.
	DebugFilename.setText(dbgFile);
	JLabel37.setText(ScConsole.getResource("OCFServerWindowJLabel37"));
	DebugPanel.add(JLabel37);
	JLabel37.setForeground(Color.black);
	JLabel37.setFont(dialogBold12);
	JLabel37.setBounds(45,212,338,21);
	BrowseButton.setText(ScConsole.getResource("OCFServerWindowBrowseButton"));
	BrowseButton.setActionCommand("Delete");
	DebugPanel.add(BrowseButton);
	BrowseButton.setFont(dialogBold9);
	BrowseButton.setBounds(326,231,74,28);

	// The value is set while the maximum is still the default; the default range model then clamps
	// it, so a stored level above 9 shows as 9.
	DebugSlider.setValue(dbgLevel);
	DebugSlider.setMaximum(9);
	DebugSlider.setMajorTickSpacing(1);
	DebugSlider.setMinorTickSpacing(1);
	DebugSlider.createStandardLabels(1);
	DebugSlider.setPaintTicks(true);
	DebugSlider.createStandardLabels(1);
	DebugSlider.setPaintLabels(true);
	DebugSlider.setMinimumSize(new Dimension(350, 50));
	DebugSlider.setMaximumSize(new Dimension(350, 50));
	DebugSlider.setSnapToTicks(true);
	DebugSlider.setPreferredSize(new Dimension(350, 50));
	// The panel's default flow layout centres the slider, whose size is fixed by the min, max and
	// preferred sizes above.
	JPanel SliderPanel1 = new JPanel();
	SliderPanel1.setBounds(35,39,375,70);
	SliderPanel1.add(DebugSlider);
	DebugPanel.add(SliderPanel1);

	TraceSlider.setValue(trcLevel);
	TraceSlider.setMaximum(9);
	TraceSlider.setPaintTicks(true);
	TraceSlider.setMajorTickSpacing(1);
	TraceSlider.setMinorTickSpacing(1);
	TraceSlider.setPaintLabels(true);
	TraceSlider.createStandardLabels(1);
	TraceSlider.setSnapToTicks(true);
	TraceSlider.setVisible(true);
	TraceSlider.setMinimumSize(new Dimension(350, 50));
	TraceSlider.setMaximumSize(new Dimension(350, 50));
	TraceSlider.setPreferredSize(new Dimension(350, 50));
	JPanel SliderPanel2 = new JPanel();
	SliderPanel2.add(TraceSlider);
	SliderPanel2.setBounds(35,130,375,70);
	SliderPanel2.add(TraceSlider);

	DebugPanel.add(SliderPanel2);

	ClasspathPanel.setLayout(null);
	JTabbedPane1.add(ClasspathPanel);
	ClasspathPanel.setBounds(2,27,395,291);
	ClasspathPanel.setVisible(false);
	ClasspathScrollpane.setOpaque(true);
	ClasspathPanel.add(ClasspathScrollpane);
	ClasspathScrollpane.setBounds(45,27,320,221);
	ClasspathScrollpane.getViewport().add(classpathList);
	classpathList.setBounds(0,0,317,218);
	AddButton.setText(ScConsole.getResource("OCFServerWindowAddButton"));
	AddButton.setActionCommand("Delete");
	AddButton.setOpaque(true);
	ClasspathPanel.add(AddButton);
	AddButton.setFont(dialogBold9);
	AddButton.setBounds(65,256,74,28);
	ModifyButton.setText(ScConsole.getResource("OCFServerWindowModifyButton"));
	ModifyButton.setActionCommand("Install New");
	ModifyButton.setOpaque(true);
	ModifyButton.setEnabled(false);
	ClasspathPanel.add(ModifyButton);
	ModifyButton.setFont(dialogBold9);
	ModifyButton.setBounds(168,256,74,28);
	DeleteButton.setText(ScConsole.getResource("OCFServerWindowDeleteButton"));
	DeleteButton.setActionCommand("Delete");
	DeleteButton.setOpaque(true);
	DeleteButton.setEnabled(false);
	ClasspathPanel.add(DeleteButton);
	DeleteButton.setFont(dialogBold9);
	DeleteButton.setBounds(271,256,74,28);
	UpArrowButton.setHorizontalTextPosition(SwingConstants.CENTER);
	ClasspathPanel.add(UpArrowButton);
	UpArrowButton.setBounds(374,100,38,30);
	DownArrowButton.setHorizontalTextPosition(SwingConstants.CENTER);
	ClasspathPanel.add(DownArrowButton);
	DownArrowButton.setBounds(374,141,38,30);
	// As with DefaultList, the class path editor field lives inside the list so it can be placed
	// over a cell.
	classpathList.add(ClasspathTextField);
	ClasspathTextField.setBounds(0,0,20,40);
	ClasspathTextField.setVisible(false);
	JLabel5.setText(ScConsole.getResource("OCFServerWindowJLabel5"));
	ClasspathPanel.add(JLabel5);
	JLabel5.setForeground(Color.black);
	JLabel5.setFont(dialogBold12);
	JLabel5.setBounds(45,8,280,21);
	JTabbedPane1.setSelectedIndex(0);
	JTabbedPane1.setSelectedComponent(DefaultsPanel);
	JTabbedPane1.setFont(dialogBold9);

	// If a tab title index is out of range, everything else in this block, including the bottom
	// buttons and the header, is skipped without an error.
	try {
	    JTabbedPane1.setTitleAt(0, ScConsole.getResource("OCFServerWindowTabTitle1"));
	    JTabbedPane1.setTitleAt(1, ScConsole.getResource("OCFServerWindowTabTitle2"));
	    JTabbedPane1.setTitleAt(2, ScConsole.getResource("OCFServerWindowTabTitle3"));

	    Line1.setOpaque(true);
	    BottomPanel.add(Line1);
	    Line1.setBackground(new java.awt.Color(204,204,204));
	    Line1.setBounds(25,341,400,2);
	    OKButton.setText(ScConsole.getResource("OCFServerWindowOKButton"));
	    OKButton.setActionCommand("Delete");
	    OKButton.setOpaque(true);
	    BottomPanel.add(OKButton);
	    OKButton.setFont(dialogBold9);
	    OKButton.setBounds(25,362,74,28);
	    ApplyButton.setText(ScConsole.getResource("OCFServerWindowApplyButton"));
	    ApplyButton.setActionCommand("Install New");
	    ApplyButton.setOpaque(true);
	    ApplyButton.setEnabled(false);
	    BottomPanel.add(ApplyButton);
	    ApplyButton.setFont(dialogBold9);
	    ApplyButton.setBounds(133,362,74,28);
	    CancelButton.setText(ScConsole.getResource("OCFServerWindowCancelButton"));
	    CancelButton.setActionCommand("Delete");
	    CancelButton.setOpaque(true);
	    BottomPanel.add(CancelButton);
	    CancelButton.setFont(dialogBold9);
	    CancelButton.setBounds(241,362,74,28);
	    HelpButton.setText(ScConsole.getResource("OCFServerWindowHelpButton"));
	    HelpButton.setActionCommand("Delete");
	    HelpButton.setOpaque(true);
	    BottomPanel.add(HelpButton);
	    HelpButton.setFont(dialogBold9);
	    HelpButton.setBounds(349,362,74,28);
	    TopPanel.setLayout(new GridLayout(2, 1, 0, 0));
	    BackgroundPanel.add(TopPanel);
	    TopPanel.setBounds(20,15,455,72);
	    CardTitle.setHorizontalAlignment(SwingConstants.CENTER);
	    CardTitle.setText(ScConsole.getResource("OCFServerWindowCardTitle"));
	    CardTitle.setAlignmentY(1F);
	    CardTitle.setOpaque(true);
	    TopPanel.add(CardTitle);
	    CardTitle.setForeground(Color.black);
	    CardTitle.setFont(dialogBold14);
	    CardTitle.setBounds(0,0,400,36);
	    JLabel51.setHorizontalTextPosition(SwingConstants.CENTER);
	    JLabel51.setHorizontalAlignment(SwingConstants.CENTER);
	    // The header line shows the resource text followed directly by the host name passed in.
	    JLabel51.setText(ScConsole.getResource("OCFServerHostnameLabel") + serverHostname);
	    TopPanel.add(JLabel51);
	    JLabel51.setBackground(new java.awt.Color(204,204,204));
	    JLabel51.setForeground(Color.black);
	    JLabel51.setFont(dialogPlain12);
	    JLabel51.setBounds(0,36,400,36);
	} catch (ArrayIndexOutOfBoundsException e) {
	}

	// Listeners are attached only at the end of the constructor, so selections made here fire no
	// handlers; that is why initializeComponents calls catagorySelected directly.
	DefaultCatagoriesList.setSelectedIndex(0);
	setArrowsState();
	attachComponentBorders();
	// Fills the category, auth, card and default-card data, and attaches the models to their
	// lists.
	initializeComponents();
	SymWindow aSymWindow = new SymWindow(this);
	this.addWindowListener(aSymWindow);

	SymListSelection lSymListSelection = new SymListSelection();
	SymAction lSymAction = new SymAction();

	SymMouse aSymMouse = new SymMouse(this);

	new SymKey(this);

	ItemAltered itemAlteredAction = new ItemAltered();
	ItemChanged itemChangedAction = new ItemChanged();

	// The class path is loaded after initializeComponents has set the model on classpathList. A
	// null enumeration leaves the list empty and only prints a message.
	Enumeration e = sc.getClassPath();
	if (e != null) {
	    classpathData.removeAllElements();
	    while (e.hasMoreElements())
		classpathData.addElement((String)e.nextElement());
	} else System.out.println("Class path enumeration null");

	TaggedAddButton.addActionListener(lSymAction);
	TaggedModifyButton.addActionListener(lSymAction);
	TaggedDeleteButton.addActionListener(lSymAction);
	TaggedUpArrowButton.addActionListener(lSymAction);
	TaggedDownArrowButton.addActionListener(lSymAction);
	// Every action source shares one SymAction and every list shares one SymListSelection, each of
	// which dispatches on the event source.
	classpathList.addListSelectionListener(lSymListSelection);

	ClasspathTextField.addActionListener(lSymAction);
	classpathList.addMouseListener(aSymMouse);
	DefaultValuesList.addMouseListener(aSymMouse);
	DefaultList.addMouseListener(aSymMouse);
	RestartButton.addActionListener(lSymAction);

	ModifyButton.addActionListener(lSymAction);
	AddButton.addActionListener(lSymAction);

	 ApplyButton.addActionListener(lSymAction);
	 OKButton.addActionListener(lSymAction);

	 CancelButton.addActionListener(lSymAction);

	 HelpButton.addActionListener(lSymAction);
	 BrowseButton.addActionListener(lSymAction);

	 DeleteButton.addActionListener(lSymAction);
	 UpArrowButton.addActionListener(lSymAction);
	 DownArrowButton.addActionListener(lSymAction);

	 TraceSlider.addChangeListener(itemChangedAction);
	 DebugSlider.addChangeListener(itemChangedAction);
	 DebugFilename.addActionListener(itemAlteredAction);

	 DefaultValuesList.addListSelectionListener(lSymListSelection);
	 DefaultList.addListSelectionListener(lSymListSelection);
	 DefaultCatagoriesList.addListSelectionListener(lSymListSelection);
	 EditorTextField.addActionListener(lSymAction);
	 // Shown at (50,50) by the overridden setVisible, then recorded in the shared open-window list
	 // that OCFServerWindow_windowClosed removes it from.
	 setVisible(true);
	 ScUtil.addToOpenWindowList(this);
     }

    /**
     * Every time the frame is shown, it is moved back to (50,50).
     */
    public void setVisible(boolean b) {
	if(b)
	    setLocation(50, 50);
	super.setVisible(b);
    }

    static class SymWindow extends WindowAdapter {
	private final OCFServerWindow owner;

	SymWindow(OCFServerWindow owner) {
	    this.owner = owner;
	}

	/**
	 * Reacts only to close events of its own window. With DISPOSE_ON_CLOSE this runs after the
	 * frame is disposed, and it also runs again after the dispose called from
	 * OCFServerWindow_windowClosed, which the windowClosing flag then ignores.
	 */
	public void windowClosed(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.OCFServerWindow_windowClosed(event);
	}
    }

    /**
     * Called with a null event by Cancel and OK. The first call unregisters the client and
     * disposes the frame; any later call only hides the frame.
     */
    void OCFServerWindow_windowClosed(WindowEvent event) {
	setVisible(false);
	if (!windowClosing) {
	    sc.unregisterClient("default");
	    windowClosing = true;
	    ScUtil.removeFromOpenWindowList(this);
	    dispose();
	}
    }

    /**
     * Routes selection changes by source. The two editable lists also refresh the arrow buttons,
     * because the selected index decides which moves are possible.
     */
    class SymListSelection implements javax.swing.event.ListSelectionListener {
	public void valueChanged(javax.swing.event.ListSelectionEvent event) {
	    Object object = event.getSource();
	    if (object == classpathList) {
		classpathList_valueChanged(event);
		setArrowsState();
	    } else if (object == DefaultList) {
		DefaultList_valueChanged(event);
		setArrowsState();
	    } else if (object == DefaultCatagoriesList) {
		catagorySelected(event);
	    } else if (object == DefaultValuesList) {
		resourceValueSelected(event);
	    }
	}
    }

    /**
     * During Add, setSelectedIndex(0) arrives here while addingField is still true, so the commit
     * is skipped. Otherwise it would clear the flag, and ModifyButton's own commit would then
     * delete the new blank row.
     */
    void classpathList_valueChanged(javax.swing.event.ListSelectionEvent event) {
	if(!addingField)
	    cancelEditSaveData();
	if(classpathList.getSelectedIndex() != -1) {
	    ModifyButton.setEnabled(true);
	    DeleteButton.setEnabled(true);
	} else {
	    ModifyButton.setEnabled(false);
	    DeleteButton.setEnabled(false);
	}
     }

    /**
     * Commits any open auth edit on every selection change. The placeholder row ". default"
     * inserted by TaggedAdd is not blank, so this commit never removes it.
     */
    void DefaultList_valueChanged(javax.swing.event.ListSelectionEvent event) {
	TaggedCancelEditSaveData();
	if(DefaultList.getSelectedIndex() != -1) {
		TaggedModifyButton.setEnabled(true);
	    TaggedDeleteButton.setEnabled(true);
	} else {
		TaggedModifyButton.setEnabled(false);
	    TaggedDeleteButton.setEnabled(false);
	}
    }

    void resourceValueSelected(javax.swing.event.ListSelectionEvent event) {
    }

    /**
     * Ignores the event and reads the current selection, so it can also be called with null or a
     * synthetic event, as initializeComponents does.
     */
    void catagorySelected(javax.swing.event.ListSelectionEvent event) {
	int si = DefaultCatagoriesList.getSelectedIndex();
	if (si == -1)
	    return;
	String sv = (String)DefaultCatagoriesList.getSelectedValue();
	// Valid cards: check boxes, one row per key of smartcardHt in Hashtable enumeration order, so
	// the row order can vary.
	if (sv.equals(l10n("OCFServerWindowSmartCard"))) {
	    cardLayout.show(CardPanel, "untagged");
	    JLabel3.setText(ScConsole.getResource("OCFServerWindowJLabel3a"));
	    DefaultValuesList.setCellRenderer((ListCellRenderer)new CheckBoxListCellRenderer(this));
	    resourceValues.removeAllElements();

	    for (Enumeration e = smartcardHt.keys() ; e.hasMoreElements() ;) {
		String s = (String)e.nextElement();

		resourceValues.addElement(s);
	    }
		DefaultLabel.setText("");

	    return;
	} else if (sv.equals(l10n("OCFServerWindowDefaultSmartCard"))) {
	    cardLayout.show(CardPanel, "untagged");
	    JLabel3.setText(ScConsole.getResource("OCFServerWindowJLabel3e"));
	    DefaultValuesList.setCellRenderer((ListCellRenderer)new RadioButtonListCellRenderer(this));
	    resourceValues.removeAllElements();
	    resourceValues.addElement(l10n("OCFServerWindowNoDefaultCard"));

	    for (Enumeration e = defaultCardHt.keys() ; e.hasMoreElements() ;) {
		String s = (String)e.nextElement();
	            if(! s.equals(l10n("OCFServerWindowNoDefaultCard")))
			resourceValues.addElement(s);
	    }
		DefaultLabel.setText("");

	    return;
	} else if (sv.equals(l10n("OCFServerWindowAuthMech"))) {
	    cardLayout.show(CardPanel, "tagged");
	    JLabel3.setText(ScConsole.getResource("OCFServerWindowJLabel3c"));
		DefaultLabel.setText(l10n("OCFServerWindowDefault"));
	    return;
	} else if (sv.equals("OCF Server Protocol")) {
	    JLabel3.setText(ScConsole.getResource("OCFServerWindowJLabel3d"));
	    DefaultValuesList.setCellRenderer((ListCellRenderer)new RadioButtonListCellRenderer(this));
	    resourceValues.removeAllElements();
	    resourceValues.addElement("rpc");
	    protocolHt.put("rpc", SELECTED);
		DefaultLabel.setText("");
	    return;
	}
    }

    /**
     * Order matters: the first catagorySelected(null) runs while smartcardHt is still empty and
     * lists nothing. The call at the end repopulates the value list once both card tables are
     * filled.
     */
    public void initializeComponents() {
	BrowseButton.setMargin(new Insets(0,0,0,0));
	UpArrowButton.setIcon(UpArrow);
	DownArrowButton.setIcon(DownArrow);
	CardTitle.setIcon(ObjectIcon);

	catagoryData.addElement(l10n("OCFServerWindowSmartCard"));
	catagoryHt.put(l10n("OCFServerWindowSmartCard"), smartcardHt);
	catagoryData.addElement(l10n("OCFServerWindowDefaultSmartCard"));
	catagoryHt.put(l10n("OCFServerWindowDefaultSmartCard"), defaultCardHt);
	catagoryData.addElement(l10n("OCFServerWindowAuthMech"));
	DefaultCatagoriesList.setModel(catagoryData);
	DefaultCatagoriesList.setSelectedIndex(0);
	catagorySelected(null);
	DefaultList.setModel(DefaultData);
	DefaultList.setSelectedIndex(0);

	// The auth rows are built from the client's authmechanism property before the value list is
	// attached.
	insertCurrentAuths();
	DefaultValuesList.setModel(resourceValues);
	// Selection colours are white, so list selection leaves no highlight; the check or radio state
	// drawn by the renderer is the only visible mark.
	DefaultValuesList.setSelectionForeground(Color.white);
	DefaultValuesList.setSelectionBackground(Color.white);


	classpathList.setModel(classpathData);

	String cardName;
	// Each configured card is marked SELECTED if the client property lists it, and UNSELECTED
	// otherwise.
	Enumeration e = sc.cardsConfigured();
	DefaultLabel.setText("");

	while (e.hasMoreElements()) {
	    cardName = (String)e.nextElement();
	    if (ScUtil.presentInClientProperty("default.validcards", cardName, false, sc, "default"))
		smartcardHt.put(cardName, SELECTED);
	    else
		smartcardHt.put(cardName, UNSELECTED);
	}

	e = sc.cardsConfigured();
	DefaultLabel.setText("");

	boolean cardSelected = false;
	// Names are compared after trimming, so " cardA" matches "cardA". If no configured card
	// matches, the no-default entry becomes the single selected one.
	String s = sc.getClientProperty("defaultcard", "default");
	defaultCardHt.put(l10n("OCFServerWindowNoDefaultCard"), UNSELECTED);
	while (e.hasMoreElements()) {
	    cardName = (String)e.nextElement();
	    if (s.trim().equals((cardName).trim())) {
		cardSelected = true;
		defaultCardHt.put(cardName, SELECTED);
	    } else
		defaultCardHt.put(cardName, UNSELECTED);
	}
	if(! cardSelected)
	    defaultCardHt.put(l10n("OCFServerWindowNoDefaultCard"), SELECTED);

	    // The event's source and indexes are ignored; the call only refreshes the view for the
	    // category at index 0, which is selected at this point.
	    catagorySelected(new ListSelectionEvent(DefaultCatagoriesList, 0, 0, false));
    }

    /**
     * Clears DefaultData first, so a null property leaves the auth list empty. Entries are
     * whitespace-separated "name" or "name=tag" tokens, and a missing tag is shown as "default".
     */
    void insertCurrentAuths() {
	if (DefaultData.getSize() > 0)
	    DefaultData.removeAllElements();

	String defaultAuths = sc.getClientProperty("authmechanism", "default");
	if(defaultAuths == null)
	    return;

	StringTokenizer st = new StringTokenizer(defaultAuths);
	while (st.hasMoreTokens()) {
	    String authItem = st.nextToken();
	    StringTokenizer st2 = new StringTokenizer(authItem, "=");
	    String authName = null;
	    String tagName = null;

	    if (st2.hasMoreTokens())
		authName = st2.nextToken();
	    if (st2.hasMoreTokens())
		tagName = st2.nextToken();

	    if(tagName == null)
		tagName = "default";

	    // Pads the name to 20 columns. For "pin=admin" the result is "pin" plus 17 spaces plus
	    // "admin". A 25-character name is cut to 20 characters with no padding.
	    int i = 20 - authName.length();
	    if (i < 0) {
		authName = authName.substring(0,20);
		i = 20 - authName.length();
	    }
	    String line = authName + pad(i) + tagName;
	    DefaultData.addElement(line);
	}
    }

    String l10n(String resourceName) {
    	return ScConsole.getResource(resourceName);
    }

    /**
     * Inserts a one-space row at the top and opens the editor on it. addingField keeps that blank
     * row alive through the commits triggered by the selection change and by
     * ModifyButton_actionPerformed.
     */
    void AddButton_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();
	addingField = true;
	classpathData.insertElementAt(" ", 0);
	curEditIdx = 0;
	classpathList.setSelectedIndex(0);
	ModifyButton_actionPerformed(null);
    }

    /**
     * Commits any earlier edit first, then overlays the text field on the selected cell with all
     * of its text selected. Enter fires SymAction, which commits the edit through
     * ClasspathTextField_actionPerformed.
     */
    void ModifyButton_actionPerformed(java.awt.event.ActionEvent event) {
	ApplyButton.setEnabled(true);
	cancelEditSaveData();
	curEditIdx = classpathList.getSelectedIndex();
	if(curEditIdx == -1)
	    return;
	editing = true;
	ClasspathTextField.setBounds(classpathList.getCellBounds(classpathList.getSelectedIndex(), classpathList.getSelectedIndex()));
	ClasspathTextField.setText((String)classpathList.getSelectedValue());
	ClasspathTextField.setVisible(true);
	ClasspathTextField.setCaretPosition(0);
	ClasspathTextField.setSelectionStart(0);
	ClasspathTextField.setSelectionEnd(ClasspathTextField.getText().length());
	ClasspathTextField.requestFocus();
    }

    /**
     * The commit runs first and may remove a blank row, so the selected index is read again after
     * it.
     */
    void DeleteButton_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();
	if (classpathData.size() > 0 &&
	      classpathList.getSelectedIndex() != -1)
	    classpathData.removeElementAt(classpathList.getSelectedIndex());
    }

    /**
     * Moves the selected entry up by removing it and inserting it one slot earlier. For index 2
     * the entry ends at 1 and stays selected; index 0 does nothing.
     */
    void UpArrowButton_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();

	int ix = classpathList.getSelectedIndex();
	if(ix == -1)
	    return;

	if (ix > 0) {
	    Object o = classpathData.elementAt(ix);
	    classpathData.removeElementAt(ix);
	    classpathData.insertElementAt(o, ix - 1);
	    classpathList.setSelectedIndex(ix - 1);
	}
	setArrowsState();
    }

    /**
     * The mirror of the up move; the last entry, at index size - 1, cannot move down.
     */
    void DownArrowButton_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();
	int ix = classpathList.getSelectedIndex();
	if(ix == -1)
	    return;

	if (ix < classpathData.size() - 1) {
	    Object o = classpathData.elementAt(ix);
	    classpathData.removeElementAt(ix);
	    classpathData.insertElementAt(o, ix + 1);
	    classpathList.setSelectedIndex(ix + 1);
	}
	setArrowsState();
    }

	/**
	 * Same remove-and-insert move as the class path arrows, applied to the auth rows.
	 */
	void TaggedUpArrowButton_actionPerformed(java.awt.event.ActionEvent event) {
		TaggedCancelEditSaveData();

		int ix = DefaultList.getSelectedIndex();
		if(ix == -1)
			return;

		if (ix > 0) {
			Object o = DefaultData.elementAt(ix);
			DefaultData.removeElementAt(ix);
			DefaultData.insertElementAt(o, ix - 1);
			DefaultList.setSelectedIndex(ix - 1);
		}
		setArrowsState();
	}

	void TaggedDownArrowButton_actionPerformed(java.awt.event.ActionEvent event) {
		TaggedCancelEditSaveData();
		int ix = DefaultList.getSelectedIndex();
		if(ix == -1)
			return;

		if (ix < DefaultData.size() - 1) {
			Object o = DefaultData.elementAt(ix);
			DefaultData.removeElementAt(ix);
			DefaultData.insertElementAt(o, ix + 1);
			DefaultList.setSelectedIndex(ix + 1);
		}
		setArrowsState();
	}

    /**
     * Returns early when Apply is disabled, so OK with no recorded change writes nothing. Both
     * open edits are committed before the models are read.
     */
    void ApplyButton_actionPerformed(java.awt.event.ActionEvent event) {

	if (!ApplyButton.isEnabled())
	    return;

	cancelEditSaveData();
	TaggedCancelEditSaveData();
	sc.setClassPath(classpathData.elements());
	sc.setProperty("debugging.filename", DebugFilename.getText());

	dbgLevel = DebugSlider.getValue();
	sc.setProperty("debugging", String.valueOf(dbgLevel));

	trcLevel = TraceSlider.getValue();
	String sTrcLevel = String.valueOf(trcLevel);
	// Written in the "package:level" form the constructor parses. Level 4 gives "com.sun:4
	// opencard.core:4", and the space after the first entry is what lets the constructor read the
	// 4 back.
	sc.setProperty("OpenCard.trace", "com.sun:" + sTrcLevel + " opencard.core:" + sTrcLevel);

	String key;

	Enumeration e = smartcardHt.keys();
	boolean propertyModified = false;
	// The list is reset to empty and rebuilt from the SELECTED cards; if none are selected, the
	// property is deleted instead.
	sc.setClientProperty("validcards", "", "default");
	while (e.hasMoreElements()) {
	    key = (String)e.nextElement();
	    if (smartcardHt.get(key) == SELECTED) {
		propertyModified = true;
		ScUtil.addToClientPropIfAbsent("validcards", key, false, sc, "default");
	    }
	}

	if (!propertyModified)
	    sc.deleteClientProperty("validcards", "default");

	// The one SELECTED entry sets the client's defaultcard property, and the branch for the
	// no-default entry deletes it.
	e = defaultCardHt.keys();
	while (e.hasMoreElements()) {
		key = (String)e.nextElement();
	    if (defaultCardHt.get(key) == SELECTED) {
			if(key == l10n("OCFServerWindowNoDefaultCard"))
			    sc.deleteClientProperty("defaultcard", "default");
			else
			    sc.setClientProperty("defaultcard", key, "default");
	    }
	}

    // Each row is split on whitespace back into its name and tag. "pin" padded with "admin"
    // becomes "pin=admin", while a tag of "default" in any case stores just "pin".
    sc.setClientProperty("authmechanism", "", "default");
    for(int i = 0; i < DefaultData.getSize(); i++ ){
		String entry = (String)DefaultData.elementAt(i);
		StringTokenizer st = new StringTokenizer(entry);
		String auth = null;
		String tag = null;

		if (st.hasMoreTokens())
			auth = st.nextToken();
		if (st.hasMoreTokens())
			tag = st.nextToken();

		if(tag != null && ! tag.trim().toLowerCase().equals("default"))
	    	tag = "=" + tag;
		else
	    	tag = "";

		String authItem = auth + tag;
		ScUtil.addToClientPropIfAbsent("authmechanism", authItem, false, sc, "default");
    	}
    }

    /**
     * Enter in the class path editor commits the edit and hides the field.
     */
    void ClasspathTextField_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();
    }

    void RestartButton_actionPerformed(java.awt.event.ActionEvent event) {
    }

    // Returns n spaces, used to align the tag column in the auth list
    static String pad(int n) {
	// n must lie between 0 and the length of the literal; callers pass 0 to 20.
	return new String("                                              ").substring(0, n);
    }

    void EditorTextField_actionPerformed(java.awt.event.ActionEvent event) {
	TaggedCancelEditSaveData();
    }

    /**
     * Inserts the placeholder ". default" at the top and opens the editor on it. Apply is disabled
     * here, but SymAction re-enables it right after this returns.
     */
    void TaggedAddButton_actionPerformed(java.awt.event.ActionEvent event) {
	ApplyButton.setEnabled(false);
	TaggedCancelEditSaveData();
	tagAddingField = true;
	DefaultData.insertElementAt(". default", 0);
	curEditIdx = 0;
	DefaultList.setSelectedIndex(0);
	TaggedModifyButton_actionPerformed(null);
    }

    /**
     * Splits the selected row into the combo box, 140 pixels wide on the left, and the tag field,
     * 92 pixels wide starting 140 pixels in. The combo choices come from the service-wide
     * authmechanism property, not from the client's value.
     */
    void TaggedModifyButton_actionPerformed(java.awt.event.ActionEvent event) {
	ApplyButton.setEnabled(true);
	TaggedCancelEditSaveData();
	curEditIdx = DefaultList.getSelectedIndex();
	if(curEditIdx == -1)
	    return;
	tagEditing = true;
	java.awt.Rectangle r = DefaultList.getCellBounds(DefaultList.getSelectedIndex(), DefaultList.getSelectedIndex());
	int height = (int)r.getHeight();
	int width = (int)r.getWidth();
	int x = (int)r.getX();
	int y = (int)r.getY();
	r.setRect(x+140, y, 92, height);
	EditorTextField.setBounds(r);
	r.setRect(x, y, 140, height);
	EditorComboBox.setBounds(r);

	String both = (String)DefaultList.getSelectedValue();
    	StringTokenizer st = new StringTokenizer(both);
	String tagName = "";
	String authName = "";

    	if (st.hasMoreTokens())
		authName = st.nextToken().trim();
    	if (st.hasMoreTokens())
		tagName = st.nextToken().trim();

	if(EditorComboBox.getItemCount() > 0)
    	    EditorComboBox.removeAllItems();

	Properties p = getValidAuths();
    	for(Enumeration e = p.keys(); e.hasMoreElements(); ) {
	    String k = (String)e.nextElement();
	    EditorComboBox.addItem(k);
	}
	// If authName is not among the choices, such as the "." placeholder, the combo box keeps
	// whatever item it already had selected.
	EditorComboBox.setSelectedItem(authName);
	EditorComboBox.setVisible(true);

	EditorTextField.setText(tagName);
	EditorTextField.setVisible(true);
	EditorTextField.setCaretPosition(0);
	EditorTextField.setSelectionStart(0);
	EditorTextField.setSelectionEnd(EditorTextField.getText().length());
	EditorTextField.requestFocus();
    }

    /**
     * Used as a set: the keys are the whitespace-separated tokens of the service's authmechanism
     * property, and the values are never read. Enumeration order is not defined, so the combo
     * order can vary.
     */
    Properties getValidAuths() {
    	StringTokenizer st = new StringTokenizer(sc.getProperty("authmechanism"));
	Properties p = new Properties();
	while (st.hasMoreTokens()) {
	    p.put(st.nextToken().trim(), "default");
	}
	return p;
    }

    /**
     * Apply is disabled here, but SymAction enables it again after this returns.
     */
    void TaggedDeleteButton_actionPerformed(java.awt.event.ActionEvent event) {
	TaggedCancelEditSaveData();
	if (DefaultData.size() > 0 &&
			DefaultList.getSelectedIndex() != -1)
	    DefaultData.removeElementAt(DefaultList.getSelectedIndex());
	ApplyButton.setEnabled(false);
    }

    void HelpButton_actionPerformed(java.awt.event.ActionEvent event) {
	ScUtil.displayHelp("ocf.html");
    }

	/**
	 * Closes without applying, so edits held only in the models and tables are dropped.
	 */
	void CancelButton_actionPerformed(java.awt.event.ActionEvent event) {
	OCFServerWindow_windowClosed(null);
    }

	/**
	 * Applies first, which does nothing if Apply is disabled, and then closes.
	 */
	void OKButton_actionPerformed(java.awt.event.ActionEvent event) {
	ApplyButton_actionPerformed(event);
	OCFServerWindow_windowClosed(null);
    }

	/**
	 * A save dialog is used so that a file which does not exist yet can be named. The path field
	 * and Apply change only when the user approves.
	 */
	void BrowseButton_actionPerformed(java.awt.event.ActionEvent event) {
	cancelEditSaveData();
	int choice = 0;
	File f = null;
	JFileChooser chooser = new JFileChooser();
	chooser.setDialogTitle(ScConsole.getResource("OCFServerDbgChooserTitle"));
	int option = chooser.showSaveDialog(this);
	if (option == JFileChooser.APPROVE_OPTION) {
	    f = chooser.getSelectedFile();
	    DebugFilename.setText(f.getPath());
	    ApplyButton.setEnabled(true);
	}
    }

    /**
     * Draws each value as a check box whose state comes from the selected category's table, not
     * from list selection. The single component is reused for every row.
     */
    static class CheckBoxListCellRenderer extends JCheckBox implements ListCellRenderer {

	private final OCFServerWindow owner;

	public CheckBoxListCellRenderer(OCFServerWindow owner) {
		this.owner = owner;
	    setOpaque(true);
	    setFont(owner.dialogPlain12);
	    setBorder(new EmptyBorder(0,0,0,0));
	}

	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
	    setText(value.toString());
	    setBackground(Color.white);
	    setForeground(Color.black);

	    // A category index of -1 would make elementAt throw, so this assumes a category is
	    // selected while the value list is drawn.
	    int catIdx = owner.DefaultCatagoriesList.getSelectedIndex();
	    owner.DefaultValuesList.getSelectedIndex();

		Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(catIdx));
	    if(ht == null)
		return this;

	    String key = (String)owner.resourceValues.elementAt(index);
	    String cb = (String)ht.get(key);

	    if(cb != null)
		setSelected(cb.equals(SELECTED));

	    return this;
	}
    }

    /**
     * A double-click opens the editor only on the row that is already selected; a single click on
     * the class path list commits any open edit.
     */
    static class SymMouse extends java.awt.event.MouseAdapter {
	private final OCFServerWindow owner;

	SymMouse(OCFServerWindow owner) {
		this.owner = owner;
	}

    	public void mouseClicked(java.awt.event.MouseEvent event) {
	    Object object = event.getSource();

	    if (object == owner.classpathList) {
			if (event.getClickCount() == 2) {
		    	int index = owner.classpathList.locationToIndex(event.getPoint());
		    	if (index == owner.classpathList.getSelectedIndex()) {
					owner.ModifyButton_actionPerformed(null);
		    	}
			} else if(event.getClickCount() == 1) {
		    	owner.cancelEditSaveData();
			}
	    } else if (object == owner.DefaultList) {
			if (event.getClickCount() == 2) {
		    	int index = owner.DefaultList.locationToIndex(event.getPoint());
		    	if (index == owner.DefaultList.getSelectedIndex()) {
					owner.TaggedModifyButton_actionPerformed(null);
			    }
			}
		}
    	}

	/**
	 * Presses on the value list change the state tables. With the radio renderer the choice is
	 * exclusive; with the check box renderer the pressed row toggles.
	 */
	public void mousePressed(java.awt.event.MouseEvent event) {
		int vi = 0;
		int ci = 0;

	if(event.getSource() == owner.DefaultValuesList) {
	    if(!(owner.DefaultValuesList.getCellRenderer() instanceof OCFServerWindow.CheckBoxListCellRenderer)) {
				int ix = 0;
				vi = owner.DefaultValuesList.locationToIndex(event.getPoint());
				ci = owner.DefaultCatagoriesList.getSelectedIndex();

		if(vi == -1 || ci == -1)
		    return;

		Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(ci));
				// Clears every entry before selecting the pressed one. For rows [none, A, B] with
				// A pressed, none and B become UNSELECTED and A becomes SELECTED.
				for(ix = 0; ix < owner.resourceValues.size(); ix++) {
			String key = (String)owner.resourceValues.elementAt(ix);

			ht.put(key, UNSELECTED);

					// Each setSelectedIndex fires a selection event, which goes to the empty
					// resourceValueSelected; the final call leaves the pressed row selected.
					owner.DefaultValuesList.setSelectedIndex(ix);
		    }

		    String key = (String)owner.resourceValues.elementAt(vi);
				owner.ApplyButton.setEnabled(true);
		    ht.put(key, SELECTED);
					owner.DefaultValuesList.setSelectedIndex(vi);
		return;
	    }

			vi = owner.DefaultValuesList.locationToIndex(event.getPoint());
			ci = owner.DefaultCatagoriesList.getSelectedIndex();

	    if(vi == -1 || ci == -1)
		return;

	    Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(ci));
	    String key = (String)owner.resourceValues.elementAt(vi);
	    String cb = (String)ht.get(key);

			owner.ApplyButton.setEnabled(true);
	    // Flips T to F or F to T. Every row key comes from this same table, so cb is found for
	    // valid cards.
	    ht.put(key, cb.equals(SELECTED) ? UNSELECTED : SELECTED);
	}
	return;
    }
}

    /**
     * Rebuilds the row from the combo name and the tag field, padded to 20 columns. An empty name
     * and empty tag give 20 spaces, which trim to nothing, so the row is removed unless
     * tagAddingField still protects it.
     */
    void TaggedCancelEditSaveData() {
		if( (curEditIdx != -1) && (curEditIdx < DefaultData.size())) {
	    if (tagEditing == true) {
				String authName = ((String)EditorComboBox.getSelectedItem());
				String tagName = EditorTextField.getText();
		int i = 20 - authName.length();
		if (i < 0) {
		    authName = authName.substring(0,20);
		    i = 20 - authName.length();
		}
				String line = authName + pad(i) + tagName;
				DefaultData.setElementAt(line, curEditIdx);
		    	EditorTextField.setVisible(false);
				EditorComboBox.setVisible(false);
		    	tagEditing = false;
	    }

			if (DefaultData.elementAt(curEditIdx) == null ||
					((String)DefaultData.elementAt(curEditIdx)).trim().length() <= 0) {
		    	if (!tagAddingField)
				DefaultData.removeElementAt(curEditIdx);
				tagAddingField = false;
		}
	}
    }

    public void attachComponentBorders() {
		ClasspathTextField.setBorder(LoweredBevelBorder);
		Line1.setBorder(LineBorder);
    }

    /**
     * Writes the editor text back to the row, hides the field, and keeps the row if it is
     * non-blank. A blank row is removed unless addingField protects it once; for example, clearing
     * an existing entry and pressing Enter deletes it.
     */
    void cancelEditSaveData() {
	if( (curEditIdx != -1) && (curEditIdx < classpathData.size())) {
	    if (editing == true) {
		classpathData.setElementAt(ClasspathTextField.getText(), curEditIdx);
		ClasspathTextField.setVisible(false);
		editing = false;
	    }
	    if (classpathData.elementAt(curEditIdx) != null &&
		((String)classpathData.elementAt(curEditIdx)).trim().length() > 0) {
		return;
	    }
	    if (!addingField)
		classpathData.removeElementAt(curEditIdx);
	    addingField = false;
	    return;
	}
    }

	static class SymKey extends KeyAdapter {
		private final OCFServerWindow owner;

		SymKey(OCFServerWindow owner) {
			this.owner = owner;
		}

		public void keyPressed(KeyEvent event) {
		}
	}

	/**
	 * The radio-button version of CheckBoxListCellRenderer, reading the same category table to
	 * draw the selected state.
	 */
	static class RadioButtonListCellRenderer extends JRadioButton implements ListCellRenderer {

		private final OCFServerWindow owner;

		public RadioButtonListCellRenderer(OCFServerWindow owner) {
			this.owner = owner;
		setOpaque(true);
		setFont(owner.dialogPlain12);
		setBorder(new EmptyBorder(0,0,0,0));
		}

		public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		setText(value.toString());
		setBackground(Color.white);
		setForeground(Color.black);

		int catIdx = owner.DefaultCatagoriesList.getSelectedIndex();
		owner.DefaultValuesList.getSelectedIndex();

		Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(catIdx));

		if(ht == null)
			return this;

		String key = (String)owner.resourceValues.elementAt(index);
		String rb = (String)ht.get(key);

		if(rb != null)
			setSelected(rb.equals(SELECTED));

		return this;
		}
	}

    public String getTag()
    {
		return theTag;
    }
    public void setTag(String x)
    {
		theTag = x;
	}

	/**
	 * Climbs through enclosing root panes to the outermost one and reapplies the current look and
	 * feel to everything under it.
	 */
	public void run() {
		Container rootParent;
		JRootPane topRoot = SwingUtilities.getRootPane(this);
		if (topRoot != null) {
			while ((rootParent = topRoot.getParent()) != null) {
				JRootPane possibleRoot = SwingUtilities.getRootPane(rootParent);
				if ((possibleRoot == null) || (possibleRoot == topRoot)) {
					// In fact, there's the top level component.
					break;
				} else {
					topRoot = possibleRoot;
				}
			}
			SwingUtilities.updateComponentTreeUI(topRoot);
		}
	}

	/**
	 * The size is read before super.addNotify because insets are known only once the peer exists.
	 * On the first call the frame grows by the insets and any menu bar height, so 493x510 stays
	 * the usable area.
	 */
	public void addNotify() {
		Dimension size = getSize();
		super.addNotify();
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;
		Insets insets = getInsets();
		JMenuBar menuBar = getRootPane().getJMenuBar();
		int menuBarHeight = 0;
		if ( menuBar != null ) {
		Dimension menuBarSize = menuBar.getPreferredSize();
		menuBarHeight = menuBarSize.height;
		}
		setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuBarHeight);
	}

	/**
	 * Enables each arrow only when a move is possible. At index 0 of 3 rows, up is off and down is
	 * on; with no selection both are off.
	 */
	void setArrowsState() {
		int i = classpathList.getSelectedIndex();
		if (i != -1) {
			UpArrowButton.setEnabled(i > 0);
			DownArrowButton.setEnabled(i < classpathData.size() - 1);
		} else {
			UpArrowButton.setEnabled(false);
			DownArrowButton.setEnabled(false);
		}
		i = DefaultList.getSelectedIndex();
		if (i != -1) {
			TaggedUpArrowButton.setEnabled(i > 0);
			TaggedDownArrowButton.setEnabled(i < DefaultData.size() - 1);
		} else {
			TaggedUpArrowButton.setEnabled(false);
			TaggedDownArrowButton.setEnabled(false);
		}
	}

    /**
     * Enter in the debug file field marks the settings as changed.
     */
    class ItemAltered implements ActionListener
    {
	public void actionPerformed(java.awt.event.ActionEvent event)
	{
	    ApplyButton.setEnabled(true);
	 }
    }
    /**
     * Enables Apply when a slider differs from the last applied level. Moving it back does not
     * disable Apply again.
     */
    class ItemChanged implements ChangeListener
    {
	public void stateChanged(ChangeEvent e)
	{
	    if(e.getSource() == DebugSlider)
	    {
		if(DebugSlider.getValue() != dbgLevel)
		    ApplyButton.setEnabled(true);
	    } else if (e.getSource() == TraceSlider) {
		if (TraceSlider.getValue() != trcLevel)
		    ApplyButton.setEnabled(true);
	    }
	}
    }

    class SymAction implements java.awt.event.ActionListener {
	/**
	 * RestartButton is tested with its own if, so its handler runs in addition to the else-if
	 * chain below.
	 */
	public void actionPerformed(java.awt.event.ActionEvent event) {
	    Object object = event.getSource();
	    if (object == RestartButton)
		RestartButton_actionPerformed(event);

	    if (object == ModifyButton)
		ModifyButton_actionPerformed(event);
	    else if (object == AddButton) {
		ApplyButton.setEnabled(true);
		AddButton_actionPerformed(event);
	    } else if (object == OKButton) {
		OKButton_actionPerformed(event);
	    } else if (object == CancelButton) {
		CancelButton_actionPerformed(event);
	    } else if (object == HelpButton) {
	    	HelpButton_actionPerformed(event);
	    } else if (object == BrowseButton) {
		BrowseButton_actionPerformed(event);
	    } else if (object == DeleteButton) {
		ApplyButton.setEnabled(true);
		DeleteButton_actionPerformed(event);
	    } else if (object == UpArrowButton) {
		ApplyButton.setEnabled(true);
		UpArrowButton_actionPerformed(event);
	    } else if (object == DownArrowButton) {
		ApplyButton.setEnabled(true);
		DownArrowButton_actionPerformed(event);
	    } else if (object == ClasspathTextField) {
		ApplyButton.setEnabled(true);
		ClasspathTextField_actionPerformed(event);
	    } else if (object == ApplyButton) {
		ApplyButton_actionPerformed(event);

		// Applying clears the pending-change state until the next edit enables the button again.
		ApplyButton.setEnabled(false);
	    } else if (object == TaggedAddButton) {
		// The tagged handlers run first and Apply is enabled after them, which overrides the
		// disabling done inside TaggedAdd and TaggedDelete.
		TaggedAddButton_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    } else if (object == TaggedModifyButton) {
		TaggedModifyButton_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    } else if (object == TaggedDeleteButton) {
		TaggedDeleteButton_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    } else if (object == TaggedUpArrowButton) {
		TaggedUpArrowButton_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    } else if (object == TaggedDownArrowButton) {
		TaggedDownArrowButton_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    } else if (object == EditorTextField) {
		EditorTextField_actionPerformed(event);
		ApplyButton.setEnabled(true);
	    }
	}
    }
}
