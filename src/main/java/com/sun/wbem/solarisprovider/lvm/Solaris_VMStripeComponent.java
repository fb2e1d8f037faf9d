/*
 * Exposes which slices and soft partitions belong to which volume-manager stripes as CIM
 * association instances. Each instance pairs a Solaris_VMStripe path (GroupComponent) with a
 * component device path (PartComponent) and an Order. initialize must run first: it stores the
 * CIMOM handle, obtains the SVM handle into slvm and caches the local host name, and the other
 * methods read these fields. The enumeration, lookup and association methods walk the SVM device
 * graph through "BasedOn" antecedents or dependents, keep devices of the wanted types, and mostly
 * use stripeCompAssocToCI to build the instances. createInstance is the only write path and
 * attaches a device by building a metattach command; delete and set are rejected, and event and
 * authorization calls go to Solaris_VMUtil.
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
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.AssociatorProvider;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * Provider for the Solaris_VMStripeComponent CIM class.
 *
 * <p>The following CIM properties are supported:</p>
 *
 * <ul>
 * <li>GroupComponent</li>
 * <li>PartComponent</li>
 * <li>Order</li>
 * </ul>
 */
public class
Solaris_VMStripeComponent
implements
	InstanceProvider,
    AssociatorProvider,
	PropertyProvider,
    Authorizable,
    EventProvider
{

    /**
     * Standalone diagnostic entry point. It fetches every device of type "Stripe" from the SVM
     * singleton and, for each one, asks Solaris_VMUtil to print its antecedents and then its
     * dependents for three association kinds. It exits with status 0 when all stripes are done, or
     * with status 1 after printing the message if an SVM call raises RemoteException.
     */
    public static
    void
    main(String[] args) {
        try {
            SVM slvm = SVM.instance();

            System.out.println("STRIPE associations:");
            System.out.println();

            Vector antecedents = null;
            Vector stripes = slvm.getDevices("Stripe");
            for (int i = 0; i < stripes.size(); ++i) {
                Device device = (Device)stripes.get(i);

                // Each call passes the SVM handle, the stripe, an association name and a
                // spaced-out form of that name.
                Solaris_VMUtil.printAntecedents(slvm, device, "ExtentRedundancyComponent", "Extent Redundancy Component");
                Solaris_VMUtil.printAntecedents(slvm, device, "BasedOn", "Based On");
                Solaris_VMUtil.printAntecedents(slvm, device, "ResidesOn", "Resides On");

                Solaris_VMUtil.printDependents(slvm, device, "ExtentRedundancyComponent", "Extent Redundancy Component");
                Solaris_VMUtil.printDependents(slvm, device, "BasedOn", "Based On");
                Solaris_VMUtil.printDependents(slvm, device, "ResidesOn", "ResidesOn");
            }
            System.exit(0);
        } catch (java.rmi.RemoteException e) {
            System.out.println("Exception: " + e.getMessage());
            System.exit(1);
        }
    }

    //
    // InstanceProvider methods
    //

    public
    void
    initialize(CIMOMHandle ch)
    throws CIMException
    {
        // The handle is stored before the SVM lookup, so it is kept even if the lookup below
        // throws.
        cimomhandle = ch;

        // Make sure shared library is loaded.
        try {
            slvm = SVM.instance();
        } catch (RemoteException e) {
            // A RemoteException whose message parses as an integer is reported as CIM_ERR_FAILED
            // carrying that number, and any other message becomes the CIMException text itself.
            // For example, a message of "12" yields CIM_ERR_FAILED with Integer 12, while a
            // non-numeric message is passed through as it is.
            String message = e.getMessage();
            Integer i = null;
            try {
                i = new Integer(message);
            } catch (NumberFormatException ex) {
                // No-op
            }
            if (i == null) {
                throw new CIMException(message);
            } else {
                throw new CIMException("CIM_ERR_FAILED", i);
            }
        } catch (UnsatisfiedLinkError e) {
            // Library has not been loaded
            slvm = null;
        }

        // The host name fills the SystemName key of the component paths built by the association
        // methods. If it cannot be resolved, the exception is swallowed and hostName stays null.
        try {
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {}
    }

    public
    void
    cleanup()
    throws CIMException
    {
    }

    //
    // Authorizable methods
    //

    public
    void
    authorizeFilter(SelectExp filter, String eventType, CIMObjectPath op, String user)
    throws CIMException {
        // Authorization ignores the filter, the event type and the user, and passes only the
        // object path and the handle. The cast fails with ClassCastException unless initialize
        // received a ProviderCIMOMHandle.
        Solaris_VMUtil.authorizeFilter(op, ((ProviderCIMOMHandle)cimomhandle));
    }

    //
    // EventProvider methods
    //

    public
    boolean
    mustPoll(SelectExp filter, String eventType, CIMObjectPath op)
    throws CIMException
    {
        // Whether polling is needed depends only on the event type.
        return Solaris_VMUtil.mustPoll(eventType);
    }

    public
    void
    activateFilter(SelectExp filter, String eventType, CIMObjectPath op, boolean first)
    throws CIMException
    {
        // Every activation is forwarded, with the flag telling whether it is the first for this
        // filter, along with the SVM handle, which is null if the library failed to load.
        Solaris_VMUtil.activateFilter(eventType, op, first, (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public
    void
    deActivateFilter(SelectExp filter, String eventType, CIMObjectPath op, boolean last)
    throws CIMException
    {
        // Deactivation is forwarded only when this is the last subscription on the filter; earlier
        // calls do nothing.
        if (last) {
            Solaris_VMUtil.deActivateFilter(eventType, op, (ProviderCIMOMHandle)cimomhandle, slvm);
        }
    }

    /**
     * Looks up one association instance from its two keys. The part must resolve to an SVM device,
     * and the group must resolve to a device whose "BasedOn" antecedents contain that part;
     * otherwise CIM_ERR_NOT_FOUND is raised. When slvm is unavailable it returns null rather than
     * an error.
     */
    public
    CIMInstance
    getInstance(CIMObjectPath op, boolean local, boolean localOnly, boolean includeQualifiers,
            String propertyList[], CIMClass cc)
    throws CIMException
    {
        if (slvm == null) {
            return null;
        }

        // Both keys are read from the request path, so a path missing either one is rejected
        // before any SVM lookup.
        CIMObjectPath group = (CIMObjectPath)Solaris_VMUtil.getOPValue(op, "GroupComponent");
        CIMObjectPath part = (CIMObjectPath)Solaris_VMUtil.getOPValue(op, "PartComponent");
        if (group == null || part == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", op);
        }

        Device partDev = null;
        try {
            partDev = Solaris_VMUtil.getDeviceByOP(slvm, part);
            if (partDev == null) {
                throw new CIMException("CIM_ERR_NOT_FOUND", part);
            }
            Device groupDev = Solaris_VMUtil.getDeviceByOP(slvm, group);
            // Vector.contains compares elements with equals, so membership depends on how Device
            // defines equality.
            if (groupDev == null || !slvm.getAntecedents(groupDev, "BasedOn").contains(partDev)) {
                throw new CIMException("CIM_ERR_NOT_FOUND", op);
            }

            // Order -1 asks stripeCompAssocToCI to compute the component's position instead of
            // taking a loop index.
            return stripeCompAssocToCI(group, partDev, cc, -1, localOnly, includeQualifiers, propertyList);
        } catch (CIMException e) {
            // CIM errors raised above pass through unchanged, so NOT_FOUND and INVALID_PARAMETER
            // are not turned into FAILED by the general catch below.
            throw e;
        } catch (Exception e) {
            // Other failures are reported as CIM_ERR_FAILED with the exception's message.
            throw new CIMException("CIM_ERR_FAILED", e.getMessage());
        }
    }

    /**
     * Lists one association path for each Slice or SoftPartition antecedent of each stripe and
     * skips antecedents of any other type. Any exception, including a failed SVM call, is
     * rewrapped as CIM_ERR_FAILED.
     */
    public
    CIMObjectPath[]
    enumerateInstanceNames(CIMObjectPath cop, CIMClass cc)
    throws CIMException {
        try {
            if (slvm == null) {
                return new CIMObjectPath[0];
            }

            // Matches are collected in a growable list and copied into a typed array at the end,
            // because the count is only known after the walk.
            ArrayList array = new ArrayList();

            Vector devices = slvm.getDevices("Stripe");
            for (int i = 0; devices != null && i < devices.size(); ++i) {
                Device device = (Device)devices.elementAt(i);

                CIMObjectPath group = new CIMObjectPath("Solaris_VMStripe", cop.getNameSpace());

                String name = null;
                // The stripe's Name key prefers the numeric device key and falls back to the
                // device name. A device key of 42 yields Name "42"; only a stripe without a key
                // uses its name property.
                Long key = (Long)device.getProperty("device key");
                if (key != null) {
                    name = key.toString();
                } else {
                    name = (String)device.getProperty("name");
                }
                group.addKey("Name", new CIMValue(name));
                group.addKey("CreationClassName", new CIMValue("Solaris_VMStripe"));

                // A null antecedent list is treated as empty by the loop condition.
                Vector antes = slvm.getAntecedents(device, "BasedOn");
                for (int j = 0; antes != null && j < antes.size(); ++j) {
                    Device d = (Device)antes.elementAt(j);
                    String type = (String)d.getProperty("type");
                    if (type.equals("Slice") || type.equals("SoftPartition")) {
                        // A full instance is built only so that its GroupComponent and
                        // PartComponent values can be reused as keys. The part path therefore
                        // matches the one enumerateInstances produces, and the Order set here is
                        // discarded.
                        CIMInstance inst = stripeCompAssocToCI(group, d, cc, j, false, false, null);
                        CIMObjectPath component = new CIMObjectPath("Solaris_VMStripeComponent", cop.getNameSpace());
                        component.addKey("GroupComponent", new CIMValue(
                            inst.getProperty("GroupComponent").getValue().getValue()));
                        component.addKey("PartComponent", new CIMValue(
                            inst.getProperty("PartComponent").getValue().getValue()));
                        array.add(component);
                    }
                }
            }
            CIMObjectPath[] ops = new CIMObjectPath[array.size()];
            array.toArray(ops);
            return ops;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /**
     * Performs the same walk as enumerateInstanceNames but returns filtered instances. Order is
     * the antecedent's index j in the full "BasedOn" list, skipped entries included. For example,
     * if the antecedents are [X, Slice] and X is neither a Slice nor a SoftPartition, the slice
     * gets Order 1.
     */
    public
    CIMInstance[]
    enumerateInstances(CIMObjectPath cop, boolean local, boolean localOnly, boolean includeQualifiers,
            String propertyList[], CIMClass cc)
    throws CIMException
    {
        try {
            if (slvm == null) {
                return new CIMInstance[0];
            }

            ArrayList array = new ArrayList();

            Vector stripes = slvm.getDevices("Stripe");
            for (int i = 0; stripes != null && i < stripes.size(); ++i) {
                Device device = (Device)stripes.elementAt(i);

                Vector antes = slvm.getAntecedents(device, "BasedOn");
                for (int j = 0; antes != null && j < antes.size(); ++j) {
                    Device d = (Device)antes.elementAt(j);
                    String type = (String)d.getProperty("type");
                    if (type.equals("Slice") || type.equals("SoftPartition")) {
                        // A fresh group path is built for each qualifying component, so no two
                        // returned instances share one path object.
                        CIMObjectPath group = new CIMObjectPath("Solaris_VMStripe", cop.getNameSpace());
                        group.addKey("CreationClassName", new CIMValue("Solaris_VMStripe"));
                        String name = null;
                        Long key = (Long)device.getProperty("device key");
                        if (key != null) {
                            name = key.toString();
                        } else {
                            name = (String)device.getProperty("name");
                        }
                        group.addKey("Name", new CIMValue(name));
                        CIMInstance inst = stripeCompAssocToCI(group, d, cc, j, localOnly, includeQualifiers, propertyList);
                        array.add(inst);
                    }
                }
            }
            CIMInstance[] instances = new CIMInstance[array.size()];
            array.toArray(instances);
            return instances;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    /**
     * Attaches a device to an existing stripe by handing a metattach command and hostName to
     * Solaris_VMUtil.run. Unlike the read methods, it fails with CIM_ERR_METHOD_NOT_AVAILABLE when
     * slvm is null instead of returning an empty result.
     */
    public
    CIMObjectPath
    createInstance(CIMObjectPath cop, CIMInstance ci)
    throws CIMException
    {
        if (slvm == null) {
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
        }

        // The rights check runs before the instance keys are read or any device is looked up.
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
                "solaris.admin.volmgr.write", cop);

        CIMObjectPath groupOP = (CIMObjectPath)Solaris_VMUtil.getValue(ci, "GroupComponent");
        CIMObjectPath partOP = (CIMObjectPath)Solaris_VMUtil.getValue(ci, "PartComponent");
        if (groupOP == null || partOP == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", cop);
        }

        // The group must already exist in SVM, because its name and disk set drive the command.
        Device stripeDev = Solaris_VMUtil.getDeviceByOP(slvm, groupOP);
        if (stripeDev == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND", groupOP);
        }
        String partDeviceID = null;

        // The part does not need to be known to SVM. If it does not resolve, its DeviceID key is
        // used as the device argument in place of an SVM device name.
        Device partDev = Solaris_VMUtil.getDeviceByOP(slvm, partOP);
        if (partDev != null) {
            partDeviceID = (String)partDev.getProperty("name");
        } else {
            partDeviceID = (String)Solaris_VMUtil.getOPValue(partOP, "DeviceID");
        }

        // A non-null disk set adds "-s <set>" in front of the operands.
        String set = Solaris_VMUtil.getDiskSet(slvm, stripeDev);

        // Build metattach command
        ArrayList command = new ArrayList();
        // Tracing a stripe named d10, a part c1t0d0s2 and a set named blue gives
        // "/usr/sbin/metattach -s blue d10 c1t0d0s2". With no set, the "-s" pair is left out.
        command.add("/usr/sbin/metattach");
        if (set != null) {
            command.add("-s");
            command.add(set);
        }
        command.add((String)stripeDev.getProperty("name"));
        command.add(partDeviceID);
        Solaris_VMUtil.run(command, hostName);

        // Return new object path
        CIMObjectPath retop = new CIMObjectPath("Solaris_VMStripeComponent", cop.getNameSpace());
        // The returned path reuses the caller's GroupComponent and PartComponent paths as given,
        // without reading the devices again after the attach.
        retop.addKey("GroupComponent", new CIMValue(groupOP));
        retop.addKey("PartComponent", new CIMValue(partOP));
        return retop;
    }

    public
    void
    deleteInstance(CIMObjectPath cop)
    throws CIMException
    {
        // Components cannot be detached through this provider; every delete is rejected.
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public
    void
    setInstance(CIMObjectPath cop, CIMInstance ci)
    throws CIMException
    {
        throw (new CIMException("CIM_ERR_NOT_SUPPORTED"));
    }

    public
    CIMInstance[]
    execQuery(CIMObjectPath cop, String query, String lang, CIMClass cc)
    throws CIMException
    {
        // The query is evaluated over the complete enumeration with no property filtering. A
        // missing library yields an empty array for the query to filter.
        CIMInstance ci[] = enumerateInstances(cop, false, false, false, null, cc);
        return Solaris_VMUtil.execQuery(ci, query, lang);
    }

    //
    // AssociatorProvider
    //

    public
    Vector
    associators(CIMObjectPath op, CIMObjectPath assocName, String resultClass,
        String role, String resultRole, boolean localOnly, boolean includeQualifiers,
        String propertyList[])
	throws CIMException
    {
        // assocName is the source object here. When it names a Solaris_VMStripe, the method
        // returns the Slice and SoftPartition devices the stripe is based on; otherwise it returns
        // the stripes based on the given device. Each match is then fetched in full through the
        // CIMOM handle.
        String refClass = assocName.getObjectName();
        String namespace = assocName.getNameSpace();
        boolean assocDev2Node = refClass.equalsIgnoreCase("Solaris_VMStripe");

        try {
            Vector vec = new Vector();
            if (slvm == null) {
                return vec;
            }

            Vector dependents = null;
            CIMObjectPath cop = null;
            CIMInstance ci = null;
            // A source path that does not resolve to an SVM device produces an empty result rather
            // than an error.
            Device device = Solaris_VMUtil.getDeviceByOP(slvm, assocName);
            if (device != null) {
                if (assocDev2Node) {
                    // Return Antecedents
                    dependents = slvm.getAntecedents(device, "BasedOn");
                } else {
                    // Return Dependents
                    dependents = slvm.getDependents(device, "BasedOn");
                }
                if (dependents == null) {
                    return vec;
                }
                String className = null;
                Device dep = null;
                for (int i = 0; dependents != null && i < dependents.size(); ++i) {
                    dep = (Device)dependents.elementAt(i);
                    String s = (String)dep.getProperty("type");
                    // The CIM class name is derived from the device type by Solaris_VMUtil and is
                    // used both as the path class and as its CreationClassName.
                    className = Solaris_VMUtil.deviceTypeToClass(s);
                    if (assocDev2Node) {
                        if (s.equals("Slice") || s.equals("SoftPartition")) {
                            cop = new CIMObjectPath(className, namespace);
                            // Component paths are keyed by system and DeviceID. A Slice's DeviceID
                            // is its name, and a SoftPartition's is its numeric device key as a
                            // string, which matches the PartComponent that stripeCompAssocToCI
                            // builds.
                            cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                            cop.addKey("SystemName", new CIMValue(hostName));
                            cop.addKey("CreationClassName", new CIMValue(className));
                            if (s.equals("Slice")) {
                                cop.addKey("DeviceID", new CIMValue((String)dep.getProperty("name")));
                            } else {
                                cop.addKey("DeviceID", new CIMValue(dep.getProperty("device key").toString()));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        if (s.equals("Stripe")) {
                            cop = new CIMObjectPath(className, namespace);
                            cop.addKey("CreationClassName", new CIMValue(className));
                            String name = null;
                            Long key = (Long)dep.getProperty("device key");
                            if (key != null) {
                                name = key.toString();
                            } else {
                                name = (String)dep.getProperty("name");
                            }
                            cop.addKey("Name", new CIMValue(name));
                        } else {
                            continue;
                        }
                    }

                    // Check if resultClass has been specified
                    if (resultClass != null) {
                        // A result class passes when it and the device's class are related by
                        // inheritance in either direction, so asking for either a superclass or a
                        // subclass keeps the match.
                        CIMObjectPath classPath1 = new CIMObjectPath(className, namespace);
                        CIMObjectPath classPath2 = new CIMObjectPath(resultClass, namespace);
                        CIMClass cc1 = cimomhandle.getClass(classPath1, false, localOnly, includeQualifiers, propertyList);
                        CIMClass cc2 = cimomhandle.getClass(classPath2, false, localOnly, includeQualifiers, propertyList);
                        if (!(Solaris_VMUtil.isSuperClass(cc1, cc2) ||
                               Solaris_VMUtil.isSuperClass(cc2, cc1))) {
                            continue;
                        }
                    }

                    // The instance is fetched through the CIMOM rather than built here. A null
                    // result becomes CIM_ERR_NOT_FOUND, which the outer catch then rewraps as
                    // CIM_ERR_FAILED.
                    ci = cimomhandle.getInstance(cop, false, localOnly, includeQualifiers, propertyList);
                    if (ci == null) {
                        throw new CIMException("CIM_ERR_NOT_FOUND", cop);
                    }
                    vec.addElement(ci);
                }
            }
            return vec;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
	}

	public
    CIMObjectPath[]
    associatorNames(CIMObjectPath op, CIMObjectPath assocName, String resultClass,
        String role, String resultRole)
	throws CIMException
	{
        // Uses the same selection as associators but returns paths only. The class lookups for the
        // resultClass test use default flags and no property list, because no instance content is
        // returned.
        String refClass = assocName.getObjectName();
        String namespace = assocName.getNameSpace();
        boolean assocDev2Node = refClass.equalsIgnoreCase("Solaris_VMStripe");

        try {
            if (slvm == null) {
                return new CIMObjectPath[0];
            }

            Vector dependents = null;
            CIMObjectPath cop = null;
            Device device = Solaris_VMUtil.getDeviceByOP(slvm, assocName);
            if (device != null) {
                if (assocDev2Node) {
                    // Return Antecedents
                    dependents = slvm.getAntecedents(device, "BasedOn");
                } else {
                    // Return Dependents
                    dependents = slvm.getDependents(device, "BasedOn");
                }
                String className = null;
                Device dep = null;
                ArrayList array = new ArrayList();
                for (int i = 0; dependents != null && i < dependents.size(); ++i) {
                    dep = (Device)dependents.elementAt(i);
                    String s = (String)dep.getProperty("type");
                    className = Solaris_VMUtil.deviceTypeToClass(s);
                    if (assocDev2Node) {
                        if (s.equals("Slice") || s.equals("SoftPartition")) {
                            cop = new CIMObjectPath(className, namespace);
                            cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                            cop.addKey("SystemName", new CIMValue(hostName));
                            cop.addKey("CreationClassName", new CIMValue(className));
                            if (s.equals("Slice")) {
                                cop.addKey("DeviceID", new CIMValue((String)dep.getProperty("name")));
                            } else {
                                cop.addKey("DeviceID", new CIMValue(dep.getProperty("device key").toString()));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        if (s.equals("Stripe")) {
                            cop = new CIMObjectPath(className, assocName.getNameSpace());
                            cop.addKey("CreationClassName", new CIMValue(className));
                            String name = null;
                            Long key = (Long)dep.getProperty("device key");
                            if (key != null) {
                                name = key.toString();
                            } else {
                                name = (String)dep.getProperty("name");
                            }
                            cop.addKey("Name", new CIMValue(name));
                        } else {
                            continue;
                        }
                    }

                    // Check if resultClass has been specified
                    if (resultClass != null) {
                        CIMObjectPath classPath1 = new CIMObjectPath(className, namespace);
                        CIMObjectPath classPath2 = new CIMObjectPath(resultClass, namespace);
                        CIMClass cc1 = cimomhandle.getClass(classPath1, false, false, false, null);
                        CIMClass cc2 = cimomhandle.getClass(classPath2, false, false, false, null);
                        if (!(Solaris_VMUtil.isSuperClass(cc1, cc2) ||
                               Solaris_VMUtil.isSuperClass(cc2, cc1))) {
                            continue;
                        }
                    }

                    // Paths are added in the order in which SVM returned the related devices.
                    array.add(cop);
                }
                CIMObjectPath ops[] = new CIMObjectPath[array.size()];
                array.toArray(ops);
                return ops;
            }
            return (new CIMObjectPath[0]);
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
	}

    /**
     * Returns Solaris_VMStripeComponent instances that touch sop. For a stripe source there is one
     * per Slice or SoftPartition antecedent, with sop as GroupComponent. For any other source
     * there is one per stripe that depends on it, with the roles reversed.
     */
    public
    Vector
    references(CIMObjectPath op, CIMObjectPath sop, String role,
            boolean localOnly, boolean includeQualifiers, String propertyList[])
    throws CIMException
    {
        String refClass = sop.getObjectName();
        String namespace = sop.getNameSpace();
        boolean assocDev2Node = refClass.equalsIgnoreCase("Solaris_VMStripe");

        try {
            Vector vec = new Vector();
            if (slvm == null) {
                return vec;
            }

            Vector dependents = null;
            CIMInstance ci = null;
            Device device = Solaris_VMUtil.getDeviceByOP(slvm, sop);
            if (device != null) {
                if (assocDev2Node) {
                    // Return Antecedents
                    dependents = slvm.getAntecedents(device, "BasedOn");
                } else {
                    // Return Dependents
                    dependents = slvm.getDependents(device, "BasedOn");
                }

                // Return Stripe Component info
                String cn = "Solaris_VMStripeComponent";
                CIMObjectPath cncop = new CIMObjectPath(cn, namespace);
                // The association class is fetched once and reused to create every instance in the
                // loop.
                CIMClass cc = cimomhandle.getClass(cncop, false, localOnly, includeQualifiers, propertyList);

                String className = null;
                Device dep = null;
                for (int i = 0; dependents != null && i < dependents.size(); ++i) {
                    dep = (Device)dependents.elementAt(i);
                    String s = (String)dep.getProperty("type");
                    CIMObjectPath cop = null;
                    if (assocDev2Node) {
                        if (s.equals("Slice") || s.equals("SoftPartition")) {
                            // Order is the antecedent index i, counted over the full list
                            // including the skipped types.
                            ci = stripeCompAssocToCI(sop, dep, cc, i, localOnly, includeQualifiers, propertyList);
                        } else {
                            continue;
                        }
                    } else {
                        if (s.equals("Stripe")) {
                            className = Solaris_VMUtil.deviceTypeToClass(s);
                            cop = new CIMObjectPath(className, namespace);
                            cop.addKey("CreationClassName", new CIMValue(className));
                            String name = null;
                            Long key = (Long)dep.getProperty("device key");
                            if (key != null) {
                                name = key.toString();
                            } else {
                                name = (String)dep.getProperty("name");
                            }
                            cop.addKey("Name", new CIMValue(name));
                            // Here the roles are reversed: the dependent stripe becomes the
                            // GroupComponent and the given device is the part. Order is then
                            // computed from the part's position within the stripe.
                            ci = stripeCompAssocToCI(cop, device, cc, -1, localOnly, includeQualifiers, propertyList);
                        } else {
                            continue;
                        }
                    }
                    // ci is assigned only in the two branches that don't continue, so each added
                    // element is the instance just built for this device.
                    vec.addElement(ci);
                }
            }
            return vec;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

	/**
	 * Builds reference paths without creating the association instance, so no Order is computed
	 * and no class is fetched. Each path holds the source path and the related device path as key
	 * values.
	 */
	public
	CIMObjectPath[]
	referenceNames(CIMObjectPath op, CIMObjectPath sop, String role)
	throws CIMException
	{
        String refClass = sop.getObjectName();
        String namespace = sop.getNameSpace();
        boolean assocDev2Node = refClass.equalsIgnoreCase("Solaris_VMStripe");

        try {
            if (slvm == null) {
                return new CIMObjectPath[0];
            }

            Vector dependents = null;
            CIMObjectPath cop = null;
            Device device = Solaris_VMUtil.getDeviceByOP(slvm, sop);
            if (device != null) {
                if (assocDev2Node) {
                    // Return Antecedents
                    dependents = slvm.getAntecedents(device, "BasedOn");
                } else {
                    // Return Dependents
                    dependents = slvm.getDependents(device, "BasedOn");
                }

                String cn = "Solaris_VMStripeComponent";
                String className = null;
                Device dep = null;
                ArrayList array = new ArrayList();
                for (int i = 0; dependents != null && i < dependents.size(); ++i) {
                    dep = (Device)dependents.elementAt(i);
                    String s = (String)dep.getProperty("type");
                    className = Solaris_VMUtil.deviceTypeToClass(s);
                    if (assocDev2Node) {
                        if (s.equals("Slice") || s.equals("SoftPartition")) {
                            cop = new CIMObjectPath(className, namespace);
                            cop.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                            cop.addKey("SystemName", new CIMValue(hostName));
                            cop.addKey("CreationClassName", new CIMValue(className));
                            if (s.equals("Slice")) {
                                cop.addKey("DeviceID", new CIMValue((String)dep.getProperty("name")));
                            } else {
                                cop.addKey("DeviceID", new CIMValue(dep.getProperty("device key").toString()));
                            }
                        } else {
                            continue;
                        }
                    } else {
                        if (s.equals("Stripe")) {
                            className = Solaris_VMUtil.deviceTypeToClass(s);
                            cop = new CIMObjectPath(className, namespace);
                            cop.addKey("CreationClassName", new CIMValue(className));
                            String name = null;
                            Long key = (Long)dep.getProperty("device key");
                            if (key != null) {
                                name = key.toString();
                            } else {
                                name = (String)dep.getProperty("name");
                            }
                            cop.addKey("Name", new CIMValue(name));
                        } else {
                            continue;
                        }
                    }
                    // The source keeps the role it was asked from: a stripe source becomes the
                    // GroupComponent, and any other source becomes the PartComponent.
                    CIMObjectPath retop = new CIMObjectPath(cn, namespace);
                    if (assocDev2Node) {
                        retop.addKey("GroupComponent", new CIMValue(sop));
                        retop.addKey("PartComponent", new CIMValue(cop));
                    } else {
                        retop.addKey("PartComponent", new CIMValue(sop));
                        retop.addKey("GroupComponent", new CIMValue(cop));
                    }
                    array.add(retop);
                }
                CIMObjectPath ops[] = new CIMObjectPath[array.size()];
                array.toArray(ops);
                return ops;
            }
            return (new CIMObjectPath[0]);
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
	}

	//
	// PropertyProvider methods
	//

	public
	CIMValue
	getPropertyValue(CIMObjectPath cop, String ns, String property)
	throws CIMException
	{
		// A single property is read by fetching the whole association instance through the CIMOM
		// and picking out the named property; ns is not consulted.
		if (property == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");
		}

		CIMInstance ci = cimomhandle.getInstance(cop, false, false, false, null);
		if (ci == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND", cop);
		}

		// A name missing from the returned instance is reported as an invalid parameter, not as
		// not found.
		CIMProperty prop = ci.getProperty(property);
		if (prop == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER",
				property);
		}

			return prop.getValue();
	}

	public
	void
	setPropertyValue(CIMObjectPath cop, String ns, String property, CIMValue cv)
	throws CIMException
	{
		// Property writes are refused, in the same way as setInstance.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

    //
    // Private methods
    //

    private
        CIMInstance
        stripeCompAssocToCI(CIMObjectPath cop, Device device, CIMClass cc, int order, boolean localOnly,
            boolean includeQualifiers, String[] propList)
        throws CIMProviderException
        {
            // Builds one association instance from an already-built group path and a component
            // device, reusing cop's namespace for the part path. Order -1 is a sentinel that asks
            // Solaris_VMUtil.getCompOrder for the position of deviceName within the group; any
            // other value is stored as given. Every failure, including the host lookup, surfaces
            // as a CIMProviderException with CIM_ERR_FAILED.
            String type = (String)device.getProperty("type");
            String className = Solaris_VMUtil.deviceTypeToClass(type);

            String namespace = cop.getNameSpace();
            CIMInstance ci = null;
            try {
                ci = cc.newInstance();

                CIMObjectPath op = new CIMObjectPath(className, namespace);
                String deviceName = null;
                // Only Slice devices are identified by name; every other type, SoftPartition
                // included, uses its device key. A null device key raises an exception that the
                // catch below wraps.
                if (type.equals("Slice")) {
                    deviceName = (String)device.getProperty("name");
                } else {
                    deviceName = device.getProperty("device key").toString();
                }
                op.addKey("SystemCreationClassName", new CIMValue("Solaris_ComputerSystem"));
                // The host name is resolved on each call here, not taken from the cached hostName
                // field.
                op.addKey("SystemName", new CIMValue(InetAddress.getLocalHost().getHostName()));
                op.addKey("CreationClassName", new CIMValue(className));
                op.addKey("DeviceID", new CIMValue(deviceName));

                ci.setProperty("GroupComponent", new CIMValue(cop));
                ci.setProperty("PartComponent", new CIMValue(op));
                if (order != -1) {
                    ci.setProperty("Order", new CIMValue(new Integer(order)));
                } else {
                    // Compute order
                    int compOrder = Solaris_VMUtil.getCompOrder(slvm, cop, deviceName);
                    ci.setProperty("Order", new CIMValue(new Integer(compOrder)));
                }
                // Filtering by propList, localOnly and includeQualifiers happens last, so Order is
                // computed even when it is filtered out.
                return ci.filterProperties(propList, localOnly, includeQualifiers);
            } catch (Exception e) {
                throw new CIMProviderException("CIM_ERR_FAILED", e);
            }
        }

	//
	// Member variables
	//

	private CIMOMHandle cimomhandle = null;
	/**
	 * When the native library could not be loaded, this is null. The enumeration and association
	 * methods then return empty results, getInstance returns null and createInstance fails.
	 */
	private SVM slvm = null;
	/**
	 * Local host name cached by initialize. It stays null if resolution failed.
	 */
	private String hostName = null;

}
