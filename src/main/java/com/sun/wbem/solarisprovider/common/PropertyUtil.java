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
 * This class is a wrapper for Properties.
 */



public class PropertyUtil {
    //
    // The path to the directory containing the properties file
    // used by the Solaris Admin Server.
    //
    public static final  String ADMIN_SERVER_PROP_PATH
        = "/usr/sadm/lib/wbem";
    //
    // The name of the Wbem Property file.
    //
    public static final  String ADMIN_SERVER_PROP_FILE
        = "WbemServices.properties";
    //
    // The header for the file into which properties are stored.
    //
    public static final  String ADMIN_PROP_SERVER_HDR
        = "Wbem Services properties file";
    //
    // Modes for reading and writing property values.
    //
    public static final  int ADMIN_PROP_MODE_READ   = 0;
    public static final  int ADMIN_PROP_MODE_WRITE  = 1;
    public static final  int ADMIN_PROP_MODE_CREATE = 2;
    //
    // Some handy values which are often put into the property list.
    //
    public static final  String ADMIN_PROP_ON_VALUE  = "on";
    public static final  String ADMIN_PROP_OFF_VALUE = "off";


    private String propfile;
    private int propmode;
    private Properties props = null;

    /**
         * Constructor takes a System property which points to the props-file
         * path and fileName of property file and processing mode
         * at instantiation time. If the path property or the file name
         * is missing the constructor will throw a PropertyUtilException.
         *
         * The processing mode is one of ADMIN_PROP_MODE_READ,
         * ADMIN_PROP_MODE_WRITE or ADMIN_PROP_MODE_CREATE.
         *
         * The file is not opened and the properties are not loaded from the file
         * until a property is first accessed.
         */
        public PropertyUtil(String pathKey, String fileName, int propmode)
        throws PropertyUtilException {
                if (pathKey == null || pathKey.trim().length() == 0)
                        throw new PropertyUtilException("EXCOM_PROP_PATH");
                String propPath = null;
                try {
                        propPath = System.getProperty(pathKey);
                } catch (Exception ex) {
                        propPath = null;
                }
                if (propPath == null)
                        throw new PropertyUtilException("EXCOM_PROP_PATH");
                if (fileName == null || fileName.trim().length() == 0)
                        throw new PropertyUtilException("EXCOM_PROP_PATH");
                this.propmode = propmode;
                this.propfile = propPath.concat(File.separator).concat(fileName);
        }


        /**
         * Constructor takes a fully qualified path and fileName of
         * property file and processing mode
         * at instantiation time.
         *
         * The processing mode is one of ADMIN_PROP_MODE_READ,
         * ADMIN_PROP_MODE_WRITE or ADMIN_PROP_MODE_CREATE.
         *
         * The file is not opened and the properties are not loaded from the file
         * until a property is first accessed.
         */
        public PropertyUtil(String propfile, int propmode)
        throws PropertyUtilException {
                this.propfile = propfile;
                this.propmode = propmode;
        }


        /**
         * Returns a property value for a given key. If there is an error
         * in loading the properties or if the file is corrupted the
         * method throws an PropertyUtilException.
         */
        public String getProp(String key) 
        throws PropertyUtilException {

                String rv;
                if (props == null) loadProperties();

                try {
                        rv = props.getProperty(key);
                } catch (Exception ex) {
                        throw new PropertyUtilException("EXCOM_PROP_NOT_FOUND", key);
                }

                if (rv == null) rv = "";
                return rv;
        }


        /**
         * Returns a list of property values for a given namespace.
         * If there is an error in loading the properties or if the
         * file is corrupted the method throws an PropertyUtilException.
         */
        public Vector getPropList(String ns) 
        throws PropertyUtilException {
                boolean more = true;

                Vector rv = new Vector();

                if (props == null) loadProperties();

                int i = 1;
                String test = ns.concat(".");
                while (more) {
                        String key = new StringBuffer().append(ns).append(".").append(i).toString();
                        try {
                                String prop = props.getProperty(key);
                                if (prop == null) {
                                        more = false;
                                } else {
                                        rv.addElement(prop);
                                }
                        } catch (Exception ex) {
                                more = false;
                        }
                        i++;
                }
                return rv;
        }



        /**
         * Returns a list of property keys.
         * If there is an error in loading the properties or if the
         * file is corrupted the method throws an PropertyUtilException.
         */
        public Vector getPropNames() 
        throws PropertyUtilException {
                Vector rv = new Vector();

                if (props == null) loadProperties();

                Enumeration propNames = props.propertyNames();
                while (propNames.hasMoreElements()) {
                        rv.addElement(new String((String)propNames.nextElement()));
                }
                return rv;
        }

        /**
         * Adds a property for a given key. If there is an error in
         * loading the properties or if the file is corrupted the
         * method throws an PropertyUtilException.
         */
        public void putProp(String key, String value)
        throws PropertyUtilException {

                String val;

                if (props == null) loadProperties();

                if (value == null) {
                        val = "";
                } else {
                        val = value.trim();
                }

                try {
                        props.put(key, val);
                } catch (Exception ex) {
                        throw new PropertyUtilException("EXCOM_PNS", key);
                }
        }


        /**
         * Removes a property for a given key. If there is an error in
         * loading the properties or if the file is corrupted the
         * method throws an PropertyUtilException.
         */
        public void delProp(String key) 
        throws PropertyUtilException {
                if (props == null) loadProperties();

                try {
                        String removed = (String)props.remove(key);
                } catch (Exception ex) {
                }
        }

        /**
         * Write the current Properties object as a flat file
         * The properties are unloaded from the internal storage
         * and written to the file.
         */
        public void saveProps(String propHeader)
        throws PropertyUtilException {
                saveProps(propfile, propHeader);
        }

        /**
         * Write the current Properties object as a flat file
         * This API allows the property set to be unloaded to a different
         * file and header from the original.
         */
        public void saveProps(String propfile, String propHeader)
        throws PropertyUtilException {
            if (props == null) return;

            if (propHeader == null)
                saveProperties(propfile, "*** DO NOT EDIT THIS FILE ***");
            else
                    saveProperties(propfile, propHeader);
        }


    /**
     * Open the properties file referenced by the constructor and load the
     * properties into the Properties object.
     */
    private void loadProperties()
    throws PropertyUtilException {
            boolean notfound = false;
            FileInputStream in = null;
            BufferedInputStream bis = null;

            //
            // If the properties file is not found an exception is thrown
            // when the mode is exactly ADMIN_PROP_MODE_READ; otherwise
            // an empty property set is used.
            //
            try {
                    in = new FileInputStream(propfile);
                    bis = new BufferedInputStream(in);
            } catch (FileNotFoundException ex) {
                    notfound = true;
            }

            if (notfound && (propmode ^ ADMIN_PROP_MODE_READ) == 0) {
                    throw new PropertyUtilException("EXCOM_BPF", propfile);
            }

            //
            // Load the properties from the underlying file
            //
            props = new Properties();
            if (!notfound) {
                    try {
                            props.load(bis);
                    } catch(java.io.IOException ex) {
                            try {
                                    in.close();
                            } catch (Exception e) {
                            }
                            throw new PropertyUtilException("EXCOM_LPF", propfile, ex.getMessage());
                    }
            }
            try {
                    in.close();
            } catch (Exception ex) {
            }
    }




    /**
     * Write the current Properties object as a flat file
     * The properties are unloaded from the internal storage
     * and written to the file.
     */

    private void saveProperties(String propfile, String propHeader)
    throws PropertyUtilException {
            FileOutputStream out = null;
            BufferedOutputStream bos = null;

            try {
                    out  = new FileOutputStream(propfile);
                    bos = new BufferedOutputStream(out);
            } catch (SecurityException ex) {
                    throw new PropertyUtilException("EXCOM_NAP", propfile);
            } catch (IOException ex) {
                    throw new PropertyUtilException("EXCOM_NWP", propfile);
            }

            try {
                    props.store(bos, propHeader);

            } catch (Exception ex) {
                    try {
                            out.close();
                    } catch (Exception e) {
                    }
                    throw new PropertyUtilException("EXCOM_NWP", propfile, ex);
            }
            try {
                    bos.flush();
                    out.close();
            } catch (Exception ex) {
                    try {
                            out.close();
                    } catch (Exception e) {
                    }
                    throw new PropertyUtilException("EXCOM_NWP", propfile, ex);
            }
    }

}
