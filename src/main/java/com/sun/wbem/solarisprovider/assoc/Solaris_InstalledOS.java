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
 *	Solaris_InstalledOS association that relates a system to the installed OS.
 *
 */
public class Solaris_InstalledOS implements InstanceProvider {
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
         * The Solaris Operating System class.
         */
        public static final String OS_CLASS = "solaris_operatingsystem";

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
         *	Create a new instance of the association class Solaris_InstalledOS
         *
         * @param name The object path of the new class instance
         * @param inst The instance to be created
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */        
        public CIMObjectPath createInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
        
        /**
         *	Delete an instance of the Solaris_InstalledOS class
         *
         * @param name The name of the class to delete
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */        
        public void deleteInstance(CIMObjectPath name) throws CIMException {
            throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
        
        /**
         *	Enumerates instances from the Solaris_InstalledOS class.
         * It asks the CIMOM for the system and operating system
         * object paths and returns the Solaris_InstalledOS object paths
         * that relate them.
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
                try {
                        // The system and OS classes are always looked up in root/cimv2, whatever
                        // namespace the request names. Result paths carry the request's namespace
                        // instead.
                        CIMObjectPath system = new CIMObjectPath(SYSTEM_CLASS);
                        CIMObjectPath os = new CIMObjectPath(OS_CLASS);
                        system.setNameSpace("root/cimv2");
                        os.setNameSpace("root/cimv2");
                        Enumeration sysEnum = cimomHandle.enumInstances(system, true);
                        Enumeration osEnum = cimomHandle.enumInstances(os, true);
                        // Only the last system path is kept, and every OS entry is paired with it.
                        // With no systems, GroupComponent is the bare class path without keys.
                        while (sysEnum.hasMoreElements()) {
                                system = (CIMObjectPath)sysEnum.nextElement();
                        }
                        // One association path is built per operating system path returned by the
                        // CIMOM.
                        while (osEnum.hasMoreElements()) {
                                CIMObjectPath inst = new CIMObjectPath(opRef.getObjectName(), opRef.getNameSpace());
                                os = (CIMObjectPath)osEnum.nextElement();
                                // PartComponent is the OS and GroupComponent the system.
                                // getInstance reads the same key names.
                                inst.addKey("PartComponent", new CIMValue(os));
                                inst.addKey("GroupComponent", new CIMValue(system));
                                instVector.addElement(inst);

                        }
                        // Any exception, including a CIMException from the CIMOM, ends the loop.
                        // The caller then receives CIM_ERR_FAILED.
                        return instVector;
                } catch (Exception e) {
                        throw new CIMException(CIMException.CIM_ERR_FAILED);
                }
        }
        
        /**
         *	Enumerates instances from the Solaris_InstalledOS class.
         * It asks the CIMOM for the system and operating system
         * object paths and returns the Solaris_InstalledOS instances
         * that relate them.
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
                // This does the same lookup as the path-only overload, but returns full instances.
                // lo and deep are not consulted.
                Vector instVector = new Vector();
                try {
                        CIMObjectPath system = new CIMObjectPath(SYSTEM_CLASS);
                        CIMObjectPath os = new CIMObjectPath(OS_CLASS);
                        system.setNameSpace("root/cimv2");
                        os.setNameSpace("root/cimv2");
                        Enumeration sysEnum = cimomHandle.enumInstances(system, true);
                        Enumeration osEnum = cimomHandle.enumInstances(os, true);
                        // The last system path wins here as well. Every instance shares it.
                        while (sysEnum.hasMoreElements()) {
                                system = (CIMObjectPath)sysEnum.nextElement();
                        }
                        while (osEnum.hasMoreElements()) {
                                CIMInstance inst = cl.newInstance();
                                os = (CIMObjectPath)osEnum.nextElement();
                                inst.setProperty("PartComponent", new CIMValue(os));
                                inst.setProperty("GroupComponent", new CIMValue(system));
                                // PrimaryOS is always TRUE, whichever OS entry it is.
                                inst.setProperty("PrimaryOS", CIMValue.TRUE);
                                instVector.addElement(inst);

                        }
                        // Any exception is reported to the caller as CIM_ERR_FAILED.
                        return instVector;
                } catch (Exception e) {
                        throw new CIMException(CIMException.CIM_ERR_FAILED);
                }
        }
        
        /**
         *	Add further filtering beyond that specified in the CIM Operations over HTTP
         *
         * @param opRef  The objectPath containing the namespace and class
         * @param query A string containing the conditional expression in query language
         * @param qlType The query language type
         * @param cl    The base class for this query
         * @return A vector of filtered instances
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         * @see CIMException
         */        
        public Vector execQuery(CIMObjectPath opRef, String query, int qlType, CIMClass cl) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }
        

        /**
         * Gets the instance of the Solaris_InstalledOS class
         * @param opRef The object path of the instance to get
         * @param cl The CIMClass of the objectpath
         * @param lo If true, only the key properties need to be set in the instance
         * @throws CIMException CIM_ERR_FAILED
         * @return A Solaris_InstalledOS instance
         * @see CIMException
         */        
        public CIMInstance getInstance(CIMObjectPath opRef, CIMClass cl, boolean lo) throws CIMException {
                CIMObjectPath part = null;
                CIMObjectPath group = null;
                // opRef must carry keys. Key names match case-insensitively. A key that is absent
                // leaves its side null inside the CIMValue.
                Enumeration propEnum = opRef.getKeys().elements();
                while(propEnum.hasMoreElements()) {
                        CIMProperty curr = (CIMProperty)propEnum.nextElement();
                        if (curr.getName().equalsIgnoreCase("PartComponent")) {
                                part = (CIMObjectPath)(curr.getValue().getValue());
                        }
                        if (curr.getName().equalsIgnoreCase("GroupComponent")) {
                                group = (CIMObjectPath)(curr.getValue().getValue());
                        }
                }
                // The instance is built only from the keys given. The CIMOM is not asked whether
                // the referenced system or OS exists.
                CIMInstance inst = cl.newInstance();
                inst.setProperty("PartComponent", new CIMValue(part));
                inst.setProperty("GroupComponent", new CIMValue(group));
                inst.setProperty("PrimaryOS", CIMValue.TRUE);
                return inst;
        }
        
        /**
         * Initializes the provider with the CIMOM handle
         * @param cimomH The CIMOM handle from the CIMOM
         */        
        public void initialize(CIMOMHandle cimomH){
                cimomHandle = cimomH;
                util = LogUtil.getInstance(cimomHandle);
        }
        
        /**
         * Sets the values of the instance of the Solaris_InstalledOS
         * association class
         * @param name The object path to set
         * @param inst The instance object to set
         * @throws CIMException CIM_ERR_NOT_SUPPORTED
         */
        public void setInstance(CIMObjectPath name, CIMInstance inst) throws CIMException {
                throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
        }

}
