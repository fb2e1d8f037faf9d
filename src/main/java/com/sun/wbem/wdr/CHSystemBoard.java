package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a System Board that is Dynamic Reconfiguration (DR) aware.
 * Its purpose is to provide access to the System Board that is on
 * a DR capable platform.
 */

public class CHSystemBoard extends AttachmentPoint {    

    /**
     * A boolean that represents whether this system board is assigned.
     */
    protected boolean m_Assigned;

    /**
     * A boolean that represents if this system board is powered on.
     */
    protected boolean m_PoweredOn;                

    /**
     * Constructor.
     */
    public CHSystemBoard() {
        Logger.logDebug("CHSystemBoard() constructor");
    }

    /**
     * Constructor.
     * @param ap the AttachmentPoint object from which to initialize this object.
     *
     */
    public CHSystemBoard(AttachmentPoint ap) {
        super(ap);
        Logger.logDebug("CHSystemBoard(AttachmentPoint ap) constructor");

        // Sets the assigned and powered-on flags from the misc info of the attachment point that
        // super(ap) has just set up.
        populateSubclassMembers();
    }

    /**
     * Constructor.
     * @param user the name of the user invoking the method.
     *
     */
    public CHSystemBoard(String user) {
        super(user);
        Logger.logDebug("CHSystemBoard(String user) constructor");        
    }

    /**
     * Assign this system board object.
     * @param inParams the input parameters.
     * @param outParams the output parameters.
     *
     * @return an Integer containing the status of the CHSystemBoard
     *     assign method.
     */
    public Integer assign(Vector inParams, Vector outParams) {
        // 0: assign operation
        return hardwareFunc(0, inParams, outParams);
    }

    /**
     * Returns whether this system board is assigned.
     * @return boolean The value of whether this system board is assigned.
     */
    public boolean getAssigned() {
        return m_Assigned;
    }

    /**
     * Returns whether this system board is powered on.
     * @return boolean The value of whether this system board is powered on.
     */
    public boolean getPoweredOn() {
        return m_PoweredOn;
    }

    /**
     * Returns information about this CHSystemBoard.
     *
     * @param hwOptions the hardware options for this operation.
     * @param error StringBuffer to place error message in.
     * @return boolean indicating success or failure.
     */
    public boolean getResource(String hwOptions, StringBuffer error) {
        boolean status = super.getResource(hwOptions, error);

        if (status && isSystemBoardType(m_Type)) {
            populateSubclassMembers();
        }
        else if (status) {
            Logger.logErr("CHSystemBoard::getResource() " + 
                "m_LogicalID = " + m_LogicalID + 
                "m_DomainID = " + m_DomainID + 
                " is not SystemBoard type");

            // A lookup that succeeded for a type that is not a system board is reported as a
            // failure.
            status = false;
        }

        return status;
    }

    /**
     * Returns a Vector of CHSystemBoard objects.
     * @param domainID the domainID with which to execute the Cfgadm function.
     * @param hwOptions the hardware options for this operation.
     * @param listOptions the list options for this operation.
     * @param error a StringBuffer to place error messages in.
     *
     * @return a Vector of CHSystemBoard objects.
     */
    public Vector getResources(int domainID, String hwOptions,
                               String listOptions, StringBuffer error) {
        Vector sbVector = null;
        Vector apVector = super.getResources(domainID,
                                             hwOptions,
                                             listOptions,
                                             error);
        // A null result from the superclass is returned as null. Otherwise only system board types
        // are kept, which may leave the vector empty.
        if (apVector != null) {   
            sbVector = new Vector(apVector.size());
            Iterator apIter = apVector.iterator();

            CHSystemBoard sb = null;
            while (apIter.hasNext()) {
                AttachmentPoint ap = (AttachmentPoint)apIter.next();
                if (isSystemBoardType(ap.m_Type)) {
                        sb = new CHSystemBoard(ap);
                        sbVector.add(sb);
                }
            }
        }
        else {
            return sbVector;
        }

        return sbVector;
    }       

    /**
     * Returns a boolean indicating whether the apType parameter is one of
     * the system board types for this platform.
     *
     * @param apType such as "CPU_Board", "CPU" etc...
     *
     * @return a boolean indicating whether the apType parameter is one of
     * the system board types for this platform.
     */
    private boolean isSystemBoardType(String apType) {

        boolean isSGSystemBoard = false;
        boolean isXCSystemBoard = false;
        boolean isNewSGSystemBoard = false;

        // XC names are tested first. "CPU" appears in both lists, so it is always classified as XC
        // here, which gives the same overall result.
        isXCSystemBoard = (apType.equals("CPU") ||
                                apType.equals("V3CPU") ||
                                apType.equals("WIB") ||
                                apType.equals("MCPU") ||
                                apType.equals("PCI") ||
                                apType.equals("HPCI") ||
                                apType.equals("HPCI+") ||
                                apType.equals("WPCI"));

        //if we're not on the XC platform, we are probably on the
        //SG platform. Test the SG board names to see if this is
        //a System Board
        if (!isXCSystemBoard) {
            isSGSystemBoard = (apType.equals("CPU_Board") ||
                                    apType.equals("CPU") ||
                                    apType.equals("CPU_V2") ||
                                    apType.equals("CPU_V3") ||
                                    apType.equals("COD_CPU_Boa") ||
                                    apType.equals("COD_CPU") ||
                                    apType.equals("COD_CPU_V2") ||
                                    apType.equals("COD_CPU_V3") ||

                                    apType.equals("WIB_Board") ||
                                    apType.equals("CPU_Board_V") ||

                                    apType.equals("PCI_I/O_Boa") ||
                                    apType.equals("PCI+_I/O_Bo") ||
                                    apType.equals("CPCI_I/O_bo") ||
                                    apType.equals("CPCI_I/O_Bo") ||
                                    apType.equals("Fire_Link/C") ||
                                    apType.equals("WCI_cPCI_I/"));
        }

        //otherwise match versioned CPU board names by their prefix.
        if (!isXCSystemBoard && !isSGSystemBoard) {

            try {
                // Matches any type starting with "CPU_V", such as "CPU_V4". A type shorter than 5
                // characters makes substring throw, and that is treated as no match.
                isNewSGSystemBoard = "CPU_V".equals(apType.substring(0, 5));
            } catch (IndexOutOfBoundsException ioobe) {
                isNewSGSystemBoard = false;
            }
        }

        if (!isXCSystemBoard && !isSGSystemBoard && !isNewSGSystemBoard) {

            try {
                // Matches any type starting with "COD_CPU_V", such as "COD_CPU_V4". A type shorter
                // than 9 characters is treated as no match.
                isNewSGSystemBoard = "COD_CPU_V".equals(apType.substring(0, 9));
            } catch (IndexOutOfBoundsException ioobe) {
                isNewSGSystemBoard = false;
            }
        }

        return (isSGSystemBoard || isXCSystemBoard || isNewSGSystemBoard);
    }

    /**
     * Populates the subclass members of this system board object.
     */
    public void populateSubclassMembers() {
        // Both flags start false on every call, so a flag missing from the misc info clears the
        // stored value. Only the presence of a name matters.
        boolean assigned = false;
        boolean poweredOn = false;
        Iterator nameIter = getMiscInfoPairs().iterator();
        while (nameIter.hasNext()) {
            // Every element, including any value that follows a name, is compared as a name.
            String name = (String)nameIter.next();
            if (name.equals("assigned")) {
                assigned = true;
            }
            else if (name.equals("powered-on")) {
                poweredOn = true;
            }
        }

        setAssigned(assigned);
        setPoweredOn(poweredOn);
    }

    /**
     * Power off this system board object.
     * @param inParams the input parameters.
     * @param outParams the output parameters.
     *
     * @return an Integer containing the status of the CHSystemBoard
     *     poweroff method.
     */
    public Integer poweroff(Vector inParams, Vector outParams) {
        // 3: power-off operation
        return hardwareFunc(3, inParams, outParams);
    }

    /**
     * Power on this system board object.
     * @param inParams the input parameters.
     * @param outParams the output parameters.
     *
     * @return an Integer containing the status of the CHSystemBoard
     *     poweron method.
     */
    public Integer poweron(Vector inParams, Vector outParams) {
        // 2: power-on operation
        return hardwareFunc(2, inParams, outParams);
    }

    /**
     * Sets the assigned status of this system board.
     * @param assigned whether this system board is assigned.
     */
    public void setAssigned(boolean assigned) {
        m_Assigned = assigned;
    }

    /**
     * Sets the powered on status of this system board.
     * @param poweredOn whether this system board is powered on.
     */
    public void setPoweredOn(boolean poweredOn) {
        m_PoweredOn = poweredOn;
    }

    /**
     * Unassign this system board object.
     * @param inParams the input parameters.
     * @param outParams the output parameters.
     *
     * @return an Integer containing the status of the CHSystemBoard
     *     unassign method.
     */
    public Integer unassign(Vector inParams, Vector outParams) {
        // 1: unassign operation
        return hardwareFunc(1, inParams, outParams);
    }
                      
}
