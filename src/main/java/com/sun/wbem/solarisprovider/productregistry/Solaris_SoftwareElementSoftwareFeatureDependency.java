/*
 * Serves, as a CIM instance provider, the dependency links in the product registry between
 * software features and the software elements that depend on them. Each enumeration reads every
 * registry component and keeps the SoftwareFeature ones. It pairs each of those with each
 * SoftwareElement among its dependent components, so each association's RequiredFeature reference
 * names the feature and its DependentElement reference names the element, both by unique name.
 * execQuery filters the instance form of that enumeration, getInstance echoes the keys of the path
 * it is given, and deleteInstance unlinks matching pairs and re-registers features. The read,
 * query and delete paths rely on initialize having set the log and rights helpers first.
 */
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
import com.sun.wbem.prodreg.SoftwareFeature;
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

public class Solaris_SoftwareElementSoftwareFeatureDependency implements InstanceProvider {

    /**
     * Set by initialize. The read and delete methods dereference the log helper and the rights
     * checker without a null check, so initialize must run before them.
     */
    private CIMOMHandle cimomhandle = null;
    private RegistryLog util = null;
    private ProviderUtility prov_util = null;

    /**
     * Used as the log source, in every error message, and as the provider name given to the rights
     * checker.
     */
    private String PROVIDER_NAME = "Solaris_SoftwareElementSoftwareFeatureDependency";

    public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
    /**
     * deleteInstance checks this right before any registry access. The read right below guards
     * both enumerations and getInstance, and through enumeration it also guards execQuery.
     */
    public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT =
    "solaris.admin.prodreg.read";

    /**
     * Cleanup any resource allocations made by the provider.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Always rejects, so this provider offers no way to add a link.
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance obj)
				 throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath op)
			     throws CIMException {

	String[] LogInfo =  {"Deleting association for " + PROVIDER_NAME};

	CIMObjectPath req = null;
	CIMObjectPath dep = null;
	RegistryComponent component;
	String feature_number = null;
	String element_name = null;
	int success = 1;

	// The rights check sits outside the try block, so a denial reaches the caller as thrown rather
	// than rewrapped as CIM_ERR_FAILED.
	prov_util.checkRights(REGISTRY_DELETE_RIGHT, op);
	try {

	ProdRegAPI prodreg = new ProdRegAPI(null);
	RegistryComponent[] regComponents = prodreg.getAll();

	// Collects the two target names from the reference keys. For RequiredFeature either
	// IdentifyingNumber or Name is taken, and whichever comes last in key order wins; for
	// DependentElement only Name is taken. Keys with any other name are ignored.
	Enumeration e = op.getKeys().elements();
	while (e.hasMoreElements()) {
	    CIMProperty prop = (CIMProperty)e.nextElement();
	    if (prop.getName().equalsIgnoreCase("RequiredFeature")) {
		Enumeration c = ((CIMObjectPath)prop.getValue().getValue()).
					getKeys().elements();
		while (c.hasMoreElements()) {
		    CIMProperty cprop = (CIMProperty)c.nextElement();
		    if (cprop.getName().equalsIgnoreCase("IdentifyingNumber")
			|| cprop.getName().equalsIgnoreCase("Name")) {
		    	feature_number = (String)cprop.getValue().getValue();
		    }
		}
	    }
	    if (prop.getName().equalsIgnoreCase("DependentElement")) {
		Enumeration c = ((CIMObjectPath)prop.getValue().getValue()).
					getKeys().elements();
		while (c.hasMoreElements()) {
		    CIMProperty cprop = (CIMProperty)c.nextElement();
		    if (cprop.getName().equalsIgnoreCase("Name")) {
		    	element_name = (String)cprop.getValue().getValue();
		    }
		}
	    }
	}


	    // Walks every registry component, not just the matching one, and re-registers below each
	    // SoftwareFeature whose dependent list is non-null, matched or not. Example: keys Name=F
	    // and Name=E remove E from feature F's dependents, then every feature that has dependents
	    // is registered again.
	    for (int i = 0; i < regComponents.length; i++) {

		component = regComponents[i];

	        if(component instanceof SoftwareFeature) {

	            String component_ID = component.getID();
		    // The feature may be addressed either by its ID or by its unique name, compared
		    // case-insensitively, while the enumerations always publish the unique name.
		    boolean matched = component_ID.equalsIgnoreCase(feature_number)
			|| component.getUniqueName().equalsIgnoreCase(feature_number);
		    RegistryComponent[] deps =
		    prodreg.getDependentComponents(component);

		    if(deps != null) {

			int result;
			for (int j = 0; j < deps.length; j++) {
			    if(deps[j] instanceof SoftwareElement) {
				// Only a feature whose getID or unique name matches the IdentifyingNumber or Name
				// key of RequiredFeature loses the dependent that DependentElement names. If that
				// key is absent, feature_number stays null and nothing is removed.
				if (matched && (element_name == null
				    || element_name.equalsIgnoreCase(deps[j].getUniqueName()))) {
				    // A null element_name (no Name key in DependentElement) removes every
				    // SoftwareElement dependent of the matched feature. Any result other than 1
				    // aborts at once, leaving later dependents untouched.
				    result = prodreg.removeDependentComponent(component, deps[j]);
				    if (result != success) {
			                throw new CIMException("CIM_ERR_FAILED",
					"Remove Failed for " + PROVIDER_NAME);
				    }
				}
			    }
			}
    			// Re-registration follows the removal loop for the same feature, and a result
    			// other than 1 fails the whole delete.
    			result = prodreg.register(component);
	    		if (result != success) {
			    throw new CIMException("CIM_ERR_FAILED",
				"re-registration  for " + PROVIDER_NAME);
			}
                    }
		}
	    }

	} catch(Exception e) {
	    // Every failure inside the try, including the CIMExceptions thrown above, lands here and
	    // is rewrapped as CIM_ERR_FAILED with the original text appended.
	    util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048", LogInfo, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
		"Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
	} 

    }

    /**
     * Returns object paths rather than instances: one path per pair of a feature and a
     * SoftwareElement dependent, with both reference keys set. Example: a feature with unique name
     * F and dependents E1 (an element) and P (not an element) yields one path, RequiredFeature to
     * Solaris_SoftwareFeature Name=F and DependentElement to Solaris_SoftwareElement Name=E1.
     */
    public Vector enumInstances(CIMObjectPath op,
				boolean deep, CIMClass cimClass)
				throws CIMException {

	String[] LogInfo =  {"enumerating properties for " + PROVIDER_NAME};

	RegistryComponent component;
	prov_util.checkRights(REGISTRY_READ_RIGHT, op);
	Vector results = new Vector();
	try {

	ProdRegAPI prodreg = new ProdRegAPI(null);
	RegistryComponent[] regComponents = prodreg.getAll();

	    for (int i = 0; i < regComponents.length; i++) {

		component = regComponents[i];
		CIMObjectPath tmpPath = new CIMObjectPath(op.getObjectName(), op.getNameSpace());

		// The element and feature reference paths take their class names from these literals and
		// their namespace from a path built from the class name alone, not from op.
		CIMObjectPath req_path =
			new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath dep_path =
			new CIMObjectPath("Solaris_SoftwareFeature");

		CIMObjectPath re_path = new CIMObjectPath(req_path.getObjectName(),
					req_path.getNameSpace());
		CIMObjectPath ep_path = new CIMObjectPath(dep_path.getObjectName(),
					dep_path.getNameSpace());

	        if(component instanceof SoftwareFeature) {

	            String component_ID = component.getUniqueName();
		    ep_path.addKey("Name", (new CIMValue(component_ID)));

		    tmpPath.addKey("RequiredFeature", new CIMValue(ep_path));

		    RegistryComponent[] deps =
		    prodreg.getDependentComponents(component);

		    if(deps != null) {

			for (int j = 0; j < deps.length; j++) {
			    if(deps[j] instanceof SoftwareElement) {
			    	String comp_ID = deps[j].getUniqueName();
				// A fresh element path is built per dependent so each link carries its own Name
				// key, while the feature path ep_path is shared by all links of this feature.
				re_path = new CIMObjectPath(req_path.getObjectName(),
					req_path.getNameSpace());
				re_path.addKey("Name", (new CIMValue(comp_ID)));
				CIMObjectPath link = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
				link.addKey("RequiredFeature", new CIMValue(ep_path));
				link.addKey("DependentElement", new CIMValue(re_path));
				results.addElement(link);
			    }
			}
			// Every SoftwareElement dependent yields its own entry; a feature without one
			// yields none.

                    }
		}
	    }

	} catch(Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", LogInfo, "FAILURE", false, 0, 2);
	    throw new CIMException("CIM_ERR_FAILED",
		"enumInstance of " + PROVIDER_NAME + " Failed " + "with error " + e.toString());
	} 

	return results;
    }

    //
    // This will enumerate keys and properties. Deep flag is ignored here.
    //
    public Vector enumInstances(CIMObjectPath op,
				boolean deep, CIMClass cimClass,
				boolean propertiesOnly)
				throws CIMException {

	String[] LogInfo =  {"enumerating properties for " + PROVIDER_NAME};

	RegistryComponent component;
	// Same walk as the path form, but each pair becomes a new instance of cimClass with
	// RequiredFeature and DependentElement set as reference values. This is the form that
	// execQuery filters, and propertiesOnly is not consulted.
	prov_util.checkRights(REGISTRY_READ_RIGHT, op);
	Vector results = new Vector();
	try {

	ProdRegAPI prodreg = new ProdRegAPI(null);
	RegistryComponent[] regComponents = prodreg.getAll();

	    for (int i = 0; i < regComponents.length; i++) {

		component = regComponents[i];
		CIMInstance instance = cimClass.newInstance();

		CIMObjectPath req_path =
			new CIMObjectPath("Solaris_SoftwareElement");
		CIMObjectPath dep_path =
			new CIMObjectPath("Solaris_SoftwareFeature");

		CIMObjectPath re_path = new CIMObjectPath(req_path.getObjectName(),
					req_path.getNameSpace());
		CIMObjectPath ep_path = new CIMObjectPath(dep_path.getObjectName(),
					dep_path.getNameSpace());

	        if(component instanceof SoftwareFeature) {

	            String component_ID = component.getUniqueName();
		    ep_path.addKey("Name", (new CIMValue(component_ID)));

		    instance.setProperty("RequiredFeature", (new CIMValue(ep_path)));
		    RegistryComponent[] deps =
		    prodreg.getDependentComponents(component);

		    if(deps != null) {

			for (int j = 0; j < deps.length; j++) {

			    if(deps[j] instanceof SoftwareElement) {
			    	String comp_ID = deps[j].getUniqueName();
				re_path = new CIMObjectPath(req_path.getObjectName(),
					req_path.getNameSpace());
				re_path.addKey("Name", (new CIMValue(comp_ID)));
				// A new instance per pair, so one link's properties are never overwritten by the
				// next.
				CIMInstance link = cimClass.newInstance();
				link.setProperty("RequiredFeature", (new CIMValue(ep_path)));
				link.setProperty("DependentElement", (new CIMValue(re_path)));
				results.addElement(link);
			    }
			}
			// One instance is added per SoftwareElement dependent, none without one.
                    }
		}
	    }

	} catch(Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", LogInfo, "FAILURE", false, 0, 2);
	    throw new CIMException("CIM_ERR_FAILED",
		"enumInstance of " + PROVIDER_NAME + " Failed " + "with error " + e.toString());
	} 

	return results;
    }

    /*
     * Evaluates the WQL query against all enumerated instances, applying
     * the WHERE clause and the SELECT list to each one.
     */
    public Vector execQuery(CIMObjectPath op,
			    String qry, int ql, CIMClass cimClass)
			    throws CIMException {

	String[] LogInfo = {"Query Error for " + PROVIDER_NAME};

	// The query text becomes a byte stream for the WQL parser. Parsing happens inside the try, so
	// a syntax error surfaces as CIM_ERR_FAILED.
	ByteArrayInputStream bis = new ByteArrayInputStream(qry.getBytes());
	WQLParser parser = new WQLParser(bis);
	Vector v = new Vector();

	try {
	SelectExp query = parser.querySpecification();
	SelectList sl = query.getSelectList();
	NonJoinExp fromCls = (NonJoinExp)query.getFromClause();
	QueryExp whereExp = query.getWhereClause();
	Vector props = new Vector();

	// Filtering happens after the full enumeration. A null WHERE clause keeps every instance, and
	// each kept instance is reduced by the SELECT list before it is added.
	Vector instances = enumInstances(op, false, cimClass, true);
	    for (int i = 0; i < instances.size(); i++) {
		if (whereExp == null ||
		    whereExp.apply(
		    (CIMInstance)instances.elementAt(i))) {
		    v.addElement(sl.apply(
				    (CIMInstance)instances.elementAt(i)));
		}
	    }

	} catch(Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", LogInfo, "Error", false, 0, 0);
    	    throw new CIMException("CIM_ERR_FAILED",
			    "Query Failed for " + PROVIDER_NAME + " with " + e.toString());
    	}
	return v;
    }

	
    /**
     * Builds the instance purely from the two reference keys of op, whether or not the registry
     * holds that link. A missing key leaves the matching reference null.
     */
    public CIMInstance getInstance(CIMObjectPath op, CIMClass cimClass, boolean localOnly)
     throws CIMException {

	String[] LogInfo =  {"getting properties for " + PROVIDER_NAME};

	CIMClass classDef = null;
	prov_util.checkRights(REGISTRY_READ_RIGHT, op);
	CIMObjectPath req = null;
	CIMObjectPath dep = null;
	try {
	    for ( Enumeration keys = op.getKeys().elements();
		    keys.hasMoreElements(); ) {
		CIMProperty prop = (CIMProperty)keys.nextElement();
		    if (prop.getName().equalsIgnoreCase("DependentElement")) {
			dep = (CIMObjectPath)prop.getValue().getValue();
		    }
		    if (prop.getName().equalsIgnoreCase("RequiredFeature")) {
			req = (CIMObjectPath)prop.getValue().getValue();
		    }
		
	    }
	    CIMInstance instance = cimClass.newInstance();
	    instance.setProperty("DependentElement", new CIMValue(dep));
	    instance.setProperty("RequiredFeature", new CIMValue(req));
    	    return instance;			     
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", LogInfo, "Error", false, 0, 0);
	    throw new CIMException("CIM_ERR_FAILED",
			    "getting properties Failed for " + PROVIDER_NAME + " with " + e.toString());
	}
    }
	
    /**
     * Must run before the other methods, because it sets the log helper and the rights checker
     * they use. A CIMException from either helper is rewrapped as CIM_ERR_FAILED.
     */
    public void initialize(CIMOMHandle ch) throws CIMException {
	String[] LogInfo =  {"Initializing " + PROVIDER_NAME};
	try {
	    cimomhandle = ch;
            util = RegistryLog.getInstance(cimomhandle);
            prov_util = new ProviderUtility(ch, PROVIDER_NAME);
        } catch (CIMException ce) {
	    util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", LogInfo, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED", 
				   "Cannot Initialize " + PROVIDER_NAME + " with " + ce.toString());
        }
    }

    /**
     * Always rejects, like createInstance, so within this provider a link changes only through
     * deleteInstance.
     */
    public void setInstance(CIMObjectPath op, CIMInstance obj)
			     throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }


}
