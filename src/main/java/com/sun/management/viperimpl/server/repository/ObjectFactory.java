/*
 * Creates objects from classes found through one BeanLoader that every call shares, and its search
 * path only grows, because setClassPath and createObject each add locations before loading.
 * createCAPair pairs a service's container and agent classes by a naming convention and keeps each
 * one only if it is a subtype of the expected ServiceContainer or ServiceAgent type.
 */
package com.sun.management.viperimpl.server.repository;

import com.sun.management.viper.util.Debug;
import com.sun.management.viperimpl.BeanLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public class ObjectFactory {
	private String msg = null;
	private BeanLoader loader = null;	
	public ObjectFactory(){
		loader = new BeanLoader();
	}
	
    /**
     * Returns a two-slot array, container first and agent second. A slot stays null when its class
     * fails the type check, and any throwable leaves every slot not yet filled null. For service
     * "a.Foo" the classes tried are "a.Foo_Container" and "a.Foo_Agent".
     */
    public Object[] createCAPair(String serviceName, String jarPath[]) {
    	Object[] caPair = new Object[2]; 
        caPair[0] = caPair[1] = null;
 		String containerName = serviceName+ "_Container";
		String agentName = serviceName+ "_Agent";
		setClassPath(serviceName, jarPath);
		try{
		    Class clazz = loader.loadClass(containerName);
		    // The expected base types are resolved once, lazily, through Class.forName, so they
		    // come from this class's own loader and not from the BeanLoader.
		    if (serviceContainerClass == null) {
		    serviceContainerClass = classForName("com.sun.management.viperimpl.ServiceContainer");
		    }
		    if(serviceContainerClass.isAssignableFrom(clazz)) {
		    	caPair[0] = (clazz.newInstance());
		    };
		    clazz = loader.loadClass(agentName);
		    if (serviceAgentClass == null) {
		    	serviceAgentClass = classForName("com.sun.management.viperimpl.ServiceAgent");
		    }
		    
		    if(serviceAgentClass.isAssignableFrom(clazz)) {
		    	caPair[1] = (clazz.newInstance());
		    }
		}catch(Throwable t){
		}

		 return caPair;
    }
    
    static Class serviceContainerClass;
    static Class serviceAgentClass;
    
    /**
     * Turns a missing class into NoClassDefFoundError, which the Throwable catch in createCAPair
     * also absorbs.
     */
    static Class classForName(String s) {
	    try {
	    return Class.forName(s);
	    } catch (ClassNotFoundException ex) {
	    throw new NoClassDefFoundError(ex.getMessage());
	    }
    }
    
    /**
     * The string is treated as a file path; a malformed one is printed and yields null.
     */
    public Object createObject( String cl, String url ) {
		Object obj = null;
		try{
			obj = createObject(cl, toURL(url));
		}catch(MalformedURLException ex){
			ex.printStackTrace();
		}
		return obj;
    }

    public Object createObject( String cl, URL url ) {
		Object obj = null;

		
	String msg = "Factory create bean " + cl + " from " + url;
	Debug.trace("ObjectFactory", Debug.INFORMATION, msg, null);

	try{
	    loader.addURL(url);
	    obj = loader.instantiate(cl);
	    String message = "object is " + obj.toString();
	    Debug.trace("ObjectFactory", Debug.INFORMATION, message, null);	    
	}
	catch(Exception e){
	      Debug.trace("ObjectFactory", Debug.ERROR, e.getMessage(), e);
	}
	return obj;
    }

    public void setClassPath(String serviceName, String jarPath[]) {

		// "ALL" gets no special handling; every jar path is added
		serviceName.equalsIgnoreCase("ALL");
		try{

			for( int i = 0; i < jarPath.length; i++) {
				loader.addURL( toURL(jarPath[i]) );
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
    }

    private URL toURL( String str ) throws MalformedURLException {
    	// File.toURL first makes a relative path absolute against the working directory.
    	return ((new File(str)).toURL());
    }
}
