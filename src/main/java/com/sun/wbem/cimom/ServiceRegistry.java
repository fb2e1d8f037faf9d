package com.sun.wbem.cimom;

import java.util.Hashtable;

/**
 * The object manager's services by name ("logservice", "auditservice", ...), for providers and
 * adapters that run inside it. A service that is not registered is null.
 */
public class ServiceRegistry {

    private static final Hashtable services = new Hashtable();

    public static Object getService(String name) {
	return services.get(name);
    }

    public static void addService(String name, Object service) {
	services.put(name, service);
    }

    public static void removeService(String name) {
	services.remove(name);
    }
}
