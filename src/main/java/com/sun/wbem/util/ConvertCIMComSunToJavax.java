/*
 * Converts objects of the com.sun.wbem.cim model into their javax.wbem.cim counterparts. Most
 * conversions write the source object as a CIM-XML fragment with a fresh XmlInstance, parse that
 * text into a DOM element with makeNode, and read the element back through the shared CIMXml
 * implementation. Classes then get each property's overriding name copied from the source.
 * Instances and object paths go through fixCIMInstance and fixCIMObjectPath, which re-parse string
 * key values into the data type of the same-named source key and recurse into reference keys.
 * Namespaces and security messages and tokens are copied field by field with no XML step.
 */
package com.sun.wbem.util;

import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.XmlInstance;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMNameSpace;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMQualifierType;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.cim.UnsignedInt8;
import javax.wbem.cimxml.CIMXml;
import javax.wbem.cimxml.CIMXmlFactory;
import javax.wbem.security.SecurityMessage;
import javax.wbem.security.SecurityToken;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConvertCIMComSunToJavax {
    
    /**
     * One CIMXml reader, obtained from the factory when the class loads and shared by every
     * converter for turning DOM elements into javax objects.
     */
    private static CIMXml xmlImpl = CIMXmlFactory.getCIMXmlImpl();


    /** Create an xml node from the xml fragment */
    public static synchronized Node makeNode(String xml) 
    			throws CIMException{
	// Synchronized, so parses from different threads run one at a time. The text is encoded as
	// UTF-8 before parsing.
	Node ret = null;
        try
        {
            ByteArrayInputStream xmlBuffer = 
		    new ByteArrayInputStream(xml.getBytes("UTF-8"));
		    InputSource src = new InputSource(xmlBuffer);
		    src.setEncoding("UTF-8");
            ret = XmlDocument.createXmlDocument(src, false)
				.getDocumentElement();
        }
        catch (SAXException saxe) {
            // Any malformed fragment surfaces as CIM_ERR_INVALID_CLASS, whatever kind of object
            // was being converted; I/O errors, including an unsupported encoding, become
            // CIM_ERR_FAILED.
            throw new CIMException("CIM_ERR_INVALID_CLASS", saxe);
        } catch (IOException ioe) {
            throw new CIMException("CIM_ERR_FAILED", ioe);
        }
        return ret;
    }

    /*
     * convert Sun com.sun.wbem.cim.CIMQualifierType 
     * To javax.wbem.cim.CIMQualifierType
     */
    public static CIMQualifierType convertCIMQualifierType(
						com.sun.wbem.cim.CIMQualifierType 
						cimqualifierType)
						throws CIMException{
        if (cimqualifierType == null){
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	CIMQualifierType ret;
	XmlInstance xmlgen = new XmlInstance();
        // Class origin is switched on so the generated XML carries the origin class of each
        // element; convertCIMClass depends on it when it looks properties up by name and origin
        // class.
        if (!xmlgen.getIncludeClassOrigin()) {
            xmlgen.setIncludeClassOrigin(true);
        }
	Node node = makeNode(xmlgen.qualifierDeclaration(cimqualifierType));
	ret = xmlImpl.getCIMQualifierType(node);
        return ret;
    }

     /*
      * convert Sun com.sun.wbem.cim.CIMClass 
      * To javax.wbem.cim.CIMClass
      */
    public static CIMClass convertCIMClass(com.sun.wbem.cim.CIMClass 
					   cimc) throws CIMException{
        if (cimc == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	CIMClass ret;
	XmlInstance xmlgen = new XmlInstance();
        if (!xmlgen.getIncludeClassOrigin()) {
            xmlgen.setIncludeClassOrigin(true);
        }
        // The CIM-XML server sets these per request for its replies; a conversion writes it all.
        xmlgen.setIncludeQualifiers(true);
        // PropertyList is a static field of XmlInstance, so this reset is not limited to the local
        // generator: every XmlInstance in the process, including ones building replies at the same
        // moment, sees the same value.
        XmlInstance.PropertyList = null;
	Node node = makeNode(xmlgen.cimClass(cimc));
	ret = xmlImpl.getCIMClass(node);

	// Rebuilds the property list in the order of the source's getAllProperties, matching each
	// source property by name and origin class in the parsed class and copying its
	// overriding-property name across; setProperties then replaces the parsed list with this one.
	Vector newprops = new Vector();
	Vector props = cimc.getAllProperties();
	// A null or empty source property list leaves newprops empty, so the converted class ends up
	// with no properties.
	if (props == null || props.size() == 0) {}
	else {
	    java.util.Enumeration e = props.elements();
	    while (e.hasMoreElements()) {
		CIMProperty np = (CIMProperty)e.nextElement();
		javax.wbem.cim.CIMProperty newp =
				ret.getProperty(np.getName(), 
						np.getOriginClass());
		if (newp != null) 
		    newp.setOverridingProperty(np.getOverridingProperty());
		newprops.addElement(newp);
	    }
	}
	ret.setProperties(newprops);
	return ret;
    }

     /*
      * convert Sun com.sun.wbem.cim.CIMInstance 
      * To javax.wbem.cim.CIMInstance
      */
    public static CIMInstance convertCIMInstance(
						com.sun.wbem.cim.CIMInstance cimi) 
						throws CIMException{
        if (cimi == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	CIMInstance ret;
	XmlInstance xmlgen = new XmlInstance();
        if (!xmlgen.getIncludeClassOrigin()) {
            xmlgen.setIncludeClassOrigin(true);
        }
        // The CIM-XML server sets these per request for its replies; a conversion writes it all.
        xmlgen.setIncludeQualifiers(true);
        XmlInstance.PropertyList = null;
	Node node = makeNode(xmlgen.instance(cimi));
	ret = xmlImpl.getCIMInstance(node);
	// Reference-valued properties are patched after parsing: string key values inside them are
	// retyped from the source instance's keys.
	fixCIMInstance(ret, cimi);
        return ret;
    }

     /*
      * convert Sun com.sun.wbem.cim.CIMNameSpace 
      * To javax.wbem.cim.CIMNameSpace
      */
    public static CIMNameSpace convertCIMNameSpace(
						com.sun.wbem.cim.CIMNameSpace  cimns)
						throws CIMException{
        if (cimns == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }

	// Host and namespace strings are passed straight to the new object; no XML round trip is used
	// here.
	CIMNameSpace ret =  new CIMNameSpace(cimns.getHost(),
							cimns.getNameSpace());
        return ret;
    }

     /*
      * convert Sun com.sun.wbem.cim.CIMValue 
      * To javax.wbem.cim.CIMValue
      */
    public static CIMValue convertCIMValue(
					    com.sun.wbem.cim.CIMValue cimv)
					    throws CIMException{
        if (cimv == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	if (cimv.getValue() == null) {
	    // no value (e.g. the parent of "/") has no XML to go through: it stays without one
	    return new CIMValue(null);
	}
	CIMValue ret;
	XmlInstance xmlgen = new XmlInstance();
        if (!xmlgen.getIncludeClassOrigin()) {
            xmlgen.setIncludeClassOrigin(true);
        }
	Node node = makeNode(xmlgen.value(cimv));
	Object valueObj = null;
	com.sun.wbem.cim.CIMDataType cimsunDT = cimv.getType();
	com.sun.wbem.cim.CIMDataType cimsunRT = null;
	// For an array the reader is given the element type rather than the array type: findSimpleType
	// maps the array type code to its simple type code, and getPredefinedType turns that code into
	// the type object whose toString is passed on. When the value has no type, null is passed as
	// the type name.
	if (cimsunDT != null && cimsunDT.isArrayType())
	    cimsunRT = com.sun.wbem.cim.CIMDataType.getPredefinedType(
		    com.sun.wbem.cim.CIMDataType.findSimpleType(
					    cimsunDT.getType()));
	else
	    cimsunRT = cimsunDT;
	
	ret = xmlImpl.getCIMValue(node, 
		(cimsunRT == null ? null : cimsunRT.toString()));
        return ret;
    }

     /*
      * convert Sun com.sun.wbem.cim.CIMObjectPath 
      * To javax.wbem.cim.CIMObjectPath
      */
    public static CIMObjectPath convertCIMObjectPath(
					com.sun.wbem.cim.CIMObjectPath cimop)
					throws CIMException{
        if (cimop == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	CIMObjectPath ret;
	XmlInstance xmlgen = new XmlInstance();
        if (!xmlgen.getIncludeClassOrigin()) {
            xmlgen.setIncludeClassOrigin(true);
        }

	Node node = makeNode(xmlgen.objectPath(cimop));
	ret = xmlImpl.getCIMObjectPath(node);
	// Keys whose parsed value is still a String are re-parsed into the data type of the same-named
	// key in the source path; reference keys are followed recursively.
	fixCIMObjectPath(ret, cimop);
        return ret;
    }
     /*
      * convert Sun com.sun.wbem.security.SecurityMessage 
      * To javax.wbem.security.SecurityMessage
      */
    public static SecurityMessage convertSecurityMessage(
				 com.sun.wbem.security.SecurityMessage security1){
	    // The message kind is tested in the order hello, response, challenge, result, error, and
	    // each factory receives only the fields that kind uses. A message of none of these kinds
	    // yields null. Every getter is called before the kind is tested, so security1 must not be
	    // null.
	    SecurityMessage security2 = null;
	    byte [] challenge = security1.getChallenge();
	    byte [] response = security1.getResponse();
	    byte [] checksum = security1.getChecksum();
	    byte [] sessionID = security1.getSessionId();
	    PublicKey pubkey = security1.getPublicKey();
	    if (security1.isHello()) {
		byte [] ns = security1.getNameSpace();
		security2 = SecurityMessage.hello(challenge, 
			security1.getUserDigest(), ns, checksum);
	    } else if (security1.isResponse()) {
		security2 = SecurityMessage.response(response, 
					pubkey, sessionID, checksum);
	    } else if (security1.isChallenge()) {
		security2 = SecurityMessage.challenge(challenge, 
				security1.getSalt(), sessionID, checksum);
	    } else if (security1.isResult()) {
		security2 = SecurityMessage.result(sessionID, pubkey, 
							response, checksum);
	    } else if (security1.isError()) {
		security2 = SecurityMessage.error(security1.getMessage());
	    }
	    return security2;
    }

    public static SecurityToken convertSecurityToken( 
		    com.sun.wbem.security.SecurityToken security1) {
	// Only checksum, signature and session id are carried over; the arrays are passed on as the
	// getters return them.
	SecurityToken security2 = new SecurityToken();
	byte [] checksum = security1.getChecksum();
	byte [] signature = security1.getSignature();
	byte [] sessionId = security1.getSessionId();
	security2.setChecksum(checksum);
	security2.setSignature(signature);
	security2.setSessionId(sessionId);
	return security2;
    }


    /*****************************************************************************/

    /*
     * instance has key refs as key values, so change them manually
     */
    private static void fixCIMInstance(CIMInstance tofix,
				       com.sun.wbem.cim.CIMInstance modelInst) 
				       throws CIMException {

	// Walks the parsed instance's properties. For each property that has a value and a reference
	// type, it finds the same-named property in the source instance and hands both object paths to
	// fixCIMObjectPath, so keys nested in the reference are retyped too. Null properties and
	// properties with no type are skipped.
	if ((tofix == null) || (modelInst == null))
	    return;

	Vector iprops = tofix.getProperties();
	if (iprops == null || iprops.size() == 0) 
	    return;
	java.util.Enumeration e = iprops.elements();
	while (e.hasMoreElements()) {
	    javax.wbem.cim.CIMProperty j = (javax.wbem.cim.CIMProperty)e.nextElement();
	    if (j == null) continue;
	    javax.wbem.cim.CIMDataType ptype = j.getType();
	    if (ptype == null) continue;
	    CIMValue val = j.getValue();

	    if (val != null && ptype.isReferenceType()) {
		CIMProperty modelProp =
		    modelInst.getProperty(j.getName());
		fixCIMObjectPath((CIMObjectPath)val.getValue(), 
		    (com.sun.wbem.cim.CIMObjectPath)
		    modelProp.getValue().getValue());
	    }
	}
    }

    private static void fixCIMObjectPath(CIMObjectPath tofix,
	com.sun.wbem.cim.CIMObjectPath modelPath) {

	// Returns without any change when either path is null, or when either side has a null or empty
	// key list.
	if ((tofix == null) || (modelPath == null))
	    return;

	Vector toFixKeys = tofix.getKeys();
	if (toFixKeys == null || toFixKeys.size() == 0) 
	    return;
	javax.wbem.cim.CIMProperty[] keyProps =
	    new javax.wbem.cim.CIMProperty[toFixKeys.size()];
	toFixKeys.toArray(keyProps);

	Vector modelPathKeys = modelPath.getKeys();
	if (modelPathKeys == null || modelPathKeys.size() == 0) 
	    return;
	com.sun.wbem.cim.CIMProperty[] modelPathProp =
	    new com.sun.wbem.cim.CIMProperty[modelPathKeys.size()];
	modelPathKeys.toArray(modelPathProp);

	// Every parsed key is compared with every source key, so the work is the product of the two
	// counts; for example, three keys on each side means nine name comparisons.
	for (int j=0; j < keyProps.length; j++)
	    fixInstancekeyProperty(
		keyProps[j], modelPathProp);
    }

    private static void fixInstancekeyProperty(javax.wbem.cim.CIMProperty keyProp,
		com.sun.wbem.cim.CIMProperty[] modelPathProp) {
	String name = keyProp.getName();
	for (int k=0; k < modelPathProp.length; k++) {
	    // Names are compared case-sensitively with equals, and every source key that matches is
	    // applied, not only the first.
	    if (keyProp.getName().equals(modelPathProp[k].getName())) {
		// A key read from CIM-XML by the older API carries its type on its value only.
		CIMDataType modelType = modelPathProp[k].getType() != null ? modelPathProp[k].getType()
		    : modelPathProp[k].getValue().getType();
		// A reference key recurses into the two nested paths; any other type goes to convertType,
		// which re-parses the key's string value.
		if (modelType.isReferenceType()) {
		    fixCIMObjectPath((CIMObjectPath)keyProp.getValue().getValue(),
			(com.sun.wbem.cim.CIMObjectPath)modelPathProp[k].getValue().getValue());
		} else 
		    convertType(keyProp, modelType);
	    }
	}
    }


    /**
     * Only a value that is still a String is re-parsed; a value already held as another class is
     * left unchanged. The new value comes from valueObject using the type's toString name, and the
     * property's type is rebuilt from the old-API type code.
     */
    private static void convertType(javax.wbem.cim.CIMProperty p, CIMDataType newDT) {
	if (p == null) return;
	String value = newDT.toString();
	if (p == null || p.getValue() == null) return;
	Object vObj = p.getValue().getValue();
	if (!(vObj instanceof String)) return;
	Object newObj = valueObject((String)vObj, value);
	p.setValue(new CIMValue(newObj));
	p.setType(new javax.wbem.cim.CIMDataType(newDT.getType()));
    }


    /**
     * Parses text into the Java object for a CIM type name, and treats an empty type name as
     * "string". For signed types, a leading 0x, +0x or -0x (either case of x) switches to radix
     * 16; for unsigned types only 0x or 0X does. The digits after the x are kept, with any minus
     * sign. Example: type "sint32" with "-0x1A" gives pos 2, value2 "-1A", and
     * Integer.valueOf("-1A", 16) = -26; "+0x10" gives "10", which is 16.
     */
    private static Object valueObject(String value1, String type) {
	Object ret = null;
	int radix = 10;
	type = (type.length() > 0 ? type : "string");
	String value2 = value1;
	// try to switch if HEX
	if ( (type.startsWith("sint") && 
		(    value1.startsWith("0x") || 
		value1.startsWith("+0x") || 
		value1.startsWith("-0x") || 
		value1.startsWith("0X") || 
		value1.startsWith("+0X") || 
		value1.startsWith("-0X")))
	     ||
	     (type.startsWith("uint") && 
		(    value1.startsWith("0x") || 
		value1.startsWith("0X"))) 
	) {
	    radix = 16;
	    int pos  = (value1.indexOf("x") > 0 ? 
			value1.indexOf("x")
			:
			value1.indexOf("X"));
	    value2 = (value1.startsWith("-")) ?
			( "-" + value1.substring(pos+1) )
		     :
			 value1.substring(pos+1);
	}
	// Types are matched by exact name. Unsigned values are parsed into the next wider signed Java
	// type before wrapping, for example uint8 "255" becomes Short 255 and then UnsignedInt8, while
	// uint64 goes through BigInteger. Bad digits throw NumberFormatException, which this method
	// does not catch. char16 keeps only the first character, so an empty string throws.
	if (type.equals("boolean")) 
		ret = Boolean.valueOf(value2);
	else if (type.equals("char16")) 
		ret = new Character(value2.charAt(0));
	else if (type.equals("datetime")) 
		ret = new CIMDateTime(value2);
	else if (type.equals("real32")) 
		ret = new Float(value2);
	else if (type.equals("real64")) 
		ret = new Double(value2);
	else if (type.equals("sint16")) 
		ret = Short.valueOf(value2, radix);
	else if (type.equals("sint32")) 
		ret = Integer.valueOf(value2, radix);
	else if (type.equals("sint64")) 
		ret = Long.valueOf(value2, radix);
	else if (type.equals("sint8")) 
			ret = Byte.valueOf(value2, radix);
	else if (type.equals("string")) 
		ret = (value2 == null ? 
				new String() 
			: 
				new String(value2));
	else if (type.equals("uint16")) 
		ret = new UnsignedInt16(
		(Integer.valueOf(value2, radix)).intValue()
		);
	else if (type.equals("uint32")) 
		ret = new UnsignedInt32(
		(Long.valueOf(value2, radix)).longValue()
		);
	else if (type.equals("uint64")) 
		ret = new UnsignedInt64(
		new java.math.BigInteger(value2, radix)
		);
	else if (type.equals("uint8")) 
		ret = new UnsignedInt8(
		(Short.valueOf(value2, radix)).shortValue()
		);
	else if ((value2.indexOf("e") > 0) || 
		(value2.indexOf("E") > 0)) {
	    // For any other type name, text with an e or E after its first character becomes a Double,
	    // for example "1e3" gives 1000.0; text starting with + or - becomes a Long, and anything
	    // else gives null.
	    ret = new Double(value2);
	} else if (value2.startsWith("+") || 
		value2.startsWith("-")) 
	    ret = new Long(value2);
	return ret;
    }



}
/* end class ConvertCIMComSunToJavax */
