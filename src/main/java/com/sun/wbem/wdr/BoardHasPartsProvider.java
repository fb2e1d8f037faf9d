package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;

/**
 * The user-defined Windmd method provider for the Sun_BoardHasParts Class
 */
public class BoardHasPartsProvider extends AssociationProvider {

    /**
     * constructor
     */
    public BoardHasPartsProvider () {
        // Replaces the inherited provider class name with this class's name.
        super.m_ProviderClass = this.getClass().getName();
        Logger.logDebug (super.m_ProviderClass + " constructor");
    }

    /**
     * Test if two instances are associated.
     *
     * @param group CIMInstance for group component
     * @param part CIMInstance for part componenet
     * @return boolean specifying whether the two instances are associated
     */
    protected boolean areAssociated (CIMInstance group, CIMInstance part) {
        CIMProperty boardLogIDProp = group.getProperty ("LogicalID");
        CIMProperty partLogIDProp = part.getProperty ("LogicalID");

        // Does the board own the part?
        String boardLogID = (String)boardLogIDProp.getValue().getValue();
        String partLogID = (String)partLogIDProp.getValue().getValue();
        // A part belongs to a board when the part's LogicalID starts with the board's LogicalID
        // plus "::". For example, board "SB0" owns "SB0::cpu0" but not "SB01::cpu0"; the separator
        // rules out that plain prefix match.
        return partLogID.startsWith (boardLogID + "::");
    }

    /**
     * Sets the properties of the given instance for the specified instances
     *
     * @param assocInst CIMInstance destination of assoc properties to set
     * @param group CIMInstance of group to refer to
     * @param part CIMInstance of part to refer to
     */
    protected void updateInstance (
            CIMInstance assocInst,
            CIMInstance group,
            CIMInstance part) {
        CIMObjectPath groupRef = AssociationProvider.getInstanceOP (group);
        CIMDataType groupRefType = new CIMDataType (group.getClassName());

        CIMObjectPath partRef = AssociationProvider.getInstanceOP (part);
        CIMDataType partRefType = new CIMDataType (part.getClassName());

        // Each reference carries the referenced instance's class name as its type.
        assocInst.setProperty ("GroupComponent", new CIMValue (groupRef, groupRefType));
        assocInst.setProperty ("PartComponent", new CIMValue (partRef, partRefType));
    }
}
