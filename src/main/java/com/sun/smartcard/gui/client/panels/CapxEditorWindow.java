package com.sun.smartcard.gui.client.panels;

import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.PluginButton;
import com.sun.smartcard.gui.client.plugin.PluginCheckBox;
import com.sun.smartcard.gui.client.plugin.PluginComboBox;
import com.sun.smartcard.gui.client.plugin.PluginGuiCtx;
import com.sun.smartcard.gui.client.plugin.PluginPassword;
import com.sun.smartcard.gui.client.plugin.PluginSlider;
import com.sun.smartcard.gui.client.plugin.PluginTab;
import com.sun.smartcard.gui.client.plugin.PluginTextField;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.client.util.Taggable;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.util.ConsoleUtility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

/**
 * The CapxEditorWindow presents a tabbed interface for modifying service data.
 */
public class CapxEditorWindow extends JFrame implements SmartCardPlugin, Taggable   {

	// Fonts
	public Font dialogPlain12 = new Font("Dialog", Font.PLAIN, 12);
	public Font dialogPlain10 = new Font("Dialog", Font.PLAIN, 10);
	public Font dialogBold14 = new Font("Dialog", Font.BOLD, 14);
	public Font dialogBold12 = new Font("Dialog", Font.BOLD, 12);
	public Font dialogBold10 = new Font("Dialog", Font.BOLD, 10);
	public Font dialogBold9 = new Font("Dialog", Font.BOLD, 9);
	public Font dialog12 = new Font("Dialog", Font.PLAIN, 12);
	public Font dialog11 = new Font("Dialog", Font.PLAIN, 11);
	public Font dialog10 = new Font("Dialog", Font.PLAIN, 10);
	public Font dialog9 = new Font("Dialog", Font.PLAIN, 9);
	public Font monospaced12 = new Font("MonoSpaced", Font.PLAIN, 12);
	public Font monospaced9 = new Font("MonoSpaced", Font.PLAIN, 9);


     

	// Plugin callback services
	public Hashtable cardProperties;
	public Hashtable updatedCardProperties;
	public Hashtable originalCardProperties = new Hashtable();
	public Hashtable propertyFields = new Hashtable();
	public SmartCardService svc;

	// General applet info
	public String cardName = "";
	public String title = null;

	// Additional tab state info, used for msc labels only
	//
	int curTabFieldCount = 0;
	int tabCount = 0;
	PluginTab curTab = null;

	// Plugin and ScPanel info
	PluginGuiCtx pgc = null;
	CardAppletLoader cbo;
	ImageIcon ObjectIcon;

	// Possible filenames for saving this window
	//
	String capxFileName;

	//--------------------------------------------------------
	// GUI VARIABLES                                          |
	//--------------------------------------------------------
	
	   boolean frameSizeAdjusted = false;

	   
	   
	JTextField FileSaveTextField = new JTextField();
	JButton FileSaveBrowseButton = new JButton();
	JRadioButton FileSaveYesRadioButton = new JRadioButton();
	JRadioButton FileSaveNoRadioButton = new JRadioButton();
	JPanel FileSavePanel = new JPanel();
	JLabel FileSaveLabel = new JLabel();
	JLabel Line2 = new JLabel();
	JPanel BackgroundPanel = new JPanel();
	JPanel TopPanel = new JPanel();
	JLabel AppletTitle = new JLabel();
	JPanel BottomPanel = new JPanel();
	JLabel Line1 = new JLabel();
	JButton OKButton = new JButton();
	JButton ApplyButton = new JButton();
	JButton CancelButton = new JButton();
	JButton HelpButton = new JButton();
	JButton BrowseButton = new JButton();
	JTabbedPane AppletTabbedPane = new JTabbedPane();
	JPanel GeneralPanel = new JPanel();
	JTextField AppletName = new JTextField();
	JLabel JLabel1 = new JLabel();
	JLabel JLabel2 = new JLabel();
	JTextField AppletDescription = new JTextField();
	JLabel JLabel3 = new JLabel();
	JTextField AppletAid = new JTextField();
	JPanel JPanel1 = new JPanel();
	EtchedBorder LineBorder = new EtchedBorder();

	/** resource tag */
	String theTag = null;
        /**
	 * Builds the new CapxEditorWindow and populates the GUI fields.
	 */
	public CapxEditorWindow(String filename, String appletTitle, Hashtable cardProps, SmartCardService ScService, CardAppletLoader callbackObject) {

		// Setup the callback object
		cbo =  callbackObject;
		capxFileName = filename;
		title = appletTitle;
		// Snapshot taken before any edit, because cardProperties below is the caller's own table
		// and OK/Apply write straight into it.
		copyHashtable(cardProps, originalCardProperties);
		// Takes the text between the first "(" and the first ")", e.g. "Wallet (pay)" gives
		// cardName "pay". Without both, cardName stays empty. If ")" comes before "(", substring
		// throws.
		int px = appletTitle.indexOf("(");
		int qx = appletTitle.indexOf(")");
		if(px != -1 && qx != -1)
			cardName = appletTitle.substring(px+1, qx);

		cardProperties = cardProps;

		// Setup the plugin access to the rest of the toolkit
		svc = ScService;

		//--------------------------------------------------------------------------------------
		// MAIN WINDOW, TABBED PANE AND PANEL, BOTTOM PANEL AND BACKGROUND PANEL AND HEADER TITLE
		//--------------------------------------------------------------------------------------
		setTitle(l10n("CapxEditorWindowTitle"));
		setResizable(false);
		getContentPane().setLayout(new GridLayout(1, 1, 0, 0));
		setSize(400, 538);
		// Kept hidden while the layout is built. The window is shown only at the end, after
		// listeners and property tabs exist.
		setVisible(false);
		BackgroundPanel.setLayout(null);
		getContentPane().add(BackgroundPanel);
		BackgroundPanel.setBounds(0, 0, 400, 473);
		TopPanel.setLayout(new GridLayout(1, 1, 0, 0));
		BackgroundPanel.add(TopPanel);
		TopPanel.setBounds(20, 0, 360, 60);

		/** SAVE TO FILE PANEL **/
		JPanel FileSavePanel = new JPanel();
		BottomPanel.setLayout(null);
		BottomPanel.setBounds(20, 60, 360, 478);
		BackgroundPanel.add(BottomPanel);
		FileSavePanel.setLayout(null);
		BottomPanel.add(FileSavePanel);
		// Placed at y 299, just below the tabbed pane, which ends at 298.
		FileSavePanel.setBounds(0, 299, 360, 100);

		FileSaveLabel.setHorizontalTextPosition(SwingConstants.CENTER);
		FileSaveLabel.setHorizontalAlignment(SwingConstants.CENTER);
		FileSaveLabel.setText(l10n("CapxEditorWindowSaveApplet"));
		FileSaveLabel.setOpaque(true);
		FileSavePanel.add(FileSaveLabel);
		FileSaveLabel.setForeground(Color.black);
		FileSaveLabel.setFont(dialogBold9);
		FileSaveLabel.setBounds(142, 16, 75, 16);
		FileSavePanel.add(Line2);
		Line2.setBackground(new Color(204, 204, 204));
		Line2.setBounds(0, 24, 360, 2);
		FileSavePanel.add(FileSaveTextField);
		FileSaveTextField.setBounds(22, 57, 227, 28);
		FileSaveTextField.setEnabled(false);
		FileSaveTextField.setText(capxFileName);
		FileSaveBrowseButton.setText(l10n("CapxEditorWindowBrowse"));
		FileSaveBrowseButton.setActionCommand(l10n("CapxEditorWindowDelete"));
		FileSaveBrowseButton.setOpaque(true);
		FileSavePanel.add(FileSaveBrowseButton);
		FileSaveBrowseButton.setFont(dialogBold9);
		FileSaveBrowseButton.setBounds(253, 57, 84, 28);
		FileSaveBrowseButton.setEnabled(false);
		FileSaveYesRadioButton.setText(l10n("CapxEditorWindowSaveToFile"));
		FileSaveYesRadioButton.setSelected(false);
		FileSavePanel.add(FileSaveYesRadioButton);
		FileSaveYesRadioButton.setFont(monospaced9);
		FileSaveYesRadioButton.setBounds(22, 37, 150, 22);
		FileSaveNoRadioButton.setHorizontalAlignment(SwingConstants.RIGHT);
		FileSaveNoRadioButton.setText(l10n("CapxEditorWindowDontSave"));
		FileSaveNoRadioButton.setSelected(true);
		FileSavePanel.add(FileSaveNoRadioButton);
		FileSaveNoRadioButton.setFont(monospaced9);
		FileSaveNoRadioButton.setBounds(129, 37, 120, 22);

		ButtonGroup bg = new ButtonGroup();
		bg.add(FileSaveYesRadioButton);
		bg.add(FileSaveNoRadioButton);

		/** MISC **/
		BottomPanel.add(Line1);
		Line1.setBackground(new Color(204, 204, 204));
		// Separator at y 409 divides the save panel from the button row at 430.
		Line1.setBounds(0, 409, 360, 2);
		AppletTitle.setHorizontalAlignment(SwingConstants.CENTER);
		AppletTitle.setText(appletTitle);
		AppletTitle.setAlignmentY(1.0F);
		AppletTitle.setOpaque(true);
		TopPanel.add(AppletTitle);
		AppletTitle.setForeground(Color.black);
		AppletTitle.setFont(dialogBold10);
		AppletTitle.setBounds(0, 0, 360, 60);
		OKButton.setText(l10n("CapxEditorWindowOkButton"));
		OKButton.setOpaque(true);
		BottomPanel.add(OKButton);
		OKButton.setFont(dialogBold9);
		OKButton.setBounds(0, 430, 84, 28);
		ApplyButton.setText(l10n("CapxEditorWindowApplyButton"));
		ApplyButton.setOpaque(true);
		ApplyButton.setEnabled(true);
		BottomPanel.add(ApplyButton);
		ApplyButton.setFont(dialogBold9);
		ApplyButton.setBounds(92, 430, 84, 28);
		CancelButton.setText(l10n("CapxEditorWindowCancelButton"));
		CancelButton.setOpaque(true);
		BottomPanel.add(CancelButton);
		CancelButton.setFont(dialogBold9);
		CancelButton.setBounds(184, 430, 84, 28);
		HelpButton.setText(l10n("CapxEditorWindowHelpButton"));
		HelpButton.setOpaque(true);
		BottomPanel.add(HelpButton);
		HelpButton.setFont(dialogBold9);
		HelpButton.setBounds(276, 430, 84, 28);
		BottomPanel.add(AppletTabbedPane);
		AppletTabbedPane.setBounds(0, 0, 360, 298);
		AppletTabbedPane.setFont(dialogBold10);
		GeneralPanel.setLayout(null);
		AppletTabbedPane.add(GeneralPanel);
		GeneralPanel.setBounds(2, 27, 355, 268);
		AppletName.setText((String)cardProperties.get(cardName + ".name"));
		GeneralPanel.add(AppletName);
		AppletName.setBounds(20, 47, 315, 28);
		JLabel1.setText(l10n("CapxEditorWindowJLabel1"));
		GeneralPanel.add(JLabel1);
		JLabel1.setForeground(Color.black);
		JLabel1.setFont(dialogBold10);
		JLabel1.setBounds(20, 28, 315, 22);
		JLabel2.setText(l10n("CapxEditorWindowJLabel2"));
		GeneralPanel.add(JLabel2);
		JLabel2.setForeground(Color.black);
		JLabel2.setFont(dialogBold10);
		JLabel2.setBounds(20, 102, 315, 22);

		//---------------------
		// DESCRIPTION FIELD
		//-----------------------
		AppletDescription.setText((String)cardProperties.get(cardName + ".description"));
		GeneralPanel.add(AppletDescription);
		AppletDescription.setBounds(20, 121, 315, 28);
		JLabel3.setText(l10n("CapxEditorWindowJLabel3"));
		GeneralPanel.add(JLabel3);
		JLabel3.setForeground(Color.black);
		JLabel3.setFont(dialogBold10);
		JLabel3.setBounds(20, 176, 315, 22);

		//---------------------
		// AID FIELD
		//-----------------------
		AppletAid.setText((String)cardProperties.get(cardName + ".aid"));
		GeneralPanel.add(AppletAid);
		AppletAid.setBounds(20, 195, 315, 28);

		JPanel1.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		JPanel1.setBounds(2, 27, 355, 268);
		JPanel1.setVisible(false);
		AppletTabbedPane.setSelectedIndex(0);
		AppletTabbedPane.setSelectedComponent(GeneralPanel);
		
		// setTitleAt throws if index 0 has no tab. GeneralPanel, added above, is tab 0.
		try {
			AppletTabbedPane.setTitleAt(0,"General");
		} catch (ArrayIndexOutOfBoundsException e) {
		}

		// Must come after cardProperties and svc are set: it reads both and creates pgc, which
		// addPropertyField needs.
		initializeComponents();
		attachComponentBorders();
		setVisible(true);
	}

	/**
	* Allow the plugin to respond to control panel becoming gained focus (selected) or lost focus
	*/
	public void activeState(boolean b)  {
	}
	
	
	   /** 
	    * 
	   * Override of the addNotify method in order to do the following:
	   *    1. fix frame dimensions to be correct (always include menu bar)
	   * 
	   */
	  public void addNotify() {
	      // Size is read before the peer exists, since insets are only valid after
	      // super.addNotify.
	      Dimension size = getSize();
	      super.addNotify();

	      // Adjusts only once, so a second addNotify does not grow the frame again.
	      if (!frameSizeAdjusted) {
	          // We must adjust the frame's height to account for the menu bar.
	          frameSizeAdjusted = true;
	          
	          Insets insets = getInsets();
	          // Add extra height to frame size to account for menu bar.
	          JMenuBar jmenu = getRootPane().getJMenuBar();
	          int menuHeight = 0;
	          if(jmenu != null)
	          {
	              menuHeight = jmenu.getPreferredSize().height;
	          }
	          
	          // E.g. 400x538 with insets left 4, right 4, top 24, bottom 4 and no menu bar becomes
	          // 408x566.
	          setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height + menuHeight);
	      }
	  }
	
	
	/**
	* Adds a new property entry field to the editor based on the Capx data.
	*
	* @param  key  Property name being added
	*/
	public void addPropertyField(String key) {
		// Add in a tab field for each property name, 4 fields max per tab
		// This is only for msc fields, not fixed fields like AID or Name
		if(curTabFieldCount == 0) {
			++tabCount;
			curTab = pgc.addTab("Set " + tabCount);
		}

		// Add a text entry box for this property
		PluginTextField ptf;
		// "pay.pin" is labelled "pin". A key without a dot is used whole as the label.
		int px = key.indexOf(".");
		if(px > -1) {
			ptf = curTab.addTextField(key.substring(px+1));
		} else {
			ptf = curTab.addTextField(key);
		}

		// Populate the text entry box with property content
		Object o;
		// A non-String value still gets an empty field, but it is not counted toward the four per
		// tab and is not recorded, so it is never written back.
		if((o = cardProperties.get(key)) instanceof String) {
			ptf.setText((String)o);

			// Resets at 4 so the next call starts a new tab.
			if(++curTabFieldCount == 4)
				curTabFieldCount = 0;
			propertyFields.put(key, ptf);
		}
	}

	/** 
	* Attach borders to different components. 
	*/
	public void attachComponentBorders() {
		Line1.setBorder(LineBorder);
		Line2.setBorder(LineBorder);
	}

	/**
	 * Allow the plugin to handle button events from the parent ScPanel
	 */
	public void buttonAction(PluginButton b) {
	}

	/**
	 * Based on information entered by the user, decide if the dialog should cancel
	 */
	public boolean cancelOperation() {
		return true;
	}


	/**
	* Allow the plugin to handle checkbox events from the parent ScPanel.
	*/
	public void checkBoxAction(PluginCheckBox cb) {
	}
	
	/**
	* Allow the plugin to handle combobox events from the parent ScPanel
	*/
	public void comboAction(PluginComboBox cb) {
	}
	
	/**
	* Copy the contents of one hashtable into another.
	*
	* @param htsrc  Source Hashtable .
	* @param htdst  Destination Hashtable.
	*/
	public void copyHashtable(Hashtable htsrc, Hashtable htdst) {
		// Keys must be Strings or the cast throws ClassCastException. This merges rather than
		// replaces: keys only in htdst stay, and values are put as the same references.
		for(Enumeration e = htsrc.keys(); e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			htdst.put(key, htsrc.get(key));
		}
    }
	
    /**
	* Read a serialized hashtable from a file.
	*
	* @param f  File to read the hashtable from.
	* @return   the hashtable, or null if the file can't be read or holds no Hashtable.
	*/
	public Hashtable getDeserializedHashtable(File f) {
		Object o = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			ObjectInputStream ois = new ObjectInputStream(fis) {
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					// Only classes accepted by isPropertyClassName are resolved; any other class
					// in the stream aborts the read with InvalidClassException, which the catch
					// below turns into a null result.
					if(!isPropertyClassName(desc.getName()))
						throw new InvalidClassException(desc.getName(), "unexpected class in capx file");
					return super.resolveClass(desc);
				}
			};
			o = ois.readObject();
        } catch (Exception e) {
	        return null;
		} finally {
			if(fis != null)
				try { fis.close(); } catch (IOException e) {}
		}

		if(o instanceof Hashtable)
			return (Hashtable)o;
		else
            return null;
	}

	/**
	* Check whether a class named in a capx file is a core java.lang or java.util type
	* (or an array of such types or of primitives).
	*/
	private static boolean isPropertyClassName(String name) {
		// Accepts only classes whose package is exactly java.lang or java.util, so subpackages
		// such as java.util.concurrent are rejected, as is a class with no package.
		boolean array = name.startsWith("[");
		String n = name;
		while(n.startsWith("["))
			n = n.substring(1);
		if(array) {
			// After the brackets are stripped, one letter is a primitive array, e.g. "[[I" becomes
			// "I" and is accepted.
			if(n.length() == 1)
				return true;
			// Object arrays are written as "[Lpkg.Name;", e.g. "[Ljava.lang.String;" is unwrapped
			// to "java.lang.String" before the package test.
			if(n.startsWith("L") && n.endsWith(";"))
				n = n.substring(1, n.length() - 1);
		}
		int dot = n.lastIndexOf('.');
		String pkg = (dot == -1) ? "" : n.substring(0, dot);
		return pkg.equals("java.lang") || pkg.equals("java.util");
	}
	
	/**
	* Gets hashtable for cbo callback.
	*/
	Hashtable getHashtable() {
		// Returns the live table, not a copy, so changes made by the caller show up in the
		// editor's data.
		return cardProperties;
	}

	////////////////////////////////////////////////////////////////////////
	//                                                                   |
	//                        CLASS METHODS                              |
	//                                                                   |
	////////////////////////////////////////////////////////////////////////

	/**
	 * Returns string tag 
	 */
	public String getTag() { return theTag; }

	/**
	* Collect the current values of all editor fields into updatedCardProperties.
	*/
	void getUpdatedProperties() {
		// A fresh table each call, holding only the three fixed fields plus every recorded
		// property field.
		updatedCardProperties = new Hashtable();

		// Load the updated hashtable from the editor fields
		updatedCardProperties.put(cardName + ".name", AppletName.getText());
		updatedCardProperties.put(cardName + ".aid", AppletAid.getText());
		updatedCardProperties.put(cardName + ".description", AppletDescription.getText());

		String key;
		for(Enumeration e = propertyFields.keys(); e.hasMoreElements(); ) {
			key = (String)e.nextElement();
			String prop = (((PluginTextField)propertyFields.get(key))).getText();
			updatedCardProperties.put(key, prop);
		}
	}


	//--------------------------------------------------------
	// EVENT ACTION HANDLER
	//---------------------------------------------------------
    class ButtonAction implements java.awt.event.ActionListener {
		public void actionPerformed(java.awt.event.ActionEvent event) {
			Object o = event.getSource();
			int choice = 0;
			
			/** if the OK Button is clicked **/
			if(o == OKButton) {
				
				// Order matters: collect the field values, merge them into cardProperties, notify
				// the loader, and only then save, so the file gets the edited values.
				getUpdatedProperties();
				
				copyHashtable(updatedCardProperties, cardProperties);
				
				cbo.hashtableCallback(cardName, cardProperties);

 				
				// Gotta save if "Yes" is selected, else just get out
				if(FileSaveYesRadioButton.isSelected()) {
					// The file is written only from OK. Apply and Browse never write it.
					saveCapxFile();
				}

				CapxEditorWindow.this.setVisible(false);
				CapxEditorWindow.this.dispose();
				return;
			}
			else if (o == HelpButton) {
				ScUtil.displayHelp("edit.html");
			}
			else if(o == CancelButton) {
				CapxEditorWindow.this.setVisible(false);
				CapxEditorWindow.this.dispose();
				return;
			}
			/** Apply the changes by writing the card properties with updated values **/
			else if (o == ApplyButton) {

				getUpdatedProperties();			
				// Same as OK but the window stays open.
				copyHashtable(updatedCardProperties, cardProperties);  
				cbo.hashtableCallback(cardName, cardProperties);
				
			}
			/** Show FileSelect Dialog Box **/
			else if (o == FileSaveBrowseButton) {
				File f = null;
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File("/etc/smartcard"));
				chooser.setDialogTitle(l10n("CapxEditorWindowDialogTitle"));
				chooser.setSelectedFile(new File(capxFileName));
	
				int option = chooser.showSaveDialog(CapxEditorWindow.this);
				   
				/** if file selected **/  
				if(option == JFileChooser.APPROVE_OPTION) {   
					// Only updates the path shown. Nothing is written until OK with "Yes"
					// selected.
					f = chooser.getSelectedFile();
					
					/** set the file save text field to the file selected **/
					FileSaveTextField.setText(f.toString());
				}
			}
			/** if the save to file "Yes" button is clicked **/
			/** or the "No "button is clicked	**/
			else if (o == FileSaveYesRadioButton || o == FileSaveNoRadioButton) {
				
				/**Yes Button  **/
				if(FileSaveYesRadioButton.isSelected()) {
					// The path field and browse button are usable only while "Yes" is selected.
					FileSaveTextField.setEnabled(true);
					FileSaveBrowseButton.setEnabled(true);
				}
				/** No Button **/
				else {
					FileSaveTextField.setEnabled(false);
					FileSaveBrowseButton.setEnabled(false);
				}
			}
		}
	}

	
	/*
	* Determine if the file is a Capx type to filter from the file browser.
	*/
    class CapxFilter implements FileFilter {
		public boolean accept(File f) {
			// The match is case-sensitive, so ".CAPX" is not accepted.
			return f.getName().endsWith(".capx");
		}

		public String description() {
			return l10n("CapxEditorWindowMatchMessage");
		}
	}

	/**
	* Initialize the components within the Capx Editor Window.  Attach
	* event listeners, set initial button states, etc.
	*/
	public void initializeComponents() {
		// Create the action listeners
		ActionListener buttonListener = new ButtonAction();

		// Setup the OKButton, Cancel Button, Help Button, and Apply Button
		OKButton.addActionListener(buttonListener);
		CancelButton.addActionListener(buttonListener);
		HelpButton.addActionListener(buttonListener);
		ApplyButton.addActionListener(buttonListener);

		// Setup the SaveFile field, browse button and Yes-No radio buttons
		FileSaveBrowseButton.addActionListener(buttonListener);
		FileSaveYesRadioButton.addActionListener(buttonListener);
		FileSaveNoRadioButton.addActionListener(buttonListener);

		// Setup the Plugin Gui Context object
		this.pgc = new PluginGuiCtx(AppletTabbedPane, this, null);
		pgc.setCallback(this);

		// Load the images using the file path from the service object
		ObjectIcon = ConsoleUtility.loadImageIcon(l10n("SupplementalIconsPath")+svc.getIconBaseName(cardName) + "Service32.gif", getClass());
		if(ObjectIcon == null)
		{
			ObjectIcon = ConsoleUtility.loadImageIcon(l10n("SupplementalIconsPath")+svc.getIconBaseName(cardName) + "Service32.gif", getClass());
		}
		// Falls back to the default service icon when the applet-specific one cannot be loaded.
		if(ObjectIcon == null)
		{
			ObjectIcon = ConsoleUtility.loadImageIcon(l10n("GuiIconsPath")+"DefaultService32.gif", getClass());
		}
		AppletTitle.setIcon(ObjectIcon);

		// Gather all the properties used in the AppletTabbedPane
		for(Enumeration e = cardProperties.keys(); e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			// Name, description and AID are edited on the General tab, and binary is never offered
			// for editing. Every other key gets a generic field.
			if(!key.equals(cardName + ".name") &&
					!key.equals(cardName + ".description") &&
					!key.equals(cardName + ".aid") &&
					!key.equals(cardName + ".binary")){
				addPropertyField(key);
			}
		}
	}

	// Helper method for language localization
	String l10n(String resourceName) {
		return ScConsole.getResource(resourceName);
	}

	/**
	* Not used by this editor; always returns null.
	*
	* @param  toggleState  toggle button protocol that will be performed by
	*                      the card layer protocol handler.
	*/
	public java.util.Properties okButtonPushed(boolean toggleState) {
		return null;
	}

	/**
	* Allow the plugin to handle password events from the parent ScPanel.
	*/
	public void passwordAction(PluginPassword pp) {
	}

	/**
	* Used for debugging - prints all key-value pairs of a hastable to STDOUT
	*/
	void printProperties(Hashtable ht) {
		for(Enumeration e = ht.keys(); e.hasMoreElements(); ) {
			String key = (String)e.nextElement();
			Object prop = ht.get(key);
			if(prop instanceof String) {
				System.out.println(key + " = " + (String)prop);
			} else {
				System.out.println(key + " = ~");
			}
		}
	}
	
	
	/**
	* Serialize a hashtable into a Capx file
	*
	* @param  f   file object in which to serialize hashtable.
	* @param ht   Hashtable to store into file.
	*/
	public void putSerializedHashtable(File f, Hashtable ht) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(ht);
			oos.close();
	    } catch (Exception e) 	{
			// Failures are shown to the user and not rethrown, so the caller cannot tell whether
			// the save succeeded.
			JOptionPane.showMessageDialog(this, l10n("CapxEditorWindowErrorMessage"), l10n("CapxEditorWindowWarning"), JOptionPane.WARNING_MESSAGE, null);
		} finally {
			if(fos != null)
				try { fos.close(); } catch (IOException e) {}
		}
	}

	/**
	* Serialize a hashtable into a Capx file
	*/
	void saveCapxFile() {
		int choice = 0;
		// The path comes from the text field, which starts as capxFileName or holds the browse
		// choice.
		File f = new File(FileSaveTextField.getText());
		if(f.exists()) {
			new JOptionPane();
			choice = JOptionPane.showOptionDialog(
					this, 
					"\"" + f.getName() + "\"" + l10n("CapxEditorWindowExists"),
					l10n("CapxEditorWindowWarning"),
					JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, 
					new Object [] {l10n("CapxEditorWindowReplaceOption"), 
							l10n("CapxEditorWindowUpdateOption"), 
							l10n("CapxEditorWindowCancelOption")},
							l10n("CapxEditorWindowCancelOption"));
			// Choice is the index into the options array: 0 Replace, 1 Update, 2 Cancel. Closing
			// the dialog gives a value outside these and falls to default, which writes nothing.
			switch(choice) {
				case 0: // Replace
					putSerializedHashtable(f, cardProperties);
					break;
				// Update merges into the file's table: keys present only in the file are kept and
				// keys from cardProperties overwrite them.
				case 1: // Update
					String appletName = null;
					Hashtable ht = getDeserializedHashtable(f);
					if(ht == null) {
						JOptionPane.showMessageDialog(this, l10n("CapxEditorWindowErrorMessage"), l10n("CapxEditorWindowWarning"), JOptionPane.WARNING_MESSAGE, null);
						return;
					}
					if((appletName = (String)ht.get(cardName + ".name")) != null) {
						choice = JOptionPane.showOptionDialog(
								this, 
								cardName + " \"" + appletName + "\"" + l10n("CapxEditorWindowAlreadyExists") + f.getName() + " ",
								l10n("CapxEditorWindowWarning"),
								JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE, null, 
								new Object [] {l10n("CapxEditorWindowReplaceOption"), 
										l10n("CapxEditorWindowCancelOption")},
										l10n("CapxEditorWindowCancelOption"));
						// In this dialog index 1 is Cancel, so the file is left untouched.
						if(choice == 1)
							return;
						else {
							// Remove original file properties matching keyed cardName
							String key;
							// Drops every file key that starts with cardName, so entries for this
							// applet that were removed in the editor do not survive the merge.
							for(Enumeration e = ht.keys(); e.hasMoreElements(); ) {
								key = (String)e.nextElement();
								if(key.startsWith(cardName))
									ht.remove(key);
							}
						}
					}
					// Current card properties are copied over the file's table last, so the edited
					// values win.
					copyHashtable(cardProperties, ht);
					putSerializedHashtable(f, ht);
					break;
				case 2: // Cancel
				default:
					return;
			}
		} else {
			// A file that does not exist yet is written without any prompt.
			putSerializedHashtable(f, cardProperties);
		}
	}

	public void setTag(String x) { theTag = x; }

	/**
	* Overridden method to position this window at 50,50 whenever it is shown.
	*/
	public void setVisible(boolean b) {
		// Every show moves the window back to 50,50, including the one at the end of construction.
		if(b)
			setLocation(50, 50);

		super.setVisible(b);
	}
	
	
	
	/**
	* Allow the plugin to handle slider events from the parent ScPanel.
	*
	* @param  sl  Handle to the PluginSlider control.
	*/
	public void sliderAction(PluginSlider sl) {
	}

	/**
	* Allow the plugin to handle text events from the parent ScPanel.
	*
	* @param  tf  Handle to the PluginTextField control.
	*/
	public void textAction(PluginTextField tf) {
	}

	/**
	* Allow the plugin to handle toggle button press/release  events from the parent ScPanel.
	*
	* @param  toggleState  true when the toggle button is "pushed" and
	*                      false when the toggle button is "cancelled" or "reset".
	*/
	public void toggleButtonAction(boolean toggleState) {
	}

}
