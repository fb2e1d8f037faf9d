/*
 * Gives a CPU view of an attachment point whose ID, external cache and speed come from the misc
 * name/value pairs, with base-class lookups filtered to type "cpu". The ID is an int taken from
 * the first comma-separated field of cpuid. The copy constructor populates at once; the other
 * constructors wait for a successful getResource.
 */
package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class CHCPU extends AttachmentPoint 
{
    protected int m_ECache;
    protected int m_ID;
    protected int m_Speed;
    
    public 
    CHCPU()
    {
	super();
	Logger.logDebug("CHCPU() constructor");
    }
    
    public 
    CHCPU(AttachmentPoint ap)
    {
	super(ap);
	Logger.logDebug("CHCPU(AttachmentPoint ap) constructor");
	populateSubclassMembers();
    }

    public 
    CHCPU(String user)
    {
	super(user);
	Logger.logDebug("CHCPU(String user) constructor");
    }
    
    ////////////////////////////////////////////////////////////
    // Accessor functions
    ////////////////////////////////////////////////////////////
    
    public int 
    getECache()
    {
	return m_ECache;
    }

    public int 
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
		"CHCPU::getResource() m_LogicalID = ").append(m_LogicalID).append(
		"m_DomainID = ").append(m_DomainID).append(
		" is not of type cpu").toString());
	    // A successful lookup of a non-"cpu" point is logged and reported as false.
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
	    CHCPU	    cpu = null;

	    while(apIter.hasNext()) {
		ap = (AttachmentPoint)apIter.next();

		// only return CPUs
		if(ap.m_Type.equals("cpu")) {
		    // Each kept entry is parsed on construction, so elements arrive with their CPU fields
		    // already set.
		    cpu = new CHCPU(ap);
		    cpuVector.add(cpu);
		} 
	    }
	} else {
	    // A null from the base lookup is returned as null rather than as an empty Vector.
	    return cpuVector;
	}
	return cpuVector;
    }
    
    public int 
    getSpeed()
    {
	return m_Speed;
    }

    ////////////////////////////////////////////////////////////
    // Helper functions
    ////////////////////////////////////////////////////////////
    
    public void
    populateSubclassMembers()
    {
        String      name; 
        String      value;
        int	    id = 0;
        int         ecache = 0;
        int         speed = 0;
	String	    numStr;

        Iterator    nameValueIter = getMiscInfoPairs().iterator();
	StringTokenizer st;

        while(nameValueIter.hasNext()) 
	{
            // grab next name and value
            name = (String)nameValueIter.next();
            // Elements are consumed two at a time as name then value, so the list must have even
            // length or next() throws NoSuchElementException.
            value = (String)nameValueIter.next();
            
            // parse name
            if(name.equals("cpuid")) 
	    {
		// For cpuid "12,13" only the first token "12" is kept, giving id 12; an empty value makes
		// nextToken throw NoSuchElementException.
		st = new StringTokenizer(value, ",");
		numStr = st.nextToken();
                id = Integer.parseInt(numStr);
            } 
	    else if(name.equals("ecache")) 
	    {
                ecache = Integer.parseInt(value);
            } 
	    else if(name.equals("speed")) 
	    {
                speed = Integer.parseInt(value);
            } 
        }

        // Fields change only after the whole list parses, so a NumberFormatException from any
        // value leaves them as they were; missing names give 0.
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
    setID(int id)
    {
	m_ID = id;
    }
    
    public void
    setSpeed(int speed)
    {
	m_Speed = speed;
    }
}
