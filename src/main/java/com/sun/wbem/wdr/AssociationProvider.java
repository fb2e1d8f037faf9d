package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * This is the base class for provider that supply instances of associations.
 * Associated instances are found used <code>areAssociated</code> and
 * unioned together into an association instance used <code>updateInstance</code>.
 */
public abstract class AssociationProvider extends ResourceProvider {
  protected String m_ProviderClass;

  public AssociationProvider() {
    // This holds the runtime subclass's fully qualified name, not this base class's. The
    // enumInstances and getInstance methods match it against the class's Provider qualifier.
    m_ProviderClass = this.getClass().getName();
    Logger.logDebug(m_ProviderClass+ " constructor");
  }

  /**
   * Indicates whether the group instance is related to the part instance. This
   * typically means that one can be found as a property of the other instance.
   * @param grp the group instance
   * @param part the part instance
   * @return <code>true</code> if the two instances related and <code>false</code> otherwise.
  */
  abstract protected boolean areAssociated(CIMInstance grp, CIMInstance part);


     /**
    * Find whether subClassName is related to the superClassName.
    * @param superClassName Name of class that may be parent
    * @param subClassName  Name of class that may be the child
    * @param nameSpace Namespace in which the classes are looked up
    * @return <code>true</code> if they are related, <code>false</code> otherwise
    */
    protected boolean areRelated( String superClassName, String subClassName, String nameSpace)
	throws CIMException
    {
	if (subClassName.equals(superClassName))
	    return true;

	// Walks upward only, so this is true when subClassName is superClassName or a descendant of
	// it, never the reverse. Each step fetches one class from the CIMOM, so the cost grows with
	// hierarchy depth. A getClass failure propagates as a CIMException.
	for(;;) {
	    // Walks up the class hierarchy one class at a time.
	    CIMObjectPath subClassOP = new CIMObjectPath(subClassName, nameSpace);
	    CIMClass subClass = m_Cimom.getClass(subClassOP, false);
	    String parentClassName = subClass.getSuperClass();
	    if (parentClassName.equals(""))
		return false; // no parent class

	    if (parentClassName.equals(superClassName))
		return true; // related to super class
	    subClassName = parentClassName;
	}
    }

  /*
   * Indicates whether an instance of this association refers to the
   * given object path on either its group or its part side.
   * @param assocInst An instance of the association
   * @param objectName The object path to look for
   * @param role If not null, only the side whose property has this name is checked
  */
  protected boolean assocRefersToOP(CIMInstance assocInst, CIMObjectPath objectName, String role) {
    boolean refersToOP = false;
    // Relies on key order: key 0 is the group reference and key 1 is the part reference. Every
    // method here assumes the same order.
    CIMProperty grp = (CIMProperty)assocInst.getKeyValuePairs().elementAt(0);
    CIMObjectPath grpOP = (CIMObjectPath)grp.getValue().getValue();
    // Both references are given the caller's namespace before comparing, so paths stored without
    // one can still match objectName.
    grpOP.setNameSpace(objectName.getNameSpace());

    CIMProperty part = (CIMProperty)assocInst.getKeyValuePairs().elementAt(1);
    CIMObjectPath partOP = (CIMObjectPath)part.getValue().getValue();
    partOP.setNameSpace(objectName.getNameSpace());

    /*
     * If a role is defined, only the matching side is checked; if the role
     * matches neither side refersToOP stays false
     */
    if (role != null) {
      if (role.equals(grp.getName()))
        refersToOP = objectName.equals(grpOP, true);
      else
        if (role.equals(part.getName()))
          refersToOP = objectName.equals(partOP, true);
    }
    else
      refersToOP = objectName.equals(grpOP, true) || objectName.equals(partOP, true);
    return refersToOP;
  }



  public Vector associatorNames(CIMObjectPath assocName, CIMObjectPath objectName,
				String resultClass, String role, String resultRole)
    throws CIMException
  {
    Vector assocNamesVec = new Vector();
    String assocClassName = assocName.getObjectName();
    Enumeration assocEnum = m_Cimom.associators(objectName, assocClassName, resultClass, role,
    						resultRole, true, false, null);

    while (assocEnum.hasMoreElements()) {
      CIMInstance assocInst = (CIMInstance)assocEnum.nextElement();
      assocNamesVec.add(getInstanceOP(assocInst));
    }
    return assocNamesVec;
  }

  public Vector associators(CIMObjectPath assocName, CIMObjectPath objectName,
			      String resultClass, String role, String resultRole,
			      boolean includeQualifiers,
  			      boolean includeClassOrigin, String[] propertyList)
    throws CIMException
  {
    Vector assocVec = new Vector();
    // The association class's keys give the group and part reference classes, in the same
    // group-then-part order.
    CIMClass cc = m_Cimom.getClass(assocName, false);
    String nameSpace = objectName.getNameSpace();
    CIMProperty grpProp = (CIMProperty)cc.getKeys().elementAt(0);
    String grpClassName = grpProp.getType().getRefClassName();
    CIMProperty partProp = (CIMProperty)cc.getKeys().elementAt(1);
    String partClassName = partProp.getType().getRefClassName();

    
    // The group side is tried first. If objectName's class fits both reference classes, only this
    // branch runs. resultClass must be the part class or a subclass of it.
    if (areRelated(grpClassName, objectName.getObjectName(), nameSpace) &&
        (role==null || role.equals(grpProp.getName())) &&
  	(resultRole==null || resultRole.equals(partProp.getName())) &&
        (resultClass==null || areRelated(partClassName, resultClass, nameSpace))) {
  	CIMInstance grpInst = m_Cimom.getInstance(objectName, false);
  	CIMObjectPath partRefClass = new CIMObjectPath(partClassName,  nameSpace);
  	// This enumerates every part instance and calls areAssociated once per part, so the cost is
  	// linear in the number of parts.
  	Enumeration partEnum = m_Cimom.enumInstances(partRefClass, true, false);

  	while (partEnum.hasMoreElements()) {
  	  CIMInstance partInst = (CIMInstance)partEnum.nextElement();
  	  if (areAssociated(grpInst, partInst)) {
  	    /**
  	     * Final clean up to make sure the requirements are met
  	     */
            partInst = partInst.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
  	    // The associated objects themselves are returned, not association instances.
  	    assocVec.add(partInst);
  	  }
  	}

  	return assocVec;
	
    } else if (areRelated(partClassName, objectName.getObjectName(), nameSpace) &&
  	(role==null || role.equals(partProp.getName())) &&
  	(resultRole==null || resultRole.equals(grpProp.getName())) &&
  	(resultClass==null || areRelated(grpClassName, resultClass, nameSpace))) {
  	CIMInstance partInst = m_Cimom.getInstance(objectName, false);
  	CIMObjectPath grpRefClass = new CIMObjectPath(grpClassName, nameSpace);
  	Enumeration grpEnum = m_Cimom.enumInstances(grpRefClass, true, false);

  	while (grpEnum.hasMoreElements()) {
  	  CIMInstance grpInst = (CIMInstance)grpEnum.nextElement();
  	  if (areAssociated(grpInst, partInst)) {
            grpInst = grpInst.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
  	    assocVec.add(grpInst);
  	  }
        }
    } else
      return assocVec;
    
    return assocVec;
  }

  public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
    throws CIMException
   {
    Logger.logDebug("enumInstances called with out localOnly");
    Logger.logDebug("ObjectPath - "+op);
    Logger.logDebug("Deep - "+deep);
    Logger.logDebug("Cc - "+cc.getName());
    Vector assocInstNameVec = new Vector();
    CIMValue providerCls = cc.getQualifier("Provider").getValue();
    // Only classes whose Provider qualifier names this provider are served; any other class gets
    // an empty Vector. Full instances are built and then reduced to their paths, so every
    // areAssociated check still runs.
    if (providerCls.contains(m_ProviderClass)) {
      Vector assocInstVec = enumInstances(op, deep, cc, false);
      Iterator assocInstIter = assocInstVec.iterator();
      while (assocInstIter.hasNext()) {
        CIMInstance assocInst = (CIMInstance)assocInstIter.next();
        assocInstNameVec.add(getInstanceOP(assocInst));
      }
      return assocInstNameVec;
    } else {
      return assocInstNameVec;
    }
  }

  public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc, boolean localOnly)
    throws CIMException
  {
    Logger.logDebug("enumInstances called with localOnly");
    Logger.logDebug("ObjectPath - "+op);
    Logger.logDebug("Deep - "+deep);
    Logger.logDebug("Cc - "+cc.getName());
    Vector assocInstVec = new Vector();
    CIMValue providerCls = cc.getQualifier("Provider").getValue();
	// Classes not served by this provider yield an empty Vector.
	if (providerCls.contains(m_ProviderClass)) {
      String nameSpace = op.getNameSpace();
      CIMProperty p = (CIMProperty)cc.getKeys().elementAt(0);
      CIMDataType propType = p.getType();
      CIMObjectPath grpRefClass = new CIMObjectPath(propType.getRefClassName(), nameSpace);
      Logger.logDebug("groupRefClass = "+grpRefClass);
      p = (CIMProperty)cc.getKeys().elementAt(1);
      propType = p.getType();
      CIMObjectPath partRefClass = new CIMObjectPath(propType.getRefClassName(), nameSpace);
      Enumeration grpEnum = m_Cimom.enumInstances(grpRefClass, true, false);
      Enumeration partEnum = m_Cimom.enumInstances(partRefClass, true, false);

      /**
       * This is done for optimization. This way we only have to iterate
       * through the part enum once instead of for every group
       */
      Vector vec = mapEnumToVector(partEnum);
      // An Enumeration can be read only once, so parts are buffered for reuse across groups. The
      // loop still makes one areAssociated call per pair, e.g. 100 groups and 50 parts make 5000
      // calls.
      CIMInstance[] partList = (CIMInstance[])vec.toArray(new CIMInstance[]{});

      while (grpEnum.hasMoreElements()) {
        CIMInstance grpInst = (CIMInstance)grpEnum.nextElement();
        for (int i = 0; i < partList.length; i++) {
          CIMInstance partInst = partList[i];
          if (areAssociated(grpInst, partInst)) {
            // Each matching pair gets a fresh instance, so results never share state.
            CIMInstance assocInst = cc.newInstance();
            updateInstance(assocInst, grpInst, partInst);
            if (localOnly)
              assocInst = assocInst.localElements();
            assocInstVec.add(assocInst);
          }
        }
      }
	}
	return assocInstVec;
  }

  public CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean localOnly)
    throws CIMException {
    CIMInstance assocInst = null;
    Logger.logDebug("getInstance called");
    Logger.logDebug("Object - "+op);
    CIMValue providerCls = cc.getQualifier("Provider").getValue();
    if (providerCls.contains(m_ProviderClass)) {
      // The requested path's keys are read in group-then-part order and given the path's namespace
      // before lookup.
      CIMProperty grpRef = (CIMProperty)op.getKeys().elementAt(0);
      CIMObjectPath grpObjectPath = (CIMObjectPath)grpRef.getValue().getValue();
      grpObjectPath.setNameSpace(op.getNameSpace());

      CIMProperty partRef = (CIMProperty)op.getKeys().elementAt(1);
      CIMObjectPath partObjectPath = (CIMObjectPath)partRef.getValue().getValue();
      partObjectPath.setNameSpace(op.getNameSpace());

      CIMInstance grpInst = m_Cimom.getInstance(grpObjectPath, false);
      CIMInstance partInst = m_Cimom.getInstance(partObjectPath, false);

      // Both endpoints may exist and still not be associated. That case is reported as
      // CIM_ERR_NOT_FOUND rather than returned as an instance.
      if(!areAssociated(grpInst, partInst)) {
        Logger.logErr("getInstance: no such association, "+op);
        throw new CIMException("CIM_ERR_NOT_FOUND");
      }
      assocInst = cc.newInstance();
      updateInstance(assocInst, grpInst, partInst);
      if (localOnly)
        assocInst = assocInst.localElements();
    }
    // This is null when the class's Provider qualifier does not name this provider.
    return assocInst;
  }

  protected static CIMObjectPath getInstanceOP(CIMInstance inst) {
    // The path carries only the class name and key values; no namespace is set here.
    return new CIMObjectPath(inst.getClassName(), inst.getKeyValuePairs());
  }

  /**
   * Maps the results of the Enumeration into a Vector.
   * @param objEnum An Enumeration of results
   * @return Vector - The elements of <code>objEnum</code> in the form of a Vector
   */
  private Vector mapEnumToVector(Enumeration objEnum) {
    Vector objVector = new Vector();
    while (objEnum.hasMoreElements()) {
      objVector.add(objEnum.nextElement());
    }
    return objVector;
  }

  public Vector referenceNames(CIMObjectPath assocName, CIMObjectPath objectName, String role)
    throws CIMException {
    Vector assocNamesVec = new Vector();
    String assocClassName = assocName.getObjectName();
    // The CIMOM resolves the references, so the resulting paths reflect whatever provider serves
    // assocClassName.
    Enumeration assocEnum = m_Cimom.references(objectName, assocClassName, role, true, false, null);

    while (assocEnum.hasMoreElements()) {
      CIMInstance assocInst = (CIMInstance)assocEnum.nextElement();
      assocNamesVec.add(getInstanceOP(assocInst));
    }
    return assocNamesVec;
  }

  public Vector references(CIMObjectPath assocName, CIMObjectPath objectName, String role,
			      boolean includeQualifiers,
			      boolean includeClassOrigin, String[] propertyList) throws CIMException {
    Logger.logDebug("references(" + assocName + ", " + objectName + ", " + role);
    Vector assocInstVec = new Vector();
    CIMClass cc = m_Cimom.getClass(assocName, false);
    String nameSpace = objectName.getNameSpace();
    CIMProperty grpProp = (CIMProperty)cc.getKeys().elementAt(0);
    String grpClassName = grpProp.getType().getRefClassName();
    CIMProperty partProp = (CIMProperty)cc.getKeys().elementAt(1);
    String partClassName = partProp.getType().getRefClassName();

    // Unlike associators, there is no resultRole or resultClass filter here; only role restricts
    // which side objectName may play.
    if (areRelated(grpClassName, objectName.getObjectName(), nameSpace) &&
        (role==null || role.equals(grpProp.getName()))) {
      CIMInstance grpInst = m_Cimom.getInstance(objectName, false);
      CIMObjectPath partRefClass = new CIMObjectPath(partClassName, nameSpace);
      Enumeration partEnum = m_Cimom.enumInstances(partRefClass, true, false);

      while (partEnum.hasMoreElements()) {
        CIMInstance partInst = (CIMInstance)partEnum.nextElement();
        if (areAssociated(grpInst, partInst)) {
          // Unlike associators, association instances are returned here, built from each matching
          // pair.
          CIMInstance assocInst = cc.newInstance();
          updateInstance(assocInst, grpInst, partInst);
          /**
           * Final clean up to make sure the requirements are met
           */
          assocInst = assocInst.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
          assocInstVec.add(assocInst);
        }
      }
      return assocInstVec;
    } else if (areRelated(partClassName, objectName.getObjectName(), nameSpace) &&
      (role==null || role.equals(partProp.getName()))) {
      CIMInstance partInst = m_Cimom.getInstance(objectName, false);
      CIMObjectPath grpRefClass = new CIMObjectPath(grpClassName, nameSpace);
      Enumeration grpEnum = m_Cimom.enumInstances(grpRefClass, true, false);

      while (grpEnum.hasMoreElements()) {
          CIMInstance grpInst = (CIMInstance)grpEnum.nextElement();
          if (areAssociated(grpInst, partInst)) {
	    CIMInstance assocInst = cc.newInstance();
            updateInstance(assocInst, grpInst, partInst);
            /**
             * Final clean up to make sure the requirements are met
             */
            assocInst = assocInst.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
            assocInstVec.add(assocInst);
          }
      }
    } else
      return assocInstVec;

    return assocInstVec;
  }

  /**
  * Copies the properties from the given group and part instances into the
   * corresponding properties of an instance of the association which is responsible
   * for providing the instance. This method is used to assemble the instance
   * before it is returned to the caller. See {@link #getInstance}.
    * @param assocInst An instance of a particular association that contains the result
   */
  abstract protected void updateInstance(CIMInstance assocInst, CIMInstance grpInst,
    CIMInstance partInst);

  /**
   * This default does nothing; subclasses override it where needed.
   */
  protected void updateLocalProps(CIMInstance inst, AttachmentPoint ap) {}
}
