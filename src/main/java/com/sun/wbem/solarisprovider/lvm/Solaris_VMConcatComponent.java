/*
 * Serves the CIM association between a volume manager concat and each slice, stripe or soft
 * partition it is built on, reading devices and their BasedOn links from the SVM singleton.
 * initialize must run first: it stores the CIMOM handle, obtains SVM and the local host name, and
 * all three fields are then shared by every request. The enumeration, lookup, create and
 * association methods throw CIM_ERR_METHOD_NOT_AVAILABLE while slvm is null. Enumerations walk
 * getDevices("Concat") and each concat's BasedOn antecedents, and they turn every accepted pair
 * into an instance through concatCompAssocToCI. Association queries pick a direction from the
 * class of the given path: from a concat down to its components, or from a component up to the
 * concats that use it.
 */
package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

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
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * Serves instance, association and property requests and event-filter callbacks for one
 * association class; the three fields at the end of the class carry all state between calls.
 */
public class Solaris_VMConcatComponent implements
    InstanceProvider,
    AssociatorProvider,
    PropertyProvider,
    Authorizable
{
    /**
     * Command-line check that prints, for every concat, its antecedents and dependents over three
     * relations through Solaris_VMUtil; exit status 0 marks a full run, 1 a RemoteException from
     * SVM.
     */
    public static void main(String args[]) {
        try {
            SVM localSVM = SVM.instance();
            System.out.println("Concat associations:");
            System.out.println();
            // Each concat is printed in the order SVM returns them, and every relation is printed
            // in both directions.
            Vector comps = localSVM.getDevices("Concat");
            for (int i=0; i<comps.size(); i++) {
                Device d = (Device)comps.get(i);
                Solaris_VMUtil.printAntecedents(localSVM,
                    d,
                    "ExtentRedundancyComponent",
                    "Extent Redundancy Component");
                Solaris_VMUtil.printAntecedents(localSVM, d,
                    "BasedOn", "Based On");
                Solaris_VMUtil.printAntecedents(localSVM,
                    d, "ResidesOn", "Resides On");
                Solaris_VMUtil.printDependents(localSVM, d,
                    "ExtentRedundancyComponent",
                    "Extent Redundancy Component");
                Solaris_VMUtil.printDependents(localSVM,
                    d, "BasedOn", "Based On");
                Solaris_VMUtil.printDependents(localSVM,
                    d, "ResidesOn", "ResidesOn");
            }
            // The explicit exit is reached only after every concat has been printed.
            System.exit(0);
        } catch (java.rmi.RemoteException re) {
            System.out.println("Exception: "
                + re.getMessage());
            System.exit(1);
        }
    }

    /* Called during loading.
    **/
    public void initialize(CIMOMHandle ch)
            throws CIMException {
        // Stored before the SVM lookup; class and instance fetches, rights checks and filter calls
        // all go through this handle.
        cimomhandle = ch;
        try {
            // A RemoteException here aborts provider loading, while an UnsatisfiedLinkError below
            // does not.
            slvm = SVM.instance();
        } catch (java.rmi.RemoteException re) {
            String msg = re.getMessage();
            Integer errno = null;
            try {
                // The remote message is tried as an error number: a message "5" becomes Integer 5
                // and is sent with CIM_ERR_FAILED, while a message that does not parse leaves
                // errno null and is passed on as plain text.
                errno = new Integer(msg);
            } catch (NumberFormatException nfe) {
            }
            if (errno == null) {
                throw new CIMException(msg);
            } else {
                throw new CIMException(
                    CIMException.CIM_ERR_FAILED, errno);
            }
        } catch (UnsatisfiedLinkError ule) {
            // When the native library cannot be linked, loading still succeeds with slvm null, so
            // later requests fail one by one with CIM_ERR_METHOD_NOT_AVAILABLE instead of the
            // whole provider failing.
            slvm = null;
        }
        try {
            // The host name is later handed to Solaris_VMUtil.run by createInstance; an unknown
            // host leaves it null without failing initialization.
            hostName = java.net.InetAddress.getLocalHost()
                .getHostName();
        } catch (java.net.UnknownHostException e) {
        }
    }

    /* called on removal
    **/
    public void cleanup()
            throws CIMException {
    }

    /**
     * Authorization of event filters is decided from the object path alone; the cast requires the
     * handle given to initialize to be a ProviderCIMOMHandle, otherwise a ClassCastException is
     * thrown here.
     */
    public void authorizeFilter(SelectExp filter,
            String className, CIMObjectPath cop,
            String language)
            throws CIMException {
        Solaris_VMUtil.authorizeFilter(cop,
            (ProviderCIMOMHandle)cimomhandle);
    }

    /**
     * Whether a filter must be polled depends only on the class name; the filter expression and
     * path are not consulted.
     */
    public boolean mustPoll(SelectExp filter,
            String className, CIMObjectPath cop)
            throws CIMException {
        return Solaris_VMUtil.mustPoll(className);
    }

    public void activateFilter(SelectExp filter,
            String className, CIMObjectPath cop,
            boolean firstTime)
            throws CIMException {
        // slvm is passed as is, so it may be null when the native library was not linked.
        Solaris_VMUtil.activateFilter(className,
            cop, firstTime,
            (ProviderCIMOMHandle)cimomhandle,
            slvm);
    }

    public void deActivateFilter(SelectExp filter,
            String className, CIMObjectPath cop,
            boolean lastTime)
            throws CIMException {
        // Only the last deactivation for a filter is forwarded; earlier calls with lastTime false
        // do nothing.
        if (lastTime) {
            Solaris_VMUtil.deActivateFilter(className,
                cop,
                (ProviderCIMOMHandle)cimomhandle,
                slvm);
        }
    }

    /**
     * If the instance exists, this method will return
     * a CIMInstance representing the requested instance.
     * A missing instance is reported as "CIM_ERR_NOT_FOUND",
     * any other failure as "CIM_ERR_FAILED".
     */
    public CIMInstance getInstance(CIMObjectPath cop,
            boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList,
            CIMClass cimClass)
            throws CIMException {

        // Checked before the keys are read, so a provider without SVM reports this even for a
        // malformed path.
        if (slvm == null) {
            throw new CIMException(
                CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        }

        // Both references must be present, and the part must be a component of the concat.
        CIMObjectPath vmOP = (CIMObjectPath)
            Solaris_VMUtil.getOPValue(cop, "GroupComponent");
        CIMObjectPath compOP = (CIMObjectPath)
            Solaris_VMUtil.getOPValue(cop, "PartComponent");
        if (vmOP == null || compOP == null) {
            throw new CIMException(
                CIMException.CIM_ERR_INVALID_PARAMETER,
                cop);
        }

        // Other failures inside this try reach the caller as CIM_ERR_FAILED with their message.
        try {
            // The part is resolved first, so an unknown component is reported with its own path,
            // while a missing concat or a component that is not one of its BasedOn antecedents is
            // reported with the whole association path.
            Device comp =
                Solaris_VMUtil.getDeviceByOP(slvm,
                    compOP);
            if (comp == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_NOT_FOUND,
                    compOP);
            } else {
                Device vm = Solaris_VMUtil.getDeviceByOP(slvm, vmOP);
                // Membership is tested with Vector.contains, which compares Device objects through
                // equals.
                if (vm == null ||
                        !slvm.getAntecedents(vm, "BasedOn").contains(comp)) {
                    throw new CIMException(
                        CIMException.CIM_ERR_NOT_FOUND,
                        cop);
                }
                // The component's own type decides which key its rebuilt PartComponent gets, so
                // the returned reference may carry keys in a form other than the one in the
                // request.
                String type = (String)
                    comp.getProperty("type");
                // Order -1 tells concatCompAssocToCI to look the position up with getCompOrder,
                // since no list index is at hand here.
                return concatCompAssocToCI(vmOP,
                    comp, type, cimClass, -1,
                    includeQualifiers,
                    includeClassOrigin,
                    propertyList);
            }
        } catch (CIMException e) {
            // Rethrown unchanged so NOT_FOUND and similar codes are not turned into CIM_ERR_FAILED
            // by the general handler below.
            throw e;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED,
                e.getMessage());
        }
    }

    /**
     * Returns an array of CIMObjectPath representing
     * the names of all concat component associations
     * known to the volume manager.
     */
    public CIMObjectPath[] enumerateInstanceNames(
            CIMObjectPath cop,
            CIMClass cimClass)
            throws CIMException {

        // Because this check sits inside the try, the general handler at the end wraps it, and the
        // caller receives CIM_ERR_FAILED carrying it.
        try {
            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }
            ArrayList ops = new ArrayList();
            // A null result from SVM is treated as no concats by the loop condition.
            Vector devices = slvm.getDevices("Concat");
            for (int i=0; devices != null && i<devices.size(); i++) {
                Device d = (Device)devices.elementAt(i);
                // The concat path is built once per concat, keyed by the string form of its device
                // key, and shared by all of its components.
                CIMObjectPath vmOP =
                    new CIMObjectPath(
                        "Solaris_VMConcat",
                        cop.getNameSpace());
                vmOP.addKey("Name",
                    new CIMValue(
                        d.getProperty("device key")
                        .toString()));
                vmOP.addKey("CreationClassName",
                    new CIMValue("Solaris_VMConcat"));
                Vector comps = slvm.getAntecedents(d, "BasedOn");
                // A null antecedent list is treated as empty, so a concat with no components
                // yields no names.
                for (int j=0; comps != null && j<comps.size(); j++) {
                    Device c = (Device)comps.elementAt(j);
                    String type = (String)c.getProperty("type");
                    // Only these three types form this association; any other antecedent is
                    // skipped, the same set isValidCompType accepts.
                    if (type.equals("Slice") ||
                        type.equals("Stripe") ||
                        type.equals("SoftPartition")) {
                        // A full instance is built only to read back its two references, so the
                        // names here carry the same keys as the instances from enumerateInstances;
                        // j is the component's index in the antecedent list.
                        CIMInstance ci =
                            concatCompAssocToCI(vmOP,
                                c, type, cimClass, j,
                                false, false, null);
                        CIMObjectPath ConcatCompOP =
                            new CIMObjectPath(
                                "Solaris_VMConcatComponent",
                                cop.getNameSpace());
                        // The raw reference values are copied out of the built instance into the
                        // key set of the new association path.
                        ConcatCompOP.addKey("GroupComponent",
                            new CIMValue(
                            ci.getProperty(
                                "GroupComponent")
                                .getValue().getValue()));
                        ConcatCompOP.addKey("PartComponent",
                            new CIMValue(
                            ci.getProperty(
                                "PartComponent")
                                .getValue().getValue()));
                        ops.add(ConcatCompOP);
                    }
                }
            }
            // The array is sized to the list so toArray fills it in place.
            CIMObjectPath array[] =
                new CIMObjectPath[ops.size()];
            ops.toArray(array);
            return array;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Returns an array of CIMInstance representing
     * all concat component associations known to
     * the volume manager.
     */
    public CIMInstance[] enumerateInstances(CIMObjectPath cop,
            boolean localOnly, boolean includeQualifiers,
            boolean includeClassOrigin, String[] propertyList,
            CIMClass cimClass)
            throws CIMException {

        try {
            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }
            ArrayList ops = new ArrayList();
            Vector devices = slvm.getDevices("Concat");
            for (int i=0; devices != null && i<devices.size(); i++) {
                Device d = (Device)devices.elementAt(i);
                // The same traversal as enumerateInstanceNames, so both list the same associations
                // in the same order.
                Vector comps = slvm.getAntecedents(d, "BasedOn");
                for (int j=0; comps != null && j<comps.size(); j++) {
                    Device c = (Device)comps.elementAt(j);
                    String type = (String)c.getProperty("type");
                    if (type.equals("Stripe") ||
                        type.equals("Slice") ||
                        type.equals("SoftPartition")) {
                        // The concat path is rebuilt for every component; its keys match those in
                        // enumerateInstanceNames, only added in another order.
                        CIMObjectPath vmOP =
                            new CIMObjectPath(
                                "Solaris_VMConcat",
                                cop.getNameSpace());
                        vmOP.addKey("CreationClassName",
                            new CIMValue("Solaris_VMConcat"));
                        vmOP.addKey("Name",
                            new CIMValue(
                                d.getProperty("device key")
                                .toString()));
                        // Order is the index in the full antecedent list, skipped entries
                        // included: for antecedent types [Slice, Mirror, Stripe] the slice gets
                        // Order 0 and the stripe Order 2.
                        ops.add(concatCompAssocToCI(vmOP,
                            c, type, cimClass, j,
                            includeQualifiers,
                            includeClassOrigin,
                            propertyList));
                    }
                }
            }
            CIMInstance array[] =
                new CIMInstance[ops.size()];
            ops.toArray(array);
            return array;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Attaches the component to the concat with metattach
     * and returns the path of the new association.
     */
    public CIMObjectPath createInstance(
            CIMObjectPath cop,
            CIMInstance inst)
            throws CIMException {

        // Write rights are checked before anything else, so an unauthorized caller is refused even
        // when SVM is unavailable.
        Solaris_VMUtil.checkRights(
            (ProviderCIMOMHandle)cimomhandle,
            "solaris.admin.volmgr.write",
            cop);

        if (slvm == null) {
            throw new CIMException(
                CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
        }

        // Both references are read from the supplied instance's properties, not from the keys of
        // cop.
        CIMObjectPath vmOP = (CIMObjectPath)
            Solaris_VMUtil.getValue(inst, "GroupComponent");
        CIMObjectPath compOP = (CIMObjectPath)
            Solaris_VMUtil.getValue(inst, "PartComponent");
        if (vmOP == null || compOP == null) {
            throw new CIMException(
                CIMException.CIM_ERR_INVALID_PARAMETER,
                inst);
        }
        // The concat must already exist, but the component need not: an unknown component can
        // still be attached.
        Device vm = Solaris_VMUtil.getDeviceByOP(slvm, vmOP);
        if (vm == null) {
            throw new CIMException(
                CIMException.CIM_ERR_NOT_FOUND, vmOP);
        }
        Device comp =
            Solaris_VMUtil.getDeviceByOP(slvm, compOP);

        String path = null;
        // A known component is attached by its name property; an unknown one falls back to the
        // DeviceID key of its path, so a slice not yet known to SVM can be named by device ID.
        if (comp != null) {
            path = (String)comp.getProperty("name");
        } else {
            path = (String)
                Solaris_VMUtil.getOPValue(compOP,
                    "DeviceID");
        }
        // A null disk set means the command is built without the -s option.
        String disksetName = Solaris_VMUtil.getDiskSet(
            slvm, vm);
        // Example: disk set ds1, concat d10 and component c0t0d0s0 give the command
        // /usr/sbin/metattach -s ds1 d10 c0t0d0s0.
        ArrayList cmdList = new ArrayList();
        if (disksetName != null) {
            cmdList.add("/usr/sbin/metattach");
            cmdList.add("-s");
            cmdList.add(disksetName);
            cmdList.add((String)vm.getProperty("name"));
            cmdList.add(path);
        } else {
            cmdList.add("/usr/sbin/metattach");
            cmdList.add((String)vm.getProperty("name"));
            cmdList.add(path);
        }
        // The command runs with the host name from initialize; there is no try here, so anything
        // run throws reaches the caller unchanged.
        Solaris_VMUtil.run(cmdList, hostName);

        // The returned path echoes the caller's two references rather than re-reading them from
        // SVM after the attach.
        CIMObjectPath idxOP = new CIMObjectPath(
            "Solaris_VMConcatComponent",
            cop.getNameSpace());
        idxOP.addKey("GroupComponent",
            new CIMValue(vmOP));
        idxOP.addKey("PartComponent",
            new CIMValue(compOP));
        return idxOP;
    }

    /**
     * Not supported.
     */
    public void deleteInstance(CIMObjectPath cop)
            throws CIMException {
        throw new CIMException(
            CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Not supported.
     */
    public void setInstance(CIMObjectPath cop,
            CIMInstance inst)
            throws CIMException {
        throw new CIMException(
            CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Gets a  instance enumeration that is limited
     * to instances that satisfy the passed in 'select'
     * expression.
     */
    public CIMInstance[] execQuery(CIMObjectPath cop,
            String queryLang, String query, CIMClass cimClass)
            throws CIMException {

        // The query is evaluated over the full enumeration built with default flags and no
        // property list, so every association is built before filtering.
        return Solaris_VMUtil.execQuery(
            enumerateInstances(cop, false, false,
                false, null, cimClass),
            queryLang, query);
    }

    /**
     * Direction comes only from the class of assocPath: Solaris_VMConcat, in any letter case,
     * means walking down to components, and any other class means walking up to the concats based
     * on that device.
     */
    public Vector associators(CIMObjectPath cop,
            CIMObjectPath assocPath, String assocClass,
            String resultClass, String role,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList)
            throws CIMException {

        String assocName = assocPath.getObjectName();
        String nameSpace = assocPath.getNameSpace();
        boolean associatorIsAnEnclosingVM =
                assocName.equalsIgnoreCase("Solaris_VMConcat");

        try {
            Vector items = new Vector();

            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }
            // A path that names no known device gives an empty result rather than an error.
            Device device =
                Solaris_VMUtil.getDeviceByOP(slvm,
                    assocPath);
            if (device == null) {
                return items;
            }
            Vector devices = null;

            // Antecedents of a concat are its components; dependents of a component are the
            // devices built on it.
            if (associatorIsAnEnclosingVM) {
                devices = slvm.getAntecedents(device,
                    "BasedOn");
            } else {
                devices = slvm.getDependents(device,
                    "BasedOn");
            }

            for (int i=0; devices != null
                    && i<devices.size(); i++) {
                Device compDevice = (Device)devices.elementAt(i);
                String type = (String)compDevice.getProperty("type");
                // The result class is derived from each found device's type, in both directions.
                String compClassName =
                    Solaris_VMUtil.deviceTypeToClass(type);

                CIMObjectPath iop;
                if (associatorIsAnEnclosingVM) {
                    // Downward, only slices, stripes and soft partitions are returned.
                    if (!isValidCompType(type)) {
                        continue;
                    }
                    iop = new CIMObjectPath(
                        compClassName,
                        nameSpace);
                    iop.addKey("CreationClassName",
                        new CIMValue(compClassName));
                    // Stripes are keyed by Name from the name property, soft partitions by
                    // DeviceID from the device key, and slices by DeviceID from the name, the same
                    // mapping concatCompAssocToCI uses.
                    if (type.equals("Stripe")) {
                        iop.addKey("Name",
                            new CIMValue(compDevice
                                .getProperty("name")));
                    } else if (type.equals(
                            "SoftPartition")) {
                        iop.addKey("DeviceID",
                            new CIMValue(compDevice
                                .getProperty("device key")
                                .toString()));
                    } else {
                        iop.addKey("DeviceID",
                            new CIMValue(compDevice
                                .getProperty("name")));
                    }
                } else {
                    // Upward, only concat dependents are kept, compared here without regard to
                    // letter case.
                    if (type.equalsIgnoreCase("Concat")) {
                        iop = new CIMObjectPath(
                            compClassName,
                            nameSpace);
                        iop.addKey("CreationClassName",
                            new CIMValue(compClassName));
                        iop.addKey("Name",
                            new CIMValue(compDevice
                                .getProperty("device key")
                                .toString()));
                    } else {
                        continue;
                    }
                }
                // With an association class given, a result is kept only when either its class or
                // the association class is a superclass of the other according to isSuperClass.
                if (assocClass != null) {
                    CIMObjectPath assocOP =
                        new CIMObjectPath(assocClass,
                            nameSpace);
                    CIMObjectPath classOP =
                        new CIMObjectPath(compClassName,
                            nameSpace);
                    // Two class fetches through the CIMOM are made for every found device, not
                    // once per call.
                    CIMClass droppedClass =
                        cimomhandle.getClass(classOP,
                            false,
                            includeQualifiers,
                            includeClassOrigin,
                            propertyList);
                    CIMClass assocClassDef =
                        cimomhandle.getClass(assocOP,
                            false,
                            includeQualifiers,
                            includeClassOrigin,
                            propertyList);
                    if (!Solaris_VMUtil.isSuperClass(
                            droppedClass,
                            assocClassDef) &&
                        !Solaris_VMUtil.isSuperClass(
                            assocClassDef,
                            droppedClass)) {
                        continue;
                    }
                }
                // The full instance is fetched through the CIMOM; a null answer is thrown as
                // NOT_FOUND, which the handler below then wraps as CIM_ERR_FAILED.
                CIMInstance cinst = cimomhandle.getInstance(
                    iop, false,
                    includeQualifiers,
                    includeClassOrigin,
                    propertyList);
                if (cinst != null) {
                    items.addElement(cinst);
                } else {
                    throw new CIMException(
                        CIMException.CIM_ERR_NOT_FOUND, iop);
                }
            }
            return items;
        } catch (Exception e) {
            throw new CIMException(CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Walks the same way as associators but returns only paths, so no instance is fetched.
     */
    public CIMObjectPath[] associatorNames(
            CIMObjectPath cop,
            CIMObjectPath assocPath, String assocClass,
            String resultClass, String role)
            throws CIMException {

        String assocName = assocPath.getObjectName();
        String nameSpace = assocPath.getNameSpace();
        boolean associatorIsAnEnclosingVM =
            assocName.equalsIgnoreCase("Solaris_VMConcat");
        try {
            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }
            Device device =
                Solaris_VMUtil.getDeviceByOP(slvm,
                    assocPath);
            if (device == null) {
                // An unknown device gives an empty array rather than an error.
                return new CIMObjectPath[0];
            }
            Vector devices = null;

            if (associatorIsAnEnclosingVM) {
                devices = slvm.getAntecedents(device,
                    "BasedOn");
            } else {
                devices = slvm.getDependents(device,
                    "BasedOn");
            }

            ArrayList ops = new ArrayList();

            for (int i=0; devices != null &&
                    i<devices.size(); i++) {
                CIMObjectPath iop = null;
                Device compDevice = (Device)devices.elementAt(i);
                String type = (String)compDevice.getProperty("type");
                String compClassName = Solaris_VMUtil.deviceTypeToClass(type);
                if (associatorIsAnEnclosingVM) {
                    if (isValidCompType(type)) {
                        iop = new CIMObjectPath(compClassName, nameSpace);
                        iop.addKey("CreationClassName",
                            new CIMValue(compClassName));
                        // The same key mapping as associators, tested in another order: anything
                        // that is neither a slice nor a soft partition here is a stripe, keyed by
                        // Name.
                        if (type.equals("Slice")) {
                            iop.addKey("DeviceID",
                            new CIMValue(compDevice.getProperty("name")));
                        } else if (type.equals("SoftPartition")) {
                            iop.addKey("DeviceID",
                            new CIMValue(compDevice.
                                getProperty("device key").toString()));
                        } else {
                            iop.addKey("Name",
                            new CIMValue(compDevice.getProperty("name")));
                        }
                    } else {
                        continue;
                    }
                } else {
                    if (type.equalsIgnoreCase("Concat")) {
                        iop = new CIMObjectPath(compClassName,
                            assocPath.getNameSpace());
                        iop.addKey("CreationClassName",
                            new CIMValue(compClassName));
                        iop.addKey("Name",
                            new CIMValue(compDevice.
                                getProperty("device key").toString()));
                        iop.setNameSpace(assocPath.getNameSpace());
                    } else {
                        continue;
                    }
                }
                if (assocClass != null) {
                    CIMObjectPath assocOP =
                        new CIMObjectPath(assocClass, nameSpace);
                    CIMObjectPath classOP =
                        new CIMObjectPath(compClassName, nameSpace);
                    // Classes are fetched without qualifiers, origin or property list, since only
                    // their ancestry is compared.
                    CIMClass droppedClass = cimomhandle.getClass(classOP,
                        false, false, false, null);
                    CIMClass assocClassDef = cimomhandle.getClass(assocOP,
                        false, false, false, null);
                    if (!Solaris_VMUtil.isSuperClass(droppedClass,
                            assocClassDef) &&
                        !Solaris_VMUtil.isSuperClass(assocClassDef,
                            droppedClass)) {
                        continue;
                    }
                }
                ops.add(iop);
            }
            CIMObjectPath array[] = new CIMObjectPath[ops.size()];
            ops.toArray(array);
            return array;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Builds the association instances themselves; the direction rule is the same as in
     * associators.
     */
    public Vector references(CIMObjectPath cop,
            CIMObjectPath assocPath, String resultClass,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList)
            throws CIMException {

        String assocName = assocPath.getObjectName();
        String nameSpace = assocPath.getNameSpace();
        boolean referenceIsAnEnclosingVM =
            assocName.equalsIgnoreCase("Solaris_VMConcat");

        try {
            Vector items = new Vector();

            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }

            Device device =
                Solaris_VMUtil.getDeviceByOP(
                    slvm,
                    assocPath);
            if (device == null) {
                // An unknown device gives an empty Vector rather than an error.
                return items;
            }
            Vector devices = null;

            if (referenceIsAnEnclosingVM) {
                devices = slvm.getAntecedents(device,
                    "BasedOn");
            } else {
                devices = slvm.getDependents(device,
                    "BasedOn");
            }

            CIMObjectPath iop = null;
            CIMInstance cinst = null;
            Device parentDevice = null;

            CIMObjectPath modOP = new CIMObjectPath(
                "Solaris_VMConcatComponent",
                nameSpace);
            // The association class is fetched once and serves as the template for every instance
            // built in the loop.
            CIMClass concatCompAssocDef = cimomhandle.getClass
                (modOP, false, includeQualifiers,
                includeClassOrigin, propertyList);

            for (int i=0; devices != null &&
                    i<devices.size(); i++) {
                iop = null;
                cinst = null;
                Device compDevice = (Device)devices.elementAt(i);
                String type = (String)compDevice.getProperty("type");
                String compClassName =
                    Solaris_VMUtil.deviceTypeToClass(
                        type);
                if (referenceIsAnEnclosingVM) {
                    if (!isValidCompType(type)) {
                        continue;
                    }
                    // Downward, the given concat path becomes GroupComponent and each valid
                    // component the part; Order is i, its index in the full antecedent list.
                    parentDevice = compDevice;
                    cinst = concatCompAssocToCI(assocPath, parentDevice,
                        type, concatCompAssocDef, i,
                        includeQualifiers, includeClassOrigin,
                        propertyList);
                    items.addElement(cinst);
                } else {
                    if (type.equalsIgnoreCase("Concat")) {
                        iop = new CIMObjectPath(compClassName, nameSpace);
                        iop.addKey("CreationClassName",
                            new CIMValue(compClassName));
                        iop.addKey("Name",
                            new CIMValue(compDevice.
                                getProperty("device key").toString()));
                    } else {
                        continue;
                    }
                    parentDevice = device;
                    // Upward, the path built for the concat becomes GroupComponent and the
                    // looked-up device the part; its own type picks the key, with any type other
                    // than Stripe or SoftPartition keyed as a slice, and Order -1 makes
                    // getCompOrder supply the position.
                    cinst = concatCompAssocToCI(iop, parentDevice,
                        (String)device.getProperty("type"),
                        concatCompAssocDef, -1,
                        includeQualifiers, includeClassOrigin,
                        propertyList);
                    items.addElement(cinst);
                }
            }
            return items;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Returns association paths only, with the same direction rule and filtering as references but
     * without Order, since only the two keys are set.
     */
    public CIMObjectPath[] referenceNames(CIMObjectPath cop,
            CIMObjectPath assocPath, String resultClass)
            throws CIMException {

        String assocName = assocPath.getObjectName();
        String nameSpace = assocPath.getNameSpace();
        boolean assocIsAnEnclosingVM =
            assocName.equalsIgnoreCase("Solaris_VMConcat");
        try {
            if (slvm == null) {
                throw new CIMException(
                    CIMException.CIM_ERR_METHOD_NOT_AVAILABLE);
            }
            Device device =
                Solaris_VMUtil.getDeviceByOP(slvm,
                    assocPath);
            if (device == null) {
                // An unknown device gives an empty array rather than an error.
                return new CIMObjectPath[0];
            }
            Vector devices = null;
            CIMObjectPath iop = null;

            if (assocIsAnEnclosingVM) {
                devices = slvm.getAntecedents(device,
                    "BasedOn");
            } else {
                devices = slvm.getDependents(device,
                    "BasedOn");
            }
            ArrayList array = new ArrayList();
            for (int i=0; devices != null &&
                    i<devices.size(); i++) {
                iop = null;
                Device compDevice = (Device)devices.elementAt(i);
                String type = (String)compDevice.getProperty("type");
                String compClassName = Solaris_VMUtil.deviceTypeToClass(type);

                if (assocIsAnEnclosingVM) {
                    // Downward, non-component antecedents are skipped, as in the other association
                    // methods.
                    if (!isValidCompType(type)) {
                        continue;
                    }
                    iop = new CIMObjectPath(compClassName, nameSpace);
                    iop.addKey("CreationClassName",
                        new CIMValue(compClassName));
                    if (type.equals("Slice")) {
                        iop.addKey("DeviceID",
                        new CIMValue((String)compDevice.getProperty("name")));
                    } else if (type.equals("SoftPartition")) {
                        iop.addKey("DeviceID",
                        new CIMValue(compDevice.
                            getProperty("device key").toString()));
                    } else {
                        iop.addKey("Name",
                        new CIMValue((String)compDevice.getProperty("name")));
                    }
                } else {
                    // Upward, only concat dependents lead to an association.
                    if (!type.equalsIgnoreCase("Concat")) {
                        continue;
                    }
                    compClassName = Solaris_VMUtil.deviceTypeToClass(type);
                    iop = new CIMObjectPath(compClassName, nameSpace);
                    iop.addKey("CreationClassName", new CIMValue(compClassName));
                    iop.addKey("Name",
                        new CIMValue(compDevice.getProperty("device key").toString()));
                }
                // GroupComponent always names the concat side: the given path when walking down,
                // the built path when walking up.
                CIMObjectPath modOP =
                    new CIMObjectPath("Solaris_VMConcatComponent", nameSpace);
                if (assocIsAnEnclosingVM) {
                    modOP.addKey("GroupComponent", new CIMValue(assocPath));
                    modOP.addKey("PartComponent", new CIMValue(iop));
                } else {
                    modOP.addKey("PartComponent", new CIMValue(assocPath));
                    modOP.addKey("GroupComponent", new CIMValue(iop));
                }
                array.add(modOP);
            }
            CIMObjectPath retArray[] = new CIMObjectPath[array.size()];
            array.toArray(retArray);
            return retArray;
        } catch (Exception e) {
            throw new CIMException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

    /**
     * Get the value property from the CIM class/instance specified
     * by 'cop'.
     */
    public CIMValue getPropertyValue(CIMObjectPath cop,
            String cimClass, String propertyName)
            throws CIMException {
        // No SVM check is made here; the value comes from the instance the CIMOM returns for cop.
        if (propertyName == null) {
            throw new CIMException(
                CIMException.CIM_ERR_INVALID_PARAMETER,
                "propertyName");
        }
        // The instance is fetched with default flags and no property list, so the requested
        // property is present whenever the instance has it.
        CIMInstance inst =
            cimomhandle.getInstance(cop,
                false, false, false, null);
        if (inst == null) {
            throw new CIMException(
                CIMException.CIM_ERR_NOT_FOUND,
                cop);
        }
        CIMProperty prop =
            inst.getProperty(propertyName);
        // A property the instance lacks is reported as an invalid parameter naming that property,
        // not as not found.
        if (prop == null) {
            throw new CIMException(
                CIMException.CIM_ERR_INVALID_PARAMETER,
                propertyName);
        }
        return prop.getValue();
    }

    /**
     * Not supported.
     */
    public void setPropertyValue(CIMObjectPath cop,
            String cimClass, String propertyName,
            CIMValue newValue)
            throws CIMException {

        throw new CIMException(
            CIMException.CIM_ERR_NOT_SUPPORTED);
    }

// --------------------------------------------------
// Private Methods
// --------------------------------------------------

    private boolean isValidCompType(String type) {

        // The only device types accepted as parts of a concat in this association; compared with
        // exact case.
        if (type.equals("Slice") ||
                type.equals("Stripe") ||
                type.equals("SoftPartition")) {
            return true;
        }
        return false;
    }

    /**
     * Turns one concat path and component device into an association instance: the type picks how
     * PartComponent is keyed, order -1 means the position is looked up, and any failure comes back
     * as CIM_ERR_FAILED wrapped in a CIMProviderException.
     */
    private CIMInstance concatCompAssocToCI(
            CIMObjectPath vmOP,
            Device compDevice,
            String type,
            CIMClass cimClass,
            int order,
            boolean includeQualifiers,
            boolean includeClassOrigin,
            String[] propertyList)
            throws CIMProviderException {

        try {
            // The passed class must be the association class, since GroupComponent, PartComponent
            // and Order are set on its new instance.
            CIMInstance inst = cimClass.newInstance();
            CIMObjectPath compOP;
            String compName = null;
            String compClassName =
                Solaris_VMUtil.deviceTypeToClass(type);

            // check if this is a stripe
            if (type.equals("Stripe")) {
                // A stripe is keyed by Name taken from its name property.
                compName = (String)
                    compDevice.getProperty("name");
                compOP = new CIMObjectPath(
                    compClassName,
                    vmOP.getNameSpace());
                compOP.addKey("Name",
                    new CIMValue(compName));
            } else if (type.equals("SoftPartition")) {
                // A soft partition is keyed by DeviceID taken from the string form of its device
                // key rather than from its name.
                compName = compDevice
                    .getProperty("device key").toString();
                compOP = new CIMObjectPath(
                    compClassName,
                    vmOP.getNameSpace());
                compOP.addKey("DeviceID",
                    new CIMValue(compName));
            } else {
            // else, it's a slice
                compName = (String)
                    compDevice.getProperty("name");
                compOP = new CIMObjectPath(
                    compClassName,
                    vmOP.getNameSpace());
                compOP.addKey("DeviceID",
                    new CIMValue(compName));
            }
            // CreationClassName is added after the type-specific key, so every PartComponent
            // carries exactly two keys.
            compOP.addKey("CreationClassName",
                new CIMValue(compClassName));
            // vmOP is stored as given, so whatever keys the caller put on it appear in
            // GroupComponent.
            inst.setProperty("GroupComponent",
                new CIMValue(vmOP));
            inst.setProperty("PartComponent",
                new CIMValue(compOP));
            // A non-negative order is the caller's list index; -1 asks getCompOrder for the
            // position of compName within vmOP, and for a soft partition compName is the device
            // key string.
            if (order != -1) {
                inst.setProperty("Order",
                    new CIMValue(new Integer(order)));
            } else {
                inst.setProperty("Order",
                    new CIMValue(
                        new Integer(Solaris_VMUtil
                            .getCompOrder(slvm,
                            vmOP, compName))));
            }
            // Filtering comes last, so the keys above are built even when the property list leaves
            // them out.
            return inst.filterProperties(propertyList,
                includeQualifiers,
                includeClassOrigin);
        } catch (Exception e) {
            throw new CIMProviderException(
                CIMException.CIM_ERR_FAILED, e);
        }
    }

// --------------------------------------------------
// Instance Variables
// --------------------------------------------------

    private CIMOMHandle cimomhandle = null;
    /**
     * Null until initialize succeeds, and stays null when the native library cannot be linked;
     * most requests check it first.
     */
    private SVM slvm = null;
    /**
     * Null when the local host name cannot be resolved; only createInstance reads it.
     */
    private String hostName = null;
}
