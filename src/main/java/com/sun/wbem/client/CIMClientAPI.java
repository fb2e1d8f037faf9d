package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.security.SecurityMessage;
import com.sun.wbem.security.SecurityToken;

import java.util.Vector;

///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
/////         internally used interfaces
///////////////////////////////////////////////////////////////////////////////
///////////////////////////////////////////////////////////////////////////////
interface CIMClientAPI
{

  /**
   *  Returns the list of instance names of the associators of a
   *  specified object.
   *
   *  @exception CIMException if the operation fails for any reason.
   */

  Vector associatorNames(String localeStr, CIMObjectPath objectName,
        String assocClass, String resultClass, String role,
                         String resultRole,  SecurityToken st)
    throws CIMException;

  /**
   *  Returns a list of objects associated with a specified object through
   *  a set of association traversals. These are instances of the class
   *  specified by resultClass, where a resultRole instance property in
   *  the associated object contains a reference to the specified object.
   *
   *  @exception CIMException if the traversal fails.
   */

  Vector associators(String localeStr, CIMObjectPath objectName,
       String assocClass,  String resultClass,  String role,
                     String resultRole, boolean  includeQualifiers, boolean includeClassOrigin,
       String[] propertyList,  SecurityToken st)
    throws CIMException;

  /**
   *  Sets the 'current user' in the security context.
   *
   *  @exception CIMException if the operation fails for any reason.
   */

    void assumeRole(String localeStr, String user, String role,  SecurityToken st)
    throws CIMException;

  /**
   *  Closes the client connection to CIMOM.
   *
   *  @exception CIMException if operation fails for some reason.
   */

  void close(String localeStr,  SecurityToken st)
    throws CIMException;

  /**
   *  Creates a new class in the current name space.
   *
   *  @exception CIMException if class creation fails for some reason.
   */

  void createClass(String localeStr, CIMObjectPath objectName,
        CIMClass newClass,  SecurityToken st)
    throws CIMException;

  /**
   *  Create a new instance object.
   *
   *  @exception CIMException if instance creation fails for some reason such
   *                 as DUPLICATE KEY VALUES.
   */

  CIMObjectPath createInstance(String localeStr, CIMObjectPath objectName,
       CIMInstance newInstance,  SecurityToken st)
    throws CIMException;

  /**
   *  Create a new name space with the given name.
   *
   *  @exception CIMException if name space creation fails for some reason.
   */

  void createNameSpace(String localeStr, CIMNameSpace nSpace,  SecurityToken st)
    throws CIMException;

  /**
   *  Creates a new qualifier type.
   *
   *  @exception CIMException if qualifier type creation fails for some reason.
   */

  void createQualifierType(String localeStr, CIMObjectPath objectName,
       CIMQualifierType qualifierType,  SecurityToken st)
    throws CIMException;

  /**
   * Exchanges credentials with the CIMOM
   *
   * @exception CIMException when security token could not be retrieved
   */

  SecurityMessage credentials(String localeStr, SecurityMessage sm)
    throws CIMException;

  /**
   *  Deletes the object name passed in.
   *
   *  @exception CIMException if class deletion fails for some reason.
   */

  void deleteClass(String localeStr, CIMObjectPath objectName,
       SecurityToken st)
    throws CIMException;

  /**
   *  Deletes the instance specified by the object name.
   *
   *  @exception CIMException if instance deletion fails for some reason.
   */

  void deleteInstance(String localeStr, CIMObjectPath objectName,
       SecurityToken st)
    throws CIMException;

  /**
   *
   *  Deletes this name space object and all of its contained schema
   *  and instance objects, including all name spaces nested within.
   *
   *  @exception CIMException if name space deletion fails for some reason.
   */

  void deleteNameSpace(String localeStr, CIMNameSpace nSpace,  SecurityToken st)
    throws CIMException;

  /**
   *
   *  Delete the schema definition of a specified qualifier type.
   *
   *  @exception CIMException if qualifier type deletion fails for some reason.
   */

  void deleteQualifierType(String localeStr, CIMObjectPath objectName,
       SecurityToken st)
    throws CIMException;

  /**
   *  Returns the classes matching the specified object name.
   *
   *  @param deep Boolean to return class hierarchy or not
   *         if true then all child classes are also returned
   *         otherwise only matching classes are returned
   *
   *  @exception CIMException if class enumeration fails for some reason.
   */

  Vector enumClass(String localeStr, CIMObjectPath objectName,
        boolean deep,  SecurityToken st)
    throws CIMException;

  /**
   * Overload of enumClass with a localOnly flag added after deep. The locale still comes first and
   * the security token last, and the deep rule documented above applies unchanged.
   */
  Vector enumClass(String localeStr, CIMObjectPath objectName,
        boolean deep, boolean localOnly, SecurityToken st)
    throws CIMException;

  /**
   *  Returns the instances of the specified object name.
   *
   *  @param deep Boolean to return instance hierarchy or not
   *         if true then all child instances are also returned
   *         otherwise only matching instances are returned
   *
   *  @exception CIMException if class enumeration fails for some reason.
   */

  Vector enumInstances(String localeStr, CIMObjectPath objectName,
        boolean deep,  SecurityToken st)
    throws CIMException;

  /**
   * Overload of enumInstances with a localOnly flag added after deep. The argument order and the
   * deep rule are the same as in the four-argument form above.
   */
  Vector enumInstances(String localeStr, CIMObjectPath objectName,
        boolean deep, boolean localOnly, SecurityToken st)
    throws CIMException;

  /**
   *  Returns the name spaces under the specified object name.
   *
   *  @exception CIMException if name space enumeration fails for some reason.
   */

  Vector enumNameSpace(String localeStr, CIMObjectPath objectName,
        boolean deep, SecurityToken st)
    throws CIMException;

  /**
   *
   *  Returns an enumeration of CIMQualifierType objects in this CIMNameSpace object.
   *
   *  @exception CIMException if qualifier type enumeration fails for some reason.
   */

  Vector enumQualifierTypes(String localeStr, CIMObjectPath objectName,  SecurityToken st)
    throws CIMException;

  /**
   *  Executes a query in the given query language.
   *
   *  @exception CIMException if the query fails for some reason.
   */

  Vector execQuery(String localeStr, CIMObjectPath objectName, String query, int language,  SecurityToken st)
    throws CIMException;

  /**
   *  Return the CIMOM class object specified by classObjectName.
   *
   *  @exception CIMException if operation fails for some reason.
   */

  CIMClass getClass(String localeStr, CIMObjectPath objectName, boolean localOnly,
                    SecurityToken st)
    throws CIMException;

  /**
   *  Return the CIMOM instance object specified by instanceObjectName.
   *
   *  @exception CIMException if operation fails for some reason.
   */

  CIMInstance getInstance(String localeStr, CIMObjectPath objectName,
                          boolean localOnly, SecurityToken st)
    throws CIMException;

  /**
   *  Returns the value of the specified property from the specified instance
   *
   *  @exception CIMException if operation fails for some reason.
   */

  CIMValue getProperty(String localeStr, CIMObjectPath objectName,
       String propertyName,  SecurityToken st)
    throws CIMException;

  /**
   *
   *  Returns the qualifier type object in this CIMNameSpace object.
   *
   *  @exception CIMException if getting qualifier type fails for some reason.
   */

  CIMQualifierType getQualifierType(String localeStr, CIMObjectPath objectName,
                                    SecurityToken st)
   throws CIMException;

  /**
   * Passes local credentials to CIMOM on handshake.
   *
   * @return a SecurityMessage object
   */

  SecurityMessage hello(String localeStr,  SecurityMessage sm)
    throws CIMException;

  /**
   *  Invokes a method on an object.
   *
   *  @exception CIMException if classname is not found
   */

  CIMValue invokeMethod(String localeStr,
  CIMObjectPath objectName,
    String methodName,
  Vector inParams, Vector outParams,
         SecurityToken st)
    throws CIMException;

  /**
   *  Returns the names of the CIM objects that refer to a specified target object.
   *
   *  @exception CIMException if traversal fails
   */

  Vector referenceNames(String localeStr,
   CIMObjectPath objectName,  String assocClass,  String role, SecurityToken st)
    throws CIMException;

  /**
   *  Returns the set of CIM objects that refer to a specified target object.
   *
   *  @exception CIMException if traversal fails
   */

  Vector references(String localeStr,
                    CIMObjectPath objectName,  String assocClass,  String role,
                    boolean includeQualifiers, boolean includeClassOrigin,
                    String[] propertyList,  SecurityToken st)
    throws CIMException;

  /**
   *  Sets the definition of the specified class.
   *
   *  @exception CIMException if class definition could not be set for some reason.
   */

  void setClass(String localeStr,
                CIMObjectPath objectName, CIMClass modifiedClass,
                SecurityToken st)
    throws CIMException;

  /**
   *  Modify an existing instance object.
   *
   *  @exception CIMException if instance modification fails for some reason
   */

  void setInstance(String localeStr, CIMObjectPath objectName,
       CIMInstance modifiedInstance,  SecurityToken st)
    throws CIMException;

  /**
   *  Set the value of the specified property from the specified instance
   *
   *  @exception CIMException if operation fails for some reason.
   */

  void setProperty(String localeStr,
                   CIMObjectPath objectName, String propertyName,
                   CIMValue newValue, SecurityToken st)
    throws CIMException;

  /**
   *
   * Sets the definition of the specified qualifier type.
   *
   *  @exception CIMException if qualifier type definition could not be set for some reason.
   */

  void setQualifierType(String localeStr, CIMObjectPath objectName,
                    CIMQualifierType qualifierType, SecurityToken st)
    throws CIMException;
}
