/*
 * Presents an attachment point as a system board with assigned and powered-on flags. Lookups go
 * through the AttachmentPoint base and are accepted only when the type string passes
 * isSystemBoardType; the flags are then derived from the misc info list. assign, unassign, poweron
 * and poweroff each forward their CIM parameters to the inherited hardwareFunc with a distinct
 * numeric code.
 */
package com.sun.wbem.wdr;

import java.util.Iterator;
import java.util.Vector;

public class CHSystemBoard extends AttachmentPoint 
{
    protected boolean m_Assigned;
    protected boolean m_PoweredOn;
    
    public 
    CHSystemBoard()
    {
	super();
	Logger.logDebug("CHSystemBoard() constructor");
    }
    
    public 
    CHSystemBoard(AttachmentPoint ap)
    {
	super(ap);
	Logger.logDebug("CHSystemBoard(AttachmentPoint ap) constructor");
	populateSubclassMembers();
    }

    public 
    CHSystemBoard(String user)
    {
	super(user);
	Logger.logDebug("CHSystemBoard(String user) constructor");
    }
    
    public Integer
    assign(Vector inParams,
	   Vector outParams)
    {
	// The four board operations differ only in the code passed here; status and out parameters
	// come straight from hardwareFunc.
	return hardwareFunc(0, 
			    inParams,
			    outParams);
    }

    ////////////////////////////////////////////////////////////
    // Accessor functions
    ////////////////////////////////////////////////////////////
    
    public boolean 
    getAssigned()
    {
	return m_Assigned;
    }
    
    public boolean 
    getPoweredOn()
    {
	return m_PoweredOn;
    }
    
    public boolean
    getResource(String hwOptions,
		StringBuffer error)
    {
	boolean status = super.getResource(hwOptions, error);
	
	// Unlike the CPU classes, the type check is against a set of board type names rather than one
	// fixed string.
	if(status && isSystemBoardType(m_Type)) {
	    populateSubclassMembers();
	} else if(status) {
	    Logger.logErr(new StringBuffer(
		"CHSystemBoard::getResource() m_LogicalID = ").append(
		m_LogicalID).append(
		"m_DomainID = ").append(
		m_DomainID).append(
		" is not ").append(
		"SystemBoard type").toString());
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
	Vector sbVector = null;
	Vector apVector = super.getResources(
	    domainID, hwOptions, listOptions, error);

	if(apVector != null) {
	    sbVector = new Vector(apVector.size());	
	    Iterator   apIter = apVector.iterator();
	    AttachmentPoint	ap;
	    CHSystemBoard	sb = null;

	    while(apIter.hasNext()) {
		ap = (AttachmentPoint)apIter.next();

		// return back systemboards
		if(isSystemBoardType(ap.m_Type)) {
		    sb = new CHSystemBoard(ap);
		    sbVector.add(sb);
		}
	    }
	} else {
	    // A null base result stays null.
	    return sbVector;
	}
	return sbVector;
    }
    
    private boolean
    isSystemBoardType(String apType) {
	boolean	isSGSystemBoard = false;
	boolean	isXCSystemBoard = false;
	boolean isNewSGSystemBoard = false;
	
	// Matching is exact and case-sensitive, so "CPU" matches here while "cpu" does not.
	isXCSystemBoard = (apType.equals("CPU") ||
	    apType.equals("V3CPU") ||
	    apType.equals("WIB") ||
	    apType.equals("MCPU") ||
	    apType.equals("PCI") ||
	    apType.equals("HPCI") ||
	    apType.equals("HPCI+") ||
	    apType.equals("WPCI"));	

	// "CPU" is in both lists; the XC list catches it first, which does not change the result
	// because all flags are OR'd at the end.
	if (!isXCSystemBoard) { // No point in testing if already found to match.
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
	if (!isXCSystemBoard && !isSGSystemBoard) {
	    try {
		// A prefix test catches type names not listed above: "CPU_V4" yields "CPU_V" and matches,
		// while a type shorter than five characters makes substring throw and counts as no match.
		isNewSGSystemBoard = "CPU_V".equals(apType.substring(0, 5));
	    } catch (IndexOutOfBoundsException e) {
		isNewSGSystemBoard = false;
	    }
	}
	if (!isXCSystemBoard && !isSGSystemBoard && !isNewSGSystemBoard) {
	    try {
		// The same prefix test over nine characters: "COD_CPU_V4" matches, while "COD" throws and
		// stays false.
		isNewSGSystemBoard = "COD_CPU_V".equals(apType.substring(0, 9));
	    } catch (IndexOutOfBoundsException e) {
		isNewSGSystemBoard = false;
	    }
	}

	return (isSGSystemBoard || isXCSystemBoard || isNewSGSystemBoard);
    }

    ////////////////////////////////////////////////////////////
    // Helper functions
    ////////////////////////////////////////////////////////////
    
    public void
    populateSubclassMembers()
    {
	String	   name; 
	boolean	   assigned  = false;
	boolean	   poweredOn = false;
    
	// Each element is tested as a flag name, with no value read after it; "assigned" or
	// "powered-on" anywhere in the list sets that flag, and absence leaves it false.
	Iterator   nameIter = getMiscInfoPairs().iterator();

	while(nameIter.hasNext()) {
	    name    = (String)nameIter.next();

	    if(name.equals("assigned")) {
		assigned = true;
	    } else if(name.equals("powered-on")) {
		poweredOn = true;
	    } 
	}

	// Both flags are written on every call, so a flag now missing clears an earlier true value.
	setAssigned(assigned);
	setPoweredOn(poweredOn);
    }

    public Integer
    poweroff(Vector inParams,
	     Vector outParams)
    {
	return hardwareFunc(3, 
			    inParams,
			    outParams);
    }

    public Integer
    poweron(Vector inParams,
	    Vector outParams)
    {
	return hardwareFunc(2, 
			    inParams,
			    outParams);
    }

    public void
    setAssigned(boolean assigned)
    {
	m_Assigned = assigned;
    }
    
    public void
    setPoweredOn(boolean poweredOn)
    {
	m_PoweredOn = poweredOn;
    }
    
    public Integer
    unassign(Vector inParams,
	     Vector outParams)
    {
	return hardwareFunc(1,
	    inParams,
	    outParams);
    }
}
