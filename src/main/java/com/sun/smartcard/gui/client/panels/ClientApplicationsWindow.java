/*
 * Shows and edits one client application's smart-card settings held by a SmartCardService: which
 * configured cards it accepts, the authentication mechanisms and tags it uses per card and by
 * default, and its default card, reader and mechanism. The constructor loads the client's config
 * file, registers the client by name and builds an absolutely positioned two-tab form. It fills
 * list models and SELECTED/UNSELECTED hashtables from the server's client properties, falling back
 * to the config file, and then tries to load a plugin from the listed jars. Edits stay in those
 * models and tables until Apply rewrites the client properties; OK applies and then closes, and
 * Cancel only closes. The editing methods share one context (comboBox, textField, list, data,
 * type), which setTagEditorContext switches between the per-card and the default mechanism list
 * before each operation.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.ClientPluginCallback;
import com.sun.smartcard.gui.client.plugin.ClientPluginGuiCtx;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScCommon;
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
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

/**
 * Passes itself to the plugin as callback and GUI owner through ClientPluginGuiCtx, keeps a
 * free-form tag for Taggable, and as a Runnable re-applies the current look and feel to its
 * outermost root pane.
 */
public
class	ClientApplicationsWindow	extends JFrame
					implements 
						ClientPluginCallback, Taggable, 
						Runnable {
    /**
     * Passed as both the event id and the click count of synthetic MouseEvents;
     * SymMouse.mousePressed reads this click count as "row 0" and on CardList skips the toggle for
     * it.
     */
    protected static final int FAKE_EVENT_CLICK_COUNT = -100;
    /**
     * These fonts are shared with the list cell renderers, which read dialogPlain12 through their
     * owner reference.
     */
    protected Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
    protected Font dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
    protected Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
    protected Font dialogPlain9 = new Font("Dialog", Font.PLAIN, 9);
    protected Font dialogBold14 = new Font("Dialog", Font.BOLD, 14);
    protected Font dialogBold12 = new Font("Dialog", Font.BOLD, 12);
    protected Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
    protected Font dialogBold9 = new Font("Dialog", Font.BOLD, 9);
    protected Font dialogBold8 = new Font("Dialog", Font.BOLD, 8);
    protected Font sanSerif10 = new Font("SansSerif", Font.PLAIN, 10);
    protected Font sanSerif9 = new Font("SansSerif", Font.PLAIN, 9);
    protected Font monospaced9 = new Font("MonoSpaced", Font.PLAIN, 9);
    protected Font monospaced10 = new Font("MonoSpaced", Font.PLAIN, 10);
    protected Font monospaced11 = new Font("MonoSpaced", Font.PLAIN, 11);
    protected Font monospaced12 = new Font("MonoSpaced", Font.PLAIN, 12);

    /**
     * Guards the close path, which runs both from OK/Cancel and from the windowClosed event that
     * dispose() itself fires, so the client is unregistered only once.
     */
    boolean windowClosing = false;
    
    JPanel BackgroundPanel = new JPanel();
    JPanel JPanel1 = new JPanel();
    JPanel JPanel4 = new JPanel();
    JPanel GeneralPanel = new JPanel();
    JPanel DefaultsPanel = new JPanel();
    JPanel TopPanel = new JPanel();
    JPanel BottomPanel = new JPanel();
    JPanel CardPanel = new JPanel();
    JPanel UntaggedListPanel = new JPanel();
    JPanel TaggedListPanel = new JPanel();
    JLabel viewNewLabel = new JLabel();
    JLabel JLabel5 = new JLabel();
    JLabel Line6 = new JLabel();
    JLabel Line1 = new JLabel();
    JLabel JLabel7 = new JLabel();
    JLabel JLabel51 = new JLabel();
    JLabel JLabel28 = new JLabel();
    JLabel JLabel2 = new JLabel();
    JLabel JLabel3 = new JLabel();
    JLabel Line5 = new JLabel();
    JLabel StatusLabel = new JLabel();
    JLabel JLabel4 = new JLabel();
    JLabel Line8 = new JLabel();
    JLabel Line4 = new JLabel();
    JLabel JLabel6 = new JLabel();
    JLabel CardTitle = new JLabel();
    JLabel AuthListTitle = new JLabel();
    JLabel AuthListCardTitle = new JLabel();
    JLabel JLabel1 = new JLabel();
    JLabel CardSubTitle = new JLabel();
    JLabel DefaultLabel = new JLabel();
    /**
     * Inline editors are hidden until Modify places them over the selected row; the first pair
     * serves AuthList, the pair ending in 2 serves DefaultList.
     */
    JTextField EditorTextField = new JTextField();
    JTextField EditorTextField2 = new JTextField();
    JComboBox EditorComboBox = new JComboBox();
    JComboBox EditorComboBox2 = new JComboBox();
    JButton viewNewButton = new JButton();
    JButton OKButton = new JButton();
    JButton ApplyButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JButton AddButton = new JButton();
    JButton ModifyButton = new JButton();
    JButton DeleteButton = new JButton();
    JButton UpArrowButton = new JButton();
    JButton DownArrowButton = new JButton();
    JButton TaggedAddButton = new JButton();
    JButton TaggedModifyButton = new JButton();
    JButton TaggedDeleteButton = new JButton();
    JButton TaggedUpArrowButton = new JButton();
    JButton TaggedDownArrowButton = new JButton();
    /**
     * AuthList shows the mechanisms of the card picked in CardList; DefaultList shows the
     * client-wide mechanisms; valuesList shows the choices of the category picked in catagoryList.
     */
    JList AuthList = new JList();
    JList DefaultList = new JList();
    JList CardList = new JList();
    JList catagoryList = new JList();
    JList valuesList = new JList();

    JScrollPane JScrollPane2 = new JScrollPane();
    JScrollPane JScrollPane4 = new JScrollPane();
    JScrollPane JScrollPane1 = new JScrollPane();
    JScrollPane JScrollPane3 = new JScrollPane();
    JScrollPane DefaultScrollPane = new JScrollPane();
    JRadioButton ActivateRadioButton = new JRadioButton();
    JRadioButton DeactivateRadioButton = new JRadioButton();
    JTabbedPane pluginTabbedPane = new JTabbedPane();
    /**
     * Each row of AuthData and DefaultData is a mechanism name padded to 20 columns followed by
     * its tag, and every parser splits rows on whitespace.
     */
    DefaultListModel catagoryData = new DefaultListModel();
    DefaultListModel valueData = new DefaultListModel();
    DefaultListModel CardData = new DefaultListModel();
    DefaultListModel AuthData = new DefaultListModel();
    DefaultListModel DefaultData = new DefaultListModel();
    /**
     * Each of the three default tables maps a value name to SELECTED or UNSELECTED, and catagoryHt
     * maps a localized category label to one of them.
     */
    Hashtable defaultCardHt = new Hashtable();
    Hashtable defaultReaderHt = new Hashtable();
    Hashtable defaultAuthHt = new Hashtable();
    Hashtable catagoryHt = new Hashtable();
    /**
     * cardHt holds the validcards flag per card; cardAuthDataHt caches the AuthList rows per card
     * name, so edits to several cards survive switching until Apply.
     */
    Hashtable cardHt = new Hashtable();
    Hashtable cardAuthDataHt = new Hashtable();
    CardLayout cardLayout = new CardLayout();
    SmartCardPlugin plugin = null;
    /**
     * Localized label for "no explicit default", used as a key in each default table and always
     * listed first in valuesList; choosing it makes Apply delete the property.
     */
    String OCF_SERVER_DEFAULT = null;
    Vector originalProps = new Vector();
    /**
     * Index of the card whose mechanisms AuthList currently shows; it starts at 0 to match the
     * first card.
     */
    int prevSelectionIndex = 0;
    /**
     * Row being edited inline; -1 after Modify found no selection, which makes cancelEditSaveData
     * return early.
     */
    int curEditIdx = 0;
    /**
     * Both tables are keyed by "auth" or "default" and hold the strings "true" or "false", not
     * Booleans.
     */
    Hashtable addingField = new Hashtable();
    Hashtable editing = new Hashtable();
    /**
     * Current editing context, set only by setTagEditorContext; o is scratch space also written by
     * SymMouse.
     */
    JComboBox comboBox = null;
    JTextField textField = null;
    JList list = null;
    DefaultListModel data = null;
    String type = null;
    Object o = null;
    ScUtil util = null;

    /**
     * Flag values stored in every selection hashtable.
     */
    static final String SELECTED = "T";
    static final String UNSELECTED = "F";

    Properties clientProps;
    SmartCardService sc = null;
    String clientName = null;
    /**
     * Counts CheckBoxListCellRenderer calls.
     */
    int ctr = 0;
    /**
     * Makes addNotify add the insets to the frame size only the first time.
     */
    boolean frameSizeAdjusted = false;

    EtchedBorder ButtonBorder = new EtchedBorder();
    EtchedBorder LineBorder = new EtchedBorder();
    ImageIcon ObjectIcon = ScConsole.getIcon("ClientIcon");
    ImageIcon ActiveIcon = ScConsole.getIcon("CheckMark");
    ImageIcon InactiveIcon = ScConsole.getIcon("RedX");
    ImageIcon UpArrowIcon = ScConsole.getIcon("UpArrowEnabled");
    ImageIcon DownArrowIcon = ScConsole.getIcon("DownArrowEnabled");
    ImageIcon UpArrowIcon2 = ScConsole.getIcon("UpArrowEnabled");
    ImageIcon DownArrowIcon2 = ScConsole.getIcon("DownArrowEnabled");
    boolean CardReaderInstalled = false;
    boolean SmartCardInstalled = false;
    /**
     * Active state shown in the status label; changed only through setClientActive.
     */
    boolean aflag = true;
    boolean LoadOldConfiguration = true;
    String theTag = null;

    public
    ClientApplicationsWindow(SmartCardService smc, File cfgFile) {
	super();


	/* supply smart card service object, and client's config file */
	sc = smc;	
	// The name property becomes the key for every per-client call on sc, so registration must come
	// before any of them.
	clientProps = sc.getProperties(cfgFile);
	clientName = (String) clientProps.get("name");
	sc.registerClient(clientName);

        util = new ScUtil(sc);
	setTitle(l10n("ClientAppTitle")+clientName);
	setResizable(false);
	// Closing from the title bar disposes the frame, which raises windowClosed and reaches
	// ClientApp_windowClosed through SymWindow.
	setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
	getContentPane().setLayout(new GridLayout(1,1,0,0));
	getContentPane().setFont(dialogPlain12);
	// The size of the content area; addNotify later grows it by the frame insets.
	setSize(493,564);
	setVisible(false);

	// Null layouts throughout, so every child is placed by setBounds and any resize means editing
	// coordinates by hand.
	BackgroundPanel.setLayout(null);
	getContentPane().add(BackgroundPanel);
	BackgroundPanel.setBounds(0,0,502,660);
	TopPanel.setLayout(new GridLayout(2,1));
	BackgroundPanel.add(TopPanel);
	TopPanel.setBounds(20,0,460,87);
	CardTitle.setHorizontalAlignment(SwingConstants.CENTER);
	CardTitle.setText(new StringBuffer("  ").append(clientName).append(l10n("ClientAppCardTitle")).toString());
	CardSubTitle.setHorizontalAlignment(SwingConstants.CENTER);
	CardSubTitle.setText(l10n("ClientAppEnable") + clientName + l10n("ClientAppFunctionality"));
	CardSubTitle.setBounds(0,0,460,17);
	CardSubTitle.setFont(dialogPlain12);
	CardSubTitle.setForeground(Color.black);
	TopPanel.add(CardTitle);
	TopPanel.add(CardSubTitle);
	CardTitle.setForeground(Color.black);
	CardTitle.setFont(dialogBold14);
	CardTitle.setBounds(0,0,460,70);
	BottomPanel.setLayout(null);
	BackgroundPanel.add(BottomPanel);
	BottomPanel.setBounds(20,87,460,496);
	OKButton.setText(l10n("ClientAppOKButton"));
	OKButton.setOpaque(true);
	BottomPanel.add(OKButton);
	OKButton.setFont(dialogBold10);
	OKButton.setBounds(0,432,84,28);
	ApplyButton.setText(l10n("ClientAppApplyButton"));
	ApplyButton.setOpaque(true);
	ApplyButton.setEnabled(false);
	BottomPanel.add(ApplyButton);
	ApplyButton.setFont(dialogBold10);
	ApplyButton.setBounds(118,432,84,28);
	CancelButton.setText(l10n("ClientAppCancelButton"));
	CancelButton.setOpaque(true);
	BottomPanel.add(CancelButton);
	CancelButton.setFont(dialogBold10);
	CancelButton.setBounds(236,432,84,28);
	HelpButton.setText(l10n("ClientAppHelpButton"));
	HelpButton.setOpaque(true);
	BottomPanel.add(HelpButton);
	HelpButton.setFont(dialogBold10);
	HelpButton.setBounds(354,432,84,28);
	BottomPanel.add(pluginTabbedPane);
	pluginTabbedPane.setBounds(0,0,455,320);
	GeneralPanel.setLayout(null);
	pluginTabbedPane.add(GeneralPanel);
	GeneralPanel.setBounds(2,27,450,320);	
	JLabel51.setHorizontalTextPosition(SwingConstants.CENTER);
	JLabel51.setHorizontalAlignment(SwingConstants.CENTER);
	JLabel51.setText(l10n("ClientAppJLabel51")+clientName);
	JLabel51.setOpaque(true);
	GeneralPanel.add(JLabel51);
	JLabel51.setBackground(new Color(204, 204, 204));
	JLabel51.setForeground(Color.black);
	JLabel51.setFont(dialogBold12);
	JLabel51.setBounds(0,15,435,15);
	JLabel28.setText(l10n("ClientAppJLabel28"));
	GeneralPanel.add(JLabel28);
	JLabel28.setForeground(Color.black);
	JLabel28.setFont(dialogBold10);
	JLabel28.setBounds(20,50,198,21);

	JScrollPane2.setOpaque(true);
	GeneralPanel.add(JScrollPane2);
	JScrollPane2.setBounds(20,67,140,210);
	JScrollPane2.getViewport().add(CardList);
	CardList.setBounds(0,0,140,210);

	JScrollPane1.setOpaque(true);
	DefaultsPanel.add(JScrollPane1);
	JScrollPane1.setBounds(20,67,140,210);
	JScrollPane1.getViewport().add(catagoryList);
	catagoryList.setBounds(0,0,140,210);
	EditorTextField2.setFont(monospaced11);
	EditorTextField2.setVisible(false);
	EditorComboBox2.setFont(monospaced11);
	EditorComboBox2.setVisible(false);
	// The editors are children of the list itself, so the bounds Modify takes from getCellBounds
	// are in list coordinates and scroll with the rows.
	DefaultList.add(EditorTextField2);
	DefaultList.add(EditorComboBox2);
	DefaultList.setBounds(0,0,220,177);
	DefaultList.setFont(monospaced11);
	DefaultList.setSelectedIndex(0);
	DefaultScrollPane.setOpaque(true);
	TaggedListPanel.add(DefaultScrollPane);
	DefaultScrollPane.setBounds(0,0,235,177);
	DefaultScrollPane.getViewport().add(DefaultList);
	EditorTextField.setFont(monospaced11);
	EditorTextField.setVisible(false);
	EditorComboBox.setFont(monospaced11);
	EditorComboBox.setVisible(false);
	AuthList.add(EditorTextField);
	AuthList.add(EditorComboBox);
	AuthList.setBounds(0,0,220,177);
	AuthList.setFont(monospaced11);
	AuthList.setSelectedIndex(0);
	GeneralPanel.add(AuthListCardTitle);
	AuthListCardTitle.setForeground(Color.black);
	AuthListCardTitle.setFont(dialogBold10);
	AuthListCardTitle.setBounds(177,23,303,51);
	GeneralPanel.add(AuthListTitle);
	AuthListTitle.setForeground(Color.black);
	AuthListTitle.setFont(dialogBold10);
	AuthListTitle.setBounds(177,36,303,51);
	JScrollPane4.setOpaque(true);
	GeneralPanel.add(JScrollPane4);
	JScrollPane4.setBounds(177,67,235,177);
	JScrollPane4.getViewport().add(AuthList);
	UpArrowButton.setIcon(UpArrowIcon);
	UpArrowButton.setBounds(417,123,30,30);
	GeneralPanel.add(UpArrowButton);
	DownArrowButton.setIcon(DownArrowIcon);
	DownArrowButton.setBounds(417,158,30,30);
	GeneralPanel.add(DownArrowButton);
	AddButton.setBounds(177,252,75,25);
	AddButton.setText(l10n("ClientAppAddButton"));
	AddButton.setFont(dialogBold9);
	GeneralPanel.add(AddButton);
	ModifyButton.setBounds(256,252,75,25);
	ModifyButton.setText(l10n("ClientAppModifyButton"));
	ModifyButton.setFont(dialogBold9);
	GeneralPanel.add(ModifyButton);
	DeleteButton.setBounds(336,252,75,25);
	DeleteButton.setText(l10n("ClientAppDeleteButton"));
	DeleteButton.setFont(dialogBold9);
	GeneralPanel.add(DeleteButton);
	// DefaultsPanel becomes the second tab, holding the category list and the card panel.
	DefaultsPanel.setLayout(null);
	pluginTabbedPane.add(DefaultsPanel);
	DefaultsPanel.setBounds(2,27,435,280);
	DefaultsPanel.setVisible(false);

	JLabel1.setHorizontalTextPosition(SwingConstants.CENTER);
	JLabel1.setHorizontalAlignment(SwingConstants.CENTER);
	JLabel1.setText(l10n("ClientAppJLabel1")+clientName);
	JLabel1.setOpaque(true);
	DefaultsPanel.add(JLabel1);
	JLabel1.setBackground(new Color(204, 204, 204));
	JLabel1.setForeground(Color.black);
	JLabel1.setFont(dialogBold12);
	JLabel1.setBounds(0,15,435,15);
	JLabel2.setText(l10n("ClientAppJLabel2"));
	DefaultsPanel.add(JLabel2);
	JLabel2.setForeground(Color.black);
	JLabel2.setFont(dialogBold10);
	JLabel2.setBounds(20,50,198,21);
	JLabel3.setText(l10n("ClientAppJLabel3"));
	DefaultsPanel.add(JLabel3);
	JLabel3.setForeground(Color.black);
	JLabel3.setFont(dialogBold10);
	JLabel3.setBounds(177,50,198,21);

	JScrollPane3.setOpaque(true);
	DefaultLabel.setText("");
	DefaultsPanel.add(DefaultLabel);
	DefaultLabel.setForeground(Color.black);
	DefaultLabel.setFont(dialogBold10);
	DefaultLabel.setBounds(177,37,198,21);
	JScrollPane3.setBounds(0,0,255,210);
	JScrollPane3.getViewport().add(valuesList);
	valuesList.setBounds(0,0,255,210);
	// CardPanel switches between the untagged view (valuesList, for card and reader) and the
	// tagged view (DefaultList with its own buttons, for mechanisms); catagorySelected picks which
	// one.
	UntaggedListPanel.setLayout(null);
	UntaggedListPanel.setBounds(177,67,270,210);
	UntaggedListPanel.add(JScrollPane3);
	TaggedListPanel.setLayout(null);
	TaggedListPanel.setBounds(177,67,270,210);
	CardPanel.setLayout(cardLayout);
	CardPanel.setBounds(177,67,270,210);
	CardPanel.add(UntaggedListPanel, "untagged");
	CardPanel.add(TaggedListPanel,"tagged");
	DefaultsPanel.add(CardPanel);
	TaggedUpArrowButton.setIcon(UpArrowIcon2);
	TaggedUpArrowButton.setBounds(240,57,30,30);
	TaggedListPanel.add(TaggedUpArrowButton);
	TaggedDownArrowButton.setIcon(DownArrowIcon2);
	TaggedDownArrowButton.setBounds(240,92,30,30);
	TaggedListPanel.add(TaggedDownArrowButton);
	TaggedAddButton.setBounds(0,185,75,25);
	TaggedAddButton.setText(l10n("ClientAppAddButton"));
	TaggedAddButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedAddButton);
	TaggedModifyButton.setBounds(79,185,75,25);
	TaggedModifyButton.setText(l10n("ClientAppModifyButton"));
	TaggedModifyButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedModifyButton);
	TaggedDeleteButton.setBounds(159,185,75,25);
	TaggedDeleteButton.setText(l10n("ClientAppDeleteButton"));
	TaggedDeleteButton.setFont(dialogBold9);
	TaggedListPanel.add(TaggedDeleteButton);
	JPanel1.setLayout(null);
	JPanel1.setBounds(2,27,435,249);
	JPanel1.setVisible(false);
	pluginTabbedPane.setSelectedIndex(0);
	pluginTabbedPane.setSelectedComponent(GeneralPanel);
	pluginTabbedPane.setFont(dialogBold10);
	// Indexes 0 and 1 are the two tabs added above; plugin tabs can only come later through the
	// plugin GUI context.
	pluginTabbedPane.setTitleAt(0, l10n("ClientAppTabTitle1"));
	pluginTabbedPane.setTitleAt(1, l10n("ClientAppTabTitle2"));
	BottomPanel.add(Line5);
	Line5.setBackground(new Color(204, 204, 204));
	Line5.setBounds(0,415,514,2);
	StatusLabel.setOpaque(true);
	BottomPanel.add(StatusLabel);
	StatusLabel.setBackground(new Color(204, 204, 204));
	StatusLabel.setForeground(Color.black);
	StatusLabel.setFont(dialogBold10);
	StatusLabel.setBounds(250,335,90,18);
	JLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
	JLabel4.setHorizontalAlignment(SwingConstants.CENTER);
	JLabel4.setText(l10n("ClientAppActivationStatus"));
	JLabel4.setOpaque(true);
	BottomPanel.add(JLabel4);
	JLabel4.setBackground(new Color(204, 204, 204));
	JLabel4.setForeground(Color.black);
	JLabel4.setFont(dialogBold10);
	JLabel4.setBounds(120,335,131,18);
	ActivateRadioButton.setText(l10n("ClientAppActivate1")+clientName+l10n("ClientAppActivate2"));
	BottomPanel.add(ActivateRadioButton);
	ActivateRadioButton.setFont(dialogPlain12);
	ActivateRadioButton.setBounds(22,358,350,24);
	DeactivateRadioButton.setText(l10n("ClientAppDoNotActivate1")+clientName+l10n("ClientAppDoNotActivate2"));
	BottomPanel.add(DeactivateRadioButton);
	DeactivateRadioButton.setFont(dialogPlain12);
	DeactivateRadioButton.setBounds(22,378,350,24);
	BottomPanel.add(Line4);
	Line4.setBackground(new Color(204, 204, 204));
	Line4.setBounds(0,342,460,2);
	// The group makes the two radio buttons exclusive; the stateChanged handlers also clear the
	// other button.
	ButtonGroup bg = new ButtonGroup();
	bg.add(ActivateRadioButton);
	bg.add(DeactivateRadioButton);

	// Must be set before initializeComponents, because the default tables and catagorySelected use
	// it as a key.
	OCF_SERVER_DEFAULT = l10n("ClientOCFServerDefault");

	CardList.setSelectedIndex(0);
	catagoryList.setSelectedIndex(0);

	attachComponentBorders();
	
	initializeComponents();

	SymWindow aSymWindow = new SymWindow(this);
	SymListSelection lSymListSelection = new SymListSelection();
	SymAction lSymAction = new SymAction();
	SymChange lSymChange = new SymChange();
	SymMouse aSymMouse = new SymMouse(this);
	SymKey aSymKey = new SymKey(this);
	SymComponent aSymComponent = new SymComponent(this);
	SymFocus aSymFocus = new SymFocus(this);

	this.addWindowListener(aSymWindow);
	this.addComponentListener(aSymComponent);
	viewNewButton.addActionListener(lSymAction);
	viewNewLabel.addMouseListener(aSymMouse);
	DeactivateRadioButton.addChangeListener(lSymChange);
	CardTitle.addMouseListener(aSymMouse);
	CardTitle.addKeyListener(aSymKey);
	ActivateRadioButton.addActionListener(lSymAction);
	ActivateRadioButton.addChangeListener(lSymChange);
	ApplyButton.addFocusListener(aSymFocus);
	this.AuthList.addListSelectionListener(lSymListSelection);
	this.AuthList.addMouseListener(aSymMouse);
	this.DefaultList.addListSelectionListener(lSymListSelection);
	this.DefaultList.addMouseListener(aSymMouse);
	this.CardList.addListSelectionListener(lSymListSelection);
	this.CardList.addMouseListener(aSymMouse);
	this.catagoryList.addListSelectionListener(lSymListSelection);
	this.valuesList.addListSelectionListener(lSymListSelection);
	this.valuesList.addMouseListener(aSymMouse);
	this.ApplyButton.addActionListener(lSymAction);
	this.valuesList.addMouseListener(aSymMouse);
	this.ApplyButton.addActionListener(lSymAction);
	this.AddButton.addActionListener(lSymAction);
	this.ModifyButton.addActionListener(lSymAction);
	this.DeleteButton.addActionListener(lSymAction);
	this.UpArrowButton.addActionListener(lSymAction);
	this.DownArrowButton.addActionListener(lSymAction);
	this.TaggedAddButton.addActionListener(lSymAction);
	this.TaggedModifyButton.addActionListener(lSymAction);
	this.TaggedDeleteButton.addActionListener(lSymAction);
	this.TaggedUpArrowButton.addActionListener(lSymAction);
	this.TaggedDownArrowButton.addActionListener(lSymAction);
	this.OKButton.addActionListener(lSymAction);
	this.CancelButton.addActionListener(lSymAction);
	this.HelpButton.addActionListener(lSymAction);
	this.EditorTextField.addActionListener(lSymAction);
	this.EditorTextField2.addActionListener(lSymAction);

	aSymMouse.mousePressed(new MouseEvent(CardList, FAKE_EVENT_CLICK_COUNT, 0L, 0, 0, 0, FAKE_EVENT_CLICK_COUNT, false));	
	aSymMouse.mousePressed(new MouseEvent(AuthList, FAKE_EVENT_CLICK_COUNT, 0L, 0, 0, 0, FAKE_EVENT_CLICK_COUNT, false));	

	// Listeners are already attached, and AuthList_valueChanged and DefaultList_valueChanged read
	// addingField's "auth" entry without a null check, so these entries must exist before any
	// selection change.
	editing.put("auth", "false");
	editing.put("default", "false");
	addingField.put("auth", "false");
	addingField.put("default", "false");
	setArrowsState();

        /*
         * get the plugin class name and jar file
         */
        String pluginclass = clientProps.getProperty("pluginclass", "");
        // The jar property may list several jars separated by whitespace; they are tried in order
        // until one yields a plugin.
        String pluginjarfile = clientProps.getProperty("pluginjarfile", "");

	if (ScCommon.dbg) {
	    System.out.println("+++ClientApplicationsWindows()");
	    System.out.println("pluginclass = " + pluginclass);
	    System.out.println("pluginjarfile = " + pluginjarfile);
	    System.out.println("===");
	}

        plugin = null;

	/*
	 * allow access to tabbed pane for plugins, create
	 * special purpose client plugin gui context
	 */
	ClientPluginGuiCtx pgc = new ClientPluginGuiCtx(this, pluginTabbedPane, this);
	
        // Without both properties no plugin is loaded, the radio buttons stay unselected and the
        // window is still shown.
        if (!pluginclass.equals("") && !pluginjarfile.equals("")) {

	    String s = null;
	    StringTokenizer st = new StringTokenizer(pluginjarfile);
	    while (st.hasMoreTokens() && plugin == null) {
		String curJar = st.nextToken();
		try {
		    // A failure on one jar is printed and the loop goes on to the next token.
		    plugin = sc.instantiatePlugin(
			curJar, pluginclass, clientProps, pgc);
		} catch (Exception e) {
		    e.printStackTrace();
		    plugin = null;
		}
	    }

	    // No jar produced a plugin: windowClosing is set before dispose so the resulting
	    // windowClosed event does not unregister again, and return skips showing the window.
	    if (plugin == null) {
		String reason = l10n("ClientAppNotAllowed");
		String title = l10n("ClientAppEventDismissedReason");		
		ScUtil.popupError(reason, title);
		sc.unregisterClient(clientName);
		windowClosing = true;
		dispose();
		return;
	    }
	    // Boolean.valueOf yields true only for "true" in any case, so a missing property
	    // deactivates. Selecting a radio button fires its ChangeListener, which enables Apply and
	    // tells the plugin.
	    String enabled = clientProps.getProperty("enabled");
	    if (Boolean.valueOf(enabled).booleanValue()) {
		ActivateRadioButton.setSelected(true);
		setClientActive(true);
	    } else {
		DeactivateRadioButton.setSelected(true);
		setClientActive(false);
	    }
	}


	setVisible(true);
	ScUtil.addToOpenWindowList(this);
    }

    void
    ActivateRadioButton_actionPerformed(ActionEvent event) {	
    }

    /**
     * Change events also fire on arming and pressing, hence the isSelected test. The plugin learns
     * the pending state at once, while aflag changes only on Apply.
     */
    void
    ActivateRadioButton_stateChanged(ChangeEvent event) {
	if (ActivateRadioButton.isSelected()) {
	    DeactivateRadioButton.setSelected(false);
	    ApplyButton.setEnabled(true);
	    if (plugin != null)
		plugin.activeState(true);
	}
    }

    /**
     * Commits any open edit, inserts a placeholder row at the top and opens the inline editor on
     * it. For client "mail" the row ". mail" gives the tag field "mail".
     */
    void
    AddButton_actionPerformed(ActionEvent event) {
	setTagEditorContext(event.getSource() == AddButton);
	ApplyButton.setEnabled(true);
	cancelEditSaveData(type);
	addingField.put(type,"true");
	data.insertElementAt(". "+ clientName, 0);
	list.setSelectedIndex(curEditIdx = 0);
	if (event.getSource() == AddButton)
	    ModifyButton_actionPerformed(new ActionEvent(ModifyButton, ActionEvent.ACTION_PERFORMED, ""));
	else
	    ModifyButton_actionPerformed(new ActionEvent(TaggedModifyButton, ActionEvent.ACTION_PERFORMED, ""));
    }

    /**
     * OK also calls this method, so a disabled Apply means nothing is written.
     */
    void
    ApplyButton_actionPerformed(ActionEvent event) {
	if (!ApplyButton.isEnabled())
	    return;
	// Both open inline edits are committed before the models are read.
	cancelEditSaveData("auth");
	cancelEditSaveData("default");
	ApplyButton.setEnabled(false);

	if (plugin != null) {
	    plugin.okButtonPushed(ActivateRadioButton.isSelected());
	    // The enabled property is read again after okButtonPushed, so the status label follows
	    // whatever that property now holds.
	    String enabled = clientProps.getProperty("enabled");
	    if (Boolean.valueOf(enabled).booleanValue())
		setClientActive(true);
	    else
		setClientActive(false);
	}
	
	/*
	 * update server's client properties based on current list selections 
	 */

	    sc.setClientProperty("authmechanism","",clientName);
	    // Turns DefaultData rows back into tokens: "pin" then spaces then "mail" becomes "pin" for
	    // client "mail" and "pin=other" for tag "other". A tag equal to the client name, compared
	    // trimmed and lowercased, is dropped.
	    for (int z = 0; z < DefaultData.getSize(); z++) {
		String entry = (String)DefaultData.elementAt(z);
		StringTokenizer st = new StringTokenizer(entry);
		String auth = null;
		String tag = null;
		if (st.hasMoreTokens())
		    auth = st.nextToken();
		if (st.hasMoreTokens())
		    tag = st.nextToken();
		if (tag == null)
		    tag = "";
		else if (!tag.trim().toLowerCase().equals(clientName.trim().toLowerCase())){
		    tag = "=" + tag;
		} else 
		    tag = "";
		String authItem = auth+tag;
		ScUtil.addToClientPropIfAbsent("authmechanism", authItem, false, sc, clientName);
	    }

	    // The rows of the card now shown reach cardAuthDataHt only when another card is pressed,
	    // so they are stored here first.
	    int vi = CardList.getSelectedIndex();
	    if (vi != -1) {	
		String card = (String)CardData.elementAt(vi);
		Vector v = new Vector();
		for (int k = 0; k < AuthData.getSize(); k++ ) {
		    v.addElement(AuthData.elementAt(k));
		}
		cardAuthDataHt.put(card, v);
	    }

	    // Only cards visited in this window, or the current one, have entries, so only their
	    // card.authmechanism properties are cleared and rebuilt.
	    Enumeration e = cardAuthDataHt.keys();
	    while (e.hasMoreElements()) {
		String card = (String)e.nextElement();		
		sc.setClientProperty(card+".authmechanism","",clientName);
		Vector v = (Vector)cardAuthDataHt.get(card);
		Enumeration authLines = v.elements();
		while (authLines.hasMoreElements()) {
		    String authLine = (String)authLines.nextElement();
		    StringTokenizer st = new StringTokenizer(authLine);
		    String auth = null;
		    String tag = null;
		    if (st.hasMoreTokens())
			auth = st.nextToken();
		    if (st.hasMoreTokens())
			tag = st.nextToken();
		    if (tag == null)
			tag = "";
		    else if (!tag.trim().toLowerCase().equals(clientName.trim().toLowerCase()))
			tag = "=" + tag;
		    else 
			tag = "";
		    String authItem = auth+tag;
		    ScUtil.addToClientPropIfAbsent(card+".authmechanism", authItem, false, sc, clientName);
		}
	    }

	    // validcards is cleared and rebuilt from the cards flagged SELECTED in cardHt.
	    sc.setClientProperty("validcards","",clientName);
	    e = cardHt.keys();
	    while (e.hasMoreElements()) {
		String card = (String)e.nextElement();
		if (((String)cardHt.get(card)).equals(SELECTED)) 
		    ScUtil.addToClientPropIfAbsent("validcards", card, false, sc, clientName);
	    }

	    // The SELECTED card becomes defaultcard, except the server-default label, which deletes
	    // the property.
	    sc.setClientProperty("defaultcard","",clientName);
	    e = defaultCardHt.keys();
	    while (e.hasMoreElements()) {
		String card = (String)e.nextElement();
		if (((String)defaultCardHt.get(card)).equals(SELECTED))     {
		    if (!card.equals(l10n("ClientOCFServerDefault")))
			sc.setClientProperty("defaultcard", card, clientName);
		    else
			sc.deleteClientProperty("defaultcard", clientName);
		}
	    }

	    // Same rule as for defaultcard, applied to defaultreader.
	    sc.setClientProperty("defaultreader","",clientName);
	    e = defaultReaderHt.keys();
	    while (e.hasMoreElements()) {
		String reader = (String)e.nextElement();
		if (((String)defaultReaderHt.get(reader)).equals(SELECTED)) 
		    if (!reader.equals(l10n("ClientOCFServerDefault")))
			sc.setClientProperty("defaultreader",reader,clientName);
		    else
			sc.deleteClientProperty("defaultreader", clientName);
	    }
    }

    void
    ApplyButton_focusLost(FocusEvent event) {
	Properties p = null;
    }

    /**
     * An open edit is committed unless a row is being added; Modify and Delete are enabled only
     * while a row is selected.
     */
    void
    AuthList_valueChanged(ListSelectionEvent event) {
	if ( ((String)addingField.get("auth")).equals("false") )
	    cancelEditSaveData("auth");
	if (AuthList.getSelectedIndex() != -1) {
	    ModifyButton.setEnabled(true);
	    DeleteButton.setEnabled(true);
	} else {
	    ModifyButton.setEnabled(false);
	    DeleteButton.setEnabled(false);
	}
    }

    /**
     * Closes without writing; changes not yet applied are lost with the models.
     */
    void
    CancelButton_actionPerformed(ActionEvent event) {
	ClientApp_windowClosed(null);
    }

    void
    CardTitle_keyTyped(KeyEvent event) {
    }

    void
    CardTitle_mouseClicked(MouseEvent event) {		
	ApplyButton.setEnabled(true);
    }

    void
    ClientApp_componentMoved(ComponentEvent event) {
    }

    void
    ClientApp_windowActivated(WindowEvent event) {
    }

    /**
     * Reached directly from OK and Cancel and again from the windowClosed event, so the flag is
     * set before dispose to keep the second call a no-op.
     */
    void
    ClientApp_windowClosed(WindowEvent event) {
	if (!windowClosing) {
	    sc.unregisterClient(clientName);
	    windowClosing = true;
	    setVisible(false);
	    ScUtil.removeFromOpenWindowList(this);
	    dispose();
	}
    }

    /**
     * Mirror of ActivateRadioButton_stateChanged for the inactive choice.
     */
    void
    DeactivateRadioButton_stateChanged(ChangeEvent event) {
	if (DeactivateRadioButton.isSelected()) {
	    ActivateRadioButton.setSelected(false);
	    ApplyButton.setEnabled(true);
	    if (plugin != null)
		plugin.activeState(false);
	}
    }

    void
    DefaultList_valueChanged(ListSelectionEvent event) {
	if ( ((String)addingField.get("auth")).equals("false") )
	    cancelEditSaveData("default");
	if (DefaultList.getSelectedIndex() != -1) {
	    TaggedModifyButton.setEnabled(true);
	    TaggedDeleteButton.setEnabled(true);
	} else {
	    TaggedModifyButton.setEnabled(false);
	    TaggedDeleteButton.setEnabled(false);
	}
    }

    /**
     * Removes the selected row of the list chosen by the event source; Apply is enabled even when
     * nothing was removed.
     */
    void
    DeleteButton_actionPerformed(ActionEvent event) {
	setTagEditorContext(event.getSource() == DeleteButton);

	cancelEditSaveData(type);
	if (data.size() > 0 && list.getSelectedIndex() != -1) {	    
	    data.removeElementAt(list.getSelectedIndex());
	}
	ApplyButton.setEnabled(true);
    }

    void
    DownArrowButton_actionPerformed(ActionEvent event) {
	setTagEditorContext(event.getSource() == DownArrowButton);
	cancelEditSaveData(type);	
	// Example: with rows [a, b, c] and b selected (index 1), b moves to index 2 and setArrowsState
	// then disables Down.
	int ix = list.getSelectedIndex();
	if (ix == -1)
	    return;
	if (ix < data.size()-1) { 
	    o = data.elementAt(ix);
	    data.removeElementAt(ix);
	    data.insertElementAt(o, ix+1);
	    list.setSelectedIndex(ix+1);
	}	
	setArrowsState();
    }

    /**
     * Pressing Enter in either inline text field commits that list's edit.
     */
    void
    EditorTextField_actionPerformed(ActionEvent event) {
	if (event.getSource() == EditorTextField)
	    cancelEditSaveData("auth");
	else if (event.getSource() == EditorTextField2)
	    cancelEditSaveData("default");
    }

    void
    HelpButton_actionPerformed(ActionEvent event) {
	ScUtil.displayHelp("client.html");
    }

    /**
     * Opens the inline editor on the selected row, after committing any earlier edit of the same
     * list.
     */
    void
    ModifyButton_actionPerformed(ActionEvent event) {
	setTagEditorContext(event.getSource() == ModifyButton);
	ApplyButton.setEnabled(true);
	cancelEditSaveData(type);

	if ((curEditIdx = list.getSelectedIndex()) == -1)
	    return;

	editing.put(type,"true");
	Rectangle r = list.getCellBounds(list.getSelectedIndex(),
						   list.getSelectedIndex());
	int height = (int)r.getHeight();
	int width = (int)r.getWidth();
	int x = (int)r.getX();
	int y = (int)r.getY();
	// The cell is split: the combo box covers its first 140 pixels for the mechanism, the text
	// field the next 92 for the tag.
	r.setRect(x+140,y,92,height);	    
	textField.setBounds(r);
	r.setRect(x,y,140,height);
	comboBox.setBounds(r);	
	// The row is split on whitespace: the first token is the mechanism, the second the tag; a
	// missing token stays "".
	String both = (String)list.getSelectedValue();
	StringTokenizer st = new StringTokenizer(both);
	String tagName = "";
	String authName = "";
	if (st.hasMoreTokens())
	    authName = st.nextToken().trim();
	if (st.hasMoreTokens())
	    tagName = st.nextToken().trim();
	if (comboBox.getItemCount() > 0)
	    comboBox.removeAllItems();
	// The choices are the server-wide mechanism names; Properties is a Hashtable, so the order of
	// the items is not fixed.
	Properties p = getValidAuths();
	Enumeration e = p.keys();
	while (e.hasMoreElements()) {
	    String k = (String)e.nextElement();
	    comboBox.addItem(k);
	}	
	comboBox.setSelectedItem(authName);	    	    	
	comboBox.setVisible(true);
        textField.setText(tagName);
	textField.setVisible(true);
	// The whole tag text is selected, so typing replaces it.
	textField.setCaretPosition(0);
	textField.setSelectionStart(0);
	textField.setSelectionEnd(textField.getText().length());
	textField.requestFocus();
    }

    /**
     * Apply returns at once when disabled, so OK with no changes only closes.
     */
    void
    OKButton_actionPerformed(ActionEvent event) {
    	ApplyButton_actionPerformed(event);
    	ClientApp_windowClosed(null);	
    }

    void
    UpArrowButton_actionPerformed(ActionEvent event) {
	setTagEditorContext(event.getSource() == UpArrowButton);
	cancelEditSaveData(type);	
	int ix = list.getSelectedIndex();
	if (ix == -1)
	    return;	    
	// Index 0 cannot move up; the moved row stays selected so repeated clicks keep moving it.
	if (ix > 0) {
	    o = data.elementAt(ix);
	    data.removeElementAt(ix);
	    data.insertElementAt(o, ix-1);
	    list.setSelectedIndex(ix-1);
	}	
	setArrowsState();
    }

    public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	Dimension size = getSize();
	super.addNotify();
	if (frameSizeAdjusted)
	    return;
	frameSizeAdjusted = true;
	// Adjust size of frame according to the insets and menu bar, this is
	// a bit hairy since the Menu/MenuBar actually belong to the Frame's
	// rootpane instead of the frame itself.
	Insets insets = getInsets();
	JMenuBar menuBar = getRootPane().getJMenuBar();
	int menuBarHeight = 0;
	if (menuBar != null)
	    menuBarHeight = menuBar.getPreferredSize().height;
	// Example: with a content size of 493x564 and insets of 4, 4, 23 and 4, the frame becomes
	// 501x591.
	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + 
		size.height + menuBarHeight);
    }       
    /**
     * The thin Line labels are drawn as rules by the etched border.
     */
    public void attachComponentBorders() {
	Line1.setBorder(LineBorder);
	Line4.setBorder(LineBorder);
	Line5.setBorder(LineBorder);
	Line6.setBorder(LineBorder);
	Line8.setBorder(LineBorder);
    }
    /**
     * Commits the inline edit of one list and drops the row if it is blank; it also switches the
     * shared context to that list.
     */
    void cancelEditSaveData(String type) {
	setTagEditorContext(type.equals("auth"));

	// curEditIdx may point past the end after rows were deleted, so out-of-range indexes are
	// ignored.
	if (curEditIdx == -1 || curEditIdx >= data.size())
	    return;
	if (editing == null)
	    return;
	if (editing.get(type) == null)
	    return;
	if (((String)editing.get(type)).equals("true")) {	    
	    String authName = (String)comboBox.getSelectedItem();
	    String tagName = textField.getText();
	    // Pads the mechanism to 20 columns, cutting longer names to 20. Example: "password" (8
	    // characters) gets 12 spaces before the tag.
	    int i = 20-authName.length();
	    if (i < 0) {
		authName = authName.substring(0,20);
		i = 20-authName.length();
	    }
	    String line =  authName+pad(i)+tagName; 
	    data.setElementAt(line,curEditIdx);
	    textField.setVisible(false);
	    comboBox.setVisible(false);
	    editing.put(type,"false");
	}
	// A blank row is removed only while addingField's "auth" entry is "false"; the list's adding
	// flag is then cleared.
	if (data.elementAt(curEditIdx) == null || 
	    ((String)data.elementAt(curEditIdx)).trim().length() <= 0) {
	    if (((String)addingField.get("auth")).equals("false"))
		data.removeElementAt(curEditIdx);
	    addingField.put(type,"false");
	}
    }
    /**
     * Shows the values of the picked category; their checked state comes from the category's
     * hashtable, not from list selection.
     */
    void
    catagorySelected(ListSelectionEvent event) {	
	int si = catagoryList.getSelectedIndex();
	if (si == -1)
	    return;
	String sv = (String)catagoryList.getSelectedValue();
	// Categories are told apart by their localized labels, so these must equal the keys used in
	// initializeComponents.
	if (sv.equals(l10n("ClientAppSmartCard"))) {
	    cardLayout.show(CardPanel, "untagged");
	    JLabel3.setText(l10n("ClientAppValueListTitle")+" " + l10n("Card") + ":");
	    DefaultLabel.setText("");
	    valueData.removeAllElements();
	    Enumeration e = defaultCardHt.keys();
	    // The server-default entry is always first, whatever the hashtable order of the other
	    // names.
	    valueData.addElement(OCF_SERVER_DEFAULT);
	    while (e.hasMoreElements()) {
		String cardName = (String)e.nextElement();	
		if (!cardName.equals(OCF_SERVER_DEFAULT))
		    valueData.addElement(cardName);
	    }	    
	} else if (sv.equals(l10n("ClientAppSmartCardReader"))) {
	    cardLayout.show(CardPanel, "untagged");
	    JLabel3.setText(l10n("ClientAppValueListTitle")+" " + l10n("Reader") + ":");	    
	    DefaultLabel.setText("");

	    valueData.removeAllElements();
	    Enumeration e = defaultReaderHt.keys();
	    valueData.addElement(OCF_SERVER_DEFAULT);
	    while (e.hasMoreElements()) {
		String readerName = (String)e.nextElement();
		if (!readerName.equals(OCF_SERVER_DEFAULT))
		    valueData.addElement(readerName);
	    }	    
	} else if (sv.equals(l10n("ClientAppAuthMechanism"))) {
	    // Mechanisms use the tagged view, so DefaultList is shown; valueData is still refilled
	    // from defaultAuthHt.
	    cardLayout.show(CardPanel, "tagged");
	    JLabel3.setText(l10n("Authentication")+ ":");
	    DefaultLabel.setText(l10n("ClientAppValueListTitle"));
	    valueData.removeAllElements();
	    Enumeration e = defaultAuthHt.keys();
	    valueData.addElement(OCF_SERVER_DEFAULT);
	    while (e.hasMoreElements()) {
		String authName = (String)e.nextElement();
		if (!authName.equals(OCF_SERVER_DEFAULT))
		    valueData.addElement(authName);
	    }
	}	
    }
    public boolean
    clientActive() {
	return aflag;
    }
    public void
    disableApplyButton() {
	ApplyButton.setEnabled(false);
    }
    /**
     * The radio button wording depends on the current state: keep or deactivate when active,
     * activate or do not activate when inactive.
     */
    public void
    displayClientState() {
	if (clientActive()) {
	    StatusLabel.setIcon(ActiveIcon);
	    StatusLabel.setText(l10n("ClientAppActive"));
	    ActivateRadioButton.setText(l10n("ClientAppKeepActivated1")+clientName+l10n("ClientAppKeepActivated2"));
	    DeactivateRadioButton.setText(l10n("ClientAppDeActivate1")+clientName+l10n("ClientAppDeActivate2"));
	} else {
	    StatusLabel.setIcon(InactiveIcon);
	    StatusLabel.setText(l10n("ClientAppInactive"));	    
	    ActivateRadioButton.setText(l10n("ClientAppActivate1")+clientName+l10n("ClientAppActivate2"));
	    DeactivateRadioButton.setText(l10n("ClientAppDoNotActivate1")+clientName+l10n("ClientAppDoNotActivate2"));
	}

    }
    public void
    enableApplyButton() {
	ApplyButton.setEnabled(true);
    }
    public Properties
    getCfg() {
	return clientProps;
    }
    public String
    getTag() {
	return theTag;
    }
    /**
     * Splits the server-wide authmechanism property on whitespace and uses the Properties keys as
     * a set of names; the "default" values are never read.
     */
    Properties
    getValidAuths() {
	StringTokenizer st = new StringTokenizer(sc.getProperty("authmechanism"));
	Properties p = new Properties();
	while (st.hasMoreTokens())
	    p.put(st.nextToken().trim(), "default");
	return p;
    }
    /**
     * Order matters: the models are set before they are filled, the card list before the first
     * card's mechanisms, and the default tables before catagorySelected reads them.
     */
    public void
    initializeComponents() {
	CardTitle.setIcon(ObjectIcon);
	displayClientState();
	catagoryData.addElement(l10n("ClientAppSmartCard"));
	catagoryHt.put(l10n("ClientAppSmartCard"), defaultCardHt);
	catagoryData.addElement(l10n("ClientAppSmartCardReader"));
	catagoryHt.put(l10n("ClientAppSmartCardReader"), defaultReaderHt);
	catagoryData.addElement(l10n("ClientAppAuthMechanism"));
	catagoryHt.put(l10n("ClientAppAuthMechanism"), defaultAuthHt);	
	catagoryList.setModel(catagoryData);
	catagoryList.setSelectedIndex(0);
	CardList.setModel(CardData);
	CardList.setSelectedIndex(0);
	AuthList.setModel(AuthData);
	AuthList.setSelectedIndex(0);
	DefaultList.setModel(DefaultData);
	DefaultList.setSelectedIndex(0);
	refreshCurrentClientAuths();
	catagoryList.setModel(catagoryData);
	catagoryList.setSelectedIndex(0);
	valuesList.setModel(valueData);
	valuesList.setSelectedIndex(0);	    	

	CardList.setCellRenderer(new CheckBoxListCellRenderer(this));
	valuesList.setCellRenderer(new RadioButtonListCellRenderer(this));
	setupValidCardList();
	if (CardData.getSize() > 0) {
	    String card = (String)CardData.elementAt(0);
	    refreshCurrentClientCardAuths(card);
	}
	setupDefaultCardList();
	setupDefaultReaderList();
	setupDefaultAuthList();	
	valueSelected(null);
	catagorySelected(null);
    }
    /**
     * Every label and every category comparison goes through this lookup, so resource keys must
     * stay consistent across methods.
     */
    public String
    l10n(String x) {
	return ScConsole.getResource(x);
    }
    /**
     * Returns n spaces cut from the literal; n must not exceed its length, and callers pass 20
     * minus a length already cut to 20, so 0 to 20.
     */
    public static String
    pad(int n) {
	return "                                              ".substring(0,n);
    }
    /**
     * Fills DefaultData from the server's client property, or from the config file only when the
     * server returns null.
     */
    void
    refreshCurrentClientAuths() {
	if (DefaultData.getSize() > 0)
	    DefaultData.removeAllElements();
	String defaultAuths = sc.getClientProperty("authmechanism", clientName);
	if (defaultAuths != null) {	    
	    StringTokenizer st = new StringTokenizer(defaultAuths);
	    while (st.hasMoreTokens()) {
		// Each token is "mechanism=tag" or just "mechanism"; a missing tag becomes the client
		// name. Example: "pin=mail2 password" for client "mail" yields rows tagged mail2 and mail.
		String authItem = st.nextToken();
		StringTokenizer st2 = new StringTokenizer(authItem, "=");
		String authName = null;
		String tagName = null;
		if (st2.hasMoreTokens())
		    authName = st2.nextToken();
		if (st2.hasMoreTokens())
		    tagName = st2.nextToken();
		if (tagName == null)
		    tagName = clientName;		
		int i = 20-authName.length();
		if (i < 0) {
		    authName = authName.substring(0,20);
		    i = 20-authName.length();
		}
		String line =  authName+pad(i)+tagName; 
		DefaultData.addElement(line);
	    }
	} else {
	    String cfgAuth = (String)clientProps.get("authmechanism");
	    if (cfgAuth != null) {
		cfgAuth = cfgAuth.trim();
		StringTokenizer s1 = new StringTokenizer(cfgAuth);
		StringTokenizer s2 = null;
		while(s1.hasMoreTokens()) {
		    String auth = null;
		    String tag = null;
		    String subProp = s1.nextToken();
		    s2 = new StringTokenizer(subProp, "=");
		    if (s2.hasMoreTokens())
			auth = s2.nextToken();
		    tag = "";
		    if (s2.hasMoreTokens())
			tag = s2.nextToken();
		    if (tag.length() == 0)
			tag = clientName;
		    
		    int i = 20-auth.length();
		    if (i < 0) {
			auth = auth.substring(0,20);
			i = 20-auth.length();
		    }
		    String line =  auth+pad(i)+tag;
		    DefaultData.addElement(line);
		}
	    }
	}
    }
    /**
     * AuthList rows come from the cache first, then from the server's card.authmechanism property,
     * and only then from the config file's general authmechanism.
     */
    void
    refreshCurrentClientCardAuths(String card) {
	if (AuthData.getSize() > 0)
	    AuthData.removeAllElements();
	
	int ci = CardList.getSelectedIndex();

	if (ci != -1) {
	    String cardName = (String)CardData.elementAt(ci);
	    AuthListCardTitle.setText(cardName);
	    AuthListTitle.setText(l10n("ClientAppAuthListTitle"));
	} else {
	    AuthListCardTitle.setText("");
	    AuthListTitle.setText("");
	}

	// A cached vector holds edits not yet applied, so it takes precedence over the server value.
	Vector v = (Vector)cardAuthDataHt.get(card);
	if (v != null) {
	    Enumeration e = v.elements();
	    while (e.hasMoreElements())
		AuthData.addElement((String)e.nextElement());
	    return;
	}
	
	String defaultAuths = sc.getClientProperty(card+".authmechanism", clientName);	    

	// Unlike refreshCurrentClientAuths, a blank server value counts as missing and falls through
	// to the config file.
	if (defaultAuths != null && defaultAuths.trim().length() == 0)
	    defaultAuths = null;
	if (defaultAuths != null) {	    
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
		if (tagName == null)
		    tagName = clientName;		
		int i = 20-authName.length();
		if (i < 0) {
		    authName = authName.substring(0,20);
		    i = 20-authName.length();
		}
		String line =  authName+pad(i)+tagName; 
		AuthData.addElement(line);
	    }
	} else {
	    String cfgAuth = (String)clientProps.get("authmechanism");
	    if (cfgAuth != null) {
		cfgAuth = cfgAuth.trim();
		StringTokenizer s1 = new StringTokenizer(cfgAuth);
		StringTokenizer s2 = null;
		while(s1.hasMoreTokens()) {
		    String auth = null;
		    String tag = null;
		    String subProp = s1.nextToken();
		    s2 = new StringTokenizer(subProp, "=");
		    if (s2.hasMoreTokens())
			auth = s2.nextToken();
		    tag = "";
		    if (s2.hasMoreTokens())
			tag = s2.nextToken();
		    if (tag.length() == 0)
			tag = clientName;
		    
		    int i = 20-auth.length();
		    if (i < 0) {
			auth = auth.substring(0,20);
			i = 20-auth.length();
		    }
		    String line =  auth+pad(i)+tag;
		    AuthData.addElement(line);
		}
	    }
	}
    }
    /**
     * Climbs from this frame's root pane to the outermost one whose parent has no other root pane,
     * then re-applies the current look and feel to that whole tree.
     */
    public void
    run() {
	JRootPane rootPane = SwingUtilities.getRootPane(this);

	if (rootPane != null) {
	    while (true) {
		Container parent = rootPane.getParent();
		if (parent == null)
		    break;
		JRootPane parentRootPane = SwingUtilities.getRootPane(parent);
		if (parentRootPane == null || parentRootPane == rootPane)
		    break;
		rootPane = parentRootPane;
	    }

	    SwingUtilities.updateComponentTreeUI(rootPane);
	}
    }
    /**
     * Up needs a row above the selection and Down a row below it. Example: three rows with row 0
     * selected give Up off and Down on.
     */
    void
    setArrowsState() {
	int i = AuthList.getSelectedIndex();
	if (i != -1) {
	    UpArrowButton.setEnabled(i > 0);
	    DownArrowButton.setEnabled(i < AuthData.size()-1);
	} else {
	    UpArrowButton.setEnabled(false);
	    DownArrowButton.setEnabled(false);
	}
	i = DefaultList.getSelectedIndex();
	if (i != -1) {
	    TaggedUpArrowButton.setEnabled(i > 0);
	    TaggedDownArrowButton.setEnabled(i < DefaultData.size()-1);
	} else {
	    TaggedUpArrowButton.setEnabled(false);
	    TaggedDownArrowButton.setEnabled(false);
	}
    }
    /**
     * Changes only the displayed state and aflag; nothing is sent to the server here.
     */
    public void
    setClientActive(boolean activateClient) {
	if (activateClient)
	    aflag = true;
	else
	    aflag = false;
	displayClientState();
    }
    public void
    setTag(String x) {
	theTag = x;
    }
    /**
     * true selects the per-card list on the General tab, false the default list on the Defaults
     * tab. Every edit handler calls this first because the fields are shared.
     */
    void setTagEditorContext(boolean authType) {
	if (authType)  {
	    comboBox = EditorComboBox;
	    textField = EditorTextField;
	    list = AuthList;
	    data = AuthData;
	    type = "auth";
	} else {
	    comboBox = EditorComboBox2;
	    textField = EditorTextField2;
	    list = DefaultList;
	    data = DefaultData;
	    type = "default";
	}
    }
    /**
     * Every show moves the frame to 50,50.
     */
    public void
    setVisible(boolean b) {
	if(b)
	    setLocation(50, 50);
	super.setVisible(b);
    }
    /**
     * The server default starts SELECTED; each authentication config file's name, lowercased, is
     * SELECTED when the client's authmechanism contains it, which unselects the server default.
     * Several names can end up SELECTED.
     */
    void
    setupDefaultAuthList() {
	defaultAuthHt.put(OCF_SERVER_DEFAULT, SELECTED);
	
	Enumeration e = sc.listCfgFiles("authentication");
	while (e.hasMoreElements()) {
	    Properties p = sc.getProperties((File)e.nextElement());
	    String authName = p.getProperty("name").trim().toLowerCase();

	    if (ScUtil.presentInClientProperty("authmechanism", authName, false, sc, clientName)) {
		defaultAuthHt.put(authName,SELECTED);
		defaultAuthHt.put(OCF_SERVER_DEFAULT,UNSELECTED);
	    } else 
		defaultAuthHt.put(authName, UNSELECTED);
	}
    }
    /**
     * Same scheme for configured cards against the client's defaultcard property.
     */
    void
    setupDefaultCardList() {
	defaultCardHt.put(OCF_SERVER_DEFAULT,SELECTED);

	Enumeration e = sc.cardsConfigured();
	while (e.hasMoreElements()) {
	    String cardName = (String)e.nextElement();
	    if (ScUtil.presentInClientProperty("defaultcard", cardName, false, sc, clientName)) {
		defaultCardHt.put(cardName, SELECTED);
		defaultCardHt.put(OCF_SERVER_DEFAULT,UNSELECTED);
	    } else 
		defaultCardHt.put(cardName, UNSELECTED);
	}	
    }
    /**
     * Same scheme for configured readers against the client's defaultreader property.
     */
    void
    setupDefaultReaderList() {
	defaultReaderHt.put(OCF_SERVER_DEFAULT,SELECTED);

	Enumeration e = sc.readersConfigured();	
	while (e.hasMoreElements()) {
	    String readerName = (String)e.nextElement();
	    if (ScUtil.presentInClientProperty("defaultreader", readerName, false, sc, clientName)) {
		defaultReaderHt.put(readerName,SELECTED);
		defaultReaderHt.put(OCF_SERVER_DEFAULT,UNSELECTED);
	    } else
		defaultReaderHt.put(readerName,UNSELECTED);
	}	
    }
    /**
     * Membership is a case-insensitive test for a whole space-separated entry of validcards, so a
     * card whose name occurs only inside another listed name is not marked SELECTED.
     */
    void
    setupValidCardList() {
	// The server's validcards client property, where Apply stores the list; the config file's
	// only while the server has none.
	String validcards = sc.getClientProperty("validcards", clientName);
	if (validcards == null)
	    validcards = (String)clientProps.get("validcards");
	if (validcards != null)
	    validcards = validcards.trim().toLowerCase();
	else
	    validcards = "";

	// CardList rows follow the order of sc.cardsConfigured() and are rebuilt on every call.
	Enumeration e = sc.cardsConfigured();
	CardData.removeAllElements();
	while (e.hasMoreElements()) {
	    String cardName = (String)e.nextElement();
	    CardData.addElement(cardName);
	    if ((" " + validcards + " ").indexOf(" " + cardName.trim().toLowerCase() + " ") != -1)
		cardHt.put(cardName, SELECTED);
	    else 
		cardHt.put(cardName, UNSELECTED);
	}
    }
    void
    valueSelected(ListSelectionEvent event) {
    }
    /**
     * Flips LoadOldConfiguration and shows the label for the other choice.
     */
    void
    viewNewButton_actionPerformed(ActionEvent event) {
	if (LoadOldConfiguration) {
	    viewNewButton.setText(l10n("ClientAppUseOld"));
	    LoadOldConfiguration = false;
	} else {
	    viewNewButton.setText(l10n("ClientAppUseNew"));
	    LoadOldConfiguration = true;
	}
	repaint();
    }
    void
    viewNewLabel_mouseClicked(MouseEvent event) {
	viewNewLabel.setVisible(false);
	viewNewButton.setVisible(false);
    }

    /* inner classes */

    class SymChange implements javax.swing.event.ChangeListener
    {
	/**
	 * Sends radio button state changes to the handler of the button that fired.
	 */
	public void stateChanged(ChangeEvent event)
	{
	    Object object = event.getSource();
	    if (object == ActivateRadioButton)
		ActivateRadioButton_stateChanged(event);
	    else if (object == DeactivateRadioButton)
		DeactivateRadioButton_stateChanged(event);
	}
    }

    /**
     * Routes typed keys on the card title to CardTitle_keyTyped.
     */
    static class SymKey extends java.awt.event.KeyAdapter
    {
	private final ClientApplicationsWindow owner;

	SymKey(ClientApplicationsWindow owner) {
	    this.owner = owner;
	}
        public void keyPressed(java.awt.event.KeyEvent event) {
	}
	public void keyTyped(java.awt.event.KeyEvent event) {
	    Object object = event.getSource();
	    if (object == owner.CardTitle)
		owner.CardTitle_keyTyped(event);
	}
    }

    /**
     * Routes moves of the frame to ClientApp_componentMoved.
     */
    static class SymComponent extends java.awt.event.ComponentAdapter
    {
	private final ClientApplicationsWindow owner;

	SymComponent(ClientApplicationsWindow owner) {
	    this.owner = owner;
	}
	public void componentMoved(java.awt.event.ComponentEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner)
		owner.ClientApp_componentMoved(event);
	}
    }

    /**
     * Enables Apply on any action it is attached to.
     */
    class ItemAltered implements java.awt.event.ActionListener {
        public void actionPerformed(java.awt.event.ActionEvent e) {
	    ApplyButton.setEnabled(true);
	}
    } 

    /**
     * Holds an explicit owner, being static, and reads the window's fields through it.
     */
    static class SymMouse extends java.awt.event.MouseAdapter
    {
	private final ClientApplicationsWindow owner;

	SymMouse(ClientApplicationsWindow owner) {
	    this.owner = owner;
	}
	/**
	 * A double click opens the inline editor only when it lands on the selected row; DefaultList
	 * passes TaggedModifyButton so the default context is chosen.
	 */
	public void mouseClicked(MouseEvent event) {
	    Object object = event.getSource();
	    if (object == owner.AuthList) {
		if (event.getClickCount() == 2){
		    int index = owner.AuthList.locationToIndex(event.getPoint());
		    if (index == owner.AuthList.getSelectedIndex())
			owner.ModifyButton_actionPerformed(new ActionEvent(owner.ModifyButton, ActionEvent.ACTION_PERFORMED, ""));
		}
	    } else if (object == owner.DefaultList) {
		if (event.getClickCount() == 2) {
		    int index = owner.DefaultList.locationToIndex(event.getPoint());
		    if (index == owner.DefaultList.getSelectedIndex())
			owner.ModifyButton_actionPerformed(new ActionEvent(owner.TaggedModifyButton, ActionEvent.ACTION_PERFORMED, ""));
		}
	    }
	}
	/**
	 * Presses, not list selections, drive the selection state. For valuesList every value of the
	 * current category is set UNSELECTED and the pressed one SELECTED, which gives radio
	 * behaviour. For CardList the first press on another card only switches which card's
	 * mechanisms are shown. A press on the card already shown toggles its entry in cardHt. A click
	 * count of FAKE_EVENT_CLICK_COUNT stands for row 0 instead of the pointer position; on CardList
	 * it toggles nothing.
	 */
	public void mousePressed(MouseEvent event) {
	    int vi =0, ci = 0;
	    // The source goes into the shared scratch field o, replacing any earlier value there.
	    owner.o = event.getSource();
	    if (owner.o == owner.valuesList) {
		// valuesList is given a RadioButtonListCellRenderer in initializeComponents, so the radio
		// branch is the one taken.
		if (!(owner.valuesList.getCellRenderer() instanceof CheckBoxListCellRenderer)) {	
		    int ix = 0;
		    vi = (event.getClickCount() == FAKE_EVENT_CLICK_COUNT)? 0: owner.valuesList.locationToIndex(event.getPoint());
		    ci = owner.catagoryList.getSelectedIndex();
		    if (vi == -1 || ci == -1)
			return;
		    // Example: for the card category with values [server default, c1, c2], pressing c2
		    // sets all three to UNSELECTED and then c2 to SELECTED.
		    Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(ci));
		    for (ix = 0; ix < owner.valueData.size(); ix++) {
			String key = (String)owner.valueData.elementAt(ix);
			ht.put(key, UNSELECTED);
		    }
		    String key = (String)owner.valueData.elementAt(vi);
		    owner.ApplyButton.setEnabled(true);
		    ht.put(key, SELECTED);		
		} else {		
		    vi = (event.getClickCount() == FAKE_EVENT_CLICK_COUNT)? 0: owner.valuesList.locationToIndex(event.getPoint());
		    ci = owner.catagoryList.getSelectedIndex();
		    if (vi == -1 || ci == -1)
			return;
		    // Toggles one value's flag; a value missing from the table makes cb null.
		    Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(ci));
		    String key = (String)owner.valueData.elementAt(vi);
		    String cb = (String)ht.get(key);
		    owner.ApplyButton.setEnabled(true);
		    ht.put(key, cb.equals(SELECTED)?UNSELECTED:SELECTED);
		}

		// Selecting another row first forces a real selection change, so the list repaints even
		// when vi was already selected. Example: vi 0 in three rows selects 2 and then 0.
		int z = 0;
		if (vi != 0)
		    owner.valuesList.setSelectedIndex(0);
		else if (vi != (z = owner.valueData.size()-1))
		    owner.valuesList.setSelectedIndex(z);
		owner.valuesList.setSelectedIndex(vi);
	    } else if (owner.o == owner.CardList) {
		vi = (event.getClickCount() == FAKE_EVENT_CLICK_COUNT)? 0: owner.CardList.locationToIndex(event.getPoint());
		// Switching cards saves AuthData under the previous card's name before loading the new
		// card. Example: showing row 0 and pressing row 2 caches row 0's mechanisms and shows row
		// 2's.
		if (vi != owner.prevSelectionIndex) {
		    if (vi != -1) {
			if (owner.prevSelectionIndex != -1) {
			    String prevCardName = (String)owner.CardData.elementAt(owner.prevSelectionIndex);
			    Vector v = new Vector();
			    for (int k = 0; k < owner.AuthData.getSize(); k++ ) {
				v.addElement(owner.AuthData.elementAt(k));
			    }
			    owner.cardAuthDataHt.put(prevCardName, v);
			}
			owner.prevSelectionIndex = vi;
			String card = (String)owner.CardData.elementAt(vi);
			owner.refreshCurrentClientCardAuths(card);
			return;
		    } else 
			return;
		} else if (vi == -1 || event.getClickCount() == FAKE_EVENT_CLICK_COUNT)
		    return;
		// A press on the card already shown flips its validcards flag.
		String key = (String)owner.CardData.elementAt(vi);
		String cb = (String)owner.cardHt.get(key);
		owner.ApplyButton.setEnabled(true);
		owner.cardHt.put(key, cb.equals(SELECTED)?UNSELECTED:SELECTED);

		// Same selection jiggle as for valuesList, so the checkbox of the toggled card repaints.
		int z = 0;
		if (vi != 0)
		    owner.CardList.setSelectedIndex(0);
		else if (vi != (z = owner.CardData.size()-1))
		    owner.CardList.setSelectedIndex(z);
		owner.CardList.setSelectedIndex(vi);
	    }
	}
    }

    /**
     * Routes the frame's windowActivated and windowClosed events to the owner's handlers.
     */
    static class SymWindow extends java.awt.event.WindowAdapter
    {
	private final ClientApplicationsWindow owner;

	SymWindow(ClientApplicationsWindow owner) {
	    this.owner = owner;
	}
	public void windowActivated(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.ClientApp_windowActivated(event);	    
	}
	public void windowClosed(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == owner)
		owner.ClientApp_windowClosed(event);
	}
    }

    /**
     * Routes focus loss on Apply to ApplyButton_focusLost.
     */
    static class SymFocus extends java.awt.event.FocusAdapter
    {
	private final ClientApplicationsWindow owner;

	SymFocus(ClientApplicationsWindow owner) {
	    this.owner = owner;
	}
	public void focusLost(java.awt.event.FocusEvent event)
	{
	    Object object = event.getSource();
	    if (object == owner.ApplyButton)
		owner.ApplyButton_focusLost(event);
	}
    }

    /**
     * Sends selection changes to the handler for each list. Card switching is done in
     * mousePressed, so a CardList selection only commits an open AuthList edit.
     */
    class SymListSelection implements javax.swing.event.ListSelectionListener
    {
	public void valueChanged(ListSelectionEvent event) 
	{
	    Object object = event.getSource();
	    if (object == catagoryList) 
		catagorySelected(event);	    
	    else if (object == valuesList)
		valueSelected(event);
	    else if (object == AuthList) { 
		// The open edit is committed before the button and arrow states are recomputed for the new
		// row.
		cancelEditSaveData("auth");
		AuthList_valueChanged(event);
		setArrowsState();
	    }  else if (object == DefaultList) {
		cancelEditSaveData("default");
		DefaultList_valueChanged(event);
		setArrowsState();
	    } else if (object == CardList)
		cancelEditSaveData("auth");
	}
    }

    /**
     * Tagged and untagged buttons share handlers, which tell the two lists apart by the event
     * source.
     */
    class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event)
	    {
		Object object = event.getSource();

		if (object == OKButton) 
		    OKButton_actionPerformed(event);
		else if (object == CancelButton) 
		    CancelButton_actionPerformed(event);
		else if (object == HelpButton) 
		    HelpButton_actionPerformed(event);
		else if (object == AddButton || object == TaggedAddButton) 
		    AddButton_actionPerformed(event);
		else if (object == ModifyButton || object == TaggedModifyButton) {
		    ModifyButton_actionPerformed(event);
		} else if (object == DeleteButton || object == TaggedDeleteButton) 
		    DeleteButton_actionPerformed(event);
		else if (object == UpArrowButton || object == TaggedUpArrowButton) 
		    UpArrowButton_actionPerformed(event);
		else if (object == DownArrowButton || object == TaggedDownArrowButton) 
		    DownArrowButton_actionPerformed(event);
		else if (object == ApplyButton) {
		    // Apply also disables itself inside ApplyButton_actionPerformed; disabling again here
		    // keeps it off once writing is done.
		    ApplyButton_actionPerformed(event);
		    ApplyButton.setEnabled(false);
		} else if (object == EditorTextField || object == EditorTextField2) {
		    // Enter in an inline editor counts as a change and enables Apply before the edit is
		    // committed.
		    ApplyButton.setEnabled(true);
		    EditorTextField_actionPerformed(event);
		}
	    }
    }
    /**
     * One JRadioButton is stamped for every row. It is checked from the current category's
     * hashtable, not from list selection, so the list's selection highlight is not drawn.
     */
    static class RadioButtonListCellRenderer
				extends JRadioButton 
				implements ListCellRenderer {
	private final ClientApplicationsWindow owner;
        public RadioButtonListCellRenderer(ClientApplicationsWindow owner) {
	    super();

	    this.owner = owner;

            setOpaque(true);
            setFont(owner.dialogPlain12);	  
	    setBorder(new EmptyBorder(0,0,0,0));
        }
        public Component getListCellRendererComponent(JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus) {
            setText(value.toString());
            setBackground(Color.white);
            setForeground(Color.black);
	    int catIdx = owner.catagoryList.getSelectedIndex();
	    int valIdx = owner.valuesList.getSelectedIndex();
	    // The hashtable is looked up again at each paint, so a category switch or a press shows up
	    // on the next repaint.
	    Hashtable ht = (Hashtable)owner.catagoryHt.get((String)owner.catagoryData.elementAt(catIdx));
	    String key = (String)owner.valueData.elementAt(index);
	    String rb = (String)ht.get(key);
	    if (rb != null)
		setSelected(rb.equals(SELECTED));
	    else 
		setSelected(false);	
            return this;
        }
    }
    /**
     * One JCheckBox is stamped for every row. On CardList the selected row gets a pale blue
     * background and its check comes from cardHt; on any other list cb stays null and the box is
     * unchecked.
     */
    static class CheckBoxListCellRenderer
				extends JCheckBox 
				implements ListCellRenderer {
	private final ClientApplicationsWindow owner;

        public CheckBoxListCellRenderer(ClientApplicationsWindow owner) {
	    super();

	    this.owner = owner;

            setOpaque(true);
            setFont(owner.dialogPlain12);	  
	    setBorder(new EmptyBorder(0,0,0,0));
        }
        public Component getListCellRendererComponent(JList list,
						      Object value,
						      int index,
						      boolean isSelected,
						      boolean cellHasFocus) {
            setText(value.toString());	    
	    if (list == owner.CardList) 
		setBackground(isSelected ? new Color(204, 204, 255) : Color.white);
	    else
		setBackground(Color.white);
	    String key = null;
	    String cb = null;
            setForeground(Color.black);
	    owner.ctr++;
	    if (list == owner.CardList) {
		key = (String)owner.CardData.elementAt(index);
		cb  = (String)owner.cardHt.get(key);
	    }
	    if (cb != null)
		setSelected(cb.equals(SELECTED));
	    else 
		setSelected(false);
            return this;
        }
    }
}
