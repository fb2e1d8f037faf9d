/*
 * Lists applet container files from the smart card service as child scope nodes, and opens an
 * applet loader panel for a file when its node is opened. start rebuilds the internal root, giving
 * each node a Hashtable with the file, its locale config file and that file's properties. Opening
 * a child starts a launcher thread that reads the file's deserialized Hashtable, groups its dotted
 * keys by the text before the first dot, and creates a CardAppletLoader tagged with the file name
 * unless one is already open. This tool registers for no card events, so the list changes only
 * through start or refresh. init must succeed first, because it sets the service and the root.
 */
package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.client.panels.CardAppletLoader;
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
import com.sun.management.viper.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

public class ScAppletLoadTool implements   Tool, 
                                           PropertyChangeListener,
                                           VConsoleActionListener
{

    protected VConsoleProperties properties = null;
    protected ToolInfrastructure inf        = null;
    protected VScopeNode        exposedNode = null;
    protected VScopeNode        rootNode    = null;
    protected Vector            listeners   = null;

    protected ImageIcon       lgObjIcon = null;
    protected ImageIcon       smObjIcon = null;
    protected ImageIcon       svcIcon = null;

    protected VScopeNode addNewNode = null;
    protected JPopupMenu popup = null;

    protected ResourceBundle toolBundle = null;
    /**
     * Set by init. It stays null if the service lookup throws.
     */
    protected SmartCardService svc;

    public ScAppletLoadTool() {
		
	toolBundle = ResourceManager.getBundle("com.sun.smartcard.gui.ListResourceBundle.ScConsoleResources", getClass());

	lgObjIcon = ScConsole.getIcon("CapxIconLarge");
	smObjIcon = ScConsole.getIcon("CapxIconSmall");
	svcIcon = ScConsole.getIcon("CapxIcon");

	exposedNode = new VScopeNode( null, 
				      null,
				      null,
				      null,
				      null,
				      null,
				      smObjIcon,
				      lgObjIcon,
				      ScConsole.getResource("CatagoryLoadApplets"),
				      ScConsole.getResource("SpotHelpLoadApplets"),
				      null,
				      -1,
				      null
				      );

	exposedNode.setTool(this);
    }

    public void addConsoleActionListener(VConsoleActionListener listener) {
	if (listeners == null)
	    listeners = new Vector();

	if (listener != null)
	    listeners.addElement(listener);
    }


    /**
     * Filled on the first launch by loadClass and then reused.
     */
    static Class cardAppletLoaderClass;

    static Class loadClass(String className) {
	try {
	    return Class.forName(className);
	} catch (java.lang.ClassNotFoundException e) {
	    throw new java.lang.NoClassDefFoundError(e.getMessage());
	}
    }




    /**
     * Other event IDs are ignored. Nodes whose parent is not rootNode are ignored too, and
     * exceptions are printed.
     */
    public void consoleAction(VConsoleEvent event) {
	
	String eventID = event.getID();
	
	if (eventID.equals("vconsole.scopechildopened")) {
	    try {
		VScopeNode node = (VScopeNode)event.getPayload();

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

    /**
       Return the scope node corresponding to this ctool.
       */
    public VScopeNode getScopeNode() {
	return exposedNode;
    }


	    private String getString(String key) {
		return ResourceManager.getString(key, toolBundle);
	    }

    /**
     * If the lookup throws, rootNode is never created.
     */
    public void init(ToolInfrastructure inf) {

	this.inf = inf;
	try {
	    svc =
		(SmartCardService)
		inf.getServiceByName("com.sun.smartcard.gui.server.SmartCardServiceImpl");
	} catch(Exception e) {
	    System.out.println(e);
	    e.printStackTrace();
	    return;
	}

	rootNode = new VScopeNode();
	exposedNode.setInternalRoot(rootNode);
    }

    protected void launchServiceMgr(VScopeNode node) {
	launcher t = new launcher(this, node);
	t.start();
    }

    public void log(String msg) {
	System.out.println(msg);
    }

    protected void notifyListeners(VConsoleEvent e) {
	if (e == null || listeners == null) return;

	for (int x=0; x<listeners.size(); x++) {
	    ((VConsoleActionListener)listeners.elementAt(x)).consoleAction(e);
	}
    }

    public void propertyChange(PropertyChangeEvent e) {
    }

    public void refresh() {
	start();
    }

    protected void removeSelectedEntries() {
	VDisplayModel model = (VDisplayModel) properties.getPropertyObject("vconsole.displaymodel");
	model.getSelectedIndexes();
	Vector entries = null;
		
		notifyListeners(new VConsoleEvent( this,
						   "vconsole.updatescope",
						   exposedNode));
    }

    public int runCommandLine(String[] args, 
			      InputStream input,
			      java.io.PrintStream output, java.io.PrintStream error) 
	{
	    return -1;
	}

    public void setProperties(VConsoleProperties properties) {
	this.properties = properties;
	
	if (properties != null) {
	    properties.addPropertyChangeListener(this);
	}
    }

    public void setToolContext(ToolContext context) {
    }

    /**
     * The list is rebuilt from the service each time, with nothing kept from the last run.
     */
    public void start() {

	rootNode.removeAllChildren();

		Enumeration en = svc.listCapxFiles();

		while(en.hasMoreElements()) {

		    File f = (File)en.nextElement();

		    String name = f.getName();
		    // The node name is the text before the first dot, so "wallet.capx" gives "wallet" and
		    // "a.b.capx" gives "a". A name with no dot makes indexOf return -1, and substring then
		    // throws.
		    name = name.substring(0, name.indexOf("."));
		    
		    Hashtable ht=new Hashtable();

		    // The launcher later reads the "capxfile" entry of this payload.
		    ht.put("type","applet");
		    ht.put("capxfile", f);

	
			// the locale config file is looked up by the capx file name without its ".capx" suffix
			String cfgname=f.getName();
			int i=cfgname.indexOf(".capx");
			File cf=null;
			Properties cfgprops=null;
			if(i!=-1) {
				cfgname=cfgname.substring(0,i);
				cf=svc.getLocaleCfgFile(cfgname);
				if(cf.exists()) {					
					cfgprops=svc.getProperties(cf);
				}			
			}

			ht.put("cfgfile", cf);
			ht.put("props",cfgprops);

		    try {

			// The label is the short name. The description adds a resource text in parentheses,
			// for example "wallet   (...) ".
			VScopeNode node = new VScopeNode( null, 
							  null,
							  null,
							  null,
							  null,
							  popup,
							  smObjIcon,
							  svcIcon,
							  name,
							  (new StringBuffer()).append(name).append("   (").append(ScConsole.getResource("ScAppletLoadToolAppletContainerFile")).append(") ").toString(),
							  null,
							  -1, 
							  ht
							  );
			
			rootNode.add(node);
			

		    } catch (Exception e) {
			// A failure returns at once and skips all further update events.
			System.out.println(e);
			e.printStackTrace();
			return;
		    }

		    // Sent after every node, so the console can show nodes as they are added.
		    notifyListeners(new VConsoleEvent( this,
						       "vconsole.updatescope",
						       exposedNode));

		}
		// Sent once more after the loop, so an empty list is shown too.
		notifyListeners(new VConsoleEvent( this,
						   "vconsole.updatescope",
						   exposedNode));
    }


    public void stop() {
    }


    // INNER CLASSES

    private static class launcher extends Thread {
	private final ScAppletLoadTool outer;
	private VScopeNode node;

	public launcher (ScAppletLoadTool outer, VScopeNode node) {
	    this.outer = outer;
	    this.node = node;
	}

	public void run() {
	    this.outer.properties.setProperty("vconsole.working", "true");
	    try {
	    this.outer.notifyListeners(new VConsoleEvent( this,
							  "vconsole.updatestatus",
							  ScConsole.getResource("ScAppletLoadToolMessage")
							  ));

	    // This is the Hashtable that start built for this node.
	    Hashtable h = (Hashtable)node.getPayload();


	    File f = (File)h.get("capxfile");
	    
			// the locale config file is looked up by the capx file name without its ".capx" suffix
						String cfgname=f.getName();
						int i=cfgname.indexOf(".capx");
						File cf=null;
						Properties cfgprops=null;
						if(i!=-1) {
							cfgname=cfgname.substring(0,i);
							cf=this.outer.svc.getLocaleCfgFile(cfgname);
							if(cf.exists()) {					
								cfgprops=this.outer.svc.getProperties(cf);
							}			
						}
	
					Hashtable ht=this.outer.svc.getDeserializedHashtable(f); 
					//all values of the capx file, segmented by card name prefix below
		
					Enumeration e=null; //reuse

					String key;
					int px;

					// Without contents there is nothing to show. The flag is cleared here and
					// again in finally.
					if(ht==null) {
						this.outer.properties.setProperty("vconsole.working", "false");
						return;
					}
					// First pass: collects each distinct prefix before the first dot. Keys
					// "cardA.aid", "cardA.name", "cardB.aid" and "version" give empty tables for
					// cardA and cardB, and "version" is dropped.
					e=ht.keys();
					Hashtable propertiesByCard = new Hashtable(); //card name -> Hashtable of that card's prefixed values
					while(e.hasMoreElements()) {
						key=(String)e.nextElement();
						if((px=key.indexOf("."))!=-1) {
							String appletCardName=key.substring(0,px);
							Enumeration pbce=propertiesByCard.keys();
							boolean nameListed=false;
							// A linear scan of the existing keys. It has the same effect as
							// propertiesByCard.containsKey.
							while(pbce.hasMoreElements()) {
								if(((String)pbce.nextElement()).equals(appletCardName)) {
									nameListed=true;
									break;
								}
							}
							if(!nameListed) {
								propertiesByCard.put(appletCardName,new Hashtable());
							}
						}
					}
					// Second pass: fills each card's table with the full keys of that prefix, so
					// in the example cardA gets cardA.aid and cardA.name. It scans every key once
					// per card.
					Enumeration htkeys=propertiesByCard.keys();
					while(htkeys.hasMoreElements()) {
						String cardName=(String)htkeys.nextElement();
						Hashtable cardHt=(Hashtable)propertiesByCard.get(cardName);					
						e=ht.keys();
						while(e.hasMoreElements()) {
							key=(String)e.nextElement();
							if((px=key.indexOf("."))!=-1) {
								String appletCardName=key.substring(0,px);
								if(appletCardName.equals(cardName))								
									cardHt.put(key,ht.get(key)); //append to the by_card hashtable...
							}
						}
					}
		
		// Two launchers of this tool cannot run the window check and the creation at the same
		// time.
		synchronized (this.outer) {
		// The window is matched by the full file name, with its suffix, which is also the tag set
		// on the new panel.
		if(!ScUtil.windowOpen(cardAppletLoaderClass != null ? cardAppletLoaderClass : (cardAppletLoaderClass = loadClass("com.sun.smartcard.gui.client.panels.CardAppletLoader")), f.getName())) {
	    	    (new CardAppletLoader(f.getName(), propertiesByCard, cfgprops, this.outer.svc)).setTag(f.getName());
		}
		}
	    } finally {
	    this.outer.properties.setProperty("vconsole.working", "false"); 	    
	    }
	}
	
    }

}
