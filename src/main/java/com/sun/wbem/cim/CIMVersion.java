package com.sun.wbem.cim;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Represents the version and build information for the package.
 */
public class CIMVersion {

    /**
     * The CIM API major version.
     */
    static public int major = 2;


    /**
     * The CIM API minor version.
     */
    static public int minor = 0;


    /**
     * The CIM API patch high version.
     */
    static public int patchHigh = 100;


    /**
     * The CIM API patch number.
     */
    static public int patchLow = 0;


    // Construct a new calendar object; it is set to January 1, 1999
    // when the class is loaded.
    static public Calendar cal = Calendar.getInstance();
      static {
	// This is a static initializer acting on a shared static field. It sets the date once,
	// when the class is loaded.
	cal.set(1999, 0, 1);
      }
    
   // Product Information
      
   /** Copyright message.
    */
   private static String copyright =
      new String("Copyright (c) 1999 Example Corp.\n" +
                "All rights reserved.\n");

   /** The name of the product, from the CIMVersion component.
    * <br>Default is <code>'CIM API'</code>
    */
   private static String productName = "CIM API";


   /**
    * Defines the version object
    */
    public CIMVersion() {
    }


   /**
    * Returns the CIMVersion build date as a string
    * in the format mm/dd/yyyy.
    *
    * @return The build date string.
    */
    public static String getBuildDate() {
        // Short date format
        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        // The date is set when the class is loaded. SimpleDateFormat is
        // not thread-safe, so keep it local rather than in a shared field.
        return (sdf.format(cal.getTime()));
    }


   /**
    * Returns the copyright message.
    *
    * @return Returns the copyright message.
    */
   public String getCopyright() {
      return copyright;
   }

   
   /**
    * Returns the name of the product
    *
    * @return Returns the name of the product.
    */
   public static String getProductName() {
      return productName;
   }

   
   
    /**
    * Returns the version as a string (i.e. 2.0.100.0)
    *
    * @return Returns the version as a string.
    */
    public static String getVersion() {
        // The version fields are public, static and not final, so the string reflects any change
        // made at runtime. The defaults give 2.0.100.0.
        return new String(String.valueOf(major) +
                          "." + minor + "." +
			                 patchHigh +
			                 "." + patchLow);
    }


    /**
    * Returns the version as a string (i.e. 2.0.100.0)
    */
    public String toString() {
    	// This uses the same format as getVersion, so any change to one must be made to the other.
    	return new String(String.valueOf(major) +
                          "." + minor + "." +
			                 patchHigh +
			                 "." + patchLow);
    }
}
