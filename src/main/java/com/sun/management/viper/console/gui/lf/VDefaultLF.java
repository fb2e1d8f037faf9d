/*
 * Builds the main console window body as one Swing panel. It holds a menu and tool header, a
 * location bar, a central area and a status row with identity and connection indicators. The
 * central area holds a scope (navigation) pane, a result pane and an info pane in one of two split
 * arrangements. Events move in two directions: child components report through the inner
 * consoleNotifier to listeners added with addConsoleActionListener, while events arriving in
 * consoleAction are first rebroadcast to each child in listeners and then handled here. The shared
 * VConsoleProperties store drives the window: setProperties hands it to each child, subscribes
 * this panel and replays the stored settings, and later property changes show, hide or rearrange
 * panes. Scope selections are kept in a back/forward history whose position is mirrored in the
 * back and next enabled properties.
 */
package com.sun.management.viper.console.gui.lf;

import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleLF;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VDataModel;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VFilterPane;
import com.sun.management.viper.console.gui.VFindPane;
import com.sun.management.viper.console.gui.VFrame;
import com.sun.management.viper.console.gui.VHighlightBorderPanel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

public class VDefaultLF extends JPanel
implements PropertyChangeListener,
			VConsoleActionListener,
			VConsoleLF {

	/**
	 * Shared settings store; it stays null until setProperties, and each setProperty call in this
	 * class checks for null first.
	 */
	protected VConsoleProperties properties = null;
	/**
	 * Child components that receive every event passed to consoleAction and each event this panel
	 * raises itself; filled by createComponents through addLFConsoleActionListener.
	 */
	protected Vector listeners = null;
	/**
	 * Outside listeners that receive events raised by child components, forwarded by notifier;
	 * created on the first addConsoleActionListener call.
	 */
	protected Vector consoleListeners = null;

	/**
	 * LAYOUT1 is horizontal: the info pane spans the full width below scope and result. LAYOUT2 is
	 * vertical: the scope pane spans the full height on the left, with result above info on its
	 * right.
	 */
	public static final int LAYOUT1 = 10;
	public static final int LAYOUT2 = 20;
	/**
	 * Pane visibility flags; with currentLayout they pick one of the eight cases in getLayoutCase,
	 * and they change only inside the toggle methods, which rebuild the component tree to match.
	 */
	protected boolean infoOn = true;
	protected boolean scopeOn = true;
	protected int currentLayout = LAYOUT1;

	protected VMenuBar menuBar = null;
	protected VToolBar toolBar = null;
	protected JSplitPane toolPane = null;
	protected VStatusBar statusBar = null;
	protected JPanel statusPanel = null;
	protected VScopePane scopePanel = null;
	protected VResultPane resultPanel = null;
	protected JPanel resultPane = null;
	protected VInfoPane infoPanel = null;
	protected VInfoBar infoBar = null;
	protected JLabel securityLabel = null;
	protected JSplitPane hPane = null;
	protected JSplitPane vPane = null;

	/**
	 * Components in transit between split panes during a toggle; centerPane holds the result
	 * component while it sits alone in centerLayoutPane, which is the state whenever both scope
	 * and info are hidden.
	 */
	protected Component tempVPane = null;
	protected Component tempHPane = null;
	protected Component centerPane = null;
	/**
	 * Divider positions saved just before a split pane is taken out of view, so reinserting the
	 * pane can restore them.
	 */
	protected int hPaneLoc = 0;
	protected int vPaneLoc = 0;

	protected VHelpPane helpPane = null;
	protected int helpPaneID = -1;
	protected VWorkingLogo workingLogo = null;
	protected ImageIcon connectedIcon = null;
	protected ImageIcon disconnectedIcon = null;

	protected VFindPane findPane = null;
	protected VFilterPane filterPane = null;
	protected VEventPane eventPane = null;
	protected int eventPaneID = -1;

	protected JPanel centerLayoutPane = null;
	protected VLocationBar locationBar = null;

	protected JPanel scopePane = null;
	protected JPanel infoPane = null;

	/**
	 * The H form pads bottom and right and is used when the info pane lies below the scope pane;
	 * the V form pads only the right.
	 */
	protected CompoundBorder scopeBorderH = null;
	protected CompoundBorder scopeBorderV = null;

	protected EmptyBorder infoBorderH = null;
	protected EmptyBorder infoBorderV = null;

	protected EmptyBorder resultBorderIS = null;
	protected EmptyBorder resultBorderS = null;
	protected EmptyBorder resultBorderI = null;
	protected LineBorder resultBorderN = null;

	/**
	 * Width in pixels of the colored separator insets in the borders above.
	 */
	protected final int sunBlueBorder = 1;

	/**
	 * Anchor class passed to ConsoleUtility.loadImageIcon with each image path; left null if the
	 * lookup in the constructor fails.
	 */
	protected Class imageClass = null;

	protected JLabel identityLabel = null;

	protected Component currAB = null;
	/**
	 * Size taken from the console tool bar and forced onto each node tool bar button so both bars
	 * match.
	 */
	protected Dimension buttonSize = null;

	protected JPanel headerBar = null;
	protected VHighlightBorderPanel toolPanel = null;
	protected VHighlightBorderPanel locPanel = null;

	/**
	 * selPathIndex counts history entries up to and including the current one, so the current node
	 * is at selPathIndex - 1, the previous one at selPathIndex - 2 and the next one at
	 * selPathIndex.
	 */
	protected Vector selPaths = new Vector();
	protected int selPathIndex = 0;

	protected boolean enabledState = false;
	protected boolean initialized = false;
	/**
	 * Single listener registered on every child that reports events; it forwards them to
	 * consoleListeners.
	 */
	protected consoleNotifier notifier = null;

	/**
	 * notifier must exist before createComponents, because each child is registered with it there,
	 * and createComponents must come before layoutComponents, which only places components that
	 * already exist.
	 */
	public VDefaultLF () {
		super();

		try {
			// Loading the class by its own name gives the anchor for image lookups; any failure is
			// ignored and leaves imageClass null.
			imageClass = Class.forName(
				"com.sun.management.viper.console.gui.lf.VDefaultLF");
		} catch (Exception e) {}

		notifier = new consoleNotifier();

		createComponents();
		layoutComponents();
	}

	/**
	 * Duplicates are kept, so a listener added twice is called twice for each event.
	 */
	public void addConsoleActionListener(VConsoleActionListener listener) {
		if (consoleListeners == null) {
			consoleListeners = new Vector();
		}
		consoleListeners.addElement(listener);
	}

	/**
	 * Registers a child to receive events broadcast by notifyListeners.
	 */
	protected void addLFConsoleActionListener(VConsoleActionListener listener) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(listener);
	}

	/**
	 * Steps the history back one entry and returns the node before the current one. Example: with
	 * [A, B, C] and selPathIndex 3 (current C), it returns B from index 1, enables next, and drops
	 * selPathIndex to 2, which keeps back enabled because 2 > 1. A further call returns A and
	 * disables back.
	 */
	protected VScopeNode backSelectionPath() {
		VScopeNode returnPath = null;
		if (selPathIndex > 0) {
			returnPath = (VScopeNode)selPaths.elementAt(selPathIndex - 2);
			if (properties != null) {
				properties.setProperty("vconsole.nextenabled", "true");
			}
		}
			selPathIndex--;
			if (selPathIndex > 1) {
				if (properties != null) {
					properties.setProperty("vconsole.backenabled", "true");
				}
			} else {
				if (properties != null) {
					properties.setProperty("vconsole.backenabled", "false");
				}
			}
		return returnPath;
	}

	/**
	 * Every incoming event is first rebroadcast to all child components; only the IDs below get
	 * extra handling.
	 */
	public void consoleAction(VConsoleEvent e) {
		notifyListeners(e);
		String eventID = e.getID();
		if (eventID.equals("vconsole.scopeselected")
             || eventID.equals("vconsole.updatescope")) {
			// The selection is recorded in the history before the bars change. When the node has
			// an internal root, that root's menu and tool bars are shown instead of the node's
			// own. Any exception, including a payload that is not a VScopeNode, is swallowed.
			VScopeNode node;
			try {
				node = (VScopeNode)e.getPayload();
				if (node != null) {
					pushSelectionPath(node);
				}
				if (node != null && node.getInternalRoot() != null) {
					node = node.getInternalRoot();
				}
				setActionBars(node);
			} catch (Exception e1) {}
		} else if (eventID.equals("vconsole.showfindcontrol")) {
			// The find and filter panes are centered over the component stored under
			// vconsole.frame; if that lookup or cast fails, the failure is ignored.
			try {
				findPane.showCenter((Component)properties.getPropertyObject("vconsole.frame"));
			} catch (Exception e1) {
			}
		} else if (eventID.equals("vconsole.showfiltercontrol")) {
			try {
				filterPane.showCenter((Component)properties.getPropertyObject("vconsole.frame"));
			} catch (Exception e1) {
			}
		} else if (eventID.equals("vconsole.previousscope")) {
			// Back and forward navigation send a new scopeselected event, carrying the history
			// node, to the child components only; errors are printed, not rethrown.
			try {
				VScopeNode node = backSelectionPath();
				VConsoleEvent vce = new VConsoleEvent(this, "vconsole.scopeselected", node);
				notifyListeners(vce);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		} else if (eventID.equals("vconsole.nextscope")) {
			try {
				VScopeNode node = nextSelectionPath();
				VConsoleEvent vce = new VConsoleEvent(this, "vconsole.scopeselected", node);
				notifyListeners(vce);
			} catch (Exception exc) {
				exc.printStackTrace();
			}
		}
	}

	/**
	 * Wires each child in up to two directions: children that report events get notifier, and
	 * children that need console events join listeners. The info bar, status bar and info panel
	 * only receive, the tool bar only reports, and the working logo is wired to neither. The find
	 * and filter panes each get their own VFrame container.
	 */
	protected void createComponents() {

		//menu bar
		menuBar = new VMenuBar();
		menuBar.addConsoleActionListener(notifier);
		addLFConsoleActionListener(menuBar);

		//toolbar
		toolBar = new VToolBar();
		toolBar.addConsoleActionListener(notifier);
		buttonSize = toolBar.getButtonSize();

		//location bar
		locationBar = new VLocationBar();
		locationBar.addConsoleActionListener(notifier);
		addLFConsoleActionListener(locationBar);

		//control status bar
		infoBar = new VInfoBar();
		addLFConsoleActionListener(infoBar);

		//status bar
		statusBar = new VStatusBar();
		addLFConsoleActionListener(statusBar);

		//scope panel
		scopePanel = new VScopePane();
		scopePanel.addConsoleActionListener(notifier);
		addLFConsoleActionListener(scopePanel);

		//result panel
		resultPanel = new VResultPane();
		resultPanel.addConsoleActionListener(notifier);
		addLFConsoleActionListener(resultPanel);

		resultBorderIS = new EmptyBorder(0, sunBlueBorder, sunBlueBorder, 0);
		resultBorderS = new EmptyBorder(0, sunBlueBorder, 0, 0);
		resultBorderI = new EmptyBorder(0, 0, sunBlueBorder, 0);
		resultBorderN = new LineBorder(Color.gray, 1);

		resultPane = new JPanel();
		resultPane.setLayout(new BorderLayout());
		// Starts with both neighbors showing, matching layout case 1.
		resultPane.setBorder(resultBorderIS);
		resultPane.setBackground(ResourceManager.sunBlue);
		resultPane.add(resultPanel);

		//info panel
		infoPanel = new VInfoPane();
		addLFConsoleActionListener(infoPanel);

		infoBorderH = new EmptyBorder(2, 0, 1, 0);
		infoBorderV = new EmptyBorder(2, 2, 1, 0);

		//help panel
		helpPane = new VHelpPane();
		helpPane.addConsoleActionListener(notifier);
		addLFConsoleActionListener(helpPane);

		//event (logging) panel
		eventPane = new VEventPane();
		eventPane.addConsoleActionListener(notifier);
		addLFConsoleActionListener(eventPane);

		//working button
		workingLogo = new VWorkingLogo();
		workingLogo.setBorder(new BevelBorder(BevelBorder.LOWERED));

		//security status icons
		connectedIcon = ConsoleUtility.loadImageIcon(
			"images/audit-success.gif", imageClass);
		disconnectedIcon = ConsoleUtility.loadImageIcon(
			"images/audit-failure.gif", imageClass);

		findPane = new VFindPane();
		VFrame f = new VFrame();
		findPane.setContainer(f);
		addLFConsoleActionListener(findPane);
		findPane.addConsoleActionListener(notifier);

		filterPane = new VFilterPane();
		f = new VFrame();
		filterPane.setContainer(f);
		addLFConsoleActionListener(filterPane);
		filterPane.addConsoleActionListener(notifier);
	}

	public JComponent getComponent() {
		return this;
	}

	//used to determine which layout is being performed
	//since there are many...the case here indicates
	//the current state of the container as well as
	//the information on the desired state
	protected int getLayoutCase() {
		// Encodes the state as 1 to 8. Odd numbers are horizontal and even numbers vertical; 1-2
		// mean scope and info shown, 3-4 info only, 5-6 neither, 7-8 scope only. Any currentLayout
		// other than LAYOUT1 counts as vertical. Example: LAYOUT2 with scope hidden and info shown
		// gives 4. The toggles read this before changing a flag, so it describes the state being
		// left.
		boolean horizontal, vertical;

		//these 2 determine if the layout will be horizontal or vertical
		if (currentLayout == LAYOUT1) {
			horizontal = true;
			vertical = false;
		} else {
			horizontal = false;
			vertical = true;
		}

		int cond = 0;

		if (horizontal && scopeOn && infoOn) {
			cond = 1;
		} else if (vertical && scopeOn && infoOn) {
			cond = 2;
		} else if (horizontal && !scopeOn && infoOn) {
			cond = 3;
		} else if (vertical && !scopeOn && infoOn) {
			cond = 4;
		} else if (horizontal && !scopeOn && !infoOn) {
			cond = 5;
		} else if (vertical && !scopeOn && !infoOn) {
			cond = 6;
		} else if (horizontal && scopeOn && !infoOn) {
			cond = 7;
		} else if (vertical && scopeOn && !infoOn) {
			cond = 8;
		}

		return cond;
	}

	public VConsoleProperties getProperties() {
		return properties;
	}

	protected Icon getSecurityIcon() {
		return securityLabel.getIcon();
	}

	/**
	 * Returns only the value last stored by setEnabled, not the Swing component state.
	 */
	public boolean isEnabled() {
		return enabledState;
	}

	public boolean isInitialized() {
		return initialized;
	}

	//assumes all components are located in this container!!
	protected void layoutComponents() {
		// Scope width 200 plus result width 600 equals the 800 given to the info pane, so the
		// horizontal layout starts roughly 800 wide and 500 tall before the fixed divider
		// positions set further down.
		scopePanel.setPreferredSize(new Dimension(200, 300));
		resultPane.setPreferredSize(new Dimension(600, 300));
		infoPanel.setPreferredSize(new Dimension(800, 200));

		// Header at NORTH, split-pane area at CENTER, status row at SOUTH; toggleStatusPane later
		// adds and removes the status row in that same SOUTH slot.
		setLayout(new BorderLayout());

		//top bars (menubar and toolbar)
		JPanel topPanel = new JPanel();
		topPanel.setBorder(new EmptyBorder(0, 0, 2, 0));
		topPanel.setLayout(new BorderLayout());
		headerBar = new JPanel();
		headerBar.setLayout(new BorderLayout());

		//now wrap the menu bar and logo in a panel
		VHighlightBorderPanel menuPanel = new VHighlightBorderPanel();
		menuPanel.setHighlight(false);
		menuPanel.setBorder(new EmptyBorder(2, 0, 2, 1));
		menuPanel.setLayout(new BorderLayout());
		menuPanel.add(menuBar, BorderLayout.WEST);
		menuPanel.add(workingLogo, BorderLayout.EAST);

		// The tool row is a split pane so the console tool bar stays on the left and setActionBars
		// can swap a node's tool bar into the right side; an empty panel holds that slot until
		// then.
		toolPanel = new VHighlightBorderPanel();
		toolPanel.setLayout(new BorderLayout());
		toolPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		toolPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		toolPane.setLeftComponent(toolBar);
		toolPane.setRightComponent(new JPanel());
		toolPanel.add(toolPane, BorderLayout.CENTER);
		headerBar.add(toolPanel, BorderLayout.NORTH);
		// headerBar keeps the tool row at NORTH and the location row at SOUTH; toggleToolPane and
		// toggleLocationPane re-add them at exactly these positions.
		locPanel = new VHighlightBorderPanel();
		locPanel.setLayout(new BorderLayout());
		locPanel.add(locationBar, BorderLayout.CENTER);
		headerBar.add(locPanel, BorderLayout.SOUTH);

		topPanel.add(menuPanel, BorderLayout.NORTH);
		topPanel.add(headerBar, BorderLayout.SOUTH);
		add(topPanel, BorderLayout.NORTH);

		//scope pane
		scopePane = new JPanel();
		scopePane.setLayout(new BorderLayout());
		VHighlightBorderPanel headerControl = new VHighlightBorderPanel();
        headerControl.setHighlight(false);
		headerControl.setLayout(new BoxLayout(headerControl, BoxLayout.X_AXIS));
		headerControl.setBorder(new EmptyBorder(2, 1, 2, 2));
		headerControl.setBackground(ResourceManager.reallyLightGray);
		JButton xb = new JButton(ConsoleUtility.loadImageIcon(
			"images/rm_comp.gif", imageClass));
		Dimension xbs = new Dimension(16, 16);
		xb.setMinimumSize(xbs);
		xb.setPreferredSize(xbs);
		xb.setMaximumSize(xbs);
		xb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (properties != null) {
					properties.setProperty("vconsole.scopepane", "false");
				}
			}
		});
		xb.setToolTipText(ResourceManager.getString("Hide Navigation Pane"));
		// A flat button used as the pane title; its preferred width is its minimum width and its
		// height is fixed at 16, so the header row stays compact.
		JButton l = new JButton(ResourceManager.getString("Navigation")) {
			public Dimension getPreferredSize() {
				return new Dimension(super.getMinimumSize().width, 16);
			}
		};
        l.setContentAreaFilled(false);
		l.setRequestFocusEnabled(false);
		l.setFont(ResourceManager.menuFont);
		l.setForeground(ResourceManager.sunBlue);
		l.setMargin(new Insets(0, 0, 0, 0));
		l.setBorderPainted(false);
		headerControl.add(l);
		headerControl.add(Box.createHorizontalGlue());
		scopePane.add(headerControl, BorderLayout.NORTH);
		scopePanel.setBorder(new EmptyBorder(0, 0, 0, 0));
		scopePane.add(scopePanel, BorderLayout.CENTER);

		scopeBorderH = new CompoundBorder(
			new EmptyBorder(0, 0, sunBlueBorder, sunBlueBorder),
			new LineBorder(Color.gray, 1));
		scopeBorderV = new CompoundBorder(
			new EmptyBorder(0, 0, 0, sunBlueBorder),
			new LineBorder(Color.gray, 1));
		// Starts with the H border because the starting LAYOUT1 puts the info pane below.
		scopePane.setBorder(scopeBorderH);
		scopePane.setBackground(ResourceManager.sunBlue);

		//hPane is a horizontally split pane which will never be split again
		hPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		hPane.setOpaque(false);
		hPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		// Starting tree for LAYOUT1: centerLayoutPane holds vPane, whose top is hPane (scope left,
		// result right) and whose bottom is the info pane.
		hPane.setLeftComponent(scopePane);
		hPane.setRightComponent(resultPane);
		hPane.setOneTouchExpandable(true);

		//vPane is a vertically split pane which will never be split again
		vPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
		vPane.setBorder(new EmptyBorder(0, 0, 0, 0));
		vPane.setTopComponent(hPane);
		infoPane = new JPanel();
		infoPane.setLayout(new BorderLayout());
		VHighlightBorderPanel headerControl2 = new VHighlightBorderPanel();
        headerControl2.setHighlight(false);
		headerControl2.setLayout(new BoxLayout(headerControl2, BoxLayout.X_AXIS));
		headerControl2.setBorder(new EmptyBorder(2, 1, 2, 2));
		headerControl2.setBackground(ResourceManager.reallyLightGray);
		JButton xb2 = new JButton(ConsoleUtility.loadImageIcon(
			"images/rm_comp.gif", imageClass));
		Dimension xbs2 = new Dimension(16, 16);
		xb2.setMinimumSize(xbs2);
		xb2.setPreferredSize(xbs2);
		xb2.setMaximumSize(xbs2);
		xb2.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (properties != null) {
					properties.setProperty("vconsole.infopane", "false");
				}
			}
		});
		xb2.setToolTipText(ResourceManager.getString("Hide Information Pane"));
		JButton l2 = new JButton(ResourceManager.getString("Information")) {
			public Dimension getPreferredSize() {
				return new Dimension(super.getMinimumSize().width, 16);
			}
		};
        l2.setContentAreaFilled(false);
		l2.setRequestFocusEnabled(false);
		l2.setFont(ResourceManager.menuFont);
		l2.setForeground(ResourceManager.sunBlue);
		l2.setMargin(new Insets(0, 0, 0, 0));
		l2.setBorderPainted(false);
		headerControl2.add(l2);
		headerControl2.add(Box.createHorizontalGlue());
		infoPane.add(headerControl2, BorderLayout.NORTH);
		infoPane.add(infoPanel, BorderLayout.CENTER);
		infoPane.setBackground(ResourceManager.sunBlue);
		infoPane.setBorder(infoBorderH);
		vPane.setBottomComponent(infoPane);
		vPane.setOneTouchExpandable(true);

		//this is needed to group all these panes around a uniform
		//contour
		centerLayoutPane = new JPanel() {
			public void paint(Graphics g) {
				super.paint(g);
				g.setColor(ResourceManager.sunBlue);
				Dimension d = super.getSize();
				g.fillRect(0, 0, d.width, 1);
				g.fillRect(0, 0, 1, d.height);
				g.fillRect(d.width - 1, 0, 1, d.height);
				g.fillRect(0, d.height - 1, d.width, d.height);
			}
		};
		centerLayoutPane.setBorder(new EmptyBorder(1, sunBlueBorder, sunBlueBorder, sunBlueBorder));
		centerLayoutPane.setLayout(new BorderLayout());
		centerLayoutPane.add(vPane, BorderLayout.CENTER);
		add(centerLayoutPane, BorderLayout.CENTER);

		//now bottom bar (status and connectivity)
		statusPanel = new JPanel();
		// Left to right, the row holds the split info/status fields, the identity box and the
		// connection box. The two boxes report their minimum size as preferred and maximum (110 by
		// 24 and 24 by 24), so BoxLayout gives all spare width to the status fields.
		statusPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
		securityLabel = new JLabel(disconnectedIcon);
		securityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		securityLabel.setVerticalTextPosition(SwingConstants.TOP);

		JPanel securityPanel = new JPanel() {
			public Dimension getMaximumSize() { return getMinimumSize(); }
			public Dimension getMinimumSize() { return new Dimension(24, 24); }
			public Dimension getPreferredSize() { return getMinimumSize(); }
		};
		securityPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(1, 1, 1, 1)));
		securityPanel.setLayout(new BoxLayout(securityPanel, BoxLayout.Y_AXIS));
		securityPanel.add(securityLabel);

		JSplitPane statusFields = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
		statusFields.setContinuousLayout(true);
		// The info bar starts 90 pixels wide on the left of the split; the status bar takes the
		// rest.
		infoBar.setPreferredSize(new Dimension(90, infoBar.getPreferredSize().height));
		statusFields.setLeftComponent(infoBar);
		statusFields.setRightComponent(statusBar);
		JPanel temp = new JPanel();
		temp.setLayout(new BorderLayout());
		temp.add(statusFields, BorderLayout.CENTER);
		statusPanel.add(temp);
		identityLabel = new JLabel(ConsoleUtility.loadImageIcon(
			"images/user_16.gif", imageClass));
		identityLabel.setVerticalAlignment(SwingConstants.BOTTOM);
		identityLabel.setVerticalTextPosition(SwingConstants.TOP);
		identityLabel.setFont(ResourceManager.menuFont);
		identityLabel.setForeground(Color.black);

		JPanel identityPanel = new JPanel() {
			public Dimension getMaximumSize() { return getMinimumSize(); }
			public Dimension getMinimumSize() { return new Dimension(110, 24); }
			public Dimension getPreferredSize() { return getMinimumSize(); }
		};
		identityPanel.setBorder(new CompoundBorder(new BevelBorder(BevelBorder.LOWERED), new EmptyBorder(1, 1, 1, 1)));
		identityPanel.setLayout(new BoxLayout(identityPanel, BoxLayout.Y_AXIS));
		identityPanel.add(identityLabel);
		statusPanel.add(identityPanel);
		statusPanel.add(securityPanel);
		add(statusPanel, BorderLayout.SOUTH);
		statusBar.setStatus(" ");

		// Split panes re-layout their children only when a divider drag ends; the fixed starting
		// positions 220 and 290 then override the preferred-size layout.
		hPane.setContinuousLayout(false);
		vPane.setContinuousLayout(false);

		//fixed initial divider locations
		hPane.setDividerLocation(220);
		vPane.setDividerLocation(290);
		hPane.invalidate(); vPane.invalidate();
		hPane.validate(); vPane.validate();

		//register the help pane with the top console
		VConsoleEvent vce = new VConsoleEvent(this, "vconsole.addauxcomponent", helpPane);
		// The event goes through notifyListeners, so during construction it reaches only the
		// children registered in createComponents, not consoleListeners.
		notifyListeners(vce);

		validate();
		repaint();
	}

	/**
	 * Moves forward one entry and returns the node after the current one. Example: with [A, B, C]
	 * and selPathIndex 2 (current B), it returns C, moves the index to 3, enables back, and
	 * disables next because 3 is not below the size 3. With selPathIndex 0 nothing changes and
	 * null is returned.
	 */
	protected VScopeNode nextSelectionPath() {
		VScopeNode returnPath = null;
		if (selPathIndex > 0) {
			returnPath = (VScopeNode)selPaths.elementAt(selPathIndex);
			selPathIndex++;
			if (properties != null) {
				properties.setProperty("vconsole.backenabled", "true");
			}
			if (selPathIndex < selPaths.size()) {
					if (properties != null) {
						properties.setProperty("vconsole.nextenabled", "true");
					}
			} else {
					if (properties != null) {
						properties.setProperty("vconsole.nextenabled", "false");
					}
			}
		}
		return returnPath;
	}

	/**
	 * Calls each child in registration order on the caller's thread. Unlike consoleNotifier, an
	 * exception from one child ends the loop and reaches the caller. It relies on createComponents
	 * having filled listeners.
	 */
	protected void notifyListeners(VConsoleEvent vce) {
		for (int x = 0; x < listeners.size(); x++) {
			((VConsoleActionListener)listeners.elementAt(x)).consoleAction(vce);
		}
	}

	/**
	 * The scopepane, infopane and layout keys ignore the new value and flip the current state, so
	 * each event for them must reflect a real change. The other pane keys and the connection flag
	 * read the value, and anything but "true" hides the pane or shows the disconnected icon.
	 */
	public void propertyChange(PropertyChangeEvent pce) {
		String key = pce.getPropertyName();
		// The cast assumes every property value arriving here is a String or null.
		String newValue = (String)pce.getNewValue();

		if (key.equals("vconsole.scopepane")){
			toggleScopePane();
		} else if (key.equals("vconsole.infopane")) {
			toggleInfoPane();
		} else if (key.equals("vconsole.layout")) {
			toggleLayout();
		} else if (key.equals("vconsole.clickstyle")) {
			validate();
			repaint();
		} else if (key.equals("vconsole.connected")) {
			if (newValue.equals("true")) {
				securityLabel.setIcon(connectedIcon);
			} else {
				securityLabel.setIcon(disconnectedIcon);
			}
		} else if (key.equals("vconsole.useridentity")) {
			try {
				identityLabel.setText(newValue);
			} catch (Exception e) {}
		} else if (key.equals("vconsole.statuspane")){
			toggleStatusPane(newValue);
		} else if (key.equals("vconsole.toolpane")){
			toggleToolPane(newValue);
		} else if (key.equals("vconsole.locationpane")){
			toggleLocationPane(newValue);
		}
	}

	/**
	 * Records node as the new current entry. It overwrites the slot at selPathIndex (the removal
	 * fails harmlessly when the index equals the size), advances the index and cuts off everything
	 * after it, so selPaths.size() ends equal to selPathIndex. Example: [A, B, C] with
	 * selPathIndex 1 and a push of D gives [A, D], index 2, next disabled, back enabled.
	 */
	protected void pushSelectionPath(VScopeNode node) {
		try {
			selPaths.removeElementAt(selPathIndex);
		} catch (Exception e) {}
		selPaths.insertElementAt(node, selPathIndex);
		selPathIndex++;
		//drop all forward history
		for (int x = selPaths.size() - 1; x >= selPathIndex; x--) {
			selPaths.removeElementAt(x);
		}
			if (properties != null) {
				properties.setProperty("vconsole.nextenabled", "false");
			}
		if (selPathIndex > 1) {
			if (properties != null) {
				properties.setProperty("vconsole.backenabled", "true");
			}
		}
	}

	/**
	 * The node tool bar slot is always cleared first, so a node without a tool bar does not keep
	 * showing the previous node's bar; the node's menu bar joins the console's.
	 */
	protected void setActionBars(VScopeNode node) {

		//always remove the tool bar
		toolPane.setRightComponent(new JPanel());
		// A null node clears the node menu bar and leaves only the empty tool slot in place.
		menuBar.setNodeMenuBar((node == null) ? null : node.getMenuBar());
		if (node == null) {
			return;
		}

		JToolBar tb = node.getToolBar();

		if (tb != null) {
			// Node tool bars are fixed in place with no padding except a 5-pixel left gap. Each
			// JButton gets the console's button size, and a button without a tooltip falls back to
			// its text.
			tb.setFloatable(false);
			tb.setMargin(new Insets(0, 0, 0, 0));
			tb.setBorder(new EmptyBorder(0, 5, 0, 0));
			Component[] buttons = tb.getComponents();
			for (int x = 0; x < buttons.length; x++) {
				if (buttons[x] instanceof JButton) {
					JButton b = (JButton)buttons[x];
					b.setMinimumSize(buttonSize);
					b.setPreferredSize(buttonSize);
					b.setMaximumSize(buttonSize);
					if (b.getToolTipText() == null) {
						b.setToolTipText(b.getText());
					}
				}
			}
			// A zero minimum size lets the tool split pane's divider squeeze the node tool bar as
			// far as the user drags it.
			tb.setMinimumSize(new Dimension(0, 0));
			toolPane.setRightComponent(tb);
			toolPane.validate();
			toolPane.repaint();
		}
	}

	/**
	 * Only stores the flag for isEnabled; the superclass is not called, so the panel's Swing
	 * enabled state is unchanged.
	 */
	public void setEnabled(boolean enabled) {
		enabledState = enabled;
	}

	/**
	 * The extra 2-pixel left inset applies only in the vertical layout with scope showing, where
	 * the info pane sits beside the scope pane; otherwise the info pane spans the full width.
	 */
	protected void setInfoBorder() {
		if (currentLayout == LAYOUT2 && scopeOn) {
			infoPane.setBorder(infoBorderV);
		} else {
			infoPane.setBorder(infoBorderH);
		}
	}

	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
	}

	/**
	 * Every pane that shows data gets the model. Find and filter are enabled only when both a
	 * model and properties exist, and a null model does not turn them back off.
	 */
	public void setModel(VDataModel dataModel) {
		scopePanel.setModel(dataModel);
		resultPanel.setModel(dataModel);
		locationBar.setModel(dataModel);
		findPane.setModel(dataModel);
		filterPane.setModel(dataModel);
		if (dataModel != null && properties != null) {
			properties.setProperty("vconsole.findenabled", "true");
			properties.setProperty("vconsole.filterenabled", "true");
		}
	}

	/**
	 * A null argument only clears the field, with no subscription or sync. Otherwise this panel
	 * subscribes and each child receives the same store before syncProperties applies the saved
	 * settings.
	 */
	public void setProperties(VConsoleProperties properties) {
		this.properties = properties;
		if (properties != null) {
			properties.addPropertyChangeListener(this);
			menuBar.setProperties(properties);
			toolBar.setProperties(properties);
			locationBar.setProperties(properties);
			infoBar.setProperties(properties);
			statusBar.setProperties(properties);
			scopePanel.setProperties(properties);
			resultPanel.setProperties(properties);
			infoPanel.setProperties(properties);
			helpPane.setProperties(properties);
			eventPane.setProperties(properties);
			workingLogo.setProperties(properties);
			findPane.setProperties(properties);
			filterPane.setProperties(properties);
			syncProperties();
		}
	}

	/**
	 * Layout direction does not matter here: in both layouts the scope pane is on the result
	 * pane's left and the info pane is below it.
	 */
	protected void setResultBorder() {
		if (scopeOn && infoOn) {
			resultPane.setBorder(resultBorderIS);
		} else if (scopeOn) {
			resultPane.setBorder(resultBorderS);
		} else if (infoOn) {
			resultPane.setBorder(resultBorderI);
		} else {
			resultPane.setBorder(resultBorderN);
		}
	}

	/**
	 * Only the horizontal layout with info shown has a pane below the scope pane, so only then is
	 * the bottom inset kept.
	 */
	protected void setScopeBorder() {
		if (currentLayout == LAYOUT1 && infoOn) {
			scopePane.setBorder(scopeBorderH);
		} else {
			scopePane.setBorder(scopeBorderV);
		}
	}

	/**
	 * A null icon is ignored and the current icon stays.
	 */
	protected void setSecurityIcon(Icon icon) {
		if (icon != null) {
			securityLabel.setIcon(icon);
			validate();
			repaint();
		}
	}

	/**
	 * Blocks the caller until the modal warning dialog, centered on this panel, is closed.
	 */
	protected void popupWarning(String title, String msg) {
		JOptionPane.showMessageDialog(this, msg, title, JOptionPane.WARNING_MESSAGE);
	}

	/**
	 * Assumes the panel is still in its starting state (horizontal, both panes shown), so only
	 * "false" and "vertical" values need a toggle. Example: with scopepane false, infopane false
	 * and layout vertical, this runs toggleScopePane case 1, then toggleInfoPane case 3, then
	 * toggleLayout case 5, which only flips the flag.
	 */
	protected void syncProperties() {
		if (properties == null) {
			return;
		}
		// The warning text starts with two spaces and the user's home directory, followed by the
		// settings file name.
		String home = new StringBuffer("  ").append(System.getProperty("user.home")).toString();
		String value = null;

		value = properties.getProperty("vconsole.scopepane");
		// A missing key for any of the first five settings shows the warning and ends the process
		// with status 1; only the status pane key may be missing, since toggleStatusPane ignores
		// null.
		if (value == null) {
			popupWarning(ResourceManager.getString("Warning"), new StringBuffer(home).append("/.vconsole.properties").append(ResourceManager.getString("Corrupt")).append("   ").toString());
			System.exit(1);
		}
		if (value.equals("false")) {
			toggleScopePane();
		}

		value = properties.getProperty("vconsole.infopane");
		if (value == null) {
			popupWarning(ResourceManager.getString("Warning"), new StringBuffer(home).append("/.vconsole.properties").append(ResourceManager.getString("Corrupt")).append("   ").toString());
			System.exit(1);
		}
		if (value.equals("false")) {
			toggleInfoPane();
		}

		value = properties.getProperty("vconsole.layout");
		if (value == null) {
			popupWarning(ResourceManager.getString("Warning"), new StringBuffer(home).append("/.vconsole.properties").append(ResourceManager.getString("Corrupt")).append("   ").toString());
			System.exit(1);
		}
		if (value.equals("vertical")) {
			toggleLayout();
		}

		value = properties.getProperty("vconsole.toolpane");
		if (value == null) {
			popupWarning(ResourceManager.getString("Warning"), new StringBuffer(home).append("/.vconsole.properties").append(ResourceManager.getString("Corrupt")).append("   ").toString());
			System.exit(1);
		}
		toggleToolPane(value);

		value = properties.getProperty("vconsole.locationpane");
		if (value == null) {
			popupWarning(ResourceManager.getString("Warning"), new StringBuffer(home).append("/.vconsole.properties").append(ResourceManager.getString("Corrupt")).append("   ").toString());
			System.exit(1);
		}
		toggleLocationPane(value);

		value = properties.getProperty("vconsole.statuspane");
		toggleStatusPane(value);
	}

	/**
	 * Rebuilds the tree for the current case. Cases 1 to 4 hide the info pane and save vPane's
	 * divider; cases 5 to 8 reinsert vPane and restore that divider. AWT removes a component from
	 * its old parent when it is added elsewhere, so moving a child needs no separate removal.
	 */
	protected void toggleInfoPane() {
		switch (getLayoutCase()) {
			//case 1: horizontal with scope/result, with info (currently)
			case 1:
				//remove the info pane
				vPaneLoc = vPane.getDividerLocation();
				tempVPane = vPane.getTopComponent();
				// In the horizontal layout, hPane (scope and result) replaces vPane directly in
				// the center.
				centerLayoutPane.remove(vPane);
				centerLayoutPane.add(tempVPane, BorderLayout.CENTER);
				scopePane.setBorder(scopeBorderV);
				infoOn = false;
				validate();
				repaint();
				break;

			//case 2: vertical with scope/result, with info (currently)
			case 2:
				//remove the info pane
				vPaneLoc = vPane.getDividerLocation();
				tempVPane = vPane.getTopComponent();
				// In the vertical layout, vPane sits on hPane's right, so the result pane simply
				// takes its place there.
				hPane.setRightComponent(tempVPane);
				scopePane.setBorder(scopeBorderV);
				infoOn = false;
				validate();
				repaint();
				break;

			//case 3: horizontal with result only, with info (currently)
			case 3:
				//remove the info pane
				vPaneLoc = vPane.getDividerLocation();
				tempVPane = vPane.getTopComponent();
				centerLayoutPane.remove(vPane);
				centerLayoutPane.add(tempVPane, BorderLayout.CENTER);
				// The result pane is now alone in the center; centerPane must point at it so cases
				// 5 and 6 can find it later.
				centerPane = tempVPane;
				scopePane.setBorder(scopeBorderV);
				infoOn = false;
				validate();
				repaint();
				break;

			//case 4: vertical with result only, with info (currently)
			case 4:
				//just remove the info pane
				vPaneLoc = vPane.getDividerLocation();
				tempVPane = vPane.getTopComponent();
				centerLayoutPane.remove(vPane);
				centerLayoutPane.add(tempVPane, BorderLayout.CENTER);
				centerPane = tempVPane;
				scopePane.setBorder(scopeBorderV);
				infoOn = false;
				validate();
				repaint();
				break;

			//case 5: horizontal with no scope, no info (currently)
			case 5:
				//currently, the scope panel is hidden and the
				//info window is hidden. the center component is the
				//result panel. The center component is removed
				//and a vPane is placed in its place. The top is set
				//to be the center component and the bottom is
				//set to be the info component
				centerLayoutPane.remove(centerPane);
				vPane.setTopComponent(centerPane);
				centerLayoutPane.add(vPane, BorderLayout.CENTER);
				// setInfoBorder does not read infoOn, but setScopeBorder does, so setScopeBorder
				// runs only after infoOn becomes true.
				setInfoBorder();
				infoOn = true;
				setScopeBorder();
				validate();
				repaint();
				// The divider is restored after validation, once vPane is back in the tree;
				// vPaneLoc is the position saved when the info pane was last hidden.
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			//case 6: vertical with no scope no info (currently)
			case 6:
				//re-add the info panel
				centerLayoutPane.remove(centerPane);
				vPane.setTopComponent(centerPane);
				centerLayoutPane.add(vPane, BorderLayout.CENTER);
				setInfoBorder();
				infoOn = true;
				setScopeBorder();
				validate();
				repaint();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			//case 7: horizontal scope/result, no info (currently)
			case 7:
				//re-add info pane
				centerLayoutPane.remove(hPane);
				vPane.setTopComponent(hPane);
				centerLayoutPane.add(vPane, BorderLayout.CENTER);
				setInfoBorder();
				infoOn = true;
				setScopeBorder();
				validate();
				repaint();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			//case 8: vertical scope/result, no info (currently)
			case 8:
				//re-add the info panel
				tempHPane = hPane.getRightComponent();
				vPane.setTopComponent(tempHPane);
				hPane.setRightComponent(vPane);
				setInfoBorder();
				infoOn = true;
				setScopeBorder();
				validate();
				repaint();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			default:
				System.err.println("Unexpected layout condition.");
				break;
		}
		// Result borders depend on both flags, so they are refreshed after the switch has settled
		// the new state.
		setResultBorder();
		resultPanel.initView();
	}

	/**
	 * Only cases 1 and 2 change the component tree. With either pane hidden, both layouts use the
	 * same tree: cases 3 and 4 show vPane (result over info), 5 and 6 the lone result pane, and 7
	 * and 8 hPane. Those cases just flip currentLayout and let the border methods at the end
	 * adjust.
	 */
	protected void toggleLayout() {
		switch (getLayoutCase()) {
			//case 1: is horizontal with scope and info
			case 1:
				//switch to vertical by moving the vPane onto
				//the hPane as the right component.
				vPaneLoc = vPane.getDividerLocation();
				// Both dividers are saved first and reapplied after validation, because the panes
				// are detached and reattached in between.
				hPaneLoc = hPane.getDividerLocation();
				centerLayoutPane.remove(vPane);
				tempHPane = hPane.getRightComponent();
				vPane.setTopComponent(tempHPane);
				hPane.setRightComponent(vPane);
				centerLayoutPane.add(hPane, BorderLayout.CENTER);
				currentLayout = LAYOUT2;
				//border for the scope pane changes
				scopePane.setBorder(scopeBorderV);
				validate();
				repaint();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			//case 2: is vertical with scope and info
			case 2:
				//switch to horizontal by moving the hPane onto
				//the vPane as the top component
				vPaneLoc = vPane.getDividerLocation();
				hPaneLoc = hPane.getDividerLocation();
				centerLayoutPane.remove(hPane);
				tempVPane = vPane.getTopComponent();
				hPane.setRightComponent(tempVPane);
				vPane.setTopComponent(hPane);
				centerLayoutPane.add(vPane, BorderLayout.CENTER);
				currentLayout = LAYOUT1;
				//border for the scope pane changes
				scopePane.setBorder(scopeBorderH);
				validate();
				repaint();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				break;

			//case 3: is horizontal with no scope, but with info
			case 3:
				//just flip the layout flag
				currentLayout = LAYOUT2;
				break;

			//case 4: is vertical with no scope, but with info
			case 4:
				//just flip the layout flag
				currentLayout = LAYOUT1;
				break;

			//case 5: horizontal with no scope, no info (currently)
			case 5:
				//just flip the layout flag for this one too
				currentLayout = LAYOUT2;
				break;

			//case 6: vertical, no scope, no info (currently)
			case 6:
				//same for this one
				currentLayout = LAYOUT1;
				break;

			//case 7: horizontal scope/result, no info (currently)
			case 7:
				//just flip the layout flag
				currentLayout = LAYOUT2;
				break;

			//case 8: vertical scope/result, no info (currently)
			case 8:
				//same for this one
				currentLayout = LAYOUT1;
				break;

			default:
				System.err.println("Unexpected layout condition.");
				break;
		}

		setInfoBorder();
		setResultBorder();
		resultPanel.initView();
	}

	/**
	 * "true" puts the location row back in headerBar's SOUTH slot, any other value removes it, and
	 * null leaves the header unchanged.
	 */
	protected void toggleLocationPane(String newValue) {
		if (newValue == null) {return;}
		if (newValue.equals("true")) {
			headerBar.add(locPanel, BorderLayout.SOUTH);
		} else {
			headerBar.remove(locPanel);
		}
		validate();
		repaint();
	}

	/**
	 * Rebuilds the tree for the current case. Cases 1, 2, 7 and 8 hide the scope pane and save
	 * hPane's divider; cases 3 to 6 reinsert hPane and restore it.
	 */
	protected void toggleScopePane() {
		switch (getLayoutCase()) {
			//case 1: horizontal scope/result with info (currently)
			case 1:
				//remove the right hand component of hPane and put
				//it directly in the vPane

				hPaneLoc = hPane.getDividerLocation();
				tempHPane = hPane.getRightComponent();
				// Putting the result pane in vPane's top replaces hPane there, leaving vPane in
				// the center with result over info.
				vPane.setTopComponent(tempHPane);
				scopeOn = false;
				validate();
				repaint();
				break;

			//case 2: vertical scope/result with info (currently)
			case 2:
				//replace the hPane with its right hand component
				hPaneLoc = hPane.getDividerLocation();
				tempHPane = hPane.getRightComponent();
				centerLayoutPane.remove(hPane);
				// In the vertical layout, hPane's right child is vPane, which moves up into the
				// center.
				centerLayoutPane.add(tempHPane, BorderLayout.CENTER);
				scopeOn = false;
				validate();
				repaint();
				break;

			//case 3: horizontal with no scope, with info (currently)
			case 3:
				//put the top component into the hPane and the hPane
				//back as the top of the vPane

				vPaneLoc = vPane.getDividerLocation();
				tempVPane = vPane.getTopComponent();
				// The result pane returns to hPane's right, then hPane becomes vPane's top again;
				// both dividers are restored because both panes are laid out anew.
				hPane.setRightComponent(tempVPane);
				vPane.setTopComponent(hPane);
				scopeOn = true;
				setScopeBorder();
				validate();
				repaint();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				vPane.setDividerLocation(vPaneLoc);
				vPane.invalidate();
				vPane.validate();
				break;

			//case 4: vertical with no scope, with info (currently)
			case 4:
				//put the vPane back as the right hand component
				//of the hPane
				centerLayoutPane.remove(vPane);
				// vPane returns to hPane's right; the info pane stays inside vPane throughout.
				hPane.setRightComponent(vPane);
				centerLayoutPane.add(hPane, BorderLayout.CENTER);
				scopeOn = true;
				setScopeBorder();
				validate();
				repaint();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				break;

			//case 5: horizontal result only (result)
			case 5:
				//scope is easily added back here just by adding the
				//center component back into the hPane's right component.
				centerLayoutPane.remove(centerPane);
				hPane.setRightComponent(centerPane);
				centerLayoutPane.add(hPane, BorderLayout.CENTER);
				scopeOn = true;
				setScopeBorder();
				validate();
				repaint();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				break;

			//case 6: vertical result only (result only)
			case 6:
				//same as case 5
				centerLayoutPane.remove(centerPane);
				hPane.setRightComponent(centerPane);
				centerLayoutPane.add(hPane, BorderLayout.CENTER);
				scopeOn = true;
				setScopeBorder();
				validate();
				repaint();
				hPane.setDividerLocation(hPaneLoc);
				hPane.invalidate();
				hPane.validate();
				break;

			//case 7: horizontal scope/result, no info (currently)
			case 7:
				//replace the hPane with its right hand component
				//and keep that as the center component
				tempHPane = hPane.getRightComponent();
				hPaneLoc = hPane.getDividerLocation();
				centerLayoutPane.remove(hPane);
				centerLayoutPane.add(tempHPane, BorderLayout.CENTER);
				centerPane = tempHPane;
				scopeOn = false;
				validate();
				repaint();
				break;

			//case 8: vertical scope/result, no info (currently)
			case 8:
				//same as case 7
				tempHPane = hPane.getRightComponent();
				hPaneLoc = hPane.getDividerLocation();
				centerLayoutPane.remove(hPane);
				centerLayoutPane.add(tempHPane, BorderLayout.CENTER);
				centerPane = tempHPane;
				scopeOn = false;
				validate();
				repaint();
				break;

			default:
				System.err.println("Unexpected layout condition.");
				break;
		}

		// In the vertical layout the info border depends on scopeOn, so it is refreshed along with
		// the result border.
		setInfoBorder();
		setResultBorder();
		resultPanel.initView();
	}

	/**
	 * "true" re-adds the status row in the SOUTH slot, any other value removes it, and null
	 * changes nothing.
	 */
	protected void toggleStatusPane(String newValue) {
		if (newValue == null) {return;}
		if (newValue.equals("true")) {
			add(statusPanel, BorderLayout.SOUTH);
		} else {
			remove(statusPanel);
		}
		validate();
		repaint();
	}

	/**
	 * "true" re-adds the tool row in headerBar's NORTH slot, any other value removes it, and null
	 * changes nothing.
	 */
	protected void toggleToolPane(String newValue) {
		if (newValue == null) {return;}
		if (newValue.equals("true")) {
			headerBar.add(toolPanel, BorderLayout.NORTH);
		} else {
			headerBar.remove(toolPanel);
		}
		validate();
		repaint();
	}

	/**
	 * Forwards each event raised by a child component to the outside listeners. It reads
	 * consoleListeners at call time, so listeners added after construction are reached too. An
	 * exception from one listener is swallowed, so the rest still receive the event.
	 */
	protected class consoleNotifier implements VConsoleActionListener {
		public void consoleAction(VConsoleEvent e) {
			Vector listeners = consoleListeners;
			if (listeners != null) {
				for (int x = 0; x < listeners.size(); x++) {
					try {
						((VConsoleActionListener)listeners.elementAt(x)).
							consoleAction(e);
					} catch (Exception e1) {}
				}
			}
		}
	}

}
