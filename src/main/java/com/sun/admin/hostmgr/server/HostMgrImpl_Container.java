/*
 * Runs host, network, template, tnrhdb and tnzonecfg operations as remote calls on one HostMgrImpl
 * that the constructor creates. Each call goes from a public method to getContext, which returns
 * an AccessControlContext built from the token and the arguments. It then goes to an anonymous
 * PrivilegedExceptionAction whose run() calls the bean, and comes back as the bean's result or as
 * an unwrapped exception. The only state is the static operations array and the servicebean field,
 * and every method and caller shares both. Prime, Next and End listing calls pass no cursor
 * through this class, so any sequence between them lives in that shared bean.
 */
package com.sun.admin.hostmgr.server;

/**
 * Remote container for the HostMgrImpl operations listed below. Each public method takes the
 * caller's SecurityToken first and builds an access control context from it and the remaining
 * arguments. It then calls the same-named method on one HostMgrImpl instance inside
 * AccessController.doPrivileged under that context. Checked exceptions from that instance reach
 * the caller as the same objects.
 */
public final class HostMgrImpl_Container
    extends com.sun.management.viperimpl.UnicastContainer
    implements	com.sun.admin.hostmgr.server.HostMgrImpl_IContainer
{


    /**
     * One entry per public operation below. Each entry is the fully qualified HostMgrImpl method
     * with its parameter types, without the leading SecurityToken, and the entries are sorted by
     * method name. A method added to this class but not listed here is not among the operations
     * getRemoteOperations reports.
     */
    private static final String[] operations = new String [] {
	"com.sun.admin.hostmgr.server.HostMgrImpl.addHost(com.sun.admin.hostmgr.common.HostData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.addNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.addTemplate(com.sun.admin.hostmgr.common.TemplateData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.addTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.addTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.deleteHost(com.sun.admin.hostmgr.common.HostData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.deleteNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.deleteTemplate(com.sun.admin.hostmgr.common.TemplateData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.deleteTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.deleteTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.getHostByNameAddr(java.lang.String, java.lang.String)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.getHostOtherAddrs(com.sun.admin.hostmgr.common.HostData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.getHostsByName(java.lang.String)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.getNetwork(com.sun.admin.hostmgr.common.NetworkData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.getNetworkByAddr(java.lang.String)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.initializeScope(com.sun.management.viper.AdminMgmtScope)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHosts(com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkEnd()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkNext()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsByNetworkPrime(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsEnd()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsNext()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listHostsPrime(com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listNetworkSubnets(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listNetworks(com.sun.admin.cis.common.ListProperties)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listTemplate()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listTnrhdbByIPAddress(java.lang.String, java.lang.String)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listTnrhdbByTemplate(java.lang.String)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.listTnzonecfg()",
	"com.sun.admin.hostmgr.server.HostMgrImpl.modTemplate(com.sun.admin.hostmgr.common.TemplateData, com.sun.admin.hostmgr.common.TemplateData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.modTnrhdb(com.sun.admin.hostmgr.common.TnrhdbData, com.sun.admin.hostmgr.common.TnrhdbData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.modTnzonecfg(com.sun.admin.hostmgr.common.TnzonecfgData, com.sun.admin.hostmgr.common.TnzonecfgData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.renameHost(com.sun.admin.hostmgr.common.HostData, java.lang.String, java.lang.Integer)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.setHost(com.sun.admin.hostmgr.common.HostData, com.sun.admin.hostmgr.common.HostData)",
	"com.sun.admin.hostmgr.server.HostMgrImpl.setNetwork(com.sun.admin.hostmgr.common.NetworkData, com.sun.admin.hostmgr.common.NetworkData)"
    };

    /**
     * Returns the static array itself, not a copy, so every instance reports the same array
     * object.
     */
    public String[] getRemoteOperations() { return operations; }


    /**
     * Instances serialized under a different value fail to deserialize into this class. Keep it at
     * 2 while the serialized form is meant to stay compatible.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Same object as the inherited bean field, held under its concrete type so the operations can
     * call HostMgrImpl methods directly. One instance serves every call made on this container,
     * from every caller.
     */
    HostMgrImpl servicebean = null;


    /**
     * Creates the one HostMgrImpl that every operation of this container uses. If creation fails
     * in any way the catch below sees, the constructor throws and the caller gets a
     * RemoteException carrying the cause instead of a container.
     */
    public HostMgrImpl_Container() throws  java.rmi.RemoteException  {
	// Superclass setup runs before the bean is created. A RemoteException thrown there leaves the
	// constructor with bean and servicebean not yet assigned.
	super();
	// The instantiation and both casts sit inside this try. A ClassNotFoundException, an
	// IOException while reading a serialized form, or a ClassCastException therefore all become
	// the cause of the same RemoteException, after their stack trace is printed to standard error.
	try  {
	    // Beans.instantiate first looks for a serialized resource named
	    // com/sun/admin/hostmgr/server/HostMgrImpl.ser through the given loader. Only if none is
	    // found does it call the no-argument constructor. The loader is this class's own, so
	    // HostMgrImpl must be reachable from it.
	    bean = (com.sun.management.viper.ServiceProvider)java.beans.Beans.instantiate(getClass().getClassLoader(), "com.sun.admin.hostmgr.server.HostMgrImpl");
		// Narrows the object just stored in the inherited bean field to its concrete type. If
		// instantiate produced a ServiceProvider of another class, this cast throws
		// ClassCastException, and the catch below turns it into the RemoteException naming
		// HostMgrImpl.
		servicebean = (HostMgrImpl) bean;
	    }
	    catch( Exception e ) { e.printStackTrace(); throw new java.rmi.RemoteException("Cannot instantiate com.sun.admin.hostmgr.server.HostMgrImpl", e); }
	}
    


    /**
     * Adds hostData through servicebean. The parameters are final because the anonymous action
     * below reads them.
     */
    public  void
    addHost(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.HostData hostData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The context is built from the token plus the operation's own arguments in parameter order.
	// getContext runs before the try, and run() does not declare AuthenticationException. So that
	// exception can only come from getContext, and HostMgrImpl is not called when it is thrown.
	java.security.AccessControlContext context = getContext(t, new Object[] {hostData});
		// Only doPrivileged sits inside this try. Its checked PrivilegedActionException is
		// unpacked below, so callers see only the types in this method's throws clause and never
		// the wrapper itself.
		try  {
			// doPrivileged with an explicit context grants the action no more permission than both
			// this code and that context hold. Permission checks made inside HostMgrImpl are
			// therefore limited by the context built from the token.
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // A new anonymous action object is made on every call. It holds the captured
				    // final hostData and a reference to this container, through which it reads
				    // servicebean at the moment run() executes.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).addHost(hostData);
					// PrivilegedExceptionAction.run must return an Object. Void operations return
					// null, and doPrivileged's result is discarded.
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    // Only checked exceptions reach this catch. A RuntimeException or Error thrown in
		    // run() leaves doPrivileged unwrapped and passes straight out of the method. The
		    // wrapped exception is rethrown as the same object, so the caller sees its original
		    // type and stack trace whichever branch matches it. Any other checked exception
		    // becomes the cause of a ServerException, which is a RemoteException subclass, so it
		    // still fits the throws clause.
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			// The instanceof test above makes this cast succeed. The exception thrown is the
			// object run() raised, not a copy, so any message and cause the bean set stay intact.
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    // A plain if rather than else if. It behaves the same because the branch above always
		    // throws.
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			// Reached only when the wrapped exception is not an AdminException. The cast is again
			// guarded by the instanceof on the same line above it.
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// A RemoteException raised by the bean itself passes through unchanged rather than
			// being wrapped in a ServerException.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Adds networkData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    addNetwork(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The context array holds only networkData, in the same position the bean receives it. A null
	// networkData goes into both without any check in this method.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // run() may throw only the checked types it declares. The compiler therefore
				    // rejects a bean addNetwork that adds another checked exception unless this
				    // list and the catch below are widened with it.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).addNetwork(networkData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    // Branches are tested in the order AdminException, HostAuthException, RemoteException.
		    // The first match decides the type the caller receives, and the ServerException
		    // fallback runs only when none matches.
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Adds templateData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    addTemplate(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TemplateData templateData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// A one-element array made fresh on each call. templateData itself is not copied by this
	// method, so getContext and the bean see the same object.
	java.security.AccessControlContext context = getContext(t, new Object[] {templateData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // Returning Object is what PrivilegedExceptionAction requires. The void bean
				    // call has nothing to hand back, so this action's result carries no data.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).addTemplate(templateData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    // With the AdminException case already thrown, a bean failure of this type leaves the
		    // method as itself rather than as a ServerException.
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Adds tnrhdbData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    addTnrhdb(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// As in the other add operations, the context array has one element, here the tnrhdbData that
	// also goes to the bean.
	java.security.AccessControlContext context = getContext(t, new Object[] {tnrhdbData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action's throws list matches the method's, except for
				    // AuthenticationException, which only getContext can raise.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).addTnrhdb(tnrhdbData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// A RemoteException from the bean keeps its own class. A ServerException the bean
			// threw itself stays that ServerException, with no second wrapper added.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Adds tnzonecfgData. Unlike the host, network and template operations, this method and
     * deleteTnzonecfg declare and unwrap HostException instead of HostAuthException. modTnzonecfg
     * uses HostAuthException.
     */
    public  void
    addTnzonecfg(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostException,  java.rmi.RemoteException {
	// The context array again carries only the data object. The different exception set of this
	// method does not change how the context is built.
	java.security.AccessControlContext context = getContext(t, new Object[] {tnzonecfgData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // run() declares HostException in place of HostAuthException, so this is the
				    // checked set the bean's addTnzonecfg may throw at this call.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostException,  java.rmi.RemoteException {
					(servicebean).addTnzonecfg(tnzonecfgData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    // HostException is tested after AdminException. The same object is rethrown either
		    // way, so the order does not change what the caller receives.
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostException ) {
			throw (com.sun.admin.hostmgr.common.HostException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// RemoteException is the last type unwrapped. Any other checked exception becomes the
			// detail of a ServerException whose message is the fixed text shown below.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Deletes hostData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    deleteHost(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.HostData hostData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// hostData is the same single element that addHost passes, so the argument array alone does
	// not distinguish add from delete. No operation name is included in it here.
	java.security.AccessControlContext context = getContext(t, new Object[] {hostData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action calls deleteHost on the shared bean. A HostAuthException from it
				    // reaches the caller through the second branch below.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).deleteHost(hostData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Deletes networkData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    deleteNetwork(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Built before the try. If getContext fails, nothing below runs: no action object is created
	// and the bean is not reached.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).deleteNetwork(networkData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    // getException returns the same stored exception on every call, so the repeated calls
		    // across these tests always agree on which branch applies.
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Deletes templateData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    deleteTemplate(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TemplateData templateData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The argument array for delete has the same shape as for addTemplate: one TemplateData,
	// passed as given.
	java.security.AccessControlContext context = getContext(t, new Object[] {templateData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // If the bean's deleteTemplate throws, the return below is skipped. A checked
				    // exception reaches the catch wrapped by doPrivileged, and an unchecked one
				    // leaves the method directly.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).deleteTemplate(templateData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Deletes tnrhdbData through servicebean. Exception handling is the same as in addHost.
     */
    public  void
    deleteTnrhdb(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnrhdbData tnrhdbData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// tnrhdbData is passed to getContext as given, null included. Nothing here stops a null from
	// reaching the bean.
	java.security.AccessControlContext context = getContext(t, new Object[] {tnrhdbData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action reads tnrhdbData and servicebean when doPrivileged invokes it,
				    // which happens once per call of this method.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).deleteTnrhdb(tnrhdbData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// Guarded by instanceof. The bean's RemoteException, including any subclass of it, is
			// thrown to the caller unchanged.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Deletes tnzonecfgData. Like addTnzonecfg, it unwraps HostException rather than
     * HostAuthException.
     */
    public  void
    deleteTnzonecfg(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnzonecfgData tnzonecfgData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostException,  java.rmi.RemoteException {
	// The context array holds the single TnzonecfgData, in the same shape as for addTnzonecfg.
	java.security.AccessControlContext context = getContext(t, new Object[] {tnzonecfgData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // HostException, not HostAuthException, appears in this run() throws list,
				    // matching the method's own throws clause.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostException,  java.rmi.RemoteException {
					(servicebean).deleteTnzonecfg(tnzonecfgData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    // A checked exception from the bean that is not an AdminException, HostException or
		    // RemoteException ends as the detail of a ServerException.
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostException ) {
			throw (com.sun.admin.hostmgr.common.HostException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Looks up a host by name and addr. Both strings go to getContext and to the bean in that
     * order.
     */
    public  com.sun.admin.hostmgr.common.HostData
    getHostByNameAddr(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final java.lang.String name,
	final java.lang.String addr
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is {name, addr} in that order. Either string may be null and is passed along as it
	// is, so a call with addr null gives getContext the array {name, null}.
	java.security.AccessControlContext context = getContext(t, new Object[] {name, addr});
		try  {
		    // The Object from doPrivileged is cast to the declared return type. A null result from
		    // the bean passes the cast and is returned as null.
		    return (com.sun.admin.hostmgr.common.HostData)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action both calls the bean and yields its HostData as run()'s result.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean's HostData becomes run()'s Object result, and doPrivileged passes
					// it back unchanged for the cast above.
					return (servicebean).getHostByNameAddr(name, addr);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for hostData. A null result is returned as null.
     */
    public  java.util.Vector
    getHostOtherAddrs(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.HostData hostData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// hostData is the only context argument and is the same object the bean then receives.
	java.security.AccessControlContext context = getContext(t, new Object[] {hostData});
		try  {
		    // The cast is to raw Vector. Element types are not checked here, so whatever the bean
		    // put into the Vector reaches the caller as it is.
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean's Vector becomes run()'s result. An exception thrown by the bean
					// means no Vector is returned at all.
					return (servicebean).getHostOtherAddrs(hostData);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for name, with name also passed to getContext.
     */
    public  java.util.Vector
    getHostsByName(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final java.lang.String name
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// name is the only context argument, so the array has one slot even when name is null.
	java.security.AccessControlContext context = getContext(t, new Object[] {name});
		try  {
		    // A null Vector from the bean passes this cast and is returned as null, and an empty
		    // Vector is returned empty. Neither is turned into the other here.
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// name is handed to the bean as the same String that went into the context.
					return (servicebean).getHostsByName(name);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the NetworkData that servicebean gives for networkData. The argument and the result
     * are separate parameters, so the result need not be the same object.
     */
    public  com.sun.admin.hostmgr.common.NetworkData
    getNetwork(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// networkData goes into the context and, inside run(), to the bean. This container does not
	// modify it.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData});
		try  {
		    return (com.sun.admin.hostmgr.common.NetworkData)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// Whatever NetworkData the bean returns is passed back as run()'s result,
					// whether it is the input object, a new one or null.
					return (servicebean).getNetwork(networkData);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the NetworkData that servicebean gives for addr.
     */
    public  com.sun.admin.hostmgr.common.NetworkData
    getNetworkByAddr(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final java.lang.String addr
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	java.security.AccessControlContext context = getContext(t, new Object[] {addr});
		try  {
		    // Casts doPrivileged's Object result back to NetworkData. A null from the bean passes
		    // through as null.
		    return (com.sun.admin.hostmgr.common.NetworkData)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// addr goes to the bean exactly as it went into the context, with no parsing
					// or checking in this method.
					return (servicebean).getNetworkByAddr(addr);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Passes scope to servicebean. No host-specific exception is declared, so only AdminException
     * and RemoteException are unwrapped. Any other checked exception becomes a ServerException.
     */
    public  void
    initializeScope(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.management.viper.AdminMgmtScope scope
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  java.rmi.RemoteException {
	// scope is the only context argument. Like the other operations, this one cannot reach the
	// bean without first passing getContext.
	java.security.AccessControlContext context = getContext(t, new Object[] {scope});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // run() declares only AdminException and RemoteException, so the compiler
				    // allows the bean's initializeScope no other checked exception at this call.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  java.rmi.RemoteException {
					(servicebean).initializeScope(scope);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    // Only two typed branches exist here. With no HostAuthException test, the else-if
		    // below follows this branch directly.
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// A RemoteException from the bean is rethrown as itself. Only a checked exception of
			// neither declared type becomes a ServerException.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for props.
     */
    public  java.util.Vector
    listHosts(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// props also goes into the context, so getContext sees the same ListProperties object that the
	// bean uses for the listing.
	java.security.AccessControlContext context = getContext(t, new Object[] {props});
		try  {
		    // A single call returns the bean's whole Vector. The Prime, Next and End operations
		    // below are separate entries and are not used by this one.
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// props reaches the bean exactly as the caller sent it. This container applies
					// no defaults when it is null.
					return (servicebean).listHosts(props);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * networkData and props go to getContext and to the bean in that order.
     */
    public  java.util.Vector
    listHostsByNetwork(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// A two-element array, {networkData, props}. A null props still takes the second slot, so the
	// array length here is always two.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData, props});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// Both arguments reach the bean in the same order as in the context array.
					return (servicebean).listHostsByNetwork(networkData, props);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Still calls getContext with the token and an empty argument array before reaching the bean.
     */
    public  void
    listHostsByNetworkEnd(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is zero-length, not null, so getContext always receives an array object even when
	// the operation has no data arguments.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // run() calls the bean and returns null. This void operation returns nothing
				    // to its caller.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).listHostsByNetworkEnd();
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Takes no argument besides the token, so this container passes no listing position along.
     * Whatever the call continues from lives behind servicebean, the one instance shared by all
     * callers of this container.
     */
    public  java.util.Vector
    listHostsByNetworkNext(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Same empty argument array as the End call. Only the token distinguishes one caller's context
	// from another's.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
		    // Each call returns whatever Vector the bean gives for this step. The container keeps
		    // no copy between calls.
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean is called with no arguments. Its answer depends only on its own
					// state, which every caller of this container shares.
					return (servicebean).listHostsByNetworkNext();
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Hands networkData and props to servicebean and returns its int unchanged. Boxing works as in
     * listHostsPrime.
     */
    public  int
    listHostsByNetworkPrime(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The context array is {networkData, props}, the same shape as for listHostsByNetwork.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData, props});
		try  {
		    // Unboxing happens after doPrivileged returns. If the bean throws, intValue is never
		    // reached and the catch below runs instead. For example, a bean result of 42 becomes
		    // new Integer(42) in run() and 42 again here.
		    return ((Integer)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// run() must return an Object, so the bean's int is boxed here and unboxed
					// with intValue after doPrivileged. The result cannot be null, because run()
					// always returns a new Integer.
					return new Integer((servicebean).listHostsByNetworkPrime(networkData, props));
				    }
				}, context
				)).intValue();
		    }
		catch(java.security.PrivilegedActionException e)  {
		    // An int-returning method uses the same unwrap chain as the void and Vector ones. No
		    // default value is returned when the bean fails.
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Goes through getContext with the token and an empty argument array, like the other calls
     * that take no arguments.
     */
    public  void
    listHostsEnd(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// As with the other calls that take only the token, the context is built from t and a
	// zero-length array.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // This action has no data to capture. It uses only servicebean, through the
				    // enclosing container.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).listHostsEnd();
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Like listHostsByNetworkNext, it carries only the token. Any position it continues from lives
     * behind the shared servicebean.
     */
    public  java.util.Vector
    listHostsNext(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The argument array is empty, so the context cannot reflect which listing this call
	// continues. Only the token goes in.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
		    // Cast of run()'s Vector. A null from the bean is returned as null.
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					return (servicebean).listHostsNext();
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Hands props to servicebean and returns its int unchanged. The Integer box exists only to
     * carry the value out of run().
     */
    public  int
    listHostsPrime(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// props is the single context argument, as in listHosts.
	java.security.AccessControlContext context = getContext(t, new Object[] {props});
		try  {
		    // Example: a bean result of 0 is boxed to Integer 0 in run() and unboxed to 0 here.
		    // Negative values pass the same way, and this method checks no range.
		    return ((Integer)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// props is handed to the bean unchanged. The int result is boxed only so it
					// can travel out of run().
					return new Integer((servicebean).listHostsPrime(props));
				    }
				}, context
				)).intValue();
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for networkData and props, both of which also go into
     * the context.
     */
    public  java.util.Vector
    listNetworkSubnets(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData networkData,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is {networkData, props}, the same shape as for listHostsByNetwork, so the
	// arguments alone do not tell getContext which of the two operations runs.
	java.security.AccessControlContext context = getContext(t, new Object[] {networkData, props});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// Both arguments go to the bean in context order, and its Vector is the
					// result.
					return (servicebean).listNetworkSubnets(networkData, props);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for props.
     */
    public  java.util.Vector
    listNetworks(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.cis.common.ListProperties props
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// props is the only context argument.
	java.security.AccessControlContext context = getContext(t, new Object[] {props});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean's Vector is returned through doPrivileged without being copied or
					// filtered here.
					return (servicebean).listNetworks(props);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Takes no argument besides the token, so getContext receives an empty array.
     */
    public  java.util.Vector
    listTemplate(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// A zero-length array, since listTemplate takes nothing beyond the token.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean's listTemplate takes no arguments. Its Vector, null included,
					// becomes the return value.
					return (servicebean).listTemplate();
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Despite the list prefix, this returns a single TnrhdbData rather than a Vector. ipAddress
     * and name keep their order in the context and in the bean call.
     */
    public  com.sun.admin.hostmgr.common.TnrhdbData
    listTnrhdbByIPAddress(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final java.lang.String ipAddress,
	final java.lang.String name
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is {ipAddress, name}. With name null, for example, getContext receives {ipAddress,
	// null}.
	java.security.AccessControlContext context = getContext(t, new Object[] {ipAddress, name});
		try  {
		    // Casts the single TnrhdbData. A null from the bean passes the cast and is returned as
		    // null.
		    return (com.sun.admin.hostmgr.common.TnrhdbData)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The argument order here must stay the same as in the context array and the
					// bean's own parameter order, since both are Strings and the compiler cannot
					// catch a swap.
					return (servicebean).listTnrhdbByIPAddress(ipAddress, name);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Returns the Vector from servicebean for the template name.
     */
    public  java.util.Vector
    listTnrhdbByTemplate(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final java.lang.String name
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// name is the only context argument, passed as given.
	java.security.AccessControlContext context = getContext(t, new Object[] {name});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The template name reaches the bean unchanged, and its Vector is returned as
					// is.
					return (servicebean).listTnrhdbByTemplate(name);
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Takes no argument besides the token, so getContext receives an empty array.
     */
    public  java.util.Vector
    listTnzonecfg(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Zero-length array, as for the other operations with no data argument.
	java.security.AccessControlContext context = getContext(t, new Object[] {});
		try  {
		    return (java.util.Vector)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// The bean's Vector is returned. Element contents are not inspected here.
					return (servicebean).listTnzonecfg();
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    // This method unwraps HostAuthException, as listTemplate does, unlike addTnzonecfg and
		    // deleteTnzonecfg, which use HostException.
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * oldData and newData keep this order both in the context array and in the bean call.
     */
    public  void
    modTemplate(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TemplateData oldData,
	final com.sun.admin.hostmgr.common.TemplateData newData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is {oldData, newData}. Both are TemplateData, so swapping them here or in the bean
	// call would compile without complaint.
	java.security.AccessControlContext context = getContext(t, new Object[] {oldData, newData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action captures both final parameters and calls modTemplate once. Its
				    // null return is all that doPrivileged hands back.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).modTemplate(oldData, newData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * oldData and newData keep this order both in the context array and in the bean call.
     */
    public  void
    modTnrhdb(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnrhdbData oldData,
	final com.sun.admin.hostmgr.common.TnrhdbData newData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// The array is {oldData, newData}. A null in either slot is passed along and not rejected
	// here.
	java.security.AccessControlContext context = getContext(t, new Object[] {oldData, newData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // Both TnrhdbData objects reach the bean in the same order as in the context.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).modTnrhdb(oldData, newData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Unlike addTnzonecfg and deleteTnzonecfg, this method declares and unwraps HostAuthException,
     * not HostException.
     */
    public  void
    modTnzonecfg(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.TnzonecfgData oldData,
	final com.sun.admin.hostmgr.common.TnzonecfgData newData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Context array {oldData, newData}, built the same way as for modTemplate and modTnrhdb.
	java.security.AccessControlContext context = getContext(t, new Object[] {oldData, newData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // run() declares HostAuthException here. A bean modTnzonecfg may therefore
				    // throw it as a checked exception, but not HostException unless that is a
				    // subtype of one of these types.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).modTnzonecfg(oldData, newData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * Renames hostData to newName. option is an Integer, not an int, and is handed over as given,
     * null included. The int result is boxed and unboxed as in the Prime methods.
     */
    public  int
    renameHost(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.HostData hostData,
	final java.lang.String newName,
	final java.lang.Integer option
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// All three arguments go into the context in parameter order.
	java.security.AccessControlContext context = getContext(t, new Object[] {hostData, newName, option});
		// Only doPrivileged and the unboxing sit in the try. getContext with its three-element
		// array has already run.
		try  {
		    // The bean's int comes back boxed and is unboxed here. For example, a result of 1
		    // becomes new Integer(1) and then 1. A thrown exception skips the unboxing.
		    return ((Integer)
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					// All three arguments go to the bean in context order, with option as the
					// Integer object, not a primitive.
					return new Integer((servicebean).renameHost(hostData, newName, option));
				    }
				}, context
				)).intValue();
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * oldHostData and newHostData keep this order both in the context array and in the bean call.
     */
    public  void
    setHost(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.HostData oldHostData,
	final com.sun.admin.hostmgr.common.HostData newHostData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Context array {oldHostData, newHostData}, two HostData in the order the bean receives them.
	java.security.AccessControlContext context = getContext(t, new Object[] {oldHostData, newHostData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action calls setHost on the shared bean once and returns null.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).setHost(oldHostData, newHostData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    


    /**
     * oldNetworkData and newNetworkData keep this order both in the context array and in the bean
     * call.
     */
    public  void
    setNetwork(
	final com.sun.management.viperimpl.services.authentication.SecurityToken t,
	final com.sun.admin.hostmgr.common.NetworkData oldNetworkData,
	final com.sun.admin.hostmgr.common.NetworkData newNetworkData
	) throws com.sun.management.viper.services.AuthenticationException, com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
	// Context array {oldNetworkData, newNetworkData}. This container checks neither for null.
	java.security.AccessControlContext context = getContext(t, new Object[] {oldNetworkData, newNetworkData});
		try  {
			java.security.AccessController.doPrivileged(
				new java.security.PrivilegedExceptionAction() {
				    // The action calls setNetwork with the two captured NetworkData in their
				    // parameter order.
				    public  Object
					run() throws com.sun.admin.cis.common.AdminException,  com.sun.admin.hostmgr.common.HostAuthException,  java.rmi.RemoteException {
					(servicebean).setNetwork(oldNetworkData, newNetworkData);
					return null;
				    }
				}, context
				);
		    }
		catch(java.security.PrivilegedActionException e)  {
		    if(e.getException() instanceof com.sun.admin.cis.common.AdminException ) {
			throw (com.sun.admin.cis.common.AdminException )e.getException();
		    }
		    if(e.getException() instanceof com.sun.admin.hostmgr.common.HostAuthException ) {
			throw (com.sun.admin.hostmgr.common.HostAuthException )e.getException();
		    }
		    else if(e.getException() instanceof java.rmi.RemoteException ) {
			// As in the other methods, the bean's RemoteException is rethrown as itself. Only
			// unmatched checked exceptions end up inside a ServerException.
			throw (java.rmi.RemoteException )e.getException();
		    } else
			throw new java.rmi.ServerException("Runtime exception", e.getException());
		}
	    }
    

}
