/*
 * Lists the applets found on one card in one reader and hosts the configuration plugin of
 * whichever applet is selected. The constructor splits the card and reader names out of its
 * argument, registers with the smart card service for card events, lays out fixed-position
 * widgets, fills the list through listApplets and shows a placeholder panel. listApplets reads
 * each applet configuration file and its capx file through the service, keeping the applets Vector
 * and the appletData list model in step by index. Selecting an entry makes activatePlugin rebuild
 * the right-hand panel and load a plugin from the entry's jar list. OK, Cancel, card removal and
 * window closing all end in CardAppletConfig_windowClosed, whose flag makes its teardown run once.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.AppletConfigPluginCallback;
import com.sun.smartcard.gui.client.plugin.AppletConfigPluginGuiCtx;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScCommon;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardEventListener;
import com.sun.smartcard.gui.server.SmartCardService;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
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
import java.io.File;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * This class provides a GUI that allows for the configuration of (applet) plugins.
 *
 * One 'CardAppletConfig' is associated with a single card in a single
 * card reader.  It lists the applets present on that card and shows the
 * configuration plugin of the selected applet.  When the card is removed,
 * the window is closed and any active plugin is told to cancel its operation.
 */
public class CardAppletConfig extends JFrame implements AppletConfigPluginCallback, SmartCardEventListener, Taggable, Runnable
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

    Hashtable cardProps = new Hashtable();
    /**
     * Plugin currently shown for the selected applet; activatePlugin cancels it before loading
     * another, and teardown cancels it when the window goes away.
     */
    SmartCardPlugin plugin = null;
    SmartCardService svc = null;
    /**
     * Text before the first "/" of the constructor's name argument; stays null when there is no
     * slash, and is the key used to find this card's section in each capx table.
     */
    String cardName = null;
    /**
     * First dot-separated token after the slash; the slot token after it is not stored.
     */
    String readerName = null;
    String slot = null;
    boolean pluginActive;

    boolean CardReaderInstalled = false;
    boolean SmartCardInstalled = false;
    JLabel Line1 = new JLabel();
    JLabel JLabel1 = new JLabel();
    JLabel JLabel6 = new JLabel();
    JLabel JLabel5 = new JLabel();
    JLabel JLabel31 = new JLabel();
    JButton OKButton = new JButton();
    JButton ApplyButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JPanel JPanel1 = new JPanel();
    JPanel JPanel2 = new JPanel();
    JPanel JPanel3 = new JPanel();
    JPanel JPanel4 = new JPanel();
    JTabbedPane pluginTabbedPane = new JTabbedPane();
    JScrollPane JScrollPane3 = new JScrollPane();
    JScrollPane JScrollPane1 = new JScrollPane();
    /**
     * Parallel to appletData: element i here describes the applet shown at list index i, so list
     * selection indices are used directly as indices into this Vector.
     */
    Vector applets = new Vector();
    JList AppletList = new JList();
    Vector appletList = new Vector();
    /**
     * Lets addNotify grow the frame for its insets only on the first call.
     */
    boolean frameSizeAdjusted = false;
    /**
     * List index the selection listener last acted on; -1 means nothing is selected.
     */
    int previousIx;
    DefaultListModel appletData = new DefaultListModel();

    boolean LoadOldConfiguration = true;
    /**
     * Set at the start of teardown so a second call, such as the windowClosed event that dispose
     * produces, does nothing.
     */
    boolean windowClosing = false;

    int PageNumber = 0;


    /**
     * Both are set by unsavedChangesQuery so that cardInserted can close a question that is still
     * open.
     */
    JDialog dialog = null;
    JOptionPane op = null;
    String theTag = null;

/**
 * Constructor.
 * 
 * @param name the name of the card + name of the reader, in the format
 * <card name>/<card reader name>.<slot id>.
 * @param service the smart card service used by this window
 */

    public CardAppletConfig(String name, SmartCardService service)
    {
        int px;
        StringTokenizer st = null;
        String readerSlot = null;

        // Registering here pairs with removeCardEventListener in CardAppletConfig_windowClosed.
        svc = service;
        svc.addCardEventListener(this);

        // Example: "MyCard/Reader0.1" gives cardName "MyCard", readerSlot "Reader0.1" and
        // readerName "Reader0".
        if ((px = name.indexOf("/")) != -1)
        {
            cardName = name.substring(0, px);
            readerSlot = name.substring(px + 1);
            st = new StringTokenizer(readerSlot, ".");
            if (st.hasMoreTokens())
                readerName = st.nextToken();
        }

        // previousIx belongs to this window, so each window starts with no remembered selection.
        previousIx = -1;

        setTitle(l10n("CardAppletConfigTitle") + cardName);
        setResizable(false);
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The content pane holds only JPanel3, which has a null layout, so every child is placed
        // by setBounds at fixed pixel positions; the frame is not resizable, so those positions
        // stay valid.
        getContentPane().setLayout(new GridLayout(1,1,0,0));
        getContentPane().setFont(dialogPlain12);
        setSize(668,392);
        setVisible(false);
        JPanel3.setLayout(null);
        getContentPane().add(JPanel3);
        JPanel3.setBounds(0,0,668,392);
        JLabel31.setText(cardName + l10n("CardAppletConfigJLabel31"));
        JPanel3.add(JLabel31);
        JLabel31.setForeground(Color.black);
        JLabel31.setFont(dialogBold12);
        JLabel31.setBounds(22,19,211,20);
        JPanel3.add(JLabel1);
        JLabel1.setForeground(Color.black);
        JLabel1.setFont(dialogPlain12);
        JLabel1.setBounds(21,326,211,29);
        OKButton.setText(l10n("CardAppletConfigOKButton"));
        OKButton.setOpaque(true);
        OKButton.setFont(dialogBold9);
        OKButton.setBounds(281,344,75,27);
        ApplyButton.setText(l10n("CardAppletConfigApplyButton"));
        ApplyButton.setOpaque(true);
        ApplyButton.setFont(dialogBold9);
        ApplyButton.setEnabled(false);
        ApplyButton.setBounds(374,344,75,27);
        CancelButton.setText(l10n("CardAppletConfigCancelButton"));
        CancelButton.setOpaque(true);
        CancelButton.setFont(dialogBold9);
        CancelButton.setBounds(469,344,75,27);
        HelpButton.setText(l10n("CardAppletConfigHelpButton"));
        HelpButton.setOpaque(true);
        HelpButton.setFont(dialogBold9);
        HelpButton.setBounds(564,344,75,27);
        // JPanel4 is the host area on the right; activatePlugin fills it with either a placeholder
        // label or a new plugin tab pane.
        JPanel4.setBounds(281,38,357,290);
        JPanel3.add(JPanel4);

        pluginTabbedPane.setBounds(281,38,340,250);

        JLabel6.setText(l10n("CardAppletConfigJLabel6") + readerName);
        JPanel3.add(JLabel6);
        JLabel6.setForeground(Color.black);
        JLabel6.setFont(dialogPlain12);
        JLabel6.setBounds(21,351,211,21);
        JScrollPane1.setOpaque(true);
        JPanel3.add(JScrollPane1);
        JScrollPane1.setBounds(22,38,211,290);
        JScrollPane1.getViewport().add(AppletList);
        AppletList.setBounds(0,0,208,287);
        JLabel5.setHorizontalTextPosition(javax.swing.SwingConstants.CENTER);
        JLabel5.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        JPanel3.add(JLabel5);
        JLabel5.setForeground(Color.black);
        JLabel5.setFont(dialogBold12);
        JLabel5.setBounds(259,11,407,21);
        Line1.setBounds(255,-4,2,402);
        AppletList.setSelectedIndex(0);
        AppletList.setModel(appletData);

        Line1.setBorder(new EtchedBorder());

        repaint();

        // SymWindow sends this frame's windowClosed event to the shared teardown.
        SymWindow aSymWindow = new SymWindow(this);
        this.addWindowListener(aSymWindow);

        SymListSelection lSymListSelection = new SymListSelection();
        SymAction lSymAction = new SymAction();
        SymChange lSymChange = new SymChange();
        SymMouse aSymMouse = new SymMouse(this);
        SymKey aSymKey = new SymKey(this);
        OKButton.addActionListener(lSymAction);
        CancelButton.addActionListener(lSymAction);
        ApplyButton.addActionListener(lSymAction);
        HelpButton.addActionListener(lSymAction);
        AppletList.addListSelectionListener(lSymListSelection);

        // JList.setModel clears the selection, so the index is -1 here and activatePlugin takes
        // its placeholder branch without reading its null argument.
        listApplets();
        activatePlugin(null);
        setVisible(true);

        // Removed again from the open window list during teardown.
        ScUtil.addToOpenWindowList(this);

        // Nothing is selected yet, so only Cancel and Help are shown.
        sparseButtons();
    }

    /**
     * Swaps the plugin panel and the button row whenever the list selection changes.
     */
    class SymListSelection implements ListSelectionListener
    {

        public void valueChanged(ListSelectionEvent event)
        {
            int ix;
            String pluginclass = null;

            if (event.getSource() == AppletList)
            {
                Object ht = event.getSource();

                ix = AppletList.getSelectedIndex();

                // Deselection goes back to the placeholder panel and the two-button row;
                // activatePlugin sees index -1 and ignores its argument.
                if (ix == -1)
                {
                    previousIx = -1;
                    pluginTabbedPane = null;
                    activatePlugin(null);
                    sparseButtons();
                    return;
                }

                // Ignore a repeated selection of the same entry.

                if (ix == previousIx)
                    return;

                // Swing can report one click more than once, so storing the index before loading
                // the plugin makes the later events for the same entry return early.
                previousIx = ix;
                // Once an applet is chosen, all four buttons are shown.
                addApplyButton();

                // An entry without a pluginclass key leaves the previous panel in place.
                Hashtable cap = (Hashtable) applets.elementAt(ix);
                    if ((pluginclass = (String) cap.get("pluginclass")) == null)
                    return;
                activatePlugin(cap);
            }
        }
    }

    class SymChange implements ChangeListener
    {
        public void stateChanged(ChangeEvent event)
        {
        }
    }

    static class SymMouse extends MouseAdapter
    {

        private final CardAppletConfig owner;

        SymMouse(CardAppletConfig owner)
        {
            this.owner = owner;
        }
        public void mouseClicked(MouseEvent event)
        {
            Object object = event.getSource();
        }

        public void mousePressed(MouseEvent event)
        {
        }
    }

    static class SymKey extends KeyAdapter
    {
        private final CardAppletConfig owner;

        SymKey(CardAppletConfig owner)
        {
            this.owner = owner;
        }

        public void keyPressed(KeyEvent event)
        {
        }
    }

    /**
     * Sends each button's action to its handler by comparing the event source; Help opens the help
     * page directly.
     */
    class SymAction implements ActionListener
    {
        public void actionPerformed(ActionEvent event)
        {
            Object object = event.getSource();

            if (object == OKButton)
                OKButton_actionPerformed(event);

            else if (object == ApplyButton)
                ApplyButton_actionPerformed(event);

            else if (object == CancelButton)
                CancelButton_actionPerformed(event);

            else if (object == HelpButton)
                ScUtil.displayHelp("config.html");

        }
    }

    void ApplyButton_actionPerformed(ActionEvent event)
    {
    }

    /**
     * Cancel and OK both go through the same teardown path.
     */
    void CancelButton_actionPerformed(ActionEvent event)
    {
        CardAppletConfig_windowClosed(null);
    }

    /**
     * Static, so it reaches the frame only through the owner reference passed in.
     */
    static class SymWindow extends WindowAdapter
    {
        private final CardAppletConfig owner;

        SymWindow(CardAppletConfig owner)
        {
            this.owner = owner;
        }

        /**
         * Events from other windows are ignored; only this frame's close triggers teardown.
         */
        public void windowClosed(WindowEvent event)
        {
            Object object = event.getSource();
            if (object == owner)
                owner.CardAppletConfig_windowClosed(event);
        }
    }

    /**
     * Order matters: the flag is set first so that the windowClosed event raised by dispose
     * returns at once. The window is then hidden, dropped from the open window list and from the
     * card service so no further card events arrive, and the plugin is cancelled before dispose.
     * The event argument is never read, so callers pass null.
     */
    void CardAppletConfig_windowClosed(WindowEvent event)
    {
        if (!windowClosing)
        {
            windowClosing = true;
            setVisible(false);
            ScUtil.removeFromOpenWindowList(this);
            svc.removeCardEventListener(this);
            if (plugin != null)
                plugin.cancelOperation();
            dispose();
        }
    }

    void OKButton_actionPerformed(ActionEvent event)
    {
        CardAppletConfig_windowClosed(null);
    }

/**
 * 'cardInserted' is a handler for card inserted events.  If the
 * unsavedChangesQuery dialog has been put up, it is closed.
 */

    public void cardInserted()
    {
        // Setting the pane's value to its initial value (the OK option) and hiding the dialog lets
        // the blocked show() in unsavedChangesQuery return with OK selected, so that query returns
        // true and cardRemoved keeps the window open.
        if (op != null)
        {
            op.setValue(op.getInitialValue());
            dialog.setVisible(false);
            dialog.dispose();
        }
    }

/**
 * Handles card removed events.
 *
 */

    public void cardRemoved()
    {
        // An enabled Apply button is taken to mean pending changes, so the user is asked first.
        // Choosing OK (true) keeps the window; choosing Discard or dismissing the dialog (false)
        // closes it. With Apply disabled, the window closes at once.
        if (ApplyButton.isEnabled())
        {
            if (!unsavedChangesQuery())
                CardAppletConfig_windowClosed(null);
        }
        else
                CardAppletConfig_windowClosed(null);
    }

    /**
     * Decides what to show from the list's selected index, not from ht; when an item is selected,
     * ht must be the applets entry at that same index.
     */
    public void activatePlugin(Hashtable ht)
    {
        String aid = "";
        int aix = 0;
        GridBagConstraints c;
        JLabel jl;

        if ((aix = AppletList.getSelectedIndex()) == -1)
        {
            JPanel4.removeAll();
            JPanel4.setLayout(new GridBagLayout());
            JPanel4.setBorder(new EtchedBorder(EtchedBorder.LOWERED));
            c = new GridBagConstraints();
            c.weighty = 1.0;
            c.weightx = 1.0;
            c.gridheight = 1;
            c.gridwidth = 1;
            c.gridx = 0;
            c.gridy = 0;
            c.anchor = GridBagConstraints.CENTER;
            c.insets = new Insets(0,0,0,0);

            // The placeholder text depends on whether the card has any listed applets at all.
            if (appletData.size() == 0)
                jl = new JLabel(l10n("CardAppletConfigNoApplets"));
            else 
                jl = new JLabel(l10n("CardAppletConfigNoAppletSelected"));

            jl.setFont(dialogBold12);

            JPanel4.add(jl, c);
            JLabel5.setText("");
            JLabel1.setText("");
            // Goes through the overridden setVisible, which also moves the window back to (50,
            // 50).
            setVisible(true);
            return;
        }

        // The list model and the applets Vector share indices, so this is the name of the entry ht
        // describes.
        String appletName = (String)appletData.elementAt(aix);

        JLabel1.setText(l10n("CardAppletConfigJLabel1") + (String) ht.get("aid"));
        JLabel5.setText(appletName + l10n("CardAppletConfigJLabel5"));

        // The previous plugin's components and the placeholder border are removed, and a fresh tab
        // pane is built for the new plugin.
        JPanel4.removeAll();
        JPanel4.setBorder(null);
        JPanel4.setLayout(new FlowLayout());
        pluginTabbedPane = new JTabbedPane();
        pluginTabbedPane.setBounds(281,38,340,250);
        JPanel4.add(pluginTabbedPane);

        // Missing keys become "" so that the check below treats absent and empty values alike.
        String pluginclass = (String) ht.get("pluginclass");
        pluginclass = (pluginclass == null ? "" : pluginclass);

        String jarfile = (String) ht.get("jarfile");
        jarfile = (jarfile == null ? "" : jarfile);

        // Clearing the old plugin also makes the jar loop below start with plugin null.
        if (plugin != null)
        {
           plugin.cancelOperation();
           plugin = null;
        }

        AppletConfigPluginGuiCtx pgc = new AppletConfigPluginGuiCtx(this, pluginTabbedPane, this);
        if (!pluginclass.equals("") && !jarfile.equals(""))
        {
            String s = null;
            // jarfile holds jar names separated by whitespace, tried in order until one yields a
            // plugin. An exception just moves on to the next jar. Example: "a.jar b.jar" tries
            // b.jar only if a.jar throws or returns null.
            StringTokenizer st = new StringTokenizer(jarfile);
            while (st.hasMoreTokens() && plugin == null)
            {
                String curJar = st.nextToken();
                try
                {
                    plugin = svc.instantiatePlugin(curJar, pluginclass, ht, pgc);
                }
                catch (Exception e)
                {
                    plugin = null;
                }
            }
        }

        // With no plugin loaded, the user sees an error and the window is disposed; the resulting
        // windowClosed event runs the usual teardown through SymWindow.
        if (plugin == null)
        {
            ScUtil.popupError(l10n("CardAppletConfigNotAllowed"), l10n("CardAppletConfigEventDismissedReason"));
            dispose();
            return;
        }
    }

    /**
     * Tag storage for the Taggable interface; null until setTag is called.
     */
    public String getTag()
    {
        return theTag;
    }

    public void setTag(String x)
    {
        theTag = x;
    }

    public void addNotify()
    {
        Dimension size;
        int menuBarHeight;

        // The size is read before super.addNotify because the insets are known only once the
        // native frame exists. The frame is then grown so the content area keeps that size.
        // Example: 668x392 with insets of 8 on the sides, 30 on top and 8 at the bottom becomes
        // 684x430.
        size = getSize();

        super.addNotify();

        if (frameSizeAdjusted)
            return;
        frameSizeAdjusted = true;

        Insets insets = getInsets();
        JMenuBar menuBar = getRootPane().getJMenuBar();
        menuBarHeight = 0;
        if (menuBar != null)
            menuBarHeight = menuBar.getPreferredSize().height;
        setSize(insets.left + insets.right  + size.width, 
            insets.top + insets.bottom + size.height + menuBarHeight);
    }


    public void setVisible(boolean b)
    {
        // Every show places the window at (50, 50), including the one in activatePlugin's
        // placeholder branch.
        if (b)
            setLocation(50, 50);
        super.setVisible(b);
    }

    public String l10n(String resourceName)
    {
        String resourceValue = null;
        // Returns whatever ScConsole's resource lookup gives for the key, with no fallback.
        resourceValue = ScConsole.getResource(resourceName);
        return resourceValue;
    }

/**
 * Walks up to the outermost root pane containing this window and
 * updates the look and feel of its whole component tree.
 */
    public void run()
    {
        JRootPane topRoot = SwingUtilities.getRootPane((Container) this);
        if (topRoot != null)
        {
            JRootPane possibleRoot;
            Container rootParent;

            // The loop stops when there is no parent, when the parent has no enclosing root pane,
            // or when that root pane is the current one, which keeps it from looping forever.
            while ((rootParent = topRoot.getParent()) != null && null != (possibleRoot = SwingUtilities.getRootPane(rootParent)) && (possibleRoot != topRoot))
                topRoot = possibleRoot;
            
            SwingUtilities.updateComponentTreeUI(topRoot);
        }
    }

    /**
     * Full row for a selected applet, left to right: OK 281, Apply 374, Cancel 469, Help 564.
     * Calling removeButtons first means each layout starts from an empty row.
     */
    public void addApplyButton()
    {
        removeButtons();
        JPanel3.add(ApplyButton); 
        ApplyButton.setBounds(374,344,75,27);
        JPanel3.add(HelpButton); 
        HelpButton.setBounds(564,344,75,27);
        JPanel3.add(CancelButton); 
        CancelButton.setBounds(469,344,75,27);
        JPanel3.add(OKButton); 
        OKButton.setBounds(281,344,75,27);
        JPanel3.repaint();
    }

    /**
     * Apply's enabled state is what cardRemoved reads as unsaved changes.
     */
    public void disableApplyButton()
    {
        ApplyButton.setEnabled(false);
    }

    public void enableApplyButton()
    {
        ApplyButton.setEnabled(true);
    }

    /**
     * Three-button row without Apply: OK 339, Cancel 434, Help 529.
     */
    public void removeApplyButton()
    {
        removeButtons();
        JPanel3.add(OKButton); 
        OKButton.setBounds(339,344,75,27);
        JPanel3.add(CancelButton);
        CancelButton.setBounds(434,344,75,27);
        JPanel3.add(HelpButton); 
        HelpButton.setBounds(529,344,75,27);
        JPanel3.repaint();
    }

    /**
     * Only Cancel and Help, placed where Apply and Cancel sit in the full row.
     */
    public void sparseButtons()
    {
        removeButtons();
        JPanel3.add(CancelButton);
        CancelButton.setBounds(374,344,75,27);
        JPanel3.add(HelpButton); 
        HelpButton.setBounds(469,344,75,27);
        JPanel3.repaint();
    }

    private void removeButtons()
    {
        JPanel3.remove(ApplyButton);
        JPanel3.remove(OKButton);
        JPanel3.remove(CancelButton);
        JPanel3.remove(HelpButton);
    }

/**
 * Obtains properties from the capx file 'f', grouped by card name.
 *
 * @param f 'java.io.File' representing the .capx file parsed 
 */
    public Hashtable getCapxProperties(java.io.File f)
    {
        // Capx keys have the form "<card>.<property>". The first pass collects each distinct
        // prefix before the first dot; the second copies every full key into its card's table.
        // Example: "CardA.name", "CardA.aid" and "CardB.aid" give {CardA: {CardA.name, CardA.aid},
        // CardB: {CardB.aid}}. Keys without a dot are dropped. Null is returned when the service
        // yields no table.
        Hashtable ht = svc.getDeserializedHashtable(f), propertiesByCard;

        String appletCardName = null;

        String key = null;
        Enumeration e = null;
        int px;

        if (ht == null)
            return null;

        propertiesByCard = new Hashtable();

        e = ht.keys();
        while (e.hasMoreElements())
        {
            key = (String) e.nextElement();
            if ((px = key.indexOf(".")) != -1)
            {
                appletCardName = key.substring(0, px);

                boolean nameListed = false;

                // Linear scan over the keys already collected so that each card prefix gets
                // exactly one table.
                Enumeration pbce = propertiesByCard.keys();
                while (pbce.hasMoreElements())
                {
                    if (((String)pbce.nextElement()).equals(appletCardName))
                    {
                        nameListed = true;
                        break;
                    }
                }

                if (!nameListed)
                    propertiesByCard.put(appletCardName, new Hashtable());
            }
        }

        Hashtable cardHt;
        Enumeration htkeys = propertiesByCard.keys();
        // This local shadows the cardName field within this method.
        String cardName = null;

        // Now we fill the containers with the keys of each card

        while(htkeys.hasMoreElements())
        {
            cardName = (String)htkeys.nextElement();
            cardHt = (Hashtable) propertiesByCard.get(cardName);

            e = ht.keys();
            while (e.hasMoreElements())
            {
                key = (String) e.nextElement();
                if ((px = key.indexOf(".")) != -1)
                {
                    appletCardName = key.substring(0, px);

                    if (appletCardName.equals(cardName))
                        cardHt.put(key, ht.get(key));
                }
            }
        }
        return propertiesByCard;
    }

/**
 * 'listApplets' goes through all applet configuration files known to the
 * service.  Each applet that supports this card and is present on it
 * has its configuration put into a 'Hashtable' that is inserted into
 * the Vector 'applets', and its name is added to the list model
 * 'appletData'.
 */

    protected void listApplets()
    {
        Properties p;
        String pluginclass = null;
        String jarfile = null;
        String aid = null;
        boolean cardSupported = false;
        File f;
        Enumeration e;
        String appletCardName = null;
        String capxfile = null;
        String name = null, description = null, appletDescription = null;
        String appletAid = null;

        // The three collections are cleared together so the list model and the applets Vector stay
        // index-aligned after a rebuild.
        applets.removeAllElements();
        appletList.removeAllElements();
        appletData.removeAllElements();

        e = svc.listCfgFiles("applet");
        while (e.hasMoreElements())
        {
            f = (File) e.nextElement();
            p = svc.getProperties(f);
            // Each setting defaults to "" when the configuration file lacks it.
            pluginclass = p.getProperty("configpluginclass", "");
            jarfile = p.getProperty("pluginjarfile", "");
            aid = p.getProperty("aid", "");
            capxfile = p.getProperty("capxfile", "");
            description = p.getProperty("description", "");
            name = p.getProperty("name", "");

            File capx = new File(capxfile);
            Hashtable capxProps = getCapxProperties(capx), ht;

            // An applet is skipped when its capx file yields no table, has no section for this
            // card, or has no name entry for it.
            if (capxProps == null)
                continue;

            if ((ht = (Hashtable) capxProps.get(cardName)) == null)
                continue;

            if ((appletCardName = (String)ht.get(cardName + ".name")) == null)
                continue;

            Hashtable appletHt = new Hashtable();

            cardSupported = true;
            appletAid = (String) ht.get(cardName + ".aid");

            // Only applets whose AID the service reports present on this card in this reader are
            // listed; the name and its table are added together to keep the indices aligned.
            if (svc.aidPresent(appletAid, readerName, cardName))
            {
                appletDescription = (String)ht.get(cardName + ".description");
                if (appletDescription == null)  // a capx file from bin2capx has none
                    appletDescription = description;

                // activatePlugin reads aid, pluginclass and jarfile, getCfg reads cfgprops, and
                // the whole table is passed to the plugin through instantiatePlugin.
                appletHt.put("name", name);
                appletHt.put("description", appletDescription);
                appletHt.put("aid", appletAid);
                appletHt.put("jarfile", jarfile);
                appletHt.put("pluginclass", pluginclass);
                appletHt.put("capxfile", capxfile);
                appletHt.put("cfgprops", p);
                appletHt.put("plugin.card", cardName);
                appletHt.put("plugin.reader", readerName);
                appletData.addElement(name);
                applets.addElement(appletHt);
            }
            else if (ScCommon.dbg)
            {
                System.out.println("Applet " + name + " not present on Card:");
                System.out.println("  Desc: " + ht.get(cardName + ".description"));
                System.out.println("   AID: " + appletAid);
                System.out.println("  card: " + cardName);
                System.out.println("reader: " + readerName);
            }
        }
    }

    /**
     * Shows a modal question with OK and Discard. It returns true only when OK is chosen; Discard
     * or closing the dialog gives false. The pane and dialog are stored so cardInserted can answer
     * it while show() is blocking. Example: OK matches options[0], so it returns true; Discard
     * matches options[1] and falls through to false.
     */
    public boolean unsavedChangesQuery()
    {
        int counter;
        String msg = l10n("CardAppletConfigMsg");
        String title = l10n("CardAppletConfigTitle");
        String discard = l10n("CardAppletConfigDiscard");
        String okButton = l10n("CardAppletConfigOKButton");
        op = new JOptionPane();

        Object [] options =
        {
            okButton,
            discard,
        };

        JOptionPane pane = new JOptionPane(msg,
            JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION,
            null, options, okButton);

        pane.setInitialValue(okButton);
        dialog = pane.createDialog(this, title);
        op = pane;
        pane.selectInitialValue();
        dialog.show();
        Object selectedValue = pane.getValue();
        if (selectedValue == null)
            return false;

        int maxCounter = options.length;
        for (counter = 0; counter < maxCounter; counter++)
        {
            if (options[counter].equals(selectedValue))
            {
                if (counter == 0)
                    return true;
            }
        }
        return false;
    }

/**
 * Returns the configuration properties of the selected applet.
 *
 * @return the Properties object, or null if no applet is selected
 */
    public Properties getCfg()
    {
        // Uses the shared index to reach the selected applet's table and returns the configuration
        // Properties stored there by listApplets.
        int ix = AppletList.getSelectedIndex();
        if (ix == -1)
            return null;

        Hashtable ht = (Hashtable)applets.elementAt(ix);
        return (Properties)ht.get("cfgprops");
    }
}
