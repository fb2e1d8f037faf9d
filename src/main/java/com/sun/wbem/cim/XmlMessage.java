/*
 * Builds CIM-XML request and message text by concatenating start tags, content and end tags into
 * the inherited Xml field. Names and attributes such as ID, PROTOCOLVERSION and CODE are set just
 * before the matching start tag is written. Because each builder method resets or overwrites Xml,
 * a caller keeps each returned string before calling the next builder. A typical request nests an
 * iParamValue result inside call, then request, then message.
 */
package com.sun.wbem.cim;

import java.util.Calendar;
import java.util.Vector;

/**
 * Class to encapsulate the building of Xml messages.
 */
public class XmlMessage extends XmlInstance {
    //
    // Variables
    //
    CIMIntrinsicMethod	cim;
    /**
     * Decides whether a method name is intrinsic, which picks the call element in call.
     */
    CIMMethodSpecification cms = new CIMMethodSpecification();
    final static String TRUE="TRUE";
    final static String FALSE="FALSE";
    /**
     * Shared by all instances; it gives the sequence part of each message ID.
     */
    private static int uniqueInt=0;


    protected String call(String method, String params) {
	Xml="";
	String type;
	// Intrinsic names get an IMETHODCALL element and all other names get a METHODCALL element.
	if (cms.isIntrinsicMethod(method) == true) {
	    type = new String(XmlGenericId.IMETHODCALL);
	} else {
	    type = new String(XmlGenericId.METHODCALL);
	}
	setCIMName(method);

	Xml += this.stag(type) + params + etag();

	return Xml;		
    }

    synchronized String getUniqueString() {
	Calendar c=Calendar.getInstance();
	int n;
	// The counter is static, so it needs the class lock; the synchronized method only locks this
	// instance.
	synchronized (XmlMessage.class) {
	    n = ++uniqueInt;
	}
	// Calendar.MONTH counts from 0 and HOUR is on a 12-hour clock with AM_PM 0 or 1. So the third
	// ID made at 3:05:09 PM on 7 March 2004 reads 2004:2:7:3:1:5:9:3, and the counter keeps two
	// IDs made in the same second distinct.
	return new String(c.get(Calendar.YEAR)+":"+c.get(Calendar.MONTH)+":"+
	    c.get(Calendar.DATE)+":"+c.get(Calendar.HOUR)+":"+
	    c.get(Calendar.AM_PM)+":"+c.get(Calendar.MINUTE)+":"+
	    c.get(Calendar.SECOND)+":"+n);
    }


    //
    // <!ELEMENT IPARAMVALUE (CLASSNAME | INSTANCENAME |
    //			      VALUE | VALUE.REFERENCE | CLASS)>
    // <!ATTLIST IPARAMVALUE %CIMName;>
    //

    /** Instance Parameter Value */
    protected String iParamValue(CIMObjectPath op) {
	// A path with at least one key names an instance; a path with none names a class.
	if (op.getKeys().size() > 0) {
	    setCIMName("InstanceName");
	} else {
	    setCIMName("ClassName");
	}
	Xml = stag(XmlGenericId.IPARAMVALUE) + this.objectName(op) +
	    etag();

	return Xml;		
    }

    /** Instance Parameter Value */
    protected String iParamValue(CIMValue v) {
	setCIMName("NewValue");
	Xml = stag(XmlGenericId.IPARAMVALUE) + value(v) + etag();
	return Xml;
    }

    /** Instance Parameter Value */
    String iParamValue(String name, String value) {
	Xml="";
	setCIMName(name);
	Xml += stag(XmlGenericId.IPARAMVALUE) + 
	    stag(XmlGenericId.VALUE) + value;
	Xml += etag(XmlGenericId.IPARAMVALUE);
	return Xml;		
    }

    /** Instance Parameter Value */
    String iParamValue(String name, boolean value) {
	Xml="";
	setCIMName(name);
	Xml += stag(XmlGenericId.IPARAMVALUE) + 
	    stag(XmlGenericId.VALUE);
	if(value) {
	    Xml += TRUE;
	} else {
	    Xml += FALSE;
	}
	Xml += etag(XmlGenericId.IPARAMVALUE);

	return Xml;		
    }

    /**
     * <!ELEMENT MESSAGE (SIMPLEREQ | MULTIREQ | 
     *                    SIMPLERSP | MULTIRSP | 
     *                    EXPMETHODCALL | EXPPARAMVALUE)>
     * <!ATTLIST MESSAGE
     *     ID CDATA #REQUIRED
     *     PROTOCOLVERSION CDATA #REQUIRED
     * > 
     */
    protected String message(String m) {
	Xml="";
	// The ID and protocol version are set before the MESSAGE start tag is written.
	setId(getUniqueString());
	setProtocolVersion();
	Xml += stag(XmlGenericId.MESSAGE) + m + etag();

	return Xml;		
    }

    /**
     * Wraps a request in a SIMPLEREQ element.
     */
    protected String request(String r) {
	Xml="";
	Xml += stag(XmlGenericId.SIMPLEREQ) + r + etag();

	return Xml;		
    }
    protected String request(Vector r) {
	Xml="";

	// Each element, converted with toString, gets its own SIMPLEREQ wrapper. An empty vector gives
	// "".
	for(int i=0; i<r.size(); i++) {
	    Xml += request(r.elementAt(i).toString());
	}

	// Two requests a and b become MULTIREQ(SIMPLEREQ a, SIMPLEREQ b), while a single request stays
	// unwrapped.
	if(r.size() > 1) {
	    Xml = stag(XmlGenericId.MULTIREQ) + Xml + etag();
	}

	return Xml;		
    }


    /**
     * Wraps the given responses in a MESSAGE element.
     */
    private String response(String[] r) {
	Xml="";
	for(int i = 0; i < r.length; i++) {
	    Xml += r[i];
	}

	// A single response goes into MESSAGE directly, and two or more are first grouped in MULTIRSP.
	if(r.length > 1) {
	    Xml = stag(XmlGenericId.MULTIRSP) + Xml + etag();
	}

	setId(getUniqueString());
	setProtocolVersion();

	Xml = stag(XmlGenericId.MESSAGE) + Xml + etag();
	return Xml;		
    }

    void setError(int code) {
	setAttr("CODE", String.valueOf(code));
    }

    void setError(int code, String desc) {
	setAttr("CODE", String.valueOf(code));
	setAttr("DESCRIPTION", desc);
    }

    void setId(String id) {
	setAttr("ID", id);
    }

    void setProtocolVersion() {
	setAttr("PROTOCOLVERSION","1.0");
    }
}
