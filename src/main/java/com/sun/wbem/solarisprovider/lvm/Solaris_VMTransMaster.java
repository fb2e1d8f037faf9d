/*
 * Serves the Solaris_VMTransMaster CIM association, which pairs each trans device (the Dependent)
 * with the component it is BasedOn whose "trans component type" property is "master" (the
 * Antecedent). All device data comes from the SVM handle obtained in initialize, and when that
 * handle could not be created the lookup methods return null or empty results. Enumeration walks
 * every Trans device and its BasedOn antecedents, while the associator and reference methods start
 * from one object path and walk forward (from a Solaris_VMTrans) or backward (from any other
 * class) along BasedOn. Both ends of each association are built as object paths by
 * transMasterAssocToCI, which chooses slice-style or name-style keys from the raw device type. The
 * host name captured in initialize fills the SystemName key of every slice path.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.CIMProviderException;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;

/**
 * Implements the instance, association and property provider interfaces of the WBEM API for one
 * association class; only the read operations do real work, and the create, delete and set methods
 * reject every call with CIM_ERR_NOT_SUPPORTED.
 */
public class Solaris_VMTransMaster
    implements InstanceProvider,
        AssociatorProvider,
        PropertyProvider,
        Authorizable {

    /**
     * Command-line listing of the volume manager's view of trans devices: for every device of type
     * Trans it prints the antecedents and then the dependents under four relationship names, using
     * the printing helpers in Solaris_VMUtil. It exits with status 0 when the listing completes,
     * and with status 1 after printing the message if a RemoteException escapes.
     */
    public static void main(String args[]) {
        try {
        // The same singleton that initialize stores in slvm, so this listing shows the data the
        // provider methods read.
        SVM svm = SVM.instance();
        System.out.println("TRANS associations:");
        System.out.println();
        Vector v = null;
        v = svm.getDevices("Trans");
        for (int i=0;i<v.size(); i++) {
            Device trans = (Device)v.get(i);
            // Each relationship name is paired with a display label; the antecedent listings come
            // first, then the dependent listings for the same four names.
            Solaris_VMUtil.printAntecedents(
                svm, trans, "ExtentRedundancyComponent",
                "Extent Redundancy Component");
            Solaris_VMUtil.printAntecedents(
                svm, trans, "BasedOn", "Based On");
            Solaris_VMUtil.printAntecedents(
                svm, trans, "ResidesOn", "Resides On");
            Solaris_VMUtil.printAntecedents(
                svm, trans, "TransLogOn", "Trans Log");
            Solaris_VMUtil.printDependents(
                svm, trans, "ExtentRedundancyComponent",
                "Extent Redundancy Component");
            Solaris_VMUtil.printDependents(
                svm, trans, "BasedOn", "Based On");
            Solaris_VMUtil.printDependents(
                svm, trans, "ResidesOn", "ResidesOn");
            Solaris_VMUtil.printDependents(
                svm, trans, "TransLogOn", "Trans Log");
        }
        // Status 0 means every trans device was listed; the catch below exits with status 1
        // instead.
        System.exit(0);
        } catch (RemoteException e) {
            System.out.println("Exception: "+e.getMessage());
            System.exit(1);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Initializes the provider.
     * @param handle the CIMOM handle
     * @exception CIMException
     */
    public void initialize(CIMOMHandle handle) throws CIMException {
        // Kept for the class and instance lookups made later by the association and property
        // methods.
        cimomhandle = handle;
        try {
            // Supplies the shared volume-manager handle that every lookup method reads; a
            // RemoteException or a failed native link decides which of the outcomes below applies.
            slvm = SVM.instance();
        } catch (RemoteException e) {
            // A RemoteException whose message parses as an integer, such as "42", is reported as
            // CIM_ERR_FAILED carrying that Integer; any other message, including a null one, which
            // also fails to parse, becomes the text of a plain CIMException.
            String msg = e.getMessage();
            Integer ids = null;
            try {
                ids = new Integer(msg);
            } catch (NumberFormatException ee) {
                ids = null;
            }
            if (ids == null) {
                throw new CIMException(msg);
            } else {
                throw new CIMException("CIM_ERR_FAILED", ids);
            }
        } catch (UnsatisfiedLinkError ee) {
                // When the native library behind SVM cannot be linked, initialization still
                // succeeds with slvm null, so the lookup methods return null or empty results
                // instead of failing.
                slvm = null;
        }
        try {
            // The local host name becomes the SystemName key of slice paths; if the lookup fails
            // the exception is ignored and hostName stays null, so those keys are then built from
            // null.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (java.net.UnknownHostException e) {
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Requests the provider to clean up its resources in preparation for
     * being unloaded.
     * @exception CIMException
     */
    public void cleanup() throws CIMException {
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the TransMaster association instance named by the given object
     * path, after checking that both referents exist.
     *
     * @param  op The CIMObjectPath of the association instance.
     * @exception CIMException
     */
    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly, boolean includeQualifiers, boolean includeClassOrigin, String[] propertylist, CIMClass cc) throws CIMException {
        // Without an SVM handle there is nothing to look up, so this answers null instead of
        // throwing.
        if (slvm == null) {
            return (CIMInstance)null;
        } else {
            // Both keys of the association path are read as object-path references; a request
            // lacking either one is rejected as an invalid parameter before any device lookup.
            CIMObjectPath ant = (CIMObjectPath)Solaris_VMUtil.getOPValue(op,
                "Antecedent");
            CIMObjectPath trans = (CIMObjectPath)Solaris_VMUtil.getOPValue(op,
                "Dependent");
            if (ant == null || trans == null) {
                throw new CIMException("CIM_ERR_INVALID_PARAMETER", op);
            }
            try {
                // check for valid referents
                Device antDevice = Solaris_VMUtil.getDeviceByOP(slvm, ant);
                // A referent that names no device is reported with its own path, so the caller can
                // see which end was missing.
                if (antDevice == null) {
                    throw new CIMException("CIM_ERR_NOT_FOUND", ant);
                }
                Device transDevice = Solaris_VMUtil.getDeviceByOP(slvm, trans);
                if (transDevice == null) {
                    throw new CIMException("CIM_ERR_NOT_FOUND", trans);
                }
                // The pair counts as an association only if the Dependent's BasedOn antecedents
                // include a component marked "master" that matches the Antecedent device; a null
                // list leaves isMaster false and ends in NOT_FOUND.
                boolean isMaster = false;
                Vector m = slvm.getAntecedents(transDevice, "BasedOn");
                // The !isMaster test stops the scan at the first matching component, so later
                // components are never examined.
                for (int j=0; ((m!=null) && (j<m.size()) && !isMaster); j++) {
                    Device master = (Device)m.elementAt(j);
                    // The constant is placed first, so a component without a "trans component
                    // type" property compares as false here rather than throwing; sameDevice then
                    // compares the type and identifying key.
                    isMaster = "master".equals(master.getProperty("trans component type"))
                        && sameDevice(master, antDevice);
                }
                if (!isMaster) {
                    throw new CIMException("CIM_ERR_NOT_FOUND", op);
                }
                // The incoming path supplies the namespace for both reference values of the built
                // instance.
                return transMasterAssocToCI(op, transDevice, antDevice, cc, includeQualifiers, includeClassOrigin, propertylist);
            } catch (CIMException e) {
                throw e;
            } catch (Exception e) {
                throw new CIMException("CIM_ERR_FAILED", e.getMessage());
            }
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the names of all the TransMaster associations in the system.
     *
     * 1. For each device of type Trans, do :
     * 2.   get its BasedOn antecedents.
     * 3.   for each master component in that set,
     *      piece together the TransMaster association path.
     *
     * @param  cop       the CIMObjectPath used to determine the
     *                   namespace of the returned CIMObjectPaths
     * @exception CIMException
     */
    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath cop, CIMClass cc) throws CIMException {
        try {
            // With no SVM handle the enumeration is empty rather than an error.
            if (slvm == null) {
                return new CIMObjectPath[0];
            } else {
                ArrayList al = new ArrayList();
                Vector v = null;
                // The outer loop visits each Trans device, and the inner loop scans the components
                // it is BasedOn, keeping those whose "trans component type" is "master"; a trans
                // device with one master therefore yields one path.
                v = slvm.getDevices("Trans");
                for (int i=0; ((v!=null) && (i<v.size())); i++) {
                    Device trans = (Device)v.elementAt(i);
                    Vector m = null;
                    m = slvm.getAntecedents(trans, "BasedOn");
                    for (int j=0; ((m!=null) && (j< m.size())); j++) {
                        Device master = (Device)m.elementAt(j);
                        String key = (String)master.getProperty("trans component type");
                        // Every BasedOn component is expected to carry a "trans component type"
                        // string; if it is null, the resulting exception is reported as
                        // CIM_ERR_FAILED by the outer catch.
                        if (key.equals("master") ) {
                        // The full instance is built only so its Antecedent and Dependent
                        // reference values can be reused as the two keys of the returned path; the
                        // null property list and false flags keep both properties in the result.
                        CIMInstance ci = transMasterAssocToCI(
                            cop, trans, master, cc, false, false, null);
                        // The returned paths take their namespace from cop and always name the
                        // Solaris_VMTransMaster class, whatever class cc describes.
                        CIMObjectPath o = new CIMObjectPath("Solaris_VMTransMaster",cop.getNameSpace());
                        o.addKey("Antecedent",
                            new CIMValue(ci.getProperty(
                            "Antecedent").getValue().getValue()));
                        o.addKey("Dependent",
                            new CIMValue(ci.getProperty(
                            "Dependent").getValue().getValue()));
                        al.add(o);
                        }
                    }
                }
                // Copies the collected paths into an array of exactly the right size; when nothing
                // matched the array has length zero.
                CIMObjectPath cops[] =
                    new CIMObjectPath[al.size()];
                al.toArray(cops);
                return cops;
            }
        } catch (Exception e) {
            // Every failure, CIMExceptions from the helpers included, is wrapped as
            // CIM_ERR_FAILED.
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets all TransMaster association instances.
     *
     * 1. For each device of type Trans, do :
     * 2.   get its BasedOn antecedents.
     * 3.   for each master component in that set,
     *      piece together the TransMaster association instance.
     *
     * @param  cop       the CIMObjectPath used to determine the
     *                   namespace of the returned instances
     * @param  propertylist  An array of Strings specifying the
     *                     properties to include in the instance. If null,
     *                     include all properties.
     * @exception CIMException
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop, boolean localOnly,
        boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertylist, CIMClass cc) throws CIMException {
        try {
            // Same traversal as enumerateInstanceNames, but each matching pair is returned as a
            // full instance filtered by the caller's qualifier, class-origin and property-list
            // choices.
            if (slvm == null) {
                return new CIMInstance[0];
            } else {
                ArrayList al = new ArrayList();
                Vector v = null;
                v = slvm.getDevices("Trans");
                for (int i=0; ((v!=null) && (i<v.size())); i++) {
                    Device trans = (Device)v.elementAt(i);
                    Vector m = null;
                    m = slvm.getAntecedents(trans, "BasedOn");
                    for (int j=0; ((m!=null) && (j< m.size())); j++) {
                        Device master = (Device)m.elementAt(j);
                        String key = (String)master.getProperty("trans component type");
                        if (key.equals("master") ) {
                            // Each instance is created from the caller's cc directly, so no class
                            // lookup through the CIMOM is made during enumeration.
                            CIMInstance ci = transMasterAssocToCI(
                                cop, trans, master, cc, includeQualifiers,
                                includeClassOrigin, propertylist);
                            al.add(ci);
                        }
                    }
                }
                // An empty list produces a zero-length array rather than null.
                CIMInstance cis[] =
                    new CIMInstance[al.size()];
                al.toArray(cis);
                return cis;
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Creates a TransMaster association.
     * This method is not implemented and throws not_supported.
     *
     * @param  cop The CIMObjectPath of the new instance.
     * @param  instance The CIMInstance.
     * @return the CIMObjectPath of the newly created CIMInstance
     * @exception CIMException
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance instance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Removes the specified instance.
     * This method is not implemented and throws not_supported.
     *
     * @param  cop The CIMObjectPath of the instance to delete
     * @exception CIMException
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the property values of an instance.
     * This method is not implemented and throws not_supported.
     *
     * @param  cop  the CIMObjectPath of the instance
     * @param  instance The CIMInstance.
     * @exception CIMException
     */
    public void setInstance(CIMObjectPath cop, CIMInstance instance) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Executes a query of the given type.
     *
     * @param  oPath  the CIMObjectPath used to determine the namespace to use
     * @param  query  the query string
     * @param  type  the type of query
     * @return the matching CIMInstances
     * @exception CIMException
     */
    public CIMInstance[] execQuery(CIMObjectPath oPath, String query, String type, CIMClass cc) throws CIMException {
        // Queries are answered by enumerating every association instance with all properties and
        // no qualifiers, then letting Solaris_VMUtil.execQuery filter that array by the query text
        // and type, so the work grows with the number of trans devices and their components.
        return Solaris_VMUtil.execQuery(enumerateInstances(
            oPath, false, false, false, null, cc), query, type);
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the instances associated with the given object through the
     * TransMaster association.  If resultClass is not null, only instances
     * whose class is related to resultClass are returned.
     *
     * @param  op  ObjectPath of the instance to associate from.
     * @return a Vector of associated CIMInstances
     * @exception CIMException
     */
    public Vector associators(CIMObjectPath cop, CIMObjectPath op,
        String resultClass, String assocClassName, String role, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertylist )throws CIMException {

        // The source object arrives in op, the second parameter; its class name picks the
        // direction, so a Solaris_VMTrans path walks to its master component and a path of any
        // other class walks back to the trans devices built on it.
        String classname = op.getObjectName();
        String namespace = op.getNameSpace();
        boolean forward = (classname.equalsIgnoreCase("Solaris_VMTrans"));
        try {
            Vector vec = new Vector();
            // Without an SVM handle the result is an empty Vector, not an error.
            if (slvm == null) {
                return vec;
            } else {
                // A path that resolves to no device also yields an empty Vector.
                Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
                if (d == null) {
                    return vec;
                }
                Vector v = null;
                // Forward asks for the components the trans device is BasedOn; backward asks for
                // the devices that are BasedOn the given component.
                if (forward) {
                    v = slvm.getAntecedents(d, "BasedOn");
                } else {
                    v = slvm.getDependents(d, "BasedOn");
                }
                for (int i=0; ((v != null) && (i < v.size())); i++) {
                    Device extent = (Device)v.elementAt(i);
                    String type = (String)extent.getProperty("type");
                    String key = (String)extent.getProperty("trans component type");
                    // type now holds a CIM class name, which is why the Slice and Trans tests
                    // below read the raw "type" property from the device again.
                    type = Solaris_VMUtil.deviceTypeToClass(type);
                    CIMObjectPath newop =  null;
                    if (forward) {
                        // Going forward only the master component is kept; every other BasedOn
                        // component is skipped without building a path.
                        if (key.equals("master")) {
                            newop = new CIMObjectPath(type,
                                op.getNameSpace());
                            newop.addKey("CreationClassName",
                                new CIMValue(type));
                            // Slice targets carry the system keys plus the slice name as DeviceID,
                            // matching the Antecedent built by transMasterAssocToCI; every other
                            // component type is keyed by the string form of its device key as
                            // Name.
                            if (
                            ((String)extent.getProperty("type")).equalsIgnoreCase("Slice"))
                            {
                                newop.addKey("SystemCreationClassName",
                                    new CIMValue("Solaris_ComputerSystem"));
                                newop.addKey("SystemName",
                                    new CIMValue(hostName));
                                newop.addKey("DeviceID",
                                    new CIMValue(extent.getProperty("name")));
                            } else {
                                newop.addKey("Name",
                                    new CIMValue(
                                        extent.getProperty("device key").toString()));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        // Going backward, only dependents whose raw type is exactly "Trans" are
                        // kept, keyed by CreationClassName and Name; this comparison is
                        // case-sensitive, unlike the Slice tests.
                        if (((String)extent.getProperty("type")).equals("Trans") ) {
                            newop = new CIMObjectPath(type,
                                op.getNameSpace());
                            newop.addKey("CreationClassName",
                                new CIMValue(type));
                            newop.addKey("Name",
                                new CIMValue(
                                    extent.getProperty("device key").toString()));
                        } else {
                            continue;
                        }
                    }
                    // With a resultClass, a target is kept only when Solaris_VMUtil.isSuperClass
                    // holds for its class and resultClass in one order or the other; both classes
                    // are fetched from the CIMOM for each candidate.
                    if (resultClass != null) {
                        CIMObjectPath nextop =
                            new CIMObjectPath(resultClass, namespace);
                		CIMObjectPath nextop2 =
                		    new CIMObjectPath(type, namespace);
                        CIMClass cc = cimomhandle.getClass(nextop2, false,
                            includeQualifiers, includeClassOrigin, propertylist);
                		CIMClass nextclass = cimomhandle.getClass(nextop, false,
                		    includeQualifiers, includeClassOrigin, propertylist);
                		if (!Solaris_VMUtil.isSuperClass(cc,nextclass) &&
                		!Solaris_VMUtil.isSuperClass(nextclass,cc)) {
                		    continue;
                		}
                    }
            		CIMInstance nextci = null;
            		// The target instance is fetched through the CIMOM from the path built above,
            		// with the caller's qualifier, class-origin and property-list options.
            		nextci = cimomhandle.getInstance(newop, false,
            		    includeQualifiers, includeClassOrigin, propertylist);
            		// A missing target raises NOT_FOUND, but the catch below wraps every
            		// exception, so the caller receives CIM_ERR_FAILED with that exception inside.
            		if (nextci == null) {
            		    throw new CIMException("CIM_ERR_NOT_FOUND",
            		        newop);
            		}
                    // Targets are added in the order the volume manager returned the related
                    // devices.
                    vec.addElement(nextci);
                }
            }
            return vec;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the paths of the instances associated with the given object
     * through the TransMaster association.  If resultClass is not null, only
     * paths whose class is related to resultClass are returned.
     *
     * @param  cop  ObjectPath of the instance to associate from.
     * @return an array of associated CIMObjectPaths
     * @exception CIMException
     */
    public CIMObjectPath[] associatorNames(CIMObjectPath op,
        CIMObjectPath cop, String resultClass, String assocClassName, String role)
            throws CIMException {

        // Parameter roles are swapped relative to associators: here cop is the source object, and
        // its class name again picks the direction.
        String classname  = cop.getObjectName();
        String namespace  = cop.getNameSpace();
        boolean forward = (classname.equalsIgnoreCase("Solaris_VMTrans"));
        try {
            if (slvm == null) {
                return new CIMObjectPath[0];
            } else {
                Device d;
                d = Solaris_VMUtil.getDeviceByOP(slvm, cop);
                if (d == null) {
                    return new CIMObjectPath[0];
                }
                Vector v = null;
                if (forward) {
                    v = slvm.getAntecedents(d, "BasedOn");
                } else {
                    v = slvm.getDependents(d, "BasedOn");
                }
                ArrayList al = new ArrayList();
                for (int i=0; ((v != null) && (i < v.size())); i++) {
                    Device extent = (Device)v.elementAt(i);
                    String type = (String)extent.getProperty("type");
                    type = Solaris_VMUtil.deviceTypeToClass(type);
                    String key = (String)extent.getProperty("trans component type");
                    CIMObjectPath newop = null;
                    if (forward) {
                        // Target paths are built exactly as in associators, but only paths are
                        // returned, so no instance is fetched from the CIMOM.
                        if (key.equals("master")) {
                            newop = new CIMObjectPath(type,
                                namespace);
                            newop.addKey("CreationClassName",
                                new CIMValue(type));
                            if (
                            ((String)extent.getProperty("type")).equalsIgnoreCase("Slice")) {
                                newop.addKey("SystemCreationClassName",
                                    new CIMValue("Solaris_ComputerSystem"));
                                newop.addKey("SystemName",
                                    new CIMValue(hostName));
                                newop.addKey("DeviceID",
                                    new CIMValue(extent.getProperty("name")));
                            } else {
                                newop.addKey("Name",
                                    new CIMValue(
                                        extent.getProperty("device key").toString()));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        if (((String)extent.getProperty("type")).equals("Trans") ) {
                            newop = new CIMObjectPath(type,
                                namespace);
                            newop.addKey("CreationClassName",
                                new CIMValue(type));
                            newop.addKey("Name",
                                new CIMValue(
                                    extent.getProperty("device key").toString()));
                        } else {
                            continue;
                        }
                    }
                    // The resultClass filter applies the same two-way isSuperClass test as
                    // associators, fetching both classes without qualifiers or class origin; the
                    // variable roles are swapped relative to associators, but because both orders
                    // are tested the outcome is the same.
                    if (resultClass != null) {
                        CIMObjectPath nextop =
                            new CIMObjectPath(type, cop.getNameSpace());
                		CIMObjectPath nextop2 =
                		    new CIMObjectPath(resultClass, cop.getNameSpace());
                		CIMClass cc = cimomhandle.getClass(nextop, false,
                		    false, false, null);
                		CIMClass nextclass = cimomhandle.getClass(nextop2, false,
                		    false, false, null);
                		if (!Solaris_VMUtil.isSuperClass(cc,nextclass) &&
                		   !Solaris_VMUtil.isSuperClass(nextclass,cc)) {
                		    continue;
                		}
                    }
                    // Only paths that passed the direction test and the optional class filter
                    // reach the result.
                    al.add(newop);
                }
                CIMObjectPath vec[] = new CIMObjectPath[al.size()];
                al.toArray(vec);
                return vec;
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the TransMaster associations in which the named
     * instance participates.
     *
     * @param  op  CIMObjectPath of the instance we want the Master
     *               associations of.
     * @return a Vector of TransMaster association CIMInstances
     * @exception CIMException
     */
    public Vector references(CIMObjectPath cop, CIMObjectPath op,
        String assocClassName, boolean includeQualifiers, boolean includeClassOrigin,
        String[] propertylist) throws CIMException {

        // The source object is op; the returned objects are association instances rather than the
        // objects at the other end, so each one is built by transMasterAssocToCI with the trans
        // device always passed as the Dependent.
        String classname  = op.getObjectName();
        String namespace  = op.getNameSpace();
        boolean forward = (classname.equalsIgnoreCase("Solaris_VMTrans"));
        try {
            Vector vec = new Vector();
            if (slvm == null) {
                return vec;
            } else {
                Device transorme;
                transorme = Solaris_VMUtil.getDeviceByOP(slvm, op);
                if (transorme == null) {
                    return vec;
                }
                Vector compon = null;
                if (forward) {
                    compon = slvm.getAntecedents(transorme, "BasedOn");
                } else {
                    compon = slvm.getDependents(transorme, "BasedOn");
                }
                // The association class is fetched once, before the loop, and used to create every
                // returned instance with the caller's qualifier, class-origin and property-list
                // options.
                CIMObjectPath o =
                    new CIMObjectPath("Solaris_VMTransMaster",
                        op.getNameSpace());
                CIMClass cc = cimomhandle.getClass(o, false,
                    includeQualifiers, includeClassOrigin, propertylist);
                for (int i=0; ((compon!=null) && (i<compon.size())); i++) {
                    CIMInstance ci = null;
                    Device d = (Device)compon.elementAt(i);
                    String type = (String)d.getProperty("type");
                    String key = (String)d.getProperty("trans component type");
                    // Forward, transorme is the trans device and d its master; backward, d is the
                    // trans device found among the dependents and transorme is the component, so
                    // the arguments swap places.
                    if (forward) {
                        if (key.equals("master")) {
                            ci = transMasterAssocToCI(op, transorme, d, cc, includeQualifiers, includeClassOrigin, propertylist);
                        } else {
                            continue;
                        }
                    } else {
                        // Backward, the only test applied is that the dependent's raw type is
                        // exactly "Trans".
                        if (type.equals("Trans") ) {
                            ci = transMasterAssocToCI(op, d, transorme, cc, includeQualifiers, includeClassOrigin, propertylist);
                        } else {
                            continue;
                        }
                    }
                    // The instance paths carry the namespace of op, as transMasterAssocToCI takes
                    // it from the path it is given.
                    vec.addElement(ci);
                }
            }
            return vec;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Gets the paths of the TransMaster associations in which the named
     * instance participates.
     *
     * @param  cop  CIMObjectPath of the instance
     * @return an array of TransMaster association paths
     * @exception CIMException
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath op, CIMObjectPath cop,
        String assocClassName) throws CIMException {

        // cop is the source object here, as in associatorNames, and its class name picks the
        // direction.
        String classname  = cop.getObjectName();
        String namespace  = cop.getNameSpace();
        boolean forward = (classname.equalsIgnoreCase("Solaris_VMTrans"));
        try {
            if (slvm == null) {
                return new CIMObjectPath[0];
            } else {
                Device transorme = null;
                transorme = Solaris_VMUtil.getDeviceByOP(slvm, cop);
                if (transorme == null) {
                    return new CIMObjectPath[0];
                }
                Vector v = null;
                if (forward) {
                    v = slvm.getAntecedents(transorme, "BasedOn");
                } else {
                    v = slvm.getDependents(transorme, "BasedOn");
                }
                ArrayList al = new ArrayList();
                for (int i=0; ((v != null) && (i < v.size())); i++) {
                    CIMInstance ci = null;
                    Device d = (Device)v.elementAt(i);
                    String type = (String)d.getProperty("type");
                    String key = (String)d.getProperty("trans component type");
                    // The association class is fetched from the CIMOM on every pass of the loop,
                    // with no qualifiers or class origin, and used only to build the temporary
                    // instance below.
                    CIMObjectPath classop =
                        new CIMObjectPath("Solaris_VMTransMaster", namespace);
                    CIMClass cc = cimomhandle.getClass(classop, false,
                        false, false, null);
                    if (forward) {
                        if (key.equals("master") ) {
                            ci = transMasterAssocToCI(
                                cop, transorme, d, cc, false, false, null);
                        } else {
                            continue;
                        }
                    } else {
                        // The argument order mirrors references, so the trans device always lands
                        // in the Dependent key.
                        if (type.equals("Trans") ) {
                            ci = transMasterAssocToCI(
                                cop, d, transorme, cc, false, false, null);
                        } else {
                            continue;
                        }
                    }
                    // The namespace comes from the source path, and both keys are copied from the
                    // temporary instance, so their values are exactly the reference values
                    // transMasterAssocToCI produced.
                    CIMObjectPath nextop =
                        new CIMObjectPath("Solaris_VMTransMaster",
                            cop.getNameSpace());
                    // build the association path from the instance's references
                    nextop.addKey("Dependent", new CIMValue(((CIMObjectPath)
                        Solaris_VMUtil.getValue(ci,
                            "Dependent"))));
                    nextop.addKey("Antecedent", new CIMValue(((CIMObjectPath)
                        Solaris_VMUtil.getValue(ci,
                            "Antecedent"))));
                    al.add(nextop);
                }
                CIMObjectPath vec[] =
                    new CIMObjectPath[al.size()];
                al.toArray(vec);
                return vec;
            }
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Returns the property of the instance.
     *
     * @param  cop  CIMObjectPath of the instance we want a property of
     * @param  originClass  unused
     * @param  propertyName  Name of property we want
     * @return Property value
     * @exception CIMException
     */
    public CIMValue getPropertyValue(CIMObjectPath cop,
        String originClass, String propertyName) throws CIMException {

        // A null property name is rejected before any lookup.
        if (propertyName == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                "propertyName");
        } else {
            // The instance is obtained through the CIMOM handle with no qualifiers and all
            // properties; a null result is reported as NOT_FOUND for cop.
            CIMInstance ci = cimomhandle.getInstance(cop, false, false, false, null);
            if (ci == null) {
                throw new CIMException("CIM_ERR_NOT_FOUND", cop);
            }
            // A property name the instance lacks is reported as an invalid parameter rather than
            // returned as null.
            CIMProperty cp = ci.getProperty(propertyName);
            if (cp == null) {
                throw new CIMException("CIM_ERR_INVALID_PARAMETER",
                    propertyName);
            }
            return cp.getValue();
        }
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Sets the property of the instance.
     * This method is not implemented and throws not_supported.
     *
     * @param  cop  CIMObjectPath of the instance we want to change
     * @param  originClass  unused
     * @param  propertyName Name of property we want to set
     * @param  ov Value of property we want to set
     * @exception CIMException
     */
    public void setPropertyValue(CIMObjectPath cop, String originClass,
        String propertyName, CIMValue ov) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /////////////////////////////////////////////////////////////////////////////
    /**
     * Helper method to create a TransMaster association instance from the
     * trans device and its master component, using the given CIMClass.
     *
     * @param  path        the CIMObjectPath whose namespace is used
     * @param  trans       the trans device (Dependent)
     * @param  d2          the master component (Antecedent)
     * @param  cc          the class of the instance
     * @param  includeQualifiers   true to include qualifiers
     * @param  includeClassOrigin  true to include class origin
     * @param  propertylist  the properties to include in the instance
     * @return a CIMInstance of the association.
     * @exception CIMProviderException
     */
    private CIMInstance transMasterAssocToCI(CIMObjectPath path,
        Device trans, Device d2, CIMClass cc, boolean includeQualifiers,
        boolean includeClassOrigin, String[] propertylist)
            throws CIMProviderException {
        // Both device types are mapped to CIM class names up front, and the raw types are kept to
        // choose the key style of each end.
        String d2type = (String)d2.getProperty("type");
        String type = Solaris_VMUtil.deviceTypeToClass(d2type);
        String transtype = (String)trans.getProperty("type");
        String ctype = Solaris_VMUtil.deviceTypeToClass(transtype);
        try {
            CIMObjectPath depop =
                new CIMObjectPath(ctype, path.getNameSpace());
            CIMObjectPath antop =
                new CIMObjectPath(type, path.getNameSpace());
            String keyval = null;
            String pclval = null;
            // Slices are identified by their "name" property and every other device type by the
            // string form of its "device key"; for example a Slice named c1t0d0s0 gives DeviceID
            // c1t0d0s0, while a trans device whose device key is d10 gives Name d10.
            if (d2type.equalsIgnoreCase("Slice")) {
                keyval = (String)d2.getProperty("name");
            } else {
                keyval = d2.getProperty("device key").toString();
            }
            if (transtype.equalsIgnoreCase("Slice")) {
                pclval = (String)trans.getProperty("name");
            } else {
                pclval = trans.getProperty("device key").toString();
            }
            // A Slice Antecedent gets four keys, tying the slice to this host through SystemName;
            // any other type gets only CreationClassName and Name.
            if (d2type.equalsIgnoreCase("Slice")) {
                antop.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                antop.addKey("SystemName",
                    new CIMValue(hostName));
                antop.addKey("CreationClassName",
                    new CIMValue(type));
                antop.addKey("DeviceID",
                    new CIMValue(keyval));
            } else {
                antop.addKey("CreationClassName",
                    new CIMValue(type));
                antop.addKey("Name",
                    new CIMValue(keyval));
            }
            // The same key rule is applied to the Dependent, so a trans device whose type is not
            // Slice takes the CreationClassName and Name form.
            if (transtype.equalsIgnoreCase("Slice")) {
                depop.addKey("SystemCreationClassName",
                    new CIMValue("Solaris_ComputerSystem"));
                depop.addKey("SystemName",
                    new CIMValue(hostName));
                depop.addKey("CreationClassName",
                    new CIMValue(ctype));
                depop.addKey("DeviceID",
                    new CIMValue(pclval));
            } else {
                depop.addKey("CreationClassName",
                    new CIMValue(ctype));
                depop.addKey("Name",
                    new CIMValue(pclval));
            }
            // A fresh instance of the supplied class receives both references as values.
            CIMInstance ci = cc.newInstance();
            ci.setProperty("Antecedent",
                new CIMValue(antop));
            ci.setProperty("Dependent",
                new CIMValue(depop));
            // Applies the caller's property list and flags; the callers that pass a null list read
            // Antecedent and Dependent back from the result.
            return ci.filterProperties(propertylist, includeQualifiers,
                includeClassOrigin);
        } catch (Exception e) {
            // Any failure while building the paths or the instance is reported as CIM_ERR_FAILED
            // inside a CIMProviderException.
            throw new CIMProviderException(
                "CIM_ERR_FAILED", e);
        }
    }

        /**
         * Resolves a name for the component referenced by prop: a path whose CreationClassName is
         * Solaris_VMExtent yields its DeviceID key directly, and any other path is given cop's
         * namespace, which changes prop itself, then fetched through the CIMOM so its MetaDevice
         * property can be read. A path without CreationClassName raises NullPointerException at
         * the comparison.
         */
        private String getMasterName(CIMObjectPath cop, CIMObjectPath prop)
            throws CIMException{
           String mdname = null;
           if (((String)Solaris_VMUtil.getOPValue(prop,
                   "CreationClassName"))
                        .equalsIgnoreCase(
                    "Solaris_VMExtent")) {
                    mdname = (String)
                        Solaris_VMUtil.getOPValue(prop,
                            "DeviceID");
            } else {
                prop.setNameSpace(cop.getNameSpace());
                CIMInstance ci = cimomhandle.getInstance(prop,
                    false, false, false, null);
                mdname = (String)Solaris_VMUtil.getValue(
                    ci,"MetaDevice");
            }
            return mdname;
        }

    /**
     * Two devices match when their types are equal ignoring case and their identifying values are
     * equal: "name" for slices, "device key" for every other type. For example two Slice devices
     * named c1t0d0s0 match, while a Slice and a Trans device never match whatever their keys.
     */
    private static boolean sameDevice(Device a, Device b) {
        String at = (String)a.getProperty("type");
        String bt = (String)b.getProperty("type");
        // A device with no type never matches, and a null type on b fails equalsIgnoreCase and
        // also returns false.
        if (at == null || !at.equalsIgnoreCase(bt)) {
            return false;
        }
        String prop = at.equalsIgnoreCase("Slice") ? "name" : "device key";
        // Values are compared as strings through String.valueOf, so keys of different object types
        // match when their text agrees, and two missing keys both read as "null" and match.
        return String.valueOf(a.getProperty(prop)).equals(
            String.valueOf(b.getProperty(prop)));
    }

    // private data
    private javax.wbem.client.CIMOMHandle cimomhandle = null;
    /**
     * Null until initialize succeeds, and left null when the native library cannot be linked;
     * getInstance, both enumerations and the four association methods check it first and return
     * null or empty results.
     */
    private com.sun.admin.volmgr.server.SVM slvm = null;
    /**
     * Local host name used as the SystemName key of slice paths; null before initialize runs or
     * when the host lookup failed.
     */
    private String hostName = null;
}
