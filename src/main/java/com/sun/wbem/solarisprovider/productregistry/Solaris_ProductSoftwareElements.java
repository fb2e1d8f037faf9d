/*
 * Serves the association between products in the product registry and their software element
 * children. It also lets those associations be detached. Enumeration reads every registry
 * component through ProdRegAPI.getAll and asks each SoftwareProduct for its children, yielding one
 * association per SoftwareElement child. Deletion removes the matching children and then
 * re-registers the product, while queries filter the full-instance enumeration with a parsed WQL
 * where clause. initialize must run before any other operation, because it sets the logUtil and
 * prov_util fields that the rights checks and error handlers use.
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

public class Solaris_ProductSoftwareElements implements InstanceProvider, Authorizable {

    /**
     * Kept from initialize and used to obtain the shared RegistryLog and to build the
     * ProviderUtility for rights checks.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Null until initialize; each error handler writes a message key and the local logArgs through
     * it before rethrowing.
     */
    RegistryLog logUtil = null;
    /**
     * Used in every log call and exception message, and passed to ProviderUtility as this
     * provider's name.
     */
    private String PROVIDER_NAME = "Solaris_ProductSoftwareElements";
    /**
     * Null until initialize; checkRights on it guards deleteInstance, getInstance and both
     * enumInstances overloads.
     */
    private ProviderUtility prov_util = null;

    // ---------------rights

    public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
    /**
     * Checked by deleteInstance before the registry is touched.
     */
    public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
    /**
     * Checked by getInstance and both enumInstances overloads; execQuery gets this check through
     * the enumInstances call it makes.
     */
    public static final String REGISTRY_READ_RIGHT = "solaris.admin.prodreg.read";

    // -------------------end rights


    public void cleanup() throws CIMException {
    }

    /**
     * Associations are never created through this provider; every call fails with
     * CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * The Product key's IdentifyingNumber or Name selects the product; a Package key's Name limits
     * removal to that SoftwareElement child, otherwise every child of the matching product is detached.
     */
    @SuppressWarnings("unchecked")
    public void deleteInstance(CIMObjectPath op) throws CIMException {
        // Only used when the handler at the end of the method logs a failure.
        String[] logArgs = {"Deleting association for " + PROVIDER_NAME};
        RegistryComponent[] childs = null;
        String parentID = null;
        String childID = null;
        String prodName = null;
        String pkgName = null;

        //---Check for rights

        prov_util.checkRights(REGISTRY_DELETE_RIGHT, op);

        //---End Check

        try {
            // get services from ProdRegAPI
            ProdRegAPI prod_api = new ProdRegAPI(null);
            // The whole registry is loaded once, before the keys are read, and then scanned for
            // every product component.
            RegistryComponent[] comp = prod_api.getAll();

            //---Get Association Instance Value

            Vector props = op.getKeys();
            Enumeration e = props.elements();
            while (e.hasMoreElements()) {
                CIMProperty prop_temp1 = (CIMProperty) e.nextElement();
                // If several Product keys are present, the last IdentifyingNumber and Name found
                // win. If neither is found, nothing is removed.
                if (((CIMElement) prop_temp1).getName().equalsIgnoreCase("Product")) {
                    // The Product key's value is itself an object path, so the product's identity
                    // comes from that path's own keys.
                    CIMObjectPath temp = (CIMObjectPath) prop_temp1.getValue().getValue();

                    Vector propProd = temp.getKeys();
                    Enumeration eProd = propProd.elements();
                    while (eProd.hasMoreElements()) {
                        CIMProperty prop_temp2 = (CIMProperty) eProd.nextElement();
                        if (((CIMElement) prop_temp2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            childID = (String) prop_temp2.getValue().getValue();
                        }
                        if (((CIMElement) prop_temp2).getName().equalsIgnoreCase("Name")) {
                            prodName = (String) prop_temp2.getValue().getValue();
                        }
                    }
                }
                // Unlike Product, only the referenced element's Name is taken; its other keys are
                // ignored.
                if (((CIMElement) prop_temp1).getName().equalsIgnoreCase("Package")) {
                    CIMObjectPath temp = (CIMObjectPath) prop_temp1.getValue().getValue();

                    Vector propPkg = temp.getKeys();
                    Enumeration ePkg = propPkg.elements();
                    while (ePkg.hasMoreElements()) {
                        CIMProperty prop_temp3 = (CIMProperty) ePkg.nextElement();
                        if (((CIMElement) prop_temp3).getName().equalsIgnoreCase("Name")) {
                            pkgName = (String) prop_temp3.getValue().getValue();
                        }
                    }
                }
            }
            //---End Association Instance Value

            for (int i = 0; i < comp.length; i++) {
                // Each component is considered independently, so several products can match the
                // same IdentifyingNumber or Name and all of them lose children.
                RegistryComponent parent = comp[i];
                if (parent instanceof SoftwareProduct) {
                    // if the component is SOftwareProduct then,
                    // get the ID of the product and then get its
                    // child components
                    parentID = ((SoftwareProduct) parent).getID();
                    // When the registry returns null children, the continue also skips the
                    // re-registration step below for that product.
                    childs = prod_api.getChildComponents(parent);
                    if (childs == null)
                        continue;
                    // Children are removed while iterating a fetched array, so removals do not
                    // shift the indices being walked.
                    for (int j = 0; j < childs.length; j++) {
                        RegistryComponent child = childs[j];
                        // if the child is a software element
                        if (child instanceof SoftwareElement) {
                            // then remove the SoftwareElement if the parent matches
                            // the requested product and the element any requested Package


                            if ((parentID.equalsIgnoreCase(childID)
                                    || (prodName != null && prodName.equalsIgnoreCase(((SoftwareProduct) parent).getUniqueName())))
                                    && (pkgName == null || pkgName.equalsIgnoreCase(((SoftwareElement) child).getUniqueName()))) {
                                // Example: keys Product{Name="A"} and Package{Name="p1"} leave
                                // childID null, so the ID test is false and the Name test matches
                                // product "a" case-insensitively. Only child "P1" passes the
                                // package test. Without a Package key, pkgName stays null and
                                // every SoftwareElement child of A is removed.
                                int success = prod_api.removeChildComponent(parent, child);
                                // 1 is for success
                                if (success != 1) {
                                    // something went wrong
                                    throw new CIMException("CIM_ERR_FAILED",
                                            "Remove Failed for " + PROVIDER_NAME);
                                }
                            }
                        } else {
                            // Non-element children, such as nested products, are left attached.
                            continue;
                        }
                    }
                } else {
                    // Components that are not products never reach the re-registration check.
                    continue;
                }
                // Only the requested product is re-registered.
                if ((parentID.equalsIgnoreCase(childID) || (prodName != null
                        && prodName.equalsIgnoreCase(((SoftwareProduct) parent).getUniqueName())))
                        && prod_api.register(parent) != 1) {
                    // something went wrong
                    throw new CIMException("CIM_ERR_FAILED",
                            "re-registration  for " + PROVIDER_NAME);
                }
            }

        } catch (Exception e) {
            // The rights check runs outside this try, so an authorization failure propagates
            // unchanged. The remove and re-register CIMExceptions thrown above are caught here
            // with everything else, logged and rewrapped with the Delete Failed message.
            logUtil.writeLog(PROVIDER_NAME, "LM_6047", "LM_6047", logArgs, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }


    /**
     * Returns object paths only: one association per product and software element, with Product keyed by the product's
     * unique name and Package keyed by element name.
     */
    @SuppressWarnings("unchecked")
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc) throws CIMException {
        // Only used in the failure log below.
        String[] logArgs = {"enumerating properties for " + PROVIDER_NAME};
        RegistryComponent[] comp = null;

        //---Check for rights
        prov_util.checkRights(REGISTRY_READ_RIGHT, op);
        //---End Check

        Vector targetVec = new Vector();
        try {
            // get services from ProdRegAPI
            ProdRegAPI prod_api = new ProdRegAPI(null);
            comp = prod_api.getAll();
            for (int i = 0; i < comp.length; i++) {
                RegistryComponent parent = comp[i];
                // This per-component path is replaced for each child before anything is added. A
                // product contributes entries only through its SoftwareElement children.
                CIMObjectPath op_retObject = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
                // Both template paths carry only a class name. Their namespace, not the caller's,
                // is copied into the reference paths built below.
                CIMObjectPath product_objectpath = new CIMObjectPath("Solaris_Product");
                CIMObjectPath packages_objectpath = new CIMObjectPath("Solaris_SoftwareElement");

                CIMObjectPath op_product = new CIMObjectPath(product_objectpath.getObjectName(),
                        product_objectpath.getNameSpace());

                CIMObjectPath op_Package = new CIMObjectPath(packages_objectpath.getObjectName(),
                        packages_objectpath.getNameSpace());

                // Components that are not SoftwareProduct add nothing to the result.
                if (parent instanceof SoftwareProduct) {
                    String componentName = ((SoftwareProduct) parent).getUniqueName();
                    op_product.addKey("Name", new CIMValue(componentName));
                    op_retObject.addKey("Product", new CIMValue(op_product));

                    RegistryComponent[] childs = prod_api.getChildComponents(parent);
                    // A null child list is treated like an empty one, and the product yields no
                    // association.
                    if (childs == null)
                        continue;
                    for (int j = 0; j < childs.length; j++) {
                        RegistryComponent child = childs[j];
                        if (child instanceof SoftwareElement) {
                            componentName = ((SoftwareElement) child).getUniqueName();
                            // Each SoftwareElement child gets its own association path. A
                            // product with an empty child array yields no association.
                            op_retObject = new CIMObjectPath(op.getObjectName(), op.getNameSpace());
                            // The same op_product path object is shared as the Product value by
                            // every association of this product; it is not modified after its Name
                            // key is set.
                            op_retObject.addKey("Product", new CIMValue(op_product));
                            // A new Package path per child keeps paths already added to targetVec
                            // from receiving a second Name key.
                            op_Package = new CIMObjectPath(packages_objectpath.getObjectName(),
                                    packages_objectpath.getNameSpace());
                            op_Package.addKey("Name", new CIMValue(componentName));
                            op_retObject.addKey("Package", new CIMValue(op_Package));
                            targetVec.addElement(op_retObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any registry or path-building failure discards the partial targetVec and surfaces as
            // CIM_ERR_FAILED.
            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", logArgs, "FAILURE", false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                    "enumInstance of " + PROVIDER_NAME + " Failed " + e.toString());
        }

        return targetVec;
    }

    /**
     * Follows the same registry walk as the other overload but returns full instances made from
     * cc, each holding Product and Package reference properties. execQuery relies on this overload
     * because the where clause and select list need CIMInstance objects.
     */
    @SuppressWarnings("unchecked")
    public Vector enumInstances(CIMObjectPath op, boolean deep, CIMClass cc, boolean localOnly) throws CIMException {
        String[] logArgs = {"enumerating properties for " + PROVIDER_NAME};
        RegistryComponent[] comp = null;

        //---Check for rights
        prov_util.checkRights(REGISTRY_READ_RIGHT, op);
        //---End Check

        Vector targetVec = new Vector();
        try {
            // get services from ProdRegAPI
            ProdRegAPI prod_api = new ProdRegAPI(null);
            comp = prod_api.getAll();
            for (int i = 0; i < comp.length; i++) {
                RegistryComponent parent = comp[i];
                // As in the path-only overload, this instance is discarded. Only the per-child
                // instances created below are returned.
                CIMInstance ci_retObject = cc.newInstance();
                CIMObjectPath product_objectpath = new CIMObjectPath("Solaris_Product");
                CIMObjectPath packages_objectpath = new CIMObjectPath("Solaris_SoftwareElement");

                CIMObjectPath op_product = new CIMObjectPath(product_objectpath.getObjectName(),
                        product_objectpath.getNameSpace());

                CIMObjectPath op_Package = new CIMObjectPath(packages_objectpath.getObjectName(),
                        packages_objectpath.getNameSpace());

                if (parent instanceof SoftwareProduct) {
                    String componentName = ((SoftwareProduct) parent).getUniqueName();
                    op_product.addKey("Name", new CIMValue(componentName));
                    ci_retObject.setProperty("Product", new CIMValue(op_product));

                    RegistryComponent[] childs = prod_api.getChildComponents(parent);
                    // A product whose child list is null is skipped without producing an instance.
                    if (childs == null)
                        continue;
                    for (int j = 0; j < childs.length; j++) {
                        RegistryComponent child = childs[j];
                        if (child instanceof SoftwareElement) {
                            componentName = ((SoftwareElement) child).getUniqueName();
                            // A fresh instance per child is required; reusing one would make every
                            // entry in targetVec the same object, holding the last child's
                            // Package.
                            ci_retObject = cc.newInstance();
                            ci_retObject.setProperty("Product", new CIMValue(op_product));
                            op_Package = new CIMObjectPath(packages_objectpath.getObjectName(),
                                    packages_objectpath.getNameSpace());
                            op_Package.addKey("Name", new CIMValue(componentName));
                            ci_retObject.setProperty("Package", new CIMValue(op_Package));
                            // Results appear in registry order: products as returned by getAll,
                            // then their elements in child order.
                            targetVec.addElement(ci_retObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failures, including one from cc.newInstance, are logged under the same keys as the
            // other overload and rethrown as CIM_ERR_FAILED.
            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", logArgs, "FAILURE", false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                    "enumInstance of " + PROVIDER_NAME + " Failed " + e.toString());
        }

        return targetVec;
    }

    /**
     * Parses the WQL text, enumerates every association instance, keeps those that satisfy the
     * where clause, and projects each kept one through the select list. The FROM clause is cast to
     * NonJoinExp, so a join query fails inside the try.
     */
    public Vector execQuery(CIMObjectPath op, String query, int ql, CIMClass cc) throws CIMException {
        String[] logArgs = {"Query Error for " + PROVIDER_NAME};

        // getBytes uses the platform default charset, so the parser sees the query in that
        // encoding.
        ByteArrayInputStream bis = new ByteArrayInputStream(query.getBytes());
        WQLParser wql = new WQLParser(bis);
        Vector v_retVec = new Vector();
        try {
            // Syntax errors raised here are caught below and reported as CIM_ERR_FAILED with the
            // Query Failed message.
            SelectExp select = wql.querySpecification();
            SelectList sl = select.getSelectList();
            NonJoinExp fromdata = (NonJoinExp) select.getFromClause();
            QueryExp where_exp = select.getWhereClause();
            Vector v_instances = new Vector();
            // This call performs the read-right check. A refusal is caught by this method's
            // handler and rewrapped like any other query failure.
            v_instances = enumInstances(op, false, cc, true);
            for (int p = 0; p < v_instances.size(); p++) {
                // Without a where clause, every enumerated instance is projected and returned.
                if (where_exp != null) {
                    if (where_exp.apply((CIMInstance) v_instances.elementAt(p)))
                        v_retVec.addElement(sl.apply((CIMInstance) v_instances.elementAt(p)));
                } else {
                    v_retVec.addElement(sl.apply((CIMInstance) v_instances.elementAt(p)));
                }
            }

        } catch (Exception e) {
            // Logging happens before the rethrow, so a failed query leaves a log entry even when
            // the cause was a rights refusal.
            logUtil.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", logArgs, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Query Failed for " + PROVIDER_NAME + " with " + e.toString());
        }

        return v_retVec;
    }

    /**
     * Builds the result from the request's own keys without consulting the registry, so a path
     * naming a product or element that does not exist still returns an instance.
     */
    public CIMInstance getInstance(CIMObjectPath op, CIMClass cc, boolean localOnly) throws CIMException {
        String[] logArgs = {"getting properties for " + PROVIDER_NAME};
        CIMObjectPath prod_path = null;
        CIMObjectPath child_path = null;

        //---Check for rights

        prov_util.checkRights(REGISTRY_READ_RIGHT, op);

        //---End Check

        try {
            //---Get Association Instance Value

            Vector props = op.getKeys();
            // If a key appears more than once, the last value wins; if the Product or Package key
            // is absent, its variable stays null and is still passed to setProperty.
            Enumeration e = props.elements();
            while (e.hasMoreElements()) {
                CIMProperty prop_temp1 = (CIMProperty) e.nextElement();
                if (((CIMElement) prop_temp1).getName().equalsIgnoreCase("Product")) {
                    CIMObjectPath temp = (CIMObjectPath) prop_temp1.getValue().getValue();
                    prod_path = temp;
                }
                if (((CIMElement) prop_temp1).getName().equalsIgnoreCase("Package")) {
                    CIMObjectPath temp = (CIMObjectPath) prop_temp1.getValue().getValue();
                    child_path = temp;
                }
            }
            //---End Association Instance Value

            CIMInstance ci_retVal = cc.newInstance();
            // Both reference values are the caller's own key paths, so they keep whatever keys and
            // namespace the request used.
            ci_retVal.setProperty("Product", new CIMValue(prod_path));
            ci_retVal.setProperty("Package", new CIMValue(child_path));
            return ci_retVal;
        } catch (Exception e) {
            // Errors from the key casts or from cc.newInstance all surface as CIM_ERR_FAILED after
            // logging.
            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", logArgs, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "get Instances Failed for " + PROVIDER_NAME + " with " + e.toString());
        }

    }

    /**
     * Must be called before any other method, because the rights checks and error handlers
     * dereference the fields set here.
     */
    public void initialize(CIMOMHandle handle) throws CIMException {
        String[] logArgs = {"Initializing " + PROVIDER_NAME};
        try {
            cimomhandle = handle;
            // logUtil is obtained before ProviderUtility is constructed, so a failure in that
            // constructor can still be logged by the handler below.
            logUtil = RegistryLog.getInstance(cimomhandle);

            // instantiate the ProviderUtility for rights management
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);

        } catch (CIMException e) {
            // Any CIMException raised during setup is logged and rethrown as CIM_ERR_FAILED with
            // the original message appended.
            logUtil.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", logArgs, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                    "Cannot Initialize " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    /**
     * Associations cannot be modified through this provider; every call fails with
     * CIM_ERR_NOT_SUPPORTED.
     */
    public void setInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
