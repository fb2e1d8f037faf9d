/*
 * Provides a product registry whose public operations go either to native n_ methods or, when the
 * constructor received a CIM client, to w_ methods that keep components and their links in a CIM
 * repository. The choice is made once, in the constructor, through cimomIsRunning.
 * copyXMLFileToWBEM bridges the two stores: it reads the native side and writes everything into
 * CIM. Components map to Solaris_Product, Solaris_SoftwareFeature and Solaris_SoftwareElement
 * instances through paired ToCIMInstance and CIMInstanceTo methods and ToCIMObjectPath key
 * builders, with Version made of version, "#" and instance string. Parent, child, dependency and
 * requirement links are association instances whose class and role names come from parallel lookup
 * tables indexed by the kinds at each end; commitAssociation uses them for writes and
 * getAssociationValues for reads.
 */
package com.sun.wbem.prodreg;

import com.sun.wbem.cim.CIMClass;
import com.sun.wbem.cim.CIMException;
import com.sun.wbem.cim.CIMInstance;
import com.sun.wbem.cim.CIMObjectPath;
import com.sun.wbem.cim.CIMProperty;
import com.sun.wbem.cim.CIMValue;
import com.sun.wbem.client.CIMClient;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class ProdRegAPI {

    /**
     * Separator placed between a version and its instance string in every Version property and
     * key, so "1.0" with instance string "2" becomes "1.0#2". separateVersionString splits on it
     * and concatVersionStringArray joins with it.
     */
    private String DELIMETER = "#";

    //actions passed to commitAssociation
    private final int SET_INSTANCE = 0;
    /**
     * commitAssociation compares its action only against SET_INSTANCE, so this value, or any
     * other, takes the delete path.
     */
    private final int DELETE_INSTANCE = 1;

    /**
     * Set only in the constructor, when a client is supplied. Every public dispatcher reads it to
     * choose between the n_ and w_ implementations, and no shown method resets it afterwards.
     */
    private boolean cimomIsRunning = false;
    private CIMClient cimClient = null;
    /**
     * Class definitions fetched from the CIM server, which the ToCIMInstance methods clone with
     * newInstance. These three are the ones the constructor loads.
     */
    private CIMClass ccSoftwareProduct;
    private CIMClass ccSoftwareFeature;
    private CIMClass ccSoftwareElement;
    private CIMClass ccProductSoftwareFeature;
    private CIMClass ccProductSoftwareElement;
    private CIMClass ccSoftwareFeatureSoftwareElement;
    private CIMClass ccProductParentChild;
    private CIMClass ccSoftwareFeatureParentChild;

    boolean test=false;

    //WARNING:  If the ordering of these values change commitAssociation and getAssociationValues will break!
    private String[] requirementAssociations = {
        "Solaris_ProductProductDependency",
        "Solaris_ProductSoftwareFeatureDependency",
        "Solaris_ProductSoftwareElementDependency",
        "Solaris_SoftwareFeatureProductDependency",
        "Solaris_SoftwareFeatureDependency",
        "Solaris_SoftwareFeatureSoftwareElementDependency",
        "Solaris_SoftwareElementProductDependency",
        "Solaris_SoftwareElementSoftwareFeatureDependency",
        "Solaris_SoftwareElementDependency"
    };

    /**
     * Association class for each pair of component kinds, indexed 3*first+second with product 0,
     * feature 1 and element 2. In these dependency tables the first argument is the required side,
     * so a feature then a product gives index 3, Solaris_ProductSoftwareFeatureDependency.
     * requirementAssociations above uses the same indexing with the first argument as the
     * dependent side.
     */
    private String[] dependencyAssociations = {
        "Solaris_ProductProductDependency",
        "Solaris_SoftwareFeatureProductDependency",
        "Solaris_SoftwareElementProductDependency",
        "Solaris_ProductSoftwareFeatureDependency",
        "Solaris_SoftwareFeatureDependency",
        "Solaris_SoftwareElementSoftwareFeatureDependency",
        "Solaris_ProductSoftwareElementDependency",
        "Solaris_SoftwareFeatureSoftwareElementDependency",
        "Solaris_SoftwareElementDependency"
    };

    /**
     * Child tables are indexed by parent kind, then child kind. An empty name marks a pair with no
     * association: products can own products, features and elements, features can own features and
     * elements, and elements own nothing.
     */
    private String[] childAssociations = {
        "Solaris_ProductParentChild",
        "Solaris_ProductSoftwareFeatures",
        "Solaris_ProductSoftwareElements",
        "",
        "Solaris_SoftwareFeatureParentChild",
        "Solaris_SoftwareFeatureSoftwareElements",
        "",
        "",
        ""
    };

    /**
     * Parent tables are indexed by child kind, then parent kind. A product's parent can only be a
     * product, while a feature or an element can have a product or a feature as parent.
     */
    private String[] parentAssociations = {
        "Solaris_ProductParentChild",
        "",
        "",
        "Solaris_ProductSoftwareFeatures",
        "Solaris_SoftwareFeatureParentChild",
        "",
        "Solaris_ProductSoftwareElements",
        "Solaris_SoftwareFeatureSoftwareElements",
        ""
    };

    //WARNING:  If the ordering of these values change commitAssociation and getAssociationValues will break!
    private String[] dependencyProperties = {
        "RequiredProduct",
        "DependentProduct",
        "RequiredProduct",
        "DependentFeature",
        "RequiredProduct",
        "DependentElement",
        "RequiredFeature",
        "DependentProduct",
        "RequiredFeature",
        "DependentFeature",
        "RequiredFeature",
        "DependentElement",
        "RequiredElement",
        "DependentProduct",
        "RequiredElement",
        "DependentFeature",
        "RequiredElement",
        "DependentElement"
    };

    /**
     * Two role names per pair, in slots 6*first+2*second and the one after it. The first slot
     * names the role of the first argument's path and the second slot names the role of the second
     * argument's path. For example, a product then an element reads slots 4 and 5:
     * DependentProduct and RequiredElement.
     */
    private String[] requirementProperties = {
        "DependentProduct",
        "RequiredProduct",
        "DependentProduct",
        "RequiredFeature",
        "DependentProduct",
        "RequiredElement",
        "DependentFeature",
        "RequiredProduct",
        "DependentFeature",
        "RequiredFeature",
        "DependentFeature",
        "RequiredElement",
        "DependentElement",
        "RequiredProduct",
        "DependentElement",
        "RequiredFeature",
        "DependentElement",
        "RequiredElement"
    };

    //WARNING:  If the ordering of these values change commitAssociation and getAssociationValues will break!
    private String[] childProperties = {
        "ParentProduct",
        "ChildProduct",
        "Product",
        "Feature",
        "Product",
        "Package",
        "",
        "",
        "ParentFeature",
        "ChildFeature",
        "Feature",
        "Package",
        "",
        "",
        "",
        "",
        "",
        ""
    };

    /**
     * Uses the same 6*first+2*second slot layout as the other role tables. For an element with a
     * feature parent, slots 14 and 15 give Package for the element and Feature for the parent.
     */
    private String[] parentProperties = {
        "ChildProduct",
        "ParentProduct",
        "",
        "",
        "",
        "",
        "Feature",
        "Product",
        "ChildFeature",
        "ParentFeature",
        "",
        "",
        "Package",
        "Product",
        "Package",
        "Feature",
        "",
        ""
    };

    /**
     * Binds the object to one store for its whole lifetime. A null client means native mode;
     * otherwise it runs in CIM mode, with the three component class definitions fetched up front.
     */
    public ProdRegAPI(CIMClient cimClient) throws ProdRegException {

        this.cimClient = cimClient;

        //Load the libraries for wsreg and ProdRegWrapper
        try {
            // Both libraries must load before any n_ method can be called. A missing library shows
            // up as UnsatisfiedLinkError, which is an Error rather than an Exception, so the
            // second catch maps it to the same ProdRegException.
            System.loadLibrary("wsreg");
            System.loadLibrary("ProdRegWrapper");
        } catch (Exception e) {
            throw new ProdRegException("PR_ERR_LOAD_LIBRARIES");
        } catch (UnsatisfiedLinkError e) {
            throw new ProdRegException("PR_ERR_LOAD_LIBRARIES");
        }

        //If there is a cimClient present most likely the cimom is running.
        if(cimClient != null) {
            // The presence of a client is taken as proof of a running server; isCimomRunning is
            // not consulted here.
            cimomIsRunning = true;
            //try to populate the class vars
            try {
                // A failed lookup leaves these fields null; w_register then reports failure
                // instead of calling newInstance on them.
                ccSoftwareProduct = this.cimClient.getClass(new CIMObjectPath("Solaris_Product"), false);
                ccSoftwareFeature = this.cimClient.getClass(new CIMObjectPath("Solaris_SoftwareFeature"), false);
                ccSoftwareElement = this.cimClient.getClass(new CIMObjectPath("Solaris_SoftwareElement"), false);
            } catch (CIMException e) {
            }

        }

    }

    /**
     * The userAppData list must match SoftwareElementToCIMInstance.
     */
    public SoftwareElement CIMInstanceToSoftwareElement(CIMInstance cInstance) {

       // Name, Version, DisplayedName and InstalledLocation are read through the chained getters,
       // so each must exist with a value or a NullPointerException follows. The ID, Vendor and the
       // rest are read through value() and may be absent.
       String name = (String) cInstance.getProperty("Name").getValue().getValue();

       String id = (String) value(cInstance, "SoftwareElementID");

       String version = (String)cInstance.getProperty("Version").getValue().getValue();

       String displayName = (String)cInstance.getProperty("DisplayedName").getValue().getValue();

       String location = (String)cInstance.getProperty("InstalledLocation").getValue().getValue();

       String vendor = (String) value(cInstance, "Vendor");

       SoftwareElement newSE = new SoftwareElement(id,version,name,displayName,location,vendor);

       // InstanceNumber may arrive as any Number type, so intValue() is used rather than a cast to
       // Integer. When it is missing, setInstanceNumber is skipped.
       Number iInstance = (Number) value(cInstance, "InstanceNumber");
       if (iInstance != null) {
           newSE.setInstanceNumber(iInstance.intValue());
       }

       Vector vBackCompatableVersions = (Vector) value(cInstance, "BackwardCompatible");
       if (vBackCompatableVersions != null) {
           newSE.setBackwardCompatableVersions(vBackCompatableVersions);
       }

       // These named properties were written as separate CIM properties and kept out of
       // Keys/Values on the way in. Reading them here restores them as data values.
       String[] userAppData = {
           "Caption",
           "Description",
           "Status"
       };

       setComponentAppData(cInstance,newSE,userAppData);

       return newSE;

    }

    /**
     * InstanceNumber gives the instance number.
     */
    public SoftwareFeature CIMInstanceToSoftwareFeature(CIMInstance cInstance){

        // Unlike elements, features read their ID from IdentifyingNumber and require Vendor to be
        // present.
        String name=(String) cInstance.getProperty("Name").getValue().getValue();

        String id= (String) cInstance.getProperty("IdentifyingNumber").getValue().getValue();

        String version= (String)cInstance.getProperty("Version").getValue().getValue();
        String instance= String.valueOf(value(cInstance, "InstanceNumber"));

        String displayName = (String)cInstance.getProperty("DisplayedName").getValue().getValue();

        String location=(String)cInstance.getProperty("InstalledLocation").getValue().getValue();

        String vendor = (String)cInstance.getProperty("Vendor").getValue().getValue();

        SoftwareFeature newSF= new SoftwareFeature(id,version, name, displayName, location, vendor);

        Integer iInstance;
        try {
            // Integer.valueOf fails on the "null" of an entry without InstanceNumber, so such
            // entries get instance 1.
            iInstance = Integer.valueOf(instance);
        } catch (NumberFormatException nfe) {
            iInstance = new Integer(1);
        }

        newSF.setInstanceNumber(iInstance);

        // Optional; when it is absent, setUninstaller is not called.
        String uninstaller = (String) value(cInstance, "uninstaller");

        if(uninstaller!=null){
            newSF.setUninstaller(uninstaller);
        }

        Vector vBackCompatableVersions = (Vector) value(cInstance, "BackwardCompatible");
        if (vBackCompatableVersions != null) {
           newSF.setBackwardCompatableVersions(vBackCompatableVersions);
        }

        // Features have no named app-data properties, so all their data travels only in
        // Keys/Values.
        String[] userAppData = {
        };

        setComponentAppData(cInstance,newSF,userAppData);

        return newSF;
     }

     public SoftwareProduct CIMInstanceToSoftwareProduct(CIMInstance cInstance) {

         // Needs the same required properties as features, and the product ID is also read from
         // IdentifyingNumber.
         String name= (String) cInstance.getProperty("Name").getValue().getValue();

         String id= (String) cInstance.getProperty("IdentifyingNumber").getValue().getValue();

         String version= (String)cInstance.getProperty("Version").getValue().getValue();
         String instance= String.valueOf(value(cInstance, "InstanceNumber"));

         String displayName = (String)cInstance.getProperty("DisplayedName").getValue().getValue();

         String location=(String)cInstance.getProperty("InstalledLocation").getValue().getValue();

         String vendor = (String)cInstance.getProperty("Vendor").getValue().getValue();

         SoftwareProduct newSP= new SoftwareProduct(id, version, name, displayName, location, vendor);

         Integer iInstance;
         try {
             // InstanceNumber text that is absent or not an integer falls back to instance 1, as
             // for features.
             iInstance = Integer.valueOf(instance);
         } catch (NumberFormatException nfe) {
             iInstance = new Integer(1);
         }

         newSP.setInstanceNumber(iInstance);

         Vector vBackCompatableVersions = (Vector) value(cInstance, "BackwardCompatible");
         if (vBackCompatableVersions != null) {
            newSP.setBackwardCompatableVersions(vBackCompatableVersions);
         }


         // Read from UninstalledLocation, the property that SoftwareProductToCIMInstance writes
         // the uninstaller to.
         String uninstaller = (String) value(cInstance, "UninstalledLocation");

         if(uninstaller!=null){
             newSP.setUninstaller(uninstaller);
         }

         String[] userAppData = {
             "Caption",
             "Description",
             "SKUNumber"
         };

         setComponentAppData(cInstance, newSP, userAppData);

         return newSP;
     }

     /**
      * Chooses the converter by runtime type; a component that is none of the three kinds yields
      * null.
      */
     private CIMInstance RegistryComponentToCIMInstance(RegistryComponent comp){
         CIMInstance cInstance=null;

         if(comp instanceof SoftwareProduct){
             cInstance = SoftwareProductToCIMInstance((SoftwareProduct)comp);
         }else if(comp instanceof SoftwareFeature){
             cInstance = SoftwareFeatureToCIMInstance((SoftwareFeature)comp);
         }else if(comp instanceof SoftwareElement){
             cInstance = SoftwareElementToCIMInstance((SoftwareElement)comp);
         }

         return cInstance;
     }

     /**
      * Does the same dispatch for key-only object paths, and again returns null for an unknown
      * kind.
      */
     private CIMObjectPath RegistryComponentToCIMObjectPath(RegistryComponent comp){
         CIMObjectPath co=null;

         if(comp instanceof SoftwareProduct){
             co = SoftwareProductToCIMObjectPath((SoftwareProduct)comp);
         }else if(comp instanceof SoftwareFeature){
             co = SoftwareFeatureToCIMObjectPath((SoftwareFeature)comp);
         }else if(comp instanceof SoftwareElement){
             co = SoftwareElementToCIMObjectPath((SoftwareElement)comp);
         }

         return co;
     }

     /**
      * Needs ccSoftwareElement, which exists only in CIM mode after a successful class lookup. The
      * common properties come from getDefaultRegInfo and the element-specific ones from the named
      * app data.
      */
     public CIMInstance SoftwareElementToCIMInstance(SoftwareElement se){

         CIMInstance cInstance =  ccSoftwareElement.newInstance();
         getDefaultRegInfo(cInstance,se);

         String[] userAppDataToSet = {
             "Caption",
             "Description",
             "Status"
         };

         setInstanceAppData(cInstance, se, userAppDataToSet);

         return cInstance;
     }

     public CIMObjectPath SoftwareElementToCIMObjectPath(SoftwareElement se){

         // Builds a key-only path in root/cimv2. These five key values are what identify the
         // element when it is unregistered or linked.
         CIMObjectPath co = new CIMObjectPath();
         co.setNameSpace(getNameSpace());

         Vector keys= new Vector();
         //Set SoftwareElementID 1:1 mapping ID
         CIMProperty pSoftwareElementID=new CIMProperty("SoftwareElementID");
         pSoftwareElementID.setValue(new CIMValue(se.getID()));
         keys.addElement(pSoftwareElementID);
         //Name 1:1 mapping unique name
         CIMProperty pName=new CIMProperty("Name");
         pName.setValue(new CIMValue(se.getUniqueName()));
         keys.addElement(pName);
         //SoftwareElementState a data value that is a key
         String sstate = se.getDataValue("SoftwareElementState");
         if (sstate == null) {
             sstate = "";
         }
         CIMProperty pSoftwareElementState=new CIMProperty("SoftwareElementState");
         pSoftwareElementState.setValue(new CIMValue(sstate));
         keys.addElement(pSoftwareElementState);
         //TargetOperatingSystem a data value that is a key
         String targetos = se.getDataValue("TargetOperatingSystem");
         if (targetos == null) {
             targetos = "";
         }
         CIMProperty pTargetOperatingSystem=new CIMProperty("TargetOperatingSystem");
         pTargetOperatingSystem.setValue(new CIMValue(targetos));
         keys.addElement(pTargetOperatingSystem);
         //Version == version + delimeter + instance
         CIMProperty pVersion=new CIMProperty("Version");
         // The version key is version + "#" + instance string, e.g. version 2.0 with instance 3
         // gives "2.0#3".
         pVersion.setValue(new CIMValue(se.getVersion() + DELIMETER + se.getInstanceString()));
         keys.addElement(pVersion);

         co.setKeys(keys);
         co.setObjectName("Solaris_SoftwareElement");

         return co;
     }

     public CIMInstance SoftwareFeatureToCIMInstance(SoftwareFeature cFeature){

        CIMInstance cInstance =ccSoftwareFeature.newInstance();
        getDefaultRegInfo(cInstance,cFeature);

        // ProductName is null both here and in SoftwareFeatureToCIMObjectPath, so the key values
        // of the instance and of the path agree.
        cInstance.setProperty("IdentifyingNumber", new CIMValue(cFeature.getID()));
        cInstance.setProperty("ProductName", new CIMValue(null));

        String[] userAppDataToSet = {
        };

        setInstanceAppData(cInstance, cFeature, userAppDataToSet);

        return cInstance;
     }

     public CIMObjectPath SoftwareFeatureToCIMObjectPath(SoftwareFeature cFeature){

         CIMObjectPath co = new CIMObjectPath();
         co.setNameSpace(getNameSpace());

         Vector keys= new Vector();

         //IdentifyingNumber == the ID
         CIMProperty pIndentifyingNumber=new CIMProperty("IdentifyingNumber");
         pIndentifyingNumber.setValue(new CIMValue(cFeature.getID()));
         keys.addElement(pIndentifyingNumber);
         //Product Name
         CIMProperty pProductName=new CIMProperty("ProductName");
         pProductName.setValue(new CIMValue(null));
         keys.addElement(pProductName);
         //Name 1:1 mapping unique name
         CIMProperty pName=new CIMProperty("Name");
         pName.setValue(new CIMValue(cFeature.getUniqueName()));
         keys.addElement(pName);
         //Vendor
         CIMProperty pVendor=new CIMProperty("Vendor");
         pVendor.setValue(new CIMValue(cFeature.getVendor()));
         keys.addElement(pVendor);
         //Version == version + delimeter + instance
         CIMProperty pVersion=new CIMProperty("Version");
         pVersion.setValue(new CIMValue(cFeature.getVersion() + DELIMETER + cFeature.getInstanceString()));
         keys.addElement(pVersion);

         co.setKeys(keys);
         co.setObjectName("Solaris_SoftwareFeature");

         return co;
     }

     public CIMInstance SoftwareProductToCIMInstance(SoftwareProduct prod){

        CIMInstance cInstance =ccSoftwareProduct.newInstance();
        getDefaultRegInfo(cInstance,prod);

        // The uninstaller goes to UninstalledLocation, which CIMInstanceToSoftwareProduct reads
        // back.
        cInstance.setProperty("IdentifyingNumber", new CIMValue(prod.getID()));
        cInstance.setProperty("UninstalledLocation",new CIMValue(prod.getUninstaller()));

        String[] userAppDataToSet = {
            "Caption",
            "Description",
            "SKUNumber"
        };

        setInstanceAppData(cInstance, prod, userAppDataToSet);

        return cInstance;
     }

     public CIMObjectPath SoftwareProductToCIMObjectPath(SoftwareProduct prod){

         CIMObjectPath co = new CIMObjectPath();
         co.setNameSpace(getNameSpace());

         Vector keys= new Vector();

         //IdentifyingNumber == 1:1 mapping the ID
         CIMProperty pIndentifyingNumber=new CIMProperty("IdentifyingNumber");
         pIndentifyingNumber.setValue(new CIMValue(prod.getID()));
         keys.addElement(pIndentifyingNumber);
         //Name 1:1 mapping unique name
         CIMProperty pName=new CIMProperty("Name");
         pName.setValue(new CIMValue(prod.getUniqueName()));
         keys.addElement(pName);
         //SKUNumber a data value that is a key
         String sstate = prod.getDataValue("SKUNumber");
         if (sstate == null) {
             sstate = "";
         }
         CIMProperty pSKUNumber=new CIMProperty("SKUNumber");
         pSKUNumber.setValue(new CIMValue(sstate));
         keys.addElement(pSKUNumber);

         //Vendor
         CIMProperty pVendor=new CIMProperty("Vendor");
         pVendor.setValue(new CIMValue(prod.getVendor()));
         keys.addElement(pVendor);
         //Version == version + delimeter + instance
         CIMProperty pVersion=new CIMProperty("Version");
         pVersion.setValue(new CIMValue(prod.getVersion() + DELIMETER + prod.getInstanceString()));
         keys.addElement(pVersion);

         co.setKeys(keys);
         co.setObjectName("Solaris_Product");

         return co;
     }

    /**
     * Like every public registry operation below, forwards to the native store or to the CIM
     * repository depending on cimomIsRunning, and returns that side's status code.
     */
    public int addChildComponent(RegistryComponent rcParent, RegistryComponent rcChild) {
        int rc=0;
        if(!cimomIsRunning){
            rc = n_addChildComponent(rcParent,rcChild);
        }else {
            rc = w_addChildComponent(rcParent,rcChild);
        }
        return rc;
    }

    public int addDependentComponent(RegistryComponent rc1, RegistryComponent rc2) {
        int rc=0;
        if(!cimomIsRunning){
            // addDependentComponent(rc1, rc2) records that rc2 depends on rc1, which is the same
            // fact as rc2 requiring rc1. In CIM mode the dependency tables likewise put rc1 in the
            // Required role.
            rc = n_addRequiredComponent(rc2,rc1); // this is actually addDependentComponent
        }else {
            rc = w_addDependentComponent(rc1,rc2);
        }
        return rc;
    }

    /**
     * Records that rc1 requires rc2. In CIM mode rc1 fills the Dependent role and rc2 the Required
     * role, so a product requiring an element uses Solaris_ProductSoftwareElementDependency.
     */
    public int addRequiredComponent(RegistryComponent rc1, RegistryComponent rc2) {
        int rc=0;

        if(!cimomIsRunning){
            rc = n_addRequiredComponent(rc1,rc2);
        }else {
            rc = w_addRequiredComponent(rc1,rc2);
        }
        return rc;

    }

    /**
     * Writes or deletes one association instance linking rc1 and rc2. Returns 1 on success, or 0
     * when the pair has no association or any CIM call fails. The kinds of rc1 and rc2 pick the
     * class from iAssocCfg at 3*objOffset+target, and the two role names from iPropCfg at
     * 6*objOffset+2*target and the next slot. With the child tables, a feature parent (offset 1)
     * and an element child (target 2) give index 5, Solaris_SoftwareFeatureSoftwareElements, and
     * slots 10 and 11, Feature and Package.
     */
    private int commitAssociation(RegistryComponent rc1, RegistryComponent rc2, String[] iAssocCfg, String[] iPropCfg, int iAction) {
        CIMObjectPath cRcCo1=null;
        CIMObjectPath cRcCo2=null;
        CIMObjectPath assocCO=null;
        String strProp1="";
        String strProp2="";
        int objOffset = 0;

        //What is the objects offset into the lists??
        if(rc1 instanceof SoftwareProduct) {
            cRcCo1=SoftwareProductToCIMObjectPath((SoftwareProduct)rc1);
            objOffset=0;
        } else if (rc1 instanceof SoftwareFeature) {
            cRcCo1=SoftwareFeatureToCIMObjectPath((SoftwareFeature)rc1);
            objOffset=1;
        } else if (rc1 instanceof SoftwareElement) {
            cRcCo1=SoftwareElementToCIMObjectPath((SoftwareElement)rc1);
            objOffset=2;
        }

        //What is being associated??
        if(rc2 instanceof SoftwareProduct) {
            cRcCo2=SoftwareProductToCIMObjectPath((SoftwareProduct)rc2);
            assocCO=new CIMObjectPath(iAssocCfg[3*objOffset+0]);
            strProp1=iPropCfg[6*objOffset+0];
            strProp2=iPropCfg[6*objOffset+1];
        } else if (rc2 instanceof SoftwareFeature) {
            cRcCo2=SoftwareFeatureToCIMObjectPath((SoftwareFeature)rc2);
            assocCO=new CIMObjectPath(iAssocCfg[3*objOffset+1]);
            strProp1=iPropCfg[6*objOffset+2];
            strProp2=iPropCfg[6*objOffset+3];
        } else if (rc2 instanceof SoftwareElement) {
            cRcCo2=SoftwareElementToCIMObjectPath((SoftwareElement)rc2);
            assocCO=new CIMObjectPath(iAssocCfg[3*objOffset+2]);
            strProp1=iPropCfg[6*objOffset+4];
            strProp2=iPropCfg[6*objOffset+5];
        }

        //If the properties are empty then we didnt have an association
        if(strProp1.equals("")) {
            return 0;
        }

        //Populate the instance of the association and set action to be taken
        try {
            // The association class definition is fetched on every call, to build the instance
            // that carries both object paths.
            CIMClass acc = cimClient.getClass(assocCO,false);
            CIMInstance assoc= acc.newInstance();

            assoc.setProperty(strProp1, new CIMValue(cRcCo1));
            assoc.setProperty(strProp2, new CIMValue(cRcCo2));

            // For a set, creation is tried first. An instance that already exists is overwritten
            // with setInstance, and any other error is rethrown to the outer catch.
            if(iAction == SET_INSTANCE) {

                try {
                    cimClient.createInstance(assocCO,assoc);
                } catch (CIMException ce) {
                    if (ce.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                        cimClient.setInstance(assocCO,assoc);
                    } else {
                        throw ce;
                    }
                }

            }else {
                // For a delete, the path needs key values, so they are copied from the instance
                // just built, whose two reference properties identify the link.
                assocCO.setKeys(assoc.getKeyValuePairs());
                cimClient.deleteInstance(assocCO);
            }

        }catch (CIMException ce) {
            // Any CIM failure, including a rethrown create error, ends as 0, and no exception
            // reaches the caller.
            return 0;
        }

        return 1;
    }

    /**
     * In CIM mode the answer is always 0, since w_componentsEqual returns 0 unconditionally.
     */
    public int componentsEqual(RegistryComponent rc1, RegistryComponent rc2) {
        int rc=0;
        if(!cimomIsRunning){
            rc = n_componentsEqual(rc1,rc2);
        }else {
           rc = w_componentsEqual(rc1,rc2);
        }
        return rc;
    }

    /**
     * Joins names and versions pairwise with the delimiter, so [a, b] and [1, 2] give [a#1, b#2].
     * versions needs at least as many elements as names.
     */
    private Vector concatVersionStringArray(Vector names, Vector versions) {

        Vector v = new Vector();
        for(int i=0;i<names.size();i++){

           String strVersion = names.elementAt(i)+this.DELIMETER+versions.elementAt(i);
           v.addElement(strVersion);

        }
        return v;

    }

    /**
     * Copies the whole native registry into the CIM repository in two passes. Every component is
     * registered first, so both ends of each link already exist when the second pass writes the
     * parent, dependency, requirement and child associations. It calls the w_ methods directly, so
     * it relies on the client passed to the constructor.
     */
    public void copyXMLFileToWBEM() {

        //Read all componets+data and get a big array back
        RegistryComponent[] compList = n_getAll();
        // A null list from the native side means nothing is copied.
        if (compList == null) {
            return;
        }
        //Register all components
        for(int i=0;i<compList.length;i++){
            // Per-component failures return 0 and are ignored, so the copy continues past them.
            w_register(compList[i]);
        }

        // Loop over all components pulling out associations and data.
        for(int i=0;i<compList.length;i++){

            // w_setParent takes the child first and puts its path in the first role name. A
            // feature with a product parent uses Solaris_ProductSoftwareFeatures, with Feature set
            // to the feature and Product to the parent.
            RegistryComponent comp = n_getParent(compList[i]);
            if(comp !=null) {
                w_setParent(compList[i],comp);
            }

            RegistryComponent[] depComps = n_getDependentComponents(compList[i]);
            if(depComps != null) {
                for(int j=0;j<depComps.length;j++) {
                    w_addDependentComponent(compList[i],depComps[j]);
                }
            }

            RegistryComponent[] reqComps = n_getRequiredComponents(compList[i]);
            if(reqComps != null) {
                for(int j=0;j<reqComps.length;j++) {
                    w_addRequiredComponent(compList[i],reqComps[j]);
                }
            }

            RegistryComponent[] childComps = n_getChildComponents(compList[i]);
            if(childComps != null) {
                for(int j=0;j<childComps.length;j++) {
                    w_addChildComponent(compList[i],childComps[j]);
                }
            }

        }
        return;
    }

    /**
     * In CIM mode the query is matched against every component fetched by w_getAll.
     */
    public RegistryComponent get(RegistryQuery rq1) {
        RegistryComponent rc=null;
        if(!cimomIsRunning){
            rc = n_get(rq1);
        }else {
            rc = w_get(rq1);
        }
        return rc;
    }

    public RegistryComponent[] getAll() {
        RegistryComponent[] rc=null;
        if(!cimomIsRunning){
            rc = n_getAll();
        }else {
            rc = w_getAll();
        }
        return rc;
    }


    /**
     * Reads the components linked to rc1 through up to three associations, one per target kind, in
     * the order products, features, elements. Each result is converted with the matching
     * CIMInstanceTo method. The tables give the association name and role pair for each kind,
     * exactly as in commitAssociation. Returns null if rc1 is of no known kind or any associators
     * call fails; otherwise returns a possibly empty array.
     */
    private RegistryComponent[] getAssociationValues(RegistryComponent rc1, String[] iAssocCfg, String[] iPropCfg) {

        CIMObjectPath cRcCo1=null;
        int objOffset=0;

        //What is the objects offset into the lists??
        if(rc1 instanceof SoftwareProduct) {
            cRcCo1=SoftwareProductToCIMObjectPath((SoftwareProduct)rc1);
            objOffset=0;
        } else if (rc1 instanceof SoftwareFeature) {
            cRcCo1=SoftwareFeatureToCIMObjectPath((SoftwareFeature)rc1);
            objOffset=1;
        } else if (rc1 instanceof SoftwareElement) {
            cRcCo1=SoftwareElementToCIMObjectPath((SoftwareElement)rc1);
            objOffset=2;
        }

        if(cRcCo1 == null) {
            return null;
        }

        RegistryComponent[] rc=null;
        Vector v = new Vector();

        //Query each association in the order defined in the association list
        //Product association??
        String strAssoc = iAssocCfg[objOffset*3];
        if(!strAssoc.equals("")) {
            Enumeration e = null;
            try {
                String strPropFrom = iPropCfg[objOffset*6];
                String strPropTo = iPropCfg[objOffset*6+1];
                // strPropFrom is passed as the role that rc1 plays, and strPropTo as the role of
                // the returned instances.
                e = cimClient.associators(cRcCo1, strAssoc, null, strPropFrom, strPropTo, true, true, null);
            }catch(CIMException ce) {
                // An error on any of the three queries discards the results already gathered and
                // returns null.
                return null;
            }

            while(e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance)e.nextElement();
                v.addElement(CIMInstanceToSoftwareProduct(inst));
            }
        }

        //Feature association??
        strAssoc = iAssocCfg[objOffset*3+1];
        if(!strAssoc.equals("")) {
            Enumeration e = null;
            try {
                String strPropFrom = iPropCfg[objOffset*6+2];
                String strPropTo = iPropCfg[objOffset*6+3];
                e = cimClient.associators(cRcCo1, strAssoc, null, strPropFrom, strPropTo, true, true, null);

            }catch(CIMException ce){
                return null;
            }

            while(e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance)e.nextElement();
                v.addElement(CIMInstanceToSoftwareFeature(inst));
            }
        }

        //Element association??
        strAssoc = iAssocCfg[objOffset*3+2];
        if(!strAssoc.equals("")) {
            Enumeration e = null;
            try {
                String strPropFrom = iPropCfg[objOffset*6+4];
                String strPropTo = iPropCfg[objOffset*6+5];
                e = cimClient.associators(cRcCo1, strAssoc, null, strPropFrom, strPropTo, true, true, null);
            }catch(CIMException ce){
                return null;
            }

            while(e.hasMoreElements()) {
                CIMInstance inst = (CIMInstance)e.nextElement();
                v.addElement(CIMInstanceToSoftwareElement(inst));
            }
        }

        // Product results come first, then features, then elements.
        rc = (RegistryComponent[])v.toArray(new RegistryComponent[v.size()]);
        return rc;
    }

    public RegistryComponent[] getChildComponents(RegistryComponent rc1) {
        RegistryComponent[] rc=null;

        if(!cimomIsRunning){
            rc = n_getChildComponents(rc1);
        }else {
            rc = w_getChildComponents(rc1);
        }

        return rc;
    }

    /**
     * Each element must be a KeyValuePair. Keys come out in vector order, and getDataValues keeps
     * that order too, so the two results stay index-aligned for the Keys and Values properties.
     */
    public Vector getDataKeys(Vector v) {
        Vector rc= new Vector();
        Enumeration e = v.elements();
        while(e.hasMoreElements()) {
            KeyValuePair kp = (KeyValuePair)e.nextElement();
            rc.addElement(kp.getKey());
        }
        return rc;
    }

    public Vector getDataValues(Vector v) {
        Vector rc= new Vector();
        Enumeration e = v.elements();
        while(e.hasMoreElements()) {
            KeyValuePair kp = (KeyValuePair)e.nextElement();
            rc.addElement(kp.getValue());
        }
        return rc;
    }

    /**
     * Writes the properties common to all three component classes. Version carries the instance
     * suffix, so version 1.2 with instance string 4 is stored as "1.2#4", while InstanceNumber
     * holds getInstanceNumber as an Integer.
     */
    public void getDefaultRegInfo(CIMInstance cInstance,RegistryComponent rc){
        cInstance.setProperty("Name",new CIMValue(rc.getUniqueName()));
        cInstance.setProperty("Vendor",new CIMValue(rc.getVendor()));
        cInstance.setProperty("Version",new CIMValue(rc.getVersion() + DELIMETER + rc.getInstanceString()));
        Integer iInstance=new Integer(rc.getInstanceNumber());
        cInstance.setProperty("InstanceNumber",new CIMValue(iInstance));
        cInstance.setProperty("DisplayedName",new CIMValue(rc.getDisplayName()));
        cInstance.setProperty("InstalledLocation",new CIMValue(rc.getLocation()));
        cInstance.setProperty("BackwardCompatible", new CIMValue(rc.getBackwardCompatableVersions()));
    }

    public RegistryComponent[] getDependentComponents(RegistryComponent rc1) {
        RegistryComponent[] rc=null;

        if(!cimomIsRunning){
            rc = n_getDependentComponents(rc1);
        }else {
            rc = w_getDependentComponents(rc1);
        }

        return rc;
    }

    /**
     * Every object path built here uses the root/cimv2 namespace.
     */
    private String getNameSpace(){
        return new String("root" + "/"+"cimv2");
    }

    // why getParent returns RegistryComponent instead of SoftwareProduct
    public RegistryComponent getParent(RegistryComponent rc1) {
        RegistryComponent rc=null;

        if(!cimomIsRunning){
            rc = n_getParent(rc1);
        }else {
            rc = w_getParent(rc1);
        }

        return rc;
    }

    public RegistryComponent[] getRequiredComponents(RegistryComponent rc1) {
        RegistryComponent[] rc=null;

        if(!cimomIsRunning){
            rc = n_getRequiredComponents(rc1);
        }else {
            rc = w_getRequiredComponents(rc1);
        }

        return rc;
    }

    public Vector getTopLevelProducts() {
        Vector rv = new Vector();

        if(!cimomIsRunning){
            // In native mode the parent is read from each component object itself, not through
            // n_getParent.
            RegistryComponent[] rc = getAll();
            if(rc != null) {
                for(int i=0;i<rc.length;i++) {
                    if(rc[i] instanceof SoftwareProduct){
                        if(rc[i].getParent() == null) {

                            rv.addElement(rc[i]);

                        }
                    }
                }
            }
        }else{
            try {

                // In CIM mode each product's parent is looked up with a separate association
                // query. w_getParent also returns null when that query fails, so such a product is
                // listed too. An enumeration error returns the products gathered so far.
                Enumeration e = cimClient.enumInstances(new CIMObjectPath("Solaris_Product"),true,false);
                while(e.hasMoreElements()) {
                    RegistryComponent r = CIMInstanceToSoftwareProduct((CIMInstance)e.nextElement());
                    if(r!=null && w_getParent(r)==null) {
                            rv.addElement(r);
                    }
                }
            }catch(CIMException ce) {
            }
        }
        return rv;
    }

    /**
     * Probes for a server by opening and closing a fresh default client. This is independent of
     * cimomIsRunning and does not change the mode.
     */
    public boolean isCimomRunning() throws CIMException{
        CIMClient cc=null;

        try {
           cc=new CIMClient();
           cc.close();
           return true;
        } catch(CIMException ce) {
            return false;
        }
    }

    //native methods
    private native int n_addChildComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_addDependentComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_addRequiredComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_componentsEqual(RegistryComponent rc1, RegistryComponent rc2);
    private native RegistryComponent n_get(RegistryQuery rq1);
    private native RegistryComponent[] n_getAll();
    private native RegistryComponent[] n_getChildComponents(RegistryComponent rc1);
    private native RegistryComponent[] n_getDependentComponents(RegistryComponent rc1);
    private native RegistryComponent n_getParent(RegistryComponent rc1);
    private native RegistryComponent[] n_getRequiredComponents(RegistryComponent rc1);
    private native int n_register(RegistryComponent rc1);
    private native int n_removeChildComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_removeDependentComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_removeRequiredComponent(RegistryComponent rc1, RegistryComponent rc2);
    private native void n_setAlternateRoot(String alternateRoot);
    private native void n_setParent(RegistryComponent rc1, RegistryComponent rc2);
    private native int n_unregister(RegistryComponent rc1);

    /**
     * Registers one component in the current store and returns that store's status.
     */
    public int register(RegistryComponent rc) {
       int rc1 =0;

       if(!cimomIsRunning){
          rc1 = n_register(rc);
       }else{
          rc1 = w_register(rc);
       }

       return rc1;
    }

    /**
     * Removes the parent-child link. In CIM mode the parent must come first, as in
     * addChildComponent, for the table lookup to find the association.
     */
    public int removeChildComponent(RegistryComponent parentCompo, RegistryComponent childCompo) {
       int rc1 = 0;

       if(!cimomIsRunning){
          rc1 = n_removeChildComponent(parentCompo, childCompo);
       }else{
          rc1 = w_removeChildComponent(parentCompo, childCompo);
       }

       return rc1;
    }

    public int removeDependentComponent(RegistryComponent parentCompo, RegistryComponent dependentCompo) {
       int rc1 =0;

       if(!cimomIsRunning){
          rc1 = n_removeDependentComponent(parentCompo, dependentCompo);
       }else{
          rc1 = w_removeDependentComponent(parentCompo, dependentCompo);
       }

       return rc1;
    }

    /**
     * Removes only the first entry whose key matches name ignoring case. It returns at once, so
     * the enumeration does not continue over the changed vector.
     */
    private void removeKeyValuePair(Vector appData, String name) {

         Enumeration appDataL = appData.elements();
         while(appDataL.hasMoreElements()) {
             KeyValuePair kv = (KeyValuePair)appDataL.nextElement();
             if(kv.getKey().equalsIgnoreCase(name)) {
                 appData.removeElement(kv);
                 return;
             }
         }
    }

    public int removeRequiredComponent(RegistryComponent parentCompo, RegistryComponent dependentCompo) {
       int rc1 =0;

       if(!cimomIsRunning){
          rc1 = n_removeRequiredComponent(parentCompo,dependentCompo);
       }else{
          rc1 = w_removeRequiredComponent(parentCompo,dependentCompo);
       }

       return rc1;
    }

    /**
     * Returns the instance part of a "version#instance" string, so "2.0#3" gives "3" and "2.0"
     * gives "". StringTokenizer skips empty tokens, so "#3" also gives "", since "3" is taken as
     * the version.
     */
    private String separateVersionString(String str) {
        String ver=str;
        String inst="";

        StringTokenizer st = new StringTokenizer(ver,DELIMETER);
        if(st.hasMoreTokens()) {
                ver = st.nextToken();
        }
        if(st.hasMoreTokens()) {
                inst = st.nextToken();
        }
        return inst;
    }

    /**
     * Only the native store supports an alternate root; in CIM mode the call does nothing.
     */
    public void setAlternateRoot(String iPath) {
        if(!cimomIsRunning){
            this.n_setAlternateRoot(iPath);
        }
    }

    // A property the instance lacks or leaves without a value reads as null.
    private Object value(CIMInstance c, String name) {
        CIMProperty p = c.getProperty(name);
        return p == null || p.getValue() == null ? null : p.getValue().getValue();
    }

    /**
     * Turns the instance's parallel Keys and Values arrays back into data values, then sets each
     * named property in appData that has a value. Keys must be present with a value, since its
     * size is taken without a null check.
     */
    public void setComponentAppData(CIMInstance c, RegistryComponent rc1, String[] appData) {

        //appdata will always be populated but will the user app data exists...
        Vector keys = (Vector) value(c, "Keys");
        Vector values = (Vector) value(c, "Values");
        // Keys and Values are parallel: values[i] belongs to keys[i], so Values must be at least as
        // long as Keys. The named properties below are set afterwards; null ones are skipped.
        for(int i=0;i<keys.size();i++) {
           rc1.setDataValue((String) keys.elementAt(i), (String) values.elementAt(i));
        }

        //app data isnt always set so keep this for reference..or is it?
        String tmpVal=null;
        for(int i=0;i<appData.length;i++) {
            tmpVal = (String) value(c, appData[i]);
            if(tmpVal!=null) {
                rc1.setDataValue(appData[i],tmpVal);
            }
        }
    }

    /**
     * Inverse of setComponentAppData. Each name in appData is written as its own CIM property and
     * removed from the vector returned by getAppData, and whatever remains goes into the parallel
     * Keys and Values arrays. With appData [Caption] and data {Caption=x, Color=red}, Keys and
     * Values become [Color] and [red].
     */
    public void setInstanceAppData(CIMInstance c, RegistryComponent prc, String[] appData){
        //Get the appdata already set
        Vector kvData = prc.getAppData();

        //A property has been bled to appData so remove it and then set it again
        for(int i=0;i<appData.length;i++) {
            String key = appData[i];
            removeKeyValuePair(kvData,key);
            c.setProperty(key,new CIMValue(prc.getDataValue(key)));

        }

        //Set the user data.
        c.setProperty("Keys",new CIMValue(getDataKeys(kvData)));
        c.setProperty("Values",new CIMValue(getDataValues(kvData)));
    }

    /**
     * Links a component to its parent. In CIM mode the first argument takes the child role of the
     * parent tables, as copyXMLFileToWBEM uses it.
     */
    public void setParent(RegistryComponent rc1, RegistryComponent rc2) {

        if(!cimomIsRunning){
            n_setParent(rc1,rc2);
        }else {
            w_setParent(rc1,rc2);
        }

    }

    /**
     * A null array gives an empty vector.
     */
    public Vector stringArrayToVector(String[] strArray){
        Vector v= new Vector();

        if(strArray !=null){
            for(int i=0; i< strArray.length;i++){
                v.addElement(strArray[i]);
            }
        }else{
            return v;
        }

        return v;
    }


    /**
     * In CIM mode the instance is found by the keys rebuilt from the component, so they must equal
     * the ones it was registered with.
     */
    public int unregister(RegistryComponent rc) {
       int rc1 =0;

       if(!cimomIsRunning){
          rc1 = n_unregister(rc);
       }else{
          rc1 = w_unregister(rc);
       }

       return rc1;
    }

    //Methods relating to the WBEM Repository

    public int w_addChildComponent(RegistryComponent rcParent, RegistryComponent rcChild){
        // The parent selects the table row and the child the column. A product and an element give
        // Solaris_ProductSoftwareElements, with roles Product and Package.
        return commitAssociation(rcParent,rcChild,this.childAssociations,this.childProperties, this.SET_INSTANCE);
    }

    private int w_addDependentComponent(RegistryComponent rc1, RegistryComponent rc2){
        // Dependency tables: rc1 is the required component.
        return commitAssociation(rc1,rc2,this.dependencyAssociations,this.dependencyProperties, this.SET_INSTANCE);
    }

    private int w_addRequiredComponent(RegistryComponent rc1, RegistryComponent rc2){
        // Requirement tables: rc1 is the dependent component.
        return commitAssociation(rc1,rc2,this.requirementAssociations,this.requirementProperties, this.SET_INSTANCE);
    }

    // why does w_componentsEqual just return 0
    private int w_componentsEqual(RegistryComponent rc1, RegistryComponent rc2) {
        return 0;
    }

    /**
     * Does a linear scan over every component in the repository, with no server-side filtering.
     */
    private RegistryComponent w_get(RegistryQuery rq) {
        RegistryComponent[] rc = w_getAll();
        for (int i = 0; i < rc.length; i++) {
            // A null ID, version, unique name or location in the query matches anything, but the
            // instance number must be equal. The first match in w_getAll order (products,
            // features, elements) is returned.
            if ((rq.getID() == null || rq.getID().equals(rc[i].getID()))
                && rq.getInstance() == rc[i].getInstanceNumber()
                && (rq.getVersion() == null || rq.getVersion().equals(rc[i].getVersion()))
                && (rq.getUniqueName() == null || rq.getUniqueName().equals(rc[i].getUniqueName()))
                && (rq.getLocation() == null || rq.getLocation().equals(rc[i].getLocation()))) {
                return rc[i];
            }
        }
        return null;
    }

    // why does w_getAll return an array of SoftwareFeatures, SoftwareElements, and SoftwareProducts?
    private RegistryComponent[] w_getAll() {
        Vector v = new Vector();
        Enumeration e = null;

        //Attempt to grab up all the software products
        try{

            // Each class is enumerated in its own try, so a failure for one kind still returns the
            // others.
            e = cimClient.enumInstances(new CIMObjectPath("Solaris_Product"),true,false);
            while(e.hasMoreElements()){

                SoftwareProduct newSP = CIMInstanceToSoftwareProduct((CIMInstance)e.nextElement());
                if(newSP != null)  {
                    v.add(newSP);
                }

            }

        }catch (CIMException ce){
            //Nothing to do...
        }

        //Attempt to grab up all the software features
        try{

            e = cimClient.enumInstances(new CIMObjectPath("Solaris_SoftwareFeature"),true,false);
            while(e.hasMoreElements()){

                SoftwareFeature newSP = CIMInstanceToSoftwareFeature((CIMInstance)e.nextElement());
                if(newSP != null)  {
                    v.add(newSP);
                }

            }

        }catch (CIMException ce){
            //Nothing to do...
        }

        //Attempt to grab up all the software elements
        try{

            e = cimClient.enumInstances(new CIMObjectPath("Solaris_SoftwareElement"),true,false);
            while(e.hasMoreElements()){

                SoftwareElement newSP = CIMInstanceToSoftwareElement((CIMInstance)e.nextElement());
                if(newSP != null)  {
                    v.add(newSP);
                }

            }

        }catch (CIMException ce){
            //Nothing to do...
        }

        RegistryComponent[] rc = (RegistryComponent[])v.toArray(new RegistryComponent[v.size()]);

        return rc;
    }

    private RegistryComponent[] w_getChildComponents(RegistryComponent rcParent) {
        // Elements have an empty row in the child tables, so for them no query runs and an empty
        // array is returned.
        return this.getAssociationValues(rcParent, this.childAssociations, this.childProperties);
    }

    private RegistryComponent[] w_getDependentComponents(RegistryComponent rc1) {
        return this.getAssociationValues(rc1, this.dependencyAssociations, this.dependencyProperties);
    }

    // why getParent returns RegistryComponent instead of SoftwareProduct
    private RegistryComponent w_getParent(RegistryComponent rc1) {

        // Uses the parent tables with rc1 as the child. A feature checks
        // Solaris_ProductSoftwareFeatures, then Solaris_SoftwareFeatureParentChild, and the first
        // result found is taken as the parent.
        RegistryComponent[] rc = this.getAssociationValues(rc1, this.parentAssociations, this.parentProperties);

        // null covers both a query error and the case of no parent.
        if(rc != null && rc.length > 0) {
              return rc[0];
        }
        return null;
    }

    private RegistryComponent[] w_getRequiredComponents(RegistryComponent rc1) {
        return this.getAssociationValues(rc1, this.requirementAssociations, this.requirementProperties);
    }

    private int w_register(RegistryComponent rc) {

        // A component that is neither a product nor a feature is checked against the element
        // class, before RegistryComponentToCIMInstance calls newInstance.
        if ((rc instanceof SoftwareProduct ? ccSoftwareProduct : rc instanceof SoftwareFeature
                ? ccSoftwareFeature : ccSoftwareElement) == null) {
            return 0;
        }

        CIMInstance cInstance = RegistryComponentToCIMInstance(rc);

        try {
            this.cimClient.createInstance(new CIMObjectPath("",""),cInstance);
        }catch (CIMException ce) {

            // An instance with the same keys is overwritten through setInstance.
            if (ce.getID().equals("CIM_ERR_ALREADY_EXISTS")) {
                try {
                    this.cimClient.setInstance(new CIMObjectPath("",""), cInstance);
                }catch (CIMException ce2) {
                    return 0;
                }
            }
            return 0;
        }

        return 1;
    }

    public int w_removeChildComponent(RegistryComponent rc1, RegistryComponent rc2){
        // Deletes using the same table lookup as w_addChildComponent, so the pair must be given in
        // the order it was added.
        return commitAssociation(rc1,rc2,this.childAssociations, this.childProperties, this.DELETE_INSTANCE);
    }

    private int w_removeDependentComponent(RegistryComponent rc1, RegistryComponent rc2){
        return commitAssociation(rc1,rc2,this.dependencyAssociations,this.dependencyProperties, this.DELETE_INSTANCE);
    }

    private int w_removeRequiredComponent(RegistryComponent rc1, RegistryComponent rc2){
        return commitAssociation(rc1,rc2,this.requirementAssociations,this.requirementProperties, this.DELETE_INSTANCE);
    }

    private int w_setParent(RegistryComponent parentR, RegistryComponent child) {
        // parentR is the first argument and fills the first role of the parent tables, which is
        // the child's role. An element and a product give Solaris_ProductSoftwareElements, with
        // Package for parentR and Product for child.
        return commitAssociation(parentR, child, this.parentAssociations, this.parentProperties, this.SET_INSTANCE);
    }

    public int w_unregister(RegistryComponent rc) {
        // Returns 1 when the delete succeeds and 0 on any CIMException.
        CIMObjectPath co = RegistryComponentToCIMObjectPath(rc);
        try {
            this.cimClient.deleteInstance(co);
        }catch (CIMException ce) {
            return 0;
        }
        return 1;
    }
}
