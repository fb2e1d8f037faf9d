package com.sun.wbem.solarisprovider.common;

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
 * PropertyUtil is a class used to fetch/update/add properties
 * and property lists to/from a properties file.
 */

public class PropertyUtil {

    /**
     * Constant for the file system directory used to read/write property
     * values to/from
     */
    public static final String ADMIN_SERVER_PROP_PATH = "/usr/sadm/lib/wbem";

    /**
     * Constant for the file system file used to read/write property values
     * to/from
     */
    public static final String ADMIN_SERVER_PROP_FILE = "WbemServices.properties";

    /**
     * Constant for the comment header added to properties file
     */
    public static final String ADMIN_PROP_SERVER_HDR = "Wbem Services properties file";

    /**
     * Constant used to select read access to the property utilities
     */
    public static final int ADMIN_PROP_MODE_READ = 0x0;

    /**
     * Constant used to select write access to the property utilities
     */
    public static final int ADMIN_PROP_MODE_WRITE = 0x1;

    /**
     * Constant used to select create access to the property utilities
     */
    public static final int ADMIN_PROP_MODE_CREATE = 0x2;

    /**
     * Constant used to describe a property boolean value of on
     */
    public static final String ADMIN_PROP_ON_VALUE = "on";

    /**
     * Constant used to describe a property boolean value of off
     */
    public static final String ADMIN_PROP_OFF_VALUE = "off";

    private String propfile;
    private int propmode;
    private Properties props = null;
    
    /**
     * Constructor that accepts a properties file name and creation mode
     *
     * @param propfile properties file to access
     * @param propmode access mode to the properties file
     * @throws PropertyUtilException if any error is encountered
     */
    public PropertyUtil(String propfile, int propmode)
        throws PropertyUtilException {

        this.propfile = propfile;
        this.propmode = propmode;
    }

    /**
     * Constructor that accepts a properties file name, file path and creation
     * mode
     *
     * @param propPath path to the properties file
     * @param propfile properties file to access
     * @param propmode access mode to the properties file
     * @throws PropertyUtilException if any error is encountered
     */
    public PropertyUtil(String propPath, String propfile, int propmode)
        throws PropertyUtilException {
        
        String filepath = null;
        // determine the file path
        if ( (propPath == null ) || (propPath.trim().length() == 0) ) {
                throw new PropertyUtilException("EXCOM_PROP_PATH");
        } else {
            try {
                filepath = System.getProperty(propPath);
            } catch (Exception e) {
                filepath = null;
            }
            if (filepath == null) {
                throw new PropertyUtilException("EXCOM_PROP_PATH");
            }
        }
        
        // make sure a valid file name was specified
        if ( (propfile == null) || (propfile.trim().length() == 0) ) {
            throw new PropertyUtilException("EXCOM_PROP_PATH");
        } 
            
        this.propmode = propmode;
        this.propfile = filepath.concat(File.separator).concat(propfile);
    }

    /**
     * Public method used to delete the specified property from a
     * Properties table
     *
     * @param name property name to delete
     * @exception PropertyUtilException if any error is encountered
     */
    public void delProp(String name) throws PropertyUtilException {
        if (props == null) {
            loadProperties();
        }
        try {
            String tmpstr = (String) props.remove(name);
        } catch (Exception ex) {
        }
    }

    /**
     * Public method used to return the value of a specified property prop name
     * @param name property name to read
     * @return String value of the property
     * @throws PropertyUtilException if any error is encountered
     */
    public String getProp(String name) throws PropertyUtilException {
        String tmpstr = null;
        if (props == null) {
            loadProperties();
        }
        try {
            tmpstr = props.getProperty(name);
        } catch (Exception ex) {
            throw new PropertyUtilException("EXCOM_PROP_NOT_FOUND", name);
        }
        if (tmpstr == null) {
            tmpstr = "";
        }

        return tmpstr;
    }

    /**
     * Public method used to return a Vector of values from the specified
     * property name prefix.
     *
     * @param name property name prefix to read
     * @return Vector value of all properties for this prefix
     * @throws PropertyUtilException if error is encountered
     */
    public Vector getPropList(String name) throws PropertyUtilException {
        boolean gettingProps = true;
        int ix = 1;
        Vector propvec = new Vector();
        if (props == null) {
            loadProperties();
        }
        String tmpstr = name.concat(".");
        // read name.1, name.2, ... until the first missing entry
        while (gettingProps) {
            String key = name + "." + ix;
            try {
                String tmp = props.getProperty(key);
                if (tmp == null) {
                    gettingProps = false;
                } else {
                    propvec.addElement(tmp);
                }
            } catch (Exception e) {
                gettingProps = false;
            }
            ix++;
        }
        return propvec;
    }

    
    /**
     * Public method used to return a Vector of all fully qualified names
     * in a PropertyUtil Property object.
     *
     * @return Vector of all property names in the PropertyUtil object.
     * @throws PropertyUtilException if error is encountered
     */
    public Vector getPropNames() throws PropertyUtilException {
	Vector v = new Vector();
	if (props == null) {
	    loadProperties();
	}
	Enumeration e = props.propertyNames();
	while (e.hasMoreElements()) {
	    v.addElement(new String((String)e.nextElement()));
	}
	return v;
    }

    private void loadProperties() throws PropertyUtilException {
        FileInputStream fisp = null;
        BufferedInputStream bisp = null;
        boolean pfeofl = false;
        try {

            fisp = new FileInputStream(propfile);
            bisp = new BufferedInputStream(fisp);
            pfeofl = true;
        } catch (FileNotFoundException fnfe) {
        }

        if ( (!pfeofl) &&

            (propmode == ADMIN_PROP_MODE_READ)) {

            throw new PropertyUtilException("EXCOM_BPF", propfile);
        }

        props = new Properties();
        if (pfeofl) {
            try {
                props.load(bisp);
            } catch (IOException ioe) {
                try {
                    fisp.close();
                } catch (Exception ex) {
                }
                throw new PropertyUtilException("EXCOM_LPF", propfile,
                    ioe.getMessage());
            }
        }
        try {
            fisp.close();
        } catch (Exception ex) {
        }
    }


    /**
     * Public method used to create or change the value of the specified
     * property names.  Use the saveProps() methods of this class to
     * push changes back to a properties file.
     *
     * @param name property name to create or modify
     * @param value property value that will be associated with the property
     * name.
     * @throws PropertyUtilException if any error is encountered
     */
    public void putProp(String name, String value)
        throws PropertyUtilException {
        String pstr;
        if (props == null) {
            loadProperties();
        }

        if (value == null) {
            pstr = "";
        } else {
            pstr = value.trim();
        }
        try {
            props.put(name, pstr);
        } catch (Exception ex) {
            throw new PropertyUtilException("EXCOM_PNS", name);
        }
    }


    private void saveProperties(String pfile, String hdr)
        throws PropertyUtilException {

        FileOutputStream fosp;
        BufferedOutputStream bosp;
        try {
            fosp = new FileOutputStream(pfile);
            bosp = new BufferedOutputStream(fosp);
        } catch (SecurityException se) {
            throw new PropertyUtilException("EXCOM_NAP", pfile);
        } catch (IOException ioe) {
            throw new PropertyUtilException("EXCOM_NWP", pfile);

        }

        try {
            props.store(bosp, hdr);
        } catch (Exception e) {
            try {
                fosp.close();
            } catch (Exception ex) {
            }
            throw new PropertyUtilException("EXCOM_NWP", pfile, e);
        }
        try {
            bosp.flush();
            fosp.close();
        } catch (Exception e) {
            try {
                fosp.close();
            } catch (Exception ex) {
            }
            throw new PropertyUtilException("EXCOM_NWP", pfile, e);
        }
    }
    
        
    /**
     * Public method used to push the current properties back to the properties
     * file specified in the constructor.
     *
     * @param hdr String comment header to add to an existing or newly created
     * properties file.
     * @throws PropertyUtilException if any error is encountered
     */
    public void saveProps(String hdr) throws PropertyUtilException {
        saveProps(propfile,hdr);
    }

    /**
     * Public method used to push the current properties back to the properties
     * file specified in fileName.  The file is created if it does not already
     * exist.
     *
     * @param fileName String file name of properties file to create or modify
     * @param hdr String comment header to add to an existing or newly created
     * properties file.
     * @throws PropertyUtilException if any error is encountered
     */
    public void saveProps(String fileName, String hdr) throws PropertyUtilException {
        if (props != null) {
            if (hdr == null) {
                saveProperties(fileName, "*** DO NOT EDIT THIS FILE ***");
            } else {
                saveProperties(fileName, hdr);
            }
        }
    }
}
