package com.sun.wbem.client;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMQualifierType;
import com.sun.wbem.cim.CIMValue;

import java.util.Enumeration;
import java.util.Vector;

/**
 * This interface is used to provide the methods that would be required
 * to implement CIM Operations over HTTP
 */
public interface CIMOMHandle {
    /**
     * associatorNames.
     * This method returns only an enumeration of the reference names to the
     * CIMObjects associated with the specified top level CIM Class or Instance.
     * @param name The object name.  This object name may be a classname
     * or it may be the name of an instance.
     * @param assocClass The classname of the Association in which the
     * association classes must belong.  Pass null to ignore this parameter.
     * @param resultClass The name of the result class; only class or
     * instance names of this class or one of its subclasses are returned.
     * Pass null to ignore this parameter.
     * @param role The property name that represents the classes found in
     * classnames must play in the association.  Pass null to ignore this
     * parameter.
     * @param resultRole The property name of the role in the resulting
     * association class.  classnames will return the name of the other
     * property in the Association that did not match the role parameter.
     * Pass null to ignore this parameter.
     * @return Enumeration of the reference names to the CIMObjects associated
     * with the specified top level CIM Class or Instance.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration associatorNames(CIMObjectPath name, String assocClass,
        String resultClass, String role, String resultRole)
            throws CIMException;

    /**
     * associators The associations that are associated directly
     * with the specified class or instance.
     * This operation may be thought of as a method that is exposed by the
     * class or the instance.  This operation obtains the classes/instances
     * across the direct association with the class/instance.
     * @param name The object name.  This object name may be a classname
     * or it may be the name of an instance.
     * @param assocClass The classname of the Association in which the
     * association classes must belong.  Pass null to ignore this parameter.
     * @param resultClass The name of the result class; only class or
     * instance names of this class or one of its subclasses are returned.
     * Pass null to ignore this parameter.
     * @param role The property name that represents the classes found in
     * names must play in the association.  Pass null to ignore this
     * parameter.
     * @param resultRole The property name of the role in the resulting
     * association class.  names will return the name of the other
     * property in the Association that did not match the role parameter.
     * Pass null to ignore this parameter.
     * @param deep the deep inheritance flag
     * @return the Enumeration of zero or more CIMObjects including any
     * containing CIMQualifier, CIMProperty, CIMMethod, and CIMInstance
     * objects.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration associators(CIMObjectPath name, String assocClass,
        String resultClass, String role, String resultRole,
        boolean deep, boolean localOnly,
        String[] properties) throws CIMException;

    /**
     * Close the local objects activities for this CIMOM.
     * @exception  If an error occurs, this exception is thrown.
     */
    public void close() throws CIMException;

    /**
     * Create a CIMClass.
     * @param name The object name.
     * @param newClass The CIMClass object that will be the class for the name
     * @exception If an error occurs, this exception is thrown.
     */
    public void createClass(CIMObjectPath name, CIMClass newClass) throws
        CIMException;

    /**
     * Create an instance, given a class name and an instance of the CIMClass.
     * @param name The instance object name.
     * @param newInst The CIMInstance that will be the instance for the name
     * @return Object path of the instance.
     * @exception If an error occurs, this exception is thrown.
     */
    public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance newInst)
        throws CIMException;

    /**
     * Create a namespace.
     * @param ns The name of the namespace to be created
     * @exception  If an error occurs, this exception is thrown.
     */
    public void createNameSpace(CIMNameSpace ns) throws CIMException;

    /**
     * Create a CIMQualifierType.
     * @param name The object name.
     * @param newQual The CIMQualifierType object that will be the qualifier
     * for the name
     * @exception If an error occurs, this exception is thrown.
     */
    public void createQualifierType(CIMObjectPath name, CIMQualifierType newQual)
        throws CIMException;

    /**
     * Delete a CIMClass.
     * @param name The object name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void deleteClass(CIMObjectPath name) throws CIMException;

    /**
     * Delete a CIMInstance.
     * @param name The object name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void deleteInstance(CIMObjectPath name) throws CIMException;

    /**
     * Delete a namespace.
     * @param ns The name of the namespace to be deleted
     * @exception  If an error occurs, this exception is thrown.
     */
    public void deleteNameSpace(CIMNameSpace ns) throws CIMException;

    /**
     * Delete a a CIMQualifierType.
     * @param name The object name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void deleteQualifierType(CIMObjectPath name) throws CIMException;

    /**
     * Encrypt the string data being passed into the object's namespace.
     * @param data The String data to encrypt
     * @return the String decryptToken value associated with this operation
     * @exception  If an error occurs, this exception is thrown.
     */
    public String encryptData(String data) throws CIMException;

    /**
     * Enumerate the CIMClasses of a CIMClass.
     * @param name The object name.
     * @param deep The enumeration flag. This flag can be set to get the
     * subtree of classes derived from the input class or instances or the
     * names of that set of classes
     * @return Enumeration of the CIMClasses of the specified CIMClass.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration enumClass(CIMObjectPath name, boolean deep)
        throws CIMException;

    /**
     * Enumerate the CIMClasses of a CIMClass, with a local only flag.
     * See {@link #enumClass(CIMObjectPath, boolean)}.
     */
    public Enumeration enumClass(CIMObjectPath name, boolean deep,
        boolean localOnly) throws CIMException;

    /**
     * Enumerate the CIMInstances of a CIMClass or object.
     * @param name The object name.
     * @param deep  The enumeration flag. This flag can be set to get
     * instances of the specific class or objects (including derived instances),
     * or derived classes.
     * @return Enumeration of the CIMInstances of the specified object.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration enumInstances(CIMObjectPath name, boolean deep)
        throws CIMException;

    /**
     * Enumerate the CIMInstances of a CIMClass or object, with a local only
     * flag. See {@link #enumInstances(CIMObjectPath, boolean)}.
     */
    public Enumeration enumInstances(CIMObjectPath name, boolean deep,
        boolean localOnly)
            throws CIMException;

    /**
     * Enumerate the namespaces within a namespace.
     * @param name The object name.
     * @param deep  The enumeration flag. This flag can be set to get
     * instances of the specific object, derived instances
     * @return Enumeration of the namespaces within the specified namespace
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration enumNameSpace(CIMObjectPath name, boolean deep)
        throws CIMException;

    /**
     * Enumerate the CIMQualifierType of a CIMClass.
     * @param name The object name.
     * @return Enumeration of the CIMQualifierType of the specified CIMClass.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration enumQualifierTypes(CIMObjectPath name)
        throws CIMException;

    /**
     * Executes a query against the object identified by the object name.
     * @param name The object name.
     * @param query The query string
     * @param queryLanguage The query language to use
     * @return Enumeration of the objects meeting the query, all Enumeration
     * elements are CIMObjects (CIMClass, CIMInstance, or CIMOBjectPath)
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration execQuery(CIMObjectPath name, String query,
        int queryLanguage)
            throws CIMException;

    /**
     * Retrieve the CIMClass.
     * @param name Object path of the class or instance.
     * @param localOnly The enumeration flag. This flag can be set to get
     * just the elements references by pathUrl, or all derived elements of the
     * pathUrl
     * @return CIMClass
     * @exception If an error occurs, this exception is thrown.
     */
    public CIMClass getClass(CIMObjectPath name, boolean localOnly)
        throws CIMException;

    /**
     * Retrieve the CIMInstance.
     * @param name Object path of the instance
     * @param localOnly The enumeration flag. This flag can be set to get
     * just the elements referenced by name, or all derived elements of the
     * object name
     * @return CIMInstance
     * @exception If an error occurs, this exception is thrown.
     */
    public CIMInstance getInstance(CIMObjectPath name, boolean localOnly)
        throws CIMException;

    /**
     * Get the value of the CIMProperty referenced in the CIMOjectPath.
     * @param name The object name, must reference a CIMClass or CIMInstance.
     * @param propName The name attribute of the CIMProperty of the name
     * parameter.
     * @return The value attribute of the CIMProperty
     * @exception If an error occurs, this exception is thrown.
     */
    public CIMValue getProperty(CIMObjectPath name, String propName)
        throws CIMException;

    /**
     * Retrieve the CIMQualifierType.
     * @param name Object path of the qualifier type.
     * @return CIMQualifierType
     * @exception If an error occurs, this exception is thrown.
     */
    public CIMQualifierType getQualifierType(CIMObjectPath name)
        throws CIMException;

    /**
     * Invoke an extrinsic method on an object.
     * @param name The object name. This object name may be a classname
     * or it may be the name of an instance.
     * @param methodName The method name to invoke.
     * @param inParms the ordered, named parameters to pass to method; the
     * parameters may be typed or untyped.
     * @param outParms The parameters to hold the returned data.  Before
     * executing this method, the appropriate parameters must be initialized by
     * calling CIMparameter.setValue() on each CIMParameter that is to be used
     * as an output parameter of the CIM method.  The returned object is the
     * return value of the CIM method.
     * @return CIMValue returned by the method; the object type can be
     * determined by calling CIMValue.getType()
     * @exception If an error occurs, this exception is thrown.
     *             CIMClass.getMethods  CIMMethod.getInputParameters
     */
    public CIMValue invokeMethod(CIMObjectPath name, String methodName,
        Vector inParms, Vector outParms)
            throws CIMException;

    /**
     * Retrieve instances of the association classes referencing the CIM class
     * or object identified by name This method returns an enumeration of the
     * requested results.
     * @param name The object name.
     * @param resultClass The name of the result class to filter the
     * returned elements; it should be a subclass of resultClass.  Only class or
     * instance names of this class or one of its subclasses are returned.
     * Pass null to ignore this parameter.
     * @param role The property name (role) of the source class to filter
     * elements that participate in the association.  elements returned will be
     * filtered by source classes that have a property named "role" and whose
     * value is the same as the name parameter.  Pass null to ignore this
     * parameter.
     * @return the enumeration of zero or more association classes of the
     * specified class.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration referenceNames(CIMObjectPath name, String resultClass,
        String role) throws CIMException;

    /**
     * Retrieve instances of the association classes referencing the CIM class
     * or object identified by name.  This method returns an enumeration of the
     * requested results. The associations that reference the CIMClass or object
     * directly.  This operation provides all of the CIMClass and object
     * associations that reference the specified CIMClass or Instance.
     * @param name The object name.
     * @param resultClass The name of the result class to filter the
     * returned elements; it should be a subclass of resultClass.  Only class or
     * instance names of this class or one of its subclasses are returned.
     * Pass null to ignore this parameter.
     * @param role The property name (role) of the source class to filter
     * elements that participate in the association.  elements returned will be
     * filtered by source classes that have a property named "role" and whose
     * value is the same as the name parameter.  Pass null to ignore this
     * parameter.
     * @param deep the deep inheritance flag
     * @return the enumeration of zero or more association classes of the
     * specified class.
     * @exception If an error occurs, this exception is thrown.
     */
    public Enumeration references(CIMObjectPath name, String resultClass,
        String role, boolean deep, boolean localOnly, String[] properties)
            throws CIMException;

    /**
     * Save the CIMClass object. The representation of the class is stored
     * in the object manager repository.
     * @param name The object name.
     * @param newClass The CIMClass object that will be the class for the name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void setClass(CIMObjectPath name, CIMClass newClass) throws
        CIMException;

    /**
     * Save the CIMInstance object. The representation of the instance is
     * stored in the object manager repository.
     * @param name The object name.
     * @param newInst The CIMInstance object that will be the instance for the
     * name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void setInstance(CIMObjectPath name, CIMInstance newInst)
        throws CIMException;

    /**
     * Save a value into the CIMPropery represented by the CIMObjectPath.
     * @param name The object name, must reference a CIMClass or CIMInstance.
     * @param propName The name attribute of the CIMProperty of the pathURl
     * parameter.
     * @param value The new value attribute of the CIMProperty.
     * @exception If an error occurs, this exception is thrown.
     */
    public void setProperty(CIMObjectPath name, String propName,
        CIMValue value) throws CIMException;

    /**
     * Save the CIMQualifierType object. The representation of the qualifier is
     * stored in the object manager repository.
     * @param name The object name.
     * @param newQual The CIMQualifiertype object that will be the qualifier
     * for the name.
     * @exception If an error occurs, this exception is thrown.
     */
    public void setQualifierType(CIMObjectPath name, CIMQualifierType newQual)
        throws CIMException;
}
