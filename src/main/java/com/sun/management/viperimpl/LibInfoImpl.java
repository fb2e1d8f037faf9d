/*
 * Keeps the description of one component jar: type, ID, resource base, version, configuration
 * properties with their key list, jar name, registration date and native libraries. The service
 * and external client provider descriptions extend it by calling one of its two constructors, and
 * toString and printArray supply the text dumps.
 */
package com.sun.management.viperimpl;

import com.sun.management.viper.ComponentInfo;
import com.sun.management.viperimpl.server.repository.VRegistry;

import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Info about Viper components' jar files. This class implements
 * com.sun.management.viper.ComponentInfo.
 *
 */
public class LibInfoImpl implements ComponentInfo, Cloneable {
    private int type = 0;
    private String id = null;
    private String resourceBase = "";
    private String version = "0.0";
    private String[] propertyList = null;
    private Properties props = new Properties();
    private String jarName = null;
    private java.util.Date regDate = null;
    private String[] nativeLibs = null;
    
    //###################################################################
    // Start :: General functionality
    
    public LibInfoImpl(ComponentInfo info) {
	// A null source leaves the field initializers in place, so regDate and nativeLibs stay null
	// and props stays an empty Properties. For a non-null source, missing values are filled in
	// below.
	if(info==null) {
	    return;
	}
	type = info.getComponentType();
	resourceBase = info.getResourceBaseName();
	version = info.getVersion();
	// The Properties object and the arrays taken from a LibInfoImpl source are shared, not copied,
	// so a clone and its original see each other's setProperty calls.
	props = info.getProperties();
	id = info.getID();
	if(info instanceof LibInfoImpl) {
	    jarName = ((LibInfoImpl)info).getJarName();
	    regDate = ((LibInfoImpl)info).getRegistrarDate();
	    nativeLibs = ((LibInfoImpl)info).getNativeLibs();
	    propertyList = ((LibInfoImpl)info).getPropertyList();
	}
	if(regDate==null) {
	    regDate = new java.util.Date();
	}
	if(props==null) {
	    props = new Properties();
	}
	if(nativeLibs==null) {
	    nativeLibs = new String[0];
	}
    }
    
    /**
     * Creates a component's jar info.
     * Note that a reference to configurationData is kept internally.
     */
    public LibInfoImpl(String version, 
	    	   String friendlyName, 
	    	   Properties configurationData,
	    	   String id) {
	if(version!=null) {
	    this.version = version;
	}
	if(friendlyName!=null) {
	    resourceBase = friendlyName;
	}
	if(configurationData!=null) {
	    props = configurationData;
	    //build plist of property keys
	    Vector v = new Vector();
	    // propertyNames also yields keys inherited from defaults. With keys a and b, the list
	    // becomes a two-entry array in hash-table order. A null configurationData leaves the list
	    // null and props empty.
	    Enumeration e = configurationData.propertyNames();
	    while(e.hasMoreElements()) {
		v.add(e.nextElement());
	    }
	    propertyList = (String[]) v.toArray(new String[0]);
	}
	this.id = id;
	// Construction from raw values leaves the jar name unset, so getJarPath depends on a later
	// setJarName.
	jarName = null;
	regDate = new java.util.Date();
	nativeLibs = new String[0];
    }
    
    public synchronized Object clone() {
	return new LibInfoImpl(this);
    }
    
    public int getComponentType() {
	return type;
    }
    public String getID() {
	return id;
    }

    public String getJarName() {
	return jarName;
    }
    public String getJarPath() {
	return VRegistry.toFullJarPath(getJarName());
    }
    
    public String[] getNativeLibs() {
	return nativeLibs;
    }

    public Properties getProperties() {
	return props;
    }

    public String getProperty(String key) {
	return props.getProperty(key);
    }

    public String[] getPropertyList() {
	return propertyList;
    }
    
    public java.util.Date getRegistrarDate() {
	return regDate;
    }

    public String getResourceBaseName() {
	return resourceBase;
    }

    public String getVersion() {
	return version;
    }
    
    /**
     * Joins elements with ", " inside braces: two strings x and y give {x, y}, and null or empty
     * input gives {}. A null element prints as null.
     */
    public String printArray(Object[] a) {
	String s="";
	if(a!=null) {
	    for(int i=0; i < a.length; i++) {
		if(i>0) {
		    s += ", ";
		}
		s += a[i];
	    }
	}
	return "{"+s+"}";
    }
    
    protected void setComponentType(int type) {
	this.type = type;
    }
    public void setJarName(String name) {
	jarName = name;
    }
    public void setNativeLibs(String[] libs) {
	// The setters for native libraries and properties turn null into an empty value, while
	// setPropertyList and setRegistrarDate store null as given.
	nativeLibs = libs!=null ? libs : new String[0];
    }
    public void setProperties(Properties props) {
	this.props = props!=null ? props : new Properties();
    }
    /**
     * Writes into the same Properties that getProperties returns, and returns the previous value
     * or null.
     */
    public Object setProperty(String key, String value) {
	return props.setProperty(key, value);
    }

    public void setPropertyList(String[] plist) {
	propertyList = plist;
    }
    public void setRegistrarDate(java.util.Date date) {
	regDate = date;
    }

    /**
     * The component type and ID are not part of the dump.
     */
    public String toString() {
	StringBuffer out = new StringBuffer("Component info:\n");
		     out.append("\tversion="+getVersion()+"\n");
		     out.append("\tresource="+getResourceBaseName()+"\n");
		     out.append("\tproperty-list="+printArray(getPropertyList())+"\n");
                     out.append("\tproperties="+getProperties()+"\n");
		     out.append("\tjar-name="+getJarName()+"\n");
		     out.append("\treg-date="+getRegistrarDate()+"\n");
		     out.append("\tnative-libs="+printArray(getNativeLibs()));
		     return out.toString();
    }
}
