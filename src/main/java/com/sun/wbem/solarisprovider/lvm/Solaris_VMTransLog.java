package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * CIM provider for Solaris_VMTransLog, which links a trans metadevice (Dependent) to its log
 * device (Antecedent). It reads the "TransLogOn" relationship from SVM and changes it with
 * metattach and metadetach.
 */
public class Solaris_VMTransLog implements InstanceProvider,
AssociatorProvider, PropertyProvider, Authorizable, EventProvider {

  
  /** Creates a new instance of Solaris_VMTransLog */
  public Solaris_VMTransLog() {
  }
  
//===========================================================
// Test main.
//===========================================================
  public static void main(String args[]) {
    // Test harness: prints every relationship of each trans device, in both directions. It exits
    // with 0 on success and 1 on a RemoteException.
    try {
      SVM  svm = SVM.instance();
      Vector           devices = null;

      System.out.println("TRANS associations:");
      System.out.println();
      devices = svm.getDevices("Trans");
      for (int i = 0; i < devices.size(); i++) {
        Device dev = (Device) devices.get(i);
        Solaris_VMUtil.printAntecedents(svm, dev, "ExtentRedundancyComponent",
        	"Extent Redundancy Component");
        Solaris_VMUtil.printAntecedents(svm, dev, "BasedOn", "Based On");
        Solaris_VMUtil.printAntecedents(svm, dev, "ResidesOn", "Resides On");
        Solaris_VMUtil.printAntecedents(svm, dev, "TransLogOn", "Trans Log");
        Solaris_VMUtil.printDependents(svm, dev, "ExtentRedundancyComponent",
        	"Extent Redundancy Component");
        Solaris_VMUtil.printDependents(svm, dev, "BasedOn", "Based On");
        Solaris_VMUtil.printDependents(svm, dev, "ResidesOn", "ResidesOn");
        Solaris_VMUtil.printDependents(svm, dev, "TransLogOn", "Trans Log");
      }

      System.exit(0);
    } catch (RemoteException e) {
      System.out.println("Exception: " + e.getMessage());
      System.exit(1);
    }
  }

//===========================================================
// Life cycle methods.
//===========================================================
  
  /**
   * Initialize association class provider.
   *
   * @param handle an CIM handle for this provider
   * @exception throws CIMException
   */
  public void initialize(CIMOMHandle handle) throws CIMException {
    cimomHandle = handle;
    try {
      // An UnsatisfiedLinkError is caught below and leaves slvm null, so the provider still loads
      // on a host without the native library.
      slvm = SVM.instance();
    } catch (RemoteException e) {
      // A message that parses as an integer is passed on as the numeric detail of CIM_ERR_FAILED.
      // Any other message, including null, becomes the exception text as it is.
      String message = e.getMessage();
      Integer i = null;
      try {
        i = new Integer(message);
      } catch (NumberFormatException e1) { }
      if (i == null) {
        throw new CIMException(message);
      } else {
        throw new CIMException("CIM_ERR_FAILED", i);
      }
    } catch (java.lang.UnsatisfiedLinkError e) {
      slvm = null;
    }
    // If the lookup fails, hostName stays null, and every Slice path built later carries a null
    // SystemName key.
    try {
      hostName = InetAddress.getLocalHost().getHostName();
    } catch (UnknownHostException e) { }
  }
  
  /**
   * Cleanup/destroy the provider.
   * @exception throws CIMException
   */
  public void cleanup() throws CIMException {
  }
  
  /**
   * Checks whether the caller may register the given indication filter.
   *
   * @param filter  The filter expression
   * @param eventType  The indication type
   * @param classPath  The path of the class the filter applies to
   * @param owner  The owner of this request
   * @exception CIMException if the request is not authorized
   */
  public void authorizeFilter(
      SelectExp filter,
      String eventType,
      CIMObjectPath classPath,
      String owner) throws CIMException {

    Solaris_VMUtil.authorizeFilter(classPath, (ProviderCIMOMHandle) cimomHandle);
  }
  
  /**
   * Determines whether the <code>EventProvider</code> should
   * poll for new events for this registered indication or use
   * callback events rather than polling.
   * @param filter  The filter expression
   * @param eventType  The indication type
   * @param classPath  The path of the class the filter applies to
   * @return True if the provider wishes to poll for new events
   */
  public boolean mustPoll(
      SelectExp filter,
      String eventType,
      CIMObjectPath classPath)
  throws CIMException {
    return Solaris_VMUtil.mustPoll(eventType);
  }

  /**
   * Do the actions necessary to begin looking for the specified type of
   * indications.
   * @param filter  The filter expression
   * @param eventType  The indication type
   * @param classPath  The path of the class the filter applies to
   * @param firstActivation  Whether this is the first activation of the filter
   * @exception CIMException if not able to successfully enable for events
   */
  public void activateFilter(
      SelectExp filter,
      String eventType,
      CIMObjectPath classPath,
      boolean firstActivation
      ) throws CIMException {

    Solaris_VMUtil.activateFilter(
        eventType,
        classPath,
        firstActivation,
        (ProviderCIMOMHandle) cimomHandle,
        slvm);
  }
  
  /**
   * Do the actions necessary to cause the provider to stop looking
   * for the indications described by the specified filter. Only done
   * on the last deactivation.
   * @param filter  The filter expression
   * @param eventType  The indication type
   * @param classPath  The path of the class the filter applies to
   * @param lastActivation  Whether there are any other active indications
   * @exception CIMException if not able to successfully disable for events
   */
  public void deActivateFilter(
      SelectExp filter,
      String eventType,
      CIMObjectPath classPath,
      boolean lastActivation)      
  throws CIMException {

    // The underlying filter is torn down only when no other activation remains. Earlier
    // deactivations do nothing.
    if (lastActivation) {
      Solaris_VMUtil.deActivateFilter(eventType, classPath,
				(ProviderCIMOMHandle) cimomHandle, slvm);
    }
  }
 
//===========================================================
// Instance methods.
//===========================================================
  
  /**
   * Gets an instance of a trans log association
   *
   * @return CIMInstance
   */
  public CIMInstance getInstance(CIMObjectPath objName, boolean local,
	boolean qualifiers, boolean classOrigin, String[] propertyList,
	CIMClass cc) throws CIMException {
    if (slvm == null) {
      return (null);
    }
    CIMObjectPath antRef = (CIMObjectPath)
			   Solaris_VMUtil.getOPValue(objName, "Antecedent");
    CIMObjectPath depRef = (CIMObjectPath)
			   Solaris_VMUtil.getOPValue(objName, "Dependent");
    if (antRef == null || depRef == null) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER", objName);
    }

    try {
      Device ant = Solaris_VMUtil.getDeviceByOP(slvm, antRef);
      if (ant == null) {
        throw new CIMException("CIM_ERR_NOT_FOUND", antRef);
      }
      Device dep = Solaris_VMUtil.getDeviceByOP(slvm, depRef);
      if (dep == null) {
        throw new CIMException("CIM_ERR_NOT_FOUND", depRef);
      }
      // The antecedent must be the log of this trans device.
      Vector logs = slvm.getAntecedents(dep, "TransLogOn");
      if (logs == null || !logs.contains(ant)) {
        throw new CIMException("CIM_ERR_NOT_FOUND", objName);
      }

      // Argument order matters: dep goes in as curDev (Dependent) and ant as dependsOnDev
      // (Antecedent).
      return transLogAssocToCI(objName, dep, ant, cc, qualifiers,
        classOrigin, propertyList);
    } catch (CIMException e) {
      throw e;
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e.getMessage());
    }
  }
  
  /**
   * Enumerates simple association instance names.
   *
   * @param objRef  Object path of the target object
   * @param cc      CIMClass of the object to be enumerated.
   * @return CIMObjectPath[] an array of CIMObjectPath objects
   *                         which represent the requested object paths
   * @throws CIMException if CIM exception occurs
   * @pre (objRef != null)
   * @pre (cc != null)
   */
  public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath objRef,
	CIMClass cc) throws CIMException {
    try {
      CIMObjectPath op = null;

      if (slvm == null) {
        return (new CIMObjectPath[0]);
      }
      ArrayList list = new ArrayList();
      Vector devices = slvm.getDevices("Trans");
      // A null device list counts as empty and yields an empty array.
      for (int i = 0; devices != null && i < devices.size(); i++) {
	Device dev = (Device)devices.elementAt(i);
	Vector ants = slvm.getAntecedents(dev, "TransLogOn");
	for (int j = 0; ants != null && j < ants.size(); j++) {
	  Device ant = (Device)ants.elementAt(j);
	  // Only antecedents whose "trans component type" is "log" become associations. Any other
	  // component returned for "TransLogOn" is skipped.
	  String ct = (String)ant.getProperty("trans component type");
	  if (ct.equals("log")) {
	    // The full instance is built first so the name carries exactly the Antecedent and
	    // Dependent keys that getInstance and references produce.
	    CIMInstance ci = transLogAssocToCI(objRef, dev, ant, cc,
		false, false, null);
	    // The class name is fixed to Solaris_VMTransLog and does not come from cc; only the
	    // namespace comes from objRef.
	    op = new CIMObjectPath(
		  "Solaris_VMTransLog", objRef.getNameSpace());
	    op.addKey("Antecedent",
		      new CIMValue(ci.getProperty("Antecedent").getValue()
				   .getValue()));
	    op.addKey("Dependent",
		      new CIMValue(ci.getProperty("Dependent").getValue()
				   .getValue()));
	    list.add(op);
          }
	}
      }
      CIMObjectPath[] instances = new CIMObjectPath[list.size()];
      list.toArray(instances);

      return (instances);
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e);
    }
  }
  
  /**
   * Enumerates association instances.
   *
   * @param objRef  Object path of the target object
   * @param lo  whether only local properties are wanted
   * @param qual  whether to include qualifiers
   * @param co  whether to include class origin
   * @param propList  List of property values
   * @param cc  CIMClass of the objects to be enumerated
   * @return CIMInstance[] an array of CIMInstance objects
   *                       which represent the requested objects
   * @throws CIMException Exception if error occurs.
   * @pre (objRef != null)
   * @pre (cc != null)
   */
  public CIMInstance[] enumerateInstances(CIMObjectPath objRef, boolean lo,
	boolean qual, boolean co, String[] propList, CIMClass cc)
	throws CIMException {
    try {
      if (slvm == null) {
        return (new CIMInstance[0]);
      }
      ArrayList list = new ArrayList();
      Vector devices = slvm.getDevices("Trans");

      for (int i = 0; devices != null && i < devices.size(); i++) {
	Device dev = (Device)devices.elementAt(i);
	Vector ants = slvm.getAntecedents(dev, "TransLogOn");
	for (int j = 0; ants != null && j < ants.size(); j++) {
	  Device ant = (Device)ants.elementAt(j);
	  String ct = (String)ant.getProperty("trans component type");
	  // Same "log" filter as enumerateInstanceNames, so both enumerations list the same
	  // associations.
	  if (ct.equals("log")) {
            list.add(transLogAssocToCI(objRef, dev, ant, cc,
		qual, co, propList));
          }
	}
      }
      CIMInstance[] instances = new CIMInstance[list.size()];
      list.toArray(instances);

      return (instances);
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e);
    }
  }
  
  /**
   * Creates a new trans log association
   * for the SVMTrans
   *
   * @return CIMObjectPath
   */
  public CIMObjectPath createInstance(CIMObjectPath objRef, CIMInstance cci)
	throws CIMException {
    if (slvm == null) {
      throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
    }
    // The write authorization is checked before any input is read or any command runs.
    Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomHandle,
	  "solaris.admin.volmgr.write", objRef);

    CIMObjectPath antOP = (CIMObjectPath)
			   Solaris_VMUtil.getValue(cci, "Antecedent");
    CIMObjectPath depOP = (CIMObjectPath)
			  Solaris_VMUtil.getValue(cci, "Dependent");

    if (antOP == null || depOP == null) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER", cci);
    }

    // Only the Dependent (the trans device) is looked up in SVM. The Antecedent is only turned
    // into a device name by getLogName.
    Device comp = Solaris_VMUtil.getDeviceByOP(slvm, depOP);
    if (comp == null) {
      throw new CIMException("CIM_ERR_NOT_FOUND", depOP);
    }

    // When the device belongs to a named diskset, "-s <set>" is inserted right after the command.
    // The resulting form is "metattach [-s set] <trans> <log>".
    String diskset = Solaris_VMUtil.getDiskSet(slvm, comp);

    ArrayList arglist = new ArrayList();
    arglist.add("/usr/sbin/metattach");
    if (diskset != null) {
      arglist.add("-s");
      arglist.add(diskset);
    }

    // getLogName may change the namespace of antOP. The returned path reuses antOP, so it carries
    // that namespace.
    String logDev = getLogName(objRef, antOP);

    arglist.add((String)comp.getProperty("name"));
    arglist.add(logDev); 

    Solaris_VMUtil.run(arglist, hostName);
    // The returned path is built from the caller's references and is not read back from SVM after
    // the command runs.
    CIMObjectPath op = new CIMObjectPath("Solaris_VMTransLog", objRef.getNameSpace());
    op.addKey("Antecedent", new CIMValue(antOP));
    op.addKey("Dependent", new CIMValue(depOP));

    return (op);
  }

  /**
   * Delete a trans log association.
   *
   * It fails if the specified instance does not exist.
   *
   * @param objRef  Object path of the target object
   * @throws CIMException if CIM exception occurs
   */
  public void deleteInstance(CIMObjectPath objRef)
    throws CIMException {

      // As in createInstance, the rights check runs before the path is parsed.
      Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomHandle, 
		  "solaris.admin.volmgr.write", objRef);

    // Only the Dependent key is used. Detaching the log needs only the trans device name.
    CIMObjectPath depOP = (CIMObjectPath)
			  Solaris_VMUtil.getOPValue(objRef, "Dependent");

    if (depOP == null) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER", objRef);
    }
    Device comp = Solaris_VMUtil.getDeviceByOP(slvm, depOP);
    if (comp == null) {
      throw new CIMException("CIM_ERR_NOT_FOUND", depOP);
    }

    String diskset = Solaris_VMUtil.getDiskSet(slvm, comp);
    String type = (String)comp.getProperty("type");

    ArrayList arglist = new ArrayList();
    // Resulting form: "metadetach [-s set] -f <trans>". -f forces the detach.
    arglist.add("/usr/sbin/metadetach");
    if (diskset != null) {
      arglist.add("-s");
      arglist.add(diskset);
    }
    arglist.add("-f");
    arglist.add((String)comp.getProperty("name"));

    Solaris_VMUtil.run(arglist, hostName);
  }
  
  /**
   * This doesn't support setInstance
   * @exception CIMException CIMException always thrown
   */
  public void setInstance(CIMObjectPath objref, CIMInstance inst)
	throws CIMException {
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
  }

  /**
   * Enumerates simple association instances that satisfy
   * the given query.  This makes use of
   * <code>enumerateInstances</code> for queries that
   * can't be dealt with.
   * @param objRef  Object path of the class
   * @param query  the query string
   * @param lang  the query language
   * @param cimClass Class object associated with <code>objRef</code>
   * @return the instances matching the query
   * @throws CIMException if there is an error retrieving the instance.
   */
   public CIMInstance[] execQuery(
       CIMObjectPath objRef,
       String query, String lang,
       CIMClass cimClass)
       throws CIMException {
       
       // Every instance is enumerated without qualifiers, class origin or a property filter, then
       // filtered by the query helper.
       return Solaris_VMUtil.execQuery(
           enumerateInstances(objRef, false, false, false, null, cimClass),
           query, lang);       
   }

//===========================================================
// Association methods
//===========================================================

 /***
   * Gets the objects associated with the specified object.
   * Here is how the logic works
   *
   * If the targetObjectName is of class Solaris_VMTrans, return the
   * associated devices whose trans component type is log.
   *
   * Otherwise return the associated devices that are of type Trans.
   *
   * @param objectName the object path of the association
   * @param targetObjectName the object path of target object
   * @param associationClassName the association class (this may be null)
   * @param resultClass the result class (this may be null)
   * @param role the role to be included in result
   * @param includeQualifiers whether to include qualifiers
   * @param includeClassOrigin whether to include class origin
   * @param propertyList list of properties to include in result
   *
   * @return Vector a vector of CIMInstance objects representing the associated objects
   * @exception If CIMException occurs
   */
  public Vector associators(CIMObjectPath objectName, CIMObjectPath targetObjectName,
		    String associationClassName, String resultClass,
		    String role, boolean includeQualifiers,
		    boolean includeClassOrigin, String[] propertyList)
      throws CIMException {

    String targetClass = targetObjectName.getObjectName();
    String namespace = targetObjectName.getNameSpace();
    // The class name is compared without regard to case. A Solaris_VMTrans target yields its log
    // devices; any other target yields the trans devices that use it as a log.
    boolean targetClassIsTrans =
	    targetClass.equalsIgnoreCase("Solaris_VMTrans") ? true : false;

    try {
      Vector instances = new Vector();

      // Sanity check
      if (slvm == null) {
        return (instances);
      }

      Device dev = Solaris_VMUtil.getDeviceByOP(slvm, targetObjectName);
      if (dev == null) {
        return (instances);
      }

      Vector thecomp = null;
      // For a trans target, the logs are its antecedents. For a log device, the trans devices are
      // its dependents.
      if (targetClassIsTrans) {
        thecomp = slvm.getAntecedents(dev, "TransLogOn");
      } else {
        thecomp = slvm.getDependents(dev, "TransLogOn");
      }
      
      CIMObjectPath newop = null;
      for (int i = 0; thecomp != null && i < thecomp.size(); i++) {
	newop = null;
	Device comp = (Device)thecomp.elementAt(i);
	String curctype = (String)comp.getProperty("trans component type");
	String newtype = (String)comp.getProperty("type");
	String newclass = Solaris_VMUtil.deviceTypeToClass(newtype);
	if (targetClassIsTrans) {
	  // On the trans side, only components marked "log" count.
	  if (!curctype.equals("log")) {
	    continue;
	  }
          newop = new CIMObjectPath(newclass, namespace);
	  newop.addKey("CreationClassName", new CIMValue(newclass));
          // Slices are keyed by system class, host name, creation class and DeviceID (the slice
          // name). Other devices are keyed by creation class and Name, taken from "device key".
          if (newtype.equalsIgnoreCase("Slice")) {
	    // Slices have unique keys
	    newop.addKey("SystemCreationClassName",
			 new CIMValue("Solaris_ComputerSystem"));
	    newop.addKey("SystemName",
			 new CIMValue(hostName));
		newop.addKey("DeviceID",
		 new CIMValue(comp.getProperty("name")));
          } else {
	    newop.addKey("Name", new CIMValue( comp.getProperty
		("device key").toString()));
	  }
	} else { 
	  // On the log side, only dependents whose type is exactly "Trans" count. Unlike the "Slice"
	  // test, this check is case-sensitive.
	  if (!newtype.equals("Trans")) {
	    continue;
	  }
          newop = new CIMObjectPath(newclass, namespace);
	  newop.addKey("CreationClassName", new CIMValue(newclass));
	  newop.addKey("Name", new CIMValue( comp.getProperty
	      ("device key").toString()));
	}
	// When an association class is given, a result is kept only if its class and that class are
	// related as superclass and subclass in either direction.
	if (associationClassName != null) {
	  CIMObjectPath aop =
		new CIMObjectPath(associationClassName, namespace);
	  CIMObjectPath assocop = new CIMObjectPath(newclass, namespace);
	  CIMClass acls = cimomHandle.getClass(assocop, false, includeQualifiers,
	      includeClassOrigin, propertyList);
	  CIMClass acls2 = cimomHandle.getClass(aop, false, includeQualifiers,
	      includeClassOrigin, propertyList);
	  if (!Solaris_VMUtil.isSuperClass(acls, acls2) &&
	    !Solaris_VMUtil.isSuperClass(acls2, acls)) {
	      continue;
	  }
        }
	// The full instance is fetched through the CIMOM, so the result class's own provider supplies
	// the property values.
	CIMInstance ci =
	  cimomHandle.getInstance(newop, false, includeQualifiers,
	  includeClassOrigin, propertyList);
	if (ci == null) {
	  throw new CIMException("CIM_ERR_NOT_FOUND", newop);
	}
	instances.addElement(ci);
      }
      return (instances);
    } catch (Exception e) {
	// Every failure in the loop, including the not-found above, reaches the caller as
	// CIM_ERR_FAILED.
	throw new CIMException("CIM_ERR_FAILED", e);
    }
  }

  /***
   * Gets the object paths of the objects associated with the specified object.
   * See the comments for the <code>associators</code> method
   * to see how this works.
   *
   * @param objectName the object path of the association
   * @param targetObjectName the object path of target object
   * @param associationClassName the association class (this may be null)
   * @param resultClass the result class (this may be null)
   * @param role the role to be included in result
   *
   * @exception If CIMException occurs
   */
  public CIMObjectPath[] associatorNames(CIMObjectPath objectName, CIMObjectPath targetObjectName,
		    String associationClassName, String resultClass,
		    String role) throws CIMException {

    // Same selection and key rules as associators, but only paths are returned and no instance is
    // fetched.
    String targetClass = targetObjectName.getObjectName();
    String namespace = targetObjectName.getNameSpace();
    boolean targetClassIsTrans =
	    targetClass.equalsIgnoreCase("Solaris_VMTrans") ? true : false;

    try {
      // Sanity check
      if (slvm == null) {
        return (new CIMObjectPath[0]);
      }

      Device dev = Solaris_VMUtil.getDeviceByOP(slvm, targetObjectName);
      if (dev == null) {
        return (new CIMObjectPath[0]);
      }

      Vector thecomp = null;
      if (targetClassIsTrans) {
        thecomp = slvm.getAntecedents(dev, "TransLogOn");
      } else {
        thecomp = slvm.getDependents(dev, "TransLogOn");
      }
      
      ArrayList eop = new ArrayList();
      for (int i = 0; thecomp != null && i < thecomp.size(); i++) {
	CIMObjectPath newop = null;
        Device comp = (Device)thecomp.elementAt(i);
	String newtype = (String)comp.getProperty("type");
	String newclass = Solaris_VMUtil.deviceTypeToClass(newtype);
	String curctype = (String)comp.getProperty("trans component type");
	if (targetClassIsTrans) {
	  if (!curctype.equals("log")) {
	    continue;
	  }
          newop = new CIMObjectPath(newclass, namespace);
	  newop.addKey("CreationClassName", new CIMValue(newclass));
          if (newtype.equalsIgnoreCase("Slice")) {
	    // Slices have unique keys
	    newop.addKey("SystemCreationClassName",
			 new CIMValue("Solaris_ComputerSystem"));
	    newop.addKey("SystemName",
			 new CIMValue(hostName));
		newop.addKey("DeviceID",
		 new CIMValue(comp.getProperty("name")));
          } else {
	    newop.addKey("Name", new CIMValue( comp.getProperty
		("device key").toString()));
	  }
	} else { 
	  if (!newtype.equals("Trans")) {
	    continue;
	  }
          newop = new CIMObjectPath(newclass, namespace);
	  newop.addKey("CreationClassName", new CIMValue(newclass));
	  newop.addKey("Name", new CIMValue( comp.getProperty
	      ("device key").toString()));
	}
	if (associationClassName != null) {
	  CIMObjectPath aop = new CIMObjectPath(newclass, namespace);
	  CIMObjectPath assocop = new CIMObjectPath(associationClassName,
		namespace);
	  // Classes are fetched without qualifiers, class origin or a property list, since only the
	  // hierarchy is compared.
	  CIMClass acls = cimomHandle.getClass(aop, false, false, false, null);
	  CIMClass acls2 = cimomHandle.getClass(assocop, false, false, false, null);
	  if (!Solaris_VMUtil.isSuperClass(acls, acls2) &&
	    !Solaris_VMUtil.isSuperClass(acls2, acls)) {
	      continue;
	  }
        }
	eop.add(newop);
      }
      CIMObjectPath[] res = new CIMObjectPath[eop.size()];
      eop.toArray(res);
      return (res);
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e);
    }
  }

  /**
   * Gets the association instances that refer to the specified object.
   *
   * @param objectName the object path of the association
   * @param targetObjectName the object path of target object
   * @param resultClass the result class (this may be null)
   * @param includeQualifiers whether to include qualifiers
   * @param includeClassOrigin whether to include class origin
   * @param propertyList list of properties to include in result
   *
   * @return Vector
   * @exception If CIMException occurs
   */
  public Vector references(CIMObjectPath objectName, CIMObjectPath targetObjectName,
		    String resultClass, boolean includeQualifiers,
		    boolean includeClassOrigin, String[] propertyList)
      throws CIMException {

    String targetClass = targetObjectName.getObjectName();
    String namespace = targetObjectName.getNameSpace();
    boolean targetClassIsTrans =
	    targetClass.equalsIgnoreCase("Solaris_VMTrans") ? true : false;

    try {
      // Sanity check
      Vector instances = new Vector();
      if (slvm == null) {
        return (instances);
      }

      Device dev = Solaris_VMUtil.getDeviceByOP(slvm, targetObjectName);
      if (dev == null) {
        return (instances);
      }

      Vector thecomp = null;
      if (targetClassIsTrans) {
        thecomp = slvm.getAntecedents(dev, "TransLogOn");
      } else {
        thecomp = slvm.getDependents(dev, "TransLogOn");
      }
      
      CIMObjectPath nop = null;
      CIMObjectPath oop = new CIMObjectPath("Solaris_VMTransLog",
	targetObjectName.getNameSpace());
      // The association class is fetched once and reused for every instance built in the loop.
      CIMClass ncls = cimomHandle.getClass(oop, false, includeQualifiers,
	  includeClassOrigin, propertyList);
      for (int i = 0; thecomp != null && i < thecomp.size(); i++) {
        Device cdev = null;
	String newclass = null;
	nop = null;
	Device comp = (Device)thecomp.elementAt(i);
	String newtype = (String)comp.getProperty("type");
	String curctype = (String)comp.getProperty("trans component type");
	CIMInstance ci;
	if (targetClassIsTrans) {
	  if (!curctype.equals("log")) {
	    continue;
	  }
	  // The trans device is the target here, so it is passed as the Dependent and the log
	  // component as the Antecedent.
	  ci = transLogAssocToCI(targetObjectName, dev, comp, ncls,
	    includeQualifiers, includeClassOrigin, propertyList);
	} else { 
	  if (!newtype.equals("Trans")) {
	    continue;
	  }
	  // Roles are swapped for a log target: the component found is the trans device, so it goes
	  // first as the Dependent.
	  ci = transLogAssocToCI(targetObjectName, comp, dev, ncls,
	    includeQualifiers, includeClassOrigin, propertyList);
	}
	instances.addElement(ci);
      }
      return (instances);
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e);
    }
  }


  /***
   * Gets the references for an object (this returns CIMObjectPaths of
   * the association).  See the comments for the
   * <code>associators</code> method to see how this works.
   *
   * @param objectName the object path of the association
   * @param targetObjectName the object path of target object
   * @param resultClass the result class (this may be null)
   *
   * @exception If CIMException occurs
   */
  public CIMObjectPath[] referenceNames(CIMObjectPath objectName, CIMObjectPath targetObjectName,
				  String resultClass) throws CIMException {

    String targetClass = targetObjectName.getObjectName();
    String namespace = targetObjectName.getNameSpace();
    boolean targetClassIsTrans =
	    targetClass.equalsIgnoreCase("Solaris_VMTrans") ? true : false;

    try {
      // Sanity check
      if (slvm == null) {
        return (new CIMObjectPath[0]);
      }

      Device dev = Solaris_VMUtil.getDeviceByOP(slvm, targetObjectName);
      if (dev == null) {
        return (new CIMObjectPath[0]);
      }

      Vector thecomp = null;
      if (targetClassIsTrans) {
        thecomp = slvm.getAntecedents(dev, "TransLogOn");
      } else {
        thecomp = slvm.getDependents(dev, "TransLogOn");
      }

      ArrayList eop = new ArrayList();
      for (int i = 0; thecomp != null && i < thecomp.size(); i++) {
        Device comp = (Device)thecomp.elementAt(i);
	String newtype = (String)comp.getProperty("type");
	String curctype = (String)comp.getProperty("trans component type");
	CIMInstance newop = null;
	CIMObjectPath depPath = new CIMObjectPath("Solaris_VMTransLog", namespace);
	// Fetched on every pass. Only used to build a throwaway instance whose two keys are copied
	// below.
	CIMClass depCls = cimomHandle.getClass(depPath, false, false, false, null);
	if (targetClassIsTrans) {
	  if (!curctype.equals("log")) {
	    continue;
	  }
	  newop = transLogAssocToCI(targetObjectName, dev, comp, depCls, false,
			  false, null);
	} else {
	  if (!newtype.equals("Trans")) {
	    continue;
	  }
	  newop = transLogAssocToCI(targetObjectName, comp, dev, depCls, false,
			  false, null);
        }
	CIMObjectPath op = new CIMObjectPath("Solaris_VMTransLog",
		targetObjectName.getNameSpace());
	// The name holds only the two reference keys, matching enumerateInstanceNames.
	op.addKey("Dependent", new CIMValue((CIMObjectPath)
		Solaris_VMUtil.getValue(newop, "Dependent")));
	op.addKey("Antecedent", new CIMValue((CIMObjectPath)
		Solaris_VMUtil.getValue(newop, "Antecedent")));
	eop.add(op);
      }
      CIMObjectPath[] res = new CIMObjectPath[eop.size()];
      eop.toArray(res);
      return (res);
    } catch (Exception e) {
      throw new CIMException("CIM_ERR_FAILED", e);
    }
  }

//===========================================================
// Property methods
//===========================================================
  
  /**
   * get the property value specified by propertyName.
   *
   * @param objectName the object path of the instance
   * @param op
   * @param propertyName the name of the property
   * @return CIMValue
   */
  public CIMValue getPropertyValue(CIMObjectPath objectName,
	String op, String propertyName) throws CIMException {
    // A null property name is rejected before any CIMOM call is made.
    if (propertyName == null) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER",
	  "propertyName");
    }

    // The instance is read back through the CIMOM rather than from SVM directly.
    CIMInstance inst = cimomHandle.getInstance(objectName, false, false,
							   false, null);
    if (inst == null) {
      throw new CIMException("CIM_ERR_NOT_FOUND", objectName);
    }

    // A property name the instance does not have is reported as an invalid parameter, not as not
    // found.
    CIMProperty cp = inst.getProperty(propertyName);
    if (cp == null) {
      throw new CIMException("CIM_ERR_INVALID_PARAMETER",
	  propertyName);
    }
    return cp.getValue();
  }
  
  /**
   * Setting a property value is not supported.
   *
   * @param objectName
   * @param op
   * @param propertyName
   * @param propertyValue
   * @exception throws CIMException CIMException always thrown
   */
  public void setPropertyValue(CIMObjectPath objectName,
	String op, String propertyName, CIMValue propertyValue)
	throws CIMException {
    throw new CIMException("CIM_ERR_NOT_SUPPORTED");
  }
  
//==================================================================================
// Private methods
//==================================================================================

  /**
   * Convert a trans log association to a CIMInstance and return it.
   *
   *<p>
   * Algorithm of code
   *<br><code>
   * Produce a CIMObjectPath of the antecedent from dependsOnDev
   * Produce a CIMObjectPath of the dependent from curDev
   *</code>
   * @param ref    path whose namespace is used
   * @param curDev    the dependent device
   * @param dependsOnDev    the antecedent device
   * @param ncc    class of the association
   * @param localwrqualifiers    whether to include qualifiers
   * @param classOrigin    whether to include class origin
   * @param propertyList    list of properties to include
   * @return CIMInstance object representing the association
   * @throws CIMProviderException if an error occurs during retrieval
   * @pre (ncc != null)
   */
  private CIMInstance transLogAssocToCI(CIMObjectPath ref, Device curDev,
	Device dependsOnDev, CIMClass ncc, boolean localwrqualifiers,
	boolean classOrigin, String[] propertyList) throws CIMProviderException {
    // Beware the names: curDev is the Dependent (the trans device), and dependsOnDev is the
    // Antecedent (the log). craetorClassCurName is the Antecedent's class.
    String dependent = null;
    String antecedent = null;
    String curtype = (String)dependsOnDev.getProperty("type");
    String craetorClassCurName = Solaris_VMUtil.deviceTypeToClass(curtype);
    String deptype = (String)curDev.getProperty("type");
    String dependentClassName = Solaris_VMUtil.deviceTypeToClass(deptype);

    try {
      CIMObjectPath dependentPath =
	  new CIMObjectPath(dependentClassName, ref.getNameSpace());
      CIMObjectPath antecedentPath =
	  new CIMObjectPath(craetorClassCurName, ref.getNameSpace());
      String sliceName;
      String devKey;
      // A slice is identified by its "name"; any other device by the string form of its "device
      // key". The same rule applies to the Dependent below.
      if (curtype.equalsIgnoreCase("Slice")) {
        sliceName = (String)dependsOnDev.getProperty("name");
      } else {
        sliceName = dependsOnDev.getProperty( "device key").toString();
      }
      if (deptype.equalsIgnoreCase("Slice")) {
        devKey = (String)curDev.getProperty("name");
      } else {
        devKey = curDev.getProperty( "device key").toString();
      }
      // The key set must match the one associators builds, or paths from the two methods will not
      // compare equal.
      if (curtype.equalsIgnoreCase("Slice")) {
	// Slices have unique keys
	antecedentPath.addKey("SystemCreationClassName",
	                      new CIMValue("Solaris_ComputerSystem"));
	antecedentPath.addKey("SystemName",
	                      new CIMValue(hostName));
	antecedentPath.addKey("CreationClassName",
	                      new CIMValue(craetorClassCurName));
	antecedentPath.addKey("DeviceID",
	                      new CIMValue(sliceName));
      } else {
        antecedentPath.addKey("CreationClassName",
	                      new CIMValue(craetorClassCurName));
        antecedentPath.addKey("Name",
	                      new CIMValue(sliceName));
      }
      if (deptype.equalsIgnoreCase("Slice")) {
        // Slices have unique keys
        dependentPath.addKey("SystemCreationClassName",
			     new CIMValue("Solaris_ComputerSystem"));
        dependentPath.addKey("SystemName",
			     new CIMValue(hostName));
        dependentPath.addKey("CreationClassName",
			     new CIMValue(dependentClassName));
        dependentPath.addKey("DeviceID",
			     new CIMValue(devKey));
      } else {
        dependentPath.addKey("CreationClassName",
			     new CIMValue(dependentClassName));
        dependentPath.addKey("Name",
			     new CIMValue(devKey));
      }
      
      // A new instance of the association class, with both reference properties set before
      // filtering.
      CIMInstance ci = ncc.newInstance();
      ci.setProperty("Antecedent", new CIMValue(antecedentPath));
      ci.setProperty("Dependent", new CIMValue(dependentPath));
      // Filtering happens last, so a property list without Antecedent or Dependent removes the
      // references just set.
      return (ci.filterProperties(propertyList, localwrqualifiers, classOrigin));
    } catch (Exception e) {
      // Any failure, including a missing "type" or "device key", is reported as CIM_ERR_FAILED.
      throw new CIMProviderException("CIM_ERR_FAILED", e);
    }
  }

  /**
   * Get the component name. If newop is a Solaris_VMExtent its DeviceID
   * is the name, otherwise the name is read from the MetaDevice property
   * of the instance.
   *
   * @param ref reference to the underlying instance of this association
   * @param newop either the dependent or antecedent
   * @return the component name for the instancename
   */
  private String getLogName(CIMObjectPath ref, CIMObjectPath newop)
    throws CIMException {
    String name = null;
    String classname = (String)Solaris_VMUtil.getOPValue(newop, "CreationClassName");
    // A Solaris_VMExtent path is a slice, so its DeviceID key already is the device name and no
    // lookup is needed.
    if (classname.equalsIgnoreCase("Solaris_VMExtent")) {
      // Since a solaris_vmextent is a slice, the device_id is the name
      name = (String)Solaris_VMUtil.getOPValue(newop, "DeviceID");
    } else {
      // Do a getInstance on the metadevice to get its name
      newop.setNameSpace(ref.getNameSpace());
      CIMInstance ci =
	cimomHandle.getInstance(newop, false, false, false, null);
      // For metadevices, the name comes from the instance's MetaDevice property, which requires
      // the instance to exist.
      name = (String)Solaris_VMUtil.getValue(ci, "MetaDevice");
    }

    return (name);
  }

//==================================================================================
// Instance variable(s).
//==================================================================================
  
  private CIMOMHandle cimomHandle = null;
  /**
   * Stays null when the native SVM library could not be linked. Every read method then returns
   * null or an empty result, and createInstance reports the method as not available.
   */
  private SVM slvm = null;
  private String hostName = null;

}
