/*
 * Serializable record of a tool's class name, resource and help base names, version and
 * visibility, plus its parameter, scope and context name lists. Four constructors fill it to
 * different depths and getters read it back. Any field a constructor does not set keeps its
 * initial value. The fields are protected, so a subclass can set them directly.
 */
package com.sun.management.viper;

import java.io.Serializable;

/**
 * Tool Information
 *
 */
public class ToolInfo implements Serializable {
    protected String classname = null;
    protected String resourceBase = null;
    protected String helpBase = null;
    protected String version = "0.0";
    protected boolean bVisible = true;
    protected String[] parameterList = null;
    protected String[] scopeList = null;
    protected String[] contextList = null;

    /**
     * Copies each field through aInfo's getters, sharing the three arrays rather than cloning
     * them. A null aInfo leaves every default in place, such as version "0.0" and visible true.
     */
    public ToolInfo(ToolInfo aInfo) {
	if (aInfo != null) {
	    classname = aInfo.getClassName();
	    resourceBase = aInfo.getResourceBaseName();
	    helpBase = aInfo.getHelpBaseName();
	    version = aInfo.getVersion();
	    bVisible = aInfo.isVisible();
	    parameterList = aInfo.getParameterList();
	    scopeList = aInfo.getSupportedScopes();
	    contextList = aInfo.getSupportedContexts();
	}
    }

    /**
     * Sets just the class and resource base names. The help base and the three lists stay null,
     * the version stays "0.0" and visible stays true.
     */
    public ToolInfo(String classname, String resourceBase) {
	this.classname = classname;
	this.resourceBase = resourceBase;
    }

    /**
     * The parameter, scope and context lists stay null.
     */
    public ToolInfo(String classname,
		    String resourceBase,
		    String helpBase,
		    String version,
		    boolean visible) {

	this.classname = classname;
	this.resourceBase = resourceBase;
	this.helpBase = helpBase;
	this.version = version;
	this.bVisible = visible;
    }

    /**
     * Stores all eight arguments as given, including null arrays.
     */
    public ToolInfo(String classname,
		    String resourceBase,
		    String helpBase,
		    String version,
		    boolean visible,
		    String[] parameterList,
		    String[] scopeList,
		    String[] contextList) {

	this.classname = classname;
	this.resourceBase = resourceBase;
	this.helpBase = helpBase;
	this.version = version;
	this.bVisible = visible;
	this.parameterList = parameterList;
	this.scopeList = scopeList;
	this.contextList = contextList;
    }

    public String getClassName() {
	return this.classname;
    }

    public String getHelpBaseName() {
	return this.helpBase;
    }

    public String[] getParameterList() {
	return this.parameterList;
    }

    public String getResourceBaseName() {
	return this.resourceBase;
    }

    public String[] getSupportedContexts() {
	return this.contextList;
    }

    public String[] getSupportedScopes() {
	return this.scopeList;
    }

    public String getVersion() {
	return this.version;
    }

    public boolean isVisible() {
	return this.bVisible;
    }

}
