package com.sun.smartcard.gui.client.console;

import com.sun.smartcard.gui.server.SmartCardService;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.AdminMgmtScope;

import java.io.File;
import java.io.IOException;
import java.util.Properties;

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

    /**
     * Services and tools are made fresh for each lookup and no hold is kept
     * on them, so there is nothing to give back.
     */
    public void releaseService(Service service) {
    }

    public void releaseTool(Tool tool) {
    }

    /**
     * The only console this infrastructure knows is the smart card console:
     * it is started as a new process of the same Java and class path. Type,
     * tool, server and scope have no meaning for it.
     */
    public Process execConsole(int consoleType, String name,
	String authenticationService, String server, AdminMgmtScope scope,
	Properties options, String initialCommands) throws VException {
	String java = System.getProperty("java.home") + File.separator + "bin"
	    + File.separator + "java";
	try {
	    return new ProcessBuilder(java, "-cp",
		System.getProperty("java.class.path"),
		ScConsole.class.getName()).inheritIO().start();
	} catch (IOException e) {
	    throw new VException(e.getMessage(), e);
	}
    }

}
