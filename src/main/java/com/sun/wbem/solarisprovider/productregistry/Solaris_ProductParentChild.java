/*
 * Publishes the parent-child links between registered software products as CIM associations, each
 * holding a ParentProduct and a ChildProduct reference to a Solaris_Product path keyed by Name and
 * IdentifyingNumber. Enumeration walks every component from ProdRegAPI.getAll, keeps the
 * SoftwareProduct ones, and emits one association per child that getChildComponents returns.
 * execQuery reuses the instance form of that enumeration and filters it in memory with a parsed
 * WQL query. Deletion finds the parent and child by IdentifyingNumber, removes the link and
 * registers the parent again. initialize must run first, because the read, query and delete paths
 * use the logger and rights helper it creates.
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
 * No registry handle is kept in a field; the methods that read the registry each open their own
 * ProdRegAPI.
 */
public class Solaris_ProductParentChild implements InstanceProvider, Authorizable {
    private CIMOMHandle cimomhandle = null;
    /**
     * Set by initialize and used in every catch block to log a failure before it is rethrown as
     * CIM_ERR_FAILED.
     */
    RegistryLog logUtil = null;
    /**
     * Created by initialize; its checkRights is called with one of the rights below and the target
     * path at the start of the read and delete methods.
     */
    private ProviderUtility prov_util = null;
    /**
     * Used both as the log source and inside the error message text.
     */
    private String PROVIDER_NAME = "Solaris_ProductParentChild";
    /**
     * Rights strings passed to checkRights: the read right guards enumeration and getInstance, and
     * the delete right guards deleteInstance.
     */
    public static final String REGISTRY_MODIFY_RIGHT = "solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT = "solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT = "solaris.admin.prodreg.read";

    // ---------------
    // Provider Methods
    // ---------------
    public void cleanup() throws CIMException {}

    /**
     * Associations cannot be created here; every call is rejected with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath cop, CIMInstance cins)
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     * Removes the one link named by the path's ParentProduct and ChildProduct keys, then saves the
     * changed parent back with register.
     */
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        String op = PROVIDER_NAME;
        String[] param = {"Deleting association for " + op};
        SoftwareProduct sw = null;
        ProdRegAPI proapi = null;
        String propertyString = null;
        String childString = null;
        ProductRegistryException pre = null;
        // Status that removeChildComponent and register must return for success; any other value
        // is treated as a failure.
        int result = 1;
        // The delete right is checked before the registry is opened.
        prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);
        try {
            Vector result_instance = new Vector();
            proapi = new ProdRegAPI(null);
            // getAll returns every registered component, not only products; the loop below keeps
            // just the SoftwareProduct ones.
            RegistryComponent[] comp = proapi.getAll();
            // The IdentifyingNumber of both the ParentProduct and ChildProduct keys is read here,
            // and only the matching child of a matching product is removed. If either key is
            // absent, its string stays null, equalsIgnoreCase(null) is false, and nothing is
            // removed.
            Enumeration enumProp = cop.getKeys().elements();
            while (enumProp.hasMoreElements()) {
                CIMProperty cp = (CIMProperty) enumProp.nextElement();
                if (cp.getName().equalsIgnoreCase("ParentProduct")) {
                    // Each key's value is an embedded Solaris_Product path; only its
                    // IdentifyingNumber is read, and its Name key is ignored.
                    CIMObjectPath cimop = (CIMObjectPath) cp.getValue().
                                          getValue();
                    Enumeration enump = cimop.getKeys().elements();
                    while (enump.hasMoreElements()) {
                        CIMProperty cip = (CIMProperty) enump.nextElement();
                        if (cip.getName().equalsIgnoreCase(
                                "IdentifyingNumber")) {
                            propertyString = (String) cip.getValue().getValue();
                        }
                    }
                }
                if (cp.getName().equalsIgnoreCase("ChildProduct")) {
                    CIMObjectPath cimop = (CIMObjectPath) cp.getValue().
                                          getValue();
                    Enumeration enump = cimop.getKeys().elements();
                    while (enump.hasMoreElements()) {
                        CIMProperty cip = (CIMProperty) enump.nextElement();
                        if (cip.getName().equalsIgnoreCase(
                                "IdentifyingNumber")) {
                            childString = (String) cip.getValue().getValue();
                        }
                    }
                }
            }
            // If no product matches both IDs, the loops finish without removing anything and the
            // method returns normally with no error.
            for (int i = 0; i < comp.length; i++) {
                RegistryComponent comp2 = comp[i];
                if (comp2 instanceof SoftwareProduct) {
                    String id = comp2.getID();
                    String name = comp2.getUniqueName();
                    RegistryComponent[] childrencomp = proapi.
                                                       getChildComponents(
                                                               comp2);
                    if (childrencomp != null) {
                        for (int r = 0; r < childrencomp.length; r++) {
                            // Both IDs are compared case-insensitively. For example, with keys
                            // parent "A" and child "B", product A with children B and C loses only
                            // B, while every other product is left alone.
                            if (id.equalsIgnoreCase(propertyString) &&
                                childrencomp[r].getID().equalsIgnoreCase(childString)) {
                                int success = proapi.removeChildComponent(comp2,
                                                                          childrencomp[r]);
                                // The exception thrown here is caught by the catch block below,
                                // which logs it and throws it again as a Delete Failed error.
                                if (success != result) {
                                    throw new CIMException("CIM_ERR_FAILED",
                                            "Remove Failed for " + op);
                                }
                            }
                        }
                        // Only the product whose ID matched the key is registered again.
                        if (id.equalsIgnoreCase(propertyString)
                                && proapi.register(comp2) != result) {
                            throw new ProductRegistryException("CIM_ERR_FAILED",
                                    "re-registration  for " + op);
                        }
                    }
                }
            }
        } catch (Exception sre) {
            logUtil.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048", param,
                             "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                                   "Delete Failed for " + op + " with " +
                                   sre.getMessage());
        }
    }

    /**
     * Returns object paths, not instances: one association path per parent-child pair, with
     * ParentProduct and ChildProduct keys.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
            CIMClass cc)
            throws CIMException {

        String op = PROVIDER_NAME;
        String[] param = {"enumerating properties for " + op};
        prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        try {

            Vector result_instance = new Vector();
            ProdRegAPI papi = new ProdRegAPI(null);

            RegistryComponent[] p = papi.getAll();

            for (int d = 0; d < p.length; d++) {
                RegistryComponent aprod = p[d];
                // This path, which carries only a ParentProduct key, is never added to the result;
                // the child loop replaces it with a new path for each child.
                CIMObjectPath elementpath = new CIMObjectPath(cop.getObjectName(),
                        cop.getNameSpace());
                CIMObjectPath parentprod = new
                                           CIMObjectPath("Solaris_Product");
                CIMObjectPath childprod = new
                                          CIMObjectPath("Solaris_Product");
                CIMObjectPath p_path = new CIMObjectPath(parentprod.
                        getObjectName(),
                        parentprod.getNameSpace());
                CIMObjectPath c_path = new CIMObjectPath(childprod.getObjectName(),
                        childprod.getNameSpace());
                // Components that are not products produce no associations of their own, but they
                // can still appear as children, because the values from getChildComponents are not
                // filtered by type.
                if (aprod instanceof SoftwareProduct) {
                    String id = aprod.getID();
                    String name = aprod.getUniqueName();

                    // The parent's Name comes from getUniqueName and its IdentifyingNumber from
                    // getID. The same p_path object goes into every association for this parent,
                    // so a product P with children C1 and C2 yields (P,C1) and (P,C2).
                    p_path.addKey("Name",
                                  new CIMValue(name));
                    p_path.addKey("IdentifyingNumber",
                                  new CIMValue(id));
                    elementpath.addKey("ParentProduct",
                                       new CIMValue(p_path));
                    RegistryComponent[] r = papi.getChildComponents(aprod);

                    // A product yields one entry per child that getChildComponents returns. A
                    // null or empty result yields none.
                    if (r != null) {
                        // c_path and the association path are created fresh for each child, so
                        // one association is emitted per child.
                        for (int a = 0; a < r.length; a++) {
                            c_path = new CIMObjectPath(childprod.getObjectName(),
                                    childprod.getNameSpace());
                            String rname = r[a].getUniqueName();
                            c_path.addKey("Name",
                                          new CIMValue(rname));
                            c_path.addKey("IdentifyingNumber",
                                          new CIMValue(r[a].getID()));
                            elementpath = new CIMObjectPath(cop.getObjectName(),
                                    cop.getNameSpace());
                            elementpath.addKey("ParentProduct",
                                               new CIMValue(p_path));
                            elementpath.addKey("ChildProduct",
                                               new CIMValue(c_path));
                            result_instance.addElement(elementpath);
                        }
                    }
                }
            }
            return result_instance;
        } catch (Exception sre) {

            // Any failure, such as an error from getAll, is logged and turned into CIM_ERR_FAILED,
            // and no partial result is returned.
            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param,
                             "FAILURE", false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                                   "enumInstance of " + op + " Failed " +
                                   sre.toString());
        }
    }

    /**
     * Makes the same walk as the path form, but returns CIMInstance objects built from cc, with
     * ParentProduct and ChildProduct set as reference values; execQuery filters exactly these.
     */
    public Vector enumInstances(CIMObjectPath cop, boolean localOnly,
            CIMClass cc,
            boolean deep) throws CIMException {
        prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        String[] param = {"enumerating instances for " + PROVIDER_NAME};
        try {

            Vector result_instance = new Vector();
            ProdRegAPI papi = new ProdRegAPI(null);
            RegistryComponent[] p = papi.getAll();
            for (int d = 0; d < p.length; d++) {
                RegistryComponent aprod = p[d];
                // This instance is left unused if the product has no children; only the instances
                // created inside the child loop are added.
                CIMInstance result = cc.newInstance();
                CIMObjectPath parentprod = new
                                           CIMObjectPath("Solaris_Product");
                CIMObjectPath childprod = new
                                          CIMObjectPath("Solaris_Product");
                CIMObjectPath p_path = new CIMObjectPath(parentprod.
                        getObjectName(),
                        parentprod.getNameSpace());
                CIMObjectPath c_path = new CIMObjectPath(childprod.getObjectName(),
                        childprod.getNameSpace());
                if (aprod instanceof SoftwareProduct) {
                    String id = aprod.getID();
                    String name = aprod.getUniqueName();
                    p_path.addKey("Name",
                                  new CIMValue(name));
                    p_path.addKey("IdentifyingNumber",
                                  new CIMValue(id));
                    result.setProperty("ParentProduct",
                                       new CIMValue(p_path));
                    RegistryComponent[] r = papi.getChildComponents(aprod);
                    if (r != null) {
                        for (int a = 0; a < r.length; a++) {
                            // A new instance is created for each child, so that each vector entry
                            // is a separate object and not one object changed over and over.
                            result = cc.newInstance();
                            result.setProperty("ParentProduct",
                                               new CIMValue(p_path));
                            c_path = new CIMObjectPath(childprod.getObjectName(),
                                    childprod.getNameSpace());
                            String rname = r[a].getUniqueName();
                            c_path.addKey("Name",
                                          new CIMValue(rname));
                            c_path.addKey("IdentifyingNumber",
                                          new CIMValue(r[a].getID()));
                            result.setProperty("ChildProduct",
                                               new CIMValue(c_path));
                            result_instance.addElement(result);
                        }
                    }
                }
            }
            return result_instance;
        } catch (Exception sre) {

            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param,
                             "FAILURE", false, 0, 2);
            throw new CIMException("CIM_ERR_FAILED",
                                   "enumInstance of " + PROVIDER_NAME +
                                   " Failed " +
                                   sre.toString());
        }
    }

    /**
     * Parses the query, enumerates every association instance through the deep enumInstances, and
     * keeps those that pass the WHERE clause.
     */
    public Vector execQuery(CIMObjectPath cop, String query,
            int query_language,
            CIMClass cc)
            throws CIMException {
        String op = PROVIDER_NAME;
        String[] param = {"Query Error for " + op};
        QueryExp whereClause = null;
        NonJoinExp fexp = null;
        SelectExp sexp;
        SelectList slist = null;
        // getBytes uses the platform default charset, so the parser reads the query in that
        // encoding.
        ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
        WQLParser parser = new WQLParser(bais);
        Vector qmiVector = new Vector();
        try {
            sexp = parser.querySpecification();
            slist = sexp.getSelectList();
            fexp = (NonJoinExp) sexp.getFromClause();
            whereClause = sexp.getWhereClause();
            Vector v1 = new Vector();
            // The read-right check happens inside this call, against cop.
            Vector CIMInstance = enumInstances(cop, false, cc, true);
            for (int j = 0; j < CIMInstance.size(); j++) {
                // With no WHERE clause every instance passes; otherwise whereClause.apply decides
                // for each one.
                if (whereClause == null ||
                    whereClause.apply((CIMInstance) CIMInstance.
                                      elementAt(j))) {
                    // The result vector holds what the select list's apply returns for each
                    // passing instance, not the full instance.
                    qmiVector.addElement(slist.apply((CIMInstance) CIMInstance.
                            elementAt(j)));
                }
            }
            return qmiVector;
        } catch (Exception sre) {
            // Parse errors, enumeration failures and apply errors all end up here and are rethrown
            // as CIM_ERR_FAILED.
            logUtil.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", param,
                             "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                                   "Query Failed for " + op + " with " +
                                   sre.toString());
        }
    }

    /**
     * Builds the instance only from the two reference keys in the path and does not look in the
     * registry, so a path naming a link that doesn't exist still returns an instance.
     */
    public CIMInstance getInstance(CIMObjectPath cimop, CIMClass cimclass,
            boolean localonly) throws
            CIMException {
        String op = PROVIDER_NAME;
        String propertyString = null;
        String[] param = {"getting properties for " + op};
        prov_util.checkRights(REGISTRY_READ_RIGHT, cimop);
        CIMObjectPath getparent = null;
        CIMObjectPath getchild = null;
        CIMInstance useCIMInstance = null;
        try {
            // Key names are matched case-insensitively; if a key is absent, its variable stays
            // null and that null is wrapped into the property value.
            Enumeration enumProp = cimop.getKeys().elements();
            while (enumProp.hasMoreElements()) {
                CIMProperty cp = (CIMProperty) enumProp.nextElement();
                if (cp.getName().equalsIgnoreCase("ParentProduct")) {
                    getparent = (CIMObjectPath) cp.getValue().getValue();
                }
                if (cp.getName().equalsIgnoreCase("ChildProduct")) {
                    getchild = (CIMObjectPath) cp.getValue().getValue();
                }
            }

            useCIMInstance = cimclass.newInstance();
            useCIMInstance.setProperty("ParentProduct",
                                       new CIMValue(getparent));
            useCIMInstance.setProperty("ChildProduct",
                                       new CIMValue(getchild));
            return useCIMInstance;
        } catch (Exception sre) {
            logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", param,
                             "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                                   "get Instances Failed for " + op +
                                   " with " + sre.toString());
        }

    }

    /**
     * Must run before the read, query and delete methods, since it creates the logger and rights
     * helper that they call.
     */
    public void initialize(CIMOMHandle cimomhandle) throws CIMException {
        String op = PROVIDER_NAME;
        String[] param = {"Initializing " + op};
        try {
            this.cimomhandle = cimomhandle;
            logUtil = RegistryLog.getInstance(cimomhandle);
            prov_util = new ProviderUtility(cimomhandle, op);
        } catch (CIMException sre) {
            // Logs the failure and rethrows it as CIM_ERR_FAILED, with the cause's text in the
            // message.
            logUtil.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", param,
                             "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED",
                                   "Cannot Initialize " + op + " with " +
                                   sre.toString());
        }
    }

    /**
     * Associations cannot be modified in place; every call is rejected with CIM_ERR_NOT_SUPPORTED.
     */
    public void setInstance(CIMObjectPath cop, CIMInstance cins)
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }



}
