package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.SmartCardsWindow;
import com.sun.smartcard.gui.client.util.ATRinfo;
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
 *    This class is responsible for launching the Smart Card Console window,
 *    an embedded node listing the configured smart cards.
 */
 
 public class ScSmartCardTool implements Tool, PropertyChangeListener,
     VConsoleActionListener {
 
   /**
   *  properties of the console - set through setProperties().
    */
   protected VConsoleProperties properties = null;
   /**
    * Set by init() from the infrastructure; start() reads the card configuration through it, and
    * each card window is handed it when opened.
    */
   protected SmartCardService svc;
 
   /**
   *  the toolinfrastructure passed into the tool upon init
    */
   protected ToolInfrastructure inf = null;
 
   /**
   * the root *this* tool fills in for the right hand size tree
    */
   protected VScopeNode exposedNode = null;
 
   /**
   * the root within *this* tool tree - static during operation
    */
   protected VScopeNode rootNode = null;
 
   /**
   *  listeners for events created by this class
    */
   protected Vector listeners = null;
 
   /**
   * large resolution icon used by tree and table.
    */
   protected ImageIcon lgObjIcon = null;
 
   /**
   * small resolution icon used by tree and table.
    */
   protected ImageIcon smObjIcon = null;
 
   protected ImageIcon svcIcon = null;
 
   protected VScopeNode addNewNode = null;
 
   protected JPopupMenu popup = null;
 
   protected ResourceBundle toolBundle = null;
 
   public ScSmartCardTool() {
     toolBundle =
        ResourceManager.getBundle(
            "com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());
 
    // Get the icons we need at the various resolutions
     lgObjIcon = ScConsole.getIcon("SmartCardIconLarge");
     smObjIcon = ScConsole.getIcon("SmartCardIconSmall");
	// Starts as the generic active icon, but start() and the launcher thread both overwrite it
	// with the icon of the card they last handled.
	svcIcon = ScConsole.getIcon("SmartCardIconActive"); 
 
     exposedNode = new VScopeNode(
        null, // long id
        null, // Long did 
        null, // Long pid 
        null, // String pguid 
        null, //String name
        null, //JPopupMenu menu
        smObjIcon, // Icon activeIcon
        lgObjIcon, // Icon inactiveIcon
        ScConsole.getResource("CatagoryConfigureSmartCards"), //String label
        ScConsole.getResource("SpotHelpConfigureSmartCards"), // tablehelp
        null, // tablecolumnlist
 	   -1, // long feature
 	   null  // object payload
     );
 
     // Makes this tool the owner of the node the console shows for the smart card category.
     exposedNode.setTool(this);
 
   }
 
   /**
    * Allows others to listen for events taking place within this class.
    * These are VConsoleEvents that are beamed to the VConsole for processing.
    * @param listener a VConsoleActionListener
    */
   public void addConsoleActionListener(VConsoleActionListener listener) {
     // The vector is created on first registration. A null listener is ignored, but the same
     // listener added twice is stored twice and notified twice.
     if (listeners == null)
       listeners = new Vector();
 
     if (listener != null)
       listeners.addElement(listener);
   }
 
   /**
    * A card counts as active only when the active ATR list for its name is non-null. An empty
    * enumeration still counts as active.
    */
   boolean cardActive(String cardName)
   {
 	ATRinfo	atrInfo = new ATRinfo();
 	boolean active = true;
 	Enumeration e = atrInfo.getActiveCardATRlist(cardName);
 	if ( e == null)
 	{
 		active = false;
 		e = atrInfo.getInactiveCardATRlist(cardName);
 	}
 	return active; 
   }

   /**
    * Used whenever a child of this tools is opened up (double-clicked).
    * @param event a VConsoleEvent that matches the open (double click)
    */
   public void consoleAction(VConsoleEvent event) {
     String eventID = event.getID();
 
     // Only child-open events are handled; every other event ID is ignored.
     if (eventID.equals("vconsole.scopechildopened")) {
       try {
        VScopeNode node = (VScopeNode) event.getPayload();
 	   // Only direct children of rootNode, which are the card nodes built by start(), open a
 	   // window. Any exception, such as a payload that is not a VScopeNode, is printed and
 	   // swallowed.
 	   if (node.getParent() == rootNode) {
		launchServiceMgr(node);
 	   }
       } catch (Exception e) {
          e.printStackTrace(); 
       }
     }
   }
 
   public void destroy() {
   }
 
   public VScopeNode getScopeNode() {
     return exposedNode;
   }
     
   private String getString(String key) {
     return ResourceManager.getString(key, toolBundle);
   }
      
   /**
    * Initializes this object, setting some references up
    * against the ToolInfrastructure. Required by general
    * Tool API contract.
    */
   public void init(ToolInfrastructure inf) {

      this.inf = inf;

       try {
          svc = (SmartCardService) inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
        } catch (Exception e) {
	  System.out.println(e); 
	  e.printStackTrace();
          // On failure, init returns early and leaves rootNode and the internal root unset.
          return;
        }

     rootNode = new VScopeNode();
     exposedNode.setInternalRoot(rootNode);
   } // method

   protected void launchServiceMgr(VScopeNode node) {
      // The window is built on its own thread, so consoleAction returns to the caller at once.
      launcher t = new launcher(this, node);
   
      t.start();
   }

    public void log(String msg) {
        System.out.println(msg);
    }

   /**
    * Used to trigger an VConsoleEvent to listening classes.
    */
   protected void notifyListeners(VConsoleEvent e) {
      // A null event or no registered listeners means nothing is sent. Listeners are called in
      // registration order on the caller's thread.
      if (e == null || listeners == null) 
	 return;
      for (int x = 0; x < listeners.size(); x++) 
	 ((VConsoleActionListener) listeners.elementAt(x))
				           .consoleAction(e);
   }

   public void propertyChange(PropertyChangeEvent e) {
   }

   /**
    * Refresh is an action issued by the CONSOLE; it rebuilds the
    * card nodes by calling start().
    */
    public void refresh() {
      start();
   }
 
   /**
    * Causes the main tree here to refresh itself - done by
    * sending a scope update event to the listeners.
    */
   public void refreshDisplay() {
       notifyListeners(new VConsoleEvent(this, 
	 "vconsole.updatescope", exposedNode ));
   }
 
   /**
    *  Reads the current selection of the display model and asks the
    *  listeners to update the scope.
    */
   protected void removeSelectedEntries() {
 
      VDisplayModel model = (VDisplayModel) properties.getPropertyObject("vconsole.displaymodel");
      model.getSelectedIndexes();
      Vector entries = null;
      notifyListeners(new VConsoleEvent(this, 
	 "vconsole.updatescope", exposedNode ));
   }

   public int runCommandLine(String args[], InputStream input,
         PrintStream output, PrintStream error) {
      return -1;
   }

   /**
    * Sets the properties, and adds ourselves as a property change listener.
    */
   public void setProperties(VConsoleProperties properties) {
      this.properties = properties;
      if (properties != null)
	 properties.addPropertyChangeListener(this);
   }

   public void setToolContext(ToolContext context) {
   }

   /**
    * Rebuilds one child node per configured card.
    */
   public void start() {
      VScopeNode node = null;
	  String iname = null;

      // Clearing first means each rebuild leaves exactly one node per configuration file, with
      // none left over from earlier runs.
      rootNode.removeAllChildren();

	  Enumeration en =  svc.listCfgFiles("card");
	  while (en.hasMoreElements()) {
	    File f = (File)en.nextElement();
	    iname = f.getName();
	    Properties p = svc.getProperties(f);
	    // The node name comes from the "name" property, replacing the file name read just above.
	    iname = (String)p.get("name");
		Hashtable ht = new Hashtable();
		ht.put("type", "card");     
		ht.put("cfgfile", f);
		ht.put("props", p);
		String ibase = (String)p.get("iconbasename");
		// For example, an iconbasename of "foo" gives "fooService16.gif" under
		// SupplementalIconsPath. A missing iconbasename concatenates as "null". If the file is
		// absent, the generic Card16.gif is used.
		f = new File(getString("SupplementalIconsPath") + ibase + "Service16.gif");
		if (f.exists())
			smObjIcon= ConsoleUtility.loadImageIcon(f.getPath(), getClass());
		else
			smObjIcon= ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "Card16.gif", getClass());
		f = new File(getString("SupplementalIconsPath") + ibase + "Service32.gif");
		if (f.exists())
			svcIcon= ConsoleUtility.loadImageIcon(f.getPath(), getClass());
		else
			svcIcon= ConsoleUtility.loadImageIcon(getString("GuiIconsPath") + "Card32.gif", getClass());
		
		
		// Inactive cards get a red X on the large icon only.
		if (!cardActive((String)p.get("name")) ) 
	 			svcIcon = ScUtil.addRedX(svcIcon);
		
	    // The launcher reads the "cfgfile" and "props" entries of the payload ht.
	    try {
	          node = new VScopeNode(
	          null, // long id
	          null, // Long did 
	          null, // Long pid 
	          null, // String pguid 
	          null, //String name
	          popup, //JPopupMenu menu
	          smObjIcon, // Icon activeIcon
	          svcIcon, // Icon inactiveIcon
	          iname, // used by Jtable outputs    // String n
			  iname + " " + ScConsole.getResource("ScSmartCardToolCardEntity"), //String label
	          null, // tablehelp
	  	      -1, // long feature
	          ht
	         ); 
		 rootNode.add(node); 
	     node.setTool(this);
	    }
		catch (Exception e) {
			System.out.println(e);
			e.printStackTrace();
			// A failure stops the loop, so nodes already added stay and the remaining cards get
			// none.
			return;
		}
         // One update is sent after each card, and one more after the loop, so no files still
         // produce one.
         notifyListeners(new VConsoleEvent(this, 
         	"vconsole.updatescope", exposedNode ));
      }
      notifyListeners(new VConsoleEvent(this, 
      	"vconsole.updatescope", exposedNode ));
   }

   public void stop() {
   }

   private static class launcher extends Thread {

     private final ScSmartCardTool tool;
     private VScopeNode node = null;

      public launcher(ScSmartCardTool tool, VScopeNode node) {
		 this.tool = tool;
         this.node = node;
      }

      public void run() {
         tool.properties.setProperty("vconsole.working", "true");
         try {
         tool.notifyListeners(new VConsoleEvent(this,
           "vconsole.updatestatus",  ScConsole.getResource("ScAppletLoadToolMessage")));

	 Hashtable h = (Hashtable) node.getPayload();
	 File f = null;
	 File cfgfile = (File)h.get("cfgfile");
	 Properties p = (Properties)h.get("props");
	 String ibase = (String)p.get("iconbasename");
	 // The icon is reloaded because tool.svcIcon holds whatever start() built last, possibly
	 // another card's icon with a red X.
	 f = new File(tool.getString("SupplementalIconsPath") + ibase + "Service32.gif");
	 ImageIcon icon;
	 if (f.exists())
	 	icon = ConsoleUtility.loadImageIcon(f.getPath(), getClass());
	 else
	 	icon = ConsoleUtility.loadImageIcon(tool.getString("GuiIconsPath") + "Card32.gif", getClass());
	 // Windows are keyed by configuration file name, so opening the same card again creates no
	 // second window. setTag gives the new window that key.
	 synchronized (tool) {
	 	if (!ScUtil.windowOpen(SmartCardsWindow.class, cfgfile.getName()))
	 		(new SmartCardsWindow(p, icon,  ScUtil.addRedX(icon) , node, tool.svc)).setTag(cfgfile.getName());
	 }
         } finally {
         tool.properties.setProperty("vconsole.working", "false"); //end the spinner animation
         }
      }

   } // private inner class

} // outer class
