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
 * Serves domain instances, but each request only proceeds when the class's Provider qualifier
 * names this class.
 */
public class XCDomainProvider extends ResourceProvider {

    protected String m_ProviderClass;

    public XCDomainProvider() {
	logDebug("XCDomainProvider constructor");
	// The runtime class name is used, so a subclass must be named in the Provider qualifier
	// itself.
	m_ProviderClass = this.getClass().getName();
    }

    /**
     * This is an util function for copying keys from <code>CIMObjectPath</code>
     * to <code>XCDomain<code> object.
     */
    private void copyKeys(CIMObjectPath op, XCDomain domain) {
	// Only the first key is read, and it must hold an UnsignedInt32 domain id; any other type
	// throws ClassCastException.
	CIMProperty property = (CIMProperty)op.getKeys().elementAt(0);
        CIMValue value = property.getValue();
	UnsignedInt32 domainId = (UnsignedInt32)value.getValue();
	domain.setId(domainId.intValue());
    }

    /**
     * This method is called for an enumInstance operation.
     * Creates a vector of <code>CIMObjectPath</code>, one for each
     * domain.
     *
     * @param op            A <code>CIMObjectPath</code> describing the
     *                      instance.
     * @param deep          Only logged.
     * @param cc            A <code>CIMClass</code> representing the
     *                      class of the instance.
     *
     * @return - A <code>Vector</code> containing
     *  0 or more <code>CIMObjectPath</code>'s .
     *
     * @throws CIMException if the domains cannot be retrieved
     *
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc)
	throws CIMException {

        logDebug("enumInstances called with out localOnly");
        logDebug(" ObjectPath - " + op);
        logDebug("Deep - " + deep);
        logDebug("Cc - " + ((CIMElement)cc).getName());

        Vector copVector = new Vector();
        Vector resVector = new Vector();

        // On a mismatch an empty Vector is returned and only an error is logged.
        CIMValue providerCls = cc.getQualifier("Provider").getValue();
        if (providerCls.contains(m_ProviderClass)) {

	    XCDomain domain = new XCDomain();
	    // One native call returns every domain; this object only serves to make that call.
	    resVector = domain.getResources();

	    Iterator resIter = resVector.iterator();
	    domain = null;
	    while (resIter.hasNext()) {
		domain = (XCDomain)resIter.next();
		CIMObjectPath cop = new CIMObjectPath(op.getObjectName(),
		    op.getNameSpace());
		// Each path carries only the Id key, which copyKeys and validateDomainName later read back
		// as the first key.
		cop.addKey("Id", new CIMValue(
			new UnsignedInt32((domain.getId()))));
		copVector.add(cop);
	    }

	    logDebug("Number of domains - " + copVector.size());
        } else {
	    logErr("Unmatch provider class.");
	}

	return copVector;
    }


    /**
     * This method is called for an enumInstance operation.
     * Creates a vector of <code>CIMInstance</code>, one for each
     * domain.
     *
     * @param op            A <code>CIMObjectPath</code> describing the
     *                      instance.
     * @param deep          Only logged.
     * @param cc            A <code>CIMClass</code> representing the
     *                      class of the instance.
     * @param localOnly     Boolean defining if the instance or its class
     *                      qualifiers should include superclass forms.
     *
     * @return - A <code>Vector</code> containing
     *  0 or more <code>CIMInstance</code>'s .
     *
     * @throws CIMException if the domains cannot be retrieved
     *
     */
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc,
    	boolean localOnly) throws CIMException {

        logDebug("enumInstances called with localOnly");
        logDebug(" ObjectPath - " + op);
        logDebug("Deep - " + deep);
        logDebug("Cc - " + ((CIMElement)cc).getName());

        Vector instVector = new Vector();
        Vector resVector = new Vector();

        CIMValue providerCls = cc.getQualifier("Provider").getValue();
        if (providerCls.contains(m_ProviderClass)) {

	    XCDomain domain = new XCDomain();
	    // The same native call as the path enumeration, so both variants list the same domains.
	    resVector = domain.getResources();	

	    Iterator resIter = resVector.iterator();
	    domain = null;
	    CIMInstance inst = null;
	    while (resIter.hasNext()) {
		domain = (XCDomain)resIter.next();
		inst = cc.newInstance();
		updateInstance(cc, inst, domain);
		if (localOnly) {
                    inst = inst.localElements();
		}
		instVector.add(inst);
	    }
	    logDebug("Number of domains - " + instVector.size());
        } else {
	    logErr("Unmatched provider class.");
	}

	return instVector;
    }


    /**
     * This method is called for a getInstance operation.
     * Creates a <code>CIMInstance</code> for a particular
     * instance.
     *
     * @param op            A <code>CIMObjectPath</code> describing the
     *                      instance.
     * @param cc            A <code>CIMClass</code> representing the
     *                      class of the instance.
     * @param localOnly     Boolean defining if the instance or its class
     *                      qualifiers should include superclass forms.
     *
     * @return - A <code>CIMInstance</code>, or null if the domain could
     *           not be retrieved or the provider class does not match.
     *
     * @throws CIMException if the domain id is invalid or the domain
     *         cannot be retrieved
     * 
     */

    public CIMInstance getInstance(CIMObjectPath op, CIMClass cc,
	boolean localOnly) throws CIMException {

	// Validation runs before the provider check, so an invalid id throws even when the class does
	// not match.
	validateDomainName(op);

	CIMInstance inst = null;
        logDebug(m_ProviderClass + ".getInstance called");
        logDebug(" ObjectPath - " + op);

        CIMValue providerCls = cc.getQualifier("Provider").getValue();

        if (providerCls.contains(m_ProviderClass)) {
	    XCDomain domain = new XCDomain();

	    copyKeys(op, domain);

	    // Retrieval failure gives null rather than an exception, so callers must handle null.
	    if (!domain.getResource()) {
		logErr("getResource failed");
		return null;
	    }

	    logDebug("Domain - " + domain.toString());

	    inst = cc.newInstance();		
	    updateInstance(cc, inst, domain);
	    if (localOnly) {
                inst = inst.localElements();
	    }
 	    logDebug("Updated inst - " + inst);
	}

	// Also null when the Provider qualifier does not name this class.
	return inst;
    }


    /**
     * Utility method for updateInstance
     */
    private Vector intArrayToVector(int[] intArray) {
	// Boxes each value in order, keeping the board positions of the source array.
	Vector intVec = new Vector(intArray.length);
	for (int i = 0; i < intArray.length; i++) {
	    intVec.add(new Integer(intArray[i]));
	}
	return intVec;
    }


    /**
     * Copies the attributes of an XCDomain into the instance.
     */
    protected void updateInstance(CIMClass cc, CIMInstance inst, XCDomain domain)
    {
	logDebug("updateInstance(cc, inst, domain)");
	inst.setProperty("Id", new CIMValue(new UnsignedInt32(domain.getId())));

	inst.setProperty("ActiveEthernetBoard",
	    new CIMValue(domain.getActiveEthernetBoard()));

	inst.setProperty("AdminGroup", new CIMValue(domain.getAdminGroup()));

	logDebug("setting BoardRelationship");

	// The vector holds one Integer per board slot, in array order.
	Vector boardRelVec = intArrayToVector(domain.getBoardRelationship());
        CIMDataType cdt = new CIMDataType(19);
	CIMValue cv = new CIMValue(boardRelVec, cdt);
	logDebug("cv.toMOF= " +  cv.toMOF());
	logDebug("cv.getType().toMOF= " + cv.getType().toMOF());
	inst.setProperty("BoardRelationship", cv);

	inst.setProperty("State",
	    new CIMValue(new UnsignedInt32(domain.getState())));

	inst.setProperty("KeyswitchPosition", new CIMValue(
	    new UnsignedInt32(domain.getKeyswitchPosition())));

	inst.setProperty("ReconfigGroup",
	    new CIMValue(domain.getReconfigGroup()));
    }

    /**
     * Reads the first key like copyKeys, and AttachmentPoint.validateDomainID rejects an invalid
     * id with a CIMException.
     */
    public void validateDomainName(CIMObjectPath op) throws CIMException {
	
        CIMProperty property = (CIMProperty)op.getKeys().elementAt(0);
        CIMValue value = property.getValue();
	int domainID = ((UnsignedInt32)value.getValue()).intValue();
	AttachmentPoint.validateDomainID(domainID);
    }
}
