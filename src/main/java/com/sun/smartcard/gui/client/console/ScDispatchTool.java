package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.CFGConfigWindow;
import com.sun.smartcard.gui.client.panels.CardReadersWindow;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.util.ResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * This class implements the SmartCard dispatch Tool.
 */

public class ScDispatchTool
	implements Tool, PropertyChangeListener, VConsoleActionListener 
{

	/**
	 * Values for cfg_remove_item. Its start value of -1 means neither has been set yet.
	 */
	static final int CONFIG = 0;
	static final int REMOVE = 1;

	/**
	 * External properties map for this tool.
	 */

	protected VConsoleProperties properties = null;
        
	/**
	 * The tool infrastructure context.
	 */

	protected ToolInfrastructure inf = null;

	/**
	 * Listeners desiring to be notified of console action events.
	 */

	protected Vector listeners = null;

        /**
         * Bundle for localization.
         */

        protected ResourceBundle toolBundle = null;

	/**
	 * Service.
	 */

	protected SmartCardService svc;

	/**
	 * The runtime.
	 */

	Runtime rt = null;

	/**
	 * Current edit menu item: CONFIG or REMOVE.
	 */

	int cfg_remove_item = -1;

	/**
	 * Permanently confirmed.
	 */

	static boolean permanentlyConfirmed = false;

	// Privates.

	VScopeNode selectedNode = null;
	/**
	 * The selection fields are set only when a child node of a supported type is selected. Other
	 * selections leave the values from the last supported one in place.
	 */
	String selectedPayloadType = null;
	File selectedCfgFile = null;
	String selectedName = null;

	// Cached CFGConfigWindow class.
	//
	static Class cfgConfigWindowClass;

	/**
	 * Constructs an instance.
	 */

	public ScDispatchTool()
	{
                this.toolBundle = ResourceManager.getBundle(
			"com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources",
			this.getClass()
			);
		rt = Runtime.getRuntime();
	}

	/**
	 * Adds a console action listener.
	 * @param listener The listener that wishes to listen to this
	 * console action.
	 */

	public void addConsoleActionListener(VConsoleActionListener listener)
	{

		// If this is the first listener, then create the Vector.

		if(this.listeners == null) {
			this.listeners = new Vector();
		}

		// Don't add null listeners.

		if(listener != null) {
			this.listeners.addElement(listener);
		}

	}

	/**
	 * Asks the user to confirm editing a config file, unless
	 * the user chose not to be asked again.
	 */
	boolean cfgConfirmed()
	{

		// permanentlyConfirmed is static, so once set it skips the dialog for every ScDispatchTool
		// in the JVM until it exits.
		if (permanentlyConfirmed) {
			return true;
		}

		Font dialogBold10 = new Font("Dialog", Font.BOLD, 12);
		Font dialogBold9 = new Font("Dialog", Font.BOLD, 9);

		JCheckBox cb = new JCheckBox(l10n("ScDispatchDontAsk"));
		cb.setFont(dialogBold9);

		JPanel p = new JPanel(new GridBagLayout());

		JLabel lb1 = new JLabel(l10n("HighRisk1")+"   ");
		lb1.setFont(dialogBold10);
		lb1.setForeground(Color.black);

		JLabel lb2 = new JLabel(l10n("HighRisk2")+"   ");
		lb2.setFont(dialogBold10);
		lb2.setForeground(Color.black);

		JLabel lb3 = new JLabel(l10n("HighRisk3")+"   ");
		lb3.setFont(dialogBold10);
		lb3.setForeground(Color.black);

		GridBagConstraints c = new GridBagConstraints();

		c.weighty = 1.0;
		c.weightx = 1.0;
		c.gridheight = 1;
		c.gridwidth = 1;
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(10, 0, 0, 0);
		p.add(lb1, c);

		c.gridx = 0;
		c.gridy = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(1, 0, 0, 0);
		p.add(lb2, c);

		c.gridx = 0;
		c.gridy = 2;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(1, 0, 0, 0);
		p.add(lb3, c);

		c.gridx = 0;
		c.gridy = 3;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.insets = new Insets(15, 0, 15, 0);
		p.add(cb, c);

		String title = l10n("ScDispatchRestartQuestionTitle");
		String confirmed = l10n("ScDispatchRestartNowButtonText");
		String notconfirmed = l10n("ScDispatchDontRestartNowButtonText");

		int opt =
			JOptionPane.showOptionDialog(
						ScUtil.getConsole(),
						p,
						title,
						JOptionPane.DEFAULT_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						new Object[] {
							confirmed,
							notconfirmed
							},
						notconfirmed
						);

		// The "don't ask" box is honoured only when the confirm button is pressed. Declining or
		// closing the dialog leaves later calls asking again.
		if (cb.isSelected() && opt == 0) {
			permanentlyConfirmed = true;
		}

		// showOptionDialog returns the index into the options array, so only the first entry
		// (confirmed) counts as yes. Closing the dialog returns -1.
		if (opt == 0) {
			return true;
		}

		return false;
	}

	/**
	 * Runs the garbage collector when free memory runs low.
	 */

	private void checkMemory()
	{
		if (rt != null) {
			long freeMem = rt.freeMemory();
			// 10000000 bytes is about 10 MB free in the current heap, not the maximum heap.
			if (freeMem < 10000000) {
				System.gc();
			}
		}
	}

	/**
	 * Loads a class by name.
	 */

	static Class
	classForName(String className)
	{
		try {
			return (Class.forName(className));
		}
		catch (ClassNotFoundException fd) {
			// The checked exception becomes an Error, so callers need no catch block.
			throw new NoClassDefFoundError(fd.getMessage());
		}
	}

	/**
	 * Implementation of VConsoleActionListener.
	 */

	public void consoleAction(VConsoleEvent vce)
	{

		String eventID = vce.getID();

		if (eventID.equals("vconsole.scopechildopened")) {

			checkMemory();

		} else if (eventID.equals("vconsole.displayproperties")) {

			launchTool();

		} else if (eventID.equals("vconsole.removeterminal")) {

			// Uses the config file of the last selected terminal. With no properties, no
			// confirmation is shown, but the restart query below still runs.
			Properties p = svc.getProperties(selectedCfgFile);
				
			if (p != null) {
				int opt = JOptionPane.showConfirmDialog(
							ScUtil.getConsole(),
							l10n("ScDispatchConfirmQuestion"),
							l10n("ScDispatchConfirmTitle"),
							JOptionPane.OK_CANCEL_OPTION
							);
				// 0 is JOptionPane.OK_OPTION. Cancel or closing the dialog skips the removal.
				if (opt == 0) {

					// The CardReadersWindow constructor does the work; the instance is not kept.
					new CardReadersWindow(selectedName, svc);

					VScopeNode node = ScConsole.getReaderExposedNode();

					// The exposed reader node must carry an ScCardReaderTool, or this cast throws
					// ClassCastException.
					ScCardReaderTool t =
						(ScCardReaderTool) node.getTool();

					t.listReaders();
			
					// The scope is updated before it is selected, so the tree already holds the
					// reader list rebuilt by listReaders.
					notifyListeners(
						new VConsoleEvent(
							ScUtil.getConsole(),
							"vconsole.updatescope",
							node
							)
						);

					notifyListeners(
						new VConsoleEvent(
							this,
							"vconsole.scopeselected",
							node
							)
						);
				}				
			}

			// This runs whether or not the removal was confirmed.
			ScUtil.restartServerQuery();

		} else if (eventID.equals("vconsole.editconfigfile")) {
			if (cfgConfirmed()) {
				launchCfgEditor();
			}
		} else if (eventID.equals("vconsole.scopeselected")) {

			checkMemory();

			// Selecting a scope node turns off editing and properties and resets the edit text to
			// CONFIG. Only a child selection turns them on again.
			enableCfgEditor(false);
			enableDisplayProperties(false);

			setCfgText(l10n("ScDispatchEditCfg"));

			Object o = vce.getPayload();

			// If the selected node belongs to a tool that
			// implements refresh, then refresh the tool.
	
			if (o instanceof VScopeNode) {
				// Refresh is dispatched by concrete type. A tool type without a branch here is not
				// refreshed on selection.
				Tool t = ((VScopeNode) o).getTool();

				if (t instanceof ScAppletLoadTool) {
					((ScAppletLoadTool) t).refresh();
				} else if (t instanceof ScAppletCfgTool) {
					((ScAppletCfgTool) t).refresh();
				} else if (t instanceof ScSmartCardTool) {
					((ScSmartCardTool) t).refresh();
				} else if (t instanceof ScCardReaderTool) {
					((ScCardReaderTool) t).refresh();
				} else if (t instanceof ScServicesTool) {
					((ScServicesTool) t).refresh();
				} else if (t instanceof ScAuthTool) {
					((ScAuthTool) t).refresh();
				} else if (t instanceof ScClientTool) {
					((ScClientTool) t).refresh();
				} else if (t instanceof ScServerTool) {
					((ScServerTool) t).refresh();
				}
			}

		} else if (eventID.equals("vconsole.scopechildselected")) {

			// Remove stays off unless the child's type is "terminal".
			enableCfgEditor(false);
			enableRemoveTerminal(false);
			enableDisplayProperties(true);

			Object o = vce.getPayload();
	
			if (o instanceof Vector) {

				// Process the first element only.

				Vector v = (Vector) o;
				// firstElement throws NoSuchElementException on an empty Vector.
				o = v.firstElement();
			}

			if (o instanceof VScopeNode) {
				selectedNode = (VScopeNode) o;
				o = ((VScopeNode) o).getPayload();
			}

			// The payload map uses the keys "type" (String), "cfgfile" (File) and "props"
			// (Properties).
			if (o instanceof Hashtable) {
				Hashtable ht = (Hashtable) o;
				String type = (String) ht.get("type");
				File cfgfile = (File) ht.get("cfgfile");
				if (type != null) {
					// Only the following types support
					// the item configure function;
					// type "terminal" also supports
					// removal.

					if (
					type.equals("authentication") ||
					type.equals("applet") ||
					type.equals("service") ||
					type.equals("client") ||
					type.equals("card")
					) {
						selectedPayloadType = type;
						selectedCfgFile = cfgfile;

						enableCfgEditor(true);

					} else if (type.equals("terminal")) {

						selectedPayloadType = type;
						selectedCfgFile = cfgfile;
						Properties p = 
						(Properties) ht.get("props");
						if (p != null) {
							// A terminal with no "name" property gets an empty name. A null props
							// leaves the previous name.
							selectedName =
							p.getProperty("name", "");
						}
						enableCfgEditor(true);
						enableRemoveTerminal(true);
					}
				}
			}
		}
	}

	/**
	 * Implementation of Tool.
	 */

	public void destroy()
	{
		;
	}

	/**
	 * Enables the config editor.
	 */
        
	public void enableCfgEditor(boolean enabled)
	{
		// The enable and setCfgText methods write to properties, so setProperties must run before
		// init. Otherwise init's enable calls throw NullPointerException.
		if (enabled) {
			properties.setProperty(
				"vconsole.editcfgenabled",
				"true"
				);
		} else {
			properties.setProperty(
				"vconsole.editcfgenabled",
				"false"
				);
		}
	}

	/**
	 * Enables display properties.
	 */
        
	public void enableDisplayProperties(boolean enabled)
	{
		if (enabled) {
			properties.setProperty(
				"vconsole.menupropertiesenabled",
				"true"
				);
		} else {
			properties.setProperty(
				"vconsole.menupropertiesenabled",
				"false"
				);
		}
	}

	/**
	 * Enables remove a terminal.
	 */
        
	public void enableRemoveTerminal(boolean enabled)
	{
		if (enabled) {
			properties.setProperty(
				"vconsole.removeterminalenabled",
				"true"
				);
		} else {
			properties.setProperty(
				"vconsole.removeterminalenabled",
				"false"
				);
		}
	}

	/**
	 * Returns the exposed node for this tool.
 	 */

	public VScopeNode getScopeNode()
	{
		return null;
	}

	/**
	 * Conveniece routine to get strings.
	 */

	private String getString(String key) {
		return ResourceManager.getString(key, toolBundle);
	}

	/**
	 * Implementation of Tool.
	 */

	public void init(ToolInfrastructure inf)
	{

		this.inf = inf;

		try {

			// If the lookup fails, svc stays null, the error is printed and the menu items are not
			// enabled.
			this.svc = (SmartCardService) inf.getServiceByName(
					"com.sun.smartcard.gui.server.SmartCardServiceImpl"
							);

				enableCfgEditor(true);
				enableDisplayProperties(true);

		}
		catch (Exception ex) {
			System.out.println(
				ScConsole.getResource(
					"ScServicesToolErrorMessage"
					)
				);
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the localized string for a key.
	 */

	static String l10n(String s)
	{
		return ScConsole.getResource(s);
	}

	/**
	 * Opens the config editor for the selected config file,
	 * unless one is already open for it.
	 */

	protected void launchCfgEditor()
	{

			// The window class is loaded once and cached. windowOpen is keyed on the file name,
			// the same tag set on the new window below, so a second request for the same file
			// opens nothing. selectedCfgFile must not be null here.
			if (
			    !ScUtil.windowOpen(
				cfgConfigWindowClass != null ?
				cfgConfigWindowClass :
				(cfgConfigWindowClass = classForName(
					"com.sun.smartcard.gui.client.panels."+
					"CFGConfigWindow"
						)),
				selectedCfgFile.getName()
				)
			    )
			{

				CFGConfigWindow w = new
					CFGConfigWindow(
						svc,
						selectedPayloadType,
						selectedCfgFile
						);

				w.setTag(selectedCfgFile.getName());

			}
	}

	/**
	 * Does nothing.
 	 */

	public void launchServiceMgr(VScopeNode node)
	{
		;
	}

	/**
	 * Launches this tool.
 	 */

	protected void launchTool()
	{
		// Display properties is turned into an open event for the last selected child node.
		notifyListeners(new VConsoleEvent(
					this, "vconsole.scopechildopened",
					selectedNode
					));
	}

	/**
	 * Implementation of Tool.
	 */

	public void log(String msg)
	{
		System.out.println(msg);
	}

	/**
	 * Notifies this console action listeners of a console event.
	 */

	public void notifyListeners(VConsoleEvent e)
	{

		if(e == null) {
			return;
		}

		if(this.listeners == null) {
			return;
		}

		int x;

		// Listeners are called in the order they were added, on the caller's thread. A listener
		// added twice gets the event twice.
		for(x = 0; x < this.listeners.size(); x++) {
			((VConsoleActionListener)
				this.listeners.elementAt(x)).
                                        consoleAction(e);
		}

	}

	/**
	 * PropertyChangeListener.
 	 */

	public void propertyChange(PropertyChangeEvent e)
	{
	}

	/**
	 * Implementation of Tool.
	 */

	public int runCommandLine(String[] args,
	InputStream input, PrintStream output, PrintStream error)
	{
		return 0;
	}

	/**
	 * Sets the remove config text.
	 */

	public void setCfgText(String text)
	{
		properties.setProperty("vconsole.editcfgtext", text );
		// Text matching neither localized string leaves cfg_remove_item unchanged.
		if (text.equals(l10n("ScDispatchEditCfg"))) {
			cfg_remove_item = CONFIG;
		} else if (text.equals(l10n("ScDispatchRemove"))) {
			cfg_remove_item = REMOVE;
		}
	}

	/**
	 * Implementation of Tool.
	 */

	public void setProperties(VConsoleProperties properties)
	{

		this.properties = properties;

		if (this.properties != null) {
			this.properties.addPropertyChangeListener(this);
		}

	}

	/**
	 * Implementation of Tool.
	 */

	public void setToolContext(ToolContext context)
	{
		;
	}

	/**
	 * Implementation of Tool.
	 */

	public void start()
	{
		notifyListeners(new VConsoleEvent(
				this, "vconsole.updatestatus",
				""
			));
	}

	/**
	 * Implementation of Tool.
	 */

	public void stop()
	{
		;
	}

}
