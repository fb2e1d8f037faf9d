/*
 * Converts javax.wbem.cim objects back into the com.sun.wbem.cim model. The shared CIMXml
 * implementation writes each object as CIM-XML, makeNode parses the text into a DOM element, and
 * OldXMLParser builds the old-API object from that element. Namespaces and security messages and
 * tokens are copied field by field instead. Most converters reject null with
 * CIM_ERR_INVALID_PARAMETER, but convertCIMObjectPath returns null for a null path, and the
 * security converters call getters on their argument straight away.
 */
package com.sun.wbem.util;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.PublicKey;

import javax.wbem.cimxml.CIMXml;
import javax.wbem.cimxml.CIMXmlFactory;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConvertCIMJavaxToComSun {
    
    /**
     * One CIMXml writer, obtained from the factory when the class loads and shared by every
     * converter for turning javax objects into CIM-XML text.
     */
    private static CIMXml xmlImpl = CIMXmlFactory.getCIMXmlImpl();


    /** Create an xml node from the xml fragment */
    public static Node makeNode(String xml) 
    			throws CIMException{
	// Not synchronized, unlike the other class's makeNode. The text is encoded as UTF-8.
	// Any parse failure is reported as CIM_ERR_INVALID_CLASS.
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
            throw new CIMException("CIM_ERR_INVALID_CLASS", saxe);
        } catch (IOException ioe) {
            // I/O errors while reading the in-memory bytes, including an unsupported encoding,
            // become CIM_ERR_FAILED.
            throw new CIMException("CIM_ERR_FAILED", ioe);
        }
        return ret;
    }

    /*
     * convert JavaWBEM javax.wbem.cim.CIMQualifierType 
     * To Sun com.sun.wbem.cim.CIMQualifierType
     */
    public static CIMQualifierType convertCIMQualifierType(
						javax.wbem.cim.CIMQualifierType 
						cimqualifierType)
						throws CIMException{
        if (cimqualifierType == null){
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
	}
	Node node = makeNode(xmlImpl.CIMQualifierTypeToXml(cimqualifierType,true));
        return OldXMLParser.getCIMQualifierType(node);
    }

     /*
      * convert JavaWBEM CIMClass 
      * To Sun CIMClass
      */
    public static CIMClass convertCIMClass(javax.wbem.cim.CIMClass 
					   cimc) throws CIMException{
        if (cimc == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	Node node = makeNode(xmlImpl.CIMClassToXml(cimc, true, true, null, true));
	return OldXMLParser.getCIMClass(node);
    }

     /*
      * convert JavaWBEM CIMInstance 
      * To Sun CIMInstance
      */
    public static CIMInstance convertCIMInstance(
						javax.wbem.cim.CIMInstance cimi) 
						throws CIMException{
        if (cimi == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	Node node = makeNode(xmlImpl.ConvertCIMInstanceToXml(cimi, true, true, null, true));
	// The parsed instance is returned as OldXMLParser builds it; unlike the opposite conversion,
	// no key retyping step follows.
	return OldXMLParser.getCIMInstance(node);
    }

     /*
      * convert JavaWBEM CIMNameSpace 
      * To Sun CIMNameSpace 
      */
    public static CIMNameSpace convertCIMNameSpace(
						javax.wbem.cim.CIMNameSpace  cimns)
						throws CIMException{
        if (cimns == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
        }
	// Host and namespace strings are copied directly; no XML round trip is used.
	return new CIMNameSpace(cimns.getHost(), cimns.getNameSpace());
    }

     /*
      * convert JavaWBEM CIMValue 
      * To Sun CIMValue 
      */
    public static CIMValue convertCIMValue(javax.wbem.cim.CIMValue cimv)
					    throws CIMException{
        if (cimv == null) 
            throw new CIMException("CIM_ERR_INVALID_PARAMETER");
 
	if (cimv.getValue() == null) {
	    // no value (e.g. the parent of "/") has no XML to go through: it stays without one
	    return new CIMValue(null);
	}
	Node node = makeNode(xmlImpl.CIMValueToXml(cimv, true));
	Object valueObj = null;

	/* 
         * Relies on the client having set the proper datatype on the value;
         * for arrays the simple element type is used
         */
	javax.wbem.cim.CIMDataType dt = cimv.getType();
	javax.wbem.cim.CIMDataType retrievedType = null;
	// findSimpleType maps an array type code to its element's type code, and getPredefinedType
	// turns that code into the type object whose name goes to OldXMLParser. A value with no type
	// passes null as the name.
	if (dt != null && dt.isArrayType()) {
	    int simpleArrayDataType = javax.wbem.cim.CIMDataType.
					  findSimpleType(dt.getType());
	    retrievedType = javax.wbem.cim.CIMDataType.
			    getPredefinedType(simpleArrayDataType);
	} else 
	    retrievedType = dt;
	
	return OldXMLParser.getCIMValue(node, 
		(retrievedType == null ? null : retrievedType.toString()));

    }

     /*
      * convert JavaWBEM CIMObjectPath 
      * To Sun CIMObjectPath
      */
    public static CIMObjectPath convertCIMObjectPath(
					javax.wbem.cim.CIMObjectPath cimop)
					throws CIMException{
        // A null path yields null rather than an exception, so a missing path passes through
        // unchanged.
        if (cimop == null) 
		return null;
	Node node = makeNode(xmlImpl.ConvertCIMObjectPathToXml(cimop, true));
	return OldXMLParser.getCIMObjectPath(node);
    }

    /****************** Stuff for security ***********************/

     /*
      * convert SunWBEM javax.wbem.security.SecurityMessage 
      * to legacy com.sun.wbem.security.SecurityMessage
      */
    public static SecurityMessage convertSecurityMessage(
				 javax.wbem.security.SecurityMessage security1){
	    // The message kind is tested in the order hello, response, challenge, result, error, and
	    // each factory gets only the fields that kind uses. An unmatched kind returns null. All
	    // getters run before the kind is tested.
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

     /*
      * convert SunWBEM javax.wbem.security.SecurityToken 
      * to legacy com.sun.wbem.security.SecurityToken 
      */
    public static SecurityToken convertSecurityToken( 
		    javax.wbem.security.SecurityToken security1) {
	// Only checksum, signature and session id are copied; any other token field keeps whatever a
	// new SecurityToken starts with.
	SecurityToken security2 = new SecurityToken();
	byte [] checksum = security1.getChecksum();
	byte [] signature = security1.getSignature();
	byte [] sessionId = security1.getSessionId();
	security2.setChecksum(checksum);
	security2.setSignature(signature);
	security2.setSessionId(sessionId);
	return security2;
    }

}
/* end class ConvertCIMJavaxToComSun */
