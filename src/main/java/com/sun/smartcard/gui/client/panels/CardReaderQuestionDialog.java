/*
 * Builds a fixed-layout Swing window that lists the card reader configurations supplied by the
 * service and lets the user pick one to add. The constructor enumerates "terminal" configuration
 * files and loads a 16- and a 32-pixel icon for each one, using per-reader images when they exist
 * on disk and generic ones otherwise. It stores the icons and the properties in three tables keyed
 * by the same display string, and that string is also added to the list model. Choosing a row with
 * OK or a double-click looks the row up in those tables, builds a scope node and a
 * CardReadersWindow, and then hides and disposes this window.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScCardReaderTool;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Tool;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CardReaderQuestionDialog extends JFrame implements Taggable, Runnable {
    /**
     * Holds the display key most recently looked up; both the cell renderer and OKButton_pressed
     * overwrite it.
     */
    String key = null;
    Tool theTool = null;
    JPopupMenu popup = null;
    SmartCardService svc = null;
    ResourceBundle toolBundle = null;
    /**
     * Entries have the form description + " Reader"; each row index of the list maps to one entry,
     * and that entry is the key into icons16, icons32 and cfgProps.
     */
    DefaultListModel ReaderData = new DefaultListModel();
    /**
     * Set by the first addNotify so that the inset correction is applied only once.
     */
    boolean frameSizeAdjusted = false;
    JLabel DialogLabel = new JLabel();
    JButton OKButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JLabel Line1 = new JLabel();
    JScrollPane ReadersListScrollPane = new JScrollPane();
    JList ReadersList = new JList();
    JLabel InformationalLabel = new JLabel();
    EtchedBorder LineBorder = new EtchedBorder();
    /**
     * Loaded from a relative file name when the field is initialised; initializeComponents shows
     * it beside the heading.
     */
    ImageIcon QuestionMarkIcon = new ImageIcon("question.gif");
    /**
     * Small icons for list cells, large icons for the reader window, and each reader's Properties,
     * all under one display key.
     */
    Hashtable icons16, icons32, cfgProps;
    /**
     * Becomes true on the first close so that later close requests do nothing.
     */
    boolean windowClosing = false;
    boolean LoadOldConfiguration = true;
    String theTag = null;

    /**
     * Draws each row as its text plus the 16-pixel icon stored in icons16, with a lavender
     * background on selected rows.
     */
    class IconicCellRenderer extends JLabel implements ListCellRenderer {
	public IconicCellRenderer () {
	    setOpaque(true);
	    setFont(new Font("Dialog", Font.PLAIN, 12));
	    setBorder(new EmptyBorder(1,1,1,1));
	}
	public Component getListCellRendererComponent (JList list, Object object, int index, boolean isSelected, boolean hasFocus) {
	    setText(object.toString());
	    setBackground((isSelected) ? new Color(204,204,255) : Color.white);
	    setForeground(Color.black);
            // The icon is looked up by the model entry at index; a key with no icon gives a null
            // icon, so the row shows only text.
            key = ((String) ReaderData.elementAt(index));
	    setIcon((ImageIcon) icons16.get(key));
	    return this;
	}
    }

    /**
     * Depends on toolBundle, which the constructor assigns before the icon loop first calls this.
     */
    private String getString(String key) {
	return ResourceManager.getString(key, toolBundle);
    }

    /**
     * Places each component at absolute bounds, wires the listeners, fills the reader tables from
     * the service and then shows the window.
     */
    public CardReaderQuestionDialog(ScCardReaderTool tool, SmartCardService service, JPopupMenu pop) {
	svc = service;
	theTool = tool;
	popup = pop;
	setTitle(l10n("CardReaderQAddNewReader"));
	setResizable(false);
	setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	// With a null layout every child needs explicit bounds; this size excludes the frame insets,
	// which addNotify adds later.
	getContentPane().setLayout(null);
	getContentPane().setFont(new Font("Dialog", Font.PLAIN, 12));
	setSize(400,360);
	setVisible(false);
	DialogLabel.setText(l10n("CardReaderQSelectReader"));
	DialogLabel.setAlignmentY(1.0F);
	getContentPane().add(DialogLabel);
	DialogLabel.setForeground(Color.black);
	DialogLabel.setFont(new Font("Dialog", Font.BOLD, 14));
	DialogLabel.setBounds(20, 17, 352, 32);
	OKButton.setText(l10n("CardReaderQOK"));
	OKButton.setOpaque(true);
	getContentPane().add(OKButton);
	OKButton.setFont(new Font("Dialog", Font.BOLD, 12));
	OKButton.setBounds(20, 312, 84, 28);
	CancelButton.setText(l10n("CardReaderQCancel"));
	CancelButton.setOpaque(true);
	getContentPane().add(CancelButton);
	CancelButton.setFont(new Font("Dialog", Font.BOLD, 12));
	CancelButton.setBounds(158, 312, 84, 28);
	HelpButton.setText(l10n("CardReaderQHelp"));
	HelpButton.setOpaque(true);
	getContentPane().add(HelpButton);
	HelpButton.setFont(new Font("Dialog", Font.BOLD, 12));
	HelpButton.setBounds(296, 312, 84, 28);
	getContentPane().add(Line1);
	Line1.setBackground(new Color(204,204,204));
	Line1.setBounds(20, 292, 360, 2);
	ReadersListScrollPane.setOpaque(true);
	getContentPane().add(ReadersListScrollPane);
	ReadersListScrollPane.setBounds(20, 79, 360, 193);
	ReadersListScrollPane.getViewport().add(ReadersList);
	ReadersList.setBounds(0,0,357,190);
	InformationalLabel.setHorizontalTextPosition(SwingConstants.LEFT);
	InformationalLabel.setText(l10n("CardReaderQSelectReaderPrompt"));
	getContentPane().add(InformationalLabel);
	InformationalLabel.setBackground(new Color(204,204,204));
	InformationalLabel.setForeground(Color.black);
	InformationalLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
	InformationalLabel.setBounds(20, 60, 360, 22);

        // initializeComponents binds ReaderData to the list before the loop below fills it, so
        // rows appear as they are added.
        attachComponentBorders();
        initializeComponents();
	SymWindow aSymWindow = new SymWindow(this);
	addWindowListener(aSymWindow);
	SymListSelection lSymListSelection = new SymListSelection();
	SymAction lSymAction = new SymAction();
	SymChange lSymChange = new SymChange();
	SymMouse aSymMouse = new SymMouse(this);
	SymKey aSymKey = new SymKey(this);
	SymComponent aSymComponent = new SymComponent(this);
	addComponentListener(aSymComponent);
	SymFocus aSymFocus = new SymFocus(this);
	OKButton.addActionListener(lSymAction);
	CancelButton.addActionListener(lSymAction);
	HelpButton.addActionListener(lSymAction);
	ReadersList.addMouseListener(aSymMouse);
	icons16 = new Hashtable();
	icons32 = new Hashtable();
	cfgProps = new Hashtable();
	toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());
	ImageIcon readerIcon16, readerIcon32;
	// Each configuration file yields one row; a file without "description" or "iconbasename" makes
	// trim throw a NullPointerException, which ends construction.
	for (Enumeration e = svc.listCfgFiles("terminal"); e.hasMoreElements(); ) {
	    readerIcon16 = readerIcon32 = null;
	    File cf = (File) e.nextElement();
	    Properties p = svc.getProperties(cf);
	    String readerKey = ((String) p.get("description")).trim();
	    String iconBaseName = ((String) p.get("iconbasename")).trim();
	    // For example, iconbasename "Foo" probes SupplementalIconsPath + "FooReader16.gif"; if
	    // that file is absent, Reader16.gif from GuiIconsPath is used instead.
	    File f = new File(getString("SupplementalIconsPath") + iconBaseName + "Reader16.gif");
	    if (f.exists()) {
	        readerIcon16 = ConsoleUtility.loadImageIcon(f.getPath(), this.getClass());
	    } else {
	        readerIcon16 = ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "Reader16.gif", this.getClass());
	    }
	    f = new File(getString("SupplementalIconsPath") + iconBaseName + "Reader32.gif");
	    if (f.exists()) {
		readerIcon32 = ConsoleUtility.loadImageIcon(f.getPath(), this.getClass());
	    } else {
		// The large fallback uses a different file name from the small fallback.
		readerIcon32 = ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "DefaultReader32.gif", this.getClass());
	    }
	    // Two files with the same description add two list rows but share one key, so both rows
	    // resolve to the data from the later file.
	    icons16.put(readerKey + " Reader", readerIcon16);
	    icons32.put(readerKey + " Reader", readerIcon32);
	    cfgProps.put(readerKey + " Reader", p);
	    ReaderData.addElement(readerKey + " Reader");
	}
	// Goes through the override below, which places the window at (50,50).
	setVisible(true);
    }

    /**
     * Forwards activation and closed events only when their source is this window.
     */
    static class SymWindow extends WindowAdapter {
	private final CardReaderQuestionDialog dialog;

	SymWindow(CardReaderQuestionDialog dialog) {
	    this.dialog = dialog;
	}

	public void windowActivated(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == dialog) {
		dialog.CardReaderQuestionDialog_windowActivated(event);
	    }
	}

	public void windowClosed(WindowEvent event) {
	    Object object = event.getSource();
	    if (object == dialog) {
		dialog.CardReaderQuestionDialog_windowClosed(event);
	    }
	}
    }

    void CardReaderQuestionDialog_componentMoved(ComponentEvent event) {
    }

    void CardReaderQuestionDialog_windowActivated(WindowEvent event) {
    }

    // Closes the dialog
    void CardReaderQuestionDialog_windowClosed(WindowEvent event) {
	// Cancel, OK and the windowClosed event that dispose itself fires all route here, and only the
	// first call hides and disposes the window.
	if (windowClosing == false) {
	    windowClosing = true;
	    setVisible(false);
	    dispose();
	}
    }

    class SymListSelection implements ListSelectionListener {
	public void valueChanged(ListSelectionEvent event) {
	    Object object = event.getSource();
	}
    }

    /**
     * Dispatches on the source button; Help opens the "adda.html" page through ScUtil.
     */
    class SymAction implements ActionListener {
	public void actionPerformed(ActionEvent event) {
	    Object object = event.getSource();
	    if (object == CancelButton) {
		CardReaderQuestionDialog_windowClosed(null);
	    } else if (object == OKButton) {
		OKButton_pressed();
	    } else if (object == HelpButton) {
		ScUtil.displayHelp("adda.html");
	    }
	}
    }

    // Creates a reader window for the selected reader, starts a launcher thread and closes the dialog
    void OKButton_pressed() {
	int ix = ReadersList.getSelectedIndex();
	// With no row selected, OK leaves the window open and does nothing.
	if (ix == -1) {
	    return; // no selection
	}
	key = (String) ReaderData.elementAt(ix);
	Properties p = (Properties) cfgProps.get(key);
	// This changes the Properties object stored in cfgProps, so the same object also carries the
	// flag into the node and the window below.
	p.put("addterminal", "true");
	ImageIcon iconActive16, iconActive32, iconInactive32;
	iconActive16 = (ImageIcon) icons16.get(key);
	iconActive32 = (ImageIcon) icons32.get(key);
	// The inactive image is derived from the active 32-pixel icon by ScUtil.addRedX.
	iconInactive32 = ScUtil.addRedX(iconActive32);
	// Client data for the node holds the reader properties under "props" and the node kind
	// "terminal".
	java.util.Hashtable ht = new java.util.Hashtable();
	ht.put("props", p);
	ht.put("type", "terminal");
	// The node takes its name and description from the reader properties and uses the shared popup
	// menu.
	VScopeNode node = new VScopeNode(null, null, null, null, null, popup,
	  iconActive16, iconActive32, (String) p.get("name"),
	  (String) p.get("description"), null, -1, ht);
	node.setTool(theTool);
	// The CardReadersWindow is built here on the calling thread, before the launcher thread
	// starts; the launcher only keeps a reference to it.
	Thread t = new launcher(this, new CardReadersWindow(node, svc, iconActive32, iconInactive32, p));
	t.start();
	// Runs after the reader window exists, so this window closes only once the new one is built.
	CardReaderQuestionDialog_windowClosed(null);
    }

    /**
     * Thread that keeps references to the dialog and to the object passed in.
     */
    static class launcher extends Thread {
	private final CardReaderQuestionDialog dialog;
	Object theObject;

	launcher(CardReaderQuestionDialog dialog, Object o) {
	    this.dialog = dialog;
	    theObject = o;
	}

	public void run() {
	}
    }

    class SymChange implements ChangeListener {
	public void stateChanged(ChangeEvent event) {
	    Object object = event.getSource();
	}
    }

    /**
     * Takes the size set before the native peer exists and, once super.addNotify makes the insets
     * known, grows the frame so the content keeps that size. For example, 400x360 with insets left
     * 4, right 4, top 24, bottom 4 and no menu bar becomes 408x388.
     */
    public void addNotify() {
	// Record the current size of the frame.
	Dimension size = getSize();

	// Perform the default behavior.
	super.addNotify();

	// addNotify can run again if the frame is shown after being disposed; the flag stops the
	// insets from being added twice.
	if (frameSizeAdjusted)
	    return;
	frameSizeAdjusted = true;

	// Adjust the size for the insets and the menu bar.
	Insets insets = getInsets();
	JMenuBar menuBar = getRootPane().getJMenuBar();
	int menuBarHeight = 0;
	if (menuBar != null) {
	    menuBarHeight = menuBar.getPreferredSize().height;
	}

	setSize(insets.left + insets.right + size.width,
		insets.top + insets.bottom + size.height + menuBarHeight);
    }

    /**
     * Line1 is a 2-pixel-high label, so the etched border draws it as a separator rule.
     */
    public void attachComponentBorders() {
	Line1.setBorder(LineBorder);
    }

    public String getTag() {
	return theTag;
    }

    /**
     * Must run before the constructor fills ReaderData so that the list shows the model and uses
     * the icon renderer.
     */
    public void initializeComponents() {
	DialogLabel.setIcon(QuestionMarkIcon);
        ReadersList.setModel(ReaderData);
	ReadersList.setCellRenderer(new IconicCellRenderer());
    }

    /**
     * A double-click on the list does the same as pressing OK.
     */
    static class SymMouse extends MouseAdapter {
	private final CardReaderQuestionDialog dialog;

	SymMouse(CardReaderQuestionDialog dialog) {
	    this.dialog = dialog;
	}

	int ix = 0;

	public void mouseClicked(MouseEvent event) {
            // The first click of a double-click selects the row, so OKButton_pressed finds a
            // selected index.
            if (event.getSource() == dialog.ReadersList && event.getClickCount() == 2) {
		dialog.OKButton_pressed();
	    }
	}

	public void mousePressed(MouseEvent event) {
	    Object x = event.getSource();
	}
    }

    static class SymKey extends KeyAdapter {
	private final CardReaderQuestionDialog dialog;

	SymKey(CardReaderQuestionDialog dialog) {
	    this.dialog = dialog;
	}

	public void keyPressed(KeyEvent event) {
	    Object object = event.getSource();
	}

	public void keyTyped(KeyEvent event) {
	    Object object = event.getSource();
	}
    }

    /**
     * Window text comes from ScConsole resources, while icon paths come from toolBundle through
     * getString.
     */
    static String l10n(String resource) {
	return ScConsole.getResource(resource);
    }

    public void run() {
    }

    public void setTag(String x) {
	theTag = x;
    }

    /**
     * Each time the window is shown it is moved to (50,50).
     */
    public void setVisible(boolean b) {
	if (b)
	    setLocation(50,50);
	super.setVisible(b);
    }

    /**
     * Forwards move events only when their source is this window.
     */
    static class SymComponent extends ComponentAdapter {
	private final CardReaderQuestionDialog dialog;

	SymComponent(CardReaderQuestionDialog dialog) {
	    this.dialog = dialog;
	}

	public void componentMoved(ComponentEvent event) {
	    Object object = event.getSource();
	    if (object == dialog) {
		dialog.CardReaderQuestionDialog_componentMoved(event);
	    }
	}
    }

    static class SymFocus extends FocusAdapter {
	private final CardReaderQuestionDialog dialog;

	SymFocus(CardReaderQuestionDialog dialog) {
	    this.dialog = dialog;
	}

	public void focusLost(FocusEvent event) {
	    Object object = event.getSource();
	}
    }
}
