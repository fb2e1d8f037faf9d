/*
 * Exposes the product registry's product-to-product dependencies as CIM association objects for a
 * WBEM broker. initialize must run first, because it sets the log and rights helpers that every
 * other method dereferences. The path-only enumInstances walks each SoftwareProduct's dependent
 * components. The deep enumInstances walks each product's required components and returns full
 * instances, and execQuery filters and projects those. getInstance echoes the keys it is given,
 * deleteInstance removes one dependent link and re-registers the parent, and create and set are
 * refused.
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

public class Solaris_ProductProductDependency
	implements InstanceProvider, Authorizable {


    /**
     * Broker handle, set by initialize.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Set by initialize; each method's catch block writes a failure entry through it before
     * rethrowing.
     */
    RegistryLog logUtil = null;
    private String PROVIDER_NAME = "Solaris_ProductProductDependency";
    /**
     * Created in initialize with the broker handle and provider name. Delete, both enumerations
     * and getInstance call its checkRights before their try blocks, so a rights failure propagates
     * as thrown rather than being logged and rewrapped.
     */
    private ProviderUtility prov_util = null;
// Access rights for registry
    public final static String REGISTRY_MODIFY_RIGHT =
        "solaris.admin.prodreg.modify";
    /**
     * Right checked by deleteInstance before it reads the registry.
     */
    public final static String REGISTRY_DELETE_RIGHT =
        "solaris.admin.prodreg.delete";
    /**
     * Right checked by getInstance and by both enumInstances overloads; execQuery is covered
     * through its call to the deep enumeration.
     */
    public final static String REGISTRY_READ_RIGHT =
        "solaris.admin.prodreg.read";

   
   
    /**
     * No resources are held, so there is nothing to release.
     */
    public void cleanup() throws CIMException  {
        // not used
    }
   
   
   
    /**
     * Dependencies cannot be created through the broker; every call fails with
     * CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(
    CIMObjectPath name,
    CIMInstance cimInstance
    ) throws CIMException  {
	throw (new CIMException("CIM_ERR_NOT_SUPPORTED"));
    }


    /**
     * Removes the link between the product named by the RequiredProduct key and the dependent
     * named by DependentProduct, then re-registers that product. Example: keys with
     * IdentifyingNumber A and B, where product A has dependents B and C, remove only B and then
     * register A. Every error, including the CIMExceptions thrown inside the try, is logged and
     * rewrapped as CIM_ERR_FAILED "Delete Failed".
     */
    public  void deleteInstance(CIMObjectPath valueRef)
    throws CIMException {
        String[] args = {"Deleting association for " + PROVIDER_NAME};

        CIMObjectPath myRequiredCIMObjectPath = null;

	//check for proper rights
   	prov_util.checkRights(REGISTRY_DELETE_RIGHT, valueRef);

        try {
            // A new registry handle is made per call, and the full component list is scanned each
            // time.
            ProdRegAPI reg = new ProdRegAPI(null);
            RegistryComponent[] reg_comp = reg.getAll();
         

            String ParentProductID = null;
            String DependentSoftwareId = null;
            String DependentChildId = null;

            // The RequiredProduct and DependentProduct keys are read, and only their
            // IdentifyingNumber is used. If several are present, the last one wins. If none is
            // found, the ID stays null and equalsIgnoreCase(null) is false, so nothing is removed.
            Enumeration e = valueRef.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();
                if (p.getName().equalsIgnoreCase("DependentProduct")) {
                    // The key value is cast to an object path, so a key holding any other value
                    // type throws ClassCastException, which the outer catch reports as a delete
                    // failure.
                    Enumeration g = ((CIMObjectPath)p.getValue().getValue()).getKeys().elements();
                    while (g.hasMoreElements()) {
                        CIMProperty dr = (CIMProperty)g.nextElement();
                        if (dr.getName().equalsIgnoreCase("IdentifyingNumber")) {
                            DependentChildId = (String)dr.getValue().getValue();
                        }
                    }
                }
                if (p.getName().equalsIgnoreCase("RequiredProduct")) {
                    CIMValue cv = p.getValue();
                    myRequiredCIMObjectPath = (CIMObjectPath)cv.getValue();
                    Enumeration f = myRequiredCIMObjectPath.getKeys().elements();
                    while (f.hasMoreElements()) {
                        CIMProperty cr = (CIMProperty)f.nextElement();
                        if (cr.getName().equalsIgnoreCase("IdentifyingNumber")) {
                            CIMValue cvv = cr.getValue();
                            DependentSoftwareId = (String)cvv.getValue();
                        }
                    }
                }
            }
            
	

            // Only the SoftwareProduct whose ID matched is re-registered.
            for (int i = 0; i < reg_comp.length; i++) {
                RegistryComponent component = reg_comp[i];

                if(component instanceof SoftwareProduct) {

                    // The ID is compared case-insensitively with the RequiredProduct ID, once per
                    // dependent and again before re-registering.
                    ParentProductID = component.getID();
                    component.getUniqueName();

                    RegistryComponent[] reg_comp2 = reg.getDependentComponents(component);

                    if (reg_comp2 != null) {
                        for (int j = 0; j < reg_comp2.length; j++) {

                            // For the matching product, only the dependent named by the
                            // DependentProduct key is removed.
                            if (ParentProductID.equalsIgnoreCase(DependentSoftwareId)
                                && reg_comp2[j].getID().equalsIgnoreCase(DependentChildId)) {
                                // Any return value other than 1 counts as failure and aborts the
                                // loop, leaving the product unregistered again.
                                int err = reg.removeDependentComponent(component,reg_comp2[j]);
                                if (err != 1) {
                                    throw new CIMException("CIM_ERR_FAILED","Remove Failed for " + PROVIDER_NAME);
				}
                            }
                        }
                        // A matching product is re-registered even when none of its dependents
                        // matched, but only when its dependent list is non-null.
                        if (ParentProductID.equalsIgnoreCase(DependentSoftwareId)
                                && reg.register(component) != 1) {
                            throw new CIMException("CIM_ERR_FAILED", "re-registration  for " + PROVIDER_NAME);
			}
                    }
                } 
            } 
        } catch (Exception e) {
	    logUtil.writeLog(PROVIDER_NAME, "LM_6047", "LM_6048",
			     args, "Error", false, 0, 0);				    
            throw new CIMException("CIM_ERR_FAILED", "Delete Failed for " + PROVIDER_NAME+
				   " with " + e.toString());
	}

    }

  /**
   * Returns association paths only, one per pair of a product and its dependent product, with the
   * enumerated product as RequiredProduct. Components and dependents that are not SoftwareProduct
   * are skipped. Example: product A with dependents B (a product) and X (not a product) yields a
   * single path with RequiredProduct A and DependentProduct B.
   */
  public java.util.Vector enumInstances(
      CIMObjectPath valueRef,   
      boolean ifc,   
      CIMClass cc 
  ) throws CIMException  {
        String[] args = {"enumerating properties for " +  PROVIDER_NAME};

	// test access rights 
	prov_util.checkRights(REGISTRY_READ_RIGHT, valueRef);

       try {
            java.util.Vector list = new java.util.Vector();
            
            
            ProdRegAPI reg = new ProdRegAPI(null);
            RegistryComponent[] reg_comp = reg.getAll();

           for (int i = 0; i < reg_comp.length; i++) {
                RegistryComponent component = reg_comp[i];

                // object path of this association class

                CIMObjectPath objectPath = new CIMObjectPath
                                             (valueRef.getObjectName(),
                                              valueRef.getNameSpace());

		CIMObjectPath prodObjectPath = new CIMObjectPath
						("Solaris_Product");

                CIMObjectPath depObjectPath = new CIMObjectPath
                                                ("Solaris_Product");

 	        // One reference object is shared by every path built for this product, because the
 	        // same ParentName is wrapped into each of them.
 	        CIMObjectPath ParentName = new CIMObjectPath
						(prodObjectPath.getObjectName(),
	                         	         prodObjectPath.getNameSpace());

                CIMObjectPath DependentProduct = new CIMObjectPath
                                                (depObjectPath.getObjectName(),
						 depObjectPath.getNameSpace());

                if(component instanceof SoftwareProduct) {
               	    String CompID = component.getID();
                    String CompName = component.getUniqueName();

	            ParentName.addKey("Name", new CIMValue(CompName));
                    ParentName.addKey("IdentifyingNumber", new CIMValue(CompID));

                    objectPath.addKey("RequiredProduct", new CIMValue(ParentName));

                    RegistryComponent[] reg_comp2 = reg.getDependentComponents(component);
                    // A product with a null dependent list produces no path. Each dependent
                    // SoftwareProduct produces one path of its own.
                    if (reg_comp2 != null) {
                        for (int j = 0; j < reg_comp2.length; j++) {
              
                            if(reg_comp2[j] instanceof SoftwareProduct) {

                                String ChildName = reg_comp2[j].getUniqueName();
                                
                                // A fresh reference per dependent is needed because addKey changes
                                // the object in place, and the previous path still holds the
                                // earlier one.
                                DependentProduct = new CIMObjectPath
                                                (depObjectPath.getObjectName(),
                                                 depObjectPath.getNameSpace());
                                DependentProduct.addKey("Name", new CIMValue(ChildName));
                                DependentProduct.addKey("IdentifyingNumber", new CIMValue(reg_comp2[j].getID()));
                                // A new association path per dependent keeps each result to this
                                // one pair of keys, instead of adding keys to a path already
                                // placed in the list.
                                objectPath = new CIMObjectPath
                                             (valueRef.getObjectName(),
                                              valueRef.getNameSpace());
                                objectPath.addKey("RequiredProduct", new CIMValue(ParentName));
                                objectPath.addKey("DependentProduct", new CIMValue(DependentProduct));
                                list.addElement(objectPath);

			    }
	  		}
                    // There is one result per dependent SoftwareProduct, added above.
		    }
		}
	    }
            return list;
        } catch (Exception e) {
	  // Both enumeration overloads log with the same codes, and the original exception text is
	  // kept in the CIM_ERR_FAILED message.
	  logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                         args, "FAILURE", false, 0,
                         2);
           throw new CIMException("CIM_ERR_FAILED", 
                                  "enumInstance of " + PROVIDER_NAME + " Failed "
                                  + e.toString());
        }
    
    }

  /**
   * Returns full instances by walking each product's required components rather than its
   * dependents. Because of this, the roles are the reverse of the path enumeration. Example: if
   * product B requires A, enumerating B yields an instance with DependentProduct B and
   * RequiredProduct A. The ifc and deep flags are not consulted.
   */
  public java.util.Vector enumInstances(
      CIMObjectPath valueRef,
      boolean ifc,
      CIMClass cc,
      boolean deep
  ) throws CIMException  {

	// test access rights 
	prov_util.checkRights(REGISTRY_READ_RIGHT, valueRef);

        String[] args = {"enumerating instances for " +  PROVIDER_NAME};
        try {
            java.util.Vector list = new java.util.Vector();
            ProdRegAPI reg = new ProdRegAPI(null);
            RegistryComponent[] reg_comp = reg.getAll();

           for (int i = 0; i < reg_comp.length; i++) {
                RegistryComponent component = reg_comp[i];

		CIMInstance obj = cc.newInstance();
	        // The two reference paths are named after the association's property names, not the
	        // product class used by the path enumeration.
	        CIMObjectPath valueRef1 = new CIMObjectPath("RequiredProduct");
                CIMObjectPath valueRef2 = new CIMObjectPath("DependentProduct");

                CIMObjectPath RequiredObjectPath = new CIMObjectPath
 	                                        (valueRef1.getObjectName(),
						valueRef1.getNameSpace());
                CIMObjectPath DependentObjectPath = new CIMObjectPath
                                                      (valueRef2.getObjectName(),
                                                       valueRef2.getNameSpace());
                

                if(component instanceof SoftwareProduct) {
                    String CompID = component.getID();
                    String CompName = component.getUniqueName();

                    DependentObjectPath.addKey("Name", new CIMValue(CompName));
                    DependentObjectPath.addKey("IdentifyingNumber", new CIMValue(CompID));

		    // Here DependentProduct holds the enumerated product itself. The products it requires
		    // go into RequiredProduct below.
		    obj.setProperty("DependentProduct", new CIMValue(DependentObjectPath));
		
            	    RegistryComponent[] reg_comp2 = reg.getRequiredComponents(component);

		    if (reg_comp2 != null) { 
                        for (int j = 0; j < reg_comp2.length; j++) {

                            if (reg_comp2[j] instanceof SoftwareProduct) {
                                String ChildName = reg_comp2[j].getUniqueName();

                                // A new instance per required product keeps results separate,
                                // while the one DependentObjectPath is shared by all of this
                                // product's instances.
                                obj = cc.newInstance();
                                obj.setProperty("DependentProduct", new CIMValue(DependentObjectPath));
                                RequiredObjectPath = new CIMObjectPath
                                                (valueRef1.getObjectName(),
                                                 valueRef1.getNameSpace());
                                RequiredObjectPath.addKey("Name", new CIMValue(ChildName));
                                RequiredObjectPath.addKey("IdentifyingNumber", new CIMValue(reg_comp2[j].getID()));
                                obj.setProperty("RequiredProduct", new CIMValue(RequiredObjectPath));
                                list.addElement(obj);
			   }
                        }

                        // Each required SoftwareProduct was added as its own instance above.
		    }
		}
	    }
            return list;
        } catch (Exception e) {
	  logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                         args, "FAILURE", false, 0,
                         2);
           throw new CIMException("CIM_ERR_FAILED",
                                  "enumInstance of " + PROVIDER_NAME + " Failed "
                                  + e.toString());
        }

}

  /**
   * Runs a WQL query over the deep enumeration. An instance is kept when there is no WHERE clause
   * or the clause accepts it, and each kept instance is projected through the select list. Parse
   * errors raised by querySpecification are inside the try and come back as CIM_ERR_FAILED "Query
   * Failed". The FROM class and the int argument do not change which instances are examined.
   */
  public java.util.Vector execQuery(
      CIMObjectPath valueRef,
      String query,
      int i,
      CIMClass cc
  ) throws CIMException  {
        String[] args = {"Query Error for " + PROVIDER_NAME};
        // The query is converted with the platform default charset before parsing, so any
        // non-ASCII text depends on the host's encoding.
        ByteArrayInputStream queryStream = new ByteArrayInputStream(query.getBytes());

        WQLParser parser = new WQLParser(queryStream);

        Vector instance_vector = new Vector();

        try {
            SelectExp selexp = parser.querySpecification();

            SelectList selectlist = selexp.getSelectList();

            NonJoinExp fromclause = (NonJoinExp)selexp.getFromClause();

            QueryExp whereclause = selexp.getWhereClause();
            
            Vector propertyVector = new Vector();
            // Read rights are checked here, inside the try, so a refusal is logged and rewrapped
            // as a query failure rather than propagated as thrown.
            Vector temp_v = enumInstances(valueRef,false,cc,true);

            for (int j=0; j<temp_v.size();j++){

                if (whereclause == null ||
                    whereclause.apply((CIMInstance)temp_v.elementAt(j))) {
                    instance_vector.addElement(
                                selectlist.apply(
                                (CIMInstance)temp_v.elementAt(j)));
                }
            }
        return instance_vector;

        } catch (Exception e) {

        logUtil.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054",
		       args, "Error", false, 0, 0);
        throw new CIMException("CIM_ERR_FAILED", "Query Failed for " + PROVIDER_NAME +
			   " with " + e.toString());
        }

  }

  /**
   * Builds the instance only from the keys in the supplied path, without consulting the registry,
   * so a pair is echoed back whether or not that dependency is registered. A missing key leaves
   * its local null, which is then wrapped as the property value. If a key is repeated, the last
   * occurrence wins.
   */
  public CIMInstance getInstance(
      CIMObjectPath valueRef,
      CIMClass cc,
      boolean ifc
  ) throws CIMException  {

        String[] args = {"getting properties for " + PROVIDER_NAME};

	// test access rights 
	prov_util.checkRights(REGISTRY_READ_RIGHT, valueRef);

        CIMObjectPath Required = null;
        CIMObjectPath Dependent = null;

        try {
            Enumeration e = valueRef.getKeys().elements();
            while (e.hasMoreElements()) {
                CIMProperty p = (CIMProperty)e.nextElement();
                if (p.getName().equalsIgnoreCase("RequiredProduct")) {
                    CIMValue cv = p.getValue();
		    Required = (CIMObjectPath)cv.getValue();
                }

                if (p.getName().equalsIgnoreCase("DependentProduct")) {
                    CIMValue cv = p.getValue();
                    Dependent = (CIMObjectPath)cv.getValue();
             	}

	    }

            // A fresh instance from the class definition receives exactly the two reference
            // properties.
            CIMInstance cvv1 = cc.newInstance();
            cvv1.setProperty("RequiredProduct", new CIMValue(Required));
            cvv1.setProperty("DependentProduct", new CIMValue(Dependent));

            return cvv1;

        } catch (Exception e) {

	    logUtil.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
			     args, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED", "get Instances Failed for " +
				   PROVIDER_NAME + " with " + e.toString());
        }

}

  /**
   * Stores the handle and builds the log and rights helpers that every other method relies on.
   * Only CIMException is caught and rewrapped as CIM_ERR_FAILED; any other exception passes
   * through unchanged.
   */
  public void initialize(
      CIMOMHandle ch
  ) throws CIMException  {

        String[] args = {"Initializing " + PROVIDER_NAME};

	try {
            cimomhandle = ch;
	    logUtil = RegistryLog.getInstance(ch);
	    prov_util = new ProviderUtility(ch, PROVIDER_NAME);

	} catch (CIMException ce) {
	    logUtil.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034",
	                     args, "Error", false, 0, 0);
            throw new CIMException("CIM_ERR_FAILED", 
	    "Cannot Initialize " + PROVIDER_NAME 
	    + " with " 
	    + ce.toString());
	}
   }

  /**
   * Dependencies cannot be modified through the broker; every call fails with
   * CIM_ERR_NOT_SUPPORTED, whatever the arguments.
   */
  public void setInstance(
      CIMObjectPath valueRef,
      CIMInstance cimInstance
  ) throws CIMException  {

	// This provider does not support modification

	throw (new CIMException("CIM_ERR_NOT_SUPPORTED"));
  }

}
