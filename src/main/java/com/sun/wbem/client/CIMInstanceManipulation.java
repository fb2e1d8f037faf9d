/*
 * Builds and answers the three CIM instance intrinsic calls: create, modify and delete. On the
 * client side, each public XmlDocument method chains XmlMessage wrappers, from the namespace path
 * and parameter value up to the root element, and parses the resulting text into a document. On
 * the serving side, each String method resets the parameters from the defaults table and lets
 * setUpCall read the request node. It then performs the operation through client() and returns an
 * empty string, a return-value element or an ERROR element. imethodResponse picks the serving
 * method by name.
 */
package com.sun.wbem.client;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.XmlGenericId;
import com.sun.wbem.security.SecurityToken;
import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Hashtable;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

class CIMInstanceManipulation extends CIMIntrinsicMethod
{
      /**
       * Parameter defaults handed to setDefaults before every serving call; the constructor that
       * takes a table replaces this one with the caller's table.
       */
      private Hashtable defaults = new Hashtable(7);


  public CIMInstanceManipulation() throws  CIMException,
                                           MalformedURLException {}

  public CIMInstanceManipulation( Hashtable defParam )
     throws CIMException
          , MalformedURLException
  {
    this();
    this.defaults = defParam;
  }

  public XmlDocument CreateInstance( String     sessionId,
                                     CIMObjectPath  anObjectPath,
                                     CIMInstance    anInstance,
                                     SecurityToken     aToken )
  {
    // Each wrapper takes the text built by the one before it, so the order namespace plus
    // parameter value, call, request, message, root nests them from the inside out.
    XmlMessage msg = new XmlMessage();
    // This document is returned still empty when parsing below fails; the failure only reaches
    // stdout as a stack trace.
    XmlDocument xInstanceDeclaration = new XmlDocument();
    String namespace = msg.localNameSpacePath( anObjectPath );
    String IParamValue = msg.iParamValue( anInstance );
    String call = msg.call( "CreateInstance", namespace + IParamValue );
    String  request = msg.request( call );
    String message = msg.message( request);
    String root = msg.root( message );

    try{
    xInstanceDeclaration = msg.pcdata2Xml( root );
    }
    catch(IOException IOExc)
    {
      IOExc.printStackTrace(System.out);
    }


    catch(SAXException SAXExc)
    {
      SAXExc.printStackTrace(System.out);
    }

  return xInstanceDeclaration;
  }


/**
 * Serves a CreateInstance request node: after setUpCall, the instance in NewInstance is created
 * under InstanceName, and on success the reply is an IRETURNVALUE element holding that instance's
 * name.
 */
String CreateInstance( Node node ) throws IOException
{
  // default result string
  String s = "";
  XmlMessage xmsg = new XmlMessage();
  // set defaults for all parameters
  setDefaults( defaults );

  try
    {
      setUpCall( node );
      CIMClient cc = client();
      cc.createInstance( InstanceName, NewInstance );
      // form return message
      s =  s +
        xmsg.stag( XmlGenericId.IRETURNVALUE ) +
        xmsg.instanceName( NewInstance ) +
        xmsg.etag();
  }
  catch ( CIMException CE )
    {
      // An exception ID that maps to an XML error code keeps that code; any other ID is reported
      // with code 1, and in both cases the ERROR element is appended to s.
      if( CE.isXmlCode( CE.getID() ) )
        xmsg.setError( CE.getXmlCode( CE.getID() ), CE.getID() );
      else
        // not an XML error code: use the generic code
        xmsg.setError( 1, CE.getID() );
      s = s + xmsg.otag( XmlGenericId.ERROR );
    }
  return s;
}


  public XmlDocument DeleteInstance( String     sessionId,
                                     CIMNameSpace      aName,
                                     CIMObjectPath  anObjectPath,
                                     SecurityToken     aToken )
  {
    XmlMessage msg = new XmlMessage();
    XmlDocument xInstanceDeclaration = new XmlDocument();
    String namespace = msg.localNameSpacePath( aName );
    String IParamValue = msg.iParamValue( anObjectPath );
    String call = msg.call( "DeleteInstance", namespace + IParamValue );
    String  request = msg.request( call );
    String message = msg.message( request);
    String root = msg.root( message );

    try{
    xInstanceDeclaration = msg.pcdata2Xml( root );
    }
    catch(IOException IOExc)
    {
      IOExc.printStackTrace(System.out);
    }

    catch(SAXException SAXExc)
    {
      SAXExc.printStackTrace(System.out);
    }
  return xInstanceDeclaration;
  }



/**
 * Serves DeleteInstance by removing the object named by InstanceName; success carries no return
 * value, so the reply is the empty string.
 */
String DeleteInstance( Node node ) throws IOException
{
  // default result string
  String s = "";
  XmlMessage xmsg = new XmlMessage();
  // set defaults for all parameters
  setDefaults( defaults );

  try
  {
    setUpCall( node );
    CIMClient cc = client();
    cc.deleteInstance( InstanceName );
    // There is no ReturnValue => successful completion
  }
  catch ( CIMException CE )
  {
    if( CE.isXmlCode( CE.getID() ) )
      xmsg.setError( CE.getXmlCode( CE.getID() ), CE.getID() );
    else
    // not an XML error code: use the generic code
    xmsg.setError( 1, CE.getID() );
      s = s + xmsg.otag( XmlGenericId.ERROR );
  }
  return s;
}



  /**
   * The namespace path comes from the object path aName, while the parameter value is built from
   * both the path and the instance passed as anObjectPath.
   */
  public XmlDocument ModifyInstance( String     sessionId,
                                     CIMObjectPath      aName,
                                     CIMInstance    anObjectPath,
                                     SecurityToken     aToken )
  {
    XmlMessage msg = new XmlMessage();
    XmlDocument xInstanceDeclaration = new XmlDocument();
    String namespace = msg.localNameSpacePath( aName );
    String IParamValue = msg.iParamValue( aName, anObjectPath );
    String call = msg.call( "ModifyInstance", namespace + IParamValue );
    String  request = msg.request( call );
    String message = msg.message( request);
    String root = msg.root( message );

    try{
    xInstanceDeclaration = msg.pcdata2Xml( root );
    }
    catch(IOException IOExc)
    {
      IOExc.printStackTrace(System.out);
    }

    catch(SAXException SAXExc)
    {
      SAXExc.printStackTrace(System.out);
    }
  return xInstanceDeclaration;
  }



/**
 * Serves ModifyInstance by writing ModifiedInstance over the object at InstanceName; as with
 * delete, success returns the empty string.
 */
String ModifyInstance( Node node ) throws IOException
{
  // default result string
  String s = "";
  XmlMessage xmsg = new XmlMessage();
  // set defaults for all parameters
  setDefaults( defaults );

  try
  {
    setUpCall( node );
    CIMClient cc = client();
    cc.setInstance( InstanceName, ModifiedInstance );
    // There is no ReturnValue => successful completion
  }
  catch ( CIMException CE )
  {
    if( CE.isXmlCode( CE.getID() ) )
      xmsg.setError( CE.getXmlCode( CE.getID() ), CE.getID() );
    else
    // not an XML error code: use the generic code
    xmsg.setError( 1, CE.getID() );
      s = s + xmsg.otag( XmlGenericId.ERROR );
  }
  return s;
}


/**
 * Names are matched ignoring case. Null is returned for any other name; an IOException is
 * answered with an ERROR element.
 */
public String imethodResponse( Node node, String name )
{
  try
  {
    // name must not be null, since equalsIgnoreCase is called on it; "createinstance", for
    // example, still reaches CreateInstance.
    if( name.equalsIgnoreCase( "CreateInstance" ) )
      return CreateInstance( node );
    else if( name.equalsIgnoreCase( "ModifyInstance" ) )
      return ModifyInstance( node );
    else if( name.equalsIgnoreCase( "DeleteInstance" ) )
      return DeleteInstance( node );

    }
    catch (  IOException IOExc)
    {
      // The error carries code 1, with the exception's toString text as its description.
      XmlMessage msg = new XmlMessage();
      msg.setError( 1, IOExc.toString() );
      return msg.otag( XmlGenericId.ERROR );
    }
 return null;
}


}
