/*
 * Specializes an attachment point as a system board that keeps two flags, assigned and powered-on,
 * taken from the misc-info names the base class supplies. getResource and getResources call the
 * base class lookups, then keep or reject each result by matching its type string against a fixed
 * set of board type names. Accepted boards get their flags filled by populateSubclassMembers.
 * assign, unassign, poweron and poweroff forward to hardwareFunc with codes 0, 1, 2 and 3.
 */
package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.Vector;

public class CHSystemBoard extends AttachmentPoint 
{
        //
        // Members
        //
    protected boolean 	m_Assigned;

    protected boolean 	m_PoweredOn;

        //
        // Constructors
        //
public CHSystemBoard() {
    super();
    Logger.logDebug("CHSystemBoard() constructor");
}
/**
 * Copies the base attachment point and derives the flags at once, so boards built by getResources
 * arrive with their flags set; the other constructors do not set the flags.
 */
public CHSystemBoard(AttachmentPoint ap) {
    super(ap);
    Logger.logDebug("CHSystemBoard(AttachmentPoint ap) constructor");

    populateSubclassMembers();
}
public CHSystemBoard( String user ) 
{
	super( user );
	Logger.logDebug("CHSystemBoard(String user) constructor"); 
}
    //
    // Public Methods
    //

public Integer assign(Vector inParams, Vector outParams)
{
	return hardwareFunc(0, inParams, outParams);
}

/**
* @return boolean
*/
public boolean getAssigned() 
{
	return m_Assigned;
}

/**
* @return boolean
*/

public boolean getPoweredOn() 
{
	return m_PoweredOn;
}

public boolean getResource(
	String hwOptions,
	StringBuffer error)
{
	boolean status = super.getResource( hwOptions, error );

	// A lookup that succeeds on a non-board type is turned into a failure and logged with its
	// logical and domain IDs; a failed lookup is returned unchanged without logging here.
	if ( status && isSystemBoardType( m_Type) )
		populateSubclassMembers();
	else
	if ( status )
	{
		Logger.logErr( new StringBuffer("CHSystemBoard::getResource() m_LogicalID = ").
													append(m_LogicalID).
													append("m_DomainID = ").
													append(m_DomainID).
													append(" is not ").
													append("SystemBoard type").toString() );
		status = false;
	}

	return status;
}
public Vector getResources(
	int domainID, 
	String hwOptions,
	String listOptions,
	StringBuffer error)
{
	Vector sbVector	= null;
	// A null from the base call passes through as null; otherwise the result holds only the
	// board-typed entries, each rewrapped as a CHSystemBoard, so it may be empty.
	Vector apVector = super.getResources(domainID, hwOptions, listOptions, error);

	if ( apVector != null )
	{
		sbVector = new Vector(apVector.size());
        Iterator apIter = apVector.iterator();
        CHSystemBoard sb = null;
        
        while( apIter.hasNext() ) 
        {
			AttachmentPoint ap = (AttachmentPoint)apIter.next();
			if ( isSystemBoardType( ap.m_Type) )
			{
				sb = new CHSystemBoard( ap );
				sbVector.add( sb );
			}
		}
		return sbVector;
	}
	else
		return sbVector;
}
/**
* @return boolean
* @param apType java.lang.String
*/
private boolean isSystemBoardType(String apType) {
	boolean isSGSystemBoard = false;
	boolean isXCSystemBoard = false;

// Matching is exact and case-sensitive, which is why both "CPCI_I/O_bo" and "CPCI_I/O_Bo" are
// listed; the second set is checked only when the first misses, and a null apType would throw.
isXCSystemBoard = apType.equals("CPU")
					|| apType.equals("WIB")
					|| apType.equals("MCPU")
					
					|| apType.equals("PCI")
					|| apType.equals("HPCI")
					|| apType.equals("HPCI+")
					|| apType.equals("WPCI");

	if (!isXCSystemBoard)
	{
	isSGSystemBoard = apType.equals("CPU_Board")
								|| apType.equals("COD_CPU_Boa")
								|| apType.equals("WIB_Board")
								|| apType.equals("CPU_Board_V")
					
								|| apType.equals("PCI_I/O_Boa") 
								|| apType.equals("CPCI_I/O_bo")
								|| apType.equals("CPCI_I/O_Bo")							 
								|| apType.equals("Fire_Link/C")
								|| apType.equals("WCI_cPCI_I/");
	}
	return isSGSystemBoard || isXCSystemBoard;
}
    //
    // Public Methods
    //

public void populateSubclassMembers() 
{
	boolean	 			assigned	= false;
	boolean	 			poweredOn	= false;
	String				name		= "";

	// Both flags start at false on every call, so a name missing from the list clears a flag set
	// earlier; names other than the two are ignored.
	Iterator nameIter = getMiscInfoPairs().iterator();
	while ( nameIter.hasNext() ) 
	{
		name = (String)nameIter.next();

		if ( name.equals("assigned") )
			assigned = true;
		else
		if ( name.equals("powered-on") )
			poweredOn = true;
		
	}
	setAssigned(assigned);
	setPoweredOn(poweredOn);
}
public Integer poweroff(Vector inParams, Vector outParams)
{
	return hardwareFunc(3, inParams, outParams);
}
public Integer poweron(Vector inParams, Vector outParams)
{
	return hardwareFunc(2, inParams, outParams);
}
/**
* @param newAssigned boolean
*/
public void setAssigned(boolean newAssigned) 
{
	m_Assigned = newAssigned;
}
/**
* @param newPoweredOn boolean
*/
public void setPoweredOn(boolean newPoweredOn) 
{
	m_PoweredOn = newPoweredOn;
}

public Integer unassign(Vector inParams, Vector outParams)
{
	return hardwareFunc(1, inParams, outParams);
}
}
