package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VIdentity;

/**
 *      A class which implements ToolInfrastructure by loading
 *      services and tools through its own class loader.
 *
 *      @see ToolInfrastructure
 */

public class ScToolInfrastructure implements ToolInfrastructure {

   /**
    * No external clients are provided; this is always null.
    */
   public Object getExternalClient(String type, Object params[]) {
	  return null;
   }

    /**
     * No identity is available; this is always null.
     */
    public VIdentity getIdentity() {
        return null;
    }

    /**
     *      <p>Gets an instance of a service
     *
     */
    public Service getServiceByName(String service) {
    	SmartCardService SCservice = null;
    	Class c = getClass();
    	ClassLoader cl = c.getClassLoader();

	// Loads the class by its full name through this class's own loader and uses its no-argument
	// constructor. A class that does not implement SmartCardService fails the cast.
	try {
		SCservice =
		   (SmartCardService) cl.loadClass(
			 service).newInstance();
      }
	catch (Exception e) {
		e.printStackTrace();
        // Any failure ends the whole JVM with status -1 rather than returning null.
        System.exit(-1);
	}


      return (Service) SCservice;

    }

    /**
     *      <p>Gets an object which describes a service
     *
     */
    public ServiceInfo getServiceInfo(String name) {
        // No service descriptions are kept; this is always null.
        return null;
    }


    /**
     *      <p>Gets an instance of a tool
     *
     */
    public Tool getToolByName(String name) {
        Tool theTool = null;

        Class c = getClass();
        ClassLoader cl = c.getClassLoader();

        // Works the same way for tools: the class must implement Tool, and any failure exits the
        // JVM.
        try {
            theTool =
              (Tool) cl.loadClass(name).newInstance();
        }
        catch (Exception e) {
            e.printStackTrace();
            System.exit(-1);
        }


        return theTool;

    }

    /**
     *      <p>Gets an object which describes a tool
     *
     */
    public ToolInfo getToolInfo(String name) {
        // No tool descriptions are kept; this is always null.
        return null;
    }

}
