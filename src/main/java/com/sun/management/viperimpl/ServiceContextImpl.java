/*
 * Gives a service its creation parameters, its registry properties and the identity of whoever is
 * calling. When no caller can be found, it falls back to a fixed caller given at construction.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ServiceContext;
import com.sun.management.viper.VCaller;

import java.io.Serializable;
import java.security.AccessControlException;
import java.security.AccessController;
import java.util.Properties;

public class ServiceContextImpl implements ServiceContext, Serializable {
    private VCallerImpl unknown;
    private Properties params;
    private Properties props;
    
    public ServiceContextImpl(Properties params, Properties props) {
	this(params, props, null);
    }

    public ServiceContextImpl(Properties params, Properties props, VCallerImpl caller) {
	this.params = params!=null ? params : new Properties();
	this.props = props!=null ? props : new Properties();
	unknown = caller;
    }

    public VCaller getCaller() {
	VCallerImpl caller = getCallerImpl();
	// The fallback caller is null when the two-argument constructor was used.
	return caller!=null ? caller : unknown;
    }

    public static VCallerImpl getCallerImpl() {
	// Asks the access controller for the getIdentity permission. On denial it returns null;
	// otherwise it returns whatever the permission reports as its context.
	VSecurityPermission perm = new VSecurityPermission("getIdentity");
	try {
	    AccessController.checkPermission(perm);
	    return (VCallerImpl) perm.getContext();
	} catch(AccessControlException ex) {
	    return null;
	}
    }

    public Object getParameter(String key) {
	if(params==null || key==null) {
	    return null;
	}
	return params.getProperty(key);
    }
    public String getRegistryProperty(String key) {
	return props.getProperty(key);
    }
}
