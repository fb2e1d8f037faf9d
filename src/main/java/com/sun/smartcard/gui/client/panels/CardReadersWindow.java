/*
 * Builds and runs a configuration window for one smart-card reader, described by a Properties set
 * the caller passes in. The constructor lays out fixed-position Swing panels and then loads a
 * plugin class from one of the listed jar files, which fills the tabbed pane with its own tabs.
 * The user picks activate or deactivate, and Apply merges the plugin's returned properties into
 * the shared terminal properties, updates the console scope node's text and icon, and asks the
 * server to requery its terminals. The same object serves as the plugin's callback, with helpers
 * that parse, check and rewrite the whitespace-separated terminal lists kept in the service
 * properties "OpenCard.terminals" and "OpenCard.inactiveterminals". If no plugin can be
 * instantiated, the window reports an error and closes before it is ever shown.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScCardReaderTool;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.ScTerminalPropertyFormatException;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.plugin.TerminalPluginCallback;
import com.sun.smartcard.gui.client.plugin.TerminalPluginGuiCtx;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VScopeNode;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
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
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Frame for configuring one reader; it is also the plugin callback (through TerminalPluginGuiCtx)
 * and a Runnable whose run refreshes the look and feel of its topmost root pane.
 */
public class CardReadersWindow extends JFrame
    implements TerminalPluginCallback,
               Taggable,
               Runnable
{
    protected Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
    protected Font dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
    protected Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
    protected Font dialogBold14 = new Font("Dialog", Font.BOLD, 14);
    protected Font dialogBold12 = new Font("Dialog", Font.BOLD, 12);
    protected Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
    protected Font dialogBold9 = new Font("Dialog", Font.BOLD, 9);
    protected Font sanSerif10 = new Font("SansSerif", Font.PLAIN, 10);
    protected Font sanSerif9 = new Font("SansSerif", Font.PLAIN, 9);
    protected Font monospaced12 = new Font("MonoSpaced", Font.PLAIN, 12);
    protected Font monospaced9 = new Font("MonoSpaced", Font.PLAIN, 9);
    
    /**
     * The caller's own Properties object, not a copy, so every change made here is seen by the
     * caller: "addterminal" and "dialogActive" are removed, "active" is set or removed, and plugin
     * results are merged in.
     */
    Properties terminalProps;
    String terminalName = null;
    /**
     * Holds the "model" property while a terminal is being added and the plain name otherwise;
     * Apply refreshes it from the merged "model" property.
     */
    String terminalNameModel = null;
    String terminalDescription = null;

    /**
     * Makes the close logic run only once, because close is reached from Cancel, OK, the
     * plugin-failure path and the windowClosed event that dispose itself fires.
     */
    boolean windowShuttingDown = false;
    SmartCardService svc = null;
    VScopeNode node = null;
    ImageIcon activeIcon = null;
    ImageIcon inactiveIcon = null;
    public ScCardReaderTool tool = null;
    SmartCardPlugin plugin = null;

    /**
     * Mirrors whether the "active" key is present in terminalProps; initializeComponents reads it
     * to choose the radio texts and status icon.
     */
    private boolean terminalActive = false;
    /**
     * True when the properties arrived with an "addterminal" key; the first successful Apply adds
     * the node to the console tool and clears it.
     */
    private boolean addingTerminal = false;
    ScUtil util = null;
    /**
     * Keeps addNotify from enlarging the frame by its insets more than once.
     */
    boolean frameSizeAdjusted = false;


    /**
     * Both "name" and "description" must be present, since trim is called on them directly; when
     * adding, "model" must be present as well.
     */
    public CardReadersWindow(VScopeNode thisNode, SmartCardService svcHandle,
                             ImageIcon aIcon, ImageIcon iIcon, 
                             Properties p) {

        node = thisNode;
        svc = svcHandle;
        activeIcon = aIcon;
        inactiveIcon = iIcon;
        terminalProps = p;
        util = new ScUtil(svc);
        setVisible(false);

        // Only the presence of "addterminal" matters, not its value, and the key is removed at
        // once so it does not stay in the caller's properties.
        addingTerminal = ((terminalProps.get("addterminal") != null) ? true : false);
        if (addingTerminal)
            terminalProps.remove("addterminal");

        tool = (ScCardReaderTool)node.getTool();
        terminalName = (terminalProps.getProperty("name")).trim();
        terminalDescription = (terminalProps.getProperty("description")).trim();
        if (addingTerminal)
            terminalNameModel = (terminalProps.getProperty("model")).trim();
        else
            terminalNameModel = terminalName;

        // Any value of "active" counts as active, and a terminal being added is always treated as
        // active; writing "true" normalises the stored value.
        if (terminalProps.getProperty("active") != null || addingTerminal) {
            terminalActive = true;
            terminalProps.setProperty("active", "true");
        }

        System.gc();
        setTitle(l10n("CardReadersWindowTitle")+terminalName);
        setResizable(false);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        // The content pane holds a single background panel; every inner panel uses a null layout
        // and is placed with absolute bounds, starting from a 400x640 frame that setFormType later
        // shortens.
        getContentPane().setLayout(new GridLayout(1,1,0,0));
        getContentPane().setFont(dialogPlain10);
        setSize(400,640);
        setVisible(false);
        BackgroundPanel.setLayout(null);
        getContentPane().add(BackgroundPanel);
        BackgroundPanel.setBounds(0,0,400,640);
        // The middle panel starts hidden, because setFormType(false) below hides it and moves the
        // bottom panel up.
        MiddlePanel.setLayout(null);
        BackgroundPanel.add(MiddlePanel);
        MiddlePanel.setBounds(20,84,360,83);
        CardReadersViewNewLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        CardReadersViewNewLabel.setText(l10n("CardReadersWindowThereisNew") +
                    terminalName + 
                    "=00=" +
                    l10n("CardReadersWindowCardReaderConfig"));
        MiddlePanel.add(CardReadersViewNewLabel);
        CardReadersViewNewLabel.setForeground(Color.blue);
        CardReadersViewNewLabel.setFont(dialogBold9);
        CardReadersViewNewLabel.setBounds(22,17,402,22);
        CardReadersViewNewButton.setText(l10n("CardReadersWindowUseNew"));
        CardReadersViewNewButton.setActionCommand("Delete");
        MiddlePanel.add(CardReadersViewNewButton);
        CardReadersViewNewButton.setForeground(Color.blue);
        CardReadersViewNewButton.setFont(dialogBold9);
        CardReadersViewNewButton.setBounds(22,37,84,28);
        JLabel5.setHorizontalTextPosition(SwingConstants.CENTER);
        JLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel5.setText(l10n("CardReadersWindowJLabel5"));
        JLabel5.setOpaque(true);
        MiddlePanel.add(JLabel5);
        JLabel5.setBackground(new Color(204,204,204));
        JLabel5.setForeground(Color.blue);
        JLabel5.setFont(dialogBold9);
        JLabel5.setBounds(155,0,49,15);
        MiddlePanel.add(Line6);
        Line6.setBackground(new Color(204,204,204));
        Line6.setBounds(0,72,480,2);
        MiddlePanel.add(Line1);
        Line1.setBackground(new Color(204,204,204));
        Line1.setBounds(0,7,480,2);
        BottomPanel.setLayout(null);
        BackgroundPanel.add(BottomPanel);
        BottomPanel.setBounds(20,175,360,443);
        StatusLabel.setText(l10n("CardReadersWindowInactive"));
        StatusLabel.setOpaque(true);
        BottomPanel.add(StatusLabel);
        StatusLabel.setBackground(new Color(204,204,204));
        StatusLabel.setForeground(Color.black);
        StatusLabel.setFont(dialogBold9);
        StatusLabel.setBounds(200,297,70,18);
        JLabel4.setHorizontalTextPosition(SwingConstants.CENTER);
        JLabel4.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel4.setText(l10n("CardReadersWindowJLabel4"));
        JLabel4.setOpaque(true);
        BottomPanel.add(JLabel4);
        JLabel4.setBackground(new Color(204,204,204));
        JLabel4.setForeground(Color.black);
        JLabel4.setFont(dialogBold9);
        JLabel4.setBounds(89,297,111,18);
        OKButton.setText(l10n("CardReadersWindowOKButton"));
        OKButton.setActionCommand("Delete");
        BottomPanel.add(OKButton);
        OKButton.setFont(dialogBold9);
        OKButton.setBounds(2,395,84,28);
        ApplyButton.setText(l10n("CardReadersWindowApplyButton"));
        ApplyButton.setActionCommand("Install New");
        ApplyButton.setEnabled(false);
        BottomPanel.add(ApplyButton);
        ApplyButton.setFont(dialogBold9);
        ApplyButton.setBounds(93,395,84,28);
        CancelButton.setText(l10n("CardReadersWindowCancelButton"));
        CancelButton.setActionCommand("Delete");
        BottomPanel.add(CancelButton);
        CancelButton.setFont(dialogBold9);
        CancelButton.setBounds(184,395,84,28);
        HelpButton.setText(l10n("CardReadersWindowHelpButton"));
        HelpButton.setActionCommand("Delete");
        BottomPanel.add(HelpButton);
        HelpButton.setFont(dialogBold9);
        HelpButton.setBounds(275,395,84,28);
        BottomPanel.add(PluginTabbedPane);
        PluginTabbedPane.setFont(dialogBold9);
        PluginTabbedPane.setBounds(0,0,360,280);
        BottomPanel.add(Line5);
        Line5.setBackground(new Color(204,204,204));
        Line5.setBounds(0,374,360,2);
        ActivateRadioButton.setText(l10n("CardReadersWindowActivate") +
                        terminalName +
                        "=11=" +
                        l10n("CardReadersWindowCardReader"));
        ActivateRadioButton.setActionCommand("Activate these services.");
        ActivateRadioButton.setSelected(true);
        BottomPanel.add(ActivateRadioButton);
        ActivateRadioButton.setFont(dialogPlain12);
        ActivateRadioButton.setBounds(20,320,300,24);
        DeactivateRadioButton.setText(l10n("CardReadersWindowDoNotActivate") +
                        terminalName +
                        "=22=" +
                        l10n("CardReadersWindowCardReader"));
        DeactivateRadioButton.setActionCommand("Do not activate these services.");
        BottomPanel.add(DeactivateRadioButton);
        DeactivateRadioButton.setFont(dialogPlain12);
        DeactivateRadioButton.setBounds(20,338,300,24);
        // The group makes the two radio buttons mutually exclusive, so that exactly one of
        // activate or deactivate is selected when Apply reads ActivateRadioButton.isSelected().
        ButtonGroup bg = new ButtonGroup();
        bg.add(ActivateRadioButton);
        bg.add(DeactivateRadioButton);
        BottomPanel.add(Line4);
        Line4.setBackground(new Color(204,204,204));
        Line4.setBounds(0,305,360,2);
        // TopPanel uses a two-row GridLayout, so the layout manager sizes and places CardTitle and
        // JLabel51 and overrides their setBounds calls.
        TopPanel.setLayout(new GridLayout(2,1,0,0));
        BackgroundPanel.add(TopPanel);
        TopPanel.setBounds(20,15,360,72);
        CardTitle.setHorizontalAlignment(SwingConstants.CENTER);
        CardTitle.setText("    "+
                        terminalNameModel +
                        l10n("CardReadersWindowCardTitle2"));
        CardTitle.setAlignmentY(BOTTOM_ALIGNMENT);
        CardTitle.setOpaque(true);
        TopPanel.add(CardTitle);
        CardTitle.setForeground(Color.black);
        CardTitle.setFont(dialogBold14);
        CardTitle.setBounds(0,0,360,36);
        JLabel51.setHorizontalTextPosition(SwingConstants.CENTER);
        JLabel51.setHorizontalAlignment(SwingConstants.CENTER);
        JLabel51.setText(terminalDescription);
        TopPanel.add(JLabel51);
        JLabel51.setBackground(new Color(204,204,204));
        JLabel51.setForeground(Color.black);
        JLabel51.setFont(dialogPlain12);
        JLabel51.setBounds(0,36,360,36);
        // Borders come first; initializeComponents then sets the radio texts and status from
        // terminalActive; setFormType(false) last, because it resizes the frame from the final
        // panel positions.
        attachComponentBorders();
        initializeComponents();
        setFormType(false);
    
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);

        // A single SymAction sends each button's events to the matching handler by comparing the
        // event source.
        SymListSelection lSymListSelection = new SymListSelection();
        SymAction lSymAction = new SymAction();
        SymMouse aSymMouse = new SymMouse(this);
        SymKey aSymKey = new SymKey(this);
        CardReadersViewNewButton.addActionListener(lSymAction);
        CardReadersViewNewLabel.addMouseListener(aSymMouse);
        ApplyButton.addActionListener(lSymAction);
        OKButton.addActionListener(lSymAction);
        CancelButton.addActionListener(lSymAction);
        HelpButton.addActionListener(lSymAction);
        ActivateRadioButton.addActionListener(lSymAction);
        DeactivateRadioButton.addActionListener(lSymAction);
        SymComponent aSymComponent = new SymComponent(this);
        this.addComponentListener(aSymComponent);
        MiddlePanel.addMouseListener(aSymMouse);
        SymFocus aSymFocus = new SymFocus(this);
        ApplyButton.addFocusListener(aSymFocus);

        // The context wraps this window and the tabbed pane and is handed to the plugin, which
        // adds its tabs to the pane and calls back into this window.
        TerminalPluginGuiCtx pgc =
            new TerminalPluginGuiCtx(this, PluginTabbedPane, this);

        // A new terminal gives the plugin null properties instead of the caller's set, while the
        // class name and jar list are still read from that set.
        Properties tp = terminalProps;
        String pluginclass = tp.getProperty("pluginclass", "");
        String jarfile = tp.getProperty("pluginjarfile", "");
        if (addingTerminal)
            tp = null;
        String s = null;
        plugin = null;
        // The jar property can list several whitespace-separated jars; each is tried in turn until
        // one yields a plugin, so with "a.jar b.jar", a failure in a.jar is printed and b.jar is
        // tried next.
        if (!pluginclass.equals("") && !jarfile.equals("")) {
            StringTokenizer st = new StringTokenizer(jarfile);
            while (st.hasMoreTokens() && plugin == null) {
                String curJar = st.nextToken();
                try {
                    plugin = svc.instantiatePlugin(curJar, pluginclass, tp, pgc);
                } catch (Exception e) {
                    e.printStackTrace();
                    plugin = null;
                }
            }
        }

        // No plugin could be loaded: warn the user and close
        if (plugin == null) {
            // With no plugin the window cannot be configured, so the user sees an error and the
            // window closes and returns before setVisible(true) and addToOpenWindowList run.
            ScUtil.popupError(l10n("CardReadersWindowNotAllowed"), 
                l10n("CardReadersWindowEventDismissedReason"));
            CardReadersWindow_windowClosed(null);
            return;
        }

        // The setVisible override places the frame at (50,50) before it is shown.
        setVisible(true);
        ScUtil.addToOpenWindowList(this);
    }

    /*
     * Removes the named terminal from OpenCard.terminals
     * and OpenCard.inactiveterminals
     */
    public CardReadersWindow(String name, SmartCardService svcHandle) {
        svc = svcHandle;
        removeTerminal(name, true);
        removeTerminal(name, false);
    }

    /**
     * Marks the terminal active in the shared properties, enables Apply so the change can be
     * committed, and tells the plugin about the new state.
     */
    void ActivateRadioButton_actionPerformed(ActionEvent event)
    {
        terminalProps.setProperty("active", "true");
        terminalActive = true;
        ApplyButton.setEnabled(true);
        if (plugin != null)
            plugin.activeState(true);
    }
    
    /**
     * Returns false when Apply is disabled or when the plugin returns null from okButtonPushed;
     * the button is disabled before the plugin is consulted.
     */
    boolean ApplyButton_actionPerformed(ActionEvent event)
    {
        if (!ApplyButton.isEnabled()) {
            return (false);
        }

        ApplyButton.setEnabled(false);
        Properties pp = null;
        if (plugin == null) {
            return true;
        }
        if ((pp = plugin.okButtonPushed(ActivateRadioButton.isSelected()))
                == null) {
            return false;
        }

        // Plugin values overwrite same-named keys in terminalProps, and the model text shown in
        // the radio labels is taken from the merged "model" property, which must therefore exist.
        updateTerminalProperties(pp);
        terminalNameModel = (terminalProps.getProperty("model")).trim();

        // Runs only on the first successful Apply for a new terminal. The node description falls
        // back to description plus port, so "Reader" on port "1" gives "Reader on port 1". The
        // node is then added to the tool, and clearing the flag keeps later Applies from adding it
        // again.
        if (addingTerminal) {
            String port = (terminalProps.getProperty("port")).trim();
            node.setDescription(terminalProps.getProperty("longdescription", terminalDescription + 
                " on port "+port));        
            ((ScCardReaderTool)node.getTool()).addNode(node);  
            addingTerminal = false;
        }

        // A name the plugin returns takes priority; a null name makes activateTerminal or
        // deactivateTerminal read it from the node payload instead.
        String name = null;
        if (pp != null)
            name = pp.getProperty("name");

        // The radio selection decides both the node's icon and the texts, which follow the same
        // pattern as initializeComponents but use the refreshed model name.
        if (ActivateRadioButton.isSelected()) {
            activateTerminal(name);
            ActivateRadioButton.setText(l10n("CardReadersWindowKeep") + 
                terminalNameModel + 
                l10n("CardReadersWindowCardReaderActivated"));
            DeactivateRadioButton.setText(l10n("CardReadersWindowDeactivate") + 
                        terminalNameModel + 
                        l10n("CardReadersWindowCardReader"));
            StatusLabel.setIcon(CheckMarkIcon);
            ActivateRadioButton.setSelected(true);
            StatusLabel.setText(l10n("CardReadersWindowActive"));
        } else {
            deactivateTerminal(name);
            ActivateRadioButton.setText(l10n("CardReadersWindowActivate") + 
                terminalNameModel + 
                l10n("CardReadersWindowCardReader"));
            DeactivateRadioButton.setText(l10n("CardReadersWindowDoNotActivate") + 
                        terminalNameModel + 
                        l10n("CardReadersWindowCardReader"));
            StatusLabel.setIcon(RedXIcon);
            StatusLabel.setText(l10n("CardReadersWindowInactive"));
            DeactivateRadioButton.setSelected(true);
        }

        // Have the server restart its query of terminals.
        ScUtil.restartServerQuery(this);

        return true;
    }

    void ApplyButton_focusLost(FocusEvent event)
    {
    }

    /**
     * The plugin can veto the close by returning false from cancelOperation; without a plugin the
     * window always closes.
     */
    void CancelButton_actionPerformed(ActionEvent event)
    {
        boolean closeWindow = true;
        if (plugin != null) {
            closeWindow = plugin.cancelOperation();
        }

        if (closeWindow) {
            this.CardReadersWindow_windowClosed(new WindowEvent(this, 0));
        }
    }
    
    /**
     * Flips LoadOldConfiguration and the button text together: from the initial true state with
     * "UseNew", one click gives "UseOld" and false.
     */
    void CardReadersViewNewButton_actionPerformed(ActionEvent event)
    {
        if (LoadOldConfiguration) {
            CardReadersViewNewButton.setText(l10n("CardReadersWindowUseOld"));
            LoadOldConfiguration = false;
        } else {
            CardReadersViewNewButton.setText(l10n("CardReadersWindowUseNew"));
            LoadOldConfiguration = true;
        }
        repaint();
    }
    /**
     * Clicking the notice label hides both the label and its button.
     */
    void CardReadersViewNewLabel_mouseClicked(MouseEvent event)
    {
        CardReadersViewNewLabel.setVisible(false);
        CardReadersViewNewButton.setVisible(false);
    }
    
    void CardReadersWindow_componentMoved(ComponentEvent event)
    {
    }

    void CardReadersWindow_windowActivated(WindowEvent event)
    {
    }

    /**
     * Removing "dialogActive" tells holders of the shared properties that this dialog is gone.
     * dispose then fires windowClosed, which comes back here and stops at the guard.
     */
    void CardReadersWindow_windowClosed(WindowEvent event)
    {
        if (!windowShuttingDown) {
            windowShuttingDown = true;
            terminalProps.remove("dialogActive");
            setVisible(false);
            ScUtil.removeFromOpenWindowList(this);
            this.dispose();
        }
    }

    /**
     * Removes "active" instead of setting it to false, because the constructor treats any present
     * value as active.
     */
    void DeactivateRadioButton_actionPerformed(ActionEvent event)
    {
        terminalProps.remove("active");
        terminalActive = false;
        ApplyButton.setEnabled(true);
        if (plugin != null)
            plugin.activeState(false);
    }

    void HelpButton_actionPerformed(ActionEvent event)
    {
        ScUtil.displayHelp("configa.html");
    }

    /**
     * Clicking the middle panel lays out the form again with that panel hidden.
     */
    void MiddlePanel_mouseClicked(MouseEvent event)
    {
         setFormType(false);
    }

    /**
     * Runs all of Apply's steps and then closes the window.
     */
    void OKButton_actionPerformed(ActionEvent event)
    {
        ApplyButton_actionPerformed(event);
        CardReadersWindow_windowClosed(new WindowEvent(this, 0));
    }
    
    /**
     * Picks the name from the argument, then the node payload's "name", then "(unknown)". It sets
     * the node text and the active icon, and then fires an updatescope event so console listeners
     * redraw the node.
     */
    void activateTerminal(String name)
    {
        if (name == null) {
            Properties p = (Properties)node.getPayload();
            if ((name = p.getProperty("name")) == null) {
                name = "(unknown)";
            }
        }
        node.setText(name);
        node.setLargeIcon(activeIcon);
        tool.notifyListeners(new VConsoleEvent(tool,
                                "vconsole.updatescope", node));
    }

    /**
     * The following one-line methods give the plugin callback fixed active or inactive forms of
     * the general list helpers.
     */
    public boolean activeDeviceExists(String device)
    {
        return(deviceExists(device, true));
    }

    public boolean activeTerminalExists(String name)
    {
        return(terminalExists(name, true));
    }

    public boolean addActiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException
    {
        return(addTerminal(p, true));
    }

    public boolean addInactiveTerminal(Properties p)
        throws ScTerminalPropertyFormatException
    {
        return(addTerminal(p, false));
    }

    /**
     * The size is read before super.addNotify because the insets are known only once the peer
     * exists. The frame then grows once by its insets and any menu bar, so with insets 4,4,23,4
     * and a 400x530 size it becomes 408x557.
     */
    public void addNotify()
    {
        Dimension size = this.getSize();
        super.addNotify();

        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        // Adjust size of frame according to the insets
        Insets insets = getInsets();
        JMenuBar menuBar = getRootPane().getJMenuBar();
        int menuBarHeight = 0;
        if (menuBar != null) {
            menuBarHeight = menuBar.getPreferredSize().height;
        }
        setSize(
            insets.left + insets.right + size.width,
            insets.top + insets.bottom + size.height + menuBarHeight
        );
    }

    /**
     * Checks the format first, which may throw, and then refuses a duplicate name or port in the
     * target list only, so the same terminal can be in both lists. It appends the serialized
     * string to the chosen list and returns true only when something was added.
     */
    public boolean addTerminal(Properties p, boolean active)
        throws ScTerminalPropertyFormatException
    {
        checkTerminalPropertyFormat(p);
        String name = p.getProperty("name");
        String device = p.getProperty("port");

        if (terminalExists(name, active)) {
            return false;
        }

        if (deviceExists(device, active)) {
            return false;
        }

        String terminal = terminalPropertiesToString(p);
        ScUtil.addToProp(active ? "OpenCard.terminals" :
                    "OpenCard.inactiveterminals",
                        ScUtil.cleanProperty(terminal),
                        svc);
        return(true);
    }

    public void attachComponentBorders()
    {
        Line1.setBorder(LineBorder);
        Line4.setBorder(LineBorder);
        Line5.setBorder(LineBorder);
        Line6.setBorder(LineBorder);
    }

    public void checkTerminalPropertyFormat(Properties p)
        throws ScTerminalPropertyFormatException
    {
        ScUtil.checkTerminalPropertyFormat(p);
    }

    public void checkTerminalPropsChars(String propName, String propValue)
        throws ScTerminalPropertyFormatException
    {
        ScUtil.checkTerminalPropsChars(propName, propValue);
    }
    
    void deactivateTerminal(String name)
    {
        if (name == null) {
            Properties p = (Properties)node.getPayload();
            if ((name = p.getProperty("name")) == null) {
                name = "(unknown)";
            }
        }
        node.setText(name);
        node.setLargeIcon(inactiveIcon);
        tool.notifyListeners(new VConsoleEvent(tool,
                                "vconsole.updatescope", node));
    }

    /**
     * Parses the chosen list and compares each entry's "port" with device; device must not be
     * null, since equals is called on it.
     */
    public boolean deviceExists(String device, boolean active)
    {
        Properties tp;
        Enumeration terminalList = active ? getActiveTerminals() :
                                            getInactiveTerminals();
        while (terminalList.hasMoreElements()) {
            tp = (Properties)(terminalList.nextElement());
            if (device.equals(tp.getProperty("port"))) {
                return(true);
            }
        }
        return(false);
    }

    public void disableApplyButton()
    {
        ApplyButton.setEnabled(false);
    }

    public void enableApplyButton()
    {
        ApplyButton.setEnabled(true);
    }

    public Enumeration getActiveTerminals()
    {
        return(getTerminalsList(true));
    }

    public Properties getCfg()
    {
        return (terminalProps);
    }

    public Enumeration getInactiveTerminals()
    {
        return(getTerminalsList(false));
    }

    public String getTag() {
        return theTag;
    }

    /**
     * Splits the service property on whitespace, so each serialized terminal must contain no
     * whitespace. Each token is parsed into Properties, and tokens that fail to parse are printed
     * and skipped, not returned.
     */
    public Enumeration getTerminalsList(boolean active)
    {
        Vector v = new Vector();
        String terminals =
            svc.getProperty(active ? "OpenCard.terminals" :
                        "OpenCard.inactiveterminals");
        StringTokenizer stMajor = new StringTokenizer(terminals);

        while (stMajor.hasMoreElements()) {
            try {
                Properties p = terminalStringToProperties(stMajor.nextToken());
                v.addElement(p);
            } catch (ScTerminalPropertyFormatException stpfe) {
                System.out.println(stpfe.toString());
                stpfe.printStackTrace();
            }
        }
        return(v.elements());
    }

    public boolean inactiveDeviceExists(String device)
    {
        return(deviceExists(device, false));
    }

    public boolean inactiveTerminalExists(String name)
    {
        return(terminalExists(name, false));
    }

    /**
     * The title always gets the active icon; only the radio texts, the selected radio button and
     * the status icon and text depend on terminalActive.
     */
    public void initializeComponents() {
        CardTitle.setIcon(activeIcon);
        if (terminalActive) {
            ActivateRadioButton.setText(l10n("CardReadersWindowKeep") + 
                                        terminalNameModel + 
                                        l10n("CardReadersWindowCardReaderActivated"));
            DeactivateRadioButton.setText(l10n("CardReadersWindowDeactivate") + 
                        terminalNameModel + 
                        l10n("CardReadersWindowCardReader"));
            StatusLabel.setIcon(CheckMarkIcon);
            ActivateRadioButton.setSelected(true);
            StatusLabel.setText(l10n("CardReadersWindowActive"));
        } else {
            ActivateRadioButton.setText(l10n("CardReadersWindowActivate") + 
                        terminalNameModel + 
                        l10n("CardReadersWindowCardReader"));
            DeactivateRadioButton.setText(l10n("CardReadersWindowDoNotActivate") + 
                        terminalNameModel + 
                        l10n("CardReadersWindowCardReader"));
            StatusLabel.setIcon(RedXIcon);
            StatusLabel.setText(l10n("CardReadersWindowInactive"));
            DeactivateRadioButton.setSelected(true);
        }
    }

    /**
     * Looks up the console's localized string for the given resource key.
     */
    String l10n(String s) {
        return ScConsole.getResource(s);
    }

    public boolean removeActiveTerminal(String name) {
        return removeTerminal(name, true);
    }

    public boolean removeInactiveTerminal(String name) {
        return removeTerminal(name, false);
    }

    /**
     * Works in two passes. The first finds the index of the first token whose parsed "name"
     * matches; tokens that fail to parse are skipped but still counted, so the index matches token
     * positions. The second rebuilds the list without that token. With "A B C" and a match on B,
     * entryNbr is 1 and the result is "A C " before cleanProperty. Only the first match is
     * removed, and the return value says whether one was found.
     */
    public boolean removeTerminal(String name, boolean active) {
        boolean propsMatch = false;
        String termlistPropName =
            active ? "OpenCard.terminals" : "OpenCard.inactiveterminals";
        String terminalList = svc.getProperty(termlistPropName);

        //
        // Loop through the list of all terminals to locate the terminal
        // that we're looking for
        //
        StringTokenizer readerList = new StringTokenizer(terminalList);
        int entryNbr = 0;
        while (readerList.hasMoreElements()) {
            try {
                Properties tp = terminalStringToProperties(readerList.nextToken());
                if (name.equals(tp.getProperty("name"))) {
                    propsMatch = true;
                    break;
                }
            }
            catch (ScTerminalPropertyFormatException e) {}
            entryNbr++;
        }

        //
        // Rebuild the terminalList property. Copy every terminal
        // to a new property, except where the specified terminal
        // is located.
        //
        String hackedProp = "";
        if (propsMatch) {
            int cnt = 0;
            StringTokenizer st = new StringTokenizer(terminalList);
            while (st.hasMoreElements()) {
                if (cnt++ != entryNbr)
                    hackedProp += st.nextToken() + " ";
                else
                    st.nextToken(); // Throw away this terminal
            }
            svc.setProperty(termlistPropName, ScUtil.cleanProperty(hackedProp));
            return propsMatch; // Terminal properties deleted
        }
        return propsMatch; // Terminal properties not deleted
    }


    /**
     * Climbs parent root panes until there is no parent or no new root, then updates the whole
     * tree from that topmost root so every component picks up the current look and feel.
     */
    public void run() {
        // Force the top root pane to repaint to get the new L&F.
        JRootPane topRoot = SwingUtilities.getRootPane(this);
        if ( topRoot != null ) {
            // Find the topmost root in the GUI hierarchy.
            while ( true ) {
                Container rootParent = topRoot.getParent();
                if (rootParent == null) {
                    break;
                }
                JRootPane possibleRoot = SwingUtilities.getRootPane(rootParent);
                if ((possibleRoot == null) ||
                    (possibleRoot == topRoot)) {
                    break;
                }
                topRoot = possibleRoot;
            }
            SwingUtilities.updateComponentTreeUI(topRoot);
        }
    }
     
    /**
     * With true, the middle panel is shown below the top panel and the bottom panel is moved below
     * it: TopPanel height 72 places them at 72 and 155. With false, the middle panel is hidden and
     * the bottom panel sits at TopPanel's y plus its height, 15+72=87. The frame height then
     * becomes the bottom panel's y plus its 443 height plus the vertical insets.
     */
    public void setFormType(boolean NewConfiguration) 
    {
        int BottomPanelTop = 0;
        int MiddlePanelTop = 0;

        int slop = getInsets().top + getInsets().bottom;
        if (NewConfiguration) {
            BottomPanelTop = TopPanel.getHeight() + MiddlePanel.getHeight();
            MiddlePanelTop = TopPanel.getHeight();
            MiddlePanel.setVisible(true);
        }
        else {
            BottomPanelTop = TopPanel.getY() + TopPanel.getHeight();
            MiddlePanel.setVisible(false);
        }
    
        // Adjust panels' locations according to selection
        MiddlePanel.setLocation(20, MiddlePanelTop);
        BottomPanel.setLocation(20, BottomPanelTop);
    
        // Adjust the overall height
        setSize(getSize().width,
                BottomPanel.getY()+BottomPanel.getHeight() + slop);

        repaint();
    }

    public void setTag(String x) {
        theTag = x;
    }

    /**
     * Each show places the frame at screen position (50,50) before delegating.
     */
    public void setVisible(boolean b)
    {
        if (b) setLocation(50, 50);
        super.setVisible(b);

    }

    /**
     * Scans the chosen list for an entry whose "name" equals the argument; name must not be null.
     */
    public boolean terminalExists(String name, boolean active)
    {
        Properties tp;
        Enumeration terminalList = active ? getActiveTerminals() :
                                            getInactiveTerminals();

        while (terminalList.hasMoreElements()) {
            tp = (Properties)(terminalList.nextElement());
            if (name.equals(tp.getProperty("name"))) {
                return(true);
            }
        }
        return(false);
    }

    public String terminalPropertiesToString(Properties p)
        throws ScTerminalPropertyFormatException {
        return(ScUtil.terminalPropertiesToString(p));
    }

    public Properties terminalStringToProperties(String ts)
        throws ScTerminalPropertyFormatException {
        return(ScUtil.terminalStringToProperties(ts));
    }

    /**
     * Copies every key of p into terminalProps, replacing existing values; keys that p lacks keep
     * their old values.
     */
    public void updateTerminalProperties(Properties p)
    {
        String propName = "";
        Enumeration pn = p.propertyNames();
        while (pn.hasMoreElements()) {
            propName = (String)pn.nextElement();
            terminalProps.remove(propName);
            terminalProps.setProperty(propName, p.getProperty(propName));
        }
    }

    /**
     * Forwards window events only when the source is the owning frame; windowClosed is also what
     * dispose triggers after CardReadersWindow_windowClosed runs.
     */
    static class SymWindow extends WindowAdapter {
        SymWindow(CardReadersWindow owner) {
            this.owner = owner;
        }
        public void windowActivated(WindowEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.CardReadersWindow_windowActivated(event);
        }

        public void windowClosed(WindowEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.CardReadersWindow_windowClosed(event);
        }
        private final CardReadersWindow owner;
    }
        
    class SymListSelection implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {  }
    }

    /**
     * Routes each action event by comparing its source with the window's buttons; events from any
     * other source are ignored.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();
            if (object == CardReadersViewNewButton) {
                CardReadersViewNewButton_actionPerformed(event);
            } else if (object == ApplyButton) {
                ApplyButton_actionPerformed(event);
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
     * Clicks on the notice label hide the notice, and clicks on the middle panel run
     * setFormType(false).
     */
    static class SymMouse extends MouseAdapter {
        SymMouse(CardReadersWindow owner) { this.owner = owner; }
        public void mousePressed(MouseEvent event) {}
        public void mouseClicked(MouseEvent event) {
            Object object = event.getSource();
            if (object == owner.CardReadersViewNewLabel) {
                owner.CardReadersViewNewLabel_mouseClicked(event);
            }
            if (object == owner.MiddlePanel) {
                owner.MiddlePanel_mouseClicked(event);
            }
        }

        private final CardReadersWindow owner;
    }

    static class SymKey extends KeyAdapter {
        SymKey(CardReadersWindow owner) { this.owner = owner; }
        public void keyTyped(KeyEvent event) {}
        public void keyPressed(KeyEvent event) {}
        private final CardReadersWindow owner;
    }

    /**
     * Forwards move events of the owning frame to CardReadersWindow_componentMoved.
     */
    static class SymComponent extends ComponentAdapter {
        SymComponent(CardReadersWindow owner) {
            this.owner = owner;
        }
        public void componentMoved(ComponentEvent event) {
            Object object = event.getSource();
            if (object == owner)
                owner.CardReadersWindow_componentMoved(event);
        }

        private final CardReadersWindow owner;
    }

    /**
     * Forwards loss of focus on the Apply button to ApplyButton_focusLost.
     */
    static class SymFocus extends FocusAdapter {
        SymFocus(CardReadersWindow owner) {
            this.owner = owner;
        }
        public void focusLost(FocusEvent event) {
            Object object = event.getSource();
            if (object == owner.ApplyButton) {
                owner.ApplyButton_focusLost(event);
            }

        }
        private final CardReadersWindow owner;
    }

    // ------------------------------------------------------------------
    //
    // data members
    //

    boolean LoadOldConfiguration = true;
    /**
     * Starts true and is flipped by the view-new button together with that button's text.
     */
    boolean CardReaderInstalled = false;
    boolean SmartCardInstalled = false;

    EtchedBorder ButtonBorder = new EtchedBorder();
    EtchedBorder LineBorder = new EtchedBorder();

    /**
     * Loaded from console resources when the window is created; CheckMarkIcon and RedXIcon show
     * the active or inactive status next to StatusLabel.
     */
    ImageIcon ObjectIcon    =
        ScConsole.getIcon("DefaultReader16");
    ImageIcon CheckMarkIcon = ScConsole.getIcon("CheckMark");
    ImageIcon RedXIcon      = ScConsole.getIcon("RedX");

    /**
     * Swing components created with the window; the constructor gives each its position, text and
     * font.
     */
    JPanel BackgroundPanel = new JPanel();
    JPanel MiddlePanel = new JPanel();
    JLabel CardReadersViewNewLabel = new JLabel();
    JButton CardReadersViewNewButton = new JButton();
    JLabel JLabel5 = new JLabel();
    JLabel Line6 = new JLabel();
    JLabel Line1 = new JLabel();
    JPanel BottomPanel = new JPanel();
    JLabel StatusLabel = new JLabel();
    JLabel JLabel4 = new JLabel();
    JButton OKButton = new JButton();
    JButton ApplyButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JTabbedPane PluginTabbedPane = new JTabbedPane();
    JPanel GeneralPanel = new JPanel();
    JTextField JTextField1 = new JTextField();
    JLabel JLabel1 = new JLabel();
    JLabel JLabel2 = new JLabel();
    JTextField JTextField2 = new JTextField();
    JLabel JLabel3 = new JLabel();
    JTextField JTextField3 = new JTextField();
    JLabel JLabel6 = new JLabel();
    JTextField JTextField4 = new JTextField();
    JLabel Line5 = new JLabel();
    JRadioButton ActivateRadioButton = new JRadioButton();
    JRadioButton DeactivateRadioButton = new JRadioButton();
    JLabel Line4 = new JLabel();
    JPanel TopPanel = new JPanel();
    JLabel CardTitle = new JLabel();
    JLabel JLabel51 = new JLabel();

    /**
     * Tag stored and returned for the Taggable interface through setTag and getTag.
     */
    String theTag = null;
}
