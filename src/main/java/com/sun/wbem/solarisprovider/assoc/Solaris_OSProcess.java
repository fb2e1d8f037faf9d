package com.sun.wbem.solarisprovider.assoc;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.solarisprovider.operatingsystem.Solaris_OperatingSystem;
import com.sun.wbem.solarisprovider.process.Solaris_Process;
import com.sun.wbem.utility.log.LogUtil;

import java.util.Enumeration;
import java.util.Vector;

/**
 *	This provider implements the InstanceProvider Interface that
 *	 implements the set of operations to support CIM operations over HTTP for the
 *	 Solaris_OSProcess class.
 *
 */
public class Solaris_OSProcess implements InstanceProvider {
  /**
          * The handle to the CIMOM.
          * @see CIMOMHandle
          */
        private CIMOMHandle cimomhandle = null;

        /**
          * The logging utility class.
          * @see LogUtil
          */
        private LogUtil util = null;
	
	/**
         *	Requests the client clean-up the client due to the end of services
         *
         * @throws CIMException CIM_ERR_FAILED (some unspecified error occurred)
         */
        public void cleanup() throws CIMException {
        }
	
	/**
         *	Create a new instance of the class Solaris_OSProcess
         *
         * @param name The name of the new class instance
         * @param inst The instance to be created
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */
        public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
	
	/**
         *	Delete an instance of the Solaris_OSProcess class
         *
         * @param name The name of the class to delete
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */
        public void  deleteInstance(CIMObjectPath name) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }

/**
         *	Returns the object paths of Solaris_OSProcess class instances.
         *
         * @param opRef The objectPath containing the namespace and class
         * @param lo If true, only the key properties need to be set in the instance
         * @param cl The CIMClass of the objectpath
         * @throws CIMException CIM_ERR_FAILED
         * @return a vector of Solaris_OSProcess object paths
         * @see CIMException
         */
         public Vector enumInstances(CIMObjectPath opRef, boolean lo, CIMClass cl) throws CIMException {
                Vector vec = new Vector();
                // Both providers are created directly and initialized with this class's handle.
                Solaris_Process proc = new Solaris_Process();
                Solaris_OperatingSystem eos = new Solaris_OperatingSystem();
                proc.initialize(cimomhandle);
                eos.initialize(cimomhandle);
                // These lookup paths have no namespace. The results carry the request's namespace.
                CIMObjectPath prop = new CIMObjectPath("Solaris_Process");
                CIMObjectPath sys = new CIMObjectPath("Solaris_OperatingSystem");
                // Bare class definitions with no properties are passed where the nested providers
                // expect the class.
                CIMClass procCls = new CIMClass("Solaris_Process");
                CIMClass sysCls = new CIMClass("Solaris_OperatingSystem");
                // Only the last OS path is kept. With none, GroupComponent is the bare
                // Solaris_OperatingSystem path without keys.
                Enumeration propEnum = eos.enumInstances(sys, true, sysCls).elements();
                while(propEnum.hasMoreElements()) {
                        sys = (CIMObjectPath)propEnum.nextElement();
                }
                // Exceptions from either nested provider are not caught. They reach the caller and
                // no partial vector is returned.
                propEnum = proc.enumInstances(prop, true, procCls).elements();
                while(propEnum.hasMoreElements()) {
                        CIMObjectPath inst = new CIMObjectPath(opRef.getObjectName(), opRef.getNameSpace());
                        // Every process is paired with the same OS reference.
                        CIMObjectPath osRef = sys;
                        CIMObjectPath procRef = (CIMObjectPath)propEnum.nextElement();
                        inst.addKey("GroupComponent", new CIMValue(osRef));
                        inst.addKey("PartComponent", new CIMValue(procRef));
                        vec.addElement(inst);
                }
                return vec;
        }
        
        /**
         * This returns CIMInstance objects of cl for the same associations as the three-argument
         * overload. lo and deep are not consulted.
         */
        public Vector enumInstances(CIMObjectPath opRef, boolean lo, CIMClass cl, boolean deep) throws CIMException {
                Vector vec = new Vector();
                Solaris_Process proc = new Solaris_Process();
                Solaris_OperatingSystem eos = new Solaris_OperatingSystem();
                proc.initialize(cimomhandle);
                eos.initialize(cimomhandle);
                CIMObjectPath prop = new CIMObjectPath("Solaris_Process");
                CIMObjectPath sys = new CIMObjectPath("Solaris_OperatingSystem");
                CIMClass procCls = new CIMClass("Solaris_Process");
                CIMClass sysCls = new CIMClass("Solaris_OperatingSystem");
                // The last OS path wins, and nested provider exceptions propagate as in the
                // overload above.
                Enumeration propEnum = eos.enumInstances(sys, true, sysCls).elements();
                while(propEnum.hasMoreElements()) {
                        sys = (CIMObjectPath)propEnum.nextElement();
                }
                propEnum = proc.enumInstances(prop, true, procCls).elements();
                while(propEnum.hasMoreElements()) {
                        CIMInstance inst = cl.newInstance();
                        CIMObjectPath osRef = sys;
                        CIMObjectPath procRef = (CIMObjectPath)propEnum.nextElement();
                        inst.setProperty("GroupComponent", new CIMValue(osRef));
                        inst.setProperty("PartComponent", new CIMValue(procRef));
                        vec.addElement(inst);
                }
                return vec;
        }


      /**
        *	Add further filtering beyond that specified in the CIM Operations over HTTP
        *
        * @param name  The objectPath containing the namespace and class
        * @param queryLanguage A string containing the conditional expression in query language
        * @param qlType The query language type
        * @param cl    The base class for this query
        * @return A vector of filtered instances
        * @throws CIMException CIM_ERR_NOT_SUPPORTED
        * @see CIMException
        */
        public Vector execQuery(CIMObjectPath name, String queryLanguage, int qlType, CIMClass cl) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
	
	/**
         * Gets the instance of the Solaris_OSProcess class
         * @param opRef The object path of the instance to get
         * @param cl The CIMClass of the objectpath
         * @param lo If true, only the key properties need to be set in the instance
         * @throws CIMException CIM_ERR_FAILED
         * @return A Solaris_OSProcess instance
         * @see CIMException
         */
	public CIMInstance getInstance(CIMObjectPath opRef, CIMClass cl, boolean lo) throws CIMException {
                CIMObjectPath os = null;
                CIMObjectPath proc = null;
                // opRef must carry keys. GroupComponent is the OS and PartComponent the process,
                // matched case-insensitively. An absent key stays null.
                Enumeration propEnum = opRef.getKeys().elements();
                while(propEnum.hasMoreElements()) {
                        CIMProperty curr = (CIMProperty)propEnum.nextElement();
                        if (curr.getName().equalsIgnoreCase("GroupComponent")) {
                                os = (CIMObjectPath)(curr.getValue().getValue());
                        }
                        if (curr.getName().equalsIgnoreCase("PartComponent")) {
                                proc = (CIMObjectPath)(curr.getValue().getValue());
                        }
                }
                // The instance is built from the keys alone. No process or OS lookup happens.
                CIMInstance inst = cl.newInstance();
                inst.setProperty("GroupComponent", new CIMValue(os));
                inst.setProperty("PartComponent", new CIMValue(proc));
                return inst;

        }
	
	/**
          * Initializes a new instance of the provider with the CIMOM handle
          * @param cimomH The CIMOM handle from the CIMOM
          */
	public void initialize(CIMOMHandle cimomH){
                cimomhandle = cimomH;
                util = LogUtil.getInstance(cimomhandle);
        }
	
	/**
         * Sets the values of the instance of the Solaris_OSProcess class
         * @param name The object path to set
         * @param inst The instance object to set
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */
	public void setInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
}
