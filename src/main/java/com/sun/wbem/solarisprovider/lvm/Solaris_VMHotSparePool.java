/*
 * Exposes the hot spare pools of the SVM volume manager as Solaris_VMHotSparePool CIM instances,
 * and changes them on request. Reads take the SVM device list of kind "Hsp" and map each device to
 * a key path or instance through hspToCI. Writes check the solaris.admin.volmgr.write right, then
 * build a metainit, metaclear or metahs command line and hand it to Solaris_VMUtil.run with the
 * local host name. initialize must run first, because it fills the three fields that every other
 * method shares. If the native SVM library cannot load, slvm stays null: reads then return empty
 * results or null, and most writes throw CIM_ERR_METHOD_NOT_AVAILABLE.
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
import javax.wbem.cim.UnsignedInt16;
import javax.wbem.cim.UnsignedInt32;
import javax.wbem.client.CIMOMHandle;
import javax.wbem.client.ProviderCIMOMHandle;
import javax.wbem.provider.Authorizable;
import javax.wbem.provider.InstanceProvider;
import javax.wbem.provider.MethodProvider;
import javax.wbem.provider.PropertyProvider;

public class Solaris_VMHotSparePool
    implements InstanceProvider, Authorizable, PropertyProvider, MethodProvider
{

	/**
	 * Command-line debugging entry that prints every hot spare pool, with its dependents and
	 * antecedents under several association names. It exits with status 1 if SVM raises a
	 * RemoteException and with status 0 otherwise.
	 */
	public
    static void main(String []args) throws RemoteException
    {
        SVM slvm = SVM.instance();
        try
        {
            Vector sp = slvm.getDevices("Hsp");
            System.out.println("HSP:");
            for (int i = 0; i < sp.size(); i++)
            {
                Device dev = (Device) sp.get(i);
                System.out.println(dev);
                Solaris_VMUtil.printDependents(slvm, dev, "ExtentInDiskGroup",
					"ExtentInDiskGroup:");
                Solaris_VMUtil.printDependents(slvm, dev, "BasedOn",
					"BasedOn:");
                Solaris_VMUtil.printAntecedents(slvm, dev, "BasedOn",
					"BasedOn:");
                Solaris_VMUtil.printAntecedents(slvm, dev,
					"ExtentRedundancyComponent",
					"ExtentRedundancyComponent:");
            }
        }
        catch (RemoteException e)
        {
            System.out.println("Exception: " + e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }

    public Solaris_VMHotSparePool() {}

	/**
	 * Stores the CIMOM handle, connects to SVM and records the local host name. A RemoteException
	 * whose message is a number becomes a CIM_ERR_FAILED error carrying that number; for example,
	 * a message of "5" gives errno 5, while a message that is not a number becomes the exception
	 * text.
	 */
	public void initialize(CIMOMHandle cimomhandle)
        throws CIMException
    {
        this.cimomhandle = cimomhandle;
        try
        {
            slvm = SVM.instance();
        }
        catch (RemoteException e)
        {
            String s = e.getMessage();
            Integer errno = null;
            try
            {
                // Tries to read the remote error message as a numeric error code.
                errno = new Integer(s);
            }
            catch (NumberFormatException e1)
            {
                errno = null;
            }
            if (errno == null)
                throw new CIMException(s);
            throw new CIMException("CIM_ERR_FAILED", errno);
        }
        catch (UnsatisfiedLinkError e)
        {
            // A missing native library is not fatal; the null slvm switches every method into its
            // no-SVM branch.
            slvm = null;
        }
        try
        {
            // If the host cannot be resolved, hostName stays null and is still passed to
            // Solaris_VMUtil.run.
            hostName = InetAddress.getLocalHost().getHostName();
        }
        catch (UnknownHostException e) { }
    }

    public void cleanup()
        throws CIMException
    {
    }

    public CIMInstance getInstance(CIMObjectPath cimobjectpath, boolean local,
                                   boolean qualifierType,
                                   boolean classOrigin, String properties[],
                                   CIMClass cimClass)
        throws CIMException
    {
		// Without SVM, a single lookup answers null rather than raising an error.
		if (slvm == null) {
			return null;
		}

		// obtaining the 'key' - name of the object
		Device hsp =
			Solaris_VMUtil.getDeviceByOP(slvm, cimobjectpath);
		// The path's keys matched no hot spare pool device.
		if (hsp == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND", cimobjectpath);
		}

		// build an instance
		try {
			// Any failure while building the instance is reported as CIM_ERR_FAILED with only the
			// exception message.
			return hspToCI(hsp, cimClass, local, qualifierType, classOrigin,
				properties);
		} catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e.getMessage());
        }
	}

	/**
	 * Builds one key-only path per pool, reusing the class name and namespace of the request path.
	 * A null device list is treated as empty by the loop condition.
	 */
	public CIMObjectPath[] enumerateInstanceNames(CIMObjectPath op,
        CIMClass cimClass)
        throws CIMException
    {
		try {
			if (slvm == null) {
				return new CIMObjectPath[0];
			}

			// getting all HSPs using SLVM api
			Vector hsps = slvm.getDevices("Hsp");
			ArrayList instances = new ArrayList();

			// for all HSPs - build an object path
			for (int i = 0; hsps != null && i < hsps.size(); i++) {
				Device hsp = (Device) hsps.get(i);
				CIMObjectPath path = new CIMObjectPath(op.getObjectName(),
					op.getNameSpace());
				path.addKey("CreationClassName",
					new CIMValue("Solaris_VMHotSparePool"));
				// createInstance looks pools up by a name of the form diskset/mdName, so a key
				// read here may carry a disk set prefix.
				String key = (String) hsp.getProperty("name");
				path.addKey("Name", new CIMValue(key));
				instances.add(path);
			}

			// moving instances to the result array
			CIMObjectPath[] rv = new CIMObjectPath[instances.size()];
			instances.toArray(rv);
			return rv;
		} catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
	}

	/**
	 * Same walk as enumerateInstanceNames, but each device is turned into a full instance by
	 * hspToCI, with the caller's local, qualifier, class-origin and property-list options applied.
	 */
	public CIMInstance[] enumerateInstances(CIMObjectPath op, boolean local,
		boolean qualifierType, boolean classOrigin, String properties[],
        CIMClass cimClass)
        throws CIMException
    {
		try {
			if (slvm == null) {
				return new CIMInstance[0];
			}

			// getting all HSPs using SLVM api
			Vector hsps = slvm.getDevices("Hsp");
			ArrayList instances = new ArrayList();

			// for all HSPs build a CIMInstance
			for (int i = 0; hsps != null && i < hsps.size(); i++) {
				Device hsp = (Device) hsps.get(i);
				CIMInstance instance = hspToCI(hsp, cimClass, local,
					qualifierType, classOrigin, properties);
				instances.add(instance);
			}

			// moving instances to the result array
			CIMInstance rv[] = new CIMInstance[instances.size()];
			instances.toArray(rv);
			return rv;
		} catch (Exception e) {
            throw new CIMException("CIM_ERR_FAILED", e);
        }
	}

	/**
	 * Creates a pool with metainit. The name defaults to one from Solaris_VMUtil.getMDName when
	 * the instance has none, and the disk set is taken from the optional first slice. For example,
	 * Name "hsp001" with slice "c1t0d0s0" in set "blue" runs "/usr/sbin/metainit -s blue hsp001
	 * c1t0d0s0".
	 */
	public CIMObjectPath createInstance(CIMObjectPath op,
		CIMInstance cimInstance)
        throws CIMException
    {
		// checking privilege
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", op);

		if (slvm == null) {
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		}

		String diskSetName = null;

		// get the properties from ciminstance
		String mdName = (String) Solaris_VMUtil.getValue(cimInstance, "Name");
		if (mdName == null) {
			mdName = Solaris_VMUtil.getMDName(slvm, true);
        }
		String sliceName = (String) Solaris_VMUtil.getValue(cimInstance,
			"HotSpareComponent");
		if (sliceName != null) {
			diskSetName = Solaris_VMUtil.getSliceDiskSet(slvm, sliceName);
        }

		// building and running command
		ArrayList args = new ArrayList();
		// /usr/sbin/metainit -s diskset mdname sliceName
		args.add("/usr/sbin/metainit");
		if (diskSetName != null) {
			args.add("-s");
			args.add(diskSetName);
		}
		args.add(mdName);
		if (sliceName != null) {
			args.add(sliceName);
		}
		// The command runs for hostName; errors from it propagate as CIMExceptions before any
		// lookup is tried.
		Solaris_VMUtil.run(args, hostName);

		// Refreshes the SVM view of the disk set so that the new pool can be found by the lookup
		// below.
		Solaris_VMUtil.flush(slvm, diskSetName);

		CIMObjectPath rv = new CIMObjectPath(op.getObjectName(),
			op.getNameSpace());
		String key = null;
		// Pools in a disk set are looked up as "set/name", e.g. "blue/hsp001"; pools outside one
		// use the bare name.
		if (diskSetName != null) {
			key = diskSetName + "/" + mdName;
		} else {
			key = mdName;
        }
		Device newHsp = Solaris_VMUtil.getDeviceByAttr(slvm, key, "name", "Hsp");
		rv.addKey("CreationClassName",
			new CIMValue("Solaris_VMHotSparePool"));
		String name = (String) newHsp.getProperty("name");
		rv.addKey("Name", new CIMValue(name));
		return rv;
	}

	/**
	 * Removes the pool named by the path with metaclear. The disk set comes from the existing
	 * device itself, not from the path keys.
	 */
	public void deleteInstance(CIMObjectPath cimobjectpath)
        throws CIMException
    {
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", cimobjectpath);

		if (slvm == null) {
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		}

		// obtaining the md that corrsponds to this cimobjectpath
		Device hsp = Solaris_VMUtil.getDeviceByOP( slvm, cimobjectpath);
		if (hsp == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND", cimobjectpath);
        }

		// building and running command
		String hspName = (String) hsp.getProperty("name");
		// Without a name there is nothing to pass to metaclear, so the request fails before any
		// command is built.
		if (hspName == null) {
			throw new CIMException("CIM_ERR_FAILED", "name");
        }
		String diskSetName = Solaris_VMUtil.getDiskSet( slvm, hsp);
		ArrayList args = new ArrayList();
		// /usr/sbin/metaclear [-s diskset] -f hspName
		args.add("/usr/sbin/metaclear");
		if (diskSetName != null) {
			args.add("-s");
			args.add(diskSetName);
		}
		args.add("-f");
		args.add(hspName);
		Solaris_VMUtil.run(args, hostName);
    }

    /**
     * Pools cannot be modified in place; members change only through the extrinsic methods.
     */
    public void setInstance(CIMObjectPath op, CIMInstance cimInstance)
        throws CIMException
    {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Fetches every instance unfiltered and not local, then lets Solaris_VMUtil.execQuery apply
	 * the query text to that array.
	 */
	public CIMInstance[] execQuery(CIMObjectPath cimObjectPath,
		String queryLanguage, String query, CIMClass cimClass)
        throws CIMException
    {
        CIMInstance instances[] = enumerateInstances(cimObjectPath, false,
		false, false, null, cimClass);
		return Solaris_VMUtil.execQuery(instances, queryLanguage, query);
	}

	/**
	 * The write right is checked before dispatch, so it is needed even for Failover. Method names
	 * match without regard to case.
	 */
	public CIMValue invokeMethod(CIMObjectPath op, String methodName,
		Vector inParams, Vector outParams)
        throws CIMException
    {
		// checking privilege that will allow making (almost any) change
		Solaris_VMUtil.checkRights((ProviderCIMOMHandle) cimomhandle,
			"solaris.admin.volmgr.write", op);

		if (methodName.equalsIgnoreCase("addHotSpare")) {
			return addHotSpare(inParams, op);
		} else if (methodName.equalsIgnoreCase("deleteHotSpare")) {
			return deleteHotSpare(inParams, op);
		} else if (methodName.equalsIgnoreCase("replace")) {
			return replace(inParams, op);
		} else if (methodName.equalsIgnoreCase("Failover")) {
			// Failover runs no command and reports 1 as its result.
			return new CIMValue(new UnsignedInt32(1L));
		} else {
			throw new CIMException("CIM_ERR_FAILED", methodName);
        }
	}

	/**
	 * Answers a single property by building the whole instance from the class the CIMOM returns,
	 * then picking the named property from it. A name the instance lacks is rejected as an invalid
	 * parameter rather than answered with null.
	 */
	public CIMValue getPropertyValue(CIMObjectPath cimObjectPath,
		String className, String propName)
        throws CIMException
    {
		if (slvm == null) {
			return null;
		}

		// check input parameter
		if (propName == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER",
				"propertyName");
        }

		// obtaining the appropriate md
		Device md = Solaris_VMUtil.getDeviceByOP( slvm, cimObjectPath);
		if (md == null) {
            throw new CIMException("CIM_ERR_NOT_FOUND", cimObjectPath);
		}

		// build a CIMInstance
		CIMInstance hspCI = hspToCI(md, cimomhandle.getClass(cimObjectPath,
			false, false, false, null), false, false, false, null);
		// getting the appropriate value from CIMInstance
		CIMProperty prop = hspCI.getProperty(propName);
		if (prop == null) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER",
				propName);
        }
		return prop.getValue();
	}

	public void setPropertyValue(CIMObjectPath op, String className,
		String propName, CIMValue newValue)
        throws CIMException
    {
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	 * Adds one hot spare slice to the pool named by the path. inParams must hold exactly one
	 * String. For example, pool "hsp001" in set "blue" with "c2t0d0s1" runs "/usr/sbin/metahs -s
	 * blue -a hsp001 c2t0d0s1". It returns null on success.
	 */
	private CIMValue addHotSpare(Vector inParams, CIMObjectPath cop)
		throws CIMException {

		if (slvm == null) {
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		}

		// obtaining the hsp that corrsponds to this cimobjectpath
		Device md = Solaris_VMUtil.getDeviceByOP( slvm,
			cop);
		if (md == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND",
				cop);
        }
		String mdName = (String) md.getProperty("name");
		if (mdName == null) {
            throw new CIMException("CIM_ERR_INVALID_PARAMETER", "Name");
		}

		// Any other count, including zero, is refused before any command is built.
		if (inParams.size() != 1) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "inParams");
        } else {
			String hotSpare = (String) inParams.get(0);
			String diskSetName = Solaris_VMUtil.getDiskSet( slvm, md);
			ArrayList args = new ArrayList();
			// /usr/sbin/metahs [-s diskSetName] -a mdName hotSpare
			args.add("/usr/sbin/metahs");
			if (diskSetName != null) {
				args.add("-s");
				args.add(diskSetName);
			}
			args.add("-a");
			args.add(mdName);
			args.add(hotSpare);
			Solaris_VMUtil.run(args, hostName);
		}
		return null;
	}
	/**
	 * Removes one hot spare slice from the pool with "metahs -d". It follows the same lookup,
	 * single-parameter rule and disk-set handling as addHotSpare, and it also returns null.
	 */
	private CIMValue deleteHotSpare(Vector inParams, CIMObjectPath cop)
		throws CIMException {

		if (slvm == null) {
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		}

		// obtaining the hsp that corrsponds to this cimobjectpath
		Device md = Solaris_VMUtil.getDeviceByOP(slvm,
			cop);
		if (md == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND",
				cop);
        }
		String mdName = (String) md.getProperty("name");

		if (inParams.size() != 1) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "inParams");
        } else {
			String hotSpare = (String) inParams.get(0);
			String diskSetName = Solaris_VMUtil.getDiskSet( slvm, md);
			ArrayList args = new ArrayList();
			// /usr/sbin/metahs [-s diskSetName] -d mdname hotSpare
			args.add("/usr/sbin/metahs");
			if (diskSetName != null) {
				args.add("-s");
				args.add(diskSetName);
			}
			args.add("-d");
			args.add(mdName);
			args.add(hotSpare);
			Solaris_VMUtil.run(args, hostName);
		}
		return null;
	}
	/**
	 * Swaps one hot spare slice for another with "metahs -r". inParams must hold exactly two
	 * Strings, the old slice first and then the new one; reversing them reverses the swap.
	 */
	private CIMValue replace(Vector inParams, CIMObjectPath cop)
		throws CIMException {

		if (slvm == null) {
			throw new CIMException("CIM_ERR_METHOD_NOT_AVAILABLE");
		}

		// obtaining the hsp that corrsponds to this cimobjectpath
		Device md = Solaris_VMUtil.getDeviceByOP(slvm,
			cop);
		if (md == null) {
			throw new CIMException("CIM_ERR_NOT_FOUND",
				cop);
        }
		String mdName = (String) md.getProperty("name");

		if (inParams.size() != 2) {
			throw new CIMException("CIM_ERR_INVALID_PARAMETER", "inParams");
        } else {
			String diskSetName = Solaris_VMUtil.getDiskSet( slvm, md);
			// Parameter order is positional; nothing checks which of the two slices is already in
			// the pool.
			String oldHotSpare = (String) inParams.get(0);
			String newHotSpare = (String) inParams.get(1);
			ArrayList args = new ArrayList();
			// /usr/sbin/metahs [-s diskSetName] -r mdname oldHotSpare
			// newHotSpare
			args.add("/usr/sbin/metahs");
			if (diskSetName != null) {
				args.add("-s");
				args.add(diskSetName);
			}
			args.add("-r");
			args.add(mdName);
			args.add(oldHotSpare);
			args.add(newHotSpare);
			Solaris_VMUtil.run(args, hostName);
		}
		return null;
	}
	/**
	 * Builds an instance with the fixed creation class name, the device's name, and
	 * RedundancyStatus fixed at 1 for every pool. It then narrows the instance to local elements
	 * when requested and applies the property list and the qualifier and class-origin flags.
	 */
	private CIMInstance hspToCI(Device hsp, CIMClass cimClass, boolean local,
			boolean qualifierType, boolean classOrigin, String properties[]) {

		// obtaining interesting properties of the hsp
		CIMInstance rv = cimClass.newInstance();
		rv.setProperty("CreationClassName",
			new CIMValue("Solaris_VMHotSparePool"));
		String name = (String) hsp.getProperty("name");
		rv.setProperty("Name", new CIMValue(name));
		rv.setProperty("RedundancyStatus",
				new CIMValue(new UnsignedInt16(1)));
		if (local) {
			rv = rv.localElements();
        }
		return rv.filterProperties(properties, qualifierType, classOrigin);
	}

	/**
	 * Set by initialize; cast to ProviderCIMOMHandle for rights checks and used by
	 * getPropertyValue to fetch the class.
	 */
	private CIMOMHandle cimomhandle = null;
	/**
	 * SVM connection; null when the native library could not be loaded.
	 */
	private SVM slvm = null;
	/**
	 * Local host name passed to every command run; null if it could not be resolved.
	 */
	private String hostName = null;
}
