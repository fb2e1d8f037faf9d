package com.sun.wbem.solarisprovider.lvm;

import com.sun.admin.volmgr.common.Device;
import com.sun.admin.volmgr.server.SVM;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.wbem.cim.CIMClass;
import javax.wbem.cim.CIMDateTime;
import javax.wbem.cim.CIMException;
import javax.wbem.cim.CIMInstance;
import javax.wbem.cim.CIMObjectPath;
import javax.wbem.cim.CIMProperty;
import javax.wbem.cim.CIMValue;
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt64;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.EventProvider;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;
import javax.wbem.query.SelectExp;

/**
 * CIM provider for RAID5 metadevices. Reads go through the SVM handle, and changes run the
 * metainit, metaclear, metattach and metareplace commands on this host. If the native library
 * failed to load, slvm is null: reads return empty or null, and writes throw
 * CIM_ERR_METHOD_NOT_AVAILABLE.
 */
public class Solaris_VMRaid5
    implements InstanceProvider,
               PropertyProvider,
               MethodProvider,
               Authorizable,
               EventProvider {

    // initialize is called when the provider first loads
    public void initialize(CIMOMHandle ch) throws CIMException {
        cimomhandle = ch;

        try {
            slvm = SVM.instance();
        } catch (java.rmi.RemoteException e) {
            // The message of the RemoteException may carry a numeric error code. If it parses as
            // an integer, it is passed on as the CIM_ERR_FAILED detail; otherwise the raw message
            // becomes the error.
            String s = e.getMessage();
            Integer i = null;
            try {
                i = new Integer(s);
            } catch (NumberFormatException n) {}
            if (i != null) throw new CIMException("CIM_ERR_FAILED", i);
            else throw new CIMException(s);
        } catch (java.lang.UnsatisfiedLinkError  e) {
            // A missing native library is not fatal. The provider still loads, and every operation
            // checks slvm for null.
            slvm = null;
        }
        try {
            // The host name is kept because every command built below is run through
            // Solaris_VMUtil.run against it.
            hostName = InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException e) {
            throw new CIMException(e.getMessage());
        }
    }

    public void cleanup() throws CIMException {

    }

    // Checks for authorization on a filter.
    public void authorizeFilter(SelectExp filter,String className,CIMObjectPath op,String owner)
        throws CIMException
    {
        Solaris_VMUtil.authorizeFilter(op, (ProviderCIMOMHandle)cimomhandle);
    }

    // Indicates whether we need to poll on this class
    public boolean mustPoll(SelectExp filter, String className, CIMObjectPath op)
        throws CIMException
    {
        return Solaris_VMUtil.mustPoll(className);
    }

    public void activateFilter(SelectExp filter, String className, CIMObjectPath op,
        boolean firstActivation)
        throws CIMException {
        Solaris_VMUtil.activateFilter(className, op, firstActivation, (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    // Removes the filter on its last activation
    public void deActivateFilter(SelectExp filter, String className, CIMObjectPath op,
                boolean lastActivation) throws CIMException {
        // The filter is only torn down when its last activation goes away; earlier deactivations
        // do nothing.
        if (lastActivation) Solaris_VMUtil.deActivateFilter(
            className, op, (ProviderCIMOMHandle)cimomhandle, slvm);
    }

    public CIMInstance getInstance(CIMObjectPath op, boolean localOnly,
                                   boolean includeQualifiers, boolean includeClassOrigin,
                                   String[] propertyList, CIMClass cc)
        throws CIMException {

        // Unlike the write operations, a missing native library gives a null instance here instead
        // of an error.
        if (slvm == null) return null;
        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null) throw new CIMException("CIM_ERR_NOT_FOUND", op);

        try {
		// get the CIM Instance
	    	return raidToCI(d, cc, localOnly, includeQualifiers, includeClassOrigin,
    				propertyList);
    	} catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e.getMessage());
	}
    }

    public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op, CIMClass cc)
        throws CIMException {

        CIMObjectPath[] cops = null;

        try {
            if (slvm == null) return new CIMObjectPath[0];
	        ArrayList l = new ArrayList();
	        Vector v = slvm.getDevices("Raid");
            for (int i = 0; (v != null) && (i < v.size()); i++) {
                Device d  = (Device)v.elementAt(i);
                CIMObjectPath path = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
                path.addKey("CreationClassName", new CIMValue("Solaris_VMRaid5"));
                // The Name key is the device key in string form, the same form createInstance
                // returns and getDeviceByOP is given.
                path.addKey("Name", new CIMValue(d.getProperty("device key").toString()));
                l.add(path);
            }
            cops = new CIMObjectPath[l.size()];
            l.toArray(cops);
            return cops;
		} catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
		}
	}

    public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean localOnly,
                                            boolean includeQualifiers, boolean includeClassOrigin,
                                            String[] propertyList, CIMClass cc)
        throws CIMException {

        try {
            if (slvm == null) return new CIMInstance[0];
            ArrayList l = new ArrayList();
            Vector v = slvm.getDevices("Raid");

            for (int i = 0; (v != null) && (i < v.size()); i++)
                l.add(raidToCI((Device)v.get(i), cc, localOnly, includeQualifiers,
                    includeClassOrigin, propertyList));
            CIMInstance [] ci = new CIMInstance[l.size()];
            l.toArray(ci);
            return ci;
        } catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
    }

    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance ci)
        throws CIMException {

        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        // check rights
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	        "solaris.admin.volmgr.write", cop);

        String slice = null, metaName = null;

        // get the metadevice name from the instance, or pick a free one
        metaName = (String)Solaris_VMUtil.getValue(ci, "MetaDevice");
		if (metaName == null)
			metaName = Solaris_VMUtil.getMDName(slvm, false);


        // Get the interlace value
        UnsignedInt64 interlace =
            (UnsignedInt64)Solaris_VMUtil.getValue(ci, "Interlace");

        // Get the Raid5Components property that holds the slice names.
        CIMProperty cp = ci.getProperty("Raid5Components");
        CIMValue cv = cp.getValue();
        if (cv == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Raid5Component");
        Vector comps = (Vector)cv.getValue();
        // RAID5 needs at least three components, so fewer is rejected before any command is built.
        if (comps.size() < 3)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Raid5Components");

        // is there a diskset?
        slice = Solaris_VMUtil.getSliceDiskSet(slvm, (String)comps.get(0));

        ArrayList cmd = new ArrayList();

        // build command
        cmd.add("/usr/sbin/metainit");

        // specify the set
        if (slice != null) {
            cmd.add("-s");
            cmd.add(slice);
        }

        // specify the name
        cmd.add(metaName);

        // specify the raid level
        cmd.add("-r"); // RAID5

        // Load the component names
        for (int i = 0; i < comps.size(); i++)
            cmd.add((String)comps.elementAt(i));

        if (interlace != null) {
            cmd.add("-i");
            // The interlace is passed with a "b" suffix, so 32768 becomes "-i 32768b". When no
            // interlace is given, the option is left out.
            cmd.add(interlace.toString() + "b");
        }

        Solaris_VMUtil.run(cmd, hostName);

        // Flush the cached state before the lookup below, so that the device just created can be
        // found by name.
        Solaris_VMUtil.flush(slvm, slice);
        // Now build the object path to return
	    CIMObjectPath path = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
	    Device d;
        String name = null;
	    Long p;

	    // The name of the metadevice will be either diskset/metadevice
	    // or just metadevice depending on whether a diskset is used
	    if (slice != null)
	        name = slice + "/" + metaName;
        else
            name = metaName;

	    // We have the name for the metadevice, return the name that
	    // will become the key.
	    d = Solaris_VMUtil.getDeviceByAttr(slvm, name, "name", "Raid");
	    p = (Long)d.getProperty("device key");

        path.addKey("CreationClassName", new CIMValue("Solaris_VMRaid5"));
        // The returned key matches the one built by enumerateInstanceNames: CreationClassName plus
        // the device key as a string.
        path.addKey("Name", new CIMValue(p.toString()));

        return path;

    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {

        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        // check rights
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	        "solaris.admin.volmgr.write",  op);

        ArrayList cmd = new ArrayList();

        // Get the device from the object path
        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        // Get the metadevice name
        String name = (String)d.getProperty("name");
        if (name == null)
            throw new CIMException("CIM_ERR_FAILED", "name");

        String slice = Solaris_VMUtil.getDiskSet(slvm, d);

        // build command
        cmd.add("/usr/sbin/metaclear");

        if (slice != null) {
            cmd.add("-s");
            cmd.add(slice);
        }

        // -f makes metaclear proceed with the clear in forced mode.
        cmd.add("-f");
        cmd.add(name);

        Solaris_VMUtil.run(cmd, hostName);

    }

    public void setInstance(CIMObjectPath op, CIMInstance ci)
        throws CIMException {
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        // check rights
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	        "solaris.admin.volmgr.write",  op);

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null) throw new CIMException("CIM_ERR_NOT_FOUND", op);

        String name = (String)Solaris_VMUtil.getValue(ci, "MetaDevice");

        // only property that can be changed is name
        if (name != null)
            Solaris_VMUtil.rename(slvm, d, name);
    }

    public CIMInstance[] execQuery(CIMObjectPath cop, String queryLanguage, String query,
                                   CIMClass cc) throws CIMException {
        // All instances are built with every property, and the query is then applied to that full
        // list.
        return Solaris_VMUtil.execQuery(enumerateInstances(cop, false, false,
                false, null, cc), queryLanguage, query);
    }

    ///////////////////////////////////////////////////////////////////////////////
    //
    // Extended operations
    //
    ///////////////////////////////////////////////////////////////////////////////

    // method provider
    public CIMValue invokeMethod(CIMObjectPath op, String methodName,
                                 Vector inParms, Vector outParms)
        throws CIMException {

        // Rights are checked before dispatch, so even an unknown method name needs write
        // authorization.
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	        "solaris.admin.volmgr.write",  op);

        // Method names are matched case-insensitively.
        if (methodName.equalsIgnoreCase("attach"))
            return attach(inParms, op);
        else if (methodName.equalsIgnoreCase("replace"))
            return replace(inParms, op);
        else if (methodName.equalsIgnoreCase("useHSP"))
            return useHSP(inParms, op);
        else if (methodName.equalsIgnoreCase("resync"))
            return resync(inParms, op);

        throw new CIMException("CIM_ERR_FAILED", methodName);
    }

    // property provider
    public CIMValue getPropertyValue(CIMObjectPath op, String className,
        String propertyName) throws CIMException
    {
        if (slvm == null) return null;
        if (propertyName == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "propertyName");

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        CIMClass cc = cimomhandle.getClass(
            op, false, false, false, null);

        // The whole instance is built just to read one property. A name the instance does not
        // carry is rejected as an invalid parameter.
        CIMProperty cp = raidToCI(d, cc, false, false, false, null).getProperty(propertyName);
        if (cp == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", propertyName);
        return cp.getValue();
    }

    // property provider
    public void setPropertyValue(CIMObjectPath op, String className,
        String propertyName, CIMValue cv) throws CIMException
    {
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        // check rights
        Solaris_VMUtil.checkRights((ProviderCIMOMHandle)cimomhandle,
	        "solaris.admin.volmgr.write",   op);

        // MetaDevice is the only writable property, and setting it renames the device.
        if (!propertyName.equalsIgnoreCase("MetaDevice"))
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", propertyName);
        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null) throw new CIMException("CIM_ERR_NOT_FOUND", op);
        String name = (String)cv.getValue();

        Solaris_VMUtil.rename(slvm, d, name);
    }

    // private methods

    // This method adds a component to a raid. The format of the input parameter
    // vector is as follows:
    //      { slice name }
    private CIMValue attach(Vector inParms, CIMObjectPath op)
        throws CIMException
     {

        // check to see if the objectpath is a valid raid device
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        // Get the metadevice name
        String name = (String)d.getProperty("name");
        if (name == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Name");

        // get the slice name in from the parameter list
        String slice;
        slice = (String)inParms.get(0);
        if (slice == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "slice");

        // Get the diskset name
        String diskset = Solaris_VMUtil.getDiskSet(slvm, d);

        ArrayList cmd = new ArrayList();

        // build command
        cmd.add("/usr/sbin/metattach");

        // if there is a diskset we must add "-s" plus the name
        if (diskset != null) {
            cmd.add("-s");
            cmd.add(diskset);
        }

        // We can now add the metadevice name
        cmd.add(name);

        // Finally add the name of the slice
        cmd.add(slice);

        Solaris_VMUtil.run(cmd, hostName);

        return null;
    }

    // This method replaces a component of a raid. The format of the input
    // parameter vector is as follows:
    //      { old component name, new component name }
    private CIMValue replace(Vector inParms, CIMObjectPath op)
        throws CIMException {

        // check to see if the objectpath is a valid raid device
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        // Get the metadevice name
        String name = (String)d.getProperty("name");
        if (name == null)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Name");

        // get the slice names in from the parameter list
        String slice, oname;
        oname = (String)inParms.get(0);
        slice = (String)inParms.get(1);
        if ((oname == null) || (slice == null))
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "component");

        // Get the diskset name
        String diskset = Solaris_VMUtil.getDiskSet(slvm, d);

        ArrayList cmd = new ArrayList();

        // build command
        cmd.add("/usr/sbin/metareplace");

        // if there is a diskset we must add "-s" plus the name
        if (diskset != null) {
            cmd.add("-s");
            cmd.add(diskset);
        }

        // The arguments run -f, metadevice, old component, new component, and metareplace relies
        // on that order.
        cmd.add("-f");
        // We can now add the metadevice name
        cmd.add(name);
        cmd.add(oname);
        cmd.add(slice);

        Solaris_VMUtil.run(cmd, hostName);

        return null;
    }

    // This method sets the hot spare pool use of the raid device.
    // The parameter list must hold exactly one element.
    private CIMValue useHSP(Vector inParms, CIMObjectPath op)
        throws CIMException {

        // check to see if the objectpath is a valid raid device
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        // useHSP and resync accept exactly one parameter. Its meaning is left to Solaris_VMUtil.
        if (inParms.size() != 1)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "inParms");

        Solaris_VMUtil.useHSP(inParms, d, slvm, hostName);
        return null;
    }

    // This method resyncs the raid device.
    // The parameter list must hold exactly one element.
    private CIMValue resync(Vector inParms, CIMObjectPath op)
        throws CIMException {

        // check to see if the objectpath is a valid raid device
        if (slvm == null)
            throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");

        Device d = Solaris_VMUtil.getDeviceByOP(slvm, op);
        if (d == null)
            throw new CIMException("CIM_ERR_NOT_FOUND", op);

        if (inParms.size() != 1)
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "inParms");

        Solaris_VMUtil.resync(inParms, d, slvm, hostName);
        return null;
    }

    // convert a raid Device to a CIMInstance
    // CIMPropertyList will be filtered before being returned

    // Note that when the Raid is newly created or deleted, it will not currently
    // be in the underlying caching so lookups will fail. Here we need to catch
    // the Remote Exceptions and behave accordingly.

    private CIMInstance raidToCI(Device d, CIMClass cc, boolean localOnly,
                                 boolean includeQualifiers, boolean includeClassOrigin,
                                 String[] propertyList) {

        Device updated = null;
        Vector slices = null;

        // Get a slice vector
        try {
            // A failure here is ignored and leaves slices null. mustFlush and getRedundancyStatus
            // both accept a null vector.
            slices = slvm.getAntecedents(d, "BasedOn");
        } catch (RemoteException e) {/* ignore */}

        // While the raid is initializing, or while a slice is init-erred, the cached component
        // states may be stale. In that case refresh the device and re-read its slices from the
        // updated device.
        if (mustFlush(d, slices)) {
            try {
                // If updateState or the second lookup fails, updated may stay null, and an empty
                // instance is returned.
                updated = slvm.updateState(d);
                slices = slvm.getAntecedents(updated, "BasedOn");
            } catch (RemoteException e) {/* ignore */};
        }
        else
            updated = d;

        CIMInstance ci = cc.newInstance();

        // If no device, just return an empty object
        if (updated == null) return ci;

        String sname = (String)updated.getProperty("name");

        // Load the immediate properties into the instance
        ci.setProperty("MetaDevice", new CIMValue(sname));
        ci.setProperty("MountPoint", new CIMValue(
            (String)updated.getProperty("mountpoint")));

        Long l = (Long)updated.getProperty("size");
        if (l != null)
	        ci.setProperty("Size", new CIMValue(
                new UnsignedInt64(l.toString())));

        l = (Long)updated.getProperty("interlace");

        if (l != null)
	        ci.setProperty("Interlace", new CIMValue(
                new UnsignedInt64(l.toString())));

        Integer in;
        in = (Integer)updated.getProperty("percent done");
        if (in != null)
	        ci.setProperty("PercentDone", new CIMValue(new UnsignedInt16(
                in.intValue())));

        ci.setProperty("CreationClassName", new CIMValue("Solaris_VMRaid5"));
        ci.setProperty("Name", new CIMValue(
            (updated.getProperty("device key").toString())));

        // Storage redundancy is always reported as 0
        ci.setProperty("StorageRedundancy", new CIMValue(new UnsignedInt16(0)));

        ci.setProperty("IsStriped", new CIMValue(Boolean.FALSE));
        ci.setProperty("IsConcatenated", new CIMValue(Boolean.FALSE));
        // TypeOfAlgorithm is always 4 for this class.
        ci.setProperty("TypeOfAlgorithm", new CIMValue(new Long(4)));
        ci.setProperty("RedundancyStatus", getRedundancyStatus(updated, slices));

        Date date = (Date)updated.getProperty("time");
        if (date != null)
            ci.setProperty("InstallDate", new CIMValue(new CIMDateTime(date)));

        // Get the raid status
        String str = "";
        // A raid that serves as a trans log reports the trans log state instead of its own raid
        // state.
        if (Solaris_VMUtil.isATransLog(updated))
            str = Solaris_VMUtil.getTransLogState(updated);
        else
            str = getRaidState(updated);
        ci.setProperty("Status", new CIMValue(str));

        // localOnly is applied before property filtering, so the filter only sees local elements.
        if (localOnly) ci = ci.localElements();
        return ci.filterProperties(propertyList, includeQualifiers, includeClassOrigin);
    }

    private boolean mustFlush(Device d, Vector slices) {

        // If the raid is initializing there is the possibility
        // that the component states are not accurate. Return true.
        int i = 0;
        // A missing state is treated as 0, which never equals RUS_INIT.
        Integer in = (Integer)d.getProperty("state");
        if (in != null) i = in.intValue();
        if (i == RUS_INIT) return true;

        // If no slices, can't flush it
        if (slices == null) return false;

        //
        // If any slice is in the init erred state, we have to flush
        //
        for (int j = 0; j < slices.size(); j++) {

            Device slice = (Device)slices.get(j);

            // ignore all components but slices
            String type = (String)slice.getProperty("type");
            // Only components of type "Slice" are checked. A slice with no state is skipped
            // instead of forcing a flush.
            if (!type.equals("Slice")) continue;

            // Do we have the correct state returned ?
            Integer s = (Integer)slice.getProperty("state");
            if (s == null) continue;
            if (s.intValue() == RCS_INIT_ERRED) return true;
        }

        return false;
    }

    private static String getRaidState(Device raid) {

	    Integer s = (Integer)raid.getProperty("state");

        if (s == null) return "";

        // States are matched by equality, so a value that combines several flag bits falls through
        // to "invalid". A missing state gives an empty string.
        switch (s.intValue()) {
	        case RUS_INIT:
                return "initializing";
	        // Both the last-erred and the erred state are reported as "needs maintenance".
	        case RUS_LAST_ERRED:
	        case RUS_ERRED:
		        return "needs maintenance";
	        case RUS_OKAY:
		        return "okay";
	        case RUS_DOI:
		        return "init failed";
	        case RUS_REGEN:
		        return "regen";
	        default:
		        return "invalid";
        }
    }

    /**
     * Precedence is as follows. Any erred, last-erred or resyncing slice returns 4 at once.
     * Otherwise a spared slice gives 3, and 2 is returned when neither applies or when there are
     * no slices.
     */
    private CIMValue getRedundancyStatus(Device raid, Vector slices) {

        boolean containsHSP = false;
        if (slices != null) {
            for (int i = 0; i < slices.size(); i++) {
                Device slice = (Device)slices.get(i);

                // ignore all components but slices
                String type = (String)slice.getProperty("type");
                if (!type.equals("Slice")) continue;

                // Check the HSP status
                if (sliceIsSpared(slice))
                    containsHSP = true;

                Integer s = (Integer)slice.getProperty("state");
                if (s == null) continue;
                switch (s.intValue()) {
	                case RCS_ERRED:
                    case RCS_LAST_ERRED:
	                case RCS_RESYNC:
                        // The return happens before later slices are checked for spares, which is
                        // fine because 4 outranks 3.
                        return new CIMValue(new UnsignedInt16(4));
                    default:
         		        break;
                }
            }
	    }

        if (containsHSP)
            return new CIMValue(new UnsignedInt16(3));

        return new CIMValue(new UnsignedInt16(2));
    }

    // Procedure to determine if there is a slice depended on this slice
    private boolean sliceIsSpared(Device slice) {

        Vector v = null;

        try {
            // A slice counts as spared when it has at least one ExtentRedundancyComponent
            // dependent. A remote failure counts as not spared.
            v = slvm.getDependents(slice, "ExtentRedundancyComponent");
            if ((v != null) &&
                (v.size() > 0)) return true;
        } catch (RemoteException e) {/* ignore */}

        return false;
    }

    private String hostName = null;
    private CIMOMHandle cimomhandle = null;
    private SVM slvm = null;

    /**
     * RUS_* values are raid states, compared against the device "state". RCS_* values are slice
     * component states. Some numbers are the same in both sets, so the two must not be mixed.
     */
    private static final int
        RUS_INIT = 1,
        RUS_OKAY = 2,
        RUS_ERRED = 4,
        RUS_LAST_ERRED = 8,
        RUS_DOI = 16,
        RUS_REGEN = 32,
        RCS_ERRED = 4,
        RCS_LAST_ERRED = 8,
        RCS_RESYNC = 16,
        RCS_INIT_ERRED = 32;

}
