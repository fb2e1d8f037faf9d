package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.PluginsWindow;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolContext;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.console.VConsoleActionListener;
import com.sun.management.viper.console.VConsoleEvent;
import com.sun.management.viper.console.VConsoleProperties;
import com.sun.management.viper.console.VScopeNode;
import com.sun.management.viper.console.gui.VDisplayModel;
import com.sun.management.viper.util.ConsoleUtility;
import com.sun.management.viper.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * This class implements the SmartCard service SPI Plugin tool.
 */

public class ScPluginTool
	implements Tool, PropertyChangeListener, VConsoleActionListener {

	/**
	 * External properties map for this tool.
	 */

	protected VConsoleProperties properties = null;

	/**
	 * The tool infrastructure context.
	 */

	protected ToolInfrastructure inf = null;

	/**
	 * The exposed node for this tool.
	 * This is a node in a visual console scope tree.
	 */

	protected VScopeNode exposedNode = null;

	/**
	 * The root node for this tool.
	 * This is a node in a visual console scope tree.
	 */

	protected VScopeNode rootNode = null;

	/**
	 * Listeners desiring to be notified of console action events.
	 */

	protected Vector listeners = null;

	/**
	 * Large empty object icon.
	 */

	protected ImageIcon lgObjIcon = null;

	/**
	 * Small empty object icon.
	 */

	protected ImageIcon smObjIcon = null;

	/**
	 * Large icon.
	 */

	protected ImageIcon svcIcon = null;

	protected VScopeNode addNewNode = null;

	/**
	 * Popup menu, used if a right mouse click is desired (not used).
	 */

	protected JPopupMenu popup = null;

	/**
	 * Bundle for localization.
	 */

	protected ResourceBundle toolBundle = null;

	/**
	 * Service.
	 */

	protected SmartCardService svc;

	/**
	 * Constructs an instance.
	 */

	public ScPluginTool() {

		this.toolBundle = ResourceManager.getBundle(
			"com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources",
			this.getClass()
			);

		lgObjIcon = ScConsole.getIcon("PluginIconLarge");

		smObjIcon = ScConsole.getIcon("PluginIconSmall");

		svcIcon = ScConsole.getIcon("PluginIconActive");

		// The exposed node is built here so getScopeNode works before init. Its internal root is
		// attached only in init.
		exposedNode = new VScopeNode(
			null, null, null, null, null, null,
			smObjIcon,
			lgObjIcon,
			ScConsole.getResource("ScPluginToolCatagory"),
			ScConsole.getResource("ScPluginToolDescription"),
			null,
			-1,
			null
			);

		exposedNode.setTool(this);
	}

	/**
	 * Adds a console action listener.
	 * @param listener The listener that wishes to listen to this
	 * console action.
	 */

	public void addConsoleActionListener(VConsoleActionListener listener) {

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
	 * Loads a class by name.
	 */

	static Class
	classForName(String className) {
		try {
			return (Class.forName(className));
		}
		catch (ClassNotFoundException fd) {
			throw new NoClassDefFoundError(fd.getMessage());
		}
	}

	/**
	 * Implementation of VConsoleActionListener.
	 */

	public void consoleAction(VConsoleEvent event) {

		String eventID = event.getID();

		if (eventID.equals("vconsole.scopechildopened"))
		try {
			VScopeNode node = (VScopeNode) event.getPayload();
			// Only direct children of rootNode open a window. A payload that is not a VScopeNode
			// fails the cast and is only printed.
			if (node.getParent() == rootNode) {
				launchServiceMgr(node);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Implementation of Tool.
	 */

	public void destroy() {
		;
	}

	/**
	 * Returns the exposed node for this tool.
 	 */

	public VScopeNode getScopeNode() {
		return exposedNode;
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

	public void init(ToolInfrastructure inf) {

		this.inf = inf;

		try {

			this.svc = (SmartCardService) inf.getServiceByName(
					"com.sun.smartcard.gui.server.SmartCardServiceImpl"
							);
		}
		catch (Exception ex) {
			// On failure, rootNode is not created and is not attached to exposedNode.
			return;
		}

		this.rootNode = new VScopeNode();

		exposedNode.setInternalRoot(rootNode);
	}

	// Cached PluginsWindow class.

	static Class pluginsWindowClass;

	/**
	 * Launches the mgr.
 	 */

	protected void launchServiceMgr(VScopeNode node) {
		// The window is opened on a new thread, not on the thread delivering the console event.
		launcher t = new launcher(this, node);
		t.start();
	}

	/**
	 * Opens the plugin window for a node in a background thread.
	 */

	private static class launcher extends Thread {


		private final ScPluginTool tool;
		private VScopeNode node;

		public launcher(ScPluginTool tool, VScopeNode node) {
			this.tool = tool;
			this.node = node;
		}

		public void run()
		{
			this.tool.properties.setProperty("vconsole.working", "true");
			try {
	
			this.tool.notifyListeners(
						new VConsoleEvent(
							this,
							"vconsole.updatestatus",
					ScConsole.getResource("ScAppletLoadToolMessage")
							)
						);

			// The payload is the map built in start(), with "cfgfile" and "props" entries.
			Hashtable h = (Hashtable) node.getPayload();
			File f = null;
			File cfgfile = (File) h.get("cfgfile");
			Properties p = (Properties) h.get("props");
			// For example, iconbasename "Foo" gives SupplementalIconsPath + "FooPlugin32.gif". A
			// missing key concatenates as "null", and the default icon below is used when that
			// file is absent.
			String ibase = (String) p.get("iconbasename");

			f = new File(
				tool.getString("SupplementalIconsPath")+
				ibase+
				"Plugin32.gif"
				);

			ImageIcon icon;
			if (f.exists()) {
				// The icon is kept in a local variable for this window.
				icon =
					ConsoleUtility.loadImageIcon(
						f.getPath(), getClass()
						);
			} else {
				icon =
					ConsoleUtility.loadImageIcon(
						tool.getString(
						"GuiIconsPath"
						)+"Plugin32.gif", getClass()
						);
			}
	
			// The tag is the config file name, matching the setTag call below, so one window opens
			// per plugin file.
			synchronized (this.tool) {
			if (
				!ScUtil.windowOpen(
					pluginsWindowClass != null ?
					pluginsWindowClass :
					(pluginsWindowClass = classForName(
					"com.sun.smartcard.gui.client."+
					"panels.PluginsWindow"
						)),
					cfgfile.getName()
				)
				)
			{
				PluginsWindow w =
					new PluginsWindow(p, icon, this.tool.svc);
				w.setTag(cfgfile.getName());
			}
			}

			} finally {
			this.tool.properties.setProperty("vconsole.working", "false");
			}
		}
	}

	/**
	 * Implementation of Tool.
	 */

	public void log(String msg) {
		System.out.println(msg);
	}

	/**
	 * Notifies console action listeners.
	 */

	protected void notifyListeners(VConsoleEvent e) {

		if(e == null) {
			return;
		}

		if(this.listeners == null) {
			return;
		}

		int x;

		for(x = 0; x < this.listeners.size(); x++) {
			((VConsoleActionListener)
				this.listeners.elementAt(x)).
                                        consoleAction(e);
		}


	}

	/**
	 * PropertyChangeEvent.
 	 */

	public void propertyChange(PropertyChangeEvent e) {
	}

	/**
	 * Reloads the plugin nodes.
	 */

	public void refresh() {
		// Refresh rebuilds every child of rootNode from the config files.
		start();
	}

	/**
	 * Removes selected entries.
	 */

	protected void removeSelectedEntries() {

		VDisplayModel model = 
			(VDisplayModel) this.properties.getPropertyObject(
			 "vconsole.displaymodel"
			 );

		model.getSelectedIndexes();

		Vector entries = null;

		// Notify listeners.

		notifyListeners(
                        new VConsoleEvent(
                                this,
                                "vconsole.updatescope",
                                exposedNode
                        )
		);

	}

	/**
	 * Implementation of Tool.
	 */

	public int runCommandLine(
		String[] args,
		InputStream input,
		PrintStream output, 
		PrintStream error
		)
	{
		return -1;
	}

	/**
	 * Implementation of Tool.
	 */

	public void setProperties(VConsoleProperties properties) {

		this.properties = properties;

		if (this.properties != null) {
			this.properties.addPropertyChangeListener(this);
		}

	}

	/**
	 * Implementation of Tool.
	 */

	public void setToolContext(ToolContext context) {
		;
	}

	/**
	 * Implementation of Tool.
	 */

	public void start() {

		// Fetch all the plugin config files.

		rootNode.removeAllChildren();

		Enumeration en = svc.listCfgFiles("plugin");

		while (en.hasMoreElements()) {

			File f = (File) en.nextElement();
			String name = f.getName();
			Properties p = svc.getProperties(f);
			// The node label is the "name" property, not the file name. It is null when the
			// property is absent.
			name = (String) p.get("name");

			// Create a hashtable to hold the new node's
			// payload information.

			Hashtable ht = new Hashtable();

			// Plugin nodes are typed "card", which ScDispatchTool accepts for the config editor.
			ht.put("type", "card");
			ht.put("cfgfile", f);
			ht.put("props", p);

                	// Create the visual console scope node, add it.

			String ibase = (String) p.get("iconbasename");

			// f is reused for icon paths; the config file is already stored in ht.
			f = new File(
				getString("SupplementalIconsPath")+ibase+"Plugin16.gif");

			if (f.exists()) {
				// The icon fields are reassigned for each file, and each node keeps the icons
				// passed to its constructor.
				this.smObjIcon =
					ConsoleUtility.loadImageIcon(
						f.getPath(), getClass()
						);
			} else {
				this.smObjIcon =
					ConsoleUtility.loadImageIcon(
					getString("GuiIconsPath")+
					"Plugin16.gif", getClass()
					);
			}

			f = new File(
				getString("SupplementalIconsPath")+ibase+"Plugin32.gif");

			if (f.exists()) {
				this.svcIcon =
					ConsoleUtility.loadImageIcon(
						f.getPath(), getClass()
						);
			} else {
				this.svcIcon =
					ConsoleUtility.loadImageIcon(
						getString("GuiIconsPath")+
						"Plugin32.gif", getClass()
						);
			}

			try {
				VScopeNode node = new VScopeNode(
					null, 
					null, 
					null, 
					null, 
					null,
					popup, 
					this.smObjIcon, 
					this.svcIcon, 
					name, 
					ScConsole.getResource("ScPluginToolSummary"),
					null,
					-1, 
					ht
					);

				rootNode.add(node);

			} catch (Exception e) {
				System.out.println(e);
				e.printStackTrace();
				// A failure stops the loop. Nodes added for earlier files stay in place.
				break;
			}

		}

		// The scope update is sent once, after all plugin files are read.
		notifyListeners(
						new VConsoleEvent(
							this,
							"vconsole.updatescope",
							this.exposedNode
						)
		);
	}

	/**
	 * Implementation of Tool.
	 */

	public void stop() {
		;
	}
}
