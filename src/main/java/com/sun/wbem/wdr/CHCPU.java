package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The CHCPU class handles 1 CPU slot
 */
public class CHCPU extends AttachmentPoint {

    /**
     * These stay 0 until populateSubclassMembers parses MiscInfo.
     */
    protected int m_ECache;
    protected int m_ID;
    protected int m_Speed;

    /**
     * constructor
     */
    public CHCPU () {
        Logger.logDebug ("CHCPU() constructor");
    }

    /**
     * constructor
     *
     * @param ap AttachmentPoint from which to copy values
     */
    public CHCPU (AttachmentPoint ap) {
        super (ap);
        Logger.logDebug ("CHCPU(AttachmentPoint ap) constructor");
        // Parsing right after copying the base fields leaves a CPU object fully populated when the
        // constructor returns.
        populateSubclassMembers();
    }

    /**
     * constructor
     *
     * @param user user name associated with the instance
     */
    public CHCPU (String user) {
        super (user);
        Logger.logDebug ("CHCPU(String user) constructor");
    }

    /**
     * get ECache size of the cpu
     *
     * @return the int ECache size of the cpu
     */
    public int getECache () {
        return m_ECache;
    }

    /**
     * get id # of the cpu
     *
     * @return an int id # of the cpu
     */
    public int getID () {
        return m_ID;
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

        // A successful lookup of a point whose type is not "cpu" is logged and turned into
        // failure. Nothing is written to error in that case.
        if (status && m_Type.equals ("cpu")) {
            populateSubclassMembers();
        } else {
            if (status) {
                Logger.logErr ("CHCPU::getResource() m_LogicalID = " + m_LogicalID +
                        "m_DomainID = " + m_DomainID + " is not of type cpu");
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
     * @return Vector of CHCPU instances, or null on failure
     */
    public Vector getResources (int domainID, String hwOptions, String listOptions,
            StringBuffer error) {
        Vector cpuVector = null;
        Vector apVector = super.getResources (domainID, hwOptions, listOptions, error);

        if (apVector != null) {
            cpuVector = new Vector (apVector.size());
            Iterator apIter = apVector.iterator();
            CHCPU cpu = null;

            // build subclass-specific instances and add to return vector
            while (apIter.hasNext()) {
                AttachmentPoint ap = (AttachmentPoint)apIter.next();

                // Points of any other type are dropped, so the result can be empty even when the
                // base query succeeded. Kept points are rebuilt as CHCPU.
                if (ap.m_Type.equals ("cpu")) {
                    cpu = new CHCPU (ap);
                    cpuVector.add (cpu);
                }
            }
        } else {
            return cpuVector;
        }
        return cpuVector;
    }

    /**
     * get speed of the cpu
     *
     * @return an int speed of the cpu
     */
    public int getSpeed () {
        return m_Speed;
    }

    /**
     * Performs the data population for the subclass.
     * Retrieves misc info name value pair tokens into member variables.
     *
     * @exception NumberFormatException
     */
    public void populateSubclassMembers () {
        int id = 0;
        int ecache = 0;
        int speed = 0;

        // The pair list alternates names and values, so each pass takes two items.
        Iterator nameValueIter = getMiscInfoPairs().iterator();

        while (nameValueIter.hasNext()) {
            String name = (String)nameValueIter.next();
            String value = (String)nameValueIter.next();

            // Process name value pair for Sun_CHCPU subclass
            if (name.equals ("cpuid")) {
                // A value that is not a decimal integer throws NumberFormatException. Unknown
                // names are ignored.
                // A cpuid list "12,13" gives the first ID.
                id = Integer.parseInt (new StringTokenizer (value, ",").nextToken());
            } else if (name.equals ("ecache")) {
                ecache = Integer.parseInt (value);
            } else if (name.equals ("speed")) {
                speed = Integer.parseInt (value);
            }
        }
        // The fields are set after the loop, so a name absent from MiscInfo resets its field to 0
        // instead of keeping an earlier value.
        setID (id);
        setECache (ecache);
        setSpeed (speed);
    }

    /**
     * set the ECache size of the cpu
     *
     * @param eCache ECache size to set
     */
    public void setECache (int eCache) {
        m_ECache = eCache;
    }

    /**
     * set the id # of the cpu
     *
     * @param id id # to be set
     */
    public void setID (int id) {
        m_ID = id;
    }

    /**
     * set the speed of the cpu
     *
     * @param speed speed to be set
     */
    public void setSpeed (int speed) {
        m_Speed = speed;
    }
}
