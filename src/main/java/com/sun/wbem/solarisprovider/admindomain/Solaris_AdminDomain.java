package com.sun.wbem.solarisprovider.admindomain;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.common.ProviderUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableSetup;

import java.util.Vector;

/**
 * Read-only provider for the admin domain classes. Each management scope whose type maps to the
 * requested class becomes one instance, keyed by CreationClassName and Name. Create, set and
 * delete always throw CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_AdminDomain implements InstanceProvider {

  // keys and properties
  private static final String CAPTION = "Caption";
  private static final String DESCRIPTION = "Description";
  private static final String INSTALL_DATE = "InstallDate";
  private static final String DOMAIN_NAME = "Name";
  private static final String NAME_FORMAT = "NameFormat";
  private static final String STATUS = "Status";
  private static final String CREATION_CLASS_NAME = "CreationClassName";
  private static final String PRIMARY_OWNER_CONTACT = "PrimaryOwnerContact";
  private static final String PRIMARY_OWNER_NAME = "PrimaryOwnerName";
  private static final String ROLES = "Roles";
  private static final String CIM_ALL_CLASS = "CIM_AdminDomain";
  private static final String SOL_ALL_CLASS = "Solaris_AdminDomain";
  private static final String ALL_SCOPES = "all";
  private static final String FORMAT_OTHER = "Other";
  private static final String SOLARIS_CAPTION = "Solaris Admin Domain";
  private static final String LOCAL_SYSTEM_DESC = "Solaris local system domain";
  private static final String NAME_SERVICE_DESC = " name service domain master server";

  protected ProviderCIMOMHandle cimomhandle = null;
  protected ProviderUtility provUtil=null;
  protected String providerName = "AdminDomainProvider";

  /**
   *	Delete an instance of the Solaris_AdminDomain class
   *
   * @param name The name of the class to delete
   * @throws CIMException CIM_ERR_NOT_SUPPORTED
   */
  public void deleteInstance(CIMObjectPath name)  throws CIMException {

    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

  }//end deleteInstance(CIMObjectPath name)


  /**
   *	Requests the client to clean-up the client due to the end of services
   *
   * @throws CIMException CIM_ERR_FAILED (some unspecified error occurred)
   */
  public void cleanup() throws CIMException {

  }//end cleanup()

  /**
   *	Initializes a new instance of the AdminDomainProvider
   *
   * @param handle A reference to the CIMOM to be used by the provider
   * @throws CIMException CIM_ERR_FAILED (some unspecified error occurred)
   */
  public void initialize(CIMOMHandle handle) throws CIMException {

    // The handle must be a ProviderCIMOMHandle, or this cast throws ClassCastException.
    cimomhandle = (ProviderCIMOMHandle)handle;
    // Every enumeration and getInstance call goes through provUtil, so initialize must run before
    // any of them.
    provUtil = new ProviderUtility(handle,providerName);

  }//end initialize(CIMOMHandle handle)

  /**
   *	Create a new instance of the class Solaris_AdminDomain
   *
   * @param name The name of the new class instance
   * @param inst The instance to be created
   * @throws CIMException CIM_ERR_NOT_SUPPORTED
   */
  public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance inst)  throws CIMException  {

    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

  }//end createInstance(CIMObjectPath name, CIMInstance inst)


  /**
   *	Returns the object paths of the Solaris_AdminDomain class enumeration
   *
   *		@param objName The objectPath containing the namespace and class
   *		@param deep If true, properties from subclasses will be reported
   *			if getting an instance of a subclass
   *		@param caller The CIMClass of the objectpath, note this may be different from the
   *			objName if deep is true
   *		@return a vector of object paths, one per scope
   *		@throws CIMException ( see the CIMException class for CIM error code details)
   */
  public Vector enumInstances(CIMObjectPath objName, boolean deep, CIMClass caller)  throws CIMException  {

    Vector resultInstances = new Vector();
    CIMObjectPath path = null;
    String ns = objName.getNameSpace();

    // This never yields null. Unknown classes, a null class name and CIM_AdminDomain all throw
    // CIM_ERR_INVALID_PARAMETER inside getScopeType.
    String scopeType = getScopeType(objName.getObjectName());

    // A request for Solaris_AdminDomain itself maps to ALL_SCOPES and gives an empty vector. Only
    // class names that provUtil maps to a scope type produce entries.
    if (scopeType.equals(ALL_SCOPES))  // null type should never be possible
        return resultInstances; // return an empty vector if not for this domain instance
    else {
        // For a type other than "file" with no scopes this is an empty vector. For "file" it
        // throws CIM_ERR_NOT_FOUND instead.
        Vector scopeTypes = getScopes(scopeType);

        for(int i=0;  scopeTypes != null && i< scopeTypes.size(); i++) {
            // the scope has the form: <target>:<mgmtDomain>
            String type =  getTypeFromScope((String)scopeTypes.elementAt(i) );
            // An empty type gives whatever provUtil returns for "". That happens when the scope
            // has no ':' after its first character.
            String targetClass = provUtil.getScopeClassFromType(type);
            // Worked example: scope "file:/h/d" gives type "file" and domain "d".
            String domain =  getDomainFromScope( (String)scopeTypes.elementAt(i) );
            CIMValue value = null;

            // The path uses the class derived from the scope, not the requested class name,
            // together with the request's namespace.
            path = new CIMObjectPath(targetClass, ns);
            value = new CIMValue(targetClass);
            path.addKey(CREATION_CLASS_NAME,value);
            value = new CIMValue(domain);
            path.addKey(DOMAIN_NAME, value);
            resultInstances.addElement(path);
        }//for
    }//else

    return resultInstances;

  }//end enumInstances(CIMObjectPath objPath, boolean deep, CIMClass caller)

  /**
   *	Returns the instances of the Solaris_AdminDomain class enumeration
   *
   *		@param objName The objectPath containing the namespace and class
   *		@param lo If true, properties from subclasses will be reported
   *			if getting an instance of a subclass
   *		@param deep The CIMClass used to create the instances
   *		@param clsDef If true, only the key properties and the name format are set
   *		@return a vector of instances, one per scope
   *		@throws CIMException ( see the CIMException class for CIM error code details)
   */
  public Vector enumInstances(CIMObjectPath objName, boolean lo, CIMClass deep, boolean clsDef)
                                throws CIMException  {

    Vector resultInstances = new Vector();
    CIMInstance inst = null;
    String targetClass = null;
    String domain = null;
    CIMValue value = null;


    // The same scope-type rules as the path-only overload apply. Solaris_AdminDomain gives an
    // empty vector and unknown classes throw.
    String scopeType = getScopeType(objName.getObjectName());
    if (scopeType.equals(ALL_SCOPES))  // null type should never be possible
        return resultInstances; // return an empty vector if not for this domain instance
    else {
        Vector scopeTypes = getScopes(scopeType);

        for(int i=0;  scopeTypes != null && i< scopeTypes.size(); i++) {
            // the scope has the form: <target>:<mgmtDomain>
            String type =  getTypeFromScope((String)scopeTypes.elementAt(i) );
            targetClass = provUtil.getScopeClassFromType(type);
            domain =  getDomainFromScope( (String)scopeTypes.elementAt(i) );
            // The instance is created from the supplied class definition, then renamed to the
            // class derived from the scope.
            inst = deep.newInstance();
            inst.setClassName(targetClass);
            value = new CIMValue(targetClass);
            inst.setProperty(CREATION_CLASS_NAME,value);
            value = new CIMValue(domain);
            inst.setProperty(DOMAIN_NAME, value);
            value =  new CIMValue(FORMAT_OTHER);
            inst.setProperty(NAME_FORMAT, value);
            // When clsDef is true, only the two keys and NameFormat are set.
            if (!clsDef) {
                value = new CIMValue(SOLARIS_CAPTION);
                inst.setProperty(CAPTION, value);
                // Caption is fixed for every domain. Description depends only on the scope type.
                value = new CIMValue(getDescription(type));
                inst.setProperty(DESCRIPTION, value);
            }
            resultInstances.addElement(inst);
        }//for
    }//else


    return resultInstances;

  }//enumInstances(CIMObjectPath objName, boolean lo, CIMClass deep, boolean clsDef)


  /**
   *	Returns class instances from the Solaris_AdminDomain class
   *
   *		@param objName The objectPath containing the namespace and class
   *		@param deep The CIMClass used to create the instance
   *		@param localOnly If true, only the key properties and the name format are set
   *		@return cl a class instance form the class requested
   *		@throws CIMException ( see the CIMException class for CIM error code details)
   */

  public CIMInstance getInstance(CIMObjectPath objName, CIMClass deep, boolean localOnly)

  throws CIMException {

    CIMInstance inst = null;
    Vector keys = objName.getKeys();
    String instanceClass = null;
    String domain = null;
    CIMValue value = null;
    CIMProperty next = null;
    // Key names match case-insensitively. A later key with the same name overrides an earlier one.
    // A key with a null value leaves the field unchanged, so a missing key leaves domain or
    // instanceClass null.
    if (keys != null) {
        for (int i = 0; i < keys.size(); i++) {
            next = (CIMProperty)keys.elementAt(i);
            if (next.getName().equalsIgnoreCase(DOMAIN_NAME)) {
                value = next.getValue();
                if (value != null) {
                    domain =  (String)value.getValue();
                }
            }
            if (next.getName().equalsIgnoreCase(CREATION_CLASS_NAME)) {
                value = next.getValue();
                if (value != null) {
                    instanceClass =  (String)value.getValue();
                }
            }
        }
    }
    // The scope is looked up from the class and domain so the description can be derived from its
    // type. getTypeFromScope needs a non-null scope.
    String scope = null;
    try {
        scope = provUtil.getMgmtScope(instanceClass, domain);
    } catch (javax.wbem.cim.CIMException e) {
        throw new CIMException(e.getID(), e.getParams());
    }
    String type = getTypeFromScope(scope);

    inst = deep.newInstance();

    // The instance is built from the keys alone. The class name and domain are copied back as
    // given.
    inst.setClassName(instanceClass);
    value = new CIMValue(instanceClass);
    inst.setProperty(CREATION_CLASS_NAME,value);
    value = new CIMValue(domain);
    inst.setProperty(DOMAIN_NAME, value);
    value =  new CIMValue(FORMAT_OTHER);
    inst.setProperty(NAME_FORMAT, value);
    // localOnly true keeps only the keys and NameFormat, as clsDef does during enumeration.
    if (!localOnly) {
        value = new CIMValue(SOLARIS_CAPTION);
        inst.setProperty(CAPTION, value);
        value = new CIMValue(getDescription(type));
        inst.setProperty(DESCRIPTION, value);
    }

    return inst;

  }//end getInstance(CIMObjectPath objName, CIMClass deep, boolean localOnly)


  /**
   *	Queries are not supported; always returns an empty vector
   *
   * @param name  The objectPath containing the namespace and class
   * @param queryLanguage The query string
   * @param qType The query language type
   * @param cl    The base class for this query
   * @return An empty vector
   */
  public Vector execQuery(CIMObjectPath name, String queryLanguage, int qType, CIMClass cl) {
    // Queries match nothing here. They do not raise an error.
    return new Vector(0);
  }//end execQuery(CIMObjectPath name, String queryLanguage, int qType, CIMClass cl)


// **********************Private methods ****************************


/**
 *
 *  The following are a set of methods used to break down the scope and
 *  get the type, domain, class, or description
 */

  private String getDescription(String type) {
    // Worked example: type "file" gives the local system text. Type "x" gives "Solaris x name
    // service domain master server". type must not be null.
    String desc = "";
    if (type.equals("file"))
        desc = LOCAL_SYSTEM_DESC;
    else
        desc = new StringBuffer("Solaris ").append(type).append(NAME_SERVICE_DESC).toString();
    return desc;
  }

  private String getDomainFromScope(String scope) {
    String domain = "";
    int index = -1;
    // the domain follows the last '/' of the scope
    index = scope.lastIndexOf('/');
    // A '/' at position 0, or no '/' at all, gives "". A trailing '/' also gives "", because the
    // substring after it is empty.
    if (index > 0 && index < scope.length())
        domain = scope.substring(index + 1);
    return domain;
  }

  /**
                 * get the scope type from its class name
                 */
  private String getScopeType(String className) throws CIMException{
    // provUtil's mapping is tried first. The two fixed class names are compared case-sensitively,
    // and only when provUtil has no mapping.
    String type = null;
    if (className != null) {
        type = provUtil.getScopeTypeFromClass(className);
        if (type == null) {
            if (className.equals(SOL_ALL_CLASS))
                type =  ALL_SCOPES;
            else if (className.equals(CIM_ALL_CLASS))
                type = null;
        }
    }

    // A null class name, CIM_AdminDomain and any unmapped name all end up here.
    if ( type == null)
       throw new CIMException(CIMException.CIM_ERR_INVALID_PARAMETER, className);

    return type;
  }//getScopeType

  /**
                 * get the scopes from its type
                 */
  private Vector getScopes(String type) throws CIMException {
    Vector scopes = null;
    DirectoryTableSetup dtSetup = new DirectoryTableSetup();

    // Any failure from the directory table counts the same as finding no scopes.
    try {
        if (type.equals(ALL_SCOPES)) {
            scopes = dtSetup.getScopes(2);
        } else {
            scopes = dtSetup.getScopes(type, 2);
        }
    } catch(Exception e) {
        scopes = null;
    }

    // An empty result is an error only for ALL_SCOPES and "file". It is logged and then thrown as
    // CIM_ERR_NOT_FOUND. Every other type gets an empty vector.
    if (scopes == null || scopes.size() == 0) {
        if (type.equals(ALL_SCOPES) || type.equals("file")) {
            // there should always be at least one scope type specified
            provUtil.writeLog(2,
                                "LM_2410",
                                "LM_2412",
                                provUtil.getServerHostName(), null, null, null);
            throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, type);
        } else
            scopes = new Vector(0);
    }

    return scopes;
  }

  private String getTypeFromScope(String scope) {
    String type = "";
    // the type precedes the first ':' of the scope
    int index = scope.indexOf(':');
    // Requiring index > 0 means a scope that starts with ':' or has no ':' gives an empty type.
    // Worked example: "file:/h/d" gives "file".
    if (index > 0)
        type = scope.substring(0, index);
    return type;
  }


  /**
   *	Modify the values of an existing instance of a class in the Solaris_AdminDomain class
   *
   *		@param name The objectPath containing the namespace and class
   *		@param inst The instance to be modified with new data
   *		@throws CIMException CIM_ERR_NOT_SUPPORTED
   */
  public void setInstance(CIMObjectPath name, CIMInstance inst)  throws CIMException  {

    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

  }


}//end Solaris_AdminDomain
