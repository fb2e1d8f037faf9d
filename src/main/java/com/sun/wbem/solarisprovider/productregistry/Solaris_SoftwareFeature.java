/*
 * Exposes software-feature entries of the product registry as CIM instances and lets callers list,
 * fetch and unregister them. Each operation first checks a read or delete right through the
 * provider utility, then opens the registry, scans every component and acts only on those that are
 * SoftwareFeature objects. Instances are matched to object paths by the IdentifyingNumber key,
 * compared case-insensitively with the component ID. Queries reuse the full deep enumeration and
 * filter it in memory. initialize must run before any other call, because it sets the CIMOM
 * handle, the log helper and the rights checker that the other methods use.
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
import com.sun.wbem.prodreg.SoftwareFeature;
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

/**
 * Registered with the CIMOM as both an instance provider and an authorizable provider; creating
 * and modifying instances are refused, while delete, enumerate, get and query are served from the
 * registry.
 */
public class Solaris_SoftwareFeature 
	implements InstanceProvider, Authorizable {

    	/**
    	 * Set once by initialize from the handle the CIMOM passes in; the cast there means the
    	 * handle must be a ProviderCIMOMHandle.
    	 */
    	protected ProviderCIMOMHandle cimomhandle = null;
	/**
	 * Shared log helper obtained in initialize; every catch block writes a message pair through it
	 * before rethrowing.
	 */
	RegistryLog logUtil = null;
	/**
	 * Performs the authorization-right checks, keyed by this provider's name.
	 */
	private ProviderUtility prov_util = null;
	private String PROVIDER_NAME = "Solaris_SoftwareFeature";
	/**
	 * Authorization names passed to checkRights; delete uses the delete right and every read path
	 * uses the read right.
	 */
	public static final String REGISTRY_MODIFY_RIGHT = 
                "solaris.admin.prodreg.modify";

        public static final String REGISTRY_DELETE_RIGHT = 
               "solaris.admin.prodreg.delete";

        public static final String REGISTRY_READ_RIGHT =
                "solaris.admin.prodreg.read";

	String dName = null;
	String iLocation = null;
	String Parent = null;
	Vector backward = new Vector();
	Vector Keys = new Vector();
        Vector Values = new Vector();
	long instNum =0;
	long duration = 0;
	String caption= null;
	String description = null;

	/**
	* initialize the instance provider
	* @param omhandle class implementing the CIMOMHandle interface. 
        * It is the responsibility of the instance provider to hold on to
	* reference to this object for the duration of its life
	* @throws CIMException  If cannot initialize
	*/
 	public void initialize(CIMOMHandle omhandle) throws CIMException {
		String[] bundleMsgParams = new String[1];
		bundleMsgParams[0] = "Initializing "+PROVIDER_NAME;
		try {
                	// Only CIMException from these three calls is caught and turned into
                	// CIM_ERR_FAILED; a failed cast is not caught here.
                	cimomhandle = (ProviderCIMOMHandle) omhandle;
                	logUtil = RegistryLog.getInstance(omhandle);
			prov_util = new ProviderUtility(omhandle, PROVIDER_NAME);
		} catch (CIMException e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034",
					bundleMsgParams, "Error", false, 0, 0);
			throw new CIMException("CIM_ERR_FAILED",
                                "Cannot Initialize "+PROVIDER_NAME +" with "+e.toString());
		}

	}

	/**
	 * Holds no resources of its own, so there is nothing to release.
	 */
	public void cleanup() throws CIMException {
	}

	/**
	* Creating instances is not supported.
	*/
 	public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cii)
		throws CIMException {
		// Instances come only from registering software, so CIM creation is rejected outright.
		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

	/**
	* Unregisters the software feature whose IdentifyingNumber key
	* matches cop.
	*/
 	public void deleteInstance(CIMObjectPath cop) throws CIMException {

		String[] bundleMsgParams = new String[1];
                bundleMsgParams[0] = "Deleting instance for "+PROVIDER_NAME;
		String uuid = null;

		// Runs outside the try block, so a rights failure reaches the caller as thrown, without
		// being logged or rewrapped.
		prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);
		try {
		// A fresh registry handle per call; nothing from the registry is cached between requests.
		ProdRegAPI rgAPI = new ProdRegAPI(null);
		
		RegistryComponent[] rc = rgAPI.getAll();
		for (int i=0; i < rc.length; i++) {
			RegistryComponent comp = rc[i];
			if ( comp instanceof SoftwareFeature) {
				// The keys are read again for each SoftwareFeature component; the uuid found is
				// the same each time.
				Enumeration kys = cop.getKeys().elements();

				while (kys.hasMoreElements()) {
					CIMProperty kp = (CIMProperty) kys.nextElement();
					if (kp.getName().equalsIgnoreCase("IdentifyingNumber")) {
						uuid = (String) kp.getValue().getValue();
					}
				}

				// Matching ignores case, so a key of "ABC-1" unregisters a component whose ID is
				// "abc-1"; there is no break, so every matching feature is removed.
				if (uuid.equalsIgnoreCase(comp.getID())) {
                			rgAPI.unregister(comp);
				}
			}
		}

		} catch (Exception e) {

			// Any exception, including one from the registry, is logged and reported as
			// CIM_ERR_FAILED with the original text appended.
			logUtil.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048",
                                         bundleMsgParams, "Error", false, 0, 0); 
			throw new CIMException("CIM_ERR_FAILED",
			"Deleting properties for "+PROVIDER_NAME+" with "+e.toString());

		}
  		
	}

	/**
 	* get a list of all instances specified by the cimClass 
	* Note that this simply traverses through all the components in the 
	* registry and for each software feature creates a ObjectPath
	* from its ID, unique name, vendor and version.
 	*/

	public Vector enumInstances(
		CIMObjectPath cop, 
		boolean localOnly, 
		CIMClass cc)
		throws CIMException {

		// Rights are checked before the registry is opened, so an unauthorized caller never
		// triggers a registry scan.
		prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
                Vector retVal = new Vector();
		String[] bundleMsgParams = new String[1];
		bundleMsgParams[0] = "getting properties for "+PROVIDER_NAME;
		try {
                	ProdRegAPI rgAPI = new ProdRegAPI(null);
			RegistryComponent[] rc = rgAPI.getAll();
			for (int i=0; i < rc.length; i++) {
				RegistryComponent comp = rc[i];
				if ( comp instanceof SoftwareFeature) { 
				// Each path takes the class name and namespace of the requested path, so the
				// results belong to the namespace the caller asked about.
				CIMObjectPath path = new CIMObjectPath(
					cop.getObjectName(), cop.getNameSpace());

					// Only the key properties are filled in; the deep variant below adds the
					// remaining properties.
					path.addKey("IdentifyingNumber", new CIMValue(comp.getID()));
					path.addKey("Name", new CIMValue(comp.getUniqueName()));
					path.addKey("Vendor",new CIMValue(comp.getVendor()));
					path.addKey("Version", new CIMValue(comp.getVersion()));
					// ProductName is part of the key set, but its value is always null here.
					path.addKey("ProductName", new CIMValue(null));

                        		retVal.addElement(path);
 					}
			}

                	// With three registry components of which two are software features, this
                	// returns two paths; with none it returns an empty Vector.
                	return retVal;

		}catch ( Exception e) { 
			logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
				bundleMsgParams, "Error", false, 0, 0);

			throw new CIMException("CIM_ERR_FAILED",
	        	"Enumerate Instances Failed "+PROVIDER_NAME+" with "+e.toString());
		}

	}

	/**
	* Get a list of instances for all software features in the registry.
	* @param cc  - class used to create the instances
	* @param localOnly 
	* @param deep
	* Each instance's property values are set from the component's data.
	*/

  	public Vector enumInstances(
		CIMObjectPath cop, 
		boolean localOnly, 
		CIMClass cc, 
		boolean deep)
		throws CIMException {

			String[] bundleMsgParams = new String[1];
                	bundleMsgParams[0] = "getting properties for "+PROVIDER_NAME;
			// Checked outside the try, so a rights failure is not wrapped into CIM_ERR_FAILED.
			prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
			Vector retVal = new Vector();
			try {
				ProdRegAPI rgAPI = new ProdRegAPI(null);
					RegistryComponent[] rc = rgAPI.getAll();
					for (int i=0; i < rc.length; i++) {
						RegistryComponent comp = rc[i];
						if ( comp instanceof SoftwareFeature) {
						// Each feature gets a new instance from the supplied class, so properties
						// that are not set keep the class defaults.
						CIMInstance cii = cc.newInstance();
                        			cii.setProperty("IdentifyingNumber",new CIMValue(comp.getID()));
                        			cii.setProperty("Name",new CIMValue(comp.getUniqueName()));
                        			cii.setProperty("Vendor",new CIMValue(comp.getVendor()));
                       	 			cii.setProperty("Version",new CIMValue(comp.getVersion()));
                        			// Per-component values are held in locals of the fields' names.
                        			// Each one is then passed on, with vectors copied, so an
                        			// instance already returned does not share a Vector with the
                        			// next iteration.
                        			String dName, iLocation, caption, description; Vector backward, Keys, Values; long instNum;
                        			dName = comp.getDisplayName();
                        			iLocation = comp.getLocation(); 
                        			backward = comp.getBackwardCompatableVersions();
                        			Vector v = comp.getAppData();
						// Keys and Values both come from the same app-data vector of the
						// component.
						Keys = rgAPI.getDataKeys(v);
                        			Values = rgAPI.getDataValues(v);
						instNum = comp.getInstanceNumber();
						caption = comp.getDataValue("Caption");
						description = comp.getDataValue("Description");
                        			// The long instance number is wrapped as a CIM uint32, for
                        			// example 2 becomes UnsignedInt32(2).
                        			cii.setProperty("InstanceNumber", 
							new CIMValue(new UnsignedInt32(instNum)));
                        			cii.setProperty("DisplayedName", 
								new CIMValue(dName));
                        			cii.setProperty("InstalledLocation", 
								new CIMValue(iLocation));
                        			// The copied Vectors keep the component's own vectors out of
                        			// the returned instance.
                        			cii.setProperty("BackwardCompatible", 
								new CIMValue(new Vector(backward)));
                        			cii.setProperty("Keys", new CIMValue(new Vector(Keys)));
                        			cii.setProperty("Values", 
								new CIMValue(new Vector(Values)));
                        			cii.setProperty("Caption", 
								new CIMValue(caption));
                        			cii.setProperty("Description", 
								new CIMValue(description));

                        			retVal.addElement(cii);
						}
					}

			}catch ( Exception e) { 
				logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                                	bundleMsgParams, "Error", false, 0, 0);

                		throw new CIMException("CIM_ERR_FAILED",
                		"Enumerate Instances Failed "+PROVIDER_NAME+" with "+e.toString());
			}

			return retVal;
			}

        public Vector execQuery(
                CIMObjectPath cop,
                String query,
                int queryType,
                CIMClass cc)
                throws CIMException {
                        String[] bundleMsgParams = new String[1];
                        bundleMsgParams[0] = "Query Error for "+PROVIDER_NAME;
                        // The WQL text is turned into a byte stream because the parser reads from
                        // an input stream.
                        ByteArrayInputStream buffer =
                        new ByteArrayInputStream(query.getBytes());
                        WQLParser parser = new WQLParser(buffer);
                        Vector retVector = new Vector();
                        try {
                        // parse the query
                        SelectExp select = parser.querySpecification();
                        SelectList selectList = select.getSelectList();
                        NonJoinExp fromClause = (NonJoinExp) select.getFromClause();
                        QueryExp whereClause = select.getWhereClause();
                        // create vector with instances
                        Vector instances = new Vector();
                       // enumerate instances and put them in instances vector
                        instances = enumInstances(cop, false, cc, true);

                        // For "select Name from Solaris_SoftwareFeature where Vendor = 'X'", only
                        // instances whose Vendor is X are kept, and each is cut down to its Name
                        // property.
                        for(int i = 0;i < instances.size(); i++) {
                        // if there is a where clause then apply it
                        if (whereClause == null ||
                                whereClause.apply((CIMInstance)instances.elementAt(i))) {
                                // select appropriate properties
                                retVector.addElement(selectList.apply(
                                (CIMInstance)instances.elementAt(i)));
                        }
              }

	      // The Vector holds the projected results from the select list, not the full enumerated
	      // instances.
	      return retVector;
                } catch (Exception e) {
                        // A CIMException from the enumeration is also caught here, so it is logged
                        // again and wrapped as a query failure.
                        logUtil.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054",
                                        bundleMsgParams, "Error", false, 0,0);
                        throw new CIMException("CIM_ERR_FAILED",
                                "Query Failed for "+PROVIDER_NAME+" with "+e.toString());
                }

        }

	/**
	* Gets the single instance specified by cop.
	* The software feature is matched by the IdentifyingNumber key;
	* returns null if none matches.
	* @param localOnly
	* @param cc  - class used to create the instance
      	*/

	public CIMInstance getInstance(
		CIMObjectPath cop, 	
		CIMClass cc, 
		boolean localOnly)
		throws CIMException {

		// Stays null unless a component matches, which is how "not found" reaches the caller.
		RegistryComponent reg = null;
		CIMInstance cii = null;
		String[] bundleMsgParams = new String[1];
                bundleMsgParams[0] = "getting properties for "+PROVIDER_NAME;
                String name = null; 
		String version = null; 
		String vendor = null; 
		String uid = null; 

		prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
		try {
                ProdRegAPI rgAPI = new ProdRegAPI(null);
                RegistryComponent[] rc = rgAPI.getAll();
                for (int i=0; i < rc.length; i++) {
                	RegistryComponent comp = rc[i];
			if ( comp instanceof SoftwareFeature) {
				// The key values are read inside the loop, so they are taken from cop for
				// whichever component is examined.
				Enumeration e = cop.getKeys().elements();
				while (e.hasMoreElements()) {
                               		CIMProperty key = (CIMProperty) e.nextElement();
                               		if (key.getName().equalsIgnoreCase("IdentifyingNumber"))      
						uid =(String) key.getValue().getValue();	
					if (key.getName().equalsIgnoreCase("Name"))
						name = (String) key.getValue().getValue();
					if (key.getName().equalsIgnoreCase("Version"))	
						version = (String) key.getValue().getValue();	
					if (key.getName().equalsIgnoreCase("Vendor"))	
						vendor = (String) key.getValue().getValue();	
			       	}	

			     	// Same case-insensitive ID match that deleteInstance uses.
			     	if ( uid.equalsIgnoreCase(comp.getID())) {
				
                        		String dName, iLocation, caption, description; Vector backward, Keys, Values; long instNum;
                        		dName = comp.getDisplayName();
                        		iLocation = comp.getLocation(); 
                       			backward = comp.getBackwardCompatableVersions();
					Vector v = comp.getAppData();
                        		Keys = rgAPI.getDataKeys(v);
                        		Values = rgAPI.getDataValues(v);
					instNum = comp.getInstanceNumber();
					caption = comp.getDataValue("Caption");
					description = comp.getDataValue("Description");
					cii = cc.newInstance();
                        		// Name, Version and Vendor are copied from the keys in the request
                        		// path rather than from the component, so the instance echoes what
                        		// the caller sent.
                        		cii.setProperty("IdentifyingNumber",new CIMValue(uid));
                        		cii.setProperty("Name",new CIMValue(name));
                        		cii.setProperty("Version",new CIMValue(version));
                        		cii.setProperty("Vendor",new CIMValue(vendor));
					cii.setProperty("InstanceNumber", 
							new CIMValue(new UnsignedInt32(instNum)));
                        		cii.setProperty("DisplayedName", new CIMValue(dName));
                        		cii.setProperty("InstalledLocation", 
							new CIMValue(iLocation));
                        		cii.setProperty("BackwardCompatible", 
							new CIMValue(new Vector(backward)));
                        		cii.setProperty("Keys", new CIMValue(new Vector(Keys)));
                        		cii.setProperty("Values", new CIMValue(new Vector(Values)));
                        		cii.setProperty("Caption", new CIMValue(caption));
                        		cii.setProperty("Description", new CIMValue(description));
				
				 // Stops at the first match, so if several components share the ID, only the
				 // earliest in getAll order is returned.
				 break;
			     	}	

			}
		}
		}catch ( Exception e) { 
			logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                        	bundleMsgParams, "Error", false, 0, 0);

                	throw new CIMException("CIM_ERR_FAILED",
			"getting properties Failed for "+PROVIDER_NAME+" with "+e.toString());
		}
        	// Null when no software feature has the requested IdentifyingNumber.
        	return cii;
	}

	/**
	* Modifying instances is not supported.
	*/
	
 	public void setInstance(CIMObjectPath cop, CIMInstance cii)
		throws CIMException {
  		// Registry entries cannot be edited through CIM, so every modify request fails with
  		// CIM_ERR_NOT_SUPPORTED.
  		throw new CIMException("CIM_ERR_NOT_SUPPORTED");
	}

}
