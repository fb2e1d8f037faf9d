/*
 * Exposes the product registry's dependency pairs between software features as CIM association
 * objects, with RequiredFeature naming a feature and DependentFeature naming one of the features
 * that getDependentComponents returns for it. Both enumInstances variants walk every registry
 * component and emit one entry per dependent feature, the first as object paths and the second as
 * full instances. execQuery parses a WQL string, filters the full instances with its where clause
 * and projects them through its select list. deleteInstance reads the two reference keys, removes
 * each matching pair and registers the changed feature again. initialize must run first, because
 * it sets the logger and the rights helper that the read and delete methods use.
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

/**
 * Instance provider for the dependency association between two Solaris_SoftwareFeature objects,
 * read from the product registry. Creating and modifying instances is not supported; only
 * enumeration, query, get and delete are.
 */
public class Solaris_SoftwareFeatureDependency implements InstanceProvider {
    /**
     * Holds the handle passed to initialize; in this class it is used only to build prov_util.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Logger set in initialize; each catch block writes an entry through it before throwing
     * CIM_ERR_FAILED.
     */
    private RegistryLog util = null;
    /**
     * Performs every rights check in this class; it stays null until initialize has run.
     */
    private ProviderUtility prov_util = null;
    /**
     * Used as the provider name in log entries, in exception messages and when ProviderUtility is
     * built.
     */
    private String PROVIDER_NAME = "Solaris_SoftwareFeatureDependency";
    /**
     * Rights defined for accessing managed object actions
     */
    public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
    /**
     * The right checked by deleteInstance before it touches the registry.
     */
    public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
    /**
     * The right checked by both enumInstances variants and by getInstance, and so indirectly by
     * execQuery.
     */
    public static final String REGISTRY_READ_RIGHT = "solaris.admin.prodreg.read";
    /**
     * Takes no arguments and sets no state; everything the provider needs is assigned in
     * initialize.
     */
    public Solaris_SoftwareFeatureDependency() {
    }

    /**
     * Releases nothing, since no registry handle is kept between calls.
     */
    public void cleanup() throws CIMException {
    }

    /**
     * Always rejects creation with CIM_ERR_NOT_SUPPORTED, so associations cannot be added through
     * this provider.
     */
    public CIMObjectPath createInstance(CIMObjectPath cIMObjectPath,
            CIMInstance cIMInstance) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    /**
     * Collects the reference keys from the path first, then walks every registry feature. A
     * feature that matches has its matching dependents removed and is registered again.
     */
    public void deleteInstance(CIMObjectPath cIMObjectPath)
            throws CIMException {
        // One-element argument array that is passed to the log entry written on failure.
        String[] strings = {"Deleting association for " + PROVIDER_NAME};
        Enumeration enumeration = null;
        Enumeration enumeration2 = null;
        // The three keys stay null until the matching key is found in the path, and a null key
        // changes how matching behaves below.
        String depKey = null;
        String reqName = null;
        String depName = null;
        // The registry calls below report success with the status 1; any other status is treated
        // as a failure.
        int success = 1;
        // The rights check runs before the try block, so a rights failure reaches the caller as
        // thrown rather than rewrapped as CIM_ERR_FAILED.
        prov_util.checkRights(REGISTRY_DELETE_RIGHT, cIMObjectPath);
        try {
            // A new registry handle and a fresh snapshot of all components are taken on every
            // call.
            ProdRegAPI prod_reg = new ProdRegAPI(null);
            RegistryComponent[] regcmp = prod_reg.getAll();
            // The order of the keys does not matter, because all keys are read before any matching
            // starts.
            enumeration = cIMObjectPath.getKeys().elements();
            while (enumeration.hasMoreElements()) {
                CIMProperty key = (CIMProperty)enumeration.nextElement();
                // The IdentifyingNumber or Name inside the RequiredFeature reference picks the
                // feature, and the Name inside the DependentFeature reference the one pair.
                if (key.getName().equalsIgnoreCase("RequiredFeature")) {
                    // The key value must hold a CIMObjectPath; any other value raises
                    // ClassCastException, which is reported as CIM_ERR_FAILED.
                    CIMObjectPath obj = (CIMObjectPath)key.getValue().getValue();
                    enumeration2 = obj.getKeys().elements();
                    while (enumeration2.hasMoreElements()) {
                        CIMProperty key2 = (CIMProperty)enumeration2.nextElement();
                        if (key2.getName().equalsIgnoreCase("IdentifyingNumber"))
                            depKey = (String)key2.getValue().getValue();
                        // When both IdentifyingNumber and Name are present, both are kept, and a
                        // feature matching either one counts.
                        if (key2.getName().equalsIgnoreCase("Name"))
                            reqName = (String)key2.getValue().getValue();
                    }
                }
                if (key.getName().equalsIgnoreCase("DependentFeature")) {
                    enumeration2 = ((CIMObjectPath)key.getValue().getValue()).getKeys().elements();
                    while (enumeration2.hasMoreElements()) {
                        CIMProperty key2 = (CIMProperty)enumeration2.nextElement();
                        if (key2.getName().equalsIgnoreCase("Name"))
                            depName = (String)key2.getValue().getValue();
                    }
                }
            }
            // Delete the dependent component (assoc)
            for (int i = 0; i < regcmp.length; i++) {
                String Key = null;
                RegistryComponent cmp = regcmp[i];
                // Components that are not SoftwareFeature instances are skipped entirely and are
                // never registered again.
                if (cmp instanceof SoftwareFeature) {
                    Key = cmp.getID();
                    // Worked example: for a path whose RequiredFeature Name is "A" and whose
                    // DependentFeature Name is "b", a feature named "a" matches, and only its
                    // dependent named "B" is removed.
                    boolean matched = Key.equalsIgnoreCase(depKey)
                        || cmp.getUniqueName().equalsIgnoreCase(reqName);
                    // When this returns null, nothing is removed and the feature is not registered
                    // again, even if it matched.
                    RegistryComponent[] deps = prod_reg.getDependentComponents(cmp);
                    if (deps != null) {
                        for (int j = 0; j < deps.length; j++) {
                            if (deps[j] instanceof SoftwareFeature) {
                                // The match is case-insensitive against getID() or getUniqueName().
                                // If neither key was found, nothing matches.
                                if (matched && (depName == null
                                        || depName.equalsIgnoreCase(deps[j].getUniqueName()))) {
                                    // With no DependentFeature key, depName stays null, so every
                                    // dependent feature of a matched component is removed. Several
                                    // components can match, and each is handled.
                                    int stat = prod_reg.removeDependentComponent(cmp,deps[j]);
                                    // This exception is caught by the outer catch below, which
                                    // rethrows it as "Delete Failed" with this message appended.
                                    if (stat != success)
                                        throw new CIMException(CIMException.CIM_ERR_FAILED,"Remove Failed for "+PROVIDER_NAME);
                                }
                            }
                        }
                        // Only the matching feature is registered again.
                        if (matched && prod_reg.register(cmp) != success)
                            throw new CIMException(CIMException.CIM_ERR_FAILED,"re-registration  for "+PROVIDER_NAME);
                    }
                }
            }
        } catch (Exception e) {
            // Every failure, including a failed remove or register, is logged here before the
            // exception is wrapped.
            util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048", strings,
                "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    /**
     * Builds only object paths and no property values. The rights check happens before the
     * registry is opened.
     */
    public Vector enumInstances(CIMObjectPath cIMObjectPath,
            boolean b, CIMClass cIMClass) throws CIMException {
        String[] strings = {"enumerating properties for " + PROVIDER_NAME};
        prov_util.checkRights(REGISTRY_READ_RIGHT, cIMObjectPath);
        Vector instances = new Vector();
        try {
            ProdRegAPI prod_reg = new ProdRegAPI(null);
            // Each call reads the whole registry again, so the result reflects the registry at the
            // moment of the call.
            RegistryComponent[] regcmp = prod_reg.getAll();
            // Paths are built fresh on each pass because every path added to the result must be a
            // separate object.
            for(int i=0 ; i < regcmp.length;i++) {
                RegistryComponent cmp = regcmp[i];
                CIMObjectPath obj_path = new CIMObjectPath(cIMObjectPath.getObjectName(),
                                                cIMObjectPath.getNameSpace());
                // These two paths only supply the class name and namespace for the keyed copies
                // made from them.
                CIMObjectPath objpath = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath objpath2 = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath objpath1 = new CIMObjectPath(objpath.getObjectName(),
                                                objpath.getNameSpace());
                CIMObjectPath objpath3 = new CIMObjectPath(objpath2.getObjectName(),
                                                objpath2.getNameSpace());
  	        // Only SoftwareFeature components produce entries, one per dependent feature.
  	        if (cmp instanceof SoftwareFeature) {
                    String Name = cmp.getUniqueName();
                    // RequiredFeature is keyed by unique name here, which deleteInstance matches
                    // against getUniqueName().
                    objpath3.addKey("Name",new CIMValue(Name));
                    obj_path.addKey("RequiredFeature", new CIMValue(objpath3));
                    // Returns the components that depend on this feature; entries that are not
                    // features are skipped below.
                    RegistryComponent[] deps = prod_reg.getDependentComponents(cmp);
                    if (deps != null) {
                        for (int j = 0;j < deps.length ;j++) {
                            if (deps[j] instanceof SoftwareFeature) {
                                String Name1 = deps[j].getUniqueName();
                                // Each dependency pair gets its own entry.
                                objpath1 = new CIMObjectPath(objpath.getObjectName(),
                                                objpath.getNameSpace());
                                objpath1.addKey("Name",new CIMValue(Name1));
                                // Takes its class name and namespace from the request path, so the
                                // references returned belong to the caller's namespace.
                                CIMObjectPath link = new CIMObjectPath(cIMObjectPath.getObjectName(),
                                                cIMObjectPath.getNameSpace());
                                // The same objpath3 object is shared by every entry of one
                                // required feature; only DependentFeature gets a new path for each
                                // pair.
                                link.addKey("RequiredFeature", new CIMValue(objpath3));
                                link.addKey("DependentFeature", new CIMValue(objpath1));
                                // Worked example: a feature A whose dependents are features B and
                                // C yields (A,B) and (A,C); a feature with no dependents yields
                                // nothing.
                                instances.addElement(link);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", strings,
                "FAILURE", false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "enumInstance of " + PROVIDER_NAME + " Failed " +
                "with error " + e.toString());
        }
        // An empty vector is returned when no feature in the registry has a dependent feature.
        return instances;
    }

    /**
     * Same walk as the path-only enumInstances, but this variant returns full instances of
     * cIMClass, which execQuery needs to evaluate the where clause.
     */
    public Vector enumInstances(CIMObjectPath cIMObjectPath,
            boolean b,
            CIMClass cIMClass,
            boolean b2)
            throws CIMException {
        // Same failure handling as the path variant, with the same log keys and message, so a
        // failure does not show which variant was called.
        String[] strings = {"enumerating properties for " + PROVIDER_NAME};
        prov_util.checkRights(REGISTRY_READ_RIGHT, cIMObjectPath);
        Vector instances = new Vector();
        try {
            ProdRegAPI prod_reg = new ProdRegAPI(null);
            RegistryComponent[] regcmp = prod_reg.getAll();
            // The loop mirrors the path variant pair by pair, so both variants produce the same
            // number of entries in the same order.
            for(int i=0 ; i < regcmp.length;i++) {
                RegistryComponent cmp = regcmp[i];
                CIMInstance prop = cIMClass.newInstance();
                CIMObjectPath objpath = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath objpath2  = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath objpath1 = new CIMObjectPath(objpath.getObjectName(),
                                                objpath.getNameSpace());
                CIMObjectPath objpath3 = new CIMObjectPath(objpath2.getObjectName(),
                                                objpath2.getNameSpace());
  	        if (cmp instanceof SoftwareFeature) {
                    String Name = cmp.getUniqueName();
                    objpath3.addKey("Name",new CIMValue(Name));
                    prop.setProperty("RequiredFeature", new CIMValue(objpath3));
                    RegistryComponent[] deps = prod_reg.getDependentComponents(cmp);
                    if (deps != null) {
                        for (int j = 0;j < deps.length ;j++) {
                            if (deps[j] instanceof SoftwareFeature) {
                                String Name1 = deps[j].getUniqueName();
                                objpath1 = new CIMObjectPath(objpath.getObjectName(),
                                                objpath.getNameSpace());
                                objpath1.addKey("Name",new CIMValue(Name1));
                                // A new instance of the caller's class is made for each pair, so
                                // the where clause and select list see a separate object each
                                // time.
                                CIMInstance link = cIMClass.newInstance();
                                link.setProperty("RequiredFeature", new CIMValue(objpath3));
                                link.setProperty("DependentFeature", new CIMValue(objpath1));
                                instances.addElement(link);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", strings,
                "FAILURE", false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "enumInstance of " + PROVIDER_NAME + " Failed " +
                "with error " + e.toString());
        }
        return instances;
    }

    /**
     * Parses the query, takes the full instances from enumInstances, and keeps those that the
     * where clause accepts.
     */
    public Vector execQuery(CIMObjectPath cIMObjectPath, String query,
            int i, CIMClass cIMClass) throws CIMException {
        String[] strings = {"Query Error for " + PROVIDER_NAME};
        // getBytes() uses the platform default charset, so the parser sees the query in that
        // encoding.
        ByteArrayInputStream str = new ByteArrayInputStream(query.getBytes());
        // The parser reads from this stream, which holds the whole query text.
        WQLParser parser = new WQLParser(str);
        Vector matching = new Vector();
        try {
            // A syntax error raises an exception here, which the catch below reports as
            // CIM_ERR_FAILED with its text.
            SelectExp exp = parser.querySpecification();
            SelectList sl = exp.getSelectList();
            // A FROM clause that is not a NonJoinExp throws ClassCastException, which is reported
            // as CIM_ERR_FAILED.
            NonJoinExp  fc = (NonJoinExp)exp.getFromClause();
            QueryExp where = exp.getWhereClause();
            Vector enum_instances = new Vector();
            // Get all the properties.
            boolean isQuery = true;
            // No rights check is made here; the read right is checked inside enumInstances.
            enum_instances = enumInstances(cIMObjectPath,false ,cIMClass,isQuery);
            // Worked example: if three pairs exist and the where clause accepts one of them, the
            // result holds a single projected instance.
            for (int i1 = 0; i1 < enum_instances.size(); i1++) {
                // A missing where clause matches every instance. The select list then projects
                // each match.
                if (where == null || where.apply(((CIMInstance)enum_instances.elementAt(i1)))) {
                    // What is added is the result of sl.apply for the instance, so the result
                    // holds projections rather than the enumerated instances.
                    matching.addElement(sl.apply((CIMInstance)enum_instances.elementAt(i1)));
                }
            }
        } catch (Exception e) {
            // Both parse errors and failures raised inside enumInstances end up here and are
            // logged under the query keys.
            util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", strings,
                "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "Query Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
        return matching;
    }

    /**
     * The registry is not consulted: the instance just echoes the two reference keys from the
     * path. A missing key leaves its reference null.
     */
    public CIMInstance getInstance(CIMObjectPath cIMObjectPath,
            CIMClass cIMClass, boolean b) throws CIMException {
        String[] strings = {"getting properties for " + PROVIDER_NAME};
        CIMObjectPath obj = null;
        CIMObjectPath obj_path = null;
        Enumeration enumeration = null;
        // The rights check comes before the try block, so a rights failure is not rewrapped.
        prov_util.checkRights(REGISTRY_READ_RIGHT, cIMObjectPath);
        try {
            // If a key appears more than once, the last value read is the one that is kept.
            enumeration = cIMObjectPath.getKeys().elements();
            while (enumeration.hasMoreElements()) {
                CIMProperty key = (CIMProperty)enumeration.nextElement();
                if (key.getName().equalsIgnoreCase("RequiredFeature"))
                    obj = (CIMObjectPath)key.getValue().getValue();
                if (key.getName().equalsIgnoreCase("DependentFeature"))
                    obj_path = (CIMObjectPath)key.getValue().getValue();
            }
            // The new instance comes from the caller's class, and only the two reference
            // properties are filled in.
            CIMInstance cim_inst = cIMClass.newInstance();
            cim_inst.setProperty("RequiredFeature",new CIMValue(obj));
            cim_inst.setProperty("DependentFeature",new CIMValue(obj_path));
            return cim_inst;
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", strings,
                "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "get Instances Failed for " + PROVIDER_NAME +
                " with " + e.toString());
        }
    }

    /**
     * Must run before any other method, since the log and rights fields it sets are read by them.
     */
    public void initialize(CIMOMHandle cIMOMHandle) throws CIMException {
        String[] strings = {"Initializing " + PROVIDER_NAME};
        try {
            cimomhandle = cIMOMHandle;
            // util is assigned before ProviderUtility is built, so that a failure from
            // ProviderUtility can still be logged in the catch block.
            util = RegistryLog.getInstance(cIMOMHandle);
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
        } catch (CIMException e) {
            util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", strings,
                "Error", false, 0, 0);
            // Because the cause is rewrapped as CIM_ERR_FAILED, its original error code is lost,
            // although its text is kept.
            throw new CIMException(CIMException.CIM_ERR_FAILED,
                "Cannot Initialize " + PROVIDER_NAME +
                " with " + e.toString());
        }
    }

    /**
     * Always rejects modification with CIM_ERR_NOT_SUPPORTED, so existing pairs cannot be changed
     * in place.
     */
    public void setInstance(CIMObjectPath cIMObjectPath,
            CIMInstance cIMInstance) throws CIMException {
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
