/*
 * Holds an external client provider's registry description: class, client types, help base and API
 * version on top of LibInfoImpl's jar and property data, plus attachment libraries and an edit
 * date. clone goes through the copy constructor, and getJarPaths joins the provider's jar with its
 * attachments' jars.
 */
package com.sun.management.viperimpl;

import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Properties;

/**
 * An external client provider's public description.
 * This class is a data structure. data integrity left to the writing code.
 */
public class ExternalClientProviderInfoImpl extends LibInfoImpl implements ExternalClientProviderInfo, Cloneable {
    private String[] xclientTypes = null;
    private String classname = null;
    private String helpBase = null;
    private String APIversion = "1.0";
    private java.util.Date editDate = null;
    private LibInfoImpl[] attachments = null;

    /**
     * Arrays and attachments are shared with the source, not copied. Edit date and attachments
     * come only from another ExternalClientProviderInfoImpl; otherwise they start empty and set to
     * now. A null source leaves attachments and edit date null.
     */
    public ExternalClientProviderInfoImpl(ExternalClientProviderInfo cp) {
	super(cp);
	if(cp==null) {
	    return;
	}
	xclientTypes = cp.getClientTypes();
	classname = cp.getClassName();
	helpBase = cp.getHelpBaseName();
	APIversion = cp.getAPIVersion();
	if(cp instanceof ExternalClientProviderInfoImpl) {
	    editDate = ((ExternalClientProviderInfoImpl)cp).getEditDate();
	    attachments = ((ExternalClientProviderInfoImpl)cp).getAttachments();
	}
	if(attachments==null) {
	    attachments = new LibInfoImpl[0];
	}
	if(editDate==null) {
	    editDate = new java.util.Date();
	}
	// A jar name already carried over from a LibInfoImpl source wins; only when it is missing is
	// one derived from the class name.
	if(getJarName()==null) {
	    setJarName(VRegistry.toJarName(3, classname));
	}
    }

    public ExternalClientProviderInfoImpl(String classname,
					  String[] xclientTypes,
					  String friendlyName,
					  String friendlyDesc,
					  String version,
					  String api_version,
					  Properties configurationData,
					  String id) {
	super(version,friendlyName, configurationData, id);
	this.classname = classname;
	this.xclientTypes = xclientTypes;
	// The description argument is stored as the help base name, while friendlyName becomes the
	// resource base in LibInfoImpl.
	this.helpBase = friendlyDesc;
	APIversion = api_version;
	setJarName(VRegistry.toJarName(3, this.classname));
	setComponentType(3);
	attachments = new LibInfoImpl[0];
	editDate = new java.util.Date();
    }
    
    public synchronized Object clone() {
	return new ExternalClientProviderInfoImpl(this);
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

    public String[] getClientTypes() {
	return xclientTypes;
    }

    public java.util.Date getEditDate() {
	return editDate;
    }

    public String getHelpBaseName() {
	return helpBase;
    }

    public String[] getJarPaths() {
	// Example: with two attachments the result has three entries, this provider's jar path first,
	// then each attachment's path in order.
	String[] jarPaths = new String[1+attachments.length];
	jarPaths[0] = getJarPath();
	for(int i=0; i < attachments.length; i++) {
	    jarPaths[1+i] = attachments[i].getJarPath();
	}
	return jarPaths;
    }

    public void setAttachments(LibInfoImpl[] a) {
	// Null becomes an empty array, and each call resets the edit date to now.
	attachments = a!=null ? a : new LibInfoImpl[0];
	editDate = new java.util.Date();
    }

    public String toString() {
	StringBuffer out = new StringBuffer("ExternalClientProvider info:\n");
		     out.append("\timpl-class="+getClassName()+"\n");
		     out.append("\txclient-types="+printArray(getClientTypes())+"\n");
		     out.append("\thelp-base="+getHelpBaseName()+"\n");
		     out.append("\tapi-version="+getAPIVersion()+"\n");
		     out.append("\n");
		     out.append("\tlast-modified="+getEditDate()+"\n");
		     out.append("\tattachments="+printArray(getAttachments())+"\n");
		     out.append(super.toString());
		     return out.toString();
    }
}
