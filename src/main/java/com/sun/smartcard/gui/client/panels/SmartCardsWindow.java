/*
 * Shows one smart card's ATR list and activation state in a fixed-size Swing frame, and lets the
 * user add, edit in place and delete ATR strings and pick active or inactive. The constructor
 * builds an absolutely positioned layout, wires listener inner classes that route events by source
 * to the *_actionPerformed and *_stateChanged methods, loads the list through listCardATRs, and
 * shows the frame. All edits change only the ATRdata model; Apply or OK writes its elements back
 * through ATRinfo under the active or inactive list. Before most actions, cancelEditSaveData
 * commits the open in-place edit, tracked by editing and curEditIdx. Closing goes through
 * SmartCardsWindow_windowClosed, which window_closing guards.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.console.ScSmartCardTool;
import com.sun.smartcard.gui.client.util.ATRinfo;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;

/**
  * Displays a smart card its properties and allow editing.
  */
public class SmartCardsWindow extends JFrame implements Taggable, Runnable {

	/* Font constants */
	public Font dialogPlain9 = new Font("Dialog", Font.PLAIN, 9);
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

	/* Panels */ 
	JPanel BackgroundPanel = new JPanel();
	JPanel BottomPanel = new JPanel();
	JPanel TopPanel = new JPanel();
	JPanel TrickPanel = new JPanel();

	/* Buttons/Radio Buttons */
	JRadioButton ActivateRadioButton = new JRadioButton();
	JRadioButton DeactivateRadioButton = new JRadioButton();
	JButton AddButton = new JButton();
	JButton ModifyButton = new JButton();
	JButton DeleteButton = new JButton();
	JButton OKButton = new JButton();
	JButton ApplyButton = new JButton();
	JButton CancelButton = new JButton();
	JButton HelpButton = new JButton();

	/* Labels */
	JLabel ATRlistExplanationLabel = new JLabel();
	JLabel Line3 = new JLabel();
	JLabel Line4 = new JLabel();
	JLabel Line5 = new JLabel();
	JLabel ATRlistLabel = new JLabel();
	JLabel ATRHintLabel = new JLabel();
	JLabel StatusLabel = new JLabel();
	JLabel CardTitle = new JLabel();
	JLabel ActivationStatusLabel = new JLabel();
	JLabel CardDescriptionLabel = new JLabel();

	/* Borders */
	EtchedBorder ButtonBorder = new EtchedBorder();
	EtchedBorder LineBorder = new EtchedBorder();

	/* Basic Class Level Variables */
	boolean CardReaderInstalled = false;
	boolean SmartCardInstalled = false;
	/**
	 * Set on the first addNotify call; later calls return before reaching it.
	 */
	boolean frameSizeAdjusted = false;
	/**
	 * True while the in-place text field covers a list row; cancelEditSaveData copies its text
	 * into the model and clears this.
	 */
	boolean editing = false;
	/**
	 * Set by listCardATRs: true when ATRinfo returns an active list for the card, false when it
	 * falls back to the inactive list or finds neither.
	 */
	boolean cardActive = false;

	/* Window specific variables */
	ImageIcon CheckMarkIcon = ScConsole.getIcon("CheckMark");
	ImageIcon RedXIcon = ScConsole.getIcon("RedX");
	String cardName = null;
	String cardDescription = null;
	ImageIcon InactiveIcon = null;
	ImageIcon ActiveIcon = null;
	Properties cardProps = null;

	/* List */
	JList ATRlist = new JList();
	JTextField EditorTextField = new JTextField();
	JScrollPane ATRlistScrollPane = new JScrollPane();
	/**
	 * Backing model of ATRlist; Add, Modify and Delete change only this model until setCardActive
	 * hands its elements to ATRinfo.
	 */
	DefaultListModel ATRdata = new DefaultListModel();
	/**
	 * Row under edit. ModifyButton sets it to -1 when nothing is selected, so cancelEditSaveData
	 * skips it; the size check there covers rows deleted after the index was stored.
	 */
	int curEditIdx = 0;

        /* Utility object */
	ScUtil util = null;
	SmartCardService svc = null;
	ATRinfo atrInfo = null;
	VScopeNode node = null;
	ScSmartCardTool tool = null;

	boolean LoadOldConfiguration = true;
	/**
	 * Keeps SmartCardsWindow_windowClosed to a single pass; dispose fires windowClosed, which
	 * SymWindow routes back into that method.
	 */
	boolean window_closing = false;

  /**
    * Builds the window for the given card, loads its ATR list and
    * shows it.
    */
	public SmartCardsWindow(Properties props, ImageIcon aIcon,
                                                         ImageIcon iIcon,
                                                         VScopeNode node,
                                                         SmartCardService service) {

                this.node = node;
		svc = service;
		util = new ScUtil(svc);
		cardProps = props;

		cardName = cardProps.getProperty("name");
		cardDescription = cardProps.getProperty("description");
		ActiveIcon = aIcon;
		InactiveIcon = iIcon;
		// The node's tool must be an ScSmartCardTool, or this cast throws; displayCardActive calls
		// refreshDisplay on it after changing the node icon.
		tool = (ScSmartCardTool) (node.getTool());

		setTitle(l10n("SmartCardsWindowSmartCard") + cardName);
		setResizable(false);
		setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
		// The panels below use null layouts, so each child is placed only by setBounds relative to
		// its panel; the fixed 410x550 size and setResizable(false) keep those coordinates valid.
		getContentPane().setLayout(new GridLayout(1,1,0,0));
		setSize(410,550);
		BackgroundPanel.setLayout(null);
		getContentPane().add(BackgroundPanel);
		BackgroundPanel.setBounds(0,0,410,550);
		TopPanel.setLayout(null);
		TopPanel.setBounds(0, 15, 410, 72);
		BottomPanel.setLayout(null);
		BottomPanel.setBounds(0, 90, 410, 440);
		BackgroundPanel.add(TopPanel);
		BackgroundPanel.add(BottomPanel);
		// Placeholder text; displayCardActive later sets the real status and icon.
		StatusLabel.setText(l10n("SmartCardsWindowInactive"));
		StatusLabel.setOpaque(true);
		BottomPanel.add(StatusLabel);
		StatusLabel.setBackground(new Color(204,204,204));
		StatusLabel.setForeground(Color.black);
		StatusLabel.setFont(dialogBold9);
		StatusLabel.setBounds(200,277,70,18);
		ActivationStatusLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		ActivationStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ActivationStatusLabel.setText(l10n("SmartCardsWindowActivationStatus"));
		ActivationStatusLabel.setOpaque(true);
		BottomPanel.add(ActivationStatusLabel);
		ActivationStatusLabel.setBackground(new Color(204,204,204));
		ActivationStatusLabel.setForeground(Color.black);
		ActivationStatusLabel.setFont(dialogBold9);
		ActivationStatusLabel.setBounds(89,277,111,18);
		OKButton.setText(l10n("SmartCardsWindowOK"));
		OKButton.setOpaque(true);
		BottomPanel.add(OKButton);
		OKButton.setFont(dialogBold9);
		OKButton.setBounds(22,375,84,28);
		ApplyButton.setText(l10n("SmartCardsWindowApply"));
		ApplyButton.setOpaque(true);
		ApplyButton.setEnabled(false);
		BottomPanel.add(ApplyButton);
		ApplyButton.setFont(dialogBold9);
		ApplyButton.setBounds(113,375,84,28);
		ApplyButton.setEnabled(false);
		CancelButton.setText(l10n("SmartCardsWindowCancel"));
		CancelButton.setOpaque(true);
		BottomPanel.add(CancelButton);
		CancelButton.setFont(dialogBold9);
		CancelButton.setBounds(204,375,84,28);
		HelpButton.setText(l10n("SmartCardsWindowHelp"));
		HelpButton.setOpaque(true);
		BottomPanel.add(HelpButton);
		HelpButton.setFont(dialogBold9);
		HelpButton.setBounds(295,375,84,28);
		ActivateRadioButton.setText(l10n("SmartCardsWindowActivate"));
		// Default choice; displayCardActive selects the button that matches the loaded state.
		ActivateRadioButton.setSelected(true);
		BottomPanel.add(ActivateRadioButton);
		ActivateRadioButton.setFont(dialogPlain12);
		ActivateRadioButton.setBounds(22,300,300,24);
		DeactivateRadioButton.setText(l10n("SmartCardsWindowDeactivate"));
		BottomPanel.add(DeactivateRadioButton);
		DeactivateRadioButton.setFont(dialogPlain12);
		DeactivateRadioButton.setBounds(22,318,300,24);
		Line4.setBackground(new Color(204,204,204));
		Line4.setBounds(20,285,360,2);
		BottomPanel.add(Line4);
		Line5.setBackground(new Color(204,204,204));
		Line5.setBounds(20,354,360,2);
		BottomPanel.add(Line5);
		ATRlistExplanationLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		ATRlistExplanationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		ATRlistExplanationLabel.setText(cardName + " " + l10n("SmartCardsWindowModelsKnown"));
		ATRlistExplanationLabel.setOpaque(true);
		BottomPanel.add(ATRlistExplanationLabel);
		ATRlistExplanationLabel.setBackground(new Color(204,204,204));
		ATRlistExplanationLabel.setForeground(Color.black);
		ATRlistExplanationLabel.setFont(dialogBold10);
		ATRlistExplanationLabel.setBounds(80,13,230,16);
		Line3.setBackground(new Color(204,204,204));
		BottomPanel.add(Line3);
		Line3.setBounds(20,15,400,2);
		// The editor is a hidden child of the list itself, so cell bounds from getCellBounds can
		// be used as its bounds without converting coordinates.
		EditorTextField.setVisible(false);
		ATRlist.add(EditorTextField);
		ATRlist.setModel(ATRdata);
		ATRlist.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		ATRlist.setBounds(0,0,380,150);
		// Replaces the scroll pane made at the field declaration, so that pane is never added to
		// the frame.
		ATRlistScrollPane = new JScrollPane(ATRlist);
		ATRlistScrollPane.setBounds(20, 52, 360, 150);
		BottomPanel.add(ATRlistScrollPane);
		AddButton.setText(l10n("SmartCardsWindowAdd"));
		AddButton.setOpaque(true);
		BottomPanel.add(AddButton);
		AddButton.setFont(dialogBold9);
		AddButton.setBounds(67,237,84,28);
		ModifyButton.setText(l10n("SmartCardsWindowModify"));
		ModifyButton.setOpaque(true);
		BottomPanel.add(ModifyButton);
		ModifyButton.setFont(dialogBold9);
		ModifyButton.setBounds(158,237,84,28);
		DeleteButton.setText(l10n("SmartCardsWindowDelete"));
		DeleteButton.setOpaque(true);
		BottomPanel.add(DeleteButton);
		DeleteButton.setFont(dialogBold9);
		DeleteButton.setBounds(249,237,84,28);
		ATRlistLabel.setText(l10n("SmartCardsWindowATRNumbers"));
		ATRlistLabel.setForeground(Color.black);
		ATRlistLabel.setFont(dialogPlain10);
		ATRlistLabel.setBounds(20,31,360,21);
		BottomPanel.add(ATRlistLabel);
		ATRHintLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		ATRHintLabel.setBackground(new Color(204,204,204));
		ATRHintLabel.setOpaque(true);
		ATRHintLabel.setForeground(Color.black);
		ATRHintLabel.setFont(dialogPlain10);
		ATRHintLabel.setText(l10n("SmartCardsWindowATRGone"));
		ATRHintLabel.setBounds(20,200,360,20);
		BottomPanel.add(ATRHintLabel);
		CardTitle.setText("   " + cardName + " " + l10n("SmartCardsWindowSmartCard"));
		CardTitle.setAlignmentY(1.0F);
		CardTitle.setOpaque(true);
		CardTitle.setForeground(Color.black);
		CardTitle.setFont(new Font("Dialog", Font.BOLD, 14));
		CardTitle.setBounds(80,0,360,36);
		TopPanel.add(CardTitle);
		CardDescriptionLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		CardDescriptionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		CardDescriptionLabel.setText(cardDescription);
		CardDescriptionLabel.setBackground(new Color(204,204,204));
		CardDescriptionLabel.setForeground(Color.black);
		CardDescriptionLabel.setFont(dialogPlain12);
		CardDescriptionLabel.setBounds(20,36,360,36);
		TopPanel.add(CardDescriptionLabel);

		attachComponentBorders();

		initializeComponents();

		// Create listeners
		SymWindow aSymWindow = new SymWindow(this);
		SymAction lSymAction = new SymAction();
		SymChange lSymChange = new SymChange();
		SymMouse aSymMouse = new SymMouse(this);
		new SymKey(this);
		SymListSelection lSymListSelection = new SymListSelection();

		// groups radio buttons
		ButtonGroup bg = new ButtonGroup();
		bg.add(ActivateRadioButton);
		bg.add(DeactivateRadioButton);

		// listeners for radio buttons
		ActivateRadioButton.addChangeListener(lSymChange);
		DeactivateRadioButton.addChangeListener(lSymChange);

		SymComponent aSymComponent = new SymComponent(this);
		addComponentListener(aSymComponent);
		new SymFocus(this);
		addWindowListener(aSymWindow);
		ATRlist.addMouseListener(aSymMouse);
		ATRlist.addListSelectionListener(lSymListSelection);
		ApplyButton.addActionListener(lSymAction);
		CancelButton.addActionListener(lSymAction);
		HelpButton.addActionListener(lSymAction);
		OKButton.addActionListener(lSymAction);
		AddButton.addActionListener(lSymAction);
		ModifyButton.addActionListener(lSymAction);
		DeleteButton.addActionListener(lSymAction);
		EditorTextField.addActionListener(lSymAction);

		ActivateRadioButton.addActionListener(lSymAction);

		// Load the card's ATR list
		atrInfo = new ATRinfo();
		listCardATRs();

		// Uses the cardActive value that listCardATRs just set.
		displayCardActive(cardActive);
		// If the inactive button was not already selected, displayCardActive selecting it fires
		// SymChange, which enables Apply; disabling Apply here makes the window open unmodified.
		ApplyButton.setEnabled(false);

		// Both stay off until SymListSelection sees a selected row.
		ModifyButton.setEnabled(false);
		DeleteButton.setEnabled(false);

		// Removed again in SmartCardsWindow_windowClosed.
		ScUtil.addToOpenWindowList(this);

		System.gc();

		// The overridden setVisible moves the frame to 50,50 before showing it.
		setVisible(true);
	}

	// Action on the Activate radio button; nothing to do
	void ActivateRadioButton_actionPerformed() {}

	/**
	 * Runs for every change event on the button, including rollover; only a selected state enables
	 * Apply.
	 */
	void ActivateRadioButton_stateChanged(ChangeEvent event) {
		if (ActivateRadioButton.isSelected()) {
			DeactivateRadioButton.setSelected(false);
			ApplyButton.setEnabled(true);
		}
	}

	/**
	 * Commits any open edit before the input window opens, so its text is not left in the hidden
	 * field; this method does not enable Apply itself.
	 */
	void AddButton_actionPerformed() {

		cancelEditSaveData();

		new ATRInputWindow(cardName, svc, this);

	}

	/**
	 * The commit must come before setCardActive, or the text still in the editor would be missing
	 * from ATRdata.elements(). Apply is disabled last because displayCardActive can re-enable it
	 * through SymChange.
	 */
	void ApplyButton_actionPerformed() {

		// Save any pending edit
		cancelEditSaveData();

		// Write out data to ATRinfo
		setCardActive(ActivateRadioButton.isSelected());

		// Disable Apply button
		ApplyButton.setEnabled(false);

	}

	/**
	 * Rebuilds the model from ATRinfo, which drops unapplied adds, edits and deletions; an open
	 * edit is not committed. The window then closes.
	 */
	void CancelButton_actionPerformed() {

		// Restore the saved ATR list
		listCardATRs();

		SmartCardsWindow_windowClosed(null);

	}

	void DeactivateRadioButton_stateChanged(ChangeEvent event) {
		if (DeactivateRadioButton.isSelected()) {
			ActivateRadioButton.setSelected(false);
			ApplyButton.setEnabled(true);
		}
	}

	/**
	 * Commits the open edit while row indices are still unchanged, then removes the selected row.
	 * Apply is enabled even when no row is selected and nothing is removed.
	 */
	void DeleteButton_actionPerformed() {

		// Save any pending edit
		cancelEditSaveData();

		// Enable Apply button
		ApplyButton.setEnabled(true);

		// Verify list selection index
		if (ATRdata.size() > 0 &&
                    ATRlist.getSelectedIndex() != -1) {
			ATRdata.removeElementAt(ATRlist.getSelectedIndex());
		}

	}

	/**
	 * Enter in the in-place editor commits its text to the row.
	 */
	void EditorTextField_actionPerformed(java.awt.event.ActionEvent event) {

		// Save any pending edit
		cancelEditSaveData();

	}

	void HelpButton_actionPerformed() {

		ScUtil.displayHelp("add.html");

	}

	/**
	 * Called from SymAction. Commits the previous edit first, then stores the selection in
	 * curEditIdx and returns if it is -1. Otherwise it places the text field over the selected
	 * cell, fills it with the row's text, selects all of it and gives it focus. For example, if
	 * row 2 is selected and rows are h pixels high, the field lands at y = 2h in list coordinates.
	 */
	void ModifyButton_actionPerformed() {

		// Enable Apply button
		ApplyButton.setEnabled(true);

  		// Save any pending edit
		cancelEditSaveData();

		// Verify list selection index
		if ( (curEditIdx = ATRlist.getSelectedIndex()) == -1 )
			return;

		// set editing flag
		editing = true;

		// Display textfield editor
		EditorTextField.setBounds(ATRlist.getCellBounds(
                        ATRlist.getSelectedIndex(),
                        ATRlist.getSelectedIndex()));
				EditorTextField.setText(
                        (String)ATRlist.getSelectedValue());
		EditorTextField.setVisible(true);
		EditorTextField.setCaretPosition(0);
		EditorTextField.setSelectionStart(0);
		EditorTextField.setSelectionEnd(
                        EditorTextField.getText().length());
		EditorTextField.requestFocus();

	}

	/**
	 * Same steps as the no-argument form; the event is never read, so SymMouse passes null.
	 */
	void ModifyButton_actionPerformed(java.awt.event.ActionEvent event) {

		// Enable Apply button
		ApplyButton.setEnabled(true);

  		// Save any pending edit
		cancelEditSaveData();

		// Verify list selection index
		if ( (curEditIdx = ATRlist.getSelectedIndex()) == -1 )
			return;

		// set editing flag
		editing = true;

		// Display textfield editor
		EditorTextField.setBounds(ATRlist.getCellBounds(
                        ATRlist.getSelectedIndex(),
                        ATRlist.getSelectedIndex()));
		EditorTextField.setText(
                        (String)ATRlist.getSelectedValue());
		EditorTextField.setVisible(true);
		EditorTextField.setCaretPosition(0);
		EditorTextField.setSelectionStart(0);
		EditorTextField.setSelectionEnd(
                        EditorTextField.getText().length());
		EditorTextField.requestFocus();

	}

	/**
	 * Writes the list and activation choice even if nothing changed, then closes.
	 */
	void OKButton_actionPerformed() {

		// Save any pending edit
		// and
		// Write out data to ATRinfo
		ApplyButton_actionPerformed();

		SmartCardsWindow_windowClosed(null);

	}

	void SmartCardsWindow_componentMoved(ComponentEvent event) {
	}

	void SmartCardsWindow_windowActivated(WindowEvent event) {
	}

	/**
	 * Reached from Cancel and OK with a null event and from SymWindow on the real event. The flag
	 * lets only the first call hide, deregister and dispose the frame; the windowClosed fired by
	 * dispose is then ignored.
	 */
	void SmartCardsWindow_windowClosed(WindowEvent event) {
		if (!window_closing) {
			window_closing = true;
			setVisible(false);
			ScUtil.removeFromOpenWindowList(this);
			dispose();
		}
	}

	/**
	 * Appends to the model only; Apply is not enabled and nothing reaches ATRinfo until the user
	 * applies.
	 */
	public void addATR(String ATR) {
		ATRdata.addElement(ATR);
	}

	/**
	 * Creates the native peer via super.addNotify; the flag only records the first call, and no
	 * further work depends on it.
	 */
	public void addNotify() {

		getSize();
		super.addNotify();
		if (frameSizeAdjusted)
			return;
		frameSizeAdjusted = true;

	}

	/**
	 * Line3, Line4 and Line5 are empty 2-pixel-high labels; the etched border is what draws them
	 * as separator rules.
	 */
	public void attachComponentBorders() {
		Line3.setBorder(LineBorder);
		Line4.setBorder(LineBorder);
		Line5.setBorder(LineBorder);
	}

        // Save modified data in a particular cell in the list
	void cancelEditSaveData() {

		// Verify edit index
		if (curEditIdx != -1 &&
                    curEditIdx < ATRdata.size()) {

			// Finish edit mode if needed
			if (editing) {

				// Save modified data
				ATRdata.setElementAt(EditorTextField.getText(),
                                                     curEditIdx);

				// Reached only when curEditIdx names an existing row and an edit was open. Hiding
				// the field and clearing editing make later calls leave that row alone until
				// ModifyButton starts a new edit.
				EditorTextField.setVisible(false);
				editing = false;

			}

			// Check for null or spaces only; nothing is done with it
			if ( ATRdata.elementAt(curEditIdx) == null ||
			     ((String)(ATRdata.elementAt(curEditIdx))).trim().length() <= 0 ) {
			}
		}
	}

	/**
	 * Relabels the radio buttons for the current state, selects the matching one, swaps the status
	 * icon and text, sets the node's large icon, and asks the tool to redraw. Selecting a button
	 * that was not already selected fires SymChange and enables Apply, so callers disable Apply
	 * afterwards.
	 */
	void displayCardActive(boolean active) {

		if (active) {

			ActivateRadioButton.setText(l10n("SmartCardsWindowKeepActivated"));
			DeactivateRadioButton.setText(l10n("SmartCardsWindowDeactivate"));
			StatusLabel.setIcon(CheckMarkIcon);
			StatusLabel.setText(l10n("SmartCardsWindowActive"));
			ActivateRadioButton.setSelected(true);
			node.setLargeIcon(ActiveIcon);
			tool.refreshDisplay();

		} else {

			ActivateRadioButton.setText(l10n("SmartCardsWindowActivate"));
			DeactivateRadioButton.setText(l10n("SmartCardsWindowDontDeactivate"));
			StatusLabel.setIcon(RedXIcon);
			StatusLabel.setText(l10n("SmartCardsWindowInactive"));
			DeactivateRadioButton.setSelected(true);
			node.setLargeIcon(InactiveIcon);
			tool.refreshDisplay();

		}
	}

	/**
	 * Tag kept for the Taggable interface; this class only stores and returns it.
	 */
	String theTag = null;

	public String getTag() { return theTag; }

	/**
	 * Starting icons before the list is loaded; displayCardActive replaces the status icon and
	 * text right after.
	 */
	public void initializeComponents() {
		CardTitle.setIcon(ActiveIcon);
		StatusLabel.setIcon(RedXIcon);
		StatusLabel.setText(l10n("SmartCardsWindowInactive"));
	}

	/**
	 * Looks up a localized string by key through ScConsole.
	 */
	public String l10n(String resourceName) {
		return ScConsole.getResource(resourceName);
	}

	/**
	 * Empties the model, then fills it from the card's active ATR list, falling back to the
	 * inactive list. A card found only in the inactive list ends with cardActive false and its
	 * rows shown; a card in neither ends with cardActive false and an empty list. Every element
	 * must be a String, or the cast throws.
	 */
	public void listCardATRs() {

		if (ATRdata == null)
			return;

		if (ATRdata.size() > 0)
			ATRdata.removeAllElements();

		cardActive = true;
		Enumeration e = atrInfo.getActiveCardATRlist(cardName);
		if (e == null) {
			cardActive = false;
			e = atrInfo.getInactiveCardATRlist(cardName);
		}

		if (e == null)
			return;

		while(e.hasMoreElements())
			ATRdata.addElement((String)(e.nextElement()));
	}

	/**
	 * Walks from this frame's root pane up through enclosing root panes to the outermost one and
	 * reapplies the look and feel to that tree. For this top-level frame, the parent of the root
	 * pane is the frame, whose root pane is the same object, so the loop stops on its first pass.
	 */
	public void run() {

		JRootPane topRoot = SwingUtilities.getRootPane(this);
		if (topRoot == null)
			return;

		while (true) {
			Container rootParent = topRoot.getParent();
			if (rootParent == null)
				break;

			JRootPane possibleRoot = SwingUtilities.getRootPane(rootParent);
			if ((possibleRoot == null) || (possibleRoot == topRoot))
				break;

			topRoot = possibleRoot;
		}

		SwingUtilities.updateComponentTreeUI(topRoot);

	}

	/**
	 * Stores the current model rows under the active or inactive list for this card, then updates
	 * the display to match.
	 */
	void setCardActive(boolean active) {

		if (active)
			atrInfo.setActiveCardATRlist(cardName,
                                                     ATRdata.elements());
		else
			atrInfo.setInactiveCardATRlist(cardName,
                                                       ATRdata.elements());

		displayCardActive(active);

	}

	public void setTag(String x) { theTag = x; }

	/**
	 * Every show moves the frame to 50,50, so a previous position is not kept.
	 */
	public void setVisible(boolean b) {
		if (b)
			setLocation(50, 50);
		super.setVisible(b);
	}

	/**
	 * Forwards only events whose source is this window.
	 */
	static class SymWindow extends java.awt.event.WindowAdapter {
		private final SmartCardsWindow outer;
		SymWindow(SmartCardsWindow outer) {
			this.outer = outer;
		}

		public void windowActivated(WindowEvent event) {

			Object object = event.getSource();

			if (object == outer) {
				outer.SmartCardsWindow_windowActivated(event);
			}
		}

		public void windowClosed(WindowEvent event) {

			Object object = event.getSource();

			if (object == outer) {
				outer.SmartCardsWindow_windowClosed(event);
			}
		}
	}

	/**
	 * Modify and Delete are enabled exactly when a row is selected.
	 */
	class SymListSelection implements javax.swing.event.ListSelectionListener {
		public void valueChanged(javax.swing.event.ListSelectionEvent event) {

			Object o = event.getSource();
			if (o == ATRlist) {

				int ix = ATRlist.getSelectedIndex();
				if (ix == -1) {
					ModifyButton.setEnabled(false);
					DeleteButton.setEnabled(false);
				} else {
					ModifyButton.setEnabled(true);
					DeleteButton.setEnabled(true);
				}
			}
		}
	}

	/**
	 * The source checks are independent ifs, except that the last else-if makes the Activate check
	 * run only when the source is not DeleteButton. EditorTextField fires here when Enter is
	 * pressed.
	 */
	class SymAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object object = event.getSource();
			if (object == ApplyButton) {
				ApplyButton_actionPerformed();
			}
			if (object == CancelButton) {
				CancelButton_actionPerformed();
			}
			if (object == HelpButton) {
				HelpButton_actionPerformed();
			}
			if (object == ModifyButton) {
				ModifyButton_actionPerformed();
			}
			if (object == AddButton) {
				AddButton_actionPerformed();
			}
			if (object == OKButton) {
				OKButton_actionPerformed();
			}
			if (object == EditorTextField) {
				EditorTextField_actionPerformed(event);
			}
			if (object == DeleteButton) {
				DeleteButton_actionPerformed();
			} else if (object == ActivateRadioButton) {
				ActivateRadioButton_actionPerformed();
			}
		}
	}

	/**
	 * Routes change events to the handler of the radio button that changed.
	 */
	class SymChange implements javax.swing.event.ChangeListener {
		public void stateChanged(ChangeEvent event) {
			Object object = event.getSource();
			if (object == ActivateRadioButton)
				ActivateRadioButton_stateChanged(event);
			else if (object == DeactivateRadioButton)
				DeactivateRadioButton_stateChanged(event);
		}
	}

	/**
	 * A double-click produces a click with count 1, which commits any open edit, and then one with
	 * count 2. That second event starts editing only if the clicked row is the selected one.
	 */
	static class SymMouse extends java.awt.event.MouseAdapter {
		private final SmartCardsWindow outer;
		SymMouse(SmartCardsWindow outer) {
			this.outer = outer;
		}
		public void mouseClicked(java.awt.event.MouseEvent event) {
			Object object = event.getSource();
			if (object == outer.ATRlist) {
                                if (event.getClickCount() == 2) {
                                        int index = outer.ATRlist.locationToIndex(event.getPoint());
                                        if (index == outer.ATRlist.getSelectedIndex()) {
                                                outer.ModifyButton_actionPerformed(null);
                                        }
                                }
                                else if (event.getClickCount() == 1) {
                                        outer.cancelEditSaveData();
                                }
                        }
		}
		public void mousePressed(java.awt.event.MouseEvent event) {}
	}

	/**
	 * Both key handlers do nothing.
	 */
	static class SymKey extends java.awt.event.KeyAdapter {
		private final SmartCardsWindow outer;
		SymKey(SmartCardsWindow outer) {
			this.outer = outer;
		}
		public void keyPressed(java.awt.event.KeyEvent event) {}
		public void keyTyped(java.awt.event.KeyEvent event) {}
	}

	/**
	 * Forwards moves of this window to an empty handler.
	 */
	static class SymComponent extends java.awt.event.ComponentAdapter {
		private final SmartCardsWindow outer;
		SymComponent(SmartCardsWindow outer) {
			this.outer = outer;
		}
		public void componentMoved(java.awt.event.ComponentEvent event) {
			Object object = event.getSource();
			if (object == outer)
				outer.SmartCardsWindow_componentMoved(event);
		}
	}

	/**
	 * Reads the event source and does nothing with it.
	 */
	static class SymFocus extends java.awt.event.FocusAdapter {
		private final SmartCardsWindow outer;
		SymFocus(SmartCardsWindow outer) {
			this.outer = outer;
		}
                public void focusLost(java.awt.event.FocusEvent event) {
                        event.getSource();
                }
	}

}
