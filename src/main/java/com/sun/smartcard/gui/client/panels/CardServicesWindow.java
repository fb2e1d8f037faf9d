/*
 * A Swing frame for one card service factory. It shows the factory's title, description and
 * service names, lets the user choose whether the factory is active, keeps an editable list of the
 * card's ATR strings, and can load a plugin tab from one of several jars. The constructor builds
 * the whole UI with absolute bounds, loads the current ATR list and active state from the
 * SmartCardService, then shows itself. Apply turns the radio choice into edits of the
 * "OpenCard.services" and "cardservicelocations" properties, then writes the ATR list. OK, Cancel
 * and the window's own close event all end in CardServicesWindow_windowClosed, which the factory
 * info's dialog-active flag guards.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.console.ScServicesTool;
import com.sun.smartcard.gui.client.plugin.ServicePluginCallback;
import com.sun.smartcard.gui.client.plugin.ServicePluginGuiCtx;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.ServiceFactoryInfo;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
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
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 *  CardServicesWindow implements a GUI for managing a set of card
 *  services.
 */

public class CardServicesWindow
    extends JFrame
    implements ServicePluginCallback,
	       Taggable,
	       Runnable
{
     // Fonts

     public Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
     public Font dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
     public Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
     public Font dialogBold14 = new Font("Dialog", Font.BOLD, 14);
     public Font dialogBold12 = new Font("Dialog", Font.BOLD, 12);
     public Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
     public Font dialogBold9 = new Font("Dialog", Font.BOLD, 9);
     public Font monospacedPlain12 = new Font("MonoSpaced", Font.PLAIN, 12);
     public Font monospacedPlain10 = new Font("MonoSpaced", Font.PLAIN, 10);
     public Font monospacedPlain9 = new Font("MonoSpaced", Font.PLAIN, 9);

    /**
     * Most of these components are placed by setBounds, which works because the constructor gives
     * BackgroundPanel, BottomPanel and MiddlePanel a null layout.
     */
    JPanel               BackgroundPanel           = new JPanel();
    JPanel               BottomPanel               = new JPanel();
    JLabel               StatusLabel               = new JLabel();
    JLabel               MiddlePanelLabel          = new JLabel();
    JScrollPane          JScrollPane1              = new JScrollPane();
    JList                ServicesList              = new JList();
    JLabel               ServiceListLabel          = new JLabel();
    JLabel               ActivationStatusLabel     = new JLabel();
    JRadioButton         ActivateRadioButton       = new JRadioButton();
    JRadioButton         DeactivateRadioButton     = new JRadioButton();
    JButton              OKButton                  = new JButton();
    JButton              ApplyButton               = new JButton();
    JButton              CancelButton              = new JButton();
    JButton              HelpButton                = new JButton();
    JLabel               Line3                     = new JLabel();
    JLabel               Line5                     = new JLabel();
    JLabel               Line4                     = new JLabel();
    JPanel               MiddlePanel               = new JPanel();
    JLabel               CardServiceViewNewLabel   = new JLabel();
    JButton              CardServiceViewNewButton  = new JButton();
    JLabel               JLabel5                   = new JLabel();
    JLabel               Line1                     = new JLabel();
    JPanel               TopPanel                  = new JPanel();
    JLabel               JLabel1                   = new JLabel();
    JLabel               CardTitle                   = new JLabel();
    JLabel               JLabel51                  = new JLabel();
    JButton              AddButton                  = new JButton();
    JButton              DeleteButton               = new JButton();
    JLabel               Line6                     = new JLabel();
    /**
     * Holds one ATR string per item; Apply joins all items with spaces into the "<card name>.ATR"
     * property.
     */
    JComboBox            propCombo                  = new JComboBox();
    JTabbedPane          pluginTabbedPane          = new JTabbedPane();

    /**
     * Filled in by the constructor, from the factory config when one is provided and otherwise
     * from the card name with an empty description.
     */
    public String factoryTitle = null;
    public String factoryDescription = null;
    /**
     * Enumeration of full service names; initializeComponents reads it to the end, so it can be
     * shown only once.
     */
    public Enumeration factoryServices = null;
    public ServiceFactoryInfo sfi = null;
    public SmartCardService svc = null;
    public SmartCardPlugin plugin = null;

    /**
     * The icons passed to the constructor go on the console scope node, while ActiveIcon and
     * InactiveIcon below go on StatusLabel.
     */
    public ImageIcon activeIcon = null;
    public ImageIcon inactiveIcon = null;
    public ImageIcon cardIconLarge = null;
    public VScopeNode node = null;
    public ScServicesTool tool = null;
    public Properties serviceProps;
    public String pluginclass = null;
    public String jarfile = null;
    public boolean initiallyFactoryActive = false;
    /**
     * The radio choice last clicked or applied. A click that changes it enables Apply, but
     * clicking back to the first choice leaves Apply enabled.
     */
    boolean previouslyActive;

    ScUtil util = null;

    /**
     * Set by addNotify so the frame grows by its insets only once, even if the peer is created
     * again.
     */
    boolean     frameSizeAdjusted = false;
    EtchedBorder ButtonBorder = new EtchedBorder();
    EtchedBorder LineBorder   = new EtchedBorder();

    ImageIcon ActiveIcon = ScConsole.getIcon("CheckMark");
    ImageIcon InactiveIcon = ScConsole.getIcon("RedX");

    boolean CardReaderInstalled = false;
    boolean SmartCardInstalled = false;
    /**
     * Flipped by CardServiceViewNewButton; in this class it only changes that button's text.
     */
    boolean LoadOldConfiguration = true;
    /**
     * True from an Add click until the combo's next action event, so propCombo_actionPerformed
     * ignores action events that plain selection changes fire.
     */
    boolean editingCombo = false;
    String theTag = null;

    /**
     * One shared instance is registered on every button and on propCombo; it picks the handler by
     * comparing the event source with each field by identity.
     */
    class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    Object object = event.getSource();
	    if (object == propCombo) {
		propCombo_actionPerformed(event);
	    } else if (object == CardServiceViewNewButton) {
		CardServiceViewNewButton_actionPerformed(event);
	    } else if (object == ApplyButton) {
		ApplyButton_actionPerformed(event);
	    } else if (object == AddButton) {
		AddButton_actionPerformed(event);
	    } else if (object == DeleteButton) {
		DeleteButton_actionPerformed(event);
	    } else if (object == OKButton) {
		OKButton_actionPerformed(event);
	    } else if (object == CancelButton) {
		CancelButton_actionPerformed(event);
	    } else if (object == HelpButton) {
		HelpButton_actionPerformed(event);
	    } else if (object == ActivateRadioButton) {
		ActivateRadioButton_actionPerformed(event);
	    } else if (object == DeactivateRadioButton) {
		DeactivateRadioButton_actionPerformed(event);
	    }
	}
    }

    /**
     * Changes only the UI and the plugin's view. The service properties change on Apply, not here.
     */
    void ActivateRadioButton_actionPerformed(ActionEvent event) {
	if (!previouslyActive) ApplyButton.setEnabled(true);

	if (null != plugin) {
	    plugin.activeState(true);
	}
	previouslyActive = true;
    }

    /**
     * Adds a blank placeholder and makes the combo editable. editingCombo is set only after
     * addItem and setSelectedItem, so any action events those calls fire are ignored; the user's
     * later commit is handled by propCombo_actionPerformed.
     */
    void AddButton_actionPerformed(ActionEvent event) {
	String emptyItem = "";
	propCombo.addItem(emptyItem);
	propCombo.setSelectedItem(emptyItem);
	propCombo.setEditable(true);
	editingCombo = true;
	propCombo.requestFocus();
    }

    /**
     * Returns at once when Apply is disabled, so OK with no pending change writes nothing.
     * Otherwise it tells the plugin first, then applies the radio choice, updates both radio
     * labels and the status label, and writes the ATR list.
     */
    void ApplyButton_actionPerformed(ActionEvent event) {
	if (!ApplyButton.isEnabled()) {
	    return;
	}

	if (plugin != null) {
	    plugin.okButtonPushed(false);
	}

	ApplyButton.setEnabled(false);

	if (ActivateRadioButton.isSelected()) {
	    activateFactory();
	    ActivateRadioButton.setText(
		l10n("CardServicesWindowKeep") +
		factoryTitle + l10n("CardServicesWindowServicesActivated"));
	    DeactivateRadioButton.setText(
		l10n("CardServicesWindowDeactivate") +
		factoryTitle +  l10n("CardServicesWindowServices"));
	    StatusLabel.setIcon(ActiveIcon);
	    StatusLabel.setText(l10n("CardServicesWindowActive"));
	    ActivateRadioButton.setSelected(true);
	    previouslyActive = true;
	} else {
	    deactivateFactory();
	    ActivateRadioButton.setText(
		l10n("CardServicesWindowActivate") +
		factoryTitle + l10n("CardServicesWindowServices"));
	    DeactivateRadioButton.setText(
		l10n("CardServicesWindowDoNotActivate") +
		factoryTitle +  l10n("CardServicesWindowServices"));
	    
	    StatusLabel.setIcon(InactiveIcon);
	    StatusLabel.setText(l10n("CardServicesWindowInactive"));
	    DeactivateRadioButton.setSelected(true);
	    previouslyActive = false;
	}

	// Add ATR property for correlating to card factory info.
	//
	String atrList = "";

	// For items "X" and "Y" this builds "X Y " (trailing space included) before it goes through
	// ScUtil.cleanProperty. An empty combo gives "", and that is still written.
	for (int i = 0; i < propCombo.getItemCount(); i++) {
	    atrList = atrList + ((String)propCombo.getItemAt(i)) + " ";
	}

	// Written on every Apply, including a deactivation.
	svc.setProperty(sfi.getCardName() + ".ATR",
			       ScUtil.cleanProperty(atrList));
    }

    void ApplyButton_focusLost(FocusEvent event) {
    }

    void CancelButton_actionPerformed(java.awt.event.ActionEvent event) {
	// Closes without applying. Any activeState calls made by the radio buttons have already
	// reached the plugin.
	CardServicesWindow_windowClosed(new WindowEvent(this, 0));
    }

    void CardServiceViewNewButton_actionPerformed(ActionEvent event) {
	if (LoadOldConfiguration) {
	    CardServiceViewNewButton.setText(l10n("CardServicesWindowUseOld"));
	    LoadOldConfiguration = false;
	} else {
	    CardServiceViewNewButton.setText(l10n("CardServicesWindowUseNew"));
	    LoadOldConfiguration = true;
	}
	repaint();
    }

    void CardServiceViewNewLabel_mouseClicked(MouseEvent event) {
	CardServiceViewNewLabel.setVisible(false);
	CardServiceViewNewButton.setVisible(false);
    }

    void CardServicesWindow_componentMoved(ComponentEvent event) {}

    void CardServicesWindow_windowActivated(WindowEvent event) {
    }

    /**
     * dispose() raises a real WINDOW_CLOSED event, which SymWindow routes back here. By then the
     * dialog-active flag is already false, so the second pass returns at once. Cancel and OK enter
     * with a synthetic event whose id is 0.
     */
    void CardServicesWindow_windowClosed(WindowEvent event) {
	if (!sfi.isDialogActive()) {
	    return;
	}

	sfi.setDialogActive(false);
	setVisible(false);
	dispose();
    }

    void CardTitle_keyTyped(KeyEvent event) {
    }

    void CardTitle_mouseClicked(MouseEvent event) {
    }

    /**
     * Mirrors ActivateRadioButton_actionPerformed: Apply is enabled only when the previous choice
     * was active.
     */
    void DeactivateRadioButton_actionPerformed(ActionEvent event) {
	if (previouslyActive) ApplyButton.setEnabled(true);

	if (null != plugin) {
	    plugin.activeState(false);
	}
	previouslyActive = false;
    }

    void DeleteButton_actionPerformed(ActionEvent event) {
	// The index is -1 when nothing is selected or the combo is empty, and then nothing is removed.
	int ix = propCombo.getSelectedIndex();
	if (ix != -1) {
	    propCombo.removeItemAt(ix);
	}
    }

    void HelpButton_actionPerformed(java.awt.event.ActionEvent event) {
	ScUtil.displayHelp("card.html");
    }

    void MiddlePanel_mouseClicked(MouseEvent event) {
    }

    void OKButton_actionPerformed(java.awt.event.ActionEvent event) {
	// Apply runs first, and does nothing if it is disabled; the window then closes either way.
	ApplyButton_actionPerformed(event);
	CardServicesWindow_windowClosed(new WindowEvent(this, 0));
    }

    /**
     * Registers the factory name in "OpenCard.services" and its config "package" in
     * "cardservicelocations" through ScUtil. It then marks the factory info active, swaps the
     * node's large icon and sends a "vconsole.updatescope" event for that node to the tool's
     * listeners.
     */
    void activateFactory() {
	String svcPkg =
	    sfi.getCfgProperty("package");
	String factory = sfi.getFactoryName();

	ScUtil.addToPropIfAbsent("OpenCard.services",
				 factory,
				 false,
				 svc);
				 
	ScUtil.addToPropIfAbsent("cardservicelocations",
				 svcPkg,
				 false,
				 svc);

	sfi.setActive(true);
	node.setLargeIcon(activeIcon);
	tool.notifyListeners(
	    new VConsoleEvent(tool, "vconsole.updatescope", node));
    }

    public void addNotify() {
	// Record the size of the window prior to calling parent's addNotify.
	Dimension size = getSize();

	// getSize() is read before the peer exists, because getInsets() gives real values only after
	// super.addNotify(). The size set in the constructor is then treated as content size.
	super.addNotify();

	if (frameSizeAdjusted) return;

	frameSizeAdjusted = true;

	// Adjust size of frame according to the insets and menu bar
	Insets insets = getInsets();
	JMenuBar menuBar = getRootPane().getJMenuBar();
	int menuBarHeight = 0;
	if (menuBar != null) menuBarHeight = menuBar.getPreferredSize().height;
	// For example, 400x540 with insets of 4 left, 4 right, 24 top and 4 bottom and no menu bar
	// becomes 408x568.
	setSize(insets.left + insets.right + size.width,
		insets.top  + insets.bottom + size.height + menuBarHeight);
    }

    public void attachComponentBorders() {

	// Attach border to line labels
	Line1.setBorder(LineBorder);
	// All the line labels share the single LineBorder instance.
	Line3.setBorder(LineBorder);
	Line4.setBorder(LineBorder);
	Line5.setBorder(LineBorder);
	Line6.setBorder(LineBorder);


    }

    /**
     * Turns each backslash-space into a space, collapses runs of spaces, then trims one leading
     * and one trailing space. After collapsing, one space at each end is all that can remain.
     * Example: "a.F\ b.G " becomes "a.F b.G " and then "a.F b.G".
     */
    String cleanProperty(String input) {
	String work = new String(input);
	work = replace(work, "\\ ", " ");
	work = replace(work, "  ", " ");

	if (work.endsWith(" ")) work = work.substring(0, work.length() - 1);
	if (work.startsWith(" ")) work = work.substring(1);
	return work;
    }

    /**
     * Removes the factory from OpenCard.services. Each pass searches on from the last match, so
     * every whole-entry occurrence goes; the gaps left behind are collapsed by cleanProperty. For example,
     * "a.F b.G a.F" with f = "a.F" becomes " b.G " and then "b.G".
     */
    void deactivateFactory() {
	// The property is read fresh from the service on each call.
	String activeFactories =
	    svc.getProperty("OpenCard.services");
	String f = sfi.getFactoryName();
	int i;
	boolean reExamineProperty = true;
	int l = f.length();
	int from = 0;

	while (reExamineProperty) {
	    if ((i = activeFactories.indexOf(f, from)) != -1) {
		if (isWholeEntry(activeFactories, i, l)) {
		    activeFactories =
			activeFactories.substring(0, i) +
			activeFactories.substring(i + l);
		    // Removing the match shifts the following text down to index i, so the next search
		    // must start there, not past it.
		    from = i;
		} else {
		    // A match inside a longer name is kept. The search moves one character on so the same
		    // match is not found again.
		    from = i + 1;
		}
		reExamineProperty = true;
	    } else {
		reExamineProperty = false;
	    }
	}
	// The cleaned result collapses the blanks left by removals before it is written back.
	svc.setProperty("OpenCard.services",
		cleanProperty(activeFactories));

	sfi.setActive(false);
	node.setLargeIcon(inactiveIcon);
	tool.notifyListeners(
	    new VConsoleEvent(tool, "vconsole.updatescope", node));
    }

    /**
     * A match of length l at index i counts as a whole entry when it starts the string or follows
     * whitespace, and when it ends the string or is followed by whitespace or a backslash. For
     * "a.F\ b.G", i=0, l=3: the character at 3 is '\\', so it matches. For "xa.F", i=1: the
     * preceding 'x' fails it.
     */
    private static boolean isWholeEntry(String s, int i, int l) {
	int e = i + l;
	return (i == 0 || Character.isWhitespace(s.charAt(i - 1)))
	    && (e == s.length() || Character.isWhitespace(s.charAt(e))
		|| s.charAt(e) == '\\');
    }

    /**
     * Let code that holds the window set Apply directly, as the radio and combo handlers do
     * internally.
     */
    public void disableApplyButton() {
	ApplyButton.setEnabled(false);
    }

    public void enableApplyButton() {
	ApplyButton.setEnabled(true);
    }

    /**
     * Returns the same serviceProps object that the constructor passes to instantiatePlugin.
     */
    public Properties getCfg() {
	return serviceProps;
    }

    public String getTag() {
	return theTag;
    }
    
  /**
   * Shows only the text after the last dot, so "com.x.FooService" lists as "FooService". A name
   * with no dot, or ending in a dot, is shown whole. The inactive status set here is replaced by
   * the constructor's active-state block, which runs later.
   */
  public void initializeComponents() {

    DefaultListModel dm = new DefaultListModel();
    int i = 0;
    while (factoryServices.hasMoreElements()) {
      String svc = (String)factoryServices.nextElement();
      int j = svc.lastIndexOf(".");
      if (j > -1 && j < svc.length() - 1) {
	dm.add(i++, svc.substring(j + 1));
      } else {
	dm.add(i++, svc);
      }
    }

    ServicesList.setModel(dm);
    ServicesList.setFont(dialogPlain11);


    CardTitle.setIcon(cardIconLarge);
    StatusLabel.setIcon(InactiveIcon);
    StatusLabel.setText(l10n("CardServicesWindowInactive"));
  }

    public String l10n(String resourceName) {
	return ScConsole.getResource(resourceName);
    }

    void propCombo_actionPerformed(ActionEvent event) {
	// Acts only on the commit that follows an Add click.
	if (!editingCombo) return;

	JComboBox cb = propCombo;
	ComboBoxEditor ce = cb.getEditor();
	String s = (String)ce.getItem();
	// The typed text goes to the top of the list. For [A, ""] and typed "B", the list becomes [B,
	// A, ""], and after removing blanks it becomes [B, A]. If the typed text is blank, it is
	// inserted and then removed again by the loop below.
	cb.insertItemAt(s, 0);

	ApplyButton.setEnabled(true);

	for (int i = 0; i < cb.getItemCount(); i++) {
	    if(((String)cb.getItemAt(i)).equals("")) {
		cb.removeItemAt(i);
	    }
	}
	cb.setEditable(false);
	editingCombo = false;
    }

    /**
     * Searches again from the start after each substitution, so matches formed by a replacement
     * are handled too. For example, "a   b" with "  " to " " becomes "a  b" and then "a b".
     */
    String replace(String original, String from, String to)
    {
	int px;
	String input = new String(original);

	while ((px = input.indexOf(from)) != -1) {
	    input = input.substring(0, px) +
		to +
		input.substring(px + from.length());
	}

	return input;

    }

    /**
     * Climbs from this frame's root pane through parent containers to the outermost distinct root
     * pane, then re-applies the current look and feel to that whole tree.
     */
    public void run() {
	JRootPane topRoot = SwingUtilities.getRootPane(this);

	if (topRoot != null) {
	    JRootPane possibleRoot;
	    for (;;) {
		Container rootParent = topRoot.getParent();
		if (rootParent == null) break;

		possibleRoot = SwingUtilities.getRootPane(rootParent);
		if (possibleRoot != null && possibleRoot != topRoot)
		    topRoot = possibleRoot;
		else break;
	    }

	    SwingUtilities.updateComponentTreeUI(topRoot);
	}
    }

    public void setTag(String x) {
	theTag = x;
    }

    /**
     * Every time the frame is shown it moves to screen position 50,50; hiding it does not move it.
     */
    public void setVisible(boolean b) {
	if(b) {
	    setLocation(50, 50);
        }
        super.setVisible(b);
    }

    public CardServicesWindow(VScopeNode thisNode,
			      ServiceFactoryInfo sfinfo,
			      SmartCardService service,
			      ImageIcon aIcon, ImageIcon iIcon)
    {
	node = thisNode;
	sfi = sfinfo;
	svc = service;
	util = new ScUtil(svc);
	activeIcon = aIcon;
	inactiveIcon = iIcon;
	// The node's tool must be an ScServicesTool, or this cast throws ClassCastException.
	tool = (ScServicesTool)node.getTool();
	initiallyFactoryActive = sfi.isActive();

	// Whether or not a config is provided, the service names come from the factory info.
	if (sfi.cfgProvided()) {
	    factoryTitle = sfi.getCfgProperty("name");
	    factoryDescription = sfi.getCfgProperty("description");
	    factoryServices = sfi.getServiceNames();
	} else {
	    factoryTitle = sfi.getCardName();
	    factoryDescription = "";
	    factoryServices = sfi.getServiceNames();
	}

	serviceProps = sfi.getCfgProperties();
	// Apply writes the card's ATR list from propCombo, so it starts with the card's current one.
	String atrs = svc.getProperty(sfi.getCardName() + ".ATR");
	if (atrs != null) {
	    for (StringTokenizer st = new StringTokenizer(atrs); st.hasMoreTokens(); ) {
		propCombo.addItem(st.nextToken());
	    }
	}
	// A plugin is attempted only when both of these properties are present.
	pluginclass = serviceProps.getProperty("pluginclass");
	jarfile = serviceProps.getProperty("pluginjarfile");

	cardIconLarge =
	    new ImageIcon(l10n("SupplementalIconsPath") +
			  sfi.getIconBasename() + "Service32.gif");
	// A missing or unreadable file leaves the load status short of COMPLETE, so the default
	// service icon is used instead.
	if (cardIconLarge.getImageLoadStatus() != MediaTracker.COMPLETE) {
	    cardIconLarge =
		new ImageIcon(l10n("GuiIconsPath") + "DefaultService32.gif");
	}
	setTitle(l10n("CardServicesWindowTitle") + factoryTitle);
	setResizable(false);
	setDefaultCloseOperation(javax.swing.JFrame.DISPOSE_ON_CLOSE);
	// The 1x1 grid stretches BackgroundPanel to fill the content pane, so its setBounds below has
	// no lasting effect.
	getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
	getContentPane().setFont(dialogPlain11);
	// Treated as content size; addNotify later adds the insets.
	setSize(400, 540);
	BackgroundPanel.setBounds(0, 0, 400, 560);
	TopPanel.setBounds(0, 0, 400, 100);
	pluginTabbedPane.setBounds(20, 100, 360, 270);
	BottomPanel.setBounds(0, 370, 400, 190);
	MiddlePanel.setBounds(0, 0, 360, 270);
	BackgroundPanel.add(TopPanel);
	BackgroundPanel.add(pluginTabbedPane);
	BackgroundPanel.add(BottomPanel);
	setVisible(false);
	// A null layout lets the setBounds calls on the child panels decide their placement.
	BackgroundPanel.setLayout(null);
	BottomPanel.setLayout(null);
	BottomPanel.setBackground(new java.awt.Color(204, 204, 204));
	pluginTabbedPane.addTab(
	    "General",
	    MiddlePanel
	    );
	pluginTabbedPane.setFont(dialogBold9);
	Line1.setBounds(10, 7, 390, 2);
	MiddlePanelLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	MiddlePanelLabel.setHorizontalAlignment(SwingConstants.CENTER);
	MiddlePanelLabel.setText(l10n("CardServicesWindowJLabel3"));
	MiddlePanelLabel.setOpaque(true);
	MiddlePanelLabel.setBackground(new java.awt.Color(204, 204, 204));
	MiddlePanelLabel.setForeground(java.awt.Color.black);
	MiddlePanelLabel.setFont(dialogBold10);
	MiddlePanelLabel.setBounds(134, 0, 92, 16);
	MiddlePanel.add(JScrollPane1);
	JScrollPane1.setOpaque(true);
	JScrollPane1.setBounds(20, 37, 320, 180);
	JScrollPane1.getViewport().add(ServicesList);
	ServicesList.setBackground(new java.awt.Color(204, 204, 204));
	ServicesList.setBounds(0, 0, 317, 180);
	ServiceListLabel.setText(factoryTitle +
				 l10n("CardServicesWindowJLabel2"));
	MiddlePanel.add(ServiceListLabel);
	ServiceListLabel.setForeground(java.awt.Color.black);
	ServiceListLabel.setFont(dialogBold10);
	ServiceListLabel.setBounds(20, 18, 420, 21);
	ActivationStatusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	ActivationStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
	ActivationStatusLabel.setText(l10n("CardServicesWindowJLabel4"));
	ActivationStatusLabel.setOpaque(true);
	BottomPanel.add(ActivationStatusLabel);
	ActivationStatusLabel.setBackground(new java.awt.Color(204, 204, 204));
	ActivationStatusLabel.setForeground(java.awt.Color.black);
	ActivationStatusLabel.setFont(dialogBold10);
	ActivationStatusLabel.setBounds(89, 21, 111, 18);
	CardTitle.setBounds(0, 0, 360, 50);
	StatusLabel.setText(l10n("CardServicesWindowInactive"));
	StatusLabel.setOpaque(true);
	BottomPanel.add(StatusLabel);
	StatusLabel.setBackground(new java.awt.Color(204, 204, 204));
	StatusLabel.setForeground(java.awt.Color.black);
	StatusLabel.setFont(dialogBold10);
	StatusLabel.setBounds(200, 21, 70, 18);
	ActivateRadioButton.setText(
	    l10n("CardServicesWindowActivate") +
	    factoryTitle + l10n("CardServicesWindowServices")
	    );
	ActivateRadioButton.setActionCommand(
	    "Activate these services."
	    );
	BottomPanel.add(ActivateRadioButton);
	ActivateRadioButton.setFont(dialogPlain11);
	ActivateRadioButton.setBounds(50, 45, 280, 24);
	DeactivateRadioButton.setText(
	    l10n("CardServicesWindowDoNotActivate") +
	    factoryTitle + l10n("CardServicesWindowServices")
	    );
	DeactivateRadioButton.setActionCommand(
	    "Do not activate these services."
	    );
	BottomPanel.add(DeactivateRadioButton);
	DeactivateRadioButton.setFont(dialogPlain11);
	DeactivateRadioButton.setBounds(50, 65, 280, 24);
	// The group keeps the two radio buttons exclusive.
	ButtonGroup bg = new ButtonGroup();
	bg.add(ActivateRadioButton);
	bg.add(DeactivateRadioButton);
	OKButton.setText(l10n("CardServicesWindowOKButton"));
	OKButton.setOpaque(true);
	BottomPanel.add(OKButton);
	OKButton.setFont(dialogBold9);
	OKButton.setBounds(50, 120, 74, 26);
	ApplyButton.setText(l10n("CardServicesWindowApplyButton"));
	ApplyButton.setOpaque(true);
	// Apply starts disabled; a radio change, an ATR commit or enableApplyButton turns it on.
	ApplyButton.setEnabled(false);
	BottomPanel.add(ApplyButton);
	ApplyButton.setFont(dialogBold9);
	ApplyButton.setBounds(132, 120, 74, 26);
	CancelButton.setText(l10n("CardServicesWindowCancelButton"));
	CancelButton.setOpaque(true);
	BottomPanel.add(CancelButton);
	CancelButton.setFont(dialogBold9);
	CancelButton.setBounds(214, 120, 74, 26);
	HelpButton.setText(l10n("CardServicesWindowHelpButton"));
	HelpButton.setOpaque(true);
	BottomPanel.add(HelpButton);
	HelpButton.setFont(dialogBold9);
	HelpButton.setBounds(296, 120, 74, 26);
	BottomPanel.add(Line3);
	Line3.setBounds(20, 27, 360, 2);
	Line3.setBackground(new java.awt.Color(204, 204, 204));
	BottomPanel.add(Line5);
	Line5.setBounds(20, 100, 360, 2);
	Line5.setBackground(new java.awt.Color(204, 204, 204));
	BottomPanel.add(Line4);
	MiddlePanel.setLayout(null);
	// The 3x1 grid places the spacer label, the card title and the description in rows, ignoring
	// their setBounds values.
	TopPanel.setLayout(new GridLayout(3, 1, 0, 0));
	TopPanel.add(JLabel1);
	JLabel1.setFont(new Font("Dialog", Font.PLAIN, 2));
	JLabel1.setBounds(0, 0, 360, 26);
	CardTitle.setHorizontalAlignment(SwingConstants.CENTER);
	CardTitle.setText(" " + factoryTitle +
			  l10n("CardServicesWindowCardTitle"));
	CardTitle.setAlignmentY(1.0F);
	TopPanel.add(CardTitle);
	CardTitle.setForeground(java.awt.Color.black);
	CardTitle.setFont(dialogBold14);
	JLabel51.setHorizontalTextPosition(SwingConstants.CENTER);
	JLabel51.setHorizontalAlignment(SwingConstants.CENTER);
	JLabel51.setText(factoryDescription);
	JLabel51.setOpaque(true);
	TopPanel.add(JLabel51);
	JLabel51.setBackground(new java.awt.Color(204, 204, 204));
	JLabel51.setForeground(java.awt.Color.black);
	JLabel51.setFont(dialogPlain11);
	JLabel51.setBounds(0, 52, 360, 26);

	getContentPane().add(BackgroundPanel);


	attachComponentBorders();
	// Must run before the active-state block below, which overwrites the inactive status this
	// sets.
	initializeComponents();

	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);

	// Action Listeners
	//
	SymListSelection aSymListSelection = new SymListSelection();
	SymAction lSymAction = new SymAction();
	SymChange aSymChange = new SymChange();
	SymMouse aSymMouse = new SymMouse(this);
	SymKey aSymKey = new SymKey(this);
	CardServiceViewNewButton.addActionListener(lSymAction);
	CardServiceViewNewLabel.addMouseListener(aSymMouse);
	propCombo.addActionListener(lSymAction);
	AddButton.addActionListener(lSymAction);
	DeleteButton.addActionListener(lSymAction);
	OKButton.addActionListener(lSymAction);
	ApplyButton.addActionListener(lSymAction);
	CancelButton.addActionListener(lSymAction);
	HelpButton.addActionListener(lSymAction);
	ActivateRadioButton.addActionListener(lSymAction);
	DeactivateRadioButton.addActionListener(lSymAction);
	SymComponent aSymComponent = new SymComponent(this);
	addComponentListener(aSymComponent);
	CardTitle.addMouseListener(aSymMouse);
	CardTitle.addKeyListener(aSymKey);
	MiddlePanel.addMouseListener(aSymMouse);

	// Focus Listeners
	//
	SymFocus aSymFocus = new SymFocus(this);
	ApplyButton.addFocusListener(aSymFocus);

	// Set field values.
	//
	if (sfi.isActive()) {
	    previouslyActive = true;
	    ActivateRadioButton.setText(
		        l10n("CardServicesWindowKeep") +
			factoryTitle +
			l10n("CardServicesWindowServicesActivated"));
	    DeactivateRadioButton.setText(
		        l10n("CardServicesWindowDeactivate") +
			factoryTitle + l10n("CardServicesWindowServices"));
	    ActivateRadioButton.setSelected(true);
	    StatusLabel.setIcon(ActiveIcon);
	    StatusLabel.setText(l10n("CardServicesWindowActive"));
	} else {
	    previouslyActive = false;
	    ActivateRadioButton.setText(
		l10n("CardServicesWindowActivate") +
		factoryTitle + l10n("CardServicesWindowServices"));
	    DeactivateRadioButton.setSelected(true);
	    DeactivateRadioButton.setText(
		l10n("CardServicesWindowDoNotActivate") +
		factoryTitle + l10n("CardServicesWindowServices"));
	    StatusLabel.setIcon(InactiveIcon);
	    StatusLabel.setText(l10n("CardServicesWindowInactive"));
	}

	// Gives the plugin this window as callback and the tabbed pane, so a plugin can add its own
	// tabs next to "General".
	ServicePluginGuiCtx pgc =
	    new ServicePluginGuiCtx(this, pluginTabbedPane, this);
	if (null != pluginclass && null != jarfile) {
	    String s = null;
	    String curJar;
	    StringTokenizer stok = new StringTokenizer(jarfile);
	    // Try each listed jar until one yields the plugin
	    while (stok.hasMoreTokens() && null == plugin) {
		curJar = stok.nextToken();
		try {
		    plugin = svc.instantiatePlugin(curJar, pluginclass,
						   serviceProps, pgc);
		} catch (Exception e) {
		    plugin = null;
		}
	    }
	    // If every jar fails, the frame is disposed and the constructor returns before
	    // setVisible(true), so it is never shown. The dispose may reach
	    // CardServicesWindow_windowClosed, where the dialog-active flag decides what happens.
	    if (null == plugin) {
		ScUtil.popupError(l10n("CardServicesWindowNotAllowed"),
				  l10n("CardServicesWindowEventDismissedReason"));
		dispose();
		return;
	    }
	}

	// The constructor itself shows the window, at 50,50 through the overridden setVisible.
	setVisible(true);
    }

    class SymListSelection implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent event) {
	}
    }

    /**
     * Forwards window events only when this frame is their source.
     */
    static class SymWindow extends WindowAdapter 
    {
	private final CardServicesWindow window;
	SymWindow(CardServicesWindow window) { this.window = window; }

	public void windowActivated(java.awt.event.WindowEvent event) {
	    Object object = event.getSource();
	    if (object == window)
		window.CardServicesWindow_windowActivated(event);
	}

	public void windowClosed(java.awt.event.WindowEvent event) {
	    Object object = event.getSource();
	    if (object == window)
		window.CardServicesWindow_windowClosed(event);
	}
    }

    /**
     * Forwards typed keys only when CardTitle is their source.
     */
    static class SymKey extends java.awt.event.KeyAdapter {
	private final CardServicesWindow window;
	SymKey(CardServicesWindow window) { this.window = window; }

	public void keyPressed(KeyEvent event) {
	}

	public void keyTyped(KeyEvent event) {
	    Object object = event.getSource();
	    if (object == window.CardTitle)
		window.CardTitle_keyTyped(event);
	}
    }

    /**
     * One instance serves three components; it tells them apart by source identity.
     */
    static class SymMouse extends java.awt.event.MouseAdapter {
	private final CardServicesWindow window;

	SymMouse(CardServicesWindow window) { this.window = window; }
	public void mouseClicked(java.awt.event.MouseEvent event) {
	    Object object = event.getSource();
	    if (object == window.CardServiceViewNewLabel)
		window.CardServiceViewNewLabel_mouseClicked(event);
	    else if (object == window.CardTitle)
		window.CardTitle_mouseClicked(event);
	    else if (object == window.MiddlePanel)
		window.MiddlePanel_mouseClicked(event);
	}

	public void mousePressed(java.awt.event.MouseEvent event) {
	}
    }

    /**
     * Its stateChanged only reads the source and does nothing else.
     */
    class SymChange implements javax.swing.event.ChangeListener {
	public void stateChanged(javax.swing.event.ChangeEvent event) {
	    event.getSource();
	}
    }

    /**
     * Forwards move events for this frame to CardServicesWindow_componentMoved.
     */
    static class SymComponent extends java.awt.event.ComponentAdapter {
	private final CardServicesWindow window;
	SymComponent(CardServicesWindow window) { this.window = window; }

	public void componentMoved(java.awt.event.ComponentEvent event) {
	    Object object = event.getSource();
	    if (object == window)
		window.CardServicesWindow_componentMoved(event);
	}
    }

    /**
     * Forwards Apply's focus loss to ApplyButton_focusLost.
     */
    static class SymFocus extends java.awt.event.FocusAdapter {
	private final CardServicesWindow window;
	SymFocus(CardServicesWindow window) { this.window = window; }

	public void focusLost(java.awt.event.FocusEvent event){
	    Object object = event.getSource();
	    if (object == window.ApplyButton)
		window.ApplyButton_focusLost(event);
	}
    }

}
