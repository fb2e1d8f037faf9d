/*
 * Serves a CIM association that links each product-registry SoftwareFeature to the
 * SoftwareElements it requires, reading and changing the registry through ProdRegAPI. Enumeration
 * walks every registry component and, for each SoftwareFeature, emits one association per required
 * SoftwareElement, either as object paths or as instances whose references carry a Name key with
 * the component's unique name. A query parses WQL, reuses the instance enumeration, then filters
 * and projects its results, while getInstance rebuilds an instance from the keys of the path it is
 * given. Deletion detaches the named element from the matching feature and registers the feature
 * again; create and set are refused. initialize must run first, because it sets the log and rights
 * helpers that the read, query and delete methods use.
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

public class Solaris_SoftwareFeatureSoftwareElementDependency implements InstanceProvider, Authorizable { 

    private CIMOMHandle			cimomhandle = null;
    private RegistryLog			util = null;     
    private ProviderUtility		prov_util=null;
    /**
     * Used as the log source, in every error message and as the name handed to ProviderUtility.
     */
    private String			PROVIDER_NAME="Solaris_SoftwareFeatureSoftwareElementDependency";      
    /**
     * Right names passed to ProviderUtility.checkRights: the delete right guards deleteInstance
     * and the read right guards both enumerations and getInstance.
     */
    public static final String REGISTRY_MODIFY_RIGHT =

	"solaris.admin.prodreg.modify";
    public static final String REGISTRY_DELETE_RIGHT =

	"solaris.admin.prodreg.delete";
    public static final String REGISTRY_READ_RIGHT =

        "solaris.admin.prodreg.read";


    /**
     *   Frees accuired resources. For this provider, nothing needs to
     *   be done.
     */
    public void cleanup() throws com.sun.wbem.cim.CIMException {
    }

    /**
     *   Creates an Instance based on specified properties
     *   Since an association cannot be created.
     *   CIMErr is thrown
     */
    public CIMObjectPath createInstance(CIMObjectPath cop,
                                           CIMInstance cinst)
                    throws com.sun.wbem.cim.CIMException {
	throw new CIMException ("CIM_ERR_NOT_SUPPORTED");
    }

    /**
     *   Removes the required SoftwareElement named by the RequiredElement key
     *   from the SoftwareFeature identified by the DependentFeature key
     *   using com.sun.wbem.prodreg.ProdRegAPI
     */
    public void deleteInstance(CIMObjectPath cop)
		throws com.sun.wbem.cim.CIMException {

	// Filled from the keys of the DependentFeature reference; each stays null when its key is
	// absent.
	String fearureId=null; 
	String featureName=null;
	String elementName=null;
	// Value that removeRequiredComponent and register must return; any other return is treated as
	// failure.
	int RESULT=1;
   
	// Single message argument passed to writeLog when the delete fails.
	String[] values={"Deleting association for "+PROVIDER_NAME};
	RegistryComponent req_comp=null;
        RegistryComponent dep_comp=null;

	// do an security access check on the supplied CIMObjectPath

	prov_util.checkRights(REGISTRY_DELETE_RIGHT, cop);

        try { 	
	    ProdRegAPI api = new ProdRegAPI (null);
	    // The whole registry is read before the keys are parsed; the loop further down scans this
	    // array for the feature.
	    RegistryComponent [] regItems = api.getAll();     
            Enumeration cop_enum = (cop.getKeys()).elements();

	      while (cop_enum.hasMoreElements()) {	
			
		CIMProperty prop = (CIMProperty) cop_enum.nextElement();
		
		if (((CIMElement)prop).getName().
		    equalsIgnoreCase("DependentFeature")) {
			// The DependentFeature key's value is itself an object path, and its own keys supply
			// the feature's IdentifyingNumber and Name. A value of any other type raises
			// ClassCastException, which the catch turns into CIM_ERR_FAILED.
			Enumeration key_enum = (((CIMObjectPath) ((prop.getValue()).getValue()))
                    .getKeys()).elements();
			while (key_enum.hasMoreElements()) {
			    CIMProperty key_prop = (CIMProperty) key_enum.nextElement();
			    if (((CIMElement)key_prop).getName().
				equalsIgnoreCase("IdentifyingNumber")) {
				fearureId = (String) ((key_prop.getValue()).getValue());
			    }
			    if (((CIMElement)key_prop).getName().equalsIgnoreCase("Name")) {
				featureName = (String) ((key_prop.getValue()).getValue());
			    }
			}

		 }
		if (((CIMElement)prop).getName().
		    equalsIgnoreCase("RequiredElement")) {
			Enumeration key_enum = (((CIMObjectPath) ((prop.getValue()).getValue()))
                    .getKeys()).elements();
			while (key_enum.hasMoreElements()) {
			    CIMProperty key_prop = (CIMProperty) key_enum.nextElement();
			    if (((CIMElement)key_prop).getName().equalsIgnoreCase("Name")) {
				// Only the Name key of the RequiredElement reference is read; other keys on that
				// reference are ignored.
				elementName = (String) ((key_prop.getValue()).getValue());
			    }
			}
		 }


	      }


	// The scan does not stop at the first match, so every feature whose ID or unique name matches
	// is processed.
	for (int i=0; i<regItems.length;i++) {

	   dep_comp=regItems[i];					

	   if (dep_comp instanceof SoftwareFeature) {
	    	String id=dep_comp.getID();
	    	// A feature matches on either key. For example, a path whose DependentFeature carries
	    	// Name "pkgA" but no IdentifyingNumber leaves fearureId null, so the ID test is false
	    	// and the feature matches only if its unique name equals "pkgA" ignoring case.
	    	boolean matched = id.equalsIgnoreCase(fearureId)
	    	    || dep_comp.getUniqueName().equalsIgnoreCase(featureName);
		// Required components are fetched for every feature, matched or not, and may come back
		// null, which skips the feature.
		RegistryComponent[] comps = api.getRequiredComponents(dep_comp);
	    	if (comps != null) {
	      	   for (int counter=0; counter<comps.length; counter++) {

		if (comps[counter] instanceof SoftwareElement)	{
		    // IDs and names are compared case-insensitively. If the DependentFeature key carried
		    // neither an IdentifyingNumber nor a Name, equalsIgnoreCase returns false and no
		    // element is removed. Only the element that RequiredElement names is removed.
		    if (matched && (elementName == null
			|| elementName.equalsIgnoreCase(comps[counter].getUniqueName()))) {
			// When elementName is null, because the RequiredElement key was absent or lacked Name,
			// every required SoftwareElement of a matched feature is removed. A failed removal
			// throws here, and the catch below rewraps it, so the caller sees "Delete Failed" with
			// this message inside.
			if (api.removeRequiredComponent(
				dep_comp, comps[counter]) != RESULT) {
                    	  throw new CIMException ("CIM_ERR_FAILED",
                    	      "Remove Failed for "+PROVIDER_NAME);
                	}
		    }		
		 }	
	        }
                // Only the matching SoftwareFeature is registered again. A return other than
                // RESULT aborts the whole delete.
                if (matched && api.register(dep_comp) != RESULT) {
                    throw new CIMException("CIM_ERR_FAILED",
                            "re-registration  for "+PROVIDER_NAME);
                }
	     }
	    }
	   }
	 }catch (Exception e) {
	    // Every exception from the try, including the CIMExceptions thrown above, is logged and
	    // replaced by one CIM_ERR_FAILED that holds the original's text.
	    util.writeLog(PROVIDER_NAME, "LM_6047",
	      "LM_6048",values,  
	      "Error", false, 0, 0);
	      throw new CIMException("CIM_ERR_FAILED",
	      "Delete Failed for "+
		PROVIDER_NAME+" with "+e.toString());
	 }
		
   }

   // Maps all the SoftwareFeature into RequiredElement to 
   // SoftwareElement

   public Vector enumInstances(CIMObjectPath cop,
				      boolean deep,
				      com.sun.wbem.cim.CIMClass cc)
				throws com.sun.wbem.cim.CIMException {

	
	RegistryComponent [] reg_comp=null;	
	String[] values={"enumerating properties for "+PROVIDER_NAME};
	Vector vec = new Vector();


	// do an security access check on the supplied CIMObjectPath
	prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

	try {

        ProdRegAPI api = new ProdRegAPI (null);
        reg_comp =api.getAll();

        // Only SoftwareFeature components produce entries. For example, a feature "F" requiring
        // elements "E1" and "E2" yields two paths, each with DependentFeature pointing to
        // Solaris_SoftwareFeature Name="F".
        for (int i=0;i<reg_comp.length;i++) {

	    RegistryComponent req_comp = reg_comp[i];
            // Class name and namespace come from the caller's path, so each returned association
            // path matches the class that was requested.
            CIMObjectPath cop_dependency=new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());

            CIMObjectPath co_featurePath =
                new CIMObjectPath("Solaris_SoftwareFeature");
            CIMObjectPath co_elemPath =
                new CIMObjectPath("Solaris_SoftwareElement");
            // Rebuilt for each component so a Name key from one feature is never carried into the
            // next.
            CIMObjectPath ref_featurePath =
                new CIMObjectPath(co_featurePath.getObjectName(),
                        co_featurePath.getNameSpace());
            CIMObjectPath ref_elemPath =
                new CIMObjectPath(co_elemPath.getObjectName(),
                        co_elemPath.getNameSpace());
		
	    if (req_comp instanceof SoftwareFeature)	{
		
		String uniqueName = req_comp.getUniqueName();
                ref_featurePath.addKey("Name", new CIMValue(uniqueName));
                cop_dependency.addKey("DependentFeature", new CIMValue
                            (ref_featurePath));
                RegistryComponent[] comps = api.getRequiredComponents(req_comp);							
 		if (comps != null) {
		  for (int j=0;j<comps.length;j++) {

                    RegistryComponent t_comp = comps[j];
                    if (t_comp instanceof SoftwareElement)      {

                         String uniq_name = t_comp.getUniqueName();
                         // Each required SoftwareElement gets its own association.
                         ref_elemPath = new CIMObjectPath(co_elemPath.getObjectName(),
                                 co_elemPath.getNameSpace());
                         ref_elemPath.addKey("Name", new CIMValue(uniq_name));
                         // A new path is built for each element, so the two keys always belong to
                         // one feature and one element pair; the feature reference is shared
                         // between the links of the same feature.
                         CIMObjectPath link = new CIMObjectPath(cop.getObjectName(), cop.getNameSpace());
                         link.addKey("DependentFeature", new CIMValue(ref_featurePath));
                         link.addKey("RequiredElement", new CIMValue(ref_elemPath));
                         vec.addElement(link);
                    	}
		  }
		// A feature without a required SoftwareElement yields no entry at all.
	   	}
	  }
	}
	} catch (Exception e) {
	    util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
		    values,"FAILURE",false,
		    0,2);
	    throw new CIMException("CIM_ERR_FAILED",
		    "enumInstance of "+PROVIDER_NAME+" Failed "+
		    "with error "+e.toString());
	}
        return vec;
    }

   // Maps all the SoftwareFeature into RequiredElement to 
   // SoftwareElement

   public java.util.Vector enumInstances(CIMObjectPath cop,
                                      boolean deep,
                                      com.sun.wbem.cim.CIMClass cc, 
							boolean local) 
		throws com.sun.wbem.cim.CIMException { 

        //local is ignored 

        RegistryComponent [] reg_comp=null; 
	Vector cimInstance_vector=new Vector();
        String[] values={"enumerating properties for "+PROVIDER_NAME};

         // do an security access check on the supplied CIMObjectPath
         prov_util.checkRights(REGISTRY_READ_RIGHT, cop);

        try { 

	ProdRegAPI api = new ProdRegAPI (null);
        reg_comp =api.getAll();
        
        // Walks the same registry snapshot as the path-returning variant, but fills instances of
        // the class passed in as cc, which must therefore be non-null.
        for (int i=0;i<reg_comp.length;i++) {   

		// Only DependentFeature is ever set on this object, and it is not added to the result; the
		// returned instances come from the new cc.newInstance() calls inside the element loop.
		CIMInstance instance_dep = cc.newInstance();
                CIMObjectPath co_featurePath =
                    new CIMObjectPath("Solaris_SoftwareFeature");
                CIMObjectPath co_elemPath =
                    new CIMObjectPath("Solaris_SoftwareElement");
                CIMObjectPath ref_featurePath =
                    new CIMObjectPath(co_featurePath.getObjectName(),
                        co_featurePath.getNameSpace());
                CIMObjectPath ref_elemPath =
                    new CIMObjectPath(co_elemPath.getObjectName(),
                        co_elemPath.getNameSpace());

		RegistryComponent req_comp = reg_comp[i];
		
	    if (req_comp instanceof SoftwareFeature)	{
		String uniqueName = req_comp.getUniqueName();

                ref_featurePath.addKey("Name", new CIMValue(uniqueName));   

                instance_dep.setProperty("DependentFeature",
                    new CIMValue(ref_featurePath)); 
	    	RegistryComponent[] comps = api.getRequiredComponents(req_comp);
                if (comps != null) {
		    for (int j=0;j<comps.length;j++)  {
                       RegistryComponent t_comp = comps[j];
                       if (t_comp instanceof SoftwareElement)      {
			
			String uniq_name = t_comp.getUniqueName();
                        ref_elemPath = new CIMObjectPath(co_elemPath.getObjectName(),
                            co_elemPath.getNameSpace());
                        ref_elemPath.addKey("Name", new CIMValue(uniq_name));
                        // A fresh instance per element keeps each association's pair of references
                        // separate.
                        CIMInstance link = cc.newInstance();
                        link.setProperty("DependentFeature", new CIMValue(ref_featurePath));
                        link.setProperty("RequiredElement", new CIMValue(ref_elemPath));
                        cimInstance_vector.addElement(link);

                    }
                 }
                // Same shape as the path-returning variant: one instance per required element,
                // none without one.

		}
	   }
	  }
	  }catch (Exception e) { 
            // Same log codes and wrapping as the path-returning variant; any exception, including
            // a null cc, becomes CIM_ERR_FAILED.
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                    values,"FAILURE",false,
                    0,2);
            throw new CIMException("CIM_ERR_FAILED",
                    "enumInstance of "+PROVIDER_NAME+" Failed "+
                    "with error "+e.toString());
        }

	return cimInstance_vector;

  }


	/**
	 *   Executes the query, which is suplied as a String
	 *
	 */

	public java.util.Vector
		execQuery (CIMObjectPath cop,
		String query,
		int int_query,
		CIMClass cc)
		throws com.sun.wbem.cim.CIMException {

		String[] values = {"Query Error for "+PROVIDER_NAME};

		// The query text is turned into bytes with the platform default charset before WQLParser
		// reads it; int_query is not consulted.
		ByteArrayInputStream bais =
			new ByteArrayInputStream (query.getBytes()); 

		WQLParser parser = new WQLParser(bais);

		SelectExp se= null;
		Vector list = new Vector();
		try {
		    	// Parse errors surface here and are turned into CIM_ERR_FAILED by the catch below.
		    	se = parser.querySpecification();
		        SelectList sl = se.getSelectList();
			NonJoinExp no = (NonJoinExp)se.getFromClause();
			QueryExp iQuery = se.getWhereClause();
			Vector returnVector = new Vector();
		            // Rights are checked inside this call, so a query needs the read right just as
		            // an enumeration does.
		            java.util.Vector cop_instance = enumInstances(cop, 
							false, cc, true);
		            for (int i = 0; i<cop_instance.size(); i++) {
		                // Without a WHERE clause every association passes; otherwise only
		                // instances the clause accepts are kept.
		                if (iQuery == null || iQuery.apply((CIMInstance)
		                            cop_instance.elementAt(i))) {
		                   // The select list projects each accepted instance, and that projection,
		                   // not the full instance, is what the result holds.
		                   list.addElement(sl.apply((CIMInstance)
		                            cop_instance.elementAt(i)));
		                }
		            }

		        }catch (Exception e) {

				util.writeLog(PROVIDER_NAME, "LM_6053", "LM_6054",
                		values,"Error",false,0,0);
			        throw new CIMException("CIM_ERR_FAILED", 
					"Query Failed for "+PROVIDER_NAME+" with "+e.toString());
		                }
		   return list;
	}

    /**
     *   Gets Instances of SoftwareFeatures which requires the
     *   Software Elements
     *   
     */
    public CIMInstance getInstance(CIMObjectPath cop, CIMClass iop, boolean deep)
                    throws com.sun.wbem.cim.CIMException {

	String[] values={"getting properties for "+PROVIDER_NAME};

	RegistryComponent reg_comp=null;
	CIMObjectPath features_op=null;
	CIMObjectPath element_op=null;
	CIMProperty cimProp=null;	

	// do an security access check on the supplied CIMObjectPath

	prov_util.checkRights(REGISTRY_READ_RIGHT, cop);
        try
        {		
	    	Enumeration cop_enum= (cop.getKeys()).
					elements();		
		// Only the RequiredElement and DependentFeature keys are read; any other key on the path
		// is ignored.
		while (cop_enum.hasMoreElements()) {
			cimProp=(CIMProperty) cop_enum.nextElement();
			if (((CIMElement)cimProp).getName().
					equalsIgnoreCase("RequiredElement")) {
				element_op=(CIMObjectPath)((cimProp.getValue()).getValue());
			}	
			if (((CIMElement)cimProp).getName().
					equalsIgnoreCase("DependentFeature")) {
			        features_op=(CIMObjectPath)((cimProp.getValue()).getValue());
			}
		}
		    // The registry is not consulted: the instance just echoes the two references from the
		    // path, so a missing key leaves its local null and that null is wrapped as the
		    // property value.
		    CIMInstance cimReturnInstance=iop.newInstance();
		    cimReturnInstance.setProperty("RequiredElement", 
				new CIMValue(element_op));
		    cimReturnInstance.setProperty("DependentFeature",
				new CIMValue(features_op));
                    return cimReturnInstance;

        } catch (Exception e) {
            util.writeLog(PROVIDER_NAME, "LM_6023", "LM_6024",
                values,"Error",false,0,0);
	    throw new CIMException("CIM_ERR_FAILED",
	       "get Instances Failed for "+PROVIDER_NAME+" with "+
		    e.toString());
	}
   }

    /**
     *   Initializes the provider. AssocicationTemplate
     *   - SoftwareFeatureSoftwareElementDependency
     */
    public void initialize(CIMOMHandle handle)
                    throws com.sun.wbem.cim.CIMException {
	String[] values={"Initializing "+PROVIDER_NAME};
 
      try {
    	// Until this runs, util and prov_util stay null, so the other operations that use them
    	// depend on initialize being called first.
    	cimomhandle = handle;
        util=RegistryLog.getInstance(handle);
        prov_util = new ProviderUtility(handle, PROVIDER_NAME);
	}catch (CIMException cex){	
        	// Logging here uses util, which is assigned in the try above.
        	util.writeLog(PROVIDER_NAME, "LM_6033", "LM_6034",
				values,"Error",false,
				0,0);
        	throw new CIMException("CIM_ERR_FAILED",
			"Cannot Initialize "+PROVIDER_NAME+" with "
			+cex.toString());
	}
    }

    /**
    *   Sets the Known Property.
    *   Since an association is a static Map, cannot set
    *   the property
    */
    public void setInstance(CIMObjectPath cop, CIMInstance cinst)
                    throws com.sun.wbem.cim.CIMException {
        // Associations exist only as links held in the registry, so there is no stored property to
        // change.
        throw new CIMException ("CIM_ERR_NOT_SUPPORTED");
    }
}
