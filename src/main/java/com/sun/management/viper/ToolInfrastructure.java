package com.sun.management.viper;

import java.util.Properties;

/**
 * Infrastructure to run Tools
 *
 */
public interface ToolInfrastructure {

    /**
     * Get Identity - an Identity class that uniquely identifies the principle
     * that invoked the service
     * 
     */

    public VIdentity getIdentity();

    /**
     * getServiceByName -
     *      Get a reference to a named service
     * 
     */
    public Service getServiceByName(String name) throws VException;
    /**
     * Service lookups match ServiceInfrastructure but have no create flag. Tools can also be
     * fetched here, by name or for their info.
     */
    public ServiceInfo getServiceInfo(String name) throws VException;

    /**
     * getToolByName -
     *      Get a reference to a named tool
     * 
     */
    public Tool getToolByName(String name) throws VException;
    public ToolInfo getToolInfo(String name) throws VException;

    /**
     * getExternalClient -
     *      Get a reference to a named client
     * The given client class is instantiated and the args used for the
     * constructor.
     *
     */
    public Object getExternalClient(String name, Object[] args)
	throws Exception;

    /**
     * releaseExternalClient -
     *      Give back a client got from getExternalClient with the same
     * name and args. An infrastructure that keeps no hold on its external
     * clients has nothing to do here.
     */
    public default void releaseExternalClient(String name, Object[] args)
	throws Exception {
    }

    /**
     * releaseService -
     *      Give back a service got from getServiceByName
     */
    public void releaseService(Service service) throws VException;

    /**
     * releaseTool -
     *      Give back a tool got from getToolByName
     */
    public void releaseTool(Tool tool) throws VException;

    /**
     * execConsole -
     *      Start another console process of the given type for the named
     * tool, server and scope, and return that process.
     */
    public Process execConsole(int consoleType, String name,
	String authenticationService, String server, AdminMgmtScope scope,
	Properties options, String initialCommands) throws VException;

}
