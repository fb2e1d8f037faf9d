/*
 * Serializable record of a service's class name, resource and help base names, version, daemon and
 * singleton flags, and prerequisite names. It is filled by one of its two constructors and read
 * back through getters. The class has no setters.
 */
package com.sun.management.viper;

import java.io.Serializable;

/**
 * Service Information
 *
 */
public class ServiceInfo implements Serializable {
    private String classname = null;
    private String resourceBase = null;
    private String helpBase = null;
    private String version = "0.0";
    private boolean bDaemon = false;
    private boolean bSingle = true;
    private String[] dependency = null;

    /**
     * Copies field by field through the other object's getters, sharing the prerequisites array
     * rather than cloning it. A null argument leaves the defaults in place: null names and
     * prerequisites, version "0.0", not a daemon, a singleton.
     */
    public ServiceInfo(ServiceInfo aInfo) {
	if (aInfo != null) {
	    classname = aInfo.getClassName();
	    resourceBase = aInfo.getResourceBaseName();
	    helpBase = aInfo.getHelpBaseName();
	    version = aInfo.getVersion();
	    bDaemon = aInfo.isDaemon();
	    bSingle = aInfo.isSingleton();
	    dependency = aInfo.getPrerequisites();
	}
    }

    /**
     * Stores every argument as given, nulls included, so a null version here replaces the "0.0"
     * default.
     */
    public ServiceInfo(String    className,
		       String    resourceBase,
		       String    helpBase,
		       String    version,
		       boolean   daemon,
		       boolean   singleton,
		       String[]  dependency) {

	this.classname = className;
	this.resourceBase = resourceBase;
	this.helpBase = helpBase;
	this.version = version;
	this.bDaemon = daemon;
	this.bSingle = singleton;
	this.dependency = dependency;
    }

    public String getClassName() {
	return this.classname;
    }

    public String getHelpBaseName() {
	return this.helpBase;
    }

    public String[] getPrerequisites() {
	return this.dependency;
    }

    public String getResourceBaseName() {
	return this.resourceBase;
    }

    public String getVersion() {
	return this.version;
    }

    public boolean isDaemon() {
	return this.bDaemon;
    }

    public boolean isSingleton() {
	return this.bSingle;
    }

}
