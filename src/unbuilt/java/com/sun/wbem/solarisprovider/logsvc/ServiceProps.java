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

public class ServiceProps {

    // Mode : Read
    public static final int ADMIN_PROP_MODE_READ = 0;
    // Mode : Write
    public static final int ADMIN_PROP_MODE_WRITE = 1;
    // Mode : Create
    public static final int ADMIN_PROP_MODE_CREATE = 2;

    // generic "on"
    public static final String ADMIN_PROP_ON_VALUE = "on";
    // generic "off"
    public static final String ADMIN_PROP_OFF_VALUE = "off";

    // Logging File Directory
    public static final String LOG_SERVICE_FILE_DIR = "wbem.logging.file.dir";

    // Logging File Name
    public static final String LOG_SERVICE_FILE_NAME = "wbem.logging.file.name";

    // Logging File Size
    public static final String LOG_SERVICE_FILE_SIZE = "wbem.logging.file.size";

    // Number of Logging Files
    public static final String LOG_SERVICE_FILE_NUM = "wbem.logging.file.num";

    // Logging to Syslog
    public static final String LOG_SERVICE_SYSLOG = "wbem.logging.syslog";

    // CIM Server Properties
    public static final String ADMIN_SERVER_PROP_PATH = "/usr/sadm/lib/wbem";
    public static final String ADMIN_SERVER_PROP_FILE = "WbemServices.properties";
    public static final String ADMIN_PROP_SERVER_HDR  = "Wbem Services properties file";

    // property file
    private String propfile;
    // property file-io mode
    private int propmode;

    // Service Property Hashtable
    private Properties props = null;

    public ServiceProps(String pathname, int mode) throws AdminLogException {
        propfile = pathname;
        propmode = mode;
    }

    public ServiceProps(String refpath, String fname, int mode) throws AdminLogException {
        String value = null;

        // Check path
        if ((refpath == null) || (refpath.trim().length() == 0)) {
            throw new AdminLogException("EXLOG_PROP_PATH");
        }

        // Check file
        if ((fname == null) || (fname.trim().length() == 0)) {
            throw new AdminLogException("EXLOG_PROP_PATH");
        }

        // Pull property
        try {
            value = System.getProperty(refpath);
        } catch(Exception e) {
            value = null;
        }
        if (value == null) {
            throw new AdminLogException("EXLOG_PROP_PATH");
        }

        propmode = mode;
        propfile = value.concat(File.separator).concat(fname);

    } // End ctor

    // Remove Property from Hashtable
    public void delServiceProp(String propname) throws AdminLogException {

        // Validate we have refreshed the cache
        if (props == null) {
            loadProperties();
        }

        try {
            props.remove(propname);
        } catch(Exception e) {
        }

    } // End delServiceProp

    // Retrieve Property from Hashtable
    public String getServiceProp(String propname) throws AdminLogException {

        String value = null;

        // Validate we have refreshed the cache
        if (props == null) {
            loadProperties();
        }

        // Retrieve the value
        try {
            value = props.getProperty(propname);
        } catch(Exception e) {
            throw new AdminLogException("EXLOG_PROP_NOT_FOUND", propname);
        }

        if (value == null) {
            value = "";
        }

        return value;

    } // End getServiceProp

    // Retrieve List of Properties as vector
    public Vector getServicePropList(String listname) throws AdminLogException {
        Vector return_vec = new Vector();
        boolean done = true;
        int counter = 1;
        String keyname = null;
        String value = null;

        // Validate we have refreshed the cache
        if (props == null) {
            loadProperties();
        }

        keyname = listname.concat(".");

        // Retrieve property list
        while (done != false) {

            keyname = listname.concat(".").concat(String.valueOf(counter));

            try {
                value = props.getProperty(keyname);
            } catch (Exception e) {
                // not found
                value = null;
                done = false;
            }

            // Property not found
            if (value == null) {
                done = false;
            } else {
                return_vec.addElement(value);
            }

            counter++;
        }

        return return_vec;

    } // End getServicePropList

    // Get a vector of Service Property Names
    public Vector getServicePropNames() throws AdminLogException {

        Vector return_vec = new Vector();
        Enumeration rawnames = null;

        // Validate we have refreshed the cache
        if (props == null) {
            loadProperties();
        }

        rawnames = props.propertyNames();

        // Build Vector
        while (rawnames.hasMoreElements()) {
            return_vec.addElement(new String((String) rawnames.nextElement()));
        }

        return return_vec;

    } // End getServicePropNames

    // load properties
    private void loadProperties() throws AdminLogException {

        boolean new_config = false;
        FileInputStream propstream = null;
        BufferedInputStream inputstream = null;

        try {
            propstream = new FileInputStream(propfile);
            inputstream = new BufferedInputStream(propstream);
        } catch(FileNotFoundException faex) {
            new_config = true;
        }

        if ((new_config == true) && ((propmode ^ ADMIN_PROP_MODE_READ) == 0)) {
            throw new AdminLogException("EXLOG_BPF", propfile);
        }

        // Create Properties Object
        props = new Properties();

        // Load existing configuration
        if (new_config == false) {
            try {
                props.load(inputstream);
            } catch (IOException e) {
                try {
                    propstream.close();
                } catch (Exception ce) {
                }
                throw new AdminLogException("EXLOG_LPF", propfile, e.getMessage());
            }
        }

        // Close stream
        try {
            propstream.close();
        } catch(Exception e) {
        }

    } // End loadProperties

    // Set Property
    public void putServiceProp(String propname, String propval) throws AdminLogException {

        String value = null;

        // Validate we have refreshed the cache
        if (props == null) {
            loadProperties();
        }

        if (propval == null) {
            value = "";
        } else {
            value = propval.trim();
        }

        // Store the property
        try {
            props.put(propname, value);
        } catch(Exception e) {
            throw new AdminLogException("EXLOG_PNS", propname);
        }

    } // End putServiceProp

    // save properties
    private void saveProperties(String propfile, String comment) throws AdminLogException {

        FileOutputStream propstream = null;
        BufferedOutputStream outputstream = null;

        try {
            propstream = new FileOutputStream(propfile);
            outputstream = new BufferedOutputStream(propstream);
        } catch (SecurityException secex) {
            throw new AdminLogException("EXLOG_NAP", propfile);
        } catch (IOException ioex) {
            throw new AdminLogException("EXLOG_NWP", propfile);
        }

        try {
            props.store(outputstream, comment);
        } catch (Exception e) {
            try {
                propstream.close();
            } catch (Exception ce) {
            }
            throw new AdminLogException("EXLOG_NWP", propfile, e);
        }

        // Close the streams
        try {
            outputstream.flush();
            propstream.close();
        } catch (Exception e) {
            try {
                propstream.close();
            } catch (Exception ce) {
            }
            throw new AdminLogException("EXLOG_NWP", propfile, e);
        }

    } // end saveProperties

    // save properties
    public void saveServiceProps(String comment) throws AdminLogException {

        saveServiceProps(propfile, comment);

    } // end saveServiceProps

    // save properties
    public void saveServiceProps(String file, String comment) throws AdminLogException {

        // Validate we have something to save
        if (props == null) {
            return;
        }

        // Store the properties
        if (comment == null) {
            saveProperties(file, "*** DO NOT EDIT THIS FILE ***");
        } else {
            saveProperties(file, comment);
        }

    } // end saveServiceProps

} // End ServiceProps
