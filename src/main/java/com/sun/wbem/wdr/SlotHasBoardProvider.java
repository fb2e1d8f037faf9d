package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

/**
 * Class implementing the SlotHasBoard association provider.  It derives
 * from AssociationProvider.  This class is used to determine if a Slot is
 * associated to a Board.  A Board ID may carry a node prefix, so a Board ID
 * "N0.SB5" matches Slot ID/LogicalID "SB5".
 */
public class SlotHasBoardProvider extends AssociationProvider {

    /**
     * Constructor for slot has board provider.
     */
    public SlotHasBoardProvider() 
	{
        super.m_ProviderClass = this.getClass().getName();
        logDebug(super.m_ProviderClass + " constructor");
    }

    /**
     * Determines if the instances passed in are associated.  Matches on
     * LogicalID after first stripping the NodeID portion of the Board
     * reference.  If the Board ID is a Node Path such as N0.SB5, the first 3
     * letters, N0., are the NodeID and the Slot ID is then SB5.
     * @param group CIMInstance representing the group
     * @param part CIMInstance representing the component
     * @return boolean indicating if group and component are associated
     */
    protected boolean areAssociated(CIMInstance group, CIMInstance part)
	{
		// Only the length of nodePrefix is used, which is 3 characters.
		String nodePrefix;
        CIMProperty groupProp = 
				group.getProperty("LogicalID");
        CIMProperty partProp = 
				part.getProperty("LogicalID");
		
		// Get the string values from the CIMValues
        String group_ve = (String) groupProp.getValue().getValue();
		// The prefix test below reads indexes 0 and 2, so part_ve must have at least 3 characters
		// or charAt throws StringIndexOutOfBoundsException.
		String part_ve = (String) partProp.getValue().getValue();

		/*
		 * A node path always starts with "Nx.", where x is a single
		 * character.
		 */
		nodePrefix = "Nx.";

		/*
		 * A nodepath will always have a "." as the delimiter.  If it's this
		 * pattern, then strip out the node path.
		 */
		if ((part_ve.charAt(0) == 'N') && (part_ve.charAt(2) == '.'))
		{
			// Drops the first 3 characters, so "N0.SB5" becomes "SB5". An ID without the prefix is
			// compared unchanged.
			part_ve = part_ve.substring(nodePrefix.length());
		}

        // Exact, case-sensitive match, so "sb5" does not match "SB5".
        return group_ve.equals(part_ve);
    }

    /**
     * Updates the CIMInstance for an association.
     * @param assocInst The actual association instance to be refstuffed.
     * @param group The group part of the association.
     * @param part The part of the association.
     */
    protected void updateInstance(CIMInstance assocInst,
			CIMInstance group, CIMInstance part) 
	{
		// The slot (group) becomes the Antecedent and the board (part) the Dependent. Swapping
		// them would invert the association.
		CIMObjectPath groupRef = AssociationProvider.getInstanceOP(group);
        CIMDataType groupRefType = new CIMDataType(group.getClassName());
        CIMObjectPath partRef = AssociationProvider.getInstanceOP(part);
        CIMDataType partRefType = new CIMDataType(part.getClassName());

        assocInst.setProperty("Antecedent",
			  new CIMValue(groupRef, groupRefType));
        assocInst.setProperty("Dependent",
			  new CIMValue(partRef, partRefType));
    }
}
