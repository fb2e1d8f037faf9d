package com.sun.wbem.wdr;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMDataType;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMNameSpace;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMQualifier;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * A provider that supplies AttachmentPoints associated with 
 * a given Domain.
 * 
 * @see AttachmentPointProvider
 * @see AssociationProvider
 */

public class DomainHasAttachmentPointsProvider extends AssociationProvider {

    // ----------------------------
    // --- protected data members -
    // ----------------------------
    protected String  m_ProviderClass     = this.getClass().getName();
    /**
     * Used to build the Domain and AttachmentPoint class paths; the constructor takes it from a
     * default CIMNameSpace, not from the request's namespace.
     */
    protected String  m_NameSpace; 

    /**
     * The sole constructor.
     */
    public DomainHasAttachmentPointsProvider () {
        // The m_ProviderClass declared here hides the inherited field of the same name; superclass
        // code still sees the inherited one.
        super();
        m_NameSpace = (new CIMNameSpace()).getNameSpace();
        Logger.logDebug(
            new StringBuffer(String.valueOf(m_ProviderClass)).append(" constructor")
            .toString());
    }

    /**
     * Return a Boolean based upon whether the Group and Part are associated.
     * @param Group The <tt>CIMInstance</tt> of the Group.
     * @param Part The <tt>CIMInstance</tt> of the Part.
     * @return true if the Group and Part are associated.
     */
    protected boolean areAssociated(CIMInstance Group, CIMInstance Part) {

        // Domains carry their number in Id and attachment points in DomainID; both must hold
        // UnsignedInt32 and are compared as int.
        CIMProperty domainIDProp = Group.getProperty("Id");
        UnsignedInt32 domainID =
            (UnsignedInt32)domainIDProp.getValue().getValue();

        CIMProperty APDomainIDProp = Part.getProperty("DomainID");
        UnsignedInt32 APDomainID =
            (UnsignedInt32)APDomainIDProp.getValue().getValue();
        return domainID.intValue() == APDomainID.intValue();
    }

    /**
     * This method returns a Vector of <tt>CIMInstance</tt>s of the
     * objects associated to the object specified in objectName.
     *
     * @param assocName the name of the association class
     * @param objectName the name of the source object being referenced
     * @param resultClass the required class of the result of the traversal
     *                    specified as a class name
     * @param role an identifier used to validate that the source object
     *             participates in the association in this role
     * @param resultRole an identifier used to validate that an object
     *                   participates in the association in this role
     * @return a vector of instances of all associated objects.
     * @exception CIMException if an error occurs
     */
    public Vector associators(
                  CIMObjectPath assocName,
                  CIMObjectPath objectName,
                  String resultClass,
                  String role,
                  String resultRole,
                  boolean includeQualifiers,
                  boolean includeClassOrigin,
                  String[] propertyList
                  ) throws CIMException {

        Logger.logDebug(new StringBuffer(String.valueOf(m_ProviderClass))
           .append(".associators called").toString());
        Logger.logDebug(new StringBuffer("objectName = ")
                       .append(objectName).toString());
        Logger.logDebug(new StringBuffer("assocName = ")
                       .append(assocName).toString());

        // Stays empty when objectName matches neither end of the association or a role filter
        // rejects it.
        Vector assocVec = new Vector(1);
        // Key order of the association class is relied on: key 0 is the group (Domain) reference,
        // key 1 the part (AttachmentPoint) reference.
        CIMClass cc = m_Cimom.getClass(assocName, false);
        String nameSpace = objectName.getNameSpace();
        // get the objects involved in this association
        CIMProperty groupProp = (CIMProperty)cc.getKeys().elementAt(0);
        String groupClassName = groupProp.getType().getRefClassName();
        CIMProperty partProp = (CIMProperty)cc.getKeys().elementAt(1);
        String partClassName = partProp.getType().getRefClassName();
        // Source is a Domain, so its attachment points are returned; when given, role must name
        // the group end and resultRole the part end.
        if (areRelated(groupClassName, objectName.getObjectName(),
                       nameSpace) &&
            (role == null || role.equals(groupProp.getName())) &&
            (resultRole == null || resultRole.equals(partProp.getName())) &&
            (resultClass == null ||
                areRelated(partClassName, resultClass, nameSpace))) {
            // DomainID of the domain
            CIMProperty property = (CIMProperty)objectName.getKeys().elementAt(0);
            // The Domain's first key is taken as its Id and must hold an UnsignedInt32.
            CIMValue value = property.getValue();
            int domainID = ((UnsignedInt32)value.getValue()).intValue();
            // The ID is validated before any attachment point provider is queried.
            AttachmentPoint.validateDomainID(domainID);
            Iterator apIter =
                getDomainAttachmentPoints(domainID, resultClass).iterator();
            while (apIter.hasNext()) {
                CIMInstance apInst = (CIMInstance)apIter.next();
                assocVec.add(apInst.filterProperties(propertyList,
                        includeQualifiers, includeClassOrigin));
            }
        }
        else if (areRelated(partClassName, objectName.getObjectName(),
                            nameSpace) &&
            (role == null || role.equals(partProp.getName())) &&
            (resultRole == null || resultRole.equals(groupProp.getName())) &&
            (resultClass == null ||
                areRelated(groupClassName, resultClass, nameSpace))) {
            // given an attachment point, return its domain
            AttachmentPointProvider.validateAttachmentPointName(objectName);
            // Source is an AttachmentPoint; its DomainID key selects the single Domain to return.
            UnsignedInt32 domainID = getAPDomainID(objectName);
            CIMObjectPath domainClass =
               new CIMObjectPath("Solaris_WDRDomain", m_NameSpace);
            // All Domain instances are scanned; on a match the break leaves domainInst at that
            // Domain.
            Enumeration domainEnum = m_Cimom.enumInstances(
                   domainClass, true, false);
            CIMInstance domainInst = null;
            while (domainEnum.hasMoreElements()) {
                domainInst = (CIMInstance)domainEnum.nextElement();
                CIMProperty cp = domainInst.getProperty("Id");
                CIMValue cv = cp.getValue();
                UnsignedInt32 id = (UnsignedInt32)cv.getValue();
                if (domainID.equals(id)) {
                    break;
                }
            }
            if (domainInst == null || !domainID.equals(
                    domainInst.getProperty("Id").getValue().getValue())) {
                return assocVec;
            }
            // filterProperties returns the instance reduced to propertyList and the qualifier and
            // class-origin flags; that result replaces domainInst.
            domainInst = domainInst.filterProperties(
                        propertyList, includeQualifiers,
                        includeClassOrigin);
            assocVec.add(domainInst);
        }
        return assocVec;
    }

    /**
     * Get an AttachmentPoint's DomainID from the objectPath.
     */
    protected UnsignedInt32 getAPDomainID(CIMObjectPath op)
       throws CIMException {

        // Null is returned when the path has no DomainID key; the first DomainID key found is
        // used.
        UnsignedInt32 domainID = null;
        Vector keyVec = op.getKeys();
        Iterator keyIter = keyVec.iterator();
        while (keyIter.hasNext()) {
            CIMProperty cp = (CIMProperty)keyIter.next();
            String propName = cp.getName();
            if (propName.equals("DomainID")) {
                CIMValue cv = cp.getValue();
                domainID = (UnsignedInt32)cv.getValue();
                break;
            }
        }
        return domainID;
    }

   /**
    * Retrieve AttachmentPoints of a particular subclass associated
    * with this Domain.
    *
    * @param domainID The DomainID.
    * @param APSubClass The CIMClass of the Subclass.
    * @return a Vector of AttachmentPoint CIMInstances.
    */
    protected Vector getDomainAPsBySubClass(int domainID,
                                            CIMClass APSubClass)
        throws CIMException {

        // Get the AttachmentPoint's Provider qualifier, which is a fully
        // qualified class name.
        CIMQualifier cq = APSubClass.getQualifier("Provider");
        // The Provider qualifier must exist and hold a string naming a class with a public
        // no-argument constructor that extends AttachmentPointProvider.
        CIMValue cv = cq.getValue();
        String providerClassName = (String)cv.getValue();
        Class providerClass = null;
        AttachmentPointProvider provider = null;
        try {
            // A new provider is loaded, created and initialized with this CIMOM handle on every
            // call, once per class queried.
            providerClass = Class.forName(providerClassName);
            provider = (AttachmentPointProvider)providerClass.newInstance();
            provider.initialize(m_Cimom);
        }
        catch (Exception e) {
            // Exceptions from loading, creating or initializing the provider are logged here and
            // reported as a CIMException.
            Logger.logErr(
                new StringBuffer("Exception ").append(e).toString());
            throw new CIMException(CIMException.CIM_ERR_FAILED, e.toString());
        }
        return provider.enumInstancesByDomain(domainID,  APSubClass, false);
    }

    /**
     * This method returns a Vector of <tt>CIMInstance</tt>s for all
     * AttachmentPoint instances associated to the specified Domain.
     *
     * @param domainID the DomainID of the Domain to filter the APs by.
     * @param resultClass optional class to return the results in.
     * @return a vector of CIMInstances to all APs associated with the Domain.
     * @exception CIMException if an error occurs
     */
    protected Vector getDomainAttachmentPoints(int domainID, String resultClass)
        throws CIMException {

        Vector resVec = new Vector();

        Logger.logDebug(
            new StringBuffer(
                    String.valueOf(m_ProviderClass))
                    .append(".getDomainAttachmentPoints(")
                    .append(domainID).append(", ").append(resultClass)
                    .append(" ) called").toString());

        String APClassName;
        // Without a resultClass the search starts from the base class Solaris_WDRAttachmentPoint.
        if (resultClass == null) {
            APClassName = "Solaris_WDRAttachmentPoint";
        }
        else {
            APClassName = resultClass;
        }
        CIMObjectPath APClassOP =
            new CIMObjectPath(APClassName, m_NameSpace);
        CIMClass APSubClass = m_Cimom.getClass(APClassOP, false);
        // The named class is queried first, then each class returned by enumClass; each class's
        // own Provider qualifier decides which provider answers for it.
        Vector apVec = getDomainAPsBySubClass(domainID, APSubClass);
        resVec.addAll(apVec);

        // now do the subclasses
        Enumeration APClassEnum = m_Cimom.enumClass(APClassOP, true, false);
        while (APClassEnum.hasMoreElements()) {
            APSubClass = (CIMClass)APClassEnum.nextElement();
            apVec = getDomainAPsBySubClass(domainID, APSubClass);
            resVec.addAll(apVec);
        }
        return resVec;
    }

    /**
     * This method returns a Vector of <tt>CIMInstance</tt>s of
     * Assoc instances referencing the specified object.
     *
     * @param assocName the name of the association class
     * @param objectName the name of the source object being referenced
     * @param role an identifier that specifies the result class be
     *             returned based on the role a source object plays
     * @return a vector of CIMInstances to Assoc containing references to
     * the specified object.
     * @exception CIMException if an error occurs
     */
    public Vector references(
                CIMObjectPath assocName,
                CIMObjectPath objectName,
                String role,
                boolean includeQualifiers,
                boolean includeClassOrigin,
                String[] propertyList
                ) throws CIMException {

        Logger.logDebug(
            new StringBuffer(
                    "references(").append(assocName)
                    .append(", ").append(objectName)
                    .append(", ").append(role).toString());

        Vector assocInstVec = new Vector();
        CIMClass cc = m_Cimom.getClass(assocName, false);
        String nameSpace = objectName.getNameSpace();
        // get the objects involved in this association
        CIMProperty groupProp = (CIMProperty)cc.getKeys().elementAt(0);
        String groupClassName = groupProp.getType().getRefClassName();
        CIMProperty partProp = (CIMProperty)cc.getKeys().elementAt(1);
        String partClassName = partProp.getType().getRefClassName();

        // Source is a Domain: one association instance is built per attachment point, with the
        // part class from the association's reference type as the result class.
        if (areRelated(groupClassName, objectName.getObjectName(),
                                      nameSpace) &&
            (role == null || role.equals(groupProp.getName()))) {
            // The source object is a domain
            CIMInstance groupInst = m_Cimom.getInstance(objectName, false);
            // As in associators, the Domain's Id comes from the path's first key and must hold an
            // UnsignedInt32.
            CIMProperty property = (CIMProperty)objectName.getKeys().elementAt(0);
            CIMValue value = property.getValue();
            int domainID;
            domainID = ((UnsignedInt32)value.getValue()).intValue();
            AttachmentPoint.validateDomainID(domainID);
            Vector partVec = getDomainAttachmentPoints(domainID, partClassName);
            Iterator partIter = partVec.iterator();
            while (partIter.hasNext()) {
                CIMInstance partInst = (CIMInstance)partIter.next();
                CIMInstance assocInst = cc.newInstance();
                updateInstance(assocInst, groupInst, partInst);
                assocInst = assocInst.filterProperties(propertyList,
                                                       includeQualifiers,
                                                       includeClassOrigin);
                assocInstVec.add(assocInst);
            }
        }
        else if (areRelated(partClassName, objectName.getObjectName(),
                            nameSpace) &&
            (role == null || role.equals(partProp.getName()))) {

            // Source is an AttachmentPoint: one association instance linking it to its Domain is
            // returned.
            AttachmentPointProvider.validateAttachmentPointName(objectName);
            UnsignedInt32 domainID = getAPDomainID(objectName);
            // Just return the Domain the AP is associated to.
            CIMObjectPath domainClass = new CIMObjectPath(
                         "Solaris_WDRDomain", m_NameSpace);
            Enumeration domainEnum = m_Cimom.enumInstances(
                                     domainClass, true, false);
            CIMInstance domainInst = null;
            while (domainEnum.hasMoreElements()) {
                domainInst = (CIMInstance)domainEnum.nextElement();
                CIMProperty cp = domainInst.getProperty("Id");
                CIMValue cv = cp.getValue();
                UnsignedInt32 id = (UnsignedInt32)cv.getValue();
                if (domainID.equals(id)) {
                    break;
                }
            }

            if (domainInst == null || !domainID.equals(
                    domainInst.getProperty("Id").getValue().getValue())) {
                return assocInstVec;
            }
            // Same scan as in associators; on a match domainInst is that Domain.
            CIMInstance groupInst = domainInst;
            CIMInstance partInst = m_Cimom.getInstance(objectName, false);
            CIMInstance assocInst = cc.newInstance();
            updateInstance(assocInst, groupInst, partInst);
            assocInst = assocInst.filterProperties(propertyList, includeQualifiers,
                                                   includeClassOrigin);
            assocInstVec.add(assocInst);
        }
        return assocInstVec;
    }

    /**
     * Sets the property values for an Association instance.
     */
    protected void updateInstance(CIMInstance assocInst, CIMInstance group,
                                  CIMInstance part) {
        // Each reference type is built from the instance's own class name, so a subclass instance
        // yields a reference typed to that subclass.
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
