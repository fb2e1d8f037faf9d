package com.sun.management.viper;

/**
 * Infrastructure to run Services
 *
 */
public interface ServiceInfrastructure {

    /**
     * Get Identity - an Identity class that uniquely identifies the principle
     * that invoked the service
     * 
     */

    public VIdentity getIdentity();

    /**
     * getServiceByName - get a reference to a named service
     * 
     */
    public Service getServiceByName(String name) throws VException;
    /**
     * Unlike ToolInfrastructure, this interface offers a create flag and tool info, but no
     * getToolByName.
     */
    public Service getServiceByName(String name, boolean create) throws VException;
    public ServiceInfo getServiceInfo(String name) throws VException;
    public ToolInfo getToolInfo(String name) throws VException;

    /**
     * getExternalClient - get a reference to a named client
     * The given client class is instantiated and the args used for the
     * constructor.
     *
     */
    public Object getExternalClient(String name, Object[] args)
	throws Exception;

}
