package com.sun.management.viper.console;

import com.sun.management.viper.util.ResourceManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

/**
 * This class deals with property handling.  It extends
 * java.util.Properties.  It is the responsibility of the VController and VConsole
 * classes to set the properties and be able to maintain them through the session
 * and to store some set of them.
 *<P> This is not the place to check for fatal property collisions.  This class is primarily for
 * storing and notify of property changes
 */

public class VConsoleProperties
extends Properties
{
	
	//
	// major sub component selector
	//

/**
 * The layout of the console
 */
	
	public final static String LAYOUT = "vconsole.layout";
	
	public final static String INFOPANE = "vconsole.infopane";
	public final static String SCOPEPANE = "vconsole.scopepane";
	public final static String STATUSPANE = "vconsole.statuspane";
	public final static String TOOLPANE = "vconsole.toolpane";
	public final static String LOCATIONPANE = "vconsole.locationpane";
	
	public final static String ICONSTYLE = "vconsole.iconstyle";
	public final static String CLICKSTYLE = "vconsole.clickstyle";
	public final static String NEXTBACK = "vconsole.nextback";
	public final static String PAINTFANCY = "vconsole.paintfancy";
	public final static String LOCALE = "vconsole.locale";
	
		
	// buttons
	
	public final static String BACKENABLED = "vconsole.backenabled";
	public final static String NEXTENABLED = "vconsole.nextenabled";
	public final static String EDITCFGENABLED = "vconsole.editcfgenabled";

	public final static String REMOVETERMINALENABLED = "vconsole.removeterminalenabled";

	public final static String EDITCFGTEXT = "vconsole.editcfgtext";

	public final static String PROPERTIESENABLED = "vconsole.propertiesenabled";
	public final static String MENUPROPERTIESENABLED = "vconsole.menupropertiesenabled";
	public final static String UPSCOPEENABLED = "vconsole.upscopeenabled";
	public final static String ICONVIEWSENABLED = "vconsole.iconviewsenabled";
	public final static String NEWCONSOLEENABLED = "vconsole.newconsoleenabled";
	public final static String OPENCONSOLEENABLED = "vconsole.openconsoleenabled";
	public final static String SAVECONSOLEENABLED = "vconsole.saveconsoleenabled";
	
	// global console state

	public final static String WORKING = "vconsole.working";

	public final static String CONNECTED = "vconsole.connected";

	public final static String CURRENTSELECTION = "vconsole.currentselection";


	// constants (some are values are duplicated from above but its
	// more readable to have them subordinated)

	// general
	
	public final static String HORIZONTAL = "horizontal";
	public final static String VERTICAL = "vertical";
	public final static String TRUE = "true";
	public final static String FALSE = "false";
	public final static String CLASSIC = "classic";
	public final static String WEB = "web";
	public final static String LARGE = "large";
	public final static String SMALL = "small";
	public final static String LIST = "list";
	public final static String DETAILS = "details";
	public final static String NULL = "null";

	//
	// dialog types
	//

	public final static String DIALOGTYPE = "vconsole.dialogtype";
	public final static String FRAME = "vconsole.frame";
	public final static String INTERNALFRAME = "vconsole.internalframe";
	public final static String DESKTOPPANE = "vconsole.desktoppane";

	//
	// user creds
	//
	
	public final static String USERIDENTITY = "vconsole.useridentity";
	
	// global gui hints
	
	
	public final static String BUTTONDISPLAY = "vconsole.buttondisplay";
	public final static String TEXTANDICON = "vconsole.textandicon";
	public final static String TEXTONLY = "vconsole.textonly";
	public final static String ICONONLY = "vconsole.icononly";

	public final static String MENUFONT = "vconsole.menufont";
	public final static String LABELFONT = "vconsole.labelfont";
	public final static String BODYFONT = "vconsole.bodyfont";

	public final static String MENUCOLOR = "vconsole.menucolor";
	public final static String LABELCOLOR = "vconsole.labelcolor";
	public final static String BODYCOLOR = "vconsole.bodycolor";

	//
	// main window geometry
	//

	// contents pane
	
	public final static String DEFAULTCOLUMNHEADER = "vconsole.defaultcolumnheader";
	public final static String DEFAULTCOLUMNWIDTH = "vconsole.defaultcolumnwidth";
	public final static String DISPLAYMODEL = "vconsole.displaymodel";
	
	//
	// Edit menu items core actions (all others default to off)
	// These are state variables for console wide actions (e.g. UNDO, REDO, DELETE, EXPAND)
	//
	
	public final static String DELETEENABLED = "vconsole.deleteenabled";
	public final static String PRINTENABLED = "vconsole.printenabled";
	public final static String UNDOENABLED = "vconsole.undoenabled";
	public final static String REDOENABLED = "vconsole.redoenabled";

	public final static String CUTENABLED = "vconsole.cutenabled";
	public final static String COPYENABLED = "vconsole.copyenabled";
	public final static String PASTEENABLED = "vconsole.pasteenabled";

	public final static String DUPLICATEENABLED = "vconsole.duplicateenabled";
	public final static String RENAMEENABLED = "vconsole.renameenabled";

	public final static String SELECTALLENABLED = "vconsole.selectallenabled";
	public final static String DESELECTALLENABLED = "vconsole.deselectallenabled";

	public final static String FINDENABLED = "vconsole.findenabled";

	public final static String FILTERENABLED = "vconsole.filterenabled";
	
/**
 * property change listeners are used so that views which are dependent
 * on the property object can update themselves.  This property are
 * changed via user interaction and are not "changed" due to changes
 * in the data model (that's what the ToolDataListener is for).
 * But what happens if we store a view/tree property object that is itself
 * observable...
 */

	protected Vector changeListeners = null;

/**
 * java2 is set to true on Java 2 (1.2) and later; in that case
 * string properties are kept by the Properties superclass, otherwise in the
 * properties Hashtable.
 */

	protected boolean java2 = false;

	protected Hashtable properties = null;

/**
 * commonInstance anchors the entire set of property objects; it is the first
 * instance created and all later ones are made through its newInstance().
 */

	public static VConsoleProperties commonInstance = null;


	protected Vector childProperties = null;

/**
 * childListener is set inside of the constructor and added to every instance
 * made by newInstance().
 * childListener catches font and colour changeing events
 */

	protected PropertyChangeListener childListener = null;

	/**
	 * prefsFileName stores the name of the file in the user's home directory
	 * in which user preference information is stored
	 */
	protected String prefsFileName = ".vconsole.properties";
	
	private Object writelock = new Object();


	public VConsoleProperties() {
		super();
		changeListeners = new Vector();
		String s = System.getProperty("java.version");
		if ( !s.startsWith("1.0") && !s.startsWith("1.1") ) {
			java2 = true;
		}
		properties = new Hashtable();
		
		if(commonInstance == null) {
			commonInstance = this;
			if (loadUserPreferences() == false) {
				restoreDefaults();
			}
		}
		
		restoreDefaultObjects();
		childListener = new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent pce) {
				String key = pce.getPropertyName();

				if(key.equals(VConsoleProperties.MENUFONT)
				|| key.equals(VConsoleProperties.LABELFONT)
				|| key.equals(VConsoleProperties.BODYFONT)) {
					notifyObservers(pce);
				}

				if(key.equals(VConsoleProperties.MENUCOLOR)
				|| key.equals(VConsoleProperties.LABELCOLOR)
				|| key.equals(VConsoleProperties.BODYCOLOR)) {
					notifyObservers(pce);
				}
			}
		};
	}
	
/**
 * VConsole and slaves are sensitive to certain properties...
 */

	public void addPropertyChangeListener(PropertyChangeListener l) {
		if ( (l != null) && !changeListeners.contains(l) ) {
			changeListeners.addElement(l);
		}
	}
	
/**
 * Hashtable/Properties queries return null if nto found
 * @see java.util.Hashtable#get
 */

	public String getProperty(String key) {
		
		String s = null;
		if ( java2 ) {
			s = super.getProperty(key);
		} else {
			s = (String)properties.get(key);
		}
		return s;
	}

/**
 * Hashtable/Properties queries return null if nto found
 * @see java.util.Hashtable#get
 */

	public Object getPropertyObject(String key) {
		return properties.get(key);
	}

	protected boolean loadUserPreferences() {
		try {
			String userHome = System.getProperty("user.home");
			if(userHome == null) {
				return false;
			}
			
			File prefsFile = new File(userHome, prefsFileName);
			if(prefsFile.exists() == false) {
				return false;
			}
			FileInputStream fis = new FileInputStream(prefsFile);
			if(fis == null) {
				return false;
			}
			try {
				super.load(fis);
			} finally {
				fis.close();
			}
		} catch(Exception fnf) {
			return false;
		}
		
		return true;
	}

	public VConsoleProperties newInstance() {
		VConsoleProperties p = new VConsoleProperties();
		syncProperties(this, p);
		if(childProperties == null) {
			childProperties = new Vector();
		}
		childProperties.addElement(p);
		p.addPropertyChangeListener(childListener);
		return p;
	}
	
	protected void notifyObservers(PropertyChangeEvent pce) {
		for(int x = 0; x < changeListeners.size(); x++) {
			try {
				((PropertyChangeListener)changeListeners.elementAt(x)).propertyChange(pce);
			} catch(Exception e) {}
		}
	}
	
	public void restoreDefaultObjects() {
		//
		// Externally sourced by ResourceManager()
		//
		setPropertyObject(LOCALE, Locale.getDefault());
		setPropertyObject(MENUFONT, ResourceManager.getObject("MenuFont"));
		setPropertyObject(LABELFONT, ResourceManager.getObject("LabelFont"));
		setPropertyObject(BODYFONT, ResourceManager.getObject("BodyFont"));
		setPropertyObject(MENUCOLOR, ResourceManager.getObject("MenuColor"));
		setPropertyObject(LABELCOLOR, ResourceManager.getObject("LabelColor"));
		setPropertyObject(BODYCOLOR, ResourceManager.getObject("BodyColor"));
		
	}
	
	
	public void restoreDefaults() {
	
		// Do not return anything. LoadUserPrefences() is supposed to do the
		// return "true" if defaults were loaded.
		
		setProperty(LAYOUT, HORIZONTAL);
		setProperty(INFOPANE, TRUE);
		setProperty(SCOPEPANE, TRUE);
		
		setProperty(ICONSTYLE, LARGE);
		setProperty(BUTTONDISPLAY, TEXTANDICON);
		setProperty(CLICKSTYLE, CLASSIC);
		setProperty(NEXTBACK, FALSE);
		setProperty(CURRENTSELECTION, NULL);
		
		//
		// Edit menu actions
		//
		
		setProperty(PRINTENABLED, FALSE);
		setProperty(CUTENABLED, FALSE);
		setProperty(COPYENABLED, FALSE);
		setProperty(PASTEENABLED, FALSE);
		setProperty(UNDOENABLED, FALSE);
		setProperty(REDOENABLED, FALSE);
		setProperty(DUPLICATEENABLED, FALSE);
		setProperty(RENAMEENABLED, FALSE);
		setProperty(DELETEENABLED, FALSE);
		setProperty(SELECTALLENABLED, FALSE);
		setProperty(DESELECTALLENABLED, FALSE);

		setProperty(UPSCOPEENABLED, FALSE);
		setProperty(PROPERTIESENABLED, FALSE);
	}

	public String retrieveAsXML() {
		return null;
	}
	
	public Object setProperty(String key, String value) {
		Object o = null;
		
		synchronized(writelock) {
			if ( java2 ) {
				o = super.getProperty(key);
			} else {
				o = properties.get(key);
			}
			
			PropertyChangeEvent pce = new PropertyChangeEvent(this, key, o, value);
			
			if ( java2 ) {
				o = super.setProperty(key, value);
			} else {
				o = properties.put(key, value);
			}
			notifyObservers(pce);
		}
		return o;
	}

	
	public Object setPropertyObject(String key, Object value) {
		Object o = null;
		
		synchronized(writelock) {
			PropertyChangeEvent pce = new PropertyChangeEvent(this, key, properties.get(key), value);
			
			o = properties.put(key, value);
			notifyObservers(pce);
		}
		return o;
	}

	public boolean storeUserPreferences() {
		try {
			String userHome = System.getProperty("user.home");
			if(userHome == null) {
				// already tested but can't assume anything else has not changed
				return false;
			}
			
			File prefsFile = new File(userHome, prefsFileName);
			
			FileOutputStream fos = new FileOutputStream(prefsFile);
			if(fos == null) {
				return false;
			}
			try {
				super.store(fos, "!!DO NOT EDIT!! - VIPER CONSOLE PREFERENCES");
			} finally {
				fos.close();
			}
		} catch(Exception fnf) {
			return false;
		}
		return true;
	}
	
/**
 * Copies every non-null entry of source into target, replacing existing values
 */

	public static void syncProperties(VConsoleProperties source, VConsoleProperties target) {
		if(source == null || target == null) {
			return;
		}
		try {
			Enumeration keys = source.keys();
			Object val = null;
			Object key = null;
			
			while (keys.hasMoreElements()) {
				key = keys.nextElement();
				val = source.get(key);
				if(val != null) {
					target.put(key, val);
				}
			}
		} catch(Exception e) {}
		
	}

}
