/*
 * Serves a CIM association that links each product in the product registry to every software
 * feature it requires. Enumeration walks all registry components and, for each SoftwareProduct,
 * emits one pairing of a DependentProduct reference keyed by the product's unique name with a
 * RequiredFeature reference keyed by the feature's unique name. Deletion reads those references
 * from an object path, detaches the matching required features from the matching products and
 * re-registers them. Queries filter the instance enumeration with a parsed WQL statement.
 * initialize must run before the delete, enumerate, get and query methods, which all rely on the
 * logger and rights checker it sets; create and set are refused.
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
import com.sun.wbem.prodreg.SoftwareProduct;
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
 * Holds no registry data between calls; each operation builds a fresh ProdRegAPI and reads the
 * registry again.
 */
public class Solaris_ProductSoftwareFeatureDependency implements InstanceProvider, Authorizable {

    /**
     * Handle given to initialize, used only to build the logger and rights checker below.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Set in initialize and used in every catch block to log a failure before it is rethrown as
     * CIM_ERR_FAILED.
     */
    private RegistryLog util = null;
    /**
     * Set in initialize; while it is still null, any operation that checks rights fails with a
     * NullPointerException before reaching the registry.
     */
    private ProviderUtility prov_util = null;
    //Name of the Provider
    private String PROVIDER_NAME = "Solaris_ProductSoftwareFeatureDependency";
    public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
    /**
     * Checked by deleteInstance against the request path.
     */
    public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
    /**
     * Checked by getInstance and by both enumInstances variants, and so also by execQuery, which
     * calls one of them.
     */
    public static final String REGISTRY_READ_RIGHT = "solaris.admin.prodreg.read";

    public Solaris_ProductSoftwareFeatureDependency() {
    }

    // All thrown exceptions should have proper CIM error name
    public void cleanup() throws CIMException {
    }

    /**
     * Instances of this association cannot be created through the provider; every call is
     * rejected.
     */
    public CIMObjectPath createInstance(CIMObjectPath path, CIMInstance inst)
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    // All thrown exceptions should have proper CIM error name
    public void deleteInstance(CIMObjectPath path) throws CIMException {

        // Message argument handed to the logger if the delete fails.
        String[] param = {"Deleting association for " + PROVIDER_NAME};
        CIMProperty prop = null;
        CIMProperty prop1 = null;
        String ObjName = null;
        String prodName = null;
        String featName = null;
        // Return value that removeRequiredComponent and register are compared against; any other
        // result is treated as a failure.
        int SUCCESS = 1;
        /** Check users rights  */
        prov_util.checkRights(REGISTRY_DELETE_RIGHT, path);
        //
        // Instantiate the SRS prod reg api
        //
        try {
            // Everything from here is inside the try, so any exception, including the
            // CIMExceptions thrown below for a failed removal or re-registration, is logged and
            // rethrown as CIM_ERR_FAILED with the original text appended. The rights check above
            // is outside the try and propagates unchanged.
            ProdRegAPI prodAPI = new ProdRegAPI(null);

            //get all components from the registries..

            RegistryComponent[] all_components = prodAPI.getAll();

            CIMValue value = null;
            Enumeration keys = path.getKeys().elements();
            while (keys.hasMoreElements()) {
                prop = (CIMProperty) keys.nextElement();
                // ObjName and prodName come from the IdentifyingNumber and Name keys inside the
                // DependentProduct reference, featName from the Name key inside RequiredFeature.
                // If several keys match, the last one read wins; a missing key stays null.
                if (((CIMElement) prop).getName().equalsIgnoreCase("DependentProduct")) {
                    value = prop.getValue();
                    // A DependentProduct key whose value is not an object path raises a
                    // ClassCastException, which ends in the catch below.
                    CIMObjectPath rpath = (CIMObjectPath) value.getValue();
                    Enumeration keys1 = rpath.getKeys().elements();
                    while (keys1.hasMoreElements()) {
                        prop1 = (CIMProperty) keys1.nextElement();
                        if (((CIMElement) prop1).getName().
                                equalsIgnoreCase("IdentifyingNumber")) {
                            value = prop1.getValue();
                            ObjName = (String) value.getValue();
                        }
                        if (((CIMElement) prop1).getName().equalsIgnoreCase("Name")) {
                            prodName = (String) prop1.getValue().getValue();
                        }
                    }
                }
                if (((CIMElement) prop).getName().equalsIgnoreCase("RequiredFeature")) {
                    Enumeration keys1 =
                            ((CIMObjectPath) prop.getValue().getValue()).getKeys().elements();
                    while (keys1.hasMoreElements()) {
                        prop1 = (CIMProperty) keys1.nextElement();
                        if (((CIMElement) prop1).getName().equalsIgnoreCase("Name")) {
                            featName = (String) prop1.getValue().getValue();
                        }
                    }
                }
            }

            // Example: a path with DependentProduct Name "A" and RequiredFeature Name "f1" matches
            // the product whose unique name is A; f1 is removed from its requirements and A is
            // registered again, while other products are left alone. Because either the ID or the
            // unique name can match, more than one product may be changed by one call.
            for (int i = 0; i < all_components.length; i++) {
                RegistryComponent component = all_components[i];
                if (component instanceof SoftwareProduct) {
                    // The product's ID is compared against ObjName, its unique name against
                    // prodName.
                    String name = component.getID();
                    boolean matched = name.equalsIgnoreCase(ObjName)
                            || component.getUniqueName().equalsIgnoreCase(prodName);
                    // A product with no required components (null) is skipped completely, so it is
                    // never re-registered even when it matched.
                    RegistryComponent[] reqdcomponents =
                            prodAPI.getRequiredComponents(component);

                    if (reqdcomponents != null) {
                        for (int j = 0; j < reqdcomponents.length; j++) {
                            // When neither product key was found, nothing is removed. For a
                            // matching product, the SoftwareFeature entry that featName names is
                            // removed, or every one when RequiredFeature has no Name key.
                            if (reqdcomponents[j] instanceof SoftwareFeature) {

                                /*** check if the product and the feature are the named ones */

                                if (matched && (featName == null || featName.equalsIgnoreCase(
                                        reqdcomponents[j].getUniqueName()))) {
                                    //Try to remove only the necessary one
                                    int success = prodAPI.removeRequiredComponent(component, reqdcomponents[j]);

                                    // The first failed removal aborts the whole delete; the
                                    // current product is not re-registered in this call and later
                                    // products are not visited.
                                    if (success != SUCCESS) {
                                        throw new CIMException("CIM_ERR_FAILED",
                                                "Remove Failed for " + PROVIDER_NAME);
                                    }
                                }
                            }

                        }

                        // Only the product that matched is registered again.
                        if (matched && prodAPI.register(component) != SUCCESS) {
                            // Registration happens once per matched product, after all of its
                            // removals, and is attempted even when no feature was actually
                            // removed.
                            throw new CIMException("CIM_ERR_FAILED",
                                    "re-registration  for " + PROVIDER_NAME);
                        }

                    }
                }
            }

        } catch (Exception err) {

            // Logs the failure with the delete message before wrapping the exception.
            util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048", param, "Error", false, 0,
                    0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Delete Failed for " + PROVIDER_NAME +
                    " with " + err.toString());
        }
    }

    /**
     * Returns object paths, not instances. There is one per SoftwareFeature a SoftwareProduct
     * requires.
     */
    public Vector enumInstances(CIMObjectPath path, boolean deep,
            CIMClass cc) throws CIMException {

        // Message argument handed to the logger if enumeration fails.
        String[] param = {
            "enumerating properties for " + PROVIDER_NAME};
        String Name = null;

        /*Checks users rights */
        prov_util.checkRights(REGISTRY_READ_RIGHT, path);
        Vector retInst = new Vector();

        try {
            //
            // Instantiate the SRS prod reg api
            //
            ProdRegAPI prodAPI = new ProdRegAPI(null);

            //get all components from the registries..

            RegistryComponent[] all_components = prodAPI.getAll();
            // Every registry component is visited, but only SoftwareProduct entries produce
            // results.
            for (int i = 0; i < all_components.length; i++) {
                RegistryComponent component = all_components[i];
                // Built with the requested class name and namespace, but only the per-feature
                // paths below are added to the result.
                CIMObjectPath cop = new CIMObjectPath(path.getObjectName(), path.getNameSpace());
                // Used only for its class name when building the product reference below.
                CIMObjectPath productpath = new CIMObjectPath("Solaris_Product");
                CIMObjectPath featurepath = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath prodkeys = null;
                CIMObjectPath featkeys = null;

                // This one reference object is shared by every association path built for the same
                // product.
                prodkeys = new CIMObjectPath(productpath.getObjectName(),
                        productpath.getNameSpace());
                featkeys = new CIMObjectPath(featurepath.getObjectName(),
                        featurepath.getNameSpace());
                // Example: a product A that requires features f1 and f2 plus a non-feature
                // component yields two paths, (A, f1) and (A, f2); required components of other
                // types are skipped.
                if (component instanceof SoftwareProduct) {
                    Name = component.getUniqueName();
                    prodkeys.addKey("Name", new CIMValue(Name));
                    cop.addKey("DependentProduct", new CIMValue(prodkeys));
                    RegistryComponent[] reqdcomponents =
                            prodAPI.getRequiredComponents(component);
                    if (reqdcomponents != null) {
                        for (int j = 0; j < reqdcomponents.length; j++) {
                            if (reqdcomponents[j] instanceof SoftwareFeature) {
                                //Features the Product depends on
                                Name = reqdcomponents[j].getUniqueName();
                                // Each required feature gets its own association.
                                featkeys = new CIMObjectPath(featurepath.getObjectName(),
                                        featurepath.getNameSpace());
                                featkeys.addKey("Name", new CIMValue(Name));
                                // Each returned path carries the caller's class name and
                                // namespace, with both references as keys.
                                CIMObjectPath fcop = new CIMObjectPath(path.getObjectName(),
                                        path.getNameSpace());
                                fcop.addKey("DependentProduct", new CIMValue(prodkeys));
                                fcop.addKey("RequiredFeature", new CIMValue(featkeys));
                                retInst.addElement(fcop);

                            }
                        }
                    }
                }
            }
        } catch (Exception err) {
            // Logs the failure and rethrows as CIM_ERR_FAILED carrying the original exception's
            // text.
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param, "FAILURE",
                    false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                    "enumInstance of " + PROVIDER_NAME + " Failed"
                    + "with error " + err.toString());
        }
        return retInst;
    }

    /**
     * Same registry walk as the variant above, but returns instances made from cc with the two
     * reference properties set instead of object paths; execQuery calls this variant.
     */
    public Vector enumInstances(CIMObjectPath path, boolean deep,
            CIMClass cc, boolean localOnly) throws CIMException {

        String[] param = {
            "enumerating properties for " + PROVIDER_NAME};
        String Name = null;

        /*Checks users rights */
        prov_util.checkRights(REGISTRY_READ_RIGHT, path);

        Vector retInst = new Vector();

        try {
            //
            // Instantiate the SRS prod reg api
            //
            ProdRegAPI prodAPI = new ProdRegAPI(null);

            //get all components from the registries..

            RegistryComponent[] all_components = prodAPI.getAll();
            for (int i = 0; i < all_components.length; i++) {
                RegistryComponent component = all_components[i];
                // An instance is created for every component, but only one per SoftwareFeature a
                // product requires is added to the result.
                CIMInstance cop = cc.newInstance();
                // Used only for its class name when building the product reference below.
                CIMObjectPath productpath = new CIMObjectPath("Solaris_Product");
                CIMObjectPath featurepath = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath prodkeys = null;
                CIMObjectPath featkeys = null;

                // Shared as the DependentProduct value by every instance built for this product.
                prodkeys = new CIMObjectPath(productpath.getObjectName(),
                        productpath.getNameSpace());
                featkeys = new CIMObjectPath(featurepath.getObjectName(),
                        featurepath.getNameSpace());
                if (component instanceof SoftwareProduct) {
                    Name = component.getUniqueName();
                    prodkeys.addKey("Name", new CIMValue(Name));
                    cop.setProperty("DependentProduct", new CIMValue(prodkeys));
                    RegistryComponent[] reqdcomponents =
                            prodAPI.getRequiredComponents(component);
                    if (reqdcomponents != null) {
                        for (int j = 0; j < reqdcomponents.length; j++) {
                            if (reqdcomponents[j] instanceof SoftwareFeature) {
                                //Features the Product depends on
                                Name = reqdcomponents[j].getUniqueName();
                                featkeys = new CIMObjectPath(featurepath.getObjectName(),
                                        featurepath.getNameSpace());
                                featkeys.addKey("Name", new CIMValue(Name));
                                CIMInstance fcop = cc.newInstance();
                                // Each instance gets a fresh RequiredFeature reference but the
                                // shared product reference.
                                fcop.setProperty("DependentProduct", new CIMValue(prodkeys));
                                fcop.setProperty("RequiredFeature", new CIMValue(featkeys));
                                retInst.addElement(fcop);

                            }
                        }

                    }
                }
            }
        } catch (Exception err) {

            // Logs the failure and rethrows as CIM_ERR_FAILED carrying the original exception's
            // text.
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param, "FAILURE",
                    false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                    "enumInstance of " + PROVIDER_NAME + " Failed" +
                    "with error " + err.toString());
        }
        return retInst;
    }

    // All thrown exceptions should have proper CIM error name
    public Vector execQuery(CIMObjectPath cop, String query, int ql,
            CIMClass cc) throws CIMException {
        // Message argument handed to the logger if parsing or filtering fails.
        String[] param = {"Query Error for " + PROVIDER_NAME};
        // The query text is turned into bytes with the platform default charset before parsing.
        ByteArrayInputStream source = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(source);
        Vector retInst = new Vector();
        try {
            // A syntax error in the query raises here and ends in the catch below.
            SelectExp selectExp = parser.querySpecification();
            SelectList slist = selectExp.getSelectList();
            // A FROM clause that is not a NonJoinExp raises a ClassCastException and fails the
            // query.
            NonJoinExp fromExp = (NonJoinExp) selectExp.getFromClause();
            QueryExp queryExp = selectExp.getWhereClause();

            Vector value = new Vector();
            // The whole association is enumerated first and filtered afterwards, so the read-right
            // check inside enumInstances also guards the query; a CIMException from there is
            // caught below and wrapped again.
            value = enumInstances(cop, false, cc, true);
            for (int i = 0; i < value.size(); i++) {
                // With no WHERE clause every instance is kept; each kept instance is then reduced
                // by the select list to the requested properties.
                if ((queryExp == null) || queryExp.apply((CIMInstance) value.elementAt(i))) {
                    CIMInstance modInt = slist.apply((CIMInstance) value.elementAt(i));
                    retInst.addElement(modInt);
                }
            }
            return retInst;
        } catch (Exception e) {
            // Logs the failure and rethrows as CIM_ERR_FAILED carrying the original exception's
            // text.
            util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", param, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Query Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }


    // All thrown exceptions should have proper CIM error name
    public CIMInstance getInstance(CIMObjectPath path, CIMClass cc,
            boolean deep) throws CIMException {
        // Message argument handed to the logger if building the instance fails.
        String[] param = {"getting properties for " + PROVIDER_NAME};
        CIMValue value = null;
        /*Checks users rights */
        prov_util.checkRights(REGISTRY_READ_RIGHT, path);
        CIMObjectPath objPath = null;
        CIMObjectPath featPath = null;
        try {
            // The instance is built only from the key values in the path; the registry is not
            // consulted, so the result echoes whatever references were asked for. If a key appears
            // more than once, the last one read wins.
            Enumeration keys = path.getKeys().elements();
            while (keys.hasMoreElements()) {
                CIMProperty prop = (CIMProperty) keys.nextElement();
                if (((CIMElement) prop).getName().equalsIgnoreCase("DependentProduct")) {
                    value = prop.getValue();
                    objPath = (CIMObjectPath) value.getValue();
                }
                if (((CIMElement) prop).getName().equalsIgnoreCase("RequiredFeature")) {
                    value = prop.getValue();
                    featPath = (CIMObjectPath) value.getValue();
                }

            }
            // A key missing from the path leaves its reference null, and that null is what gets
            // wrapped in the CIMValue for the matching property.
            CIMInstance cop = cc.newInstance();
            cop.setProperty("DependentProduct", new CIMValue(objPath));
            cop.setProperty("RequiredFeature", new CIMValue(featPath));
            return cop;
        } catch (Exception e) {
            // Logs the failure and rethrows as CIM_ERR_FAILED carrying the original exception's
            // text.
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "get Instances Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    // All thrown exceptions should have proper CIM error name
    public void initialize(CIMOMHandle cimom) throws CIMException {
        // Message argument handed to the logger if initialization fails.
        String[] param = {"Initializing " + PROVIDER_NAME};
        try {


            // Sets the three fields that the other operations read; they stay null until this
            // succeeds.
            cimomhandle = cimom;
            util = RegistryLog.getInstance(cimomhandle);
            // The rights checker is tied to this provider's name and is what every checkRights
            // call above goes through.
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
        } catch (CIMException e) {
            util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", param, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Cannot Initialize " + PROVIDER_NAME + " with " + e);
        }
    }

    /**
     * Existing association instances cannot be modified through the provider; every call is
     * rejected.
     */
    public void setInstance(CIMObjectPath path, CIMInstance inst)
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
