package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Vector;

/**
 * The user-defined Windmd method provider for the Sun_CHCPU Class
 */
public class CHCPUProvider extends AttachmentPointProvider {

    /**
     * constructor
     */
    public CHCPUProvider () {
        Logger.logDebug ("CHCPUProvider constructor");
        // Assigns the inherited field the provider match is made against.
        super.m_ProviderClass = this.getClass().getName();
    }

    /**
     * Creates an CHCPU instance
     *
     * @return a new AttachmentPoint instance or sub class instance
     */
    protected AttachmentPoint createAttachmentPoint () {
        // Makes every base provider operation run through CHCPU, so only points of type "cpu" are
        // listed or found.
        return new CHCPU (m_Provider.getCurrentUser());
    }

    /**
     * Any subclass-specific methods must be added in this block.
     *
     * @param attachPoint Base AttachmentPoint instance
     * @param methodName method to invoke
     * @param inParams input parameters
     * @param outParams (output) parameters
     * @return the return value of the operation
     * @exception CIMException
     */
    protected Integer invokeSubclassMethod (
            AttachmentPoint attachPoint,
            String methodName,
            Vector inParams,
            Vector outParams) throws CIMException {
        Logger.logDebug ("CHCPUProvider::invokeSubclassMethod called");
        // No CPU-specific methods are defined; any name gets the same 3 as the base provider.
        Integer status = new Integer (3);
        return status;
    }

    /**
     * Update subclass properties with local property values from the Attachment Point object
     *
     * @param inst CIMInstance to update
     * @param ap Attachment Point containing subclass property values
     */
    public void updateLocalProps (CIMInstance inst, AttachmentPoint ap) {
        Logger.logDebug ("CHCPUProvider::updateLocalProps");

        // Only a CHCPU carries these fields. Any other attachment point gets the base properties
        // only.
        if (ap instanceof CHCPU) {
            CHCPU cpu = (CHCPU)ap;
            inst.setProperty ("ID", new CIMValue (new UnsignedInt32 (cpu.getID())));
            inst.setProperty ("Speed", new CIMValue (new UnsignedInt32 (cpu.getSpeed())));
            inst.setProperty ("ECache", new CIMValue (new UnsignedInt32 (cpu.getECache())));
        }
    }
}
