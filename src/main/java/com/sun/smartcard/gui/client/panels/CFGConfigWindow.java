/*
 * Opens a fixed-layout Swing window for editing one smart-card configuration file as key/value
 * properties, which it fetches from and writes back through a SmartCardService. Loading fills a
 * combo box with every property key. Picking a key shows its value in a text field, and each
 * change to that field is written straight into the in-memory Properties under the selected key.
 * Nothing reaches the service until Save, which sends the whole Properties set to the path shown
 * in the file field; Save As only changes that path. The flags reloading and selecting tell the
 * listeners when a change comes from the code rather than the user, so they skip the work meant
 * for user edits.
 */
package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.util.ScCommon;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Implements Taggable so other console code can attach a string tag through setTag and read it
 * back with getTag; the window itself only stores and returns it.
 */
public class CFGConfigWindow extends JFrame implements Taggable {
    protected Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
    protected Font dialogPlain11 = new Font("Dialog", Font.PLAIN, 11);
    protected Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
    protected Font dialogPlain9  = new Font("Dialog", Font.PLAIN, 9);
    protected Font dialogBold14  = new Font("Dialog", Font.BOLD, 14);
    protected Font dialogBold12  = new Font("Dialog", Font.BOLD, 12);
    protected Font dialogBold11  = new Font("Dialog", Font.BOLD, 11);
    protected Font dialogBold10  = new Font("Dialog", Font.BOLD, 10);
    protected Font dialogBold9   = new Font("Dialog", Font.BOLD, 9);
    protected Font sanSerif11    = new Font("SansSerif", Font.PLAIN, 11);
    protected Font sanSerif10    = new Font("SansSerif", Font.PLAIN, 10);
    protected Font sanSerif9     = new Font("SansSerif", Font.PLAIN, 9);
    protected Font monospaced12  = new Font("MonoSpaced", Font.PLAIN, 12);
    protected Font monospaced9  = new Font("MonoSpaced", Font.PLAIN, 9);
     
    JLabel JLabel11 = new JLabel();
    JLabel JLabel8 = new JLabel();
    JLabel JLabel4 = new JLabel();
    JLabel JLabel2 = new JLabel();
    JLabel InstructionsTitle = new JLabel();
    JLabel TitleLabel = new JLabel();
    JLabel Line1 = new JLabel();
    JTextArea InstructionsTextArea = new JTextArea();
    JLabel Line2 = new JLabel();
    JLabel JLabel1 = new JLabel();
    JLabel Line3 = new JLabel();
    JTextField SettingValueTextField = new JTextField();
    JComboBox SettingsComboBox = new JComboBox();
    JLabel SettingNameLabel = new JLabel();
    JLabel JLabel6 = new JLabel();
    JLabel Line4 = new JLabel();
    JTextField CfgFileTextField = new JTextField();
    JButton OKButton = new JButton();
    JButton ReloadButton = new JButton();
    JButton CancelButton = new JButton();
    JButton HelpButton = new JButton();
    JButton SaveButton = new JButton();
    JButton SaveAsButton = new JButton();
    JLabel JLabel9 = new JLabel();
    JLabel JLabel10 = new JLabel();
    JLabel Line5 = new JLabel();
    JTextArea FinishTextArea = new JTextArea();
    
    // This is the service for this session
    SmartCardService svc = null;
    /**
     * Location of the file being edited: always under /etc/smartcard with the name of the File
     * passed in, whatever directory that File named.
     */
    File cfgFile = null;
    /**
     * In-memory copy of the settings; each loadProps call replaces it entirely, and updateProperty
     * changes it on every edit.
     */
    Properties cfgProps = null;

    /**
     * Guards addNotify so the size correction for frame insets is applied only once, even if the
     * native frame is created again.
     */
    boolean frameSizeAdjusted = false;
    EtchedBorder LineBorder = new EtchedBorder();
    EmptyBorder NoBorder = new EmptyBorder(0, 0, 0, 0);
    
    ImageIcon WindowIcon = ScConsole.getIcon("CfgEditor32");
    /**
     * Set on the first close so later close requests do nothing.
     */
    boolean windowClosing = false;
    /**
     * True only while Reload runs loadProps, so the item events from clearing and refilling the
     * combo box don't push values into the label and field.
     */
    boolean reloading = false;
    /**
     * True only while a combo selection writes the chosen value into the text field, so that
     * change made by the code does not enable Reload.
     */
    boolean selecting = false;
    String theTag = null;
    
    public CFGConfigWindow(SmartCardService sc, String type, File f) {
        if (ScCommon.dbg) {
            System.out.println("+++CFGConfigWindow(): ");
            System.out.println("Editing cfg file:");
            System.out.println("Type = " + type);
            System.out.println("File = " + f.getPath());
            System.out.println("---");
        }
        
        svc = sc;
        // Only the name of f is kept; for example a File for /tmp/x.cfg becomes
        // /etc/smartcard/x.cfg.
        cfgFile = new File("/etc/smartcard/" + f.getName());
        // Properties must be loaded before the titles are built because the titles read the "name"
        // entry. The combo box is also filled now, before its item listener is attached at the
        // end, so selecting the first added item triggers nothing.
        loadProps();
        // A file without a name entry gives an empty name, so the titles show only their localized
        // parts.
        String editedObjectName = cfgProps.getProperty("name", "");
        ImageIcon icon = new ImageIcon(ScConsole.getResource("CfgEditor32"));
        TitleLabel.setIcon(icon);
        TitleLabel.setText("    " + l10n("CfgEditorWindowEdit") + editedObjectName + l10n("CfgEditorWindowConfigFile"));
        setTitle(l10n("CfgEditorWindowMainTitle") + editedObjectName);
        CfgFileTextField.setText(cfgFile.getPath());
        
        setResizable(false);
        // With a null layout, each component is placed by the absolute setBounds values below
        // within a 570 by 504 area, which addNotify later enlarges by the frame insets.
        getContentPane().setLayout(null);
        setSize(570, 504);
        setVisible(false);
        JLabel11.setText(l10n("CFGConfigWindowStep4"));
        JLabel11.setOpaque(true);
        getContentPane().add(JLabel11);
        JLabel11.setForeground(Color.black);
        JLabel11.setFont(dialogBold11);
        JLabel11.setBounds(15, 385, 275, 18);
        JLabel8.setText(l10n("CFGConfigWindowStep3"));
        JLabel8.setOpaque(true);
        getContentPane().add(JLabel8);
        JLabel8.setForeground(Color.black);
        JLabel8.setFont(dialogBold11);
        JLabel8.setBounds(15, 297, 260, 18);
        JLabel4.setText(l10n("CFGConfigWindowStep2"));
        JLabel4.setOpaque(true);
        getContentPane().add(JLabel4);
        JLabel4.setForeground(Color.black);
        JLabel4.setFont(dialogBold11);
        JLabel4.setBounds(15, 210, 325, 18);
        JLabel2.setText(l10n("CFGConfigWindowStep1"));
        JLabel2.setOpaque(true);
        getContentPane().add(JLabel2);
        JLabel2.setForeground(Color.black);
        JLabel2.setFont(dialogBold11);
        JLabel2.setBounds(15, 134, 300, 18);
        InstructionsTitle.setHorizontalAlignment(SwingConstants.CENTER);
        InstructionsTitle.setText(l10n("CFGConfigWindowInstructions"));
        InstructionsTitle.setOpaque(true);
        getContentPane().add(InstructionsTitle);
        InstructionsTitle.setForeground(Color.black);
        InstructionsTitle.setFont(dialogBold11);
        InstructionsTitle.setBounds(245, 46, 110, 18);
        TitleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        getContentPane().add(TitleLabel);
        TitleLabel.setForeground(Color.black);
        TitleLabel.setFont(dialogBold14);
        TitleLabel.setBounds(0, 10, 570, 34);
        getContentPane().add(Line1);
        Line1.setBackground(new java.awt.Color(204, 204, 204));
        Line1.setBounds(10, 55, 550, 2);
        InstructionsTextArea.setText(l10n("CFGConfigWindowInstructionsTextArea"));
        InstructionsTextArea.setLineWrap(true);
        InstructionsTextArea.setWrapStyleWord(true);
        InstructionsTextArea.setFont(sanSerif11);
        InstructionsTextArea.setOpaque(false);
        InstructionsTextArea.setEditable(false);
        getContentPane().add(InstructionsTextArea);
        InstructionsTextArea.setBackground(new java.awt.Color(204, 204, 204));
        InstructionsTextArea.setBounds(20, 65, 530, 55);
        getContentPane().add(Line2);
        Line2.setBackground(new java.awt.Color(204, 204, 204));
        Line2.setBounds(10, 143, 550, 2);
        JLabel1.setText(l10n("CFGConfigWindowJLabel1"));
        getContentPane().add(JLabel1);
        JLabel1.setForeground(Color.black);
        JLabel1.setFont(sanSerif11);
        JLabel1.setBounds(20, 147, 530, 28);
        getContentPane().add(Line3);
        Line3.setBackground(new java.awt.Color(204, 204, 204));
        Line3.setBounds(10, 219, 550, 2);
        getContentPane().add(SettingValueTextField);
        SettingValueTextField.setBounds(20, 246, 530, 26);
        SettingsComboBox.setRequestFocusEnabled(false);
        getContentPane().add(SettingsComboBox);
        SettingsComboBox.setBounds(20, 169, 530, 26);
        getContentPane().add(SettingNameLabel);
        SettingNameLabel.setForeground(Color.black);
        SettingNameLabel.setFont(sanSerif11);
        SettingNameLabel.setBounds(20, 223, 530, 28);
        JLabel6.setText(l10n("CFGConfigWindowJLabel6"));
        getContentPane().add(JLabel6);
        JLabel6.setForeground(Color.black);
        JLabel6.setFont(sanSerif11);
        JLabel6.setBounds(20, 264, 560, 28);
        getContentPane().add(Line4);
        Line4.setBackground(new java.awt.Color(204, 204, 204));
        Line4.setBounds(10, 306, 550, 2);
        getContentPane().add(CfgFileTextField);
        CfgFileTextField.setBounds(20, 333, 366, 26);
        OKButton.setText(l10n("CFGConfigWindowOKButton"));
        OKButton.setActionCommand("Delete");
        OKButton.setOpaque(true);
        getContentPane().add(OKButton);
        OKButton.setFont(dialogBold9);
        OKButton.setBounds(107, 458, 74, 26);
        ReloadButton.setText(l10n("CFGConfigWindowReloadButton"));
        ReloadButton.setActionCommand("Install New");
        ReloadButton.setOpaque(true);
        getContentPane().add(ReloadButton);
        ReloadButton.setFont(dialogBold9);
        ReloadButton.setBounds(201, 458, 74, 26);
        // Reload stays disabled until the user edits a value, since there is nothing to discard
        // yet.
        ReloadButton.setEnabled(false);
        CancelButton.setText(l10n("CFGConfigWindowCancelButton"));
        CancelButton.setActionCommand("Delete");
        CancelButton.setOpaque(true);
        getContentPane().add(CancelButton);
        CancelButton.setFont(dialogBold9);
        CancelButton.setBounds(295, 458, 74, 26);
        HelpButton.setText(l10n("CFGConfigWindowHelpButton"));
        HelpButton.setActionCommand("Delete");
        HelpButton.setOpaque(true);
        getContentPane().add(HelpButton);
        HelpButton.setFont(dialogBold9);
        HelpButton.setBounds(389, 458, 74, 26);
        SaveButton.setText(l10n("CFGConfigWindowSaveButton"));
        SaveButton.setActionCommand("Delete");
        SaveButton.setOpaque(true);
        getContentPane().add(SaveButton);
        SaveButton.setFont(dialogBold9);
        SaveButton.setBounds(388, 333, 80, 26);
        SaveAsButton.setText(l10n("CFGConfigWindowSaveAsButton"));
        SaveAsButton.setActionCommand("Install New");
        SaveAsButton.setOpaque(true);
        getContentPane().add(SaveAsButton);
        SaveAsButton.setFont(dialogBold9);
        SaveAsButton.setBounds(470, 333, 80, 26);
        JLabel9.setText(l10n("CFGConfigWindowJLabel9"));
        getContentPane().add(JLabel9);
        JLabel9.setForeground(Color.black);
        JLabel9.setFont(sanSerif11);
        JLabel9.setBounds(20, 310, 530, 28);
        JLabel10.setText(l10n("CFGConfigWindowJLabel10"));
        getContentPane().add(JLabel10);
        JLabel10.setForeground(Color.black);
        JLabel10.setFont(sanSerif11);
        JLabel10.setBounds(20, 351, 560, 28);
        getContentPane().add(Line5);
        Line5.setBackground(new java.awt.Color(204, 204, 204));
        Line5.setBounds(10, 394, 550, 2);
        FinishTextArea.setText(l10n("CFGConfigWindowFinishTextArea"));
        FinishTextArea.setLineWrap(true);
        FinishTextArea.setWrapStyleWord(true);
        FinishTextArea.setFont(sanSerif11);
        FinishTextArea.setOpaque(false);
        FinishTextArea.setEditable(false);
        getContentPane().add(FinishTextArea);
        FinishTextArea.setBackground(new java.awt.Color(204, 204, 204));
        FinishTextArea.setBounds(20, 406, 530, 34);
        
        // initializeComponents runs before any listener is attached, so its selection and setText
        // calls fire no handlers and leave Reload disabled.
        attachComponentBorders();
        initializeComponents();
        
        SymItem lSymItem = new SymItem();
        SymAction lSymAction = new SymAction();
        
        OKButton.addActionListener(lSymAction);
        ReloadButton.addActionListener(lSymAction);
        CancelButton.addActionListener(lSymAction);
        HelpButton.addActionListener(lSymAction);
        SaveButton.addActionListener(lSymAction);
        SaveAsButton.addActionListener(lSymAction);
        
        SettingValueTextField.addActionListener(lSymAction);
        // Any edit by the user (not a programmatic selection change) enables Reload
        SettingValueTextField.getDocument().addDocumentListener(new DocumentListener() {
            public void changedUpdate(DocumentEvent e) {
                    if (!selecting) {
                        ReloadButton.setEnabled(true);
                    }
                    // updateProperty runs on every document change, whether from the user or from
                    // code, so the entry for the selected key follows the field's text. A setText
                    // may replace text as a removal followed by an insertion, so the entry can
                    // briefly hold the cleared text in between.
                    updateProperty();
            }
            public void insertUpdate(DocumentEvent e) {
                    if (!selecting) {
                        ReloadButton.setEnabled(true);
                    }
                    updateProperty();
            }
            public void removeUpdate(DocumentEvent e) {
                    if (!selecting) {
                        ReloadButton.setEnabled(true);
                    }
                    updateProperty();
            }
        });
        
        // Attached last, after loadProps and initializeComponents have already set the selection.
        SettingsComboBox.addItemListener(lSymItem);
        
        // Registers the window in the shared open-window list; CFGConfigWindow_Closed removes it
        // again.
        ScUtil.addToOpenWindowList(this);
        setVisible(true);
    }
    
    /**
     * Hides, unregisters and disposes the window. The windowClosing flag turns the second and any
     * later call into a no-op, so the window is removed from the open list only once.
     */
    void CFGConfigWindow_Closed() {
        if (!windowClosing) {
            windowClosing = true;
            setVisible(false);
            ScUtil.removeFromOpenWindowList(this);
            dispose();
        }
    }

    /**
     * Chooses a handler by comparing the event source with each component, so the action command
     * strings set on the buttons play no part. Pressing Enter in the value field stores its text,
     * as an edit does.
     */
    class SymAction implements java.awt.event.ActionListener	{
        public void actionPerformed(java.awt.event.ActionEvent event) {
            Object object = event.getSource();
            if (object == CancelButton) {
                CFGConfigWindow_Closed();
            } else if (object == OKButton) {
                OKButton_pressed();
            } else if (object == ReloadButton) {
                ReloadButton_pressed();
            } else if (object == SaveButton) {
                SaveButton_pressed();
            } else if (object == SaveAsButton) {
                SaveAsButton_pressed();
            } else if (object == HelpButton) {
                ScUtil.displayHelp("edit.config.html");
            } else if (object == SettingValueTextField) {
                updateProperty();
            }
        }
    }
    
    /**
     * OK only closes the window; edits not saved with Save stay in memory and are gone once the
     * window is disposed.
     */
    void OKButton_pressed() {
        CFGConfigWindow_Closed();
    }
    
    /**
     * Discards in-memory edits by reading the file again, but only after the user confirms.
     */
    void ReloadButton_pressed() {
        int opt = JOptionPane.showConfirmDialog(this, l10n("CFGConfigWindowConfirmQuestion"), l10n("CFGConfigWindowConfirmTitle"), JOptionPane.OK_CANCEL_OPTION);
        // 0 is JOptionPane.OK_OPTION; Cancel or closing the dialog leaves everything untouched.
        if (opt != 0) return;
        // reloading silences the combo box's item handling while loadProps empties and refills the
        // list, which would otherwise update the label and field partway through the refill.
        reloading = true;
        loadProps();
        reloading = false;
        // After a refill, the first key is selected here and shown with " = " after it; a file
        // with no entries leaves both label and field blank.
        if (SettingsComboBox.getItemCount() > 0) {
            SettingsComboBox.setSelectedIndex(0);
        }
        String propName = (String)SettingsComboBox.getSelectedItem();
        String propValue = (propName == null) ? "" : cfgProps.getProperty(propName, "");
        SettingNameLabel.setText((propName == null) ? "" : propName + " = ");
        SettingValueTextField.setText(propValue);
        // Must come after setText: that setText is not wrapped in selecting, so the document
        // listener has just enabled Reload again.
        ReloadButton.setEnabled(false);
    }
    
    /**
     * Only picks a new target path and shows it in the file field; nothing is written until Save,
     * which reads that field. Cancelling the dialog leaves the field as it was.
     */
    void SaveAsButton_pressed() {
        int choice = 0;
        File f = null;
        JFileChooser chooser = new JFileChooser();
        chooser.setCurrentDirectory(new File("/etc/smartcard"));
        chooser.setDialogTitle(l10n("CfgEditorWindowTitle"));
        // Preselects the current file so the dialog opens on its name.
        chooser.setSelectedFile(cfgFile);
        int option = chooser.showSaveDialog(this);
        if (option == JFileChooser.APPROVE_OPTION)
        {
            f = chooser.getSelectedFile();
            CfgFileTextField.setText(f.toString());
        }
    }
    
    /**
     * Sends the whole in-memory Properties to the service for the path typed or chosen in the file
     * field. The success dialog appears only when setProperties returns true; a false result shows
     * nothing.
     */
    void SaveButton_pressed() {
        String s = CfgFileTextField.getText();
        if (s == null) return;
        File f = new File(s);
        if (svc.setProperties(f, cfgProps)) {
            JOptionPane.showMessageDialog(this, l10n("ServiceImpl25"), l10n("ServiceImpl26"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Passes on item events from the settings combo box; any other source is ignored.
     */
    class SymItem implements java.awt.event.ItemListener {
        public void itemStateChanged(java.awt.event.ItemEvent event) {
            Object object = event.getSource();
            if (object == SettingsComboBox) {
                SettingsComboBox_itemStateChanged(event);
            }
        }
    }
    
    /**
     * JComboBox reports a selection change as a deselect event and a select event, and both reach
     * this method. Each reads the current selection, so the second repeats the work of the first.
     */
    void SettingsComboBox_itemStateChanged(java.awt.event.ItemEvent event) {
        if (!reloading) {
            String propName = (String)SettingsComboBox.getSelectedItem();
            SettingNameLabel.setText(propName + " = ");
            String propValue = cfgProps.getProperty(propName, "");
            // selecting stays true only across setText. The document listener therefore leaves
            // Reload as it was but still lets updateProperty store the same value back under the
            // new key.
            selecting = true;
            SettingValueTextField.setText(propValue);
            selecting = false;
        }
    }

    /**
     * Called when the native frame is created. The content was laid out for a 570 by 504 area, so
     * the frame grows by its border insets plus any menu bar height. For example, insets of 4
     * left, 4 right, 23 top and 4 bottom with no menu bar give 578 by 531.
     */
    public void addNotify()
    {
        // Record the size of the window prior to calling parents addNotify.
        Dimension size = getSize();
        super.addNotify();

        if (frameSizeAdjusted) {
            return;
        }
        frameSizeAdjusted = true;
        
        // Adjust size of frame according to the insets and menu bar
        JMenuBar menuBar;
        int menuBarHeight = 0;
        // Insets are read after super.addNotify, once the native frame exists to report them.
        Insets insets = getInsets();
        menuBar = getRootPane().getJMenuBar();
        if (menuBar != null) {
           menuBarHeight = menuBar.getPreferredSize().height;
        }
        setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuBarHeight);
    }
    
    /**
     * Removes borders from the two read-only text areas and gives each 2-pixel-high separator
     * label an etched border, which is what draws the separator line.
     */
    public void attachComponentBorders() {
        InstructionsTextArea.setBorder(NoBorder);
        FinishTextArea.setBorder(NoBorder);
        Line1.setBorder(LineBorder);
        Line2.setBorder(LineBorder);
        Line3.setBorder(LineBorder);
        Line4.setBorder(LineBorder);
        Line5.setBorder(LineBorder);
    }
    
    public String getTag() {
        return theTag;
    }
    
    /**
     * Shows the first key and its value when the file has entries. Unlike the combo handler and
     * Reload, this label has no " = " after the key.
     */
    public void initializeComponents() {
        SettingsComboBox.setFont(sanSerif11);
        if (SettingsComboBox.getItemCount() > 0) {
            SettingsComboBox.setSelectedIndex(0);
            SettingNameLabel.setText((String)SettingsComboBox.getSelectedItem());
            SettingValueTextField.setText((String)cfgProps.get(SettingsComboBox.getSelectedItem()));
        }
        // Setup buttons with no margin
        SaveAsButton.setMargin(new Insets(0, 0, 0, 0));
        // Setting the selection highlight to the window background means selecting the instruction
        // or finish text shows no visible highlight.
        InstructionsTextArea.setSelectionColor(this.getBackground());
        FinishTextArea.setSelectionColor(this.getBackground());
    }

    /**
     * Looks up a localized string by its resource key through the console.
     */
    static String l10n(String resourceName)
    {
        return (ScConsole.getResource(resourceName));
    }
    
    /**
     * Reads the path in the file field when it names an existing file; otherwise it uses cfgFile's
     * bare name, which resolves against the working directory rather than /etc/smartcard. Then it
     * replaces cfgProps with what the service returns and refills the combo box with every key.
     */
    void loadProps() {
        File f = null;
        String s = CfgFileTextField.getText();
        if (s != null) {
            f = new File(s);
            if (!f.exists()) {
                f = new File(cfgFile.getName());
            }
        } else {
            f = new File(cfgFile.getName());
        }
        
        cfgProps = svc.getProperties(f);
        // Properties is a Hashtable, so keys come back in hash order, not in the order they appear
        // in the file.
        Enumeration e = cfgProps.keys();
        // Clearing first keeps keys from an earlier load from building up on Reload.
        if (SettingsComboBox.getItemCount() > 0) {
            SettingsComboBox.removeAllItems();
        }
        
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            String value = (String)cfgProps.get(key);
            SettingsComboBox.addItem(key);
        }
    }
    
    public void setTag(String x) {
        theTag = x;
    }
    
    /**
     * Writes the field's text into cfgProps under the selected key. With an empty combo box there
     * is no key, so nothing is stored.
     */
    void updateProperty() {
        String propName = (String)SettingsComboBox.getSelectedItem();
        if (propName == null) return;
        String propValue = SettingValueTextField.getText();
        cfgProps.put(propName, propValue);
    }
}
