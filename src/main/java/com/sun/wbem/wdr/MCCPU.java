/*
 * Wraps an attachment point as a CPU record whose ID string, external cache size and speed are
 * parsed from the point's miscellaneous name/value pairs. getResource and getResources let the
 * AttachmentPoint base do the lookup, keep only entries whose type is exactly "cpu", and fill the
 * CPU fields through populateSubclassMembers. The copy constructor populates at once; the other
 * constructors leave the fields unset until a lookup succeeds.
 */
package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMValue;

import java.util.Iterator;
import java.util.Vector;

public class MCCPU extends AttachmentPoint 
{
    protected String   m_ID;
    protected int      m_ECache;
    protected int      m_Speed;
    
    public 
    MCCPU()
    {
	super();
	Logger.logDebug("MCCPU() constructor");
    }
    
    public 
    MCCPU(AttachmentPoint ap)
    {
	super(ap);
	Logger.logDebug("MCCPU(AttachmentPoint ap) constructor");
	populateSubclassMembers();
    }

    public 
    MCCPU(String user)
    {
	super(user);
	Logger.logDebug("MCCPU(String user) constructor");
    }
    
    ////////////////////////////////////////////////////////////
    // Accessor functions
    ////////////////////////////////////////////////////////////
    
    public int 
    getECache()
    {
	return m_ECache;
    }

    public String 
    getID()
    {
	return m_ID;
    }

    public boolean
    getResource(String hwOptions,
		StringBuffer error)
    {
	boolean status = super.getResource(hwOptions, error);
	
	if(status && m_Type.equals("cpu")) {
	    populateSubclassMembers();
	} else if(status) {
	    Logger.logErr(new StringBuffer(
		"MCCPU::getResource() m_LogicalID = ").append(m_LogicalID).append(
		"m_DomainID = ").append(m_DomainID).append(
		" is not of type cpu").toString());
	    // A successful lookup of a non-CPU point is returned as false, so callers do not get an
	    // MCCPU whose CPU fields were never parsed.
	    status = false;
	}
	    
	return status;
    }
    
    public Vector
    getResources(int	 domainID,
		 String  hwOptions,
		 String  listOptions,
		 StringBuffer error)
    {
	Vector cpuVector = null;
	Vector apVector = super.getResources(
	    domainID, hwOptions, listOptions, error);

	if(apVector != null) {
	    cpuVector = new Vector(apVector.size());
	    Iterator   apIter = apVector.iterator();
	    AttachmentPoint ap;
	    MCCPU	    cpu = null;

	    while(apIter.hasNext()) {
		ap = (AttachmentPoint)apIter.next();

		// only return CPUs
		if(ap.m_Type.equals("cpu")) {
		    cpu = new MCCPU(ap);
		    cpuVector.add(cpu);
		} 
	    }
	} else {
	    // A null from the base lookup is passed through as null, not as an empty Vector.
	    return cpuVector;
	}
	return cpuVector;
    }
    
    public int 
    getSpeed()
    {
	return m_Speed;
    }

    public Integer
    getcpuiddelimeter(Vector outParams)
    {
	int     status = 0;
	
	// Reports a comma as the delimiter with status 0, appending to outParams, which must be
	// non-null and modifiable.
	outParams.add(new CIMValue(","));
	return new Integer(status);
    }
    
    ////////////////////////////////////////////////////////////
    // Helper functions
    ////////////////////////////////////////////////////////////
    
    public void
    populateSubclassMembers()
    {
        String      name; 
        String      value;
        String      id = "0";
        int         ecache = 0;
        int         speed = 0;

        // The pair list must alternate name then value; each pass consumes two elements, so an odd
        // count makes the second next() throw NoSuchElementException.
        Iterator    nameValueIter = getMiscInfoPairs().iterator();

        while(nameValueIter.hasNext()) {
            // grab next name and value
            name = (String)nameValueIter.next();
            value = (String)nameValueIter.next();
            
            // parse name
            if(name.equals("cpuid")) {
                id = new String(value);
            } else if(name.equals("ecache")) {
                // A non-numeric ecache or speed throws NumberFormatException out of this method;
                // because the setters run only after the loop, the fields then keep their old
                // values.
                ecache = Integer.parseInt(value);
            } else if(name.equals("speed")) {
                speed = Integer.parseInt(value);
            } 
        }

        // Missing pairs fall back to id "0" and zero ecache and speed.
        setID(id);
        setECache(ecache);
        setSpeed(speed);
    }
    
    public void
    setECache(int eCache) 
    {
	m_ECache = eCache;
    }

    public void 
    setID(String id)
    {
	m_ID = id;
    }
    
    public void
    setSpeed(int speed)
    {
	m_Speed = speed;
    }
}
