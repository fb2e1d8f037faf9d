package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.Vector;

/**
 * The CHController class handles 1 IO Controller
 */
public class CHController extends AttachmentPoint {

    protected String m_Device;
    protected boolean m_Referenced;

    /**
     * constructor
     */
    public CHController () {
        Logger.logDebug ("CHController() constructor");
    }

    /**
     * constructor
     *
     * @param ap AttachmentPoint from which to copy values
     */
    public CHController (AttachmentPoint ap) {
        super (ap);
        Logger.logDebug ("CHController(AttachmentPoint ap) constructor");
        populateSubclassMembers();
    }

    /**
     * constructor
     *
     * @param user user name associated with the instance
     */
    public CHController (String user) {
        super (user);
        Logger.logDebug ("CHController(String user) constructor");
    }

    /**
     * get device name of the controller
     *
     * @return device name of the controller
     */
    public String getDevice () {
        return m_Device;
    }

    /**
     * get reference state
     *
     * @return reference state
     */
    public boolean getReferenced () {
        return m_Referenced;
    }

    /**
     * Performs the getResource() Windmd call for the subclass
     *
     * @param hwOptions hardware options
     * @param error StringBuffer into which error description is placed on return
     * @return boolean indicating success(true)/failure(false)
     */
    public boolean getResource (String hwOptions, StringBuffer error) {
        boolean status = super.getResource (hwOptions, error);

        // A successful lookup of a point whose type is not "io" is logged and turned into failure.
        // Nothing is written to error in that case.
        if (status && m_Type.equals ("io")) {
            populateSubclassMembers();
        } else {
            if (status) {
                Logger.logErr ("CHController::getResource() m_LogicalID = " + m_LogicalID +
                        "m_DomainID = " + m_DomainID + " is not of " + "type io");
                status = false;
            }
        }
        return status;
    }

    /**
     * Performs the getResources() Windmd call for the subclass
     *
     * @param domainID: -1 returns list from all domains
     * @param hwOptions hardware options
     * @param listOptions list options
     * @param error StringBuffer into which error description is placed on return
     * @return Vector of CHController instances, or null on failure
     */
    public Vector getResources (int domainID, String hwOptions, String listOptions,
            StringBuffer error) {
        Vector cpuVector = null;
        Vector apVector = super.getResources (domainID, hwOptions, listOptions, error);

        if (apVector != null) {
            cpuVector = new Vector (apVector.size());
            Iterator apIter = apVector.iterator();
            CHController cpu = null;

            // build subclass-specific instances and add to return vector
            while (apIter.hasNext()) {
                AttachmentPoint ap = (AttachmentPoint)apIter.next();

                // Only points of type "io" are kept, each rebuilt as CHController. The result may
                // be empty even when the base query succeeded.
                if (ap.m_Type.equals ("io")) {
                    cpu = new CHController (ap);
                    cpuVector.add (cpu);
                }
            }
        } else {
            return cpuVector;
        }
        return cpuVector;
    }

    /**
     * Performs the data population for the subclass.
     * Retrieves misc info name value pair tokens into member variables.
     */
    public void populateSubclassMembers () {
        // When the entries are absent, the device name defaults to an empty string and referenced
        // to false.
        String device = new String ("");
        boolean referenced = false;

        Iterator nameValueIter = getMiscInfoPairs().iterator();

        while (nameValueIter.hasNext()) {
            // Unlike CHCPU, the list is not strictly pairs. "device" is followed by its value,
            // which is taken below, while "referenced" is a bare flag with no value. Any other
            // name takes a single item.
            String name = (String)nameValueIter.next();

            // Process name value pair for Sun_CHController subclass
            if (name.equals ("device")) {
                device = (String)nameValueIter.next();
            } else if (name.equals ("referenced")) {
                referenced = true;
            }
        }
        // Set after the loop, so entries missing from MiscInfo reset the fields to their defaults.
        setDevice (device);
        setReferenced (referenced);
    }

    /**
     * set the device name of the controller
     *
     * @param device the device name of the controller
     */
    public void setDevice (String device) {
        m_Device = device;
    }

    /**
     * set the reference state
     *
     * @param referenced reference state to set
     */
    public void setReferenced (boolean referenced) {
        m_Referenced = referenced;
    }
}
