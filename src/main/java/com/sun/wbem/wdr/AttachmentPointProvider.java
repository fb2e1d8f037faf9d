package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Iterator;
import java.util.Vector;

/**
 * The user-defined Windmd method provider for the Sun_AttachmentPoint Class and associated classes.
 * See also ResourceProvider
 */
public class AttachmentPointProvider extends ResourceProvider {

    /**
     * Holds the runtime class name, so in a subclass it names the subclass. The enumerate and get
     * methods act only when the class's Provider qualifier contains this value.
     */
    protected String m_ProviderClass = this.getClass().getName();

    /**
     * constructor
     */
    public AttachmentPointProvider () {
        Logger.logDebug (m_ProviderClass + " constructor");
    }

    /**
     * Copy the key(s) from the object path to the attachment point object.
     *
     * @param op object path of instance/class/method
     * @param ap attachment point object
     */
    private void copyKeys (CIMObjectPath op, AttachmentPoint ap) {
        // Keys are read by position. Element 0 must be the string LogicalID and element 1 the
        // UnsignedInt32 DomainID, the order enumInstances adds them in. A path with fewer keys or
        // other value types throws instead of failing cleanly.
        CIMProperty property = (CIMProperty)op.getKeys().elementAt (0);
        CIMValue value = property.getValue();
        String apID = (String)value.getValue();

        property = (CIMProperty)op.getKeys().elementAt (1);
        value = property.getValue();
        Logger.logDebug (m_ProviderClass + ".copyKeys: domainIDVal is of type " +
                value.getType());

        // The domain key is an unsigned 32-bit CIM value. intValue() turns it into the Java int
        // the attachment point stores.
        UnsignedInt32 domainID = (UnsignedInt32)value.getValue();
        Logger.logDebug (m_ProviderClass + ".copyKeys: after cast");
        ap.setLogicalID (apID);
        ap.setDomainID (domainID.intValue());
    }

    /**
     * Creates an AttachmentPoint instance
     *
     * @return a new AttachmentPoint instance or subclass instance
     */
    protected AttachmentPoint createAttachmentPoint () {
        // Every operation builds its attachment point through this factory. A subclass provider
        // overrides it so getResources and getResource run on its own subclass, which filters and
        // parses its own type.
        return new AttachmentPoint (m_Provider.getCurrentUser());
    }

    /**
     * Process the enumInstanceNames WBEM method call.
     *
     * @param op CIMObjectPath
     * @param deep boolean specifying whether to include subclasses (not currently supported)
     * @param cc class definition for use in constructing the new instance
     * @return Vector containing CIMObjectPaths for the instances
     * @exception CIMException
     */
    public Vector enumInstances (CIMObjectPath op, boolean deep, CIMClass cc) throws CIMException {
        // Returns object paths only, keyed by LogicalID and DomainID. Returns null when the
        // class's Provider qualifier does not name this provider.
        Timer pTimer = new Timer ("AttachmentPointProvider.enumInstances (names)");
        pTimer.start();

        Logger.logDebug ("enumInstances called with out localOnly");
        Logger.logDebug ("Object - " + op);
        Logger.logDebug ("Deep - " + deep);
        Vector copVector = null;
        Vector resVector = null;

        // if not a subclass, process; else, ignore.
        CIMValue providerCls = cc.getQualifier ("Provider").getValue();

        // Only classes whose Provider qualifier names this provider are served. For any other
        // class the method returns null, not an empty vector.
        if (providerCls.contains (m_ProviderClass)) {
            String hwOptions = "parsable";
            String listOptions = "class=sbd";
            StringBuffer error = new StringBuffer();
            AttachmentPoint attachPoint = createAttachmentPoint();

            // check authorization; if not authorized, throw exception
            if (!UserPermission.mayListAllAttachPoints (m_Provider.getCurrentUser())) {
                // The permission check comes before the native query, so a user without the
                // all-domain right triggers no hardware lookup.
                throw new CIMException ("CIM_ERR_ACCESS_DENIED",
                        ResourceMessage.getMsg (
                        "WDR.noPermissonToListAttachmentPoints",
                        new Object[]{m_Provider.getCurrentUser()}));
            }

            Timer nTimer = new Timer ("native AttachmentPoint.getResources");
            nTimer.start();
            // A domain ID of -1 asks for attachment points from all domains. A null result means
            // failure, and any reason has been written into error.
            resVector = attachPoint.getResources (-1, "parsable",
                    "class=sbd", error);
            nTimer.stop();
            nTimer.logInterval();

            if (resVector == null) {
                // An empty error buffer means no reason was given. Either way the caller gets
                // CIM_ERR_NOT_FOUND, never an empty result.
                if (error.length() == 0) {
                    Logger.logErr ("getResources failed");
                    throw new CIMException ("CIM_ERR_NOT_FOUND");
                } else {
                    Logger.logErr ("getResources failed with error: " + error);
                    throw new CIMException ("CIM_ERR_NOT_FOUND", error.toString());
                }
            }
            Logger.logDebug ("Number of AttachmentPoints - " + resVector.size());

            // set object path for return and add attachment points
            Iterator resIter = resVector.iterator();
            AttachmentPoint ap = null;
            copVector = new Vector (resVector.size());

            while (resIter.hasNext()) {
                ap = (AttachmentPoint)resIter.next();

                // add the attachment point to the vector
                CIMObjectPath cop = new CIMObjectPath (op.getObjectName(), op.getNameSpace());
                // LogicalID must be added before DomainID because copyKeys and
                // isValidAttachmentPointName read keys by position. DomainID is wrapped as
                // UnsignedInt32 to match the cast made there.
                cop.addKey ("LogicalID", new CIMValue (ap.getLogicalID()));
                cop.addKey ("DomainID", new CIMValue (new UnsignedInt32 (ap.getDomainID())));
                copVector.add (cop);
            }
            Logger.logDebug ("Number of attachment points - " + copVector.size());
        }
        pTimer.stop();
        pTimer.logInterval();
        return copVector;
    }

    /**
     * Process the enumInstances WBEM method call.
     *
     * @param op CIMObjectPath
     * @param deep boolean specifying whether to include subclasses (not currently supported)
     * @param cc class definition for use in constructing the new instance
     * @param localOnly boolean specifying whether to retrieve local properties only
     * @return Vector containing CIMInstances for the instances
     * @exception CIMException
     */
    public Vector enumInstances (
            CIMObjectPath op,
            boolean deep,
            CIMClass cc,
            boolean localOnly) throws CIMException {
        Timer pTimer = new Timer ("AttachmentPointProvider.enumInstances");
        pTimer.start();

        Logger.logDebug ("enumInstances called with localOnly");
        Logger.logDebug ("Object - " + op);
        Logger.logDebug ("Deep - " + deep);
        Vector instVector = null;
        Vector resVector = null;

        // if not a subclass, process; else, ignore.
        CIMValue providerCls = cc.getQualifier ("Provider").getValue();

        // Same provider match, permission check and native query as the names-only variant, but
        // full instances are built from the class definition.
        if (providerCls.contains (m_ProviderClass)) {
            String hwOptions = "parsable";
            String listOptions = "class=sbd";
            StringBuffer error = new StringBuffer();
            AttachmentPoint attachPoint = createAttachmentPoint();

            // check authorization; if not authorized, throw exception
            if (!UserPermission.mayListAllAttachPoints (m_Provider.getCurrentUser())) {
                throw new CIMException ("CIM_ERR_ACCESS_DENIED",
                        ResourceMessage.getMsg (
                        "WDR.noPermissonToListAttachmentPoints",
                        new Object[]{m_Provider.getCurrentUser()}));
            }

            Timer nTimer = new Timer ("native AttachmentPoint.getResources");
            nTimer.start();
            resVector = attachPoint.getResources (-1, "parsable",
                    "class=sbd", error);
            nTimer.stop();
            nTimer.logInterval();

            if (resVector == null) {
                if (error.length() == 0) {
                    Logger.logErr ("getResources failed");
                    throw new CIMException ("CIM_ERR_NOT_FOUND");
                } else {
                    Logger.logErr ("getResources failed with error: " + error);
                    throw new CIMException ("CIM_ERR_NOT_FOUND", error.toString());
                }
            }
            Logger.logDebug ("Number of points - " + resVector.size());

            Iterator resIter = resVector.iterator();
            AttachmentPoint ap = null;
            CIMInstance inst = null;
            instVector = new Vector (resVector.size());

            while (resIter.hasNext()) {
                ap = (AttachmentPoint)resIter.next();

                // build the instance
                inst = cc.newInstance();
                // updateInstance sets the base properties and then calls updateLocalProps, so a
                // subclass provider's extra properties are included here.
                updateInstance (inst, ap);

                if (localOnly) {
                    // The result of localElements is what gets stored, so it must be assigned back
                    // to inst.
                    inst = inst.localElements();
                }

                // add the attachment point to the vector
                instVector.add (inst);
            }
            Logger.logDebug ("Number of attachment points - " + instVector.size());
        }
        pTimer.stop();
        pTimer.logInterval();
        return instVector;
    }

    /**
     * Enumerate instances within the specified domain only. (This is a non-WBEM convenience method.)
     *
     * @param domainID identifies the domain of the AttachmentPoints to return
     * @param cc CIMClass definition for instantiating the instances
     * @param localOnly true=localonly, false=all
     * @return the instances of the specified class
     * @exception CIMException
     */
    public Vector enumInstancesByDomain (
            int domainID,
            CIMClass cc,
            boolean localOnly) throws CIMException {
        // Unlike enumInstances, permission is checked for this one domain, the native query is
        // limited to it instead of -1, and no timing is logged.
        Logger.logDebug ("enumInstancesByDomain called");
        Logger.logDebug ("domainID - " + domainID);
        Vector instVector = null;
        Vector resVector = null;

        // if not a subclass, process; else, ignore.
        CIMValue providerCls = cc.getQualifier ("Provider").getValue();

        if (providerCls.contains (m_ProviderClass)) {
            String hwOptions = "parsable";
            String listOptions = "class=sbd";
            StringBuffer error = new StringBuffer();
            AttachmentPoint attachPoint = createAttachmentPoint();

            // check authorization; if not authorized, throw exception
            if (!UserPermission.mayListAttachPoints (m_Provider.getCurrentUser(), domainID)) {
                // A user who may not list this domain is refused even when the domain has no
                // attachment points.
                throw new CIMException ("CIM_ERR_ACCESS_DENIED",
                        ResourceMessage.getMsg (
                        "WDR.noPermissonToListAttachmentPoints",
                        new Object[]{m_Provider.getCurrentUser()}));
            }

            resVector = attachPoint.getResources (domainID, "parsable",
                    "class=sbd", error);

            if (resVector == null) {
                if (error.length() == 0) {
                    Logger.logErr ("getResourcesByDomain failed");
                    throw new CIMException ("CIM_ERR_NOT_FOUND");
                } else {
                    Logger.logErr ("getResourcesByDomain failed with error: " + error);
                    throw new CIMException ("CIM_ERR_NOT_FOUND", error.toString());
                }
            }
            Logger.logDebug ("Number of points - " + resVector.size());

            Iterator resIter = resVector.iterator();
            AttachmentPoint ap = null;
            CIMInstance inst = null;
            instVector = new Vector (resVector.size());

            while (resIter.hasNext()) {
                ap = (AttachmentPoint)resIter.next();

                // build the instance
                inst = cc.newInstance();
                updateInstance (inst, ap);

                if (localOnly) {
                    inst = inst.localElements();
                }

                // add the attachment point to the vector
                instVector.add (inst);
            }
            Logger.logDebug ("Number of attachment points - " + instVector.size());
        }
        return instVector;
    }

    /**
     * Retrieves a specific instance of the class
     *
     * @param op CIMObjectPath
     * @param cc class definition for use in constructing the new instance
     * @param localOnly boolean specifying whether to retrieve local properties only
     * @return CIMInstance of the named CIMObjectPath
     * @exception CIMException
     */
    public CIMInstance getInstance (CIMObjectPath op, CIMClass cc,
            boolean localOnly) throws CIMException {
        Timer pTimer = new Timer ("AttachmentPointProvider.getInstance");
        pTimer.start();

        CIMInstance inst = null;
        Logger.logDebug ("AttachmentPointProvider.getInstance called");
        Logger.logDebug ("Object - " + op);

        // if not a subclass, process; else, ignore.
        CIMValue providerCls = cc.getQualifier ("Provider").getValue();

        if (providerCls.contains (m_ProviderClass)) {
            String hwOptions = "parsable";
            StringBuffer error = new StringBuffer();

            // is the attachment point valid?
            validateAttachmentPointName (op);

            // The keys are copied only after the name has passed validation. The domain ID they
            // set is what the permission check below is made against.
            AttachmentPoint attachPoint = createAttachmentPoint();
            copyKeys (op, attachPoint);

            // check authorization; if not authorized, throw exception
            if (!UserPermission.mayListAttachPoints (m_Provider.getCurrentUser(),
                    attachPoint.getDomainID())) {
                throw new CIMException ("CIM_ERR_ACCESS_DENIED",
                        ResourceMessage.getMsg (
                        "WDR.noPermissionToGetAttachmentPoint",
                        new Object[]{m_Provider.getCurrentUser(), attachPoint.getLogicalID()}));
            }

            // get instance from Windmd
            if (!attachPoint.getResource ("parsable", error)) {
                // A failed lookup, including a point of the wrong type for a subclass, is reported
                // as CIM_ERR_NOT_FOUND.
                if (error.length() == 0) {
                    Logger.logErr ("getResource failed");
                    throw new CIMException ("CIM_ERR_NOT_FOUND");
                } else {
                    Logger.logErr ("getResource failed with error: " + error);
                    throw new CIMException ("CIM_ERR_NOT_FOUND", error.toString());
                }
            }

            // populate subclass instance fields, if any
            attachPoint.populateSubclassMembers();
            Logger.logDebug ("AttachmentPoint - " + attachPoint.toString());

            // build the instance
            inst = cc.newInstance();
            // The subclass fields filled from MiscInfo just above are read here through
            // updateLocalProps.
            updateInstance (inst, attachPoint);

            if (localOnly) {
                inst = inst.localElements();
            }
            Logger.logDebug ("Current inst - " + inst);
        }
        pTimer.stop();
        pTimer.logInterval();
        return inst;
    }

    /**
     * Process the invokeMethod WBEM method call.
     *
     * @param op CIMObjectPath
     * @param methodName method to invoke
     * @param inParams input parameters
     * @param outParams (output) parameters
     * @return the return value of the operation
     * @exception CIMException
     */
    public CIMValue invokeMethod (CIMObjectPath op, String methodName, Vector inParams,
            Vector outParams) throws CIMException {
        Timer pTimer = new Timer ("AttachmentPointProvider.invokeMethod" + methodName);
        pTimer.start();

        // Method names are matched without regard to case.
        Logger.logDebug ("AttachmentPointProvider.invokeMethod called");
        Logger.logDebug ("ObjectPath - " + op);
        Logger.logDebug ("methodName - " + methodName);

        // default return code
        Integer status = new Integer (12);

        // is the attachment point valid?
        validateAttachmentPointName (op);

        // Validation runs first, so an invalid name fails with CIM_ERR_NOT_FOUND before any
        // permission check.
        AttachmentPoint attachPoint = createAttachmentPoint();
        copyKeys (op, attachPoint);

        // && evaluates mayChangeState only when the name matches. Denial throws rather than
        // returning false, so only names that match none of the five reach invokeSubclassMethod.
        if (methodName.equalsIgnoreCase ("Configure") &&
                mayChangeState (attachPoint, methodName)) {
            status = attachPoint.configure (inParams, outParams);
        } else if (methodName.equalsIgnoreCase ("Connect") &&
                mayChangeState (attachPoint, methodName)) {
            status = attachPoint.connect (inParams, outParams);
        } else if (methodName.equalsIgnoreCase ("Disconnect") &&
                mayChangeState (attachPoint, methodName)) {
            status = attachPoint.disconnect (inParams, outParams);
        } else if (methodName.equalsIgnoreCase ("Test") &&
                mayChangeState (attachPoint, methodName)) {
            status = attachPoint.test (inParams, outParams);
        } else if (methodName.equalsIgnoreCase ("Unconfigure") &&
                mayChangeState (attachPoint, methodName)) {
            status = attachPoint.unconfigure (inParams, outParams);
        } else {

            // not a parent attachment point method
            // is the method valid for the subclass?
            status = invokeSubclassMethod (attachPoint, methodName, inParams, outParams);
        }

        // The Integer status is returned wrapped as a CIMValue.
        CIMValue retValue = new CIMValue (status);
        pTimer.stop();
        pTimer.logInterval();
        return retValue;
    }

    /**
     * Process the subclass method for the Sun_AttachmentPoint subclasses.
     *
     * @param attachPoint Base AttachmentPoint instance
     * @param methodName method to invoke
     * @param inParams input parameters
     * @param outParams (output) parameters
     * @return the return value of the operation
     * @exception CIMException
     */
    protected Integer invokeSubclassMethod (AttachmentPoint attachPoint, String methodName,
            Vector inParams, Vector outParams) throws CIMException {
        // The base provider defines no subclass methods and returns 3 for any name.
        return new Integer (3);
    }

    /**
     * Test if the attachment point domain and logical IDs are valid.
     *
     * @param op CIMObjectPath of the AttachmentPoint to test
     * @return true=valid, false=invalid
     */
    protected static boolean isValidAttachmentPointName (CIMObjectPath op) {
        // Same positional key layout as copyKeys. A missing or differently typed key throws rather
        // than returning false.
        CIMProperty property = (CIMProperty)op.getKeys().elementAt (0);
        CIMValue value = property.getValue();
        String logID = (String)value.getValue();

        property = (CIMProperty)op.getKeys().elementAt (1);
        value = property.getValue();
        int domainID = ((UnsignedInt32)value.getValue()).intValue();
        // The logical ID is checked only when the domain ID is valid.
        return (AttachmentPoint.isValidDomainID (domainID) &&
                AttachmentPoint.isValidLogicalID (logID));
    }

    /**
     * Checks if the current user is authorized to change the state of the given attachment point.
     *
     * @param attachPoint instance for which to check permission
     * @param methodName method for which access is being checked
     * @return true if authorized; else throws a CIMException
     * @exception CIMException thrown if access is denied
     */
    protected boolean mayChangeState (AttachmentPoint attachPoint,
            String methodName) throws CIMException {

        // Never returns false: denial throws CIM_ERR_ACCESS_DENIED, so callers can use this as a
        // guard inside a condition.
        if (!UserPermission.mayChangeAttachPointState (
                m_Provider.getCurrentUser(),
                attachPoint.getDomainID(),
                attachPoint.getLogicalID())) {
            throw new CIMException ("CIM_ERR_ACCESS_DENIED",
                    ResourceMessage.getMsg (
                    "WDR.noPermissionToChangeState",
                    new Object[]{
                        m_Provider.getCurrentUser(), methodName, attachPoint.getLogicalID()}));
        }
        return true;
    }

    /**
     * Update all properties of the given CIMInstance from the attachment point object
     *
     * @param inst CIMInstance to update
     * @param ap AttachmentPoint containing values for instances
     */
    protected void updateInstance (CIMInstance inst, AttachmentPoint ap) {
        Logger.logDebug ("AttachmentPoint.updateInstance");
        // Numeric state fields are wrapped as UnsignedInt32; string fields are passed as they are.
        inst.setProperty ("LogicalID", new CIMValue (ap.getLogicalID()));
        inst.setProperty ("DomainID", new CIMValue (new UnsignedInt32 (ap.getDomainID())));
        inst.setProperty ("Busy", new CIMValue (new UnsignedInt32 (ap.getBusy())));
        inst.setProperty ("ClassName", new CIMValue (ap.getClassName()));
        inst.setProperty ("Condition", new CIMValue (new UnsignedInt32 (ap.getCondition())));
        inst.setProperty ("MiscInfo", new CIMValue (ap.getMiscInfo()));
        inst.setProperty ("OccupantState", new CIMValue (new UnsignedInt32 (ap.getOccupantState())));
        inst.setProperty ("PhysicalID", new CIMValue (ap.getPhysicalID()));
        inst.setProperty ("ReceptacleState", new CIMValue (new UnsignedInt32 (ap.getReceptacleState())));
        inst.setProperty ("StatusTime", new CIMValue (ap.getStatusTime()));
        inst.setProperty ("Type", new CIMValue (ap.getType()));
        // Called last so a subclass provider adds its own properties after the base ones.
        updateLocalProps (inst, ap);
    }

    /**
     * Update subclass properties with local property values from the AttachmentPoint object
     *
     * @param inst CIMInstance to update
     * @param ap AttachmentPoint containing subclass property values
     */
    protected void updateLocalProps (CIMInstance inst, AttachmentPoint ap) {}

    /**
     * Validate the given attachment point name
     *
     * @param op CIMObjectPath of the instance to lookup
     * @exception CIMException thrown on error or if name is invalid
     */
    public static void validateAttachmentPointName (CIMObjectPath op)
    throws CIMException {
        if (!isValidAttachmentPointName (op)) {
            Logger.logErr ("specified an invalid AttachmentPoint name: " + op);
            // The rejected object path is passed as the detail of the error.
            throw new CIMException ("CIM_ERR_NOT_FOUND", op);
        }
    }
}
