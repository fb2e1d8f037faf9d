/*
 * Client-side RMI proxy for the security service container interface: each remote operation puts
 * its arguments into an Object array in parameter order and hands them to the inherited remote
 * reference `ref`, together with a cached reflective Method and a fixed 64-bit method hash that
 * lets the server pick the target method. The Method objects are static and shared by all
 * instances, and are resolved once by the static initializer through a small cache of Class
 * objects. Class initialization must succeed before any call can work. The constructor only stores
 * the reference. Every forwarding method handles exceptions the same way: unchecked exceptions,
 * RemoteException and the declared checked exceptions pass through, and any other checked
 * exception is wrapped in UnexpectedException.
 */
package com.sun.admin.usermgr.server;

import com.sun.admin.usermgr.common.AuditClassObj;
import com.sun.admin.usermgr.common.AuditUserObj;
import com.sun.management.viper.Service;
import com.sun.management.viperimpl.services.authentication.SecurityToken;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;
import java.util.Vector;

/**
 * Because it extends RemoteStub, an instance carries only the remote reference as its own state,
 * so it can be serialized and passed to clients. Every other field here is static and shared.
 */
public final class SecurityService_Container_Stub extends RemoteStub
	implements SecurityService_IContainer, Service {

	// constructor
	public SecurityService_Container_Stub(RemoteRef ref) {
		// RemoteStub keeps the reference in its protected ref field, and every forwarding method
		// below reads that field to reach the server.
		super(ref);
	}

	// methods
	public String createPrivilegeString(SecurityToken securityToken,Vector privilegeObjects,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		// The catch order matters: RuntimeException comes first so unchecked failures leave
		// unchanged, and the final Exception catch only sees checked exceptions the signature does
		// not declare.
		try {
			// The array order (token, Vector, String) must match the parameter types the static
			// block used to resolve createPrivilegeStringMethod. RemoteRef.invoke sends the long
			// literal as the method hash that identifies this operation to the server.
			return (String)ref.invoke(this, SecurityService_Container_Stub.createPrivilegeStringMethod,new Object[] { securityToken,privilegeObjects,format },8482745040335070533L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			// Wrapping keeps the method from throwing a checked exception its signature omits. The
			// cause stays attached, so callers can still inspect the server-side exception.
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public String formatPrivilegeString(SecurityToken securityToken,String extendedPrivilegeString,String format,int action) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// An Object array cannot hold a primitive, so action is boxed as an Integer.
			// formatPrivilegeStringMethod was resolved with Integer.TYPE, so the remote call still
			// targets the int parameter.
			return (String)ref.invoke(this, SecurityService_Container_Stub.formatPrivilegeStringMethod,new Object[] { securityToken,extendedPrivilegeString,format, new Integer(action) },8739084813584271810L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public com.sun.admin.usermgr.common.CDEActionGroup[] getAllCDEActionGroups(SecurityToken securityToken,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The cast runs inside the try, so if the server returns another type, the
			// ClassCastException leaves through the RuntimeException catch unchanged. A null
			// result passes the cast and is returned as null.
			return (com.sun.admin.usermgr.common.CDEActionGroup[])ref.invoke(this, SecurityService_Container_Stub.getAllCDEActionGroupsMethod,new Object[] { securityToken,locale },6076558112334487203L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	/**
	 * Listing RuntimeException in the throws clause has no effect at compile time, because it is
	 * unchecked.
	 */
	public com.sun.admin.usermgr.common.CDEAction[] getAllCDEActions(SecurityToken securityToken,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, java.io.FileNotFoundException, RuntimeException, RemoteException {
		try {
			return (com.sun.admin.usermgr.common.CDEAction[])ref.invoke(this, SecurityService_Container_Stub.getAllCDEActionsMethod,new Object[] { securityToken,locale },7969277597800265207L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (java.io.FileNotFoundException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public Vector getAllPrivilegeGroups(SecurityToken securityToken) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The Vector is returned raw, and no element type is checked here, so callers cast its
			// elements themselves.
			return (Vector)ref.invoke(this, SecurityService_Container_Stub.getAllPrivilegeGroupsMethod,new Object[] { securityToken },4306435853475056516L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public Vector getAllPrivileges(SecurityToken securityToken) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// Method hashes are signed 64-bit values, so a negative literal works the same way as
			// a positive one.
			return (Vector)ref.invoke(this, SecurityService_Container_Stub.getAllPrivilegesMethod,new Object[] { securityToken },-3091028927030115426L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public char[] getCDEicon(SecurityToken securityToken,String iconPath,java.util.Locale locale) throws com.sun.management.viper.services.AuthenticationException, java.io.FileNotFoundException, java.io.IOException, RemoteException {
		try {
			// The icon comes back as a char array. Null passes the cast unchanged.
			return (char[])ref.invoke(this, SecurityService_Container_Stub.getCDEiconMethod,new Object[] { securityToken,iconPath,locale },1890259167494188756L);
		} catch (RuntimeException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (java.io.IOException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public Vector getDriversByExtraPrivileges(SecurityToken securityToken,String privilege) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The privilege String is forwarded as given. Any filtering of drivers happens on the
			// remote side.
			return (Vector)ref.invoke(this, SecurityService_Container_Stub.getDriversByExtraPrivilegesMethod,new Object[] { securityToken,privilege },7723359114472844173L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public void initializeService(SecurityToken securityToken,SecurityServiceProperties securityServiceProperties) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The return value of invoke is discarded because the remote method is void. Only an
			// exception reports a failure.
			ref.invoke(this, SecurityService_Container_Stub.initializeServiceMethod,new Object[] { securityToken,securityServiceProperties },-6577646395630968794L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public AuditUserObj newAuditUser(SecurityToken securityToken,String auditUserName) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// Apart from the token, the user name String is the only input, and the AuditUserObj
			// returned is whatever object the remote call produced.
			return (AuditUserObj)ref.invoke(this, SecurityService_Container_Stub.newAuditUserMethod,new Object[] { securityToken,auditUserName },7712031117294466890L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public Vector parsePrivilegeString(SecurityToken securityToken,String buffer,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// parsePrivilegeString and validatePrivilegeString take the same (token, String,
			// String) parameter shape. Only their Method field and hash tell the two calls apart,
			// so swapping either would invoke the other operation.
			return (Vector)ref.invoke(this, SecurityService_Container_Stub.parsePrivilegeStringMethod,new Object[] { securityToken,buffer,format },-8601303479804457477L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public AuditClassObj[] readAuditClass(SecurityToken securityToken) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// readAuditClass is overloaded. This single-argument version must use
			// readAuditClass_allMethod and its own hash, because the by-name Method would expect a
			// second argument.
			return (AuditClassObj[])ref.invoke(this, SecurityService_Container_Stub.readAuditClass_allMethod,new Object[] { securityToken },-589671437056187336L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public AuditClassObj readAuditClass(SecurityToken securityToken,String fileName) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// This overload sends the name String as the second argument and returns a single
			// AuditClassObj instead of an array.
			return (AuditClassObj)ref.invoke(this, SecurityService_Container_Stub.readAuditClass_by_nameMethod,new Object[] { securityToken,fileName },2844553284122246696L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public AuditUserObj readAuditUser(SecurityToken securityToken,String name) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The name is forwarded unchanged, and the cast result may be null if the server
			// returns none.
			return (AuditUserObj)ref.invoke(this, SecurityService_Container_Stub.readAuditUserMethod,new Object[] { securityToken,name },1553942944565976895L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public void removeAuditUser(SecurityToken securityToken,AuditUserObj auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// This overload was resolved with AuditUserObj as its second parameter type, and the
			// whole object travels as the argument.
			ref.invoke(this, SecurityService_Container_Stub.removeAuditUser_by_objmethod,new Object[] { securityToken,auditUserObj },-960733945693410487L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public void removeAuditUser(SecurityToken securityToken,String auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// Despite its name, auditUserObj is a String here. It selects the String overload
			// through removeAuditUser_by_namemethod, so the Method passed must match the
			// argument's declared type.
			ref.invoke(this, SecurityService_Container_Stub.removeAuditUser_by_namemethod,new Object[] { securityToken,auditUserObj },2593211357470169681L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public String validatePrivilegeString(SecurityToken securityToken,String buffer,String format) throws com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// The validation result comes back as a String. This stub does not interpret it.
			return (String)ref.invoke(this, SecurityService_Container_Stub.validatePrivilegeStringMethod,new Object[] { securityToken,buffer,format },5377140836963658203L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}
	public void writeAuditUser(SecurityToken securityToken,AuditUserObj auditUserObj) throws SecurityServiceException, com.sun.management.viper.services.AuthenticationException, RemoteException {
		try {
			// Void like removeAuditUser, so success is signalled only by the absence of an
			// exception.
			ref.invoke(this, SecurityService_Container_Stub.writeAuditUserMethod,new Object[] { securityToken,auditUserObj },8599624112174717297L);
		} catch (RuntimeException e) {
			throw e;
		} catch (RemoteException e) {
			throw e;
		} catch (com.sun.management.viper.services.AuthenticationException e) {
			throw e;
		} catch (Exception e) {
			throw new UnexpectedException("undeclared checked exception",e);
		}
	}

	// constants
	private static final long serialVersionUID = 2;

	// static fields
	private static Method createPrivilegeStringMethod,formatPrivilegeStringMethod,getAllCDEActionGroupsMethod,getAllCDEActionsMethod,getAllPrivilegeGroupsMethod,getAllPrivilegesMethod,getCDEiconMethod,getDriversByExtraPrivilegesMethod,initializeServiceMethod,newAuditUserMethod,parsePrivilegeStringMethod,readAuditClass_allMethod,readAuditClass_by_nameMethod,readAuditUserMethod,removeAuditUser_by_objmethod,removeAuditUser_by_namemethod,validatePrivilegeStringMethod,writeAuditUserMethod;

	/**
	 * These Class caches are used only by the static initializer. Each starts null and is filled
	 * the first time a lookup needs it, so later lookups reuse it instead of calling Class.forName
	 * again.
	 */
	static Class containerInterfaceClass;
	/**
	 * SecurityToken is the first parameter of every remote method, so every lookup in the static
	 * block reads this cache.
	 */
	static Class securityTokenClass;
	/**
	 * The Vector, String and Locale caches follow the same load-on-first-null pattern as the
	 * interface cache above.
	 */
	static Class vectorClass;
	static Class stringClass;
	static Class localeClass;
	/**
	 * This cache is read only by the initializeService lookup.
	 */
	static Class securityServicePropertiesClass;
	/**
	 * Both writeAuditUser and the object overload of removeAuditUser resolve against this cached
	 * class.
	 */
	static Class auditUserObjClass;

	/**
	 * Lets a class be loaded inline inside the static block's expressions. A static initializer
	 * cannot throw the checked ClassNotFoundException, so it is turned into NoClassDefFoundError
	 * with the same message (the exception object itself is not attached).
	 */
	static Class loadClass (String className) {
		try {	
			// Class.forName with a single argument uses the class loader that defined this stub.
			return Class.forName (className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError (e.getMessage());
		}
	}

	// resolve the remote interface methods once, caching each looked-up class
	static {
		// This block runs once, during class initialization, before any forwarding method can run.
		// For example, containerInterfaceClass is null on the first statement, so it is loaded
		// there and then reused by every later statement.
		try {
			// getMethod matches exact parameter types on the public interface methods. The Vector
			// parameter therefore has to be declared as java.util.Vector in the interface for this
			// lookup to succeed.
			createPrivilegeStringMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("createPrivilegeString",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),vectorClass!=null ? vectorClass : (vectorClass = loadClass("java.util.Vector")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			// Integer.TYPE is the Class for primitive int. Looking up with Integer's own class
			// would not match an int parameter and would end in NoSuchMethodError.
			formatPrivilegeStringMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("formatPrivilegeString",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")),Integer.TYPE);
			getAllCDEActionGroupsMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getAllCDEActionGroups",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),localeClass!=null ? localeClass : (localeClass = loadClass("java.util.Locale")));
			getAllCDEActionsMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getAllCDEActions",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),localeClass!=null ? localeClass : (localeClass = loadClass("java.util.Locale")));
			getAllPrivilegeGroupsMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getAllPrivilegeGroups",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")));
			getAllPrivilegesMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getAllPrivileges",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")));
			// getCDEicon's lookup combines three caches (token, String, Locale) in the same order
			// as the array built in getCDEicon.
			getCDEiconMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getCDEicon",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")),localeClass!=null ? localeClass : (localeClass = loadClass("java.util.Locale")));
			getDriversByExtraPrivilegesMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("getDriversByExtraPrivileges",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			initializeServiceMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("initializeService",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),securityServicePropertiesClass!=null ? securityServicePropertiesClass : (securityServicePropertiesClass = loadClass("com.sun.admin.usermgr.server.SecurityServiceProperties")));
			newAuditUserMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("newAuditUser",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			parsePrivilegeStringMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("parsePrivilegeString",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			// readAuditClass_allMethod and the next lookup both name readAuditClass. Only their
			// parameter lists decide which overload each Method refers to.
			readAuditClass_allMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("readAuditClass",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")));
			readAuditClass_by_nameMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("readAuditClass",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			readAuditUserMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("readAuditUser",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			// The two removeAuditUser lookups differ only in their second parameter class
			// (AuditUserObj here, String next), which keeps the two overloads apart.
			removeAuditUser_by_objmethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("removeAuditUser",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),auditUserObjClass!=null ? auditUserObjClass : (auditUserObjClass = loadClass("com.sun.admin.usermgr.common.AuditUserObj")));
			removeAuditUser_by_namemethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("removeAuditUser",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			validatePrivilegeStringMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("validatePrivilegeString",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")),stringClass!=null ? stringClass : (stringClass =loadClass("java.lang.String")));
			writeAuditUserMethod = (containerInterfaceClass != null ? containerInterfaceClass : (containerInterfaceClass = loadClass("com.sun.admin.usermgr.server.SecurityService_IContainer"))).getMethod("writeAuditUser",securityTokenClass!=null ? securityTokenClass : (securityTokenClass =loadClass("com.sun.management.viperimpl.services.authentication.SecurityToken")),auditUserObjClass!=null ? auditUserObjClass : (auditUserObjClass = loadClass("com.sun.admin.usermgr.common.AuditUserObj")));
		} catch (NoSuchMethodException e) {
			// If any lookup fails, class initialization fails with NoSuchMethodError, and the
			// NoSuchMethodException's message is not carried over. Under JVM rules, later attempts
			// to use the class then fail with NoClassDefFoundError.
			throw new NoSuchMethodError("stub class initialization failed");
		}
	}
}
