/*
 * Implements the server-side remote object of the Viper management framework, serving remote
 * clients through token-checked methods and in-process services through the ServiceInfrastructure
 * methods. A client first obtains a SecurityToken from authRequest and then signs every later
 * call; checkToken verifies that signature against the session's ServerSecurityContext. Each
 * session's service and tool references are kept in a ConnectionInfo stored under the token's
 * security id. Construction runs init, which builds the service role from the process owner,
 * creates the ServiceACManager, loads the core Log and Authorization services through a
 * RepositoryService, and then initializes AuthenticationService with that log. Log records written
 * before the log service exists are held in a static buffer and replayed once it is available.
 */
package com.sun.management.viperimpl.server;

import com.sun.management.viper.BeanNotFoundException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceInfo;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.ServiceProvider;
import com.sun.management.viper.ServiceProxy;
import com.sun.management.viper.Tool;
import com.sun.management.viper.ToolInfo;
import com.sun.management.viper.VException;
import com.sun.management.viper.VIdentity;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthenticationMessageException;
import com.sun.management.viper.services.Authorization;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viper.services.Log;
import com.sun.management.viper.services.ServiceList;
import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.ConnectionInfo;
import com.sun.management.viperimpl.ExternalClientProviderInfoImpl;
import com.sun.management.viperimpl.ServiceAgent;
import com.sun.management.viperimpl.ServiceInfoImpl;
import com.sun.management.viperimpl.ToolInfoImpl;
import com.sun.management.viperimpl.VCallerImpl;
import com.sun.management.viperimpl.Viper;
import com.sun.management.viperimpl.ViperImplVersion;
import com.sun.management.viperimpl.server.repository.RepositoryException;
import com.sun.management.viperimpl.server.repository.RepositoryService;
import com.sun.management.viperimpl.services.LogRecord;
import com.sun.management.viperimpl.services.authentication.AuthenticationPrincipal;
import com.sun.management.viperimpl.services.authentication.MessageSecurityToken;
import com.sun.management.viperimpl.services.authentication.NoSecureSessionException;
import com.sun.management.viperimpl.services.authentication.SecurityContext;
import com.sun.management.viperimpl.services.authentication.SecurityToken;
import com.sun.management.viperimpl.services.authentication.server.AuthenticationLibrary;
import com.sun.management.viperimpl.services.authentication.server.AuthenticationService;
import com.sun.management.viperimpl.services.authentication.server.ServerSecurityContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.rmi.server.RemoteServer;
import java.rmi.server.ServerNotActiveException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Exported as an RMI object by the UnicastRemoteObject constructor; the log, congress and rep
 * fields are static, so every instance shares the core services of the most recent buildServices.
 */
public class ViperImpl extends UnicastRemoteObject implements Viper, ServiceInfrastructure {

	/**
	 * Set by buildServices; until then writeLog drops records and writeBufferedLog only buffers
	 * them.
	 */
	private static Log log = null;
	/**
	 * Authorization core service; while it is null, checkPermission refuses every request.
	 */
	private static Authorization congress = null;
	private static RepositoryService rep = null;
	/**
	 * Names handed to RepositoryService as core services; buildServices then fetches both back by
	 * these names.
	 */
	private static String[] cores = { ServiceList.LOG, ServiceList.AUTHORIZATION };

	private Properties config = null;
	/**
	 * Queue of LogRecords awaiting the log service, touched only inside static synchronized
	 * methods so appends and flushes do not interleave.
	 */
	private static Vector logBuffer = new Vector();
	private String msg = null;

	public final int SMC_BEAN_COMPONENT = 0;
	public final int SMC_EXE_COMPONENT = 1;
	
	private Vector result = new Vector(10,10);
	private Vector error = new Vector(10,10);

	/**
	 * Maps each agent returned by getServiceByName to the name it was requested under, so
	 * releaseService can drop it by object.
	 */
	private Hashtable localLoadedServices = new Hashtable();
	/**
	 * Keys are Long security ids and values are ConnectionInfo records; getCurrentConnectionList
	 * replaces the whole table when pruning expired sessions.
	 */
	private Hashtable beanUsageTable = new Hashtable();

	/**
	 * Identity of the server process owner, used when services are fetched locally; null when the
	 * owner name cannot be determined.
	 */
	private VCallerImpl serviceRole = null;
	
	private ServiceACManager sacManager = null;

/**
 * Stores the configuration before init so that init and later calls see the same Properties.
 */
public ViperImpl(Properties p) throws RemoteException, VException {
	super();
	config = p;
	init(p);
}

private static synchronized void appendLogBuffer(
	String sourceKey,
	String category,
	int severity,
	String sumKey,
	String detKey,
	String[] fargs,
	String resource,
	String data) {

	// Records are kept in arrival order; flushLogBuffer replays them in that same order.
	logBuffer.add(new LogRecord(sourceKey,
					category,
					severity,
					sumKey,
					detKey,
					fargs,
					resource,
					data));
}

/**
 * Authenticates the client calling this method and issues
 *   a SecurityToken to be used in further calls to Server methods
 */
public SecurityToken authRequest(String name, SecurityToken token)
        throws RemoteException, VException {
	// Issuing and checking the token is left entirely to AuthenticationService; this server keeps
	// no state of its own for the handshake.
	return(AuthenticationService.authRequest(name, token));
}

private void buildServices() throws VException {

	Debug.trace(
		"ViperImpl",
		Debug.INFORMATION,
		"*****  Building Core Services ******",
		null);
	// The repository receives this object and sacManager, so init must create sacManager before
	// calling buildServices.
	rep = new RepositoryService(cores, this, sacManager);
	// The log is fetched before the flush so that the records buffered during startup go to the
	// real log service.
	log = (Log) rep.getCoreService(ServiceList.LOG);

	// Now that the log service is available, flush the log buffer
	flushLogBuffer();

	// Authorization is attached only after the flush, so permission checks made during startup
	// fail with AuthorizationException.
	congress = (Authorization) rep.getCoreService(ServiceList.AUTHORIZATION);
	return;
}

protected void checkPermission(VIdentity id, VPermission permission)
        throws AuthorizationException, RemoteException {

	if (congress == null)
	    throw new AuthorizationException("Authorization Service not installed.");
		
	congress.checkPermission(id, permission);
	return;
} 

protected ServerSecurityContext checkSecureConnection(SecurityToken token)
        throws AuthenticationException {

	ServerSecurityContext tmp;

	// Looks up the session that the token belongs to; an unknown token yields null and is treated
	// the same as an unfinished handshake.
	tmp = AuthenticationService.lookupSecurityContext(token);

	// authentication state 4 marks an established secure session
	if (tmp == null || tmp.getAuthState() != SecurityToken.AUTH_STATE_DONE) {
           
            Debug.trace("Authentication Service", Debug.ERROR, 
              "Attempt to call method when secure session not established or expired", null);
            throw (new NoSecureSessionException());
        }

	return(tmp);
}

/**
 * Ensures the message SecurityToken contains the correct message signature.
 */
protected void checkToken(SecurityToken token, Object[] vals)
        throws AuthenticationException {

	// Only message tokens carry a signature; any other token type, and a null token since
	// instanceof is false for null, raises AuthenticationMessageException.
	if (token instanceof MessageSecurityToken) {
	    ServerSecurityContext context;

	    context = checkSecureConnection(token);
	    // vals are the call arguments covered by the signature, for example { name } in
	    // derefService or null in connectionList, so the client must sign exactly these values.
	    context.verifyMessageToken((MessageSecurityToken) token, vals);
	} else
	    throw (new AuthenticationMessageException());
}

public ConnectionInfo[] connectionList (SecurityToken token) 
        throws RemoteException, VException {
    
	// Signed with no arguments; the returned list has already been pruned of expired sessions.
	checkToken(token, null);
	return (getCurrentConnectionList());
}

/**
 * removes the caller's reference to the Service
 */
public void derefService(String name, SecurityToken token)
        throws RemoteException, VException {

	Object[] vals = { name };
	checkToken(token, vals);

    // The record is created on this session's first tracked call, so removing a name the session
    // never added still creates an empty record.
    findConnectionInfo(token).removeService(name);
	return;
}

/**
 * removes the caller's reference to the Tool
 */
public void derefTool(String name, SecurityToken token)
        throws RemoteException, VException {

	checkToken(token, new Object[] { name });

	findConnectionInfo(token).removeTool(name);
	return;
}

/**
 * Synchronized on this, like getCurrentConnectionList, so two calls with the same token cannot
 * create two records or race with pruning.
 */
private synchronized ConnectionInfo findConnectionInfo(SecurityToken token)
        throws AuthenticationException {
    
    ConnectionInfo ci;
    ci = (ConnectionInfo) beanUsageTable.get(new Long(token.getSecurityId()));
    
    if (ci == null) {
		SecurityContext context;
		// A new record first re-checks the session, then stamps it with the caller and the session
		// start time.
		context = checkSecureConnection(token);
		ci = new ConnectionInfo(getCallerId(token), context.getStartTime());
    	beanUsageTable.put(new Long(token.getSecurityId()), ci);
	}
    
    return (ci);
}

private static synchronized void flushLogBuffer() {
	for (int i = 0; i < logBuffer.size(); i++) {
		LogRecord lr = (LogRecord) logBuffer.elementAt(i);
		// writeLog skips each record while log is null, yet the buffer is cleared afterwards in
		// either case.
		writeLog(
			lr.sourceKey,
			lr.category,
			lr.severity,
			lr.sumKey,
			lr.detKey,
			lr.fargs,
			lr.resource,
			lr.data);
	}

	logBuffer.clear();
}

protected VCallerImpl getCallerId(SecurityToken token) 
        throws  AuthenticationException {
	VCallerImpl caller;
	ServerSecurityContext context = checkSecureConnection(token);
	AuthenticationPrincipal authPrincipal = context.getAuthPrincipal();
	
	String callerHost = "unknown";
	try {
	    // Outside an RMI call thread, for example a local invocation, ServerNotActiveException
	    // leaves the host as "unknown".
	    callerHost = RemoteServer.getClientHost();
	} catch (ServerNotActiveException e) {
	    // ignore
	}
	caller = new VCallerImpl(authPrincipal, callerHost, token);
	// The Unix account details come from the security context, not from the principal.
	caller.setUid(context.getUid());
	caller.setGid(context.getGid());
	caller.setShell(context.getShell());
	caller.setHome(context.getHome());
	return caller;
} 

/**
 * returns caller information based on the security token (SecurityToken)
 */
public VCallerImpl getCallerImpl(SecurityToken token)
        throws RemoteException, VException {
	checkToken(token, null);
	return (getCallerId(token));
} 

public URL getCodebase() throws RemoteException, VException {
	String codebase = System.getProperty("java.rmi.server.codebase");
	// the codebase may list several URLs separated by spaces; use the first one
	if (codebase != null) {
		StringTokenizer st = new StringTokenizer(codebase);
		if (st.countTokens() > 0)
		    codebase = st.nextToken();
	}
	
	URL url = null;
	try {
		// When the property is unset, codebase stays null, new URL fails with
		// MalformedURLException, and the caller gets a VException.
		url = new URL(codebase);
	} catch(MalformedURLException mue) {
		throw new VException("Server codebase was not set correctly.");
	}

	return (url);
}

synchronized ConnectionInfo[] getCurrentConnectionList() throws RemoteException, VException {
	
	// A fresh table is built rather than deleting entries while enumerating the live one.
	Hashtable newTable = new Hashtable();

	for (Enumeration e = beanUsageTable.keys(); e.hasMoreElements();) {
		Object k = e.nextElement();
		ConnectionInfo ci = (ConnectionInfo) beanUsageTable.get(k);
		try {
			// Each entry is kept only while its stored token still maps to a completed session;
			// expired sessions are silently dropped.
			checkSecureConnection(ci.getUserId().getToken());
			newTable.put(k, ci);
		} catch (AuthenticationException aex) {
			//ok, do nothing. Do not reenter this object in the hashtable
		}
	}

	beanUsageTable = newTable;
	return((ConnectionInfo[])newTable.values().toArray(new ConnectionInfo[0]));
}

public Object getExternalClient(String name, Object[] o)
        throws Exception {
	return null;	
} 

/**
 * returns the ExternalClientProviderInfo[] of the service from Repository
 * information returned as an array, because of possibility of multiple
 * interfaces
 */
public ExternalClientProviderInfoImpl[] getExternalClientProviderInfoImpl (
        String name, SecurityToken token) 
        throws RemoteException, VException {
	Object[] vals = { name };
	// The signature covers the service name; the repository may return several provider infos, one
	// for each interface.
	checkToken(token, vals);
			return rep.getExternalClientProviderInfo(name);
}

/**
 * Within a service call, the identity of its caller (so a service checks and logs the user it
 * acts for); elsewhere the server's own service role.
 */
public VIdentity getIdentity (){
    VCallerImpl caller = com.sun.management.viperimpl.ServiceContextImpl.getCallerImpl();
    return (caller != null) ? caller : serviceRole;
}

public Service getServiceByName(String serviceName) throws VException {
    return getServiceByName(serviceName, false);
}

/**
 * Looks up the service agent by name and binds it to the service
 * access-control manager, either as a delegation context or as a plain context.
 */
public Service getServiceByName(final String serviceName, final boolean permission) throws VException {
    // A null name is reported as not found, with the literal "null" as the message argument.
    if (serviceName == null) {
        String[] errArgs = { "null" };
        throw new BeanNotFoundException("ServiceNotFound", errArgs);
    }

    // A local lookup runs under the server's service role, not a remote caller's identity.
    final ServiceAgent svc = rep.getServiceAgent(serviceName, serviceRole, null);
    
    if (svc != null) {
        // The permission flag decides whether the agent is bound to sacManager as a delegation
        // context or as a plain context.
        if (permission) {
        	svc.setDelegationConext(sacManager);
        } else {
        	svc.setContext(sacManager);
        }
    	localLoadedServices.put(svc, serviceName);
    	return(svc);
    }

    String[] errArgs = { serviceName };

    throw new BeanNotFoundException("ServiceNotFound", errArgs);

}


public ServiceInfo getServiceInfo (String servicename) throws VException {
	// Only the first entry of the repository's array is exposed through the ServiceInfo interface.
	ServiceInfo [] si = rep.getServiceInfo(servicename);
	return si[0];
}

public ServiceInfoImpl[] getServiceInfoImpl (String servicename,
        SecurityToken token) throws RemoteException, VException {
	Object[] vals = { servicename };
	checkToken(token, vals);

	VIdentity id = getCallerId(token);
	id.getName();

	return rep.getServiceInfo(servicename);
}

public Vector getServiceInfoImplList (SecurityToken token)
        throws RemoteException, VException {
	checkToken(token, null);
	VIdentity id = getCallerId(token);
	id.getName();
	return rep.getServiceInfoList();
}

public ServiceAgent getServiceObject(String name, SecurityToken token)
        throws RemoteException, VException {
	
	ServiceAgent serviceAgent = null;
	// The token is checked before the null-name test, so even a request with a null name must be
	// correctly signed.
	checkToken(token, new Object[] { name });

	if (name == null)
		return null;

	VCallerImpl caller = getCallerId(token);

	if (rep == null) {
		msg = "Repository didn't initialized";
		Debug.trace("ViperImpl", Debug.ERROR, msg, null);
		throw new RepositoryException(msg);
	}
	
	// Unlike getServiceByName, the agent is built for the remote caller's identity, and the name
	// is then recorded in that caller's ConnectionInfo.
	serviceAgent = rep.getServiceAgent(name, caller, null);
	msg = new StringBuffer("Service agent ").append(serviceAgent).append(" created").toString();
	Debug.trace("ViperImpl", Debug.INFORMATION, msg, null);
	findConnectionInfo(token).addService(name);
	return serviceAgent;
}

protected VCallerImpl getServiceRole() {
	return serviceRole;
}

public Tool getToolByName (String toolName) throws VException {
	return null;
}

public ToolInfo getToolInfo (String toolname) throws VException {
	ToolInfo ti = (ToolInfo) rep.getToolInfo(toolname);
	return ti;
}

public ToolInfoImpl getToolInfoImpl (String toolname)
        throws RemoteException, VException {
	ToolInfoImpl ti = rep.getToolInfo(toolname);
	return ti;
}

public Vector getToolInfoImplList ()
        throws RemoteException, VException {
	return rep.getToolInfoList();
}

/**
 * returns the url associated with the Tool jar filename
 */
public URL getToolURL(String toolName, SecurityToken token)
        throws RemoteException, VException {

	checkToken(token, new Object[] { toolName });

	// getCodebase either returns a URL or throws VException.
	URL codebase = getCodebase();

	if (codebase == null) {
		throw new VException("Server codebase not setup");
	}

	if (rep == null) {
		throw new RepositoryException("Repository is not avaiable");
	}

	String fileName = rep.getToolJarName(toolName);

	if (fileName == null) {
		throw new BeanNotFoundException("ToolNotFound", toolName);
	}

	URL fileURL = null;

	try {
		fileURL = new URL(codebase, fileName);
	} catch(java.net.MalformedURLException e) {
		throw new VException(
			new StringBuffer(
				"Server codebase URL format error:")
				.append(e.getMessage())
				.toString());
	}
	return fileURL;
}

public String getViperImplVersion() throws RemoteException {
	return (ViperImplVersion.getFullVersion());
}

private void init(Properties config) throws VException {
	msg = "In ViperImpl init";
	Debug.trace("ViperImpl", Debug.INFORMATION, msg, null);
	// The process owner name drives the service role; its uid, gid, shell and home are looked up
	// by that same name.
	String serviceID =
	    AuthenticationLibrary.getProcessOwnerName();
	
	if (serviceID == null) {
	    serviceRole = null;
	} else {
	    try {
	        serviceRole = new VCallerImpl(
				serviceID,
				"Viper Service",
				"localhost",
				"localhost",
				null);
	
	        // A uid or gid that is not numeric throws NumberFormatException, which becomes a
	        // VException and aborts construction.
	        int uid = Integer.parseInt(
		        AuthenticationLibrary.getUid(serviceID));
	        int gid = Integer.parseInt(
		        AuthenticationLibrary.getGid(serviceID));
	
	        serviceRole.setUid(uid);
	        serviceRole.setGid(gid);
	        serviceRole.setShell(
	            AuthenticationLibrary.getShell(serviceID));
	        serviceRole.setHome(
	            AuthenticationLibrary.getHomedir(serviceID));
	    } catch (NumberFormatException e) {
	        throw new VException("Can't retrieve current process uid or gid.");
	    }
	}
	
	// The order matters: sacManager before buildServices, because the repository needs it, and
	// buildServices before AuthenticationService.init, because init receives the loaded log.
	this.sacManager = new ServiceACManager(this);
	buildServices();
	AuthenticationService.init(config, log);
	return;
}

void onExit() {
	// Requires init to have run, since rep is only set in buildServices.
	rep.unload();
	return;
}

/**
 * records the caller's reference to the Service
 */
public void refServiceProxy(String name, SecurityToken token)
        throws RemoteException, VException {

	checkToken(token, new Object[] { name });
	// The session record is created on demand, so a first reference also registers the connection.
	findConnectionInfo(token).addService(name);
	return;
}

/**
 * records the caller's reference to the Tool
 */
public void refTool(String name, SecurityToken token)
        throws RemoteException, VException {

	checkToken(token, new Object[] { name });
	findConnectionInfo(token).addTool(name);
	return;
}

public void releaseService(Service s) throws VException {
	if (s != null) {
		// Only proxies are stopped and destroyed; any Throwable is swallowed so the map entry is
		// still removed afterwards.
		if (s instanceof ServiceProxy) {
			try {
				ServiceProvider sp = (ServiceProxy) s;
				sp.stop();
				sp.destroy();
			} catch(Throwable t) {
			}
		}
		String name = (String) localLoadedServices.remove(s);
	}
	
	return;
}

/**
 * restarts the Viper Server by exiting it; the delay only takes part
 * in the token check
 */
public void restartServer(int delay, SecurityToken token)
        throws RemoteException, VException {
	
	// The delay is boxed so that it is part of the signed arguments checked by checkToken.
	Object[] vals = { new Integer(delay) };

	checkToken(token, vals);
	// The exit is attributed to the authenticated caller and uses status 0, the same as
	// stopServer.
	ViperServer.exitServer(getCallerId(token), 0);
	return;
}

/**
 * shutdown the Viper Server
 */
public void stopServer(SecurityToken token) throws RemoteException, VException {

	checkToken(token, null);
	ViperServer.exitServer(getCallerId(token), 0);
	return;
}

/**
 * buffers the record and flushes the buffer once the log service is available
 */
static void writeBufferedLog(
	String sourceKey,
	String category,
	int severity,
	String sumKey,
	String detKey,
	String[] fargs,
	String resource,
	String data) {

	// Every record passes through the buffer, even once the log exists, so it cannot overtake
	// records that are still queued.
	appendLogBuffer(
		sourceKey,
		category,
		severity,
		sumKey,
		detKey,
		fargs,
		resource,
		data);

	if (log != null) {
		flushLogBuffer();
	}
}

private static void writeLog(
	String sourceKey,
	String category,
	int severity,
	String sumKey,
	String detKey,
	String[] fargs,
	String resource,
	String data) {

	// Before the log service is loaded, a direct write is dropped; only writeBufferedLog keeps
	// such records for later.
	if (log == null)
	    return;

	try {
	    log.writeLog(sourceKey,
				 category,
				 severity,
				 sumKey,
				 detKey,
				 fargs,
				 resource,
				 data);
	} catch (RemoteException e) {
	        // Failures of the log service are only traced, so a logging error never propagates to
	        // the code that asked for the write.
	        Debug.trace("Server", Debug.ERROR, "exception from log service", e);
	} catch (Throwable t) {
	    	Debug.trace("Server", Debug.ERROR, "exception from log service", t);
	}
}
}
