/*
 * Keeps two in-memory property tables, one loaded from the OCF configuration file and one from the
 * keys file, both filled once by the static initializer. The get, set, delete and list methods
 * route each name by prefix: names starting with the keys prefix go to the keys table, all others
 * to the configuration table. Set and delete write the whole affected table back to its file.
 * getClass resolves service classes by name from prefixes held in the configuration, and
 * getCardService asks the card service registry for a service of a requested type. encodeParams
 * and decodeParams move values to and from Base64 text.
 */
package com.sun.opencard.utils;

import com.sun.opencard.common.OCFConstants;
import com.sun.opencard.common.OCFDebug;
import com.sun.opencard.common.OCFException;
import com.sun.opencard.common.OCFGlobals;
import com.sun.opencard.server.OCFCardHandle;
import com.sun.opencard.service.ocf.CTListeningService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import opencard.core.service.CardService;
import opencard.core.service.CardServiceFactory;
import opencard.core.service.CardServiceRegistry;
import opencard.core.service.SmartCard;

import java.util.Base64;

/**
 *
 * Collection of OCF utils.
 */

public class OCFUtils {

    /**
     * ATR property suffix (for all installed cards)
     */
    static public final String ATR_PROP_SUFFIX = ".0.ATR";

    /**
     * OCF configuration file location
     */
    protected static final String OCF_CONFIG_FILE = "/etc/smartcard/opencard.properties";

    /**
     * OCF configuration (backup) file location
     */
    protected static final String OCF_CONFIG_FILE_BAK = "/etc/smartcard/opencard.properties.bak";

    /**
     * OCF keys file location
     */
    protected static final String OCF_KEYS_FILE = "/etc/smartcard/.keys";

    /**
     * OCF keys prefix for properties on keys file
     */
    protected static final String KEYS_PROP_PREFIX = "ocf.server.keys.";

    /**
     * OCF properties
     */
    protected static Properties ocfProperties = null;

    /**
     * OCF keys properties
     */
    protected static Properties ocfKeys = null;

    /**
     * OCF config file [to change values]
     */
    protected static File ocfConfigFile = new File(OCF_CONFIG_FILE);

    /**
     * OCF config file [backup]
     */
    protected static File ocfConfigFileBak = new File(OCF_CONFIG_FILE_BAK);

    /**
     * Class initialization
     */
    static {
	// Load failures are only printed, so the class still initializes; both loaders assign a fresh
	// table before touching the file, so the tables are non-null even when a file is missing.
	try {
	    System.out.println("OCFUtils : <init> load/update props");
	    loadOCFProperties();
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
	// A separate try block lets the keys file load even when the configuration file failed.
	try {
	    loadOCFKeys();
	} catch (Exception ee) {
	    ee.printStackTrace();
	}
    }

    /**
     * Convert a string (BASE64) to array of bytes
     */
    static public Object decodeParams(String params) throws IOException {

	// decode parameters..
	byte decodedParamsV[] = Base64.getMimeDecoder().decode(params);
	// The MIME decoder skips line separators and other characters outside the Base64 alphabet, so
	// wrapped text decodes too; the result is a byte array returned as Object.
	return(decodedParamsV);
    }

    /**
     * Delete a property (and save the properties file).
     */
    static public Object deleteProperty(String propertyName)
	throws Exception {

        OCFDebug.debugln("OCFUtils::deleteProperty");
        Object deleteObj = null;

	// it's a keys file property
	if (propertyName.startsWith(KEYS_PROP_PREFIX)) {

	    // remove yields the old value, or null if the name was absent; the whole keys table is
	    // then rewritten to its file.
	    deleteObj=ocfKeys.remove(propertyName);
	    try (FileOutputStream out = new FileOutputStream(OCF_KEYS_FILE)) {
		ocfKeys.store(out, null);
	    }

	} else {

	    deleteObj=ocfProperties.remove(propertyName);
	    // The current file is moved to the backup path before the table is rewritten from memory,
	    // so the previous contents remain in the backup.
	    ocfConfigFile.renameTo(ocfConfigFileBak);
	    try (FileOutputStream out = new FileOutputStream(OCF_CONFIG_FILE)) {
		ocfProperties.store(out, null);
	    }
	}

	return(deleteObj);
    }

    /**
     * Utility function : encode Object as base64 string
     */
    static public String encodeParams(Object pvalue) throws IOException {

	// String.valueOf turns a null argument into the text "null", and getBytes uses the platform
	// default charset; the appended newline guarantees the loop below finds at least one
	// separator.
	String enc_params = Base64.getEncoder().encodeToString((String.valueOf(pvalue)).getBytes()) + "\n";
	// trim
	String params = "";
	// Joins the pieces between newlines and drops the newlines themselves, for example "QUJD\n"
	// becomes "QUJD".
	int last=0, curr=enc_params.indexOf('\n',last);
	while (curr!=-1) {
	    params+=enc_params.substring(last,curr);
	    last=curr+1;
	    curr=enc_params.indexOf('\n',last);
	}
	return(params);
    }

    // retrieves service handler for card/service requested
    static public CardService getCardService(SmartCard smartCard, Class clazz, OCFCardHandle cardHandle)
	 throws Exception {

	CardServiceFactory cardServiceFactory;
	Enumeration cardServiceFactories = CardServiceRegistry.getRegistry().getCardServiceFactories();
	Class c=null;
	CardService cardService=null, prevService = null;
	// Only factories that know this card's ID are asked for their classes; the first class
	// assignable to the requested type is used.
	while (cardServiceFactories.hasMoreElements()) {
	    cardServiceFactory = (CardServiceFactory)cardServiceFactories.nextElement();

	    if (cardServiceFactory.knows(cardHandle.getCardID()) ) {
		Enumeration classes = cardServiceFactory.cardServiceClasses(cardHandle.getCardID());
		while (classes.hasMoreElements()) {
		    c= (Class)classes.nextElement();
		    if (clazz.isAssignableFrom(c)) {
			   cardService = smartCard.getCardService(c, false);
			break;
		    }
		}
		// An inner break with a null service lets the search go on to the next factory; if nothing
		// matches, null is returned.
		if (cardService != null) break;
	    }
	}
	return(cardService);
    }

    /**
     * retrieves class based in serviceID provided an search.
     */
    static public Class getClass (String className, String serviceID) throws Exception {
	return getClass(className, serviceID, null);
    }

    /**
     * retrieves class based in card total ATR provided and service ID.
     */
    static public Class getClass (String className, String serviceID, String cardATR) throws Exception {

	Class serviceClass = null;
	// The value is a space-separated list of package prefixes; getProperty throws OCFException
	// when it is undefined, so a missing entry never reaches the ClassNotFoundException below.
	String serviceClassNames = getProperty(OCFConstants.OCF_SERVER_PROPERTY_PREFIX+serviceID, null);

	if (serviceClassNames != null) {
	    StringTokenizer st = new StringTokenizer(serviceClassNames, " ");
	    String serviceClassPrefix;
	    while (st.hasMoreTokens()) {

		serviceClassPrefix = st.nextToken();
		// The ATR is appended with no separator, so prefixes "a.b c.d", ATR "3B" and class "X" try
		// "a.b3B.X" and then "c.d3B.X".
		if (cardATR != null) {
		    serviceClassPrefix = serviceClassPrefix+cardATR;
		}
		try {
	            OCFDebug.debugln("Trying to init : "+serviceClassPrefix+"."+className);
		    // The loop does not stop on success, so the last prefix that resolves wins.
		    serviceClass = Class.forName(serviceClassPrefix+"."+className);

		} catch (ClassNotFoundException cnf) {
		}
	    }
	}

	// if not found throw exception
	if (serviceClass == null) {
	    throw new ClassNotFoundException(className);
	}
	return(serviceClass);
    }

    /**
     * obtains value for OCF server property
     */
    static public String getProperty(String propertyName, String defaultValue)
	 throws Exception {

	Object propertyElem = null;

	// Keys names return the default when absent and throw only when the default is also null.
	if (propertyName.startsWith(KEYS_PROP_PREFIX)) {
	    if ((propertyElem = ocfKeys.getProperty(propertyName, defaultValue)) == null) {
		String errorMsg = "Property : "+propertyName+" not defined";
		throw(new OCFException(errorMsg));
	    }

	// raw property for client [without default properties check]
	} else if (propertyName.startsWith(OCFConstants.OCF_CLIENT_RAW_PROPERTY_PREFIX)) {
	    // startsWith held, so index is 0 and the name is looked up unchanged, with no fallback to
	    // default properties.
	    int index = propertyName.indexOf(OCFConstants.OCF_CLIENT_RAW_PROPERTY_PREFIX);
	    propertyName = propertyName.substring(index);
	    if ((propertyElem = ocfProperties.getProperty(propertyName, defaultValue)) == null) {
		String errorMsg = "Property : "+propertyName+" not defined";
		throw(new OCFException(errorMsg));
	    }
	} else {

	    // The fallback below runs only when defaultValue is null, since any non-null default is
	    // returned here first.
	    if ((propertyElem = ocfProperties.getProperty(propertyName, defaultValue)) == null) {

 		// for client properties [if not defined then use default ones.
	        if (propertyName.startsWith(OCFConstants.OCF_CLIENT_PROPERTY_PREFIX)) {

		    // Takes the text after the last dot, so a name ending in ".timeout" is looked up as
		    // the default prefix plus "timeout".
		    String defaultPropertyName = propertyName.substring(propertyName.lastIndexOf(".")+1, propertyName.length());
		    defaultPropertyName = OCFConstants.OCF_DEFAULT_PROPERTY_PREFIX+defaultPropertyName;

		    if ((propertyElem = ocfProperties.getProperty(defaultPropertyName, null)) == null) {
			String errorMsg = "Property : "+propertyName+" not defined";
			throw(new OCFException(errorMsg));
		    } else {
			return((String)propertyElem);
		    }
	 	} else {
			String errorMsg = "Property : "+propertyName+" not defined";
			throw(new OCFException(errorMsg));
		}
	    }
	}
	return((String)propertyElem);
    }

    /**
     * initialize ATR properties for existing cards
     */
    static public void initializeExistingCardATRProperties() {

	try {
	    System.out.println("OCFUtils : <initializeExistingCardATRProperties>");
	    // ATR entries are removed from memory only and are not saved; CTListeningService then
	    // rebuilds them from the cards now present.
	    Enumeration e = ocfProperties.keys();
	    while (e.hasMoreElements()) {
		String key = (String)e.nextElement();
		if (key.endsWith(ATR_PROP_SUFFIX)) {
		    OCFDebug.debugln("OCFUtils : <initializeExistingCardATRProperties>removing key="+key);
		    ocfProperties.remove(key);
		}
	    }
	    // recreate ATR properties..
	    CTListeningService.getATRsOfExistingCards();
	} catch (Exception eee) {
	    eee.printStackTrace();
	}
    }


    /**
     * Utility function that list all properties for current user
     * only root user can list all (including keys properties), other
     * users list only the properties of the config file..
     */
    static public Enumeration listPropertyNames() throws Exception {

	OCFDebug.debugln("OCFUtils::listProperties "+OCFGlobals.getCurrentUID());
	Enumeration e = null;
	Vector propNames = new Vector();

	// Root, or the no-UID case, gets a snapshot of both tables' names; any other user gets
	// configuration names only.
	if (OCFGlobals.getCurrentUID().equals(OCFConstants.ROOT_USER) ||
	    OCFGlobals.getCurrentUID().equals(OCFConstants.NO_UID_AVAILABLE)) {

	    // goes thru all properties
	    e = ocfProperties.propertyNames();
	    while (e.hasMoreElements()) {

		propNames.addElement(e.nextElement());
	    }

	    // these are all keys properties
	    e = ocfKeys.propertyNames();
	    while (e.hasMoreElements()) {
		propNames.addElement(e.nextElement());
	    }
	    return(propNames.elements());

	} else {
	    return(ocfProperties.propertyNames());
	}
    }

    /**
     * loads OCF keys file.
     */
    protected synchronized static void loadOCFKeys() throws Exception {

	// The keys file is read at most once per process; later calls keep the existing table.
	if (ocfKeys != null) {
	    return;
	}
	ocfKeys = new Properties();
	File ocfKeysFile = new File(OCF_KEYS_FILE);
	// A missing or unreadable keys file leaves the table empty without raising an error.
	if (ocfKeysFile.exists()) {
	    if (ocfKeysFile.canRead()) {

		try {
		    Properties fileProperties = new Properties();
		    try (FileInputStream in = new FileInputStream(ocfKeysFile)) {
			fileProperties.load(in);
		    }

		    // copy elems to new ocfKeys
		    Enumeration e = fileProperties.propertyNames();
		    while (e.hasMoreElements()) {
			Object key=e.nextElement(), value = null;
			value = fileProperties.getProperty((String)key);
			// Entries are copied into the fresh table so that it holds only what the file defined.
			ocfKeys.put(key, fileProperties.getProperty((String)key));
		    }
		} catch (IOException ee) {
		    throw (new Exception("Could not load OCF keys file: "+OCF_KEYS_FILE+"\n"+ee.getLocalizedMessage()));
		}
	    }
	}
    }

    /**
     * loads OCF system properties.
     */
    protected synchronized static void loadOCFProperties() throws Exception {

	// Unlike the keys loader, this one always replaces the table, so calling it again discards
	// unsaved in-memory changes.
	ocfProperties = new Properties();
	File ocfPropertiesFile = new File(OCF_CONFIG_FILE);
	if (ocfPropertiesFile.exists() && ocfPropertiesFile.canRead()) {

		try {
		    Properties fileProperties = new Properties();
		    try (FileInputStream in = new FileInputStream(ocfPropertiesFile)) {
			fileProperties.load(in);
		    }

		    // copy elems to new ocfProperties
		    Enumeration e = fileProperties.propertyNames();
		    while (e.hasMoreElements()) {
			Object key=e.nextElement(), value = null;
			value = fileProperties.getProperty((String)key);
			ocfProperties.put(key, fileProperties.getProperty((String)key));
		    }

		} catch (IOException ee) {
		    throw (new Exception("Could not load OCF property file: "+OCF_CONFIG_FILE+"\n"+ee.getLocalizedMessage()));
		}
        } else {
            // The table has already been reset to empty, so a missing file leaves callers with no
            // configuration properties.
            throw (new Exception("OCF properties file not present "+" or unable to read: "+OCF_CONFIG_FILE));
        }

    }

    /**
     *  Set a property (and save the properties file).
     */
    static public void setProperty(String propertyName, String propertyValue)
	throws Exception {

	// Uses the same routing and save steps as deleteProperty; a null name or value raises
	// NullPointerException from the underlying Hashtable.
	if (propertyName.startsWith(KEYS_PROP_PREFIX)) {

            ocfKeys.setProperty(propertyName,propertyValue);
            try (FileOutputStream out = new FileOutputStream(OCF_KEYS_FILE)) {
                ocfKeys.store(out,null);
            }

	} else {

            ocfProperties.setProperty(propertyName,propertyValue);
            ocfConfigFile.renameTo(ocfConfigFileBak);
            try (FileOutputStream out = new FileOutputStream(OCF_CONFIG_FILE)) {
                ocfProperties.store(out,null);
            }
	}

    }

}
