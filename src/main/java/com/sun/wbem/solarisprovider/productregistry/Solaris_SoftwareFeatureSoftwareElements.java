/*
 * Serves the association between product-registry features and their packages to a CIM object
 * manager. Every read and delete builds a fresh ProdRegAPI, walks the whole list from getAll, and
 * pairs each SoftwareFeature with its SoftwareElement children. Each pair becomes a path or an
 * instance whose Feature and Package references are keyed by the components' unique names.
 * initialize must run first, because it sets the log and rights helpers that every other method
 * except cleanup, createInstance and setInstance dereferences. execQuery filters the deep
 * enumeration, getInstance echoes the keys it is given, and deleteInstance removes children and
 * then re-registers their feature.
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

/**
 * Instance provider for the association between Solaris_SoftwareFeature and
 * Solaris_SoftwareElement, read from the product registry. Each instance holds two references,
 * Feature and Package.
 */
public class Solaris_SoftwareFeatureSoftwareElements implements InstanceProvider {

    /**
     * Set only by initialize. The other methods work through the two helpers built from it, not
     * through the handle itself.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Logging helper used on every failure path. It stays null until initialize has run.
     */
    private RegistryLog util = null;
    /**
     * Rights helper whose checkRights call guards deleteInstance, getInstance and both
     * enumerations. It also stays null until initialize.
     */
    private ProviderUtility prov_util = null;
    // Provider Name
    private String PROVIDER_NAME = "Solaris_SoftwareFeatureSoftwareElements";
    public static final String REGISTRY_MODIFY_RIGHT
            = "solaris.admin.prodreg.modify";
    /**
     * Checked before deleteInstance reads or changes the registry.
     */
    public static final String REGISTRY_DELETE_RIGHT
            = "solaris.admin.prodreg.delete";
    /**
     * Checked by getInstance and both enumInstances variants. execQuery gets the same check
     * through the deep enumeration it calls.
     */
    public static final String REGISTRY_READ_RIGHT
            = "solaris.admin.prodreg.read";

    /**
     * Nothing is held between calls, because each method builds its own ProdRegAPI, so there is
     * nothing to release.
     */
    @Override
    public void cleanup() throws CIMException {
    }

    @Override
    public CIMObjectPath createInstance(CIMObjectPath cop,
            CIMInstance ci) throws CIMException {
        // Associations come only from the registry. They can be deleted here but not created.
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }

    @Override
    public void deleteInstance(CIMObjectPath cop) throws CIMException {
        // Used only as log arguments when the delete fails.
        String[] args = {"Deleting association for " + PROVIDER_NAME};
        CIMValue LocalCIMValue = null;
        CIMValue RemoteCIMValue = null;

        String id = null;
        String parentid = null;
        String parentName = null;
        String pkgName = null;
        // Runs before the try, so anything it throws reaches the caller directly, without the log
        // entry or the CIM_ERR_FAILED wrapping below.
        prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);
        try {
            ProdRegAPI pr = new ProdRegAPI(null);
            // A snapshot of every registry component. Features are found in it by type, not looked
            // up by key.
            RegistryComponent[] regcomp = pr.getAll();

            // Collects parentid, parentName and pkgName from the path before the registry is
            // touched. All three stay null if their keys are absent.
            Enumeration keys = cop.getKeys().elements();
            while (keys.hasMoreElements()) {
                CIMProperty keyProperty = (CIMProperty) keys.nextElement();
                // The Feature reference's IdentifyingNumber is matched against getID() and its Name,
                // which enumeration puts in its paths, against getUniqueName(); a Package key's
                // Name limits removal to that element.
                if (((CIMElement) keyProperty).getName().equalsIgnoreCase("Feature")) {
                    CIMValue q = keyProperty.getValue();
                    CIMObjectPath remote = (CIMObjectPath) q.getValue();
                    Enumeration k = remote.getKeys().elements();
                    while (k.hasMoreElements()) {
                        CIMProperty propparent = (CIMProperty) k.nextElement();
                        if (((CIMElement) propparent).getName().
                                equalsIgnoreCase("IdentifyingNumber")) {
                            RemoteCIMValue = propparent.getValue();
                            parentid = (String) RemoteCIMValue.getValue();
                        }
                        if (((CIMElement) propparent).getName().equalsIgnoreCase("Name")) {
                            parentName = (String) propparent.getValue().getValue();
                        }
                    }
                }
                if (((CIMElement) keyProperty).getName().equalsIgnoreCase("Package")) {
                    Enumeration k = ((CIMObjectPath) keyProperty.getValue().getValue()).getKeys().elements();
                    while (k.hasMoreElements()) {
                        CIMProperty pkgKey = (CIMProperty) k.nextElement();
                        if (((CIMElement) pkgKey).getName().equalsIgnoreCase("Name")) {
                            pkgName = (String) pkgKey.getValue().getValue();
                        }
                    }
                }

            }
            // Example: feature ID X with unique name f1 and packages p1 and p2. The path
            // Feature(Name=f1), Package(Name=p2) removes only p2 and re-registers f1. Without a
            // Package key, both p1 and p2 are removed.
            for (int i = 0; i < regcomp.length; i++) {
                RegistryComponent localRegistryComponent = regcomp[i];

                if (localRegistryComponent instanceof SoftwareFeature) {
                    id = localRegistryComponent.getID();
                    // Either key can identify the feature. Enumerated paths carry only Name, so
                    // they match through the unique name, while IdentifyingNumber supports paths
                    // built by other clients.
                    boolean matched = id.equalsIgnoreCase(parentid)
                            || localRegistryComponent.getUniqueName().equalsIgnoreCase(parentName);
                    // Children are fetched for every feature, matched or not. Only a matched
                    // feature loses any of them.
                    RegistryComponent[] regchildren
                            = pr.getChildComponents(localRegistryComponent);
                    if (regchildren != null) {
                        for (int k = 0; k < regchildren.length; k++) {
                            if (regchildren[k] instanceof SoftwareElement) {
                                // parentid and parentName stay null when the path has no Feature
                                // key with them. equalsIgnoreCase(null) is false, so nothing is
                                // removed.
                                if (matched && (pkgName == null
                                        || pkgName.equalsIgnoreCase(regchildren[k].getUniqueName()))) {
                                    // A status of 1 means success. The exception thrown on any
                                    // other status is caught by the outer catch and rewrapped with
                                    // the log entry.
                                    int status = pr.removeChildComponent(localRegistryComponent,
                                            regchildren[k]);
                                    if (status != 1) {
                                        throw new CIMException(CIMException.CIM_ERR_FAILED,
                                                "Remove Failed for "
                                                + PROVIDER_NAME);
                                    }
                                }
                            }
                        }

                        // Only the matching feature is re-registered. A status other than 1 counts
                        // as failure.
                        if (matched && pr.register(localRegistryComponent) != 1) {
                            // Also caught by the outer catch below, so the caller sees the "Delete
                            // Failed" message with this text appended.
                            throw new CIMException(CIMException.CIM_ERR_FAILED,
                                    "re-registration  for "
                                    + PROVIDER_NAME);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every failure inside the try, including the two CIMExceptions thrown above, ends
            // here. The original error text is appended through toString.
            util.writeLog(PROVIDER_NAME, "LM_6047", "LM_6047", args, "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    @Override
    public Vector enumInstances(CIMObjectPath cop, boolean b, CIMClass cc)
            throws CIMException {
        String[] args = {"enumerating properties for " + PROVIDER_NAME};
        // Runs outside the try, so a rights failure is not logged or rewrapped.
        prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        Vector localVector = new Vector();
        try {
            ProdRegAPI pr = new ProdRegAPI(null);
            RegistryComponent[] regcomp = pr.getAll();
            // Components that are not SoftwareFeature instances add nothing to the result.
            for (int i = 0; i < regcomp.length; i++) {
                RegistryComponent localRegistryComponent = regcomp[i];

                // The paths are created anew for each registry component, so keys from one feature
                // never carry over to the next.
                CIMObjectPath copsf = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
                // These carry only a class name, no namespace, so the reference paths they seed
                // have no namespace either.
                CIMObjectPath sf = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath se = new CIMObjectPath("Solaris_SoftwareElement");
                // This copies only the class name and namespace of sf. Keys are added below.
                CIMObjectPath copse = new CIMObjectPath(sf.getObjectName(), sf.getNameSpace());
                CIMObjectPath copsel = new CIMObjectPath(se.getObjectName(), se.getNameSpace());

                if (localRegistryComponent instanceof SoftwareFeature) {
                    // The Feature reference is keyed only by the unique name, not by
                    // IdentifyingNumber. deleteInstance accepts this form through its Name match.
                    String featureid = localRegistryComponent.getUniqueName();
                    copse.addKey("Name", new CIMValue(featureid));
                    // This path is discarded whenever an element child exists, because it is
                    // rebuilt for each child below.
                    copsf.addKey("Feature", new CIMValue(copse));
                    RegistryComponent[] regchildren
                            = pr.getChildComponents(localRegistryComponent);
                    // Features whose child array is null produce no instance.
                    if (regchildren != null) {
                        // Each SoftwareElement child gets its own association path.
                        for (int k = 0; k < regchildren.length; k++) {
                            if (regchildren[k] instanceof SoftwareElement) {
                                String pkgid = regchildren[k].getUniqueName();
                                // A fresh path per child keeps Package keys from piling up on one
                                // shared path. Example: feature f1 with packages p1 and p2 yields
                                // two paths, each with a single Package key.
                                copsf = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
                                // The same copse object is referenced by every path of this
                                // feature.
                                copsf.addKey("Feature", new CIMValue(copse));
                                copsel = new CIMObjectPath(se.getObjectName(), se.getNameSpace());
                                copsel.addKey("Name", new CIMValue(pkgid));
                                copsf.addKey("Package", new CIMValue(copsel));
                                localVector.addElement(copsf);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", args, "FAILURE", false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "enumInstance of " + PROVIDER_NAME + " Failed " + e.toString());
        }
        // Empty when no feature has SoftwareElement children.
        return localVector;
    }

    /**
     * Builds full instances from cc instead of bare paths. Otherwise it walks the registry the
     * same way as the shallow variant.
     */
    @Override
    public Vector enumInstances(CIMObjectPath cop, boolean b,
            CIMClass cc, boolean deep)
            throws CIMException {
        String[] args = {"enumerating properties for " + PROVIDER_NAME};
        prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        Vector vector = new Vector();
        try {
            ProdRegAPI pr = new ProdRegAPI(null);
            RegistryComponent[] regcomp = pr.getAll();
            for (int i = 0; i < regcomp.length; i++) {
                RegistryComponent localRegistryComponent = regcomp[i];

                // A new instance is made for every SoftwareElement child of a SoftwareFeature.
                com.sun.wbem.cim.CIMInstance ci = cc.newInstance();

                // Class names only. Like the shallow variant, the references have no namespace.
                CIMObjectPath copsf = new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath copse = new CIMObjectPath("Solaris_SoftwareElement");

                CIMObjectPath rmtsf = new CIMObjectPath(copsf.getObjectName(),
                        copsf.getNameSpace());
                CIMObjectPath rmtse = new CIMObjectPath(copse.getObjectName(),
                        copse.getNameSpace());
                // Feature references here also use only the unique name as their key.
                if (localRegistryComponent instanceof SoftwareFeature) {
                    String featureid = localRegistryComponent.getUniqueName();
                    rmtsf.addKey("Name", new CIMValue(featureid));
                    ci.setProperty("Feature", new CIMValue(rmtsf));
                    RegistryComponent[] regchildren
                            = pr.getChildComponents(localRegistryComponent);
                    if (regchildren != null) {
                        for (int k = 0; k < regchildren.length; k++) {
                            if (regchildren[k] instanceof SoftwareElement) {
                                String pkgid = regchildren[k].getUniqueName();
                                // A new instance per child, so setting Package does not overwrite
                                // the value on an instance already added to the vector.
                                ci = cc.newInstance();
                                // rmtsf is shared by every instance made for this feature.
                                ci.setProperty("Feature", new CIMValue(rmtsf));
                                rmtse = new CIMObjectPath(copse.getObjectName(),
                                        copse.getNameSpace());
                                rmtse.addKey("Name", new CIMValue(pkgid));
                                ci.setProperty("Package", new CIMValue(rmtse));
                                vector.addElement(ci);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", args, "FAILURE", false, 0, 2);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "enumInstance of " + PROVIDER_NAME + " Failed " + e.toString());
        }
        // Empty when no feature has SoftwareElement children.
        return vector;
    }

    @Override
    public Vector execQuery(CIMObjectPath cop, String string,
            int i, CIMClass cc)
            throws CIMException {
        String[] args = {"Query Error for " + PROVIDER_NAME};
        // The query text is encoded with the platform default charset. The parser is built outside
        // the try, so errors here are not logged or wrapped.
        ByteArrayInputStream lociba = new ByteArrayInputStream(string.getBytes());
        // Parsing happens later, inside the try, so syntax errors are logged and wrapped.
        WQLParser parserSelect = new WQLParser(lociba);
        Vector result = new Vector();
        try {
            // Only a query specification is parsed. Text that does not fit fails here and ends in
            // the wrapped failure below.
            SelectExp querySpec = parserSelect.querySpecification();
            SelectList sl = querySpec.getSelectList();
            // A FROM clause that is not a NonJoinExp fails this cast and also ends in the wrapped
            // failure.
            NonJoinExp nje = (NonJoinExp) querySpec.getFromClause();
            QueryExp where = querySpec.getWhereClause();
            Vector filteredInstances = new Vector();
            // The query runs over every association instance from the deep enumeration. The
            // read-rights check happens there.
            Vector instances
                    = enumInstances(cop, false, cc, true);
            int j;
            // Instances are tested in enumeration order, so the result keeps the registry's order.
            for (j = 0; j < instances.size(); j++) {
                // With no WHERE clause every instance passes. The select list then projects each
                // passing instance.
                if ((where == null)
                        || (where.apply((CIMInstance) instances.elementAt(j)))) {
                    // The projected instance is added, not the enumerated one, so it holds only
                    // the selected properties.
                    result.addElement(sl.apply((CIMInstance) instances.elementAt(j)));
                }
            }
        } catch (Exception e) {
            // A rights failure from the nested enumeration is also caught here and reported as a
            // query failure.
            util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054", args, "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Query Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
        return result;
    }

    @Override
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass cc,
            boolean b) throws CIMException {
        String[] args = {"getting properties for " + PROVIDER_NAME};
        // Both stay null unless the path has the matching key.
        CIMObjectPath Localcop1 = null;
        CIMObjectPath Localcop2 = null;
        CIMValue RemoteCIMValue = null;
        // Runs before the try, so a denial is not wrapped as "get Instances Failed".
        prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        try {

            // Feature and Package are compared case-insensitively. If a key repeats, the last
            // occurrence wins.
            Enumeration keys = cop.getKeys().elements();
            // Keys other than Feature and Package are ignored.
            while (keys.hasMoreElements()) {
                CIMProperty keyProperty = (CIMProperty) keys.nextElement();
                if (((CIMElement) keyProperty).getName().equalsIgnoreCase("Feature")) {
                    CIMValue q = keyProperty.getValue();
                    Localcop1 = (CIMObjectPath) q.getValue();
                }
                if (((CIMElement) keyProperty).getName().equalsIgnoreCase("Package")) {
                    CIMValue q = keyProperty.getValue();
                    Localcop2 = (CIMObjectPath) q.getValue();
                }
            }

            // The registry is not consulted. The instance just echoes the two reference keys from
            // the path, and a missing key leaves its property built from null.
            com.sun.wbem.cim.CIMInstance ci = cc.newInstance();
            ci.setProperty("Feature", new CIMValue(Localcop1));
            ci.setProperty("Package", new CIMValue(Localcop2));
            // Returned even when the registry holds no such feature-package pair.
            return ci;

        } catch (Exception e) {
            // Failures from a key whose value is not an object path, or from building the
            // instance, are logged and wrapped here.
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024", args, "Error", false, 0, 0);
            throw new CIMException(CIMException.CIM_ERR_FAILED, "get Instances Failed for " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    @Override
    public void initialize(CIMOMHandle cImomhandle) throws CIMException {
        // Used only in the log call if initialization fails.
        String[] args = {"Initializing " + PROVIDER_NAME};

        try {
            // The handle is stored first because both the log utility and the rights helper are
            // created from it.
            this.cimomhandle = cImomhandle;
            // Obtained through getInstance with the handle, not constructed per provider.
            util = RegistryLog.getInstance(cimomhandle);
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);

        } catch (CIMException e) {
            util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034", args, "Error", false, 0, 0);
            // Rethrown as CIM_ERR_FAILED with the original text appended.
            throw new CIMException(CIMException.CIM_ERR_FAILED, "Cannot Initialize " + PROVIDER_NAME + " with " + e.toString());
        }
    }

    /**
     * Both references are keys, so changing either one would give a different instance. Always
     * refused.
     */
    @Override
    public void setInstance(CIMObjectPath cop, CIMInstance ci)
            throws CIMException {
        // Both references are keys, so there is nothing to modify in place.
        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);
    }
}
