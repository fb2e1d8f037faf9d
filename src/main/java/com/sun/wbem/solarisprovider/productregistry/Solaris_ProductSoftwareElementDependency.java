package com.sun.wbem.solarisprovider.productregistry;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMElement;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMOMHandle;
import com.sun.wbem.prodreg.ProdRegAPI;
import com.sun.wbem.prodreg.RegistryComponent;
import com.sun.wbem.prodreg.SoftwareElement;
import com.sun.wbem.prodreg.SoftwareProduct;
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
 * <code>Solaris_ProductSoftwareElementDependency</code> represents a
 * dependency relationship between a product and one or more
 * software elements in the Solaris Product Registry.
 *
 */
public class Solaris_ProductSoftwareElementDependency implements
	com.sun.wbem.provider20.InstanceProvider,
	com.sun.wbem.provider20.Authorizable
{
	private CIMOMHandle cimomhandle = null;
	RegistryLog logUtil = null;
	private String PROVIDER_NAME =
	    "Solaris_ProductSoftwareElementDependency";
	private ProviderUtility prov_util = null;

	public static final String REGISTRY_MODIFY_RIGHT =
	    "solaris.admin.prodreg.modify";
	public static final String REGISTRY_DELETE_RIGHT =
	    "solaris.admin.prodreg.delete";
	public static final String REGISTRY_READ_RIGHT =
	    "solaris.admin.prodreg.read";

    /**        
     * Called by the CIM Object Manager when the provider is unloaded.
     *
     */
        public void cleanup()
                throws CIMException {

	    
	}

    /**
     * Associations have no createInstance method.
     * 
     */
        public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cimInst)
                throws CIMException {

	    // Association instances cannot be created here; callers always get CIM_ERR_NOT_SUPPORTED.
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
	    
	}

    /**
     * Removes the software element dependencies of the dependent product
     * from the registry.
     * 
     * @param cop
     *            The CIMObjectPath representing the instance to be deleted.
     */
        public void deleteInstance(CIMObjectPath cop)
                throws CIMException {
	    String[] logMessage = { "Deleting association for " + PROVIDER_NAME };
	    SelectExp exp = null;
	    NonJoinExp from = null;
	    String id = null;
	    String op = null;
	    // Status code that removeRequiredComponent and register must both return; any other value
	    // aborts the delete.
	    int result = 1;

	    // Check if user has proper rights to delete the instance
	    prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);

	    try {
		Vector products = new Vector();
		ProdRegAPI prodreg = new ProdRegAPI(null);

		// Get all the components in the registry
		RegistryComponent[] comps = prodreg.getAll();

		// Get the identifying number of the dependent product.
		Enumeration secondEn = cop.getKeys().elements();

		while (secondEn.hasMoreElements()) {
			CIMProperty thirdprop =
			    (CIMProperty) secondEn.nextElement();

			if (thirdprop.getName().equalsIgnoreCase("DependentProduct")) {
				Enumeration enumSProduct =
				    ((CIMObjectPath) thirdprop.getValue().
					getValue()).getKeys().elements();

				while (enumSProduct.hasMoreElements()) {
					CIMProperty pr =
					    (CIMProperty) enumSProduct.
					    nextElement();

					if (pr.getName().equalsIgnoreCase(
					    "IdentifyingNumber")) {
						id = (String) pr.getValue().
						    getValue();
					}
				}
			}
		}

		for (int i = 0; i < comps.length; i++) {
			RegistryComponent com = comps[i];

			if (com instanceof SoftwareProduct) {
				String productId = com.getID();

				String name = com.getUniqueName();
				RegistryComponent[] comElements =
				    prodreg.getRequiredComponents(com);

				if (comElements != null) {
					for (int j = 0; j < comElements.
					    length; j++) {
						// Only SoftwareElement entries of the matching product are detached; other
						// required component types stay.
						if ((productId.
						    equalsIgnoreCase(id)) &&
						    (comElements[j] instanceof
						    SoftwareElement)) {
							if (prodreg.
							    removeRequiredComponent(
							    com, comElements[j])
							    != result) {
								throw new
								CIMException(
								CIMException.
								CIM_ERR_FAILED,
								"Removal failed for " +
								PROVIDER_NAME);
							}
					    }
					}

					// Only the product whose id matched is registered again.
					if (productId.equalsIgnoreCase(id) &&
					    prodreg.register(com) != result) {
						throw new CIMException(
						    CIMException.CIM_ERR_FAILED,
						    "re-registration " +
						    " for " +
						    PROVIDER_NAME);
					}
				}
			}
		}

	    } catch (Exception e) {
		// The catch also takes the CIMExceptions thrown above, so every failure leaves as
		// CIM_ERR_FAILED "Delete Failed", with the original exception text appended.
		logUtil.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048",
		    logMessage, "Error", false, 0, 0);
		throw new CIMException(CIMException.CIM_ERR_FAILED,
		    "Delete Failed for " + PROVIDER_NAME +
		    " with " + e);

	    }
	}

    /**
     * Enumerate the instances of this association
     * 
     * @param cop
     *            A CIMObjectPath representing this class
     * @param deep
     *            Whether or not to include inherited properties
     * @param clsObj
     *            A CIMClass object with properties to be enumerated
     * @return A Vector of object paths of this association.
     */

        public Vector enumInstances(CIMObjectPath cop, boolean deep,
	    CIMClass clsObj)
                    throws CIMException {

	    String[] logMessage = { "enumerating properties for " +
		PROVIDER_NAME };

	    // Check if user has proper rights to read the class
	    prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

		Vector v = new Vector();

		try {

			ProdRegAPI prodreg = new ProdRegAPI(null);

			RegistryComponent[] comps = prodreg.getAll();

			// Construct an object path for each product
			for (int i = 0; i < comps.length; i++) {
				RegistryComponent com = comps[i];
				// Instance
				CIMObjectPath a_op = new CIMObjectPath(cop.getObjectName(), cop.
				    getNameSpace());
				CIMObjectPath p_op =
				    new CIMObjectPath("Solaris_Product");
				CIMObjectPath se_op =
				    new CIMObjectPath("Solaris_SoftwareElement");
				CIMObjectPath sw_p = new CIMObjectPath(p_op.
				    getObjectName(), p_op.getNameSpace());
				CIMObjectPath se_path = new CIMObjectPath(se_op.
				    getObjectName(), se_op.getNameSpace());

				// Components that are not products produce nothing; their paths built above are
				// discarded.
				if (com instanceof SoftwareProduct) {
					String name = com.getUniqueName();
					sw_p.addKey("Name",
					    new CIMValue(name));
					sw_p.addKey("IdentifyingNumber",
					    new CIMValue(com.getID()));
					a_op.addKey("DependentProduct",
					    new CIMValue(sw_p));
					RegistryComponent[] comElements =
					    prodreg.
					    getRequiredComponents(com);

					// A product yields one association per SoftwareElement it requires.
					if (comElements != null) {
						for (int j = 0; j < comElements.
						    length; j++) {
							if (comElements[j] instanceof
							    SoftwareElement) {

								String nm =
								    comElements[j].
								    getUniqueName();
								// Each required element gets its own association.
								se_path = new CIMObjectPath(se_op.
								    getObjectName(), se_op.getNameSpace());
								se_path.
								    addKey("Name",
								    new CIMValue(nm));
								CIMObjectPath el_op = new CIMObjectPath(
								    cop.getObjectName(), cop.getNameSpace());
								el_op.addKey("DependentProduct",
								    new CIMValue(sw_p));
								el_op.addKey("RequiredElement",
								    new CIMValue(se_path));
								v.addElement(el_op);

							}
						}

					}
				}
			}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", logMessage,
			    "FAILURE", false, 0, 2);
			throw new CIMException(CIMException.CIM_ERR_FAILED,
			    "enumInstance of " + PROVIDER_NAME + " Failed" +
			    "with " + e.toString());
		}

	    return v;
	}

    /**
     * Enumerate the instances of this association
     * 
     * @param cop
     *            A CIMObjectPath representing this class
     * @param deep
     *            Whether or not to include inherited properties
     * @param clsObj
     *            A CIMClass object with properties to be enumerated
     * @param bln
     *            Selects the variant that returns instances
     * @return A Vector of instances of this association.
     */

	public Vector enumInstances(CIMObjectPath cop, boolean deep,
	    CIMClass clsObj, boolean bln)
		throws CIMException {

	    String[] logMessage = {"enumerating properties for " +
	    PROVIDER_NAME};

	    // Check if user has proper rights to read the class
	    // or a specific software product name
	    prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

		Vector v = new Vector();

		try {

			ProdRegAPI prodreg = new ProdRegAPI(null);

			RegistryComponent[] comps = prodreg.getAll();

			// Construct an instance
			for (int i = 0; i < comps.length; i++) {
				RegistryComponent com = comps[i];
				// Instance
				CIMInstance obj_Instance = clsObj.newInstance();
				CIMObjectPath p_op =
				    new CIMObjectPath("Solaris_Product");
				CIMObjectPath se_op =
				    new CIMObjectPath("Solaris_SoftwareElement");
				CIMObjectPath sw_p = new CIMObjectPath(p_op.
				    getObjectName(), p_op.getNameSpace());
				CIMObjectPath se_path = new CIMObjectPath(se_op.
				    getObjectName(), se_op.getNameSpace());

				if (com instanceof SoftwareProduct) {
					String name = com.getUniqueName();
					sw_p.addKey("Name",
					    new CIMValue(name));
					sw_p.addKey("IdentifyingNumber",
					    new CIMValue(com.getID()));

					obj_Instance.setProperty("DependentProduct",
					    new CIMValue(sw_p));
					RegistryComponent[] comElements =
					    prodreg.
					    getRequiredComponents(com);

					if (comElements != null) {
						for (int j = 0; j < comElements.
						    length; j++) {
							if (comElements[j] instanceof
							    SoftwareElement) {

								String nm =
								    comElements[j].
								    getUniqueName();
								se_path = new CIMObjectPath(se_op.
								    getObjectName(), se_op.getNameSpace());
								se_path.
								    addKey("Name",
								    new CIMValue(nm));
								CIMInstance el_Instance = clsObj.newInstance();
								el_Instance.setProperty("DependentProduct",
								    new CIMValue(sw_p));
								el_Instance.setProperty("RequiredElement",
								    new CIMValue(se_path));
								v.addElement(el_Instance);

							}
						}

					}
				}
			}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", logMessage,
			    "FAILURE", false, 0, 2);
			throw new CIMException(CIMException.CIM_ERR_FAILED,
			    "enumInstance of " + PROVIDER_NAME + " Failed" +
			    "with " + e.toString());
		}

	    return v;
	}

        /**
         * There is no rights check of its own; the read right is checked by the enumInstances call
         * inside. The WQL text is decoded with the platform default charset.
         */
        public Vector execQuery(CIMObjectPath cop, String query, int arg2,
	    CIMClass cls)
                    throws CIMException {

	    String[] logMessage = {"Query Error for " + PROVIDER_NAME};

	    ByteArrayInputStream stream = new ByteArrayInputStream(query.
		getBytes());

	    // Instantiate a WQLParser with the given stream
	    WQLParser wqlParser = new WQLParser(stream);

	    Vector associations = null;
	    Vector returnedAssociations = new Vector();

		try {
			SelectExp query_spec = wqlParser.querySpecification(
			    ); // actual parse
			SelectList select_list = query_spec.getSelectList();
			NonJoinExp from = (NonJoinExp) query_spec.getFromClause();
			QueryExp whereClause = query_spec.getWhereClause();

			Vector objEnums = new Vector();
			// Every association is built first and filtered afterwards, so the cost is the same
			// whatever the WHERE clause.
			associations = enumInstances(cop, false, cls,
			    true);
			for (int i = 0; i < associations.size(); i++) {
				// With no WHERE clause every instance matches.
				if ((whereClause == null) ||
				    whereClause.apply((CIMInstance)
				    associations.elementAt(i)))
				{
					// The SELECT list projects each matching instance before it is returned.
					returnedAssociations.addElement(
					    select_list.apply((CIMInstance)
					    associations.elementAt(i)));
				}
			}
		} catch (Exception e) {
			logUtil.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054",
			    logMessage, "Error", false, 0, 0);
			throw new CIMException(CIMException.CIM_ERR_FAILED,
			    "Query Failed for " + PROVIDER_NAME + " with " +
			    e.toString());
		}

		return returnedAssociations;
	}

    /**
     * This method takes the CIMObjectPath representing an instance of
     * Solaris_ProductSoftwareElementDependency and builds an instance
     * from its key properties.
     * 
     * @param cop
     *            a CIMObjectPath representing an instance.
     * @return CIMInstance representing the class.
     */
        public CIMInstance getInstance(CIMObjectPath cop, CIMClass clsObj,
	    boolean localOnly)
                    throws CIMException {
	    String[] logMessage = {
			"getting properties for " + PROVIDER_NAME
		    };
	    CIMInstance objInstance = null;
	    CIMObjectPath requiredElement = null;
	    CIMObjectPath dependentProduct = null;
	    String value = null;
	    // Check if user has proper rights to read the instances.
	    prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

	    try {
		// The instance is built only from the keys in cop; the registry is never consulted, so a
		// path naming a dependency that does not exist still yields an instance.
		Enumeration enumProduct = cop.getKeys().elements();

		// Get the key properties RequiredElement and DependentProduct
		while (enumProduct.hasMoreElements()) {
			CIMProperty cp = (CIMProperty) enumProduct.nextElement();

			// Names are compared ignoring case. If a key repeats, the last one seen wins; if one
			// is missing, its field stays null and is set as such.
			if (cp.getName().equalsIgnoreCase("RequiredElement")) {
				requiredElement = (CIMObjectPath) cp.getValue().
				    getValue();
			}

			if (cp.getName().equalsIgnoreCase("DependentProduct")) {
				dependentProduct = (CIMObjectPath) cp.getValue().
				    getValue();
			}
		}

		// Construct an instance.
		objInstance = clsObj.newInstance();
		objInstance.setProperty("RequiredElement",
		    new CIMValue(requiredElement));
		objInstance.setProperty("DependentProduct",
		    new CIMValue(dependentProduct));
	    } catch (Exception e) {
	        logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
		    logMessage, "Error", false, 0, 0);
	        throw new CIMException(CIMException.CIM_ERR_FAILED,
		    "get Instances Failed for " + PROVIDER_NAME +
		    " with " + e.toString());
	    }

	    return objInstance;
	}

    /**
     * This method is invoked first when the class is loaded.
     * 
     * @param cimomhandle
     *            A CIMOMHandle object of the Object Manager
     */
        public void initialize(CIMOMHandle cimomhandle)
                throws CIMException {
	    String[] logMessage = {
			"Initializing " + PROVIDER_NAME
		    };

	    try {
		// Keep the handle and set up logging and rights checking
		this.cimomhandle = cimomhandle;
		logUtil = RegistryLog.getInstance(cimomhandle);
		prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);

	    } catch (CIMException e) {
	        logUtil.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034",
		    logMessage, "Error", false, 0, 0);
		throw new CIMException(CIMException.CIM_ERR_FAILED,
		    "Cannot Initialize " + PROVIDER_NAME +
		    " with " + e.toString());
	    }

	}

    /**
     * Associations have no setInstance method.
     * 
     * @param cop
     *            A CIMObjectPath representing the instance.
     * @param cimInst
     *            The instance to be set.
     */
        public void setInstance(CIMObjectPath cop, CIMInstance cimInst)
                    throws CIMException {
	    // Modification is not supported; the only change the registry accepts through this
	    // provider is deleteInstance.
	    throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

	}

}
