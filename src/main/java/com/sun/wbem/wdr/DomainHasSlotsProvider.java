package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;

import java.util.Vector;

/**
 * A provider that supplies slots associated with a
 * Domain.
 * 
 * @see AssociationProvider
 */

public class DomainHasSlotsProvider extends AssociationProvider {

    /**
     * The sole constructor.
     */
    public DomainHasSlotsProvider () {
        super();
        // Set after super() so the constructor's and later log messages name this class.
        super.m_ProviderClass = this.getClass().getName();
        Logger.logDebug(
            new StringBuffer(String.valueOf(super.m_ProviderClass)).append(" constructor")
            .toString());
    }

    /**
     * Return a Boolean based upon whether the Group and Part are associated.
     * @param Group The <tt>CIMInstance</tt> of the Group.
     * @param Part The <tt>CIMInstance</tt> of the Part.
     * @return true if the Group and Part are associated.
     */
    protected boolean areAssociated(CIMInstance Group, CIMInstance Part) {

        final int AVAILABLE = 2;

        // The slot belongs to the group if its relationship is at least AVAILABLE.
        Logger.logDebug(
                new StringBuffer(
                        String.valueOf(super.m_ProviderClass))
                        .append(" areAssociated").toString());

        // BoardRelationship runs parallel to its BitValues qualifier: the slot's LogicalID is
        // looked up in BitValues and that index selects the entry. With BitValues {"X","Y"},
        // BoardRelationship {1,3} and slot "Y", the index is 1 and 3 >= 2, so they are associated.
        CIMProperty brdRelProp = Group.getProperty("BoardRelationship");
        CIMValue cv = brdRelProp.getValue();
        Vector brdRelVec = (Vector)cv.getValue();
        Integer[] brdRel = (Integer[])brdRelVec.toArray(new Integer[0]);
        CIMProperty slotLogIDProp = Part.getProperty("LogicalID");
        String slotLogID = (String)slotLogIDProp.getValue().getValue();
        // need to find out which physical slot this slot corresponds to
        int slotIndex = getQualArrayIndex(brdRelProp, "BitValues", slotLogID);
        if (slotIndex < 0) {
            return false;
        }
        return brdRel[slotIndex].intValue() >= AVAILABLE;
    }

    /**
     * Determine the index of the string in
     * the array from the associated qualifier, or -1 if not found.
     */
    protected int getQualArrayIndex(
                                   CIMProperty cp,
                                   String qualName,
                                   String qualValue) {
        // Matching is exact and case-sensitive; the first match wins and -1 means not found. The
        // qualifier must exist and hold a string array.
        int index = -1;
        CIMQualifier cq = cp.getQualifier(qualName);
        CIMValue cv = cq.getValue();
        Vector qualVec = (Vector)cv.getValue();
        String[] qualArray = (String[])qualVec.toArray(new String[0]);
        for (int i = 0; i< qualArray.length; i++) {
            if (qualArray[i].equals(qualValue)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Sets the property values for an Association instance.
     */
    protected void updateInstance(CIMInstance assocInst, CIMInstance group,
                                  CIMInstance part) {
        CIMObjectPath groupRef = getInstanceOP(group);
        CIMDataType groupRefType = new CIMDataType(group.getClassName());
        CIMObjectPath partRef = getInstanceOP(part);
        CIMDataType partRefType = new CIMDataType(part.getClassName());

        assocInst.setProperty("Collection",
                new CIMValue(groupRef, groupRefType));
        assocInst.setProperty("Member",
                new CIMValue(partRef, partRefType));
    }
}
