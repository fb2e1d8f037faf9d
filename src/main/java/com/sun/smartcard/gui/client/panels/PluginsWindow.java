/*
 * Builds a fixed-size, absolutely positioned frame that hosts one plug-in inside a tabbed pane,
 * with OK, Apply, Cancel and Help buttons along the bottom. The constructor lays out the widgets
 * and wires the listeners, then calls activatePlugin. activatePlugin asks the SmartCardService to
 * instantiate the configured plug-in class, handing it a GenericPluginGuiCtx that wraps this frame
 * as the callback. Only when a plug-in loads does the frame register in the open-window list and
 * as a card-event listener, and then show itself. Apply and OK forward to the plug-in, while
 * Cancel, OK and the window-closed event all end in PluginsWindow_windowClosed, which tears down
 * once.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.GenericPlugin;
import com.sun.smartcard.gui.client.plugin.GenericPluginCallback;
import com.sun.smartcard.gui.client.plugin.GenericPluginGuiCtx;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardEventListener;
import com.sun.smartcard.gui.server.SmartCardService;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class PluginsWindow extends JFrame
                           implements GenericPluginCallback,
                                      SmartCardEventListener,
                                      Taggable,
                                      Runnable {
    protected Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
    protected Font dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
    protected Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
    protected Font dialogBold14 = new Font("Dialog", Font.BOLD, 14);
    protected Font dialogBold12 = new Font("Dialog", Font.BOLD, 12);
    protected Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
    protected Font dialogBold9  = new Font("Dialog", Font.BOLD, 9);
    protected Font sanSerif10 = new Font("SansSerif", Font.PLAIN, 10);
    protected Font sanSerif9 = new Font("SansSerif", Font.PLAIN, 9);
    protected Font monospaced12 = new Font("MonoSpaced", Font.PLAIN, 12);
    protected Font monospaced9 = new Font("MonoSpaced", Font.PLAIN, 9);


    boolean pluginActive;

    JLabel Line1 = new JLabel();

    JLabel    JLabel1 = new JLabel();

    JButton   OKButton = new JButton();

    JButton   ApplyButton = new JButton();

    JButton   CancelButton = new JButton();

    JButton   HelpButton = new JButton();

    JPanel    JPanel1 = new JPanel();
    JPanel    JPanel2 = new JPanel();
    JPanel    JPanel3 = new JPanel();
    JPanel    JPanel4 = new JPanel();

    JTabbedPane pluginTabbedPane = new JTabbedPane();

    /**
     * Set by activatePlugin and null when loading failed. The button handlers dereference it
     * directly, relying on the constructor returning before display in that case.
     */
    GenericPlugin plugin = null;

    /**
     * Ensures addNotify enlarges the frame for its insets only once, even if addNotify runs again.
     */
    boolean frameSizeAdjusted = false;

    static int previousIx;

    DefaultListModel appletData = new DefaultListModel();

    ImageIcon icon32 = null;

    Properties props = null;
    SmartCardService svc = null;
    String pluginName = null;

    boolean LoadOldConfiguration = true;
    /**
     * Latch for PluginsWindow_windowClosed, so teardown runs only once across the Cancel, OK and
     * window-event paths.
     */
    boolean windowClosing = false;

    int                 PageNumber = 0;

    /**
     * Value held for the Taggable interface; null until setTag is called.
     */
    String theTag = null;

    /**
     * Reads "name" for the title and "description" for the header label. A missing name shows as
     * "null" in the title because of string concatenation.
     */
    public PluginsWindow(Properties p,
                         ImageIcon icon,
                         SmartCardService service) {
        icon32 = icon;
        props = p;
        svc   = service;
        pluginName = (String) props.get("name");
        svc   = service;

        setTitle(l10n("PluginsWindowTitle") + " " + pluginName);
        setResizable(false);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // A 1x1 GridLayout makes JPanel3 fill the content pane, and JPanel3's null layout means
        // every child below needs explicit bounds.
        getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
        getContentPane().setFont(dialogPlain12);
        // This is the intended client area; addNotify later grows the frame by its insets so the
        // 500x450 layout is not clipped.
        setSize(500, 450);
        setVisible(false);
        JPanel3.setLayout(null);
        JPanel3.setBounds(0, 0, 500, 450);
        getContentPane().add(JPanel3);
        JPanel3.add(JLabel1);
        JLabel1.setForeground(Color.black);
        JLabel1.setFont(dialogBold12);
        JLabel1.setBounds(200, 10, 211, 29);
        JLabel1.setText((String) props.get("description"));

        OKButton.setText(l10n("PluginsWindowOKButton"));
        OKButton.setOpaque(true);
        JPanel3.add(OKButton);
        OKButton.setFont(dialogBold9);
        // Buttons sit at x 80, 173, 268 and 363, each 75 wide, on y 415, just below the tab area,
        // which ends at 50 + 350 = 400.
        OKButton.setBounds(80, 415, 75, 27);
        ApplyButton.setText(l10n("PluginsWindowApplyButton"));
        ApplyButton.setOpaque(true);
        JPanel3.add(ApplyButton);
        ApplyButton.setFont(dialogBold9);
        ApplyButton.setBounds(173, 415, 75, 27);
        CancelButton.setText(l10n("PluginsWindowCancelButton"));
        CancelButton.setOpaque(true);
        JPanel3.add(CancelButton);
        CancelButton.setFont(dialogBold9);
        CancelButton.setBounds(268, 415, 75, 27);
        HelpButton.setText(l10n("PluginsWindowHelpButton"));
        HelpButton.setOpaque(true);
        JPanel3.add(HelpButton);
        HelpButton.setFont(dialogBold9);
        HelpButton.setBounds(363, 415, 75, 27);
        JPanel3.add(JPanel4);
        JPanel4.setLayout(null);
        JPanel4.setBounds(27, 50, 450, 350);
        // Replaces the field's initial instance. This must happen before activatePlugin, because
        // the GuiCtx created there captures this tab pane for the plug-in to fill.
        pluginTabbedPane = new JTabbedPane();
        pluginTabbedPane.setBounds(0, 0, 450, 350);
        JPanel4.add(pluginTabbedPane);
        pluginTabbedPane.setFont(dialogBold9);
        Line1.setBorder(new EtchedBorder());
        this.repaint();

        // SymWindow routes this frame's windowClosed event into PluginsWindow_windowClosed.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);
        new SymListSelection();
        SymAction lSymAction = new SymAction();
        new SymChange();
        new SymMouse(this);
        new SymKey(this);
        OKButton.addActionListener(lSymAction);
        CancelButton.addActionListener(lSymAction);
        ApplyButton.addActionListener(lSymAction);
        HelpButton.addActionListener(lSymAction);
        // On failure activatePlugin has already shown an error and disposed the frame, so the
        // early return skips registration and display.
        activatePlugin(props);
        if (plugin == null) {
            return;
        }
        ScUtil.addToOpenWindowList(this);
        svc.addCardEventListener(this);
        setVisible(true);
    }

    /**
     * Forwards to the plug-in and leaves the window open.
     */
    void ApplyButton_actionPerformed(ActionEvent event) {
        plugin.okButtonPushed(true);
    }

    /**
     * Closes without telling the plug-in anything, so unapplied changes are not passed on.
     */
    void CancelButton_actionPerformed(ActionEvent event) {
        PluginsWindow_windowClosed(null);
    }

    void HelpButton_actionPerformed(ActionEvent event) {
        plugin.helpButtonPushed();
    }

    /**
     * Applies as Apply does, then takes the same closing path as Cancel.
     */
    void OKButton_actionPerformed(ActionEvent event) {
        ApplyButton_actionPerformed(event);
        PluginsWindow_windowClosed(null);
    }

    /**
     * Hides the frame, drops it from the open-window list, stops card events and disposes it.
     * dispose raises a windowClosed event that SymWindow routes back here, and OK also calls this
     * directly; the windowClosing flag turns those repeat calls into no-ops.
     */
    void PluginsWindow_windowClosed(WindowEvent event) {
        if (!windowClosing) {
            windowClosing = true;
            setVisible(false);
            ScUtil.removeFromOpenWindowList(this);
            svc.removeCardEventListener(this);
            dispose();
        }
    }

    /**
     * Gives up without trying to load when "pluginclass" or "jarfile" is missing or empty. jarfile
     * may list several jars separated by whitespace: for "a.jar b.jar", a.jar is tried first, and
     * if it throws, the stack trace is printed and b.jar is tried. The loop stops at the first
     * non-null plug-in.
     */
    public void activatePlugin(Properties p) {
        String aid = "";
        int aix = 0;
        String pluginclass = (String) p.get("pluginclass");
        pluginclass = (pluginclass == null) ? "" : pluginclass;
        String jarfile = (String) p.get("jarfile");
        jarfile = (jarfile == null) ? "" : jarfile;

        plugin = null;
        // One context is shared by every attempt. It gives the plug-in this frame, the tab pane
        // and this object as the callback for the Apply-button and getCfg methods below.
        GenericPluginGuiCtx pgc =
            new GenericPluginGuiCtx(this, pluginTabbedPane,
                                    (GenericPluginCallback) this);
        if (!pluginclass.equals("") && !jarfile.equals("")) {
            String s = null;
            // try each listed jar until one yields the plug-in
            StringTokenizer st = new StringTokenizer(jarfile);
            while (st.hasMoreTokens() && plugin == null) {
                String curJar = st.nextToken();
                // The try also covers the cast, so a class that is not a GenericPlugin is treated
                // like a failed load and the next jar is tried.
                try {
                    plugin =
                        (GenericPlugin)
                            svc.instantiatePlugin(curJar,
                                                  pluginclass,
                                                  p,
                                                  pgc);
                } catch (Exception e) {
                    e.printStackTrace();
                    plugin = null;
                }
            }
        }

        // Reached when no jar produced a plug-in. The popup and dispose happen here, and the
        // constructor sees plugin still null.
        if (plugin == null) {
            ScUtil.popupError(l10n("PluginsWindowNotAllowed"),
                              l10n("PluginsWindowEventDismissedReason"));
            dispose();
            return;
        }
    }

    /**
     * The size is read before super.addNotify, because the insets are only known once the native
     * peer exists. For example, insets of 30 top and 4 elsewhere with no menu bar turn 500x450
     * into 508x484.
     */
    public void addNotify() {
        Dimension size = getSize();

        super.addNotify();

        if (frameSizeAdjusted) {
            return;
        }
        frameSizeAdjusted = true;

        Insets insets = getInsets();
        JMenuBar menuBar = getRootPane().getJMenuBar();

        int menuBarHeight = 0;
        if (menuBar != null) {
            menuBarHeight = menuBar.getPreferredSize().height;
        }

        setSize(insets.left + insets.right  + size.width,
                insets.top  + insets.bottom + size.height + menuBarHeight);
    }

    /**
     * Card events are only logged to standard output; the window and plug-in are not affected.
     */
    public void cardInserted() {
        System.out.println("Panel, card inserted");
    }

    public void cardRemoved() {
        System.out.println("Panel, card removed");
    }

    /**
     * Reached through the GuiCtx. PluginButton and PluginCheckBox call enableApplyButton after
     * every click.
     */
    public void disableApplyButton() {
        ApplyButton.setEnabled(false);
    }

    public void enableApplyButton() {
        ApplyButton.setEnabled(true);
    }

    /**
     * Returns the same Properties object that was passed to the constructor, so a caller sees and
     * makes the same changes.
     */
    public Properties getCfg() {
        return props;
    }

    public String getTag() {
        return theTag;
    }

    public String l10n(String resourceName) {
        return ScConsole.getResource(resourceName);
    }

    /**
     * Climbs from this frame's root pane through parent containers to the outermost root pane. It
     * stops when there is no parent, no root pane, or the lookup returns the same root, as it does
     * for a top-level frame. It then re-applies the current look and feel to that whole tree.
     */
    public void run() {
        JRootPane topRoot = SwingUtilities.getRootPane(PluginsWindow.this);
        if (topRoot != null) {
            while (true) {
                Container rootParent = topRoot.getParent();
                if (rootParent == null) {
                    break;
                } else {
                    JRootPane possibleRoot =
                        SwingUtilities.getRootPane(rootParent);
                    if (possibleRoot == null) {
                        break;
                    }
                    else if (possibleRoot == topRoot) {
                        break;
                    }
                    else {
                        topRoot = possibleRoot;
                    }
                }
            }

            SwingUtilities.updateComponentTreeUI(topRoot);
        }
    }

    public void setTag(String x) {
        theTag = x;
    }

    /**
     * Every show moves the frame to screen position (50, 50), so it reopens at the same place
     * regardless of where it was dragged.
     */
    public void setVisible(boolean b) {
        if (b) {
            setLocation(50, 50);
        }
        super.setVisible(b);
    }

    /**
     * Dispatches by comparing the event source with each button field by identity.
     */
    class SymAction implements ActionListener {
        public void actionPerformed(ActionEvent event) {
            Object object = event.getSource();

            if (object == OKButton)
                OKButton_actionPerformed(event);
            else if (object == ApplyButton)
                ApplyButton_actionPerformed(event);
            else if (object == CancelButton)
                CancelButton_actionPerformed(event);
            else if (object == HelpButton)
                HelpButton_actionPerformed(event);
        }
    }

    class SymChange implements ChangeListener {
        public void stateChanged(ChangeEvent event) {
        }
    }

    static class SymMouse extends java.awt.event.MouseAdapter {
        private final PluginsWindow window;

        SymMouse(PluginsWindow window) {
            this.window = window;
        }

        public void mouseClicked(MouseEvent event) {
            Object object = event.getSource();
        }
        public void mousePressed(java.awt.event.MouseEvent event) {
        }
    }

    /**
     * Checks the source so that only this frame's own close runs the teardown.
     */
    static class SymWindow extends java.awt.event.WindowAdapter {
        private final PluginsWindow window;

        SymWindow(PluginsWindow window) {
            this.window = window;
        }

        public void windowClosed(WindowEvent event) {
            Object object = event.getSource();

            if (object == window)
                window.PluginsWindow_windowClosed(event);
        }
    }

    static class SymKey extends KeyAdapter {
        private final PluginsWindow window;

        SymKey(PluginsWindow window) {
            this.window = window;
        }

        public void keyPressed(KeyEvent event) {
        }
    }

    class SymListSelection implements ListSelectionListener {
        public void valueChanged(ListSelectionEvent event) {
        }
    }
}
