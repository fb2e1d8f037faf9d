package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * Concrete class derived from AttachmentPointProvider, used to invoke
 * the methods available on CHSystemBoards.
 */
public class CHSystemBoardProvider extends AttachmentPointProvider  {

    /**
     * Constructor
     */
    public CHSystemBoardProvider() {
        Logger.logDebug("CHSystemBoardProvider constructor");
        super.m_ProviderClass = getClass().getName();
    }

    /**
     * Returns an CHSystemBoard Object.
     *
     * @return an CHSystemBoard Object.
     */
    protected AttachmentPoint createAttachmentPoint() {
        return new CHSystemBoard(m_Provider.getCurrentUser());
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
        Integer status = null;
        // Throws ClassCastException if the attachment point is not a CHSystemBoard.
        CHSystemBoard sysBoard = (CHSystemBoard)attachPoint;

        Logger.logDebug("CHSystemBoardProvider::invokeSubclassMethod called");

        // Method names are matched without regard to case.
        if (methodName.equalsIgnoreCase("Assign")) {
            // Permission is checked before any hardware call. A denial throws
            // CIM_ERR_ACCESS_DENIED instead of returning a status, so the board is left untouched.
            if (UserPermission.mayAssignBoard(m_Provider.getCurrentUser(),
                                            sysBoard.getDomainID(),
                                            sysBoard.getLogicalID())) {
                status = sysBoard.assign(inParams, outParams);
            }
            else {
                // The assign and unassign messages include the domain ID. The power messages pass
                // only the user and the board.
                throw new CIMException("CIM_ERR_ACCESS_DENIED",
                                    ResourceMessage.getMsg("WDR.noPermissionToAssignBoardToDomain",
                                        new Object[]{
                                    m_Provider.getCurrentUser(),
                                    sysBoard.getLogicalID(),
                                    new Integer(sysBoard.getDomainID())
                                        }));
            }
        }
        else if (methodName.equalsIgnoreCase("PowerOn")) {
            // Power on and power off share the same mayPowerBoard check.
            if (UserPermission.mayPowerBoard(m_Provider.getCurrentUser(),
                                            sysBoard.getDomainID(),
                                            sysBoard.getLogicalID())) {
                status = sysBoard.poweron(inParams, outParams);
            }
            else {
                throw new CIMException("CIM_ERR_ACCESS_DENIED",
                                    ResourceMessage.getMsg("WDR.noPermissionToPowerOnBoard",
                                        new Object[]{
                                    m_Provider.getCurrentUser(),
                                    sysBoard.getLogicalID()
                                        }));
            }
        }
        else if (methodName.equalsIgnoreCase("PowerOff")) {
            if (UserPermission.mayPowerBoard(m_Provider.getCurrentUser(),
                                            sysBoard.getDomainID(),
                                            sysBoard.getLogicalID())) {
                status = sysBoard.poweroff(inParams, outParams);
            }
            else {
                throw new CIMException("CIM_ERR_ACCESS_DENIED",
                                    ResourceMessage.getMsg("WDR.noPermissionToPowerOffBoard",
                                        new Object[]{
                                    m_Provider.getCurrentUser(),
                                    sysBoard.getLogicalID()
                                        }));
            }
        }
        else if (methodName.equalsIgnoreCase("Unassign")) {
            if (UserPermission.mayUnassignBoard(m_Provider.getCurrentUser(),
                                            sysBoard.getDomainID(),
                                            sysBoard.getLogicalID())) {
                status = sysBoard.unassign(inParams, outParams);
            }
            else {
                throw new CIMException("CIM_ERR_ACCESS_DENIED",
                                    ResourceMessage.getMsg("WDR.noPermissionToUnassignBoardFromDomain",
                                        new Object[]{
                                    m_Provider.getCurrentUser(),
                                    sysBoard.getLogicalID(),
                                    new Integer(sysBoard.getDomainID())
                                        }));
            }
        }
        else {
            // 3: method not implemented
            status = new Integer(3);
        }

        // Holds the hardwareFunc result, or 3 for an unrecognised method name.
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
        Logger.logDebug("CHSystemBoardProvider::updateLocalProps");

        // Any attachment point that is not a CHSystemBoard leaves the instance unchanged.
        if (ap instanceof CHSystemBoard) {
            CHSystemBoard sb = (CHSystemBoard)ap;                       

            inst.setProperty("Assigned",
                new CIMValue(new Boolean(sb.getAssigned())));
            inst.setProperty("PoweredOn",
                new CIMValue(new Boolean(sb.getPoweredOn())));
        }                
    }

}
