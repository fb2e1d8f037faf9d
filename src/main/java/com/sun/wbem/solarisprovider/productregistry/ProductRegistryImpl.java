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
import com.sun.wbem.solarisprovider.common.ProviderUtility;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Implements ProductReg around the CIMOMHandle given at construction; the association name fields
 * and the three instance fields below are overwritten by operations and never cleared between
 * calls.
 */
public class ProductRegistryImpl implements ProductReg {
    /**
     * Joins a product's version to its instance number in the stored Version property, so version
     * 2.0 with instance 1 is stored as 2.0#@@#1; createProductInstance and upgradeProduct both
     * build Version this way.
     */
    private static final String INSTANCE_DELIMITER = "#@@#";

    /**
     * Created on the first getInstance call and returned unchanged afterwards; being public and
     * static, any code can read or replace it.
     */
    public static ProductRegistryImpl theOnlyImpl = null;
    /**
     * refProperty1/2 and propName1/2 are shared state. They are written by enumAssociations and
     * getAssociation, and getAssociation sets each one before it reads it.
     */
    String refProperty1 = null;
    String refProperty2 = null;
    String propName1 = null;
    String propName2 = null;
    /**
     * Obtained from RegistryLog.getInstance with the same handle during construction.
     */
    RegistryLog logUtil = null;
    private ProviderUtility prov_util = null;
    /**
     * Object manager handle; enumAssociations uses it to enumerate the instances of both classes
     * an association refers to.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Set by createProductInstance on its first branch, after the Version has been given the
     * instance suffix; the other branches of that method leave it as it was.
     */
    CIMInstance prodInst = null;
    /**
     * Set by createFeatureInstance to the instance it was given; each call replaces the previous
     * one.
     */
    CIMInstance featureInst = null;
    /**
     * Set by createElementInstance to the instance it was given; each call replaces the previous
     * one.
     */
    CIMInstance elementInst = null;

    public ProductRegistryImpl(CIMOMHandle handle)
            throws ProductRegistryException {
        // The handle is stored first because RegistryLog.getInstance is called with the field, not
        // the parameter; swapping these two lines would pass null to it.
        cimomhandle = handle;
        logUtil = RegistryLog.getInstance(cimomhandle);
    }

    /**
     * Runs the three dependency checks with del set to true, so an incompatible dependency is
     * rewritten instead of refused. Products go before features and features before elements; a
     * CIMException in one step stops the later ones, and nothing already written by earlier steps
     * is rolled back.
     */
    private void adjustAssociationsForUpgrade(CIMInstance oldProduct,
            CIMInstance newProduct)
            throws CIMException {

        // first, look at product instances enumAssociations
        checkProductProductAssocForUpgrade(oldProduct, newProduct, true);

        // second, look at features
        checkFeatureProductAssocForUpgrade(oldProduct, newProduct, true);

        // third, look at elements
        checkElementProductAssocForUpgrade(oldProduct, newProduct, true);

    }

    /**
     * Returns whether targetProd still supports the version a dependent recorded for it. The
     * target's ID is looked up in idVec, the entry at the same index of versVec is the required
     * version, and that string must appear in the target's BackwardCompatible list. Example: idVec
     * [A, B], versVec [1.0, 2.0], target ID b and BackwardCompatible [2.0, 1.5] give index 1,
     * required version 2.0, and true.
     */
    private boolean checkDependencyVersion(Vector idVec,
            Vector versVec,
            CIMInstance targetProd) throws CIMException {

        int i;

        String targetID = (String) (targetProd.getProperty("IdentifyingNumber").
                getValue().getValue());
        Vector targetBackwardCompatible = (Vector) (targetProd.
                getProperty("BackwardCompatible").getValue().getValue());

        // A target that lists no backward compatible versions supports none, so the check fails
        // before the ID is searched; an ID absent from idVec therefore does not throw in this
        // case.
        if (targetBackwardCompatible == null) {
            return false;
        }

        // find the position of the target product ID
        for (i = 0; i < idVec.size(); i++) {
            // IDs compare ignoring case and the first match wins; on a match the loop breaks with
            // i at that index, otherwise i ends equal to idVec.size().
            if (((String)idVec.elementAt(i)).equalsIgnoreCase(targetID)) {
                break;
	    }
        }

        // Reaching the end means an association claims a dependency on the target while the
        // dependent's DependsOnID list lacks the target's ID, which is reported as an inconsistent
        // database rather than as false.
        if (i >= idVec.size()) {
            throw new CIMException("CIM_ERR_FAILED",
                        "Database is in an incosistent state - association shows dependency between components, but the component does not reflect this dependency");
        }

        // versVec is read at the same index, so it must run parallel to idVec; a versVec shorter
        // than that index throws ArrayIndexOutOfBoundsException.
        String requiredVersion = (String) (versVec.elementAt(i));

        // i is reused for the second search; each BackwardCompatible entry is compared ignoring
        // case and the first equal one ends the method with true.
        for (i = 0;  i < targetBackwardCompatible.size(); i++) {
            if (((String) (targetBackwardCompatible.elementAt(i))).
                    equalsIgnoreCase(requiredVersion)) {
                return true;
            }

        }

        return false;
    }

    /**
     * Walks the ElementProduct associations and selects those whose Product reference carries the
     * old product's IdentifyingNumber and Version. For each, checkDependencyVersion decides
     * whether the new product still supports the recorded version; if not, del chooses between
     * refusing with CIM_ERR_FAILED and rewriting: the dependency at ref1 is deleted and a path and
     * instance keyed by the rebuilt product reference and the DependentElement reference are
     * written back through setProductProductDependency.
     */
    private void checkElementProductAssocForUpgrade(CIMInstance oldProduct,
            CIMInstance newProduct,
            boolean del) throws CIMException {
        Vector elementProductAssoc = enumAssociations(new CIMObjectPath(
                "Solaris_ElementProduct"), true,
                new CIMClass("Solaris_ElementProduct"), false);

        // A null result means there are no associations to look at, and the method returns without
        // doing anything.
        if (elementProductAssoc != null) {

            for (int i = 0; i < elementProductAssoc.size(); i++) {
                String produIdentifyingNumber = null;
                String producename = null;
                String produVendorname = null;
                String produVersion = null;

                CIMInstance curAssoc = (CIMInstance)
                        (elementProductAssoc.elementAt(i));
                CIMObjectPath ref1 = (CIMObjectPath) (curAssoc.getProperty(
                        "Product").getValue().getValue());
                // Keys are matched by name ignoring case; a key absent from the reference leaves
                // its variable null, and a null IdentifyingNumber or Version makes the comparison
                // below throw NullPointerException.
                Enumeration e = ref1.getKeys().elements();
                while (e.hasMoreElements()) {
                    CIMProperty curProp = (CIMProperty) (e.nextElement());
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("IdentifyingNumber")) {
                        produIdentifyingNumber = (String)
                                (curProp.getValue().getValue());
                    }

                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Version")) {
                        produVersion = (String)
                                (curProp.getValue().getValue());
                    }

                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Name")) {
                        producename = (String)
                                (curProp.getValue().getValue());
                    }
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Vendor")) {
                        produVendorname = (String)
                                (curProp.getValue().getValue());
                    }
                }

                // The old product's ID and Version are reread on every pass; they are compared
                // with the reference keys ignoring case, so ABC and abc match.
                String oldProdId = (String) (oldProduct.getProperty(
                        "IdentifyingNumber").getValue().getValue());
                String oldProdVersion = (String)
                        (oldProduct.getProperty("Version").getValue().getValue());

                // is there an association we should look at
                if (produIdentifyingNumber.equalsIgnoreCase(oldProdId) &&
                        produVersion.equalsIgnoreCase(oldProdVersion)) {
                    // get the dependency element
                    CIMObjectPath ref2 =
                            (CIMObjectPath) (curAssoc.getProperty(
                             "DependentElement").getValue().getValue());
                    getElementInstance(ref2,
                            new CIMClass(
                            "Solaris_SoftwareElement"), false);

                    // does the new product still support the dependency?
                    Vector idVec = (Vector) (curAssoc.getProperty("DependsOnID").
                            getValue().getValue());

                    Vector versVec = (Vector) (curAssoc.getProperty(
                            "DependsOnVersion").getValue().getValue());

                    // The test is made against the new product, whose BackwardCompatible list must
                    // contain the version recorded for this product's ID.
                    if (!checkDependencyVersion(idVec, versVec, newProduct)) {
                        // we do not want to fix the problem - we just want to
                        // throw an exception

                        if (!del) {
                            // With del false, as upgradeProduct passes it, the first incompatible
                            // association aborts the whole upgrade; nothing has been written in
                            // this mode, so the registry is left as it was.
                            throw new CIMException("CIM_ERR_FAILED", "Upgrade disallowed - dependent element needs a version of the product that is not supported by the new version");
                        }

                        // delete the old product product dependency...
                        deleteProductProductDependency(ref1);

                        // re-set appropriate values in the curAssoc instance
                        CIMObjectPath temp = new CIMObjectPath(
                                "Solaris_ProductProductDependency");
                        // The required product reference is rebuilt from the four keys read out of
                        // ref1, so it names the same IdentifyingNumber, Version, Vendor and Name
                        // as before.
                        CIMObjectPath reqProd = new CIMObjectPath(
                                "Solaris_Product");
                        Vector keyVec = new Vector();

                        keyVec.addElement(new CIMProperty("IdentifyingNumber",
                                new CIMValue(produIdentifyingNumber)));
                        keyVec.addElement(new CIMProperty("Version",
                                new CIMValue(produVersion)));
                        keyVec.addElement(new CIMProperty("Vendor",
                                new CIMValue(produVendorname)));
                        keyVec.addElement(new CIMProperty("Name",
                                new CIMValue(producename)));
                        reqProd.setKeys(keyVec);
                        keyVec.removeAllElements();
                        // The cleared keyVec now receives the two association keys: the rebuilt
                        // product reference and the dependent element reference ref2.
                        keyVec.addElement(new CIMProperty("RequiredProduct",
                                new CIMValue(reqProd)));
                        keyVec.addElement(new CIMProperty("DependentElement",
                                new CIMValue(ref2)));
                        temp.setKeys(keyVec);

                        // The association instance gets the same two reference properties as its
                        // new path, so path and instance agree when setProductProductDependency
                        // stores them.
                        curAssoc.setProperties(keyVec);

                        // set the association back up
                        setProductProductDependency(temp, curAssoc);
                    }
                }
            }
        }
    }

    /**
     * Same selection and repair as the element check, applied to
     * Solaris_SoftwareFeatureProductDependency associations: the RequiredProduct reference must
     * carry the old product's ID and Version, the dependent feature's own lists are tested against
     * the new product, and an unsupported dependency either aborts with CIM_ERR_FAILED when del is
     * false or is deleted and written back through setFeatureProduct when del is true.
     */
    private void checkFeatureProductAssocForUpgrade(CIMInstance oldProduct,
            CIMInstance newProduct,
            boolean del) throws CIMException {
        Vector featProductAssoc = enumAssociations(new CIMObjectPath(
                "Solaris_SoftwareFeatureProductDependency"),
                true, new CIMClass(
                "Solaris_SoftwareFeatureProductDependency"), false);

        if (featProductAssoc != null) {

            for (int i = 0; i < featProductAssoc.size(); i++) {
                String produIdentifyingNumber = null;
                String producename = null;
                String produVendorname = null;
                String produVersion = null;

                CIMInstance curAssoc = (CIMInstance)
                        (featProductAssoc.elementAt(i));
                // Here the product reference comes from the RequiredProduct property, where the
                // element check reads Product.
                CIMObjectPath ref1 = (CIMObjectPath) (curAssoc.getProperty("RequiredProduct").
                        getValue().getValue());
                Enumeration e = ref1.getKeys().elements();
                while (e.hasMoreElements()) {
                    CIMProperty curProp = (CIMProperty) (e.nextElement());
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("IdentifyingNumber")) {
                        produIdentifyingNumber = (String)
                                (curProp.getValue().getValue());
                    }

                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Version")) {
                        produVersion = (String)
                                (curProp.getValue().getValue());
                    }
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Name")) {
                        producename = (String)
                                (curProp.getValue().getValue());
                    }
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Vendor")) {
                        produVendorname = (String)
                                (curProp.getValue().getValue());
                    }
                }

                String oldProdId = (String) (oldProduct.getProperty(
                        "IdentifyingNumber").getValue().getValue());
                String oldProdVersion = (String)
                        (oldProduct.getProperty("Version").getValue().getValue());

                // is there an association we should look at
                if (produIdentifyingNumber.equalsIgnoreCase(oldProdId) &&
                        produVersion.equalsIgnoreCase(oldProdVersion)) {
                    // get the dependency feature
                    CIMObjectPath ref2 =
                            (CIMObjectPath) (curAssoc.getProperty(
                            "DependentFeature").getValue().getValue());
                    // The dependency lists are read from the dependent feature instance, looked up
                    // through its DependentFeature reference.
                    CIMInstance curDepFeature = getFeatureInstance(ref2,
                            new CIMClass(
                            "Solaris_SoftwareFeature"), false);

                    // does the new product still support the dependency?
                    Vector idVec = (Vector) (curDepFeature.getProperty(
                            "DependsOnID").getValue().getValue());

                    Vector versVec = (Vector) (curDepFeature.getProperty(
                            "DependsOnVersion").getValue().getValue());

                    if (!checkDependencyVersion(idVec, versVec, newProduct)) {
                        // we do not want to fix the problem - we just want to
                        // throw an exception

                        if (!del) {
                            // Raised only when del is false; no association has been changed by
                            // this method at that point.
                            throw new CIMException("CIM_ERR_FAILED", "Upgrade disallowed - dependent feature needs a version of the product that is not supported by the new version");
                        }

                        // delete the old product product dependency...
                        deleteProductProductDependency(ref1);

                        // re-set appropriate values in the curAssoc instance
                        CIMObjectPath temp = new CIMObjectPath(
                                "Solaris_SoftwareFeatureProductDependency");
                        // Rebuilt as in the element check, but the association keys are
                        // RequiredProduct and DependentFeature and the result goes back through
                        // setFeatureProduct.
                        CIMObjectPath reqProd = new CIMObjectPath(
                                "Solaris_Product");
                        Vector keyVec = new Vector();

                        keyVec.addElement(new CIMProperty("IdentifyingNumber",
                                new CIMValue(produIdentifyingNumber)));
                        keyVec.addElement(new CIMProperty("Version",
                                new CIMValue(produVersion)));
                        keyVec.addElement(new CIMProperty("Vendor",
                                new CIMValue(produVendorname)));
                        keyVec.addElement(new CIMProperty("Name",
                                new CIMValue(producename)));
                        reqProd.setKeys(keyVec);
                        keyVec.removeAllElements();
                        keyVec.addElement(new CIMProperty("RequiredProduct",
                                new CIMValue(reqProd)));
                        keyVec.addElement(new CIMProperty("DependentFeature",
                                new CIMValue(ref2)));
                        temp.setKeys(keyVec);

                        curAssoc.setProperties(keyVec);

                        // set the association back up
                        setFeatureProduct(temp, curAssoc);
                    }
                }
            }
        }
    }

    /**
     * Product-to-product form of the same check over Solaris_ProductProductDependency:
     * associations whose RequiredProduct matches the old product's ID and Version are tested
     * through the dependent product's DependsOnID/DependsOnVersion lists, and an unsupported
     * dependency is either refused or deleted and rewritten with RequiredProduct and
     * DependentProduct keys.
     */
    private void checkProductProductAssocForUpgrade(CIMInstance oldProduct,
            CIMInstance newProduct,
            boolean del) throws CIMException {

        Vector prodProdAssoc = enumAssociations(new CIMObjectPath(
                "Solaris_ProductProductDependency"), true,
                new CIMClass("Solaris_ProductProductDependency"), false);
        if (prodProdAssoc != null) {

            for (int i = 0; i < prodProdAssoc.size(); i++) {
                String produIdentifyingNumber = null;
                String producename = null;
                String produVendorname = null;
                String produVersion = null;

                CIMInstance curAssoc = (CIMInstance) (prodProdAssoc.elementAt(
                        i));
                CIMObjectPath ref1 = (CIMObjectPath) (curAssoc.getProperty("RequiredProduct").
                        getValue().getValue());
                Enumeration e = ref1.getKeys().elements();
                while (e.hasMoreElements()) {
                    CIMProperty curProp = (CIMProperty) (e.nextElement());
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("IdentifyingNumber")) {
                        produIdentifyingNumber = (String)
                                (curProp.getValue().getValue());
                    }

                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Version")) {
                        produVersion = (String)
                                (curProp.getValue().getValue());
                    }
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Name")) {
                        producename = (String)
                                (curProp.getValue().getValue());
                    }
                    if (((CIMElement)curProp).getName().equalsIgnoreCase("Vendor")) {
                        produVendorname = (String)
                                (curProp.getValue().getValue());
                    }
                }

                String oldProdId = (String) (oldProduct.getProperty(
                        "IdentifyingNumber").getValue().getValue());
                String oldProdVersion = (String)
                        (oldProduct.getProperty("Version").getValue().getValue());

                // is there an association we should look at
                if (produIdentifyingNumber.equalsIgnoreCase(oldProdId) &&
                        produVersion.equalsIgnoreCase(oldProdVersion)) {
                    // get the dependency product
                    CIMObjectPath ref2 =
                            (CIMObjectPath) (curAssoc.getProperty(
                            "DependentProduct").getValue().getValue());
                    // The dependent product is looked up through the DependentProduct reference,
                    // and its own lists decide the check against newProduct.
                    CIMInstance curDepProduct = getProductInstance(ref2,
                            new CIMClass(
                            "Solaris_Product"), false);

                    // To support BackwardCompatibility
                    // does the new product still support the dependency?
                    Vector idVec = (Vector) (curDepProduct.getProperty("DependsOnID").
                            getValue().getValue());

                    Vector versVec = (Vector) (curDepProduct.getProperty(
                            "DependsOnVersion").getValue().getValue());

                    if (!checkDependencyVersion(idVec, versVec, newProduct)) {
                        // we do not want to fix the problem - we just want to
                        // throw an exception

                        if (!del) {
                            // Raised only when del is false, before any association has been
                            // changed here.
                            throw new CIMException("CIM_ERR_FAILED", "Upgrade disallowed - dependent product needs a version of the product that is not supported by the new version");
                        }

                        // delete the old product product dependency...
                        deleteProductProductDependency(ref1);

                        // re-set appropriate values in the curAssoc instance
                        CIMObjectPath temp = new CIMObjectPath(
                                "Solaris_ProductProductDependency");
                        // Rebuilt as in the element check, keyed RequiredProduct and
                        // DependentProduct, and stored back through setProductProductDependency.
                        CIMObjectPath reqProd = new CIMObjectPath(
                                "Solaris_Product");
                        Vector keyVec = new Vector();

                        keyVec.addElement(new CIMProperty("IdentifyingNumber",
                                new CIMValue(produIdentifyingNumber)));
                        keyVec.addElement(new CIMProperty("Version",
                                new CIMValue(produVersion)));
                        keyVec.addElement(new CIMProperty("Vendor",
                                new CIMValue(produVendorname)));
                        keyVec.addElement(new CIMProperty("Name",
                                new CIMValue(producename)));
                        reqProd.setKeys(keyVec);
                        keyVec.removeAllElements();
                        keyVec.addElement(new CIMProperty("RequiredProduct",
                                new CIMValue(reqProd)));
                        keyVec.addElement(new CIMProperty("DependentProduct",
                                new CIMValue(ref2)));
                        temp.setKeys(keyVec);

                        curAssoc.setProperties(keyVec);

                        // set the association back up
                        setProductProductDependency(temp, curAssoc);
                    }
                }
            }
        }
    }

    /**
     * Reports whether every string in oneVec also occurs in twoVec, ignoring order: [1.0, 2.0]
     * against [2.0, 3.0, 1.0] is true, and [1.0, 4.0] against the same list is false. The search
     * is quadratic, and a null vector throws NullPointerException.
     */
    private boolean compareVectors(Vector oneVec, Vector twoVec) {
        // A longer first vector is rejected without searching, even when its extra entries are
        // repeats, so [1.0, 1.0] against [1.0] is false.
        if (oneVec.size() > twoVec.size()) {
            return false;
        }

        int curOne = 0;
        int curTwo = 0;

        for (curOne = 0; curOne < oneVec.size(); curOne++) {
            for (curTwo = 0; curTwo < twoVec.size(); curTwo++) {
                // Strings compare with equals, so case matters here, unlike the ID and version
                // comparisons elsewhere in this class.
                if (((String) (oneVec.elementAt(curOne))).equals((String)
                        (twoVec.elementAt(curTwo)))) {
                    break;
                }
            }

            // curTwo only reaches twoVec.size() when the inner loop found no equal entry, so a
            // single string absent from twoVec decides the result.
            if (curTwo == twoVec.size()) {
                return false;
            }
        }

        // An empty first vector skips the loop and counts as contained.
        return true;
    }

    /**
     * Records ci as elementInst and returns the path it was given unchanged.
     */
    public CIMObjectPath createElementInstance(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        elementInst = ci;
        return op;
    }

    public CIMObjectPath createElementProduct(CIMObjectPath op, CIMInstance ci)
            throws CIMException {
        return null;
    }

    public CIMObjectPath createFeatureDependency(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    /**
     * Records ci as featureInst and returns op unchanged; any exception is reported as
     * CIM_ERR_FAILED.
     */
    public CIMObjectPath createFeatureInstance(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        try {
            featureInst = ci;
            return op;
        } catch(Exception e) {
            throw new CIMException("CIM_ERR_FAILED", "Product Registry Functionality incomplete");
        }
    }

    public CIMObjectPath createFeatureProduct(CIMObjectPath op, CIMInstance ci)
            throws CIMException {
        return null;
    }

    /**
     * Registers a product instance by rewriting its Version to carry an instance number. When
     * queryResults is null the instance gets number 1 and is kept in prodInst; otherwise an
     * existing product at the same InstalledLocation is upgraded in its place, and failing that
     * the new product gets the number after the count of existing ones.
     */
    public CIMObjectPath createProductInstance(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        try {
            // check to see if we might be trying to upgrade
            // get Identifying Number
            String installLoc = (String) (ci.getProperty("InstalledLocation").
                    getValue().getValue());
            // installLoc and this identifying number are what an existing product must share with
            // the new one to be treated as the upgrade target below.
            final String identNumbHold = (String) (ci.getProperty(
                    "IdentifyingNumber").getValue().getValue());
            final String upQuery = "select * from Solaris_Product " +
                    "where ( IdentifyingNumber = '" +
                    identNumbHold + "' )";

            Vector queryResults = new Vector();
            queryResults = null;
            // no upgrade necessary
            if (queryResults == null) {
                UnsignedInt32 instNumber = (UnsignedInt32) (ci.getProperty(
                        "InstanceNumber").getValue().getValue());

                // append the instance number to the version
                String verPropValueHolder = (String)
                        (ci.getProperty("Version").getValue().getValue());
                // The first installation gets instance number 1 appended, so Version 2.0 is stored
                // as 2.0#@@#1 before ci is kept and its path returned.
                ci.setProperty("Version", new CIMValue(verPropValueHolder + INSTANCE_DELIMITER + "1"));
                prodInst = ci;
                return op;
            } else {
                // loop through queryResults and compare install location
                for (int j = 0; j < queryResults.size(); j++) {
                    // Each existing product's InstalledLocation is compared ignoring case; the
                    // first one equal to the new location is upgraded in place, and
                    // upgradeProduct's result is returned directly.
                    CIMInstance existingInstance = (CIMInstance)
                            (queryResults.elementAt(j));
                    String oldInstallLoc = (String) (existingInstance.getProperty("InstalledLocation").getValue().getValue());

                    if (oldInstallLoc.equalsIgnoreCase(installLoc)) {
                        return upgradeProduct(existingInstance, ci);
                    }
                }

                // No existing product sits at this location, so this is a further installation:
                // with 2 existing products the new one gets instance number 3 and Version 2.0
                // becomes 2.0#@@#3. The number is stored as a String, the type upgradeProduct
                // casts InstanceNumber to.
                int qResLength = queryResults.size();
                int increasedQueryResultLength = qResLength + 1;
                String instNumber = String.valueOf(increasedQueryResultLength);
                ci.setProperty("InstanceNumber", new CIMValue(instNumber));
                String verPropValueHolder = (String)
                        (ci.getProperty("Version").getValue().getValue());
                ci.setProperty("Version", new CIMValue(verPropValueHolder +
                        INSTANCE_DELIMITER +
                        instNumber));
            }
        } catch (Exception e) {
            // Every exception, including a CIMException refusing an upgrade inside upgradeProduct,
            // leaves as a new CIM_ERR_FAILED with this fixed message, so the original cause is not
            // passed on.
            throw new CIMException("CIM_ERR_FAILED", "Product Registry Functionality incomplete");
        }
        // Reached after a further instance number was assigned: the caller gets null, ci keeps its
        // rewritten Version and InstanceNumber, and prodInst is not updated.
        return null;
    }

    public CIMObjectPath createProductParentChild(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public CIMObjectPath createProductProductDependency(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public CIMObjectPath createProductSoftwareFeatures(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public CIMObjectPath createSoftwareElementDependency(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public CIMObjectPath createSoftwareFeaturesElements(CIMObjectPath op,
            CIMInstance ci) throws CIMException {
        return null;
    }

    public void deleteElementInstance(CIMObjectPath cp) throws CIMException {
    }

    public void deleteElementProduct(CIMObjectPath op) throws CIMException {
    }

    public void deleteFeatureDependency(CIMObjectPath op) throws CIMException {
    }

    public void deleteFeatureInstance(CIMObjectPath op) throws CIMException {
    }

    public void deleteFeatureProduct(CIMObjectPath op) throws CIMException {
    }

    /**
     * Removes the product named by the IdentifyingNumber and Version keys of op. It refuses with
     * CIM_ERR_FAILED while a product, feature or element dependency association names this product
     * as the required one; after that it detaches child products whose ParentProduct is this
     * product and deletes product dependency associations in which it is the dependent product.
     */
    public void deleteProductInstance(CIMObjectPath op) throws CIMException {
        try {
            String prodVersion = null;
            String prodIdentifyingNumber = null;

            Object product = null;

            // getting the product instance.
            Enumeration e = op.getKeys().elements();
            // Only IdentifyingNumber and Version are taken from the path, names compared ignoring
            // case; if either is absent, the first comparison below throws NullPointerException,
            // which the final catch reports as CIM_ERR_FAILED.
            while (e.hasMoreElements()) {
                CIMProperty x = (CIMProperty) e.nextElement();
                if (((CIMElement)x).getName().equalsIgnoreCase("IdentifyingNumber")) {
                    prodIdentifyingNumber = (String) x.getValue().getValue();
                }
                if (((CIMElement)x).getName().equalsIgnoreCase("Version")) {
                    prodVersion = (String) x.getValue().getValue();
                }
            }


            // checking whether the given product has dependent products
            Vector prodProdAssoc = enumAssociations(new CIMObjectPath(
                    "Solaris_ProductProductDependency"), true,
                    new CIMClass("Solaris_ProductProductDependency"), false);
            // The refusal checks all run before anything is changed, so a refused deletion leaves
            // every association in place.
            if (prodProdAssoc != null) {
                // These holders are declared outside the loop, so a reference lacking one of the
                // keys keeps the value read from the previous association.
                String depenIdentifyingNumber = null;
                String depenVersion = null;
                for (int i = 0; i < prodProdAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance) (prodProdAssoc.
                            elementAt(i));
                    CIMObjectPath ref1 = (CIMObjectPath) (curAssoc.getProperty("RequiredProduct").
                            getValue().getValue());
                    Enumeration list = ref1.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            depenIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            depenVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    // A match means some product requires this exact ID and Version, compared
                    // ignoring case, so the deletion is refused.
                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            depenIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(depenVersion))) {
                        throw new CIMException(
                                "CIM_ERR_FAILED",
                                "Product deletion not allowed - this product has dependent products");
                    }
                }
            }

            Vector prodFeatAssoc =
                    enumAssociations(
                    new CIMObjectPath("Solaris_SoftwareFeatureProductDependency"),
                    true, new CIMClass("Solaris_SoftwareFeatureProductDependency"),
                    false);

            // checking whether the given product has dependent features
            if (prodFeatAssoc != null) {
                String depenIdentifyingNumber = null;
                String depenVersion = null;
                for (int i = 0; i < prodFeatAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance) (prodFeatAssoc.elementAt(
                            i));
                    CIMObjectPath ref1 =
                            (CIMObjectPath) (curAssoc.getProperty("RequiredProduct").getValue().getValue());
                    Enumeration list = ref1.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            depenIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            depenVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    // A feature that requires this product blocks the deletion in the same way and
                    // with the same message as a dependent product.
                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            depenIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(depenVersion))) {
                        CIMObjectPath featPath =
                                (CIMObjectPath) (curAssoc.getProperty("DependentFeature").
                                getValue().getValue());

                        throw new CIMException(
                                "CIM_ERR_FAILED",
                                "Product deletion not allowed - this product has dependent products");
                    }
                }
            }

            Vector elementProductAssoc = enumAssociations(new CIMObjectPath(
                    "Solaris_ElementProduct"), true, new CIMClass(
                    "Solaris_ElementProduct"), false);
            if (elementProductAssoc != null) {
                String depenIdentifyingNumber = null;
                String depenVersion = null;
                for (int i = 0; i < elementProductAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance) (elementProductAssoc.
                            elementAt(i));
                    // Element associations are tested through their RequiredProduct reference,
                    // with the same refusal on a match.
                    CIMObjectPath ref1 = (CIMObjectPath) (curAssoc.
                            getProperty("RequiredProduct").getValue().getValue());
                    Enumeration list = ref1.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            depenIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            depenVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            depenIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(depenVersion))) {
                        throw new CIMException(
                                "CIM_ERR_FAILED",
                                "Product deletion not allowed - this product has dependent products");
                    }
                }
            }

            // now we want to delete ParentChild associations where the parent product is the target

            Vector productParentChildAssoc = enumAssociations(
                    new CIMObjectPath("Solaris_ProductParentChild"), true,
                    new CIMClass("Solaris_ProductParentChild"),
                    false);

            // From here on the product is known not to be required by any of the checked
            // associations, and the associations that still name it are undone.
            if (productParentChildAssoc != null) {
                String parentIdentifyingNumber = null;
                String parentVersion = null;
                for (int i = 0; i < productParentChildAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance)
                            (productParentChildAssoc.elementAt(i));
                    // A parent-child association whose ParentProduct has this ID and Version is
                    // undone in three steps: the child's ParentID is blanked, the child is stored
                    // back through setProductInstance, and the association is deleted by a path
                    // keyed on both references.
                    CIMObjectPath parentRef = (CIMObjectPath)
                            (curAssoc.getProperty("ParentProduct").getValue().getValue());
                    Enumeration list = parentRef.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            parentIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            parentVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    // now compare version in case it was specified in the object path
                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            parentIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(parentVersion))) {
                        // get the child product instance
                        CIMObjectPath ref2 =
                                (CIMObjectPath) (curAssoc.getProperty(
                                "ChildProduct").getValue().getValue());
                        // The child is fetched through its ChildProduct reference so its ParentID
                        // can be cleared before the association is removed.
                        CIMInstance childInst =
                                this.getProductInstance(ref2, new CIMClass(
                                "Solaris_Product"), false);

                        // get parent ID and parent version
                        Vector listOfParentIDs = (Vector) (childInst.getProperty("ParentID").getValue().getValue());
                        Vector listOfParentVers = (Vector)
                                (childInst.getProperty("DependsOnVersion").
                                getValue().getValue());

                        // erase existance of parent value
                        childInst.setProperty("ParentID", new CIMValue(""));

                        // alter the child product
                        setProductInstance(ref2, childInst);

                        // now delete the association
                        CIMObjectPath temp = new CIMObjectPath(
                                "Solaris_ProductParentChild");
                        // The deletion path carries the association's two references,
                        // ParentProduct first and ChildProduct second.
                        Vector keyVec = new Vector();

                        keyVec.addElement(new CIMProperty("ParentProduct", new CIMValue(parentRef)));
                        keyVec.addElement(new CIMProperty("ChildProduct", new CIMValue(ref2)));
                        temp.setKeys(keyVec);

                        this.deleteProductParentChild(temp);
                    }
                }
            }

            // finally, go through ProductProductDependency Association and delete all associations where this product shows up as a dependent product

            if (prodProdAssoc != null) {
                // prodProdAssoc is the list read at the start, not enumerated again; since the
                // refusal check passed, a match here can only name this product as the
                // DependentProduct.
                String depenIdentifyingNumber = null;
                String depenVersion = null;
                for (int i = 0; i < prodProdAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance) (prodProdAssoc.
                            elementAt(i));
                    CIMObjectPath depenRef = (CIMObjectPath)
                            (curAssoc.getProperty("DependentProduct").getValue().getValue());
                    Enumeration list = depenRef.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            depenIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            depenVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    // now compare version in case it was specified in the object path
                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            depenIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(depenVersion))) {
                        // get the product dependency instance
                        CIMObjectPath ref2 =
                                (CIMObjectPath) (curAssoc.getProperty(
                                "RequiredProduct").getValue().getValue());

                        // now delete the association
                        CIMObjectPath temp = new CIMObjectPath(
                                "Solaris_ProductProductDependency");
                        // The association is deleted through a path keyed with its RequiredProduct
                        // and DependentProduct references.
                        Vector keyVec = new Vector();
                        keyVec.addElement(new CIMProperty("RequiredProduct", new CIMValue(ref2)));
                        keyVec.addElement(new CIMProperty("DependentProduct", new CIMValue(depenRef)));

                        temp.setKeys(keyVec);
                        deleteProductProductDependency(temp);
                    }
                }
            }


            // finally, remove the product's feature associations
            if (productParentChildAssoc != null) {
                String reqIdentifyingNumber = null;
                String reqVersion = null;
                for (int i = 0; i < prodProdAssoc.size(); i++) {
                    CIMInstance curAssoc = (CIMInstance) (prodProdAssoc.
                            elementAt(i));
                    CIMObjectPath reqRef = (CIMObjectPath) (curAssoc.getProperty("Product").
                            getValue().getValue());
                    Enumeration list = reqRef.getKeys().elements();
                    while (list.hasMoreElements()) {
                        CIMProperty e2 = (CIMProperty) (list.nextElement());
                        if (((CIMElement)e2).getName().equalsIgnoreCase("IdentifyingNumber")) {
                            reqIdentifyingNumber = (String)
                                    (e2.getValue().getValue());
                        }

                        if (((CIMElement)e2).getName().equalsIgnoreCase("Version")) {
                            reqVersion = (String) (e2.getValue().getValue());
                        }
                    }

                    // now compare ID and version in case it was specified in the object path
                    if ((prodIdentifyingNumber.equalsIgnoreCase(
                            reqIdentifyingNumber)) &&
                            (prodVersion.equalsIgnoreCase(reqVersion))) {
                        // get the product features and feature instance
                        CIMObjectPath ref2 =
                                (CIMObjectPath) (curAssoc.getProperty("Feature").getValue().getValue());
                        CIMInstance fInst =
                                this.getFeatureInstance(ref2, new CIMClass("Solaris_SoftwareFeature"), false);

                        // get the parent ID of the feature
                        String masterCandidate = (String)
                                (fInst.getProperty("ParentID").getValue().getValue());

                        // clear the parent ID if it names this product
                        if ((prodIdentifyingNumber.equalsIgnoreCase(masterCandidate))) {

                            // throw out the parent ID.
                            fInst.setProperty("ParentID",
                                    new CIMValue(""));
                            // set it back up
                            this.setFeatureInstance(ref2, fInst);
                        }

                        // now delete the association
                        Vector keyVec = new Vector();
                        keyVec.addElement(new CIMProperty("Feature", new CIMValue(ref2)));
                        keyVec.addElement(new CIMProperty("Product", new CIMValue(reqRef)));

                        CIMObjectPath temp = new CIMObjectPath("Solaris_ProductSoftwareFeatures");
                        temp.setKeys(keyVec);
                        this.deleteProductSoftwareFeatures(temp);
                    }
                }
            }
        } catch(Exception e) {
            // Every exception, including the refusals above, leaves as a new CIM_ERR_FAILED with
            // this fixed message, so a caller cannot tell a refused deletion from another failure
            // by its text.
            throw new CIMException("CIM_ERR_FAILED", "Product Registry functionality incomplete");
        }
    }

    public void deleteProductParentChild(CIMObjectPath op) throws CIMException {
    }

    public void deleteProductProductDependency(CIMObjectPath op) throws CIMException {
    }

    public void deleteProductSoftwareFeatures(CIMObjectPath op) throws CIMException {
    }

    public void deleteSoftwareElementDependency(CIMObjectPath op) throws CIMException {
    }

    public void deleteSoftwareFeaturesElements(CIMObjectPath op) throws CIMException {
    }

    /**
     * Reads the class's properties two at a time as a pair of references. The last pair's
     * referenced class names and property names are left in refProperty1/2 and propName1/2;
     * getAssociation sets them anew. An odd number of properties, or any other failure, such as an
     * error from the object manager, is reported as CIM_ERR_FAILED. Every instance of the first
     * referenced class is paired with every instance of the second.
     */
    public Vector enumAssociations(CIMObjectPath cp, boolean d, CIMClass cc)
            throws CIMException {

        Vector list = new Vector();
        try {
            int number = cc.numberOfProperties();
            Vector props = cc.getProperties();
            // Each pass takes two properties, so a class with properties P1 to P4 is read as the
            // pairs (P1, P2) and (P3, P4), and only the last pair is used below.
            for (Enumeration e = props.elements(); e.hasMoreElements();) {
                CIMProperty property1 = (CIMProperty) e.nextElement();
                refProperty1 = property1.getType().getRefClassName();
                propName1 = ((CIMElement)property1).getName();
                CIMProperty property2 = (CIMProperty) e.nextElement();
                refProperty2 = property2.getType().getRefClassName();
                propName2 = ((CIMElement)property2).getName();
            }
            // Paths to the two referenced classes, both placed in cp's namespace; if cc has no
            // properties, the class names are whatever an earlier call left in the fields.
            CIMObjectPath aclass = new CIMObjectPath(refProperty1);
            CIMObjectPath aclass2 = new CIMObjectPath(refProperty2);
            String ns = cp.getNameSpace();
            String s1 = cp.getNameSpace();
            aclass2.setNameSpace(ns);
            aclass.setNameSpace(s1);
            Vector vector1 = cc.getProperties();

            // The second referenced class is enumerated into results1 and the first into results2,
            // so results2 feeds the propName1 key and results1 feeds the propName2 key.
            Enumeration results1 = cimomhandle.enumInstances(aclass2, true);
            Enumeration results2 = cimomhandle.enumInstances(aclass, true);
            // The second class's results are copied into a vector because they are walked once for
            // each first-class result, and an Enumeration can be walked only once.
            Vector paths2 = new Vector();
            while (results1.hasMoreElements()) {
                paths2.addElement(results1.nextElement());
            }

            // Builds the pairs: with 2 instances of the first class and 3 of the second, 6 paths
            // are returned, each with cp's class name and namespace and the two keys propName1
            // then propName2.
            while (results2.hasMoreElements()) {
                CIMObjectPath aclass1 = (CIMObjectPath) results2.nextElement();
                for (int k = 0; k < paths2.size(); k++) {
                    CIMObjectPath op3 = new CIMObjectPath(cp.getObjectName(),
                            cp.getNameSpace());
                    op3.addKey(propName1, new CIMValue(aclass1));
                    op3.addKey(propName2,
                            new CIMValue((CIMObjectPath) (paths2.elementAt(k))));
                    list.addElement(op3);
                }
            }
            return list;

        } catch(Exception cle) {
            // Any failure, including the NoSuchElementException from an odd property count, is
            // rethrown with the underlying exception's text appended.
            throw new CIMException("CIM_ERR_FAILED", "enum Associations Failed with "
                    + cle.toString());
        }
    }

    public Vector enumAssociations(CIMObjectPath cp, boolean d, CIMClass cc,
            boolean el)
            throws CIMException {
        return null;
    }

    public Vector enumElementInstances(CIMObjectPath cp, boolean d, CIMClass cc)
            throws CIMException {
        Vector inst = new Vector();

        return inst;
    }

    public Vector enumElementInstances(CIMObjectPath cp, boolean d,
            CIMClass cc, boolean el)
            throws CIMException {

        Vector inst = new Vector();
        return inst;
    }

    public Vector enumFeatureInstances(CIMObjectPath cp, boolean d, CIMClass cc)
            throws CIMException {
        Vector inst = new Vector();

        return inst;
    }

    public Vector enumFeatureInstances(CIMObjectPath cp, boolean d, CIMClass cc,
            boolean el)
            throws CIMException {
        Vector features = new Vector();
        return features;
    }

    public Vector enumProductInstances(CIMObjectPath cp, boolean d, CIMClass cc)
            throws CIMException {
        return null;
    }

    public Vector enumProductInstances(CIMObjectPath cp, boolean b, CIMClass cc,
            boolean b1)
            throws CIMException {
        return null;
    }

    public Vector execQuery(CIMObjectPath cp, String query, int et, CIMClass cc) {
        return new Vector();
    }

    /**
     * Keys are consumed two per iteration, so an odd number of keys throws and is reported as "get
     * Association Failed". The first key of each pair always matches because propName1 is set to
     * its own name. The second always matches likewise, because propName2 is set to its own name
     * before the comparison.
     */
    public CIMInstance getAssociation(CIMObjectPath op, CIMClass cc, boolean d)
            throws CIMException {

        // If op has no keys both values stay null, and propName1 and propName2 keep whatever names
        // an earlier call left.
        CIMObjectPath propValue1 = null;
        CIMObjectPath propValue2 = null;
        try {

            Enumeration e = op.getKeys().elements();
            // Keys are taken in pairs in path order, so with more than two keys only the last pair
            // reaches the new instance.
            while (e.hasMoreElements()) {
                CIMProperty x = (CIMProperty) e.nextElement();
                propName1 = ((CIMElement)x).getName();
                if (((CIMElement)x).getName().equalsIgnoreCase(propName1)) {
                    // A key value that is not an object path fails this cast and is reported as
                    // get Association Failed.
                    propValue1 = (CIMObjectPath) x.getValue().getValue();
                }

                CIMProperty x2 = (CIMProperty) e.nextElement();
                // refProperty2 is refreshed here but refProperty1 is not, so refProperty1 still
                // holds the class name left by the last enumAssociations call.
                refProperty2 = x2.getType().getRefClassName();
                propName2 = ((CIMElement)x2).getName();
                if (((CIMElement)x2).getName().equalsIgnoreCase(propName2)) {
                    propValue2 = (CIMObjectPath) x2.getValue().getValue();
                }
            }

            CIMInstance ci;
            // The result is a fresh instance of cc holding just the two reference properties, such
            // as RequiredProduct and DependentProduct with the two paths from op; the object
            // manager is not consulted.
            ci = cc.newInstance();
            ci.setProperty(propName1, new CIMValue(propValue1));
            ci.setProperty(propName2, new CIMValue(propValue2));
            return ci;
        } catch (Exception le) {
            // Unlike enumAssociations, the underlying exception's text is not included in the
            // message.
            throw new CIMException("CIM_ERR_FAILED", "get Association Failed");
        }
    }

    public CIMInstance getElementInstance(CIMObjectPath cp, CIMClass cc, boolean d)
            throws CIMException {
        return null;
    }

    public CIMInstance getFeatureInstance(CIMObjectPath cp, CIMClass cc, boolean d)
            throws CIMException {
        return null;
    }

    /**
     * Returns the one shared ProductRegistryImpl, creating it with handle on the first call; later
     * calls return the existing instance whatever handle they pass.
     */
    public static ProductRegistryImpl getInstance(CIMOMHandle handle)
            throws CIMException {
        try {
            if (theOnlyImpl == null) {
                theOnlyImpl = new ProductRegistryImpl(handle);
            }
        } catch (CIMException e) {
            // A CIMException from construction is rewrapped as CIM_ERR_FAILED and theOnlyImpl
            // stays null, so the next call tries to construct again.
            throw new CIMException("CIM_ERR_FAILED", e);
        }

        return ProductRegistryImpl.theOnlyImpl;
    }

    public CIMInstance getProductInstance(CIMObjectPath cp, CIMClass cc, boolean d)
            throws CIMException {
        return null;
    }

    // a little helper method to merge keys
    private Vector mergeKeyValuePairs(CIMInstance oldInst, CIMInstance newInst)
            throws CIMException {
        // Merges the Keys and Values list properties of the old and new instances into a
        // two-element result, the new value winning where a key appears on both sides. It returns
        // null when neither side has Keys and the other side's lists unchanged when only one side
        // has them.
        Vector oldKeys = (Vector) (oldInst.getProperty("Keys").getValue().getValue());
        Vector oldVals = (Vector) (oldInst.getProperty("Values").
                getValue().getValue());
        Vector newKeys = (Vector) (newInst.getProperty("Keys").getValue().getValue());
        Vector newVals = (Vector) (newInst.getProperty("Values").getValue().getValue());
        Vector retKeys = new Vector();
        Vector retVals = new Vector();
        Vector retVec = new Vector();

        // there's nothing to do
        if ((newKeys == null) && (oldKeys == null)) {
            // Neither side has keys: null tells the caller to leave Keys and Values untouched,
            // which is how upgradeProduct treats it.
            return null; // caller must deal
        }

        // With one side absent, the other side's Keys and Values are returned as they are, without
        // the length check below.
        if ((oldKeys == null)) {
            retVec.addElement(newKeys);
            retVec.addElement(newVals);
            return retVec;
        }

        if (newKeys == null) {
            retVec.addElement(oldKeys);
            retVec.addElement(oldVals);
            return retVec;
        }



        // we'd have a problem
        if (newKeys.size() != newVals.size()) {
            // Only the new pair is checked for equal length; oldVals is indexed by oldKeys
            // positions below, so an oldVals shorter than oldKeys throws
            // ArrayIndexOutOfBoundsException.
            throw new CIMException("CIM_ERR_FAILED", "Keys and Values must be arrays of the same size!");
        }

        int j, i;
        // a slow slow hashtable that gets the job done
        Hashtable keyValHolder = new Hashtable();
        // New entries go in first so that on a shared key the new value is the one kept; Hashtable
        // rejects a null key or value with NullPointerException.
        for (j = 0; j < newKeys.size(); j++) {
            // set new ones first
            keyValHolder.put(newKeys.elementAt(j), newVals.elementAt(j));
        }

        for (i = 0; i < oldKeys.size(); i++) {
            // Old entries only fill keys the new side lacks: old Keys [a, b] Values [1, 2] with
            // new Keys [b, c] Values [9, 3] give a=1, b=9, c=3.
            if (!keyValHolder.containsKey(oldKeys.elementAt(i))) {
                keyValHolder.put(oldKeys.elementAt(i), oldVals.elementAt(i));
            }
        }

        // Keys and values are read out in the Hashtable's own enumeration order, which need not
        // match the order of either input.
        Enumeration keyList1 = keyValHolder.keys();
        while (keyList1.hasMoreElements()) {
            retKeys.addElement(keyList1.nextElement());
        }

        Enumeration valList1 = keyValHolder.elements();
        while (valList1.hasMoreElements()) {
            retVals.addElement(valList1.nextElement());
        }

        // Merged keys go at index 0 and merged values at index 1, the layout upgradeProduct reads
        // back.
        retVec.addElement(retKeys);
        retVec.addElement(retVals);
        return retVec;
    }

    public void setElementInstance(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setElementProduct(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setFeatureDependency(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setFeatureInstance(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setFeatureProduct(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setProductInstance(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setProductParentChild(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setProductProductDependency(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setProductSoftwareFeatures(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setSoftwareElementDependency(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    public void setSoftwareFeaturesElements(CIMObjectPath co, CIMInstance ci)
            throws CIMException {
    }

    /**
     * Upgrades an existing product instance in place with data from the new one and returns null.
     * When the old BackwardCompatible list is not wholly contained in the new list, the three
     * dependency checks run first with del false and throw if a dependent needs a version the new
     * product no longer lists. Then Keys and Values are merged, DisplayedName, BackwardCompatible
     * and Uninstaller are copied, Version is rebuilt and adjustAssociationsForUpgrade runs.
     */
    private CIMObjectPath upgradeProduct(CIMInstance testInst, // of existing product instance
            CIMInstance prodInst) throws CIMException {

        // determine whether it appears we can upgrade
        if (!compareVectors((Vector) (testInst.getProperty("BackwardCompatible").getValue().getValue()),
                (Vector) (prodInst.getProperty("BackwardCompatible").getValue().getValue()))) {
            // check for dependency problems that we might have.
            checkProductProductAssocForUpgrade(testInst, prodInst, false);
            // These checks run only when compatibility is in doubt; when the old list is contained
            // in the new one, no dependency is examined before the update.
            checkFeatureProductAssocForUpgrade(testInst, prodInst, false);
            checkElementProductAssocForUpgrade(testInst, prodInst, false);
        }

        // oldInst names the same object as testInst, so the property changes made below are
        // visible through it when it is passed on.
        final CIMInstance oldInst = testInst;

        // set equal to merge of all keys and values
        Vector mergedKeysVals = mergeKeyValuePairs(testInst, prodInst);
        // Keys and Values are replaced only when at least one side had Keys; otherwise the old
        // instance keeps what it had.
        if (mergedKeysVals != null) {
            CIMValue keys = new CIMValue((Vector)
                    (mergedKeysVals.elementAt(0)));
            CIMValue vals = new CIMValue((Vector)
                    (mergedKeysVals.elementAt(1)));
            testInst.setProperty("Keys", keys);
            testInst.setProperty("Values", vals);
        }

        // info that we want to update
        testInst.setProperty("DisplayedName",
                (prodInst.getProperty("DisplayedName").getValue()));
        // The new BackwardCompatible list replaces the old one only after the comparison above has
        // used the old list.
        testInst.setProperty("BackwardCompatible",
                (prodInst.getProperty("BackwardCompatible").getValue()));
        testInst.setProperty("Uninstaller",
                (prodInst.getProperty("Uninstaller").getValue()));

        // we want testInst to have version = version from newProduct:instance number from testInst
        String newVer = (String) (prodInst.getProperty("Version").getValue().getValue());
        // The new version is combined with the old instance number, so upgrading instance 2 to
        // version 3.0 stores 3.0#@@#2; InstanceNumber must hold a String for this cast to succeed.
        String newValstring = newVer + INSTANCE_DELIMITER +
                (String) (testInst.getProperty(
                "InstanceNumber").getValue().getValue());
        testInst.setProperty("Version", new CIMValue(newValstring));

        // now alter associations that need to be altered because a product may be upgraded.
        adjustAssociationsForUpgrade(oldInst, testInst);
        // The association adjustments run last, with del true, and the caller receives null.
        return null;
    }
}
