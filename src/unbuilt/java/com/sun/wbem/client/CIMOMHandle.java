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
 * CIM OM Handle
 *
 * This interface is a handle to a CIM Object Manager (CIMOM).
 * The basic operations that can be performed using this handle 
 * are: localized get, set, delete, add, invoke (LSDAI).
 */
    
public interface CIMOMHandle { 

  /**
   * createClass
   */
  public void createClass(CIMObjectPath op, CIMClass c)
    throws CIMException;

  /**
   * createInstance
   */
  public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance c)
    throws CIMException;

  /**
   * createNameSpace
   */
  public void createNameSpace(CIMNameSpace ns)
    throws CIMException;

  /**
   * createQualifierType
   */
  public void createQualifierType(CIMObjectPath op, CIMQualifierType q)
    throws CIMException;

  /**
   * deleteClass
   */
  public void deleteClass(CIMObjectPath op)
    throws CIMException;

  /**
   * deleteInstance
   */
  public void deleteInstance(CIMObjectPath op)
    throws CIMException;

  /**
   * deleteNameSpace
   */
  public void deleteNameSpace(CIMNameSpace ns)
    throws CIMException;

  /**
   * deleteQualifierType
   */
  public void deleteQualifierType(CIMObjectPath op)
    throws CIMException;

  /**
   * enumClass
   */
  public Enumeration enumClass(CIMObjectPath op, boolean deep)
    throws CIMException;

  /**
   * enumClass
   */
  public Enumeration enumClass(CIMObjectPath op, boolean deep, boolean localOnly)
    throws CIMException;

  /**
   * enumInstances
   */
  public Enumeration enumInstances(CIMObjectPath op, boolean deep)
    throws CIMException;

  /**
   * enumInstances
   */
  public Enumeration enumInstances(CIMObjectPath op, boolean deep, 
		  boolean localOnly)
    throws CIMException;

  /**
   * enumNameSpace
   */
  public Enumeration enumNameSpace(CIMObjectPath op, boolean deep)
    throws CIMException;

  /**
   * enumQualifierTypes
   */
  public Enumeration enumQualifierTypes(CIMObjectPath op)
    throws CIMException;

  /**
   * execQuery
   * <P>
   * This operation is used to execute a query against the CIM namespace.
   * The query is written in the query language specified in the
   * second parameter.
   * <P>
   * The 3rd parameter indicates whether it should return a CIMClass or
   * a CIMInstance.
   * <P>
   * The return value from this operation is an enumeration of the CIM
   * objects that meet the criteria defined in the query.
   * It is the caller's responsibility to know what kind of element is
   * returned.
   */
  public Enumeration execQuery(
		  CIMObjectPath op, String query, int operationType)
		  throws CIMException;

  /**
   * getClass
   */
  public CIMClass getClass(CIMObjectPath op, boolean localOnly)
    throws CIMException;

  /**
   * getInstance
   */
  public CIMInstance getInstance(CIMObjectPath op, boolean localOnly)
    throws CIMException;

  /**
   * getProperty
   */
  public CIMValue getProperty(CIMObjectPath op, String propertyName)
    throws CIMException;

  /**
   * getQualifierType
   */
  public CIMQualifierType getQualifierType(CIMObjectPath op)
    throws CIMException;

  /**
   * invokeMethod
   */
  public CIMValue invokeMethod(CIMObjectPath op, String methodName, 
		  Vector inParams, Vector outParams)
		  throws CIMException;

  /**
   * setClass
   */
  public void setClass(CIMObjectPath op, CIMClass c)
    throws CIMException;

  /**
   * setInstance
   */
  public void setInstance(CIMObjectPath op, CIMInstance i)
    throws CIMException;

  /**
   * setProperty
   */
  public void setProperty(CIMObjectPath op, String propertyName, CIMValue value)
           throws CIMException;

  /**
   * setQualifierType
   */
  public void setQualifierType(CIMObjectPath op, CIMQualifierType q)
           throws CIMException;

  /**
   * close()
   * close the CIM OM handle.
   */
  public void close() 
    throws com.sun.wbem.cim.CIMException;
}
