package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.cim.XmlInstance;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** 
 * Services <code>CIM Schema Manipulation</code> intrinsic methods to perform
 * operations on the CIM Schema data using a {@link CIMClient}.
 * 
 */
class CIMSchemaManipulation extends CIMIntrinsicMethod 
{
	  /** 
	   * default constructor
	   * 
	   * @throws CIMException if initialization of this class fails.
	   */
    public CIMSchemaManipulation() throws CIMException, MalformedURLException
    {
      // the default Hashtable is empty
     
    }

    /** 
     * constructor with defaults input
     * 
     * @param defaults a Hashtable of default values associated with this class. 
     * @throws CIMException if initialization of this class fails.
     */
    public CIMSchemaManipulation(Hashtable defaults) 
	     throws CIMException, MalformedURLException
    {
      // this() runs first, then the field's initial 7-slot table is replaced by the caller's
      // table. Passing null leaves defaults null for every later setDefaults call.
      this();
      this.defaults = defaults;
    }


/**
 * Builds a CreateClass request document.
 *
 * @param local_namespace String ("object" element)
 * @param objectPath CIMObjectPath of the namespace
 * @param newClass CIMClass("instance" element)
 * @param principal SecurityToken
 */

public XmlDocument CreateClass(String local_namespace, CIMObjectPath objectPath, CIMClass newClass, 
								SecurityToken principal)  
 				{
 					XmlMessage xmlm = new XmlMessage();
 					// This flag is set on the class, not on an instance, so it stays in effect
 					// after this call. It is set before iParamValue so the class is serialized
 					// with its qualifiers.
 					XmlInstance.setIncludeQualifiers(true);
 					XmlDocument outputDocument = new XmlDocument();
 					String localNameSpacePath = xmlm.localNameSpacePath(objectPath);
 
 					String imethodCall = xmlm.call("CreateClass", localNameSpacePath + xmlm.iParamValue(newClass,
 					"CreateClass"));
 					String methodRequest = xmlm.request(imethodCall);
 					String messageResp = xmlm.message(methodRequest);
 					String response = xmlm.root(messageResp);   
 					/*
 					 * Convert PCDATA string and return an XML Document
 					 */
 					try
 					{
 						// If conversion throws, the stack trace is printed and the empty document
 						// from above is returned, so callers get an empty document rather than
 						// null.
 						outputDocument = xmlm.pcdata2Xml(response);
 					}
 					catch (IOException ioe)
 					{
 						ioe.printStackTrace(System.out);
 					}
 					catch (SAXException ioe)
 					{
 						ioe.printStackTrace(System.out);
 					}
 					return outputDocument;
 				}  
 
 				// This is the server-side implementation of CreateClass            
 				String CreateClass(Node node) throws IOException {
 
 					// An empty string means success. A CIMException yields an ERROR element
 					// instead.
 					String mbuff = "";
 					XmlMessage xmlm = new XmlMessage();
 
 					// Defaults are reapplied on every request, before setUpCall reads the node.
 					setDefaults(defaults);
 
 					try {
 						// setUpCall must run before the client call below, which reads the
 						// inherited LocalNameSpacePath and NewClass fields.
 						setUpCall(node);
 						CIMClient cc = client();
 						cc.createClass(new CIMObjectPath(LocalNameSpacePath), NewClass);
 
 					}
 					catch (CIMException ex)
 					{
 						// Catch exception if thrown and convert it to an error
 						// response
 						if (ex.isXmlCode(ex.getID()))
 							xmlm.setError(ex.getXmlCode(ex.getID()), ex.getID());
 						else
 							xmlm.setError(1, ex.getID());
 
 						// Only the opening ERROR tag from otag is appended to the response.
 						mbuff = mbuff + xmlm.otag(XmlGenericId.ERROR);
 					}
 
 					return mbuff;
 				}
 				
 				public XmlDocument DeleteClass(String local_namespace, CIMObjectPath objectPath, 
 												SecurityToken principal)
 					  {
 					      XmlMessage xmlm = new XmlMessage();
 					      XmlDocument outputDocument = new XmlDocument();
 					   
 					      // The namespace written into the request comes from objectPath, and
 					      // objectPath also supplies the class name parameter.
 					      String localNameSpacePath = xmlm.localNameSpacePath(objectPath); 
 					      /*  
 					       * Compose <IMETHODCALL> 
 					       *    <LOCALNAMESPACEPATH> ...
 					       *        <NAMESPACE> ...
 					       *    </LOCALNAMESPACEPATH>
 					       *    <IPARAMVALUE> ...
 					       *        <CLASSNAME> ...
 					       *    </IPARAMVALUE>
 					       * </IMETHODCALL>
 					       */
 					      String imethodCall = 
 					          xmlm.call("DeleteClass",
 					            localNameSpacePath +
 					            xmlm.iParamValue(objectPath));
 					 
 					      /*  
 					       * Compose the request element 
 					       */
 					      String methodRequest = xmlm.request(imethodCall);
 					      /*
 					      * Compose <CIM></CIM>
 					      */
 					      String messageResp = xmlm.message(methodRequest);
 					      /*
 					       * Compose <?xml version="1.0" encoding="utf-8"?>
 					       */
 					      String response = xmlm.root(messageResp);
 					      /*
 					       * Convert PCDATA string and return an XML Document
 					       */
 					      
 
 					      try
 					      {
 						// On IOException or SAXException the empty document created above is
 						// returned.
 						outputDocument = xmlm.pcdata2Xml(response);
 					      }
 					      catch (IOException ioe)
 					      {
 					        ioe.printStackTrace(System.out);
 					      }
 					      catch (SAXException ioe)
 					      {
 					        ioe.printStackTrace(System.out);
 					      }
 					      return outputDocument;
 					  }  
 
 					  // This is the server-side implementation of DeleteClass            
 					  String DeleteClass(Node node) throws IOException {
 
 					      String mbuff = "";
 					      XmlMessage xmlm = new XmlMessage();
 
 					      setDefaults(defaults);
 
 					      try {
 					  	setUpCall(node);
 					  	CIMClient cc = client();
 					        // Only ClassName is passed: the client is in the request's namespace.
 					        cc.deleteClass(ClassName);
 
 					      }
 					      catch (CIMException ex)
 					      {
 						// Catch exception if thrown and convert it to an error response
 						if (ex.isXmlCode(ex.getID()))
 						  xmlm.setError(ex.getXmlCode(ex.getID()), ex.getID());
 						else
 						  xmlm.setError(1, ex.getID());
 
 						mbuff = mbuff + xmlm.otag(XmlGenericId.ERROR);
 					      }
 
 					      return mbuff;
 					  }    
 					  
 					  
 					    /**
 					     * The request has the same shape as CreateClass, with the class in an
 					     * IPARAMVALUE named for ModifyClass.
 					     */
 					    public XmlDocument ModifyClass(String local_namespace, CIMObjectPath objectPath, CIMClass modifiedClass, 
 												SecurityToken principal)
 					    {
 					      XmlMessage xmlm = new XmlMessage();
 					      XmlDocument outputDocument = new XmlDocument();
 					      /*
 					       * Compose <LOCALNAMESPACEPATH></LOCALNAMESPACEPATH> element.
 					       */
 					      String localNameSpacePath = xmlm.localNameSpacePath(objectPath); 
 					      /*  
 					       * Compose <IMETHODCALL></IMETHODCALL> 
 					       */
 					      String imethodCall = 
 					          xmlm.call("ModifyClass", 
 					            localNameSpacePath +
 					            xmlm.iParamValue(modifiedClass, "ModifyClass"));
 					      /*  
 					       * Compose the request element 
 					       */
 					      String methodRequest = xmlm.request(imethodCall);
 					      /*
 					      * Compose <CIM></CIM>
 					      */
 					      String messageResp = xmlm.message(methodRequest);
 					      /*
 					       * Compose <?xml version="1.0" encoding="utf-8"?>
 					       */
 					      String response = xmlm.root(messageResp);
 					      
 					      /*
 					       * Convert PCDATA string and return an XML Document
 					       */
 					      
 					      try
 					      {
 						// On IOException or SAXException the empty document created above is
 						// returned.
 						outputDocument = xmlm.pcdata2Xml(response);
 					      }
 					      catch (IOException ioe)
 					      {
 					        ioe.printStackTrace(System.out);
 					      }
 					      catch (SAXException ioe)
 					      {
 					        ioe.printStackTrace(System.out);
 					      }
 					      return outputDocument;
 					    }  
 
 					    // This is the server-side implementation of ModifyClass            
 					    String ModifyClass(Node node) throws IOException {
 
 					        String mbuff = "";
 					        XmlMessage xmlm = new XmlMessage();
 
 					        setDefaults(defaults);
 
 					        try {
 					    	setUpCall(node);
 					    	CIMClient cc = client();
 					    	// The class is identified by ClassName and replaced with
 					    	// ModifiedClass, both read after setUpCall.
 					    	cc.setClass(ClassName, ModifiedClass);
 					        }
 					        catch (CIMException ex)
 					        {
 					  	// Catch exception if thrown and convert it to an error response
 					  	if (ex.isXmlCode(ex.getID()))
 					  	  xmlm.setError(ex.getXmlCode(ex.getID()), ex.getID());
 					  	else
 					  	  xmlm.setError(1, ex.getID());
 
 					  	mbuff = mbuff + xmlm.otag(XmlGenericId.ERROR);
 					        }
 
 					        return mbuff;
 					    }  
 
 	
 						    
 					  /**
 					   * Determine which Schema Manipulation intrinsic method was called and call that.
 					   */
 					  public String imethodResponse(Node node, String method) {
 					      // Method names match regardless of case. An unknown name returns null,
 					      // unlike the empty or ERROR string the handlers return; an IOException
 					      // from a handler is answered with an ERROR element.
 					      try {
 						  if (method.equalsIgnoreCase("CreateClass")) 
 						      return CreateClass(node); 
 					      else if (method.equalsIgnoreCase("ModifyClass")) 
 						  return ModifyClass(node);
 					      else if (method.equalsIgnoreCase("DeleteClass"))
 						  return DeleteClass(node);   
 					      }
 						  catch (IOException ioe) {
						      XmlMessage msg = new XmlMessage();
						      msg.setError(1, ioe.toString());
						      return msg.otag(XmlGenericId.ERROR);
						  }
 
 					      return null;
 					  }	
 
 					  
   // attributes
  /** 
   *  Default attribute values for intrinsic methods. 
   */
   private Hashtable defaults = new Hashtable(7);
  
}
