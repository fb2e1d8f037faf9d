package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * Concrete class derived from AttachmentPointProvider, used to invoke
 * the methods available on CHMemorys.
 */
public class CHMemoryProvider extends AttachmentPointProvider {

    /**
     * Constructor
     */
    public CHMemoryProvider() {
        Logger.logDebug("CHMemoryProvider constructor");
        // getClass() yields the concrete class, so the base class field holds this provider's
        // class name.
        super.m_ProviderClass = getClass().getName();
    }

    /**
     * Returns an CHMemory Object.
     *
     * @return an CHMemory Object.
     */
    protected AttachmentPoint createAttachmentPoint() {
        // The memory object is created for the user the provider is currently serving.
        return new CHMemory(m_Provider.getCurrentUser());
    }                     

    /**
     * Call the subclass's method and return its status.
     *
     * @param attachPoint the attachment point to which the method applies.
     * @param methodName the name of the method to invoke.
     * @param inParams a Vector of input parameters to the method invocation.
     * @param outParams a Vector for out parameters of the method invocation.    
     *
     * @return an Integer containing the status of the method.
     */
    protected Integer invokeSubclassMethod(AttachmentPoint attachPoint,
                                           String methodName,
                                           java.util.Vector inParams,
                                           java.util.Vector outParams)
            throws CIMException {
        Logger.logDebug("CHMemoryProvider::invokeSubclassMethod called");

        // 3: no subclass methods are implemented for memory
        Integer status = new Integer(3);

        // Every method name gets status 3, and the parameter vectors are left untouched.
        return status;
    }

    /**
     * Updates the subclass properties of the given instance of the CIM class.
     *
     * @param inst the associated CIMInstance.
     * @param ap the attachment point to which the subclass properties of the
     *     CIM class belong.
     */
    public void updateLocalProps(CIMInstance inst, AttachmentPoint ap) {
        Logger.logDebug("CHMemoryProvider::updateLocalProps");

        // Any attachment point that is not a CHMemory leaves the instance unchanged.
        if (ap instanceof CHMemory) {
            CHMemory mem = (CHMemory)ap;                       

            // Fields that were never reported in the misc info are still null and are passed to
            // CIMValue as null.
            inst.setProperty("Deleted", new CIMValue(mem.m_Deleted));
            // The primitive flags are boxed because CIMValue is built from objects here.
            inst.setProperty("Interleaved",
                new CIMValue(new Boolean(mem.m_Interleaved)));
            inst.setProperty("Permanent", new CIMValue(mem.m_Permanent));
            inst.setProperty("PhysicalAddress", new CIMValue(mem.m_PhysicalAddress));
            inst.setProperty("Remaining", new CIMValue(mem.m_Remaining));
            inst.setProperty("Size", new CIMValue(mem.m_Size));
            inst.setProperty("Source", new CIMValue(mem.m_Source));
            inst.setProperty("Target", new CIMValue(mem.m_Target));
            inst.setProperty("Unconfigurable",
                new CIMValue(new Boolean(mem.m_Unconfigurable)));
        }                
    }

}
