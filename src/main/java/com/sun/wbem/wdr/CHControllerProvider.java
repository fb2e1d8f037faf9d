package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * Concrete class derived from AttachmentPointProvider, used to invoke
 * the methods available on CHControllers.
 */
public class CHControllerProvider extends AttachmentPointProvider  {

    /**
     * Constructor
     */
    public CHControllerProvider() {
        Logger.logDebug("CHControllerProvider constructor");
        // getClass() yields the concrete class even though the assignment is written here, so the
        // base class field holds this provider's class name.
        super.m_ProviderClass = getClass().getName();
    }

    /**
     * Returns an CHController Object.
     *
     * @return an CHController Object.
     */
    protected AttachmentPoint createAttachmentPoint() {
        // Each attachment point is created for the user the provider is currently serving.
        return new CHController(m_Provider.getCurrentUser());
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
        Logger.logDebug("CHControllerProvider::invokeSubclassMethod called");

        // 3: no subclass methods are implemented for controllers
        Integer status = new Integer(3);

        // Every method name gets status 3, and inParams and outParams are left untouched.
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
        Logger.logDebug("CHControllerProvider::updateLocalProps");

        // Any attachment point that is not a CHController leaves the instance unchanged.
        if (ap instanceof CHController) {
            CHController cntlr = (CHController)ap;                       
            inst.setProperty("Device", new CIMValue(cntlr.getDevice()));
            inst.setProperty("Referenced",
                new CIMValue(new Boolean(cntlr.getReferenced())));
        }                
    }                    

}
