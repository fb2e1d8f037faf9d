package com.sun.smartcard.gui.server;

import com.sun.smartcard.AIDSpec;
import com.sun.smartcard.Card;
import com.sun.smartcard.CardEvent;
import com.sun.smartcard.CardListener;
import com.sun.smartcard.CardSpec;
import com.sun.smartcard.CardletAdminCardService;
import com.sun.smartcard.ReaderSpec;
import com.sun.smartcard.Smartcard;
import com.sun.smartcard.SmartcardException;
import com.sun.smartcard.TimeoutSpec;
import com.sun.smartcard.gui.client.console.ScConsole;
import com.sun.smartcard.gui.client.plugin.SmartCardPlugin;
import com.sun.smartcard.gui.client.util.ScCommon;
import com.sun.smartcard.gui.client.util.ScUtil;
import com.sun.management.viper.VService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import opencard.core.service.CardServiceFactory;

/*
 * This file implements the services like reading/writing configuration files,
 * changing system properties and other privileged tasks.  It also encapsulates
 * file I/O, Java reflection and the privileged code required to implement
 * these features.
 */

public class SmartCardServiceImpl extends VService implements SmartCardService {
    final String CLASS_PATH_FILE = "/etc/smartcard/ocf.classpath";
    final String OLD_SCRIPT = "/etc/init.d/ocfserv";

    static Smartcard sc = null;
    static java.util.Vector cardEventListeners = new java.util.Vector();
    static java.util.Hashtable registeredClients = new java.util.Hashtable();
    static java.util.Hashtable cardToIconMap = new java.util.Hashtable();

    static PrintWriter logWriter = null;
    static boolean dbg = false;
    static CardActionListener cl = null;
    static Runtime rt = null;
    static Class propertiesClass;

    public SmartCardServiceImpl() {
        if (dbg) {
            o("Entered SmartCardServiceImpl()");
        }

	if (sc == null) {
	    openLog();

	    connectToServer();

	    cl = new CardActionListener();
            registerAsCardListener();

	    // Compile the list of card-to-icon associations
	    java.util.Enumeration e = listCfgFiles("service");
            while (e.hasMoreElements()) {
                java.io.File f = (java.io.File)e.nextElement();
                java.util.Hashtable p = getProperties(f);
		if (p.get("cardname") != null && p.get("iconbasename") != null) {
		    cardToIconMap.put(p.get("cardname"), p.get("iconbasename"));
		}
            }
	}

        // Dismiss any dialogs that are still open
        ScUtil.killDialogs();

        if (dbg) {
            o(" / Leaving SmartCardServiceImpl()\n");
        }
    }

    /**
     * This call permits an event listener to receive events from the
     * server.
     *
     * @param scel Card Event Listener object
     */
    public void addCardEventListener(SmartCardEventListener scel) {
        cardEventListeners.add(scel);
    }

    /**
     * Add a jar file to the class path.
     * @param jarfilename an operating-system absolute path of the JAR
     * file
     * @return whether the operation was successful
     */
    public boolean addJarToClasspath(String jarfilename) {
        try {
            String classpath = System.getProperty("java.class.path");
            classpath = classpath + File.pathSeparator + jarfilename;
            System.setProperty("java.class.path", classpath);
        } catch (Exception e) {
            popupError("ServiceImpl19", "ServiceImpl20", e);
            return false;
        }
        return true;
    }

    /**
     * Check for presence of AID on card
     * @param theAid AID to look for
     * @param theReader reader to look in
     * @param theCard card to look for
     * @return true if successful, false if unsuccessful for some reason
     */

    public boolean aidPresent(String theAid, String theReader, String theCard) {

	if(dbg) o("Entered aidPresent()");

        Card card = null;

	try {
	    if (dbg) {
		System.out.println("waitForCardInserted: ");
		System.out.println("  Aid:    " + theAid);
		System.out.println("  Reader: " + theReader);
		System.out.println("  Card:   " + theCard);
	    }

	    card = sc.waitForCardInserted(new CardSpec(theCard),
                                          new ReaderSpec(theReader),
                                          new AIDSpec(theAid),
                                          new TimeoutSpec(0, 0));
        } catch (SmartcardException sce ) {
            if (dbg) {
	        writeLog(sce);
	        o(" / Leaving aidPresent()\n");
	    }

	    return false;
        }

        if (card != null) {
	    if (dbg) {
		try {
		    System.out.println("aid present on cardname: " +
			card.getCardName());
		} catch (Exception e) {
		    System.out.println("can't display card name");
		}
	    }
	  
	    if (dbg) o(" / Leaving aidPresent()\n");
            return true;
        } 

        if (dbg) o(" / Leaving aidPresent()\n");
        return false;
    } 

    /**
     * Returns an indication as to whether a absolute pathname can be read 
     * by the server
     * @param file the path of the file to check
     * @return whether the file can be read
     */
    public boolean canReadFile(File file) {
        return searchPaths(file).canRead();
    }

    /** 
     * Returns an indication as to whether a absolute pathname can be
     * written to by the server
     * @param file the path of the file to check
     * @return whether the file can be written to
     */
    public boolean canWriteFile(File file) {
        return searchPaths(file).canWrite();
    }

    /**
     * This method returns a list of services which can be supported 
     * by this card.
     *
     * @return a scrollable list of configured services
     * @param cardName the type of card that the services should correspond to.
     */
    public java.util.Enumeration cardServices(String cardName) {
        if (dbg) {
            o("Entered cardServices(" + cardName + ")");
        }

        java.util.Enumeration e = null;
        try {
            e = sc.cardServices(cardName);
        } catch (SmartcardException sce) {
            popupError("ServiceImpl19", "ServiceImpl8", sce);
            if (dbg) {
                o(" / Leaving cardServices(" + cardName + ")\n");
            }

            return null;
        }

        if (dbg) {
            o(" / Leaving cardServices(" + cardName + ")\n");
        }

        return e;
    }

    /**
     * This method returns a list of card types which are configured. 
     *
     * @return a scrollable list of configured cards
     */
    public java.util.Enumeration cardsConfigured() {
        if (dbg) {
            o("Entered cardsConfigured()");
        }

        java.util.Enumeration e = null;
	java.util.Vector v = new java.util.Vector(); 

        try {
            e = sc.cardsConfigured();
        } catch (SmartcardException sce) {
            popupError("ServiceImpl19", "ServiceImpl9", sce);
            return null;
        }

        while (e.hasMoreElements()) {
            String s = (String)e.nextElement();
            if (!s.trim().toLowerCase().equals("unknowncard")) {
                v.addElement(s);
            }
        }

        if (dbg) {
            o(" / Leaving cardsConfigured()\n");
        }

        return v.elements();
    }

    /**
     * Loads a class by name, turning a missing class into an error.
     */
    static Class classForName(String className) {
        try {
	    return(Class.forName(className));
        } catch ( ClassNotFoundException e ) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * This method instantiates a Smartcard object
     */
    private void connectToServer() {
        if (dbg) {
            o("   entered connectToServer()");
        }
        try {
            sc = new Smartcard(l10n("SmartCardServiceImplAdminGUI"), "1");
        } catch (Exception e) {
	    writeLog(e);
            ScUtil.popupError(l10n("ServiceImpl18"), l10n("ServiceImpl40"));
            System.exit(-1);
        }
	if (dbg) {
	    o("    / Leaving connectToServer()");
	}
    }

    /** 
     * Delete a client-specific property.  If the property or client does
     * not exist, nothing happens.
     * 
     * @param property the property to delete
     * @param clientName the name of the client-specific property
     */ 
    public void deleteClientProperty(String property, String clientName) {
        if (dbg) {
            o("Entered deleteClientProperty(" + property + ")");
        }
        try {
	    Smartcard clientH =
		(Smartcard)registeredClients.get(clientName);
	    if (clientH != null) {
                clientH.deleteClientProperty(property);
	    }
        } catch (SmartcardException sce) {
            if (dbg) {
	        writeLog(sce);
	    }
        }

        if (dbg) {
            o(" / Leaving deleteClientProperty(" + property + ")\n");
        }
    }

    /** 
     * Delete a property.  If the property does not exist, nothing happens.
     * 
     * @param property the property to delete
     */ 
    public void deleteProperty(String property) {
        if (dbg) {
            o("Entered deleteProperty()");
        }
        try {
            sc.deleteProperty(property);
        } catch (SmartcardException sce) {
            if (dbg) {
	        writeLog(sce);
	    }
        }

        if (dbg) {
            o(" / Leaving deleteProperty()\n");
        }
    }

    /**
     * Enable or disable debugging information from being written
     * to the log file
     * @param state true to enable, false to disable
     */
    public void enableDebugMode(boolean state) {
        dbg = state;
    }

    /**
     * This method takes a string and turns it into
     * a list of individual words.
     *
     * @param property a string of space-separated words
     * @return an Enumeration of the individual words in the original string
     */
    public Enumeration enumerateProperty(String property) {
	java.util.Vector v = new java.util.Vector();
	if (property != null) {
	    java.util.StringTokenizer st =
		new java.util.StringTokenizer(property, " ");
	    while (st.hasMoreTokens()) {
		v.add(st.nextToken());
	    }
	}

	return v.elements();
    }

    /** 
     * Returns an indication as to whether the absolute pathname exists
     * @param file the path of the file to check
     * @return whether the file exists
     */
    public boolean fileExists(File file) {
        return searchPaths(file).exists();
    }

    /**
     * Tries to enumerate cards that are inserted in readers
     * @return scrollable list of cards inserted in readers
     */
    public java.util.Enumeration findInsertedCards() {
        if (dbg) {
            o("Entered findInsertedCards()");
        }

        java.util.Vector v = new java.util.Vector();
        java.util.Enumeration e = null;

        try {
            e = sc.readersConfigured();
        } catch (SmartcardException sce) {
            popupError("ServiceImpl19", "ServiceImpl14", sce);
            if (dbg) {
                o(" / Leaving findInsertedCards()\n");
            }

            return null;
        }
	
	while (e.hasMoreElements()) {
            String reader = (String)e.nextElement();
	    Card card = null;
	    String cardName = null;
	    try {
	        card = sc.waitForCardInserted(new CardSpec(),
                                              new ReaderSpec(reader),
                                              new AIDSpec(),
                                              new TimeoutSpec(1, 0));
		cardName = card.getCardName();
	    } catch (SmartcardException sce) {
		if (dbg) {
		    writeLog(sce);
		}
	    }

	    // concatenate card/reader
	    if (cardName != null) {
	        v.add(cardName + "/" + reader);
	    }
	}

        if (dbg) {
            o(" / Leaving findInsertedCards()\n");
        }

        return v.elements();
    }

    /**
     * Returns the class path.
     * This method distinguishes between methods of storing the class path.
     * If the old ocfserv startup script is installed, it takes
     * the information from OLD_SCRIPT.  Otherwise it reads
     * CLASS_PATH_FILE.
     *
     * @return the scrollable class path
     */
    public java.util.Enumeration getClassPath() {
        if (dbg) {
            o("Entered getClassPath()");
        }

        java.io.File f = new java.io.File(OLD_SCRIPT);
        if (dbg) o(" / Leaving getClassPath()\n");

        if (f.exists()) {
            return getClassPathOld();
        } else {
            return getClassPathNew();
        }
    }

    /**
     * Returns the class path from the class path file, one entry per line
     *
     * @return the scrollable class path
     */
    private java.util.Enumeration getClassPathNew() {
        if (dbg) {
            o("Entered getClassPathNew()\n");
        }

	java.util.Vector v = new java.util.Vector(); 
        BufferedReader cp = openInputFile(CLASS_PATH_FILE);
        if (cp == null) {
            return v.elements();
        }
        String s = null;

        try {
            while ((s = cp.readLine()) != null) {
	        v.add(s);
	    }
        } catch (java.io.IOException e) {}
        try {
            cp.close();
        } catch (java.io.IOException e) {}

        if (dbg) o(" / Leaving getClassPathNew()\n");
	return v.elements();
    }

    /**
     * Returns the class path parsed out from old /etc/init.d/ocfserv file
     *
     * @return the scrollable class path
     */
    private java.util.Enumeration getClassPathOld() {
	java.util.Vector v = new java.util.Vector(); 
	java.util.Vector cpv = new java.util.Vector(); 

        String s  = null;
        String cp = null;
	int ix = 0, iy = 0;

        if (dbg) o(" / Leaving getClassPathOld()\n");
	BufferedReader script = openInputFile(OLD_SCRIPT);

        try {
            while ((s = script.readLine()) != null) {
	        v.add(s);

		// Remember what line in the script has the class path...
		if (s.indexOf("CLASSPATH") != -1) ix = v.size() - 1;
	    }
        } catch (java.io.IOException e) {}
        try {
            script.close();
        } catch (java.io.IOException e) {}

	// ...so that we can parse out just the class path information
	s  = (String)v.elementAt(ix);

	if ((ix = s.indexOf("=") + 1) == 0) {
            if (dbg) o(" / Leaving getClassPathOld()\n");
	    return null;
	}

	if ((iy = s.indexOf(";")) == -1) iy = s.length();

	cp = s.substring(ix, iy);

	java.util.StringTokenizer st =
	    new java.util.StringTokenizer(cp, ":");

	while (st.hasMoreTokens()) {
	    cpv.add(st.nextToken());
	}

        if (dbg) o(" / Leaving getClassPathOld()\n");
	return cpv.elements();
    }

    /**
     * Return value for client-specific key
     * @param clientSpecificKey key for which to request the data
     */
    public String getClientProperty(String clientSpecificKey, String clientName) {
        if (dbg) {
            o("Entered getClientProperty(" + clientSpecificKey + ")");
        }

        String property = null;
        try {
            Smartcard clientH =
                (Smartcard)registeredClients.get(clientName);
            if (clientH != null) {
	    	property = clientH.getClientProperty(clientSpecificKey);
            }
        } catch (SmartcardException sce) {
            if (dbg) {
                writeLog(sce);
                o(" / Leaving getClientProperty()\n");
            }
            return "";
        }

        if (dbg) {
            o(" / Leaving getClientProperty()\n");
        }

        return property;
    }

    /**
     * Returns a file in its hashtable form
     * @param file file to take hashtable from
     * @return the Hashtable itself.  Returns null if it can't be
     * deserialized.
     */
    public java.util.Hashtable getDeserializedHashtable(File file) {
        if (dbg) {
            o("Entered getDeserializedHashtable(" + file.getPath() + ")\n");
        }

        File f = searchPaths(file);
	Object obj = null;

       	try {
           	FileInputStream fis = new FileInputStream(f);
	   	ObjectInputStream ois = new ObjectInputStream(fis);
	   	obj = ois.readObject();
	   	ois.close();
       	} catch (Exception e) {
	   return null;
       	}

        if (dbg) {
            o(" / Leaving getDeserializedHashtable(" + file.getPath() + ")\n");
        }

       	if (obj instanceof java.util.Hashtable ) {
	   return (java.util.Hashtable)obj;
       	}
	
	return null;
    }

    /**
     * Gets the icon base name associated with a given card name
     * @param cardName the card for which an icon is desired
     * @return the icon base name.  null if none.
     */
    public String getIconBaseName(String cardName) {
        return (String)cardToIconMap.get(cardName);
    }

    /** 
     * Find the location of a card-specific, locale-specific configuration file
     * You can use the path returned from this to check for its existence
     * @param basename name of the card type, e.g., "Axalto Cyberflex 32K" 
     * (including spaces)
     */
    public File getLocaleCfgFile(String basename) {
        /* first check for current locale specific cfg file */
        File candidate = new File(new File(getLocaleCfgFileDir()),
            basename + ".cfg");

        if (candidate.exists()) {
            return candidate;
        }
        
        /* could not find locale specific cfg file */ 
	candidate = new File(new File("/usr/share/lib/smartcard/C"),
            basename + ".cfg");
	if (!candidate.exists()) {
            System.out.println("cfg file " + candidate + " not found!");
        }
        return candidate;
    }

    /**
     * Returns the name of the directory containing cfg files for a locale
     */
    private String getLocaleCfgFileDir() {
        String[] localeFileDirs = ScConsole.getLocaleFileDirs();
	for (int n = 0; n < localeFileDirs.length; n++) {
            String cfgFileDir = "/usr/share/lib/smartcard/" + 
                localeFileDirs[n];
	    File f = new File(cfgFileDir);           
            if (!f.exists() || (f.listFiles() == null)) {
                continue;
            }
            return cfgFileDir;
	}
	
	/* could not find current locale specific files */
	return "/usr/share/lib/smartcard/C";
    }

    /**
     * Builds a Property instance from a file
     * @param file name of the file to grab properties from
     * @return the Properties object
     */
    public java.util.Properties getProperties(File file) {
        if (dbg) {
            o("Entered getProperties(" + file.getPath() + ")");
        }

        File f = searchPaths(file);
	
	java.util.Properties p = new java.util.Properties();
        try {
            FileInputStream fis = new FileInputStream(f);
            p.load(fis);
            fis.close();
        
	    if (p.getProperty("classname", "").equals("")) {
	        String classname = 
		    f.getName().substring(0,f.getName().indexOf(".cfg"));
	        p.setProperty("classname", classname);
	    }
        } catch (Exception e) {
	    if (dbg) {
                popupWarning("ServiceImpl19", "ServiceImpl24", f.getPath(), e);
	    }
	}

	if (dbg) {
            o(" / Leaving getProperties(" + file.getPath() + ")\n");
        }

	return p;
    }

    /** 
     * Return value for property
     * @param property the property to retrieve
     */
    public String getProperty(String property) {
        if (dbg) {
            o("Entered getProperty(" + property + ")");
        }

        String property2 = null;

        try {
	    property2 = sc.getProperty(property);
        } catch (SmartcardException sce) {
            if (dbg) {
	        writeLog(sce);
                o(" / Leaving getProperty(" + property + ")\n");
	    }
	    return "";
        }

        if (dbg) {
            o(" / Leaving getProperty(" + property + ")\n");
        }

	return property2;
    }

    /**
     * Invokes external commands to get the server's hostname, with the
     * domain from /etc/resolv.conf appended when present
     * @return the host name.  Returns an empty string if it is null.
     */
    public String getServerHostname() {
        if (dbg) {
            o("Entered getServerHostname()");
        }

	String hostname = "";

        try {
	    if (rt == null) {
	        rt = Runtime.getRuntime();
	    }

	    Process p = rt.exec("/bin/hostname");
	    p.waitFor();
	    java.io.BufferedReader br = 
		new java.io.BufferedReader(
		    new java.io.InputStreamReader(p.getInputStream()));
	    hostname = br.readLine();

            p = rt.exec("/bin/grep domain /etc/resolv.conf");
	    p.waitFor();
	    br = new java.io.BufferedReader(
		new java.io.InputStreamReader(
		    p.getInputStream()));

	    String s;
	    int i;
	    if (((s = br.readLine()) != null) &&
		 ((i = s.indexOf("domain ")) != -1)) {
		hostname += "." + s.substring(i + 7);
	    }
	} catch (Exception e) {
            popupError("ServiceImpl19", "ServiceImpl21", e);
	}

	if (hostname == null) {
	    return "";
	}

        if (dbg) {
            o(" / Leaving getServerHostname()\n");
        }

	return hostname;
    }

    /**
     * Installs binary file on smart card
     * @param cardName card name, e.g., "Axalto Cyberflex 32K"
     * @param readerName reader name, e.g., "Gemplus GSR 200"
     * @param ht Hashtable of installation information 
     * @return whether installation was successful
     */
    public boolean installBinary(String cardName, String readerName, 
			  Hashtable ht) {
	if (dbg) {
            o("Entered installBinary()");
        }

	if ((readerName == null) || (cardName == null)) {
            if (dbg) {
		o(" / Leaving installBinary()\n");
            }

	    return false;
	}

	Card card = null;
        String pin;

        try {
            card = sc.waitForCardInserted(new CardSpec(cardName),
                                          new ReaderSpec(readerName),
                                          new AIDSpec(),
                                          new TimeoutSpec());
            pin = "$$$$JAVA";
        } catch (SmartcardException se) {
            popupError("ServiceImpl19", "ServiceImpl3", se);
            if (dbg) {
                o(" / Leaving installBinary()\n");
            }

            return false;
        }

        try {
            CardletAdminCardService cacs =
                (CardletAdminCardService)card.getCardService(
                    "com.sun.smartcard.CardletAdminCardService");
            cacs.loadApplet(pin, ht);
        } catch (Exception e) {
	    writeLog(e);
            if (dbg) {
                o(" / Leaving installBinary()\n");
            }

            return false;
        }

        if (dbg) {
            o(" / Leaving installBinary()\n");
        }
        return true;
    }

    /**
     * This code instantiates a plugin with the appropriate arguments.
     * The "magic" is done using Java reflection APIs.
     * @param jarFileName JAR file containing plugin
     * @param className class name of the plugin
     * @param arg1 first constructor argument
     * @param arg2 second constructor argument
     * @return plugin instance
     */

    public SmartCardPlugin instantiatePlugin(String jarFileName,
				 String className,
				 Object arg1,
				 Object arg2) {

        if (dbg) o("Entered instantiatePlugin()\n");

        ClassLoader classLoader = null;
        Constructor constructor = null;
        Class theClass = null;

        Class c1 = null;
        Class c2 = null;
	
	Object[] actualArgs = null;
	Class[] formalArgs = null;

	if (className == null) {
            if (dbg) o(" / Leaving instantiatePlugin()\n");
	    return null;
	}

	/* Based on the number of arguments passed in, which
	   can be zero through 2, formulate the actualArgs
	   and formalArgs.
	*/

	Class c;
	if (arg1 == null) {
	    if (propertiesClass != null) {
	        c = propertiesClass;
	    } else {
                c = classForName("java.util.Properties");
	        // cache this for later calls
	        propertiesClass = c;
	    }
	} else {
	    c = arg1.getClass();
	}
	c1 = c;

        if (arg2 != null) { 
	    c2 = arg2.getClass();
	}

	if (arg2 != null) {
	    formalArgs = new Class[] {c1, c2};
	    actualArgs = new Object[] {arg1, arg2};
	} else if (arg1 != null) {
	    formalArgs = new Class[] {c1};
	    actualArgs = new Object[] {arg1};
	} else {
	    formalArgs = new Class[0];
	    actualArgs = new Object[0];
	}

        // Use JAR file to load class
        try {

	    JarClassLoader jcl =
	        new JarClassLoader(searchPaths(jarFileName));
	    theClass = jcl.loadClass(className);

	    if (ScCommon.dbg) {
                System.out.println("+++SmartCardServiceImple.instantiatePlugin()...");
		if (c1 != null) System.out.println("Arg1: " + c1.getName());
		if (c2 != null) System.out.println("Arg2: " + c2.getName());
	        Constructor[] cl = theClass.getConstructors();
		for (int i = 0; i < cl.length; i++) {
		    System.out.println(cl[i].toString());
		}
                System.out.println("---");
	    }

        } catch(Exception e) {
	    writeLog(e);
            if (dbg) o(" / Leaving instantiatePlugin()\n");
            return null;
        }
        
        // Find the constructor matching the arguments
        try {
            constructor = theClass.getConstructor(formalArgs);
        } catch(Exception e) {
	    writeLog(e);
            if (dbg) o(" / Leaving instantiatePlugin()\n");
            return null;
        }
        
        if (dbg) o(" / Leaving instantiatePlugin()\n");

	try {
	    return (SmartCardPlugin)constructor.newInstance(actualArgs);
	} catch(Exception e) {
	    writeLog(e);
            if (dbg) o(" / Leaving instantiatePlugin()\n");
            return null;
        }
    }

    /**
     * This is a method used for turning strings into localized strings
     * @param resourceName name of resource to localize
     * @return value of the resource
     */
    public static String l10n(String resourceName) {
        return ScConsole.getResource(resourceName);
    }
    
    /**
     * This method returns a list of capx files present on the system
     * @return scrollable list of capx files
     */
    public java.util.Enumeration listCapxFiles() {
        if (dbg) {
            o("Entered listCapxFiles()");
        }

        java.util.Vector v = new java.util.Vector();

        /*
         * Because properties in /etc/smartcard takes precedence,
         * the following code builds a hashtable that assigns precedence   
         * in this fashion.
         */
        java.util.Hashtable ht = new java.util.Hashtable();
        java.io.File f = new java.io.File("/usr/share/lib/smartcard");
        File[] usrSmartCardFiles = f.listFiles();

        f = new java.io.File("/etc/smartcard");
        File[] etcSmartCardFiles = f.listFiles();

        int i;
        for (i = 0; i < usrSmartCardFiles.length; i++) {
            ht.put(usrSmartCardFiles[i].getName(), usrSmartCardFiles[i]);
        }

        for (i = 0; i < etcSmartCardFiles.length; i++) {
            ht.put(etcSmartCardFiles[i].getName(), etcSmartCardFiles[i]);
        }

        java.util.Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
	    if (key.endsWith(".capx")) {
                java.util.Properties p = new java.util.Properties();
	        try {
	            FileInputStream fis = new FileInputStream((File)ht.get(key));
		    p.load(fis); 
	            fis.close();
	        } catch (Exception e) {
		    continue;
	        }
                v.add((File)ht.get(key));
	    }
        }

        if (dbg) {
            o(" / Leaving listCapxFiles()\n");
        }

        return v.elements();
    }

    /**
     * This method returns a list of cfg files present on the system. 
     *
     * @param type the cfg file type to match (compared ignoring case and
     * surrounding blanks).  If null, returns all files regardless
     * of type.
     *
     * @return scrollable list of cfg files
     */
    public java.util.Enumeration listCfgFiles(String type) {
        if (dbg) {
            o("Entered listCfgFiles(" + type + ")");
        }

        java.util.Vector v = new java.util.Vector();

        /*
         * Because properties in /etc/smartcard takes precedence,
         * the following code builds a hashtable that assigns precedence   
         * in this fashion.
         */
        java.util.Hashtable ht = new java.util.Hashtable();
	java.io.File f = new java.io.File(getLocaleCfgFileDir());
        File[] usrSmartCardFiles = f.listFiles();

        f = new java.io.File("/etc/smartcard");
        File[] etcSmartCardFiles = f.listFiles();

        int i;
        for (i = 0; i < usrSmartCardFiles.length; i++) {
            ht.put(usrSmartCardFiles[i].getName(), usrSmartCardFiles[i]);
        }

        for (i = 0; i < etcSmartCardFiles.length; i++) {
            ht.put(etcSmartCardFiles[i].getName(), etcSmartCardFiles[i]);
        }

        java.util.Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            String key = (String)keys.nextElement();
	    if (key.endsWith(".cfg")) {
                java.util.Properties p = new java.util.Properties();
	        try {
	            FileInputStream fis = new FileInputStream((File)ht.get(key));
		    p.load(fis); 
	            fis.close();
	        } catch (Exception e) {
		    continue;
	        }
                if (type == null) {
                    v.add((File)ht.get(key));
                } else {
                    String cfgType = p.getProperty("type");
                    if (cfgType != null && cfgType.trim().toLowerCase().
                        equals(type.trim().toLowerCase())){
                        v.add((File)ht.get(key));
                    }
                }
	    }
        }

        if (dbg) {
            o(" / Leaving listCfgFiles(" + type + ")\n");
        }

        return v.elements();
    }

    /**
     * This method returns the name of a card service factory followed by
     * the card services it provides
     * @param qualifiedFactoryName fully qualified class name of factory
     * @return scrollable list of the factory and its card services
     */
    public java.util.Enumeration listFactoryServices(String qualifiedFactoryName) {
        if (dbg) {
            o("Entered listFactoryServices(" + qualifiedFactoryName + ")");
        }

        java.util.Vector v = new java.util.Vector();
	java.util.Enumeration en = null;
        ClassLoader classLoader = null;
        Class theClass = null;
        Constructor constructor = null;
	
	Object[] actualArgs = new Object[0];
	Class[] formalArgs = new Class[0];

	try {
	    classLoader = ClassLoader.getSystemClassLoader();
            theClass = classLoader.loadClass(qualifiedFactoryName);

	    // Call the parameterless constructor
            constructor = theClass.getConstructor(formalArgs);
	    CardServiceFactory csf = (CardServiceFactory)constructor.newInstance(actualArgs);

	    en = csf.cardServiceClasses(null);
	    v.add(csf.getName());
	    while (en.hasMoreElements()) {
	        Class sc = (Class)en.nextElement();
	        v.add(sc.getName());
	    }
	} catch(Exception e) {
            popupError("ServiceImpl19", "ServiceImpl5", e);
            if (dbg) {
                o(" / Leaving listFactoryServices(" + qualifiedFactoryName + ")\n");
	    }

            return null;
        }

        if (dbg) {
            o(" / Leaving listFactoryServices(" + qualifiedFactoryName + ")\n");
	}

        return v.elements();
    }

    /**
     * Handles debugging information
     */
    private void o(String txt) {
        if (txt.startsWith("Entered")) {
	    System.out.print(txt);
        } else {
            System.out.println(txt);
        }
    }

    /* Opens a file for reading; returns null if it cannot be opened
     *
     * @param filename the path of the file to open
     */
    public BufferedReader openInputFile(String filename) {
        BufferedReader handle = null;
        try {
	    handle = new BufferedReader(
		                new FileReader(
		                    searchPaths(new File(filename))));
        } catch (Exception e) {}

	return handle;
    }

    /**
     * Opens the debugging log
     * If no filename provided, use stderr.
     */ 
    private void openLog() {
	if (ScCommon.dbgoutput == null) {
            logWriter = new PrintWriter(System.err, true);
	} else {
	    logWriter = openOutputFile(ScCommon.dbgoutput);
	}
    }

    /**
     * Opens the file to write output to
     * If the file cannot be opened, send output to stdout instead.
     * If that fails too, show a warning popup and return null.
     *
     * @param filename the name of the file to write output to
     */ 
    private static PrintWriter openOutputFile(String filename) {
	PrintWriter handle = null;
        try {
            handle = new PrintWriter(new BufferedWriter(new FileWriter(filename)));
        } catch (Exception e) {
	    try {
	        handle = new PrintWriter(System.out);
            } catch (Exception e2) {
	        ScUtil.popupWarning(l10n("ServiceImpl19"), l10n("ServiceImpl22") + e2.toString());
                return null;
	    }
	}
	return handle;
    }

    /**
     * Display error popup
     * @param msg1 resource name of the popup title
     * @param msg2 resource name of the message text
     * @param e the exception to render
     */
    private void popupError(String msg1, String msg2, Exception e) { 
	writeLog(e);
        ScUtil.popupError(l10n(msg1),
			   l10n(msg2) + e.toString());
    }

    /**
     * Display warning popup
     * @param msg1 resource name of the popup title
     * @param msg2 resource name of the message text
     * @param txt additional text describing problem
     * @param e the exception to render
     */
    private void popupWarning(String msg1, String msg2, String txt, Exception e) { 
	writeLog(e);
        ScUtil.popupWarning(l10n(msg1),
			   l10n(msg2) + txt);
    }

    /**
     * Returns the list of properties
     * @return Enumeration of properties
     */
    public java.util.Enumeration properties() {
        if (dbg) {
            o("Entered properties()");
        }

        java.util.Enumeration properties = null;
        try {
	    properties = sc.properties();
        } catch (SmartcardException sce) {
            if (dbg) {
	        writeLog(sce);
                o(" / Leaving properties()\n");
	    }

	    return null;
        }

        if (dbg) {
            o(" / Leaving properties()\n");
        }

	return properties;
    }

    /**
     * Stores a serialized Hashtable into a file
     * @param file the file to put the hashtable into
     * @param ht the hashtable to serialize
     * return boolean indicating success / failure
     */
    public boolean putSerializedHashtable(File file, 
					  java.util.Hashtable ht) {
        if (dbg) {
            o("Entered putSerializedHashtable(" + file.getPath() + ")");
        }

        File f = searchPaths(file);

        try {
            FileOutputStream fos = new FileOutputStream(f);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
	    oos.writeObject(ht);
	    oos.close();

        } catch (Exception e) {
            popupError("ServiceImpl19", "ServiceImpl6", e);
            if (dbg) {
                o(" / Leaving putSerializedHashtable(" + file.getPath() + ")\n");
	    }

	    return false;
        }

        if (dbg) {
            o(" / Leaving putSerializedHashtable(" + file.getPath() + ")\n");
	}

	return true;
    }
	

    /**
     * This method returns a list of readers. 
     *
     * @return a scrollable list of reader names
     */
    public java.util.Enumeration readersConfigured() {
        if (dbg) {
            o("Entered readersConfigured()");
        }

        java.util.Enumeration e = null;
        try {
            e = sc.readersConfigured();
        } catch (SmartcardException sce) {
	    popupError("ServiceImpl19", "ServiceImpl7", sce);
            if (dbg) {
                o(" / Leaving readersConfigured()\n");
            }
            return null;
        }

        if (dbg) {
            o(" / Leaving readersConfigured()\n");
        }

        return e;
	
    }

    /**
     * This method registers a card listener 
     */
    private void registerAsCardListener() {
        if (dbg) {
            o("Entered registerAsCardListener()");
        }

        if (cl != null) {
            try {
                sc.addCardListener(cl);
            } catch (SmartcardException sce) {
                popupError("ServiceImpl19", "ServiceImpl2", sce);
            }
        }

        if (dbg) {
    	    o(" / Leaving registerAsCardListener()\n");
        }
    }

    /**
     * This method registers a client with the server. 
     *
     * @return true if we were successful and false if not
     */
    public boolean registerClient(String clientName) {
        if (dbg) {
            o("Entered registerClient(" + clientName + ")");
        }

        try {
            registeredClients.put(clientName, new Smartcard(clientName, "1"));
        } catch (Exception e) {
            popupWarning("ServiceImpl19", "ServiceImpl1", e.toString(), e);
            return false;
        }

        if (dbg) {
            o(" / Leaving registerClient(" + clientName + ")\n");
        }

        return true;
    }

    /**
     * Removes a card event listener as the event listener for this server
     * @param scel previous card event listener to remove
     */
    public void removeCardEventListener(SmartCardEventListener scel) {
        cardEventListeners.remove(scel);
    }

    /**
     * Restarts the ocfserv server.  All registered clients are suspended
     * first and resumed afterwards.
     */
    public void restartServer() {
        if (dbg) {
            o("Entered restartServer()");
        }

        // Suspend all registered clients and our own connection
        Enumeration e = registeredClients.elements();
        while (e.hasMoreElements()) {
            ((Smartcard)e.nextElement()).suspend();
        }

        sc.suspend();
        try {
            Thread.sleep(500L);
            String command;
            File f = new File(OLD_SCRIPT);

            if (f.exists()) {
                command = OLD_SCRIPT + " start";
            } else {
                command = "/bin/pkill ocfserv";
            }

            Runtime.getRuntime().exec(command).waitFor();
            Thread.sleep(500L);

            sc.resume();
        } catch (Exception e3) {
	    writeLog(e3);
            ScUtil.popupError(l10n("ServiceImpl18"), l10n("ServiceImpl40"));
            System.exit(-1);
        }

        Enumeration e2 = registeredClients.elements();
        while (e2.hasMoreElements()) {
            try {
                ((Smartcard)e2.nextElement()).resume();
            } catch (Exception ex) {
                popupError("ServiceImpl18", "ServiceImpl17", ex);
		System.exit(-1);
            }
        }

        if (dbg) {
            o(" / Leaving restartServer()\n");
        }
    }

    /**
     * In order to facilitate the localization and separate storage 
     * of service files, it is sometimes necessary to find alternate
     * directories to look for cfg files in.  This method finds these
     * files.
     *
     * @param file object representing filename to search for
     * @return the file itself if it has a path.  If there is no path,
     * the first existing file with that name in the localized cfg
     * directory or /usr/share/lib/smartcard, otherwise the file in
     * /etc/smartcard.
     */
    public File searchPaths(File file) {
	File f = null;
	if (file == null) return null;

        String filename = file.getName();

	if (file.getParent() == null) {

	    // Read locale specific directory first
	    f = new File(getLocaleCfgFileDir() 
		+ "/" + filename);
	    if (f.exists()) {

	        // if locale specific, done
	        return f;    
	    }

	    // Check in /usr/share/lib/smartcard
	    f = new File("/usr/share/lib/smartcard/" + filename);
	    if (f.exists()) {

	        // if found in /usr/share/lib/smartcard, return it
		return(f);
	    }

	    // Return only possibility - file in /etc/smartcard
	    f = new File("/etc/smartcard/" +
	        filename);

	    return f;
	} else {

	    // return original filepath
	    return(file);
	}
    }

    /*
     * Same as searchPaths(File) for a file given by name
     *
     * @param file file to search for
     * @return a File object
     */
    public File searchPaths(String file) {
	return(searchPaths(new File(file)));
    }

    /**
     * Allows setting the class path.
     *
     * @param e the new scrollable list of classpath entries
     */
    public void setClassPath(Enumeration e) {
        if (dbg) {
            o("Entered setClassPath()");
        }

        java.io.File f = new java.io.File(OLD_SCRIPT);
        if (f.exists()) {
            setClassPathOld(e);
        } else {
            setClassPathNew(e);
        }

        if (dbg) {
            o(" / Leaving setClassPath()\n");
        }
    }

    /**
     * Writes the class path to the class path file, one entry per line
     *
     * @param e scrollable list of strings representing the class path
     */
    private void setClassPathNew(java.util.Enumeration e) {
        if (dbg) {
            o("Entered setClassPathNew()");
        }

	try {

            PrintWriter cp = new PrintWriter(new BufferedWriter(new FileWriter(CLASS_PATH_FILE)));

	    // Put each string on a new line.
            while (e.hasMoreElements()) {
                cp.println((String)e.nextElement());
            }

	    cp.close();

	} catch (Exception ioe3) {
	    popupError("ServiceImpl19", "ServiceImpl15", ioe3);
	}

	if (dbg) {
	    o(" / Leaving setClassPathNew()\n");
	}
    }

    /**
     * Takes the new scrollable list of class path entries and does
     * the necessary magic to get the class path information into
     * the ocfserv startup script.
     *
     * @param e the new scrollable list of classpath entries
     */
    private void setClassPathOld(java.util.Enumeration e) {
        if (dbg) {
            o("Entered setClassPathOld()");
        }

	java.util.Vector v = new java.util.Vector(); 

        String s  = null;
        String cp = null;
	int ix = 0;

        /* read in file and store in Vector, remembering
         * what line holds the class path
         */
        BufferedReader script = openInputFile(OLD_SCRIPT);

        try {
            while ((s = script.readLine()) != null) {
	        v.add(s);
		if (s.indexOf("CLASSPATH") != -1) ix = v.size() - 1;
	    }
        } catch (java.io.IOException ioe) {
	    popupError("ServiceImpl19", "ServiceImpl16", ioe);
	}

	try {
            script.close();
	} catch (Exception e2) {
	}

        // convert list of elements into form the file wants them
	cp = "CLASSPATH=";
	while (e.hasMoreElements()) {
            cp = cp + (String)e.nextElement() + ":";
	}

	cp =  cp.substring(0, cp.length() - 1) + "; export CLASSPATH";

	// update data in vector and update class path system property
	v.setElementAt(cp, ix);

	System.setProperty("java.class.path", cp.substring(cp.indexOf("=") + 1, cp.lastIndexOf(";")));

	try {
            PrintWriter newscript = new PrintWriter(new BufferedWriter(new FileWriter(OLD_SCRIPT)));

            Enumeration n = v.elements();
            while (n.hasMoreElements()) {
                newscript.println((String)n.nextElement());
            }   
		
	    newscript.close();
	} catch (Exception ioe3) {
	    popupError("ServiceImpl19", "ServiceImpl15", ioe3);
	}

	if (dbg) {
	    o(" / Leaving setClassPathOld()\n");
	}
    }

    /**
     * Set client-specific property
     * @param clientSpecificKey key for which to set the data
     * @param value value to use
     */
    public void setClientProperty(String clientSpecificKey, 
                                  String value, String clientName) {
        if (dbg) {
            o("Entered setClientProperty(" + clientSpecificKey + ")");
        }

        try {
            Smartcard clientH =
                (Smartcard)registeredClients.get(clientName);
            if (clientH != null) {
	    	clientH.setClientProperty(clientSpecificKey, value);
            }
        } catch (SmartcardException sce) {
            if (dbg) writeLog(sce);
        }

        if (dbg) {
            o(" / Leaving setClientProperty(" + clientSpecificKey + ")\n");
        }
    }

    /**
     * Change the contents of a properties file
     * @param file the File to change the data for
     * @param p the properties to store in the file
     */
    public boolean setProperties(File file, Properties p) {
        if (dbg) {
            o("Entered setProperties(" + file.getPath() + ")");
        }

	boolean bln = true;

        try {
            FileOutputStream fos = new FileOutputStream(searchPaths(file));
            p.store(fos, "Administrator modified properties");
            fos.close();
	
        } catch (Exception e) {
	    popupWarning("ServiceImpl19", "ServiceImpl23", file.getPath(), e);
	    bln = false;
	}

	if (dbg) {
            o(" / Leaving setProperties(" + file.getPath() + ")\n");
        }

	return bln;
    }

    /**
     * Sets a property
     * @param property property to set
     * @param value value to use
     */
    public void setProperty(String property, String value) {
        if (dbg) {
            o("Entered setProperty()");
        }
        try {
            sc.setProperty(property, value);
        } catch (SmartcardException sce) {
            if (dbg) {
	        writeLog(sce);
	    }
        }

        if (dbg) {
            o(" / Leaving setProperty()\n");
        }
    }
 	
    /**
     * Shuts down the server.  This involves conduction clean up
     * methods on all the Smartcard objects associated with the server.
     */
    public static void shutdown() {
        Enumeration e = registeredClients.elements();
        while (e.hasMoreElements()) {
            ((Smartcard)e.nextElement()).cleanup();
        }

	if (sc != null) {
            sc.cleanup();
	}
    }

    /**
     * This method unregisters a card listener as the event listener for 
     * this server
     */
    private void unregisterAsCardListener() {
        if (dbg) {
            o("Entered unregisterAsCardListener()");
        }

        try {
            sc.removeCardListener(cl);
        } catch (SmartcardException sce) {
            popupError("ServiceImpl19", "ServiceImpl222", sce);
        }

        if (dbg) {
            o(" / Leaving unregisterAsCardListener()\n");
        }
    }

    /**
     * Unregisters a client with the server.
     */
    public void unregisterClient(String clientName) {
	Smartcard sc = (Smartcard)registeredClients.remove(clientName);
	if (sc != null) {
            sc.cleanup();
	}
    }

    /**
     * Writes an exception to the logfile
     */
    private void writeLog(Exception e) {
	e.printStackTrace(logWriter);
	logWriter.flush();
    }

    /**
     * Writes data to the log file
     * @param txt text data to send to the logfile
     */
    public void writeLog(String txt) {
	logWriter.println(txt);
    }

    /**
     * Implementation of the CardListener interface
     */
    class CardActionListener implements CardListener {
	/**
	 * Card insertion action for interface
	 * @param ce the CardEvent
	 */
        public void cardInserted(CardEvent ce) {
            if (dbg) {
                System.out.println("Received card Inserted event");
            }

	    /* Distribute event notification to listeners */
            Enumeration e = cardEventListeners.elements();
	    while (e.hasMoreElements()) {
                ((SmartCardEventListener)e.nextElement()).cardInserted();
	    }
        }

	/**
	 * Card removal action for interface
	 * @param ce the CardEvent
	 */
        public void cardRemoved(CardEvent ce) {
            if (dbg) {
                System.out.println("Received card Removed event");
            }

	    /* Distribute event notification to listeners */
            Enumeration e = cardEventListeners.elements();
	    while (e.hasMoreElements()) {
                ((SmartCardEventListener)e.nextElement()).cardRemoved();
	    }
        }
    }  // end CardActionListener
}
