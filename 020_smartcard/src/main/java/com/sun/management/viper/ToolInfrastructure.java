package com.sun.management.viper;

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

}
