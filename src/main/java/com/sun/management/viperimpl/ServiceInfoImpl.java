/*
 * Holds a service's registry description: implementation class and kind, interfaces, help base,
 * API version, parameters, scopes, singleton flag and load dependencies. These sit on top of
 * LibInfoImpl's jar and property data, plus attachment libraries and an edit date. The config-tool
 * and is-daemon settings live in the configuration properties rather than in fields. clone runs
 * the copy constructor, and getJarPaths joins the service jar with those of its attachments.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ServiceInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

/**
 * A Service's public description. This class is a data structure. data integrity left to the writing code.
 *
 */
public class ServiceInfoImpl extends LibInfoImpl implements ServiceInfo, Cloneable {
    private String[] interfaces = null;
    private String classname = null;
    // 0 is a proxy implementation, anything else a provider
    private int implType = 0;
    private String helpBase = null;
    private String APIversion = "0.0";
    private boolean bSingle = true;
    private String[] scopeList = null;
    private String[] parameterList = null;
    private String[] dependency = null;
    private java.util.Date editDate = null;
    private LibInfoImpl[] attachments = null;

    public static final String PROPERTY_CONFIG_TOOL = "config-tool";

    public static final String PROPERTY_IS_DAEMON = "is-daemon";
    
    //###################################################################
    // Start :: General functionality

    public ServiceInfoImpl(ServiceInfo si) {
	// Every field is read through the ServiceInfo interface, but edit date and attachments come
	// only from another ServiceInfoImpl; otherwise they start set to now and empty. Arrays and
	// attachments are shared with the source.
	super(si);
	// With a null source everything keeps its initializer, including null attachments and a null
	// edit date.
	if(si==null) {
	    return;
	}
	interfaces = si.getInterfaces();
	classname = si.getClassName();
	implType = si.getImplType();
	helpBase = si.getHelpBaseName();
	APIversion = si.getAPIVersion();
	parameterList = si.getParameterList();
	scopeList = si.getSupportedScopes();
	bSingle = si.isSingleton();
	dependency = si.getLoadDependencies();
	if(si instanceof ServiceInfoImpl) {
	    editDate = ((ServiceInfoImpl)si).getEditDate();
	    attachments = ((ServiceInfoImpl)si).getAttachments();
	}
	if(attachments==null) {
	    attachments = new LibInfoImpl[0];
	}
	if(editDate==null) {
	    editDate = new java.util.Date();
	}
	// A jar name inherited from a LibInfoImpl source is kept; only a missing one is derived from
	// the class name.
	if(getJarName()==null) {
	    setJarName(VRegistry.toJarName(2, classname));
	}
    }

    public ServiceInfoImpl(String classname,
			   int implType,
			   String[] interfaces, 
			   String friendlyName,
			   String friendlyDesc,
			   String version,
			   String api_version,
			   String[] paramList,
			   Properties configurationData,
			   boolean bSingleton, 
			   String[] supportedScopes,
			   String[] dependency,
			   String id) {
	// friendlyName becomes the resource base and friendlyDesc the help base name.
	// configurationData is kept by reference, so later edits to it show through getProperty.
	super(version, friendlyName, configurationData, id);
	this.classname = classname;
	this.implType = implType;
	this.interfaces = interfaces;
	helpBase = friendlyDesc;
	APIversion = api_version;
	parameterList = paramList;
	scopeList = supportedScopes;
	bSingle = bSingleton;
	this.dependency = dependency;
	setJarName(VRegistry.toJarName(2, this.classname));
	setComponentType(2);
	attachments = new LibInfoImpl[0];
	editDate = new java.util.Date();
    }
    
    public synchronized Object clone() {
	return new ServiceInfoImpl(this);
    }

    public String getAPIVersion() {
	return APIversion;
    }

    public LibInfoImpl[] getAttachments() {
	return attachments;
    }

    public String getClassName() {
	return classname;
    }

    public String getConfigToolName() {
	// Returns null when the properties have no config-tool entry.
	return getProperty(PROPERTY_CONFIG_TOOL);
    }

    public java.util.Date getEditDate() {
	return editDate;
    }

    public String getHelpBaseName() {
	return helpBase;
    }

    public int getImplType() {
	return implType;
    }

    public String[] getInterfaces() {
	return interfaces;
    }

    public String[] getJarPaths() {
	// Example: one attachment yields two paths, the service jar's path first; each path comes from
	// VRegistry.toFullJarPath.
	String[] jarPaths = new String[1+attachments.length];
	jarPaths[0] = getJarPath();
	for(int i=0; i < attachments.length; i++) {
	    jarPaths[1+i] = attachments[i].getJarPath();
	}
	return jarPaths;
    }

    public String[] getLoadDependencies() {
	return dependency;
    }

    public String[] getParameterList() {
	return parameterList;
    }

    public String[] getSupportedScopes() {
	return scopeList;
    }

    public boolean isDaemon() {
        // Only the value true counts, ignoring case and surrounding spaces: " TRUE " gives true,
        // while a missing key or yes gives false.
        String daemon = getProperty(PROPERTY_IS_DAEMON);
        if ((daemon != null) && (daemon.trim().equalsIgnoreCase("true"))) {
            return true;
        }
	return false;
    }

    public boolean isSingleton() {
	return bSingle;
    }

    public void setAttachments(LibInfoImpl[] a) {
	// Null becomes an empty array, and any call refreshes the edit date.
	attachments = a!=null ? a : new LibInfoImpl[0];
	editDate = new java.util.Date();
    }

    public String toString() {
	StringBuffer out = new StringBuffer("Service info:\n");
		     out.append("\timpl-class="+getClassName()+"\n");
		     // Prints proxy for implType 0 and provider for any other value.
		     out.append("\timpl-type="+(implType==0 ? "proxy" : "provider")+"\n");
		     out.append("\tinterfaces="+printArray(getInterfaces())+"\n");
		     out.append("\thelp-base="+getHelpBaseName()+"\n");
		     out.append("\tapi-version="+getAPIVersion()+"\n");
		     out.append("\tis-singleton="+isSingleton()+"\n");
		     out.append("\tis-daemon="+isDaemon()+"\n");
		     out.append("\tconfig-tool="+getConfigToolName()+"\n");
		     out.append("\tdependencies="+printArray(getLoadDependencies())+"\n");
		     out.append("\tparam-list="+printArray(getParameterList())+"\n");
		     out.append("\tsupported-scopes="+printArray(getSupportedScopes())+"\n");
		     out.append("\n");
		     out.append("\tlast-modified="+getEditDate()+"\n");
		     out.append("\tattachments="+printArray(getAttachments())+"\n");
		     out.append(super.toString());
		     return out.toString();
    }
}
