package com.sun.management.viperimpl;

import com.sun.management.viper.CriticalStopException;
import com.sun.management.viper.Service;
import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.ServiceInfrastructure;
import com.sun.management.viper.VCaller;
import com.sun.management.viper.VPermission;
import com.sun.management.viper.VService;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viper.services.AuthorizationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.security.AccessControlContext;
import java.security.ProtectionDomain;
import java.util.Date;

/**
 * The base service container class with access checking and controller
 * functions for Service instances. The subclass implements the Service
 * interface and the container verifies the callers of those services
 * and records the last access.
 *
 * @see Service
 */
public abstract class ServiceContainer extends VService
  implements Service {

  private VCallerImpl lastId = null;
  private VCallerImpl defaultCaller = null;
  private Date lastTime = null;

  private ContainerContext context = null;

  /**
   * Exports this object for remote calls during construction. Until a call is verified, the last
   * caller is a placeholder and the last access time is the creation time.
   */
  protected ServiceContainer() throws RemoteException {
    //set stub
    UnicastRemoteObject.exportObject(this);
    //set default is external caller
    defaultCaller = lastId = new VCallerImpl("Not-In-Call", "Not-In-Call", "unknown", "unknown", null);
    lastTime = new Date();
  }

  /**
   * Always throws; no permission is ever granted through this method.
   */
  public void checkPermission(VCaller caller, VPermission permit) throws AuthorizationException {
    throw new AuthorizationException("Not implemented yet");
  } 

  public abstract Service create (ServiceInfrastructure serviceInfra, ServiceContext params) 
    throws CriticalStopException;

  /**
   * Returns a VCaller for the given message token.
   */
  private VCallerImpl getCaller(SecurityToken gtoken, Object[] params) throws AuthenticationException {
    return context.verifyMessageToken(gtoken, params);
  }

  /**
   * Wraps a message token in an AccessControlContext with a single 
   * protection domain based on the verified caller of the message.
   * Also stores the last caller id.
   * @param params the call parameters checked along with the token
   */
  protected AccessControlContext getContext(SecurityToken gtoken, Object[] params)
    throws AuthenticationException {
    //find the caller for the security token if there
    VCallerImpl caller = getCaller(gtoken,params);
    //set this service container's protection domain
    ProtectionDomain[] pdl = new ProtectionDomain[1];
    pdl[0] = new VProtectionDomain(caller);
    //have a context with user, now save current access information
    lastId = caller;
    lastTime = new Date();
    //return this user's context
    return new AccessControlContext(pdl);
  }

  /**
   * The placeholder caller created by the constructor.
   */
  protected VCallerImpl getDefaultCaller() {
    return defaultCaller;
  }
  
  public VCallerImpl getLastAccessId() {
    return lastId;
  }

  public Date getLastAccessTime() {
    return lastTime;
  }

  public abstract String[] getRemoteOperations();

  public abstract void remove(Service service) throws CriticalStopException;

  /**
   * Only the first context is kept. The method is final so subclasses cannot replace this rule.
   */
  public final void setContext(ContainerContext ctx) {
    if(context==null) {
      context = ctx;
    }
  }
}
