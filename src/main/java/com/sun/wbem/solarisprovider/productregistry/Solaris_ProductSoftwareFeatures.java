/*
 * A CIM instance provider that links each Solaris product in the product registry to its software
 * features as association objects with a Product reference and a Feature reference. Each read path
 * takes a fresh snapshot of the registry through ProdRegAPI.getAll, keeps the SoftwareProduct
 * entries, and walks their SoftwareFeature children. Deletion finds the product named by the
 * Product reference, detaches the matching features and registers the product again. Queries run
 * WQL over the full instance enumeration in memory. initialize sets logUtil and prov_util, which
 * deleteInstance, the enumerations and getInstance use, so it must be called before them.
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
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Creating and modifying associations are refused with CIM_ERR_NOT_SUPPORTED, so the registry
 * changes here only through deleteInstance.
 */
public class Solaris_ProductSoftwareFeatures
implements
    InstanceProvider, Authorizable {

    private CIMOMHandle  cimomhandle = null;
    RegistryLog logUtil = null;
    /**
     * Used as the provider name in log entries and exception messages, and passed to
     * ProviderUtility.
     */
    private String PROVIDER_NAME = "Solaris_ProductSoftwareElement";
    private ProviderUtility prov_util = null;
    /**
     * deleteInstance checks the delete right, and the enumerations and getInstance check the read
     * right; each check runs before its try block, so a rights failure is not wrapped in a
     * CIM_ERR_FAILED message.
     */
    public static final String REGISTRY_MODIFY_RIGHT =
    "solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT =
    "solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT=
    "solaris.admin.prodreg.read";



    public void cleanup() throws CIMException {
	
    }

    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) throws CIMException {

        throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }

    public void deleteInstance ( CIMObjectPath op )
	throws CIMException {
	
	// The message array is only written to the log when the operation fails.
	String[] msgs = new String[1];
        msgs[0] = "Deleting association for " + PROVIDER_NAME;

	CIMObjectPath softproduct = null;
	CIMObjectPath prodfeature = null;
	String sp =  null;
	String spName = null;
	String sf = null;
	// removeChildComponent and register must each return this value; any other result raises
	// CIM_ERR_FAILED.
	int success = 1;

	prov_util.checkRights(REGISTRY_DELETE_RIGHT, op);	
	try {

		// Each call opens its own registry handle, so the removals below act on a fresh view of
		// the registry.
		ProdRegAPI prodreg = new ProdRegAPI(null);
		RegistryComponent[] components = prodreg.getAll();
		 // Find the IdentifyingNumber or Name of the referenced product and the referenced feature Name
		 Enumeration enumKeys = op.getKeys().elements();
		 // sp and spName stay null if the path has no Product key or the product has neither key.
		 // equalsIgnoreCase(null) is false, so then no feature is removed.
		 while ( enumKeys.hasMoreElements() ) {
			CIMProperty keyProperty = (CIMProperty) enumKeys.nextElement();
			// The Product key holds a reference path, so its own keys are read: IdentifyingNumber
			// goes to sp and Name to spName, and either can later select the product.
			if ( ((CIMElement) keyProperty).getName().equalsIgnoreCase("Product")) {
				CIMObjectPath refProduct = (CIMObjectPath) keyProperty.getValue().getValue();
                                Enumeration enumKey = refProduct.getKeys().elements();
                                while (enumKey.hasMoreElements()) {
                                        CIMProperty keyProp = (CIMProperty) enumKey.nextElement();
                                        if ( ((CIMElement) keyProp).getName().equalsIgnoreCase("IdentifyingNumber")) {
                                                sp = (String) keyProp.getValue().getValue();
                                        }
                                        if ( ((CIMElement) keyProp).getName().equalsIgnoreCase("Name")) {
                                                spName = (String) keyProp.getValue().getValue();
                                        }
                                }
                        }
			// The Feature reference is read only for its Name key; if it is absent, sf stays null.
			if ( ((CIMElement) keyProperty).getName().equalsIgnoreCase("Feature")) {
				CIMObjectPath refFeature = (CIMObjectPath) keyProperty.getValue().getValue();
                                Enumeration enumFKey = refFeature.getKeys().elements();
                                while (enumFKey.hasMoreElements()) {
                                        CIMProperty keyProp = (CIMProperty) enumFKey.nextElement();
                                        if ( ((CIMElement) keyProp).getName().equalsIgnoreCase("Name")) {
                                                sf = (String) keyProp.getValue().getValue();
                                        }
                                }
                        }
                }
		// A product matches when its ID equals sp or its unique name equals spName, both compared
		// without case.
		for (int i = 0; i < components.length; i++) {
			RegistryComponent rc = components[i];
			if (rc instanceof SoftwareProduct) {
				String rcid = rc.getID();
				RegistryComponent[] cid = prodreg.getChildComponents(rc);
				if (cid != null) {
					for (int j = 0; j < cid.length; j++) {
						if (cid[j] instanceof SoftwareFeature) {
							// With sf null, every SoftwareFeature child of a matching product is
							// removed; for example, a path whose Product has Name "X" and which
							// has no Feature key strips all features from product X.
							if ((rcid.equalsIgnoreCase(sp) || rc.getUniqueName().equalsIgnoreCase(spName))
							    && (sf == null || cid[j].getUniqueName().equalsIgnoreCase(sf))) {
								if (prodreg.removeChildComponent(rc, cid[j]) != success)
									throw new CIMException(CIMException.CIM_ERR_FAILED, "Remove Failed for " + PROVIDER_NAME );
							}
						}
					}
					// A matching product with a non-null child list is registered again after the
					// loop, even if no feature matched sf.
					if ((rcid.equalsIgnoreCase(sp) || rc.getUniqueName().equalsIgnoreCase(spName))
					    && prodreg.register(rc) != success)
						throw new CIMException(CIMException.CIM_ERR_FAILED, "re-registration  for " + PROVIDER_NAME );
				}

			}
		}
            }
	catch(Exception e) {
		logUtil.writeLog(PROVIDER_NAME, "LM_6047", 
				"LM_6048", msgs, 
    				"Error", false, 0, 0);
		throw new CIMException (CIMException.CIM_ERR_FAILED, 
		"Delete Failed for " + PROVIDER_NAME + " with " + e.toString());
	}

    }


    /**
     * Returns one association path per software feature of each product that has a non-null child
     * list. Products without one are skipped.
     */
    public Vector enumInstances( CIMObjectPath co, boolean b, CIMClass cc)
	throws CIMException {
        String[] msgs = new String[1];
        msgs[0] = "enumerating properties for "+PROVIDER_NAME;

		prov_util.checkRights(REGISTRY_READ_RIGHT, co);
        Vector v = new Vector();
	try {
		ProdRegAPI prodreg = new ProdRegAPI(null);
		RegistryComponent[] components = prodreg.getAll();
		for (int i = 0; i < components.length; i++) {
			RegistryComponent rc = components[i];
			// A new path and new references are built for each component; only paths rebuilt in
			// the feature loop below are added to the result.
			CIMObjectPath reg_path = new CIMObjectPath(co.getObjectName(), co.getNameSpace());
                	CIMObjectPath o_sp =  new CIMObjectPath("Solaris_Product");
                	CIMObjectPath o_sf =  new CIMObjectPath("Solaris_SoftwareFeature");
                	CIMObjectPath ref_sp = new CIMObjectPath(o_sp.getObjectName() ,o_sp.getNameSpace());
                	CIMObjectPath ref_sf = new CIMObjectPath(o_sf.getObjectName() ,o_sf.getNameSpace());

			if (rc instanceof SoftwareProduct) {
				// The Product reference is keyed only by unique name, which deleteInstance also
				// accepts as a match through spName.
				String id = rc.getUniqueName();
				ref_sp.addKey("Name" , new CIMValue(id));
				reg_path.addKey("Product" , new CIMValue(ref_sp));
				RegistryComponent[] cid = prodreg.getChildComponents(rc);
				if (cid != null) {
					for (int j = 0; j < cid.length; j++) {
						if (cid[j] instanceof SoftwareFeature) {
							String cname = cid[j].getUniqueName();
							// Each feature of the product gets its own Feature reference and
							// association path.
							reg_path = new CIMObjectPath(co.getObjectName(), co.getNameSpace());
							reg_path.addKey("Product" , new CIMValue(ref_sp));
							ref_sf = new CIMObjectPath(o_sf.getObjectName() ,o_sf.getNameSpace());
							ref_sf.addKey("Name" , new CIMValue(cname));
							reg_path.addKey("Feature" , new CIMValue(ref_sf));
							v.addElement(reg_path);
						}
					}
            			}
       			}
   		}
	}
	catch (Exception ex) {
		logUtil.writeLog(PROVIDER_NAME, "LM_6023", 
        		"LM_6023", msgs,
        		"FAILURE", false, 0, 2);
            	throw new CIMException( CIMException.CIM_ERR_FAILED,
			"enumInstance of "+ PROVIDER_NAME + " Failed " +
                        "with error "+ex.toString());
	}
        // Returns an empty vector when no product has SoftwareFeature children.
        return v;
    }



    public Vector enumInstances(CIMObjectPath op, boolean b , CIMClass cc , boolean b1)
        throws CIMException {

        String[] msgs = new String[1];
        msgs[0] = "enumerating properties for "+PROVIDER_NAME;

	prov_util.checkRights(REGISTRY_READ_RIGHT, op);
        Vector v = new Vector();

        try {
		ProdRegAPI api = new ProdRegAPI(null);
		RegistryComponent[] ret = api.getAll();
		for (int i = 0; i < ret.length; i++) {
			RegistryComponent rc = ret[i];
			// Instances come from the class template, so Product and Feature are the only
			// properties set; the rest keep the template's values.
			CIMInstance ci = cc.newInstance();
			CIMObjectPath o_sp =  new CIMObjectPath("Solaris_Product");
			CIMObjectPath o_sf =  new CIMObjectPath("Solaris_SoftwareFeature");
			CIMObjectPath ref_sp = new CIMObjectPath(o_sp.getObjectName() ,o_sp.getNameSpace());
			CIMObjectPath ref_sf = new CIMObjectPath(o_sf.getObjectName() ,o_sf.getNameSpace());

			if (rc instanceof SoftwareProduct) {
				String id = rc.getUniqueName();
				ref_sp.addKey("Name" , new CIMValue(id));
				// This first instance is replaced for each feature below, so a product with no
				// features adds nothing.
				ci.setProperty("Product" , new CIMValue(ref_sp));
				RegistryComponent[] cid = api.getChildComponents(rc);
				if (cid != null) {
					for (int j = 0; j < cid.length; j++) {
						if (cid[j] instanceof SoftwareFeature) {
							String cname = cid[j].getUniqueName();
							// As in the path enumeration, each feature gets its own instance
							// and Feature reference.
							ci = cc.newInstance();
							ci.setProperty("Product" , new CIMValue(ref_sp));
							ref_sf = new CIMObjectPath(o_sf.getObjectName() ,o_sf.getNameSpace());
							ref_sf.addKey("Name" , new CIMValue(cname));
							ci.setProperty("Feature" , new CIMValue(ref_sf));
							v.addElement(ci);
						}
					}
				}
			}

		}
	}
	catch (Exception ex) {
		logUtil.writeLog(PROVIDER_NAME, "LM_6023", 
        		"LM_6024", msgs,
        		"FAILURE", false, 0, 2);	
		throw new CIMException( CIMException.CIM_ERR_FAILED,
        		"enumInstance of "+ PROVIDER_NAME + " Failed"+
        		"with error "+ex.toString());
        }

        return v;
    }





    public Vector execQuery (CIMObjectPath op, String str, int i , CIMClass cc)
	throws CIMException {

        String[] msgs = new String[1];
        msgs[0] = "Query Error for "+PROVIDER_NAME;

	// getBytes uses the platform's default charset to turn the query text into the stream the WQL
	// parser reads.
	InputStream theStream = new ByteArrayInputStream(str.getBytes());
	WQLParser parser = new WQLParser(theStream);
	Vector finalList = new Vector();
	try {

		// A syntax error in the query is thrown here and, like any other failure, ends up as
		// CIM_ERR_FAILED in the catch below.
		SelectExp queryTree = parser.querySpecification();
		SelectList selectList = queryTree.getSelectList();
		NonJoinExp fromClause = (NonJoinExp) queryTree.getFromClause();
		QueryExp whereClause = queryTree.getWhereClause();
		Vector fullList = new Vector();
		// Every association is built first and then filtered; the read-right check happens inside
		// this call.
		fullList = enumInstances(op, false, cc,true);
		for (int j = 0; j < fullList.size(); j++) {
             		
			// With no WHERE clause, every instance passes; otherwise each instance is tested on
			// its own.
			if (whereClause == null || whereClause.apply((CIMInstance)fullList.elementAt(j))) {
 				// The select list projects each matching instance onto the requested properties
 				// before it is added.
 				finalList.addElement(selectList.apply((CIMInstance)fullList.elementAt(j)));
			}

		}
	}
	catch (Exception ex) {
		logUtil.writeLog(PROVIDER_NAME, "LM_6053",
				"LM_6054", msgs,
				"Error", false, 0, 0);
		throw new CIMException(CIMException.CIM_ERR_FAILED, 
		"Query Failed for " + PROVIDER_NAME + " with " + ex.toString());
	}
	return finalList;
    }


   
    public CIMInstance getInstance(CIMObjectPath op,CIMClass cc, boolean b)
	throws CIMException {

        String[] msgs = new String[1];
        msgs[0] = "getting properties for "+PROVIDER_NAME;
        CIMInstance cini = null;
	CIMObjectPath o_sp = null;
	CIMObjectPath o_sf = null;
	CIMObjectPath id = null;

	prov_util.checkRights(REGISTRY_READ_RIGHT, op);
	try {
		 // The instance is built only from the keys in the path, without checking the registry, so
		 // a path naming a product that is not registered still returns an instance.
		 Enumeration enumKeys = op.getKeys().elements();
		 while ( enumKeys.hasMoreElements() ) {
			CIMProperty keyProperty = (CIMProperty) enumKeys.nextElement();
			if ( ((CIMElement) keyProperty).getName().equalsIgnoreCase("Product")) {
				o_sp = (CIMObjectPath) keyProperty.getValue().getValue();
			}
			if ( ((CIMElement) keyProperty).getName().equalsIgnoreCase("Feature")) {
				o_sf = (CIMObjectPath) keyProperty.getValue().getValue();
			}
		}

		// If the path lacks a Product or Feature key, that property is set to a CIMValue wrapping
		// null.
		cini = cc.newInstance();
		cini.setProperty("Product", new CIMValue(o_sp));
        	cini.setProperty("Feature", new CIMValue(o_sf));
	}
	catch (Exception e) {
		logUtil.writeLog(PROVIDER_NAME, "LM_6023", 
		"LM_6024", msgs,
                "Error", false, 0, 0);
		throw new CIMException(CIMException.CIM_ERR_FAILED,
                "get Instances Failed for " + PROVIDER_NAME + " with " + e.toString());
	}	
	return cini;
    }

	
    public void initialize(CIMOMHandle cih) throws CIMException {
        String[] msgs = new String[1];
        msgs[0] = "Initializing "+PROVIDER_NAME;
        try {
            cimomhandle = cih;
	    // logUtil is set before prov_util so that a CIMException from the ProviderUtility
	    // constructor can be logged in the catch below.
	    logUtil = RegistryLog.getInstance(cih);
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
        }
        catch(CIMException ex) {
            logUtil.writeLog(PROVIDER_NAME, "LM_6033",
                    "LM_6044", msgs,
                    "Error", false, 0, 0);
            throw new CIMException( CIMException.CIM_ERR_FAILED,
                                "Cannot Initialize " + PROVIDER_NAME +
                                " with " + ex.toString());
        }
    }

    /**
     * Changing an association is refused; associations are only listed, read, queried or deleted.
     */
    public void setInstance (CIMObjectPath arg1, CIMInstance arg2)
    throws CIMException {
         throw new CIMException(CIMException.CIM_ERR_NOT_SUPPORTED);

    }


}
