package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Iterator;
import java.util.Vector;

/**
 * Provides the instances of the SG domain CIM class.
 */
public class SGDomainProvider extends ResourceProvider {

//===========================================================================
// instance variables
//===========================================================================
    protected String m_ProviderClass;

//===========================================================================
// constructors
//===========================================================================
    public SGDomainProvider() {
        // The runtime class name is stored, so a subclass is matched against its own name in the
        // Provider qualifier checks below.
        m_ProviderClass = this.getClass().getName();
        Logger.logDebug(m_ProviderClass + " constructor");
    }

//===========================================================================
// method definition
//===========================================================================
    private void copyKeys(CIMObjectPath op, SGDomain domain) {
        // Only the first key is read, and its value must be an UnsignedInt32. An empty key list or
        // another value type throws a runtime exception here, not a CIMException.
        CIMProperty property =
            (CIMProperty) op.getKeys().elementAt(0);
        CIMValue value = property.getValue();
        UnsignedInt32 domainId = (UnsignedInt32) value.getValue();
        domain.setId(domainId.intValue());
    }

    /**
     * public Vector enumInstances(CIMObjectPath path, boolean deep, CIMClass cc)  throws CIMException
     *
     * @param op The CIMObjectPath for the class
     * @param deep If false, only return properties locally defined.
     * @param cc The CIMClass for these instances
     *
     * @return a Vector of CIMObjectPaths containing keys for each instance of this CIMClass.
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
                       throws CIMException
    {
        Logger.logDebug("enumInstances called with out localOnly");
        Logger.logDebug(" ObjectPath - " + op);
        Logger.logDebug("Deep - " + deep);
        Logger.logDebug("Cc - " + cc.getName());
        Vector copVector = new Vector();
        Vector resVector = new Vector();

        // check if it is domain provider
        CIMValue providerCls = cc.getQualifier("Provider").getValue();

        // Instances are listed only when the class's Provider qualifier value contains this
        // provider's class name. Otherwise an empty Vector is returned, not an error.
        if (providerCls.contains(m_ProviderClass))
        {
            SGDomain domain = new SGDomain();
            resVector = domain.getResources();
            Iterator resIter = resVector.iterator();
            domain = null;
            CIMObjectPath cop = null;
            while (resIter.hasNext()) {
                domain = (SGDomain) resIter.next();
                // Each path reuses the caller's class name and namespace and carries only the Id
                // key. Property values are filled in only by the other enumInstances and by
                // getInstance.
                cop = new CIMObjectPath (op.getObjectName(),
                                         op.getNameSpace());
                cop.addKey("Id", new CIMValue(
                                 new UnsignedInt32(domain.getId())));
                copVector.add(cop);
            }
            Logger.logDebug("Number of domains - " + copVector.size());
            return copVector;
        } else {
            Logger.logDebug("Unmatch provider class.");
            return copVector;
        }
    }

    /**
     * public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc, boolean localOnly)  throws CIMException
     *
     * @param op The CIMObjectPath containing the namespace, classname, and required keyfields
     * @param deep If false, only return properties locally defined.
     * @param cc The CIMClass for these instances
     * @param localOnly If false, all inherited properties will be included
     * @return the CIMInstances of this CIMClass
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc, boolean localOnly)  throws CIMException {
        Logger.logDebug("enumInstances called with localOnly");
        Logger.logDebug(" ObjectPath - " + op);
        Logger.logDebug("Deep - " + deep);
        Logger.logDebug("Cc - " + cc.getName());
        Vector instVector = new Vector();
        Vector resVector = new Vector();

        // check if it is domain provider
        CIMValue providerCls = cc.getQualifier("Provider").getValue();
        // This is the same qualifier gate as the path-only enumInstances. A mismatch is logged as
        // an error here, but it still yields an empty Vector.
        if (providerCls.contains(m_ProviderClass))
        {
            SGDomain domain = new SGDomain();
            resVector = domain.getResources();
            Iterator resIter = resVector.iterator();
            domain = null;
            CIMInstance inst = null;
            while (resIter.hasNext()) {
                domain = (SGDomain) resIter.next();
                inst = cc.newInstance();
                updateInstance(cc, inst, domain);
                // The trimmed instance returned by localElements replaces the full one, so its
                // result is what gets stored.
                if (localOnly) {
                    inst = inst.localElements();
                }
                instVector.add(inst);
            }
            Logger.logDebug("Number of domains - " + instVector.size());
            return instVector;
        } else
        {
            Logger.logErr("Unmatched provider class.");
            return instVector;
        }
    }

    /**
     * spec defined method
     * @param op the object name for the class
     * @param cc the CIMClass
     * @param localOnly true iff we only require local property values
     * @return the complete instance
     */
    public CIMInstance getInstance(CIMObjectPath op, CIMClass cc,boolean localOnly ) throws CIMException {

        // Validation runs before the Provider qualifier check. The requested Id therefore goes to
        // AttachmentPoint.validateDomainID even for a class this provider does not serve.
        validateDomainName(op);

        CIMInstance inst = null;
        Logger.logDebug(m_ProviderClass + ".getInstance called");
        Logger.logDebug("Object - " + op);

        // check if it is domain provider
        CIMValue providerCls = cc.getQualifier("Provider").getValue();
        // Null is returned both when the qualifier does not match and when getResource reports
        // failure. A caller cannot tell the two cases apart.
        if (providerCls.contains(m_ProviderClass))
        {
            SGDomain domain = new SGDomain();
            copyKeys(op, domain);
            if (!domain.getResource()) {
                Logger.logErr("getResource failed");
            } else {
                Logger.logDebug("Domain - " + domain.toString());
                inst = cc.newInstance();
                updateInstance(cc, inst, domain);

                if (localOnly) {
                    inst = inst.localElements();
                }
                Logger.logDebug("Updated inst - " + inst);
            }
        }
        return inst;
    }

    /**
     * Boxes each int in order so the list can be wrapped in an array CIMValue. An empty array
     * gives an empty Vector.
     */
    private Vector
    intArrayToVector(int [] intArray) {
        Vector intVec = new Vector(intArray.length);
        for (int i = 0; i < intArray.length; i++) {
            intVec.add(new Integer(intArray[i]));
        }
        return intVec;
    }

    /**
     *
     * @param cc the local class definition for this class
     * @param inst the instance to update
     * @param domain the domain data to put in inst
     */
    protected void updateInstance(CIMClass cc, CIMInstance inst, SGDomain domain)
    {
        Logger.logDebug("updateInstance(cc, inst, domain)");
        // Id uses the same UnsignedInt32 type as the key built in enumInstances.
        inst.setProperty("Id", new CIMValue(
                         new UnsignedInt32(domain.getId())));

        Logger.logDebug("setting BoardRelationship");
        Vector boardRelVec = intArrayToVector(domain.getBoardRelationship());
        CIMDataType cdt = new CIMDataType(19);
        Logger.logDebug("creating CIMValue");
        CIMValue cv = new CIMValue(boardRelVec, cdt);
        Logger.logDebug("cv.toMOF= " + cv.toMOF());
        Logger.logDebug("cv.getType().toMOF= " + cv.getType().toMOF());
        inst.setProperty("BoardRelationship", cv);
        inst.setProperty("KeyswitchPosition", new CIMValue(
                         new UnsignedInt32(domain.getKeyswitchPosition())));
        inst.setProperty("State", new CIMValue(
                         new UnsignedInt32(domain.getState())));
    }

    /**
     * Reads the key the same way as copyKeys, taking the first key only as an UnsignedInt32, and
     * passes its intValue on for validation.
     */
    public void validateDomainName(CIMObjectPath op)
                                            throws CIMException {
            CIMProperty property =
                (CIMProperty) op.getKeys().elementAt(0);
            CIMValue objVal = property.getValue();
            int domainID = ((UnsignedInt32)objVal.getValue()).intValue();
            AttachmentPoint.validateDomainID( domainID);
    }

} // end class SGDomainProvider
