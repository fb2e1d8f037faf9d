/*
 * Holds the CIM-XML element names as string constants, so every writer uses one spelling of each
 * tag. XmlInstance passes them to stag, otag and etag, and etag(name) compares them with equals to
 * find where to stop closing tags.
 */
package com.sun.wbem.cim;

/**
 * The CIM-XML element names.
 */
public class XmlGenericId {

    /**
     * Root element; XmlInstance.root opens it with CIMVERSION and DTDVERSION attributes after the
     * XML declaration.
     */
    public static final String CIM = "CIM";
    public static final String DECLARATION = "DECLARATION";
    public static final String DECLGROUP = "DECLGROUP";
    public static final String VALUE = "VALUE";
    /**
     * The dot belongs to the element name itself and is written into the tag as it stands.
     */
    public static final String VALUE_ARRAY = "VALUE.ARRAY";
    public static final String VALUE_REFERENCE = "VALUE.REFERENCE";
    public static final String VALUE_NAMEDINSTANCE = "VALUE.NAMEDINSTANCE";
    public static final String VALUE_OBJECTWITHLOCALPATH = "VALUE.OBJECTWITHLOCALPATH";
    public static final String NAMESPACEPATH = "NAMESPACEPATH";
    public static final String LOCALNAMESPACEPATH = "LOCALNAMESPACEPATH";
    public static final String HOST = "HOST";
    public static final String NAMESPACE = "NAMESPACE";
    /**
     * XmlInstance.objectPath uses CLASSPATH or INSTANCEPATH when a path has a host, and the LOCAL
     * forms when it has only a namespace.
     */
    public static final String CLASSPATH = "CLASSPATH";
    public static final String LOCALCLASSPATH = "LOCALCLASSPATH";
    public static final String CLASSNAME = "CLASSNAME";
    public static final String INSTANCEPATH = "INSTANCEPATH";
    public static final String LOCALINSTANCEPATH = "LOCALINSTANCEPATH";
    public static final String INSTANCENAME = "INSTANCENAME";
    /**
     * XmlInstance.instanceName writes one KEYBINDING per key, holding a KEYVALUE, or a
     * VALUE.REFERENCE for a reference key.
     */
    public static final String KEYBINDING = "KEYBINDING";
    public static final String KEYVALUE = "KEYVALUE";
    public static final String CLASS = "CLASS";
    public static final String INSTANCE = "INSTANCE";
    public static final String QUALIFIER = "QUALIFIER";
    public static final String QUALIFIER_DECLARATION = "QUALIFIER.DECLARATION";
    public static final String PROPERTY = "PROPERTY";
    public static final String PROPERTY_ARRAY = "PROPERTY.ARRAY";
    public static final String PROPERTY_REFERENCE = "PROPERTY.REFERENCE";
    /**
     * From here down are the names of the message envelope and its requests and responses; none of
     * XmlInstance's own methods open these tags.
     */
    public static final String MESSAGE = "MESSAGE";
    public static final String MULTIREQ = "MULTIREQ";
    public static final String SIMPLEREQ = "SIMPLEREQ";
    public static final String METHODCALL = "METHODCALL";
    public static final String IMETHODCALL = "IMETHODCALL";
    public static final String PARAMVALUE = "PARAMVALUE";
    public static final String IPARAMVALUE = "IPARAMVALUE";
    public static final String MULTIRSP = "MULTIRSP";
    public static final String SIMPLERSP = "SIMPLERSP";
    public static final String METHODRESPONSE = "METHODRESPONSE";
    public static final String IMETHODRESPONSE = "IMETHODRESPONSE";
    public static final String ERROR = "ERROR";
    public static final String RETURNVALUE = "RETURNVALUE";
    public static final String IRETURNVALUE = "IRETURNVALUE";
}
