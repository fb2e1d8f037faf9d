package com.sun.management.viperimpl;

import com.sun.management.viper.VException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.net.URL;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Vector;

/**
 * This is the primary Viper interface to the Viper implementation 
 * server.
 */
public interface Viper extends Remote {
	/**
	 * Remote interface: every call can fail with RemoteException, and most take the caller's
	 * SecurityToken.
	 */
	public SecurityToken authRequest(String reqCh, SecurityToken st)
		throws RemoteException, VException;
	public ConnectionInfo[] connectionList(SecurityToken st)
		throws RemoteException, VException;
	public void derefService(String name, SecurityToken st)
	    throws RemoteException, VException;
	public void derefTool(String name, SecurityToken st)
	    throws RemoteException, VException;
	public VCallerImpl getCallerImpl(SecurityToken st)
		throws RemoteException, VException;
    public URL getCodebase() throws RemoteException, VException;
	public ExternalClientProviderInfoImpl[]
		getExternalClientProviderInfoImpl(String lang, SecurityToken st)
		throws RemoteException, VException;
/**
 * Returns a ServiceInfoImpl for the service given by name.
 * @param name The name of the service
 */
	public ServiceInfoImpl[] getServiceInfoImpl(String name, SecurityToken st)
		throws RemoteException, VException;
	public Vector getServiceInfoImplList(SecurityToken st)
		throws RemoteException, VException;
/**
 * Returns the service object
 * @param st Security token for the user
 * @return Service reference
 */
	public ServiceAgent getServiceObject(String name, SecurityToken st)
		throws RemoteException, VException;
/**
 * Returns a ToolInfoImpl for the tool given by name.
 * @param name The name of the tool
 */
	public ToolInfoImpl getToolInfoImpl(String name)
		throws RemoteException, VException;
	public Vector getToolInfoImplList()
		throws RemoteException, VException;
	public URL getToolURL(String name, SecurityToken st)
		throws RemoteException, VException;
	/**
	 * Unlike the other methods, this one cannot throw VException.
	 */
	public String getViperImplVersion() throws RemoteException;
	public void refServiceProxy(String name, SecurityToken st)
	   throws RemoteException, VException;
	public void refTool(String name, SecurityToken st)
	   throws RemoteException, VException;
	/**
	 * The delay is passed as given and its unit is not stated here.
	 */
	public void restartServer(int delay, SecurityToken st)
		throws RemoteException, VException;
	public void stopServer(SecurityToken st)
		throws RemoteException, VException;
}
