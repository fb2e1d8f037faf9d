package com.sun.admin.usermgr.server;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Hands the native library to the service through its interface: one call at a time (the
 * library is not re-entrant), with the exception the library throws passed on as itself.
 */
public class ProxySecurityServiceJNI implements InvocationHandler {

    private final Object target;

    private ProxySecurityServiceJNI(Object target) {
	this.target = target;
    }

    public static Object newInstance(Object target) {
	return Proxy.newProxyInstance(target.getClass().getClassLoader(),
	    target.getClass().getInterfaces(), new ProxySecurityServiceJNI(target));
    }

    public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
	synchronized (ProxySecurityServiceJNI.class) {
	    try {
		return m.invoke(target, args);
	    } catch (InvocationTargetException e) {
		throw e.getTargetException();
	    }
	}
    }
}
