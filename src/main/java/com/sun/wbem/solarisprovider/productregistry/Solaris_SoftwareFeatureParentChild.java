/*
 * Serves the CIM association between a parent software feature in the Solaris product registry and
 * each child software feature registered under it, pairing the two as references keyed by Name.
 * initialize must run first, because it sets the log and rights helpers that the read and delete
 * operations use. Both enumerations read the whole registry through ProdRegAPI.getAll and walk
 * each feature's child components. execQuery filters the instance form of that walk, while
 * getInstance only echoes the references given in the path. deleteInstance unlinks matching
 * children and re-registers parents, and creating or modifying instances fails as not supported.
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

public class Solaris_SoftwareFeatureParentChild
    implements InstanceProvider {

    /**
     * Set by initialize and used only to build the log and rights helpers.
     */
    private CIMOMHandle cimomhandle = null;
    /**
     * Log written by every catch block; it stays null until initialize has assigned it.
     */
    private RegistryLog util = null;
    /**
     * Runs the authorization checks; it is null until initialize runs, so a read or delete call
     * made before then throws NullPointerException.
     */
    private ProviderUtility prov_util = null;
    private String PROVIDER_NAME = "Solaris_SoftwareFeatureParentChild";
    
    /**
     * Authorization names passed to checkRights: deleteInstance demands the delete right, and the
     * enumerations and getInstance demand the read right.
     */
    public static final String REGISTRY_MODIFY_RIGHT = 
	        "solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT = 
	        "solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT = 
	        "solaris.admin.prodreg.read";

    /**
     * Each call opens its own ProdRegAPI, so nothing is held between calls that would need
     * releasing.
     */
    public void cleanup() throws CIMException {}

    /**
     * Pairs exist only as links inside the registry, so creating one through this provider always
     * fails with CIM_ERR_NOT_SUPPORTED.
     */
    public CIMObjectPath createInstance(CIMObjectPath op, CIMInstance ci) 
        throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }

    public void deleteInstance(CIMObjectPath op) throws CIMException {
	String[] params = { "Deleting association for " + PROVIDER_NAME };
	ProdRegAPI api = null; 
	RegistryComponent rc[] = null; 
	String ParentFeatureIdentifyingNumber = null;
	String ParentFeatureName = null;
	String ChildFeatureName = null;
	int result = 1;
        // The rights check sits outside the try, so its CIMException reaches the caller unchanged
        // instead of being rewrapped as CIM_ERR_FAILED.
        prov_util.checkRights(REGISTRY_DELETE_RIGHT, op);
        try {
	    api = new ProdRegAPI(null);
	    // Every registry component is scanned; the keys taken from op only decide which links are
	    // removed.
	    rc = api.getAll();
	    // Pick the parent's IdentifyingNumber or Name out of the ParentFeature reference key, and
	    // the child's Name out of ChildFeature; enumeration keys both references by Name
	    Enumeration enumeration1 = (op).getKeys().elements();
	    while (enumeration1.hasMoreElements()) {
		CIMProperty cimproperty = (CIMProperty)
		    enumeration1.nextElement();
		if (((CIMElement) cimproperty).getName().equalsIgnoreCase("ParentFeature")) {
		    CIMObjectPath pcop = (CIMObjectPath)
			cimproperty.getValue().getValue();
		     Enumeration enumeration2 = pcop.getKeys().elements();
		     while (enumeration2.hasMoreElements()) {
			CIMProperty cimproperty2 = (CIMProperty)
			    enumeration2.nextElement();
			if (((CIMElement) cimproperty2).getName().equalsIgnoreCase("IdentifyingNumber")) { 
			    ParentFeatureIdentifyingNumber = (String)
				cimproperty2.getValue().getValue();
			}
			if (((CIMElement) cimproperty2).getName().equalsIgnoreCase("Name")) {
			    ParentFeatureName = (String) cimproperty2.getValue().getValue();
			}
		     }

		}
		if (((CIMElement) cimproperty).getName().equalsIgnoreCase("ChildFeature")) {
		     Enumeration enumeration2 = ((CIMObjectPath)
			cimproperty.getValue().getValue()).getKeys().elements();
		     while (enumeration2.hasMoreElements()) {
			CIMProperty cimproperty2 = (CIMProperty) enumeration2.nextElement();
			if (((CIMElement) cimproperty2).getName().equalsIgnoreCase("Name")) {
			    ChildFeatureName = (String) cimproperty2.getValue().getValue();
			}
		     }
		}
		
	    }
	    for (int i = 0; i < rc.length; i++) {
		RegistryComponent rcp = rc[i];
		// Only SoftwareFeature components can act as parents; other component kinds are passed
		// over.
		if (rcp instanceof com.sun.wbem.prodreg.SoftwareFeature) {
		    String parentIdentifyingnumber = rcp.getID();
		    RegistryComponent rcc[] = api.getChildComponents(rcp);
		    if (rcc != null) {
			for(int j = 0; j < rcc.length; j++) {
			    if(rcc[j] instanceof com.sun.wbem.prodreg.SoftwareFeature) {
				// The registry ID and unique name are compared case-insensitively with the
				// parent's IdentifyingNumber and Name keys, the child's unique name with the
				// ChildFeature Name key. A missing key stays null and equalsIgnoreCase returns
				// false, so without the parent or the child nothing is removed.
				if (
				     parentIdentifyingnumber.
					 equalsIgnoreCase(ParentFeatureIdentifyingNumber)
				     || rcp.getUniqueName().equalsIgnoreCase(ParentFeatureName)
				 ) {
				     if (rcc[j].getUniqueName().equalsIgnoreCase(ChildFeatureName)) {
					 // Both removeChildComponent and register report success as 1 (held in
					 // result), and any other code aborts with CIM_ERR_FAILED. The loop keeps
					 // going after a removal, so every matching child under this parent is
					 // unlinked.
					 int x = api.removeChildComponent(rcp, rcc[j]);
					 if (x != result) {
					     throw new CIMException(
					     "CIM_ERR_FAILED", 
				                   "Remove Failed for " + PROVIDER_NAME);
					 } 
				     }
				}
			    }
			}
			// Runs for every feature whose child array is non-null, whether or not it matched.
			// Example: with parent A holding B and C and a path naming A and B, B is unlinked, C
			// stays, and A is re-registered along with every other feature that has a child array.
			int y = api.register(rcp);
			if(y != result) {
			     throw new CIMException(
			         "CIM_ERR_FAILED", 
				 "re-registration  for " + PROVIDER_NAME);
				    
			} 
		    }
		}	
	    }
	} catch (Exception e) {
		// This also catches the CIMExceptions thrown above, so every failure inside the try leaves
		// as CIM_ERR_FAILED carrying the inner exception's text.
		util.writeLog(PROVIDER_NAME,
			"LM_6047", "LM_6048", params,
			"Error", false, 0,
			0);		    
		throw new CIMException("CIM_ERR_FAILED",
			"Delete Failed for " + PROVIDER_NAME + " with " 
								+ e.toString());
	}

        return;

    }

    /**
     * Returns one object path per parent-child feature pair. Each path holds only ParentFeature
     * and ChildFeature reference keys, and each reference is keyed by a unique name.
     */
    public Vector enumInstances(CIMObjectPath cimobjectpath, boolean flag,
            CIMClass cimclass) throws CIMException {
        String s = "enumerating properties for " + PROVIDER_NAME;
	String params[] = { s };

	prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);
	Vector retval = new Vector();
	ProdRegAPI praa;
        try {
	    praa = new ProdRegAPI(null);
	    RegistryComponent ProdArr1[] = praa.getAll();
	    for(int i = 0; i < ProdArr1.length ; i++)  {
		RegistryComponent rcomp1 = ProdArr1[i];
		CIMObjectPath op = new CIMObjectPath(
					cimobjectpath.getObjectName(),
					cimobjectpath.getNameSpace());
		// Each reference path is built from the class name alone and copied with that name and
		// namespace; only the Name key is added to it.
		CIMObjectPath op1 = new CIMObjectPath("Solaris_SoftwareFeature");
		CIMObjectPath op2 = new CIMObjectPath("Solaris_SoftwareFeature");
		CIMObjectPath op3 = new CIMObjectPath(op1.getObjectName(), 
						op1.getNameSpace());
		CIMObjectPath op4 = new CIMObjectPath(op2.getObjectName(), 
						op2.getNameSpace());
		if (rcomp1 instanceof com.sun.wbem.prodreg.SoftwareFeature) {
		    String key1 = rcomp1.getUniqueName();
		    // The same op3 object serves every child entry of this parent instead of being copied
		    // per child.
		    op3.addKey("Name", new CIMValue(key1));
		    op.addKey("ParentFeature", new CIMValue(op3));
		     RegistryComponent rcomp11[] = praa.getChildComponents(rcomp1);
		     // A null or empty child array drops this feature from the result. Each child
		     // feature yields an entry of its own; packages belong to
		     // Solaris_SoftwareFeatureSoftwareElements.
		     if (rcomp11 != null) {
			 // For parent A with child features B and C and a package P, this loop adds an A-B
			 // path and an A-C path, and skips P.
			 for (int j = 0; j < rcomp11.length; j++) {
			    if (!(rcomp11[j] instanceof com.sun.wbem.prodreg.SoftwareFeature)) continue;
			    String key = rcomp11[j].getUniqueName();
			    // A fresh op4 and op for each child give every returned path exactly one
			    // ChildFeature key.
			    op4 = new CIMObjectPath(op2.getObjectName(), op2.getNameSpace());
			    op4.addKey("Name", new CIMValue(key));
			    op = new CIMObjectPath(cimobjectpath.getObjectName(),
					cimobjectpath.getNameSpace());
			    op.addKey("ParentFeature", new CIMValue(op3));
		            op.addKey("ChildFeature", new CIMValue(op4));
			    retval.addElement(op);
			 }
		     } 
		}
	    }
            return retval;
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, 
			"LM_6023", "LM_6023", params,
			 "FAILURE", false, 0, 
			2);
            throw new CIMException("CIM_ERR_FAILED",
                "enumInstance of " + PROVIDER_NAME + " Failed " +
                "with error " + e.toString());
        }
    }

    /**
     * Does the same walk as the path form, but yields instances of cimclass whose ParentFeature
     * and ChildFeature properties are set as reference values; execQuery filters this form.
     */
    public Vector enumInstances(CIMObjectPath cimobjectpath, boolean flag1,
            CIMClass cimclass, boolean flag2) throws CIMException {
        String s = "enumerating properties for " + PROVIDER_NAME;
	String params[] = { s };

	prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);

	Vector retval = new Vector();
	ProdRegAPI praa;
        try {
	    praa = new ProdRegAPI(null);
	    RegistryComponent ProdArr1[] = praa.getAll();
	    for(int i = 0; i < ProdArr1.length ; i++)  {
		RegistryComponent rcomp1 = ProdArr1[i];
		CIMInstance cii = cimclass.newInstance();
		CIMObjectPath op1 = new CIMObjectPath("Solaris_SoftwareFeature");
		CIMObjectPath op2 = new CIMObjectPath("Solaris_SoftwareFeature");
		CIMObjectPath op3 = new CIMObjectPath(op1.getObjectName(),
					      op1.getNameSpace());
		CIMObjectPath op4 = new CIMObjectPath(op2.getObjectName(), 
					      op2.getNameSpace());
		if (rcomp1 instanceof com.sun.wbem.prodreg.SoftwareFeature) {
		    String key1 = rcomp1.getUniqueName();
		    op3.addKey("Name", new CIMValue(key1));
		    cii.setProperty("ParentFeature", new CIMValue(op3));
		    RegistryComponent rcomp11[] = praa.getChildComponents(rcomp1);
		    // As in the path form, a null child array, or one without feature children, adds
		    // nothing for this parent.
		    if (rcomp11 != null) {
			for (int j = 0; j < rcomp11.length; j++) {
			    if (!(rcomp11[j] instanceof com.sun.wbem.prodreg.SoftwareFeature)) continue;
			    String key = rcomp11[j].getUniqueName();
			    // A new instance per child is needed because the Vector keeps references, and
			    // setting properties on one shared instance would rewrite entries already added.
			    cii = cimclass.newInstance();
			    cii.setProperty("ParentFeature", new CIMValue(op3));
			    op4 = new CIMObjectPath(op2.getObjectName(), op2.getNameSpace());
			    op4.addKey("Name", new CIMValue(key));
		            cii.setProperty("ChildFeature", new CIMValue(op4));
			    retval.addElement(cii);
			}
		    }
		}
	    }
            return retval;
        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, 
			"LM_6023", "LM_6024", params, 
			"FAILURE", false, 0, 
			2);
            throw new CIMException("CIM_ERR_FAILED",
                "enumInstance of " + PROVIDER_NAME + " Failed " +
                "with error " + e.toString());
        }
    }

    /**
     * Parses the WQL text, then enumerates every instance through the four-argument enumInstances.
     * It keeps those the WHERE clause accepts, or all of them when there is no WHERE clause, and
     * projects each one through the SELECT list.
     */
    public Vector execQuery(CIMObjectPath cimobjectpath, String query,
            int i, CIMClass cimclass) throws CIMException {
        String s = "Query Error for " + PROVIDER_NAME;
	String params[] = { s };
        QueryExp queryexp = null;
	// getBytes encodes the query with the platform default charset before the parser reads it.
	ByteArrayInputStream bais = new ByteArrayInputStream(query.getBytes());
	WQLParser wqlparser = new WQLParser(bais);
	Vector retval = new Vector();
	try {
	    SelectExp se = wqlparser.querySpecification();
	    SelectList sl = se.getSelectList();
	    // A FROM clause that is not a NonJoinExp makes this cast throw, and the catch turns that
	    // into CIM_ERR_FAILED.
	    NonJoinExp en = (NonJoinExp)se.getFromClause();
	    queryexp = se.getWhereClause();
	    Vector vect = new Vector();
	    // The read right is checked inside enumInstances; a denial thrown there is caught below
	    // and rewrapped as CIM_ERR_FAILED.
	    vect = enumInstances(
		cimobjectpath,
		false,
		cimclass,
		true);
            for (int j = 0; j < vect.size(); j++) {
		if (queryexp == null || queryexp.apply(
					((CIMInstance)vect.elementAt(j)))) {
		    retval.addElement(sl.apply(((CIMInstance)vect.elementAt(j))));
		}
            }
	    return retval;
         } catch (Exception e) {
	    util.writeLog(PROVIDER_NAME,
		"LM_6053", "LM_6054", params,
		"Error", false, 0, 
		0);
	    throw new CIMException("CIM_ERR_FAILED",
			"Query Failed for " + PROVIDER_NAME + " with " 
				+ e.toString());
        }
    }

    /**
     * Builds the instance from the path's keys alone and does not read the registry. A key absent
     * from the path leaves its reference null when the property is set.
     */
    public CIMInstance getInstance(CIMObjectPath cimobjectpath,
            CIMClass cimclass, boolean flag) throws CIMException {
        String s = "getting properties for " + PROVIDER_NAME;
	String params[] = { s };
	CIMInstance cimInstance = null;
	prov_util.checkRights(REGISTRY_READ_RIGHT, cimobjectpath);
	CIMObjectPath PathName = null;
	CIMObjectPath ChildFeature = null;

        try {
	     Enumeration enumeration = cimobjectpath.getKeys().elements();
	     while (enumeration.hasMoreElements()) {
		CIMProperty cimproperty = (CIMProperty)
		    enumeration.nextElement();
		// Key names match case-insensitively, and a repeated key overwrites the value found
		// earlier.
		if (((CIMElement) cimproperty).getName().equalsIgnoreCase("ParentFeature")) {
		    PathName = (CIMObjectPath)
			cimproperty.getValue().getValue();
		}
		if (((CIMElement) cimproperty).getName().equalsIgnoreCase("ChildFeature")) {
		    ChildFeature = (CIMObjectPath)
			cimproperty.getValue().getValue();
		}
	     }
	     cimInstance = cimclass.newInstance();
	     cimInstance.setProperty("ParentFeature", new CIMValue(PathName));
	     cimInstance.setProperty("ChildFeature", new CIMValue(ChildFeature));
	     return cimInstance;
	} catch (Exception e) {
	     util.writeLog(PROVIDER_NAME, 
			"LM_6023", "LM_6024", params,
			"Error", false, 0,
			0);
	     throw new CIMException("CIM_ERR_FAILED", 
			"getting properties Failed for "+ PROVIDER_NAME + 
			" with " + e.toString());
	}
    }

    public void initialize(CIMOMHandle cch) throws CIMException {

        String[] params = { "Initializing " + PROVIDER_NAME };
        try {
            cimomhandle = cch;
            // util is assigned before prov_util, so a CIMException from the ProviderUtility
            // constructor can still be logged in the catch.
            util = RegistryLog.getInstance(cimomhandle);
            prov_util = new ProviderUtility(cimomhandle, PROVIDER_NAME);
	}
	catch (CIMException e) {
	    util.writeLog(PROVIDER_NAME, 
			"LM_6033", "LM_6034", params,
			"Error", false, 0, 
			0);
	    throw new CIMException("CIM_ERR_FAILED",
			"Cannot Initialize " + PROVIDER_NAME + " with " 
							+ e.toString());
	}
    }

    /**
     * Links can only be removed through deleteInstance, not edited, so any modification fails with
     * CIM_ERR_NOT_SUPPORTED.
     */
    public void setInstance(CIMObjectPath cimobjectpath, CIMInstance instance)
            throws CIMException {
        throw new CIMException("CIM_ERR_NOT_SUPPORTED");
    }
}
