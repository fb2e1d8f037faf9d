/*
 * Exposes the product registry's SoftwareElement entries as CIM instances keyed by Name and
 * Version. initialize must run first, because it creates the ProviderUtility that every read or
 * delete method uses for its rights check. Each request then builds a new ProdRegAPI, walks every
 * component from getAll and keeps only SoftwareElement entries. Enumeration returns either bare
 * paths or filled instances, execQuery filters the full enumeration with a parsed WQL query, and
 * getInstance and deleteInstance pick entries by the path's keys. Registry and parse errors are
 * logged and rethrown as CIM_ERR_FAILED, while create and set are refused with
 * CIM_ERR_NOT_SUPPORTED.
 */
package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.cim.UnsignedInt32;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.client.ProviderCIMOMHandle;
import com.sun.wbem.prodreg.ProdRegAPI;
import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.SoftwareElement;
import com.sun.wbem.provider20.Authorizable;
import com.sun.wbem.provider20.InstanceProvider;
import com.sun.wbem.query.NonJoinExp;
import com.sun.wbem.query.QueryExp;
import com.sun.wbem.query.SelectExp;
import com.sun.wbem.query.SelectList;
import com.sun.wbem.query.WQLParser;
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

public class Solaris_SoftwareElement
	implements InstanceProvider, Authorizable {

	/**
	 * Set by initialize from the handle the CIMOM passes in.
	 */
	protected ProviderCIMOMHandle cimomhandle = null;
	RegistryLog logUtil = null;
	/**
	 * Stays null until initialize runs, so any rights check before then fails with a
	 * NullPointerException instead of a CIMException.
	 */
	private ProviderUtility prov_util = null;
	private String PROVIDER_NAME = "Solaris_SoftwareElement";
	/**
	 * Authorization names passed to checkRights: the delete right guards deleteInstance, and the
	 * read right guards enumeration and getInstance.
	 */
	public static final String REGISTRY_MODIFY_RIGHT =
			"solaris.admin.prodreg.modify";
	public static final String REGISTRY_DELETE_RIGHT =
			"solaris.admin.prodreg.delete";
	public static final String REGISTRY_READ_RIGHT =
			"solaris.admin.prodreg.read";
	/**
	 * Static, so it is shared by every object of this class; the path-only enumInstances
	 * overwrites it with the last unique name it visits.
	 */
	static String name = null;
	/**
	 * The full-instance enumInstances declares locals with these names, which hide these fields
	 * inside that method.
	 */
	String dName = null;
	String iLocation = null;
	String uLocation = null;
	String Parent = null;
	Vector backward = new Vector();
	Vector Keys = new Vector();
	Vector Values = new Vector();
	long instNum = 0;
	String caption = null;
	String description = null;
	String status = null;
	String vendor = null;

	public Solaris_SoftwareElement() {
	}

	public void cleanup()
			throws CIMException {
	}

	/**
	 * Always refuses; entries are never created through CIM.
	 */
	public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance instance)
			throws CIMException {

		throw new CIMException("CIM_ERR_NOT_SUPPORTED");

	}

	/**
	 * Unregisters each SoftwareElement whose unique name equals the path's Name or
	 * IdentifyingNumber key (case-sensitive) and whose version equals the path's Version up to the
	 * first '#'. Any failure, including one from unregister, is logged as LM_6047/LM_6048 and
	 * rethrown as CIM_ERR_FAILED.
	 */
	public void deleteInstance(CIMObjectPath cimobjectpath)
			throws CIMException {

		RegistryComponent[] regs;
		ProdRegAPI api;

		String[] logMsgParam =
		{
			"deleteInstance for " + PROVIDER_NAME
		};
		String name = null;
		String version = null;
		RegistryComponent registry1 = null;
		prov_util.checkRights(REGISTRY_DELETE_RIGHT, cimobjectpath);
		try {
			// A new API object for each call, so no registry state is kept between requests.
			api = new ProdRegAPI(null);
			regs = api.getAll();
			for (int i = 0; i < regs.length; i++) {

				registry1 = regs[i];
				if (registry1 instanceof SoftwareElement) {
					// The keys are looked up again for every SoftwareElement; if the path has no
					// Name (or IdentifyingNumber) or Version key, the comparison below throws,
					// which ends as CIM_ERR_FAILED.
					Enumeration keys = cimobjectpath.getKeys().elements();
					while (keys.hasMoreElements()) {
						CIMProperty key = (CIMProperty)keys.nextElement();
						if (key.getName().equalsIgnoreCase("IdentifyingNumber")
								|| key.getName().equalsIgnoreCase("Name")) {
							name = (String)key.getValue().getValue();
						}
						if (key.getName().equalsIgnoreCase("Version")) {
							version = (String)key.getValue().getValue();
						}
					}
					// Only the SoftwareElement of that unique name and version is unregistered.
					// The registry library sends Version as version#instance.
					if (name.equals(registry1.getUniqueName())
							&& version.split("#")[0].equals(registry1.getVersion())) {
						api.unregister(registry1);

					}

				}
			}
		} catch (Exception e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6047", "LM_6048", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"Delete  Failed for " + PROVIDER_NAME + " with " + e.
					toString());
		}

	}

	/**
	 * Returns one object path per SoftwareElement, built in the request path's class and namespace
	 * with Name and Version keys; neither flag nor cimclass is read.
	 */
	public Vector enumInstances(CIMObjectPath cimobjectpath,
			boolean flag, CIMClass cimclass)
			throws CIMException {

		String[] logMsgParam =
		{
			"enumerating properties for " + PROVIDER_NAME
		};
		Vector instances = null;
		RegistryComponent[] regs ;
		ProdRegAPI api ;

		prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);
		instances = new Vector();
		try {
			api = new ProdRegAPI(null);
			regs = api.getAll();
			for (int i = 0; i < regs.length; i++) {

				RegistryComponent registry1 = regs[i];
				if (registry1 instanceof SoftwareElement) {
					// A fresh path for each element, so keys from one entry never pile up on the
					// next.
					CIMObjectPath componentPath = new CIMObjectPath(
							cimobjectpath.getObjectName(),
							cimobjectpath.getNameSpace());
					String key = null;
					String key2 = null;
					name = registry1.getUniqueName();
					key = name;
					key2 = registry1.getVersion();
					componentPath.addKey("Name", new CIMValue(key));
					componentPath.addKey("Version", new CIMValue(key2));
					instances.addElement(componentPath);

				}
			}
		} catch (Exception e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6023", "LM_6024", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"Enumerate Instances Failed for " + PROVIDER_NAME +
			" with " + e.toString());

		}

		return instances;

	}

	/**
	 * Builds a complete instance for each SoftwareElement from cimclass.newInstance, filling Name,
	 * Version, InstanceNumber, display, location, compatibility, app data and the Caption,
	 * Description and Status data values.
	 */
	public Vector enumInstances(CIMObjectPath cimobjectpath,
			boolean flag, CIMClass cimclass, boolean flag1)
			throws CIMException {

		String[] logMsgParam =
		{
			"getting properties for " + PROVIDER_NAME
		};
		CIMInstance instance = null;
		Vector results = null;
		CIMValue value = null;
		RegistryComponent[] regs ;
		ProdRegAPI api;
		prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);
		results = new Vector();
		try {
			api = new ProdRegAPI(null);
			regs = api.getAll();
			for (int i = 0; i < regs.length; i++) {

				RegistryComponent registry1 = regs[i];
				if (registry1 instanceof SoftwareElement) {

					// A new instance for each element, so properties set for one entry cannot leak
					// into the next.
					instance = cimclass.newInstance();
					String name = registry1.getUniqueName();
					value = new CIMValue(name);
					instance.setProperty("Name", value);
					value = new CIMValue(registry1.getVersion());
					instance.setProperty("Version", value);
					// Locals of the fields' names, so concurrent calls do not share them.
					String dName, iLocation, vendor, caption, description, status; Vector backward, Keys, Values; long instNum;
					dName = registry1.getDisplayName();
					iLocation = registry1.getLocation();
					vendor = registry1.getVendor();
					backward = registry1.getBackwardCompatableVersions();
					Vector data = registry1.getAppData();
					// Keys and Values are both drawn from the same app data vector of this entry.
					Keys = api.getDataKeys(data);
					Values = api.getDataValues(data);
					instNum = registry1.getInstanceNumber();
					caption = registry1.getDataValue("Caption");
					description = registry1.getDataValue("Description");
					status = registry1.getDataValue("Status");
					// The long instance number is wrapped as UnsignedInt32 to match the uint32 CIM
					// property type.
					value = new CIMValue(new UnsignedInt32(instNum));
					instance.setProperty("InstanceNumber", value);
					value = new CIMValue(dName);
					instance.setProperty("DisplayedName", value);
					value = new CIMValue(iLocation);
					instance.setProperty("InstalledLocation", value);
					// Each vector is copied into a new Vector before it is wrapped in a CIMValue.
					value = new CIMValue(new Vector(backward));
					instance.setProperty("BackwardCompatible", value);
					value = new CIMValue(new Vector(Keys));
					instance.setProperty("Keys", value);
					value = new CIMValue(new Vector(Values));
					instance.setProperty("Values", value);
					value = new CIMValue(caption);
					instance.setProperty("Caption", value);
					value = new CIMValue(description);
					instance.setProperty("Description", value);
					value = new CIMValue(status);
					instance.setProperty("Status", value);
					results.addElement(instance);

				}

			}
		} catch (Exception e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6023", "LM_6024", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"Enumerate Instances Failed for " + PROVIDER_NAME +
			" with " + e.toString());

		}

		return results;

	}

	/**
	 * Parses the WQL text, enumerates full instances, keeps those the where clause accepts (or all
	 * of them when there is no where clause), and returns only the selected properties of each.
	 */
	public Vector execQuery(CIMObjectPath cimobjectpath,
			String query, int i, CIMClass cimclass)
			throws CIMException {

		String[] logMsgParam =
		{
			"Query Error for " + PROVIDER_NAME
		};
		// get the select list and from list and the where clause
		ByteArrayInputStream stream = new ByteArrayInputStream(query.getBytes());
		WQLParser parser = new WQLParser(stream);
		Vector instances = new Vector();
		Vector props = null;
		try {
			// Parsing is inside the try, so a syntax error is logged as LM_6053/LM_6054 and
			// reported as CIM_ERR_FAILED.
			SelectExp exp = parser.querySpecification();
			SelectList sl = exp.getSelectList();
			NonJoinExp fl = (NonJoinExp)exp.getFromClause();
			QueryExp where = exp.getWhereClause();
			props = new Vector();
			// filter all instances by the where clause, if any
			Vector objectpaths = this.enumInstances(cimobjectpath, false,
					cimclass, true);
			for (int j = 0; j < objectpaths.size(); j++) {
				if (where != null) {
					if (where.apply((CIMInstance)objectpaths.elementAt(j))) {
						// Return only the selected properties for
						// each model path
						instances.addElement(sl.apply((CIMInstance)objectpaths.
								elementAt(j)));
					}
				} else {
					// Return only the selected properties for each model path
					instances.addElement(sl.
							apply((CIMInstance)objectpaths.elementAt(j)));
				}
			}
		} catch (Exception e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6053", "LM_6054", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"Query Failed for " + PROVIDER_NAME + " with " + e.
					toString());
		}

		return instances;

	}

	/**
	 * Returns the first SoftwareElement whose unique name equals the path's Name ignoring case and
	 * whose version equals the path's Version exactly; when nothing matches it returns null.
	 */
	public CIMInstance getInstance(CIMObjectPath cimobjectpath,
			CIMClass cimclass, boolean flag)
			throws CIMException {

		String[] logMsgParam =
		{
			"getting properties for " + PROVIDER_NAME
		};
		CIMInstance instance = null;
		String name = null;
		String version = null;
		CIMInstance matchingInst = null;
		CIMValue value = null;
		RegistryComponent registry1 = null;
		RegistryComponent[] regs = null ;
		ProdRegAPI api ;
		prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);
		try {
			api = new ProdRegAPI(null);
			regs = api.getAll();
			for (int i = 0; i < regs.length; i++) {

				registry1 = regs[i];
				if (registry1 instanceof SoftwareElement) {

					// Name and Version are read from the request path; both decide the match.
					Enumeration keys = cimobjectpath.getKeys().elements();
					while (keys.hasMoreElements()) {
						CIMProperty key1 = (CIMProperty)keys.nextElement();
						if (key1.getName().equalsIgnoreCase("Name")) {
							name = (String)key1.getValue().getValue();
						}
						if (key1.getName().equalsIgnoreCase("Version")) {
							version = (String)key1.getValue().getValue();
						}
					}

					// A path without a Name key leaves name null, so this throws and the caller
					// gets CIM_ERR_FAILED.
					if (name.equalsIgnoreCase(registry1.getUniqueName())
							&& registry1.getVersion().equals(version)) {

					// Name and Version come from the request, so a request for "ABC" that matches
					// registry name "abc" returns Name "ABC".
					matchingInst = cimclass.newInstance();
					value = new CIMValue(name);
					matchingInst.setProperty("Name", value);
					value = new CIMValue(version);
					matchingInst.setProperty("Version", value);

					// Everything past Name and Version comes from registry1.
					value = new CIMValue(new UnsignedInt32(registry1.getInstanceNumber()));
					matchingInst.setProperty("InstanceNumber", value);

					value = new CIMValue(registry1.getDisplayName());
					matchingInst.setProperty("DisplayedName", value);
					value = new CIMValue(registry1.getLocation());
					matchingInst.setProperty("InstalledLocation", value);
					value = new CIMValue(registry1.getVendor());
					matchingInst.setProperty("Vendor", value);
					value = new CIMValue(registry1.getUninstaller());
					matchingInst.setProperty("Uninstaller", value);
					value = new CIMValue(new Vector(registry1.getBackwardCompatableVersions()));
					matchingInst.setProperty("BackwardCompatible", value);
					value = new CIMValue(new Vector(api.getDataKeys(registry1.getAppData())));
					matchingInst.setProperty("Keys", value);
					value = new CIMValue(new Vector(api.getDataValues(registry1.getAppData())));
					matchingInst.setProperty("Values", value);
					value = new CIMValue(registry1.getDataValue("Caption"));
					matchingInst.setProperty("Caption", value);
					value = new CIMValue(registry1.getDataValue("Description"));
					matchingInst.setProperty("Description", value);
					return matchingInst;

				}

			}
			}
		} catch (Exception e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6023", "LM_6024", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"getting properties Failed for " + PROVIDER_NAME +
			" with " + e.toString());

		}
		// Reached only when the loop finds no match; instance is still null here.
		return instance;

	}

	/**
	 * Casts the handle to ProviderCIMOMHandle, obtains the RegistryLog and creates the
	 * ProviderUtility that later rights checks depend on; only a CIMException from these steps is
	 * logged and rethrown.
	 */
	public void initialize(CIMOMHandle cimomhandle)
			throws CIMException {

		String[] logMsgParam =
		{
			"Initializing " + PROVIDER_NAME
		};

		try {
			this.cimomhandle = (ProviderCIMOMHandle)cimomhandle;
			logUtil = logUtil.getInstance(cimomhandle);
			prov_util =
					new ProviderUtility(cimomhandle,
					PROVIDER_NAME);
		} catch (CIMException e) {

			logUtil.writeLog("" + PROVIDER_NAME + "",
					"LM_6033", "LM_6034", logMsgParam, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
					"Cannot Initialize " + PROVIDER_NAME + " with " + e.
					toString());

		}

	}

	/**
	 * Always refuses; registry entries are never modified through CIM.
	 */
	public void setInstance(CIMObjectPath cimobjectpath, CIMInstance cimInst)
			throws CIMException {

		throw new CIMException("CIM_ERR_NOT_SUPPORTED");

	}

}
