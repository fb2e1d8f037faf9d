package com.sun.management.viperimpl;

import com.sun.management.viper.ToolInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

/**
 * Tool metadata on top of the library data in LibInfoImpl. The array getters return the stored
 * arrays themselves, so callers share them with this object.
 */
public class ToolInfoImpl extends LibInfoImpl implements Cloneable, ToolInfo 
{
	private String[] parameterList = null,
					 scopeList = null,
					 contextList = null,
					 prefConfigTypes = null; 
	private LibInfoImpl[] attachments = null;
	private Date editDate = null;
	private String classname = null,
				   helpBase = null,
				   APIversion = "0.0";
	
	/**
	 * Copy constructor, also used by clone(). When the template is a ToolInfoImpl, its arrays and
	 * attachment list are shared rather than copied.
	 */
	public ToolInfoImpl(ToolInfo template) {
		super(template);
		// A null template leaves every tool field at its default, and attachments stays null.
		if (template == null) return;
		classname = template.getClassName();
		helpBase = template.getHelpBaseName();
		APIversion = template.getAPIVersion();
		parameterList = template.getParameterList();
		scopeList = template.getSupportedScopes();
		contextList = template.getSupportedContexts();
		prefConfigTypes = template.getPreferredConfigTypes();
		
		// see if we can inherit this stuff if template is a ToolInfoImpl:
		if (template instanceof ToolInfoImpl) {
			// Keeps the template's edit date and attachments; for any other ToolInfo the edit date
			// falls back to the current time below.
			this.editDate = ((ToolInfoImpl)template).getEditDate();
			this.attachments  = ((ToolInfoImpl)template).getAttachments();
		} else {
			this.attachments = new LibInfoImpl[0];
		}
		
		// ensure date is set:
		if (editDate == null)
			editDate = new Date();
		
		// see if the jar name is set (component type 1 is a tool)...
		if (getJarName() == null) {
			// Derives the jar name from the class name only when the template supplied none.
			setJarName(VRegistry.toJarName(1,classname));
		}

	}
	/**
	 * Component type 1 marks this as a tool. It starts with an empty attachment list and the
	 * current time as edit date.
	 */
	public ToolInfoImpl(String classname,
	                    String pathname,
	                    String helpname,
	                    String jarName,
	                    String apiVersion,
	                    String[] paramList,
	                    Properties properties,
	                    String[] scopeList,
	                    String[] contextList,
	                    String[] prefConfigs,
	                    String originVendor) {
		super(jarName, pathname, properties, originVendor);
		this.classname = classname;
		this.helpBase = helpname;
		this.APIversion = apiVersion;
		this.parameterList = paramList;
		this.scopeList = scopeList;
		this.contextList = contextList;
		this.prefConfigTypes = prefConfigs;
		// component type 1 is a tool
		setJarName(VRegistry.toJarName(1,classname));
		setComponentType(1);
		attachments = new LibInfoImpl[0];
		editDate = new Date();
	}
	
	/**
	 * A clone made this way shares arrays with the original.
	 */
	public synchronized Object clone() {
		return new ToolInfoImpl(this);
	}
	public String getAPIVersion() {
		return this.APIversion;
	}
	
	public com.sun.management.viperimpl.LibInfoImpl[] getAttachments() {
		return this.attachments;
	}
	
	public String getClassName() {
		return this.classname;
	}
	
	public java.util.Date getEditDate() {
		return this.editDate;
	}
	public String getHelpBaseName() {
		return helpBase;
	}
	
	/**
	 * This method returns an array of string paths to jar files required by this
	 * tool. The first item is the tool's own jar path, and the remaining items,
	 * if present, are the jar paths of the attached libraries.
	 */
	public String[] getJarPaths() {
		// One slot for the tool's own jar plus one per attachment. For example, two attachments
		// give a three-element array.
		String[] ret = new String[1+attachments.length];
		ret[0] = super.getJarPath();
		for(int i=0; i<attachments.length; i++)
			ret[1+i] = attachments[i].getJarPath();
		return ret;
	}
	public String[] getParameterList() {
		return this.parameterList;
	}
	public String[] getPreferredConfigTypes() {
		return this.prefConfigTypes;
	}
	public String[] getSupportedContexts() {
		return this.contextList;
	}
	public String[] getSupportedScopes() {
		return this.scopeList;
	}
	
	/**
	 * Set the attached libraries necessary to run the tool.
	 */
	public void setAttachments(LibInfoImpl[] attach) {
		// Null becomes an empty array so getJarPaths can always read attachments.length. Any
		// change also refreshes the edit date.
		this.attachments = ((attach!=null)?attach:(new LibInfoImpl[0]));
		this.editDate = new java.util.Date();
	}
	
	/**
	 *	Returns a human readable tab delimited report of this object.
	 */
	public String toString() {
		return "Tool info:\n" + 
				"\timpl-class="+getClassName() + "\n" +
				"\thelp-base="+getHelpBaseName()+"\n" +
				"\tapi-version="+getAPIVersion() + "\n" +
				"\tparam-list="+printArray(getParameterList())+"\n" +
				"\tsupported-scopes=" + printArray(getSupportedScopes()) + "\n" +
				"\tsupported-contexts=" + printArray(getSupportedContexts()) + "\n" +
				"\tpreferred-configs=" + printArray(getPreferredConfigTypes()) + "\n" +
				"\n" + 
				"\tlast-modified=" + getEditDate() + "\n" +
				"\tattachments="+printArray(getAttachments())+"\n" +
				super.toString();
		
	}
}
