package com.sun.wbem.solarisprovider.logsvc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * This class provides administrative property level accessor methods
 * and I/O control for setting properties for the Sun WBEM Services.
 */
public class ServiceProps {

    /**
     * Path to admin level properties files
     */
    public final static String ADMIN_SERVER_PROP_PATH = "/usr/sadm/lib/wbem";

    /**
     * Master Sun WBEM Services property file for services
     */
    public final static String ADMIN_SERVER_PROP_FILE = "WbemServices.properties";

    /**
     * Properties File Header String
     */
    public final static String ADMIN_PROP_SERVER_HDR = "Wbem Services properties file";

    /**
     * Access mode, example read only
     */
    public final static int ADMIN_PROP_MODE_READ = 0;

    /**
     * Access mode, example read-write
     */
    public final static int ADMIN_PROP_MODE_WRITE = 1;

    /**
     * Access mode, example create
     */
    public final static int ADMIN_PROP_MODE_CREATE = 2;

    /**
     * Generic on value
     */
    public final static String ADMIN_PROP_ON_VALUE = "on";

    /**
     * Generic off value
     */
    public final static String ADMIN_PROP_OFF_VALUE = "off";

    /**
     * Services property controlling directory for log files
     */
    public static final String LOG_SERVICE_FILE_DIR = "wbem.logging.file.dir";

    /**
     * Services property controlling file name for log files
     */
    public static final String LOG_SERVICE_FILE_NAME = "wbem.logging.file.name";

    /**
     * Services property controlling file size for log files
     */
    public static final String LOG_SERVICE_FILE_SIZE = "wbem.logging.file.size";

    /**
     * Services property controlling number of log files
     */
    public static final String LOG_SERVICE_FILE_NUM = "wbem.logging.file.num";

    /**
     * Services property controlling output to syslog log files
     */
    public static final String LOG_SERVICE_SYSLOG = "wbem.logging.syslog";

    // The property filename
    private String propfile;

    // The access mode
    private int propmode;

    // The properties
    private Properties props = null;

    /**
     * Construct a ServiceProps object
     * @param propPathProperty System Property Name which holds the
     * path to the properties file.
     * @param fileName property file name
     * @param propmode property file access mode
     * @exception AdminLogException Thrown on errors
     */
    public ServiceProps(String propPathProperty, String fileName,
			int propmode) throws AdminLogException {

	String propPath = null;

	if (propPathProperty == null ||
	    propPathProperty.trim().length() == 0)
	    throw new AdminLogException("EXLOG_PROP_PATH");

	try {
	    propPath = (System.getProperty(propPathProperty));
	} catch (Exception e) {
	}

	if (propPath == null)
	    throw new AdminLogException("EXLOG_PROP_PATH");

	if (fileName == null ||
	    fileName.trim().length() == 0)
	    throw new AdminLogException("EXLOG_PROP_PATH");

	this.propmode = propmode;
	propfile = propPath.concat(File.separator).concat(fileName);

    }

    /**
     *  Construct a ServiceProps object
     * @param propfile full path and name of the property file
     * @param propmode property file access mode
     * @exception AdminLogException Thrown on errors
     */
    public ServiceProps(String propfile, int propmode)
				throws AdminLogException {
	this.propfile = propfile;
	this.propmode = propmode;
    }


    /**
     * Get an admin service property value
     * @param propname the property name
     * @return String property
     * @exception AdminLogException Thrown on errors
     */
    public String getServiceProp(String propname) throws AdminLogException {
	String ret = null;

	if (props == null) {
	    loadProperties();
	}

	try {
	    ret = props.getProperty(propname);
	} catch (Exception e) {
	    throw new AdminLogException("EXLOG_PROP_NOT_FOUND", propname);
	}

	if (ret == null)
	    ret = "";

	return ret;
    }

    /**
     * Get a list of admin service properties.
     * @param rootProp ("<base>.<#>") values with root name of <base>
     * @return Vector of Strings containing the values
     * @exception AdminLogException Thrown on errors
     */
    public Vector getServicePropList(String rootProp)
	throws AdminLogException {
	String ret = null;
	Vector retVec = new Vector();
	String rootstring = null;
	boolean found = true;
	int count = 1;

	if (props == null) {
	    loadProperties();
	}

	rootstring = rootProp.concat(".");

	while (found) {
	    String propname;

	    propname = rootProp.concat(".").concat(String.valueOf(count));

	    try {
		ret = props.getProperty(propname);
		if (ret == null)
		    found = false;
		else
		    retVec.addElement(ret);
	    } catch (Exception e) {
		found = false;
	    }

	    count++;
	}
	return retVec;
    }

    /**
     * Get the admin properties names.
     * @return Vector of Strings containing the names
     * @exception AdminLogException Thrown on errors
     */
    public Vector getServicePropNames()
	throws AdminLogException {
	Vector retVec = new Vector();

	if (props == null) {
	    loadProperties();
	}

	for (Enumeration e = props.propertyNames() ; e.hasMoreElements() ;) {
	    retVec.addElement(new String((String)e.nextElement()));
	}

	return retVec;
    }

    /**
     * Put an admin property value
     * @param propname the property name
     * @param propval the property value
     * @exception AdminLogException Thrown on errors
     */
    public void putServiceProp(String propname, String propval)
	throws AdminLogException {

	if (props == null) {
	    loadProperties();
	}

	if (propval == null)
	    propval = "";
	else
	    propval = propval.trim();

	try {
	    props.put(propname, propval);
	} catch (Exception e) {
	    throw new AdminLogException("EXLOG_PNS", propname);
	}

    }

    /**
     * Delete an admin property value
     * @param propname the property name
     * @exception AdminLogException Thrown on errors
     */
    public void delServiceProp(String propname)
	throws AdminLogException {
	String ret = null;

	if (props == null) {
	    loadProperties();
	}

	try {
	    ret = (String)props.remove(propname);
	} catch (Exception e) {
	}

    }


    /**
     * Write out the property file<p>
     * Will write only if the propfile has been loaded.
     * @param header the header to use in the file
     * @exception AdminLogException Thrown on errors
     */
    public void saveServiceProps(String header)
	throws AdminLogException  {
	saveServiceProps(propfile, header);
    }

    /**
     * Write out the property file<p>
     * Will write only if the propfile has been loaded.
     * @param fname the filename to use in place of the default
     * @param header the header to use in the file
     * @exception AdminLogException Thrown on errors
     */
    public void saveServiceProps(String fname, String header)
	throws AdminLogException  {

	if (props != null) {
	    if (header == null) {
		saveProperties(fname, "*** DO NOT EDIT THIS FILE ***");
	    } else {
		saveProperties(fname, header);
	    }
	}
    }

    /**
     * Load the admin properties
     * @exception AdminLogException Thrown on errors
     */
    private void loadProperties()
	throws AdminLogException {

	FileInputStream fp = null;
	BufferedInputStream bp = null;
	boolean errflg = false;

	try {
	    fp = new FileInputStream(propfile);
	    bp = new BufferedInputStream(fp);
	} catch (FileNotFoundException e) {
	    errflg = true;
	}

	if (errflg && propmode == ADMIN_PROP_MODE_READ) {
	    throw new AdminLogException("EXLOG_BPF", propfile);
	}

	props = new Properties();

	if (!errflg) {
	    try {
		props.load(bp);
	    } catch (IOException e) {
		try {
		    fp.close();
		} catch (Exception ce) { }
		throw new AdminLogException("EXLOG_LPF", propfile,
					    e.getMessage());
	    }
	}

	try {
	    fp.close();
	} catch (Exception e) { }
    }


    /**
     * Write out the property file<p>
     * Will write only if the propfile has been loaded.
     * @param fname the filename to use in place of the default
     * @param header the header to use in the file
     * @exception AdminLogException Thrown on errors
     */
    private void saveProperties(String fname, String header)
	throws AdminLogException  {

	FileOutputStream fos = null;
	BufferedOutputStream bos = null;

	try {
	    fos = new FileOutputStream(fname);
	    bos = new BufferedOutputStream(fos);
	} catch(SecurityException e)  {
	    throw new AdminLogException("EXLOG_NAP", fname);
	} catch(IOException e) {
	    throw new AdminLogException("EXLOG_NWP", fname);
	}

	try {
	    props.store(bos, header);
	} catch(Exception e) {
	    try {
		fos.close();
	    } catch (Exception ce) { }
	    throw new AdminLogException("EXLOG_NWP", fname, e);
	}

	try {
	    bos.flush();
	    fos.close();
	} catch (Exception e) {
	    try {
		fos.close();
	    } catch (Exception ce) { }
	    throw new AdminLogException("EXLOG_NWP", fname, e);
	}
    }
}
