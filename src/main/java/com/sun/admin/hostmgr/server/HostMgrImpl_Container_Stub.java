/*
 * Client-side proxy that turns each host, network, template, Tnrhdb and Tnzonecfg management call
 * into a Java RMI invocation through the RemoteRef inherited from RemoteStub. Each operation
 * method packs its SecurityToken and arguments into an Object array in parameter order and passes
 * it to ref.invoke, together with a cached reflective Method and a long operation constant.
 * Methods with a result cast the returned Object to their declared type. The static initializer
 * runs once when the class loads and fills every Method field by looking the operation up on
 * HostMgrImpl_IContainer, so each invoke depends on that lookup having succeeded. Failures pass
 * through one fixed catch ladder: runtime, remote, AdminException and AuthenticationException
 * failures are rethrown unchanged, and any other checked exception is wrapped in
 * java.rmi.UnexpectedException.
 */
package com.sun.admin.hostmgr.server;

import com.sun.admin.cis.common.AdminException;
import com.sun.admin.cis.common.ListProperties;
import com.sun.admin.hostmgr.common.HostAuthException;
import com.sun.admin.hostmgr.common.HostData;
import com.sun.admin.hostmgr.common.HostException;
import com.sun.admin.hostmgr.common.NetworkData;
import com.sun.admin.hostmgr.common.TemplateData;
import com.sun.admin.hostmgr.common.TnrhdbData;
import com.sun.admin.hostmgr.common.TnzonecfgData;
import com.sun.management.viper.AdminMgmtScope;
import com.sun.management.viper.Service;
import com.sun.management.viper.services.AuthenticationException;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Final subclass of RemoteStub, so each instance keeps its remote reference in the inherited ref
 * field and is Serializable through RemoteObject. Every field it declares is static. The Method
 * fields are private and are assigned only in the static initializer, after which the operation
 * methods only read them.
 */
public final class HostMgrImpl_Container_Stub
  extends RemoteStub
  implements HostMgrImpl_IContainer, Service {

/**
 * Sends the token and a HostData record to the remote addHost operation. The result is void, so
 * whatever Object ref.invoke returns is discarded. This method does no argument checks of its own:
 * a null token or null data is placed in the array as is.
 */
public void addHost(SecurityToken token, HostData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // The long constant is the operation number RemoteRef.invoke takes alongside the Method
         // object. Each operation method has its own value, and the value and addHostMethod must
         // stay paired when this call is edited.
         ref.invoke(this, addHostMethod, new Object[] {token, data }, -5747289665113765561L);

       } catch(RuntimeException e) {
         // Unchecked exceptions raised by ref.invoke propagate untouched. This clause comes first
         // because Java picks the first matching catch, and the generic Exception clause at the
         // bottom would otherwise wrap them.
         throw e;
       } catch (java.rmi.RemoteException e) {
       // RemoteException covers transport and marshalling failures and is rethrown as is. It must
       // sit above the Exception clause for the same first-match reason.
       throw e;
       } catch (AdminException e) {
         // AdminException is a declared checked failure of the remote operation, so it reaches the
         // caller without wrapping.
         throw e;
       } catch (AuthenticationException e) {
         // AuthenticationException is also declared, so it is passed straight through rather than
         // wrapped.
         throw e;
       } catch (Exception e) {
         // Any other checked exception lands here and is wrapped in UnexpectedException, which is
         // itself a RemoteException and so still fits the throws clause. HostAuthException has no
         // clause of its own: it reaches the caller unwrapped only if it subclasses one of the
         // types caught above, and otherwise it arrives wrapped here.
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a NetworkData record to the remote addNetwork operation. It uses the same two-element
 * argument array and the same exception ladder as addHost, and differs only in the Method field
 * and the operation constant.
 */
public void addNetwork(SecurityToken token, NetworkData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // addNetworkMethod was resolved with the parameter types SecurityToken then NetworkData,
         // which matches the order of this array.
         ref.invoke(this, addNetworkMethod, new Object[] {token, data }, -8488437842645319123L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         // The original exception is kept as the cause of the UnexpectedException, so a caller can
         // still reach it through getCause.
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a TemplateData record to the remote addTemplate operation. The call is void, and no local
 * state changes on success or failure.
 */
public void addTemplate(SecurityToken token, TemplateData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // The array order, token then data, must match the parameter types used in the
         // addTemplate lookup in the static initializer.
         ref.invoke(this, addTemplateMethod, new Object[] {token, data }, -8817820158248609187L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a TnrhdbData record to the remote addTnrhdb operation, using the same token-first,
 * two-element argument array as the other add methods.
 */
public void addTnrhdb(SecurityToken token, TnrhdbData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, addTnrhdbMethod, new Object[] {token, data }, -7964286298098674113L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a TnzonecfgData record to the remote addTnzonecfg operation. Its throws clause lists
 * HostException instead of HostAuthException. HostException also has no dedicated catch, so it is
 * rethrown unwrapped only if it subclasses a caught type; otherwise the final clause wraps it.
 */
public void addTnzonecfg(SecurityToken token, TnzonecfgData data )
     throws AdminException, HostException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, addTnzonecfgMethod, new Object[] {token, data }, 6760420411239032280L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Binds the stub to a RemoteRef. super(ref) stores it in the inherited protected ref field, which
 * every operation method calls invoke on, so ref is expected to be non-null before any operation
 * runs.
 */
public HostMgrImpl_Container_Stub(RemoteRef ref) {
  super(ref);
}

/**
 * Asks the remote deleteHost operation to remove the host described by data. The stub sends the
 * whole HostData object, not just a key, and returns nothing.
 */
public void deleteHost(SecurityToken token, HostData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // The argument array is rebuilt on every call, so calls made in parallel do not share
         // argument storage in this class.
         ref.invoke(this, deleteHostMethod, new Object[] {token, data }, 6654275066842666087L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a NetworkData record to the remote deleteNetwork operation, with the same exception
 * handling as the add methods.
 */
public void deleteNetwork(SecurityToken token, NetworkData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, deleteNetworkMethod, new Object[] {token, data }, 4058649070846061372L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a TemplateData record to the remote deleteTemplate operation. The call is void.
 */
public void deleteTemplate(SecurityToken token, TemplateData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, deleteTemplateMethod, new Object[] {token, data }, -6064031273606352340L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a TnrhdbData record to the remote deleteTnrhdb operation. The call is void.
 */
public void deleteTnrhdb(SecurityToken token, TnrhdbData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, deleteTnrhdbMethod, new Object[] {token, data }, 5530352464609967833L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Forwards a TnzonecfgData record to the remote deleteTnzonecfg operation. Like addTnzonecfg, it
 * declares HostException rather than HostAuthException, with the same wrapping rule for it.
 */
public void deleteTnzonecfg(SecurityToken token, TnzonecfgData data )
     throws AdminException, HostException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, deleteTnzonecfgMethod, new Object[] {token, data }, 4197811183116834102L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Resolves a class by name for the static initializer, using the class loader of this class as
 * Class.forName(String) does. It turns the checked ClassNotFoundException into
 * NoClassDefFoundError so it can be called inside the field-caching expressions without a try of
 * its own. Only the message is carried over, so the original exception and its stack trace are
 * lost.
 */
static java.lang.Class classForName(String s) {
 try {
     return java.lang.Class.forName(s);
 } catch (ClassNotFoundException e) {
     throw new NoClassDefFoundError(e.getMessage());
 }
}

/**
 * Looks up one host through the remote getHostByNameAddr operation, sending the token, the name
 * string and the address string in that order. Either string may be null; the stub passes it along
 * unchanged.
 */
public HostData getHostByNameAddr(SecurityToken token, String hostName, String hostAddr )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // The cast to HostData lets a null result through as null. An object of any other type
         // throws ClassCastException inside the try, and the RuntimeException clause rethrows it.
         return (HostData) ref.invoke(this, getHostByNameAddrMethod, new Object[] {token, hostName, hostAddr }, 2616664658122652309L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Requests the other addresses of a host from the remote getHostOtherAddrs operation. The result
 * is a raw Vector: the cast checks only that the result is a Vector, never the type of its
 * elements.
 */
public Vector getHostOtherAddrs(SecurityToken token, HostData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, getHostOtherAddrsMethod, new Object[] {token, data }, -1954266472399687678L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a host name to the remote getHostsByName operation and returns the Vector it produces. As
 * with the other list results, element types are not checked here.
 */
public Vector getHostsByName(SecurityToken token, String hostName )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, getHostsByNameMethod, new Object[] {token, hostName }, -6804897254169223610L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a NetworkData record to the remote getNetwork operation and returns the NetworkData it
 * answers with. A null reply comes back as null.
 */
public NetworkData getNetwork(SecurityToken token, NetworkData data )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (NetworkData) ref.invoke(this, getNetworkMethod, new Object[] {token, data }, -4113782469084920523L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Looks up a network by its address string through the remote getNetworkByAddr operation and
 * returns the reply cast to NetworkData.
 */
public NetworkData getNetworkByAddr(SecurityToken token, String netAddr )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (NetworkData) ref.invoke(this, getNetworkByAddrMethod, new Object[] {token, netAddr }, -5681353074270730841L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Passes an AdminMgmtScope to the remote initializeScope operation. Its throws clause omits
 * HostAuthException, so every checked type it declares has its own catch below, and only
 * undeclared types are wrapped.
 */
public void initializeScope(SecurityToken token, AdminMgmtScope scope )
     throws AdminException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, initializeScopeMethod, new Object[] {token, scope }, 5833424839993574454L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends ListProperties to the remote listHosts operation and returns the resulting Vector in a
 * single round trip.
 */
public Vector listHosts(SecurityToken token, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listHostsMethod, new Object[] {token, properties }, -9098153259408947470L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Requests hosts belonging to the given network through the remote listHostsByNetwork operation.
 * The argument order is token, network, properties, matching the three parameter types used in its
 * lookup.
 */
public Vector listHostsByNetwork(SecurityToken token, NetworkData network, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listHostsByNetworkMethod, new Object[] {token, network, properties }, 7764250457502641516L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends only the token to the remote listHostsByNetworkEnd operation. The stub keeps nothing
 * between the Prime, Next and End calls, so nothing in this class ties this call to an earlier
 * listHostsByNetworkPrime.
 */
public void listHostsByNetworkEnd(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // A one-element array is still passed, because ref.invoke takes the token as an argument
         // like any other.
         ref.invoke(this, listHostsByNetworkEndMethod, new Object[] {token }, 5596213099640691120L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends only the token to the remote listHostsByNetworkNext operation and returns the Vector it
 * answers with. Each call is an independent remote invocation.
 */
public Vector listHostsByNetworkNext(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listHostsByNetworkNextMethod, new Object[] {token }, -7443958275868372446L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a network and ListProperties to the remote listHostsByNetworkPrime operation and returns
 * an int.
 */
public int listHostsByNetworkPrime(SecurityToken token, NetworkData network, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // The reply is cast to Integer and then auto-unboxed to int. If the reply is null,
         // unboxing throws NullPointerException inside the try, and the RuntimeException clause
         // rethrows it instead of returning a value.
         return (Integer) ref.invoke(this, listHostsByNetworkPrimeMethod, new Object[] {token, network, properties }, 8642448857741707999L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends only the token to the remote listHostsEnd operation. The call is void and independent of
 * any earlier listHostsPrime or listHostsNext call as far as this class is concerned.
 */
public void listHostsEnd(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, listHostsEndMethod, new Object[] {token }, -4254646389181620452L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends only the token to the remote listHostsNext operation and returns the Vector it answers
 * with, unchecked element by element.
 */
public Vector listHostsNext(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listHostsNextMethod, new Object[] {token }, -2319478024907055482L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends ListProperties to the remote listHostsPrime operation and returns the reply unboxed from
 * Integer to int. A null reply throws NullPointerException, which propagates unchanged.
 */
public int listHostsPrime(SecurityToken token, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Integer) ref.invoke(this, listHostsPrimeMethod, new Object[] {token, properties }, 5871222414625252617L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Requests the subnets of a network through the remote listNetworkSubnets operation. The argument
 * order token, network, properties matches its lookup.
 */
public Vector listNetworkSubnets(SecurityToken token, NetworkData network, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listNetworkSubnetsMethod, new Object[] {token, network, properties }, -6744892313580570912L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends ListProperties to the remote listNetworks operation and returns the resulting Vector.
 */
public Vector listNetworks(SecurityToken token, ListProperties properties )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listNetworksMethod, new Object[] {token, properties }, 2014077516879217768L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Asks the remote listTemplate operation for templates, sending nothing but the token.
 */
public Vector listTemplate(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listTemplateMethod, new Object[] {token }, 4620010085253061390L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends an IP address string and a second string to the remote listTnrhdbByIPAddress operation and
 * returns the reply cast to TnrhdbData. Both strings go across in the order given; the stub does
 * not interpret either one.
 */
public TnrhdbData listTnrhdbByIPAddress(SecurityToken token, String ipAddress, String value )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (TnrhdbData) ref.invoke(this, listTnrhdbByIPAddressMethod, new Object[] {token, ipAddress, value }, 1027258632104550337L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a template name to the remote listTnrhdbByTemplate operation and returns the resulting
 * Vector.
 */
public Vector listTnrhdbByTemplate(SecurityToken token, String templateName )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listTnrhdbByTemplateMethod, new Object[] {token, templateName }, -4830403474975075301L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Asks the remote listTnzonecfg operation for its entries with only the token and returns the
 * Vector reply.
 */
public Vector listTnzonecfg(SecurityToken token )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         return (Vector) ref.invoke(this, listTnzonecfgMethod, new Object[] {token }, -5367115413398532095L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends the old and the new TemplateData to the remote modTemplate operation. The array keeps
 * oldData before newData, so swapping the arguments at a call site swaps their meaning remotely,
 * because both have the same type and no compile error would flag it.
 */
public void modTemplate(SecurityToken token, TemplateData oldData, TemplateData newData )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, modTemplateMethod, new Object[] {token, oldData, newData }, 7172776842127532845L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends old and new TnrhdbData records, in that order, to the remote modTnrhdb operation. The call
 * is void.
 */
public void modTnrhdb(SecurityToken token, TnrhdbData oldData, TnrhdbData newData )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, modTnrhdbMethod, new Object[] {token, oldData, newData }, -1950778568845304021L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends old and new TnzonecfgData records, in that order, to the remote modTnzonecfg operation.
 * Unlike addTnzonecfg and deleteTnzonecfg, this method declares HostAuthException.
 */
public void modTnzonecfg(SecurityToken token, TnzonecfgData oldData, TnzonecfgData newData )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, modTnzonecfgMethod, new Object[] {token, oldData, newData }, -4309091847019229635L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends a host, a new name and an Integer option to the remote renameHost operation and returns an
 * int. The option is boxed, so null can be passed and is forwarded as null.
 */
public int renameHost(SecurityToken token, HostData host, String newName, Integer option )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         // Four arguments go into the array in the order token, host, newName, option. The Integer
         // reply is unboxed, so a null reply surfaces as NullPointerException rather than a return
         // value.
         return (Integer) ref.invoke(this, renameHostMethod, new Object[] {token, host, newName, option }, -2833271779584116229L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends the old and the new HostData to the remote setHost operation. The order oldData then
 * newData must be kept, since both parameters share one type.
 */
public void setHost(SecurityToken token, HostData oldData, HostData newData )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, setHostMethod, new Object[] {token, oldData, newData }, -310202163412221986L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Sends the old and the new NetworkData, in that order, to the remote setNetwork operation. The
 * call is void.
 */
public void setNetwork(SecurityToken token, NetworkData oldData, NetworkData newData )
     throws AdminException, HostAuthException, AuthenticationException, java.rmi.RemoteException {
       try {
         ref.invoke(this, setNetworkMethod, new Object[] {token, oldData, newData }, -7576967407202190993L);

       } catch(RuntimeException e) {
         throw e;
       } catch (java.rmi.RemoteException e) {
       throw e;
       } catch (AdminException e) {
         throw e;
       } catch (AuthenticationException e) {
         throw e;
       } catch (Exception e) {
         throw new UnexpectedException("undeclared checked exception", e);
       }
}

/**
 * Fixes the serialization version of the stub, which is Serializable through RemoteObject. A
 * serialized stub deserializes only against a class declaring the same value.
 */
private static final long serialVersionUID = 2;
/**
 * Each Method field below is resolved once in the static initializer and then passed to ref.invoke
 * by the operation method of the same name. If the initializer fails, the class never initializes
 * and none of these fields is used.
 */
private static java.lang.reflect.Method addHostMethod;
private static java.lang.reflect.Method addNetworkMethod;
private static java.lang.reflect.Method addTemplateMethod;
private static java.lang.reflect.Method addTnrhdbMethod;
private static java.lang.reflect.Method addTnzonecfgMethod;
private static java.lang.reflect.Method deleteHostMethod;
private static java.lang.reflect.Method deleteNetworkMethod;
private static java.lang.reflect.Method deleteTemplateMethod;
private static java.lang.reflect.Method deleteTnrhdbMethod;
private static java.lang.reflect.Method deleteTnzonecfgMethod;
private static java.lang.reflect.Method getHostByNameAddrMethod;
private static java.lang.reflect.Method getHostOtherAddrsMethod;
private static java.lang.reflect.Method getHostsByNameMethod;
private static java.lang.reflect.Method getNetworkMethod;
private static java.lang.reflect.Method getNetworkByAddrMethod;
private static java.lang.reflect.Method initializeScopeMethod;
private static java.lang.reflect.Method listHostsMethod;
private static java.lang.reflect.Method listHostsByNetworkMethod;
private static java.lang.reflect.Method listHostsByNetworkEndMethod;
private static java.lang.reflect.Method listHostsByNetworkNextMethod;
private static java.lang.reflect.Method listHostsByNetworkPrimeMethod;
private static java.lang.reflect.Method listHostsEndMethod;
private static java.lang.reflect.Method listHostsNextMethod;
private static java.lang.reflect.Method listHostsPrimeMethod;
private static java.lang.reflect.Method listNetworkSubnetsMethod;
private static java.lang.reflect.Method listNetworksMethod;
private static java.lang.reflect.Method listTemplateMethod;
private static java.lang.reflect.Method listTnrhdbByIPAddressMethod;
private static java.lang.reflect.Method listTnrhdbByTemplateMethod;
private static java.lang.reflect.Method listTnzonecfgMethod;
private static java.lang.reflect.Method modTemplateMethod;
private static java.lang.reflect.Method modTnrhdbMethod;
private static java.lang.reflect.Method modTnzonecfgMethod;
private static java.lang.reflect.Method renameHostMethod;
private static java.lang.reflect.Method setHostMethod;
private static java.lang.reflect.Method setNetworkMethod;
/**
 * Cache of Class objects shared by the lookups in the static initializer. Each starts null and is
 * set the first time a conditional expression needs it. For example, securityTokenClass is
 * resolved during the addHost lookup and reused by the other 35 lookups.
 */
static Class hostMgrIContainerClass /* com.sun.admin.hostmgr.server.HostMgrImpl_IContainer */; 
static Class securityTokenClass /* com.sun.management.viperimpl.services.authentication.SecurityToken */; 
static Class hostDataClass /* com.sun.admin.hostmgr.common.HostData */; 
static Class networkDataClass /* com.sun.admin.hostmgr.common.NetworkData */; 
static Class templateDataClass /* com.sun.admin.hostmgr.common.TemplateData */; 
static Class tnrhdbDataClass /* com.sun.admin.hostmgr.common.TnrhdbData */; 
static Class tnzonecfgDataClass /* com.sun.admin.hostmgr.common.TnzonecfgData */; 
static Class stringClass /* java.lang.String */; 
static Class adminMgmtScopeClass /* com.sun.management.viper.AdminMgmtScope */; 
static Class listPropertiesClass /* com.sun.admin.cis.common.ListProperties */; 
static Class integerClass /* java.lang.Integer */; 
static
{
  // All lookups share this single try. The first operation missing from HostMgrImpl_IContainer
  // stops the remaining assignments and fails initialization of the whole class.
  try {
    // The first conditional loads HostMgrImpl_IContainer and caches it, so every later lookup
    // takes the cached branch. getMethod needs the exact parameter types in order, here
    // SecurityToken then HostData, and finds only public methods, including those inherited from
    // superinterfaces.
    addHostMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("addHost", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
        });
    // This lookup reuses both cached classes and adds NetworkData on its first use.
    addNetworkMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("addNetwork", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
        });
    // TemplateData is loaded here on first use, then reused by the deleteTemplate and modTemplate
    // lookups.
    addTemplateMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("addTemplate", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((templateDataClass == null) ? (templateDataClass = classForName("com.sun.admin.hostmgr.common.TemplateData")) : templateDataClass),
        });
    // TnrhdbData is loaded here on first use, then reused by the deleteTnrhdb and modTnrhdb
    // lookups.
    addTnrhdbMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("addTnrhdb", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnrhdbDataClass == null) ? (tnrhdbDataClass = classForName("com.sun.admin.hostmgr.common.TnrhdbData")) : tnrhdbDataClass),
        });
    // TnzonecfgData is loaded here on first use, then reused by the deleteTnzonecfg and
    // modTnzonecfg lookups.
    addTnzonecfgMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("addTnzonecfg", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnzonecfgDataClass == null) ? (tnzonecfgDataClass = classForName("com.sun.admin.hostmgr.common.TnzonecfgData")) : tnzonecfgDataClass),
        });
    // Every class in this parameter list is already cached, so no loading happens here, only the
    // getMethod search.
    deleteHostMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("deleteHost", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
        });
    deleteNetworkMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("deleteNetwork", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
        });
    deleteTemplateMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("deleteTemplate", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((templateDataClass == null) ? (templateDataClass = classForName("com.sun.admin.hostmgr.common.TemplateData")) : templateDataClass),
        });
    deleteTnrhdbMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("deleteTnrhdb", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnrhdbDataClass == null) ? (tnrhdbDataClass = classForName("com.sun.admin.hostmgr.common.TnrhdbData")) : tnrhdbDataClass),
        });
    deleteTnzonecfgMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("deleteTnzonecfg", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnzonecfgDataClass == null) ? (tnzonecfgDataClass = classForName("com.sun.admin.hostmgr.common.TnzonecfgData")) : tnzonecfgDataClass),
        });
    // String appears twice. The first conditional sets stringClass and the second finds it
    // non-null and reuses it, giving the signature SecurityToken, String, String.
    getHostByNameAddrMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("getHostByNameAddr", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
        });
    // The parameter types must match getHostOtherAddrs exactly. A change of HostData to a
    // supertype in the interface would make this lookup throw NoSuchMethodException.
    getHostOtherAddrsMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("getHostOtherAddrs", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
        });
    getHostsByNameMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("getHostsByName", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
        });
    getNetworkMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("getNetwork", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
        });
    getNetworkByAddrMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("getNetworkByAddr", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
        });
    // AdminMgmtScope is used only by this lookup, so adminMgmtScopeClass is loaded here and never
    // read again.
    initializeScopeMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("initializeScope", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((adminMgmtScopeClass == null) ? (adminMgmtScopeClass = classForName("com.sun.management.viper.AdminMgmtScope")) : adminMgmtScopeClass),
        });
    // ListProperties is loaded here on first use and reused by the listing lookups that take
    // properties.
    listHostsMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHosts", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    // Three parameter types in order: SecurityToken, NetworkData, ListProperties. This order must
    // match the argument array built in listHostsByNetwork.
    listHostsByNetworkMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsByNetwork", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    // A one-element Class array: only the token, matching the single-argument invoke in
    // listHostsByNetworkEnd.
    listHostsByNetworkEndMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsByNetworkEnd", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    listHostsByNetworkNextMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsByNetworkNext", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    // Same parameter list as the listHostsByNetwork lookup. The two operations are told apart by
    // name alone.
    listHostsByNetworkPrimeMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsByNetworkPrime", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    listHostsEndMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsEnd", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    listHostsNextMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsNext", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    // SecurityToken then ListProperties, matching the two-element array sent by listHostsPrime.
    listHostsPrimeMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listHostsPrime", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    listNetworkSubnetsMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listNetworkSubnets", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    listNetworksMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listNetworks", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((listPropertiesClass == null) ? (listPropertiesClass = classForName("com.sun.admin.cis.common.ListProperties")) : listPropertiesClass),
        });
    listTemplateMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listTemplate", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    // Like getHostByNameAddr, this signature ends with two Strings drawn from the same cached
    // field.
    listTnrhdbByIPAddressMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listTnrhdbByIPAddress", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
        });
    listTnrhdbByTemplateMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listTnrhdbByTemplate", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
        });
    listTnzonecfgMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("listTnzonecfg", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
        });
    // TemplateData is listed twice, for the old and the new record. getMethod distinguishes
    // overloads only by types, so the order of the two values is kept by the array in modTemplate,
    // not by this lookup.
    modTemplateMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("modTemplate", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((templateDataClass == null) ? (templateDataClass = classForName("com.sun.admin.hostmgr.common.TemplateData")) : templateDataClass),
            ((templateDataClass == null) ? (templateDataClass = classForName("com.sun.admin.hostmgr.common.TemplateData")) : templateDataClass),
        });
    modTnrhdbMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("modTnrhdb", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnrhdbDataClass == null) ? (tnrhdbDataClass = classForName("com.sun.admin.hostmgr.common.TnrhdbData")) : tnrhdbDataClass),
            ((tnrhdbDataClass == null) ? (tnrhdbDataClass = classForName("com.sun.admin.hostmgr.common.TnrhdbData")) : tnrhdbDataClass),
        });
    modTnzonecfgMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("modTnzonecfg", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((tnzonecfgDataClass == null) ? (tnzonecfgDataClass = classForName("com.sun.admin.hostmgr.common.TnzonecfgData")) : tnzonecfgDataClass),
            ((tnzonecfgDataClass == null) ? (tnzonecfgDataClass = classForName("com.sun.admin.hostmgr.common.TnzonecfgData")) : tnzonecfgDataClass),
        });
    // java.lang.Integer is looked up, not int.class, so the interface method must declare a boxed
    // Integer parameter. A primitive int there would not match, and this lookup would fail.
    // integerClass is used only here.
    renameHostMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("renameHost", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
            ((stringClass == null) ? (stringClass = classForName("java.lang.String")) : stringClass),
            ((integerClass == null) ? (integerClass = classForName("java.lang.Integer")) : integerClass),
        });
    // HostData is listed twice for the old and the new record, both from the cached hostDataClass.
    setHostMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("setHost", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
            ((hostDataClass == null) ? (hostDataClass = classForName("com.sun.admin.hostmgr.common.HostData")) : hostDataClass),
        });
    // This is the last lookup. Only when it succeeds does the try complete and the class finish
    // initializing.
    setNetworkMethod = ((hostMgrIContainerClass == null) ? (hostMgrIContainerClass = classForName("com.sun.admin.hostmgr.server.HostMgrImpl_IContainer")) : hostMgrIContainerClass).getMethod("setNetwork", 
            new Class[] {
            ((securityTokenClass == null) ? (securityTokenClass = classForName("com.sun.management.viperimpl.services.authentication.SecurityToken")) : securityTokenClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
            ((networkDataClass == null) ? (networkDataClass = classForName("com.sun.admin.hostmgr.common.NetworkData")) : networkDataClass),
        });
    } catch (NoSuchMethodException e) {
      // NoSuchMethodError is an Error, so it leaves the static initializer without being wrapped,
      // and later uses of the class fail with NoClassDefFoundError. A NoClassDefFoundError from
      // classForName is not caught here and escapes the same way. The original exception's message
      // and cause are not carried into the new error.
      throw new NoSuchMethodError(
        "stub class initialization failed");
    }
}

}
