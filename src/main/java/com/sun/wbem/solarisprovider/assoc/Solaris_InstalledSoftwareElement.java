package com.sun.wbem.solarisprovider.assoc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	This provider implements InstanceProvider Interface that
 *	 implements the set of operations to support CIM operations over HTTP for the
 *	Solaris_InstalledSoftwareElement class.
 *
 */
public class Solaris_InstalledSoftwareElement implements InstanceProvider {
  /**
            * The handle to the CIMOM.
            * @see CIMOMHandle
            */
        private CIMOMHandle cimomHandle = null;

        /**
            * The logging utility class.
            * @see LogUtil
            */
        private LogUtil util = null;

        /**
            * The Solaris Package class.
            */
        public static final String PACKAGE_CLASS = "solaris_package";

        /**
            * The Solaris System class.
            */
        public static final String SYSTEM_CLASS = "solaris_computersystem";

        /**
          *	Requests that the client clean-up the client due to cessation of services
          *
          * @throws CIMException CIM_ERR_FAILED (some unspecified error occurred)
          */
	public void cleanup() throws CIMException {
        }
	
	/**
          *	Create a new instance of the class Solaris_InstalledSoftwareElement
          *
          * @param name The name of the new class instance
          * @param inst The instance to be created
          * @throws CIMException CIM_ERR_NOT_SUPPORTED
          */
        public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
	
	/**
          *	Delete an instance of the Solaris_InstalledSoftwareElement class
          *
          * @param name The name of the class to delete
          * @throws CIMException CIM_ERR_NOT_SUPPORTED 
          */
        public void deleteInstance(CIMObjectPath name) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }

      /**
        *	Returns the object paths of Solaris_InstalledSoftwareElement class instances.
        * It asks the CIMOM for the system and package object paths
        * and uses them as the System and Software keys of
        * the Solaris_InstalledSoftwareElement class.
        *
        * @param opRef The objectPath containing the namespace and class
        * @param lo If true, only the key properties need to be set in the instance
        * @param cl The CIMClass of the objectpath
        * @throws CIMException CIM_ERR_FAILED
        * @return a vector of object paths
        * @see CIMException
        */

        public Vector enumInstances(CIMObjectPath opRef, boolean lo, CIMClass cl) throws CIMException {
                Vector instVector = new Vector();
                // The lookup paths are built with lowercase class names and moved into root/cimv2
                // inside the try. The request's namespace is used only for the result paths.
                CIMObjectPath pkg = new CIMObjectPath(PACKAGE_CLASS);
                CIMObjectPath system = new CIMObjectPath(SYSTEM_CLASS);
                try {
                        system.setNameSpace("root/cimv2");
                        pkg.setNameSpace("root/cimv2");
                        // The second argument is false here. The instance-returning overload
                        // passes true.
                        Enumeration sysEnum = cimomHandle.enumInstances(system, false);
                        // Only the first system path is used. With no systems, System is the bare
                        // class path without keys.
                        if (sysEnum.hasMoreElements()) {
                                system = (CIMObjectPath)sysEnum.nextElement();
                        }
                        Enumeration pkgEnum = cimomHandle.enumInstances(pkg, false);
                        // One association is built per package path, and every one shares the same
                        // System reference.
                        while (pkgEnum.hasMoreElements()) {
                                CIMObjectPath in = (CIMObjectPath)pkgEnum.nextElement();
                                CIMObjectPath inst = new CIMObjectPath(opRef.getObjectName(), opRef.getNameSpace());
                                // Software holds the package path and System the computer system
                                // path. getInstance reads these key names.
                                inst.addKey("Software", new CIMValue(in));
                                inst.addKey("System", new CIMValue(system));
                                instVector.addElement(inst);
                        }
                        // Any exception, including one from the CIMOM, is reported to the
                        // caller as a CIMException.
                } catch (CIMException e) {
                        throw e;
                } catch (Exception e) {
                        throw new CIMException(CIMException.CIM_ERR_FAILED);
                }
                return instVector;
        }

      /**
        *	Returns Solaris_InstalledSoftwareElement class instances.
        * It asks the CIMOM for the system and package object paths
        * and populates the System and Software properties of
        * the Solaris_InstalledSoftwareElement class.
        *
        * @param opRef The objectPath containing the namespace and class
        * @param lo If true, only the key properties need to be set in the instance
        * @param deep Not used
        * @param cl The CIMClass of the objectpath
        * @throws CIMException CIM_ERR_FAILED
        * @return a vector of instances
        * @see CIMException
        */

        public Vector enumInstances(CIMObjectPath opRef, boolean lo, CIMClass cl, boolean deep) throws CIMException {
                // This returns full instances, built the same way as the path-only overload. lo
                // and deep are not consulted.
                Vector instVector = new Vector();
                CIMObjectPath pkg = new CIMObjectPath(PACKAGE_CLASS);
                CIMObjectPath system = new CIMObjectPath(SYSTEM_CLASS);
                try {
                        system.setNameSpace("root/cimv2");
                        pkg.setNameSpace("root/cimv2");
                        Enumeration sysEnum = cimomHandle.enumInstances(system, true);
                        // The first system wins, as in the path-only overload.
                        if (sysEnum.hasMoreElements()) {
                                system = (CIMObjectPath)sysEnum.nextElement();
                        }
                        Enumeration pkgEnum = cimomHandle.enumInstances(pkg, true);
                        while (pkgEnum.hasMoreElements()) {
                                // Only Software and System are set on each instance created from
                                // cl.
                                CIMInstance inst = cl.newInstance();
                                CIMObjectPath in = (CIMObjectPath)pkgEnum.nextElement();
                                inst.setProperty("Software", new CIMValue(in));
                                inst.setProperty("System", new CIMValue(system));
                                instVector.addElement(inst);
                        }
                        // On any exception an error is thrown, not the partial vector.
                } catch (CIMException e) {
                        throw e;
                } catch (Exception e) {
                        throw new CIMException(CIMException.CIM_ERR_FAILED);
                }
                return instVector;
        }
      /**
        *	Add further filtering beyond that specified in the CIM Operations over HTTP
        *
        * @param opRef  The objectPath containing the namespace and class
        * @param queryLanguage A string containing the conditional expression in query language
        * @param qlType The query language type
        * @param cl    The base class for this query
        * @return A vector of filtered instances
        * @throws CIMException CIM_ERR_NOT_SUPPORTED
        * @see CIMException
        */
        public Vector execQuery(CIMObjectPath opRef, String queryLanguage, int qlType, CIMClass cl) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
	

	/**
         * Gets the instance of the Solaris_InstalledSoftwareElement.
         * It retrieves the Software and System object paths and 
         * constructs an instance of the Solaris_InstalledSoftwareElement class.
         *
         * @param opRef The object path of the instance to get
         * @param cl The CIMClass of the objectpath
         * @param lo If true, only the key properties need to be set in the instance
         * @throws CIMException CIM_ERR_FAILED
         * @return A Solaris_InstalledSoftwareElement instance
         * @see CIMException
         */
	public CIMInstance getInstance(CIMObjectPath opRef, CIMClass cl, boolean lo) throws CIMException {
                CIMObjectPath pkg = null;
                CIMObjectPath system = null;
                // opRef must carry keys. Names match case-insensitively, and an absent key leaves
                // its side null.
                Enumeration propEnum = opRef.getKeys().elements();
                while(propEnum.hasMoreElements()) {
                        CIMProperty curr = (CIMProperty)propEnum.nextElement();
                        if (curr.getName().equalsIgnoreCase("Software")) {
                                pkg = (CIMObjectPath)(curr.getValue().getValue());
                        }
                        if (curr.getName().equalsIgnoreCase("System")) {
                                system = (CIMObjectPath)(curr.getValue().getValue());
                        }
                }
                // The instance comes straight from the keys. Neither the package nor the system is
                // looked up.
                CIMInstance inst = cl.newInstance();
                inst.setProperty("Software", new CIMValue(pkg));
                inst.setProperty("System", new CIMValue(system));
                return inst;



        }
	
	/**
          * Initializes the Solaris_InstalledSoftwareElement provider with CIMOMHandle.
          * @param cimomH The CIMOM handle from the CIMOM
          */
	public void initialize(CIMOMHandle cimomH){
                cimomHandle = cimomH;
                util = LogUtil.getInstance(cimomHandle);
        }
	
	
	/**
      * Sets the values of the Solaris_InstalledSoftwareElement class
      * @param name The object path to set
      * @param inst The instance object to set
      * @throws CIMException CIM_ERR_NOT_SUPPORTED
      */
	public void setInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
}
