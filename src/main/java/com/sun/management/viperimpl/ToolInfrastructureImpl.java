/*
 * Gives tools their infrastructure by passing each call unchanged to the one ViperClient given at
 * construction. No method adds logic of its own, so return values and thrown exceptions all come
 * from the client.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.ToolInfrastructure;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viperimpl.client.ViperClient;

import java.util.Properties;

public class ToolInfrastructureImpl implements ToolInfrastructure
{
	protected ViperClient	client = null;
	
	/**
	 * A null client is rejected here, so no later call can fail on the field with a
	 * NullPointerException.
	 */
	public ToolInfrastructureImpl(ViperClient client)
	{
		if(client == null) throw new IllegalArgumentException("ViperClient object is null.");
		this.client = client;
	}
	/**
	 * All seven arguments go through in the same order, and the Process comes back from the client
	 * as is.
	 */
	public Process execConsole(int typeconsole, String name, String authenticationService, String server, AdminMgmtScope scope, Properties options, String initialCommands) throws VException
	{
		return client.execConsole(typeconsole, name, authenticationService, server, scope, options, initialCommands);
	}
	/**
	 * Any exception the client throws reaches the caller unchanged, which is why this method
	 * declares Exception rather than VException.
	 */
	public Object getExternalClient(String name, Object[] args) throws Exception
	{
   		return client.getExternalClient(name, args);
	}

	public VIdentity getIdentity()
	{
		return client.getIdentity();
	}
	public Service getServiceByName(String name) throws VException
	{
		return client.getServiceByName(name);
	}
	public ServiceInfo getServiceInfo(String name) throws VException
	{
		return client.getServiceInfo(name);
	}
	public Tool getToolByName(String tool) throws VException
	{
		return client.getToolByName(tool);
	}
	public ToolInfo getToolInfo(String tool) throws VException
	{
		return client.getToolInfo(tool);
	}
	public void releaseService(Service service) throws VException
	{
		client.releaseService(service);
	}
	public void releaseTool(Tool tool) throws VException
	{
		client.releaseTool(tool);
	}
	
}
