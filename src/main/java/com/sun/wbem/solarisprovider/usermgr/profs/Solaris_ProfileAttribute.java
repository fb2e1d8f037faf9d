package com.sun.wbem.solarisprovider.usermgr.profs;

import com.sun.wbem.solarisprovider.usermgr.common.UMgrProvider;
import com.sun.wbem.solarisprovider.usermgr.common.UserAttrUtil;
import com.sun.wbem.solarisprovider.usermgr.common.UserException;
import com.sun.wbem.solarisprovider.usermgr.common.UserRightsUtil;
import com.sun.wbem.solarisprovider.usermgr.execs.SolarisExecAttrTable;
import com.sun.wbem.solarisprovider.usermgr.users.SolarisPasswdTable;
import com.sun.wbem.solarisprovider.usermgr.users.SolarisUserAttrTable;
import com.sun.wbem.solarisprovider.usermgr.users.UserAttrObj;
import com.sun.wbem.utility.authorization.AuthorizationUtility;
import com.sun.wbem.utility.directorytable.DirectoryTableException;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.MethodProvider;
import javax.wbem.query.NonJoinExp;
import javax.wbem.query.QueryExp;
import javax.wbem.query.SelectExp;
import javax.wbem.query.SelectList;
import javax.wbem.query.WQLParser;

public class Solaris_ProfileAttribute extends UMgrProvider implements MethodProvider, Authorizable {

  /**
   * The Solaris_ProfileAttribute class provides the implementation for profile attributes
   */  
  // Static section...
  private static final String DOMAIN_TYPE = "SystemCreationClassName";
  private static final String DOMAIN_NAME = "SystemName";
  private static final String PROF_NAME = "ProfileName";
  private static final String LONG_DESC = "LongDescription";
  private static final String KEY_VALUE = "SolarisAttrKeyValue";

  public final static String PROFMGR_WRITE_RIGHT= "solaris.profmgr.write";
  public final static String PROFMGR_READ_RIGHT= "solaris.profmgr.read";

  // Dynamic section...

  /**
   * Implements the enumerateInstanceNames() method in the Solaris_ProfileAttribute class
   *
   * @param cop the object reference
   * @param cimClass the CIM class of the object
   * @return The object paths of all profile attributes
   */
  public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cimClass)
  throws CIMException {
    // Init...
    Vector cimInstances = new Vector();
    CIMInstance cimInstance = null;
    String scope = null;
    CIMObjectPath op = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      // Log an error
      String keys[] = getKeys(cop);
      keys[keys.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                    keys, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg);
    }
    
    //Gather all profile attributes
    SolarisProfAttrTable attrTable = null;
    ProfAttrObj[] attrObjects = null;
    try {
        // Read all the profile attributes...
        Vector v = (new SolarisProfAttrTable(scope)).listProfAttributes();
        attrObjects = new ProfAttrObj[v.size()];
        try {
          v.copyInto(attrObjects);
        } catch (Exception rcie) {
        	throw new CIMException(rcie.getMessage());
        }
    } catch (DirectoryTableException dce) {
      // Log an exception
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Loop through the results and create the instances
    for (int i = 0; attrObjects != null && i < attrObjects.length; i++) {
      CIMValue cv = null;
      op = new CIMObjectPath(cop.getObjectName(),
                             cop.getNameSpace());
      
      cv = new CIMValue(attrObjects[i].getProfName());
      op.addKey("ProfileName", cv); 

      cv = new CIMValue(provUtil.getScopeClassType(scope));
      op.addKey("SystemCreationClassName", cv);

      cv = new CIMValue(provUtil.getScopeDomainName(scope));
      op.addKey("SystemName", cv);      
      
      cimInstances.addElement(op);
    }
    
    // Cleanup and exit
    CIMObjectPath[] p = new CIMObjectPath[cimInstances.size()];
    cimInstances.toArray(p);
    return p;
  }


  /**
   * Implements the enumerateInstances() method in the Solaris_ProfileAttribute class
   *
   * @param cop the object reference
   * @param cimClass the CIM class of the object
   * @return The instances of all profile attributes
   */
  public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers,
    boolean includeClassOrigin, String[] propertyList, CIMClass cimClass) throws CIMException {
    // Init...
    Vector temp = new Vector();
    String scope = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg);
    }
    
    //Enumerate profile attributes
    SolarisProfAttrTable attrTable = null;
    ProfAttrObj[] attrObjects = null;
    try {
        // Read all the profile attributes...
        Vector v = (new SolarisProfAttrTable(scope)).listProfAttributes();
        attrObjects = new ProfAttrObj[v.size()];
        try {
          v.copyInto(attrObjects);
        } catch (Exception rcie) {
        	throw new CIMException(rcie.getMessage());
        }
    } catch (DirectoryTableException dce) {
      // Log an exception
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Loop through the results and create the instances
    for (int i = 0; attrObjects != null && i < attrObjects.length; i++) {
      CIMInstance cimInstance = profToCim(attrObjects[i], cimClass, scope);

      // If localOnly is true, remove non-local elements
      if (localOnly) {
        cimInstance = cimInstance.localElements();
      }
    
      // Filter elements based on parameters
      cimInstance = cimInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
      temp.addElement(cimInstance);
    }
    
    // Cleanup and exit
    CIMInstance[] instances = new CIMInstance[temp.size()];
    temp.toArray(instances);

    return instances;
  }


  /**
   * Implements the getInstance() method in the Solaris_ProfileAttribute class
   *
   * @param cop the object reference
   * @param cimClass the CIM class of the object
   * @return The instance of the requested profile attribute
   */
  public CIMInstance getInstance(CIMObjectPath cop, boolean localOnly, boolean includeQualifiers,
    boolean includeClassOrigin, String propertyList[], CIMClass cimClass)
    throws CIMException {
    // Init...
    ProfAttrObj attrObject = null;
    String scope = null;
    String name = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      // Log an error
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg);
    }
    
    Enumeration e = cop.getKeys().elements();
    while (e.hasMoreElements()) {
      CIMProperty prop = (CIMProperty) e.nextElement();
      if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
        name = (String) prop.getValue().getValue();
      } 
    }
    if (name == null) {
      // Log an exception
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Name";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }      
    
    // Read the profile attribute
    try {
        attrObject = (new SolarisProfAttrTable(scope)).readProfAttr(name);
    } catch (DirectoryTableException dce) {
      // Log an exception
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Check for valid read operation
    if (attrObject == null) {
      // Log an exception
      String msg = writeLog(1, "LM_7014", "LM_7011", name,
                             null, null, null);
      throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, msg);
    }
    
    CIMInstance cimInstance = profToCim(attrObject, cimClass, scope);
    if (localOnly) {
      cimInstance = cimInstance.localElements();
    }
    
    // Filter elements based on parameters
    cimInstance = cimInstance.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    
    // Cleanup and exit
    return cimInstance;
  }


  /**
   * Implements the setInstance() method in the Solaris_ProfileAttribute class
   */
  public void setInstance(CIMObjectPath cop, CIMInstance cimInstance) throws CIMException {
    // Init...
    provUtil.checkRights(PROFMGR_WRITE_RIGHT, cop);
    CIMValue cv = null;
    CIMProperty cp = null;
    ProfAttrObj attrObject = null;
    ProfAttrObj writeObj = null;
    String scope = null;
    String name = null;
    SolarisProfAttrTable attrTable = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      // Log an error
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg);
    }
    
    Enumeration e = cop.getKeys().elements();
    while (e.hasMoreElements()) {
      CIMProperty prop = (CIMProperty) e.nextElement();
      if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
        name = (String) prop.getValue().getValue();
      } 
    }
    if (name == null) {
      // Log an exception
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Name";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }      
    
    // Read the object from the data store
    try {
      attrTable = new SolarisProfAttrTable(scope);
      attrObject = attrTable.readProfAttr(name);
    } catch (DirectoryTableException dce) {
      // Log an exception
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Check for valid read operation
    if (attrObject == null) {
      // Log an exception
      String msg = writeLog(1, "LM_7010", "LM_7011", name,
                             null, null, null);
      throw new CIMException(CIMException.CIM_ERR_NOT_FOUND, msg);
    }

    // Update values
    writeObj = cimToProf(cimInstance);

    // Validate authorizations specified
    try {
      UserAttrUtil userAttrsUtil = new UserAttrUtil(scope);
      userAttrsUtil.validateAuthNames(attrObject, writeObj);
      userAttrsUtil.validateProfNames(attrObject, writeObj);
    } catch (Exception rex) {
      // Log error message
      String msg = writeLog(2, "LM_7010", "LM_7027", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Validate profiles assignment rights
    UserRightsUtil rightsUtil = new UserRightsUtil(provUtil);
    try {
      rightsUtil.checkProfAssignRights(attrObject, writeObj);
    } catch (UserException rex) {
      // Log error message
      String msg = writeLog(2, "LM_7010", "LM_7027", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Validate authorizations assignment rights
    try {
      rightsUtil.checkAuthAssignRights(attrObject, writeObj);
    } catch (UserException rex) {
      // Log error message
      String msg = writeLog(2, "LM_7010", "LM_7027", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Update the object
    try {
      attrTable.writeProfAttr(writeObj);
    } catch (DirectoryTableException dce) {
      // Log an error
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Log a change
    writeLog(0, "LM_7012", "LM_7013",
      name, null, null, null);
  }


  /**
   * Creates new CIM instance of Solaris_ProfileAttribute
   */
  public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cimInstance) throws CIMException {
    // Init...
    provUtil.checkRights(PROFMGR_WRITE_RIGHT, cop);
    CIMValue cv = null;
    CIMProperty cp = null;
    ProfAttrObj attrObject = null;
    ProfAttrObj writeObj = null;
    String scope = null;
    String name = null;
    SolarisProfAttrTable attrTable = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      // Log an error
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg);
    }
    
    Enumeration e = cop.getKeys().elements();
    while (e.hasMoreElements()) {
      CIMProperty prop = (CIMProperty) e.nextElement();
      if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
        name = (String) prop.getValue().getValue();
      } 
    }
    if (name == null) {
      // Log an exception
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Name";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }      
    
    // Read the object from the data store
    try {
      attrTable = new SolarisProfAttrTable(scope);
      attrObject = attrTable.readProfAttr(name);
    } catch (DirectoryTableException dce) {
      // Log an exception
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Check that the profile does not exist yet
    if (attrObject != null) {
      // Log an exception
      String msg = writeLog(1, "LM_7022", "LM_7023",
                             name, null, null, null);
      throw new CIMProviderException(CIMException.CIM_ERR_ALREADY_EXISTS, msg);
    }

    // Update values
    writeObj = cimToProf(cimInstance);

    // Validate authorizations specified
    try {
      UserAttrUtil userAttrsUtil = new UserAttrUtil(scope);
      userAttrsUtil.validateAuthNames(null, writeObj);
      userAttrsUtil.validateProfNames(null, writeObj);
    } catch (Exception rex) {
      // Log error message
      String msg = writeLog(2, "LM_7022", "LM_7026", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Validate profiles assignment rights
    UserRightsUtil rightsUtil = new UserRightsUtil(provUtil);
    try {
      rightsUtil.checkProfAssignRights(null, writeObj);
    } catch (UserException rex) {
      // Log error message
      String msg = writeLog(2, "LM_7022", "LM_7026", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Validate authorizations assignment rights
    try {
      rightsUtil.checkAuthAssignRights(null, writeObj);
    } catch (UserException rex) {
      // Log error message
      String msg = writeLog(2, "LM_7022", "LM_7026", name,
                    rex.getLocalizedMessage(), null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }

    // Create the new profile attribute
    try {
      attrTable.writeProfAttr(writeObj);
    } catch (DirectoryTableException dce) {
      // Log an error
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    
    // Build the object path of the new instance
    CIMObjectPath op = new CIMObjectPath(cop.getObjectName(),
                              cop.getNameSpace());
                              
    CIMValue cv1 = null;
    cv1 = new CIMValue(writeObj.getProfName());
    op.addKey("ProfileName", cv1);

    cv1 = new CIMValue(provUtil.getScopeClassType(scope));
    op.addKey("SystemCreationClassName", cv1);

    cv1 = new CIMValue(provUtil.getScopeDomainName(scope));
    op.addKey("SystemName", cv1);

    // Log a change
    writeLog(0, "LM_7024", "LM_7025", name, null, null, null);

    // Cleanup and exit
    return (op);
  }


  /**
   * Delete CIM instance of Solaris_ProfileAttribute
   */
  public void deleteInstance(CIMObjectPath cop) throws CIMException {
    // Init...
    provUtil.checkRights(PROFMGR_WRITE_RIGHT, cop);
    String scope = null;
    String name = null;
    SolarisProfAttrTable attrTable = null;
    SolarisExecAttrTable execAttrTable = null;
    SolarisUserAttrTable userAttrTable = null;
    SolarisPasswdTable passwdTable = null;
    
    // Check for mgmt scope in object reference
    try {
      scope = provUtil.getMgmtScope(cop);
    } catch (CIMException e) {
      // Log an error
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Scope";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(e.getID(), msg); 
    }

    // Create the profile attributes table
    attrTable = new SolarisProfAttrTable(scope);
    execAttrTable = new SolarisExecAttrTable(scope);
    userAttrTable = new SolarisUserAttrTable(scope);
    passwdTable = new SolarisPasswdTable(scope);
    
    Enumeration e = cop.getKeys().elements();
    while (e.hasMoreElements()) {
      CIMProperty prop = (CIMProperty) e.nextElement();
      if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
        name = (String) prop.getValue().getValue();
      } 
    }
    if (name == null) {
      // Log an exception
      String obj[] = getKeys(cop);
      obj[obj.length - 1] = "Name";
      String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                     obj, cop.toString(), true, 0, 2);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }      
    
    // Remove the object from the data store
    try {
      attrTable.removeProfAttr(name);
      execAttrTable.removeExecAttr(name);
    } catch(DirectoryTableException dce){
      // Log an exception
      String msg = writeLog(2, "LM_7017", dce.getMessage(),
                             null, null, null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);                           
    } catch(Exception ce){
      // Log an exception
      String msg = writeLog(2, "LM_7017", ce.getMessage(),
                             null, null, null, null);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    }
    // Remove the profile from other profiles
    try {
      Vector prof = attrTable.listProfAttributes();
      if ((prof != null) && (prof.size() > 0)) {
        Enumeration ee = prof.elements();
        while (ee.hasMoreElements()) {
          ProfAttrObj prof_obj = (ProfAttrObj) ee.nextElement();
          if (prof_obj != null) {
            String[] prof_profs= prof_obj.getProfNames();
            int i;
            for (i = 0; (prof_profs != null) && i < prof_profs.length; i++)
            {
                if (prof_profs[i].equalsIgnoreCase(name)) {
                           prof_obj.delProfNames(name);
                           attrTable.writeProfAttr(prof_obj);
                           break;
                }
            }
          }
        }
      }
    } catch (DirectoryTableException dce) {
      // Log an error
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    } catch (Exception ce) {
      // Log an error
      String msg = writeLog(2, ce);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }
    
    // Remove the profile from users
    try {
      UserAttrObj[] users = userAttrTable.listUserAttrs();
      if (users != null) {
        for (int i = 0; i < users.length; i++ ) {
           UserAttrObj user = users[i];
           if (user != null) {
             String[] user_profiles = user.getProfNames();
             if ((user_profiles != null) && (user_profiles.length > 0)) {
               boolean update = false ;
               for (int u = 0 ; u < user_profiles.length; u++) {
                  if (user_profiles[u].equalsIgnoreCase(name)) {
                    update = true;
                    user.delProfNames(name);
                  }
               }
               if (update == true) {
                   userAttrTable.writeUserAttr(user);
               }    
             }
           }
        }
      }
    } catch (DirectoryTableException dce) {
      // Log an error
      String msg = writeLog(2, dce);
      throw new CIMProviderException("GENERAL_EXCEPTION", msg);
    } catch (Exception ce) {
      // Log an error
      String msg = writeLog(2, ce);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    }
    
    // Log a change
    writeLog(0, "LM_7015", "LM_7016", name, null, null, null);
  }

   /**
   * Implements the execQuery() method in the Solaris_ProfileAttribute class
   *
   * Uses wql parser to perform dynamic filtering of instances.
   *
   * @param cop the object reference
   * @param cimClass the CIM class of the object, if any
   * @return The instances matching the query
   */
  public CIMInstance[] execQuery(CIMObjectPath cop, String query, String lang, CIMClass cimClass)
  throws CIMException {
    // Init...
    Vector result = new Vector();
    SelectList list = null;
    NonJoinExp fromClause = null;
    QueryExp whereClause = null;
    ByteArrayInputStream bs = new ByteArrayInputStream(query.getBytes());
    WQLParser parser = new WQLParser(bs);
    
    // Parse the query and filter the instances
    try {
      SelectExp select = parser.querySpecification();
      list = select.getSelectList();
      fromClause = (NonJoinExp) select.getFromClause();
      whereClause = select.getWhereClause();

      // Loop through the results and compare instances
      CIMInstance[] instances = enumerateInstances(cop, false, false, false, null, cimClass);
      // For each instance, check the selection criteria
      for (int i = 0; i < instances.length; i++) {
        if (whereClause == null || whereClause.apply(instances[i])) {
          result.addElement(list.apply(instances[i]));
        }
      }
    } catch(Exception e) {
      // Log an exception
      String msg = writeLog(2, e);
      throw new CIMException(CIMException.CIM_ERR_FAILED, msg);
    } 
    
    // Cleanup and exit
    CIMInstance cimInstance[] = new CIMInstance[result.size()];
    result.toArray(cimInstance);
    return cimInstance;
  }

  /**
   * Implements extrinsic methods for this provider.
   * The getUserProfs() method returns a list of all 
   * the profile assigned to a specified user.
   * The getExecutables() method returns the executables
   * of a specified profile.
   *
   *
   * @param object path, method name, in parameters and out parameter
   * @return CIMValue 
   */

   public CIMValue invokeMethod(CIMObjectPath cop, String methodName, Vector inParams, Vector outParams)
    throws CIMException {

        String result = null;
        CIMValue cv = new CIMValue(new Integer(0));
	String scope = null;
        String check_prof = null;
        //Check for mgmt scope in object reference
        try {
          scope = provUtil.getMgmtScope(cop);
        } catch (CIMException e) {
          // Log an error
          String obj[] = getKeys(cop);
          obj[obj.length - 1] = "Scope";
          String msg = logUtil.writeLog(providerName, "LM_7014", "LM_7009",
                      obj, cop.toString(), true, 0, 2);
          throw new CIMException(e.getID(), msg);
        }

        Enumeration e = cop.getKeys().elements();
        while (e.hasMoreElements()) {
            CIMProperty prop = (CIMProperty) e.nextElement();
            if (prop.getName().equalsIgnoreCase(PROF_NAME)) {
                check_prof = (String) prop.getValue().getValue();
            }
        }

	if (methodName == null) {
	   throw new CIMProviderException(CIMException.CIM_ERR_NOT_SUPPORTED);
	}
	
	if (methodName.equals("getUserProfs")){
	  String user = null;
          String[] profs = null;
	  // get the user name
	  if ((inParams != null) && (inParams.size() > 0 )) {
	      try {
	        user = (String)((CIMValue)inParams.elementAt(0)).getValue();
	      } catch (Exception e1) {
	      	throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	      }
          }
   	  if ((user == null)||(user.trim().length() == 0))
	      throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
          else 
    	    profs = AuthorizationUtility.getUserProfs(user);	
          Vector attrVector = new Vector();
	
	  for (int i = 0; profs!= null && i < profs.length; i++) {
	    attrVector.addElement(profs[i]);
	  }
	 outParams.addElement(new CIMValue(attrVector));
	}else if (methodName.equals("getExecutables")){
           String profile = null;  
           String[] execs = null;
	// get the profile name
	   if ((inParams != null) && (inParams.size() > 0 )) {
    	   try { 
	    	profile = (String)((CIMValue)inParams.elementAt(0)).getValue();
	      } catch (Exception e1) {
	 	throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
	      }
            }
            if (profile == null) {
               throw new CIMProviderException(CIMException.CIM_ERR_FAILED);
            } else {
               execs  = ProfMgrNative.getExecutables(profile);
               Vector execVector = new Vector();

               for (int i = 0; execs!=null && i < execs.length; i++) {
                 execVector.addElement(execs[i]);
               }
               outParams.addElement(new CIMValue(execVector));
            }
        } else {
              throw new CIMProviderException(CIMException.CIM_ERR_NOT_SUPPORTED);
           }

        return cv;       
   }




//
//////// Private utilities for this class ..... 
//

 private ProfAttrObj cimToProf(CIMInstance cimInstance) throws CIMException {
    // Init...
    ProfAttrObj attrObject = null;
    CIMValue cv = null;
    CIMProperty cp = null;

    try {
      cp = cimInstance.getProperty(PROF_NAME);
      cv = cp.getValue();
      String profname = (String) cv.getValue();
      attrObject = new ProfAttrObj(profname);

      cp = cimInstance.getProperty(LONG_DESC);
      cv = cp.getValue();
      String l_desc = cv == null ? null : (String) cv.getValue();
      if (l_desc != null) {
        attrObject.setLongDesc(l_desc);
      } else {
        attrObject.setLongDesc("");
      }      

      cp = cimInstance.getProperty(KEY_VALUE);
      cv = cp.getValue();
      String k_value = cv == null ? null : (String) cv.getValue();
      if (k_value != null) {	
	attrObject.putAttributeString(k_value);
      } else {
        attrObject.putAttributeString("");
      }
      

    } catch (Exception ce) {
      throw new CIMException(CIMException.CIM_ERR_FAILED);
    }
    // Cleanup and exit
    return attrObject;
  }

  
  /**
   * Loads the custom objects into the CIMInstance
   *
   * @param CIMClass cimClass
   * @return CIMInstance
   */
  private CIMInstance profToCim(ProfAttrObj attrObject, CIMClass cimClass, String scope) throws CIMException {
    // Init...
    CIMInstance instance = null;
    
    // Create the instance
    instance = cimClass.newInstance();

    CIMValue cv = null;

    cv = new CIMValue(provUtil.getScopeClassType(scope));
    instance.setProperty(DOMAIN_TYPE, cv);

    cv = new CIMValue(provUtil.getScopeDomainName(scope));
    instance.setProperty(DOMAIN_NAME, cv);
    
    cv = new CIMValue(attrObject.getProfName());
    instance.setProperty(PROF_NAME, cv);
 
    cv = new CIMValue(attrObject.getLongDesc());
    instance.setProperty(LONG_DESC, cv);
 
    cv = new CIMValue(attrObject.getAttributeString());
    instance.setProperty(KEY_VALUE, cv);

    // Cleanup and exit
    return instance;
  }


  private String[] getKeys(CIMObjectPath cop) {
    String[] obj = new String[cop.getKeys().size() + 1];
    int i = 0;

    Enumeration e = cop.getKeys().elements();
    while (e.hasMoreElements()) {
      CIMProperty prop = (CIMProperty) e.nextElement();
      obj[i] = (String) prop.getValue().getValue();
      if (obj[i] == null) {
        obj[i] = " ";
      }

      i += 1;
    }

    return (obj);
  }

}
